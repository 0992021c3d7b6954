package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * This RMIAPIProxy is to be used as a means of accessing Meridian from an external Java application via RMI.
 * 
 */
public interface RMIAPIProxyRemote extends Remote 
{
	
	/**
	 * Maps a Message into a new format, and returns the Message to the application caller.
	 * 
	 * @param repository The repository in which the message is to be mapped.
	 * @param message The message to be mapped.
	 * @param fromFormat The assumed input format.
	 * @param toFormat The required output format.
	 * @param transformationPath optional parameter used to pass path information to the transformation process.
	 * 
	 **/
	Message mapMessage(String repository, Message message, String fromFormat, String toFormat, String transformationPath) throws MeridianException, RemoteException;
	
	/**
	 * Get the next message on the referenced node.
	 * 
	 * @param repository The repository from which to retrieve the message.
	 * @param node The node from which to retrieve the message.
	 * 
	 * @return The next message.
	 **/
	Message getMessage(String repository, String node) throws MeridianException, RemoteException;
	
	/**
	 * Get the output message, if any, from the referenced node.
	 * 
	 * @param repository The repository from which to retrieve the message.
	 * @param node The node from which to retrieve the message.
	 * @param triggerMessage The name of the message which triggers the output message.
	 * 
	 * @return The output message.
	 **/
	Message getMessage(String repository, String node, String triggerMessage) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to add a message to a node which does not interchange it.
     * <p>
     * An &quot;operator/administrator&quot; will use browse, then getMessage
     * (after browsing the messages on the node to find the message id they want to select), then putMessage
     * in order to move a message from an error node back to an input node.
	 * 
	 * @param repository The repository for which the Message is to be put onto the node.
	 * @param nodeName The name of the node onto which the message is to be put.
	 * @param message The message to be put onto the nominated node.
	 * 
	 **/
	void putMessage(String repository, String nodeName, Message message) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to add a new message to a node which does not interchange it.
	 * 
	 * @param repository The repository for which the Message is to be put onto the node.
	 * @param nodeName The name of the node onto which the message is to be put.
	 * @param message The message to be put onto the nominated node.
	 * 
	 **/
	void transmitNewMessage(String repository, String nodeName, Message message) throws MeridianException, RemoteException;
	
	/**
	 * Get a particular message from the referenced input node.
	 * 
	 * @param repository The repository from which to retrieve the particular message.
	 * @param inputNode The node from which to retrieve the particular message.
	 * @param messageId The id of the message to be retrieved.
	 * 
	 * @return The required message
	 **/
	Message browseMessage(String repository, String inputNode, String messageId) throws MeridianException, RemoteException;
	
	/**
	 * Get a List of messages from an input, error or data logging node.
	 * 
	 * @param repository The repository from which to retrieve the messages.
	 * @param node The node from which to retrieve the messages.
     * @param start
     *            The offset from where messages are to be included in the query
     *            result. The browse starts at 0 for no offset.
     * @param numRows
     *            The number of rows to be returned in the query result.
	 * 
	 * @return A list of the messages.
	 * 
	 * @see List
	 **/
	List browseMessages(String repository, String node, int start, int numRows) throws MeridianException, RemoteException;
	
	/**
     * Get a List of the contents of an input, error or data logging node.
	 * 
	 * @param repository The repository from which to retrieve the messages.
	 * @param node The node from which to retrieve the messages.
     * @param start
     *            The offset from where messages are to be included in the query
     *            result. The browse starts at 0 for no offset.
     * @param numRows
     *            The number of rows to be returned in the query result.
	 * 
	 * @return A list of the messages.
	 * 
	 * @see List
	 **/
	List browseContents(String repository, String node, int start, int numRows) throws MeridianException, RemoteException;
	
	/**
	 * Once populated with data, this method is used to update the original message.
	 * 
	 * @param repository The repository in which the message lies.
	 * @param node The node from which the message has met an error
	 * @param messageId The messageId of the message data being retrieved
	 * @param data The message to be added to the resource
	 * 
	 **/
	void updateMessage(String repository, String node, String messageId, Message data) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to get a message with empty data based on its name.
	 * 
	 * @param repository The repository in which the message lies.
	 * @param messageName The name of the message being retrieved		
	 * @param messageFormat The name of the message format required.
	 * 
	 * @return Unpopulated message.
	 * 
	 **/
	Message getUnpopulatedMessage(String repository, String messageName, String messageFormat) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to transmit a message retrieved using getMessage(nodeName String) and populated with data and which is registered to be updated.
	 * 
	 * @param repository The repository in which the message lies.
	 * @param node The node from which the message has met an error
	 * @param data The data to update into the message
	 * 
	 **/
	void transmitMessageWithUpdate(String repository, String node, Message data) throws MeridianException, RemoteException;
	
