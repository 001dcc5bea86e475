/*
 * A read-only, one-row table model that gives a student their own view of a section. The
 * constructor copies the column names and this student's cell values into arrays, so later changes
 * to the section appear only in a new instance. Formula columns are then computed by wrapping each
 * one in PassedFormulaColumn attached to this model. The Edit menu lets the student view notes and
 * submit code for the selected column. Both actions use the JTable passed to setTable to find the
 * selection, so setTable must be called first.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class StudentSectionData extends SectionData
{
  /**
   * Package-private fields, unlike the private arrays below.
   */
  ClassSection section;
  UserObject user;
  private String name;
  private String[] columnHeaders;
  private String[] values;
  
  public StudentSectionData(ClassSectionImpl section, UserObject user)
  {
    this.section = section;
    this.user = user;
    
    try {
      // If this fails, name stays null and construction still goes on.
      name = section.getName();
    } catch (RemoteException e)
    {
      System.out.println("Somehow got a remote exception constructing a StudentSectionData.");
      e.printStackTrace();
    }
    columnHeaders = new String[section.getNumColumns()];
    values = new String[columnHeaders.length];    
        
    // A negative row means the user is not in the section.
    int row = section.getRowForUser(user);
    for (int i = 0; i < columnHeaders.length; i++)
    {
      columnHeaders[i] = section.getColumn(i).getName();
      if (row >= 0)
      {
        GradeData grade = section.getColumn(i).getCell(row);
        if (grade != null)
          values[i] = grade.toString();
        else
          values[i] = "";
      } else
      {
        // If user not found, only pertinent data is the title.
        values[i] = i == 0 ? "Not Found" : "";
      }
    }

    // Replace values for all formula columns.
    for (int i = 0; i < columnHeaders.length; i++)
    {
      if (section.getColumn(i) instanceof FormulaColumn)
      {
        // This second loop starts only after every column has a value. Each formula is evaluated
        // with this model attached, and its cell 0 is used because this model has only that one
        // row.
        PassedFormulaColumn fc = new PassedFormulaColumn((FormulaColumn)section.getColumn(i));
        fc.setSectionData(this);
        values[i] = fc.getCell(0).toString();
      }
    }   
  }
  
  public String getName()
  {
    return name;
  }
  
  public Class getColumnClass()
  {
    // Every column is reported as String.
    return "".getClass();
  }
  
  public int getColumnCount()
  {
    return columnHeaders.length;
  }
  
  public String getColumnName(int col)
  {
    return columnHeaders[col];
  }
  
  public int getRowCount()
  {
    // Student section always has 1 row
    return 1;
  }
  
  public Object getValueAt(int row, int column)
  {
    // Student section always has 1 row
    if (row > 0)
      return "";
    
    // Values come from the arrays filled in the constructor, not from the live section.
    return values[column];
  }
  
  public boolean isCellEditable(int row, int col)
  {
    // No cell is editable; a double-click in SectionFrame goes to editCell, which submits code
    // instead.
    return false;
  }
  
  public void setValueAt(Object value, int row, int col)
  {
  }

  public JMenuBar getMenuBar(JMenuItem closeItem)
  {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu;

    // File menu.
    menu = new JMenu("File");
    menu.add(closeItem);
    menuBar.add(menu);
    
    // Edit menu
    menu = new JMenu("Edit");
    
    JMenuItem viewItem = new JMenuItem("View Comments");
    viewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        viewComments();
      }});
    menu.add(viewItem);
    
    JMenuItem submitItem = new JMenuItem("Submit");
    submitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Submit and a table double-click both lead to editCell, which opens the submission
        // dialog.
        editCell();
      }});
    menu.add(submitItem);    
    
    menuBar.add(menu);
    
    return menuBar;
  }
  
  public boolean isAltered()
  {
    // Student section can't be altered.
    return false;
  }
  
  public int getNumUsers()
  {
    return 1;
  }
  
  private transient JTable table = null;
  public void setTable(JTable table)
  { this.table = table; }
  
  public ClassSection getClassSection()
  { return section; }
  
  public void editCell()
  {
    // Table column i maps to section column i because the headers were copied in section order.
    int column = table.getSelectedColumn();
    if (column < 0)
    {
      JOptionPane.showMessageDialog(table, "You have to selected the cell for the assignment you want to submit.");
      return;
    }
    
    try {
      RemoteCode code = section.getRemoteCode(user, column);
      
      Container parent = table.getParent();
      // Walks up the containers, through the viewport and scroll pane, to the enclosing Frame that
      // StudentSubmitDialog needs as its owner; if no Frame is found, no dialog appears.
      while (parent != null && !(parent instanceof Frame))
        parent = parent.getParent();
      
      if (parent != null)
      {
        StudentSubmitDialog ssd = new StudentSubmitDialog((Frame)parent, code);
        ssd.show();
      }
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException getting the server version of the code.");
      e.printStackTrace();
    }
  }
  
  public void editColumn()
  {
  }
  
  private void viewComments()
  {
    int column = table.getSelectedColumn();
    if (column < 0)
    {
      JOptionPane.showMessageDialog(table, "You have to selected the cell for the assignment you want to submit.");
      return;
    }
    
    try {
      // The note is fetched for this user and the selected column index.
      String note = section.getNote(user, column);
      (new ViewNoteFrame(note)).show();
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(table, "There was a RemoteException getting the server version of the code.");
      e.printStackTrace();
    }
  }

  /**
   * The row is ignored because the only row is this user.
   */
  public String getStudentName(int row)
  { return user.getFullName(); }

  public UserObject getStudent(int row)
  { return user; }  
  
  public void save() 
  { }
}
