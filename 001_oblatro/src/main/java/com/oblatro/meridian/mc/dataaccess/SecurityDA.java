package com.oblatro.meridian.mc.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.impl.ResourceCriteriaImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Supplies the view and controller with information to manage the security.
 * 
 * @deprecated
 */
@Deprecated
public class SecurityDA extends DataAccessBase {

  public static final String _revision =
    "$Id: SecurityDA.java,v 1.8 2011-07-08 01:44:49 dev02 Exp $";

  private static Logger logger = Logger.getLogger(SecurityDA.class.getName());

  /**
   * Each CamelCaser renames result-map keys into the listed camel-case names;
   * convertPermissionList reads keys such as "resourceName", so the names listed here must match
   * the names it reads.
   */
  public final CamelCaser userCamelCaser =
    new CamelCaser("userId,name,system");

  public final CamelCaser permissionCamelCaser =
    new CamelCaser("roleName,userId,activityName,resourceName,resourceCriteria");

  public final CamelCaser auditCamelCaser =
    new CamelCaser("userId,auditTime,auditDescription," + "resourceCriteria,authorised,authoriserId,authoriseTime");

  /**
   * The permission type codes used by convertPermissionList; any other value is rejected there.
   */
  private static final int PERMISSION_USER = 1;

  private static final int PERMISSION_NONE = 3;

  //TODO - this should get set from the security.properties
  private Long customerId = null;
  /**
   * The name of the init param which causes case of userids and passwords to be used.
   */
  public static final String INIT_CASE_INSENSITIVE_OBJ = "caseInsensitiveObj";

  /**
   * This field is never assigned in this class, so it stays false unless a subclass sets it, and
   * then lower() returns ids unchanged.
   */
  private boolean caseSensitive;

  /**
   * Returns the actual username from database.<br>
   * Used to retrieve the case sensitive user.
   * 
   * @param userName
   *          username to find.
   * @return If the username does not exists in database <tt>null</tt> will be returned.
   * 
   */
  public String getActualUserName(String userName) {
    // Only the first matching row is used. The stored USERID is returned, so the caller gets the
    // spelling held in the database.
    String returnUserName = null;
    List list = readerWriter.getUser("USERID", userName);
    if (list.size() > 0) {
      Map row = (Map) list.get(0);
      returnUserName = (String) row.get("USERID");
    }
    return returnUserName;
  }

  /**
   * Gets the all the possible {@link Permission}s in the fortress. This
   * method is really only used with message manager as it is not good practise
   * to allow the user this much info in normal fortress use
   * 
   * @param systemUser
   *          User accessing this method
   * @param applicationId
   *          id of this application
   */
  public List getAllPermissions
    (User systemUser, Long applicationId, boolean live) {
    // Only ACTIVITYNAME and RESOURCENAME are selected, so the Permissions built here have a null
    // user id and no criteria, even though the type is PERMISSION_USER.
    List list = readerWriter.getAllPermissions("ACTIVITYNAME, RESOURCENAME");
    permissionCamelCaser.renameList(list);
    return convertPermissionList(list, PERMISSION_USER);
  }

  /**
   * Gets all details of all Users
   * 
   * @param applicationId
   *          id of this application
   */
  public List getAllUserDetails(User systemUser, Long applicationId) {
    List result = readerWriter.getAllUsers("USERID, NAME");
    userCamelCaser.renameList(result);
    return result;
  }

  

  

  /**
   * Authenticate the user using the security interface classes
   * 
   * @param user
   *          User
   * @param username
   *          username to authenticate
   * @param password
   *          The credential of the user
   * @param realmName
   *          The name of the realm to create the security context for
   * @param jaasContext
   *          string holding the name of the Jaas context required for
   *          authentication related to the SecurityContext interface
   * @param appServerType
   *          Type of app server
   */
  public static boolean authenticateUser(User user, String username, String password,
      String realmName, String jaasContext, String appServerType) {
    // The security context is always fetched for application id 1, not for an id passed in by the
    // caller.
    SecurityContext context = AppConfig.getAppConfig(user).getSecurityContext(new Long(1L));
    try {
      // The cast assumes the cause is a DataAccessException; any other cause, or none at all, ends
      // in a ClassCastException instead.
      return context.authenticate(username, password, realmName, jaasContext, appServerType);
    } catch(IOException ioe) {
      //Spring will have wrapped any DataAccessException in an IOException
      throw (DataAccessException) ioe.getCause();
    }
  }

