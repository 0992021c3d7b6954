package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Joins messages as fixed-length records, right-padding shorter ones to MsgLength with
 * PadCharacter.
 */
public class FixedJoiner extends AbstractJoiner
{
	private static Logger logger = Logger.getLogger(FixedJoiner.class.getName());

	private int msgLength = 0;
	private String padChar = " ";

	/**
	 * Writes the message buffer, padded to the record length, to the intermediate file, opening or
	 * creating the file if necessary.
	 *
	 * @param msgBuffer The contents of this string are written to the destination file
	 * @throws LegacyConnectionException
	 */
	public void join(String msgBuffer) throws LegacyConnectionException
	{
		if (out == null)
		{
			try
			{
				if (clusterEnabled) {
					tempFile = File.createTempFile(localHost + appServerName + nodeName, ".ffw", writeDir);
				} else {
					tempFile = File.createTempFile(localHost + nodeName, ".ffw", writeDir);
				}
				out = getBufferedWriter(tempFile, false);
				logger.debug("join(), out is opened for " + tempFile.getAbsolutePath());
				if (header != null) {
					out.write(header);
				}
			}
			catch (IOException ioe)
			{
				throw new LegacyConnectionException("Can't create temp file", ioe);
			}
		}

		StringBuilder record = new StringBuilder(msgBuffer);
		// Longer messages are written unchanged; only shorter ones are padded.
		while (record.length() < msgLength) {
			record.append(padChar);
		}
		try
		{
			out.write(record.toString());
			out.flush();
		}
		catch (IOException ioe)
		{
			throw new LegacyConnectionException("Can't write to temp file " + tempFile.getAbsolutePath(), ioe);
		}
	}

	/**
	 * Reads MsgLength, which must be positive, and PadCharacter.
	 */
	public void init() throws LegacyConnectionException, FatalCommunicationException
	{
		super.init();
		String length = getProperty("MsgLength");
		if (length != null) {
			msgLength = Integer.parseInt(length);
		}
		if (msgLength <= 0) {
			throw new LegacyConnectionException("Invalid message length given: " + length);
		}
		padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
		if (padChar == null) {
			padChar = " ";
		}
	}
}
