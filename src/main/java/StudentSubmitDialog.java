/*
 * Shows a modal dialog in which a student picks files or folders, sees them as a tree, and sends
 * them through the RemoteCode object for testing or for grading. selectFiles builds the
 * TransferFile tree kept in files. submitTest and submitCode send that tree and set submitted.
 * compile refuses to run until both files and submitted are set, then puts the returned text in
 * the message area. Choosing files again clears submitted, so each new selection has to be
 * submitted before it can be compiled.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class StudentSubmitDialog extends JDialog {

    /**
     * Opens an empty frame and shows the dialog with a null RemoteCode. Because the dialog is
     * modal, show() blocks until the dialog closes. Closing the frame ends the process.
     */
    public static void main(String[] args) {
	JFrame jf = new JFrame("Testing Code");
	jf.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
		    jf.hide();
		    jf.dispose();
		    System.exit(0);
		}
	    });
	jf.show();
	new StudentSubmitDialog(jf, null).show();
    }


    public StudentSubmitDialog(Frame f, RemoteCode code) {
	// The true argument makes the dialog modal. code is stored before setupGUI so the button
	// handlers can use it.
	super(f, "Submit and Test Code", true);
	this.code = code;
	setupGUI();
    }
    private void setupGUI() {
	addWindowListener( new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
		    hide();
		    dispose();
		}
	    });
	getContentPane().setLayout(new BorderLayout());
	JButton b = new JButton("Select Files");
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    selectFiles();
		}
	    });
	JButton st = new JButton("Submit for Test");
	st.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    submitTest();
		}
	    });
	JButton ct = new JButton("Compile Test");
	ct.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    compile();
		}
	    });
	JButton dt = new JButton("Run Default Tests");
	dt.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    defaultTest();
		}
	    });
	JButton st2 = new JButton("Run Specific Test");
	st2.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    specificTest();
		}
	    });
	JButton sc = new JButton("Submit for Grading");
	sc.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    submitCode();
		}
	    });
	// The six newlines give the message area an initial height of about seven lines.
	messages = new JTextArea("\n\n\n\n\n\n");
	messages.setEditable(false);
	JScrollPane js2 = new JScrollPane(messages);
	getContentPane().add("South", js2);
	codeTree = new JTree();
	JScrollPane js = new JScrollPane(codeTree);
	getContentPane().add("Center", js);
	// Seven rows hold the six buttons plus the test combo box, in the order they are added below.
	JPanel jp = new JPanel(new GridLayout(7,1));
	jp.add(b);
	jp.add(st);
	jp.add(ct);
	jp.add(dt);
	testSelection = new JComboBox();
	jp.add(testSelection);
	jp.add(st2);
	jp.add(sc);
	getContentPane().add("East", jp);
	setSize(500,500);
    }

    /**
     * One selected item goes through createTransferFileOfContents, so a selected folder's children
     * become the tree root rather than the folder itself. Several selected items become a single
     * collection. The tree model is replaced only when a non-null tree comes back.
     */
    private void selectFiles() {
	JFileChooser fc = new JFileChooser();
	fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	fc.setMultiSelectionEnabled(true);
	int returnVal = fc.showOpenDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    File[] f = fc.getSelectedFiles();
	    try { 
		if (f.length < 2) {
		    files = TransferFile.createTransferFileOfContents(f[0]);
		} else 
		    files = TransferFile.createTransferFile(f);
		if (files != null)
		    codeTree.setModel(new DefaultTreeModel(files));
	    } catch (IOException ioe) {
		JOptionPane.showMessageDialog(this,"There was an IOException trying to read the files.");
		ioe.printStackTrace();
	    }
	}
	// This runs even after a cancel or an IOException, so compile always needs a new submission
	// after this dialog is used.
	submitted = false;
    }
    /**
     * submitted becomes true only when the remote call returns normally. compiled is reset whether
     * or not the call succeeds.
     */
    private void submitTest() {
	if (files == null) {
	    JOptionPane.showMessageDialog(this, "You must select files to submit first.");
	    return;
	}
	try {
	    code.submitTestCode(files);
	    submitted = true;
	    JOptionPane.showMessageDialog(this, "The submission seems to have worked.");
	} catch (RemoteException re) {
	    JOptionPane.showMessageDialog(this, "There was an exception trying to submit the code.");
	    re.printStackTrace();
	}
	compiled = false;
    }
    /**
     * Both guards run before any remote call. The compile output string replaces the whole message
     * area.
     */
    private void compile() { 
	if (files == null) {
	    JOptionPane.showMessageDialog(this, "You must select files to submit first.");
	    return;
	}
	if (!submitted) {
	    JOptionPane.showMessageDialog(this, "You must submit your files for testing first.");
	    return;
	}
	try {
	    messages.setText(code.compileTest());
	    compiled = true;
	} catch (RemoteException re) {
	    JOptionPane.showMessageDialog(this, "There was an exception trying to submit the code.");
	    re.printStackTrace();
	}
    }
    private void defaultTest() {
	JOptionPane.showMessageDialog(this, "This has not been implemented yet.");
    }
    private void specificTest() {
	JOptionPane.showMessageDialog(this, "This has not been implemented yet.");
    }
    /**
     * A successful grading submission also sets submitted, which lets compile run afterwards.
     */
    private void submitCode() { 
	if (files == null) {
	    JOptionPane.showMessageDialog(this, "You must select files to submit first.");
	    return;
	}
	try {
	    code.submitCode(files);
	    submitted = true;
	    JOptionPane.showMessageDialog(this, "The submission seems to have worked.");
	} catch (RemoteException re) {
	    JOptionPane.showMessageDialog(this, "There was an exception trying to submit the code.");
	    re.printStackTrace();
	}
    }

    private RemoteCode code;
    /**
     * Holds the root built by selectFiles. It stays null until a selection yields a non-null tree,
     * and every submit or compile checks it first.
     */
    private TransferFile files;
    private JTree codeTree;
    private JComboBox testSelection;
    private JTextArea messages;
    private boolean submitted = false;
    private boolean compiled = false;
}
