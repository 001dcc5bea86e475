import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A FormulaColumn is a column that takes data from other columns and produces data using a formula.
 */
public class FormulaColumn extends UnicastRemoteObject implements SectionColumn, RemoteFormulaColumn {
    private String formula;
    private String name;
    /**
     * Because this field is transient, it is left out of serialization. A deserialized copy has it
     * null, and getNumRows would then throw NullPointerException.
     */
    private transient ClassSectionImpl section;
    
    /**
     * Constructor which loads the FormulaColumn from the disk.
     * 
     * @param section  ClassSectionImpl which the Column is for, and can be queried for additional data.
     * @param name     Name of the Column, and file to load/save.
     */
    public FormulaColumn(ClassSectionImpl section, String name) throws RemoteException {
        this.name    = name;
        this.section = section;
        
        // The file name is resolved under the section's directory and checked by inDirectory
        // first. FileNotFoundException is caught before IOException because it is a subclass of
        // it.
        try {
            FileInputStream in = new FileInputStream(inDirectory(new File(section.getDirectory(), "."),
                                                                  new File(section.getDirectory(), this.name)));
            // Only one line is read, which matches writeData writing the formula with a single
            // writeLine.
            formula = TextIO.readLine(in);
            in.close();
        } catch (FileNotFoundException fnfe) {
            throw new RemoteException("FileNotFoundException trying to read forumula description for " + name + ".", fnfe);
        } catch (IOException ioe) {
            throw new RemoteException("IOException trying to read forumula description for " + name + ".", ioe);
        }
    }

    /**
     * Constructor that takes the values for the new Column.
     * 
     * @param section    ClassSectionImpl which the Column is for, and can be queried for additional data.
     * @param name       Name for the Column.
     * @param formula    Formula the Column will use.
     */
    public FormulaColumn(ClassSectionImpl section, String name, String formula) throws RemoteException {
        this.name    = name;
        this.formula = formula;
        this.section = section;
    }
    
    /**
     * Always returns null, the column holds no cell data.
     */
    public GradeData getCell(int row) {
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see SectionColumn#makePassedTableColumn()
     */
    public PassedTableColumn makePassedTableColumn() {
        return new PassedFormulaColumn(this);
    }
    
    /**
     * Nothing happens, the column cannot be modified this way.
     */
    public boolean setCell(Object value, int row) {
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see SectionColumn#writeData(File)
     */
    public void writeData(File directory) throws IOException {
        // The target file must lie inside the given directory, or IOException is thrown before
        // anything is opened.
        FileOutputStream out = new FileOutputStream(inDirectory(new File(directory, "."), new File(directory, name)));
        //Write any formula data
        TextIO.writeLine(formula, out);
        out.close();
    }
    
    /**
     * Returns the given file if it lies within the given directory.
     */
    private static File inDirectory(File directory, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, and new File(dir, ".") resolves to dir
        // itself.
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling from passing the prefix test. For example, base
        // "/data/sec" becomes "/data/sec/", which rejects "/data/section2/x". A name that resolves
        // to the directory itself, such as "" or ".", fails too.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Column file " + file + " is not within " + directory + ".");
        }
        return file;
    }
    
    /**
     * Nothing happens, the column does not reorder.
     */
    public void reorderRows(int[] newRowOrder) {}

    /**
     * Accessor for the name of the Column.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Accessor for the number of rows.
     */
    public int getNumRows() {
        // The row count is not stored here. It always comes from the section's user data.
        return section.getUserData().getNumRows();
    }
    
    /**
     * Accessor for the formula
     */
    public String getFormula() {
        return formula;
    }
    
    /**
     * Mutator which changes the formula that this column will use.
     * 
     * @param formula  String containing the new formula.
     */
    public void setFormula(String formula) throws RemoteException {
        this.formula = formula;
    }
    
    /**
     * Mutator which changes the name of this column.
     * 
     * @param name  New name for the column.
     */
    public void setName(String name) throws RemoteException {
        // Only the field changes, and the new name decides the file used by the next writeData.
        this.name = name;
    }
    
    /**
     * Constructor for creating instances of FormulaColumn. Only takes in the name for the new column,
     * FormulaColumns must be initialized to blank values.
     */
    public static class FormulaColumnConstructor implements ColumnConstructor {
        String name;
        
        public FormulaColumnConstructor(String name) {
            this.name = name;
        }
        
        /**
         * {@inheritDoc}
         * 
         * @see ColumnConstructor#constructSectionColumn(ClassSectionImpl, int)
         */
        public SectionColumn constructSectionColumn(ClassSectionImpl section, int size) {
            // New formula columns start with an empty formula, and size is unused. If construction
            // throws, the caller receives null.
            try {
                return new FormulaColumn(section, name, "");
            } catch (RemoteException re) {
                System.err.println("Somehow got RemoteException making a NumericColumn.");
                re.printStackTrace();
            }
            //should never happen, used to satisfy compiler.
            return null;
        }
    }
}
