package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.control.management.Control;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.Stoppable;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.DaemonConfig;
import com.oblatro.meridian.management.manager.db.DBPersistence;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Keeps the logged in sessions and expires those that have been inactive for
 * longer than the configured session timeout.
 */
public class LoginManager implements Runnable, Stoppable
{
  public static final String _revision =
    "$Id: LoginManager.java,v 1.16.2.1 2010-02-23 03:03:06 devthree Exp $";
  public Control callback = null;
  Logger logger = Logger.getLogger(LoginManager.class.getName());
  private long INACTIVITY_TIMEOUT;
  
  private static LoginManager instance;

  private static final String CONFIG_NAME = "MeridianManager";

  // Key is SessionKey, Value is Subject.
  private Map sessions = new HashMap();

  private DBPersistence persistence = null;

  // Key is SessionKey, Value is Date.
  private Map lastUsedDates = new HashMap();

  private Thread timeoutThread = new Thread(this);
  private boolean stopWasRequested;
  private boolean stopped;

  /**
   * Private constructor as this class should only be instantiable by itself.
   * Starts the thread that manages expiring sessions.
   */
  private LoginManager()
  {
    // Start the thread that checks for expiry.
    timeoutThread.start();
  }

  public void setCallback(Control callback)
  {
    this.callback = callback;
  }
  

  public void setPersistence(DBPersistence dbpersist)
  {
  	this.persistence = dbpersist;
  }
  
  
  /**
   * Private since it shouldn't be accessed outside this class.
   */
  private void setTimeout()
  {
    DaemonConfig config = new DaemonConfig();
    try
    {
      config.loadProperties();
    }
    catch (PropertiesException pe)
    {
      pe.printStackTrace();
    }
    int timeout = config.getSessionTimeoutInMinutes();
    if (timeout < 1)
    {
      timeout = 1;
    }
    INACTIVITY_TIMEOUT = timeout * 60 * 1000;
  }

  /**
   * Gets the main loop stopped asap.
   */
  public synchronized void stopRequested()
  {
    stopWasRequested = true;
    // Wake the waiting timeout thread.
    notifyAll();
  }

  /**
   * Check if the thread has stopped.
   */
  public boolean isStopped()
  {
    return stopped;
  }

  /**
   * Run until stopRequested is called - checking for any sessions that have
   * timed out. When a session has timed out it is removed from the list of
   * sessions.
   */
  public synchronized void run()
  {
    setTimeout();
    while (!stopWasRequested)
    {
      try
      {
        expireSessions();
        wait(INACTIVITY_TIMEOUT);
      }
      catch (InterruptedException e)
      {
        // Wake up anyway and look for any sessions that need expiring.
      }
    }
    stopped = true;
  }

  private synchronized void expireSessions()
  {
    Date now = new Date();
    Map copyOfLastUsedDates = new HashMap(lastUsedDates);
    Iterator iter = copyOfLastUsedDates.entrySet().iterator();
    Map.Entry entry;
    Date lastUsedDate;
    logger.debug("expreSessions(), checking sessions");
    while (iter.hasNext())
    {
      entry = (Map.Entry) iter.next();
      lastUsedDate = (Date) entry.getValue();
      if (logger.isDebugEnabled())
      {
        logger.debug("expireSessions(), time now is " + now.getTime()
            + " last time is " + lastUsedDate.getTime()
            + " and inactivity timeout is " + INACTIVITY_TIMEOUT);
      }

      if (now.getTime() - lastUsedDate.getTime() >= INACTIVITY_TIMEOUT)
      {
        SessionKey key = (SessionKey) entry.getKey();
        if (logger.isDebugEnabled())
        {
          logger.debug("expireSessions(), key is " + key + " from entry key "
              + entry.getKey() + " and entry value " + entry.getValue());
          logger.debug("expreSessions(), about to expire a session");
        }
        logout(key);
        callback.removeHeartbeatListenerBySessionKey(key);
      }
    }
  }
  
  public static synchronized LoginManager getInstance()
  {
    if (instance == null)
    {
      instance = new LoginManager();
    }
    return instance;
  }

  /**
   * Remove any session that may have been registered given the sessionKey.
   * 
   * @param sessionKey the key for the session to remove.
   */
  public synchronized void logout(SessionKey sessionKey)
  {
    if (sessionKey == null)
    {
      return;
    }
    sessions.remove(sessionKey);
    lastUsedDates.remove(sessionKey);
  }

  /**
   * Get the required subject for this session key.
   * 
   * @param sessionKey the key for the session required.
   * 
   * @return a Subject that has the required subject for this session.
   */
  public synchronized Subject getSubject(SessionKey sessionKey)
  {
    return (Subject) sessions.get(sessionKey);
  }

  /**
   * Checks the session key. A session that has been inactive too long is
   * logged out; a key that is not registered is only logged. The last used
   * date of the key is then set to now.
   * 
   * @param sessionKey The key used for the active session.
   * 
   * @throws SessionExpiredException declared for callers, currently not thrown.
   */
  public synchronized void checkLogin(SessionKey sessionKey)
      throws SessionExpiredException
  {
    Date lastUsedDate = (Date) lastUsedDates.get(sessionKey);
    if (lastUsedDate != null)
    {
      long timeSinceLastUsed = new Date().getTime() - lastUsedDate.getTime();
      if (timeSinceLastUsed >= INACTIVITY_TIMEOUT)
      {
        logout(sessionKey);
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("checkLogin() with sessionKey " + sessionKey);
    }
    if (!sessions.containsKey(sessionKey))
    {
      logger.info("The session key expired  ");
    }
    lastUsedDates.put(sessionKey, new Date());
  }

  /**
   * Checks the user's credentials against the persistence layer. If they are
   * correct a session key is generated based on their user name. To destroy
   * the users session call logout(sessionKey).
   * 
   * @param username user name of logging in user.
   * @param password password of logging in user.
   * 
   * @throws com.oblatro.meridian.security.MeridianSecurityException if anything
   *          goes wrong with the login.
   * 
   * @return sessionKey to be used in further interactions with the management
   *         system.
   * 
   */
  public SessionKey login(String username, String password)
      throws MeridianSecurityException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("login - start");
    }

