/*
 * Handles a request to show a message as XML. It reads the user from the session and gets the
 * message manager facade through that user's AppConfig. It then parses the messageId request
 * parameter and asks the facade for the message text by user, id and category. The result goes
 * into request attribute "xml" before the action forwards to "success".
 */
package com.oblatro.meridian.messagemanager.action.message;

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

@Controller
public class ViewSepaXMLAction extends Action {

	public static final Logger logger = Logger.getLogger(ViewSepaXMLAction.class);

	public ViewSepaXMLAction() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		// The session must already hold the logged-in user under "user"; the same object is passed
		// to both AppConfig and the facade.
		User user = (User) session.getAttribute("user");

		// Get the AppConfig for the user
		AppConfig appConfig = AppConfig.getAppConfig(user);

		// Get the MessageManagerFacade
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		Long messageSequenceId = null;
		Long messageId = null;
		String messageIdString = request.getParameter("messageId");
		if (messageIdString == null) {
			logger.debug("messageId is null");
		}

		String category = request.getParameter("category");

		if (category == null) {
			logger.debug("category is null");
		}

		// If message id of form "12345|0", get version also
		int pos = messageIdString.indexOf("|");
		// An id such as "12345|0" yields messageId 12345 and messageSequenceId 0, while "12345"
		// yields only messageId 12345; an empty parameter leaves messageId null when the facade is
		// called.
		if (!messageIdString.equalsIgnoreCase("")) {
			if (pos == -1) {
				messageId = new Long(messageIdString);
			} else {
				messageId = new Long(messageIdString.substring(0, pos));
				messageSequenceId = new Long(messageIdString.substring(pos + 1));
			}
		}

		String xml = mmFacade.getMessageNdf(user, messageId, category);

		request.setAttribute("xml", xml);

		return mapping.findForward("success");
	}
}
