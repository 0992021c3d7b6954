package com.oblatro.meridian.webservices.SEIImpl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.format.SwiftParser;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEMessage;
import com.oblatro.meridian.userapi.domainobjects.MessageDO;
import com.oblatro.meridian.userapi.lau.LAUSignature;
import com.oblatro.meridian.userapi.lau.LAUSignatureImpl;
import com.oblatro.meridian.userapi.rma.SWIFTFINRMAValidatorImpl;
import com.oblatro.meridian.userapi.rma.SWIFTRMAValidator;
import com.oblatro.meridian.util.swift.SwiftErrorCodeUtils;
import com.oblatro.meridian.webservices.SEI.MeridianWS_SEI;
import com.oblatro.meridian.webservices.SEI.dto.MessageDto;

import java.rmi.RemoteException;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the implementation of the Service Endpoint Interface of
 * the MeridianWS webservice.
 *
 */
public class MeridianWS_SEIImpl implements MeridianWS_SEI {
	
	/**
	 * The error details block in a stored message is delimited by these tags, and lookupMessage
	 * extracts the text between the first start tag and the first end tag.
	 */
	public static String TAG_NAME_ERRORDETAILS = "ErrorDetails";
	public static String MESSAGE_ERRORDETAILS_START_TAG = "<"+TAG_NAME_ERRORDETAILS+">";
	public static String MESSAGE_ERRORDETAILS_END_TAG = "</"+TAG_NAME_ERRORDETAILS+">";
	/**
	 * This is returned in place of a signature by every LAU method when the input cannot be
	 * decoded and deserialised, so callers must compare the result against it rather than expect
	 * an exception.
	 */
	public static String INVALID_MESSAGE = "ERROR: Parameter passed is not a valid Base64 message.";
	
	/**
	 * Provides validation for whether a message is permitted to be sent using a combination of the BIC code for a
	 * Sender, BIC code for a Receiver (Correspondent) 1 and CustomerID. The result is a true or false value for a given
	 * combination.

	 * Each parameter is specified as a String, and a boolean is returned.
	 * @param customerId           the customer identifier
	 * @param serviceName          the service name
	 * @param swiftMessageType     the swift message type
	 * @param issuerBIC            the issuer bic
	 * @param correspondentBIC     the correspondent bic
	 * @param type                 the issuer type
	 *
	 * @return the boolean             true if the BIC codes matches, false otherwise
	 * @throws RemoteException exception thrown while Rma validating message
	 */
	public boolean validate(long customerId, String type,
			String swiftMessageType, String issuerBIC,
			String correspondentBIC, String serviceName)
			throws RemoteException {
		// Each argument is checked before the validator is built; a non-positive id or a null or
		// whitespace-only string gives false without raising an error.
		if (customerId <= 0) {
			return false;
		}
		if (type == null || type.trim().length() <= 0) {
			return false;
		}
		if (swiftMessageType == null || swiftMessageType.trim().length() <= 0) {
			return false;
		}
		if (issuerBIC == null || issuerBIC.trim().length() <= 0) {
			return false;
		}
		if (correspondentBIC == null
				|| correspondentBIC.trim().length() <= 0) {
			return false;
		}
		if (serviceName == null || serviceName.trim().length() <= 0) {
			return false;
		}
		try {
			SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();
			return swiftRmaValidator.validate(customerId, type,
					swiftMessageType, issuerBIC, correspondentBIC, serviceName);
		} catch (Exception e) {
            // Any failure inside the validator, including runtime exceptions, is wrapped so that
            // the caller only ever sees RemoteException.
            throw new RemoteException("Exception thrown while Rma validating message", e);
		}
	}
	
