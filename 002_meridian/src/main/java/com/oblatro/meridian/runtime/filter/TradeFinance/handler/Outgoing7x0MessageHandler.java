package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Outgoing7x0MessageHandler extends MeridianOutgoingMessageHandler {

	public static final String _revision = "$Id: Outgoing7x0MessageHandler.java,v 1.1 2012-04-24 13:07:43 devuser Exp $";
	
    private static Logger logger = LoggerFactory.getLogger(Outgoing7x0MessageHandler.class);
    private int messageSize;
    
    private int MAX_MESSAGE_SIZE = 10000;
    
    /**
     * splitMessage
     * 
     * Takes in a "7x0" message and splits it accordingly:
     * If the message size is set to 0, splits the message according to 100 lines per Field45,46,47,49G,49H.
     * If the message size is greater than 0, splits the fields 45,46,47,49G,49H into separate messages.
     * Otherwise the message is returned unsplit.
     * 
     * @param message
     * 
     * @return List<message> the list of messages to send
     * 
     */
    @Override
    public List<Message> splitMessage(Message message) {
    	List<Message> messages = new ArrayList<Message>();
    	logger.debug("Splitting Message: message size is " + getMessageSize());
    	// A message size of 0 selects per-field splitting at 100 lines. A positive size selects
    	// one message per field. A negative size leaves the message unsplit.
    	try {
			if (getMessageSize() == 0) {
				return splitTags(message);
			} else if(getMessageSize() > 0) {
				return splitLargeMessage(message);
			} else {
			    messages.add(message);
			    return messages;
			}
		} catch (MessageException e) {
			String error = "There was a problem splitting message";
			logger.error(error, e);
			// Each checked failure is rethrown as an unchecked IllegalStateException with the
			// original exception kept as its cause. Callers of splitMessage therefore see no
			// checked exceptions.
			throw (IllegalStateException) new IllegalStateException("Received MessageException splitting the message")
					.initCause(e);
		} catch (RepositoryCacheException e) {
			String error = "There was a problem splitting message";
			logger.error(error, e);
			throw (IllegalStateException) new IllegalStateException("Received RepositoryCacheException splitting the message")
					.initCause(e);
		} catch (IOException e) {
			String error = "There was a problem splitting message";
			logger.error(error, e);
			throw (IllegalStateException) new IllegalStateException("Received IOException splitting the message")
					.initCause(e);
		}
    }
    
    /**
     * splitTags
     * 
     * Takes in a message of type 7x0 and checks the fields 45,46,47,49G,49H.
     * 
     * Returns a list of messages. The max number of lines for each of the above fields 
     * are 100. Therefore, if any of the above fields has more than 100 lines, the message
     * will be split into several messages of at most 100 lines per field.
     * 
     * 
     * @param message
     * 
     * @return List<message>
     * 
     * @throws MessageException
     */
    private List<Message> splitTags(Message message) throws MessageException, RepositoryCacheException, IOException {
    	List<Message> messages = new ArrayList<Message>();
    	String field45Data = message.getField(getField45Name()).getString();
    	String field46Data = message.getField(getField46Name()).getString();
    	String field47Data = message.getField(getField47Name()).getString();
    	
    	String field49GOrMData = message.getField(getField49GOrMName()).getString();
    	String field49HOrNData = message.getField(getField49HOrNName()).getString();
    	
    	boolean exceededLines = exceedsNumOfLines(field45Data)||exceedsNumOfLines(field46Data)||exceedsNumOfLines(field47Data)
    	    ||exceedsNumOfLines(field49GOrMData)||exceedsNumOfLines(field49HOrNData);
    	logger.debug("Splitting Message: exceededLines " + exceededLines);
    	if (exceededLines) {
    		// The part count is the longest of the five fields divided by 100, rounded up, so a
    		// 250-line field gives 3 parts and the shorter fields simply run out early.
    		int numberOfsplits = computeNumberOfSplits(field45Data, field46Data, field47Data, field49GOrMData, field49HOrNData);
    		for (int i = 0; i < numberOfsplits; ++i) {
    			logger.debug("Splitting Message: split number  " + i);
    			// The first part reuses the incoming message object itself and numbers it in the
    			// 7x0 field 27 as "1/n". Every later part is a new message of the split type,
    			// numbered in the 7x1 field 27.
    			if (i == 0) {
    				setTrimmedFields(message, field45Data, field46Data, field47Data, field49GOrMData, field49HOrNData, i);
    				message.setField(getField27Name(), i+1 + "/" + numberOfsplits);
    				messages.add(message);
    			} else {
    				Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());
    				splitMessage.setField("ExternalMessageType", getSplitExternalMessageType());
    				MessageHandlerHelper.copyHeaders(message, splitMessage);
    				setTrimmedFields(splitMessage, field45Data, field46Data, field47Data, field49GOrMData, field49HOrNData, i);
    				// Header values are read from the original message, which already holds its
    				// trimmed first-part fields at this point. Only the positional 7x0-to-7x1
    				// header mapping is affected by this order.
    				copyHeaderFields(splitMessage, message);
    				splitMessage.setField(get7x1Field27Name(), i+1 + "/" + numberOfsplits);
    				messages.add(splitMessage);
    				 
    			}
    		}	
    	} else {
    		messages.add(message);
    	}
    	return messages;
    }
    
    /**
     * splitLargeMessage
     * 
     * Takes a (large) 7x0 message and splits it field by field.
     * 
     * If no field exceeds 100 lines, each field is put into its own message.
     * Otherwise each field is split into messages of at most 100 lines.
     * 
     * @param message
     * @return List<message>
     * 
     * @throws MessageException
    */
	private List<Message> splitLargeMessage(Message message) throws MessageException, RepositoryCacheException, IOException {
    	logger.debug("Splitting Message: splitLargeMessage");
		List<Message> messages = new ArrayList<Message>();
    	String field45Data = message.getField(getField45Name()).getString();
    	String field46Data = message.getField(getField46Name()).getString();
    	String field47Data = message.getField(getField47Name()).getString();
    	String field49GOrMData = message.getField(getField49GOrMName()).getString();
    	String field49HorNData = message.getField(getField49HOrNName()).getString();
    	
    	// if none has more than 100 lines
    	if (!exceedsNumOfLines(field45Data) && !exceedsNumOfLines(field46Data) && !exceedsNumOfLines(field47Data) 
    			&& !exceedsNumOfLines(field49GOrMData) && !exceedsNumOfLines(field49HorNData)) {
    		
    		splitTo5Messages(message, messages, field45Data, field46Data, field47Data, field49GOrMData,
					field49HorNData);
    		
    	} else if (exceedsNumOfLines(field45Data) || exceedsNumOfLines(field46Data) || exceedsNumOfLines(field47Data)
				|| exceedsNumOfLines(field49GOrMData)|| exceedsNumOfLines(field49HorNData)) {
    		
    		int totalLinesF45 = MessageHandlerHelper.getNumOfLines(field45Data);
    		int totalLinesF46 = MessageHandlerHelper.getNumOfLines(field46Data);
    		int totalLinesF47 = MessageHandlerHelper.getNumOfLines(field47Data);
    		int totalLinesF49G = MessageHandlerHelper.getNumOfLines(field49GOrMData);
    		int totalLinesF49H = MessageHandlerHelper.getNumOfLines(field49HorNData);
    		// Unlike splitTags, the parts here are summed per field, not taken from the longest
    		// field. With 250, 30, 0, 0 and 0 lines the total is 3 + 1 = 4, because every field
    		// travels in its own messages.
    		int numberOfSplits = computeNumberOfSplits(totalLinesF45, totalLinesF46, totalLinesF47, totalLinesF49G, totalLinesF49H);
    		// seq carries the running part number from one field to the next, so numbering stays
    		// continuous across fields. Only the part with seq 0 reuses the original message.
    		int seq = 0;
    		if (field45Data != null) { 
    			seq = splitSingleTag(message, messages, field45Data, getField45Name(), numberOfSplits, seq);
    		}
    		if (field46Data != null) {
    			seq = splitSingleTag(message, messages, field46Data, getField46Name(), numberOfSplits, seq);
    		}
    		if (field47Data != null) {
    			seq = splitSingleTag(message, messages, field47Data, getField47Name(), numberOfSplits, seq);
    		}
    		if (field49GOrMData != null) {
    			seq = splitSingleTag(message, messages, field49GOrMData, getField49GOrMName(), numberOfSplits, seq);
    		}
    		if (field49HorNData != null) {
    			// This is the last field, so its returned sequence is not needed.
    			splitSingleTag(message, messages, field49HorNData, getField49HOrNName(), numberOfSplits, seq);
    		}
    	}
		return messages;
	}

	private void splitTo5Messages(Message message, List<Message> messages,
			String field45Data, String field46Data, String field47Data,
			String field49GOrMData, String field49HOrNData)
			throws MessageException, RepositoryCacheException, IOException {
		logger.debug("Splitting Message...");
		// The total starts at five, one message per field. It drops by one when at least one of
		// fields 46, 47, 49G/M or 49H/N is null, however many of them are null.
		int num = 5;

		if (field45Data != null) {
			// Passing the full string length as the end index only matters if field 45 exceeds 100
			// lines. In this branch no field does, so the call leaves field 45 as it is.
			trimAndSetFieldData(message, getField45Name(), field45Data, 0, field45Data.length());
		}
		if (field46Data == null || field47Data == null ||
			 field49GOrMData == null || field49HOrNData == null) {
			num--;
		}
		// The first message keeps only field 45. The other four fields are cleared here and each
		// is carried in its own follow-up message below.
		message.setField(getField46Name(), (String) null);
		message.setField(getField47Name(), (String) null);
		message.setField(getField49GOrMName(), (String) null);
		message.setField(getField49HOrNName(), (String) null);
		message.setField(getField27Name(), "1/" +  num);
		
		messages.add(message);

		// A split message is built for every i from 1 to 4, but it is added to the list only when
		// the matching field is non-null. Position i therefore always pairs with one fixed field.
		for (int i = 1; i < 5; i++) {
			Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());
			splitMessage.setField("ExternalMessageType",getSplitExternalMessageType());
			MessageHandlerHelper.copyHeaders(message, splitMessage);			
			
			splitMessage.setField(get7x1Field27Name(),i+1 + "/" + num);
			copyHeaderFields(splitMessage, message);
			if (i == 1 && field46Data != null) {
				splitMessage.setField(getField46Name(), field46Data);
				messages.add(splitMessage);
			}
			if (i == 2 && field47Data != null) {
				splitMessage.setField(getField47Name(), field47Data);
				messages.add(splitMessage);
			}
			if (i == 3 && field49GOrMData != null) {
				splitMessage.setField(getField49GOrMName(), field49GOrMData);
				messages.add(splitMessage);
			}
			if (i == 4 && field49HOrNData != null) {
				splitMessage.setField(getField49HOrNName(), field49HOrNData);
				messages.add(splitMessage);
			}
		}
	}

	private int splitSingleTag(Message message, List<Message> messages, String fieldData, String fieldName, int numberOfSplits, int seq) throws MessageException, RepositoryCacheException, IOException {
		int lines = MessageHandlerHelper.getNumOfLines(fieldData);
		int numberOfTagSplitting = lines / 100;
		if (lines % 100 != 0) {
			numberOfTagSplitting++;
		}
		int start = 0;
		// Each window is at most 100 lines. For 250 lines the windows are 0-100, 100-200 and
		// 200-250, and the final window shrinks to whatever remains.
		int end = lines < 100 ? lines : 100;
		String trimmedData = null;
		for (int i = 0; i < numberOfTagSplitting; ++i) {
			// The original message is added to the list before its other fields are cleared.
			// Because the list holds the same object, the clearing still shows in the returned
			// first part. It ends up carrying only the first 100 lines of this field.
			if (seq == 0) {
				message.setField(getField27Name(), i+1+seq + "/" + numberOfSplits);
				trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, start, start+end);
				
				message.setField(fieldName, trimmedData);
				messages.add(message);
				if (!fieldName.equals(getField45Name()))
					message.setField(getField45Name(), (String) null);
				if (!fieldName.equals(getField46Name()))
					message.setField(getField46Name(), (String) null);
				if (!fieldName.equals(getField47Name()))
					message.setField(getField47Name(), (String) null);
				if (!fieldName.equals(getField49GOrMName()))
					message.setField(getField49GOrMName(), (String) null);
				if (!fieldName.equals(getField49HOrNName()))
					message.setField(getField49HOrNName(), (String) null);
				seq++;
			} else {
				Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());
				splitMessage.setField("ExternalMessageType",
						getSplitExternalMessageType());
				MessageHandlerHelper.copyHeaders(message, splitMessage);
				
				trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, start, start+end);
				splitMessage.setField(fieldName, trimmedData);
				copyHeaderFields(splitMessage, message);
				splitMessage.setField(get7x1Field27Name(), seq+1 + "/" + numberOfSplits);
				messages.add(splitMessage);
				seq++;
			}
			start += end;
			lines -= end;
			end = lines < 100 ? lines : 100;
		}
		return seq;
	}

	/**
     * setTrimmedFields
     * 
     * Splits the multi-lined Fields (45,46,47,49G,49H) into 100 lines per tags at a time
     * 
     * @param message
     * @param field45Data
     * @param field46Data
     * @param field47Data
     * @param field49GData
     * @param field49HData
     * @param i specifies the number of the tag splitting
     */
	
	private void setTrimmedFields(Message message, String field45Data, String field46Data,
			String field47Data, String field49GData, String field49HData, int i) throws MessageException, DataTypeException, IOException {
		// Part i covers lines i*100 up to i*100+100. For example, part 2 takes lines 200-300 of
		// each field.
		int startIndex = i * 100;
		int endIndex = startIndex + 100;
		
		trimAndSetFieldData(message, getField45Name(), field45Data, startIndex, endIndex);
		
		trimAndSetFieldData(message, getField46Name(), field46Data, startIndex, endIndex);
		
		trimAndSetFieldData(message, getField47Name(), field47Data, startIndex, endIndex);
		
		trimAndSetFieldData(message, getField49GOrMName(), field49GData, startIndex, endIndex);
		
		trimAndSetFieldData(message, getField49HOrNName(), field49HData, startIndex, endIndex);
	}

	private void trimAndSetFieldData(Message message, String fieldName, String fieldData, int startIndex, int endIndex) throws MessageException, DataTypeException, IOException {
		// Only fields longer than 100 lines are rewritten. A shorter field is left untouched, so
		// it stays whole on the reused first message and is never set on the new split messages.
		if (exceedsNumOfLines(fieldData)) {
			
			int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);
			// When a field has fewer lines than the window start, nothing is set. For example, a
			// 150-line field gets no data from part 2 onward.
			if (numOfLines>startIndex) {
				String trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, startIndex, endIndex);  
				message.setField(fieldName, trimmedData);
			}
		}
	}

	/**
     * computeNumberOfSplits
     * 
     * Find out the field with the most number of lines in order to calculate the number of splits
     * 
     * @param field45Data
     * @param field46Data
     * @param field47Data
     * @param field49GOrMData
     * @param field49HOrNData
     */
    
    private int computeNumberOfSplits(String field45Data, String field46Data, String field47Data, 
    		String field49GOrMData, String field49HOrNData) throws IOException {

    	// Example: if the longest field has 201 lines, 201 / 100 = 2 with a remainder, so the
    	// count is 3.
    	int longestLength = Math.max(Math.max(Math.max(Math.max(
    			MessageHandlerHelper.getNumOfLines(field45Data), MessageHandlerHelper.getNumOfLines(field46Data)),
    			MessageHandlerHelper.getNumOfLines(field47Data)), MessageHandlerHelper.getNumOfLines(field49GOrMData)),
    			MessageHandlerHelper.getNumOfLines(field49HOrNData));
    	int r = longestLength/100;	
    	if (longestLength % 100 != 0) {
    		r++;
    	}
    	logger.debug("Splitting Message: computeNumberOfSplits -- r is " + r);
    	return r;
    }
    
    private int computeNumberOfSplits(int f45, int f46, int f47, 
    		int f49GOrM, int f49HOrN) throws IOException {
    	// Each field's part count is its line count divided by 100, rounded up. A field with 0
    	// lines contributes no parts.
    	int a = f45/100;
    	if (f45 % 100 !=0) {
    		a++;
    	} 
    	int b = f46/100;
    	if (f46 % 100 !=0) {
    		b++;
    	} 
    	int c = f47/100;
    	if (f47 % 100 !=0) {
    		c++;
    	} 
    	int d = f49GOrM/100;
    	if (f49GOrM % 100 !=0) {
    		d++;
    	}
    	int e = f49HOrN/100;
    	if (f49HOrN % 100 !=0) {
    		e++;
    	}
    	return a+b+c+d+e;
	}
    
	/**
     * exceedsNumOfLines
     * 
     * Returns true if more than 100 lines exist for the tag.
     * 
     * @param fieldData
     * @return
     */
    private boolean exceedsNumOfLines(String fieldData) throws IOException {
    	// The limit is strictly greater than 100, so a field of exactly 100 lines stays in one
    	// message.
    	int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);
    	return numOfLines > 100;
    }
    
    /**
     * copyHeaderFields
     * 
     * Takes in a message split from an original message and copies the 7x0 header
     * fields from the original message object into the 7x1 header fields of the split message object
     * 
     * @param splitMessage
     * @param message
     */   
    private void copyHeaderFields(Message splitMessage, Message message) {
    	try {
    		String[] header7x0FieldNames = get7x0HeaderFieldNames();
    		String[] header7x1FieldNames = get7x1HeaderFieldNames();
    		
    		// The two header-name arrays are paired by position. The 7x1 array must be at least as
    		// long as the 7x0 array, or the lookup by index fails.
    		int index = 0;
    		for (String header7x0FieldName : header7x0FieldNames) {
    			logger.debug("Setting field " + header7x0FieldName);
    			// The whole field object from the original is set on the split message, not just
    			// its string value.
    			splitMessage.setField(header7x1FieldNames[index], message.getField(header7x0FieldName));
    			index++;
    		}
    	} catch (MessageException mEx) {
    		String error = "There was a problem copying values from original message to split message";
            logger.error(error, mEx);
            throw (IllegalStateException) new IllegalStateException(
                    "Received MessageException copying values from the original " +
                    "message to the split message").initCause(mEx);
    	}
    	
    }
    
    /**
     * This Outgoing7x0MessageHandler has some abstract methods because we have to support different 7x0Message types
     * and these may use different fields
     */
    
    /**
     * A subclass has to work out which messageType to handle
     * 
     * @return messageType
     */
    @Override
    protected abstract String getMessageType();
    
    /**
     * A subclass has to work out which externalMessageType to handle
     * @return externalMessageType
     */
    @Override
    protected abstract String getExternalMessageType();
    
    /**
     * @return String the OMM message type for the resultant split messages
     */
    protected abstract String getSplitMessageType();
    
    /**
     * @return String the OMM externalMessageType for the resultant split messages
     */
    protected abstract String getSplitExternalMessageType();
    
    /**
     * Returns an array of String containing the field names for the 7x0 header fields 
     * 
     * @return field names for 7x0 header fields
     */
    protected abstract String[] get7x0HeaderFieldNames();
    
    /**
     * Returns an array of String containing the field names for the 7x1 header fields 
     * 
     * @return field names for 7x1 header fields
     */
    protected abstract String[] get7x1HeaderFieldNames();
    
    /**
     * @return field name of the 7x0 Field 27
     */
    protected abstract String getField27Name();
    
    /**
     * @return field name of the 7x1 Field 27
     */
    protected abstract String get7x1Field27Name();
    
    /**
     * @return 7x0 field name of field 45
     */
    protected abstract String getField45Name();

    /**
     * @return 7x0 field name of field 46
     */
    protected abstract String getField46Name();
    
    /**
     * @return 7x0 field name of field 47
     */
    protected abstract String getField47Name();
    
    /**
     * @return 7x0 field name of either field 49G or M
     */
    protected abstract String getField49GOrMName();

    /**
     * @return 7x0 field name of either field 49H or N
     */
    protected abstract String getField49HOrNName();



    @Override
    public void setMessageSize(int messageSize) {
        // This value picks the splitting strategy used in splitMessage, so it must be set before
        // messages are split.
        this.messageSize = messageSize;
    }

    protected int getMessageSize() {
        return messageSize;
    }

    protected int getMaxMessageSize() {
        return MAX_MESSAGE_SIZE;
    }

}
