/*
 * Remote interface for listing, opening, creating and removing sections; every call names the
 * acting user, and the tests expect non-owners to get null, an empty list or no change.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface SectionDatabase extends Remote
{
  public Vector getSections(UserObject user) throws RemoteException;
  public ClassSection getSection(UserObject user, String name) throws RemoteException;
  public ClassSection createSection(UserObject user, String name) throws RemoteException;
  public void removeSection(UserObject user, String name) throws RemoteException;
  public UserDatabase getUserDatabase(UserObject user) throws RemoteException;
}
