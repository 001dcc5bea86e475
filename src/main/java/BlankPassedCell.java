import java.rmi.RemoteException;

import javax.swing.JTable;

/** This is a singleton class that represents a blank
  * cell in a column.
  *
  * There should only be this one instance.
  */
public class BlankPassedCell implements TableCell
{
	/** The private constructor */
	private BlankPassedCell()
	{
		
	}
	
	/** Give anyone who wants one the singleton */
	public static BlankPassedCell getCell()
	{
		return cell;
	}
	
	/** Does nothing. */
	public void edit(JTable table)
	{
		
	}
	
	/** Returns null. */
	public PassedTableColumn getPassedColumn()
	{
		return null;
	}
	
	/** Returns an empty string. */
	public String getNote()
	{
		return "";		
	}
	
	/** Does nothing. */
	public void setNote(String note)	throws RemoteException
	{
		
	}
	
	/** Returns zero. */
	public double getGrade()
	{
		return 0.0;
	}
	
	/** Does nothing. */
	public void setGrade(double grade) throws RemoteException
	{
		
	}	
	
	/** Returns false. */
	public boolean isEditable()
	{
		return false;
	}
	
	/** Returns false. */
	public boolean isNumeric()
	{
		return false;
	}
	
	/** Returns an empty string. */
	public String toString()
	{
		return "";
	}
	
	/** Returns null. */
	public GradeData makeGradeData()
	{
		return null;
	}
	
	/** The singleton */
	private static BlankPassedCell cell = new BlankPassedCell();
}
