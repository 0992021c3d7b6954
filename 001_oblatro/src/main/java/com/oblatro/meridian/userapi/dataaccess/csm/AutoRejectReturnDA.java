/*
 * Reads and writes AUTO_REJECT_RETURN rows and maps each one to an AutoRejectReturn. The class is
 * both the RowMapper used by find, which collects every matching row, and the ResultSetExtractor
 * used by read, which keeps only the first row; both routes end in mapResultSetToObject. Lookups
 * bind six values from a QBEAutoRejectReturn template, while add, update and delete take the
 * domain object itself and bind its fields by position against the SQL held in the static
 * constants. Only add gets an ID back from the database.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.AutoRejectReturn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Data access class for the
 * com.oblatro.meridian.userapi.domainobjects.csm.AutoRejectReturn domain object.
 */
@Repository
public class AutoRejectReturnDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(AutoRejectReturnDA.class);

	/**
	 * Column list used by find; read repeats the same list inline, so the two have to change
	 * together, and any new column also needs reading in mapResultSetToObject.
	 */
	private static final String BASIC_SQL = "SELECT ID,HOSTID,MPMERRORCODE,MESSAGETYPE,DIRECTION,GENERATE_REJECT,NETWORK FROM AUTO_REJECT_RETURN";
	
	private static final String UPDATE_SQL;

	private static final String ADD_SQL;

	private static final String DELETE_SQL;

	static {
		// Placeholder order is HOSTID, MPMERRORCODE, MESSAGETYPE, DIRECTION, GENERATE_REJECT,
		// NETWORK, then ID; update builds its argument array in exactly this order.
		String sql = "UPDATE AUTO_REJECT_RETURN SET ";
		sql += " HOSTID=?,";
		sql += " MPMERRORCODE=?,";
		sql += " MESSAGETYPE=?,";
		sql += " DIRECTION=?,";
		sql += " GENERATE_REJECT=?,";
		sql += " NETWORK=?";
		sql += " WHERE ID=?";
		UPDATE_SQL = sql;

		// ID is not bound from the object. add passes the {COL:ID} and
		// {SEQ:SEQ_AUTO_REJECT_RETURN} markers through SqlSequence.translateSql, so only six ?
		// placeholders remain for the six data fields.
		ADD_SQL = "INSERT INTO AUTO_REJECT_RETURN ({COL:ID},HOSTID,MPMERRORCODE,MESSAGETYPE,DIRECTION,GENERATE_REJECT,NETWORK) VALUES ({SEQ:SEQ_AUTO_REJECT_RETURN},?,?,?,?,?,?)";

		DELETE_SQL = "DELETE FROM AUTO_REJECT_RETURN WHERE ID=?";
	}

	/**
	 * find - Method to retrieve a collection of objects which match the
	 * specified QBE template. A row with direction 'B' matches any direction
	 * and a row with no message type matches any message type.
	 * 
	 * @param qbe
	 *            - An Object to act as the selection template in a 'query by example' style.
	 * @return Collection - A Collection of objects of type AutoRejectReturn
	 */
	public Collection<AutoRejectReturn> find(final QBEAutoRejectReturn qbe) {
		Collection<AutoRejectReturn> oList = null;
		
		final StringBuilder sb = new StringBuilder(BASIC_SQL);
		// Apart from DIRECTION and MESSAGETYPE, every column must equal its template value.
		// Because column = NULL is never true in SQL, a null host, flag, error code or network
		// matches no row, and a null message type matches only rows whose MESSAGETYPE is NULL.
		sb.append(" WHERE HOSTID = ? AND (DIRECTION = 'B' OR DIRECTION = ?) AND GENERATE_REJECT = ? AND ");
		sb.append("((MESSAGETYPE IS NULL) OR MESSAGETYPE = ?) AND MPMERRORCODE = ? AND NETWORK = ?");

		// Order follows the placeholders: host, direction, generate-reject flag, message type,
		// error code, network. Example: a template with direction 'I' and message type '0100'
		// matches a row with DIRECTION 'B' and MESSAGETYPE NULL, as well as one with 'I' and
		// '0100'.
		Object[] args = { qbe.getHostId(), qbe.getDirection(), qbe.getGenerateReject(), qbe.getMessageType(), qbe.getMpmErrorCode(), qbe.getNetwork() };
		
		logger.debug("SQL is: "+sb.toString());
		// Each row goes through mapRow, so the result holds one AutoRejectReturn per match and is
		// an empty list, not null, when nothing matches.
		oList = (Collection<AutoRejectReturn>) getJdbcTemplate().query(sb.toString(), args, (RowMapper) this);
		return oList;
	}

	/**
	 * Unlike find, every field is compared with plain equality, so a stored 'B' direction or a
	 * NULL message type is not treated as a wildcard here. The result set goes to extractData,
	 * which returns the first matching row or null.
	 */
	public DomainObject read(final QBEAutoRejectReturn qbe) {
		String sql = "SELECT ID,HOSTID,MPMERRORCODE,MESSAGETYPE,DIRECTION,GENERATE_REJECT,NETWORK FROM AUTO_REJECT_RETURN";
		sql += " WHERE HOSTID = ? AND DIRECTION = ? AND GENERATE_REJECT = ? AND MESSAGETYPE = ? AND MPMERRORCODE = ? AND NETWORK = ?";
		
		Object[] args = { qbe.getHostId(), qbe.getDirection(), qbe.getGenerateReject(), qbe.getMessageType(), qbe.getMpmErrorCode(), qbe.getNetwork() };
		
		logger.debug("SQL is: "+sql);
		return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/**
	 * Advances the cursor once, so only the first row is mapped and any further rows are ignored;
	 * an empty result yields null.
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,	DataAccessException {
		boolean dataPresent = jdbcResultSet.next();
		AutoRejectReturn domainObject = null;
		if (dataPresent) {
		   domainObject = (AutoRejectReturn)mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Spring calls this with the cursor already on the current row; the row index is not used.
	 */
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

	/**
	 * Values are read by column name, so a select list only needs to contain these columns, in any
	 * order.
	 */
	private Object mapResultSetToObject(final ResultSet jdbcResultSet)
			throws SQLException {
		AutoRejectReturn domainObject = new AutoRejectReturn();
		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject
				.setMpmerrorcode(jdbcResultSet.getString("MPMERRORCODE"));
		domainObject.setMessagetype(jdbcResultSet.getString("MESSAGETYPE"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject
				.setGenerateReject(jdbcResultSet.getString("GENERATE_REJECT"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		return domainObject;
	}

	public long add(final DomainObject domainObject) {
		AutoRejectReturn newDomainObject = (AutoRejectReturn) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getHostid(),
				newDomainObject.getMpmerrorcode(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getGenerateReject(),
				newDomainObject.getNetwork() };
		// Every parameter is declared TYPE_UNKNOWN, so the JDBC type is inferred from each Java
		// value.
		int[] type = new int[args.length];
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Asks the driver to return the ID generated for the new row; the key holder below
		// receives it.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"ID"});
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory
				.newPreparedStatementCreator(args), keyHolder);
		// The new ID is written back onto the passed object as well as returned, so the caller's
		// instance can later be updated or deleted by ID.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
	}

	public int update(final DomainObject domainObject) {
		AutoRejectReturn newDomainObject = (AutoRejectReturn) domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		Object[] args = new Object[] { newDomainObject.getHostid(),
				newDomainObject.getMpmerrorcode(),
				newDomainObject.getMessagetype(),
				newDomainObject.getDirection(),
				newDomainObject.getGenerateReject(),
				newDomainObject.getNetwork(),
				newDomainObject.getId()};
		// The row is found by ID alone; the method returns 0 whatever number of rows changed.
		jdbcTemplate.update(UPDATE_SQL,args);
		return 0;
	}

	public boolean delete(long identifier) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Returns true whether or not a row with this ID existed.
		jdbcTemplate.update(DELETE_SQL, new Object[] {Long.valueOf(identifier)});
		return true;
	}

	public boolean delete(final DomainObject domainObject) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Deletes by the object's ID only, the same as the overload that takes an identifier.
		Object[] args = new Object[] {((AutoRejectReturn) domainObject).getId()};
		jdbcTemplate.update(DELETE_SQL,args);
		return true;
	}
}
