/**
 * One numeric grade with its note; unset until a grade is given.
 */
public class NumericCell implements GradeData {

	/**
	 * Starts unset, with a grade of 0 and an empty note.
	 */
	public NumericCell() {
	}

	public NumericCell(double _grade) {
		setGrade(_grade);
	}

	public double getGrade() {
		return grade;
	}

	/**
	 * Any value, 0 included, marks the cell as set; no method unsets it.
	 */
	public void setGrade(double _grade) {
		grade = _grade;
		set = true;
	}

	public boolean isSet() {
		return set;
	}

	/**
	 * Same as isSet, so an unset cell shows "Grade Not Set" and not 0.0.
	 */
	public boolean isNumeric() {
		return set;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String _note) {
		note = _note;
	}

	public String toString() {
		if (set)
			return Double.toString(grade);
		else
			return "Grade Not Set";
	}

	private double grade = 0;
	private boolean set = false;
	private String note = "";
}
