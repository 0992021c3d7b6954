package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;

/**
 * The interface of all the message joiners. The implementation classes of this interface is responsible for the content structure of the merged file. 
 */
public interface MessageJoiner extends ExtendedProperty {
	/**
	 * Setter method for setting split source
	 * @param splitSource - Source from where the data will be received and streaced to the file.
	 */
	public void setSplitSource (SplitSource splitSource);
	/**
	 * Getter method for retrieving the split source
	 * @return source where the data will be received and streaced to the file.
	 */
	public SplitSource getSplitSource ();
	/**
	 * joins the source and the streams to the file. 
	 * @param receiver
	 */
	public void join(JoinedMessageReceiver receiver);
	/**
	 * Stop joining process
	 */
	public void stop();
	
	/**
	 * Send trailers to receiver
	 * @param receiver - the joined message receiver
	 */
	public void sendTrailers(JoinedMessageReceiver receiver);
}
