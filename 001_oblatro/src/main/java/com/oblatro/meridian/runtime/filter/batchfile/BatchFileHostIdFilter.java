/*
 * Makes sure a message leaving this filter carries a HostID. A message whose HostID is null, empty
 * or only whitespace gets the host configured through setHostID, and a message that already has
 * one passes through unchanged. If both are blank, execute throws a RuntimeException naming the
 * filter class and node, so a missing configuration shows up on the first such message.
 */
package com.oblatro.meridian.runtime.filter.batchfile;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class BatchFileHostIdFilter extends Filter
{
    /**
     * Set through setHostID and read only when the incoming message lacks a usable HostID.
     */
    private String hostID;

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    public FilterResult execute(Message msg, FilterContext context, @SuppressWarnings("unused") SessionContext sessionContext)
            throws TransactionalException
    {
        final FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);
        filterResult.setResult(0);
        String currentHostID = msg.getString("HostID");

        // trim() makes a whitespace-only value count as missing, so a message HostID of "  " is
        // replaced by the configured host.
        if (currentHostID == null || currentHostID.trim().length() <= 0)
        {
            // There is no host id set on the message,
            // so we set it from the host configured on this filter
            if (getHostID() != null && getHostID().trim().length() > 0)
            {
                msg.setField("HostID", getHostID());
            }
            else
            {
                // Reached when the message and the filter configuration are both blank; the node
                // name in the text points to where the property must be set.
                throw new RuntimeException("The hostId field for message doesn't contain a value. Please set a value "
                        + "for the HostID property for the filter " + getClass().getName() + " for the node "
                        + context.getNodeName());
            }
        }
        return filterResult;
    }

    /**
     * @param hostID
     *            the hostID to set
     */
    public void setHostID(String hostID)
    {
        this.hostID = hostID;
    }
    /**
     * @return the hostID
     */
    public String getHostID()
    {
        return hostID;
    }
}
