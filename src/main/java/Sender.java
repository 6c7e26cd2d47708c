/*
 * Sends one sign-in line over an already connected socket and shows the server's reply in an
 * InfoFrame. make opens the connection and returns null on failure, and the private constructor
 * builds the line. run is started from the frame's button and calls signin, which writes the line,
 * waits for one read of reply and closes the socket. Progress and outcome appear as label text and
 * as the button caption, Quit or Done.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Sender implements Runnable {

    private boolean debug = false;
    private Socket sock;
    private DataInputStream in;
    private DataOutputStream out;
    private InfoFrame info;
    /**
     * The line sent to the server: the name, the local host and a trailing newline, built once by
     * setUser.
     */
    private byte[] user = null;

    private Sender( Socket sock, DataInputStream in, DataOutputStream out, String userName, InfoFrame  info ) {
        this.sock = sock;
        this.in = in;
        this.out = out;
        this.info = info;
        setUser(userName);
    }

    public void run() {
        signin();
    }

    public void signin() {
        debugOut("In signin in sender, user is " + new String(user));

        byte[] buffer = new byte[100];
        if( user == null ) 
            return;

        try {
            out.write(user);
            debugOut("Write done");
            out.flush();
            debugOut("Flush done");
            info.setOnlyLabel2(" Waiting for response from server ...");
            info.setButtonQuit();
            debugOut("Waiting for response from server");
            // A single read of at most 100 bytes, so a longer or split reply is only partly shown;
            // -1 at end of stream takes the failure branch.
            int numRead = in.read(buffer);
            debugOut("Got response " + numRead);
            if( numRead > 0 ) {
                info.setLabel2(" " + new String( buffer, 0, numRead));
                info.setButtonDone();
            } else {
                info.setLabel2(" Sign in failed!");
                info.setButtonQuit();
            }
            sock.close();
            debugOut("Close done");
        } catch( IOException e ) {
            debugOut("Write failed");
            info.setOnlyLabel2(" Failed writing to server");
            info.setButtonQuit();
            try {
                sock.close();
            } catch( IOException ce ) {
            }
        }
       
    }

    /**
     * Each char is cast to one byte, which keeps only its low 8 bits. If the host lookup fails,
     * name ab becomes "ab on unknown", which is 13 chars, so user holds 14 bytes with byte 10
     * last.
     */
    private void setUser ( String s ) {
        String localHost = "unknown";
        try {
            localHost = InetAddress.getLocalHost().toString();
        } catch( Exception e ) {
        }
        s = s + " on " + localHost;
        user = new byte[s.length()+1];
        for( int i = 0; i < s.length(); i++ ) {
            user[i] = (byte) s.charAt(i);
        }
        user[user.length-1] = 10;   // final byte is newline
    }

    public static Sender make( String host, int port, String userName, InfoFrame info ) {
        Socket sock;
        DataInputStream in;
        DataOutputStream out;

        try {
            sock = new Socket( host, port);
            in = new DataInputStream( sock.getInputStream() );
            out = new DataOutputStream( sock.getOutputStream() );
        } catch( Exception e ) {
             return null;
        }

        return new Sender( sock, in, out, userName, info );

    }

    private void debugOut(String s) {
        if( debug ) {
            System.out.println(s);
        }
    }

}
