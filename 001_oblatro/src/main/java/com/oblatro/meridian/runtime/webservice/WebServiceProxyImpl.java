/*
 * Holds a JAX-WS Dispatch client that sends an XML payload to a port described by a WSDL and
 * returns the reply as text, reachable only through its ten-argument method. The seven-argument
 * interface method returns null without sending anything. In the dispatch path every exception is
 * logged and swallowed, leaving null as the result.
 */
package com.oblatro.meridian.runtime.webservice;

import com.oblatro.meridian.shared.WebServiceCommunicationException;
import com.oblatro.meridian.shared.WebServiceDataException;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.log4j.BasicConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceProxyImpl implements WebServiceProxy {

    private static Logger LOGGER = LoggerFactory.getLogger(WebServiceProxyImpl.class);

    public String doWebServiceCall(String namespace, String soapAction, String wsdlURL, String serviceName, String portName, String soapVersion, String endpoint, String user, boolean secure, String message) throws WebServiceCommunicationException, WebServiceDataException {

        String responseMessageString = null;

        // Adds a console appender to the log4j root logger each time the method runs.
        BasicConfigurator.configure();
        try {

            URL wsdlLocation = new URL(wsdlURL);
            // The service and port names share the one namespace.
            final QName serviceQName = new QName(namespace, serviceName);
            QName portQName = new QName(namespace, portName);

            Service srvc = Service.create(wsdlLocation, serviceQName);
            // creates dispatcher instance with PAYLOAD mode
            Dispatch<Source> dispatch = srvc.createDispatch(portQName, Source.class, Service.Mode.PAYLOAD);

            StringReader requestStream = new StringReader(message);

            // The message is wrapped as a stream source, so the dispatcher parses it, not this
            // method.
            Source reqSource = new StreamSource(requestStream);

            // calls the operation synchronously
            Source response = dispatch.invoke(reqSource);

            // An identity transformer copies the reply Source into the string writer unchanged.
            Transformer copier = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();

            copier.transform(response, new StreamResult(sw));
            responseMessageString = sw.toString();

            LOGGER.debug("response is {}", responseMessageString);

            // An empty reply is only logged at debug level.
            if (responseMessageString != null && responseMessageString.length() > 0) {
                LOGGER.info("----Service {}, Port {} returned message \n {} \n---- ", new Object[] { serviceName, portQName, responseMessageString });
            }
        } catch (MalformedURLException e) {
            LOGGER.error("Malformed URL detected while invoking Remote Web Service", e);
        } catch (Exception e) {
            LOGGER.error("Error occured while invoking Remote Web Service", e);
        }

        return responseMessageString;
    }
    
    @Override
    public String doWebServiceCall(String webServiceAddress, String soapAddress, String soapVersion,
    		String endpoint, String user, boolean secure, String message)
    		throws WebServiceCommunicationException, WebServiceDataException {
    	// Returns null without contacting any service.
    	return null;
    }
}
