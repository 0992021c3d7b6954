package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDA} to select a message by its transaction number (TRNO).
 */
public class QBEMessage extends AbstractQueryByExample {

    private String transactionNumber;

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }
}
