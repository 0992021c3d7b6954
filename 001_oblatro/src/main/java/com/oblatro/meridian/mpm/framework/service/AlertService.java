package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.userapi.Message;

public interface AlertService {
	
	/**
	 * Callers pass this to sendAlert; processAsyncAlert decides whether asynchronous alerts go out
	 * at all.
	 */
	public enum AlertRequestType {
		SYNCHRONOUS, ASYNCHRONOUS
	}
	
	/**
	 * Send an alert. The service will decide if the alert should be sent in asynchronous or synchronous manner
	 * 
	 * @param sourceMessage
	 * @param alertChannelName
	 *            destination of the alert E.g: Email, SMS
	 * @param requestType type of alert to be send i.e synchronous or asynchronous
	 */
	void sendAlert(Message sourceMessage, String alertChannelName , AlertService.AlertRequestType requestType);

	/**
	 * This flag decides if asynchronous alerts should be sent
	 * 
	 * @return true if should be sent, else false
	 */
	boolean processAsyncAlert();
}
