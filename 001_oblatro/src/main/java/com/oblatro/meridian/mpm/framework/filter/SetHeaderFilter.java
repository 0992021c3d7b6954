/*
 * Delegates header population to the runtime SetHeaderFieldsFilter, creating one on first use if
 * none was injected. For MT210 messages it then fills the value date, currency and amount from
 * MT210-specific fields. The delegate's FilterResult is returned as is, and any MT210 step that
 * fails is logged and leaves the remaining fields unset.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.SetHeaderFieldsFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * SetHeaderFilter
 * <p>
 * <b>Description</b>
 * This filter wraps the SetHeaderFieldsFilter bundled as part of the Runtime
 * environment to allow for MT210 specific processing
 * 
 */
@Component
@Scope("prototype")
public class SetHeaderFilter extends Filter {
	
	private static final Logger LOGGER = Logger.getLogger(SetHeaderFilter.class);
	private Filter setHeaderFieldsFilter;
	
	public void setSetHeaderFieldsFilter(Filter setHeaderFieldsFilter) {
		this.setHeaderFieldsFilter = setHeaderFieldsFilter;
	}
	
	@Override
	public FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx)
		throws TransactionalException {
		if (setHeaderFieldsFilter == null) {
			setHeaderFieldsFilter = new SetHeaderFieldsFilter();
		}
		// Runs before the MT210 step, so the fields set below overwrite whatever the delegate set
		// for them.
		FilterResult fr = setHeaderFieldsFilter.execute(msg, fCtx, sCtx);
		
		// MPM specific processing for MT210 - sets value date, and currency and amount from the first repeat block
		if (MessageType.MT210.getMessageType().equals(msg.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
			try {
				String b4ValDate = msg.getString("B4ValueDate");
				if (b4ValDate != null) {
					// The trimmed B4ValueDate value is prefixed with "20" before it is stored as
					// VALUEDATE.
					msg.setField(Fields.VALUEDATE.getName(), "20" + b4ValDate.trim());
				}
				RepeatBlock msgDetails = msg.getRepeatBlock("MessageDetails");
				// Only the first MessageDetails entry is read; any further entries are ignored.
				if (msgDetails.next()) {
					String ccyAmount = msgDetails.getString("CcyAmount");
					LOGGER.info("MT210...field ccyAmount=" + ccyAmount);
					if (ccyAmount != null) {
						// The first three characters are taken as the currency and the rest as the
						// amount; for example, "USD1234,56" gives "USD" and "1234,56". A value
						// shorter than three characters throws, and the catch below handles it.
						String ccy = ccyAmount.substring(0, 3);
						msg.setField(Fields.CURRENCYCODE.getName(), ccy);
						String amount = ccyAmount.substring(3);
						// The amount text is passed to CurrencyEx together with its currency for
						// conversion to minor units.
						msg.setField(Fields.AMOUNT.getName(), CurrencyEx.convertSwiftAmountToMinorUnits(ccy, amount));
					}
				}
			} catch (Exception e) {
				LOGGER.error("Unable to apply MT210 header fields: ", e);
			}
		}
		return fr;
	}
}
