/*
 * Forwards every security read and write (roles, users, permissions, resources, activities, alert
 * types, role and limit data, two-factor settings) to a message manager facade bean fetched from
 * the application context. Each call adds a user, an application id and often a live/staging flag,
 * all taken from the property map given to initialise. initialise must therefore run before any
 * other method. Reads mostly run as the system user, and most writes run as the audit user after
 * checkStaging refuses changes to the live context of the message manager's own application. Data
 * access failures from the facade are mostly rethrown as chained IOExceptions, while the alert
 * type, role data and limit data methods let them pass unchanged.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * An implementation of the <code>SecurityLoader</code> interface, which loads the security context from a data source.
 * 
 */
@SuppressWarnings("unchecked")
public class EjbSecurityLoaderImpl implements SecurityLoader
{
  public static final String _revision = "$Id: EjbSecurityLoaderImpl.java,v 1.15 2014-08-05 11:41:58 jdoe Exp $";

  /**
   * One logger per instance, used for the debug traces at the start of the mutating methods and
   * for the populatePermission warning in loadAllUsers.
   */
  Logger logger = Logger.getLogger(EjbSecurityLoaderImpl.class);

  // --------------------------------------------------------------
  // Attributes
  // --------------------------------------------------------------
  @Autowired
  protected MessageManagerFacade messageManagerFacade;

  /**
   * Raw map holding the initialisation values; every helper reads from it and casts the value it
   * needs. It stays null until initialise runs, so calling any helper first ends in a
   * NullPointerException.
   */
  private Map properties = null;

  // --------------------------------------------------------------
  // Initialisation properties
  // --------------------------------------------------------------
  /**
   * Initialisation property which holds the MessageManagerFacade to use to access the security data source.
   */
  public static final String INIT_FACADE = "messageManagerFacade";

  /**
   * Initialisation property which holds the user context to use when loading the security model. Note that this <b>must</b> be a
   * <code>com.oblatro.meridian.security.User</code> object.
   */
  public static final String INIT_SYSTEM_USER = "systemUser";

  /**
   * Initialisation property which holds the user context to use when updating the security model. Note that this <b>must</b> be a
   * <code>com.oblatro.meridian.security.User</code> object.
   */
  public static final String INIT_AUDIT_USER = "auditUser";

  /**
   * Initialisation property indicating whether to load for live security context or staging.
   */
  public static final String INIT_LIVE = "live";

  /**
   * Initialisation property holding the application ID to use.
   */
  public static final String INIT_APPLICATION_ID = "applicationId";

  @Override
  public void initialise(Map properties)
  {
    // The map is kept before the checks run, and the checks test only whether each key is present.
    // A key mapped to null passes here and fails later at the cast or unboxing in the helper that
    // reads it. The audit user key is not required at this point, so a read-only loader can start
    // without it.
    this.properties = properties;
    if (!properties.containsKey(INIT_FACADE))
    {
      throw new IllegalArgumentException("missing initialisation property '" + INIT_FACADE + "' in "
          + "EjbSecurityLoaderImpl");
    }
    if (!properties.containsKey(INIT_SYSTEM_USER))
    {
      throw new IllegalArgumentException("missing initialisation property '" + INIT_SYSTEM_USER + "' in "
          + "EjbSecurityLoaderImpl");
    }
    if (!properties.containsKey(INIT_LIVE))
    {
      throw new IllegalArgumentException("missing initialisation property '" + INIT_LIVE + "' in "
          + "EjbSecurityLoaderImpl");
    }
    if (!properties.containsKey(INIT_APPLICATION_ID))
    {
      throw new IllegalArgumentException("missing initialisation property '" + INIT_APPLICATION_ID + "' in "
          + "EjbSecurityLoaderImpl");
    }
  }

  // --------------------------------------------------------------
  // Helpers
  // --------------------------------------------------------------
  protected MessageManagerFacade getMessageManagerFacade()
  {
    // Every forwarding method reaches the facade through this lookup by type on AppContextManager,
    // not through the injected field. The bean returned here is therefore the one each operation
    // talks to, fetched anew on each call.
    return AppContextManager.getBean(MessageManagerFacade.class);
  }

  protected User getSystemUser()
  {
    // The value must be a User, or this throws ClassCastException. A null value is returned as is
    // and handed on to the facade as the acting user.
    return (User) properties.get(INIT_SYSTEM_USER);
  }

