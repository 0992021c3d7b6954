package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example object used to return ErrorCode objects by their localinstrumenttype attribute.
 * 
 */
public class QBEErrorCodeByLocalInstrumentType extends AbstractQueryByExample
{
    /** The network of errorcode being matched. */
    protected String network;

    /**
     * messageType of errorcode being matched.
     */
    protected String messageType;

    /**
     * Local instrument type of errorcode being matched.
     */
    protected String localInstrumentType;

    /**
     * Gets the network.
     * 
     * @return the network
     */
    public String getNetwork()
    {
        // These fields are protected, so QBEErrorCode reads them directly and any subclass may
        // change them without going through these setters.
        return network;
    }

    /**
     * Sets the network.
     * 
     * @param network
     *            the network to set
     */
    public void setNetwork(String network)
    {
        this.network = network;
    }

    /**
     * This specifies the Message type of the Error code.
     * 
     * @return the messageType
     */
    public String getMessageType()
    {
        // The message type is null until it is set, and QBEErrorCode treats null as not set.
        return messageType;
    }

    /**
     * This specifies reset the message type of the error code.
     * 
     * @param messageType
     *            the messageType to set
     */
    public void setMessageType(String messageType)
    {
        this.messageType = messageType;
    }

    /**
     * This specifies the localinstrumenttype of the Error code.
     * 
     * @return the localinstrumenttype
     */
    public String getLocalInstrumentType()
    {
        // The local instrument type is null until it is set, and QBEErrorCode treats null as not
        // set.
        return localInstrumentType;
    }

    /**
     * This specifies reset the localinstrumenttype of the error code.
     * 
     * @param localInstrumentType
     *            the localinstrumenttype to set
     */
    public void setLocalInstrumentType(String localInstrumentType)
    {
        this.localInstrumentType = localInstrumentType;
    }

}
