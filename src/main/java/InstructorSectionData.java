/*
 * Table model of a section as an instructor sees it. It is built from the passed copies of the
 * section's columns, and column 0 is the user column, whose row count is the number of students;
 * the three rows after the students are Mean, Median and Standard Deviation. On the client, each
 * menu item goes through menuItemChosen to an action that changes the server first and then
 * updates the local column list and fires a table event. setTable has to be called before any menu
 * action, because the actions read the selection from the table. The altered flag records unsaved
 * changes: fireTableChanged sets it and a successful save clears it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * An instructor's view of a section: one row per student under the section's columns, then the
 * mean, median and standard deviation rows. Built on the server; on the client its menus change
 * the section through the server.
 */
public class InstructorSectionData extends SectionData
{
  private ClassSection section;
  private UserObject user;
  /**
   * PassedTableColumn objects indexed by model column, the user column at 0.
   */
  private List columns;
  /**
   * True once any table event has fired since the last successful save.
   */
  private boolean altered = false;
  
  public InstructorSectionData(ClassSectionImpl section, UserObject user)
  {
    this.section = section;
    this.user = user;
    
    // Passed copies are taken in the section's own column order, so model index i matches server
    // column i.
    List passed = new Vector();
    for (int i = 0; i < section.getNumColumns(); i++)
      passed.add(section.getColumn(i).makePassedTableColumn());
    takeColumns(passed);
  }
  
  /** Shows the given passed columns, the user column first. */
  private void takeColumns(List columns)
  {
    // Each column gets a link back to this model, which its cells use to find student names and to
    // fire redraws.
    this.columns = columns;
    for (int i = 0; i < columns.size(); i++)
      getColumn(i).setSectionData(this);
  }
  
  private PassedTableColumn getColumn(int col)
  {
    return (PassedTableColumn)columns.get(col);
  }
  
  public Class getColumnClass(int col)
  {
    return getColumn(col).getCellClass();
  }
  
  public int getColumnCount()
  {
    return columns.size();
  }
  
  public String getColumnName(int col)
  {
    return getColumn(col).getName();
  }
  
  /**
   * With 20 students this gives 23 rows: rows 0 to 19 for the students, then 20, 21 and 22 for the
   * statistics.
   */
  public int getRowCount()
  {
    // The students, then the mean, median and standard deviation.
    return getNumUsers() + 3;
  }
  
  public Object getValueAt(int row, int col)
  {
    // Returns the TableCell itself and not a plain value; NumberCellEditor casts the value it is
    // given to TableCell.
    return getColumn(col).getCell(row);
  }
  
  public boolean isCellEditable(int row, int col)
  {
    return getColumn(col).getCell(row).isEditable();
  }
  
