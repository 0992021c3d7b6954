package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.data.SingleSignOn;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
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

/**
 * This Action will check for Rule Manager Url specified in the AppConfig and
 * forward to a page redirecting to the Rule Manager Url appended with the
 * single sign-on session id.
 * 
 */
@Controller
public class RuleManagerRedirectAction extends Action {
	private static final Logger logger = Logger.getLogger(RuleManagerRedirectAction.class);

	/**
	 * Perform the Action: redirect to Rule Manager
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The optional ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @return Path to next page to be processed
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();
		// add singlesignon details into the table so that it can be used to
		// authenticate a user of rulemanager
		SingleSignOn objSingleSignOn;
		// A failure to register the single sign-on entry is only logged, so the redirect still
		// happens.
		try {
			objSingleSignOn = mmFacade.read(session.getId(), user);
			if (objSingleSignOn == null) {
				mmFacade.registerSignOn(session.getId(), user);
			}
		} catch (Exception e) {
			logger.error(
				"Exception occured while trying to add singlesignon details upon user session creation",
				e);
		}
		// get rule manager url from the appConfig
		String ruleManagerURL = (String) appConfig.get("rulemanager.url");
		// The uuid is the current session id, which is the same key used for the single sign-on
		// entry above.
		String uuidRequestParameter = "?singlesignon=true&uuid=" + request.getSession().getId();
		if (ruleManagerURL != null && ruleManagerURL.trim().length() > 0) {
			ruleManagerURL = ruleManagerURL + uuidRequestParameter;
		} else {
			String contextPath = request.getContextPath();
			// Keeps the context path up to and including its last slash, so "/app" becomes "/" and
			// the result is "//RuleManager/index.jsp".
			contextPath = contextPath.substring(0, contextPath.lastIndexOf('/') + 1);
			ruleManagerURL =
				new StringBuilder().append(contextPath).append("/").append(
					"RuleManager/index.jsp").append(uuidRequestParameter).toString();
		}
		request.setAttribute("rulemanagerurl", ruleManagerURL);
		return (mapping.findForward("success"));
	}
}
