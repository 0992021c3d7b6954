/*
 * Answers permission checks by building, per username, one read-only list of the user's direct and
 * role permissions from the loader, keeping it in an MRU cache, and filtering it by the
 * "activity.resource" name and, when an item context is given, by each permission's criteria
 * expression. Reads go straight to the loader without caching. Each change to users, roles or
 * their permissions goes to the loader first and then empties the whole cache, so the next check
 * reloads; a change that throws leaves the cache as it was. The updatedBy forms first check
 * through strict() that the loader is a StrictSecurityLoader, and throw before anything changes
 * when it is not.
 */
package com.oblatro.meridian.security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.Evaluator;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;

/**
 * The security of one application (live or staging): answers permission checks for users and
 * passes reads and changes of the security data to its {@link SecurityLoader}.
 * <p>
 * A user's permissions (granted directly and through the user's roles) are loaded once and cached
 * per user; the cache holds at most <code>securityContext.userCacheSize</code> users (no limit
 * when unset) for <code>securityContext.userCacheExpiry</code> seconds (no expiry when unset).
 * Every change made through the context empties the cache. The forms of the changes that take an
 * <code>updatedBy</code> user need a {@link StrictSecurityLoader}.
 */
public class SecurityContext {

	/**
	 * Used only to warn about criteria that cannot be evaluated.
	 */
	private static final Logger logger = Logger.getLogger(SecurityContext.class);

	/**
	 * Settings from the constructor: read here only for the cache sizing, and handed whole to the
	 * loader.
	 */
	private final Map properties;
	/**
	 * Receives every read and change; the updatedBy operations need it to also implement
	 * StrictSecurityLoader.
	 */
	private final SecurityLoader loader;
	/**
	 * Maps a username to that user's unmodifiable permission list; filled by getUserPermissions
	 * and emptied by changed() and resetSecurityContext().
	 */
	private final MRUCache userPermissions;

	public SecurityContext(Map properties, SecurityLoader loader) {
		this.properties = properties;
		this.loader = loader;
		// initialise runs once, here, before any other loader call this context makes.
		loader.initialise(properties);
		// An unset or blank size gives -1 and an unset expiry gives 0; these are the values the
		// class comment describes as no limit and no expiry.
		int size = intProperty("securityContext.userCacheSize", -1);
		int expirySeconds = intProperty("securityContext.userCacheExpiry", 0);
		// Seconds become milliseconds here, so 300 becomes 300000; the int product fits only for
		// expiries up to 2147483 seconds.
		this.userPermissions = new MRUCache(size, expirySeconds * 1000, null);
	}

	/**
	 * Reads an integer setting: " 500 " gives 500, and null or all-blank gives defaultValue. A
	 * non-numeric value throws NumberFormatException out of the constructor.
	 */
	private int intProperty(String name, int defaultValue) {
		Object value = properties.get(name);
		if (value == null || value.toString().trim().length() == 0) {
			return defaultValue;
		}
		return Integer.parseInt(value.toString().trim());
	}

	/**
	 * Returns the loader as a StrictSecurityLoader for the updatedBy operations. It is called
	 * before the loader call, so on a plain loader the IllegalStateException comes before any
	 * change and before the cache is cleared.
	 */
	private StrictSecurityLoader strict() {
		if (!(loader instanceof StrictSecurityLoader)) {
			throw new IllegalStateException("Strict authorisation is not configured for this security context");
		}
		return (StrictSecurityLoader) loader;
	}

	/** Empties the cached permissions and tells the loader to drop its cached data. */
	public void resetSecurityContext() {
		// Cleared before the loader reset, so cached permissions are gone even when the loader
		// reset fails.
		userPermissions.clear();
		try {
			loader.resetSecurityContext();
		} catch (IOException e) {
			// Wraps the IOException so that this method declares no checked exception.
			throw new IllegalStateException("Cannot reset the security context", e);
		}
	}

	/**
	 * Drops every user's entry, not just the changed user's, since one role change can alter many
	 * users' permissions. It is called only after the loader call returns, so a change that throws
	 * leaves the cache untouched.
	 */
	private void changed() {
		userPermissions.clear();
	}

