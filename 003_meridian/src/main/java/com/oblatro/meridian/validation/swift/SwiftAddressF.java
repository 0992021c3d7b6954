package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Validates SWIFT party fields in option F (fields 50F and 59F).
 */
public class SwiftAddressF extends SwiftAddress implements FieldValidator, InitialiseValidator
{
    /**
    * Revision String
    */
   public static final String _revision = "$Id: SwiftAddressF.java,v 1.3 2009-11-12 10:46:11 ckim Exp $";
   
    Logger logger = Logger.getLogger(SwiftAddressF.class.getName());

  /**
   * Captures the static data within the Cache so that it can be used later
   *
   * @param staticDataCache  The Static Data Cache being loaded
   *
   */
  @Override
public void init( StaticDataCache staticDataCache )
  {
    // pass to parent to init static data
    super.init( staticDataCache );
  }
  
  /**
   * Validates the party identifier and the numbered name and address lines of a 50F or 59F field.<p>
   * 
   * @param field The field that is being validated  
   * @param operation The operation that is being requested; Open or Amend
   * @param tradingparty A value referring to the trading party for which the operation is requested
   * 
   * @return null or success - If validation is successful
   * @return error key       - otherwise
   */
  public String validate( Field field, String operation, String tradingparty )
  {
    String ref = null; // string to return (for errors)
    // Subfields default to empty so later checks see "" rather than null when a line is missing.
    String subfield1 = "";
    String subfield2 = "";
    String subfield3 = "";

    boolean hasNewLine = false;
    
    try
    {
      String fieldValue = field.getString();

      if (logger.isDebugEnabled())
      {
		logger.debug("SwiftAddressF.validate(): Validating [" + fieldValue + "]");
	  }

      // does field value have new line
      if( fieldValue.indexOf( "\\n" ) > -1 )
      { // yes
        subfield1 = fieldValue.substring( 0, fieldValue.indexOf( "\\n" ) );
        // Subfield 2 keeps its leading newline, which the line expressions require before every
        // numbered line.
        subfield2 = fieldValue.substring( fieldValue.indexOf( "\\n" ), fieldValue.length() );
        
        subfield3 = fieldValue.substring( 0, fieldValue.length() ); // wholefield value

        hasNewLine = true;
      }
      else
      { // no mew line in field value
        subfield1 = fieldValue.substring( 0, fieldValue.length() );
      } // if: fieldValue.indexOf()
      
      String fieldTag = "";

      fieldTag = field.getFieldAttributes().tag;

      // 59F
      
      if( fieldTag.equals(":59F:" ))
      { 
      
        String regexpStringField59FSubfield1 = "^/[ a-zA-Z0-9/?:().,'+-]{1,34}$";
        // The wider character set only tells a bad character (T56) apart from a format error after
        // the strict check fails.
        String regexpStringCharSet = "^/[ a-zA-Z0-9/?:().,'+=!\ufffd%&*;<>@#{}-]{1,34}$";

        if( subfield1.startsWith("/") )
        {
        	if ( validateRegexp( subfield1, regexpStringField59FSubfield1 ) )
            {
              return validateField59FSubField2( subfield2 );
            }
            else
            {
              if ( validateRegexp( subfield1, regexpStringCharSet ) )
              {
                  return "FIELD_FORMAT_ERROR";
              }
              else
              {
                return "T56";
              }
            }
        }
        else
        {
            if( hasNewLine )
            {
            	// Without a leading party identifier, the whole value is treated as numbered
            	// lines, so a newline is added to match the line expression.
            	subfield3 = "\\n" + subfield3;
            	return validateField59FSubField2( subfield3 );
            }

            // otherwise add a newline and run it through subfield 2 validator
            subfield1 = "\\n" + subfield1;
            return validateField59FSubField2( subfield1 );
        }
      }

      // 50F
      
      String regexpStringField50FSubfield1 = "^(/[ a-zA-Z0-9/?:().,'+-]{1,34}|[A-Z]{4}/[A-Z]{2}/[ a-zA-Z0-9/?:().,'+-]{1,27})$";

      if ( validateRegexp( subfield1, regexpStringField50FSubfield1 ) ) 
      {
    	String field50FSubField1ValidationResult = validateField50FSubField1( subfield1 );  
    	  
    	if( !Text.isBlank( field50FSubField1ValidationResult ) )
    	{
    		return field50FSubField1ValidationResult; 
    	}
      }
      else
      {
    	  // The first line must be "/" with up to 34 characters, or a 4 letter code, a 2 letter
    	  // country and up to 27 characters, e.g. "CUST/GB/1234".
    	  return "T54";
      }
      
      // Without a newline subfield 2 is empty, which fails the line expression and returns T56.
      return validateField50FSubField2( subfield2 );
    }
    catch( DataTypeException e )
    {
      ref = "FIELD_FORMAT_ERROR"; // give error
    }

    return ref;
  }

