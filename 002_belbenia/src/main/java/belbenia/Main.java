/*
 * Installs MeCoSim into a MeCoSim folder under the user's home and then starts it. main runs four
 * steps in a fixed order: shortcuts through the JNLP integration service, extraction of the
 * MeCoSim and SimpleKernel zips bundled as class resources, download of the jars named by the
 * mydepN system properties, and launch of Launcher.jar through the shell. Zips and jars reach disk
 * through copyToTarget, which streams a resource or URL into a file with copyFileToTargetPath.
 */
package belbenia;

import com.marinilli.b2.c11.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.DownloadService;
import javax.jnlp.IntegrationService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JOptionPane;

/**
 * Main class for performing the installation of MeCoSim and
 *  the SimpleKernel tool integration, then launching MeCoSim.
 * 
 */
public class Main{
    /**
     * Holds the integration service found by createShortcuts; stays null if the lookup fails.
     */
    IntegrationService is = null;
    
    public void createShortcuts( String mecosimDir ) {               
        if( OSValidator.isWindows() ||
            OSValidator.isUnix() ||
            OSValidator.isMac() ||
            OSValidator.isSolaris() )
        {
            // Any failure here, including a missing service, is swallowed, so installation goes on
            // without shortcuts.
            try{                    
                is = ( IntegrationService ) ServiceManager.lookup( "javax.jnlp.IntegrationService" );
                if( is != null ){                   
                    boolean result = is.hasMenuShortcut() ||
                            is.hasDesktopShortcut();
                    // Shortcuts are requested only when neither a menu nor a desktop shortcut is
                    // registered yet.
                    if(!result){                        
                        boolean newShortcut = false;                                               
                        // On Windows the request is always made at this point; elsewhere it is
                        // skipped when existsIcon finds a MeCoSim launcher on the desktop.
                        if( OSValidator.isWindows() || !existsIcon() ){
                            System.out.println( "Creating shortcuts..." );
                            // Asks for both a desktop and a menu shortcut, with no submenu name.
                            newShortcut = is.requestShortcut( true, true, null );
                        }
                        if( newShortcut )
                            System.out.println( "Shortcuts successfully created!" );
                    }
                }
            }
            catch( UnavailableServiceException ex ){
            }
            catch( Exception e ){
            }
        }
    }
    
    /**
     * A folder that already holds a bd subfolder is treated as a previous install: MeCoSim.zip is
     * unpacked with false and a list of three files, while a new install unpacks it with true and
     * no list. In both cases the SimpleKernel zip is then unpacked with true and an empty list.
     */
    public void createDirs( String mecosimDir ) {        
        File installDir = new File( mecosimDir );
        File bdDir = new File( mecosimDir + File.separator + "bd" );
        if( installDir.exists() && bdDir.exists() ){
            System.out.println( "Replacing launcher..." );
            installDir.mkdir();                        
            String zipFile = "MeCoSim.zip";
            String zipFilePath = mecosimDir + "/" + zipFile;
            // The zip is first copied from the class resources into the target folder, since Unzip
            // is given a path; the copy is deleted after extraction.
            File zipF = copyToTarget( this, zipFile, zipFilePath );
            List< String > mandatoryFiles = new ArrayList< String >();
            mandatoryFiles.add( "Launcher.jar" );
            mandatoryFiles.add( "MeCoSim2.0.jar" );
            mandatoryFiles.add( "prop/ecosim-properties" );
            Unzip.main( new String[]{ zipFilePath }, false, mandatoryFiles );
            zipF.delete();
        }
        else{
            System.out.println( "Creating folder structure..." );
            installDir.mkdir();            
            String zipFile = "MeCoSim.zip";
            String zipFilePath = mecosimDir + "/" + zipFile;
            File zipF = copyToTarget( this, zipFile, zipFilePath );
            Unzip.main( new String[]{ zipFilePath }, true, null );
            zipF.delete();
        }
        String zipKernelFile = "MeCoSimSimpleKernel1.0.zip";
        String zipKernelFilePath = mecosimDir + "/" + zipKernelFile;
        File zipKernelF = copyToTarget( this, zipKernelFile, zipKernelFilePath );
        List< String > mandatoryFiles = new ArrayList< String >();
        Unzip.main( new String[]{ zipKernelFilePath }, true, mandatoryFiles );
        zipKernelF.delete();
    }
    
