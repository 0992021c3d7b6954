package com.oblatro.meridian.userapi.dataaccess.rma;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link FINRMAValidationCatalogDA} to select the FIN RMA validation catalogue entries of a message type.
 */
public class QBEFINRMAValidationCatalog extends AbstractQueryByExample {

    private String messageType;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
