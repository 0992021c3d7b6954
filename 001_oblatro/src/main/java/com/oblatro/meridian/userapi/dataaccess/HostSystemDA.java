/*
 * Reads HOSTSYSTEM rows into HostSystem objects: one row by host id, all rows, or all rows of one
 * host group. Each query selects the same three columns. Every path ends in mapRowToObject,
 * reached through extractData for the single read and through mapRow for the lists.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.HostSystem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * <P>
 * Reads the HOSTSYSTEM table
 * 
 * 
 */
@Repository
public class HostSystemDA extends AbstractDataAccess implements ResultSetExtractor,RowMapper
{

	/**
	 * The ResultSetExtractor cast picks the single-result overload of query; the class is also a
	 * RowMapper, so the uncast call would be ambiguous. A host id with no row yields null.
	 */
	public DomainObject read(final QBEHostSystem qbe)
	{		
		final String sql = "SELECT HOSTTYPE, HOSTID, HOSTGROUPID FROM HOSTSYSTEM WHERE HOSTID = ?";
		final Object[] args = {qbe.getHostId()};
		final DomainObject domainObject = (DomainObject) getJdbcTemplate().query(sql,
				args, (ResultSetExtractor)this);

		return domainObject;
	}
	
	public Collection<HostSystem> find(final QBEHostSystemAll qbe)
	{
		String sql = "SELECT HOSTTYPE, HOSTID, HOSTGROUPID FROM HOSTSYSTEM";
		Object[] args = null;
		Collection<HostSystem> olist = (Collection<HostSystem>) getJdbcTemplate().query(
				sql, args, (RowMapper)this);
		return olist;
	}
	
	/**
	 * Returns an empty collection when no host belongs to the group.
	 */
	public Collection<DomainObject> find(final QBEHostSystemByHostGroupId qbe)
	{
		String sql = "SELECT HOSTTYPE, HOSTID, HOSTGROUPID FROM HOSTSYSTEM WHERE HOSTGROUPID = ?";
		Object[] args = {qbe.getHostGroupId()};
		
		final Collection<DomainObject> domainObject = (Collection<DomainObject>) getJdbcTemplate().query(sql, args, (RowMapper)this);
		
		return domainObject;
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException
	{
		final boolean dataPresent = jdbcResultSet.next();
		HostSystem domainObject = null;

		if (dataPresent)
			domainObject = mapRowToObject(jdbcResultSet);

		return domainObject;
	}

	/**
	 * HOSTGROUPID is read with getLong, so a SQL NULL becomes 0.
	 */
	private HostSystem mapRowToObject(final ResultSet jdbcResultSet) throws SQLException
	{
		final HostSystem objHostSystem = new HostSystem();		
		objHostSystem.setHostType(jdbcResultSet.getString("HOSTTYPE"));
		objHostSystem.setHostId(jdbcResultSet.getString("HOSTID"));		
		objHostSystem.setHostGroupId(jdbcResultSet.getLong("HOSTGROUPID"));
		return objHostSystem;
	}

	/**
	 * JdbcTemplate passes a result set already on the current row, so no next call is made here.
	 */
	public Object mapRow(ResultSet jdbcResultSet, int rowNum) throws SQLException
	{
		if(jdbcResultSet != null)
		{
			return  mapRowToObject(jdbcResultSet);
		}
		return null;
	}

	

}
