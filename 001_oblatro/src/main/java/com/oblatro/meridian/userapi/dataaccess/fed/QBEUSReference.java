package com.oblatro.meridian.userapi.dataaccess.fed;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link USReferenceDA} to select FED bank directory entries by routing
 * number. A FED bank is identified by its routing number, so the bank identifier the data access
 * binds is the routing number.
 */
public class QBEUSReference extends AbstractQueryByExample {

	private String routingNumber;
	private String fundsTransferStatus;

	public String getRoutingNumber() {
		return routingNumber;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	/**
	 * @return the routing number, which identifies the bank in the FED directory.
	 */
	public String getBankIdentifier() {
		return routingNumber;
	}

	public String getFundsTransferStatus() {
		return fundsTransferStatus;
	}

	public void setFundsTransferStatus(String fundsTransferStatus) {
		this.fundsTransferStatus = fundsTransferStatus;
	}
}
