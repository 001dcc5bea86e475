import java.io.Serializable;

/**
 * Sent by a client to have the server build a new column of a section.
 */
public interface ColumnConstructor extends Serializable {
	public SectionColumn constructSectionColumn(ClassSectionImpl section, int rows);
}
