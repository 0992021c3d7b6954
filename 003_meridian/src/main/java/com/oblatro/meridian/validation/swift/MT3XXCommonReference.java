/*
 * Validates a message's CommonReference: after dropping any prefix up to a slash it must be 16
 * characters, made of two 6-character party codes around a 4-digit rate part. The expected codes
 * come from the sender and destination addresses, and the expected rate digits from a rate field
 * or a caller-supplied string. Mismatches add T22, T95 or T96 errors to the list. The three public
 * overloads set static mode fields that getLastFourDigitsFromRate reads, so validate sees
 * whichever mode was set last and these fields are shared by every caller.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MT3XXCommonReference {

	public static final String _revision = "$Id: MT3XXCommonReference.java,v 1.9 2012-11-20 03:13:42 jdoe Exp $";

	protected static Logger logger = Logger.getLogger( MT3XXCommonReference.class.getName() ); 

	private static short SUB_RATE_REQUIRED_LENGTH = 4;
	/**
	 * A party code is address characters 0-3 plus 6-7, so an address starting "ABCDEFGH" gives
	 * "ABCDGH".
	 */
	private static short BANK_CODE_END = 4;
	private static short LOC_CODE_START = 6;
	private static short LOC_CODE_END = 8;
	/**
	 * In the 16-character reference the rate digits sit at 6-9, between the two 6-character codes.
	 */
	private static short RATE_START = 6;
	private static short RATE_END = 10;
	private static short COMMON_REF_FIXED_LENGTH = 16;
	/**
	 * Mode flags: getFromRate reads ExchangeRate, isFieldValue uses strRateField as the rate
	 * digits themselves, and otherwise strRateField names the field holding the rate.
	 */
	private static boolean getFromRate = true;
	private static boolean isFieldValue = false;
	private static String strRateField;

	private static int slashIndex = 0;

	/**
	 * Default mode, which takes the rate from ExchangeRate.
	 */
	public static void validateCommonReference( Message msg, List errors ) throws MeridianException{
		getFromRate = true; //defaults
		isFieldValue = false;
		strRateField = null;
		validate(msg, errors);
	}

	/**
	 * The supplied string is compared as the four rate digits without any conversion.
	 */
	public static void validateCommonReference( Message msg, List errors, String strValue ) throws MeridianException{
		isFieldValue = true;
		getFromRate = false;
		strRateField = strValue;
		validate(msg, errors);
	}

	/**
	 * Only the field's name is kept; the rate is read by that name from the message.
	 */
	public static void validateCommonReference( Message msg, List errors, Field field ) throws MeridianException {
		isFieldValue = false;
		getFromRate = false;
		strRateField = field.getFieldName();
		validate(msg, errors);
	}

	public static void validate(Message msg, List errors ) throws MeridianException
	{
		logger.debug( "validate() validating CommonReference... " );
		String errorCode = null;

		String comRef = msg.getString( "CommonReference" );
		// Only a slash after the first character strips the prefix, so "AB/..." keeps the part
		// after the slash while "/..." stays whole.
		slashIndex = comRef.indexOf("/");
		if( slashIndex > 0 ){
			comRef = comRef.substring(slashIndex + 1);
		}

		if( comRef.length() == COMMON_REF_FIXED_LENGTH ){
			String comRatePart = comRef.substring(RATE_START, RATE_END);
			String comSenderCodePart = comRef.substring(0, RATE_START);
			String comDestinationCodePart = comRef.substring(RATE_END);	

			//validate common reference
			String senderCode = getSenderCode(msg);
			String destinationCode = getDestinationCode(msg);

			// Missing or short addresses record T22, but checking goes on.
			if(senderCode == null || destinationCode == null){
				Field commonRefField = msg.getField( "CommonReference" );
				logger.debug( "validate() senderCode = " + senderCode );
				logger.debug( "validate() destinationCode = " + destinationCode );
				ErrorCode.set( commonRefField, "T22", errors, msg);
			}

			String ratePart = getLastFourDigitsFromRate(msg);
			// A null rate part, as when ExchangeRate is absent, skips this T22 check.
			if( ratePart != null && !ratePart.equals(comRatePart) ){
				Field commonRefField = msg.getField( "CommonReference" );
				logger.debug( "validate() ratePart = " + ratePart );
				logger.debug( "validate() comRatePart = " + comRatePart );
				ErrorCode.set( commonRefField, "T22", errors, msg);
			}

			if(comSenderCodePart != null){
				if(comDestinationCodePart != null){

					// validate order of code
					String[] sortCodesInput = sortCodes( comDestinationCodePart,comSenderCodePart);

					// Puts the reference's own two codes in canonical order around the derived
					// rate, which tells a well-formed reference for other parties apart from a
					// malformed one.
					String validComRefOrder = sortCodesInput[0] + ratePart + sortCodesInput[1];
					logger.debug("MT3XXCommonReference.validateCommonReference () : validComRef : " + validComRefOrder );
					logger.debug("MT3XXCommonReference.validateCommonReference () : comRef : " + comRef );

					if (!Text.isBlank(senderCode) && !Text.isBlank(destinationCode)) {
						String[] sortCodes = sortCodes(destinationCode,senderCode);

						// validate common reference
						String validComRef = sortCodes[0] + ratePart + sortCodes[1];

						// No error when the reference equals the canonical form built from the
						// addresses; otherwise T95 if it is well-formed but for other codes, and
						// T96 if it is not even well-formed.
						if(! validComRef.equals(comRef)){
							if(! validComRefOrder.equals(comRef)){
								logger.debug("MT3XXCommonReference.validateCommonReference () : error encountered : T96" );
								Field commonRefField = msg.getField( "CommonReference" );
								ErrorCode.set( commonRefField, "T96", errors, msg);
							}else{
								logger.debug("MT3XXCommonReference.validateCommonReference () : error encountered : T95" );
								Field commonRefField = msg.getField( "CommonReference" );
								ErrorCode.set( commonRefField, "T95", errors, msg);
							}
						}
					}
				}

				else{
					Field commonRefField = msg.getField( "CommonReference" );
					ErrorCode.set( commonRefField, "T95", errors, msg);
				}				
			}

			else{
				Field commonRefField = msg.getField( "CommonReference" );
				ErrorCode.set( commonRefField, "T95", errors, msg);
			}

		}

		else{
			logger.debug("MT3XXCommonReference.validateCommonReference () : incorrect length : comRef : " + comRef );
			Field commonRefField = msg.getField( "CommonReference" );
			ErrorCode.set( commonRefField, "T96", errors, msg);

		}
	}

	private static String getSenderCode(Message msg) throws MeridianException{
		String senRef = msg.getString("SenderAddress");
		String stripedCode;
		if(senRef != null && senRef.length() >= LOC_CODE_END){
			// Length of at least 8 is needed because the code takes characters up to index 7.
			stripedCode = senRef.substring(0, BANK_CODE_END).concat(senRef.substring(LOC_CODE_START, LOC_CODE_END));
			return stripedCode;
		}
		else
			return null;
	}

	private static String getDestinationCode(Message msg) throws MeridianException{
		String recRef = msg.getString("DestinationAddress");
		String stripedCode;
		if(recRef != null && recRef.length() >= LOC_CODE_END){
			stripedCode = recRef.substring(0, BANK_CODE_END).concat(recRef.substring(LOC_CODE_START, LOC_CODE_END));
			return stripedCode;
		}
		else
			return null;
	}

	private static boolean isInteger( String value ) {
		try {
			Integer.parseInt( value );
			return true;
		} catch ( NumberFormatException nfe ) {
			return false;
		}

	}

	private static String sortCode( String code ){
		char[] chArray = code.toCharArray();
		Arrays.sort(chArray);
		String subField = String.valueOf(chArray);

		String intList = "";
		String letList = "";

		for( int index = 0; index < subField.length(); index++ ){
			String ch = String.valueOf(subField.charAt(index));
			if( isInteger( ch ) ){
				intList = intList.concat(String.valueOf(subField.charAt(index)));
			}else{
				letList = letList.concat(String.valueOf(subField.charAt(index)));
			}
		}

		return letList.concat(intList);

	}

	/**
	 * Returns the four digits that end at the rightmost non-zero digit, zero-filled on the left.
	 * For "1,25000" the comma is removed to give "125000", reversed to "000521", zeros skipped to
	 * "521", padded to "5210" and reversed back to "0125"; for "1,2345" the steps give "54321",
	 * then "5432", and so "2345".
	 */
	private static String getLastFourDigitsFromRate(Message msg) throws MeridianException
	{
		String rate = null;
		String rightMostNonZeroDigit = null;
		String subRate = null;
		if( !isFieldValue ){
			if(!getFromRate && strRateField != null){
				String messageName = msg.getMessageName();
				if( messageName.equals( "SWIFT_MT306" ) && strRateField.equals( "TriggerLevel" ) ){
					RepeatBlock repeatBlockG = msg.getRepeatBlock("RBSequenceG");
					if(repeatBlockG.next()){
						rate = repeatBlockG.getString( "TriggerLevel" );
					}
				}else if( messageName.equals( "SWIFT_MT350" ) && strRateField.equals( "InterestRate" ) ){
					rate = msg.getString( "InterestRate" );
				}else{
					rate = msg.getString(strRateField);
				}
				// A leading "N" is dropped before the digits are taken.
				if(rate.startsWith("N"))
					rate = rate.substring(1);
			}else{
				rate = msg.getString("ExchangeRate");
				if(rate == null)
					return rate;
			}
			// Removes the first comma, the decimal separator, so only digits remain.
			rate = rate.substring(0, rate.indexOf(',')).concat(rate.substring(rate.indexOf(',') + 1));
			rate = reverseString(rate);

			// A rate equal to zero yields "0000".
			if (Double.parseDouble(rate) != 0){
				for( int index = 0; index < rate.length(); index ++ ){
					if (rate.charAt(index) != '0'){
						subRate = rate.substring(index);

						if( subRate.length() == SUB_RATE_REQUIRED_LENGTH ){
							break;
						}else if( subRate.length() < SUB_RATE_REQUIRED_LENGTH ){
							int subIndex = 0;		
							while (subRate.length() < SUB_RATE_REQUIRED_LENGTH){
								subRate = subRate + "0";
								subIndex = subIndex + 1;
							}
							break;
						}else if( subRate.length() > SUB_RATE_REQUIRED_LENGTH ){
							subRate = subRate.substring(0, SUB_RATE_REQUIRED_LENGTH);
							break;
						}

					}

				}
			}else{
				subRate = "0000";
			}

			return reverseString(subRate);
		}else{
			// In field-value mode the caller's string is the rate part as given.
			return strRateField;
		}



	}

	public static String reverseString(String source) {
		int len = source.length();
		StringBuffer dest = new StringBuffer(len);

		for (int c = len - 1; c >= 0; c--) {
			dest.append(source.charAt(c));
		}
		return dest.toString();
	}

	/**
	 * Orders two codes by comparing characters at each position by their place in validChars,
	 * letters before digits, and puts the smaller first. For ("ABCDGH", "ABCDEF") index 4 compares
	 * 'G' with 'E', so "ABCDEF" comes first; equal strings return str2 first. The loop runs over
	 * str1's length, so str2 must be at least as long, and characters outside validChars rank
	 * below all others.
	 */
	public static String[] sortCodes( String str1, String str2 ){

		String strArray [] = new String[2];

		String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

		boolean str1First = false;
		int ind1 = 0;
		int ind2 = 0;
		for(int i=0; i<str1.length(); i++){
			ind1 = validChars.indexOf(str1.charAt(i));
			ind2 = validChars.indexOf(str2.charAt(i));
			if(ind1 > ind2){
				str1First = false;
				break;
			}else if(ind1 < ind2){
				str1First = true;
				break;
			}else{
				continue;
			}
		}

		if(str1First){
			strArray[0] = str1;
			strArray[1] = str2;	
		}else{
			strArray[0] = str2;
			strArray[1] = str1;
		}

		return strArray;

	}
}
