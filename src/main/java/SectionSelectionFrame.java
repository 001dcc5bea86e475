/*
 * Main window after login. It lists the sections the user is associated with and opens the
 * selected one in a SectionFrame. It also lets the user change their password, and instructors get
 * extra menus to edit users, add sections and delete sections. The sections vector is fetched
 * together with the list names and kept parallel to them, so a list index picks the matching
 * ClassSection; updateSections refetches both together. If the first fetch fails, sectionList
 * stays null, the instructor menu is left out, and list actions report the failure in a dialog.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SectionSelectionFrame extends JFrame
{
  private UserObject user;
  private RemoteUserImpl ru;  
  private SectionDatabase sectionDatabase;
  private JList sectionList;
  /**
   * Parallel to the names shown in sectionList: index i of the list is sections.get(i).
   */
  private Vector sections;
  
  public SectionSelectionFrame(UserObject user, SectionDatabase sectionDatabase)
  {
    this.user = user;
    this.sectionDatabase = sectionDatabase;
    
    setupGUI();
  }
  
  private void setupGUI()
  {
    getContentPane().setLayout(new BorderLayout());
    
    try {
      // If this constructor throws, the catch below is reached before the list is built, so
      // sectionList stays null.
      ru = new RemoteUserImpl(user);
      
      sections = sectionDatabase.getSections(user);
      // Names are copied in the server's order so that list indexes line up with the sections
      // vector.
      String[] sectionNames = new String[sections.size()];
      for (int i = 0; i < sectionNames.length; i++)
        sectionNames[i] = ((ClassSection)sections.get(i)).getName();
      
      sectionList = new JList(sectionNames);
      sectionList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e)
        {
          if (e.getClickCount() == 2)
          {
            viewSection();
          }
        }});
      getContentPane().add("Center", sectionList);
      
      JButton viewSection = new JButton("View Section");
      viewSection.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          viewSection();
        }
      });
      getContentPane().add("South", viewSection);
      
    } catch (RemoteException e) {
      System.out.println("For an unknown reason a Remote Exception was thrown creating the student data frame.");
      e.printStackTrace();
    }
    
    JMenuBar menuBar = new JMenuBar();
    
    // File Menu
    JMenu menu = new JMenu("File");
    
    JMenuItem viewSectionItem = new JMenuItem("View Section");
    viewSectionItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        viewSection();
      }});
    menu.add(viewSectionItem);
    
    JMenuItem updateItem = new JMenuItem("Update Sections");
    updateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        updateSections();
      }});
    menu.add(updateItem);
    
    JMenuItem changePasswordItem = new JMenuItem("Change Password");
    changePasswordItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        changePassword();
      }});
    menu.add(changePasswordItem);
    
    menu.addSeparator();
    
    JMenuItem close = new JMenuItem("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        hide();
        dispose();
      }});
    menu.add(close);
    
    menuBar.add(menu);
    
    // Instructor Menu    
    if ((user instanceof InstructorUser) && sectionList != null)
    {
      menu = new JMenu("Instructor Options");
      
      JMenuItem userEditor = new JMenuItem("Edit Users");
      userEditor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          editUsers();
        }});
      menu.add(userEditor);
      
      JMenuItem createSection = new JMenuItem("Add Section");
      createSection.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        { createSection(); }});
      menu.add(createSection);
      
      JMenuItem deleteSection = new JMenuItem("Delete Section");
      deleteSection.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          deleteSection();
        }});
      menu.add(deleteSection);
      
      menuBar.add(menu);
    }
    
    // The File menu is always present; its View and Update items check for a null list themselves.
    setJMenuBar(menuBar);
    
    setSize(300, 300);
  }
  
  private void viewSection()
  {
    if (sectionList == null)
    {
      // Reached when the initial fetch failed and sectionList was never created.
      JOptionPane.showMessageDialog(this, "What not able to create list of sections.  Nothing to view.");
      return;
    }
    
    if (sectionList.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "You must select a section to view.");
      return;
    }
      
    try {
      // The selected index is valid for sections because both are rebuilt together in setupGUI and
      // updateSections.
      SectionFrame sectionFrame = new SectionFrame((ClassSection)sections.get(sectionList.getSelectedIndex()), user);
      sectionFrame.show();
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(this, "There was a RemoteException trying to bring up the section display.");
      e.printStackTrace();
    }
  }
  
  private void updateSections()
  {
    if (sectionList == null)
    {
      JOptionPane.showMessageDialog(this, "What not able to create list of sections.  Nothing to update.");
      return;
    }
    
    // Replace sections vector with a fresh one (perhaps should inspect for
    // changes the way the JTable stuff does).
    try {
      // A failed fetch here throws before the assignment, so the old vector and the old names stay
      // paired.
      sections = sectionDatabase.getSections(user);
      
      String[] sectionNames = new String[sections.size()];
      for (int i = 0; i < sectionNames.length; i++)
        sectionNames[i] = ((ClassSection)sections.get(i)).getName();
      
      // Setting new data replaces the list model and clears the selection, so the user must pick a
      // section again.
      sectionList.setListData(sectionNames);
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(this, "Couldn't get the list of sections from the server.");
      e.printStackTrace();
    }
  }
  
  private void changePassword()
  {
    String oldPassword = JOptionPane.showInputDialog(this, "Enter your old password.");
    // Cancel gives null and ends the change.
    if (oldPassword == null)
      return;
    // The old password is checked on the local UserObject, without calling the server.
    if (!user.checkPassword(oldPassword))
    {
      JOptionPane.showMessageDialog(this, "Incorrect password provided.");
      return;
    }
    
    String newPassword = JOptionPane.showInputDialog(this, "Enter your new password.");
    if (newPassword == null)
      return;
    // Cancelling the confirmation dialog returns null, and equals(null) is false, so the user sees
    // "Passwords did not match." and nothing changes.
    if (!newPassword.equals(JOptionPane.showInputDialog(this, "re-enter your new password. (For verification.)")))
    {
      JOptionPane.showMessageDialog(this, "Passwords did not match.");
      return;
    }
    
    try {
      // The server validates the user before it hands out the user database that performs the
      // change.
      sectionDatabase.getUserDatabase(user).changePassword(user, newPassword);
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(this, "RemoteException occured trying to change the password.");
      e.printStackTrace();
      return;
    }
  }
  
  private void editUsers()
  {
    try {
    // The user editor gets the server's user database only after this user passes validation.
    EditUserFrame euf = new EditUserFrame(user, sectionDatabase.getUserDatabase(user));
    euf.show();
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(this, "RemoteException occured trying to get user database.");
      e.printStackTrace();
    }
  }
  
  /**
   * Creation happens in a separate frame; this window's list shows the new section only after
   * Update Sections.
   */
  private void createSection()
  {
    (new CreateSectionFrame(user, sectionDatabase)).show();
  }
  
  private void deleteSection()
  {
    if (sectionList == null)
    {
      JOptionPane.showMessageDialog(this, "What not able to create list of sections.  Nothing to delete.");
      return;
    }
    
    if (sectionList.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this, "You must select a section to delete.");
      return;
    }
    
    // The selected value is a String because the list is built from an array of section names.
    int choice = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete section " + sectionList.getSelectedValue() + "?", "Delete Confirmation", JOptionPane.YES_NO_OPTION);
    if (choice == JOptionPane.YES_OPTION)
    {
      try {
        // The server ignores the request when the user is not an instructor or is not an owner,
        // and the list is not refreshed here; Update Sections reloads it.
        sectionDatabase.removeSection(user, (String)sectionList.getSelectedValue());
      } catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(this, "There was a RemoteException trying to remove the section.");
        e.printStackTrace();
      }
    }
  }
}
