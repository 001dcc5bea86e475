/*
 * Wraps a user and a free-text note as grade data that is not numeric, with grade 0 and no edit
 * frame. Equality depends on the wrapped users, and the cell shows the user's name as its text.
 */
import javax.swing.JFrame;

public class UserCell implements GradeData {
    public UserCell (UserObject uo) {
	this.uo = uo;
	this.note = "";
    }

    public UserObject getUser() { 
	return uo;
    }
    public void setUser(UserObject uo) { 
	this.uo = uo;
    }

    public JFrame getEditFrame() {
	return null;
    }
    
    public boolean isNumeric(){
	return false;
    }
    
    public double getGrade() {
	return 0;
    }

    public boolean equals(Object o) {
	if (o instanceof UserCell) {
	    return uo.equals(((UserCell)o).uo);
	}
	return false;
    }

    public String toString() {
	return uo.getName();
    }

    public String getNote() {
	return this.note;
    }
    
    public void setNote(String note) {
	this.note = note;
    }

    private UserObject uo;
    private String note;
}
