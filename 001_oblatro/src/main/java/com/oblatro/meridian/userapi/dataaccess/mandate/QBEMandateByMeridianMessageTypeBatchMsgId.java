/*
 * Pairs a batch message id with a list of message type strings as query-by-example criteria.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

import java.util.List;

/**
 * Mandate By Meridian Message Type and Batch Message Id
 */

public class QBEMandateByMeridianMessageTypeBatchMsgId extends AbstractQueryByExample {
	private String batchMessageId;
	/**
	 * The setter keeps the caller's list reference itself, so later changes the caller makes to
	 * that list show through the getter; if it is never set, it is null.
	 */
	private List<String> meridianMessageType;

	public String getBatchMessageId() {
		return batchMessageId;
	}

	public void setBatchMessageId(String batchMessageId) {
		this.batchMessageId = batchMessageId;
	}

	public List<String> getMeridianMessageType() {
		return meridianMessageType;
	}

	public void setMeridianMessageType(List<String> meridianMessageType) {
		this.meridianMessageType = meridianMessageType;
	}

}
