/*
 * Stand-in for the core-banking single sign-on client stub
 * com.trapedza.bankfusion.webservices.security.AddSessionDetailsForUserServiceStub, which no
 * registry serves. It asks the service at the endpoint address it is given to open a session for
 * another application on the strength of a ticket (the token of a session already open); the
 * service refuses, with a fault whose text says FAILED, a ticket it does not know. The stand-in
 * service is com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn.
 */
package com.trapedza.bankfusion.webservices.security;

import java.rmi.RemoteException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.ws.WebServiceException;

public class AddSessionDetailsForUserServiceStub {

    /** Name of the add-session service; the stand-in service publishes it under this name. */
    public static final String SERVICE_NAME = "AddSessionDetailsForUserService";

    private final AddSessionDetailsForUserServicePortType port;

    public AddSessionDetailsForUserServiceStub(String targetEndpoint) {
        port = ServiceStubSupport.createPort(AddSessionDetailsForUserServicePortType.class, SERVICE_NAME, targetEndpoint);
    }

    public AddSessionDetailsOutput addSessionDetails(SessionDetailsInput sessionDetailsInput) throws RemoteException {
        try {
            return port.addSessionDetails(sessionDetailsInput);
        } catch (WebServiceException e) {
            throw ServiceStubSupport.remoteException(e);
        }
    }

    /** The add-session service's port. */
    @WebService(name = "AddSessionDetailsForUserServicePortType", targetNamespace = ServiceStubSupport.NAMESPACE)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public interface AddSessionDetailsForUserServicePortType {
        @WebMethod(operationName = "addSessionDetails")
        @WebResult(name = "addSessionDetailsResponse", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "response")
        AddSessionDetailsOutput addSessionDetails(
                @WebParam(name = "sessionDetailsInput", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "request") SessionDetailsInput sessionDetailsInput);
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SessionDetailsInput {
        private AddSessionDetailsInput sessionDetailsInput;

        public AddSessionDetailsInput getSessionDetailsInput() {
            return sessionDetailsInput;
        }

        public void setSessionDetailsInput(AddSessionDetailsInput sessionDetailsInput) {
            this.sessionDetailsInput = sessionDetailsInput;
        }
    }

    /** The application to open the session for, the OS user and the ticket (TGT). */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class AddSessionDetailsInput {
        private String applicationID;
        private String oSUserID;
        private String tGT;

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }

        public String getOSUserID() {
            return oSUserID;
        }

        public void setOSUserID(String oSUserID) {
            this.oSUserID = oSUserID;
        }

        public String getTGT() {
            return tGT;
        }

        public void setTGT(String tGT) {
            this.tGT = tGT;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class AddSessionDetailsOutput {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
