package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericSplitReceiver extends AbstractSplitReceiver {

	protected List inMemoryReceiverList = new ArrayList();

	private static final Logger logger = Logger.getLogger(GenericSplitReceiver.class);

	/**
	 * @see com.oblatro.meridian.runtime.userapi.batchfile.splitter.SplitReceiver#receive(SplitContentEvent)
	 */
	public void receive(SplitContentEvent splitContent) {
		inMemoryReceiverList.add(splitContent);
	}

	/**
	 * Returns the list of all messages that are accumulated
	 * @return List 
	 */

	public List getSplits() {
		return getSplitMessages();
	}

	/**
	 * Returns the list of all messages that are accumulated.  Each element is 
	 * populated as a String object.
	 * @return List 
	 */

	public List getSplitMessages() {

		List messageList = new ArrayList();
		if (inMemoryReceiverList != null && !inMemoryReceiverList.isEmpty()) {
			Iterator messageItr = inMemoryReceiverList.iterator();
			while (messageItr.hasNext()) {

				SplitContentEvent event = (SplitContentEvent) messageItr.next();
				messageList.add(event.getContent().toString());

			}
		}
		return messageList;
	}

}
