import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table model of a section that SectionFrame shows: built on the server for one user, it
 * supplies the window's menus and handles editing and saving.
 */
public abstract class SectionData extends AbstractTableModel
{
  /** Builds the menu bar of the window, with the given item to close it. */
  public abstract JMenuBar getMenuBar(JMenuItem closeItem);
  
  /** Tells whether changes were sent to the server since the last save. */
  public abstract boolean isAltered();
  
  public abstract void save();
  
  /** Edits the cell selected in the table. */
  public abstract void editCell();
  
  /** Edits the column selected in the table. */
  public abstract void editColumn();
  
  public abstract void setTable(JTable table);
  
  public abstract String getStudentName(int row);
  
  public abstract UserObject getStudent(int row);
  
  public abstract int getNumUsers();
}
