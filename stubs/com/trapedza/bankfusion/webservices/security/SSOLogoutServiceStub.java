/*
 * Stand-in for the core-banking single sign-on logout client stub
 * com.trapedza.bankfusion.webservices.security.SSOLogoutServiceStub, which no registry serves. It
 * sends the logout request to the logout service at the endpoint address it is given; the service
 * answers "OK" when it ended the session the user locator names. The stand-in service is
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn.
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

public class SSOLogoutServiceStub {

    /** Name of the logout service; the stand-in service publishes it under this name. */
    public static final String SERVICE_NAME = "SSOLogoutService";

    private final SSOLogoutServicePortType port;

    public SSOLogoutServiceStub(String targetEndpoint) {
        port = ServiceStubSupport.createPort(SSOLogoutServicePortType.class, SERVICE_NAME, targetEndpoint);
    }

    public LogoutResponse logout(LogoutRequest logoutRequest) throws RemoteException {
        try {
            return port.logout(logoutRequest);
        } catch (WebServiceException e) {
            throw ServiceStubSupport.remoteException(e);
        }
    }

    /** The logout service's port. */
    @WebService(name = "SSOLogoutServicePortType", targetNamespace = ServiceStubSupport.NAMESPACE)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public interface SSOLogoutServicePortType {
        @WebMethod(operationName = "logout")
        @WebResult(name = "logoutResponse", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "response")
        LogoutResponse logout(
                @WebParam(name = "logoutRequest", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "request") LogoutRequest logoutRequest);
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class LogoutRequest {
        private ApplicationID applicationID;
        private UserLocator userLocator;

        public ApplicationID getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(ApplicationID applicationID) {
            this.applicationID = applicationID;
        }

        public UserLocator getUserLocator() {
            return userLocator;
        }

        public void setUserLocator(UserLocator userLocator) {
            this.userLocator = userLocator;
        }
    }

    /** Locates the session to end: the token the login returned. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class UserLocator {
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
    public static class LogoutResponse {
        private String _return;

        public String get_return() {
            return _return;
        }

        public void set_return(String _return) {
            this._return = _return;
        }
    }
}
