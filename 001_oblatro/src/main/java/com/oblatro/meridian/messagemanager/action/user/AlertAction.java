/*
 * Collects alerts from three sources into maps with the same keys: facade alerts ("raised"),
 * database alarms ("error") and service alerts from AppConfig ("user"). It can acknowledge one
 * alert by key, or answer a refresh request with two JavaScript calls that set the medium and high
 * counts. Otherwise the alerts go through a fixed pipeline: pretty-print the XML message text,
 * filter by date range, format dates as text, and build a reduced list. Filtering has to come
 * before formatting because it reads the dates as Date objects. When the development.displayAlert
 * property is "false", the lists stay empty and a refresh reports zero counts.
 */
package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.springframework.stereotype.Controller;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A struts Action that lists, acknowledges and counts alerts and errors.
 */
@Controller
public class AlertAction extends Action {
    /**
     * Revision string
     */
    public static final String _revision = "$Id: AlertAction.java,v 1.19 2011-04-13 14:22:28 jdoe Exp $";

    /**
     * static logger for this class
     */
    public static final Logger logger = Logger.getLogger(AlertAction.class);

    /**
     * A simple pass through error handler that does *not* ignore exceptions.  It
     * rethrows all exceptions it is given.
     */
    private static class PassthroughErrorHandler implements ErrorHandler
    {
        /**
         * Warnings are rethrown along with errors, so even a warning aborts the parse and the
         * caller keeps the message text unformatted.
         */
        public void warning(SAXParseException exception) throws SAXException
        {
            throw exception;
        }

        public void error(SAXParseException exception) throws SAXException
        {
            throw exception;
        }

        public void fatalError(SAXParseException exception) throws SAXException
        {
            throw exception;
        }
    }

    /**
     * Takes an XML string and returns the "prettyprinted" version of the XML.
     *
     * @param xml XML string
     * @return Prettyprinted XML
     */
    private String prettyPrintXml(String xml) throws IOException, SAXException
    {
        // Create the DOM parser
        DOMParser parser = new DOMParser();
        // Do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // These settings apply to every parse made through this parser, including the one below.
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The error handler makes malformed XML throw out of parse instead of producing a partial
        // document.
        parser.setErrorHandler(new PassthroughErrorHandler());
        String result;
        // Both null and empty input return null rather than throwing.
        if (xml != null && !xml.equals(""))
        {
            // Parse the XML message
            parser.parse(new InputSource(new StringReader(xml)));

            // Set up for output.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputFormat format = new OutputFormat(parser.getDocument());
            // The output wraps at 65 characters and indents each nesting level by two spaces.
            format.setLineWidth(65);
            format.setIndenting(true);
            format.setIndent(2);

            // Generate the output stream from the document
            XMLSerializer serializer = new XMLSerializer(baos, format);
            serializer.serialize(parser.getDocument());

            // Transform the output stream into a string
            result = baos.toString();
        }
        else
        {
            // Null is returned here, but the caller only passes non-blank text, so this branch is
            // not reached from execute.
            result = null;
        }

        // Return the result
        return result;
    }

    /**
     * Executes the struts action.
     *
     * @return forward
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
        // Get the input parameters
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        Map userConfig = (Map) session.getAttribute("userConfig");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        
        Map m = null;
         
        String clear = request.getParameter("clear");

        List result = new ArrayList();
        // This session format turns Date values into display strings near the end of execute.
        DateFormat userDateTimeFormat = (DateFormat) userConfig.get("dateTimeFormatObject");

        // We're either called in the init mode or the daterange mode.
        String startDate = request.getParameter("startDate");
        String endDate = request.getParameter("endDate");

        // Should acknowledged errors be shown too?
        String showAcknowledged = request.getParameter("showAcknowledged");
        if (showAcknowledged == null) {
            // Defaulting to an empty string means acknowledged database alarms are left out unless
            // the parameter is exactly "true".
            showAcknowledged = "";
        }

        /* Check if user has requested to display alerts and errors. */
        boolean displayAlert = true;
        // Only the value "false" (in any case) turns display off, so a missing or other value
        // keeps alerts shown.
        if ("false".equalsIgnoreCase(appConfig.getProperty("development.displayAlert"))) {
            displayAlert = false;
        }

