/*
 * Remote handle on a code column, through which clients rename it, read and set its run and
 * compile commands, and upload files.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

/** A code column as the clients reach it on the server.
  */
public interface RemoteCodeColumn extends Remote
{
	public void setName(String name) throws RemoteException;
	public String getRunCommand() throws RemoteException;
	public void setRunCommand(String cmd) throws RemoteException;
	public String getCompileCommand() throws RemoteException;
	public void setCompileCommand(String cmd) throws RemoteException;
	public String[] getTestNames() throws RemoteException;
	public void uploadFile(TransferFile file) throws RemoteException;
	/**
	 * CodeTableCell calls these with the user of its row and changes its local copy only after
	 * they return.
	 */
	public void setGrade(UserObject user, double grade) throws RemoteException;
	public void setNote(UserObject user, String note) throws RemoteException;
}
