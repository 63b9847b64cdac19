package belbenia;

import java.io.BufferedReader;

/**
 * Holds the reader pair for a started process; both readers stay null until their setters are
 * called.
 */
class ProcessResult{
    
    private BufferedReader stdInput;
    private BufferedReader stdError;
    
    ProcessResult(){               
    }

    /**
     * @return the stdInput
     */
    BufferedReader getStdInput() {
        return stdInput;
    }

    /**
     * @param stdInput the stdInput to set
     */
    void setStdInput( BufferedReader stdInput ) {
        this.stdInput = stdInput;
    }

    /**
     * @return the stdError
     */
    BufferedReader getStdError() {
        return stdError;
    }

    /**
     * @param stdError the stdError to set
     */
    void setStdError( BufferedReader stdError ) {
        this.stdError = stdError;
    }       
}
