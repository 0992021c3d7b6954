/*
 * Chooses the transmit node for a message from its workflow field. MPM goes to the MPM transmit
 * node and MMM goes to the MMM one. Any other value stops routing with a
 * CommonTransactionalException.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.routing.Routing;

/**
 * Configures the transmitting routing between mpm and mmm transmitting files
 *
 */
public class TransmittingRouting implements Routing {

  /**
   * Workflow values must match exactly, including case, so "mpm" matches neither constant and
   * throws.
   */
  private static final String MPM_FLOW = "MPM";
  private static final String MMM_FLOW = "MMM";

  private String mpmTransmitNode;
  private String mmmTransmitNode;

  public TransmittingRouting(String mpmTransmitNode, String mmmTransmitNode) {
    this.mpmTransmitNode = mpmTransmitNode;
    this.mmmTransmitNode = mmmTransmitNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    String workflow = sourceMsg.getString(Fields.WORKFLOW.getName());
    // A switch on a String throws NullPointerException when the value is null, so a null from
    // getString fails here before the default case can run.
    switch (workflow) {
    case MPM_FLOW:
      router.routeTo(mpmTransmitNode);
      break;
    case MMM_FLOW:
      router.routeTo(mmmTransmitNode);
      break;
    default:
      // The rejected value is included in the message text to show which workflow was met.
      throw new CommonTransactionalException("Workflow type " + workflow + " is not supported");
    }
  }

}
