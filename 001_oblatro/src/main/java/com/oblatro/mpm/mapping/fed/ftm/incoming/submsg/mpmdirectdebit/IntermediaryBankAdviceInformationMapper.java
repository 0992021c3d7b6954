/*
 * Names the intermediary bank advice information sub-message for the mapping inherited from
 * AbstractUserAdviceInformationMapper; no other behaviour is added.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Intermediary  Bank Advice Information Mapper
 *
 *
 */
public class IntermediaryBankAdviceInformationMapper extends AbstractUserAdviceInformationMapper
{
   public IntermediaryBankAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   /**
    * This name is the only value this subclass supplies to its parent.
    */
   @Override
   public String getUserDefinedFields()
   {
      return FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName();
   }

}
