package com.oblatro.meridian.messagemanager.action.security;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.date.TimestampConverter;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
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
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Action to generate security audit trails.
 * 
 * IMPORTANT: this assumes that all the audit details from the two security contexts are being shown
 */
@Controller
public class AuditAction extends Action {

    public static final String _revision = "$Id: AuditAction.java,v 1.30 2014-08-05 11:41:49 devuser2 Exp $";
    private static final Logger logger = Logger.getLogger(AuditAction.class.getName());

    /**
     * Main execute method
     * 
     * Supported HTML requests: (parameter 'auditFilter') - show audit messages filtered on current status,
     * 'all', 'pending', 'authorised' or 'rejected' (parameter 'action=authorise') - the user has
     * requested to authorise the current changes (parameter 'action=reject') - the user has
     * requested to reject the current changes
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {
        // setup basic access to stuff
        ErrorList errorlist = new ErrorList();
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        String forward = "success";
        List auditDetails = Collections.emptyList();
        long now = 0;
        DateFormat dateFormat = null;

        String auditFilter = null;
        AppConfig appConfig = AppConfig.getAppConfig(user);
        UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        dateFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
        logger.debug("In AuditAction " + request.getQueryString());

        // test we are authorised to view this action
        List roles = appConfig.getSecurityContext().getRolesForUser(user.getUsername());
        boolean canAuthorise = false;

        if (roles.contains("Security Administrator")
            || roles.contains("Security Authoriser")
            || roles.contains("Developer")) {
            canAuthorise = true;
        } else if (roles.contains("Security Officer")) {
            canAuthorise = false;
        } else {
            // no authorised user so can't view this page
            request.setAttribute("messageKey", "noviewpermission");
            forward = "whitePage";
        }
        logger.debug("auth=" + canAuthorise);

        // get the selected action (if one was selected)
        String action = (request.getParameter("action"));

        // pre-load the current security contexts
        SecurityContext mmContext =
            appConfig.getMutableSecurityContext(AppConfig.MESSAGE_MANAGER_APPLICATION_ID, user
                .getUsername());
        SecurityContext meridianContext =
            appConfig.getMutableSecurityContext(new Long(0x02), user.getUsername());

        // get the timestamp of the last audit change on the current contexts with unmigrated changes
        String _submittedTimestamp = request.getParameter("timestamp");
        Timestamp lastAudit = getLastAuditTimestamp(mmContext);
        // but check against the meridian security context as well, so the following message is
        // correct
        Timestamp lastAudit2 = getLastAuditTimestamp(meridianContext);
        if (lastAudit2 != null && lastAudit != null && lastAudit2.after(lastAudit)) {
            lastAudit = lastAudit2;
        }

        Timestamp submittedTimestamp = null;
        boolean changeDetected = false;

        if (_submittedTimestamp != null && lastAudit != null) {
            long ts = (Long.parseLong(_submittedTimestamp));
            submittedTimestamp = new Timestamp(ts);

            if (submittedTimestamp.before(lastAudit)) {
                logger.info(" ** FAIL SUBMIT **");
                changeDetected = true;
            }
        }

        // authorise the migrated security data if requested (and authorised to do so)
        if ("authorise".equals(action)) {
            if (!(canAuthorise)) {
                request.setAttribute("messageKey", "noauthorisepermission");
                forward = "whitePage";
            } else {
                logger.debug("AuditAction.execute(): 1. action is authorise");
                if (changeDetected) {
                    errorlist.addError("", "Failed authorise as new audit changes detected: lastaudit change was "
                        + dateFormat.format(lastAudit));
                } else {
                    logger.debug("AuditAction.execute(): 2. calling mmFacade.migrateSecurityData with Move to live flag set to true");
                    mmFacade.migrateSecurityData(user, true);
                    appConfig.resetSecurityContexts();
                    errorlist.addError(
                        "",
                        "Security model authorised",
                        "The security data was successfully migrated into the live security tables. Any users currently logged in may have to logout before they can see new privileges",
                        0);
                }
            }
        } else if ("reject".equals(action)) {
            // revert all pending, migrated security changes (and do not migrate them down to
            // meridian level)
            if (changeDetected) {
                errorlist.addError("", "Failed reject as new audit changes detected: lastaudit change was "
                    + dateFormat.format(lastAudit));
            } else {
                logger.debug("AuditAction.execute(): 3. calling mmFacade.migrateSecurityData with Move to live flag set to false");
                mmFacade.migrateSecurityData(user, false);
                appConfig.resetSecurityContexts();
                errorlist.addError("", "Security model reverted", "All pending security changes have been successfully reverted", 0);
            }
        } else if (changeDetected) {
            errorlist.addError("", "Change detected since last refresh of " + dateFormat.format(submittedTimestamp), 0);
        }

        // validate parameters
        List auditFilters = new ArrayList();
        auditFilters.add("all");
        auditFilters.add("pending");
        auditFilters.add("authorised");
        auditFilters.add("rejected");

        auditFilter = (String) request.getParameter("auditFilter");
        if (auditFilter == null) {
            auditFilter = "pending";
        } else {
            if (!(auditFilters.contains(auditFilter))) {
                throw new IllegalArgumentException("Unknown auditFilter value '"
                    + auditFilter
                    + "'; expected 'all', 'pending', 'authorised' or 'rejected'");
            }
        }

        now = System.currentTimeMillis();
        auditDetails = mmContext.getAuditDetails(auditFilter);
        auditDetails.addAll(meridianContext.getAuditDetails(auditFilter));
        Codec.sortStructuredList(auditDetails, "auditTime");
        logger.debug(Codec.structuredListToString("Audit list", auditDetails));

        // prepare audit details for display (convert timestamps to prettier messages)
        for (Iterator rows = auditDetails.iterator(); rows.hasNext();) {
            Map row = (Map) rows.next();
            row.put("auditTime", new TimestampConverter(row.get("auditTime"), dateFormat).format());

            Object authorisedTime = row.get("authoriseTime");
            if (authorisedTime != null) {
                row.put("authoriseTime", new TimestampConverter(authorisedTime, dateFormat).format());
            }
        }

        // Get the grid column names
        ResourceBundle srb = ResourceBundle.getBundle("i18n.security", user.getLocale());
        List auditColumns = GridViewTag.getColumns(srb, "audit", null, null);
        // pass the audit details to the display
        request.setAttribute("auditDetails", auditDetails);

        // pass the columns to the display
        request.setAttribute("auditColumns", auditColumns);

        // show the selected filter state on the audit
        request.setAttribute("auditFilter", auditFilter);
        request.setAttribute("auditFilters", auditFilters);

        // pass the timestamp to allow us to avoid conflicts
        request.setAttribute("timestamp", new Long(now));

        // check whether changes can be authorised
        request.setAttribute("canAuthorise", new Boolean(canAuthorise));

        // pass the current time and date so we know when the page was loaded
        if (dateFormat != null) {
            request.setAttribute("timestampString", dateFormat.format(new Date(now)));
        }
        // pass the errors back to the user
        request.setAttribute("errors", errorlist);

        // display the finished result
        return mapping.findForward(forward);
    }

    /**
     * get the most recent audit entry timestamp
     * 
     * @throws java.text.ParseException
     */
    private Timestamp getLastAuditTimestamp(SecurityContext securityContext)
        throws IOException,
            ParseException
    {
        List audittime = securityContext.getAuditDetails("maxAudit");

        if (audittime.size() < 1) {
            return null;
            // no audit changes currently on current context
        }

        // return the timestamp of the first row as a proper timestamp
        Map row = (Map) audittime.get(0);
        Object atime = row.get("auditTime");
        return new TimestampConverter(atime).convert();
    }
}
