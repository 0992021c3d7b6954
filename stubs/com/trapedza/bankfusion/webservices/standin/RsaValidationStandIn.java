/*
 * Stand-in for the core-banking RSA passcode validation service, a host that this project does not
 * build. Started on an address on this machine (for example http://localhost:8096/services/RSAValidation),
 * it answers the SOAP message of WebServicesLoaderImpl.validatePasscode: "code:2" when the body's
 * RSAPassCode is the passcode it is given for the body's UserID, else "code:3".
 */
package com.trapedza.bankfusion.webservices.standin;

import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceProvider;

@WebServiceProvider
@ServiceMode(Service.Mode.MESSAGE)
public class RsaValidationStandIn implements Provider<SOAPMessage> {

    private final Map<String, String> passcodes;
    private Endpoint endpoint;

    /** @param passcodes the users it knows, each with its passcode */
    public RsaValidationStandIn(Map<String, String> passcodes) {
        this.passcodes = passcodes;
    }

    public void start(String address) {
        endpoint = Endpoint.publish(address, this);
    }

    public void stop() {
        endpoint.stop();
    }

    public SOAPMessage invoke(SOAPMessage request) {
        try {
            String userId = request.getSOAPBody().getElementsByTagName("UserID").item(0).getTextContent();
            String passcode = request.getSOAPBody().getElementsByTagName("RSAPassCode").item(0).getTextContent();
            SOAPMessage response = MessageFactory.newInstance().createMessage();
            response.getSOAPBody().addChildElement("validatePasscodeResponse").addChildElement("return")
                    .addTextNode(passcode.equals(passcodes.get(userId)) ? "code:2" : "code:3");
            return response;
        } catch (SOAPException e) {
            throw new WebServiceException(e);
        }
    }
}
