/*
 * Loads user records from the users_live table and turns them into PrincipalImpl objects that
 * carry the user's role names and permissions. getAllUsers reads every userid, builds a DBUser per
 * id through the userid constructor, which checks that the row exists and creates the principal,
 * and then calls getUsersFromDB to fill that principal from DBUserPermission's role and permission
 * queries. The User-based constructor instead prepares the inherited select and count statements
 * filtered by userid. It binds getUserName() to them, and uses exists() to decide where userId
 * comes from before it sets the source id.
 */
package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.NonTransactionalException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Extends DBItem, which holds the connection, the statement text buffers and the prepared
 * statements used below; the set...Arguments overrides fill the parameters of those statements.
 */
public class DBUser extends DBItem{

	public static final String _revision = "$Id: DBUser.java,v 1.1.2.1 2010-02-23 03:03:06 jdoe1 Exp $";
	private static Logger logger = Logger.getLogger(DBUser.class.getName());
	private String userId;
	
	//attributes to be obtained from the database
	private String name;
	private int customerid;	
	private int system;
	private String password;
	/**
	 * Set only by the userid constructor; getUsersFromDB, getUserRoles and getPermissions all
	 * dereference it, so they need an instance built that way.
	 */
	private PrincipalImpl principal;
	
	DBUser(Connection conn, User user)
			throws DataModelException {
		super(conn,
			  "users_live");
		userId = user.getUsername();
		setUserId(user.getUsername());
		setUserName(user.getUsername());
		name = user.getUsername();
		
		boolean insert = false;
		ResultSet rs = null;
		try {
				// The select and the count each get a single userid placeholder, which
				// setSelectStatementsArguments and setCountStatementsArguments bind to
				// getUserName().
				selAllText.append(" where userid = ?");
				selStatement = conn.prepareStatement(selAllText.toString());
				selCountText.append(" where userid = ?");
				countStatement = conn.prepareStatement(selCountText.toString());
				setSelectStatementsArguments();
				// When a matching row exists, userId is read from the first row of the select;
				// otherwise it stays the username taken from the User.
				if (exists()) {
					setSelectStatementsArguments();
					rs = selStatement.executeQuery();
					rs.next();
					userId = rs.getString("userid");
				} else {
					userId = user.getUsername();
				}
				
				// The source id has the form userName:userId, for example "admin:admin" when both
				// come from the same username.
				setSourceID(getUserName()+":"+userId);	
				countStatement.close();
				
			} catch (SQLException e) {
				throw new DataModelException("Couldn't set values on PreparedStatement",
						 e);
			} catch (NonTransactionalException e) {
				throw new DataModelException("Password encryption/decryption failed", e);
			} finally {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
		
	}
	
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPrincipal(PrincipalImpl principal){
		this.principal = principal;
	}
	
	protected void setCountStatementsArguments() throws SQLException {
		countStatement.setString(1,
				getUserName());
	}
	
	protected void setSelectStatementsArguments() throws SQLException {
		selStatement.setString(1,
				getUserName());
	}
	
	/**
	 * Runs its own query by userid. On a hit it records the id and creates a USER_TYPE principal
	 * for it; when no row exists it throws a DataModelException naming the id, so callers never
	 * get an instance without a principal.
	 */
	DBUser(Connection conn, String userid)
	throws DataModelException {
		super(conn, "users_live");
		
		ResultSet results = null;
		
		try {
			PreparedStatement getByID = conn.prepareStatement("select * from users_live where userid = ?");
			getByID.setString(1,userid);
			results = getByID.executeQuery();
			
			if (results.next()) {
				this.userId = userid;
				setUserId(userid);
				setPrincipal(new PrincipalImpl(userid, PrincipalImpl.USER_TYPE));
				principal.setUserId(userid);
				setCustomerid(customerid);
				setSystem(system);
			} else
				throw new DataModelException("Attempt to get DBUsers by ID failed; ID: " + userid+ " is not on the database");
			getByID.close();
		} catch (SQLException e) {
			throw new DataModelException("Error getting DBUser by userid",
				                         e);
		} finally {
			try {
				results.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Works in two passes: it collects all userids, then builds a DBUser and a populated principal
	 * for each, which issues one lookup plus the role and permission queries per user. The results
	 * go into a HashSet, so principals that are equal by PrincipalImpl's equals collapse; an empty
	 * table gives an empty set.
	 */
	static Collection getAllUsers(Connection conn)
			throws DataModelException {
		Collection returnedCollection = new HashSet();
		ResultSet rs = null;
		
		try {
			PreparedStatement getAll = conn.prepareStatement("select * from users_live");
			rs = getAll.executeQuery();
			
			List<String> userIds = new ArrayList();
			
			while (rs.next()) {
				userIds.add(rs.getString("userid"));
			}
			// Buffering the ids lets the outer statement and result set close before the per-user
			// queries run on the same connection.
			getAll.close();
			rs.close();	
			
			for(int i=0; i < userIds.size(); i++) {
				DBUser dbUser = new DBUser(conn, userIds.get(i));
				PrincipalImpl principal = dbUser.getUsersFromDB();
				returnedCollection.add(principal);
			}
		} catch (SQLException e) {
			throw new DataModelException("Error getting all Users/Roles", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
		}
		return returnedCollection;
	}	
	
	/**
	 * Adds every role name and every Permission found for the principal's userid to the principal,
	 * then returns that same object; empty collections add nothing.
	 */
	PrincipalImpl getUsersFromDB()throws DataModelException{
	    //get the role/groups for the users
	    Collection groups = getUserRoles();
	    if ((groups.size())>0) {
		Iterator groupsIt = groups.iterator();
		while (groupsIt.hasNext()) {
			principal.addGroup((String)groupsIt.next());
		}	       
	    }
	    //get the permissions for this user
	    Collection permissions = getPermissions();
	    Iterator permIt = permissions.iterator();
	    if (permissions.size()>0) 
		while (permIt.hasNext()) {
		    principal.addPermission((Permission)permIt.next());
		}
	    return principal;
	}
	
	/**
	 * Any exception from the lookup, DataModelException included, is only logged at debug level,
	 * so the caller gets an empty set instead of an error.
	 */
	Collection getUserRoles()throws DataModelException{
	    Collection roles = new HashSet();
	    
	    try {
		roles = DBUserPermission.getAllUserRoles(conn,principal.getUserId());
	    }catch (Exception e) {
		logger.debug("Error retrieving user roles : " + e.toString());
	    }
	    return roles;
	}
	
	/**
	 * Same handling as getUserRoles: a failed permission lookup is logged and yields an empty set.
	 */
	Collection getPermissions()throws DataModelException{
	    
	    //get all the permission allocated to the user
	    Collection roles = new HashSet();
        try {
            roles = DBUserPermission.getAllUserPermission(conn,principal.getUserId());
        }catch (Exception e) {
            logger.debug("Error retrieving user permissions : " + e.toString());
        }
        return roles;

	}
	
	public String getPassword(){
		return password;
	}



	String userId() {
		return userId;
	}

	/**
	 * The constructors prepare no insert or delete statement, so there is nothing to bind.
	 */
	protected void setAddStatementsArguments() throws SQLException {
		// Nothing to set.
	}
	
	protected void setDeleteStatementsArguments() throws SQLException {
		// Nothing to set.
	}
	
}
