package com.oblatro.meridian.management.manager.db;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.AllManagerPermission;
import com.oblatro.meridian.management.jaas.DaemonPermission;
import com.oblatro.meridian.management.jaas.GaugePermission;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.NodePermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.RepositoryPermission;
import com.oblatro.meridian.management.jaas.TaskPermission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
* This class wraps Permission Objects with their representation
* in the relational database.
*/
class DBPermission extends DBItem
{
   public static final String _revision = "$Id: DBPermission.java,v 1.8 2009-10-20 08:33:15 asmith Exp $";

   /* The permission in this class */
   ManagementPermission permission;
 
   /* There are the "Permission Attributes", these are the database
   * columns that represent a Permission, its state is kept here.
   */
   private int principalID;
   private String permissionType;
   private String repositoryHost;
   private int repositoryPort;
   private String repositoryName;
   private String actions;
   PrincipalImpl principal;

   /**
   * Construct a DBPermission for the given principal and permission. If the permission
   * already exists in the database, its actions and last change date are read from there.
   *
   * @param conn the database connection
   * @param principal the principal the permission belongs to
   * @param permission the permission to wrap 
   * @throws DataModelException if the DBPermission cannot be created
   */
   DBPermission(Connection conn, PrincipalImpl principal, ManagementPermission permission) throws DataModelException
   {
      super(conn, "permissions");
      this.permission = permission;
      this.principal = principal;
      principalID = principal.getID();
      permissionType = permission.getPermissionType();
      actions = permission.getActions();
      if (permission instanceof RepositoryPermission) {
         RepositoryPermission repPerm = (RepositoryPermission)permission;
         repositoryHost = repPerm.getRepositoryInstanceID().getServerID().getHost();
         repositoryPort = repPerm.getRepositoryInstanceID().getServerID().getPort();
         repositoryName = repPerm.getRepositoryInstanceID().getRepositoryInstanceName();
      }

      // There is no point in having multiple permissions for the same
      // principal and permission. Therefore we will attempt to find an
      // existing permission with those properties.

      ResultSet results = null;
      try
      {
         // Matches on every attribute, actions included, so the same principal and type with
         // different actions is treated as a different row.
         selAllText.append(" where principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ? and actions = ?");          
         selStatement = conn.prepareStatement(selAllText.toString());
         selCountText.append(" where principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ? and actions = ?");          
         countStatement = conn.prepareStatement(selCountText.toString());

         // exists() relies on the count statement, so countStatement must be prepared before this
         // call.
         if (exists())
         {
            // The Permission already exists in the Databse (based upon all of the fields), gather the attributes from the database
            setSelectStatementsArguments();
            results = selStatement.executeQuery();
            // The result of next() is not checked; the count above found a row for the same
            // criteria.
            results.next();
            actions = results.getString("actions");
            lastChangeDate = results.getTimestamp("last_change_date");
            results.close();
         }
         else
         {
            // Actions read from the database replace the permission's own actions only on the
            // exists() path.
            actions = permission.getActions();
         }

         // Construct the insert, update and delete statements
         addText.append("principal_id, permission_type, repository_host, repository_port, repository_name, actions) ");
         addText.append("values");
         // Seven placeholders; the first is not bound here and is left for the base class,
         // consistent with setLastChangeDate in DBNodeStatistics.
         addText.append("(?, ?, ?, ?, ?, ?, ?)");
         addStatement = conn.prepareStatement(addText.toString());
         setAddStatementsArguments();
         updText.append("actions = ? ");
         // Matches on every attribute except actions, so an update can replace the actions of the
         // row.
         updText.append("where principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ? ");         
         updStatement = conn.prepareStatement(updText.toString());
         setUpdateStatementsArguments();
         delText.append("principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ? and actions = ?");         
         delStatement = conn.prepareStatement(delText.toString());
         // The principal, permission type and actions are separated with colons
         // to form the identifier of this permission.
         this.setSourceID(principalID + ":" +  permissionType+":"+ actions); 
      }
      catch (SQLException e)
      {
         throw new DataModelException(this + " constructor: error setting up PreparedStatements", e);
      }
      finally
      {
         // results may be null here when no select ran; the resulting exception is swallowed.
         try {results.close();} catch (Exception e) {}
      }
   }

   /**
   * Set the arguments for the prepared statement that counts data in the database,
   * using columns for the where clause from the object's state.
   * @throws SQLException if anything goes wrong generating or setting
   * the statement
   */
   protected void setCountStatementsArguments() throws SQLException
   {
      countStatement.setInt(1, principalID);
      countStatement.setString(2, permissionType);
      countStatement.setString(3, repositoryHost);
      countStatement.setInt(4, repositoryPort);
      countStatement.setString(5, repositoryName);
      countStatement.setString(6, actions);
   }

