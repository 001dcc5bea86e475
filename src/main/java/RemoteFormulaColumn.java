import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A formula column as the clients reach it on the server.
 */
public interface RemoteFormulaColumn extends Remote {
    public void setName(String name) throws RemoteException;
    public void setFormula(String formula) throws RemoteException;
}
