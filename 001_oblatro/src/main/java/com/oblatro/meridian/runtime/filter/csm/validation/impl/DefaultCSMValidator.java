/*
 * Builds the list of alert types for one message from three independent groups of checks. Limit
 * and currency checks run only for message types that CSMFilterHelper marks as fully validated.
 * The schema check runs only for schema-validated types. The override check runs for every
 * message. An empty list means nothing failed, and several alerts can appear together.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMFilterHelper;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidatorHelper;
import com.oblatro.meridian.runtime.filter.csm.validation.ValidationOverrider;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of CSMValidator that performs limit, currency, schema and override checks
 */
public class DefaultCSMValidator implements CSMValidator 
{

    private static Logger LOGGER = LoggerFactory.getLogger(DefaultCSMValidator.class);

    private CSMValidatorHelper helper;

    public DefaultCSMValidator()
    {
        // One helper is created per validator and reused by every validate call.
        this.helper = new CSMValidatorHelper();
    }

    /**
     * @throws TransactionalException 
     * @see com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator#validate(com.oblatro.meridian.userapi.Message)
     */
    @Override
    public List<AlertType> validate(Message msg) throws TransactionalException
    {
        LOGGER.debug("In validate method.");
        List<AlertType> alertTypeList = new ArrayList<AlertType>();
        if (CSMFilterHelper.isMessageTypeFullyValidated(msg))
        {
            if (helper.isBlockedByLimit(msg)) 
            {
                LOGGER.debug("Blocked by limit.");
                alertTypeList.add(AlertType.BlockedByCSMLimit);
            }
            else if (helper.isBlockedByCurrency(msg))
            {
                LOGGER.debug("Blocked by currency.");
                alertTypeList.add(AlertType.InvalidCurrency);
            }
        }
        if (CSMFilterHelper.isMessageTypeSchemaValidated(msg))
        {
            if (!helper.isValidBySchema(msg))
            {
                LOGGER.debug("Invalid by schema.");
                alertTypeList.add(AlertType.InvalidBySchema);
            }
        }
        
        // A new overrider is built on each call. The parsed ini is cached statically, so only the
        // section lookup is repeated.
        ValidationOverrider overrider = OverriderFactory.getOverrider(msg);
        // When no ini section matches this network and message type, applyOverrides is skipped and
        // no override alert can be added.
        if (overrider.overridesExistForMessage()) {
        	OverridesReport report = overrider.applyOverrides();
        	if ( report.failure()){
        		alertTypeList.add(AlertType.InvalidByOverride);
        	}
        }
                        
        return alertTypeList;
    }

}
