package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Operations on nodes and messages within one repository namespace. Implementations are expected
 * to be bound to a namespace through setNamespace or setup before any node or message call.
 */
public interface TaskFacade {

    void init();
    
    /**
     * Only stores the namespace. setup, which can throw RepositoryCacheException, is the variant
     * the session bean uses before delegating.
     */
    void setNamespace(NamespaceBean namespace);
    
    /**
     * Binds the facade to the given namespace and prepares it. The session bean calls this on each
     * fetch, before any other method.
     */
    void setup(NamespaceBean namespace) throws RepositoryCacheException;
    
    ManagedService getManagedService();
    
    void transmitNewMessageText(String nodeName, String message,
            String messageName, String messageFormat)
            throws MeridianException;
    
    void transmitNewMessage(String nodeName, Message m) throws MeridianException;

    /**
     * Declared with plain Exception, unlike the other methods. Callers such as the session bean
     * pass it through unchanged.
     */
    String[] getNodeNamesArray() throws Exception;
    
    Message putMessage(String nodeName, Message message) throws MeridianException;

    void putMessageText(String nodeName, String message, String messageName, String messageFormat) throws MeridianException;

    void testChainedTask(String nodeName, String message, String messageName, String messageFormat)
            throws TransactionalException, MeridianException;
    
    @Deprecated
    void remove();

    String[] getOutputMessageNames(String nodeName) throws MeridianException;

    /**
     * Maps an existing source (internal) message to a new target internal message
     * using the map definition in the target message node.
     * 
     * @param namespace
     *            The namespace to use.
     * @param message
     *            The source message.
     * @param targetMessageNodeName
     *            The name of the node which the target message is to be placed on.
     * @param targetMessageName
     *            The name of the type of the target message (must be the same
     *            type as the map to be used for the mapping).
     * @param targetMessageFormat
     *            The message format of the target message (must match the format
     *            which the map to be used for the mapping translates messages
     *            into.)
     * @throws MeridianException
     */

    Message mapMessage(NamespaceBean namespace, Message message, String targetMessageNodeName,
            String targetMessageName, String targetMessageFormat)
            throws MeridianException;
    
    /**
     * Gets the message at the top of a node.
     * 
     * @param nodeName
     *            The name of a node in the configuration.
     * @return The internal message instance.
     * @throws MeridianException
     *             When a message could not be got from the node for an system exception
     */

    Message getMessage(String nodeName) throws MeridianException;

    /**
     * Gets the message with details matching the message text.
     * 
     * @param nodeName
     *            The name of a node in the configuration.
     * @param messageText
     *            The text of the message to be got off the node.
     * @return The internal message instance.
     * @throws MeridianException
     *             When a system exception occurs.
     */

    Message getMessage(String nodeName, String messageText) throws MeridianException;

    /**
     * Browses the message with the given key on a node.
     * 
     * @param nodeName
     *            The name of a node in the configuration.
     * @param key
     *            The key of the message to browse.
     * @return The internal message instance.
     * @throws MeridianException
     *             When a message could not be browsed from the node for an system exception
     */

    Message browseMessage(String nodeName, String key) throws MeridianException;

    /**
     * Browse the contents of a node. The method returns a list of Message objects,
     * representing messages on the node. Each Message object has not been populated
     * from the message table in the database. Partial browsing of the node from 
     * startIndex to startIndex + maxRecords is supported.
     * @param startIndex - the start index for partial fetch, 0 for full fetch.
     * @param maxRecords - the maximum number of records to retrieve 0 for full fetch.
     * @return a list of Messages in sequence index order.
     * 
     * @throws MeridianException
     */
    
    List browseContents(String nodeName, int startIndex, int maxRecords) throws MeridianException;

    /**
     * Browse the contents of a node. The method returns a list of Message objects,
     * representing messages on the node. Each Message object has been populated
     * from the message table in the database. Partial browsing of the node from 
     * startIndex to startIndex + maxRecords is supported.
     * @param startIndex - the start index for partial fetch, 0 for full fetch.
     * @param maxRecords - the maximum number of records to retrieve 0 for full fetch.
     * @return a list of populated messages in sequence index order.
     * 
     * @throws MeridianException
     */
    
    List browseMessages(String nodeName, int startIndex, int maxRecords) throws MeridianException;
    
    
       
