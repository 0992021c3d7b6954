/*
 * Converts the funds transfer amount of an incoming Fed message from cents to a decimal amount and
 * writes it, with currency USD, as both the interbank settlement amount and the total interbank
 * settlement amount.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

/**
 *
 * Mapper for Funds Transfer Amount
 *
 */
public class FundsTransferAmountMapper extends AbstractIncomingSubMsgMapper
{
   private static final String US_CURRENCY = "USD";

   public FundsTransferAmountMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final String amountStr = subMessage.getString(FedFields.FUNDS_TRANSFER_AMOUNT.getName());
      // A null string makes parseDouble throw NullPointerException and non-numeric text throws
      // NumberFormatException; neither is caught here.
      final double amountDbl = Double.parseDouble(amountStr);
      final BigDecimal amount = BigDecimal.valueOf(amountDbl);

      // The amount is given in cents
      targetMessageAdapter.setInterbankSettlementAmount(amount.divide(new BigDecimal(100)));
      targetMessageAdapter.setInterbankSettlementAmountCcy(US_CURRENCY);

      // Same value as above: 12345 parses to 12345.0, and dividing by 100 gives 123.45 for both
      // amounts.
      targetMessageAdapter.setTotalInterBankSettlementAmount(amount.divide(new BigDecimal(100)));
      targetMessageAdapter.setTotalInterBankSettlementCurrency(US_CURRENCY);
   }

}
