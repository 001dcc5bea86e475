import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Example of the host's part when SubmissionApp runs as an applet: no browser serves applets
 * here, so this puts the applet in a JFrame with an AppletStub whose "Server" parameter is the URL
 * given on the command line, and calls init().
 *
 * Run from the project's root after the build:
 *   java -cp target/classes examples/AppletHost.java rmi://localhost:1099/SubmitServer
 */
public class AppletHost {
    public static void main(String[] args) throws Exception {
        final String server = args[0];
        SubmissionApp applet = new SubmissionApp();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return name.equals("Server") ? server : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = new JFrame("SubmissionApp");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        applet.init();
        frame.setSize(200, 100);
        frame.setVisible(true);
    }
}
