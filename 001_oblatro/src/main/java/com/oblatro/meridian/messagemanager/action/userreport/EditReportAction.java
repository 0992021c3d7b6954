/*
 * Loads an existing user report into the form for editing, together with the report groups of the
 * form's host group. The report id must be positive and the facade must return a report; otherwise
 * the request goes to "editReportError". On success the form holds the loaded report and the
 * operation "EditReport", and the group list is stored under the "reportGroup" request attribute.
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.data.UserReport;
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
public class EditReportAction extends AbstractReportAction {

	@SuppressWarnings("unchecked")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ReportDetailBean reportDetailBean = (ReportDetailBean) form;
		Long reportId = reportDetailBean.getReportId();

		// The null check comes first because reportId is a Long, and unboxing a null for the
		// comparison would throw.
		if (reportId != null && reportId > 0) {

			HttpSession session = request.getSession(false);
			User user = (User) session.getAttribute("user");

			MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
					.getMessageManagerFacade();

			UserReport userReport = mmFacade.getUserReport(user, reportId);

			if (userReport == null) {
				return mapping.findForward("editReportError");
			}
			
			// The host group id comes from the submitted form, not from the loaded report, because
			// setUserReport is called only afterwards.
			long hostGroupId = reportDetailBean.getHostGroupId();
			// A host group of 0 is treated as unset and replaced by 1 in both the local value and
			// the form, so the group lookup and the edit page use the same id.
			if ( hostGroupId == 0) {
				hostGroupId = 1;
				reportDetailBean.setHostGroupId((long)1);
			}

			List<Map<String, String>> reportGroupMapList = getReportGroupList(
					mmFacade, user, hostGroupId);

			request.setAttribute("reportGroup", reportGroupMapList);

			reportDetailBean.setUserReport(userReport);
			reportDetailBean.setOperation("EditReport");

			return mapping.findForward("success");

		} else {
			return mapping.findForward("editReportError");
		}
	}
}
