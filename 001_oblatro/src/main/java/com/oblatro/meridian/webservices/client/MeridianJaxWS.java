package com.oblatro.meridian.webservices.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Client view of the server endpoint. Operation names, namespaces and wrapper class names must
 * match the deployed WSDL exactly, or calls fail to bind.
 */
@WebService(name = "MeridianJaxWS", targetNamespace = "http://server.webservices.meridian.oblatro.com/")
@XmlSeeAlso({
    // The factory is listed so that JAXB can find the request and response wrapper classes named
    // in the annotations.
    ObjectFactory.class
})
public interface MeridianJaxWS {


    /**
     * Provides validation for whether a message is permitted to be sent using a combination of the BIC code for a Sender, BIC code for a Receiver (Correspondent) 1 and CustomerID. The result is a true or false value for a given combination.
     * Each parameter is specified as a String, and a boolean is returned.
     * @param arg3
     * @param arg4
     * @param arg5
     * @param arg0
     * @param arg1
     * @param arg2
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod(operationName = "validate_RMA")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validate_RMA", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateRMA")
    @ResponseWrapper(localName = "validate_RMAResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateRMAResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validate_RMARequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validate_RMAResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validate_RMA/Fault/MeridianWebserviceException")
    })
    public boolean validateRMA(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Provides validation for whether a message is permitted to be sent using a combination of the BIC code for a Sender, BIC code for a Receiver (Correspondent) 1 and CustomerID. The result is a true or false value for a given combination.
     * Each parameter is specified as a String, and a boolean is returned.
     * @param arg1
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod(operationName = "validateMessage_RMA")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateMessage_RMA", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateMessageRMA")
    @ResponseWrapper(localName = "validateMessage_RMAResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateMessageRMAResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_RMARequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_RMAResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_RMA/Fault/MeridianWebserviceException")
    })
    public boolean validateMessageRMA(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates the message BIC code according to the SWIFT standard
     *
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod(operationName = "validateMessage_BicPlusIban")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateMessage_BicPlusIban", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateMessageBicPlusIban")
    @ResponseWrapper(localName = "validateMessage_BicPlusIbanResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateMessageBicPlusIbanResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_BicPlusIbanRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_BicPlusIbanResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateMessage_BicPlusIban/Fault/MeridianWebserviceException")
    })
    public boolean validateMessageBicPlusIban(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates the input BIC according to SWIFT standards
     *
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateBIC", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateBIC")
    @ResponseWrapper(localName = "validateBICResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.server.jaxws.ValidateBICResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBICRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBICResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBIC/Fault/MeridianWebserviceException")
    })
    public boolean validateBIC(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates whether combination of the input BIC and IBAN numbers existed in the system
     *
     * @param arg0
     * @param arg1
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateBicIbanCombo", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateBicIbanCombo")
    @ResponseWrapper(localName = "validateBicIbanComboResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.server.jaxws.ValidateBicIbanComboResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBicIbanComboRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBicIbanComboResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateBicIbanCombo/Fault/MeridianWebserviceException")
    })
    public boolean validateBicIbanCombo(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates the input IBAN account to make sure that the Bank identifier in IBAN corresponds the BIC code in the system.
     *
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateIbanBankId", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateIbanBankId")
    @ResponseWrapper(localName = "validateIbanBankIdResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.server.jaxws.ValidateIbanBankIdResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanBankIdRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanBankIdResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanBankId/Fault/MeridianWebserviceException")
    })
    public boolean validateIbanBankId(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates the check digit of IBAN account.
     *
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateIbanCheckDigit", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateIbanCheckDigit")
    @ResponseWrapper(localName = "validateIbanCheckDigitResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.server.jaxws.ValidateIbanCheckDigitResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanCheckDigitRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanCheckDigitResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanCheckDigit/Fault/MeridianWebserviceException")
    })
    public boolean validateIbanCheckDigit(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws MeridianWebserviceException_Exception
    ;

    /**
     * Validates whether the input IBAN account follow IBAN standard format.
     *
     * @param arg0
     * @return
     *     returns boolean
     * @throws MeridianWebserviceException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "validateIbanFormat", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.client.ValidateIbanFormat")
    @ResponseWrapper(localName = "validateIbanFormatResponse", targetNamespace = "http://server.webservices.meridian.oblatro.com/", className = "com.oblatro.meridian.webservices.server.jaxws.ValidateIbanFormatResponse")
    @Action(input = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanFormatRequest", output = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanFormatResponse", fault = {
        @FaultAction(className = MeridianWebserviceException_Exception.class, value = "http://server.webservices.meridian.oblatro.com/MeridianJaxWS/validateIbanFormat/Fault/MeridianWebserviceException")
    })
    public boolean validateIbanFormat(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0)
        throws MeridianWebserviceException_Exception
    ;

}
