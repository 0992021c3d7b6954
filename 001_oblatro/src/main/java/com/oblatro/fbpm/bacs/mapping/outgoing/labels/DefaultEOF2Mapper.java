/*
 * Builds the EOF2 trailer label of a BACS file by repeating fields from the file's HDR2 header as
 * one joined string. Both overloads do the same work and ignore their adapter, so pacs and mandate
 * files get identical EOF2 labels. Which HDR2 fields are joined depends on whether the file is a
 * submission.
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

@Component("defaultEOF2Mapper")
public class DefaultEOF2Mapper implements OutgoingBacsFieldsMapper {

   @Autowired
   private BacsService bacsServiceImpl;

   @Override
   public Message map(Message sourceMessage, Message bacsMessage, PacsMessageAdapter pacsMessage)
         throws MappingException {
      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.EOF2);

      setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "EOF");

      setField(targetSubMessage, BACSFields.LABEL_NUMBER, "2");

      // HDR2 is read from the target file, so that header has to be filled before this mapper
      // runs.
      setField(targetSubMessage, BACSFields.HDR2, getHDR2F3to8(bacsMessage));

      return targetSubMessage;
   }

   @Override
   public Message map(Message sourceMessage, Message bacsMessage, MandateMessageAdapter mandateMessage)
         throws MappingException {
      Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.EOF2);

      setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "EOF");

      setField(targetSubMessage, BACSFields.LABEL_NUMBER, "2");

      setField(targetSubMessage, BACSFields.HDR2, getHDR2F3to8(bacsMessage));

      return targetSubMessage;
   }

   /**
    * Concatenates without separators. Every file starts with record format, block length and
    * record length. A submission then adds reserved, buffer offset and second reserved, six fields
    * in all. Any other file adds cleared reserved, volume indicator, cleared second reserved,
    * buffer offset and cleared third reserved, eight in all.
    */
   private String getHDR2F3to8(Message bacsMessage) throws MappingException {
      StringBuilder stringBuilder = new StringBuilder();

      try {
         Message message = bacsServiceImpl.getTargetSubMessage(bacsMessage, BACSSubmessage.HDR2);
         stringBuilder.append(message.getString(BACSFields.RECORDFORMAT.getName()));
         stringBuilder.append(message.getString(BACSFields.BLOCKLENGTH.getName()));
         stringBuilder.append(message.getString(BACSFields.RECORDLENGTH.getName()));

         // Buffer offset sits fifth in a submission but seventh otherwise, so the order of appends
         // in each branch fixes the label's layout.
         if (bacsServiceImpl.isSubmission(bacsMessage)) {
            stringBuilder.append(message.getString(BACSFields.RESERVED_HDR2.getName()));
            stringBuilder.append(message.getString(BACSFields.BUFFEROFFSET.getName()));
            stringBuilder.append(message.getString(BACSFields.RESERVED2_HDR2.getName()));
         } else {
            stringBuilder.append(message.getString(BACSFields.RESERVED_HDR2_CLEARED.getName()));
            stringBuilder.append(message.getString(BACSFields.VOLUME_INDICATOR.getName()));
            stringBuilder.append(message.getString(BACSFields.RESERVED2_HDR2_CLEARED.getName()));
            stringBuilder.append(message.getString(BACSFields.BUFFEROFFSET.getName()));
            stringBuilder.append(message.getString(BACSFields.RESERVED3_HDR2_CLEARED.getName()));
         }
      } catch (MessageException e) {
         // Any failed read aborts the whole label as a MappingException instead of returning a
         // partial string.
         throw new MappingException(e);
      }

      return stringBuilder.toString();
   }
}
