/*
 * Releases a held message or sends it for intervention. Only the action "Release" routes to
 * ReleaseTimeHold, and every other action goes to InterventionRequired. Both node names are fixed
 * in code rather than configured.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class ValueTodayNWDHoldRouting extends AbstractRouting implements Routing {
    public static final String _revision = "$Id: ValueTodayNWDHoldRouting.java,v 1.2 2011-04-13 14:23:12 mccallim Exp $";

    private static final Logger logger = Logger.getLogger(ValueTodayNWDHoldRouting.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    public void route(Message sourceMsg, Router router, ScriptContext context)
                                                                             throws MeridianException {

        String action = sourceMsg.getAction();

        // The null check comes first, so a message with no action goes to InterventionRequired
        // instead of throwing. Matching is case-sensitive, so "release" also goes there.
        if (action != null && action.equals("Release")) {

            logger.debug("Routing onward to the ReleaseTimeHold Node ReleaseTimeHold");
            router.routeTo("ReleaseTimeHold");  
        }
        else {
			// Just send to the exception queue and see what falls out
            logger.debug("Routing onward to the intervention Node InterventionRequired");
        	// Covers null, empty and any unrecognised action alike.
        	router.routeTo("InterventionRequired");            	
        }

    }
}
