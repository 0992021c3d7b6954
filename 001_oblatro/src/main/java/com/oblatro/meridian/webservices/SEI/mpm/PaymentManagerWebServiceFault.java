/*
 * JAXB bean for the payment manager SOAP fault detail, carrying a code and a description in that
 * fixed element order. Fields are bound directly, and namespace "" leaves both elements
 * unqualified.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paymentManagerWebServiceFault", propOrder = {
                                                              "code",
                                                              "description"
                                                             })
public class PaymentManagerWebServiceFault {

    // When code is null, JAXB leaves the element out of the XML.
    @XmlElement(namespace = "")
    protected WebserviceFAULTCODE code;
    @XmlElement(namespace = "")
    protected String description;

    public WebserviceFAULTCODE getCode() {
        return code;
    }

    public void setCode(final WebserviceFAULTCODE value) {
        code = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String value) {
        description = value;
    }

}