	// ---------------------------------------------------------------- permission checks

	/**
	 * Every permission of the user: those granted to the user and those of the user's roles.
	 */
	public List getUserPermissions(User user) {
		// Entries are keyed by username only, so two User objects with the same username share one
		// cached list.
		String key = user.getUsername();
		List permissions = (List) userPermissions.getNoCallback(key);
		// On a miss the list takes direct grants first, then each role's grants in the order
		// loadUserRoles returns them. A permission held both ways therefore appears more than
		// once, with the direct grant first.
		if (permissions == null) {
			permissions = new ArrayList();
			try {
				permissions.addAll(loader.loadUserPermissions(user));
				// Role entries must be String role names; any other type fails with
				// ClassCastException.
				for (Object role : loader.loadUserRoles(user)) {
					permissions.addAll(loader.loadRolePermissions((String) role));
				}
			} catch (IOException e) {
				// A load failure caches nothing, so the next call retries. The IOException becomes
				// unchecked because the permission checks declare none.
				throw new IllegalStateException("Cannot load the permissions of user '" + key + "'", e);
			}
			// Read-only because every caller shares the cached list; adding to it throws
			// UnsupportedOperationException.
			permissions = Collections.unmodifiableList(permissions);
			userPermissions.put(key, permissions);
		}
		return permissions;
	}

