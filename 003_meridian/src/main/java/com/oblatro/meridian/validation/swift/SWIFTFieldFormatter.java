package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.swift.ParseAmount;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Validation helper utility class for field formatting and validation.
 */
public class SWIFTFieldFormatter
{
   /**
    * Revision.
    */
   public static final String _revision = "$Id: SWIFTFieldFormatter.java,v 1.12 2014-11-18 09:50:30 devuser1 Exp $";

   /**
    * Static data cache instance.
    */
   protected StaticDataCache staticDataCache;

   /**
    * Instance reference the SWIFT validation internal error codes.
    */
   protected static final SWIFTErrorResource errorResource = new SWIFTErrorResource();

   /**
    * Regular expression to used to validate the alphanumerical and punctuation characters of a SWIFT field.
    * 
    * @see #FIXED_SWIFT_CHARS_END
    */
   public static String FIXED_SWIFT_CHARS_START           = "^[ a-zA-Z0-9/?().,'+][ a-zA-Z0-9 /?:().,'+-]{0,";

   /**
    * Regular expression to used to validate the alphanumerical and punctuation characters of a SWIFT field.
    * 
    * @see #FIXED_SWIFT_CHARS_END
    */
   public static String FIXED_SWIFT_CHARS_START_Z           = "^[ a-zA-Z0-9 .,()/='+?!\"%&*<>;{@#_][ a-zA-Z0-9 .,()/='+:?!\"%&*<>;{@#_-]{0,";

   /**
    * Regular expression to used to validate the alphanumerical and punctuation characters of a SWIFT field,
    * with no separate rule for the first character.
    * 
    * @see #FIXED_SWIFT_CHARS_END
    */
   public static String FIXED_SWIFT_CHARS_START_FIRSTLINE = "^[ a-zA-Z0-9 /?:().,'+-]{0,";

   /**
    * Regular expression to used to validate the alphanumerical and punctuation characters of a SWIFT field,
    * with no separate rule for the first character.
    * 
    * @see #FIXED_SWIFT_CHARS_END
    */
   public static String FIXED_SWIFT_CHARS_START_FIRSTLINE_Z = "^[ a-zA-Z0-9 .,()/='+:?!\"%&*<>;{@#_-]{0,";

   /**
    * End of the regular expression used to validate the alphanumerical and punctuation characters of a SWIFT
    * field. The field maximum length must the number at the end of the FIXED_SWIFT_CHARS_START expression minus
    * one, e.g. if the field has a maximum length of 8 characters, the resulting expression must look like this: ^[
    * a-zA-Z0-9/?().,'+][ a-zA-Z0-9 /?:().,'+-]{0,7}$
    * 
    * @see #FIXED_SWIFT_CHARS_START
    */
   public static String FIXED_SWIFT_CHARS_END             = "}$";

   /**
    * Regular expression to used to validate the alphanumerical and punctuation characters of a SWIFT field of
    * any length.
    */
   public static String SWIFT_CHARS                       = "^[ a-zA-Z0-9/?:().,'+-]*$";

   /**
    * Regular expression to used to validate SWIFT amounts.
    */
   public static String AMOUNT_REG_EXP                    = "^[0-9]{1,14},([0-9]{0,13})?$";

   /**
    * Shared by all instances; used for error and debug output in the helpers below.
    */
   private static Logger logger              = Logger.getLogger( SWIFTFieldFormatter.class.getName());

   /**
    * The default constructor.
    */
   public SWIFTFieldFormatter()
   {
      // empty
   }

   /**
    * Validates the SWIFT country code argument.
    * 
    * @param pCountryCode the country code to be validated.
    */
   public boolean validateCountryCode(String pCountryCode)
   {
      try
      {
         // The cache is re-fetched on every call and stored in the field, so a later failure
         // leaves the previous instance in place while this method still returns false.
         this.staticDataCache = StaticDataCacheFactory.getStaticDataCache();
      }
      catch(Exception e)
      {
         return false;
      }
      return this.staticDataCache.getCountries().containsKey(pCountryCode);
   }

