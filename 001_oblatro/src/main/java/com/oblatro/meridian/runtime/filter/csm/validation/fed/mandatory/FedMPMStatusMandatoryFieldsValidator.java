/*
 * Checks that a status pacs message carries its mandatory Fed fields unless it is an Ack or Nack,
 * and tells the command chain whether to continue. It is a prototype-scoped Spring component, so
 * each lookup from the context gets its own instance with its own per-message fields. The injected
 * adapter factory and CommonCSMService supply the adapter and the user-defined field map. The
 * business function code and error list then go to a FedMandatoryFieldsValidator whose errors, if
 * any, stop the chain with a FieldMandatory alert. initializeGlobalDeclarations must run before
 * doValidation because it sets the fields the checks read.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * The Class FedMPMStatusMandatoryFieldsValidator.
 * 
 *
 */
@Component
@Scope("prototype")
public class FedMPMStatusMandatoryFieldsValidator extends AbstractCommand {

    /** The error list. */
    protected ErrorList errorList = new ErrorList();

    /** The adapter. */
    protected MPMStatusPacsMessageAdapter adapter;

    /** The user defined map. */
    protected Map<String, String> userDefinedMap;

    /** The business function code. */
    protected String businessFunctionCode;

    /**
     * Field injection happens only when Spring creates the instance; one built with new leaves
     * this null, and initializeGlobalDeclarations fails with NullPointerException.
     */
    @Autowired
    private CommonCSMService commonCSMService;

    /**
     * Supplies the adapter for each message; its result is cast to MPMStatusPacsMessageAdapter,
     * and any other type throws ClassCastException.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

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
        // args[0] must be a Message and, unless it is an Ack or Nack, also an XmlMessage; empty
        // args throws ArrayIndexOutOfBoundsException.
        Message message = (Message) args[0];
        // NEXT stays the outcome both for skipped Ack/Nack messages and for messages that pass
        // every check.
        ChainResult chainResult = new ChainResult();

        // for initialization
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

        // Ack/Nack messages are passed on without validation
        if (FedMessageUtil.isAckOrNackMessage(message)) {
            // Returns before any adapter is built, so Ack/Nack messages never reach the casts, the
            // injected services or the checks.
            return chainResult;
        }

        // Sets adapter, userDefinedMap and businessFunctionCode, all of which doValidation reads.
        initializeGlobalDeclarations(message);
        // create the UDF map if none is defined
        userDefinedMap = FedMessageUtil.createUDFMapIfNotExists(userDefinedMap);
        // The checks receive the map produced by createUDFMapIfNotExists rather than the one from
        // commonCSMService.
        doValidation();

        // Any recorded error gives STOP and a holder under the key ChainResultHolder with the
        // FieldMandatory alert and the errors.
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
            // Uses the injected factory, so the instance must come from the Spring context for
            // this call to work.
            adapter = (MPMStatusPacsMessageAdapter) pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        } catch (MessageException e) {
            // The message carries the runtime class name, so a subclass is reported as itself.
            throw new CommandException("Unable to get PacsMessageAdapter; cannot validate using " + getClass().getName());
        }
        userDefinedMap = commonCSMService.getUserDefinedFieldsDefinitionMap(adapter);
        businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);

    }

    /**
     * Do validation.
     */
    protected void doValidation() {
        // The validator is configured before any check, since checks without an adapter argument
        // depend on its stored state.
        mandatoryFieldsValidator.setErrorList(errorList);
        mandatoryFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
        mandatoryFieldsValidator.setUserDefinedMap(userDefinedMap);
        // Status messages run every check used by the other three validators in this package,
        // including both drawdown account checks, with the credited check before the debited one.
        mandatoryFieldsValidator.checkType();
        mandatoryFieldsValidator.checkLocalInstrumentCode();
        mandatoryFieldsValidator.checkUnstructuredAddendaInformation();
        mandatoryFieldsValidator.checkFundsTransferAmount(adapter);
        mandatoryFieldsValidator.checkSenderDI(adapter);
        mandatoryFieldsValidator.checkReceiverDI(adapter);
        mandatoryFieldsValidator.checkBusinessFunctionCode(adapter);
        mandatoryFieldsValidator.checkBeneficiary(adapter);
        mandatoryFieldsValidator.checkOriginator(adapter);
        mandatoryFieldsValidator.checkAccountCreditedInDrawdown(adapter);
        mandatoryFieldsValidator.checkAccountDebitedInDrawdown(adapter);
        // execute judges the message by the list returned here.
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
        // True when the checks flagged this field name; meaningful only after execute has run the
        // checks, and not for an Ack/Nack message, which skips them.
        return mandatoryFieldsValidator.getErrorFieldsList().contains(fieldName);
    }

}
