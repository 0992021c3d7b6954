package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MandateDA} to select batchable mandates of a queue by direct debit scheme, batch status and mandate type.
 */
public class QBEMandateByDebitSchemeAndBatchStatus extends AbstractQueryByExample {

    private String queue;
    private String batchMessageStatus;
    private String directDebitScheme;
    private String mandateType;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getBatchMessageStatus() {
        return batchMessageStatus;
    }

    public void setBatchMessageStatus(String batchMessageStatus) {
        this.batchMessageStatus = batchMessageStatus;
    }

    public String getdirectDebitScheme() {
        return directDebitScheme;
    }

    public void setdirectDebitScheme(String directDebitScheme) {
        this.directDebitScheme = directDebitScheme;
    }

    public String getMandateType() {
        return mandateType;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }
}
