package com.oblatro.meridian.runtime.routing;

import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.ScriptSessionContext;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.ExtendedErrorException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.RoutingScript;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.io.Dumper;
import com.oblatro.meridian.util.performance.MeridianBenchmark;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The {@link RoutingEngine RoutingEngine} is responsible
 * for routing of a message to all execution nodes defined by the
 * routing definitions in the project repository.
 */
public class RoutingEngine implements Serializable {
    public static final String _revision = "$Id: RoutingEngine.java,v 1.22.8.2 2011-03-30 12:09:52 devthree Exp $";
    
    private static Logger logger = Logger.getLogger(RoutingEngine.class.getName());

    private NodeConfig myNodesConfig = null;
    /** The name of the source node for which this routing engine operates. */
    private String srcNodeName;
    private String srcSystemName;
    private ScriptContext scriptContext;

    /** The map of destination nodes for this source node, keyed by
        their names. */
    private Map destNodes = new HashMap();

    private MappingEngine mappingEngine;

    /** The map containing all routing definitions; keys are names of
        source messages, values are the routing def objects. */
    private Map routingDefs =  new HashMap();

    /** The global routing definition. */
    private RoutingDef globalRoutingDef = new RoutingDef();

    /**
     * Given to routing scripts as their Router; it records whether the script routed or discarded,
     * and the engine reads both flags after the scripts run.
     */
    private class RouterAdapter implements Router {
        private Message srcMsg;
        private boolean routed;
        private boolean discarded;
		private NamespaceBean namespace;

        public RouterAdapter(Message srcMsg, NamespaceBean namespace) {
            this.srcMsg = srcMsg;
            this.namespace = namespace;
        }

        /**
         * @see com.oblatro.meridian.userapi.Router#routeTo
         */
        public void routeTo(NamespaceBean namespace,
							String destNodeName)
                throws TransactionalException {
            // A discard blocks later routes, but a route made before the discard stays done and
            // still counts as routed.
            checkDiscarded();
            RoutingEngine.this.doRouting(namespace, srcMsg, destNodeName);
            // Set only after doRouting returns, so a failed route leaves the flag unchanged.
            routed = true;
        }

        /**
         * @see com.oblatro.meridian.userapi.Router#routeTo
         */
        public void routeTo(NamespaceBean namespace,
							String destNodeName,
							String destMsgName) 
                throws TransactionalException {
            checkDiscarded();
            RoutingEngine.this.doRouting(namespace, srcMsg, destNodeName, destMsgName);
            routed = true;
        }

        /**
         * @see com.oblatro.meridian.userapi.Router#discard()
         */
        public void discard() {
            discarded = true;
        }

        public boolean getRouted() {
            return routed;
        }

        public boolean getDiscarded() {
            return discarded;
        }

        /**
         * Throws an exception if the router has already been
         * discarded.
         */
        private void checkDiscarded()
            throws RoutingException {

            if (discarded) {
                throw new RoutingException("Can't route message "
                                           + srcMsg.getMessageName()
                                           + "; router.discard() has already been "
                                           + "called.");
            }
        }

		/**
		 * These overloads without a namespace route in the namespace given when the adapter was
		 * built.
		 */
		public void routeTo(String destinationNode, String destinationMsgType) throws TransactionalException {
			 checkDiscarded();
			 RoutingEngine.this.doRouting(namespace, srcMsg, destinationNode, destinationMsgType);
			 routed = true;
		}

		public void routeTo(String destinationNode) throws TransactionalException {
			checkDiscarded();
			RoutingEngine.this.doRouting(namespace, srcMsg, destinationNode);
			routed = true;
		}
    } // end of RouterAdapter


    /**
     * The no-argument form means neither routed nor discarded, which is used when global routing
     * is skipped.
     */
    private class RoutingResult {
        public boolean routed;
        public boolean discarded;

        public RoutingResult() {
        }

        public RoutingResult(boolean routed, boolean discarded) {
            this.routed = routed;
            this.discarded = discarded;
        }
    }

