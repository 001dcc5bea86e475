import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server that clients look up in the registry.
 */
public interface SubmitServer extends Remote {
    public UserDatabase getUserDatabase() throws RemoteException;
    public SectionDatabase getSectionDatabase() throws RemoteException;
}
