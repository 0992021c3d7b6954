package com.oblatro.meridian.messagemanager.action.mpm;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * Popup Alert Action.
 *
 */
@Controller
public class PopupAlertAction extends ActionBase {
  /** {@value} */
  public static final String _revision = "$Id: PopupAlertAction.java,v 1.3 2011-09-07 12:05:38 bjones Exp $";
  private static final Logger logger = LoggerFactory.getLogger(PopupAlertAction.class);

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    final String forward = "popupAlert";

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");

    Map userConfig = (Map) session.getAttribute("userConfig");

    ErrorList errors = new ErrorList();

    AppConfig ac = AppConfig.getAppConfig(user);

    EjbConfig ec = EjbConfig.getEjbConfig(user);

    MessageManagerFacade facade = null;

    String action = request.getParameter("action");
    String popupAlertTimeout = ac.getProperty("scheduler.popupAlertDelay");

    boolean usingPopups = true;
    try {
      usingPopups = Long.parseLong(popupAlertTimeout) > 0;
    } catch (NumberFormatException nfe) {
      // Set the default to 1 minute
      popupAlertTimeout = "60000";
    }
    request.setAttribute("popupAlertTimeout", popupAlertTimeout);
    // Only do the popup handling if the configured delay is greater than 0
    // (pollForPopupAlerts, displayPopupAlert, popupAlertAcknowledged)
    if (action == null) {
      action = "";
    }
    logger.debug("execute() called with action {} with popupAlertTimeout {}", action,
        popupAlertTimeout);

    if (usingPopups) {
      facade = ac.getMessageManagerFacade();

      String alertMethod = "P";
      if (action.equals("pollForPopupAlerts")) {
        logger.debug("Checking for available alerts. SessionID: {}", session.getId());


        // Are any alerts available?
        boolean alertsAvailable = facade.alertsAvailable(user, alertMethod);
        logger.debug("execute() alerts availability for user {}: {} ", user.getUsername(),
            alertsAvailable);
        request.setAttribute("popupRequired", alertsAvailable);

        // Have these alerts already been raised
        boolean newAlertsRaised = false;
        if (alertsAvailable) {
          newAlertsRaised = checkForNewAlerts(facade, user, alertMethod, ac);
        }
        logger.debug("execute() New alerts available for user {}: {}",
            user.getUsername(), newAlertsRaised);

        // Generate the HTML to send to the browser

        String html = "setPopupData(" + alertsAvailable + ", " + newAlertsRaised + ", "
            + popupAlertTimeout + ");";

        // Write out the HTML
        response.setContentType("text/html");
        final PrintWriter out = response.getWriter();
        out.println(html);
        out.flush();
        // End if polling for alerts

      } else if (action.equals("displayPopupAlert")) {
        String userName = user.getUsername();
        logger.debug("execute() display alert for user {}", userName);
        List<Map<String, Object>> alerts = facade.getAlertDetails(user, alertMethod);

        List<String> popupAlerts = new ArrayList<String>();
        boolean newAlertRaised = false;
        Iterator<Map<String, Object>> i = alerts.iterator();
        while (i.hasNext()) {
          Map<String, Object> row = i.next();

          String alertTitle = (String) row.get("alertTitle");
          String alertText = (String) row.get("alertText");

          popupAlerts.add(prepareAlertDetails(alertTitle, alertText, AppConfig.isTestMode()));
        }

        // Do we need to update the popup on the browser
        logger.debug("execute() Update the popup {}", newAlertRaised);

        request.setAttribute("popupAlerts", popupAlerts);
        // End  if displaying the popup
      } else if (action.equals("popupAlertAcknowledged")) {
        // Need to acknowledge that the alert has been displayed on the browser
        logger.debug("execute() Need to acknowledge the alert");

        // Now clear up the map

        // First get the map and create a list of keys to remove
        Map<String, Map<String, Object>> popupAlertKeyFields = ac.getPopupAlertKeyFields();
        List<String> keysToRemove = new ArrayList<String>();
        Iterator<Map<String, Object>> i = popupAlertKeyFields.values().iterator();
        while (i.hasNext()) {
          Map<String, Object> row = i.next();
          String userId = (String) row.get("userId");
          logger.debug("execute() key found for user {} with userid {}", user.getUsername(), userId);
          // Only the alerts of the current user
          if (user.getUsername().equals(userId)) {
            // Acknowledge the alert
            String alertType = (String) row.get("alertType");
            Timestamp dateTimeRaised = (Timestamp) row.get("dateTimeRaised");

            String key = userId + alertType + dateTimeRaised.toString();
            logger.debug("execute() Adding key {} to list of keys to be removed", key);
            keysToRemove.add(key);

            facade.updateAlertDetails(user, alertType, dateTimeRaised);

          }
        }

        Iterator<String> i1 = keysToRemove.iterator();
        while (i1.hasNext()) {
          String key = i1.next();
          popupAlertKeyFields.remove(key);
        }
        ac.setPopupAlertKeyFields(popupAlertKeyFields);


        // End if acknowledging the alert
      }
      // End if popups are active
    }


