package com.oblatro.meridian.mc.beans;

/**
 * Mutable wrapper for a boolean value, so that a callee can modify
 * the value seen by the caller.
 *
 */
public class CMBoolean {

	/**
	 * Starts as false. The no-argument constructor keeps that default, and the other constructor
	 * overrides it with the given value.
	 */
	private boolean booleanValue = false;
	
	/**
	 * Constructor
	 */
	public CMBoolean() {
		this.booleanValue = false;
	}
	
	/**
	 * Constructor
	 * @param valueToSet value to set
	 */
	public CMBoolean(boolean valueToSet) {
		this.booleanValue = valueToSet;
	}
	
	/**
	 * returns boolean value
	 * @return booleanValue
	 */
	public boolean getValue() {
		return this.booleanValue;
	}
	
	/**
	 * Sets boolean value
	 * @param valueToSet valueToSet
	 */
	public void setValue(boolean valueToSet) {
		this.booleanValue = valueToSet;
	} 
}
