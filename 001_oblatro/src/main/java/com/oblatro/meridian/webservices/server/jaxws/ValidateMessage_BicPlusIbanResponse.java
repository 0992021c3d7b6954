/*
 * JAXB binding for the validateMessage_BicPlusIbanResponse root element in the server namespace,
 * holding one boolean result that is written as a child element named return without a namespace.
 */
package com.oblatro.meridian.webservices.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validateMessage_BicPlusIbanResponse", namespace = "http://server.webservices.meridian.oblatro.com/")
@XmlRootElement(name = "validateMessage_BicPlusIbanResponse", namespace = "http://server.webservices.meridian.oblatro.com/")
public class ValidateMessage_BicPlusIbanResponse {

    /**
     * The underscore is there because return is a Java keyword; JAXB binds this field directly via
     * field access, and it is false when the element is absent from input.
     */
    @XmlElement(name = "return", namespace = "")
    private boolean _return;

    /**
     * Gets the value of the return property.
     *
     */
    public boolean isReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     */
    public void setReturn(boolean value) {
        this._return = value;
    }

}
