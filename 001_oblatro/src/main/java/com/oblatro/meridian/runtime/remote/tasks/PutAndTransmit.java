package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

/**
 * Puts the supplied message on the receptacle of the given node, invoking its
 * filters, and transmits it.
 */
public class PutAndTransmit implements ChainedTask {
  public static final String _revision = "$Id: PutAndTransmit.java,v 1.5 2008-11-18 12:56:39 devuser3 Exp $";

  /** The previous task in the trip. */
  private ChainedTask parent;
  /** The node this message is to be destined for. */
  private String nodeID;
  /** The actual message being sent to the destination node. */
  private MessageImpl message;
  /** The message to send. */
  private Message msgToSend;
  /** The name of the source node */
	private String nodeName;
  /** repository name ****/
	private String repositoryName;
	
  /** 
   * <p>
   * @deprecated 
   * The <code>repositoryName</code> is redudant and being
   * * passed for backward compatibility. App developer need to
   * * pass only node name.
   * </p>
   */ 
  @Deprecated
   public void setDestinationNode(final String repository, final String node) {
  	nodeName = node;
  	repositoryName = repository;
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

  /**
   * nodeID is stored but never used by run(); the destination comes from nodeName.
   */
  public void setNodeID(final String id) {
    nodeID = id;
  }

  public void setMessageToSend(final Message msg) {
    msgToSend = msg;
  }

  public void run() throws TransactionalException {
  	// The node is resolved before the parent runs, so an unknown node stops the chain early.
  	Node node = NodeRegistry.getInstance().getNode(nodeName);
    if (parent != null) {
      parent.run();
    }
    // msgToSend must actually be a MessageImpl or the cast throws ClassCastException; the returned
    // message is the one that was actually sent.
    message = 
    	node.invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(nodeName, 
    	                                                         (MessageImpl)msgToSend);
  }
   
  /** Return the message that acutally got sent. 
   * 
   */
  public MessageImpl getMessageSent() {
    return message;
  }

}