   /**
    * Validates the SWIFT Indicator argument against the given data file.
    * 
    * @param pQ1       the Q1 value to look up.
    * @param pQ2       the Indicator letter.
    * @param pfilename the name of the file used for data.
    * @return a String with the error code
    */
   public String validateIndicator(String pQ1, String pQ2, String pfilename)
   {
      // Starts as INVALID_CODE, so a missing Q1 entry or a read error yields INVALID_CODE.
      String result = SWIFTErrorResource.INVALID_CODE;
      try
      {
         BufferedReader br;
         try
         {
            br = new BufferedReader( new InputStreamReader( ResourceLoader.getInstance().
                                              getResourceAsStream( pfilename, getClass().getClassLoader())));
         }
         catch (NullPointerException npe)
         {
            // A missing resource surfaces as a null stream, turned here into an
            // IllegalStateException that this method does not catch.
            throw (IllegalStateException) new IllegalStateException( "Cannot read resource '/" +
                                       pfilename + "'").initCause( npe);
         }

         String thisLine;

         // The reader is never closed on any path.
         while ((thisLine = br.readLine()) != null)
         {
            // Prefix match, so pQ1 "A" also matches a line for "AB"; the first matching Q1 line
            // wins.
            if (thisLine.startsWith( "Q1="+pQ1))
            {
               if((thisLine = br.readLine()) != null)
               {
                  if (thisLine.startsWith( "Q2="))
                  {
                     // The index must be above 0, so pQ2 must appear after the start of the line;
                     // with "Q2=" there, any hit is at index 3 or more.
                     if (thisLine.indexOf(pQ2) > 0)
                     {
                        result = SWIFTErrorResource.SUCCESS;
                     }
                  }
                  else
                  {
                     result = SWIFTErrorResource.INVALID_CODE;
                  }
                  // Stops at the first Q1 match whose next line exists, whatever its outcome.
                  break;
               }
               else
               {
                  result = SWIFTErrorResource.INVALID_CODE;
               }                  
            }
         }  // END-WHILE
      }
      catch (IOException e)
      {
         logger.error("Error: "+e);
      }
      return result;
   }

   /**
    * Validates the SWIFT Currency code argument.
    */
   public String validateCurrency(String value)
   {
      try
      {
         this.staticDataCache = StaticDataCacheFactory.getStaticDataCache();
      }
      catch(Exception e)
      {
         // Returns null, which equals SUCCESS, so a cache failure lets every currency pass.
         return null;
      }
      String  result               = SWIFTErrorResource.SUCCESS;

      if (this.staticDataCache.getCurrencies().
                             containsKey( value) == false)
      {
         result = SWIFTErrorResource.INVALID_CURRENCY_CODE;
      }

      return result;
   }

   /**
    * Validates the SWIFT amount argument, that is a SWIFT money field.
    * 
    * @param value The amount field
    */
   public String validateAmount(String value)
   {
      String result = null;

      // Fifteen characters are the most a SWIFT amount may hold, digits and comma included.
      if (value.length() > 15)
      {
         result = SWIFTErrorResource.FIELD_FORMAT_ERROR;
      }
      // Does value match calling method's rules?
      else if(validateRegExp(value, AMOUNT_REG_EXP) != SWIFTErrorResource.SUCCESS)
      {
         result = SWIFTErrorResource.INVALID_AMOUNT;
      }
      else
      {
         result = SWIFTErrorResource.SUCCESS;
      }

      return result;
   }

   /**
    * Validates the SWIFT amount argument against the number of decimal places of the given currency.
    * 
    * @param value The SWIFT amount field
    */
   public String validateDecimalAmount(String value, String validCurrency)
   {
      // Initialise the caches
      try
      {
         this.staticDataCache = StaticDataCacheFactory.getStaticDataCache();
      }
      catch(Exception e)
      {
         // As in validateCurrency, a cache failure returns null and so reads as success.
         return null;
      }
      
      String sEval = null;
      int  numDecimal = -1;
      
      CurrencyEx cur = (CurrencyEx)this.staticDataCache.getCurrencies().get(validCurrency);
      // An unknown currency gives a null cur and a NullPointerException here.
      numDecimal = cur.getDefaultFractionDigits();
      
      // we need to parse the amount field for validation against the currency used.
      ParseAmount parse = new ParseAmount();

      List subfield = parse.parseField(value);

      String wholepart = ((String) subfield.get(0)).trim();
      String decimalpart = ((String) subfield.get(1)).trim();

      // Whole and decimal digits together may not exceed 14, e.g. "1234567890,12345" has 15 and
      // gives T40; an empty whole part also gives T40.
      if ((wholepart.length() + decimalpart.length()) > 14 || wholepart.length() == 0)
      {
         return SWIFTErrorResource.T40; // The amount is invalid.
      }
      else if (decimalpart.length() > numDecimal)
      {
         return "C03";
      }      
      
      // Checked after the length rules, so an amount without a comma reports T43 only when the
      // digit checks pass.
      if (value.indexOf(",") == -1)  
      {
         return SWIFTErrorResource.T43;
      }
      return SWIFTErrorResource.SUCCESS;      
   }

