package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.customer.SwiftRefAction;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.User;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSessionListener implements javax.servlet.http.HttpSessionListener
{
  public static final String _revision = "$Id: HttpSessionListener.java,v 1.9 2014-12-01 16:33:00 devuser1 Exp $";
  /**
   * The list is shared by every session and only ever grows through addActiveUser and shrinks in
   * sessionDestroyed; the static methods read it without taking the listener's lock.
   */
  private static List<HttpSession> sessionList = new ArrayList<HttpSession>();

  public static final String DUPLICATE_SESSION_KEY = "hadDuplicateSession";
  public static final String DUPLICATE_SESSION_ALERT_KEY = "DuplicateSessionAlertKey";
  public static final String DUPLICATE_SESSION_ALERT_TEXT = "DuplicateSessionAlertText";
  public static final String DUPLICATE_SESSION_ALERT_KEY_PATTERN = DUPLICATE_SESSION_ALERT_KEY + "({0})";
  public static final String DUPLICATE_SESSION_ALERT_TEXT_PATTERN =
    "While you logged in to this browser, the system detected and destroyed another active "
      + "browser session(created at {0}) for your login id.";

  private static Logger logger = LoggerFactory.getLogger(HttpSessionListener.class);

  /**
   * <p>
   * This is the sessionCreated method.
   * </p>
   * 
   * @param event
   *          - event
   */
  public synchronized void sessionCreated(HttpSessionEvent event)
  {
    // At creation time the "user" attribute has normally not been set yet, so this is usually null
    // and the log shows "(null)"; the session is not added to the list here.
    User user = (User) event.getSession().getAttribute("user");

      logger.debug("Created session; cound={} user={}; ID={}", new Object[] {sessionList.size(),
               user == null ? "(null)" : user.getUsername(), event.getSession().getId()});
  }

  /**
   * <p>
   * This is the sessionDestroyed method.
   * </p>
   * 
   * @param event
   *          - event
   */
  public synchronized void sessionDestroyed(HttpSessionEvent event)
  {
    User user = (User) event.getSession().getAttribute("user");

    ServletContext context = event.getSession().getServletContext();
    if (context != null)
    {
      // Read but not used below; only the SWIFTRef upload flags drive the clean-up.
      String bicPlusUpload = (String) context.getAttribute("BICPlusIBANUpload");
      String bicPlusUser = (String) context.getAttribute("BICPlusIBANUploadUser");

      String swiftRefUpload = (String) context.getAttribute("SwiftRefUpload");
      String swiftRefUser = (String) context.getAttribute("SwiftRefUploadUser");

      // If upload process is not yet done when the session is destroyed, then do some clean-up processs
      if (swiftRefUpload != null && swiftRefUpload.equals("1") && swiftRefUser != null && user != null && swiftRefUser.equals(user.getUsername()))
      {
        logger.debug("Session closed but SWIFTRef upload process is not yet done, do some clean-up process");
        // The context flags are cleared after the rollback, so a failure in the rollback leaves
        // them set.
        SwiftRefAction.rollbackWhenSessionDestroyed(user);
        context.setAttribute("SwiftRefUpload", null);
        context.setAttribute("SwiftRefUploadUser", null);
      }
    }

    // Remove the session
    if (sessionList.contains(event.getSession()))
    {
      sessionList.remove(event.getSession());
      setApplicationUsers(user);
    }
    else
    {
      logger.warn("Warning: session not found; possible memory leak");
    }
      logger.debug("Destroyed session; count=" + sessionList.size() + "; username=" + (user == null ? "(null)" : user.getUsername()));
  }

  /**
   * <p>
   * This is the getActiveSessionsCount method.
   * </p>
   * 
   * @return int - active user sessions count
   */
  public static int getActiveSessionsCount()
  {
    // Counts only sessions registered through addActiveUser, not every live container session.
    return sessionList.size();
  }

  /**
   * <p> This is the method to create and return a copy of the list of active session objects </p>.
   * 
   * @return List - list of active user sessions
   */
  public static List getActiveSessions()
  {
    // A copy, so callers can iterate while sessions are added or removed from the shared list.
    return new ArrayList<HttpSession>(sessionList);
  }

  /**
   * <p>
   * This is the method to check whether already a browser session exists for a user. if there is an existing active session for a user, this method would de-activate(destroy) the existing session, and store the new session for the user in the HttpSessionListener.sessionList.
   * </p>
   * 
   * @param newSession
   *          - The new browser session which should be added to the "sessionList"
   */
  public static void addActiveUser(HttpSession newSession)
  {
    // When concurrent sessions are allowed the session is not tracked at all, so the
    // active-session count and list stay empty in that mode.
    String configValue = GlobalConfig.getProperty("webapp.allowConcurrentSessionsForAUser");
    logger.debug("configValue : PROPERTY_ALLOW_CONCURRENT_SESSIONS_FOR_A_USER : {}", configValue);

    if ("TRUE".equalsIgnoreCase(configValue))
    {
      return;
    }
    if (newSession.getAttribute("user") == null)
    {
      logger.debug("HttpSessionLister: no attribute 'user' found in the session; returning.");
      return;
    }

    User user = (User) newSession.getAttribute("user");
    // The user is known to be non-null here, so this branch is reached only for a null or blank
    // username.
    if (user == null || Text.isBlank(user.getUsername()))
    {
      logger.debug("HttpSessionLister: user in the session has a " + (user.getUsername() == null ? "null" : "blank") + " value for user name; returning.");
      return;
    }
    logger.debug("HttpSessionListener.addActiveUser: adding session for user {}", user.getUsername());

    boolean add = true;
    HttpSession oldSessionObj;
    User oldSessionUser;
    // The loop goes on after a match, so every other session of the same user (compared
    // case-insensitively) is invalidated, not just the first.
    for (int count = 0; count < sessionList.size(); count++) 
    {
      oldSessionObj = (HttpSession) sessionList.get(count);
      // The same session ID seen again means addActiveUser was called twice for one session; it is
      // then not added a second time.
      if (oldSessionObj.getId().equalsIgnoreCase(newSession.getId())) // If the new session already in the sessionList
      {
        add = false;
      }
      else if (oldSessionObj.getAttribute("user") != null) {
        oldSessionUser = (User) oldSessionObj.getAttribute("user");
        if (user.getUsername().equalsIgnoreCase(oldSessionUser.getUsername()))
        {
          logger.debug("Previous browser session existed for the user {} and it has been destroyed", user.getUsername());
          // ... create an alert
          String oldSessionCreatedDate = new SimpleDateFormat("ddMMMyy HH:mm:ss").format(new Date(oldSessionObj.getCreationTime()));
          String oldSessionID = oldSessionObj.getId();
          // The key includes the old session ID, e.g. "DuplicateSessionAlertKey(ABC123)", so each
          // destroyed session yields its own alert.
          String alertKey = MessageFormat.format(DUPLICATE_SESSION_ALERT_KEY_PATTERN, oldSessionID);
          String alertText = MessageFormat.format(DUPLICATE_SESSION_ALERT_TEXT_PATTERN, oldSessionCreatedDate);

          // Invalidate the "old active http session" : just before that, prepare the data to be used in/for creating the alert. Finally, destroy (invalidate) the old session.
          oldSessionObj.invalidate();
          // ... create an alert
          AppConfig appConfig = AppConfig.getAppConfig(user);
          // The alert goes to the new session's user; a failed createAlert is only logged and does
          // not stop the new session from being added.
          MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
          try
          {
            mmFacade.createAlert(user, alertKey, user.getUsername(), "low", alertText);
          }
          catch (Exception e)
          {
            logger.error("Error has occured", e);
          }
          logger.debug(" Destroyed previous active session for {} with id: {} and created at {}", new Object[] {user.getUsername(), oldSessionID, oldSessionCreatedDate});
        }
      }
    }
    // Add the new session in case it was not added before.
    if (add)
    {
      sessionList.add(newSession);
      logger.debug(" User session newly created for user {}", user.getUsername());
      setApplicationUsers(user);
    }
    else
    {
      logger.debug(" User session already existed for user {}", user.getUsername());
    }
  }

  /**
   * Hands the users of the active sessions on to the message manager, whose alarm polling raises
   * their query alerts.
   */
  private static void setApplicationUsers(User user)
  {
    List<String> usernames = new ArrayList<String>();
    try
    {
      for (HttpSession session : sessionList)
      {
        usernames.add(((User) session.getAttribute("user")).getUsername());
      }
      AppConfig.getAppConfig(user).getMessageManagerFacade().setApplicationUsers(user, usernames);
    }
    catch (Exception e)
    {
      logger.error("Error has occured", e);
    }
  }

}
