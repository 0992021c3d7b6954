/*
 * Dispatches a single-sign-on web-service call. invoke asks a new SSOWSClientFactory for the
 * client, mapping and configuration that match the user and the criteria. It then runs that client
 * with the configuration and the caller's arguments unchanged.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.paymentmanager.webservices.WebServiceClient;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

public class WebServiceSSOInvoker implements WebServiceClientInvoker
{

	public static final String _revision = "$Id: Exp $";

	public boolean isWebServiceAvailable(
			WebServiceClientInvokerCriteria criteria, Object... appArg)
			throws MPMWebServiceException {
		
		// Always reports the service as unavailable; neither argument is read.
		return false;
	}

	public Object invoke(WebServiceClientInvokerCriteria criteria,
			Object... appArg) throws MPMWebServiceException
	{
		// appArg[0] must be the User. The whole array, including the User at index 0, is forwarded
		// to execute.
		User user = (User) appArg[0];
		WebServiceClient wsClient = null;
		
		SSOWSClientFactory wsClientFactory =  new SSOWSClientFactory();
		wsClient = wsClientFactory.createWebServiceClient(user, criteria);
		
		// The mapping is looked up first because getWebservicesConfig takes it as input.
		WebserviceClientMapping wsClientMapping = wsClientFactory.getWebserviceClientMapping(user, criteria);
		WebServicesConfig wsConfig = wsClientFactory.getWebservicesConfig(user, wsClientMapping);
		
		return wsClient.execute(wsConfig, appArg);
	}

}
