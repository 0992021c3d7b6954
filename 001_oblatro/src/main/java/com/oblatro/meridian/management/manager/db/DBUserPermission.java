/*
 * Reads the security tables for one user. The constructor loads a securitytable_live row by userid
 * through the inherited DBItem statements, and the static methods answer questions about a
 * username, each with its own prepared statement and with SQLException wrapped in
 * DataModelException. canConnectToManagementConsole counts matching permissions granted directly
 * or through the user's roles, getAllUserPermission returns the directly granted ones as
 * Permission objects, and getAllUserRoles returns role names. DBUser calls the last two to
 * populate a principal.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.security.Permission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class DBUserPermission extends DBItem {

    public static final String _revision = "$Id: DBUserPermission.java,v 1.1.2.4 2010-09-20 10:06:20 asmith1 Exp $";

    /**
     * The Log4j logger.
     */
    private static Logger logger = Logger.getLogger(DBUserPermission.class.getName());
    private DBUserPermission userPermission;

    private String userid;

    /**
     * Both constants are concatenated into the SQL text of the two permission queries, restricting
     * them to this one resource name and activity name.
     */
    private static String RESOURCENAME = "management_console";

    private static String ACTIVITYNAME = "use";
    
    /**
     * Taken from the first matching row when one exists; otherwise it keeps its default of 0.
     */
    private int roleid;


	public DBUserPermission(Connection conn, String username)
	throws DataModelException {
		super(conn,
				"securitytable_live");

		this.userid = username;
		boolean insert = false;
		ResultSet rs = null;
		// This local shadows the userid field and stays empty when no row is found.
		String userid = "";
		try {

			selAllText.append(" where userid = ? ");
			selStatement = conn.prepareStatement(selAllText.toString());
			setSelectStatementsArguments();

			selCountText.append(" where userid = ? ");
			countStatement = conn.prepareStatement(selCountText.toString());
			setCountStatementsArguments();

			// Only the first matching row is read, even if the user has several entries in the
			// table.
			if (exists()) {
				rs = selStatement.executeQuery();
				if (rs!=null)
				{
					rs.next();
					this.roleid = rs.getInt("roleid");
					userid = rs.getString("userid");
				}
			}
			// The source id is userName:roleid:userid; with no row it becomes "<userName>:0:",
			// because roleid keeps 0 and the local userid stays empty.
			setSourceID(getUserName()+":"+this.roleid+":"+userid);
		} catch (SQLException e) {
			throw new DataModelException("Couldn't set values on PreparedStatement",
					e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts from true and turns false only when the count is zero; SQL errors are thrown as
	 * DataModelException. A user with no direct grant but one role that holds the permission gives
	 * a count of 1, so the result is true.
	 */
	static boolean canConnectToManagementConsole(Connection conn, String username)
	throws DataModelException {

	    ResultSet results = null;
	    boolean canConnect = true;

	    // Counts the permissions to use the management console, granted to the user directly or through a role.
        String sql = "SELECT COUNT(*) FROM securitytable_live, permission, resources "    
                    + "WHERE (securitytable_live.USERID = ? "
                    +   "OR (roleId IN (SELECT roleId FROM userrole_live where userid = ? ))) "
                    + "AND (securitytable_live.permissionId = permission.permissionId) "
                    + "AND (permission.resourceId = resources.resourceId) "
                    + "AND resources.resourcename =  '"+RESOURCENAME+"' "
                    + "AND permission.activityname = '"+ACTIVITYNAME+"' ";

        logger.debug("canConnectToManagementConsole(): username: " + username +" SQL used: "+ sql);
		try {
			PreparedStatement statement = conn.prepareStatement(sql);
			// The same username fills both placeholders: the direct userid match and the subquery
			// over the user's roles.
			statement.setString(1, username);
			statement.setString(2, username);
			results = statement.executeQuery();
			//only one row into the ResultSet 
			results.next();
			if ((results == null) || (results.getInt(1) == 0))
			{
			    logger.debug("canConnectToManagementConsole(): the user "+ username
			            +" is not authorized to connect to control module ");
			    canConnect =  false;
			}
		} catch (SQLException e) {
			throw new DataModelException("Couldn't set values on PreparedStatement",
					e);
		} finally {
			try {
				results.close();
			} catch (Exception e) {
			}
		}
	    return canConnect;
	}
	
    /**
     * Returns the permissions granted directly to the user on the management console.
     */	
	static Collection getAllUserPermission(Connection conn, String username)
	throws DataModelException {
		
		Collection returnedColl = new HashSet();
		ResultSet results = null;
		
		try {
		    
		   
			if(logger.isDebugEnabled()) logger.debug("*************************"+" username "+username);
			String sql = "SELECT userId, activityName, resourceName,"
						+ " resourceCriteria "	    
						+ " FROM securitytable_live, permission, resources "
						+ " WHERE "
						+ " securitytable_live.USERID = ? "
						+ " AND (securitytable_live.permissionId = permission.permissionId) "
						+ " AND (permission.resourceId = resources.resourceId) "
						+ " AND resources.resourcename =  '"+RESOURCENAME+"' "
						+ " AND permission.activityname = '"+ACTIVITYNAME+"' "
						+ "ORDER BY resourceName, activityName";
		   		 			    	
			PreparedStatement statement = conn.prepareStatement(sql);
			statement.setString(1, username);
			results = statement.executeQuery();
			while (results.next()) {
				Permission permission = new Permission(results.getString("activityname"),
						results.getString("resourcename"));
				returnedColl.add(permission);
			}
		} catch (SQLException e) {
			throw new DataModelException("DBUserPermission.getAllUserPermission(): problem getting one or more roles", e);
		} finally {
			try {
				results.close();
			} catch (Exception e) {
			}
		}
		return returnedColl;
	}	

	
    /**
     * Returns the names of the roles assigned to the user.
     */
	static Collection getAllUserRoles(Connection conn, String userid)
	throws DataModelException {
		Collection returnedColl = new HashSet();
		ResultSet results = null;
		try {
			String sqlRoles = "select roletable_live.roleName "
						+" from users_live, userrole_live, roletable_live"
						+" where users_live.userId = ? " 
						+" AND users_live.customerId = 1 "
						+" AND users_live.userId = userrole_live.userId "
						+" AND userrole_live.roleId = roletable_live.roleId "
						+" AND users_live.customerId = roletable_live.customerId";	
			PreparedStatement statement = conn.prepareStatement(sqlRoles);
			statement.setString(1,userid);
			results = statement.executeQuery();
			while (results.next()) {
				returnedColl.add(results.getString("rolename"));
			}
		} catch (SQLException e) {
			throw new DataModelException("DBUserPermission.getAllUserRoles(): problem getting one or more roles", e);
		} finally {
			try {
				results.close();
			} catch (Exception e) {
			}
		}
		return returnedColl;
	}

	/**
	 * Both the count and the select bind the userid given to the constructor, not the shadowing
	 * local.
	 */
	protected void setCountStatementsArguments() throws SQLException {
		countStatement.setString(1,
				userid);
	}
	
	protected void setSelectStatementsArguments() throws SQLException {
		selStatement.setString(1,
				userid);
	}
	
	/**
	 * This class prepares no insert or delete statement, so both binding methods leave everything
	 * unset.
	 */
	protected void setAddStatementsArguments() throws SQLException {
	}
	
	
	
	protected void setDeleteStatementsArguments() throws SQLException {
	}
	

}
