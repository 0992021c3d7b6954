/*
 * Wraps a single message transaction id string as an AbstractQueryByExample criterion. The id
 * stays null until set.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBEMessageTransactionId  extends AbstractQueryByExample{
	
	private String messageTransactionId;

	public String getMessageTransactionId() {
		return messageTransactionId;
	}

	public void setMessageTransactionId(String messageTransactionId) {
		this.messageTransactionId = messageTransactionId;
	}


}
