package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for resumeNodeResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="resumeNodeResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="resumeNodeResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resumeNodeResponse", propOrder = {
    "resumeNodeResult"
})
public class ResumeNodeResponse {

    protected boolean resumeNodeResult;

    /**
     * Gets the value of the resumeNodeResult property.
     */
    public boolean isResumeNodeResult() {
        return resumeNodeResult;
    }

    /**
     * Sets the value of the resumeNodeResult property.
     */
    public void setResumeNodeResult(boolean value) {
        this.resumeNodeResult = value;
    }

}
