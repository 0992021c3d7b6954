/*
 * Reads and writes DuplicateCheck rows, each pairing a message digest with a message ID, keyed by
 * MSGDIGEST through Spring's JdbcTemplate. find lists all rows via mapRow, and read looks up one
 * digest via extractData. Both rely on mapResultSetToObject reading the two columns named in
 * BASIC_SQL. add inserts a new pair, and update rewrites the message ID stored for an existing
 * digest.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.Duplicatecheck;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DuplicatecheckDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger.getLogger(DuplicatecheckDA.class);

	private static final String BASIC_SQL = "SELECT MSGDIGEST,MESSAGEID FROM DuplicateCheck";
	
	/**
	 * MESSAGEID comes first and MSGDIGEST last, so update must bind the message ID before the
	 * digest.
	 */
	private static final String UPDATE_SQL;
	static {
		String sql = "UPDATE DuplicateCheck SET ";
		sql = sql + " MESSAGEID=?";
		sql = sql + " WHERE MSGDIGEST=?";

		UPDATE_SQL = sql;
	}

	/**
	 * Both values come from the caller and no key is generated, which is why add returns 0.
	 */
	private static final String ADD_SQL = "INSERT INTO DuplicateCheck (MSGDIGEST,MESSAGEID) VALUES (?,?)";
	
	private static final String DELETE_SQL = "DELETE FROM DuplicateCheck WHERE MSGDIGEST=?";


	/*
	 * QBEDuplicatecheck - QueryByExample object to find all records.
	 */
	public Collection<Duplicatecheck> find(QBEDuplicatecheck qbe) {

		String sql = BASIC_SQL;

		logger.debug("SQL is: "+sql);

		Object args[] = null;

		// No filter and no arguments, so every stored digest is returned, with one mapRow call per
		// row.
		Collection<Duplicatecheck> oList = getJdbcTemplate().query(sql,args, (RowMapper) this);

		return oList;

	}

	/*
	 * QBEDuplicatecheck - QueryByExample object to find record for a specific (part) record with QBE.
	 */
	public DomainObject read(QBEDuplicatecheck qbe) {
		
		String sql = BASIC_SQL+" WHERE MSGDIGEST = ?";
		logger.debug("SQL is: "+sql);

		Object arg[] = new Object[] {qbe.getMsgdigest()};

		// Yields null when no row holds the given digest.
		return (DomainObject) getJdbcTemplate().query(sql, arg, (ResultSetExtractor) this);
	}

	public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
		// Only the first row is mapped, and any others for the same digest are ignored.
		boolean dataPresent = jdbcResultSet.next();
		Duplicatecheck domainObject = null;

		if (dataPresent) {
			domainObject = (Duplicatecheck) mapResultSetToObject(jdbcResultSet);
		}

		return domainObject;
	}
	
	public Object mapRow(ResultSet jdbcResultSet, int rowIndex) throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}

		return null;
	}	

	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
	
		Duplicatecheck domainObject = new Duplicatecheck();

		domainObject.setMsgdigest(jdbcResultSet.getString("MSGDIGEST"));
		// getLong returns 0 when MESSAGEID is SQL NULL.
		domainObject.setMessageid(jdbcResultSet.getLong("MESSAGEID"));
		
		return domainObject;
	}	

	public long add(DomainObject domainObject) {
		
		Duplicatecheck newDomainObject = (Duplicatecheck) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		Object args[] = new Object[] {
				((Duplicatecheck)newDomainObject).getMsgdigest(),
				((Duplicatecheck)newDomainObject).getMessageid()
		};


		jdbcTemplate.update(ADD_SQL, args);

		return 0;
	}

	public int update(DomainObject domainObject) {
	
		Duplicatecheck newDomainObject = (Duplicatecheck) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// The order mirrors UPDATE_SQL: the new message ID for SET, then the digest for WHERE. A
		// digest with no row updates nothing and raises no error.
		Object args[] = new Object[] {
				((Duplicatecheck)newDomainObject).getMessageid(),
				((Duplicatecheck)newDomainObject).getMsgdigest()
		};

		jdbcTemplate.update(UPDATE_SQL, args);
		
		// TODO Define this - this may need to be the number of updated records.
		return (0);
	}

	public boolean delete(long identifier) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		jdbcTemplate.update(DELETE_SQL, new Object[]{Long.valueOf(identifier)});

		// TODO Define this - this may depend on the return from the update.
		return true;
	}
}
