/*
 * Shows a small centered window with three text lines and one button, and the button's caption
 * decides what a click does. Other code fills the lines through the setters and may hand over a
 * Sender. A click on a button captioned Quit or Done ends the program, and any other caption
 * starts the held Sender once on a new thread. Size and position are fixed in the constructor, and
 * nothing repacks the window when the text changes later.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class InfoFrame extends JFrame implements ActionListener {

    private static final String QUIT_STRING = "Quit";
    private static final String DONE_STRING = "Done";
    private JLabel label1, label2, label3;
    private JButton button;
    /**
     * Null until setSender is called; actionPerformed clears it when it starts the thread, so each
     * setSender call leads to at most one run.
     */
    private Sender sender = null;

    public InfoFrame(String title) {
        super(title);

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The long placeholder line widens the preferred size that pack uses, so the window is
        // sized for a long line from the start.
        label1 = new JLabel("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
        label2 = new JLabel("second line");
        label3 = new JLabel("thrid line");
        JPanel mainPanel = new JPanel();
        getContentPane().add(mainPanel);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBackground(Color.cyan);

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout( new GridLayout(3,1) );
        labelPanel.setBackground(Color.white);
        labelPanel.setForeground(Color.black);
        labelPanel.add( label1 );
        labelPanel.add( label2 );
        labelPanel.add( label3 );
        mainPanel.add(labelPanel, BorderLayout.NORTH);

        button = new JButton("X");
        button.setOpaque(false);
        button.setBackground(Color.yellow);
        button.addActionListener(this);
        mainPanel.add(button, BorderLayout.CENTER);

        pack();
        Toolkit tk = Toolkit.getDefaultToolkit();  // gets platform-specific library of special functions
        Dimension screenSize = tk.getScreenSize();
        Rectangle frameSize = getBounds();
        // Centers the frame: on a 1920x1080 screen a 400x120 frame gets its corner at (760, 480).
        setLocation(screenSize.width/2 - frameSize.width/2, screenSize.height/2 - frameSize.height/2);
    }

    public void setSender( Sender sender ) {
        this.sender = sender;
    }

    public void setLabel1( String s ) {
        label1.setText(s);
    }

    public void setLabel2( String s ) {
        label2.setText(s);
    }

    /** set text in second label and blank out the other two labels */
    public void setOnlyLabel2( String s ) {
        label1.setText("");
        label2.setText(s);
        label3.setText("");
    }

    public void setLabel3( String s ) {
        label3.setText(s);
    }

    public void setButton( String s ) {
        button.setText(s);
    }

    public void setButtonQuit() {
        button.setText(QUIT_STRING);
    }

    public void setButtonDone() {
        button.setText(DONE_STRING);
    }

    /**
     * The action depends only on the clicked button's current caption, which Signin and Sender
     * change as sign-in goes on; both exit captions end the process with status 1.
     */
    public void actionPerformed( ActionEvent e ) {
        JButton but = (JButton) e.getSource();

        if( but.getText().equals(QUIT_STRING) ) {
            System.exit(1);
        }

        if( but.getText().equals(DONE_STRING) ) {
            System.exit(1);
        }

        // Any other caption with no sender held, such as the initial X, is ignored.
        if( sender == null ) {
            return;
        }

        // The first click starts a thread running the sender and drops it, so later clicks do
        // nothing until signin sets the caption to Quit, after which they exit.
        Thread t = new Thread(sender);
        sender = null;
        t.start();

    }

}
