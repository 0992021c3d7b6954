/*
 * Performs an SSO login call. execute takes the SSOLoginServiceBean at appData[1] and puts each of
 * its five values into the stub's wrapper type. It sends them together in one LoginRequest and
 * maps the reply into a LoginResponseBean. The token is copied whether or not the reply carries an
 * error response, and the event message is filled only when it does. A RemoteException is wrapped
 * in MPMWebServiceException.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.trapedza.bankfusion.webservices.security.SSOLoginServiceStub;

import java.rmi.RemoteException;

/**
 * @version $Id: $
 */
public class SSOLoginServiceClientImpl implements WebServiceClient {
    
    public static final String _revision = "$Id: $";
    /**
     * @see com.oblatro.meridian.paymentmanager.webservices.WebServiceClient#execute(com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig,
     *      java.lang.Object[])
     */
    @Override
    public Object execute(WebServicesConfig webServicesConfig, Object... appData)
            throws MPMWebServiceException {

        try {
            // Setup
            SSOLoginServiceStub stub = new SSOLoginServiceStub(webServicesConfig.getWsurl());

            SSOLoginServiceStub.LoginRequest loginRequest = new SSOLoginServiceStub.LoginRequest();
            // As in the other clients of this package, the bean is taken from index 1 of appData,
            // and no other index is read.
            SSOLoginServiceBean bean = (SSOLoginServiceBean) appData[1];

            // Missing values are sent as empty strings
            SSOLoginServiceStub.OSUserID osUserID = new SSOLoginServiceStub.OSUserID();
            // A null is replaced by an empty string, so every element of the request gets a value.
            // The same rule is repeated below for the user name, application ID, pass code and
            // password.
            if (bean.getOsUserID() != null)
                osUserID.setValue(bean.getOsUserID());
            else
                osUserID.setValue("");

            SSOLoginServiceStub.UserName userName = new SSOLoginServiceStub.UserName();
            if (bean.getUserName() != null)
                userName.setValue(bean.getUserName());
            else
                userName.setValue("");

            SSOLoginServiceStub.ApplicationID appID = new SSOLoginServiceStub.ApplicationID();
            if (bean.getApplicationID() != null)
                appID.setValue(bean.getApplicationID());
            else
                appID.setValue("");

            // SSOSecurityContext.loginToSSOWebservice does not set a pass code on its bean, so on
            // that path this element relies on the empty-string fallback.
            SSOLoginServiceStub.PassCode passCode = new SSOLoginServiceStub.PassCode();
            if (bean.getPassCode() != null)
                passCode.setValue(bean.getPassCode());
            else
                passCode.setValue("");

            SSOLoginServiceStub.Password password = new SSOLoginServiceStub.Password();
            if(bean.getPassword()!=null)
                password.setValue(bean.getPassword());
            else
                password.setValue("");
            // Every wrapper has to be attached to the request here; a wrapper built above but not
            // set would not be sent.
            loginRequest.setPassword(password);
            
            loginRequest.setUserName(userName);
            loginRequest.setPassCode(passCode);
            loginRequest.setOSUserID(osUserID);
            loginRequest.setApplicationID(appID);

            SSOLoginServiceStub.LoginResponseType loginResponseType;
            // Only the inner response type of the reply is used; its error part and its return
            // value are read below.
            loginResponseType = stub.login(loginRequest).getResponse();
            
            // Check success
            SSOLoginServiceStub.ErrorResponse eResponse = loginResponseType.getErrorResponse();
            LoginResponseBean loginResponseBean = new LoginResponseBean();
            // Without an error response, the event message of the result stays null.
            if (eResponse != null) {
                loginResponseBean.setEventMessage(eResponse.getEventMessage());
            }
            // The returned token is copied in both cases, whether or not an error response was
            // present.
            loginResponseBean.setToken(loginResponseType.get_return());
            return loginResponseBean;

        } catch (RemoteException e) {
            throw new MPMWebServiceException(e);
        }

    }

}
