/*
 * Helpers shared by the GUI tests. waitForDialog polls the open windows for a showing dialog with
 * the given title, press clicks a button found by its text, and printed swaps System.out to
 * collect what a call prints.
 */
package belbenia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

/**
 * Test helpers: waits for a dialog and presses its buttons, and captures what a call prints.
 */
class Swing {

    static Dialog waitForDialog( String title ) throws InterruptedException {
        // 200 tries 50 ms apart give up after about ten seconds.
        for( int i = 0; i < 200; i++ ){
            for( Window window : Window.getWindows() )
                if( window instanceof Dialog && window.isShowing() && title.equals( ( ( Dialog ) window ).getTitle() ) )
                    return ( Dialog ) window;
            Thread.sleep( 50 );
        }
        throw new AssertionError( "No dialog " + title );
    }

    static void press( Container container, String text ) {
        for( Component component : container.getComponents() ){
            if( component instanceof AbstractButton && text.equals( ( ( AbstractButton ) component ).getText() ) ){
                ( ( AbstractButton ) component ).doClick();
                return;
            }
            // The search goes depth first into nested containers, and the loop carries on after a
            // nested call, so a later button with the same text may also be clicked.
            if( component instanceof Container )
                press( ( Container ) component, text );
        }
    }

    static String printed( Callable< ? > call ) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut( new PrintStream( bytes, true ) );
        try{
            call.call();
        }
        finally{
            System.setOut( out );
        }
        // The captured bytes are decoded with the platform default charset.
        return bytes.toString();
    }
}
