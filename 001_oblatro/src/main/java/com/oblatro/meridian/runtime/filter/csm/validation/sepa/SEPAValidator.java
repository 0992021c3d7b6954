/*
 * Combines two validation passes over one message: SEPA-specific rules from the BaseSEPAValidator
 * that SEPAValidatorFactory chooses, when one is returned, then the default CSM rules, which
 * always run.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.impl.DefaultCSMValidator;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * SEPA CSM Validator implementation.
 */
public class SEPAValidator implements CSMValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(SEPAValidator.class);

	@Override
	public List<AlertType> validate(Message msg) throws TransactionalException {

		List<AlertType> alertList = null;

		LOGGER.debug("Validating SEPA rules...");
		// A null from the factory skips the SEPA pass but not the default pass.
		BaseSEPAValidator validator = new SEPAValidatorFactory().getSEPAValidator(msg);
		if(validator!=null) {
			alertList = validator.validate(msg);
		}
		LOGGER.debug("Done validating SEPA specific rules. Errors encountered: {}", alertList);

		LOGGER.debug("Validating Default rules...");

		DefaultCSMValidator defaultValidator = new DefaultCSMValidator();
		List<AlertType> newAlertList = defaultValidator.validate(msg);
		
		LOGGER.debug("Done validating default rules. Error encountered: {}", newAlertList);

        // SEPA alerts stay first: when the SEPA pass gave null or empty, the default list,
        // possibly null, is returned as is; otherwise default alerts are appended in place to the
        // SEPA list.
        if (alertList == null || alertList.isEmpty()) {
            alertList = newAlertList;
        } else if (newAlertList != null && !newAlertList.isEmpty()) {
            alertList.addAll(newAlertList);
        }
		
		return alertList;
	}
}
