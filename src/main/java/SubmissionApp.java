import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class SubmissionApp extends JApplet {
    /**
     * Entry point when this is run as an application.
     */
    public static void main(String args[]) {
	String url = "rmi://submit.example:1099/SubmitServer";
	if (args.length > 0) url = args[0];
	startGoing(url);
    }
    /**
     * Called when run as an applet.  Sets up GUI to
     * ask for server location and login.
     */
    public void init() {
	getContentPane().setLayout(new GridLayout(1,1));
	JButton b = new JButton("Login");
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    startGoing(getParameter("Server"));
		}
	    });
	getContentPane().add(b);
    }
    /**
     * Starts the SubmissionApp running in its own thread
     */
    public static void startGoing(final String url) {
	(new Thread(new Runnable() { 
		public void run() {
		    try {
			System.out.println("1");
			SubmitServer server = (SubmitServer) Naming.lookup(url);
			System.out.println("2");
			SubmissionApp submit = new SubmissionApp(server);
			System.out.println("3");
			submit.askForPassword();
			System.out.println("4");
			submit.startGUI();
			System.out.println("5");
		    } catch (NotBoundException e) {
			System.out.println("The name " + url + " is not currently bound.");
			e.printStackTrace();
		    } catch (AccessException e) {
			System.out.println("The lookup operation was not permitted.");
			e.printStackTrace();
		    } catch (MalformedURLException e) {
			System.out.println ("The name " + url + " is not a valid URL for lookup.");
			e.printStackTrace();
		    } catch (RemoteException e) {
			System.out.println ("Couldn't connect to the specified registry.");
			e.printStackTrace();
		    }
		}
	    })).start();
    }

    public SubmissionApp() throws RemoteException {
	System.out.println("Default constructor called.");
    }

    /**
     * Fetches the databases from the given server.
     * @param s SubmitServer to use for databases and coded for submission and running.
     */
    public SubmissionApp(SubmitServer s) throws RemoteException {
	server = s;
	try {
	    userDatabase = server.getUserDatabase();
	    sectionDatabase = server.getSectionDatabase();
	} catch (RemoteException re) {
	    System.out.println("Exception getting databases.");
	    re.printStackTrace();
	    throw re;
	}
	if (userDatabase == null) {
	    System.out.println("null user database returned.");
	    throw new RemoteException("null user database returned.");
	}
	if (sectionDatabase == null) {
	    System.out.println("null section database returned.");
	    throw new RemoteException("null section database returned.");
	}
    }
    
    /**
     * Asks for the student's username and password, offering to
     * create the user by student number if the name is unknown.
     */
    private void askForPassword() {
	uo = null;
	while (uo == null) {
	    LoginFrame lf = new LoginFrame("Enter your username and password.",
					   "Username",
					   "Password");
	    // Button code 1 ends the login.
	    if (lf.getButtonCode() == 1) {
		lf.done();
		return;
	    }
	    try {
		if (userDatabase.checkNameExists(lf.getFieldText())) {
		    uo = userDatabase.validateUser(lf.getFieldText(),lf.getPasswordText());
		    if (uo == null) {
			JOptionPane.showMessageDialog(lf, "Invalid Password.");
			lf.done();
		    }
		} else {
		    int n = JOptionPane.showConfirmDialog(lf,
							  "Username not found. Do you want to try to create this?",
							  "Create User?",
							  JOptionPane.YES_NO_OPTION);
		    lf.done();
		    if (n==JOptionPane.YES_OPTION) {
			//Must ask for student number
			LoginFrame lf2 = new LoginFrame("Enter your student number and password.",
							"Student Number",
							"Password");
			uo = userDatabase.validateByNumber(lf2.getFieldText(),lf2.getPasswordText());
			if (uo == null) {
			    JOptionPane.showMessageDialog(lf2, "You have not been added for any classes in the system.  Can not create user.");
			} else {
			    //Set the given name.
			    uo = userDatabase.changeName(uo,lf.getFieldText());
			}
			lf2.done();
		    }
		}
	    } catch (RemoteException re) {
		System.out.println("RemoteException while trying to do login.");
		re.printStackTrace();
		return;
	    } finally {
		if (lf != null) lf.done();
	    }
	}
    }

    /**
     * Brings up initial window
     */
    private void startGUI() {	
	if (uo == null)
	    return;
	SectionSelectionFrame ssf = new SectionSelectionFrame(uo,sectionDatabase);
	ssf.show();
    }

    private SubmitServer server = null;
    private UserDatabase userDatabase = null;
    private SectionDatabase sectionDatabase = null;
    private UserObject uo;
}
