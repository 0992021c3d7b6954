package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Common code for outgoing n99 message handlers. It handles the outgoing message depending on message size.
 */
public abstract class Outgoingn99MessageHandler extends MeridianOutgoingMessageHandler
{
    public static final String _revision = "$Id: Outgoingn99MessageHandler.java,v 1.2 2013-06-25 12:09:24 devuser Exp $";
    
    private static Logger logger = Logger.getLogger(Outgoingn99MessageHandler.class.getName());
    private int messageSize;
    protected int MAX_MESSAGE_SIZE = 10000;
    protected static int MAX_PROPRIETARY_MESSAGE_SIZE = 9800;
    protected static int MAX_TAG79_NUMBER_OF_LINES = 35;
    protected static boolean unitTesting = false;
    protected boolean messageModified = false;

    @Override
    public List<Message> splitMessage(Message message)
    {
        List<Message> messages = new ArrayList();

        try
        {
            // A size of zero means only the narrative lines are checked, positive means the split
            // is driven by size, and a negative size leaves the message as it is.
            if (getMessageSize() == 0)
            {
                messages = splitRepeatBlocks(message);
            }
            else if (getMessageSize() > 0)
            {
                messages = splitLargeMessage(message);
            }
            else
            {
                messages.add(message);
            }
        }
        catch (MessageException be)
        {
            String error = "There was a problem splitting message";
            logger.error(error, be);
            // Every checked failure is logged and rethrown unchecked, so the caller never gets a
            // partial list of split messages.
            throw (IllegalStateException) new IllegalStateException("Received MessageException splitting the message").initCause(be);
        }
        catch (RepositoryCacheException rce)
        {
            String error = "There was a problem splitting message";
            logger.error(error, rce);
            throw (IllegalStateException) new IllegalStateException("Received RepositoryCacheException splitting the message").initCause(rce);
        }
        catch (IOException ioe)
        {
            String error = "There was a problem splitting message";
            logger.error(error, ioe);
            throw (IllegalStateException) new IllegalStateException("Received IOException splitting the message").initCause(ioe);
        }
        return messages;
    }

    public boolean messageHasChanged()
    {
        return messageModified;
    }

