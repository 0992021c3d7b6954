/*
 * Holds a payment subtype's id, code and description as example values for a payment subtype
 * query; each setter stores its argument unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEPaymentSubtype extends AbstractQueryByExample {

    /**
     * The id is a primitive long, so it reads 0 when never set, while the code and description
     * read null.
     */
    private long paymentSubtypeId;
    private String paymentSubtypeCode;
    private String description;

    /**
     * Global getter.
     * @return the paymentSubtypeId
     */
    public long getPaymentSubtypeId() {
        return paymentSubtypeId;
    }

    /**
     * Global setter.
     */
    public void setPaymentSubtypeId(long pSubtypeId) {
        this.paymentSubtypeId = pSubtypeId;
    }

    /**
     * Global getter.
     * @return the paymentSubtypeCode
     */
    public String getPaymentSubtypeCode() {
        return paymentSubtypeCode;
    }

    /**
     * Global setter.
     */
    public void setPaymentSubtypeCode(String pSubtypeCode) {
        // Stored as given, with no trimming or case change, unlike the CSM name setter in the
        // message enrichment config query.
        this.paymentSubtypeCode = pSubtypeCode;
    }

    /**
     * Global getter.
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Global setter.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
