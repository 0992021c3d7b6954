/*
 * Adds a form taking the id of the user who made the change to each change in SecurityLoader, plus
 * a strict audit read. SecurityContext reaches these forms only through strict(), after an
 * instanceof check. It empties its permission cache after each of them except updateRoleData.
 */
package com.oblatro.meridian.security;

import java.io.IOException;
import java.util.List;

/**
 * A security loader for strict authorisation: every change records the user who made it
 * (updatedBy), so that it can be audited and authorised by another user.
 */
public interface StrictSecurityLoader extends SecurityLoader {

	/**
	 * Overloads the base addRole on the same loader object; the argument count decides which one
	 * runs.
	 */
	void addRole(String role, String description, String updatedBy) throws IOException;
	void addRoleAs(String role, String description, String sourceRole, String updatedBy) throws IOException;
	void removeRole(String role, String updatedBy) throws IOException;
	void addUser(User user, String updatedBy) throws IOException;
	void addUserAs(User user, String sourceUserID, String updatedBy) throws IOException;
	void updateUser(User user, String updatedBy) throws IOException;
	void removeUser(String userid, String updatedBy) throws IOException;
	void addUsersToRole(String role, List users, String updatedBy) throws IOException;
	void removeUsersFromRole(String role, List users, String updatedBy) throws IOException;
	void addRolesToUser(String user, List roles, String updatedBy) throws IOException;
	void removeRolesFromUser(String user, List roles, String updatedBy) throws IOException;
	void addPermissionToRole(String role, String resource, String activity, String criteria, String updatedBy) throws IOException;
	void removePermissionFromRole(String role, String resource, String activity, String updatedBy) throws IOException;
	void updatePermissionForRole(String role, String resource, String activity, String criteria, String updatedBy) throws IOException;
	void addPermissionToUser(String userid, String resource, String activity, String criteria, String updatedBy) throws IOException;
	void removePermissionFromUser(String userid, String resource, String activity, String updatedBy) throws IOException;
	void updatePermissionForUser(String userId, String resource, String activity, String criteria, String updatedBy) throws IOException;
	void removeRolePermissions(String role, String updatedBy) throws IOException;
	void removeRoleUsers(String role, String updatedBy) throws IOException;
	void removeUserPermissions(String userid, String updatedBy) throws IOException;
	void removeUserRoles(String userid, String updatedBy) throws IOException;
	void updateRoleData(UserRoleData data, int roleId, String updatedBy) throws IOException;
	/**
	 * Reached through getAuditDetailsStrictAuthorization; the plain loadAuditDetails stays
	 * available on the same loader.
	 */
	List loadAuditDetailsStrictAuthorization(String query) throws IOException;
	/**
	 * SecurityContext's addUserWith2Fa calls the inherited three-argument form, not this one.
	 */
	void addUserWith2Fa(String userid, String name, String enable2fa, String updatedBy) throws IOException;
	/**
	 * Takes sourceUserid before enable2fa, the reverse of the base addUserAsWith2Fa, so the
	 * arguments must be reordered when switching between the two forms.
	 */
	void addUserAsWith2Fa(String userid, String name, String sourceUserid, String enable2fa, String updatedBy) throws IOException;
}
