package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.RandomGUID;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Creates an alert from a submitted message and always redisplays the same form.
 */
@Controller
public class CreateAlertAction extends ActionBase {

  // Object identification
	public static final String _revision = "$Id: CreateAlertAction.java,v 1.11 2008-11-18 07:08:12 devuser2 Exp $";

  /**
   * @param mapping Struts ActionMapping <br>
   *     This contains information about the current path and other configuration information
   * @param form Struts ActionForm
   * @param request HTTP Servlet Request
   * @param response HTTP Servlet Response
   * @return ActionForward <br>
   *     This forwards to the success page
   * @throws Exception Exception <br>
   *     This contains various exceptions that may be thrown
   */
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {
    // Retrieve a lot of information
	    HttpSession session = request.getSession();
	    User user = (User) session.getAttribute("user");
	    // Read from the session but not used below.
	    Map userConfig = (Map) session.getAttribute("userConfig");
	    AppConfig appConfig = AppConfig.getAppConfig(user);
	    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    ErrorList errors = new ErrorList();
    ResourceBundle generalBundle = AppConfig.getBundle("general", user);

    // Initialisation
    String alertUser = request.getParameter("alertUser");
    // Both the user and the message are echoed back to the page so the form keeps its input after
    // validation errors.
    String alertMessage = request.getParameter("alertMessage");

    // Test whether an alert is to be created
    if (request.getParameter("createAlert") != null) {
      // Ensure that form content is carried with if a validation error occurs
      errors.setValidatedObject(request, "{0}", generalBundle, "createAlert.{0}", user.getLocale());
      // Validate mandatory fields
      validMandatory(errors, "alertMessage");
      // Create alert if there are no errors
      if (!errors.hasErrors()) {
        // A random unique key for the alert. The alert is raised for the current user, at "medium"
        // severity; alertUser is not passed on.
        String key = new RandomGUID().valueAfterMD5;
        mmFacade.createAlert(user, key, user.getUsername(), "medium", alertMessage);
        // Set normal message to display
        request.setAttribute("messageText", "Alert generated");
      }
    }

    // Data carrier
    request.setAttribute("alertUser", alertUser);
    // Set whether or not an alert was created, so the form refills on both success and failure.
    request.setAttribute("alertMessage", alertMessage);
    // Set errors
    request.setAttribute("errors", errors);

    // forward to success page
    return mapping.findForward("success");
  }
}
