/*
 * Supplies field values to the framework's parse callbacks from the fields map, whose single
 * values are keyed by a field's tag attribute concatenated with its ElementId metadata. Repeat
 * blocks are stored in the same map under the block name as a list of per-instance maps, indexed
 * by the 1-based block counter. setSerialisedMessage resets fields to null, and nothing shown here
 * refills it, so it must be populated before parseString, hasAutoBlock or endBlock run.
 * parseString removes each value once it is read. Errors collected in parsingErrorList are raised
 * together by reportParsingErrors, together with the serialised message.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Generic XML parser for US Payments formatted messages.
 */
public class UsXmlParser extends Parser {
	private static Logger logger = Logger.getLogger(UsXmlParser.class.getName());
	
	/**
	 * Static and shared by all instances; isPaymentTag uses it without a null check, so it must be
	 * assigned before any field is parsed.
	 */
	protected static Pattern TAG_ATTRIBUTE_PATTERN;

	/**
	 * Single values are keyed by tag plus ElementId, so tag "52" and ElementId "A" give "52A";
	 * repeat blocks map their name to a List<Map<String,String>>.
	 */
	protected Map<String, Object> fields;
	protected final List<String> parsingErrorList;
	protected StringBuilder xmlMessage;
	
	public UsXmlParser() {
		this.parsingErrorList = new LinkedList<String>();
	}
	
	/**
	 * Sets the message and resets the parsed field values.
	 */
	@Override
	public void setSerialisedMessage(String message) {
		super.setSerialisedMessage(message);
		// Discards the previous message's values. Until fields is repopulated, the block callbacks
		// would fail on a null map.
		fields = null;
		logger.info("setSerialisedMessage(): message = \r\n" + message);
	}
	
	/**
	 * Checks whether values remain for the current instance of the repeat block.
	 */
	@Override
	protected boolean hasAutoBlock(BlockInfo blockInfo) throws MessageFormatException {
		String name = blockInfo.getRepeatBlock().getRepeatBlockName();
		@SuppressWarnings("unchecked")
		List<Map<String, String>> repeatBlockFieldsList = (List<Map<String, String>>) this.fields.get(name);
		
		boolean retVal;
		// The counter is 1-based, so a list of 2 entries gives true for counters 1 and 2 and false
		// for 3. On false the list is removed, so later lookups for this block find nothing.
		if(null == repeatBlockFieldsList || blockInfo.getCounter() > repeatBlockFieldsList.size()) {
			retVal = false;
			this.fields.remove(name);
		} else {
			retVal = true;
		}
		
		return retVal;
	}
	
	@Override
	public void endBlock(Message block, BlockInfo blockInfo) throws MessageFormatException {
		String name = blockInfo.getRepeatBlock().getRepeatBlockName();
		@SuppressWarnings("unchecked")
		List<Map<String, String>> repeatBlockFieldsList = (List<Map<String, String>>) this.fields.get(name);
		
		if(null == repeatBlockFieldsList || repeatBlockFieldsList.isEmpty()) {
			return;
		}
		
		int counter = blockInfo.getCounter();
		if(counter <= repeatBlockFieldsList.size()) {
			// counter-1 converts the 1-based block counter into the list index.
			Map<String, String> repeatBlockFields = repeatBlockFieldsList.get(counter-1);
			Iterator<Element> iterator = block.iterator();
			
			while(iterator.hasNext()) {
				Element element = (Element) iterator.next();
				
				switch(element.getElementType()) {
				// Only elements of type 3 are read and cast to Field; every other element type is
				// left untouched.
				case 3:
					Field field = (Field)element;
					String elementId = "";
					String value = null;
					
					try {
						elementId = (String) field.getMetaData("ElementId");
						value = (String) repeatBlockFields.get(elementId);
					} catch (Exception exception) {
						logger.debug(String.format("Exception parsing repeat block %s (counter = %d)", 
								                   name ,counter));
						throw new MessageFormatException(String.format("UsPayemntsParser.endBlock: Repeat block %s (counter = %d)",
								                         name ,counter) ,
								                         exception);
					}
					
					// A field with no value in this block instance keeps whatever it already held.
					if(null != value) {
						field.set(value);
					}
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	
	/**
	 * Tag and element IDs are used to retrieve the value of the target field.
	 */
	@Override
	public String parseString(Field field) throws MessageFormatException {
		Object fieldValue = null;
		FieldAttributes attributes = field.getFieldAttributes();
		
		// Returns null without touching fields when the tag is absent or does not wholly match
		// TAG_ATTRIBUTE_PATTERN.
		if(null == attributes.tag || !isPaymentTag(attributes.tag)) return null;
		
		String fieldId = null;
		
		try {
			fieldId = getFieldId(field);

			if(null != fieldId) {
				fieldValue = this.fields.get(fieldId);
				
				// Each value is consumed only once.
				this.fields.remove(fieldId);
			} else {
				logger.debug("Could not determine fieldId for " + attributes.name);
			}
			
		} catch (Exception exception) {
			logger.debug("Exception parsing field " + attributes.name);
			throw new MessageFormatException("UsPayemntsParser.parseString: Field " + attributes.name, exception);
		}

		// Stored values that are not strings are converted with toString.
		return (null == fieldValue)? null: fieldValue.toString();
	}
	
	private static String getFieldId(Field field) {
		String name = field.getFieldAttributes().name;
		String tagId = field.getFieldAttributes().tag;
		String elementId = null;
		try {
			// A missing ElementId is only logged; the resulting null id makes parseString return
			// null instead of throwing.
			elementId = (String)field.getMetaData("ElementId");
		} catch(MetaDataException exception) {
			logger.warn(String.format("Field %s does not have an ElementId attribute", name));
		}
		
		String fieldId;
		if(null != tagId && null != elementId) {
			// The two parts are joined with no separator, so different tag and element splits can
			// produce the same key.
			fieldId = tagId + elementId;
		} else {
			fieldId = null;
		}
		
		return fieldId;
	}
	
	protected static boolean isPaymentTag(String tag) {
		Matcher matcher = TAG_ATTRIBUTE_PATTERN.matcher(tag);
				
		return matcher.matches();
	}
	
	@Override
	public void cleanUp() throws MessageFormatException {
		super.cleanUp();
		
		// fields can still be null here if setSerialisedMessage ran and the map was never
		// refilled.
		if(this.fields != null) {
			this.fields.clear();
		}
	}
	
	/**
	 * If errors occurred while parsing the message, report
	 * it now as an exception.
	 * 
	 * @throws MessageFormatException   Can be thrown if any errors have been encountered during the
     * processing of the method.
	 */
	public void reportParsingErrors() throws MessageFormatException {
		StringBuilder errorMessage = new StringBuilder();

		if(!this.parsingErrorList.isEmpty()) {
			errorMessage.append("UsPayemntsParser: Parsing errors:");
			
			for(String parsingError: this.parsingErrorList) {
				errorMessage.append("\r\n\t").append(parsingError);
			}
		}
		
		// Each insert(0) goes in front of the previous one, so the final text reads "Message: ",
		// then the serialised message, a line break, and the error list. parsingErrorList is never
		// cleared.
		if(0 != errorMessage.length()) {
			errorMessage.insert(0, "\r\n");
			errorMessage.insert(0, this.serialisedMessage);
			errorMessage.insert(0, "Message: ");
			
			throw new MessageFormatException(errorMessage.toString());
		}
	}
}
