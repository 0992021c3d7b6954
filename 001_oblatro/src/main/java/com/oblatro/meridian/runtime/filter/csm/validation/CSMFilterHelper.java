package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.util.Collection;

/**
 * This bean exposes a set of methods that enable the user to identify groups of
 * validation messages, based on the lists configured in CSMFilterConstants.
 * 
 */
public class CSMFilterHelper {

    /**
     * This method will return true if the message type is fully validated This
     * is determined by looking up a configured list. The match will include
     * both the message name and the externalMessageType of the message.
     * 
     * @param Message msg - an object compliant with the domain model Message
     *        interface
     * @return boolean - if the message type is fully validated.
     * @throws TransactionalException
     */
    public static final boolean isMessageTypeFullyValidated(Message msg)
            throws TransactionalException {

        // The match is exact after trimming, so case differences in the name or the external type
        // never match.
        return isMsgNameInList(msg, CSMFilterConstants.MESSAGES_FULLY_VALIDATED);

    }

    /**
     * checks to see is the given Message is a configured Schema Validation
     * related message.
     * 
     * @param msg
     * @return
     */
    public static final boolean isMessageTypeSchemaValidated(Message msg)
            throws TransactionalException {

        // Any message listed among the known messages counts as schema validated, whether or not
        // it is fully validated.
        return isMsgNameInList(msg, CSMFilterConstants.ALL_KNOWN_MESSAGES);

    }

    /**
     * helper method that takes in a message and a list and returns true if the
     * message name or the external message type matches any of the keys.
     * 
     * @param msg
     * @param col
     * @return boolean returns true if an entry exists
     * @throws TransactionalException
     */
    static boolean isMsgNameInList(Message msg, Collection<String> col)
            throws TransactionalException {

        // Stays false when both the name and the external type are null.
        boolean containsIt = false;

        String name = msg.getMessageName();
        String extType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());

        if (name != null) {
            // The message name is tried first, and the external type is only read when the name
            // gives no match.
            containsIt = col.contains(name.trim());
        }
        // check the External MessageType
        if (!containsIt && extType != null) {
            extType = extType.trim();
            containsIt = col.contains(extType.trim());
        }

        return containsIt;

    }

    /**
     * determines if the received message type is a CT or DD type message
     * 
     * @param messageType
     * @return
     */
    public static final boolean isMessageCTorDD(String messageType) {

        boolean result = false;

        // A null type is never CT or DD, and the collection is never consulted for it.
        if (messageType != null) {
            messageType = messageType.trim();
            result = CSMFilterConstants.ALL_CT_DD.contains(messageType);
        }

        return result;

    }

}
