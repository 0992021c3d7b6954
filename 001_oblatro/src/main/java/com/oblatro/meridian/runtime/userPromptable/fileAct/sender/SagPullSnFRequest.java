/*
 * Builds a SWIFTNet PullSnFRequest for one service profile and writes it to that profile's client
 * request queue. The store-and-forward values it reads and updates are held in the session's snf
 * data and looked up by the profile's transfer profile id. When messages have already been
 * received, the request also carries an acknowledgement with the SnF reference and accept status,
 * plus signature and digest fields if a non-repudiation type is set. The profile's SnF status
 * moves to pull request sent, or to error on a build or write failure.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.sender;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * This class sends the formatted pullSnFRequest for this user
 * to the SAG FileAct outbound queue.
 */
public class SagPullSnFRequest extends SagSender {
	public static Logger logger = Logger.getLogger (SagPullSnFRequest.class);

	/**
	 * Constructor.
	 * @param service the FileActWorkerService
	 */
	public SagPullSnFRequest (FileActWorkerService service) {
		this.service = service;
	}

	/**
	 * Creates the request then writes it to the FileAct
	 * outbound queue.
	 * @param profile the ServiceProfile
	 */
	public void send(ServiceProfileMap.ServiceProfile profile) {
		logger.debug ("Sending pull SnF request...");
		String textMessage        = null;
		Message message         = null;
		Message snfRequestControlMsg  = null;
		Message authorisationContextMsg  = null;
		
		// Uses the same username__partner__sagId key format as the other senders to find the
		// session data.
		SessionData sessionData = service.getSessionData (profile.getUsername() +
														  "__" +
														  profile.getMessagePartnerName() + 
														  "__" + 
														  profile.getSagId());
		// Every snf lookup and status update below is keyed by this profile id.
		long profileId = profile.getTransferProfileId();
		logger.debug ("Retrieved profileId data " + profile.toString());
		
		// Create the PullSnFRequest message
		try {
			logger.debug ("Creating pull SnF request...");
			message = getEmptyMessage ("SWIFTNet", "PullSnFRequest");
	    	String userName = profile.getUsername();
	    	String securityContext = sessionData.getUserSecurityContext (userName);
	    	authorisationContextMsg = message.getRepeatBlock ("AuthorisationContext").addElement();
	    	authorisationContextMsg.setField ("UserDN", securityContext);

	    	snfRequestControlMsg = message.getRepeatBlock("SnFRequestControl").addElement();
	    	// If a non-repudiation type is stored, NRIndicator is forced to TRUE. Otherwise it
	    	// takes the user's non-repudiation flag, upper-cased.
	    	String nRType = sessionData.snf.getNonRepudiationType(profileId);
            if(!Text.isBlank(nRType)){
				snfRequestControlMsg.setField("NRIndicator", "TRUE");
			} else {
				snfRequestControlMsg.setField("NRIndicator", String.valueOf (sessionData.getUserNonRepudiation(userName)).toUpperCase());
			}

            // When the user has non-repudiation off, the stored type is cleared. nRType was
            // already read, so this request still follows the old value.
            if (!sessionData.getUserNonRepudiation(userName)) {
            	sessionData.snf.setNonRepudiationType(profileId, null);
            }	    	
	    			
			message.setField ("SnFSessionId", sessionData.snf.getSessionId(profileId));
			
			// Unlike the other snf lookups, this count is read without a profile id. With zero
			// received messages, no AckMessage block is added.
			if (sessionData.snf.getNumberOfMessagesReceived() > 0) {
				Message ackMessage = message.getRepeatBlock ("AckMessage").addElement();

				ackMessage.setField ("SnFRef", sessionData.snf.getReference(profileId));
				ackMessage.setField ("SnFRefType", sessionData.snf.getReferenceType(profileId));
		    	ackMessage.setField ("AcceptStatus", sessionData.snf.getAcceptStatus(profileId));

		    	// Signature and digest fields are added only when a non-repudiation type was read,
		    	// and each one is skipped if blank. The Digest block is created only when an
		    	// algorithm exists, and DigestValue is then copied without its own check.
		    	if(!Text.isBlank(nRType)){
		    		if(!Text.isBlank(sessionData.snf.getCryptoInternal(profileId))){
		    			ackMessage.setField ("CryptoInternal", sessionData.snf.getCryptoInternal(profileId));
		    		}
		    		if(!Text.isBlank(sessionData.snf.getSignatureValue(profileId))){
		    			ackMessage.setField ("SignatureValue", sessionData.snf.getSignatureValue(profileId));
		    		}
		    		if(!Text.isBlank(sessionData.snf.getDigestAlgorithm(profileId))){
		    			Message digestMessage = ackMessage.getRepeatBlock ("Digest").addElement();
		    			digestMessage.setField ("DigestAlgorithm", sessionData.snf.getDigestAlgorithm(profileId));
		    			digestMessage.setField ("DigestValue", sessionData.snf.getDigestValue(profileId));
		    		}
		    	}
			} 

	    	// Add the envelope to the message
			textMessage = getXmlMessage (message);
	    	// Passes false as the third envelope argument, where the notification ack passes true.
	    	textMessage = sessionData.envelope.add (textMessage, 
	    											"PullSnFRequest",
	    											false);
	    	logger.debug ("Message with envelope is " + textMessage);
		} catch (Exception e) {
			// A build failure marks this profile's SnF session as an error, and no request is
			// written.
			logger.error ("Repository error creating FileAct " +
					  	  "PullSnFRequest" +
					  	  " message", e);
			
			// Mark the SnF session as an error
	    	sessionData.snf.setStatus (profileId, FileActConstants.SNF_STATE_ERROR);
		}
		
		if (textMessage != null) {
			// Send it to the SAG
			logger.debug ("Sending pull SnF request '" + 
						  textMessage + "' to '" +
						  profile.getClientRequestConnection() + "#" +
						  profile.getClientRequestQueue() + "' ...");	

			try {
				// With no transfer record, sendToMQ logs a warning and skips the audit. This
				// overload sends no correlation id.
				String messageId = sendToMQ (null, 
											 "PullSnFRequest",
											 profile.getClientRequestConnection(),
											 profile.getClientRequestQueue(),
											 profile.getReplyToQueueManager(),
											 profile.getServerReplyToQueueName(),
											 textMessage);
				// The status and message id are stored only after the write succeeds.
				sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_PULL_SNF_REQUEST_SENT);
				sessionData.snf.setLastSentMessageId(profileId, messageId);
				logger.debug ("Message written, messageId=" + messageId);
			} catch (Exception e) {
				// Any write failure arrives here wrapped in an IOException and marks the SnF
				// session as an error.
				logger.error ("Error writing " + "PullSnFRequest" +
							  " to FileAct MQ", e);
				
				// Mark the SnF session as an error
		    	sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ERROR);
			}
		}
	}
}
