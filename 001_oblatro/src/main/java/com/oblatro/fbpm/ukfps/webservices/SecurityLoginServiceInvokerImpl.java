/*
 * Dispatches a login call for a user. The first argument must be a User, and with the criteria it
 * selects a client mapping. The mapping's client class is instantiated and executed with the
 * user's web-service config as its only argument, which is all SecurityLoginServiceImpl reads.
 */
package com.oblatro.fbpm.ukfps.webservices;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup from the Spring container a fresh instance.
 */
@Component
@Scope("prototype")
public class SecurityLoginServiceInvokerImpl implements WebServiceClientInvoker {

    public static final Logger LOGGER = LoggerFactory.getLogger(SecurityLoginServiceInvokerImpl.class);

    @Override
    public Object invoke(WebServiceClientInvokerCriteria criteria, Object... appArgument) throws MPMWebServiceException {
        // An empty argument array throws ArrayIndexOutOfBoundsException, and a non-User first
        // argument throws ClassCastException.
        User user = (User) appArgument[0];

        WebserviceClientMapping mapping = getWebserviceClientMapping(user, criteria);

        WebServiceClient client = createWebServiceClient(mapping.getWebserviceClientClass());

        WebServicesConfig config = getWebservicesConfig(user, mapping);

        return client.execute(config);
    }

    /**
     * Returns false for any criteria and arguments.
     */
    @Override
    public boolean isWebServiceAvailable(WebServiceClientInvokerCriteria criteria, Object... appArg) throws MPMWebServiceException {
        return false;
    }
}
