/*
 * Declares every read and change of users, roles, permissions, limits and alert types that
 * SecurityContext forwards, each throwing IOException when the store fails. SecurityContext calls
 * initialise once from its constructor before any other method, and calls resetSecurityContext
 * when asked to drop cached data. For permission checks it combines loadUserPermissions(User),
 * loadUserRoles and loadRolePermissions. The lists carry no element type, so those methods must
 * return Permission elements, role-name Strings and Permission elements respectively.
 */
package com.oblatro.meridian.security;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reads and maintains the security data (users, roles, permissions, limits, alert types) for a
 * {@link SecurityContext}. Implementations read it from the database directly or through the
 * message manager facade.
 */
public interface SecurityLoader {

	/**
	 * Gives the loader its settings (database, table suffix, customer and application ids ...).
	 */
	void initialise(Map properties);

	/**
	 * Called by SecurityContext.getRolePermissions when the role is null.
	 */
	List loadAllRolePermissions() throws IOException;
	/**
	 * Direct grants of the user; SecurityContext casts each element to Permission and caches the
	 * result per username.
	 */
	List loadUserPermissions(User user) throws IOException;
	List loadAllUsers(boolean populatePermission) throws IOException;
	List loadAllResources() throws IOException;
	List loadAllActivities(String resourceName) throws IOException;
	List loadAllRoles() throws IOException;
	/**
	 * Keyed by a user id string rather than a User; reached through getRolesForUser.
	 */
	List loadRolesForUser(String user) throws IOException;
	/**
	 * Role names of the user as Strings, each of which is then passed to loadRolePermissions when
	 * permissions are built.
	 */
	List loadUserRoles(User user) throws IOException;
	List loadAllPermissions() throws IOException;
	List loadAllRoleDetails() throws IOException;
	List loadAllUserDetails() throws IOException;
	/**
	 * Reached through SecurityContext.authenticate with all five arguments passed unchanged.
	 */
	boolean authenticate(String username, String password, String realmName, String jaasContext, String appServerType) throws IOException;
	String authenticate2Fa(User user, String passCode, String serviceName) throws IOException;
	void addRole(String role, String description) throws IOException;
	void addRoleAs(String role, String description, String sourceRole) throws IOException;
	void removeRole(String role) throws IOException;
	void removeRoleUsers(String role) throws IOException;
	void removeRolePermissions(String role) throws IOException;
	void addUser(User user) throws IOException;
	void addUserWith2Fa(String userid, String name, String enable2fa) throws IOException;
	void addUserAs(User user, String sourceUserID) throws IOException;
	void addUserAsWith2Fa(String userid, String name, String enable2fa, String sourceUserid) throws IOException;
	void updateUser(User user) throws IOException;
	void removeUserPermissions(String userid) throws IOException;
	void removeUserRoles(String userid) throws IOException;
	void removeUser(String userid) throws IOException;
	void addUsersToRole(String role, List users) throws IOException;
	List getAllUserRoles(String userId) throws IOException;
	void removeUsersFromRole(String role, List users) throws IOException;
	void addRolesToUser(String user, List roles) throws IOException;
	void removeRolesFromUser(String user, List roles) throws IOException;
	/**
	 * Serves both the permission cache, where elements are cast to Permission, and direct reads.
	 */
	List loadRolePermissions(String role) throws IOException;
	List loadUserPermissions(String userid) throws IOException;
	List loadUserRolePermissions(String userid) throws IOException;
	String get2FaEnabled(User user) throws IOException;
	Map get2FaSwitchableFeature(User user, String feature, String HostID, Long customerID) throws IOException;
	void addPermissionToRole(String role, String resource, String activity, String criteria) throws IOException;
	void removePermissionFromRole(String role, String resource, String activity) throws IOException;
	void updatePermissionForRole(String role, String resource, String activity, String criteria) throws IOException;
	void addPermissionToUser(String userid, String resource, String activity, String criteria) throws IOException;
	void removePermissionFromUser(String userid, String resource, String activity) throws IOException;
	void updatePermissionForUser(String userId, String resource, String activity, String criteria) throws IOException;
	List loadAuditDetails(String query) throws IOException;
	/**
	 * Called after SecurityContext has emptied its own cache; an IOException here surfaces as
	 * IllegalStateException.
	 */
	void resetSecurityContext() throws IOException;
	List<String> getAllAlertTypes() throws IOException;
	List<String> getAlertTypesForRole(int roleID) throws IOException;
	void linkAlertTypesToRole(List<String> alertTypes, int roleID) throws IOException;
	void removeAlertTypesFromRole(List<String> alertTypes, int roleID) throws IOException;
	/**
	 * The role-data, limit and alert-type changes are forwarded without SecurityContext emptying
	 * its permission cache.
	 */
	void updateRoleData(UserRoleData data, int roleId) throws IOException;
	UserRoleData getRoleData(String roleName) throws IOException;
	void updateRoleLimitData(LimitData data, LimitData oldData, int roleId) throws IOException;
	void updateUserLimitData(LimitData data, LimitData oldData, String userId) throws IOException;
	List<LimitData> getRoleLimitData(String roleName) throws IOException;
	List<LimitData> getUserLimitData(String userId) throws IOException;
	void deleteRoleLimitData(LimitData oldData, int roleId) throws IOException;
	void deleteUserLimitData(LimitData oldData, String userId) throws IOException;
	/**
	 * An overload taking a user and an application id; SecurityContext's getAllAlertTypes calls
	 * the no-argument form.
	 */
	List<String> getAllAlertTypes(User user, Long applicationID) throws IOException;
}
