/*
 * Sets the contra fields that do not vary by payment type on the data-record sub-message of a BACS
 * file. These are a fixed account type, blank free-format, narrative and abbreviated name fields,
 * the CONTRA marker, and the settlement amount in pence. Sorting codes, account numbers and
 * transaction code are left to the calling mapper.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultContraMapper")
public class DefaultContraMapper implements OutgoingBacsFieldsMapper {

   @Autowired
   BacsService bacsServiceImpl;

   @Override
   public Message map(Message message, Message bacsMessage, PacsMessageAdapter pacsMessage) throws MappingException {

      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.DATARECORD);

      setField(targetSubMessage, BACSFields.DEST_ACC_TYPE, "0");

      setField(targetSubMessage, BACSFields.FREE_FORMAT, "");

      // The amount is the only value here that depends on the pacs message, so two contras with
      // equal amounts get identical fields from this mapper.
      setField(targetSubMessage, BACSFields.AMOUNT, BACSUtil.getAmountInPence(pacsMessage.getInterBankSettlementAmtValue()));

      setField(targetSubMessage, BACSFields.NARRATIVE, "");

      setField(targetSubMessage, BACSFields.CONTRA_IDENTIFICATION, "CONTRA");

      setField(targetSubMessage, BACSFields.ABBR_ORIGIN_ACC_NAME, "");
      return targetSubMessage;
   }
}
