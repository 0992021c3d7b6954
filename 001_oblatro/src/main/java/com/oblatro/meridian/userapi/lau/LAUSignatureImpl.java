package com.oblatro.meridian.userapi.lau;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.LauSignatureConfigurationManager;
import com.oblatro.meridian.runtime.criteria.LauSignatureCriteriaImpl;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.lau.QBELAUSignature;
import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;
import com.oblatro.meridian.util.swift.HostIDUtil;

import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class LAUSignatureImpl implements LAUSignature {

	public static final String _revision = "$Id: LAUSignatureImpl.java,v 1.1 2013-06-25 12:09:23 devuser Exp $";

	/** Logger for this class. */
	private static final Logger logger = Logger.getLogger(LAUSignatureImpl.class);
	
	/** The algorithm used to calculate LAU signatures */
	private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";  

	/** Error message return value when a LAU Key fail to be validated */
	private static final String VALIDATION_FAILED = "ERROR: LAU Keys failed the validation.";

	/** Error message return value when LAU Key fail to be retrieved */
	private static final String KEY_NOT_FOUND = "ERROR: Could not retrieve the LAU Keys from the table.";

	/** Error message return value when a signature fail to be calculated */
	private static final String CALCULATION_ERROR = "ERROR: An error appears when trying to calculate LAU signature.";

	
	private static final String DEFAULT_HOST_ID = "SYSTEM";
	
	/**
	 * The LAU Signature is an HmacSHA256 of the serialised message,
	 * keyed with the concatenation of both LAU keys.
	 */

	public String calculateLAU(Message message, String lauKey1, String lauKey2){
		String signature = "";
		String msgToValidate = "";
		String key = "";

		String msgType = message.getMessageName();
		try
		{
			// SWIFT_ messages are signed in StandardSWIFT form and DataPDU in StandardXML; any
			// other type signs an empty string.
			if (msgType.startsWith("SWIFT_"))
			{
				// Serialise the basic message
				msgToValidate = serialiseMsg(message, "StandardSWIFT");

				// Everything from the "{S:{MDG:" marker onward is cut off so the signature block
				// is not part of the data being signed.
				if (msgToValidate.indexOf("{S:{MDG:")!= -1)
				{
					// Remove the S block data
					int startSBlock = msgToValidate.indexOf("{S:{MDG:");
					msgToValidate = msgToValidate.substring(0, startSBlock);
				}
			}
			else if (msgType.equals("DataPDU"))
			{
				msgToValidate = serialiseMsg(message, "StandardXML");
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("Message to validate = "+ msgToValidate);
			}

			// Step 1: Validate the LAU keys.
			if (!validateLAUKey(lauKey1) || !validateLAUKey(lauKey2))
			{
				return VALIDATION_FAILED;
			}
			// Step 2: Concatenate the two keys
			key = lauKey1 + lauKey2;
			// Step 3: Calculate signature
			signature = generateHMAC(msgToValidate, key);
		}
		catch (Exception ex)
		{
			// Every failure here is returned as the CALCULATION_ERROR text, so callers must
			// compare against it rather than catch an exception.
			return CALCULATION_ERROR;
		}
		return signature;
	}

	/**
	 * A blank hostID or network is filled from stored criteria, the PDU, or the message fields; a
	 * caller-supplied value is kept.
	 */
	public String calculateLAUWithHostIDAndNetwork(Message message, String hostID, String network)
	{
		ILauSignature lauKeyDomainObject = null;
		LauSignatureCriteriaImpl criteria = null;
		String signature = "";
		String msgType = message.getMessageName();
		String externalMsgType = "";
		String businessEntity = "";
		String direction = "";
		String senderAddress = "";
		String destinationAddress = "";

		try
		{
			// If Pdu
			if (msgType.equals("DataPDU"))
			{
				Message header = message.getRepeatBlock("Header").getElement(0);
				RepeatBlock pduMsgRB = (RepeatBlock)header.getRepeatBlock("Message");
				if (pduMsgRB.hasElementAtIndex(0))
				{
					Message pduMsgEl = (Message)pduMsgRB.getElement(0);

					// Get sender reference
					String senderRef = getElementContent(pduMsgEl, "SenderReference");

					// Get message data from repository table
					MessageDA messageDA = (MessageDA) AppContextManager.getBean(MessageDA.class);
					// The sender reference must parse as a number; otherwise the exception sends
					// back KEY_NOT_FOUND.
					Map criteriaMap = messageDA.getMsgCriteriaByMessageID(Double.parseDouble(senderRef));


					// When no stored criteria exist, values are read from the PDU itself, and
					// businessEntity and direction stay "".
					if (criteriaMap != null)
					{
						if (Text.isBlank(hostID))
						{
							hostID = (String) criteriaMap.get("hostId");
						}
						if (Text.isBlank(network))
						{
							network = (String) criteriaMap.get("network");
						}
						externalMsgType= (String) criteriaMap.get("externalMessageType");
						businessEntity= (String) criteriaMap.get("businessEntity");
						direction= (String) criteriaMap.get("direction");
						senderAddress= (String) criteriaMap.get("senderAddress");
						destinationAddress= (String) criteriaMap.get("destinationAddress");
					}
					else {
						// Parse PDU message to retrieve values
						if (Text.isBlank(network))
						{
							// Default to the SWIFT network
							network = "SWIFT";
						}
						// Takes characters 4 to 6 of MessageIdentifier, so an identifier shorter
						// than 7 characters throws and yields KEY_NOT_FOUND.
						externalMsgType = "MT"+getElementContent(pduMsgEl, "MessageIdentifier").substring(4,7);
						senderAddress = getElementContent((Message)pduMsgEl.getRepeatBlock("Sender").getElement(0), "BIC12");
						destinationAddress = getElementContent((Message)pduMsgEl.getRepeatBlock("Receiver").getElement(0), "BIC12");
						// The DN is used only when the BIC12 is blank.
						if (Text.isBlank(senderAddress))
						{
							senderAddress = getElementContent((Message)pduMsgEl.getRepeatBlock("Sender").getElement(0), "DN");	
						}
						if (Text.isBlank(destinationAddress))
						{
							destinationAddress = getElementContent((Message)pduMsgEl.getRepeatBlock("Receiver").getElement(0), "DN");
						}
						if (Text.isBlank(hostID))
						{
							hostID = HostIDUtil.getHostID(destinationAddress);
						}
					}
				}
			}
			// Otherwise read the criteria from the message fields
			else
			{
				if (Text.isBlank(network))
				{
					network = message.getString("Network");
				}
				externalMsgType= message.getString("ExternalMessageType");
				businessEntity= message.getString("BusinessEntity");	  
				senderAddress= message.getString("SenderAddress");
				destinationAddress= message.getString("DestinationAddress");
				direction= message.getString("Direction");
				if (Text.isBlank(hostID))
				{
					// Inbound messages derive the host from the destination address; all other
					// directions read the HostID field.
					if (direction.equals("I"))
					{
						hostID = HostIDUtil.getHostID(destinationAddress);
					}
					else
					{
						hostID = message.getString("HostID");
					}
				}
			}

			// Falls back to SYSTEM so the key lookup always has a host ID.
			if (Text.isBlank(hostID))
			{
				hostID = DEFAULT_HOST_ID;
			}

			ConfigurationManager lauSignatureConfigurationManager = (LauSignatureConfigurationManager) AppContextManager.getBean(LauSignatureConfigurationManager.class);

			criteria = new LauSignatureCriteriaImpl();

			criteria.setHostid(hostID);
			criteria.setNetwork(network);
			criteria.setExternalmessagetype(externalMsgType);
			criteria.setBusinessentity(businessEntity);
			criteria.setDirection(direction);
			criteria.setSenderaddress(senderAddress);
			criteria.setDestinationaddress(destinationAddress);

			if (logger.isDebugEnabled())
			{
				logger.debug("LAUSignature Criteria : hostId = "+criteria.getHostid());
				logger.debug("LAUSignature Criteria : network = "+criteria.getNetwork());
				logger.debug("LAUSignature Criteria : external message type = "+criteria.getExternalmessagetype());
				logger.debug("LAUSignature Criteria : business entity = "+criteria.getBusinessentity());
				logger.debug("LAUSignature Criteria : direction = "+criteria.getDirection());
				logger.debug("LAUSignature Criteria : sender address = "+criteria.getSenderaddress());
				logger.debug("LAUSignature Criteria : destination address = "+criteria.getDestinationaddress());
			}
			lauKeyDomainObject = (ILauSignature)lauSignatureConfigurationManager.findByCriteria(criteria);

			signature = calculateLAU(message, lauKeyDomainObject.getLaukey1(), lauKeyDomainObject.getLaukey2());

		} catch (Exception exc) {
			// Any failure in lookup, including a null result from findByCriteria, is reported as
			// KEY_NOT_FOUND, hiding the actual cause.
			return KEY_NOT_FOUND;
		}

		return signature;
	}

	/**
	 * This method retrieves LAU Key's based on criteria contained in the message.
	 */
	public String calculateLAU(Message message){

		// Empty strings count as blank, so both host ID and network are derived from the message.
		return calculateLAUWithHostIDAndNetwork(message, "", "");
	}

	/**
	 * This method retrieves LAU Key's with a specific LAUReference
	 */
	public String calculateLAU(Message message, String lauKeyReference){
		String signature = "";
		ILauSignature lauKeys ;

		try
		{
			QBELAUSignature qbeLauSignature = new QBELAUSignature();
			qbeLauSignature.setLauReference(lauKeyReference);
			lauKeys = (ILauSignature) ILauSignature.read(qbeLauSignature);

			signature = calculateLAU(message, lauKeys.getLaukey1(), lauKeys.getLaukey2());
		}
		catch (Exception exc)
		{
			// A missing reference or an unreadable key record returns KEY_NOT_FOUND instead of
			// throwing.
			return KEY_NOT_FOUND;
		}

		return signature;
	}

	/**
	 * This method validates the validity of the key value.
	 *    Length, contains 1UpperCase + 1LowerCase + 1Number, repeat safety
	 */
	public boolean validateLAUKey(String key) {

		// Local variables
		boolean hasUpperCase = false;
		boolean hasLowerCase = false;
		boolean hasNumber    = false;
		boolean hasOccurrence  = false;

		// Length must be exactly 16 char's
		int keyLength = key.length();
		// For the required length of 16 this allows each character at most 7 times; an 8th
		// occurrence fails the key.
		int allowedNumberOfOccurences = (keyLength/2)-1;
		// A null key throws a NullPointerException on length(); only 16-character keys can pass.
		if (keyLength != 16){
			return false;
		}

		// Catch characteristics starting from the first position
		for (int start=0; start<keyLength; start++){
			int occurrence = 0;
			char letter = key.charAt(start);
			// Character class checks
			if (Character.isLetter(letter)){
				// Once a flag is set it is never reset, so one character of each class anywhere in
				// the key is enough.
				if(!hasUpperCase){
					hasUpperCase = Character.isUpperCase(letter);
				}
				if(!hasLowerCase){
					hasLowerCase = Character.isLowerCase(letter);
				}
			}
			else if (Character.isDigit(letter) && !hasNumber){
				hasNumber = true;
			}
			// Find occurrence
			for(int end = keyLength-1 ; end >= start; end--){
				// Compare String
				String firstString = key.substring(start,start+1);
				String secondString = key.substring(end,end+1);
				if(firstString.equals(secondString)){		
					++occurrence;
					// occurrence counts matches from the end back to start, including the
					// character itself, so the first appearance of a character sees its total
					// count.
					if(occurrence > allowedNumberOfOccurences){		
						hasOccurrence=true;
					}
				}
			}
		}
		// validation criteria (string contains upper + lower + number, no character repeated too often)
		if (hasUpperCase && hasLowerCase && hasNumber && !hasOccurrence )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * This method calculates the HMAC value .
	 * The value is returned in base64
	 */
	public String generateHMAC(String message, String key) {
		String base64Hmac = "";
		try
		{
			// getBytes uses the platform default charset, so non-ASCII keys or messages give
			// different signatures on differently configured hosts.
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
			mac.init(signingKey);

			byte[] hmac = mac.doFinal(message.getBytes());

			// Only the first 16 of the 32 HMAC-SHA256 bytes are kept, giving a 24-character Base64
			// string.
			byte[] truncatedHmac = new byte[16];
			System.arraycopy(hmac, 0, truncatedHmac, 0, 16);
			base64Hmac = new String(Base64.getEncoder().encode(truncatedHmac));
		}
		catch(Exception exc)
		{
			// An error returns the CALCULATION_ERROR text in place of a signature.
			return CALCULATION_ERROR;
		}
		return base64Hmac;
	}

	public String serialiseMsg(Message msg, String formatName) throws RepositoryCacheException, DataTypeException, MessageException
	{
		String msgStr = "";
		String msgType = msg.getMessageName();

		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setMessageFormatName(formatName);
		// The system name is fixed to SWIFT whatever the format name is.
		messageTransformerProperties.setSystemName("SWIFT");
		messageTransformerProperties.setMessageName(msgType);
		MessageTransformer swiftMessageTransformerImpl = (MessageTransformer) new MessageTransformerImpl(messageTransformerProperties);

		// Serialise the message
		msgStr = swiftMessageTransformerImpl.serialise(msg);
		return msgStr;
	}

	/** Get the contents of a field within an object which may be
	 * a repeat block, message or a field
	 * @param field
	 * @param elementName
	 * @return string value of field
	 * @throws MessageException if there's an error
	 */
	private String getElementContent(Field field, String elementName) throws MessageException {
		String ret = null;
		Field element = getElement(field, elementName);
		if (element != null)
			ret = element.getString();
		
		logger.debug("Returning " + ret + " from getElementContent for element name " + elementName);
		return ret;
	}
	
	/** Get a specifed element by obtaining the first "row" of a repeat block
	 * or the contents of a message
	 * @param field
	 * @param elementName
	 * @return The field
	 * @throws MessageException if we can't do it
	 */
	private Field getElement(Field field, String elementName) throws MessageException{

		// Returns null when the field is null, a repeat block is empty, the element is missing, or
		// the element type is not 1, 2 or 3.
		Field ret = null;
		// Caution.  This method blindly takes the first row of any repeat block
		
		if (field != null)
		{
			logger.debug("In getElement.  Field type is " + field.getElementType() + "; requested element is " + elementName + ".  Details follow.");
			// element type 2: repeat block
			if (field.getElementType() == 2)
			{
				if (logger.isDebugEnabled())
					((RepeatBlockImpl)field).dump();
				if (((RepeatBlock)field).hasElementAtIndex(0))
				{
					Message m1 = (Message)((RepeatBlock)field).getElement(0);
					// Only the first row of the repeat block is searched.
					ret = (Field)((MessageImpl)m1).getElement(elementName);
				}
			}
			// element type 1: message
			else if (field.getElementType() == 1)
			{
				if (logger.isDebugEnabled())
					((MessageImpl)field).dump();
				if (((MessageImpl)field).getElement(elementName) != null)
				{
					ret = ((Message)field).getField(elementName);
				}
			}
			// element type 3: plain field
			else if (field.getElementType() == 3)
			
			{

				if (logger.isDebugEnabled())
					((FieldImpl)field).dump();
				ret = field;
			}
		}
		else
		{
			logger.debug("In getElement.  Field is null.  Requested element was " + elementName);
		}
		return ret;
	}
}
