package com.marinilli.b2.c11.util;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Replacement for the outside utility library that no registry serves: only the member the
 * installer calls.
 */
public class Utilities {

    /**
     * @return the Web Start client's BasicService, or null when the client has none
     */
    public static BasicService getBasicService() {
        try {
            return ( BasicService ) ServiceManager.lookup( "javax.jnlp.BasicService" );
        } catch( UnavailableServiceException e ) {
            return null;
        }
    }
}
