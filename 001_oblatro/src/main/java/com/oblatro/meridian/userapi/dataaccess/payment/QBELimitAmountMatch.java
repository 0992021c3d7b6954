/*
 * Holds the host, currency, limit type and amount as example values for matching LimitAmount
 * records; it only stores what the setters receive and does no checking of its own.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

import java.math.BigDecimal;

public class QBELimitAmountMatch extends AbstractQueryByExample{
	
	private String hostID;
    private String currency;
    private LimitAmount.LIMIT_TYPE limitType;
    /**
     * Kept as BigDecimal so the amount keeps its exact decimal scale; it stays null until
     * setAmount is called.
     */
    private BigDecimal amount;
    
    public String getHostID() {
        return hostID;
    }
    public void setHostID(String hostID) {
        this.hostID = hostID;
    }
    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public LimitAmount.LIMIT_TYPE getLimitType() {
        return limitType;
    }
    public void setLimitType(LimitAmount.LIMIT_TYPE limitType) {
        this.limitType = limitType;
    }
    public BigDecimal getAmount() {
        return amount;
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

}
