package stubs;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.IntegrationService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.jnlp.UnavailableServiceException;

/**
 * Stand-in for the part of a Web Start client that IcedTea-Web lacks: it serves the
 * IntegrationService and the ExtensionInstallerService (every other name is unavailable), prints
 * each call they get, then runs the main method of the class named by its first argument with
 * the remaining arguments.
 */
public class WebStartClient implements ServiceManagerStub, IntegrationService, ExtensionInstallerService {

    private static final String INTEGRATION = "javax.jnlp.IntegrationService";
    private static final String EXTENSION_INSTALLER = "javax.jnlp.ExtensionInstallerService";

    public static void main( String[] args ) throws Exception {
        ServiceManager.setServiceManagerStub( new WebStartClient() );
        Method main = Class.forName( args[ 0 ] ).getMethod( "main", String[].class );
        // The class may be package-private, as the EULA installer is.
        main.setAccessible( true );
        main.invoke( null, ( Object ) Arrays.copyOfRange( args, 1, args.length ) );
    }

    public Object lookup( String name ) throws UnavailableServiceException {
        if( INTEGRATION.equals( name ) || EXTENSION_INSTALLER.equals( name ) )
            return this;
        throw new UnavailableServiceException( name );
    }

    public String[] getServiceNames() {
        return new String[]{ INTEGRATION, EXTENSION_INSTALLER };
    }

    private <T> T call( String call, T answer ) {
        System.out.println( "Web Start client: " + call + " -> " + answer );
        return answer;
    }

    // IntegrationService: no shortcut or association exists, and every request is granted.
    public boolean hasDesktopShortcut() { return call( "hasDesktopShortcut()", false ); }
    public boolean hasMenuShortcut() { return call( "hasMenuShortcut()", false ); }
    /**
     * Nothing is created, so hasDesktopShortcut still answers false afterwards, whereas a real Web
     * Start client makes the shortcut and then reports it.
     */
    public boolean requestShortcut( boolean desktop, boolean menu, String subMenu ) {
        return call( "requestShortcut(" + desktop + ", " + menu + ", " + subMenu + ")", true );
    }
    public boolean removeShortcuts() { return call( "removeShortcuts()", true ); }
    public boolean hasAssociation( String mimeType, String[] extensions ) { return call( "hasAssociation(" + mimeType + ")", false ); }
    public boolean requestAssociation( String mimeType, String[] extensions ) { return call( "requestAssociation(" + mimeType + ")", true ); }
    public boolean removeAssociation( String mimeType, String[] extensions ) { return call( "removeAssociation(" + mimeType + ")", true ); }

    // ExtensionInstallerService
    public void hideProgressBar() { call( "hideProgressBar()", null ); }
    public void hideStatusWindow() { call( "hideStatusWindow()", null ); }
    public void setHeading( String heading ) { call( "setHeading(" + heading + ")", null ); }
    public void setStatus( String status ) { call( "setStatus(" + status + ")", null ); }
    public void updateProgress( int value ) { call( "updateProgress(" + value + ")", null ); }
    public void installSucceeded( boolean needsReboot ) { call( "installSucceeded(" + needsReboot + ")", null ); }
    public void installFailed() { call( "installFailed()", null ); }
    public void setJREInfo( String platformVersion, String jrePath ) { call( "setJREInfo(" + platformVersion + ", " + jrePath + ")", null ); }
    public void setNativeLibraryInfo( String path ) { call( "setNativeLibraryInfo(" + path + ")", null ); }
    /**
     * Answers with the working folder rather than a folder that a real client picks for the
     * extension.
     */
    public String getInstallPath() { return call( "getInstallPath()", System.getProperty( "user.dir" ) ); }
    public String getExtensionVersion() { return call( "getExtensionVersion()", null ); }
    public URL getExtensionLocation() { return call( "getExtensionLocation()", null ); }
    public String getInstalledJRE( URL url, String version ) { return call( "getInstalledJRE(" + url + ", " + version + ")", null ); }
}
