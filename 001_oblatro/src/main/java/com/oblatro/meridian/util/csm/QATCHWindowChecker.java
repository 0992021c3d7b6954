/*
 * Window checker for the network named "QATCH". It supplies only the network name to
 * AbstractWindowChecker and logs a debug line when created through its protected constructor.
 */
package com.oblatro.meridian.util.csm;

/**
 * Network Window Validation
 *
 *
 */
public class QATCHWindowChecker extends AbstractWindowChecker {

    public static final String _revision = "$Id: QATCHWindowChecker.java,v 1.2 2013-12-10 10:10:24 devuser Exp $";
    
    protected QATCHWindowChecker()
    {
        debug("Getting QATCHWindowChecker.");
    }
    
    @Override
    public String getNetworkName() {
        return "QATCH";
    }
    
    
}
