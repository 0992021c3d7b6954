/*
 * Looks up a single CSMFEEDBACK row by CSM name, optionally narrowed by status, and returns it as
 * a CSMFeedback or null. Both read overloads hand the result set to extractData, which maps only
 * the first row.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMFeedback;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Data access class for the
 * com.oblatro.meridian.userapi.domainobjects.csm.CSMFeedback domain object.
 */
@Repository
public class CSMFeedbackDA extends AbstractDataAccess implements ResultSetExtractor {

	public static final String _revision = "$Id: CSMFeedbackDA.java,v 1.2 2014-10-09 09:34:15 devuser Exp $";
	/**
	 * UPPER is applied to the stored column only, not to the bound name. Under case-sensitive
	 * comparison the caller must pass the name in upper case; for example, stored 'abc' matches
	 * the argument 'ABC'.
	 */
	private static final String CSM_STATUS_SQL = 
		"SELECT CSM, CSMSTATUS, CLASSNAME FROM CSMFEEDBACK WHERE UPPER(CSM) = ? AND CSMSTATUS = ?";
	
	private static final String CSM_SQL = 
		"SELECT CSM, CSMSTATUS, CLASSNAME FROM CSMFEEDBACK WHERE UPPER(CSM) = ?";
	

	public DomainObject read(final QBEClassByName qbe) {
		// Status is not compared here, so when several rows share the name, the row the database
		// returns first is used.
		DomainObject o = (DomainObject) getJdbcTemplate().query(CSM_SQL, new Object[] {qbe.getCsmName()}, this);
		return o;
	}
	
	public DomainObject read(final QBEClassByNameAndStatus qbe) {
		DomainObject o = (DomainObject) getJdbcTemplate().query(CSM_STATUS_SQL, new Object[] {qbe.getCsmName(), qbe.getCsmStatus()}, this);
		return o;
	}


	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {
		// A single call to next means extra rows are ignored and an empty result gives null.
		boolean dataPresent = jdbcResultSet.next();
		CSMFeedback domainObject = null;
		if (dataPresent) {
		   domainObject = new CSMFeedback();
		   domainObject.setCsmName(jdbcResultSet.getString("CSM"));
		   domainObject.setCsmStatus(jdbcResultSet.getString("CSMSTATUS"));
		   domainObject.setClassName(jdbcResultSet.getString("CLASSNAME"));
		}
		return domainObject;
	}
}
