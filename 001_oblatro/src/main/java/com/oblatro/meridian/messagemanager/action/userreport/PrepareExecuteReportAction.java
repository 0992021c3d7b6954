package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.data.UserReport;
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
 * This class prepares the execution of a user report: it loads the selected
 * report from the database and sets it on the form bean.
 * 
 *  
 */
@Controller
public class PrepareExecuteReportAction extends Action {

  /**
   * Static Logger object for PrepareExecuteReportAction
   */
  private static final Logger logger = Logger
      .getLogger(PrepareExecuteReportAction.class);

  /**
   * This is the method that gets called for the action class. It reads the
   * report id from the form, loads the matching UserReport for the current
   * user and sets it on the form.
   * 
   * @param mapping
   *            ActionMapping object which contains references to the action
   *            element declared for executing this action.
   * @param form
   *            ActionForm object
   * @param request
   *            HttpServletRequest object
   * @param response
   *            HttpServletResponse object
   * @return ActionForward ActionForward object.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    HttpSession session = request.getSession(false);
    User user = (User) session.getAttribute("user");
    MessageManagerFacade mmFacade = AppConfig.getAppConfig(user)
        .getMessageManagerFacade();

    ReportDetailBean reportDetailBean = (ReportDetailBean) form;
    // The operation is set before the id check, so the error forward also sees ExecuteReport.
    reportDetailBean.setOperation("ExecuteReport");

    long reportId;
    try {
      reportId = reportDetailBean.getReportId();
      // A zero or negative id never reaches the facade; it goes straight to the error forward.
      if (reportId <= 0) {
        return mapping.findForward("executeReportError");
      }
    } catch (Exception e) {
      logger
          .error(
              "Exception occured while trying to obtain the reportId to prepare for Report Execution",
              e);
      return mapping.findForward("executeReportError");
    }

    // Access to the report is decided by the facade for this user. A null result is still set on
    // the form and forwarded as success.
    UserReport userReport = mmFacade.getUserReport(user, reportId);

    reportDetailBean.setUserReport(userReport);
    return mapping.findForward("success");
  }

}
