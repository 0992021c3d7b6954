package com.oblatro.meridian.mc.dataaccess;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This is the Oracle 9 implementation of the MC  Reader Writer<br><br>
 * 
*/
public class Oracle9MCReaderWriter extends MCReaderWriter{
  
  public static final String _revision =
    "$Id: Oracle9MCReaderWriter.java,v 1.4 2010-10-07 05:55:31 dev01 Exp $";
  
  protected Logger logger = Logger.getLogger(Oracle9MCReaderWriter.class.getName());

  /**
   * Constructor
   * @param  jdbcTemplate JdbcTemplate to access database
   */
  public Oracle9MCReaderWriter(JdbcTemplate jdbcTemplate) {
    super(jdbcTemplate);
  }

  /**
   * Inserts new row in the Group Table with given group details values
   * @param  groupName String Group Name
   * @param  refreshRate BigDecimal Refresh Rate of group
   * @param  isClustered String 1 or 0, 1 is to indicate yes and 0 to indicate no
   * @return BigDecimal returns Group Id of newly inserted group
   */
  @Override
  public BigDecimal insertGroup(String groupName, BigDecimal refreshRate, String isClustered) {
    // The id comes from the Oracle sequence SEQ_MCGROUPS inside the insert, so it is not known to
    // the caller until it is read back.
    String sql =
        "INSERT INTO MC_GROUP (GROUPID, GROUPNAME, REFRESHRATE, ISCLUSTER) " +
        "VALUES (SEQ_MCGROUPS.NEXTVAL, ?, ?, ?)";
    jt.update(sql, new Object[] { groupName, refreshRate, isClustered });
    // The new id is found again by name, with case kept. If another group already has the same
    // name, queryForObject finds more than one row and throws, so a duplicate check has to run
    // before this insert.
    sql = "SELECT GROUPID FROM MC_GROUP WHERE GROUPNAME=?";
    return new BigDecimal(((Long) jt.queryForObject(sql, Long.class, 
        new Object[] {groupName })).longValue());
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
  @Override
  public BigDecimal insertGroupServer(BigDecimal groupId, String host, String port,
      String userName, String password) {
    // The server id comes from SEQ_MCGROUPSERVERS inside the insert statement.
    String sql =
        "INSERT INTO MC_GROUPSERVERS (SERVERID, GROUPID, HOST, PORT, USERNAME, PWORD) " +
        "VALUES (SEQ_MCGROUPSERVERS.NEXTVAL, ?, ?, ?, ?, ?)";
    
    jt.update(sql, new Object[] { groupId, host, port, userName, password });
    // The new id is looked up again by group, host and port, so that combination must be unique
    // within the group or the read-back fails on multiple rows.
    sql = "SELECT SERVERID FROM MC_GROUPSERVERS WHERE GROUPID=? AND HOST=? AND PORT=?";
    return new BigDecimal(((Long) jt.queryForObject(sql, Long.class, 
        new Object[] {groupId, host, port })).longValue());
  }
}
