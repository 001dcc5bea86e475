import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

/**
   Implements a SectionColumn that stores UserCells.
*/
public class UserColumn extends UnicastRemoteObject implements SectionColumn, RemoteUserColumn {
  /**
     The list of UserCells in this column.
  */
  private List students;
  /**
     The list of owner UserObjects.
  */
  private List owners;
  /**
     The list of editor UserObjects.
  */
  private List editors;

  /**
     A pointer to the CSI this column is a part of.
  */
  private ClassSectionImpl csi;

  /**
     Initializes the column who's code depends on the information from csi and some initial user.
     @param csi The csi this column is a part of.
     @param sectionCreator The UserObject of the creator.
     @throws RemoteException for any network problems.
  */
  public UserColumn(ClassSectionImpl csi, UserObject sectionCreator) throws RemoteException {
    this.csi = csi;
    students = new Vector();
    owners = new Vector();
    editors = new Vector();
    owners.add(sectionCreator);
  }

  /**
     Initiializes a UserColumn based on data in the ClassSectionImpl's directory.
     @param csi The ClassSectionImpl that stores this column.
     @throws RemoteException when there are problems reading/writing to disk.
  */
  public UserColumn(ClassSectionImpl csi) throws RemoteException {
    this.csi = csi;
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(csi.getDirectory(), "UserData.jbf")));
      students = (List)in.readObject();
      owners = (List)in.readObject();
      editors = (List)in.readObject();
      in.close();
    }
    catch (IOException e) {
      throw new RemoteException("IOException in reading user column.", e);
    }
    catch (ClassNotFoundException e) {
      throw new RemoteException("The file that should have been a List contained an unknown class.", e);
    }
  }
  
  public String getName() {
    return "Students";
  }
  public int getNumRows() {
    return students.size();
  }
  public GradeData getCell(int row) {
    return (GradeData)students.get(row);
  }

  public boolean setCell(Object cell, int row) {
    if (cell instanceof UserObject) {
      if (row >= students.size())
	students.add(new UserCell((UserObject)cell));
      else
	students.set(row, new UserCell((UserObject)cell));
      return true;
    }
    else if (cell instanceof UserCell) {
      if (row >= students.size())
	students.add(cell);
      else
	students.set(row, cell);
      return true;
    }
    else
      throw new IllegalArgumentException("Bad type given to UserColumn.setCell.");
  }
  /**
     Tells if the user passed in is an owner.
     @param user The user to check.
     @return true if the user is a meber of owners and false otherwise.
  */
  public boolean isOwner(UserObject user) {
    if (owners.indexOf(user) >= 0)
      return true;
    return false;
  }
  /**
     Tells if the user passed in is an editor.
     @param user The user to check.
     @return true if the user is a meber of editors and false otherwise.
  */
  public boolean isEditor(UserObject user) {
    if (editors.indexOf(user) >= 0)
      return true;
    return false;
  }
  /**
     Tells if the user passed in is in students (and thus a viewer).
     @param user The user to check.
     @return true if the user is a meber of students and false otherwise.
  */
  public boolean isViewer(UserObject user) {
    if (students.indexOf(new UserCell(user)) >= 0)
      return true;
    return false;
  }
  /**
     Finds the row specified by the user.
     @param user The user we want to find the row of.
     @return The row on which he/she is found, -1 if not in there.
  */
  public int getRow(UserObject user) {
    return students.indexOf(new UserCell(user));
  }
  /**
     Gets the user at the row specified.
     @param row The row we want the user of.
     @return The user stored in that row.
  */     
  public UserObject getUser(int row) {
    return ((UserCell)getCell(row)).getUser();
  }

  public PassedTableColumn makePassedTableColumn() {
    return new PassedUserColumn(this);
  }
  /**
     Returns the list of UserObjects that own this ClassSection.
     @return A List of UserObjects.
  */
  public List getOwners() throws RemoteException {
    return owners;
  }
  /**
     Returns the list of UserObjects that can edit this ClassSection.  This
     should also include the owners of the class.
     @return A List of UserObjects.
  */
  public List getEditors() throws RemoteException {
    return editors;
  }
  /**
     The list of UserCells to students.  Students can view the class but not edit it.  
     @return A List of UserCells.
  */
  public List getStudents() throws RemoteException {
    return students;
  }
  /**
     Sets the owners of this class to the list passed in.  
     @param owners The new list of owners.
  */
  public void setOwners(List owners) throws RemoteException {
    if (owners != null)
      this.owners = owners;
  }
  /**
     Sets the editors of this class to the list passed in.  
     @param editors The new list of editors.
  */
  public void setEditors(List editors) throws RemoteException {
    if (editors != null)
      this.editors = editors;
  }
  /**
     Sets the list of students to the list of UserObjects passed in.  The order is adjusted accordingly, students already here keep their notes and those students added will have no notes or grades.
     @param students The new list of students.
  */
  public void setStudents(List students) throws RemoteException {
    if (students == null)
      return;
    List oldStudents = this.students;
    this.students = new Vector();
    int[] rows = new int[students.size()];
    for (int i = 0; i < students.size(); i++) {
      // Row of this student in the previous list, -1 if new.
      rows[i] = oldStudents.indexOf(new UserCell((UserObject)students.get(i)));
      UserCell cell = new UserCell((UserObject)students.get(i));
      if (rows[i] >= 0)
	cell.setNote(((UserCell)oldStudents.get(rows[i])).getNote());
      this.students.add(cell);
    }
    csi.reorderRows(rows);
  }

  /**
     Does nothing, as the column is fixed.
  */
  public void reorderRows(int[] permutation) {}

  /**
     Sets the note for user to note.
     @param user The user in question.
     @param note The new note.
     @throws RemoteException if there are any problems.
  */
  public void setNote(UserObject user, String note) throws RemoteException {
    int row = getRow(user);
    if (row < 0)
      throw new RemoteException("User not in column.");
    getCell(row).setNote(note);
  }

  /**
     Writes the three lists to disk as UserData.jbf.
     @param dir The directory to write to.
     @throws IOException for any error.
  */
  public void writeData(File dir) throws IOException {
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "UserData.jbf")));
    out.writeObject(students);
    out.writeObject(owners);
    out.writeObject(editors);
    out.close();
  }

  /**
     Goes through the list of students and replaces them with the updated version in the UserDatabase.
     @throws RemoteException if there are any problems.
  */
  public void updateUserData() throws RemoteException {
    UserDatabase userDatabase = csi.getUserDatabase();
    for (int i = 0; i < students.size(); i++) {
      UserCell c = (UserCell)students.get(i);
      c.setUser(userDatabase.getUpdatedSelf(c.getUser()));
    }
  }
}
