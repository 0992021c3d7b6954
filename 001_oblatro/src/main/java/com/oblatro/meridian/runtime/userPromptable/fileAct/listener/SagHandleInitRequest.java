/*
 * Handles an incoming HandleInitRequest message by passing every constructor argument to
 * SagInitialiseMessage and running that superclass's shared processing with the message kind
 * "HandleInitRequest".
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class SagHandleInitRequest extends  SagInitialiseMessage {
	 public static String _revision = "$Id: SagHandleInitRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	public SagHandleInitRequest(
				FileActWorkerService component, 
				String messageId,
				String correlationId, 
				String messageText, 
				Message envelope, 
				Message message,
				String connectorName, 
				String queueName) {
		// All eight arguments, correlationId included, go to the superclass in the order they are
		// received.
		super(component, messageId, correlationId, messageText, envelope, message, connectorName, queueName);
	}

	/**
	 * This class adds no logic of its own: the string given to super.process names the message
	 * kind, and the inherited code does all the work.
	 */
	@Override
	public void process() throws FileActException, MessageException {
		// Process the Init Request message
		super.process("HandleInitRequest");
	}

}
