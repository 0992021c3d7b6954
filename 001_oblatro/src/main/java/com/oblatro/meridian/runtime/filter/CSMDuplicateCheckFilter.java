/*
 * Marks a message as a possible duplicate when other stored messages share its reference, value
 * date, currency, amount and external type. execute skips cancellation, status, resolution and
 * reversal types, using type sets it inherits, and calls isDuplicate for the rest. A hit sets the
 * duplicate flag, an invalid validation status and an error detail on the message. The returned
 * result always carries code 0 and the message, so processing continues either way.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEDuplicateMessageCriteria;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;

public class CSMDuplicateCheckFilter extends AbstractMessageFilter {

	protected static Logger logger = Logger
			.getLogger(CSMDuplicateCheckFilter.class.getName());

	private static final String POSSIBLE_DUPLICATE_TRUE = "Y";

	@Override
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(message);

		// A null message gets the same pass-through result without any checks.
		if (message == null) {

			return fr;
		}

		// Because && short-circuits, isDuplicate and its database query run only when none of the
		// four type exclusions applies.
		if (!CANCELLATION_MSG_TYPES.contains(message.getMessageName())
				&& !STATUS_MSG_TYPES.contains(message.getMessageName())
				&& !message.getMessageName().equals(
						PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION.getType())
				&& !REVERSAL_MSG_TYPES.contains(message.getMessageName())
				&& isDuplicate(message)) {

			message.setField(Fields.POSSIBLEDUPLICATE.getName(),
					POSSIBLE_DUPLICATE_TRUE);
			message.setField(Fields.VALIDATIONSTATUS.getName(),
					ValidationStatus.INVALID.getValidationStatus());
			message.setField(Fields.ERRORDETAILS.getName(),
					"PossibleDuplicate");
		}

		return fr;

	}

	public boolean isDuplicate(Message message) throws MessageException {
		QBEDuplicateMessageCriteria qbe = new QBEDuplicateMessageCriteria();
		qbe.setTrno(message.getString(Fields.TRNO.getName()));
		qbe.setValueDate(message.getString(Fields.VALUEDATE.getName()));
		qbe.setCurrencyCode(message.getString(Fields.CURRENCYCODE.getName()));
		qbe.setAmount(message.getDouble(Fields.AMOUNT.getName()));
		qbe.setExternalMessageType(message.getString(Fields.EXTERNALMESSAGETYPE
				.getName()));
		// Only stored messages with status D are compared.
		qbe.setMessageStatus("D");
		long messageId = message.getMessageId();

		final MessageDA messageDA = AppContextManager
				.getBean(MessageDA.class);
		List<Long> messageIdList = messageDA.findMessageIdList(qbe);
		if (messageIdList.isEmpty()) {
			return false;
		} else {
			// The message's own id among the matches does not count: e.g. matches [42] for message
			// 42 is not a duplicate, while [42, 57] or [57] is.
			return (messageIdList.size() > 1 || !messageIdList
					.contains(messageId));
		}
	}
}
