/*
 * Names the drawdown debit account advice information sub-message for the mapping inherited from
 * AbstractUserAdviceInformationMapper; no other behaviour is added.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Drawdown Debit Account  Advice Information Mapper
 *
 *
 */
public class DrawdownDebitAccountAdviceInformationMapper extends AbstractUserAdviceInformationMapper
{
   public DrawdownDebitAccountAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   /**
    * This name is the only value the subclass supplies to its parent.
    */
   @Override
   public String getUserDefinedFields()
   {
      return FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName();
   }

}
