package com.oblatro.meridian.mc.dataaccess;

import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This is the base class for Message Manager database access Reader Writer <br><br>
 * 
*/
public abstract class MCReaderWriter {
  public static final String _revision =
    "$Id: MCReaderWriter.java,v 1.6 2010-10-07 05:55:31 dev01 Exp $";

	/**
	 * This logger is keyed to the base class name; a subclass that declares its own logger field
	 * hides this one instead of replacing it.
	 */
	protected Logger logger = Logger.getLogger(MCReaderWriter.class.getName());
  /**
   * JdbcTemplate used to access the database.
   **/
  protected JdbcTemplate jt;

  /**
   * Parameterised Constructor
   * @param  jdbcTemplate JdbcTemplate to access database
   */
  public MCReaderWriter(JdbcTemplate jdbcTemplate) {
    this.jt = jdbcTemplate;
  }
  /**
   * Returns list of all the groups same as query returned resultset
   * @param  columns String of columns separated by comma
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getAllGroups(String columns) {
    // The column list is pasted into the SQL text, so it must be a comma-separated list of real
    // MC_GROUP columns; rows come back as maps keyed by column name, ordered by GROUPID.
    String sql = "SELECT " + columns + " FROM MC_GROUP ORDER BY GROUPID";
    List result = jt.queryForList(sql);
    return result;
  }

  /**
   * Returns List of all groups which have same group id
   * @param  groupId BigDecimal Group Id
   * @param  columns String of columns separated by comma
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupByGroupId(String columns, BigDecimal groupId) {
    // Only the group id is bound as a parameter; the columns string goes into the statement text,
    // and an unknown id gives an empty list, not an exception.
    String sql = "SELECT " + columns + " FROM MC_GROUP WHERE GROUPID=?";
    List result = jt.queryForList(sql, new Object[] { groupId });
    return result;
  }

  /**
   * Returns List of all groups which have same group name
   * @param  groupName String Group Name
   * @param  columns String of columns separated by comma
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupByGroupName(String columns, String groupName) {
    // Names are matched with case ignored by upper-casing both sides, so "Alpha" and "ALPHA" find
    // the same group; a null groupName throws before the query runs.
    String sql = "SELECT "+columns+" FROM MC_GROUP WHERE UPPER(GROUPNAME)=?";
    List result = jt.queryForList(sql, new Object[] { groupName.toUpperCase() });
    return result;
  }

  /**
   * Inserts new row in the Group Table with given group details values
   * @param  groupName String Group Name
   * @param  refreshRate BigDecimal Refresh Rate of group
   * @param  isClustered String 1 or 0, 1 is to indicate yes and 0 to indicate no
   * @return BigDecimal returns Group Id of newly inserted group
   */
  public abstract BigDecimal insertGroup(String groupName, BigDecimal refreshRate, String isClustered);

  /**
   * Updates the group details with given input values
   * @param  groupId BigDecimal
   * @param  groupName String Group Name
   * @param  refreshRate BigDecimal Refresh Rate of group
   * @param  isClustered String 1 or 0, 1 is to indicate yes and 0 to indicate no
   */
  public void updateGroup(BigDecimal groupId, String groupName, BigDecimal refreshRate,
      String isClustered) {
    // The parameter order must follow the placeholders: name, rate, cluster flag, then the id in
    // the WHERE clause. An id that matches no row updates nothing and raises no error.
    String sql = "UPDATE MC_GROUP SET GROUPNAME=?, REFRESHRATE=?, ISCLUSTER=? WHERE GROUPID=?";
    jt.update(sql, new Object[] { groupName, refreshRate, isClustered, groupId });
  }

  /**
   * Deletes a group with given group id
   * @param  groupId BigDecimal
   */
  public void deleteGroup(BigDecimal groupId) {
    // Server rows under this group in MC_GROUPSERVERS are not removed here;
    // deleteGroupServerByGroupId handles those.
    String sql = "DELETE FROM MC_GROUP WHERE GROUPID=?";
    jt.update(sql, new Object[] { groupId });
  }

