/*
 * Stores and reads delivery status rows in DELIVERYMSGDETAIL, keyed by delivery message ID, using
 * Spring's JdbcTemplate. add inserts one row, delete removes every row for a message ID, and read
 * fetches by message ID. For the read, the class acts as its own ResultSetExtractor and builds a
 * DeliveryMessageDetail from the first row.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DeliveryMessageDetail;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@Repository
public class DeliveryMessageDetailDA extends AbstractDataAccess implements ResultSetExtractor {
	
	/**
	 * Method to find delivery message detail; not supported.
	 * @param qbe
	 * @return always null
	 */
	public Collection <? extends DomainObject> find(QueryByExample qbe) {
		return null;
	}

	/**
	 * Method to add delivery message detail.
	 * @param domainObject
	 * @return always 0
	 */
	public long add(DomainObject domainObject) {
		DeliveryMessageDetail objDeliveryMessageDetail = (DeliveryMessageDetail) domainObject;

		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// A null error code is stored as an empty string. The error reason is bound unchanged,
		// null included.
		String errorCode = objDeliveryMessageDetail.getErrorCode() == null ? ""
				: objDeliveryMessageDetail.getErrorCode();

		String sql = "INSERT INTO DELIVERYMSGDETAIL "
				+ "(DELIVERYMSGID, DELIVERYSTATUS, ERRORCODE, ERRORREASON) "
				+ "VALUES(?,?,?,?)";
		// The argument order follows the column list in the INSERT above.
		Object args[] = new Object[] { objDeliveryMessageDetail.getDeliveryMsgId(),
				objDeliveryMessageDetail.getDeliveryStatus(),
				errorCode,
				objDeliveryMessageDetail.getErrorReason() };

		jdbcTemplate.update(sql, args);

		return (0);
	}
	
	/**
	 * Method to delete the delivery message detail.
	 * @param identifier
	 * @return the success flag
	 */
	public boolean delete(String identifier) {
		JdbcTemplate jdbcTemplate = getJdbcTemplate();

		// Every row carrying the given message ID is removed, not just one.
		String sql = "DELETE FROM DELIVERYMSGDETAIL " + "WHERE DELIVERYMSGID = ?";
		Object args[] = new Object[] { identifier };
		jdbcTemplate.update(sql, args);
		return true;
	}

	/**
	 * Method to read delivery message detail.
	 * @param qbe
	 * @return object read
	 */
	public DomainObject read(QueryByExample qbe) {
		// Any other QueryByExample subtype fails here with ClassCastException.
		QBEDeliveryMessageDetail objQBEDeliveryMessageDetail = (QBEDeliveryMessageDetail) qbe;

		String sql = "SELECT * FROM DELIVERYMSGDETAIL "
				+ "WHERE DELIVERYMSGID = ?";
		Object args[] = new Object[] { objQBEDeliveryMessageDetail
				.getDeliveryMsgId() };
		DomainObject domainObject = (DomainObject) getJdbcTemplate().query(
				sql, args, this);

		return domainObject;
	}
	
	/**
	 * Method to extract data of the ResultSet
	 * @param jdbcResultSet
	 * @return Object
	 */
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
	DataAccessException {
		boolean dataPresent = jdbcResultSet.next();
		// The object is created before checking for data, so a missing row yields an empty
		// DeliveryMessageDetail rather than null, and callers cannot test for null to detect
		// absence.
		DeliveryMessageDetail domainObject = new DeliveryMessageDetail();

		if (dataPresent) {
			// Only the first matching row is read, and later rows for the same message ID are
			// ignored.
			String deliveryMsgId = jdbcResultSet.getString("DELIVERYMSGID");
			String deliveryStatus = jdbcResultSet.getString("DELIVERYSTATUS");
			String errorCode = jdbcResultSet.getString("ERRORCODE");
			String errorReason = jdbcResultSet.getString("ERRORREASON");

			domainObject.setDeliveryMsgId(deliveryMsgId);
			domainObject.setDeliveryStatus(deliveryStatus);
			domainObject.setErrorCode(errorCode);
			domainObject.setErrorReason(errorReason);
		}

		return domainObject;
	}

}
