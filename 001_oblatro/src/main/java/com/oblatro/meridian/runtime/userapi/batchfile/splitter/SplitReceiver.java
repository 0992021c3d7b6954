package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedProperty;

/**
 * Interface for the objects listening to the SplitContentEvents fired by
 * FileSplitter objects.
 * 
 */
public interface SplitReceiver extends ExtendedProperty {

	//
	// Methods
	//

	/**
	 * Method called by objects implementing the <code>FileSplitter</code> 
	 * interface to notify an object implementing this interface that a message 
	 * has been captured.
	 *
	 *@param splitContentEvent   A <code>SplitContentEvent</code> representing 
	 *                           the message captured.
	 */
	public void receive(SplitContentEvent splitContentEvent);

}
