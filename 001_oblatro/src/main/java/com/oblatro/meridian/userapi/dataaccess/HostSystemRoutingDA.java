/*
 * Looks up one HOSTSYSTEMROUTING row by its BIC and turns it into a HostSystemRouting object, with
 * the class acting as its own ResultSetExtractor.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.HostSystemRouting;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * <P>
 * Reads the HostSystemRouting table
 * 
 * 
 */
@Repository
public class HostSystemRoutingDA extends AbstractDataAccess implements
		ResultSetExtractor {

	/**
	 * No cast is needed on this: the class implements only ResultSetExtractor, so query picks the
	 * extractor overload. It returns null when no row has the BIC.
	 */
	public DomainObject read(QBEHostSystemRouting qbe) {

		final String sql = "SELECT BIC, SENDINGDEVICE, RECEIVINGDEVICE, " +
				"CANSEND, CANRECEIVE, HOSTID FROM HOSTSYSTEMROUTING WHERE " +
				"BIC=?";
		final Object[] args = { qbe.getBIC() };
		final DomainObject domainObject = (DomainObject) getJdbcTemplate()
				.query(sql, args, this);

		return domainObject;
	}

	
	/**
	 * Only the first row is mapped; if several rows share the BIC, the rest are ignored.
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		final boolean dataPresent = jdbcResultSet.next();
		HostSystemRouting domainObject = null;

		if (dataPresent)
			domainObject = mapRowToObject(jdbcResultSet);

		return domainObject;
	}

	private HostSystemRouting mapRowToObject(final ResultSet jdbcResultSet)
			throws SQLException {
		final HostSystemRouting objHostSystemRouting = new HostSystemRouting();

		objHostSystemRouting.setBIC(jdbcResultSet.getString("BIC"));
		objHostSystemRouting.setSendingDevice(jdbcResultSet
				.getString("SENDINGDEVICE"));
		objHostSystemRouting.setReceivingDevice(jdbcResultSet
				.getString("RECEIVINGDEVICE"));
		// getBoolean turns a SQL NULL into false, so a missing CANSEND or CANRECEIVE value reads
		// as false.
		objHostSystemRouting.setCanSend(jdbcResultSet.getBoolean("CANSEND"));
		objHostSystemRouting.setCanReceive(jdbcResultSet
				.getBoolean("CANRECEIVE"));
		objHostSystemRouting.setHostId(jdbcResultSet.getString("HOSTID"));

		return objHostSystemRouting;
	}

}
