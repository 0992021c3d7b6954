package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.mapping.MappingRunner;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.node.ExplorerNodeConfig;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.remote.tasks.BrowseContents;
import com.oblatro.meridian.runtime.remote.tasks.BrowseMessage;
import com.oblatro.meridian.runtime.remote.tasks.BrowseMessages;
import com.oblatro.meridian.runtime.remote.tasks.ChainedTask;
import com.oblatro.meridian.runtime.remote.tasks.DeleteMessage;
import com.oblatro.meridian.runtime.remote.tasks.FormatMessage;
import com.oblatro.meridian.runtime.remote.tasks.GetDepths;
import com.oblatro.meridian.runtime.remote.tasks.MapMessage;
import com.oblatro.meridian.runtime.remote.tasks.PutAndTransmit;
import com.oblatro.meridian.runtime.remote.tasks.PutMessage;
import com.oblatro.meridian.runtime.remote.tasks.ReadMessage;
import com.oblatro.meridian.runtime.remote.tasks.ReadMessageWithKey;
import com.oblatro.meridian.runtime.remote.tasks.RunStoredProcedure;
import com.oblatro.meridian.runtime.remote.tasks.SetActionOnMessage;
import com.oblatro.meridian.runtime.remote.tasks.TransmitMessage;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.FatalSecurityException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.userapi.server.StoredProcedure;
import com.oblatro.meridian.util.classpath.MeridianInstallation;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Task facade implementation which wraps the task runner: each call builds the
 * appropriate tasks and runs them through a TaskRunner bean.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class TaskFacadeBean implements
    DisposableBean,
    InitializingBean,
    TaskFacade
{

    private static final Logger logger = Logger.getLogger(TaskFacadeBean.class.getName());

    //** Bridge task facade bean stuff ************************************************************
    private TaskFacadeBridge myCustomisedBehaviour = null;

    // This is the namespace the task runners and flow-level lookups use. Per-node lookups use the
    // registry namespace of the node instead.
    private NamespaceBean namespace;
    private TaskRunnerPojo taskRunnerPojo;
    private ManagedService managedService;

    // This is set by setup and refreshed by many methods before use. mapMessage, mapMessageText
    // and runStoredProcedure read it without refreshing it, so they rely on setup or an earlier
    // call having set it.
    private RepositoryCache repCache;

    // One mapping runner is shared by every mapping task started from this facade.
    private MappingRunner mappingRunner = new MappingRunner();

    private TaskRunnerPojo taskRunnerHome;

    /**
     * Constructor. Call setup() after construction to complete initialisation.
     */
    public TaskFacadeBean() {
        namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
    }

    public void init() {
        //noop
    }

    protected void setupCustomizedBehaviour(){
        // use the custom bridge bean if the application context defines one
        if(RepositoryCache.getApplicationContext() !=null &&
           RepositoryCache.getApplicationContext().containsBean("customTaskFacadeBehaviour")){
            myCustomisedBehaviour =(TaskFacadeBridge) RepositoryCache.getApplicationContext().getBean("customTaskFacadeBehaviour");

        }   
    }


    // Begin setup methods ------------------------------------------------------------------------

    /**
     * Completes initialisation of the TaskFacadeBean.
     *
     * @param namespace the namespace bean
     * @throws com.oblatro.meridian.repository.cache.RepositoryCacheException if a problem occurs
     */
    public void setup(NamespaceBean namespace) throws RepositoryCacheException {
        // The cache is fetched first so that the later steps, including the bridge lookup that
        // reads the cache's application context, work against an initialised cache.
        repCache = RepositoryCache.getInstance();
        setNamespace(namespace);
        // The bridge is looked up only in setup. A facade built through a constructor alone keeps
        // a null bridge, so validateMessage returns null.
        setupCustomizedBehaviour();
    }



    public TaskFacadeBridge getMyCustomBehaviour(){
        return myCustomisedBehaviour;
    }

    // A null namespace falls back to the one for the calling context, so the field is never left
    // null by this setter.
    public void setNamespace(NamespaceBean namespace){
        if(namespace == null){
            // fall back to the calling namespace
            this.namespace = NameSpaceMapper.getInstance().getMyCallingNamespace();
        }else{
            this.namespace = namespace;
        }
    }

    // This binds the facade to the flow at the given path. setup is still needed for the cache and
    // the bridge.
    public TaskFacadeBean(String integrationFlowPath) {
        namespace = new NamespaceBean(integrationFlowPath);
    }



    public ManagedService getManagedService() {
        return managedService;
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
    }


    public void destroy() throws Exception {

    }


    /**
     * Transmit a new message which is provided as text.
     * @param nodeName the node name.
     * @param messageText the message text.
     * @param messageName the full message name including namespace.
     * @param messageFormat the format the message is in.
     * @throws MeridianException if a problem occurs.
     */
    public void transmitNewMessageText(
        String nodeName, String messageText, String messageName, String messageFormat
    ) throws MeridianException {

        // The text is parsed against the node's registry namespace before the message is sent.
        // Parse failures therefore throw, whereas transmit failures are only logged.
        Message message = parseMessage(nodeName, messageText, messageName, messageFormat);
        transmitNewMessage(nodeName, message);

    }

    public Message parseMessage(
        String nodeName, String messageText, String messageName, String messageFormat
    ) throws RepositoryCacheException, UnparsableMessageException {

        MessageTransformerProperties props = new MessageTransformerProperties();

        // The namespace comes from the node registry for this node, not from the facade's own
        // namespace, so parsing follows the node's flow. The registry's answer for an unknown node
        // is used as is.
        NamespaceBean namespaceBean = getNamespaceBean(nodeName);

        props.setNodeName(nodeName);
        props.setMessageName(messageName);
        props.setMessageFormatName(messageFormat);
        props.setProjectName(namespaceBean.getProjectName());
        props.setNamespace(namespaceBean);

        MessageTransformer msgTransformer = new MessageTransformerImpl(props);
        return msgTransformer.deserialise(messageText);

    }

    private NamespaceBean getNamespaceBean(String  nodeName){
        NodeRegistry nodeRegistry = NodeRegistry.getInstance();
        return nodeRegistry.getNamespaceBean(nodeName);
    }


    protected TaskRunner getTaskRunnerBean() throws RepositoryCacheException {

        // getInstance is called only for its side effect. The static application context read next
        // may be null until the cache has been initialised.
        RepositoryCache.getInstance(); //ensures the repository cache and its application context are initialised
        // The bean is fetched by name on every call, and each operation ends with remove on the
        // runner it used.
        TaskRunner taskRunner = (TaskRunner)RepositoryCache.getApplicationContext().getBean("taskRunner");
        // The runner is given this facade's namespace on every call, so tasks run against the flow
        // this facade is bound to. That is not necessarily the flow of the node named in the
        // request.
        taskRunner.setNamespace(namespace);

        return taskRunner;
    }


    /**
     * Transmit a new Message which is being injected into the integration flow.
     * @param nodeName
     * @param msg the Message to transmit.
     * @throws MeridianException if a problem occurs.
     */
    public void transmitNewMessage(String nodeName, Message msg) throws MeridianException {

        // Every failure is logged and swallowed, so this method never throws to its caller even
        // though it declares MeridianException. The log holds only the exception's toString,
        // without the stack trace.
        try {
            TaskRunner runner = getTaskRunnerBean();

            logger.debug("Got new taskrunnerpojo");
            TransmitMessage transmitMessage = new TransmitMessage();
            logger.debug("create new transmitmessage task");
            transmitMessage.setSourceNode(nodeName);
            transmitMessage.setMessage(msg);
            logger.debug("set message ");
            transmitMessage = (TransmitMessage)runner.runTasks(transmitMessage);

        } catch (Exception e) {
            logger.error("Unable to transmit new message:" + e);
        }finally {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Get an array of node names.
     * @return an array of node names as Strings.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getNodeNamesArray() throws Exception {
        try {
            RepositoryCache repCache = RepositoryCache.getInstance();
            List nodeNameList = repCache.getNodeNames(namespace.getIntegrationFlowName());
            String[] nodeNameArray = new String[nodeNameList.size()];
            nodeNameList.toArray(nodeNameArray);

            return nodeNameArray;
        } catch (MeridianException e) {
            logger.error("Unable to get node names from the repository:" + e.getMessage());
            throw e;
        }finally {
            destroy();
        }
    }

    /**
     * Put a message to a node.
     * @param nodeName
     * @param msg the message to put.
     * @throws MeridianException if a problem occurs.
     */
    public Message putMessage(String nodeName, Message msg) throws MeridianException {

        // Null arguments are rejected before a runner is obtained, so no task starts for a bad
        // call.
        if (nodeName == null) {throw new NullPointerException("null nodeName");}
        if (msg == null) {throw new NullPointerException("null msg");}


        TaskRunner runner = getTaskRunnerBean();
        PutMessage putMessage = new PutMessage();
        putMessage.setDestinationNode(nodeName);
        putMessage.setMessage(msg);
        putMessage = (PutMessage)runner.runTasks(putMessage);

        // The message is read back from the task after the run, which may differ from the one
        // passed in.
        runner.remove();

        return putMessage.getMessage();
    }

    /**
     * Put a message to a node where the message is provided as a text string.
     * @param nodeName the name of the node to receive the message.
     * @param message the message text.
     * @param messageName the full message name including the namespace.
     * @param messageFormat the message format name.
     * @throws MeridianException if a problem occurs.
     */
    public void putMessageText(
        String nodeName, String message, String messageName, String messageFormat
    ) throws MeridianException {

        Message msg = parseMessage(nodeName, message, messageName, messageFormat);
        putMessage(nodeName, msg);

    }

    public void testChainedTask(
        String nodeName,
        String messageText,
        String messageName,
        String messageFormat
    ) throws MeridianException{
       Message message = parseMessage(nodeName, messageText, messageName, messageFormat);
       TaskRunner runner = getTaskRunnerBean();

       logger.debug("testChainedTask() - create new transmitmessage task");
       TransmitMessage transmitMessage1 = new TransmitMessage();
       transmitMessage1.setSourceNode(nodeName);
       transmitMessage1.setMessage(message);

       Message message2 = parseMessage( nodeName,
                                        messageText,
                                        messageName,
                                        messageFormat);
       logger.debug("testChainedTask() - create new transmitmessage task");
       TransmitMessage transmitMessage = new TransmitMessage();
       transmitMessage.setSourceNode(nodeName);
       message2.setField("Description",   "-6- Should have done a put now doing a transmit chained task test, This should be the last message!");
       transmitMessage.setMessage(message2);

       // The first transmit is made the parent of the second, so it runs first. Each task holds
       // its own separately parsed message; only the second has its Description field changed.
       transmitMessage.setParent(transmitMessage1);

       logger.debug("testChainedTask() - set message ");
       runner.runTasks(transmitMessage);
       logger.debug("testChainedTask() - runTasks() done");
    }

    public void remove() {
        //noop
    }


    /**
     * Get an array of message names which expect to receive output messages
     * from the named node. Not implemented; always returns null.
     * @param nodeName the node name.
     * @return null.
     * @throws MeridianException if there is a repository connection problem.
     */
    public String[] getOutputMessageNames(String nodeName) throws MeridianException {
        // This always returns null, whatever the node name.
        return null;
    }

    /**
     * Format the message into the specified format.
     * @param nodeName the node used to obtain receptacle properties.
     * @param message the message to be formatted.
     * @param formatName the format name used to format the message.
     * @return the message formatted as a string.
     */
    private String formatMessage(String nodeName, Message message, String formatName)
        throws MeridianException
    {

        // Unlike parseMessage, no project name or namespace is set here. The transformer works
        // only from the node, message and format names.
        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setNodeName(nodeName);
        // The base message name is used, not the full name that parseMessage receives.
        props.setMessageName(message.getBaseMessageName());
        props.setMessageFormatName(formatName);

        MessageTransformer msgTransformer = new MessageTransformerImpl(props);
        return msgTransformer.serialise(message);

    }

    /**
     * Maps fields to a target message.
     * @param namespace The namespace used to access messages from other repositories
     * as part of the mapping
     * @param message the source message to take fields from.
     * @param scriptSettingsNode the node holding details of the mapping.
     * @param resultMessageName
     * @param resultMessageSettingsNodeName  The node used to hold the system name of the
     * result message
     */
    public Message mapMessage(
        NamespaceBean namespace,
        Message message,
        String scriptSettingsNode,
        String resultMessageName,
        String resultMessageSettingsNodeName) throws MeridianException
    {

        try {
            TaskRunner runner = getTaskRunnerBean();
            // The target message is created empty from the given namespace and filled in by the
            // mapping task. The same object is returned after the run, not a copy taken from the
            // task.
            Message resultMessage = repCache.getNewMessage(
                namespace, resultMessageSettingsNodeName, resultMessageName
            );
            
            MapMessage mapMessage = new MapMessage(
                repCache.getNodeConfig(namespace, scriptSettingsNode)
            );
            // The same MappingRunner instance, created with this facade, is shared by every
            // mapping run through it.
            mapMessage.setMappingRunner(mappingRunner);
            mapMessage.setNamespace(namespace);
            mapMessage.setSourceMessage(message);
            mapMessage.setTargetMessage(resultMessage);
            mapMessage = (MapMessage)runner.runTasks(mapMessage);
            runner.remove();
            
            return resultMessage;
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    

    /**
     * Read a message from the start of a node's receptacle queue.
     * @param nodeName the node to be readfrom.
     * @returnthe read message.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public Message getMessage(String nodeName) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessage readMessage = new ReadMessage();
            readMessage.setSourceNode(nodeName);
            readMessage = (ReadMessage)runner.runTasks(readMessage);
            runner.remove();
            return readMessage.getMessage();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Read a message with a specified key from a node's receptacle queue.
     * @param nodeName the node to be read from.
     * @param key the message key.
     * @returnthe read message.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public Message getMessage(String nodeName, String key) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessage = new ReadMessageWithKey();
            readMessage.setSourceNode(nodeName);
            readMessage.setMessageKey(key);
            readMessage = (ReadMessageWithKey)runner.runTasks(readMessage);
            runner.remove();
            return readMessage.getMessage();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Get a message from a node without removing it.
     * @param nodeName the node the message belongs to.
     * @param key the key of the message.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a general problem occurs.
     */
    public Message browseMessage(String nodeName, String key) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            BrowseMessage browseMessage = new BrowseMessage();
            browseMessage.setSourceNode(nodeName);
            browseMessage.setMessageKey(key);
            browseMessage = (BrowseMessage)runner.runTasks(browseMessage);
            runner.remove();
            return browseMessage.getMessage();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.debug("Unable to browse message, already logged", e);
            throw e;
        }

    }

    /**
     * Get the contents of a node without removing anything.
     * @param nodeName the node to be read.
     * @param offset the zero based index of the first message to retrieve.
     * @param count the maximum number of messages to retrieve.
     * @returna List of messages.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a general problem occurs.
     */
    public List browseContents(String nodeName, int offset, int count) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            BrowseContents browseContents = new BrowseContents();
            browseContents.setSourceNode(nodeName);
            browseContents.setOffset(offset);
            browseContents.setCount(count);
            browseContents = (BrowseContents)runner.runTasks(browseContents);
            runner.remove();
            return browseContents.getContents();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Get the messages in a node without removing anything.
     * @param nodeName the node to be read.
     * @param offset the zero based index of the first message to retrieve.
     * @param count the maximum number of messages to retrieve.
     * @returna List of messages.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a general problem occurs.
     */
    public List browseMessages(String nodeName, int offset, int count) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            BrowseMessages browseMessages = new BrowseMessages();
            browseMessages.setSourceNode(nodeName);
            browseMessages.setOffset(offset);
            browseMessages.setCount(count);
            browseMessages = (BrowseMessages)runner.runTasks(browseMessages);
            runner.remove();
            return browseMessages.getMessages();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }


    /**
     * Replace a message in a node's receptacle queue with another, where
     * the message is specified with a key and the message is provided as a Message.
     * @param nodeName the node the message is in.
     * @param key the message key.
     * @param newMsg the replacement message.
     * @throws MeridianException if a problem occurs.
     */
    public void updateMessage(String nodeName, String key, Message newMsg)
        throws MeridianException
    {

        if (nodeName == null) {throw new NullPointerException("null nodeName");}
        if (key == null) {throw new NullPointerException("null key");}
        if (newMsg == null) {throw new NullPointerException("null newMsg");}

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessage = new ReadMessageWithKey();
            readMessage.setSourceNode(nodeName);
            readMessage.setMessageKey(key);
            PutMessage putMessage = new PutMessage();
            putMessage.setDestinationNode(nodeName);
            putMessage.setMessage(newMsg);
            // The keyed read is the parent of the put, so it runs first and takes the existing
            // message before the replacement is put on the same node.
            putMessage.setParent(readMessage);
            putMessage = (PutMessage)runner.runTasks(putMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }


    /**
     * Get an unpopulated message using the fully qualified message name.
     * @param systemName the name of the system holding the message.
     * @param fullMessageName the full message name.
     * @return an unpopulated Message
     * @throws MeridianException if a problem occurs.
     */
    public Message getUnpopulatedMessageSlashDelim(String systemName, String fullMessageName)
        throws MeridianException
    {

        if (systemName == null) {throw new NullPointerException("null systemName");}
        if (fullMessageName == null) {throw new NullPointerException("null fullMessageName");}

        repCache = RepositoryCache.getInstance();
        try {
            return repCache.getNewMessageSlashDelim(systemName, fullMessageName);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get unpopulated message " + fullMessageName
                    + " from system " + systemName + ":" + e.getMessage());
            throw e;
        }

    }

    /**
     * Get an unpopulated message from a node receptacle queue using the unqualified message name.
     * @param nodeName the name of the node to obtain the message from.
     * @param messageName the message name without namespace.
     * @return an unpopulated Message.
     * @throws MeridianException if a problem occurs.
     */
    public Message getUnpopulatedMessage(String nodeName, String messageName)
        throws MeridianException
    {

        if (nodeName == null) {throw new NullPointerException("null nodeName");}
        if (messageName == null) {throw new NullPointerException("null messageName");}
        repCache = RepositoryCache.getInstance();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("In TaskFacadeBean.getUnpopulatedMessage ; namespace looks like this: "+namespace);
            }
            return repCache.getNewMessage(nodeName, messageName);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get unpopulated message on node " 
                    + nodeName + ":" + e.getMessage());
            throw e;
        }


    }

    /**
     * Transmit a message which already exists in a node's receptacle queue.
     * The message in the queue is replaced with the new message.
     * @param nodeName the node the message is in.
     * @param msg the replacement message.
     * @throws MeridianException if a problem occurs.
     */
    public void transmitMessageWithUpdate(String nodeName, Message msg) throws MeridianException {

        if (nodeName == null) {throw new NullPointerException("null nodeName");}
        if (msg == null) {throw new NullPointerException("null msg");}
        
        try {
            TaskRunner runner = getTaskRunnerBean();
            // The key of the queued message to replace is taken from msg itself, so msg must carry
            // the key of an existing queued message.
            ReadMessageWithKey readMessage = new ReadMessageWithKey();
            readMessage.setSourceNode(nodeName);
            readMessage.setMessageKey(msg.getKey());
            TransmitMessage transmitMessage = new TransmitMessage();
            transmitMessage.setSourceNode(nodeName);
            transmitMessage.setMessage(msg);
            transmitMessage.setParent(readMessage);
            runner.runTasks(transmitMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }
        
    }

    /**
     * Get the repository properties.
     * @return the repository properties.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if there is a connection problem.
     * @deprecated use the variant taking the integration flow name instead
     */
    @Deprecated
    public Properties getProperties() throws MeridianException {
        try {
            repCache = RepositoryCache.getInstance();
            return repCache.getProperties();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get repository properties:" + e.getMessage());
            throw e;
        }
    }

     /**
     * Get the repository properties.
     * @return the repository properties.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if there is a connection problem.
     */
    public Properties getProperties( String integrationFlowName) throws MeridianException {
        try {
            repCache = RepositoryCache.getInstance();
            return repCache.getProperties(integrationFlowName);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get repository properties:" + e.getMessage());
            throw e;
        }
    }




    /**
     * Get the Meridian installation properties.
     * @return the properties.
     */
    public Properties getMeridianInstallationProperties() throws MeridianException {

        // A new Properties object is filled so that the two entries added below go into this copy
        // and not into the installation's shared properties.
        Properties properties = new Properties();

        Properties props = MeridianInstallationProperties.getInstance().getProperties();

        Iterator i = props.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            properties.put(entry.getKey(), entry.getValue());
        }

        properties.put("build.meridian.combinedTag", MeridianInstallation.getMeridianBuildId());

        String meridianHome = MeridianInstallation.getMeridianHome();
        // An empty string is stored when no home is known, because Properties, being a Hashtable,
        // rejects null values.
        properties.put("meridian.home", (meridianHome == null ? "" : meridianHome));

        return properties;

    }

    /**
     * Get a MessageTransformer object.
     * @param props properties containing all the information necessary to create a
     * MessageTransformer object.
     * @return a MessageTransformer object.
     * @throws MeridianException if a problem occurs.
     */
    public MessageTransformer getMessageTransformer(MessageTransformerProperties props)
        throws MeridianException
    {

        try {
            return new MessageTransformerImpl(props);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message transformer:" + e.getMessage());
            throw e;
        }

    }

    /**
     * serialise.
     * @param message the message to serialise.
     * @param props properties required for the serialisation.
     * @return the message serialised as a String.
     * @throws MeridianException if a problem occurs.
     */
    public String serialise(Message message, MessageTransformerProperties props)
        throws MeridianException
    {

        try {
            MessageTransformer transform = new MessageTransformerImpl(props);
            return transform.serialise(message);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message transformer:" + e.getMessage());
            throw e;
        }

    }

    /**
     * deserialise.
     * @param message the message text.
     * @param props properties required for the serialisation.
     * @return the message deserialised into a Message.
     * @throws MeridianException if a problem occurs.
     */
    public Message deserialise(String message, MessageTransformerProperties props)
        throws MeridianException
    {

        try {
            MessageTransformer transform = new MessageTransformerImpl(props);
            return transform.deserialise(message);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message transformer:" + e.getMessage());
            throw e;
        }

    }

    /**
     * Move a message from one node to another.
     * @param nodeName the name of the node the message is in.
     * @param key the message key.
     * @param destNode the name of the destination node.
     * @throws MeridianException if a problem occurs.
     */
    public void moveMessage(String nodeName, String key, String destNode)
        throws MeridianException
    {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessageWithKey = new ReadMessageWithKey();
            readMessageWithKey.setSourceNode(nodeName);
            readMessageWithKey.setMessageKey(key);
            PutMessage putMessage = new PutMessage();
            putMessage.setDestinationNode(destNode);
            // No message is set on the put, so it takes the message loaded by the parent keyed
            // read. The message is read from nodeName and put to destNode.
            putMessage.setParent(readMessageWithKey);
            runner.runTasks(putMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Get meta data.
     * @param nodeName the node name.
     * @param metaDataName the name of the meta data.
     * @return the meta data.
     * @throws MeridianException if a problem occurs.
     */
    public String getNodeMetaData(String nodeName, String metaDataName)
        throws MeridianException
    {

        try {
            repCache = RepositoryCache.getInstance();
            // The node configuration is located through the registry namespace of that node. The
            // meta data value is returned as the map holds it.
            return repCache.getNodeConfig(
                getNamespaceBean(nodeName), nodeName)
                .getMetaDataMap().getMetaData(metaDataName);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get node meta data for node " 
                + nodeName + ":" + e.getMessage());
            throw e;
        }

    }

    /**
     * Reformat a message.
     * @param sourceMessage the message text.
     * @param sourceMessageNodeName the source message node name.
     * @param sourceMessageName the source message name.
     * @param sourceMessageFormat the source message format.
     * @param targetMessageFormat the target message format.
     * @return the reformatted message as a String.
     * @throws MeridianException if a problem occurs.
     */
    public String reformatMessageText(
        String sourceMessage,
        String sourceMessageNodeName,
        String sourceMessageName,
        String sourceMessageFormat,
        String targetMessageFormat
    ) throws MeridianException {

        try {
            Message sourceMsg = parseMessage(
                sourceMessageNodeName, sourceMessage, sourceMessageName, sourceMessageFormat
            );
            return formatMessage(sourceMessageNodeName, sourceMsg, targetMessageFormat);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Map one message to another.
     * @param sourceMessage the source message text.
     * @param sourceMessageNodeName the source message node name.
     * @param sourceMessageName the source message name.
     * @param sourceMessageFormat the source message format.
     * @param targetMessageNodeName the target message node name.
     * @param targetMessageName the target message name.
     * @param targetMessageFormat the target message format.
     * @return the mapped message as a String.
     * @throws MeridianException if a problem occurs.
     */
    public String mapMessageText(
        String sourceMessage,
        String sourceMessageNodeName,
        String sourceMessageName,
        String sourceMessageFormat,
        String targetMessageNodeName,
        String targetMessageName,
        String targetMessageFormat
    ) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            Message sourceMsg = parseMessage(
                sourceMessageNodeName, sourceMessage, sourceMessageName, sourceMessageFormat
            );
            // The target message is created from the target node's namespace, while the mapping
            // configuration comes from the source node. The two nodes may belong to different
            // flows.
            Message resultMessage = repCache.getNewMessage(
                getNamespaceBean(targetMessageNodeName), targetMessageNodeName, targetMessageName
            );

            MapMessage mapMessage = new MapMessage(
                repCache.getNodeConfig(getNamespaceBean(sourceMessageNodeName), sourceMessageNodeName)
            );
            mapMessage.setMappingRunner(mappingRunner);
            mapMessage.setSourceMessage(sourceMsg);
            mapMessage.setTargetMessage(resultMessage);
            FormatMessage formatMessage = new FormatMessage();
            // Formatting is chained after mapping and works on the mapped target message. Only the
            // formatted text is returned, and the Message object is dropped.
            formatMessage.setParent(mapMessage);
            formatMessage.setFormat(targetMessageFormat, true);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            runner.remove();
            return formatMessage.getMessageText();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Read a message from the start of a node's receptacle queue.
     * @param nodeName the node to be readfrom.
     * @returnthe read message as a String in StandardXML format.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getMessageText(String nodeName) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();

            ReadMessage readMessage = new ReadMessage();
            readMessage.setSourceNode(nodeName);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(readMessage);
            formatMessage.setFormat("StandardXML", false);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            // The runner returns the last task in the chain, so the read task is recovered through
            // getParent to get at the message it loaded.
            readMessage = (ReadMessage)formatMessage.getParent();
            runner.remove();

            Message message = readMessage.getMessage();
            // A null message means nothing was read. The caller then gets three nulls, so it can
            // test element 0 without a separate flag. Otherwise the elements are the formatted
            // text, the message name and the format actually used.
            if (message == null) {
                return new String[] {null, null, null};
            }

            return new String[] {
                formatMessage.getMessageText(),
                readMessage.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Read a message from a node's receptacle queue.
     * @param nodeName the node to be readfrom.
     * @param key the message key (not passed on to the read task).
     * @returnthe read message as a String in StandardXML format.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
     public String[] getMessageText(String nodeName, String key) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessageWithKey = new ReadMessageWithKey();
            readMessageWithKey.setSourceNode(nodeName);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(readMessageWithKey);
            formatMessage.setFormat("StandardXML", false);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            readMessageWithKey = (ReadMessageWithKey)formatMessage.getParent();
            runner.remove();

            Message message = readMessageWithKey.getMessage();
            if (message == null) {
                return new String[] {null, null, null};
            }

            return new String[] {
                formatMessage.getMessageText(),
                readMessageWithKey.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Read a message from a node's receptacle queue and return it in the specified format.
     * @param nodeName the node to be readfrom.
     * @param formatName the name of the format.
     * @returnthe read message as a String in the specified format.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getMessageTextInFormat(String nodeName, String formatName) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessage readMessage = new ReadMessage();
            readMessage.setSourceNode(nodeName);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(readMessage);
            formatMessage.setFormat(formatName, true);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            readMessage = (ReadMessage)formatMessage.getParent();
            runner.remove();

            Message message = readMessage.getMessage();
            if (message == null) {
                return new String[] {null, null, null};
            }

            return new String[] {
                formatMessage.getMessageText(),
                readMessage.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Read a message with a specified key from a node's receptacle queue.
     * and return it in the specified format.
     * @param nodeName the node to be readfrom.
     * @param formatName the name of the format.
     * @param key the message key.
     * @returnthe read message as a String in the specified format.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getMessageTextInFormat(String nodeName, String formatName, String key)
        throws MeridianException
    {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessageWithKey = new ReadMessageWithKey();
            readMessageWithKey.setSourceNode(nodeName);
            readMessageWithKey.setMessageKey(key);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(readMessageWithKey);
            formatMessage.setFormat(formatName, true);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            readMessageWithKey = (ReadMessageWithKey)formatMessage.getParent();
            runner.remove();

            Message message = readMessageWithKey.getMessage();
            // An empty read returns three nulls instead of failing on getMessageName below.
            if (message == null) {
                return new String[] {null, null, null};
            }

            return new String[] {
                formatMessage.getMessageText(),
                readMessageWithKey.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Get an unpopulated message from a node receptacle queue using the unqualified message name.
     * @param nodeName the name of the node to obtain the message from.
     * @param messageName the message name without namespace.
     * @return an unpopulated Message in StandardXML format.
     * @throws MeridianException if a problem occurs.
     */
    public String getUnpopulatedMessageText(String nodeName, String messageName)
        throws MeridianException
    {

        // The empty message is rendered as StandardXML, using the node to find the transformer
        // settings.
        Message msg = getUnpopulatedMessage(nodeName, messageName);
        return formatMessage(nodeName, msg, "StandardXML");

    }

    /**
     * Get a message without removing it.
     * @param nodeName the node the message belongs to.
     * @param key the key of the message.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a general problem occurs.
     */
    public String[] browseMessageText(String nodeName, String key) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            BrowseMessage browseMessage = new BrowseMessage();
            browseMessage.setSourceNode(nodeName);
            browseMessage.setMessageKey(key);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(browseMessage);
            formatMessage.setFormat("StandardXML", false);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            browseMessage = (BrowseMessage)formatMessage.getParent();
            runner.remove();
    
            // There is no null check on the browsed message here, unlike the read variants, so an
            // empty browse fails on getMessageName.
            return new String[] {
                formatMessage.getMessageText(),
                browseMessage.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Transmit a message which already exists in a node's receptacle queue.
     * @param nodeName the node the message is in.
     * @param key the message key.
     * @throws MeridianException if a problem occurs.
     */
    public void transmitMessage(String nodeName, String key)
        throws MeridianException
    {

        try {
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessageWithKey = new ReadMessageWithKey();
            readMessageWithKey.setSourceNode(nodeName);
            readMessageWithKey.setMessageKey(key);
            TransmitMessage transmitMessage = new TransmitMessage();
            transmitMessage.setSourceNode(nodeName);
            // No message is set on the transmit task, so it sends the message loaded by the parent
            // keyed read.
            transmitMessage.setParent(readMessageWithKey);
            runner.runTasks(transmitMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Get a message without removing it.
     * @param nodeName the node the message belongs to.
     * @param key the key of the message.
     * @param formatName the name of the format for the returned messages.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a general problem occurs.
     */
    public String[] browseMessageTextInFormat(String nodeName, String key, String formatName)
        throws MeridianException
    {

        try {
            TaskRunner runner = getTaskRunnerBean();
            BrowseMessage browseMessage = new BrowseMessage();
            browseMessage.setSourceNode(nodeName);
            browseMessage.setMessageKey(key);
            FormatMessage formatMessage = new FormatMessage();
            formatMessage.setParent(browseMessage);
            formatMessage.setFormat(formatName, true);
            formatMessage = (FormatMessage)runner.runTasks(formatMessage);
            browseMessage = (BrowseMessage)formatMessage.getParent();
            runner.remove();
    
            return new String[] {
                formatMessage.getMessageText(),
                browseMessage.getMessage().getMessageName(),
                formatMessage.getActualFormat()};
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }


    /**
     * Transmit a replacement for a message in a node's receptacle queue, where
     * the replacement is provided in the form of a String.
     * @param nodeName the node the message is in.
     * @param key the message key.
     * @param messageText the replacement message text.
     * @param messageName the full message name of the replacement message.
     * @param messageFormat the format of the replacement message text.
     * @throws MeridianException if a problem occurs.
     */
    public void transmitMessageTextWithUpdate(
        String nodeName, String key, String messageText, String messageName, String messageFormat
    ) throws MeridianException {

        // The key argument is not used. The message to replace is found by the key of the parsed
        // message, so messageText must carry that key.
        Message message = parseMessage(nodeName, messageText, messageName, messageFormat);
        transmitMessageWithUpdate(nodeName, message);

    }

    /**
     * Delete a message.
     * @param nodeName the node holding the message.
     * @param key the key of the message.
     * @exception MeridianException if a problem occurs.
     */

    public void deleteMessage(String nodeName, String key) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            DeleteMessage deleteMessage = new DeleteMessage();
            deleteMessage.setNode(nodeName);
            deleteMessage.setMessageKey(key);
            runner.runTasks(deleteMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }


     /**
     * Get an array of message names for a system.
     * @param systemName the name of the system.
     * @return an array of message names.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getMessageNames(String systemName) throws MeridianException {
        try {
            repCache = RepositoryCache.getInstance();
            // Message names are looked up by this facade's package name together with the given
            // system, so the namespace's package part must be set.
            return (String[]) repCache.getMessageNames(namespace.getPackageName(), systemName).toArray(new String[0]);
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message names on system " + systemName + ":" + e.getMessage());
            throw e;
        }
    }

    /**
     * Get an array of message names for a system whose meta data matches the given value.
     * @param systemName the name of the system.
     * @return an array of message names.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getMessageNames(String systemName, String metaDataName, String metaDataValue) throws MeridianException {
        try {
            repCache = RepositoryCache.getInstance();
            List messageNames = repCache.getMessageNames(namespace.getPackageName(), systemName);
            // The names are copied so that the iterator removals below change only this local list
            // and leave the list returned by the cache untouched.
            messageNames = new ArrayList(messageNames);

            Iterator i = messageNames.iterator();
            
            while (i.hasNext()) {
                String messageName = (String) i.next();
                Message message = repCache.getMessageDefinition(systemName, messageName);
                // A name is dropped when its definition is missing, when it lacks the meta data,
                // when its value differs, ignoring case, or when reading the meta data throws.
                // Only names that match survive.
                if (message == null) {
                    logger.warn("Warning: could not retrieve message definition for systemName='"
                        + systemName + "', messageName='" + messageName + "'");
                    i.remove();
                } else {

                    try {

                        if (!message.containsMetaData(metaDataName)) {
                            i.remove();
                        } else {
                            // A null metaDataValue never matches here, because
                            // equalsIgnoreCase(null) is false, so every name would be removed.
                            if (!message.getMetaData(metaDataName).equalsIgnoreCase(metaDataValue)) {
                                i.remove();
                            }
                        }

                    } catch (MetaDataException mde) {
                        i.remove();
                    }

                }
            }

            return (String[]) messageNames.toArray(new String[0]);

        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message names on system " + systemName + ":" + e.getMessage());
            throw e;
        }
    }

    /**
     * Get the definition of a message.
     * @param nodeName the name of the node to obtain the definition from.
     * @param messageName the unqualified message name.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public String getMessageDefinition(String nodeName, String messageName) throws MeridianException {

        try {
            repCache = RepositoryCache.getInstance();
            // The node is first turned into its system name, because definitions are held per
            // system and not per node.
            String systemName = getNodeSystemName(nodeName);
            MessageImpl msg = repCache.getMessageDefinition(systemName, messageName);
            return formatMessage(nodeName, msg, "StandardXML");
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get message definition on node " + nodeName + ":" + e.getMessage());
            throw e;
        }

    }

    /**
     * Get a List of names of the nodes in the integration flow this object is bound to.
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public List getNodeNames() throws SecurityException, MeridianException {

        try {
            repCache = RepositoryCache.getInstance();
            return repCache.getNodeNames(namespace.getIntegrationFlowName());

        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get node names from the repository:" + e.getMessage());
            throw e;
        }

    }

    /**
     * Get a list of system names.
     * @return a list/array of system names.
     * @exception MeridianException if a problem occurs.
     */
    public String[] getSystemNames() throws MeridianException {
        try {
            // The array is sized to the number of nodes but filled only with distinct system
            // names, in first-seen order, so any trailing slots stay null. For example, nodes A, B
            // and C on systems S1, S1 and S2 give {"S1", "S2", null}. Callers must stop at the
            // first null rather than rely on the array length. The tempList lookup is a linear
            // scan, so the cost grows with the square of the node count.
            repCache = RepositoryCache.getInstance();
            List nodes = repCache.getNodeNames(namespace.getIntegrationFlowName());
            String[] strArr = new String[nodes.size()];
            List tempList = new ArrayList();
            int j = 0;
            for (int i = 0; i < nodes.size(); i++) {
                String sysName = getNodeSystemName((String) nodes.get(i));
                if (!tempList.contains(sysName)) {
                    tempList.add(sysName);
                    strArr[j] = sysName;
                    j++;
                }
            }
            return strArr;
        } catch (MeridianException e) {
            logger.error("Unable to get system names from repository:" + e.getMessage());
            throw e;
        }

    }
    
    /**
     * Get a the system name of a node.
     * @param nodeName the name of the node.
     * @return the system name.
     * @exception MeridianException if a problem occurs.
     */
    public String getNodeSystemName(String nodeName) throws MeridianException {

        try {
            repCache = RepositoryCache.getInstance();
            // The node's own namespace from the registry is used rather than this facade's
            // namespace. Failures are logged only at debug level before being rethrown.
            return repCache.getNodeConfig(getNamespaceBean(nodeName), nodeName).getSystem();

        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException mce) {
            logger.debug( mce.getMessage() );
            throw mce;
        }
    }

    /**
     * Run a stored procedure.
     * @param procedureName the name of the procedure.
     * @param genericParams the generic parameters for the stored procedure.
     * @param procedureParams the parameters for the stored procedure.
     * @param runAsOneTransaction if true then all the parameters are used in one call to the
     * stored procedure, otherwise the stored procedure is called once for each parameter.
     * @return the return values of the stored procedure or procedures.
     * @throws MeridianException if a problem occurs.
     */
    public String[] runStoredProcedure(
        String procedureName, String genericParams, String[] procedureParams, boolean runAsOneTransaction
    ) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            // The result array has one slot per parameter. An empty parameter array gives an empty
            // result when the parameters are run one by one.
            String[] resultArray = new String[procedureParams.length];
            String[] singleTaskArray = new String[1];
            String[] singleResultArray = new String[1];
            StoredProcedure storedProcedure = repCache.getStoredProcedure(procedureName);
            RunStoredProcedure runStoredProcedure = new RunStoredProcedure();
            // The task is handed this facade so that it can call back into it while running.
            runStoredProcedure.setTaskFacade(this);
            runStoredProcedure.setStoredProcedure(storedProcedure);
            runStoredProcedure.setGenericParams(genericParams);

            if (!runAsOneTransaction) {
                // When the parameters are not run as one transaction, the stored procedure runs
                // once per parameter. The same one-element array and the same task are reused on
                // every pass, and only the first return value of each run is kept. For example,
                // three parameters give three runs and a three-element result in the same order. A
                // null procedureParams fails at the array allocation above, before anything runs.
                for (int i = 0; i < procedureParams.length; i++) {
                    singleTaskArray[0] = procedureParams[i];
                    runStoredProcedure.setStoredProcedureParams(singleTaskArray);
                    runStoredProcedure = (RunStoredProcedure)runner.runTasks(runStoredProcedure);
                    singleResultArray = runStoredProcedure.getStoredProcedureReturnValues();
                    resultArray[i] = singleResultArray[0];
                }
            } else {
                // Here the whole parameter array goes to a single run. The returned array replaces
                // the pre-sized one, so its length is whatever the task reports and need not match
                // procedureParams.length. The cast result is never used.
                runStoredProcedure.setStoredProcedureParams(procedureParams);
                ChainedTask chainedTask = (ChainedTask)runStoredProcedure;
                runner.runTasks(runStoredProcedure);
                resultArray = runStoredProcedure.getStoredProcedureReturnValues();
            }
            runner.remove();

            return resultArray;
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to run stored procedure " + procedureName + ":" + e.getMessage());
            throw e;
        }

    }

    
    /**
     * Put a message onto the Error node due to an error in processing.
     * @param msg the msg to send to the error node
     * @param reason error description (currently unused)
     * @exception SecurityException if a security error occurs.
     * @exception MeridianException if a problem occurs.
     */
    public void sendMessageToErrorNode(Message msg, String reason) throws MeridianException {

        try {
            TaskRunner runner = getTaskRunnerBean();
            PutMessage putMessage = new PutMessage();
            // The destination node is always the one named "Error". The reason argument is not
            // used.
            putMessage.setDestinationNode("Error");
            putMessage.setMessage(msg);
            runner.runTasks(putMessage);
            runner.remove();
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    public Message putAndTransmit(String nodeName, Message messageToPutAndTransmit ) throws MeridianException {

        // This method reports null arguments as UsageException, a checked failure, whereas
        // putMessage and updateMessage throw NullPointerException.
        if(nodeName   == null){throw new UsageException("null nodeName");}
        if(messageToPutAndTransmit   == null){throw new UsageException("null messageToPutAndTransmit");}

        try{
            TaskRunner runner = getTaskRunnerBean();
            PutAndTransmit putAndTransmit = new PutAndTransmit();
            putAndTransmit.setMessageToSend(messageToPutAndTransmit);
            putAndTransmit.setDestinationNode(nodeName);
            runner.runTasks(putAndTransmit);
            // The sent message is read from the task before the runner is removed.
            Message sent = putAndTransmit.getMessageSent();

            runner.remove();
            return sent;
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }
    }

    // Generic action control methods -------------------------------------------------------------

    /**
     * Check whether the first component of a jndi name matches this repository's package name.
     * @param jndiname
     * @return true if the jndi name belongs to this repository.
     */
    private boolean isInMyRepository(String jndiname){
            boolean rc = false;
        try {
            this.repCache = RepositoryCache.getInstance();
        } catch (RepositoryCacheException e) {
            e.printStackTrace();
        }
        // The repository name is read even when getInstance failed above and the failure was only
        // printed. In that case the field may still hold an earlier value or null.
        String repName = repCache.getPackageName();

        // Only the first dot-separated part of the name is compared, and it must match exactly,
        // with case counting. For example, "Pkg.Flow.Node" is compared as "Pkg". An empty name or
        // a name made only of dots has no token, and nextToken throws NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(jndiname,".");
        String token = (String)tokenizer.nextToken();
        logger.debug(
            "isInMyRepository(), token ( which should be rep part of jndi name )  is "+
            token+" and rep name is "+repName
        );

        if(token.equals(repName)){rc = true;}
        return rc ;
    }


    /**
     * Perform an action on a message.
     * @param nodeName the name of the node the message is in.
     * @param action the action to perform (see constants in {@link com.oblatro.meridian.userapi.Message}).
     * @param messageKey the key of the message to perform the action on.
     * @param actionParameter the parameter for the action.
     * @return "OK" if the action was successful, otherwise an error description or stack trace.
     */
    public Object performActionOnMessage(
        String nodeName, String messageKey, String action, String actionParameter
    ) throws MeridianException {
        // With no custom action and no user, this form delegates with nulls; the action parameter
        // is passed through as given.
        return performActionOnMessage(nodeName, messageKey, action, actionParameter, null);
    }

    /**
     * Perform an action on a message.
     * @param nodeName the name of the node the message is in.
     * @param action the action to perform (see constants in {@link com.oblatro.meridian.userapi.Message}).
     * @param messageKey the key of the message to perform the action on.
     * @param actionParameter the parameter for the action.
     * @param customAction the custom action to perform.
     * @return "OK" if the action was successful, otherwise an error description or stack trace.
     */
    public Object performActionOnMessage(
        String nodeName, String messageKey, String action, String actionParameter, String customAction
    ) throws MeridianException {
        // With no user, the read task runs without a username.
        return performActionOnMessage(nodeName, messageKey, action, actionParameter, customAction, null);
    }

    /**
     * Perform an action on a message providing details of the authenticated user.
     * @param nodeName the name of the node the message is in.
     * @param action the action to perform (see constants in {@link com.oblatro.meridian.userapi.Message}).
     * @param messageKey the key of the message to perform the action on.
     * @param user details of the user if authenticated or null otherwise.
     * @param actionParameter the parameter for the action.
     * @param customAction the custom action to perform.
     * @return "OK" if the action was successful, otherwise an error description or stack trace.
     */
    public Object performActionOnMessage(
        String nodeName, String messageKey, String action, String actionParameter, String customAction, User user
    ) throws MeridianException {

        Object result = null;
        try {
            // The action is carried out as a chain of three tasks. The keyed read fetches the
            // message, the action is set on it, and then it is transmitted from the same node.
            // Only the last task is handed to the runner; it is linked back to the others through
            // setParent.
            TaskRunner runner = getTaskRunnerBean();
            ReadMessageWithKey readMessage = new ReadMessageWithKey();
            // The username goes only to the read task. With a null user the read runs without one.
            if (user != null) {
                readMessage.setUsername(user.getUsername());
            }
            readMessage.setSourceNode(nodeName);
            readMessage.setMessageKey(messageKey);

            SetActionOnMessage setActionOnMessage = new SetActionOnMessage();
            setActionOnMessage.setParent(readMessage);
            setActionOnMessage.setAction(action);
            if (customAction != null) {
                setActionOnMessage.setCustomAction(customAction);
            }
            if (actionParameter != null) {
                setActionOnMessage.setActionParameter(actionParameter);
            }

            TransmitMessage transmitMessage = new TransmitMessage();
            transmitMessage.setSourceNode(nodeName);
            transmitMessage.setParent(setActionOnMessage);
            runner.runTasks(transmitMessage);
            runner.remove();
            result = "OK";

        } catch (MessageNotFoundException e) {

            String errorMessage =
                "Message with key " + messageKey
                + " was not found on node " + nodeName
                + " and is therefore "
                + "no longer available for action " + action
                + " from this node.";

            logger.error("MessageNotFoundException caught: " + errorMessage);
            result = errorMessage;
        } catch (MeridianException e) {
            result = MeridianException.getStackTraceString(e);
        }

        return result;
    }

    /**
     * Perform an action on a list of messages.
     * @param nodeNames a list of node names.
     * @param messageKeys a list of message keys.
     * @param action the action to perform (see constants in {@link com.oblatro.meridian.userapi.Message}).
     * @param user details of the user if authenticated or null otherwise.
     * @return a list of results, one for each message, where "OK" represents a successful
     * completion, otherwise an error description or stack trace.
     */
    public List performAction(List nodeNames, List messageKeys, String action, User user)
        throws MeridianException
    {

        List results = new ArrayList();

        Iterator nodeNameIter = nodeNames.iterator();
        Iterator messageKeyIter = messageKeys.iterator();
        // The two lists are walked in step, and the loop stops at the end of the shorter one.
        // Extra names or keys are ignored, and each pair yields exactly one result entry in input
        // order.
        while (nodeNameIter.hasNext() && messageKeyIter.hasNext()) {
            String nodeName = (String)nodeNameIter.next();
            String messageKey = (String)messageKeyIter.next();
            // A failure for one message does not stop the loop, because that method returns errors
            // as strings rather than throwing them.
            results.add(performActionOnMessage(nodeName, messageKey, action, null, null, user));
        }

        return results;

    }

    //monitoring methods--------------------------------------------------------------------------


    /**
     * Get the explorer node configs for all of the nodes in the integration flow.
     * @return a List of {@link com.oblatro.meridian.runtime.node.ExplorerNodeConfig} node configs.
     * @throws MeridianException if a problem occurs.
     */
    public List getExplorerNodeConfigsForRepository() throws MeridianException {

        try {

            // The cache is fetched again here and stored in the field, so later calls in this
            // object share that reference.
            repCache = RepositoryCache.getInstance();
            // One explorer config is added per node name, in the cache's order. Any lookup failure
            // aborts the whole list.
            List nodeNames = repCache.getNodeNames(namespace.getIntegrationFlowName());
            List nodeConfigs = new ArrayList();
            Iterator iter = nodeNames.iterator();
            while (iter.hasNext()) {
                ExplorerNodeConfig explorerNodeConfig = repCache.getExplorerNodeConfig(
                    (String)iter.next()
                );
                nodeConfigs.add(explorerNodeConfig);
            }

            return nodeConfigs;
        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        } catch (MeridianException e) {
            logger.error("Unable to get node configs for repository:" + e.getMessage());
            throw e;
        }

    }


    /**
     * Get the depth of the queue for all nodes in the integration flow.
     * @param repID the ID of the repository (unused).
     * @return the depths of the queues.
     * @throws MeridianException if a problem occurs.
     */
    public Collection getNodeDepthsForRepository(RepositoryInstanceID repID) throws MeridianException {

        try {
            repCache = RepositoryCache.getInstance();
            List nodeNameList = repCache.getNodeNames(namespace.getIntegrationFlowName());

            //call our task facade tasks to get the data
            TaskRunner runner = getTaskRunnerBean();

            // The depths are taken for the node names of this facade's flow, so repID plays no
            // part in the result.
            GetDepths getDepths = new GetDepths();
            getDepths.setNodeNames(namespace.getIntegrationFlowName(),nodeNameList);

            getDepths = (GetDepths)runner.runTasks(getDepths);
            runner.remove();

            return getDepths.getDepths();

        } catch (SecurityException e) {
            String username = "Unimplemented - implement this";
            logger.error("Unable to authorise user " + username, e);
            throw new FatalSecurityException("Unable to authorise user " + username, e);
        }

    }

    /**
     * Return a map containing the names of the WebSphere MQ connectors in the repository
     * along with a list of the names of the queues belonging to each connector.
     */
    public Map getMQConnectorInfo() throws MeridianException {

        logger.debug("getMQConnectorInfo() getting connector names...");

        repCache = RepositoryCache.getInstance();
        Map mqInfo = new HashMap();
        List connectorNames = repCache.getConnectorNames();

        logger.debug("Connector names: " + Codec.structuredListToString("Connectors", connectorNames));

        Iterator iter = connectorNames.iterator();
        while (iter.hasNext()) {
            // see if connector is a WebSphere MQ connector
            String name = (String)iter.next();
            ConnectorInfo info = repCache.getConnectorInfo(name);
            logger.debug("connector name = '" + info.getName() + "' type = '" + info.getConnectorType() + "'");
            // Connectors are matched by type name ignoring case. For every WebSphereMQ connector,
            // each of its property set names is treated as a queue name.
            if (info.getConnectorType().equalsIgnoreCase("WebSphereMQ")) {

                logger.debug("This is a WebsphereMQ connector");

                // Create a list of queues used by the connector
                String queueNames = "";
                Collection propSets = info.getPropertySets();
                Iterator propSetsIter = propSets.iterator();
                while (propSetsIter.hasNext()) {
                     PropertySet propSet = (PropertySet)propSetsIter.next();
                     String queueName = propSet.getName();
                     logger.debug("Adding queue " + queueName + " to list");
                     // Each queue name is followed by a comma, and the last comma is removed
                     // below. For example, queues Q1 and Q2 build "Q1,Q2," and then become
                     // "Q1,Q2". With no property sets the string stays empty, and the substring
                     // step is skipped because it would be out of range.
                     queueNames = queueNames + queueName + ",";
                }
                logger.debug("Queue list = " + queueNames);
                // The length check leaves an empty string alone when a connector has no property
                // sets, since removing a character from "" would throw.
                if (queueNames.length() > 0) {
                    // strip the trailing separator
                    queueNames = queueNames.substring(0, queueNames.length()-1);
                }
                logger.debug("Connector " + info.getName() + " has queues " + queueNames);
                // The list is rebuilt from the joined string, so a queue name that itself contains
                // a comma would come back split into more than one entry.
                List queueList = StringUtils.parseToList(queueNames, ",");
                // Connectors that share a name overwrite one another in the map, and only the last
                // one is kept.
                mqInfo.put(info.getName(), queueList);
            }

        }

        return mqInfo;
    }

    /**
     * Return a map containing the node names and the receptical class names for those nodes.
     */
    public Map getNodeReceptacleInfo() throws MeridianException {

        logger.debug("getNodeReceptacleInfo() getting node names...");

        repCache = RepositoryCache.getInstance();
        List nodeNames = repCache.getNodeNames(namespace.getIntegrationFlowName());
        Map nodeReceptacleInfo = new HashMap();

        logger.debug("IntegrationFacadeImpl names: " + Codec.structuredListToString("Nodes", nodeNames));

        Iterator iter = nodeNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();

            // Every node is looked up in this facade's own namespace.
            NodeConfig nodeConfig = repCache.getNodeConfig(namespace, name);
            ReceptacleProperties props = nodeConfig.getReceptacleProperties();
            String className = props.getReceptacleClassname();
            String systemName = nodeConfig.getSystem();
            logger.debug(
                "system = " + systemName + ", node name = " + name + ", receptacle class = " + className
            );
            nodeReceptacleInfo.put(name, className);
        }

        return nodeReceptacleInfo;
    }

    /**
     * Return a list of message format names.
     * @return a list of strings representing message format names.
     * @throws MeridianException if a problem occurs.
     */
    public List getMessageFormats() throws MeridianException {

        logger.debug("getMessageFormats() getting mesasge format names...");

        repCache = RepositoryCache.getInstance();
        List formatNames = repCache.getFormatNames(namespace.getIntegrationFlowName());

        return formatNames;
    }


    /**
     * Return the class name of the receptacle used by the specified node.
     * @param nodeName the name of the node.
     * @exception MeridianException if a problem occurs.
     * @return the class name of the receptacle used by the specified node, or null
     * if the node does not have receptacle properties.
     */
    public String getNodeReceptacleClassName(String nodeName) throws MeridianException {

        logger.debug("getNodeReceptacleClassName(): about to get receptacle class for node: " + nodeName);
        repCache = RepositoryCache.getInstance();

        String receptacleClassName = null;
        NodeConfig nodeConfig = repCache.getNodeConfig(namespace, nodeName);

        // A node without receptacle properties yields null here rather than an exception.
        ReceptacleProperties receptacleProps = nodeConfig.getReceptacleProperties();
        if (receptacleProps != null) {
            receptacleClassName = receptacleProps.getReceptacleClassname();
        }

        return receptacleClassName;

    }

    /**
     * Return the logging levels for the current loggers.
     * @return the logging levels for each of the loggers plus the logging levels for the appender.
     */
    public Map getLoggingLevels() {
        List appenders = new ArrayList();
        List loggers = new ArrayList();
        List namesToFilterOut = new ArrayList();

        Enumeration appenderEnum = LogManager.getRootLogger().getAllAppenders();
        while (appenderEnum.hasMoreElements()) {

            Appender appender = (Appender)appenderEnum.nextElement();
            Map appMap = new HashMap();
            appMap.put("name", appender.getName());
            appMap.put("type", Text.getLastComponent(appender.getClass().getName()));
            if (appender instanceof AppenderSkeleton) {
                // Only AppenderSkeleton subclasses expose a threshold. A threshold that is not set
                // is shown as the text "(null)".
                Priority priority = ((AppenderSkeleton) appender).getThreshold();
                appMap.put("threshold", (priority == null ? "(null)" : priority.toString()));
            }
            appenders.add(appMap);
        }

        Enumeration loggerEnum = LogManager.getCurrentLoggers();
        while (loggerEnum.hasMoreElements()) {
            Logger tmpLogger = (Logger)loggerEnum.nextElement();

                Map loggerMap = new HashMap();
                loggerMap.put("name", tmpLogger.getName());
                loggerMap.put("effectiveLevel", tmpLogger.getEffectiveLevel().toString());
                // An empty string means the logger has no level of its own and inherits the
                // effective level shown above.
                loggerMap.put("level", (tmpLogger.getLevel() == null ? "" : tmpLogger.getLevel().toString()));
                loggerMap.put("additive", String.valueOf(tmpLogger.getAdditivity()));
                loggerMap.put("parent", (tmpLogger.getParent() == null ? "" : tmpLogger.getParent().getName()));
                Enumeration loggerAppenders = tmpLogger.getAllAppenders();
                String appString = "";
                while (loggerAppenders.hasMoreElements()) {
                    // A comma is written before each appender name, so the result begins with a
                    // separator: appenders A and B give ",A,B". A logger with no appenders gives
                    // "".
                    appString = appString + "," + ((Appender)loggerAppenders.nextElement()).getName();
                }
                loggerMap.put("appenders", appString);
                loggers.add(loggerMap);
        }

        // Loggers are sorted by name so the listing is stable. The order in which log4j enumerates
        // them is not fixed.
        Codec.sortStructuredList(loggers, "name");

        Map result = new HashMap();
        result.put("appenders", appenders);
        result.put("loggers", loggers);
        return result;
    }


    /**
     * Set the logging level for a named logger.
     * @param loggerName the name of the logger.
     * @param level the logging level.
     * @throws IllegalArgumentException if the logger name is unknown.
     */
    public void setLoggingLevel(String loggerName, String level) {

        Logger logger = null;

        // The name "root" selects the root logger. Any other name goes through getLogger, which in
        // log4j creates a logger if none exists, so the null check below does not trigger for a
        // non-null name.
        if (loggerName.equals("root")) {
            logger = Logger.getRootLogger();
        } else {
            logger = Logger.getLogger(loggerName);
        }

        // This branch is reached only if getLogger returns null. With log4j that does not happen
        // for a non-null name, and a null loggerName fails earlier at equals.
        if (logger == null) {
            throw new IllegalArgumentException("Unknown logger '" + loggerName + "'");
        }

        // In log4j, Level.toLevel returns DEBUG for text it does not recognise, so a misspelt
        // level becomes DEBUG rather than an error.
        logger.setLevel(Level.toLevel(level));

    }

    /**
     * Get the log events. Currently always returns an empty list.
     * @return an empty list.
     */
    public List getLogEvents() {
        // A new empty list is returned on every call, so callers may change it freely.
        List newEvents = new ArrayList();

        return newEvents;
    }
    
    /**
     * Clear the log events. Currently does nothing.
     */
    public void clearLogEvents() {
    }

    public Message validateMessage(Message toBeValidated, String nodeName) throws MeridianException {
        // Validation is delegated to the custom bridge together with the node's configuration.
        // With no bridge configured the result is null, not the original message.
        if(myCustomisedBehaviour != null){
            try {
                repCache = RepositoryCache.getInstance();
                NodeConfig nodeConfig = repCache.getNodeConfig(namespace, nodeName);
                return myCustomisedBehaviour.validateMessage(toBeValidated, nodeConfig);
            } catch (SecurityException e) {
                String username = "Unimplemented - implement this";
                logger.error("Unable to authorise user " + username, e);
                throw new FatalSecurityException("Unable to authorise user " + username, e);
            }
        }else{
            return null;
        }
    }

    /**
     * You get a null.That should be all you need to know about this method.
     * @return null.
     * @deprecated
     */
    @Deprecated public String getRepositoryName(){
        // This always returns null.
        return null;
    }


}