    /**
     * The jar path is wrapped in quotes so that sh -c, used by runCmd on Unix-like systems, keeps
     * a path with spaces as one argument.
     */
    private void runMeCoSim( String mecosimDir ){
        System.out.println( "Running MeCoSim..." );
        String command = "java -jar \"" + 
                mecosimDir + "/Launcher.jar\"";
               
        // runCmd reads only slots 0 and 2; slot 1 stays null.
        String[] cmds = new String[ 3 ];
        cmds[ 0 ] = command; // command line
        cmds[ 2 ] = mecosimDir; // working path        
        InstallerExecutableRunner.runCmd( cmds );
    }
    
    /**
     * The steps run in this order so the launch comes after the bundled zips are extracted and the
     * dependency jars are downloaded.
     */
    public static void main( String args[] ){        
        Main main = new Main();       
        String home = System.getProperty( "user.home" );
        String mecosimDir = home + "/MeCoSim";
        System.setProperty( "user.dir", mecosimDir );                
        main.createShortcuts( mecosimDir );                                             
        main.createDirs( mecosimDir );
        main.updateStructure( mecosimDir );
        main.runMeCoSim( mecosimDir );
        // Safe to exit: runCmd returns once the launcher's process has started.
        System.exit(0);
    }
    
    /**
     * Makes sure mecosimDir, its lib folder and lib/MeCoSim2.0Core_lib exist, then downloads each
     * listed dependency from the application's codebase into mecosimDir. The first IOException,
     * from a URL or a copy, ends the loop and is only printed.
     */
    private void updateStructure( String mecosimDir ) {
        
        URL url = null;
        try{
            
            File mecosimDirFile = new File( mecosimDir );
            if( !mecosimDirFile.exists() ){
                mecosimDirFile.mkdir();
            }
            
            String libDir = mecosimDir + File.separator + "lib"; 
            File libDirFile =  new File( libDir );
            if( !libDirFile.exists() ){
                libDirFile.mkdir();
            }
            
            String dependenciesDir = libDir + File.separator + "MeCoSim2.0Core_lib";
            File dependenciesDirFile = new File( dependenciesDir );
            if( !dependenciesDirFile.exists() ){
                dependenciesDirFile.mkdir();
            }
            
            // Collect the dependencies given as system properties mydep1, mydep2, ...
            List< String > dependencies = new ArrayList< String >();                        
            // Numbering must be continuous: with mydep1, mydep2 and mydep4 set, the loop stops at
            // the missing mydep3 and collects two names.
            int i = 1;             
            String depName = "mydep" + i;            
            String dep = System.getProperty( depName );
            while( dep != null ){
                dependencies.add( dep );
                i++;
                depName = "mydep" + i;
                dep = System.getProperty( depName );
            }
            
            DownloadService ds = null;
            try { // Look up the download service
                ds = ( DownloadService ) ServiceManager.lookup( "javax.jnlp.DownloadService" );
                
            } catch ( UnavailableServiceException use ) {
                ds = null;
                System.out.println( "Service is not supported: " + use );
            }                       
            
            // Cache checks stop after the first uncached dependency, so the wait dialog is shown
            // at most once per call.
            boolean isCached = true;                        
            for( String dependency : dependencies ){
                URL origin = Utilities.getBasicService().getCodeBase();
                url = new URL( origin, dependency );
                if( isCached ){
                    isCached = ds.isResourceCached( url, null );
                    if( !isCached ){
                        // The dialog runs on its own thread because showMessageDialog blocks until
                        // closed, and the downloads below must go on meanwhile.
                        Thread performer = new Thread( new Runnable() {
                            public void run() {
                                String message = "Please wait while installing modified packages...\n" +
                                        "This message will close automatically when the process finishes\n" +
                                        "Then MeCoSim main window will be shown.\n";
                                JOptionPane.showMessageDialog( null, message,
                                        "Installing packages", JOptionPane.INFORMATION_MESSAGE );                                
                            }
                        });
                        performer.start();
                    }
                }
                // The part before "__V" names the target file while the full name stays in the
                // URL; for example "lib/foo__V2" is fetched as such and written to
                // mecosimDir/lib/foo.jar.
                String[] parts = dependency.split( "__V" );
                String path = mecosimDir +  File.separator + parts[ 0 ] + ".jar";
                copyToTarget( url.openStream(), path );
            }
        }
        catch( IOException exc ){
            System.out.println( "Creating URL: " + exc );
        }
    }
    