  /**
   * Checks the identifier code and country code of a 50F party identifier.
   *
   * @param subfield1 the first line of the field
   * @return an error key, or null if valid
   */
  private String validateField50FSubField1(String subfield1) 
  {
	  if( !subfield1.startsWith("/") )
	  {
		  // The regex check in validate guarantees at least 10 characters here, so substrings 0 to
		  // 4 and 4 to 7 are in range.
		  String partyIdentifier = subfield1.substring(0, 4);

		  // Anchors bind only to the first and last alternatives, so matches() decides this as an
		  // exact match of one of the codes.
		  String regexpStringPartyIdentifierCodes = "^ARNU|CCPT|CUST|DRLC|EMPL|NIDN|SOSE|TXID$";
	      
		  if ( !partyIdentifier.matches( regexpStringPartyIdentifierCodes ) )
	      {
	        return "T55";
	      }

	      // Holds "/" plus the two letter country, e.g. "/GB" from "CUST/GB/1234".
	      String countryCode = subfield1.substring(4, 7);
	      
	      if( !countryCode.startsWith("/") || !validateCountryCode( countryCode.substring(1) ) )
	      {
	    	  return "T73";
	      }
	  }
	  
	  return null;
	  
  }

  /**
   * Checks the numbered name and address lines of a 50F field.
   *
   * @param subfield2 the lines after the party identifier, each preceded by a new line
   * @return an error key, or success
   */
  private String validateField50FSubField2( String subfield2 ) 
  {
	  int currLineNo   = -1;
	  int runningMax   = -1;
	  
	  boolean found2 = false;
  	  boolean found3 = false;
  	  boolean found4 = false;
  	  boolean found5 = false;
  	  boolean found6 = false;
  	  boolean found7 = false;
  	  boolean found8 = false;

  	  // One to four lines, each a newline, a digit 1 to 8, a slash and 1 to 33 characters, e.g.
  	  // "\n1/NAME\n2/STREET".
  	  String regexpStringSubfield2 = "^(\\\\n[1-8]{1}/[ a-zA-Z0-9/?:().,'+-]{1,33}){1,4}$";

      if ( !validateRegexp( subfield2, regexpStringSubfield2 ) )
      {
        return "T56";
      }
      else
      { 
        // grab subfield contents and breakdown into an array
        String[] lines = subfield2.split( "\\\\n" );
        
        // go through from the first element skipping the new line and validate the content of the allowed field number(s)
        for( int i=1; i<lines.length; i++ )
        {
      	  String[] lineBreakdown = lines[i].split("/");
      	  
          // The regex guarantees the first character is a single digit, so parseInt cannot fail
          // here.
          currLineNo = Integer.parseInt(lines[i].substring(0, 1));
          
          if (i==1)
          {
        	  // The first line must be number 1; later numbers may repeat or rise but never fall.
        	  if (currLineNo != 1)
        	  {
				return "T56";
			  }
        	  else
        	  {	  
        		  runningMax = currLineNo;
        	  }
          }
          else
          {
        	  if (currLineNo < runningMax)
        	  {
          		return "T56";
        	  }
        	  else
        	  {	  
        		  runningMax = currLineNo;
        	  }
          }
          
          // Only the first line 3 has its country and town checked; further line 3 entries are
          // not.
          if (currLineNo == 3 && !found3)
          {
        	  String details = lines[i].substring(2, lines[i].length());
        	  String result = validateCountryAndTownCode(details);
        	  if (!Text.isBlank(result))
        	  {
				return result;
			  }
          }
          
          // Lines 5 to 7 need "n/country/issuer", e.g. "6/GB/ISSUER".
          if( currLineNo == 5 || currLineNo == 6 || currLineNo == 7  )
          {
          	// must contain at least three elements
        	// first to be ignored
        	// second to be country
        	// third to be name of the issuer
 
          	if( lineBreakdown.length < 3 )
          	{
				return "T56";
			}
          
        	// validate country

        	// validateCountryCode is a method in superclass

        	if( !validateCountryCode( lineBreakdown[1] ) )
        	{
        		return "T73";
        	}
          	
          	// validate issuer (last element) field

            if( lineBreakdown[2].length() <= 0)
            {
              return "T56";
            }
          }
          
          if( currLineNo != 1 )
          {
            if( currLineNo  == 2 )
            {
          	  found2 = true;
            }
            else if( currLineNo == 3 )
            {
          	  found3 = true;
            }
            else if( currLineNo == 4 )
            {
              if( found4 )
              {
                return "T56";
              }
              else
              {
              	  found4 = true;
              	  
              	  try 
              	  {
              		String dateRegexString = "[0-9]{8}";
              		// Everything after the first slash must be exactly 8 digits; e.g.
              		// "4/19800131".
              		String dateValue = lines[i].substring( lines[i].indexOf( "/" ) + 1 );
              		
              		if ( !validateRegexp( dateValue, dateRegexString ) )
                    { 
                    	return "T50";
                    }

              		// format date
              		DateFormat isoFormat = new SimpleDateFormat( "yyyyMMdd" );

              		// Non-lenient parsing rejects dates such as 20230231 instead of rolling them
              		// over.
              		isoFormat.setLenient( false );

              		// get date
              		Date birthday = isoFormat.parse(lineBreakdown[1]);

              		// A date of birth in the future is rejected.
              		if( birthday.after( new Date() ))
              		{
              			return "T50";
              		}
        		  } 
              	  catch (Exception e) 
        		  {
					return "T50";
			      }
              }
            }
            else if( currLineNo == 5 )
            {
          	  if( found5 )
          	  {
				return "T56";
			  }
          	  else
          	  {
				found5 = true;
			  }
            }
            else if( currLineNo == 6 )
            {
          	  if( found6 )
          	  {
				return "T56";
			  }
          	  else
          	  {
				found6 = true;
			  }
            }        
            else if( currLineNo == 7 )
            {
          	  if( found7 )
          	  {
				return "T56";
			  }
          	  else
          	  {
				found7 = true;
			  }
            }
            else if( currLineNo == 8 )
            {
              if( found8 )
              {
            	return "T56";
              }
              else
              {
                found8 = true;
              }
            }
            else
            {
              return "T56";
            }
          }
        }
      }
      
      // Line 2 may only appear with line 3 also present.
      if( found2 && !found3 )
      {
    	return "T56";
      }
      // Lines 4 and 5 must appear together or not at all.
      if( found4 != found5 )
      {
    	return "T56";
      }
      
      return SWIFTErrorResource.SUCCESS;
  }

