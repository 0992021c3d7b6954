/*
 * Fills the header fields of a PACS status message, the kind that the generic header filter also
 * uses for returns and positive answers, from its adapter and from the original payment or debit
 * message. setGenericHeader calls the shared setters from AbstractPacsSetGenericHeader and then
 * its own steps, and the order matters. The FED return host reference runs after the general host
 * reference so it can replace it. The value date from the settlement date is set before the
 * original message is asked to fill a date that is still blank. TRNO failures are logged and
 * ignored; other failures reach the caller.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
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
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter for setting the generic header fields of PACS status messages.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SetStatusGenericHeader extends AbstractPacsSetGenericHeader {
	
	/**
	 * Compared case-insensitively against the DIRECTION field to pick out outgoing messages.
	 */
	private static final String OUTGOING = "O";
	/**
	 * Appended to the original instruction id, so "ABC123" becomes "ABC123-RTN".
	 */
	private static final String POSTFIX = "-RTN";
	public SetStatusGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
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
		setHostReference(message, pacsMessageAdapter);
		setHostReferenceFedReturn(message, pacsMessageAdapter);
		setValueDate(message, pacsMessageAdapter);
		// Runs after setValueDate, so the original message's value date is used only when the
		// settlement date gave none.
		setValueDateCurrencyAmount(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
		setTransactionType(message, pacsMessageAdapter);
		setTransactionSubType(message, pacsMessageAdapter);
		
		// A failure to set TRNO is logged as a warning and does not stop the remaining fields from
		// being written.
		try {
			setTRNO(message, pacsMessageAdapter);
		} catch (Exception e) {
			logger.warn("Failed to set TRNO on Status message",e);
		}

		Message originalMsg = AppContextManager.getBean(CommonCSMService.class).getOriginalPaymentOrDebitMessage(message);
		// Addresses, on-us and the counterparty id are written only when the original exists and
		// is a payment or direct debit.
		if(originalMsg != null){
			boolean isOriginalMsgPaymentOrDirectDebit = AppContextManager.getBean(CommonCSMService.class).isMessagePaymentOrDirectDebit(originalMsg);
			if(isOriginalMsgPaymentOrDirectDebit){
				setStatusMsgSenderAddress(message, pacsMessageAdapter);
				setStatusMsgDestinationAddress(message, pacsMessageAdapter);
				setOnUs(message, originalMsg);
				setCounterPartyTxId(message, originalMsg);
			
			}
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
		// An existing value date is overwritten whenever a settlement date is present; the output
		// is an eight-digit year-month-day string in the JVM default time zone.
		Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
		if (interBankSettlementDate != null) {
		    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String valueDate = dateFormat.format(interBankSettlementDate.getTime());
			message.setField(Fields.VALUEDATE.getName(), valueDate);
		}
	}

	/**
	 * Looks up the original payment or debit message again through CommonCSMService; with no
	 * original, nothing on the status message changes.
	 */
	private void setValueDateCurrencyAmount(Message message, PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException, CommonTransactionalException {
		String ccy = null;
		String valueDate = message.getString(Fields.VALUEDATE.getName());
		logger.debug("Value date on status message is " + valueDate);
		Message originalMessage = AppContextManager.getBean(CommonCSMService.class).getOriginalPaymentOrDebitMessage(message);
		if (originalMessage != null) {
			if (Text.isBlank(ccy)) {
				// Currency and amount are taken together from the original, replacing any values
				// the status message held.
				ccy = originalMessage.getString(Fields.CURRENCYCODE.getName());
				double amount = originalMessage.getDouble(Fields.AMOUNT.getName());
				message.setField(Fields.CURRENCYCODE.getName(), ccy);
				message.setField(Fields.AMOUNT.getName(), amount);
				logger.debug("Currency on status message now set to " + ccy);
				logger.debug("Amount on status message now set to " + amount);
			}
			// The original's value date is copied only when the status message still has none
			// after setValueDate.
			if (Text.isBlank(valueDate)) {
				valueDate = originalMessage.getString(Fields.VALUEDATE.getName());
				message.setField(Fields.VALUEDATE.getName(), valueDate);
				logger.debug("Value date on status message now set to " + valueDate);
			}
		}
	}
	/**
	 * For outgoing FED returns, sets the host reference to the original instruction id with the "-RTN" postfix.
	 * 
	 * @param message
	 * @param pacsMessageAdapter
	 * @throws MessageException
	 */
	private void setHostReferenceFedReturn(Message message, PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		// With no NETWORK field the FED check is skipped, and the host reference set earlier
		// stays.
		if(message.getString(Fields.NETWORK.getName()) == null){
			return;
		}
		// The host reference is replaced only when the network is FED, the adapter's group status
		// is RTRN, the direction is "O" and the original instruction id is non-blank; in every
		// other case the earlier host reference is kept.
		if(message.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.FED.getName())){
			PacsMessageAdapter messageAdaptor =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
			String groupStatus = messageAdaptor.getGroupStatus();
			if("RTRN".equalsIgnoreCase(groupStatus)){
				if(message.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(OUTGOING)){
					String instructorId = pacsMessageAdapter.getOriginalInstructorId(); 
					if (!Text.isBlank(instructorId)){
						message.setField(Fields.HOSTREFERNCE.getName(), instructorId + POSTFIX);		
					}
				}
			}
			
		}
	}
}
