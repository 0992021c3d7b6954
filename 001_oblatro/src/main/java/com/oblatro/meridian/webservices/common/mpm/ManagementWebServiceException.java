package com.oblatro.meridian.webservices.common.mpm;

import com.oblatro.meridian.webservices.common.mpm.PaymentManagerWebServiceFault.WEBSERVICE_FAULT_CODE;

import javax.xml.ws.WebFault;

/**
 * The fault of the management web service. It always carries a
 * {@link PaymentManagerWebServiceFault}: the one given, or one with code MPM_WS_GENERIC_001 and
 * the message of the failure it wraps.
 */
@WebFault(name = "ManagementWebServiceFault", targetNamespace = "http://www.oblatro.management.com/wsdl")
public class ManagementWebServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final PaymentManagerWebServiceFault faultInfo;

    public ManagementWebServiceException(final PaymentManagerWebServiceFault faultInfo) {
        super(faultInfo.getDescription());
        this.faultInfo = faultInfo;
    }

    public ManagementWebServiceException(final String message) {
        super(message);
        this.faultInfo = new PaymentManagerWebServiceFault(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001, message);
    }

    public ManagementWebServiceException(final Exception cause) {
        super(cause.getMessage(), cause);
        this.faultInfo = new PaymentManagerWebServiceFault(WEBSERVICE_FAULT_CODE.MPM_WS_GENERIC_001, cause.getMessage());
    }

    public ManagementWebServiceException(final String message, final PaymentManagerWebServiceFault faultInfo, final Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public PaymentManagerWebServiceFault getFaultInfo() {
        return faultInfo;
    }
}
