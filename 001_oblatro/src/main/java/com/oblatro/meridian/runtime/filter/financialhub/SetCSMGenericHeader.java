/*
 * Fills the generic header of CSM pacs messages in two phases. Phase one runs only when the
 * external message type is blank or has a pacs adapter. It fills the customer id and any blank
 * external type, internal type, Meridian message type and direction. Phase two switches on the
 * pacs type. Payments and debits get a currency and an empty host id, and SEPA payments and debits
 * get EUR. Follow-up messages copy host id and currency from a related original, or get host
 * "SYSTEM" when there is none. The originalMessage field carries the related message from execute
 * into setRelatedMessage, so it must be assigned just before that call.
 */
package com.oblatro.meridian.runtime.filter.financialhub;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.pacs.AbstractPacsSetGenericHeader;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Set the generic header fields for CSM pacs messages.
 * 
 *
 */
@Component
@Scope("prototype")
public class SetCSMGenericHeader extends AbstractPacsSetGenericHeader {

	/**
	 * Direction configured on this filter; it is used only when the message has no direction of
	 * its own.
	 */
	private String messageDirection;

	private String network;
	private final String EMPTY_STRING = "";
	private final String EURO = "EUR";
	/**
	 * Related message chosen in execute and read by setRelatedMessage; it is shared state between
	 * the two calls.
	 */
	private Message originalMessage;
	private final String SYSTEM = "SYSTEM";
	

	@Autowired
	private ShallowOriginalMessageListExtractor shallowOriginalMessageListExtractor;
	
	@Autowired
	private CommonCSMService commonCSMService;	

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
		
	/**
	 * 1.Set generic header for message inbound
	 * 2.Set customer id, message types, direction  for tracking purpose
	 * 3.Update currency code and host id according to the corresponding
	 * external message type.
	 */
	@Override
	public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
		
