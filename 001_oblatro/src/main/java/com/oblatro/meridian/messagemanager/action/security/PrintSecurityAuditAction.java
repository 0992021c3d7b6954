/*
 * Prepares the data for a printable security audit report. It fetches every audit row from the
 * message manager's security context, formats their times and descriptions in place, and puts them
 * on the request with grid columns, report title and rendering settings before forwarding to
 * "securityAudit". Column headings and the title come from the "i18n.report" bundle in the user's
 * locale, while fonts, colours and header texts come from AppConfig properties.
 */
package com.oblatro.meridian.messagemanager.action.security;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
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
import org.springframework.stereotype.Controller;

/**
 * Action to generate the security audit report.
 */
@Controller
public class PrintSecurityAuditAction extends ActionBase {

    public static final String _revision = "$Id: PrintSecurityAuditAction.java,v 1.12 2009-05-01 08:16:18 devuser1 Exp $";
    public static final Logger logger =
        Logger.getLogger(PrintSecurityAuditAction.class);
    private static final String SECURITY_AUDIT_REPORT =
        "securityAuditReport";

    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
        ErrorList errorlist = new ErrorList();
        int pageNumber = 1;
        // Fixed report width and page number, passed on as the "totalWidth" Integer and the
        // "thisPage" string "1".
        int totalWidth = 600;

        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        List auditdetails = Collections.emptyList();
        logger.info("In print security Audit Action "
            + request.getQueryString());

        String output = "pdf";
        ResourceBundle bundle = ResourceBundle.getBundle("i18n.report", user.getLocale());
        List auditColumns = GridViewTag.getColumns(bundle, "audit", null, null);
              
        // Only the message manager application's context is read here, so audit rows held in other
        // security contexts do not appear in this report.
        SecurityContext securityContext =
            AppConfig.getAppConfig(user).getMutableSecurityContext(
                EjbConfig.MESSAGE_MANAGER_APPLICATION_ID,
                user.getUsername());
        // get the chosen date and time format from the properties file
        String dateTimeFormat = AppConfig.getAppConfig(user).getProperty(
            "securityAuditReport.dateFormat");
        // Without the "securityAuditReport.dateFormat" property, the pattern "yyyyMMdd" is used,
        // which prints dates without any time of day, including the server time stamp below.
        if (dateTimeFormat == null) {
            dateTimeFormat = "yyyyMMdd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
        // The rows are Maps that are rewritten in place, so the list handed to the request holds
        // display strings rather than the original time objects.
        auditdetails = securityContext.getAuditDetails("all");

        for (Iterator rows = auditdetails.iterator(); rows.hasNext();) {
            Map row = (Map) rows.next();

            // DateFormat.format(Object) accepts a Date or a Number, so auditTime must hold one of
            // those or formatting throws IllegalArgumentException.
            Object audittime = row.get("auditTime");
            String auditDescription = (String) row.get("auditDescription");
            String resourceCriteria = (String) row.get("resourceCriteria");

            // convert the dates and times to formatted strings
            row.put("auditTime", sdf.format(audittime));

            Object authorizedtime = row.get("authoriseTime");
            // Rows without an authoriseTime keep the null rather than an empty string.
            if (authorizedtime != null) {
                row.put("authoriseTime", sdf.format(authorizedtime));
            }

            // append the resourcecriteria to the audit description (if any)
            if (!Text.isBlank(resourceCriteria)) {
                // For example, a description "Role changed" with criteria "region=north" becomes
                // "Role changed (region=north)"; blank criteria leave the description unchanged.
                row.put("auditDescription", auditDescription
                    + " ("
                    + resourceCriteria + ")");
            }
        }

        request.setAttribute("details", auditdetails);
        request.setAttribute("columns", auditColumns);
        // The server time uses the same pattern as the rows, so the report's print time matches
        // their style.
        request.setAttribute("serverDateTime", sdf.format(new Date()));
        request.setAttribute("errors", errorlist);
        request.setAttribute("totalWidth", new Integer(totalWidth));
        request.setAttribute("reportTitle", bundle.getString("audit.securityAuditReportTitle"));
        request.setAttribute("thisPage", String.valueOf(pageNumber));

        request.setAttribute("xslFilter", "xsl/xhtmlToFo.xsl");
        request.setAttribute("fopEnable", true);
        // This true is replaced two lines later when "font" is set again from the "reporting.font"
        // property, which may be null.
        request.setAttribute("font", true);
        request.setAttribute("page-size", "A4_Landscape");
        request.setAttribute("font", appConfig.getProperty("reporting.font"));
        request.setAttribute("font-size", appConfig
            .getProperty("reporting.fontSize"));
        request.setAttribute("colour", appConfig
            .getProperty("reporting.colour"));
        request.setAttribute("line-height", appConfig
            .getProperty("reporting.lineHeight"));
        request.setAttribute("font-weight", appConfig
            .getProperty("reporting.fontWeight"));
        request.setAttribute("header_text_left", appConfig
            .getProperty("reporting.headerTextLeft"));
        request.setAttribute("header_text_right", appConfig
            .getProperty("reporting.headerTextRight"));        

        return mapping.findForward("securityAudit");
    }
}