  /**
   * Checks a country code and optional town part of the form CC/town.
   *
   * @param details the line content after the line number
   * @return an error key, or null if valid
   */
  private String validateCountryAndTownCode(String details)
  {
	  // Needs at least the two letter country; "GB" alone is valid, "GB/TOWN" also checks the town
	  // part.
	  if (details.length() > 1 )
	  {
		  if (!validateCountryCode(details.substring(0, 2)))
		  {
			return "T73";
		  }
		  if (details.length() > 2)
		  {
			  // Beyond the country there must be a slash and at least one more character; "GB/" or
			  // "GBX" fails.
			  if ( ! details.startsWith("/", 2) || details.length() <= 3 )
			  {
				  return "T56";
			  }
		  }
		  
	  }
	  else
	  {
		return "T73";
	  }
	  return null;
  }

  /**
   * Checks the numbered name and address lines of a 59F field.
   *
   * @param subfield3 the lines to check, each preceded by a new line
   * @return an error key, or success
   */
  private String validateField59FSubField2(String subfield3)
  {
	  int currLineNo = -1;
	  int runningMax = -1;
	  
	  boolean found2 = false;
	  boolean found3 = false;
	  
	  // Same as the 50F line rule but only numbers 1 to 3 are allowed.
	  String regexpStringSubfield3 = "^(\\\\n[1-3]{1}/[ a-zA-Z0-9/?:().,'+-]{1,33}){1,4}$";

      if ( !validateRegexp( subfield3, regexpStringSubfield3 ) )
      {
        return "T56";
      }
      else
      { 
        // grab subfield contents and breakdown into an array
        String[] lines = subfield3.split( "\\\\n" );
        
        // go through from the first element skipping the new line and validate the content of the allowed field number(s)
        for( int i=1; i<lines.length; i++ )
        {
          currLineNo = Integer.parseInt(lines[i].substring(0, 1));
          
          if (i==1)
          {
        	  if (currLineNo != 1)
        	  {
				return "T56";
			  }
        	  else
        	  {	  
        		  runningMax = currLineNo;
        	  }
          }
          else
          {
        	  if (currLineNo < runningMax)
        	  {
          		return "T56";
        	  }
        	  else
        	  {	  
        		  runningMax = currLineNo;
        	  }
          }
          
          if (currLineNo == 3 && !found3)
          {
        	  String details = lines[i].substring(2, lines[i].length());
        	  String result = validateCountryAndTownCode(details);
        	  if (!Text.isBlank(result))
        	  {
				return result;
			  }
          }
          
          if( currLineNo != 1 )
          {
            if( currLineNo  == 2 )
            {
          	  found2 = true;
            }
            else if( currLineNo == 3 )
            {
          	  found3 = true;
            }
            else
            {
              // Any other number cannot pass the regex, so this branch only guards against a
              // changed expression.
              return "T56";
            }
          }
        }
      }
      
      // Line 2 may only appear with line 3 also present.
      if( found2 && !found3 )
      {
    	return "T56";
      }
      return SWIFTErrorResource.SUCCESS;
  }
}
