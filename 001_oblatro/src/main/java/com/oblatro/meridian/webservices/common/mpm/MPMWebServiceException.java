package com.oblatro.meridian.webservices.common.mpm;

import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE;

import javax.xml.ws.WebFault;

/**
 * The fault of the Payment Manager web services. It always carries a
 * {@link PaymentManagerWebServiceFault}: the one given, or one with code MPM_WS_GENERIC_001 and
 * the message of the failure it wraps.
 */
@WebFault(name = "PaymentManagerWebServiceFault", targetNamespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class MPMWebServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final PaymentManagerWebServiceFault faultInfo;

    public MPMWebServiceException(final PaymentManagerWebServiceFault faultInfo) {
        super(faultInfo.getDescription());
        this.faultInfo = faultInfo;
    }

    public MPMWebServiceException(final String message) {
        super(message);
        this.faultInfo = new PaymentManagerWebServiceFault(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001, message);
    }

    public MPMWebServiceException(final Exception cause) {
        super(cause.getMessage(), cause);
        this.faultInfo = new PaymentManagerWebServiceFault(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001, cause.getMessage());
    }

    public MPMWebServiceException(final String message, final PaymentManagerWebServiceFault faultInfo, final Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public PaymentManagerWebServiceFault getFaultInfo() {
        return faultInfo;
    }
}
