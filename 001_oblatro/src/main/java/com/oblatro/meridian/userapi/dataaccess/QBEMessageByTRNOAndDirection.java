package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDODA} to select a message by transaction number and direction.
 */
public class QBEMessageByTRNOAndDirection extends AbstractQueryByExample {

    private String transactionNumber;
    private String direction;

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
