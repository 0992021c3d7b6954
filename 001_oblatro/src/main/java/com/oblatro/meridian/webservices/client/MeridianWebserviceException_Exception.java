/*
 * Checked exception that carries a MeridianWebserviceException fault bean next to its message;
 * @WebFault ties it to the fault element of that name in the server namespace, and callers read
 * the details through getFaultInfo.
 */
package com.oblatro.meridian.webservices.client;

import javax.xml.ws.WebFault;

@WebFault(name = "MeridianWebserviceException", targetNamespace = "http://server.webservices.meridian.oblatro.com/")
public class MeridianWebserviceException_Exception extends Exception {

    private MeridianWebserviceException faultInfo;

    public MeridianWebserviceException_Exception(String message, MeridianWebserviceException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public MeridianWebserviceException_Exception(String message, MeridianWebserviceException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the bean exactly as passed to the constructor, null included.
     */
    public MeridianWebserviceException getFaultInfo() {
        return faultInfo;
    }

}