	 /**
     * Provides validation for whether a message is permitted to be sent using a combination of the BIC code for a
     * Sender, BIC code for a Receiver (Correspondent) 1 and CustomerID. The result is a true or false value for a given
     * combination.

     * Each parameter is specified as a String, and a boolean is returned.
     * @param swiftMessage      the swift message
     * @param serviceName       the swift network service name
     *
     * @return the boolean      true if the BIC codes matches, false otherwise
     * @throws RemoteException exception thrown while Rma validating message
     */
    public boolean validateSWIFTMessage(String swiftMessage, String serviceName) throws RemoteException {
        // The blank-input checks sit inside the try, yet they return false directly, so only the
        // parsing and validation steps below can end in RemoteException.
        try {
            if (swiftMessage == null || swiftMessage.trim().length() <= 0) {
                return false;
            }
            if (serviceName == null || serviceName.trim().length() <= 0) {
                return false;
            }
            SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();
            SwiftParser  swiftParser = new SwiftParser();
            swiftParser.setSerialisedMessage(swiftMessage);
            // The message name comes from the parsed text and selects which message definition the
            // transformer deserialises against.
            String messageType = swiftParser.getMessageName();
            MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
            messageTransformerProperties.setMessageFormatName("StandardSWIFT");
            messageTransformerProperties.setSystemName("SWIFT");
            messageTransformerProperties.setMessageName(messageType);
            MessageTransformerImpl messageTransformerImpl = new MessageTransformerImpl(messageTransformerProperties);
    		Message message = messageTransformerImpl.deserialise(swiftMessage);
    		// The customer id is read from configuration rather than from the caller. If the
    		// property is missing or not numeric, parseDouble throws, and the call fails with
    		// RemoteException.
    		String customerId = RepositoryCache.getInstance().getProperties().getProperty("meridian.customerId");
    		// The field is set after deserialisation, so it overrides any CustomerID value carried
    		// in the message itself.
    		message.setField("CustomerID", Double.parseDouble(customerId));
    		message.setField("SWIFTNetService", serviceName);
            return swiftRmaValidator.validate(message);
        } catch (Exception e) {
            throw new RemoteException("Exception thrown while Rma validating message", e);
        }
    }

	

	 /**
     * This method looks up for a message in the Meridian system using the Meridian transaction number.
     *
     * @param meridianTransactionNumber
     * 				the Meridian transaction number
     * @return MessageDto[] This includes errordescriptions and the SWIFT message, both cancellation and intial if exists.
     * @throws RemoteException the remote exception
     */
	public MessageDto[] lookupMessage(String meridianTransactionNumber) throws RemoteException {
		
		// The same query object is reused for a second lookup, so the order of these steps
		// matters: the original transaction results are listed first, followed by the cancellation
		// results.
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		QBEMessage messageQbe = new QBEMessage();
		messageQbe.setTransactionNumber(meridianTransactionNumber);
		
		// The result is extended in place with addAll, which requires the list returned by find to
		// be modifiable.
		List<MessageDO> messageDOs = (List<MessageDO>) messageDA.find(messageQbe);

		// Lookup cancellation
		meridianTransactionNumber = "CAN-" + meridianTransactionNumber;
		// Cancellations are stored under the transaction number prefixed with "CAN-". For example,
		// "12345" is looked up again as "CAN-12345".
		messageQbe.setTransactionNumber(meridianTransactionNumber);
		messageDOs.addAll((List<MessageDO>) messageDA.find(messageQbe));
		
		// There is one DTO per stored message, in the same order. An empty lookup returns an empty
		// array rather than null.
		MessageDto[] messageDtos = new MessageDto[messageDOs.size()];
		for (int count=0; count<messageDOs.size(); count++) {
			MessageDto messageDto = new MessageDto();
			
			String meridianMessage = messageDOs.get(count).getDataFields();
			// A message without the start tag leaves errorDescriptions unset on its DTO. A start
			// tag with no matching end tag makes endIndex -1, and substring then throws.
			if (meridianMessage.indexOf(MESSAGE_ERRORDETAILS_START_TAG) > -1) {
				int beginIndex = meridianMessage.indexOf(MESSAGE_ERRORDETAILS_START_TAG) + MESSAGE_ERRORDETAILS_START_TAG.length();
				int endIndex = meridianMessage.indexOf(MESSAGE_ERRORDETAILS_END_TAG);
				String tagValue = meridianMessage.substring(beginIndex,endIndex);
				// Entries are separated by ":," and each entry holds a code before " :". For
				// example, "A1 :x:,B2 :y" gives the codes A1 and B2.
				String[] errorDetails = tagValue.split(":,");
				messageDto.errorDescriptions = new String[errorDetails.length][2];
				for (int index=0; index < errorDetails.length; index++) {
					String[] temp = errorDetails[index].split(" :");
					// Only the code part of each entry is kept. The description is looked up by
					// code and by the external message type, not taken from the text after " :".
					messageDto.errorDescriptions[index][0] = temp[0].trim();
					// Strip leading and trailing spaces present in the string.
					messageDto.errorDescriptions[index][1] = SwiftErrorCodeUtils.getErrorDescription(temp[0].trim(), messageDOs.get(count).getExternalMessageType());
				}
			}

			// The full stored text is always returned, including any error details block.
			messageDto.setMeridianMessage(meridianMessage);
			messageDto.setNetworkDependantFormat(messageDOs.get(count).getNetworkDependantFormat());
			messageDtos[count] = messageDto;
		}
		return messageDtos;
	}
	

