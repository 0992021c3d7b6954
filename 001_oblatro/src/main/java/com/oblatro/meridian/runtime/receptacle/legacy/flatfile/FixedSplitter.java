package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Splits a source file of fixed-length records (MsgLength characters each) into individual
 * messages. Writes each message as an item on the FlatFileQueue.
 */
public class FixedSplitter extends AbstractSplitter
{
	private static Logger logger = Logger.getLogger(FixedSplitter.class.getName());

	/** The length of a message. */
	private int msgLength = 0;

	/**
	 * Reads MsgLength, which must be positive.
	 */
	public void init()
	{
		super.init();
		msgLength = Integer.parseInt(getProperty("MsgLength"));
	}

	/**
	 * Splits an inbound file into fixed-length messages and writes them individually to the
	 * FlatFileQueue. The file header is removed from the start and the terminator from the end.
	 *
	 * @throws LegacyConnectionException when the header or terminator is missing, the file ends in
	 *             an incomplete record, or the file cannot be read
	 */
	public void split(File file, FlatFileQueue ffq, Session sess, long mutexCount) throws LegacyConnectionException, ConnectorException
	{
		currentFile = file;
		StringBuilder content = new StringBuilder();
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(currentFile), charset), BUFFERED_READ_SIZE);
			char[] buf = new char[BUFFER_GROW_SIZE];
			int charsRead;
			while ((charsRead = in.read(buf)) != -1) {
				content.append(buf, 0, charsRead);
			}
		}
		catch (IOException ioe)
		{
			throw new LegacyConnectionException("Can't read file " + currentFile.getAbsolutePath(), ioe);
		}
		finally
		{
			try
			{
				if (in != null) {
					in.close();
				}
				in = null;
			}
			catch (IOException ioe)
			{
				throw new LegacyConnectionException("An IO exception was thrown trying to close stream for file " + currentFile.getAbsolutePath(), ioe);
			}
		}

		String data = content.toString();
		if (header != null) {
			data = removeHdr(data);
			if (data == null) {
				throw new LegacyConnectionException("Given file header not found at the start of the file");
			}
		}
		if (terminator != null) {
			data = removeTerm(data);
			if (data == null) {
				throw new LegacyConnectionException("Given file terminator not found at end of file: " + currentFile.getAbsolutePath());
			}
		}
		if (data.length() % msgLength != 0) {
			throw new LegacyConnectionException("Incomplete message found at the end of file: " + currentFile.getAbsolutePath());
		}
		for (int start = 0; start < data.length(); start += msgLength) {
			ffq.putMessage(data.substring(start, start + msgLength), sess, mutexCount);
		}
		logger.debug("split(): " + data.length() / msgLength + " messages from " + currentFile.getAbsolutePath());
		currentFile = null;
	}
}
