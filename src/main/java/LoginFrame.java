import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a name or number and a password. The constructor shows the window and returns once OK
 * or Cancel is pressed or the window is closed; done() then gets rid of it.
 */
public class LoginFrame extends JDialog {

    public LoginFrame(String message, String fieldLabel, String passwordLabel) {
	super((Frame) null, "Login", true);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add("North", new JLabel(message));
	JPanel labels = new JPanel(new GridLayout(2,1));
	JPanel fields = new JPanel(new GridLayout(2,1));
	labels.add(new JLabel(fieldLabel));
	field = new JTextField(15);
	fields.add(field);
	labels.add(new JLabel(passwordLabel));
	password = new JPasswordField(15);
	fields.add(password);
	getContentPane().add("West", labels);
	getContentPane().add("Center", fields);
	JPanel buttons = new JPanel(new GridLayout(1,2));
	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    buttonCode = 0;
		    hide();
		}
	    });
	buttons.add(ok);
	JButton cancel = new JButton("Cancel");
	cancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    hide();
		}
	    });
	buttons.add(cancel);
	getContentPane().add("South", buttons);
	getRootPane().setDefaultButton(ok);
	pack();
	setLocationRelativeTo(null);
	// Modal: returns when a button hides the window.
	show();
    }

    /**
     * 0 for OK, 1 for Cancel or a closed window.
     */
    public int getButtonCode() {
	return buttonCode;
    }

    public String getFieldText() {
	return field.getText();
    }

    public String getPasswordText() {
	return new String(password.getPassword());
    }

    public void done() {
	hide();
	dispose();
    }

    private JTextField field;
    private JPasswordField password;
    private int buttonCode = 1;
}
