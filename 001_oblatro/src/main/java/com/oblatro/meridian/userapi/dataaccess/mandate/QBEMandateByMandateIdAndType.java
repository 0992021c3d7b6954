package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link MandateDA} to select a mandate by mandate id, direct debit scheme and mandate type.
 */
public class QBEMandateByMandateIdAndType extends AbstractQueryByExample {

    private String mandateId;
    private String directDebitScheme;
    private String mandateType;

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public String getDirectDebitScheme() {
        return directDebitScheme;
    }

    public void setDirectDebitScheme(String directDebitScheme) {
        this.directDebitScheme = directDebitScheme;
    }

    public String getMandateType() {
        return mandateType;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }
}
