package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link RepositoryQueueActionDA} to select the actions of a queue (and one action by name) for a customer.
 */
public class QBERepositoryQueueAction extends AbstractQueryByExample {

    private String queueName;
    private String actionName;
    private long customerId;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
