/*
 * Applies mappings from a source message to a target message through a MappingRunner, after
 * running any parent task in the chain. The runner, namespace, source and target are all set
 * before run; as a GetMessage it hands the target to a following task such as FormatMessage.
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.mapping.MappingRunner;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.MethodTimer;

/**
 * This represents a remote call to a respository to apply the mappings to a message along the
 * remoting chain.
 */
public class MapMessage implements GetMessage {
  /** Class revision. */
  public static final String _revision = "$Id: MapMessage.java,v 1.9 2005-06-03 15:40:55 devuser2 Exp $";

  /** The previous task in the trip. */
  private ChainedTask parent;
  private MappingRunner mappingRunner;
  private Message sourceMsg;
  private Message targetMsg;
  private NodeConfig nodeConfig;
  private NamespaceBean namespace;
  
  /** 
   * Constructor.
   */
  public MapMessage(final NodeConfig config) {
    nodeConfig = config;
  }
  
  public void setMappingRunner(final MappingRunner mr) {
    mappingRunner = mr;
  }
  
  public NamespaceBean getNamespace() {
    return namespace;
  }

  public void setNamespace(final NamespaceBean ns) {
    namespace = ns;
  }
  
  public void setSourceMessage(final Message src) {
    sourceMsg = src;
  }
    
  public void setTargetMessage(final Message tar) {
    targetMsg = tar;
  }
    
  /**
   * Returns the same target object given to setTargetMessage, so whatever the mapping wrote into
   * it is what a following task sees.
   */
  public Message getMessage() {
    return targetMsg;
  }

  /** {@inheritDoc} */
  public void setParent(final ChainedTask par) {
    parent = par;
  }

 /** {@inheritDoc} */
  public ChainedTask getParent() {
    return parent;
  }

  /** {@inheritDoc} */
  public void run() throws TransactionalException {
    // The context is built from the node configuration passed to the constructor, before the
    // parent runs.
    ScriptContext context = new ContextImpl(null, nodeConfig);
    MethodTimer timer = MethodTimer.getMethodTimer();
    if (parent != null) {
      parent.run();
    }
    MethodTimer.startTiming(timer, "MappingRunner.runMapping()");
    // The source is the message set through setSourceMessage, not one taken from the parent;
    // mappingRunner must be set first or this throws NullPointerException.
    mappingRunner.runMapping(namespace, sourceMsg, null, targetMsg, context);
    MethodTimer.endTiming(timer, "MappingRunner.runMapping()");
  }
}
