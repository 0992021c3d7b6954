/*
 * Lists mandate exchange field names; each constant's string equals its own constant name, and
 * getName returns it.
 */
package com.oblatro.meridian.util;

public enum MandateExchangeFields{

	ID("ID"),
	HOSTGROUPID("HOSTGROUPID"),
	HOSTID("HOSTID"),
	CSM_NAME("CSM_NAME"),
	MANDATE_REF_ID("MANDATE_REF_ID"),
	MERIDIANMESSAGETYPE("MERIDIANMESSAGETYPE"),
	DATAFIELDS("DATAFIELDS")
	;

	private String name ;

	public String getName() { 
		return name ;
	}

	private MandateExchangeFields(String name) {
		this.name = name ;
	}
   
}
