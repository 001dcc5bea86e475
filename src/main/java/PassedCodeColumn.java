/*
 * Client-side table column that mirrors a server code column. The constructor wraps each remote
 * cell in a CodeTableCell, and getCell and getNumRows add three computed rows after the students
 * for mean, median and standard deviation. editColumn shows a dialog and sends a changed name to
 * the server before refreshing the table. setSectionData must be called before getUserForCell or a
 * rename, since both use section, which starts null.
 */
import java.awt.Component;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PassedCodeColumn implements PassedTableColumn {

	public PassedCodeColumn(CodeColumn _rcc) {
		rcc = _rcc;
		name = _rcc.getName();
		cells = new Vector();
		for (int i = 0; i < _rcc.getNumRows(); i++) {
			cells.add(new CodeTableCell(this, (CodeCell) _rcc.getCell(i)));
		}
		// If fetching fails, both commands stay null; editColumn compares the dialog's to them.
		try {
			runCommand = rcc.getRunCommand();
			compileCommand = rcc.getCompileCommand();
		} catch (RemoteException re) {
			System.err.println("Unexplained RemoteException getting commands in constructor.");
			re.printStackTrace();
		}
	}

	/**
	 * Rows past the students are summaries built anew on each call: with 10 students, row 10 is
	 * the mean, 11 the median and 12 the standard deviation, and row 13 or more throws.
	 */
	public TableCell getCell(int _row) {
		if (_row >= 0 && _row < cells.size()) {
			return (TableCell) (cells.get(_row));
		} else if (_row == cells.size()) {
			return new NumericTableCell(null, false, mean());
		} else if (_row == cells.size() + 1) {
			return new NumericTableCell(null, false, median());
		} else if (_row == cells.size() + 2) {
			return new NumericTableCell(null, false, std());
		} else {
			throw new IllegalArgumentException("Invalid row number passed to getCell. " + _row + " size=" + cells.size());
		}
	}

	public boolean setCell(Object _value, int _row) {
		CodeTableCell ctc = null;
		if (_value instanceof CodeTableCell) {
			ctc = (CodeTableCell) _value;
		} else if (_value instanceof CodeCell) {
			ctc = new CodeTableCell(this, (CodeCell) _value);
		}
		if (ctc == null) {
			throw new IllegalArgumentException("Invalid typed passed to NumericTableColumn.setCell. " + _value.toString());
		}
		// A row inside the list replaces that cell and any row at or past the end appends, so row
		// 20 on a 10-row list lands at index 10; negative rows throw.
		if (_row >= 0 && _row < cells.size()) {
			cells.set(_row, ctc);
		} else if (_row < cells.size()) {
			throw new IllegalArgumentException("Invalid row number passed to getCell. " + _row + " size=" + cells.size());
		} else {
			cells.add(ctc);
		}
		return true;
	}

	public void editColumn(JTable _table) {
		Component c = _table;
		// Walks up the parents to the enclosing Frame, which the dialog needs as its owner; with
		// no Frame ancestor no dialog opens.
		while (c != null && !(c instanceof Frame)) {
			c = c.getParent();
		}
		if (c == null) {
			System.err.println("Couldn't get top frame to open dialog box.");
			return;
		}
		CodeColumnEditDialog ccd = new CodeColumnEditDialog((Frame) c, this);
		ccd.show();
		// The server is renamed before the local name, so a RemoteException leaves both unchanged,
		// and the table is refreshed only when the name changed.
		try {
			boolean recalc = false;
			if (!name.equals(ccd.getName())) {
				rcc.setName(ccd.getName());
				name = ccd.getName();
				recalc = true;
			}
			if (!(ccd.getRunCommand().equals(runCommand))) {
				
			}
			if (!(ccd.getCompileCommand().equals(compileCommand))) {
				
			}
			if (recalc) section.fireTableDataChanged();
		} catch (RemoteException re) {
			JOptionPane.showMessageDialog(_table, "RemoteException occured trying to give the server the updated information.");
			re.printStackTrace();
		}
	}

	public void editCell(JTable _table, int _row) {
		((CodeTableCell) cells.get(_row)).edit(_table);
	}

	public String getName() {
		return name;
	}

	public Class getCellClass() {
		return CodeTableCell.class;
	}

	/**
	 * Adds the three summary rows to the cell count, matching the indices getCell accepts.
	 */
	public int getNumRows() {
		return cells.size() + 3;
	}

	public SectionData getSectionData() {
		return section;
	}

	public void setSectionData(SectionData _section) {
		section = _section;
	}

	/**
	 * Relies on the cell's index in the list matching the student's row in the section; a cell not
	 * in the list gives -1, which is passed to getStudent unchanged.
	 */
	public UserObject getUserForCell(TableCell _tc) {
		int i = cells.indexOf(_tc);
		return section.getStudent(i);
	}

	public RemoteCodeColumn getRemoteColumn() {
		return rcc;
	}
	
	public String getRunCommand() {
		return runCommand;
	}

	private double mean() {
		return PassedNumericColumn.mean(cells);
	}

	private double median() {
		return PassedNumericColumn.median(cells);
	}

	private double std() {
		return PassedNumericColumn.std(cells);
	}

	private RemoteCodeColumn rcc;
	private String name;
	private String runCommand;
	private String compileCommand;
	private List cells;
	private SectionData section;
}
