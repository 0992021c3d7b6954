/*
 * Writes fixed pacs values that the Fed sub-messages do not carry: one transaction, settlement
 * method CLRG and charge bearer SLEV.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.ChargeBearer;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class DefaultValuesMapper extends AbstractIncomingSubMsgMapper
{

   private static final String DEFAULT_SETTLEMENT_METHOD = "CLRG";
   private static final long DEFAULT_NUMBER_OF_TRASACTIONS = 1;

   public DefaultValuesMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      // Keyed to the IMAD sub-message name, the same one IMADMapper uses, though doMapping never
      // reads the sub-message content.
      return FtmSubMessages.IMAD.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      // All three values are constants and are written on every call regardless of input.
      targetMessageAdapter.setNoOfTransactions(DEFAULT_NUMBER_OF_TRASACTIONS);
      targetMessageAdapter.setSettlementMethod(DEFAULT_SETTLEMENT_METHOD);
      targetMessageAdapter.setChargeBearer(ChargeBearer.SLEV.getName());
   }

}
