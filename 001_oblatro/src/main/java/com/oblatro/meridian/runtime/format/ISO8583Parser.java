package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.iso8583.ISO8583FormatHelper;
import com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType;
import com.oblatro.meridian.runtime.format.iso8583.ISO8583MetaData;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.format.FormatUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stateful parser: beginMessage sets the cursor, bitmap metadata and remaining body that later
 * parseString and hasNextBlock calls consume, so one instance serves one message at a time.
 */
public class ISO8583Parser extends Parser
{

// Start-user-code (Revision)
   public static final String _revision = "$Id: ISO8583Parser.java,v 1.2 2012-05-31 16:55:31 jdoe Exp $";
// End-user-code

   private static final Logger logger = Logger.getLogger(ISO8583FormatHelper.class);
   /**
    * Stays null when the version character is not 0, 1 or 2.
    */
   private String messageName;
   
   /**
    * Keyed by field identifier. Rebuilt from the bitmaps on every top-level beginMessage.
    */
   private Map<String, ISO8583MetaData> primaryMetaData = null;
   /**
    * Only built when the first bit of the primary bitmap is set; otherwise null, and every lookup
    * checks for that.
    */
   private Map<String, ISO8583MetaData> secondaryMetaData = null;
   private String messageBody;         // the remaining message to parse as we go along
   
   /**
    * While repeatBlockInProgress is set, retrieveField consumes this string instead of
    * messageBody.
    */
   private String repeatBlockBody;
   private boolean repeatBlockInProgress = false;
   
   // version is a 'special' field, that is, it needs to be retrieved from the incoming message
   // before the bitmap is parsed.
   // Retrieval of the version is from a fixed position - hence the starting position is kept here
   private int startVersion = 0; // determined in beginMessage method
   
   private static final boolean EMPTY_SECONDARY_BITMAP_PRESENT = false;
   
   /**
    * Set by processSubElement and cleared by the next variable field read in retrieveField, which
    * then uses nextVariableFieldLength instead of reading a length prefix.
    */
   private boolean skipNextVarFieldLengthDef = false; // this is used when the entire length of a data element also covers the length of the sub elements.
   private int nextVariableFieldLength = -1;
   private boolean subVarFieldFound = false; // used to determine if a sub element is variable.
   /**
    * Cursor into serialisedMessage, used only for the header and bitmap fields. Everything after
    * them is consumed from messageBody.
    */
   private int pos = 0;

   @Override
   public void setSerialisedMessage(String message) 
   {
// Start-user-code (setSerialisedMessage)

      super.setSerialisedMessage(message);
		
      // The version is a single character read at the offset recorded by the previous top-level
      // beginMessage call, so a new parser instance reads it from offset 0.
      int startPos = startVersion;
      int endPos = startPos + 1;
      String version = serialisedMessage.substring(startPos, endPos);
      setMessageName(version);	

// End-user-code
   } 

   /**
     * Method to obtain the version 
     * @return the message version
     */
   @Override
   public String getMessageName()
   {
// Start-user-code (getMessageName)
       return messageName;
// End-user-code
   } 

