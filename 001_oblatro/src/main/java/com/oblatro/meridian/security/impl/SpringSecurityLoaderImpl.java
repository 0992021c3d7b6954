/*
 * Stores and reads security data over JDBC: users, roles, the links between them, permissions and
 * their resource criteria, authorisation limits, alert-type links and audit rows. Tables are named
 * as a base name plus a suffix taken from the configuration map. initialise must run first,
 * because every table-name helper, the vendor check and the case-insensitivity flag read that map,
 * and the JdbcTemplate it stores is static and so shared by all instances. Most statements pass
 * through executeWithRetry, which retries a statement that loses a deadlock. Optional customerId
 * and applicationId values add both SQL conditions and bind parameters, which must stay in
 * matching order. Most methods that change data then write an audit row through addSecurityAudit.
 */
package com.oblatro.meridian.security.impl;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.AuditRowMapper;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.SecurityAuthorisation;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;
import com.oblatro.meridian.security.WebServicesLoader;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Implements SecurityLoader on top of a JdbcTemplate. No method works until initialise has stored
 * the properties map, because the table-name helpers and the vendor checks dereference it on every
 * call.
 */
public class SpringSecurityLoaderImpl implements SecurityLoader {

	public static final String _revision =
		"$Id: SpringSecurityLoaderImpl.java,v 1.2 2011/04/13 14:21:16 devuser Exp $";

	public static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(com.oblatro.meridian.security.impl.SpringSecurityLoaderImpl.class);

	/**
	 * The value 0, written into the system column of every role this class inserts and of every
	 * user it inserts or updates.
	 */
	public static final Byte NON_SYSTEM = new Byte((byte)0);

	/**
	 * Upper bound on the attempts executeWithRetry makes for one statement. Each attempt that
	 * loses a deadlock is followed by a one-second pause, so one statement can wait about five
	 * seconds in total before giving up.
	 */
	private static final int MAX_RETRY_COUNT = 5;
	// constants for SQL argument types
	private static final int[] INSERT_ALERTS_ARG_TYPES = {Types.CHAR, Types.INTEGER};
	/**
	 * JDBC type of the single roleID parameter in getAlertTypesForRole.
	 */
	private static final int[] GET_ALERTS_ARG_TYPES = {Types.INTEGER};
	/**
	 * JDBC types for the alert type and roleID parameters of the delete in
	 * removeAlertTypesFromRole. The insert in linkAlertTypesToRole binds the same pair with
	 * INSERT_ALERTS_ARG_TYPES.
	 */
	private static final int[] BREAK_LINK_ARG_TYPES = {Types.CHAR, Types.INTEGER};

	/**
	 * The configuration map passed to initialise, held by reference rather than copied. initialise
	 * writes the parsed case-insensitivity Boolean back into it, so the caller's map gains that
	 * key.
	 */
	protected Map properties = null;

	/**
	 * Static, so the template set by the latest initialise call on any instance is the one
	 * executeWithRetry and the alert-type methods use. Several other methods fetch the template
	 * from properties again instead.
	 */
	private static JdbcTemplate jt;
	/**
	 * Optional customer scope read by initialise. When it is non-null, most queries add a
	 * customerId condition and bind this value, and User objects built here carry it. When it is
	 * null those conditions are left out and built users get -1.
	 */
	protected Long customerId = null;
	/**
	 * Optional application scope. When it is non-null, queries and inserts add an applicationId
	 * condition or column and bind this value in the position of the matching placeholder.
	 */
	protected Long applicationId = null;

	/**
	 * Selectors for convertPermissionList. The user kind wraps a User, the role kind wraps the
	 * role name, and the none kind keeps only the activity and the resource.
	 */
	private static final int PERMISSION_USER = 1;
	private static final int PERMISSION_ROLE = 2;
	private static final int PERMISSION_NONE = 3;

	private Object waitMonitor = this;

	/**
	 * Property-map keys. initialise throws NullPointerException when the jdbcTemplate, tableSuffix
	 * or databaseVendor entry is missing. usernameMask and auditUsername are read later, only by
	 * the methods that need them.
	 */
	public static final String INIT_JDBCTEMPLATE = "jdbcTemplate";
	public static final String INIT_USERNAME_MASK = "usernameMask";
	public static final String INIT_TABLE_SUFFIX = "tableSuffix";
	public static final String INIT_AUDIT_USERNAME = "auditUsername";
	public static final String INIT_APPLICATION_ID = "applicationID";
	public static final String INIT_DATABASE_VENDOR = "databaseVendor";
	/**
	 * These match the fragments that getAllUserRoles strips from the text form of each row map,
	 * although that method spells them out as literals.
	 */
	public static final String ROLENAME = "{ROLENAME=";
	public static final String CURLY_BRACE = "}";
	public static final String EMPTY_STRING = "";
	/**
	 * Key under which initialise stores the Boolean parsed from securityContext.caseInsensitive.
	 * lower and lowerSql read it again on every call.
	 */
	public static final String INIT_CASE_INSENSITIVE_OBJ = "caseInsensitiveObj";

	/**
	 * Each caser is built from the column spellings that later code reads out of row maps. For
	 * example, convertPermissionList reads resourceName, roleName and resourceCriteria only after
	 * permissionCamelCaser has been applied to the list.
	 */
	public final CamelCaser roleCamelCaser = new CamelCaser("roleId,roleName,system,description");
	public final CamelCaser userCamelCaser = new CamelCaser("userId,name,system,emailAddress");
	public final CamelCaser permissionCamelCaser = new CamelCaser("roleName,userId,activityName,resourceName,resourceCriteria");
	public final CamelCaser serviceCamelCaser = new CamelCaser("wsName,wsUrl,wsPortName,wsOperation,wsUserName,wsPassword, wsEndPoint, wsUri, wsAuthPrefix, wsRsaPrefix");
	public final CamelCaser auditCamelCaser = new CamelCaser("userId,auditTime,auditDescription,resourceCriteria,authorised,authoriserId,authoriseTime");
	/**
	 * Static casers used on single-row maps. getRoleData reads alertMethod afterwards, and
	 * getLimitData reads actionName, queueName and the authorisation keys afterwards.
	 */
	private static CamelCaser roleDataCamelCaser = new CamelCaser("alertMethod");
	private static CamelCaser limitDataCamelCaser = new CamelCaser("actionName,queueName,authorisationLimit,authorisationCurrency,unlimited");

	/**
	 * Base name plus the validated suffix. For example, suffix _WORK gives users_WORK and an empty
	 * suffix gives users. Calling this before initialise throws NullPointerException because
	 * properties is still null.
	 */
	protected String userTable(){
		return "users" + (String)properties.get(INIT_TABLE_SUFFIX);
	}

	protected String userRoleTable(){
		return "userRole" + (String)properties.get(INIT_TABLE_SUFFIX);
	}

	protected String roleTable(){
		return "roleTable" + (String)properties.get(INIT_TABLE_SUFFIX);
	}
	
	/**
	 * Same naming rule as the other table helpers, but the result is also written to the debug
	 * log.
	 */
	protected String alertTypesTable(){
		String tableName = "alertTypes"
			+ (String)properties.get(INIT_TABLE_SUFFIX);
		debug(".alertTypesTable: returning " + tableName);
		return tableName;
	}
	
	protected String limitsTable(){
		return "limits" + (String)properties.get(INIT_TABLE_SUFFIX);
	}

	protected String securityTable(){
		return "securityTable" + (String)properties.get(INIT_TABLE_SUFFIX);
	}

	/**
	 * Sequence name placed inside the {SEQ:...} marker that addRole passes to
	 * SqlSequence.translateSql for the Oracle and DB2 vendors.
	 */
	protected String roleTableSequence(){
		return "SEQ_ROLETABLE" + (String)properties.get(INIT_TABLE_SUFFIX);
	}

	/**
	 * Every audit row is attributed to this configured name, not to the user or role being
	 * changed. Because addSecurityAudit runs after the data statements, a missing name throws only
	 * once the change has already been applied.
	 */
	protected String auditUsername(){
		String auditUser = (String)properties.get(INIT_AUDIT_USERNAME);
		if (auditUser == null) {
			throw new IllegalStateException("Audit user required for all mutable security context operations");
		}
		return auditUser;
	}

	protected boolean hasCustomerId(){
		return customerId != null;
	}

	protected boolean hasApplicationId(){
		return applicationId != null;
	}

	protected String getDatabaseVendor(){
		return (String)properties.get(INIT_DATABASE_VENDOR);
	}

	/**
	 * Unboxes the Boolean that initialise stored. Before initialise has run, this throws
	 * NullPointerException.
	 */
	private boolean getCaseInsensitive(){
		return ((Boolean)(properties.get(INIT_CASE_INSENSITIVE_OBJ))).booleanValue();
	}

	/**
	 * Wraps a column expression in LOWER(...) when case-insensitive matching is on. For example,
	 * users_LIVE.userId becomes LOWER(users_LIVE.userId). It is paired with lower() on the bound
	 * value, so both sides are compared in lower case. All four accepted vendors produce the same
	 * text, and any other vendor name throws, although initialise already rejects such names.
	 */
	protected String lowerSql(String lhs){
		String vendor = getDatabaseVendor();
		if (getCaseInsensitive()){
			if (vendor.equals("DB2")) {
				return "LOWER("+lhs+")";
			} else if (vendor.equals("Oracle")) {
				return "LOWER("+lhs+")";
			} else if (vendor.equals("SqlServer")) {
				return "LOWER("+lhs+")";
			} else if (vendor.equals("MySQL")) {
				return "LOWER("+lhs+")";
			} else {
				throw new IllegalStateException(
					"Case-insensitivity security contexts not supported for database type '"
					+ vendor
					+ "'"
				);
			}
		} else {
			return lhs;
		}
	}

	/**
	 * Java-side counterpart of lowerSql, used for parameters compared against a lowerSql column.
	 * String.toLowerCase() without arguments follows the JVM default locale.
	 */
	protected String lower(String value){
		if (getCaseInsensitive()){
			return value.toLowerCase();
		} else {
			return value;
		}
	}

	/**
	 * Must be called before any other method. It checks the required keys, casts customerId and
	 * applicationId to Long (a value of another type fails the cast), and checks the vendor and
	 * suffix against fixed lists. It then stores the case flag and finally the template. If
	 * validation fails, the shared template keeps its previous value.
	 */
	@Override
	public void initialise(Map properties) {

		this.properties = properties;

		// Do some checks for completness
		String tableSuffix = (String)properties.get(INIT_TABLE_SUFFIX);
		// Checked first because every table helper appends this value. An empty string is accepted
		// and selects the unsuffixed base table names.
		if (tableSuffix == null) throw new NullPointerException("null INIT_TABLE_SUFFIX");

		if (properties.get(INIT_JDBCTEMPLATE) == null) {
			throw new NullPointerException("null INIT_JDBCTEMPLATE");
		}
		if (properties.get(INIT_DATABASE_VENDOR) == null) {
			throw new NullPointerException("null INIT_DATABASE_VENDOR");
		}
		// Read under a literal key, not an INIT_ constant. If the entry is absent, customer
		// scoping stays off for the life of this instance.
		customerId =
			(Long)properties.get("customerId");
		applicationId =
			(Long)properties.get(INIT_APPLICATION_ID);

		// Validate that database vendor name is known
		String vendor = (String)properties.get(INIT_DATABASE_VENDOR);
		if (
			!vendor.equals("DB2") &&
			!vendor.equals("Oracle") &&
			!vendor.equals("SqlServer") &&
			!vendor.equals("MySQL")
		) {
			throw new IllegalArgumentException(
				"Invalid INIT_DATABASE_VENDOR property '" + vendor + "'"
			);
		}
		if (
			!tableSuffix.equals("_WORK") &&
			!tableSuffix.equals("_LIVE") &&
			!tableSuffix.equals("")
		) {
			throw new IllegalArgumentException("INIT_TABLE_SUFFIX must be set to '', '_WORK' or '_LIVE'");
		}
		// A blank or missing value means case-sensitive. Boolean.valueOf treats any text other
		// than a case-insensitive "true" as false, so "yes" gives false.
		String caseInsensitive = (String)properties.get("securityContext.caseInsensitive");
		if (Text.isBlank(caseInsensitive)) caseInsensitive = "false";
		// Stored back into the shared map so that lower and lowerSql can read it without parsing
		// the text again.
		properties.put(INIT_CASE_INSENSITIVE_OBJ, Boolean.valueOf(caseInsensitive));

		// Replaces the static template for every instance of this class, not just this one.
		jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
	}

