/*
 * Swing form that takes five fields, joins them with ClassSectionImpl.compileName into a section
 * name, and asks the SectionDatabase to create that section for the given user. Create checks the
 * form, reports the result in a dialog and closes the window only on success; Cancel closes it
 * without any server call. A RemoteException keeps the window open so the instructor can change
 * the fields and try again.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks an instructor for the parts of a new section's name and has the section database create
 * the section.
 */
public class CreateSectionFrame extends JFrame
{
  private UserObject user;
  private SectionDatabase sectionDatabase;
  private JTextField yearField;
  private JTextField semesterField;
  private JTextField departmentField;
  private JTextField sectionField;
  private JTextField courseField;
  
  public CreateSectionFrame(UserObject user, SectionDatabase sectionDatabase)
  {
    super("Add Section");
    this.user = user;
    this.sectionDatabase = sectionDatabase;
    
    getContentPane().setLayout(new BorderLayout());
    // Both grids have five rows, so each label sits level with its field.
    JPanel labels = new JPanel(new GridLayout(5, 1));
    JPanel fields = new JPanel(new GridLayout(5, 1));
    labels.add(new JLabel("Year"));
    yearField = new JTextField();
    fields.add(yearField);
    labels.add(new JLabel("Semester"));
    semesterField = new JTextField();
    fields.add(semesterField);
    labels.add(new JLabel("Department"));
    departmentField = new JTextField();
    fields.add(departmentField);
    labels.add(new JLabel("Section Letter"));
    sectionField = new JTextField();
    fields.add(sectionField);
    labels.add(new JLabel("Course Name"));
    courseField = new JTextField();
    fields.add(courseField);
    getContentPane().add("West", labels);
    getContentPane().add("Center", fields);
    
    JPanel buttons = new JPanel(new GridLayout(1, 2));
    JButton create = new JButton("Create");
    create.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        createSection();
      }});
    buttons.add(create);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Hidden and then disposed, so the window is not reused.
        hide();
        dispose();
      }});
    buttons.add(cancel);
    getContentPane().add("South", buttons);
    
    setSize(300, 200);
  }
  
  private void createSection()
  {
    // Only the section letter is checked, because charAt(0) below needs at least one character;
    // the other fields may be empty.
    if (sectionField.getText().length() < 1)
    {
      JOptionPane.showMessageDialog(this, "You must give a section letter.");
      return;
    }
    
    // Only the first character of the section field is used, so "B2" gives the letter 'B'.
    String name = ClassSectionImpl.compileName(yearField.getText(), semesterField.getText(),
      departmentField.getText(), sectionField.getText().charAt(0), courseField.getText());
    try {
      // A null result is read as the user lacking the right to create sections, and the window
      // stays open.
      if (sectionDatabase.createSection(user, name) == null)
      {
        JOptionPane.showMessageDialog(this, "Only instructors can create sections.");
        return;
      }
      JOptionPane.showMessageDialog(this, "Section " + name + " was created.");
      hide();
      dispose();
    } catch (RemoteException e)
    {
      // The server's own message, such as a name already taken, is the cause.
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      JOptionPane.showMessageDialog(this, "Could not create the section: " + cause.getMessage());
      e.printStackTrace();
    }
  }
}
