/*
 * Writes a message into the inherited buffer in ISO 8583 layout. A top-level beginMessage appends
 * the fields ahead of the MTI, then the MTI, the primary bitmap and, when it has entries, the
 * secondary bitmap. It also builds the identifier-to-metadata maps that every later lookup needs.
 * formatString is then called for each field and appends any length prefix and the padded value.
 * Sub-element begin and end calls write, total or check a shared length prefix whose buffer
 * positions are kept in lengthPrefixes. Flags carry state from a variable sub-element to the next
 * variable field, and the top-level endMessage clears that per-message state.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.runtime.format.iso8583.ISO8583FormatHelper;
import com.oblatro.meridian.runtime.format.iso8583.ISO8583LengthType;
import com.oblatro.meridian.runtime.format.iso8583.ISO8583MetaData;
import com.oblatro.meridian.runtime.format.iso8583.ISO8583VariableFieldPrefix;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.Formatter;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.format.FormatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A formatter for the ISO 8583 message format.
 * 
 */
public class ISO8583Formatter extends Formatter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ISO8583Formatter.class);
    /**
     * Metadata for the fields present in the primary bitmap, keyed by field identifier. It stays
     * null until a top-level beginMessage builds it, so every lookup through getFieldMetaData
     * needs that call first.
     */
    private Map<String, ISO8583MetaData> primaryFieldMap = null;
    /**
     * Metadata for the fields present in the secondary bitmap. Whether it is empty decides if bit
     * 1 of the primary bitmap is set and if the secondary bitmap is written.
     */
    private Map<String, ISO8583MetaData> secondaryFieldMap = null;
    /**
     * Maps a sub-element's field identifier to the start and end buffer indexes of the length
     * prefix written for it. The prefix can then be read back, totalled, replaced in place and
     * checked in endMessage. The indexes only mean something for the current buffer contents, so
     * the map is replaced at the end of each top-level message.
     */
    private Map<String, ISO8583VariableFieldPrefix> lengthPrefixes = new LinkedHashMap<String, ISO8583VariableFieldPrefix>();
    /**
     * Maps a sub-element's field identifier to the buffer length minus one at the moment it began.
     * endMessage uses it to check sub-elements that have no length prefix.
     */
    private Map<String, Integer> subMessageIndexes = new HashMap<String, Integer>();
    /**
     * Used only to start the buffer dump on a fresh line in a debug log.
     */
    private static final String nl = System.getProperty("line.separator");
    /**
     * Set when a variable sub-element's measured content holds a variable field. The next VARIABLE
     * or VARIABLE_BINARY field given to formatString then writes no prefix of its own and clears
     * the flag.
     */
    private boolean skipNextVarFieldLengthDef = false;
    /**
     * Set by getLengthOfFieldContent whenever it measures a field that is neither FIXED nor
     * BINARY. It is cleared before each variable sub-element is measured, so it reflects only that
     * sub-element.
     */
    private boolean subVarFieldFound = false;

    /**
     * no-op constructor.
     * @throws MessageFormatException
     */
    public ISO8583Formatter() throws MessageFormatException {
        //nothing to do
    }

    /**
     * @param field the ISO8583 field to be formatted
     * @param value the value associated with the field to be formatted
     * @throws MessageFormatException if there is an error formatting the ISO8583 field
     */
    @Override
    public void formatString(Field field, String value) throws MessageFormatException {
        // Blank or whitespace-only values append nothing at all, neither padding nor a length
        // prefix, so such a field takes no space even when it is fixed.
        if (value == null || "".equals(value.trim())) {
            return;
        }
        
        LOGGER.debug("field = {}, value = ", field.getFieldName(), value);
        ISO8583MetaData fieldMetaData = getFieldMetaDataFromField(field);
        // Fields whose identifier appears in neither bitmap map are skipped entirely.
        if (fieldMetaData == null) {
            LOGGER.debug("Unable to locate field meta data for field {}", field.getFieldName());
            return;
        }
        
        ISO8583LengthType type = fieldMetaData.getType();

        // This test must come before the plain variable branch below. When the flag is set, the
        // value is appended bare because the enclosing sub-element's prefix already covers it, and
        // the flag is cleared so only this one field is affected.
        if ((type.equals(ISO8583LengthType.VARIABLE) || type.equals(ISO8583LengthType.VARIABLE_BINARY)) 
                && skipNextVarFieldLengthDef) {
            //a field length prefix has already been appended to the buffer by the enclosing
            //variable length sub-element.
            skipNextVarFieldLengthDef = false;
        }
        else if (type.equals(ISO8583LengthType.COMPOSITE)) {
            //no need to do anything first
            LOGGER.debug("Composite field encountered {}, processing as a variable block...", 
                    field.getFieldName());
            // Composite fields get the same kind of length prefix as variable fields, computed
            // from the character count of the whole value string.
            processVariableFieldPrefix(field, value, fieldMetaData);
        }
        else if (type.equals(ISO8583LengthType.TLV)) {
            //no need to do anything first
            LOGGER.debug("TLV field encountered {}, processing as a variable block...", 
                    field.getFieldName());
            // TLV fields are prefixed the same way, with the count taken from the full value as
            // given.
            processVariableFieldPrefix(field, value, fieldMetaData);
        }
        else if ((type.equals(ISO8583LengthType.VARIABLE) || type.equals(ISO8583LengthType.VARIABLE_BINARY)) 
                && !skipNextVarFieldLengthDef) {
            processVariableFieldPrefix(field, value, fieldMetaData);
        }
        else if (type.equals(ISO8583LengthType.FIXED)) {
            // Fixed fields are padded to the attribute length: numeric ones (type 1) with leading
            // zeros, the rest with trailing spaces.
            int len = field.getFieldAttributes().length;

            // type 1 is a numeric field
            if (field.getFieldAttributes().type == 1) {
                // A numeric field declared with length zero is written as nothing, whatever value
                // it holds.
                if(len == 0) {
                    //zero length numeric field - i.e. not required.
                    value = "";
                } else {
                    value = ISO8583FormatHelper.padLeft(value, len, '0');
                }
            }
            else {
                value = ISO8583FormatHelper.padRight(value, len, ' ');
            }
        }

        LOGGER.debug("formatString() About to append to buffer:{}", value);
        
        // The value goes after any prefix written above. BINARY fields and any type not matched by
        // the branches are appended unchanged.
        buffer.append(value);
    }

    /**
     * Resolves the field's identifier and looks it up in the bitmap maps. A failure to get an
     * identifier becomes a MessageFormatException, while an identifier in neither map gives null.
     */
    private ISO8583MetaData getFieldMetaDataFromField(Field field) throws MessageFormatException {
        String fieldId;
        try {
            fieldId = ISO8583FormatHelper.getFieldIdentifier(field);
        } catch (MessageException e) {
            LOGGER.debug("Unable to locate field identifier for field {}", field.getFieldName());
            throw new MessageFormatException("Unable to locate field identifier for field " + field.getFieldName(), e);
        }
        
        return getFieldMetaData(fieldId);
    }

    /**
     * @param message the ISO8583 message to be formatted
     * @param isTopLevel whether the message is the top-level message or not
     * @throws MessageException if there is an error formatting the ISO8583 message
     */
    @Override
    public void beginMessage(Message message, boolean isTopLevel) throws MessageException {
        // non-top-level messages are sub-elements of the top-level message.
        if (!isTopLevel) {
            LOGGER.debug("BEGIN Message (non-top-level) = {}", message.getMessageName());
            // Sub-elements only get length bookkeeping; they never write header fields or bitmaps.
            beginSubElementMessage(message);
            return;
        }
        
        // if we get this far, we are dealing with a top-level message.
        LOGGER.debug("BEGIN Message (top-level) = {}", message.getMessageName());
        
        //append all the "header" fields for the message that are not part of the primary / secondary bitmaps
        appendHeaderFields(message);
 
        // retrieve hex representation of the primary bitmap
        String primaryHex = ISO8583FormatHelper.getHexFromMessage(message, true);
        // convert hex representation to a map
        primaryFieldMap = ISO8583FormatHelper.getMapFromHex(primaryHex, message.cloneMessage(), true);
        LOGGER.debug("primary bit map as binary: {}", ISO8583FormatHelper.convertHexToBinary(primaryHex));
        LOGGER.debug("primaryHex = {}", primaryHex);
        LOGGER.debug("expected primaryHex = {}", message.getField(Fields.PRIMARYBITMAP.getName()).getString());

        // retrieve hex representation of the secondary bitmap
        String secondaryHex = ISO8583FormatHelper.getHexFromMessage(message, false);
        // convert hex representation to a map
        secondaryFieldMap = ISO8583FormatHelper.getMapFromHex(secondaryHex, message.cloneMessage(), false);
        LOGGER.debug("secondary bit map as binary: {}", ISO8583FormatHelper.convertHexToBinary(secondaryHex));
        LOGGER.debug("secondaryHex = {}", secondaryHex);
        
        //if secondary map exists, set bit 1 of primary bitmap
        if (!secondaryFieldMap.isEmpty()) {
            // Bit 1 of the primary bitmap signals that a secondary bitmap follows, so it is set
            // here from the computed secondary map rather than taken from the input.
            primaryHex = getPrimaryHexWithFirstBitSet(primaryHex);
        }
        
        // Buffer order is header fields, MTI, primary bitmap, then the optional secondary bitmap;
        // field values follow through formatString.
        buffer.append(primaryHex);
        
        if (!secondaryFieldMap.isEmpty()) {
            // we have fields in the secondary bitmap, so include it in the buffer
            buffer.append(secondaryHex);
        }
        // else do nothing, no need to append it.
        
        LOGGER.debug("beginMessage - buffer now contains: {}", buffer);
    }
    
    /**
     * @param message the ISO8583 message to be formatted
     * @param isTopLevel whether the message is the top-level message or not
     * @throws MessageException if there is an error formatting the ISO8583 message
     */
    @Override
    public void endMessage(Message message, boolean isTopLevel) throws MessageException
    {
        // for sub-elements, validate the length of the content written to the buffer.
        if (!isTopLevel) {
            LOGGER.debug("END Message (non-top-level) = {}", message.getMessageName());
            LOGGER.debug("Current buffer value={}", buffer);
            
            
            // The sub-element's identifier selects both its metadata and its recorded prefix
            // positions.
            String id = ISO8583FormatHelper.getFieldIdentifier(message);
            ISO8583MetaData metaData = getFieldMetaData(id);
            
            // Sub-elements of any non-null type other than FIXED or BINARY are checked against
            // their prefix. The number held in the prefix characters must equal the count of
            // characters from the prefix end to the buffer end; for example, prefix 012 needs
            // exactly 12 characters after it.
            if (metaData != null && metaData.getType() != null
                    && !metaData.getType().equals(ISO8583LengthType.FIXED)
                    && !metaData.getType().equals(ISO8583LengthType.BINARY)) {
                LOGGER.debug("validating actual length of data for variable field = {}", message.getMessageName());
                
                ISO8583VariableFieldPrefix prefix = lengthPrefixes.get(id);
                LOGGER.debug("ISO8583VariableFieldPrefix startIndex:{} endIndex:{}", 
                        prefix.getStart_index(), prefix.getEnd_index());
                String prefixStr = buffer.substring(prefix.getStart_index(), prefix.getEnd_index());
                int prefixVal = Integer.parseInt(prefixStr);
                if (buffer.substring(prefix.getEnd_index()).length() != prefixVal) { 
                    throw new MessageFormatException("Invalid variable length field '" + message.getMessageName() 
                            + "', content of field did not match expected minimum length of " + prefixVal);
                }
                
            }
            else if (metaData != null && subMessageIndexes != null && !subMessageIndexes.isEmpty()) {
                // Other sub-elements with metadata are checked against their measured content
                // length. The buffer from the index recorded at begin to its end must be at least
                // that long, and a longer tail passes.
                int expectedLength = getLengthOfSubElementContent(message);
                int startIndex = subMessageIndexes.get(id);
                if(buffer.substring(startIndex).length() < expectedLength) { 
                    throw new MessageFormatException("Invalid fixed length field '" + message.getMessageName() 
                            + "', content of field did not match expected length of " + expectedLength);
                }
            }            
            
            // A sub-element's end keeps the per-message state, because later fields of the same
            // top-level message still rely on the recorded prefix positions and flags.
            return;
        }
        
        LOGGER.debug("END Message (top-level) = {}", message.getMessageName());
        
        //it is now safe to reset the per-message state.
        lengthPrefixes = new LinkedHashMap<String, ISO8583VariableFieldPrefix>();
        // Only lengthPrefixes and the two flags are reset; the bitmap maps are rebuilt by the next
        // top-level beginMessage.
        skipNextVarFieldLengthDef = false;
        subVarFieldFound = false;
    }
    
    /**
     * Appends the fields of the message that precede the MTI (using their default
     * values when empty), followed by the MTI itself.
     * 
     */
    private void appendHeaderFields(Message message) throws MessageException,
            UnsupportedOperationException {
        try {
            // Walks the element names in list order. Each field before the MTI is appended, or its
            // default via getFieldOrDefault, then the validated MTI is appended and the walk
            // stops. If no element carries the MTI name, every element is appended and no MTI is
            // written.
            List elementNameList = ((MessageImpl)message).getElementNames();
            //get the message list, iterate until we find the MTI field
            Iterator msgIterator = elementNameList.iterator();
            while (msgIterator.hasNext()) {
                String name = (String) msgIterator.next();
                LOGGER.debug("***************appendHeaderFields: field name={}: value={}", 
                        name, message.getField(name).getString());
                if (name.equals(Fields.MTI.getName())) {
                    appendMTI(message);
                    
                    LOGGER.debug("***************appendHeaderFields: break out after MTI field*************");
                    return;
                } else {
                    buffer.append(getFieldOrDefault(message, name));
                }
            }
        } catch (MessageException e) {
            // Both failure kinds are wrapped in a MessageFormatException with the same text.
            throw new MessageFormatException("ISO8583Formatter.appendHeaderFields: failed to retrieve meta-data", e);
        } catch (UnsupportedOperationException e) {
            throw new MessageFormatException("ISO8583Formatter.appendHeaderFields: failed to retrieve meta-data", e);
        }
    }
    
    /**
     * The MTI must be non-blank, exactly three characters long and accepted by Integer.parseInt;
     * it is then appended unchanged.
     */
    private void appendMTI(Message message) throws DataTypeException, MessageException, UnsupportedOperationException {
        String mti = message.getField(Fields.MTI.getName()).getString();
        if (isNullOrEmpty(mti)) {
            throw new MessageFormatException("Unable to determine message type, Message Type Identifier field cannot be null.");
        }
        if (mti.length() != 3) {
            throw new MessageFormatException("Invalid MTI, Message Type Identifier field must be exactly three numeric characters.");
        }
        if (!isInteger(mti)) {
            throw new MessageFormatException("Invalid MTI, Message Type Identifier field must be numeric.");
        }
        
        buffer.append(mti);
    }
    
    private void appendProductID(Message message) throws DataTypeException, MessageException, UnsupportedOperationException {
        String pid  = message.getField(Fields.PRODUCTINDICATOR.getName()).getString();
        if (isNullOrEmpty(pid)) {
            throw new MessageFormatException("Unable to determine product indicator, product indicator field cannot be null.");
        }
        if ("01".equals(pid) || "02".equals(pid)) {
            //OK...drop through...
        }
        else if (pid.equals("1") || pid.equals("2")) {
            //the field is suggesting "01" or "02" but the user used either 1 or 2 ... prepend 0.
            buffer.append("0" + pid);
        }
        else {
            throw new MessageFormatException("Invalid ProductIndicator, product indicator field must be either '01' for an ATM message or '02' for Point of Sale messages.");
        }
        
        buffer.append(pid);
    }
    
    private void appendResponderCode(Message message) throws DataTypeException, MessageException, UnsupportedOperationException {
        String respCode  = message.getField(Fields.RESPONDERCODE.getName()).getString();
        if (isNullOrEmpty(respCode)) {
            throw new MessageFormatException("Unable to determine responder code, responder code field cannot be null.");
        }
        if (respCode.length() != 1) {
            throw new MessageFormatException("Invalid ResponderCode, responder code must be a single numeric character.");
        }
        if(!isInteger(respCode)) {
            throw new MessageFormatException("Invalid ResponderCode, responder code field must be numeric.");
        }

        buffer.append(respCode);
    }
    
    private void appendStatus(Message message) throws DataTypeException, MessageException, UnsupportedOperationException {
        String status  = message.getField(Fields.STATUS.getName()).getString();
        if (isNullOrEmpty(status)) {
            throw new MessageFormatException("Unable to determine status, Status field cannot be null.");
        }
        if (status.length() != 3) {
            throw new MessageFormatException("Invalid Status, status field must be three numeric characters.");
        }
        if(!isInteger(status)) {
            throw new MessageFormatException("Invalid Status, status field must be numeric.");
        }
        
        buffer.append(status);
    }
    
    private void appendOriginatorCode(Message message) throws DataTypeException, MessageException, UnsupportedOperationException {
        String originatorCode  = message.getField(Fields.ORIGINATORCODE.getName()).getString();
        if (isNullOrEmpty(originatorCode)) {
            throw new MessageFormatException("Unable to determine originator code, OriginatorCode field cannot be null.");
        }
        if (originatorCode.length() != 1) {
            throw new MessageFormatException("Invalid OriginatorCode, originator code field must be a single numeric character.");
        }
        if(!isInteger(originatorCode)) {
            throw new MessageFormatException("Invalid OriginatorCode, originator code field must be numeric.");
        }

        buffer.append(originatorCode);
    }
    
    
    
    
    private String getPrimaryHexWithFirstBitSet(String primaryHex) {
        String primaryBinary = ISO8583FormatHelper.convertHexToBinary(primaryHex);
        // Rewrites only the first binary digit. For example, a bitmap starting with hex 72 (0111
        // 0010) comes back starting F2 (1111 0010), and a bitmap whose first bit is already set is
        // unchanged.
        primaryBinary = "1" + primaryBinary.substring(1);
        return ISO8583FormatHelper.convertBinaryToHex(primaryBinary);
    }
    
    /**
     * Writes only the length prefix: the value's character count, left-padded with zeros to the
     * metadata digit count. For example, 2 digits and a 7-character value give 07.
     */
    private void processVariableFieldPrefix(Field field, String value, ISO8583MetaData fieldMetaData) {
        String numOfLengthDigits = String.valueOf(fieldMetaData.getDigits());
        
        int numOfDigits = Integer.parseInt(numOfLengthDigits);
        int length = value.length();
        String paddedLength = "" + length;
        // A count with at least as many digits as allowed is written unpadded, so with 2 digits a
        // 123-character value gives 123, a prefix longer than declared.
        if ((length + "").length() < numOfDigits) {
            paddedLength = ISO8583FormatHelper.padLeft(length + "", numOfDigits, '0');
        }
        LOGGER.debug("processVariableFieldPrefix() About to append to buffer:{}", paddedLength);
        
        buffer.append(paddedLength);
    }
    
    /**
     * The primary map is searched first, and null comes back when neither map has the identifier.
     * Both maps must have been built by a top-level beginMessage.
     */
    private ISO8583MetaData getFieldMetaData(String fieldId) {
        ISO8583MetaData fieldMetaData = null;
        if (primaryFieldMap.containsKey(fieldId)) {
            fieldMetaData = primaryFieldMap.get(fieldId);
        }
        else if (secondaryFieldMap.containsKey(fieldId)){
            fieldMetaData = secondaryFieldMap.get(fieldId);
        }
        
        return fieldMetaData;
    }
    
    /**
     * Handles a sub-element that is present in a bitmap. It records where it begins and, for
     * VARIABLE sub-elements, writes or updates a length prefix sized from the measured content
     * before its fields are formatted.
     */
    private void beginSubElementMessage(Message message) throws MessageException, UnsupportedOperationException {
        
        MetaDataMap metaDataMap = ((MessageImpl)message).getMessageMetaDataMap();
        String type = metaDataMap.getMetaData("SelfDescribingType");
        String fieldId = ISO8583FormatHelper.getFieldIdentifier(message);
        if (primaryFieldMap.containsKey(fieldId) || secondaryFieldMap.containsKey(fieldId)) {
            //remember where this sub-element starts in the buffer
            subMessageIndexes.put(fieldId, buffer.length()-1);
            
            // Only sub-elements whose SelfDescribingType is VARIABLE get a prefix; other present
            // sub-elements get just the recorded start index.
            if (type.equals(ISO8583LengthType.VARIABLE.toString())) {
                // Cleared before measuring so that only variable fields inside this sub-element
                // can set it.
                subVarFieldFound = false;
                int actualLength = getLengthOfSubElementContent(message);
                if (subVarFieldFound) {
                    // The measured content already counts the inner variable field, so that
                    // field's own prefix must be skipped in formatString.
                    skipNextVarFieldLengthDef = true;
                }
                // A prefix already recorded for this identifier means the sub-element began
                // earlier in this message. Its stored number is read from the buffer and added, so
                // the prefix holds a running total; for example, an existing 020 plus 45 newly
                // measured characters gives 65.
                if(lengthPrefixes.containsKey(fieldId)) {
                    ISO8583VariableFieldPrefix prefix = lengthPrefixes.get(fieldId);
                    // The existing prefix is read only when its recorded positions still lie
                    // inside the buffer; otherwise just the new measurement is used.
                    if(prefix.getStart_index() < buffer.length() && prefix.getEnd_index() <= buffer.length()) {
                        String currentLengthPrefix = buffer.substring(prefix.getStart_index(), prefix.getEnd_index());
                        Integer currentLengthInt = Integer.parseInt(currentLengthPrefix);
                        actualLength += currentLengthInt;
                    }
                }
                String numOfDigits = metaDataMap.getMetaData("VarNoOfDigits");
                Integer numOfDigitsInt = Integer.parseInt(numOfDigits);
                
                String actualLengthStr = actualLength + "";
                int allowedLength = Integer.parseInt(metaDataMap.getMetaData("AllowedLength"));
                
                // This throws only when both hold: the decimal length has more characters than the
                // VarNoOfDigits text, and the length exceeds AllowedLength.
                if (actualLengthStr.length() > numOfDigits.length() 
                        && actualLength > allowedLength) {
                    LOGGER.debug("Invalid field, actual length greater than maximum, buffer contains:{}", nl + buffer);
                    LOGGER.debug("Invalid field, actual length {} of field is greater than maximum length {} for field {}, fieldId ={}", 
                            new Object[]{actualLengthStr, allowedLength, message.getFieldName(), fieldId});
                    throw new MessageFormatException("Invalid field, actual length (" + actualLengthStr 
                            + ") of field is greater than maximum length (" + allowedLength 
                            + ") for field " + message.getFieldName() + ", fieldId = " + fieldId);
                }
                
                //if actual length less than number of variable digits, 0 pad
                if(numOfDigitsInt > actualLengthStr.length()) {
                    // Pads the length to the configured digit count; for example, 3 digits and a
                    // length of 45 give 045.
                    actualLengthStr = ISO8583FormatHelper.padLeft(actualLengthStr, numOfDigitsInt,'0');
                }
                
                if (lengthPrefixes.containsKey(fieldId)) {
                    //replace the existing length
                    ISO8583VariableFieldPrefix prefix = lengthPrefixes.get(fieldId);
                    // The replacement is padded to the same digit count, so the recorded end index
                    // stays valid as long as the total still fits that width.
                    buffer.replace(prefix.getStart_index(), prefix.getEnd_index(), actualLengthStr);
                }
                else {
                    // The prefix's start and end positions are recorded so that later begins, and
                    // endMessage, can find it again.
                    int startOfPrefix = buffer.length(); //the index of where the prefix should be appended
                    buffer.append(actualLengthStr);
                    int endOfPrefix = buffer.length();
                    
                    lengthPrefixes.put(fieldId, new ISO8583VariableFieldPrefix(startOfPrefix, endOfPrefix));
                }
            }
        }
    }
    
    
    
    /**
     * Chooses a measure by runtime type. RepeatBlockImpl is tested first, so an object that is
     * also a MessageImpl is measured as a repeat block. Any other type counts as 0.
     */
    private int getLengthOfSubElementContent(Message msg) throws MessageException, UnsupportedOperationException {
        
        int length = 0;
        if (msg instanceof RepeatBlockImpl) {
            return getLengthOfRepeatBlockContent((RepeatBlock)msg);
            
        }
        else if (msg instanceof MessageImpl) {
            return getLengthOfMessageContent(msg);
        } 
        else if (msg instanceof FieldImpl) {
            return getLengthOfFieldContent(msg);
        }
        
        return length;
    }
    
    /**
     * Sums the lengths of the message's elements in iteration order, recursing into nested
     * messages and repeat blocks.
     */
    private int getLengthOfMessageContent(final Message msg) throws MessageException, UnsupportedOperationException {
        int length = 0;
        Field curField;
        for (final Iterator<Field> it = msg.iterator(); it.hasNext(); ) {
            curField = it.next();
            if(curField instanceof MessageImpl) {
                length += getLengthOfMessageContent((Message)curField);
            }
            else if (curField instanceof RepeatBlockImpl) {
                length += getLengthOfRepeatBlockContent((RepeatBlock)curField);
            }
            else {
                length += getLengthOfFieldContent(curField);
            }
            
        }
        
        return length;
    }
    
    /**
     * Fixed and binary fields count their declared metadata length, whatever their value. Any
     * other field, including one with no type, is formatted with ISO dates off and counts its
     * formatted character count, and it also sets subVarFieldFound.
     */
    private int getLengthOfFieldContent(Field field) throws MessageException, MessageFormatException {
        int length = 0;
        
        // Build up the string value of the field for variable length fields.
        FormatUtils formatUtils = new FormatUtils();
        formatUtils.setUseISODates(false);
        MetaDataMap curMetaDataMap = field.getMetaDataMap();
        
    	ISO8583MetaData metaData = ISO8583FormatHelper.getISO8583MetaDataFromMetaDataMap(curMetaDataMap);
    	if (metaData != null) {
    	    ISO8583LengthType type = metaData.getType();
    	    
    	    if(type != null 
                    && (type.equals(ISO8583LengthType.FIXED)
                        || type.equals(ISO8583LengthType.BINARY))) {
                length += metaData.getLength();
            }
            else {
                subVarFieldFound = true;
                String value = formatUtils.format((FieldImpl)field);
                length +=  value.length();
            }
    	} else {
    	    // A field without ISO 8583 metadata cannot be measured, so measuring fails rather than
    	    // counting it as zero.
    	    throw new MessageFormatException("Unable to obtain meta data map for field " + field.getFieldName());
    	}
    	
    	return length;
    }
    
    
    /**
     * Calls next() on the block once and, if that returns true, measures only element 0 of that
     * entry. Other elements and later entries add nothing, and the block's position is left
     * advanced.
     */
    private int getLengthOfRepeatBlockContent(RepeatBlock rb) throws MessageException, UnsupportedOperationException {
        int length = 0;

        Field curField;
        if (rb.next()) {
            curField = rb.getElement(0);
            if (curField instanceof MessageImpl) {
                length += getLengthOfMessageContent((Message) curField);
            } else if (curField instanceof RepeatBlockImpl) {
                length += getLengthOfRepeatBlockContent((RepeatBlock) curField);
            } else {
                length += getLengthOfFieldContent(curField);
            }
        }
        
        return length;
    }
    
    private String getFieldOrDefault(Message msg, String fieldName) throws MessageException, UnsupportedOperationException {
        Field fld = msg.getField(fieldName);
        String field = fld.getString();
        // The default is used only when the value is blank and the field has a positive attribute
        // length. A name with no matching upper-case Fields constant makes Enum.valueOf throw
        // IllegalArgumentException.
        if(isNullOrEmpty(field) && fld.getFieldAttributes().length > 0) {
            LOGGER.debug("getting {} default value", fieldName);
            field = Fields.valueOf(fieldName.toUpperCase()).getDefaultValue();
        }
        
        return field;
    }
    
    private boolean isNullOrEmpty(final String field) {
        // Whitespace-only strings count as empty.
        return field == null || "".equals(field.trim());
    }
    
    /**
     * Accepts exactly what Integer.parseInt accepts, including a leading sign, and rejects values
     * outside the int range.
     */
    private boolean isInteger(final String integer) {
        boolean isInteger = true;
        try {
            Integer.parseInt(integer);
        } catch (NumberFormatException nfe) {
            isInteger = false;
        }
        
        return isInteger;
    }

}
