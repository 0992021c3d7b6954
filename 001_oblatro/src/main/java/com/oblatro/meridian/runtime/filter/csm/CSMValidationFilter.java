/*
 * Runs the CSM validation controller on each message and either passes it with result code 0 or
 * blocks it. When the controller returns at least one alert, the first is used: the action becomes
 * "BlockedByValidator", the alert is fired against the message, and the result code is 1.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidationController;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * CSMValidationFilter runs the CSM validation checks on a message and holds
 * the message, raising an alert, when a check fails.
 *
 */
@Component
@Scope("prototype")
public class CSMValidationFilter extends AbstractPaymentManagerFilter {

	static public final String _revision = "$Id: CSMValidationFilter.java,v 1.6 2014-11-12 14:32:41 devuser2 Exp $";
	private Logger LOGGER = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {
		final FilterResult result = new FilterResult();

		result.setMessage(msg);
		result.setResult(0);

		// The external message type is read only when the field exists, so messages without it log
		// a fixed text instead.
		LOGGER.debug("In " + "CSMValidationFilter" + ".  Message name is " + msg.getMessageName() + "; ExternalMessageType is " + (msg
				.fieldExists(Fields.EXTERNALMESSAGETYPE.getName()) ? msg.getString(Fields.EXTERNALMESSAGETYPE
						.getName()) : "not in this message."));

		// A new controller is built on every call; no validation state is kept between messages.
		final CSMValidationController controller = new CSMValidationController(true);
		final List<AlertType> alertList = controller.execute(msg);
		AlertType alert = null;

		// A null or empty alert list means the message passed validation.
		if ((alertList != null) && !alertList.isEmpty()) {
			// Only the first alert is acted on; any further alerts are ignored.
			alert = alertList.get(0);
		}
		if (alert != null) {
			LOGGER.debug("Message " + msg.getMessageName() +
					" " + msg.getMessageId() + " blocked by Validator for AlertType " + alert);
			msg.setAction("BlockedByValidator");

			fireAlert(alert, msg);

			// Code 1 marks the message as blocked, in contrast to the 0 set above for a pass.
			result.setResult(1);
		}

		LOGGER.debug("Leaving " + "CSMValidationFilter" + ".  Message action is " + msg.getAction() +
				"; action in result is " + result.getMessage().getAction());
		return result;
	}
}