    /**
     * Gets a copy of the routingEngine specified for the new namespace given
     */
    public static RoutingEngine getCopyRoutingEngine(RoutingEngine routingEngine, NodeConfig config, NamespaceBean namespace)
            throws RepositoryCacheException{
        // The copy shares the mapping engine, the routing definition map and the global definition
        // with the original, so changes to those show in both; only the script context is new,
        // built for the given namespace.
        RoutingEngine copyRoutingEngine = new RoutingEngine();
        copyRoutingEngine.setSrcNodeName(routingEngine.srcNodeName);
        copyRoutingEngine.setNodeConfig(config);
        // The source node name is set twice; the second call has no further effect.
        copyRoutingEngine.setSrcNodeName(routingEngine.srcNodeName);
        copyRoutingEngine.setSrcSystemName(routingEngine.srcSystemName);
        ScriptContext context = new ContextImpl(namespace, config);
        copyRoutingEngine.setScriptContext(context);
        copyRoutingEngine.setMappingEngine(routingEngine.mappingEngine);
        copyRoutingEngine.setRoutingDefs(routingEngine.routingDefs);
        copyRoutingEngine.setGlobalRoutingDef(routingEngine.globalRoutingDef);
        return copyRoutingEngine;
    }

    public void setNodeConfig(NodeConfig config){
       myNodesConfig = config;
    }

    /**
       Sets the name of the source node for which this routing engine
       operates.
       @param srcNodeName the source node name
    */
    public void setSrcNodeName(String srcNodeName) {
        this.srcNodeName = srcNodeName;
    }

    public void setSrcSystemName(String srcSystemName) {
        this.srcSystemName = srcSystemName;
    }

    /**
       Sets the script context for this routing engine's source node.
       @param context the script context
    */
    public void setScriptContext(ScriptContext context) {
        scriptContext = context;
    }

    /**
       Sets the mapping engine which is to be used by this routing
       engine.
       @param mappingEngine the mapping engine
    */
    public void setMappingEngine(MappingEngine mappingEngine) {
        this.mappingEngine = mappingEngine;
    }

    /**
       Returns the global routing definition for the source node
       for which this routing engine operates.
       @return the global routing definition object
    */
    public RoutingDef getGlobalRoutingDef() {
        return globalRoutingDef;
    }

    /**
       Sets the global routing definition for the source node
       for which this routing engine operates.
       @param globalRoutingDef the global routing definition object
    */
    public void setGlobalRoutingDef(RoutingDef globalRoutingDef) {
        this.globalRoutingDef = globalRoutingDef;
    }

    /**
       Adds a routing definition.
       @param routingDef the routing definition to be added
    */
    public void addRoutingDef(RoutingDef routingDef) {
        // A later definition for the same source message name replaces the earlier one; the key
        // comes from the definition itself.
        routingDefs.put(routingDef.getSrcMsgName(), routingDef);
    }

    /**
       Sets all routing definition for the source node for which
       this routing engine operates.
       @param routingDefs a map of routing definitions where keys
       are the names of the corresponding source messages and
       values are the routing definition objects
    */
    public void setRoutingDefs(Map routingDefs) {
        // The map is kept as given, not copied, so later changes to it by the caller show here.
        this.routingDefs = routingDefs;
    }

    /**
       Returns the routing definition for a given source message name.
       @param srcMsgName the source message name
       @exception RoutingException if the source node does not
       contain a message with the specified name
    */
    public RoutingDef getRoutingDef(String srcMsgName)
        throws  RoutingException {
        RoutingDef routingDef =
            (RoutingDef)routingDefs.get(srcMsgName);
        if (routingDef == null) {
            // Every message routed from this node needs its own definition; a name with none stops
            // routing before any global routing runs.
            throw new RoutingException("IntegrationFacadeImpl " + srcNodeName
                                       + " has no source message called "
                                       + srcMsgName);
        }
        return routingDef;
    }

