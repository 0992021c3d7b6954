/*
 * Resolves a BIC and value date to a TARGET2 directory entry by querying the TARGET2 table over a
 * JDBC connection taken from the RepositoryCache data source. The criteria-based overload unwraps
 * its criteria and delegates to the BIC/date overload. That overload reads the rows for the BIC
 * and returns the first one whose valid-from/valid-to range contains the value date. When no row
 * qualifies, a NullDirectoryEntry is returned instead of null. A failure during lookup surfaces as
 * a MeridianRuntimeException, and the finally block closes the result set, statement and
 * connection.
 */
package com.oblatro.meridian.userapi.csm.target2.impl;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryEntry;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookUpCriteria;
import com.oblatro.meridian.userapi.csm.target2.DirectoryEntry;
import com.oblatro.meridian.userapi.csm.target2.NullDirectoryEntry;
import com.oblatro.meridian.userapi.csm.target2.Target2DirectoryEntryLookupCriteria;
import com.oblatro.meridian.userapi.csm.target2.Target2DirectoryLookup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class MidasDirectoryEntryLookup implements Target2DirectoryLookup {

	public static final String _revision = "SId";

	private static final Logger logger = Logger
			.getLogger(MidasDirectoryEntryLookup.class);

	/**
	 * Date format used for parsing the valid from and to dates.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.meridian.userapi.csm.target2.Target2DirectoryLookup#getDirectoryEntry
	 * (com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookUpCriteria)
	 */
	@Override
	public RTGSDirectoryEntry getDirectoryEntry(
			RTGSDirectoryLookUpCriteria criteria) {
		// Only Target2DirectoryEntryLookupCriteria is accepted; any other
		// RTGSDirectoryLookUpCriteria subtype fails here with a ClassCastException.
		Target2DirectoryEntryLookupCriteria objCriteria = (Target2DirectoryEntryLookupCriteria) criteria;
		return getDirectoryEntry(objCriteria.getBic(),
				objCriteria.getValueDate());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.meridian.userapi.csm.target2.Target2DirectoryLookup#getDirectoryEntry
	 * (java.lang.String, java.util.Date)
	 */
	@Override
	public DirectoryEntry getDirectoryEntry(String bic, Date valueDate) {
		Connection jdbcConnection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			jdbcConnection = getJdbcConnection();
			String sql = "select * from TARGET2 where TGTBIC = ?";
			stmt = jdbcConnection.prepareStatement(sql);
			stmt.setString(1, bic);
			rs = stmt.executeQuery();
			// This is the result when no row for the BIC covers the value date, so callers get an
			// entry object rather than null.
			DirectoryEntry dirEnt = new NullDirectoryEntry();

			while (rs.next()) {
				String validFromDateStr = rs.getString("TGTVLF");
				// Both bounds are parsed as yyyyMMdd; a null or malformed column value throws and
				// is rethrown below as MeridianRuntimeException.
				Date validFrom = dateFormat.parse(validFromDateStr);
				String validToDateStr = rs.getString("TGTVLT");
				Date validTo = dateFormat.parse(validToDateStr);
				String changeType = null;
				String addressee = null;
				String accountHolder = null;
				String participationType = null;
				String institutionName = null;
				String cityHeading = null;
				// Bounds are inclusive: a value date equal to validFrom or validTo is kept, and
				// only dates strictly before or after the range are skipped. Rows are taken in the
				// order the database returns them, so with overlapping ranges the first match
				// wins.
				if ((valueDate.compareTo(validFrom) < 0)
						|| (valueDate.compareTo(validTo) > 0)) {
					continue;
				}
				changeType = rs.getString("TGTCHG");
				addressee = rs.getString("TGTADR");
				accountHolder = rs.getString("TGTACH");
				participationType = rs.getString("TGTPAR");
				institutionName = rs.getString("TGTINS");
				cityHeading = rs.getString("TGTCTY");
				dirEnt = new DirectoryEntry(bic, addressee, accountHolder,
						institutionName, cityHeading, changeType, validFrom,
						validTo, participationType);
				break;
			}
			return dirEnt;
		} catch (Exception e) {
			throw new MeridianRuntimeException(
					"Exception caught in MidasDirectoryLookup.", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (jdbcConnection != null) {
					jdbcConnection.close();
				}
			} catch (SQLException e) {
				// Close failures are only logged, so they do not replace the returned entry or an
				// exception already thrown from the try block.
				logger.error(
						"Exception occured while trying to Jdbc Resource such as ResultSet/Statement/JdbcConnection ",
						e);
			}
		}
	}

	private Connection getJdbcConnection() {
		try {
			DataSource jdbcDataSource = RepositoryCache.getInstance()
					.getDataSource();
			return jdbcDataSource.getConnection();
		} catch (Exception e) {
			logger.error(
					"Exception occured while tring to obtain a JDBC connection using RepositoryCache ",
					e);
			// The caller's catch wraps this exception a second time in its own
			// MeridianRuntimeException.
			throw new MeridianRuntimeException(e);
		}
	}

}
