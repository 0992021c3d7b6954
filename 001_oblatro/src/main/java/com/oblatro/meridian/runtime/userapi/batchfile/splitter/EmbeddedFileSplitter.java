package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Splits the input into discrete messages whose length is given by an embedded length field. Sends each element to the
 * SplitReceivers as it becomes available by firing a SplitContentEvent.
 */

public class EmbeddedFileSplitter extends AbstractFileSplitter {

	private int offset = 0;
	private int length = 0;
	private int radix = 10;

	protected int bytesInBuffer = 0;

	private static final Logger logger = Logger.getLogger(EmbeddedFileSplitter.class);

	public EmbeddedFileSplitter(FileFormatConfig fileFormatConfig) {
		super(fileFormatConfig);
	}

	public void initialize() {
		super.initialize();

		offset = Integer.parseInt(fileFormatConfig.getEmbeddedOffset());
		length = Integer.parseInt(fileFormatConfig.getEmbeddedLength());
		radix = Integer.parseInt(fileFormatConfig.getEmbeddedRadix());

	}

	public void split(String content) throws IOException {

		if ((content == null) || (content.trim().length() == 0)) {
			throw new IOException("The content to Split cannot be null or empty.");
		}

		BufferedReader in = new BufferedReader(new StringReader(content));

		char buf[];
		char msgBuf[];
		char newBuf[];

		logger.debug("EmbeddedFileSplitter.split(): starting");
		boolean newFile = false;
		buf = new char[BUFFER_GROW_SIZE];
		int offset = 0;
		int charsRead = 0;

		int msgLength = 0;

		try {

			while ((charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1) {
				// Update number of bytes in the buffer.
				bytesInBuffer += charsRead;

				if (bytesInBuffer > offset + length) {
					// We have got enough characters to let us know the length of at
					// least the first message
					msgLength = parseMessageLength(buf, offset);
				}

				// This loop always leaves us at the same place in the buffer. We
				// can reuse the buffer
				while (bytesInBuffer >= msgLength + length) {
					// Extract the next message
					msgBuf = new char[msgLength];
					newBuf = new char[buf.length];
					System.arraycopy(buf, 0, msgBuf, 0, offset);
					System.arraycopy(buf, offset + length, msgBuf, offset, msgLength - offset);

					// Update the remainder of the buffer if there is anything left
					bytesInBuffer -= msgLength + length;
					System.arraycopy(buf, msgLength + length, newBuf, 0, bytesInBuffer);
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
					// Try to get the length from the next message ONLY IF we have
					// all the relevant data
					if (bytesInBuffer >= offset + length) {
						msgLength = parseMessageLength(buf, offset);
					}
				} // while

				// If our buffer isn't full, don't worry about growing it.
				if (buf.length < bytesInBuffer + BUFFER_GROW_SIZE) {
					// Expand the buffer
					newBuf = new char[bytesInBuffer + BUFFER_GROW_SIZE];
					System.arraycopy(buf, 0, newBuf, 0, bytesInBuffer);
					buf = newBuf;
					newBuf = null;
				}
			} // -while

			// Note that if there is data left in the buffer at the end
			// it must only be a partial message .. OR a header
			if (newFile && header != null) {
				String temp = removeHdr(new String(buf));
				if (temp == null)
					logger.error("Given file header not found at the start of the file");
				else {
					buf = temp.toCharArray();
					bytesInBuffer = temp.length();
				}
				newFile = false; // ensure this does not get done again
			}
			// strip any terminator record from end.
			if (terminator != null) {
				if (bytesInBuffer > 0) {
					String temp = removeTerm(new String(buf));
					if (temp == null)
						logger.error("Given file terminator not  found at end of content");
					else {
						buf = temp.toCharArray();
						bytesInBuffer = temp.length();
					}
				} else {
					logger.error("Given file terminator not found at end of content");
				}
			}

			if (bytesInBuffer > 0) {
				if (bytesInBuffer >= offset + length) {
					msgLength = parseMessageLength(buf, offset);
				}
				if (bytesInBuffer == msgLength) {
					msgBuf = new char[bytesInBuffer];
					newBuf = new char[buf.length];
					System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);
					String strMessage = new String(msgBuf);
					fireSplitContentEvent(new SplitContentEvent(strMessage));

				} else
					logger.error("Incomplete message found at the end of split content");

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

	private int parseMessageLength(char[] buf, int start) throws IOException {
		int msgLength = Integer.parseInt(new String(buf, start, start + length), radix);
		if (msgLength < start || msgLength > Integer.MAX_VALUE - length) {
			throw new IOException("Invalid embedded message length: " + msgLength);
		}
		return msgLength;
	}

}
