/*
 * Handles cancellation outcomes carried by MPM status and MPM resolution messages. For a status
 * message it reads the reason code of each transaction. For codes CANC, FOCR or RCLL, it finds the
 * stored cancellation tied to the original transaction and either reinserts it or transmits it
 * with an action and CSM status. An outbound positive answer instead transmits the original credit
 * transfer with action Cancel. A resolution message is processed as Returned and clears the Cancel
 * field on the original transaction. The returned DelayedPostingResult tells the caller whether to
 * discard the trigger message.
 */
package com.oblatro.meridian.runtime.userapi.csm.delayedposting;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.util.Fields;

import java.util.Map;

import org.apache.log4j.Logger;

public class SEPACancellationDelayedPostingTrigger extends AbstractDelayedPostingTrigger {

	public static final String _revision = "$Id: SEPACancellationDelayedPostingTrigger.java,v 1.14 2014-08-05 12:55:26 devuser Exp $";
		
	private Logger logger = Logger.getLogger(getClass().getName());
	
	/** 
	 * Processes cancellation status and resolution messages, updating the related cancellation
	 * and original transactions.
	 * 
	 */
	@Override
	public DelayedPostingResult execute(Message message,FilterContext context) throws TransactionalException {
		DelayedPostingResult result = new DelayedPostingResult();
		// Discard is the default; each path that leaves the trigger message for normal processing
		// switches it off before returning.
		result.setDiscardTriggerMessage(true);
		String direction = message.getString(Fields.DIRECTION.getName());
		logger.debug("SEPACancellationDelayedPostingTrigger.execute() : direction : " + direction);
		String msgName =  message.getMessageName();
		logger.debug("SEPACancellationDelayedPostingTrigger.execute() : msgName : " + msgName);
		// Message names are matched case-insensitively against the pacs type constants; any other
		// name falls through to the final else and is kept.
		if (msgName.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())) {
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);
			// If the adapter is not an MPM status adapter, nothing is processed and the result
			// still has discard set to true.
			if (pacsMessageAdapter instanceof MPMStatusPacsMessageAdapter) {
				MPMStatusPacsMessageAdapter statusAdapter = (MPMStatusPacsMessageAdapter) pacsMessageAdapter;
				int txnCount = statusAdapter.getTotalNumberOfTransactions();
				// A status message with no transactions is kept, discard false, and nothing is
				// processed.
				if (txnCount == 0) {
					result.setDiscardTriggerMessage(false);
					return result;
				}
				logger.debug("SEPACancellationDelayedPostingTrigger.execute() : txnCount : " + txnCount);
				boolean isPCForAnswer = false;
				String action = "Delayed Posting";
				// With one transaction, the status-level reason codes and original transaction id
				// are used, and only the first reason code decides. A null reason array leaves
				// isPCForAnswer false, so the message is kept.
				if (txnCount == 1) {
					String[] reasonInfo = statusAdapter.getStatusInfoReasonCode();
					String status = statusAdapter.getTransactionStatus();
					String originalTransactionId = statusAdapter.getOriginalTransactionId();
					if (reasonInfo != null) {					
						logger.debug("SEPACancellationDelayedPostingTrigger.execute() : reasonInfo[0] : " + reasonInfo[0]
								+ " : originalTransactionId : "
								+ originalTransactionId);
						if (reasonInfo[0].equalsIgnoreCase("CANC")
								|| reasonInfo[0].equalsIgnoreCase("FOCR")
								|| reasonInfo[0].equalsIgnoreCase("RCLL")) {
							isPCForAnswer = true;							
							// An outbound PositiveAnswer with a qualifying code cancels the
							// original credit transfer directly. For example, direction "O",
							// external type "PositiveAnswer" and reason "RCLL" go to
							// processCTTransaction, while the same reason inbound goes to
							// processCancellationTransaction.
							if (direction.equals("O") && message.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("PositiveAnswer")) {
								processCTTransaction(message, originalTransactionId, context);																								
							} else {
								processCancellationTransaction(message, originalTransactionId, context, action, reasonInfo[0]);
							}							
						} 
					}
				} else {
					// With several transactions, each transaction id is looked up in the
					// per-transaction reason map. Each qualifying one is processed with its own
					// code, so one status message can update several cancellations.
					Map<String,String> mapTxn = statusAdapter.getTransactionsReasonCodes();
					String[] txnIds = pacsMessageAdapter.getTransactionId();
					for (int i = 0; i < txnIds.length ; i ++ ) {
						String txid = txnIds[i];
						String value = mapTxn.get(txid);
						logger.debug("SEPACancellationDelayedPostingTrigger.execute() : txid : " + txid + " value " + value);
						if (value.equalsIgnoreCase("CANC")
								|| value.equalsIgnoreCase("FOCR")
								|| value.equalsIgnoreCase("RCLL")) {
							isPCForAnswer = true;						
							processCancellationTransaction(message,txid, context, action, value);
						} 
						
					}
				}
				// When at least one code qualified, an inbound message gets the feedback action
				// and is discarded, while an outbound one is kept. When none qualified, the
				// message is kept.
				if (isPCForAnswer) {
					if  (direction.equals("I")) {
						updateFeedback(message, context,statusAdapter);
					} else {
						result.setDiscardTriggerMessage(false);
						return result;
					}
				} else {
					result.setDiscardTriggerMessage(false);
					return result;
				}
			}
		} else if (msgName.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION.getType())) {
			logger.debug("SEPACancellationDelayedPostingTrigger.execute() : msgName : " + msgName);
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			// A resolution is always handled with action Returned and only the first cancellation
			// reason code.
			String action = "Returned";
			String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();
			String[] reasonInfo = pacsMessageAdapter.getCancellationInfoReasonCode();
			String status = pacsMessageAdapter.getTransactionStatus();
			processCancellationTransaction(message,originalTransactionId, context, action, reasonInfo[0]);
			logger.debug("SEPACancellationDelayedPostingTrigger.execute() : status : " + status);
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message ctMsg = messageDA.getByTransactionID(originalTransactionId);
			if (ctMsg != null) {
				// Clears the Cancel field on the original credit transfer and reinserts it into
				// its current queue through updateMessage.
				ctMsg.setField(Fields.CANCEL.getName(), "");
				updateMessage(ctMsg, context);
			}
			updateFeedback(message, context, pacsMessageAdapter);
			// An inbound resolution keeps the default discard; an outbound one is kept for normal
			// processing.
			if (direction.equals("O")) {
				result.setDiscardTriggerMessage(false);
			} 
		} else {
			// Message types other than MPM status and resolution are left untouched and kept.
			result.setDiscardTriggerMessage(false);						
		}
		return result;
	}

	/**
	 * Looks up the cancellation recorded against the original transaction id, filtered by
	 * CSMFilterConstants.CANCELLATIONS_HANDLED. It links the answer and the credit transfer to it,
	 * then moves the cancellation on.
	 */
	private void processCancellationTransaction(Message ansMsg,String originalTransactionId, FilterContext context, String action,String reason)
			throws TransactionalException {

		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		debug("Trying to find a cancellation for transaction "
				+ originalTransactionId);
		Message cancellation = messageDA.getByOriginalTransactionID(originalTransactionId,
				CSMFilterConstants.CANCELLATIONS_HANDLED);
		if (cancellation != null) {
			int msgId = cancellation.getMessageId();
			String queue = cancellation.getString(Fields.QUEUE.getName());
			debug("process individual from queue " + queue + " with ID "
					+ msgId);
			Message ctMessage = messageDA.getByTransactionID(cancellation.getString(Fields.ORIGINALTRANSACTIONID.getName()));
			if (ctMessage != null) {
				// Records this answer's transaction id as FEEDBACKTRANSACTIONID on the original
				// credit transfer the cancellation points to.
				ctMessage.setField(Fields.FEEDBACKTRANSACTIONID.getName(), ansMsg.getString(Fields.TRANSACTIONID.getName()));
			}
			// Copies the cancellation's ORIGINALTRANSACTIONID onto the answer message, replacing
			// whatever it carried.
			ansMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
					cancellation.getString(Fields.ORIGINALTRANSACTIONID.getName()));
			// A cancellation still in AttemptedCancellation is only reinserted into that queue,
			// with no action or status set. Any other cancellation gets the action and the reason
			// as CSM status and is transmitted from its current queue.
			if (cancellation.getString(Fields.QUEUE.getName()).equals(
					"AttemptedCancellation")) {
				updateMessage(cancellation, context);
			} else {
				((MessageImpl) cancellation).setAction(action);
				cancellation.setField(Fields.CSMSTATUS.getName(), reason);
				// CANC and FOCR also set the reversal indicator to Reverse; RCLL only updates the
				// status.
				if (reason.equals("CANC") || reason.equals("FOCR")) {
					cancellation.setField(
							Fields.REVERSALINDICATOR.getName(), "Reverse");
				}
				transmitMessage(cancellation, context, queue);
			}
		} else {
			// When no cancellation is found, the only effect is a warning; the caller's flags are
			// not changed.
			logger.warn("Unexpected single Status message received - No records found with OriginalTransactionId = '"
					+ originalTransactionId + "'");
		}
	}

	/**
	 * Acts only for outbound answers whose credit transfer exists. It sets action Cancel on the
	 * credit transfer and transmits it from the queue it is in; otherwise it does nothing.
	 */
	private void processCTTransaction(Message ansMsg,
			String ctOriginalTxId, FilterContext context)
			throws TransactionalException {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		Message ctMsg = messageDA.getByTransactionID(ctOriginalTxId);
		String direction = ansMsg.getString(Fields.DIRECTION.getName());
		if (direction.equals("O") && ctMsg != null) {			
			((MessageImpl) ctMsg).setAction("Cancel");
			String queue = ctMsg.getString(Fields.QUEUE.getName());
			transmitMessage(ctMsg, context, queue);	
		}		
	}

	/**
	 * Sets the Process Feedback action on the trigger message itself; inbound messages are logged
	 * as coming from ReceivedFeedback.
	 */
	private void updateFeedback(Message message,FilterContext context, PacsMessageAdapter pacsMessageAdapter)
			throws TransactionalException {
		String direction = message.getString(Fields.DIRECTION.getName());
		String queue = message.getString(Fields.QUEUE.getName());
		if (direction.equals("I")) {
			queue = "ReceivedFeedback";
		}
		logger.debug("Transmiting Feedback messsage from " + queue);
		((MessageImpl) message).setAction("Process Feedback");
	}	
	    
}
