package belbenia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts a process on a separate thread and does not wait for it to finish.
 */
public class RunnerThread extends Thread{

    private Process p = null;
    
    private String commandLine = "";
    
    private boolean isCmd;
    
    private String[] envp;
    
    private String path;
    
    public RunnerThread( String commandLine, boolean isCmd, String[] envp, String path ){
        this.commandLine = commandLine;
        this.isCmd = isCmd;
        this.envp = envp;
        this.path = path;
    }
    
    public void run(){       
        try{
            // The ProcessResult is discarded here; the child writes straight to this program's
            // standard output and error.
            if( this.isCmd )
                RunCmdCommand( commandLine, envp, path );
            else
                RunCommand(commandLine, envp, path);
        }
        catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    
    /**
     * Runs the command through the platform shell; returns null on unsupported systems.
     */
    public ProcessResult RunCmdCommand( String cmd, String[] envp, String path ){
        if( OSValidator.isWindows() )
            return RunCommand( "cmd /c " + cmd, envp, path );
        else if( OSValidator.isUnix() ||
                 OSValidator.isMac() ||
                 OSValidator.isSolaris() ){
            // The array form keeps the whole command as a single sh argument, so quoting inside it
            // is left to the shell.
            String[] command =  { "sh", "-c", cmd };
            return RunCommand( command, envp, path );
        }
        else
            return null;
    }
    
    
    public ProcessResult RunCommand( String cmd, String[] envp, String path ){
        ProcessResult pr = null;
        try {
            // The string overload splits on whitespace, so quoted paths are not kept together.
            Process p = startProcess( cmd.trim().split( "\\s+" ), envp, path );
            pr = new ProcessResult();
             
            pr.setStdInput(new BufferedReader( new InputStreamReader(p.getInputStream())) );
            pr.setStdError(new BufferedReader( new InputStreamReader(p.getErrorStream())) );
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        // Returns null when the process could not be started.
        return pr;
    }

    public ProcessResult RunCommand( String[] cmd, String[] envp, String path ){
        ProcessResult pr = null;
        try {
            Process p = startProcess( cmd, envp, path );
            pr = new ProcessResult();

            pr.setStdInput(new BufferedReader( new InputStreamReader(p.getInputStream())) );
            pr.setStdError(new BufferedReader( new InputStreamReader(p.getErrorStream())) );
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        return pr;
    }

    /**
     * Starts cmd in the folder path, with the variables of envp ("name=value") or, when null, this
     * program's environment. The child's output and error go to this program's own, so no unread
     * pipe fills up and blocks it.
     */
    private static Process startProcess( String[] cmd, String[] envp, String path ) throws IOException {
        ProcessBuilder pb = new ProcessBuilder( cmd ).directory( new File( path ) )
                .redirectOutput( ProcessBuilder.Redirect.INHERIT ).redirectError( ProcessBuilder.Redirect.INHERIT );
        if( envp != null ){
            pb.environment().clear();
            for( String variable : envp ){
                int equals = variable.indexOf( '=' );
                if( equals > 0 )
                    pb.environment().put( variable.substring( 0, equals ), variable.substring( equals + 1 ) );
            }
        }
        return pb.start();
    }
}
