/*
 * Applies write changes to a security model (roles, users, role memberships and role or user
 * permissions) by forwarding each request to the message-manager facade inherited from
 * EjbSecurityLoaderImpl. Every mutating method follows the same order: log, call checkStaging,
 * then invoke the facade with the audit user and the application id ahead of the caller's own
 * arguments. A Spring DataAccessException raised by the facade is converted into the IOException
 * that the StrictSecurityLoader interface declares. The one read,
 * loadAuditDetailsStrictAuthorization, skips checkStaging and runs as the system user instead of
 * the audit user.
 */
package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.security.StrictSecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;

import java.io.IOException;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Holds no state of its own; the facade, audit user, system user, application id, logger,
 * checkStaging and addUserFailure all come from the superclass, so they must be set up there
 * before any method here is called.
 */
public class StrictEjbSecurityLoaderImpl extends EjbSecurityLoaderImpl implements StrictSecurityLoader
{
   /**
    * Creates a role for the current application; the role name, description and updatedBy pass
    * through unchanged, so any validation happens in the facade.
    */
   @Override
   public void addRole(final String role, final String description, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addRole(String role, String description, String updatedBy).");
      // Runs before the try block, so whatever checkStaging throws reaches the caller as is and is
      // not wrapped as a data access failure; when it throws, the facade is never called.
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addRole(this.getAuditUser(), this.getApplicationId(), role, description, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         // The superclass's addUserFailure builds the exception thrown here, so the role and user
         // creation methods share its wording and cause handling rather than the generic message
         // used by the other writes.
         throw addUserFailure(cdae);
      }
   }

   /**
    * Creates a role from an existing one named by sourceRole; what is copied from the source is
    * decided by the facade's addRoleAs.
    */
   @Override
   public void addRoleAs(final String role, final String description, final String sourceRole, final String updatedBy)
      throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addRoleAs(String role, String description, String sourceRole, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addRoleAs(this.getAuditUser(), this.getApplicationId(), role, description, sourceRole,
            updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw addUserFailure(cdae);
      }
   }

