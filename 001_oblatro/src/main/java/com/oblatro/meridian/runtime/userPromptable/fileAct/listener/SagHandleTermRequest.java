package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagDestroyContextRequest;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Instantiated whenever a HandleTermRequest SAG message is received<BR>
 * 
 * Handles the receipt of a Session Termination message, relating
 * to a SessionData object in the component memory.<P>
 * 
 */
public class SagHandleTermRequest extends SagMessage{

	public static String _revision = "$Id: SagHandleTermRequest.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";
	

	/**
	 * @param component the FileAct worker service component
	 * @param messageId the SAG assigned message ID
	 * @param correlationId SAG message ID of the initial request
	 * @param messageText SAG message text
	 * @param envelope the message envelope
	 * @param message  the initial request message
	 * 
	 */
	public SagHandleTermRequest(
			FileActWorkerService component,
			String messageId, 
			String correlationId, 
			String messageText, 
			Message envelope, 
			Message message,
			String connectorName, 
			String queueName) {
		// correlationId is passed in the message id position, and the later lookup by
		// correlationId depends on that.
		super(component, correlationId, messageText, envelope, message, connectorName, queueName);
	}


	@Override
	public void process() throws FileActException, MessageException {
		logger.debug("Received SagHandleTermRequest message...");		
		// get the relevant session data
		SessionData sessionData = service.getSessionDataForMessageId(correlationId);
		
		try {
			if (sessionData != null) {
				
				// retrieve the user whose session status is 6
				String user = sessionData.getUserWithStatus(6);
				// With no such user the session is marked -1 and no destroy request is sent.
				if (Text.isBlank(user)) {
					logger.error("No user found - cannot terminate session");
					sessionData.status = -1;
				}
				else {
					// send the SagDestroyContextRequest message
					SagDestroyContextRequest contextRequest = new SagDestroyContextRequest(service, sessionData, user);
					if (contextRequest.send())
					{
						// set overall and user session status to 8
						sessionData.status = 8;
						sessionData.setUserStatus(user, 8);
					} else {
						// send failed, so unable to destroy ...
						sessionData.status = -1;
						sessionData.setUserStatus(user, -1);
					}
				}
			} else {
				throw new FileActException("Received SagHandleTermRequest with correlationId='" + correlationId + "'; no message sent with that messageId");
			}
		} catch (Exception e) {
			logger.error("Error processing SagHandleTermRequest message", e);
			
			// The session is marked -1 only if it was found; a missing session leaves nothing to
			// update.
			if(sessionData!=null){
				sessionData.status = -1;
			}
		}	
	}
}
