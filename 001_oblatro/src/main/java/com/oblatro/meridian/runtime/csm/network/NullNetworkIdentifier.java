/*
 * Registers an identifier under network "INVALID" that fails any attempt to match a message, in a
 * new instance per lookup.
 */
package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.shared.ConfigurationDataNotFoundException;
import com.oblatro.meridian.userapi.Message;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Throws a meaningful error when no network configuration can be found.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "INVALID")
public class NullNetworkIdentifier implements NetworkIdentifier {

    @Override
    public boolean isMessageForThisNetwork(Message msg) {
        // If "INVALID" is enabled in the configuration, identify reaches this bean in its priority
        // loop and this exception ends the loop.
        throw new ConfigurationDataNotFoundException("Unable to find network configuration.");
    }

    @Override
    public String getThisNetwork() {
        // Never reached through identify, because matching throws first.
        return null;
    }

}
