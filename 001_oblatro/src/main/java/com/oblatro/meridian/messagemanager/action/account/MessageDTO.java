/*
 * Plain mutable holder of five properties, each read and written through its own getter and setter
 * with no checks, so nulls and any strings pass through unchanged.
 */
package com.oblatro.meridian.messagemanager.action.account;

import java.math.BigDecimal;

/**
 * One message booked against an account, as listed on the account page: its id, amount,
 * currency, value date and direction.
 */
@Deprecated
public class MessageDTO {

    /**
     * An int, so ids above 2147483647 cannot be held.
     */
    private int messageId;
    /**
     * BigDecimal keeps the scale it is given, so 10.50 stays 10.50 rather than becoming a binary
     * double.
     */
    private BigDecimal amount;
    private String currencyCode;
    /**
     * Kept as text and never parsed, so any date format is stored as given.
     */
    private String valueDate;
    private String direction;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
