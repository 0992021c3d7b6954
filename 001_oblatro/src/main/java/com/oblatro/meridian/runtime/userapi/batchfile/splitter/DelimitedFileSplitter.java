package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Splits the input into discrete messages of variable length, separated by a set delimiter at the end of each message. Sends
 * each element to the SplitReceivers as it becomes available by firing a SplitContentEvent.
 */

public class DelimitedFileSplitter extends AbstractFileSplitter {

	private String msgDelimiter = ""; // delimiter circumscribing each message
	private String padChar = " "; // character used to pad string to multiple of BlkLength
	private boolean inclDelim; // whether to include delimiter in message
	private boolean delimOnLast; // delimiter on last message

	private int blockLen = 0; // how many bytes in block

	protected int bytesInBuffer = 0;
	private Logger logger = Logger.getLogger(DelimitedFileSplitter.class);

	public DelimitedFileSplitter(FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);

	}

	public void initialize() {
		super.initialize();

		String includeDelim = getFileFormatConfig().getIncludeDelimiter();
		if (includeDelim != null && includeDelim.length() > 0) { //dont want default to override
			inclDelim = includeDelim.equalsIgnoreCase("true"); // whether to include delimiter in message
		}

		String delim = getFileFormatConfig().getDelimiter();
		if (delim != null) {
			msgDelimiter = StringUtils.convertEscapedChars(delim); // delimiter circumscribing each message
		}
		
		String delimOnLastStr = getFileFormatConfig().getDelimiterOnLast();
		delimOnLast = delimOnLastStr.equalsIgnoreCase("true"); // delimiter on last element going into blk

		String blkLen = getFileFormatConfig().getBlkLength();
		if (blkLen != null && blkLen.length() > 0) {
			// dont want default to override
			blockLen = new Integer(blkLen).intValue(); // how many bytes in block
		}

		padChar = StringUtils.convertEscapedChars(getFileFormatConfig().getDelimitedPadCharacter());
		if (padChar == null)
			//dont want default to override
			padChar = " "; // character used to pad string to multiple of BlkLength

	}

	/**
	 * Splits the contents into messages and passes each one to the receivers
	 */
	public void split(String content) throws IOException {

		if ((content == null) || (content.trim().length() == 0)) {
			throw new IOException("The content to Split cannot be null or empty.");
		}

		BufferedReader in = new BufferedReader(new StringReader(content));

		logger.debug("DelimitedFileSplitter.split(): starting");
		char buf[] = new char[BUFFER_GROW_SIZE];
		char msgBuf[];
		char newBuf[];

		bytesInBuffer = 0;
		int offset = 0;

		int charsRead = 0;

		int sepIndex = -1; // msgDelimiter index
		int leadingSpaces = 0; // space at beginning of this message that were padding at end of last

		try {
			logger.debug("split(), in is " + in + " buf is " + (buf == null ? "null" : buf.toString()));
			while ((charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1) {

				bytesInBuffer += charsRead;

				// This loop always leaves us at the same place in the buffer. We
				// can reuse the buffer
				for (sepIndex = getSeparatorIndex(buf, msgDelimiter, bytesInBuffer); sepIndex != -1; sepIndex = getSeparatorIndex(
						buf, msgDelimiter, bytesInBuffer)) {

					int msgBufLen = sepIndex;
					offset = sepIndex + msgDelimiter.length(); // dont need leading spaces here

					if (inclDelim) { // include end delimiter
						msgBufLen = offset;
					}

					msgBufLen -= leadingSpaces; // take off padding from beginning of message

					// Extract the next message
					msgBuf = new char[msgBufLen];
					newBuf = new char[buf.length];
					System.arraycopy(buf, leadingSpaces, msgBuf, 0, msgBufLen);

					// Update the remainder of the buffer if there is anything left
					bytesInBuffer -= offset;
					System.arraycopy(buf, offset, newBuf, 0, bytesInBuffer);
					buf = newBuf;
					newBuf = null;

					// Work out leadingSpaces
					if (blockLen > 0) { // leadingSpaces is 0 if no block. if there is a block 
						// calculate according to how many pad characters at end of last message
						leadingSpaces = blockLen - (offset - leadingSpaces) % blockLen; // get leading again.  
						if (leadingSpaces == blockLen) // cancel leadingSpaces if we're at start of a block
							leadingSpaces = 0;

					}

					// Remove the header if present
					if (header != null) {

						String temp = removeHdr(new String(msgBuf));
						if (temp == null)
							logger.error("Given file header not found at the start of the content");
						else
							msgBuf = temp.toCharArray();
					}

					String messageBuffer = new String(msgBuf);
					// Pass out the message
					fireSplitContentEvent(new SplitContentEvent(messageBuffer));

				} // inner loop

				// Expand the buffer (copy it bigger) so that we have more space for more elements
				if (buf.length < bytesInBuffer + BUFFER_GROW_SIZE) {

					newBuf = new char[bytesInBuffer + BUFFER_GROW_SIZE];
					System.arraycopy(buf, 0, newBuf, 0, bytesInBuffer);

					buf = newBuf;
					newBuf = null;
				}

			} // outer while
			// Note that if there is data left in the buffer at the end
			// it must only be a partial message.

			// Remove the header if present
			if (header != null) {

				String temp = removeHdr(new String(buf));
				if (temp == null)
					logger.error("Given file header not found at the start of content");
				else {
					buf = temp.toCharArray();
					bytesInBuffer = temp.length();
				}
			}
			// Remove the trailer if present
			if (terminator != null) {
				if (bytesInBuffer > 0) {
					String temp = removeTerm(new String(buf));
					if (temp == null)
						logger.error("Given file terminator not found at end of file ");
					else {
						buf = temp.toCharArray();
						bytesInBuffer = temp.length();
					}
				} else {
					logger.error("Given file terminator not found at end of file");
				}
			}

			if (sepIndex == -1 && bytesInBuffer > 0) {
				// check for data left and delimOnLast is true
				if (delimOnLast)
					logger.error("Data found after last complete message");
				else { //partial message is left at the end 
					msgBuf = new char[bytesInBuffer];
					newBuf = new char[buf.length];
					System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);
					String messageBuffer = new String(msgBuf);

					fireSplitContentEvent(new SplitContentEvent(messageBuffer));

				}
			}

		} catch (IOException ioe) {
			logger.error("IOException occured while splitting the content: \n" + content, ioe);

			throw ioe;
		} finally {
			try {

				in.close();
				in = null;
			} catch (IOException ioe) {
				logger.error("An IO exception was thrown trying to close stream ", ioe);
				throw ioe;
			}
		}

	}

	/**
	 * Returns the index into buf of the first occurrence of the string sep. Returns -1 if sep not found.
	 */

	private int getSeparatorIndex(char[] buf, String sep, int overflow) {
		int sepIndex = -1;
		boolean sepFound = false;

		if (sep.length() == 0) {
			return sepIndex;
		}

		for (int i = 0; i <= overflow - sep.length(); i++) {
			sepFound = true;
			for (int j = 0; j < sep.length(); j++) {
				if (buf[i + j] != sep.charAt(j)) {
					sepFound = false;
					break;
				}
			}

			if (sepFound) {
				sepIndex = i;
				break;
			}
		}

		return sepIndex;
	}

}