   /**
     * Method to begin parsing the message.
     * This is where all the 8583 bitmaps are dealt with
     * @param a message
     * @return null when requesting CallParser that it set the Field. else returns a string to be assigned to the leaf object.
     * @exception MessageFormatException
     */
   @Override
   public String beginMessage( Message message, boolean isTopLevel ) throws MessageFormatException
   {
// Start-user-code (beginMessage)
		   // handle top level processing of bitmaps
			
		   if (isTopLevel)
		   {
		   	
				try
				{
					// cycle through each element up to the secondary bitmap
					
					String primaryHexValue = null;
					String secondaryHexValue = null;
					FormatUtils formatUtils = new FormatUtils();
					
					List elementNameList = ((MessageImpl) message).getElementNames();
	
					// we want to cycle through the list to extract the first part of a bitmap
						
					Iterator msgIterator = elementNameList.iterator();
					// Reset so a reused parser starts each top-level message at offset 0.
					pos = 0;
					primaryMetaData = null;
					secondaryMetaData = null;
					String name = null;
										
					// cycle through elements until we find the secondary bitmap
					while (msgIterator.hasNext())
					{
						name = (String) msgIterator.next();
						
						debug("***************beginMessage: field name:" + name + "**** pos:" + pos);
						Field field = message.getField(name);
						
						// check if secondary bitmap
						if (!name.equals(Fields.SECONDARYBITMAP.getName()))
						{
							FieldAttributes attributes = field.getFieldAttributes();
		
							// Header fields are fixed length, so they are cut straight from the
							// cursor in list order. A message too short for them fails in extract.
							String parsedString = extract(attributes.length);

							formatUtils.parseAndSet(parsedString, (FieldImpl) field);
							
							
							// We have the primary bitmap
							if (name.equals(Fields.PRIMARYBITMAP.getName()))
							{
								primaryHexValue = parsedString;
							}

							// The message version element is a special case: its start position is
							// remembered so that the message name can be determined from it.
							if (name.equals(Fields.VERSION.getName()))
							{
								// extract has already advanced pos, so subtracting the length
								// gives the field's start; for example, a 1-character version read
								// ending at pos 5 starts at 4.
								startVersion = pos - attributes.length;
							}
							
						}
						else
						{
							// The secondary bitmap is only read when the primary bitmap has
							// already been seen and its first bit is set; either way the header
							// loop stops at the secondary bitmap.
							if (primaryHexValue == null)
							{
								logger.error(Fields.PRIMARYBITMAP.getName() + " field must appear before the " + Fields.SECONDARYBITMAP.getName() + " + field in message " + message.getMessageName());
							}
							else
							if (ISO8583FormatHelper.firstBinaryBitSet(primaryHexValue))
							{
								FieldAttributes attributes = field.getFieldAttributes();
								
								// extract the value from the original message into a string to pass to Fields formatter
								String parsedString = extract(attributes.length);
								formatUtils.parseAndSet(parsedString, (FieldImpl) field);

								secondaryHexValue = parsedString;
								
							}
							break;
						}
						
					}
				
				
					// Clones are passed, so building the maps does not alter the message being
					// filled.
					primaryMetaData = ISO8583FormatHelper.getMapFromHex(primaryHexValue, message.cloneMessage(), true);
				
					if (ISO8583FormatHelper.firstBinaryBitSet(primaryHexValue))
						secondaryMetaData = ISO8583FormatHelper.getMapFromHex(secondaryHexValue, message.cloneMessage(), false);
						
				
				// set up message with primary field contents
				
					messageBody = serialisedMessage.substring(pos);
					
					debug("*********beginMessage: pos = " + pos +  " messageBody = " + messageBody);
					debug("*********beginMessage: version pos = " + startVersion);
					debug("*********beginMessage: primaryHexValue = " + primaryHexValue);
					debug("*********beginMessage: secondaryHexValue = " + secondaryHexValue);
					
				}
				catch (MessageException e)
				{
					throw new MessageFormatException("ISO8583Parser.begin: failed to retrieve meta-data", e);
				}
				catch (java.lang.UnsupportedOperationException e)
				{
					throw new MessageFormatException("ISO8583Parser.begin: failed to retrieve meta-data", e);			
				}
		   }
			else
			{
				processSubElement(message);
			}			
			
			return null;
			
// End-user-code
   } 

  // A common method to extract a substring of the string at the cursor
  private String extract (int length)
		throws MessageFormatException
  {
	 
	 // Rejects negative lengths and reads past the end, so a short message gives a
	 // MessageFormatException instead of an index error.
	 if (length < 0 || pos + length > serialisedMessage.length())
	 {
		 throw new MessageFormatException("ISO8583Parser.extract: message too short to hold " + length + " characters at position " + pos);
	 }
	 
	 String field = serialisedMessage.substring(pos, pos + length);
	 
     // now need to advance cursor
     pos += length;
	     
     return field;
  }	

