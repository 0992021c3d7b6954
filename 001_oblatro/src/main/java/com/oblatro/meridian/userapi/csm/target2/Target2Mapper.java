/*
 * Shared base for TARGET2 message mappers, holding the helpers a subclass such as the MT 202
 * mapper calls while rewriting a message in place. Feature switches are looked up per host and
 * customer through SwitchableFeatures. BICs are pulled from multi-line party fields or
 * 12-character header addresses and cut to 11 characters. The value date is parsed from the start
 * of a SWIFT date/currency/amount field. The setters change fields on the message passed in and
 * return nothing, so the subclass's call order decides the final field values.
 */
package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.rtgs.AbstractRTGSMapper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class Target2Mapper extends AbstractRTGSMapper {

	public static final String SERVICE_ID_VALUE = "TGT";

	public static final String BANKING_PRIORITY_VALUE_HIGH = "NYNN";

	public static final String BANKING_PRIORITY_VALUE_NORMAL = "NNNN";

	public static final String INTERMEDIARY_INSTITUTION_A = "IntermediaryInstitutionA";
	public static final String ACCOUNT_WITH_INSTITUTION_A = "AccountWithInstitutionA";

	public static final String CORE_48 = "CORE000048";

	/**
	 * This is a backslash followed by the letter n, two characters and not a newline;
	 * getBICFromSecondLine searches for that literal pair and skips both characters.
	 */
	private static final String END_OF_LINE = "\\n";

	public static final String EMPTY_STRING = new String();

	public static final String NON_MIGRATED_PARTICIPANTS = "TRGTXEPMTGT";

	private static final Logger logger = Logger.getLogger(Target2Mapper.class);

	/**
	 * Returns false both when the switch is off and when reading HostID, reading CustomerID or the
	 * lookup throws, because every exception is logged and swallowed. CustomerID is read as a
	 * double and truncated to a long, so 1234.9 becomes 1234.
	 */
	public static boolean isCoreSwitchEnabled(String switchName,
			Message message) {
		try {
			String hostId = message.getString("HostID");
			double customerId = message.getDouble("CustomerID");
			
			boolean switchOn = SwitchableFeatures.isOn(switchName, hostId, Long.valueOf(Double.valueOf(customerId).longValue()));

			return switchOn;
		} catch (Exception e) {
			logger.error("Exception occured while trying lookup the switchable feature "
							+ switchName, e);
		}
		return false;
	}

	/**
	 * Returns null when the switch has no optional parameters, when the key is absent, or on any
	 * exception; a non-String value fails the cast inside the try and also yields null.
	 */
	protected static String getCoreSwitchOptionalParameter(String switchName, String optionalParameterName, Message message) {
	
		
		  String optionalParameter = null;  try {
              String hostId = message.getString("HostID"); 
              double customerId = message.getDouble("CustomerID");
		
              Map optionalParameters = SwitchableFeatures.getOptionalParam(switchName, hostId, Long.valueOf(Double.valueOf(customerId).longValue()));
             
              logger.debug("Optional Parameters for the switch " + switchName + " Map values - \n" + optionalParameters);
             
              if (optionalParameters == null || optionalParameters.isEmpty()) {
                 return optionalParameter; 
              } else {                
            	  optionalParameter = (String) optionalParameters.get(optionalParameterName);
          		return optionalParameter; 
              }          
		
		  } catch (Exception e) {
          logger.error("Exception occured while trying lookup the switchable feature "
                          + switchName + " and optionalParameter  " + optionalParameter, e);
		  }
		  return optionalParameter; 
	}
	public Target2DirectoryLookup getTarget2Directory() {
		// The configured RTGS lookup must implement Target2DirectoryLookup, or this cast throws
		// ClassCastException.
		return (Target2DirectoryLookup) getRTGSDirectoryLookup();
	}

	/**
	 * Trimmed length decides the result. 11 characters come back unchanged. 8 to 10 characters
	 * keep the first 8 of the untrimmed value and append XXX, so ABCDEFGH12 becomes ABCDEFGHXXX.
	 * 12 or more keep characters 0-7 and 9-11, so ABCDEFGHAIJK becomes ABCDEFGHIJK. Shorter, blank
	 * or null input is returned as given.
	 */
	public static String convertToBIC11(String value) {
		String bic = null;
		if (value != null && value.trim().length() > 0) {
			if (value.trim().length() == 11) {
				return value;
			} else if (value.trim().length() < 11 && value.trim().length() > 7) {
				String partialBIC = value.substring(0, 8);
				bic = partialBIC + "XXX";
			} else if (value.trim().length() > 11) {
				String firstPart = value.trim().substring(0, 8);
				String secondPart = value.trim().substring(9, 12);
				bic = firstPart + secondPart;
			} else
				bic = value;
			return bic;
		}
		return value;
	}

	public boolean isIBAN(String value) {
		if (value != null && value.trim().length() > 0) {
			String firstChar = value.substring(0, 1);
			return (firstChar != null && firstChar.trim()
					.equalsIgnoreCase("/")) ? true : false;
		}
		return true;
	}

	/**
	 * Only the first six characters are used, read as YYMMDD and prefixed with 20. A parse failure
	 * is logged and gives null, as does null or blank input.
	 */
	public Date getValueDate(String swiftValueDate) {
		Date valueDate = null;
		if (swiftValueDate != null && swiftValueDate.trim().length() > 0) {
			swiftValueDate = swiftValueDate.substring(0, 6);
			swiftValueDate = "20" + swiftValueDate;
			logger.debug("swiftValueDate:  " + swiftValueDate);
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			try {

				valueDate = dateFormat.parse(swiftValueDate);
			} catch (ParseException e) {
				logger.error("Exception occured while trying to parse modified value date from ValueDateCcyInterbankSettledAmt field "
								+ swiftValueDate, e);
			}
		}
		logger.debug("dealValueDate:  " + valueDate);
		return valueDate;
	}

	public String getHeaderSenderAddress(Message sourceMessage)
			throws DataTypeException, MessageException {
		String senderAddress = sourceMessage.getString(Fields.SENDERADDRESS
				.getName());
		// Drops the character at index 8, so ABCDEFGHAIJK gives ABCDEFGHIJK; any other length is
		// returned untouched. getHeaderDestinationAddress below applies the same reduction.
		if (senderAddress != null && senderAddress.trim().length() == 12) {
			String headerSenderBIC = senderAddress.substring(0, 8);
			String headerSenderBranch = senderAddress.substring(9, 12);
			String headerSender = headerSenderBIC + headerSenderBranch;
			logger.debug(" senderAddress from Generic Header : "
					+ headerSender);
			return headerSender;
		}
		return senderAddress;
	}

	public String getHeaderDestinationAddress(Message sourceMessage)
			throws DataTypeException, MessageException {
		String destinationAddress = sourceMessage
				.getString(Fields.DESTINATIONADDRESS.getName());
		if (destinationAddress != null && destinationAddress.trim().length() == 12) {
			String headerBIC = destinationAddress.substring(0, 8);
			String headerBranch = destinationAddress.substring(9, 12);
			String destinationBIC = headerBIC + headerBranch;
			logger.debug(" destinationBIC from Generic Header : "
					+ destinationBIC);
			return destinationBIC;
		}
		return destinationAddress;
	}

	public void setNullSenderToReceiverInfo(Message sourceMessage)
			throws DataTypeException, MessageException {
		
		/*
		 * Blanks SenderToReceiverInfo unless the CORE000048 switch is on
		 * and the field already has a value.
		 */
		boolean equationFlag = isCoreSwitchEnabled(CORE_48, sourceMessage);
		// && binds tighter than ||, so the field is blanked whenever the switch is off, and with
		// the switch on only when it is null.
		if(sourceMessage.getString("SenderToReceiverInfo") == null && equationFlag
			|| ! (equationFlag)) {
			sourceMessage.setField("SenderToReceiverInfo",
					Target2Mapper.EMPTY_STRING);			
		}
	}

	public void setNullInitiationType(Message sourceMessage)
	throws DataTypeException, MessageException {

		String target2InitiationType = sourceMessage
				.getString(Fields.INITIATIONTYPE.getName());
		// Only an initiation type of T, in either case, is cleared; null and other values stay.
		if (target2InitiationType != null
				&& target2InitiationType.equalsIgnoreCase("T"))
			sourceMessage.setField(Fields.INITIATIONTYPE.getName(),
					Target2Mapper.EMPTY_STRING);

	}
	
	
	/**
	 * Null or blank input is returned unchanged. Text without a leading slash is taken as a
	 * one-line BIC and normalised. Text with a leading slash is read as an account line followed
	 * by a BIC, and whatever follows the first literal backslash-n is normalised, so
	 * /12345\nABCDEFGH gives ABCDEFGHXXX. With no marker the result is null.
	 */
	public static String getBICFromSecondLine(String multiLineField){
		 if (multiLineField !=null && multiLineField.trim().length() > 0){
		String bic=null;
		 if(multiLineField.startsWith("/")){
		      
	        	int i = multiLineField.indexOf(Target2Mapper.END_OF_LINE);	        	
	        	logger.debug(" Index of endOfLine " + i );
	           if (i!=-1){
	        	   int startBIC = (i + 2);
	        	   bic = multiLineField.substring(startBIC); 
	        	   logger.debug("BIC Retrieved from multiline Field : " + bic);
	               bic = convertToBIC11(bic);
	               logger.debug("Multiline message BIC After converting to BIC11 : " + bic);	               
	           }
	      }
		 else {
			 bic = convertToBIC11(multiLineField);
			logger.debug("Multiline Field contained just 1 line so considering it as BIC "+ bic);
		}
	    return bic;
		 }	    
	    return multiLineField;
	}
	
	/**
	 * Overwrites any existing B3ServiceId with TGT.
	 */
	public	void	setB3ServiceId(Message sourceMessage)throws DataTypeException, MessageException { 
		sourceMessage.setField("B3ServiceId",SERVICE_ID_VALUE );
	}
   	
	
}
