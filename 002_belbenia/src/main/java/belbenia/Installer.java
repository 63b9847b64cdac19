package belbenia;

import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JOptionPane;

/**
 * Installer class for performing EULA signing.
 * 
 * Designed for simple Java Web Start installation.
 * @see Main
 */
class Installer {
    
    Installer() {
        try {
            // Get JNLPs Extension Installer Service
            ExtensionInstallerService JNLPInstallerService = (ExtensionInstallerService)
            ServiceManager.lookup("javax.jnlp.ExtensionInstallerService");//NOI18N
            
            // Hide progress bar
            JNLPInstallerService.hideProgressBar();
            
            // Ask if agree to EULA
            int dialogResult = JOptionPane.showConfirmDialog(null, "Do you agree " +
                    "to the EULA?", "End User License Agreement", //NOI18N
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            boolean yesOption = dialogResult == JOptionPane.YES_OPTION;
            // If do NOT agree to EULA, then do NOT install
            if(yesOption == true) {
                // The false argument means the JVM is not asked to restart after the extension
                // installs.
                JNLPInstallerService.installSucceeded(false);
            }
            else {
                JOptionPane.showMessageDialog(null, "Perhaps another time..");
                // Refusing the EULA reports a failed install, so Java Web Start stops the
                // installation.
                JNLPInstallerService.installFailed();
            }
        } catch (UnavailableServiceException ex) {
            // When the service is missing, no dialog is shown and nothing is reported to Java Web
            // Start.
            ex.printStackTrace();
        }
    }
        
    public static void main(String args[]) {
        // Expects at least one argument, since args[0] throws on an empty array; "install" shows
        // the EULA and any other value shows the thank-you message.
        if(args[0].equals("install"))
            new Installer();    // Install app: show EULA window
        else    // run or any other: show temporary window
            JOptionPane.showMessageDialog(null, "Thank you for using (Trivial) Application!");
            
    }
}
