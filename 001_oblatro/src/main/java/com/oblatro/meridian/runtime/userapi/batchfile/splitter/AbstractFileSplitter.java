package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public abstract class AbstractFileSplitter extends ExtendedPropertyImpl implements FileSplitter {

	// Split event enricher or receiver.
	protected List splitReceivers = Collections.synchronizedList(new ArrayList());

	/**
	 * Character set used in operations on byte streams. Default is UTF-8
	 */
	protected String charSet = "UTF-8";

	protected FileFormatConfig fileFormatConfig;

	/** File header; null if no FILEHDR specified */
	protected String header;
	/** File terminator; null if no filetrailer specified */
	protected String terminator;

	// Number of characters are added to buffer each time
	protected static final int BUFFER_GROW_SIZE = 4 * 1024; // 4K

	private static final Logger logger = Logger.getLogger(AbstractFileSplitter.class);

	public AbstractFileSplitter(FileFormatConfig fileFormatConfig) {
		this.fileFormatConfig = fileFormatConfig;
	}

	public synchronized void addReceiver(SplitReceiver receiver) {
		splitReceivers.add(receiver);
	}

	/**
	 * Returns the split receivers.
	 * 
	 * @return Collection
	 */
	public Collection getReceivers() {
		return Collections.unmodifiableList(splitReceivers);

	}

	public boolean removeReceiver(SplitReceiver receiver) {
		boolean removed = false;
		Iterator receiversItr = splitReceivers.iterator();
		while (receiversItr.hasNext()) {
			Object objReceiver = receiversItr.next();
			if (receiver == objReceiver) {
				receiversItr.remove();
				removed = true;
				break;
			}
		}

		return removed;

	}

	/**
	 * Get the character set used in operations on byte streams.
	 */

	public String getCharSet() {
		return charSet;
	}

	/**
	 * Set the character set used in operations on byte streams.
	 */

	public void setCharSet(String string) {
		charSet = string;
	}

	public void fireSplitContentEvent(SplitContentEvent splitContent) {

		Iterator receiversItr = splitReceivers.iterator();
		while (receiversItr.hasNext()) {
			SplitReceiver receiver = (SplitReceiver) receiversItr.next();

			receiver.receive(splitContent);
		}

	}

	public void split(InputStream stream) throws IOException {
		if (stream == null) {
			String errorMsg = "Stream for splitting cannot be empty";
			logger.error(errorMsg);
			throw new IOException(errorMsg);
		}

		InputStreamReader reader = null;
		try {

			reader = new InputStreamReader(stream);
			split(reader);
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.splitter.FileSplitter#split(Reader)
	 */
	public void split(Reader reader) throws IOException {
		if (reader == null) {
			String errorMsg = "Reader Content for splitting cannot be empty";
			logger.error(errorMsg);
			throw new IOException(errorMsg);
		}
		BufferedReader bufferedReader = null;
		StringBuffer content = new StringBuffer();
		try {

			bufferedReader = new BufferedReader(reader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				content.append(line);
				content.append("\n");
			}
		} finally {
			if (bufferedReader != null)
				bufferedReader.close();
		}
		split(content.toString());
	}

	/**
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.splitter.FileSplitter#split(String)
	 */
	public void split(String content) throws IOException {

	}

	public void initialize() {
		header = StringUtils.escapeReservedChars(header);
		terminator = StringUtils.escapeReservedChars(terminator);
	}
	/**
	 * To set the string to be used as a file header
	 * @param hdr the string to be used as a file header
	 */
	public void setFileHeader(String hdr) {
		this.header = hdr;
	}
	/**
	 * To set the string to be used as a file terminator
	 * @param term the string to be used as a file terminator
	 */
	public void setFileTerminator(String term) {
		this.terminator = term;
	}
	/**
	 * To remove the file header, and anything before it, from a part of
	 * content cut from the original content
	 * @param buf the content to remove the header from
	 * @return the content after the header, or null if the header is not found or in case of an error
	 */
	protected String removeHdr(String buf) {
		/*
		 *	if header is found in buf, returns what follows it
		 * 	if header is not found in buf, returns null
		 */
		String newBuf = null;
		RE regex = null;
		try {
			regex = new RE(header);
		} catch (RESyntaxException rese) {
			rese.printStackTrace();
			return newBuf;
		}

		boolean matched = regex.match(buf);
		// if header is found in buf, remove it
		if (matched) {
			//get position to start cutting
			int offset = regex.getParenEnd(0); //index after last matched character
			//get substring after header
			newBuf = buf.substring(offset);
		}
		return newBuf;
	}
	/**
	 * To cut the content at the terminator, excluding the 
	 * termination
	 * @param buf the content to remove the terminator from
	 * @return the content before the terminator, or null if the terminator is not found or in case of an error
	 */
	protected String removeTerm(String buf) {
		StringBuffer sbuffer = null;
		String newBuf = null;
		RE regex = null;
		try {
			regex = new RE(terminator);
		} catch (RESyntaxException e) {
			logger.error("unable to remove term", e);
			return newBuf;
		}

		boolean matched = regex.match(buf);
		if (matched) {
			int offset = regex.getParenStart(0);
			newBuf = buf.substring(0, offset);
		}
		return newBuf;
	}

	public void destroy() {
	}

	/**
	 * @return Returns the fileFormatConfig.
	 */
	public FileFormatConfig getFileFormatConfig() {
		return fileFormatConfig;
	}

	public String getHeader() {
		return header;
	}

	public String getTerminator() {
		return terminator;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setTerminator(String terminator) {
		this.terminator = terminator;
	}

}
