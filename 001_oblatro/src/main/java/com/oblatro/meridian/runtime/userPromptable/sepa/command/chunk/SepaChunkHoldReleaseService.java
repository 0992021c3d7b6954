package com.oblatro.meridian.runtime.userPromptable.sepa.command.chunk;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileDA;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.webservices.utils.BatchFileRetryService;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service responsible for releasing batch file chunks that are on hold. Expected logic is to check
 * all batch files with PENDING status. Check will be performed by counting payments that are
 * already processed against sum of all chunked payments from batch file. If all are processed, find
 * chunks on hold and requeue them one at a time.
 *
 */
public class SepaChunkHoldReleaseService extends GenericDelegate {

	/**
	 * Logger for this class.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(SepaChunkHoldReleaseService.class);
	/**
	 * List of supported message types for payment.
	 */
	private static final List<String> paymentMessageTypes = Arrays.asList("FIToFICstmrCdtTrf",
			"FIToFICstmrDrctDbt");

	/**
	 * List of supported message types for canonical payments.
	 */
	private static final List<String> canonicalPaymentsTypes = Arrays
			.asList(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType(), PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType());

	/**
	 * Configuration key whose value limits the PENDING batch files queried to one service type.
	 */
	private static final String KEY_SERVICE_TYPE = "ServiceType";

	/**
	 * Batch file chunk delegate.
	 */
	private BatchFileChunkDelegate batchFileChunkDelegate;

	/**
	 * Data access for batch file.
	 */
	private BatchFileDA batchFileDA;

	/**
	 * Both fields are looked up from the application context in the constructor.
	 */
	private BatchFileRetryService batchFileRetryService;
	private MessageDA messageDA;

	/**
	 * Default constructor, initializes the rest of the class members.
	 */
	public SepaChunkHoldReleaseService() {
		this.batchFileChunkDelegate = AppContextManager.getBean(BatchFileChunkDelegate.class);
		this.batchFileDA = AppContextManager.getBean(BatchFileDA.class);
		this.batchFileRetryService = AppContextManager.getBean(BatchFileRetryService.class);
		this.messageDA = AppContextManager.getBean(MessageDA.class);
	}

	@Override
	protected int doPrompt(String objName, String threadID) throws RemoteException {
		try {
			final List<BatchFile> incompleteBatchFiles = batchFileDA
					.queryByServiceTypeAndStatus(getConfigurationItem(KEY_SERVICE_TYPE), BatchFileStatus.PENDING.toString());
			// there are no incomplete batch files, so prompt can return as there are no batchfiles in PENDING status
			if (Objects.isNull(incompleteBatchFiles)) {
				// A null result is treated the same as having no PENDING batch files; an empty
				// list also ends in 101 through the loop.
				return 101; // no more messages
			}
			for (final BatchFile incompleteBatch : incompleteBatchFiles) {
				final long incompleteBatchId = incompleteBatch.getBatchFileId();
				final int totalChunkedPayments = batchFileChunkDelegate.getTotalChunkedPayments(incompleteBatchId,
						paymentMessageTypes);
				LOGGER.debug("Total chunked payments {} for batchId {}", totalChunkedPayments, incompleteBatchId);
				// if total chunked payment has not been processed, then prompt will not send
				// more chunks from that batch to the pipeline
				if (totalChunkedPayments > messageDA.countByBatchId(incompleteBatchId, canonicalPaymentsTypes)) {
					LOGGER.debug("All chunked payments has not yet been processed for batch {}", incompleteBatchId);
					continue;
				}
				// Reached only when the canonical payment count is at least the chunked payment
				// count, so every chunk sent so far has been processed.
				requeueOnHold(incompleteBatch);
			}
			return 101;
		} catch (final Exception e) {
			// Any failure in the loop ends the whole prompt with 106, so later batch files in the
			// list wait for the next prompt.
			LOGGER.error("Exception is encountered while processing held chunks", e.getCause(), e);
			return 106;
		}
	}

	/**
	 * Requeues the held chunks of the given batch file
	 *
	 * @param batchFile
	 *            batchfile for which we search for held chunks
	 */
	private void requeueOnHold(final BatchFile batchFile) {
		// Resetting the hold happens before the retry parameters are checked, so a batch with
		// blank parameters gets its chunks reset but nothing requeued.
		final int onHoldCount = batchFileChunkDelegate.resetChunksOnHold(batchFile.getBatchFileId());
		LOGGER.debug("Held chunks {}", onHoldCount);
		final String retryParams = batchFile.getRetryParams();
		final String retryJmsParams = batchFile.getRetryJmsParams();

		if (Text.isBlank(retryParams) || Text.isBlank(retryJmsParams)) {
			LOGGER.error("Retry parameters not available for batchfileId {}", batchFile.getBatchFileId());
			return;
		}

		Map<String, String> params = batchFileRetryService.convertJsonStringToMap(batchFile.getRetryParams());
		// The retry flag is added after parsing, so the stored retry parameters never need to hold
		// it.
		params.put("retry", Boolean.TRUE.toString());
		Map<String, String> jmsParams = batchFileRetryService.convertJsonStringToMap(batchFile.getRetryJmsParams());
		LOGGER.debug("Batch file params: {}", params);
		LOGGER.debug("Batch file jmsParams: {}", jmsParams);
		// One queue message is written per reset chunk; with a count of zero nothing is sent, and
		// each write carries the same parameters.
		for (int i = 0; i < onHoldCount; i++) {
			batchFileRetryService.writeJmsQueue(params, jmsParams, false);
		}
	}

	@Override
	protected int doRecover(String objName) throws RemoteException {
		return 100;
	}

	@Override
	protected String doManualPrompt(final String serviceName, final String messageId) {
		throw new UnsupportedOperationException("Batch file chunk hold service does not support manual prompting.");
	}
}