    /* Check whether userName and password is correct */
    PrincipalImpl principal = new PrincipalImpl(username, "user");
    boolean bauthenticated;
    try
    {
      bauthenticated = persistence.authenticateUser(principal, password);
      if (!bauthenticated)
      {
        throw new MeridianSecurityException("The user " + username
            + " could not" + " be authenticated");
      }
    }
    catch (DataModelException de)
    {
      throw new MeridianSecurityException("The user " + username
          + " could not" + " be authenticated because of a database issue", de);

    }

    SessionKey sessionKey = new SessionKey(username);
    principal.setPassword(password);
    principal.setRealName("User");
    principal.addGroup("User");

    Collection permissions = new ArrayList();
    // Create an AllManagerPermission for this user
    ManagementPermission permission = new AllManagerPermission(AllManagerPermission.ALL_ACTIONS); 
    
    if (logger.isDebugEnabled())
    {
      logger.debug("login - permission = " + permission);
    }
    
    permissions.add(permission);
    principal.addPermission(permission);

    Set principals = new HashSet();
    principals.add(principal);
    
    if (logger.isDebugEnabled())
    {
      logger.debug("login - principal = " + principal);
    }
    
    Set publicCredentials = new HashSet();
    Set privateCredentials = new HashSet();

    Subject newSubject = new Subject(false, principals, publicCredentials,
        privateCredentials);

    if (logger.isDebugEnabled())
    {
      logger.debug("login - subject = " + newSubject);
    }
    
    // Add the session key to the list of sessions currently logged in, to
    // remember that someone is logged on.
    sessions.put(sessionKey, newSubject);
    
    if (logger.isDebugEnabled())
    {
      logger.debug("login - put new subject into sessions, with key "
        + sessionKey);
    }
    // Record the time last read/write.
    lastUsedDates.put(sessionKey, new Date());

    return sessionKey;
  }
  
  /**
   * Checks the user against the persistence layer and that the user is
   * authorised to access the server. If so a session key is generated based
   * on their user name. To destroy the users session call logout(sessionKey).
   * 
   * @param user
   * 
   * @throws com.oblatro.meridian.security.MeridianSecurityException if anything
   *          goes wrong with the login.
   * 
   * @return sessionKey to be used in further interactions with the management
   *         system.
   * 
   */

  public SessionKey login(User user) throws MeridianSecurityException
  {

    if (logger.isDebugEnabled())
    {
      logger.debug("login - start");
    }

    /* Check whether userName and password is correct */
    PrincipalImpl principal = new PrincipalImpl(user.getUsername(), "user");
    
    boolean bauthenticated;
    try
    {
      bauthenticated = persistence.authenticateUser(user);
      if (logger.isDebugEnabled())
      {
        logger.debug(" LoginManager : login : user : "+user.getUsername()+" : bauthenticated : "+bauthenticated);
      }
      if (!bauthenticated)
      {
        throw new MeridianSecurityException("The user " + user.getUsername()
            + " could not" + " be authenticated");
      }
    }
    catch (DataModelException de)
    {
      throw new MeridianSecurityException("The user " + user.getUsername()
          + " could not" + " be authenticated because of a database issue", de);
    }

    SessionKey sessionKey = new SessionKey(user.getUsername());
    
    // check whether the user is authorised to access the server
    boolean authorise = false;
    try
    {
      authorise = authoriseUser(user.getUsername());
    }
    catch (DataModelException e)
    {
      authorise = false;
      throw new MeridianSecurityException("The user " + user.getUsername()
          + " is not " + " authorise to access the server ", e);
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("LoginManager : user : "+user.getUsername()+" : authorise : "+authorise);
    }
    if (authorise)
    {
      Permission permission = new Permission("use", "management_console");
      if (logger.isDebugEnabled())
      {
        logger.debug("login - permission = " + permission);
      }
      
      Collection permissions = new ArrayList();
      permissions.add(permission);
      
      principal.addPermission(permission);
  
      
     Set users = new HashSet();
      users.add(principal);
      
      
      if (logger.isDebugEnabled())
      {
        logger.debug("login - users = " + users);
      }
      
      Set publicCredentials = new HashSet();
      Set privateCredentials = new HashSet();
  
      Subject newSubject = new Subject(false, users, publicCredentials,
          privateCredentials);
      if (logger.isDebugEnabled())
      {
        logger.debug("login - subject = " + newSubject);
      }
      
      // Add the session key to the list of sessions currently logged in, to
      // remember that someone is logged on.
      
      sessions.put(sessionKey, newSubject);
      if (logger.isDebugEnabled())
      {
        logger.debug("login - put new subject into sessions, with key "
          + sessionKey);
      }
      // Record the time last read/write.
      lastUsedDates.put(sessionKey, new Date());
  
      return sessionKey;
  
    }
    else
    {
      
      throw new MeridianSecurityException("The user " + user.getUsername()
          + " is not " + " authorise to access the server ");
      
    }
    
  }

  public boolean authoriseUser(String username) throws DataModelException
  {
    boolean authorise = persistence.authoriseUser(username);
    return authorise;
  }
}
