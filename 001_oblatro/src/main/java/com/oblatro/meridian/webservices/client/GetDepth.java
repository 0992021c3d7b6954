/*
 * JAXB wrapper for the getDepth request: field access binds the single arg0 element directly to
 * the protected field, in propOrder order.
 */
package com.oblatro.meridian.webservices.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDepth", propOrder = {
    "arg0"
})
public class GetDepth {

    protected String arg0;

    
    public String getArg0() {
        return arg0;
    }

    public void setArg0(String value) {
        this.arg0 = value;
    }

}
