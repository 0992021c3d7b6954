/*
 * JAX-WS client service that locates the Meridian WSDL and hands out typed MeridianJaxWS proxies.
 * The fixed WSDL URL is parsed once in the static initializer. Constructors without a URL obtain
 * it through __getWsdlLocation, while the others use the caller's URL and, optionally, a different
 * service QName. Callers then get the endpoint proxy from getMeridianJaxWSSEIImplPort.
 */
package com.oblatro.meridian.webservices.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "MeridianJaxWSService", targetNamespace = "http://server.webservices.meridian.oblatro.com/", wsdlLocation = "http://localhost:8080/MMMFileBatching/meridian_ws?wsdl")
public class MeridianJaxWSService
    extends Service
{

    private final static URL MERIDIANJAXWSSERVICE_WSDL_LOCATION;
    private final static WebServiceException MERIDIANJAXWSSERVICE_EXCEPTION;
    private final static QName MERIDIANJAXWSSERVICE_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "MeridianJaxWSService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://localhost:8080/MMMFileBatching/meridian_ws?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        MERIDIANJAXWSSERVICE_WSDL_LOCATION = url;
        MERIDIANJAXWSSERVICE_EXCEPTION = e;
    }


	public MeridianJaxWSService() {
        super(__getWsdlLocation(), MERIDIANJAXWSSERVICE_QNAME);
    }

    public MeridianJaxWSService(WebServiceFeature... features) {
        super(__getWsdlLocation(), MERIDIANJAXWSSERVICE_QNAME);
    }

    /**
     * An explicit WSDL URL bypasses the static location and any stored parse exception.
     */
    public MeridianJaxWSService(URL wsdlLocation) {
        super(wsdlLocation, MERIDIANJAXWSSERVICE_QNAME);
    }

    public MeridianJaxWSService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, MERIDIANJAXWSSERVICE_QNAME);
    }

    public MeridianJaxWSService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public MeridianJaxWSService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName);
    }

    @WebEndpoint(name = "MeridianJaxWS_SEIImplPort")
    public MeridianJaxWS getMeridianJaxWSSEIImplPort() {
        // The port QName must match a port in the WSDL for getPort to return a proxy implementing
        // MeridianJaxWS.
        return super.getPort(new QName("http://server.webservices.meridian.oblatro.com/", "MeridianJaxWS_SEIImplPort"), MeridianJaxWS.class);
    }

    @WebEndpoint(name = "MeridianJaxWS_SEIImplPort")
    public MeridianJaxWS getMeridianJaxWSSEIImplPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://server.webservices.meridian.oblatro.com/", "MeridianJaxWS_SEIImplPort"), MeridianJaxWS.class, features);
    }

    /**
     * Rethrows the same stored exception on every default construction while the built-in URL is
     * invalid.
     */
    private static URL __getWsdlLocation() {
        if (MERIDIANJAXWSSERVICE_EXCEPTION!= null) {
            throw MERIDIANJAXWSSERVICE_EXCEPTION;
        }
        return MERIDIANJAXWSSERVICE_WSDL_LOCATION;
    }

}
