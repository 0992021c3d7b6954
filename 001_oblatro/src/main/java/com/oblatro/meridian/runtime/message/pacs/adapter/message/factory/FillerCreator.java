package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

/**
 * 
 * creates a fill actual message from based on message adapter
 */
public interface FillerCreator extends MessageCreator {
	/**
	 * Builds the filler Message from a message adapter. Failures surface as MeridianException.
	 */
	Message create(PacsMessageAdapter messageAdapter) throws MeridianException;

}
