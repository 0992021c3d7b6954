/*
 * Gives nodes and user scripts one object for reaching repository lookups, mapping parameters,
 * connectors, message transformers, other nodes and the alert, log and error channels. A context
 * is built from a NodeConfig. It keeps the system, node and custom error node names and derives
 * the MessageTransformerProperties that the serialise and deserialise calls here reuse. Error
 * reporting runs in a fixed order: build a record from the technical error node's message
 * definition with a fresh getUID key and common fields, deliver it to the custom or technical
 * error node, then raise an alert. Alerts go through a NodeDelegate made per call, while log
 * messages are built here and handed straight to the Log node. invokeWebService runs the filter
 * path of optional input mapping, serialisation, the remote call, deserialisation and optional
 * output mapping.
 */
package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.DefaultNodeRegistryImpl;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.RunnableWithException;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionFactory;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.ReceptacleContext;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.io.CharacterSets;
import com.oblatro.meridian.util.io.HostName;
import com.oblatro.meridian.util.properties.ApplicationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ContextImpl is a class that provides a number of services that
 * nodes and/or our internal code need.
 * Specifically;
 * <ul>
 * <li>Ability to trace
 * <li>getting lookups, mapping parameters, connectors
 * <li>getting nodes
 * <li>creating and sending alert, log and error messages
 * <li>filter class to invoke web services
 * </ul>
 * 
 * See the interface this class implements;
 * {@link ScriptContext}
 */
