/*
 * Resolves SSO web service clients from stored configuration. getWebserviceClientMapping asks the
 * MessageManagerFacade for the mapping that matches the criteria's host ID, host group ID and
 * alias. createWebServiceClient loads the class that mapping names by reflection, and
 * getWebservicesConfig reads the WebServicesConfig that the mapping names. Remote failures from
 * the facade are wrapped in MPMWebServiceException.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.rmi.RemoteException;

import uk.ltd.getahead.dwr.util.Logger;

/**
 * @version $Id: Exp $
 */
public class SSOWSClientFactory {
    public static final String _revision = "$Id: Exp $";

    /**
     * The logger is registered under WebServiceClientInvokerImpl's class, so messages from this
     * factory appear under that name.
     */
    private static final Logger logger = Logger.getLogger(WebServiceClientInvokerImpl.class);

    protected WebServiceClient createWebServiceClient(User user,
            WebServiceClientInvokerCriteria criteria) throws MPMWebServiceException {
        WebserviceClientMapping mapping = getWebserviceClientMapping(user, criteria);
        String webServicesClientClazz = null;

        // A missing mapping stops here, with the criteria's text in the message, before any class
        // loading.
        if (mapping == null) {
            throw new MPMWebServiceException("Unable to find WebServiceMapping for the Criteria "
                    + criteria);
        }

        webServicesClientClazz = mapping.getWebserviceClientClass();
        try {
            // The mapped class must implement WebServiceClient and have an accessible no-argument
            // constructor. A wrong type fails in asSubclass, which is caught below like a missing
            // class and rethrown as MPMWebServiceException. Each call returns a new instance.
            WebServiceClient client = (WebServiceClient) Class.forName(webServicesClientClazz)
                    .asSubclass(WebServiceClient.class).newInstance();
            return client;
        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to instantiate a WebServiceClient class with the name "
                    + webServicesClientClazz;
            logger.error(errorMessage);
            throw new MPMWebServiceException(e);
        }

    }

    public WebserviceClientMapping getWebserviceClientMapping(User user,
            WebServiceClientInvokerCriteria criteria) throws MPMWebServiceException {
        MessageManagerFacade mmFacade = getMessageManagerFacade(user);
        try {
            // The host group ID is narrowed to int for the facade call.
            WebserviceClientMapping mapping = mmFacade.readWebServiceClientMapping(user, criteria
                    .getHostid(), (int) criteria.getHostgroupid(), criteria
                    .getWebServiceAliasName());
            return mapping;
        } catch (RemoteException e) {
            throw new MPMWebServiceException(e);
        }
    }

    public WebServicesConfig getWebservicesConfig(User user, WebserviceClientMapping mapping)
            throws MPMWebServiceException {
        MessageManagerFacade mmFacade = getMessageManagerFacade(user);
        try {
            // The config is looked up by the web service name stored in the mapping, so a mapping
            // must be resolved first.
            WebServicesConfig config = mmFacade.readWebServicesConfig(user, mapping
                    .getWebserviceName());
            return config;
        } catch (RemoteException e) {
            throw new MPMWebServiceException(e);
        }
    }

    /**
     * The facade is fetched from the user's AppConfig on every call rather than kept in a field.
     */
    public MessageManagerFacade getMessageManagerFacade(User user) {
        AppConfig appConfig = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        return mmFacade;
    }

}
