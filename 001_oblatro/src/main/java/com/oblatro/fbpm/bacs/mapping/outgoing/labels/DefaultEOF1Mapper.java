/*
 * Builds the EOF1 trailer label of a BACS file from its HDR1 header, which must already be filled
 * in the target because every value is read from it. The label repeats nine HDR1 fields as one
 * joined string. Submission files also carry HDR1's system code and reserved field joined
 * together. For a pacs message on any other file, the block count is copied from a stored copy of
 * the original file, and system code and reserved value go into separate cleared fields. The
 * mandate overload follows only the submission path.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultEOF1Mapper")
public class DefaultEOF1Mapper implements OutgoingBacsFieldsMapper {

   @Autowired
   private BacsService bacsServiceImpl;

   @Override
   public Message map(Message message, Message bacsMessage, PacsMessageAdapter pacsMessage) throws MappingException {
      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.EOF1);

      setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "EOF");

      setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");

      setField(targetSubMessage, BACSFields.HDR1, getHDR1F3to11(bacsMessage));

      // Block count starts empty, and only the non-submission pacs path below overwrites it with
      // the original's value.
      setField(targetSubMessage, BACSFields.BLOCK_COUNT_EOF1_Sub, "");

      if (bacsServiceImpl.isSubmission(bacsMessage)) {
         setField(targetSubMessage, BACSFields.SYSTEM_CODE_EOF1_Sub, getHDR1F13to14(bacsMessage));
      } else {
         // The first transaction id selects the stored copy, so at least one id must be present or
         // the array index throws.
         Message originalMessage = bacsServiceImpl.getBacsMessageCopy(bacsMessage, pacsMessage.getTransactionId()[0]);

         Message originalSubMessage = bacsServiceImpl.getTargetSubMessage(originalMessage, BACSSubmessage.EOF1);

         setFieldFromOriginal(originalSubMessage, targetSubMessage, BACSFields.BLOCK_COUNT_EOF1_Sub);

         Message hdr1SubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.HDR1);

         // Here system code and reserved value go into two separate fields instead of the single
         // joined value used for submissions.
         setField(targetSubMessage, BACSFields.SYSTEM_CODE_EOF1_CLEARED, getField(hdr1SubMessage, BACSFields.SYSTEM_CODE));

         setField(targetSubMessage, BACSFields.RESERVED_EOF1_CLEARED, getField(hdr1SubMessage, BACSFields.RESERVED_HDR1));
      }
      return targetSubMessage;
   }

   @Override
   public Message map(Message message, Message bacsMessage, MandateMessageAdapter mandateMessage)
         throws MappingException {
      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.EOF1);

      setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "EOF");

      setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");

      setField(targetSubMessage, BACSFields.HDR1, getHDR1F3to11(bacsMessage));

      // This overload has no else branch, so for a non-submission file the block count stays empty
      // and no system code is set.
      setField(targetSubMessage, BACSFields.BLOCK_COUNT_EOF1_Sub, "");

      if (bacsServiceImpl.isSubmission(bacsMessage)) {
         setField(targetSubMessage, BACSFields.SYSTEM_CODE_EOF1_Sub, getHDR1F13to14(bacsMessage));
      }
      return targetSubMessage;
   }

   /**
    * Joins nine HDR1 fields in order, from volume serial number through accessibility, with no
    * separators, so the result's layout rests on each field's stored width.
    */
   private String getHDR1F3to11(Message bacsMessage) throws MappingException {
      Message subMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.HDR1);
      StringBuilder sb = new StringBuilder();
      sb.append(getField(subMessage, BACSFields.VOLUME_SERIAL_NUMBER));
      sb.append(getField(subMessage, BACSFields.SET_IDENTIFICATION));
      sb.append(getField(subMessage, BACSFields.FILE_SECTION_NUMBER));
      sb.append(getField(subMessage, BACSFields.FILE_SEQUENCE_NUMBER));
      sb.append(getField(subMessage, BACSFields.GENERATION_NUMBER));
      sb.append(getField(subMessage, BACSFields.GENERATION_VERSION_NUMBER));
      sb.append(getField(subMessage, BACSFields.CREATION_DATE));
      sb.append(getField(subMessage, BACSFields.EXPIRATION_DATE));
      sb.append(getField(subMessage, BACSFields.ACCESSIBILITY));
      return sb.toString();
   }

   /**
    * Joins system code and reserved field in that order with no separator; the result is used only
    * for submission files.
    */
   private String getHDR1F13to14(Message bacsMessage) throws MappingException {
      Message submessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.HDR1);
      StringBuilder sb = new StringBuilder();
      sb.append(getField(submessage, BACSFields.SYSTEM_CODE));
      sb.append(getField(submessage, BACSFields.RESERVED_HDR1));
      return sb.toString();
   }

   /**
    * Wraps MessageException in MappingException so the helpers can be called from map, whose
    * signature throws only MappingException.
    */
   private String getField(Message subMessage, BACSFields field) throws MappingException {
      try {
         return subMessage.getString(field.getName());
      } catch (MessageException e) {
         throw new MappingException(e);
      }
   }

}
