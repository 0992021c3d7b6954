package com.oblatro.fbpm.bacs;

import com.oblatro.meridian.runtime.csm.network.BaseNetworkIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.csm.network.NetworkIdentifier;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class provides the implementation for the network identifier for BACS
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "BACS")
public class BacsNetworkIdentifier extends BaseNetworkIdentifier implements NetworkIdentifier {

    /**
     * One logger is shared by every prototype instance.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(BacsNetworkIdentifier.class);

    /**
     * Check if the payment message is for BACS network: the currency code
     * of the message must be "GBP"
     * 
     * @param msg
     * @return boolean
     */
    @Override
    public boolean isMessageForThisNetwork(Message msg) {
        // Defaults to false, so any message whose currency cannot be read is not routed to BACS.
        boolean forThisNetwork = false;
        try {
            String currencyCode = this.getCurrencyCode(msg);
            // The comparison is case-sensitive, and a null currency code throws
            // NullPointerException, which the catch does not handle.
            forThisNetwork = currencyCode.equals("GBP");
        }
        catch (MessageException e) {
            // Failures are logged and swallowed, so callers only ever see false, never an
            // exception.
            LOGGER.warn("Exception occured check for the nework for the message using the class BacsNetworkIdentifier ", e);
        }
        return forThisNetwork;
    }

    /**
     * Get the network name
     */
    @Override
    public String getThisNetwork() {
        return CSMNetwork.BACS.getName();
    }
}
