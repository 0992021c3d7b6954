package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mapping 11S MT and Date of Original Message. For outgoing messages the message type is derived from the local instrument type of the
 * original payment (103 for CTR, 202 otherwise); for incoming messages it is taken from the first three characters of field 11S of the
 * original SWIFT copy. The date is the original creation date in YYMMDD format.
 */
public class F11SMTDateOrgnlMsgSessionInputSeqNumMapper extends AbstractOutgoingSwiftFieldsMapper
{

    /**
     * Writes field 11S as the message type and the YYMMDD creation date on two lines, taking the
     * type from the original payment for outgoing messages and from the original SWIFT copy
     * otherwise.
     */
    @Override
    protected Message doMapping() throws MessageException
    {
        if (direction == Direction.OUTGOING)
        {
            doOutgoingMapping();
        }
        else
        {
            doIncomingMapping();
        }
        return targetMessage;

    }

    private void doIncomingMapping() throws MessageException {
        // message type of field 11S of the original SWIFT copy
        String originalMessageType = originalSwiftCopy.getString(SWIFTFields.F11S.getName());
        String messageType="";
        if(!Text.isBlank(originalMessageType)) {
            // Keeps only the first three characters as the message type; a blank 11S leaves the
            // type empty, so the field starts with the line break.
            messageType=originalMessageType.substring(0, 3);
        }
        // original date of transaction
        String originalCreationDateTime = getOriginalCreationDateTime();
        String field11s = messageType
                .concat("\n")
                .concat(originalCreationDateTime);  // second mapping value (Date=YYMMDD)
        targetMessage.setField(SWIFTFields.F11S.getName(), field11s);

    }

    private void doOutgoingMapping() throws MessageException {
        // Only a local instrument type of CTR, in any case, gives 103; any other value gives 202.
        String originalMessageType = getOriginalLocalInstrumentType().equalsIgnoreCase("CTR") ? "103" : "202";
        String originalCreationDateTime = getOriginalCreationDateTime();
        String field11s = originalMessageType
                .concat("\n")
                .concat(originalCreationDateTime);
        targetMessage.setField(SWIFTFields.F11S.getName(), field11s);
    }

    private String getOriginalCreationDateTime() {
        Calendar creationDateTime = pacsMessageAdapter.getOriginalCreationDateTime();
        // Two-digit year, month and day, for example 5 March 2024 becomes 240305, formatted in the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        Date creationDate = creationDateTime.getTime();
        return dateFormat.format(creationDate);
    }

    private String getOriginalLocalInstrumentType() throws MessageException {
        String originalTxId = pacsMessageAdapter.getOriginalTransactionId();
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        // The original payment is found by the original transaction id carried in the current
        // message.
        Message originalMessage = messageDA.getByTransactionID(originalTxId);
        return originalMessage.getString(Fields.LOCALINSTRUMENTTYPE.getName());
    }
}
