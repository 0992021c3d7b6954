package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/*
This is a base class for implementations of IReleaseDateHelper. The methods
which are likely to be used frequently in any implementation of
IReleaseDateHelper shall be in this class.
*/
public abstract class AbstractReleaseDateHelper implements IReleaseDateHelper {
   //This is the NO_RELEASE_DATE_FOUND object which can be returned
   //by implementations of IReleaseDateHelper
   protected static final ReleaseDateResult NO_RELEASE_DATE_FOUND;

   private static final Logger logger = Logger.getLogger(AbstractReleaseDateHelper.class);

   //Initialise the NO_RELEASE_DATE_FOUND object
   static {
      // One shared instance returned by all helpers; callers must not change its status, or every
      // later lookup would see the change.
      NO_RELEASE_DATE_FOUND = new ReleaseDateResult();
      NO_RELEASE_DATE_FOUND.setStatus(ReleaseDateResult.ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
   }

   /**
    * Helper method to check whether a Switchable Feature is ON
    * 
    * @param switchCode
    *           The Switchable Feature code
    * @param msg
    *           The Meridian Message
    * @param defaultValue
    *           The value to be returned in case there is any exception
    *           in trying to look up the switchable feature
    * @return boolean Whether the Switchable Feature is ON
    */
   protected boolean isSwitchOn(String switchCode, Message msg, boolean defaultValue) {
      // Any failure, including an unknown code rejected by Feature.valueOf, falls back to
      // defaultValue instead of propagating.
      try {
         //Do switchable feature lookup
         boolean switchOn = Feature.valueOf(switchCode).isOn(msg);
         return switchOn;
      }
      catch (Exception e) {
         logger.error("Exception occured while trying lookup the switchable feature "
                  + switchCode + " to try and reset the ReleaseDate", e);
         return defaultValue;
      }
   }

   /*
    * Helper method to convert a String date in yyyyMMdd format to a Date object
    * @param strDate : The strDate needs to be in yyyyMMdd format, as produced by
    * toValueDate(Calendar, String). Returns null if it cannot be parsed.
    */
   protected Date toDate(String strDate) {
      // A new SimpleDateFormat per call, since the class is not thread safe. It parses in the JVM
      // default time zone, not the zone used by toValueDate.
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
      Date objDate = null;
      try {
         //Create a Date object
         objDate = dateFormat.parse(strDate);
      }
      catch (Exception e) {
         String msg =
                  "Exception occured while trying to convert a Date in String format "
                           + strDate + " to Date object using the format yyyyMMdd";
         logger.error(msg, e);
      }

      // Null when parsing fails, so callers must check. Trailing text is ignored by parse, so
      // "20240115xyz" still gives 15 January.
      return objDate;
   }

   /*
    * Helper method to format the date of the Calendar object as a String in
    * yyyyMMdd format in the given time zone @param valueDateCalendar : The
    * Calendar object with the value date as a part of it
    */
   protected String toValueDate(Calendar valueDateCalendar, String timeZone) {
      DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
      // The zone decides the calendar day. The same instant can be a day apart in two zones, for
      // example 23:30 UTC becomes the next day in UTC+1.
      valueDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

      String valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());
      logger.debug("Value date after formatting " + valueDateStr);

      return valueDateStr;
   }
}
