/*
 * Maps Refusal, Reject and SettlementRejected messages to "rejected" event ids. generateEventId
 * first resolves the message that this one answers. It uses getOrigMsg and, if that returns null,
 * falls back to the first entry of the shallow original message list. The original's kind is
 * tested in a fixed order: payment, direct debit, cancellation, reversal. If none of these match,
 * the status type of the original decides. Payments and debits are mapped by direction alone. The
 * other helpers return null for outgoing messages, resolve the payment or debit behind the
 * original, and pick the matching credit transfer or direct debit event.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Injection fills the two services. Prototype scope gives each lookup a fresh instance, so the two
 * message fields are per instance.
 */
@Component
@Scope("prototype")
// Configure message handlers for mtypes and network types
@AccountPostingSetting(
           network = "DEFAULT",
           messageTypes = {
                     "Refusal" ,
                     "Reject",
                     "SettlementRejected"
           }
)
public class RejectEventGenerator extends EventGenerator {
	// Set by every generateEventId call before any helper reads it; the helpers depend on it.
	private Message originalMsg;
	// Written by whichever status helper runs, and used only inside that helper.
	private Message originalPaymentorDebitMsg;
	
	@Autowired
	private CommonCSMService commonCSMService;
	
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierService;
	
	@Override
	public String generateEventId() throws MessageException,
			CommonTransactionalException 
	{
		originalMsg = commonCSMService.getOrigMsg(message);
		
		// Fall back to the shallow original message list when no original message is attached
		if(originalMsg == null){
			// The fallback runs only when no original message is returned for the current message.
			ShallowOriginalMessageListExtractor shallowOriginalMessageListExtractor = new ShallowOriginalMessageListExtractor();
			List<Message> messageList = shallowOriginalMessageListExtractor.execute(message);
			// A null or empty list means there is no original to classify, so the call fails
			// instead of returning null.
			if(messageList == null || messageList.size() == 0)
				throw new CommonTransactionalException("Unable to get original message type.");
			// Only the first listed message is used, and any later entries are ignored.
			originalMsg = messageList.get(0);
		}
		
		// Determine the involved prime message type
		if (commonCSMService.isMessagePayment(originalMsg)) 
			return generatePaymentEventId();
		
		// The order of these checks matters: an original that passes several of them is handled by
		// the first one that matches.
		if (commonCSMService.isMessageDirectDebit(originalMsg))
			return generateDebitEventId();
		
		// A reject of a cancellation is mapped through the payment or debit that the cancellation
		// refers to.
		if (commonCSMService.isMessageCancellation(originalMsg)) 
			return generateCancellationEventId();
		
		// If none of the kind checks match, the status type of the original chooses the event.
		// getStatusType is called again for each comparison.
		if (commonCSMService.isMessageReversal(originalMsg))
			return generateReversalEventId();
		
		// Otherwise decide by the status type of the original message
		if(statusTypeIdentifierService.getStatusType(originalMsg).equals(StatusType.RETURN)){
			return generateReturnEventId();
		}else if(statusTypeIdentifierService.getStatusType(originalMsg).equals(StatusType.REJECT) || 
				statusTypeIdentifierService.getStatusType(originalMsg).equals(StatusType.REFUSAL)){
			// Reject and refusal status types share one mapping.
			return generateRejectEventId();
		}else if(statusTypeIdentifierService.getStatusType(originalMsg).equals(StatusType.POSITIVE_RESOLUTION)){
			return generatePositiveResolutionEventId();
		}else if(statusTypeIdentifierService.getStatusType(originalMsg).equals(StatusType.POSITIVE_RESPONSE)){
			return generatePositiveResponseEventId();
		} else{
			// A status type outside the five handled values means there is no event.
			return null;
		}
		
	}
	
	private String generatePaymentEventId() throws MessageException
	{
		// Case-sensitive: only the exact incoming value gives REJECT_RECEIVED, and any other value
		// gives REJECT_TRANSMITTED.
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.INCOMING.getDirection().equals(direction))
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_RECEIVED.name();
		
		return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_TRANSMITTED.name();
	}
	
	private String generateDebitEventId() throws MessageException
	{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.INCOMING.getDirection().equals(direction))
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_RECEIVED.name();
		
		return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_TRANSMITTED.name();
	}
	
	
	// Like the other status helpers below, it returns null for outgoing messages and otherwise
	// looks up the payment or debit behind the original. Here the debit check comes first.
	private String generateCancellationEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		// This is a case-sensitive match on the outgoing value, so a null or unmatched direction
		// goes on to the lookup.
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessageDirectDebit(originalPaymentorDebitMsg)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_REJECTED.name();
		}
		if (commonCSMService.isMessagePayment(originalPaymentorDebitMsg)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_REJECTED.name();
		}
		return null;
	}
	
	// Returns a return-rejected event for either the credit transfer or the direct debit family.
	private String generateReturnEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessageDirectDebit(originalPaymentorDebitMsg)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_REJECTED.name();
		}
		if (commonCSMService.isMessagePayment(originalPaymentorDebitMsg)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED.name();
		}
		return null;
	}
	
	// Used for both REJECT and REFUSAL status types.
	private String generateRejectEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessageDirectDebit(originalPaymentorDebitMsg)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_REJECTED.name();
		}
		if (commonCSMService.isMessagePayment(originalPaymentorDebitMsg)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_REJECTED.name();
		}
		return null;
	}
	
	// Only a credit transfer event exists for this case, so a debit original gives null.
	private String generatePositiveResolutionEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessagePayment(originalPaymentorDebitMsg)) {
			return Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_REJECTED.name();
		}
		return null;
	}
	
	// Only a direct debit acceptance event exists for this case, so a payment original gives null.
	private String generatePositiveResponseEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessageDirectDebit(originalPaymentorDebitMsg)) {
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_ACCEPTANCE_REJECTED.name();
		}
		return null;
	}
	
	// Only a direct debit reversal event exists for this case, so any other original gives null.
	private String generateReversalEventId() throws MessageException, CommonTransactionalException{
		final String direction = message.getString(Fields.DIRECTION.getName());
		if(Direction.OUTGOING.getDirection().equals(direction))
			return null;
		
		originalPaymentorDebitMsg = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
		if (commonCSMService.isMessageDirectDebit(originalPaymentorDebitMsg)) 
			return Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_REJECTED.name();
		return null;
	}
}