        logger.debug("AlertAction.execute(): Alerts and Errors display = " + displayAlert);

        // Get the message manager facade
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        List queryAlerts = new ArrayList();
        List dbAlarms = new ArrayList();
        List userAlerts = new ArrayList();
        List miniAlerts = new ArrayList();
        if (displayAlert) {
            // Get the alerts from the MM EJB.
            queryAlerts = mmFacade.getAlerts(user);
            for (Iterator queryAlertIterator = queryAlerts.iterator();
                 queryAlertIterator.hasNext();) {
                Map alert = (Map) queryAlertIterator.next();

                m = new HashMap();
                m.put("level", alert.get("level"));
                m.put("key", alert.get("key"));
                m.put("date", alert.get("date"));
                m.put("message", alert.get("message"));
                m.put("user", alert.get("user"));
                // Raised alerts cannot be acknowledged in this view, so "N/A" placeholders are
                // used; the formatting step later blanks the date but keeps "N/A" for
                // acknowledgedBy.
                m.put("acknowledgedBy", "N/A");
                m.put("acknowledgedDate", "N/A");
                m.put("alertType", "raised");

                result.add(m);
            }// for (Iterator queryAlertIterator = queryAlerts.iterator(); queryAlertIterator.hasNext();)

            // Get any database alarms from the DI.
            dbAlarms = mmFacade.getAlarms(user, null, null,showAcknowledged.equals("true"));
            for (Iterator dbAlarmIterator = dbAlarms.iterator();
                 dbAlarmIterator.hasNext();) {

                Map alert = (Map) dbAlarmIterator.next();

                m = new HashMap();

                String messageType = (String) alert.get("messageType");
                // Only the messageType "medium" maps to medium, and any other value, including
                // blank or null, is treated as high.
                if (!Text.isBlank(messageType)&& messageType.equals("medium"))
                {
                    m.put("level","medium");
                }
                else
                {
                    m.put("level","high");
                }
                // Database alarms are keyed by errorKey, and that key is what a clear request must
                // match to acknowledge one.
                m.put("key", alert.get("errorKey"));
                m.put("date", alert.get("date"));
                m.put("message", alert.get("reason"));
                m.put("acknowledgedBy", alert.get("acknowledgedBy"));
                m.put("acknowledgedDate", alert.get("acknowledgedDateTime"));
                m.put("alertType", "error");
                // Only database alarms carry messageText, so only they are pretty-printed later.
                m.put("messageText", alert.get("messageText"));

                result.add(m);
            }// for (Iterator dbAlarmIterator = dbAlarms.iterator(); dbAlarmIterator.hasNext();)

            // Get any service-specific alarms.
            userAlerts = appConfig.getAlerts();
            for (Iterator userAlertIterator = userAlerts.iterator();
                 userAlertIterator.hasNext();) {

                Map alert = (Map) userAlertIterator.next();
                String key = (String) alert.get("key");

                // If this alert is user specific and we're not that user, skip it!
	            String alertUser = (String) alert.get("user");
	            // A blank user means the alert is shown to everyone, while a named user sees only
	            // their own alerts.
	            if (!Text.isBlank(alertUser) && !alertUser.equals(user.getUsername()))
		            continue;

                m = new HashMap();
                m.put("level", alert.get("level"));
                m.put("key", alert.get("key"));
                m.put("date", alert.get("date"));
                m.put("message", alert.get("message"));
                m.put("user", alert.get("user"));
                m.put("acknowledgedBy", "N/A");
                m.put("acknowledgedDate", "N/A");
                m.put("alertType", "user");

                result.add(m);
            }// for (Iterator userAlertIterator = userAlerts.iterator(); userAlertIterator.hasNext();)

            // Any key we need to clear?  Find the alert corresponding to this key.
            if (clear != null) {
                // Every entry whose key matches is acknowledged and removed, so a duplicated key
                // is acknowledged once per entry.
                for (Iterator clearIterator = result.iterator(); clearIterator.hasNext();) {
                    Map alert = (Map) clearIterator.next();
                    if (clear.equals(alert.get("key"))) {
                        // Cleanup
                        String alertType = (String) alert.get("alertType");
                        // Only raised and error entries can be cleared, and a key that matches a
                        // user-type alert throws IllegalStateException.
                        if (alertType.equals("raised")) {
                            mmFacade.acknowledgeAlert(user, clear);
                        } else if (alertType.equals("error")) {
                            mmFacade.acknowledgeError(user, clear);
                        } else {
                            throw new IllegalStateException("Unknown alertType '" +
                                alertType + "'");
                        }

                        // Removing through the iterator avoids ConcurrentModificationException
                        // while the loop is still running.
                        clearIterator.remove();
                    }
                }
            }

            // Does the user want the values for refreshing the alert div?
            // If so, return some javascript to them.
            if (request.getParameter("refreshErrorAlerts")!=null && request.getParameter("refreshErrorAlerts").equals("true")) {
                // We've got errors defined.
                long alertCount = 0;
                long errorCount = 0;
                for (Iterator alertIterator = result.iterator(); alertIterator.hasNext();) {
                    Map alert = (Map) alertIterator.next();
	                String key = (String) alert.get("key");

	                // If this alert is user specific and we're not that user, skip it!
	                String alertUser = (String) alert.get("user");
	                // Raised alerts keep their user field, so a raised alert for another user
	                // stays in the list but is left out of these counts.
	                if (!Text.isBlank(alertUser) && !alertUser.equals(user.getUsername()))
		                continue;

                    // High levels count as errors and medium as alerts, and any other level is not
                    // counted. For example, levels high, medium, medium give
                    // setAlertCount("medium", 2); and setAlertCount("high", 1);.
                    if (((String) alert.get("level")).equals("high")) {
                        ++errorCount;
                    } else if (((String) alert.get("level")).equals("medium")) {
                        ++alertCount;
                    }
                }

                String html = "";
                html += "setAlertCount(\"medium\", " + alertCount + ");";
                html += "setAlertCount(\"high\", " + errorCount + ");";

                // The script is written straight to the response before forwarding to the
                // "javascript" mapping.
                response.setContentType("text/html");
                PrintWriter out = response.getWriter();
                out.println(html);
                out.flush();

                return mapping.findForward("javascript");
            }

            // Prettyprint the XML
            for (Iterator prettyIterator = result.iterator(); prettyIterator.hasNext();)
            {
                Map alert = (Map) prettyIterator.next();
                String messageText = (String) alert.get("messageText");

                try
                {
                    if (!Text.isBlank(messageText))
                    {
                        // Text that fails to parse throws and is caught below, so the original
                        // text stays in the map.
                        messageText = prettyPrintXml(messageText);
                        alert.put("messageText", messageText);
                    }
                }
                catch (Exception e) {
                    // Leave the message text unformatted
                }
            }

            // Filter by date range if one was given.
            if ((startDate != null) && (endDate != null)) {
                // Convert startDate and endDate to millis.
                String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
                // The filter runs only when both parameters are present, but either one may be
                // blank to leave that side of the range open.
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
                Date dbStartDate = null;
                Date dbEndDate = null;

                if (!Text.isBlank(startDate)) {
                    dbStartDate = dateFormat.parse(startDate);
                }
                if (!Text.isBlank(endDate)) {
                    dbEndDate = dateFormat.parse(endDate);
                }

                // Filter out what the user isn't interested in seeing.
                for (Iterator rangeIterator = result.iterator(); rangeIterator.hasNext();) {
                    Map alerter = (Map) rangeIterator.next();
                    // This cast relies on the dates still being Date objects, which is why
                    // filtering runs before the formatting loop replaces them with strings.
                    Date thisDate = (Date) alerter.get("date");

                    // The bounds are inclusive, so an alert whose time equals the start or end is
                    // kept.
                    if (((dbStartDate != null) && (thisDate.getTime() < dbStartDate.getTime())) ||
                        ((dbEndDate != null) && (thisDate.getTime() > dbEndDate.getTime()))) {
                        rangeIterator.remove();
                    }
                }
            }// if ((startDate != null) && (endDate != null)) {

            // Format the values in our return set.
            for (Iterator formatIterator = result.iterator(); formatIterator.hasNext();) {
                Map alerter = (Map) formatIterator.next();

                // Each alert must carry a non-null Date here, because format does not accept null.
                alerter.put("date", userDateTimeFormat.format((Date) alerter.get("date")));

                if (alerter.get("acknowledgedBy") == null) {
                    alerter.put("acknowledgedBy", "");
                }

                Object acknowledgedDateTimeObj = alerter.get("acknowledgedDate");
                // Null and "N/A" both become an empty string, so only real acknowledgement dates
                // are shown.
                if ((acknowledgedDateTimeObj != null) &&
                        (!acknowledgedDateTimeObj.equals("N/A"))) {
                    Date acknowledgedDateTime = (Date) acknowledgedDateTimeObj;
                    alerter.put("acknowledgedDate", userDateTimeFormat.format((Date) alerter.get("acknowledgedDate")));
                } else {
                    alerter.put("acknowledgedDate", "");
                }
            }

            // Build the reduced alert list.
            for (Iterator miniIterator = result.iterator(); miniIterator.hasNext();) {
                Map srcAlert = (Map) miniIterator.next();

                Map destAlert = new HashMap();
                // The reduced list holds only message, key, level and acknowledgedBy for each
                // alert that survived clearing and filtering.
                miniAlerts.add(destAlert);
                destAlert.put("message", srcAlert.get("message"));
                destAlert.put("key", srcAlert.get("key"));
                destAlert.put("level", srcAlert.get("level"));
                destAlert.put("acknowledgedBy", srcAlert.get("acknowledgedBy"));
            }
        }
        // Alerts/errors aren't displayed
        else if (request.getParameter("refreshErrorAlerts")!=null && request.getParameter("refreshErrorAlerts").equals("true")) {
            // With display turned off, a refresh still gets valid script, with both counts set to
            // zero.
            long alertCount = 0;
            long errorCount = 0;

            String html = "";
            html += "setAlertCount(\"medium\", " + alertCount + ");";
            html += "setAlertCount(\"high\", " + errorCount + ");";

            response.setContentType("text/html");
            PrintWriter out = response.getWriter();
            out.println(html);
            out.flush();

            return mapping.findForward("javascript");
        }


        // Get GridView column names and widths from the general bundle
        ResourceBundle generalBundle = AppConfig.getBundle("general", user);
        // The grid column names and widths are read from the general bundle under the
        // getAlertGrid.table key.
        List alertColumns = GridViewTag.getColumns(generalBundle, "getAlertGrid.table", null, "100");

        // Push everything to the request.
        request.setAttribute("alerts", result);
        request.setAttribute("miniAlerts", miniAlerts);
        request.setAttribute("alertColumns", alertColumns);
        request.setAttribute("endDate", endDate);
        request.setAttribute("startDate", startDate);
        request.setAttribute("showAcknowledged", showAcknowledged);
        // The entry date pattern is read again here because this point is also reached when
        // display is off and the filter block never ran.
        String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
        // The Java date pattern is converted to the equivalent JavaScript date format and passed
        // to the page.
        request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormatString));

        return mapping.findForward("success");
    }
}

// End of file.
