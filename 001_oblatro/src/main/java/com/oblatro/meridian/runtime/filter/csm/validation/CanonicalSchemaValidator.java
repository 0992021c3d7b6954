/*
 * Runs as one command in a chain that checks a canonical message against its schema. On-us
 * messages and schema-valid messages pass through with a default ChainResult. Any other message
 * stops the chain and is recorded as an InvalidBySchema alert under a fixed failure key. A
 * TransactionalException during the check is logged, and the chain is told to continue rather than
 * stop.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.OnUsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each context lookup a fresh instance, so the helper field is not shared
 * between lookups.
 */
@Component
@Scope("prototype")
public class CanonicalSchemaValidator extends AbstractCommand {

    @Autowired
    private OnUsService onUsServiceImpl;
    private static final String SCHEME_VALIDATION_FAILURE = "SCHEME_VALIDATION_FAILURE";
    private CSMValidatorHelper helper = new CSMValidatorHelper();

    @Override
    public ChainResult execute(Object... args) throws CommandException {

        ChainResult chainResult = new ChainResult();
        Message canonicalMessage = (Message) args[0];

        try {
            // The on-us check runs first; when it is true, the schema check is skipped by
            // short-circuit evaluation.
            if (onUsServiceImpl.isOnUs(canonicalMessage)
                    || helper.isValidBySchema(canonicalMessage)) {
                return chainResult;

            } else {

                logger.debug("Invalid by schema.");
                chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
                chainResult.add(SCHEME_VALIDATION_FAILURE,
                        AlertType.InvalidBySchema);

                return chainResult;

            }
        } catch (TransactionalException e) {
            logger.error("Error in validating schema of message with id "
                    + canonicalMessage.getMessageId());
            // An error while checking gets status NEXT, not STOP, so it is handled differently
            // from a real schema failure.
            chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
            return chainResult;
        }

    }

}
