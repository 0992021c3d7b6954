/*
 * A remote interface with two boolean checks. One takes a message type and party identifiers, the
 * other a format name plus the message text, and either may fail with RemoteException.
 */
package com.oblatro.meridian.webservices.SEI;

import java.rmi.RemoteException;

/**
 * <p>WebService's operations SEI for the SwiftRmaValidator.</p>
 */
public interface SwiftRmaValidator_SEI {

    boolean validate(long messageType, String sender, String receiver,
            String orderingCustomerBIC, String correspondentBIC,
            String reservedField) throws RemoteException;

    boolean validateSWIFTMessage(String fmt, String message) throws RemoteException;
}