	/**
	 * Get the properties for a repository
	 *
	 * @param repository The repository for which the properties are being retrieved
	 *
	 * @return The properties for this repository
	 */
    Properties getProperties(String repository) throws MeridianException, RemoteException;
	    
    /**
     * This method is used to put a message onto an error node in order to move it later.
     * 
     * @param repository The repository in which the message lies.
     * @param message The message to be put onto the error node.
     * @param morphErrorNode A flag to indicate if any prefix/suffix is to be changed.
     *
     **/    
    void sendMessageToErrorNode(String repository, Message message, String morphErrorNode) throws MeridianException, RemoteException;
    
    /**
     * Move a message from an error node to a specific input node.
     * <p>
     * Used by an administrator to move messages from an error node to an input node for re-processing.
     * 
     * @param repository The repository in which the message lies.
     * @param messageId The message Id to locate within the given repository.
     * @param errorNodeName The name of the error node from which this message is being moved.
     * @param targetInputNodeName The name of the input node onto which this message is being put.
     *
     **/
    void moveMessage(String repository, String messageId, String errorNodeName, String targetInputNodeName) throws MeridianException, RemoteException;
    
	/** 
	 * This method is used to get metadata information.
	 * 
	 * @param repositoryName The repository in which the node lies.
	 * @param nodeName The name of the node to retrieve the information about.
	 * @param metaDataName The name of the metaData item to retrieve.
	 * 
	 * @return String The String value of the metaData item.
	 * 
	 * @exception RemoteException Thrown if any unexpected problems occur.
	 */		
	String getNodeMetaData(java.lang.String repositoryName, java.lang.String nodeName, java.lang.String metaDataName) 
	throws MeridianException, RemoteException;
	
	/** 
	 * Reformats a message using a supplied transformation.
	 * 
	 * @param messageText The message text.
	 * @param fromFormat The assumed input format.
	 * @param toFormat The required output format.
	 * @param transformationPath If null, the path from which the supplied transformation name (below) will be resolved will be inferred from the current receptacle within which the Remote session is running.
	 * @param transformationFile The file containing the transformation
	 * @param transformationName The named transformation to use
	 *	 
	 * @return The message text of the mapped object.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */		
	java.lang.String reformatMessageText(java.lang.String messageText, 
			java.lang.String fromFormat, java.lang.String toFormat, java.lang.String transformationPath, 
			java.lang.String transformationFile, java.lang.String transformationName) throws MeridianException, RemoteException;
	
	/** 
	 * Maps a message using a supplied transformation.
	 * 
	 * @param messageText The message text.
	 * @param fromFormat The assumed input format.
	 * @param toFormat The required output format.
	 * @param transformationPath If null, the path from which the supplied transformation name (below) will be resolved will be inferred from the current receptacle within which the Remote session is running.
	 * @param transformationFile The file containing the transformation.
	 * @param fromNode The name of the input node. If this is a non-null value then the transformation is retrieved from the namespace on the receptacle associated with the node. If this is a null value then the fourth transformation parameter is used to get the transformation 
	 * @param toNode The name of the output node. If this is a non-null value then the transformation is retrieved from the namespace on the receptacle associated with the node. If this is a null value then the fourth transformation parameter is used to get the transformation 
	 * @param transformationName The named transformation to use
	 * 
	 * @return The message text of the mapped object.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */	
	java.lang.String mapMessageText(java.lang.String messageText, 
			java.lang.String fromFormat, java.lang.String toFormat, java.lang.String transformationPath, 
			java.lang.String transformationFile, java.lang.String fromNode, java.lang.String toNode, 
			java.lang.String transformationName) throws MeridianException, RemoteException;
	
	/** 
	 * Get the text of the next message on the referenced node.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The node from which the next message is to be retrieved.
	 * 
	 * @return The text of the retrieved message, and corresponding JMS correlation ID
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */	
	java.lang.String[] getMessageText(java.lang.String repository, java.lang.String node) throws MeridianException, RemoteException;
	
