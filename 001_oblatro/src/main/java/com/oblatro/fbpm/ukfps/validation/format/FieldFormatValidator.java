/*
 * Runs as a prototype-scoped chain command that checks a payment message against field-format
 * rules such as GB IBANs, GBP-only settlement, length limits and allowed category purposes.
 * execute turns the message into a PacsMessageAdapter, and validate runs ten helper checks in a
 * fixed order. Each check appends to the ErrorList shared with the helper. Any collected error
 * turns the result from NEXT into STOP with a ChainResultHolder carrying the list and a
 * FieldFormatError alert. An adapter that cannot be built is logged and the chain continues.
 */
package com.oblatro.fbpm.ukfps.validation.format;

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
public class FieldFormatValidator extends AbstractCommand {
    
    /**
     * Must be declared before fieldFormatValidatorHelper. Initializers run top to bottom, and the
     * helper keeps this exact list, which execute later inspects.
     */
    private ErrorList errorList = new ErrorList();

    private static final Logger LOGGER = LoggerFactory.getLogger(FieldFormatValidator.class);

    private ChainResult chainResult = new ChainResult();
    
    private ChainResultHolder chainResultHolder = new ChainResultHolder();

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    private FieldFormatValidatorHelper fieldFormatValidatorHelper = new FieldFormatValidatorHelper(errorList);

    @Override
    public ChainResult execute(Object... args) throws CommandException {

        if (args == null || args.length < 1) {
            throw new IllegalStateException("Cannot find message to validate");
        }
        // Set before the try block so that both the no-error path and the adapter-failure path
        // return NEXT.
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
        final Message message = (Message) args[0];
        
        try {
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) message);
            validate(adapter);
            
            // STOP and the holder are set together, so a caller that sees STOP can read the errors
            // under the key ChainResultHolder.
            if (errorList != null && !errorList.isEmpty()) {
                chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
                chainResultHolder.setAlertType(AlertType.FieldFormatError);
                chainResultHolder.setErrorList(errorList);
                chainResult.add("ChainResultHolder", chainResultHolder);
            }

        } catch (MessageException e) {
            LOGGER.error("Exception while validating field length for " + message.getMessageId());
        }
        return chainResult;
    }

    private void validate(PacsMessageAdapter adapter) {
        
        // The calls run in this order and none stops the others, so errors appear in the list in
        // this sequence. For example, a 20-character IBAN starting with FR yields the format error
        // first, then the length error.
        fieldFormatValidatorHelper.validateSettlementAccountIBAN_Format(adapter);
        fieldFormatValidatorHelper.validateSettlementAccountIBAN_Length(adapter);
        fieldFormatValidatorHelper.validateSettlementAccountUkFormat(adapter);
        fieldFormatValidatorHelper.validateEndtoEndId(adapter);
        fieldFormatValidatorHelper.validateTransactionId(adapter);
        fieldFormatValidatorHelper.validateCategoryPurpose(adapter);
        fieldFormatValidatorHelper.validateInterbankSettlementCurrency(adapter);
        fieldFormatValidatorHelper.validateDebtorAddressLine(adapter);
        fieldFormatValidatorHelper.validateCreditorAddressLine(adapter);
        fieldFormatValidatorHelper.validateCreditorReference(adapter);
    }
}
