/*
 * Holds the outcome of an SSO login: the token returned by the service and, if the service sent an
 * error response, that response's event message.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

public class LoginResponseBean {
    private String token;
	private String eventMessage;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEventMessage() {
		return eventMessage;
	}

	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}
}
