package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;

/**
 * The abstract class to be used by the various mandate validation chain commands.
 */
public abstract class AbstractMandateValidator extends AbstractCommand {

    /**
     * Key under which postExecute stores the failed validation name in the ChainResult.
     */
    protected static final String VALIDATOR_NAME = "ValidatorName";

    /**
     * @return returns the name of the validation which failed (if any). Otherwise it returns null.
     */
    public abstract String getValidationName();

    /**
     * Runs after execute, so the stored name is null when the validator passed and set when it
     * stopped the chain.
     */
    @Override
    public void postExecute(final ChainResult chainResult, final Object... args) throws CommandException {
        // Subclasses must keep their failed name in a field for this call; a prototype-scoped bean
        // keeps that name from leaking between messages.
        chainResult.add(VALIDATOR_NAME, getValidationName());
    }
}
