/*
 * A remote service interface with four operations. Each returns a String result computed either
 * from an account key, optionally with an amount and currency, or from a transaction reference and
 * host id, and any of them may fail with RemoteException.
 */
package com.oblatro.meridian.webservices.SEI;

import java.rmi.RemoteException;

/**
 * <p>WebService's operations SEI for the LAUSignatureService.</p>
 */
public interface LAUSignatureService_SEI {
    
    static final String _revision = "$Id: LAUSignatureService_SEI.java,v 1.1 2013-06-25 12:09:37 devuser Exp $";
    
    String calculateLAUByLAUKeys(String accountKey, String amount, String currency) throws RemoteException;
    
    String calculateLAUWithHostIDAndNetwork(String accountKey, String amount, String currency) throws RemoteException;
    
    String calculateLAU(String accountKey) throws RemoteException;
    
    String calculateLAUByReference(String transactionRef, String hostId) throws RemoteException;

}
