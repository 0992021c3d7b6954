package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.fed.MessageDuplicationCode;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class FedMessageUtil {

    private static Logger  logger      =
        Logger.getLogger(FedMessageUtil.class.getName());

    private static final String EMPTY_STRING = "";

    /**
     * Gets the Message Attribute from the Message
     * 
     * @param message
     * @param attributeName
     * @return the attribute value, or null if the message does not have it
     */
    public static String getMessageAttribute(Message message,
                                             String attributeName) {

        // Returns null both when the attribute is absent and when reading it fails.
        boolean hasAttribute = false;

        String attributeValue = null;

        logger.debug("getTagAttributeFromSubMessage : messageName = '"
                     + message.getMessageName() + "'");

        hasAttribute = message.containsMetaData(attributeName);

        logger.debug("getTagAttributeFromSubMessage : hasAttribute = "
                     + hasAttribute);

        if (hasAttribute) {
            try {
                attributeValue = message.getMetaData(attributeName);
            } catch (MetaDataException e) {
                logger.debug("Error getting attribute " + attributeName
                        + " from message.");
            }
        }

        return attributeValue;
    }

    public static String getFieldAttribute(Field f, String fieldAttributeName) {
        // Any exception while reading the metadata is swallowed, and the result is null.
        String fieldAttributeValue = null;

        try {
            fieldAttributeValue = f.getOptionalMetaData(fieldAttributeName);
        } catch (Exception e) {
            logger.debug("Exception occurred while getting optionalMetaData of a field");
        }

        return fieldAttributeValue;
    }
    
    public static boolean isDelimiterMandatory(Field f) {
		String isDelimiterMandatoryString = FedMessageUtil.getFieldAttribute
		(f, FedMessageConstants.FLDATR_ISDELIMITER_MANDATORY);
		
		String delimiter = FedMessageUtil.getFieldAttribute
		(f, FedMessageConstants.FLDATR_DELIMITER);
		
		// A delimiter counts as mandatory only when the flag is exactly "true" and the delimiter
		// itself is non-blank.
		boolean mandatory = !Text.isBlank(isDelimiterMandatoryString) && 
									isDelimiterMandatoryString.equals
									(FedMessageConstants.DELIMITER_IS_MANDATORY);
		
		return mandatory && !Text.isBlank(delimiter);
		
	}
    
    /**
     * Builds IMAD string 
     * @param subMessage
     * @return IMAD string
     * @throws DataTypeException,MessageException 
     */
    public static String getImad(Message subMessage)
    throws DataTypeException, MessageException {

    	double inputCycleDate  = subMessage.getDouble(FedFields.INPUT_CYCLE_DATE.getName());
    	double inputSeqNumber  = subMessage.getDouble(FedFields.INPUT_SEQUENCE_NUMBER.getName());

    	// The values are truncated to int and zero-padded. For example, cycle date 20240105 with
    	// source "ABCD1234" and sequence 42 gives "20240105ABCD1234000042".
    	String inputCycleDateStr     = String.format("%08d", new Double(inputCycleDate).intValue());
    	String inputSource           = subMessage.getString(FedFields.INPUT_SOURCE.getName());
    	String inputSeqNumStr        = String.format("%06d", new Double(inputSeqNumber).intValue());

    		return inputCycleDateStr + inputSource + inputSeqNumStr;
    }
    
     /**
     * Builds OMAD string 
     * @param subMessage
     * @return OMAD string
     * @throws MessageException 
     */
    public static String getOmad(Message subMessage)
    throws MessageException {

    	double outputCycleDateDbl  = subMessage.getDouble  (FedFields.OUTPUT_CYCLE_DATE.getName());
        double omadTmDbl           = subMessage.getDouble  (FedFields.OMADTM.getName());
        double outputSequenceNumberDbl  = subMessage.getDouble  (FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
        double omadDtDbl           = subMessage.getDouble  (FedFields.OMADDT.getName());

        // Widths are 8 for the cycle date, 6 for the sequence, and 4 each for OMADDT and OMADTM.
        // Values wider than the width are not truncated, so the total length then grows.
        String outputCycleDateStr    = String.format("%08d", new Double(outputCycleDateDbl).intValue());
     	String destinationId         = subMessage.getString(FedFields.DESTINATION_ID.getName());
     	String outputSequenceNumberStr = String.format("%06d", new Double(outputSequenceNumberDbl).intValue());
     	String omadDtStr             = String.format("%04d", new Double(omadDtDbl).intValue());
     	String omadTmStr             = String.format("%04d", new Double(omadTmDbl).intValue());
     	String frbApplicationId      = subMessage.getString(FedFields.FRB_APPLICATION_ID.getName());

            return outputCycleDateStr + destinationId + outputSequenceNumberStr + omadDtStr + omadTmStr + frbApplicationId;
    }

    /**
     * Validates the charge bearer
     * @param chargeBearer
     * @return true if the charge bearer is valid
     */
    public static boolean isValidChargeBearer(String chargeBearer) {
    	String chargeBearerSHAR = "SHAR";
    	String chargeBearerCRED = "CRED";
    	if (chargeBearer != null && (chargeBearer.equals(chargeBearerCRED)
                                || chargeBearer.equals(chargeBearerSHAR))) {
    		return true;
    	} else {

    		return false;
    	}

    }

	/**
	 * Checks whether the TxId in the incoming message is a unique txId for the message
	 * returns true if there is a unique tx Id else returns false
	 * @param message, the Fed Message object
	 * @return true/false (Unique OMAD or IMAD)
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	public static boolean isTxIdUniqueForIncomingMsg(Message message)
	throws MessageException, CommonTransactionalException {

		// The bean is looked up before the FTI0811 check, so the lookup happens even when false is
		// returned.
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);

		String messageName = message.getMessageName();

		if (FedMessageName.FTI0811.getMessageName().equals(messageName)) {
			// FTI0811 messages are always reported as not unique.
			return false;
		}

		Message subMessage = null;
		String transactionId;

		// FTA811 is keyed by its OMAD sub-message. Every other name is keyed by IMAD.
		if ( FedMessageName.FTA811.getMessageName().equals(messageName) ) {
			subMessage = message.getMessage(FtmSubMessages.OMAD.getName());
			transactionId = getOmad(subMessage);
		} else {
			subMessage = message.getMessage(FtmSubMessages.IMAD.getName());
			transactionId = getImad(subMessage);
		}

		return (!messageDA.isMessageExistingByTransactionId(transactionId));
	}

	/**
	 * Checks whether the incoming message is a retrieval message
	 * returns true if the message is a retrieval message else returns false
	 * @param message, the Fed Message object
	 * @return true/false
	 * @throws MessageException
	 */
	public static boolean isRetrievalMessage(Message message)
	throws MessageException {

		String messageName = message.getMessageName();

		if ( Text.isBlank(messageName) ) {
			return false;
		}

		String duplicationCode;
		
		// FTFR12 carries the duplication code as a top-level field. Other messages carry it in the
		// message disposition sub-message.
		if (messageName.equals(FedMessageName.FTFR12.getMessageName())) {
			duplicationCode = message.getString(FedFields.FTFR12_MSGDUPLICATIONCODE.getName());
		} else {
			Message subMessage = message.getMessage(FtmSubMessages.MESSAGEDISPOSITION.getName());

			//not existing sub message, return false;
			if (subMessage == null) {
				return false;
			}
			duplicationCode = subMessage.getString (FedFields.MSGDUPLICATIONCODE.getName());
		}

		return  (!Text.isBlank(duplicationCode) 
				&& duplicationCode.equals(MessageDuplicationCode.RETRIEVAL.getCode()));
		
	}
	
	/**
	 * If the adapter's LocalInstrument exists, the value of the first 3 bytes of
	 * this LocalInstrument is the businessFunctionCode used in FTM, return the first
	 * 3 characters or if less than 3 characters just return what is there
	 * 
	 * @param adapter
	 * @return businessFunctionCode
	 */
	public static String getBusinessFunctionCode(PacsMessageAdapter adapter) {
		String businessFunctionCode = adapter.getLocalInstrument();
		
		if (Text.isBlank(businessFunctionCode)) {
			return EMPTY_STRING;
		}
		
		// A value of one or two characters is returned whole. For example, "AB" gives "AB" and
		// "CTRXYZ" gives "CTR".
		if (businessFunctionCode.length() < 3) {
			return businessFunctionCode.substring(0, businessFunctionCode.length());
		} else {
			return businessFunctionCode.substring(0, 3);
		}
	}
	
	public static Map<String, String> createUDFMapIfNotExists(Map<String, String> userDefinedMap) {

		if (userDefinedMap == null) {
			return new HashMap<String, String>();
		} else {
			return userDefinedMap;
		}
		
	}

	public static FedSubMessage getFedSubMessage(String fieldName, Message fedMessage) {

		FedSubMessage fedSubMessage = null;
		
		try {
			Message subMessage = fedMessage.getMessage(fieldName);
			// If getMessage returns null rather than throwing, a wrapper around null is still
			// built. Null is returned only when a MessageException is thrown.
			fedSubMessage = new FedSubMessageImpl(subMessage);
		} catch (MessageException e) {
			logger.debug("Field " + fieldName + " does not exist in submessage.", e);
		}
		
		return fedSubMessage;
	}

	public static String getFedSubtypeFromFedSubMessage(Message fedMessage) {
		String subtype;
		FedSubMessage typeFedSubMessage = FedMessageUtil
				.getFedSubMessage(FtmSubMessages.TYPE.getName(), fedMessage);
		// Throws NullPointerException if the TYPE sub-message could not be obtained, because only
		// MessageException is caught here.
		try {
			subtype = typeFedSubMessage.getString(FedFields.SUBTYPE.getName());
		} catch (MessageException e) {
			logger.debug(
					"Error when getting the string value for Subtype in {1510} Type Subtype SubMessage",
					e);
			subtype = "";
		}
		return subtype;
	}

	/**
	 * If the status type of an incoming message 
	 * is Accept or Reject, return true.
	 * 
	 * @param message
	 */
	public static boolean isAckOrNackMessage(Message message) {
		try {
			StatusType statusType = StatusTypeIdentifier.getStatusType(message);
			// Any other status type, or a failure to determine the status, yields false.
			if (statusType == StatusType.REJECT || statusType == StatusType.ACCEPT) {
				return true;
			}
		} catch (CommonTransactionalException e) {
			logger.debug("Error encountered when getting the right FedStatusType.");
		}
		return false;
	}


	/**
	 * Appends a value followed by a delimiter to the output, first writing one
	 * delimiter for each preceding blank value; blank values are only counted.
	 * 
	 * @param output
	 * @param value
	 * @param counter
	 * @return the number of blank values not yet written
	 */
	public static int buildUDF(StringBuffer output, String value, int counter) {
		final String DELIMITER = "*";
		if (Text.isBlank(value)) {
			counter++;

		} else {
			// Pending blanks are written as delimiters only once a non-blank value follows. For
			// example, the values "A", "", "", "B" produce "A***B*".
			while (counter != 0) {
				output.append(DELIMITER);
				counter--;
			}
			output.append(value).append(DELIMITER);
		}

		// The caller must pass the returned count into the next call. Trailing blanks are never
		// written.
		return counter;
	}
	
}
