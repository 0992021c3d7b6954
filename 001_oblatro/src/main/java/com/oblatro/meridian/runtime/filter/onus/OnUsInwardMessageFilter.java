/*
 * Prepares an incoming message for on-us processing by marking it as incoming and resetting a
 * fixed set of header fields to empty values, with the message id as 0.0 and the network exchange
 * time as null. It then runs three steps in order on the same message: linking it to its
 * counterparty id, copying event settlement user-defined fields for returns and positive
 * resolutions, and clearing the event held in the message body. Each step reaches the body through
 * the injected adapter factory after casting the message to XmlMessage. The same message object is
 * returned in the result with code 0.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class OnUsInwardMessageFilter applied onw incoming message Filter for each
 * 
 * incoming message.
 */
@Component
@Scope("prototype")
public class OnUsInwardMessageFilter extends Filter {

	/** The pacs message adapter factory impl. */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/** The common csm service. */
	@Autowired
	private CommonCSMService commonCSMService;

	/** The status type identifier service. */
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierService; 

	/**
	 * The result code is set to 0 up front and nothing below changes it. Exceptions from
	 * swapCounterpartyTxId and clearMpmEvent propagate out of execute, while failures in the
	 * settlement step are only logged.
	 */
	@Override
	public FilterResult execute(final Message message, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {

		final FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		Date dateNull = null;
		message.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
		// The message id is reset to the number 0.0, not to an empty string like the other reset
		// fields.
		message.setField(Fields.MESSAGEID.getName(), 0.0);
		message.setField(Fields.BOOKINGINDICATOR.getName(), "");
		message.setField(Fields.ORIGINALTRANSACTIONID.getName(), "");
		message.setField(Fields.HOSTREFERNCE.getName(), "");
		message.setField(Fields.TRNO.getName(), "");
		message.setField(Fields.QUEUE.getName(), "");
		message.setField(Fields.MESSAGESTATUS.getName(), "");
		message.setField(Fields.VALUEDATE.getName(), "");
		message.setField(Fields.CURRENCYCODE.getName(), "");
		message.setField(Fields.SENDERADDRESS.getName(), "");
		message.setField(Fields.DESTINATIONADDRESS.getName(), "");
		message.setField(Fields.TRANSACTIONTYPE.getName(), "");
		message.setField(Fields.TRANSACTION_SUBTYPE.getName(), "");
		message.setField(Fields.USERACTIONS.getName(), "");
		message.setField(Fields.TRANSACTIONID.getName(), "");
		message.setField(Fields.ORIGINALTRANSACTIONID.getName(), "");
		message.setField(Fields.BATCHMSGID.getName(), "");
		message.setField(Fields.ORIGINALBATCHMESSAGEID.getName(), "");
		message.setField(Fields.POSTINGMETHOD.getName(), "");
		message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), "");
		message.setField(Fields.VALIDATIONSTATUS.getName(), "");
		message.setField(Fields.ERRORDETAILS.getName(), "");
		message.setField(Fields.NETWORKEXCHANGETIME.getName(), dateNull);
		message.setField(Fields.FORCEPOST.getName(), "");

		swapCounterpartyTxId(message);
		setEventSettlementDateAndUpdate(message);
		clearMpmEvent(message);

		filterResult.setMessage(message);
		return filterResult;

	}

	/**
	 * Clears current MpmEvent placed in CSM message body level.
	 *
	 * @param message
	 *            the message
	 * @throws MessageException
	 *             the message exception
	 */
	private void clearMpmEvent(final Message message) throws MessageException {

		// The adapter wraps this message's body, so setting the event to null removes it from the
		// message itself.
		final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);
		adapter.setMpmEvent(null);
	}

	/**
	 * For a payment or direct debit without CounterPartyTxID, sets
	 * CounterPartyTxID to the message id. Otherwise sets the Original
	 * Message/Transaction IDs to CounterPartyTxID. Note that CounterPartyTxID
	 * can be empty here.
	 *
	 * @param message
	 *            the message
	 * @throws MessageException
	 *             the message exception
	 * @throws CommonTransactionalException 
	 */
	private void swapCounterpartyTxId(final Message message) throws MessageException, CommonTransactionalException {

		final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);

		// This value may be null or blank here; the branch below decides what to do with it.
		final String counterpartyTxId = message
				.getString(Fields.COUNTERPARTYTXID.getName());

		// The id is filled only for a payment or direct debit whose counterparty id is blank, and
		// it is taken from the body's message id.
		if (commonCSMService.isMessagePaymentOrDirectDebit(message) && Text.isBlank(counterpartyTxId)) {
			String sourceMessageId = adapter.getMessageId();
			message.setField(Fields.COUNTERPARTYTXID.getName(),
					sourceMessageId);
		} else {
			// The else branch covers non-payment messages and payments that already carry an id.
			// For example, a counterparty id of X1 makes both the original message id and the
			// original transaction id X1, and a blank id is copied as it is.
			adapter.setOriginalMessageId(counterpartyTxId);
			adapter.setOriginalTransactionId(counterpartyTxId);
		}
	}

	/**
	 * For return and positive resolution messages whose original is not a
	 * direct debit, sets the event settlement user defined fields and copies
	 * them to the original payment, which is then stored.
	 *
	 * @param message
	 *            Message
	 */
	private void setEventSettlementDateAndUpdate(final Message message) {

		// Any exception in this block, such as a failed lookup or a failed XmlMessage cast, is
		// caught below. The settlement fields are then skipped and execute continues.
		try {
			Message payment = commonCSMService.getOriginalPaymentOrDebitMessage(message);

			// When the original is a direct debit, nothing is changed for this message.
			if (commonCSMService.isMessageDirectDebit(payment)){
				return;
			}

			StatusType statusType = statusTypeIdentifierService.getStatusType(message);

			// Only RETURN and POSITIVE_RESOLUTION statuses get settlement fields; every other
			// status leaves both messages unchanged.
			if (statusType == StatusType.RETURN || statusType == StatusType.POSITIVE_RESOLUTION) {
				PacsMessageAdapter sourceMessageAdapter = pacsMessageAdapterFactoryImpl
						.getPacsMessageAdapter((XmlMessage) message);
				Calendar interbankSettlementDate = sourceMessageAdapter.getPacsDocumentAdapter()
						.getInterBankSettlementDate();
				// The date is written to this message only when the body has one. This happens
				// before the EventSettlementDate call below, which receives this same message.
				if (interbankSettlementDate != null) {
					sourceMessageAdapter.setUserDefinedFields("EventSettlementDate",
							interbankSettlementDate.toString());
				}

				// Each of the five user-defined field names is passed with this message and the
				// original payment.
				commonCSMService.setUserDefinedFieldMessage("EventSettlementCcy", message, payment);
				commonCSMService.setUserDefinedFieldMessage("EventSettlementAmount", message, payment);
				commonCSMService.setUserDefinedFieldMessage("EventChargeCcy", message, payment);
				commonCSMService.setUserDefinedFieldMessage("EventChargeAmount", message, payment);
				commonCSMService.setUserDefinedFieldMessage("EventSettlementDate", message, payment);

				// A new FlowAgnosticNode is created here and the updated payment is passed to its
				// putMessage.
				FlowAgnosticNode flowAgnosticNode = new FlowAgnosticNode();
				flowAgnosticNode.putMessage(payment);
			}
		} catch (Exception e) {
			logger.debug("An error occured when trying to set fieldEventSettlementDate.", e);
		}
	}
}
