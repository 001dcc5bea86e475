/*
 * Provides a Swing window in which an instructor looks up a user by name or number, loads one
 * match into an edit form, and sends single-field changes, deletions and new accounts to the user
 * database through remote calls. The loaded user lives in currentEdit. setCurrent is the only
 * method that sets it, and it also refreshes the number label and text fields, so every user
 * handed back by the database passes through it. Each Change button compares the form with
 * currentEdit before it calls the database. A RemoteException from any call shows a dialog and
 * leaves currentEdit as it was.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EditUserFrame extends JFrame {
	
    private UserObject editor;		//LoginUser who is editing the users.
    private UserObject currentEdit;	//UserObject the editing is currently on.
    private UserDatabase database;	//Database to perform the editing on.
    
    /**
     * Read only by search; a blank field skips that lookup entirely.
     */
    private JTextField numberLookupField;
    private JTextField nameLookupField;
    /**
     * Shows "None" while nothing is loaded; the number is displayed here but is never editable in
     * this form.
     */
    private JLabel     numberLabel;
    private JTextField nameField;
    private JTextField fullNameField;
    private JPasswordField passwordField;
    
	public EditUserFrame(UserObject editor, UserDatabase db) {
		// For any other editor the constructor returns before storing editor or database and
		// before building components, so the fields stay null and the frame has no content.
		if (!(editor instanceof InstructorUser)) return;
		this.editor = editor;
		database = db;
		
		setupGUI();
	}
	
	private void setupGUI() {
	    // Closing from the title bar does the same as the Done button: the frame is hidden, then
	    // disposed.
	    this.addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent evt) {
	            hide();
	            dispose();
	        }
	    });
	    
	    //Main pane
        getContentPane().setLayout(new BorderLayout());
        
        //Setup the lookup panel.
        JPanel lookupLabels = new JPanel(new GridLayout(2,1));
        // Labels and fields go in separate two-row grids, added in the same order, so each label
        // lines up beside its field.
        JPanel lookupFields = new JPanel(new GridLayout(2,1));
        lookupLabels.add(new JLabel("Search Name"));
        nameLookupField = new JTextField();
        lookupFields.add(nameLookupField);
        lookupLabels.add(new JLabel("Search Number"));
        numberLookupField = new JTextField();
        lookupFields.add(numberLookupField);
        JPanel lookup = new JPanel(new BorderLayout());
        JButton lookupButton = new JButton("Search");
        lookupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                search();
            }
        });
        // BorderLayout string constraints put the button on the right and the labels on the left,
        // and the fields take the remaining center width.
        lookup.add("East", lookupButton);
        lookup.add("West", lookupLabels);
        lookup.add("Center", lookupFields);
        getContentPane().add("North", lookup);
        
        //Setup the edit panel.
        JPanel editLeft = new JPanel(new GridLayout(4, 1));
        JPanel editCenter = new JPanel(new GridLayout(4, 1));
        JPanel editRight = new JPanel(new GridLayout(4, 1));
        editLeft.add(new JLabel("Cur Number"));
        numberLabel = new JLabel("None");
        editCenter.add(numberLabel);
        // This empty label fills the first row of the right-hand grid, so the three Change buttons
        // line up with the Name, Full Name and Password rows instead of moving up one row.
        editRight.add(new JLabel());
        editLeft.add(new JLabel("Name"));
        nameField = new JTextField();
        editCenter.add(nameField);
        JButton nameButton = new JButton("Change");
        nameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeName();
            }
        });
        editRight.add(nameButton);
        editLeft.add(new JLabel("Full Name"));
        fullNameField = new JTextField();
        editCenter.add(fullNameField);
        JButton fullNameButton = new JButton("Change");
        fullNameButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		changeFullName();
        	}        	
        });
        editRight.add(fullNameButton);
        editLeft.add(new JLabel("Password"));
        passwordField = new JPasswordField();
        editCenter.add(passwordField);
        JButton passButton = new JButton("Change");
        passButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changePassword();
            }
        });
        editRight.add(passButton);
        JPanel edit = new JPanel(new BorderLayout());
        edit.add("East", editRight);
        edit.add("West", editLeft);
        edit.add("Center", editCenter);
        getContentPane().add("Center", edit);
        
        //Setup the bottom panel
        JPanel bottom = new JPanel(new GridLayout(4, 1));
        JButton deleteUser = new JButton("Delete Current User");
        deleteUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteCurrent();
            }
        });
        bottom.add(deleteUser);
        JButton addStudentUser = new JButton("Create New Student");
        addStudentUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createStudent();
            }
        });
        bottom.add(addStudentUser);
        JButton addInstructorUser = new JButton("Create New Instructor");
        addInstructorUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createInstructor();
            }
        });
        bottom.add(addInstructorUser);
        JButton done = new JButton("Done");
        done.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hide();
                dispose();
            }
        });
        bottom.add(done);
        getContentPane().add("South", bottom);
        
        //Use reasonable size for this much stuff.
        setSize(400, 300);
	}
	
	private void search() {
	    UserObject nameResult = null;
	    UserObject numResult = null;
	    // If a lookup throws a RemoteException, its result stays null and search still tries the
	    // other field.
	    if (nameLookupField.getText().length() > 0) {
		    try {
		    	nameResult = database.getUserByName(editor, nameLookupField.getText());
		    } catch (RemoteException re) {
		    	JOptionPane.showMessageDialog(this, "There was a RemoteException talking to the user database.");
		        re.printStackTrace();
		    }
	    }
	    if (numberLookupField.getText().length() > 0) {
		    try {
		    	numResult = database.getUserByNumber(editor, numberLookupField.getText());
		    } catch (RemoteException re) {
		    	JOptionPane.showMessageDialog(this, "There was a RemoteException talking to the user database.");
		        re.printStackTrace();
		    }
	    }
	    //make sure they aren't two different users.
	    if (nameResult != null && (numResult == null || nameResult.equals(numResult))) {
	        // A name match wins when the number lookup found nothing or found an equal user. For
	        // example, name finds A and number is blank, so A loads; name finds A and number finds
	        // B, so the mismatch dialog shows and currentEdit is unchanged.
	        setCurrent(nameResult);
	    } else if (nameResult != null) {
	    	JOptionPane.showMessageDialog(this, "The name and number don't match the same user.");
	    } else if (numResult != null) {
	        // Reached only when the name lookup found nothing, so the number result alone decides.
	        setCurrent(numResult);
	    } else {
	    	// Also shown when both search fields are blank, because neither lookup runs.
	    	JOptionPane.showMessageDialog(this, "There was no matching user.");
	    }
	}
	
	private void setCurrent(UserObject user) {
	    currentEdit = user;
	    // A null user clears the form; this happens after a deletion and whenever a create call
	    // returns null.
	    if (currentEdit == null) {
		    numberLabel.setText("None");
		    nameField.setText("");
		    fullNameField.setText("");
		    passwordField.setText("");
	    } else {
		    numberLabel.setText(user.getNumber());
		    nameField.setText(user.getName());
		    fullNameField.setText(user.getFullName());
		    // The password box is always cleared, so the stored password is never shown and the
		    // box only collects a new one.
		    passwordField.setText("");
	    }
	}
	
	private void changeName() {
	    //changes the name for currentEdit, making sure name box doesn't contain existing user's name, not empty.
	    if (currentEdit == null) return;
	    String newName = nameField.getText();
	    // An empty or unchanged name returns without contacting the database.
	    if (newName.length() < 1) return;
	    if (newName.equals(currentEdit.getName())) return;
	    UserObject user = null;
	    //Try to ask it to change the user in the database.
	    try {
	    	user = database.changeName(currentEdit, newName);
	    	// If changeName returns null, currentEdit stays as before while the field keeps the
	    	// typed text.
	    	if (user != null) setCurrent(user);
	    } catch (RemoteException re) {
	    	JOptionPane.showMessageDialog(this, "There was a RemoteException when telling the server to change the name.");
	        re.printStackTrace();
	    }
	}
	
	private void changeFullName() {
		//changes the fullname for currentEdit, making sure name box doesn't contain existing fullname, not empty.
		if (currentEdit == null) return;
		String newFullName = fullNameField.getText();
		if (newFullName.length() < 1) return;
		// The same guards as changeName apply: an empty or unchanged full name sends nothing.
		if (newFullName.equals(currentEdit.getFullName())) return;
		UserObject user = null;
		//Try to ask it to change the user in the database.
		try {
			user = database.changeFullName(currentEdit, newFullName);
			if (user != null) setCurrent(user);
		} catch (RemoteException re) {
			JOptionPane.showMessageDialog(this, "There was a RemoteException when telling the server to change the full name.");
			re.printStackTrace();
		}
	}
	
	private void changePassword() {
	    //changes the password for currentEdit, making sure it is an okay password.
	    if (currentEdit == null) return;
	    String newPassword = new String(passwordField.getPassword());	//Not as much security as it could be.
	    if (newPassword.length() < 1) return;
	    // If currentEdit already accepts the typed password, nothing is sent.
	    if (currentEdit.checkPassword(newPassword)) return;
	    UserObject user = null;
	    //Try to ask it to change the user in the database.
	    try {
	    	user = database.changePassword(currentEdit, newPassword);
	    	// A returned user goes through setCurrent, which also clears the password box.
	    	if (user != null) setCurrent(user);
	    } catch (RemoteException re) {
	    	JOptionPane.showMessageDialog(this, "There was a RemoteException when telling the server to change the name.");
	        re.printStackTrace();
	    }	    
	}
	
	private void deleteCurrent() {
	    //Deletes the current user.
	    if (currentEdit == null) return;
	    try {
	    	// The form is cleared only after deleteUser returns normally; if it throws, the user
	    	// stays loaded.
	    	database.deleteUser(currentEdit);
	    	setCurrent(null);
	    } catch (RemoteException re) {
	    	JOptionPane.showMessageDialog(this, "There was a RemoteException when trying to delete the user.");
	    	re.printStackTrace();
	    }
	}
	
	private void createStudent() {
	    //Create a student with a new number.
	    String number = JOptionPane.showInputDialog(this, "What is the number for the new user? (Blank to cancel.)");
	    // A null result means the dialog was cancelled and an empty result means nothing was
	    // typed; either way no user is created.
	    if (number == null || number.length() < 1) return;
	    // The typed number fills both middle constructor arguments; the first and last are empty
	    // strings.
	    UserObject user = new StudentUser("", number, number, "");
	    try {
	    	// currentEdit changes only with the user that the database returns. If createUser
	    	// throws, currentEdit and the form keep the previous user.
	    	setCurrent(database.createUser(user));
	    } catch (RemoteException re) {
	    	JOptionPane.showMessageDialog(this, "There was a RemoteException when trying to create the student.");
	    	re.printStackTrace();
	    }
	}
	
	private void createInstructor() {
	    //Create an instructor with a new number.
	    String number = JOptionPane.showInputDialog(this, "What is the number for the new user? (Blank to cancel.)");
	    if (number == null || number.length() < 1) return;
	    UserObject user = new InstructorUser("", number, number, "");
	    try {
	    	// The database result goes straight to setCurrent, so a null return clears the form,
	    	// just as in createStudent.
	    	setCurrent(database.createUser(user));
	    } catch (RemoteException re) {
	    	JOptionPane.showMessageDialog(this, "There was a RemoteException when trying to create the student.");
	    	re.printStackTrace();
	    }
	}
	
}
