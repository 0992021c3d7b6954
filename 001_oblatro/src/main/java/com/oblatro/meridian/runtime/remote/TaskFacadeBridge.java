package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

/**
 * An interface for a class that sits between the facade and the outside world. 
 */
public interface TaskFacadeBridge {

	/**
	 * Initialise the bridge.
	 * 
	 */
	public void init();

	/**
	 * Validate a message.
	 * 
	 * @param message The message to be validated.
	 * @param currentNode Information about the node that the message is currently on.
	 */
	public Message validateMessage(Message message, NodeConfig currentNode) throws SecurityException, MeridianException;

}
