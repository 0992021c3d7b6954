package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.User;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Locks and unlocks netting messages through the Message Manager Facade.</p> 
 */
   
public class NetMessageLock
{
   public static final String _revision = "$Id: NetMessageLock.java,v 1.5 2008-11-18 07:56:25 devuser2 Exp $";
   public static final Logger logger = Logger.getLogger(NetMessageLock.class);


  /**
   * Returns null when the lock was obtained, otherwise the value reported for the existing lock;
   * NettBean treats any non-null result as "not locked".
   */
  public static String lockNetMessage(String nettingMessageID, String sessionId, User user)
      throws java.rmi.RemoteException
  {
    //
    // Get the Message Manager Facade from the user's AppConfig object.
    //
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    // A non-numeric ID throws NumberFormatException before the facade is called.
    Long nettingMessageLongID = new Long(nettingMessageID);
    //
    // Ask the business facade to lock the message
    //
    logger.debug("*** Calling MessageManagerFacede.obtainMessageLock...");
    String existingLock = mmFacade.obtainMessageLock(user, sessionId, nettingMessageLongID);

    return existingLock;
  }

  public static boolean unlockNetMessage(String nettingMessageID, String sessionId, User user)
      throws java.rmi.RemoteException
  {
    // A null sessionId alone does not stop the unlock; it is only logged when the ID or user is
    // also missing.
    if (nettingMessageID == null || user == null) {
      if (user == null)
      {
        logger.debug("Found validation error, user not found");
      }
      if (sessionId == null)
      {
        logger.debug("Found validation error, sessionId not found");
      }
      if (nettingMessageID == null)
      {
        logger.debug("Found validation error, nettingMessageID not found");
      }
      return false;      
    }
    //
    // Get the Message Manager Facade from the user's AppConfig object.
    //
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    Long nettingMessageLongID = new Long(nettingMessageID);
    //
    // Ask the business facade to unlock the message
    //
    logger.debug("*** Calling MessageManagerFacede.releaseMessageLock...");
    // Always returns true once the facade call returns; facade failures surface as a
    // RemoteException instead.
    mmFacade.releaseMessageLock(user, sessionId, nettingMessageLongID);

    return true;
  }

  /**
   * Tries to lock every message even after one fails; locks already obtained are kept when the
   * method returns false.
   */
  public static boolean lockSelectAll(User user, String sessionId, Object[] messages, Map errors)
      throws java.rmi.RemoteException
  {
    //
    // Get the Message Manager Facade from the user's AppConfig object.
    //
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    String msgBlocked = null;
    //
    // For all the selected messages in the full list of messages of the current query
    // 
    for (int i = 0; i < messages.length; i++) {
      // Each element must be a String holding a number, or a ClassCastException or
      // NumberFormatException is thrown.
      Long id = new Long((String) messages[i]);
      //
      // Try to lock the selected message
      //
      logger.debug("*** Calling MessageManagerFacede.obtainMessageLock...");
      String existingLock = mmFacade.obtainMessageLock(user, sessionId, id);

      if (existingLock != null) {
        //
        // The selected message is already locked, flag it
        //
        if (msgBlocked == null) {
          // Blocked IDs are joined with a trailing comma, e.g. "12,15,".
          msgBlocked = messages[i] + ",";
        }
        else {
          msgBlocked = msgBlocked + messages[i] + ",";
        }

      }

    }

    //
    // Create the errors Map
    //
    if (msgBlocked == null) {
      // "status" is set to null on success so a value left from an earlier call is cleared.
      errors.put("status", null);
      return true;
    }

    errors.put("status", "error");
    errors.put("errorType", "batchError");
    errors.put("lockErrorMessageIds", msgBlocked);

    return false;
  }

  public static boolean unlockDeselectAll(User user, String sessionId, String[] messageIds)
      throws java.rmi.RemoteException
  {

    // Any missing argument makes the whole call a no-op returning false; an empty ID array returns
    // true with nothing unlocked.
    if (user == null || sessionId == null || messageIds == null) {
      if (user == null)
      {
        logger.debug("Found validation error, user not found");
      }
      if (sessionId == null)
      {
        logger.debug("Found validation error, sessionId not found");
      }
      if (messageIds == null)
      {
        logger.debug("Found validation error, messages not found");
      }
      return false;
    }
    //
    // Get the Message Manager Facade from the user's AppConfig object.
    //
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    for (int i = 0; i < messageIds.length; i++) {
      // A bad ID throws part-way through, leaving earlier locks released and later ones held.
      Long id = new Long(messageIds[i]);

      logger.debug("*** Calling MessageManagerFacede.releaseMessageLock for message id = " + id);
      mmFacade.releaseMessageLock(user, sessionId, id);
    }

    return true;
  }

}