   /**
   * Set the arguments for the prepared statement that deletes data from the database
   * using columns for the where clause from the object's state.
   *
   * @throws SQLException if anything goes wrong generating or setting
   * the statement
   */
   protected void setDeleteStatementsArguments() throws SQLException
   {
      delStatement.setInt(1, principalID);
      delStatement.setString(2, permissionType);
      delStatement.setString(3, repositoryHost);
      delStatement.setInt(4, repositoryPort);
      delStatement.setString(5, repositoryName);
      delStatement.setString(6, actions);      
   }

   /**
   * Set the updated values and the selection criteria for the prepared statement that has to
   * update the actions of this Permission.
   * @throws SQLException if anything goes wrong generating or setting
   * the statement
   */
   protected void setUpdateStatementsArguments() throws SQLException
   {
      // Index 1 is not set here, consistent with the last change date leading the statement.
      updStatement.setString(2, actions);
      updStatement.setInt(3, principalID);
      updStatement.setString(4, permissionType);
      updStatement.setString(5, repositoryHost);
      updStatement.setInt(6, repositoryPort);
      updStatement.setString(7, repositoryName);
   }

   /**
   * Sets the arguments for the prepared statement used to insert a new Permission
   * into the database
   * @throws SQLException if the arguments cannot be set
   */
   protected void setAddStatementsArguments() throws SQLException
   {
      addStatement.setInt(2, principalID);
      addStatement.setString(3, permissionType);
      addStatement.setString(4, repositoryHost);
      addStatement.setInt(5, repositoryPort);
      addStatement.setString(6, repositoryName);
      addStatement.setString(7, actions);
   }

   /**
   * Set the selection criteria for the prepared statement.
   * @throws SQLException if the arguments cannot be set
   */
   protected void setSelectStatementsArguments() throws SQLException
   {
      selStatement.setInt(1, principalID);
      selStatement.setString(2, permissionType);
      selStatement.setString(3, repositoryHost);
      selStatement.setInt(4, repositoryPort);
      selStatement.setString(5, repositoryName);
      selStatement.setString(6, actions);
   }

   /**
   * Construct a DBPermission object from the database. This will be used primarily to (re)construct
   * a DBPermission fetched from the database.
   *
   * @param conn the database conection
   * @param principalID the id of the principal
   * @param permissionType the type of the permission
   * @param repositoryHost the host of the repository
   * @param repositoryPort the port of the repository
   * @param repositoryName the name of the repository
   * @param actions the actions of the permission
   * @throws DataModelException if a SQL exception occurs during construction
   */
   private DBPermission(Connection conn, int principalID, String permissionType,
   String repositoryHost, int repositoryPort, String repositoryName, String actions) throws DataModelException
   {
      super(conn, "permissions");
      // This constructor is used by getAllPermissionsForPrincipal() and getAllPermissionsForRepository(). To re-construct the
      // permission, we initialise the permission attributes and rebuild the permission from its type.
      this.principalID = principalID;
      this.permissionType = permissionType;
      this.repositoryHost = repositoryHost;
      this.repositoryPort = repositoryPort;
      this.repositoryName = repositoryName;
      this.actions = actions;
      DBRepository dbs = null;
      ServerID sid = null;
      RepositoryInstanceID rid = null;
      // DaemonPermission and AllManagerPermission carry no repository, so no ServerID is built for
      // them.
      if (!permissionType.equals("DaemonPermission") && !permissionType.equals("AllManagerPermission")) 
      {
         sid = ServerID.getInstance(repositoryHost,repositoryPort);
      }
      // An unrecognised type leaves permission null and getManagementPermission() then returns
      // null.
      if (permissionType.equals("DaemonPermission")) {
         this.permission = new DaemonPermission(actions);
      }
      else if (permissionType.equals("AllManagerPermission")) {
         this.permission = new AllManagerPermission(actions);
      }
      else if (permissionType.equals("GaugePermission")) {
         rid = RepositoryInstanceID.getInstance(sid,repositoryName);
         this.permission = new GaugePermission(rid,actions);
      }
      else if (permissionType.equals("NodePermission")) {
         rid = RepositoryInstanceID.getInstance(sid,repositoryName);
         this.permission = new NodePermission(rid,actions);
      }
      else if (permissionType.equals("TaskPermission")) {
         rid = RepositoryInstanceID.getInstance(sid,repositoryName);
         this.permission = new TaskPermission(rid,actions);
      }
      // No query runs in this constructor, so results stays null.
      ResultSet results = null;
      try
      {
         selAllText.append(" where principal_id = ? and permission_type = ? and repository_host = ? and repository_port  = ? and repository_name = ? and actions = ?");
         selStatement = conn.prepareStatement(selAllText.toString());
         selCountText.append(" where principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ? and  actions = ?");
         countStatement = conn.prepareStatement(selCountText.toString());
         // No add or update statement is prepared on this path; only select, count and delete are
         // available.
         delText.append("principal_id = ? and permission_type = ? and repository_host = ? and repository_port = ? and repository_name = ?  and actions = ?");
         delStatement = conn.prepareStatement(delText.toString());

         this.setSourceID(principalID + ":" +  permissionType+":"+ actions); 
      }
      catch (SQLException e)
      {
         throw new DataModelException("DBPermission: error constructing by unique identifiers", e);
      }
      finally
      {
         try { if (results != null) results.close();} catch (Exception e) {}
      }
   }

