/*
 * Looks up LAU key records in LAUKEYS and maps them into ILauSignature objects via the inherited
 * JDBC template, acting itself as both row mapper and result-set extractor. find matches seven
 * criteria, and a row may also satisfy each one by leaving that column NULL or empty, so one query
 * can return rows ranging from specific to fully generic. Sender and destination addresses are
 * each compared twice, once as given and once with removeLTFromAddress applied. read instead
 * fetches a single row by LAU reference through extractData.
 */
package com.oblatro.meridian.userapi.dataaccess.lau;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.lau.ILauSignature;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LAUSignatureDA extends AbstractDataAccess implements
		ResultSetExtractor, RowMapper {

	public static final String _revision = "$Id: LAUSignatureDA.java,v 1.1 2013-06-25 12:09:39 devuser Exp $";

	private static final Logger logger = Logger.getLogger(LAUSignatureDA.class);

	private static final String BASIC_SQL = "SELECT HOSTID,"
			+ "NETWORK,"
			+ "EXTERNALMESSAGETYPE,"
			+ "BUSINESSENTITY,"
			+ "DIRECTION,"
			+ "SENDERADDRESS,"
			+ "DESTINATIONADDRESS,"
			+ "LAUKEY1,"
			+ "LAUKEY2 FROM LAUKEYS";

	public Collection<ILauSignature> find(QBELAUSignature qbe) {

		// Each criterion is wildcarded by a NULL or empty column, so the result can hold several
		// rows of differing specificity, and this method does not rank them.
		String sql = BASIC_SQL
				+ " WHERE (HOSTID = ? OR HOSTID IS NULL OR HOSTID = '') AND"
				+ " (NETWORK = ? OR NETWORK IS NULL OR NETWORK = '') AND"
				+ " (EXTERNALMESSAGETYPE = ? OR EXTERNALMESSAGETYPE IS NULL OR EXTERNALMESSAGETYPE = '') AND"
				+ " (BUSINESSENTITY = ? OR BUSINESSENTITY IS NULL OR BUSINESSENTITY = '') AND"
				+ " (DIRECTION = ? OR DIRECTION IS NULL OR DIRECTION = '') AND"
				+ " (SENDERADDRESS = ? OR SENDERADDRESS = ? OR SENDERADDRESS IS NULL OR SENDERADDRESS = '') AND"
				+ " (DESTINATIONADDRESS = ? OR DESTINATIONADDRESS = ? OR DESTINATIONADDRESS IS NULL OR DESTINATIONADDRESS = '')";
		logger.debug("SQL is: " + sql);

		// The nine values follow the placeholders in order; each address pair binds the raw
		// address and then its LT-less form. A null address makes removeLTFromAddress throw, so
		// both addresses must be set.
		Object[] args = new Object[] { qbe.getHostId(), qbe.getNetwork(),
				qbe.getMessageType(), qbe.getBusinessEntity(),
				qbe.getDirection(), qbe.getSenderAddress(),
				removeLTFromAddress(qbe.getSenderAddress()),
				qbe.getDestinationAddress(),
				removeLTFromAddress(qbe.getDestinationAddress()) };
		Collection<ILauSignature> oList = getJdbcTemplate().query(sql,
				args, (RowMapper) this);
		return oList;
	}

	public DomainObject read(QBELAUSignature qbe) {
		String sql = BASIC_SQL + " WHERE LAUREFERENCE = ?";
		logger.debug("SQL is: " + sql);

		Object[] args = new Object[] { qbe.getLauReference() };
		// extractData maps only the first matching row; no match gives null.
		DomainObject domainObject = (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
		return domainObject;
	}

	@Override
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		boolean dataPresent = jdbcResultSet.next();

		ILauSignature domainObject = null;
		if (dataPresent) {
			domainObject = (ILauSignature) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		// Every column is read as a string, so NULL columns stay null in the signature.
		ILauSignature domainObject = new ILauSignature();
		domainObject.setHostid(jdbcResultSet.getString("HOSTID"));
		domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
		domainObject.setExternalmessagetype(jdbcResultSet
				.getString("EXTERNALMESSAGETYPE"));
		domainObject.setBusinessentity(jdbcResultSet
				.getString("BUSINESSENTITY"));
		domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
		domainObject
				.setSenderaddress(jdbcResultSet.getString("SENDERADDRESS"));
		domainObject.setDestinationaddress(jdbcResultSet
				.getString("DESTINATIONADDRESS"));
		domainObject.setLaukey1(jdbcResultSet.getString("LAUKEY1"));
		domainObject.setLaukey2(jdbcResultSet.getString("LAUKEY2"));
		return domainObject;
	}
	
	// A 12-character address has its 9th character (the LT) dropped; otherwise an empty string is returned.
	private String removeLTFromAddress(String address) {
		// Any length other than 12 yields an empty string, so the second address comparison in
		// find then matches only empty columns, which the wildcard already covers. Example: the
		// 12-character ABCDEFGHXIJK loses zero-based position 8 and becomes the 11-character
		// ABCDEFGHIJK.
		String addressWithoutLT = "";
		if (address.length() == 12) {
			addressWithoutLT = address.substring(0, 8) + address.substring(9);
			if (logger.isDebugEnabled()) {
				logger.debug("address without LT is '" + addressWithoutLT + "'");
			}
		}
		return addressWithoutLT;
	}
}