     /**
     * Does the routing of the message: first the message specific routing, then the global
     * routing unless the message has been discarded.
     *
     * @param myNamespace the namespace of the source node's project
     * @param srcMessage the message to be routed
     * @exception TransactionalException if any of the operations
     * fail
     */
     public void doRouting(NamespaceBean myNamespace, Message srcMessage)
         throws TransactionalException {
        String key = srcMessage.getKey();
        if (logger.isDebugEnabled()) {
            logger.debug("doRouting() project " + myNamespace + " [message=" + key + "]: start");
        }
        // Message-specific routing runs first so that its discard can stop global routing.
        RoutingDef routingDef = getRoutingDef(srcMessage.getMessageName());    // get routing def for specific transaction
        //first do message specific routing
        RoutingResult localResult = doLocalOrGlobalRouting(myNamespace, srcMessage, routingDef, false);
        if (logger.isDebugEnabled()) {
            logger.debug("doRouting() [message=" + key + "]: done local routing - routed = " + localResult.routed + " discarded = " + localResult.discarded);
        }
        RoutingResult globalResult;
        // if required do global routing
        if ( localResult.discarded || globalRoutingDef == null ) {
            // if message specific level said dont route, then we dont want to even think about doing global routing
            globalResult = new RoutingResult();
        } else {
            // global routing
            globalResult = doLocalOrGlobalRouting(myNamespace, srcMessage, globalRoutingDef, true);
            if (logger.isDebugEnabled()) {
                logger.debug("doRouting() [message=" + key + "]: done global routing - routed = " + globalResult.routed + " discarded = " + globalResult.discarded);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("doRouting() [message=" + key + "]: at end - global routed = " + globalResult.routed + " discarded = " + globalResult.discarded);
            logger.debug("doRouting() [message=" + key + "]: at end - local routed = " + localResult.routed + " discarded = " + localResult.discarded);
        }
        // fail if no explicit routing of msg to destination nodes
        if ( !localResult.routed
            && !globalResult.routed
            && !localResult.discarded
            && !globalResult.discarded) {   
            throw new RoutingException("Message "
                                        + srcMessage.getMessageName()
                                        + " was neither routed nor discarded");
        }
    }

    /**
     * Do either a global or local routing
     *
     * @return the routing results, flag of whether routed at all, and a flag of whether discarded
     * @throws TransactionalException
     */
    private RoutingResult doLocalOrGlobalRouting
            (NamespaceBean namespace, Message srcMessage, RoutingDef routingDef, boolean isGlobal)
            throws TransactionalException {
        String srcMsgName = srcMessage.getMessageName();
        String srcSystemName = srcMessage.getSystemNameWithNamespace();
        String key = srcMessage.getKey();
        int routingOption = routingDef.getRoutingOption();
        RepositoryCache repCache = RepositoryCache.getInstance();
        Benchmark benchmark = MeridianBenchmark.getBenchmark(namespace);

		boolean routed = false;
		boolean discarded = false;

        // Each option sets its routed and discarded flags; RAISE_ERROR and unknown values throw
        // instead of returning.
        switch (routingOption) {
            case RoutingDef.USE_SCRIPT:
                ContextImpl context = (ContextImpl) scriptContext;
                // The script and user script share one session context and one router, so routes
                // from both count together and a discard by the first blocks routes from the
                // second.
                ScriptSessionContext sessionContext = new ScriptSessionContext(context);
                if (benchmark != null)
                    benchmark.checkpoint("doLocalOrGlobalRouting:USE_SCRIPT");

                //call routing script
                RoutingScript script =
                        isGlobal ? repCache.getGlobalRoutingScript(namespace, srcNodeName)
                        : repCache.getRoutingScript(namespace, srcSystemName, srcNodeName, srcMsgName);
                RouterAdapter router = new RouterAdapter(srcMessage, namespace);
                try {
                    // call routing script
                    if (logger.isDebugEnabled()) {
                        logger.debug("doLocalOrGlobalRouting() [message=" + key + "]: use script 1");
                    }
                    if (benchmark != null)
                        benchmark.checkpoint("script routing 1 '" + script.getClass().getName() + "'");
                    try {
                        script.selectRoutings(srcMessage, router, sessionContext);
                    } catch (ExtendedErrorException ee) {
                        logger.warn("There has been an error in routing selection script, source system name is "
                                    + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                    + srcMessage.getMessageName(), ee);
                        // The source message is attached before rethrowing, so error handling can
                        // tell which message failed.
                        ee.addMessage(srcMessage);
                        throw ee;
                    } catch (RoutingException re) {
                        logger.warn("There has been an error in routing selection script, source system name is "
                                    + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                    + srcMessage.getMessageName(), re);
                        re.addMessage(srcMessage);
                        throw re;
                    } catch (TransactionalException te) {  // rethrown without wrapping
                        logger.warn(  "There has been an error in routing selection script, source system name is "
                                    + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                    + srcMessage.getMessageName(), te);
                        throw te;
                    } catch (Exception e) {
                        logger.warn("There has been an error in routing selection script, source system name is "
                                    + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                    + srcMessage.getMessageName(), e);
                        // Any other exception from the script is wrapped so callers only see
                        // TransactionalException types.
                        throw new RoutingException("Error in routing. ", e);
                    } finally {
                        // Connections opened by the script are cleared even when it throws; an
                        // SQLException here is caught by the outer handler below.
                        this.clearConnections(sessionContext);
                    }
                    if (benchmark != null)
                        benchmark.checkpoint("complete");

                    // now do the user level scripts
                    RoutingScript userScript =
                            isGlobal ? repCache.getUserGlobalRoutingScript(namespace, srcNodeName)
                            : repCache.getUserRoutingScript(namespace, srcNodeName, srcMsgName);
                    // The user level script is optional and runs only after the main script has
                    // succeeded.
                    if (userScript != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("doLocalOrGlobalRouting() [message=" + key + "]: use script 2");
                        }
                        if (benchmark != null)
                            benchmark.checkpoint("script routing 2 '" + userScript.getClass().getName() + "'");
                        try {
                            userScript.selectRoutings(srcMessage, router, sessionContext);
                        } catch (ExtendedErrorException ee) {
                            logger.warn("There has been an error in routing selection script, source system name is "
                                        + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                        + srcMessage.getMessageName(), ee);
                            ee.addMessage(srcMessage);
                            throw ee;
                        } catch (RoutingException re) {
                            logger.warn("There has been an error in routing selection script, source system name is "
                                       + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                       + srcMessage.getMessageName(), re);
                            re.addMessage(srcMessage);
                            throw re;
                        } catch (TransactionalException te) {  // rethrown without wrapping
                            logger.warn(  "There has been an error in routing script, source system name is "
                                        + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                        + srcMessage.getMessageName(), te);
                            throw te;
                        } catch (Exception e) {
                            logger.warn("There has been an error in routing selection script, source system name is "
                                       + srcMessage.getSystemNameWithNamespace() + " source message name is "
                                       + srcMessage.getMessageName(), e);
							throw new RoutingException("Error in routing. ", e);
                        } finally {
                            try {
                                this.clearConnections(sessionContext);
                            } catch (java.sql.SQLException e) {
                                // Wrapping here keeps a connection error from passing out of the
                                // finally block as a raw SQLException.
                                throw new RoutingException("Error clearing connections", e);
                            }
                            if (benchmark != null)
                                benchmark.checkpoint("complete");
                        }
                    }
                } catch (java.sql.SQLException sqle) {
                    throw new RoutingException("Error freeing connection after routing", sqle);
                }

                // The flags are read only after both scripts finish, so the last state of the
                // shared router wins.
                routed = router.getRouted();
                discarded = router.getDiscarded();
                if (benchmark != null)
                    benchmark.checkpoint("USE_SCRIPT complete");
                break;

            case RoutingDef.USE_DEST_NODE_LIST:
                if (logger.isDebugEnabled()) {
                    logger.debug("doLocalOrGlobalRouting() [message=" + key + "]: using destination node list");
                }
                if (benchmark != null) 
                    benchmark.checkpoint("doLocalOrGlobalRouting:USE_DEST_NODE_LIST");
                List destNodeNames = routingDef.getDestNodeNames();
                Iterator iter = destNodeNames.iterator();
                routed = false;
                
                // An empty list is logged but not an error here; it leaves routed false, so
                // doRouting fails unless the other level routes or discards.
                if (destNodeNames.isEmpty()) {
                    logger.debug("doLocalOrGlobalRouting() [message=" + key + "]: using destination node list but list is empty");
                }
                                
                while (iter.hasNext()) {
                    String destNodeName = (String)iter.next();
                    if (logger.isDebugEnabled()) {
                        logger.debug("doLocalOrGlobalRouting() projectName: "+namespace+"[message=" + key + "]: destination node = " + destNodeName);
                    }
                    // Routes go out in list order; a failure on one node stops the loop and leaves
                    // earlier nodes already routed.
                    this.doRouting(namespace, srcMessage, destNodeName);
                    routed = true;
                }

                if (benchmark != null)
                    benchmark.checkpoint("complete");
				break;

			case RoutingDef.DISCARD:
				// Discard marks the message handled without routing, which satisfies the check in
				// doRouting.
				routed = false;
				discarded = true;
				if (logger.isDebugEnabled()) {
					logger.debug("doLocalOrGlobalRouting(), discard");
				}
				break;

            case RoutingDef.RAISE_ERROR:
                throw new RoutingException("Message " + srcMsgName
                        + " cannot be routed from node " + srcNodeName);

            case RoutingDef.NONE:
                // NONE leaves both flags false, so this level alone never counts as handled.
                routed = false;
                if (logger.isDebugEnabled()) {
                    logger.debug("doLocalOrGlobalRouting() [message=" + key + "]: no routing definition");
                }
                break;

            default:
                throw new RoutingException("Unexpected routing option " + routingOption);
        }  

        return new RoutingResult(routed, discarded);
    }

