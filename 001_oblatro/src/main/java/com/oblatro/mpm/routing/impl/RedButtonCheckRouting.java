package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

/**
 * Routing implementation which diverts the transaction to the red button holding queue if the action is 'REDBUTTONHOLD',
 * otherwise routes it onto the nominated next node.
 *
 */
public class RedButtonCheckRouting implements Routing {

  private String nextNode;
  private String redButtonHoldNode;
 
  public RedButtonCheckRouting(String nextNode, String redButtonHoldNode){
    super();
    this.nextNode = nextNode;
    this.redButtonHoldNode = redButtonHoldNode;
  }
  
  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
    String action = sourceMsg.getAction();

    // A blank action, including null, is checked first so the equals call below never runs on
    // null.
    if (Text.isBlank(action))
    {
      router.routeTo(nextNode);
    }
    else if (action.equals(Action.REDBUTTONHOLD.getAction()))
    {
      router.routeTo(redButtonHoldNode);
    }
    else
    {
      router.routeTo(nextNode);
    }
  }

}
