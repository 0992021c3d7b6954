/*
 * Deletes the user report whose id is on the submitted form, or records a
 * "report.delete.invalidid" Struts error when that id is not positive. Both paths set the
 * "DeleteReport" operation and forward to "success", so the target of that forward receives both
 * outcomes. An exception from the facade delete propagates out of execute.
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.stereotype.Controller;

@Controller
public class DeleteReportAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		
		@SuppressWarnings("unused")
		Map userConfig = (Map) session.getAttribute("userConfig");
		
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(
				user).getMessageManagerFacade();
				
		ReportDetailBean reportDetailBean = (ReportDetailBean) form;
	
		// Ids of zero or below are never sent to the facade; they produce the error message
		// instead.
		if (reportDetailBean.getReportId() > 0) {
			
			mmFacade.deleteUserReport(user, reportDetailBean.getReportId());
			
		} else {
			
			ActionMessages errors = new ActionMessages();
	        ActionMessage error = new ActionMessage("report.delete.invalidid");
	        errors.add("Invalid Report Id", error);
	        saveErrors(request, errors); 
			
		}
		// This runs after either branch, so the operation is "DeleteReport" whether the delete
		// happened or the error was saved.
		reportDetailBean.setOperation("DeleteReport");
		return mapping.findForward("success");
	}

}
