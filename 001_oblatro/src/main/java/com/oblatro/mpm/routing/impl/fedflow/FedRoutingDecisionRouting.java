/*
 * Picks the next node for a message received from the Fed by its message name. Messages that are
 * not funds transfers go to the report node, except FTFR12, which goes to the transaction node.
 * Funds transfers that FedMessageUtil marks as retrievals go to the retrieval node, and all other
 * funds transfers go to the transaction node. Each message gets exactly one routeTo call.
 */
package com.oblatro.mpm.routing.impl.fedflow;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

public class FedRoutingDecisionRouting extends AbstractRouting implements Routing {
  private String reportNode;
  private String transactionNode;
  private String retrievalNode;

  public FedRoutingDecisionRouting(String reportNode, String transactionNode, String retrievalNode) {
    this.reportNode = Queue.RECEIVED_FROM_FED.getNodeName();
    this.reportNode = reportNode;
    this.transactionNode = Queue.FED_IN.getNodeName();
    this.transactionNode = transactionNode;
    this.retrievalNode = Queue.FED_RETRIEVAL.getNodeName();
    this.retrievalNode = retrievalNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    // Assigned on every branch below, so it is always set before routing.
    String destinationNode;
    String messageName = sourceMsg.getMessageName();
    // The name is classified through FedMessageName first, and only names it reports as not funds
    // transfers reach the FTFR12 check.
    if (!FedMessageName.forName(messageName).isFundsTransfer()) {
      if (messageName.equals(FedMessageName.FTFR12.getMessageName())) {
        destinationNode = transactionNode;
      } else {
        destinationNode = reportNode;
      }
    } else {
      // Retrieval status is judged from the whole message, not its name, so two funds transfers
      // with the same name can go to different nodes.
      if (FedMessageUtil.isRetrievalMessage(sourceMsg)) {
        destinationNode = retrievalNode;
      } else {
        destinationNode = transactionNode;
      }
    }
    router.routeTo(destinationNode);
  }

}
