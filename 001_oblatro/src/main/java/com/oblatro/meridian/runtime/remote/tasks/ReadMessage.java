package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.MethodTimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract the details of reading the next Message from the supplied node's source so that it can
 * be embedded in a runnable context alongside others features together with
 * transactionality of course.
 */
public class ReadMessage implements GetMessage {
  /** Class revision. */
  public static final String _revision = "$Id: ReadMessage.java,v 1.9.42.1 2011-02-18 15:12:57 devuser1 Exp $";
  
  /** logging object for this class */
  private static final transient Logger logger = LoggerFactory.getLogger(ReadMessage.class.getName());
  
  /** The previous task in the trip. */
  private ChainedTask parent;

  /** The node to use as the source. */
  private String nodeName;
  
  /** The repository of the node.  **/
  private String repositoryName;

  /** The actual message being retrieved from the destination. */
  private Message message;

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

  /**
   * {@inheritDoc}
   */
  public Message getMessage() {
    // Null until run() has completed, or if the node had no message to return.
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
    // Resolving the node before the parent runs means a failed lookup skips the parent entirely.
    Node node = NodeRegistry.getInstance().getNode(nodeName);
    MethodTimer timer = MethodTimer.getMethodTimer();
    if (parent != null) {
      logger.debug("ReadMessage.run() about to run parent. {}", Thread.currentThread().getName()); 
      // Earlier tasks run first, so this read happens after them in the chain.
      parent.run();
    }
    MethodTimer.startTiming(timer, "IntegrationFacadeImpl.getMessage()");
    // Takes the next message from the node's source; the result may be null when there is nothing
    // to read, which callers such as FormatMessage handle.
    message = node.getMessage(nodeName);
    MethodTimer.endTiming(timer, "IntegrationFacadeImpl.getMessage()");
    logger.debug("ReadMessage.run() node = {} message = {} {} ", new Object[] {nodeName, message, Thread.currentThread().getName()});
  }
}
