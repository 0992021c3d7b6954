package com.oblatro.meridian.camel.joiner;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Joins messages as fixed-length records, right-padding shorter ones to MsgLength.
 */
public class FixedJoiner extends AbstractJoiner {
	public static final String _revision = "$Id: FixedJoiner.java,v 1.1.2.4 2010-12-14 10:03:22 devuser Exp $";
	private int msgLength = 0;
	private String padChar = " ";
	private static Logger logger = Logger.getLogger(FixedJoiner.class.getName());

	public void join(String msgBuffer) throws EndpointException {
		
		
		// If this thread already has a buffered output stream then use it. 
		// Otherwise create a new one.

		TemporaryFile temporaryFile = null;			
		BufferedWriter out = null;

		
		// Temp files are keyed by thread id so concurrent threads never share a writer.
		if (temporaryFiles.get(String.valueOf(Thread.currentThread().getId())) != null) {
			temporaryFile = temporaryFiles.get(String.valueOf(Thread.currentThread().getId()));
			out = temporaryFile.getBufferedWriter();			
		}
		else {		
			// otherwise create a new temporary file
			temporaryFile = new TemporaryFile();
		}
		
		
		int fileLen = msgBuffer.length();

		// If the output stream is closed then create a new output stream and
		// write the file header to the new file
		if (out == null) {
			try {
				// The write directory is created on demand because File.createTempFile fails if it
				// is missing.
				if (!writeDir.exists()) {
					writeDir.mkdirs();
					logger.warn("Initialising joiner - the write directory " + writeDir.getAbsolutePath() + " did not exist so it has been created");
				}
				File tempFile;
				// use the local host and application server name to
				// uniquely identify the temp file name
				// in case of a cluster
				if (clusterEnabled)
					tempFile = File.createTempFile(localHost + appServerName + nodeName, ".ffw", writeDir);
				else
					tempFile = File.createTempFile(getLocalHost() + nodeName, ".ffw", writeDir);

				out = getBufferedWriter(tempFile, charset, false);
				
				temporaryFile.setBufferedWriter(out);
				temporaryFile.setTempFile(tempFile);
				temporaryFiles.put(String.valueOf(Thread.currentThread().getId()), temporaryFile);				

				if (logger.isDebugEnabled()) {
					logger.debug("join(), out is opened for " + tempFile.getAbsolutePath());
				}
				if (header != null)
					out.write(header);
			} catch (IOException ioe) {
				// Closes a writer opened before the failure so the file handle is not leaked;
				// close errors are only logged.
				try {
					if (out != null) {
						out.flush();
						out.close();
						out = null;
					}
				} catch (IOException e) {
					logger.error("Unable to close buffered writer.", e);
				}
				throw new EndpointException("Can't create temp file", ioe);
			}
		}

		int msgBufLen = fileLen;
		// Messages longer than msgLength are written unchanged; only shorter ones are padded, e.g.
		// length 5 with msgLength 8 gets three pad characters.
		if (msgBufLen < msgLength) {
			for (int k = 0; k < msgLength - msgBufLen; k++)
				msgBuffer = msgBuffer + padChar;
		}
		try {
			out.write(msgBuffer);
			out.flush();
		} catch (IOException ioe) {
			throw new EndpointException("Can't write to temp file", ioe);
		}
	}

	public void init() throws EndpointException, FatalCommunicationException {
		super.init();

		boolean validLength = false;
		// MsgLength is required and must be positive; a non-numeric value throws
		// NumberFormatException from parseInt.
		String length = getProperty("MsgLength");
		if (length != null) {
			msgLength = Integer.parseInt(length);
			if (msgLength > 0)
				validLength = true;
		}
		if (!validLength)
			throw new EndpointException("Invalid message length given: " + length);

		padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
		if (padChar == null)
			padChar = " ";
	}
}
