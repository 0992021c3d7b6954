/*
 * Contract shared by wrapped message types: an emptiness test, an injectable checker for that
 * test, and a release call.
 */
package com.oblatro.meridian.runtime.message.fed;

import com.oblatro.meridian.runtime.message.fed.util.FedEmptyMessageCheckerImpl;

public interface ExtendedMessage {
	public boolean isEmpty();
	public void setEmptyMessageChecker(FedEmptyMessageCheckerImpl emptyMessageChecker);
	public void clear();
}
