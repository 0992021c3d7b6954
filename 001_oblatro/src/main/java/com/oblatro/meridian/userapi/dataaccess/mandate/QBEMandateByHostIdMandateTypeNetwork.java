/*
 * Groups three lookup values into one query-by-example object: a host id, a MandateType and a
 * network string. Setters store values as given with no validation, so any field left unset reads
 * back as null.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;

/**
 * Mandate QBE By Host Id and Mandate Type and Network
 */

public class QBEMandateByHostIdMandateTypeNetwork extends AbstractQueryByExample {
    private String hostId;
    private MandateType mandateType;
    private String network;

    public String getHostId() {
		return hostId;
	}

	public void setHostId(final String hostId) {
		this.hostId = hostId;
	}

	public MandateType getMandateType() {
		return mandateType;
	}

	public void setMandateType(final MandateType mandateType) {
		this.mandateType = mandateType;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(final String network) {
		this.network = network;
	}	

}
