package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

/** 
 * The MeridianSOAPFacade provides a SOAP interface to the Meridian RMI API.
 */
public interface MeridianSOAPFacade extends EJBObject {
	
	/** 
	 * This method is used to get metadata information.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The node whose metadata is requested.
	 * @param key The metadata key.
	 * 
	 * @return The metadata value associated with the key on the given node.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	String getNodeMetaData(java.lang.String repository, java.lang.String node,
			java.lang.String key) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/**
	 * This method is used to confirm whether the facade is live or not.
	 * 
	 * @return Indicates that the facade is in a state to service requests.
	 */	
	String ping() throws java.rmi.RemoteException;
	
	/** 
	 * Reformats a message using a supplied transformation in a nominated file.
	 * 
	 * @param messageText The message text.
	 * @param fromFormat The assumed input format.
	 * @param toFormat The required output format.
	 * @param transformationPath The path from which the supplied transformation name (below) will be resolved. Or, if null, 
	 * this will be inferred from the current receptacle within which the Remote session is running.
	 * @param transformationFile The file containing the transformation.
	 * @param transformationName The named transformation to use.
	 *	 
	 * @return The message text Java String of the reformatted object.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */		
	String reformatMessageText(java.lang.String messageText, java.lang.String fromFormat,
			java.lang.String toFormat, java.lang.String transformationPath, java.lang.String transformationFile,  java.lang.String transformationName)
			throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/** 
	 * Maps a message using a supplied transformation in a nominated file.
	 * 
	 * @param messageText The message text.
	 * @param fromFormat The assumed input format.
	 * @param toFormat The required output format.
	 * @param transformationPath The path from which the supplied transformation name will be resolved. Or, if null, this will be inferred from the current receptacle within which the Remote session is running.
	 * @param transformationFile The file containing the transformation.
	 * @param fromNode The name of the input node. If this is a non-null value then the transformation is retrieved from the namespace on the receptacle associated with the node. If this is a null value then the fourth transformation parameter is used to get the transformation from the classpath.
	 * @param toNode The name of the output node. If this is a non-null value then the transformation is retrieved from the namespace on the receptacle associated with the node. If this is a null value then the fourth transformation parameter is used to get the transformation from the classpath.
	 * @param transformationName The named transformation to use.
	 * 
	 * @return The message text Java String of the mapped object.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */	
	java.lang.String mapMessageText(java.lang.String messageText, java.lang.String fromFormat,
			java.lang.String toFormat, java.lang.String transformationPath, java.lang.String transformationFile,
			java.lang.String fromNode, java.lang.String toNode, java.lang.String transformationName) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/** 
	 * Get the text of the next message on the referenced node.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The node from which the next message is to be retrieved.
	 * 
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */	
	java.lang.String[] getMessageText(java.lang.String repository,
			java.lang.String node) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/** 
	 * Get the text of the output message, if any, from the referenced triggering message name on the referenced input node.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param messageName The name of the message which will trigger the transmission of the output message from node.
	 * @param node The node from which the next message is to be retrieved.
	 * 
	 * @return The text of the retrieved message, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageText(java.lang.String repository,
			java.lang.String messageName, java.lang.String node) throws MeridianException, CreateException, RemoveException,
			RemoteException;
	
	/** 
	 * Get the text of the next message on the durably nominated input node, formatted as the nominated output format.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param inputNode The name of the node from which the next message is to be retrieved.
	 * @param outputFormat The name of the message format in which the retrieved message is to be formatted upon egress.
	 * 
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageTextInFormat(java.lang.String repository,
			java.lang.String inputNode, java.lang.String outputFormat) throws MeridianException,  CreateException, RemoveException, RemoteException;
	
	/** 
	 * Get the text of the previously received message, formatted as the durably nominated output format.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param triggerMessageName The name of the message which will trigger the transmission of the output message from node.
	 * @param outputFormat The name of the message format in which the message from the output node is to be formatted upon egress.
	 * @param inputNode The name of the node from which the message is to be retrieved.
	 * 
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getMessageTextInFormat(java.lang.String repository,
			java.lang.String triggerMessageName, java.lang.String outputFormat, java.lang.String inputNode) throws MeridianException, CreateException,
			RemoveException, RemoteException;
	
	/** 
	 * Get a template message text of a generic message which has been loaded during runtime processing.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param messageName The name of message required.
	 * @param messageFormat The name of message format required.
	 * 
	 * @return Java String of the empty message of the specific message type.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getUnpopulatedMessageText(java.lang.String repository,
			java.lang.String messageName, java.lang.String messageFormat) throws MeridianException, CreateException, RemoveException,
			RemoteException;
	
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
	void putMessageText(java.lang.String repository, java.lang.String node,
			java.lang.String nodeFormat, java.lang.String data, java.lang.String correlationId) throws MeridianException, CreateException, RemoveException, RemoteException;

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
	void transmitNewMessageText(java.lang.String repository, java.lang.String node,
			java.lang.String nodeFormat, java.lang.String data, java.lang.String correlationId) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/**
	 * This method is used to transmit a message retrieved from a receptacle using getMessage(String nodeName) and populated with data which has been committed to the database. 
	 * 
	 * @param repository The repository in which the message lies.
	 * @param node	The name of the node to transmit to.
	 * @param messageId The id of the message to be transmitted.
	 *
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.			
	 */	
	void transmitMessage(java.lang.String repository, java.lang.String node,
			java.lang.String messageId) throws MeridianException, CreateException, RemoveException, RemoteException;
	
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
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 **/
	java.lang.String[] browseMessageText(java.lang.String repository,
			java.lang.String node, java.lang.String messageId) throws MeridianException, CreateException, RemoveException, RemoteException;
	/**
	 * Browse a node for the requested message, rebuilt in the specified format.
     * <p>
     * The message ID will be as seen by a browse. The message returned by the browse can be used to perform operator/
     * administrator actions, such as including a message from an error queue as input to a query.
	 * 
	 * @param repository The repository on which the node exists.
	 * @param node The name of the node on which the message has met an error/is in preview mode.
	 * @param messageId The messageId to browse the node for.
     * @param outputFormat  the name of the message format to format the query as
	 * 
	 * @return String[] containing the retrieved message text, and corresponding JMS correlation ID.
	 **/
	java.lang.String[] browseMessageTextInFormat(java.lang.String repository,
			java.lang.String node, java.lang.String messageId, java.lang.String outputFormat) throws MeridianException, CreateException, RemoveException,
			RemoteException;
	
