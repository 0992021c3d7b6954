package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The implementation of {@link JoinedMessageReceiver} writes joined outbound messages into a file.
 *
 */
public class StreamedJoinedMessageReceiver extends AbstractJoinedMessageReceiver {
	/**
	 * {@link FileActConnection} instance
	 */
	protected FileActConnection fileActConnection;
	/**
	 * The file path to which received messages will be streamed.
	 */
	protected String filePathName;
	/**
	 * Logger instance
	 */
	private static final Logger logger = Logger.getLogger(StreamedJoinedMessageReceiver.class);
	
	
	/**
	 * Constructor used for creating new instance of this class
	 * 
	 * @param filePathName
	 * @param fileActConnection
	 */
	public StreamedJoinedMessageReceiver(String filePathName, FileActConnection fileActConnection) {
		super();
		this.fileActConnection = fileActConnection;
		this.filePathName = filePathName;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver#receive(java.lang.String)
	 */
	public void receive(String msg)  {
		try {
			// Each message is appended to the file, with the final true argument meaning append,
			// encoded as UTF-8. Write failures are only logged, so joining carries on and later
			// messages may still be written.
			fileActConnection.writeFileContent(filePathName, "UTF-8", msg,true);
		} catch (FileNotFoundException e) {
			logger.error("File path name " + filePathName + " doesn't exist or could not be created", e);
		} catch (IOException e) {
			logger.error("Exception occured while writing joined message conent to the file " + filePathName, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver#receiveHeader(java.lang.String)
	 */
	public void receiveHeader (String header) {
		try {
			// The header is appended in the same way as messages, so it must be received before
			// the first message to come out ahead of it in the file.
			fileActConnection.writeFileContent(filePathName, "UTF-8", header, true);
		} catch (FileNotFoundException e) {
			logger.error("File path name " + filePathName + " doesn't exist or could not be created", e);
		} catch (IOException e) {
			logger.error("Exception occured while writing joined message conent to the file " + filePathName, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver#begin()
	 */
	public void begin() {
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver#complete()
	 */
	public void complete() {
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver#receiveTrailer(java.lang.String)
	 */
	public void receiveTrailer(String trailer) {
		try {
			// Trailers are appended after the messages. Failures are logged and not propagated.
			fileActConnection.writeFileContent(filePathName, "UTF-8", trailer, true);
		} catch (FileNotFoundException e) {
			logger.error("File path name " + filePathName + " doesn't exist or could not be created", e);
		} catch (IOException e) {
			logger.error("Exception occured while writing joined message conent to the file " + filePathName, e);
		}
	}
	
	/**
	* Touches the file by appending empty content. Creates the file if it doesn't exist.
	*/
	public void touch() {
		try {
			// Appending an empty string creates the file without changing any existing content.
			fileActConnection.writeFileContent(filePathName, "UTF-8", "", true);
		} catch (FileNotFoundException e) {
			logger.error("File path name " + filePathName + " doesn't exist or could not be created", e);
		} catch (IOException e) {
			logger.error("Exception occured while creating an empty file " + filePathName, e);
		}
	}
}
