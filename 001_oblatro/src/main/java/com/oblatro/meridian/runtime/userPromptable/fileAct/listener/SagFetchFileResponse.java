package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.SessionData;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagExchangeSnFRequest;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagFetchFileRequest;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * FastPath event type for DO_BPI_SAG_FetchFileResponse message.
 */
public class SagFetchFileResponse
	extends SagMessage
{
	public static String _revision = "$Id: SagFetchFileResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	public static Logger logger = Logger.getLogger(SagFetchFileResponse.class);

	/**
	 * Constructs response message.
	 *
	 * @param service
	 *           file act service
	 * @param messageId
	 *           message id of fastpath ack message
	 * @param correlationId
	 *           message id of fastpath message for which this is a reply
	 * @param messageText
	 *           raw message text
	 * @param envelope
	 *           the fastpath envelope (UDL) element
	 * @param message
	 *           the fastpath message element
	 * @param connectorName
	 *           the file-act connector name
	 * @param queueName
	 *           WMQ queuename on which message was received
	 */
	public SagFetchFileResponse(
	   FileActWorkerService service,
	   String messageId,
	   String correlationId,
	   String messageText,
	   Message envelope,
	   Message message,
	   String connectorName,
	   String queueName)
	{
		// The messageId argument is not passed on; the correlationId is what later locates the
		// transfer record.
		super(service, correlationId, messageText, envelope, message, connectorName, queueName);
	}

	/**
	 * Processes the FetchFileResponse message.
	 *
	 * @throws FileActException
	 * @throws MessageException
	 */
	@Override
	public void process()
		throws FileActException, MessageException
	{
		logger.debug("Received FetchFileResponse message...");
		TransferMap transferInstanceData = service.getTransferData();
		TransferMap.Transfer transferRecord = null;

		// The record is looked up by the id of the request this reply answers; the result is used
		// without a null check, so an unmatched correlationId fails on the next lines.
		transferRecord = transferInstanceData.findByLastSentMessageId(correlationId);

		writeAudit(transferRecord, "FetchFileResponse", messageText);

		ServiceProfileMap.ServiceProfile profile = transferRecord.getServiceProfile();
		long profileId = profile.getTransferProfileId();
		SessionData sessionData = service.getSessionData(profile.getUsername() +
				"__" + profile.getMessagePartnerName() + "__" + profile.getSagId());
		// Status is set to error before the outcome is known; only the failure paths below change
		// it again, so a successful reply leaves the SnF status at error.
		sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_ERROR);

		// Check for Status element. If absent, the command succeeded

		RepeatBlock rbStatus = message.getRepeatBlock("Status");
		// An absent Status block means success; any Status entry means the fetch failed.
		if (!rbStatus.next())
		{
			sessionData.snf.incrementNumberOfMessagesReceived();

			// Store the TransferRef value for later use in a polling interval message
			String transferRef = message.getString("TransferRef");
			transferRecord.setTransferRef(transferRef);
			logger.debug("FetchFileResponse received with transferRef '" + transferRef + "'");
			// Waiting-before-status must be set before the FAWGetStatus item is queued, since the
			// status response handler accepts only states it expects.
			transferRecord.setState(FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR);

			try
			{
				// Issue a get status message using the workqueue
				service.writeJmsQueue("<FAWGetStatus>" +
					"<transferId>" + transferRecord.getTransferId() + "</transferId>" +
					"</FAWGetStatus>");
			}
			catch (Exception e)
			{
				throw new FileActException("Unable to FAWGetStatus message onto work queue", e);
			}
		}
		else
		{
			logger.debug("FetchFileResponse indicates failure");
			transferRecord.setState(FileActConstants.TFR_STATE_ERROR);

			String errorCode = writeErrorDetails("FetchFileResponse", rbStatus);

			// Retries are capped per profile: with a count of 4 one more resend is made, at 5 the
			// request falls through to releasing the queue.
			if (FileActConstants.retryAfterError(errorCode) && (sessionData.snf.getRetryCount(profileId) < 5))
			{
				sessionData.snf.incrementRetryCount(profileId);
				logger.debug("Resending fetchFileRequest...");
				SagFetchFileRequest fetchFileRequest = new SagFetchFileRequest(service);
				fetchFileRequest.send(transferRecord, sessionData.snf.getRbFileRequestHandle(profileId));
			}
			else
			if (FileActConstants.invalidSessionId(errorCode) && (sessionData.snf.getRetryCount(profileId) < 5))
			{
				sessionData.snf.incrementRetryCount(profileId);
				logger.debug("Sending exchangeSnFRequest to force acquire snf queue...");

				// Put a force-acquire request onto the work queue
				try
				{
					// Queued with a 1000 argument, unlike the plain status request, so the
					// force-acquire is delayed rather than immediate.
					service.writeJmsQueue(
						"<FAWAcquireSnFQueue>" +
							"<profileId>" + profileId + "</profileId>" +
							"<forceAcquire>" + "true" + "</forceAcquire>" +
						"</FAWAcquireSnFQueue>", 1000);
				}
				catch (Exception e)
				{
					throw new FileActException("Unable to put FAWAcquireSnFQueue message onto work queue", e);
				}
			}
			else
			{
				// And release the session since we have failed to process a message
				sessionData.snf.setRetryCount(profileId, 0);
				sessionData.snf.setStatus(profileId, FileActConstants.SNF_STATE_RELEASE_SNF_REQUEST_NOT_SENT);
				logger.debug("Sending exchangeSnFRequest to release snf queue...");
				SagExchangeSnFRequest exchangeSnFRequest = new SagExchangeSnFRequest(service);
				exchangeSnFRequest.send(profile, false);
			}
		}

		// Persists the state set in whichever branch ran; a thrown queue error skips this write.
		transferRecord.update();
	}

}
