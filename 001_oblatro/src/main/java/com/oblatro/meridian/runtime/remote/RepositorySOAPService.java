package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;

public interface RepositorySOAPService extends EJBObject
{
    /**
     * Get the meta data for a given node ID in the repository.
     * @param fullNodeName a String full name of the node of interest (i.e. "Node.A.B.C")
     * @param nullPlaceholder a String placeholder such as "*null*"
     * @return a MeridianProperties object in xml form
     */
    String getNodeMetaData(String fullNodeName, String nullPlaceholder)
	   throws MeridianException, CreateException, javax.ejb.RemoveException, RemoteException;

    /**
     * Convert a message string from one format to another.
     * @param message a String in a known format
     * @param oldFormat a String such as "SWIFT" which is the current format
     * @param newFormat a String such as "Netsis" which is the format that should
     * be output by the method
     * @param mapName a repositoryID for the map that would need to be used to
     * perform such a conversion - this can be null if the methods needs to
     * look the corresponding map object up from repositories
     * @param nullPlaceholder a place where the caller tells the method a string
     * to put in the output where null values are required
     * @return a String containing the same message in the new format
     */
    String reformatMessageText(String message,
            String oldFormat, String newFormat, String mapName,
            String nullPlaceholder)
        throws MeridianException, CreateException, 
                javax.ejb.RemoveException, RemoteException;

    /**
     * Convert a message string from one format to another.
     * @param message a String in a known format
     * @param oldFormat a String such as "SWIFT" which is the current format
     * @param newFormat a String such as "Netsis" which is the format that should
     * be output by the method
     * @param mapName a repositoryID for the map that would need to be used to
     * perform such a conversion - this can be null if the methods needs to
     * look the corresponding map object up from repositories
     * @param nullPlaceholder a place where the caller tells the method a string
     * to put in the output where null values are required -(not necessary for mapping service)
     * @return a String containing the same message in the new format
     */
	String mapMessageText(String message,
                          String oldFormat,
                          String newFormat,
                          String mapName,
                          String nullPlaceholder,
                          String fullNodeName,
                          String formatLineType)
		    throws MeridianException, CreateException,
		           javax.ejb.RemoveException, RemoteException;

