/*
 * Checks inbound FED funds-transfer messages, as well as FTFR12 and FTA811, against the input
 * sequence number stored for their logical terminal. execute reads the stored ISN and takes the
 * output sequence number from the OMAD submessage or, for FTFR12, from its own field, then
 * compares it with ISN + 1. A jump ahead fills TRNO, ISNOSNSEQUENCE and, for OMAD, NOTES, fires an
 * OutOfSequence alert and stores the new number; an exact match just stores it. The alert fields
 * are cleared afterwards, and any exception inside the main block is swallowed so the message
 * still passes with result 0.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.fed.FedDatabaseUtil;

import java.text.DecimalFormat;

/**
 * This filter will fire an alert if it finds an out of sequence message while processing the
 * inbound FED message. It will set the TRNO, NOTES, and ISNOSNSEQUENCE internal fields which will be
 * used as dynamic field values in the alert message. It will also set the next isn to the
 * current message sequence.
 * 
 */
public class FedOutOfSequenceMessageFilter extends AbstractPaymentManagerFilter {
    
    @SuppressWarnings("boxing")
    @Override
    public FilterResult execute(final Message msg, final FilterContext context,
            final SessionContext sessionContext)
        throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        String direction = msg.getString(Fields.DIRECTION.getName());
        logger.debug("Direction: " + direction);
        FedMessageName fedMessageName = FedMessageName.forName(msg.getMessageName());
        // Outgoing messages and message types that isBypassed rejects leave untouched with result
        // 0.
        if ((!Text.isBlank(direction) && direction.equalsIgnoreCase(Direction.OUTGOING
                .getDirection())) || isBypassed(msg)) {
            return new FilterResult(0, msg);
        }

        try {
            String logicalTerminalId = FedDatabaseUtil
                    .getTerminalID(msg);

            if (Text.isBlank(logicalTerminalId)) {
                logger.debug("No logical terminal id set. Please check CSM configuration.");
                return new FilterResult(0, msg);
            }

            QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
            qbe.setLogicalTerminal(logicalTerminalId);
            // The ISNOSN record read by terminal supplies the stored ISN that the incoming number
            // is compared with.
            ISNOSN isnosn = (ISNOSN) ISNOSN.read(qbe);

            double isnDbl = isnosn.getISN();
            // nextIsn is the number expected next: stored ISN 41 gives 42. An incoming 45 then
            // fires the alert and stores "000045", 42 just stores "000042", and 40 changes
            // nothing.
            double nextIsn = isnDbl + 1;
            // Both numbers start at 0, so the one that is not filled can't match below unless
            // nextIsn is 0 or less; the string forms are what setISN stores.
            double outputSequenceNumberFTFR12Dbl = 0;
            double outputSequenceNumberDbl = 0;
            String outputSequenceNumberFTFR12 = "";
            String outputSequenceNumber = "";

            if (fedMessageName.equals(FedMessageName.FTFR12)) {
                outputSequenceNumberFTFR12Dbl = msg.getDouble(FedFields.FTFR12_OUTPUTSEQUENCENUMBER
                        .getName());
                // Zero-padded to six digits, so 42 becomes "000042".
                outputSequenceNumberFTFR12 = String.format("%06d", new Double(
                        outputSequenceNumberFTFR12Dbl).intValue());
            } else {
                // Without an OMAD submessage the OMAD number stays 0, and for a positive nextIsn
                // no alert or ISN update follows.
                if (msg.fieldExists(FtmSubMessages.OMAD.getName())) {
                    outputSequenceNumberDbl = msg.getMessage(
                            FtmSubMessages.OMAD.getName()).getDouble(
                            FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
                    outputSequenceNumber = String.format("%06d", new Double(outputSequenceNumberDbl)
                            .intValue());
                }
            }

            // The OMAD comparisons come first, and only the first matching branch runs.
            if (nextIsn < outputSequenceNumberDbl) {
                //fire out-of-sequence alert
                msg.setField(Fields.ISNOSNSEQUENCE.getName(), outputSequenceNumberDbl);
                msg.setField(Fields.TRNO.getName(), getTRNO(msg));
                msg.setField(Fields.NOTES.getName(), getAmount(msg));
                fireAlert(AlertType.OutOfSequence, msg);

                //update isnosn record
                isnosn.setISN(outputSequenceNumber);
                isnosn.update();
            } else if (nextIsn < outputSequenceNumberFTFR12Dbl) {
                //fire out-of-sequence alert
                msg.setField(Fields.ISNOSNSEQUENCE.getName(), outputSequenceNumberFTFR12Dbl);
                // The FTFR12 branch fills TRNO and ISNOSNSEQUENCE but leaves NOTES as it is.
                msg.setField(Fields.TRNO.getName(), getTRNOFTFR12(msg));
                fireAlert(AlertType.OutOfSequence, msg);

                //update isnosn record
                isnosn.setISN(outputSequenceNumberFTFR12);
                isnosn.update();
            } else if (nextIsn == outputSequenceNumberDbl) {
                //update isnosn record
                isnosn.setISN(outputSequenceNumber);
                isnosn.update();
            } else if (nextIsn == outputSequenceNumberFTFR12Dbl) {
                //update isnosn record
                isnosn.setISN(outputSequenceNumberFTFR12);
                isnosn.update();
            }

            //blank the new internal fields so that they remain unset for when the next message is
            //processed
            msg.setField(Fields.TRNO.getName(), "");
            msg.setField(Fields.NOTES.getName(), "");
            msg.setField(Fields.ISNOSNSEQUENCE.getName(), 0.0);
        } catch (Exception e) {
            //any exception is caught here so that the message still goes through
            logger.debug("The FED message was parsed incorrectly");
        }

        fr.setMessage(msg);
        return fr;
    }

