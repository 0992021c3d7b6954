package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.MethodTimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract the details of sending a Message to the supplied node. If no message
 * is set, the message of a GetMessage parent is used.
 */
public class PutMessage implements ChainedTask {
  /** Revision string. */
  public static final String _revision = "$Id: PutMessage.java,v 1.12.42.1 2011-02-18 15:12:57 devuser1 Exp $";

  /** The previous task in the trip. */
  private ChainedTask parent;
  
  /** logging object for this class */
  private static final transient Logger logger = LoggerFactory.getLogger(PutMessage.class.getName());

  /** The actual message being sent to the destination node. */
  private Message message;

  /** The node this message is to be destined for. */
  private String nodeName;

  public void setMessage(final Message msg) {
    message = msg;
  }

  public void setDestinationNode(final String node) {
    nodeName = node;
  }

  /** {@inheritDoc} */
  public void setParent(final ChainedTask par) {
    parent = par;
  }

  /** {@inheritDoc} */
  public ChainedTask getParent() {
    return parent;
  }

  public Message getMessage() {
    return message;
  }

  /** {@inheritDoc} */
  public void run() throws TransactionalException {
    
    // Every exception, including a failed parent run, is caught and logged only, so callers never
    // see a failure from this task.
    try {
    NodeRegistry nodeRegistry = NodeRegistry.getInstance();  
    Node node =  nodeRegistry.getNode(nodeName);
    MethodTimer timer = MethodTimer.getMethodTimer();

    if (parent != null) {
      parent.run();
      // An explicitly set message takes precedence; only when none was given is the message from a
      // GetMessage parent used.
      if ((message == null) && (parent instanceof GetMessage)) {
        message = ((GetMessage)parent).getMessage();
      }
    }
    // With no message, nothing is sent and the task completes quietly.
    if (message != null) {
      logger.debug("PutMessage.run() node = {}; message = {}, {}", 
          new Object[] {nodeName, message, Thread.currentThread().getName()});
      MethodTimer.startTiming(timer, "IntegrationFacadeImpl.messageIn()");
      // The node's returned message replaces the original, so getMessage() afterwards gives what
      // the node accepted.
      message = node.messageIn(nodeName, message);
      MethodTimer.endTiming(timer, "IntegrationFacadeImpl.messageIn()");
    }
    } catch (Exception  e){
    	logger.error("Could not get node " + nodeName + "  for putMessage() - "+ e);
    }
    
  }
}
