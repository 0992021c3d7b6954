package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class handles a create copy query request from the Message Manager Web
 * tier.
 */
@Controller
public class CreateNewCopyAction extends Action {

	public static final String _revision = "$Id: CreateNewCopyAction.java,v 1.11 2011-04-13 14:22:18 devuser Exp $";

	/**
	 * Handle the create new copy query request. The query identified by the
	 * request parameter queryId is copied for the user, under the name given
	 * by the parameter newQueryName if one is provided.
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
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		String queryIdString = request.getParameter("queryId");
		String queryName = request.getParameter("queryName"); // May not be
																// provided
		String newQueryName = request.getParameter("newQueryName"); // May not
																	// be
																	// provided
		String queryCategory = request.getParameter("queryCategory"); // May not
																		// be
																		// provided
		if (queryCategory == null || queryCategory.trim().length() <= 0) {
			queryCategory = request.getParameter("category"); // May not be
																// provided
		}
		String status = null;

		String forward = "success";

		request.setAttribute("queryId", queryIdString);
		request.setAttribute("queryCategory", queryCategory);
		request.setAttribute("messageKey", "query.queryUpdated");

		// cancel if cancel action requested
		if (request.getParameter("cancel") != null) {
			return mapping.findForward(forward);
		}

		// create query
		Long queryId = (queryIdString == null ? null : new Long(queryIdString));
		if (queryId == null) {
			throw new RuntimeException("queryId missing from request");
		}

		String newName;
		if (newQueryName != null) {
			newName = mmFacade.copyUserQuery(user, queryId, newQueryName);
			if (newName != null && newQueryName != null
					&& newName.equals(newQueryName)) {
				status = "duplicate";
			}
		} else {
			newName = mmFacade.copyUserQuery(user, queryId, null);
		}

		if (newName != null) { // Duplicate query name
			request.setAttribute("queryName", newName);
			forward = "error";
		}
		request.setAttribute("status", status);
		return mapping.findForward(forward);
	}
}
