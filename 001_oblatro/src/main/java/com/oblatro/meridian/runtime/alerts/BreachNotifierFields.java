/*
 * Names the fields of a breach notification, each constant carrying a label returned by getName,
 * e.g. DATE_TIME gives "DateTime".
 */
package com.oblatro.meridian.runtime.alerts;

public enum BreachNotifierFields {
	
	INFO_MESSAGE("Message"),
	DATE_TIME("DateTime"),
	LICENSE( "License" ),
	LEVEL( "Level" ),
	PERCENTAGE( "Percentage" );
	
	private String name;
	
	private BreachNotifierFields ( String name ) {
		this.name = name;
	}
	
	public String getName() { 
		return this.name;
	}

}
