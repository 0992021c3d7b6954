/*
 * Fills in and merges the group header of a batched MPM direct debit pacs document. When the
 * header is built from a list of messages, the base template runs first; then one message id and
 * one settlement currency are taken from the members' XML documents and written to the target
 * adapter. In the two-step merge, preMergeProcess copies the source's populated group header
 * fields into the new document. postMergeProcess then gives the source a generated transaction id
 * if its first one is blank.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.MPMDirectDebitTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * The batch template specific methods for the MPM-MERIDIAN Direct Debit canonical message.
 */
public class SEPACanonicalDebitPacsBatch extends MPMDirectDebitTemplate {
	
	private static final Logger logger = Logger.getLogger(SEPACanonicalDebitPacsBatch.class);
	
	//	Set group header specific fields which can be populated from the incoming list of messages	
	@Override
	public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) {
		// The base call runs first, so the message id and currency set by the two calls after it
		// are the values left in the header.
		super.setGroupHeaderWithMessages(pacsDocumentAdapter, messageList);
		setCommonMessageId(pacsDocumentAdapter, messageList);
		setCommonSettlementCurrency(pacsDocumentAdapter, messageList);
	}
	
	@Override
	protected boolean isTwoStepMergeSupported() {
		// Returning true tells the base template that this template takes part in the two-step
		// merge whose pre and post hooks are overridden below.
		return true;
	}
	
	/**
	 * In the two step merge process, if the transaction id of the source message is blank,
	 * it is replaced with a newly generated transaction id.
	 */
	@Override
	public void postMergeProcess(PacsDocumentAdapter newAdapter, PacsDocumentAdapter srcAdapter) {
		String[] oldTxId = srcAdapter.getTransactionId();
		// Only the first transaction id is checked; a null array leaves the source unchanged.
		if (oldTxId != null && Text.isBlank(oldTxId[0]))
		{
			String[] newTxId = new String[] {idGenerator.getTransactionId(srcAdapter)};
			// The replacement comes from the inherited idGenerator, which derives it from the
			// source adapter, and is written back into the source document, not the new one.
			srcAdapter.setTransactionId(oldTxId, newTxId);
		}
		
	}
	
	@Override
	public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
		
		// With no new document there is nothing to merge into, so the source is ignored.
		if(newPacsDocumentAdapter != null ){
			// Both adapters must be the direct debit MPM adapter type, or these casts throw
			// ClassCastException.
			MPMDirectDebitPacsDocumentAdapter newAdapter = (MPMDirectDebitPacsDocumentAdapter)newPacsDocumentAdapter;
			MPMDirectDebitPacsDocumentAdapter srcAdapter = (MPMDirectDebitPacsDocumentAdapter)sourceDocumentAdapter;
			setGrpHdr(newAdapter,srcAdapter);
			
		}
	}
	
	private void setGrpHdr(MPMDirectDebitPacsDocumentAdapter newAdapter,MPMDirectDebitPacsDocumentAdapter srcAdapter){
		// If the InterbankSettlementDate is populated in both documents, log a mismatch between them.
		
		if(newAdapter.getInterBankSettlementDate() !=null && srcAdapter.getInterBankSettlementDate() != null){
			// A mismatch is only logged; the merge carries on and the new document keeps its own
			// date.
			if (!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())) {
				logger.error("The Interbank settlement date of the PACS8.001.01MPM document being batched/merged doesn't match with the interbank settlement date of the current PACS8.001.01MPM");
			}
		}
		
		// Batch booking is switched on for every merge, whatever the source says.
		newAdapter.getGroupHeader().setBtchBookg(true);
		// Copy the populated group header fields of the source document
		if (srcAdapter.getGroupHeader().getCtrlSum()!=null) {
			newAdapter.getGroupHeader().setCtrlSum(srcAdapter.getGroupHeader()
					.getCtrlSum());
		}
		// Each field is copied only when the source has it, so a missing source field never clears
		// a value already in the new header.
		if (srcAdapter.getGroupHeader().getSttlmInf()!=null) {
			newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader()
					.getSttlmInf());
		}
		if (srcAdapter.getGroupHeader().getPmtTpInf()!=null) {
			newAdapter.getGroupHeader().setPmtTpInf(srcAdapter.getGroupHeader()
					.getPmtTpInf());
		}
		if (srcAdapter.getGroupHeader().getInstgAgt()!=null) {
			newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader()
					.getInstgAgt());
		}
		if (srcAdapter.getGroupHeader().getInstdAgt()!=null) {
			newAdapter.getGroupHeader().setInstdAgt(srcAdapter.getGroupHeader()
					.getInstdAgt());
		}
		
	}
	
	private void setCommonMessageId(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) {
	
		if(messageList != null && !messageList.isEmpty()) {
			
			// Stays null unless some message has a non-blank id; the last such id wins, so ids
			// "A", blank, "B" give "B".
			String commonMessageId = null;
			
			for(Message message : messageList) {	
				try {
					/*
					 * Reading the direction field throws a MessageException when the message does not carry it;
					 * such a message is logged and skipped.
					 */
					message.getString(Fields.DIRECTION.getName());
				
					// Each message must be an XmlMessage; the pacs adapter is built over its XML
					// document.
					XmlObject document = ((XmlMessage)message).getXmlMessage().getXmlDocument();
					PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(document);
				
					// A blank id is skipped, so it does not overwrite an id found earlier.
					if(!Text.isBlank(sourceDocumentAdapter.getMessageId())) {
						commonMessageId = sourceDocumentAdapter.getMessageId();
					}
				} catch (MessageException e) {
						String error = "Error encountered while setting the message id.";
					    logger.error(error,e);
				}
			}
			// This runs even when no id was found, so the target's message id is then set to null.
			pacsDocumentAdapter.setMessageId(commonMessageId);
		}
		
	}
	
	private void setCommonSettlementCurrency(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList) {
		
		if(messageList != null && !messageList.isEmpty()) {
			
			// The first non-null currency fixes the batch value; for "EUR" then "GBP", "EUR" is
			// kept and the mismatch is logged.
			String batchCurrency = null;
			
			for(Message message : messageList) {
				XmlObject document = ((XmlMessage)message).getXmlMessage().getXmlDocument();
				PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(document);
				
				if(sourceDocumentAdapter.getTotalInterBankSettlementCcy() != null) {
					if(batchCurrency == null) {
						batchCurrency = sourceDocumentAdapter.getTotalInterBankSettlementCcy();
					}
					else {
						if(!batchCurrency.equals(sourceDocumentAdapter.getTotalInterBankSettlementCcy())) {
							String error = "Settlement currencies differ between messages in batch.";
							logger.error(error);
						}
					}
				}
				else {
					// A message without a currency is logged and skipped; the rest of the batch is
					// still read.
					String error = "Settlement currency not set for all messages in batch.";
					logger.error(error);
				}
			}
			
			// If no message carried a currency, the target's existing currency is left untouched.
			if(batchCurrency != null) {
				pacsDocumentAdapter.setTotalInterBankSettlementCurrency(batchCurrency);
			}
		}	
		
	}
}
