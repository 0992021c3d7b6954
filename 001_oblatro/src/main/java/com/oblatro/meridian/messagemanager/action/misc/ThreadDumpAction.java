/*
 * Handles a Struts request by capturing the JVM's thread information through ThreadUtil and
 * handing it to the view as the messageText request attribute, then forwarding to the success
 * mapping.
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.jvmdi.ThreadUtil;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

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
public class ThreadDumpAction extends Action {

  public static final String _revision = "$Id: ThreadDumpAction.java,v 1.4 2008-11-18 07:18:20 jdoe Exp $";
  private static final Logger logger = Logger.getLogger(ThreadDumpAction.class);


  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    ErrorList errors = new ErrorList();
    String forward = null;

    HttpSession session = request.getSession();
    // The user is read from the session attribute named user.
    User user = (User) session.getAttribute("user");

    AppConfig ac = AppConfig.getAppConfig(user);

    forward = "success";

    // Logged at error level before the capture, so the warning is already in the log if taking the
    // dump brings the server down.
    logger
        .error("If the server crashes at this point, it's probably because someone grabbed a ThreadDump on the debug page."); //$NON-NLS-1$
    String threadDump = ThreadUtil.getThreadInfo();
    // Wrapping the dump in pre tags keeps its line breaks and indentation when the page renders it
    // as HTML.
    request.setAttribute("messageText", "<pre>" + threadDump + "</pre>");

    return mapping.findForward(forward);
  }
}
