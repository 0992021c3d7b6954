package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query example for correspondents by correspondent id and host group id.
 */
public class QBECorrespondent extends AbstractQueryByExample {

    private String correspondentId;

    /**
     * Primitive long, so an unset host group id reads as 0.
     */
    private long hostGroupId;

    /**
     * @return the correspondentId
     */
    public String getCorrespondentId() {
        return correspondentId;
    }

    /**
     * @param correspondentId
     *            the correspondentId to set
     */
    public void setCorrespondentId(String correspondentId) {
        this.correspondentId = correspondentId;
    }

    /**
     * @return the hostGroupId
     */
    public long getHostGroupId() {
        return hostGroupId;
    }

    /**
     * @param hostGroupId
     *            the hostGroupId to set
     */
    public void setHostGroupId(long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }

}
