package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

/**
 * 
 * defines all instances of fill from creators
 */
public interface FillerCreatorFactory {
	/**
	 * 
	 * creates a filler message
	 * 
	 * @param userMessage 
	 * @return the filler message
	 */
	Message createFiller(Message userMessage) throws MeridianException;

}
