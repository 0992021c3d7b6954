/*
 * Query-by-example holder with one business-entity string, stored as given; the setter's parameter
 * is named be.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEAuthorisationConfigByBusinessEntity extends AbstractQueryByExample {

	private String businessEntity;

	public String getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(String be) {
		this.businessEntity = be;
	}


}
