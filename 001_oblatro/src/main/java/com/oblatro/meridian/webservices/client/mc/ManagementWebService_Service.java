/*
 * Builds JAX-WS proxies for ManagementWebService. The static block parses the default WSDL
 * location once when the class loads, the constructors hand a WSDL URL and service QName to
 * javax.xml.ws.Service, and getManagementWebServicePort returns a proxy for the
 * ManagementWebServicePort port. Constructors without a URL use the default location and throw if
 * it could not be parsed; constructors given a URL never read it.
 */
package com.oblatro.meridian.webservices.client.mc;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ManagementWebService",
                  wsdlLocation = "http://localhost:9080/PaymentManagerWebService/ManagementWebService?wsdl",
                  targetNamespace = "http://www.oblatro.management.com/wsdl")
public class ManagementWebService_Service extends Service {

    private final static URL WSDL_LOCATION;
    /**
     * Holds the parse failure instead of throwing from the static initializer, which would turn it
     * into an ExceptionInInitializerError and leave the class unloadable.
     */
    private final static WebServiceException WSDL_EXCEPTION;

    private final static QName SERVICE = new QName("http://www.oblatro.management.com/wsdl", "ManagementWebService");
    private final static QName ManagementWebServicePort = new QName("http://www.oblatro.management.com/wsdl", "ManagementWebServicePort");
    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://localhost:9080/PaymentManagerWebService/ManagementWebService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        WSDL_LOCATION = url;
        WSDL_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL location. The JAX-WS runtime reads that document during construction,
     * so it must be reachable at that point.
     */
    public ManagementWebService_Service() {
        super(__getWsdlLocation(), SERVICE);
    }

    public ManagementWebService_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), SERVICE, features);
    }

    public ManagementWebService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ManagementWebService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    /**
     * Lets the caller also choose the service QName, which must name a service present in the
     * given WSDL.
     */
    public ManagementWebService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ManagementWebService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ManagementWebService
     */
    @WebEndpoint(name = "ManagementWebServicePort")
    public ManagementWebService getManagementWebServicePort() {
        // Returns a proxy bound to the ManagementWebServicePort port of this service, with every
        // feature at its default.
        return super.getPort(ManagementWebServicePort, ManagementWebService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ManagementWebService
     */
    @WebEndpoint(name = "ManagementWebServicePort")
    public ManagementWebService getManagementWebServicePort(WebServiceFeature... features) {
        return super.getPort(ManagementWebServicePort, ManagementWebService.class, features);
    }

    // Rethrows the error recorded if the default WSDL URL could not be built.
    private static URL __getWsdlLocation() {
        if (WSDL_EXCEPTION != null) {
            throw WSDL_EXCEPTION;
        }
        return WSDL_LOCATION;
    }

}
