package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.userapi.Message;

/**
 * Interface for determining which network a message belongs to and which should be used to transmit it.
 */
public interface NetworkIdentifier {

    /**
     * Returns true if this NetworkIdentifier thinks this message should be sent to the network it sits beneath in the
     * NetworkIdentifier hierarchy.
     * 
     * @param msg
     *            The message context
     * @return Whether this network should handle this message
     */
    boolean isMessageForThisNetwork(Message msg);

    /**
     * @return The network this identifier thinks should receive this message
     */
    String getThisNetwork();
}
