package com.oblatro.meridian.runtime.userapi.batchfile.splitter;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;

import java.util.HashMap;

/**
 * This class represents the event fired by the objects implementing the
 * FileSplitter interface.
 * 
 */
public class SplitContentEvent extends ExtendedPropertyImpl {
	//
	// Attributes
	//
	
	private Object content;
	/**
	 * Both flags default to false and are set only through the setters.
	 */
	private boolean first;
	private boolean last;
	/**
	 *  Constructor.
	 * 
	 *@param content   The content of the message.
	 */
	public SplitContentEvent(Object content) {
		
		this.content = content;
		
		// Every event starts with its own empty property map, so properties are never shared
		// between events.
		this.extendedProperties = new HashMap<>();
	}

	//
	// Methods
	// 

	public Object getContent() {
		return this.content;
	}
	
	public boolean isFirst() {
		return first;
	}
	
	public boolean isLast() {
		return last;
	}

	public void setFirst(boolean b) {
		this.first = b;		
	}
	
	public void setLast(boolean b) {
		this.last = b;		
	}
}
