/*
 * Wraps a single mandate group id for a query-by-example lookup; an id that was never set reads
 * back as 0.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate By Mandate Group Id 
 */
public class QBEMandateByMandateGroupId extends AbstractQueryByExample {
	private long mandateGroupId;

	public long getMandateGroupId() {
		return mandateGroupId;
	}

	public void setMandateGroupId(final long mandateGroupId) {
		this.mandateGroupId = mandateGroupId;
	}
	
}
