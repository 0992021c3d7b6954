package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.receptacle.Receptacle;

import org.apache.log4j.Logger;

/**
 * Internal class to hold the configuration and runtime state of a node.
 */
public class NodeState 
{
    public static final String _revision = "$Id: NodeState.java,v 1.1 2007-04-19 15:22:35 user04 Exp $";
    
    /**
     * Shared by all instances because it is static.
     */
    public static Logger logger = Logger.getLogger(NodeState.class.getName());
    /**
     * Receptacle associated with this node.
     */
    public Receptacle receptacle;
        
    /**
     * NodeConfig to store all node configuration parameters.
     */
    public NodeConfig nodeConfig;
   
    /**
     * Routing engine for this node.
     */
    public RoutingEngine routingEngine;
    
    /**
     * Filter Context to hold user filters.
     */
    public FilterContext filterContext;

}
