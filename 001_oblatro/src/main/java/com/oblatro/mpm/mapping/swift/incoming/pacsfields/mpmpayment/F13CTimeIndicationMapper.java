/*
 * Converts each SWIFT time indication in the "Time" repeat block into a settlement time on the
 * pacs message. A CLSTIME code is passed whole to a formatter. Any other code is rebuilt into an
 * ISO time with offset, combined with the value date from field 32A and turned into a Calendar.
 * That Calendar is stored as the debit time for SNDTIME and as the credit time for RNCTIME. Parse
 * failures are logged per entry and the loop continues.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F13CTimeIndicationMapper extends AbstractIncomingSwiftFieldsMapper
{

   private final Logger logger = LoggerFactory.getLogger(F13CTimeIndicationMapper.class);

   /**
    * {@inheritDoc}
    */
   @Override
   protected Message doMapping() throws MessageException
   {
      final RepeatBlock rb = sourceMessage.getRepeatBlock("Time");
      for (final Iterator rbIter = rb.iterator(); rbIter.hasNext();)
      {
         final Message rbMsg = (Message) rbIter.next();
         final String timeInd = rbMsg.getString(SWIFTFields.F13.getName());
         // The seven characters after the leading slash, for example "SNDTIME" from
         // "/SNDTIME/1130+0100".
         final String timeIndCode = timeInd.substring(1, 8);

         String valDateStr = "";
         if (sourceMessage.getMessageName().equals("SWIFT_MT103"))
         {
            // The first six characters of 32A are the value date in yyMMdd form; other message
            // names leave it empty, so parsing fails and only a CLSTIME entry can be mapped.
            valDateStr = sourceMessage.getString(SWIFTFields.F32A.getName()).substring(0, 6);
         }
         else if (sourceMessage.getMessageName().equals("SWIFT_MT202"))
         {
            valDateStr = sourceMessage.getString(SWIFTFields.F32A_202.getName()).substring(0, 6);
         }
         SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

         try
         {
            if (!Text.isBlank(timeInd) && timeIndCode.equals(SWIFTFieldCodes.CLSTIME.getName()))
            {
               pacsMessageAdapter.setSettlementTimeRequestCLSTime(SWIFTTranslationRulesUtil.formatClsTimeToMX(timeInd));
            }
            else
            {
               // "/SNDTIME/1130+0100" yields "11:30+01:00", which the X pattern below reads as an
               // offset.
               final String time = timeInd.substring(9, 11) + ":" + timeInd.substring(11, 13) + timeInd.substring(13, 16) + ":"
                  + timeInd.substring(16, 18);
               DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmX");
               Date valDate = sdf.parse(valDateStr);
               // Reformats the value date to yyyy-MM-dd so it joins the time in the pattern of df.
               sdf = new SimpleDateFormat("yyyy-MM-dd");
               valDateStr = sdf.format(valDate);
               Date valDateDate = df.parse(valDateStr + "T" + time);
               Calendar calendar = new GregorianCalendar();
               // Only the hour part of the offset enters the zone name, so "+0100" gives "GMT+1".
               final String gmt = "GMT" + timeInd.charAt(13) + Integer.parseInt(timeInd.substring(14, 16));
               calendar.setTimeZone(TimeZone.getTimeZone(gmt));
               // The zone is set before the instant, so calendar fields read in that offset while
               // the instant stays the parsed one.
               calendar.setTime(valDateDate);

               if (!Text.isBlank(timeInd) && timeIndCode.equals(SWIFTFieldCodes.SNDTIME.getName()))
               {
                  pacsMessageAdapter.setSettlementTimeIndicationDbtDtTm(calendar);
               }
               else if (!Text.isBlank(timeInd) && timeIndCode.equals(SWIFTFieldCodes.RNCTIME.getName()))
               {
                  pacsMessageAdapter.setSettlementTimeIndicationCdtDtTm(calendar);
               }
            }

         }
         catch (ParseException pe)
         {
            logger.error("TimeIndicator is not parsable", pe);
         }

      }
      return this.targetMessage;
   }
}
