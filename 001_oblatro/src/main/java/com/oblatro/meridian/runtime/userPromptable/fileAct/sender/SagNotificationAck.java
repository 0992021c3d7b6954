/*
 * Builds and sends a SWIFTNet HandleFileResponse that acknowledges a file notification for one
 * FileAct transfer. The session data is found from the transfer's service profile, and it supplies
 * the user DN, the crypto and non-repudiation flags and the envelope. The message is serialised to
 * XML, wrapped in that envelope and written by the inherited sendToMQ to the profile's server
 * response queue under the caller's correlation id. The transfer record's state records the
 * outcome: notification ack sent, or error if building or writing fails.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * This class creates and formats the HandleFileResponse
 * message for a notification acknowledgement.
 */
public class SagNotificationAck extends SagSender {
	public static String _revision = "$Id: SagNotificationAck.java,v 1.1 2012-04-24 13:07:38 jdoe Exp $";
	Logger logger = Logger.getLogger (SagNotificationAck.class);
	
	/**
	 * Constructor.
	 * @param service the FileActWorkerService
	 */
	public SagNotificationAck (FileActWorkerService service) {
		// Sets the inherited service, which send uses to find session data and sendToMQ uses for
		// the repository name when it resolves JNDI names.
		this.service = service;
	}
	
