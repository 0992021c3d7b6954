/*
 * Stand-in for the core-banking single sign-on session availability client stub
 * com.trapedza.bankfusion.webservices.security.SessionAvailabilityServiceStub, which no registry
 * serves. It asks the session availability service at the endpoint address it is given which
 * sessions are open for an OS user (or for a token); the service answers with the users and the
 * session details it holds. The stand-in service is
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

public class SessionAvailabilityServiceStub {

    /** Name of the session availability service; the stand-in service publishes it under this name. */
    public static final String SERVICE_NAME = "SessionAvailabilityService";

    private final SessionAvailabilityServicePortType port;

    public SessionAvailabilityServiceStub(String targetEndpoint) {
        port = ServiceStubSupport.createPort(SessionAvailabilityServicePortType.class, SERVICE_NAME, targetEndpoint);
    }

    /**
     * A failed call throws a RemoteException, whether the service could not be reached or it
     * answered with a fault.
     */
    public UserSessionResponseE checkSession(Userdata userdata) throws RemoteException {
        try {
            return port.checkSession(userdata);
        } catch (WebServiceException e) {
            throw ServiceStubSupport.remoteException(e);
        }
    }

    /** The session availability service's port. */
    @WebService(name = "SessionAvailabilityServicePortType", targetNamespace = ServiceStubSupport.NAMESPACE)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public interface SessionAvailabilityServicePortType {
        @WebMethod(operationName = "checkSession")
        @WebResult(name = "userSessionResponse", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "response")
        UserSessionResponseE checkSession(
                @WebParam(name = "userdata", targetNamespace = ServiceStubSupport.NAMESPACE, partName = "request") Userdata userdata);
    }

    /** The OS user name (or token) to look up, and the application; an empty application means any. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Userdata {
        private String oSUserName;
        private String applicationID;

        public String getOSUserName() {
            return oSUserName;
        }

        public void setOSUserName(String oSUserName) {
            this.oSUserName = oSUserName;
        }

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class UserSessionResponseE {
        private UserSessionResponse userSessionResponse;

        public UserSessionResponse getUserSessionResponse() {
            return userSessionResponse;
        }

        public void setUserSessionResponse(UserSessionResponse userSessionResponse) {
            this.userSessionResponse = userSessionResponse;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class UserSessionResponse {
        private String osUserID;
        private boolean sessionPresent;
        private UserNames userNames;
        private SessionDetails sessionDetails;

        public String getOsUserID() {
            return osUserID;
        }

        public void setOsUserID(String osUserID) {
            this.osUserID = osUserID;
        }

        public boolean getSessionPresent() {
            return sessionPresent;
        }

        public void setSessionPresent(boolean sessionPresent) {
            this.sessionPresent = sessionPresent;
        }

        public UserNames getUserNames() {
            return userNames;
        }

        public void setUserNames(UserNames userNames) {
            this.userNames = userNames;
        }

        public SessionDetails getSessionDetails() {
            return sessionDetails;
        }

        public void setSessionDetails(SessionDetails sessionDetails) {
            this.sessionDetails = sessionDetails;
        }
    }

    /** The names of the users that hold the sessions found. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class UserNames {
        private String[] userName;

        public String[] getUserName() {
            return userName;
        }

        public void setUserName(String[] userName) {
            this.userName = userName;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SessionDetails {
        private SessionDetail[] sessionDetail;

        public SessionDetail[] getSessionDetail() {
            return sessionDetail;
        }

        public void setSessionDetail(SessionDetail[] sessionDetail) {
            this.sessionDetail = sessionDetail;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class SessionDetail {
        private String applicationID;
        private String iPAddress;
        private String userName;
        private String token;

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }

        public String getIPAddress() {
            return iPAddress;
        }

        public void setIPAddress(String iPAddress) {
            this.iPAddress = iPAddress;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
