import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

/** The implementation of the class section.
  */
public class ClassSectionImpl extends UnicastRemoteObject
								implements ClassSection
{
	/** Constructs a file name from the given components.
	  */
	static public String compileName(String year, String semester,
							String department, char section,
							String name)
	{
		return year + semester + "-" + department + "-" + section + name;
	}
	
	/** Constructs a ClassSection with a given name that
	  * takes in user data from the given user database.
	  */
	public ClassSectionImpl(UserObject ownerRepresentation, String name,
							UserDatabase udb) throws RemoteException
	{
		// set the name
		this.name = name;
		
		//  make a place to hold our column objects
		columns = new Vector();
		
		// make sure the current user is made aware of his ownership
		// of this new course
		try
		{
			columns.add(new UserColumn(this, ownerRepresentation));
		}
		catch (RemoteException re)
		{
			System.err.println("Somehow got a remote exception constructing a UserColumn.");
			re.printStackTrace();
		}
		
		// keep track of the user database
		userDB = udb;
		
		// make a directory to hold the class section data
		dir = new File(name);
		
		dir.mkdir();
		
		// save the initial data
		save();
	}
	
	/** Constructs a ClassSection using the data in the
	  * save location associated with the given name.
	  */
	public ClassSectionImpl(String name, UserDatabase udb)
						throws RemoteException, IOException
	{
		// set the name
		this.name = name;
		
		// make a list to hold our columns
		columns = new Vector();
		
		// keep track of the database
		userDB = udb;
		
		// set up the directory for the data
		dir = new File(name);
		
		try
		{
			// get the index file for the data
			FileInputStream fin = new FileInputStream(new File(dir, "SectionData.txt"));
			
			int error = 1;
			while (error != 0)
			{
				String type;
				String colName;
				SectionColumn col = null;
				
				type = TextIO.readString(fin);
				
				if (type.length() <= 0)
					error = 0;
				
				colName = TextIO.readLine(fin);
				
				if (colName.length() <= 0)
					error = 0;
				
				if (type.equals("U"))
				{
					col = new UserColumn(this);
					((UserColumn)col).updateUserData();
				}
				else if (type.equals("C"))
					col = new CodeColumn(this, colName);
				else if (type.equals("N"))
					col = new NumericColumn(this, colName);
				else if (type.equals("F"))
					col = new FormulaColumn(this, colName);
				
				if (col != null)
					columns.add(col);
			}
			
			// say goodbye
			fin.close();
		}
		catch (IOException ioe)
		{
			throw new RemoteException("Exception trying to read the data.", ioe);
		}
	}
	
	/** Returns a code which relates the level of access the
	  * given user can have over the data in this section.
	  */
	public int rights(UserObject user) throws RemoteException
	{
		// see if this is the root user, which is hidden but
		// should be able to get into everything.
		if (user instanceof InstructorUser &&
			user.getKey() == 0 &&  user.getName().equals("root"))
			return IS_OWNER;
		
		if (getUserData().isOwner(user))
			return IS_OWNER;
		if (getUserData().isEditor(user))
			return IS_EDITOR;
		if (getUserData().isViewer(user))
			return IS_VIEWER;
		// made it this far... can't be anyone we know about
		return IS_NOT_ASSOCIATED;
	}
	
	/** Returns a SectionData object for the given user. */
	public SectionData getData(UserObject user) throws RemoteException
	{
		// determine the level of access that may be granted
		int can = rights(user);
		
		if (can >= IS_EDITOR)
			return new InstructorSectionData(this, user);
		else
			return new StudentSectionData(this, user);
	}
	
	/** Retrieves the name of this ClassSection. */
	public String getName() throws RemoteException
	{
		return name;
	}
	
	/** Returns the name of this section.
	  * Not thrown via RMI.
	  */
	public String toString()
	{
		return name;
	}
	
	/** Allows a student to submit their code for assessment. */
	public void submitAssignment(UserObject user, int assign, TransferFile code)
											throws RemoteException
	{
		getRemoteCode(user, assign).submitCode(code);
	}
	
	/** Sets the given data as the cell at the given row
	  * of the column with the given index.
	  */
	public void update(int row, int key,
					   GradeData gData)
					throws RemoteException
	{
		((SectionColumn)columns.get(key)).setCell(gData, row);
	}
	
	/** Returns the user columns so that we know who's in this class. */
	public UserColumn getUserData()
	{
		return (UserColumn)columns.get(USERCOLUMN);
	}
	
	/** Returns the number of columns in this table for the
	  * students to worry about.
	  */
	public int getNumColumns()
	{
		return columns.size();
	}
	
	/** Returns the column at the given index. */
	public SectionColumn getColumn(int i)
	{
		return (SectionColumn)columns.get(i);
	}
	
	/** Returns the UserDatabase object that we're using.
	  */
	public UserDatabase getUserDatabase() throws RemoteException
	{
		return userDB;
	}
	
	/** Returns the index of the row corresponding to the
	  * given user in each column.
	  */
	public int getRowForUser(UserObject user)
	{
		// just check the members of the user column until
		// we find one that matches
		for (int i = 0; i < getUserData().getNumRows(); i++)
			if (((UserCell)getUserData().getCell(i)).getUser().equals(user))
				return i;
		
		// out of luck
		return -1;
	}
	
	/** Takes the rearrangement and reports it out to all the
	  * columns of data that we have.
	  */
	public synchronized void reorderRows(int[] rearrangement)
	{
		for (int idx = 0; idx < columns.size(); idx++)
			getColumn(idx).reorderRows(rearrangement);
	}
	
	/** Inserts a new column built by the given constructor
	  * after the given location, or appends it at the end.
	  * Returns the passed table column of the new column.
	  */
	public PassedTableColumn appendColumn(ColumnConstructor builder,
							int location)
							throws RemoteException
	{
		SectionColumn newCol = builder.constructSectionColumn(this,
										getUserData().getNumRows());
		
		if (location >= columns.size() - 1)
			columns.add(newCol);
		else
			columns.add(location + 1, newCol);
		
		return newCol.makePassedTableColumn();
	}
	
	/** Removes the indicated column from the table.
	  * Can't remove the user column and shouldn't remove the
	  * last column but that should be handled on the
	  * client side (otherwise chaos ensues).
	  */
	public void deleteColumn(int index) throws RemoteException
	{
		if (index <= 0 || index >= columns.size())
			return;
		
		columns.remove(index);
	}
	
	/** Saves all the data associated with this ClassSection */
	public void save() throws RemoteException
	{
		try
		{
			// open the file that holds the index for the section data
			FileOutputStream fout = new FileOutputStream(new File(dir, "SectionData.txt"));
			
			// go through each of the columns and describe them
			for (int i = 0; i < columns.size(); i++)
			{
				SectionColumn col = getColumn(i);
				
				if (col instanceof UserColumn)
					TextIO.writeString("U ", fout);
				else if (col instanceof CodeColumn)
					TextIO.writeString("C ", fout);
				else if (col instanceof NumericColumn)
					TextIO.writeString("N ", fout);
				else if (col instanceof FormulaColumn)
					TextIO.writeString("F ", fout);
				
				TextIO.writeLine(col.getName(), fout);
				
				col.writeData(dir);
			}
			
			fout.close();
		}
		catch (IOException ioe)
		{
			throw new RemoteException("Exception trying to save the data.", ioe);
		}
	}
	
	/** Returns the internal file directory of the data. */
	public File getDirectory()
	{
		return dir;
	}
	
	/** Returns a remote code object for the given column
	  * index and user. If the column index is not a code
	  * column, we return null.
	  */
	public RemoteCode getRemoteCode(UserObject user, int column)
					throws RemoteException
	{
		SectionColumn sc = (SectionColumn)columns.get(column);
		
		if (sc instanceof CodeColumn)
			return (RemoteCode)sc.getCell(getRowForUser(user));
		else
			return null;
	}
	
	/** Returns a reference to the remote user column so that the
	  * callee can get a list of all the users in the section.
	  */
	public RemoteUserColumn getRemoteUserColumn() throws RemoteException
	{
		return getUserData();
	}
	
	/** Returns the note of the given user at the given column. */
	public String getNote(UserObject user, int column) throws RemoteException
	{
		return ((SectionColumn)columns.get(column)).getCell(
											getRowForUser(user)).getNote();
	}
	
	/** The constant for the column that holds user information. */
	private static final int USERCOLUMN = 0;
	
	/** The constant for a user that is trying to use the course who
	  * we are unaware of.
	  */
	public static final int IS_NOT_ASSOCIATED = 0;
	
	/** The constant for a user that owns the course. */
	public static final int IS_OWNER = 3;
	
	/** The constant for a user that can edit all the data. */
	public static final int IS_EDITOR = 2;
	
	/** The constant for a user that can view all the data. */
	public static final int IS_VIEWER = 1;
	
	/** The name of this particular ClassSection. */
	private String name;
	
	/** The columns of data associated with this section. */
	private List columns;
	
	/** The users registered with this ClassSection. */
	private List users;
	
	/** The database of users that we use. */
	private UserDatabase userDB;
	
	/** The directory containing the data. */
	private File dir;
}
