/*
 * Declares the message manager SOAP contract. Its boolean checks cover a serialised message's BIC
 * and IBAN content, a BIC alone, and an IBAN's check digit, format and bank identifier. Further
 * checks cover a BIC paired with an IBAN, RMA authorisation from separate fields, and RMA
 * authorisation of a SWIFT message. A full SWIFT message validation returns a list of strings
 * instead of a boolean. No method carries @WebMethod, so by the JAX-WS default each one is exposed
 * under its Java name, and any of them may throw MeridianWebserviceException.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.webservices.server.MeridianWebserviceException;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name="MessageManagerWebService", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
public interface MessageManagerWebService {

    /**
     * Takes the whole message as one serialised string rather than as separate BIC and IBAN
     * fields.
     */
    boolean validateMessageBicPlusIban(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "serialisedMessage", mode = WebParam.Mode.IN) String serialisedMessage)
            throws MeridianWebserviceException;

    boolean validateBIC(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "bic", mode = WebParam.Mode.IN) String bic)
            throws MeridianWebserviceException;

    /**
     * The three IBAN checks share the element name iban but are separate operations, so a caller
     * wanting all three makes three calls.
     */
    boolean validateIbanCheckDigit(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) String iban)
            throws MeridianWebserviceException;

    boolean validateIbanFormat(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) String iban)
            throws MeridianWebserviceException;

    boolean validateIbanBankId(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) String iban)
            throws MeridianWebserviceException;
    
    /**
     * Both values arrive in one request as separate elements, bic then iban.
     */
    boolean validateBicIbanCombo(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "bic", mode = WebParam.Mode.IN) String bic, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) String iban)
    		throws MeridianWebserviceException;
    
    /**
     * customerId is a primitive long, so unlike the string parameters it can never reach an
     * implementation as null.
     */
    boolean validateRma(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "customerId", mode = WebParam.Mode.IN) long customerId, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "type", mode = WebParam.Mode.IN) String type, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessageType", mode = WebParam.Mode.IN) String swiftMessageType, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "issuerBIC", mode = WebParam.Mode.IN) String issuerBIC, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "correspondentBIC", mode = WebParam.Mode.IN) String correspondentBIC, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "serviceName", mode = WebParam.Mode.IN) String serviceName)
        throws MeridianWebserviceException;
    
    /**
     * Checks the message in its SWIFT text form together with a SWIFT network service name,
     * instead of taking the separate RMA fields that validateRma uses.
     */
    boolean validateMessageRma(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessage", mode = WebParam.Mode.IN) String swiftMessage, @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftNetServiceName", mode = WebParam.Mode.IN) String swiftNetServiceName)
        throws MeridianWebserviceException;
    
    List<String> validateSwiftMessage(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessage", mode = WebParam.Mode.IN) String swiftMessage)
        throws MeridianWebserviceException;
    
}
