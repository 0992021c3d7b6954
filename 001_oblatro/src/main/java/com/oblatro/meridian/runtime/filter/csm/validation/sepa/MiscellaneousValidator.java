/*
 * Chain command that runs a fixed series of SEPA field checks on a pacs message and records each
 * failure in a ChainResult under a category key with an AlertType. execute first builds the pacs
 * message adapter and its document adapter, and every check then reads those adapters and adds to
 * the shared result field. If any alert was recorded the chain status becomes STOP, otherwise it
 * stays NEXT. The adapters and result are instance fields that initialSetup rewrites at the start
 * of each execute call.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;

import org.drools.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MiscellaneousValidator extends AbstractCommand {
    private static Logger LOGGER = LoggerFactory.getLogger(MiscellaneousValidator.class);

    static final String INVALID_REMITTANCE_INFO = "INVALID_REMITTANCE_INFO";
    static final String INVALID_MANDATE_AMENDMENT = "INVALID_MANDATE_AMENDMENT";
    static final String INVALID_SERVICE_LEVEL = "INVALID_SERVICE_LEVEL";
    static final String INVALID_INTERBANK_SETTLEMENT_AMOUNT = "INVALID_INTERBANK_SETTLEMENT_AMOUNT";
    static final String INVALID_SCHEME_IDENTIFIER = "INVALID_LOCAL_INSTRUMENT_CODE";
    static final String UNSUPPORTED_XML_FIELD = "UNSUPPORTED_XML_FIELD";

    @Autowired
    MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;

    private PacsDocumentAdapter docAdapter;
    private PacsMessageAdapter adapter;
    private ChainResult result;

    @Override
    public ChainResult execute(Object... args) throws CommandException {
        // Only the first argument, the original message, is used; it must be an XmlMessage for the
        // adapter lookup.
        Message message = (Message) args[0];
        LOGGER.debug("Validating {}", message.getMessageName());

        // initial setup
        initialSetup(message);

        LOGGER.debug("Adapter is a " + adapter.getClass().getName() + "; Document Adapter is a "
                + docAdapter.getClass().getName());

        // validate interbank settlement amount
        validateInterBankSettlementAmount();

        // validate local instrument type
        validateLocalInstrumentType();

        // validate service level
        validateServiceLevel();

        // check mandate amendment
        validateMandateAmendment();

        validateOrgnlDbtrAgtBICisNotPresentWhenOrgnlDbtrAcctIsSMNDA();

        // check remittance info
        validateRemittanceInfo();

        // if there is any error, we just stop the validation
        if (result.hasValues()) {
            // Any alert from any check stops the chain, but the checks do not short-circuit each
            // other, so one message can collect several alerts before this point.
            result.setChainStatus(ChainResult.ChainStatus.STOP);
        }

        return result;
    }

    /**
     * Flags a BIC in the original debtor agent only when a mandate amendment exists and the
     * original debtor account proprietary id is exactly "SMNDA"; an empty or null BIC is accepted.
     */
    private void validateOrgnlDbtrAgtBICisNotPresentWhenOrgnlDbtrAcctIsSMNDA() {
        if (adapter.hasMandateAmendment()
                && "SMNDA".equals(docAdapter.getOrgnlDbtrAcctPrtryAcctId())) {
            if (!StringUtils.isEmpty(docAdapter.getOrgnlDbtrAgtFinInstnIdBIC())) {
                result.add(UNSUPPORTED_XML_FIELD, AlertType.FieldShouldNotBeUsed);
            }
        }
    }

    private void validateRemittanceInfo() {
        // The limit is 140 characters of structured remittance XML text, so 141 characters raises
        // the length alert.
        if (adapter.getStructuredRemittanceInformationXml().length() > 140) {
            LOGGER.debug("Structured remittance information is too long, at "
                    + adapter.getStructuredRemittanceInformationXml().length());
            result.add(INVALID_REMITTANCE_INFO, AlertType.InvalidStructuredRemittanceInfoLength);
        }

        // check if both structured and unstructured are filled in
        if (adapter.hasStructuredRemittanceInfo() && adapter.hasUnstructuredRemittanceInfo()) {
            // Having both structured and unstructured remittance is a separate alert and can fire
            // alongside the length alert.
            result.add(INVALID_REMITTANCE_INFO, AlertType.InvalidRemittanceInfo);
        }
    }

    /**
     * Two-sided check: an amendment indicator requires at least one amendment detail field, and a
     * details block without the indicator is itself an error.
     */
    private void validateMandateAmendment() {
        if (adapter.hasMandateAmendment()) {
            if (!adapter.hasAtLeastOneMandateAmendmentDetailField()) {
                result.add(INVALID_MANDATE_AMENDMENT,
                        AlertType.MandateAmendmentValueDoesNotExist);
            }
        } else if (adapter.hasMandateAmendmentDetailsBlock()) {
            result.add(INVALID_MANDATE_AMENDMENT,
                    AlertType.NoMandateAmendmentFieldShouldBePresent);
        }
    }

    private void validateServiceLevel() {
        // NB: for SEPA, Service level code is a string "SEPA". If the
        // string is different, it's an invalid service level
        if (adapter.getServiceLevelCode() == null
                || !adapter.getServiceLevelCode().equals("SEPA")) {
            // A null code counts as invalid, as does any case variant such as "sepa".
            result.add(INVALID_SERVICE_LEVEL, AlertType.InvalidServiceLevel);
            LOGGER.debug("Invalid service level: {}", adapter.getServiceLevelCode());
        }
    }

    private void validateLocalInstrumentType() {
        // Accepts only the exact names B2B or CORE from the BaseSEPAValidator enum.
        if (!BaseSEPAValidator.LocalInstrumentType.contains(adapter.getLocalInstrument())) {
            result.add(INVALID_SCHEME_IDENTIFIER, AlertType.InvalidLocalInstrumentCode);
        }
    }

    private void validateInterBankSettlementAmount() {
        // compareTo ignores scale, so 0.00 fails just like 0 and -1, while 0.01 passes.
        if (adapter.getInterBankSettlementAmtValue().compareTo(BigDecimal.ZERO) <= 0) {
            LOGGER.debug("Interbank Settlement Amount is " + adapter.getInterBankSettlementAmount()
                    + ", which is less than or equal to zero.");
            result.add(INVALID_INTERBANK_SETTLEMENT_AMOUNT,
                    AlertType.InterbankSettlementAmountInvalid);
        }
    }

    /**
     * Adapter lookup failures are wrapped in CommandException so the caller sees a chain failure
     * rather than a MessageException; the result is reset afterwards with status NEXT so no alerts
     * from a prior call carry over.
     */
    private void initialSetup(Message msg) throws CommandException {
        try {
            adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
            docAdapter = pacsDocumentAdapterFactoryImpl
                    .getPacsDocumentAdapter(adapter.getPacsDocument());
        } catch (MessageException e) {
            throw new CommandException("Failed to retrieve adapters", e);
        }

        result = new ChainResult();
        result.setChainStatus(ChainResult.ChainStatus.NEXT);
    }

}
