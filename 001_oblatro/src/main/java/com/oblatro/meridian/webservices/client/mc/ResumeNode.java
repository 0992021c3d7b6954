package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * resumeNode complex type.
 * 
 * <pre>
 * &lt;complexType name="resumeNode"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="repositoryName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="nodeName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="key" type="sessionKey" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resumeNode", propOrder = { "repositoryName", "nodeName", "key" })
public class ResumeNode {

    /**repositoryName.*/
    protected String repositoryName;
    
    /**nodeName.*/
    protected String nodeName;
    
    /**key.*/
    protected SessionKey key;

    /**
     * Gets the value of the repositoryName property.
     * 
     * @return 
     */
    public String getRepositoryName() {
        // Returns null if the optional repositoryName element was absent.
        return repositoryName;
    }

    /**
     * Sets the value of the repositoryName property.
     * 
     * @param value 
     *     
     */
    public void setRepositoryName(String value) {
        this.repositoryName = value;
    }

    /**
     * Gets the value of the nodeName property.
     * 
     * @return 
     */
    public String getNodeName() {
        // Returns null if the optional nodeName element was absent.
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     * 
     * @param value 
     */
    public void setNodeName(String value) {
        this.nodeName = value;
    }

    /**
     * Gets the value of the key property.
     * 
     * @return 
     */
    public SessionKey getKey() {
        // Returns null when the key element was not sent.
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value 
     */
    public void setKey(SessionKey value) {
        // The elements are marshalled in propOrder order, repositoryName, nodeName, key, whatever
        // the order of the setter calls.
        this.key = value;
    }

}
