package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.mpm.framework.constant.impl.DataCacheType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBESwiftRefDataVersion;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDomainObjectBuilder;
import com.oblatro.meridian.userapi.swiftref.service.SWIFTRefService;
import com.oblatro.meridian.webservices.SEI.MeridianWS_SEI;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public interface RepositoryInstanceFacade extends RepositorySOAPService,
MeridianWS_SEI {
    
    /**
     * Declaration for running.
     */
    int RUNSTATE_RUNNING = 0;

    /**
     * Declaration for shutting down. It is used to prevent new connections from
     * successfully being established.
     */
    int RUNSTATE_STOPPING = 1;

    /**
     * Declaration for stopped. It is used to signify that the repository
     * instance has no external connections and it waiting to close is Enterprise bean
     * container.
     */
    int RUNSTATE_STOPPED = 2;

    /**
     * Used to set which integration flow is being used for a login process
     * 
     * @param integrationFlow
     *            the integration flow being used
     */
    void setIntegrationFlowName(String integrationFlow) throws RemoteException;
    
    /**
     * Gets the namespace information for this repository instance 
     */
    NamespaceBean getNamespace() throws RemoteException;

    /**
     * Returns the list of full node names in the system
     * 
     * @return collection of String node objects
     */
    List<String> getNodeNames() throws MeridianException;

    /**
     * Takes a Meridian Message and returns a different Meridian Message that is
     * in a different format - reformatting or mapping the message contents.
     * 
     * @param msg
     *            the original message consisting of 1 or more records in the
     *            specified format
     * @param inputMessageFormat
     *            the message format (Netsis).
     * @param outputMessageFormat
     *            The required message format to convert the message to, or null
     *            if the mapName is specified.
     * @param inputMessageMapName
     *            The name of the mapping to apply, or null if just transforming
     *            the message from one format into another - null for just
     *            reformatting.
     * @return the message in the new format
     * @throws MeridianException
     */
    Message mapMessage(Message msg, String inputMessageFormat,
            String outputMessageFormat, String inputMessageMapName)
            throws MeridianException, RemoteException;

    /**
     * Gets the first message on the given Node.
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @return the first message on the given Node or null if the node is empty
     * @throws MeridianException if a quick check for children fails
     */
    Message getMessage(String nodeFullName) throws MeridianException,
            RemoteException;

    /**
     * Gets the first message on the given Node.
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @return the first message on the given Node or null if the node is empty
     */
    Message getMessage(String nodeFullName, String user) throws MeridianException,
            RemoteException;

    /**
     * Puts the message on the given Node bearing in mind the number of records specified
     * as the message resubmit quantity threshold.
     * All records comprising the message are flagged for reprocessing 
     * (message resubmit).
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @param msg the message to reprocess - message resubmit
     */
    Message putMessage(String nodeFullName, Message msg) 
    		throws MeridianException, RemoteException;

    /**
     * Transmit a new message that is currently onthe input queue, onto the 
     * specified node and all downstream nodes. 
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @param the new message to be transmitted
     */
    void transmitNewMessage(String user, 
    		Message msg) throws MeridianException, RemoteException;

    /**
     * Gets a message from the specified node using its own message ID. This
     * method doesn't return the first message on the Node.
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @param messageID -
     *            the message ID of the message to get
     * @return the message as specified by the parameters or null if the message
     *         is not found on the specified node
     * @throws MeridianException if the query for the message fails 
     */
    Message browseMessage(String nodeFullName, String messageID)
            throws MeridianException, RemoteException;

    /**
     * Returns a list of messages on the specified node by paging through them
     * at a rate as specified by the visiblePageRows parameter
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @param visiblePageRow -
     *            the number of records per page
     * @param pageNo -
     *            the page to display
     * @return a list of messages on the specified node.
     */
    List browseMessages(String nodeFullName, int numberLimit, int defaultLimit)
            throws MeridianException, RemoteException;

    /**
     * Returns a list of messages on the specified node. The list is the content of the specified node.
     * There may be more than one message on the node but this method does not page through them.
     * @param nodeFullName -
     * 			the full name of the node
     * @param numberLimit - the number of records to return
     * @return a list of messages on the specified node.
     */
    List browseContents(String nodeFullName, int numberLimit, int defaultLimit)
    throws MeridianException, RemoteException;
    
    /**
     * Updates a message on the specified node using its own message ID. i.e.
     * Updates the message without changing the the message processing queue
     * 
     * @param nodeFullName -
     *            the full name of the node
     * @param messageID -
     *            the message ID of the message to update
     * @param msg -
     *            the message to update
     * @throws MeridianException if the update fails or kernel store fails.
     */
    void updateMessage(String nodeFullName, String messageID, Message msg)
            throws MeridianException, RemoteException;

    /**
     * Returns a message based on the given result set meta structure with fields
     * containing null strings and/or bounding table type records pre-populated.
     * If the meta structure not found or unsuitable for composite message type
     * an exception is thrown.
     *
     * @param objectName -
     *            The name of the definition of the composite message structure
     * @return a 'pre-packaged' Message object ready for Meridian processing
     * @throws MeridianException if the query for the message fails.
     */
    Message getUnpopulatedMessageSlashDelim(String formatName, String lineType)
            throws MeridianException, RemoteException;

    /**
     * Returns an unpopulated message of the given format, linetype and version
     * obtained via the messageformat metadata.
     *
     * @param formatName -
     *            The name of the format
     * @param lineType -
     *            The linetype (optional)
     * @return a 'pre-packaged' Message object ready for Meridian processing
     * @throws MeridianException if the query for the message fails.
     */
    Message getUnpopulatedMessage(String formatName, String lineType)
            throws MeridianException, RemoteException;

    /**
     * Returns an XML message of the given name.
     *
     * @param formatName - The name of the format
     * @param lineType - The linetype (optional)
     * @return XML text for the message
     * @throws MeridianException if the message fails to build due to dependency
     *             conflicts or is not found.
     */
    XmlMessage getNewXmlMessage(String formatName, String messageType)
            throws MeridianException, RemoteException;

    /**
     * Returns an XML message of the given name.
     *
     * @param messageName -
     *            The name of the message definition
     * @param systemName -
     *            The system name (optional)
     * @return XML text for the message
     * @throws MeridianException if the message fails to build due to dependency
     *             conflicts or is not found.
     */
    XmlMessage getNewXmlMessageBySystem(String messageName, String systemName)
            throws MeridianException, RemoteException;

    /**
     * Transmits a given message onto the specified node and all downstream
     * nodes. Should the message already exist, updates it.
     *
     * @param nodeFullName -
     *            The full name of the node
     * @param msg -
     *            The message to update and transmit
     * @throws MeridianException if the transmit fails or kernel store fails.
     */
    void transmitMessageWithUpdate(String fullNodeName, Message msg)
            throws MeridianException, RemoteException;

    /**
     * Loads the properties from the database.
     *
     * @return the properties from the environment.properties file
     * @throws MeridianException if the properties cannot be loaded.
     */
    Properties getProperties() throws MeridianException, RemoteException;

    /**
     * Loads the install properties from the server.
     *
     * @return the install properties from the server
     * @throws MeridianException if the properties cannot be loaded.
     */
    Properties getMeridianInstallationProperties() throws MeridianException,
	    RemoteException;

    /**
     * Serialise a Message value object into a String using the relevant message
     * transformer and additional properties.
     *
     * @param message
     * 	            A message value object to be serialised.
     * @param messageTransformerProperties
     * 			Additional properties to assist the message
     *          transformer.
     *
     * @return a serialised message object.
     *
     * @throws MeridianException
     *                                when serialisation fails due to dependency
     *                                conflicts or dependency malformed.
     */
    String serialise(Message message,
	    MessageTransformerProperties messageTransformerProperties)
	    throws MeridianException, RemoteException;

    /**
     * De-serialise a String into a Message value object using the message
     * transformer and additional properties.
     *
     * @param contents
     *            the string representation of a message object.
     * @param messageTransformerProperties
     *            Additional properties to assist the message transformer.
     *
     * @return a message value object.
     *
     * @throws MeridianException
     *                                when de-serialisation fails due to
     *                                dependency conflicts or dependency
     *                                malformed.
     */
    Message deserialise(String contents,
	    MessageTransformerProperties messageTransformerProperties)
	    throws MeridianException, RemoteException;

    /**
     * Sets the message status to indicate that it should be sent to an error
     * node. This is only visible from the runtime moveMessage using an Integer
     * locationWithinJournalNumber of 0, and not from Explorer.
     *
     * @param msg
     *            the input message
     * @param errorReason
     *            a string message indicating why the move is being done (e.g.
     *            "User error move")
     * @throws MeridianException if unable to move the message to the sepcified node
     */
    void sendMessageToErrorNode(Message msg, String errorReason)
	    throws MeridianException, RemoteException;

    /**
     * Puts and transmits a new Message from the given node for processing. The
     * message should be a newly entered message with a new messageID and with a
     * status of "running". It must have less than 5 records - indicating its
     * new status. More than 5 records would be treated as a resubmit.
     *
     * @param nodeFullName -
     *            the name of the node to transmit to
     * @param msg -
     *            the message to insert and transmit
     * @throws MeridianException if the machine cannot map the message.
     */
    Message putAndTransmit(String nodeFullName, Message msg)
	    throws MeridianException, RemoteException;

    /**
     * Moves a message to a new location (queue or node) within
     * Meridian.
     * 
     * @param messageID
     *                the ID of the message to move
     * @param nodeFullName
     *                the name of the node the message is being
     *                moved to
     * @param id
     *                the user ID of the person moving the message
     */
    void moveMessage(String messageID, String nodeFullName, String id)
                            throws MeridianException, RemoteException;

    /**
     * Perform a given message function on the given node and message.
     * 
     * @param fullNodeName
     *            Formatted node name to process from.
     * @param messageName
     *            Message name to be processed by given message function.
     * @param function
     *            String function name to be executed - 'ERROR', 'SUSPEND',
     *            'PEND', 'REVERSE', 'CANCEL'
     * @param reason
     *            Text reason for Cancelling or reversing a transaction.
     * @return the result of this function (not generally used)
     * @throws MeridianException if performing the action fails
     */
    Object performActionOnMessage(String fullNodeName, String messageName,
	    String function, String reason) throws MeridianException,
	    RemoteException;

    /**
     * Perform a given message function on the given node and message.
     * 
     * @param fullNodeName
     *            Formatted node name to process from.
     * @param messageName
     *            Message name to be processed by given message function.
     * @param function
     *            String function name to be executed - 'ERROR', 'SUSPEND',
     *            'PEND', 'REVERSE', 'CANCEL'
     * @param reason
     *            Text reason for Cancelling or reversing a transaction.
     * @param user
     *            - the user performing the action
     * @return the result of this function (not generally used)
     * @throws MeridianException if performing the action fails
     */
    Object performActionOnMessage(String fullNodeName, String messageName,
	    String function, String reason, User user) throws MeridianException,
	    RemoteException;

    /**
     * Perform a given message function on the given node and message.
     *
     * @param fullNodeName
     *            Formatted node name to process from.
     * @param messageName
     *            Message name to be processed by given message function.
     * @param function
     *            String function name to be executed - 'ERROR', 'SUSPEND',
     *            'PEND', 'REVERSE', 'CANCEL'
     * @param reason
     *            Text reason for Cancelling or reversing a transaction.
     * @return the result of this function (not generally used)
     * @throws MeridianException if performing the action fails
     */
    Object performActionOnMessage(String fullNodeName, String messageName,
	    String function, String messageTypeMT, String reason)
	    throws MeridianException, RemoteException;

    /**
     * Perform a given message function on the given node and message.
     *
     * @param fullNodeName
     *            Formatted node name to process from.
     * @param messageName
     *            Message name to be processed by given message function.
     * @param function
     *            String function name to be executed - 'ERROR', 'SUSPEND',
     *            'PEND', 'REVERSE', 'CANCEL'
     * @param reason
     *            Text reason for Cancelling or reversing a transaction.
     * @param user
     *            - the user performing the action
     * @return the result of this function (not generally used)
     * @throws MeridianException if performing the action fails
     */
    Object performActionOnMessage(String fullNodeName, String messageName,
	    String function, String messageTypeMT, String reason, User user)
	    throws MeridianException, RemoteException;

    /**
     * Given a list of message names and corresponding node names, and an action
     * perform the given action on each message. Where list member 1 is a
     * message in node 1.
     *
     * @param msgs
     *            list of messages to apply the changes
     * @param nodeNames
     *            list of node names
     * @param function
     *            function name, can be 'ERROR', 'SUSPEND', 'PEND', 'REVERSE',
     *            'CANCEL' It can also be interpreted as 'ENABLE', 'DISABLE' if
     *            the target are nodes.
     * @return the same list the given list of Message values with updated
     *         function results.
     * @throws MeridianException if locks cannot be gained on messages
     *             or function is unrecognised
     */
    List performAction(List msgs, List nodeNames, String function)
                    throws MeridianException, RemoteException;

    /**
     * Given a list of message names and corresponding node names, and an action
     * perform the given action on each message. Where list member 1 is a
     * message in node 1.
     *
     * @param msgs
     *            list of messages to apply the changes
     * @param nodeNames
     *            list of node names
     * @param function
     *            function name, can be 'ERROR', 'SUSPEND', 'PEND', 'REVERSE',
     *            'CANCEL' It can also be interpreted as 'ENABLE', 'DISABLE' if
     *            the target are nodes.
     * @param user
     *            - the user performing the action
     * @return the same list the given list of Message values with updated
     *         function results.
     * @throws MeridianException if locks cannot be gained on messages
     *             or function is unrecognised
     */
    List performAction(List msgs, List nodeNames, String function, User user)
                    throws MeridianException, RemoteException;

    /**
     * Obtains the list of basic node configurations (that is site, country,
     * service and name - but no further information).
     *
     * @return the list of basic node configurations
     * @throws MeridianException if the node configurations cannot be obtained
     */
    List getExplorerNodeConfigsForRepository() throws MeridianException,
	    RemoteException;

    /**
     * Obtains the list of node 'depths', which is actually the map of node full
     * name to node location as they appear from the left hand edge on the Meridian
     * Operations screen.
     *
     * @param repositoryInstanceID
     *            the repository instance to obtain the node depths for
     *
     * @return collection of node depths
     * @throws MeridianException if the node depths cannot be obtained
     */
    Collection getNodeDepthsForRepository(
	    RepositoryInstanceID repositoryInstanceID)
	    throws MeridianException, RemoteException;

    /**
     * Check if the Java Naming and Directory Interface (JNDI) is working.
     *
     * @return true if JNDI is working false otherwise
     * @throws MeridianException if the check fails
     */
    Boolean validateJNDI() throws MeridianException, RemoteException;

    /**
     * Get a map of current logging levels.
     *
     * @return map of names/levels.
     * @throws RemoteException
     *             if there is a remote problem
     */

    Map getLoggingLevels() throws RemoteException;

    /**
     * Set the level of logging for a device.
     *
     * @param loggerName
     *            the name.
     * @param level
     *            to be set on the named logger.
     * @throws RemoteException
     *             if there is a remote problem
     */

    void setLoggingLevel(String loggerName, String level)
	    throws RemoteException;

    /**
     * get the latest captured log events from the various registered appenders.
     *
     * @return a collection of LogEntry objects
     * @throws RemoteException
     *             if there is a remote problem
     */
    List getLogEvents() throws RemoteException;

    /**
     * trigger the flushing of all event buffers
     *
     * @throws RemoteException
     *             if there is a remote problem
     */
    void clearLogEvents() throws RemoteException;

    /**
     * Get MQ Channel and/or Queue Manager monitoring data from its vendor     
     *
     * @throws MeridianException
     * @throws RemoteException
     */
    Map getMQConnectorInfo() throws MeridianException, RemoteException;
    
    /**
     * Returns a map of node names to node 'types' which can be used by a  	 
     * client to determine whether a node has a receptacle. 
     * I.e. Map(Node.NN1.FX.CSM = "com.oblatro.remote.runtime.node.ConnectorReceptacleNode",
     *          Node.NN1.FX.MSG = "com.oblatro.remote.runtime.node.ReceptacleNode"
     *          Node.NN2.PMI.IN = "com.oblatro.remote.runtime.node.ConnectorReceptacleNode"
     *          Node.NN2.EXTERNAL_DATA = "com.oblatro.remote.runtime.node.ReceptacleNode")
     * 
     * @return a Map of node names to node 'types'
     * @throws RemoteException
     */
    
    Map<String,String> getNodeReceptacleInfo() throws MeridianException, RemoteException;

    /**
     * Returns a List of formats that meridian is capable of dealing with.
     *
     * @return List of formats
     *
     */
    List getMessageFormats() throws MeridianException, RemoteException;

    /**
     * Get the ClassName of the receptacle for the specified nodeName.
     * Returns empty String if null or no receptacle.
     *
     * @param nodeName
     * @return
     */
    String getNodeReceptacleClassName(String nodeName)
	    throws MeridianException, RemoteException;

    /**
     * Gets the message in the specified format.
     *
     * @param inputNodeName
     *            the node the message is being browsed at
     * @param messageID
     *            the message ID of the message to browse
     * @param outputMessageFormat
     *            the format required
     * @return the browsed message, or null if there was no corresponding
     *         message
     * @throws MeridianException if the message can't be retrieved
     */
    @Override
    public String[] browseMessageTextInFormat(String inputNodeName,
    		String messageID, String outputMessageFormat)
    		throws MeridianException, RemoteException;
    
    /**
     * @param nodeName
     * @return
     * @throws MeridianException 
     * @throws RemoteException 
     */
    NodeConfig getNodeConfig(String nodeName) throws MeridianException, RemoteException;

    /**
     * Wait for user win (when this user should be notified and other users should not)
     * @param nodeName
     * @return
     * @throws MeridianException 
     * @throws RemoteException 
     */
    String manualPrompt(String nodeName, String promptOrResult)
    	throws MeridianException, RemoteException;
    
    /**
     * Check if the morning before settlement date is a working day.
     * @param message
     * @return
     * @throws MeridianException
     * @throws RemoteException
     */
    boolean isSettlementDateWorkingDay(Message message)
    	throws MeridianException, RemoteException;

    /**
     * Get a PaymentReleaseCriteria(Impl) of the message
     * @param message
     * @return
     * @throws MeridianException
     * @throws RemoteException
     */
	PaymentRelease getPaymentRelease(Message message)
		throws MeridianException, RemoteException;
	
	/**
	 * Get the time zone for the IBAN country
	 * @param ibanCountry
	 * @param pPropertyName
	 * @return
	 * @throws RemoteException
	 */
	String getTimeZone(String ibanCountry, String pPropertyName)
		throws RemoteException;
	
    /**
     * Create manual cancellation request either for core system file
     * cancellation request. Either CancellationRequestContainer or
     * CancellationAcceptanceContainer will be created containing the
     * CancellationRequest. By default a CancellationRequestContainer is that the
     * cancellation will be recalled from the core system. A
     * CancellationAcceptanceContainer however means that the cancellation will
     * be accepted but not recalled from the core system. </p>
     *
     * @param nodeName String containing the node name the CSM message should be
     *            received. This should be the name of the receiving CSM node,
     *            i.e. not the inbound node name
     * @param originalId String containing the original assigned ID of the
     *            message to cancel
     * @param settlementDate the Calendar the request to cancel applies
     * @param reason the reason the request for cancellation is made
     * e.g. "Customer did not authorise Direct Debit"
     * @param isAccepted set to true if the cancellation is to be accepted, but
     * without being recalled from the core system
     * @throws MeridianException if there is a problem creating message
     */ 
    Message createManualCTOrDDCancellation(String nodeName,  
    		String originalId, Calendar date, String reasonCode,
        Map<String, String> nestedReasonParameters, String isAccepted)  throws Exception;
        
    /**
     * For complex transactions such as FX or MM, create manual cancellation request either 
     * for core system file cancellation request or an acceptance of cancellation request.
     * Like in createManualCTOrDDCancellation, either CancellationRequestContainer or
     * CancellationAcceptanceContainer will be created containing the
     * CancellationRequest. By default a CancellationRequestContainer is that the
     * cancellation will be recalled from the core system. A
     * CancellationAcceptanceContainer however means that the cancellation will
     * be accepted but not recalled from the core system. </p>
     * The difference with createManualCTOrDDCancellation is this one supports
     * passing of a Map of Maps being the first level key 1 and the second level
     * key and value being the parameter name and value (i.e. parameterReason,
     * parameterValue). An example of the usage is to populate details of
     * ExchangedAmount1/2 from a FX transaction. e.g. Map( 1 - Map( parameterReason -
     * amount, parameterValue - 1000), 2 - Map( parameterReason - currency,
     * parameterValue - USD), 3 - Map /.../ The first level key allows separate
     * partially filled amounts in a bulk transaction to be partially cancelled.
     */
    Message createManualCTOrDDCancellationWithNestedReasons(String nodeName,  
            String originalId, Calendar date, String reasonCode,
            Map<String, Map<String, String>> allNestedReasonParameters, String isAccepted)
                            throws Exception;
    
    /** 
     * Create manual return for a CT or DD. This method determines
     * the appropriate type of return to create according to the
     * message type found in the database mapped to the MTID.
     * 
     * @param nodeName node to put the return message on
     * @param mtid the mtid of the message for which the return is to be made
     * @param settlementDate the Calendar to use as the return settlement date
     * @param returnReason e.g. "0001"
     * @param isUrgent "true" or "false"
     * @return the created return message, or null there was an exception
     * @throws MeridianException if there is a problem creating the return message
     */
    Message createManualCTOrDDReturn(String nodeName, String mtid,
            Calendar settlementDate, String returnReason,
            Map<String, String> nestedReasonParameters,
            String isUrgent, boolean recallRequired, String forwardNodeName) throws Exception;
    
    /**
     * Create manual return for a CT or DD. This method determines
     * the appropriate type of return to create according to the
     * message type found in the database mapped to the MTID.
     * 
     * @param nodeName node to put the return message on
     * @param mtid the mtid of the message for which the return is to be made
     * @param overrideDate the Calendar to use as the return settlement date
     * @param returnReason e.g. "0001"
     * @param isUrgent "true" or "false"
     * @param shouldRevert
     * @return the created return message, or null there was an exception
     * @throws MeridianException if there is a problem creating the return message
     */
     Message createManualCTOrDDReturn(String nodeName, String mtid,
            Calendar overrideDate, String returnReason, 
            Map<String, String> nestedReasonParameters, String isUrgent, 
            boolean recallRequired, String forwardNodeName, 
            String shouldRevert) throws Exception;

     
     /**
      * For complex transactions such as FX or MM, create manual return 
      * for a CT or DD. This method determines the appropriate type of 
      * return to create according to the message type found in the database
      * mapped to the MTID. </p>
      * The difference with createManualCTOrDDReturn is this one supports
      * passing of a Map of Maps being the first level key 1 and the second level
      * key and value being the parameter name and value (i.e. parameterReason,
      * parameterValue). An example of the usage is to populate details of
      * ExchangedAmount1/2 from a FX transaction. e.g. Map( 1 - Map( parameterReason -
      * amount, parameterValue - 1000), 2 - Map( parameterReason - currency,
      * parameterValue - USD), 3 - Map /.../ The first level key allows separate
      * partially filled amounts in a bulk transaction to be partially returned.
      * 
      * @param nodeName
      * @param mtid
      * @param overrideDate
      * @param returnReason
      * @param allNestedReasonParameters
      * @param isUrgent
      * @param recallRequired
      * @param forwardNodeName
      * @return
      * @throws Exception
      */
    Message createManualCTOrDDReturnWithNestedReasons(String nodeName, String mtid,
			Calendar overrideDate, String returnReason, Map<String, Map<String, String>> allNestedReasonParameters,
			String isUrgent, boolean recallRequired, String forwardNodeName) throws Exception;

	/**
	 * Check if the specified date is a CUT OFF SCHEDULE day
	 *
	 * @param criteria
	 * @param pDate
	 * @return
	 * @throws RemoteException
	 */
	boolean checkWindowIsOpen(PaymentReleaseCriteriaImpl criteria, Date pDate)
			throws RemoteException;

	/**
	 * In case of Mandate modification and cancellation, get the next
	 * Collection Date.
	 *
	 * @param mandateId
	 * @return
	 * @throws RemoteException
	 */
	Calendar getNextMandateCollectionDate(Long mandateId) throws RemoteException;

	/**
	 * Utility function to get the LAU signature of a message
	 *
	 * @param message
	 *            the message to calculate the LAU signature on
	 * @return the LAU signature or line with stars if there is any problem
	 *         calculating the LAU signature, e.g. incorrect use of RM
	 * @throws MeridianException
	 *             if LAU is required but the key has not been configured
	 * @throws RemoteException
	 */
	String calculateLAUSignature(Message message)
	throws MeridianException, RemoteException;

	/**
	 * Utility method to record an audit event against a Meridian message. Audit
	 * is what shows up on the nodes in the operations window, plus auto create
	 * exceptions.
	 *
	 * @param messageId
	 *            long ID of the message to be audited
	 * @param reference
	 *            String uniquely identifying the message being audited
	 * @param user
	 *            String login name of user performing the action
	 * @param result
	 *            String action result
	 * @param timestamp
	 *            long time when action occurred
	 * @param node
	 *            String name of node to audit against (i.e. " ")
	 * @param description
	 * 			  String description of the audited action
	 * @throws RemoteException
	 */
	void writeAudit(long messageID
			, String userName
			, String result
			, long timeStamp
			, String nodeName
			, String description
			, boolean external
			, String reference)
	throws RemoteException;

	/**
	 * Method called to check if certain feature is on in the system
	 * @param pSwtFeature
	 * @param fileType
	 * @return
	 * @throws RemoteException
	 */
	public boolean isFeatureOn(String pSwtFeature, String fileType)
		throws RemoteException;

	/**
	 * Method to validate the message using the definition
	 * 	@param mess
	 * @param pInputFormat
	 * @return
	 * @throws MeridianException
	 * @throws RemoteException
	 */
	public Message validateMessage(Message mess, String pInputFormat)
		throws MeridianException, RemoteException;

	/**
	 * @param pSwtFeatureName
	 * @param fileType
	 * @return
	 * @throws RemoteException
	 */
	public Map getOptionalParamOfSwtFeature(String pSwtFeatureName, String fileType)
		throws RemoteException;

	/**
	 * @param msg
	 * @return
	 * @throws MeridianException
	 * @throws RemoteException
	 */
	public Message validateLBC(Message msg)
		throws MeridianException, RemoteException;

	/**
	 * Method to get the CSMFormat from the message record
	 * @param message
	 * @return
	 * @throws RemoteException
	 */
	public String getCsmFormat(Message message)
	throws RemoteException;

	/**
	 * Method to get the CSMDispalyFormat from the message record
	 * @param message
	 * @return
	 * @throws RemoteException,TransactionalException
	 */
	public String getCsmDisplayFormat(Message message)
	throws RemoteException, TransactionalException;

	/**
	 * Method to create SWIFT MT192 manual resolution from the system.
	 * @param fullNodeName
	 * @param messageName
	 * @return
	 * @throws RemoteException
	 */
	public Message createManualResolution(String fullNodeName,
						String messageName,
						Map<String, String> nestedReasonParameters,
						Calendar resolutionDate)
	throws RemoteException, Exception;

    /**
     * Method to create SWIFT MT192 manual resolution from the system.
     * @param fullNodeName
     * @param messageName
     * @return
     * @throws RemoteException
     */
    public Message createManualResolutionWithNestedReasons(String fullNodeName,
                        String messageName,
                        Map<String, String> nestedReasonParameters,
                        Calendar resolutionDate,
                        Map<String, Map<String, String>> allNestedReasonParams)
    throws RemoteException, Exception;
    
	/**
	 * Method to add the Multiple Assign Id to the manual resolution
	 * @param fullNodeName
	 * @param nestedReasonParameters
	 * @return
	 * @throws RemoteException
	 * @throws Exception
	 */
	public Message updateManualResolutionAddAssignId(String fullNodeName,
							Map<String, String> nestedReasonParameters,
							Calendar resolutionDate,
							String messageNo)
	throws RemoteException, Exception;

	/**
	 * Method to transform the message format using the mapping definition
	 * @param messageToMap
	 * @param transMap
	 * @return
	 */
	public Message transformMessage(Message messageToMap,
			TransformationMapping transMap)
	throws TransactionalException;

    /**
     * Returns the SWIFT reference service for the given systemName. The call crosses the remote
     * boundary like every other method on this interface, so it declares RemoteException. Repeated
     * calls should not be assumed to return the same instance. The SWIFT reference methods further
     * down also take systemName. According to their own comments, an upload for one system runs in
     * this order: prepareForUpload first, then endUpload and cleanBackup afterwards. checkBackup
     * and revertIncompleteUpload cover an upload that did not complete. Use the same systemName
     * for every step, because each call names its system separately.
     */
    SWIFTRefService getSwiftRefService(String systemName) throws RemoteException;
    
    /**
     * Returns the builder for SWIFT reference domain objects for the given systemName, as a
     * separate remote call. A builder obtained for one system should be used only with records and
     * uploads for that same system name. Nothing in the signature ties the builder to the service
     * returned by getSwiftRefService.
     */
    SWIFTRefDomainObjectBuilder getSwiftRefDomainObjectBuilder(String systemName) throws RemoteException;

    /**
     * Add existing swiftreferecords during restore operation
     * @param pRecords
     * @throws RemoteException
     */
	Map addSwiftRefRecords(Set pRecords, String systemName) throws RemoteException;
	
	/**
	 * Method called before the Swift Ref upload to prepare for upload
	 * @param pOverwrite
	 * @throws RemoteException
	 * @return boolean 
	 */
    boolean prepareForUpload(boolean pOverwrite, String systemName) throws RemoteException;

    /**
     * Method called after the Swift Ref upload to clean the backup
     * @param systemName
     * @return boolean 
     * @throws RemoteException
     */
   boolean cleanBackup(String systemName) throws RemoteException;

   /**
    * @param systemName
    * @throws RemoteException
    */
   boolean endUpload(String systemName) throws RemoteException;
    
   /**
    * @param systemName
    * @throws RemoteException
    */
   boolean revertIncompleteUpload(String systemName) throws RemoteException;
   
   /**
    * method called to check for incomplete backups if any
    * @param systemName
    * @return
    * @throws RemoteException
    */
    int checkBackup(String systemName) throws RemoteException;

    /**
     * Get Swift Reference Data version information matching the given query.
     */
    Collection<SwiftRefDataVersion> getSwiftRefVersion(QBESwiftRefDataVersion pQBESwiftRefVersion) throws RemoteException;
    
    /**
     * Add a SwiftRefDataVersion object to the SWIFT_REF_DATA_VERSION table in the database
     * @param pSwiftRefDataVersion
     * @throws RemoteException
     */
    int[] addSwiftRefVersion(SwiftRefDataVersion pSwiftRefDataVersion) throws RemoteException;
    
    /**
     * Deletes a SwiftRefDataVersion object from the SWIFT_REF_DATA_VERSION table in the database
     * @param pSwiftRefDataVersion
     * @throws RemoteException
     */
	boolean deleteSwiftRefVersion(SwiftRefDataVersion pSwiftRefVersion)
			throws RemoteException;

	/**
	 * This method looks for list of BIC4 elements within input list. Any BICs that are not in SWIFT 
	 * reference data with status 1 or 3 are removed from output list
	 * @param pInputList
	 * @param pInputFormat
	 * @return
	 * @throws MeridianException
	 * @throws RemoteException
	 */
	List removeInactiveBICFromList(List pInputList, String pInputFormat)
			throws RemoteException, MeridianException;
	
	/**
	 * Used by portal actions to clear caches post import, remote from repository instance
	 * @param typesToClear
	 */
	public void clearCaches(List<DataCacheType> typesToClear) throws RemoteException;
	
	/**
	 * Required method the ejb specification - Also removes the facades connections to the meridian
	 * and explorer launcher (if required).
	 */
	public void remove() throws RemoteException;

}
