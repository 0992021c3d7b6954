/*
 * Reads single string fields out of a BACS source message and hands each non-blank value to a
 * consumer supplied by the caller. One method reads from a named sub-message. The others read from
 * the cleared data record, choosing one entry of its repeat block by transaction code or taking
 * the first entry. As a Spring component it holds no state beyond its logger.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.helper;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Iterator;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BacsMessageMapperHelper {

    private static Logger LOGGER = LoggerFactory.getLogger(BacsMessageMapperHelper.class);

    /**
     * Blank values are dropped, so the consumer only runs with content; the value is passed
     * exactly as read, without the trimming the data record variant applies.
     */
    public void mapStringFieldFromSubMessage(Message sourceMsg, BACSSubmessage bacsSubMessage,
            BACSFields sourceField, Consumer<String> stringConsumer) throws MeridianException {

        final Message subMessage = sourceMsg.getMessage(bacsSubMessage.getName());
        final String sourceFieldValue = subMessage.getString(sourceField.getName());
        LOGGER.debug("Mapping Field {} with value {}", sourceField.getName(), sourceFieldValue);
        if (!Text.isBlank(sourceFieldValue)) {
            stringConsumer.accept(sourceFieldValue);
        }
    }
    
    /**
     * Passing a null transaction code selects the first data record entry.
     */
    public void mapStringFromDataRecord(Message sourceMsg, BACSFields sourceField, Consumer<String> stringConsumer) throws MeridianException {
        
        mapStringFromDataRecord(sourceMsg, sourceField, stringConsumer, null);
    }
    
    public void mapStringFromDataRecord(Message sourceMsg, BACSFields sourceField, Consumer<String> stringConsumer, String transactionCode) throws MeridianException {
        
        final Message dataRecordMessage = getDataRecordMessage(sourceMsg, transactionCode);
        final Message dataRecord = dataRecordMessage.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
        
        // Trimmed before the blank check, so a space-padded fixed-width value such as "  AB  "
        // reaches the consumer as "AB", and a field of only spaces is skipped.
        final String sourceFieldValue = dataRecord.getString(sourceField.getName()).trim();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Field {} with value {}", sourceField.getName(), sourceFieldValue);
        }
        if (!Text.isBlank(sourceFieldValue)) {
            stringConsumer.accept(sourceFieldValue);
        }
    }

    // Returns the first data record entry matching the transaction code, or the first entry when no code is given
    private Message getDataRecordMessage(Message sourceMsg, String transactionCode) throws MessageException {
        final RepeatBlock rb = sourceMsg.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
        final Iterator rbIter = rb.iterator();
        Message rbMsg = null;
        Message current;
        while(rbIter.hasNext()) {
            current = (Message) rbIter.next();
            final Message dataRecord = current.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
            final String currentTransactionCode = dataRecord.getString(BACSFields.TRANSACTION_CODE.getName());
            // A blank code matches the first entry; otherwise codes compare case-insensitively, so
            // with entries coded "01" and "17" and a requested code of "17" the loop stops at the
            // second entry, and the break keeps the first match when codes repeat.
            if (Text.isBlank(transactionCode) || currentTransactionCode.equalsIgnoreCase(transactionCode)) {
                rbMsg = current;
                break;
            }
        }
        // Null when the repeat block has no entries or no entry matches the code.
        return rbMsg;
    }

}
