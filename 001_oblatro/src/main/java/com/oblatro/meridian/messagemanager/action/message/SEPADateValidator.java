package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Checks how many working days have passed since a reference date. It returns an error message
 * key, or an empty string when there is no error or the check itself fails.
 */
public class SEPADateValidator
{

   /**
    * Logger.
    */
   public static final Logger logger = Logger.getLogger(SEPADateValidator.class);

   /**
    * Method to validation date can it be back dated or not based on certain 
    * time range conditions.
    * @param user             :  user from the UI
    * @param message          :  message context of the message.
    * @param repFacade        :  Repository Instance Facade
    */
   public String validateSEPADate(User user, Map message, RepositoryInstanceFacade repFacade)
         throws RemoteException
   {
      String errorMessage = "";
      // The map must hold messageId and externalMessageType. A null externalMessageType throws
      // NullPointerException.
      final Long messageId = (Long) message.get("messageId");
      final String externalMessageType = (String) message.get("externalMessageType");
      MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();

      // if message is Positive/Negative Answer
      if (externalMessageType.equals("PositiveAnswer") || externalMessageType.equals("NegativeAnswer"))
      {
         // Fetch the recall arrival time
         final String recallSystemArrivalTime = mmFacade.getRecallSystemArrivalTime(user, messageId);
         try
         {
            // Set the recall's arrival date as start date
            java.util.Date sdfArrivalDate =
                  new SimpleDateFormat("yyyy-MM-dd").parse(recallSystemArrivalTime);
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.setTime(sdfArrivalDate);

            // Set today's date as end date
            java.util.Date today = new java.util.Date();
            Calendar calendarDueDate = Calendar.getInstance();
            calendarDueDate.setTime(today);

            // Compute the difference between these two dates
            final long begin = calendarStartDate.getTimeInMillis();
            final long end = calendarDueDate.getTimeInMillis();
            final long diff = end - begin;
            // The result is whole calendar days, truncated. For example, 250 hours gives 10 days,
            // which does not pass the > 10 test. The calendar-day count only screens cases before
            // the facade checks working days.
            final long hours = (diff / 1000) / 3600;
            final int totalDays = (int) hours / 24;

            // If above 10 days
            if (totalDays > 10)
            {
               // double verification to identify working days excluding holidays
               if (mmFacade.hasMoreThanWorkingDaysNumber(sdfArrivalDate, today, user, 10))
               {
                  // raise error
                  errorMessage = "message.sepa.answer.ten.days.error.authorise";
               }
            }
         }
         catch (Exception ex)
         {
            // A parse or facade failure is swallowed, so the date check passes and no error key is
            // returned.
            ex.printStackTrace();
            logger.error("Unable to validate SEPA date", ex);
         }
      }
      else if (externalMessageType.equals("Return") || externalMessageType.equals("Recall"))
      {

         // The settlement date is read from the pacs.008 credit transfer stored with the
         // referenced payment. The key is "<paymentId>|<sequenceId>".
         final Long ctMessageId = (Long) message.get("sepaPaymentMessageId");
         final String nodeName = (String) message.get("queue");
         final String messageIdKey = ctMessageId + "|" + message.get("messageSequenceId");

         try
         {
            String intrBkSttlmDt = "";

            Message msg = repFacade.browseMessage(nodeName, messageIdKey);

            Message creditTransfer = msg.getMessage("pacs_008_001_02");
            RepeatBlock messageRootRB = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
            // Only the first root block is read. If there are several group headers, the last
            // IntrBkSttlmDt wins.
            messageRootRB.next();
            RepeatBlock groupHeaderRB = messageRootRB.getRepeatBlock("GrpHdr");
            while (groupHeaderRB.next())
            {
               intrBkSttlmDt = groupHeaderRB.getString("IntrBkSttlmDt");
            }

            // If the group header is missing, the empty string fails to parse. The exception is
            // swallowed and no error key is returned.
            java.util.Date SttlmDt = new SimpleDateFormat("yyyy-MM-dd").parse(intrBkSttlmDt);
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.setTime(SttlmDt);

            // Set today's date as end date
            java.util.Date today = new java.util.Date();
            Calendar calendarDueDate = Calendar.getInstance();
            calendarDueDate.setTime(today);

            // Compute the difference between these two dates
            final long begin = calendarStartDate.getTimeInMillis();
            final long end = calendarDueDate.getTimeInMillis();
            final long diff = end - begin;
            final long hours = (diff / 1000) / 3600;
            final int totalDays = (int) hours / 24;
            // To block RTN messages with 3 days after
            if (externalMessageType.equals("Return") && totalDays > 3)
            {
               // verify that the value date is above 3 working days
               if (mmFacade.hasMoreThanWorkingDaysNumber(SttlmDt, today, user, 3))
               {
                  // raise error
                  errorMessage = "message.sepa.return.three.days.error.authorise";
               }
            }
            // To block Recall messages with 10 days after
            else if (externalMessageType.equals("Recall") && totalDays > 10)
            {
               // verify that the value date is above 10 working days
               if (mmFacade.hasMoreThanWorkingDaysNumber(SttlmDt, today, user, 10))
               {
                  // raise error
                  errorMessage = "message.sepa.recall.ten.days.error.authorise";
               }
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      return errorMessage;
   }

}
