/*
 * Supplies a read-only table column whose cells are computed from a text formula over the other
 * columns of the same section. The constructor copies the name and formula from a server column
 * and parses the formula into a tree of number, operator, column and function nodes. getCell then
 * walks that tree for one row against the SectionData, which setSectionData must supply before any
 * row count or column lookup is made. The editor dialog sends name and formula changes to the
 * server object first, then updates the local copies, reparses and asks the section to refresh the
 * table.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PassedFormulaColumn implements PassedTableColumn {
    /**
     * Server-side column. Only the editor dialog writes to it, and it does so before it changes
     * the local name or formula.
     */
    private RemoteFormulaColumn rfc;
    private String name;
    private String formula;
    /**
     * Null until setSectionData is called. getNumRows and every column lookup during evaluation
     * dereference it.
     */
    private SectionData section;
    /**
     * Null when the formula is blank, because parseFormula returns null for empty text, or when
     * parsing threw. evalFormula then yields 0.0 for every row.
     */
    private FormulaNode formulaRoot;

    // Make one up using a server side FormulaColumn
    // that the section already has.
    public PassedFormulaColumn(FormulaColumn rfc) {
        this.rfc = rfc;
        this.formula = rfc.getFormula();
        this.name = rfc.getName();
        // The tree is built once here and rebuilt only when the dialog changes the formula, so
        // each cell read just walks it. A formula that can't be read, such as "sum" without its
        // brackets, gives 0.0 as a number that can't be read does.
        try {
            formulaRoot = parseFormula(formula);
        } catch (RuntimeException e) {
            formulaRoot = null;
        }
    }

    // Get the cell at a given row.
    public TableCell getCell(int row) {
        // A new cell is built on each call, so the value reflects whatever the referenced columns
        // hold at that moment.
        return new NumericTableCell(null, false, evalFormula(row));
    }

    // For now you can't set cells on this type of column.
    public boolean setCell(Object cell, int row) {
        // Reports success without storing anything, since every value is recomputed from the
        // formula.
        return true;
    }

    // Allow editing the column, probably by just changing the formula.
    public void editColumn(JTable table) {
        // The dialog is built with the no-argument JDialog constructor, so it is modeless and show
        // returns at once. Its edits take effect as its fields lose focus.
        new FormulaEditorDialog().show();
    }

    // Cells of this column can't be edited directly.
    public void editCell(JTable table, int row) {
    }

    public String getName() {
        return name;
    }

    // The class of cell this column should use.
    public Class getCellClass() {
        return NumericTableCell.class;
    }

    // How many rows in this column.
    public int getNumRows() {
        // The row count comes from the section's user count, so setSectionData must have been
        // called first.
        return section.getNumUsers();
    }

    // Get the section data associated with this column.
    public SectionData getSectionData() {
        return section;
    }

    // Set the section data associated with this column.
    public void setSectionData(SectionData sd) {
        this.section = sd;
    }

    // Parse formulas.
    private FormulaNode parseFormula(String formula) {
        // The formula is split at one operator and both sides are parsed recursively. The
        // rightmost + or - outside brackets wins and stops the scan at once. Only when there is
        // none is the rightmost * or / used, which gives * and / higher precedence and makes both
        // levels left-associative. For example, "10-4-3" splits at the second '-' into (10-4)-3 =
        // 3, and "2*3+4" splits at '+' into 2*3 and 4.
        int opIndex = -1;
        int depth = 0;
        String form = formula.trim();

        // Empty text gives null. That is how a leading sign, as in "-3", ends up with a null left
        // operand, which OpNode treats as negation.
        if (form.length() < 1) return null;

        // Find the lowest precedence operator.
        for (int c = form.length() -1; c >= 0; c--) {
            char chr = form.charAt(c);
            // Scanning right to left, so ')' opens a level and '(' closes it. Square brackets do
            // the same, so a column name may hold '-', '+' or '*'.
            if (chr == ')' || chr == ']') depth++;
            else if (chr == '(' || chr == '[') depth--;
            // A sign right after another operator, as in "2*-3", belongs to the number after it.
            else if (depth == 0 && (chr == '+' || chr == '-') && !afterOperator(form, c)) {opIndex = c; c = -1;}
            else if (depth == 0 && opIndex == -1 && (chr == '*' || chr == '/')) opIndex = c;
        }

        // If we didn't find an operator, try matching blocks, functions, column names, or numbers.
        if (opIndex == -1) {
            // The first and last characters are stripped on the assumption that the whole text is
            // one parenthesised block, as in "(1+2)" becoming "1+2".
            if (form.charAt(0) == '(') return parseFormula(form.substring(1, form.length()-1));
            // The bracketed name is kept as written, including any leading or trailing '*'
            // wildcard.
            if (form.charAt(0) == '[') return new ColumnNode(form.substring(1, form.length()-1));
            // Each function prefix is followed by '(' and ends with ')', so the substring keeps
            // only the argument text. For example, "sum([A],[B])" passes "[A],[B]".
            if (form.startsWith("sum")) return new FuncNode(FuncNode.SUM, form.substring(4, form.length()-1));
            if (form.startsWith("valid")) return new FuncNode(FuncNode.VALID, form.substring(6, form.length()-1));
            if (form.startsWith("rms")) return new FuncNode(FuncNode.RMS, form.substring(4, form.length()-1));
            if (form.startsWith("min")) return new FuncNode(FuncNode.MIN, form.substring(4, form.length()-1));
            if (form.startsWith("max")) return new FuncNode(FuncNode.MAX, form.substring(4, form.length()-1));
            if (form.startsWith("median")) return new FuncNode(FuncNode.MEDIAN, form.substring(7, form.length()-1));
            try {
                // Text that is not a number becomes 0.0 rather than an error, so one bad token
                // does not stop the rest of the formula from evaluating.
                return new NumberNode(Double.parseDouble(form));
            } catch (NumberFormatException e) {
                return new NumberNode(0.0);
            }
        }

        // If we found an operator, split based on it.
        else
            switch (form.charAt(opIndex)) {
            case '+' :
                // Text left of the operator becomes the left subtree and text right of it the
                // right subtree. The left side may parse to null for a leading sign.
                return new OpNode('+', parseFormula(form.substring(0, opIndex)),
                    parseFormula(form.substring(opIndex+1, form.length())));
            case '-' :
                return new OpNode('-', parseFormula(form.substring(0, opIndex)),
                    parseFormula(form.substring(opIndex+1, form.length())));
            case '*' :
                return new OpNode('*', parseFormula(form.substring(0, opIndex)),
                    parseFormula(form.substring(opIndex+1, form.length())));
            case '/' :
                return new OpNode('/', parseFormula(form.substring(0, opIndex)),
                    parseFormula(form.substring(opIndex+1, form.length())));
            }

        // Should never get to here.
        return null;
    }

    // Whether the text before index c ends with an operator.
    private static boolean afterOperator(String form, int c) {
        // The preceding text is trimmed so that spaced input such as "2 * -3" is still seen as a
        // sign following '*'. An empty prefix means the sign starts the formula and is treated as
        // the operator.
        String before = form.substring(0, c).trim();
        return before.length() > 0 && "+-*/".indexOf(before.charAt(before.length()-1)) >= 0;
    }

    // Figure out the value of the formula in the cell in the given row.
    private synchronized double evalFormula(int row) {
        // Currently we won't support recursive formulas.  This would
        // mean there are two formula columns that try to evaluate each
        // other. This should be an error.
        if (evaluating || formulaRoot == null) return 0.0;
        else {
            // If evaluating reaches this column's own getCell again on the same thread, for
            // example through a "[*]" reference, Java's reentrant lock lets it in. It then sees
            // this flag and returns 0.0 instead of recursing without end. Other threads wait for
            // the lock.
            evaluating = true;
            try {
                return formulaRoot.eval(row, section);
            } finally {
                // Reset in finally so that an exception thrown during evaluation does not leave
                // the column returning 0.0 forever.
                evaluating = false;
            }
        }
    }
    private boolean evaluating = false;

    // FormulaNode is an interface for nodes in a parse
    // tree for evaluating formulas.
    private interface FormulaNode extends Serializable {
        public double eval(int row, SectionData section);
    }

    // A node in the parse tree for a plain old number.
    private static class NumberNode implements FormulaNode {
        private double value;

        public NumberNode(double value) {this.value = value;}
        public double eval(int row, SectionData section) { return value;}
    }

    // A node in the parse tree for an operator (+,-,*,/).
    private static class OpNode implements FormulaNode {
        private char operator;
        private FormulaNode left;
        private FormulaNode right;

        public OpNode(char operator, FormulaNode left, FormulaNode right) {
            this.operator = operator;
            this.left = left;
            this.right = right;
        }

        public double eval(int row, SectionData section) {
            // Division uses double arithmetic, so dividing by zero yields Infinity or NaN instead
            // of throwing.
            switch (operator) {
                case '*' :
                    return left.eval(row, section) * right.eval(row, section);
                case '/' :
                    return left.eval(row, section) / right.eval(row, section);
                case '+' :
                    return left.eval(row, section) + right.eval(row, section);
                case '-' :
                    // The left operand is null only when the parser found a leading minus with
                    // nothing before it, as in "-3".
                    if (left == null) {
                        return - right.eval(row, section);
                    } else {
                        return left.eval(row, section) - right.eval(row, section);
                    }
            }

            // Reached only for an operator character the parser never produces.
            return 0.0;
        }
    }

    // A node in the parse tree for a function.
    private static class FuncNode implements FormulaNode {
        public final static int SUM = 0;
        public final static int VALID = 1;
        public final static int RMS = 2;
        public final static int MIN = 3;
        public final static int MAX = 4;
        public final static int MEDIAN = 5;

        int type;
        List columns;

        public FuncNode(int type, String form) {
            this.type = type;
            columns = new Vector();
            // Only text between a '[' and the following ']' is used, so the commas and spaces
            // between arguments are ignored. For example, "[Quiz*], [Test1]" gives two column
            // nodes. With no brackets the list stays empty and eval returns 0.0.
            int start = form.indexOf("[", 0);
            int end = form.indexOf("]", start);
            while (end >= 0 && end < form.length()) {
                columns.add(new ColumnNode(form.substring(start+1, end)));
                start = form.indexOf("[", end);
                if (start >= 0) end = form.indexOf("]", start);
                else end = -1;
            }
        }

        public double eval(int row, SectionData section) {
            // The values of every argument are pooled. A column matched by two patterns, such as
            // [Quiz*] and [*1], contributes its value twice.
            double[] vals = getVals(row, section);
            double sum = 0.0;
            double squares = 0.0;

            // With no values every function gives 0.0.
            if (vals.length == 0) return 0.0;
            if (type == SUM) {
                for (int c=0; c<vals.length; c++) sum += vals[c];
                return sum;
            } else if (type == VALID) {
                // Counts the numeric values found across all matched columns, not the number of
                // columns named.
                return vals.length;
            } else if (type == RMS) {
                for (int c=0; c<vals.length; c++) sum += vals[c];
                // Square root of the mean squared deviation from the mean: values 2 and 4 give
                // avg 3, squares = 1 + 1 = 2, result 1.
                double avg = sum/vals.length;
                for (int c=0; c<vals.length; c++) squares += (avg - vals[c])*(avg - vals[c]);
                return Math.sqrt(squares/vals.length);
            } else if (type == MIN) {
                double min = vals[0];
                for (int c=1; c<vals.length; c++) if (vals[c] < min) min = vals[c];
                return min;
            } else if (type == MAX) {
                double max = vals[0];
                for (int c=1; c<vals.length; c++) if (vals[c] > max) max = vals[c];
                return max;
            } else if (type == MEDIAN) {
                Arrays.sort(vals);
                // vals is a local copy built by getVals, so sorting it in place affects nothing
                // else. For an even count the upper middle value is taken: 1, 2, 3, 4 gives index
                // 2, which is 3.
                return vals[vals.length/2];
            }

            return 0.0;
        }

        private double[] getVals(int row, SectionData section) {
            double[] vals = new double[0];
            // Each column's values are appended to a new, larger array. Columns with no numeric
            // values are skipped, which keeps vals empty when nothing matches.
            for (int c=0; c<columns.size(); c++) {
                double[] colVals = ((ColumnNode)columns.get(c)).getColumnValues(row, section);
                if (colVals.length > 0) {
                    double[] totalVals = new double[vals.length + colVals.length];
                    for (int x=0; x<vals.length; x++) totalVals[x] = vals[x];
                    for (int x=0; x<colVals.length; x++) totalVals[x+vals.length] = colVals[x];
                    vals = totalVals;
                }
            }

            return vals;
        }
    }

    // A node in the parse tree for a column name.
    private static class ColumnNode implements FormulaNode {
        private String colName;
        private String matchPart;

        public ColumnNode(String name) {
            colName = name;

            // A '*' at either end turns the name into a suffix or prefix pattern. An empty name,
            // from "[]", makes charAt throw, and the RuntimeException handlers then set
            // formulaRoot to null.
            if (colName.charAt(0) == '*') matchPart = colName.substring(1);
            else if (colName.charAt(colName.length()-1) == '*') matchPart = colName.substring(0, colName.length()-1);
            else matchPart = colName;
        }
        public double eval(int row, SectionData section) {
            // The first matching column that yields a number decides the result. A non-numeric
            // TableCell is skipped and the next match is tried. Any other cell that does not parse
            // as a number returns 0.0 at once.
            for (int col=0; col<section.getColumnCount(); col++) {
                if (match(section.getColumnName(col))) {
                    Object cell = section.getValueAt(row, col);
                    if (cell instanceof TableCell) {
                        TableCell tc = (TableCell)cell;
                        if (tc.isNumeric())
                            return tc.getGrade();
                    } else {
                        try {
                            return Double.parseDouble(cell.toString());
                        } catch (NumberFormatException e) {
                            return 0.0;
                        }
                    }
                }
            }
            return 0.0;
        }

        public double[] getColumnValues(int row, SectionData section) {
            // getCount sizes the array first. Both loops must apply the same acceptance tests, or
            // pos could run past the array's end.
            double[] vals = new double[getCount(row, section)];
            int pos=0;
            for (int col=0; col<section.getColumnCount(); col++) {
                if (match(section.getColumnName(col))) {
                    Object cell = section.getValueAt(row, col);
                    if (cell instanceof TableCell) {
                        TableCell tc = (TableCell)cell;
                        if (tc.isNumeric()) {
                            vals[pos] = tc.getGrade();
                            pos++;
                        }
                    } else {
                        try {
                            vals[pos] = Double.parseDouble(cell.toString());
                            pos++;
                        } catch (NumberFormatException e) {}
                    }
                }
            }

            return vals;
        }

        private int getCount(int row, SectionData section) {
            int count = 0;
            for (int col=0; col<section.getColumnCount(); col++) {
                if (match(section.getColumnName(col))) {
                    Object cell = section.getValueAt(row, col);
                    if (cell instanceof TableCell) {
                        TableCell tc = (TableCell)cell;
                        if (tc.isNumeric()) count++;
                    } else {
                        try {
                            Double.parseDouble(cell.toString());
                            count++;
                        } catch (NumberFormatException e) {}
                    }
                }
            }

            return count;
        }

        private boolean match(String name) {
            // "Quiz*" matches names that start with "Quiz", and "*1" matches names that end with
            // "1". A bare "*" leaves an empty matchPart, which every name ends with, so it matches
            // all columns, this one included.
            if (colName.charAt(0) == '*') return name.endsWith(matchPart);
            else if (colName.charAt(colName.length()-1) == '*') return name.startsWith(matchPart);
            else return name.equals(matchPart);
        }
    }

    // A dialog for editing the column.
    private class FormulaEditorDialog extends JDialog {
        private JTextField nameField;
        private JTextField formulaField;

        public FormulaEditorDialog() {
            getContentPane().setLayout(new BorderLayout());

            // Three grid rows hold the name field, the formula field and the Done button.
            JPanel topPanel = new JPanel(new GridLayout(3, 1));
            JPanel namePanel = new JPanel(new BorderLayout());
            namePanel.add("West", new JLabel("Column Name"));
            nameField = new JTextField(name);
            // The name is committed whenever the field loses focus, not only when Done is pressed.
            nameField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent ev) {nameChanged();}
            });
            namePanel.add("Center", nameField);
            topPanel.add(namePanel);

            JPanel formulaPanel = new JPanel(new BorderLayout());
            formulaPanel.add("West", new JLabel("Formula"));
            formulaField = new JTextField(formula);
            formulaField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent ev) {formulaChanged();}
            });
            formulaPanel.add("Center", formulaField);
            topPanel.add(formulaPanel);

            JButton done = new JButton("Done");
            done.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    hide();
                    dispose();
                }
            });
            topPanel.add(done);

            getContentPane().add("North", topPanel);

            JTextArea ta = new JTextArea("The formula field can hold many different types of\n" +
                "numeric expressions that you might find helpful for\n" +
                "calculating grades.  You can use standard +, -, *,\n" +
                "and / with numbers, column names, or certain functions.\n" +
                "\n" +
                "Columns are specified with the name is square brackets.\n" +
                "The names can begin or end with a * for a wildcard to\n" +
                "specify multiple columns in a function argument.\n" +
                "\n" +
                "The functions you can use are sum, valid, median, min,\n" +
                "max, and rms.  They take a comma delimited set of column\n" +
                "names where some can use the wildcards.\n" +
                "\n" +
                "Examples:\n" +
                "  (sum([Quiz*])-min([Quiz*]))/valid([Quiz*])\n" +
                "  0.5*median([Assn*],[Test*])");
            getContentPane().add("Center", new JScrollPane(ta));

            setSize(400, 300);
        }

        private void nameChanged() {
            if (!nameField.getText().equals(name)) {
                try {
                    // The server is updated before the local name. If the remote call fails, name
                    // keeps its old value, so the field still differs and a later focus loss tries
                    // again.
                    rfc.setName(nameField.getText());
                    name = nameField.getText();
                    section.fireTableDataChanged();
                } catch (RemoteException e) {
                    JOptionPane.showMessageDialog(this, "There was a RemoteException trying to set the name.");
                    e.printStackTrace();
                }
            }
        }

        private void formulaChanged() {
            if (!formulaField.getText().equals(formula)) {
                try {
                    // The formula is stored on the server first. Only after that succeeds is the
                    // local tree rebuilt and the table told to redraw with the new values.
                    rfc.setFormula(formulaField.getText());
                    formula = formulaField.getText();
                    try {
                        // Reparsed inside its own try so that a malformed formula leaves the
                        // column reading 0.0 rather than letting the exception escape the focus
                        // handler.
                        formulaRoot = parseFormula(formula);
                    } catch (RuntimeException e) {
                        formulaRoot = null;
                    }
                    section.fireTableDataChanged();
                } catch (RemoteException e) {
                    JOptionPane.showMessageDialog(this, "There was a RemoteException trying to set the formula.");
                    e.printStackTrace();
                }
            }
        }
    }
}
