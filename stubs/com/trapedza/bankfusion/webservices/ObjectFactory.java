/*
 * Stand-in for the JAXB registry com.trapedza.bankfusion.webservices.ObjectFactory of the
 * core-banking web-service types, which no registry serves. The clients only create it; the types
 * it registers are plain JAXB beans that need no factory methods.
 */
package com.trapedza.bankfusion.webservices;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
