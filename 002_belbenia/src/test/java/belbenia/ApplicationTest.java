/*
 * Starts the demo application in this JVM and looks for a showing Application frame, checking its
 * title, its 630 by 470 size and its license label text before disposing it; the test fails if no
 * such frame is showing.
 */
package belbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Robot;

import javax.swing.JLabel;

import org.junit.Test;

public class ApplicationTest {

    @Test
    public void opensTheDemoWindow() throws Exception {
        Application.main( new String[ 0 ] );
        // Wait until the X server's configure events have settled before the size is read.
        new Robot().waitForIdle();
        for( Frame frame : Frame.getFrames() ){
            if( frame instanceof Application && frame.isShowing() ){
                assertEquals( "Installed Application Demo", frame.getTitle() );
                assertEquals( 630, frame.getWidth() );
                assertEquals( 470, frame.getHeight() );
                // The label is expected to be the first component of the content pane.
                JLabel label = ( JLabel ) ( ( Application ) frame ).getContentPane().getComponent( 0 );
                assertTrue( label.getText().contains( "That entire EULA, just for this?!" ) );
                frame.dispose();
                return;
            }
        }
        throw new AssertionError( "The demo window is not showing" );
    }
}
