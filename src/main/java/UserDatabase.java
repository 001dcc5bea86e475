/*
 * Remote interface for checking logins and keeping user accounts. The change methods that return a
 * user give back the updated one, which callers pass on to the next call. The tests expect null
 * where a name, number, password or key does not match a stored account.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UserDatabase extends Remote {
  public boolean checkNameExists(String name) throws RemoteException;
  public boolean checkNumberExists(String number) throws RemoteException;
  public boolean checkUser(UserObject user) throws RemoteException;
  public UserObject validateUser(String name, String password) throws RemoteException;
  public UserObject validateByNumber(String number, String password) throws RemoteException;
  public UserObject createUser(UserObject user) throws RemoteException;
  public UserObject changePassword(UserObject user, String newPassword) throws RemoteException;
  public UserObject changeName(UserObject user, String newName) throws RemoteException;
  public UserObject changeFullName(UserObject user, String name) throws RemoteException;
  public void deleteUser(UserObject user) throws RemoteException;
  /**
   * permitted is the caller: the tests expect a student to get null, and only root to get an
   * instructor.
   */
  public UserObject getUserByName(UserObject permitted, String name) throws RemoteException;
  public UserObject getUserByNumber(UserObject permitted, String number) throws RemoteException;
  public UserObject getUpdatedSelf(UserObject user) throws RemoteException;
}
