package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstract the details of viewing the contents of a queue by browsing it 
 * so that it can be embedded in a runnable context alongside others features 
 * together with transactionality of course.
 */
public class BrowseMessages implements ChainedTask {
  /** Class revision. */
  public static final String _revision = "$Id: BrowseMessages.java,v 1.9.42.1 2011-02-18 15:12:57 devuser1 Exp $";

  /** logging object for this class */
  private static final transient Logger logger = Logger.getLogger(BrowseMessages.class.getName());
  
  /** The previous task in the trip. */
  private ChainedTask parent;

  /** The node to use as the source. */
  private String nodeName;
  
  /** The repository of the node.  **/
  private String repositoryName;

  /** The current offset being pointed to by the cursor. */
  private int offset;

  /** The number of messages to be browsed. */
  private int count;

  /** The array of messages contained in the queue. */
  private List messages = new ArrayList();;
  
  private int test;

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

  public void setOffset(final int off) {
    offset = off;
  }

  public void setCount(final int cnt) {
    count = cnt;
  }

  public int getCount() {
    return count;
  }

  /**
   * Stores the messages and sets the test marker.
   */
  private void setMessages(final List msgs) {
    messages = msgs;
    // Fixed marker of 10, so getTest() reads 0 before run() and 10 after it.
    test = 10;
  }
  
  /**
   * Returns the marker value set when the messages were stored.
   */
  public int getTest() {
    return test;
  }

  public List getMessages() {
    return messages;
  }

  /** 
   * {@inheritDoc}
   */
  public void setParent(final ChainedTask par) {
    parent = par;
  }

	/**
	 * This method is used to allow the parent to travel in the same 
	 * transaction as its sibling.
	 */
  public ChainedTask getParent() {
    return parent;
  }

  /** 
   * {@inheritDoc}
   */
  public void run() throws TransactionalException {
    // The node is resolved first, so a failed lookup prevents the parent from running at all.
    Node node = NodeRegistry.getInstance().getNode(nodeName);
    if (parent != null) {
      // Runs the earlier tasks in the chain before browsing this node.
      parent.run();
    }
    // Fetches up to count messages starting from offset; the list replaces whatever was stored
    // before.
    List localMessages = node.browseMessages(nodeName, offset, count);
    setMessages(localMessages);
    // Both log lines report the size of the list already returned; a null result from the node
    // would fail here.
    logger.warn("BeforeBrowseMessages:" + "Count=" + messages.size());
    logger.warn("AfterBrowseMessages:" + "Count=" +    messages.size());
  }
}
