/*
 * Always reports a message as not watched, whatever it holds.
 */
package com.oblatro.meridian.userapi.csm.wlc;

import com.oblatro.meridian.userapi.Message;

public class NullWLCIdentification implements WLCIdentification{

	@Override
	public boolean isBeingWatched(Message message) {
		return false;
	}

}
