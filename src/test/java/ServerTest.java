/*
 * Exercises the server through the same registry stubs the client uses. It covers accounts and
 * their checks, sections and their rights, columns, grades, notes and code submissions, and what
 * survives a restart. Each test gets fresh files from ServerTestCase, and calling start again
 * rebinds a new server on those files, so values read afterwards must come from disk. The helpers
 * at the end launch project programs in a separate JVM, list a model's column names and
 * student-row values, read private fields by reflection and write small files.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The server's jobs, reached through the registry as the client reaches them.
 */
public class ServerTest extends ServerTestCase {
    @Test
    public void startsWithRootAndKeepsUserChangesAcrossRestart() throws Exception {
        // The root account exists on a fresh user file, is an instructor and has key 0.
        assertTrue(root instanceof InstructorUser);
        assertEquals(0, root.getKey());
        UserObject alice = student("100", "alice");
        // createUser returns null when the number is taken, even with a different password.
        assertNull("a taken number", users.createUser(new StudentUser("", "100", "x", "")));
        // Each change returns the updated user, which is passed to the next change.
        users.changePassword(users.changeFullName(alice, "Alice Adams"), "secret");
        UserObject bob = student("200", "bob");
        users.deleteUser(bob);

        // After the restart, the new password and full name hold, the old password fails and bob's
        // number is gone, so all of these reached the user file.
        start();
        UserObject back = users.validateUser("alice", "secret");
        assertEquals("Alice Adams", back.getFullName());
        assertEquals(alice, users.validateByNumber("100", "secret"));
        assertNull(users.validateUser("alice", "100"));
        assertFalse(users.checkNumberExists("200"));
        assertTrue(users.checkUser(back));
    }

    @Test
    public void deletingAUserLeavesTheOthersFound() throws Exception {
        student("1001", "alice");
        UserObject bob = student("1002", "bob");
        UserObject carl = student("1003", "carl");
        instructor("2001", "prof");
        // Removing carl must not break lookups, by name or by number, of the users stored before
        // it.
        users.deleteUser(carl);
        assertEquals(bob, users.validateUser("bob", "1002"));
        assertEquals(bob, users.getUserByNumber(root, "1002"));
    }

    @Test
    public void forgedUsersChangeAndLookUpNothing() throws Exception {
        UserObject alice = student("100", "alice");
        UserObject bob = student("200", "bob");
        // Alice's number with Bob's key, and Alice posing as an instructor.
        assertNull(users.changePassword(new StudentUser("alice", "100", "", "", bob.getKey()), "x"));
        // bob's password is still his number, so the forged key changed nothing.
        assertEquals(bob, users.validateUser("bob", "200"));
        // The forged instructor gets null, so the class of the object sent does not grant
        // instructor rights.
        assertNull(users.getUserByName(new InstructorUser("alice", "100", "", "", alice.getKey()), "bob"));
    }

