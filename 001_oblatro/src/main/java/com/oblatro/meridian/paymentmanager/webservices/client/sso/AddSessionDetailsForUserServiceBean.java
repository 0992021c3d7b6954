package com.oblatro.meridian.paymentmanager.webservices.client.sso;

/**
 * Request data for the add-session call. The client reads the application ID, OS user ID and tGT
 * from here and sends them to the stub unchanged, nulls included.
 */
public class AddSessionDetailsForUserServiceBean {
    private String oSUserID;
    private String tGT;
    private String applicationID;
    
    /**
	 * @return the oSUserID
	 */
	public String getoSUserID() {
		return oSUserID;
	}
	/**
	 * @param oSUserID the oSUserID to set
	 */
	public void setoSUserID(String oSUserID) {
		this.oSUserID = oSUserID;
	}
	
	/**
	 * @return the applicationID
	 */
	public String getApplicationID() {
		return applicationID;
	}
	/**
	 * @param applicationID the applicationID to set
	 */
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}
	/**
	 * @return the tGT
	 */
	public String gettGT() {
		return tGT;
	}
	
	/**
	 * @param tGT the tGT to set
	 */
	public void settGT(String tGT) {
		this.tGT = tGT;
	}
    
    
}
