import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PassedNumericColumn implements PassedTableColumn {
    private String name;
    private List cells;
    private SectionData section;
    private RemoteNumericColumn rnc;

    // Make one up using a server side NumericColumn
    // that the section already has.
    public PassedNumericColumn(NumericColumn rnc) {
        this.name = rnc.getName();
        this.rnc = rnc;
        cells = new Vector();
        for (int i=0; i<rnc.getNumRows(); i++) {
            // Each server cell is wrapped with this column as its owner; the list order gives the
            // row order.
            cells.add(new NumericTableCell(this, (NumericCell)rnc.getCell(i)));
        }
    }

    // Set the section data associated with this column.
    public void setSectionData(SectionData sd) {
        this.section = sd;
    }

    // Get a particular cell at a given row. The three rows after the
    // last cell hold the mean, median and standard deviation.
    public TableCell getCell(int row) {
        // With 10 cells, rows 0-9 are cells, 10 is the mean, 11 the median and 12 the standard
        // deviation.
        if (row >= 0 && row < cells.size())
            return (TableCell)cells.get(row);

        else if (row == cells.size())
            return new NumericTableCell(this, false, mean());

        else if (row == cells.size()+1)
            return new NumericTableCell(this, false, median());

        else if (row == cells.size()+2)
            return new NumericTableCell(this, false, std());

        else
            throw new IllegalArgumentException("Invalid row number passed to getCell. " + row + " size=" + cells.size());
    }

    // Set a cell at a given row.
    public boolean setCell(Object cell, int row) {
        NumericTableCell cellToSet = null;

        if (cell instanceof NumericTableCell) cellToSet = (NumericTableCell)cell;
        else if (cell instanceof NumericCell) cellToSet = new NumericTableCell(this, (NumericCell)cell);

        // If its some other type, then throw.
        if (cellToSet == null)
            throw new IllegalArgumentException("Invalid typed passed to NumericTableColumn.setCell. " + cell.toString());

        // Replace an existing row, append past the end, or throw on a negative row.
        else if (row >= 0 && row < cells.size()) {
            cells.set(row, cellToSet);
        }
        else if (row >= cells.size())
            cells.add(cellToSet);
        else
            throw new IllegalArgumentException("Invalid row number passed to getCell. " + row + " size=" + cells.size());

        return true;
    }

    // Let the user rename the column.
    public void editColumn(JTable table) {
        // Selection is saved before the prompt and restored after fireTableDataChanged, which
        // clears a JTable's selection.
        int row = table.getSelectedRow(),
            col = table.getSelectedColumn();
        String newName =
            JOptionPane.showInputDialog(table, "Enter the new name for this column.");

        // A cancelled prompt (null) or empty input leaves the name unchanged.
        if (newName != null && newName.length() > 0) {
            try {
                // Server first; the local name changes only if the remote call succeeds.
                rnc.setName(newName);
                name = newName;
                section.fireTableDataChanged();
                table.setColumnSelectionInterval(col, col);
                if (row >= 0) table.setRowSelectionInterval(row, row);
            } catch (RemoteException e) {
                JOptionPane.showMessageDialog(table, "Could not set name on server.");
                e.printStackTrace();
            }
        }
    }

    // Let the user change the contents of a particular cell.
    public void editCell(JTable table, int row) {
        ((NumericTableCell)cells.get(row)).edit(table);
    }

    // Get name of this column.
    public String getName() {
        return name;
    }

    // The class of cell this column should use.
    public Class getCellClass() {
        return NumericTableCell.class;
    }

    // How many rows in this column.
    public int getNumRows() {
        // Three extra rows for the summary values that getCell serves past the last cell.
        return cells.size() + 3;
    }

    // Can you use String.valueOf on the cell to get a string
    // that is meaningful.
    public boolean isStringEditable() {return true;}

    // Get the section data associated with this column.
    public SectionData getSectionData() {
        return section;
    }

    // Given a cell return the user that it was connected to.
    public UserObject getUserForCell(TableCell cell) {
        // Assumes row i of this column belongs to student i in the section.
        int index = cells.indexOf(cell);
        return section.getStudent(index);
    }

    public RemoteNumericColumn getRemoteColumn() {
        return rnc;
    }

    private double mean() {
        return mean(cells);
    }

    private double median() {
        return median(cells);
    }

    private double std() {
        return std(cells);
    }

    // The summary values over the cells that hold a grade, 0 when none.
    // PassedCodeColumn uses them too.
    static double mean(List cells) {
        return mean(grades(cells));
    }

    // For an even count this takes the upper middle value, as the
    // median of a formula does.
    static double median(List cells) {
        double[] vals = grades(cells);
        return vals.length > 0 ? vals[vals.length/2] : 0.0;
    }

    // Standard deviation over the count of grades.
    static double std(List cells) {
        double[] vals = grades(cells);
        double avg = mean(vals);
        double squares = 0.0;
        for (int c=0; c<vals.length; c++) squares += (avg - vals[c])*(avg - vals[c]);
        return vals.length > 0 ? Math.sqrt(squares/vals.length) : 0.0;
    }

    private static double mean(double[] vals) {
        double sum = 0.0;
        for (int c=0; c<vals.length; c++) sum += vals[c];
        return vals.length > 0 ? sum/vals.length : 0.0;
    }

    // The sorted grades of the cells that hold one.
    private static double[] grades(List cells) {
        double[] vals = new double[cells.size()];
        int count = 0;
        for (int i=0; i<cells.size(); i++)
            if (((TableCell)cells.get(i)).isNumeric()) vals[count++] = ((TableCell)cells.get(i)).getGrade();
        vals = Arrays.copyOf(vals, count);
        Arrays.sort(vals);
        return vals;
    }
}
