package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for splitting a large message into multiple band
 * messages. Failures while splitting are logged and rethrown as
 * IllegalStateExceptions.
 */
public abstract class Outgoing76xMessageHandler extends MeridianOutgoingMessageHandler
{

	public static final String _revision = "$Id: Outgoing76xMessageHandler.java,v 1.1 2013-06-25 12:09:24 jdoe Exp $";

	private static Logger logger = Logger.getLogger(Outgoing76xMessageHandler.class.getName());

	private int messageSize;

	/**
	 * The maximum message size.
	 */
	protected int MAX_MESSAGE_SIZE = 10000;

	/**
	 * These limits are static and shared by every 76x handler, unlike the 75x limits which are per
	 * instance.
	 */
	protected static int MAX_PROPRIETARY_MESSAGE_SIZE = 9800;
	protected static int MAX_TAG77C_NUMBER_OF_LINES = 150;
	/**
	 * When set, debug text goes to standard output instead of the logger.
	 */
	protected static boolean unitTesting = false;

	/**
	 * Splits the message into multiple band messages
	 * 
	 * @param message
	 *            This is the message object being split
	 * @return Multiple message object with at most 8 split messages
	 */
	@Override
	public List<Message> splitMessage(final Message message)
	{
		final List<Message> messages = new ArrayList<Message>();
		try
		{
			// A message size of zero or less leaves the message unsplit as a one-element list.
			if (getMessageSize() > 0)
			{
				return splitLargeMessage(message);
			}

			messages.add(message);
		}
		catch (final MessageException e)
		{
			final String error = "There was a problem splitting message";
			logger.error(error, e);
			// Unlike the 75x handler, failures are logged and rethrown as IllegalStateException
			// with the original cause.
			throw (IllegalStateException) new IllegalStateException("Received MessageException splitting the message").initCause(e);
		}
		catch (final RepositoryCacheException e)
		{
			final String error = "There was a problem splitting message";
			logger.error(error, e);
			throw (IllegalStateException) new IllegalStateException("Received RepositoryCacheException splitting the message").initCause(e);
		}
		catch (final IOException e)
		{
			final String error = "There was a problem splitting message";
			logger.error(error, e);
			throw (IllegalStateException) new IllegalStateException("Received IOException splitting the message").initCause(e);
		}

		return messages;
	}

	/**
	 * Splits messages into multiple band messages depending upon the size
	 * limitations.
	 * 
	 * @param message
	 *            Split Large message
	 * @return Multiple messages
	 * @throws MessageException
	 * @throws IOException
	 * @throws RepositoryCacheException
	 */
	private List<Message> splitLargeMessage(final Message message) throws MessageException, RepositoryCacheException, IOException
	{
		final List<Message> messages = new ArrayList<Message>();
		String field77C = "";

		final String completeNarrativeFieldContents = getCompleteNarrative(message);

		// Room for 8 chunks, which caps the output at 8 split messages.
		final String[] narrativeFieldContents = new String[8];
		int index = 0;

		// split the message into multiple 76X message (avoid bloated messages)
		final int numberOfLines = MessageHandlerHelper.getNumOfLines(completeNarrativeFieldContents);
		for (int line = 0; line < numberOfLines; ++line)
		{
			final String nextLine = MessageHandlerHelper.getSelectedLines(completeNarrativeFieldContents, line, line + 1);
			debug("splitLargeMessage() : line(" + line + ") = " + nextLine);

			// The candidate chunk is the current chunk plus a newline and the next line; on line 0
			// the leading newline is dropped in the else branch.
			final String newContents = field77C + MessageHandlerHelper.NEW_LINE_CONSTANT + nextLine;

			// Only the estimated total size decides the split here; there is no separate per-field
			// length cap.
			if (isFieldTooBig(newContents))
			{
				// An overflowing line starts the next chunk; a single line that alone overflows
				// still becomes its own chunk.
				field77C = nextLine;
				++index;
			}
			else
				field77C = line > 0 ? newContents : nextLine;

			// A ninth chunk is dropped along with all later lines, truncating the narrative.
			if (index > 7)
			{
				logger.warn("Message is too big to fit in to 8 messages and will be truncated");
				break;
			}

			narrativeFieldContents[index] = field77C;
		}

		debug((index > 0 ? "Trying" : "No need") + " to split message" + (index > 0 ? " into " + (index + 1) + " messages" : ""));

		// index is the last filled chunk, so index+1 messages are built, never more than 8.
		for (int msgNum = 0; (msgNum <= index) && (msgNum < 8); msgNum++)
		{
			debug("Creating message " + (msgNum + 1));
			final Message splitMessage = messageTransformer.getUnpopulatedMessage(getSplitMessageType());

			MessageHandlerHelper.copyNonTaggedFields(message, splitMessage);
			MessageHandlerHelper.copyTaggedFields(message, splitMessage);

			// Computed only for the debug output; it does not affect the message.
			final int estimatedSize = getEstimatedMessageSize(narrativeFieldContents[msgNum]);
			debug("splitLargeMessage() : estimated message Size = " + estimatedSize);

			// Populate the bands
			setTrimmedFields(splitMessage, narrativeFieldContents[msgNum], 0);

			messages.add(splitMessage);
		}

		return messages;
	}

