/*
 * Mutable holder for one session's details as mapped from the remote reply, with extra fields for
 * an OS user name, a password, a session flag and a manual-login flag. The session client's
 * getResult fills only the application ID, IP address, user name and token. The other fields stay
 * at their defaults, null or false, unless a caller sets them.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

public class SessionDetailBean 
{

   
private String osUserName;
	private String applicationID;
	private String ipAddress;
	private String token;
	private String userName;
	private boolean isSessionPresent;
	private String password;
	private boolean manualLogIn;
	
	public boolean isManualLogIn() {
		return manualLogIn;
	}
	public void setManualLogIn(boolean manualLogIn) {
		this.manualLogIn = manualLogIn;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getOsUserName() {
		return osUserName;
	}
	public void setOsUserName(String osUserName) {
		this.osUserName = osUserName;
	}
	public String getApplicationID() {
		return applicationID;
	}
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String toString() {
		// Leaves out the password, the session flag and the manual-login flag, so printing a bean
		// shows only the five listed text fields.
		return "SessionDetailBean [applicationID=" + applicationID + ", ipAddress=" + ipAddress + ", osUserName=" + osUserName +   
				", token=" + token + ", userName=" + userName + "]";
	}
	public boolean isSessionPresent() {
		return isSessionPresent;
	}
	public void setSessionPresent(boolean isSessionPresent) {
		this.isSessionPresent = isSessionPresent;
	}
}
