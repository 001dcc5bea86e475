/*
 * Remote interface through which a client reaches one class section on the server, so every call
 * can fail with RemoteException. A client gets its table view with getData, changes columns and
 * cells through the other calls, and keeps the changes with save.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

/** A class section as the clients reach it on the server.
  */
public interface ClassSection extends Remote
{
	public int rights(UserObject user) throws RemoteException;
	public SectionData getData(UserObject user) throws RemoteException;
	public String getName() throws RemoteException;
	public void submitAssignment(UserObject user, int assign, TransferFile code)
											throws RemoteException;
	public void update(int row, int key, GradeData gData) throws RemoteException;
	public UserDatabase getUserDatabase() throws RemoteException;
	/**
	 * InstructorSectionData sends a serializable ColumnConstructor, gets back the new column's
	 * passed copy and inserts it just after model column location.
	 */
	public PassedTableColumn appendColumn(ColumnConstructor builder, int location)
							throws RemoteException;
	public void deleteColumn(int index) throws RemoteException;
	public void save() throws RemoteException;
	public RemoteCode getRemoteCode(UserObject user, int column) throws RemoteException;
	public RemoteUserColumn getRemoteUserColumn() throws RemoteException;
	public String getNote(UserObject user, int column) throws RemoteException;
}
