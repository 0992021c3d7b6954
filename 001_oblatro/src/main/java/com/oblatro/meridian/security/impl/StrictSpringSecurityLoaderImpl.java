/*
 * Writes security-administration changes (roles, users, user-role links and permissions) through a
 * JdbcTemplate taken from the inherited properties map, and stamps each written row with an ACTION
 * code and the ACTIONUSER that made the change. Inserts use 'A' and in-place updates use 'M'.
 * Removals delete from the configured table and then set ACTION 'D' on the matching rows of a
 * fixed *_LIVE table. Methods that change data finish by recording an audit entry, and the
 * compound methods (addRoleAs, addUserAs, the clone methods) call the simpler ones in a set order,
 * so one call can write several audit rows. The inherited applicationId and customerId, switched
 * on by hasApplicationId and hasCustomerId, add optional columns and their bound values, and
 * values must be added in the same order as the columns.
 */
package com.oblatro.meridian.security.impl;

import com.oblatro.meridian.devtools.spring.AuditRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.security.StrictSecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.UserRoleData;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * Extension of SpringSecurityLoaderImpl populating tables including ACTION and ACTIONUSER columns.
 * Functional overrides of SpringSecurityLoaderImpl, see that class for most javadoc.
 * 
 * @see SpringSecurityLoaderImpl#SpringSecurityLoaderImpl()
 */
