/*
 * Sends an inbound Fed message to one of four configured nodes based on its line-of-business
 * field. The field text is converted to a FedLineOfBusiness constant. Reversal requests, drawdowns
 * and service messages each have their own node. Any other constant, or text that fails to
 * convert, goes to the default node.
 */
package com.oblatro.mpm.routing.impl.fedflow;

import com.oblatro.meridian.mpm.framework.constant.impl.FedLineOfBusiness;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class FedInRouting extends AbstractRouting implements Routing {

  private Logger logger = Logger.getLogger(this.getClass());
  private String reversalNode;
  private String drawDownNode;
  private String serviceMessageNode;
  private String defaultNode;

  public FedInRouting(String reversalNode, String drawDownNode, String serviceMessageNode, String defaultNode) {
    this.reversalNode = reversalNode;
    this.drawDownNode = drawDownNode;
    this.serviceMessageNode = serviceMessageNode;
    this.defaultNode = defaultNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    // Stays null when the conversion fails, and that null is what selects the default route below.
    FedLineOfBusiness lineOfBusiness = null;
    // Enum valueOf throws for a null field or for text that is not an exact constant name, such as
    // "fed_drawdown" in lower case; the catch turns both into a warning instead of a routing
    // failure.
    try {
      lineOfBusiness =
          FedLineOfBusiness.valueOf(sourceMsg.getString(Fields.LINEOFBUSINESS.getName()));
    } catch (Exception e) {
      logger.warn("Unknown Fed line of business : "
          + sourceMsg.getString(Fields.LINEOFBUSINESS.getName()));
    }

    // Returning here keeps a null out of the switch, which would otherwise throw on it.
    if (lineOfBusiness == null) {
      logger.debug("Line of business is unknown; routing to " + defaultNode);
      router.routeTo(defaultNode);
      return;
    } else {
      logger.debug("Line of business = " + lineOfBusiness.toString());
    }

    switch (lineOfBusiness) {
      case FED_REQUEST_FOR_REVERSAL:
        router.routeTo(reversalNode);
        break;
      case FED_DRAWDOWN:
        router.routeTo(drawDownNode);
        break;
      case FED_SERVICE_MESSAGE:
        router.routeTo(serviceMessageNode);
        break;
      // Every FedLineOfBusiness constant other than the three named above lands here.
      default:
        logger.debug("Routing to defaultNode '" + defaultNode + "'");
        router.routeTo(defaultNode);
        break;
    }
  }
}
