package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.util.RepositoryInstanceFacadeWrapper;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class RegistrationAction extends ActionBase {

  public static final String _revision =
      "$Id: RegistrationAction.java,v 1.5 2008-11-18 07:08:12 dev03 Exp $";

  private static final Logger logger =
      Logger.getLogger(RegistrationAction.class);

  /**
   * Called by Struts. Collects the version and registration details
   * to be displayed.
   * 
   * @param mapping
   *            The <code>ActionMapping</code> object which contains the
   *            associated action configuration.
   * @param form
   *            The <code>ActionForm</code> object containing the form to be
   *            processed.
   * @param request
   *            The <code>HttpServletRequest</code> object which contains data
   *            captured from the HTTP request performed by the client browser.
   * @param response
   *            The <code>HttpServletResponse</code> object which will contain
   *            the HTTP response generated.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);

    String forward = null;

    RepositoryInstanceFacadeWrapper repFacade = new RepositoryInstanceFacadeWrapper(
        appConfig.getRepositoryInstanceFacade());

    Properties attachedProps = new Properties();
    try {
      attachedProps = repFacade.getMeridianInstallationProperties();

      String attachedVersion = (String) attachedProps.get("build.meridian.combinedTag");
    } catch (UnsupportedOperationException e){
      // attached instance properties not available; keep the empty set
    }
    logger.info(Codec.structuredMapToString("props", attachedProps));

    // Meridian Client Version info
    String localMeridianVersion = appConfig.getProperty("build.meridian.combinedTag");
    
    request.setAttribute("localMeridianVersion", localMeridianVersion);
    
    // Meridian Server Version info
    String attachedMeridianVersion =
        attachedProps.getProperty("build.combinedTag");
    request.setAttribute("attachedMeridianVersion",
        attachedMeridianVersion);

    // MessageManager Version info
    String messageManagerVersion = appConfig.getProperty("build.messageManager.combinedTag");
    request.setAttribute("messageManagerVersion", messageManagerVersion);

    // Mode info
    String mode = System.getProperty("com.oblatro.meridian.mode",
        "(not specified)");
    request.setAttribute("mode", mode);

    // Registration to
    String regiRstrationTo = appConfig.getProperty("registration.to");
    request.setAttribute("regiRstrationTo", regiRstrationTo);

    forward = "success";
    return (mapping.findForward(forward));
  }

}
