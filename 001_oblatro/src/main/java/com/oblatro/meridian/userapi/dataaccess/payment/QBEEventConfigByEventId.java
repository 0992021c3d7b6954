/*
 * Deprecated query-by-example holder carrying a single event id string, stored and returned
 * unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

@Deprecated
public class QBEEventConfigByEventId extends AbstractQueryByExample {

    private String eventId;

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}
}
