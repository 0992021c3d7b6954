/*
 * Checks a BACS mandate message against six field rules and returns the errors found.
 * validate(Message) gets a MandateMessageAdapter for the message and runs each rule through
 * BacsMandateValidatorHelper. The helper adds each failure to a list it shares with this class and
 * also writes it to the message's error-details field. A MessageException from any step is
 * rethrown as CommonTransactionalException.
 */
package com.oblatro.fbpm.bacs.mandate;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.mandate.MandateErrorResult;
import com.oblatro.meridian.userapi.csm.mandate.ValidateMandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
@NetworkConfiguration(network = "BACS")
public class BacsMandateValidator implements ValidateMandate {

    /**
     * Shared with the helper, and validate(Message) returns this same instance. Nothing here
     * clears it, so it holds every error added since this object was built.
     */
    private ErrorList errorList = new ErrorList();

    private static final Logger LOGGER = LoggerFactory.getLogger(BacsMandateValidator.class);

    @Autowired
    private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

    /**
     * Field initializers run in written order, so errorList already exists when it is passed here.
     * Moving this line above that field would hand the helper null.
     */
    private BacsMandateValidatorHelper bacsMandateValidatorHelper = new BacsMandateValidatorHelper(errorList);

    private void validate(MandateMessageAdapter adapter, Message message) throws MessageException {
        // No check stops the others, so one call can report several errors, added in this order.
        bacsMandateValidatorHelper.validateDestinationAccountNumberAndSortCode(adapter, message);
        bacsMandateValidatorHelper.validateOriginatorAccountNumberAndSortCode(adapter, message);
        bacsMandateValidatorHelper.validateAmount(adapter, message);
        bacsMandateValidatorHelper.validateServiceUserName(adapter, message);
        bacsMandateValidatorHelper.validateServiceUserReference(adapter, message);
        bacsMandateValidatorHelper.validateDestinationAccountName(adapter, message);
    }

    @Override
    public List<MandateErrorResult> validate(Message message) throws CommonTransactionalException {
        try {
            // Looks the factory up in the application context when it was not injected.
            if (mandateMessageAdapterFactoryImpl == null) {
                mandateMessageAdapterFactoryImpl = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
            }
            // The cast needs an XmlMessage; any other Message type throws ClassCastException,
            // which the catch below does not wrap.
            MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactoryImpl
                    .getMandateMessageAdapter((XmlMessage) message);
            validate(mandateMessageAdapter, message);
        } catch (MessageException e) {
            throw new CommonTransactionalException(e);
        }

        return errorList;
    }
}
