/*
 * Copies named fields from sections of a deserialised BACS batch message into the same-named
 * sections of a per-record target message. Each map method looks up one sub-message by name on
 * both sides and moves each listed field with getField and setField. Fields not listed keep
 * whatever the target already held. mapDataRecordsSubmission is the exception: it copies fields
 * between the two messages passed in directly, so its callers must hand it record-level messages
 * rather than whole batches.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.stereotype.Component;

/**
 * Stateless, with no fields, so a single instance can serve every call to execute.
 */
@Component
public class BacsSubMessageMapper {

    /**
     * Copies nine VOL fields; both messages must already contain a VOL sub-message, because the
     * lookups run before any copy.
     */
    public void mapVolFields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message volSourceMessage = sourceMessage.getMessage(BACSSubmessage.VOL.getName());
        Message volTargetMessage = targetMessage.getMessage(BACSSubmessage.VOL.getName());

        // Field names are resolved within each sub-message, so LABEL_IDENTIFIER here is separate
        // from the field of the same name in HDR1 or EOF2.
        volTargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), volSourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        volTargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), volSourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        volTargetMessage.setField(BACSFields.SERIALNUMBER.getName(), volSourceMessage.getField(BACSFields.SERIALNUMBER.getName()));
        volTargetMessage.setField(BACSFields.ACCESSIBILITY.getName(), volSourceMessage.getField(BACSFields.ACCESSIBILITY.getName()));
        // Both reserved fields are copied as well, so the target section matches the source in
        // every listed position.
        volTargetMessage.setField(BACSFields.RESERVED.getName(), volSourceMessage.getField(BACSFields.RESERVED.getName()));
        volTargetMessage.setField(BACSFields.RESERVED2.getName(), volSourceMessage.getField(BACSFields.RESERVED2.getName()));
        volTargetMessage.setField(BACSFields.OWNER_IDENTIFICATION.getName(), volSourceMessage.getField(BACSFields.OWNER_IDENTIFICATION.getName()));
        volTargetMessage.setField(BACSFields.RESERVED3.getName(), volSourceMessage.getField(BACSFields.RESERVED3.getName()));
        volTargetMessage.setField(BACSFields.LABELSTANDARDLEVEL.getName(), volSourceMessage.getField(BACSFields.LABELSTANDARDLEVEL.getName()));
    }

    /**
     * Copies fourteen HDR1 fields, including the dates and counts, from the batch into each split
     * message.
     */
    public void mapHdr1Fields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message hdr1SourceMessage = sourceMessage.getMessage(BACSSubmessage.HDR1.getName());
        // The target section comes from the empty message built in execute, so it starts with the
        // repository's defaults until these calls overwrite it.
        Message hdr1TargetMessage = targetMessage.getMessage(BACSSubmessage.HDR1.getName());

        hdr1TargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), hdr1SourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        hdr1TargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.VOLUME_SERIAL_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.VOLUME_SERIAL_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.SET_IDENTIFICATION.getName(), hdr1SourceMessage.getField(BACSFields.SET_IDENTIFICATION.getName()));
        hdr1TargetMessage.setField(BACSFields.FILE_SECTION_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.FILE_SECTION_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.FILE_SEQUENCE_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.FILE_SEQUENCE_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.GENERATION_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.GENERATION_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.GENERATION_VERSION_NUMBER.getName(), hdr1SourceMessage.getField(BACSFields.GENERATION_VERSION_NUMBER.getName()));
        hdr1TargetMessage.setField(BACSFields.CREATION_DATE.getName(), hdr1SourceMessage.getField(BACSFields.CREATION_DATE.getName()));
        hdr1TargetMessage.setField(BACSFields.EXPIRATION_DATE.getName(), hdr1SourceMessage.getField(BACSFields.EXPIRATION_DATE.getName()));
        hdr1TargetMessage.setField(BACSFields.ACCESSIBILITY.getName(), hdr1SourceMessage.getField(BACSFields.ACCESSIBILITY.getName()));
        // BLOCK_COUNT is copied from the whole batch, not recounted for the single record the
        // target will hold.
        hdr1TargetMessage.setField(BACSFields.BLOCK_COUNT.getName(), hdr1SourceMessage.getField(BACSFields.BLOCK_COUNT.getName()));
        hdr1TargetMessage.setField(BACSFields.SYSTEM_CODE.getName(), hdr1SourceMessage.getField(BACSFields.SYSTEM_CODE.getName()));
        hdr1TargetMessage.setField(BACSFields.RESERVED.getName(), hdr1SourceMessage.getField(BACSFields.RESERVED.getName()));
    }

    /**
     * Works on the HDR2_CLEARED sub-message on both sides; it copies ten fields, including the
     * three RESERVED fields.
     */
    public void mapHdr2ClearedFields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message hdr2ClearedSourceMessage = sourceMessage.getMessage(BACSSubmessage.HDR2_CLEARED.getName());
        Message hdr2ClearedTargetMessage = targetMessage.getMessage(BACSSubmessage.HDR2_CLEARED.getName());

        // The copy order within each method does not matter, because each call writes a single
        // distinct named field.
        hdr2ClearedTargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), hdr2ClearedSourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), hdr2ClearedSourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.RECORDFORMAT.getName(), hdr2ClearedSourceMessage.getField(BACSFields.RECORDFORMAT.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.BLOCKLENGTH.getName(), hdr2ClearedSourceMessage.getField(BACSFields.BLOCKLENGTH.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.RECORDLENGTH.getName(), hdr2ClearedSourceMessage.getField(BACSFields.RECORDLENGTH.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.RESERVED.getName(), hdr2ClearedSourceMessage.getField(BACSFields.RESERVED.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.VOLUME_INDICATOR.getName(), hdr2ClearedSourceMessage.getField(BACSFields.VOLUME_INDICATOR.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.RESERVED2.getName(), hdr2ClearedSourceMessage.getField(BACSFields.RESERVED2.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.BUFFEROFFSET.getName(), hdr2ClearedSourceMessage.getField(BACSFields.BUFFEROFFSET.getName()));
        hdr2ClearedTargetMessage.setField(BACSFields.RESERVED3.getName(), hdr2ClearedSourceMessage.getField(BACSFields.RESERVED3.getName()));
    }

    /**
     * Copies ten UHL1_CLEARED fields, among them the processing date, currency, country and file
     * number.
     */
    public void mapUhl1ClearedFields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message uhl1ClearedSourceMessage = sourceMessage.getMessage(BACSSubmessage.UHL1_CLEARED.getName());
        Message uhl1ClearedTargetMessage = targetMessage.getMessage(BACSSubmessage.UHL1_CLEARED.getName());

        uhl1ClearedTargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), uhl1ClearedSourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), uhl1ClearedSourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        // The processing date is copied unchanged, so every message split from one batch carries
        // the same date.
        uhl1ClearedTargetMessage.setField(BACSFields.PROCESSING_DATE.getName(), uhl1ClearedSourceMessage.getField(BACSFields.PROCESSING_DATE.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY.getName(), uhl1ClearedSourceMessage.getField(BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.CURRENCYCODE.getName(), uhl1ClearedSourceMessage.getField(BACSFields.CURRENCYCODE.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.COUNTRYCODE.getName(), uhl1ClearedSourceMessage.getField(BACSFields.COUNTRYCODE.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.WORKCODE.getName(), uhl1ClearedSourceMessage.getField(BACSFields.WORKCODE.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.FILENUMBER.getName(), uhl1ClearedSourceMessage.getField(BACSFields.FILENUMBER.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.RESERVED.getName(), uhl1ClearedSourceMessage.getField(BACSFields.RESERVED.getName()));
        uhl1ClearedTargetMessage.setField(BACSFields.RESERVED_FOR_USE_BY_RECORDING_PARTY.getName(), uhl1ClearedSourceMessage.getField(BACSFields.RESERVED_FOR_USE_BY_RECORDING_PARTY.getName()));
    }

    /**
     * The method name says EOF1, but it reads and writes the EOF1_CLEARED sub-message.
     */
    public void mapEof1Fields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message eof1SourceMessage = sourceMessage.getMessage(BACSSubmessage.EOF1_CLEARED.getName());
        Message eof1TargetMessage = targetMessage.getMessage(BACSSubmessage.EOF1_CLEARED.getName());

        eof1TargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), eof1SourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        eof1TargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), eof1SourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        // HDR1 here is a field inside the EOF1_CLEARED section, looked up by name, and not the
        // HDR1 sub-message handled by mapHdr1Fields.
        eof1TargetMessage.setField(BACSFields.HDR1.getName(), eof1SourceMessage.getField(BACSFields.HDR1.getName()));
        eof1TargetMessage.setField(BACSFields.BLOCK_COUNT.getName(), eof1SourceMessage.getField(BACSFields.BLOCK_COUNT.getName()));
        eof1TargetMessage.setField(BACSFields.SYSTEM_CODE.getName(), eof1SourceMessage.getField(BACSFields.SYSTEM_CODE.getName()));
        eof1TargetMessage.setField(BACSFields.RESERVED.getName(), eof1SourceMessage.getField(BACSFields.RESERVED.getName()));
    }

    /**
     * Copies only three EOF2 fields; any other EOF2 content in the target stays as created.
     */
    public void mapEof2Fields(Message sourceMessage, Message targetMessage) throws MessageException {
        Message eof2SourceMessage = sourceMessage.getMessage(BACSSubmessage.EOF2.getName());
        Message eof2TargetMessage = targetMessage.getMessage(BACSSubmessage.EOF2.getName());

        eof2TargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), eof2SourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        eof2TargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), eof2SourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        // As with EOF1, HDR2 is copied as a plain field value inside EOF2.
        eof2TargetMessage.setField(BACSFields.HDR2.getName(), eof2SourceMessage.getField(BACSFields.HDR2.getName()));
    }

    /**
     * Copies the UTL1_CLEARED totals and item counts from the batch.
     */
    public void mapUtl1ClearedFields(Message sourceMessage, Message targetMessage) throws MessageException {

        Message utl1ClearedSourceMessage = sourceMessage.getMessage(BACSSubmessage.UTL1_CLEARED.getName());
        Message utl1ClearedTargetMessage = targetMessage.getMessage(BACSSubmessage.UTL1_CLEARED.getName());

        utl1ClearedTargetMessage.setField(BACSFields.LABEL_IDENTIFIER.getName(), utl1ClearedSourceMessage.getField(BACSFields.LABEL_IDENTIFIER.getName()));
        utl1ClearedTargetMessage.setField(BACSFields.LABEL_NUMBER.getName(), utl1ClearedSourceMessage.getField(BACSFields.LABEL_NUMBER.getName()));
        // Totals and counts are copied unchanged. Example: a batch whose debit item count covers
        // three records gives that same count in each of its three split messages.
        utl1ClearedTargetMessage.setField(BACSFields.DEBIT_VALUE_TOTAL.getName(), utl1ClearedSourceMessage.getField(BACSFields.DEBIT_VALUE_TOTAL.getName()));
        utl1ClearedTargetMessage.setField(BACSFields.CREDIT_VALUE_TOTAL.getName(), utl1ClearedSourceMessage.getField(BACSFields.CREDIT_VALUE_TOTAL.getName()));
        utl1ClearedTargetMessage.setField(BACSFields.DEBIT_ITEM_COUNT.getName(), utl1ClearedSourceMessage.getField(BACSFields.DEBIT_ITEM_COUNT.getName()));
        utl1ClearedTargetMessage.setField(BACSFields.CREDIT_ITEM_COUNT.getName(), utl1ClearedSourceMessage.getField(BACSFields.CREDIT_ITEM_COUNT.getName()));
        // DD_ITEM_COUNT is copied like the debit and credit counts, with no adjustment for the
        // record that follows.
        utl1ClearedTargetMessage.setField(BACSFields.DD_ITEM_COUNT.getName(), utl1ClearedSourceMessage.getField(BACSFields.DD_ITEM_COUNT.getName()));
        utl1ClearedTargetMessage.setField(BACSFields.RESERVED.getName(), utl1ClearedSourceMessage.getField(BACSFields.RESERVED.getName()));
    }

    /**
     * Unlike the methods above, this one does no sub-message lookup; it reads and writes fields
     * directly on the two messages given.
     */
    public void mapDataRecordsSubmission(Message sourceMessage, Message targetMessage) throws MessageException {
        // Each of the eleven fields is taken from the source by name and written under the same
        // name, so both messages must use the same field names.
        targetMessage.setField(BACSFields.DEST_SORTING_CODE.getName(), sourceMessage.getField(BACSFields.DEST_SORTING_CODE.getName()));
        targetMessage.setField(BACSFields.DEST_ACC_NUMBER.getName(), sourceMessage.getField(BACSFields.DEST_ACC_NUMBER.getName()));
        targetMessage.setField(BACSFields.DEST_ACC_TYPE.getName(), sourceMessage.getField(BACSFields.DEST_ACC_TYPE.getName()));
        targetMessage.setField(BACSFields.TRANSACTION_CODE.getName(), sourceMessage.getField(BACSFields.TRANSACTION_CODE.getName()));
        targetMessage.setField(BACSFields.ORIGIN_SORTING_CODE.getName(), sourceMessage.getField(BACSFields.ORIGIN_SORTING_CODE.getName()));
        targetMessage.setField(BACSFields.ORIGIN_ACC_NUMBER.getName(), sourceMessage.getField(BACSFields.ORIGIN_ACC_NUMBER.getName()));
        targetMessage.setField(BACSFields.NUM_REFERENCE.getName(), sourceMessage.getField(BACSFields.NUM_REFERENCE.getName()));
        targetMessage.setField(BACSFields.AMOUNT.getName(), sourceMessage.getField(BACSFields.AMOUNT.getName()));
        targetMessage.setField(BACSFields.SERVICE_USER_NAME.getName(), sourceMessage.getField(BACSFields.SERVICE_USER_NAME.getName()));
        targetMessage.setField(BACSFields.SERVICE_USER_REF.getName(), sourceMessage.getField(BACSFields.SERVICE_USER_REF.getName()));
        // The fields copied here include the transaction code, so the amendment checks in execute
        // read the same value from the source and the target.
        targetMessage.setField(BACSFields.DEST_ACC_NAME.getName(), sourceMessage.getField(BACSFields.DEST_ACC_NAME.getName()));
    }

}