	/**
	 * This method is used to transmit a message retrieved from a receptacle using getMessage(String nodeName)
     * after applying an XML update document to it.
     * <p>
     * The update document is passed as a string containing xml, and XPath expressions select the parts of the
     * original message, which is also a string, that are to be changed.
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
	void transmitMessageTextWithUpdate(java.lang.String repository,
			java.lang.String node, java.lang.String message, java.lang.String updateDoc, java.lang.String xPaths,
			java.lang.String namespaces) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/** 
	 * Deletes a specific message from the browsed messages on the given Input/Error node.
	 * 
	 * @param repository The repository on which the nodes exists.
	 * @param inputNode The name of the node from which the message is to be retrieved.
	 * @param messageId The message ID intended to be deleted.
	 **/
    void deleteMessage(java.lang.String repository, java.lang.String inputNode,
    		java.lang.String messageId) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/** 
	 * Return the set of message names which are sent to/from a receptacle of the same type as the input node, via its Output node.
	 * This method is useful when using auto-generated proxies where the response message is not known upon generation.
	 * 
	 * @param repository The repository from which the definitions are to be retrieved.
	 * @param receptacleNode The receptacle or input node name for which the output message name is to be found.
	 * 
	 * @return The message names as strings e.g. MT103_Output
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getOutputMessageNames(java.lang.String repository,
			java.lang.String receptacleNode) throws MeridianException, CreateException, RemoveException, RemoteException;	
	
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
	java.lang.String[] getMessageNames(java.lang.String repository,
			java.lang.String receptacleNode) throws MeridianException, CreateException, RemoveException, RemoteException;
    
    /** 
	 * Return the definition of a message in a specific format e.g. SWIFT, XML or COBOL. The message definition is serialised as an XML String.
	 * 
	 * @param repository The repository from which the definitions are to be retrieved.
	 * @param definition The message definition to be returned
	 * @param format	 The message format to be returned
	 * 
	 * @return The message definition after applying the transformation.
	 * 
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getMessageDefinition(java.lang.String repository,
			java.lang.String definition, java.lang.String format) throws MeridianException, CreateException, RemoveException,
			RemoteException;
	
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
	java.lang.String[] getNodeNames(java.lang.String repository) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/**
	 * @param repository The namespace from which the declared system names for its nodes are to be retrieved.
	 *
	 * @return An array of system names
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] getSystemNames(java.lang.String repository) throws MeridianException, CreateException, RemoveException, RemoteException;
		
	/**
	 *	Get the named system name associated with a given node.
	 *	
	 *	@param repository The namespace from which the declared system name for the given node is to be retrieved.
	 *	@param node The named node for which the system name is to be retrieved.
	 *
	 *	@return The namespace specific name used to group nodes.
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String getNodeSystemName(java.lang.String repository,
			java.lang.String node) throws MeridianException, CreateException, RemoveException, RemoteException;
	
	/**
	 * This method is used to run one of the SPs in the database.
	 * 
	 * 
	 * @param repository The namespace in which the stored procedure is to be run.
	 * @param spName The name of the stored procedure to be run.
	 * @param timestamp the timestamp that has to be passed to the SP. This is only relevant to the reversal SPs. Other SPs should receive a null.
	 * @param args Array of arguments to be passed to the SP.
	 * @param forStandBy indicates if the SP is being run as part of a standby/resume action.
	 * @return SP results.
	 * @exception RemoteException Thrown if any problems occur interacting with the Remote seam.
	 */
	java.lang.String[] runStoredProcedure(java.lang.String repository,
			java.lang.String spName, java.lang.String timestamp, java.lang.String[] args, boolean forStandBy) throws MeridianException, CreateException, RemoveException,
			RemoteException;

}
