/*
 * Fills the data-record sub-message of an outgoing debit from a pacs message. The debtor's agent
 * and account become the destination, the creditor's become the origin, and the settlement amount
 * is converted to pence. When the target file is cleared, the error code, spare and output
 * reference are carried over from a stored copy of the original file, and the cleared-only
 * reference, service user number and status are added.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.debit;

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

@Component("debitDataRecordMapper")
public class DebitDataRecordMapper implements OutgoingBacsFieldsMapper {

   @Autowired
   private BacsService bacsServiceImpl;

   @Override
   public Message map(Message message, Message bacsMessage, PacsMessageAdapter pacsMessage)
         throws MappingException, RepositoryCacheException, MessageException {

      // This sub-message receives every field below and is also the return value.
      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.DATARECORD);

      setField(targetSubMessage, BACSFields.DEST_SORTING_CODE, pacsMessage.getDbtrAgtFinInstnClrSysMmbIdMmId());

      setField(targetSubMessage, BACSFields.DEST_ACC_NUMBER, pacsMessage.getDbtrAcctIdPrtryAcctId());

      setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");

      // Unlike the contra record, whose code is a constant, the transaction code here comes from
      // the pacs purpose code.
      setField(targetSubMessage, BACSFields.TRANSACTION_CODE, pacsMessage.getPurposeCode());

      setField(targetSubMessage, BACSFields.ORIGIN_SORTING_CODE, pacsMessage.getCrdtrAgtFinInstnClrSysMmbIdMmId());

      setField(targetSubMessage, BACSFields.ORIGIN_ACC_NUMBER, pacsMessage.getCdtrAcctIdPrtryAcctId());

      setField(targetSubMessage, BACSFields.NUM_REFERENCE, pacsMessage.getRegulatoryReportingDetailsCodes());

      setField(targetSubMessage, BACSFields.AMOUNT, BACSUtil.getAmountInPence(pacsMessage.getInterBankSettlementAmtValue()));

      setField(targetSubMessage, BACSFields.SERVICE_USER_NAME, pacsMessage.getCdtrNm());

      setField(targetSubMessage, BACSFields.SERVICE_USER_REF, pacsMessage.getPaymentInstructorId());

      setField(targetSubMessage, BACSFields.DEST_ACC_NAME, pacsMessage.getDbtrNm());

      /* Mapping Cleared Labels */
      if (BACSUtil.isCleared(bacsMessage)) {
         // Only the first transaction id selects the stored copy, so the pacs message must carry
         // at least one id or the array index throws.
         Message originalMessage = bacsServiceImpl.getBacsMessageCopy(bacsMessage, pacsMessage.getTransactionId()[0]);

         // The original's data record is read from its repeat block, whereas the target
         // sub-message above comes from getTargetSubMessage.
         Message originalSubMessage = bacsServiceImpl.getSubMessageFromRepeatBlock(originalMessage,
               BACSSubmessage.DATARECORD);

         // These three values are copied unchanged from the original record rather than derived
         // from the pacs message.
         setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.ERROR_CODE);

         setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.SPARE);

         setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.BACS_OUTPUT_REF_NUMBER);

         // In a cleared file the numeric reference is written twice, once in its regular field
         // above and again in its cleared field.
         setField(targetSubMessage, BACSFields.NUM_REFERENCE_CLEARED, pacsMessage.getRegulatoryReportingDetailsCodes());
         setField(targetSubMessage, BACSFields.SERVICE_USER_NUMBER, pacsMessage.getCdtrOrgIdOthrId());
         setField(targetSubMessage, BACSFields.ORIGINATOR_STATUS, pacsMessage.getServiceLevelProprietary());
      }
      return targetSubMessage;
   }
}
