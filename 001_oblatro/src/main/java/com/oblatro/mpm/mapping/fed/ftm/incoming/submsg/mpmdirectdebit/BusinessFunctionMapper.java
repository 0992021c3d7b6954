/*
 * Copies the business function code of an incoming Fed message into the local instrument of the
 * target pacs adapter, and leaves it unset when the code is blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 *
 * Mapper for Business Function
 *
 */
public class BusinessFunctionMapper extends AbstractIncomingSubMsgMapper
{

   public BusinessFunctionMapper(final PacsMessageAdapter subMessage)
   {
      super(subMessage);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.BUSINESS_FUNCTION.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final String businessFunctionCode = subMessage.getString(FedFields.BUSINESS_FUNCTION.getName());

      // A blank or null code calls no setter, so whatever local instrument the target already
      // holds stays as it was.
      if (!Text.isBlank(businessFunctionCode))
      {
         targetMessageAdapter.setLocalInstrument(businessFunctionCode);
      }
   }

}
