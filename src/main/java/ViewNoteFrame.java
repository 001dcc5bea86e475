import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
   This represents a frame that shows a note.
*/   
public class ViewNoteFrame extends JFrame {
  /**
     Fills itself with the note in a scrollable text area.
     @param note The note.
  */
  public ViewNoteFrame(String note) {
    getContentPane().setLayout(new BorderLayout());
    JTextArea area = new JTextArea(note);
    area.setEditable(false);
    getContentPane().add("Center", new JScrollPane(area));
    JButton button = new JButton("Done");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	hide();
	dispose();
      }
    });
    getContentPane().add("South", button);
    setSize(300, 300);
  }
}
