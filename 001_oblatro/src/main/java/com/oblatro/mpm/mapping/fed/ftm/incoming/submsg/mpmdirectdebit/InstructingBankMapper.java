/*
 * Names the instructing bank sub-message for the mapping inherited from AbstractUserBankMapper; it
 * adds no other behaviour.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * InstructingBank  Information Mapper
 *
 *
 */
public class InstructingBankMapper extends AbstractUserBankMapper
{

   public InstructingBankMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);

   }

   /**
    * Returns the INSTRUCTINGBANK name, the only value this subclass supplies.
    */
   @Override
   public String getUserDefinedFields()
   {
      return FtmSubMessages.INSTRUCTINGBANK.getName();
   }

   
}
