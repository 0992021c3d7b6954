/*
 * Dispatches a beneficiary inquiry. The arguments must be a Message, a User and a security string,
 * in that order. The user and criteria select a client mapping, and the mapping's client class is
 * instantiated. That client is executed with the user's config, then the security string, then the
 * message, which is the order UKFPSWebserviceClientImpl reads them in.
 */
package com.oblatro.fbpm.ukfps.webservices;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.Message;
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
public class UkfpsWebServiceClientInvokerImpl implements WebServiceClientInvoker {

    public static final Logger LOGGER = LoggerFactory.getLogger(UkfpsWebServiceClientInvokerImpl.class);

    @Override
    public Object invoke(WebServiceClientInvokerCriteria criteria, Object... appArgument) throws MPMWebServiceException {
        // Fewer than three arguments throws ArrayIndexOutOfBoundsException before any mapping is
        // looked up.
        Message message = (Message) appArgument[0];
        User user = (User) appArgument[1];
        String security = (String) appArgument[2];

        WebserviceClientMapping mapping = getWebserviceClientMapping(user, criteria);

        WebServiceClient client = createWebServiceClient(mapping.getWebserviceClientClass());

        WebServicesConfig config = getWebservicesConfig(user, mapping);

        return client.execute(config, security, message);
    }

    /**
     * Returns false for any criteria and arguments.
     */
    @Override
    public boolean isWebServiceAvailable(WebServiceClientInvokerCriteria criteria, Object... appArg) throws MPMWebServiceException {
        return false;
    }
}
