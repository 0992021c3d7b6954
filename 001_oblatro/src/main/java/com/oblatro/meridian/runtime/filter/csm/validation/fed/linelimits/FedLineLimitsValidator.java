/*
 * Enforces the six-line limit across the FED information tags of a transformed message. For each
 * message, execute calls doValidation, which builds a fresh FedLineLimitsValidatorHelper and runs
 * its section counters in a fixed order. Each counter adds non-blank lines to the helper's single
 * running count. execute then asks the helper whether that count is over six. If it is, execute
 * builds a FedLineLimitsError whose text depends on the business function code and stops the
 * chain.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.linelimits;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * This class implements FedLine Limit Validation.
 * 
 */

public class FedLineLimitsValidator extends AbstractCommand {

    /**
     * Replaced on every doValidation call, so each execute counts from zero. execute reads it
     * right after doValidation.
     */
    private FedLineLimitsValidatorHelper helper;
    private static final String LONG_DESCRIPTION =
            "The combination of tags {6000} through {6500} is limited to six lines only";
    
    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.userapi.chain.AbstractCommand#execute(java.lang.Object[])
     */
    @Override
    public ChainResult execute(Object... args) throws CommandException {

        final Message transformedMessage = (Message) args[0];
        final ChainResult chainResult = new ChainResult();
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
        doValidation(transformedMessage);
        // A count of seven or more stops the chain, for example four originator-to-beneficiary
        // lines plus three beneficiary lines. Six lines pass.
        if (helper.checkIfFinalCountExceedsMaximumCount()) {
            ChainResultHolder chainResultHolder = new ChainResultHolder();
            ErrorList errorList = new ErrorList();
            // BTR messages name tags 6000 to 6500 because the helper counts
            // originator-to-beneficiary lines only for BTR. Other codes name 6100 to 6500.
            if (helper.getBusinessFunctionCode().equals(BusinessFunctionCodes.BTR.getCode())) {
                errorList.addError(AlertType.FedLineLimitsError,
                        "The combination of tags {6000} through {6500} is limited to six lines only for "
                                + "business function code " + helper.getBusinessFunctionCode() + ". "
                                + "Current line count is " + helper.getLineCount() + ".",
                        LONG_DESCRIPTION);
            } else {
                errorList.addError(AlertType.FedLineLimitsError,
                        "The combination of tags {6100} through {6500} is limited to six lines only for "
                                + "business function code " + helper.getBusinessFunctionCode() + ". "
                                + "Current line count is " + helper.getLineCount() + ".",
                        LONG_DESCRIPTION);
            }
            chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
            chainResultHolder.setAlertType(AlertType.FedLineLimitsError);
            chainResultHolder.setErrorList(errorList);
            chainResult.add("ChainResultHolder", chainResultHolder);
        }
        return chainResult;

    }

    protected void doValidation(final Message transformedMessage) {

        // All counters add to one total. If a MessageException occurs partway through, it is
        // logged and the remaining sections go uncounted, so execute judges a partial count.
        try {

            helper = new FedLineLimitsValidatorHelper(transformedMessage);

            helper.countOriginatorToBeneficiaryInformationLines();

            helper.countReceiverBankInformationLines();

            helper.countDrawdownDebitAccountAdviceInformationLines();

            helper.countIntermediaryBankInformationLines();

            helper.countIntermediaryBankAdviceInformationLines();

            helper.countBeneficiaryBankInformationLines();

            helper.countBeneficiaryBankAdviceInformationLines();

            helper.countBeneficiaryInformationLines();

            helper.countBeneficiaryAdviceInformationLines();

            helper.countMethodOfPaymentLines();

            helper.countBankToBankInformationLines();

        } catch (MessageException ex) {
            logger.debug("Error encountered during getString of FedSubMessage");
        }
    }

}
