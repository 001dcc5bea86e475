/*
 * Checks the table models a section serves to a student and to an instructor, and that grade and
 * note edits made through them reach the server. Each test starts a server on fresh files through
 * ServerTestCase. startSection then builds a section owned by an instructor, with two students and
 * one numeric Quiz column in which only alice has a grade and a note. Column indexes count the
 * Students column as 0, so Quiz is column 1 and later columns follow it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The student's and the instructor's table models of a section, as the client gets them from
 * the server, and what they send back.
 */
public class SectionViewTest extends ServerTestCase {
    private UserObject teacher, alice, bob;
    private ClassSection section;
    private PassedNumericColumn quiz;

    @Before
    public void startSection() throws Exception {
        teacher = instructor("300", "teacher");
        alice = student("100", "alice");
        bob = student("200", "bob");
        section = section(teacher, "s", new UserObject[] {alice, bob});
        // The second argument is the index of the column the new one follows: 0 puts Quiz right
        // after the Students column, making it column 1.
        quiz = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Quiz"), 0);
        quiz.getRemoteColumn().setGrade(alice, 8);
        quiz.getRemoteColumn().setNote(alice, "see me");
    }

    /** Adds a formula column at the end, as its dialog sets the formula. */
    private void formula(String name, String formula) throws Exception {
        // Index 99, beyond the last column, puts the new column at the end.
        PassedTableColumn column = section.appendColumn(new FormulaColumn.FormulaColumnConstructor(name), 99);
        ((RemoteFormulaColumn) ServerTest.field(column, "rfc")).setFormula(formula);
    }

    @Test
    public void studentSeesOwnRowWithFormulasAndNotes() throws Exception {
        formula("Double", "[Quiz]*2");
        SectionData data = section.getData(alice);
        assertTrue(data instanceof StudentSectionData);
        assertEquals(1, data.getRowCount());
        // A student's model has a single row, their own, yet lists every column, formulas
        // included.
        assertEquals("Students Quiz Double", ServerTest.names(data));
        assertEquals("alice", data.getValueAt(0, 0));
        assertEquals("8.0", data.getValueAt(0, 1));
        assertEquals("16.0", data.getValueAt(0, 2));
        assertEquals("see me", section.getNote(alice, 1));
        // bob's unset Quiz grade is shown as text, while the formula counts it as 0, so Double is
        // 0.0.
        assertEquals("Grade Not Set", section.getData(bob).getValueAt(0, 1));
        assertEquals("0.0", section.getData(bob).getValueAt(0, 2));
    }

    @Test
    public void instructorEditsGradesOnTheServerAndSaves() throws Exception {
        SectionData data = section.getData(teacher);
        assertTrue(data instanceof InstructorSectionData);
        // Five rows: the two students, then the Mean, Median and Standard Deviation summary rows.
        assertEquals(5, data.getRowCount());
        assertEquals(NumericTableCell.class, data.getColumnClass(1));
        // Row -1, outside the table, gives an empty name, which is why the expected text ends with
        // a space.
        assertEquals("alice Mean Median Standard Deviation ",
            data.getStudentName(0) + " " + data.getStudentName(2) + " " + data.getStudentName(3) + " "
            + data.getStudentName(4) + " " + data.getStudentName(-1));
        assertEquals(bob, data.getStudent(1));
        // Summary rows have no student behind them, so getStudent returns null there, and their
        // cells cannot be edited.
        assertNull(data.getStudent(2));
        assertTrue(data.isCellEditable(1, 1));
        assertFalse(data.isCellEditable(2, 1));
        assertFalse(data.isAltered());

        // Sets bob's Quiz grade to 6; the Mean row becomes (8 + 6) / 2 = 7.0, and the model counts
        // as altered until save.
        data.setValueAt(Double.valueOf(6), 1, 1);
        assertTrue(data.isAltered());
        assertEquals("6.0", data.getValueAt(1, 1).toString());
        assertEquals("7.0", data.getValueAt(2, 1).toString());
        data.save();
        assertFalse(data.isAltered());

        // The restart reads the saved files back, so the 6.0 proves that save wrote bob's grade.
        start();
        section = sections.getSection(teacher, path("s"));
        assertEquals("6.0", section.getData(teacher).getValueAt(1, 1).toString());
    }

