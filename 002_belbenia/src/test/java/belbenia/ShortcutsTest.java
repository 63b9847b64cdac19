/*
 * Checks Main.createShortcuts against the stubs client, with user.home pointed at a temporary
 * folder. With no Desktop folder it requests desktop and menu shortcuts. Once a Desktop file with
 * Name=MeCoSim exists, it only asks hasDesktopShortcut and requests nothing.
 */
package belbenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.jnlp.ServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebStartClient;

public class ShortcutsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void requestsShortcutsOnlyWhenNoDesktopFileNamesTheProgram() throws Exception {
        ServiceManager.setServiceManagerStub( new WebStartClient() );
        String home = System.getProperty( "user.home" );
        // user.home is swapped so createShortcuts looks under the temporary folder, and it is
        // restored in finally so later tests in the same JVM see the real value.
        System.setProperty( "user.home", tmp.getRoot().getPath() );
        try{
            String dir = tmp.newFolder( "MeCoSim" ).getPath();
            String printed = Swing.printed( () -> { new Main().createShortcuts( dir ); return null; } );
            assertTrue( printed, printed.contains( "requestShortcut(true, true, null) -> true" ) );

            File desktop = tmp.newFolder( "Desktop" );
            Files.write( new File( desktop, "jws_app_shortcut_1.desktop" ).toPath(), "Name=MeCoSim\n".getBytes() );
            printed = Swing.printed( () -> { new Main().createShortcuts( dir ); return null; } );
            assertTrue( printed, printed.contains( "hasDesktopShortcut()" ) );
            assertFalse( printed, printed.contains( "requestShortcut" ) );
        }
        finally{
            System.setProperty( "user.home", home );
        }
    }
}
