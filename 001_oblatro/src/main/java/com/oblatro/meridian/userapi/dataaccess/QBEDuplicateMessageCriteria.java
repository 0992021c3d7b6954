package com.oblatro.meridian.userapi.dataaccess;

/**
 * Contains the fields to match against while checking for duplicate messages. A 'message' is
 * represented by a collection of fields.
 * 
 */
public class QBEDuplicateMessageCriteria extends AbstractQueryByExample
{
    /** Transaction Reference number. */
    private String trno;

    /** Value date. */
    private String valueDate;

    /** Currency code. */
    private String currencyCode;

    /** Amount. */
    private double amount;

    /** External message type. */
    private String externalMessageType;

    /** Message status. */
    private String messageStatus;

    /**
     * Empty constructor. Create and populate a Criteria object.
     */
    public QBEDuplicateMessageCriteria()
    {
        super();
    }

    /**
     * Returns the transaction Reference Number.
     * 
     * @return trno
     */
    public String getTrno()
    {
        return trno;
    }

    /**
     * Sets the Transaction Reference Number.
     * 
     * @param trno
     *            Reference number of the transaction.
     */
    public void setTrno(String trno)
    {
        this.trno = trno;
    }

    /**
     * Returns transaction value date.
     * 
     * @return valueDate
     */
    public String getValueDate()
    {
        return valueDate;
    }

    /**
     * Sets the Transaction value date.
     * 
     * @param valueDate
     *            Value date.
     */
    public void setValueDate(String valueDate)
    {
        this.valueDate = valueDate;
    }

    /**
     * Returns transaction currency code.
     * 
     * @return currencyCode
     */
    public String getCurrencyCode()
    {
        return currencyCode;
    }

    /**
     * Sets the Currency code.
     * 
     * @param currencyCode
     */
    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    /**
     * Returns transaction amount.
     * 
     * @return amount
     */
    public double getAmount()
    {
        // This returns 0.0 when the amount has not been set.
        return amount;
    }

    /**
     * Sets the transaction amount.
     * 
     * @param amount
     *            transaction amount.
     */
    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    /**
     * Returns external message type.
     * 
     * @return externalMessageType
     */
    public String getExternalMessageType()
    {
        return externalMessageType;
    }

    /**
     * Sets the external message type.
     * 
     * @param externalMessageType
     *            External message type.
     */
    public void setExternalMessageType(String externalMessageType)
    {
        this.externalMessageType = externalMessageType;
    }

    /**
     * Returns message status.
     * 
     * @return messageStatus
     */
    public String getMessageStatus()
    {
        return messageStatus;
    }

    /**
     * Sets the messageStatus.
     * 
     * @param messageStatus
     */
    public void setMessageStatus(String messageStatus)
    {
        this.messageStatus = messageStatus;
    }
}
