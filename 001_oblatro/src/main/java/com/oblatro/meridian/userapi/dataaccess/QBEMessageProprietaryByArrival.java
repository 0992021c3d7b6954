package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDA} to select messages of a queue by internal reference, in arrival order.
 */
public class QBEMessageProprietaryByArrival extends AbstractQueryByExample {

    private String internalReference;
    private String queue;

    public String getInternalReference() {
        return internalReference;
    }

    public void setInternalReference(String internalReference) {
        this.internalReference = internalReference;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }
}
