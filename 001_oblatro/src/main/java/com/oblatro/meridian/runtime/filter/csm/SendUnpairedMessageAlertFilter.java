/*
 * Sends an unpaired-message alert for each message passing through: execute returns the message
 * untouched with result code 0, and the alert is raised only in postWriteExecute.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.UnpairedMessageAlert;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Unpaired message filter class
 */

public class SendUnpairedMessageAlertFilter extends Filter {

    public SendUnpairedMessageAlertFilter() {
        super();
    }

	@Override
	public FilterResult execute(final Message msg,
			final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(msg);

		return fr;
	}

	@Override
	public void postWriteExecute(final Message msg,
								 final FilterContext context,
								 final SessionContext sessionContext) throws TransactionalException {
		// The alert bean is looked up from the application context on each call, because the class
		// holds no injected fields.
		final UnpairedMessageAlert unpairedMessageAlert = AppContextManager
				.getBean(UnpairedMessageAlert.class);
		unpairedMessageAlert.sendNotification(msg);
	}
}
