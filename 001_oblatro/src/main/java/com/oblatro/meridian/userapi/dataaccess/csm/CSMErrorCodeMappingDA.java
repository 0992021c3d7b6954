/*
 * Reads and writes CSMERRORCODE_MAPPING rows, each tying a network, host and MPM error code to a
 * CSM error code. find loads every row, and read finds one by network, MPM code and host from a
 * QBECSMErrorCodeMapping; both map rows through mapRow and mapResultSetToObject. update and delete
 * identify a row by those same three values, and each SQL constant takes its values in its own
 * order.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;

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
 * com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping domain
 * object.
 */
@Repository
public class CSMErrorCodeMappingDA extends AbstractDataAccess implements
		ResultSetExtractor,
		RowMapper {

	private static final Logger logger = Logger.getLogger(CSMErrorCodeMappingDA.class);

	private static final String BASIC_SQL = "SELECT HOSTID,MPMERRORCODE,CSMERRORCODE,NETWORK FROM CSMERRORCODE_MAPPING";

	private static final String UPDATE_SQL;

	private static final String ADD_SQL;

	private static final String DELETE_SQL;

	static {
		String sql = "UPDATE CSMERRORCODE_MAPPING SET ";
		sql += " CSMERRORCODE=? ";
		// Only CSMERRORCODE is changed; the identifying values are bound in the order network,
		// host, MPM error code.
		sql += " WHERE NETWORK=? AND HOSTID=? AND MPMERRORCODE=?";
		UPDATE_SQL = sql;

		// Column order here is host, MPM code, CSM code, network, and add's argument array follows
		// it; unlike in the update and delete keys, network comes last.
		ADD_SQL = "INSERT INTO CSMERRORCODE_MAPPING (HOSTID,MPMERRORCODE,CSMERRORCODE, NETWORK) VALUES (?,?,?,?)";

		DELETE_SQL = "DELETE FROM CSMERRORCODE_MAPPING WHERE NETWORK=? AND HOSTID=? AND MPMERRORCODE=?";
	}

	/**
	 * find - Method to retrieve all mappings. The QBE template is not used.
	 * 
	 * @param qbe
	 * @return Collection - A Collection of objects of type CSMErrorCodeMapping
	 */
	public Collection<CSMErrorCodeMapping> find(final QBECSMErrorCodeMapping qbe) {
		Collection<CSMErrorCodeMapping> oList = null;

		 String sql = BASIC_SQL;
		 logger.debug("SQL is: " + sql);
		 
		 // A null argument array binds no parameters, so every row is loaded.
		 Object[] args = null;

		oList = (Collection<CSMErrorCodeMapping>) getJdbcTemplate().query(sql,
				args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(final QBECSMErrorCodeMapping qbe) {

		String sql = "";
		// WHERE order is network, MPM error code, host, and the argument array below matches it.
		sql = BASIC_SQL
				+ (" WHERE NETWORK = ? AND MPMERRORCODE = ? AND HOSTID = ? ");
		logger.debug("SQL is: " + sql);
		Object[] args = { qbe.getNetwork(), qbe.getMpmErrorCode(),
				qbe.getHostId() };

		Collection<CSMErrorCodeMapping> oList = (Collection<CSMErrorCodeMapping>) getJdbcTemplate()
				.query(sql, args, (RowMapper) this);
		// A RowMapper query yields a List, so the cast holds. With several matches the first row
		// returned is used; an empty result gives null.
		if (oList != null && !oList.isEmpty()) {
			return (DomainObject) ((List<CSMErrorCodeMapping>) oList).get(0);
		}
		return null;
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Maps only the first row and returns null when the result is empty; read here uses mapRow
		// instead.
		boolean dataPresent = jdbcResultSet.next();
		CSMErrorCodeMapping domainObject = null;
		if (dataPresent) {
			domainObject = (CSMErrorCodeMapping) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		// Spring supplies the result set already on the row to map; the index is not used.
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException {
		CSMErrorCodeMapping domainObject = new CSMErrorCodeMapping();
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject.setMpmerrorcode(jdbcResultSet.getString("MPMERRORCODE"));
		domainObject.setCsmerrorcode(jdbcResultSet.getString("CSMERRORCODE"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		return domainObject;
	}

	public long add(final DomainObject domainObject) {
		CSMErrorCodeMapping newDomainObject = (CSMErrorCodeMapping) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getHostid(),
				newDomainObject.getMpmerrorcode(),
				newDomainObject.getCsmerrorcode(),
				newDomainObject.getNetwork() };
		// TYPE_UNKNOWN for every parameter leaves JDBC to infer the SQL type from each value.
		int[] type = new int[args.length];
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args));
		// No key is generated for this table, so the returned value is always 0.
		return 0;
	}

	public int update(final DomainObject domainObject) {
		CSMErrorCodeMapping newDomainObject = (CSMErrorCodeMapping) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getCsmerrorcode(),
				newDomainObject.getNetwork(), newDomainObject.getHostid(),
				newDomainObject.getMpmerrorcode() };
		// Returns 0 however many rows matched; a missing row is not reported.
		jdbcTemplate.update(UPDATE_SQL, args);
		return 0;
	}

	public boolean delete(final DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		CSMErrorCodeMapping newDomainObject = (CSMErrorCodeMapping) domainObject;
		Object[] args = new Object[] { newDomainObject.getNetwork(),
				newDomainObject.getHostid(), newDomainObject.getMpmerrorcode() };
		// Returns true even when no row matched the three values.
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