	/** 
	 * Get the text of the output message, if any, from the referenced triggering message name on the referenced input node.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param triggerMessageName The name of the message which will trigger the transmission of the output message from node.
	 * @param inputNode The name of the node from which the next message is to be retrieved.
	 * 
	 * @return The text of the retrieved message, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageText(java.lang.String repository, java.lang.String triggerMessageName, java.lang.String inputNode) throws MeridianException, RemoteException;
	
	/** 
	 * Get the text of the next message on the durably nominated input node, formatted as the nominated output format.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param inputNode The name of the node from which the next message is to be retrieved.
	 * @param outputFormat The name of the message format in which the retrieved message is to be formatted upon egress.
	 * 
	 * @return String array containing the retrieved message text, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageTextInFormat(java.lang.String repository, java.lang.String inputNode, java.lang.String outputFormat) throws MeridianException, RemoteException;
	
	/** 
	 * Get the text of the previously received message, formatted as the durably nominated output format.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param triggerMessageName The name of the message which will trigger the transmission of the output message from node.
	 * @param outputFormat The name of the message format in which the message from the output node is to be formatted upon egress.
	 * @param inputNode The name of the node from which the message is to be retrieved.
	 * 
	 * @return String array containing the retrieved message text, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageTextInFormat(java.lang.String repository, java.lang.String triggerMessageName, java.lang.String outputFormat, java.lang.String inputNode) throws MeridianException, RemoteException;
	
	/** 
	 * Get a template message text of a generic message which has been loaded during runtime processing.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param messageName The name of the message required.
	 * @param messageFormat The name of the message format required.
	 * 
	 * @return Java String of the empty message of the specific message type. 
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getUnpopulatedMessageText(java.lang.String repository, java.lang.String messageName, java.lang.String messageFormat) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to add a message to a node which does not interchange it.
     * <p>
     * An &quot;operator/administrator&quot; will use browse, then getMessage
     * (after browsing the messages on the node to find the message id they want to select), then putMessage in order
     * to move a message from an error node back to an input node.
	 *  
	 * @param repository The repository on which the node exists.
	 * @param node The node onto which the message data will be placed.
	 * @param nodeFormat The message format of the node.
	 * @param data The message to be added to the node.
	 * @param correlationId The correlation ID to place the message on the node with.
	 * 	 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	void putMessageText(java.lang.String repository, java.lang.String node, java.lang.String nodeFormat, java.lang.String data, java.lang.String correlationId) throws MeridianException, RemoteException;

	/**
	 * This method is used to add a new message to a node which does not interchange it.
     * <p>
     * An &quot;operator/administrator&quot; will use browse, then getMessage
     * (after browsing the messages on the node to find the message id they want to select), then putMessage in order
     * to move a message from an error node back to an input node.
	 *  
	 * @param repository The repository on which the node exists.
	 * @param node The node onto which the message data will be placed.
	 * @param nodeFormat The message format of the node.
	 * @param data The message to be added to the node.
	 * @param correlationId The correlation ID to place the message on the node with.
	 * 	 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	void transmitNewMessageText(java.lang.String repository, java.lang.String node, java.lang.String nodeFormat, java.lang.String data, java.lang.String correlationId) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to transmit a message retrieved from a receptacle using getMessage(String nodeName) and populated with data which has been committed to the database. 
	 * 
	 * @param repository The repository in which the message lies.
	 * @param node The name of the node to transmit to.
	 * @param messageId The id of the message to be transmitted.
	 *
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.			
	 */	
	void transmitMessage(java.lang.String repository, java.lang.String node, java.lang.String messageId) throws MeridianException, RemoteException;
	
	/**
	 * Browse a node for the requested message.
     * <p>
     * The message ID will be as seen by a browse. The message returned by the browse can be used to perform operator/
     * administrator actions, such as moving a message from an error node to an input node for reprocessing.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The name of the node on which the message has met an error/is in preview mode.
     * @param messageId The message id to be browsed.
	 * 
	 * @return String[] containing the retrieved message text, and corresponding unique message id.
	 **/
	java.lang.String[] browseMessageText(java.lang.String repository, java.lang.String node, java.lang.String messageId) throws MeridianException, RemoteException;
	
	/**
	 * Browse a node for the requested message, rebuilt in the specified format.
     * <p>
     * The message ID will be as seen by a browse. The message returned by the browse can be used to perform operator/
     * administrator actions, such as including a message from an error queue as input to a query.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The name of the node on which the message has met an error/is in preview mode.
	 * @param messageId The id of the message that is to be browsed for.
     * @param messageFormat  the name of the message format to format the query as
	 * 
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 **/
	java.lang.String[] browseMessageTextInFormat(java.lang.String repository, java.lang.String node, java.lang.String messageId, java.lang.String messageFormat) throws MeridianException, RemoteException;
	
