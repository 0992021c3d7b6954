/*
 * Chooses the next node for a message from its action. VALUE_TODAY_NWD_CHECK goes to
 * ValueTodayNWDCheck and MANUAL_INTERVENTION_REQUIRED goes to InterventionRequired. Any other
 * action is reported as an error through the script context, and no node is chosen.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class SettlementCutOffTimeRouting
  implements Routing
{
  public static final String _revision = "$Id: SettlementCutOffTimeRouting.java,v 1.2 2011-04-13 14:23:12 mccallim Exp $";

  /* (non-Javadoc)
   * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
   */
  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
	  String action = sourceMsg.getAction();
	  // Constant-first equals lets a null action fail both tests and reach the error branch
	  // instead of throwing.
	  if("VALUE_TODAY_NWD_CHECK".equals(action)) {
          router.routeTo("ValueTodayNWDCheck");	  
	  }
	  else if("MANUAL_INTERVENTION_REQUIRED".equals(action)) {
          router.routeTo("InterventionRequired");	  
	  }
	  else {
	      context.error(sourceMsg, "No valid destination could be determined from action: " + sourceMsg.getAction());
	  }
      
  }

}
