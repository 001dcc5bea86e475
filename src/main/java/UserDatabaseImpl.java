/*
 * Keeps the server's user accounts in one vector indexed by each user's key, plus two copies
 * sorted by name and by number that the private binary searches use to turn a login name or number
 * into a key. Only the key-indexed vector is written to the file; readFromFile rebuilds both
 * sorted copies from it at start. Each synchronized change that succeeds updates all three vectors
 * together and then rewrites the file. Callers pass UserObjects back in, and getUpdatedSelf
 * accepts one only when it equals the copy stored under its key. main runs a console editor that
 * works on the key-indexed vector alone.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserDatabaseImpl extends UnicastRemoteObject implements UserDatabase {
  /**
   * Path of the serialized keyVector, read once by the constructor and overwritten by each
   * dumpToFile.
   */
  private String fileName;
  /**
   * Users by key: the user with key k sits at index k, and a deleted user leaves a blank with key
   * -1 in its place so later keys stay valid.
   */
  private Vector keyVector;
  /**
   * The same user objects sorted ascending by name for findByName; a deleted blank sorts first, as
   * its name is empty.
   */
  private Vector nameVector;
  /**
   * The same user objects sorted ascending by number for findByNumber.
   */
  private Vector numberVector;

  public static void main(String args[]) {
    if (args.length < 1) {
      System.out.println("You need to specify a file name for the database.\n");
      return;
    }
    try {
      UserDatabaseImpl udi =  new UserDatabaseImpl(args[0]);
      String line = "";
      String command;
      StringTokenizer t;
      BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
      // Lines are read until one starts with q, and an empty line keeps the loop going. Only the
      // first letter of the first token picks the command, so v and view act alike.
      while (line.length() < 1 || line.charAt(0) != 'q') {
	System.out.println("view [# [#]]");
	System.out.println("create stu# username");
	System.out.println("edit # stu# username");
	System.out.println("insert # stu# username");
	System.out.println("remove #");
	System.out.println("save");
	System.out.println("quit");
	try {
	  line = console.readLine();
	  // The end of the input ends the program as quit does.
	  if (line == null)
	    break;
	  t = new StringTokenizer(line);
	  if (!t.hasMoreTokens())
	    continue;
	  command = t.nextToken();
	  switch (command.charAt(0)) {
	  case 'v':
	    int l, u;
	    l = 0;
	    // With no numbers all users are listed; one number shows just that place, since u becomes
	    // l+1; two give the half-open range, so view 2 5 prints places 2, 3 and 4.
	    u =  udi.keyVector.size();
	    if (t.hasMoreTokens()) {
	      l =  Integer.parseInt(t.nextToken());
	      if (t.hasMoreTokens())
		u =  Integer.parseInt(t.nextToken());
	      else
		u = l+1;
	    }
	    for (int i = l; i < u; i++) {
	      UserObject user = (UserObject)udi.keyVector.get(i);
	      System.out.println(i + " " + user.getName() + " " + user.getNumber() + " " + user.getKey());
	    }
	    break;
	  case 's':
	    udi.dumpToFile();
	    break;
	  case 'c':
	    String number = t.nextToken();
	    String name = t.nextToken();
	    // The key given is the current size, so the new user lands at the place that matches its
	    // key. Only keyVector changes here and in the other edits, and save writes only it, so
	    // name and number lookups see these users once the file is read again on the next start.
	    udi.keyVector.add(new StudentUser(name, number, number, name, udi.keyVector.size()));
	    break;
	  case 'e':
	    int index = Integer.parseInt(t.nextToken());
	    number = t.nextToken();
	    name = t.nextToken();
	    // The place is the key, so the replacement keeps the key of the user it overwrites.
	    udi.keyVector.set(index, new StudentUser(name, number, number, name, index));
	    break;
	  case 'i':
	    index = Integer.parseInt(t.nextToken());
	    number = t.nextToken();
	    name = t.nextToken();
	    // The key of a user is its place, so no user moves: the new one takes a removed
	    // user's place, or goes at the end.
	    if (index >= udi.keyVector.size())
	      udi.keyVector.add(index, new StudentUser(name, number, number, name, index));
	    else if (((UserObject)udi.keyVector.get(index)).getKey() < 0)
	      udi.keyVector.set(index, new StudentUser(name, number, number, name, index));
	    else
	      System.out.println("Place " + index + " holds a user; remove it first.");
	    break;
	  case 'r':
	    index = Integer.parseInt(t.nextToken());
	    // As deleteUser does, a blank user keeps the place so that the others keep their keys.
	    udi.keyVector.set(index, new StudentUser("", "", "", "", -1));
	    break;
	  default:
	    break;
	  }
	}
	catch (IOException e) {
	  // A read error is printed and the loop asks for the next command.
	  e.printStackTrace();
	}
      }
      // Forced unexport lets the JVM end, since an exported remote object keeps the RMI runtime
      // running.
      UnicastRemoteObject.unexportObject(udi, true);
    }
    catch (RemoteException e) {
      System.out.println("You just got a remote exception in main.  I have no idea how that would happen.");
      e.printStackTrace();
    }
  }
  
  public UserDatabaseImpl(String fileName) throws RemoteException {
    // super() exports this object for RMI before the data is loaded; readFromFile then either
    // reads the file or creates it with a root user.
    super();
    this.fileName = fileName;
    readFromFile();
  }

  public boolean checkNameExists(String name) throws RemoteException {
    return (findByName(name) >= 0);
  }
  public boolean checkNumberExists(String number) throws RemoteException {
    return findByNumber(number) >= 0;
  }
  public boolean checkUser(UserObject user) throws RemoteException {
    // The user is compared with the entry at its own key. A key past the end makes get throw
    // rather than return false, while getUpdatedSelf checks the range first.
    return user.equals(keyVector.get(user.getKey()));
  }
  public UserObject validateUser(String name, String password) throws RemoteException {
    // findByName gives a key, not a place in nameVector, so the stored user is fetched from
    // keyVector; a wrong password and an unknown name both give null.
    int user = findByName(name);

    if (user < 0)
      return null;
    if (((UserObject)keyVector.elementAt(user)).checkPassword(password))
      return (UserObject)keyVector.elementAt(user);
    else
      return null;
  }
  public UserObject validateByNumber(String number, String password) throws RemoteException {
    int user = findByNumber(number);

    if (user < 0)
      return null;
    if (((UserObject)keyVector.elementAt(user)).checkPassword(password))
      return (UserObject)keyVector.elementAt(user);
    else
      return null;
  }
  public synchronized UserObject createUser(UserObject user) throws RemoteException {
    UserObject newUser;
    // Check to be sure the number is unique.
    for (int i = 0; i < keyVector.size(); i++) {
      UserObject uo = (UserObject)keyVector.get(i);
      if (user.getNumber().equals(uo.getNumber())) {
	System.out.println("Tried to create a user with a number that already exists.");
	return null;
      }
    }
    // The key is the place the new user will take at the end of keyVector; the copy constructors
    // stamp it on a new object, so the key inside the caller's object is not used.
    int index = keyVector.size();
    if (user instanceof StudentUser)
      newUser = new StudentUser((StudentUser)user, index);
    else if (user instanceof InstructorUser)
      newUser = new InstructorUser((InstructorUser)user, index);
    else {
      System.out.println("Warning!!!  createUser was called with an unknown type.  Could be a security threat.");
      return null;
    }

    keyVector.addElement(newUser);
    int i;
    // Finds the first name not smaller than the new one and inserts there, keeping nameVector
    // ascending: with amy, bob, dan, a new cat stops at i = 2 and goes before dan. Reaching the
    // end appends.
    for (i = 0; i < nameVector.size(); i++)
      if (newUser.getName().compareTo(((UserObject)nameVector.elementAt(i)).getName()) <= 0)
	break;
    if (i >= nameVector.size())
      nameVector.addElement(newUser);
    else
      nameVector.insertElementAt(newUser, i);
    // The same insertion by number keeps numberVector ascending.
    for (i = 0; i < numberVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)numberVector.elementAt(i)).getNumber()) <= 0)
	break;
    if (i >= numberVector.size())
      numberVector.addElement(newUser);
    else
      numberVector.insertElementAt(newUser, i);

    // The file is rewritten after the vectors change, so a failed write reaches the caller as a
    // RemoteException while memory already holds the new user.
    dumpToFile();
    return newUser;
  }
  public synchronized UserObject changePassword(UserObject user, String newPassword) throws RemoteException {
    UserObject newUser;
    // The key of the caller's copy names the slot that the new object replaces in keyVector.
    int index = user.getKey();
    // Only a user as the file holds it is changed.
    if (getUpdatedSelf(user) == null)
      return null;
    if (user instanceof StudentUser) {
      StudentUser su = (StudentUser)user;
      newUser = new StudentUser(su, su.getName(), newPassword, su.getFullName());
    }
    else if (user instanceof InstructorUser) {
      InstructorUser iu = (InstructorUser)user;
      newUser = new InstructorUser(iu, iu.getName(), newPassword, iu.getFullName());
    }
    else {
      System.out.println("Warning!!!  createUser was called with an unknown type.  Could be a security threat.");
      return null;
    }

    keyVector.setElementAt(newUser, index);
    int i;
    // The old entry is found by number, which createUser keeps unique. The name is unchanged, so
    // the new object takes the same place without disturbing the order.
    for (i = 0; i < nameVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)nameVector.elementAt(i)).getNumber()) == 0)
	break;
    nameVector.setElementAt(newUser, i);
    for (i = 0; i < numberVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)numberVector.elementAt(i)).getNumber()) == 0)
	break;
    numberVector.setElementAt(newUser, i);

    dumpToFile();
    return newUser;
  }
  public synchronized UserObject changeName(UserObject user, String newName) throws RemoteException {
    int index = user.getKey();
    if (getUpdatedSelf(user) == null)
      return null;
    UserObject newUser;
    if (user instanceof StudentUser) {
      StudentUser su = (StudentUser)user;
      newUser = new StudentUser(su, newName, su.getFullName());
    }
    else if (user instanceof InstructorUser) {
      InstructorUser iu = (InstructorUser)user;
      newUser = new InstructorUser(iu, newName, iu.getFullName());
    }
    else {
      System.out.println("Warning!!!  createUser was called with an unknown type.  Could be a security threat.");
      return null;
    }


    keyVector.setElementAt(newUser, index);
    int i;
    // A new name can move the user in the name order, so the old entry, found by number, is
    // removed and the new one is inserted at its sorted place as createUser does. numberVector
    // keeps its order and is updated in place.
    for (i = 0; i < nameVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)nameVector.elementAt(i)).getNumber()) == 0)
	break;
    nameVector.removeElementAt(i);
    for (i = 0; i < nameVector.size(); i++)
      if (newUser.getName().compareTo(((UserObject)nameVector.elementAt(i)).getName()) <= 0)
	break;
    if (i >= nameVector.size())
      nameVector.addElement(newUser);
    else
      nameVector.insertElementAt(newUser, i);
    for (i = 0; i < numberVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)numberVector.elementAt(i)).getNumber()) == 0)
	break;
    numberVector.setElementAt(newUser, i);

    dumpToFile();
    return newUser;
  }

  public synchronized UserObject changeFullName(UserObject user, String name) throws RemoteException {
    int index = user.getKey();
    if (getUpdatedSelf(user) == null)
      return null;
    UserObject newUser;
    if (user instanceof StudentUser) {
      StudentUser su = (StudentUser)user;
      newUser = new StudentUser(su, su.getName(), name);
    }
    else if (user instanceof InstructorUser) {
      InstructorUser iu = (InstructorUser)user;
      newUser = new InstructorUser(iu, iu.getName(), name);
    }
    else {
      System.out.println("Warning!!!  createUser was called with an unknown type.  Could be a security threat.");
      return null;
    }

    keyVector.setElementAt(newUser, index);
    int i;
    // Neither the name nor the number changes, so both sorted vectors take the new object at the
    // old place.
    for (i = 0; i < nameVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)nameVector.elementAt(i)).getNumber()) == 0)
	break;
    nameVector.setElementAt(newUser, i);
    for (i = 0; i < numberVector.size(); i++)
      if (newUser.getNumber().compareTo(((UserObject)numberVector.elementAt(i)).getNumber()) == 0)
	break;
    numberVector.setElementAt(newUser, i);

    dumpToFile();
    return newUser;
  }

  public synchronized void deleteUser(UserObject user) throws RemoteException {
    // The blank user with key -1 keeps the deleted place in keyVector so no other key shifts, and
    // getUpdatedSelf refuses its key. Its empty name and number sort before any other string, so
    // putting it at index 0 keeps both sorted vectors in order.
    UserObject deleted = new StudentUser("", "", "", "", -1);
    keyVector.set(keyVector.indexOf(user), deleted);
    nameVector.remove(user);
    nameVector.insertElementAt(deleted, 0);
    numberVector.remove(user);
    numberVector.insertElementAt(deleted, 0);
    dumpToFile();
  }

  public UserObject getUserByName(UserObject permitted, String name) throws RemoteException {
    // Only an instructor whose copy matches the stored record may look users up. Students are
    // returned to any such instructor; other users only when the caller equals the user at key 0,
    // the root account readFromFile creates for a new file.
    if (!(permitted instanceof InstructorUser) || getUpdatedSelf(permitted) == null)
      return null;
    int index = findByName(name);
    if (index < 0)
      return null;
    UserObject user = (UserObject)keyVector.get(index);
    if (user instanceof StudentUser)
      return user;
    else if (permitted.equals(keyVector.get(0)))
      return user;
    else
      return null;
  }
  
  public UserObject getUserByNumber(UserObject permitted, String number) throws RemoteException {
    // Same rules as getUserByName, with the lookup by number.
    if (!(permitted instanceof InstructorUser) || getUpdatedSelf(permitted) == null)
      return null;
    int index = findByNumber(number);
    if (index < 0)
      return null;
    UserObject user = (UserObject)keyVector.get(index);
    if (user instanceof StudentUser)
      return user;
    else if (permitted.equals(keyVector.get(0)))
      return user;
    else
      return null;
  }

  // returns key of user or -1 if it doesn't exist
  private int findByName(String name) {
    // Binary search over nameVector that returns the found user's key. Both ends are checked
    // first, then the loop keeps the name strictly between L and U: for a, b, c, d, e and c, L = 0
    // and U = 4 miss, i = 2 matches. It stops when L and U are neighbours. An empty vector makes
    // elementAt(0) throw.
    int L = 0, U = nameVector.size()-1,i;
    UserObject user = (UserObject)nameVector.elementAt(L);
    if (name.equals(user.getName()))
      return user.getKey();
    user = (UserObject)nameVector.elementAt(U);
    if (name.equals(user.getName()))
      return user.getKey();
    while (L < U-1) {
      i = (L + U) / 2;
      user = (UserObject)nameVector.elementAt(i);
      int r = name.compareTo(user.getName());
      if (r == 0)
	return user.getKey();
      else if (r < 0)
	U = i;
      else
	L = i;
    }
    // didn't find it.
    return -1;
  }

  private int findByNumber(String number) {
    // Same search as findByName, over numberVector and numbers.
    int L = 0, U = numberVector.size()-1,i;
    UserObject user = (UserObject)numberVector.elementAt(L);
    if (number.equals(user.getNumber()))
      return user.getKey();
    user = (UserObject)numberVector.elementAt(U);
    if (number.equals(user.getNumber()))
      return user.getKey();
    while (L < U-1) {
      i = (L + U) / 2;
      user = (UserObject)numberVector.elementAt(i);
      int r = number.compareTo(user.getNumber());
      if (r == 0)
	return user.getKey();
      else if (r < 0)
	U = i;
      else
	L = i;
    }
    // didn't find it.
    return -1;
  }

  private void dumpToFile() throws RemoteException {
    try {
      // Only keyVector is stored, and the file is replaced whole on each call; readFromFile
      // rebuilds the sorted vectors from it.
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
      out.writeObject(keyVector);
      out.close();
    }
    catch (IOException e) {
      System.out.println("Problems writing vector object to file.");
      e.printStackTrace();
      throw new RemoteException("Problems writing vector object to file.", e);
    }
  }

  private void readFromFile() throws RemoteException {
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
      keyVector = (Vector)in.readObject();
      in.close();
      System.out.println("Original:");
      for (int i = 0 ; i < keyVector.size(); i++) {
	UserObject uo = (UserObject)keyVector.get(i);
	System.out.println(uo.getName() + " " + uo.getNumber() + " " + uo.getFullName() + " " + uo.getKey());
      }
      // The sorted copies hold the same user objects as keyVector and use String.compareTo, the
      // order that createUser's insertion and the binary searches rely on.
      nameVector = new Vector(keyVector);
      Collections.sort(nameVector, new Comparator() {
	public int compare(Object o1, Object o2) {
	  return ((UserObject)o1).getName().compareTo(((UserObject)o2).getName());
	}
	public boolean equals(Object o) {
	  return (o == this);
	}
      });
      System.out.println("Names:");
      for (int i = 0 ; i < nameVector.size(); i++) {
	UserObject uo = (UserObject)nameVector.get(i);
	System.out.println(uo.getName() + " " + uo.getNumber() + " " + uo.getFullName() + " " + uo.getKey());
      }
      numberVector = new Vector(keyVector);
      Collections.sort(numberVector, new Comparator() {
	public int compare(Object o1, Object o2) {
	  return ((UserObject)o1).getNumber().compareTo(((UserObject)o2).getNumber());
	}
	public boolean equals(Object o) {
	  return (o == this);
	}
      });
      System.out.println("Numbers:");
      for (int i = 0 ; i < numberVector.size(); i++) {
	UserObject uo = (UserObject)numberVector.get(i);
	System.out.println(uo.getName() + " " + uo.getNumber() + " " + uo.getFullName() + " " + uo.getKey());
      }
    }
    catch (FileNotFoundException e) {
      // A missing file starts a new database with one instructor, root, at key 0, the key that
      // getUserByName and getUserByNumber let see every user; it is written out at once.
      System.out.println("User file not found.  Creating one with a single user root (password same).");
      e.printStackTrace();
      UserObject root = new InstructorUser("root", "root", "root", "Super User", 0);
      keyVector = new Vector();
      keyVector.add(root);
      nameVector = new Vector();
      nameVector.add(root);
      numberVector = new Vector();
      numberVector.add(root);
      dumpToFile();
    }
    catch (OptionalDataException e) {
      // OptionalDataException is a kind of IOException, so its clause has to come before the
      // IOException one; every read failure becomes a RemoteException for the constructor's
      // caller.
      System.out.println("Problems reading vector object from file.");
      e.printStackTrace();
      throw new RemoteException("Problems reading vector object from file.", e);
    }
    catch (ClassNotFoundException e) {
      System.out.println("Problems reading vector object from file.");
      e.printStackTrace();
      throw new RemoteException("Problems reading vector object from file.", e);
    }
    catch (IOException e) {
      System.out.println("Problems reading vector object from file.");
      e.printStackTrace();
      throw new RemoteException("Problems reading vector object from file.", e);
    }
  }

  public UserObject getUpdatedSelf(UserObject user) throws RemoteException {
    // Keys below zero, as a deleted blank has, or past the end return null without reading the
    // vector. Otherwise the stored object is returned only if it equals the given one, which lets
    // the change methods and lookups refuse a copy that does not match the stored record.
    if (user.getKey() < 0 || user.getKey() >= keyVector.size())
      return null;
    UserObject updated = (UserObject)keyVector.get(user.getKey());
    if (updated.equals(user))
      return updated;
    else
      return null;
   
  }
}