   /**
    * Deletes a role by name and does not itself touch the role's users or permissions;
    * removeRoleUsers and removeRolePermissions exist for those, and any cascade is up to the
    * facade.
    */
   @Override
   public void removeRole(final String role, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeRole(String role, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeRole(this.getAuditUser(), this.getApplicationId(), role, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         // initCause returns Throwable, so the cast back to IOException is needed to throw it from
         // a method declaring only IOException; the original DataAccessException stays reachable
         // through getCause().
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Adds a user from a User object; failures go through addUserFailure, like the role creation
    * methods.
    */
   @Override
   public void addUser(final User user, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addUser(User user, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addUser(this.getAuditUser(), this.getApplicationId(), user, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw addUserFailure(cdae);
      }
   }

   /**
    * Adds a user based on an existing user identified by sourceUserID, passing the new User and
    * the source id to the facade in the same order as received.
    */
   @Override
   public void addUserAs(final User user, final String sourceUserID, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addUserAs(User user, String sourceUserid, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addUserAs(this.getAuditUser(), this.getApplicationId(), user, sourceUserID, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw addUserFailure(cdae);
      }
   }

   /**
    * Updates an existing user. Unlike addUser, a failure here is wrapped with the generic message
    * instead of going through addUserFailure.
    */
   @Override
   public void updateUser(final User user, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.updateUser(User user, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().updateUser(this.getAuditUser(), this.getApplicationId(), user, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Removes a user by id alone, unlike addUser and updateUser, which take a full User object.
    */
   @Override
   public void removeUser(final String userid, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeUser(String userid, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeUser(this.getAuditUser(), this.getApplicationId(), userid, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Adds every entry of users to one role in a single facade call. The list is raw, so its
    * element type is fixed only by the facade; an empty list is passed through without a check
    * here.
    */
   @Override
   public void addUsersToRole(final String role, final List users, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addUsersToRole(String role, List users, String updatedBy).");
      this.checkStaging();
      try
      {
         // Logs the role and application id just before the facade call, so a debug log shows
         // which application a membership change was applied to.
         logger.debug("addUsersToRole role = " + role + " applicationId = " + this.getApplicationId());
         this.getMessageManagerFacade().addUsersToRole(this.getAuditUser(), this.getApplicationId(), role, users, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Mirror of addUsersToRole, removing the listed users from the role in one facade call.
    */
   @Override
   public void removeUsersFromRole(final String role, final List users, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeUsersFromRole(String role, List users, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeUsersFromRole(this.getAuditUser(), this.getApplicationId(), role, users, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Same membership link as addUsersToRole seen from the user's side: one user, a raw list of
    * role names.
    */
   @Override
   public void addRolesToUser(final String user, final List roles, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.addRolesToUser(String user, List roles, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addRolesToUser(this.getAuditUser(), this.getApplicationId(), user, roles, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Mirror of addRolesToUser, removing the listed roles from one user.
    */
   @Override
   public void removeRolesFromUser(final String user, final List roles, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeRolesFromUser(String user, List roles, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeRolesFromUser(this.getAuditUser(), this.getApplicationId(), user, roles, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Grants a role a permission made of a resource, an activity and a criteria string; the
    * criteria is passed through uninterpreted.
    */
   @Override
   public void addPermissionToRole(final String role, final String resource, final String activity, final String criteria,
      final String updatedBy) throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.addPermissionToRole(String role, String resource, String activity, String criteria, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addPermissionToRole(this.getAuditUser(), this.getApplicationId(), role, resource, activity,
            criteria, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Removes a role permission identified by resource and activity only, with no criteria
    * argument, so the facade picks the entry from role, resource and activity.
    */
   @Override
   public void removePermissionFromRole(final String role, final String resource, final String activity, final String updatedBy)
      throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.removePermissionFromRole(String role, String resource, String activity, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removePermissionFromRole(this.getAuditUser(), this.getApplicationId(), role, resource,
            activity, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Changes the criteria of an existing role permission identified by role, resource and
    * activity; the argument order to the facade matches addPermissionToRole.
    */
   @Override
   public void updatePermissionForRole(final String role, final String resource, final String activity, final String criteria,
      final String updatedBy) throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.updatePermissionForRole(String role, String resource, String activity, String criteria, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().updatePermissionForRole(this.getAuditUser(), this.getApplicationId(), role, resource,
            activity, criteria, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Per-user counterpart of addPermissionToRole, keyed by userid instead of role name.
    */
   @Override
   public void addPermissionToUser(final String userid, final String resource, final String activity, final String criteria,
      final String updatedBy) throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.addPermissionToUser(String userid, String resource, String activity, String criteria, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addPermissionToUser(this.getAuditUser(), this.getApplicationId(), userid, resource, activity,
            criteria, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Per-user counterpart of removePermissionFromRole; the permission is found by userid, resource
    * and activity.
    */
   @Override
   public void removePermissionFromUser(final String userid, final String resource, final String activity, final String updatedBy)
      throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.removePermissionFromUser(String userid, String resource, String activity, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removePermissionFromUser(this.getAuditUser(), this.getApplicationId(), userid, resource,
            activity, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Per-user counterpart of updatePermissionForRole, replacing the criteria for the given userId,
    * resource and activity.
    */
   @Override
   public void updatePermissionForUser(final String userId, final String resource, final String activity, final String criteria,
      final String updatedBy) throws IOException
   {
      logger
         .debug("Executing EjbSecurityLoaderImpl.updatePermissionForUser(String userId, String resource, String activity, String criteria, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().updatePermissionForUser(this.getAuditUser(), this.getApplicationId(), userId, resource,
            activity, criteria, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Clears all permissions of a role in one call, as opposed to removePermissionFromRole, which
    * removes one resource and activity pair.
    */
   @Override
   public void removeRolePermissions(final String role, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeRolePermissions(String role, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeRolePermissions(this.getAuditUser(), this.getApplicationId(), role, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Clears all user memberships of a role without needing the list of users that
    * removeUsersFromRole takes.
    */
   @Override
   public void removeRoleUsers(final String role, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeRoleUsers (String role, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeRoleUsers(this.getAuditUser(), this.getApplicationId(), role, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Clears all direct permissions of a user in one call.
    */
   @Override
   public void removeUserPermissions(final String userid, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeUserPermissions (String userid, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeUserPermissions(this.getAuditUser(), this.getApplicationId(), userid, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Clears all role memberships of a user without needing the list that removeRolesFromUser
    * takes.
    */
   @Override
   public void removeUserRoles(final String userid, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.removeUserRoles (String userid, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().removeUserRoles(this.getAuditUser(), this.getApplicationId(), userid, updatedBy);
      }
      catch (final DataAccessException dae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(dae);
      }
   }

   /**
    * Updates role data, selecting the role by the numeric roleId instead of the role name used by
    * the other role methods.
    */
   @Override
   public void updateRoleData(final UserRoleData data, final int roleId, final String updatedBy) throws IOException
   {
      logger.debug("Executing EjbSecurityLoaderImpl.updateRoleData(UserRoleData data, int roleId, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().updateRoleData(this.getAuditUser(), this.getApplicationId(), data, roleId, updatedBy);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Only read in the class: it has no checkStaging call, so it runs regardless of that check.
    */
   @Override
   public List loadAuditDetailsStrictAuthorization(final String query) throws IOException
   {
      try
      {
         // Runs the query as the system user instead of the audit user, and returns the facade's
         // list directly without copying or checking it; the query string is not inspected here.
         return this.getMessageManagerFacade().getAuditDetailsStrictAuthorization(this.getSystemUser(), this.getApplicationId(), query);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   // used to set enable2fa field of new entitlements added
   @Override
   public void addUserWith2Fa(final String userid, final String name, final String enable2fa, final String updatedBy) throws IOException
   {
      // Unlike addUser, this takes the id, name and enable2fa flag as separate strings instead of
      // a User object, and updatedBy is accepted but not forwarded to the facade.
      logger.debug("Executing EjbSecurityLoaderImpl.addUserAs(User user, String sourceUserid, String updatedBy).");
      this.checkStaging();
      try
      {
         this.getMessageManagerFacade().addUserWith2Fa(this.getAuditUser(), this.getApplicationId(), userid, name, enable2fa);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }

   /**
    * Copy-based variant of addUserWith2Fa that names an existing sourceUserid; as there, updatedBy
    * is not forwarded to the facade.
    */
   @Override
   public void addUserAsWith2Fa(final String userid, final String name, final String sourceUserid, final String enable2fa,
      final String updatedBy) throws IOException
   {
      this.checkStaging();
      try
      {
         // The facade receives enable2fa before sourceUserid, the reverse of this method's
         // parameter order, so the two strings must be matched to the facade's signature when
         // either is changed.
         this.getMessageManagerFacade().addUserAsWith2Fa(this.getAuditUser(), this.getApplicationId(), userid, name, enable2fa,
            sourceUserid);
      }
      catch (final DataAccessException cdae)
      {
         throw (IOException)new IOException("Cannot initialise security model").initCause(cdae);
      }
   }
}
