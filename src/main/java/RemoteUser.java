import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A user that clients can fetch over RMI.
 */
public interface RemoteUser extends Remote {
    public UserObject getUser() throws RemoteException;
}
