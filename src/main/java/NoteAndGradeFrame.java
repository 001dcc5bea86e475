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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
   This represents a frame where the grade and the note of a cell are edited.
   OK sends what was changed through the cell.
*/
public class NoteAndGradeFrame extends JFrame {
  private TableCell cell;
  private JTextField gradeField = null;
  private String oldGrade;
  private JTextArea noteArea;

  public NoteAndGradeFrame(TableCell cell, String studentName) {
    this(cell, studentName, true);
  }

  /**
     Fills itself with the student's name, the grade when it is editable, and the note.
     @param cell The cell to edit.
     @param studentName The name shown above the grade.
     @param gradeEditable Whether the grade is shown and can be changed.
  */
  public NoteAndGradeFrame(TableCell cell, String studentName, boolean gradeEditable) {
    super(studentName);
    this.cell = cell;
    getContentPane().setLayout(new BorderLayout());
    JPanel top = new JPanel(new GridLayout(0, 1));
    top.add(new JLabel(studentName));
    if (gradeEditable) {
      JPanel gradePanel = new JPanel(new BorderLayout());
      gradePanel.add("West", new JLabel("Grade "));
      oldGrade = cell.isNumeric() ? Double.toString(cell.getGrade()) : "";
      gradeField = new JTextField(oldGrade);
      gradePanel.add("Center", gradeField);
      top.add(gradePanel);
    }
    top.add(new JLabel("Note"));
    getContentPane().add("North", top);
    noteArea = new JTextArea(cell.getNote());
    getContentPane().add("Center", new JScrollPane(noteArea));
    JPanel buttons = new JPanel(new GridLayout(1, 2));
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	ok();
      }
    });
    buttons.add(ok);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	hide();
	dispose();
      }
    });
    buttons.add(cancel);
    getContentPane().add("South", buttons);
    setSize(300, 300);
  }

  private void ok() {
    try {
      if (gradeField != null && !gradeField.getText().equals(oldGrade)) {
	double grade;
	try {
	  grade = Double.parseDouble(gradeField.getText());
	} catch (NumberFormatException e) {
	  JOptionPane.showMessageDialog(this, "The grade must be a number.");
	  return;
	}
	cell.setGrade(grade);
      }
      if (!noteArea.getText().equals(cell.getNote())) {
	cell.setNote(noteArea.getText());
	// Redraws the table, which marks the section as changed.
	cell.getPassedColumn().getSectionData().fireTableDataChanged();
      }
    } catch (RemoteException e) {
      JOptionPane.showMessageDialog(this, "There was a RemoteException sending the changes to the server.");
      e.printStackTrace();
      return;
    }
    hide();
    dispose();
  }
}
