/*
 * Sends a message to a named node as a step in a task chain. With a parent, the parent runs first,
 * and the message is marked with the node name as its previous node, transmitted, and run()
 * returns; that message is either the one set through setMessage or, failing that, one taken from
 * a parent GetMessage. Without a parent, a message set through setMessage is transmitted without
 * that mark. Each transmit is timed with MethodTimer under the same label.
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.MethodTimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransmitMessage implements ChainedTask
{
  public static final String _revision = "$Id: TransmitMessage.java,v 1.10.42.1 2011-02-18 15:12:57 dev1 Exp $";

  private static final transient Logger logger = LoggerFactory.getLogger(TransmitMessage.class.getName());

  private ChainedTask parent;
  private Message message;
  private String nodeName;

  public TransmitMessage()
  {
    
  }

  public void setMessage(Message message)
  {
    this.message = message;
  }

  public ChainedTask getParent()
  {
    return parent;
  }

  public void setSourceNode(String nodeName)
  {
    this.nodeName = nodeName;
  }

  public void setParent(ChainedTask parent)
  {
    this.parent = parent;
  }

  public void run() throws TransactionalException
  {
    // Node and timer are obtained before the parent runs, so both paths below share them.
    Node node = NodeRegistry.getInstance().getNode(nodeName);
    MethodTimer timer = MethodTimer.getMethodTimer();

    if (parent != null)
    {
      parent.run();

      // A message set directly takes precedence over the parent's.
      if ((message == null) && (parent instanceof GetMessage))
        message = ((GetMessage)parent).getMessage();

      if (message != null)
      {
        ((MessageImpl)message).setPreviousNode(nodeName);

        if (message != null)
        {
          logger.debug("TransmitMessage.run(), about to transmit parent message node = {} message = {} {}",
                       new Object[] {node, message, Thread.currentThread().getName()});
          MethodTimer.startTiming(timer, "IntegrationFacadeImpl.transmit()");
          node.transmitMessage(nodeName, message);
          MethodTimer.endTiming(timer, "IntegrationFacadeImpl.transmit()");
          logger.debug("TransmitMessage.run(), returned from transmitting parent message node = {} message = {} {}",
                       new Object[] {node, message, Thread.currentThread().getName()});
        }

        // Returning here keeps the path below from sending the same message a second time.
        return;
      }
    }
    // Reached with no parent, or when the parent chain yielded no message, in which case message
    // is null and only logging happens.
    logger.debug("TransmitMessage.run()a, transmit message node = {} message = {} {}",
                 new Object[] {node, message, Thread.currentThread().getName()});
    if (message != null)
    {
      logger.debug("TransmitMessage.run()a, about transmit message node = {} message = {} {}",
                   new Object[] {node, message, Thread.currentThread().getName()});
      MethodTimer.startTiming(timer, "IntegrationFacadeImpl.transmit()");
      logger.debug("Carrying out transmitMessage");
      node.transmitMessage(nodeName, message);
      MethodTimer.endTiming(timer, "IntegrationFacadeImpl.transmit()");
    }
  }
}