  /** Takes the Double that NumberCellEditor gives as the cell's new grade. */
  public void setValueAt(Object value, int row, int col)
  {
    // NumberCellEditor returns a Double, so any other value is ignored.
    if (!(value instanceof Double))
      return;
    
    try {
      getColumn(col).getCell(row).setGrade(((Double)value).doubleValue());
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "Could not set grade on server.");
      e.printStackTrace();
    }
  }
  
  /**
   * Every change sent to the server redraws the table through here, a renamed column too, so
   * the headers take the names afresh.
   */
  public void fireTableChanged(TableModelEvent e)
  {
    // Set before the event fires, and even when no table is attached yet.
    altered = true;
    super.fireTableChanged(e);
    if (table == null)
      return;
    // The view index is converted to a model index because the user may have dragged columns; for
    // example, view column 2 could show model column 3.
    for (int i = 0; i < table.getColumnCount(); i++)
      table.getColumnModel().getColumn(i).setHeaderValue(getColumnName(table.convertColumnIndexToModel(i)));
    table.getTableHeader().repaint();
  }
  
  public JMenuBar getMenuBar(JMenuItem closeItem)
  {
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        menuItemChosen(e.getActionCommand());
      }};
    JMenuBar menuBar = new JMenuBar();
    
    JMenu menu = makeMenu("File", new String[] {"Save"}, listener);
    // The caller's close item goes under Save in the File menu.
    menu.add(closeItem);
    menuBar.add(menu);
    menuBar.add(makeMenu("Edit", new String[] {"Edit Cell", "Edit Column"}, listener));
    menuBar.add(makeMenu("Columns", new String[] {"Add Numeric Column", "Add Code Column",
      "Add Formula Column", "Delete Column"}, listener));
    menuBar.add(makeMenu("Users", new String[] {"Add Student", "Add Editor", "Remove Student"},
      listener));
    
    return menuBar;
  }
  
  private JMenu makeMenu(String name, String[] items, ActionListener listener)
  {
    JMenu menu = new JMenu(name);
    for (int i = 0; i < items.length; i++)
    {
      JMenuItem item = new JMenuItem(items[i]);
      item.addActionListener(listener);
      menu.add(item);
    }
    return menu;
  }
  
  private void menuItemChosen(String command)
  {
    if (command.equals("Save"))
      save();
    else if (command.equals("Edit Cell"))
      editCell();
    else if (command.equals("Edit Column"))
      editColumn();
    else if (command.equals("Delete Column"))
      deleteColumn();
    else if (command.startsWith("Add") && command.endsWith("Column"))
      addColumn(command);
    else if (command.equals("Add Student"))
      addUser(false);
    else if (command.equals("Add Editor"))
      addUser(true);
    else if (command.equals("Remove Student"))
      removeStudent();
  }
  
  public boolean isAltered()
  {
    return altered;
  }
  
  public void save()
  {
    try {
      section.save();
      // Cleared only when the server save returns; a failure leaves the section marked as changed.
      altered = false;
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException trying to save the section.");
      e.printStackTrace();
    }
  }
  
  /**
   * Set by SectionFrame through setTable; the menus read the selection from it.
   */
  private transient JTable table = null;
  public void setTable(JTable table)
  { this.table = table; }
  
  /** The model index of the selected column, -1 when none. */
  private int getSelectedColumn()
  {
    int col = table.getSelectedColumn();
    // A view index is converted so that the caller can use it with getColumn.
    return col < 0 ? col : table.convertColumnIndexToModel(col);
  }
  
  public void editCell()
  {
    int row = table.getSelectedRow();
    int col = getSelectedColumn();
    // Rows from getNumUsers upward are the statistic rows, which cannot be edited here.
    if (row < 0 || row >= getNumUsers() || col < 0)
    {
      JOptionPane.showMessageDialog(table, "You have to select the cell of a student to edit.");
      return;
    }
    
    getColumn(col).editCell(table, row);
  }
  
  public void editColumn()
  {
    int col = getSelectedColumn();
    if (col < 0)
    {
      JOptionPane.showMessageDialog(table, "You have to select the column to edit.");
      return;
    }
    
    getColumn(col).editColumn(table);
  }
  
  /**
   * Asks a name and adds the column that the command names after the selected column, else at
   * the end, where the server puts it too.
   */
  private void addColumn(String command)
  {
    String name = JOptionPane.showInputDialog(table, "Enter the name of the new column.");
    if (name == null || name.length() < 1)
      return;
    
    ColumnConstructor builder;
    if (command.equals("Add Numeric Column"))
      builder = new NumericColumn.NumericColumnConstructor(name);
    else if (command.equals("Add Code Column"))
      builder = new CodeColumn.CodeColumnConstructor(name);
    else
      builder = new FormulaColumn.FormulaColumnConstructor(name);
    
    // With no selection, location is the last index, so with 4 columns location is 3 and the new
    // column is appended; with model column 1 selected it is inserted at index 2.
    int location = getSelectedColumn();
    if (location < 0)
      location = columns.size() - 1;
    
    try {
      PassedTableColumn column = section.appendColumn(builder, location);
      column.setSectionData(this);
      // The same rule as the server's keeps the local list in step with the server's column
      // indexes.
      if (location >= columns.size() - 1)
        columns.add(column);
      else
        columns.add(location + 1, column);
      fireTableStructureChanged();
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException trying to add the column.");
      e.printStackTrace();
    }
  }
  
  private void deleteColumn()
  {
    int col = getSelectedColumn();
    if (col < 0)
    {
      JOptionPane.showMessageDialog(table, "You have to select the column to delete.");
      return;
    }
    // Column 0 is the user column that holds the rows.
    if (col == 0)
    {
      JOptionPane.showMessageDialog(table, "The student column can not be deleted.");
      return;
    }
    
    int choice = JOptionPane.showConfirmDialog(table, "Are you sure you want to delete column " + getColumnName(col) + "?", "Delete Confirmation", JOptionPane.YES_NO_OPTION);
    if (choice != JOptionPane.YES_OPTION)
      return;
    
    try {
      // Removed on the server first; the local list changes only if that call returns.
      section.deleteColumn(col);
      columns.remove(col);
      fireTableStructureChanged();
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException trying to delete the column.");
      e.printStackTrace();
    }
  }
  
  /** Adds the user with the number asked for as a student or as an editor. */
  private void addUser(boolean asEditor)
  {
    String number = JOptionPane.showInputDialog(table, "Enter the number of the user to add.");
    if (number == null || number.length() < 1)
      return;
    
    try {
      UserObject found = section.getUserDatabase().getUserByNumber(user, number);
      if (found == null)
      {
        JOptionPane.showMessageDialog(table, "There is no user with that number.");
        return;
      }
      
      // getStudents builds a new list, so adding to it does not change the column.
      List students = getStudents();
      // The editors are copied into a new Vector so the addition is made to a list apart from the
      // one getEditors returns.
      List editors = new Vector(getUserColumn().getEditors());
      if (asEditor)
        editors.add(found);
      else
        students.add(found);
      setUsers(students, editors);
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException trying to add the user.");
      e.printStackTrace();
    }
  }
  
  private void removeStudent()
  {
    int row = table.getSelectedRow();
    if (row < 0 || row >= getNumUsers())
    {
      JOptionPane.showMessageDialog(table, "You have to select the student to remove.");
      return;
    }
    
    try {
      List students = getStudents();
      // Student rows come first, so the selected row is also the index in the students list.
      students.remove(row);
      setUsers(students, getUserColumn().getEditors());
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException trying to remove the student.");
      e.printStackTrace();
    }
  }
  
  private PassedUserColumn getUserColumn()
  {
    return (PassedUserColumn)getColumn(0);
  }
  
  /** Returns the users of the student rows, in order. */
  private List getStudents()
  {
    List students = new Vector();
    for (int i = 0; i < getNumUsers(); i++)
      students.add(getStudent(i));
    return students;
  }
  
  /**
   * Sends the new lists to the server, whose columns follow the students, and shows the columns
   * afresh.
   */
  private void setUsers(List students, List editors) throws RemoteException
  {
    // The owners are passed on unchanged.
    getUserColumn().setUsers(students, editors, getUserColumn().getOwners());
    // The server rearranges every column to follow the new students, so fresh copies are fetched
    // instead of patching the local ones; the private field can be read because it belongs to the
    // same class.
    takeColumns(((InstructorSectionData)section.getData(user)).columns);
    fireTableStructureChanged();
  }
  
  public String getStudentName(int row)
  {
    int users = getNumUsers();
    if (row >= 0 && row < users)
      return getColumn(0).getCell(row).toString();
    else if (row == users)
      return "Mean";
    else if (row == users + 1)
      return "Median";
    else if (row == users + 2)
      return "Standard Deviation";
    // Any row outside the students and the three statistic rows gets an empty name.
    return "";
  }
  
  public UserObject getStudent(int row)
  {
    if (row < 0 || row >= getNumUsers())
      return null;
    return ((UserTableCell)getColumn(0).getCell(row)).getUser();
  }
  
  public int getNumUsers()
  {
    // The number of students is the row count of the user column.
    return getColumn(0).getNumRows();
  }
}
