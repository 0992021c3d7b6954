package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a {@link SwitchIdentifier} for the following implementation rules:
 * <ul>
 * <li>Parse the first <tt>Optional Parameter</tt> as a CSV list of network/scheme values and check
 * if the message network is configured.</li>
 * <li>The message network is identified from either the {@link Fields#NETWORK} or the
 * {@link MandateFields#DIRECT_DEBIT_SCHEME} field, depending on which is present on the message.</li>
 * <li>If the message network is configured then {@link #isOn(Feature, Message)} returns
 * <tt><strong>true</strong></tt>.</li>
 * <li>If the message network is not configured then {@link #isOn(Feature, Message)} returns <tt><strong>false</strong></tt>.</li>
 * <li>If the <tt>Optional Parameter</tt> is empty or blank the {@link #isOn(Feature, Message)} returns
 * <tt><strong>true</strong></tt> for any message network.</li>
 * <li>If the <tt>Optional Parameter</tt> is not a valid CSV list, the {@link #isOn(Feature, Message)} returns
 * <tt><strong>false</strong></tt>.</li>
 * </ul>
 */
@Component
public class SwitchIdentifierByNetwork implements SwitchIdentifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwitchIdentifierByNetwork.class);
    
    @Autowired
    private DefaultSwitchIdentifierImpl defaultIdentifier;

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifier#isOn(com.oblatro.meridian.util.switchablefeatures.Feature, com.oblatro.meridian.userapi.Message)
     */
    @Override
    public boolean isOn(Feature feature, Message msg) throws MeridianException {
        if (defaultIdentifier == null) {
            defaultIdentifier = AppContextManager.getBean(DefaultSwitchIdentifierImpl.class);
        }
        if (defaultIdentifier.isOn(feature, msg)) {
            LOGGER.debug("Feature '{}' is currently turned ON; checking network in optional parameter...", feature.getCode());
            return isOnForNetwork(feature, msg);
        }
        return false;
    }

    private boolean isOnForNetwork(Feature feature, Message msg) throws MeridianException {
        boolean isOnForMessageNetwork = false;
        // Host and customer are read here straight from the message fields rather than through
        // ManagedMessage, so unlike the default check a customer ID of 0 is kept as 0.
        String hostId = msg.getString(Fields.HOSTID.getName());
        long customerId = 1l;
        if (msg.fieldExists(Fields.CUSTOMERID.getName())) {
            // The customer ID is stored as a double and cut to a long; for example 42.0 becomes
            // 42.
            customerId = (long) msg.getDouble(Fields.CUSTOMERID.getName());
        }
        // Optional parameter 1 is looked up for the message's own host and customer, so each host
        // and customer pair can list its own networks.
        String optionalParameter1 = feature.optionalParameter1(hostId, customerId);
        LOGGER.debug("Optional parameter for feature '{}' is '{}'", feature.getCode(), optionalParameter1);
        // A blank parameter turns the feature on for every network, including messages that carry
        // neither network field.
        if (Text.isBlank(optionalParameter1)) {
            isOnForMessageNetwork = true;
        } else {
            try {
                // Convert the optional parameter to a list
                List<String> csmList = Text.parseCsv(optionalParameter1);
                // Stays empty when neither field exists, so such a message matches only a CSV
                // entry that is itself empty.
                String network = "";
                // Get the network from the network field, otherwise from the direct debit scheme field
                if (msg.fieldExists(Fields.NETWORK.getName())) {
                    network = msg.getString(Fields.NETWORK.getName());
                } else if (msg.fieldExists(MandateFields.DIRECT_DEBIT_SCHEME.getName())) {
                    network = msg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
                }
                LOGGER.debug("Network for message is {}", network);
                // Compare network with every value in csmList
                for (String csm : csmList) {
                    // Case is ignored, so an entry of "sepa" matches a network of "SEPA".
                    if (csm.equalsIgnoreCase(network)) {
                        isOnForMessageNetwork = true;
                        break;
                    }
                }

            } catch (ParseException e) {
                // A CSV that cannot be parsed leaves the result false, switching the feature off
                // for this message.
                LOGGER.warn("Parsing optional parameter '{}' failed; defaulting Feature '{}' to false (turned OFF).", optionalParameter1, feature.getCode());
            }
        }
        return isOnForMessageNetwork;
    }
}
