/*
 * Splits field 32A into value date, currency and amount, and writes each to the pacs message as
 * the interbank settlement date, currency and amount. The field constant is chosen by message name
 * for MT103 and MT202. Fixed positions are then used: six date characters, three currency
 * characters, and the rest as an amount with a comma as the decimal separator.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper class for ValueDate, Ccy and Interbank settled amt
 */
public class F32AValueDateCcyInterbankSettledAmtMapper extends AbstractIncomingSwiftFieldsMapper
{
   private final Logger logger = LoggerFactory.getLogger(F32AValueDateCcyInterbankSettledAmtMapper.class);

   /**
    * {@inheritDoc}
    */
   @Override
   protected Message doMapping() throws MessageException
   {
      String valDtCcyAmt = "";
      if (sourceMessage.getMessageName().equals("SWIFT_MT103"))
      {
         valDtCcyAmt = sourceMessage.getString(SWIFTFields.F32A.getName());
      }
      else if (sourceMessage.getMessageName().equals("SWIFT_MT202"))
      {
         valDtCcyAmt = sourceMessage.getString(SWIFTFields.F32A_202.getName());
      }

      // For example, six date digits followed by "EUR" and "1234,50" split at positions 6 and 9.
      final String valDateStr = valDtCcyAmt.substring(0, 6);
      final String ccyStr = valDtCcyAmt.substring(6, 9);
      final BigDecimal amount = formatAmount(valDtCcyAmt);

      setValueDate(valDateStr);
      setCurrency(ccyStr);
      setInterbankSettledAmount(amount);
      return this.targetMessage;
   }

   private BigDecimal formatAmount(final String valDtCcyAmt)
   {
      String amount = valDtCcyAmt.substring(9, valDtCcyAmt.length());

      int commaIndex = amount.indexOf(",");

      int lastIndex = amount.length() - 1;

      // Double.parseDouble needs a dot as the decimal separator; commaIndex is taken before this
      // replacement.
      amount = amount.replace(",", ".");

      BigDecimal bdAmount = BigDecimal.valueOf(Double.parseDouble(amount));

      int decimalPlaces = lastIndex - commaIndex;

      // The scale restores the trailing zeros the double drops: "1234,50" has commaIndex 4 and
      // lastIndex 6, so 1234.5 becomes 1234.50, while "100," gives scale 0.
      bdAmount = bdAmount.setScale(decimalPlaces, BigDecimal.ROUND_UNNECESSARY);
      return bdAmount;
   }

   private void setValueDate(final String valueDate)
   {
      try
      {
         debug("F32A Value Date", valueDate);

         final DateFormat df = new SimpleDateFormat("yyMMdd");

         // Parsed at midnight in the default time zone, which the Calendar from getInstance also
         // uses.
         final Date valDateDate = df.parse(valueDate);
         final Calendar calendar = Calendar.getInstance();
         calendar.setTime(valDateDate);

         pacsMessageAdapter.setInterBankSettlementDate(calendar);
      }
      catch (final ParseException e)
      {
         // A bad date stops the mapping with the offending text in the message, unlike field 13C,
         // which only logs.
         throw new IllegalArgumentException("Couldn't parse value date: " + valueDate, e);
      }
   }

   private void setCurrency(final String currency)
   {
      debug("F32A Currency", currency);

      pacsMessageAdapter.setInterbankSettlementAmountCcy(currency);
   }

   /**
    * Maps the amount taken from field 32A as the interbank settlement amount.
    *
    * @param amount the amount from field 32A
    */
   private void setInterbankSettledAmount(final BigDecimal amount)
   {
      debug("F32A InterbankSettledAmount", amount.toString());

      pacsMessageAdapter.setInterbankSettlementAmount(amount);
   }

}
