package com.oblatro.meridian.runtime.filter.csm.validation.fed.linelimits;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This Helper class implements Helper Methods for FedLine Limit Validation.
 * 
 */

public class FedLineLimitsValidatorHelper {

    private final Logger LOGGER = Logger.getLogger(getClass());
    private final Message fedMessage;

    /** String Value of the BusinessFunctionCode message for the transformed FED message. */
    private String businessFunctionCode;

    /** The line count for the transaction. */
    private int lineCount;

    /**
     * Instantiates a new fedLine limits validator helper.
     * 
     * @param fedMessage
     */

    public FedLineLimitsValidatorHelper(final Message fedMessage) {
        this.fedMessage = fedMessage;
        FedSubMessage businessFunctionCodeSubMessage = FedMessageUtil.getFedSubMessage(
                FtmSubMessages.BUSINESS_FUNCTION.getName(), this.fedMessage);
        try {
            // If this lookup fails the code stays null and the later equals calls throw
            // NullPointerException.
            businessFunctionCode = businessFunctionCodeSubMessage
                    .getString(FedFields.BUSINESS_FUNCTION.getName());
        } catch (MessageException e) {
            LOGGER.debug("Error in retrieving the String value of BusinessFunction Submessage");
        }
    }

    // getters and setters for lineCount and businessFunctionCode

    protected void setLineCount(final int lineCount) {
        this.lineCount = lineCount;
    }

    protected int getLineCount() {
        return lineCount;
    }

    public String getBusinessFunctionCode() {
        return businessFunctionCode;
    }

    /**
     * Count the number of lines in originator to beneficiary information.
     */
    protected void countOriginatorToBeneficiaryInformationLines() throws MessageException {
        final FedSubMessage originatorToBeneficiaryInfoSubMessage = FedMessageUtil
                .getFedSubMessage(FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName(),
                        this.fedMessage);
        // Originator-to-beneficiary lines one to four count only for BTR.
        if (businessFunctionCode.equals(BusinessFunctionCodes.BTR.getCode())) {
            countLine(originatorToBeneficiaryInfoSubMessage.getString(FedFields.LINE1.getName()));
            countLine(originatorToBeneficiaryInfoSubMessage.getString(FedFields.LINE2.getName()));
            countLine(originatorToBeneficiaryInfoSubMessage.getString(FedFields.LINE3.getName()));
            countLine(originatorToBeneficiaryInfoSubMessage.getString(FedFields.LINE4.getName()));
        }
    }

    /**
     * Count the number of lines in receiver bank information.
     */

