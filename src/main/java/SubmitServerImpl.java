/*
 * Starts the remote submission server and blocks until an operator dismisses a dialog. The
 * constructor reads the command-line options in two passes: first the user database file, then the
 * section database file. The user database must exist before the section database, because the
 * section database is built with it. main binds the exported object under the name SubmitServer in
 * the registry on localhost port 1099. Clients get both databases through the two getters.
 */
import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JOptionPane;

public class SubmitServerImpl extends 
    UnicastRemoteObject 
    implements SubmitServer {

    /**
     * Any binding failure ends the process with status 1 before the stop dialog appears.
     */
    public static void main(String[] args) {
	try {
	    SubmitServerImpl s = new SubmitServerImpl(args);
	    System.out.println("About to bind.");
	    Naming.rebind("//localhost:1099/SubmitServer", s);
	} catch (AccessException e) {
	    System.out.println("The rebind operation was not permitted.");
	    e.printStackTrace();
	    System.exit(1);
	} catch (MalformedURLException e) {
	    System.out.println ("The name " + args[0] + " is not a valid URL for lookup.");
	    e.printStackTrace();
	    System.exit(1);
	} catch (RemoteException e) {
	    System.out.println ("Couldn't connect to the specified registry.");
	    e.printStackTrace();
	    System.exit(1);
	}
	//Keep the server running until the dialog is dismissed.
	JOptionPane.showInputDialog("Click to stop the server.");
	// Exiting here ends the process, and the remote object stops answering calls.
	System.exit(0);
    }
    
    /**
     * Creates the databases named by the command-line options.
     */
    public SubmitServerImpl(String[] args) throws RemoteException {
	//Read in the user database and any command-line options.
	for (int i=0;i<args.length;i++) {
	    // -help prints usage and exits before any database is built, wherever it appears in the
	    // arguments.
	    if (args[i].equals("-help")) {
		System.out.println("Usage: SubmitServerImpl [options]");
		System.out.println("  -help : Prints this screen.");
		System.out.println("  -userfile filename: "  +
				   "Specify the name of the user file.  " +
				   "User.bin is default.");
		System.out.println("  -sectionfile filename : " +
				   "Specify the name of the section file.  " +
				   "Section.bin is default.");
		System.exit(0);
	    } else if (args[i].equals("-userfile") && i + 1 < args.length) {
		// Skips past the file name so it is not read as an option. A -userfile given as the last
		// argument fails the bound check and is ignored. When -userfile appears more than once,
		// the last one wins.
		i++;
		udi = new UserDatabaseImpl(args[i]);
	    }
	}
	if (udi == null) 
	    udi = new UserDatabaseImpl("User.bin");

	// This second pass runs after udi is set, because SectionDatabaseImpl takes the user database.
	for (int i=0;i<args.length;i++) 
	    if (args[i].equals("-sectionfile") && i + 1 < args.length) {
		i++;
		sdi = new SectionDatabaseImpl(args[i],udi);
	    }
	if (sdi==null) 
	    sdi = new SectionDatabaseImpl("Section.bin",udi);
    }

    /**
     * Permits access to the UserDatabase on this server.
     * @return UserDatabase
     */
    public UserDatabase getUserDatabase() throws RemoteException {
	// Non-null once the constructor has finished, since a default file is used when no option is
	// given.
	return udi;
    }

    /**
     * Permits access to the SectionDatabase on this server.
     * @return SectionDatabase
     */
    public SectionDatabase getSectionDatabase() throws RemoteException {
	return sdi;
    }

    private UserDatabaseImpl udi = null;
    private SectionDatabaseImpl sdi = null;
}
