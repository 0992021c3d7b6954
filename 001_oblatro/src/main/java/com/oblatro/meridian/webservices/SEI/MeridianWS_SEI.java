package com.oblatro.meridian.webservices.SEI;

import java.rmi.Remote;

/**
 * <p>WebService's operations SEI for the full Meridian WebService.</p>
 */
public interface MeridianWS_SEI extends SwiftRmaValidator_SEI, Message_SEI, LAUSignatureService_SEI, Remote {
    
    //empty interface
    
}
