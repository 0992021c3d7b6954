/*
 * Decides whether a message belongs to the STEP2 network by its currency. A message counts as
 * STEP2 only when the currency code read through the inherited getCurrencyCode is exactly "EUR",
 * and getThisNetwork reports the STEP2 network name.
 */
package com.oblatro.fbpm.step2;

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

@Component
@Scope("prototype")
@NetworkConfiguration(network = "STEP2")
public class Step2NetworkIdentifier extends BaseNetworkIdentifier implements NetworkIdentifier {

    private static Logger LOGGER = LoggerFactory.getLogger(Step2NetworkIdentifier.class);

    @Override
    public boolean isMessageForThisNetwork(Message msg) {
        boolean forThisNetwork = false;
        try {
            String currencyCode = getCurrencyCode(msg);
            // The comparison is exact and case-sensitive, so "eur" or " EUR" is not treated as
            // STEP2.
            forThisNetwork = currencyCode.equals("EUR");

        } catch (MessageException e) {
            // A MessageException while reading the currency is logged, and the message is reported
            // as not belonging to STEP2 because the flag keeps its initial false.
            LOGGER.error(
                    "Exception occured check for the nework for the message using the class Step2NetworkIdentifier ",
                    e);

        }
        return forThisNetwork;
    }

    @Override
    public String getThisNetwork() {
        return CSMNetwork.STEP2.getName();
    }

}