    @Test
    public void cellsSendGradesAndNotesOfTheirStudent() throws Exception {
        // Lab follows column 1, so it becomes column 2 of the table.
        section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 1);
        SectionData data = section.getData(teacher);
        TableCell lab = (TableCell) data.getValueAt(1, 2);
        // Code cells are not edited in the table, yet setGrade and setNote still send their values
        // to the server at once, as the model fetched afterwards shows.
        assertFalse(lab.isEditable());
        lab.setGrade(9);
        lab.setNote("late");
        ((TableCell) data.getValueAt(1, 0)).setNote("absent");
        assertTrue(data.isAltered());
        assertEquals("9.0", data.getValueAt(1, 2).toString());

        data = section.getData(teacher);
        assertEquals("9.0", data.getValueAt(1, 2).toString());
        // alice's Lab cell was never graded, so it shows Not Graded rather than a number.
        assertEquals("Not Graded", data.getValueAt(0, 2).toString());
        assertEquals("late", section.getNote(bob, 2));
        // Notes are read by full column index, with 0 for the Students column itself.
        assertEquals("absent", section.getNote(bob, 0));
    }

    @Test
    public void summaryRowsTakeOnlyGradedCells() throws Exception {
        UserObject carol = student("400", "carol");
        UserObject dave = student("500", "dave");
        // Rows 0 to 3 are now the four students, so the Mean, Median and Standard Deviation rows
        // are 4, 5 and 6.
        section.getRemoteUserColumn().setStudents(new Vector(Arrays.asList(new UserObject[] {alice, bob, carol, dave})));
        section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 1);
        quiz.getRemoteColumn().setGrade(bob, 1);
        quiz.getRemoteColumn().setGrade(carol, 3);
        SectionData data = section.getData(teacher);
        // Grades 1, 3 and 8; dave's is unset.
        assertEquals(4.0, ((TableCell) data.getValueAt(4, 1)).getGrade(), 1e-9);
        // The mean is 12 / 3 = 4, so dave is left out; the median is 3; and the deviation uses the
        // population form: deviations -3, -1 and 4 square to 26, divided by a count of 3.
        assertEquals(3.0, ((TableCell) data.getValueAt(5, 1)).getGrade(), 1e-9);
        assertEquals(Math.sqrt(26.0 / 3), ((TableCell) data.getValueAt(6, 1)).getGrade(), 1e-9);
        // A column with no grades at all gives 0 in its summary rows.
        assertEquals(0.0, ((TableCell) data.getValueAt(4, 2)).getGrade(), 0);

        ((PassedCodeColumn) ((TableCell) data.getValueAt(0, 2)).getPassedColumn()).getRemoteColumn().setGrade(bob, 5);
        ((PassedCodeColumn) ((TableCell) data.getValueAt(0, 2)).getPassedColumn()).getRemoteColumn().setGrade(dave, 9);
        // A new model is fetched because the grades were set through the remote column, not
        // through data.
        data = section.getData(teacher);
        // Grades 5 and 9: the median of an even count is the upper middle value.
        assertEquals(7.0, ((TableCell) data.getValueAt(4, 2)).getGrade(), 1e-9);
        assertEquals(9.0, ((TableCell) data.getValueAt(5, 2)).getGrade(), 1e-9);
        // 5 and 9 each lie 2 from the mean 7, so the deviation is sqrt(8 / 2) = 2.
        assertEquals(2.0, ((TableCell) data.getValueAt(6, 2)).getGrade(), 1e-9);
    }

    @Test
    public void formulasFollowTheirRules() throws Exception {
        // Quiz 2 follows Quiz and Exam follows Quiz 2, so formulas F0 to F11 land in columns 4 to
        // 15, and Lab-1 lands in column 16.
        PassedNumericColumn quiz2 = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Quiz 2"), 1);
        quiz2.getRemoteColumn().setGrade(alice, 2);
        section.appendColumn(new NumericColumn.NumericColumnConstructor("Exam"), 2);
        // For alice, Quiz is 8, Quiz 2 is 2 and Exam is unset. [Quiz*] matches both quiz columns,
        // so F0 is (10 - 2) / 2 = 4. F1 is 4 because the unset Exam is left out and the upper
        // middle of 2 and 8 is 8.
        String[] formulas = {"(sum([Quiz*])-min([Quiz*]))/valid([Quiz*])", "0.5*median([Quiz*],[Exam])",
            "8/4/2", "2*3+4", "-[Quiz]+1", "max([*2])", "rms([Quiz*])", "[Nothing]+[Exam]",
            "[Lab-1]*2", "2*-3", "sum", "min([Quiz*])"};
        for (int i = 0; i < formulas.length; i++)
            formula("F" + i, formulas[i]);
        // Lab-1 is added after the formula that names it, and its hyphen is read as part of the
        // name, so F8 is 5 * 2 = 10.
        PassedNumericColumn lab = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Lab-1"), 99);
        lab.getRemoteColumn().setGrade(alice, 5);
        SectionData data = section.getData(teacher);
        String values = "";
        for (int i = 0; i < formulas.length; i++)
            values += data.getValueAt(0, 4 + i) + " ";
        // Further cases: 8/4/2 groups from the left; * binds before +; unary minus binds to
        // [Quiz], giving -7. rms of 8 and 2 is 3, their root mean square deviation from 5. An
        // unknown column and an unset grade count as 0, and a bare sum is 0.
        assertEquals("4.0 4.0 1.0 10.0 -7.0 2.0 3.0 0.0 10.0 -6.0 0.0 2.0 ", values);
        // Bob has no grades: rms and min over no values are 0.
        assertEquals("0.0 0.0", data.getValueAt(1, 10) + " " + data.getValueAt(1, 15));
    }

    @Test
    public void columnsAreAddedWhereAskedAndTheUserColumnStays() throws Exception {
        // Quiz and then Last follow Students; First follows column 0, so it goes in front of Quiz.
        section.appendColumn(new NumericColumn.NumericColumnConstructor("Last"), 1);
        section.appendColumn(new NumericColumn.NumericColumnConstructor("First"), 0);
        // Deleting column 0 leaves the Students column in place, while deleting column 2 removes
        // Quiz.
        section.deleteColumn(0);
        assertEquals("Students First Quiz Last", ServerTest.names(section.getData(teacher)));
        section.deleteColumn(2);
        assertEquals("Students First Last", ServerTest.names(section.getData(teacher)));
    }

    @Test
    public void editorsAndNewStudentsSeeTheSection() throws Exception {
        UserObject helper = student("600", "helper");
        UserObject carol = student("400", "carol");
        SectionData data = section.getData(teacher);
        // Column 0's cells belong to the PassedUserColumn, whose setUsers takes students, editors
        // and owners together; the owners are passed on unchanged.
        PassedUserColumn users = (PassedUserColumn) ((TableCell) data.getValueAt(0, 0)).getPassedColumn();
        // What Add Student and Add Editor send.
        users.setUsers(new Vector(Arrays.asList(new UserObject[] {alice, bob, carol})),
            new Vector(Arrays.asList(new UserObject[] {helper})), users.getOwners());
        // An editor gets the instructor's model, and an added student lists the section and sees
        // an empty Quiz grade.
        assertTrue(section.getData(helper) instanceof InstructorSectionData);
        assertEquals(1, sections.getSections(carol).size());
        assertEquals("Grade Not Set", section.getData(carol).getValueAt(0, 1));
        // Remove Student.
        users.setUsers(new Vector(Arrays.asList(new UserObject[] {bob, carol})), users.getEditors(), users.getOwners());
        assertEquals(0, sections.getSections(alice).size());
        // Grades follow users, not rows: bob's own view shows his unset grade, not the 8 of the
        // removed alice.
        assertEquals("Grade Not Set", section.getData(bob).getValueAt(0, 1));
        // A user set into a row of a column is served as its cell.
        users = (PassedUserColumn) ((TableCell) section.getData(teacher).getValueAt(0, 0)).getPassedColumn();
        // A fresh column object is fetched after the two setUsers calls before a cell is set.
        users.setCell(carol, 0);
        assertEquals("carol", users.getCell(0).toString());
    }

    @Test
    public void tableEditorRefusesTextThatIsNotANumber() throws Exception {
        SectionData data = section.getData(teacher);
        JTable table = new JTable(data);
        NumberCellEditor editor = new NumberCellEditor();
        // The editor's text field starts from the cell's text, alice's 8.0.
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, data.getValueAt(0, 1), true, 0, 1);
        assertEquals("8.0", field.getText());
        field.setText("ten");
        // stopCellEditing returns false on text that is not a number; on 10 it returns true and
        // gives the value as a Double.
        assertFalse(editor.stopCellEditing());
        field.setText("10");
        assertTrue(editor.stopCellEditing());
        assertEquals(Double.valueOf(10), editor.getCellEditorValue());
    }
}
