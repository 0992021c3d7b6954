package com.oblatro.fbpm.bacs.format;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.runtime.format.FixedParser;
import com.oblatro.meridian.runtime.format.ParserProperties;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.Fields;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BACSParser extends FixedParser{
	
	/**
	 * Offset where data records begin, counted after line breaks are removed; the records run up
	 * to the first "EOF".
	 */
	private static final int INDEX_OF_DATA_RECORDS = 320;
	
	/**
	 * Each group is one 106-character submission record; the cleared pattern adds fields for 120
	 * characters. Both are anchored, so the whole span must be a whole number of records.
	 */
	private static final String SUBMISSION_DATA_RECORDS_REGEX ="^((.{6})(.{8})(.{1})(.{2})(.{6})(.{8})(.{4})"+
			"(.{11})(.{18})(.{18})(.{18})(.{6}))*$";
	
	private static final String CLEARED_DATA_RECORDS_REGEX ="^((.{6})(.{8})(.{1})(.{2})(.{6})(.{8})(.{4})"+
			"(.{11})(.{18})(.{18})(.{18})(.{1})(.{6})(.{8})(.{1})(.{4}))*$";
	
	private static final String EOF = "EOF";
	
	protected boolean isProcessingDatePresent;

	public BACSParser() throws MeridianException {
		super();
	}


	@Override
	public String beginMessage(Message message, boolean isTopLevel) throws MessageFormatException {
		// The record length is worked out once, for the top-level message only.
		if(!isTopLevel){//don't append anything for nested messages
			return null;
		}
		//data records of length 106 carry a processing date
		if(computeDataRecordsLength()==106){
			isProcessingDatePresent = true;
		}
		return super.beginMessage(message, true);
	}

	/*
	 Determines the data record length: 120 for cleared records, 106 for submission
	 records with a processing date, 100 otherwise.
	 */
	private int computeDataRecordsLength() {
		String dataRecords;
		int lengthOfDataRecord=120;//assume cleared by default
		//currently all carriage returns and new line characters are being removed 
		//as they do not have any use in interpreting the BACS message
		if(serialisedMessage!=null){
			// Line breaks are removed from the parser's own buffer, so later positions index the
			// stripped text.
			serialisedMessage = serialisedMessage.replaceAll("(\\r|\\n)", "");
		}
		// A message without "EOF", or one shorter than 320 characters, makes substring throw
		// StringIndexOutOfBoundsException.
		int INDEX_OF_EOF = serialisedMessage.indexOf(EOF);
		dataRecords = serialisedMessage.substring(INDEX_OF_DATA_RECORDS,INDEX_OF_EOF);
		
		//let's start with cleared bacs data records, if not found will search for submission ones
		Pattern pattern = Pattern.compile(CLEARED_DATA_RECORDS_REGEX, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(dataRecords);
        // Because of the trailing "*", an empty record span matches the cleared pattern and yields
        // 120. A span of 240 characters counts as cleared, while 212 counts as submission with a
        // date.
        if (matcher.find()) {
        	lengthOfDataRecord = 120;
        }else{
        	//Matching against submission bacs data record
        	pattern = Pattern.compile(SUBMISSION_DATA_RECORDS_REGEX, Pattern.DOTALL);
    		matcher = pattern.matcher(dataRecords);
            if (matcher.find()) {
            	lengthOfDataRecord = 106;
            }else{
            	//if we're not matching against data records with length (106 or 120),
            	//let's assume default data record of BACS submission i.e. without processing date 100 len
            	lengthOfDataRecord = 100;
            }
        }

        return lengthOfDataRecord;
        
	}
	
	/**
	 * 
	 * We have been passed a block info that defines the block we are about to parse.
	 * We have been provided an endText delimiter list (comma separated) to be looked for
	 * at the current position of the unparsed buffer.
	 * <p>
	 * Unlike the default implementation this function only checks if the 
	 * serialisedMessage string starts with one of the endText strings at the current position,
	 * relying on the field's length rather than a predefined end text.
	 * <p> 
	 * The {@link BlockInfo} object is passed as a parameter if the function wants to do sophisticated 
	 * checking.
	 * 
	 * @param blockInfo details about the block we are about to parse.
	 * @param endText delimiters we must look for.
	 * 
	 * @return false if one of the end texts starts at the current position, true otherwise.
	 * 
	 * @throws MessageFormatException if the current position is past the end of the message.
	 */
	@Override
	protected boolean hasEndTextBlock(BlockInfo blockInfo, String endText) throws MessageFormatException {
		
		String[] endTextList = endText.split(",");

		// Reaching the end of the message while a block is still expected is a format error, not a
		// normal block end.
		if (pos >= serialisedMessage.length()) {
			throw new MessageFormatException("BACSParser.haveNextBlock: EndText: " + 
					endText + " can not be found.");
		}

		for (String endTextFromList : endTextList) {
			if (serialisedMessage.startsWith(endTextFromList, pos)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Parse a string field from the file.
	 * 
	 * @param field  the field we need the value for.
	 * 
	 * @return the string value we read.
	 * 
	 * @throws MessageFormatException we fail to get the value
	 */
	@Override
	public String parseString( Field field ) throws MessageFormatException 
	{
		boolean isGenericHeader = Boolean.valueOf(field.getOptionalMetaData(ParserProperties.IS_GENERIC_HEADER.getName()));  
    	if ( (!isInternal()) && (isGenericHeader) )
    	{	
			return null;
		}
    	
		FieldAttributes fa = field.getFieldAttributes();
    	
    	Boolean isProcessingDate = Boolean.valueOf(field.getOptionalMetaData(ParserProperties.IS_PROCESSING_DATE.getName()));
    	// An optional processing-date field is read as empty without using any input when the
    	// records carry no date, which keeps later fixed offsets aligned.
    	if(!fa.mandatory && isProcessingDate){
    		if(!isProcessingDatePresent){
    			return "";
    		}
    	}
    	
		return super.parseString(field);
	}
	
	
	/**
	 * 
	 * At the end of the message set the message name.
	 * 
	 * @param message current message we are working on.
	 * @param isTopLevel   is this the out most message in the tree.
	 * 
	 * @throws MessageFormatException some exception occurred while parsing
	 */
	@Override
	public void endMessage(Message message, boolean isTopLevel) throws MessageFormatException 
	{
		if (!isTopLevel) {
			return;
		}
		
		try {
			BacsMessageNameIdentifier messageNameIdentifier = new BacsMessageNameIdentifier();
			String messageName = messageNameIdentifier
					.identifyMeridianMessageTypeForString(serialisedMessage);
			// Falls back to the length-based name only when the identifier returns null;
			// identifyMeridianMessageTypeForString itself never does.
			messageName = messageName != null ? messageName : super
					.getMessageName();
			
			message.setField(Fields.EXTERNALMESSAGETYPE.getName(), messageName);
			super.endMessage(message, true);
		}
		catch (MessageException e) {
			throw new MessageFormatException("Unable to set message type.", e);
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.format.FixedParser#getMessageName()
	 */
	@Override
	public String getMessageName() throws MessageFormatException {
		// Recomputes the length on every call: 120 means cleared, while 106 and 100 both mean
		// submissions.
		return computeDataRecordsLength()==120 ? BacsMessageType.BACS_CLEARED.getMessageName() : 
			BacsMessageType.BACS_SUBMISSIONS.getMessageName();
	}
}
