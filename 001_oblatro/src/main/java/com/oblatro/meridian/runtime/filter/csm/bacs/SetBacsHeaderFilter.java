/*
 * Stamps a message with the BACS header fields before it moves on. execute writes the BACS network
 * name, the configured host id and the direction literal "I" onto the message, then returns it
 * with result code 0. The host id is injected through setHostId, and prototype scope gives each
 * bean instance its own value.
 */
package com.oblatro.meridian.runtime.filter.csm.bacs;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * BACS message filter, which sets mandatory fields (eg. NETWORK, HOSTID, DIRECTION).
 */
@Component
@Scope(value = "prototype")
public class SetBacsHeaderFilter extends Filter {

    /**
     * Copied into HOSTID of every message this instance executes on; it stays null until setHostId
     * is called.
     */
    private String hostId;

    @Override
    public FilterResult execute(final Message msg, final FilterContext context,
            final SessionContext sessionContext)
        throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();

        msg.setField(Fields.NETWORK.getName(), CSMNetwork.BACS.getName());
        msg.setField(Fields.HOSTID.getName(), hostId);
        msg.setField(Fields.DIRECTION.getName(), "I");

        filterResult.setResult(0);
        filterResult.setMessage(msg);

        return filterResult;
    }

    /**
     * @param hostId the hostId to set
     */
    public void setHostId(final String hostId) {
        this.hostId = hostId;
    }
}
