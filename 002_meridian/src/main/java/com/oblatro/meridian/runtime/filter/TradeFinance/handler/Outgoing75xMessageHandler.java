package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for splitting a large message into multiple band messages.
 */
public abstract class Outgoing75xMessageHandler extends MeridianOutgoingMessageHandler
{

	private static final Logger LOGGER = LoggerFactory.getLogger(Outgoing75xMessageHandler.class);

	private int messageSize;

	/**
	 * The maximum estimated message size before the narrative is split over another message.
	 */
	protected int MAX_PROPRIETARY_MESSAGE_SIZE = 9800;
	/**
	 * Lines per narrative band; setTrimmedFields is always called with band 0, so each split
	 * message keeps at most its first 150 lines.
	 */
	protected int MAX_TAG45D_NUMBER_OF_LINES = 150;
	/**
	 * A chunk longer than this starts a new message even when the estimated total size would still
	 * fit.
	 */
	protected int MAX_TAG45D = 9750;

	/**
	 * Splits the message into multiple band messages
	 * 
	 * @param message This is the message object being split
	 * @return Multiple message object with atmost 8 split messages, or null if splitting failed
	 */
	@Override
	public List<Message> splitMessage(final Message message)
	{
		List<Message> messages = new ArrayList<>();

		try
		{
			// A message size of zero or less leaves the message unsplit as a one-element list.
			if (getMessageSize() > 0)
			{
				return splitLargeMessage(message);
			}

			messages.add(message);
		}
		catch (MessageException | IOException | RepositoryCacheException e)
		{
			// Failures are logged and null is returned, so callers must handle null rather than an
			// exception.
			LOGGER.error("There was a problem splitting message.", e);
			return null;
		}

		return messages;
	}

	/**
	 * Splits messages into multiple band messages depending upon the size limitations.
	 * 
	 * @param message Split Large message
	 * @return Multiple messages
	 * @throws MessageException * @throws IOException
	 */
	private List<Message> splitLargeMessage(final Message message) throws MessageException, IOException, RepositoryCacheException
	{

		List<Message> messages = new ArrayList<>();
		String field75 = "";

		final String completeNarrativeFieldContents = getCompleteNarrative(message);

		// Room for 8 chunks, which caps the output at 8 split messages.
		final String[] narrativeFieldContents = new String[8];
		int index = 0;

		// split the message into multiple 75X message (avoid bloated messages)
		final int numberOfLines = MessageHandlerHelper.getNumOfLines(completeNarrativeFieldContents);
		for (int line = 0; line < numberOfLines; ++line)
		{
			final String nextLine = MessageHandlerHelper.getSelectedLines(completeNarrativeFieldContents, line, line + 1);
			// The candidate chunk is the current chunk plus a newline and the next line; on line 0
			// the leading newline is dropped in the else branch.
			final String newContents = field75 + MessageHandlerHelper.NEW_LINE_CONSTANT + nextLine;

			if (isFieldTooBig(newContents, message) || (newContents.length() > MAX_TAG45D))
			{
				// If adding the line overflows, it starts the next chunk; a single line that alone
				// overflows still becomes a chunk of its own.
				field75 = nextLine;
				++index;
			}
			else
				field75 = line > 0 ? newContents : nextLine;

			// A ninth chunk is dropped along with all later lines, truncating the narrative.
			if (index > 7)
			{
				LOGGER.warn("Message is too big to fit in to 8 messages and will be truncated");
				break;
			}

			narrativeFieldContents[index] = field75;
		}

		// index is the last filled chunk, so index+1 messages are built, never more than 8.
		for (int msgNum = 0; (msgNum <= index) && (msgNum < 8); msgNum++)
		{
			final Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());

			// Untagged fields are copied before tagged ones; both copy from the original message.
			MessageHandlerHelper.copyNonTaggedFields(message, splitMessage);

			MessageHandlerHelper.copyTaggedFields(message, splitMessage);


			// Populate the bands
			setTrimmedFields(splitMessage, narrativeFieldContents[msgNum], 0);

			messages.add(splitMessage);
		}

