/*
 * Implements both the message and GUI validator interfaces but performs no checks. Each method
 * returns null rather than an empty list, so callers must handle null.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Null implementation of CSMValidator.
 */
public class NullCSMValidator implements CSMValidator, CSMGUIValidator
{

    private static final Logger logger = Logger.getLogger(NullCSMValidator.class);

    @Override
    public List<AlertType> validate(Message message) throws TransactionalException
    {
        // Returns null, not an empty list, so iterating the result without a null check would
        // throw.
        return null;
    }

    @Override
    public ErrorList validateForGUI(Message message, User user) throws TransactionalException
    {
        // This method logs its skipped validation at debug level; validate logs nothing.
        logger.debug("Validation is not performed for message " + message.getMessageId());
        return null;
    }

}
