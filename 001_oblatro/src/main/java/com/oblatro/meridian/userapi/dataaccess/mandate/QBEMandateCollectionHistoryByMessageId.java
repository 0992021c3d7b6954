package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link MandateCollectionHistoryDA} to select the collection history of a message.
 */
public class QBEMandateCollectionHistoryByMessageId extends AbstractQueryByExample {

    private long messageId;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
