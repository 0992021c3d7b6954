/*
 * Maps two action values to fixed node names. Any other action, including null, is reported
 * through context.error and no route is set.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

public class ReleaseDateCheckRouting extends AbstractRouting {
    
    public static final String _revision = "$Id: ReleaseDateCheckRouting.java,v 1.2 2011-04-13 14:23:12 devuser2 Exp $";
    

    @Override
    public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException {
        // Putting the constant first keeps a null action out of the equals call, so it falls
        // through to the error branch.
        if( "MANUAL_INTERVENTION_REQUIRED".equals( sourceMsg.getAction() ) ) {
            router.routeTo( "InterventionRequired" );
        } else if( "OUT_OF_CYCLE".equals( sourceMsg.getAction() ) ) {
            router.routeTo( "MPM_OutOfCycle" );
        } else {
            context.error( sourceMsg, "No valid destination could be determined from action: " + sourceMsg.getAction() );
        }
    }

}
