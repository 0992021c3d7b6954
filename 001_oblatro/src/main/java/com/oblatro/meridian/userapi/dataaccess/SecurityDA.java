/*
 * Gives the user API static access to security data: users, roles, permissions, alert types, 2FA
 * settings and limit data, plus auditing and migration of the security tables. Most calls get a
 * SecurityContext from the EjbConfig of the calling User and forward to one method on it. Reads
 * use the live or the staging context, chosen by a flag, and writes use the mutable context keyed
 * by the caller's username. In most wrappers an IOException from the context is unwrapped and its
 * cause rethrown as a Spring DataAccessException. migrateSecurityData runs either
 * MigrateSecurityDA or the nested MIGRATESECURITYDATA stored procedure, then resets the cached
 * security contexts.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;
import org.springframework.stereotype.Repository;

/**
 * This DA allows the UserAPI to load data for the Security tables using either the Live or the
 * Staging security context.
 * 
 */

@Repository
@Scope("prototype")
public class SecurityDA
{
    public static final String _revision = "$Id: SecurityDA.java,v 1.19 2014-08-05 11:43:06 devuser Exp $";

    // Enable Log4j logging
    private static Logger       logger    = Logger.getLogger(SecurityDA.class.getName());

    /**
     * Spring StoredProcedure for MIGRATESECURITYDATA. It has three inputs (authoriser id, migrate
     * flag, customer id) and one VARCHAR output, p_Result. runMigrateProc treats a non-blank
     * p_Result as a failure message.
     */
    private static class MigrateSecurityDataProcedure extends StoredProcedure
    {

        /**
         * Built fresh on every migrateSecurityData call. The name must be resolved before setSql,
         * and parameters must be declared before compile(). Declaration order is the positional
         * order Spring uses in the call, so a new parameter must be added in its procedure
         * position, before compile, and also given a key in the map passed to execute.
         */
        public MigrateSecurityDataProcedure(final JdbcTemplate jdbcTemplate)
        {
            // Opens and closes its own connection from the template's DataSource to look the name
            // up, so building the procedure costs one database round trip.
            String procName = getQualifiedSchemaName(jdbcTemplate);

            setJdbcTemplate(jdbcTemplate);
            // Takes either the bare name or the schema-qualified name, for example
            // MYSCHEMA.MIGRATESECURITYDATA. Spring builds the call string from it and the declared
            // parameters.
            setSql(procName); // "MIGRATESECURITYDATA"
            declareParameter(new SqlParameter("p_AuthoriserID", Types.VARCHAR));
            declareParameter(new SqlParameter("p_Migrate", Types.NUMERIC));
            declareParameter(new SqlParameter("p_CustomerID", Types.NUMERIC));
            // The only out parameter. Its value comes back under this key in the map that execute
            // returns.
            declareParameter(new SqlOutParameter("p_Result", Types.VARCHAR));
            compile();
        }
    
