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

/**
 * A column of numeric grades, one NumericCell per row, served over RMI and saved to a file named
 * after the column.
 */
public class NumericColumn extends UnicastRemoteObject implements SectionColumn, RemoteNumericColumn {

	/**
	 * Class used to construct NumericColumns.
	 *
	 */
	public static class NumericColumnConstructor implements ColumnConstructor {
		public NumericColumnConstructor(String name) {
			this.name = name;
		}
		
		/**
		 * Returns null if the column could not be exported; the error is only printed.
		 */
		public SectionColumn constructSectionColumn(ClassSectionImpl css, int numRows) {
			try {
				return new NumericColumn(css, name, numRows);
			} catch (RemoteException e) {
				System.err.println("Somehow got RemoteException making a NumericColumn.");
				e.printStackTrace();
			}
			return null;
		}

		String name;
	}

	/**
	 * Create a new column with the number of rows, and name.
	 * @param _rows The number of rows in the column.
	 * @param _name The name of the column.
	 */
	public NumericColumn(ClassSectionImpl css, String _name, int _rows) throws RemoteException {
		section = css;
		name = _name;
		values = new Vector<NumericCell>();
		for (int i = 0; i < _rows; i++) {
			values.add(new NumericCell());
		}
	}
	
	/**
	 * Reads the list that writeData stored in the section directory, in a file named exactly as
	 * the column. Any read failure is rethrown as a RemoteException.
	 */
	public NumericColumn(ClassSectionImpl css, String _name) throws RemoteException {
		section = css;
		name = _name;
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(new File(css.getDirectory(), _name)));
			values = (List) in.readObject();
			in.close();
		} catch (IOException e) {
			throw new RemoteException("Remote excpetion occured reading NumericColumn " + _name + " from file.", e);
		} catch (ClassNotFoundException e) {
			throw new RemoteException("The file that should have been a List contained an unknown class.", e);
		}
		
	}
	

	/**
	 * Returns the name of the column.
	 * @return The name of the column.
	 */
	public String getName() {
		return name;
	}

	public void setName(String _name) throws RemoteException {
		name = _name;
	}

	/**
	 * Returns the number of rows in the column.
	 * @return The number of rows in the column.
	 */
	public int getNumRows() {
		return values.size();
	}

	/**
	 * Returns the ith cell from the column.
	 * @param i The row number.
	 * @return The ith cell from the column.
	 */
	public GradeData getCell(int i) {
		return (GradeData)values.get(i);
	}
	
	public PassedTableColumn makePassedTableColumn() {
		return new PassedNumericColumn(this);
	}

	/**
	 * Accepts a Double, a NumericCell or anything whose toString parses as a double, so "85" and
	 * 85.0 both store 85.0. A null value throws a NullPointerException instead of returning false.
	 */
	public boolean setCell(Object _value, int i) {
		NumericCell cell = null;
		if (_value instanceof Double) {
			cell = new NumericCell(((Double) _value).doubleValue());
		} else if (_value instanceof NumericCell) {
			cell = (NumericCell) _value;
		} else {
			try {
				double d = Double.parseDouble(_value.toString());
				cell = new NumericCell(d);
			} catch (NumberFormatException e) {
				System.out.println("Tried to set NumericCell to bad value. " + _value.toString());
				e.printStackTrace();
				return false;
			}
		}
		
		// An index at or past the end appends one cell at the end, so setting row 7 of a 5-row
		// column puts the cell at row 5.
		if (i >= values.size()) {
			values.add(cell);
		} else {
			values.set(i, cell);
		}
		return true;
	}

	/**
	 * Used internally to reorder the rows in a column.
	 * @param map For each new row, the old row it takes. -1 denotes a blank student. 
	 */
	public void reorderRows(int[] map) {
		List newList = new Vector();
		for (int i = 0; i < map.length; i++) {
			if (map[i] >= 0) {
				newList.add(values.get(map[i]));
			} else {
				newList.add(new NumericCell());
			}
		}
		values = newList;
	}
	
	
	public void setGrade(UserObject _user, double _grade) throws RemoteException {
		int row = section.getRowForUser(_user);
		// The section's row for the user must fall inside this column's rows, so a user outside
		// the section or past the column's end is rejected.
		if (row < 0 || row >= values.size()) {
			throw new RemoteException("User was not found in the allowed rows.");
		}
		((NumericCell) values.get(row)).setGrade(_grade);
	}

	
	public void setNote(UserObject _user, String _note) throws RemoteException {
		int row = section.getRowForUser(_user);
		if (row < 0 || row >= values.size()) {
			throw new RemoteException("User was not found in the allowed rows.");
		}
		((NumericCell) values.get(row)).setNote(_note);
	}
	
	public void writeData(File _dir) throws RemoteException {
		try {
			// Overwrites the file that the reading constructor loads.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(_dir, name)));
			out.writeObject(values);
			out.close();
		} catch (IOException e) {
			throw new RemoteException("This occured while trying to write Numeric Column " + name + " to file.", e);
		}
	}
	
	private List values;
	private String name;
	private ClassSectionImpl section;
}
