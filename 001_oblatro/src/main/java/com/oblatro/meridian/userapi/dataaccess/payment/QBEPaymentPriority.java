/*
 * Holds a host group id and a customer id as example values for a payment priority query.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEPaymentPriority extends AbstractQueryByExample {
    /**
     * Both are primitives that default to 0, so an instance whose setters were never called reads
     * as host group 0 and customer 0, the same as explicit zeros.
     */
    private long hostGroupId;
    private int customerId;

    /**
     * Global getter.
     * @return the hostGroupId
     */
    public long getHostGroupId() {
        return hostGroupId;
    }

    /**
     * Global setter.
     */
    public void setHostGroupId(long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }

    /**
     * Global getter.
     * @return the customerId
     */
    public int getCustomerId() {
        return customerId;
    }

    /**
     * Global setter.
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