	 /**
     * This method calculates the LAU signature using the entire API Message.
     *
     * @param base64Msg           This is the Message in base 64 format.
     * @param key1                the key 1
     * @param key2                the key 2
     * @return String This returns LAU signature as String.
     * @throws RemoteException exception while calculating LAU by LAU keys
     */
	public String calculateLAUByLAUKeys(String base64Msg, String key1, String key2) throws RemoteException{
		// A null message means the input failed the Base64 check or could not be deserialised.
		Message msg = transformMessage(base64Msg);
		
		String signature = "";
		if(msg!=null){
		
			LAUSignature lauSignature = new LAUSignatureImpl();
			
			// Both keys must be non-blank before they are used. Otherwise the signature falls back
			// to the default calculateLAU, which decodes and transforms the message a second time.
			if(!Text.isBlank(key1) && !Text.isBlank(key2))
			signature = lauSignature.calculateLAU(msg, key1, key2);
			else{
				signature = calculateLAU(base64Msg);
			}
			
			return signature;
		}else
			return INVALID_MESSAGE;
		
	}
	

	/**
     * This method calculates the LAU for the entire message.
     *
     * @param base64Msg     This is the Message in base 64 format.
     * @return String This returns LAU signature as String.
     * @throws RemoteException exception while calculating LAU
     */
	public String calculateLAU(String base64Msg) throws RemoteException{
		Message msg = transformMessage(base64Msg);
		
		String signature = "";
		if(msg!=null){
			LAUSignature lauSignature = new LAUSignatureImpl();
			signature = lauSignature.calculateLAU(msg);
			
			return signature;
		}else
			return INVALID_MESSAGE;
		
	}
	
	/**
     * This method calculates the LAU signature using the entire API Message.
     *
     * @param base64Msg   This is the Message in base 64 format.
     * @param putIntoRef    This is the reference passed to the LAU calculation
     * @return String This returns LAU signature as String.
     * @throws RemoteException exception while calculating LAU
     */
	public String calculateLAUByReference(String base64Msg, String putIntoRef) throws RemoteException{
		Message msg = transformMessage(base64Msg);
		
		String signature ="";
		if(msg!=null){
		
			LAUSignature lauSignature = new LAUSignatureImpl();
			
			// A blank reference falls back to the default LAU calculation on the same input.
			if(!Text.isBlank(putIntoRef))
			signature = lauSignature.calculateLAU(msg, putIntoRef);
			else{
				signature = calculateLAU(base64Msg);
			}
			
			return signature;
		}else
			return INVALID_MESSAGE;
		
	}
	
