/*
 * Runs the FED validation chain chosen by FedValidatorFactory for a message and turns its outcome
 * into feedback. validate gathers AlertType entries for processing, while validateForGUI gathers
 * ErrorList entries for screen display. Both build and execute a fresh chain on each call. Both
 * read the chain's results only when it ended in ERROR or STOP, so a NEXT outcome yields an empty
 * list.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description of this class : Validator class for FED Message
 */
public class FEDValidator implements CSMValidator, CSMGUIValidator {

    private final Logger logger = Logger.getLogger(FEDValidator.class);


    @Override
    public List<AlertType> validate(Message message) throws TransactionalException {
        List<AlertType> alertTypeList = new ArrayList<>();
        // The chain's head is the canonical schema check, with the mandatory, permitted,
        // field-format and FED-format checks appended after it by the builder.
        Command   validator   = FedValidatorFactory.getFedValidator(message);
        ChainResult chainResult = validator.executeChain(message);
        // Only a failed or halted chain contributes alerts. Each entry of the complete result is
        // inspected: the alert is taken from a ChainResultHolder, or the value itself is used if
        // it is an AlertType, and values of any other type are ignored.
        if(chainResult.getChainStatus() == ChainResult.ChainStatus.ERROR || chainResult.getChainStatus() == ChainResult.ChainStatus.STOP){
            Map<String, Object> result = chainResult.getCompleteResult();
            result.forEach((key, value) -> {
                if(value instanceof ChainResultHolder) {
                    alertTypeList.add((((ChainResultHolder) value).getAlertType()));
                }else if (value instanceof AlertType){
                    alertTypeList.add((AlertType) value);
                }
            });
        }
        logger.debug("FEDValidator.validate() : validating...");
        return alertTypeList;
    }

    @Override
    public ErrorList validateForGUI(Message message, User user) throws TransactionalException {
        ErrorList errorList = new ErrorList();
        Command validator = FedValidatorFactory.getFedValidator(message);
        ChainResult chainResult = validator.executeChain(message);

        // Same selection as validate, but collects error lists: a holder contributes its
        // ErrorList, a bare ErrorList is merged directly, and anything else in the result map is
        // skipped.
        if(chainResult.getChainStatus() == ChainResult.ChainStatus.ERROR || chainResult.getChainStatus() == ChainResult.ChainStatus.STOP){
            Map<String, Object> result = chainResult.getCompleteResult();
            result.forEach((key, value) -> {
                if(value instanceof ChainResultHolder) {
                    errorList.addErrorsWithObjectField(((ChainResultHolder) value).getErrorList());
                }else if (value instanceof ErrorList){
                    errorList.addErrorsWithObjectField((ErrorList)value);
                }
            });
        }
        return errorList;
    }
}
