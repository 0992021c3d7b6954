package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * This abstract class should be implemented by all incoming ITM to ITL sub
 * message mapper.
 */
public abstract class AbstractIncomingSubMsgMapper implements
        IncomingFtmSubMessageMapper {

    private static final Logger logger = Logger
            .getLogger(AbstractIncomingSubMsgMapper.class.getName());

    private static final Object PARSE_EXCEPTION_MESSAGE = "Error encountered while parsing output date and time.";

    /** The sub message. */
    protected Message subMessage;

    /** The related sub message */
    protected Message relatedSubMessage;

    /** The target message adapter. */
    protected PacsMessageAdapter targetMessageAdapter;

    protected boolean isDebtorInitiated;

    protected final String DELIMITER = "*";

    protected final String SPACE = " ";

    /**
     * Constructor that takes the target message adapter.
     *
     * @param adapter
     *            the adapter
     */
    public AbstractIncomingSubMsgMapper(final PacsMessageAdapter adapter) {
        this.targetMessageAdapter = adapter;
    }

    /**
     * Maps sub messages to ITM.
     *
     * {@inheritDoc}
     */
    @Override
    public void map(final Message sourceMessage) throws MappingException {
        // Runs doMapping only when the named sub message is present; a blank name or an absent sub
        // message leaves the target untouched and raises nothing.
        try {
            final String subMessageName = getSubMessageName();

            if (!Text.isBlank(subMessageName)) {
                this.subMessage = sourceMessage.getMessage(subMessageName);
            }

            // Checks the field rather than the local lookup, so a sub message set earlier through
            // setSubMessage is still mapped when the name is blank.
            if (this.subMessage != null) {
                final String relatedSubMessage = getRelatedSubMessageName();

                if (!Text.isBlank(relatedSubMessage)) {
                    this.relatedSubMessage = sourceMessage
                            .getMessage(relatedSubMessage);
                }

                // Must run before doMapping so subclasses read an isDebtorInitiated that matches
                // this source message.
                setDebtorInitiated(sourceMessage);

                doMapping();
            }
        } catch (final DataTypeException e) {
            // The cause is not chained, so only the sub message name reaches the caller.
            throw new MappingException("Error setting fields for "
                    + getSubMessageName());
        } catch (final MessageException e) {
            throw new MappingException("Error setting fields for "
                    + getSubMessageName());
        }
    }

    /**
     * This method should be overridden by all sub classes and return the ITL
     * sub message name as specified in the envelope message catalog.
     *
     * @return the sub message name
     */
    protected abstract String getSubMessageName();

    /**
     * This method may be overridden by sub classes to return the ITL
     * related sub message name as specified in the envelope message catalog.
     *
     * @return the related sub message name
     */
    protected String getRelatedSubMessageName() {
        // Null means no related sub message is looked up and relatedSubMessage keeps whatever
        // value it already had.
        return null;
    }

    /**
     * Do mapping.
     *
     * @throws MessageException
     */
    protected abstract void doMapping() throws MessageException;

    /**
     * Gets the creation date time. It is obtained by merging the output cycle
     * date (YYMMDD) and the output time (HHmm).
     *
     * @param outputCycleDate
     *            the output cycle date
     * @param outputTime
     *            the output time
     *
     * @return the creation date time, or null if the value cannot be parsed
     */
    protected Calendar getCreationDateTime(final String outputCycleDate,
            final String outputTime) {
        Calendar calendar = null;

        try {
            // Required format is yyMMddHHmm
            final SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
            // Both parts are concatenated before parsing, so the date must be exactly six digits
            // and the time four; for example "240315" plus "0930" gives 2024-03-15 09:30.
            sdf.parse(outputCycleDate + outputTime);
            // The formatter's own calendar holds the parsed fields; it is returned directly
            // because the formatter is created on every call.
            calendar = sdf.getCalendar();
        } catch (final ParseException e) {
            // Parse failures are logged and swallowed, so callers receive null and must handle it.
            logger.error(PARSE_EXCEPTION_MESSAGE);
        }

        return calendar;
    }

    /**
     * Replace a comma in a string with dot.
     *
     * @param charges
     *            Receiver Charges string
     * @return String Charges with comma replaced with dot
     */
    protected String replaceComma(final String charges) {
        String temp = charges;
        if (!Text.isBlank(temp)) {
            temp = temp.replace(",", ".");
        }
        return temp;
    }

    /**
     * Method to set the debtor initiated to true if the transaction type is a
     * debtor initiated payment.
     *
     * @param sourceMessage
     *            The source message
     */
    private void setDebtorInitiated(final Message sourceMessage)
            throws MessageException {
        final String messageName = sourceMessage.getMessageName();

        // FTFR12 messages skip the subtype lookup and leave isDebtorInitiated unchanged.
        if (messageName.equals(FedMessageName.FTFR12.getMessageName())) {
            return;
        }

        final Message typeMessage = sourceMessage.getMessage(FtmSubMessages.TYPE
                .getName());
        final double subtypeDouble = typeMessage.getDouble(FedFields.SUBTYPE
                .getName());
        // The subtype is read as a number and padded to two digits, so 2.0 becomes "02" before the
        // enum lookup.
        final String subtype = String.format("%02d", (new Double(subtypeDouble))
                .intValue());

        final FedSubtypes subType = FedSubtypes.forSubtype(subtype);

        // Only these five subtypes count as debtor initiated; every other subtype resets the flag
        // to false.
        switch (subType) {
        case BASIC_FUNDS_TRANSFER:
        case REQUEST_FOR_REVERSAL:
        case REQUEST_FOR_REVERSAL_PRIOR:
        case FUNDS_TRANSFER_FOR_REQUEST:
        case REFUSAL_FOR_REQUEST:
            this.isDebtorInitiated = true;
            break;
        default:
            this.isDebtorInitiated = false;
        }
    }

    /**
     * Sets the sub message.
     *
     * @param subMessage
     *            the subMessage to set
     */
    public void setSubMessage(final Message subMessage) {
        this.subMessage = subMessage;
    }

    /**
     * Sets the related sub message.
     *
     * @param subMessage
     *            the relatedSubMessage to set
     */
    public void setRelatedSubMessage(final Message subMessage) {
        this.relatedSubMessage = subMessage;
    }

    /**
     * Truncates inputString to at most length characters.
     *
     * @param inputString
     * @param length
     * @return the truncated value, or null if inputString is blank.
     */
    protected String getFixLength(final String inputString, final int length) {
        logger.debug("getFixLength : inputString='" + inputString + "' : "
                + "length=" + length);

        // Empty or whitespace-only input returns null rather than an empty string.
        if (Text.isBlank(inputString)) {
            return null;
        }

        // A string already within the limit is returned unchanged; a longer one keeps only its
        // first length characters.
        if (inputString.length() <= length) {
            return inputString;
        }

        return inputString.substring(0, length);
    }

}
