/*
 * Checks that a direct-debit (drawdown) pacs message carries its mandatory Fed fields and decides
 * whether the command chain goes on. execute builds a direct-debit adapter, takes the user-defined
 * field map and business function code from it, and passes them with the error list to a
 * FedMandatoryFieldsValidator. After the checks run, the chain stops with a FieldMandatory alert
 * if any error was recorded. The adapter, map and code fields are set by
 * initializeGlobalDeclarations and read by doValidation, so that order is required; hasError later
 * answers from the same validator.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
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
 * The Class FedMPMDebitMandatoryFieldsValidator.
 * 
 *
 */
public class FedMPMDebitMandatoryFieldsValidator extends AbstractCommand {

    /** The error list. */
    protected ErrorList errorList = new ErrorList();

    /** The adapter. */
    protected MPMDirectDebitPacsMessageAdapter adapter;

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
        // The argument must be both a Message and an XmlMessage, or one of the casts throws
        // ClassCastException; no arguments at all gives ArrayIndexOutOfBoundsException.
        Message message = (Message) args[0];
        // Left at NEXT unless the checks record an error, so a valid message moves on down the
        // chain.
        ChainResult chainResult = new ChainResult();

        // for initialization
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

        // Fills adapter, userDefinedMap and businessFunctionCode; doValidation depends on all
        // three, so this call has to come first.
        initializeGlobalDeclarations(message);
        // create the UDF map if none is defined
        userDefinedMap = FedMessageUtil.createUDFMapIfNotExists(userDefinedMap);
        // By now the map has gone through createUDFMapIfNotExists, so the checks use that result
        // rather than the adapter's raw map.
        doValidation();

        // A non-empty list gives STOP plus a holder under the key ChainResultHolder that carries
        // the FieldMandatory alert and the errors.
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
            // Throws ClassCastException, which is not handled here, if the factory returns an
            // adapter that is not a direct-debit one.
            adapter = (MPMDirectDebitPacsMessageAdapter) PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        } catch (MessageException e) {
            // The message uses the runtime class name, so a subclass is named correctly.
            throw new CommandException("Unable to get PacsMessageAdapter; cannot validate using " + getClass().getName());
        }
        userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
        businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);

    }

    /**
     * Do validation.
     */
    protected void doValidation() {
        // State goes onto the validator before the checks, because checkType takes no argument and
        // must rely on what the validator already holds.
        mandatoryFieldsValidator.setErrorList(errorList);
        mandatoryFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
        mandatoryFieldsValidator.setUserDefinedMap(userDefinedMap);
        // Direct debits skip the local instrument, addenda, amount and originator checks that the
        // payment and cancellation validators run, and add checks for the accounts debited and
        // credited in the drawdown.
        mandatoryFieldsValidator.checkType();
        mandatoryFieldsValidator.checkSenderDI(adapter);
        mandatoryFieldsValidator.checkReceiverDI(adapter);
        mandatoryFieldsValidator.checkBusinessFunctionCode(adapter);
        mandatoryFieldsValidator.checkBeneficiary(adapter);
        mandatoryFieldsValidator.checkAccountDebitedInDrawdown(adapter);
        mandatoryFieldsValidator.checkAccountCreditedInDrawdown(adapter);
        // execute decides on the list returned here, which is whatever list the validator holds
        // after the checks.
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
        // True only if the checks listed this field name as failing, so it is meaningful after
        // execute has run.
        return mandatoryFieldsValidator.getErrorFieldsList().contains(fieldName);
    }

}
