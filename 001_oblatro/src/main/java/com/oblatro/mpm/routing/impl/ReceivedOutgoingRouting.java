package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

/**
 * This class routes the received message to the Invalid node if its
 * validation status is 'I', otherwise to the in-cycle check node.
 *
 */
public class ReceivedOutgoingRouting implements Routing {

  public static final String _revision = "$Id: ReceivedOutgoingRouting.java,v 1.2 2011-04-13 14:23:12 devuser Exp $";

  @Override
  public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {

    // Written with the literal first, so a missing status value counts as valid and the message
    // goes to the in-cycle check.
    if("I".equals(sourceMsg.getString(Fields.VALIDATIONSTATUS.getName()))){
      router.routeTo("Invalid");
    }else{
      router.routeTo("InCycleCheck");
    }

  }

}
