/*
 * Fills the mandatory fields of an ISO 20022 payment notification through the PACS message
 * adapter, using one BACS data record plus the whole source BACS message. map first stores the
 * data record, adapter and target message in static fields. It then sets, in turn, the ids and
 * creation time, account, amount, credit/debit indicator, reference, status, value date and bank
 * transaction codes. The private helpers read the stored data record, so they rely on map having
 * assigned it first. Message and notification ids and the value date come from the BacsService
 * bean.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.notification;

import com.oblatro.fbpm.bacs.BACSConstants;
import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.Calendar;

public class IncomingNotificationMandatoryFieldsMapper implements IncomingBacsFieldsMapper {

    /**
     * Static, so one value is shared by all instances of this class; each map call overwrites it
     * before the helpers read it.
     */
    private static Message dataRecord;
    private static PacsMessageAdapter pacsMessageAdapter;
    private static Message targetMessage;
    private BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        dataRecord = incomingBacsFieldMapperConfig.getDataRecord();
        pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        targetMessage = incomingBacsFieldMapperConfig.getTargetMessage();

        try {
            pacsMessageAdapter.setMessageId(bacsService.getMessageId(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter.setCreationDateTime(Calendar.getInstance());
            pacsMessageAdapter.setNotificationId(bacsService.getNotificationId(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter.setNotificationReportingSourceCode("ACCT");
            mapFieldFromDataRecord(incomingBacsFieldMapperConfig,
                    BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter::setNotificationAccount);

            // The amount string is converted by BACSUtil.getAmount and always booked in GBP, with
            // the target message passed along to the adapter.
            mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.AMOUNT,
                    s -> pacsMessageAdapter.setNotificationEntryAmount(BACSUtil.getAmount(s), "GBP", targetMessage));
            pacsMessageAdapter.setNotificationEntryCreditDebitIndicator(getCreditDebitIndicator());

            // Only the first character of the numeric reference is kept, e.g. "1234" gives "1";
            // the value needs at least one character or substring throws
            // StringIndexOutOfBoundsException.
            mapFieldFromDataRecord(incomingBacsFieldMapperConfig, BACSFields.NUM_REFERENCE,
                    s -> pacsMessageAdapter.setNotificationEntryAdditionalEntryInformation(s.substring(0,1)));

            pacsMessageAdapter.setNotificationEntryStatus("BOOK");
            pacsMessageAdapter.setNotificationEntryValueDate(getValueDate(incomingBacsFieldMapperConfig.getSourceMessage()));
            pacsMessageAdapter.setNotificationEntryBankTransactionCodeDomainCode("PMNT");
            pacsMessageAdapter.setNotificationEntryBankTransactionCodeFamilyCode(getFamilyCode());
            pacsMessageAdapter.setNotificationEntryBankTransactionCodeFamilySubFamilyCode("ADJT");
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }

    /**
     * Takes the PROCESSING_DATE field from the UHL1 submessage of the source message, not from the
     * data record, and lets BacsService convert it from Julian format to a Calendar.
     */
    private Calendar getValueDate(final Message message) throws MappingException, MessageException {
        final Message uhl1 = bacsService.getTargetSubMessage(message,BACSSubmessage.UHL1);
        final String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName());

        return bacsService.getDateFromJulianFormat(processingDate);
    }

    /**
     * Gives "CRDT" when the record's transaction code is in the credit set, else "DBIT" when it is
     * in the debit set, else null; the credit set is checked first, so a code in both sets yields
     * "CRDT".
     */
    private String getCreditDebitIndicator() throws MessageException {
        String transactionCode = dataRecord.getString(BACSFields.TRANSACTION_CODE.getName());

        if (BACSConstants.CREDIT_INDICATOR.contains(transactionCode)) {
            return "CRDT";
        } else if (BACSConstants.DEBIT_INDICATOR.contains(transactionCode)) {
            return "DBIT";
        } else {
            return null;
        }
    }

    /**
     * BACS_CREDIT and BACS_DEBIT give "ICDT", ARUCS and ARUDD give "RCDT", and any other message
     * type found for the transaction code gives an empty string.
     */
    private String getFamilyCode() throws MessageException {
        String transactionCode = dataRecord.getString(BACSFields.TRANSACTION_CODE.getName());
        final BacsMessageType bacsMessageType = BacsMessageType.getByTransactionCode(transactionCode);

        if (bacsMessageType.equals(BacsMessageType.BACS_CREDIT) || bacsMessageType.equals(BacsMessageType.BACS_DEBIT)) {
            return "ICDT";
        } else if (bacsMessageType.equals(BacsMessageType.ARUCS) || bacsMessageType.equals(BacsMessageType.ARUDD)) {
            return "RCDT";
        }
        return "";
    }
}