  /**
   * gets a duplicate group names with given group id and name
   * @param  groupId BigDecimal Group Id to search
   * @param  groupName String Group name to search
   * @return List List of the groups as returned ResultSet Object use - to process the list
   */
  public List getDuplicateGroups(BigDecimal groupId, String groupName) {
    // The group's own id is excluded, so renaming a group to its current name in a different case
    // does not count as a duplicate of itself.
    String sql = "SELECT GROUPID FROM MC_GROUP WHERE GROUPID<>? AND UPPER(GROUPNAME)=?";
    List result = jt.queryForList(sql, new Object[] { groupId, groupName.toUpperCase() });
    return result;
  }
 

  /**
   * gets a group server with given group id
   * @param  columns String of columns needs to be fetched form the table
   * @param  groupId BigDecimal Group Id
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupServerByGroupId(String columns, BigDecimal groupId) {
    // The columns string is placed straight into the SQL; use "*" or real MC_GROUPSERVERS column
    // names.
    String sql = "SELECT "+columns+" FROM MC_GROUPSERVERS WHERE GROUPID=?";
    List result = jt.queryForList(sql, new Object[] { groupId });
    return result;
  }

  /**
   * gets a group server with given server id
   * @param  columns String of columns needs to be fetched form the table
   * @param  serverId BigDecimal Server Id
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupServerByServerId(String columns, BigDecimal serverId) {
    String sql = "SELECT "+columns+" FROM MC_GROUPSERVERS WHERE SERVERID=?";
    List result = jt.queryForList(sql, new Object[] { serverId });
    return result;
  }

  /**
   * gets a group server which has given host and port details
   * @param  columns String of columns needs to be fetched form the table
   * @param  groupId BigDecimal Group Id of the server
   * @param  host String Host Name to search
   * @param  port String Port of the server to search
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupServerByGroupIdHostPort(String columns, BigDecimal groupId, String host,
      String port) {
    // Host and port are compared exactly here, with case kept, unlike getDuplicateGroupServers,
    // which upper-cases HOST.
    String sql = "SELECT "+columns+" FROM MC_GROUPSERVERS WHERE GROUPID=? AND HOST=? AND PORT=?";
    List result = jt.queryForList(sql, new Object[] { groupId, host, port });
    return result;
  }

  /**
   * get a group server which has given host and port details but not on same group id
   * @param  columns String of columns needs to be fetched form the table
   * @param  groupId BigDecimal Group Id of the server
   * @param  host String Host Name to search
   * @param  port String Port of the server to search
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupServerInOtherGroup(String columns, BigDecimal groupId, String host, String port) {
    // This finds the same host and port registered under any group other than the given one.
    String sql = "SELECT "+columns+" FROM MC_GROUPSERVERS WHERE GROUPID<>? AND HOST=? AND PORT=?";
    List result = jt.queryForList(sql, new Object[] { groupId, host, port });
    return result;
  }
 
  /**
   * insert a new group server with given details
   * @param  groupId BigDecimal Group Id of the server
   * @param  host String Host Name to search
   * @param  port String Port of the server to search
   * @param  userName String User Name
   * @param  password String User password
   * @return BigDecimal server id of newly created server
   */

  public abstract BigDecimal insertGroupServer(BigDecimal groupId, String host, String port,
      String userName, String password);


  /**
   * Update a group server with given details
   * @param  host String Host Name
   * @param  port String Port of the server
   * @param  userName String User Name
   * @param  password String User password
   * @param  serverId BigDecimal Server Id of the server to update
   */
  public void updateGroupServer(String host, String port, String userName, String password,
      BigDecimal serverId) {
    // The password is stored as given; callers such as ServerDA encrypt it before this call.
    // Parameter order follows the placeholders, with serverId last.
    String sql = "UPDATE MC_GROUPSERVERS SET HOST=?, PORT=?, USERNAME=?, PWORD=? WHERE SERVERID=?";
    jt.update(sql, new Object[] { host, port, userName, password, serverId });
  }

  /**
   * Delete all the group servers which belong to group id
   * @param  groupId BigDecimal Group Id of the server
   */
  public void deleteGroupServerByGroupId(BigDecimal groupId) {
    String sql = "DELETE FROM MC_GROUPSERVERS WHERE GROUPID=?";
    jt.update(sql, new Object[] { groupId });
  }

