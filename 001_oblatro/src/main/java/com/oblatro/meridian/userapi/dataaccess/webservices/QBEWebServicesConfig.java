package com.oblatro.meridian.userapi.dataaccess.webservices;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * This is the open API query by example class
 * that is used to select data from the 'WEBSERVICES_CONFIG' table
 * 
 */
public class QBEWebServicesConfig extends AbstractQueryByExample {

	/** 
	 * Create a QBE WebServicesConfig.
	 *
	 */
	public QBEWebServicesConfig(){
		super();
	}
	/**
	 * WebServicesConfigDA.read matches this value against WSNAME. A null here binds a null
	 * parameter, and WSNAME = NULL matches no row, so read returns null.
	 */
	private String wsname;
	
	/** 
	 * Set the wsname field
	 * This is a string field.
	 *
	 * @param wsname the value to set
	 * 
	 */
	public void setWsname(final String wsname) {
		this.wsname = wsname;
	}

	/** 
	 * Get the wsname field.
	 * This field is defined as a string.
	 *
	 * @return the wsname.
	 */
	public String getWsname() {
		return this.wsname;
	}
}
