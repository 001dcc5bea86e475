/*
 * Keeps the server's list of class sections, loading one section name per line from a file when
 * built and rewriting that file after each create or remove. Every public call first validates the
 * caller against the shared UserDatabase and throws RemoteException when that fails. Lookups then
 * keep only sections whose rights for the user are above IS_NOT_ASSOCIATED. createSection and
 * removeSection are synchronized with each other, but the read methods are not.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

public class SectionDatabaseImpl extends UnicastRemoteObject implements SectionDatabase
{
  /**
   * Holds ClassSection objects in file order, followed by sections created since startup;
   * writeSectionsFile saves their names in this same order.
   */
  private Vector sections;
  private UserDatabase users;
  /**
   * The same path is read once by the constructor and fully rewritten by every writeSectionsFile
   * call.
   */
  private String filename;

  public SectionDatabaseImpl(String filename, UserDatabase users) throws RemoteException
  {
    this.filename = filename;
    this.users = users;
    
    sections = new Vector();
    
    // A missing file is a first start with no sections. Other load failures are thrown, so that
    // no save overwrites the file with only the sections read before the failure.
    try {
      FileInputStream sectionsFile = new FileInputStream(filename);
      
      String sectionName = TextIO.readLine(sectionsFile);
      // Loading stops at the first empty name read, so any names after a blank line in the file
      // are never loaded.
      while (sectionName.length() > 0)
      {
        // Each stored section is rebuilt from its name alone; only names are kept in this file.
        sections.add(new ClassSectionImpl(sectionName, users));
        sectionName = TextIO.readLine(sectionsFile);
      }
      
      sectionsFile.close();
    } catch (FileNotFoundException e) {
      // Construction then goes on with an empty list, and the first createSection writes a new
      // file.
      System.err.println("The section server file was not found.");
      e.printStackTrace();
    } catch (RemoteException e) {
      System.err.println("Somehow we got a remote exception making the section server.");
      e.printStackTrace();
      throw e;
    } catch (IOException e) {
      System.err.println("There was an IOException reading the section server file.");
      e.printStackTrace();
      throw new RemoteException("There was an IOException reading the section server file.", e);
    }
  }

  /**
   * Returns a new vector holding only sections that the user is associated with; changing it
   * leaves the stored list untouched.
   */
  public Vector getSections(UserObject user) throws RemoteException
  {
    // First check that user is valid.
    if (!users.checkUser(user))
    {
      System.out.println("Possible security problem.  Bad validate for " + user.toString() + "!!!");
      
      throw new RemoteException("The user could not be valdidated.");
    }
    
    Vector allowed = new Vector();
    
    for (int i = 0; i < sections.size(); i++)
    {
      ClassSection section = (ClassSection)sections.get(i);
      
      // A rights value above IS_NOT_ASSOCIATED means any association, so students and owners both
      // see the section.
      if (section.rights(user) > ClassSectionImpl.IS_NOT_ASSOCIATED)
        allowed.add(section);
    }
    
    return allowed;
  }
  
  public ClassSection getSection(UserObject user, String name) throws RemoteException
  {
    // First check that user is valid.
    if (!users.checkUser(user))
    {
      System.out.println("Possible security problem.  Bad validate for " + user.toString() + "!!!");
      
      throw new RemoteException("The user could not be valdidated.");
    }
    
    for (int i = 0; i < sections.size(); i++)
    {
      ClassSection section = (ClassSection)sections.get(i);
      
      // An unknown name and a name the user has no rights to both give null, so callers cannot
      // tell them apart.
      if (name.equals(section.getName()) && section.rights(user) > ClassSectionImpl.IS_NOT_ASSOCIATED)
        return section;
    }
    
    return null;
  }
  
  public synchronized ClassSection createSection(UserObject user, String name) throws RemoteException
  {
    // First check that user is valid.
    if (!users.checkUser(user))
    {
      System.out.println("Possible security problem.  Bad validate for " + user.toString() + "!!!");
      
      throw new RemoteException("The user could not be valdidated.");
    }
    
    // A valid user who is not an instructor gets null rather than an exception.
    if (!(user instanceof InstructorUser))
      return null;
    
    // Ensure that section name is unique.
    for (int i = 0; i < sections.size(); i++)
    {
      // The match uses case-sensitive String.equals, so "CS1" and "cs1" count as different
      // sections.
      if (name.equals(((ClassSection)sections.get(i)).getName()))
        throw new RemoteException("A section with that name already exists.");
    }
    
    ClassSectionImpl section = new ClassSectionImpl(user, name, users);
    // The section joins the in-memory list before the write, so if the write throws, the caller
    // gets a RemoteException while the section stays in the list.
    sections.add(section);
    
    try {
      writeSectionsFile();
    } catch (IOException e) {
      throw new RemoteException("There was an IOException writing the sections file.", e);
    }
    
    return section;
  }
  
  public synchronized void removeSection(UserObject user, String name) throws RemoteException
  {
    // First check that user is valid.
    if (!users.checkUser(user))
    {
      System.out.println("Possible security problem.  Bad validate for " + user.toString() + "!!!");
      
      throw new RemoteException("The user could not be valdidated.");
    }
    
    if (! (user instanceof InstructorUser))
      return;
    
    for (int i = 0; i < sections.size(); i++)
    {
      ClassSection section = (ClassSection)sections.get(i);
      
      // Only an owner of the section removes it.
      if (name.equals(section.getName()) && section.rights(user) >= ClassSectionImpl.IS_OWNER)
        sections.remove(i);
    }
    
    try {
      // The file is rewritten even when no section matched or the user owned none.
      writeSectionsFile();
    } catch (IOException e) {
      throw new RemoteException("There was an IOException writing the sections file.", e);
    }
  }
  
  public UserDatabase getUserDatabase(UserObject user) throws RemoteException
  {
    // First check that user is valid.
    if (!users.checkUser(user))
    {
      System.out.println("Possible security problem.  Bad validate for " + user.toString() + "!!!");
      
      throw new RemoteException("The user could not be valdidated.");
    }
    
    // Returns the same UserDatabase object this class uses for its own validation.
    return users;
  }

  private void writeSectionsFile() throws IOException
  {
    // Opening a FileOutputStream truncates the file, so afterwards it holds only the names
    // currently in the list.
    FileOutputStream sectionsFile = new FileOutputStream(filename);
    
    for (int i = 0; i < sections.size(); i++)
      TextIO.writeLine(((ClassSection)sections.get(i)).getName(), sectionsFile);
    
    sectionsFile.close();
  }
}