  /**
   * Delete a group server with given server id
   * @param  serverId BigDecimal Server Id of the server
   */
  public void deleteGroupServerByServerId(BigDecimal serverId) {
    String sql = "DELETE FROM MC_GROUPSERVERS WHERE SERVERID=?";
    jt.update(sql, new Object[] { serverId });
  }


  /**
   * Get a list of group servers with duplicate host name and port in the same group
   * @param  groupId BigDecimal Group Id of the server
   * @param  host String Host Name to search
   * @param  port String Port of the server to search
   * @param  serverId BigDecimal Server Id to exclude
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getDuplicateGroupServers(BigDecimal groupId, String host, String port,
      BigDecimal serverId) {
    // Only the HOST column is upper-cased in SQL, so the caller must pass host already upper-cased
    // (ServerDA.duplicateCheck does) or no match is ever found; the port is compared exactly.
    String sql = "SELECT SERVERID FROM MC_GROUPSERVERS " + "WHERE GROUPID=? AND UPPER(HOST)=? AND " +
        "PORT=? AND SERVERID<>?";
    List result = jt.queryForList(sql, new Object[] { groupId, host, port, serverId });
    return result;
  }

  /**
   * Get all groups servers id and name
   * @return List List of the all groups as returned ResultSet Object use - to process the list
   */
  public List getGroupServerPortCombos() {
    // Each row gives GROUPID, VALUE (the server id) and TEXT shaped as "host : port", for example
    // "mq01 : 1414", read from the view V_SERVERLIST.
    String sql = "SELECT GROUPID, SERVERID AS VALUE, " +
        "CONCAT(CONCAT(HOST, ' : '), PORT) AS TEXT FROM V_SERVERLIST ORDER BY HOST";
    List result = jt.queryForList(sql);
    return result;
  }

  /**
   * Get details of all the users
   * @param  columns  columns to get the information from table
   * @return List List of the all users as returned ResultSet Object use - to process the list
   */
  public List getAllUsers(String columns) {
    // No filter is applied, so every row in USERS_LIVE is returned, whatever the application.
    String sql = "SELECT "+columns+" FROM USERS_LIVE";
    List result = jt.queryForList(sql);
    return result;
  }

  /**
   * Get details of the user
   * @param  columns  columns to get the information from table
   * @param  userId String user id of the user
   * @return List List of the all users as returned ResultSet Object use - to process the list
   */
  public List getUser(String columns, String userId) {
    String sql = "SELECT "+columns+" FROM USERS_LIVE WHERE USERID=?";
    List result = jt.queryForList(sql, new Object[] { userId });
    return result;
  }

  /**
   * Get List of all the permissions
   * @param  columns String Of columns to get from the table
   * @return List List of the all permissions as returned ResultSet Object use - to process the
   * list
   */
  public List getAllPermissions(String columns){
    // The application id constant is put into the SQL text rather than bound. ClobRowMapper is
    // used so that CLOB columns can be read through the same template.
    String sql = "SELECT " + columns + " "
        + "FROM PERMISSION, RESOURCES "
        + "WHERE PERMISSION.APPLICATIONID = " + AppConfig.MC_APPLICATION_ID + " AND "
        + "PERMISSION.RESOURCEID = RESOURCES.RESOURCEID "	
        + "ORDER BY PERMISSION.PERMISSIONID ";

    List list = jt.query(sql, new ClobRowMapper(jt));       
    return list;
  }

  /**
   * Get List of permissions each users have
   * @param  columns String Of columns to get from the table
   * @param  applicationId Long
   * @param  userId String user id of the user
   * @return List List of the all permissions as returned ResultSet Object use - to process the
   * list
   */
  public List getUserPermissions(String columns, Long applicationId, String userId){

    // Parameters bind in list order: the application id first, then the user id, to match the two
    // placeholders.
    String sql = "SELECT " + columns + " "
        + "FROM SECURITYTABLE_LIVE, PERMISSION, RESOURCES "
        + "WHERE PERMISSION.APPLICATIONID = ? AND "
        + "(SECURITYTABLE_LIVE.USERID = ?) AND "
        + "(SECURITYTABLE_LIVE.PERMISSIONID = PERMISSION.PERMISSIONID) AND "
        + "(PERMISSION.RESOURCEID = RESOURCES.RESOURCEID) ";

    List sqlParams = new ArrayList(2);
    sqlParams.add(applicationId);
    sqlParams.add(userId);

    List result = jt.query(sql, sqlParams.toArray(),new ClobRowMapper(jt));
    return  result;
  }