    /**
     * Get the first message in a node queue and return it as a string.
     * @param fullNodeName full name of the node (e.g. "Node.A.B.C")
     * @return a String containing the message
     */
    String[] getMessageText(String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Get the message in the specified node queue and return it as a string.
     * @param messageID ID of the message
     * @param fullNodeName the name of the node
     * @return a String containing the message
     */
    String[] getMessageText(String messageID, String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Return the message text in the format asked for the first message in the specified node queue.
     * Generally used for returning the CSM Display message.
     * @param fullNodeName
     * @param formatAsked
     * @return
     */
    String[] getMessageTextInFormat(String formatAsked,String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
    
    /**
     * Return the message text in the format asked for the specified message in the specified node queue.
     * Generally used for returning the CSM Display message.
     * @param messageID
     * @param fullNodeName
     * @param formatAsked
     * @return
     */
    String[] getMessageTextInFormat(String messageID, String formatAsked, String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Return an XML version of a message that does not exist in the repository, based on the
     * throws metadata in the repository; this can then be used by methods later in
     * the workflow to assemble a real message to send to a node.
     * @param messageName a String such as "IS.HD.MM.001" which is the message name to create
     * @param formatName a String such as "HADES" which is the format of the message
     * to create
     * @return a String containing the new message in the XML format
     */
    String getUnpopulatedMessageText(String messageName, String formatName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Put a string in a given format on the repository.
     * @param fullNodeName the full name of the node to add the message to
     * the repository, must start with a KERNEL TYPE node name since this method
     * is used programatically to put a message in a node's PRODUCER
     * @param messageID a String that will with which the method will identify
     * the message in the repository
     * @param messageBody a String containing the message
     * @param messageFormat a String such as "SWIFT" which is the format of
     * the message - suppling this will allow the method to apply a filter that
     * makes a decent sub-set of the message for the node queue specific to
     * a good GUI representation of that message
     */
    void putMessageText(String fullNodeName,
            String messageID, String messageBody, String messageFormat)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Put a new message and transmit onto the node specified in the parameters.
     * @param nodeName
     * @param messageID
     * @param messageBody
     * @param messageFormat
     * @throws MeridianException
     * @throws CreateException
     * @throws RemoteException
     * @throws javax.ejb.RemoveException
     */
    void transmitNewMessageText( String nodeName, String messageID,
                                String messageBody, String messageFormat)
        throws MeridianException, CreateException, RemoteException,
            javax.ejb.RemoveException;

    /**
     * Send a message to a node in the repository
     * @param messageID a String with which the message is identified in the
     * repository
     * @param fullNodeName a String that gives the full name of the repository
     * node that a message should be forwarded to
     */
    void transmitMessage(String messageID, String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
            
    /**
     * Browse a message text in the specified node.
     * @param messageID
     * @param fullNodeName
     * @return
     * @throws MeridianException
     * @throws CreateException
     * @throws javax.ejb.RemoveException
     * @throws RemoteException
     */
    String[] browseMessageText(String messageID, String fullNodeName)
	    throws MeridianException, CreateException,
	    javax.ejb.RemoveException, RemoteException;
    /**
     * Also browse a message in a specified format
     * @param nodeName
     * @param messageID
     * @param messageFormat
     * @return
     * @throws MeridianException
     * @throws CreateException
     * @throws javax.ejb.RemoveException
     * @throws RemoteException
     */
    String[] browseMessageTextInFormat(String nodeName, String messageID,
    		String messageFormat)
        throws MeridianException, CreateException,
        javax.ejb.RemoveException, RemoteException;

    /**
     * Put a string in a given format on the repository. Preserves dates 	 
     *  
     * @param fullNodeName the full name of the node to add the message to 	 
     * the repository, must start with a KERNEL TYPE node name since this method 	 
     * is used programatically to put a message in a node's PRODUCER 	 
     * @param messageID a String that will with which the method will identify 	 
     * the message in the repository 	 
     * @param messageBody a String containing the message 	 
     * @param messageFormat a String such as "SWIFT" which is the format of 	 
     * the message - suppling this will allow the method to apply a filter that 	 
     * makes a decent sub-set of the message for the node queue specific to 	 
     * a good GUI representation of that message 	 
     * @param nullPlaceholder
     * @throws MeridianException
     * @throws CreateException
     * @throws RemoteException
     * @throws javax.ejb.RemoveException
     */
    void transmitMessageTextWithUpdate(String fullNodeName,
    	    String messageID, String messageBody, String messageFormat, String nullPlaceholder)
    throws MeridianException, CreateException, RemoteException,
    	javax.ejb.RemoveException;


     /**
     * Delete a specified message from a specified node as long as it is not in
     * the state of RUNNING_2. Note that if the message has a status
     * of RUNNING_1 it will leave it in RUNNING_2 before deleting
     * it
     * @param messageID a String with which the message is identified in the
     * repository
     * @param nodeFullName a String that gives the full name of the repository
     * node that contains the message
     */
    void deleteMessage(String fullNodeName, String messageID)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Get a list of all the names of OUTPUT nodes underneath a specified node.
     * @param fullNodeName the full name of the node to find output nodes below
     * @return a vector of strings giving the full names of the output nodes
     * underneath fullNodeName
     */
    String[] getOutputMessageNames(String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Get a list of all the names of INPUT nodes underneath a specified node.
     * @param fullNodeName the full name of the node to find input nodes below
     * @return a a vector of strings giving the full names of the input nodes
     * underneath fullNodeName
     */
    String[] getMessageNames(String fullNodeName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Get a list of all the messages from node starting from startID.
     * @param fullNodeName
     * @param idFrom
     * @param idTo
     * @return
     * @throws MeridianException
     * @throws CreateException
     * @throws RemoteException
     * @throws javax.ejb.RemoveException
     */
    String[] getMessageNames(String fullNodeName, String idFrom, String idTo)
    	throws MeridianException, CreateException,
    	   javax.ejb.RemoveException, RemoteException;

    /**
     * Get a message definition from the specified format
     * @param messageToBuild
     * @param formatFor
     * @return
     * @throws MeridianException
     * @throws CreateException
     * @throws RemoteException
     * @throws javax.ejb.RemoveException
     */
    String getMessageDefinition(String messageToBuild, String formatFor)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;

    /**
     * Returns an array of strings giving full names of nodes
     * @return a list of the names of all the nodes in the repository
     */
    String[] getNodeNamesArray()
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
            
    /**
     * Returns the list of meridian system names in the RM
     * 
     * @return collection of system objects
     */
    Collection<String> getSystemNames()
        throws MeridianException, CreateException,
        javax.ejb.RemoveException, RemoteException;
    
    /**
     * Returns the system name for the indicated node. An empty string is retuned if the node is
     * not found in the RM are if no system is defined for that node.
     * @return the system name or an empty string if none found
     */
    String getNodeSystemName(String systemName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
    
    /**
     * Returns the system name for the indicated node. An empty string is retuned if the node is
     * not found in the RM are if no system is defined for that node. The version of this method
     * takes a namespace as an argument.
     * @return the system name or an empty string if none found
     */
    String getNodeSystemName(NamespaceBean namespace, String systemName)
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
    
    /**
     * Run a specified database stored procedure and return one or more resul sets.
     * If an error should occur it will be passed back in the results and the DB connection will
     * be restarted
     * 
     * @param procedureName - Anything after a white space will be ignored so it is possible to simply copy
     * a full command thereby ensuring the command words are in the correct case (upper, lower, mixed)
     * @param argumentList - null, empty String[] or String[n] all ok
     * @return the results of the stored procedure
     */
    String[] runStoredProcedure(String procedureName
                              , String login
    		                  , String[] argumentList
    		                  , boolean commit
                              )
        throws MeridianException, CreateException,
            javax.ejb.RemoveException, RemoteException;
}
