/*
 * Client-side copy of one code cell's grade and note, built from a CodeCell and its passed column.
 * edit opens a NoteAndGradeFrame whose OK calls setGrade and setNote. Each setter calls the server
 * column first and changes the local copy only when that call returns.
 */
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Client-side copy of one code cell's grade and note. Changes go to the server column first, and
 * the local copy changes only if that call succeeds.
 */
public class CodeTableCell implements TableCell {

	private double grade;
	private boolean graded;
	private String note;
	private PassedCodeColumn column;

	/**
	 * The copy is taken once here, so later changes made on the server are not seen until a new
	 * copy is built.
	 */
	public CodeTableCell(PassedCodeColumn _pcc, CodeCell _cc) {
		column = _pcc;
		grade = _cc.getGrade();
		graded = _cc.isGraded();
		note = _cc.getNote();
	}

	/**
	 * Set by edit and used only as the parent of failure dialogs; before edit a failure only
	 * prints its stack trace.
	 */
	private JTable editTable = null;

	public void edit(JTable _table) {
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
		return grade;
	}

	public void setGrade(double _grade) throws RemoteException {
		UserObject user = column.getUserForCell(this);
		try {
			column.getRemoteColumn().setGrade(user, _grade);
			grade = _grade;
			graded = true;
			// Redraws the table, which sets the section's altered flag in InstructorSectionData.
			column.getSectionData().fireTableDataChanged();
		} catch (RemoteException e) {
			if (editTable != null) {
				JOptionPane.showMessageDialog(editTable, "Could not set grade on server.");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Code cells are graded through edit, not in the table.
	 */
	public boolean isEditable() {
		return false;
	}

	public boolean isNumeric() {
		// False until a grade has been set, so editors show an empty grade field for an ungraded
		// cell.
		return graded;
	}

	public String toString() {
		if (graded)
			return Double.toString(grade);
		else
			return "Not Graded";
	}
}
