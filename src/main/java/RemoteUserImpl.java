import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Wraps a UserObject in a remote object so that clients can
 * fetch the user over RMI.
 */
public class RemoteUserImpl
    extends UnicastRemoteObject
    implements RemoteUser
{
    private UserObject user;

    /**
     * The UnicastRemoteObject constructor exports this object for RMI and can throw
     * RemoteException.
     */
    public RemoteUserImpl(UserObject user) throws RemoteException {
        this.user = user;
    }

    public UserObject getUser() throws RemoteException {return user;}
}
