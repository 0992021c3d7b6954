package com.oblatro.meridian.userapi.dataaccess.webservices;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * This is the open API query by example class
 * that is used to select data from the 'WEBSERVICE_CLIENT_MAPPING' table
 * 
 */
public class QBEWebserviceClientMapping extends AbstractQueryByExample {

	/** 
	 * Create a QBE WebserviceClientMapping.
	 *
	 */
	public QBEWebserviceClientMapping(){
		super();
	}
	/**
	 * As a primitive long this defaults to 0 when never set. read then binds 0 against
	 * WEBSERVICE_CLIENT_MAPPING_ID rather than a null.
	 */
	private long webserviceClientMappingId;
	
	/** 
	 * Set the webserviceClientMappingId field
	 * This is a long field.
	 *
	 * @param webserviceClientMappingId the value to set
	 * 
	 */
	public void setWebserviceClientMappingId(final long webserviceClientMappingId) {
		this.webserviceClientMappingId = webserviceClientMappingId;
	}

	/** 
	 * Get the webserviceClientMappingId field.
	 * This field is defined as a long.
	 *
	 * @return the webserviceClientMappingId.
	 */
	public long getWebserviceClientMappingId() {
		return this.webserviceClientMappingId;
	}
}