	private void processSubElement(Message message) throws MessageFormatException {
		
		// Check if the message is registered in either the primary or secondary metadata
		// and it's type is variable
		
        MetaDataMap metaDataMap = ((MessageImpl) message).getMessageMetaDataMap();		
		try {
			String type = metaDataMap.getMetaData("SelfDescribingType");

			String fieldId = ISO8583FormatHelper.getFieldIdentifier(message);
			
			// Only sub-elements whose identifier appears in one of the bitmap maps and whose type
			// is variable have their combined length prefix handled here.
			if ((primaryMetaData.containsKey(fieldId)) || ((secondaryMetaData != null) && (secondaryMetaData.containsKey(fieldId))))
				if (type.equals(ISO8583LengthType.VARIABLE.toString()))
				{
					
					// in order to calculate variable length for a field we would take the length from the metadata map
					// and then deduct the fixed part of the content of all lengths that make up the content of this sub field.
					
					Integer numOfDigits = Integer.parseInt(metaDataMap.getMetaData("VarNoOfDigits"));
					String messageDetail = messageBody;
					
					if (messageDetail != null && messageDetail.length() >= numOfDigits.intValue() ) {
						
						// The parent's length prefix is numOfDigits characters long; for example,
						// with 3 digits, "015..." gives a total of 15.
						int totalLength = Integer.parseInt(messageDetail.substring(0, numOfDigits));
						
						int fixedChildLengths = getLengthOfFixedSubElementContent(message);
						
						// If subVarFieldFound is set to true then a sub element is variable;
						// its length is the total length less the fixed lengths of the other children.
						if (subVarFieldFound) {
							if (fixedChildLengths > totalLength) {
								throw new MessageFormatException("ISO8583Parser.begin: total length " + totalLength + ", is less than calculated fixed length of child elements, " + fixedChildLengths + ".");
							}
							nextVariableFieldLength = totalLength - fixedChildLengths;
							skipNextVarFieldLengthDef = true;
							messageBody = messageBody.substring(numOfDigits.intValue());
							subVarFieldFound = false;
						}
							
					}	
				}
		} catch (MessageException e) {
			throw new MessageFormatException("ISO8583Parser.begin: failed to retrieve meta-data", e);
		} 
		return;
	}
	
	private int getLengthOfFixedSubElementContent(Message msg) throws MessageException, UnsupportedOperationException  {
		int length = 0;
		
		// A repeat block returns 0 because its child count is unknown until parsing.
		if (msg instanceof RepeatBlockImpl) {
			// repeat blocks contribute no fixed length
			
		}
		else
		if (msg instanceof MessageImpl) {
			return getLengthOfMessageContent(msg);
		}
		else
		if (msg instanceof FieldImpl) {
			return getLengthOfFixedFieldContent((FieldImpl) msg);
		}
		
		return length;
	}	
	
	/**
	 * Adds up the fixed lengths of all nested fields, stopping at the first repeat block because
	 * anything after it cannot be sized ahead. Variable fields add nothing but set
	 * subVarFieldFound.
	 */
	private int getLengthOfMessageContent(Message msg) throws MessageException, UnsupportedOperationException {
			
			int length = 0;
			
			Iterator<Field> it = msg.iterator();
			
			while (it.hasNext()) {
					
					Field curField = it.next();
					
					if (curField instanceof MessageImpl) {
						length = length + getLengthOfMessageContent((Message) curField );
					}
					else
					if (curField instanceof RepeatBlockImpl) {
						// we cannot be sure what the length will actually be as this depends on whether the remaining message body content is large enough to contain the
						// actual number of repeat blocks.
						return length;
					}
					else {
						length = length + getLengthOfFixedFieldContent(curField);
					}
			}	
				
			return length;
	}
	
