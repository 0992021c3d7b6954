/*
 * Builds the contra record of an outgoing debit file. The shared contra mapper first fills the
 * common fields of the data-record sub-message. This mapper then adds the debit-specific
 * transaction code, sorting codes and account numbers to that same sub-message, taking the same
 * path for regular and cleared files.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.debit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultContraMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("debitContraMapper")
public class DebitContraMapper implements OutgoingBacsFieldsMapper {

   @Autowired
   private DefaultContraMapper defaultContraMapper;

   /*
    * Regular and cleared debit contra records are mapped alike: transaction
    * code 99, and both destination and origin take the creditor agent sorting
    * code and the creditor account number.
    */
   @Override
   public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException {
      // Must run first, because the shared mapper looks up the target sub-message and every field
      // below is written onto the instance it returns.
      Message targetSubMessage = defaultContraMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
      // The shared mapper sets none of these five fields, so nothing it wrote is overwritten here.
      setField(targetSubMessage, BACSFields.TRANSACTION_CODE, "99");
      setField(targetSubMessage, BACSFields.DEST_SORTING_CODE, pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
      setField(targetSubMessage, BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
      setField(targetSubMessage, BACSFields.ORIGIN_SORTING_CODE, pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
      setField(targetSubMessage, BACSFields.ORIGIN_ACC_NUMBER, pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
      return targetSubMessage;
   }
}
