package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagDeliveryNotification;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * FastPath event type for DO_BPI_SAG_GetFileDigestResponse message.
 */
public class SagGetFileDigestResponse
	extends SagMessage
{
	public static String _revision = "$Id: SagGetFileDigestResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	Logger logger = Logger.getLogger(SagGetFileDigestResponse.class);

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
	public SagGetFileDigestResponse(
		FileActWorkerService service,
		String messageId,
		String correlationId,
		String messageText,
		Message envelope,
		Message message,
		String connectorName,
		String queueName)
	{
		super(service, correlationId, messageText, envelope, message, connectorName, queueName);
	}

	/**
	 * Processes the GetFileDigestResponse message.
	 *
	 * @throws FileActException
	 * @throws MessageException
	 */
	@Override
	public void process()
		throws FileActException, MessageException
	{
		logger.info("Processing GetFileDigestResponse...");

		// Digest value data must be here to make any sense
		RepeatBlock rbDigest = message.getRepeatBlock("Digest");
		// Without a Digest entry there is nothing to compare, so the whole message is rejected by
		// the throw at the end.
		if (rbDigest.next())
		{
			// We should be able to find the transfer record by correlationId
			TransferMap transferInstanceData = service.getTransferData();
			TransferMap.Transfer transferRecord = transferInstanceData.findByLastSentMessageId(correlationId);
			// Unlike the fetch response, a missing record is reported with the correlationId
			// rather than failing later.
			if (transferRecord == null)
			{
				throw new FileActException("Received GetFileDigestResponse with correlationId='" +
					correlationId + "'; no sent message found with that messageId");
			}
			writeAudit(transferRecord, "GetFileDigestResponse", messageText);

			String digestValue = rbDigest.getString("DigestValue");
			String originalDigestValue = transferRecord.getDigestValue();

			// Extract the transferRef from the transfer record
			String transferRef = transferRecord.getTransferRef();
			long state = transferRecord.getState();
			logger.debug("GetFileDigestResponse[correlationId=" + correlationId + ",state=" + state +
				"]: received transferRef='" + transferRef + "'");
			// Only a transfer that is waiting on a digest request may accept this reply; a late or
			// repeated reply is rejected before any state changes.
			if (state != FileActConstants.TFR_STATE_SENT_GFDR)
			{
				throw new FileActException("GetFileDigestResponse[correlationId=" + correlationId +
					"]; unexpected state=" + state);
			}

			ServiceProfileMap.ServiceProfile profile = transferRecord.getServiceProfile();

			// Compare the digest data to make sure the file data transmitted successfully
			if (digestValue.equals(originalDigestValue))
			{
				transferRecord.setState(FileActConstants.TFR_STATE_DIGEST_MATCHED);

				String fileName = transferRecord.getLogicalFilename();
				logger.debug("Digest value matches for received file '" + fileName + "'");

				try
				{
					// Hand the file over to file processing via the FPS work queue
					service.writeFpsJmsQueue(
						"<FPSProcessFile>" +
							"<profileId>" + profile.getTransferProfileId() + "</profileId>" +
							"<transferId>" + transferRecord.getTransferId() + "</transferId>" +
							"<fileLocation>" + transferRecord.getPhysicalName() + "</fileLocation>" +
							"<fileCompression>" + transferRecord.getFileCompression() + "</fileCompression>" +
							"<decompress>" + "true" + "</decompress>" +
						"</FPSProcessFile>");
				}
				catch (Exception e)
				{
					throw new FileActException("Unable to write FPSProcessFile message onto work queue", e);
				}
			}
			else
			{
				// A mismatch only records the failed state; no file processing is queued and the
				// mode-specific steps below still run.
				transferRecord.setState(FileActConstants.TFR_STATE_DIGEST_FAILED);

				logger.debug("Digest data does not match that previously specified\n" +
					"Original file digest was " + originalDigestValue + "\n" +
					"Received file digest is  " + digestValue);
			}
			// Saved before the branch below because the outgoing path changes the state again and
			// saves a second time.
			transferRecord.update();

			// We arrive here for both incoming and outgoing transfers
			if (profile.getServiceMode().equals("R"))
			{
				// Incoming file, now send delivery notification if requested
				if (transferRecord.getDeliveryNotification())
				{
					logger.debug("Send delivery notification message");
					SagDeliveryNotification deliveryNotification = new SagDeliveryNotification(service);
					deliveryNotification.send(transferRecord);
				}
				else
				{
					logger.debug("No delivery notification requested.");
				}
			}
			else
			{
				// Mark the transfer as complete
				transferRecord.setState(FileActConstants.TFR_STATE_COMPLETED);
				transferRecord.update();

				// Ask for the next store-and-forward message for this profile
				try
				{
					// Queuing the pull keeps the store-and-forward loop going for this profile
					// after each finished transfer.
					service.writeJmsQueue(
						"<FAWPullSnFMessage>" +
							"<profileId>" + profile.getTransferProfileId() + "</profileId>" +
						"</FAWPullSnFMessage>");
				}
				catch (Exception e)
				{
					throw new FileActException("Unable to put FAWPullSnFMessage message onto work queue", e);
				}
			}
		}
		else
		{
			throw new FileActException("GetFileDigestResponse message received with no Digest data");
		}
	}
}