  protected User getAuditUser()
  {
    // The audit user is optional at initialise, so a missing one is reported here as
    // IllegalStateException. That exception is not a DataAccessException, so the try blocks around
    // the facade calls let it reach the caller unwrapped.
    User auditUser = (User) properties.get(INIT_AUDIT_USER);
    if (auditUser == null)
    {
      throw new IllegalStateException("An audit user is required for all mutable security operations");
    }
    auditUser = (User) properties.get(INIT_AUDIT_USER);
    return auditUser;
  }

  private boolean isLive()
  {
    // Unboxing requires a Boolean value. A null value throws NullPointerException and any other
    // type throws ClassCastException. For example, Boolean.TRUE makes the reads target the live
    // context and arms the guard in checkStaging.
    return ((Boolean) properties.get(INIT_LIVE)).booleanValue();
  }

  protected Long getApplicationId()
  {
    // The cast requires a Long. An Integer stored under this key throws ClassCastException,
    // because a boxed value is never widened by a cast.
    return (Long) properties.get(INIT_APPLICATION_ID);
  }

  protected void checkStaging()
  {
    // Both conditions must hold for the refusal. Live with another application id passes, and
    // staging with this id passes. For example, live=true with applicationId equal to the message
    // manager constant throws. Callers invoke this before their try block, so the exception
    // reaches their caller directly.
    if (isLive() && AppConfig.MESSAGE_MANAGER_APPLICATION_ID.equals(getApplicationId()))
    {
      throw new IllegalStateException("Cannot modify live security context with this method");
    }
  }

  /**
   * The failure of adding a user or a role in the form the user and role pages (UserAction, RoleAction) read: a user id
   * or role name that exists already (DataIntegrityViolationException) as the server's refusal, a ServerException of a
   * RemoteException of it; any other as the security model's.
   */
  protected static IOException addUserFailure(DataAccessException cdae)
  {
    // DataIntegrityViolationException is a subtype of DataAccessException. ServerException extends
    // RemoteException, which extends IOException, so this branch fits the declared return type.
    // The RemoteException copies the original message and keeps the original as its cause, so both
    // stay reachable through the chain.
    if (cdae instanceof DataIntegrityViolationException)
    {
      return new ServerException("Cannot initialise security model", new RemoteException(cdae.getMessage(), cdae));
    }
    // initCause returns Throwable, hence the cast. This is the same wrap the read methods use, so
    // failures other than integrity violations look the same on every path.
    return (IOException) new IOException("Cannot initialise security model").initCause(cdae);
  }

