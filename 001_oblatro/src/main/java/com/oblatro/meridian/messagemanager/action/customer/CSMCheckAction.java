/*
 * Reads the "csmName" request parameter, looks up the matching clearing and settlement mechanism
 * through the message manager facade, and stores its batching support as the string "true" or
 * "false" in the "supportsBatching" request attribute before forwarding to "success".
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/** This Action Class checks whether a CSM supports batching. */
@Controller
public class CSMCheckAction extends Action {

  /**
   * This method checks whether CSM for the given name is batchable or not.
   *
   * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
   *     org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {

    String csmName = request.getParameter("csmName");

    // A null or blank name, such as "  " which trims to length 0, answers "false" at once, without
    // touching the session, the user or the facade.
    if (csmName == null || csmName.trim().length() <= 0) {
      request.setAttribute("supportsBatching", "false");
      return mapping.findForward("success");
    }

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);

    // Obtain the EJB
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    // Obtain the CSM
    CSM csm = mmFacade.readClearingAndSettlmentMechanism(user, csmName);

    // Stays false when the facade finds no CSM for the name, so an unknown name gives the same
    // answer as a non-batching one.
    boolean supportsBatching = false;
    // check whether supports Batching
    if (csm != null) {
      supportsBatching = csm.isSupportsBatching();
    }

    // The attribute is stored as a string rather than a Boolean.
    if (supportsBatching) {
      request.setAttribute("supportsBatching", "true");
    } else {
      request.setAttribute("supportsBatching", "false");
    }

    return mapping.findForward("success");
  }
}
