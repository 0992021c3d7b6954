package com.oblatro.meridian.webservices.client.mc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * pauseNodeResponse complex type.
 * <pre>
 * &lt;complexType name="pauseNodeResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="pauseNodeResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseNodeResponse", propOrder = { "pauseNodeResult" })
public class PauseNodeResponse {

    /**
     * pauseNodeResult.
     */
    protected boolean pauseNodeResult;

    /**
     * Gets the value of the pauseNodeResult property.
     * @return 
     */
    public boolean isPauseNodeResult() {
        // This is a primitive boolean, so if the element is missing it reads as false rather than
        // null; the schema marks the element as required.
        return pauseNodeResult;
    }

    /**
     * Sets the value of the pauseNodeResult property.
     * @param value
     */
    public void setPauseNodeResult(boolean value) {
        // Stores the result flag, which is always written on marshalling because a primitive field
        // has no absent state.
        this.pauseNodeResult = value;
    }

}