public class ContextImpl implements ScriptContext, ReceptacleContext,
        FilterContext {
    /**
     * revision string for CVS
     */
    public static final String _revision =
            "$Id: ContextImpl.java,v 1.50.8.1 2011-11-28 15:12:59 devuser Exp $";

    /**
     * Shared by every instance; trace and the logDebug to logError methods send script output
     * here, so it appears under this class's logger name.
     */
    private static Logger logger = LoggerFactory.getLogger(ContextImpl.class
            .getName());

    /**
     * uidHost and uidPseudoPid are filled on the first getUID call; both being zero is how getUID
     * tells that they have not been set yet.
     */
    private static long uidHost = 0;
    
    private static int uidPseudoPid = 0;
    
    /**
     * Start time of the current sequence run, refreshed each time uidSequence restarts, so the
     * time and the count together separate keys from one host and pseudo pid.
     */
    private static long uidTime = 0;
    
    /**
     * Counts keys within one uidTime. Zero means no key has been issued yet, and the count
     * restarts at 1 after reaching 0xFFFFF.
     */
    private static int uidSequence = 0;
    
    /**
     * SimpleDateFormat keeps mutable state, so nowString locks on this shared instance. The
     * pattern gives a two-digit day, a three-letter month and a two-digit year (seven characters),
     * a space, HH:mm:ss and a trailing space, which setCommonFields slices by position.
     */
    private static SimpleDateFormat traceDateFormat = new SimpleDateFormat(
            "ddMMMyy HH:mm:ss ");

    private String systemName;

    private String nodeName;

    /**
     * When non-null and non-empty, the error methods deliver to this node instead of the technical
     * error queue's node.
     */
    private String customErrorNode;
    
    /**
     * Reassigned on every alert call rather than built once.
     */
    private NodeDelegate myDelegate;

    private RepositoryCache repCache;

    /**
     * Null when the single-argument constructor is used; the XML fallback in createErrorMessage
     * and the alert namespace choice both read it.
     */
    private NamespaceBean myNamespace;
    
    /**
     * Shared by createErrorMessage, error, serialiseMessage and the deserialise methods. It stays
     * null when the config has no receptacle properties and no namespace was given.
     */
    private MessageTransformerProperties props = null;
    
    /**
     * Constructor
     * 
     * @param nodeConfig the NodeConfig object used to pass in this node's configuration
     * @throws RepositoryCacheException
     */
    public ContextImpl(NodeConfig nodeConfig) throws RepositoryCacheException {
        // Passes no namespace, so props is set only if the config carries receptacle properties.
        this(null, nodeConfig);
    }
    
    public ContextImpl(NamespaceBean namespace, NodeConfig nodeConfig)
            throws RepositoryCacheException {
        // Receptacle properties take priority for props; otherwise a StandardXML, UTF-8 set is
        // built from the namespace, and with neither, props stays null.
        if (logger.isDebugEnabled()) {
            logger.debug("ContextImpl(), nodeConfig is " + nodeConfig);
        }
        this.myNamespace = namespace;
        this.systemName = nodeConfig.getSystem();
        this.nodeName = nodeConfig.getName();
        this.customErrorNode = nodeConfig.getErrorNode();
        // Singleton cache held so the connector, message and web service methods can reach it
        // without another lookup.
        this.repCache = RepositoryCache.getInstance();
        
        ReceptacleProperties rProps = nodeConfig.getReceptacleProperties();
        if (rProps != null) {
            this.props = rProps.getMessageTransformerProperties();
            // The properties object returned by the receptacle is the one that gets this system
            // name and is then used for serialising.
            this.props.setSystemName(systemName);
        } else {
            try {
                // The project name and namespace come from the namespace bean, so without one no
                // default properties are built.
                if (namespace != null) {
                    props = new MessageTransformerProperties();
                    props.setMessageFormatName("StandardXML");
                    props.setCharset(CharacterSets.getCharacterSets()
                            .getByIANAName("UTF-8"));
                    props.setNodeName(nodeName);
                    props.setProjectName(namespace.getProjectName());
                    props.setNamespace(namespace);
                    props.setSystemName(systemName);
                }
            } catch (IOException ioe) {
               // A failure to load the character set table surfaces as the
               // RepositoryCacheException that this constructor declares.
               throw new RepositoryCacheException(
                        "Unable to read character sets", ioe);
            }
        }
       
    }

    /**
     * Gets the name of the node the user implemented class belongs to.
     * 
     * @return the node name
     */
    public String getNodeName() {
        // Set once from the config in the constructor.
        return this.nodeName;
    }

    /**
     * @return A unique identifier built from the host address, a pseudo pid,
     *         the time and a sequence number, each in base 36
     */
    public static synchronized String getUID() {

        // Runs once. Each address byte is shifted in base 256: bytes 1, 2, 3, 4 give
        // ((1*256+2)*256+3)*256+4 = 16909060. Math.abs is applied to each signed byte, so a byte
        // of -2 adds 2.
        if ((uidHost == 0) && (uidPseudoPid == 0)) {
            try {
                byte [] address = InetAddress.getLocalHost().getAddress();
                for (int i=0 ; i<address.length ; ++i) {
                    uidHost = uidHost * 0x100;
                    uidHost = uidHost + Math.abs(address[i]);
                }
            } catch (UnknownHostException e) {
                // Host lookup failure leaves the host part at 0; the pseudo pid set next still
                // records that setup has run.
                uidHost = 0;
            }
            // The identity hash of a new object becomes the pseudo pid that separates keys made by
            // different JVMs on the same host.
            uidPseudoPid = new Object().hashCode();
        }

        // The first call, and the call after the count reaches 0xFFFFF (1048575), starts a new run
        // by taking the current time and restarting at 1. Each run numbers keys 1 to 0xFFFFF, and
        // the method is synchronized so two callers never share a sequence value.
        if ((uidSequence == 0) || (uidSequence == 0xFFFFF)) {
            uidTime = System.currentTimeMillis();
            uidSequence = 1;
        } else {
            uidSequence = uidSequence + 1;
        }

        // Four base-36 parts joined by hyphens: host 16909060, pid 35, time 36 and sequence 1 give
        // a2f44-z-10-1. A negative pseudo pid prints with a leading minus sign.
        return Long.toString(uidHost, 36) + '-' +
            Integer.toString(uidPseudoPid, 36) + '-' +
            Long.toString(uidTime, 36) + '-' +
            Integer.toString(uidSequence, 36);
    }

    /**
     * Formats the current time for setCommonFields when a message definition has no EventDateTime
     * field.
     */
    private static String nowString() {
        String s;

        synchronized (traceDateFormat) {
            s = traceDateFormat.format(new Date());
        }

        return s;
    }

    /**
     * @throws ContextException if we are unable to create the message
     * @return a Message
     */
    public Message createErrorMessage(Message message, String reason)
            throws ContextException {

        // Serialises the failed message with this context's props so the error record can carry
        // its text. If the format rejects the message, it falls back to StandardXML and raises an
        // alert quoting the XML. Every other failure becomes a ContextException.
        String serialisedMessage = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("createErrorMessage()");
            }
            /** try to serialise the message as it is already in */
            MessageTransformer msgTransformer = new MessageTransformerImpl(props);
            serialisedMessage = msgTransformer.serialise(message);
            if (logger.isDebugEnabled()) {
                logger.debug("createErrorMessage(), cretaed message in own format");
            }
        } catch (MessageFormatException me) {
            /** failed so serialise in standard XML */
            try {

                if (logger.isDebugEnabled()) {
                    logger.debug("createErrorMessage(), about to format as xml");
                }
                // Header and body format are both switched to StandardXML on the shared props,
                // with project and namespace taken from myNamespace. These settings remain on
                // props after this call. oldname keeps the rejected format's name for the alert
                // text.
                props.setHeaderFormatName("StandardXML");
                String oldname = props.getMessageFormatName();
                props.setMessageFormatName("StandardXML");
                props.setProjectName(myNamespace.getProjectName());
                props.setNamespace(myNamespace);
                MessageTransformerImpl tempTransformer = new MessageTransformerImpl(
                        props);
                serialisedMessage = tempTransformer.serialise(message);
                // Only the text of this alert reaches the alert node, because the four-argument
                // alert chain forwards neither level, system nor reference.
                this
                        .alert(
                                "1",
                                "",
                                "",
                                "A message sent to error had to be serialised as XML as it could not be formatted as "
                                        + oldname + ". Message text is "
                                        + serialisedMessage);
                if (logger.isDebugEnabled()) {
                    logger.debug("createErrorMessage(), formatted as xml");
                }
            } catch (Exception e) {
                // A failure of the XML fallback as well is wrapped, so callers see a single
                // ContextException.
                throw new ContextException("Failed to send error message", e);
            }
        } catch (Exception e) {
            throw new ContextException("Failed to send error message", e);
        }
        // The three-argument overload builds the record against the technical error node's
        // definition with no generator node.
        return createErrorMessage(message, serialisedMessage, reason);
    }

    /**
     * @throws ContextException if we are unable to create the message
     * @return a Message
     */
    public Message createErrorMessage(
            Message message, String serialisedMessage, String reason)
            throws ContextException {

        Message errorMsg;
        try {
            // The record's definition comes from the TechnicalError queue's node even when a
            // custom error node will receive it. ContextException is rethrown as is, so it is not
            // nested inside another.
            errorMsg = getNewMessage(Queue.TECHNICALERROR.getNodeName());

            return createErrorMessage(errorMsg, message, serialisedMessage,
                    reason, null);
        } catch (ContextException e) {
            throw e;
        } catch (Exception e) {
            throw new ContextException("Failed to send error message", e);
        }
    }

    /**
     * @throws ContextException if we are unable to create the message
     * @return a Message
     */
    public Message createErrorMessage(
            Message message, String serialisedMessage, String reason,
            String nodeName) throws ContextException {

        // Same as the three-argument form, except nodeName is passed on and ends up in both
        // GeneratorNode and PreviousNode.
        Message errorMsg;
        try {
            errorMsg = getNewMessage(Queue.TECHNICALERROR.getNodeName());
            return createErrorMessage(errorMsg, message, serialisedMessage,
                    reason, nodeName);
        } catch (ContextException e) {
            throw e;
        } catch (Exception e) {
            throw new ContextException("Failed to send error message", e);
        }
    }
    
    /**
     * Finds the namespace registered for the named node and asks the repository cache for a new
     * message of that node's definition, passing the node name for both name arguments.
     */
    private Message getNewMessage(String nodeName)
            throws RepositoryCacheException, NoMessageDefinitionException {
        NamespaceBean namespaceBean = 
                NodeRegistry.getInstance().getNamespaceBean(nodeName);
        return repCache.getNewMessage(namespaceBean, nodeName, nodeName);
    }

    private Message createErrorMessage(Message errorMsg, Message message,
            String serialisedMessage, String reason, String nodeName) 
                    throws ContextException, DataTypeException, MessageException {

        // A fresh UID serves as both the record's key and its ErrorKey field, so the two always
        // match.
        String uid = getUID();
        errorMsg.setKey(uid);
        // With an original message, its system, key, type, previous node and process are copied,
        // and App becomes Meridian when the process is blank. Without one, only the common fields
        // are set, with no system name.
        if (message != null) {
            setCommonFields(errorMsg, message.getSystemNameWithNamespace());
            ((MessageImpl) errorMsg).setPreviousNode(((MessageImpl) message).getPreviousNode());
            errorMsg.getField("MessageKey").set(message.getKey());
            errorMsg.getField("PreviousNode").set(((MessageImpl) message).getPreviousNode());
            errorMsg.getField("MessageType").set(message.getMessageName());
            String meridianProcess = message.getMeridianProcess();
            // This runs after setCommonFields has written App as Meridian, so the process name
            // written here is the value that remains.
            if(Text.isBlank(meridianProcess))
            {
                errorMsg.getField("App").set("Meridian");
            }
            else
            {
                errorMsg.getField("App").set(meridianProcess);
            }
        } else {
           setCommonFields(errorMsg, null);
        }
        try {
            // CustomerId is optional in the error definition: a MessageException is logged as a
            // warning and the record is still built. A NumberFormatException from getCustomerId is
            // not caught here.
            errorMsg.getField("CustomerId").set(getCustomerId());
        } catch (MessageException mfe) {
            logger.warn("CustomerId field is missing from the Error message "
                    + "definition in the Meridian system"); 
        }
        errorMsg.getField("ErrorKey").set(uid);
        errorMsg.getField("Reason").set(reason);
        errorMsg.getField("MessageText").set(serialisedMessage);

        // These run last, so PreviousNode ends as nodeName and replaces the value copied from the
        // original message. The overloads with no node name leave both fields null.
        errorMsg.getField("GeneratorNode").set(nodeName);
        errorMsg.getField("PreviousNode").set(nodeName);
        
        return errorMsg;
    }

    private void setCommonFields(Message msg, String system)
            throws ContextException, DataTypeException, MessageException {
        
        // A definition with EventDateTime gets a Date object. Any other definition gets the
        // formatted time split into separate date and time strings.
        if (msg.fieldExists("EventDateTime")) {
            msg.getField("EventDateTime").set(new Date());
        } else {

            String now = nowString();

            // Characters 0 to 6 hold day, month and year (2+3+2), index 7 is the space, and 8 to
            // 15 hold HH:mm:ss. This slicing assumes a three-letter month abbreviation in the
            // default locale.
            msg.getField("EventDate").set(now.substring(0, 7));
            msg.getField("EventTime").set(now.substring(8, 16));

        }
        msg.getField("App").set("Meridian");
        // The sender is identified by the JVM's user.name property and the local host name.
        msg.getField("UserName").set(System.getProperty("user.name"));
        // A null system leaves SystemName unset, as happens for error records built without an
        // original message.
        if(system != null) {
            msg.getField("SystemName").set(system);
        }
        HostName hostName = HostName.getInstance();
        msg.getField("Hostname").set(hostName.getHostNameString()); 
    }

    public void trace(String text) {

        // Script trace output goes to info level.
        logger.info(text);

    }

    public Lookup getLookup(String lookupName) throws ContextException {
        try {
            // Resolved for this context's systemName, which invokeWebService can change. Both
            // repository exception types become a ContextException naming the lookup.
            return RepositoryCache.getInstance().getLookup(systemName, lookupName);
        } catch (RepositoryLoaderException e) {
            throw new ContextException("Can't get lookup " + lookupName, e);
        } catch (RepositoryCacheException e) {
            throw new ContextException("Can't get lookup " + lookupName, e);
        }
    }

    /**
     * Scoped by systemName like getLookup; repository failures are reported with the parameter
     * name.
     */
    public String getParameter(String paramName) throws ContextException {
        try {
            return RepositoryCache.getInstance().getMappingParameter(
                    systemName, paramName);
        } catch (RepositoryLoaderException e) {
            throw new ContextException(
                    "Can't get mapping parameter " + paramName, e);
        } catch (RepositoryCacheException e) {
            throw new ContextException(
                    "Can't get mapping parameter " + paramName, e);
        }
    }

    /**
     * Writes under this context's systemName through the repository cache singleton.
     */
    public void setParameter(String paramName, String paramValue)
            throws ContextException {
        try {
            RepositoryCache.getInstance().setMappingParameter(systemName,
                    paramName, paramValue);
        } catch (RepositoryLoaderException e) {
            throw new ContextException(
                    "Can't set mapping parameter " + paramName, e);
        } catch (RepositoryCacheException e) {
            throw new ContextException(
                    "Can't set mapping parameter " + paramName, e);
        }
    }

    public Node getNode(String nodeName) throws ContextException {
        // Takes the registry bean from the application context on every call, while getNewMessage
        // and alert use NodeRegistry.getInstance().
        NodeRegistry nodeRegistry = AppContextManager.getBean(DefaultNodeRegistryImpl.class);
        
        return nodeRegistry.getNode(nodeName);
    }

    public void alert(String level, String reference, String messageText)
            throws ContextException {
        // Wraps the one reference in a list and takes the list overload, which passes a null
        // system.
        List refs = new ArrayList();
        
        refs.add(reference);
        alert(level, refs, messageText);
    }

    public void alert(String level, String system, String reference,
            String messageText) throws ContextException {
        // A single reference becomes a one-element list for the four-argument form.
        List refs = new ArrayList();
        refs.add(reference);
        alert(level, system, refs, messageText);
    }

    public void alert(String level, List refs, String messageText)
            throws ContextException {
        // A null system is passed on; the final overload does not read it.
        alert(level, null, refs, messageText);
    }

    public void alert(String level, String system, List refs,
            String messageText) throws ContextException {
        // Only messageText is forwarded to the delegate, together with this context's node name.
        // level, system and refs are not used.
        String alertNodeName = Queue.ALERT.getNodeName();
        NamespaceBean alertNamespaceBean = NodeRegistry
                .getInstance().getNamespaceBean(alertNodeName);
        // A context belonging to the alert node itself uses the alert node's registered namespace.
        // Any other context uses myNamespace, which may be null.
        NamespaceBean namespaceBean = nodeName.equals(alertNodeName) ?
                alertNamespaceBean : myNamespace;
        
        // A new NodeDelegate replaces myDelegate on each alert.
        myDelegate = new NodeDelegate(repCache, namespaceBean);
        try {
            myDelegate.putAlertNonEJBCall(nodeName, messageText, false);
        } catch (MeridianException | IOException | NamingException e) {
            // Delivery failures are logged with the alert text and not rethrown, so error() and
            // createErrorMessage do not fail because of the alert step.
            logger.error(
                "Unable to send message to alert node as unable to get node "
                    + "delegate. Message = " + messageText, e);
        }
    }

    public void log(String reference, String messageText)
            throws ContextException {
        // A single reference becomes a one-element list.
        List refs = new ArrayList();
        refs.add(reference);

        log(refs, messageText);
    }

    /**
     * Builds a Log message and delivers it at once to the Log node through messageIn. Every
     * failure, including a missing definition, ends as a ContextException.
     */
    public void log(List refs, String messageText) throws ContextException {
        try {
            // The node is fetched by the literal name Log, while the message definition comes from
            // the LOG queue's node name.
            Node logNode = getNode("Log");

            Message logMsg = getNewMessage(Queue.LOG.getNodeName());

            // An explicit check that turns a null definition into a ContextException quoting the
            // system and text.
            if (logMsg == null) {
                throw new ContextException(
                        "Cannot find Log message to  send log (\"" + systemName
                                + ", " + messageText + "\")");
            }
            
            // Always stamps this context's systemName, whatever system an overload was given.
            setCommonFields(logMsg, systemName);
            
            RepeatBlock refsBlock = logMsg.getRepeatBlock("Refs");

            // Each reference calls addElement before its Reference field is set, giving one
            // element per entry in list order. An empty list sends a Log message with no Refs
            // elements.
            Iterator iter = refs.iterator();
            while (iter.hasNext()) {
                String ref = (String) iter.next();
                refsBlock.addElement();
                refsBlock.getField("Reference").set(ref);
            }

            logMsg.getField("EventText").set(messageText);

            logNode.messageIn("Log", logMsg);

        } catch (Exception e) {
            throw new ContextException("Unable to create and send log message",
                    e);
        }
    }

    // the system argument is ignored; the log uses this context's system
    public void log(String system, List refs, String messageText)
            throws ContextException {
        log(refs, messageText);
    }

    public void error(Message message, String reason) throws ContextException {
        // Reports a failed message in three steps: build the error record, deliver it directly to
        // the custom or technical error node within the caller's transaction, then alert.
        // Serialising the record only decides which alert text is used.
        if (logger.isDebugEnabled()) {
            logger.debug("error()");
        }
        
        try {
            Message errorMessage = createErrorMessage(message, reason);
            if (logger.isDebugEnabled()) {
                logger.debug("error() created error message");
            }

            Node errorNode = null;
            // A custom error node is used only when non-null and non-empty. Its name is both the
            // registry key and the messageIn target.
            if (customErrorNode != null && !customErrorNode.equals("")) {
                logger.debug("ContextImpl is using custom error node " + customErrorNode);
                errorNode = getNode(customErrorNode); 
                errorNode.messageIn(customErrorNode, errorMessage);
            } else {
                logger.debug("Error Node is Defaulting to \"TechnicalError\"");
                errorNode = getNode(Queue.TECHNICALERROR.getNodeName());
                errorNode.messageIn(Queue.TECHNICALERROR.getNodeName(), errorMessage);
            }
            
            // Uses the shared props, which createErrorMessage may already have switched to
            // StandardXML.
            MessageTransformer msgTransformer =
                new MessageTransformerImpl(this.props);
                
            try {
                String msgText = msgTransformer.serialise(errorMessage);
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        "error(), about to send this message text to alert node: " 
                            + msgText);
                }
                
                this.alert("1", "", "",
                        "A message was sent to error. "
                                + "This may cause the node to stop. "
                                + "Details of the reason  - " + reason);
            } catch (MessageFormatException mfe) {
                // A copy of the properties is changed here, so the shared props stay untouched.
                // The original message, not the error record, is serialised for the alert.
                MessageTransformerProperties props =
                    msgTransformer.getMessageTransformerProperties().getCopy();
                props.setMessageFormatName("StandardXML");
                props.setHeaderFormatName("StandardXML");
                MessageTransformerImpl tempTransformer =
                    new MessageTransformerImpl(props);
                String serialisedMessage =
                    tempTransformer.serialise(message);
                if (logger.isDebugEnabled()) {
                    logger.debug("error(), about to send this message text to alert node: "
                        + serialisedMessage);
                }

                this.alert("1", "", "",
                        "A message was sent to error in XML format not its original format. This may cause the node to stop. Details of the reason  - " + reason
                        + " message: "
                        + serialisedMessage);
            }
            
        } catch (ContextException e) {
            // ContextException passes through unwrapped. Anything else, including a failed XML
            // fallback, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new ContextException("Unable to send message to error node",
                    e);
        }
    }

    public void error(String messageText, String reason, String nodeName) throws ContextException {
        try {
            // Builds a record with no original message and nodeName as generator and previous
            // node, then delivers it through TxAwareTemplate before alerting.
            Message errorMessage = createErrorMessage(null, messageText, reason, nodeName);

            // Defaults to the technical error node. A non-empty customErrorNode replaces the name,
            // which is then used both to fetch the node and as the messageIn target.
            String errorNodeName = Queue.TECHNICALERROR.getNodeName();
            if (customErrorNode != null && !customErrorNode.equals("")) {
                logger.debug("ContextImpl is using custom error node " + customErrorNode);
                errorNodeName = customErrorNode;
            } else {
                logger.debug("Error Node is Defaulting to \"TechnicalError\"");
            }
            Node errorNode = getNode(errorNodeName);
            TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class); 
            // The error node, custom or default, gets the message in a new transaction, as the
            // caller's is rolled back; the two-argument error() delivers within the caller's.
            txAwareTemplate.executeRequiresNew(new ErrorNodeMessageInRunnable(errorNode, errorNodeName, errorMessage));
            if (logger.isDebugEnabled()) {
                logger
                        .debug("error(1) sent message to error node, about to send this to alert:" + messageText);
            }

            // Reached only after delivery returns, so an exception from the error node skips the
            // alert and surfaces as a ContextException.
            this
                    .alert(
                            "1",
                            "",
                            "",
                            "A message was sent to error. This may cause the node to stop. Details of the message : " + 
                            messageText + " - " + reason);

        } catch (ContextException e) {
            throw e;
        } catch (Exception e) {
            throw new ContextException("Unable to send message to error node",
                    e);
        }
    }

    /**
     * This wraps delivery to the error node so that TxAwareTemplate can run it in its own
     * transaction, under the error node's name.
     */
    private class ErrorNodeMessageInRunnable implements RunnableWithException
    {

        /**
         * Captured at construction so the template can run doRun later, inside the transaction it
         * opens.
         */
        private Node errorNode;
        private String errorNodeName;
        private Message errorMessage;

        public ErrorNodeMessageInRunnable(Node errorNode, String errorNodeName, Message errorMessage)
        {
            this.errorNode = errorNode;
            this.errorNodeName = errorNodeName;
            this.errorMessage = errorMessage;

        }

        /**
         * Delivers the record under errorNodeName; any exception propagates to executeRequiresNew.
         */
        @Override
        public void doRun() throws Exception
        {
            errorNode.messageIn(errorNodeName, errorMessage);
        }


    }
    
    /**
     * Opens a JDBC connection from the named data source connector and registers it with the
     * session context before returning it. A ClassCastException is reported as the connector not
     * being a database connector.
     */
    public Connection getConnection(String connectorName,
            SessionContext sessionContext) throws ContextException {
        try {
            DataSource dataSource =
                RepositoryCache.getInstance().getConnectorFactory()
                    .getDataSourceConnector(connectorName);
            Connection conn = dataSource.getConnection();

            // Registration happens only after getConnection succeeds; the session context is given
            // the same connection the caller receives.
            sessionContext.addSessionsDBConnection(conn);
            return conn;
        } catch (SQLException e) {
            throw new ContextException(
                    "Unable to get connector " + connectorName, e);
        } catch (ConnectorException e) {
            throw new ContextException(
                    "Unable to get connector " + connectorName, e);
        } catch (ClassCastException e) {
            throw new ContextException("Connector " + connectorName
                    + " is not a database connector", e);
        } catch (RepositoryCacheException e) {
            throw new ContextException(
                    "Unable to get connector " + connectorName, e);
        }
    }

    
    /**
     * Builds a fresh transformer from the caller's properties, not this context's props.
     */
    public MessageTransformer getMessageTransformer(
            MessageTransformerProperties props) throws ContextException {
        try {
            return new MessageTransformerImpl(props);
        } catch (RepositoryCacheException e) {
            throw new ContextException("Can't get MessageTransformer", e);
        }
    }

    /**
     * Text form without a node name. The record has no original message and null GeneratorNode and
     * PreviousNode. It is delivered directly within the caller's transaction, and then an alert
     * quotes the text and reason.
     */
    public void error(String messageText, String reason) throws ContextException {
        try {
            Message errorMessage = createErrorMessage(null, messageText, reason);

            Node errorNode = null;
            if (customErrorNode != null && !customErrorNode.equals("")) {
                logger.debug("ContextImpl is using custom error node " + customErrorNode);
                errorNode = getNode(customErrorNode);
                errorNode.messageIn(customErrorNode, errorMessage);
            } else {
                logger.debug("Error Node is Defaulting to \"TechnicalError\"");
                errorNode = getNode(Queue.TECHNICALERROR.getNodeName());
                errorNode.messageIn(Queue.TECHNICALERROR.getNodeName(), errorMessage);
            }
            if (logger.isDebugEnabled()) {
                logger
                        .debug("error(1) sent message to error node, about to send this to alert:" + messageText);
            }

            this
                    .alert(
                            "1",
                            "",
                            "",
                            "A message was sent to error. This may cause the node to stop. Details of the message : " + 
                            messageText + " - " + reason);

        } catch (ContextException e) {
            throw e;
        } catch (Exception e) {
            throw new ContextException("Unable to send message to error node",
                    e);
        }
    }

    public void log(String system, String reference, String messageText)
            throws ContextException {

        // Goes through log(system, refs, text), which discards system in favour of this context's
        // systemName.
        List refs = new ArrayList();
        refs.add(reference);
        log(system, refs, messageText);

    }

    /**
     * All connector methods below use the factory held by the cached RepositoryCache. Cache and
     * connector failures are reported with the connector name.
     */
    public DataSource getDataSourceConnector(String name) throws ContextException {
        try {
            return repCache.getConnectorFactory().getDataSourceConnector(name);
        } catch (RepositoryCacheException rce) {
            throw new ContextException("Unable to get connector " + name, rce);
        } catch (ConnectorException e) {
            throw new ContextException("Unable to get connector " + name, e);
        } 
    }

    /**
     * Same lookup pattern, asking the factory for its Spring-managed data source.
     */
    public DataSource getSpringDataSourceConnector(String name) throws ContextException {
        try {           
            return repCache.getConnectorFactory().getSpringDataSourceConnector(name);
        } catch (RepositoryCacheException rce) {
            throw new ContextException("Unable to get connector " + name, rce);
        } catch (ConnectorException e) {
            throw new ContextException("Unable to get connector " + name, e);
        } 
    }
    
    /**
     * Catches every exception, prints its stack trace, and wraps it with the connector name.
     */
    public DataSource getManagedDataSourceConnector(String name) throws ContextException
    {
        try{
            return repCache.getConnectorFactory().getManagedDataSourceConnector(name);
        }catch(Exception rce){
            rce.printStackTrace(); throw new ContextException("Unable to get connector " + name, rce);
        } 
        
    }
    
    /**
     * RepositoryCacheException names the connector, while ConnectorException names the queue.
     */
    public javax.jms.Queue getJMSQueue(String connectorName, String queueName) throws ContextException{
        try {
            return repCache.getConnectorFactory().getJMSQueue(connectorName, queueName);
        } catch (RepositoryCacheException rce) {
            throw new ContextException("Unable to get connector " + connectorName, rce);
        } catch (ConnectorException e) {
            throw new ContextException("Unable to get JMS queue " + queueName, e);
        } 
    }
    
    
    /**
     * Resolves a flat-file endpoint of the connector as a JMS queue.
     */
    public javax.jms.Queue getFFQueue(String connectorName, String endpointName) throws ContextException{
        try {
            return repCache.getConnectorFactory().getFlatFileQueue(connectorName, endpointName);
        } catch (RepositoryCacheException rce) {
            throw new ContextException("Unable to get connector " + connectorName, rce);
        } catch (ConnectorException e) {
            throw new ContextException("Unable to get JMS Flat file queue for" +
            		"connector " + connectorName, e);
        } 
    }
    
    public javax.jms.Queue getMXQueue(String connectorName) throws ContextException {
		return null;
    }
    
    
    	
    /**
     * Only the connector name is passed to the factory; endpointName appears only in the error
     * text.
     */
    public LegacyConnectionFactory getLegacyConnector(String connectorName, String endpointName) throws ContextException {
        try {
            return repCache.getConnectorFactory().getLegacyConnector(connectorName);
        } catch (RepositoryCacheException rce) {
            throw new ContextException("Unable to get connector " + connectorName, rce);
        } catch (ConnectorException e) {
            throw new ContextException("Unable to get connector " + connectorName + " for endpoint" + endpointName, e);
        } 
    }
    

    /**
     * Reads connector metadata through the repository cache singleton rather than repCache.
     */
    public ConnectorInfo getConnectorInfo(String connectorName)
            throws ContextException {
        try {
            return RepositoryCache.getInstance()
                    .getConnectorInfo(connectorName);
        } catch (RepositoryCacheException e) {
            throw new ContextException("Unable to get ConnectorInfo " 
                    + connectorName, e);
        }
    }

    public Connection getConnection(String connectorName)
            throws ContextException {
        throw new ContextException("The method getConnection(String connectorName)"
                + " is not implemented");
    }

    /**
     * Asks the connector factory directly and declares no checked exception.
     */
    public boolean dataSourceExists(String dataSourceName) {

    	return repCache.getConnectorFactory().dataSourceExists(dataSourceName);

    }

    private long getCustomerId() {
        // Returns 1 unless application.properties is initialised and defines meridian.customerId;
        // a value of 42 yields 42. A PropertiesException falls back to 1 with a warning. A
        // non-numeric value throws NumberFormatException, which the public createErrorMessage
        // overloads wrap in ContextException.
        long customerId = 1;
        
        try {
            if (ApplicationProperties.isPropsFileInitialised()) {
                ApplicationProperties props =
                    ApplicationProperties.getInstance();
                String customerIdString =
                    props.getProperty("meridian.customerId");
                    if (customerIdString != null) {
                        customerId = Long.parseLong(customerIdString);
                        logger
                        .info("ContextImpl using customerId  "
                                + customerId + " from application.properties");
                    } else {
                        logger.warn(
                            "ContextImpl: meridian.customerId property not defined "
                                    + "in application.properties. Defaulting to customerId "
                                    + customerId);
                    }
            } else {
                logger
                        .info("ContextImpl: properties file not initialised, "
                                + "defaulting to customerID " + customerId);
            }

        } catch (PropertiesException pe) {
            logger
                    .warn("ContextImpl: error accessing application.properties. "
                            + "Defaulting to customerId " + customerId
                            + "\n + Error message: " + pe.getMessage());

        }
        return customerId;
    }
    /**
     * @return a NameSpaceMapper object
     */
    public NameSpaceMapper getNameSpaceMapper(String callingProject) {
        // Returns the shared NameSpaceMapper instance; callingProject is not read.
        NameSpaceMapper mapper = NameSpaceMapper.getInstance();
        return mapper;
    }

    /**
     * @return a NameSpaceMapper object
     */
    public NameSpaceMapper getNameSpaceMapperForCurrentProject() {
        // Returns the same singleton as getNameSpaceMapper.
        NameSpaceMapper mapper = NameSpaceMapper.getInstance();
        return mapper;
    }
    
    /**
     * Get a WebServiceLookup object
     * @param webServiceLookupName the name of the web service lookup
     */
    public WebServiceLookup getWebServiceLookup(String webServiceLookupName, String systemName)
            throws ContextException {
        
        // Binds the lookup to this context with setContext before returning it. The systemName
        // parameter shadows the field and is the one passed to the cache.
        WebServiceLookup lookup;
        try {
            lookup = repCache.getWebService(webServiceLookupName, systemName);
            lookup.setContext(this);
            return lookup;
        } catch (RepositoryCacheException e) {
            throw new ContextException("Error getting WebServiceLookup", e);
        }
    }
    
    /**
     * Maps msg into the request message, or sends msg itself when there is no input script. It
     * then serialises, calls the service and deserialises the reply. Finally it maps the reply
     * back into msg, or returns the reply itself when there is no output script. Any exception
     * becomes a FilterException.
     */
    public Message invokeWebService(Message msg, Message destMsg, WebServiceLookup lookup)
            throws FilterException {
        try {
            MappingScript input = lookup.getInputScript();
            MappingScript output = lookup.getOutputScript();
                    
            logger.info("WebServiceFilter() input script = " + input + " outputscript = " + output);
            
            // Overwrites this context's systemName field with the system holding the SOAP
            // definitions. Later getLookup, getParameter, log and getMessage calls on this context
            // use that system.
            systemName = lookup.getNameOfSystemSOAPMessagesAreDefinedIn();
            
            // A null destMsg is created from the lookup's target message or schema name in that
            // system.
            if(null == destMsg){
                String targetMessage = lookup.getTargetMesOrSchema();
                destMsg = lookup.getMessage(systemName,targetMessage);
            }
            
            if(input != null){
                logger.info("invokeWebService(), about to do input mapping. input script is "
                        + input + " msg is " + msg + " destMsg is " + destMsg + " lookup is " + lookup);
                input.doMapping(msg , destMsg, lookup.getScriptContext());
            } else {
                destMsg = msg;
            }
            logger.info("invokeWebService(), dest message is now " + destMsg);
            
            String call = lookup.serialiseMessage(destMsg, systemName);

            logger.debug("invokeWebService() about to call web service with " + call);
            String strresult = lookup.doWebServiceCall(call);
            
            logger.debug("invokeWebService(), about to deserialise " + strresult + "");
            
            // The reply is parsed with no message name, in the SOAP definitions' system.
            Message returnMessage = lookup.deserialiseMessage( strresult, null, systemName);
            
            logger.debug("invokeWebService(), have deserialised message; " + returnMessage);
            MappingScript outputScript = lookup.getOutputScript();
            
            // Output mapping targets the caller's msg, which is then returned.
            if(outputScript != null ){
                logger.info("invokeWebService(), have outputscript " + outputScript);
                output.doMapping(returnMessage, msg, lookup.getScriptContext());
            }else {
                msg = returnMessage;
            }
            
            logger.error(
                "invokeWebService(with error handling), called web service " + lookup + " and got "
                    + strresult + " as the return code");
            return msg;
        } catch (Exception e) {
        	logger.error("Caught an exception, about to throw one");
            throw new FilterException("Error calling web service", e); 
        }
    }
    
    public Message getMessage(String msgName) throws NoMessageDefinitionException, RepositoryCacheException{
       
            // Reads the definition for msgName in the current systemName, which invokeWebService
            // may have changed.
            return repCache.getMessageDefinition(systemName,msgName) ;
        
    }
    
    public String serialiseMessage(Message msg) throws DataTypeException, RepositoryCacheException, MessageException{
        // A fresh transformer over this context's props is made on each call.
        MessageTransformer msgTransformer =
            new MessageTransformerImpl(props);
            String msgText = msgTransformer.serialise(msg);
            return msgText;

    }
    
    public Message deserialiseMessage(String strresult, String messagename) throws UnparsableMessageException, RepositoryCacheException{
    	// Parses text as the named message using this context's props.
    	MessageTransformer msgTransformer =
    		new MessageTransformerImpl(props);
    	Message msg =msgTransformer.deserialise(strresult, messagename);

    return msg;

    }
    
    public Message deserialiseSchema(String strresult, String schemaName) throws UnparsableMessageException, RepositoryCacheException{
    	MessageTransformer msgTransformer =
    		new MessageTransformerImpl(props);
    	// The schema name is set through the new transformer's properties before the untyped
    	// deserialise call.
    	msgTransformer.getMessageTransformerProperties().setSchemaName(schemaName);
    	Message msg =msgTransformer.deserialise(strresult);
    return msg;

    }
    
    
    public NamespaceBean getNameSpaceBean(){
    	// Null when the context was built without a namespace.
    	return myNamespace;
    }


	@Override
	public boolean resumeNode(final String nodeName) throws ContextException
	{
		// Looks the node up through getNode and returns its resume result. Any failure is logged
		// and rethrown as a ContextException, so a ContextException from getNode arrives wrapped a
		// second time.
		boolean isResumedSuccessfully = false;

		try {
			Node sourceNode = getNode(nodeName);
			isResumedSuccessfully = sourceNode.resume();
		} catch (Exception e) {
            logger.error("Error while resuming the node  " + nodeName, e);
            throw new ContextException("Error while resuming the node  " + nodeName, e);
        }

		return isResumedSuccessfully;
	}

	/**
	 * The four log methods pass SLF4J format strings, whose {} placeholders are filled from args
	 * in order.
	 */
	@Override
	public void logDebug(String format, Object... args)
	{
		logger.debug(format, args);
	}

	@Override
	public void logInfo(String format, Object... args)
	{
		logger.info(format, args);
	}

	@Override
	public void logWarn(String format, Object... args)
	{
		logger.warn(format, args);
	}

	@Override
	public void logError(String format, Object... args)
	{
		logger.error(format, args);
	}

	@Override
	public boolean suspendNode(String nodeName) throws ContextException
	{
		// Mirrors resumeNode: returns the node's suspend result, and logs and wraps every
		// exception, including one from getNode.
		boolean isSuspendedSuccessfully = false;
		try {
			Node sourceNode = getNode(nodeName);
			isSuspendedSuccessfully = sourceNode.suspend();
		} catch (Exception e) {
            logger.error("Error while suspending the node  " + nodeName, e);
            throw new ContextException("Error while suspending the node  " + nodeName, e);
        }

		return isSuspendedSuccessfully;
	}
}