   /**
    * Validates the argument using a regular expression.
    * 
    * @param value  The value to be validated.
    * @param exp    The regular expression to validate the value.
    * @return a String with the error code.
    */
   public static String validateRegExp(String value, String exp)
   {
      if ( exp.length() > 0)
      {
         try
         {
            Perl5Compiler compiler  = new Perl5Compiler();

            // Compiled with option mask 8.
            Pattern       pattern   = compiler.compile(exp, 8 );
            // Is the pattern matching?
            Perl5Matcher  matcher   = new Perl5Matcher();
            boolean       matched   = matcher.matches( value, pattern);

            if (!matched)
            {
               return SWIFTErrorResource.FIELD_FORMAT_ERROR;
            }

            return SWIFTErrorResource.SUCCESS;
         }
         catch(Exception rese)
         {
            // Any compile or match failure, including a null value, is reported as a format error.
            return SWIFTErrorResource.FIELD_FORMAT_ERROR;
         }      
      }

      // Only an empty expression reaches here; a null one throws.
      return SWIFTErrorResource.NO_VALIDATION_ARGS;
   }

   /**
    * Validates the regex argument using a Apache RE.
    * 
    * @param value  The value to be validated.
    * @param exp    The regular expression to validate the value.
    * @return a String with the error code.
    */
   public String validateRegExpApacheRE(String value, String exp)
   {
      if ( exp.length() > 0)
      {
         try
         {
            // values longer than 20 characters are rejected without matching
            if(value.length()>20) 
            {
               return SWIFTErrorResource.FIELD_FORMAT_ERROR;
            }

            RE regExp = new RE(exp);

            boolean       matched   = regExp.match( value);

            if (!matched)
            {
               return SWIFTErrorResource.FIELD_FORMAT_ERROR;
            }

            return SWIFTErrorResource.SUCCESS;
         }
         catch(RESyntaxException rese)
         {
            return SWIFTErrorResource.FIELD_FORMAT_ERROR;
         }      
      }

      return SWIFTErrorResource.NO_VALIDATION_ARGS;
   }
   
   /**
    * Validates the regex argument using a java.util Pattern and Matcher.
    * 
    * @param value The value to be validated.
    * @param exp The regular expression to validate the value.
    * @return a String with the error code.
    */
   public String validateRegExpJavaUtil(String value, String exp)
   {
      // Blank values fail outright, unlike validateRegExp, where an empty value may match.
      if (Text.isBlank(value) || Text.isBlank(exp))
      {
         return SWIFTErrorResource.FIELD_FORMAT_ERROR;
      }
      
      // An invalid pattern throws PatternSyntaxException here and is not caught.
      java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(exp);
      Matcher matcher = pattern.matcher(value);

      if (!matcher.matches())
      {
         return SWIFTErrorResource.FIELD_FORMAT_ERROR;
      }
      
      return SWIFTErrorResource.SUCCESS;      
   }

   /**
    * Returns E76 if the currency is EEK, ZMK, LVL or LTL and the value date is after that currency's cut-off date.
    */
   public String validateE76(String valueCurrency, String valueDate)
   {
      String result = SWIFTErrorResource.SUCCESS;
      
      if(!Text.isBlank(valueDate))
      {
         // Defaults to now, so an unparsable date is compared as today's date.
         Date valueDateFormat = new Date();
         Date currencyDateFormat = new Date();
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
         SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyMMdd");

         try
         {
            // Six characters are read as yyMMdd, anything else as yyyyMMdd.
            if (valueDate.length() == 6)
            {
               valueDateFormat = dateFormat2.parse(valueDate);               
            }
            else
            {
               valueDateFormat = dateFormat.parse(valueDate);
            }
         }
         catch (NumberFormatException | ParseException e)
         {            
            //ignore
         }
         
         // Other currencies skip the check and always succeed; valueCurrency must not be null.
         if (valueCurrency.equals("EEK") || valueCurrency.equals("ZMK") || valueCurrency.equals("LVL")
               || valueCurrency.equals("LTL"))
         {

            try
            {
               if (valueCurrency.equals("EEK"))
               {
                  currencyDateFormat = dateFormat.parse("20101231");
               }
               else if (valueCurrency.equals("ZMK"))
               {
                  currencyDateFormat = dateFormat.parse("20140131");
               }
               else if (valueCurrency.equals("LVL"))
               {
                  currencyDateFormat = dateFormat.parse("20140114");
               }
               else if (valueCurrency.equals("LTL"))
               {
                  currencyDateFormat = dateFormat.parse("20141231");
               }
            }
            catch (NumberFormatException | ParseException e)
            {
               //ignore
            }

            // Strictly after, so a value date equal to the cut-off passes.
            if (valueDateFormat.after(currencyDateFormat))
            {
               result = "E76";
            }
         }
      }
      return result;
   }

