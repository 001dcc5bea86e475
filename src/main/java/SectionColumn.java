import java.io.File;
import java.io.IOException;

/**
 * A column of a class section as the server keeps it.
 */
public interface SectionColumn {
	public String getName();
	public int getNumRows();
	public GradeData getCell(int row);
	public boolean setCell(Object value, int row);
	/** Returns the copy of this column that is sent to the clients. */
	public PassedTableColumn makePassedTableColumn();
	/** Row i of the column takes old row map[i], or a new cell where map[i] is -1. */
	public void reorderRows(int[] map);
	/** Writes the column's data into the section's directory. */
	public void writeData(File dir) throws IOException;
}
