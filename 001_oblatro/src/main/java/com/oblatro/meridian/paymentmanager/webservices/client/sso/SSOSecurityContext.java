/*
 * Static entry points for the application's SSO operations: looking up a user's sessions, checking
 * and counting sessions for this application, registering a session, and logging in and out. Each
 * method fills a WebServiceClientInvokerCriteria with an alias from SSOServiceAliasEnum and the
 * host ID from configuration. It then builds the bean type that the matching client in this
 * package casts from appData[1], and passes the bean and a User to a new WebServiceSSOInvoker. The
 * host and application IDs are read from the AppConfig properties sso.hostID and sso.applicationID
 * on every use, with customer ID 1.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @version $Id: $
 */
public class SSOSecurityContext {
    public static final String _revision = "$Id: $";
    private static final Logger logger = Logger.getLogger(SSOSecurityContext.class);
    /**
     * Used as the invoking user name for the session lookups, and for login when no user name is
     * given.
     */
    private static final String DEFAULT_USER = "SYSTEM";

    /**
     * Retrieve the user details from the response.
     * 
     * @param token
     * @return the session details, or a single entry without session when none is present
     * @throws MPMWebServiceException
     */
    public static List<SessionDetailBean> getUserDetail(String token) throws MPMWebServiceException {

        // The token is sent in the OS user name field of the availability bean.
        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.SESSION_AVAILABILITY.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        // Populate bean with OSUsername for passing to invoker - this is then set in the stub
        SessionAvailabilityBean bean = new SessionAvailabilityBean();
        bean.setOsUserName(token);

        // System user
        User user = new User();
        user.setUsername(DEFAULT_USER);
        user.setCustomerId(1L);

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();
        // The invoker's result is cast back to the same bean type. Its session list is only used
        // when the presence flag is true.
        bean = (SessionAvailabilityBean) invoker.invoke(wsClientCriteria, user, bean);
        if (bean != null && bean.isSessionPresent()) {
            // Each detail is stamped in place with the top-level OS user name and presence flag.
            // For example, a response for OS user u1 with two sessions yields two details, both
            // set to u1 and true.
            for (int i = 0; i < bean.getSessionDetails().size(); i++) {
                bean.getSessionDetails().get(i).setOsUserName(bean.getOsUserName());
                bean.getSessionDetails().get(i).setSessionPresent(bean.isSessionPresent());
            }
            // The list returned is the response bean's own list, with the changes above applied in
            // place.
            return bean.getSessionDetails();
        }
        // With no session present, the caller still gets exactly one entry. It carries the
        // response's OS user name and its presence flag, which is false on this path.
        List<SessionDetailBean> beanList = new ArrayList<SessionDetailBean>();
        SessionDetailBean sDetailBean = new SessionDetailBean();
        sDetailBean.setOsUserName(bean.getOsUserName());
        sDetailBean.setSessionPresent(bean.isSessionPresent());
        beanList.add(sDetailBean);
        return beanList;
    }

