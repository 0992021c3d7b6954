package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.MethodTimer;

/**
 * Abstract the details of viewing a message from a node by browsing it 
 * so that it can be embedded in a runnable context alongside others features 
 * together with transactionality of course.
 */
public class BrowseMessage implements GetMessage {
  /** Revision string. */
  public static final String _revision = "$Id: BrowseMessage.java,v 1.8.100.1.2.1 2011-02-18 15:12:57 devuser1 Exp $";

  /** The previous task in the trip. */
  private ChainedTask parent;

  /** The node to use as the source. */
  private String nodeName;
  
  /** The repository of the node.  **/
  private String repositoryName;

  /** The actual message being retrieved from the destination. */
  private Message message;

  /** The key of the message to be browsed for. */
  private String key;

  /** The name of the queue to browse from. */
  private String queueName;

  /** 
   * <p>
   * @deprecated
   * The <code>repositoryName</code> is redundant and being
   * passed for backward compatibility. App developer need to
   * pass only node name.
   * </p>
   */
  @Deprecated
  public void setSourceNode(final String repository, final String node) {
    nodeName = node;
    repositoryName = repository;
  }

  public void setSourceNode(final String node) {
    nodeName = node;
  }

  public void setMessageKey(final String msgKey) {
    key = msgKey;
  }

	public void setQueueName(final String queName) {
    queueName = queName;
  }

  /**
   * {@inheritDoc}
   */
  public Message getMessage() {
    // Null until run() has completed the browse.
    return message;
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
   * {@inheritDoc}
   */
  public void run() throws TransactionalException {
    // Lookup happens before the parent runs, so an unknown node aborts the whole chain before any
    // earlier step.
    Node node = NodeRegistry.getInstance().getNode(nodeName);
    MethodTimer timer = MethodTimer.getMethodTimer();
    // Earlier tasks in the chain run before this browse so their effects are visible to it.
    if (parent != null) {
      parent.run();
    }
    MethodTimer.startTiming(timer, "BrowseMessage.run() - node.browseMessage()");
    // Only the node name and key are passed; queueName and repositoryName are stored by setters
    // but never read here.
    message = node.browseMessage(nodeName, key);
    MethodTimer.endTiming(timer, "BrowseMessage.run() - node.browseMessage()");
  }
}
