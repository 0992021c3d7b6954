/*
 * Runs a web service chosen by lookup. Implementations resolve a WebserviceClientMapping from the
 * criteria, instantiate the client class named in that mapping by reflection, and load its
 * WebServicesConfig by the mapping's service name. The three default methods each get the message
 * manager facade from AppConfig for the calling user. RemoteException and reflection failures are
 * wrapped in MPMWebServiceException.
 */
package com.oblatro.meridian.paymentmanager.webservices;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebserviceClientMapping;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface WebServiceClientInvoker {
  /**
   * As an interface field this is implicitly public, static and final, and the default methods
   * share it.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(WebServiceClientInvoker.class);

  public Object invoke(WebServiceClientInvokerCriteria webServiceClientInvokerCriteria, Object... appData)
      throws MPMWebServiceException;

  public boolean isWebServiceAvailable(WebServiceClientInvokerCriteria webServiceClientInvokerCriteria, Object... appData)
      throws MPMWebServiceException;

  default WebServiceClient createWebServiceClient(String wsClientClass) throws MPMWebServiceException {
    WebServiceClient webServiceClient;
    try {
      // The named class must be loadable, implement WebServiceClient and have an accessible
      // no-argument constructor; a new instance is made on every call.
      webServiceClient =
          Class.forName(wsClientClass).asSubclass(WebServiceClient.class).newInstance();
    } catch (Exception e) {
      String errorMessage =
          "Exception occured while trying to instantiate a WebServiceClient class with the name "
              + wsClientClass;
      // Only the message is logged here; the cause travels inside the thrown exception.
      LOGGER.error(errorMessage);
      throw new MPMWebServiceException(e);
    }
    return webServiceClient;
  }

  default WebserviceClientMapping getWebserviceClientMapping(User intentUser,
      WebServiceClientInvokerCriteria criteria) throws MPMWebServiceException {
    WebserviceClientMapping mapping;
    AppConfig appConfig = AppConfig.getAppConfig(intentUser);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    try {
      // The host group id is narrowed to int, so a value beyond int range wraps; for example, 2^32
      // + 5 becomes 5. The mapping may be null, and callers check for that.
      mapping = mmFacade.readWebServiceClientMapping(intentUser, criteria.getHostid(),
          (int) criteria.getHostgroupid(), criteria.getWebServiceAliasName());
    } catch (RemoteException e) {
      throw new MPMWebServiceException(e);
    }
    return mapping;
  }

  default WebServicesConfig getWebservicesConfig(User intentUser, WebserviceClientMapping mapping)
      throws MPMWebServiceException {
    WebServicesConfig webservicesConfig;
    AppConfig appConfig = AppConfig.getAppConfig(intentUser);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    try {
      // The mapping must not be null; a null mapping fails with NullPointerException at
      // getWebserviceName.
      webservicesConfig =
          mmFacade.readWebServicesConfig(intentUser, mapping.getWebserviceName());
    } catch (RemoteException e) {
      throw new MPMWebServiceException(e);
    }
    return webservicesConfig;
  }
}
