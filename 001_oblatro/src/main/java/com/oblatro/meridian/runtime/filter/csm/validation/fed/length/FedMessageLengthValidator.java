/*
 * Rejects a transformed FED message whose counted text length is too long. execute hands the
 * message to checkMessageLength, which renders it as text through
 * TransformationMappingServiceImpl. The counted length is the text length, plus an IMAD allowance,
 * minus the FedParser header length. If that total is over the maximum, one error is added to
 * errorList and execute returns STOP with FedMessageLengthError; otherwise it returns NEXT.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.length;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.format.fed.FedParser;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * This class implements FedMessageLength Validation Check.
 * 
 */

public class FedMessageLengthValidator extends AbstractCommand {

    /**
     * Errors go here during performFedMessageCleanup, and execute then checks whether the list is
     * empty.
     */
    protected ErrorList errorList = new ErrorList();
    
    private Message transformedFedMessage;

    /**
     * Only a counted length strictly above 13341 is reported; exactly 13341 passes.
     */
    private static final int MAX_MESSAGE_LENGTH = 13341;
    private static final int TAG_1520_LENGTH = 6;
    /**
     * When the IMAD text is shorter than MAX_IMAD_LENGTH, 22 + 6 = 28 characters are added to the
     * count.
     */
    private static final int MAX_IMAD_LENGTH = 22;
    private static final String LONG_DESCRIPTION = "The transformed FED message is too long";

    @Override
    public ChainResult execute(Object... args) throws CommandException {
        transformedFedMessage = (Message) args[0];
        // A new ChainResult is built on every call and starts at NEXT. It becomes STOP only if
        // checkMessageLength left errors.
        ChainResult chainResult = new ChainResult();
        chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
        checkMessageLength();
        if (errorList != null && !errorList.isEmpty()) {
            ChainResultHolder chainResultHolder = new ChainResultHolder();
            chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
            chainResultHolder.setAlertType(AlertType.FedMessageLengthError);
            chainResultHolder.setErrorList(errorList);
            chainResult.add("ChainResultHolder", chainResultHolder);
        }

        return chainResult;
    }

    /**
     * Method to perform fed message length check.
     * 
     */

    private ErrorList checkMessageLength() {
        performFedMessageCleanup();
        return errorList;
    }

    /**
     * Method to check the length of the cleaned-up FED message.
     * 
     */

    private void performFedMessageCleanup() {
        // Any exception from the transformation, the IMAD lookup or the parser is only logged at
        // debug level. No error is added, so execute returns NEXT.
        try {
            TransformationMappingServiceImpl transformationMappingService =
                    new TransformationMappingServiceImpl();
            String fedMessageStr =
                    transformationMappingService.transformMessageAsText(transformedFedMessage);
            int newFedMessageStrLength =
                    getNewFedMessageLengthAfterMessageCleanup(fedMessageStr, transformedFedMessage);
            if (newFedMessageStrLength > MAX_MESSAGE_LENGTH) {
                errorList.addError(
                        AlertType.FedMessageLengthError,
                        "The maximum length of a transformed FED message is " + MAX_MESSAGE_LENGTH
                                + ". The transformed FED message length is too long and is "
                                + newFedMessageStrLength + " in length.", LONG_DESCRIPTION);
            }
        } catch (Exception e) {
            logger.debug("Error in transforming FED message to text format");
        }
    }

    /**
     * Method to compute the FED message length after applying the FED formatting
     * rules.
     * 
     */

    private int getNewFedMessageLengthAfterMessageCleanup(final String fedMessageStr,
            final Message fedMessage) throws MeridianException {
        FedParser fedParser = new FedParser();

        // add the transformed 1520 tag length as well and subtract the header length
        int lengthToAddToTransformedIMAD = getActualIMADLength(fedMessage);

        // Example: text of 13320 characters with a 10-character IMAD counts as 13320 + 28 minus
        // the parser's header length. The same text with a 22-character IMAD adds nothing.
        return fedMessageStr.length() + lengthToAddToTransformedIMAD - fedParser.getHeaderLength();
    }

    /**
     * Method to get the transformed IMAD Tag length(1520). Actual length for IMAD
     * should be 22 and the correct length should be 22 + 6(length of the IMAD tag).
     * 
     */

    private int getActualIMADLength(final Message fedMessage) throws MessageException {
        int lengthToAddToTransformedIMAD = 0;
        Message imadSubMessage = fedMessage.getMessage(FtmSubMessages.IMAD.getName());
        String imad = FedMessageUtil.getImad(imadSubMessage);
        // The allowance is all-or-nothing: an IMAD of 21 characters gets the full 28, and one of
        // 22 or more gets 0.
        if (imad.length() < MAX_IMAD_LENGTH) {
            lengthToAddToTransformedIMAD = MAX_IMAD_LENGTH + TAG_1520_LENGTH;
        }
        return lengthToAddToTransformedIMAD;
    }
}
