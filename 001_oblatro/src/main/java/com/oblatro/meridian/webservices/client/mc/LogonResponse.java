package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for logonResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="logonResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.oblatro.management.com/wsdl}sessionKey" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logonResponse", propOrder = {
    "_return"
})
public class LogonResponse {

    // The Java field is "_return" because "return" is a reserved word; the annotation maps it back
    // to the "return" element, and the propOrder entry must use the field name.
    @XmlElement(name = "return")
    protected SessionKey _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link SessionKey }
     *     
     */
    public SessionKey getReturn() {
        // The session key from a logon reply, or null if the server left the element out.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link SessionKey }
     *     
     */
    public void setReturn(SessionKey value) {
        // Set during unmarshalling; replacing the key here does not change any server-side
        // session.
        this._return = value;
    }

}
