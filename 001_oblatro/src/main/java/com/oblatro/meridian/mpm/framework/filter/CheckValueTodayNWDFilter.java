/*
 * Wraps the inherited value-today non-working-day check so that it only marks the message. When no
 * release date is set, the inherited check runs on a clone. The action it leaves there decides
 * whether the original gets an INVALID status with a non-working-day or prior-value error. With a
 * release date set, the message passes through unmarked. Every path, failures included, returns
 * result 0, so a filter chain never stops here.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.ValueTodayNWDCheckFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class CheckValueTodayNWDFilter extends ValueTodayNWDCheckFilter {

	private static final Logger LOG = Logger
			.getLogger(CheckValueTodayNWDFilter.class);

	@Override
	public FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx)
			throws TransactionalException {
		try {
			if (msg.getDate("DateToRelease") == null) {
				// The inherited check works on the message from cloneMessage, and only the action
				// it leaves there is read back. The original receives just the status and error
				// fields set below.
				Message clone = msg.cloneMessage();
				FilterResult fr =  super.execute(clone, fCtx, sCtx);
				clone = fr.getMessage();
				
				LOG.info(MPMLogger.logUserAction(clone));

				String userAction = clone.getAction();
				if ("VALUE_TODAY_NWD_HOLD".equals(userAction)) {
					msg.setField(Fields.VALIDATIONSTATUS.getName(),
							ValidationStatus.INVALID.getValidationStatus());
					msg.setField(
							Fields.ERRORDETAILS.getName(),
							MPMUtil.formatErrorDetails(
									ErrorDetails.NON_WORKING_DAY_CHECK_FAILED,
									msg));
				} else if ("SEND_TO_REPAIR".equals(userAction)) {
					msg.setField(Fields.VALIDATIONSTATUS.getName(),
							ValidationStatus.INVALID.getValidationStatus());
					msg.setField(Fields.ERRORDETAILS.getName(),
							MPMUtil.formatErrorDetails(ErrorDetails.PRIOR_VALUE, msg));
				}
				// The inherited result object is reused, but it is pointed back at the original
				// message and forced to 0 whatever the inherited check returned.
				fr.setMessage(msg);
				fr.setResult(0);
				return fr;
			} else {
				FilterResult fr = new FilterResult();
				fr.setMessage(msg);
				fr.setResult(0);
				return fr;
			}
		} catch (Exception e1) {
			LOG.error(
					MPMLogger.logProcessingFailure("CheckValueTodayNWDFilter failed with error: " + e1.getMessage()),
					e1);
			FilterResult fr = new FilterResult();
			msg.setField(Fields.VALIDATIONSTATUS.getName(),
					ValidationStatus.INVALID.getValidationStatus());
			msg.setField(
					Fields.ERRORDETAILS.getName(),
					MPMUtil.formatErrorDetails(
							ErrorDetails.UNABLE_TO_CHECK_FOR_NON_WORKING_DAY,
							msg));
			fr.setMessage(msg);
			fr.setResult(0);
			return fr;
		}
	}
}