public class StrictSpringSecurityLoaderImpl extends SpringSecurityLoaderImpl
        implements StrictSecurityLoader {
    /**
     * Only calls the superclass constructor. Every method here later reads the template from
     * properties under the key jdbcTemplate, so that entry must be present before any method runs.
     */
    public StrictSpringSecurityLoaderImpl() {
        super();
    }

    /**
     * Builds an INSERT for the vendor that getDatabaseVendor reports. Oracle and DB2 fill the id
     * column from a named sequence through SqlSequence tokens, SqlServer leaves the id column out,
     * and any other vendor is rejected. assertRoleNotPresent runs before any SQL is built, and the
     * audit row is written only after the insert returns.
     */
    public void addRole(String roleName, String description, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addRole(String roleName, String description, String updatedBy).");
        assertRoleNotPresent(roleName);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        String vendor = getDatabaseVendor();
        // The {COL:roleId} and {SEQ:...} tokens in this statement are rewritten by
        // SqlSequence.translateSql for the given vendor, so the text here is not sent to the
        // database as written.
        if (vendor.equals("Oracle") || vendor.equals("DB2")) {
            //@formatter:off
        String sql = SqlSequence.translateSql(
            "INSERT INTO " + roleTable()
            + " ({COL:roleId}, "
            + (hasApplicationId() ? "applicationId, " : "")
            + (hasCustomerId() ? "customerId, " : "")
            + " roleName, system, description, ACTION, ACTIONUSER)"
            + " VALUES ( {SEQ:"+roleTableSequence()+"}, "
            + (hasApplicationId() ? "?, " : "")
            + (hasCustomerId() ? "?, " : "")
            + " ?, ?, ?, ?, ?) "

            , vendor);
        //@formatter:on

            List sqlParams = new ArrayList(5);
            // Values are bound by position, so they follow the column order: applicationId,
            // customerId, roleName, system, description, ACTION, ACTIONUSER. With both flags on, 7
            // values are bound; with neither, 5.
            if (hasApplicationId()) {
                sqlParams.add(applicationId);
            }
            if (hasCustomerId()) {
                sqlParams.add(customerId);
            }

            sqlParams.add(roleName);
            sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
            sqlParams.add(description);
            // New rows get ACTION 'A'. The removal methods mark *_LIVE rows with 'D', and the
            // update methods use 'M'.
            sqlParams.add("A");
            sqlParams.add(updatedBy);

            jt.update(sql, sqlParams.toArray());
        } else if (vendor.equals("SqlServer")) {
            //@formatter:off
        String sql = 
            "INSERT INTO " + roleTable()
            + " ("
            + (hasApplicationId() ? "applicationId, " : "")
            + (hasCustomerId() ? "customerId, " : "")
            + " roleName, system, description, ACTION, ACTIONUSER)"
            + " VALUES ( "
            + (hasCustomerId() ? "?, " : "")
            + (hasApplicationId() ? "?, " : "")
            + "?, ?, ?, ?, ?) "

            ;
        //@formatter:on

            List sqlParams = new ArrayList(5);
            // The VALUES text lists the customer placeholder before the application one, but both
            // are bare ?, so the string is the same and values still bind in column order:
            // applicationId first, then customerId.
            if (hasApplicationId()) {
                sqlParams.add(applicationId);
            }
            if (hasCustomerId()) {
                sqlParams.add(customerId);
            }

            sqlParams.add(roleName);
            sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
            sqlParams.add(description);
            sqlParams.add("A");
            sqlParams.add(updatedBy);

            jt.update(sql, sqlParams.toArray());
        } else {
            // Reached after assertRoleNotPresent but before any write, so an unknown vendor leaves
            // no role row and no audit row.
            throw new IllegalStateException(
                    "Invalid databaseVendor property '" + vendor + "'");
        }
        addSecurityAudit("Role " + roleName + " created");
    }

    /**
     * The role is created first because the clone calls look up the destination role id by name.
     * Each step writes its own audits: 1 from addRole, plus 2 from cloneRoleUsers (its removal and
     * its copy), plus 2 from cloneRolePermissions, which makes 5 audit rows per call.
     */
    public void addRoleAs(String roleName, String description, String sourceRole,
            String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addRoleAs(String roleName, String description, String sourceRole, String updatedBy).");
        addRole(roleName, description, updatedBy);
        cloneRoleUsers(sourceRole, roleName, updatedBy);
        cloneRolePermissions(sourceRole, roleName, updatedBy);
    }

    /**
     * Links are removed before the role row because removeRoleUsers and removeRolePermissions
     * resolve the role id by name, which needs the role row to still exist. One call writes three
     * audit rows: users removed, permissions removed, role removed.
     */
    public void removeRole(String role, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeRole(String role, String updatedBy).");

        removeRoleUsers(role, updatedBy);
        removeRolePermissions(role, updatedBy);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        String tablename = roleTable();
        // The role is matched on name within the current application and customer scope when those
        // are enabled. For example, with only customerId on, the clause is customerId = ? AND
        // roleName = ?.
        String sql = "DELETE FROM " + tablename + " WHERE "
                + (hasApplicationId() ? "applicationId = ? AND " : "")
                + (hasCustomerId() ? "customerId = ? AND " : "")
                + "roleName = ? ";
        List sqlParams = new ArrayList(5);
        if (hasApplicationId()) {
            sqlParams.add(applicationId);
        }
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(role);

        int effected = jt.update(sql, sqlParams.toArray());

        // Targets the fixed table ROLETABLE_LIVE, not roleTable(). Rows there are updated to
        // ACTION 'D' rather than deleted, and an update that matches nothing returns 0 without an
        // error.
        sql = "UPDATE ROLETABLE_LIVE  SET ACTION = ?, ACTIONUSER = ? WHERE "
                + (hasApplicationId() ? "applicationId = ? AND " : "")
                + (hasCustomerId() ? "customerId = ? AND " : "")
                + "roleName = ? ";

        // SET comes before WHERE in this statement, so ACTION and ACTIONUSER are bound first,
        // ahead of the scope values and the role name.
        sqlParams = new ArrayList(5);
        sqlParams.add("D");
        sqlParams.add(updatedBy);

        if (hasApplicationId()) {
            sqlParams.add(applicationId);
        }
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(role);

        effected = jt.update(sql, sqlParams.toArray());

        addSecurityAudit("Role " + role + " removed");
    }

    /**
     * Clears the user's roles and permissions first, each writing its own audit row, then deletes
     * the user row and flags USERS_LIVE. User tables are scoped by customerId only; applicationId
     * is not used here.
     */
    public void removeUser(String userid, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeUser(String userid, String updatedBy).");
        removeUserRoles(userid, updatedBy);
        removeUserPermissions(userid, updatedBy);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        String tablename = userTable();
        // Both sides are lowered (lowerSql on the column, lower on the argument), so the match
        // ignores case. The link removals above bind userid exactly as passed.
        String sql = "DELETE FROM " + tablename + " WHERE "
                + (hasCustomerId() ? "customerId = ? AND " : "")
                + lowerSql("userId") + " = ? ";

        // At most 2 values: customerId when enabled, then the lowered user id.
        List sqlParams = new ArrayList(2);
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }
        sqlParams.add(lower(userid));

        int effected = jt.update(sql, sqlParams.toArray());

        sql = "UPDATE USERS_LIVE SET ACTION = ?, ACTIONUSER = ? "
                + "WHERE " + (hasCustomerId() ? "customerId = ? AND " : "")
                + lowerSql("userId") + " = ? ";

        sqlParams = new ArrayList(2);
        sqlParams.add("D");
        sqlParams.add(updatedBy);

        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }
        sqlParams.add(lower(userid));

        effected = jt.update(sql, sqlParams.toArray());

        addSecurityAudit("User " + userid + " removed", null, userid);
    }

    /**
     * Inserts a user row with columns customerId (when enabled), userId, name, system, ACTION and
     * ACTIONUSER, which is 5 or 6 bound values. assertUserNotPresent runs before the insert.
     */
    public void addUser(String userId, String name, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addUser(String userId, String name, String updatedBy).");
        assertUserNotPresent(userId);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        //@formatter:off
        String sql = "INSERT INTO " + userTable() + " ("
          + (hasCustomerId() ? "customerId, " : "")
          + "userId, name, system, ACTION, ACTIONUSER) "
          + " VALUES ("
          + (hasCustomerId() ? "? ," : "")
          + "?, ?, ?, ?, ?) "
          ;
        //@formatter:on

        List sqlParams = new ArrayList(5);
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(userId);
        sqlParams.add(name);
        sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
        sqlParams.add("A");
        sqlParams.add(updatedBy);

        jt.update(sql, sqlParams.toArray());

        addSecurityAudit("User " + userId + " created", null, userId);
    }

    /**
     * Same as the id-and-name variant, plus the emailaddress column, giving 6 or 7 values. The
     * audit text uses the display name, while the audited target is the username.
     */
    public void addUser(User user, String updatedBy)
            throws IOException {
        logger.debug("Executing SpringSecurityLoaderImpl.addUser(User user, String updatedBy).");
        assertUserNotPresent(user.getUsername());

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        //@formatter:off
        String sql = "INSERT INTO " + userTable() + " ("
          + (hasCustomerId() ? "customerId, " : "")
          + "userId, name, emailaddress, system, ACTION, ACTIONUSER) "
          + " VALUES ("
          + (hasCustomerId() ? "? ," : "")
          + "?, ?, ?, ?, ?, ?) "
          ;
        //@formatter:on

        List sqlParams = new ArrayList(5);
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(user.getUsername());
        sqlParams.add(user.getName());
        sqlParams.add(user.getEmailAddress());
        sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
        sqlParams.add("A");
        sqlParams.add(updatedBy);

        jt.update(sql, sqlParams.toArray());

        addSecurityAudit("User " + user.getName() + " created", null,
                user.getUsername());
    }

    /**
     * Like addUser(String, String, String), with enable2fa as the last column; its string value is
     * stored unchanged.
     */
    public void addUserWith2Fa(String userId, String name, String enable2fa,
            String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addUser(String userId, String name, enable2fa, String updatedBy).");
        assertUserNotPresent(userId);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        //@formatter:off
        String sql = "INSERT INTO " + userTable() + " ("
          + (hasCustomerId() ? "customerId, " : "")
          + "userId, name, system, ACTION, ACTIONUSER, enable2fa) "
          + " VALUES ("
          + (hasCustomerId() ? "? ," : "")
          + "?, ?, ?, ?, ?, ?) "
          ;
        //@formatter:on

        List sqlParams = new ArrayList(6);
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(userId);
        sqlParams.add(name);
        sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
        sqlParams.add("A");
        sqlParams.add(updatedBy);
        sqlParams.add(enable2fa);

        jt.update(sql, sqlParams.toArray());

        addSecurityAudit("User " + userId + " created", null, userId);

    }

    /**
     * Inserts the same row as addUser(User, String). Here the audit text names the username rather
     * than the display name.
     */
    public void addUserAs(User user, String sourceUserID, String updatedBy)
            throws IOException {
        logger.debug("Executing SpringSecurityLoaderImpl.addUser(User user, String updatedBy).");
        assertUserNotPresent(user.getUsername());

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        //@formatter:off
        String sql = "INSERT INTO " + userTable() + " ("
          + (hasCustomerId() ? "customerId, " : "")
          + "userId, name, emailaddress, system, ACTION, ACTIONUSER) "
          + " VALUES ("
          + (hasCustomerId() ? "? ," : "")
          + "?, ?, ?, ?, ?, ?) "
          ;
        //@formatter:on

        List sqlParams = new ArrayList(5);
        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }

        sqlParams.add(user.getUsername());
        sqlParams.add(user.getName());
        sqlParams.add(user.getEmailAddress());
        sqlParams.add(SpringSecurityLoaderImpl.NON_SYSTEM);
        sqlParams.add("A");
        sqlParams.add(updatedBy);

        jt.update(sql, sqlParams.toArray());

        addSecurityAudit("User " + user.getUsername() + " created", null,
                user.getUsername());
    }

    /**
     * Runs in three steps: insert, copy roles, copy permissions. Each copy first clears the
     * destination's existing links, so even for a new user with nothing to clear, the removal
     * still writes its audit row. That gives 5 audit rows in total.
     */
    public void addUserAs(String userid, String name, String sourceUserid, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addUserAs(String userid, String name, String sourceUserid, String updatedBy).");
        addUser(userid, name, updatedBy);
        cloneUserRoles(sourceUserid, userid, updatedBy);
        cloneUserPermissions(sourceUserid, userid, updatedBy);
    }

    /**
     * Same sequence as addUserAs, with the insert done by addUserWith2Fa so enable2fa is stored.
     */
    public void addUserAsWith2Fa(String userid, String name,
            String sourceUserid, String enable2fa, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addUserAs(String userid, String name, String sourceUserid, String updatedBy).");
        addUserWith2Fa(userid, name, enable2fa, updatedBy);
        cloneUserRoles(sourceUserid, userid, updatedBy);
        cloneUserPermissions(sourceUserid, userid, updatedBy);
    }

    /**
     * The row change is left to the superclass one-argument updateUser. The audit is written only
     * if that call returns without throwing, and it records the new name and email address.
     */
    public void updateUser(User user, String updatedBy)
            throws IOException {
        super.updateUser(user);
        addSecurityAudit("User " + user.getUsername() + " updated"
                + " with name " + user.getName()
                + " and email address " + user.getEmailAddress());
    }

    /** Escapes single quotes so a value can be embedded in a SQL string literal. */
    private static String sqlLiteral(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal; for example,
        // it's becomes it''s. String.valueOf turns a null value into the text null, not SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Clears the destination's permissions first, so the copy replaces them instead of adding to
     * them. INSERT ... SELECT copies every row whose userId is the source, keeping roleId,
     * permissionId and resourceCriteria, and puts the destination id and updatedBy in as quoted
     * literals. Only the source id is bound.
     */
    public void cloneUserPermissions(String sourceUserId,
            String destinationUserId, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.cloneUserPermissions(String sourceUserId, String destinationUserId, String updatedBy).");
        removeUserPermissions(destinationUserId, updatedBy);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        String tablename = securityTable();
        jt.update("INSERT INTO " + tablename
                + " (roleId, userId, permissionId, resourceCriteria, ACTION, ACTIONUSER) "
                + "SELECT roleId, '" + sqlLiteral(destinationUserId) + "' AS userId, permissionId, "
                + "resourceCriteria, 'A' as ACTION, '" + sqlLiteral(updatedBy) + "' as  ACTIONUSER FROM "
                + tablename
                + " WHERE " + tablename + ".userId = ? "
            , new Object[] { sourceUserId });

        addSecurityAudit("Permissions for user " + sourceUserId
                + " cloned for user " + destinationUserId, null,
                destinationUserId);
    }

    /**
     * Resolves the role id by name once and uses it for both the delete and the USERROLE_LIVE
     * flagging. The role is identified only by roleId here, with no application or customer
     * clause.
     */
    public void removeRoleUsers(String roleName, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeRoleUsers(String roleName, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(roleName);

        jt.update("DELETE FROM " + userRoleTable() + " WHERE roleId = ? "
            , new Object[] { new Long(roleId) });

        jt.update("UPDATE USERROLE_LIVE " +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE roleId = ? "
                , new Object[] { "D", updatedBy, new Long(roleId) });

        addSecurityAudit("Users for role " + roleName + " removed");
    }

    /**
     * Deletes every user-role row for this user id, matched exactly as passed, then sets ACTION
     * 'D' on the same rows in USERROLE_LIVE.
     */
    public void removeUserRoles(String userid, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeUserRoles(String userid, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        jt.update("DELETE FROM " + userRoleTable() + " WHERE userId = ? "
            , new Object[] { userid });

        jt.update("UPDATE USERROLE_LIVE " +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE userId = ? "
                , new Object[] { "D", updatedBy, userid });

        addSecurityAudit("Roles for user " + userid + " removed", null, userid);
    }

    /**
     * Removes all direct permission rows held under this user id, then flags the matching
     * SECURITYTABLE_LIVE rows with 'D'.
     */
    public void removeUserPermissions(String userid, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeUserPermissions(String userid, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        jt.update("DELETE FROM " + securityTable() + " WHERE userId = ? "
            , new Object[] { userid });

        jt.update("UPDATE SECURITYTABLE_LIVE " +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE userId = ? "
                , new Object[] { "D", updatedBy, userid });

        addSecurityAudit("Permissions for user " + userid + " removed", null,
                userid);
    }

    /**
     * Removes every permission row carrying the role's id, found by name, then flags the matching
     * SECURITYTABLE_LIVE rows.
     */
    public void removeRolePermissions(String roleName, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeRolePermissions(String roleName, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(roleName);

        jt.update("DELETE FROM " + securityTable() + " WHERE roleId = ? "
            , new Object[] { new Long(roleId) });

        jt.update("UPDATE SECURITYTABLE_LIVE" +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE roleId = ? "
                , new Object[] { "D", updatedBy, new Long(roleId) });

        addSecurityAudit("Permissions for Role " + roleName + " removed");
    }

    /**
     * Clears the destination's users first, then copies each user-role row of the source under the
     * destination id. The destination id is written into the SELECT as a number; for example, with
     * id 42 the statement reads SELECT userId, 42 AS roleId. The source id is bound as a
     * parameter.
     */
    public void cloneRoleUsers(String sourceRole, String destinationRole, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.cloneRoleUsers(String sourceRole, String destinationRole, String updatedBy).");

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        removeRoleUsers(destinationRole,updatedBy);
        
        long sourceRoleId = findRoleIdByName(sourceRole);
        long newRoleId = findRoleIdByName(destinationRole);

        jt.update("INSERT INTO " + userRoleTable()
                + " (userId, roleId, ACTION, ACTIONUSER) "

                + " SELECT userId, "
                + newRoleId 
                + " AS roleId, 'A' as ACTION, '" + sqlLiteral(updatedBy) + "' as ACTIONUSER "
                + " FROM "
                + userRoleTable()
                + " WHERE " + userRoleTable() + ".roleId = ? "
            , new Object[] { new Long(sourceRoleId) });

        addSecurityAudit("Users for Role " + sourceRole
                + " cloned for Role " + destinationRole);
    }

    /**
     * Replaces the destination user's roles with a copy of the source's. The destination id and
     * updatedBy go into the SELECT as quoted literals through sqlLiteral, and the source id is
     * bound.
     */
    public void cloneUserRoles(String sourceUserId, String destinationUserId, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.cloneUserRoles(String sourceUserId, String destinationUserId, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        removeUserRoles(destinationUserId,updatedBy);

        jt.update("INSERT INTO " + userRoleTable()
                + " (USERID, ROLEID, ACTION, ACTIONUSER) "
                + "SELECT '" + sqlLiteral(destinationUserId) + "' AS userId, "
                + "roleId, 'A' as ACTION, '" + sqlLiteral(updatedBy) + "' as ACTIONUSER "
                + "FROM " + userRoleTable()
                + " WHERE " + userRoleTable() + ".userId = ? "
            , new Object[] { sourceUserId });

        addSecurityAudit("Roles for user " + sourceUserId
                + " cloned for user " + destinationUserId, null,
                destinationUserId);
    }

    /**
     * Clears the destination role's permissions, then copies each permission row of the source
     * role under the destination id. The copied rows keep their original userId, permissionId and
     * resourceCriteria.
     */
    public void cloneRolePermissions(String sourceRole,
            String destinationRole, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.cloneRolePermissions(String sourceRole, String destinationRole, String updatedBy).");

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        removeRolePermissions(destinationRole,updatedBy);

        // The destination id is looked up after the removal above; both lookups go by name and
        // expect the role to exist.
        long destinationRoleId = findRoleIdByName(destinationRole); 
        String tablename = securityTable();
        long roleid = findRoleIdByName(sourceRole);

        jt.update("INSERT INTO " + tablename
                + " (roleId, userId, permissionId, resourceCriteria, ACTION, ACTIONUSER) "

                + " SELECT " + destinationRoleId + " AS roleId, userId, permissionId, resourceCriteria, 'A' as ACTION, '" + sqlLiteral(updatedBy) + "' as ACTIONUSER "

                + " FROM " + tablename
                + " WHERE " + tablename + ".roleId = ? "
            , new Object[] { new Long(roleid) });

        addSecurityAudit("Permissions for Role " + sourceRole
                + " cloned for Role " + destinationRole);
    }

    /**
     * The role id is resolved once before the loop, then each user gets one insert and one audit
     * row, in list order. Each element is cast to String, so the list must hold user ids as
     * strings. An empty list writes nothing and records no audit.
     */
    public void addUsersToRole(String role, List users, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addUsersToRole(String role, List users, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(role);
        for (int i = 0; i < users.size(); i++) {
            String user = (String) users.get(i);
            jt.update("INSERT INTO " + userRoleTable()
                    + " (userId, roleId, ACTION, ACTIONUSER) "
                    + " VALUES (?, ?, ?, ?) "
                , new Object[] { user, new Long(roleId), "A", updatedBy });

            addSecurityAudit("User " + user + " added to role " + role, null,
                    user);
        }
    }

    /**
     * For each user, deletes only that user's link to this role and flags the same (userId,
     * roleId) pair in USERROLE_LIVE, followed by one audit row per user.
     */
    public void removeUsersFromRole(String role, List users, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeUsersFromRole(String role, List users, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(role);
        for (int i = 0; i < users.size(); i++) {
            String user = (String) users.get(i);
            jt.update("DELETE FROM " + userRoleTable()
                    + " WHERE userId = ? "
                    + " AND roleId = ?"
                , new Object[] { user, new Long(roleId) });

            jt.update("UPDATE USERROLE_LIVE " +
                            " SET ACTION = ?, ACTIONUSER = ?" +
                            " WHERE userId = ? "
                            + " AND roleId = ?"
                    , new Object[] { "D", updatedBy, user, new Long(roleId) });

            addSecurityAudit("User " + user + " removed from role " + role,
                    null, user);
        }
    }

    /**
     * The list holds role ids as strings, not names. Each id is bound directly into the insert,
     * and findRoleNameById is used only to put a readable name into the audit text.
     */
    public void addRolesToUser(String user, List roles, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addRolesToUser(String user, List roles, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        for (int i = 0; i < roles.size(); i++) {
            String role = (String) roles.get(i);
            String roleName = findRoleNameById(role);
            jt.update("INSERT INTO " + userRoleTable()+ " (userId, roleId, ACTION, ACTIONUSER) "
                    + " VALUES (?, ?, ?, ?) "
                , new Object[] { user, role, "A", updatedBy });

            addSecurityAudit("Role " + roleName + " added to user " + user,
                    null, user);
        }
    }

    /**
     * Mirrors addRolesToUser: for each role id, the link is deleted, the same pair is flagged 'D'
     * in USERROLE_LIVE, and one audit row is written with the role's name.
     */
    public void removeRolesFromUser(String user, List roles, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removeRolesFromUser(String user, List roles, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        for (int i = 0; i < roles.size(); i++) {
            String role = (String) roles.get(i);
            String roleName = findRoleNameById(role);
            jt.update("DELETE FROM " + userRoleTable()
                    + " WHERE userId = ? "
                    + " AND roleId = ?"
                , new Object[] { user, role });

            jt.update("UPDATE USERROLE_LIVE " +
                            " SET ACTION = ?, ACTIONUSER = ? " +
                            " WHERE userId = ? "
                            + " AND roleId = ?"
                    , new Object[] { "D", updatedBy, user, role });

            addSecurityAudit("Role " + roleName + " removed from user " + user,
                    null, user);
        }
    }

    /**
     * When criteria is null, the resourceCriteria column is left out of the insert instead of
     * binding null, and the audit call without criteria is used. Otherwise the criteria are stored
     * and also passed to the audit.
     */
    public void addPermissionToRole(String role, String resource, String activity, String criteria, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addPermissionToRole(String role, String resource, String activity, String criteria, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(role);
        long permissionId = findPermissionId(resource, activity);

        if (criteria != null) {
            jt.update("INSERT INTO " + securityTable()
                    + " (roleId, permissionId, resourceCriteria, ACTION, ACTIONUSER) "
                    + " VALUES (?, ?, ?, ?, ?) "
                , new Object[] { new Long(roleId), new Long(permissionId),
                             criteria, "A", updatedBy });
            addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to role " + role, criteria);
        } else {
            jt.update("INSERT INTO " + securityTable()
                    + " (roleId, permissionId, ACTION, ACTIONUSER) "
                    + " VALUES (?, ?, ?, ?) "
                , new Object[] { new Long(roleId), new Long(permissionId), "A", updatedBy });
            addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to role " + role);
        }
    }

    /**
     * Removes the single role and permission pair, where the permission is resolved from resource
     * and activity, then flags that pair in SECURITYTABLE_LIVE.
     */
    public void removePermissionFromRole(String role, String resource, String activity, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removePermissionFromRole(String role, String resource, String activity, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(role);
        long permissionId = findPermissionId(resource, activity);

        jt.update("DELETE FROM " + securityTable()
                + " WHERE roleId = ? "
                + " AND permissionId = ?"
            , new Object[] { new Long(roleId), new Long(permissionId) });

        jt.update("UPDATE SECURITYTABLE_LIVE " +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE roleId = ? "
                        + " AND permissionId = ?"
                , new Object[] { "D", updatedBy, new Long(roleId), new Long(permissionId) });

        addSecurityAudit("Permission " + getPermissionName(resource, activity) + " removed from Role " + role);
    }

    /**
     * Updates the row in place with ACTION 'M' and does not touch SECURITYTABLE_LIVE.
     */
    public void updatePermissionForRole(String role, String resource,
            String activity, String criteria, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.updatePermissionForRole(String role, String resource, String activity, String criteria, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long roleId = findRoleIdByName(role);
        long permissionId = findPermissionId(resource, activity);

        // A null criteria value is replaced by an empty string, so the column is set to '' rather
        // than NULL, and the audit receives '' as well.
        if (criteria == null) {
        	criteria = "";
        }

        jt.update("UPDATE " + securityTable()
                + " SET resourceCriteria = ? , ACTION = ?, ACTIONUSER = ? "
                + " WHERE roleId = ? "
                + " AND permissionId = ? "
            , new Object[] { criteria, "M", updatedBy,
                        new Long(roleId), new Long(permissionId) });

        addSecurityAudit("Permission " + getPermissionName(resource, activity) + " updated for Role " + role, criteria);
    }

    /**
     * Direct user permission: a row with userId and no roleId. As with roles, a null criteria
     * value drops the resourceCriteria column; here the audit always gets the user as its target.
     */
    public void addPermissionToUser(String userid, String resource,
            String activity, String criteria, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.addPermissionToUser(String userid, String resource, String activity, String criteria, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long permissionId = findPermissionId(resource, activity);

        if (criteria != null) {
            jt.update("INSERT INTO " + securityTable()
                    + " (userId, permissionId, resourceCriteria, ACTION, ACTIONUSER) "
                    + " VALUES (?, ?, ?, ?, ?) "
                , new Object[] { userid, new Long(permissionId),
                             criteria, "A", updatedBy });
            addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to user " + userid, criteria, userid);
        } else {
            jt.update("INSERT INTO " + securityTable()
                    + " (userId, permissionId, ACTION, ACTIONUSER) "
                    + "VALUES (?, ?, ?, ?) "
                , new Object[] { userid, new Long(permissionId), "A", updatedBy });
            addSecurityAudit("Permission " + getPermissionName(resource, activity) + " added to user " + userid, null, userid);
        }
    }

    /**
     * Deletes the user's row for this permission, then sets ACTION 'D' on the matching
     * SECURITYTABLE_LIVE row.
     */
    public void removePermissionFromUser(String userid, String resource, String activity, String updatedBy) {
        logger.debug("Executing SpringSecurityLoaderImpl.removePermissionFromUser(String userid, String resource, String activity, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long permissionId = findPermissionId(resource, activity);

        jt.update("DELETE FROM " + securityTable()
                + " WHERE userId = ? "
                + " AND permissionid = ?"
            , new Object[] { userid, new Long(permissionId) });

        jt.update("UPDATE SECURITYTABLE_LIVE " +
                        " SET ACTION = ?, ACTIONUSER = ? " +
                        " WHERE userId = ? "
                        + " AND permissionid = ?"
                , new Object[] { "D", updatedBy, userid, new Long(permissionId) });

        addSecurityAudit("Permission " + getPermissionName(resource, activity) + " removed from user " + userid, null, userid);
    }

    /**
     * Same in-place update as updatePermissionForRole, but matched on userId, and the audit
     * records the user as its target.
     */
    public void updatePermissionForUser(String userId, String resource,
            String activity, String criteria, String updatedBy) throws IOException {
        logger.debug("Executing SpringSecurityLoaderImpl.updatePermissionForUser(String userId, String resource, String activity, String criteria, String updatedBy).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        long permissionId = findPermissionId(resource, activity);

        // Null criteria become '', so a cleared criterion is stored as an empty string.
        if (criteria == null) {
            criteria = "";
        }

        jt.update("UPDATE " + securityTable()
                + " SET resourceCriteria = ?, ACTION = ?, ACTIONUSER = ? "
                + " WHERE userId = ? AND permissionId = ?"
            , new Object[] { criteria, "M", updatedBy, userId, new Long(permissionId) });

        addSecurityAudit("Permission " + getPermissionName(resource, activity) + " updated for user " + userId, criteria, userId);
    }

    /**
     * Sets alertMethod on the role row chosen by numeric id, with ACTION 'M'. The number of rows
     * updated is only logged, so an unknown id updates 0 rows without an error.
     */
    public void updateRoleData(UserRoleData data, int roleID, String updatedBy)
            throws IOException {
        logger.debug("Executing SpringSecurityLoaderImpl.updateRoleData(UserRoleData data,int roleID, String updatedBy).");

        String updateSQL
                = "UPDATE " + roleTable() + " set alertMethod = ?,"
                + " ACTION = ?, ACTIONUSER = ? "
                + " WHERE roleid = ?";

        logger.debug("SpringSecurityLoaderImpl.updateRoleData: Updating role data with SQL: " + updateSQL);

        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        int rowsUpdated = jt.update(updateSQL, new Object[]{data.getAlertMethod(),
                        "M", updatedBy, Integer.valueOf(roleID)});


        logger.debug("SpringSecurityLoaderImpl.updateRoleData: updating role data "
                + data.toString() + " for Role ID " + roleID + ".  Updated " + rowsUpdated + " row(s).");

        // The name is used only for the audit text. If it is null or blank, the text falls back to
        // the id; for example, role 7 with no name is audited as id 7.
        String roleName = findRoleNameById(Integer.toString(roleID));
        addSecurityAudit("Role data updated for role " + (roleName != null &&
                roleName.trim().length() > 0 ? roleName : ("id " + roleID)));
    }

    /**
     * Builds the column list to suit the current scope and arguments. customerId is placed before
     * applicationId here, resourceCriteria is added only when criteria is not null, and TARG_USER
     * is always last, so a null targetUser binds SQL NULL. For example, with only the customer
     * flag on and no criteria, 5 values are bound: user, customer, time, description, target.
     */
    private void addSecurityAudit(String description, String criteria, String targetUser) {
        logger.debug("Executing SpringSecurityLoaderImpl.addSecurityAudit(String description, String criteria, String targetUser).");
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");
        // The audit time comes from the JVM clock when the row is written, not from the database.
        Timestamp auditTime =
                new Timestamp(System.currentTimeMillis());
        //@formatter:off

        String sql =
                "INSERT INTO securityAudits " + " (userId "
                + (hasCustomerId() ? ", customerId " : "")
                + (hasApplicationId() ? ", applicationId " : "")
                + ", auditTime"
                + ", auditDescription "
                + (criteria != null ? ", resourceCriteria" : "")
                + ",TARG_USER) "
                + " VALUES (?"
                + (hasCustomerId() ? ", ?" : "")
                + (hasApplicationId() ? ", ?" : "")
                + ", ?, ?"
                + (criteria != null ? ", ?" : "")
                + ", ? ) ";
        //@formatter:on
        List sqlParams = new ArrayList(6);
        // Bound first to match the leading userId column. The acting user comes from
        // auditUsername, while the affected user goes in TARG_USER.
        sqlParams.add(auditUsername());

        if (hasCustomerId()) {
            sqlParams.add(customerId);
        }
        if (hasApplicationId()) {
            sqlParams.add(applicationId);
        }

        sqlParams.add(auditTime);
        sqlParams.add(description);

        if (criteria != null) {
            sqlParams.add(criteria);
        }

        sqlParams.add(targetUser);
        jt.update(sql, sqlParams.toArray());
    }

    /**
     * Checks the filter first, then either reads all audit rows scoped by customer and
     * application, ordered by auditTime, or, for maxAudit, reads only the latest auditTime. Rows
     * are built by AuditRowMapper and the list is passed through auditCamelCaser.renameList before
     * it is returned.
     */
    public List loadAuditDetailsStrictAuthorization(String filter) {
        JdbcTemplate jt = (JdbcTemplate) properties.get("jdbcTemplate");

        String sql = null;
        String filterClause = null;

        if (filter == null) {
            throw new NullPointerException("null filter");
        }

        if (filter.equals("all")) {
            // 1 = 1 keeps the WHERE clause valid when no status filter applies.
            filterClause = "1 = 1";
        } else if (filter.equals("pending")) {
            filterClause = " AUTHORISED IS NULL";
        } else if (filter.equals("authorised")) {
            filterClause = " AUTHORISED = 1";
        } else if (filter.equals("rejected")) {
            filterClause = " AUTHORISED = 0";
        } else if (filter.equals("maxAudit")) {
            // the max audit query needs no filter clause
        } else {
            // Unknown filter names are rejected before any query runs.
            throw new IllegalArgumentException(
                    "Invalid filter value '" + filter + "'; expected SecurityContext.AUDIT_FILTER_* constant.");
        }

        List sqlParams = new ArrayList(2);

        // This query has no WHERE clause and binds no values, so the customer and application
        // scope is not applied, and the result is a single row holding the largest auditTime.
        if (filter.equals("maxAudit")) {
            sql = "SELECT MAX(auditTime) AS auditTime FROM securityAudits ";
        } else {
            // For example, with filter pending and only customerId enabled, the statement ends
            // WHERE customerId = ? AND AUTHORISED IS NULL ORDER BY auditTime, and one value is
            // bound.
            sql = "SELECT userId, auditTime, auditDescription, "
                    + "resourceCriteria, authorised, authoriserId, "
                    + "authoriseTime, targ_user "
                    + " FROM securityAudits WHERE "
                    + (hasCustomerId() ? " customerId = ? AND " : "")
                    + (hasApplicationId() ? " applicationId = ? AND " : "")
                    + filterClause + " ORDER BY auditTime";

            if (hasCustomerId()) {
                sqlParams.add(customerId);
            }
            if (hasApplicationId()) {
                sqlParams.add(applicationId);
            }
        }
        List list = (List) jt.query(sql,
                sqlParams.toArray(),
                (ResultSetExtractor) new RowMapperResultSetExtractor(
                        new AuditRowMapper(jt)));

        auditCamelCaser.renameList(list);

        return list;
    }
}
