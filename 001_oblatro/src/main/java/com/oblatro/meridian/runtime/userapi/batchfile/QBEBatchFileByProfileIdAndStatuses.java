package com.oblatro.meridian.runtime.userapi.batchfile;

/**
 * A QBE Class that adds a profile id to the file path name and batch file statuses
 */
public class QBEBatchFileByProfileIdAndStatuses extends QBEBatchFileByPathAndStatuses {
	/**
	 * Stays 0 until it is set.
	 */
	private long profileId;

	public long getProfileId() {
		return profileId;
	}

	public void setProfileId(long profileId) {
		this.profileId = profileId;
	}	
		
}
