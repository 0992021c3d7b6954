package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.util.MethodTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Retrieves the depths of a number of nodes.
 * <p>
 * 
 * This calls getDepth on each of the named nodes.
 */

public class GetDepths implements ChainedTask{
  /** Revision string. */
  public static final String _revision =
    "$Id: GetDepths.java,v 1.5 2008-11-18 12:56:39 devuser3 Exp $";

  /** logging object for this class */
  private static final transient Logger logger =
      Logger.getLogger(GetDepths.class.getName());
  
  /** The previous task in the trip. */
  private ChainedTask parent;

  private String repositoryName;
  /** The list of nodeNames to be checked. */
  private List nodeNames;

  /** The list of node depths in the repository. */  
  private List nodeDepths = new ArrayList();
  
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

  public void setNodeNames(final String repoName, final List names) {
  	this.repositoryName = repoName;
    nodeNames = names;
  }

  public List getDepths() {
    return nodeDepths;
  }
  
  /** 
   * {@inheritDoc}
   */
  public void run() throws TransactionalException {
  	// The service and iterator are obtained before the parent runs, so a null nodeNames or an
  	// unknown repository fails before any earlier task executes.
  	ManagedService service = LookupUtil.getInstance().
  													getManagedService(repositoryName);
    Iterator nodes = nodeNames.iterator();
    MethodTimer timer = MethodTimer.getMethodTimer();
    if (parent != null) {
      parent.run();
    }
    MethodTimer.startTiming(timer, "GetDepths.run() - node.getDepth()");
    while (nodes.hasNext()) {
      String nodeName = (String) nodes.next();
      Node node;
      try{
				// Any failure fetching a node becomes a NodeException and drops the original
				// cause, ending the loop partway through.
				node = service.getNode(nodeName);
      }catch(Exception e){
      	throw new NodeException("Cannot get node");
      }
      int depth = node.getDepth(nodeName);
      // The pair is keyed "repository.node", for example "repo1.nodeA".
      NodeIDDepthPair pair = 
        new NodeIDDepthPair(repositoryName + "."+ nodeName, depth);
      // Results are appended to any earlier ones, so running the task twice duplicates every
      // entry.
      nodeDepths.add(pair);   
    }
    MethodTimer.endTiming(timer, "GetDepths.run() - node.getDepth()");
  }
}