    private void clearConnections(ScriptSessionContext sessionContext) throws java.sql.SQLException
    {
        sessionContext.clearConnections();
    }

	/**
       Routes a message to a specified destination node, performing
       mapping of fields if applicable.
       @param srcMsg the source message object
       @param destNodeName the name of the destination node
       @exception TransactionalException if any of the
       operations fail
    */
    public void doRouting(NamespaceBean namespace, Message srcMsg, String destNodeName)
		throws TransactionalException
	{
        // Routes with full mapping; doMappingWithNoRouting passes true instead.
        doRouting(namespace, srcMsg, destNodeName, false);
    }

    public void doRouting(NamespaceBean namespace, Message srcMsg, String destNodeName, boolean mapOnly)
            throws TransactionalException
    {
        if (logger.isDebugEnabled()) {
            String currentQueue = "(unknown)";
            // The Queue lookup only feeds the debug message, so any failure is ignored and the
            // text stays "(unknown)".
            try {
                // This may fail so dont mind if exception
                if (srcMsg.fieldExists("Queue")) {
                    currentQueue = srcMsg.getField("Queue").getString();
                }
            } catch (Exception ignore) { }
            if (logger.isDebugEnabled()) {
                logger.debug("RoutingEngine is moving message '" + srcMsg.getKey() +
                "' from node '" + currentQueue +
                "' to node '" + destNodeName + "' for project " + namespace);
            }
        }
        mappingEngine.doMapping(srcMsg, destNodeName, scriptContext, namespace, mapOnly);
    }