    /**
     * Returns Unique TRNO for Fed Messages.
     * @throws MessageException
     */
    @SuppressWarnings("boxing")
    private String getTRNO(Message msg) throws MessageException {
        // TRNO joins three parts from the IMAD submessage: the input cycle date padded to eight
        // digits, the input source, and the input sequence number padded to six. So 1234567, ABCD
        // and 42 give "01234567ABCD000042".
        double inputCycleDateDbl = msg.getMessage(FtmSubMessages.IMAD.getName()).getDouble(
                FedFields.INPUT_CYCLE_DATE.getName());
        String inputCycleDate = String.format("%08d", new Double(inputCycleDateDbl).intValue());
        String inputSource = msg.getMessage(FtmSubMessages.IMAD.getName()).getString(
                FedFields.INPUT_SOURCE.getName());
        double inputSequenceNumberDbl = msg.getMessage(FtmSubMessages.IMAD.getName()).getDouble(
                FedFields.INPUT_SEQUENCE_NUMBER.getName());
        String inputSequenceNumber = String.format("%06d", new Double(inputSequenceNumberDbl)
                .intValue());

        return inputCycleDate + inputSource + inputSequenceNumber;
    }

    /**
     * Returns Unique TRNO for Fed Messages.
     * @throws MessageException
     */
    @SuppressWarnings("boxing")
    private String getTRNOFTFR12(Message msg) throws MessageException {
        // Same layout as getTRNO, but read from the FTFR12 fields on the message itself instead of
        // the IMAD submessage.
        double inputCycleDateDbl = msg.getDouble(FedFields.FTFR12_INPUTCYCLEDATE.getName());
        String inputCycleDate = String.format("%08d", new Double(inputCycleDateDbl).intValue());
        String inputSource = msg.getString(FedFields.FTFR12_INPUTSOURCE.getName());
        double inputSequenceNumberDbl = msg
                .getDouble(FedFields.FTFR12_INPUTSEQUENCENUMBER.getName());
        String inputSequenceNumber = String.format("%06d", new Double(inputSequenceNumberDbl)
                .intValue());

        return inputCycleDate + inputSource + inputSequenceNumber;
    }

    /**
     * Returns amount in the form d.dd.
     * @throws MessageException
     */
    private String getAmount(Message msg) throws MessageException {
        String amountStr = msg.getMessage(FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName()).getString(
                FedFields.FUNDS_TRANSFER_AMOUNT.getName());
        // The amount text is divided by 100, so "12345" becomes 123.45 and is formatted as
        // "123.45".
        double amountDbl = Double.parseDouble(amountStr) / 100;
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(amountDbl);
    }

    /**
     * @param msg
     * @return true if the message is bypassed
     */
    private boolean isBypassed(final Message msg) {
        FedMessageName fedMessageName = FedMessageName.forName(msg.getMessageName());
        // A message is bypassed only when it is not a funds transfer and is neither FTFR12 nor
        // FTA811. The name is looked up twice, the second time from the first lookup's own name.
        return
            (!FedMessageName.forName(fedMessageName.getMessageName()).isFundsTransfer())
            && !(fedMessageName.getMessageName().equals(FedMessageName.FTFR12.getMessageName())
                    || fedMessageName.getMessageName().equals(FedMessageName.FTA811.getMessageName()));
    }
}