    @Test
    public void unreadableUserFileStopsTheStart() throws Exception {
        // Text that is not a user file makes start throw a RemoteException instead of starting a
        // server.
        write(new File(path("User.bin")), "not a user file");
        try {
            start();
            fail("started on an unreadable user file");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void userFileConsoleEndsOnQuit() throws Exception {
        // The user-file console runs as its own program on User.bin; true means it ended within
        // run's 20 seconds after reading q.
        assertTrue("still running after quit", run(folder.getRoot(), "q\n", "UserDatabaseImpl", path("User.bin")));
    }

    @Test
    public void userFileConsoleKeepsKeysAndEndsWithItsInput() throws Exception {
        UserObject alice = student("100", "alice");
        UserObject bob = student("200", "bob");
        // An empty line; carl takes alice's place; dave is refused bob's; the input ends unquit.
        String input = "\nr " + alice.getKey() + "\ni " + alice.getKey() + " 300 carl\ni " + bob.getKey() + " 400 dave\ns\n";
        assertTrue("still running at the end of its input", run(folder.getRoot(), input, "UserDatabaseImpl", path("User.bin")));
        // After the restart, bob is intact, carl holds alice's old key with password 300, number
        // 100 is gone and number 400 was never added.
        start();
        assertEquals(bob, users.validateUser("bob", "200"));
        assertEquals(alice.getKey(), users.validateUser("carl", "300").getKey());
        assertFalse(users.checkNumberExists("100"));
        assertFalse(users.checkNumberExists("400"));
    }

    @Test
    public void fileCopyTakesPlainRelativeNames() throws Exception {
        File work = folder.newFolder("rel");
        write(new File(work, "a.txt"), "a");
        new File(work, "d").mkdir();
        write(new File(work, "d/b.txt"), "b");
        new File(work, "out").mkdir();
        // TransferFile is given a plain file, then a folder, by names relative to the working
        // folder; the folder is copied with its contents under out.
        run(work, "", "TransferFile", "a.txt", "out");
        run(work, "", "TransferFile", "d", "out");
        assertTrue(new File(work, "out/a.txt").exists());
        assertTrue(new File(work, "out/d/b.txt").exists());
    }

    @Test
    public void onlyInstructorsLookUpAndOnlyRootSeesInstructors() throws Exception {
        UserObject alice = student("100", "alice");
        UserObject teacher = instructor("300", "teacher");
        instructor("400", "other");
        // An instructor finds a student by name or number, a student finds no one, and only root
        // finds another instructor.
        assertEquals(alice, users.getUserByName(teacher, "alice"));
        assertEquals(alice, users.getUserByNumber(teacher, "100"));
        assertNull(users.getUserByName(alice, "alice"));
        assertNull(users.getUserByNumber(teacher, "400"));
        assertEquals("other", users.getUserByNumber(root, "400").getName());
        assertNull(users.getUserByName(teacher, "nobody"));
    }

    @Test
    public void instructorsCreateListAndRemoveSections() throws Exception {
        UserObject teacher = instructor("300", "teacher");
        UserObject other = instructor("400", "other");
        UserObject alice = student("100", "alice");
        ClassSection section = section(teacher, "2026Fall-CS-A101", new UserObject[] {alice});
        // A student cannot create a section and gets null.
        assertNull(sections.createSection(alice, path("x")));
        try {
            sections.createSection(other, path("2026Fall-CS-A101"));
            fail("a taken name");
        } catch (RemoteException expected) {
            // The server's message is carried as the cause of the RemoteException.
            assertTrue(expected.getCause().getMessage().contains("already exists"));
        }
        // After save, the owner and its student each list the section, while another instructor
        // neither lists nor opens it.
        section.save();
        assertEquals(1, sections.getSections(teacher).size());
        assertEquals(1, sections.getSections(alice).size());
        assertEquals(0, sections.getSections(other).size());
        assertNull(sections.getSection(other, section.getName()));

        // A remove by a non-owner leaves the section on disk, as the restart shows; the owner's
        // remove takes it off every list, root's included.
        sections.removeSection(other, section.getName());
        start();
        assertNotNull(sections.getSection(teacher, path("2026Fall-CS-A101")));
        sections.removeSection(teacher, path("2026Fall-CS-A101"));
        start();
        assertEquals(0, sections.getSections(root).size());
    }

    @Test
    public void sectionReadsBackAfterRestart() throws Exception {
        UserObject teacher = instructor("300", "teacher");
        UserObject alice = student("100", "alice");
        UserObject helper = student("500", "helper");
        ClassSection section = section(teacher, "s", new UserObject[] {alice});
        // helper is made an editor, which section.rights reports as 2 after the restart.
        section.getRemoteUserColumn().setEditors(new Vector(Arrays.asList(new UserObject[] {helper})));
        PassedNumericColumn quiz = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Quiz"), 0);
        quiz.getRemoteColumn().setGrade(alice, 8);
        quiz.getRemoteColumn().setNote(alice, "well done");
        // The rename comes before the formula is set, so [Quiz 1] finds the column; after the
        // restart Total is 8 + 9 = 17.
        quiz.getRemoteColumn().setName("Quiz 1");
        PassedCodeColumn code = (PassedCodeColumn) section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 1);
        // The compile and run commands are read back from the saved section too.
        code.getRemoteColumn().setCompileCommand("javac *.java");
        code.getRemoteColumn().setRunCommand("java Main");
        code.getRemoteColumn().setGrade(alice, 9);
        PassedTableColumn formula = section.appendColumn(new FormulaColumn.FormulaColumnConstructor("Total"), 2);
        // The formula column's dialog sends the formula through this remote column.
        RemoteFormulaColumn remoteFormula = (RemoteFormulaColumn) field(formula, "rfc");
        remoteFormula.setFormula("[Quiz 1]+[Lab]");
        section.save();

        start();
        section = sections.getSection(teacher, path("s"));
        assertEquals(2, section.rights(helper));
        SectionData data = section.getData(teacher);
        assertEquals("Students Quiz 1 Lab Total", names(data));
        assertEquals("8.0", data.getValueAt(0, 1).toString());
        assertEquals("well done", section.getNote(alice, 1));
        assertEquals("9.0", data.getValueAt(0, 2).toString());
        assertEquals("17.0", data.getValueAt(0, 3).toString());
        // The code column is reached from one of its cells, as the client reaches it.
        code = (PassedCodeColumn) ((TableCell) data.getValueAt(0, 2)).getPassedColumn();
        assertEquals("java Main", code.getRunCommand());
        assertEquals("javac *.java", code.getRemoteColumn().getCompileCommand());
    }

    @Test
    public void codeCellTakesSubmissionsAndCompilesThem() throws Exception {
        UserObject teacher = instructor("300", "teacher");
        UserObject alice = student("100", "alice");
        ClassSection section = section(teacher, "s", new UserObject[] {alice});
        // Lab follows the Students column, so it is column 1, the index that submitAssignment and
        // getRemoteCode take.
        PassedCodeColumn lab = (PassedCodeColumn) section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 0);
        lab.getRemoteColumn().setCompileCommand("javac *.java");

        File work = folder.newFolder("work");
        // This Main.java does not compile, so compileCode's output is expected to mention an
        // error.
        write(new File(work, "Main.java"), "public class Main { int x = ; }");
        // Two submissions of the same folder, one through the section and one through the
        // RemoteCode, count separately; numbering starts at 0, so the second lives in Sub1.
        section.submitAssignment(alice, 1, TransferFile.createTransferFileOfContents(work));
        RemoteCode code = section.getRemoteCode(alice, 1);
        code.submitCode(TransferFile.createTransferFileOfContents(work));
        assertEquals(2, code.getNumSubmissions());
        assertTrue(new File(path("s/Lab/alice/Sub1/Main.java")).exists());
        assertTrue(code.getSubmissionTime(1) > 0);
        // Asking for submission 2 when there are 2 gives null.
        assertNull(code.getCode(2));
        assertEquals("Main.java", code.getCode(0).toString());
        // The compile output doubles as the failure message.
        assertTrue(code.compileCode(0), code.compileCode(0).contains("error"));

        // Test code goes to a single Test folder, and a second upload of Main.java replaces the
        // first, so compileTest returns an empty string and leaves Main.class there.
        code.submitTestCode(TransferFile.createTransferFileOfContents(work));
        assertTrue(new File(path("s/Lab/alice/Test/Main.java")).exists());
        write(new File(work, "Main.java"), "public class Main { }");
        code.submitTestCode(TransferFile.createTransferFileOfContents(work));
        assertEquals("", code.compileTest());
        assertTrue(new File(path("s/Lab/alice/Test/Main.class")).exists());

        // Files the instructor uploads, and the submissions made, are in the folder of the renamed column.
        lab.getRemoteColumn().setName("Lab 2");
        lab.getRemoteColumn().uploadFile(TransferFile.createTransferFile(new File(work, "Main.java")));
        // The upload lands under the new column name, while alice still has 2 submissions.
        assertTrue(new File(path("s/Lab 2/Main.java")).exists());
        assertEquals(2, code.getNumSubmissions());
        section.save();
        // Submissions are found again after save and restart.
        start();
        code = sections.getSection(teacher, path("s")).getRemoteCode(alice, 1);
        assertEquals(2, code.getNumSubmissions());
        assertEquals("Main.java", code.getCode(1).toString());
    }

