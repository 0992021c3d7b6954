/*
 * Declares the message enquiry SOAP contract: one operation that takes a transaction number, sent
 * as the element arg0, and returns MessageDto entries or fails with MeridianWebserviceException.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.webservices.SEI.dto.MessageDto;
import com.oblatro.meridian.webservices.server.MeridianWebserviceException;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "MeridianMessageEnquiryWebService", targetNamespace = "http://www.oblatro.meridianmessageenquiry.com/wsdl")
public interface MeridianMessageEnquiryWebService {

    MessageDto[] lookupMessage(@WebParam(targetNamespace = "http://www.oblatro.meridianmessageenquiry.com/wsdl", name = "arg0", mode = WebParam.Mode.IN) String transactionNumber)
            throws MeridianWebserviceException;
}
