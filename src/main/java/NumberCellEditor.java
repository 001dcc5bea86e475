import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a grade in the table: the text field starts with the cell's grade, and editing does not
 * stop while the text is not a number.
 */
public class NumberCellEditor extends DefaultCellEditor
{
	public NumberCellEditor()
	{
		super(new JTextField());
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
							boolean isSelected, int row, int column)
	{
		JTextField field = (JTextField)super.getTableCellEditorComponent(table, value,
										isSelected, row, column);
		TableCell cell = (TableCell)value;
		
		field.setText(cell.isNumeric() ? Double.toString(cell.getGrade()) : "");
		
		return field;
	}
	
	/** Returns the grade as a Double. */
	public Object getCellEditorValue()
	{
		return Double.valueOf(((JTextField)getComponent()).getText());
	}
	
	public boolean stopCellEditing()
	{
		try
		{
			getCellEditorValue();
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		
		return super.stopCellEditing();
	}
}
