package stubs;

import java.util.Arrays;

/**
 * Stand-in for the simulator MeCoSim2.0.jar, which can't be had: it prints what the launcher
 * started it with, then ends.
 */
public class Simulator {

    public static void main( String[] args ) {
        System.out.println( "Simulator stand-in started with arguments: " + Arrays.toString( args ) );
        System.out.println( "Maximum heap: " + Runtime.getRuntime().maxMemory() / ( 1024 * 1024 ) + " MB" );
        System.out.println( "user.language=" + System.getProperty( "user.language" ) );
        System.out.println( "file.encoding=" + System.getProperty( "file.encoding" ) );
        System.out.println( "Working folder: " + System.getProperty( "user.dir" ) );
    }
}
