package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter determines if the incoming mandate is required to be sent to Back-Office for Validation or not. Mandate
 * initiations and amendments require the validation when the back office validation feature for e-mandates is on.
 * 
 * Otherwise the filter sets the action such that the mandate will skip the validation process.
 */
@Component
@Scope("prototype")
public class BackOfficeEMandateCheckFilter extends Filter {
	
	/**
	 * The logger is shared across instances even though the filter itself is prototype scoped.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(BackOfficeEMandateCheckFilter.class);

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		try {
			FilterResult fr = new FilterResult();
			// Any request type other than initiation or amendment, including a missing one, always
			// bypasses back-office validation.
			String action = "BackOfficeValidationBypassed";
			String requestType = msg.getString(MandateFields.REQUEST_TYPE.getName());
			LOGGER.debug("RequestType of mandate message is  " + requestType);
			if (RequestType.MANDATE_INITIATION.getType().equals(requestType)
					|| RequestType.MANDATE_AMENDMENT.getType().equals(requestType)) {
				LOGGER.debug("Checking status of feature " + Feature.ENABLE_BACK_OFFICE_VALIDATION_FOR_EMANDATES.getCode());
				// The feature is evaluated per message, so its setting can differ between
				// messages.
				if (Feature.ENABLE_BACK_OFFICE_VALIDATION_FOR_EMANDATES.isOn(msg)) {
					LOGGER.debug("Feature " + Feature.ENABLE_BACK_OFFICE_VALIDATION_FOR_EMANDATES.getCode() + " is on");
					action = "BackOfficeValidationRequired";
				}
			}
			LOGGER.debug("Message action being set to " + action);
			msg.setAction(action);
			fr.setMessage(msg);
			fr.setResult(0);
			return fr;
		} catch (MeridianException e) {
			// Failures reading the request type or the feature setting both surface as a message
			// format error naming the feature.
			throw new MessageFormatException("Exception occured while try to get the switchable feature setting "
					+ Feature.ENABLE_BACK_OFFICE_VALIDATION_FOR_EMANDATES.getCode(), e);
		}
	}

}
