/*
 * Maps the IMAD sub-message onto the target: the IMAD from FedMessageUtil becomes both message ID
 * and transaction ID, and the input cycle date becomes the interbank settlement date.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IMAD Mapper
 *
 *
 */
public class IMADMapper extends AbstractIncomingSubMsgMapper
{
   public IMADMapper(final PacsMessageAdapter targetMessageAdapter)
   {
      super(targetMessageAdapter);
   }

   @Override
   protected String getSubMessageName()
   {
      return FtmSubMessages.IMAD.getName();
   }

   @Override
   protected void doMapping() throws MessageException
   {
      final double inputCycleDateDbl = subMessage.getDouble(FedFields.INPUT_CYCLE_DATE.getName());
      // The numeric date is truncated to an int and zero-padded to eight digits so the yyyyMMdd
      // pattern below can parse it.
      final String inputCycleDate = String.format("%08d", new Double(inputCycleDateDbl).intValue());

      // Both IDs are set before the date parse, so they are written even when parsing fails.
      targetMessageAdapter.setMessageId(FedMessageUtil.getImad(subMessage));
      targetMessageAdapter.setTransactionId(FedMessageUtil.getImad(subMessage));

      try
      {

         final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

         // Starts at the current time in the default time zone; setTime then replaces it with
         // midnight of the parsed day.
         final Calendar calendar = Calendar.getInstance();

         calendar.setTime(dateFormat.parse(inputCycleDate));

         targetMessageAdapter.setInterBankSettlementDate(calendar);

      }
      catch (final ParseException e)
      {
         // A date that fails to parse leaves the settlement date unset and only prints the stack
         // trace; the mapping carries on.
         e.printStackTrace();
      }

   }

}
