package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBEDeliveryMessageDetail Object used to return DeliveryMessageDetail by their deliverymsgid
 * attribute.
 * 
 */
public class QBEDeliveryMessageDetail extends AbstractQueryByExample
{
    /**
     * Delivery Message Id used to match.
     */
    private String deliveryMsgId;

    /**
     * Returns the Delivery Message Id.
     * 
     * @return deliveryMsgId
     */
    public String getDeliveryMsgId()
    {
        // The ID is a string and may be null.
        return deliveryMsgId;
    }

    /**
     * Sets the Delivery Message Id.
     * 
     * @param deliveryMsgId
     *            the deliveryMsgId to set
     */
    public void setDeliveryMsgId(String deliveryMsgId)
    {
        this.deliveryMsgId = deliveryMsgId;
    }

}
