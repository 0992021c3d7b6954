package com.oblatro.meridian.util.format;

/**
 * One difference between two line sequences: the lines deletedStart..deletedEnd of the first are
 * replaced by the lines addedStart..addedEnd of the second. An end of -1 means no lines on that
 * side.
 */
public class Difference {

	private final int deletedStart;
	private final int deletedEnd;
	private final int addedStart;
	private final int addedEnd;

	public Difference(int deletedStart, int deletedEnd, int addedStart, int addedEnd) {
		this.deletedStart = deletedStart;
		this.deletedEnd = deletedEnd;
		this.addedStart = addedStart;
		this.addedEnd = addedEnd;
	}

	public int getDeletedStart() {
		return deletedStart;
	}

	public int getDeletedEnd() {
		return deletedEnd;
	}

	public int getAddedStart() {
		return addedStart;
	}

	public int getAddedEnd() {
		return addedEnd;
	}
}