    /**
     * Returns true as soon as one returned session has the configured application ID. Returns
     * false when no session is present or none matches.
     */
    public static boolean isSessionPresent(String osUserName) throws MPMWebServiceException {


        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.SESSION_AVAILABILITY.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        // Populate bean with OSUsername for passing to invoker - this is then set in the stub
        SessionAvailabilityBean bean = new SessionAvailabilityBean();
        bean.setOsUserName(osUserName);

        // System user
        User user = new User();
        user.setUsername(DEFAULT_USER);
        user.setCustomerId(1L);

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();
        bean = (SessionAvailabilityBean) invoker.invoke(wsClientCriteria, user, bean);
        if (bean != null && bean.isSessionPresent()) {
            List<SessionDetailBean> beanList = bean.getSessionDetails();
            String appID = SSOSecurityContext.getApplicationID();
            for (SessionDetailBean sessionDetailBean : beanList) {
                // The test is an exact, case-sensitive comparison against the configured value.
                if (appID.equals(sessionDetailBean.getApplicationID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the returned sessions that match both the configured application ID and userId. For
     * example, of three sessions with two for this application and one of those named userId, the
     * result is 1.
     */
    public static int getSessionCountForUser(String osUserName, String userId)
            throws MPMWebServiceException {


        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.SESSION_AVAILABILITY.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        // Stays 0 when the response reports no session.
        int userCount= 0;
        // Populate bean with OSUsername for passing to invoker - this is then set in the stub
        SessionAvailabilityBean bean = new SessionAvailabilityBean();
        bean.setOsUserName(osUserName);

        // System user
        User user = new User();
        user.setUsername(DEFAULT_USER);
        user.setCustomerId(1L);

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();
        bean = (SessionAvailabilityBean) invoker.invoke(wsClientCriteria, user, bean);
        if (bean != null && bean.isSessionPresent()) {
            List<SessionDetailBean> beanList = bean.getSessionDetails();
            String appID = SSOSecurityContext.getApplicationID();
            for (SessionDetailBean sessionDetailBean : beanList) {
                // Both tests are exact string comparisons, so a differently cased user name is not
                // counted.
                if (appID.equals(sessionDetailBean.getApplicationID())
                        && userId.equals(sessionDetailBean.getUserName())) {
                    userCount++;
                }
            }
        }
        return userCount;
    }

    /**
     * Registers a session with SSO for this application. The session's token is sent as the TGT,
     * together with its OS user name.
     */
    public static void addSessionDetails(SessionDetailBean sessAvailBean)
            throws MPMWebServiceException {

        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.ADD_SESSION.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        // Populate bean with OSUsername for passing to invoker - this is then set in the stub
        AddSessionDetailsForUserServiceBean bean = new AddSessionDetailsForUserServiceBean();
        bean.setApplicationID(getApplicationID());
        bean.settGT(sessAvailBean.getToken());
        bean.setoSUserID(sessAvailBean.getOsUserName());

        // Unlike the lookups, this call is made as the session's own user rather than SYSTEM.
        User user = new User();
        user.setUsername(sessAvailBean.getUserName());
        user.setCustomerId(1L);

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();
        Object result = invoker.invoke(wsClientCriteria, user, bean);

        // A null result only produces a debug message and no exception, so a caller cannot tell
        // from this method whether the session was added.
        if (result != null)
            logger.debug("Successfully added user " + sessAvailBean.getUserName());
        else
            logger.debug("User is not added. Please check SSO configuration.");
    }

    /**
     * Logs a token out of SSO for this application. Returns true only when the service answers
     * "OK" in any letter case.
     */
    public static boolean logoutFromSSO(String token, User user) throws MPMWebServiceException {
        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.SSO_LOGOUT_SERVICE.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        SSOLogoutServiceBean bean = new SSOLogoutServiceBean();
        bean.setUserLocator(token);
        bean.setApplicationID(getApplicationID());

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();

        // The logout client's result is cast to String before the comparison.
        String result = (String) invoker.invoke(wsClientCriteria, user, bean);

        if (result.equalsIgnoreCase("OK"))
            return true;
        else
            return false;
    }

    /**
     * Logs in through the SSO login service with the session's OS user name, user name and
     * password plus the configured application ID. Returns the client's LoginResponseBean
     * unchanged.
     */
    public static LoginResponseBean loginToSSOWebservice(SessionDetailBean sessionDetailBean)
            throws MPMWebServiceException {
        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setWebServiceAliasName(SSOServiceAliasEnum.WEB_SERVICE_ALIAS.SSO_LOGIN_SERVICE.toString());
        wsClientCriteria.setHostid(SSOSecurityContext.getSSOHostID());

        // System user unless a user name is given
        User user = new User();
        String username = sessionDetailBean.getUserName();
        // The blank check only picks the invoking user. The login bean below still gets the
        // original user name, which the login client sends as an empty string if it is null.
        if (Text.isBlank(username)) {
            user.setUsername(DEFAULT_USER);
        } else {
            user.setUsername(sessionDetailBean.getUserName());
        }
        user.setCustomerId(1L);

        SSOLoginServiceBean loginBean = new SSOLoginServiceBean();
        loginBean.setOsUserID(sessionDetailBean.getOsUserName());
        loginBean.setUserName(sessionDetailBean.getUserName());
        loginBean.setPassword(sessionDetailBean.getPassword());
        loginBean.setApplicationID(getApplicationID());

        WebServiceClientInvoker invoker = new WebServiceSSOInvoker();

        LoginResponseBean result = (LoginResponseBean) invoker.invoke(wsClientCriteria, user, loginBean);

        return result;
    }

    /**
     * @return the hostID
     */
    private static String getSSOHostID() {
        // Each call builds a new User with customer ID 1 just to reach the configuration. The
        // property is read twice, once for the log line and once for the return value.
        User user = new User();
        user.setCustomerId(1L);
        AppConfig appConfig = AppConfig.getAppConfig(user);
        logger.debug("SSO host ID is set to " + appConfig.getProperty("sso.hostID"));
        return appConfig.getProperty("sso.hostID");
    }

    /**
     * @return the applicationID
     */
    private static String getApplicationID() {
        // Same lookup as getSSOHostID, for the sso.applicationID property.
        User user = new User();
        user.setCustomerId(1L);
        AppConfig appConfig = AppConfig.getAppConfig(user);
        logger.debug("SSO application ID is set to " + appConfig.getProperty("sso.applicationID"));
        return appConfig.getProperty("sso.applicationID");
    }

}
