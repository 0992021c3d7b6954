package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Filter for setting the generic header fields of PACS payment messages.
 */

public class SetPaymentGenericHeader extends AbstractPacsSetGenericHeader {

	public SetPaymentGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		
		// The adapter is resolved inside setGenericHeader, so the message must be an XmlMessage or
		// the cast there fails.
		setGenericHeader(message);

		return filterResult;
	}


	/**
	 * This method will populate the various fields in the message required by the CSM Network.
	 */
	@Override
	public void setGenericHeader(Message message) throws TransactionalException {
		    
		//Use the fact that this message is an XML PACS message to get the adapter corresponding to this PACS message.
		PacsMessageAdapter pacsMessageAdapter =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);

		// Each setter reads the same adapter; the call order matters only where a later setter
		// reads a field an earlier one wrote.
		setCurrency(message, pacsMessageAdapter);
		setAmount(message, pacsMessageAdapter);
		setValueDate(message, pacsMessageAdapter);
		setPacsBatchMessageId(message, pacsMessageAdapter);
		setPaymentMessageSenderAddress(message, pacsMessageAdapter);
		setPaymentMessageDestinationAddress(message, pacsMessageAdapter);
		setTRNO(message, pacsMessageAdapter);
		setHostReference(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
		// Runs after the sender and destination setters, so it can see the addresses they set.
		setOutwardPaymentMessageAddresses(message, pacsMessageAdapter);
		setTransactionType(message, pacsMessageAdapter);
		setTransactionSubType(message, pacsMessageAdapter);
		// Transaction reference is set last, after the type and subtype fields are populated.
		setTransactionReference(message, pacsMessageAdapter);
		
	}
}
