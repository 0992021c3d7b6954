/*
 * Loads the text of application.local.properties and exposes it to the view together with the
 * file's canonical path and an ErrorList, forwarding to success in every case. A missing file is
 * reported as an error entry instead of failing the request, so the page can still show where it
 * looked.
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.File;
import java.io.FileNotFoundException;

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
public class UpdatePropertiesAction extends Action {

  public static final String _revision = "$Id: UpdatePropertiesAction.java,v 1.4 2011-04-13 14:22:25 asmith Exp $";
  private static final Logger logger = Logger.getLogger(UpdatePropertiesAction.class);


  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    ErrorList errors = new ErrorList();
    String forward = null;

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");

    AppConfig ac = AppConfig.getAppConfig(user);

    ac.getMessageManagerFacade();

    String saveAction = null;

    forward = "success";

    saveAction = request.getParameter("properties");

    String propsFileString = "application.local.properties";

    // The name is relative, so it resolves against the JVM's working directory. getCanonicalPath
    // can throw IOException, which propagates out of execute.
    File propsFile = new File(propsFileString);
    String location = propsFile.getCanonicalPath();

    // Stays empty when the file is missing, so the view receives an empty string rather than null.
    String properties = "";
    try {
      properties = Text.getFileContents(propsFileString);
    } catch (FileNotFoundException fnfe) {
      errors.addError("Not found", "No property file was found at '" + location + "'", 0);
    }
    // Set whether or not the read succeeded, so the error message and the page show the same path.
    request.setAttribute("location", location);

    request.setAttribute("properties", properties);
    request.setAttribute("errors", errors);

    return mapping.findForward(forward);
  }
}