		// The result always carries code 0 and the same message object that is edited below.
		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());

		/*
		 * 1.Message type is missing or has a pacs adapter: set generic header fields 
		 * 2.Set customer id, message types, direction
		 */
		if (externalMessageType == null || externalMessageType.trim().length() <= 0
					|| pacsMessageAdapterFactoryImpl.adapterExists(externalMessageType)) {
			// The message is cast to XmlMessage, so any other Message type fails here with
			// ClassCastException.
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			/*
			 * Get external message type,internal message type, customer id, direction and other fields
			 */
			message.setField(Fields.CUSTOMERID.getName(), 1.0);
			// The local variable is updated as well, so the pacs-type switch below sees the type
			// just taken from the adapter rather than the blank one.
			if (externalMessageType == null || externalMessageType.trim().length() <= 0) {
				message.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsMessageAdapter.getMeridianExternalMessageName().getType());
				externalMessageType = pacsMessageAdapter.getMeridianExternalMessageName().getType();
			}
			/*
			 * Set the constant value of “P” in the field MeridianInternalMessageType
			 */
			String internalMessageType = message.getString(Fields.INTERNALMESSAGE.getName());
			// Only a blank internal type is replaced with "P"; an existing value is kept.
			if (internalMessageType == null || internalMessageType.trim().length() <= 0) {
				message.setField(Fields.INTERNALMESSAGE.getName(), "P");
			}
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			if (meridianMessageType == null || meridianMessageType.trim().length() <= 0) {
				message.setField(Fields.MERIDIANMESSAGETYPE.getName(), pacsMessageAdapter.getMeridianMessageName().getType());
			}
			String direction = message.getString(Fields.DIRECTION.getName());
			// Direction order: the message's own value, then the configured messageDirection if
			// non-blank, then INCOMING.
			if (direction == null || direction.trim().length() <= 0) {
				if (getMessageDirection() != null && getMessageDirection().trim().length() > 0) {
					message.setField(Fields.DIRECTION.getName(), getMessageDirection());
				} else {
					message.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
				}
			}

		}

		/*
		 * Set tracking fields data to generic header
		 * Currency, host id and original transaction id
		 */
		PacsUtil.MeridianExternalMessageName meridianPacsType = PacsUtil.MeridianExternalMessageName.getMerdianPacsType(externalMessageType);
		// The adapter is fetched again because the one above exists only inside the if block.
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		// The switch is on an enum, so a null pacs type here would throw NullPointerException;
		// types not listed fall to default and are left unchanged.
		switch (meridianPacsType) {
		case PAYMENT_01:
		case MPMPAYMENT:
		case DEBIT_01:
		case MPMDEBIT:
			setCurrency(message, pacsMessageAdapter);
			// Host id is cleared to an empty string rather than set, unlike the follow-up cases
			// below.
			message.setField(Fields.HOSTID.getName(), "");
			break;
			
		case SEPAPAYMENT:
		case SEPADEBIT:
			// SEPA payments and debits get a fixed EUR currency and their host id is left as it
			// is.
			message.setField(Fields.CURRENCYCODE.getName(), EURO);
			break;
			
		case CANCELLATION_01:
		case MPMCANCELLATION:
		case STATUS_02:
		case MPMSTATUS:
		case RETURN:
		case RETURN_01:
		case POSITIVEANSWER:
		case MPMRESOLUTION:
		case MPMREVERSAL:
		case SEPASTATUS:
		case SEPADDSTATUS:
		case SEPADDREJECT:
		case SEPADDCANCELLATION:
		case SEPADDRETURN:
		case SEPACANCELLATION:
		case SEPARESOLUTION:
		case SEPAPOSITIVEANSWER:
		case SEPARETURN:
		case SEPAREVERSAL:
			setOriginalTransactionId(message, pacsMessageAdapter);
			// A BACS network forces the original-message lookup even when hasOriginalCtOrDd
			// reports none.
			if(CSMNetwork.BACS.equals(message.getString(Fields.NETWORK.getName())) || commonCSMService.hasOriginalCtOrDd(message)) {
				// If this lookup returns null, setRelatedMessage changes nothing, so host id and
				// currency keep their current values rather than becoming SYSTEM.
				originalMessage = getOriginalCtOrDdMsg(message);
				setRelatedMessage(message);
			} else {
				message.setField(Fields.HOSTID.getName(), SYSTEM);
			}
			break;
		case MPMPAYMENTSTATUSREQUEST:
		case SEPAPAYMENTSTATUSREQUEST:
			setOriginalTransactionId(message, pacsMessageAdapter);
			// Status requests take their host id and currency from the cancellation they relate
			// to, not from the original payment.
			if(commonCSMService.hasCancellationMessage(message)) {
				originalMessage = commonCSMService.getCancellationMsgByStatusRequest(message);
				setRelatedMessage(message);
			} else {
				message.setField(Fields.HOSTID.getName(), SYSTEM);
			}
			break;
		default:
		}
		return filterResult;
	}

	
	public String getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(String messageDirection) {
		this.messageDirection = messageDirection;
	}
	

	/**
	 * Copies host id and currency from the originalMessage field onto the message; a null field
	 * leaves the message untouched.
	 */
	private void setRelatedMessage(Message message) throws MessageException{
		pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		if (originalMessage != null) {
			message.setField(Fields.HOSTID.getName(), originalMessage.getString(Fields.HOSTID.getName()));
			message.setField(Fields.CURRENCYCODE.getName(), originalMessage.getString(Fields.CURRENCYCODE.getName()));
		}
	}
	
	/**
	 * Fetch original CT or DD message, falling back to the one behind the
	 * first original message.
	 */
	private Message getOriginalCtOrDdMsg(Message msg) throws CommonTransactionalException {
		// Returns null when neither the message itself nor the first extracted original leads to a
		// payment or debit message.
		Message originalCtOrDdMsg = commonCSMService.getOriginalPaymentOrDebitMessage(msg);
		if(originalCtOrDdMsg == null) {
			List<Message> messageList = shallowOriginalMessageListExtractor.execute(msg);
			if(messageList != null && !messageList.isEmpty()) {
				Message notCtOrDdMsg = messageList.get(0);
				if(notCtOrDdMsg != null) {
					originalCtOrDdMsg = commonCSMService.getOriginalPaymentOrDebitMessage(notCtOrDdMsg);
				}
			}
		}
		return originalCtOrDdMsg;
	}
}