	/**
	 * The user's permissions with that name ("activity.resource").
	 */
	public List getPermissions(User user, String permission) {
		// Splits at the first dot: "view.account.balance" gives activity "view" and resource
		// "account.balance". "view", having no dot, gives resource "" and matches only permissions
		// whose resource is the empty string.
		int dot = permission.indexOf('.');
		String activity = dot < 0 ? permission : permission.substring(0, dot);
		String resource = dot < 0 ? "" : permission.substring(dot + 1);
		// A fresh list on each call, in the order of the cached list, so callers may change it.
		List result = new ArrayList();
		for (Object o : getUserPermissions(user)) {
			Permission p = (Permission) o;
			if (activity.equals(p.getActivity()) && resource.equals(p.getResource())) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * The user's first permission with that name, or null.
	 */
	public Permission getPermission(User user, String permission) {
		List permissions = getPermissions(user, permission);
		// First in the cached order, which puts a user's direct grant before a role's grant with
		// the same name.
		return permissions.isEmpty() ? null : (Permission) permissions.get(0);
	}

	/**
	 * Whether the user has the permission (for some items of the resource at least).
	 */
	public boolean hasPermission(User user, String permission) {
		// Ignores criteria: a permission limited to some items still counts here.
		return !getPermissions(user, permission).isEmpty();
	}

	/**
	 * Whether the user has the permission for the item described by the context (its field values):
	 * a permission without criteria covers every item, one with criteria the items for which they
	 * evaluate to true.
	 */
	public boolean hasPermission(User user, String permission, Map context) {
		// Stops at the first permission that grants. One without criteria grants at once, and the
		// criteria of the others are not evaluated.
		for (Object o : getPermissions(user, permission)) {
			ResourceCriteria criteria = ((Permission) o).getResourceCriteria();
			if (criteria == null || criteriaHold(criteria, context)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses and evaluates the criteria expression on every call, with the context map as its
	 * variables. Only a Boolean.TRUE result grants; false, null or a non-boolean value denies.
	 */
	private boolean criteriaHold(ResourceCriteria criteria, Map context) {
		try {
			TopLevelExpression expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
			EvalContext evalContext = new EvalContext();
			evalContext.setVariables(context);
			return Boolean.TRUE.equals(new Evaluator().visit(expression, evalContext));
		} catch (Exception e) {
			// Any parse or evaluation exception denies the permission and is logged, instead of
			// failing the whole check.
			logger.warn("Criteria '" + criteria.getCriteriaString() + "' cannot be evaluated; not granted", e);
			return false;
		}
	}

	// ---------------------------------------------------------------- reads

	public boolean authenticate(String username, String password, String realmName, String jaasContext,
			String appServerType) throws IOException {
		// Authentication and the reads below pass straight to the loader: nothing is cached, and
		// IOExceptions reach the caller.
		return loader.authenticate(username, password, realmName, jaasContext, appServerType);
	}

	public String authenticate2Fa(User user, String passCode, String serviceName) throws IOException {
		return loader.authenticate2Fa(user, passCode, serviceName);
	}

	public String get2FaEnabled(User user) throws IOException {
		return loader.get2FaEnabled(user);
	}

	public Map get2FaSwitchableFeature(User user, String feature, String hostId, Long customerId) throws IOException {
		return loader.get2FaSwitchableFeature(user, feature, hostId, customerId);
	}

	public List getAllUsers(boolean populatePermission) throws IOException {
		return loader.loadAllUsers(populatePermission);
	}

	public List getAllUserDetails() throws IOException {
		return loader.loadAllUserDetails();
	}

	public List getAllRoles() throws IOException {
		return loader.loadAllRoles();
	}

	public List getAllRoleDetails() throws IOException {
		return loader.loadAllRoleDetails();
	}

	public List getAllResources() throws IOException {
		return loader.loadAllResources();
	}

	public List getAllActivities(String resourceName) throws IOException {
		return loader.loadAllActivities(resourceName);
	}

	public List getAllPermissions() throws IOException {
		return loader.loadAllPermissions();
	}

	public List getAllUserRoles(String userId) throws IOException {
		return loader.getAllUserRoles(userId);
	}

	public List getRolesForUser(String userId) throws IOException {
		return loader.loadRolesForUser(userId);
	}

	/**
	 * The permissions of the role, or of every role when the role is null.
	 */
	public List getRolePermissions(String role) {
		try {
			// Unlike loadRolePermissions below, this wraps the IOException in
			// IllegalStateException, and a null role selects loadAllRolePermissions.
			return role == null ? loader.loadAllRolePermissions() : loader.loadRolePermissions(role);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load the permissions of role '" + role + "'", e);
		}
	}

	/**
	 * Makes the same loader call as getRolePermissions with a role, but the IOException reaches
	 * the caller and null gets no special case.
	 */
	public List loadRolePermissions(String role) throws IOException {
		return loader.loadRolePermissions(role);
	}

	/**
	 * Takes a user id string, unlike the cached path, which calls the loader's
	 * loadUserPermissions(User).
	 */
	public List loadUserPermissions(String userId) throws IOException {
		return loader.loadUserPermissions(userId);
	}

	public List loadUserRolePermissions(String userId) throws IOException {
		return loader.loadUserRolePermissions(userId);
	}

	public List getAuditDetails(String query) throws IOException {
		return loader.loadAuditDetails(query);
	}

	public List getAuditDetailsStrictAuthorization(String query) throws IOException {
		// Throws IllegalStateException unless the loader is a StrictSecurityLoader.
		return strict().loadAuditDetailsStrictAuthorization(query);
	}

	public List<String> getAllAlertTypes() throws IOException {
		return loader.getAllAlertTypes();
	}

	public List<String> getAlertTypesForRole(int roleId) throws IOException {
		return loader.getAlertTypesForRole(roleId);
	}

	public UserRoleData getRoleData(String roleName) throws IOException {
		return loader.getRoleData(roleName);
	}

	public List<LimitData> getRoleLimitData(String roleName) throws IOException {
		return loader.getRoleLimitData(roleName);
	}

	public List<LimitData> getUserLimitData(String userId) throws IOException {
		return loader.getUserLimitData(userId);
	}

	// ---------------------------------------------------------------- changes

	public void addRole(String role, String description) throws IOException {
		// In every change the loader call comes first and changed() after, so the cache is emptied
		// only once the loader has accepted the change.
		loader.addRole(role, description);
		changed();
	}

	public void addRole(String role, String description, String updatedBy) throws IOException {
		// strict() runs before the loader call, so a plain loader makes this throw with nothing
		// changed.
		strict().addRole(role, description, updatedBy);
		changed();
	}

	public void addRoleAs(String role, String description, String sourceRole) throws IOException {
		loader.addRoleAs(role, description, sourceRole);
		changed();
	}

	public void addRoleAs(String role, String description, String sourceRole, String updatedBy) throws IOException {
		strict().addRoleAs(role, description, sourceRole, updatedBy);
		changed();
	}

	public void removeRole(String role) throws IOException {
		loader.removeRole(role);
		changed();
	}

	public void removeRole(String role, String updatedBy) throws IOException {
		strict().removeRole(role, updatedBy);
		changed();
	}

	public void removeRoleUsers(String role) throws IOException {
		loader.removeRoleUsers(role);
		changed();
	}

	public void removeRoleUsers(String role, String updatedBy) throws IOException {
		strict().removeRoleUsers(role, updatedBy);
		changed();
	}

	public void removeRolePermissions(String role) throws IOException {
		loader.removeRolePermissions(role);
		changed();
	}

	public void removeRolePermissions(String role, String updatedBy) throws IOException {
		strict().removeRolePermissions(role, updatedBy);
		changed();
	}

	public void addUser(User user) throws IOException {
		loader.addUser(user);
		changed();
	}

	public void addUser(User user, String updatedBy) throws IOException {
		strict().addUser(user, updatedBy);
		changed();
	}

	public void addUserWith2Fa(String userId, String name, String enable2fa) throws IOException {
		// The 2Fa forms have no updatedBy variant here and go to the plain loader methods.
		loader.addUserWith2Fa(userId, name, enable2fa);
		changed();
	}

	public void addUserAs(User user, String sourceUserId) throws IOException {
		loader.addUserAs(user, sourceUserId);
		changed();
	}

	public void addUserAs(User user, String sourceUserId, String updatedBy) throws IOException {
		strict().addUserAs(user, sourceUserId, updatedBy);
		changed();
	}

	public void addUserAsWith2Fa(String userId, String name, String enable2fa, String sourceUserId) throws IOException {
		loader.addUserAsWith2Fa(userId, name, enable2fa, sourceUserId);
		changed();
	}

	public void updateUser(User user) throws IOException {
		loader.updateUser(user);
		changed();
	}

	public void updateUser(User user, String updatedBy) throws IOException {
		strict().updateUser(user, updatedBy);
		changed();
	}

	public void removeUser(String userId) throws IOException {
		loader.removeUser(userId);
		changed();
	}

	public void removeUser(String userId, String updatedBy) throws IOException {
		strict().removeUser(userId, updatedBy);
		changed();
	}

	public void removeUserPermissions(String userId) throws IOException {
		loader.removeUserPermissions(userId);
		changed();
	}

	public void removeUserPermissions(String userId, String updatedBy) throws IOException {
		strict().removeUserPermissions(userId, updatedBy);
		changed();
	}

	public void removeUserRoles(String userId) throws IOException {
		loader.removeUserRoles(userId);
		changed();
	}

	public void removeUserRoles(String userId, String updatedBy) throws IOException {
		strict().removeUserRoles(userId, updatedBy);
		changed();
	}

	public void addUsersToRole(String role, List users) throws IOException {
		loader.addUsersToRole(role, users);
		changed();
	}

	public void addUsersToRole(String role, List users, String updatedBy) throws IOException {
		strict().addUsersToRole(role, users, updatedBy);
		changed();
	}

	public void removeUsersFromRole(String role, List users) throws IOException {
		loader.removeUsersFromRole(role, users);
		changed();
	}

	public void removeUsersFromRole(String role, List users, String updatedBy) throws IOException {
		strict().removeUsersFromRole(role, users, updatedBy);
		changed();
	}

	public void addRolesToUser(String userId, List roles) throws IOException {
		loader.addRolesToUser(userId, roles);
		changed();
	}

	public void addRolesToUser(String userId, List roles, String updatedBy) throws IOException {
		strict().addRolesToUser(userId, roles, updatedBy);
		changed();
	}

	public void removeRolesFromUser(String userId, List roles) throws IOException {
		loader.removeRolesFromUser(userId, roles);
		changed();
	}

	public void removeRolesFromUser(String userId, List roles, String updatedBy) throws IOException {
		strict().removeRolesFromUser(userId, roles, updatedBy);
		changed();
	}

	public void addPermissionToRole(String role, String resource, String activity, String criteria) throws IOException {
		loader.addPermissionToRole(role, resource, activity, criteria);
		changed();
	}

	public void addPermissionToRole(String role, String resource, String activity, String criteria,
			String updatedBy) throws IOException {
		strict().addPermissionToRole(role, resource, activity, criteria, updatedBy);
		changed();
	}

	public void removePermissionFromRole(String role, String resource, String activity) throws IOException {
		loader.removePermissionFromRole(role, resource, activity);
		changed();
	}

	public void removePermissionFromRole(String role, String resource, String activity, String updatedBy)
			throws IOException {
		strict().removePermissionFromRole(role, resource, activity, updatedBy);
		changed();
	}

	public void updatePermissionForRole(String role, String resource, String activity, String criteria)
			throws IOException {
		loader.updatePermissionForRole(role, resource, activity, criteria);
		changed();
	}

	public void updatePermissionForRole(String role, String resource, String activity, String criteria,
			String updatedBy) throws IOException {
		strict().updatePermissionForRole(role, resource, activity, criteria, updatedBy);
		changed();
	}

	public void addPermissionToUser(String userId, String resource, String activity, String criteria)
			throws IOException {
		loader.addPermissionToUser(userId, resource, activity, criteria);
		changed();
	}

	public void addPermissionToUser(String userId, String resource, String activity, String criteria,
			String updatedBy) throws IOException {
		strict().addPermissionToUser(userId, resource, activity, criteria, updatedBy);
		changed();
	}

	public void removePermissionFromUser(String userId, String resource, String activity) throws IOException {
		loader.removePermissionFromUser(userId, resource, activity);
		changed();
	}

	public void removePermissionFromUser(String userId, String resource, String activity, String updatedBy)
			throws IOException {
		strict().removePermissionFromUser(userId, resource, activity, updatedBy);
		changed();
	}

	public void updatePermissionForUser(String userId, String resource, String activity, String criteria)
			throws IOException {
		loader.updatePermissionForUser(userId, resource, activity, criteria);
		changed();
	}

	public void updatePermissionForUser(String userId, String resource, String activity, String criteria,
			String updatedBy) throws IOException {
		strict().updatePermissionForUser(userId, resource, activity, criteria, updatedBy);
		changed();
	}

	public void linkAlertTypesToRole(List<String> alertTypes, int roleId) throws IOException {
		// Alert-type, role-data and limit changes from here to the end do not call changed(), so
		// cached permission lists stay as they were.
		loader.linkAlertTypesToRole(alertTypes, roleId);
	}

	public void removeAlertTypesFromRole(List<String> alertTypes, int roleId) throws IOException {
		loader.removeAlertTypesFromRole(alertTypes, roleId);
	}

	public void updateRoleData(UserRoleData data, int roleId) throws IOException {
		loader.updateRoleData(data, roleId);
	}

	public void updateRoleData(UserRoleData data, int roleId, String updatedBy) throws IOException {
		// Needs a StrictSecurityLoader like the other updatedBy forms, but leaves the cache as it
		// is.
		strict().updateRoleData(data, roleId, updatedBy);
	}

	public void updateRoleLimitData(LimitData data, LimitData oldData, int roleId) throws IOException {
		// Passes both the new and the previous limit data to the loader.
		loader.updateRoleLimitData(data, oldData, roleId);
	}

	public void updateUserLimitData(LimitData data, LimitData oldData, String userId) throws IOException {
		loader.updateUserLimitData(data, oldData, userId);
	}

	public void deleteRoleLimitData(LimitData oldData, int roleId) throws IOException {
		loader.deleteRoleLimitData(oldData, roleId);
	}

	public void deleteUserLimitData(LimitData oldData, String userId) throws IOException {
		loader.deleteUserLimitData(oldData, userId);
	}
}
