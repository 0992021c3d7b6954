/*
 * Inserts HOSTGROUPARCHIVE rows from HostGroupArchive objects and maps rows of that table back
 * into HostGroupArchive objects. Mapping works as a single-row extractor or a per-row mapper, and
 * both share mapResultSetToObject. The insert template carries markers that are passed with the
 * current database vendor through SqlSequence.translateSql before the statement is prepared.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.HostGroupArchive;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.stereotype.Repository;

@Repository
public class HostGroupArchiveDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
	/**
	 * The key column and its value are written as {COL:} and {SEQ:} markers rather than
	 * placeholders, so only the last four values are bound.
	 */
	private static final String ADD_SQL = "INSERT INTO HOSTGROUPARCHIVE "
		+ "({COL:ARCHIVECONTROLID},HOSTGROUPID,ARCHIVESUCCESS,ARCHIVERUNTIME,COMMENTS) "
		+ "VALUES ({SEQ:SEQ_ARCHIVECONTROL},?,?,?,?)";

	public long add(DomainObject domainObject)
	{
		HostGroupArchive newDomainObject = (HostGroupArchive) domainObject;

		Object[] args =
			new Object[]
			{ newDomainObject.getHostGroupId(), newDomainObject.getArchiveSuccess(),
				newDomainObject.getArchiveRuntime(), newDomainObject.getComments() };
		// One type entry per bound value, all TYPE_UNKNOWN, so the driver picks each parameter's
		// SQL type from the Java value.
		int[] type = new int[args.length];
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);

		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory =
			new PreparedStatementCreatorFactory(sql, type);

		// Asks the driver to return ARCHIVECONTROLID as the generated key of the insert.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]
			{ "ARCHIVECONTROLID" });

		getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));

		return 0;
	}

	/**
	 * Reads the first row only; no rows gives null.
	 */
	public Object extractData(ResultSet rs) throws SQLException, DataAccessException
	{
		return rs.next() ? mapResultSetToObject(rs) : null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
	{
		HostGroupArchive domainObject = new HostGroupArchive();

		domainObject.setArchiveControldId(jdbcResultSet.getString("ARCHIVECONTROLID"));
		domainObject.setHostGroupId(jdbcResultSet.getLong("HOSTGROUPID"));
		domainObject.setArchiveSuccess(jdbcResultSet.getLong("ARCHIVESUCCESS"));
		domainObject.setArchiveRuntime(jdbcResultSet.getDate("ARCHIVERUNTIME"));
		domainObject.setComments(jdbcResultSet.getString("COMMENTS"));

		return domainObject;
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException
	{
		return rs != null ? mapResultSetToObject(rs) : null;
	}

}
