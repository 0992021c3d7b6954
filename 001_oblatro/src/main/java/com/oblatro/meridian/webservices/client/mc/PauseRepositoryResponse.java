package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * pauseRepositoryResponse complex type.
 * 
 * <pre>
 * &lt;complexType name="pauseRepositoryResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="pauseRepositoryResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseRepositoryResponse", propOrder = { "pauseRepositoryResult" })
public class PauseRepositoryResponse {

    /**pauseRepositoryResult.*/
    protected boolean pauseRepositoryResult;

    /**
     * Gets the value of the pauseRepositoryResult property.
     * 
     * @return 
     */
    public boolean isPauseRepositoryResult() {
        // Returns false both when the server sends false and when the element is missing, since
        // the field is a primitive.
        return pauseRepositoryResult;
    }

    /**
     * Sets the value of the pauseRepositoryResult property.
     * 
     * @param value
     */
    public void setPauseRepositoryResult(boolean value) {
        // Stores the pause result flag; because the field is primitive it defaults to false.
        this.pauseRepositoryResult = value;
    }

}
