/*
 * Handles a Struts request that runs a stored user report and streams the result to the client.
 * The report's path, name, resource and flags come from the database record loaded by id for the
 * session user, while the output format comes from the form. A parameter map is built from these,
 * the user and the session config. It is filled and exported by the executor chosen in the base
 * class, and the bytes are written to the response and optionally saved. The work runs as a
 * callable inside a TxAwareTemplate transaction, and each failure inside it is logged and turned
 * into the "error" forward.
 */
package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.tx.ConnectionCallable;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.ReportFilenameDA;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * The ExecuteReportAction class executes a user report within a transaction
 * obtained through the TxAwareTemplate and writes the generated output to
 * the response. Archive reports run in a new archive transaction.
 * 
 */
@Controller
public class ExecuteReportAction extends ExecuteDefaultReportAction {

    /**
     * Static Logger object for ExecuteReportAction.
     */
    private static final Logger logger = Logger
            .getLogger(ExecuteReportAction.class);

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // Assumes a session already exists and holds both "user" and "userConfig";
        // getSession(false) does not create one.
        HttpSession session = request.getSession(false);
        final User user = (User) session.getAttribute("user");
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        final MessageManagerFacade mmFacade = appConfig
                .getMessageManagerFacade();
        final Map userConfig = (Map) session.getAttribute("userConfig");

        final ReportDetailBean reportDetailBean = (ReportDetailBean) form;
        final long reportId = reportDetailBean.getReportId();
        // Only the format is read from this form copy; every other report setting below comes from
        // dbUserReport.
        final UserReport formUserReport = reportDetailBean.getUserReport();

        final UserReport dbUserReport = mmFacade.getUserReport(user, reportId);

        // The template supplies the JDBC connection, so the report query runs on the same
        // connection and transaction the template manages.
        ConnectionCallable<ActionForward> callable = (jdbcConnection) -> {

            String forward = "success";
            try {
                String path = dbUserReport.getPath();
                // A null or empty path both become "", which is then passed as the resource name
                // to look up.
                if (path == null || path.length() <= 0) {
                    path = "";
                }
                String reportPathName = path;

                String format = formUserReport.getFormat();
                if (format != null) {
                    // Strips backslashes first, then "..", so "..\\pdf" becomes "..pdf" and then
                    // "pdf"; a null format passes through unchanged.
                    format = format.replace("\\", "").replace("..", "");
                }
                ServletOutputStream servletOutputStream = null;
                try {

                    Map params = new HashMap();

                    params.put("reportName", dbUserReport.getReportName());

                    final String securitySql = getSecurityClause(dbUserReport,
                            user);
                    params.put("sqlSecurityWhereClause", securitySql);

                    params.put("userIdExecutingReport", user.getUsername());
                    params.put("BaseDir", getServlet().getServletContext()
                            .getRealPath("/"));
                    ReportFilenameDA filenameId = AppContextManager
                            .getBean(ReportFilenameDA.class);
                    // The same id goes into the report as messageId and is handed to
                    // saveGeneratedReport, so a saved file and its content share one id.
                    String fileIdSequence = filenameId.getFilenameID();
                    params.put("messageId", fileIdSequence);
                    params.put("creationDate", new Date());

                    // userConfig is cast to UserConfig below, so the session attribute must
                    // actually be a UserConfig.
                    String numberOfTransactions = (String) userConfig
                            .get("selectTop");
                    setRowClause(appConfig, params, numberOfTransactions);
                    setReportParameters(params, formUserReport, user,
                            (UserConfig) userConfig, dbUserReport.getResource());

                    ExecuteJasperReport jasperReportExecutor = getExecuteJasperReport(
                            format, request);
                    byte[] byteArray = jasperReportExecutor.print(
                            reportPathName, params, format, jdbcConnection);

                    // ExecuteJasperReport.print returns null when the filled report has no pages;
                    // that case shows the no-records view instead of writing output.
                    if (isByteArrayEmpty(byteArray)) {
                        request.setAttribute("noRecordsFound", true);
                        forward = "error";
                    } else {
                        logReport(appConfig, byteArray, dbUserReport);

                        // Headers, including the content length, must be set before the output
                        // stream is obtained and written, because a committed response ignores
                        // later header changes.
                        setNoCacheHeaders(request, response);
                        setResponseHeader(format, byteArray.length,
                                dbUserReport, response);

                        servletOutputStream = response.getOutputStream();
                        servletOutputStream.write(byteArray);

                        // In case the saveReport is set in the userReport, then
                        // this code takes care of saving it under a particular
                        // file
                        if (dbUserReport.isSaveReport()) {
                            // Saving runs after the bytes were already written; an exception here
                            // is caught below and still switches the forward to "error".
                            String filePath = createFilePath(user, mmFacade);
                            saveGeneratedReport(byteArray, filePath,
                                    reportPathName, format, fileIdSequence);
                        }

                    }

                } catch (Exception e) {
                    logger
                            .error(
                                    "Errors occured while trying to generate a report for the user report "
                                            + dbUserReport.getReportName()
                                            + " with run time parameter for the report as \n "
                                            + formUserReport.getReportParams(),
                                    e);
                    forward = "error";
                } finally {
                    // The stream is only non-null when output was written, so the empty-report
                    // path skips flush and close.
                    if (servletOutputStream != null) {
                        servletOutputStream.flush();
                        servletOutputStream.close();
                    }
                }

            } catch (Exception e) {
                logger.error("Errors occured while trying to generate "
                        + "a report for the report", e);
                forward = "error";
            }
            return mapping.findForward(forward);
        };

        TxAwareTemplate txAwareTemplate = AppContextManager
                .getBean(TxAwareTemplate.class);

        // Archive reports get a new transaction of the archive type; other reports use the
        // template's default execution.
        if (dbUserReport.isArchiveReport()) {
            return txAwareTemplate.executeRequiresNew(TxAwareContext
                    .useArchiveTxType(), callable);
        } else {
            return txAwareTemplate.execute(callable);
        }
    }

}
