import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts SubmitServerImpl, with its files in a temporary folder, bound in a registry on a free
 * port of this machine, and reaches it through RMI stubs as the client does.
 */
public abstract class ServerTestCase {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private static Registry registry;
    private static int port;

    protected SubmitServer server;
    protected UserDatabase users;
    protected SectionDatabase sections;
    protected UserObject root;

    @Before
    public void startServer() throws Exception {
        start();
    }

    /** Starts the server anew on the same files, as a restart does. */
    protected void start() throws Exception {
        if (registry == null) {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            registry = LocateRegistry.createRegistry(port);
        }
        registry.rebind("SubmitServer", new SubmitServerImpl(new String[] {
            "-userfile", path("User.bin"), "-sectionfile", path("Section.bin")}));
        server = (SubmitServer) Naming.lookup("rmi://localhost:" + port + "/SubmitServer");
        users = server.getUserDatabase();
        sections = server.getSectionDatabase();
        root = users.validateUser("root", "root");
    }

    /** The path of a file or section folder inside the temporary folder. */
    protected String path(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    /** Creates a student, as an instructor does, and gives it a name. */
    protected UserObject student(String number, String name) throws Exception {
        return users.changeName(users.createUser(new StudentUser("", number, number, "")), name);
    }

    protected UserObject instructor(String number, String name) throws Exception {
        return users.changeName(users.createUser(new InstructorUser("", number, number, "")), name);
    }

    /** Creates a section owned by the instructor with the given students. */
    protected ClassSection section(UserObject owner, String name, UserObject[] students) throws Exception {
        ClassSection section = sections.createSection(owner, path(name));
        section.getRemoteUserColumn().setStudents(new java.util.Vector(java.util.Arrays.asList(students)));
        return section;
    }
}