    return mapping.findForward(forward);
  }

  /**
   * Check for new alerts.
   *
   * @param facade the facade<br>
   * @param user the user<br>
   * @param alertMethod the alert method<br>
   * @param ac the ac<br>
   * @return <code>true</code> if new alerts
   * @throws RemoteException rethown RemoteException
   */
  private boolean checkForNewAlerts(MessageManagerFacade facade, User user, String alertMethod,
      AppConfig ac) throws RemoteException {
    boolean newAlertRaised = false;
    List<Map<String, Object>> alerts = facade.getAlertDetails(user, alertMethod);

    Iterator<Map<String, Object>> i = alerts.iterator();
    while (i.hasNext()) {
      Map<String, Object> row = i.next();

      if (addNewKeys(row, ac)) {
        newAlertRaised = true;
      }
    }

    return newAlertRaised;
  }

  /**
   * Prepare alert details.
   *
   * @param alertTitle title<br>
   * @param alertText text<br>
   * @param isApplicationTest <code>true</code> if application test
   * @return the details
   */
  private String prepareAlertDetails(String alertTitle, String alertText,
      boolean isApplicationTest) {
    String title = escapeHtml(alertTitle);
    String text = escapeHtml(alertText);
    String alertDetails = "<h4>" + title + "</h4>" + replaceLineBreaks(text);
    if (isApplicationTest) {
      alertDetails =
          "<h4 class='alertTestText'>" + title + "</h4>" + replaceLineBreaks(text);
    }
    logger.debug("Alert details {}", alertDetails);
    return alertDetails;
  }

  /**
   * Encode HTML special characters.
   *
   * @param value the plain text<br>
   * @return the encoded text, or <code>null</code> if value is <code>null</code>
   */
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int n = 0; n < value.length(); n++) {
      char c = value.charAt(n);
      switch (c) {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Add new keys.
   *
   * @param row the map<br>
   * @param ac the ac<br>
   * @return <code>true</code> if added
   */
  private boolean addNewKeys(Map<String, Object> row, AppConfig ac) {
    boolean newAlertRaised = false;

    String key = null;
    String userId = (String) row.get("userId");
    String alertType = (String) row.get("alertType");
    Timestamp dateTimeRaised = (Timestamp) row.get("dateTimeRaised");

    key = userId + alertType + dateTimeRaised.toString();

    Map<String, Map<String, Object>> popupAlertKeyFields = ac.getPopupAlertKeyFields();

    // Check for existence of the key. If present it's because we've already
    // raised it
    logger.debug("addNewKeys() Check for key {}", key);
    if (!popupAlertKeyFields.containsKey(key)) {
      logger.debug("addNewKeys() Adding key {}", key);
      Map<String, Object> keyFields = new HashMap<String, Object>();
      keyFields.put("userId", userId);
      keyFields.put("alertType", alertType);
      keyFields.put("dateTimeRaised", dateTimeRaised);
      popupAlertKeyFields.put(key, keyFields);
      ac.setPopupAlertKeyFields(popupAlertKeyFields);

      newAlertRaised = true;
    }

    return newAlertRaised;
  }

  /**
   * Replace line breaks.
   *
   * @param originalString string<br>
   * @return the updated string
   */
  private String replaceLineBreaks(String originalString) {
    String updatedString = originalString;

    logger.debug("replaceLineBreaks() received {}", originalString);

    if (originalString.indexOf("\r\n") >= 0) {
      updatedString = Text.replaceString(originalString, "\r\n", "</br>");
    }

    if (updatedString.indexOf("\n") >= 0) {
      updatedString = Text.replaceString(updatedString, "\n", "</br>");
    }

    logger.debug("replaceLineBreaks() returning {}", updatedString);

    return updatedString;
  }

}
