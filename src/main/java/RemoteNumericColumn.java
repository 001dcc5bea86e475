import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A numeric column as the clients reach it on the server.
 */
public interface RemoteNumericColumn extends Remote {
	public void setName(String _name) throws RemoteException;
	public void setGrade(UserObject _user, double _grade) throws RemoteException;
	public void setNote(UserObject _user, String _note) throws RemoteException;
}
