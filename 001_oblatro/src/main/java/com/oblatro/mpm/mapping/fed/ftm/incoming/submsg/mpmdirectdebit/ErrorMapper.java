/*
 * Joins the category, code and description of the error sub-message into one string and stores it
 * as a user-defined field keyed by the ERROR sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
* Error Mapper
*
*/
public class ErrorMapper extends AbstractIncomingSubMsgMapper
{
   public ErrorMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.ERROR.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final String category = subMessage.getString(FedFields.CATEGORY.getName());
      final String code = subMessage.getString(FedFields.CODE.getName());
      final String description = subMessage.getString(FedFields.DESCRIPTION.getName());

      final StringBuilder error = new StringBuilder();

      // The parts are appended with no separator only when at least one is non-blank, so category
      // E, code 12 and description TEXT give E12TEXT.
      if (!Text.isBlank(category)  ||
      !Text.isBlank(code) ||
      !Text.isBlank(description))
      {
         error.append(category);
               error.append(code);
                     error.append(description);
      }

      // A builder left empty because all three parts were blank writes no field at all.
      if (!Text.isBlank(error.toString()))
      {
         targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ERROR.getName(), error.toString());
      }
   }
}
