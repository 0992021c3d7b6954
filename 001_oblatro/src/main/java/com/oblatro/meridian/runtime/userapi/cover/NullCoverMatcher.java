/*
 * Fallback matcher that reports no match by returning 0 for any message.
 */
package com.oblatro.meridian.runtime.userapi.cover;

import com.oblatro.meridian.userapi.Message;

public class NullCoverMatcher implements CoverMatcher {

	@Override
	public int getMatchId(Message msg) {
		return 0;
	}
}