	/**
     * This method calculates the LAU signature using the entire API Message.
     *
     * @param base64Msg   This is the Message in base 64 format.
     * @param hostId    This is the LAU host ID
     * @param network    This is the LAU network
     * @return String This returns LAU signature as String.
     * @throws RemoteException exception while calculating LAU By Host ID and NetWork
     */
	public String calculateLAUWithHostIDAndNetwork(String base64Msg, String hostId, String network) throws RemoteException{
		Message msg = transformMessage(base64Msg);
		
		String signature ="";
		if(msg!=null){
			LAUSignature lauSignature = new LAUSignatureImpl();
			// The host id and network are passed through without any check here, unlike the keys
			// and reference in the other LAU methods.
			signature = lauSignature.calculateLAUWithHostIDAndNetwork(msg, hostId, network);
			
			return signature;
		}else{
			return INVALID_MESSAGE;
		}
		
	}
	
	/**
	 * Decodes Base64 input and deserialises it as a SWIFT FIN message when the text starts with
	 * "{1:F01", and as DataPDU XML otherwise. Returns null when the input is not valid Base64 or
	 * when any step throws.
	 */
	public Message transformMessage(String base64Msg) throws RemoteException{
		String msgString="";
		 Message msg = null;
		String messageType = "";
		if(isValidBase64Msg(base64Msg)){
			try{
				byte[] decodedMsg= Base64.getDecoder().decode(base64Msg);
				// The decoded bytes are turned into text using the platform default charset.
				msgString= new String(decodedMsg);
				// The "{1:F01" prefix check decides the format. Any other leading text, including
				// surrounding whitespace, is parsed as DataPDU XML.
				if(msgString.startsWith("{1:F01")){
						SwiftParser  swiftParser = new SwiftParser();
						swiftParser.setSerialisedMessage(msgString);
						messageType = swiftParser.getMessageName();
						MessageTransformerProperties messageTransformerProperties =
								new MessageTransformerProperties();
						messageTransformerProperties.setMessageFormatName("StandardSWIFT");
						messageTransformerProperties.setSystemName("SWIFT");
						messageTransformerProperties.setMessageName(messageType);
						MessageTransformerImpl messageTransformerImpl = new MessageTransformerImpl(messageTransformerProperties);
						msg  = messageTransformerImpl.deserialise(msgString);
				}else{
					MessageTransformerProperties messageTransformerProperties =
							new MessageTransformerProperties();

					messageTransformerProperties.setMessageFormatName("DataPDUXML");
					messageTransformerProperties.setSystemName("SWIFT");
					messageTransformerProperties.setMessageName("DataPDU");

					MessageTransformerImpl messageTransformerImpl = new MessageTransformerImpl(messageTransformerProperties);

					msg = messageTransformerImpl.deserialise(msgString);

				}
			}catch (Exception e) {
				// Parse and decode failures are turned into null instead of an exception, which
				// callers report as INVALID_MESSAGE.
				return null;
			}
			
		}
		return msg;
	}
	
	/**
     * This method validates the input is a base 64 message or not.
     *
     * @param base64Msg this is the message to validate.
     * @return valid base64 or not
     * @throws RemoteException exception while checking the valid Base64 message
     */
	public boolean isValidBase64Msg(String base64Msg) throws RemoteException{
		String pattern = "[A-Za-z0-9+\\/]";
		boolean isValid =false;		
		// A length that is not a multiple of 4 is rejected outright. An empty string passes this
		// check but then fails the blank check below, so it counts as invalid. A null argument
		// throws NullPointerException here.
		if((base64Msg.length() % 4)>0){
			isValid=false;
		}else{
			if(!Text.isBlank(base64Msg)){
				// Trailing padding is removed only when the first '=' is within the last two
				// characters. For "QUJD" there is no '=' and nothing is cut; for "QQ==" the value
				// becomes "QQ". An '=' earlier in the text stays and makes the match fail.
				int equalPos = base64Msg.indexOf("=");
				if(equalPos >= base64Msg.length()-2){
					base64Msg = base64Msg.substring(0, equalPos);
				}
				// After any padding is removed, every remaining character must be in the Base64
				// alphabet. The {0,n} bound equals the remaining length, so it places no further
				// limit.
				final Matcher matcher = Pattern.compile(pattern+"{0,"+base64Msg.length()+"}").matcher(base64Msg);
				if(matcher.matches()){
						isValid= true;
				}
			}
		} 

		return isValid;
				
	}
	
}
