/*
 * Prepares the request attributes that the banner and toolbar view reads, then forwards to
 * "success". The user stored in the session selects one AppConfig, which supplies the alert list,
 * the configuration flags and the SecurityContext used for most permission checks; each result is
 * written as a request attribute. Back-office and dashboard URLs and names come from stored
 * application properties, fetched through the MessageManagerFacade by getAppPropertyConfig, and
 * only for users holding the matching permission. The order of writes matters for
 * "oblatroDashboard", whose configuration default is set first and may be overwritten later.
 */
package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mc.util.MCSecurity;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.AppPropertyConfig;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class BannerToolbarAction extends Action
{
  public static final String _revision = "$Id: BannerToolbarAction.java,v 1.18 2014-08-05 11:40:45 devuser Exp $";

  protected Logger logger = Logger.getLogger(ListQueryAction.class.getName());

  public ActionForward execute(ActionMapping mapping,ActionForm oForm,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
    HttpSession session = request.getSession();
    User user = (User)session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);

    boolean getCount = request.getParameter("getCount") != null;
    String currentHostGroupString = null;
    Long currentHostGroupIdLong = null;
    long currentHostGroupId = -1;
    long alertLowCount = 0;
    long alertHighCount = 0;
    long alertMediumCount = 0;
    Iterator i;
    // Each alert is a Map whose "level" entry drives the counting loop below.
    List alerts = appConfig.getAlerts(user);
    // Only read when static data authorization is enabled, where its size decides
    // "hasStaticDataTables".
    Map staticCodeTableMap = (Map)appConfig.getCachedData("cacheStaticDataTables");
    
    i = alerts.iterator();
    while (i.hasNext())
    {
      Map alert = (Map)i.next();

      String alertLevel =(String)alert.get("level");

      // Levels are matched case-sensitively against "high" and "medium" only; any other value,
      // such as "low" or "High", is logged and not counted. Example: levels high, medium, high,
      // low give alertHighCount 2 and alertMediumCount 1, with one error logged.
      if (alertLevel.equals("high"))
      {
        alertHighCount ++ ;
      }
      else if (alertLevel.equals("medium"))
      {
        alertMediumCount ++ ;
      }
      else
      {
        logger.error("Invalid level '" + alertLevel + "'; alert not shown to user");
      }
    }
    DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);
    request.setAttribute("deploymentMode", deploymentModeConfig.getDeploymentMode().toString());
    
    request.setAttribute("alerts",appConfig.getAlerts(user));
    request.setAttribute("alertHighCount",new Long(alertHighCount));
    request.setAttribute("alertMediumCount",new Long(alertMediumCount));
    request.setAttribute("alertLowCount",new Long(alertLowCount));
    // Boolean.valueOf(String) is true only for "true" in any case, so a missing or null property
    // gives false.
    request.setAttribute("allowDebug", Boolean.valueOf((String) appConfig.get("webapp.allowDebug")));
    // Passed through unconverted, so the view gets the raw property value or null.
    request.setAttribute("enableConsole",appConfig.get("development.enableConsole"));

    // True when either transport property is "true"; the two raw values are also exposed
    // separately below.
    boolean enableFileAct = Boolean.valueOf((String)appConfig.get("fileActOverSAG.enable")) || Boolean.valueOf((String)appConfig.get("fileActOverSAA.enable"));
    request.setAttribute("enableFileAct", enableFileAct);
    
    request.setAttribute("enableFileActOverSAG",appConfig.get("fileActOverSAG.enable"));
    request.setAttribute("enableFileActOverSAA",appConfig.get("fileActOverSAA.enable"));
    request.setAttribute("enableRegistration",appConfig.get("development.enableRegistration"));
    request.setAttribute("enableAdminReporting",appConfig.get("development.enableAdminReporting"));
    // Only a default; it is replaced further down when the user holds view.OblatroDashboard.
    request.setAttribute("oblatroDashboard",appConfig.get("development.oblatroDashboard.url"));

    SecurityContext securityContext = appConfig.getSecurityContext();

    // Read-only access is enough to show the configuration entry, as it is for system control data
    // on the next line.
    request.setAttribute("enableConfiguration",securityContext.hasPermission(user, "configuration.systemTables") || securityContext.hasPermission(user, "readonly.systemTables"));
    request.setAttribute("enableSystemControlData", securityContext.hasPermission(user, "maintain.systemControlData") || securityContext.hasPermission(user, "readonly.systemControlData"));

    boolean hasPermissionToLaunch = Boolean.valueOf(securityContext.hasPermission(user, "launch.backOffice"));
      
    // applicationURL, applicationName and launchBackOffice are only set here, so for users without
    // launch.backOffice the view finds them absent rather than false.
    if(hasPermissionToLaunch){
      AppPropertyConfig appConfigUrl = getAppPropertyConfig(user, appConfig, "backOffice.url");
      // A missing property gives an empty URL, while the name falls back to "Back-Office" when it
      // is missing or blank.
      if(appConfigUrl!=null){
        request.setAttribute("applicationURL", appConfigUrl.getPropertyValue());
      }else{
        request.setAttribute("applicationURL","");
      }
      AppPropertyConfig appConfigName = getAppPropertyConfig(user, appConfig, "backOffice.name");
      if (appConfigName!=null&&!Text.isBlank(appConfigName.getPropertyValue())){
        request.setAttribute("applicationName", appConfigName.getPropertyValue());
      } else {
        request.setAttribute("applicationName", "Back-Office");
      }
      request.setAttribute("launchBackOffice",hasPermissionToLaunch);
    }

    String authenticationMode = (String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
    // Comparing the code constant first means a null authentication mode gives false instead of
    // failing.
    boolean ssoIsEnabled = AuthenticationMode.SSO.getCode().equals(authenticationMode);
    request.setAttribute("ssoEnabled", ssoIsEnabled);
      
    boolean hasPermissionToView = Boolean.valueOf(securityContext.hasPermission(user, "view.OblatroDashboard"));
    // For users holding view.OblatroDashboard the stored property replaces the configuration
    // default set earlier; viewOblatroDashboard and oblatroDashboardName are only set inside this
    // block.
    if(hasPermissionToView){
      AppPropertyConfig appConfigUrl = getAppPropertyConfig(user, appConfig, "oblatroDashboard.url");
      if(appConfigUrl!=null){
          request.setAttribute("oblatroDashboard", appConfigUrl.getPropertyValue());
      }else{
          // Replaces the development.oblatroDashboard.url value set above with an empty string.
          request.setAttribute("oblatroDashboard","");
      }
      AppPropertyConfig appConfigName = getAppPropertyConfig(user, appConfig, "oblatroDashboard.name");
      // A missing or blank stored name falls back to the fixed default label.
      if (appConfigName!=null&&!Text.isBlank(appConfigName.getPropertyValue())){
        request.setAttribute("oblatroDashboardName", appConfigName.getPropertyValue());
      } else {
        request.setAttribute("oblatroDashboardName", "Finastra Dashboard");
      }
      request.setAttribute("viewOblatroDashboard",hasPermissionToView);
    }

    // With static data authorization on, the template editor opens for maintain or read-only
    // rights; with it off, only maintain.messageTemplate counts and the authorization and static
    // table flags are forced to false.
    if (appConfig.isStaticDataAuthorizationEnabled())
    {
        request.setAttribute("enableStaticDataAuthorization",
                             securityContext.hasPermission(user, "authorise.systemTables") ||
                             securityContext.hasPermission(user, "authorise.systemControlData") ||
                             securityContext.hasPermission(user, "authorise.messageTemplate"));
        
        request.setAttribute("enableTemplateEditor", securityContext.hasPermission(user, "maintain.messageTemplate") ||
                             securityContext.hasPermission(user, "readonly.messageTemplate"));
        
        // True only when the cached static code table map holds at least one entry.
        request.setAttribute("hasStaticDataTables", staticCodeTableMap.size() > 0);
    }
    else
    {
        request.setAttribute("enableStaticDataAuthorization", Boolean.FALSE);
        request.setAttribute("enableTemplateEditor", securityContext.hasPermission(user, "maintain.messageTemplate"));        
        request.setAttribute("hasStaticDataTables", Boolean.FALSE);
    }
    request.setAttribute("hasMCPermission", MCSecurity.hasMCPermission(user));


    // Kept as the strings "true" or "false", not a Boolean; every mode except CUSTOM leaves it
    // "true".
    String enableInputRepair = "true";


    if(AuthenticationMode.CUSTOM.getCode().equals(authenticationMode)){
    // Under CUSTOM authentication the repair.message permission alone decides.
    enableInputRepair = securityContext.hasPermission(user, "repair.message")?"true":"false";
    }
    request.setAttribute("enableInputRepair",enableInputRepair);

    request.setAttribute("enableFedReporting", getPermissionForFedReporting(appConfig, user));
    return mapping.findForward("success");
   }

  /**
   * Returns true when the user holds any of the four FedReporting permissions; each check runs
   * through AppConfig.hasPermission with a null third argument, and all four are evaluated before
   * they are combined.
   */
  private boolean getPermissionForFedReporting(AppConfig appConfig, User user)
  {
      boolean sendRequestsPermission = false;
      boolean sendServiceMessagesPermission = false;
      boolean supervisoryTasksPermission = false;
      boolean supervisoryTasksReadOnlyPermission = false;

      sendRequestsPermission = appConfig.hasPermission(user, "sendRequests.FedReporting", null);
      sendServiceMessagesPermission = appConfig.hasPermission(user, "sendServiceMessages.FedReporting", null);
      supervisoryTasksPermission = appConfig.hasPermission(user, "supervisoryTasks.FedReporting", null);
      supervisoryTasksReadOnlyPermission = appConfig.hasPermission(user, "supervisoryTasksReadOnly.FedReporting", null);

      return sendRequestsPermission || sendServiceMessagesPermission || supervisoryTasksPermission || supervisoryTasksReadOnlyPermission;
  }

  /**
   * Builds a query AppPropertyConfig with only the property name set, asks the facade for matches
   * and returns the first, or null when the list is null or empty. Each call is a separate facade
   * request, so execute makes up to four of them, and a RemoteException propagates out of execute.
   */
  private AppPropertyConfig getAppPropertyConfig(User user, AppConfig appConfig, String propertyName)
    throws RemoteException
  {
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    AppPropertyConfig appPropConfig = new AppPropertyConfig();
    appPropConfig.setPropertyName(propertyName);
    List<AppPropertyConfig> appConfigList = mmFacade.getAppPropertyConfig(user, appPropConfig);
    if (appConfigList != null && !appConfigList.isEmpty()) {
      return appConfigList.get(0);
    }
    return null;
  }
}
