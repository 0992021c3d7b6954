/*
 * Looks up two mappings: one for the service to call, and one for a second service whose
 * configuration is passed along. invoke instantiates the client named in the first mapping and
 * calls execute with the user, search bean and second configuration. isWebServiceAvailable only
 * checks that a mapping exists.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import com.oblatro.meridian.messagemanager.action.mandate.AgentSearchBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import uk.ltd.getahead.dwr.util.Logger;

public class WebServiceClientInvokerImpl implements WebServiceClientInvoker {

  private static final Logger logger = Logger.getLogger(WebServiceClientInvokerImpl.class);

  @Override
  public Object invoke(WebServiceClientInvokerCriteria criteria, Object... appArguments)
      throws MPMWebServiceException {
    // appArguments must hold the user, the search bean and a second criteria, in this order
    User intentUser = (User)appArguments[0];
    
    // appArguments must hold a User, an AgentSearchBean and a second criteria at indices 0, 1 and
    // 2, or a cast or index exception follows.
    AgentSearchBean agentSearchBean = (AgentSearchBean) appArguments[1];
    WebServiceClientInvokerCriteria another_criteria = (WebServiceClientInvokerCriteria) appArguments[2];

    WebserviceClientMapping wsClientMapping = getWebserviceClientMapping(intentUser, criteria);
    // The second criteria must resolve to a mapping; the null check below covers only the first.
    WebserviceClientMapping another_wsClientMapping = getWebserviceClientMapping(intentUser, another_criteria);

    if (wsClientMapping == null) {
      throw new MPMWebServiceException(
          "Unable to find WebServiceMapping for the Criteria " + criteria);
    }

    WebServiceClient client = createWebServiceClient(wsClientMapping.getWebserviceClientClass());

    WebServicesConfig webservicesConfig = getWebservicesConfig(intentUser, wsClientMapping);
    WebServicesConfig another_webservicesConfig = getWebservicesConfig(intentUser, another_wsClientMapping);

    // This order puts the bean at index 1 and the configuration at index 2, where
    // WebServiceClientImpl reads them.
    Object returnObject = client.execute(webservicesConfig, intentUser, agentSearchBean, another_webservicesConfig);

    return returnObject;
  }

  
  @Override
  public boolean isWebServiceAvailable(WebServiceClientInvokerCriteria criteria, Object... appArg)
      throws MPMWebServiceException {
    User intentUser = (User)appArg[0];

    WebserviceClientMapping mapping = getWebserviceClientMapping(intentUser, criteria);

    // No service is contacted; availability means only that a mapping lookup returned non-null.
    return mapping != null;
  }
  
}
