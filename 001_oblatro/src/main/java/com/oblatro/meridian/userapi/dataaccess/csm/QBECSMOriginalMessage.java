package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link CSMOriginalMessageDA} to select the original CSM message of a transaction id.
 */
public class QBECSMOriginalMessage extends AbstractQueryByExample {

    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
