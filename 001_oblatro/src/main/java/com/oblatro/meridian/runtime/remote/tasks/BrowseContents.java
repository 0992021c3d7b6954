package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstract the details of viewing the content of a node by browsing it 
 * so that it can be embedded in a runnable context alongside others features 
 * together with transactionality of course.
 */
public class BrowseContents implements ChainedTask {
  /** Class revision. */
  public static final String _revision = "$Id: BrowseContents.java,v 1.2.42.1 2011-02-18 15:12:57 devuser1 Exp $";

  /** logging object for this class */
  private static final transient Logger logger = Logger.getLogger(BrowseContents.class.getName());
  
  /** The previous task in the trip. */
  private ChainedTask parent;

  /** The node to use as the source. */
  private String nodeName;
  
  /** The repository of the node.  **/
  private String repositoryName;

  /** The current offset being pointed to by the cursor. */
  private int offset;

  /** The number of entries to be browsed. */
  private int count;

  /** The contents themselves. */
  private List contents = new ArrayList();;
  
  /**
   * Stays 0 until setContents runs, then holds 10.
   */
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
   * Stores the contents and sets the test marker.
   */
  private void setContents(final List cont) {
    contents = cont;
    // The marker is the constant 10 and is only set here, so getTest() returns 0 until run() has
    // stored contents.
    test = 10;
  }
  
  /**
   * Returns the marker value set when the contents were stored.
   */
  public int getTest() {
    return test;
  }

  public List getContents() {
    return contents;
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
    // The node is resolved before the parent runs, so a lookup failure stops the chain before any
    // earlier task executes.
    Node node = NodeRegistry.getInstance().getNode(nodeName);
    if (parent != null) {
      // The parent chain runs first, so every earlier task completes before this browse reads the
      // node.
      parent.run();
    }
    // Reads at most count entries starting at offset; the node name is passed both to the registry
    // and to the node call.
    List localContents = node.browseContents(nodeName, offset, count);
    setContents(localContents);
    // Both lines log the size after the browse has already completed; contents.size() fails if the
    // node returned null.
    logger.warn("BeforeBrowseContents:" + "Count=" + contents.size());
    logger.warn("AfterBrowseContents:" + "Count=" +    contents.size());
  }
}
