import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules behind the client's login and section windows, through the server as the client
 * reaches it.
 */
public class ClientTest extends ServerTestCase {
    @Test
    public void unknownNameTakesTheAccountAddedUnderItsNumber() throws Exception {
        users.createUser(new StudentUser("", "100", "100", ""));
        assertFalse(users.checkNameExists("alice"));
        assertNull("a number nobody added", users.validateByNumber("999", "999"));
        // A new student's password is its number; the account takes the name typed first.
        UserObject alice = users.changeName(users.validateByNumber("100", "100"), "alice");
        assertTrue(users.checkNameExists("alice"));
        assertEquals(alice, users.validateUser("alice", "100"));
        assertNull("a wrong password", users.validateUser("alice", "101"));
    }

    @Test
    public void newSectionIsNamedFromItsPartsAndListed() throws Exception {
        UserObject teacher = users.changeName(users.createUser(new InstructorUser("", "300", "300", "")), "teacher");
        String name = ClassSectionImpl.compileName("2026", "Fall", "CS", 'A', "101");
        assertEquals("2026Fall-CS-A101", name);
        sections.createSection(teacher, path(name));
        Vector listed = sections.getSections(teacher);
        assertEquals(path("2026Fall-CS-A101"), ((ClassSection) listed.get(0)).getName());
    }
}
