/*
 * Reads and writes BOERRORCODE_MAPPING rows, which read, update and delete identify by host group,
 * host and back-office error code, each mapping to an MPM error code. find returns every row, and
 * read looks one up by those three values from a QBEBOErrorCodeMapping; both go through mapRow and
 * mapResultSetToObject. add, update and delete bind the object's fields by position against the
 * static SQL.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.stereotype.Repository;

/**
 * Data access class for the
 * com.oblatro.meridian.userapi.domainobjects.csm.BOErrorCodeMapping domain object.
 */
@Repository
public class BOErrorCodeMappingDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(BOErrorCodeMappingDA.class);

	/**
	 * NETWORK is selected and mapped, but neither ADD_SQL nor UPDATE_SQL writes it.
	 */
	private static final String BASIC_SQL = "SELECT HOSTID,BACKOFFICEERRORCODE,MPMERRORCODE,NETWORK,HOSTGROUPID FROM BOERRORCODE_MAPPING";
	
	private static final String UPDATE_SQL;

	private static final String ADD_SQL;

	private static final String DELETE_SQL;

	static {
		String sql = "UPDATE BOERRORCODE_MAPPING SET ";
		sql += " MPMERRORCODE=?";
		// Only MPMERRORCODE changes; the WHERE order is host group, host, back-office code, and
		// update follows that order in its argument array.
		sql += " WHERE HOSTGROUPID=? AND HOSTID=? AND BACKOFFICEERRORCODE=?";
		UPDATE_SQL = sql;

		ADD_SQL = "INSERT INTO BOERRORCODE_MAPPING (HOSTID,BACKOFFICEERRORCODE,MPMERRORCODE,HOSTGROUPID) VALUES (?,?,?,?)";

		DELETE_SQL = "DELETE FROM BOERRORCODE_MAPPING WHERE HOSTGROUPID=? AND HOSTID=? AND BACKOFFICEERRORCODE=?";
	}


	/**
	 * find - Method to retrieve all mappings. The QBE template is not used.
	 * 
	 * @param qbe
	 * @return Collection - A Collection of objects of type BOErrorCodeMapping
	 */
	public Collection<BOErrorCodeMapping> find(final QBEBOErrorCodeMapping qbe) {
		Collection<BOErrorCodeMapping> oList = null;
		
		final String sql = BASIC_SQL;
		logger.debug("SQL is: "+sql);
		
		// A null argument array makes JdbcTemplate bind no parameters, which fits the unfiltered
		// BASIC_SQL.
		Object[] args = null;
		oList = (Collection<BOErrorCodeMapping>) getJdbcTemplate().query(sql, args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(final QBEBOErrorCodeMapping qbe) {
		final String sql = BASIC_SQL + " WHERE HOSTGROUPID = ? AND BACKOFFICEERRORCODE = ? AND HOSTID = ? ";
		logger.debug("SQL is: "+sql);
		// Arguments go in WHERE order: host group, back-office code, host.
		Object[] args = { qbe.getHostGroupId(), qbe.getBOErrorCode(), qbe.getHostId() };
		
		Collection<BOErrorCodeMapping> oList = (Collection<BOErrorCodeMapping>) getJdbcTemplate().query(sql, args, (RowMapper) this);
		if( oList != null && !oList.isEmpty())
		{			
			// JdbcTemplate returns a List for a RowMapper query, so the cast holds. If several
			// rows share the key, the first one returned wins; an empty result gives null.
			return (DomainObject) ((List<BOErrorCodeMapping>) oList).get(0);
		}
		return null;
	}

	/**
	 * Maps the first row only and returns null when there is none; read in this class uses the
	 * RowMapper route instead.
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,	DataAccessException {
		boolean dataPresent = jdbcResultSet.next();
		BOErrorCodeMapping domainObject = null;
		if (dataPresent) {
		   domainObject = (BOErrorCodeMapping)mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		if ( jdbcResultSet != null )
		{
			return mapResultSetToObject(jdbcResultSet);
		}
		else
		{
			return null;
		}
	}

	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException {
		BOErrorCodeMapping domainObject = new BOErrorCodeMapping();
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject
				.setBackofficeerrorcode(jdbcResultSet.getString("BACKOFFICEERRORCODE"));
		domainObject.setMpmerrorcode(jdbcResultSet.getString("MPMERRORCODE"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		// getInt turns an SQL NULL host group into 0.
		domainObject.setHostGroupId(jdbcResultSet.getInt("HOSTGROUPID"));
		return domainObject;
	}

	public long add(final DomainObject domainObject) {
		BOErrorCodeMapping newDomainObject = (BOErrorCodeMapping) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getHostid(),
				newDomainObject.getBackofficeerrorcode(),
				newDomainObject.getMpmerrorcode(),
				newDomainObject.getHostGroupId() };
		// Parameters are typed TYPE_UNKNOWN, so JDBC infers each type from its value.
		int[] type = new int[args.length];
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		// This insert has no sequence marker and asks for no generated key, so add returns 0, not
		// an identifier.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args));
		return 0;
	}

	public int update(final DomainObject domainObject) {
		BOErrorCodeMapping newDomainObject = (BOErrorCodeMapping) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getMpmerrorcode(),
				 newDomainObject.getHostGroupId(), newDomainObject.getHostid(),
				newDomainObject.getBackofficeerrorcode()
				   };
		// Returns 0 regardless of the rows affected; if no row has the key, nothing changes and no
		// error is raised.
		jdbcTemplate.update(UPDATE_SQL,args);
		return 0;
	}

	public boolean delete(final DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		BOErrorCodeMapping newDomainObject = (BOErrorCodeMapping) domainObject;
		// Argument order follows DELETE_SQL: host group, host, back-office code. The method
		// returns true whether or not a row was removed.
		Object[] args = new Object[] { newDomainObject.getHostGroupId(),
				newDomainObject.getHostid(),
				newDomainObject.getBackofficeerrorcode()
		};
		jdbcTemplate.update(DELETE_SQL,args);
		return true;
	}
}
