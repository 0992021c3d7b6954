package com.oblatro.fbpm.bacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * BACS Utility class
 */
public class BACSUtil {

    /**
     * Convert amount to pence
     * 
     * @param amount
     * @return String
     */
    public static String getAmountInPence(BigDecimal amount) {

        // longValue() drops any fraction after scaling, so a sub-pence remainder is cut toward
        // zero rather than rounded; negative amounts keep their sign.
        BigDecimal amountInPence = amount.multiply(BACSConstants.PENCE_MULTIPLIER);
        return String.valueOf(amountInPence.longValue());
    }

    /**
     * Convert amount from pence to units
     * 
     * @param amountInPence
     * @return BigDecimal
     */
    public static BigDecimal getAmount(String amountInPence) {

        // ROUND_UNNECESSARY never needs to round here, since dividing an integer count by 100
        // always fits in two decimal places; e.g. "12345" gives 123.45. A non-numeric string
        // throws NumberFormatException.
        return new BigDecimal(amountInPence).divide(new BigDecimal(100), 2, BigDecimal.ROUND_UNNECESSARY);
    }

    /**
     * Format the date with the Julian date format
     * 
     * @param date
     * @return the formatted date
     */
    public static String getDateInJulianFormat(Calendar date) {

        // The shared formatter in BACSConstants is used as is, so its time zone and pattern decide
        // the output, not the Calendar's own zone.
        Date dateObj = date.getTime();
        return BACSConstants.JULIAN_DATE_FORMAT.format(dateObj);
    }

    /**
     * Format the date with the Julian day format
     * 
     * @param date
     * @return the formatted day
     */
    public static String getDayInJulianFormat(Calendar date) {

        Date dateObj = date.getTime();
        return BACSConstants.JULIAN_DAY_FORMAT.format(dateObj);
    }

    /**
     * Format the date with the generic date format
     * 
     * @param date
     * @return the formatted date
     */
    public static String getDateInGenericFormat(Calendar date) {
        Date formattedDate = date.getTime();
        return BACSConstants.SIMPLE_DATE_FORMAT.format(formattedDate);
    }

    /**
     * Check if message is BACS_CLEARED
     * @param targetMessage
     * @return
     */
    public static boolean isCleared(Message targetMessage) {
        // Compares by name only; a message with a null name throws NullPointerException.
        return targetMessage.getMessageName().equals(BacsMessageType.BACS_CLEARED.getMessageName());
    }

