/*
 * Fills the data record of an outgoing BACS credit file from a pacs message. Routing, amount,
 * references and names come from the adapter. For a cleared message, extra cleared fields are also
 * set, and three fields are carried over from a stored copy of the earlier BACS message.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.credit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("creditDataRecordMapper")
public class CreditDataRecordMapper implements OutgoingBacsFieldsMapper {

    @Autowired
    private BacsService bacsServiceImpl;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException, RepositoryCacheException, MessageException {
        // Obtains the target's data record sub-message through the BACS service; all later writes
        // go into it.
        final Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.DATARECORD);

        setField(targetSubMessage, BACSFields.DEST_SORTING_CODE, pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
        // The destination account type is always written as 0.
        setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");
        // The transaction code is taken from the payment's purpose code.
        setField(targetSubMessage, BACSFields.TRANSACTION_CODE, pacsMessageAdapter.getPurposeCode());
        setField(targetSubMessage, BACSFields.ORIGIN_SORTING_CODE, pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, BACSFields.ORIGIN_ACC_NUMBER, pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());
        setField(targetSubMessage, BACSFields.NUM_REFERENCE, pacsMessageAdapter.getRegulatoryReportingDetailsCodes());
        // The settlement amount passes through getAmountInPence before formatting, so the field
        // holds the pence form that helper produces.
        setField(targetSubMessage, BACSFields.AMOUNT, BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));
        setField(targetSubMessage, BACSFields.SERVICE_USER_NAME, pacsMessageAdapter.getDbtrNm());
        setField(targetSubMessage, BACSFields.SERVICE_USER_REF, pacsMessageAdapter.getPaymentInstructorId() );
        setField(targetSubMessage, BACSFields.DEST_ACC_NAME, pacsMessageAdapter.getCdtrNm());

        // This block sets the cleared-only fields; submissions skip it entirely.
        if (BACSUtil.isCleared(targetMessage)) {
            setField(targetSubMessage, BACSFields.NUM_REFERENCE_CLEARED, pacsMessageAdapter.getRegulatoryReportingDetailsCodes());
            setField(targetSubMessage, BACSFields.SERVICE_USER_NUMBER, pacsMessageAdapter.getDbtrOrgIdOthrId());
            setField(targetSubMessage, BACSFields.ORIGINATOR_STATUS, pacsMessageAdapter.getServiceLevelProprietary());

            // The stored copy is looked up by the first transaction id. The adapter must return a
            // non-empty array, otherwise index 0 throws ArrayIndexOutOfBoundsException.
            final Message originalMessage = bacsServiceImpl.getBacsMessageCopy(targetMessage, pacsMessageAdapter.getTransactionId()[0]);
            // With no stored copy, error code, spare and output reference are not written here.
            if (originalMessage != null) {
                final Message originalSubMessage = bacsServiceImpl.getSubMessageFromRepeatBlock(originalMessage, BACSSubmessage.DATARECORD);
                // These three fields are copied by name from the original data record, with
                // setField's null-to-empty handling applied.
                setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.ERROR_CODE);
                setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.SPARE);
                setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.BACS_OUTPUT_REF_NUMBER);
            }
        }
        return targetSubMessage;
    }
}
