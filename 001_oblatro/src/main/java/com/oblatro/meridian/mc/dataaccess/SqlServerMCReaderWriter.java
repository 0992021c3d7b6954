package com.oblatro.meridian.mc.dataaccess;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class SqlServerMCReaderWriter extends MCReaderWriter {
	public static final String _revision = "$Id: SqlServerMCReaderWriter.java,v 1.4 2010-10-07 05:55:31 devuser1 Exp $";
	
	protected Logger logger = Logger.getLogger(SqlServerMCReaderWriter.class.getName());
	
	public SqlServerMCReaderWriter(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	/**
	 * Insert an entry into the MC_GROUP table
	 * @param groupName
	 * @param refreshRate
	 * @param isClustered
	 * @return
	 */
	@Override
	public BigDecimal insertGroup(String groupName, BigDecimal refreshRate, String isClustered) {
		// Insert
		String sql = "INSERT INTO MC_GROUP (GROUPNAME, REFRESHRATE, ISCLUSTER) VALUES (?, ?, ?)";
		jt.update(sql, new Object []{
			groupName, refreshRate, isClustered});
			
		// Get
		sql = "SELECT GROUPID FROM MC_GROUP WHERE GROUPNAME=?";
		// The new id is read back by GROUPNAME, so this relies on group names being unique; a
		// duplicate name makes queryForObject fail on more than one row.
		return new BigDecimal(((Long)jt.queryForObject(sql, Long.class, new Object[] {groupName})).longValue());
	}

	/**
	 * Insert a server for a group - the new id is looked up by group, host and port
	 * @param groupId
	 * @param serverName
	 * @param port
	 * @param userName
	 * @param password
	 * @return
	 */
	@Override
	public BigDecimal insertGroupServer(BigDecimal groupId, String serverName, String port, String userName, String password) {
		// Insert
		String sql = "INSERT INTO MC_GROUPSERVERS (GROUPID, HOST, PORT, USERNAME, PWORD) VALUES (?, ?, ?, ?, ?)";
		jt.update(sql, new Object[] {groupId, serverName, port, userName, password});
		
		// Get
		sql = "SELECT SERVERID FROM MC_GROUPSERVERS WHERE GROUPID=? AND HOST=? AND PORT=?";
		// The new server id is found by group, host and port together, so a second server with the
		// same three values makes this lookup return more than one row and fail.
		return new BigDecimal(((Long)jt.queryForObject(sql, Long.class, new Object[] {groupId, serverName, port})).longValue());
	}

	/**
	 * Obtain a list of all the group / server combinations as VALUE / TEXT pairs
	 * @return
	 */
	@Override
	public List getGroupServerPortCombos() {
		// The + operator concatenates strings in SQL Server, giving TEXT such as "host1 : 8080";
		// VALUE and TEXT are the column aliases callers read.
		String sql = "SELECT GROUPID, SERVERID AS VALUE, HOST + ' : ' + PORT AS TEXT FROM V_SERVERLIST ORDER BY HOST";
		List result = jt.queryForList(sql);
		
		return result;
	}

}