	private int getLengthOfFixedFieldContent(Field field) throws MessageException, MessageFormatException {
		int length = 0;
	    FormatUtils formatUtils = new FormatUtils();
		formatUtils.setUseISODates(false);
		
		MetaDataMap curMetaDataMap = field.getMetaDataMap();		
		
		// A field without an AllowedLength entry counts as 0 length.
		if (!curMetaDataMap.containsMetaData("AllowedLength")) {
			return length;
		}
		
		ISO8583MetaData metaData = ISO8583FormatHelper.getISO8583MetaDataFromMetaDataMap(curMetaDataMap);
		if (metaData != null)
		{
			// calculate length
			ISO8583LengthType type = metaData.getType();
			
			if (type != null && (type.equals(ISO8583LengthType.FIXED) || (type.equals(ISO8583LengthType.BINARY)))) {				
					// simply return the length
					
					length = length + metaData.getLength(); 
				
			}
			else {
				// we have a variable field
				subVarFieldFound = true;
			}

		}
		else {
			throw new MessageFormatException("Unable to obtain meta data map for field " + field.getFieldName());
		}
	
		
		return length;
	}
	
	private void setMessageName(String version)
	{
		
		// there are three possibilities at the moment:
		// 0 -> message of type 1987
		// 1 -> message of type 1993
		// 2 -> message of type 2003
		
		if (version.equals("0"))
			messageName = "ISO8583_1987";
		else
		if (version.equals("1"))
			messageName = "ISO8583_1993";
		
		if (version.equals("2"))
			messageName = "ISO8583_2003";
			
	}

   /**
     * Method implemented by subclasses to parse a single field from a message.
     * @param a field to hold the parsed data.
     * @return null when requesting CallParser that it set the Field. else returns a string to be assigned to the leaf object.
     * @exception MessageFormatException
     */
   @Override
   public String parseString( Field field ) throws com.oblatro.meridian.userapi.MessageFormatException
   {
// Start-user-code (parseString)
     
   	 try
   	 {
   		String fieldValue  = null;
   		
   		String fieldIdentifier = ISO8583FormatHelper.getFieldIdentifier(field);
			
		// Fields not marked present in either bitmap return null and consume nothing.
		if ((primaryMetaData != null) && (primaryMetaData.containsKey(fieldIdentifier)))
		{
			debug("Found field " + field.getFieldName() + " with fieldIdentifier " + fieldIdentifier);
								
			// retrieve the requisite amount of the remaining message body
			fieldValue = retrieveField(fieldIdentifier, primaryMetaData);						
		}
		else if ((secondaryMetaData != null) && (secondaryMetaData.containsKey(fieldIdentifier)))
		{
			debug("Found field " + field.getFieldName() + " with fieldIdentifier " + fieldIdentifier);
			
			fieldValue = retrieveField(fieldIdentifier, secondaryMetaData);
			
		}
		
        return fieldValue;
        
   }
   catch (MessageException e)
   {
   	  throw new MessageFormatException("ISO8583Parser.getFieldIdentifier(): failed to retrieve meta-data to identify field", e);
   }
     
// End-user-code
   } 