   /**
   *  Sets the actions parameter
   *  @param actions to set to
   */
   void setActions(String actions)
   {
      // Only the field changes; the already bound prepared statements keep the old actions until
      // their set...Arguments methods run again.
      this.actions = actions;
   }

   /**
   * Returns all permissions for a certian principal
   * @param conn the database conection
   * @param principal the principal to return the permissions for
   * @return Collection a collection of permissions for a specific principal
   * @throws DataModelException if there is a problem retrieving the information from the database
   */
   static Collection getAllPermissionsForPrincipal(Connection conn, PrincipalImpl principal) throws DataModelException
   {
      ResultSet results = null;
      try
      {
         // Get all Permissions for this principal from the database
         String selectPrincipal = "select * from permissions where principal_id = ?";
         // The statement itself is not closed; only the result set is closed in finally.
         PreparedStatement statement = conn.prepareStatement(selectPrincipal);
         statement.setInt(1, principal.getID());
         results = statement.executeQuery();
         return getPermissionsFromResultSet(conn, results);
      }
      catch (Exception e)
      {
         // Catches every Exception, so runtime failures while building permissions are wrapped
         // too.
         throw new DataModelException("DBPermission.getAllPermissionsForPrincipal(): error in PreparedStatment or ResultSet", e);
      }
      finally
      {
         try { results.close();} catch (Exception e) {}
      }
   }

   /**
   * Returns all permissions for a certian repository
   * @param conn the database conection
   * @param repID the repository to return the permissions for
   * @return Collection a collection of permissions for a specific repository
   * @throws DataModelException if there is a problem retrieving the information from the database
   */
   static Collection getAllPermissionsForRepository(Connection conn, RepositoryInstanceID repID) throws DataModelException
   {
      ResultSet results = null;
      try
      {
         // Get all Permissions for this repository from the database
         String selectPermissions = "select * from permissions where repository_host = ? and repository_port = ? and repository_name = ? ";
         PreparedStatement statement = conn.prepareStatement(selectPermissions);
         statement.setString(1, repID.getServerID().getHost());
         statement.setInt(2, repID.getServerID().getPort());
         statement.setString(3, repID.getRepositoryInstanceName());         
         results = statement.executeQuery();
         return getPermissionsFromResultSet(conn, results);
      }
      catch (SQLException e)
      {
         // Only SQLException is wrapped here; runtime exceptions from building permissions pass
         // through unchanged.
         throw new DataModelException("DBPermission.getAllPermissionsForServer(): error in PreparedStatment or ResultSet", e);
      }
      finally
      {
         try { results.close();} catch (Exception e) {}
      }
   }

   /**
   * Build DBPermissions from the rows of a result set.
   * @param conn the database conection
   * @param results the result set of requested permissions
   * @return a collection of all permissions based on the result set
   * @throws DataModelException if the result set can't be read successfully
   */
   private static Collection getPermissionsFromResultSet(Connection conn, ResultSet results) throws DataModelException
   {
      // A HashSet, so duplicates are dropped according to DBPermission equality.
      Collection returnedColl = new HashSet();
      try
      {
         while (results.next())
         {
            int principalID = results.getInt("principal_id");
            String type = results.getString("permission_type");
            String host = results.getString("repository_host");
            int port = results.getInt("repository_port");  
            String name = results.getString("repository_name");
            String actions = results.getString("actions");            
            // Each row prepares its own statements on conn, so cost grows with the row count.
            DBPermission dbPermission = new DBPermission(conn, principalID, type, host, port, name, actions);
            returnedColl.add(dbPermission);
         }
         return returnedColl;
      }
      catch (SQLException e)
      {
         throw new DataModelException("DBPermission.getPermissionsFromResultSet(): error reading ResultSet", e);
      }
   }

   /**
   * Get the Management Permission wrapped by this DBPermission
   */
   ManagementPermission getManagementPermission()
   {
      return permission;
   }
}
