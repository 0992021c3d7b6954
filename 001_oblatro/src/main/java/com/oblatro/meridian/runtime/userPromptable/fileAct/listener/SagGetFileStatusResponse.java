package com.oblatro.meridian.runtime.userPromptable.fileAct.listener;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagGetFileDigestRequest;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import org.apache.log4j.Logger;

/**
 * FastPath listener for the DO_BPI_SAG_GetFileStatusResponse message.
 */
public class SagGetFileStatusResponse
	extends SagMessage
{
	public static final String _revision = "$Id: SagGetFileStatusResponse.java,v 1.1 2012-04-24 13:07:38 devuser Exp $";

	public static Logger logger = Logger.getLogger(SagGetFileStatusResponse.class);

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
	public SagGetFileStatusResponse(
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
	 * Processes the GetFileStatusResponse message.
	 *
	 * @throws FileActException
	 * @throws MessageException
	 */
	@Override
	public void process()
		throws FileActException, MessageException
	{
		TransferMap transferInstanceData = service.getTransferData();

		logger.info("Processing GetFileStatusResponse...");

		// The TransferRef of the first FileStatus block identifies the transfer
		String transferRef = null;

		RepeatBlock block = message.getRepeatBlock("FileStatus");
		// An empty block leaves transferRef null, which the blank check then reports as a missing
		// TransferRef.
		if (block.size() == 0)
		{
			logger.error("FileStatus block has no elements");
		}
		else
		{
			transferRef = block.getElement(0).getString("TransferRef");
			logger.debug("TransferRef=" + transferRef);
		}

		if (Text.isBlank(transferRef))
		{
			throw new FileActException("GetFileStatusResponse missing element TransferRef");
		}

		// Looked up by TransferRef, not by correlationId, because status replies are matched to
		// the reference stored from the fetch response.
		TransferMap.Transfer transferRecord = transferInstanceData.findByTransferRef(transferRef);
		if (transferRecord == null)
		{
			throw new FileActException("Received GetFileStatusResponse with transferRef='" +
				transferRef + "'; no transfer record found");
		}
		writeAudit(transferRecord, "GetFileStatusResponse", messageText);

		long state = transferRecord.getState();
		logger.debug("GetFileStatusResponse[correlationId=" + correlationId + ",state=" + state +
			"]: received transferRef='" + transferRef + "'");

		// Relies on the state constants being ordered so that every value above
		// waiting-before-status is an end state; reordering them changes which replies are
		// ignored.
		if (state > FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR)
		{
			// Transfer was in an end state - ignore all further getFileStatusRequest messages for it
			logger.info("GetFileStatusResponse ignored for transfer '" + transferRecord.getTransferId() +
				"' with status of " + FileActConstants.tfrToString(state));

			// Still archive the file and promote messages to sent
			archiveFileAndPromoteMessages(transferRecord);
		}
		else
		if (state == FileActConstants.TFR_STATE_SENT_GFSR)
		{
			// As expected
			boolean sendStatusRequest = false;
			boolean sendDigestRequest = false;

			// Only the first FileStatus block is used

			RepeatBlock rbFileStatus = message.getRepeatBlock("FileStatus");
			// Re-reads the same block by iteration; only its first entry is used, any others are
			// ignored.
			if (rbFileStatus.next())
			{
				String progressCheck = "";
				long progressComplete = 0;
				long currentSize = 0;
				long completeSize = 0;

				String transferDirection = rbFileStatus.getString("TransferDirection");
				String transferStatus = rbFileStatus.getString("TransferStatus");
				String fileName = rbFileStatus.getString("LogicalName");
				logger.debug("Transfer direction is " + transferDirection);
				try
				{
					// If either size is missing or not numeric, the remaining setters in this
					// block are skipped, so name and sizes are left unchanged; the percent stays
					// 0.
					currentSize = Long.parseLong(rbFileStatus.getString("CurrentSize"));
					completeSize = Long.parseLong(rbFileStatus.getString("Size"));
					transferRecord.setLogicalFilename(fileName);
					transferRecord.setFilesize(completeSize);
					transferRecord.setCurrentFilesize(currentSize);
					if (transferStatus.equals("Ongoing") && completeSize > 0)
					{
						// Multiplying before dividing keeps integer precision, e.g. 250 of 1000
						// bytes gives 25; a size of 0 is excluded to avoid division by zero.
						progressComplete = (100 * currentSize / completeSize);
						progressCheck = " (" + progressComplete + "%) ";
					}
				}
				catch (NumberFormatException e)
				{/*Ignore if unavailable*/}
				logger.debug("File transfer of " + fileName + " is " + transferStatus + progressCheck +
					" - (ref: " + transferRef + ")");
				// Ongoing, Initiated and Accepted all mean the transfer is still running and must
				// be polled again.
				if (transferStatus.equals("Ongoing") ||
					transferStatus.equals("Initiated") ||
					transferStatus.equals("Accepted"))
				{
					logger.debug("Transfer is (OIA) - " + transferStatus);
					sendStatusRequest = true;
				}
				else
				if ( transferStatus.equals("Completed") )
				{
					// Completed is stored before direction is checked, so an incoming file leaves
					// this handler completed even though its digest is still to be requested.
					transferRecord.setState(FileActConstants.TFR_STATE_COMPLETED);
					logger.debug("Transfer is (C) - " + transferStatus);
					progressComplete = 100;
					// Incoming files are checked with a digest request
					if (transferDirection.equalsIgnoreCase("Incoming"))
					{
						sendDigestRequest = true;
					}
					else
					{
						// For outgoing files, we can archive files and promote messages to Sent now
						archiveFileAndPromoteMessages(transferRecord);
					}
				}
				else
				if ( transferStatus.equals("Rejected") )
				{
					transferRecord.setState(FileActConstants.TFR_STATE_REJECTED);
				}
				else
				if ( transferStatus.equals("Duplicated") )
				{
					transferRecord.setState(FileActConstants.TFR_STATE_DUPLICATED);
				}
				else
				if ( transferStatus.equals("Aborted") )
				{
					transferRecord.setState(FileActConstants.TFR_STATE_ABORTED);
				}
				else
				if ( transferStatus.equals("Failed") )
				{
					transferRecord.setState(FileActConstants.TFR_STATE_FAILED);
				}
				else
				if ( transferStatus.equals("Unknown") )
				{
					transferRecord.setState(FileActConstants.TFR_STATE_UNKNOWN);
				}
				else
				{
					// An unrecognised status keeps the current state and sends nothing further, so
					// polling for this transfer stops.
					logger.debug("Unexpected status received - Transfer is " + transferStatus);
				}

				transferRecord.setPercentComplete(progressComplete);
			}

			if (sendStatusRequest)
			{
				// Returned to the waiting state so the next status reply is accepted; the delayed
				// request then comes back through the work queue.
				transferRecord.setState(FileActConstants.TFR_STATE_WAIT_BEFORE_GFSR);

				// Write the record now, since we'll send another message into the queue to make another
				// GetFileStatusRequest message, just at a later time
				transferRecord.update();
				try
				{
					// Issue a get status message using the workqueue
					service.writeJmsQueue(
						"<FAWGetStatus>" +
							"<transferId>" + transferRecord.getTransferId() + "</transferId>" +
						"</FAWGetStatus>", 5000);
				}
				catch (Exception e)
				{
					throw new FileActException("Unable to FAWGetStatus message onto work queue", e);
				}
			}
			else
			if (sendDigestRequest)
			{
				// Saved before the digest request is sent so that the record reflects completion
				// when the digest reply arrives.
				transferRecord.update();
				// Now send a getFileDigestRequest for the incoming file
				SagGetFileDigestRequest getFileDigestRequest = new SagGetFileDigestRequest(service);
				getFileDigestRequest.send(transferRecord);
			}
			else
			{
				transferRecord.update();
			}
		}
		else
		{
			// All other states are impossible to interpret. Throw an exception
			throw new FileActException("GetFileStatusResponse[correlationId=" + correlationId +
				"]; unexpected state=" + state);
		}
	}

	/**
	 * Helper method to archive the file and promote messages on the transfer to sent status
	 * @param transferRecord
	 * @throws FileActException
	 */
	private void archiveFileAndPromoteMessages(TransferMap.Transfer transferRecord)
		throws FileActException
	{
		// Archive the file
		try
		{
			// Archiving is queued for every call, whatever the file application type.
			service.writeFpsJmsQueue(
				"<FPSArchiveFile>" +
					"<profileId>" + transferRecord.getServiceProfile().getTransferProfileId() + "</profileId>" +
					"<archiveFile>" + transferRecord.getPhysicalName() + "</archiveFile>" +
				"</FPSArchiveFile>");
		}
		catch (Exception e)
		{
			throw new FileActException("Unable to write FPSProcessFile message onto work queue", e);
		}

		// Promote message status ONLY for M fileAsApplication type
		String fileApp = transferRecord.getServiceProfile().getFileApplication();
		// Promotion applies only when the profile's file application is "M" in any case; null or
		// other values skip it.
		if (fileApp != null && fileApp.equalsIgnoreCase("M"))
		{
			try
			{
				service.writeFpsJmsQueue(
					"<FPSPromoteMessagesToSent>" +
						"<transferId>" + transferRecord.getTransferId() + "</transferId>" +
						"<profileId>" + transferRecord.getServiceProfile().getTransferProfileId() + "</profileId>" +
					"</FPSPromoteMessagesToSent>");
			}
			catch (Exception e)
			{
				throw new FileActException("Unable to write FPSProcessFile message onto work queue", e);
			}
		}
	}
}
