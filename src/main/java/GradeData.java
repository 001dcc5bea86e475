import java.io.Serializable;

/**
 * The data held in one cell of a section column on the server.
 */
public interface GradeData extends Serializable {
    public String getNote();
    public void setNote(String note);
    public double getGrade();
    public boolean isNumeric();
}
