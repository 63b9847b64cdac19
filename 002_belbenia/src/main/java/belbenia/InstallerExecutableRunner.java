/*
 * Starts an external command in a working folder on a separate thread and waits for that thread,
 * either directly or through the platform shell. run and runCmd repack a caller's array into the
 * four-slot form main reads: command, shell flag, unused slot, working folder.
 */
package belbenia;

import javax.swing.JOptionPane;

/**
 * Runs a different process in a given working folder, optionally through the platform shell.
 * 
 */
public class InstallerExecutableRunner {

    public static void main(String[] args) {
        
        // Arguments are read as command, shell flag ("true" selects the shell) and, at index 3,
        // working folder; with one to three arguments nothing is started.
        if( args != null && args.length > 0 ){                  
            boolean isCmd = false;           
            try{
                if( args.length > 1 )
                    isCmd = Boolean.parseBoolean( args[1] );                
            }
            catch( IllegalArgumentException ex ){                
                System.out.println("Argumento ilegal");
                ex.printStackTrace();
            }                           
            if( args.length > 3 ){                                                               
                RunnerThread er = new RunnerThread( args[ 0 ], isCmd, null, args[ 3 ] );
                er.start();                
                // Returns once the process has started, so a caller may exit right after.
                try{
                    er.join();
                }
                catch( InterruptedException ex ){
                }
            }
        }
        else{
            String message = "You should set a program to run in properties-file!";
            String title = "Specified program not found";
            JOptionPane.showMessageDialog( null, message, title, JOptionPane.ERROR_MESSAGE  );            
        }
    }

    /**
     * Reads args[0] as the command and args[2] as the folder, so args needs at least three
     * elements; args[1] is not read.
     */
    public static void run( String[] args ){
        if( args != null && args.length > 0 )
            main( new String[]{ args[ 0 ], "false", null, args[ 2 ] } );
    }
    
    public static void runCmd( String[] args ){        
        if( args != null && args.length > 0 )
            main( new String[]{ args[ 0 ], "true", null, args[ 2 ] } );
    }
}
