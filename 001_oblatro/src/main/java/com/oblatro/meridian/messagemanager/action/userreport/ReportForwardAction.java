/*
 * Prepares the report form page. When the form's host group is 0 it sets it to 1, then loads that
 * host group's report groups through the session user's facade. It stores them in the request
 * attribute "reportGroup" and forwards to "success".
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class ReportForwardAction extends AbstractReportAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		ReportDetailBean reportDetailBean = (ReportDetailBean) form;
		long hostGroupId = reportDetailBean.getHostGroupId();
		// Writing 1 back into the form keeps the page and the report group lookup on the same host
		// group.
		if (hostGroupId == 0) {
			hostGroupId = 1;
			reportDetailBean.setHostGroupId(1);
		}

		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
			.getMessageManagerFacade();

		List<Map<String, String>> reportGroupMapList = getReportGroupList(
			mmFacade, user, hostGroupId);
		request.setAttribute("reportGroup", reportGroupMapList);

		return mapping.findForward("success");
	}
}