		return messages;
	}

	private String getCompleteNarrative(Message message) throws MessageException
	{
		StringBuilder sb = new StringBuilder();
		RepeatBlock rbNarrative = message.getRepeatBlock(getRepeatBlockNarrativeName());
		// Each repeat-block entry becomes one line followed by "\n", so an empty block gives an
		// empty narrative and no split messages.
		while(rbNarrative.next())
		{
			sb.append(rbNarrative.getString(getFieldNarrativeName()));
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Checks if the field is too big to fit in to the size constraints for a message
	 * 
	 * @param fieldContents Field contents
	 * @return true if the fields content is to bit to fit in to the message
	 * @throws IOException
	 */
	private boolean isFieldTooBig(final String fieldContents, final Message message) throws IOException, MessageException, RepositoryCacheException
	{
		final int estimatedMessageSize = getEstimatedMessageSize(fieldContents,message);
		return estimatedMessageSize > MAX_PROPRIETARY_MESSAGE_SIZE;
	}

	/**
	 * Gets the estimated message size based on the size of the other module specific fields.
	 * 
	 * @param fieldContents Field contents
	 * @return The estimated message size
	 */
	private int getEstimatedMessageSize(final String fieldContents, final Message message) throws IOException, MessageException, RepositoryCacheException
	{
		// 5 is added to allow for the tag layout around the field

		final int sizeOfOtherFields = getSizeOfOtherFields(message);
		// Size estimate e.g. a 9000-character chunk with 790 characters of other fields gives
		// 9000+5+790 = 9795, just under 9800.
		final int fieldSize = fieldContents.length() + 5;

		return fieldSize + sizeOfOtherFields;
	}

	/**
	 * @return the messageSize
	 */
	public int getMessageSize()
	{
		return messageSize;
	}

	/**
	 * Sets the messageSize value.
	 * 
	 * @param messageSize the messageSize to set
	 */
	@Override
	public void setMessageSize(final int messageSize)
	{
		this.messageSize = messageSize;
	}

	/**
	 * Sets the selected lines of the narrative data into the split message
	 * @param message
	 * @param field77CData
	 * @param i
	 * @throws MessageException
	 * @throws IOException 
	 */
	private void setTrimmedFields(final Message message, final String field77CData, final int i) throws MessageException, IOException
	{
		// With i = 0 this selects lines 0 to 149.
		final int startIndex = i * MAX_TAG45D_NUMBER_OF_LINES;
		final int endIndex = startIndex + MAX_TAG45D_NUMBER_OF_LINES;

		trimAndSetFieldData(message, getFieldNarrativeName(), field77CData, startIndex, endIndex);
	}

	private void trimAndSetFieldData(final Message message, final String fieldName, final String fieldData, int startIndex, int endIndex)
	throws MessageException, DataTypeException, IOException
	{
		int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);
		// A chunk with no lines at this band adds no repeat-block entry.
		if (numOfLines > startIndex){
			String trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, startIndex, endIndex);
			RepeatBlock rbNarrative = message.getRepeatBlock(getRepeatBlockNarrativeName());
			// A new repeat-block entry is appended for the band before its field is set.
			rbNarrative.addElement();
			rbNarrative.setField(fieldName, trimmedData);
		}
	}

	/**
	 * Gets the narrative repeat block name
	 * @return
	 */
	protected abstract String getRepeatBlockNarrativeName();

	/**
	 * Gets the narrative field name
	 * @return
	 */
	protected abstract String getFieldNarrativeName();

	/**
	 * Gets the size of other fields
	 * @return The size of other fields
	 */
	protected abstract int getSizeOfOtherFields(Message message) throws MessageException, RepositoryCacheException;

	/**
	 * Get split message type
	 * @return
	 */
	protected abstract String getSplitMessageType();
}
