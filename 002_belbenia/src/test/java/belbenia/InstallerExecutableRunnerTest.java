/*
 * Checks how the installer's runner starts external commands in a given folder: a shell command
 * line through runCmd, a plain command through main with a false second element, and an error
 * dialog when main gets no arguments. The commands can still be running when the call returns, so
 * the tests wait or poll for the files they create.
 */
package belbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerExecutableRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsCommandsInTheFolderDirectlyOrThroughTheShell() throws Exception {
        File dir = tmp.getRoot();
        // Only a shell handles the redirection.
        InstallerExecutableRunner.runCmd( new String[]{ "sleep 1; echo shell > out.txt", null, dir.getPath() } );
        // The process has started by the time runCmd returns, so the installer may exit right after.
        for( Thread thread : Thread.getAllStackTraces().keySet() )
            assertFalse( thread instanceof RunnerThread );
        // Waits up to ten seconds for a child of this JVM, taken here to be the shell started
        // above. If no child were left, get() on the empty Optional would throw.
        ProcessHandle.current().children().findAny().get().onExit().get( 10, TimeUnit.SECONDS );
        assertEquals( "shell", new String( Files.readAllBytes( new File( dir, "out.txt" ).toPath() ) ).trim() );

        InstallerExecutableRunner.main( new String[]{ "mkdir direct", "false", "unused", dir.getPath() } );
        for( int i = 0; i < 100 && !new File( dir, "direct" ).exists(); i++ )
            Thread.sleep( 50 );
        assertTrue( new File( dir, "direct" ).isDirectory() );
    }

    @Test
    public void aCommandThatPrintsMuchRunsToItsEnd() throws Exception {
        File done = new File( tmp.getRoot(), "done.txt" );
        // The 20000 lines of output exceed a typical pipe buffer, so done.txt appears only if the
        // command is not left blocked while writing them.
        InstallerExecutableRunner.runCmd( new String[]{ "seq 20000 && echo done > done.txt", null, tmp.getRoot().getPath() } );
        for( int i = 0; i < 200 && !done.exists(); i++ )
            Thread.sleep( 50 );
        assertTrue( done.exists() );
    }

    @Test
    public void withoutArgumentsShowsTheErrorDialog() throws Exception {
        // main runs on its own thread because it does not return until the dialog is dismissed.
        // The join then checks that pressing OK lets it end.
        Thread runner = new Thread( () -> InstallerExecutableRunner.main( new String[ 0 ] ) );
        runner.start();
        Dialog dialog = Swing.waitForDialog( "Specified program not found" );
        Swing.press( dialog, "OK" );
        runner.join( 10000 );
        assertTrue( !runner.isAlive() );
    }
}
