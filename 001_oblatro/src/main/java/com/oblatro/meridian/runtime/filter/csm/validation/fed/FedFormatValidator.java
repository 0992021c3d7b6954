/*
 * Runs the FED-specific format checks as the last link of the validation chain. An on-us message
 * passes straight through. Otherwise the message is transformed by the mapping service and the
 * transformed message replaces the first argument. A sub-chain of cross-field, length, line-limit
 * and element-rule validators then runs on it, and that sub-chain's result becomes this command's
 * result.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidatorHelper;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields.FedNVRFieldValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.length.FedMessageLengthValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.linelimits.FedLineLimitsValidator;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.csm.OnUsServiceImpl;

import org.apache.log4j.Logger;

/**
 * Description of this class : Perform all fed validations which
 * are executed in sequence
 */
class FedFormatValidator extends AbstractCommand {

    private Logger logger = Logger.getLogger(CSMValidatorHelper.class);

    @Override
    public ChainResult execute(Object... args) throws CommandException {

        // Starts as NEXT so that every early return lets the outer chain continue.
        ChainResult chainResult = new ChainResult(ChainResult.ChainStatus.NEXT);
        Message message = (Message) args[0];
        OnUsService onUsServiceImpl = AppContextManager.getBean(OnUsServiceImpl.class);
        try {
            if (onUsServiceImpl.isOnUs(message)) {
                return chainResult;
            }
            Command commandChain = new FedNVRFieldValidator();
            commandChain.append(new FedMessageLengthValidator());
            commandChain.append(new FedLineLimitsValidator());
            commandChain.append(new FedElementRulesValidator());
            Message transformedMessage = getTransformedMessage(message);
            // Writes the transformed message back into the caller's argument array, so whoever
            // holds that array sees the transformed form rather than the original.
            args[0] = transformedMessage;
            FedMessageName fedMessageName = FedMessageName.forName(transformedMessage.getMessageName());

            // These two message names skip the sub-chain entirely and return NEXT, even though the
            // transformation above has already been applied.
            if (fedMessageName.equals(FedMessageName.FTA811) || fedMessageName.equals(FedMessageName.FTFR12)) {
                return chainResult;
            }

            return commandChain.executeChain(transformedMessage);
        } catch (TransactionalException e) {
            logger.warn("Unable to transform message.", e);
            chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
            return chainResult;
        }
    }


    /**
     * A new mapping service instance is created for each call rather than taken from the
     * application context.
     */
    private Message getTransformedMessage(Message message) throws TransactionalException {
        TransformationMappingServiceImpl transformationMappingService = new TransformationMappingServiceImpl();
        return transformationMappingService.execute(message);
    }
}
