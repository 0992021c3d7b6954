/*
 * Validates a field made of an eight-digit date, a location code and a four-digit time, separated
 * by slashes. The whole value is matched against argument1, or against the default pattern when
 * that is blank. The part before the first slash is then checked as a date (T50), and the part
 * after the last slash as an HHmm time (T38).
 */
package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.Dates;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.SettlementRateSource;
import com.oblatro.meridian.validation.swift.TimeValidator;

import org.apache.log4j.Logger;

public class DateLocationTime extends SWIFTFieldFormatter
      implements FieldValidator {
   private final String fieldDelimiter = "/";
   /**
    * Default pattern: 8 digits, a slash, 4 uppercase letters or digits, a slash, then 4 digits.
    */
   private final String dateLocationTimeRegex = "^([0-9]{8}\\/[A-Z0-9]{4}\\/[0-9]{4})$";
   /**
    * for logging purposes
    */
   public static Logger logger = Logger.getLogger(SettlementRateSource.class);


   public String validate( Field field, String argument1, String argument2 ) throws MeridianException {
      if (Text.isBlank(argument1)) {
         argument1 = dateLocationTimeRegex;
      }
      String fieldValue = field.getString();
      if (validateRegExp(fieldValue, argument1) == SWIFTErrorResource.SUCCESS) {
//          Now check T50/T38
         String validDate = validateDate(getDateSubField(fieldValue));
         if (validDate != SWIFTErrorResource.SUCCESS) {
            return validDate;
         }
         String validTime = validateTime(getTimeSubField(fieldValue));
         if (validTime != SWIFTErrorResource.SUCCESS) {
            return validTime;
         }
      } else {
         return "FIELD_FORMAT_ERROR";
      }
      return SWIFTErrorResource.SUCCESS;
   }

   private String getTimeSubField( String value ) {
      // For the default format this is the four-digit time; a value with no slash, or with its
      // only slash at index 0, yields null.
      int delimiterIndex = value.lastIndexOf(this.fieldDelimiter);
      if (delimiterIndex > 0) {
         return value.substring(delimiterIndex + 1);
      } else {
         return null;
      }
   }

   private String getDateSubField( String value ) {
      // For the default format this is the eight-digit date.
      int delimiterIndex = value.indexOf(this.fieldDelimiter);
      if (delimiterIndex > 0) {
         return value.substring(0, delimiterIndex);
      } else {
         return null;
      }
   }

   private String validateTime( String time ) {
      TimeValidator timeValidator = new TimeValidator();
      // Any failure from TimeValidator, for instance hour 24 or minute 60, is reported as T38.
      if (timeValidator.validateTime(time, TimeValidator.TIME2_FORMAT) != SWIFTErrorResource.SUCCESS) {
         return "T38";
      }
      return SWIFTErrorResource.SUCCESS;
   }

   private String validateDate( String date ) {
      Dates dateValidator = new Dates();
      if (dateValidator.validateDateT50(date, '6') != SWIFTErrorResource.SUCCESS) {
         return "T50";
      }
      return SWIFTErrorResource.SUCCESS;
   }
}
