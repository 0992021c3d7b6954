package com.oblatro.meridian.runtime.filter.csm.validation.impl;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.oblatro.meridian.userapi.Message;

import java.util.Map;

/**
 * Holds details of failure caused by overrides.
 */
public class OverridesReport {
	
	private Multimap <String, String> failures ;

	{
		// LinkedListMultimap keeps insertion order and duplicates, which report() relies on.
		failures = LinkedListMultimap. create();
	}

	private Message msg;

	
	OverridesReport(){
	}
	OverridesReport(Message msg){
		this.msg = msg;
	}
	
	void addFailure(String fieldName, String overrideType, String overrideValue, String narrative ){
		// Each failure adds three values under the field, in order type, value, narrative; the
		// narrative may be null.
		failures.put(fieldName,overrideType );
		failures.put(fieldName,overrideValue);
		failures.put(fieldName,narrative);
	}
	
	void addFailure(String fieldName, String overrideType, String overrideValue ){
		addFailure(fieldName, overrideType , overrideValue, null);
	}

	/**
	 * @return true if there are failures, ie the message has failed overrride validation.
	 */
	public boolean failure(){
		// Any single addFailure call makes the report a failure.
		return failures != null && failures.size() > 0;
	}

	void addMessage(Message msg){
		this.msg = msg;
	}

	/**
	 * 
	 * @return the msg
	 */
	Message getMessage(){
		return msg;
	}
	
	/**
	 * Keyed on field name, a Collection that contains override type, the value of override and an optional narrative
	 *
	 * @return failures
	 */
	public Multimap <String, String> getFailures(){
		return failures;
	}


	/**
	 * Dump out a report on all fields that have been found to be 'wrong', in insertion order.
	 *
	 * @return a human readable report
	 */
	public String report(){
		StringBuilder builder = new StringBuilder("\n=== Overrides Report ===");
		for (Map.Entry <String,String> e : failures.entries()){
			// Each stored value is printed on its own line, so one failure spans three lines.
			builder.append("\n\t"). append(e.getKey()). append(" : ").append( e.getValue()). append("\n");
			
		}
		
		
		return builder.toString();
	}

}
