/*
 * Stand-in for the core-banking web-service type
 * com.oblatro.bankfusion.attributes.BFHeaderExtension (the extension point of the header
 * attributes), which no registry serves. A plain JAXB bean that the clients and the stand-in
 * service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.bankfusion.attributes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class BFHeaderExtension {
}
