/*
 * Fills the generic header of a notification document from its body. Currency, value date and TRNO
 * are filled only when they are empty, while the batch message id is always overwritten. execute
 * first calls the inherited checkPostingMethod, then setGenericHeader runs six setters in order on
 * a body adapter taken from the Spring context. setTRNO, setValueDate and setCurrency are
 * overridden here with notification-specific sources, and the other setters come from the parent
 * class.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *  The Class SetNotificationGenericHeader which sets the Notification Document 
 *  by reading notification non body fields 
 * which are set to Generic Header.
 */
public class SetNotificationGenericHeader extends AbstractPacsSetGenericHeader {

	/** {@inheritDoc} */
	@Override	
	public FilterResult execute(final Message message,
			final FilterContext context, final SessionContext sessionContext)
	throws TransactionalException {
		// This check runs before the result is built, so if it throws, no header field is set.
		checkPostingMethod(message);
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
	 *            the message
	 * @throws CommonTransactionalException
	 */
	@Override
	public void setGenericHeader(final Message message)
			throws MessageException, CommonTransactionalException {

		final PacsMessageAdapter pacsMessageAdapter = AppContextManager
				.getBean(PacsMessageAdapterFactoryImpl.class)
				.getPacsMessageAdapter((XmlMessage) message);

		// Each of these setters reads from the message first and falls back to the body or a
		// default value.
		setCurrency(message, pacsMessageAdapter);
		setValueDate(message, pacsMessageAdapter);
		setBatchMessageId(message, pacsMessageAdapter);
		setTRNO(message, pacsMessageAdapter);
		setTransactionReference(message, pacsMessageAdapter);
		setLocalInstrumentType(message, pacsMessageAdapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTRNO(final Message message,
			final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		
		final String trno = message.getString(Fields.TRNO.getName());
		// A TRNO that is already present is kept; a null or blank one is replaced with the body's
		// notification id.
		if (trno == null || Text.isBlank(trno)) {
			
			final String notificationId = pacsMessageAdapter.getNotificationId();
			message.setField(Fields.TRNO.getName(), notificationId);
		}
	}

	/**
	 * Sets the batch message id from the message id.
	 */
	private void setBatchMessageId(final Message message,
			final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		// This runs unconditionally, so any existing batch message id is replaced by the body's
		// message id.
		message.setField(Fields.BATCHMSGID.getName(), pacsMessageAdapter.getMessageId());
	}
	
	/**
	 * Sets the Value date.
	 * 
	 * @param message
	 *            the message
	 * @param pacsMessageAdapter
	 *            the pacs message adapter
	 * @throws MessageException
	 *             the message exception
	 */
	@Override
	public void setValueDate(final Message message,
			final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		
		String valueDate = message.getString(Fields.VALUEDATE.getName());

		// A value date that is only whitespace counts as missing, just like null.
		if (valueDate == null || valueDate.trim().length() <= 0) {
			
			final Calendar notificationEntryValueDate = pacsMessageAdapter.getNotificationEntryValueDate();
			
			// If the notification has no entry value date, the field is left as it was.
			if (notificationEntryValueDate != null) {
				// A new formatter is made on each call. It gives eight digits: four for the year,
				// then two each for month and day, using the JVM default time zone.
				final DateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd");
				valueDate = dateFormat.format(notificationEntryValueDate
							.getTime());
				message.setField(Fields.VALUEDATE.getName(), valueDate);
			}
		}
	}
	
	/**
	 * Sets the currency.
	 * 
	 * @param message
	 *            the message
	 * @param pacsMessageAdapter
	 *            the pacs message adapter
	 * @throws MessageException
	 *             the message exception
	 */
	@Override
	public void setCurrency(final Message message,
			final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		
		final String ccy = message
				.getString(Fields.CURRENCYCODE.getName());

		// An empty or whitespace-only currency becomes GBP, while a set value such as EUR is kept.
		if (ccy == null || ccy.trim().length() <= 0) {
			message.setField(Fields.CURRENCYCODE.getName(), "GBP");
		}
	}
}