  /**
   * Add user to Meridian.
   * 
   * @param customerId
   *          CustomerId id of customer who is loading this permission.
   * @param userId
   *          id of user who wants this permission
   * 
   * @param userName
   *          Full Name
   * 
   * @param applicationId
   *          id of application executing method
   */
  public void addUser
    (Long customerId,
      String userId,
      String userName,
      Long applicationId) {
    // The Long is passed through its text form to an int, so a value beyond the int range throws
    // NumberFormatException, and a null applicationId does too.
    readerWriter.insertUser(customerId, userId, userName, Integer.parseInt(String.valueOf(applicationId)));
  }

  /**
   * Remove all permissionids for user
   * 
   * @param userid
   *          to remove permission from
   */
  public void removeUserPermissions(String userid) {
    readerWriter.deleteUserPermissions(userid);
  }

  /**
   * Delete a user from the system.
   * 
   * @param userId
   *          id of the user to remove
   */
  public void removeUser(String userId) {
    readerWriter.deleteUser(userId);
  }

  /**
   * Returns all of the permissionids associated with the specified user
   * 
   * @param systemUser
   *          User accessing this method
   * @param userId
   *          id of user for which permissions are being returned
   * @param applicationId
   *          id of this application
   */
  public List loadUserPermissions
    (User systemUser, Long applicationId, String userId, boolean live) {
    // The user id may be lower-cased depending on caseSensitive, so it has to match how ids were
    // stored when they were inserted.
    List list = readerWriter.getUserPermissions
      ("ACTIVITYNAME, RESOURCENAME, RESOURCECRITERIA", applicationId, lower(userId));
    permissionCamelCaser.renameList(list);
    return convertPermissionList(list, PERMISSION_USER);
  }

  /**
   * @param permissionId
   *          id of the permission to add to the user
   * 
   */
  public void addPermissionToUser
    (String userId, Long permissionId, String criteria) {

    // Blank criteria go through the two-column insert, so no empty criteria string is stored.
    if (Text.isBlank(criteria)) {
      // Add user permission without resource criteria
      readerWriter.insertUserPermission(userId, permissionId);
    }
    else {
      // Add user permission with resource criteria
      readerWriter.insertUserPermission(userId, permissionId, criteria);
    }
  }

  /**
   * Converts a 'raw' permission list as produced by reading from the SecurityTables
   * into a list of Permissions.
   * @param list
   *          List of permissions returned from fortress
   * @param permissionType
   *          as used within this method SecurityDA
   * @return result List of permissions with resource criteria converted to
   *         ResourceCriteria
   */
  private List convertPermissionList(List list, int permissionType) {
    // Rows must already be renamed to camel-case keys, because the keys are read below by names
    // such as "resourceName".
    List result = new ArrayList(list.size());

    for (Iterator i = list.iterator(); i.hasNext();) {
      Map map = (Map) i.next();
      String resourceType = (String) map.get("resourceName"); // $NON-NLS-1$

      // Parse the resource criteria
      String expressionString = (String) map.get("resourceCriteria"); // $NON-NLS-1$
      ResourceCriteriaImpl resourceCriteriaImpl = null;
      // A null or empty criteria string means the permission has no restriction; text that cannot
      // be parsed stops the whole conversion with DataIntegrityViolationException.
      if (expressionString != null && !expressionString.equals("")) { //$NON-NLS-1$
        try {
          resourceCriteriaImpl = new ResourceCriteriaImpl(expressionString);
        }
        catch (Exception ce) {
          throw new DataIntegrityViolationException("Invalid criteria found in " +
              "SECURITY.RESOURCECRITERIA: '" + expressionString + "'", ce);
        }
      }
      Permission permission;
      if (permissionType == PERMISSION_USER) {
        User user = new User();
        user.setUsername((String) map.get("userId")); // $NON-NLS-1$
        // customerId is never set in this class, so it stays null.
        user.setCustomerId(customerId);
        permission = new Permission(user, (String) map.get("activityName"), resourceType, //$NON-NLS-1$
            resourceCriteriaImpl);
      }
      else if (permissionType == PERMISSION_NONE) {
        permission = new Permission((String) map.get("activityName"), resourceType); //$NON-NLS-1$
      }
      else {
        throw new IllegalArgumentException("Unknown permission type '" + permissionType + "'");
      }
      result.add(permission);
    }
    return result;
  }

