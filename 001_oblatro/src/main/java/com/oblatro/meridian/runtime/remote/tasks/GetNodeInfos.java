/*
 * Builds a NodeInfo for each node configuration of one repository, after running any parent task
 * in the same chain. setRepositoryID must come first; each configuration becomes a NodeInfo with
 * the node's ID and generator flag, appended to the list getNodeInfos returns.
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryConfigurationException;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryControlConfiguration;
import com.oblatro.meridian.shared.TransactionalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Collects NodeInfo instances for the nodes configured in a repository. */
public class GetNodeInfos implements ChainedTask {
  /** Revision string. */
  public static final String _revision =
    "$Id: GetNodeInfos.java,v 1.7.32.1 2010-09-22 14:04:52 devuser4 Exp $";

  /** logging object for this class */
  private static final transient Logger LOGGER =
      LoggerFactory.getLogger(GetNodeInfos.class.getName());

  /** The previous task in the trip. */
  private ChainedTask parent;

  /** The repository being browsed. */
  private RepositoryInstanceID repositoryId;
  /** The collected node infos. */
  private List nodeInfos = new ArrayList();        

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

  public void setRepositoryID(final RepositoryInstanceID repositoryInstanceId) {  
    repositoryId = repositoryInstanceId;
  }

  /**
   * Returns the list that run appends to, so a second run adds its results after those of the
   * first instead of replacing them.
   */
  public Collection getNodeInfos() {
    return nodeInfos;
  }

  /** 
   * {@inheritDoc}
   */
  public void run() throws TransactionalException {
    // A placeholder only; the configurations read below replace it.
    Collection nodeConfigs = new ArrayList();
    // The lookup happens before the parent runs, so a null repository ID throws
    // NullPointerException before any parent work is done.
    RepositoryControlConfiguration repControl =
      LookupUtil.getInstance().getRepositoryControlConfiguration(
          repositoryId.getRepositoryInstanceName());
    if (parent != null) {
      parent.run();
    }
    // Build NodeInfo Instances
    try {
      nodeConfigs = repControl.getNodeControlConfigurations();
      LOGGER.debug("Called getNodeControlConfigurations(), configs are " + nodeConfigs);
    } catch (RepositoryConfigurationException e) {
      // The configuration error is wrapped together with its cause, so the caller gets a
      // RepositoryCacheException instead.
      throw new RepositoryCacheException("Error reading configuration", e);
    }
    Iterator iter = nodeConfigs.iterator();
    while (iter.hasNext()) {
      // Each element must be a NodeControlConfiguration; any other type throws ClassCastException,
      // and the infos built before it stay in the list.
      NodeControlConfiguration config = (NodeControlConfiguration) iter.next();
      NodeID id = NodeID.getInstance(repositoryId, config.getNodeName());
      NodeInfo info = new NodeInfo(id);
      // Only the generator flag comes from the configuration; the state logged below is whatever
      // NodeInfo holds after construction.
      info.setGenerator(config.isGenerator());
      LOGGER.debug("getNodeInfos(), have a nodeInfo for " + id.getNodeName() 
          + " state = " + NodeInfo.getStateName(info.getState()));
      nodeInfos.add(info);
    }
  }
}
