package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for pauseNode complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="pauseNode"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="repositoryName" type="{http://www.w3.org/2001/XMLSchema}string" 
 *                                                                                minOccurs="0"/&gt;
 *         &lt;element name="nodeName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="key" type="sessionKey" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseNode", propOrder = { "repositoryName", "nodeName", "key" })
public class PauseNode {

    /**
     * repositoryName.
     */
    protected String repositoryName;
    
    /**
     * nodeName.
     */
    protected String nodeName;
    
    /**
     * key.
     */
    protected SessionKey key;

    /**
     * Gets the value of the repositoryName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRepositoryName() {
        // Returns null when the repositoryName element was absent, because the schema gives it
        // minOccurs="0".
        return repositoryName;
    }

    /**
     * Sets the value of the repositoryName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRepositoryName(String value) {
        this.repositoryName = value;
    }

    /**
     * Gets the value of the nodeName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNodeName(String value) {
        // Setting null makes JAXB leave the nodeName element out of the message.
        this.nodeName = value;
    }

    /**
     * Gets the value of the key property.
     *
     * @return
     *     possible object is
     *     {@link SessionKey }
     *
     */
    public SessionKey getKey() {
        // This is the session key sent with the request. It is null when it has not been set, and
        // the element is then omitted.
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value
     *     allowed object is
     *     {@link SessionKey }
     *
     */
    public void setKey(SessionKey value) {
        // With FIELD access JAXB reads the field directly, so the order in which the setters are
        // called does not affect the output order; propOrder fixes that.
        this.key = value;
    }

}
