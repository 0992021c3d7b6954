/*
 * Serves as the per-node runtime delegate for one integration flow namespace. It lazily builds a
 * NodeState for each node and caches it in nodeStates under "<flow>.<node>"; a NodeState holds the
 * node config, an opened receptacle, a routing engine and a filter context. Inbound messages go
 * through messageIn: input filters run first, and then the message is put on the receptacle
 * (optionally also transmitted), bridged to a node in another flow, or passed straight to
 * transmitMessage. transmitMessage runs output filters and then routing. Other methods browse,
 * start, stop and suspend receptacles, raise errors and alerts, and count consecutive errors in a
 * static map to decide when to suspend a node. setService and setApplicationContext must be called
 * before a node's state is first built, because a receptacle receives them only at that moment.
 */
package com.oblatro.meridian.runtime.node;

import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.NodeAlert;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.db.DBAlert;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.receptacle.ReceptacleFactory;
import com.oblatro.meridian.runtime.receptacle.camel.SummitSession;
import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleContext;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.exception.TechnicalExceptionUtil;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.camel.Exchange;
import org.apache.camel.ServiceStatus;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * Each instance is bound to one RepositoryCache and one NamespaceBean. All node lookups are
 * qualified by that namespace's integration flow name.
 */
public class NodeDelegate {

    public static final String _revision = "$Id: NodeDelegate.java,v 1.9.8.35 2011-03-29 12:37:03 jdoe Exp $";

    /**
     * Separate trace logger for message flow. It logs at info before transmit and around
     * messageIn, and at debug around each filter. Messages are summarised with toString(Message).
     */
    public static Logger NODE_TRACER = Logger.getLogger("fbpm.workflow.node.trace");
    public static Logger logger = Logger.getLogger(NodeDelegate.class.getName());
    // attributes
    protected RepositoryCache myRepCache;
    /**
     * Raw map from "<integrationFlowName>.<nodeName>" to NodeState, filled by getNodeState.
     * Nothing in this class removes entries, so a node's receptacle stays open and cached for the
     * lifetime of the delegate.
     */
    protected Map nodeStates = new HashMap();
    /**
     * When true, named checkpoints are recorded on the Benchmark that ThreadContext holds under
     * "meridianBenchmark" around filter, put and transmit steps.
     */
    private boolean benchmarkingEnabled;
    // references
    protected NamespaceBean myNamespace;
    /**
     * Handed to each receptacle when its NodeState is first built. Replacing it later does not
     * reach receptacles that are already cached.
     */
    protected ManagedService managedService;

    /**
     * Static, so every delegate in the JVM shares the one context last passed to
     * setApplicationContext.
     */
    protected static ApplicationContext applicationContext;

    /**
     * Static and keyed by the bare node name with no flow prefix. Delegates for different flows
     * therefore share a counter for nodes that have the same name.
     */
    protected static Map<String, AtomicInteger> consecutiveErrors = new HashMap<String, AtomicInteger>();

    /**
     * Leaves myRepCache and myNamespace null. Any subclass using it must set both before a node
     * lookup, because getNodeState dereferences them.
     */
    protected NodeDelegate() {
    }

    /**
     * The cache supplies node configs, filters and routing engines. The namespace qualifies every
     * node name this delegate handles.
     */
    public NodeDelegate(RepositoryCache repoCache, NamespaceBean namespaceBean) {
        myNamespace = namespaceBean;
        myRepCache = repoCache;
    }

    /**
     * Pulls the next message from the node's receptacle, building the node state on first use. The
     * runtime MessageNotFoundException is rewrapped. A MessageException first sends its buffer to
     * the node's error node and is then rethrown. Anything else becomes a NodeException. The
     * result can be null; the debug log guards for that.
     */
    public com.oblatro.meridian.runtime.message.MessageImpl getMessage(String nodeName, String threadID) throws TransactionalException, MessageNotFoundException {
        MessageImpl msg = null;
        NodeState nodeState = null;
        if (logger.isDebugEnabled())
            logger.debug("getMessage(), start");

        try {
            nodeState = getNodeState(nodeName);
            if (logger.isDebugEnabled())
                logger.debug("getMessage(), my receptacle is a " + nodeState.receptacle.getClass().getName());

            // The receptacle must hand back a MessageImpl; any other type fails the cast and
            // surfaces as a NodeException from the last catch.
            msg = (MessageImpl)nodeState.receptacle.getMessage();

            // XML messages are skipped. For other messages, the MessageID field is read as a
            // double purely for the log line.
            if (!(msg instanceof XmlMessageImpl) && logger.isDebugEnabled())
                logger.debug(nodeState.nodeConfig.getRepositoryName() + ":" + nodeState.nodeConfig.getName()
                        + ", in NodeDelegate.getMessage(), nodeState.receptacle.getMessage() returned " + msg + " with mesageID="
                        + ((msg != null && msg.fieldExists("MessageID")) ? String.valueOf(msg.getField("MessageID").getDouble()) : "(not set)"));

        } catch (com.oblatro.meridian.runtime.message.MessageNotFoundException e) {
            throw new MessageNotFoundException(e);
        } catch (com.oblatro.meridian.userapi.MessageException e) {
            // If the error-node hand-off throws its own TransactionalException, that exception
            // propagates instead of the original one.
            sendMessageToErrorNode(nodeName, e.getMessageBuffer(), e.getMessage(), null);
            throw e;
        } catch (Exception e) {
            throw new NodeException("System error", e);
        }

        if (logger.isDebugEnabled())
            logger.debug("getMessage(), exit");

        return msg;
    }

    /**
     * Convenience form that lets getNodeState load the config from the repository cache.
     */
    protected NodeState getNodeState(String nodeName) throws NoMessageDefinitionException, com.oblatro.meridian.shared.CommunicationException,
            com.oblatro.meridian.shared.ContextException, RepositoryCacheException, FatalCommunicationException, IOException {
        return getNodeState(nodeName, null);
    }

    /**
     * Returns the cached state when one exists. Otherwise it builds one, opens its receptacle and
     * caches it. Example: flow "Orders" and node "In" give the key "Orders.In". The nodeConfig
     * argument is used only when no state exists yet; on later calls it is ignored and the cached
     * state is returned unchanged.
     */
    public NodeState getNodeState(String nodeName, NodeConfig nodeConfig) throws NoMessageDefinitionException,
            com.oblatro.meridian.shared.CommunicationException, com.oblatro.meridian.shared.ContextException, RepositoryCacheException,
            FatalCommunicationException, IOException {
        // need to make it absolutely clear that each call to this method is for a specific node
        String fullyQualifiedName = myNamespace.getIntegrationFlowName() + "." + nodeName;
        NodeState nodeState = (NodeState)nodeStates.get(fullyQualifiedName);
        if (nodeState == null) {
            nodeState = new NodeState();
            if (nodeConfig != null)
                nodeState.nodeConfig = nodeConfig;
            else
                nodeState.nodeConfig = myRepCache.getNodeConfig(myNamespace, nodeName);

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getNodeState(): about to get receptacle for node " + nodeName);
            // May return null. Nodes without a receptacle are later handled by doMessageIn as
            // bridge or pass-through nodes.
            nodeState.receptacle = ReceptacleFactory.getInstance().getReceptacle(myNamespace, nodeName);
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getNodeState():  got receptacle for node " + nodeName + "; receptacle is " + nodeState.receptacle);

            // Service, application context and route id ("<flow>.<node>") are all set before
            // open(), so the receptacle has them when it starts. open() runs once per cached
            // state.
            if (nodeState.receptacle != null) {
                nodeState.receptacle.setService(managedService);
                nodeState.receptacle.setApplicationContext(applicationContext);
                nodeState.receptacle.setRouteId(myNamespace.getIntegrationFlowName() + "." + nodeName);

                nodeState.receptacle.open();
                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate.getNodeState(): opened receptacle for node " + nodeName);
            }

            // The cache's routing engine is passed through getCopyRoutingEngine together with this
            // node's config and the namespace. The result, not the cache's instance, is what
            // transmit uses for routing.
            RoutingEngine routingEngine = myRepCache.getRoutingEngine(myNamespace, nodeName);
            nodeState.routingEngine = RoutingEngine.getCopyRoutingEngine(routingEngine, nodeState.nodeConfig, myNamespace);

            com.oblatro.meridian.userapi.MessageTransformerProperties transformerProps = new com.oblatro.meridian.userapi.MessageTransformerProperties();
            transformerProps.setMessageFormatName("StandardXML");
            transformerProps.setCharset(com.oblatro.meridian.util.io.CharacterSets.getCharacterSets().getByIANAName("UTF-8"));
            transformerProps.setNodeName(nodeName);
            transformerProps.setProjectName(myNamespace.getProjectName());
            transformerProps.setNamespace(myNamespace);

            // One filter context per node, reused by every filter run. Each run wraps it in a
            // fresh SessionContext.
            nodeState.filterContext = new ContextImpl(myNamespace, nodeState.nodeConfig);
            // Stored only after every step above succeeds. If open() or the routing lookup throws,
            // nothing is cached, and the next call rebuilds the state from scratch with a new
            // receptacle.
            nodeStates.put(fullyQualifiedName, nodeState);
        }
        return nodeState;
    }

