/*
 * Builds the UHL1 label sub-message of an outgoing BACS message for a pacs payment or a mandate.
 * Both map methods fetch UHL1 from the target through BacsService and write fixed values, a
 * processing date formatted by BACSUtil.getDateInJulianFormat, and a file number taken from the
 * VOL serial number, then return the sub-message. The pacs processing date is the interbank
 * settlement date, while the mandate one is today in the source message's host time zone. Outside
 * submission, the pacs map replaces several defaults with fields copied from a stored copy of the
 * original message.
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
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.TimeZoneService;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultUHL1Mapper")
public class DefaultUHL1Mapper implements OutgoingBacsFieldsMapper {

    /**
     * BacsService supplies sub-messages, the submission check and the stored original message
     * copy.
     */
    @Autowired private BacsService bacsServiceImpl;
        /**
         * Used only by getTodayDate on the mandate path.
         */
        @Autowired private TimeZoneService timeZoneServiceImpl;

        @Override
        public Message map(Message sourceMessage, Message targetMessage,
                        PacsMessageAdapter pacsMessageAdapter) throws MappingException {

            Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
                                    targetMessage, BACSSubmessage.UHL1);// UHL1

                    setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "UHL");
                    setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
                    // The settlement Calendar is formatted as it is, with no day offset, unlike
                    // the HDR1 expiration date.
                    setField(targetSubMessage, BACSFields.PROCESSING_DATE,
                                    BACSUtil.getDateInJulianFormat(pacsMessageAdapter
                                                                                                            .getInterBankSettlementDate()));
                    // These fixed values are only defaults on the pacs path; outside submission
                    // the receiving party number, currency code and work code are overwritten from
                    // the original.
                    setField(targetSubMessage, BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY, "999999");
                    setField(targetSubMessage, BACSFields.CURRENCYCODE, "00");
                    setField(targetSubMessage, BACSFields.COUNTRYCODE, "000000");
                    setField(targetSubMessage, BACSFields.WORKCODE, "1 DAILY");
                    // Requires a VOL sub-message in the target whose serial number is at least
                    // three characters long after trimming, or getVOL1_F3 throws.
                    setField(targetSubMessage, BACSFields.FILENUMBER, getVOL1_F3(targetMessage));
                            //Populated from the VOL1 serial number
                    if (bacsServiceImpl.isSubmission(targetMessage)) {
                            setField(targetSubMessage, BACSFields.RESERVED_UHL1, "");
                            setField(targetSubMessage, BACSFields.AUDIT_PRINT_ID, "");
                            setField(targetSubMessage, BACSFields.RESERVED2_UHL1, "");
                    }
                    else {
                            // The stored original is looked up by the first transaction id, so an
                            // empty id array throws ArrayIndexOutOfBoundsException.
                            Message originalMessage = bacsServiceImpl
                                                    .getBacsMessageCopy(
                                                                            targetMessage,
                                                                        pacsMessageAdapter.getTransactionId()[0]);
                            Message originalSubMessage = bacsServiceImpl
                                                    .getTargetSubMessage(
                                                                            originalMessage,
                                                                        BACSSubmessage.UHL1);

                            // These copies overwrite the receiving party number, file number,
                            // currency code and work code written above, so those defaults survive
                            // only for submission. The field reserved for the recording party is
                            // set only here.
                            setFieldFromOriginal(originalSubMessage,
                                                    targetSubMessage,
                                                    BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY);
                            setFieldFromOriginal(originalSubMessage,
                                                    targetSubMessage,
                                                    BACSFields.FILENUMBER);
                            setFieldFromOriginal(originalSubMessage,
                                                    targetSubMessage,
                                                    BACSFields.CURRENCYCODE);
                            setFieldFromOriginal(originalSubMessage,
                                                    targetSubMessage,
                                                    BACSFields.WORKCODE);
                            setFieldFromOriginal(originalSubMessage,
                                                    targetSubMessage,
                                                    BACSFields.RESERVED_FOR_RECORDING_PARTY);

                            // Only the cleared reserved field is blanked; the submission reserved
                            // fields stay unset on this path.
                            setField(targetSubMessage,
                                                    BACSFields.RESERVED_UHL1_CLEARED, "");

                    }

                    return targetSubMessage;//UHL1
            }

            /**
             * Mirrors the pacs map but has no non-submission branch, so outside submission only
             * the common fields are written.
             */
            @Override
            public Message map(Message sourceMessage, Message targetMessage,
                            MandateMessageAdapter mandateMessageAdapter)
                            throws MappingException, MessageException {
                    Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
                                                                            targetMessage, BACSSubmessage.UHL1);//UHL1

                    setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "UHL");
                    setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
                    // The processing date is the current date in the host's zone rather than any
                    // date carried by the mandate.
                    setField(targetSubMessage, BACSFields.PROCESSING_DATE,
                                    BACSUtil.getDateInJulianFormat(getTodayDate(sourceMessage)));
                    setField(targetSubMessage, BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY, "999999");
                    setField(targetSubMessage, BACSFields.CURRENCYCODE, "00");

                    setField(targetSubMessage, BACSFields.COUNTRYCODE, "000000");
                    setField(targetSubMessage, BACSFields.WORKCODE, "1 DAILY");
                    // VOL must be present, with a serial number of at least three characters after
                    // trimming.
                    setField(targetSubMessage, BACSFields.FILENUMBER, getVOL1_F3(targetMessage));

                    if (bacsServiceImpl.isSubmission(targetMessage)) {
                            setField(targetSubMessage, BACSFields.RESERVED_UHL1, "");
                            setField(targetSubMessage, BACSFields.AUDIT_PRINT_ID, "");
                            setField(targetSubMessage, BACSFields.RESERVED2_UHL1, "");
                    }

                    return targetSubMessage;
            }

            // Serial number without its first three characters
            private String getVOL1_F3(Message targetMessage) throws MappingException {
                    try {
                            Message message = targetMessage.getMessage(BACSSubmessage.VOL
                                                            .getName());
                            return message.getString(BACSFields.SERIALNUMBER.getName())
                                            .trim().substring(3);
                    } catch (MessageException e) {
                            throw new MappingException(e);
                    }

            }

            /**
             * Reads HOST_ID from the source message, asks TimeZoneService for that host's zone,
             * and returns the current instant as a Calendar in it. A MessageException from reading
             * HOST_ID propagates to map.
             */
            private Calendar getTodayDate(Message sourceMessage) throws MessageException {
                    String timeZone = timeZoneServiceImpl
                                    .getTimeZone(sourceMessage
                                                            .getString(MandateFields.HOST_ID
                                                                                            .getName()));

                    return timeZoneServiceImpl.getDateInTimeZone(new Date(), timeZone);

            }

}
