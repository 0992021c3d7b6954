/*
 * Stand-in for the core-banking single sign-on login client stub
 * com.trapedza.bankfusion.webservices.security.SSOLoginServiceStub, which no registry serves. It
 * sends the login request to the login service at the endpoint address it is given; the service
 * answers with a token, or with an error response for a user it does not know. The stand-in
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

public class SSOLoginServiceStub {

    /** Name of the login service; the stand-in service publishes it under this name. */
    public static final String SERVICE_NAME = "SSOLoginService";

    private final SSOLoginServicePortType port;

    public SSOLoginServiceStub(String targetEndpoint) {
        port = ServiceStubSupport.createPort(SSOLoginServicePortType.class, SERVICE_NAME, targetEndpoint);
    }

    /**
     * Signs the user in. A refused sign-in comes back as a response that carries an error
     * response; a failed call throws.
     */
    public LoginResponse login(LoginRequest loginRequest) throws RemoteException {
        try {
            return port.login(loginRequest);
        } catch (WebServiceException e) {
            throw ServiceStubSupport.remoteException(e);
        }
    }

    /** The login service's port. */
    @WebService(name = "SSOLoginServicePortType", targetNamespace = ServiceStubSupport.NAMESPACE)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public interface SSOLoginServicePortType {
        @WebMethod(operationName = "login")
        @WebResult(name = "loginResponse", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "response")
        LoginResponse login(
                @WebParam(name = "loginRequest", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "request") LoginRequest loginRequest);
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class LoginRequest {
        private UserName userName;
        private Password password;
        private PassCode passCode;
        private OSUserID oSUserID;
        private ApplicationID applicationID;

        public UserName getUserName() {
            return userName;
        }

        public void setUserName(UserName userName) {
            this.userName = userName;
        }

        public Password getPassword() {
            return password;
        }

        public void setPassword(Password password) {
            this.password = password;
        }

        public void setPassCode(PassCode passCode) {
            this.passCode = passCode;
        }

        public OSUserID getOSUserID() {
            return oSUserID;
        }

        public void setOSUserID(OSUserID oSUserID) {
            this.oSUserID = oSUserID;
        }

        public ApplicationID getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(ApplicationID applicationID) {
            this.applicationID = applicationID;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class UserName {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Password {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class PassCode {
        private String value;

        public void setValue(String value) {
            this.value = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class OSUserID {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ApplicationID {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class LoginResponse {
        private LoginResponseType response;

        public LoginResponseType getResponse() {
            return response;
        }

        public void setResponse(LoginResponseType response) {
            this.response = response;
        }
    }

    /** The token of the new session, or the error response of a refused sign-in. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class LoginResponseType {
        private String _return;
        private ErrorResponse errorResponse;

        public String get_return() {
            return _return;
        }

        public void set_return(String _return) {
            this._return = _return;
        }

        public ErrorResponse getErrorResponse() {
            return errorResponse;
        }

        public void setErrorResponse(ErrorResponse errorResponse) {
            this.errorResponse = errorResponse;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ErrorResponse {
        private String eventMessage;

        public String getEventMessage() {
            return eventMessage;
        }

        public void setEventMessage(String eventMessage) {
            this.eventMessage = eventMessage;
        }
    }
}