    /**
     * Builds a node's state eagerly with an explicit config. As with getNodeState, the config is
     * used only if the node is not already cached.
     */
    public NodeState openNode(String nodeName, NodeConfig nodeConfig) throws NoMessageDefinitionException,
            RepositoryLoaderException, CommunicationException, ContextException, RepositoryCacheException, FatalCommunicationException, IOException {

        NodeState nodeState = getNodeState(nodeName, nodeConfig);

        return nodeState;
    }

    /**
     * Hands the raw text buffer, the reason and the node name to the receptacle context's error
     * handler. TransactionalException passes through; other failures are logged and wrapped in
     * NodeException.
     */
    public void sendMessageToErrorNode(String nodeName, String buffer, String reason, String threadID) throws TransactionalException {
        try {
            NodeState nodeState = getNodeState(nodeName);
            ReceptacleContext rcontext = nodeState.receptacle.getReceptacleContext();
            if (logger.isDebugEnabled())
                logger.debug("About to send message to error node, message is " + buffer);
            rcontext.error(buffer, reason, nodeName);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Pulls one message from the receptacle and runs the node's output filters on it. The result
     * is null when the receptacle had nothing or when a filter discarded the message, so callers
     * cannot tell those two cases apart.
     */
    public MessageImpl getMessageFromDevice(String nodeName) throws TransactionalException {
        try {

            if (logger.isDebugEnabled())
                logger.debug("Entered NodeDelegate.getMessageFromDeviceWithoutStagingQueue()");
            NodeState nodeState = getNodeState(nodeName);

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessageFromDeviceWithoutStagingQueue()");
            MessageImpl msg = (MessageImpl)nodeState.receptacle.getMessage();
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessageFromDeviceWithoutStagingQueue(), got message");

            MessageAndFilterResult msgAndFilterResult = new MessageAndFilterResult(msg);

            if (msg != null) {
                List outputFilterNamesList = nodeState.nodeConfig.getOutputFilterNames();
                if (outputFilterNamesList.size() > 0 && logger.isDebugEnabled())
                    logger.debug("NodeDelegate.getMessageFromDeviceWithoutStagingQueue() calling executeFilters() on node "
                            + nodeState.nodeConfig.getName());
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executeFilters start");
                // Called even when the list is empty. In that case executeFilters returns success
                // with the message unchanged.
                msgAndFilterResult = executeFilters(nodeState, msg, outputFilterNamesList);
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executeFilters end");
                // A discard (result code 2) ends here with null rather than the filter's message.
                if (!msgAndFilterResult.success)
                    return null;
                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate.getMessageFromDeviceWithoutStagingQueue() not calling executeFilters() on node "
                            + nodeState.nodeConfig.getName());
            }

            return msgAndFilterResult.message;
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Runs the named filters in order, feeding each one the message the previous filter returned.
     * Result codes: 0 moves on to the next filter, 1 stops with success, 2 discards. Example: with
     * [A, B], A returns 0 with m1, so B receives m1; if B then returns 1 with m2, the result is
     * (m2, success). Every error path attaches the original msg, not the intermediate message, to
     * the exception it throws.
     */
    private MessageAndFilterResult executeFilters(NodeState nodeState, com.oblatro.meridian.runtime.message.MessageImpl msg, List filterNames)
            throws TransactionalException, NoMessageDefinitionException, RepositoryLoaderException, CommunicationException, ContextException,
            RepositoryCacheException, FatalCommunicationException, IOException {
        MessageAndFilterResult msgAndResult = new MessageAndFilterResult(msg);
        String filterclass;
        Filter filter;
        ContextImpl context;
        com.oblatro.meridian.userapi.filter.FilterResult fr = null;

        if (logger.isDebugEnabled())
            logger.debug("NodeDelegate.executeFilters() called");

        Iterator iter = filterNames.iterator();
        Message tempMessage = msg;
        while (iter.hasNext()) {
            filterclass = (String)iter.next();
            if (logger.isDebugEnabled())
                logger.debug("executeFilter(), looking for filter " + filterclass);
            // Each name is resolved to a Filter instance through the repository cache on every
            // call.
            filter = myRepCache.getFilter(filterclass);
            if (logger.isDebugEnabled())
                logger.debug("executeFilter(), have a filter: " + filter);
            context = (ContextImpl)nodeState.filterContext;
            // A fresh SessionContext per filter. The finally block clears its connections whether
            // the filter succeeds or throws.
            SessionContext sessionContext = new SessionContext(context);
            if (logger.isDebugEnabled())
                logger.debug("executeFilter(), have a sessionContext, about to execute");
            try {
                if (NODE_TRACER.isDebugEnabled()) {
                    NODE_TRACER.debug(String.format("Before Filter '%s': ", filterclass) + toString(tempMessage));
                }
                fr = filter.execute(tempMessage, nodeState.filterContext, sessionContext);

                if (logger.isDebugEnabled())
                    logger.debug("executefilter(), executed filter");

                if (NODE_TRACER.isDebugEnabled()) {
                    if (fr != null) {
                        NODE_TRACER.debug(
                                String.format("After Filter '%s', result=%s : ", filterclass, fr.getResult())
                                        + toString(tempMessage));
                    } else {
                        NODE_TRACER.debug(String.format("After Filter '%s', result=null : ", filterclass) + toString(tempMessage));
                    }
                }
            } catch (com.oblatro.meridian.userapi.ExtendedErrorException ee) {
                logger.error("An exception occurred in a filter. This was called from flow: " + nodeState.nodeConfig.getRepositoryName()
                        + " node:" + nodeState.nodeConfig.getName());

                // Filter errors are logged with the flow and node names, tagged with the original
                // message and rethrown unchanged.
                ee.addMessage(msg);
                throw ee;
            } catch (com.oblatro.meridian.userapi.FilterException fe) {
                logger.error("An exception occurred in a filter. This was called from flow: " + nodeState.nodeConfig.getRepositoryName()
                        + " node:" + nodeState.nodeConfig.getName());

                fe.addMessage(msg);
                throw fe;
            } catch (TransactionalException te) {
                logger.error("An exception occurred in a filter. This was called from flow: " + nodeState.nodeConfig.getRepositoryName()
                        + " node:" + nodeState.nodeConfig.getName());
                logger.error("Error occured in Transaction ");
                throw te;
            } catch (RuntimeException te) {
                // Unchecked exceptions and any other Throwable are wrapped in a FilterException
                // that names the filter class and carries the original message, so callers only
                // ever see filter failures as FilterException or TransactionalException.
                logger.error("Error encountered while executing the filter. This was called from flow: "
                        + nodeState.nodeConfig.getRepositoryName() + " node:" + nodeState.nodeConfig.getName(), te);
                FilterException f = new FilterException("Error encountered while executing the filter " + filterclass
                        + ". See the error or application log for more details.", te);
                f.addMessage(msg);
                throw f;
            } catch (Throwable te) {
                logger.error("Error encountered while executing the filter. This was called from flow: "
                        + nodeState.nodeConfig.getRepositoryName() + " node:" + nodeState.nodeConfig.getName(), te);
                FilterException f = new FilterException("Error encountered while executing the filter " + filterclass
                        + ". See the error or application log for more details.", te);
                f.addMessage(msg);
                throw f;
            } finally {
                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate().executeFilters() about to tidy connection");
                // If clearing connections raises SQLException, tidyUpContext throws
                // CommunicationException. That exception replaces any exception the filter itself
                // was propagating.
                tidyUpContext(sessionContext);
            }
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.executeFilters() for node " + nodeState.nodeConfig.getName() + " ran filter "
                        + filter.getClass().getName());

            // Recorded before the switch. For a result code other than 0, 1 or 2, this message is
            // kept but tempMessage is not advanced, and the loop goes on with the previous input.
            msgAndResult.message = (com.oblatro.meridian.runtime.message.MessageImpl)fr.getMessage();

            switch (fr.getResult()) {
            case 0:
                // continue with the next filter; the filter must have returned a message.
                if (msgAndResult.message == null) {
                    throw new com.oblatro.meridian.userapi.FilterException("The filter " + filter.getClass().toString()
                            + " does not return a message. This is not compatible with a filter"
                            + " return code of FILTER_NEXT or FILTER_STOP. Either make the filter"
                            + " return a message or set the return code to FILTER_DISCARD.");
                } else {
                    // break only leaves the switch; the while loop continues with the next filter
                    // name.
                    tempMessage = msgAndResult.message;
                    break;
                }

            case 1:
                // stop filtering successfully; the filter must have returned a message.
                if (msgAndResult.message == null) {
                    throw new com.oblatro.meridian.userapi.FilterException("The filter " + filter.getClass().toString()
                            + " does not return a message. This is not compatible with a filter"
                            + " return code of FILTER_NEXT or FILTER_STOP. Either make the filter"
                            + " return a message or set the return code to FILTER_DISCARD.");
                } else {
                    // Filtering stops early, and later filters in the list never run.
                    msgAndResult.success = true;
                    return msgAndResult;
                }

            case 2:
                // discard the message
                msgAndResult.success = false;
                return msgAndResult;
            }
        }
        // Reached when every filter returned 0 (or an unlisted code), or when the list was empty.
        // The message is the last filter's output, or the original msg if no filter ran.
        msgAndResult.success = true;
        return msgAndResult;

    }

    /**
     * Builds a short description for trace logging. Example: MessageID 42.0 and key "K1" give
     * "messageId=42,messageKey=K1". Without a MessageID field it falls back to message.toString().
     * A MessageException is turned into "Error: ..." so tracing never interrupts processing.
     */
    private String toString(Message message) {
        try {
            if (!message.fieldExists(Fields.MESSAGEID.getName()))
                return message.toString();

            Double messageId = message.getDouble(Fields.MESSAGEID.getName());
            return String.format("messageId=%s,messageKey=%s", messageId.longValue(), message.getKey());
        } catch (com.oblatro.meridian.userapi.MessageException e) {
            return "Error: " + e.getMessage();
        }
    }

    /**
     * Fetches a specific message by key. This needs a receptacle that implements
     * Receptacle.Browsable; otherwise a NodeException formatted with the NODE00007 code and the
     * node name is raised.
     */
    public MessageImpl getMessageByKey(String nodeName, String key) throws TransactionalException, com.oblatro.meridian.runtime.message.MessageNotFoundException {
        try {
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessageByKey(nodeName,Key)");
            NodeState nodeState = getNodeState(nodeName);

            if (!(nodeState.receptacle instanceof Receptacle.Browsable)) {
                throw new NodeException(MessageFormat.format(LogCodes.NODE00007_FAILED_TO_BROWSE_TXNODE, nodeState.nodeConfig.getName()));
            }

            MessageImpl msg = (MessageImpl)((Receptacle.Browsable)nodeState.receptacle).getMessage(key);
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessageByKey(nodeName,Key), got message");
            return msg;
        } catch (com.oblatro.meridian.runtime.message.MessageNotFoundException e) {
            throw new MessageNotFoundException(e);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * The getNodeState call makes sure the node is built first, so setup failures are wrapped here
     * as NodeException. threadID appears only in the debug log.
     */
    public int transmitMessage(String nodeName, com.oblatro.meridian.runtime.message.MessageImpl msgToTransmit, String threadID)
            throws TransactionalException {
        try {
            int returnCode = 0;
            if (logger.isDebugEnabled())
                logger.debug("transmitmessage() for thread " + threadID);
            getNodeState(nodeName, null);

            returnCode = transmitMessage(nodeName, msgToTransmit);
            if (logger.isDebugEnabled())
                logger.debug("transmitMessage(), transmitted message");

            return returnCode;
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }

    }

    /**
     * startNode, resumeNode, suspendNode, suspendNodewithErrorNotification and stopNode all build
     * the node state if needed (which opens the receptacle) and then call one listener method.
     * Each requires a receptacle, returns true on success and lets any failure propagate.
     */
    public boolean startNode(String nodeName) throws Exception {

        NodeState nodeState = getNodeState(nodeName);
        nodeState.receptacle.startListening();

        return true;

    }

    public boolean resumeNode(String nodeName) throws Exception {

        NodeState nodeState = getNodeState(nodeName);
        nodeState.receptacle.resumeListening();

        return true;
    }

    public boolean suspendNode(String nodeName) throws Exception {

        NodeState nodeState = getNodeState(nodeName);
        nodeState.receptacle.suspendListening();

        return true;
    }

    public boolean suspendNodewithErrorNotification(String nodeName) throws Exception {

        NodeState nodeState = getNodeState(nodeName);

        nodeState.receptacle.suspendNodewithErrorNotification();

        return true;
    }

    public boolean stopNode(String nodeName) throws Exception {

        NodeState nodeState = getNodeState(nodeName);
        nodeState.receptacle.stopListening();

        return true;

    }

    /**
     * Trace wrapper around doTransmitMessage. The before line is logged at info and the after
     * line, which includes the returned code, at debug.
     */
    public int transmitMessage(String nodeName, com.oblatro.meridian.runtime.message.MessageImpl msg) throws TransactionalException {
        if (NODE_TRACER.isInfoEnabled()) {
            NODE_TRACER.info(String.format("Before Transmit '%s': ", nodeName) + toString(msg));
        }
        int returnedValue = doTransmitMessage(nodeName, msg);
        if (NODE_TRACER.isDebugEnabled()) {
            NODE_TRACER.debug(String.format("After Transmit '%s', returned Value: %s: ", nodeName, returnedValue) + toString(msg));
        }
        return returnedValue;
    }
    /**
     * Runs output filters and then routing. Every non-throwing exit returns 111, whether the
     * message was discarded, null or routed. On any failure the message's transaction context is
     * replaced with an empty one before the exception propagates.
     */
    private int doTransmitMessage(String nodeName, com.oblatro.meridian.runtime.message.MessageImpl msg) throws TransactionalException {
        try {
            NodeState nodeState;
            MessageAndFilterResult msgAndFilterResult = new MessageAndFilterResult(msg);

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.transmitMessage() called");
            nodeState = getNodeState(nodeName);

            List outputFilterNamesList = nodeState.nodeConfig.getOutputFilterNames();
            if (outputFilterNamesList.size() > 0) {
                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate.transmitMessage() calling executeFilters() on node " + nodeState.nodeConfig.getName());
                msgAndFilterResult = executeFilters(nodeState, msg, outputFilterNamesList);
                if (!msgAndFilterResult.success)
                    return 111;
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate.transmitMessage(): not calling executeFilters() on node " + nodeState.nodeConfig.getName());
            }

            // Reached with null when the caller passed null and there are no output filters, or
            // when the last filter returned an unlisted result code without a message.
            if (msgAndFilterResult.message == null)
                return 111;
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.transmitMessage(): about to do routing for node " + nodeState.nodeConfig.getName() + " the message is "
                        + msgAndFilterResult.message);
            // Routing uses this delegate's namespace and the node's own routing engine from its
            // NodeState.
            nodeState.routingEngine.doRouting(myNamespace, msgAndFilterResult.message);

            if (!(msgAndFilterResult.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                logger.debug("MessageID after routing is "
                        + (msgAndFilterResult.message.fieldExists("MessageID") ? String.valueOf(msgAndFilterResult.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
            return 111;
        } catch (TransactionalException e) {
            resetTransactionContext(msg);
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            resetTransactionContext(msg);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Looks up the node and delegates. Only IOException is wrapped here; the other exceptions
     * getNodeState declares propagate unchanged.
     */
    public void performPostProcessing(Exchange exchange, MessageImpl msg, String nodeName) throws TransactionalException {
        try {
            NodeState nodeState  = getNodeState(nodeName);

            performPostProcessing(exchange, msg, nodeState);
        } catch (IOException e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }

    }

    /**
     * Acts only for generator nodes whose receptacle reports isPostProcessingPerformed. If the
     * message's transaction context carries a SummitSession, the session is first stored as
     * "summit.object" in the HttpSession found in the exchange property
     * "com.oblatro.meridian.webservices.SESSION". Then the receptacle's doPostProcessing runs. The
     * message must have a transaction context.
     */
    public void performPostProcessing(Exchange exchange, MessageImpl msg, NodeState nodeState) throws TransactionalException {
        try {

            if (nodeState.nodeConfig.isGenerator() && nodeState.receptacle.isPostProcessingPerformed()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("Perform any required post processing...");
                }
                TransactionContext transactionContext = msg.getTransactionContext();

                SummitSession summitObject = transactionContext.getSummitSession();
                if(summitObject != null) {
                    HttpSession session = (HttpSession) exchange.getProperty("com.oblatro.meridian.webservices.SESSION");

                    if(session != null) {
                        session .setAttribute("summit.object", summitObject);
                    } else {
                        // When the exchange has no HttpSession, only an error is logged, and the
                        // receptacle's post-processing still runs.
                        logger.error("Unable to store session object; exchange returned a null HttpSession");
                    }
                }
                nodeState.receptacle.doPostProcessing(exchange, transactionContext);

                if (logger.isDebugEnabled()) {
                    logger.debug("Post processing complete");
                }
            }
        } catch (TransactionalException e) {
            throw e;
        }

    }


    /**
     * Looks up the node and delegates. IOException is wrapped; other lookup failures propagate
     * unchanged.
     */
    public void performPreProcessing(Exchange exchange, MessageImpl msg, String nodeName)
            throws TransactionalException {
        try {
            NodeState nodeState  = getNodeState(nodeName);

            performPreProcessing(exchange, msg, nodeState);
        } catch (IOException e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }

    }

    /**
     * Uses the same gate as post-processing (a generator node whose receptacle reports
     * isPostProcessingPerformed). It copies the Camel in-message attachments onto the message's
     * transaction context, which must not be null.
     */
    public void performPreProcessing(Exchange exchange, MessageImpl msg, NodeState nodeState)
            throws TransactionalException {

        if (nodeState.nodeConfig.isGenerator()
                && nodeState.receptacle.isPostProcessingPerformed()) {

            if (logger.isDebugEnabled()) {
                logger.debug("Perform any required pre processing...");
            }
            TransactionContext transactionContext = msg
                    .getTransactionContext();

            if (logger.isDebugEnabled()) {
                logger.debug("Pre processing complete");
            }
            @SuppressWarnings("unchecked")
            Map<String, DataHandler> attachments = exchange.getIn().getAttachments();
            transactionContext.setAttachments(attachments);
        }
    }

    public void mapReturnedMessage(MessageImpl originalMsg, String nodeName) throws TransactionalException {
        // Maps a message returned from a generator node back onto the transaction context of the original message.
        TransactionContext transactionContext = ((MessageImpl) originalMsg).getTransactionContext();
        if (transactionContext != null) {
            Message returnMsg = transactionContext.getReturnMessage();
            if (returnMsg != null) {
                try {
                    NodeState nodeState = getNodeState(nodeName);

                    if (nodeState.nodeConfig.isGenerator()) {
                        // The return message's system is resolved to a qualified name. With
                        // project mappings, NameSpaceMapper resolves it. Without them it is
                        // prefixed with the package name; for example, package "acme" and system
                        // "Billing" give "acme.Billing".
                        String retMsgSystem;
                        NameSpaceMapper mapper = NameSpaceMapper.getInstance();
                        if ( mapper.hasMappingsForProject()) {
                            retMsgSystem = mapper.resolveSystem(returnMsg.getSystemName());
                        } else {
                            retMsgSystem = myNamespace.getPackageName() + '.' + returnMsg.getSystemName();
                        }
                        // If the return message already belongs to this node's system, it is left
                        // as it is.
                        if (!retMsgSystem.equals(nodeState.nodeConfig.getSystem())) {
                            // The message has been routed so perform mapping only.
                            TransactionContext retMsgTxContext = new TransactionContext();
                            ((MessageImpl) returnMsg).setTransactionContext(retMsgTxContext);
                            // Null when no node in the flow has that system. In that case the
                            // original context keeps the unmapped return message.
                            NodeState prevNodeState = getNodeStateForSystem(retMsgSystem);
                            if (prevNodeState != null) {
                                prevNodeState.routingEngine.doMappingWithNoRouting(myNamespace, returnMsg, nodeName);
                                // We want to pass back the return message from this internal node
                                Message mappedReturnMsg = retMsgTxContext.getReturnMessage();
                                // Only a non-null mapped result replaces the original context's
                                // return message.
                                if (mappedReturnMsg != null)
                                    transactionContext.setReturnMessage(mappedReturnMsg);
                            }
                        }
                    }
                } catch (MeridianException e) {
                    logger.error("Meridian exception occurred", e);
                    throw new NodeException("System error", e);
                } catch (IOException e) {
                    logger.error("System error occurred", e);
                    throw new NodeException("System error", e);
                }
            }
        }

    }

    /**
     * Walks the flow's node names in the cache's order and returns the first node whose config
     * system equals systemName, or null. Every node visited before the match gets its state built
     * and its receptacle opened as a side effect.
     */
    private NodeState getNodeStateForSystem(String systemName) throws TransactionalException {
        NodeState nodeState = null;

        // Iterates all node states of the flow to find the one belonging to the system.
        try {
            boolean foundNode = false;
            List<String> nodeNames = myRepCache.getNodeNames(myNamespace.getIntegrationFlowName());
            Iterator<String> nodesIterator = nodeNames.iterator();
            String nodeName;
            while (nodesIterator.hasNext() && !foundNode) {
                nodeName = nodesIterator.next();
                nodeState = getNodeState(nodeName);
                if (systemName.equals(nodeState.nodeConfig.getSystem()))
                    foundNode = true;
            }
            if (!foundNode)
                nodeState = null;
        } catch (IOException e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        } catch (PropertiesException e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }

        return nodeState;
    }

    /**
     * Replaces an existing transaction context with an empty one, dropping any return code, return
     * message and thread id recorded during a failed attempt. A null message or a null context is
     * left alone.
     */
    private void resetTransactionContext(MessageImpl msg) {
        if (msg != null) {
            TransactionContext transactionContext = msg
                    .getTransactionContext();

            if (transactionContext != null) {
                transactionContext = new TransactionContext();
                msg.setTransactionContext(transactionContext);
            }
        }
    }

    /**
     * Runs the node's input filters and, unless they discard the message, puts the filtered
     * message on the node's receptacle and transmits it. On a discard it returns the filter
     * result's message, which may be null. On success it returns the message the receptacle
     * produced.
     */
    public MessageImpl invokeFiltersAndPutMessageOnMyReceptacleAndTransmit(String nodeName, MessageImpl message)
            throws TransactionalException {
        MessageImpl returnMessage = null;

        try {
            NodeState state = getNodeState(nodeName);

            if (logger.isDebugEnabled())
                logger.debug("invokeFiltersAndPutMessageOnMyReceptacleAndTransmit() for node " + nodeName);

            MessageAndFilterResult msgFilterResult = runAnyInputFilters(state, message);
            if (!msgFilterResult.success)
                return msgFilterResult.message;
            returnMessage = putMessageOnMyReceptacleAndTransmit(myNamespace.getProjectName(), nodeName, msgFilterResult.message);

            return returnMessage;
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            resetTransactionContext(message);
            throw new NodeException("System error", e);
        }

    }

    /**
     * Calls postWriteExecute on each named filter, in order, with the same message; no result code
     * is read. Only ExtendedErrorException and FilterException are logged and tagged with the
     * message; other failures propagate untagged. Each filter's SessionContext is tidied in the
     * finally block.
     */
    private void executePostWriteFilters(String nodeName, MessageImpl msg, List filterNames) throws TransactionalException, NoMessageDefinitionException,
            RepositoryLoaderException, CommunicationException, ContextException, RepositoryCacheException, FatalCommunicationException, IOException {

        NodeState nodeState = getNodeState(nodeName);
        if (logger.isDebugEnabled())
            logger.debug("NodeDelegate.executePostWriteFilters() called");
        Iterator iter = filterNames.iterator();
        while (iter.hasNext()) {
            Filter filter = myRepCache.getFilter((String)iter.next());
            ContextImpl context = (ContextImpl)nodeState.filterContext;
            SessionContext sessionContext = new SessionContext(context);
            try {
                filter.postWriteExecute(msg, nodeState.filterContext, sessionContext);
            } catch (com.oblatro.meridian.userapi.ExtendedErrorException ee) {
                logger.error("An exception occurred in a filter. This was called from flow: " + nodeState.nodeConfig.getRepositoryName() + " node:"
                        + nodeState.nodeConfig.getName());

                ee.addMessage(msg);
                throw ee;
            } catch (com.oblatro.meridian.userapi.FilterException fe) {
                logger.error("An exception occurred in a filter. This was called from flow: " + nodeState.nodeConfig.getRepositoryName() + " node:"
                        + nodeState.nodeConfig.getName());

                fe.addMessage(msg);
                throw fe;
            } finally {
                tidyUpContext(sessionContext);
            }
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.executePostWriteFilters() ran filter " + filter.getClass().getName());
        }

    }

    /**
     * Trace wrapper around doMessageIn, logging both sides at info. The after line describes
     * whatever message doMessageIn returned.
     */
    public MessageImpl messageIn(String nodeName, MessageImpl msg) throws TransactionalException {
        if (NODE_TRACER.isInfoEnabled()) {
            NODE_TRACER.info(String.format("Before MessageIn '%s': ", nodeName) + toString(msg));
        }
        MessageImpl resultMessage = doMessageIn(nodeName, msg);
        if (NODE_TRACER.isInfoEnabled()) {
            NODE_TRACER.info(String.format("After MessageIn '%s': ", nodeName) + toString(resultMessage));
        }
        return resultMessage;
    }

    /**
     * Entry point for a message arriving at a node. Input filters run first. The message then goes
     * one of four ways: put-and-transmit nodes store it and transmit it; nodes with a receptacle
     * store it and run post-write filters; bridge nodes forward it to another flow; all other
     * nodes transmit it directly. Any failure resets the original message's transaction context.
     */
    private MessageImpl doMessageIn(String nodeName, MessageImpl msg) throws TransactionalException {

        try {
            NodeState nodeState;
            MessageAndFilterResult msgAndFilter;
            MessageImpl returnMsg;

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.messageIn(): 2. About to call 'getNodeState() for node " + nodeName);

            nodeState = getNodeState(nodeName);

            if (logger.isDebugEnabled()) {
                logger.debug("NodeDelegate.messageIn(): 3. Returned from 'getNodeState()");
                logger.debug("NodeDelegate.messageIn(): 4. About to call runAnyInputFilters()");
            }

            msgAndFilter = runAnyInputFilters(nodeState, msg);

            if (logger.isDebugEnabled()) {
                logger.debug("NodeDelegate.messageIn(): 5. Returned from runAnyInputFilters()");
                logger.debug("NodeDelegate.messageIn(): 6. msgAndFilter.success =  " + msgAndFilter.success);
            }

            // A discard returns the original message, not the one the filters produced.
            if (!msgAndFilter.success)

                return msg;

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.messageIn(): 7. About to call iAmPutAndTransmit() with nodeState = " + nodeState.toString());

            // This check also rejects invalid configs: a put-and-transmit node that is also a
            // generator, or one without a receptacle, raises NodeException.
            if (iAmPutAndTransmit(nodeState)) {

                if (logger.isDebugEnabled())
                    logger.debug("NodeDelegate.messageIn(): 8. About to call putMessageOnMyReceptacleAndTransmit()");
                // The message the receptacle returns is not used here. This branch ends by
                // returning the filtered message.
                putMessageOnMyReceptacleAndTransmit(null, nodeName, msgAndFilter.message);

                if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                    logger.debug("NodeDelegate.messageIn(): 9. Returned from putMessageOnMyReceptacleAndTransmit(), MessageID="
                            + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
            } else {
                if (nodeState.receptacle != null) {
                    if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 10. About to call putMessage() on receptacle, messageID="
                                + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
                    if (benchmarkingEnabled)
                        ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("putMessage[iAmPutAndTransmit=false] start");

                    // From here on, the receptacle's returned message is the one used for
                    // post-write filters and returned to the caller.
                    returnMsg = (MessageImpl)nodeState.receptacle.putMessage(msgAndFilter.message);
                    // At return nodes, the original message records itself as the return message
                    // with code 1, unless a context was already filled.
                    setTransactionContextIfNotSet(msg, msg, 1L, nodeState.nodeConfig);

                    if (nodeState.nodeConfig.isReturnNode()) {
                        if (logger.isDebugEnabled())
                            logger.debug(nodeName + " is a return node");
                    } else {
                        if (logger.isDebugEnabled())
                            logger.debug(nodeName + " is NOT a return node");
                    }

                    if (benchmarkingEnabled)
                        ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("putMessage[iAmPutAndTransmit=false] end");

                    if (!(returnMsg instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 11. Returned from putMessage(), messageID="
                                + (returnMsg.fieldExists("MessageID") ? String.valueOf(returnMsg.getField("MessageID").getDouble()) : "(no MessageID field)"));

                    // Input filter names are reused here, this time through postWriteExecute on
                    // the stored copy.
                    List inputFilterNamesList = nodeState.nodeConfig.getInputFilterNames();
                    if (inputFilterNamesList.size() > 0) {
                        if (benchmarkingEnabled)
                            ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executePostWriteFilters start");
                        executePostWriteFilters(nodeName, returnMsg, inputFilterNamesList);
                        if (benchmarkingEnabled)
                            ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executePostWriteFilters end");
                    }

                    return returnMsg;
                } else if (nodeState.nodeConfig.isBridgeNode()) {
                    if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 12.  Bridge node. About to bridge message, , messageID="
                                + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
                    bridgeNodeToDestination(nodeName, msgAndFilter.message);
                    if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 13.  completed bridgeNodeToDestination(), , messageID="
                                + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
                } else {
                    // A pass-through node: the transaction context is settled first, then the
                    // message goes straight to output filters and routing.
                    setTransactionContextIfNotSet(msg, msg, 1L, nodeState.nodeConfig);
                    if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 14.  No receptacle => passthrough node. About to transmit message, , messageID="
                                + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
                    transmitMessage(nodeName, msgAndFilter.message);
                    if (!(msgAndFilter.message instanceof XmlMessageImpl) && logger.isDebugEnabled())
                        logger.debug("NodeDelegate.messageIn(): 15. completed transmitMessage(), messageID="
                                + (msgAndFilter.message.fieldExists("MessageID") ? String.valueOf(msgAndFilter.message.getField("MessageID").getDouble()) : "(no MessageID field)"));
                }
            }
            return msgAndFilter.message;
        } catch (TransactionalException e) {
            resetTransactionContext(msg);
            throw e;
        } catch (Exception e) {
            resetTransactionContext(msg);
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }

    }

    /**
     * Forwards a message to a node in another flow. The destination is split at its last dot; for
     * example, "Flow.Sub.Node" gives flow "Flow.Sub" and node "Node". A destination without a dot
     * raises RoutingException. Output filters run before the hand-off.
     */
    private void bridgeNodeToDestination(String nodeName, com.oblatro.meridian.runtime.message.MessageImpl message) throws TransactionalException, IOException {
        NodeState nodeState = getNodeState(nodeName);
        NodeRegistry nodeRegistry = NodeRegistry.getInstance();

        String bridgeNodeDestination = nodeState.nodeConfig.getBridgeNodeDestination();
        if (bridgeNodeDestination.contains(".")) {
            int index = bridgeNodeDestination.lastIndexOf('.');
            String flowName = bridgeNodeDestination.substring(0, index);
            String nodeDestinationName = bridgeNodeDestination.substring(index + 1);
            com.oblatro.meridian.runtime.node.pojo.interfaces.Node destinationNode = nodeRegistry.getNode(flowName, nodeDestinationName);
            MessageAndFilterResult msgAndFilterResult = new MessageAndFilterResult(message);

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.bridgeNodeToDestination() called");

            List outputFilterNamesList = nodeState.nodeConfig.getOutputFilterNames();
            if (outputFilterNamesList.size() > 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("NodeDelegate.bridgeNodeToDestination() calling executeFilters() on node " + nodeState.nodeConfig.getName());
                }
                msgAndFilterResult = executeFilters(nodeState, message, outputFilterNamesList);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("NodeDelegate.bridgeNodeToDestination(): not calling executeFilters() on node " + nodeState.nodeConfig.getName());
                }
            }

            // The calling namespace is switched to the destination's for the duration of its
            // messageIn and set back afterwards. Namespace resolution inside the destination
            // therefore sees its own flow.
            NamespaceBean oldNamespaceBean = NameSpaceMapper.getInstance().getMyCallingNamespace();
            NamespaceBean destinationNameSpace = destinationNode.getMyNamespace();
            NameSpaceMapper.getInstance().setMyCallingNamespace(destinationNameSpace);

            if (logger.isDebugEnabled()) {
                logger.debug("NodeDelegate.bridgeNodeToDestination(): about to bridge message from node " + nodeState.nodeConfig.getName()
                        + " the message is " + msgAndFilterResult.message);
            }

            destinationNode.messageIn(destinationNode.getName(), msgAndFilterResult.message);

            NameSpaceMapper.getInstance().setMyCallingNamespace(oldNamespaceBean);
        } else {
            logger.error("Cannot find flow name of node " + bridgeNodeDestination);
            throw new RoutingException("Cannot find flow name of node " + bridgeNodeDestination);
        }
    }

    /**
     * Returns the receptacle's depth, or 0 for nodes without a receptacle. Failures are logged at
     * debug and rethrown as NodeException without the cause attached.
     */
    public int getDepth(String nodeName) throws TransactionalException {
        try {
            NodeState nodeState;
            nodeState = getNodeState(nodeName);
            if (nodeState.receptacle == null) {
                logger.info("The node " + nodeName + "does not have associated  receptacle so returning depth as 0 ");
                return 0;

            }
            if (logger.isDebugEnabled())
                logger.debug("In NodeDelegate.getDepth():" + nodeState.nodeConfig + " name = "
                        + (nodeState.nodeConfig == null ? "null" : nodeState.nodeConfig.getName()) + "; receptacle is " + nodeState.receptacle
                        + " reporting depth " + nodeState.receptacle.depth());
            return nodeState.receptacle.depth();
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.debug("System error occurred", e);
            throw new NodeException("System error");
        }
    }

    /**
     * Removes the message with the given key. This requires a Browsable receptacle.
     */
    public void deleteMessage(String nodeName, String key) throws TransactionalException {
        try {
            NodeState nodeState;
            nodeState = getNodeState(nodeName);

            if (!(nodeState.receptacle instanceof Receptacle.Browsable)) {
                throw new NodeException(MessageFormat.format(LogCodes.NODE00007_FAILED_TO_BROWSE_TXNODE, nodeState.nodeConfig.getName()));
            }

            ((Receptacle.Browsable)nodeState.receptacle).deleteMessage(key);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Reads a message by key through Browsable.browseMessage. Whether this leaves the message in
     * place is up to the receptacle.
     */
    public MessageImpl browseMessage(String nodeName, String key) throws TransactionalException {
        try {
            NodeState nodeState;
            nodeState = getNodeState(nodeName);

            if (!(nodeState.receptacle instanceof Receptacle.Browsable)) {
                throw new NodeException(MessageFormat.format(LogCodes.NODE00007_FAILED_TO_BROWSE_TXNODE, nodeState.nodeConfig.getName()));
            }

            return (MessageImpl)((Receptacle.Browsable)nodeState.receptacle).browseMessage(key);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Pages through the receptacle's contents, passing offset and count straight to the
     * receptacle. A non-browsable receptacle gives the NODE00015 error, unlike the NODE00007 error
     * the other browse methods use.
     */
    public List browseContents(String nodeName, int offset, int count) throws TransactionalException {
        try {
            NodeState nodeState;
            nodeState = getNodeState(nodeName);

            if (!(nodeState.receptacle instanceof Receptacle.Browsable)) {
                throw new NodeException(MessageFormat.format(LogCodes.NODE00015_FAILED_TO_BROWSE_CONTENTS_TXNODE, nodeState.nodeConfig.getName()));
            }

            return ((Receptacle.Browsable)nodeState.receptacle).browseContents(offset, count);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Same paging as browseContents, but it calls browseMessages and reports a non-browsable
     * receptacle with NODE00007.
     */
    public List browseMessages(String nodeName, int offset, int count) throws TransactionalException {
        try {
            NodeState nodeState;
            nodeState = getNodeState(nodeName);

            if (!(nodeState.receptacle instanceof Receptacle.Browsable)) {
                throw new NodeException(MessageFormat.format(LogCodes.NODE00007_FAILED_TO_BROWSE_TXNODE, nodeState.nodeConfig.getName()));
            }

            return ((Receptacle.Browsable)nodeState.receptacle).browseMessages(offset, count);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Plain fetch with no filters and no error-node routing. Compare the threadID overload, which
     * forwards MessageException buffers to the error node.
     */
    public com.oblatro.meridian.runtime.message.MessageImpl getMessage(String nodeName) throws TransactionalException {
        try {

            NodeState nodeState = getNodeState(nodeName);
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessage(): About to get message from receptacle.");
            MessageImpl msg = (MessageImpl)nodeState.receptacle.getMessage();
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getMessage(): got message");
            return msg;
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Variant that hands the message object and the reason to the receptacle context, without the
     * node name the string-buffer overload passes.
     */
    public void sendMessageToErrorNode(String nodeName, com.oblatro.meridian.runtime.message.MessageImpl message, String reason, String threadID)
            throws TransactionalException {
        try {
            NodeState nodeState = getNodeState(nodeName);
            ReceptacleContext rcontext = nodeState.receptacle.getReceptacleContext();
            if (logger.isDebugEnabled())
                logger.debug("About to send message to error node, message is " + message);
            rcontext.error(message, reason);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Writes a node alert to the message manager database over a connection from
     * DatasourceContext. If no data source is configured, it only logs at info and returns.
     * Database errors are logged as warnings and not propagated. The connection is closed in the
     * finally block if it is still open.
     */
    public void putAlertNonEJBCall(String nodeName, String message, boolean bcommit) throws NoMessageDefinitionException, RepositoryLoaderException,
            CommunicationException, ContextException, RepositoryCacheException, FatalCommunicationException, IOException, NamingException, DataModelException {
        if (logger.isDebugEnabled())
            logger.debug("putAlertNonEJBCall()");
        // Uses a lighter node state with no receptacle or routing engine, so raising an alert does
        // not open a receptacle.
        NodeState nodeState = getCutdownNodeState(nodeName);
        new ContextImpl(myNamespace, nodeState.nodeConfig);
        if (logger.isDebugEnabled())
            logger.debug("putAlertNonEJBCall() have datasource");
        Connection cnn = null;
        DataSource dataSource = DatasourceContext.getMessageManagerDataSource();
        if (dataSource == null) {
            logger.info("An alert has been raised. It could not be stored in the database as the database connector MessageManagerDB is not available to this repository. IntegrationFacadeImpl name = "
                    + nodeName + " message = " + message);
            return;
        }
        try {

            try {
                cnn = dataSource.getConnection();
                if (logger.isDebugEnabled())
                    logger.debug("putAlertNonEJBCall(), have connection");

                // get the repository instance id
                ServerID sID = ServerID.getInstance("host", 1);
                RepositoryInstanceID repID = RepositoryInstanceID.getInstance(sID, myRepCache.getPackageName());
                NodeID nodeID = NodeID.getInstance(repID, nodeName);

                AlertInfo aInfo = new NodeAlert(nodeID, 1, 1);
                aInfo.setMessage(message);
                DBAlert dbAlert = new DBAlert(cnn, aInfo);
                dbAlert.add();

                // With bcommit true, the alert has already been added through DBAlert, and this
                // branch only logs an error.
                if (bcommit) {
                    logger.error("An alert has been raised. It cannot be stored in the database as the current transaction would be rolled back by the container. An error occurred on the IntegrationFacadeImpl: "
                            + nodeName + " message: " + message);
                }
                if (logger.isDebugEnabled())
                    logger.debug("putAlertNonEJBCall() committed");

            } catch (DataModelException dme) {
                logger.warn(
                        "An alert has been raised. It could not be stored in the database as there was a database error. Repository name is . IntegrationFacadeImpl name = "
                                + nodeName + " message = " + message);
                dme.printStackTrace();
            } catch (SQLException sqle) {
                logger.warn(
                        "An alert has been raised. It could not be stored in the database as there was a database error. Repository name is . IntegrationFacadeImpl name = "
                                + nodeName + " message = " + message);
                sqle.printStackTrace();
            }
        } finally {
            try {
                if (cnn != null) {
                    if (!cnn.isClosed())
                        cnn.close();
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

    }

    /**
     * Returns a cached state if one is found. Otherwise it builds a state holding just the config
     * and a filter context and does not store it, so each such call builds a fresh one.
     */
    private NodeState getCutdownNodeState(String nodeName) throws NoMessageDefinitionException, RepositoryLoaderException, CommunicationException,
            ContextException, RepositoryCacheException, FatalCommunicationException, IOException {
        NodeState nodeState = (NodeState)nodeStates.get(nodeName);
        if (nodeState == null) {
            nodeState = new NodeState();
            nodeState.nodeConfig = myRepCache.getNodeConfig(myNamespace, nodeName);
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.getNodeState(): about to get receptacle for node " + nodeName);
            nodeState.filterContext = new ContextImpl(myNamespace, nodeState.nodeConfig);

        }
        return nodeState;
    }

    /**
     * Decides whether a node puts and transmits. With a receptacle: put-and-transmit without
     * generator gives true, put-and-transmit with generator throws, and non-put-and-transmit gives
     * false. Without a receptacle: put-and-transmit throws, otherwise false.
     */
    private boolean iAmPutAndTransmit(NodeState state) throws NodeException {
        boolean rc = false;
        if (state.receptacle != null) {
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.iAmPutAndTransmit():  my receptacle class is " + state.receptacle.getClass());
            if (state.nodeConfig.isPutAndTransmit() && !state.nodeConfig.isGenerator()) {

                rc = true;
            } else if (state.nodeConfig.isPutAndTransmit() && state.nodeConfig.isGenerator()) {
                throw new NodeException("Put and Transmit node cannot also be a generator node");

            }

        } else if (state.nodeConfig.isPutAndTransmit()) {
            throw new NodeException("Put and Transmit node must have an associated receptacle");

        }
        return rc;

    }

    /**
     * Puts the message on the node's receptacle. It then fills the original's transaction context
     * at return nodes, runs post-write filters on the stored copy, and transmits that copy through
     * output filters and routing. It returns the stored copy. Any failure resets the original
     * message's transaction context. projectName is not read.
     */
    public MessageImpl putMessageOnMyReceptacleAndTransmit(String projectName, String nodeName, MessageImpl message) throws TransactionalException {
        Message returnMsg = (Message)message;
        try {
            NodeState nodeState = getNodeState(nodeName, null);

            List inputFilterNamesList = nodeState.nodeConfig.getInputFilterNames();

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.putMessageOnMyReceptacleAndTransmit(), i am put and transmit");

            if (nodeState.receptacle != null) {
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("putMessage start");
                returnMsg = nodeState.receptacle.putMessage(message);
                setTransactionContextIfNotSet(message, message, 1L, nodeState.nodeConfig);

                ((MessageImpl)returnMsg).setModified(false);
                ((MessageImpl)returnMsg).setAction("");
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("putMessage end");
            } else {
                // Put-and-transmit requires a receptacle. This NodeException goes through the
                // catch blocks below, so the transaction context is reset as well.
                throw new NodeException("Error - the node " + nodeName + " is a " + " put and transmit node, but has no receptacle");

            }
            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.putMessageOnMyReceptacleAndTransmit(), have put message " + message + " and have returned message " + returnMsg);

            if (inputFilterNamesList.size() > 0) {
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executePostWriteFilters start");
                executePostWriteFilters(nodeName, (MessageImpl)returnMsg, inputFilterNamesList);
                if (benchmarkingEnabled)
                    ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("executePostWriteFilters end");
            }

            if (logger.isDebugEnabled())
                logger.debug("NodeDelegate.putMessageOnMyReceptacleAndTransmit(): About to transmit message having already done putMessage.");
            if (benchmarkingEnabled)
                ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("transmitMessage[b] start");

            // The routing result code from transmitMessage is not used; callers receive the stored
            // message.
            transmitMessage(nodeName, (MessageImpl)returnMsg);
            if (benchmarkingEnabled)
                ((Benchmark)ThreadContext.get("meridianBenchmark")).checkpoint("transmitMessage[b] end");
        } catch (TransactionalException e) {
            resetTransactionContext(message);
            throw e;
        } catch (Exception e) {
            resetTransactionContext(message);
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
        return (MessageImpl)returnMsg;
    }

    /**
     * Runs the node's input filters through executeFilters. An empty list yields success with the
     * original message. Benchmark checkpoints are written only when benchmarking is enabled and
     * ThreadContext actually holds a Benchmark.
     */
    private MessageAndFilterResult runAnyInputFilters(NodeState nodeState, com.oblatro.meridian.runtime.message.MessageImpl msg)
            throws NoMessageDefinitionException, RepositoryLoaderException, CommunicationException, ContextException, RepositoryCacheException,
            FatalCommunicationException, TransactionalException, IOException {
        Benchmark benchmark = null;
        MessageAndFilterResult msgAndResult = new MessageAndFilterResult(msg);

        List inputFilterNamesList = nodeState.nodeConfig.getInputFilterNames();
        if (logger.isDebugEnabled())
            logger.debug("NodeDelegate.runAnyInputFilters(): for node " + nodeState.nodeConfig.getName());
        if (inputFilterNamesList.size() > 0) {
            if (benchmarkingEnabled)
                benchmark = ((Benchmark)ThreadContext.get("meridianBenchmark"));
            if (benchmark != null)
                benchmark.checkpoint("executeFilters start");
            msgAndResult = executeFilters(nodeState, msg, inputFilterNamesList);
            if (benchmark != null)
                benchmark.checkpoint("executePostWriteFilters complete");
            return msgAndResult;
        } else {
            msgAndResult.success = true;
            return msgAndResult;
        }
    }

    /**
     * Pairs the current message with whether processing should continue. success starts false, so
     * every producer must set it explicitly on the paths that continue.
     */
    private class MessageAndFilterResult {
        public MessageImpl message;
        public boolean success;

        public MessageAndFilterResult(MessageImpl message) {
            this.message = message;
        }
    }

    /**
     * Raises an alert through the receptacle context, using the node's system. Before that, it
     * loads installation properties from "application.properties" with profile "default" and
     * initializes the repository cache for the node's repository name; the value returned by
     * getInstanceFromClasspath is not kept.
     */
    public void sendMessageToAlertNode(String level, String nodeName, String reference, String buffer) throws TransactionalException {
        try {
            NodeState nodeState = getNodeState(nodeName);
            String integrationFlowPath = nodeState.nodeConfig.getRepositoryName();

            MeridianInstallationProperties.getInstanceFromClasspath("application.properties", "default");
            RepositoryCache.initializeInstance(integrationFlowPath, null, integrationFlowPath);
            ReceptacleContext rcontext = nodeState.receptacle.getReceptacleContext();
            String system = nodeState.nodeConfig.getSystem();
            rcontext.alert(level, system, reference, buffer);
        } catch (TransactionalException e) {
            throw e;
        } catch (Exception e) {
            logger.error("System error occurred", e);
            throw new NodeException("System error", e);
        }
    }

    /**
     * Returns the fixed code 115 without touching the node or its receptacle.
     */
    public int recover(String nodeName) throws TransactionalException {
        return 115;
    }

    /**
     * Releases the connections a filter's SessionContext opened. SQLException is converted to
     * CommunicationException so it fits the filter methods' declared exceptions.
     */
    private void tidyUpContext(SessionContext sessionContext) throws CommunicationException {
        try {
            sessionContext.clearConnections();
        } catch (SQLException sqle) {
            throw new CommunicationException(sqle);
        }
    }

    /**
     * Counts consecutive errors per node and says when to suspend. The limit is the flow property
     * "<flow>.<node>.SuspendOnErrorCount" when it is non-zero, otherwise the node config. With
     * limit 3, calls give false, false, then true once the count reaches 3.
     */
    public boolean checkIfSuspendNode(String nodeName) throws RepositoryCacheException {

        // The limit comes from the node config, but a non-zero flow property overrides it.
        // Example: config 5 and property 2 give 2; a property of 0 or no property leaves 5.
        NodeConfig nodeConfig = myRepCache.getNodeConfig(myNamespace, nodeName);

        AtomicInteger suspendCount = new AtomicInteger(nodeConfig.getSuspendOnErrorCount());

        String suspendErrorCountKey = myNamespace.getIntegrationFlowName() + "." + nodeName + ".SuspendOnErrorCount";

        Integer suspendCountInProperties = MeridianRepositoryConfigProperties.getInstance().getIntegerProperty(suspendErrorCountKey);

        if (suspendCountInProperties != null && suspendCountInProperties != 0) {
            suspendCount = new AtomicInteger(suspendCountInProperties);
        }

        boolean bSuspendNode = false;

        // With a zero limit the count is just reset to 1 and the node is never suspended.
        if (suspendCount == null || (suspendCount.intValue() == 0)) {

            // Resetting the count to 1 here means that if a non-zero limit is configured later,
            // counting resumes from 1.
            consecutiveErrors.put(nodeName, new AtomicInteger(1));
            bSuspendNode = false;
        } else {
            // Counting for a limit of 3: no entry gives 1 (false), then 2 (false), then 3 (true).
            // At the limit the count is no longer increased, so further calls keep returning true
            // until resetConsecutiveError runs.
            AtomicInteger currentCount = consecutiveErrors.get(nodeName);

            if (currentCount == null) {
                consecutiveErrors.put(nodeName, new AtomicInteger(1));
            } else if (currentCount.intValue() < suspendCount.intValue()) {
                updateConsecutiveError(nodeName);
            }
            bSuspendNode = consecutiveErrors.get(nodeName).intValue() >= suspendCount.intValue();

        }
        System.out.println(bSuspendNode);
        return bSuspendNode;
    }

    /**
     * Precondition: an entry for nodeName exists. checkIfSuspendNode only calls this after finding
     * one.
     */
    private void updateConsecutiveError(String nodeName) {

        AtomicInteger aInt = consecutiveErrors.get(nodeName);
        aInt.incrementAndGet();
    }

    /**
     * Map.replace changes only an existing entry, so a node that was never counted stays absent.
     * After a reset to 0, the next checkIfSuspendNode call counts 1.
     */
    public void resetConsecutiveError(String nodeName) {

        consecutiveErrors.replace(nodeName, new AtomicInteger(0));
    }

    /**
     * Handles a failed message on a node. It first marks the exchange to suspend the listener and
     * roll back, with a reason built from the first exception in the "exception" header.
     * Whitelisted exceptions suspend the node and fire an alert at once. Otherwise the error is
     * counted, and the node is suspended only when checkIfSuspendNode says so; below the limit the
     * message goes to the error node. Every failure is logged, and none is thrown.
     */
    public void suspendOrSendToErrorNode(Exchange exchange, String nodeName, String serialisedMessage) {

        List<String> exceptionList = (List<String>)exchange.getIn().getHeader("exception");

        String exception = "";
        if (exceptionList != null) {
            exception = exceptionList.get(0);
        }

        // These headers are set on every path, whether the node is later suspended or the message
        // is sent to the error node.
        exchange.getIn().setHeader("suspendingListener", true);
        exchange.getIn().setHeader("rollbackTransaction", true);
        exchange.getIn().setHeader("rollbackReason", "Unable to parse message on node " + nodeName + ": " + exception);

        if (exceptionList != null && TechnicalExceptionUtil.isWhiteListException(exceptionList)) {
            try {
                logger.error("Serious error occurred on " + nodeName + ", pausing node.");
                suspendNodewithErrorNotification(nodeName);
                TechnicalExceptionUtil.fireAlert(nodeName, exception);
            } catch (Exception e) {
                logger.error("nodePrompt(): Failed to suspend Camel listener on node " + nodeName, e);
            }
        } else {
            try {

                // Example with a limit of 3 and only non-whitelisted errors: the first two go to
                // the error node, and the third suspends the node and fires an alert.
                if (checkIfSuspendNode(nodeName)) {
                    suspendNodewithErrorNotification(nodeName);
                    TechnicalExceptionUtil.fireAlert(nodeName, exception);
                } else {
                    // send to technical error node

                    exchange.getIn().setHeader("technicalError", true);

                    logger.warn("Error occurred on " + nodeName + ", sending message to TechnicalError node.");
                    String messageText = "";
                    // The exchange body's text is preferred; serialisedMessage is used only when
                    // the body is null.
                    if (exchange.getIn().getBody() != null) {
                        messageText = exchange.getIn().getBody().toString();
                    } else {
                        messageText = serialisedMessage;
                    }

                    sendMessageToErrorNode(nodeName, messageText, exception, "");
                }

            } catch (TransactionalException e) {
                logger.error("System error", e);
            } catch (Exception e) {
                logger.error("nodePrompt(): Failed to suspend Camel listener on node " + nodeName, e);
            }
        }

    }

    /**
     * Acts only at return nodes. A missing context is created with the return code, the return
     * message and the current thread id (for example "57"). An existing context is filled only
     * when its thread id is empty and it has no return message, so the first return node a message
     * passes keeps its values.
     */
    private void setTransactionContextIfNotSet(Message originalMsg, Message returnMsg, long returnCode, NodeConfig nodeConfig) {
        // Sets the transactionContext on a message at a return node if the flow has not yet set it.
        if (nodeConfig != null && nodeConfig.isReturnNode()) {
            String threadID = String.valueOf(Thread.currentThread().getId());
            if (logger.isDebugEnabled())
                logger.debug("Setting transactionContext with threadID = " + threadID);
            TransactionContext transactionContext = ((MessageImpl)originalMsg).getTransactionContext();
            if (transactionContext == null) {
                if (logger.isDebugEnabled())
                    logger.debug("transactionContext was null. Setting transactionContext on node " + nodeConfig.getName() + ".\n" + "threadID = "
                            + threadID + ".\n" + "returnCode = " + returnCode + ".\n" + "returnMsg = " + returnMsg.getMessageName());
                transactionContext = new TransactionContext();
                transactionContext.setReturnCode(returnCode);
                transactionContext.setReturnMessage(returnMsg);
                transactionContext.setThreadID(threadID);
                ((MessageImpl)originalMsg).setTransactionContext(transactionContext);
            } else {
                if (transactionContext.getThreadID().isEmpty() && (transactionContext.getReturnMessage() == null)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Setting transactionContext on node " + nodeConfig.getName() + ".\n" + "threadID = " + threadID + ".\n"
                                + "returnCode = " + returnCode + ".\n" + "returnMsg = " + returnMsg.getMessageName());
                    transactionContext.setReturnCode(returnCode);
                    transactionContext.setReturnMessage(returnMsg);
                    transactionContext.setThreadID(threadID);
                }
            }
        }
    }

    /**
     * Builds a FormattingEngine with the "StandardDelimited" format taken from the RepositoryCache
     * singleton, not from this delegate's myRepCache.
     */
    public FormattingEngine getFormattingEngine() throws MessageFormatException, RepositoryCacheException {
        RepositoryCache repCache = RepositoryCache.getInstance();
        FormattingEngine fe;
        fe = new FormattingEngine();
        fe.setFormat(repCache.getFormat("StandardDelimited"));
        return fe;
    }

    /**
     * Only node states built after this call receive the new service; receptacles already cached
     * keep the one they were given.
     */
    public void setService(ManagedService managedService) {
        if (logger.isDebugEnabled()) {
            logger.debug("Setting Camel Context on NodeDelegate for camelContext: " + managedService.toString());
        }
        this.managedService = managedService;
    }

    public ManagedService getService() {
        if (logger.isDebugEnabled()) {
            logger.debug("Getting Camel Context on NodeDelegate for camelContext: " + managedService.toString());
        }
        return managedService;
    }

    /**
     * Writes the static field, so the new context applies to every delegate, but only to
     * receptacles created afterwards.
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        if (logger.isDebugEnabled()) {
            logger.debug("Setting App Context on NodeDelegate for appContext: " + applicationContext.toString());
        }
        NodeDelegate.applicationContext = applicationContext;
    }

    public ApplicationContext getApplicationContext() {
        if (logger.isDebugEnabled()) {
            logger.debug("Getting App Context on NodeDelegate for appContext: " + applicationContext.toString());
        }
        return applicationContext;
    }

    /**
     * Reports whether the node's receptacle service has started. This requires a receptacle with a
     * non-null service status; the debug block spells out which of these is null before the check
     * is made.
     */
    public boolean isRunning(String nodeName) throws Exception {
        NodeState nodeState;
        nodeState = getNodeState(nodeName);

        if (logger.isDebugEnabled()) {
            StringBuilder msg = new StringBuilder("NodeDelegate.isRunning: nodeState is ");
            if (nodeState == null) {
                msg.append("null");
            } else {
                msg.append("not null; receptacle is ");
                if (nodeState.receptacle == null) {
                    msg.append("null");
                } else {
                    msg.append(" not null; Service Status is ");
                    if (nodeState.receptacle.getServiceStatus() == null)
                        msg.append("null");
                    else
                        msg.append("not null");
                }

            }
            if (logger.isDebugEnabled())
                logger.debug(msg.toString());
        }

        ServiceStatus status = nodeState.receptacle.getServiceStatus();
        return status.isStarted();
    }
}
