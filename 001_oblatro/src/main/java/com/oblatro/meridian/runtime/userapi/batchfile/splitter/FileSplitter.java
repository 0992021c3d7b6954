package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Collection;

/**
 * Splits a file while reading. A SplitReceiver can be registered to be notified when a new "part" of the file is extracted.
 */
public interface FileSplitter extends ExtendedProperty {
	/**
	 * Splits the source into discrete parts. Implementations will fire events when a new "part" is extracted.
	 * 
	 * @param inStream the source to be split
	 * @throws IOException
	 */
	void split(InputStream inStream) throws IOException;

	/**
	 * Splits the source into discrete parts. Implementations will fire events when a new "part" is extracted.
	 * 
	 * @param reader the source to be split
	 * @throws IOException
	 */
	void split(Reader reader) throws IOException;

	/**
	 * Splits the source into discrete parts. Implementations will fire events when a new "part" is extracted.
	 * 
	 * @param content the source to be split
	 * @throws IOException
	 */
	void split(String content) throws IOException;

	/**
	 * Add a SplitReceiver to the receiver list for this Batchfile
	 * 
	 * @param receiver
	 */

	void addReceiver(SplitReceiver receiver);

	/**
	 * returns a read only collection of the receivers for this splitter.
	 * @return a read only collection of the receivers
	 */
	Collection getReceivers();
	/**
	 * removes a splitreceiver from the list of receivers
	 * @param receiver
	 * @return true if the receiver was removed
	 */
	boolean removeReceiver(SplitReceiver receiver);
	/**
	 * Initialise any resources used by the FileSplitter
	 */
	void initialize();
	/**
	 * Destroys any resources held by the FileSplitter
	 */
	void destroy();
	/**
	 * Notify the receivers when a fragment is obtained from the source
	 * 
	 * @param splitContent
	 *            the fragment
	 */
	void fireSplitContentEvent(SplitContentEvent splitContent);

	/**
	 * To set the charset used to convert the byte stream obtained from the bytestream to string.  
	 * 	@param string the name of the character set
	 */
	void setCharSet(String string);
	/**
	 * Get the charset used to convert the byte stream obtained from the stream to string
	 * @return the name of the charset
	 */
	String getCharSet();
	
	/**
	 * To set the string to be used as a file header
	 * @param hdr the string to be used as a file header
	 */
	void setFileHeader(String hdr);
	
	/**
	 * To set the string to be used as a file terminator
	 * @param term the string to be used as a file terminator
	 */
	void setFileTerminator(String term);

}