   public void doMappingWithNoRouting(NamespaceBean namespace, Message srcMsg, String destNodeName)
            throws TransactionalException {
        doRouting(namespace, srcMsg, destNodeName, true);
    }

    /**
       Routes a message to a specified destination node and destination
       message name, performing mapping of fields if applicable.
       @param srcMsg the source message object
       @param destNodeName the name of the destination node
       @param destMsgName name of the destination message
       @exception TransactionalException if any of the
       operations fail
    */
    public void doRouting(NamespaceBean namespace, Message srcMsg, String destNodeName, String destMsgName)
        throws TransactionalException {
        // This form routes to a named destination message and has no mapOnly choice.
        mappingEngine.doMapping(namespace, srcMsg, destNodeName, destMsgName, scriptContext);
    }

    /**
       Dumps this routing engine using a default dumper.
    */
    public void dump() {
        try {
            dump(new Dumper());
        } catch (RoutingException e) {
            e.printStackTrace();
        }
    }

    /**
       Dumps this routing engine using the provided dumper.
       @param dumper the {@link Dumper Dumper} object to be used for
       dumping
       @see com.oblatro.meridian.util.io.Dumper Dumper
    */
    public void dump(Dumper dumper)
		throws RoutingException 
	{
        dumper.println("RoutingEngine: source node " + srcNodeName);
        dumper.println("global routing def:");
        // The global definition is dumped first; it throws if its routing option has no name, and
        // after that message definitions come in map order.
        globalRoutingDef.dump(dumper);
        for (Iterator iter = routingDefs.entrySet().iterator();
             iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iter.next();
            String srcMsgName = (String)entry.getKey();
            RoutingDef routingDef = (RoutingDef)entry.getValue();
            dumper.println("routing def for source msg " + srcMsgName + ":");
            routingDef.dump(dumper);
        }
    }
}
