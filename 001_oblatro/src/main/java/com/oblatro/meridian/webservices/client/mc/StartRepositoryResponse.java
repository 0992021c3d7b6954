package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for startRepositoryResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="startRepositoryResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="startRepositoryResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startRepositoryResponse", propOrder = {
    "startRepositoryResult"
})
public class StartRepositoryResponse {

    protected boolean startRepositoryResult;

    /**
     * Gets the value of the startRepositoryResult property.
     */
    public boolean isStartRepositoryResult() {
        return startRepositoryResult;
    }

    /**
     * Sets the value of the startRepositoryResult property.
     */
    public void setStartRepositoryResult(boolean value) {
        this.startRepositoryResult = value;
    }

}
