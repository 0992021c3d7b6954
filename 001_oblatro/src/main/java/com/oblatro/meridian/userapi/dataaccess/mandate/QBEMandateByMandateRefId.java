package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link MandateDA} to select a mandate by mandate reference id, mandate id and mandate type.
 */
public class QBEMandateByMandateRefId extends AbstractQueryByExample {

    private Long mandateRefId;
    private String mandateId;
    private String mandateType;

    public Long getMandateRefId() {
        return mandateRefId;
    }

    public void setMandateRefId(Long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public String getMandateType() {
        return mandateType;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }
}
