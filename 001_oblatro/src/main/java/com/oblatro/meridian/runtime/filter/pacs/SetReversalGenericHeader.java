/*
 * Fills the header fields of a PACS reversal message from its adapter, and from the original
 * message when one is found. setGenericHeader runs the shared setters from
 * AbstractPacsSetGenericHeader in a fixed order, with two of them replaced here: the currency
 * comes from the total interbank settlement currency, and the value date from the interbank
 * settlement date. Sender and destination addresses, on-us and the counterparty transaction id are
 * written only when the original message exists and is a payment or direct debit.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter for setting the generic header fields of PACS reversal messages.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SetReversalGenericHeader extends AbstractPacsSetGenericHeader {

	public SetReversalGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		
		// The reversal fields are written straight onto the passed message; the result reports 0
		// and carries that same message.
		setGenericHeader(message);

		return filterResult;
	}

	/*
	 * This method will populate the various fields in the message required by the CSM Network.
	 */
	@Override
	public void setGenericHeader(Message message) throws TransactionalException {
		    
		//Use the fact that this message is an XML PACS message to get the adapter corresponding to this PACS message.
		PacsMessageAdapter pacsMessageAdapter =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
	
		setStatusMessageHostID(message, pacsMessageAdapter);
		setPacsBatchMessageId(message, pacsMessageAdapter);
		setOriginalTransactionId(message, pacsMessageAdapter);
		setOriginalMesssageId(message, pacsMessageAdapter);
		setCurrency(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
		setValueDate(message, pacsMessageAdapter);
		
		// The original is looked up with getOrigMsg and then tested for payment or direct debit;
		// when it is missing or of another kind, the address, on-us and counterparty fields are
		// left as they were.
		Message originalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
		if(originalMsg != null){
			boolean isoriginalMsgPaymentOrDirectDebit = AppContextManager.getBean(CommonCSMService.class).isMessagePaymentOrDirectDebit(originalMsg);
			if(isoriginalMsgPaymentOrDirectDebit){
				setCancellationMsgSenderAddress(message, pacsMessageAdapter);
				setCancellationMsgDestinationAddress(message, pacsMessageAdapter);
				setOnUs(message, originalMsg);
				setCounterPartyTxId(message, originalMsg);
			}
		}
	}
	
	/**
	 * Overridden from setCurrency from AbstractPacsSetGenericHeader
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	@Override
	public void setCurrency(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		// Only a null, empty or whitespace-only currency is replaced, so a currency already on the
		// message is kept.
		String ccy = message.getString(Fields.CURRENCYCODE.getName());
		if (ccy == null ||ccy.trim().length() <= 0) {
			message.setField(Fields.CURRENCYCODE.getName(), pacsMessageAdapter.getTotalInterBankSettlementCcy());
		}
	}
	
	/**
	 * Overridden from setValueDate from AbstractPacsSetGenericHeader
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	@Override
	public void setValueDate(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException {
		// Unlike the currency, an existing value date is overwritten whenever the adapter has a
		// settlement date; a missing date leaves the field untouched.
		Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
		if (interBankSettlementDate != null) {
		    // The pattern gives an eight-digit string of year, month and day with no separators.
		    // It is formatted in the JVM default time zone, not the Calendar's own zone.
		    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String valueDate = dateFormat.format(interBankSettlementDate.getTime());
			message.setField(Fields.VALUEDATE.getName(), valueDate);
		}
	}
}
