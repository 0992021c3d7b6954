/*
 * Stores and reads SWIFTREFDATAVERSION rows, each recording a data set name, its data date, an
 * upload date and a user name. Single inserts go through add, which hands off to insertToDB2 for
 * DB2 and otherwise uses JdbcTemplate with a generated-key holder. Both paths first pass ADD_SQL
 * through SqlSequence.translateSql so its placeholders suit the configured vendor. Lookups key on
 * the SWIFTREFDATA value, and the class acts as its own RowMapper and ResultSetExtractor through
 * mapResultSetToObject. Batch inserts and deletes are supplied to the AbstractBatchDataAccess base
 * as SQL plus a parameter setter.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class SwiftRefDataVersionDA extends AbstractBatchDataAccess
		implements ResultSetExtractor, RowMapper {
	private static final Logger logger = Logger
			.getLogger(SwiftRefDataVersionDA.class);
	
	/**
	 * This column list is the one mapResultSetToObject reads by name, so a column added to the
	 * mapping must also be selected here.
	 */
	private static final String BASIC_SQL = "SELECT ID,SWIFTREFDATA,DATADATE,UPLOADDATE,USERNAME FROM SWIFTREFDATAVERSION";
	
	/**
	 * Overwrites only the row with the highest ID for a given SWIFTREFDATA. The fifth parameter
	 * repeats that value for the subquery, so a data set with no rows matches nothing.
	 */
	private static final String UPDATE_SQL = "UPDATE SWIFTREFDATAVERSION SET "
		+ " SWIFTREFDATA=?,"
		+ " DATADATE=?,"
		+ " UPLOADDATE=?,"
		+ " USERNAME=?"
		+ " WHERE ID = (SELECT MAX(ID) FROM SWIFTREFDATAVERSION WHERE SWIFTREFDATA = ?)";
	
	/**
	 * The {COL:ID} and {SEQ:...} markers only become valid SQL after SqlSequence.translateSql
	 * rewrites them for the vendor. The four ? take data set, data date, upload date and user name
	 * in that order, which every binder below follows.
	 */
	private static final String ADD_SQL = "INSERT INTO SWIFTREFDATAVERSION ({COL:ID},SWIFTREFDATA,DATADATE,UPLOADDATE,USERNAME) "
		+ "VALUES (" + "{SEQ:SEQ_SWIFTREF_DATA_VERSION}" + ",?,?,?,?" + ")";
	private static final String DELETE_SQL = "DELETE FROM SWIFTREFDATAVERSION WHERE ID=?";
	
	@Override
	public long add(DomainObject domainObject) {
		long newId = 0;
		// DB2 inserts go through a plain JDBC statement to read the generated key
		if (getDatabaseVendor().equals("DB2")) {
			newId = insertToDB2(domainObject);
			return newId;
		}
		SwiftRefDataVersion newDomainObject = (SwiftRefDataVersion)domainObject;
		logger.debug("Adding object: " + newDomainObject);
		Object[] args = new Object[] {
				newDomainObject.getSwiftRefData(),
				newDomainObject.getDataDate(),
				newDomainObject.getUploadDate(),
				newDomainObject.getUploadUserName() };
		int[] type = new int[args.length];
		Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		PreparedStatementCreatorFactory preparedStatementCreatorFactory
			= new PreparedStatementCreatorFactory(sql, type);
		// Asking for the ID column as the generated key lets the holder return the sequence value
		// the insert used.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames("ID");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// getKey returns null if no key comes back, and longValue would then throw
		// NullPointerException. Otherwise the new id is also written back onto the passed object.
		newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);
		return newId;
	}

	@Override
	public int update(DomainObject domainObject) {
		SwiftRefDataVersion newDomainObject = (SwiftRefDataVersion)domainObject;
		Object[] args = new Object[]{
				newDomainObject.getSwiftRefData(),
				newDomainObject.getDataDate(),
				newDomainObject.getUploadDate(),
				newDomainObject.getUserName(),
				newDomainObject.getSwiftRefData()
		};
		logger.debug("Object: " + newDomainObject.toString());
		// Returns the row count reported by JdbcTemplate, which is 0 when no row has that
		// SWIFTREFDATA.
		return getJdbcTemplate().update(UPDATE_SQL, args);
	}

	@Override
	public boolean delete(long identifier) {
		// The row count is discarded, so true comes back whether or not a row with that id
		// existed; only an exception signals failure.
		getJdbcTemplate().update(DELETE_SQL, new Object[] { identifier });
		return true;
	}
	
	public int delete(String recordKey) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// recordKey is bound straight to the ID parameter of DELETE_SQL, and the deleted row count
		// is returned.
		return jdbcTemplate.update(DELETE_SQL, recordKey);	
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		
		SwiftRefDataVersion newDomainObject = (SwiftRefDataVersion)domainObject;
		Object[] args = new Object[]{newDomainObject.getId()};
		getJdbcTemplate().update(DELETE_SQL, args);
		return true;
	}
	
	public int deleteReturnInt(DomainObject domainObject) {
		SwiftRefDataVersion newDomainObject = (SwiftRefDataVersion)domainObject;
		Object[] args = new Object[]{newDomainObject.getId()};
		// Unlike delete(DomainObject), returns the affected row count, which is 0 when no row had
		// that id.
		int rows = getJdbcTemplate().update(DELETE_SQL, args);
		return rows;
	}

	/*********************** Example finder **********************/
	public Collection<SwiftRefDataVersion> find(QBESwiftRefDataVersion qbe) {
		// The subquery limits the result to the rows carrying the highest ID for the given data
		// set, so an unknown data set gives an empty collection.
		String sql = BASIC_SQL + " WHERE ID = (SELECT MAX(ID) FROM SWIFTREFDATAVERSION WHERE SWIFTREFDATA = ?)";
		logger.debug("SQL is: " + sql);
		Object[] args = new Object[]{qbe.getSwiftRefData()};
		// Casting this to RowMapper picks the row-by-row query overload, so each row goes through
		// mapRow.
		Collection<SwiftRefDataVersion> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
		
		return oList;
	}

	/**
	 * Setter filling the parameters of the batch insert SQL
	 */
	@Override
	public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(
			final List<? extends DomainObject> domainObjectSet) {
		BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps, int i)
					throws SQLException {
				SwiftRefDataVersion swiftRefDataVersion = (SwiftRefDataVersion) domainObjectSet
						.get(i);
				// Parameter order must match the four placeholders in ADD_SQL. The ID comes from
				// the sequence, so it is not bound.
				int index = 1;
				ps.setString(index++, swiftRefDataVersion.getSwiftRefData());
				ps.setString(index++, swiftRefDataVersion.getDataDate());
				ps.setString(index++, swiftRefDataVersion.getUploadDate());
				ps.setString(index++, swiftRefDataVersion.getUploadUserName());
			}

			@Override
			public int getBatchSize() {
				return domainObjectSet.size();
			}

		};
		return batchPreparedStatementSetter;
	}

	@Override
	public String getBatchInsertSQL() {
		return SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
	}
	
	public String getLatestUploadDate(String swiftRefData) {
		String latestDate = null;
		String sql = "SELECT MAX(UPLOADDATE) FROM SWIFTREFDATAVERSION WHERE SWIFTREFDATA = ?";
		// MAX on a string column compares text, so the latest value is chosen by character order.
		// With no matching rows the aggregate is NULL and null is returned.
		latestDate = (String) getJdbcTemplate().queryForObject(sql, new Object[]{swiftRefData}, String.class);
		return latestDate;
	}
	
	public String getLatestDataDate(String swiftRefData) {
		String latestDate = null;
		String sql = "SELECT MAX(DATADATE) FROM SWIFTREFDATAVERSION WHERE SWIFTREFDATA = ?";
		latestDate = (String) getJdbcTemplate().queryForObject(sql, new Object[]{swiftRefData}, String.class);
		return latestDate;
	}


	/******************************************************************
	 * Concrete Implementation of RowMapper interface
	 ******************************************************************/
	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		
		// Maps the current row without advancing the cursor; JdbcTemplate moves to each row before
		// calling this.
		if (rs != null) {
			return mapResultSetToObject(rs);
		}
		// Return a *null* DomainObject object when no ResultSet is given
		return null;
	}

	/******************************************************************
	 * Concrete Implementation of ResultSetExtractor interface - not for batch
	 ******************************************************************/
	@Override
	public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		// Reads only the first row; any further rows are ignored, and an empty result yields null.
		boolean data = rs.next();
		SwiftRefDataVersion domainObject = null;
		if (data) {
			domainObject = (SwiftRefDataVersion) mapResultSetToObject(rs);
		}
		return domainObject;
	}

	/******************************************************************
	 * Private helper methods
	 ******************************************************************/

	/**
	 * A helper IMPORTANT! Note mapping to/from DB is done on table column names
	 * on ResultSet row. This makes calling method text more readable but more
	 * importantly also stable to schema column order changes.
	 */
	private Object mapResultSetToObject(ResultSet rs) throws SQLException {
		SwiftRefDataVersion domainObject = new SwiftRefDataVersion();
		// Columns are read by name, so each must appear in the SELECT under this name; a missing
		// one throws SQLException.
		domainObject.setId(rs.getLong("ID"));
		domainObject.setSwiftRefData(rs.getString("SWIFTREFDATA"));
		domainObject.setDataDate(rs.getString("DATADATE"));
		domainObject.setUploadDate(rs.getString("UPLOADDATE"));
		domainObject.setUploadUserName(rs.getString("USERNAME"));

		return domainObject;
	}

	public long insertToDB2(DomainObject domainObject) {
		Connection conn = null;
		PreparedStatement ps = null;
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
		ResultSet generatedKeys = null;
		
		SwiftRefDataVersion swiftRefDataVersion = (SwiftRefDataVersion) domainObject;
		long keyNumber = 0;
		try {
			// Takes a connection straight from the DataSource rather than through JdbcTemplate, so
			// this method must close it itself in the finally block.
			conn = getJdbcTemplate().getDataSource().getConnection();
			ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, swiftRefDataVersion.getSwiftRefData());
			ps.setString(2, swiftRefDataVersion.getDataDate());
			ps.setString(3, swiftRefDataVersion.getUploadDate());
			// Parameters follow the ADD_SQL placeholder order, with the user name taken from
			// getUserName.
			ps.setString(4, swiftRefDataVersion.getUserName());
			
			ps.execute();
			generatedKeys = ps.getGeneratedKeys();
			if (generatedKeys.next()) {
				// The key is read as an int and widened to long; when no key row comes back,
				// keyNumber stays 0.
				keyNumber = generatedKeys.getInt(1);
			}
		} catch (SQLException sqe) {
			// On SQLException the error is only logged at debug level, and the method goes on to
			// return whatever keyNumber holds, which is 0 if the key was not read.
			logger.debug("SwiftRefDataVersionDA.insertToDB2 error()- " + sqe.toString());
		} finally {
			try {
				if(ps != null && ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.error("Error closing prepared statements : {}" + e.getMessage());
			}
		// Statement, key set and connection are each closed inside their own try, so a failure
		// closing one does not stop the others being closed.
		if(generatedKeys != null){
			try { generatedKeys.close(); } catch (SQLException logOrIgnore) {}
		}
		if(conn != null){
			try { conn.close(); } catch (SQLException logOrIgnore) {}		
		}
	}
		return new Long(keyNumber);
	}	


	@Override
	public String getBatchUpdateSQL() {
		return null;
	}

	@Override
	public String getBatchDeleteSQL() {
		// Batch deletes reuse the single-row statement, which the delete setter feeds with one ID
		// per element.
		return DELETE_SQL;
	}

	@Override
	public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(
			List<? extends DomainObject> domainObjectSet) {
		return null;
	}

	@Override
	public BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(
			final List<? extends DomainObject> domainObjectSet) {
		BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps, int i)
					throws SQLException {
				SwiftRefDataVersion swiftRefDataVersion = (SwiftRefDataVersion) domainObjectSet
						.get(i);
				int index = 1;
				ps.setLong(index++, swiftRefDataVersion.getId());
			}

			@Override
			public int getBatchSize() {
				return domainObjectSet.size();
			}

		};
		return batchPreparedStatementSetter;
	}

	@Override
	public int[] deleteAll(Collection<? extends Number> domainObjectIdSet) {
		return null;
	}
}
