package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stopRepositoryResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="stopRepositoryResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="stopRepositoryResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stopRepositoryResponse", propOrder = {
    "stopRepositoryResult"
})
public class StopRepositoryResponse {

    protected boolean stopRepositoryResult;

    /**
     * Gets the value of the stopRepositoryResult property.
     */
    public boolean isStopRepositoryResult() {
        return stopRepositoryResult;
    }

    /**
     * Sets the value of the stopRepositoryResult property.
     */
    public void setStopRepositoryResult(boolean value) {
        this.stopRepositoryResult = value;
    }

}
