/*
 * Starts the sign-in client: it reads a login name from a file, shows it in an InfoFrame, connects
 * to the sign-in server and, if that works, gives the frame's button a Sender. The host and the
 * fallback name file come from system properties, with defaults. Any failure leaves a frame
 * showing instructions and a Quit button.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

public class Signin {

    public static void main(String args[]) {
        String filename = "Z:\\working\\java\\myname.txt";
        String otherFilename = System.getProperty("signin.namefile", "/users/someuser/temp/myname");
        String host = System.getProperty("signin.host", "signin.example");
        int port = 13578;

        FileInputStream  fis;
        InfoFrame info;
        boolean noError = false;
        Sender sender = null;
        String userName = null;

        try {
            // The fixed path is tried first; only if opening it fails is the property-named file
            // tried, and a failure there falls to the outer catch.
            try {
                fis = new FileInputStream( filename );
            } catch( IOException e ) {
                 fis = new FileInputStream( otherFilename );
            }
            byte[] buffer = new byte[100]; 

            int numRead = fis.read(buffer);
            fis.close();
            // An empty file holds no name, so it gets the same instructions as a missing one.
            if( numRead < 0 ) {
                throw new IOException("empty name file");
            }
            userName = new String(buffer,0,numRead);
            // Keeps the first token split on whitespace, so a file holding the name and a newline
            // yields just the name; a file of only whitespace keeps its raw text.
            StringTokenizer stk = new StringTokenizer(userName, " \n\r\t");
            if( stk.hasMoreTokens() ) {
                userName = stk.nextToken();
            }
            info = new InfoFrame(userName);
            info.setLabel1(" Got Name");
            info.setLabel2(" Trying to connect to server ...");
            info.setLabel3("");
            info.setButton("Quit");
            noError = true;
        } catch( IOException e ) {
            info = new InfoFrame(" No Name Found");
            info.setLabel1(" Create a file called " + filename );
            info.setLabel2(" The file should contain your login name");
            info.setLabel3(" Then run the program again");
            info.setButton("Quit");
        }
        info.setVisible(true);

        if( noError ) {
            sender = Sender.make( host, port, userName, info );
            if( sender == null ) {
                noError = false;
            }
            // These failure lines are set whenever the name was read; after a successful connect
            // the next block overwrites all three.
            info.setLabel1(" Could not connect to server" );
            info.setLabel2(" Ask the instructor to start the server");
            info.setLabel3(" Host:" + host + ", port:"+port);
        }

        if( noError ) {
            String dateString = new Date().toString();
            info.setLabel1(" Connected to server");
            info.setLabel2(" Date: " +dateString );
            info.setLabel3(" Push button to sign in");
            info.setSender(sender);
            info.setButton("Sign In");
        }

    }
}
