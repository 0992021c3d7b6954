package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example holding a batch message id and a transaction id.
 * 
 */
public class QBEBatchMessageId extends AbstractQueryByExample
{

    /** The batch message id. */
    private String batchMessageId;

    /** The transaction id. */
    private String transactionId;

    /** @return Batch Message Id. */
    public String getBatchMessageId()
    {
        // Both ids are strings and either may be null.
        return batchMessageId;
    }

    /** @param batchMessageId
     *            the batchMessageId to set */
    public void setBatchMessageId(String batchMessageId)
    {
        this.batchMessageId = batchMessageId;
    }

    /** @return Transaction Id. */
    public String getTransactionId()
    {
        return transactionId;
    }

    /** @param transactionId
     *            the transactionId to set */
    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

}