  /**
   * Load all role permissions.
   */
  @Override
  public List loadAllRolePermissions() throws IOException
  {
    try
    {
      // The list comes back exactly as the facade built it; this class neither filters nor copies
      // it.
      return this.getMessageManagerFacade().getSecurityRoleDefinitions(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all permissions for the user.
   */
  @Override
  public List loadUserPermissions(User user) throws IOException
  {
    try
    {
      // The facade returns a map for the user, and only its "permissions" entry is kept. If that
      // key is absent, the method returns null rather than an empty list, and a non-List value
      // fails the cast.
      Map result = this.getMessageManagerFacade().getUserSecurity(user, getApplicationId(), isLive());
      return (List) result.get("permissions");
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all users.
   */
  @Override
  public List loadAllUsers(boolean populatePermission) throws IOException
  {
    // The flag is only logged at warning level; it is still forwarded unchanged to the facade
    // below.
    if (populatePermission)
    {
      logger.warn("populatePermission=true in EjbSecurityLoaderImpl.loadAllUsers()");
    }

    try
    {
      List list = getMessageManagerFacade().getAllUsers(getSystemUser(), getApplicationId(), isLive(), populatePermission);
      // Sized to the source list; an empty facade result yields an empty list.
      List result = new ArrayList(list.size());
      User user;
      for (Iterator i = list.iterator(); i.hasNext();)
      {
        // Each element must be a Map. Only its "username" entry is read, so anything else the
        // facade puts in the map, including permissions populated on request, is not carried onto
        // the User. For example, two maps with usernames a and b give two Users named a and b.
        Map userMap = (Map) i.next();

        // create the user object.
        user = new User();
        // The customer id comes from the system user, not from the row, so every User in the
        // result shares it. The system user is read from the properties again on each pass.
        user.setCustomerId(getSystemUser().getCustomerId());
        user.setUsername((String) userMap.get("username"));

        // Result order follows the iteration order of the facade's list.
        result.add(user);
      }
      return result;
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all resources for the application.
   */
  @Override
  public List loadAllResources() throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllResources(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all activities for the given resource within the application.
   */
  @Override
  public List loadAllActivities(String resourceName) throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllActivities(getSystemUser(), getApplicationId(), isLive(), resourceName);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all roles for the application.
   */
  @Override
  public List loadAllRoles() throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllRoles(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all roles assigned to the given user.
   */
  @Override
  public List loadRolesForUser(String user) throws IOException
  {
    try
    {
      // The username string is forwarded directly, as the third argument in the facade's order,
      // after the application id.
      return this.getMessageManagerFacade().getRolesForUser(getSystemUser(), getApplicationId(), user, isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all roles for the user.
   */
  @Override
  public List loadUserRoles(User user) throws IOException
  {
    try
    {
      // Same facade call as loadRolesForUser, keyed by the User's username. A null user throws
      // NullPointerException, which is not a DataAccessException, so the catch does not wrap it.
      return this.getMessageManagerFacade().getRolesForUser(getSystemUser(), getApplicationId(), user.getUsername(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all permissions defined for the application.
   */
  @Override
  public List loadAllPermissions() throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllPermissions(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public List loadAllRoleDetails() throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllRoleDetails(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public List loadAllUserDetails() throws IOException
  {
    try
    {
      return this.getMessageManagerFacade().getAllUserDetails(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Authenticate a user.
   */
  @Override
  public boolean authenticate(String username, String password, String realmName, String jaasContext, String appServerType) throws IOException
  {
    // Authentication is refused in staging before any facade lookup. The refusal is an unchecked
    // UnsupportedOperationException, not an IOException.
    if (!isLive())
    {
      throw new UnsupportedOperationException("Cannot authenticate a user using the staging security context");
    }
    try
    {
      // Runs as the system user, with the credentials and realm settings forwarded as given. No
      // application id or live flag is sent, and the boolean result is the facade's verdict.
      return this.getMessageManagerFacade().authenticateUser(getSystemUser(), username, password, realmName, jaasContext, appServerType);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Verify a 2FA authentication code.
   * 
   */
  @Override
  public String authenticate2Fa(User user, String passCode, String serviceName) throws IOException
  {
    // Same staging refusal as authenticate.
    if (!isLive())
    {
      throw new UnsupportedOperationException("Cannot authenticate a user using the staging security context");
    }
    try
    {
      // Uses the caller's user rather than the system user; the application id and live flag are
      // not sent.
      return this.getMessageManagerFacade().authenticate2Fa(user, passCode, serviceName);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Add a role to the application.
   */
  @Override
  public void addRole(String role, String description) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.(String role, String description).");
    // The staging guard runs outside the try, so its IllegalStateException is never turned into an
    // IOException. The same holds for every mutator below that calls it.
    checkStaging();
    try
    {
      // The facade is looked up before the arguments are evaluated. A missing audit user therefore
      // fails after the lookup but before the facade's addRole runs.
      this.getMessageManagerFacade().addRole(getAuditUser(), getApplicationId(), role, description);
    }
    catch (DataAccessException cdae)
    {
      // A role name that already exists surfaces as ServerException; every other data failure
      // surfaces as a plain IOException.
      throw addUserFailure(cdae);
    }
  }

  /**
   * Add a new role, using an existing role as a model for the new role.
   */
  @Override
  public void addRoleAs(String role, String description, String sourceRole) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addRoleAs(String role, String description, String sourceRole).");
    checkStaging();
    try
    {
      this.getMessageManagerFacade().addRoleAs(getAuditUser(), getApplicationId(), role, description, sourceRole);
    }
    catch (DataAccessException cdae)
    {
      throw addUserFailure(cdae);
    }
  }

  /**
   * Remove a role from the application.
   */
  @Override
  public void removeRole(String role) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeRole(String role).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeRole(getAuditUser(), getApplicationId(), role);
    }
    catch (DataAccessException cdae)
    {
      // Removal failures, including integrity violations, are wrapped plainly; only the add
      // methods use addUserFailure.
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all users from the role.
   */
  @Override
  public void removeRoleUsers(String role) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeRoleUsers(String role).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeRoleUsers(getAuditUser(), getApplicationId(), role);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all permissions from the role.
   */
  @Override
  public void removeRolePermissions(String role) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeRolePermissions(String role).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeRolePermissions(getAuditUser(), getApplicationId(), role);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Add a user to the application.
   */
  @Override
  public void addUser(User user) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addUser(User user).");
    checkStaging();
    try
    {
      this.getMessageManagerFacade().addUser(getAuditUser(), getApplicationId(), user);
    }
    catch (DataAccessException cdae)
    {
      throw addUserFailure(cdae);
    }
  }

  /**
   * Add a user to the application along with 2fa enablement flag
   */
  @Override
  public void addUserWith2Fa(String userid, String name, String enable2fa) throws IOException
  {
    // This method has no debug trace but follows the same guard, audit user and failure mapping as
    // addUser.
    checkStaging();
    try
    {
      // The 2FA flag travels as the String given; it is not parsed or checked here.
      this.getMessageManagerFacade().addUserWith2Fa(getAuditUser(), getApplicationId(), userid, name, enable2fa);
    }
    catch (DataAccessException cdae)
    {
      throw addUserFailure(cdae);
    }
  }

  /**
   * Add a user to the application, using an existing user to model the new user.
   */
  @Override
  public void addUserAs(User user, String sourceUserID) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addUserAs(User user, String sourceUserid).");
    checkStaging();

    try
    {
      // The source user id is forwarded untouched; whether it must already exist is left to the
      // facade.
      this.getMessageManagerFacade().addUserAs(getAuditUser(), getApplicationId(), user, sourceUserID);
    }
    catch (DataAccessException cdae)
    {
      throw addUserFailure(cdae);
    }
  }

  /**
   * Add a user to the application, with 2FA enablement status, using an existing user to model the new user.
   */
  @Override
  public void addUserAsWith2Fa(String userid, String name, String enable2fa, String sourceUserid) throws IOException
  {
    checkStaging();

    try
    {
      this.getMessageManagerFacade().addUserAsWith2Fa(getAuditUser(), getApplicationId(), userid, name, enable2fa, sourceUserid);
    }
    catch (DataAccessException cdae)
    {
      throw addUserFailure(cdae);
    }
  }

  /**
   * Update the information for the given user.
   */
  @Override
  public void updateUser(User user) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.updateUser(User user).");
    checkStaging();

    try
    {
      // Update failures are wrapped plainly, so a duplicate value here is not reported as
      // ServerException.
      this.getMessageManagerFacade().updateUser(getAuditUser(), getApplicationId(), user);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all permissions from the user.
   */
  @Override
  public void removeUserPermissions(String userid) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeUserPermissions(String userid).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeUserPermissions(getAuditUser(), getApplicationId(), userid);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all roles from the user
   */
  @Override
  public void removeUserRoles(String userid) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeUserRoles(String userid).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeUserRoles(getAuditUser(), getApplicationId(), userid);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove the user from the application.
   */
  @Override
  public void removeUser(String userid) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeUser(String userid).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeUser(getAuditUser(), getApplicationId(), userid);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Add all the users specified to the role.
   */
  @Override
  public void addUsersToRole(String role, List users) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addUsersToRole(String role, List users).");
    checkStaging();

    try
    {
      // getApplicationId is evaluated for logging as well as for the call, so a bad id type fails
      // at this trace first.
      logger.debug("addUsersToRole role = " + role + " applicationId = " + getApplicationId());
      // The users list is passed as given; an empty list is not short-circuited here.
      this.getMessageManagerFacade().addUsersToRole(getAuditUser(), getApplicationId(), role, users);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public List getAllUserRoles(String userId) throws IOException
  {
    try
    {
      // Although it only reads, this uses the audit user and sends no live flag. A loader without
      // an audit user therefore fails here with IllegalStateException.
      return this.getMessageManagerFacade().getAllUserRoles(getAuditUser(), getApplicationId(), userId);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all of the users specified from the role.
   */
  @Override
  public void removeUsersFromRole(String role, List users) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeUsersFromRole(String role, List users).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeUsersFromRole(getAuditUser(), getApplicationId(), role, users);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Add all of the roles specified to the user
   */
  @Override
  public void addRolesToUser(String user, List roles) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addRolesToUser(String user, List roles).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().addRolesToUser(getAuditUser(), getApplicationId(), user, roles);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove all of the roles specified from the user
   */
  @Override
  public void removeRolesFromUser(String user, List roles) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removeRolesFromUser(String user, List roles).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removeRolesFromUser(getAuditUser(), getApplicationId(), user, roles);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all permissions for the given role in the application.
   */
  @Override
  public List loadRolePermissions(String role) throws IOException
  {
    try
    {
      // A read path: there is no staging guard, and it runs as the system user with the live flag.
      return this.getMessageManagerFacade().loadRolePermissions(getSystemUser(), getApplicationId(), role, isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all permissions for the given user
   */
  @Override
  public List loadUserPermissions(String userid) throws IOException
  {
    try
    {
      logger.debug("EjbSecurityLoaderImpl.loadUserPermissions applicationId = " + getApplicationId());
      // Same String-keyed lookup shape as loadRolePermissions, but for a single user's directly
      // held permissions.
      return this.getMessageManagerFacade().loadUserPermissions(getSystemUser(), getApplicationId(), userid, isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Load all permissions for the given user derived from the roles assigned the user.
   * 
   * @param userid the ID of the user.
   * @return a List of permissions
   */
  @Override
  public List loadUserRolePermissions(String userid) throws IOException
  {
    try
    {
      // Permissions reached through the user's roles; the split from direct permissions is made by
      // the facade.
      return this.getMessageManagerFacade().loadUserRolePermissions(getSystemUser(), getApplicationId(), userid, isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public String get2FaEnabled(User user) throws IOException
  {
    try
    {
      // Uses the caller's user; the String result is returned as the facade produced it.
      return this.getMessageManagerFacade().get2FaEnabled(user, getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public Map get2FaSwitchableFeature(User user, String feature, String HostID, Long customerID) throws IOException
  {
    try
    {
      // Only the application id and live flag come from the properties; the feature, host id and
      // customer id are the caller's.
      return this.getMessageManagerFacade().get2FaSwitchableFeature(user, getApplicationId(), isLive(), feature, HostID, customerID);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Add a permission to the given role in the application.
   */
  @Override
  public void addPermissionToRole(String role, String resource, String activity, String criteria) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addPermissionToRole(String role, String resource, String activity, String criteria).");
    checkStaging();

    try
    {
      // Criteria is forwarded as given; a null value is passed through unchanged.
      this.getMessageManagerFacade().addPermissionToRole(getAuditUser(), getApplicationId(), role, resource, activity, criteria);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove a permission from the given role in the application.
   */
  @Override
  public void removePermissionFromRole(String role, String resource, String activity) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removePermissionFromRole(String role, String resource, String activity).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removePermissionFromRole(getAuditUser(), getApplicationId(), role, resource, activity);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Updates the permission
   */
  @Override
  public void updatePermissionForRole(String role, String resource, String activity, String criteria) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.updatePermissionForRole(String role, String resource, String activity, String criteria).");
    checkStaging();

    try
    {
      // The variable name differs, but the failure handling matches the other permission methods.
      this.getMessageManagerFacade().updatePermissionForRole(getAuditUser(), getApplicationId(), role, resource, activity, criteria);
    }
    catch (DataAccessException dae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(dae);
    }
  }

  /**
   * Add a permission to the given user in the application.
   */
  @Override
  public void addPermissionToUser(String userid, String resource, String activity, String criteria) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.addPermissionToUser(String userid, String resource, String activity, String criteria).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().addPermissionToUser(getAuditUser(), getApplicationId(), userid, resource, activity, criteria);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * Remove a permission from a user.
   */
  @Override
  public void removePermissionFromUser(String userid, String resource, String activity) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.removePermissionFromUser(String userid, String resource, String activity).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().removePermissionFromUser(getAuditUser(), getApplicationId(), userid, resource, activity);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public void updatePermissionForUser(String userId, String resource, String activity, String criteria) throws IOException
  {
    logger.debug("Executing EjbSecurityLoaderImpl.updatePermissionForUser(String userId, String resource, String activity, String criteria).");
    checkStaging();

    try
    {
      this.getMessageManagerFacade().updatePermissionForUser(getAuditUser(), getApplicationId(), userId, resource, activity, criteria);
    }
    catch (DataAccessException dae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(dae);
    }
  }

  /**
   * Load the audit details for the given query.
   */
  @Override
  public List loadAuditDetails(String query) throws IOException
  {
    try
    {
      // Runs as the system user with no live flag; the query string is passed to the facade
      // without inspection.
      return this.getMessageManagerFacade().getAuditDetails(getSystemUser(), getApplicationId(), query);
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  @Override
  public void resetSecurityContext() throws IOException
  {
    try
    {
      // Neither the staging guard nor the live flag applies here; the facade receives only the
      // system user and the application id.
      this.getMessageManagerFacade().resetSecurityContext(getSystemUser(), getApplicationId());
    }
    catch (DataAccessException cdae)
    {
      throw (IOException) new IOException("Cannot initialise security model").initCause(cdae);
    }
  }

  /**
   * GET all the Alert Types
   */
  @Override
  public List<String> getAllAlertTypes() throws IOException
  {
    try

    {
      logger.debug("Executing EjbSecurityLoaderImpl.getAllAlertTypes()");
      return this.getMessageManagerFacade().getAllAlertTypes(getSystemUser(), getApplicationId(), isLive());
    }
    catch (DataAccessException cdae)
    {
      // The only wrap in this class with its own message, so callers can tell alert type failures
      // apart.
      throw (IOException) new IOException("Cannot get Alert Types").initCause(cdae);
    }

  }

  /**
   * GET all the alert types for a role
   */
  @Override
  public List<String> getAlertTypesForRole(int roleID) throws IOException
  {
    // No try block: a DataAccessException, being unchecked, reaches the caller unwrapped. The same
    // is true for every method from here to the end.
    return getMessageManagerFacade().getAlertTypesForRole(getSystemUser(), getApplicationId(), roleID, isLive());
  }

  /**
   * Link all the alert types to the role
   */
  @Override
  public void linkAlertTypesToRole(List<String> alertTypes, int roleID) throws IOException
  {
    // Unlike the other mutators, this runs as the system user and skips checkStaging, so it works
    // without an audit user and in the live context.
    getMessageManagerFacade().linkAlertTypesToRole(getSystemUser(), getApplicationId(), alertTypes, roleID);

  }

  /**
   * Remove all the alert types associated with the role
   */
  @Override
  public void removeAlertTypesFromRole(List<String> alertTypes, int roleID) throws IOException
  {
    // Same acting user and lack of a guard as linkAlertTypesToRole.
    getMessageManagerFacade().removeAlertTypesFromRole(getSystemUser(), getApplicationId(), alertTypes, roleID);

  }

  @Override
  public void updateRoleData(UserRoleData data, int roleId) throws RemoteException
  {
    // Runs as the audit user, so a missing one throws IllegalStateException, but there is no
    // staging guard. Only RemoteException is declared.
    getMessageManagerFacade().updateRoleData(getAuditUser(), getApplicationId(), data, roleId);
  }

  @Override
  public UserRoleData getRoleData(String roleName) throws IOException
  {
    // Looks up by role name, while updateRoleData writes by numeric role id.
    return getMessageManagerFacade().getRoleData(getSystemUser(), getApplicationId(), roleName, isLive());
  }

  @Override
  public void updateRoleLimitData(LimitData data, LimitData oldData, int roleId) throws RemoteException
  {
    // Both the new and the previous limit data are sent to the facade alongside the role id.
    getMessageManagerFacade().updateRoleLimitData(getAuditUser(), getApplicationId(), data, oldData, roleId);

  }

  @Override
  public void updateUserLimitData(LimitData data, LimitData oldData, String userId) throws RemoteException
  {
    // The user counterpart of updateRoleLimitData, keyed by user id.
    getMessageManagerFacade().updateUserLimitData(getAuditUser(), getApplicationId(), data, oldData, userId);
  }

  @Override
  public List<LimitData> getRoleLimitData(String roleName) throws IOException
  {
    return getMessageManagerFacade().getRoleLimitData(getSystemUser(), getApplicationId(), roleName, isLive());
  }

  @Override
  public List<LimitData> getUserLimitData(String userId) throws IOException
  {
    return getMessageManagerFacade().getUserLimitData(getSystemUser(), getApplicationId(), userId, isLive());
  }

  @Override
  public void deleteRoleLimitData(LimitData oldData, int roleId) throws IOException
  {
    // Only the old data is sent, identifying the limit record to delete for the role.
    getMessageManagerFacade().deleteRoleLimitData(getAuditUser(), getApplicationId(), oldData, roleId);
  }

  @Override
  public void deleteUserLimitData(LimitData oldData, String userId) throws IOException
  {
    // Keyed by user id; runs as the audit user with no staging guard.
    getMessageManagerFacade().deleteUserLimitData(getAuditUser(), getApplicationId(), oldData, userId);
  }

  @Override
  public List<String> getAllAlertTypes(User user, Long applicationID) throws RemoteException
  {
    // This overload takes the user and application id from the caller, but the live flag still
    // comes from the initialisation properties.
    return getMessageManagerFacade().getAllAlertTypes(user, applicationID, isLive());
  }
}
