package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Sets the generic header fields of a SWIFT MT message from its block 4 fields, found by their
 * SWIFT tag: the transaction reference from field 20, the related reference from field 21, and
 * value date, currency and amount (in minor units) from field 32A, or from fields 32B and 30. A
 * header field that already holds a value is kept.
 */
@Component
@Scope("prototype")
public class SetHeaderFieldsFilter extends Filter {

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		try {
			Map<String, String> tagged = getTaggedFields(msg);

			setIfBlank(msg, Fields.TRANSACTIONREFERENCE.getName(), tagged.get("20"));
			setIfBlank(msg, Fields.RELATEDREFERENCE.getName(), tagged.get("21"));

			// 32A is YYMMDD, currency and amount; 32B is currency and amount, with the date in 30
			String ccyAmount = null;
			String valueDate = tagged.get("30");
			String field32A = tagged.get("32A");
			if (field32A != null && field32A.length() > 6) {
				valueDate = field32A.substring(0, 6);
				ccyAmount = field32A.substring(6);
			} else {
				ccyAmount = tagged.get("32B");
			}
			if (valueDate != null) {
				setIfBlank(msg, Fields.VALUEDATE.getName(), "20" + valueDate.trim());
			}
			if (ccyAmount != null && ccyAmount.length() > 3
					&& isBlank(msg.getString(Fields.CURRENCYCODE.getName()))) {
				String ccy = ccyAmount.substring(0, 3);
				msg.setField(Fields.CURRENCYCODE.getName(), ccy);
				msg.setField(Fields.AMOUNT.getName(),
						CurrencyEx.convertSwiftAmountToMinorUnits(ccy, ccyAmount.substring(3).trim()));
			}
		} catch (Exception e) {
			logger.error("Unable to set the header fields of message " + msg.getMessageName() + " with ID "
					+ msg.getMessageId(), e);
			throw new FilterException(e);
		}
		return new FilterResult(0, msg);
	}

	/**
	 * The values of the message's top level fields by SWIFT tag without colons, e.g. "32A"; the
	 * first field of a tag wins.
	 */
	private Map<String, String> getTaggedFields(Message msg) throws Exception {
		Map<String, String> tagged = new HashMap<String, String>();
		for (Iterator iter = msg.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// a repeat block is a field of the API too, but not a top level field
			if (!(element instanceof Field) || element instanceof RepeatBlock) {
				continue;
			}
			Field field = (Field) element;
			String tag = field.getFieldAttributes() == null ? null : field.getFieldAttributes().tag;
			if (tag == null || field.isNull()) {
				continue;
			}
			tag = tag.replace(":", "").trim();
			if (tag.length() > 0 && !tagged.containsKey(tag)) {
				tagged.put(tag, field.getString());
			}
		}
		return tagged;
	}

	private void setIfBlank(Message msg, String name, String value) throws Exception {
		if (value != null && isBlank(msg.getString(name))) {
			msg.setField(name, value.trim());
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
