/*
 * Saves an edited report. It marks the form as an edit and validates it, then rejects a name that
 * another report of the same kind (system or user) already uses. Otherwise it updates the report
 * through the session user's facade. Validation or duplicate errors forward to
 * "validationErrorForward", and any exception from the lookup or the update forwards to "error"
 * with a Struts message. On success it reloads the report groups for the report's host group and
 * forwards to "acknowledge".
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.stereotype.Controller;

@Controller
public class SaveEditReportAction extends AbstractReportAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	                             HttpServletResponse response) throws Exception {
	    HttpSession session = request.getSession(false);
        User user = (User) session.getAttribute("user");

        ReportDetailBean reportDetailBean = (ReportDetailBean) form;
        // The operation is set before validating, so isEdit is already true if the validation
        // error page is shown.
        reportDetailBean.setOperation(ReportDetailBean.EDIT_REPORT_OPERATION);
        
        // A true result means validate has already stored its ErrorList in the request attribute
        // "errors".
        boolean hasErrors = reportDetailBean.validate(request,user.getLocale());
        if (hasErrors) {
            return mapping.findForward("validationErrorForward");
        }
        
        MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
                .getMessageManagerFacade();
        UserReport userReport = reportDetailBean.getUserReport();

        // The catch also covers failures inside hasDuplicates, so a failed report lookup ends at
        // the "error" forward just like a failed update.
        try {
            boolean duplicate = hasDuplicates(user, userReport, mmFacade);
            if (duplicate) {
                ErrorList errorList = new ErrorList();
                ResourceBundle bundle = ResourceBundle.getBundle("i18n.userreport", user.getLocale());

                String shortText = bundle.getString("report.duplicatereport.label");
                String longText = bundle.getString("report.duplicate");
                errorList.addError(shortText, longText);
                request.setAttribute("errors", errorList);
                return mapping.findForward("validationErrorForward");
            } else {
                mmFacade.updateUserReport(user, userReport);
            }
        } catch (Exception e) {
            ActionMessages errors = new ActionMessages();
            ActionMessage error = new ActionMessage("report.edit.failure");
            errors.add("Report update failed", error);
            this.saveErrors(request, errors);
            return mapping.findForward("error");
        }
        
        // The lookup uses the host group of the saved report, which the acknowledge page then
        // receives in "reportGroup".
        List<Map<String, String>> reportGroupMapList = getReportGroupList(
                mmFacade, user, userReport.getHostGroupId());
        request.setAttribute("reportGroup", reportGroupMapList);
        
        return mapping.findForward("acknowledge");
	}

	/**
	 * Names clash only within one kind, system against system or user against user, compared
	 * ignoring case. The edited report's own id is skipped so that keeping its name does not match
	 * itself. For example, editing id 5 as Sales when user report 7 is named SALES returns true,
	 * but a system report named Sales does not count.
	 */
	public boolean hasDuplicates(User user, UserReport formUserReport,
	                             MessageManagerFacade mmFacade) throws Exception {
		List<UserReport> userReportList = mmFacade.getUserReports(user, formUserReport.getHostGroupId());
        if (userReportList != null && !userReportList.isEmpty()) {
            Iterator<UserReport> userReportItr = userReportList.iterator();
            while (userReportItr.hasNext()) {
                UserReport userReport = userReportItr.next();
                if (formUserReport.isSystemReport()) {
                    if (userReport.isSystemReport()
                            && userReport.getReportName().equalsIgnoreCase(formUserReport.getReportName())
                            && !userReport.getReportId().equals(formUserReport.getReportId())) {
                        return true;
                    }
                } else {
                    if (userReport.getReportName().equalsIgnoreCase(formUserReport.getReportName())
                            && !userReport.isSystemReport()
                            && !userReport.getReportId().equals(formUserReport.getReportId())) {
                        return true;
                    }
                }
            }
        }
        return false;
	}
}
