/*
 * Reads FILEACTSERVICE rows through the inherited JDBC template and turns each row into a
 * FileActService. The class acts as its own row mapper and result-set extractor. read binds one
 * service ID and lets extractData keep only the first row. find binds name, direction and request
 * type, and the template calls mapRow once per row. Both callbacks share the column mapping in
 * mapRowToObject.
 */
package com.oblatro.meridian.userapi.dataaccess.fileAct;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FileActServiceDA extends AbstractDataAccess implements RowMapper, ResultSetExtractor {
	private static final Logger logger = Logger.getLogger(FileActServiceDA.class);
	
	/**
	 * Shared column list: each query appends only its WHERE clause, so these columns must stay in
	 * step with the names read in mapRowToObject.
	 */
	private static final String BASIC_SQL = 
		"SELECT SERVICEID, SERVICENAME, DIRECTION, DELIVERYNOTIFICATION, SERVICEMODE, REQUESTTYPE FROM FILEACTSERVICE";
	
	public FileActService read(QBEFileActService qbe) {
		String sql = BASIC_SQL + " WHERE SERVICEID=?";
		Object[] args = new Object[] {qbe.getServiceId()};
		// The cast picks the extractor overload of query, since this object is both kinds of
		// callback; the result is null when no row matches, and qbe must not be null here.
		FileActService e = (FileActService) getJdbcTemplate().query(sql, args, (ResultSetExtractor)this);
		return e;
	}

	@SuppressWarnings("rawtypes")
	public Collection<FileActService> find(QBEFileActService qbe) {
		String sql = BASIC_SQL + " WHERE SERVICENAME=? AND DIRECTION=? AND REQUESTTYPE=?";
		Object[] args = null;
		if (qbe == null)
			return null;
		
		args = new Object[] {qbe.getServiceName(), qbe.getDirection(), qbe.getRequestType()};
		
		logger.debug("SQL is: " + sql);

		@SuppressWarnings("unchecked")
		Collection<FileActService> serviceList = (Collection<FileActService>) getJdbcTemplate().query(sql, args, (RowMapper)this);
		return serviceList;
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		boolean dataPresent = jdbcResultSet.next();
		FileActService domainObject = null;
		if (dataPresent) {
			domainObject = mapRowToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
		if (jdbcResultSet != null) {
			return mapRowToObject(jdbcResultSet);
		}
		return null;
	}

	
	private FileActService mapRowToObject(ResultSet jdbcResultSet) throws SQLException {
		FileActService domainObject = new FileActService();

		domainObject.setServiceId(jdbcResultSet.getInt("SERVICEID"));
		domainObject.setServiceName(jdbcResultSet.getString("SERVICENAME"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject.setDeliveryNotification(jdbcResultSet.getString("DELIVERYNOTIFICATION"));
		domainObject.setServiceMode(jdbcResultSet.getString("SERVICEMODE"));
		domainObject.setRequestType(jdbcResultSet.getString("REQUESTTYPE"));
				
		return domainObject;
	}
}
