package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class handles a delete user query request from the Message Manager Web
 * tier.
 */
@Controller
public class DeleteQueryAction extends Action {
	public static final String _revision = "$Id: DeleteQueryAction.java,v 1.7 2008-11-18 07:22:31 builduser Exp $";

	/**
	 * Handle the delete user query request.
	 * 
	 * @param mapping
	 *            The action mapping.
	 * @param form
	 *            The action form instance.
	 * @param request
	 *            The HTTP request.
	 * @param response
	 *            The HTTP response.
	 * @return action forward.
	 */
	public ActionForward execute(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Long queryId = new Long(request.getParameter("queryId"));

		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");

		Map query = new HashMap();
		query.put("queryId", queryId);
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
				.getMessageManagerFacade();
		mmFacade.deleteUserQuery(user, queryId);

		// notify user
		String queryCategory = request.getParameter("category");
		request.setAttribute("queryCategory", queryCategory);
		request.setAttribute("messageKey", "query.queryDeleted");

		return mapping.findForward("success");
	}
}
