// Stand-in for the class's sign-in server, not part of the program: it lets Signin run on one machine.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Accepts sign-ins one after another on a port (default 13578), prints each with the time and
 * answers "NAME signed in at TIME"; a blank name is closed without an answer.
 * Start with: java stubs/SigninServer.java [PORT]
 */
public class SigninServer {

    public static void main(String args[]) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13578;
        DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm:ss");

        try( ServerSocket server = new ServerSocket(port) ) {
            System.out.println("Sign-in server listening on port " + port);
            while( true ) {
                try( Socket sock = server.accept() ) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
                    String line = in.readLine();
                    if( line == null ) {
                        continue;
                    }
                    String time = LocalTime.now().format(format);
                    System.out.println(time + " " + line);
                    // The client sends "NAME on HOST"; the name is the text before " on ".
                    int on = line.indexOf(" on ");
                    String name = (on >= 0 ? line.substring(0, on) : line).trim();
                    if( name.isEmpty() ) {
                        continue;
                    }
                    sock.getOutputStream().write((name + " signed in at " + time).getBytes("ISO-8859-1"));
                } catch( Exception e ) {
                    System.out.println("Connection failed: " + e);
                }
            }
        }
    }
}
