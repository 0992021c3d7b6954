package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for pauseRepository complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="pauseRepository"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="repositoryName" type="{http://www.w3.org/2001/XMLSchema}string" 
 *                                                                                        minOccurs="0"/&gt;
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
@XmlType(name = "pauseRepository", propOrder = { "repositoryName", "key" })
public class PauseRepository {

    /**
     * repositoryName.
     */
    protected String repositoryName;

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
        // Returns null if the optional repositoryName element was absent.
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
     * Gets the value of the key property.
     *
     * @return
     *     possible object is
     *     {@link SessionKey }
     *
     */
    public SessionKey getKey() {
        // Returns null when no key was set, and the key element is then left out of the XML.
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
        // The element order is repositoryName and then key, as fixed by propOrder, regardless of
        // the order the setters are called in.
        this.key = value;
    }

}
