package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.BlockInfo;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.format.Parser;

import java.util.HashSet;
import java.util.Iterator;

/**
 * This parser supports the parsing of tagged messages.
 * 
 * In a tagged message data is preceded by its "tag" value. These tag values
 * are unique per field name, but not necessarily unique per message.
 * 
 * Tags are defined for fields via the "tag" attribute in the format. The
 * parser processes (depth first) user fields, so the format tells us the
 * order in which fields go.
 * 
 * Whilst this parser supports repeating fields and messages, it does not
 * support the AUTOMATIC algorithm (as this assumes that the end of a repeat
 * can be identified purely from the repeat block, which is not the case for
 * tagged messages) - if used it will throw a MessageFormatException.
 *  
 */
public class TaggedParser extends Parser {

    public static final String _revision = "$Id: TaggedParser.java,v 1.6 2005-06-03 15:40:56 knoxg Exp $";
    
    
    //
    //  The current message parsing position in the message
    //
    private int pos;
    
    //
    // The name of the top level message being parsed
    //
    private String messageName;
    
    //
    //  The current message being parsed
    //
    private Message currentMessage;
    
    public TaggedParser() {
    }

    /**
     * @see com.oblatro.meridian.userapi.format.Parser#getUnparsedPortion()
     */
    public String getUnparsedPortion() {
        // pos is always kept within 0..serialisedMessage.length(), so this returns the empty
        // string once the whole message has been consumed.
        return serialisedMessage.substring(pos);
    }
    
    /**
     * @see com.oblatro.meridian.userapi.format.Parser#getParsedPortion()
     */
    public String getParsedPortion() {
        return serialisedMessage.substring(0, pos);
    }

    /**
     * @see com.oblatro.meridian.userapi.format.Parser#beginMessage(
     *              com.oblatro.meridian.userapi.Message, boolean)
     */
    public String beginMessage(Message message, boolean topLevel)
        throws MessageFormatException {
        
        // Only the top level call resets pos and builds the tag tables; nested messages reuse the
        // position left by the fields parsed before them.
        if (topLevel) {
            messageName = message.getMessageName();
            pos = 0;
            
            //
            // This is a top level call, so we need to build the lookup tables
            //
            if (!(message instanceof TagParsingInterface)) {
                throw new MessageFormatException("This Message object did " +
                                "not support TagParsingInterface");
            }
            
            ((TagParsingInterface)message)
                        .buildTaggedParserTable(new HashSet<String>());
        }
        
        // Recorded on every call, including nested ones, because getNextTagPos looks up the end of
        // a field's data through the tags of this message.
        currentMessage = message;
        
        //
        // We return null, meaning we always walk the entire recursive fields 
        // of the message
        //
        return null;
    }

    /**
     * @see com.oblatro.meridian.userapi.format.Parser#hasEndTextBlock(
     *              com.oblatro.meridian.userapi.format.BlockInfo, java.lang.String)
     */
    public boolean hasEndTextBlock(BlockInfo blockInfo, String endText)
        throws MessageFormatException {
        
        // Running out of input before the end text is found is an error here, not a signal that
        // the repeat has ended.
        if (pos >= serialisedMessage.length()) {
            throw new MessageFormatException("FixedParser.haveNextBlock: " +
                    "EndText: " + endText + " can not be found.");
        }
        
        // Matching end text is consumed, so the next read starts after it; false means no further
        // block follows.
        if (serialisedMessage.startsWith(endText, pos)) {
            pos += endText.length();
            return false;
        } else {
            return true;
        }
    }

    /**
     * @see com.oblatro.meridian.userapi.format.Parser#parseString(
     *              com.oblatro.meridian.userapi.Field)
     */
    public String parseString(Field field) throws MessageFormatException {
        //
        // Parse the field - we do this by looking for and stripping off the
        // field's tag in the message (we assume the previous field didn't
        // leave its tag behind!), then looking for the next tag ahead of the
        // current position.
        // Note: tags are case sensitive
        //
        FieldAttributes attributes = field.getFieldAttributes();
        // Every parsed field needs a tag, because the data has no other marker for where a field
        // starts.
        if (attributes.tag == null) {
            throw new MessageFormatException("Tag name is not defined in " +
                                                "field " + field.getFieldName());
        }
        
        //
        // First we search for the tag that we expect to be in the message
        //
        if (pos + attributes.tag.length() >= serialisedMessage.length()) {
            //
            // should be there, but it does not look possible to find it in
            // the remainder of the message
            //
            pos = serialisedMessage.length();
            // The >= also catches a tag that would fill the rest of the message exactly, which
            // would leave no data; e.g. pos 8, tag length 2, length 10 counts as missing. pos is
            // moved to the end so later fields also see nothing left.
            return null;
        }

        //
        // Now look for the field's tag value
        //
        if (!serialisedMessage.startsWith(attributes.tag, pos)) {
            //
            // the field does not exist or it does but the tag does not
            // precede its data
            //
            return null;
        }
        // Tags are matched only at the current position; an absent tag returns null and leaves pos
        // unchanged, so the next field is tried at the same place.
        pos += attributes.tag.length();

        //
        // The field is present and we have skipped past the tag now we need
        // to find out where the data ends - i.e. where's the next tag?
        //
        int tagPos = getNextTagPos(currentMessage, field);
        // The data runs up to the earliest later occurrence of any tag of the current message, so
        // data that happens to contain a tag string is cut short there.
        String value;
        if (tagPos == Integer.MAX_VALUE) {
            //
            // Ran out of message!
            //
            value = serialisedMessage.substring(pos);
        } else {
            value = serialisedMessage.substring(pos, tagPos);
        }
        // Moving past the data puts pos on the next tag, which the next field expects to find at
        // the start.
        pos += value.length();
        return value;
    }


    /**
     * Returns the position in the serialisedMessage of the next tag value
     */
    private int getNextTagPos(Message message, Field field) 
        throws MessageFormatException {
        // Integer.MAX_VALUE means no tag was found; any real index is smaller, so the first match
        // replaces it.
        int nextTagPos = Integer.MAX_VALUE, tagPos = 0;
        
        if (!(message instanceof TagParsingInterface)) {
            throw new MessageFormatException("The message did not support " +
                        "the TagParsingInterface");                
        }
        
        Iterator tags = ((TagParsingInterface)message).getTagsIterator();
        while (tags.hasNext()) {
            String tag = (String)tags.next();
            // Every tag is searched from pos and the smallest index is kept; e.g. tags found at 14
            // and 9 give 9.
            tagPos = serialisedMessage.indexOf(tag, pos);
            if ((tagPos >= 0) && (tagPos < nextTagPos)) {
                nextTagPos = tagPos;
            }
        }
        
        return nextTagPos;
    }

    
    /**
     * @see com.oblatro.meridian.userapi.format.Parser#hasNextBlock(
     *              com.oblatro.meridian.userapi.format.BlockInfo)
     */
    public boolean hasNextBlock(BlockInfo blockInfo)
        throws MessageFormatException {
        
        // type 4 is the AUTOMATIC repeat block type
        if (blockInfo.getRepeatBlock().getType() == 4) {
            // An AUTOMATIC repeat is rejected on every check, because its end cannot be told from
            // the block alone when data is found only by tags.
            throw new MessageFormatException("Tagged messages cannot have " +
                                                "AUTOMATIC repeat blocks"); 
        }
        
        return super.hasNextBlock(blockInfo);
    }
    
}
