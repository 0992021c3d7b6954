package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * resumeNodeByName complex type.
 * 
 * <pre>
 * &lt;complexType name="resumeNodeByName"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="nodeName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resumeNodeByName", propOrder = { "nodeName" })
public class ResumeNodeByName {

    /** nodeName.*/
    protected String nodeName;

    /**
     * Gets the value of the nodeName property.
     * 
     * @return 
     *     
     */
    public String getNodeName() {
        // Returns null if the optional nodeName element was absent.
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     * 
     * @param value 
     *      
     */
    public void setNodeName(String value) {
        // This request names only the node; it carries no repository name and no key.
        this.nodeName = value;
    }

}