    /**
     * Update the message with the specified details.
     * 
     * @param nodeName
     *            The name of a node in the configuration.
     * @param key
     *            The sequence number of the message to get off the node.
     * @param message
     *            The message into which the position of the message to update
     *            is set.
     * @throws MeridianException
     *             If an attempt is made to update the message and this falls
     *             over.
     */
    void updateMessage(String nodeName, String key, Message message)
            throws MeridianException;

    /**
     * Gets an empty message for the specified type that has no fields set.
     * 
     * @param nodeName
     *            The node to get the message from
     * @param messageName
     *            The message name to get
     * @return The message with blank fields or null
     * @throws MeridianException
     */
    Message getUnpopulatedMessageSlashDelim(String nodeName, String messageName)
            throws MeridianException;

    /**
     * Gets an empty message for the specified type that has no fields set.
     * 
     * @param nodeName
     *            The node to get the message from
     * @param messageName
     *            The message name to get
     * @return The message with blank fields or null
     * @throws MeridianException
     */
    Message getUnpopulatedMessage(String nodeName, String messageName)
            throws MeridianException;

    /**
     * Transmits a message to the source node. The message will be matched on the
     * file it came from. Only the file and the content of the file will be
     * updated.The final node for other messages is independent of the source node.
     * 
     * @param message
     *            The message to transmit
     * @param nodeName
     *            The node to transmit to
     * @throws NotFoundException
     *             If the message or node does not exist
     * @throws MeridianException
     *             If some other system exception occurs
     */
    void transmitMessageWithUpdate(String nodeName, Message message)
            throws MeridianException, NotFoundException;

    /**
     * Gets the properties for a container by its name. The properties object includes
     * the Map of properties that were used to expand the config containers. The
     * property <i>container.name</i> will contain the name of the container.
     * Other ( org.w3c.Node )s can be got from
     * <code>props.get(&quot;metadata&quot;)</code>.
     * 
     * @param containerName
     * 
     * @return The properties for the container or null
     * 
     * @throws MeridianException
     *             When an system exception occurs getting the properties
     * @throws UnsupportedOperationException
     *             When the server was not running in container mode
     */

    Properties getProperties(String containerName) throws MeridianException;
    
    /**
     * Gets the properties installed for a Meridian installation
     * 
     * @return The properties for the installation
     * 
     * @throws MeridianException
     *             When an system exception occurs getting the properties
     */

    Properties getMeridianInstallationProperties() throws MeridianException;  
    
    Properties getProperties() throws MeridianException;

    MessageTransformer getMessageTransformer(
                MessageTransformerProperties transformerProperties)
                throws MeridianException;

    String serialise(Message message,
            MessageTransformerProperties transProperties)
            throws MeridianException;

    Message deserialise(String serialisedMessage,
            MessageTransformerProperties transProperties)
            throws MeridianException;
    
    /**
     * Moves the message identified by key from one node to another node named in the same
     * namespace.
     */
    void moveMessage(String fromNodeName, String key,String toNodeName) throws MeridianException;
    
    /**
     * Returns the value of one metadata entry from the named node's configuration.
     */
    String getNodeMetaData(String nodeName, String metaDataName) throws MeridianException;
    
    /**
     * Parses the text as the named message on the source node and renders it in the target format.
     * The node and message name select the definition used to parse.
     */
    String reformatMessageText(String sourceMessage, String sourceMessageNodeName,
            String sourceMessageName, String sourceMessageFormat,
            String targetMessageFormat) throws MeridianException;

    /**
     * Text counterpart of mapMessage. The source is parsed with the source node, name and format,
     * then mapped with the target node's map into the target name and format.
     */
    String mapMessageText(String sourceMessage, String sourceMessageNodeName,
            String sourceMessageName, String sourceMessageFormat,
            String targetMessageNodeName, String targetMessageName,
            String targetMessageFormat) throws MeridianException;

    /**
     * Returns message texts from the node's top message. Overloads add a key to select one
     * message, or a format to render in.
     */
    String[] getMessageText(String nodeName) throws MeridianException;

    String[] getMessageText(String nodeName, String key) throws MeridianException;

    String[] getMessageTextInFormat(String nodeName, String formatName) throws MeridianException;

    String[] getMessageTextInFormat(String nodeName, String formatName, String key) throws MeridianException;

