/*
 * Runs the installer's createDirs on a folder under a temporary root and checks the result. A
 * fresh folder gets both jars, both properties files and the SimpleKernel readme. An existing
 * install keeps the bd data and the user's config-properties, while Launcher.jar and
 * ecosim-properties are replaced.
 */
package belbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a whole file with the platform default charset; it is only used to compare small text
     * files.
     */
    private static String read( File folder, String name ) throws Exception {
        return new String( Files.readAllBytes( new File( folder, name ).toPath() ) );
    }

    @Test
    public void newInstallExtractsBothArchives() throws Exception {
        File dir = new File( tmp.getRoot(), "MeCoSim" );
        new Main().createDirs( dir.getPath() );
        for( String name : new String[]{ "Launcher.jar", "MeCoSim2.0.jar", "prop/config-properties",
                                         "prop/ecosim-properties", "SimpleKernel/README.txt" } )
            assertTrue( name, new File( dir, name ).isFile() );
        assertTrue( read( dir, "prop/config-properties" ).contains( "java-max-memory=" ) );
        // The archives' copies are removed once extracted.
        assertEquals( 4, dir.list().length );
    }

    @Test
    public void existingInstallGetsOnlyTheProgramFilesAgain() throws Exception {
        File dir = tmp.newFolder( "MeCoSim" );
        new File( dir, "bd" ).mkdir();
        new File( dir, "prop" ).mkdir();
        Files.write( new File( dir, "bd/data" ).toPath(), "user data".getBytes() );
        Files.write( new File( dir, "prop/config-properties" ).toPath(), "java-max-memory=64".getBytes() );
        Files.write( new File( dir, "prop/ecosim-properties" ).toPath(), "old".getBytes() );
        Files.write( new File( dir, "Launcher.jar" ).toPath(), "old".getBytes() );
        new Main().createDirs( dir.getPath() );
        assertEquals( "user data", read( dir, "bd/data" ) );
        assertEquals( "java-max-memory=64", read( dir, "prop/config-properties" ) );
        // The replaced ecosim-properties begins with a comment line, unlike the old text. The jars
        // are checked by size, because the old Launcher.jar held only three bytes.
        assertTrue( read( dir, "prop/ecosim-properties" ).startsWith( "#" ) );
        assertTrue( new File( dir, "Launcher.jar" ).length() > 1000 );
        assertTrue( new File( dir, "MeCoSim2.0.jar" ).length() > 1000 );
    }
}
