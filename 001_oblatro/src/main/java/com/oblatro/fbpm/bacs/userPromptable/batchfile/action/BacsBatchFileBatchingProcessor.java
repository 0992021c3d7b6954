/*
 * Finds batchable BACS messages of the profile's message type in its source queue and loads their
 * canonical forms. Each message's originating account is set from its canonical message: the
 * debtor account for MPM payment adapters and the creditor account for all others. Messages are
 * grouped by external message type, originating account and value date. Each group is split first
 * by the profile's maximum message count and then by a fixed maximum amount. One batch file is
 * started for each resulting chunk, through the shared ActionProperties.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonPacsService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageByNetworkAndBatchStatus;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("bacsBatchFileBatchingProcessor")
public class BacsBatchFileBatchingProcessor implements BatchFileBatchingProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(BacsBatchFileBatchingProcessor.class);

	/**
	 * Limit passed to batchMessagesByMaxAmount: 100,000,000,000 in whatever unit that service
	 * compares amounts in.
	 */
	private static final Long MAX_AMOUNT = 100000000000L;

	@Autowired
	private CommonBatchingService commonBatchingService;

	@Autowired
	private CommonPacsService commonPacsService;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;


	/**
	 * Implement BatchFileBatchingProcessor processor.
	 *
	 * @param processorService file processor service object
	 * @param properties action properties object
	 * @throws BatchFileActionException exception
	 */
	@Override
	public void process(final FileProcessorService processorService, final ActionProperties properties)
			throws BatchFileActionException {
		List<MessageDomainObject> batchableMessages = getBatchableMessages(properties);
		String batchableMessageIds = commonBatchingService.getBatchableMessageIds(batchableMessages);
		List<Message> canonicalMessages =
				commonPacsService.getCanonicalMessages(batchableMessageIds, processorService, properties);

		// Canonical messages are keyed by their integer message id, and null entries are dropped.
		// Collectors.toMap throws IllegalStateException if two messages share an id.
		Map<Integer, Message> canonicalMessagesMap =
				canonicalMessages.stream().filter(Objects::nonNull).collect(
						Collectors.toMap(Message::getMessageId, m -> m));

		// This must run before grouping, because the originating account set here is one of the
		// grouping keys.
		batchableMessages.forEach(m -> updateDomainObjectForSorting(canonicalMessagesMap, m));

		// group messages by type, then account number, then value date
		Map<String, Map<String, Map<String, List<MessageDomainObject>>>> sortMessages =
				batchableMessages.stream().collect(
						Collectors.groupingBy(MessageDomainObject::getExternalMessageType, Collectors.groupingBy(
								MessageDomainObject::getOriginatingAccount, Collectors.groupingBy(MessageDomainObject::getValueDate))));

		sortMessages.forEach((k, v) -> v.forEach(
				(k1, v1) -> v1.forEach((k2, v2) -> processMessages(v2, processorService, properties))));
	}

	private void updateDomainObjectForSorting(Map<Integer, Message> canonicalMessagesMap,
			MessageDomainObject messageDO) {
		try {
			// The domain object's id is narrowed to an int so that it matches the Integer keys of
			// the canonical map.
			final Message canonicalMessage = canonicalMessagesMap.get(
					Long.valueOf(messageDO.getMessageId()).intValue());
			PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) canonicalMessage);
			//updating normalized originating account, taken from debtor or creditor depending on the adapter
			if (adapter instanceof MPMPaymentPacsMessageAdapter) {
				messageDO.setOriginatingAccount(adapter.getDbtrAcctIdPrtryAcctId());
			} else {
				messageDO.setOriginatingAccount(adapter.getCdtrAcctIdPrtryAcctId());
			}
		} catch (MessageException e) {
			LOGGER.error("Failed to update Originating Account for sorting");
		}
	}

	private void processMessages(final List<MessageDomainObject> messageList,
			final FileProcessorService processorService, final ActionProperties properties) {
		// A group can produce several batch files: each chunk of at most maxPerFile messages is
		// split again so that no chunk goes over MAX_AMOUNT.
		long maxPerFile = properties.getObjServiceProfile().getMaxNoMessages();
		commonBatchingService.batchMessagesByMaxPerFile(messageList, maxPerFile).forEach(
				listByMaxPerFile ->
						commonBatchingService.batchMessagesByMaxAmount(listByMaxPerFile, MAX_AMOUNT).forEach(
								listByAmount -> writeInitiatorCommand(listByAmount, processorService, properties)
						));
	}

	private void writeInitiatorCommand(final List<MessageDomainObject> messageList,
			final FileProcessorService processorService, final ActionProperties properties) {
		String batchableMessageIds = commonBatchingService.getBatchableMessageIds(messageList);
		// The properties object is shared across all chunks, so this overwrites the previous
		// chunk's ids just before the inherited two-argument writeInitiatorCommand reads them.
		properties.setBatchableMessageIds(batchableMessageIds);
		// Errors are caught per chunk, so one failed chunk does not stop the remaining groups and
		// chunks.
		try {
			writeInitiatorCommand(processorService, properties);
		} catch (BatchFileActionException e) {
			LOGGER.error("Failed to initiate batch file processing for message ids: " + messageList.toString());
		}
	}

	private List<MessageDomainObject> getBatchableMessages(final ActionProperties properties) {
		LOGGER.debug("Retrieving batchable BACS messages.");

		QBEMessageByNetworkAndBatchStatus qbe = new QBEMessageByNetworkAndBatchStatus();
		qbe.setQueue(properties.getObjServiceProfile().getMessageSourceNode());
		qbe.setBatchMessageStatus(BatchMessageStatus.BATCHABLE.getStatus());

		qbe.setNetwork(CSMNetwork.BACS.getName());
		qbe.setMeridianMessageType(properties.getObjServiceProfile().getMessageType());

		// The query result is cast to the element type through a raw List.
		return (List) MessageDomainObject.find(qbe);
	}

}
