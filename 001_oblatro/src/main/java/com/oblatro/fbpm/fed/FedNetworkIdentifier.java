/*
 * Decides whether a message belongs to the FED network: it must carry currency USD, and if it also
 * names a network, that network must match FED. Spring creates a new instance for each lookup
 * because of the prototype scope.
 */
package com.oblatro.fbpm.fed;

import com.oblatro.meridian.runtime.csm.network.BaseNetworkIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkIdentifier;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "FED")
public class FedNetworkIdentifier extends BaseNetworkIdentifier implements NetworkIdentifier
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FedNetworkIdentifier.class);

    @Override
    public boolean isMessageForThisNetwork(Message msg)
    {
        // Starts as false, so a message that cannot be read is reported as not belonging to FED.
        boolean forThisNetwork = false;
        try
        {
            final String currencyCode = getCurrencyCode(msg);
            final String network = msg.getString(Fields.NETWORK.getName());
            // A message without a network field is judged on currency alone. For example, USD with
            // no network gives true, and EUR with no network gives false.
            if (network != null)
            {
                forThisNetwork = currencyCode.equals("USD") && CSMNetwork.FED.equals(network);
            }
            else
                forThisNetwork = currencyCode.equals("USD");

        } catch (MessageException e)
        {
            // The error is logged and not rethrown, so the caller gets false.
            LOGGER.error("Exception occured check for the nework for the message "
                    + "using the class FedNetworkIdentifier ", e);
        }

        return forThisNetwork;
    }

    /**
     * to get the network name which is configured in the NetworkConfiguration
     */
    @Override
    public String getThisNetwork()
    {
        // Returns the configured FED name, the same network given in the NetworkConfiguration
        // annotation.
        return CSMNetwork.FED.getName();
    }
}
