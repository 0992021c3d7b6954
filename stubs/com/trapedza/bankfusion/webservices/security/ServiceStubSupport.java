/*
 * Part of the stand-in for the core-banking single sign-on client stubs
 * (com.trapedza.bankfusion.webservices.security), which no registry serves: what the four stubs
 * share in place of the SOAP client runtime they were generated for. Each stub reaches its service
 * through a JAX-WS port at the endpoint address it is given, and reports every failure of a call,
 * a SOAP fault from the service included, as a java.rmi.RemoteException.
 */
package com.trapedza.bankfusion.webservices.security;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPBinding;

final class ServiceStubSupport {

    /** Namespace of the single sign-on services and their messages. */
    static final String NAMESPACE = "http://security.webservices.bankfusion.trapedza.com";

    private ServiceStubSupport() {
    }

    /**
     * A port of the given type on the service named serviceName, bound to targetEndpoint. Nothing
     * is sent until a call is made.
     */
    static <T> T createPort(Class<T> portType, String serviceName, String targetEndpoint) {
        QName portName = new QName(NAMESPACE, serviceName + "Port");
        Service service = Service.create(new QName(NAMESPACE, serviceName));
        service.addPort(portName, SOAPBinding.SOAP11HTTP_BINDING, targetEndpoint);
        return service.getPort(portName, portType);
    }

    /** The failure of a call as the stubs report it; its text carries the fault string. */
    static RemoteException remoteException(WebServiceException e) {
        return new RemoteException(e.getMessage(), e);
    }
}