    /**
     * Handle whether the message needs splitting into repeat blocks or into separate messages
     * 
     * @param message
     *            - Message object
     * @return messages List of split messages
     * @throws MessageException
     * @throws RepositoryCacheException
     * @throws IOException
     */
    private List<Message> splitRepeatBlocks(Message message)
            throws MessageException, RepositoryCacheException, IOException
    {
        List<Message> messages = new ArrayList();
        // An oversized message goes straight to the size-based split, because redistributing its
        // repeat blocks alone cannot bring it under the limit.
        if (!messageIsTooBig(message))
        {
            String completeNarrativeFieldContents = "";
            String field79Data;
            boolean repeatBlockExceedsLength = false;
            // Get the target repeat block, get the field within it and check whether its number of lines is > 35.
            // If yes then we split up the repeat block into a number of repeat blocks (each containing 35 lines of narrative),
            // else we add the message to the list of messages to return.
            RepeatBlock rbNarrative = message.getRepeatBlock(getRepeatBlockName());
            while (rbNarrative.next())
            {
                field79Data = rbNarrative.getField(getField79Name()).getString();
                if (completeNarrativeFieldContents.length() > 0)
                {
                    // Blocks are joined with CRLF, so the combined text is counted as one
                    // narrative when it is split again into 35-line chunks.
                    completeNarrativeFieldContents += "\r\n" + field79Data;
                }
                else
                {
                    completeNarrativeFieldContents = field79Data;
                }
                if (exceedsNumOfLines(field79Data))
                {
                    repeatBlockExceedsLength = true;
                }
            }

            // now that we have got all of the narrative, find out what to do next...
            if (repeatBlockExceedsLength)
            {
                Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());
                copyNonTaggedFields(message, splitMessage);
                copyTaggedFields(message, splitMessage);
                // Need to split repeat block into amount of repeat blocks required
                int numberOfRepeats = calculateNumberOfRepeats(completeNarrativeFieldContents);
                debug("splitRepeatBlocks() : " + numberOfRepeats + " repeat blocks required");
                for (int i = 0; i < numberOfRepeats; i++)
                {
                    // Each pass adds one repeat block holding lines i*35 to (i+1)*35 of the
                    // combined narrative.
                    setTrimmedFields(splitMessage, completeNarrativeFieldContents, i);
                }
                // Re-splitting can add blocks, and each one adds 4 characters of tag overhead, so
                // the size is checked again.
                if (!messageIsTooBig(splitMessage))
                {
                    messageModified = true;
                    messages.add(splitMessage);
                }
                else
                {
                    messages = splitLargeMessage(splitMessage);
                }
            }
            else
            {
                messages.add(message);
            }
        }
        else
        {
            messages = splitLargeMessage(message);
        }
        return messages;
    }

    /**
     * Copy the non-tagged fields that precede the first tagged field in the Message source bean, to the target Message bean
     * 
     * @param sourceMsg
     *            - The source Message object
     * @param targetMsg
     *            - The target Message object
     * @throws DataTypeException
     * @throws MessageException
     */
    private void copyNonTaggedFields(Message sourceMsg, Message targetMsg)
            throws DataTypeException, MessageException
    {
        for (Iterator iter = sourceMsg.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            // element type 3 is a field
            if (elem.getElementType() == 3)
            {
                Field field = (Field) elem;
                FieldAttributes fa = field.getFieldAttributes();
                if ((fa.tag == null) || (fa.tag.equals("")))
                {
                    // Fields that are not in the target message type are skipped rather than
                    // causing a failure.
                    if (targetMsg.fieldExists(field.getFieldName()))
                    {
                        targetMsg.setField(field.getFieldName(), sourceMsg.getField(field.getFieldName()));
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * Copy all tagged fields that are in the Message source bean, to the target Message bean
     * 
     * @param sourceMsg
     *            - The source Message object
     * @param targetMsg
     *            - The target Message object
     * @throws DataTypeException
     * @throws MessageException
     */
    private void copyTaggedFields(Message sourceMsg, Message targetMsg)
            throws DataTypeException, MessageException
    {
        for (Iterator iter = sourceMsg.iterator(); iter.hasNext();)
        {
            Element elem = (Element) iter.next();
            // element type 3 is a field
            if (elem.getElementType() == 3)
            {
                Field field = (Field) elem;
                FieldAttributes fa = field.getFieldAttributes();
                if ((fa.tag != null) && (!fa.tag.equals("")))
                {
                    if (targetMsg.fieldExists(field.getFieldName()))
                    {
                        targetMsg.setField(field.getFieldName(), sourceMsg.getField(field.getFieldName()));
                    }
                }
            }
        }
    }

    /**
     * Works out how many repeat blocks are required to fit the narrative field in the message.
     * 
     * @param field79Data
     *            The narrative text to be split over the message
     * @return Integer representing the number of repeat blocks required
     * @throws IOException
     */
    private int calculateNumberOfRepeats(String field79Data) throws IOException
    {
        int numberOfLines = MessageHandlerHelper.getNumOfLines(field79Data);
        // Ceiling division: 70 lines gives 2 blocks and 71 lines gives 3; an empty narrative with
        // zero lines gives 0 blocks.
        int repeats = numberOfLines / MAX_TAG79_NUMBER_OF_LINES;
        if (numberOfLines % MAX_TAG79_NUMBER_OF_LINES != 0)
        {
            repeats++;
        }
        return repeats;
    }

    /**
     * Splits the narrative field into separate Messages.
     * 
     * @param message
     *            The message of which field79 we need to split
     * @return The list of split messages
     * @throws MessageException
     * @throws RepositoryCacheException
     * @throws IOException
     */
    private List<Message> splitLargeMessage(Message message)
            throws MessageException, RepositoryCacheException, IOException
    {
        List<Message> messages = new ArrayList();
        String fieldContents = "";
        String completeNarrativeFieldContents = getCompleteNarrative(message);

        // At most 8 messages are produced; any narrative beyond them is dropped, as the warning
        // below reports.
        String narrativeFieldContents[] = new String[8]; // at least one message and up to 8 message etc.
        int index = 0;
        int numberOfLines = MessageHandlerHelper.getNumOfLines(completeNarrativeFieldContents);
        for (int line = 0; line < numberOfLines; line++)
        {
            String nextLine = MessageHandlerHelper.getSelectedLines(completeNarrativeFieldContents, line, line + 1);
            debug("splitLargeMessage() : line(" + line + ") = " + nextLine);
            // Lines are rejoined with LF only, so the estimated length can differ slightly from
            // the CRLF-joined original.
            String newContents = fieldContents + "\n" + nextLine;
            // If adding this line would go over the size limit, the line starts the next message
            // instead.
            if (isRepeatedFieldTooBig(newContents))
            {
                fieldContents = nextLine;
                index++;
            }
            else if (line>0)
            {
                fieldContents = newContents;
            }
            else
            {
                fieldContents = nextLine;
            }
            // Stop at the ninth chunk so the array index never goes past 7.
            if (index > 7)
            {
                logger.warn("Message is too big to fit in to 8 messages and will be truncated");
                break;
            }
            narrativeFieldContents[index] = fieldContents;
        }
        debug((index>0 ? "Trying" : "No need") + " to split message" + (index>0 ? (" into " + (index+1) + " messages") : ""));
        for (int msgNum = 0; msgNum <= index && msgNum < 8; msgNum++)
        {
            debug("Creating message " + (msgNum + 1));
            Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());
            copyNonTaggedFields(message, splitMessage);
            copyTaggedFields(message, splitMessage);

            // Need to split repeat blocks into amount of repeat blocks required
            int numberOfRepeats = calculateNumberOfRepeats(narrativeFieldContents[msgNum]);
            debug("splitLargeMessage() : " + numberOfRepeats + " repeat blocks required");
            // This estimate is only logged; it does not affect which lines go into each message.
            int estimatedSize = getEstimatedMessageSize(narrativeFieldContents[msgNum], numberOfRepeats);
            debug("splitLargeMessage() : estimated message Size = " + estimatedSize);
            for (int i = 0; i < numberOfRepeats; i++)
            {
                setTrimmedFields(splitMessage, narrativeFieldContents[msgNum], i);
            }
            messages.add(splitMessage);
        }
        return messages;
    }

    /**
     * Get the complete narrative text, that may be present in different repeat blocks.
     * 
     * @param message
     *            The Message object that contains the narative text
     * @return String The complete narrative text
     * @throws MessageException
     */
    private String getCompleteNarrative(Message message) throws MessageException
    {
        String completeNarrativeFieldContents = "";
        String field79Data;
        // We'll need to go through each repeat block to find the contents of the narrative field.
        RepeatBlock rbNarrative = message.getRepeatBlock(getRepeatBlockName());
        while (rbNarrative.next())
        {
            field79Data = rbNarrative.getField(getField79Name()).getString();
            if (completeNarrativeFieldContents.length() > 0)
            {
                completeNarrativeFieldContents += "\r\n" + field79Data;
            }
            else
            {
                completeNarrativeFieldContents = field79Data;
            }
        }
        return completeNarrativeFieldContents;
    }

    /**
     * Checks whether a repeated field is too big for one message.
     * 
     * @param fieldContents
     *            The contents of the field
     * @return boolean true is message is too big, otherwise false.
     */
    private boolean isRepeatedFieldTooBig(String fieldContents) throws IOException
    {
        int numberOfRepeats = calculateNumberOfRepeats(fieldContents);
        int estimatedMessageSize = getEstimatedMessageSize(fieldContents, numberOfRepeats);
        // The limit is 9800, which leaves 200 characters of margin below the 10000 maximum message
        // size.
        return estimatedMessageSize > MAX_PROPRIETARY_MESSAGE_SIZE;
    }

    /**
     * Checks whether a repeated field is too big for one message, using the given number of repeat blocks.
     * 
     * @param fieldContents
     *            The contents of the field
     * @return boolean true is message is too big, otherwise false.
     */
    private boolean isRepeatedFieldTooBig(String fieldContents, int numberOfRepeats) throws IOException
    {
        // Uses the block count the message actually has, not a recalculated one.
        int estimatedMessageSize = getEstimatedMessageSize(fieldContents, numberOfRepeats);
        debug("isRepeatedFieldTooBig() estimatedMessageSize = " + estimatedMessageSize);
        return estimatedMessageSize > MAX_PROPRIETARY_MESSAGE_SIZE;
    }

    /**
     * Returns an esimated value of the message with the number of repeat blocks it contains. Note that for every repeat block, the added tag (4 characters) is
     * counted as well.
     * 
     * @param fieldContents
     *            The contents of the field that will be repeated
     * @param numberOfRepeats
     *            The number of repeats required to fit the field Contents in
     * @return int The estimated size of the message
     */
    private int getEstimatedMessageSize(String fieldContents, int numberOfRepeats) throws IOException
    {
        // Example: 100 characters in 3 blocks gives 3*4 + 100 + 75 = 187.
        int sizeOfOtherFields = 75; // approximate size of the header, trailer and other fields
        int repeatBlockSize = fieldContents.length();
        int tagSize = 4;
        return (numberOfRepeats * tagSize) + repeatBlockSize + sizeOfOtherFields;
    }

    private boolean messageIsTooBig(Message message) throws MessageException, IOException
    {
        // appends all the lines that will be in the new field79 then calculates the estimated message size including the tag overhead for each repeat block,
        // then returns true if the message is over MAX_PROPRIETARY_MESSAGE_SIZE.
        // Get the target repeat block, get the field within it and append it to the final field contents string
        RepeatBlock rbNarrative = message.getRepeatBlock(getRepeatBlockName());
        String field79Data;
        String completeNarrativeFieldContents = "";
        // Counts the repeat blocks that exist now, since each one adds its tag overhead to the
        // size.
        int numberOfRepeats = 0;
        while (rbNarrative.next())
        {
            field79Data = rbNarrative.getField(getField79Name()).getString();
            if (completeNarrativeFieldContents.length() > 0)
            {
                completeNarrativeFieldContents += "\r\n" + field79Data;
            }
            else
            {
                completeNarrativeFieldContents = field79Data;
            }
            numberOfRepeats++;
        }

        return isRepeatedFieldTooBig(completeNarrativeFieldContents, numberOfRepeats);
    }

    /**
     * Extracts a subset of the lines set in field79Data and sets it in the target message.
     * 
     * @param message
     *            The Message where we want to set field79
     * @param field79Data
     *            The complete narrative
     * @param i
     *            The repeat block we are adding the Field79 to
     * @throws MessageException
     * @throws DataTypeException
     * @throws IOException
     */
    private void setTrimmedFields(Message message, String field79Data, int i) throws MessageException, DataTypeException, IOException
    {
        // i is zero-based: i=1 takes lines 35 to 70, with the end excluded.
        int startIndex = i * MAX_TAG79_NUMBER_OF_LINES;
        int endIndex = startIndex + MAX_TAG79_NUMBER_OF_LINES;
        trimAndSetFieldData(message, getField79Name(), getRepeatBlockName(), field79Data, startIndex, endIndex);
    }

    /**
     * Extracts a subset of the lines set in field79Data and sets the subset in the target message.
     * 
     * @param message
     *            The Message object into which we want to set the field Contents
     * @param fieldName
     *            The name of the field where we want to set the data, which will be passed in to de specific handlers
     * @param repeatBlockName
     *            The name of the repeat block where we want to set the data, which will be passed in to de specific handlers
     * @param fieldData
     *            The complete narrative
     * @param startIndex
     *            the line where we want to start taking the substring
     * @param endIndex
     *            the line where we want to end taking substring
     * @throws MessageException
     * @throws DataTypeException
     * @throws IOException
     */
    private void trimAndSetFieldData(Message message, String fieldName, String repeatBlockName, String fieldData, int startIndex, int endIndex)
            throws MessageException, DataTypeException, IOException
    {
        int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);
        // No repeat block is added when the starting line is past the end of the narrative.
        if (numOfLines > startIndex)
        {
            String trimmedData;
            trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, startIndex, endIndex);
            RepeatBlock rb = message.getRepeatBlock(repeatBlockName);
            // A new repeat element is added before the field is set, so the field is written into
            // that new element.
            rb.addElement();
            rb.setField(fieldName, trimmedData);
        }
    }

    /**
     * This method checks if the number of lines exceeds 35.
     * 
     * @param fieldData
     *            String field to be split into 35 lines max
     * @return boolean which indicates is field date exceeds 35 lines
     * @throws IOException
     */
    private boolean exceedsNumOfLines(String fieldData) throws IOException
    {
        int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);
        return numOfLines > MAX_TAG79_NUMBER_OF_LINES;
    }

    /**
     * this gets the message type of the message to be splitted. e.g., MT734, MT499, MT799 etc.
     */
    @Override
    abstract protected String getMessageType();

    @Override
    abstract protected String getExternalMessageType();

    abstract protected String getSplitMessageType();

    abstract protected String getSplitExternalMessageType();

    abstract protected String[] getn99HeaderFieldNames();

    abstract protected String getField79Name();

    abstract protected String getRepeatBlockName();

    @Override
    public void setMessageSize(int messageSize)
    {
        this.messageSize = messageSize;
    }

    protected int getMessageSize()
    {
        return messageSize;
    }

    protected int getMaxMessageSize()
    {
        return MAX_MESSAGE_SIZE;
    }

    private void debug(String s)
    {
        // In unit-testing mode the output goes to stdout even when debug logging is off.
        if (!unitTesting)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(s);
            }
        }
        else
        {
            System.out.println(s);
        }
    }
}
