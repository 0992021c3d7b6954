package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.HostSystemRoutingDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

/**
 * <code>HostSystemRouting</code> Domain Object that represents the
 * domain data in our DAO layer.
 */
public class HostSystemRouting extends AbstractDomainObject
{
    /**
     * Field name kept in upper case to match the getBIC/setBIC accessor names.
     */
    private String BIC;

    private String sendingDevice;

    private String receivingDevice;

    /**
     * Primitive flags, so both default to false until set.
     */
    private boolean canSend;

    private boolean canReceive;

    private String hostId;

    /**
     * Gets the unique identifier for this domain object.
     *
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
     * @return The unique identifier for this domain object.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Uses the Class object's identity hash, not the class name hash used elsewhere, so the
        // value can differ between JVM runs.
        return HostSystemRouting.class.hashCode();
    }

    /**
     * Gets the BIC value for this host.
     *
     * @return The BIC value for this host.
     */
    public String getBIC()
    {
        return BIC;
    }

    /**
     * Sets the BIC value for this host.
     *
     * @param BIC The BIC value for this host.
     */
    public void setBIC(String BIC)
    {
        this.BIC = BIC;
    }

    /**
     * Gets the sending device for this host.
     *
     * @return The sending device for this host.
     */
    public String getSendingDevice()
    {
        return sendingDevice;
    }

    /**
     * Sets the sending device for this host.
     *
     * @param sendingDevice The sending device for this host.
     */
    public void setSendingDevice(String sendingDevice)
    {
        this.sendingDevice = sendingDevice;
    }

    /**
     * Gets the receiving device for this host.
     *
     * @return The receiving device for this host.
     */
    public String getReceivingDevice()
    {
        return receivingDevice;
    }

    /**
     * Sets the receiving device for this host.
     *
     * @param receivingDevice The receiving device for this host.
     */
    public void setReceivingDevice(String receivingDevice)
    {
        this.receivingDevice = receivingDevice;
    }

    /**
     * JavaBean-style accessor for canSend.
     *
     * @return True if canSend is set, else false.
     */
    public boolean isCanSend()
    {
        return canSend;
    }

    /**
     * Sets canSend.
     *
     * @param canSend True or false for canSend flag.
     */
    public void setCanSend(boolean canSend)
    {
        this.canSend = canSend;
    }

    /**
     * JavaBean-style accessor for canReceive.
     *
     * @return True if canReceive is set, else false.
     */
    public boolean isCanReceive()
    {
        return canReceive;
    }

    /**
     * Sets canReceive.
     *
     * @param canReceive True or false for canReceive flag.
     */
    public void setCanReceive(boolean canReceive)
    {
        this.canReceive = canReceive;
    }

    /**
     * Get the host identifier.
     * 
     * @return - the host identifier.
     */
    public String getHostId()
    {
        return this.hostId;
    }

    /**
     * Set the host identifier.
     * 
     * @param hostId
     *            - new host identifier.
     */
    public void setHostId(final String hostId)
    {
        this.hostId = hostId;
    }

    /**
     * Reads the host system routing object
     *
     * @param qbe contains a reference to {@link com.oblatro.meridian.userapi.domainobjects.HostSystemRouting}
     * @return DomainObject
     * @see com.oblatro.meridian.userapi.dataaccess.HostSystemRoutingDA#read(QueryByExample)
     */
    public static DomainObject read(final QueryByExample qbe)
    {
        // Returns the uncast DomainObject; callers cast to HostSystemRouting themselves.
        return AppContextManager.getBean(HostSystemRoutingDA.class).read(qbe);
    }
}
