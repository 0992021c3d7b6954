package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for unpauseRunningRepositoryResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="unpauseRunningRepositoryResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="unpauseRunningRepositoryResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "unpauseRunningRepositoryResponse", propOrder = {
    "unpauseRunningRepositoryResult"
})
public class UnpauseRunningRepositoryResponse {

    protected boolean unpauseRunningRepositoryResult;

    /**
     * Gets the value of the unpauseRunningRepositoryResult property.
     */
    public boolean isUnpauseRunningRepositoryResult() {
        return unpauseRunningRepositoryResult;
    }

    /**
     * Sets the value of the unpauseRunningRepositoryResult property.
     */
    public void setUnpauseRunningRepositoryResult(boolean value) {
        this.unpauseRunningRepositoryResult = value;
    }

}
