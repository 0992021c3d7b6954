/*
 * Builds a rejection message record from the current batch file, its predecessor if it has one,
 * the profile's file location and the ErrorCode and ErrorReason params. It saves the record with
 * add() and stores the returned id on the batch file as its rejection message id, then updates the
 * batch file. Any failure, including missing error params, is logged and rethrown as a
 * CommandException naming the profile id.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.domainobjects.BatchfileRejectMessage;

import java.util.Map;

import org.apache.log4j.Logger;

public class BatchFileSendRejectionMessageCommand extends
        AbstractBatchFileCommand {

	private static final Logger logger = Logger
			.getLogger(BatchFileSendRejectionMessageCommand.class);

	public BatchFileSendRejectionMessageCommand(
			final GenericDelegate fileProcessorService, final Map params) {
		super(fileProcessorService, params);
	}

	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException, CommandException {
		logger.info("Executing filter BatchFileSendRejectionMessageCommand");
		try {
			final BatchfileRejectMessage batchFileRejectionMessage = buildRejectionMessageData();
			// add() returns the new record's numeric id, which is stored as a string on the batch
			// file.
			final long batchFileRejectionId = batchFileRejectionMessage.add();
			associateRejectionMessageId(Long.toString(batchFileRejectionId));
		} catch (Exception e) {
			final String msg = "Exception occured while transmitting Batch file validation Error information "
					+ " for profile id " + profileId;
			logger.error(msg, e);
			throw new CommandException(msg, e);
		}
	}

	/**
	 * Throws IllegalArgumentException when either error entry is missing, before any batch file is
	 * loaded. Both values are later cast to String, so they must be strings.
	 */
	protected BatchfileRejectMessage buildRejectionMessageData() {
		final BatchfileRejectMessage batchFileRejectionMessage = new BatchfileRejectMessage();
		final Object errorCode = params.get("ErrorCode");
		final Object errorReason = params.get("ErrorReason");
		if (errorCode == null || errorReason == null) {
			throw new IllegalArgumentException(
					"The params map should contain Error Code and Error Reason to fire a Rejection Message"
							+ " for batchfile id " + getBatchFileId());
		}

		final BatchFile batchFile = getBatchFile();
		BatchFile previousBatchFile = null;
		// A previous id of zero or less means there is no predecessor, and the previous-file
		// fields of the message stay unset.
		if (batchFile.getPreviousBatchFileId() > 0) {
			previousBatchFile = getBatchFile(batchFile.getPreviousBatchFileId());
		}
		batchFileRejectionMessage.setFileId(getBatchFileId());
		batchFileRejectionMessage.setFileName(batchFile.getFilePathName());
		batchFileRejectionMessage.setLocation(objServiceProfile
				.getFileLocation());
		batchFileRejectionMessage.setClientReference(batchFile
				.getClientReference());
		batchFileRejectionMessage
				.setBankReference(batchFile.getBankReference());
		if (previousBatchFile != null) {
			// The predecessor's receive time is what is reported as the previous send time.
			batchFileRejectionMessage.setPreviousDateTimeSent(previousBatchFile
					.getDateTimeReceived());
			batchFileRejectionMessage
					.setPreviousFileName(previousBatchFile.getFilePathName());
			batchFileRejectionMessage
					.setPreviousClientReference(previousBatchFile
							.getClientReference());
			batchFileRejectionMessage.setPreviousBankReference(previousBatchFile
					.getBankReference());
		}
		// Header and trailer information is always sent as null by this command.
		batchFileRejectionMessage.setHeaderTrailerInfo(null);
		batchFileRejectionMessage.setErrorCode((String) errorCode);
		batchFileRejectionMessage.setErrorReason((String) errorReason);

		return batchFileRejectionMessage;
	}

	/**
	 * Loads the batch file again, sets the id as its rejection message id and saves it with
	 * update().
	 */
	protected void associateRejectionMessageId(final String jmsMessageId) {
		final BatchFile batchFile = getBatchFile();
		batchFile.setRejectionMessageId(jmsMessageId);
		batchFile.update();
	}
}