	/**
	 * This method is used to transmit a message retrieved from a receptacle using getMessage(String nodeName)
	 * after applying an XML update document to it. 
	 * 
	 * @param repository  The repository in which the message lies.
	 * @param node The name of the node to transmit to.
	 * @param message The original message text.
	 * @param updateDoc The XML document containing the updates.
	 * @param xPaths The XPath expressions used to locate the content to be updated.
	 * @param namespaces The namespaces used by the XPath expressions.
	 *
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.			
	 */
	void transmitMessageTextWithUpdate(java.lang.String repository, java.lang.String node, java.lang.String message, java.lang.String updateDoc, java.lang.String xPaths, java.lang.String namespaces) throws MeridianException, RemoteException;
	
	/** 
	 * Deletes a specific message from the browsed messages on the given Input/Error node.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param inputNode The name of the node from which the message is to be retrieved.
	 * @param messageId unique message ID that is intended to be deleted
	 **/
    void deleteMessage(java.lang.String repository, java.lang.String inputNode, java.lang.String messageId) throws MeridianException, RemoteException;

    /** 
	 * Return the set of message names which are allowed to be sent to/from a receptacle of the same type as the input node.
	 * 
	 * @param repository The repository from which the definitions are to be retrieved.
	 * @param receptacleNode The receptacle or input node name for which the input message names are to be found.
	 * 
	 * @return The message names as strings e.g. MT103_Input, MT202_Input
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageNames(java.lang.String repository, java.lang.String receptacleNode) throws MeridianException, RemoteException;
    
    /** 
	 * Return the definition of a message in a specific format e.g. XML, SWIFT. The message definition is serialised as an XML String.
	 * 
	 * @param repository The repository from which the definitions are to be retrieved.
	 * @param messageName The message definition to be returned
	 * @param messageFormat	 The message format to be returned
	 * 
	 * @return The message definition after applying the transformation.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getMessageDefinition(java.lang.String repository, java.lang.String messageName, java.lang.String messageFormat) throws MeridianException, RemoteException;    
	
	/**
	 *	Return a list of all the input nodes in a repository.
	 *	An input node is defined as an entry point to Meridian as specified in the Receptacle definition for the node that has either the tag:
	 *	<InputNode>true</InputNode>
	 *	or
	 * 	<ActiveInputNode>true</ActiveInputNode>
	 *
	 *	@param repository The repository for which the input node(s) are to be retrieved.
	 *
	 *	@return An array of node names.
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getNodeNames(java.lang.String repository) throws MeridianException, RemoteException;

    /**
     * Get a list of the declared system names for this namespace.
     *
     * @param repository The namespace from which the declared system names for its nodes are to be retrieved.
     *
     * @return A collection of system names
     */
    public Collection<String> getSystemNames(java.lang.String repository) throws MeridianException, RemoteException;

    /**
	 *	Get the named system name associated with a given node.
	 *	
	 *	@param repository The namespace from which the declared system name for the given node is to be retrieved.
	 *	@param node The named node for which the system name is to be retrieved.
	 *
	 *	@return The namespace specific name used to group nodes.
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getNodeSystemName(java.lang.String repository, java.lang.String node) throws MeridianException, RemoteException;

    /**
     * This method is used to run one of the SPs in the database.
     *
     * @param repository      The namespace in which the stored procedure is to be run.
     * @param spName          The name of the stored procedure to be run.
     * @param timestamp       the timestamp that has to be passed to the SP. This is only relevant to the reversal SPs.
     *                        Other SPs should receive a null.
     * @param args            Array of arguments to be passed to the SP.
     * @param forStandBy      indicates if the SP is being run as part of a standby/resume action.
     *
     * @return                The SP results.
     */
    
    String[] runStoredProcedure(String repository, String spName, String timestamp, String[] args, boolean forStandBy) throws MeridianException, RemoteException;
    
    /**
	 * Get a List of the node configurations for a given repository, for display in an explorer.
	 * 
	 * @param repository The repository from which to retrieve the node configurations.
	 * @param browseType The type of browse being performed.
	 * @param searchNode The node to search for.
	 * 
	 * @return A List containing the node configurations for the given repository
	 * 
	 * @see List
	 **/	
    List getExplorerNodeConfigsForRepository(String repository, int browseType, String searchNode) throws MeridianException, RemoteException;

	/**
	 * Get the depths of the nodes of a given repository.
	 */
	Collection getNodeDepthsForRepository(String repository, int browseType, String nodeSpecifier) throws MeridianException, RemoteException;

}
