/*
 * Builds the data record of a debit return from a pacs adapter. Destination takes the creditor
 * agent and account, origin the debtor agent and account, and the service user name comes from the
 * debtor name. A helper builds the destination account name by fixing the creditor name to 12
 * characters and appending the creditor organisation id. The transaction code and status reason
 * come from the adapter as they are, and the settlement amount is converted to pence.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn;

import com.google.common.base.Strings;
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

/**
 * The Class DebitReturnDataRecordMapper.
 * 
 * Mapper for DataRecord of BACS file in a debit return    
 * 
 * Original Transaction Code && Amount
 * 
 * Debtor/Creditor Agent are swapped
 * 
 * Also swapped Debtor/Creditor account 
 */
@Component("debitReturnDataRecordMapper")
public class DebitReturnDataRecordMapper implements OutgoingBacsFieldsMapper {

    /**
     * Locates the data record submessage inside the target.
     */
    @Autowired 
    private BacsService bacsServiceImpl;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException, RepositoryCacheException, MessageException {

        Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(targetMessage, BACSSubmessage.DATARECORD);

        setField(targetSubMessage,
            BACSFields.DEST_SORTING_CODE, 
            pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.DEST_ACC_NUMBER, 
            pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
        setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");

        // The payment type proprietary code from the adapter is kept as the transaction code.
        setField(targetSubMessage, 
            BACSFields.TRANSACTION_CODE, 
            pacsMessageAdapter.getPmtTpInfCdOrPrtryPrtry());

        setField(targetSubMessage,
            BACSFields.ORIGIN_SORTING_CODE,
            // Swapped Debtor/Creditor
            pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.ORIGIN_ACC_NUMBER, 
            pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());

        // The proprietary status reason becomes the numeric reference, as in the credit-return
        // data record.
        setField(targetSubMessage, 
            BACSFields.NUM_REFERENCE, 
            pacsMessageAdapter.getStsRsnPrtry());
        setField(targetSubMessage,
            BACSFields.AMOUNT, 
            BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));

        setField(targetSubMessage,
            BACSFields.SERVICE_USER_NAME,
            pacsMessageAdapter.getDbtrNm());

        // The original instructor id becomes the service user reference.
        setField(targetSubMessage,
            BACSFields.SERVICE_USER_REF,
            pacsMessageAdapter.getOriginalInstructorId());

        // Creditor name padded to 12 characters, followed by Creditor Id
        setField(targetSubMessage,
            BACSFields.DEST_ACC_NAME,
            // Swapped
            getCdtrNmAndId(pacsMessageAdapter));

        return targetSubMessage;
    }

    /**
     * Truncates the creditor name to 12 characters, or pads it to 12 with trailing spaces, then
     * appends the creditor organisation id unpadded. For example, a 15-character name loses its
     * last three characters, and with a 4-character id the result is 16 characters. The creditor
     * name must not be null.
     */
    private String getCdtrNmAndId(PacsMessageAdapter pacsAdapter) {
        String cdtrNm = pacsAdapter.getCdtrNm();
        if (cdtrNm.length() > 12) {
            cdtrNm = cdtrNm.substring(0, 12);
        }
        cdtrNm = Strings.padEnd(cdtrNm, 12, ' ');
        String cdtrId = pacsAdapter.getCdtrOrgIdOthrId();
        StringBuilder builder = new StringBuilder();
        builder.append(cdtrNm);
        builder.append(cdtrId);

        return builder.toString();
    }
    
}