   /**
    * Checks the second date only when the first passes, so at most one E76 is returned.
    */
   public String validateE76(String valueCurrency, String valueDate1, String valueDate2)
   {
      String result = validateE76( valueCurrency, valueDate1);
      // Reference comparison is valid because SUCCESS is null.
      if (result == SWIFTErrorResource.SUCCESS)
      {
         result = validateE76( valueCurrency, valueDate2);
      }
      return result;
   }
   
   /**
    * Any lookup failure becomes an empty string, so callers cannot tell a missing key from an
    * empty value.
    */
   protected String getMetaData(Field field, String name)
   {
      try
      {
         return field.getMetaData(name);
      }
      catch (Exception e)
      {
         return "";
      }
   }
   
   /**
    * Turns "A,B" into "A|B" for a regex alternation; spaces around items are kept, only the ends
    * are trimmed.
    */
   protected String convertQualifiersList(String QualifierList)
   {
      QualifierList = QualifierList.trim();
      String regexpQualifierList = QualifierList.replace( ',', '|');

      return regexpQualifierList;
   }

   public String validateCodeList(String codeList, String value, String errorCode)
   {
      // Make sure Code metadata value exists
      if (Text.isBlank(codeList) == false)
      {
         // Anchored so the value must equal one whole code, e.g. "^(NEWM|CANC)$" rejects "NEW".
         final String codeRegEx = "^(" + convertQualifiersList(codeList) + ")$";
         // Check value belongs to a real qualifier
         if ( validateRegExp( value, codeRegEx) != SWIFTErrorResource.SUCCESS)
         {
            return errorCode;
         }
      }
      else
      {
         // A blank code list is reported as QUALIFIERS_NOT_FOUND instead of errorCode.
         return SWIFTErrorResource.QUALIFIERS_NOT_FOUND;
      }
      
      return SWIFTErrorResource.SUCCESS;
   }
   
   /**
    * Validates that the lines after the first "\n" separator do not begin with a colon ':'.
    */
   protected String checkStartOfLine(String fieldValue)
   {
      int newlineEndPos = 0;
      // The separator is the literal two characters backslash and n, not a newline character.
      int firstNewlinePos = fieldValue.indexOf("\\n");
      // start after the two-character separator; 0 when there is none
      int newlineStartPos = firstNewlinePos == -1 ? 0 : firstNewlinePos + 2;
      boolean lastLine = false;
      String newline = new String();
      logger.debug("Validating multi line field - '" + fieldValue + "'");
      // No separator means a start of 0 and no loop, so the first line is never checked.
      while (!lastLine && newlineStartPos > 0)
      {
         newlineEndPos = fieldValue.indexOf("\\n", newlineStartPos);
         if (newlineEndPos == -1)
         {
            newlineEndPos = fieldValue.length();
            lastLine = true;
         }      
         newline = fieldValue.substring(newlineStartPos, newlineEndPos);
         logger.debug("Validating line of field - '" + newline + "'");
         if (newline.startsWith(":"))
         {
            logger.debug("Failed validation - multi line fields cannot begin with a colon ':' - ('" + newline + "')");
            return SWIFTErrorResource.FIELD_FORMAT_ERROR;
         }
         else
         {
            if (newline.length() > 0)
            {
               logger.debug("Line of field starts with '" + newline.substring(0,1) + "'");
            }            
         }         
         // Skips the two-character separator to start the next line.
         newlineStartPos = newlineEndPos + 2;
      }
      
      return SWIFTErrorResource.SUCCESS;
   }
   
   /**
    * Validates the SWIFT amount argument, where the number of decimal places is supplied.
    * 
    * @param value         The SWIFT amount field
    * @param numDecimal    The maximum number of decimal places
    */
   public String validateDecimalAmount(String value, int numDecimal)
   {
      
      // we need to parse the amount field for validation against the number of decimal places.
      ParseAmount parse = new ParseAmount();

      List subfield = parse.parseField(value);

      String wholepart = ((String) subfield.get(0)).trim();
      String decimalpart = ((String) subfield.get(1)).trim();

      // Same limits as the currency overload, with the decimal count supplied by the caller; a
      // negative count rejects any decimals.
      if ((wholepart.length() + decimalpart.length()) > 14 || wholepart.length() == 0)
      {
         return SWIFTErrorResource.T40; // The amount is invalid.
      }
      else if (decimalpart.length() > numDecimal)
      {
         return "C03";
      }      
      
      if (value.indexOf(",") == -1)  
      {
         return SWIFTErrorResource.T43;
      }
      return SWIFTErrorResource.SUCCESS;      
   }
}
