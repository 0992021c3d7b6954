/*
 * Runs as a prototype-scoped chain command that applies cross-field rules to one payment message.
 * execute wraps the incoming message in a PacsMessageAdapter and passes it through validate to the
 * helper's three checks. It then reads the shared ErrorList that those checks append to. When that
 * list holds any error, the result is switched from NEXT to STOP and carries a ChainResultHolder
 * with the errors and a FieldFormatError alert.
 */
package com.oblatro.fbpm.ukfps.validation.crossfield;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CrossFieldValidator extends AbstractCommand {

    /**
     * Shared with the helper below. This field must stay declared above crossFieldValidatorHelper,
     * because field initializers run in textual order and the helper would otherwise be handed
     * null.
     */
    private ErrorList errorList = new ErrorList();

    private static final Logger LOGGER = LoggerFactory.getLogger(CrossFieldValidator.class);

    private ChainResult chainResult = new ChainResult();
    
    private ChainResultHolder chainResultHolder = new ChainResultHolder();

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    private CrossFieldValidatorHelper crossFieldValidatorHelper = new CrossFieldValidatorHelper(errorList);

    @Override
    public ChainResult execute(Object... args) throws CommandException {

        // A missing or empty argument array fails at once with an unchecked exception rather than
        // a CommandException.
        if (args == null || args.length < 1) {
            throw new IllegalStateException("Cannot find message to validate");
        }
        // Set to NEXT before any work, so a message with no errors, or one whose adapter cannot be
        // built, lets the chain continue.
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
        final Message message = (Message) args[0];
        
        try {
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) message);
            validate(adapter);
            
            if (errorList != null && !errorList.isEmpty()) {
                chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
                chainResultHolder.setAlertType(AlertType.FieldFormatError);
                chainResultHolder.setErrorList(errorList);
                chainResult.add("ChainResultHolder", chainResultHolder);
            }

        } catch (MessageException e) {
            // A MessageException from building the adapter is only logged, and the result goes
            // back with status NEXT and no holder attached.
            LOGGER.error("Exception while validating field length for " + message.getMessageId());
        }
        return chainResult;
    }
    
    private void validate(PacsMessageAdapter adapter) {
        
        crossFieldValidatorHelper.validateCreditTransferTransaction(adapter);
        crossFieldValidatorHelper.validateExchangeRate(adapter);
        crossFieldValidatorHelper.validateChargesInformation(adapter);
    }
}
