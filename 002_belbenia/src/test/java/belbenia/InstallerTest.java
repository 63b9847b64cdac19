/*
 * Drives the license installer through the stubs WebStartClient, which prints every service call,
 * and checks those printed calls. Accepting the agreement hides the progress bar and reports
 * success with no reboot. Declining reports failure after a message dialog is dismissed.
 */
package belbenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.WebStartClient;

public class InstallerTest {

    /** Runs the EULA installer through the stand-in client and presses the given buttons. */
    private static String install( String... answers ) throws Exception {
        // The client runs on its own thread while this thread waits for each dialog by title and
        // presses the given button; Swing.printed captures the service calls the client prints.
        return Swing.printed( () -> {
            Thread client = new Thread( () -> {
                try{
                    WebStartClient.main( new String[]{ "belbenia.Installer", "install" } );
                }
                catch( Exception e ){
                    throw new RuntimeException( e );
                }
            } );
            client.start();
            Swing.press( Swing.waitForDialog( "End User License Agreement" ), answers[ 0 ] );
            if( answers.length > 1 )
                Swing.press( Swing.waitForDialog( "Message" ), answers[ 1 ] );
            client.join( 10000 );
            return null;
        } );
    }

    @Test
    public void eulaAnsweredYesReportsSuccessAndNoReportsFailure() throws Exception {
        String printed = install( "Yes" );
        assertTrue( printed, printed.contains( "hideProgressBar()" ) );
        assertTrue( printed, printed.contains( "installSucceeded(false)" ) );
        assertFalse( printed, printed.contains( "installFailed()" ) );

        printed = install( "No", "OK" );
        assertTrue( printed, printed.contains( "installFailed()" ) );
        assertFalse( printed, printed.contains( "installSucceeded" ) );
    }
}
