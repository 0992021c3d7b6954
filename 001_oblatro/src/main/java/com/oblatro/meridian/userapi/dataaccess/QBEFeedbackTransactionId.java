package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDA} to select a message by its feedback transaction id.
 */
public class QBEFeedbackTransactionId extends AbstractQueryByExample {

    private String feedbackTransactionId;

    public String getFeedbackTransactionId() {
        return feedbackTransactionId;
    }

    public void setFeedbackTransactionId(String feedbackTransactionId) {
        this.feedbackTransactionId = feedbackTransactionId;
    }
}
