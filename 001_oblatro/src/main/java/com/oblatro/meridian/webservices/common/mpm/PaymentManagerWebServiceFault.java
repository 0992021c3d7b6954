package com.oblatro.meridian.webservices.common.mpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault detail of the Payment Manager web services: a fault code and a description of what went
 * wrong. It travels in {@link MPMWebServiceException} and {@link ManagementWebServiceException}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paymentManagerWebServiceFault", propOrder = {
                                                              "code",
                                                              "description"
                                                             })
public class PaymentManagerWebServiceFault {

    /**
     * The fault codes, each with the description shown when the caller gives none of its own.
     */
    public enum WEBSERVICE_FAULT_CODE {
        MPM_WS_GENERIC_001("An error occurred while processing the web service request"),
        MPM_WS_ACTIVEDATE_INVALIDFORMAT("The active date is not in the expected format"),
        MPM_WS_AUTHENTICATION_001("The user could not be authenticated"),
        MPM_WS_AUTHENTICATION_002("The user session is not available");

        private final String description;

        private WEBSERVICE_FAULT_CODE(final String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    @XmlElement(namespace = "")
    protected WEBSERVICE_FAULT_CODE code;

    @XmlElement(namespace = "")
    protected String description;

    public PaymentManagerWebServiceFault() {
    }

    public PaymentManagerWebServiceFault(final WEBSERVICE_FAULT_CODE code, final String description) {
        this.code = code;
        this.description = description;
    }

    public WEBSERVICE_FAULT_CODE getCode() {
        return code;
    }

    public void setCode(final WEBSERVICE_FAULT_CODE value) {
        code = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String value) {
        description = value;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
