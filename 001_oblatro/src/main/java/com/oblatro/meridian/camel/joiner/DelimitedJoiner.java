/*
 * Joins delimited messages into temporary files, one per calling thread, and later publishes them
 * together as one destination file. init reads the delimiter, block length and pad settings. join
 * opens a temporary file for the calling thread on first use and writes the header. It then strips
 * an optional message id, adds the delimiter and any block padding, and writes the message.
 * startNewFile closes each thread's temporary file, moves or appends each into the destination,
 * and replaces the map. Threads share the inherited temporaryFiles map, keyed by thread id, and
 * messageIdList.
 */
package com.oblatro.meridian.camel.joiner;

import com.oblatro.meridian.runtime.receptacle.camel.EndpointException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class DelimitedJoiner extends AbstractJoiner {
	public static final String _revision = "$Id: DelimitedJoiner.java,v 1.1.2.3 2010-12-14 10:00:41 devuser Exp $";
	private static Logger logger = Logger.getLogger(DelimitedJoiner.class.getName());

	/**
	 * Written between consecutive messages of one temporary file, and at the end of each file when
	 * delimOnLast is set; init converts escape sequences in it.
	 */
	private String msgDelimiter = "";
	private boolean delimOnLast = false;
	@SuppressWarnings("unused")
	private boolean inclDelim = false;
	/**
	 * When positive, padding keeps each message plus its delimiter aligned to a multiple of this
	 * many characters; zero turns padding off.
	 */
	private int blockLen = 0;
	private String padChar = " ";
	/**
	 * Number of pad characters to put before the next message, computed after each write; it is a
	 * single field of the joiner, not kept per temporary file, and is reset to zero when a new
	 * temporary file opens.
	 */
	private int leadingSpaces = 0;
	private boolean isFirstMsg = true;	

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void init() throws EndpointException, FatalCommunicationException {
		super.init();

		msgDelimiter = getProperty("MsgDelimiter");
		if (msgDelimiter == null)
			msgDelimiter = "";
		msgDelimiter = StringUtils.convertEscapedChars(msgDelimiter);
		String delOnLast = getProperty("DelimiterOnLast");
		// Only the text "true", in any letter case, turns this on.
		delimOnLast = delOnLast.equalsIgnoreCase("true");
		inclDelim = getProperty("IncludeDelimiter").equalsIgnoreCase("true");
		String bl = getProperty("BlockLength");
		if (bl != null && bl.length() > 0)
			blockLen = new Integer(bl).intValue();
		padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
		// Falls back to a single space when the conversion yields null.
		if (padChar == null)
			padChar = " ";
	}

	public void join(String msgBuffer) throws EndpointException {
		logger.debug("join(): hashCode = " + this.hashCode());
				
		
		TemporaryFile temporaryFile = null;			
		BufferedWriter out = null;
		
		
		
		/* if temporaryFiles already contains a temporaryFile for this thread then
		 * get it and continue to write into it
		 */
		if (temporaryFiles.containsKey(String.valueOf(Thread.currentThread().getId()))) {
			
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
				// Building the buffer with a new buffer means we should clear
				// down the list of ids that should be fed back.
				messageIdList.clear();
				// Temporary files go in writeDir, named from the host and node name, plus the
				// application server name when clustering, with the ".ffw" suffix; createTempFile
				// adds a unique part.
				File tempFile;
				// in a cluster environment use the application server host to create unique file names
				if (clusterEnabled)
					tempFile = File.createTempFile(localHost + appServerName + nodeName, ".ffw", writeDir);
				else
					tempFile = File.createTempFile(localHost + nodeName , ".ffw", writeDir);
				out = getBufferedWriter(tempFile, charset, false);
				temporaryFile.setBufferedWriter(out);
				temporaryFile.setTempFile(tempFile);
				temporaryFiles.put(String.valueOf(Thread.currentThread().getId()), temporaryFile);
				
				if (logger.isDebugEnabled()) {
					logger.debug("join(), out is opened for " + tempFile.getAbsolutePath());
				}
				if (header != null)
					out.write(header);
				// Resets the padding and the first-message flag, so the new file begins with no
				// delimiter and no padding.
				leadingSpaces = 0;
				temporaryFile.setFirstMsg(true);
			} catch (IOException ioe) {
				try {
					if (out != null) {
						out.flush();
						out.close();
						out = null;
					}
				} catch (IOException e) {
					logger.error("Failed to close buffered writer.", e);
				}
				throw new EndpointException("Can't create temp file", ioe);
			}
		}

		String messageId = null;

		// strip out the MSGID
		int startPos = msgBuffer.indexOf("MSGID_");
		// An id is framed as "MSGID_<id>MSGID" at the front; for example, "MSGID_42MSGIDpayload"
		// gives id "42" and message "payload". The id ends at the last "MSGID" in the whole
		// buffer.
		if (startPos >= 0) {
			logger.debug("join(): found MSGID_ prefix in message buffer");
			int endPos = msgBuffer.lastIndexOf("MSGID");
			messageId = msgBuffer.substring(startPos + 6, endPos);
			msgBuffer = msgBuffer.substring(endPos + 5);
		}
		
		StringBuffer msgPrefix = new StringBuffer();
		// Taken after the id is stripped and before the prefix is added, so it counts only the
		// message body.
		int msgBufLen = msgBuffer.length();		
		
		// Append the delimiter to the previous message
		if (!temporaryFile.isFirstMsg()) {
			msgPrefix.append(msgDelimiter);
		}
		else {
			temporaryFile.setFirstMsg(false);
		}

		// Pads owed by the previous message follow its delimiter, so they sit just before this
		// message's text.
		for (int k = 0; k < leadingSpaces; k++)
			msgPrefix.append(padChar);
		msgBuffer = msgPrefix.toString() + msgBuffer;

		if (blockLen > 0) {
			// Example: blockLen 10, body 7 and delimiter 1 give 10 - 8 % 10 = 2 pads before the
			// next message, so 7 + 1 + 2 = 10. When the sum is already a multiple, the result is
			// 10, which is reset to 0.
			leadingSpaces = blockLen - (msgBufLen + msgDelimiter.length()) % blockLen;
			if (leadingSpaces == blockLen)
				leadingSpaces = 0;
		}

		try {
			out.write(msgBuffer);
			// Flushing after each message pushes it to the temporary file at once rather than
			// leaving it in the writer's buffer.
			out.flush();
		} catch (IOException ioe) {
			throw new EndpointException("Can't create temp file", ioe);
		}
		// The id is recorded only after the write succeeds, so a failed write leaves it out of
		// messageIdList.
		if (messageId != null)
			messageIdList.add(messageId);
	}

	/**
	 * Synchronized, so only one thread at a time publishes from this joiner; join itself is not
	 * synchronized.
	 */
	public synchronized File startNewFile() throws EndpointException {
		if (logger.isDebugEnabled()) {
			logger.debug("startNewFile() for node " + nodeName + " and thread " + Thread.currentThread().getId());
		}
		
		// Hang about until we have re initialised
		while (!recoveredNode.get()) {
			// Polls every 50 ms until recoveredNode is set; an interrupt is printed and the wait
			// continues.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		TemporaryFile temporaryFile = null;
		BufferedWriter out = null;
		File tempFile = null;
		File destFile = null;
		boolean firstIteration = true;
		
		// The destination name is computed once, so every thread's temporary file goes into the
		// same destination file.
		String newName = getFileName(nodeName, fileName, dateFormat, seqFile, resetSeqOnInit);
		destFile = new File(path, newName);
				
		for (Iterator it = temporaryFiles.values().iterator(); it.hasNext();) {		
			
			temporaryFile = (TemporaryFile) it.next();
			out = temporaryFile.getBufferedWriter();
			tempFile = temporaryFile.getTempFile();
			
			if (out != null) {

				if (logger.isDebugEnabled()) {
					logger.debug("startNewFile(): Flushing buffered reader on thread " + Thread.currentThread().getId());
				}
				try {
					// The terminator goes only into the temporary file visited last, so it ends up
					// at the end of the joined destination.
					if (!it.hasNext()) {
						if (terminator != null) {
							out.write(terminator);
						}
					}
					// With delimOnLast, each temporary file ends with a delimiter, written after
					// the terminator in the last one.
					if (delimOnLast) {
						out.write(msgDelimiter);
					}
					out.flush();
					out.close();
					out = null;
				} catch (IOException ioe) {
					throw new EndpointException("An I/O exception was thrown trying to close output stream for file " + tempFile.getAbsolutePath(), ioe);
				}

				if (logger.isDebugEnabled()) {
					logger.debug("startNewFile(): About to rename tempFile,  " + tempFile.getAbsolutePath() + " to " + " destFile, " + destFile.getAbsolutePath());
				}

				boolean moved = true;
				if (destFile.exists()) {
					if (logger.isDebugEnabled()) {
						logger.debug("startNewFile(): destFile already exists. Check to see if need to append to it or overwrite it");
					}
					// Only the first file handled may replace an existing destination, by
					// appending or by deleting and renaming as fileAppend decides; later files are
					// always appended.
					if (firstIteration) {
						if (fileAppend) {
							if (logger.isDebugEnabled()) {
								logger.debug("startNewFile(): About to append to existing destination file");
							}
							this.appendDestFile(destFile, tempFile, charset);
							this.deleteFile(tempFile);
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("startNewFile(): About to delete existing destFile " + destFile.getAbsolutePath() + " before renaming tempFile to it.");
							}
							deleteFile(destFile);
							if (logger.isDebugEnabled()) {
								logger.debug("startNewFile(), about to rename " + tempFile.getAbsolutePath() + " to " + destFile.getAbsolutePath());
							}
							moved = renameFile(tempFile, destFile);
							if (!moved) {
								throw new EndpointException("Could not move file " + tempFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
							}
						}
						// this is no longer the first iteration. We have
						// deleted the file
						firstIteration = false;
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("startNewFile(): About to append to existing destination file");
						}
						this.appendDestFile(destFile, tempFile, charset);
						this.deleteFile(tempFile);
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("startNewFile(): destFile does not exist. About to move tempFile (" + tempFile.getAbsolutePath() + ") to destFile." + "(" + destFile.getAbsolutePath() + ")");
					}

					moved = renameFile(tempFile, destFile);
					if (!moved) {
						throw new EndpointException("Couldn't move file " + tempFile.getAbsolutePath() + " to destination file " + destFile.getAbsolutePath());
					}
					// After a successful move, later temporary files append to the destination
					// instead of renaming.
					firstIteration = false;
				}				
				logger.debug("startNewFile(): useFileAct = " + useFileAct);

				if (useFileAct) {
					// Message ids are recorded against a file named newName in the parent of
					// tempDir, once for each temporary file handled.
					recordMsgKeys(new File(tempDir.getParent(), newName), messageIdList);
				}
			}		
		}
		
		// Initialise the hash map
		temporaryFiles = new ConcurrentHashMap<String, TemporaryFile>();
		
		
		
		// If firstIteration is still true, no temporary file had an open writer, so nothing was
		// published; the map is already replaced, so each thread's next join opens a fresh
		// temporary file.
		if (firstIteration)
			// return null if no file has been created
			return null;
		else
			// otherwise return the destination file.
			return destFile;

	}
}
