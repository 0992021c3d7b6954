/*
 * Builds the VOL label of an outgoing debit from the shared VOL mapper's result, adding the owner
 * identification taken from the creditor's organisation id. Cleared files also get a fixed cleared
 * owner value.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.debit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultVOLMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("debitVOLMapper")
public class DebitVOLMapper implements OutgoingBacsFieldsMapper {

   @Autowired
   private DefaultVOLMapper defaultVOLMapper;

   /*
    * Criteria for both regular debit and cleared debit VOL mappings are:
    * Owner identification = Bacs service user number
    */
   @Override
   public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
         throws MappingException {
      // The shared mapper runs first and returns the sub-message that receives the extra fields.
      Message targetSubMessage = this.defaultVOLMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
      setField(targetSubMessage, BACSFields.OWNER_IDENTIFICATION, pacsMessageAdapter.getCdtrOrgIdOthrId());

      // Cleared status is read from the target file, so regular files keep only the owner
      // identification set above.
      if (BACSUtil.isCleared(targetMessage)) {
         setField(targetSubMessage, BACSFields.OWNER_IDENTIFICATION_CLEARED, "999999");
      }

      return targetSubMessage;
   }

}
