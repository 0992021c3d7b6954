/*
 * Sends an SSO logout. execute reads the user locator and application ID from the
 * SSOLogoutServiceBean at appData[1], places them in a LogoutRequest and returns the service's
 * return value. A RemoteException is wrapped in MPMWebServiceException.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.trapedza.bankfusion.webservices.security.SSOLogoutServiceStub;

import java.rmi.RemoteException;

/**
 * @version $Id: Exp $
 */
public class SSOLogoutServiceClientImpl implements WebServiceClient {
    public static final String _revision = "$Id: Exp $";

    /**
     * @see com.oblatro.meridian.paymentmanager.webservices.WebServiceClient#execute(com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig,
     *      java.lang.Object[])
     */
    @Override
    public Object execute(WebServicesConfig webServicesConfig, Object... appData)
            throws MPMWebServiceException {

        try {
            SSOLogoutServiceStub stub = new SSOLogoutServiceStub(webServicesConfig.getWsurl());
            SSOLogoutServiceStub.LogoutRequest logoutRequest = new SSOLogoutServiceStub.LogoutRequest();

            SSOLogoutServiceStub.UserLocator userLocator = new SSOLogoutServiceStub.UserLocator();
            SSOLogoutServiceStub.ApplicationID appID = new SSOLogoutServiceStub.ApplicationID();

            SSOLogoutServiceBean bean = (SSOLogoutServiceBean) appData[1];
            // Unlike the login client, values are passed on unchanged, so a null in the bean is
            // not replaced by an empty string.
            userLocator.setValue(bean.getUserLocator());
            appID.setValue(bean.getApplicationID());

            logoutRequest.setApplicationID(appID);
            logoutRequest.setUserLocator(userLocator);

            // SSOSecurityContext.logoutFromSSO casts this value to String and treats "OK" in any
            // letter case as success.
            return stub.logout(logoutRequest).get_return();

        } catch (RemoteException e) {
            throw new MPMWebServiceException(e);
        }

    }

}
