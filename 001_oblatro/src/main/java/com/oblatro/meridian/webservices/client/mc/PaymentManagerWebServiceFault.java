package com.oblatro.meridian.webservices.client.mc;

import com.oblatro.meridian.webservices.SEI.mpm.WebserviceFAULTCODE;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *  
 * paymentManagerWebServiceFault complex type.
 * * 
 * <pre>&lt;complexType name="paymentManagerWebServiceFault"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="code"   type="WebserviceFAULTCODE"/&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paymentManagerWebServiceFault", propOrder = { "code", "description" })
public class PaymentManagerWebServiceFault {

    /**code.*/
    @XmlElement(namespace = "")
    protected WebserviceFAULTCODE code;
    
    /**description.*/
    @XmlElement(namespace = "")
    protected String description;

    /**
     * Gets the value of the code property.
     * 
     * @return 
     *     
     */
    public WebserviceFAULTCODE getCode() {
        // The code and description elements use namespace "", so they are unqualified even though
        // the fault element itself sits in the wsdl namespace.
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value 
     *      
     */
    public void setCode(WebserviceFAULTCODE value) {
        this.code = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return 
     *     
     */
    public String getDescription() {
        // Returns null if the description element was missing, even though the schema declares it
        // as required.
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value 
     *      
     */
    public void setDescription(String value) {
        // Setting null omits the description element, and the resulting XML then does not match
        // the schema.
        this.description = value;
    }

}
