package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Splits the input into discrete messages of fixed length. Sends each element to the SplitReceivers as it becomes available
 * by firing a SplitContentEvent.
 */
public class FixedFileSplitter extends AbstractFileSplitter {

	private int msgLength = 0; // how many chars in each message
	private String padChar = " "; // character used to pad string to multiple of msgLength

	protected int bytesInBuffer = 0;

	private Logger logger = Logger.getLogger(FixedFileSplitter.class);

	public FixedFileSplitter(FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);
	}

	public void initialize() {
		super.initialize();

		msgLength = Integer.parseInt(fileFormatConfig.getMessageLength());
		padChar = StringUtils.convertEscapedChars(fileFormatConfig.getPadCharacter()); // character used to pad string

	}

	public void split(String content) throws IOException {

		if ((content == null) || (content.trim().length() == 0)) {
			throw new IOException("The content to Split cannot be null or empty.");
		}

		BufferedReader in = new BufferedReader(new StringReader(content));

		logger.debug("FixedFileSplitter.split(): starting");
		boolean newFile = true;
		boolean initialised = false;
		char buf[];
		char msgBuf[];
		char[] newBuf;

		buf = new char[BUFFER_GROW_SIZE];

		int offset = 0;
		int charsRead = 0;

		logger.debug("In split(). About to read chars");
		try {
			while ((charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1) {
				// Update number of bytes in the buffer.
				bytesInBuffer += charsRead;
				logger.debug("In split(), read chars 1. bytesInBuffer = " + bytesInBuffer + " message length = " + msgLength);

				// This loop always leaves us at the same place in the buffer. We
				// can reuse the buffer
				while (bytesInBuffer >= msgLength) {
					logger.debug("In split(), read chars 2. bytesInBuffer = " + bytesInBuffer + " message length = " + msgLength);

					// Extract the next message
					msgBuf = new char[msgLength];
					newBuf = new char[buf.length];
					System.arraycopy(buf, 0, msgBuf, 0, msgLength);

					// Update the remainder of the buffer if there is anything left
					bytesInBuffer -= msgLength;
					// ONLY COPIES AS MUCH OF BUFFER AS DATA
					System.arraycopy(buf, msgLength, newBuf, 0, bytesInBuffer);
					buf = newBuf;
					newBuf = null;

					if (newFile == true) {
						if (header != null) {
							newFile = false;
						}
					}

					// Pass out the message
					String strMessage = new String(msgBuf);
					fireSplitContentEvent(new SplitContentEvent(strMessage));
				} // while
				logger.debug("In split(), read chars 3. bytesInBuffer = " + bytesInBuffer + "buf.length = " + buf.length
						+ " BUFFER_GROW_SIZE=" + BUFFER_GROW_SIZE);

				// When our buffer becomes not big enough for our data, grow it.
				if (buf.length < bytesInBuffer + BUFFER_GROW_SIZE) {
					// Expand the buffer
					newBuf = new char[bytesInBuffer + BUFFER_GROW_SIZE];
					System.arraycopy(buf, 0, newBuf, 0, bytesInBuffer);
					buf = newBuf;
					newBuf = null;
				}
			} // -while
			// Note that if there is data left in the buffer at the end
			// it must only be a partial message .. OR a header or terminator
			logger.debug("In split(). About to check if contains header");
			if (newFile && header != null) {
				String temp = removeHdr(new String(buf));
				if (temp == null)
					logger.error("Given file header not found at the start of the content");
				else {
					buf = temp.toCharArray();
					bytesInBuffer = temp.length();
				}
				newFile = false; // ensure this does not get done again
			}

			// strip terminator record from end.
			logger.debug("In split(). About to check for terminator, terminator = " + terminator + ", bytesInBuffer = "
					+ bytesInBuffer);
			if (terminator != null) {
				if (bytesInBuffer > 0) {
					String temp = removeTerm(new String(buf));
					if (temp == null)
						logger.error("Given file terminator not found at end of content");
					else {
						buf = temp.toCharArray();
						bytesInBuffer = temp.length();
					}
				} else
					logger.error("Given file terminator not found at end of content");
			}

			// If there is anything left it must be an incomplete message
			logger.debug("In split(). EOF reached, bytesInBuffer = " + bytesInBuffer + ", msgLength = " + msgLength);
			if (bytesInBuffer > 0) {
				if (bytesInBuffer == msgLength) {
					msgBuf = new char[bytesInBuffer];
					newBuf = new char[buf.length];
					System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);
					String strMessage = new String(msgBuf);
					fireSplitContentEvent(new SplitContentEvent(strMessage));
				}

				else
					logger.error("FixedSplitter.run: Incomplete message found at the end of content");

			}
		} catch (IOException ioe) {
			logger.error("IOException occured while splitting the content", ioe);
			throw ioe;
		} finally {

			if (in != null) {
				in.close();
			}
		}

	}
}