	/**
	 * Sends the notification acknowledgement.
	 * Writes a HandleFileResponse SAG message to the
	 * server response queue signifying that the file
	 * notification has been acknowledged.
	 *
	 * @param transferRecord the transfer record
	 * @param correlationId the correlation Id
	 */
	public void send (TransferMap.Transfer transferRecord, String correlationId) {
		logger.debug ("Sending HandleFileResponse (notification ack)...");
		// The later null check depends on this starting as null, so nothing is sent if building
		// fails before serialisation.
		String textMessage  = null;
		String messageId    = null;
	    Message msg         = null;
	    // These blocks nest: FileResponse holds FileResponseControl, FileResponseHeader and
	    // FileOpResponse, FileOpResponse holds NotifyFileResponse, and that holds AckMessage.
	    RepeatBlock rbc     = null; // AuthorisationContext
	    RepeatBlock rbr     = null; // FileResponse
	    RepeatBlock rbrc    = null; // FileResponseControl
	    RepeatBlock rbch    = null; // FileResponseHeader
	    RepeatBlock rbcor   = null; // FileOpResponse
	    RepeatBlock rbcfile = null; // NotifyFileResponse
	    RepeatBlock rbame   = null; // AckMessage

	    ServiceProfileMap.ServiceProfile serviceProfile = transferRecord.getServiceProfile();

	    // Create the HandleFileResponse message
	    try {
	    	logger.debug ("Creating HandleFileResponse (notification ack)...");
	    	// If the repository has no definition for this message, getEmptyMessage throws
	    	// IllegalArgumentException, which the catch below handles.
	    	msg = getEmptyMessage ("SWIFTNet", "HandleFileResponse");
	    	rbc = msg.getRepeatBlock ("AuthorisationContext");
	    	// Each repeat block gets an element added before its fields or child blocks are used.
	    	rbc.addElement ();
	    	
	    	// The session key joins username, message partner name and SAG id with "__", so u1, mp
	    	// and s1 give u1__mp__s1.
	    	SessionData sessionData = service.getSessionData (serviceProfile.getUsername() + 
	    													  "__"  +
	    	                                                  serviceProfile.getMessagePartnerName() + 
	    	                                                  "__"  +
	    	                                                  serviceProfile.getSagId());
	    	String userName = serviceProfile.getUsername();
	    	String securityContext = sessionData.getUserSecurityContext (userName);
	    	rbc.setField ("UserDN", securityContext);
                       
	    	rbr = msg.getRepeatBlock ("FileResponse");
	    	rbr.addElement ();

	    	rbrc = rbr.getRepeatBlock ("FileResponseControl");
	    	rbrc.addElement ();
	    	// Each flag is turned into text and upper-cased, so a true flag is written as TRUE.
	    	rbrc.setField ("ResponseCrypto", String.valueOf (sessionData.getUserCrypto(userName)).toUpperCase());
	    	rbrc.setField ("NRIndicator", String.valueOf (sessionData.getUserNonRepudiation(userName)).toUpperCase());
	    	rbrc.setField ("EventEP", transferRecord.getEventEP());
	    	    			
	    	rbch = rbr.getRepeatBlock ("FileResponseHeader");
	    	rbch.addElement ();
	    	String ackResponderDN = transferRecord.getAckResponderDN();
	    	// A null, empty or whitespace-only ack responder DN falls back to the transfer's
	    	// responder DN.
	    	if (ackResponderDN == null || ackResponderDN.trim().length() == 0) {
	    		// No ack responder DN supplied, use the responder DN
	    		logger.debug ("Ack Responder DN not supplied using responder DN instead");
	    		ackResponderDN = transferRecord.getResponderDN();
	    	} 
	    	rbch.setField ("Responder", ackResponderDN);
	    	
	    	rbcor = rbr.getRepeatBlock ("FileOpResponse");
	    	rbcor.addElement ();
	    	
	    	rbcfile = rbcor.getRepeatBlock ("NotifyFileResponse");
	    	rbcfile.addElement ();
	    	
	    	rbame = rbcfile.getRepeatBlock ("AckMessage");
	    	rbame.addElement ();
	    			
	    	rbame.setField ("AckDescription", "Successfully received notification");
	    	
	    	// Add the envelope to the message
	    	textMessage = getXmlMessage(msg);
	    	// Passes true as the third envelope argument, where the pull SnF request passes false.
	    	textMessage = sessionData.envelope.add (textMessage, 
	    											"HandleFileResponse",
	    											true);
	    	logger.debug ("Message with envelope is " + textMessage);
	    } catch (Exception e) {
	    	// Any exception from building, including a repository error, marks the transfer as an
	    	// error.
	    	logger.error ("Repository error creating FileAct " +
	    			"HandleFileResponse" +
	    			" (notification ack) message; transferId=" + transferRecord.getTransferId(), e);
	    	
	    	// Mark this record as an error
	    	transferRecord.setState (FileActConstants.TFR_STATE_ERROR);
	    }
	    
	    // Only a built message is sent, so a failed build leaves the transfer in the error state
	    // with nothing on the queue.
	    if (textMessage != null) {
	    	// Send it to the SAG
	    	logger.debug ("Sending HandleFileResponse (notification ack) '" +
	    			textMessage  + "' to '" +
	    			serviceProfile.getClientRequestConnection() + "#" +
	    			serviceProfile.getClientRequestQueue() + "' ...");

	    	try {
	    		// Passing the transfer record lets sendToMQ audit the primitive, and the
	    		// correlation id is written with the message so the reply can be matched.
	    		messageId = sendToMQ (transferRecord,
									  "HandleFileResponse",
									  serviceProfile.getServerResponseConnection(),
									  serviceProfile.getServerResponseQueue(),
									  serviceProfile.getReplyToQueueManager(),
									  serviceProfile.getServerReplyToQueueName(),
									  textMessage, 
									  correlationId);
	    		// The state and the sent message id are both set before update, so a single update
	    		// persists both.
	    		transferRecord.setState (FileActConstants.TFR_STATE_SNF_NOTIFICATION_ACK_SENT);
	    		transferRecord.setLastSentMessageId (messageId);
	    		transferRecord.update();
	    		logger.debug ("Message written, messageId=" + messageId + " correlationId=" + correlationId);
	    	} catch (Exception e) {
	    		// sendToMQ wraps every failure in an IOException, so any write failure ends here
	    		// and the error state is persisted.
	    		logger.error ("Error writing to FileAct MQ; transferId=" + transferRecord.getTransferId(), e);
	    		transferRecord.setState (FileActConstants.TFR_STATE_ERROR);
	    		transferRecord.update();
	    	}
	    }
	}
}
