/*
 * Holds one numeric grade and its note on the client and pushes edits to the server. edit opens a
 * NoteAndGradeFrame for the selected student. setGrade and setNote find the cell's user through
 * the owning column, call the remote column, and change local state only after that call returns,
 * so a failed call leaves the shown value as it was.
 */
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class NumericTableCell implements TableCell {

	private double value;
	private boolean editable;
	private boolean set;
	private String note;
	private PassedNumericColumn column;

	public NumericTableCell(PassedNumericColumn _pnc, NumericCell _nc) {
		column = _pnc;
		editable = true;
		note = _nc.getNote();
		value = _nc.getGrade();
		set = _nc.isSet();
	}
	
	/**
	 * Builds a fixed-value cell that counts as set and has an empty note; the summary rows build
	 * it with a null column and editable false, so edit returns before the column is touched.
	 */
	public NumericTableCell(PassedNumericColumn _pnc, boolean _editable, double _value) {
		column = _pnc;
		editable = _editable;
		note = "";
		value = _value;
		set = true;
	}
	
	/**
	 * Set by edit so that a failed server call has a parent for its error dialog; if edit never
	 * ran, it stays null and failures are only printed.
	 */
	private JTable editTable = null;
	
	public void edit(JTable _table) {
		if (!editable) return;
		editTable = _table;
		NoteAndGradeFrame frame = new NoteAndGradeFrame(this, column.getSectionData().getStudentName(_table.getSelectedRow()));
		frame.show();
	}
	

	public PassedTableColumn getPassedColumn() {
		return column;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String _note) throws RemoteException {
		UserObject user = column.getUserForCell(this);
		try {
			column.getRemoteColumn().setNote(user, _note);
			note = _note;
		} catch (RemoteException e) {
			if (editTable != null) {
				JOptionPane.showMessageDialog(editTable, "Could not set note on server.");
			}
			e.printStackTrace();
		}
	}

	public double getGrade() {
		return value;
	}

	public void setGrade(double _grade) throws RemoteException {
		UserObject user = column.getUserForCell(this);
		try {
			column.getRemoteColumn().setGrade(user, _grade);
			value = _grade;
			column.getSectionData().fireTableDataChanged();
			set = true;
		} catch (RemoteException e) {
			if (editTable != null) {
				JOptionPane.showMessageDialog(editTable, "Could not set grade on server.");
			}
			e.printStackTrace();
		}
	}

	public boolean isEditable() {
		return editable;
	}
	
	public boolean isNumeric() {
		return set;
	}
	
	public String toString() {
		if (set) 
		return Double.toString(value);
		else return "Grade Not Set";
	}

}
