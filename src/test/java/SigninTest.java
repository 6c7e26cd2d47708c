/*
 * Drives Signin.main end to end. Each test points it at a name file in a temporary directory
 * through system properties. Some tests first open a loopback listener on the fixed port and play
 * the server. The test then inspects the labels and button of the single displayable window. In
 * the connected case the test clicks, accepts the connection, reads one line and replies; waitFor
 * polls because the reply appears asynchronously. Disposing all frames after each test keeps
 * start's one-window check valid for the next test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Signin.main against a temporary name file and, where needed, a server played by the test
 * on localhost port 13578, then reads the open window. Needs a display (xvfb-run).
 */
class SigninTest {

    private static final int PORT = 13578;

    @TempDir
    Path dir;

    private Path nameFile;
    private Frame frame;
    private List<JLabel> labels = new ArrayList<>();
    private JButton button;

    @BeforeEach
    void settings() {
        // resolve creates nothing, so a test that never writes the file runs with the name file
        // absent.
        nameFile = dir.resolve("myname");
        System.setProperty("signin.namefile", nameFile.toString());
        System.setProperty("signin.host", "localhost");
    }

    @AfterEach
    void closeFrames() {
        // Frame.getFrames still returns disposed frames; disposing them all makes them
        // non-displayable, which start's filter relies on.
        for( Frame f : Frame.getFrames() ) {
            f.dispose();
        }
    }

    @Test
    void signsInAndShowsServerReply() throws Exception {
        Files.writeString(nameFile, "alice\n");
        // The listener is opened before start; noServerShowsHostAndPort shows the outcome when
        // nothing listens.
        try( ServerSocket server = listen() ) {
            start();
            assertEquals(" Connected to server", labels.get(0).getText());
            assertEquals("Sign In", button.getText());

            button.doClick();
            try( Socket sock = server.accept() ) {
                String line = readLine(sock);
                // Only the name before " on " and the trailing newline are checked; the rest of
                // the line may vary.
                assertTrue(line.startsWith("alice on ") && line.endsWith("\n"), line);
                sock.getOutputStream().write("hello alice".getBytes("ISO-8859-1"));
                // Waiting for Done before the socket closes ensures the reply was handled while
                // the connection was still open.
                waitFor(button::getText, "Done");
            }
            assertEquals(" hello alice", labels.get(1).getText());
        }
    }

    @Test
    void noNameFileShowsWhatToCreate() {
        start();
        assertEquals(" No Name Found", frame.getTitle());
        assertEquals(" Create a file called Z:\\working\\java\\myname.txt", labels.get(0).getText());
        assertEquals("Quit", button.getText());
    }

    @Test
    void emptyNameFileShowsWhatToCreate() throws Exception {
        Files.writeString(nameFile, "");
        start();
        assertEquals(" No Name Found", frame.getTitle());
        assertEquals("Quit", button.getText());
    }

    @Test
    void noServerShowsHostAndPort() throws Exception {
        Files.writeString(nameFile, "alice\n");
        start();
        assertEquals(" Could not connect to server", labels.get(0).getText());
        // Labels are indexed in the order collect found them: index 0 is the status line, index 2
        // the host and port line.
        assertEquals(" Host:localhost, port:13578", labels.get(2).getText());
        assertEquals("Quit", button.getText());
    }

    @Test
    void serverClosingWithoutReplyFailsSignIn() throws Exception {
        Files.writeString(nameFile, "alice\n");
        try( ServerSocket server = listen() ) {
            start();
            button.doClick();
            try( Socket sock = server.accept() ) {
                // Closing right after reading the line, with no reply sent, is the failure this
                // test expects.
                readLine(sock);
            }
            waitFor(() -> labels.get(1).getText(), " Sign in failed!");
            assertEquals("Quit", button.getText());
        }
    }

    private static ServerSocket listen() throws IOException {
        // Backlog 5, bound to loopback only; each test closes it with try-with-resources so the
        // next bind on the same port succeeds.
        return new ServerSocket(PORT, 5, InetAddress.getLoopbackAddress());
    }

    /** Runs the program and finds its one open window, its three lines and its button. */
    private void start() {
        Signin.main(new String[0]);
        // Only displayable frames count, since windows from earlier tests stay in getFrames after
        // disposal.
        Frame[] open = Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).toArray(Frame[]::new);
        assertEquals(1, open.length);
        frame = open[0];
        collect(frame);
        assertEquals(3, labels.size());
    }

    /**
     * Depth-first walk. JLabel and JButton are themselves Containers, so they are matched first
     * and never descended into. If several buttons exist, the last one found wins.
     */
    private void collect( Container c ) {
        for( Component child : c.getComponents() ) {
            if( child instanceof JLabel ) {
                labels.add((JLabel) child);
            } else if( child instanceof JButton ) {
                button = (JButton) child;
            } else if( child instanceof Container ) {
                collect((Container) child);
            }
        }
    }

    /** Waits up to five seconds for the sender's thread to show the expected text. */
    private static void waitFor( Supplier<String> text, String expected ) throws InterruptedException {
        // 100 tries of 50 ms give the five seconds; the final assert reports the last text seen.
        for( int i = 0; i < 100 && !expected.equals(text.get()); i++ ) {
            Thread.sleep(50);
        }
        assertEquals(expected, text.get());
    }

    /** Reads bytes up to and including the first newline, or to the end of the stream. */
    private static String readLine( Socket sock ) throws IOException {
        // A five-second timeout makes read throw instead of hanging if the client neither sends a
        // newline nor closes.
        sock.setSoTimeout(5000);
        InputStream in = sock.getInputStream();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while( (b = in.read()) >= 0 ) {
            line.write(b);
            if( b == '\n' ) {
                break;
            }
        }
        // ISO-8859-1 maps each byte to exactly one char, so the string mirrors the bytes received.
        return line.toString("ISO-8859-1");
    }
}
