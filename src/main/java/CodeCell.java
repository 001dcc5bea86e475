import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** A code cell contains links to the source code files for a
  * given row.
  */
public class CodeCell extends UnicastRemoteObject
					implements RemoteCode, GradeData
{
	/** Creates a new CodeCell that corresponds to
	  * the given CodeColumn and UserObject.
	  * The code files will be written to the directory of the column
	  * using the username as the internal directory name.
	  */
	public CodeCell(CodeColumn col, UserObject user)
					throws RemoteException
	{
		column = col;
		
		graded = false;
		
		dir = new File(column.getDirectory(), user.getName());
		dir.mkdirs();
		
		findNumSubmissions();
		
		note = "";
	}
	
	/** Sets the column to the one specified and puts the cell's folder
	  * inside the column's folder.
	  */
	public void setColumn(CodeColumn col)
	{
		column = col;
		dir = new File(column.getDirectory(), dir.getName());
	}
	
	/** Returns the number of submissions that have been
	  * made towards this piece of code.
	  */
	public int getNumSubmissions() throws RemoteException
	{
		findNumSubmissions();
		
		return numSubmissions;
	}
	
	/** Returns the contents of the given submission packed
	  * into a TransferFile. The first submission is at index 0.
	  * Returns null for an index out of range.
	  */
	public TransferFile getCode(int index) throws RemoteException
	{
		if (index >= 0 && index < numSubmissions)
		{
			try
			{
				return TransferFile.createTransferFileOfContents(getSubmitDir(index));
			}
			catch (IOException ioe)
			{
				throw new RemoteException("IOException trying to pack up the files to send back.", ioe);
			}
		}
		else
			return null;
	}
	
	/** Retrieves the names of the test cases. Not implemented. */
	public String[] getTestNames() throws RemoteException
	{
		return new String[] { "Not implemented yet." };
	}
	
	/** This runs all the default tests on the given submission.
	  * Not yet implemented.
	  */
	public TestResult runDefaultTests(int submit) throws RemoteException
	{
		return null;
	}
	
	/** This runs the given test on the specified submission.
	  * Not implemented.
	  */
	public TestResult runSpecificTest(int submit, int testNum, String testName)
					throws RemoteException
	{
		return null;
	}
	
	/** Submits the new code for the next submit location. */
	public void submitCode(TransferFile tf) throws RemoteException
	{
		// make sure the user name has been put onto the
		// directory.
		dir = new File(column.getDirectory(), column.getUser(this).getName());
		
		dir.mkdirs();
		
		findNumSubmissions();
		
		// figure out where next file should go
		File newFile = getSubmitDir(numSubmissions);
		
		if (!newFile.exists())
			newFile.mkdirs();
		
		try
		{
			tf.write(newFile);
		}
		catch (IOException ioe)
		{
			throw new RemoteException("IOException trying to write submitted code.", ioe);
		}
		
		numSubmissions ++;
	}
	
	/** Submits the code for the test. */
	public void submitTestCode(TransferFile tf) throws RemoteException
	{
		// make sure the user name has been put onto the
		// directory.
		dir = new File(column.getDirectory(), column.getUser(this).getName());
		
		dir.mkdirs();
		
		// figure out where test file should go
		File newFile = getTestDir();
		
		if (!newFile.exists())
			newFile.mkdirs();
		
		try
		{
			tf.write(newFile);
		}
		catch (IOException ioe)
		{
			throw new RemoteException("IOException trying to write submitted code.", ioe);
		}
	}
	
	/** Returns whether the code has been graded or not. */
	public boolean isNumeric()
	{
		return graded;
	}
	
	/** Returns the grade of the code, zero if ungraded. */
	public double getGrade()
	{
		return grade;
	}
	
	/** Sets the grade of the code. */
	public void setGrade(double grade)
	{
		graded = true;
		
		this.grade = grade;
	}
	
	/** Returns the note associated with the grade. Returns an empty
	  * string if there is none. */
	public String getNote()
	{
		return note;
	}
	
	/** Sets the note associated with the grade. */
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/** Returns true if the grade has been set by the instructor,
	  * false otherwise.
	  */
	public boolean isGraded()
	{
		return graded;
	}
	
	/** Returns the log result of attempting to compile the
	  * indicated submission. If the compile hangs, this will
	  * wait forever. Getting rid of any test cases should
	  * happen at the client level, prior to calling this function.
	  */
	public String compileCode(int submit) throws RemoteException
	{
		String command = column.getCompileCommand();
		
		command = command + " > log 2>&1";
		
		File srcDir = getSubmitDir(submit);
		File logFile;
		
		logFile = new File(srcDir, "log");
		
		if (logFile.exists())
			logFile.delete();
		
		try
		{
			Runtime.getRuntime().exec(new String[] { "sh", "-c", command }, null, srcDir).waitFor();
		}
		catch (IOException ioe)
		{
			throw new RemoteException("There was an IOException during the compile. "+command, ioe);
		}
		catch (InterruptedException ie)
		{
			throw new RemoteException("There was an InterruptedException during the compile. "+command, ie);
		}
		
		try
		{
			FileInputStream finLog = new FileInputStream(logFile);
			byte[] buffer = new byte[finLog.available()];
			
			finLog.read(buffer);
			finLog.close();
			
			return new String(buffer);
		}
		catch (FileNotFoundException fnfe)
		{
			throw new RemoteException("The log file could not be found after compile. "+command, fnfe);
		}
		catch (IOException ioe)
		{
			throw new RemoteException("There was an error reading in the log file. "+command, ioe);
		}
	}
	
	/** Returns the log result of attempting to compile the
	  * test code. */
	public String compileTest() throws RemoteException
	{
		String command = column.getCompileCommand();
		
		command = command + " > log 2>&1";
		
		File logFile = new File(getTestDir(), "log");
		
		if (logFile.exists())
			logFile.delete();
		
		try
		{
			Runtime.getRuntime().exec(new String[] { "sh", "-c", command }, null, getTestDir()).waitFor();
		}
		catch (IOException ioe)
		{
			throw new RemoteException("There was an IOException during the compile. "+command, ioe);
		}
		catch (InterruptedException ie)
		{
			throw new RemoteException("There was an InterruptedException during the compile. "+command, ie);
		}
		
		try
		{
			FileInputStream finLog = new FileInputStream(logFile);
			byte[] buffer = new byte[finLog.available()];
			
			finLog.read(buffer);
			finLog.close();
			
			return new String(buffer);
		}
		catch (FileNotFoundException fnfe)
		{
			throw new RemoteException("The log file could not be found after compile. "+command, fnfe);
		}
		catch (IOException ioe)
		{
			throw new RemoteException("There was an error reading in the log file. "+command, ioe);
		}
	}
	
	/** Returns the submission time of the indicated
	  * submission.
	  */
	public long getSubmissionTime(int submit) throws RemoteException
	{
		return getSubmitDir(submit).lastModified();
	}
	
	/** Returns the string version of the current grade. */
	public String toString()
	{
		if (graded)
			return Double.toString(grade);
		else
			return "Not Graded";
	}
	
	/** Returns the directory of the given submission. */
	private File getSubmitDir(int submit)
	{
		return new File(dir, "Sub"+submit);
	}
	
	/** Returns the directory of the test. */
	private File getTestDir()
	{
		return new File(dir, "Test");
	}
	
	/** Finds the next location where a file will go.
	  */
	private void findNumSubmissions()
	{
		for (int i = 0; ; i++)
		{
			File file = getSubmitDir(i);
			
			if (!file.exists())
			{
				numSubmissions = i;
				return;
			}
		}
	}
	
	/** A flag to indicate whether the cell is numeric. */
	private boolean graded = false;
	
	/** The grade associated with this cell, zero if not graded.
	  */
	private double grade = 0;
	
	/** The note associated with the grade. */
	private String note = "";
	
	/** The number of submissions. */
	private int numSubmissions = 0;
	
	/** The directory we're working in. */
	private File dir;
	
	/** This is the column that we "live in". It gives the
	  * compile command and which user we relate to.
	  */
	private transient CodeColumn column;
}