    /**
     * The resource name is resolved by o's class, so a relative name like MeCoSim.zip is looked up
     * in that class's package. The File is returned whatever the outcome, so callers can delete it
     * even after a failed copy.
     */
    private File copyToTarget( Object o, String fileName, String targetPath ) {
        InputStream ist = o.getClass().getResourceAsStream( fileName );
        File zipF = new File( targetPath );
        // The stream is closed also when the copy fails.
        try( InputStream in = ist ) {
            copyFileToTargetPath( in, zipF );
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
        } catch( IOException e ) {
            e.printStackTrace();
        }
        return zipF;        
    }

    /**
     * Overwrites zipF and copies 1024 bytes at a time until read reports end of stream; the output
     * is closed in finally, while closing the input is left to the caller.
     */
    private void copyFileToTargetPath( InputStream ist, File zipF ) throws FileNotFoundException, IOException {
        FileOutputStream out = new FileOutputStream( zipF );                
        try{
            // copy stream to out
            byte[] buf = new byte[ 1024 ];        
            int len;
            while( ( len = ist.read( buf ) ) > 0 )
            {            
                out.write( buf, 0, len );
            }
        }
        finally{
            out.close();
        }
    }   
    
    /**
     * Same as the resource variant but for an already open stream, such as a URL's.
     */
    private File copyToTarget( InputStream ist, String targetPath ) {
        File zipF = new File( targetPath );
        // The stream is closed also when the copy fails.
        try( InputStream in = ist ) {
            copyFileToTargetPath( in, zipF );
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
        } catch( IOException e ) {
            e.printStackTrace();
        }
        return zipF;        
    }
    
    /**
     * Looks for an existing MeCoSim launcher on the desktop, trying the Escritorio folder when
     * Desktop cannot be listed. On Unix and Solaris a file counts when its name contains
     * jws_app_shortcut_ and one of its lines contains MeCoSim; on Mac an .app whose name contains
     * mecosim in any case counts without being read; on other systems nothing matches.
     */
    private boolean existsIcon(){
        boolean result = false;
        
        File desktop = new File( System.getProperty( "user.home" ) + "/Desktop" );
        File[] files = desktop.listFiles();
        if( files == null ){
            desktop = new File( System.getProperty( "user.home" ) + "/Escritorio" );
            files = desktop.listFiles();
        }
        if( files != null ){
            for( File file : files) {
                boolean condition = false;
                if( OSValidator.isUnix() || 
                    OSValidator.isSolaris() )
                {
                    condition = file.getName().contains( "jws_app_shortcut_" );
                }
                else if( OSValidator.isMac() ){
                    String filename = file.getName();
                    condition = ( filename.endsWith( ".app" ) &&
                                    filename.toLowerCase().
                                    contains( "mecosim" ) );
                    if( condition ){
                        result = true;
                        break;
                    }
                }
                if(condition){
                    FileInputStream fis;
                    try {
                        fis = new FileInputStream(file);
                        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                        String sStr;                        
                        // Reading stops at the first matching line.
                        while( !result && ( sStr = br.readLine() ) != null ){                            
                            if( sStr.contains( "MeCoSim" ) ){
                                result = true;
                            }
                        }
                        fis.close();
                    } catch( FileNotFoundException e ) {
                        e.printStackTrace();
                    } catch( IOException e ) {
                        e.printStackTrace();
                    }                        
                }
                if(result)
                    break;
            }
        }                
        return result;
    }
}