    protected void countReceiverBankInformationLines() throws MessageException {
        // Counts LINE1 plus every additional-information entry in the named repeat block.
        countInformationLines(this.fedMessage.getMessage(FtmSubMessages.RECEIVER_INFORMATION
                .getName()), FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count the number of lines in drawdown debit account advice information.
     */
    protected void countDrawdownDebitAccountAdviceInformationLines() throws MessageException {
        final Message drawdownDebitAccountAdviceInfoSubMessage = this.fedMessage
                .getMessage(FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName());
        // The advice code here counts for every business function, unlike
        // countAdviceInformationLines, which skips it for CTR and CTP.
        countLine(drawdownDebitAccountAdviceInfoSubMessage.getString(FedFields.ADVICE_CODE
                .getName()));
        countLinesInAdditionalInformation(drawdownDebitAccountAdviceInfoSubMessage,
                FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count the number of lines in intermediary bank information.
     */
    protected void countIntermediaryBankInformationLines() throws MessageException {
        countInformationLines(this.fedMessage.getMessage(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION
                .getName()), FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count the number of lines in intermediary bank advice information.
     */

    protected void countIntermediaryBankAdviceInformationLines() throws MessageException {
        countAdviceInformationLines(this.fedMessage
                .getMessage(FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName()));
    }

    /**
     * Count the number of lines in beneficiary bank information.
     */

    protected void countBeneficiaryBankInformationLines() throws MessageException {
        countInformationLines(this.fedMessage.getMessage(FtmSubMessages.BENEFICIARY_BANK_INFORMATION
                .getName()), FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count the number of lines in beneficiary bank advice information.
     */

    protected void countBeneficiaryBankAdviceInformationLines() throws MessageException {
        countAdviceInformationLines(this.fedMessage
                .getMessage(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName()));
    }

    /**
     * Count the number of lines in beneficiary information.
     */

    protected void countBeneficiaryInformationLines() throws MessageException {
        countInformationLines(this.fedMessage.getMessage(FtmSubMessages.BENEFICIARY_INFORMATION
                .getName()), FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count the number of lines in beneficiary advice information.
     */

    protected void countBeneficiaryAdviceInformationLines() throws MessageException {
        countAdviceInformationLines(this.fedMessage
                .getMessage(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName()));
    }

    /**
     * Count the number of lines in method of payment information.
     */

    protected void countMethodOfPaymentLines() throws MessageException {
        final FedSubMessage methodOfPaymentSubMessage = FedMessageUtil.getFedSubMessage(
                FtmSubMessages.METHOD_OF_PAYMENT.getName(), this.fedMessage);
        // Method of payment is not counted for CTR or CTP.
        if (!(businessFunctionCode.equals(BusinessFunctionCodes.CTR.getCode()) || businessFunctionCode
                .equals(BusinessFunctionCodes.CTP.getCode()))) {
            countLine(methodOfPaymentSubMessage.getString(FedFields.METHOD_OF_PAYMENT.getName()));
        }
    }

    /**
     * Count the number of lines in bank to bank information.
     */

    protected void countBankToBankInformationLines() throws MessageException {
        // Bank-to-bank uses the LINE_RB repeat block, not ADDITIONAL_INFORMATION_RB.
        countInformationLines(this.fedMessage.getMessage(FtmSubMessages.BANK_TO_BANK_INFORMATION
                .getName()), FedFields.LINE_RB.getName());
    }

    /**
     * Count the number of lines in information lines;
     * 
     * @param subMessage
     * @param repeatBlockStr
     */

    private void countInformationLines(final Message subMessage, final String repeatBlockStr)
            throws MessageException {
        countLine(subMessage.getString(FedFields.LINE1.getName()));
        countLinesInAdditionalInformation(subMessage, repeatBlockStr);
    }

    /**
     * Count the number of lines in advice information lines;
     * 
     * @param subMessage
     */
    private void countAdviceInformationLines(final Message subMessage) throws MessageException {
        // For CTR and CTP the advice code is not counted, but the additional-information lines
        // still are.
        if (!(businessFunctionCode.equals(BusinessFunctionCodes.CTR.getCode()) || businessFunctionCode
                .equals(BusinessFunctionCodes.CTP.getCode()))) {
            countLine(subMessage.getString(FedFields.ADVICE_CODE.getName()));
        }
        countLinesInAdditionalInformation(subMessage,
                FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

    /**
     * Count lines in additional information.
     * 
     * @param subMessage
     * @param repeatBlockStr
     */
    @SuppressWarnings("unchecked")
    private void countLinesInAdditionalInformation(final Message subMessage,
            final String repeatBlockStr) throws MessageException {
        // Each repeated entry adds at most one line, based only on its ADDITIONAL_INFORMATION
        // field.
        final RepeatBlock repeatBlock = subMessage.getRepeatBlock(repeatBlockStr);
        final Iterator iter = repeatBlock.iterator();
        while (iter.hasNext()) {
            final Message additionalInfoMessage = (Message) iter.next();
            countLine(additionalInfoMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName()));
        }
    }

    /**
     * Increase the line count if elementLineValue is not blank.
     * 
     * @param elementLineValue
     */

    private void countLine(final String elementLineValue) {
        // Blank or empty values, as judged by Text.isBlank, are not counted; every other value
        // adds exactly one line.
        if (Text.isBlank(elementLineValue)) {
            return;
        } else {
            lineCount++;
        }
    }

    /**
     * Return true if final line count > Maximum Count , false otherwise.
     */
    protected boolean checkIfFinalCountExceedsMaximumCount() {
        final int MAXIMUM_LINE_COUNT = 6;
        LOGGER.debug("Current line count is : " + getLineCount() + " for Business Function Code: "
                + this.businessFunctionCode);
        // Six lines is the limit: a count of 6 passes and 7 or more fails, whatever the business
        // function.
        if (getLineCount() <= MAXIMUM_LINE_COUNT) {
            return false;
        }
        if (businessFunctionCode.equals((BusinessFunctionCodes.BTR.getCode()))) {
            return true;
        } else {
            return true;
        }
    }

}
