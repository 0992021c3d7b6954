/*
 * Builds the message disposition as one fixed-order string of format version, test/production
 * code, duplication code and status indicator, and stores it as a user-defined field keyed by the
 * MESSAGEDISPOSITION sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Message Disposition Mapper
 *
 */
public class MessageDispositionMapper extends AbstractIncomingSubMsgMapper
{

   public MessageDispositionMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.MESSAGEDISPOSITION.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
      // The numeric version is truncated to an int and padded to two digits, so 3.0 becomes 03.
      final String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());
      final String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
      final String orgnlIncomingDIMessage = " ";
      String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());
      
      // A blank or null duplication code becomes a single space, which keeps its position in the
      // joined string.
      if (Text.isBlank(messageDuplicationCode))
      {
         messageDuplicationCode = orgnlIncomingDIMessage;
      }
      
      final String messageStatusIndicator = subMessage.getString(FedFields.MESSAGE_STATUS_INDICATOR.getName());

      // Parts are joined with no separators, so version 30, code T, a blank duplication code and
      // status N give "30T N".
      targetMessageAdapter.setUserDefinedFields(FtmSubMessages.MESSAGEDISPOSITION.getName(),
         formatVersion + testProductionCode + messageDuplicationCode + messageStatusIndicator);

   }

}
