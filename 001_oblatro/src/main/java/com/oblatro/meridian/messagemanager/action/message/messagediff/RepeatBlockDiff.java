/*
 * Holds one merged entry per repeat-block position and sums their differences into a single
 * MessageDiffCount.
 */
package com.oblatro.meridian.messagemanager.action.message.messagediff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepeatBlockDiff {
	private List elements = new ArrayList();
	String name;
	
	public void setRepeatBlockName(final String repeatBlockName) {
		this.name = repeatBlockName;
	}

	public String getRepeatBlockName() {
		return this.name;
	}

	public Iterator iterator() {
		return this.elements.iterator();
	}

	/**
	 * Replaces the entry at pos if one exists; otherwise appends at the end whatever pos is, so
	 * with two entries addElement(x, 5) stores x at index 2.
	 */
	public void addElement(final Object obj, final int pos) {
		if(pos < this.elements.size()) {
			((ArrayList)this.elements).set(pos, obj);
		}
		else {
			this.elements.add(obj);
		}
	}

	/**
	 * Out-of-range positions, including negative ones, return null rather than throwing, which
	 * lets the merger treat a missing position as a new entry.
	 */
	public Object getElement(final int pos) {
		if((pos < 0) || (pos >= this.elements.size())) {
			return null;
		}
		return this.elements.get(pos);
	}

	/**
	 * Creates a count when given null, then passes the same count through each entry's
	 * getDifference in list order; every element must be a MergedMessage or the cast fails.
	 */
	public MessageDiffCount getDifference(MessageDiffCount mdc) {
		if(mdc == null) {
			mdc = new MessageDiffCount();
		}
		// decompose the child message diff and add to the current message diff count
		final Iterator iter = this.iterator();
		while(iter.hasNext()) {
			final MergedMessage msgDiff = (MergedMessage)iter.next();
			mdc = msgDiff.getDifference(mdc);
		}
		return mdc; 
	}

}
