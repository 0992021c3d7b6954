/*
 * Gives each message a new transaction number formed from its DIRECTION field followed by an id
 * generated from the current date with the pattern yyyyMMddHHmmssSSS. execute writes that value to
 * TRNO and to the body's transaction id and message id. It then sets the instructing agent BIC of
 * STEP2 returns whose original is a direct debit. Last, it writes the same value into the
 * COUNTERPARTYTXID of a linked counterparty and passes that message to the injected
 * FlowAgnosticNode. The two later steps rethrow the failures they catch as
 * CommonTransactionalException.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.idgenerators.IdGenerator;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class SetOnUsTransactionIdFilter is a Filter to Set a generated
 * Transaction Id for each Message.
 */
@Component
@Scope("prototype")
public class SetOnUsTransactionIdFilter extends AbstractMessageFilter {

	/** The Constant ID_FORMAT. used to store date format */
	private static final String ID_FORMAT = "yyyyMMddHHmmssSSS";

	/** The pacs message adapter factory impl. */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/** The common CSM service. */
	@Autowired
	private CommonCSMService commonCSMService;
	
	/**
	 * Supplies the date-based part of the generated id.
	 */
	@Autowired
	private IdGenerator idGenerator;
	
	/**
	 * Receives the counterparty message after its counterparty id is replaced.
	 */
	@Autowired
	private FlowAgnosticNode flowAgnosticNode;
	
	/**
	 * Used only to detect RETURN status for the instructing agent BIC rule.
	 */
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierService;

	@Override
	public FilterResult execute(final Message message,
			final FilterContext context, final SessionContext sessionContext)
	throws TransactionalException {
		final FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		final String direction = message.getString(Fields.DIRECTION.getName());
		// The direction string is placed in front of the generated part. A direction D and a
		// generated part G give DG, which then serves as TRNO, the body ids and the counterparty's
		// link.
		final String generatedIdWithDirection = direction + idGenerator.generateIdFromCurrentDateMessage(ID_FORMAT);
		message.setField(Fields.TRNO.getName(), generatedIdWithDirection);
		// The body ids are set before the counterparty update, so the counterparty ends up holding
		// the same value as this message's body transaction id.
		setTransactionIdForBody(message, generatedIdWithDirection);
		setInstructingAgentBic(message);
		updateCounterpartyWithGeneratedId(message, generatedIdWithDirection);
		filterResult.setMessage(message);
		return filterResult;
	}

/**
 * Updates counterparty with Id of current message. 
 * 
 */
private void updateCounterpartyWithGeneratedId(Message message, String transactionId) throws TransactionalException {
	try {
		// There are three early exits: the message is not a payment or direct debit, it has no
		// counterparty id, or no counterparty message is found.
		if (!commonCSMService.isMessagePaymentOrDirectDebit(message)) {
			return;
		}
		String counterpartyTxId = message.getString(Fields.COUNTERPARTYTXID.getName());
		if (Text.isBlank(counterpartyTxId)) return;

		final Message counterpartyMessage = commonCSMService.getCounterpartyMessageService(message);

		if (counterpartyMessage == null)
			return;

		// The counterparty now points at this message's newly generated id.
		counterpartyMessage.setField(Fields.COUNTERPARTYTXID.getName(), transactionId);
		flowAgnosticNode.putMessage(counterpartyMessage);
	} catch (Exception e) {
		// Every exception is wrapped, including failures from putMessage. Only its string form is
		// added to the new message text.
		throw new CommonTransactionalException("Error encountered while updating the counterparty message." + e);	
	}
}	
	
/**
 * For STEP2 returns of a direct debit, sets the instructing agent BIC to the
 * debtor agent BIC.
 */
private void setInstructingAgentBic(Message message) throws TransactionalException {
	try {
		if (message.getString(Fields.NETWORK.getName()) == null) {
			return;
		}
		// The network name is compared with the STEP2 name ignoring case. A null network has
		// already returned above, so equalsIgnoreCase is never called on null.
		if (!message.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.STEP2.getName())) {
			return;
		}

		StatusType statusType = statusTypeIdentifierService.getStatusType(message);

		if (statusType != StatusType.RETURN) {
			return;
		}

		// The original is looked up only after the network and status checks pass.
		final Message originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebitMessage(message);
		
		if(!commonCSMService.isMessageDirectDebit(originalPaymentOrDebit)) {
			return;
		}
		
		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);
		
		// The BIC is copied within the same message, from its debtor agent BIC to its instructing
		// agent BIC.
		pacsMessageAdapter.setInstructingAgentBIC(pacsMessageAdapter.getDebtorAgentFinInstnIdBIC());
	} catch (final CommonTransactionalException e) {
		// Only CommonTransactionalException is caught and rewrapped. Other exceptions leave the
		// method unchanged.
		throw new CommonTransactionalException("Error encountered while updating the counterparty message." + e);	
	}
}

	/**
	 * Sets the transaction id for message body.
	 *
	 * @param message
	 *            the message
	 * @param generatedId
	 *            Generated ID
	 * @throws MessageException
	 *             the message exception
	 */
	private void setTransactionIdForBody(final Message message, final String generatedId)
			throws MessageException {
		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);
		pacsMessageAdapter.setTransactionId(generatedId);
		// The message id is given the same value as the transaction id.
		pacsMessageAdapter.setMessageId(generatedId);
	}
}
