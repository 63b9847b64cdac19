/*
 * Classifies the running operating system by substring matches on the lower-cased os.name value,
 * which is read once when the class loads.
 */
package belbenia;

/**
 * Operating system checks, from the os.name property.
 */
public class OSValidator {

    private static final String OS = System.getProperty( "os.name" ).toLowerCase();

    public static boolean isWindows() {
        return OS.contains( "win" );
    }

    public static boolean isMac() {
        return OS.contains( "mac" );
    }

    public static boolean isUnix() {
        // The checks are independent, so for a given name more than one, or none, may be true.
        return OS.contains( "nix" ) || OS.contains( "nux" ) || OS.contains( "aix" );
    }

    public static boolean isSolaris() {
        return OS.contains( "sunos" );
    }
}