    String getUnpopulatedMessageText(String nodeName, String messageName) throws MeridianException;
    
    /**
     * Browse variants read the message with the given key, matching browseMessage, while the get
     * variants go through getMessage.
     */
    String[] browseMessageText(String nodeName, String key) throws MeridianException;

    void transmitMessage(String nodeName, String key) throws MeridianException;

    String[] browseMessageTextInFormat(String nodeName, String key, String formatName) throws MeridianException;

    /**
     * Text counterpart of transmitMessageWithUpdate for the message at key. NotFoundException
     * signals a missing node or message.
     */
    void transmitMessageTextWithUpdate(String nodeName, String key,
            String message, String messageName, String messageFormat)
            throws MeridianException, NotFoundException;

    void deleteMessage(String nodeName, String key) throws MeridianException;

    /**
     * Gets an array of all the message names that this system understands.
     * 
     * @return All the message names
     * @throws MeridianException
     */
    String[] getMessageNames(String familySystem) throws MeridianException; 
    
    /**
     * For the specified system, returns the names of all its messages that have 
     * changed a certain meta data.
     * 
     * @param systemName
     * @param metaDataName 
     * @param metaDataValue
     * @return The names of all messages that have changed the meta data
     *         <code>metaDataName</code> to the value <code>metaDataValue</code>.
     * 
     * @throws MeridianException
     */
    String[] getMessageNames(String systemName, String metaDataName, String metaDataValue)
        throws MeridianException;

    String getMessageDefinition(String nodeName, String messageName) throws MeridianException;
    
    /**
     * Gets the names of the nodes in the repository.
     * 
     * @return The node names
     */
    List getNodeNames() throws SecurityException, MeridianException; 

    /**
     * Returns an array that may hold duplicates. The session bean collapses them into a set.
     */
    String[] getSystemNames() throws MeridianException;
    String getNodeSystemName(String nodeName) throws MeridianException;

    String[] runStoredProcedure(String procedureName, String genericParams,
            String[] procedureParams, boolean runAsOneTransaction) throws MeridianException;

    void sendMessageToErrorNode(Message message, String nodeName) throws MeridianException;

    /**
     * Transmits the given message to the node in the standard way i.e.
     * the end node is determined from the configuration and not from the given node name. But the handlers
     * that are executed are those associated with the given node. 
     * 
     * @param message
     * @param nodeName
     * @return The message processed by the node's handlers
     * @throws MeridianException
     */
    Message putAndTransmit(String nodeName, Message message) throws MeridianException;

    /**
     * Overloads add a second action parameter and an operator. The shorter forms take no User.
     */
    Object performActionOnMessage(String nodeName, String key, String actionName, String actionParameter) throws MeridianException;

    Object performActionOnMessage(String nodeName, String key, String actionName, String actionParameter, String actionParameter2) throws MeridianException;

    Object performActionOnMessage(String nodeName, String key, String actionName, String actionParameter, String actionParameter2, User operator) throws MeridianException;
    
    /**
     * Bulk form of the action. nodeNames and keys are two lists, so an implementation would need
     * them to line up by position.
     */
    List performAction(List nodeNames, List keys, String actionName, User operator) throws MeridianException;
    
    List getExplorerNodeConfigsForRepository() throws MeridianException;

    Collection getNodeDepthsForRepository(RepositoryInstanceID rid) throws MeridianException;

    Map getMQConnectorInfo() throws MeridianException;

    Map getNodeReceptacleInfo() throws MeridianException;

    List getMessageFormats() throws MeridianException;

    String getNodeReceptacleClassName(String nodeName) throws MeridianException;

    Map getLoggingLevels();

    /**
     * Changes the logging level of the named pipeline. Neither this method nor getLoggingLevels
     * declares a checked exception.
     */
    void setLoggingLevel(final String pipelineName, final String level);

    List getLogEvents();

    void clearLogEvents();

    @Deprecated
    String getRepositoryName();

    /**
     * Turns text into a Message using the node, message name and format. Unlike most methods here,
     * it throws cache and parse exceptions rather than MeridianException.
     */
    Message parseMessage(String sourceMessageNodeName, String sourceMessageName, String sourceMessageFormat, String sourceMessageText) throws RepositoryCacheException, UnparsableMessageException;
}
