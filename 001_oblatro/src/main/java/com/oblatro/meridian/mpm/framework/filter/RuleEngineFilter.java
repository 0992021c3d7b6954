/*
 * Runs the injected rule engine over each message. If applyRules throws, it marks the message
 * ERROR_VALIDATING with formatted VALIDATION_FAILURE details instead of propagating the error. It
 * always returns the same message with result 0.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.RuleEngine;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

public class RuleEngineFilter extends Filter {
	
	private RuleEngine engine;
	
	public void setRuleEngine(RuleEngine engine) {
		this.engine = engine;
	}

	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException {
		try {
			// Any rule exception is treated as a validation failure. The rule engine must be set
			// before execute runs, or the resulting exception takes the same error path.
			engine.applyRules(sourceMsg);
		} catch (Exception e) {
			// By default, mark message as error, when validation fails
			sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.ERROR_VALIDATING.getValidationStatus());
			// The error details are formatted against the message itself, after its status has
			// been set.
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(ErrorDetails.VALIDATION_FAILURE, sourceMsg));
		}
		FilterResult fr = new FilterResult();
		fr.setMessage(sourceMsg);
		fr.setResult(0);
		return fr;
	}
}
