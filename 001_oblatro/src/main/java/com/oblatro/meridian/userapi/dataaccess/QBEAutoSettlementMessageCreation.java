package com.oblatro.meridian.userapi.dataaccess;

import java.util.List;

/**
 * QBE object for AutoSettlementMsgCreation.
 */
public class QBEAutoSettlementMessageCreation extends AbstractQueryByExample
{

    /**
     * The value date is kept as a string, so its format is whatever the caller and the query agree
     * on.
     */
    private String valueDate;

    /**
     * The list is stored by reference, not copied. A null list and an empty list both pass through
     * unchecked.
     */
    private List<String> messageTypeList;

    private String network;

    /**
     * This is a plain string match field with no default.
     */
    private String hostId;

    /**
     * The value is kept as a string and is not validated.
     */
    private String onus;

    private String referenceType;

    /**
     * Gets the value date.
     * 
     * @return the value date
     */
    public String getValueDate()
    {
        return valueDate;
    }

    /**
     * Sets the value date.
     * 
     * @param valueDate
     *            the new value date
     */
    public void setValueDate(String valueDate)
    {
        this.valueDate = valueDate;
    }

    /**
     * Gets the message type list.
     * 
     * @return the message type list
     */
    public List<String> getMessageTypeList()
    {
        return messageTypeList;
    }

    /**
     * Sets the message type list.
     * 
     * @param messageTypeList
     *            the new message type list
     */
    public void setMessageTypeList(List<String> messageTypeList)
    {
        this.messageTypeList = messageTypeList;
    }

    /**
     * Gets the network.
     * 
     * @return the network
     */
    public String getNetwork()
    {
        return network;
    }

    /**
     * Sets the network.
     * 
     * @param network
     *            the new network
     */
    public void setNetwork(String network)
    {
        this.network = network;
    }

    /**
     * Gets the host id.
     * 
     * @return the host id
     */
    public String getHostId()
    {
        return hostId;
    }

    /**
     * Sets the host id.
     * 
     * @param hostId
     *            the new host id
     */
    public void setHostId(String hostId)
    {
        this.hostId = hostId;
    }

    /**
     * Gets the onus.
     * 
     * @return the onus
     */
    public String getOnus()
    {
        return onus;
    }

    /**
     * Sets the onus.
     * 
     * @param onus
     *            the new onus
     */
    public void setOnus(String onus)
    {
        this.onus = onus;
    }

    /**
     * Gets the reference type.
     * 
     * @return the reference type
     */
    public String getReferenceType()
    {
        return referenceType;
    }

    /**
     * Sets the reference type.
     * 
     * @param referenceType
     *            the new reference type
     */
    public void setReferenceType(String referenceType)
    {
        this.referenceType = referenceType;
    }

}
