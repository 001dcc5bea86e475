/*
 * Shows one class section as a Swing table for one user. The constructor titles the window with
 * the section name, then setupGUI asks the section for a SectionData model for this user. That
 * model backs the JTable, receives the table through setTable and builds the menu bar around the
 * Close item. A double-click runs the model's editCell, and a selection change shows the selected
 * row and its student name above the table. Close asks whether to save when the model reports
 * changes. main builds a sample section with two students and a numeric column, then opens it.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SectionFrame extends JFrame
{
  private ClassSection section;
  private SectionData data;
  private JTable table;
  private JLabel cellNameLabel;
  private UserObject user;
  
  public static void main(String[] args)
  {
    try {
    // Loads users from users.bin in the working directory and validates root with fixed
    // credentials so the sample section has an owner.
    UserDatabase users = new UserDatabaseImpl("users.bin");
    UserObject root = users.validateUser("root", "root");
    
    ClassSection section = new ClassSectionImpl(root, "TestSection", users);
    
    section.update(0, 0, new UserCell(new StudentUser("S1", "1", "passwd", "Student 1", 1)));
    section.update(1, 0, new UserCell(new StudentUser("S2", "2", "passwd", "Student 2", 2)));
    
    section.appendColumn(new NumericColumn.NumericColumnConstructor("Test Numeric"), 0);
    
    SectionFrame sectionWindow = new SectionFrame(section, root);
    // This runs after the constructor's setSize(400,200), so the sample window opens at 600x600.
    sectionWindow.setSize(600, 600);
    
    sectionWindow.show();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
  
  public SectionFrame(ClassSection section, UserObject user) throws RemoteException
  {
    super(section.getName());
    
    this.section = section;
    this.user = user;
    setupGUI();
  }
  
  private void setupGUI()
  {
    getContentPane().setLayout(new BorderLayout());

    try {
      // Selected students table 
      data = section.getData(user);
      // The model comes from the section for this user, so each user can get a different model
      // class and view.
      table = new JTable(data);
      table.setAutoCreateColumnsFromModel(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
        public void valueChanged(ListSelectionEvent e)
        {
          newSelection(e);
        }});
      table.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e)
        {
          mouseClickedOnTable(e);
        }});
      table.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e)
        {
          keyTypedOnTable(e);
        }});
      // Cells whose column class is NumericTableCell get NumberCellEditor; columns reporting other
      // classes keep the table's defaults.
      table.setDefaultEditor(NumericTableCell.class, new NumberCellEditor());
      
      // The model needs the table to read the current selection and to place its dialogs.
      data.setTable(table);
      
      JScrollPane tablePane = new JScrollPane(table);  
      getContentPane().add("Center", tablePane);
      
      cellNameLabel = new JLabel("");
      getContentPane().add("North", cellNameLabel);
      
    } catch (RemoteException e) {
      // On failure data, table and cellNameLabel stay null, so the window shows only this label
      // and gets no menu bar.
      getContentPane().add("Center", new JLabel("Couldn't get data from server."));
      e.printStackTrace();
    }

    JMenuItem closeItem = new JMenuItem("Close");
    closeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        close();
      }});    
    // The model builds the menu bar and places the Close item in it. Without data the window
    // only tells that, and closes from its title bar.
    if (data != null)
      setJMenuBar(data.getMenuBar(closeItem));    
    
    setSize(400,200);
  }

  /**
   * Only the Close item calls this, and that item is added only when data was built, so data is
   * not null here.
   */
  private void close()
  {
    // If section is altered, ask if they want to save first.
    if (data.isAltered())
    {
      int response = JOptionPane.showConfirmDialog(this, "Section not saved since last modification.  Save before closing?", "Save First?", JOptionPane.YES_NO_CANCEL_OPTION);
      // YES saves and then closes, NO closes without saving, CANCEL keeps the window open; closing
      // the dialog itself returns CLOSED_OPTION and also closes.
      if (response == JOptionPane.YES_OPTION)
      {
        data.save();
      } else if (response == JOptionPane.CANCEL_OPTION)
        return;
    }

    // dispose releases the window's native resources after it is hidden.
    hide();
    dispose();
  }
  
  private void editCell()
  {
    data.editCell();
  }
  
  private void editColumn()
  {
    data.editColumn();
  }
  
  private void newSelection(ListSelectionEvent e)
  {    
    // When the selection is cleared, getSelectedRow returns -1, so the label reads "[-1]" followed
    // by whatever getStudentName gives for -1.
    int row = table.getSelectedRow();
    cellNameLabel.setText("[" + row + "]" + data.getStudentName(row));    
  }
  
  private void mouseClickedOnTable(MouseEvent e)
  {
    // Only a click count of exactly 2 edits; a triple click reports 3 and does nothing.
    if (e.getClickCount() == 2)
      editCell();
  }
  
  private void keyTypedOnTable(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
    } else if (e.getKeyCode() == KeyEvent.VK_TAB)
    {
    }
  }
}
