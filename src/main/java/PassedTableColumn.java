import java.io.Serializable;

import javax.swing.JTable;

/** The copy of a section column that is sent to a client.
  */
public interface PassedTableColumn extends Serializable
{
	public TableCell getCell(int row);
	public boolean setCell(Object value, int row);
	public void editColumn(JTable table);
	public void editCell(JTable table, int row);
	public String getName();
	public Class getCellClass();
	public int getNumRows();
	public SectionData getSectionData();
	public void setSectionData(SectionData section);
}
