/*
 * Contract for deciding whether a message needs watch list checking.
 */
package com.oblatro.meridian.userapi.csm.wlc;

import com.oblatro.meridian.userapi.Message;

public interface WLCIdentification {
	boolean isBeingWatched(Message message);
}
