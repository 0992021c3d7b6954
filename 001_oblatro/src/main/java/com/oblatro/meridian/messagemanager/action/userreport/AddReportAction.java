/*
 * Handles a request to create a user report. It validates the submitted form, rejects the report
 * if the facade says it is a duplicate, and inserts it otherwise. It then loads the report groups
 * of the report's host group for the acknowledgement page. The User read from the existing session
 * supplies the locale, the facade lookup and every facade call. Validation and duplicate failures
 * both go to "validationErrorForward", while an exception inside the try block goes to "error".
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.stereotype.Controller;

@Controller
public class AddReportAction extends AbstractReportAction {
	private static final Logger logger = Logger
			.getLogger(AddReportAction.class);

	@SuppressWarnings("unchecked")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Passing false means no new session is created here.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");

		ReportDetailBean reportDetailBean = (ReportDetailBean) form;
		// The operation is set before validation, so the form carries "AddReport" on every
		// forward, including the validation-error one.
		reportDetailBean.setOperation("AddReport");
		boolean hasErrors = reportDetailBean.validate(request, user.getLocale());

		if (hasErrors) {
			return mapping.findForward("validationErrorForward");
		}
		logger.info("reportDetailBean \n"+reportDetailBean.toString());
		UserReport userReport = reportDetailBean.getUserReport();

		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
				.getMessageManagerFacade();
		try {
			boolean duplicate = mmFacade.isDuplicatUserReport(user, userReport);
			if (duplicate) {
				/*
				 * Report object already exists. Do not save it. Send error
				 * message.
				 */
				ErrorList errorList =  new ErrorList();
				// The duplicate messages come from the "i18n.userreport" bundle in the user's
				// locale. They are stored as an ErrorList under the "errors" request attribute,
				// unlike the catch block below, which uses Struts ActionMessages.
				ResourceBundle bundle = ResourceBundle.getBundle("i18n.userreport", user.getLocale());
				String shortText = bundle.getString("report.duplicatereport.label");	
				String longText = bundle.getString("report.duplicate");	
				errorList.addError(shortText, longText);
				request.setAttribute("errors", errorList);
				return mapping.findForward("validationErrorForward");
			}
			
			mmFacade.insertUserReport(user, userReport);
		} catch (Exception e) {
			// Any exception from the duplicate check, the bundle lookups or the insert ends up
			// here and is reported as the generic "report.addnew.failure" message. None of the
			// code after the try block runs.
			logger.error(	"Exception occured while adding a new report to the database ", e);
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMessage = new ActionMessage(
					"report.addnew.failure");
			messages.add("Configure New Report", actionMessage);
	        saveErrors(request, messages); 
	        return mapping.findForward("error");
        }

		// This is reached only after a successful insert. It sits outside the try block, so a
		// RemoteException from the group lookup propagates out of execute instead of going to the
		// "error" forward.
		List<Map<String, String>> reportGroupMapList = getReportGroupList(
				mmFacade, user, userReport.getHostGroupId());

		request.setAttribute("reportGroup", reportGroupMapList);
		return mapping.findForward("acknowledge");
		
	}
	
}
