/*
 * Reads and writes rows of the WEBSERVICES_CONFIG table as WebServicesConfig objects through the
 * Spring JdbcTemplate obtained from AbstractDataAccess. The instance is its own row callback: find
 * hands it to JdbcTemplate as a RowMapper so mapRow builds one object per row, while read hands it
 * over as a ResultSetExtractor so extractData yields only the first matching row or null. Both
 * routes end in mapResultSetToObject, so the column list in BASIC_SQL must cover every column that
 * method reads. Writes use SQL strings built once in the static block, and add asks the driver for
 * the generated WSID and stores it back on the object.
 */
package com.oblatro.meridian.userapi.dataaccess.webservices;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.webservices.WebServicesConfig;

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
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * This is the open API data access class
 * that manages data in the 'WEBSERVICES_CONFIG' table
 * 
 */
@Repository
public class WebServicesConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

	/**
	 * Debug-level logger; each query method logs its SQL text here before running it.
	 */
	private static final Logger logger = Logger.getLogger(WebServicesConfigDA.class);

	/**
	 * Column list every query starts from; mapResultSetToObject reads these columns by name, so a
	 * column dropped here makes mapping fail with an SQLException.
	 */
	private static final String BASIC_SQL = "SELECT WSID,WSNAME,WSURL,WSPORTNAME,WSOPERATION,WSUSERNAME,WSPASSWORD,WSENDPOINT,WSURI,WSAUTHPREFIX,WSRSAPREFIX,WSURLNAMESPACE,WSURLLOCALPART,WSURLPREFIX,WSPORTNAMESPACE,WSPORTLOCALPART,WSPORTPREFIX,WSCONNECTIONTIMEOUT,WSREADTIMEOUT FROM WEBSERVICES_CONFIG";
	private static final String UPDATE_SQL;
	private static final String ADD_SQL;
	private static final String DELETE_SQL;

	static {
		// UPDATE_SQL is assembled piece by piece; its 18 SET placeholders followed by the WSID
		// placeholder must stay in the same order as the args array built in update.
		String sql = "UPDATE WEBSERVICES_CONFIG SET ";
		sql = sql + " WSNAME=?,";
		sql = sql + " WSURL=?,";
		sql = sql + " WSPORTNAME=?,";
		sql = sql + " WSOPERATION=?,";
		sql = sql + " WSUSERNAME=?,";
		sql = sql + " WSPASSWORD=?,";
		sql = sql + " WSENDPOINT=?,";
		sql = sql + " WSURI=?,";
		sql = sql + " WSAUTHPREFIX=?,";
		sql = sql + " WSRSAPREFIX=?,";
		sql = sql + " WSURLNAMESPACE=?,";
		sql = sql + " WSURLLOCALPART=?,";
		sql = sql + " WSURLPREFIX=?,";
		sql = sql + " WSPORTNAMESPACE=?,";
		sql = sql + " WSPORTLOCALPART=?,";
		sql = sql + " WSPORTPREFIX=?,";
		sql = sql + " WSCONNECTIONTIMEOUT=?,";
		sql = sql + " WSREADTIMEOUT=?";
		sql = sql + " WHERE WSID=?";
		UPDATE_SQL = sql;
		// The {COL:WSID} and {SEQ:SEQ_WEBSERVICES_CONFIG} markers are not JDBC syntax; add passes
		// this string through SqlSequence.translateSql with the database vendor before preparing
		// it, leaving 18 ordinary placeholders for the values.
		ADD_SQL = "INSERT INTO WEBSERVICES_CONFIG ({COL:WSID},WSNAME,WSURL,WSPORTNAME,WSOPERATION,WSUSERNAME,WSPASSWORD,WSENDPOINT,WSURI,WSAUTHPREFIX,WSRSAPREFIX,WSURLNAMESPACE,WSURLLOCALPART,WSURLPREFIX,WSPORTNAMESPACE,WSPORTLOCALPART,WSPORTPREFIX,WSCONNECTIONTIMEOUT,WSREADTIMEOUT) VALUES ({SEQ:SEQ_WEBSERVICES_CONFIG},?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		DELETE_SQL = "DELETE FROM WEBSERVICES_CONFIG WHERE WSID=?";
	}

	/** 
	 * Creates a new instance of WebServicesConfigDA
	 */
	public WebServicesConfigDA() {
		super();
	}
	
	/**
	 * Runs BASIC_SQL with no WHERE clause and null arguments, so the collection holds one
	 * WebServicesConfig per table row, each built by mapRow; an empty table gives an empty
	 * collection.
	 */
	public Collection<WebServicesConfig> find(QBEWebServicesConfig qbe) {
		String sql = BASIC_SQL;
		logger.debug("SQL is: " + sql);
		
		Object[] args = null;
		Collection<WebServicesConfig> oList = (Collection<WebServicesConfig>)getJdbcTemplate().query(sql, args, (RowMapper) this);
		
		return oList;
	}
	
	public DomainObject read(QBEWebServicesConfig qbe) {
		// Selects by WSNAME; extractData keeps only the first row, so if two rows share a name the
		// one the database returns first wins, and no match gives null.
		String sql = BASIC_SQL + " WHERE WSNAME = ?";
		logger.debug("SQL is: " + sql);
		
		Object[] args = { qbe.getWsname() };
		return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
	}

	/** Extract data from result set.
	 * 
	 * @param jdbcResultSet
	 * @return the WebServicesConfig
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public Object extractData(ResultSet jdbcResultSet)
		throws SQLException, DataAccessException {

		// The extractor receives the result set positioned before the first row, so next() must be
		// called here; false means no match and the method returns null.
		boolean dataPresent = jdbcResultSet.next();
		WebServicesConfig domainObject = null;
		if (dataPresent) {
			domainObject = (WebServicesConfig) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;

	}
	
	/** Map result set to the object.
	 * 
	 * @param jdbcResultSet
	 * @return the WebServicesConfig
	 * @throws SQLException
	 */
	public Object mapRow(ResultSet jdbcResultSet, int index)
	    throws SQLException {

		// JdbcTemplate has already moved the cursor onto the current row before calling mapRow, so
		// mapping reads it directly without calling next().
		if (jdbcResultSet != null) {
			return (Object) mapResultSetToObject(jdbcResultSet);
		} else {
			return null;
		}
	}

	/** Map result set to the object.
	 * 
	 * @param jdbcResultSet
	 * @return the WebServicesConfig
	 * @throws SQLException
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
		WebServicesConfig domainObject = new WebServicesConfig();
		// getLong yields 0 for a SQL NULL WSID, while the getString calls below yield null for
		// NULL text columns; both timeout columns are read as strings.
		domainObject.setWsid((long) jdbcResultSet.getLong("WSID"));
		domainObject.setWsname((String) jdbcResultSet.getString("WSNAME"));
		domainObject.setWsurl((String) jdbcResultSet.getString("WSURL"));
		domainObject.setWsportname((String) jdbcResultSet.getString("WSPORTNAME"));
		domainObject.setWsoperation((String) jdbcResultSet.getString("WSOPERATION"));
		domainObject.setWsusername((String) jdbcResultSet.getString("WSUSERNAME"));
		domainObject.setWspassword((String) jdbcResultSet.getString("WSPASSWORD"));
		domainObject.setWsendpoint((String) jdbcResultSet.getString("WSENDPOINT"));
		domainObject.setWsuri((String) jdbcResultSet.getString("WSURI"));
		domainObject.setWsauthprefix((String) jdbcResultSet.getString("WSAUTHPREFIX"));
		domainObject.setWsrsaprefix((String) jdbcResultSet.getString("WSRSAPREFIX"));
		domainObject.setWsurlnamespace((String) jdbcResultSet.getString("WSURLNAMESPACE"));
		domainObject.setWsurllocalpart((String) jdbcResultSet.getString("WSURLLOCALPART"));
		domainObject.setWsurlprefix((String) jdbcResultSet.getString("WSURLPREFIX"));
		domainObject.setWsportnamespace((String) jdbcResultSet.getString("WSPORTNAMESPACE"));
		domainObject.setWsportlocalpart((String) jdbcResultSet.getString("WSPORTLOCALPART"));
		domainObject.setWsportprefix((String) jdbcResultSet.getString("WSPORTPREFIX"));
		domainObject.setWsconnectiontimeout((String) jdbcResultSet.getString("WSCONNECTIONTIMEOUT"));
		domainObject.setWsreadtimeout((String) jdbcResultSet.getString("WSREADTIMEOUT"));
		return domainObject;
	}
	
	public long add(DomainObject domainObject) {

		WebServicesConfig newDomainObject = (WebServicesConfig)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// The 18 values follow the column order of ADD_SQL after the sequence column, so the first
		// placeholder receives the name and the last the read timeout.
		Object[] args = { newDomainObject.getWsname(), newDomainObject.getWsurl(), newDomainObject.getWsportname(), newDomainObject.getWsoperation(), newDomainObject.getWsusername(), newDomainObject.getWspassword(), newDomainObject.getWsendpoint(), newDomainObject.getWsuri(), newDomainObject.getWsauthprefix(), newDomainObject.getWsrsaprefix(), newDomainObject.getWsurlnamespace(), newDomainObject.getWsurllocalpart(), newDomainObject.getWsurlprefix(), newDomainObject.getWsportnamespace(), newDomainObject.getWsportlocalpart(), newDomainObject.getWsportprefix(), newDomainObject.getWsconnectiontimeout(), newDomainObject.getWsreadtimeout() };
		int[] type = new int[args.length];
		// Integer.MIN_VALUE leaves the SQL type of each parameter unknown
		Arrays.fill(type,Integer.MIN_VALUE);
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
		// Generated keys are requested for the WSID column so the value assigned by the sequence
		// comes back in keyHolder after the insert.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "WSID" });

		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
		// Takes the generated key as a long and writes it onto the passed object through setId, so
		// the caller's object carries the new identifier as well as the return value.
		long newId = keyHolder.getKey().longValue();
		newDomainObject.setId(newId);

		return newId;
	}

	public int update(DomainObject domainObject) {

		WebServicesConfig newDomainObject = (WebServicesConfig)domainObject;
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Same 18 values as in add, then getWsid last to fill the WHERE WSID=? placeholder.
		Object[] args = { newDomainObject.getWsname(), newDomainObject.getWsurl(), newDomainObject.getWsportname(), newDomainObject.getWsoperation(), newDomainObject.getWsusername(), newDomainObject.getWspassword(), newDomainObject.getWsendpoint(), newDomainObject.getWsuri(), newDomainObject.getWsauthprefix(), newDomainObject.getWsrsaprefix(), newDomainObject.getWsurlnamespace(), newDomainObject.getWsurllocalpart(), newDomainObject.getWsurlprefix(), newDomainObject.getWsportnamespace(), newDomainObject.getWsportlocalpart(), newDomainObject.getWsportprefix(), newDomainObject.getWsconnectiontimeout(), newDomainObject.getWsreadtimeout(), newDomainObject.getWsid() };
		jdbcTemplate.update(UPDATE_SQL,args);
		return 0;
	}
	
	public boolean delete(long identifier) {

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Wraps the primitive id in a Long for the argument array; an id with no matching row
		// deletes nothing.
		jdbcTemplate.update(DELETE_SQL, new Object[] { Long.valueOf(identifier) });
		return true;

	}

	public boolean delete(DomainObject domainObject){

		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// Deletes by the object's WSID, running the same statement as delete(long).
		Object[] args = { ((WebServicesConfig)domainObject).getWsid() };
		jdbcTemplate.update(DELETE_SQL, args);
		return true;
	}
}
