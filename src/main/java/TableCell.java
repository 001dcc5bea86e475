import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.JTable;

/** A cell of a passed column as a client shows it.
  */
public interface TableCell extends Serializable
{
	/** Lets the user edit the cell. */
	public void edit(JTable table);
	public PassedTableColumn getPassedColumn();
	public String getNote();
	public void setNote(String note) throws RemoteException;
	public double getGrade();
	public void setGrade(double grade) throws RemoteException;
	public boolean isEditable();
	public boolean isNumeric();
}
