/*
 * Holds the values a query binds to look up external reference keys: a message id, a reference
 * type and a reference key, each set and read through plain accessors with no checks.
 */
package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ExternalReferenceKeysDA} to select external reference keys of a message.
 */
public class QBEExternalReferenceKeys extends AbstractQueryByExample {

    /**
     * A primitive separate from the inherited id, so an unset message id reads as 0, not null.
     */
    private long messageId;
    private String referenceType;
    private String referenceKey;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceKey() {
        return referenceKey;
    }

    public void setReferenceKey(String referenceKey) {
        this.referenceKey = referenceKey;
    }
}
