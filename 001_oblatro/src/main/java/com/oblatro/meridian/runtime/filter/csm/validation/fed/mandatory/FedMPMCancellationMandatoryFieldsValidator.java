/*
 * Checks that a cancellation pacs message carries its mandatory Fed fields and tells the command
 * chain whether to go on. execute wraps the message in a cancellation adapter and reads the
 * user-defined field map and business function code from it. It hands these, plus this instance's
 * error list, to one FedMandatoryFieldsValidator and runs its checks. If any error was recorded,
 * it stops the chain with a FieldMandatory alert. initializeGlobalDeclarations writes the fields
 * that doValidation reads, so the two must run in that order, and hasError queries the same
 * validator afterwards.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.util.Map;

/**
 * 
 * The Class FedMPMCancellationMandatoryFieldsValidator.
 * 
 *
 */
public class FedMPMCancellationMandatoryFieldsValidator extends AbstractCommand {

    /** The error list. */
    protected ErrorList errorList = new ErrorList();

    /** The adapter. */
    protected MPMCancellationPacsMessageAdapter adapter;

    /** The user defined map. */
    protected Map<String, String> userDefinedMap;

    /** The business function code. */
    protected String businessFunctionCode;

    /** The mandatory fields validator. */
    private FedMandatoryFieldsValidator mandatoryFieldsValidator = new FedMandatoryFieldsValidator();

    /**
     * Execute.
     *
     * @param args
     *        the args
     * @return the chain result
     * @throws CommandException
     *         the command exception
     */
    @Override
    public ChainResult execute(Object... args) throws CommandException {
        // args[0] must be a Message that is also an XmlMessage, or a cast here or in
        // initializeGlobalDeclarations throws ClassCastException; an empty args array throws
        // ArrayIndexOutOfBoundsException.
        Message message = (Message) args[0];
        // Starts as NEXT, so a message with no mandatory-field errors passes to the next command
        // unchanged.
        ChainResult chainResult = new ChainResult();

        // for initialization
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

        // Must come before doValidation, because it sets adapter, userDefinedMap and
        // businessFunctionCode, which the checks read.
        initializeGlobalDeclarations(message);
        // create the UDF map if none is defined
        userDefinedMap = FedMessageUtil.createUDFMapIfNotExists(userDefinedMap);
        // Runs after the map step above, so the checks see the map returned by
        // createUDFMapIfNotExists rather than the raw one taken from the adapter.
        doValidation();

        // Any recorded error switches the status to STOP and exposes the errors under the key
        // ChainResultHolder, together with the FieldMandatory alert type.
        if ((errorList != null) && (!errorList.isEmpty())) {
            ChainResultHolder chainResultHolder = new ChainResultHolder();
            chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
            chainResult.add("ChainResultHolder", chainResultHolder);
            chainResultHolder.setAlertType(AlertType.FieldMandatory);
            chainResultHolder.setErrorList(errorList);
        }

        return chainResult;
    }

    /**
     * Initialize global declarations.
     *
     * @param message
     *        the message
     * @throws CommandException
     *         the command exception
     */
    private void initializeGlobalDeclarations(Message message) throws CommandException {
        try {
            // The factory chooses the adapter from the message; if it returns another adapter
            // type, the cast throws ClassCastException, which is not caught here.
            adapter = (MPMCancellationPacsMessageAdapter) PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        } catch (MessageException e) {
            // getClass reports the runtime class, so a subclass running this inherited method is
            // the one named in the message.
            throw new CommandException("Unable to get PacsMessageAdapter; cannot validate using " + getClass().getName());
        }
        userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
        businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);

    }

    /**
     * Do validation.
     */
    protected void doValidation() {
        // The error list and business function code are set before any check runs, since the
        // checks that take no adapter argument can only work from state held by the validator.
        mandatoryFieldsValidator.setErrorList(errorList);
        mandatoryFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
        mandatoryFieldsValidator.setUserDefinedMap(userDefinedMap);
        // For cancellations the checks are type, local instrument, addenda, amount, sender and
        // receiver DI, business function code, beneficiary and originator.
        mandatoryFieldsValidator.checkType();
        mandatoryFieldsValidator.checkLocalInstrumentCode();
        mandatoryFieldsValidator.checkUnstructuredAddendaInformation();
        mandatoryFieldsValidator.checkFundsTransferAmount(adapter);
        mandatoryFieldsValidator.checkSenderDI(adapter);
        mandatoryFieldsValidator.checkReceiverDI(adapter);
        mandatoryFieldsValidator.checkBusinessFunctionCode(adapter);
        mandatoryFieldsValidator.checkBeneficiary(adapter);
        mandatoryFieldsValidator.checkOriginator(adapter);
        // Reads the list back from the validator, so execute tests whatever list the validator
        // ends with, not necessarily the one passed in.
        errorList = mandatoryFieldsValidator.getErrorList();
    }

    /**
     * Checks for error.
     *
     * @param fieldName
     *        the field name
     * @return true, if successful
     */
    public boolean hasError(String fieldName) {
        // Looks the name up in the validator's error field list, which the checks fill, so call it
        // after execute to learn whether a given field failed.
        return mandatoryFieldsValidator.getErrorFieldsList().contains(fieldName);
    }

}
