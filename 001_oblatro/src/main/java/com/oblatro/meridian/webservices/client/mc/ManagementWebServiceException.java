/*
 * Checked exception that the JAX-WS client raises when a ManagementWebService call returns the
 * ManagementWebServiceFault SOAP fault; the unmarshalled fault bean is kept as faultInfo.
 */
package com.oblatro.meridian.webservices.client.mc;

import javax.xml.ws.WebFault;

@WebFault(name = "ManagementWebServiceFault", targetNamespace = "http://www.oblatro.management.com/wsdl")
public class ManagementWebServiceException extends Exception {
    
    private com.oblatro.meridian.webservices.client.mc.PaymentManagerWebServiceFault faultInfo;

    public ManagementWebServiceException(String message, com.oblatro.meridian.webservices.client.mc.PaymentManagerWebServiceFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Same as the two-argument form, but it also records the underlying cause for getCause().
     */
    public ManagementWebServiceException(String message, com.oblatro.meridian.webservices.client.mc.PaymentManagerWebServiceFault faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the bean exactly as passed to the constructor, or null if null was passed.
     */
    public com.oblatro.meridian.webservices.client.mc.PaymentManagerWebServiceFault getFaultInfo() {
        return this.faultInfo;
    }
}
