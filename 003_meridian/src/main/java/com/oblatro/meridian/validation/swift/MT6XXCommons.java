package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class supports common functionality for MT6XX validation
 */

public class MT6XXCommons extends SWIFTFieldFormatter
    implements InitialiseValidator {

  public static final String _revision = "$Id: MT6XXCommons.java,v 1.9 2013-11-20 08:21:43 devone Exp $";

  /** 4 digit submission_rate required to be used for Common reference. */
  private static short SUB_RATE_REQUIRED_LENGTH       = 4;
  private static short BANK_CODE_END                  = 4;
  private static short LOC_CODE_START                 = 6;
  private static short LOC_CODE_END                   = 8;
  private static short RATE_START                     = 6;
  private static short RATE_END                       = 10;
  private static short COMMON_REF_FIXED_LENGTH        = 16;

  /**
   * Codes allowed before the slash in the code/common reference; looked up through setCodeComRef,
   * which init fills.
   */
  private static final String codeComRefData[] = new String[]{
    "NEW",
    "AMEND",
    "CANCEL",
    "EXOPTION",
    "NOTICE",
    "CORRECT",
    "COMPLETE",
    "CLOSEOUT"
  };

  /**
   * Static and shared by every instance. Empty until init runs, so every lookup fails before then,
   * and each init call adds the same codes again, which a set absorbs.
   */
  private static Set setCodeComRef = new HashSet();

  private static final String unitData[] = new String[]{
    "FOZ",
    "GOZ",
    "GRM",
    "KLO",
    "LOT",
    "PND",
    "TAL",
    "TOL",
    "TON",
    "TOZ",
    "UNT",
    "LIT",
    "OTH"
  };

  private static Set setUnitCodes = new HashSet();

  private static final String metalData[] = new String[]{

    "ALUM",
    "COPP",
    "GOLD",
    "IRID",
    "LEAD",
    "NICK",
    "OSMI",
    "PALL",
    "PLAT",
    "RHOD",
    "RUTH",
    "SILV",
    "TINA",
    "ZINC",
    "OTHR",
    "POIL",
    "STEE",
    "TITA"
  };

  private static Set setMetalCodes = new HashSet();

  /**
   * Each row pairs a metal code with its allowed denominations, comma-separated. An empty list, as
   * for COIN, accepts only an empty denomination.
   */
  private static final String[][] metalDataExt = new String[][] {
    {"AMEG", "50,25,10,5"},
    {"ANUG", "1/1,1/2,1/4,1/10"},
    {"CORO", "100,20,10"},
    {"BRIT", "1/1,1/2,1/4,1/10"},
    {"DUCA", "4,1"},
    {"FRFR", "20"},
    {"GECU", "50"},
    {"KRUG", "1/1,1/2,1/4,1/10"},
    {"LBTY", "20,10,5"},
    {"NBUF", "50"},
    {"MAPL", "1/1,1/2,1/4,1/10"},
    {"MEXP", "50,20,10,5"},
    {"NSOV", "1/1,1/2"},
    {"NOBL", "1/1"},
    {"OSOV", "1/1,1/2"},
    {"SAEG", "1/1"},
    {"SECU", "5"},
    {"STAT", "20,10,5"},
    {"VREN", "20,10"},
    {"COIN", ""},
  };

  private static final String deliveryDetails[] = new String[] {
    "CFR",
    "CIF",
    "CIP",
    "CPT",
    "DAF",
    "DDP",
    "DDU",
    "DEQ",
    "DES",
    "DTD",
    "EXW",
    "FAS",
    "FCA",
    "FOB",
    "LOC",
    "OTH"
  };

  private static Set setDeliveryDetails = new HashSet();

  private static Set setMetalCodesExt = new HashSet();

  /**
   * Puts the static codes into a Set for validation lookup.
   */
  public void init(StaticDataCache staticDataCache) {
    // The sets are filled on every call, so a second init call changes nothing.
    this.staticDataCache = staticDataCache;
    for (int i = 0; i < unitData.length; i++)
    {
      setUnitCodes.add(unitData[i]);
    }
    for (int i = 0; i < metalData.length; i++)
    {
      setMetalCodes.add(metalData[i]);
    }
    for (int i = 0; i < metalDataExt.length; i++)
    {
      setMetalCodesExt.add(metalDataExt[i][0]);
    }

    for (int i = 0;i < codeComRefData.length;i++)
    {
      setCodeComRef.add(codeComRefData[i]);
    }

    for (int i = 0; i < deliveryDetails.length; i++) {
      setDeliveryDetails.add(deliveryDetails[i]);
    }
  }

  /**
   * Validates the unit of measurement code followed by a positive quantity.
   * @param field
   * @param errors
   * @throws MeridianException
   */
  public static void validateQtyOfMetal( Field field, List errors, Message msg) throws MeridianException
  {

    // Check units
    String unitCode = field.getString().substring(0,3);
    // The first three characters are the unit code and the rest is the amount. A value shorter
    // than three characters throws StringIndexOutOfBoundsException rather than raising an error
    // code.
    if ( !setUnitCodes.contains(unitCode) )
    {
      // T06: Invalid unit of measurement code
      ErrorCode.set(field,"T06",errors, msg);
    }
    // Check quantity - ensure it is positive
    String amt = field.getString().substring(3);
    // Zero counts as positive here; only a negative amount raises T40 and T43 together.
    if ( SwiftUtils.convertSwiftAmountToDouble(amt) < 0.0 )
    {
      // T40: Invalid format
      // T43: Positive quantity required
      ErrorCode.set(field,"T40",errors, msg);
      ErrorCode.set(field,"T43",errors, msg);
    }
  }

  /**
   * Checks the delivery details code when the field does not start with '/'.
   * @param field
   * @param errors
   * @param msg
   * @throws MeridianException
   */
  public static void validateIdentificationOfMetalRule1( Field field, List errors, Message msg)
      throws MeridianException {
    // A value starting with '/' skips the delivery code check.
    if (!field.getString().startsWith("/")) {
      // Check delivery details : CFR, CIF, CIP, CPT, DAF, DDP, DDU, DEQ
      // DES, DTD, EXW, FAS, FCA, FOB, LOC, OTH
      String deliveryDetail = field.getString().substring(0,3);
      if (!setDeliveryDetails.contains(deliveryDetail)) {
        // T35 - Qualifier is invalid or must not be present
        ErrorCode.set(field,"T35", errors, msg);
      }
    }
  }

  /**
   * Validate Identification of Metal: allocation, metal type and, for
   * coins, the denomination.
   * @param field
   * @param errors
   * @param msg
   * @throws MeridianException
   */
  public static void validateIdentificationOfMetal(Field field, List errors, Message msg)
      throws MeridianException {

    // Validate allocation - Pos 1-5 ALLOC/UNALL
    String F26C = field.getString();              // Whole quant of metal
    // Parse off the first subfield
    F26C = F26C.substring(F26C.indexOf("/")+1);
    // Parse subfield 2
    String parsedF26C = F26C.substring(F26C.indexOf("/")+1);
    // allocation
    String allocation = parsedF26C.substring(0,5);
    // metal type
    String metalType = parsedF26C.substring(5,9);

    // The value after the second '/' must begin with five characters of allocation and then four
    // of metal type, so anything shorter throws instead of raising T03. If there is no '/',
    // indexOf returns -1 and the +1 keeps the whole string.
    if (!(allocation.equals("ALLOC") || allocation.equals("UNALL"))) {
      // T03 - Invalid allocation type
      ErrorCode.set(field,"T03",errors, msg);
    }

    if (!(setMetalCodes.contains(metalType) ||
          setMetalCodesExt.contains(metalType))) {
      // T04 - Invalid metal type
      ErrorCode.set(field,"T04",errors, msg);
    }

    // Only coin codes in metalDataExt carry a denomination after position 9. COIN itself is
    // excluded, so it takes any denomination.
    if (setMetalCodesExt.contains(metalType))
    {
      if (!metalType.equals("COIN"))
      {
        // A coin type with nothing after it, or with "//" straight after it, has no denomination.
        if ((parsedF26C.length() <= 9) || (parsedF26C.substring(9).startsWith("//")))
        {
          ErrorCode.set(field,"T03",errors, msg);
        }
        else
        {
          String denomination = null;
          // The denomination ends at the first "//" if one follows; otherwise it runs to the end.
          // For example, "ALLOCKRUG1/2//X" gives "1/2".
          if (parsedF26C.indexOf("//") > 0)
          {
            denomination = parsedF26C.substring(9,parsedF26C.indexOf("//"));
          }
          else
          {
            denomination = parsedF26C.substring(9, parsedF26C.length());
          }

          for (int j = 0;j < metalDataExt.length;j++)
          {
            if (metalType.equals(metalDataExt[j][0]))
            {
              boolean validDenom = false;
              StringTokenizer st = new StringTokenizer(metalDataExt[j][1], ",");

              // This branch can only be reached for an entry with an empty denomination list. COIN
              // never gets here, so in practice it never sets validDenom.
              if (denomination.equals("") && st.countTokens() <= 0 )
              {
                validDenom = true;
              }
              while (st.hasMoreTokens())
              {
                String denomToken = st.nextToken();

                if (denomination.equals(denomToken))
                {
                  validDenom = true;
                  break;
                }
              }

              if (!validDenom)
              {
                ErrorCode.set(field,"T04",errors, msg);
              }

              break;
            }
          }
        } // if-else length
      } // if coin
    } // metalExt

  }

  /**
   * Validates the code and the common reference against the sender,
   * destination and rate of the message.
   */
  public static void validateCodeCommonReference(Message msg
      , List errors
      , String fieldName
      ) throws MeridianException
      {
    // Parse code|common_reference
    String F22 = msg.getString("CodeCommonReference");
    // No '/' in the value makes substring(0,-1) throw.
    String codeRef = F22.substring(0,F22.indexOf("/"));
    String comRef = F22.substring(F22.indexOf("/")+1);

    if (!setCodeComRef.contains(codeRef)) {
      Field FF22 = msg.getField("CodeCommonReference");
      ErrorCode.set(FF22,"INVALID_CODE", errors, msg);
    }

    // A common reference of 16 characters splits into six characters of sender code, four of rate,
    // and six of destination code. Any other length raises T95 at once.
    if ( comRef.length() == COMMON_REF_FIXED_LENGTH )
    {
      String comRatePart = comRef.substring(RATE_START,RATE_END);

      String comSenderCodePart = comRef.substring(0,RATE_START);
      String comDestinationCodePart = comRef.substring(RATE_END);

      String senderCode = getSenderCode(msg);
      String destinationCode = getDestinationCode(msg);

      // The sender and destination codes may appear in either order, but they must be the
      // message's own pair. A mismatch raises T95.
      if (! senderCode.equals(comSenderCodePart))
      {
        if (!senderCode.equals(comDestinationCodePart))
        {
          Field FF22 = msg.getField("CodeCommonReference");
          ErrorCode.set(FF22,"T95",errors, msg);
        }
        else
        {
          if (!destinationCode.equals(comSenderCodePart))
          {
            Field FF22 = msg.getField("CodeCommonReference");
            ErrorCode.set(FF22,"T95",errors, msg);
          }
        }
      }
      else if (!destinationCode.equals(comDestinationCodePart))
      {
        Field FF22 = msg.getField("CodeCommonReference");
        ErrorCode.set(FF22,"T95",errors, msg);
      }

      // The rate part must match the last four significant digits of the rate
      String ratePart = getLastFourDigitsFromRate(msg,fieldName);

      // ratePart here is the four digits taken from the rate field, for comparison with positions
      // 7 to 10 of the common reference.
      if (ratePart != null)
      {
        if (!ratePart.equals(comRatePart))
        {
          Field FF22 = msg.getField("CodeCommonReference");
          ErrorCode.set(FF22,"T22",errors, msg);
        }
      }

      // The codes must appear in sorted order around the rate part

      if (comSenderCodePart != null)
      {
        if (comDestinationCodePart != null)
        {
          // The two codes sorted in plain String order must frame the rate. For example, codes
          // "ZZZZAA" and "BBBBCC" with rate "4589" expect "BBBBCC4589ZZZZAA", otherwise T96.
          String[] sortCodes = sortCodes(comDestinationCodePart, comSenderCodePart);

          String validComRef = sortCodes[0] + ratePart + sortCodes[1];

          if (!validComRef.equals(comRef))
          {
            Field FF22 = msg.getField("CodeCommonReference");
            ErrorCode.set(FF22,"T96",errors, msg);
          }
        }
        else
        {
          Field FF22 = msg.getField("CodeCommonReference");
          ErrorCode.set(FF22,"T95",errors, msg);
        }
      }
      else
      {
        Field FF22 = msg.getField("CodeCommonReference");
        ErrorCode.set(FF22,"T95",errors, msg);
      }
    }
    else
    {
      Field FF22 = msg.getField("CodeCommonReference");
      ErrorCode.set(FF22,"T95",errors, msg);
    }
      }

  /**
   * Returns the bank code and location code of the sender address.
   *
   * @return code of sender, empty if the address is blank, null if absent
   */
  private static String getSenderCode(Message msg) throws MeridianException
  {
    String senRef = msg.getString(
    "SenderAddress");
    // A null address gives null, and the equals calls in validateCodeCommonReference then throw
    // NullPointerException.
    if (senRef == null)
      return null;

		String stripedCode = "";

    if (!Text.isBlank(senRef))
    {
		  // The code is the first four characters plus characters 7 and 8, giving six in all. An
		  // address shorter than eight characters throws.
		  stripedCode
		    = senRef.substring(0, BANK_CODE_END).concat(senRef.substring(LOC_CODE_START, LOC_CODE_END));
    }

    return stripedCode;
  }

  /**
   * Returns the bank code and location code of the destination address.
   * @param msg Message object
   * @return code of recipient, empty if the address is blank, null if absent
   *
   */
  private static String getDestinationCode(Message msg) throws MeridianException
  {
    String recRef = msg.getString(
    "DestinationAddress");
    if (recRef == null)
      return null;

    String stripedCode = "";

    if (!Text.isBlank(recRef))
    {
		  stripedCode
			  = recRef.substring(0, BANK_CODE_END).concat(recRef.substring(LOC_CODE_START, LOC_CODE_END));
    }

    return stripedCode;
  }

  /**
   * Checks that a supplied string is a valid integer.
   * @param str the String to be validated.
   * @return 'true' if no error was detected. 'false' otherwise.
   */
  private static boolean isInteger(String str)
  {
		try
		{
		  Integer.parseInt(str);
		  return true;
		}
		catch(NumberFormatException nfe)
		{
		  return false;
		}
  }

  /**
   * Sort the specified string to have alphabets first
   * followed by numbers
   */
  private static String sortCode(String code)
  {

		char[] chArray = code.toCharArray();
		Arrays.sort(chArray);

		String subField = String.valueOf(chArray);
		String intList = "";
		String letList = "";

		for (int index = 0; index < subField.length(); index++)
		{
		  String ch = String.valueOf(subField.charAt(index));

		  if (isInteger(ch))
		  {
		    intList = intList.concat(String.valueOf(subField.charAt(index)));
		  }
		  else
		  {
		    letList = letList.concat(String.valueOf(subField.charAt(index)));
		  }
		}

		return letList.concat(intList);

  }

  /**
   * Returns the last four significant digits of the rate, padded with trailing zeros to four. For
   * example, "2,4589000" gives "4589", and "1,5" gives "0015" (digits "15" reversed as "51",
   * padded to "5100", reversed again).
   */
  private static String getLastFourDigitsFromRate(Message msg, String fieldName)
    throws MeridianException {

		String rate = msg.getString(fieldName);

		// PricePerUnit begins with a three-letter currency and may end in a five-character
		// "SEE72"; both are removed before the digits are taken.
		if (fieldName.equals("PricePerUnit")) {
		  // skip over any code value - 3 chars
	  	if (rate.length() >= 3) {
		  	rate = rate.substring(3);
			}

		  // Drop a trailing global coverage indicator
		  String fromPeriod = rate.substring(rate.indexOf(",") + 1);
		  if (!isStringAllDigits(fromPeriod) ) {
			  rate = rate.substring(0, rate.length() - 5);
			}
		}

		// Get rid of code part if it exists for StrikePrice
		// for later use in generating 4-digit submission rate
		if (fieldName.equals("StrikePrice")) {
		  if (rate.length() >= 3) {
		   	rate = rate.substring(3);
			}
		}

		// The rate is an amount with a decimal comma.
		// First strip the ','

		String subRate = null;
		String rightMostNonZeroDigit = null;

		// Strip the decimal comma
		rate = rate.substring(0,rate.indexOf(',')).concat(
			   rate.substring(rate.indexOf(',') + 1));

		// Strip the trailing zeroes. For this, reverse the string and take the
		// 1st non-zero digit and the 3 digits following it. For eg rate => 2,4589000
		// Now the Rate (after removing comma) => 24589000
		// Reverse String = > 00098542
		// 4 digits from the first non-zero digit => 9854, reversed => 4589

		rate = reverseString(rate);

		// If every digit is zero, the loop runs past the end and charAt throws. Every non-zero
		// path breaks out of the loop.
		for (int index = 0;index <= rate.length();index++) {
		  if (rate.charAt(index) != '0') {
		  // Get the right most non zero digit and the chars following
		  // that
		    subRate = rate.substring(index);
			int subIndex = 0;

			if (subRate.length() == SUB_RATE_REQUIRED_LENGTH) {
			// nothing to do - just reverse string and
			// use as submission_rate
			  break;
			} else if (subRate.length() < SUB_RATE_REQUIRED_LENGTH ) {
			  // if string is less than 4 chars long, then pad
				while (subRate.length() < SUB_RATE_REQUIRED_LENGTH) {
			  	  subRate = subRate + "0";
                    ++subIndex;
				}
			  break;
			} else if (subRate.length() > SUB_RATE_REQUIRED_LENGTH) {
			// Get only the first four characters of the substring
			  subRate = subRate.substring(0, SUB_RATE_REQUIRED_LENGTH);
			  break;
			}
      }
		}
		return reverseString(subRate);
  }

  public static String reverseString(String source) {
    int len = source.length();
    StringBuffer dest = new StringBuffer(len);

    for (int c = len - 1;c >= 0;c--) {
      dest.append(source.charAt(c));
    }

    return dest.toString();
  }

  /**
   * Returns the two strings in ascending natural order, whatever order they were passed in.
   */
  public static String[] sortCodes(String str1, String str2) {
		String[] strArray = new String[2];

		strArray[0] = str1;
		strArray[1] = str2;

		Arrays.sort(strArray);

		return strArray;
  }

/**
	 * Check a string that contains all decimal digits
	 */
  private static boolean isStringAllDigits(String checkString)  {
    for (int i = 0; i < checkString.length(); i++)
    {
      boolean check = Character.isDigit(checkString.charAt(i));
      if (!check)
      {
        return false;
      }
    }
    return true;
}
  
/**
 * Validates the date
 * Validates the time format
 * @param field
 * @param errors
 * @param msg
 * @throws MeridianException
 */
 public void validateExpiryDetails(Field field, List errors, Message msg) throws MeridianException {
   // Date is checked on the first six characters and time on characters 8 to 11. Character 7 is
   // skipped as a separator.
   Dates dte = new Dates();
   // Check if the date is valid
   String F31G = field.getString();
   if (dte.validateDate(F31G.substring(0,6),'2') 
     != SWIFTErrorResource.SUCCESS) {
     // T50: Expiry details are invalid
     ErrorCode.set(field,"T50",errors, msg);
   }
   // Check if the time is valid
   String timeRegExp = "([01][0-9]|2[0-3])[0-5][0-9]";
   String timePart =  F31G.substring(7,11);
   // The time must satisfy both regex engines; HHMM runs from 0000 to 2359.
   if(validateRegExp(timePart, timeRegExp) != SWIFTErrorResource.SUCCESS || 
       validateRegExpApacheRE(timePart, timeRegExp) != SWIFTErrorResource.SUCCESS){
	 // T38: Time is invalid
     ErrorCode.set(field,"T38",errors, msg);
   }
   
 }
 /** 
  * Validates the Price per unit: currency, amount and an optional
  * trailing SEE72 indicator
  * @param field
  * @param errors
  * @param msg
  * @throws MeridianException
  */
 public void validatePricePerUnit(Field field, List errors, Message msg) throws MeridianException {
   //Validate Coverage for Duration
   String F33G = field.getString();
   // Anything after the decimal comma that is not all digits must be the trailing "SEE72", and
   // those five characters are cut off before the currency and amount are checked.
   String fromPeriod = F33G.substring(F33G.indexOf(",") + 1);
   if (!isStringAllDigits(fromPeriod) ) {
     if (!fromPeriod.endsWith("SEE72")) {
       // T07: Global coverage is incorrect
       ErrorCode.set(field,"T07",errors, msg);	
     }
     F33G = F33G.substring(0, F33G.length() - 5);
   }
   // Check if the currency is valid
   String cur = F33G.substring(0,3);
   if (validateCurrency(cur) != SWIFTErrorResource.SUCCESS) {
     // T52: CCY/Price is invalid
     ErrorCode.set(field,"T52",errors, msg);
   }
   if ( SwiftUtils.convertSwiftAmountToDouble(F33G.substring(3)) < 0.0 )
   {
     // T40: Invalid format
     // T43: Positive quantity required
     ErrorCode.set(field,"T40",errors, msg);
     ErrorCode.set(field,"T43",errors, msg);
   }  
 }
 
 
 /**
  * Extracts the commodity type that follows the allocation code
  * in the Identification of metal.
  *            
  * @param field
  * @param commodityTypeValue
  * @return the commodity type, or an empty string if none was found
  */
 public String getCommodityType(Field field, String commodityTypeValue) 
        {                    
        	String regExp = getRegularExpression(field);

         Pattern pattern = Pattern.compile(regExp);
         Matcher matcher = pattern.matcher(commodityTypeValue);

           // This is the number of capture groups in the pattern and does not depend on whether
           // the value matched.
           int groupCount = matcher.groupCount(); // Number of pattern groups
           String commodityType = "";

         if (matcher.matches()) {
             for (int i = 1; i <= groupCount; i++) {
                 String groupValue = matcher.group(i);

                 //allocation is a good way to get the start of the commodity type
                 if (groupValue != null &&(groupValue.equals("ALLOC") || groupValue.equals("UNALL")) ) {
                	 // The group right after the allocation group is taken as the commodity type.
                	 // It is returned only when it is four characters long, otherwise the loop
                	 // keeps looking. If ALLOC or UNALL is the last group, group(i + 1) throws
                	 // IndexOutOfBoundsException.
                	 commodityType = matcher.group(i + 1);
                 	if(commodityType.length() == 4)
                     return commodityType;
                 }
             }
         }
         
         return commodityType;        
     }
 
/*
 * Builds the extended regular expression of the field with the
 * qualifier lists substituted.
 */
 public String getRegularExpression(Field field) { 
		
		String regExp = getMetaData(field,"ExtendedRegularExpression");
		// A null or blank expression is returned unchanged, without qualifier substitution.
		if (regExp != null && (regExp.trim().length() > 0))
		{
			// Replace 'Q' symbols with symbols from MetaData Qualifier list
			String qualifiers1 = convertQualifiersList(getMetaData(field,"Qualifiers"));
			String qualifiers2 = convertQualifiersList(getMetaData(field,"Qualifiers2"));
			String qualifiers3 = convertQualifiersList(getMetaData(field,"Qualifiers3"));
			
			// Q1, Q2 and Q3 placeholders are replaced by the converted qualifier lists from the
			// field's metadata.
			regExp = Text.replaceString(regExp,"Q1",qualifiers1);
			regExp = Text.replaceString(regExp,"Q2",qualifiers2);
			regExp = Text.replaceString(regExp,"Q3",qualifiers3);
			
		}
		return regExp;
	}
}
