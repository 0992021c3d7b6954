package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

/**
 * Query By Example object to find LimitAmount objects.
 */
public class QBELimitAmount extends AbstractQueryByExample {

    /**
     * Every field starts as null and is only changed by its setter, so a criterion that was never
     * set stays null here.
     */
    private String hostID;
    private String businessEntity;
    private String currency;
    /**
     * Holds the domain enum rather than a string, so a limit type can only be one of the values
     * that LimitAmount.LIMIT_TYPE declares.
     */
    private LimitAmount.LIMIT_TYPE limitType;
    /**
     * Network, message type and local instrument type are the same three criteria that
     * QBELimitAmountByLocalInstrumentType carries on its own.
     */
    private String network;
    private String messageType;
    private String localInstrumentType;


    /**
     * Global getter.
     * @return the hostID
     */
    public String getHostID() {
        return hostID;
    }

    /**
     * Global setter.
     */
    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    /**
     * Global getter.
     * @return the businessEntity
     */
    public String getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Global setter.
     */
    public void setBusinessEntity(String businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Global getter.
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Global setter.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Global getter.
     * @return the limitType
     */
    public LimitAmount.LIMIT_TYPE getLimitType() {
        return limitType;
    }

    /**
     * Global setter.
     */
    public void setLimitType(LimitAmount.LIMIT_TYPE limitType) {
        this.limitType = limitType;
    }

    /**
     * Global getter.
     * @return the network
     */
    public String getNetwork() {
        return network;
    }

    /**
     * Global setter.
     */
    public void setNetwork(String network) {
        this.network = network;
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

    /**
     * Global getter.
     * @return the localInstrumentType
     */
    public String getLocalInstrumentType() {
        return localInstrumentType;
    }

    /**
     * Global setter.
     */
    public void setLocalInstrumentType(String localInstrumentType) {
        this.localInstrumentType = localInstrumentType;
    }
}
