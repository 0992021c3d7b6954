/*
 * Reloads system configuration on request using the system user and forwards to "success" when the
 * reload completes. Any Throwable is logged and turned into request attributes (a stack trace, a
 * diagnosis and the exception itself) before forwarding to "failure".
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.ExceptionDoctor;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class InitialiseAction extends Action {

  public static final String _revision = "$Id: InitialiseAction.java,v 1.7 2008-11-18 07:18:20 jdoe Exp $";
  private static final Logger logger = Logger.getLogger(InitialiseAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception
  {
    try
    {
      // Get new system data using system user.
      User user = AppConfig.getSystemUser(1L);
      AppConfig appConfig = AppConfig.getAppConfig(user);
      MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
      mmFacade.reloadConfig(user);
      
      // Get some global config data
      String customers = (String) AppConfig.getGlobal("webapp.customers");
      
    }
    catch (Throwable e)
    {
      // Catching Throwable means errors as well as exceptions reach the failure page instead of
      // propagating out of the action.
      logger.error("Reinitialisation of system failed. [Exception attached]", e);
      request.setAttribute("stacktrace", ExceptionUtils.getStackTraceWithRevisions(e, InitialiseAction.class.getClassLoader(), 2,
          "com.oblatro."));
      ExceptionDoctor.Diagnosis d = ExceptionDoctor.diagnoseException(e);
      request.setAttribute("diagnosis", d);
      request.setAttribute("exception", e);
      return mapping.findForward("failure");
    }
    return mapping.findForward("success");
  }

}
