/*
 * Record kinds of a fixed-width file, each with a display name. Only the two data-record variants
 * carry a repeat-block flag and the shared block name DataRecords. Cleared and submissions
 * variants are found by appending a suffix to the constant name and looking it up with valueOf.
 * The lookup therefore depends on constant names and not on getName, which uses other
 * capitalisation such as HDR2_Cleared.
 */
package com.oblatro.fbpm.bacs;

public enum BACSSubmessage {

	VOL("VOL"),
	HDR1("HDR1"),
	HDR2("HDR2"),
	HDR2_CLEARED("HDR2_Cleared"),
	HDR2_SUBMISSIONS("HDR2_Submissions"),
	UHL1("UHL1"),
	UHL1_CLEARED("UHL1_Cleared"),
	UHL1_SUBMISSIONS("UHL1_Submissions"),
	DATARECORD("DataRecord"),
	DATARECORD_CLEARED("DataRecord_Cleared", true, "DataRecords"),
	DATARECORD_SUBMISSIONS("DataRecord_Submission", true, "DataRecords"),
	EOF1("EOF1"),
	EOF1_CLEARED("EOF1_Cleared"),
	EOF1_SUBMISSIONS("EOF1_Submissions"),
	EOF2("EOF2"),
	UTL1("UTL1"),
	UTL1_CLEARED("UTL1_Cleared"),
	UTL1_SUBMISSIONS("UTL1_Submissions");

	private String name;
	private Boolean isRepeatBlock = false;
	private String repeatBlockName = "";
	private static final String CLEARED_MESSAGE_SUFFIX = "_CLEARED";
	private static final String SUBMISSIONS_MESSAGE_SUFFIX = "_SUBMISSIONS";

	// args: name, then optional repeat-block flag and repeat-block name
	private BACSSubmessage(Object... args) {
		name = (String) args[0];
		if (args.length > 1) {
			isRepeatBlock = (Boolean) args[1];
		}
		if (args.length > 2) {
			repeatBlockName = (String) args[2];
		}
	}

	public String getName() {
		return name;
	}

	public Boolean isRepeatBlock() {
		return isRepeatBlock;
	}

	public String getRepeatBlockName() {
		return repeatBlockName;
	}

	// falls back to this submessage when no cleared variant exists
	public BACSSubmessage getClearedSubmessage() {
		try {
			// HDR2 gives HDR2_CLEARED. VOL, HDR1, or a constant that is already cleared such as
			// HDR2_CLEARED (which looks up HDR2_CLEARED_CLEARED), returns itself.
			return BACSSubmessage
					.valueOf(this.toString().concat(CLEARED_MESSAGE_SUFFIX));
		} catch (IllegalArgumentException e) {
			return this;
		}
	}

	// falls back to this submessage when no submissions variant exists
	public BACSSubmessage getSubmissionsSubmessage() {
		try {
			// DATARECORD gives DATARECORD_SUBMISSIONS, while EOF2 has no such variant and returns
			// itself.
			return BACSSubmessage
					.valueOf(this.toString().concat(SUBMISSIONS_MESSAGE_SUFFIX));
		} catch (IllegalArgumentException e) {
			return this;
		}
	}
}
