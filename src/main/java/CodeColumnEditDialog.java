import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** This is a dialog for changing a whole bunch
  * of values in a code column at once.
  */
public class CodeColumnEditDialog extends JDialog
{
	/** Constructs this dialog around the given column. */
	public CodeColumnEditDialog(Frame frame, PassedCodeColumn col)
	{
		super(frame, "Code Properties Editing", true);
		
		// remember the column
		column = col;
		
		setupGUI();
	}
	
	/** Returns the new column name. */
	public String getName()
	{
		return nameField.getText();
	}
	
	/** Returns the run command. */
	public String getRunCommand()
	{
		return runField.getText();
	}
	
	/** Returns the compile command. */
	public String getCompileCommand()
	{
		return compileField.getText();
	}
	
	/** Sets up all the other components of the GUI. */
	private void setupGUI()
	{
		this.addWindowListener(new WindowAdapter()
		  {
		  	public void windowClosing(WindowEvent evt)
			{
				hide();
				dispose();
			}
		  });
		
		this.getContentPane().setLayout(new BorderLayout());
		
		// make a panel for the labels
		JPanel leftPanel = new JPanel(new GridLayout(6, 1));
		JPanel rightPanel = new JPanel(new GridLayout(6, 1));
		
		// make the label and edit field for the column name
		nameField = new JTextField(column.getName());
		nameField.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent evt) { }
				public void focusLost(FocusEvent evt) { nameChanged(); }
			});
		
		leftPanel.add(new JLabel("Column Name"));
		rightPanel.add(nameField);
		
		oldName = nameField.getText();
		
		try
		{
			// make the run command fields
			runField = new JTextField(column.getRemoteColumn().getRunCommand());
			runField.addFocusListener(new FocusListener()
				{
					public void focusGained(FocusEvent evt) { }
					public void focusLost(FocusEvent evt) { runChanged(); }
				});
			leftPanel.add(new JLabel("Run Command"));
			rightPanel.add(runField);
			
			oldRun = runField.getText();
			
			// compile command fields
			compileField = new JTextField(column.getRemoteColumn().getCompileCommand());
			compileField.addFocusListener(new FocusListener()
				{
					public void focusGained(FocusEvent evt) { }
					public void focusLost(FocusEvent evt) { compileChanged(); }
				});
			leftPanel.add(new JLabel("Compile Command"));
			rightPanel.add(compileField);
			
			oldCompile = compileField.getText();
			
			// make a combo box of test names.
			testComboBox = new JComboBox(column.getRemoteColumn().getTestNames());
			leftPanel.add(new JLabel("Select Test"));
			rightPanel.add(testComboBox);
			
			// make a button to remove the selected test
			leftPanel.add(new JLabel(""));
			JButton removeTestButton = new JButton("Remove Test");
			removeTestButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						removeTest();
					}
				});
			rightPanel.add(removeTestButton);
			
			// make a button to add new tests.
			leftPanel.add(new JLabel(""));
			JButton addTestButton = new JButton("Add Test");
			addTestButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						addTest();
					}
				});
			rightPanel.add(addTestButton);
		}
		catch (RemoteException re) { }
		
		this.getContentPane().add("West", leftPanel);
		this.getContentPane().add("Center", rightPanel);
		
		// set up a small region for buttons to
		// press to get the jobs done.
		JPanel southPanel = new JPanel(new GridLayout(2,1));
		JButton transButton = new JButton("Transfer Files");
		transButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					uploadFile();
				}
			});
		
		southPanel.add(transButton);
		
		JButton doneButton = new JButton("Done");
		doneButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					hide();
					dispose();
				}
			});
		
		southPanel.add(doneButton);
		
		this.getContentPane().add("South", southPanel);
		
		this.setSize(400, 400);
	}
	
	/** Uploads the file to be saved on the server. */
	private void uploadFile()
	{
		JFileChooser chooser = new JFileChooser();
		
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				TransferFile tf = TransferFile.createTransferFile(chooser.getSelectedFiles());
				
				column.getRemoteColumn().uploadFile(tf);
			}
			catch (RemoteException re)
			{
				JOptionPane.showMessageDialog(this,
					"There was a RemoteException trying to send the file.");
					re.printStackTrace();
			}
			catch (IOException ioe)
			{
				JOptionPane.showMessageDialog(this,
					"There was an IOException trying to read the file.");
				ioe.printStackTrace();
			}
		}
	}
	
	/** When the name is changed, this tells the remote cell
	  * about the change.
	  */
	private void nameChanged()
	{
		if (!oldName.equals(nameField.getText()))
		{
			oldName = nameField.getText();
			
			try
			{
				column.getRemoteColumn().setName(oldName);
			}
			catch (RemoteException re)
			{
				JOptionPane.showMessageDialog(this,
					"There was a RemoteException trying to change the name.");
				re.printStackTrace();
			}
		}
	}
	
	/** When the run command is changed, this tells the remote cell
	  * about the change.
	  */
	private void runChanged()
	{
		if (!oldRun.equals(runField.getText()))
		{
			oldRun = runField.getText();
			
			try
			{
				column.getRemoteColumn().setRunCommand(oldRun);
			}
			catch (RemoteException re)
			{					
				JOptionPane.showMessageDialog(this,
					"There was a RemoteException trying to change the run command.");
				re.printStackTrace();					
			}
		}
	}
	
	/** When the compile command is changed, this tells the remote cell
	  * about the change.
	  */
	private void compileChanged()
	{
		if (!oldCompile.equals(compileField.getText()))
		{
			oldCompile = compileField.getText();
			
			try
			{
				column.getRemoteColumn().setCompileCommand(oldCompile);
			}
			catch (RemoteException re)
			{					
				JOptionPane.showMessageDialog(this, "There was a " +
					"RemoteException trying to change the compile command.");
				re.printStackTrace();
			}
		}
	}
	
	/** Will eventually add a test to the code. */
	private void addTest()
	{
		
	}
	
	/** Will eventually remove the selected test. */
	private void removeTest()
	{
		// TO-BE IMPLEMENTED
	}
	
	/** The column that we're editing. */
	private PassedCodeColumn column;
	
	/** Field holding the name of the column. */
	private JTextField nameField;
	
	/** Field holding the run command. */
	private JTextField runField;
	
	/** Field holding the compile command. */
	private JTextField compileField;
	
	/** ComboBox of current test names. */
	private JComboBox testComboBox;
	
	/** The old name, used to track changes. */
	private String oldName;
	
	/** The old run command, used to track changes.. */
	private String oldRun;
	
	/** The old compile command, used to track changes. */
	private String oldCompile;
}
