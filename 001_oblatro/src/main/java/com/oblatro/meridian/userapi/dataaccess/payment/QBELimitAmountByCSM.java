package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find LimitAmount objects given a CSM name.
 */
public class QBELimitAmountByCSM extends AbstractQueryByExample  {

    /**
     * The only criterion of this query; it stays null until setCsmName is called.
     */
    private String csmName;

    /**
     * Global getter.
     * @return the csmName
     */
    public String getCsmName() {
        return csmName;
    }

    /**
     * Global setter.
     */
    public void setCsmName(String csmName) {
        this.csmName = csmName;
    }
}
