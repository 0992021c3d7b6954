/*
 * Marks the message's PACS event as chargeable when the network's rules say so, with one override:
 * on the FED network a local instrument of "BTR" makes it non-chargeable. The filter result always
 * carries the same message with result 0; any effect is on the event passed back through the
 * adapter.
 */
package com.oblatro.meridian.runtime.filter.events;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import org.apache.log4j.Logger;

@SuppressWarnings("javadoc")
public class SetChargeableEventFilter extends AbstractMessageFilter {

    private Logger log = Logger.getLogger(this.getClass());

    public SetChargeableEventFilter() {
        super();
    }

    @Override
    public FilterResult execute(Message message, FilterContext context,
            SessionContext sessionContext) throws TransactionalException {

        // Result 0 is never changed afterwards, so callers see the same outcome whether or not a
        // charge was flagged.
        FilterResult filterResult = new FilterResult(message);
        filterResult.setResult(0);

        if (log.isDebugEnabled()) {
            log.debug("Checking for chargeable events");
        }

        // The cast requires the incoming message to be an XmlMessage.
        PacsMessageAdapter adapter =
                PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)message);

        PacsEvent event = adapter.getMpmEvent();
        // A message with no event passes through untouched.
        if (event != null) {

            String csmName = message.getString(Fields.NETWORK.getName());

            boolean isEventChargeable =
                    CommonCSMUtil.isEventChargeable(event.getName(), csmName);

            // The FED check runs after the network lookup, so it can only turn a chargeable
            // verdict off, never on.
            if (csmName.equals(CSMNetwork.FED.getName())) {
                String localInstrument = adapter.getLocalInstrument();
                if (localInstrument.equals("BTR")) {
                    isEventChargeable = false;
                }
            }

            if (isEventChargeable) {
                if (log.isDebugEnabled()) {
                    log.debug("The event " + event.getName()
                            + " is chargeable for " + csmName + ".");
                }
                // The indicator is only ever set true here; a false verdict leaves whatever the
                // event already held.
                event.setChargeIndicator(true);
                adapter.setMpmEvent(event);
            }
        }
        return filterResult;
    }
}