  /**
   * Map a String to lower case.<br>
   * 
   * This method ensures the case sensitivity based on the configuration of "caseSensitive".
   * 
   * @param value
   *          the string to change the case of.
   * @see #caseSensitive
   * @return value
   * 
   */
  protected String lower(String value) {
    if (caseSensitive) {
      return value.toLowerCase();
    }
    else {
      return value;
    }
  }

  /**
   * Returns PermissionId from the Resource name and the ActivityName
   * 
   * @param resourceName
   *          name of the resource of the permission
   * @param activityName
   *          name of the activity of the permission
   * @param applicationId
   *          id of this application
   * @return PermissionId Long PermissionId
   */
  public Long getPermissionId(
      String resourceName, 
      String activityName, 
      Long applicationId) {
    Long permissionId = readerWriter.getPermissionId("PERMISSIONID", resourceName, activityName, applicationId);
    return permissionId;
  }

  //*********************************************************************
  // The following methods come from dl_FortressSecurity and have not been
  // implemented yet.
  //*********************************************************************
  
    /**
     * Returns all users in fortress. Depending on the value of 
     * the populatePermissions flag this method can be really slow
     * so only use this when really neccesary.
     * (currently MessageManager exposes some security stuff on the web)
     * @param systemUser User accessing this method
     * @param applicationId id of this application
     * @param populatePermission if true method will return permissions 
     * and resources attached to permission
     * should be used with care as this method could be very slow
     */
  public static List getAllUsers
        (User systemUser, Long applicationId,
            boolean live,
        boolean populatePermission
  ) {
    // These methods have empty bodies and return null, or do nothing, so callers must not rely on
    // a result from them.
    return null;
  }
  
  /**
   * Get a list of all the distinct resources permissions are associated with
   * Could be used for example to retrieve a list of all operations a user has access to
   * whereby the operations are represented as resources in fortress
   * @return result List of names (String) of resources
   */
  public List getAllResources() {
    return null;
  }
  
  /** * This method returns a list of all the permissions with * the
   * specified resource name and using the logged * in users credentials * */
  public static List getAllActivities
    (User systemUser, Long applicationId, boolean live, String resourceName) {
    return null;
  }
  
  /**
   * Add user,but based on an existing users permissions
   * 
   * @param auditUser
   *          User
   * @param applicationId
   *          id of application executing method
   * @param userid
   *          id of the new user
   * @param name
   *          full name
   * @param sourceUserid
   *          is of the existing user whose permissions are to be used as
   *          template
   */
  public static void addUserAs
    (User auditUser, Long applicationId, String userid, String name, String sourceUserid) {
  }
  
  /**
   * Remove a single permission from a user, the permission is identified
   * by it's resource and activity
   * @param auditUser User
   * @param userid to which the permission will be used
   * @param applicationId that contains secured resource
   * @param resource of permission to remove
   * @param activity of permission to remove
   */
  public void removePermissionFromUser
    (User auditUser, Long applicationId, String userid, String resource, String activity) {
  }
  
  public static void updatePermissionForUser
    (User auditUser, Long applicationId, String userId, String resource, String activity, 
        String criteria) {
  }
  
  
  /** 
   * Provides access to the audit trail of the security 
   * @param systemUser User
   * 
   * @param applicationId id of this application
   */
  public static List getAuditDetails
        (User systemUser, Long applicationId, String query) {
    return null;
  }
  
  
  /**
   * Tell fortress to reload all security information from database,
   * useful when user and permission information have been changed
   * by an external agency (eg DBA if using DB security interface)
   * @param userid thats accessing this method
   */
  public static void resetSecurityContext(User userid, Long applicationId) {
    
  }
}//End Of Class
