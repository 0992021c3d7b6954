/*
 * Checked exception that JAX-WS maps to a SOAP fault named PaymentManagerWebServiceFault in the
 * payment manager WSDL namespace. The fault bean returned by getFaultInfo becomes the fault's
 * detail, and the second constructor also keeps an underlying cause.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import javax.xml.ws.WebFault;

@WebFault(name = "PaymentManagerWebServiceFault", targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class MPMWebServiceException extends Exception {

    private PaymentManagerWebServiceFault faultInfo;

    public MPMWebServiceException(String message, PaymentManagerWebServiceFault faultInfo){
        super(message);
        this.faultInfo = faultInfo;
    }

    public MPMWebServiceException(String message, PaymentManagerWebServiceFault faultInfo, Throwable cause){
        super(message, cause);
        this.faultInfo  = faultInfo;
    }

    public PaymentManagerWebServiceFault getFaultInfo(){
        return faultInfo;
    }

}
