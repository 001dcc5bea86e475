import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
   The user column of a section as the clients reach it on the server.
*/
public interface RemoteUserColumn extends Remote {
  public List getStudents() throws RemoteException;
  public void setStudents(List students) throws RemoteException;
  public void setEditors(List editors) throws RemoteException;
  public void setOwners(List owners) throws RemoteException;
  public void setNote(UserObject user, String note) throws RemoteException;
  public void updateUserData() throws RemoteException;
}