	private String getCompleteNarrative(Message message) throws MessageException
	{
		// The narrative is one field; getNumOfLines accepts null as zero lines, but
		// getSelectedLines throws on null.
		return message.getString(getField77CName());
	}

	/**
	 * Checks if the field is too big to fit in to the size constraints for a
	 * message
	 * 
	 * @param fieldContents
	 *            Field contents
	 * @return true if the fields content is to bit to fit in to the message
	 * @throws IOException
	 */
	private boolean isFieldTooBig(final String fieldContents) throws IOException
	{
		final int estimatedMessageSize = getEstimatedMessageSize(fieldContents);
		return estimatedMessageSize > MAX_PROPRIETARY_MESSAGE_SIZE;
	}

	/**
	 * Gets the estimated message size based on the size of the other module
	 * specific fields.
	 * 
	 * @param fieldContents
	 *            Field contents
	 * @return The estimated message size
	 */
	private int getEstimatedMessageSize(final String fieldContents) throws IOException
	{
		// tagSize allows for the tag layout around the field
		final int sizeOfOtherFields = getSizeOfOtherFields();
		final int fieldSize = fieldContents.length();
		final int tagSize = 5;

		// e.g. a 9000-character field with 700 characters of other fields gives 5+9000+700 = 9705,
		// under the 9800 limit.
		return tagSize + fieldSize + sizeOfOtherFields;
	}

	/**
	 * Sets the selected lines of the narrative data into the split message
	 * 
	 * @param message
	 * @param field77CData
	 * @param i
	 * @throws MessageException
	 * @throws IOException
	 */
	private void setTrimmedFields(final Message message, final String field77CData, final int i) throws MessageException, DataTypeException, IOException
	{
		// With i = 0 this selects lines 0 to 149.
		final int startIndex = i * MAX_TAG77C_NUMBER_OF_LINES;
		final int endIndex = startIndex + MAX_TAG77C_NUMBER_OF_LINES;

		trimAndSetFieldData(message, getField77CName(), field77CData, startIndex, endIndex);
	}

	private void trimAndSetFieldData(Message message, String fieldName, String fieldData, int startIndex, int endIndex) throws MessageException, DataTypeException, IOException
	{
		int numOfLines = MessageHandlerHelper.getNumOfLines(fieldData);

		if (numOfLines > startIndex)
		{

			String trimmedData = MessageHandlerHelper.getSelectedLines(fieldData, startIndex, endIndex);

			// The field is overwritten, not appended, so each split message holds a single
			// narrative value.
			message.setField(fieldName, trimmedData);
		}
	}

	/**
	 * The type for this handler.
	 * 
	 * @return
	 */
	@Override
	protected abstract String getMessageType();

	/**
	 * Get external message type.
	 * 
	 * @return
	 */
	@Override
	protected abstract String getExternalMessageType();

	/**
	 * Get split message type
	 * 
	 * @return
	 */
	protected abstract String getSplitMessageType();

	/**
	 * Get the split (external) message type.
	 * 
	 * @return
	 * 
	 */
	protected abstract String getSplitExternalMessageType();

	/**
	 * Gets the 76x header field names.
	 * 
	 * @return a string array.
	 */
	protected abstract String[] get76xHeaderFieldNames();

	/**
	 * Gets field 77?
	 * 
	 * @return
	 */
	protected abstract String getField77CName();

	/**
	 * Gets the size of other fields
	 * 
	 * @return The size of other fields
	 */
	protected abstract int getSizeOfOtherFields();

	/**
	 * Sets the messageSize value.
	 */
	@Override
	public void setMessageSize(final int messageSize)
	{
		this.messageSize = messageSize;
	}

	protected int getMessageSize()
	{
		return this.messageSize;
	}

	protected int getMaxMessageSize()
	{
		return this.MAX_MESSAGE_SIZE;
	}

	private void debug(final String s)
	{
		if (!unitTesting)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(s);
			}
		}
		else
			System.out.println(s);
	}
}