        /**
         * For DB2, return the fully qualified (ie inc. the schema name) procedure name
         * &lt;schema&gt;.MIGRATESECURITYDATA.
         */
        private String getQualifiedSchemaName(final JdbcTemplate jdbcTemplate)
        {
            // Starts from the unqualified name. It adds a schema prefix only when the product name
            // contains DB2 and a non-blank schema is found. Any SQLException along the way leaves
            // this default in place.
            String procName = "MIGRATESECURITYDATA";
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                // Takes a raw connection from the DataSource rather than working through the
                // template, so it must be closed in the finally block below.
                conn = jdbcTemplate.getDataSource().getConnection();
                DatabaseMetaData meta = conn.getMetaData();
                String name = meta.getDatabaseProductName();
                logger.debug("Database name is " + name);
                // For any product name without DB2 the metadata probe is skipped and the bare name
                // is returned.
                if (name.contains("DB2")) {
                    // The version and user name are read only for debug logging; nothing below
                    // depends on them.
                    final String version = meta.getDatabaseProductVersion();
                    logger.debug("Database version is " + version);
                    
                    final String user = meta.getUserName();
                    logger.debug("Database user is " + user);
                    
                    // Can't get the schema name out from the DatabaseMetaData, so take it from the
                    // result set metadata of an empty query on the USERS_LIVE table

                    stmt = conn.createStatement();          
                    // The predicate 1 = 0 is never true, so no rows are fetched. If USERS_LIVE
                    // cannot be queried, the SQLException lands in the catch below and the bare
                    // name is kept.
                    rs = stmt.executeQuery("SELECT * FROM USERS_LIVE WHERE 1 = 0");
                    ResultSetMetaData rsmd = rs.getMetaData();
                    // Takes the schema of column 1 as the schema of the whole table and trims
                    // blanks around it. For example, 'APPSCHEMA  ' becomes 'APPSCHEMA', and the
                    // name becomes APPSCHEMA.MIGRATESECURITYDATA.
                    final String schema = rsmd.getSchemaName(1).trim();
                    logger.debug("Got schema name " + (schema == null ? "null" : schema));
                    // A blank schema leaves the unqualified name unchanged.
                    if (!Text.isBlank(schema)) {
                        procName = schema + "." + procName;
                        logger.debug("Returning procedure name " + procName);
                    }
                }
            }
            catch (SQLException e) {
                // Probably unable to get the database metadata: continue with the unqualified procedure name
                logger.info("Couldn't get DatabaseMetaData", e);
            }
            finally {
                // Each resource is closed in its own try, so an error closing one does not stop
                // the others. Close errors are ignored because the name has already been decided.
                if (stmt != null) {
                    try {
                        stmt.close();
                    }
                    catch (SQLException e2) {
                        //Ignore
                    }
                }
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (SQLException e2) {
                        //Ignore
                    }
                }
                // The connection is opened for every vendor, not only DB2, so this close runs in
                // all cases where the connection was obtained.
                if (conn != null) {
                    try {
                        conn.close();
                    }
                    catch (SQLException e2) {
                        //Ignore
                    }
                }
            }
            // Returns either MIGRATESECURITYDATA or <schema>.MIGRATESECURITYDATA.
            return procName;
        }
        

        
    }
    
    /**
     * Source of the context for every write below, and also for getAllUserRoles. It passes the
     * caller's username to the EjbConfig along with the application id. There is no live/staging
     * choice here.
     */
    private static SecurityContext getMutableContext(final User user, final Long applicationId)
    {
        return EjbConfig.getEjbConfig(user).getMutableSecurityContext(applicationId,
                user.getUsername());
    }
    
    /**
     * Source of the context for most reads. live set to true gives the live context and false
     * gives the staging one. Both come from the EjbConfig looked up for the calling user.
     */
    private static SecurityContext getReadonlySecurityContext(final User user,
            final Long applicationId,
            final boolean live)
    {
        if (live) {
            return EjbConfig.getEjbConfig(user).getSecurityContext(applicationId);
        }
        else {
            return EjbConfig.getEjbConfig(user).getStagingSecurityContext(applicationId);
        }
    }
    
    // RBAC methods
    public static List getSecurityRoleDefinitions(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        // Passes null straight to getRolePermissions; what null selects is decided inside the
        // context. This reader has no IOException handler.
        return context.getRolePermissions(null);
    }
    
    /**
     * Passes live as false, so audit details always come from the staging context and the caller
     * has no way to pick live.
     */
    public static List getAuditDetails(final User user, final Long applicationId, final String filter)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, false);
        try {
            return context.getAuditDetails(filter);
        }
        catch (final IOException ioe) {
            // The IOException only wraps the real error. Its cause is cast to DataAccessException
            // and rethrown, and the IOException itself is dropped. Most wrappers below repeat this
            // pattern.
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Same staging-only choice as getAuditDetails. It calls the context's strict-authorization
     * variant with the same filter string.
     */
    public static List getAuditDetailsStrictAuthorization(final User user, final Long applicationId, final String filter)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, false);
        try {
            return context.getAuditDetailsStrictAuthorization(filter);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Returns whatever list the chosen context gives for getAllRoles, unchanged.
     */
    public static List getAllRoles(final User user, final Long applicationId, final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllRoles();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Asks about the calling user itself, not about an arbitrary user id. The string value is
     * produced by the context.
     */
    public static String get2FaEnabled(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.get2FaEnabled(user);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Passes feature, hostID and customerID through unchanged, together with the calling user. The
     * keys of the returned Map come from the context.
     */
    public static Map get2FaSwitchableFeature(final User user,
            final Long applicationId,
            final boolean live,
            final String feature,
            final String hostID,
            final Long customerID)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.get2FaSwitchableFeature(user, feature, hostID, customerID);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * currentUser names the user whose roles are returned. The user parameter only selects the
     * EjbConfig and is not queried.
     */
    public static List getRolesForUser(final User user,
            final Long applicationId,
            final String currentUser,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getRolesForUser(currentUser);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static List getAllRoleDetails(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllRoleDetails();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Forwards to getAllUserDetails on the chosen context. Unlike getAllUsers, it does not reshape
     * the result.
     */
    public static List getAllUserDetails(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllUserDetails();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Returns only usernames, each wrapped in its own map. The populatePermission flag still
     * reaches the context, so any permission loading happens there even though the loop below
     * discards it.
     */
    public static List getAllUsers(final User user,
            final Long applicationId,
            final boolean live,
            final boolean populatePermission)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
        	List userList = context.getAllUsers(populatePermission);

        	//Instead of getting getPermission and getRole, we'll use pojo 
        	List result = new ArrayList(userList.size());
        	// A true flag only adds a warning to the log. The flag has already been passed to
        	// getAllUsers above.
        	if (populatePermission) {
        		logger.warn("populatePermission=true in EjbSecurityLoaderImpl.loadAllUsers()");
        	}
        	
        	logger.debug("RUNNING SecurityDA LOOP");
        	// Times only the mapping loop, not the getAllUsers call, and logs the duration at
        	// debug level.
        	long start = System.currentTimeMillis();
        	Iterator i = userList.iterator();
        	while (i.hasNext()) {
        		// The cast assumes every element from the context is a User. Any other element
        		// type raises ClassCastException.
        		User resultUser = (User) i.next();
        		Map resultMap = new HashMap();  
        		resultMap.put("username", resultUser.getUsername());
        		result.add(resultMap);
        	}   
        	
        	long end = System.currentTimeMillis();
        	logger.debug("SecurityDA DURATION (" + end + " - " + start + "): " + (end - start) + " millisecond/s");

            return result;            
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Plain pass-through to the chosen context's getAllResources.
     */
    public static List getAllResources(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllResources();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static List getAllPermissions(final User user,
            final Long applicationId,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllPermissions();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * resourceName is forwarded as the filter for activities. How a null name is handled is
     * decided by the context.
     */
    public static List getAllActivities(final User user,
            final Long applicationId,
            final boolean live,
            final String resourceName)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.getAllActivities(resourceName);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Always uses the live context for application id 1, whatever application the caller works in.
     * Username, password, realm, JAAS context and server type all go unchanged to the context,
     * which decides the boolean.
     */
    public static boolean authenticateUser(final User user,
            final String username,
            final String password,
            final String realmName,
            final String jaasContext,
            final String appServerType)
    {
        final SecurityContext context = EjbConfig.getEjbConfig(user)
                .getSecurityContext(new Long(1));
        try {
            return context.authenticate(username, password, realmName, jaasContext, appServerType);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Like authenticateUser, this is bound to the live context for application 1. It returns the
     * context's string outcome for the calling user's pass code and service name.
     */
    public static String authenticate2Fa(final User user,
            final String passCode,
            final String serviceName)
    {
        final SecurityContext context = EjbConfig.getEjbConfig(user)
                .getSecurityContext(new Long(1));
        try {
            return context.authenticate2Fa(user, passCode, serviceName);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * role is a role name. The permissions come from the live or staging context according to
     * live.
     */
    public static List loadRolePermissions(final User user,
            final Long applicationId,
            final String role,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.loadRolePermissions(role);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Takes a user id string, not a User. Only the user parameter picks the EjbConfig.
     */
    public static List loadUserPermissions(final User user,
            final Long applicationId,
            final String userid,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.loadUserPermissions(userid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Same inputs as loadUserPermissions, but it calls the context's role-based variant for that
     * user id.
     */
    public static List loadUserRolePermissions(final User user,
            final Long applicationId,
            final String userid,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        try {
            return context.loadUserRolePermissions(userid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Writes come in pairs: one without updatedBy and one that passes updatedBy as the extra last
     * argument to the same context method. Most methods below follow this shape.
     */
    public static void addRole(final User user,
            final Long applicationId,
            final String role,
            final String description)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRole(role, description);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addRole(final User user,
            final Long applicationId,
            final String role,
            final String description,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRole(role, description, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /** 
     * copy another role's permissions
     * 
     * @param user
     * @param applicationId
     * @param role
     * @param description
     * @param sourceRole
     */
    public static void addRoleAs(final User user,
            final Long applicationId,
            final String role,
            final String description,
            final String sourceRole)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRoleAs(role, description, sourceRole);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addRoleAs(final User user,
            final Long applicationId,
            final String role,
            final String description,
            final String sourceRole,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRoleAs(role, description, sourceRole, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Removes a role by name through the mutable context. Any follow-on effects on its users or
     * permissions are handled by the context.
     */
    public static void removeRole(final User user, final Long applicationId, final String role)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRole(role);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeRole(final User user,
            final Long applicationId,
            final String role,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRole(role, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Passes the role name only. Which user links are removed is decided by the context.
     */
    public static void removeRoleUsers(final User user,
            final Long applicationId,
            final String role)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRoleUsers(role);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeRoleUsers(final User user,
            final Long applicationId,
            final String role,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRoleUsers(role, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Mirrors removeRoleUsers but calls removeRolePermissions on the context.
     */
    public static void removeRolePermissions(final User user,
            final Long applicationId,
            final String role)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRolePermissions(role);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeRolePermissions(final User user,
            final Long applicationId,
            final String role,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRolePermissions(role, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * The new user is passed as a User object. Removal and permission calls below identify users
     * by their id string instead.
     */
    public static void addUser(final User user, final Long applicationId, final User newUser)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUser(newUser);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addUser(final User user,
            final Long applicationId,
            final User newUser,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUser(newUser, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * enable2fa is a String, not a boolean. Which values switch 2FA on is decided by the context.
     */
    public static void addUserWith2Fa(final User user,
            final Long applicationId,
            final String userid,
            final String name,
            final String enable2fa)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUserWith2Fa(userid, name, enable2fa);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * copy another user's roles and perms
     * 
     * @param user
     * @param applicationId
     * @param newUser
     * @param sourceUserid
     */
    public static void addUserAs(final User user,
            final Long applicationId,
            final User newUser,
            final String sourceUserid)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUserAs(newUser, sourceUserid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addUserAs(final User user,
            final Long applicationId,
            final User newUser,
            final String sourceUserid,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUserAs(newUser, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Combines the 2FA fields of addUserWith2Fa with sourceUserid, forwarded as the last argument.
     */
    public static void addUserAsWith2Fa(final User user,
            final Long applicationId,
            final String userid,
            final String name,
            final String enable2fa,
            final String sourceUserid)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUserAsWith2Fa(userid, name, enable2fa, sourceUserid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Passes the whole User object. The context decides which of its fields are written.
     */
    public static void updateUser(final User user, final Long applicationId, final User newUser)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updateUser(newUser);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void updateUser(final User user,
            final Long applicationId,
            final User newUser,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updateUser(newUser, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * userid names the target user. The caller's User only selects the EjbConfig and mutable
     * context.
     */
    public static void removeUserPermissions(final User user,
            final Long applicationId,
            final String userid)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUserPermissions(userid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeUserPermissions(final User user,
            final Long applicationId,
            final String userid,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUserPermissions(userid, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Same target-by-id shape as removeUserPermissions, calling removeUserRoles.
     */
    public static void removeUserRoles(final User user,
            final Long applicationId,
            final String userid)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUserRoles(userid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeUserRoles(final User user,
            final Long applicationId,
            final String userid,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUserRoles(userid, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Removes the user identified by userid. Any related roles or permissions are left to the
     * context.
     */
    public static void removeUser(final User user, final Long applicationId, final String userid)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUser(userid);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void removeUser(final User user,
            final Long applicationId,
            final String userid,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUser(userid, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * users is a raw List handed to the context unchanged. Its element type is whatever the
     * context expects.
     */
    public static void addUsersToRole(final User user,
            final Long applicationId,
            final String role,
            final List users)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUsersToRole(role, users);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void addUsersToRole(final User user,
            final Long applicationId,
            final String role,
            final List users,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addUsersToRole(role, users, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Reads through the mutable context, so there is no live flag and the result reflects that
     * context.
     */
    public static List getAllUserRoles(final User user, final Long applicationId,final String userId)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            return context.getAllUserRoles(userId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Reverse of addUsersToRole, with the same raw List of users passed through.
     */
    public static void removeUsersFromRole(final User user,
            final Long applicationId,
            final String role,
            final List users)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUsersFromRole(role, users);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void removeUsersFromRole(final User user,
            final Long applicationId,
            final String role,
            final List users,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeUsersFromRole(role, users, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * chosenUser is the target user's id, and roles is a raw List forwarded unchanged.
     */
    public static void addRolesToUser(final User user,
            final Long applicationId,
            final String chosenUser,
            final List roles)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRolesToUser(chosenUser, roles);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void addRolesToUser(final User user,
            final Long applicationId,
            final String chosenUser,
            final List roles,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addRolesToUser(chosenUser, roles, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Reverse of addRolesToUser.
     */
    public static void removeRolesFromUser(final User user,
            final Long applicationId,
            final String chosenUser,
            final List roles)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRolesFromUser(chosenUser, roles);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removeRolesFromUser(final User user,
            final Long applicationId,
            final String chosenUser,
            final List roles,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removeRolesFromUser(chosenUser, roles, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Grants a permission made of resource, activity and a criteria string to the role. The remove
     * method takes no criteria, only role, resource and activity.
     */
    public static void addPermissionToRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity,
            final String criteria)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addPermissionToRole(role, resource, activity, criteria);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addPermissionToRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity,
            final String criteria,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addPermissionToRole(role, resource, activity, criteria, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Identifies the permission to drop by role, resource and activity alone.
     */
    public static void removePermissionFromRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removePermissionFromRole(role, resource, activity);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removePermissionFromRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removePermissionFromRole(role, resource, activity, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Passes new criteria for the permission identified by role, resource and activity.
     */
    public static void updatePermissionForRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity,
            final String criteria)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updatePermissionForRole(role, resource, activity, criteria);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void updatePermissionForRole(final User user,
            final Long applicationId,
            final String role,
            final String resource,
            final String activity,
            final String criteria,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updatePermissionForRole(role, resource, activity, criteria, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Same as addPermissionToRole, but the grant goes to a user id instead of a role.
     */
    public static void addPermissionToUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity,
            final String criteria)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addPermissionToUser(userid, resource, activity, criteria);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void addPermissionToUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity,
            final String criteria,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.addPermissionToUser(userid, resource, activity, criteria, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Identifies the user's permission by resource and activity, without criteria.
     */
    public static void removePermissionFromUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removePermissionFromUser(userid, resource, activity);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void removePermissionFromUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.removePermissionFromUser(userid, resource, activity, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Per-user counterpart of updatePermissionForRole.
     */
    public static void updatePermissionForUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity,
            final String criteria)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updatePermissionForUser(userid, resource, activity, criteria);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    public static void updatePermissionForUser(final User user,
            final Long applicationId,
            final String userid,
            final String resource,
            final String activity,
            final String criteria,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        try {
            context.updatePermissionForUser(userid, resource, activity, criteria, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void resetSecurityContext(final User user, final Long applicationId)
    {
        // Calls resetSecurityContexts on the caller's EjbConfig. That call takes no application
        // id. migrateSecurityData ends with the same call.
        EjbConfig.getEjbConfig(user).resetSecurityContexts();
    }
    
    /**
     * The log messages describe true as authorising work to live and false as reverting the work
     * tables; these map to migrate flag 1 and 0. Any failure propagates before the contexts are
     * reset at the end.
     */
    public static void migrateSecurityData(final User user, final boolean migrateWorkToLive)
    {
        final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        final JdbcTemplate jt = ejbConfig.getJdbcTemplateForSecurity();
        // The procedure is built before the vendor check, so its name lookup opens a connection
        // even when the SQL Server path below never uses it.
        final MigrateSecurityDataProcedure proc = new MigrateSecurityDataProcedure(jt); 
        
        // The vendor comes from the static DatasourceContext and is compared through its toString.
        // Only the exact text SqlServer can choose the inline path.
        final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        final boolean isSqlServer = vendor.equals("SqlServer");
        
        final Map params = new HashMap();
        // The caller's username is always the authoriser. p_Migrate and p_CustomerID are added
        // only on the stored-procedure path.
        params.put("p_AuthoriserID", user.getUsername());
        if (migrateWorkToLive) {
            logger.info("SecurityDA.migrateSecurityData(): authorising work to live tables");
            // SQL Server other than 2000 runs MigrateSecurityDA.doMigrate with flag 1. SQL Server
            // 2000 and every other vendor string call the stored procedure. isSQLServer2000 opens
            // one more connection to decide this.
            if (isSqlServer && (!SecurityDA.isSQLServer2000(jt))) {               
                MigrateSecurityDA.doMigrate(1, user, jt);//perform inline - using JdbcTemplate
            } else {
                // Integer 1 is bound to the NUMERIC p_Migrate, and the customer id is boxed as a
                // Long. runMigrateProc throws if the procedure reports a non-blank result.
                params.put("p_Migrate", new Integer(1));
                params.put("p_CustomerID", new Long(user.getCustomerId()));
                runMigrateProc(params, proc);
            }       
        } else {
            logger.info("SecurityDA.migrateSecurityData(): reverting changes in work tables");
            if (isSqlServer && (!SecurityDA.isSQLServer2000(jt))) {
                // Same branch test as above, with flag 0 for the revert.
                MigrateSecurityDA.doMigrate(0, user, jt);   //perform inline - using JdbcTemplate
            } else {
                params.put("p_Migrate", new Integer(0));
                params.put("p_CustomerID", new Long(user.getCustomerId()));
                runMigrateProc(params, proc);
            }
        }
        // Reached only when neither branch threw, so cached contexts are reset only after a
        // migration or revert has completed.
        ejbConfig.resetSecurityContexts();
    }
    
    public static Map getUserSecurity(final User user, final boolean live)
        throws DataAccessException
    {
        // Shortcut that fixes the application id at 1.
        return getUserSecurity(user, new Long(1), live);
    }
    
    /**
     * Returns a map with exactly two keys. 'roles' comes from getRolesForUser with the caller's
     * username, and 'permissions' comes from getUserPermissions with the caller. The live/staging
     * choice is made inline here, the same way getReadonlySecurityContext makes it.
     */
    public static Map getUserSecurity(final User user,
            final Long applicationId,
            final boolean live)
        throws DataAccessException
    {
        final Map result = new HashMap();
        SecurityContext securityContext = null;
        
        if (live) {
            securityContext = EjbConfig.getEjbConfig(user).getSecurityContext(applicationId);
        }
        else {
            securityContext = EjbConfig.getEjbConfig(user).getStagingSecurityContext(applicationId);
        }
        
        try {
            result.put("roles", securityContext.getRolesForUser(user.getUsername()));
            result.put("permissions", securityContext.getUserPermissions(user));    
        }
        catch (final IOException ioe) {
            // An IOException from either lookup means no partial map is returned; the unwrapped
            // cause is thrown.
            throw (DataAccessException)ioe.getCause();
        }
        
        return result;
    }
    
    public static List auditUserSecurity(final User user, final String username)
        throws DataAccessException
    {
        final EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        // Uses the general JdbcTemplate, not the security template that migrateSecurityData takes.
        final JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        final boolean isDB2 = vendor.equals("DB2");
        final boolean caseInsensitive = "true".equals(ejbConfig.get("securityContext.caseInsensitive"));
       
        // The first SELECT lists permissions the user gets through live roles. The second lists
        // permissions granted directly to the user, where ROLEID is null, and labels them
        // '(assigned to user)' in the rolename column. UNION removes duplicate rows across both.
        final String sql = "SELECT USERROLE_LIVE.USERID, ROLETABLE_LIVE.ROLENAME, PERMISSION.ACTIVITYNAME, RESOURCES.RESOURCENAME,   SECURITYTABLE_LIVE.RESOURCECRITERIA  FROM (((SECURITYTABLE_LIVE INNER JOIN ROLETABLE_LIVE ON SECURITYTABLE_LIVE.ROLEID = ROLETABLE_LIVE.ROLEID)    INNER JOIN USERROLE_LIVE ON ROLETABLE_LIVE.ROLEID = USERROLE_LIVE.ROLEID)    INNER JOIN PERMISSION ON SECURITYTABLE_LIVE.PERMISSIONID = PERMISSION.PERMISSIONID)    INNER JOIN RESOURCES ON PERMISSION.RESOURCEID = RESOURCES.RESOURCEID WHERE ((UPPER(USERROLE_LIVE.USERID)=?))  UNION  SELECT SECURITYTABLE_LIVE.USERID, '(assigned to user)' AS rolename, PERMISSION.ACTIVITYNAME, RESOURCES.RESOURCENAME,    SECURITYTABLE_LIVE.RESOURCECRITERIA  FROM (SECURITYTABLE_LIVE INNER JOIN PERMISSION ON SECURITYTABLE_LIVE.PERMISSIONID = PERMISSION.PERMISSIONID)    INNER JOIN RESOURCES ON PERMISSION.RESOURCEID = RESOURCES.RESOURCEID WHERE ((UPPER(SECURITYTABLE_LIVE.USERID)=?) AND ((SECURITYTABLE_LIVE.ROLEID) IS NULL)) ";

        // User ids are compared upper-cased in the query
        final String upperUsername = username == null ? null : username.toUpperCase();
        // Both placeholders get the same upper-cased id to match the UPPER() calls in the SQL, so
        // 'jsmith' matches a stored 'JSmith'. A null username binds null, and since = null is
        // never true no rows match. Each returned row is a map keyed by column name.
        final List result = jdbcTemplate.queryForList(sql, upperUsername, upperUsername);
       
        return result;
    }
    
    
    /**
     * Opens its own connection and reads the product version string. A SQLException is logged and
     * gives false, so on the SqlServer vendor migrateSecurityData then takes the inline path.
     */
    public static boolean isSQLServer2000(final JdbcTemplate jt) {
        boolean retVal = false;     
        Connection conn = null;     
        int SQLVersion= 0;      
        String productVer = null;
        try {
            conn = jt.getDataSource().getConnection();          
            DatabaseMetaData dm = conn.getMetaData();           
            productVer =  dm.getDatabaseProductVersion();           
            // The test is indexOf > 0, so '2000' must appear after the first character. For
            // example, 'Version 2000' has it at index 8 and returns true, while a string with no
            // '2000' returns false.
            if (productVer.indexOf("2000") > 0) {
                //Connect to SQLServer2000 test
                logger.debug( "SQLServer Version is (2000): " + SQLVersion );           
                logger.debug("Database Product Version is: " + dm.getDatabaseProductVersion());             
                retVal = true;
            } else {
                //Not connected to 2000 - doesn't matter whether it's 2005 or 2008
                logger.debug( "SQLServer Version is (2005+): " + SQLVersion );          
                logger.debug("Database Product Version is: " + dm.getDatabaseProductVersion());
            }
        } catch (SQLException e) {
            logger.error("Error in getting connection: "+e.getMessage(), e); 
        } finally {
            // The connection is closed in finally whether or not reading the metadata failed. A
            // close error is logged, not thrown.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException sqle2) {
                    logger.error("SQL Exception closing connection", sqle2); 
                }
            }           
        }       
        return retVal;
    }
    
    /**
     * Executes the procedure with the named input map. A null or blank p_Result means success; any
     * other text becomes an InvalidDataAccessResourceUsageException carrying that text.
     */
    public static void runMigrateProc(final Map params, final MigrateSecurityDataProcedure proc)
    {
        final Map results = proc.execute(params);
        // The cast assumes the VARCHAR out parameter comes back as a String.
        final String result = (String)results.get("p_Result");
        if (!Text.isBlank(result)) {
            throw new InvalidDataAccessResourceUsageException("Result from " +
                    "MigrateSecurityDataProcedure (MIGRATESECURITYDATA) was not empty " +
                    "(returned '" + result + "') - check database log");
        }
    }

    
    /**
     * Returns the chosen context's alert type names as strings.
     */
    public static List<String> getAllAlertTypes(final User user,
            final Long applicationID,
            final boolean live)
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationID, live);
        
        try {
            return context.getAllAlertTypes();
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Takes the numeric role id, unlike the role-name methods above. It declares RemoteException,
     * but only IOException is handled here.
     */
    public static List<String> getAlertTypesForRole(final User user,
            final Long applicationID,
            final int roleID,
            final boolean live) throws RemoteException
    {
        final SecurityContext context = getReadonlySecurityContext(user,
                applicationID,
                live);

        try {
            return context.getAlertTypesForRole(roleID);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Links each alert type name in the list to the role with this numeric id, through the mutable
     * context.
     */
    public static void linkAlertTypesToRole(final User user,
            final Long applicationId,
            final List<String> alertTypes,
            final int roleID)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        
        try {
            context.linkAlertTypesToRole(alertTypes, roleID);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Reverse of linkAlertTypesToRole, with the same list and id.
     */
    public static void removeAlertTypesFromRole(final User user,
            final Long applicationId,
            final List<String> alertTypes,
            final int roleID)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        
        try {
            context.removeAlertTypesFromRole(alertTypes, roleID);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Sends the whole UserRoleData for the role id to the context. The pair with updatedBy follows
     * below.
     */
    public static void updateRoleData(final User user,
            final Long applicationId,
            final UserRoleData data,
            final int roleId)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        
        try {
            context.updateRoleData(data, roleId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    public static void updateRoleData(final User user,
            final Long applicationId,
            final UserRoleData data,
            final int roleId,
            final String updatedBy)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        
        try {
            context.updateRoleData(data, roleId, updatedBy);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Unlike most readers, this one lets an IOException propagate to the caller unchanged rather
     * than unwrapping its cause.
     */
    public static UserRoleData getRoleData(final User user,
        final Long applicationId,
        final String roleName,
        final boolean live) throws IOException
    {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        return context.getRoleData(roleName);
    }

    /**
     * Passes both the new data and the previous value to the context, along with the numeric role
     * id.
     */
    public static void updateRoleLimitData(final User user,
        final Long applicationId,
        final LimitData data,
        final LimitData oldData,
        final int roleId)
    {
        final SecurityContext context = getMutableContext(user, applicationId);
        
        try {
            context.updateRoleLimitData(data, oldData, roleId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
    
    /**
     * Per-user version of updateRoleLimitData, identifying the user by id string.
     */
    public static void updateUserLimitData(final User user,
        final Long applicationId,
        final LimitData data,
        final LimitData oldData,
        final String userId)
    {
        final SecurityContext context = getMutableContext(user, applicationId);

        try {
            context.updateUserLimitData(data, oldData, userId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Like getRoleData, this lets an IOException reach the caller instead of unwrapping it. The
     * role is given by name, while the update and delete methods use the numeric id.
     */
    public static List<LimitData> getRoleLimitData(final User user,
        final Long applicationId,
        final String roleName,
        final boolean live) throws IOException
        {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        return context.getRoleLimitData(roleName);
    }
        
    /**
     * Per-user reader. An IOException propagates unchanged.
     */
    public static List<LimitData> getUserLimitData(final User user,
        final Long applicationId,
        final String userId,
        final boolean live) throws IOException
        {
        final SecurityContext context = getReadonlySecurityContext(user, applicationId, live);
        return context.getUserLimitData(userId);
    }

    /**
     * Declares IOException, yet an IOException from the context is converted to its
     * DataAccessException cause, as in the other writers.
     */
    public static void deleteRoleLimitData(final User user,
        final Long applicationId,
        final LimitData oldData,
        final int roleId) throws IOException
    {
        final SecurityContext context = getMutableContext(user, applicationId);

        try {
            context.deleteRoleLimitData(oldData, roleId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }

    /**
     * Per-user counterpart of deleteRoleLimitData, passing the old data and the user id.
     */
    public static void deleteUserLimitData(final User user,
        final Long applicationId,
        final LimitData oldData,
        final String userId) throws IOException
    {
        final SecurityContext context = getMutableContext(user, applicationId);

        try {
            context.deleteUserLimitData(oldData, userId);
        }
        catch (final IOException ioe) {
            throw (DataAccessException)ioe.getCause();
        }
    }
}
