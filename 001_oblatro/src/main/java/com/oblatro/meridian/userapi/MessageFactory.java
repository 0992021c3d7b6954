package com.oblatro.meridian.userapi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote factory for creating new, unpopulated messages.
 */
public interface MessageFactory extends Remote {
	/**
	 * Get the name of the node that the factory is running for. The node identifier remains constant for the node to which this factory belongs across different IP addresses and
	 * port numbers, for a given logical node.
	 * 
	 * @return the name of the logical node hosted by the factory.
	 * @throws RemoteException
	 *           if the client server connection cannot be established.
	 */
	String getNodeName() throws RemoteException;

	/**
	 * Retrieve an empty, unpopulated message of the given type. The message definition for the named message must have been compiled previously into the metadata cache and be
	 * accessible to the node that owns the factory. Message names are case-sensitive.
	 * @param messageName
	 *          the name of the message type to retrieve - case sensitive.
	 * @return a new instance of the named unpopulated message.
	 * @throws RemoteException
	 *           if there is a problem communicating with the message factory node server.
	 */
	Message getNewMessage(String messageName) throws RemoteException;
}