    @Test
    public void gradesAndNotesOnlyForUsersOfTheSection() throws Exception {
        UserObject teacher = instructor("300", "teacher");
        UserObject alice = student("100", "alice");
        UserObject stranger = student("600", "stranger");
        ClassSection section = section(teacher, "s", new UserObject[] {alice});
        PassedNumericColumn quiz = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Quiz"), 0);
        PassedCodeColumn lab = (PassedCodeColumn) section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 1);
        quiz.getRemoteColumn().setGrade(alice, 7);
        lab.getRemoteColumn().setNote(alice, "late");
        SectionData data = section.getData(teacher);
        assertEquals("7.0", data.getValueAt(0, 1).toString());
        // update writes a cell straight into the section, and a newly fetched model shows the 5.
        section.update(0, 1, new NumericCell(5));
        assertEquals("5.0", section.getData(teacher).getValueAt(0, 1).toString());
        // The model fetched before the update still has the Lab note, which was set without a
        // grade, so the cell shows Not Graded.
        assertEquals("late", ((TableCell) data.getValueAt(0, 2)).getNote());
        assertEquals("Not Graded", data.getValueAt(0, 2).toString());
        try {
            // Setting a grade or a note for a user outside the section throws a RemoteException.
            quiz.getRemoteColumn().setGrade(stranger, 7);
            fail("a user outside the section");
        } catch (RemoteException expected) {
        }
        try {
            lab.getRemoteColumn().setNote(stranger, "x");
            fail("a user outside the section");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void columnsFollowANewStudentList() throws Exception {
        UserObject teacher = instructor("300", "teacher");
        UserObject a = student("1", "a"), b = student("2", "b"), c = student("3", "c"), d = student("4", "d");
        ClassSection section = section(teacher, "s", new UserObject[] {a, b, c});
        PassedNumericColumn quiz = (PassedNumericColumn) section.appendColumn(new NumericColumn.NumericColumnConstructor("Quiz"), 0);
        PassedCodeColumn lab = (PassedCodeColumn) section.appendColumn(new CodeColumn.CodeColumnConstructor("Lab"), 1);
        // a, b and c get Quiz grades 1, 2 and 3, and Lab grades 10, 11 and 12.
        for (int i = 0; i < 3; i++) {
            UserObject u = new UserObject[] {a, b, c}[i];
            quiz.getRemoteColumn().setGrade(u, i + 1);
            lab.getRemoteColumn().setGrade(u, i + 10);
        }
        section.getRemoteUserColumn().setNote(c, "absent");
        // The new order c, a, d carries each student's grades and note along, and d starts with
        // none.
        section.getRemoteUserColumn().setStudents(new Vector(Arrays.asList(new UserObject[] {c, a, d})));
        SectionData data = section.getData(teacher);
        assertEquals("3.0 1.0 Grade Not Set", column(data, 1));
        assertEquals("12.0 10.0 Not Graded", column(data, 2));
        assertEquals("absent", section.getNote(c, 0));
        File work = folder.newFolder("w");
        write(new File(work, "Main.java"), "");
        // A student added after the Lab column existed can still submit, into Sub0 of its own
        // folder.
        section.getRemoteCode(d, 2).submitCode(TransferFile.createTransferFileOfContents(work));
        assertTrue(new File(path("s/Lab/d/Sub0")).exists());
    }

    /** Runs a program of the project in the folder with the given input; true once it has ended. */
    static boolean run(File dir, String input, String program, String... args) throws Exception {
        // Uses the same java and class path as the tests, so the project's classes run in a new
        // process.
        Vector command = new Vector(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), program}));
        command.addAll(Arrays.asList(args));
        // Output and errors are discarded, so no unread pipe can fill and stall the child.
        Process p = new ProcessBuilder(command).directory(dir).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        p.getOutputStream().write(input.getBytes());
        // Closing standard input lets the program see the end of its input.
        p.getOutputStream().close();
        boolean ended = p.waitFor(20, java.util.concurrent.TimeUnit.SECONDS);
        // destroyForcibly runs either way and ends a program still running after 20 seconds; the
        // result only tells whether it ended on its own.
        p.destroyForcibly();
        return ended;
    }

    static String names(SectionData data) {
        String s = "";
        // Names are joined by single spaces, so a name containing a space reads as several words.
        for (int i = 0; i < data.getColumnCount(); i++) s += (i > 0 ? " " : "") + data.getColumnName(i);
        return s;
    }

    static String column(SectionData data, int col) {
        String s = "";
        // Only rows below getNumUsers are read, so the summary rows of an instructor's model are
        // left out.
        for (int i = 0; i < data.getNumUsers(); i++) s += (i > 0 ? " " : "") + data.getValueAt(i, col);
        return s;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not inherited.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
