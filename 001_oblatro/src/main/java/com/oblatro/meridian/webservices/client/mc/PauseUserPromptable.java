package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * pauseUserPromptable complex type.
 * 
 * <pre>
 * &lt;complexType name="pauseUserPromptable"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="upName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseUserPromptable", propOrder = { "upName" })
public class PauseUserPromptable {

    /**upName.*/
    protected String upName;

    /**
     * Gets the value of the upName property.
     * 
     * @return 
     *     
     */
    public String getUpName() {
        // Returns null if the optional upName element was absent. This request carries no session
        // key.
        return upName;
    }

    /**
     * 
     * Sets the value of the upName property.
     * 
     * @param value 
     *      
     *
     */
    public void setUpName(String value) {
        // Setting null leaves the upName element out of the marshalled request.
        this.upName = value;
    }

}
