/*
 * Serves the installer jars and a JNLP file from a local HTTP server and runs javaws headless
 * against it with a throwaway home. It then checks that Launcher.jar is installed, that the
 * dependency was copied in as dep.jar, and that a java wrapper first on PATH recorded the launcher
 * and simulator command lines.
 */
package belbenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the served installer in IcedTea-Web, as a user would.
 */
public class WebStartIT {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installsTheDependencyAndStartsTheLauncher() throws Exception {
        File served = tmp.newFolder( "served" );
        File home = tmp.newFolder( "home" );
        // jnlp.dir must name the folder that holds the built jars and the JNLP template.
        File jnlpDir = new File( System.getProperty( "jnlp.dir" ) );
        for( String name : new String[]{ "belbenia.jar", "stubs.jar" } )
            Files.copy( new File( jnlpDir, name ).toPath(), new File( served, name ).toPath() );
        File dependency = new File( served, "lib/MeCoSim2.0Core_lib/dep__V1.0.jar" );
        dependency.getParentFile().mkdirs();
        Files.write( dependency.toPath(), "dependency".getBytes() );

        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // codebase.
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            // The request path is resolved against the served folder. Anything that is not a
            // regular file gets a 404, where -1 means the response has no body.
            File file = new File( served, exchange.getRequestURI().getPath() );
            if( file.isFile() ){
                exchange.sendResponseHeaders( 200, file.length() );
                try( OutputStream out = exchange.getResponseBody() ){
                    Files.copy( file.toPath(), out );
                }
            }
            else
                exchange.sendResponseHeaders( 404, -1 );
            exchange.close();
        } );
        server.start();
        String codebase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The template's codebase is pointed at this server, and a mydep1 property naming the
        // dependency's served path is added before the closing resources tag.
        String jnlp = new String( Files.readAllBytes( new File( jnlpDir, "belbenia.jnlp" ).toPath() ) )
                .replace( "http://localhost:8080/", codebase )
                .replace( "</resources>", "  <property name=\"mydep1\" value=\"lib/MeCoSim2.0Core_lib/dep__V1.0.jar\"/>\n  </resources>" );
        Files.write( new File( served, "test.jnlp" ).toPath(), jnlp.getBytes() );

        // A java first on PATH records its calls and hands on to the real one with the test's home.
        File bin = tmp.newFolder( "bin" );
        File calls = new File( home, "java-calls" );
        File java = new File( bin, "java" );
        Files.write( java.toPath(), ( "#!/bin/sh\necho \"$*\" >> '" + calls + "'\n" +
                "JAVA_TOOL_OPTIONS=-Duser.home='" + home + "' exec '" + System.getProperty( "java.home" ) + "/bin/java' \"$@\"\n" ).getBytes() );
        java.setExecutable( true );

        // -Xnofork keeps the application inside the javaws process and -Xtrustall skips the trust
        // prompts. The XDG variables below keep IcedTea-Web's configuration and cache inside the
        // test's home.
        ProcessBuilder builder = new ProcessBuilder( "javaws", "-headless", "-Xnofork", "-Xtrustall",
                "-J-Duser.home=" + home, codebase + "test.jnlp" ).inheritIO();
        builder.environment().put( "PATH", bin + ":" + System.getenv( "PATH" ) );
        builder.environment().put( "XDG_CONFIG_HOME", home + "/.config" );
        builder.environment().put( "XDG_CACHE_HOME", home + "/.cache" );
        Process javaws = builder.start();
        try{
            assertTrue( "javaws ended", javaws.waitFor( 5, TimeUnit.MINUTES ) );
            File mecosim = new File( home, "MeCoSim" );
            assertTrue( new File( mecosim, "Launcher.jar" ).isFile() );
            assertArrayEquals( "dependency".getBytes(),
                    Files.readAllBytes( new File( mecosim, "lib/MeCoSim2.0Core_lib/dep.jar" ).toPath() ) );
            // The launcher was started, and it started the simulator with the installed settings.
            String recorded = "";
            // Polls up to 300 times, 100 ms apart (about 30 seconds), until the recorded calls
            // mention the simulator jar.
            for( int i = 0; i < 300 && !recorded.contains( "MeCoSim2.0.jar" ); i++ ){
                Thread.sleep( 100 );
                recorded = calls.exists() ? new String( Files.readAllBytes( calls.toPath() ) ) : "";
            }
            assertTrue( recorded, recorded.contains( "-jar " + mecosim + "/Launcher.jar" ) );
            assertTrue( recorded, recorded.contains( "-jar -Xmx512m -Duser.language=en MeCoSim2.0.jar ce 1" ) );
        }
        finally{
            // destroy ends javaws if it is still running, and stop(0) closes the server without
            // waiting for open exchanges.
            javaws.destroy();
            server.stop( 0 );
        }
    }
}
