/*
 * Loads FileAct transfer profiles from FILEACTTRANSFERPROFILE and maps each row into a
 * FileActTransferProfile. As in the service lookup, the class serves as both callbacks for the
 * inherited JDBC template. read binds a profile ID, and extractData turns the first row, if any,
 * into the result. find binds service ID, destination DN and service type, and mapRow converts
 * every matching row. Both paths go through mapRowToObject, so the SELECT list and that method
 * must change together.
 */
package com.oblatro.meridian.userapi.dataaccess.fileAct;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FileActTransferProfileDA extends AbstractDataAccess implements RowMapper, ResultSetExtractor {
	private static final Logger logger = Logger.getLogger(FileActTransferProfileDA.class);
	
	private static final String BASIC_SQL = "SELECT TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICEID, HOSTGROUPID, PRINCIPALDN, DESTINATIONDN, FILELOCATION, ARCHIVELOCATION, SERVERREQUESTQUEUE, SERVICETYPE, BATCHEDMESSAGEQUEUE, MESSAGETYPE, MESSAGEFORMAT FROM FILEACTTRANSFERPROFILE";
	
	public FileActTransferProfile read(QBEFileActTransferProfile qbe) {
		String sql = BASIC_SQL + " WHERE TRANSFERPROFILEID=?";
		Object[] args = new Object[] {qbe.getTransferProfileId()};
		// Casting this to ResultSetExtractor chooses the single-result overload; a missing ID
		// yields null rather than an exception, and qbe itself must be non-null.
		FileActTransferProfile fatp =  (FileActTransferProfile) getJdbcTemplate().query(sql, args, (ResultSetExtractor)this);
		return fatp;
	}

	@SuppressWarnings("rawtypes")
	public Collection<FileActTransferProfile> find(QBEFileActTransferProfile qbe) {
		String sql = BASIC_SQL + " WHERE SERVICEID=? AND DESTINATIONDN=? AND SERVICETYPE=?";
		Object[] args = null;
		// A null example returns null, not an empty collection, so callers must handle both
		// outcomes.
		if (qbe == null)
			return null;
		
		// The order matches the three placeholders: service ID, destination DN, service type.
		// Because serviceId is an int, an example left unset binds 0.
		args = new Object[] {qbe.getServiceId(), qbe.getDestinationDN(), qbe.getServiceType()};
		
		logger.debug("SQL is: " + sql);
		
		@SuppressWarnings("unchecked")
		Collection<FileActTransferProfile> serviceList = (Collection<FileActTransferProfile>) getJdbcTemplate().query(sql, args, (RowMapper)this);
		return serviceList;
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// Only the cursor's first row is read; any further rows for the same ID are ignored.
		boolean dataPresent = jdbcResultSet.next();
		FileActTransferProfile domainObject = null;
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

	private FileActTransferProfile mapRowToObject(ResultSet jdbcResultSet) throws SQLException {
		FileActTransferProfile domainObject = new FileActTransferProfile();

		// getInt returns 0 for SQL NULL, so a NULL ID, service or host group column becomes 0 in
		// the profile.
		domainObject.setTransferProfileId(jdbcResultSet.getInt("TRANSFERPROFILEID"));
		domainObject.setTransferProfileName(jdbcResultSet.getString("TRANSFERPROFILENAME"));
		domainObject.setServiceId(jdbcResultSet.getInt("SERVICEID"));
		domainObject.setHostGroupId(jdbcResultSet.getInt("HOSTGROUPID"));
		domainObject.setPrincipalDN(jdbcResultSet.getString("PRINCIPALDN"));
		domainObject.setDestinationDN(jdbcResultSet.getString("DESTINATIONDN"));
		domainObject.setFileLocation(jdbcResultSet.getString("FILELOCATION"));
		domainObject.setArchiveLocation(jdbcResultSet.getString("ARCHIVELOCATION"));
		domainObject.setServerRequestQueue(jdbcResultSet.getString("SERVERREQUESTQUEUE"));
		domainObject.setServiceType(jdbcResultSet.getString("SERVICETYPE"));
		domainObject.setBatchedMessageQueue(jdbcResultSet.getString("BATCHEDMESSAGEQUEUE"));
		domainObject.setMessageType(jdbcResultSet.getString("MESSAGETYPE"));
		domainObject.setMessageFormat(jdbcResultSet.getString("MESSAGEFORMAT"));

		return domainObject;
	}
	
}
