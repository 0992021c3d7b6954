/*
 * Fills the VOL label submessage of an outgoing BACS target message, from either a pacs adapter or
 * a mandate adapter. Both paths fetch the VOL submessage through the BACS service, write fixed
 * label values, and build the serial number from the source's batch-file id, creation date and
 * message id. Only the pacs path then checks whether the target is cleared. If it is, the serial
 * number and accessibility are copied back from a stored copy of the BACS message, so those values
 * stay as first sent. The mandate and return VOL mappers call into this one and then add their own
 * fields.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class DefaultVOLMapper.
 * Default mapping of VOL section in BACS file.
 */
@Component("defaultVOLMapper")
public class DefaultVOLMapper implements OutgoingBacsFieldsMapper {

    /**
     * Service that locates the VOL submessage inside the target and, for cleared messages, returns
     * the stored BACS message copy for a transaction id.
     */
    @Autowired
    private BacsService bacsServiceImpl;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException {

        // The submessage written below is the same object that is returned, so callers such as the
        // return and mandate VOL mappers can keep adding fields to it.
        Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.VOL);

        setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "VOL");
        setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
        
        // For batched sources this is the Julian creation day followed by a file number taken from
        // the message id; otherwise it is the placeholder.
        setField(targetSubMessage, 
            BACSFields.SERIALNUMBER, 
            getSerialNumber(sourceMessage, pacsMessageAdapter));
        setField(targetSubMessage, BACSFields.ACCESSIBILITY, "");
        setField(targetSubMessage, BACSFields.RESERVED, "");
        setField(targetSubMessage, BACSFields.RESERVED2, "");
        setField(targetSubMessage, BACSFields.RESERVED3, "");
        setField(targetSubMessage, BACSFields.LABELSTANDARDLEVEL, "1");

        // This step comes after the defaults because the values read from the stored copy must
        // overwrite the freshly built serial number and the blank accessibility. Only the first
        // transaction id of the adapter is used to find that copy.
        if (BACSUtil.isCleared(targetMessage)) {
            Message originalMessage = bacsServiceImpl
                .getBacsMessageCopy(targetMessage, pacsMessageAdapter.getTransactionId()[0]);
            Message originalSubMessage = bacsServiceImpl.getTargetSubMessage(originalMessage, BACSSubmessage.VOL);

            setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.SERIALNUMBER);
            setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.ACCESSIBILITY);
        }

        return targetSubMessage;
    }

    /**
     * Writes the same fixed values as the pacs version but has no cleared check, so the serial
     * number here is always the freshly built one.
     */
    @Override
    public Message map(Message sourceMessage, Message targetMessage, MandateMessageAdapter mandateMessageAdapter)
        throws MappingException {

        Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.VOL);

        setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "VOL");
        setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
        
        setField(targetSubMessage, BACSFields.SERIALNUMBER, getSerialNumber(sourceMessage, mandateMessageAdapter));
        setField(targetSubMessage, BACSFields.ACCESSIBILITY, "");
        setField(targetSubMessage, BACSFields.RESERVED, "");
        setField(targetSubMessage, BACSFields.RESERVED2, "");
        setField(targetSubMessage, BACSFields.RESERVED3, "");
        setField(targetSubMessage, BACSFields.LABELSTANDARDLEVEL, "1");
        
        return targetSubMessage;
    }
    
    /**
     * Gets the serial number. If file is not batched
     * return XXXXXX for the serial number.
     * @param sourceMessage the source message
     * @param pacsMessageAdapter the pacs message adapter
     * @return the serial number
     */
    private String getSerialNumber(Message sourceMessage, PacsMessageAdapter pacsMessageAdapter) {
        // A source counts as batched only when commons-lang NumberUtils.isNumber accepts its
        // batch-file id. A missing or non-numeric id, or a MessageException while reading it,
        // leads to the placeholder.
        boolean isBatched;
        try {
            String batchFileId =  sourceMessage.getString(Fields.BATCHFILEID.getName());
            isBatched = NumberUtils.isNumber(batchFileId);
        } catch (MessageException e) {
            isBatched = false;
        } 

        if (isBatched) {
            String date = BACSUtil.getDayInJulianFormat(pacsMessageAdapter.getCreationDateTime());
            String messageId = pacsMessageAdapter.getMessageId();
            // Everything from index 18 onward is the file number, so the message id needs at least
            // 18 characters. For example, a 24-character id contributes its last six characters,
            // and an id of exactly 18 contributes nothing.
            String fileNumber = messageId.substring(18);

            return date + fileNumber;
        } else {
            // Not batched return XXXXXX
            return "XXXXXX";
        }

    }
    
    /**
     * Gets the serial number - mandate message version
     * @param sourceMessage the source message
     * @param mandateMessageAdapter the mandate message adapter
     * @return the serial number
     */
    private String getSerialNumber(Message sourceMessage, MandateMessageAdapter mandateMessageAdapter) {
        // Mirrors the pacs version but reads the creation time and message id from the mandate
        // adapter.
        boolean isBatched;
        try {
            String batchFileId =  sourceMessage.getString(Fields.BATCHFILEID.getName());
            isBatched = NumberUtils.isNumber(batchFileId);
        } catch (MessageException e) {
            isBatched = false;
        } 

        if (isBatched) {
            String date = BACSUtil.getDayInJulianFormat(mandateMessageAdapter.getCreationDateTime());
            String messageId = mandateMessageAdapter.getMessageId();
            String fileNumber = messageId.substring(18);

            return date + fileNumber;
        } else {
            // Not batched return XXXXXX
            return "XXXXXX";
        }
    }
}
