package belbenia;

import javax.swing.JFrame;
import javax.swing.JLabel;

// Basic application with a simple GUI: main window and EULA

/**
 * Example Java Web Start application class.
 * @see belbenia.Main
 * 
 */
public class Application extends JFrame {
    /**
     * Create and populate the main window.
     */
    Application() {
        super("Installed Application Demo");
        
        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        JLabel queryText = new JLabel("<html><body align='center'>That entire EULA, just for this?!<br><br>" +
            "(Yep.)", JLabel.CENTER);
        this.getContentPane().add(queryText);
        // pack is called before setSize, so the fixed 630x470 size wins over the preferred size of
        // the label.
        this.pack();
        this.setSize(630,470);
        // Passing null centres the window on the screen.
        this.setLocationRelativeTo(null);
    }
    
    /**
     * Main window generator.
     */
    public static void main(String args[]) {
        Application app = new Application();
        app.setVisible(true);
    }
}
