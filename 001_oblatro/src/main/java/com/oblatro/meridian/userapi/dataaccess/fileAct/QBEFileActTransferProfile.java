/*
 * Holds the query values for the transfer-profile lookup: the ID used by read, and the service ID,
 * destination DN and service type used by find. The int fields start at 0 and no field is checked
 * here, so whatever the caller leaves unset is bound as 0 or null.
 */
package com.oblatro.meridian.userapi.dataaccess.fileAct;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEFileActTransferProfile extends AbstractQueryByExample {

	private int transferProfileId;
	private int serviceId;
	private String destinationDN;
	private String serviceType;
	
	public int getTransferProfileId() {
		return transferProfileId;
	}
	public void setTransferProfileId(int transferProfileId) {
		this.transferProfileId = transferProfileId;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	public String getDestinationDN() {
		return destinationDN;
	}
	public void setDestinationDN(String destinationDN) {
		this.destinationDN = destinationDN;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
