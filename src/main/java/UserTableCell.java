import java.rmi.RemoteException;

import javax.swing.JTable;

/**
   This class represents a UserCell as needed by a particular
   DisplayTable.
*/
public class UserTableCell implements TableCell {
  /**
     A pointer to the column this cell is a part of.
  */
  private PassedUserColumn column;
  /**
     A reference to the user represented by this cell.
  */
  private UserObject user;
  /**
     The note for that user.  This is stored separately
     and local because otherwise any call that needed
     the string value would have to roundtrip.
  */
  private String note;
  
  /**
     Initializes this UserTableCell with the PassedUserColumn
     passed in along with the actual UserCell to represent.
     @param column The column this cell is a part of.
     @param cell The cell this is a representation for.
  */
  public UserTableCell(PassedUserColumn column, UserCell cell){    
    this.column = column;
    user = cell.getUser();
    note = cell.getNote();
  }
  /**
     Brings up a NoteAndGradeFrame for editing.
     @param table The table whose selected row names the student.
  */
  public void edit(JTable table) {
    new NoteAndGradeFrame(this, column.getSectionData().getStudentName(table.getSelectedRow()), false).show();
  }
  /**
     Returns the column this cell is a part of.
     @return The PassedUserColumn that this cell is a part of.
  */
  public PassedTableColumn getPassedColumn() {
    return column;
  }
  /**
     The 0 grade is associated with this representation.
     @return 0
  */
  public double getGrade() {
    return 0;
  }
  /**
     Nothing is done by this method as we are just a representation.
     @param value Ignored.
  */
  public void setGrade(double value) throws RemoteException {}
  /**
     No edits happen in the student column.
     @return Always false.
  */
  public boolean isEditable() {
    return false;
  }
  /**
     This is not of numeric type.
     @return false
  */
  public boolean isNumeric() {
    return false;
  }
  /**
     Returns the note.
     @return The note for this student.
  */
  public String getNote() {
    return note;
  }
  /**
     Sets the note both locally and on the server.
     @param note The note to set it as.
  */
  public void setNote(String note) throws RemoteException {
    column.getRemoteColumn().setNote(user, note);
    this.note = note;
  }
  /**
     Returns the text to be displayed for this student.
     If the user is null, a string indicating that is
     returned.  If the full name is not null or empty, that
     is what is returned.  Otherwise the name is, if it is
     not null or empty.  Failing that, the student's
     number is returned.
     @return A string representing this object.
  */
  public String toString() {
    if (user == null)
      return "Null User";
    if (user.getFullName() != null && user.getFullName().length() > 0)
      return user.getFullName();
    else if (user.getName() != null && user.getName().length() > 0)
      return user.getName();
    else
      return user.getNumber();
  }

/**
     Returns the UserObject this represents.
     @return  The UserObject this represents.
  */
  public UserObject getUser() {
    return user;
  }
}
