package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.webservices.SEI.dto.MessageDto;
import com.oblatro.meridian.webservices.SEIImpl.MeridianWS_SEIImpl;
import com.oblatro.meridian.webservices.server.MeridianWebserviceException;

import java.rmi.RemoteException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * This class represents the MeridianMessageEnquiryWebService.
 * Each method of this class will be exposed as a separate web method.
 */

@WebService(portName = "MeridianMessageEnquiryWebServicePort", 
            serviceName = "MeridianMessageEnquiryWebService", 
            targetNamespace = "http://www.oblatro.meridianmessageenquiry.com/wsdl")
public class MeridianMessageEnquiryWebServiceImpl implements MeridianMessageEnquiryWebService {

    /**
     * Look up for Meridian messages
     *
     * @param transactionNumber is the key used for the lookup
     * @return the outcome of the message lookup
     * @throws MeridianWebserviceException in case of errors
     */
    @WebMethod(action = "lookupMessages")
    @WebResult(name = "LookupMessagesResult", targetNamespace = "http://www.oblatro.meridianmessageenquiry.com/wsdl")
    public MessageDto[] lookupMessage(@WebParam(targetNamespace = "http://www.oblatro.meridianmessageenquiry.com/wsdl", name = "arg0",
                                            mode = WebParam.Mode.IN) String transactionNumber) throws MeridianWebserviceException {
        try{
            return (new MeridianWS_SEIImpl()).lookupMessage(transactionNumber);
        } catch (RemoteException e){
            throw new MeridianWebserviceException("Remote exception encountered upon message lookup. " + e);
         }
    }
}
