package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.Text;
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
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class SetCancellationGenericHeader which sets Generic Header
 * for Cancellation Document.
 */
@Component
@Scope("prototype")
public class SetCancellationGenericHeader extends AbstractPacsSetGenericHeader{
	/**
	 * Executes the filter on the given message.
	 *
	 * @param message
	 *           the message to modify
	 * @param context
	 *           the current filter context
	 * @param sessionContext
	 *           the current session context
	 * @return FilterResult containing message processed by the filter and its
	 *         execution result
	 * @throws TransactionalException
	 *             the transactional exception
	 */
    @Override
    public FilterResult execute(final Message message,
            final FilterContext context, final SessionContext sessionContext)
    throws TransactionalException {
        final FilterResult filterResult = new FilterResult();
        filterResult.setMessage(message);
        filterResult.setResult(0);
        setGenericHeader(message);
        return filterResult;
    }  

	/**
	 * Set the Body fields .
	 *
	 * @param message
	 * 			  the message
	 * @throws TransactionalException 
	 */	
	@Override
	public void setGenericHeader(Message message) throws TransactionalException {
		final PacsMessageAdapter pacsMessageAdapter = AppContextManager
				.getBean(PacsMessageAdapterFactoryImpl.class)
				.getPacsMessageAdapter((XmlMessage) message);

		// These setters run in sequence on the same adapter. The fields below that depend on the
		// original message are set only when that original exists and is a payment or direct
		// debit.
		setCancellationMessagHostID(message, pacsMessageAdapter);
		setPacsBatchMessageId(message, pacsMessageAdapter);
		setOriginalTransactionId(message, pacsMessageAdapter);
		setOriginalMesssageId(message, pacsMessageAdapter);
		setValueDateCurrencyAmount(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
		setTransactionType(message, pacsMessageAdapter);
		setTransactionSubType(message, pacsMessageAdapter);
		setTRNO(message, pacsMessageAdapter);
		
		// The bean is looked up again for each call rather than held in a field.
		Message originalMsg = AppContextManager.getBean(CommonCSMService.class).getOrigMsg(message);
		
		// The null check comes first, so the payment check never receives a null message.
		if (originalMsg != null && AppContextManager.getBean(CommonCSMService.class).isMessagePaymentOrDirectDebit(originalMsg)) {
			setCancellationMsgSenderAddress(message, pacsMessageAdapter);
			setCancellationMsgDestinationAddress(message, pacsMessageAdapter);
			setOnUs(message, originalMsg);
			setCounterPartyTxId(message, originalMsg);
		}
	}


	/**
	 * Sets the currency, amount and value date from the original message when
	 * they are missing.
	 *
	 * @param message
	 *           the message
	 * @param pacsMessageAdapter
	 *           the pacs message adapter
	 * @throws DataTypeException
	 *           the data type exception
	 * @throws MessageException
	 *           the message exception
	 * @throws CommonTransactionalException 
	 */
	private void setValueDateCurrencyAmount(final Message message,
			final PacsMessageAdapter pacsMessageAdapter) throws DataTypeException, MessageException, CommonTransactionalException {
		// The original message is looked up here, separately from getOrigMsg above. With no
		// original, currency, amount and value date are left untouched.
		Message originalMessage = AppContextManager.getBean(CommonCSMService.class).getOriginalPaymentOrDebitMessage(message);
		if(originalMessage != null) {
			String currency = message
					.getString(Fields.CURRENCYCODE.getName());

			// Each field is filled from the original only when it is blank or null, so any value
			// already on the message is kept.
			if (Text.isBlank(currency)) {
				currency = originalMessage.getString(Fields.CURRENCYCODE.getName());
				message.setField(Fields.CURRENCYCODE.getName(), currency);
			}

			boolean amountNotSet = message
					.getField(Fields.AMOUNT.getName()).isNull();
			
			if (amountNotSet) {
				double amount = originalMessage.getDouble(Fields.AMOUNT
						.getName());
				message.setField(Fields.AMOUNT.getName(), amount);
			}

			String valueDate = message
					.getString(Fields.VALUEDATE.getName());

			if (Text.isBlank(valueDate)) {
				valueDate = originalMessage.getString(Fields.VALUEDATE
						.getName());
				message.setField(Fields.VALUEDATE.getName(), valueDate);
			}
		}
	}
}
