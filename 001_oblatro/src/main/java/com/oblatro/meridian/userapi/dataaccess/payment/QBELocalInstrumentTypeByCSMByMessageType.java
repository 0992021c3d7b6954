package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find LimitAmount objects given CSM name + message type.
 */
public class QBELocalInstrumentTypeByCSMByMessageType extends AbstractQueryByExample  {

    /**
     * The class comment says this finds LimitAmount objects, although the class name points to
     * local instrument types.
     */
    private String csmName;
    /**
     * Both criteria are plain strings stored exactly as given.
     */
    private String messageType;

    /**
     * Global getter.
     * @return the csmName
     */
    public String getCsmName() {
        return csmName;
    }

    /**
     * Global setter.
     */
    public void setCsmName(String csmName) {
        this.csmName = csmName;
    }

    /**
     * Global getter.
     * @return the messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Global setter.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
