/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.EventCodes (an event code
 * that a request overrides), which no registry serves. A plain JAXB bean that the clients and the
 * stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class EventCodes {
}
