/*
 * Collects batchable BACS work from two sources: debit mandates waiting in the profile's source
 * queue, and advice messages of the profile's message type waiting in a fixed advice queue. It
 * merges both into one list, splits that list into chunks of at most the profile's maximum
 * messages per file, and starts one batch file per chunk. For each chunk it writes a combined
 * reference id string onto the shared ActionProperties. It then calls the interface's two-argument
 * writeInitiatorCommand, which reads that string. A failure in one chunk is logged, and the loop
 * goes on to the next chunk.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.dataaccess.QBEMandateByDebitSchemeAndBatchStatus;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageByNetworkAndBatchStatus;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for advice messages processing and BACS Advice batch file batching method.
 */
@Component
public class BacsAdviceBatchFileBatchingProcessor implements BatchFileBatchingProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(BacsAdviceBatchFileBatchingProcessor.class);

	/**
	 * Advice messages are always looked up in this fixed queue, whatever the profile says, while
	 * mandates are looked up in the profile's own source node.
	 */
	private static final String ADVICE_NODE = "BacsAdvice";

	@Autowired
	private CommonBatchingService commonBatchingService;

	/**
	 * BatchFileBatchingProcessor process implementation.
	 *
	 * @param processorService file processor service object
	 * @param properties action properties object
	 * @throws BatchFileActionException exception from batch action
	 */
	@Override
	public void process(final FileProcessorService processorService, final ActionProperties properties)
			throws BatchFileActionException {
		// Raw list holding Mandate and MessageDomainObject entries side by side, with all mandates
		// ahead of all messages.
		List batchableAdvices = getBatchableAdvices(properties);
		long maxPerFile = properties.getObjServiceProfile().getMaxNoMessages();
		// Each chunk comes back untyped, so it is cast to a raw List before it is split by entry
		// type.
		commonBatchingService.batchMessagesByMaxPerFile(batchableAdvices, maxPerFile).forEach(
			listByMaxPerFile -> writeInitiatorCommand((List) listByMaxPerFile, processorService, properties));
	}

	/**
	 * Every entry that is not a Mandate is cast to MessageDomainObject, so the chunk must hold
	 * only those two types.
	 */
	private void writeInitiatorCommand(final List batchableMessageList, final FileProcessorService processorService,
			final ActionProperties properties) {
		List<Mandate> mandateList = new ArrayList<>();
		List<MessageDomainObject> messageList = new ArrayList<>();
		for (int i = 0; i < batchableMessageList.size(); i++) {
			if (batchableMessageList.get(i) instanceof Mandate) {
				mandateList.add((Mandate) batchableMessageList.get(i));
			} else {
				messageList.add((MessageDomainObject) batchableMessageList.get(i));
			}
		}
		// Mandate references and message ids are turned into strings separately, then BACSUtil
		// merges them into the single id string that the batcher later reads.
		String batchableMandateBacsAdviceRefIds = commonBatchingService.getBatchableMandateRefIds(mandateList);
		String batchableMessageBacsAdviceRefIds = commonBatchingService.getBatchableMessageIds(messageList);
		String batchableMessagesId = BACSUtil.bacsMessageRefIdFormat(batchableMandateBacsAdviceRefIds,
			batchableMessageBacsAdviceRefIds);
		// The same properties object serves every chunk, so this overwrites the ids left by the
		// previous chunk before the command reads them.
		properties.setBatchableMessageIds(batchableMessagesId);
		// The exception is caught here so that one failed chunk does not stop the forEach over the
		// remaining chunks.
		try {
			writeInitiatorCommand(processorService, properties);
		} catch (BatchFileActionException e) {
			LOGGER.error("Failed to initiate batch file processing for mandate ref ids: " + mandateList.toString());
		}
	}

	/**
	 * Runs two query-by-example lookups, both limited to BATCHABLE status and the BACS scheme or
	 * network, and appends their results to one list.
	 */
	private List getBatchableAdvices(final ActionProperties properties) {
		List getBatchableMessages = new ArrayList<>();
		QBEMandateByDebitSchemeAndBatchStatus qbeMandate = new QBEMandateByDebitSchemeAndBatchStatus();
		qbeMandate.setQueue(properties.getObjServiceProfile().getMessageSourceNode());
		qbeMandate.setBatchMessageStatus(BatchMessageStatus.BATCHABLE.getStatus());
		// Mandates are also limited to debit mandates of the BACS direct debit scheme.
		qbeMandate.setdirectDebitScheme(CSMNetwork.BACS.getName());
		qbeMandate.setMandateType(MandateType.DEBIT.getValue());
		Mandate.find(qbeMandate).forEach(msg -> getBatchableMessages.add(msg));
		QBEMessageByNetworkAndBatchStatus qbeMessage = new QBEMessageByNetworkAndBatchStatus();
		qbeMessage.setQueue(ADVICE_NODE);
		qbeMessage.setBatchMessageStatus(BatchMessageStatus.BATCHABLE.getStatus());
		qbeMessage.setNetwork(CSMNetwork.BACS.getName());
		// Advice messages are matched on the profile's message type, so each profile batches only
		// its own type.
		qbeMessage.setMeridianMessageType(properties.getObjServiceProfile().getMessageType());
		MessageDomainObject.find(qbeMessage).forEach(msg -> getBatchableMessages.add(msg));
		return getBatchableMessages;
	}
}
