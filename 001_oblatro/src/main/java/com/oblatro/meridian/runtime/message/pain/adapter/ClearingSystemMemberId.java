/*
 * Mutable holder for a clearing system member identification: a member id, plus the clearing
 * system given as a code, a proprietary value, or both. Nothing here enforces a choice between
 * them.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

public class ClearingSystemMemberId {

    /**
     * All three fields start null, and the setters store values without checks.
     */
    private String clearingSystemIdCode;

    private String clearingSystemIdProprietary;

    private String memberId;

    public String getClearingSystemIdCode() {
        return clearingSystemIdCode;
    }

    public void setClearingSystemIdCode(String clearingSystemIdCode) {
        this.clearingSystemIdCode = clearingSystemIdCode;
    }

    public String getClearingSystemIdProprietary() {
        return clearingSystemIdProprietary;
    }

    public void setClearingSystemIdProprietary(
            String clearingSystemIdProprietary) {
        this.clearingSystemIdProprietary = clearingSystemIdProprietary;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
