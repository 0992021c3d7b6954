package com.oblatro.meridian.mpm.framework.constant.posting;

/**
 * This class models phases of a posting.
 */
public enum PostingPhase {
	PRE_POSTING("PrePosting"), 
	POST_POSTING("PostPosting"), 
	INVALID("Invalid");

	private PostingPhase(final String phase) {
		this.phase = phase;
	}

	/**
	 * Looks up the posting phase by its phase name.
	 * 
	 * @param phase the phase name
	 * @return the matching posting phase, or INVALID if none matches
	 */
	public static PostingPhase forPhase(final String phase) {
		// Linear scan in declaration order; a null argument never matches because equals is called
		// on the constant's phase, so null yields INVALID.
		for (final PostingPhase postingPhase : PostingPhase.values()) {
			if (postingPhase.getPhase().equals(phase)) {
				return postingPhase;
			}
		}
		// Unknown names fall back to INVALID instead of null or an exception, so callers must test
		// for INVALID explicitly.
		return PostingPhase.INVALID;
	}

	public String getPhase() {
		return phase;
	}

	private String phase;

}
