/*
 * Maps BATCHFILEAUDITS rows to BatchFileAudit objects and inserts new audit rows. The column-name
 * constants feed mapResultSetToObject, which both RowMapper.mapRow (one object per row) and
 * ResultSetExtractor.extractData (first row only) use. add translates insertNewRowSql for the
 * current database vendor and binds the audit's fields in column order, leaving the key to the
 * sequence.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Java data access wrapper for the BATCHFILEAUDITS table.
 * 
 * 
 */
@Repository
public class BatchFileAuditDA extends AbstractDataAccess implements RowMapper,
		ResultSetExtractor {

	private static final Logger logger = Logger
			.getLogger(BatchFileAuditDA.class);

	private static final String AUDITKEY = "AUDITKEY";
	private static final String BATCHFILEID = "BATCHFILEID";
	private static final String AUDITDATETIME = "AUDITDATETIME";
	private static final String STATUS = "STATUS";
	private static final String NARRATIVE = "NARRATIVE";
	private static final String USERNAME = "USERNAME";
	
    /**
     * The {COL:...} and {SEQ:...} tokens are not plain SQL as written; add passes the string
     * through SqlSequence.translateSql first. The five ? markers bind in the listed column order,
     * BATCHFILEID through USERNAME.
     */
    private static final String insertNewRowSql =
            "INSERT into BATCHFILEAUDITS ({COL:AUDITKEY}, BATCHFILEID,AUDITDATETIME,NARRATIVE,STATUS,USERNAME) values ({SEQ:SEQ_AUDITKEY},?,?,?,?,?)";
	
	/**
	 * Maps the first row of the ResultSet to an object.
	 */
	@Override
	public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		// A null result set, or one with no rows, yields null, so callers must handle a missing
		// audit; only the first row is ever read.
		if (rs != null) {
			if (rs.next()) {
				return mapResultSetToObject(rs);
			}
		}
		return null;
	}

	/**
	 * Maps a ResultSet row to a BatchFileAudit.
	 */
	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		if (rs == null) {
			return null;
		} else {
			return mapResultSetToObject(rs);
		}
	}

	/**
	 * will map resultset to the object.
	 * 
	 * @param resultSet
	 * @return Object
	 */
	private BatchFileAudit mapResultSetToObject(ResultSet resultSet)
			throws SQLException {

		BatchFileAudit bfa = new BatchFileAudit();

		long auditKey = resultSet.getLong(AUDITKEY);
		long batchFileId = resultSet.getLong(BATCHFILEID);
		// setAuditDateTime turns this value into a Timestamp built from its millisecond value.
		Date auditDate = resultSet.getDate(AUDITDATETIME);
		String narrative = resultSet.getString(NARRATIVE);
		String status = resultSet.getString(STATUS);
		String userName = resultSet.getString(USERNAME);

		bfa.setAuditKey(auditKey);
		bfa.setBatchFileId(batchFileId);
		bfa.setAuditDateTime(auditDate);
		bfa.setNarrative(narrative);
		bfa.setStatus(status);
		bfa.setUserName(userName);
		return bfa;
	}
	
    /**
     * Adds a {@link BatchFileAudit} to the database
     *
     * @param batchFileAudit The {@link BatchFileAudit}
     */
    public void add(BatchFileAudit batchFileAudit)
    {
        String sql = SqlSequence.translateSql(insertNewRowSql, getDatabaseVendor());
        // The array order must match the ? order in insertNewRowSql: batch file id, date time,
        // narrative, status, user name. The audit's own auditKey is not bound here, and it is not
        // set from the generated key afterwards.
        getJdbcTemplate().update(
                                 sql,
                                 new Object[] { new Long(batchFileAudit.getBatchFileId()),
                                                batchFileAudit.getAuditDateTime(),
                                                batchFileAudit.getNarrative(),
                                                batchFileAudit.getStatus(),
                                                batchFileAudit.getUserName() });

    }
}
