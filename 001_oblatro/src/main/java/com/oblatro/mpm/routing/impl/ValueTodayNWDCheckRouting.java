/*
 * Sends a message to ValueTodayNWDHold, ReleaseTimeHold or InterventionRequired according to its
 * action, which must be one of three exact, case-sensitive strings. Anything else is reported
 * through the script context, and no node is chosen.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class ValueTodayNWDCheckRouting
  implements Routing
{
  public static final String _revision = "$Id: ValueTodayNWDCheckRouting.java,v 1.3 2011-04-13 14:23:12 mccallim Exp $";

  /* (non-Javadoc)
   * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
   */
  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
	  String action = sourceMsg.getAction();
	  if("VALUE_TODAY_NWD_HOLD".equals(action)) {
          router.routeTo("ValueTodayNWDHold");	  
	  }
	  else if("RELEASE_TIME_HOLD".equals(action)) {
          router.routeTo("ReleaseTimeHold");	  
	  }	  
	  else if("MANUAL_INTERVENTION_REQUIRED".equals(action)) {
          router.routeTo("InterventionRequired");	  
	  }
	  else {
	      // A null action also lands here, since each test calls equals on the constant. The error
	      // text then shows the action as "null".
	      context.error(sourceMsg, "No valid destination could be determined from action: " + sourceMsg.getAction());
	  }

      
  }

}
