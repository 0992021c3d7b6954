package com.oblatro.meridian.userapi.dataaccess;

/**
 * QBE Object used to search for CharacterConversion objects by their network and host Id
 * attributes.
 * 
 */
public class QBECharacterConversion extends AbstractQueryByExample
{
    /** The network used to match. */
    private String network;

    /** The host Id used to match. */
    private String hostId;

    /**
     * Returns the network.
     * 
     * @return the network
     */
    public String getNetwork()
    {
        // Network and host id are separate match fields and are both null until set.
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
     * Returns the host id.
     * 
     * @return the hostId
     */
    public String getHostId()
    {
        return hostId;
    }

    /**
     * Sets the host id.
     * 
     * @param hostId
     *            the hostId to set
     */
    public void setHostId(String hostId)
    {
        this.hostId = hostId;
    }
}
