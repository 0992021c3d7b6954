/*
 * Converts date and time strings between compact numeric layouts (yyyyMMdd, yyMMdd, MMdd, HHmmss,
 * HHmm) and ISO yyyy-MM-dd and HH:mm:ss, using static SimpleDateFormat instances shared by every
 * call. In each converter a length argument picks the layout, any other length returns the input
 * unchanged, and a java.text.ParseException is rethrown as the project's ParseException. The
 * one-argument overloads take the length from the input string. The class also sets generic header
 * fields on a Message and reshapes an eight-digit date into ISO text without going through a Date.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.exception.ParseException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ParserFormatterUtils
{

  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  public static final SimpleDateFormat isoTimeFormat = new SimpleDateFormat("HH:mm:ss");

  public static final SimpleDateFormat usDateFormat8 = new SimpleDateFormat("yyyyMMdd");
  public static final SimpleDateFormat usDateFormat6 = new SimpleDateFormat("yyMMdd");
  /**
   * Patterns lacking a year fall back on SimpleDateFormat defaults: an unparsed year comes out as
   * 1970, and a yy year is placed within 80 years before and 20 after the moment of parsing.
   */
  public static final SimpleDateFormat usDateFormat4 = new SimpleDateFormat("MMdd");

  public static final SimpleDateFormat usTimeFormat6 = new SimpleDateFormat("HHmmss");
  public static final SimpleDateFormat usTimeFormat4 = new SimpleDateFormat("HHmm");

  private static Logger logger = Logger.getLogger( ParserFormatterUtils.class.getName());

  //~ Methods ----------------------------------------------------------------------------------------------------------

    public static String usToIsoDate(String data, int length) throws ParseException {
        try
        {
               // The length argument, not the string itself, picks the layout: ("20091019", 8) and
               // ("091019", 6) both give 2009-10-19. Any length other than 8, 6 or 4 skips parsing
               // and returns data as is, even if it is not a date.
               switch (length)
               {
                  case 8:
                     // Parsing is lenient by default, so out-of-range parts roll over instead of
                     // failing; for example, 20091332 becomes 2010-02-01.
                     return isoDateFormat.format(usDateFormat8.parse(data));
                  case 6:
                     return isoDateFormat.format(usDateFormat6.parse(data));
                  case 4:
                     // With MMdd no year is parsed, so 1019 comes out as 1970-10-19.
                     return isoDateFormat.format(usDateFormat4.parse(data));
                  default:
                     return data;
               }
        }
        catch (java.text.ParseException exception)
        {
           throw new ParseException(exception);
        }
     }



     public static String usToIsoDate(String data)
           throws ParseException
     {
        // A null data throws NullPointerException here, because length() is called before any
        // parsing.
        return usToIsoDate(data, data.length());
     }

    public static String usToIsoTime(String data, int length) throws ParseException {
        try
        {
               // ("1430", 4) gives 14:30:00, with the missing seconds defaulting to zero;
               // ("143005", 6) gives 14:30:05.
               switch (length)
               {
                  case 4:
                     return isoTimeFormat.format(usTimeFormat4.parse(data));
                  case 6:
                     return isoTimeFormat.format(usTimeFormat6.parse(data));
                  default:
                     return data;
               }
        }
        catch (java.text.ParseException exception)
        {
           throw new ParseException(exception);
        }
     }



     public static String usToIsoTime(String data)
           throws ParseException
     {
        return usToIsoTime(data, data.length());
     }

     public static String isoToUsDate(String data, int length)
           throws ParseException
     {
        Date date;
        try
        {
            // The ISO parse runs before the length switch, so input that is not yyyy-MM-dd throws
            // even when the length would have returned it unchanged.
            date = isoDateFormat.parse(data);
        }
        catch (java.text.ParseException exception)
        {
           throw new ParseException(exception);
        }
        // For 2009-10-19, length 8 gives 20091019, 6 gives 091019 and 4 gives 1019, dropping the
        // year.
        switch (length)
        {
           case 8:
              return usDateFormat8.format(date);
           case 6:
              return usDateFormat6.format(date);
           case 4:
              return usDateFormat4.format(date);
           default:
              return data;
        }
     }



     public static String isoToUsDate(String data)
           throws ParseException
     {
        return isoToUsDate(data, data.length());
     }

    public static String isoToUsTime(String data, int length) throws ParseException {
        Date time;
        try
        {
            time = isoTimeFormat.parse(data);
        }
        catch (java.text.ParseException exception)
        {
           throw new ParseException(exception);
        }
        // For 14:30:05, length 4 gives 1430, dropping the seconds, and 6 gives 143005.
        switch (length)
        {
           case 4:
              return usTimeFormat4.format(time);
           case 6:
              return usTimeFormat6.format(time);
           default:
              return data;
        }
     }



     public static String isoToUsTime(String data)
           throws ParseException
     {
        return isoToUsTime(data, data.length());
     }

     /**
     * Sets the fields of a {@link Message} for a generic message header.
     * <p>
     * The following fields will be set as follows:
     * <ul>
     * <li>MessageID to 0,</li>
     * <li>CustomerID to 1,</li>
     * <li>ExternalMessageType from <code>externalMessageType</code>,</li>
     * <li>MeridianMessageType from <code>meridianMessageType</code>,</li>
     * <li>Direction from <code>direction</code>,</li>
     * <li>BatchFileID to <code>NULL</code>.</li>
     * </ul>
     * </p>
     *
     * @param message the message to modify
     * @param externalMessageType external message type
     * @param meridianMessageType Meridian message type
     * @param direction message direction
     */
    public static void initialiseGenericHeader( final Message message,
                                        final String externalMessageType,
                                        final String meridianMessageType,
                                        final String direction)
       throws DataTypeException, MessageException
    {
       // Each setter may throw DataTypeException or MessageException. Nothing is undone on
       // failure, so fields set before the failing call keep their new values.
       message.setField("MessageID", 0D);
       message.setField("CustomerID", 1D);
       message.setField("ExternalMessageType", externalMessageType);
       message.setField("MeridianMessageType", meridianMessageType);
       message.setField("Direction", direction);
       message.getField("BatchFileID").setToNull();

    }

  /**
   * Converts a 8 bytes numeric date '20091019' to a ISO date '2009-10-19'.
   * @param numericDate 8 bytes date
   * @return ISO date
   * @throws IllegalArgumentException if the date is not 8 bytes numeric date
   */
    public static String numericDateToIsoDateString(String numericDate) throws IllegalArgumentException {
        // The checks are joined with ||, so evaluation stops at the first one that fails, and
        // every failure raises the same IllegalArgumentException.
        if (Text.isBlank(numericDate) || !Text.isNumeric(numericDate) || numericDate.length() != 8) {
            throw new IllegalArgumentException("Parameter 'numericDate' should be 8-digit numeric number that corresponds to a date yyyyMMdd");
        }
        // The split is purely by position: 20091019 gives 2009, 10 and 19. The digits are not
        // checked against a calendar, so 20091399 becomes 2009-13-99.
        String year = numericDate.substring(0, 4);
        String month = numericDate.substring(4, 6);
        String day = numericDate.substring(6, 8);
        return year + "-" + month + "-" + day;
    }

}