	@Override
	public List loadAllRolePermissions()
			throws
			java.io.IOException
	{
		// Lists every role-to-permission link by joining the role, security, permission and
		// resources tables. The optional customer and application conditions apply to the role
		// table's columns.
		String loadAllRolePermissionsSql = (
			"SELECT roleName, activityName, resourceName, resourceCriteria " +
			"FROM " +
			roleTable() + ", " + securityTable() + ", permission, resources " +
			"WHERE "+
			(hasCustomerId() ? (roleTable() + ".customerId = ? AND ") : "") +
			(hasApplicationId() ? (roleTable() + ".applicationId = ? AND ") : "") +
			" ("+securityTable()+".roleId = "+roleTable()+".roleId) " +
			" AND " +
			"("+securityTable()+".permissionId = permission.permissionId) " +
			" AND " +
			"(permission.resourceId = resources.resourceId)"
		);


		// Parameters are appended in the same order as the optional clauses appear in the SQL,
		// customerId before applicationId. Reordering one without the other binds values to the
		// wrong placeholders.
		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}

		// The "query" form of executeWithRetry expects params[0] to be the bind array and
		// params[1] to be the ResultSetExtractor. ClobRowMapper receives the shared template.
		List list = (List)executeWithRetry(
			"query",
			loadAllRolePermissionsSql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);
		if (logger.isDebugEnabled()){
			logger.debug(Codec.structuredListToString("loadAllRolePermissions", list));
		}
		// Must run before the conversion, which reads the renamed keys such as roleName and
		// resourceName.
		permissionCamelCaser.renameList(list);
		list = convertPermissionList(list, PERMISSION_ROLE);
		return list;
	}

	@Override
	public List loadUserPermissions(User user)
			throws
			java.io.IOException
	{
		// When this loader is scoped to a customer, a user from another customer is rejected with
		// IllegalArgumentException. Without a customerId, any user is accepted.
		if (hasCustomerId() && customerId.longValue() != user.getCustomerId()){
			throw new IllegalArgumentException(
				"This security context is for customerId '"
				+ customerId
				+ "', but has been supplied with user '"
				+ user.getUsername()
				+ "' with customerId '"
				+ user.getCustomerId() + "'"
			);
		}

		// Returns only direct grants: security rows whose roleId is null and whose user id
		// matches. Results are ordered by resource and then activity.
		String sqlPermissions = (
			"SELECT activityName, resourceName, resourceCriteria " +
			"FROM " +
			securityTable() + ", permission, resources " +
			"WHERE " +
			(hasCustomerId() ? "permission.customerId = ? AND " : "") +
			(hasApplicationId() ? "permission.applicationId = ? AND " : "") +
			" " + securityTable()+".roleId IS NULL " +
			" AND (" +
			lowerSql(securityTable() + ".userId") + " = ?) " +
			" AND (" + securityTable() + ".permissionId = permission.permissionId) " +
			" AND (permission.resourceId = resources.resourceId) " +
			"ORDER BY resourceName, activityName"
		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		// The user id is bound last, matching the final placeholder. It is lowered in step with
		// lowerSql on the column.
		sqlParams.add(lower(user.getUsername()));


		List list = (List)executeWithRetry(
			"query",
			sqlPermissions,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);
		// Structured list dump of the raw rows, built only when debug logging is enabled.
		if (logger.isDebugEnabled()){
			logger.debug(Codec.structuredListToString("loadAllUserPermissions [2]", list));
		}
		permissionCamelCaser.renameList(list);
		// This query does not select userId, so the User inside each Permission is given a null
		// username by convertPermissionList.
		return convertPermissionList(list, PERMISSION_USER);
	}

	/**
	 * Return a list of Strings with the Roles for the user
	 */
	@Override
	public List loadUserRoles(User user) {
		// Same customer check as in loadUserPermissions(User).
		if (hasCustomerId() && customerId.longValue() != user.getCustomerId()){
			throw new IllegalArgumentException(
				"This security context is for customerId '"
				+ customerId
				+ "', but has been supplied with user '"
				+ user.getUsername()
				+ "' with customerId '"
				+ user.getCustomerId() + "'"
			);
		}
		// For SQL Server only, each table in the join gets a WITH (NOLOCK) hint.
		String vendor = getDatabaseVendor();
		boolean isSqlServer=false;
		if (vendor.equals("SqlServer")){
			isSqlServer=true;
		}
		// The user id placeholder comes first here, followed by customerId and then applicationId.
		// The join also requires the user row and the role row to share a customerId.
		String sqlRoles = (
			"SELECT " + roleTable() + ".roleName " +
			"FROM " + userTable() + (isSqlServer?" WITH (NOLOCK)":"") + ", " + 
			userRoleTable() + (isSqlServer?" WITH (NOLOCK)":"") + ", " + 
			roleTable() + (isSqlServer?" WITH (NOLOCK)":"") + " " +
			"WHERE " +
			lowerSql(userTable()+".userId") + " = ? " +
			(hasCustomerId() ? (" AND " + userTable()+".customerId = ? " ) : "") +
			(hasApplicationId() ? (" AND " + roleTable()+".applicationId = ? " ) : "") +
			" AND (" +
			lowerSql(userTable()+".userId") + " = " +
			lowerSql(userRoleTable()+".userId") +
			") " +
			" AND (" + userRoleTable() + ".roleId = " + roleTable() + ".roleId) " +
			" AND (" + userTable()+".customerId = " + roleTable()+".customerId)"
		);

		List sqlParams = new ArrayList(3);
		// The user id goes in first because its placeholder leads the WHERE clause.
		sqlParams.add(lower(user.getUsername()));
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}

		List list = (List)executeWithRetry(
			"query",
			sqlRoles,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new StringRowMapper()
				)
			}
		);
		if (logger.isDebugEnabled()){
			logger.debug(Codec.structuredListToString("loadUserRoles [1]", list));
		}
		return list;
	}
	
	/**
	 * Return a list of all role names of the user
	 */
	@Override
	public List getAllUserRoles(String userid) {
		// Uses queryForList, so each row is a map keyed by column name. The text form of each map
		// is stripped of "{ROLENAME=" and "}". For example, a row printing as {ROLENAME=Admin}
		// yields Admin. No customer or application condition is applied here, and the id is bound
		// as given.
		String sql = (
			"SELECT " + roleTable() + ". ROLENAME " +
			"FROM " + userRoleTable() + " INNER JOIN " + roleTable() + " ON " +
			roleTable() + ".ROLEID = " + userRoleTable() + ".ROLEID"
			+ " WHERE " +
			lowerSql(userRoleTable()+".userId") + " = ? "
		);
		List sqlParams = new ArrayList(1);
		sqlParams.add(userid);
		
		// The "queryForList" form takes only the bind array in params[0].
		List list = (List)executeWithRetry(
					"queryForList",
					sql,
					new Object[]{sqlParams.toArray()}
				);
		List roleList = new ArrayList();
		Iterator roleIterator = list.iterator();
		while (roleIterator.hasNext()){
			roleList.add(roleIterator.next().toString().replace("{ROLENAME=", "").replace("}", ""));
		}
		return roleList;
	}

	/**
	 * Return a list of roles (as Strings) assigned to the given user
	 */
	@Override
	public List loadRolesForUser(String userid) {
		// Role names for one user within the configured scope. The user id placeholder comes last,
		// after the optional customer and application placeholders.
		String sql = (
			"SELECT roleName " +
			" FROM " +
			roleTable() + "," + userRoleTable() + " " +
			"WHERE " +
			(hasCustomerId() ? (roleTable()+".customerId = ? AND ") : "") +
			(hasApplicationId() ? (roleTable()+".applicationId = ? AND ") : "") +
			" " +
			roleTable() + ".roleId = " + userRoleTable() + ".roleId " +
			" AND " +
			lowerSql(userRoleTable() + ".userId") + " = ?"
		);
		logger.debug("loadRolesForUser: " + sql + "; " + userid);
		List sqlParams = new ArrayList(3);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		// Lowered in step with lowerSql on userRole.userId.
		sqlParams.add(lower(userid));


		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(new StringRowMapper())
			}
		);
		return list;
	}

	@Override
	public List loadRolePermissions(String role) {
		// The role id is resolved first, so an unknown name throws IllegalArgumentException from
		// findRoleIdByName before any permission query runs. That lookup also applies the customer
		// scope, which this query does not repeat.
		long roleId = findRoleIdByName(role);
		String sql = (
			"SELECT roleName, activityName, resourceName, resourceCriteria " +
			"FROM " +
			roleTable() + ", " + securityTable() + ", permission, resources " +
			"WHERE "+
			(hasApplicationId() ? (roleTable() + ".applicationId = ? AND ") : "") +
			" ("+securityTable()+".roleId = ?) " +
			" AND (" +
			roleTable() + ".roleId = " + securityTable() + ".roleId) " +
			" AND (" +
			securityTable() + ".permissionId = permission.permissionId) " +
			" AND (permission.resourceId = resources.resourceId) " +
			" ORDER BY resourceName, activityName"
		);

		List sqlParams = new ArrayList(2);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		// Bound after the optional applicationId, matching the placeholder order.
		sqlParams.add(new Long(roleId));

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);
		permissionCamelCaser.renameList(list);
		return convertPermissionList(list, PERMISSION_ROLE);
	}


	@Override
	public List loadUserRolePermissions(String userid) {
		// Collects permissions inherited through roles. The subquery gathers the user's role ids,
		// and the outer query joins them to permission and resources. The same permission can
		// appear more than once, for example when two of the user's roles grant it, so duplicates
		// are removed after fetching.
		String sql = (
			"SELECT activityName, resourceName, resourceCriteria " +
			"FROM " +
			securityTable() + ", " + roleTable() + ", permission, resources " +
			"WHERE ("+
			securityTable()+".roleId IN (" +
			"SELECT " + userRoleTable() + ".roleId " +
			"FROM " + userRoleTable() + ", " + roleTable()+" " +
			"WHERE " +
			userRoleTable() + ".roleId = " + roleTable() + ".roleId "+
			(hasApplicationId() ? " AND applicationId = ? " : "") +
			" AND " +
			lowerSql("userId")+" = ?" +
			")) " +
			" AND (" + securityTable() + ".permissionId = permission.permissionId) " +
			" AND (permission.resourceId = resources.resourceId)"
		);

		List sqlParams = new ArrayList(2);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		sqlParams.add(lower(userid));

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);

		// Remove any duplicate rows; this is done after all the data
		// has been fetched, not as part of the SQL fetch.
		ArrayList list2 = new ArrayList();
		// contains relies on Map.equals, so two rows with the same keys and values count as one.
		// The scan is quadratic in the number of rows, and first-seen order is kept.
		for (int x = 0; x < list.size(); x++){
			Map row = (Map)list.get(x);
			if (!list2.contains(row)){
				list2.add(row);
			}
		}
		// Unlike the other permission loaders, this one returns the renamed maps as they are
		// rather than Permission objects.
		permissionCamelCaser.renameList(list2);
		return list2;
	}

	@Override
	public List loadUserPermissions(String userid) {
		// Selects userId so that convertPermissionList can set each User's username. Unlike the
		// User overload, it neither filters by customerId nor requires roleId to be null.
		String sql = (
			"SELECT userId, activityName, resourceName, resourceCriteria " +
			" FROM " +
			securityTable() + ", permission, resources " +
			" WHERE " +
			(hasApplicationId() ? "permission.applicationId = ? AND " : "") +
			" (" +
			lowerSql(securityTable()+".USERID") + " = ?) " +
			" AND (" +
			securityTable() + ".permissionId = permission.permissionId) " +
			" AND (permission.resourceId = resources.resourceId) " +
			"ORDER BY resourceName, activityName"
		);

		List sqlParams = new ArrayList(2);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		sqlParams.add(lower(userid));

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);
		permissionCamelCaser.renameList(list);
		return convertPermissionList(list, PERMISSION_USER);
	}

	/**
	 * Returns all permissions in the system, as activity/resource pairs.
	 */
	@Override
	public List loadAllPermissions() {
		// Every activity and resource pair in scope, regardless of who holds it. The result
		// becomes Permission objects with no holder and no criteria.
		String sql = (
			"SELECT activityName, resourceName FROM permission, resources " +
			" WHERE "+
			(hasApplicationId() ? "permission.applicationId = ? AND " : "") +
			" permission.resourceId = resources.resourceId " +
			"ORDER BY resourceName, activityName"
		);

		List sqlParams = new ArrayList(2);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new ClobRowMapper(jt)
				)
			}
		);
		permissionCamelCaser.renameList(list);
		return convertPermissionList(list, PERMISSION_NONE);
	}


	/**
	 * Turns renamed rows into Permission objects. A non-empty resourceCriteria is parsed into
	 * ResourceCriteriaImpl. A parse failure becomes DataIntegrityViolationException quoting the
	 * stored text, so one bad row aborts the whole list. Null or empty criteria leave the criteria
	 * null.
	 */
	private List convertPermissionList(List list, int permissionType) {
		List result = new ArrayList(list.size());
		for (Iterator i = list.iterator(); i.hasNext();){
			Map map = (Map)i.next();
			String resourceType = (String)map.get("resourceName");
			Permission permission;
			String expressionString =
				(String)map.get("resourceCriteria");
			ResourceCriteriaImpl resourceCriteriaImpl = null;

			if (expressionString != null && !expressionString.equals("")){
				try {
					resourceCriteriaImpl = new ResourceCriteriaImpl(expressionString);
				} catch (Exception ce){
					throw new org.springframework.dao.DataIntegrityViolationException(
						"Invalid criteria found in SECURITY.RESOURCECRITERIA: '" +
						expressionString + "'",
						ce
					);
				}
			}

			if (permissionType == PERMISSION_ROLE){
				permission = new Permission(
					(String)map.get("roleName"),
					(String)map.get("activityName"),
					resourceType,
					resourceCriteriaImpl
				);
			} else if (permissionType == PERMISSION_USER) {
				// Each user permission gets a new User carrying this loader's customerId, or -1
				// when unscoped. The username is taken from the userId key, which is null when the
				// query did not select that column.
				User user = new User();
				user.setUsername((String)map.get("userId"));
				if (hasCustomerId()){
					user.setCustomerId(customerId);
				} else {
					user.setCustomerId(-1L);
				}
				permission = new Permission(
					user,
					(String)map.get("activityName"),
					resourceType,
					resourceCriteriaImpl
				);
			} else if (permissionType == PERMISSION_NONE) {
				permission = new Permission(
					(String)map.get("activityName"),
					resourceType
				);
			} else {
				// Reached only if a caller passes a value other than the three PERMISSION_
				// constants.
				throw new IllegalArgumentException("Unknown permission type '" + permissionType + "'");
			}
			result.add(permission);
		}
		return result;
	}

	@Override
	public List loadAllUsers(boolean filter)
		throws
			java.io.IOException
	{
		// The filter flag is not read. The call always returns every user in scope.
		return loadAllUsers();
	}

	public List loadAllUsers()
		throws
			java.io.IOException
	{
		// Reads user ids only. Each id becomes a User with just its username and customer id set,
		// the customer id being -1 when unscoped.
		String sql = (
			"SELECT " +
			userTable()+".userId " +
			" FROM " +
			userTable() +
			(hasCustomerId() ? " WHERE customerId = ? " : "")
		);

		List sqlParams = new ArrayList(1);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(new StringRowMapper())
			}
		);

		List result = new ArrayList(list.size());
		for(Iterator i = list.iterator(); i.hasNext();){
			String username = (String)i.next();
			User user = new User();
			if (hasCustomerId()){
				user.setCustomerId(customerId);
			} else {
				user.setCustomerId(-1L);
			}
			user.setUsername(username);
			result.add(user);
		}
		return result;
	}

	@Override
	public List loadAllResources() {
		// WHERE and AND are added only when needed. For example, with only applicationId set the
		// statement ends in "WHERE applicationId = ?", and with neither set there is no WHERE
		// clause at all.
		String sql = (
			"SELECT resourceName FROM resources " +
			(hasCustomerId() || hasApplicationId() ? " WHERE " : "") +
			(hasCustomerId() ? "customerId = ? " : "") +
			(hasCustomerId() && hasApplicationId() ? " AND " : "") +
			(hasApplicationId() ? "applicationId = ?" : "")
		);
		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}


		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new StringRowMapper()
				)
			}
		);
		return list;
	}

	@Override
	public List loadAllActivities(String resourceName){
		// customerId and applicationId are unqualified here, so the database must be able to
		// resolve each one to exactly one of the two joined tables. The resource name is bound
		// last.
		String sql = (
			"SELECT activityName FROM permission, resources WHERE " +
			(hasCustomerId() ? "customerId = ? AND " : "" ) +
			(hasApplicationId() ? "applicationId = ? AND " : "" ) +
			" resourceName = ? " +
			" AND permission.resourceId = resources.resourceId "
		);

		List sqlParams = new ArrayList(3);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		if (hasApplicationId()){
			sqlParams.add(applicationId);

		}
		sqlParams.add(resourceName);

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new StringRowMapper()
				)
			}
		);
		return list;
	}

	@Override
	public List loadAllRoles() {
		// Role names only, with the same conditional WHERE and AND construction as
		// loadAllResources.
		String sql = (
			"SELECT roleName " +
			" FROM " +
			roleTable() +
			(hasCustomerId() || hasApplicationId() ? " WHERE " : "" ) +
			(hasCustomerId() ? " customerId = ? " : "" ) +
			(hasCustomerId() && hasApplicationId() ? " AND " : "" ) +
			(hasApplicationId() ? " applicationId = ? " : "" )

		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}

		List list = (List)executeWithRetry(
			"query",
			sql,
			new Object[]{
				sqlParams.toArray(),
				new org.springframework.jdbc.core.RowMapperResultSetExtractor(
					new StringRowMapper()
				)
			}
		);
		return list;
	}

	@Override
	public List loadAllRoleDetails() {
	  logger.debug("SpringSecurityLoaderImpl.loadAllRoleDetails(): 1. Entering");

		// Full role rows. The scope conditions are built the same way as in loadAllRoles.
		String sql = (
			"SELECT roleId, roleName, system, description " +
			"FROM " +
			roleTable() +
			(hasCustomerId() || hasApplicationId() ? " WHERE " : "") +
			(hasCustomerId() ? "customerId = ? " : "") +
			(hasCustomerId() && hasApplicationId() ? " AND " : "") +
			(hasApplicationId() ? "applicationId = ?" : "")
		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}

		// queryForList returns one column-keyed map per row. roleCamelCaser renames the keys in
		// place, and the maps are returned without conversion.
		List list = (List)executeWithRetry(
			"queryForList",
			sql,
			new Object[]{
				sqlParams.toArray()
			}
		);

		roleCamelCaser.renameList(list);
		return list;
	}

	@Override
	public List loadAllUserDetails() {
		// Also selects enable2fa, which is not among the spellings given to userCamelCaser.
		String sql = (
			"SELECT userId, name, system, emailaddress, enable2fa " +
			" FROM " +
			userTable() +
			(hasCustomerId() ? " WHERE customerId = ?" : "")
		);

		List sqlParams = new ArrayList(1);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		List list = (List)executeWithRetry(
			"queryForList",
			sql, 
			new Object[]{
				sqlParams.toArray()
			}
		);
		userCamelCaser.renameList(list);
		return list;
	}

	@Override
	public boolean authenticate(String username, String password, String realmName, String jaasContext, String appServerType) {
		// A null or empty password is rejected locally, without any login attempt.
		if (
			password == null || password.length() < 1
		){
			return false;
		} else {
			String usernameMask = (String)properties.get(INIT_USERNAME_MASK);
			if (usernameMask != null){
				logger.debug("Using mask '" + usernameMask + "' for user '" + username + "'");
				// The mask's {username} marker is replaced, so mask "{username}@corp" with "alice"
				// gives "alice@corp". Because the name is used as a replaceAll replacement string,
				// a $ or backslash in it is treated as a group reference or escape.
				username = usernameMask.replaceAll("\\{username\\}", username);
				logger.debug("Got user '" + username + "'");
			}
			// Success means SecurityAuthorisation.login returned a non-null result for the
			// possibly masked name.
			return SecurityAuthorisation.login(username, password, realmName, jaasContext, appServerType) != null;
		}
	}

	/**
	 * Checks a passcode through a configured web service and returns that service's result text.
	 * It picks the first configuration row for serviceName and reads the ENABLE_2FA switchable
	 * feature for host SYSTEM and the user's customer. When the feature's OPTIONALPARAMETER2
	 * equals DII, the DII call is made, otherwise the plain one. An IOException is only logged,
	 * and the method returns whatever result held before the call.
	 */
	@Override
	public String authenticate2Fa(User user, String passCode, String serviceName) {
		String result = null;
		
		String username = user.getUsername();

		if (
			passCode == null || passCode.length() < 1		
		){
			result = "Passcode Cannot be empty.";
		}
				
		String usernameMask = (String)properties.get(INIT_USERNAME_MASK);
		
		if (usernameMask != null){
			logger.debug("Using mask '" + usernameMask + "' for user '" + username + "'");
			username = usernameMask.replaceAll("\\{username\\}", username);
			logger.debug("Got user '" + username + "'");
		}	
		
		// Use first available web service config.
		List webServiceList = get2FaWebServices(serviceName);
		// With no matching configuration row, an empty map is passed to WebServicesLoaderImpl.
		Map wsMap = new HashMap();
		if(webServiceList.size() > 0){
			wsMap = (Map) webServiceList.get(0);
		}
		Map swMap = get2FaSwitchableFeature(user,Feature.ENABLE_2FA.getCode(),"SYSTEM",user.getCustomerId());
		// Uses the raw upper-case column name because the feature map is not camel-cased. An empty
		// map yields null here, which selects the plain validatePasscode path.
		String serviceType = (String)swMap.get("OPTIONALPARAMETER2");
		
		
		// Validate the passcode through the configured web service
		
		WebServicesLoader wsLoader = new com.oblatro.meridian.security.impl.WebServicesLoaderImpl(wsMap);		
		try {
			if(serviceType != null && serviceType.equals("DII")){
				result = wsLoader.validatePasscodeUsingDII(user.getUsername(), passCode);
				logger.debug("SpringSecurityLoader Validating using DII User=" + user.getUsername());
			}else{
				result = wsLoader.validatePasscode(user.getUsername(), passCode);
				logger.debug("SpringSecurityLoader Validating User=" + user.getUsername());
			}
		}catch (IOException ioe) {
			logger.debug("Problem accessing Web Service.. " + ioe.toString());
		}
		
		return result;
	}
	
	/**
	 * Asks JACC for the container Subject. A PolicyContextException is logged as a warning, and
	 * the method returns true either way.
	 */
	public boolean getUserCredentials() {
		Subject subject = null;
		try
		{
		  subject = (Subject)
		    PolicyContext.getContext("javax.security.auth.Subject.container");
		} catch (PolicyContextException ex)
		{
			logger.warn("could not get context: " + ex.toString());
		}		
		return true;
	}

	/**
	 * Inverts findRoleIdByName: a found id means the role exists and throws
	 * DataIntegrityViolationException. The not-found cases, either
	 * IncorrectResultSizeDataAccessException or the IllegalArgumentException that wraps it, mean
	 * the role is absent and return normally. The thrown integrity exception is of neither caught
	 * type, so it propagates.
	 */
	protected void assertRoleNotPresent(String role){
		try {
			findRoleIdByName(role);
			throw new org.springframework.dao.DataIntegrityViolationException(
				"Role " + role + " already exists"
			);
		} catch (IncorrectResultSizeDataAccessException e){
			// ignore exceptions, as we want the role not to be present anyway
		} catch (IllegalArgumentException e){
			// ignore exceptions, as we want the role not to be present anyway
		}
	}

	/**
	 * Counts matching users within the customer scope, using the same case rule as other lookups.
	 * Any exception from the count is treated as a zero count, so the caller continues.
	 */
	protected void assertUserNotPresent(String userId){
		String sql = (
			"SELECT count(*) " +
			" FROM " +
			userTable() +
			" WHERE " +
			(hasCustomerId() ? "customerId = ? AND " : "") +
			lowerSql("userId") + " = ?"
		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		sqlParams.add(lower(userId));

		long key = 0;
		boolean found = false;
		try {
			key = ((Long)executeWithRetry("queryForLong", sql, new Object[]{sqlParams.toArray()})).longValue();
			found = key > 0;
		} catch (Exception ex){
			found = false;
		}
		if (found){
			throw new org.springframework.dao.DataIntegrityViolationException(
				"User " + userId + " already exists"
			);
		}
	}


	/**
	 * Mirrors assertUserNotPresent but calls the template from properties directly, without
	 * deadlock retry. A zero count or any exception throws DataIntegrityViolationException naming
	 * the user.
	 */
	protected void assertUserPresent(String userId){
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		String sql = (
			"SELECT count(*) " +
			" FROM " +
			userTable() +
			" WHERE " +
			(hasCustomerId() ? "customerId = ? AND " : "") +
			lowerSql("userId") + " = ?"
		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}

		sqlParams.add(lower(userId));

		long key = 0;
		boolean notFound = false;
		try {
			key = ((Long)jt.queryForObject(sql, sqlParams.toArray(), Long.class)).longValue();
			notFound = key == 0;
		} catch (Exception ex){
			notFound = true;
		}
		if (notFound){
			throw new org.springframework.dao.DataIntegrityViolationException(
				"User " + userId + " does not exist"
			);
		}
	}

	/**
	 * Refuses a duplicate name, then inserts with a vendor-specific statement. For Oracle and DB2,
	 * SqlSequence.translateSql rewrites the {COL:...} and {SEQ:...} markers for that vendor, and
	 * the sequence name comes from roleTableSequence. For any vendor other than Oracle, DB2 or
	 * SqlServer, the final else throws IllegalStateException.
	 */
	@Override
	public void addRole(String roleName, String description) {
		logger.debug("Executing SpringSecurityLoaderImpl.addRole(String roleName, String description).");
		assertRoleNotPresent(roleName);

		String vendor = getDatabaseVendor();
		if (vendor.equals("Oracle") || vendor.equals("DB2")){
			String sql = SqlSequence.translateSql(
				"INSERT INTO " +
				roleTable() + " ({COL:roleId}, " +
				(hasApplicationId() ? "applicationId, " : "" ) +
				(hasCustomerId() ? "customerId, " : "" ) +
				" roleName, system, description)" +
				" VALUES ( {SEQ:"+roleTableSequence()+"}, " +
				(hasApplicationId() ? "?, " : "" ) +
				(hasCustomerId() ? "?, " : "" ) +
				" ?, ?, ?) ", vendor
			);

			// The order is applicationId, customerId, role name, the NON_SYSTEM flag and then the
			// description, matching the column list built above.
			List sqlParams = new ArrayList(5);
			if (hasApplicationId()){
				sqlParams.add(applicationId);
			}
			if (hasCustomerId()){
				sqlParams.add(customerId);
			}
			sqlParams.add(roleName);
			sqlParams.add(NON_SYSTEM);
			sqlParams.add(description);

			executeWithRetry("update", sql, new Object[]{sqlParams.toArray()});
		} else if (vendor.equals("SqlServer")){
			// roleId is not in this column list, so no key value is bound for SQL Server.
			String sql = (
				"INSERT INTO " +
				roleTable() +
				" (" +
				(hasApplicationId() ? "applicationId, " : "" ) +
				(hasCustomerId() ? "customerId, " : "" ) +
				" roleName, system, description)" +
				" VALUES ( " +
				(hasCustomerId() ? "?, " : "" ) +
				(hasApplicationId() ? "?, " : "" ) +
				"?, ?, ?) "
			);

			List sqlParams = new ArrayList(5);
			if (hasApplicationId()){
				sqlParams.add(applicationId);
			}
			if (hasCustomerId()){
				sqlParams.add(customerId);
			}
			sqlParams.add(roleName);
			sqlParams.add(NON_SYSTEM);
			sqlParams.add(description);

			executeWithRetry(
				"update",
				sql,
				new Object[]{sqlParams.toArray()}
			);
		} else {
			throw new IllegalStateException("Invalid databaseVendor property '" + vendor + "'");
		}
		// The audit row is written only after the insert, so a missing audit username throws after
		// the role already exists.
		addSecurityAudit("Role " + roleName + " created");
	}

	@Override
	public void addRoleAs(String roleName, String description, String sourceRole) {
		logger.debug("Executing SpringSecurityLoaderImpl.addRoleAs(String roleName, String description, String sourceRole).");
		// Creates the role first, then replaces its user links and permissions with copies of the
		// source role's. Each step runs its own statements and audit rows, and there is no
		// transaction handling in this method, so a failure partway keeps the earlier steps.
		addRole(roleName, description);
		cloneRoleUsers(sourceRole, roleName);
		cloneRolePermissions(sourceRole, roleName);
	}

	@Override
	public void removeRole(String role) {
		// Child rows are removed first, user links and then permissions, before the role row
		// itself. Each of those steps looks up the role id and throws for an unknown role, so
		// nothing is deleted in that case.
		logger.debug("Executing SpringSecurityLoaderImpl.removeRole(String role).");
		// Remove all users from role
		removeRoleUsers(role);

		// Remove all permissions from role
		removeRolePermissions(role);

		// Remove role
		String tablename = roleTable();
		String sql = (
			"DELETE FROM " + tablename +
			" WHERE " +
			(hasApplicationId() ? "applicationId = ? AND " : "" ) +
			(hasCustomerId() ? "customerId = ? AND " : "" ) +
			"roleName = ? "
		);

		List sqlParams = new ArrayList(5);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(role);

		// The row count returned by the update is not examined, so deleting a role that matches no
		// row still writes the audit entry.
		int rowsUpdated = ((Integer)executeWithRetry("update", sql, new Object[]{sqlParams.toArray()})).intValue();
		addSecurityAudit("Role " + role + " removed");
	}

	@Override
	public void removeUser(String userid) {
		// Removes role links and direct permissions before the user row. Those two deletes match
		// the user id exactly, while the final delete uses lowerSql and lower when
		// case-insensitive matching is on.
		logger.debug("Executing SpringSecurityLoaderImpl.removeUser(String userid).");
		// Remove users from roles
		removeUserRoles(userid);

		// Remove users' permissions
		removeUserPermissions(userid);

		// Remove user
		String tablename = userTable();
		String sql = (
			"DELETE FROM " + tablename +
			" WHERE " +
			(hasCustomerId() ? "customerId = ? AND " : "" ) +
			lowerSql("userId") + " = ? "
		);

		List sqlParams = new ArrayList(2);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(lower(userid));

		int rowsUpdated = ((Integer)executeWithRetry("update", sql, new Object[]{sqlParams.toArray()})).intValue();
		addSecurityAudit("User " + userid + " removed");
	}

	/**
	 * Returns the single roleId for the name within scope. An empty or multi-row result comes out
	 * of queryForObject as IncorrectResultSizeDataAccessException and is rethrown as
	 * IllegalArgumentException with the original as cause. Callers such as assertRoleNotPresent
	 * catch exactly that type.
	 */
	protected long findRoleIdByName(String role) {
		try {
			logger.debug("findRoleIdByName('" + role + "') called");
			String tablename = roleTable();
			String sql = "SELECT roleId FROM " +
			tablename +
			" WHERE roleName = ? " +
			(hasCustomerId() ? " AND customerId = ? " : "") +
			(hasApplicationId() ? " AND applicationId = ? " : "");

			List sqlParams = new ArrayList(3);
			sqlParams.add(role);
			if (hasCustomerId()){
				sqlParams.add(customerId);
			}
			if (hasApplicationId()){
				sqlParams.add(applicationId);
			}

			// The "queryForLong" form returns a Long, which is unboxed here.
			long key = ((Long)executeWithRetry("queryForLong", sql, new Object[]{sqlParams.toArray()})).longValue();
			logger.debug("findRoleIdByName('" + role + "') returning " + key);
			return key;
		} catch (IncorrectResultSizeDataAccessException irsdae){
			throw (IllegalArgumentException)
				new IllegalArgumentException(
					"Could not find role '" + role + "' in " + roleTable()
				).initCause(irsdae);
		}
	}

	/**
	 * The role id arrives as a String and is bound as such. A missing id is translated to
	 * IllegalArgumentException in the same way as in findRoleIdByName.
	 */
	protected String findRoleNameById(String roleId) {
		try {
			logger.debug("findRoleNameById(" + roleId + ") invoked");
			String sql =
				"SELECT roleName " +
				" FROM " +
				roleTable() +
				" WHERE " +
				(hasApplicationId() ? " applicationId = ? AND " : "") +
				(hasCustomerId() ? " customerId = ? AND " : "") +
				" roleId = ? ";

			List sqlParams = new ArrayList(3);
			if (hasApplicationId()){
				sqlParams.add(applicationId);
			}
			if (hasCustomerId()){
				sqlParams.add(customerId);
			}
			sqlParams.add(roleId);

			// The "queryForObject" form takes the bind array and the required result class.
			String result = (String)executeWithRetry(
				"queryForObject",
				sql, 
				new Object[]{sqlParams.toArray(), String.class}
			);
			logger.debug("findRoleNameById(" + roleId + ") returning '" + result + "'");
			return result;
		} catch (IncorrectResultSizeDataAccessException irsdae){
			throw (IllegalArgumentException)
				new IllegalArgumentException(
					"Could not find roleId " + roleId + " in " + roleTable()
				).initCause(irsdae);
		}
	}


	@Override
	public void addUser(User user) {
		logger.debug("Executing SpringSecurityLoaderImpl.addUser(User user).");
		// The presence check compares in lower case when case-insensitive matching is on, but the
		// insert stores the username exactly as supplied.
		assertUserNotPresent(user.getUsername());

		String sql = (
			"INSERT INTO " +
			userTable() +
			" (" +
			(hasCustomerId() ? "customerId, " : "") +
			"userId, name, emailaddress, system) " +
			" VALUES (" +
			(hasCustomerId() ? "? ," : "") +
			"?, ?, ?, ?) "
		);

		// The optional customerId comes first, then username, name, email and the NON_SYSTEM flag,
		// in the order of the columns listed.
		List sqlParams = new ArrayList(4);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(user.getUsername());
		sqlParams.add(user.getName());
		sqlParams.add(user.getEmailAddress());
		sqlParams.add(NON_SYSTEM);

		executeWithRetry("update", sql, new Object[]{sqlParams.toArray()});
		addSecurityAudit("User " + user.getUsername() + " created");
	}

	//Add user with 2factor authentication param
	@Override
	public void addUserWith2Fa(String userId, String name, String enable2fa) {
		// Same flow as addUser, but no email address is written and the enable2fa value is stored
		// as given.
		logger.debug("Executing SpringSecurityLoaderImpl.addUser(String userId, String name).");
		assertUserNotPresent(userId);
		
		String sql = (
			"INSERT INTO " +
			userTable() +
			" (" +
			(hasCustomerId() ? "customerId, " : "") +
			"userId, name, system, enable2fa) " +
			" VALUES (" +
			(hasCustomerId() ? "? ," : "") +
			"?, ?, ?, ?) "
		);

		List sqlParams = new ArrayList(5);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(userId);
		sqlParams.add(name);
		sqlParams.add(NON_SYSTEM);
		sqlParams.add(enable2fa);
		executeWithRetry("update", sql, new Object[]{sqlParams.toArray()});
		addSecurityAudit("User " + userId + " created");
	}
	
	@Override
	public void addUserAs(User user, String sourceUserid) {
		logger.debug("Executing SpringSecurityLoaderImpl.addUserAs(User user, String sourceUserid).");
		// Adds the user, then replaces any existing roles and direct permissions under the new id
		// with copies of the source user's.
		addUser(user);
		cloneUserRoles(sourceUserid, user.getUsername());
		cloneUserPermissions(sourceUserid, user.getUsername());
	}

	//Like addUserAs, with the extra enable2fa param
	@Override
	public void addUserAsWith2Fa(String userid, String name, String enable2fa, String sourceUserid) {
		logger.debug("Executing SpringSecurityLoaderImpl.addUserAs(String userid, String name, String enable2fa, String sourceUserid).");
		// Same sequence as addUserAs, built on addUserWith2Fa.
		addUserWith2Fa(userid, name, enable2fa);
		cloneUserRoles(sourceUserid, userid);
		cloneUserPermissions(sourceUserid, userid);
	}
	
	@Override
	public void updateUser(User user) {
		logger.debug("Executing SpringSecurityLoaderImpl.updateUser(User user).");
		// Throws DataIntegrityViolationException for an unknown user before anything is written.
		assertUserPresent(user.getUsername());
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		// Matches userId exactly, without lowering, and can also rewrite customerId to this
		// loader's scope. It runs through the template directly, without deadlock retry.
		String sql = (
			"UPDATE " +
			userTable() +
			" SET " +
			(hasCustomerId() ? "customerId = ?, " : "") +
			"name = ?, emailaddress = ?, system = ? , enable2fa = ? " +
			"WHERE userId = ?"
		);

		// Bind order follows the SET list and then the WHERE id: optional customerId, name, email,
		// NON_SYSTEM, enable2fa, username.
		List sqlParams = new ArrayList(4);
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(user.getName());
		sqlParams.add(user.getEmailAddress());
		sqlParams.add(NON_SYSTEM);
		sqlParams.add(user.getEnabled2fa());
		sqlParams.add(user.getUsername());

		jt.update(sql, sqlParams.toArray());
		addSecurityAudit("User " + user.getUsername() + " updated" +
			" with name " + user.getName() +
			" and email address " + user.getEmailAddress()
		);
	}
	
	@Override
	public String get2FaEnabled(User user) {
		// The presence check comes first, so an unknown user throws
		// DataIntegrityViolationException rather than an empty-result error from queryForObject.
		assertUserPresent(user.getUsername());
		String sql = (
			"SELECT enable2fa " +
			"FROM " + userTable() + " " +
			"WHERE userId = ?"
		);
		
		List sqlParams = new ArrayList(1);
		sqlParams.add(user.getUsername());
		String result = (String)executeWithRetry(
			"queryForObject",
			sql, 
			new Object[]{sqlParams.toArray(), String.class});
		return result;	
	}

	@Override
	public Map get2FaSwitchableFeature(User user, String feature, String HostID, Long customerID) {
		boolean result = false;
		List featureList = new ArrayList();
		Map featureMap = new HashMap();
		// FEATUREREFERENCE is trimmed and upper-cased before the compare, so a feature argument
		// containing lower-case letters never matches. HOSTID is only right-trimmed.
		String querySQL = "SELECT * FROM SWITCHABLEFEATURES WHERE UPPER(RTRIM(FEATUREREFERENCE)) = ? " +
		"AND RTRIM(HOSTID) = ? AND CUSTOMERID = ?";
	
		logger.debug("calling get2FaSwitchableFeature() with Feature = " +  feature + " Host ID= " + HostID + "Customer ID = " + customerID);

		List sqlParams = new ArrayList(3);
		sqlParams.add(feature);
		sqlParams.add(HostID);
		sqlParams.add(customerID);

		featureList = (List)executeWithRetry(
			"queryForList",
			querySQL,
			new Object[]{sqlParams.toArray()}
		);
				
		// Only the first matching row is used. With no rows, an empty map is returned rather than
		// null.
		if (featureList.size() > 0){
			featureMap = (Map)featureList.get(0);
		}
		return featureMap;	

	}
	
	/**
	 * Returns all configuration rows with a matching WSNAME, with keys renamed by
	 * serviceCamelCaser. authenticate2Fa uses only the first of them.
	 */
	public List get2FaWebServices(String wsName) {
		String sqlString = "SELECT * FROM WEBSERVICES_CONFIG WHERE WSNAME = ?";
		
		List sqlParams = new ArrayList(1);
		sqlParams.add(wsName);
		
		List resultList = (List)executeWithRetry(
			"queryForList",
			sqlString,
			new Object[]{sqlParams.toArray()}
		);
		
		serviceCamelCaser.renameList(resultList);
		logger.debug("Web Services List.. " + resultList.size() + " entries");
		return resultList;
	}
	
	
	/**
	 * Resolves a resource and activity pair to a permission id within scope. A missing or
	 * ambiguous pair propagates IncorrectResultSizeDataAccessException unchanged, unlike the role
	 * lookups, which convert it.
	 */
	protected long findPermissionId(String resource, String activity) {
		String sql = (
			"SELECT permissionId " +
			" FROM " +
			" permission, resources " +
			" WHERE permission.resourceId = resources.resourceId " +
			(hasApplicationId() ? " AND resources.applicationId = ? " : "") +
			(hasCustomerId() ? " AND resources.customerId = ? " : "") +
			" AND resources.resourceName = ? " +
			" AND permission.activityName = ?"
		);

		List sqlParams = new ArrayList(4);
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		sqlParams.add(resource);
		// Resource name then activity, matching the last two placeholders.
		sqlParams.add(activity);

		long key = ((Long)executeWithRetry(
			"queryForLong",
			sql,
			new Object[]{sqlParams.toArray()}
		)).longValue();
		return key;
	}

	@Override
	public void removeRoleUsers(String roleName) {
		logger.debug("Executing SpringSecurityLoaderImpl.removeRoleUsers(String roleName).");
		// An unknown role throws IllegalArgumentException before the delete runs.
		long roleId = findRoleIdByName(roleName);
		// The bind array is wrapped in an outer Object[], because executeWithRetry reads the array
		// from params[0].
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"DELETE FROM "+
			userRoleTable()+
			" WHERE roleId = ? ",
			new Object[]{new Object[]{new Long(roleId)}}
		)).intValue();
		addSecurityAudit("Users for role " + roleName + " removed");
	}

	@Override
	public void removeUserRoles(String userid){
		logger.debug("Executing SpringSecurityLoaderImpl.removeUserRoles(String userid).");
		// Matches userId exactly, with no case folding.
		int rowsUpdated = ((Integer)executeWithRetry("update", "DELETE FROM "+
			userRoleTable()+
			" WHERE userId = ? ",
			new Object[]{new Object[]{userid}}
		)).intValue();
		addSecurityAudit("Roles for user " + userid + " removed");
	}

	@Override
	public void removeUserPermissions(String userid) {
		logger.debug("Executing SpringSecurityLoaderImpl.removeUserPermissions(String userid).");
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"DELETE FROM "+
			securityTable()+
			" WHERE userId = ? ",
			new Object[]{new Object[]{userid}}
		)).intValue();
		addSecurityAudit("Permissions for user " + userid + " removed");
	}

	@Override
	public void removeRolePermissions(String roleName) {
		logger.debug("Executing SpringSecurityLoaderImpl.removeRolePermissions(String roleName).");
		long roleId = findRoleIdByName(roleName);
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"DELETE FROM "+
			securityTable()+
			" WHERE roleId = ? ",
			new Object[]{new Object[]{new Long(roleId)}}
		)).intValue();
		addSecurityAudit("Permissions for Role " + roleName + " removed");
	}

	public void cloneRoleUsers(String sourceRole, String destinationRole) {
		logger.debug("Executing SpringSecurityLoaderImpl.cloneRoleUsers(String sourceRole, String destinationRole).");
		// Clears the destination's links first, so the copy replaces them rather than adding to
		// them.
		removeRoleUsers(destinationRole);
		long sourceRoleId = findRoleIdByName(sourceRole);
		long newRoleId = findRoleIdByName(destinationRole);
		// INSERT ... SELECT copies every user linked to the source role. The destination id is
		// written into the SQL as a number literal, for example "SELECT userId, 42 AS roleId", and
		// only the source id is bound.
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"INSERT INTO "+
			userRoleTable() +
			" (userId, roleId) "+
			" SELECT userId, " +
			newRoleId +
			" AS roleId " +
			" FROM " +
			userRoleTable() +
			" WHERE " +
			userRoleTable()+".roleId = ? ",
			new Object[]{new Object[]{new Long(sourceRoleId)}}
		)).intValue();
		addSecurityAudit("Users for Role " + sourceRole + " cloned for Role " + destinationRole);
	}

	public void cloneUserRoles(String sourceUserId, String destinationUserId) {
		logger.debug("Executing SpringSecurityLoaderImpl.cloneUserRoles(String sourceUserId, String destinationUserId).");
		// Clears the destination user's role links before copying.
		removeUserRoles(destinationUserId);
		// The destination id is bound as a selected constant. The array order, destination then
		// source, follows the two placeholders.
		int rowsUpdated = ((Integer)executeWithRetry("update", "INSERT INTO "+
			userRoleTable() +
			" (USERID, ROLEID) "+
			"SELECT ? AS userId, roleId "+
			" FROM " +
			userRoleTable() +
			" WHERE " +
			userRoleTable()+".userId = ? ",
			new Object[]{new Object[]{destinationUserId, sourceUserId}}
		)).intValue();
		addSecurityAudit("Roles for user " + sourceUserId + " cloned for user " + destinationUserId);
	}

	public void cloneRolePermissions(String sourceRole, String destinationRole) {
		logger.debug("Executing SpringSecurityLoaderImpl.cloneRolePermissions(String sourceRole, String destinationRole).");
		// Clears the destination role's permissions, then copies every security row of the source
		// role, including its userId and resourceCriteria values. The destination role id goes
		// into the SQL as a literal.
		removeRolePermissions(destinationRole);
		long destinationRoleId = findRoleIdByName(destinationRole);
		String tablename = securityTable();
		long roleid = findRoleIdByName(sourceRole);
		int rowsUpdated = ((Integer)executeWithRetry("update", "INSERT INTO "+
			tablename +
			" (roleId, userId, permissionId, resourceCriteria) "+
			" SELECT " + destinationRoleId + " AS roleId, userId, permissionId, resourceCriteria "+
			" FROM " +
			tablename +
			" WHERE " +
			tablename+".roleId = ? ",
			new Object[]{new Object[]{new Long(roleid)}}
		)).intValue();
		addSecurityAudit("Permissions for Role " + sourceRole + " cloned for Role " + destinationRole);
	}


	public void cloneUserPermissions(String sourceUserId, String destinationUserId) {
		logger.debug("Executing SpringSecurityLoaderImpl.cloneUserPermissions(String sourceUserId, String destinationUserId).");
		// Clears the destination user's rows, then copies every security row with the source
		// userId, keeping roleId and criteria. The destination id is bound as the first
		// placeholder.
		removeUserPermissions(destinationUserId);
		String tablename = securityTable();
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"INSERT INTO "+
			tablename +
			" (roleId, userId, permissionId, resourceCriteria) "+
			"SELECT roleId, ? AS userId, permissionId, resourceCriteria "+
			" FROM " +
			tablename +
			" WHERE "+
			tablename + ".userId = ? ",
			new Object[]{new Object[]{destinationUserId, sourceUserId}}
		)).intValue();
		addSecurityAudit("Permissions for user " + sourceUserId + " cloned for user " + destinationUserId);
	}

	@Override
	public void addUsersToRole(String role, List users) {
		logger.debug("Executing SpringSecurityLoaderImpl.addUsersToRole(String role, List users).");
		// The role is resolved once before the loop. Each user then gets its own insert and audit
		// row, so a failure partway leaves the earlier users added.
		long roleId = findRoleIdByName(role);
		for (int i = 0; i < users.size(); i++){
			String user = (String)users.get(i);
			int rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+
				userRoleTable()+
				" (userId, roleId) "+
				" VALUES (?, ?) ",
				new Object[]{new Object[]{user, new Long(roleId)}}
			)).intValue();
			addSecurityAudit("User " + user + " added to role " + role);
		}
	}

	@Override
	public void removeUsersFromRole(String role, List users) {
		logger.debug("Executing SpringSecurityLoaderImpl.removeUsersFromRole(String role, List users).");
		long roleId = findRoleIdByName(role);
		for (int i = 0; i < users.size(); i++){
			String user = (String)users.get(i);
			int rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"DELETE FROM "+
				userRoleTable()+
				" WHERE userId = ? "+
				" AND roleId = ?",
				new Object[]{new Object[]{user, new Long(roleId)}}
			)).intValue();
			addSecurityAudit("User " + user + " removed from role " + role);
		}
	}

	@Override
	public void addRolesToUser(String user, List roles) {
		logger.debug("Executing SpringSecurityLoaderImpl.addRolesToUser(String user, List roles).");
		// Entries are role ids held as strings, not role names. findRoleNameById both checks each
		// id against the scope and supplies the name used in the audit text.
		for (int i = 0; i < roles.size(); i++){
			String role = (String)roles.get(i);
			String roleName = findRoleNameById(role);
			int rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+
				userRoleTable()+
				" (userId, roleId) "+
				" VALUES (?, ?) ",
				new Object[]{new Object[]{user, role}}
			)).intValue();
			addSecurityAudit("Role " + roleName + " added to user " + user);
		}
	}

	@Override
	public void removeRolesFromUser(String user, List roles) {
		logger.debug("Executing SpringSecurityLoaderImpl.removeRolesFromUser(String user, List roles).");
		// Same pattern as addRolesToUser, but with deletes. An id outside the scope throws before
		// its delete runs.
		for (int i = 0; i < roles.size(); i++){
			String role = (String)roles.get(i);
			String roleName = findRoleNameById(role);
			int rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"DELETE FROM "+
				userRoleTable()+
				" WHERE userId = ? "+
				" AND roleId = ?",
				new Object[]{new Object[]{user, role}}
			)).intValue();
			addSecurityAudit("Role " + roleName + " removed from user " + user);
		}
	}

	@Override
	public void addPermissionToRole(String role, String resource, String activity, String criteria) {
		logger.debug("Executing SpringSecurityLoaderImpl.addPermissionToRole(String role, String resource, String activity, String criteria).");
		// Both lookups must succeed before any insert.
		long roleId = findRoleIdByName(role);
		long permissionId = findPermissionId(resource, activity);
		int rowsUpdated;
		// A null criteria leaves the column out of the insert. A non-null value, even an empty
		// one, is stored and also recorded in the audit row.
		if (criteria != null) {
			rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+
				securityTable()+
				" (roleId, permissionId, resourceCriteria) "+
				" VALUES (?, ?, ?) ",
				new Object[]{new Object[]{new Long(roleId), new Long(permissionId), criteria}})
				).intValue();
			addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to role " + role, criteria);
		} else {
			rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+
				securityTable()+
				" (roleId, permissionId) "+
				" VALUES (?, ?) ",
				new Object[]{new Object[]{new Long(roleId), new Long(permissionId)}}
			)).intValue();
			addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to role " + role);
		}
	}

	@Override
	public void removePermissionFromRole(String role, String resource, String activity) {
		logger.debug("Executing SpringSecurityLoaderImpl.removePermissionFromRole(String role, String resource, String activity).");
		// Both lookups throw for an unknown role or permission before the delete runs.
		long roleId = findRoleIdByName(role);
		long permissionId = findPermissionId(resource, activity);
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"DELETE FROM "+
			securityTable()+
			" WHERE roleId = ? "+
			" AND permissionId = ?",
			new Object[]{new Object[]{new Long(roleId), new Long(permissionId)}}
		)).intValue();
		addSecurityAudit("Permission " + getPermissionName(resource, activity) + " removed from Role " + role);
	}

	@Override
	public void updatePermissionForRole(String role, String resource, String activity, String criteria) {
		logger.debug("Executing SpringSecurityLoaderImpl.updatePermissionForRole(String role, String resource, String activity, String criteria).");
		long roleId = findRoleIdByName(role);
		long permissionId = findPermissionId(resource, activity);
		// Null becomes an empty string, which convertPermissionList treats as having no criteria.
		if (criteria == null) criteria = "";
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"UPDATE "+securityTable()+
			" SET resourceCriteria = ?" +
			" WHERE roleId = ? "+
			" AND permissionId = ? ",
			new Object[]{new Object[]{criteria, new Long(roleId), new Long(permissionId)}}
		)).intValue();
		addSecurityAudit("Permission " + getPermissionName(resource, activity) + " updated for Role " + role, criteria);
	}


	@Override
	public void addPermissionToUser(String userid, String resource, String activity, String criteria) {
		logger.debug("Executing SpringSecurityLoaderImpl.addPermissionToUser(String userid, String resource, String activity, String criteria).");
		// Only the permission is looked up. The user id is inserted as given, without a presence
		// check.
		long permissionId = findPermissionId(resource, activity);
		int rowsUpdated;
		if (criteria != null) {
			rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+securityTable()+
				" (userId, permissionId, resourceCriteria) "+
				" VALUES (?, ?, ?) ",
				new Object[]{new Object[]{userid, new Long(permissionId), criteria}}
			)).intValue();
			addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to user " + userid, criteria);
		} else {
			rowsUpdated = ((Integer)executeWithRetry(
				"update",
				"INSERT INTO "+securityTable()+
				" (userId, permissionId) "+
				"VALUES (?, ?) ",
				new Object[]{new Object[]{userid, new Long(permissionId)}}
			)).intValue();
			addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to user " + userid);
		}
	}

	@Override
	public void removePermissionFromUser(String userid, String resource, String activity) {
		logger.debug("Executing SpringSecurityLoaderImpl.removePermissionFromUser(String userid, String resource, String activity).");
		// Deletes by the user id as given, together with the resolved permission id.
		long permissionId = findPermissionId(resource, activity);
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"DELETE FROM "+securityTable()+
			" WHERE userId = ? "+
			" AND permissionid = ?",
			new Object[]{new Object[]{userid, new Long(permissionId)}}
		)).intValue();
		addSecurityAudit("Permission " + getPermissionName(resource, activity) + " removed from user " + userid);
	}


	@Override
	public void updatePermissionForUser(String userId, String resource, String activity, String criteria)
		throws
			java.io.IOException {
		logger.debug("Executing SpringSecurityLoaderImpl.updatePermissionForUser(String userId, String resource, String activity, String criteria).");
		long permissionId = findPermissionId(resource, activity);
		// Same null-to-empty rule as updatePermissionForRole, so clearing criteria stores "".
		if (criteria == null) criteria = "";
		int rowsUpdated = ((Integer)executeWithRetry(
			"update",
			"UPDATE "+securityTable()+
			" SET resourceCriteria = ?"+
			" WHERE userId = ? AND permissionId = ?",
			new Object[]{new Object[]{criteria, userId, new Long(permissionId)}}
		)).intValue();
		addSecurityAudit("Permission " + getPermissionName(resource, activity) + " updated for user " + userId, criteria);
	}

	/**
	 * Text used in audit descriptions. For example, resource "accounts" and activity "view" give
	 * "accounts/view".
	 */
	protected String getPermissionName(String resource, String activity) {
		return resource + "/" + activity;
	}


	/**
	 * Audit without criteria: the criteria column is left out of the insert.
	 */
	protected void addSecurityAudit(String description) {
		addSecurityAudit(description, null);
	}

	/**
	 * Builds the column list and the placeholder list in lockstep: userId, optional customerId,
	 * optional applicationId, auditTime, description and optional criteria. With both scopes and
	 * criteria there are six columns and six markers, and with neither there are three. The time
	 * comes from the application server's clock, not the database's.
	 */
	protected void addSecurityAudit(String description, String criteria) {
		logger.debug("Executing SpringSecurityLoaderImpl.addSecurityAudit(String description, String criteria).");
		java.sql.Timestamp auditTime = new java.sql.Timestamp(System.currentTimeMillis());
		String sql =
			"INSERT INTO securityAudits  (userId " +
			(hasCustomerId() ? ", customerId " : "") +
			 (hasApplicationId() ? ", applicationId " : "") +
			", auditTime, auditDescription " +
			(criteria != null ? ", resourceCriteria" : "") +
			") " +
			" VALUES " +
			"(?" + (hasCustomerId() ? ", ?" : "") +
			 (hasApplicationId() ? ", ?" : "") +
			 ", ?, ?" + (criteria != null ? ", ?" : "") + ") "
		;

		List sqlParams = new ArrayList(6);
		// The configured audit user, not the subject of the change. This throws
		// IllegalStateException when it is not configured.
		sqlParams.add(auditUsername());
		if (hasCustomerId()){
			sqlParams.add(customerId);
		}
		if (hasApplicationId()){
			sqlParams.add(applicationId);
		}
		sqlParams.add(auditTime);
		sqlParams.add(description);
		if (criteria != null) sqlParams.add(criteria);

		int rowsUpdated = ((Integer)executeWithRetry("update", sql, new Object[]{sqlParams.toArray()})).intValue();
	}


	@Override
	public List loadAuditDetails(String filter){
		String sql = null;
		String filterClause = null;

		// The filter values map to fixed clauses: all matches everything, pending means AUTHORISED
		// IS NULL, authorised means 1 and rejected means 0. Any other value throws
		// IllegalArgumentException.
		if (filter == null) throw new NullPointerException("null filter");

		if (filter.equals("all")){
			filterClause = "1 = 1";
		} else if (filter.equals("pending")){
			filterClause = " AUTHORISED IS NULL";
		} else if (filter.equals("authorised")){
			filterClause = " AUTHORISED = 1";
		} else if (filter.equals("rejected")){
			filterClause = " AUTHORISED = 0";
		} else if (filter.equals("maxAudit")){
			// ignore for this part
		} else {
			throw new IllegalArgumentException(
				"Invalid filter value '" + filter + "'; expected SecurityContext.AUDIT_FILTER_* constant."
			);
		}

		List sqlParams = new ArrayList(2);
		// maxAudit returns a single row holding the latest auditTime, with no customer or
		// application condition and no bound parameters.
		if (filter.equals("maxAudit")){
			sql = "SELECT MAX(auditTime) AS auditTime FROM securityAudits ";
		}else{
			// Scope conditions come before the filter clause and bind in the same order. Rows are
			// sorted by time.
			sql = "SELECT userId, auditTime, auditDescription, resourceCriteria, authorised, authoriserId, authoriseTime " +
				" FROM securityAudits WHERE " +
				(hasCustomerId() ? " customerId = ? AND " : "") +
				(hasApplicationId() ? " applicationId = ? AND " : "") +
				 filterClause +
				" ORDER BY auditTime";

			if (hasCustomerId()){
				sqlParams.add(customerId);
			}
			if (hasApplicationId()){
				sqlParams.add(applicationId);
			}
		}

		// Calls the shared template directly, so this query is not retried on deadlock.
		List list = (List)jt.query(
			sql,
			sqlParams.toArray(),
			(ResultSetExtractor)new org.springframework.jdbc.core.RowMapperResultSetExtractor(
				new AuditRowMapper(jt)
			)
		);
		auditCamelCaser.renameList(list);
		return list;
	}

	/**
	 * Does nothing in this loader.
	 */
	@Override
	public void resetSecurityContext(){}
	
	/**
	 * Lists the alert types that are not linked to any role, that is, rows whose ROLEID is null.
	 */
	@Override
	public List<String> getAllAlertTypes() throws IOException {
		logger.debug("Executing SpringSecurityLoaderImpl.getAllAlertTypes().");
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		List<String> types = jt.queryForList(
			"SELECT ALERTTYPE FROM " + alertTypesTable() + " WHERE ROLEID IS NULL",
			String.class
		);
		return types;
	}
	
	@Override
	public void updateRoleData(UserRoleData data, int roleID)
		throws RemoteException {
		// Arguments and types are aligned position by position: alertMethod as CHAR, then roleID
		// as INTEGER.
		Object[] args = { data.getAlertMethod(), new Integer(roleID)};
		int[] UPDATE_ARG_TYPES = { Types.CHAR, Types.INTEGER };
		
	 	// Now update row in role table
		String updateSQL =
			"update " + roleTable() +
			" set alertMethod = ?"
			+ " where roleid = ?";
			
		logger.debug("SpringSecurityLoaderImpl.updateRoleData: Updating role data with SQL: "
			+ updateSQL);
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		int rowsUpdated = jt.update(updateSQL, args, UPDATE_ARG_TYPES);

		logger.debug("SpringSecurityLoaderImpl.updateRoleData: updating role data "
			+ data.toString()
			+ " for Role ID " + roleID + ".  Updated " + rowsUpdated + " row(s).");
		
		// Runs after the update. An id outside the configured scope makes findRoleNameById throw
		// IllegalArgumentException, and the audit row is then not written.
		String roleName = findRoleNameById(Integer.toString(roleID));
		addSecurityAudit("Role data updated for role "
			+ (roleName != null && roleName.trim().length() > 0 ? roleName : "id " + roleID)
		);
	}
	
	/**
	 * Return a UserRoleData object with the role data current value.
	 */
	@Override
	public UserRoleData getRoleData(String roleName)
			throws
				IOException {
		
		// The long id is narrowed to int to bind it as INTEGER, and values above Integer.MAX_VALUE
		// would wrap.
		int roleID = Long.valueOf(findRoleIdByName(roleName)).intValue();
		
		Object[] args = { new Integer(roleID) };
		int[] GET_ARG_TYPES = { Types.INTEGER };
		String getRoleDataSQL = "select alertMethod from " + roleTable() +
			" where roleid = ?";
			
		logger.debug("SpringSecurityLoaderImpl.getRoleData: Getting role data with SQL: "
			+ getRoleDataSQL);
		
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);

		List<Map<String, Object>> result =
			jt.queryForList(getRoleDataSQL, args, GET_ARG_TYPES);
		// copy results into a UserRoleData object and return it
		UserRoleData roleData = new UserRoleData();
		
		// With no matching row, an empty UserRoleData is returned.
		if (result.size() > 0) {
			Map resultMap = result.get(0);
			
			roleDataCamelCaser.renameMap(resultMap);
			
			logger.debug(Codec.structuredListToString("RoleData", result));
			logger.debug(Codec.structuredMapToString("RoleDataMap", resultMap));
			
			roleData.setAlertMethod((String)resultMap.get("alertMethod"));
		}
		
		logger.debug("SpringSecurityLoaderImpl.getRoleData: role data for Role ID "
			+ roleID + " is " + roleData.toString());

		return roleData;
	}

	/**
	 * Update role limit data.
	 * 
	 * @param data A LimitData object with the new values.
	 * @param oldData A LimitData object with the old values, or null to insert.
	 * @param roleID A role ID.
	 * @throws RemoteException Thrown if we encounter an error.
	 */
	@Override
	public void updateRoleLimitData(LimitData data, LimitData oldData, int roleID)
		throws RemoteException {
		
		Object[] args;
		int[] ARG_TYPES;
		String sql;
		
		// A non-null oldData selects an update, which finds the row by role id together with the
		// old action and queue, so both of those can be changed. A null oldData inserts a new row.
		if (oldData != null) {
			// update role data
			Object[] updateArgs = { data.getLimitAction(),
				data.getLimitQueue(), data.getLimitAmount(),
				data.getLimitCurrency(), data.getLimitUnlimited(),
				new Integer(roleID), oldData.getLimitAction(),
				oldData.getLimitQueue()
			};
			// This types array must stay aligned element by element with updateArgs. The limit
			// amount is bound as NUMERIC.
			int[] UPDATE_ARG_TYPES = { Types.CHAR, Types.CHAR,
				Types.NUMERIC, Types.CHAR, Types.CHAR,
				Types.INTEGER, Types.CHAR, Types.CHAR
			};
			args = updateArgs;
			ARG_TYPES = UPDATE_ARG_TYPES;
			
			sql = "UPDATE " + limitsTable() +
				" SET actionName = ?, queueName = ?, authorisationlimit = ?," +
				" authorisationcurrency = ?, unlimited = ?" +
				" WHERE (roleid = ? AND actionName = ? AND queueName = ?)";				
		}
		else {
			// insert role data
			Object[] insertArgs = { new Integer(roleID), data.getLimitAction(),
					data.getLimitQueue(),
					data.getLimitAmount(), data.getLimitCurrency(),
					data.getLimitUnlimited()
					};
			// Column order is role id, action, queue, limit, currency and the unlimited flag, with
			// one JDBC type for each.
			int[] INSERT_ARG_TYPES = { Types.INTEGER, Types.CHAR,
				Types.CHAR, Types.NUMERIC, Types.CHAR, Types.CHAR
			};
			
			args = insertArgs;
			ARG_TYPES = INSERT_ARG_TYPES;
			
			sql = "INSERT INTO " + limitsTable()
				+ " (roleid, actionName, queueName, authorisationlimit, "
				+ "authorisationcurrency, unlimited) "
				+ "VALUES (?, ?, ?, ?, ?, ?)";				
		}
	
	 	// Now update row in limits table
		logger.debug("SpringSecurityLoaderImpl.updateRoleLimitData: Updating role data with SQL: "
			+ sql);							
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		int rowsUpdated = jt.update(sql, args, ARG_TYPES);
		logger.debug("SpringSecurityLoaderImpl.updateRoleLimitData: Updating role data "
			+ data.toString() + " for Role ID " + roleID +
			".  Updated " + rowsUpdated + " row(s).");
		
		// The audit name falls back to "id N" when the role name is blank.
		String roleName = findRoleNameById(Integer.toString(roleID));
		addSecurityAudit("Role limit data updated for role "
			+ (roleName != null && roleName.trim().length() > 0 ? roleName : "id " + roleID)
		);
	}

	/**
	 * Update user limit data.
	 * 
	 * @param data A LimitData object with the new values.
	 * @param oldData A LimitData object with the old values, or null to insert.
	 * @param userID A user ID.
	 * @throws RemoteException Thrown if we encounter an error.
	 */
	@Override
	public void updateUserLimitData(LimitData data, LimitData oldData, String userID)
		throws RemoteException {
		
		Object[] args;
		int[] ARG_TYPES;
		String sql;
		
		// Same update-or-insert choice as updateRoleLimitData, but the row is keyed by user id,
		// bound as CHAR.
		if (oldData != null) {
			// update user data
			Object[] updateArgs = { data.getLimitAction(),
				data.getLimitQueue(), data.getLimitAmount(),
				data.getLimitCurrency(), data.getLimitUnlimited(),
				userID, oldData.getLimitAction(),
				oldData.getLimitQueue()
			};
			int[] UPDATE_ARG_TYPES = { Types.CHAR, Types.CHAR,
				Types.NUMERIC, Types.CHAR, Types.CHAR,
				Types.CHAR, Types.CHAR, Types.CHAR
			};
			args = updateArgs;
			ARG_TYPES = UPDATE_ARG_TYPES;
			
			sql = "UPDATE " + limitsTable() +
				" SET actionName = ?, queueName = ?, authorisationlimit = ?," +
				" authorisationcurrency = ?, unlimited = ?" +
				" WHERE (userid = ? AND actionName = ? AND queueName = ?)";				
		}
		else {
			// insert user data
			Object[] insertArgs = { userID,
					data.getLimitAction(), data.getLimitQueue(),
					data.getLimitAmount(), data.getLimitCurrency(),
					data.getLimitUnlimited()
				};
			int[] INSERT_ARG_TYPES = { Types.CHAR, Types.CHAR,
				Types.CHAR,Types.NUMERIC,  Types.CHAR, Types.CHAR
			};
			
			args = insertArgs;
			ARG_TYPES = INSERT_ARG_TYPES;
			
			sql = "INSERT INTO " + limitsTable() +
				" (userid, actionName, queueName, authorisationlimit," +
				" authorisationcurrency, unlimited)" +
				" VALUES (?, ?, ?, ?, ?, ?)";				
		}
	
	 	// Now update row in limits table
		logger.debug("SpringSecurityLoaderImpl.updateUserLimitData: Updating user limit data with SQL: "
			+ sql);
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		int rowsUpdated = jt.update(sql, args, ARG_TYPES);

		logger.debug("SpringSecurityLoaderImpl.updateUserLimitData: Updating user limit data "
			+ data.toString() + " for User ID " + userID +
			".  Updated " + rowsUpdated + " row(s).");
		
		// Audited for any user id, with no scope lookup.
		addSecurityAudit("User limit data updated for user " + userID);
	}
	
	/**
	 * Return an list of LimitData objects with the role limit data current
	 * values for each queue/action combination defined.
	 * 
	 * @param roleName A role name.
	 * @exception IOException Thrown if we encounter an error.
	 */
	@Override
	public List<LimitData> getRoleLimitData(String roleName) throws IOException {
		
		int roleID = Long.valueOf(findRoleIdByName(roleName)).intValue();
		
		Object[] args = { new Integer(roleID) };
		int[] GET_ARG_TYPES = { Types.INTEGER };
		// One row per queue and action pair for the role, ordered by queue and then action.
		String getRoleDataSQL = "SELECT queueName, actionName, " +
			"authorisationcurrency, authorisationlimit, unlimited" +
			" FROM " + limitsTable() +
			" WHERE roleid = ? " +
			"ORDER BY queueName, actionName";
			
		logger.debug("SpringSecurityLoaderImpl.getRoleLimitData: Getting role data with SQL: "
			+ getRoleDataSQL);
		
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);

		List<Map<String, Object>> result =
			jt.queryForList(getRoleDataSQL, args, GET_ARG_TYPES);
		// copy results into LimitData objects and return them
		List<LimitData> roleLimitData = new ArrayList<LimitData>();
		
		// Each row is converted separately by getLimitData, keeping the query's order.
		for (int row = 0; row < result.size(); row++) {
			LimitData limitData = getLimitData(result, row);		
			logger.debug("SpringSecurityLoaderImpl.getRoleLimitData: role data for Role ID "
				+ roleID + " is " + limitData.toString());
			roleLimitData.add(limitData);
		}
		
		return roleLimitData;
	}

	/**
	 * Return a list of LimitData objects with the user limit data current
	 * values.
	 * 
	 * @param userID A user ID.
	 * @exception IOException Thrown if we encounter an error.
	 */
	@Override
	public List<LimitData> getUserLimitData(String userID) throws IOException {
		
		Object[] args = { userID };
		int[] GET_ARG_TYPES = { Types.CHAR };
		// Same query shape as getRoleLimitData, keyed by userid instead.
		String getUserDataSQL = "SELECT queueName, actionName, " +
			"authorisationcurrency, authorisationlimit, unlimited" +
			" FROM " + limitsTable() +
			" WHERE userid = ? " +
			"ORDER BY queueName, actionName";
			
		logger.debug("SpringSecurityLoaderImpl.getUserLimitData: Getting user data with SQL: "
			+ getUserDataSQL);
		
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);

		List<Map<String, Object>> result =
			jt.queryForList(getUserDataSQL, args, GET_ARG_TYPES);
		// copy results into LimitData objects and return them
		List<LimitData> userLimitData = new ArrayList<LimitData>();
		
		for (int row = 0; row < result.size(); row++) {
			LimitData limitData = getLimitData(result, row);		
			logger.debug("SpringSecurityLoaderImpl.getUserLimitData: user data for User ID "
				+ userID + " is " + limitData.toString());
			userLimitData.add(limitData);
		}
		
		return userLimitData;
	}
	
	/**
	 * Converts one row into LimitData after renaming its keys in place. A null limit becomes 0, so
	 * setLimitAmount receives "0". The currency is passed to setLimitAmount before the
	 * null-to-empty substitution, so that call may receive null while setLimitCurrency receives
	 * "".
	 */
	private LimitData getLimitData(List<Map<String, Object>> result, int row) {
		LimitData limitData = new LimitData();
		Map resultMap = (Map)result.get(row);
		
		limitDataCamelCaser.renameMap(resultMap);
		
		// Dumps the whole result list on every row at debug level.
		logger.debug(Codec.structuredListToString("LimitData", result));
		logger.debug(Codec.structuredMapToString("LimitDataMap", resultMap));
		
		limitData.setLimitAction((String)resultMap.get("actionName"));
		limitData.setLimitQueue((String)resultMap.get("queueName"));
		Number authLimit = (Number)resultMap.get("authorisationLimit");

		if (authLimit == null) {
			authLimit = 0;
		}
		String currency = (String)resultMap.get("authorisationCurrency");
		limitData.setLimitAmount(authLimit.toString(), currency);
		if (currency == null) {
			currency = "";
		}
		limitData.setLimitCurrency(currency);
		limitData.setLimitUnlimited((String)resultMap.get("unlimited"));
		return limitData;
	}
	
	@Override
	public void deleteRoleLimitData(LimitData oldData, int roleID)
		throws RemoteException  {
		Object[] args;
		int[] ARG_TYPES;
		
		// role limit data to delete
		Object[] updateArgs = { new Integer(roleID), oldData.getLimitAction(),
			oldData.getLimitQueue()
		};
		// Deletes the single row identified by role id, action and queue, with the types in that
		// order.
		int[] UPDATE_ARG_TYPES = { Types.INTEGER, Types.CHAR, Types.CHAR };
		args = updateArgs;
		ARG_TYPES = UPDATE_ARG_TYPES;
		
		String sql = "DELETE FROM " + limitsTable() +
			" WHERE (roleid = ? AND actionName = ? AND queueName = ?)";				
		
	 	// Now delete row from limits table
		logger.debug("SpringSecurityLoaderImpl.deleteRoleLimitData: Deleting role limitdata with SQL: "
			+ sql);							
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		int rowsUpdated = jt.update(sql, args, ARG_TYPES);
		logger.debug("SpringSecurityLoaderImpl.deleteRoleLimitData: Deleting role data "
			+ oldData.toString() + " for Role ID " + roleID +
			".  Updated " + rowsUpdated + " row(s).");
		
		// Looked up after the delete. An id outside the configured scope throws here, and the
		// audit row is then not written.
		String roleName = findRoleNameById(Integer.toString(roleID));
		addSecurityAudit("Role limit data deleted for role "
			+ (roleName != null && roleName.trim().length() > 0 ? roleName : "id " + roleID)
		);
		
	}
	
	/**
	 * Delete user limit data.
	 * 
	 * @param oldData A LimitData object with the old values.
	 * @param userID A user ID.
	 * @exception RemoteException Thrown if we encounter an error.
	 */
	@Override
	public void deleteUserLimitData(LimitData oldData, String userID)
		throws RemoteException {
		
		Object[] args;
		int[] ARG_TYPES;
		
		// user limit data to delete
		Object[] updateArgs = { userID,
			oldData.getLimitAction(), oldData.getLimitQueue()
		};
		// The user id and both keys are bound as CHAR.
		int[] UPDATE_ARG_TYPES = { Types.CHAR, Types.CHAR, Types.CHAR };
		args = updateArgs;
		ARG_TYPES = UPDATE_ARG_TYPES;
		
		String sql = "DELETE FROM " + limitsTable() +
			" WHERE (userid = ? AND actionName = ? AND queueName = ?)";				
	 	// Now delete row from limits table
		logger.debug("SpringSecurityLoaderImpl.deleteUserLimitData: Deleting user limit data with SQL: "
			+ sql);
		JdbcTemplate jt = (JdbcTemplate)properties.get(INIT_JDBCTEMPLATE);
		int rowsUpdated = jt.update(sql, args, ARG_TYPES);
		logger.debug("SpringSecurityLoaderImpl.deleteUserLimitData: Deleting user limit data "
			+ oldData.toString() + " for User ID " + userID +
			".  Updated " + rowsUpdated + " row(s).");
		
		addSecurityAudit("User limit data updated for user " + userID);
	}

	/**
	 * Runs one statement chosen by its type name. "update" returns the row count as an Integer,
	 * "query" applies the extractor in params[1], "queryForLong" returns a Long, "queryForList"
	 * returns a list of column maps, and "queryForObject" returns an instance of the class in
	 * params[1]. Only DeadlockLoserDataAccessException is retried, and every other exception
	 * propagates at once.
	 */
	private Object executeWithRetry(String statementType, String sql, Object[] params) {

		int retryNum = 0;

		while (retryNum < MAX_RETRY_COUNT) {
			try {
				// Each branch takes its bind array from params[0]. Callers therefore wrap the
				// array as new Object[]{binds} so it is not spread out as separate arguments.
				if (statementType.equals("update")){
					if (params.length >= 1){
						return new Integer(jt.update(sql, (Object[])params[0]));
					}
				} else if (statementType.equals("query")){
					if (params.length >= 2){
						return jt.query(sql, (Object[])params[0], (ResultSetExtractor)params[1]);
					}
				} else if (statementType.equals("queryForLong")){
					if (params.length >= 1){
						return (Object) jt.queryForObject(sql, (Object[])params[0], Long.class);
					}
				} if (statementType.equals("queryForList")){
					if (params.length >= 1){
						return  jt.queryForList(sql, (Object[])params[0]);
					}
				}
				if (statementType.equals("queryForObject")){
					if (params.length >= 2){
						return jt.queryForObject(sql, (Object[])params[0], (Class)params[1]);
					}
				}
				// Reached only when no branch returned, in which case the loop is left without
				// retrying.
				break;
			} catch (DeadlockLoserDataAccessException dle) {
				if (retryNum < MAX_RETRY_COUNT) {
					try {
						// Pauses one second before the next attempt. Each deadlock counts one
						// attempt against MAX_RETRY_COUNT.
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException ie) {
						// do nothing
					}
					retryNum++;
				}
				else {
					throw dle;
				}
			} 
		} // end while (retryNum < MAX_RETRY_COUNT)
		// Unknown statement type, missing parameters or retries exhausted
		return new Object();
		 
	}

	/**
	 * Save a list of Alert Types by linking them to a Role ID, adding
	 * a new entry for each to the alert types table.
	 * 
	 * @param alertTypes A list of Strings containing the Alert Type names.
	 * @param roleID A role ID.  (To which we are linking the list of
	 * Alert Types.)
	 * @exception DataAccessException Thrown if we encounter an error.
	 */
	@Override
	public void linkAlertTypesToRole(List<String> alertTypes, int roleID)
		throws DataAccessException {
		
		// Removes already-linked types from the caller's list in place, so the caller sees the
		// list shrink. The remaining types are then inserted, and one audit row is written if any
		// insert changed a row. For example, input [A, B] with B already linked inserts only A.
		debug(".linkAlertTypesToRole: updating Alert Types list with Role ID " + roleID);
		
		/*
		 * Get a list of new alert types by removing those that are already
		 * assigned to the role from the input list.
		 */
		List<String> alertTypesForRole = getAlertTypesForRole(roleID);
		
		/* 
		 * Remove any of the existing alert types, as the insert would fail
		 * otherwise as we already have them
		 */ 
		debug("List of alert types already assgined to the roleID " + roleID + " - " + alertTypesForRole);
		
		// List.remove(Object) removes only the first occurrence, so a type listed twice in the
		// input is still inserted once.
		for(String currentAlertType:alertTypesForRole){
			alertTypes.remove(currentAlertType);
			debug(currentAlertType + " already assigned to the role " + roleID + " removing from the list. ");
		}
		
			
		if (alertTypes == null || alertTypes.isEmpty()){
			return;
		}


		boolean changed = false;
		// add new links to the database
		for (String type : alertTypes) {			
			Object[] args = new Object[] {type, new Integer(roleID)};			
			// There is no column list, so the table's columns must be in the order alert type,
			// role id, matching INSERT_ALERTS_ARG_TYPES.
			String sql = "insert into " + alertTypesTable() +
				" values(?, ?)";

			debug(".linkAlertTypesToRole: about to execute the following SQL: \n\t"
				+ sql + "\nfor Role " + roleID + " and AlertType " + type);
			
			int rowsUpdated = jt.update(sql, args, INSERT_ALERTS_ARG_TYPES);
			
			debug(".linkAlertTypeToRole: updating Alert Types "
				+ type + " with Role ID " + roleID +
				".  Updated " + rowsUpdated + " rows.");
			if (rowsUpdated > 0) {
				changed = true;
			}
		}
		// The audit text names the numeric role id, because no name lookup is made here.
		if (changed) {
			addSecurityAudit("Alert Types linked to role " + roleID);
		}
	}
	
	/**
	 * Removes the links between the given Alert Types and a role ID.
	 * 
	 * @param alertTypes A list of Strings containing the alert type names.
	 * @param roleID A role ID.
	 * @exception DataAccessException Thrown if we encounter an error.
	 */
	@Override
	public void removeAlertTypesFromRole(List<String> alertTypes, int roleID)
		throws DataAccessException {
		
		debug(".removeAlertTypesFromRole: updating Alert Types list with Role ID " + roleID);
		boolean changed = false;
		// Each type gets its own delete. Types that were not linked delete nothing, and the audit
		// row is written only if some delete matched.
		for (String type : alertTypes) {			
			Object[] args = new Object[] {type, new Integer(roleID)};
			String sql = "delete from " + alertTypesTable() +
				" where alerttype = ? and roleid = ?";
			
			
			debug(".removeAlertTypesFromRole: about to execute the following SQL: "
				+ sql);
			
			int rowsUpdated = jt.update(sql, args, BREAK_LINK_ARG_TYPES);
			debug(".removeAlertTypesFromRole: removing Role ID from Alert Type "
				+ type + ".  Updated " + rowsUpdated + " rows.");
			if (rowsUpdated > 0) {
				changed = true;
			}
		}
		if (changed) {
			addSecurityAudit("Alert Types removed from role " + roleID);
		}
	}
	
	/**
	 * Return a list of Strings with the Alert Types for the Role ID
	 * specified by roleID.  The list may be empty.
	 */
	@Override
	public List<String> getAlertTypesForRole(int roleID)
		throws DataAccessException {

		debug(".getAlertTypeForRole: attempting to get types for RoleID "
			+ roleID);
		
		// Bound as INTEGER through GET_ALERTS_ARG_TYPES. The result may be empty but is never a
		// list of maps.
		Object[] args = { new Integer(roleID) };
		String sql = "select alerttype from " + alertTypesTable() +
			" where roleid = ?";
		
		debug(".getAlertTypesForRole: getting Alert Types for Role "
			+ roleID + ", using the following SQL:\n\t" + sql);
		
		return jt.queryForList(sql, args, GET_ALERTS_ARG_TYPES, String.class);
	}
	
	/**
	 * Prefixes the class name to the message, which callers start with ".methodName:", and builds
	 * the string only when debug logging is enabled.
	 */
	private void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + s);
		}
	}

	@Override
	public List<String> getAllAlertTypes(User user, Long applicationID) {
		// Neither the user nor applicationID is read. An IOException is unwrapped and its cause
		// rethrown as a DataAccessException.
		try {
			return getAllAlertTypes();
		} catch (IOException ioe) {
			throw (DataAccessException) ioe.getCause();
		}
	}
	
}
