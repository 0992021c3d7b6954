/*
 * Collects the criteria for a mandate exchange lookup: host id and host group id, csmName, mandate
 * reference id and mandate id, message type and exchange status. Each setter stores its value as
 * given with no checks, and strings that are never set read as null.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Exchange
 */
public class QBEMandateExchange extends AbstractQueryByExample {
    private String hostId;
    /**
     * Being a primitive long, this reads 0 both when it was never set and when it was set to 0;
     * mandateRefId behaves the same way.
     */
    private long hostGroupId;
	private String csmName;
    private long mandateRefId;
    private String mandateId;
    private String meridianMessageType;
    private String exchangeStatus;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(final String hostId) {
		this.hostId = hostId;
	}

	public long getHostGroupId() {
		return hostGroupId;
	}

	public void setHostGroupId(final long hostGroupId) {
		this.hostGroupId = hostGroupId;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setCsmName(final String csmName) {
		this.csmName = csmName;
	}

    public long getMandateRefId() {
        return mandateRefId;
    }

    public void setMandateRefId(final long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(final String mandateId) {
        this.mandateId = mandateId;
    }

    public String getMeridianMessageType() {
        return meridianMessageType;
    }

    public void setMeridianMessageType(final String meridianMessageType) {
        this.meridianMessageType = meridianMessageType;
    }

    public String getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(final String exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }
}
