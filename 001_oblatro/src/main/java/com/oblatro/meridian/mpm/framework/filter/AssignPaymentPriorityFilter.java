/*
 * Stamps each message with a payment priority. It fetches the priority configuration bean from the
 * application context, asks that bean for the entry matching the message, and writes the entry's
 * priority into the message's priority field. The filter always reports result 0, so a chain keeps
 * running after it.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentPriorityConfigurationManager;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

public class AssignPaymentPriorityFilter extends Filter {

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);

		ConfigurationManager paymentPriorityConfigurationManager = (PaymentPriorityConfigurationManager) AppContextManager
				.getBean(PaymentPriorityConfigurationManager.class);

		// The entry found must be a PaymentPriority. Any exception here, including one caused by a
		// null result, leaves the field unchanged and propagates out of execute.
		long paymentPriority = ((PaymentPriority) paymentPriorityConfigurationManager.findByMessage(msg))
				.getPriority();

		msg.setField(Fields.PAYMENTPRIORITY.getName(), paymentPriority);
		
		return filterResult;		        
	}
}
