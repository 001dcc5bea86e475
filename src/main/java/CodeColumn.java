import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

/** A column of the table that holds submitted
  * code along with the commands to compile and run it.
  */
public class CodeColumn extends UnicastRemoteObject
			implements RemoteCodeColumn, SectionColumn
{
	/** Constructor which takes in a name for the column. */
	public CodeColumn(ClassSectionImpl sect, String name, int rows)
			throws RemoteException
	{
		section = sect;
		
		// set the name of the column
		this.name = name;
		
		// set the compile and run commands to be empty
		compileCommand = "";
		runCommand = "";
		
		// make a place to store our files
		dir = new File(section.getDirectory(), name);
		
		dir.mkdirs();
		
		// make a place to hold the cells
		cells = new Vector();
		
		// iterate through and make the appropriate number
		for (int i = 0; i < rows; i++)
		{
			try
			{
				cells.add(new CodeCell(this, section.getUserData().getUser(i)));
			}
			catch (RemoteException re)
			{
				System.err.println("Somehow got RemoteException trying to create a CodeCell.");
				re.printStackTrace();
			}
		}
	}
	
	/** Constructor which retrieves all the data associated
	  * with the column with the given name.
	  */
	public CodeColumn(ClassSectionImpl sect, String name)
				throws RemoteException
	{
		// set the name, check the directory for data
		section = sect;
		this.name = name;
		dir = new File(section.getDirectory(), name);
		
		try
		{
			// prepare to read in the data: the list of cells
			// followed by the compile and run commands.
			ObjectInputStream oin = new ObjectInputStream(
					new FileInputStream(new File(section.getDirectory(),
												 name + ".jbf")));
			
			// make the cells
			cells = (List)oin.readObject();
			
			// correct the locations of the columns
			for (int i = 0; i < cells.size(); i++)
			{
				((CodeCell)cells.get(i)).setColumn(this);
			}
			
			// get the compile and run commands
			compileCommand = oin.readUTF();
			runCommand = oin.readUTF();
			
			oin.close();
		}
		catch (IOException ioe)
		{
			throw new RemoteException("IOException in reading code column " +
									  name + ".", ioe);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new RemoteException("The file that should have been a List " +
									  "contained an unknown class.", cnfe);
		}
	}
	
	/** Returns the GradeData at the given row. */
	public GradeData getCell(int row)
	{
		return (GradeData)cells.get(row);
	}
	
	/** Returns the passed column remote object that corresponds
	  * to this column.
	  */
	public PassedTableColumn makePassedTableColumn()
	{
		return new PassedCodeColumn(this);
	}
	
	/** Sets the value of the GradeData cell to the object
	  * passed in. If the index is not a valid one, it fails,
	  * though it covers the case for setting the next one. Also,
	  * the object must be one of the types that this column is
	  * willing to accept. If these two things are not fulfilled,
	  * we return false instead of doing this and only return
	  * true if we correctly set the cell.
	  */
	public boolean setCell(Object data, int index)
	{
		CodeCell cell = null;
		
		if (data instanceof CodeCell)
			cell = (CodeCell)data;
		
		if (cell == null)
			return false;
		
		if (index < 0)
			return false;
		else if (index >= cells.size())
		{
			cells.add(cell);
		}
		else
		{
			cells.set(index, cell);
		}
		
		return true;
	}
	
	/** "reorders" the data of this column. An example of this
	  * is when the data gets sorted.
	  */
	public void reorderRows(int[] newLoc)
	{
		List newCells = new Vector();
		
		// set each element correctly
		for (int i = 0; i < newLoc.length; i++)
		{
			if (newLoc[i] >= 0)
			{
				newCells.add(cells.get(newLoc[i]));
			}
			else
			{
				try
				{
					newCells.add(new CodeCell(this,
											  section.getUserData().getUser(i)));
				}
				catch (RemoteException re)
				{
					System.err.println("Somehow got a RemoteException instantiating a CodeCell.");
					re.printStackTrace();
				}
			}
		}
		
		cells = newCells;
	}
	
	/** Returns the user object corresponding to the
	  * given cell. Returns null if it can't find the
	  * correct object.
	  */
	public UserObject getUser(CodeCell cell)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			if (cell.equals(cells.get(i)))
				return section.getUserData().getUser(i);
		}
		
		return null;
	}
	
	/** Returns the name of the column. */
	public String getName()
	{
		return name;
	}
	
	/** Returns the number of rows in the column. */
	public int getNumRows()
	{
		return cells.size();
	}
	
	/** Sets the grade of the given user. The user should be
	  * associated with this column, or else a RemoteException
	  * will be generated.
	  */
	public void setGrade(UserObject user, double grade)
				throws RemoteException
	{
		int row = section.getRowForUser(user);
		
		if (row >= 0 && row < cells.size())
		{
			((CodeCell)cells.get(row)).setGrade(grade);
		}
		else
			throw new RemoteException("User was not found in the allowed rows.");
	}
	
	/** Sets the note on the grade of the given user. The user should be
	  * associated with this column, or else a RemoteException
	  * will be generated.
	  */
	public void setNote(UserObject user, String note)
				throws RemoteException
	{
		int row = section.getRowForUser(user);
		
		if (row >= 0 && row < cells.size())
		{
			((CodeCell)cells.get(row)).setNote(note);
		}
		else
			throw new RemoteException("User was not found in the allowed rows.");
	}
	
	/** Sets the name of the column. */
	public void setName(String name) throws RemoteException
	{
		if (!name.equals(this.name))
		{
			File newFile = new File(section.getDirectory(), name);
			
			dir.renameTo(newFile);
			dir = newFile;
			
			// the cells' folders follow the column's folder
			for (int i = 0; i < cells.size(); i++)
			{
				((CodeCell)cells.get(i)).setColumn(this);
			}
			
			this.name = name;
		}
	}
	
	/** Returns the number of tests that we can run on
	  * the code.
	  */
	public int getNumTests()
	{
		// TO-BE-IMPLEMENTED
		return 0;
	}
	
	/** Returns the name of the test given by the index. */
	public String getTestName(int index)
	{
		// TO-BE-IMPLEMENTED
		return "Not implemented.";
	}
	
	/** Returns the data file. This is exposed for the use
	  * of the cell for local reference.
	  */
	public File getDirectory()
	{
		return dir;
	}
	
	/** Returns the compile command, if any. The string
	  * will be blank if the section does not specify
	  * a compile command.
	  */
	public String getCompileCommand() throws RemoteException
	{
		return compileCommand;
	}
	
	/** Sets the compile command to be the given string. */
	public void setCompileCommand(String cmd)	throws RemoteException
	{
		compileCommand = cmd;
	}
	
	/** Returns the run command, if any. The string
	  * will be blank if the section does not specify
	  * a run command.
	  */
	public String getRunCommand() throws RemoteException
	{
		return runCommand;
	}
	
	/** Sets the run command to be the given string. */
	public void setRunCommand(String cmd)
		throws RemoteException
	{
		runCommand = cmd;
	}
	
	/** Returns a list of test names that we can run on this
	  * code.
	  */
	public String[] getTestNames() throws RemoteException
	{
		return new String[] { "Not Implemented yet." };
	}
	
	/** Uploads the file. */
	public void uploadFile(TransferFile file)
			throws RemoteException
	{
		try
		{
			file.write(dir);
		}
		catch (IOException ioe)
		{
			throw new RemoteException("", ioe);
		}
	}
	
	/** Writes out the data associated with the
	  * code column: the serializable cells and the commands.
	  */
	public void writeData(File dest) throws IOException
	{
		ObjectOutputStream oout = new ObjectOutputStream(
				new FileOutputStream(new File(dest, name + ".jbf")));
		
		oout.writeObject(cells);
		
		oout.writeUTF(compileCommand);
		oout.writeUTF(runCommand);
		
		oout.close();
	}
	
	/** The section that we are based in. */
	private ClassSectionImpl section;
	
	/** The name of the column. */
	private String name;
	
	/** The grades that are entered in this column. */
	private List cells;
	
	/** The directory of the local file structure of this column, inside
	  * the course's internal directory.
	  */
	private File dir;
	
	/** The commands that are used for compiling and running the code. */
	private String compileCommand;
	private String runCommand;
	
	/** This is a factory for making instances of
	  * this class.
	  */
	public static class CodeColumnConstructor implements ColumnConstructor
	{
		String name;
		
		public CodeColumnConstructor(String name)
		{
			this.name = name;
		}
		
		public SectionColumn constructSectionColumn(ClassSectionImpl sect, int rows)
		{
			try
			{
				return new CodeColumn(sect, name, rows);
			}
			catch (RemoteException re)
			{
				System.err.println("Somehow got RemoteException making a NumericColumn.");
				re.printStackTrace();
			}
			
			return null;
		}
	}
}