    /**
     * Get the parent ID for the returned BACS transaction.
     * @param message to check
     * @return parentId
     * @throws MappingException
     */
    public static String getOriginalTransactionId(Message message) throws MappingException {
        try {
            // Only the first entry of the cleared data record block is read; an empty block makes
            // next() throw NoSuchElementException, which the catch below does not turn into a
            // MappingException.
            RepeatBlock rb =
                message.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
            Iterator rbIter = rb.iterator();
            Message rbMsg = (Message) rbIter.next();
            Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            String sortingCode = dataRecord.getString(BACSFields.DEST_SORTING_CODE.getName());
            String accountNumber = dataRecord.getString(BACSFields.DEST_ACC_NUMBER.getName());
            String serviceUsersRef = dataRecord.getString(BACSFields.SERVICE_USER_REF.getName());

            // The ID is the sorting code, the account number and the trimmed service user
            // reference joined with no separator, so it must be built the same way wherever it is
            // matched.
            StringBuilder messageNameBuilder = new StringBuilder();
            messageNameBuilder.append(sortingCode);
            messageNameBuilder.append(accountNumber);
            // Only the reference is trimmed; the sorting code and account number keep any padding
            // they carry.
            messageNameBuilder.append(serviceUsersRef.trim());
            return new String(messageNameBuilder);
        }
        catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Get the end to end ID from the first cleared data record
     * @param message to check
     * @return endToEndId
     * @throws MappingException
     */
    public static String getEndToEndID(Message message) throws MappingException {
        try {
            // Reads the first cleared data record only, as in getOriginalTransactionId, with the
            // same failure on an empty block.
            RepeatBlock rb =
                message.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
            Iterator rbIter = rb.iterator();
            Message rbMsg = (Message) rbIter.next();
            Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            String originatingAccount = dataRecord.getString(BACSFields.ORIGIN_ACC_NUMBER.getName());
            String destinationAccount = dataRecord.getString(BACSFields.DEST_ACC_NUMBER.getName());
            String serviceUserReference = dataRecord.getString(BACSFields.SERVICE_USER_REF.getName());

            // Unlike getOriginalTransactionId, the service user reference is appended untrimmed,
            // so trailing padding stays part of the ID.
            StringBuilder messageNameBuilder = new StringBuilder();
            messageNameBuilder.append(originatingAccount);
            messageNameBuilder.append(destinationAccount);
            messageNameBuilder.append(serviceUserReference);
            return new String(messageNameBuilder);
        }
        catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Check if the first record for a data record is a contra line.
     * @param sourceMessage the message to check
     * @return boolean 
     * @throws MessageException 
     */
    public static boolean hasContraLine(Message sourceMessage) throws MessageException {

        // Only the first data record is checked; an empty block throws NoSuchElementException.
        RepeatBlock rb =
            sourceMessage.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
        Iterator rbIter = rb.iterator();
        Message rbMsg = (Message) rbIter.next();
        Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
        String contraField = dataRecord.getString(BACSFields.SERVICE_USER_REF.getName());
        // The match is exact, padding included, so a reference that has been trimmed elsewhere
        // will not be seen as a contra line.
        return contraField.equals("              BACS");
    }
    
    /**
     * Check if this message is a return notification (ARUCS or ARUDD)
     * 
     * @param message
     *            the message being checked
     * @return boolean if true this message is a return notification
     * @throws MessageException
     */
    public static boolean isReturn(Message message) throws MessageException {

        RepeatBlock rb =
            message.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
        Iterator rbIter = rb.iterator();
        Message rbMsg = (Message) rbIter.next();
        Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
        String transactionCode = dataRecord.getString(BACSFields.TRANSACTION_CODE.getName());
        // getByTransactionCode returns null for an unknown code, and calling getMessageName() on
        // it then throws NullPointerException.
        String messageName = BacsMessageType.getByTransactionCode(transactionCode).getMessageName();

        // These two labels must stay equal to the names given to ARUCS and ARUDD in
        // BacsMessageType.
        switch (messageName) {
        case "BACSArucs":
            return true;
        case "BACSArudd":
            return true;
        default:
            return false;
        }
    }

    /**
     * Get the next 3 digit file number from the Meridian SequencePool
     * 
     * @param profileId
     * @return the sequence number string
     */
    public static String getFileNumber(Long profileId) {
        // String.format with %03d pads to at least three digits, and the substring keeps the last
        // three, so 7 gives "007" and 1234 gives "234".
        Long seqNumber = SequencePool.getInstance().getNextSequence(profileId);
        String seqNumberStr = String.format("%03d", seqNumber);
        return seqNumberStr.substring(seqNumberStr.length() - 3);
    }

    /**
     * 
     * Get the list of message reference Ids and mandate reference Ids and format
     * into the required structure for the Bacs report.
     * 
     * @param mandateRefIds
     * @param messageRefIds
     * @return
     */
    public static String bacsMessageRefIdFormat(String mandateRefIds, String messageRefIds) {
        // Returns an empty string when both inputs are blank; otherwise MANDATE comes before
        // MESSAGE, which getMandateRefId and getMessageRefId rely on.
        String bacsAdviceMessageRefId = "";
        String bacsMandateRefIdsFormat = "MANDATE[" + mandateRefIds + "]";
        String bacsMessageRefIdsFormat = "MESSAGE[" + messageRefIds + "]";
        if (!Text.isBlank(mandateRefIds) && !Text.isBlank(messageRefIds)) {
            bacsAdviceMessageRefId = bacsMandateRefIdsFormat + bacsMessageRefIdsFormat;
        }
        else if (!Text.isBlank(mandateRefIds)) {
            bacsAdviceMessageRefId = bacsMandateRefIdsFormat;
        }
        else if (!Text.isBlank(messageRefIds)) {
            bacsAdviceMessageRefId = bacsMessageRefIdsFormat;
        }
        return bacsAdviceMessageRefId;
    }

    /**
     * Get Mandate Reference Id
     * 
     * @param batchableMessageIds
     * @return BACS Mandate Reference IDs
     */
    public static String getMandateRefId(String batchableMessageIds) {
        // Ends at the first "]", which is correct only while the MANDATE part comes first, as
        // bacsMessageRefIdFormat writes it. If ids contain "]", the result is cut short.
        String mandateRefIds = "";
        int startIndex = 0;
        String mandateIndicator = "MANDATE[";
        if (batchableMessageIds.contains(mandateIndicator)) {
            startIndex = batchableMessageIds.indexOf(mandateIndicator) + mandateIndicator.length();
            mandateRefIds = batchableMessageIds.substring(startIndex,
                batchableMessageIds.indexOf("]"));
        }
        return mandateRefIds;
    }

    /**
     * Get Message Reference ID
     * 
     * @param batchableMessageIds
     * @return BACS Message Reference IDs
     */
    public static String getMessageRefId(String batchableMessageIds) {
        String messageRefIds = "";
        int startIndex = 0;
        String messageIndicator = "MESSAGE[";
        // Ends at the last "]", so the MESSAGE part must come last; e.g. "MANDATE[a]MESSAGE[b]"
        // gives "b".
        if (batchableMessageIds.contains(messageIndicator)) {
            startIndex = batchableMessageIds.indexOf(messageIndicator) + messageIndicator.length();
            // startIndex is always at least the length of the indicator once contains() holds, so
            // only the first branch runs.
            if (startIndex > 0) {
                messageRefIds = batchableMessageIds.substring(startIndex,
                    batchableMessageIds.lastIndexOf("]"));
            }
            else {
                messageRefIds = batchableMessageIds.substring(startIndex,
                    batchableMessageIds.indexOf("]"));
            }
        }
        return messageRefIds;
    }
}