	private String retrieveField(String fieldIdentifier, Map<String, ISO8583MetaData> map)
	{
		debug("processing field " + fieldIdentifier);
		String messageDetail = "";
		// outside a repeat block the message body holds the remaining message detail
		if (!repeatBlockInProgress) {
			messageDetail = messageBody;
		}
		else {
			messageDetail = repeatBlockBody;
		}
		
		String fieldValue = null;
		ISO8583MetaData metaData  = map.get(fieldIdentifier);
		
		// find out length
		int length = metaData.getLength();
		ISO8583LengthType lengthType = metaData.getType();
		
		int digits = 0;
		
		// A length already worked out from the parent's prefix is used once, with no prefix read
		// (digits stays 0).
		if (lengthType.equals(ISO8583LengthType.VARIABLE) && skipNextVarFieldLengthDef)
		{
			length = nextVariableFieldLength;
			skipNextVarFieldLengthDef = false;
		}
		else
		if (lengthType.equals(ISO8583LengthType.VARIABLE))
		{
			digits = metaData.getDigits();
			// When the body is not longer than the prefix, the metadata length is kept.
			if (messageDetail.length() > digits) {
				logger.debug("***********ISO8583Parser.retrieveField fieldIdentifier = " +fieldIdentifier +"; digits = " + digits + "; field value = " + messageDetail.substring(0, digits) + "; message detail = "+ messageDetail);
				length = Integer.parseInt(messageDetail.substring(0, digits));
			}
		}
			
		// When the data is too short or the length is negative, the rest after the prefix is
		// returned (or null) and the source is emptied.
		if (length >= 0 && messageDetail.length() >= digits + length) {
			fieldValue = messageDetail.substring(digits,digits+length);
			messageDetail = messageDetail.substring(digits+length);
		}	
		else {
			// return rest of message and empty the message
			if (messageDetail.length() > digits)
				fieldValue = messageDetail.substring(digits);
				
			messageDetail = "";
		}
		
		
		debug("fieldValue = " + fieldValue);
		// The shortened remainder is written back to whichever buffer it came from.
		if (!repeatBlockInProgress) {
			messageBody = messageDetail;
		}
		else {
			repeatBlockBody = messageDetail;
		}	
		
		return fieldValue;
	}

   /**
     * Method requesting the ParserCaller call the method to parse the next block of data in the message
     * @return true if field should be checked for Block interface and if so the block should be accessed.
     * @param blockInfo the repeat block being parsed.
     * @exception MessageFormatException
     */
   @Override
   public boolean hasNextBlock( BlockInfo blockInfo ) throws MessageFormatException
   {
// Start-user-code (hasNextBlock)
	  boolean hasNextBlock = false;
	  //Check if repeatBody has been set
	  if (repeatBlockBody != null && repeatBlockBody.length() > 0) {
		  hasNextBlock = true;
	  }
	  else 
	  if (repeatBlockInProgress) {
		  // we have reached the end of the message body
		  repeatBlockInProgress = false;
	  }
	  else {
		  // get handle on repeat block message prototype
		  MessageImpl msgPrototype = ((RepeatBlockImpl) blockInfo.getRepeatBlock()).getPrototype();
		  Iterator<Field> iter = msgPrototype.iterator();
		  while (iter.hasNext()) {
			  Field curField = iter.next();
			  if (curField instanceof MessageImpl) {
				  Message msg = null;
				try {
					msg = msgPrototype.getMessage(curField.getFieldName());
					String fieldIdentifier = msg.getMetaData("Bit");
					if ((primaryMetaData != null) && (primaryMetaData.containsKey(fieldIdentifier)))
					{
						repeatBlockBody = retrieveField(fieldIdentifier, primaryMetaData);
						
					}
					else if ((secondaryMetaData != null) && (secondaryMetaData.containsKey(fieldIdentifier)))
					{
						repeatBlockBody = retrieveField(fieldIdentifier, secondaryMetaData);
						
					}
					
					hasNextBlock = (repeatBlockBody != null && repeatBlockBody.length() > 0);
					repeatBlockInProgress = hasNextBlock;
				} catch (MessageException e) {
					continue;
				}
			}
			else if (curField instanceof RepeatBlockImpl || curField instanceof FieldImpl) {
				continue;
			}
		}					
	}
    
    return hasNextBlock;  


// End-user-code
   } 

// Start-user-code (programElements)
		
		private static void debug(String message)
		{
			if (logger.isDebugEnabled())
				logger.debug(message);
		}
		
// End-user-code

}
