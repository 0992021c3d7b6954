/*
 * Chooses between three targets using the action and two message fields. exceptionNode and
 * nextNode come from the constructor, while the BACS notification target is a fixed Queue
 * constant. The no-argument constructor leaves every node field null.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

/**
 * Routing for messages whose mandate was not found. Direct debit messages without a mandate
 * go to the exception node; BACS payment notifications go to the processed incoming CSM node;
 * all others go to the next node.
 */
public class MandateNotFoundRouting extends AbstractRouting implements Routing
{
  private String currentNode;
  private String nextNode;
  private String exceptionNode;

  public MandateNotFoundRouting ()
  {

  }

  public MandateNotFoundRouting(String currentNode, String nextNode, String exceptionNode)
  {
    this.currentNode = currentNode;
    this.nextNode = nextNode;
    this.exceptionNode = exceptionNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
  {
    // The literal sits on the left of equals, so a null action cannot throw here; it simply takes
    // the else branch.
    if ("DirectDebitMessageWithOutMandate".equals(sourceMsg.getAction()))
    {
      router.routeTo(exceptionNode);
    }
    else
    {
      // nextNode is the default and is replaced only when the message is a BACS payment
      // notification.
      String destination = nextNode;
      if(isBACSPaymentNotification(sourceMsg))
      {
         destination = Queue.PROCESSEDINCOMINGCSM.getNodeName();
      }
      router.routeTo(destination);
    }
  }

  private boolean isBACSPaymentNotification(final Message message) throws MessageException
  {
    String network = message.getString(Fields.NETWORK.getName());
    String externalMessageType =
        message.getString(Fields.EXTERNALMESSAGETYPE.getName());
    // Both tests must hold: the network must equal the BACS name and the external type must equal
    // the payment-notification type. The constants sit on the left, so a missing field gives
    // false; for example, a BACS message of another type goes to nextNode.
    return CSMNetwork.BACS.getName().equals(network) && PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION
        .getType().equals(externalMessageType);
  }
}
