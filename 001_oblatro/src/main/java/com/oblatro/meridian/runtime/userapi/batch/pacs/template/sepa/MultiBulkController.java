/*
 * Turns a flat list of messages into one bulk per group. A message sorter splits the list into
 * keyed groups, and the first message of each group picks the SEPA batch template by its pacs
 * type. That template is stamped with the next number from the shared bulk sequence generator and
 * with the batch file id, and then builds the bulk. The bulk objects are returned in the iteration
 * order of the sorter's map. For payment and direct-debit groups the template's transaction id map
 * is stored under the group key, for callers to read after execute. setBatchFileId must be called
 * before execute, otherwise every bulk gets 0.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPABulk;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.message.MessageSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

public class MultiBulkController {

	/**
	 * Constant names must match the external message type strings exactly, because execute
	 * converts that string with valueOf, which throws IllegalArgumentException for any other
	 * value.
	 */
	private static enum MessageType {
		SEPAPayment, SEPADDCancellation, SEPACancellation, SEPADDReject, SEPAResolution, SEPAReturn, SEPAPositiveAnswer, SEPADebit, SEPAReversal, SEPADDReturn
	}

	private MessageSorter sorter;
	private long batchFileId;
	/**
	 * Raw parameter map handed to the templates that accept one; it stays null when the
	 * two-argument constructor is used.
	 */
	private Map params;

	/**
	 * Group key to transaction id map, filled only for SEPAPayment groups; a repeated key in a
	 * later execute call replaces the earlier entry.
	 */
	private Map<String, Map<String, String>> paymentTxIdMap = new HashMap<String, Map<String, String>>();
	/**
	 * Group key to transaction id map, filled only for SEPADebit groups, with the same replacement
	 * rule as the payment map.
	 */
	private Map<String, Map<String, String>> debitTxIdMap = new HashMap<String, Map<String, String>>();

	/**
	 * Kept across all execute calls of this controller, so bulk ids keep rising: with a fresh
	 * generator the first three groups get 1, 2 and 3, and a second execute continues at 4.
	 */
	private BulkSequenceGenerator bulkSequenceGenerator;
	private SEPATemplateFactory templateFactory = new SEPATemplateFactory();

	public MultiBulkController(MessageSorter msgSorter, BulkSequenceGenerator bulkSequenceGenerator) {
		this.sorter = msgSorter;
		this.bulkSequenceGenerator = bulkSequenceGenerator;
	}

	public MultiBulkController(MessageSorter msgSorter, BulkSequenceGenerator bulkSequenceGenerator, Map params) {
		this.sorter = msgSorter;
		this.bulkSequenceGenerator = bulkSequenceGenerator;
		this.params = params;
	}

	/**
	 * Takes a normal message list and generates the bulk list
	 */
	public List execute(List<Message> messages) throws ISOPacsMessageDocumentException, XmlException, CommandException {
		List bulk = new ArrayList();
		Map<String, List<Message>> msgMap = sorter.sort(messages);
		for (Iterator iter = msgMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			List<Message> msgList = (List<Message>) msgMap.get(key);

			Message firstMessage = null;
			String messageType = null;
			if (msgList != null && msgList.size() > 0) {
				firstMessage = msgList.get(0);
				messageType = getExternalMessageType(firstMessage);
			}

			// The template type comes from the first message only; the other messages of the group
			// are not checked.
			SEPAAbstractPacsBatchTemplate pacsBatchTemplate = (SEPAAbstractPacsBatchTemplate) getPacsBatchTemplate(firstMessage);
			// Set before executeWithMessages so the template already holds the bulk id while it
			// builds the document.
			pacsBatchTemplate.setBulkId(bulkSequenceGenerator.getNewBulkSequence());
			pacsBatchTemplate.setBatchFileId(batchFileId);
			PacsDocumentAdapter pacsDocumentAdapter = pacsBatchTemplate.executeWithMessages(msgList);

			// The adapter is cast to SEPABulk, so a template returning any other adapter type
			// throws ClassCastException here, after the bulk has been built.
			SEPABulk sepaBulk = (SEPABulk) pacsDocumentAdapter;
			Object bulkObject = (Object) sepaBulk.getBulk();
			bulk.add(bulkObject);

			// Only payment and debit groups record their id maps; every other enum value falls
			// through with nothing stored.
			MessageType enumMessageType = MessageType.valueOf(messageType);
			if (enumMessageType.equals(MessageType.SEPAPayment)) {
				paymentTxIdMap.put(key, ((SEPAPaymentTemplate) pacsBatchTemplate).getTxIdMap());
			} else if (enumMessageType.equals(MessageType.SEPADebit)) {
				debitTxIdMap.put(key, ((SEPADirectDebitTemplate) pacsBatchTemplate).getTxIdMap());
			}
		}
		return bulk;
	}

	/**
	 * Returns a new template from the factory for the pacs type of the message. Seven branches
	 * pass params to the template; the resolution, return and positive-answer templates get none.
	 */
	private PacsBatchTemplate getPacsBatchTemplate(Message message) throws ISOPacsMessageDocumentException {
		PacsBatchTemplate template = null;

		MeridianPacsType meridianPacsType = getMeridianPacsType(message);
		if (meridianPacsType == MeridianPacsType.ISO20022_SEPAPAYMENT) {
			template = templateFactory.getPaymentPacsBatchTemplate();
			((SEPAPaymentTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPACANCELLATION) {
			template = templateFactory.getCancellationPacsBatchTemplate();
			((SEPACancellationTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPADDCANCELLATION) {
			template = templateFactory.getDDCancellationPacsBatchTemplate();
			((SEPADDCancellationTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPADDREJECT) {
			template = templateFactory.getDDStatusPacsBatchTemplate();
			((SEPADDStatusTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPARESOLUTION) {
			template = templateFactory.getNegativeAnswerPacsBatchTemplate();
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPARETURN) {
			template = templateFactory.getReturnPacsBatchTemplate();
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPAPOSITIVEANSWER) {
			template = templateFactory.getPositiveAnswerPacsBatchTemplate();
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPADEBIT) {
			template = templateFactory.getDirectDebitPacsBatchTemplate();
			((SEPADirectDebitTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPAREVERSAL) {
			template = templateFactory.getReversalPacsBatchTemplate();
			((SEPAReversalTemplate) template).setParamMap(params);
		} else if (meridianPacsType == MeridianPacsType.ISO20022_SEPADDRETURN) {
			template = templateFactory.getDDReturnPacsBatchTemplate();
			((SEPADDReturnTemplate) template).setParamMap(params);
		}
		else{
			// Any pacs type without a branch ends here, and the external type string is put in the
			// message to identify the group.
			throw new ISOPacsMessageDocumentException("No Batching Template defined for the message type " + getExternalMessageType(message));
		}

		return template;
	}

	public long getBatchFileId() {
		return batchFileId;
	}

	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
	}

	/**
	 * Returns the live map, not a copy, so entries added by later execute calls show through.
	 */
	public Map<String, Map<String, String>> getPaymentTxIdMap() {
		return paymentTxIdMap;
	}

	public Map<String, Map<String, String>> getDebitTxIdMap() {
		return debitTxIdMap;
	}

	/**
	 * Wraps both checked exceptions into ISOPacsMessageDocumentException and keeps only their
	 * message text, so callers handle one exception type.
	 */
	private MeridianPacsType getMeridianPacsType(Message message) throws ISOPacsMessageDocumentException {
		MeridianPacsType pacsMessageType = null;
		try {
			pacsMessageType = MeridianPacsType.getMeridianPacsType(message);
		} catch (DataTypeException e) {
			throw new ISOPacsMessageDocumentException(e.getMessage());
		} catch (MessageException e) {
			throw new ISOPacsMessageDocumentException(e.getMessage());
		}
		return pacsMessageType;
	}

	/**
	 * Any failure while reading the field, runtime ones included, is rethrown as
	 * ISOPacsMessageDocumentException carrying only the message text.
	 */
	private String getExternalMessageType(Message message) throws ISOPacsMessageDocumentException {
		String msgType = null;
		try {
			msgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		} catch (Exception e) {
			throw new ISOPacsMessageDocumentException(e.getMessage());
		}
		return msgType;
	}

	/**
	 * Replaces the factory created with the object; it takes effect only for execute calls made
	 * afterwards.
	 */
	public void setSEPATemplateFactory(SEPATemplateFactory factory) {
		this.templateFactory = factory;
	}

	/**
	 * Replaces the map that later execute calls write payment entries into.
	 */
	public void setPaymentTxIdMap(Map<String, Map<String, String>> paymentTxIdMap) {
		this.paymentTxIdMap = paymentTxIdMap;
	}

	/**
	 * Replaces the map that later execute calls write debit entries into.
	 */
	public void setDebitTxIdMap(Map<String, Map<String, String>> debitTxIdMap) {
		this.debitTxIdMap = debitTxIdMap;
	}
}
