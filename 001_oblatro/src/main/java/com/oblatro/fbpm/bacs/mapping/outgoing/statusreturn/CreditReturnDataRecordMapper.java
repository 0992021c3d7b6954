/*
 * Builds the data record of a credit return from a pacs adapter. Destination takes the debtor
 * agent and account, origin the creditor agent and account, and the service user name comes from
 * the creditor name. A helper builds the destination account name by fixing the debtor name to 12
 * characters and appending the debtor organisation id. The transaction code and status reason are
 * copied from the adapter unchanged, and the amount is converted to pence.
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
 * The Class CreditReturnDataRecordMapper.
 * 
 * Mapper for data record of BACS file in a credit return    
 * 
 * Debtor/Creditor Agent fields are swapped 
 * 
 * Also swapped Debtor/Creditor account details
 * 
 * Transaction code will be the original transaction code of the transaction
 * 
 * Numeric reference will be the status reason code
 */
@Component("creditReturnDataRecordMapper")
public class CreditReturnDataRecordMapper implements OutgoingBacsFieldsMapper {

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
            // Swap Debtor/Creditor
            pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, 
            BACSFields.DEST_ACC_NUMBER, 
            pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());
        setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");
        // The payment type proprietary code carried by the adapter is reused as the record's
        // transaction code.
        setField(targetSubMessage, BACSFields.TRANSACTION_CODE, pacsMessageAdapter.getPmtTpInfCdOrPrtryPrtry());
        setField(targetSubMessage,
            BACSFields.ORIGIN_SORTING_CODE,
            pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, 
            BACSFields.ORIGIN_ACC_NUMBER, 
            pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
        // The proprietary status reason becomes the numeric reference.
        setField(targetSubMessage, 
            BACSFields.NUM_REFERENCE, 
            pacsMessageAdapter.getStsRsnPrtry());
        // The interbank settlement amount is converted to pence by BACSUtil before being written.
        setField(targetSubMessage,
            BACSFields.AMOUNT, 
            BACSUtil.getAmountInPence(pacsMessageAdapter.getInterBankSettlementAmtValue()));

        setField(targetSubMessage,
            BACSFields.SERVICE_USER_NAME,
            // Swap Debtor/Creditor
            pacsMessageAdapter.getCdtrNm());
        
        // The original instructor id from the adapter becomes the service user reference.
        setField(targetSubMessage,
            BACSFields.SERVICE_USER_REF,
            pacsMessageAdapter.getOriginalInstructorId());

        // Debtor name padded to 12 characters, followed by Debtor Id
        setField(targetSubMessage,
            BACSFields.DEST_ACC_NAME,
            // Swap Debtor/Creditor
            getDbtrNmAndId(pacsMessageAdapter));

        return targetSubMessage;
    }

    /**
     * Truncates the debtor name to 12 characters, or pads it to 12 with trailing spaces, then
     * appends the debtor organisation id with no padding. For example, a 20-character name keeps
     * its first 12 characters and a 5-character name gets 7 spaces; with a 6-character id the
     * result is 18 characters. The debtor name must not be null.
     */
    private String getDbtrNmAndId(PacsMessageAdapter pacsAdapter) {
        String dbtrNm = pacsAdapter.getDbtrNm();
        if (dbtrNm.length() > 12) {
            dbtrNm = dbtrNm.substring(0, 12);
        }
        dbtrNm = Strings.padEnd(dbtrNm, 12, ' ');
        String dbtrId = pacsAdapter.getDbtrOrgIdOthrId();
        StringBuilder builder = new StringBuilder();
        builder.append(dbtrNm);
        builder.append(dbtrId);

        return builder.toString();
    }

}