  /**
   * Get PermissionId from the Resource name and the ActivityName
   * @param  columns  columns to get the information from table
   * @param  resourceName String ResourceName
   * @param  activityName String ActivityName
   * @param  applicationId Long
   * @return Long long value of permission id
   */
  public Long getPermissionId(String columns, String resourceName, String activityName,
      Long applicationId) {
    // queryForObject needs exactly one row: no match raises an exception, and so does more than
    // one row, for example when the resource has other permissions that share its RESOURCEID.
    String sql = "SELECT " + columns + " FROM PERMISSION "
        + "WHERE RESOURCEID IN "
        + "(SELECT PERMISSION.RESOURCEID FROM PERMISSION, RESOURCES "
        + "WHERE (RESOURCES.RESOURCENAME = ? AND "
        + "RESOURCES.RESOURCEID = PERMISSION.RESOURCEID) AND "
        + "PERMISSION.ACTIVITYNAME = ? AND "
        + "PERMISSION.APPLICATIONID = ? )";

    List sqlParams = new ArrayList(3);
    sqlParams.add(resourceName);
    sqlParams.add(activityName);
    sqlParams.add(applicationId);
    Long permissionId = (Long)jt.queryForObject(sql, sqlParams.toArray(), Long.class);
    return permissionId;
  }

  /**
   * inserts a user details in database
   * @param  customerId Long customer id of new user
   * @param  userId String user name of user
   * @param  userName String Full name of user
   * @param  applicationId int applicationid
   */
  public void insertUser(Long customerId, String userId, String userName, int applicationId) {
    // The application id is stored in the SYSTEM column.
    String sql = "INSERT INTO USERS_LIVE (CUSTOMERID, USERID, NAME , SYSTEM) VALUES (?, ?, ?, ?)";
    jt.update(sql, new Object[] { customerId, userId, userName, applicationId});
  }

  /**
   * inserts user permission in the database
   * @param  userId String Name of the user
   * @param  permissionId Long
   */
  public void insertUserPermission(String userId, Long permissionId) {
    // The RESOURCECRITERIA column is left out and takes the table's default.
    String sql = "INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID) VALUES (?,?)";
    List sqlParams = null;
    sqlParams =  new ArrayList(2);
    sqlParams.add(userId);
    sqlParams.add(permissionId);
    jt.update(sql, sqlParams.toArray());
  }

  /**
   * inserts user permission in the database
   * @param  userId String Name of the user
   * @param  permissionId Long
   * @param  criteria String resource criteria
   */
  public void insertUserPermission(String userId, Long permissionId, String criteria){
    String sql = "INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID, RESOURCECRITERIA) VALUES (?,?,?)";
    List sqlParams = null;
    sqlParams =  new ArrayList(3);
    sqlParams.add(userId);
    sqlParams.add(permissionId);
    sqlParams.add(criteria);

    jt.update(sql, sqlParams.toArray());
  }

  /**
   * deletes a user with specific user name
   * @param  userId String Name of the user
   */
  //TODO  Delete Reference with existing Messages and any exception accured due to it should 
  //be caught and logged
  public void deleteUser(String userId) {
    String sql = "DELETE FROM USERS_LIVE WHERE USERID = ? ";
    jt.update(sql, new Object[] { userId });
  }

  /**
   * Deletes all the permissions of a user
   * @param  userId String Name of the user
   */
  public void deleteUserPermissions(String userId){
    // Only this application's permissions are removed; rows that belong to other applications stay
    // for the same user.
    String sql= "DELETE FROM SECURITYTABLE_LIVE WHERE USERID = ? AND PERMISSIONID " +
        "IN (SELECT PERMISSIONID FROM PERMISSION WHERE APPLICATIONID="+
        AppConfig.MC_APPLICATION_ID+")";
    jt.update(sql, new Object[] { userId });
  }
}
