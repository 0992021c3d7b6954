/*
 * Reads and writes rows of the IBANSTRUCTURE table as IbanStructure objects through Spring's
 * JdbcTemplate, and keeps a backup copy in IBANSTRUCTURESEC around bulk uploads. Queries go
 * through extractData for the first row only or mapRow for every row, and both hand the row to
 * mapResultSetToObject. Writes turn the string-typed position and length fields into ints, so a
 * null or empty value is stored as 0. An upload runs prepareForUpload, then doUploadDelta, then
 * endUpload on success or revertIncompleteUpload on failure, and checkBackup shows whether a
 * backup is still held.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.IbanStructure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * This class retrieves the domain objects from the data source
 */
@Repository
public class IbanStructureDA extends AbstractBatchDataAccess implements
		ResultSetExtractor, RowMapper {

	private static final Logger logger = Logger
			.getLogger(IbanStructureDA.class);

	// basic SQL used for searching IBAN structure data (note: space before
	// FROM is important)
	private static final String BASIC_SQL = "SELECT "
			+ "ID,TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE"
			+ " FROM IBANSTRUCTURE";

	/**
	 * Assigned in the static block below; it has 18 SET parameters followed by ID as the 19th, and
	 * update() builds its argument array in exactly that order.
	 */
	private static final String UPDATE_SQL;

	static {
		// Every fragment starts with a space so the concatenated parts never run together, for
		// example "SET  TAG=?".
		String sql = "UPDATE IBANSTRUCTURE SET ";
		sql += " TAG=?,";
		sql += " FLAG=?,";
		sql += " IBANCOUNTRY=?,";
		sql += " IBANCOUNTRYPOS=?,";
		sql += " IBANCOUNTRYLEN=?,";
		sql += " IBANCHECKPOS=?,";
		sql += " IBANCHECKLEN=?,";
		sql += " BANKIDPOS=?,";
		sql += " BANKIDLEN=?,";
		sql += " BRANCHIDPOS=?,";
		sql += " BRANCHIDLEN=?,";
		sql += " IBANNATIDLEN=?,";
		sql += " ACCOUNTPOS=?,";
		sql += " ACCOUNTLEN=?,";
		sql += " IBANTOTALLEN=?,";
		sql += " SEPA=?,";
		sql += " OPTCOMMENCEDATE=?,";
		sql += " MANCOMMENCEDATE=?";
		sql += " WHERE ID =?";
		UPDATE_SQL = sql;
	}

	/**
	 * The {COL:ID} and {SEQ:SEQ_IBAN_STRUCTURE} markers are not plain SQL; add() and insertToDB2
	 * pass the string through SqlSequence.translateSql for the current vendor before preparing it.
	 * The 18 placeholders follow the same column order as UPDATE_SQL without ID.
	 */
	private static final String ADD_SQL = "INSERT INTO IBANSTRUCTURE ({COL:ID},TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE) VALUES "
			+ "({SEQ:SEQ_IBAN_STRUCTURE},?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Shared by every delete overload; the single parameter is bound to ID.
	 */
	private static final String DELETE_SQL = "DELETE FROM IBANSTRUCTURE WHERE ID=?";

	/**
	 * Restores the destination from the backup table, copying ID values as they are so restored
	 * rows keep their original keys.
	 */
	private static final String ROLLBACK_SQL = "INSERT INTO IBANSTRUCTURE "
			+ "(ID,TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE) "
			+ "SELECT ID,TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE FROM IBANSTRUCTURESEC ";

	/**
	 * Snapshots the whole destination table into the backup table; prepareForUpload clears the
	 * backup first so the copy never meets IDs left over from an earlier run.
	 */
	private static final String BEGIN_SQL = "INSERT INTO IBANSTRUCTURESEC "
			+ "(ID,TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE) "
			+ "SELECT ID,TAG,FLAG,IBANCOUNTRY,IBANCOUNTRYPOS,IBANCOUNTRYLEN,IBANCHECKPOS,IBANCHECKLEN,BANKIDPOS,BANKIDLEN,BRANCHIDPOS,BRANCHIDLEN,IBANNATIDLEN,ACCOUNTPOS,ACCOUNTLEN,IBANTOTALLEN,SEPA,OPTCOMMENCEDATE,MANCOMMENCEDATE FROM IBANSTRUCTURE ";

	/**
	 * Discards the backup once an upload has finished; it matches CLEANUP_SEC_SQL apart from the
	 * trailing space.
	 */
	private static final String END_SQL = "DELETE FROM IBANSTRUCTURESEC ";

	/**
	 * Empties the destination; prepareForUpload runs it only for a full upload, and
	 * revertIncompleteUpload runs it before copying the backup back.
	 */
	private static final String CLEANUP_DEST_SQL = "DELETE FROM IBANSTRUCTURE";
	private static final String CLEANUP_SEC_SQL = "DELETE FROM IBANSTRUCTURESEC";

	/**
	 * Used by revertIncompleteUpload to build the SET IDENTITY_INSERT statements for SQL Server.
	 */
	private static final String DEST_TABLE = "IBANSTRUCTURE";
	private static final String SEC_TABLE = "IBANSTRUCTURESEC";

	/**
	 * checkBackup uses this count; a non-zero result means a backup from an unfinished upload is
	 * still present.
	 */
	private static final String COUNT_BACKUP = " SELECT COUNT(*) FROM "
			+ SEC_TABLE;

	/**
	 * Runs BASIC_SQL with no WHERE clause and no arguments, so it returns every row of the table,
	 * each turned into an IbanStructure by mapRow.
	 */
	@SuppressWarnings("unchecked")
	public Collection<IbanStructure> find(QBEIbanStructure qbe) {

		String sql = BASIC_SQL;

		logger.debug("SQL is: " + sql);

		Object[] args = null;

		Collection<IbanStructure> oList = getJdbcTemplate().query(sql,
				(Object[]) args, (RowMapper) this);

		return oList;

	}

	/**
	 * Looks up one row by primary key; extractData returns the first matching row, or null when
	 * none matches.
	 */
	public DomainObject read(QBEIbanStructure qbe) {
		String sql = BASIC_SQL + " WHERE ID = ?";

		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getId() };
		return (DomainObject) getJdbcTemplate().query(sql, args,
				(ResultSetExtractor) this);
	}

	/**
	 * Looks up by country value; if several rows share the country, only the first row the
	 * database returns is mapped.
	 */
	public DomainObject read(QBEIbanStructureByIbanCountry qbe) {
		String sql = BASIC_SQL + " WHERE IBANCOUNTRY = ?";

		logger.debug("SQL is: " + sql);

		Object[] args = { qbe.getIbanCountry() };
		return (DomainObject) getJdbcTemplate().query(sql, args,
				(ResultSetExtractor) this);
	}
	
	/**
	 * Moves the cursor once and maps only that row, so any further rows are ignored; an empty
	 * result yields null rather than an exception.
	 */
	@Override	
	public Object extractData(ResultSet jdbcResultSet) throws SQLException,
			DataAccessException {

		boolean dataPresent = jdbcResultSet.next();

		IbanStructure domainObject = null;
		if (dataPresent) {
			domainObject = (IbanStructure) mapResultSetToObject(jdbcResultSet);
		}
		return domainObject;
	}

	/**
	 * Called by JdbcTemplate once per row for find(); the row index is not used.
	 */
	@Override
	public Object mapRow(ResultSet jdbcResultSet, int index)
			throws SQLException {
		if (jdbcResultSet != null) {
			return mapResultSetToObject(jdbcResultSet);
		}
		return null;
	}

	/**
	 * Numeric position and length columns are read with getString to fit the String setters; add,
	 * update and insertToDB2 parse them back to ints when writing.
	 */
	private Object mapResultSetToObject(ResultSet jdbcResultSet)
			throws SQLException {
		IbanStructure domainObject = new IbanStructure();

		domainObject.setId(jdbcResultSet.getLong("ID"));
		domainObject.setTag(jdbcResultSet.getString("TAG"));
		domainObject.setFlag(jdbcResultSet.getString("FLAG"));
		domainObject.setIbancountry(jdbcResultSet.getString("IBANCOUNTRY"));
		domainObject.setIbancountrypos(jdbcResultSet
				.getString("IBANCOUNTRYPOS"));
		domainObject.setIbancountrylen(jdbcResultSet
				.getString("IBANCOUNTRYLEN"));
		domainObject.setIbancheckpos(jdbcResultSet.getString("IBANCHECKPOS"));
		domainObject.setIbanchecklen(jdbcResultSet.getString("IBANCHECKLEN"));
		domainObject.setBankidpos(jdbcResultSet.getString("BANKIDPOS"));
		domainObject.setBankidlen(jdbcResultSet.getString("BANKIDLEN"));
		domainObject.setBranchidpos(jdbcResultSet.getString("BRANCHIDPOS"));
		domainObject.setBranchidlen(jdbcResultSet.getString("BRANCHIDLEN"));
		domainObject.setIbannatidlen(jdbcResultSet.getString("IBANNATIDLEN"));
		domainObject.setAccountpos(jdbcResultSet.getString("ACCOUNTPOS"));
		domainObject.setAccountlen(jdbcResultSet.getString("ACCOUNTLEN"));
		domainObject.setIbantotallen(jdbcResultSet.getString("IBANTOTALLEN"));
		domainObject.setSepa(jdbcResultSet.getString("SEPA"));
		domainObject.setOptcommencedate(jdbcResultSet
				.getString("OPTCOMMENCEDATE"));
		domainObject
				.setMancommencedate(jdbcResultSet.getString("MANCOMMENCEDATE"));

		return domainObject;
	}

	/**
	 * Inserts one row and returns the key the database generated, also writing it back into the
	 * passed object.
	 */
	@Override
	public long add(DomainObject domainObject) {
		IbanStructure newDomainObject = (IbanStructure) domainObject;
		logger.debug("IbanStructure: " + newDomainObject.toString());

		// Each numeric field becomes an int: "4" gives 4, null or "" gives 0, and a value such as
		// "4a" throws NumberFormatException here, before the insert is attempted. The order must
		// match the 18 placeholders of ADD_SQL.
		Object[] args = new Object[] {
				newDomainObject.getTag(),
				newDomainObject.getFlag(),
				newDomainObject.getIbancountry(),
				newDomainObject.getIbancountrypos() != null
						&& !newDomainObject.getIbancountrypos().equals("") ? Integer
						.parseInt(newDomainObject.getIbancountrypos()) : 0,
				newDomainObject.getIbancountrylen() != null
						&& !newDomainObject.getIbancountrylen().equals("") ? Integer
						.parseInt(newDomainObject.getIbancountrylen()) : 0,
				newDomainObject.getIbancheckpos() != null
						&& !newDomainObject.getIbancheckpos().equals("") ? Integer
						.parseInt(newDomainObject.getIbancheckpos()) : 0,
				newDomainObject.getIbanchecklen() != null
						&& !newDomainObject.getIbanchecklen().equals("") ? Integer
						.parseInt(newDomainObject.getIbanchecklen()) : 0,
				newDomainObject.getBankidpos() != null
						&& !newDomainObject.getBankidpos().equals("") ? Integer
						.parseInt(newDomainObject.getBankidpos()) : 0,
				newDomainObject.getBankidlen() != null
						&& !newDomainObject.getBankidlen().equals("") ? Integer
						.parseInt(newDomainObject.getBankidlen()) : 0,
				newDomainObject.getBranchidpos() != null
						&& !newDomainObject.getBranchidpos().equals("") ? Integer
						.parseInt(newDomainObject.getBranchidpos()) : 0,
				newDomainObject.getBranchidlen() != null
						&& !newDomainObject.getBranchidlen().equals("") ? Integer
						.parseInt(newDomainObject.getBranchidlen()) : 0,
				newDomainObject.getIbannatidlen() != null
						&& !newDomainObject.getIbannatidlen().equals("") ? Integer
						.parseInt(newDomainObject.getIbannatidlen()) : 0,
				newDomainObject.getAccountpos() != null
						&& !newDomainObject.getAccountpos().equals("") ? Integer
						.parseInt(newDomainObject.getAccountpos()) : 0,
				newDomainObject.getAccountlen() != null
						&& !newDomainObject.getAccountlen().equals("") ? Integer
						.parseInt(newDomainObject.getAccountlen()) : 0,
				newDomainObject.getIbantotallen() != null
						&& !newDomainObject.getIbantotallen().equals("") ? Integer
						.parseInt(newDomainObject.getIbantotallen()) : 0,
				newDomainObject.getSepa(),
				newDomainObject.getOptcommencedate(),
				newDomainObject.getMancommencedate() };

		// Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so the SQL type of each
		// parameter is left for the driver to infer.
		int[] type = new int[args.length];
		Arrays.fill(type, Integer.MIN_VALUE);

		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
				sql, type);
		// Asks the driver to return the generated ID column, which keyHolder receives during the
		// update.
		preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
		preparedStatementCreatorFactory
				.setGeneratedKeysColumnNames(new String[] { "ID" });

		KeyHolder keyHolder = new GeneratedKeyHolder();

		try {
			getJdbcTemplate().update(
					preparedStatementCreatorFactory
							.newPreparedStatementCreator(args), keyHolder);
		} catch (Exception e) {
			logger.debug("JdbcTemplate Execution in IbanStructureDA.add() Error is: "
					+ e.toString());
		}
		// getKey expects exactly one generated key; the ID value is widened to long before being
		// stored on the object.
		long newId = keyHolder.getKey().longValue();

		newDomainObject.setId(newId);
		return newId;
	}

	/**
	 * Overwrites all 18 data columns of the row whose ID matches the object's ID and returns the
	 * number of rows changed, 0 when no row has that ID.
	 */
	@Override
	public int update(DomainObject domainObject) {

		IbanStructure newDomainObject = (IbanStructure) domainObject;
		// Same conversions as add(): null or empty numeric strings become 0, other non-numeric
		// text throws NumberFormatException. The ID is appended last to bind the WHERE clause.
		Object[] args = new Object[] {
				newDomainObject.getTag(),
				newDomainObject.getFlag(),
				newDomainObject.getIbancountry(),
				newDomainObject.getIbancountrypos() != null
						&& !newDomainObject.getIbancountrypos().equals("") ? Integer
						.parseInt(newDomainObject.getIbancountrypos()) : 0,
				newDomainObject.getIbancountrylen() != null
						&& !newDomainObject.getIbancountrylen().equals("") ? Integer
						.parseInt(newDomainObject.getIbancountrylen()) : 0,
				newDomainObject.getIbancheckpos() != null
						&& !newDomainObject.getIbancheckpos().equals("") ? Integer
						.parseInt(newDomainObject.getIbancheckpos()) : 0,
				newDomainObject.getIbanchecklen() != null
						&& !newDomainObject.getIbanchecklen().equals("") ? Integer
						.parseInt(newDomainObject.getIbanchecklen()) : 0,
				newDomainObject.getBankidpos() != null
						&& !newDomainObject.getBankidpos().equals("") ? Integer
						.parseInt(newDomainObject.getBankidpos()) : 0,
				newDomainObject.getBankidlen() != null
						&& !newDomainObject.getBankidlen().equals("") ? Integer
						.parseInt(newDomainObject.getBankidlen()) : 0,
				newDomainObject.getBranchidpos() != null
						&& !newDomainObject.getBranchidpos().equals("") ? Integer
						.parseInt(newDomainObject.getBranchidpos()) : 0,
				newDomainObject.getBranchidlen() != null
						&& !newDomainObject.getBranchidlen().equals("") ? Integer
						.parseInt(newDomainObject.getBranchidlen()) : 0,
				newDomainObject.getIbannatidlen() != null
						&& !newDomainObject.getIbannatidlen().equals("") ? Integer
						.parseInt(newDomainObject.getIbannatidlen()) : 0,
				newDomainObject.getAccountpos() != null
						&& !newDomainObject.getAccountpos().equals("") ? Integer
						.parseInt(newDomainObject.getAccountpos()) : 0,
				newDomainObject.getAccountlen() != null
						&& !newDomainObject.getAccountlen().equals("") ? Integer
						.parseInt(newDomainObject.getAccountlen()) : 0,
				newDomainObject.getIbantotallen() != null
						&& !newDomainObject.getIbantotallen().equals("") ? Integer
						.parseInt(newDomainObject.getIbantotallen()) : 0,
				newDomainObject.getSepa(),
				newDomainObject.getOptcommencedate(),
				newDomainObject.getMancommencedate(),
				newDomainObject.getId() };

		logger.debug("Object: " + newDomainObject.toString());

		return getJdbcTemplate().update(UPDATE_SQL, (Object[]) args);

	}


	/**
	 * Uploads the delta records: added, modified or updated records are
	 * inserted, deleted records are only counted
	 */
	public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectSet) {
		// Both lists are put into the map only after the loop ends, so a DataAccessException
		// mid-loop returns an empty map, while rows already inserted remain in the table.
		Map<String, List> retMap = new HashMap<String, List>();

		// Records are processed in the set's iteration order.
		List<? extends DomainObject> list = new ArrayList<DomainObject>(
				domainObjectSet);
		List<Long> insertedRecs = new ArrayList<Long>();
		List<Long> deletedRecs = new ArrayList<Long>();

		Long deleteCount = new Long(0);

		Iterator<? extends DomainObject> iter = list.iterator();

		try {
			while (iter.hasNext()) {
				IbanStructure ibanStructure = (IbanStructure) iter.next();

				// A null flag throws NullPointerException here; flags other than A, M, U or D are
				// skipped without being counted.
				String flag = ibanStructure.getFlag();

				if (flag.equals("A")
						|| flag.equals("M")
						|| flag.equals("U")) {

					// DB2 goes through insertToDB2, which reads the generated key from a raw JDBC
					// statement; every other vendor uses add().
					if (getDatabaseVendor().equals("DB2")) {
						insertedRecs
								.add(new Long(this.insertToDB2(ibanStructure)));

					} else {
						insertedRecs.add(new Long(this.add(ibanStructure)));

					}

				} else if (flag.equals("D")) {
					// Holds a running counter, not record IDs: three D records give DELETED = [1,
					// 2, 3]. No row is removed from the table.
					deletedRecs.add(++deleteCount);

				}

			}

			retMap.put("INSERTED", insertedRecs);
			retMap.put("DELETED", deletedRecs);
		} catch (DataAccessException dae) {
			logger.debug("Error updating the database " + dae.toString());

		}

		return retMap;
	}

	/**
	 * Removes the row with this ID and returns true whether or not a row matched.
	 */
	@Override
	public boolean delete(long identifier) {

		this.getJdbcTemplate().update(DELETE_SQL,
				new Object[] { new Long(identifier) });

		return true;
	}

	/**
	 * Binds the string key to the ID parameter of DELETE_SQL, leaving any conversion to the
	 * database.
	 */
	public boolean delete(String recordKey) {
		this.getJdbcTemplate().update(DELETE_SQL,
				new Object[] { recordKey });

		return true;
	}

	@Override
	public boolean delete(DomainObject domainObject) {
		Object[] args = new Object[] { ((IbanStructure) domainObject).getId() };

		this.getJdbcTemplate().update(DELETE_SQL, args);

		return true;

	}

	/**
	 * Same delete as delete(DomainObject), but returns the affected row count: 1 when the row
	 * existed, 0 otherwise.
	 */
	public int deleteReturnInt(DomainObject domainObject) {
		Object[] args = new Object[] { ((IbanStructure) domainObject).getId() };

		return this.getJdbcTemplate().update(DELETE_SQL, args);

	}

	@Override
	public int[] deleteAll(Collection<? extends Number> domainObjectIdSet) {
		return null;
	}

	public String getRollbackSQL() {

		return ROLLBACK_SQL;
	}

	public String getBeginSQL() {

		return BEGIN_SQL;
	}

	public String getEndSQL() {

		return END_SQL;
	}

	public String getDestinationTable() {

		return DEST_TABLE;
	}

	public String getSecurityTable() {

		return SEC_TABLE;
	}

	public String getCleanupSecSQL() {
		return CLEANUP_SEC_SQL;
	}

	public String getCleanupDestSQL() {
		return CLEANUP_DEST_SQL;
	}

	public String getCountBackupSQL() {
		return COUNT_BACKUP;
	}
	
	/**
	 * Inserts one record with a connection taken straight from the DataSource and returns the
	 * generated key, or 0 when the insert fails with SQLException or no key comes back.
	 */
	public long insertToDB2(DomainObject domainObject) {

		Connection conn = null;
		PreparedStatement ps = null;
		// The same vendor translation as add(), so both insert paths share one SQL text.
		String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

		ResultSet generatedKeys = null;

		IbanStructure ibanStructure = (IbanStructure) domainObject;

		logger.debug(ibanStructure.toString());
		long keyNumber = 0;

		try {

			conn = getJdbcTemplate().getDataSource().getConnection();

			ps = conn.prepareStatement(sql,
					PreparedStatement.RETURN_GENERATED_KEYS);

			ps.setString(1, ibanStructure.getTag());

			ps.setString(2, ibanStructure.getFlag());

			ps.setString(3, ibanStructure.getIbancountry());

			// Parameters 4 to 15 use the same rule as add(): null or empty becomes 0, otherwise
			// the text is parsed with Integer.parseInt.
			ps.setInt(
					4,
					ibanStructure.getIbancountrypos() != null
							&& !ibanStructure.getIbancountrypos().equals("") ? Integer
							.parseInt(ibanStructure.getIbancountrypos()) : 0);
			ps.setInt(
					5,
					ibanStructure.getIbancountrylen() != null
							&& !ibanStructure.getIbancountrylen().equals("") ? Integer
							.parseInt(ibanStructure.getIbancountrylen()) : 0);
			ps.setInt(
					6,
					ibanStructure.getIbancheckpos() != null
							&& !ibanStructure.getIbancheckpos().equals("") ? Integer
							.parseInt(ibanStructure.getIbancheckpos()) : 0);

			ps.setInt(
					7,
					ibanStructure.getIbanchecklen() != null
							&& !ibanStructure.getIbanchecklen().equals("") ? Integer
							.parseInt(ibanStructure.getIbanchecklen()) : 0);

			ps.setInt(8,
					ibanStructure.getBankidpos() != null
							&& !ibanStructure.getBankidpos().equals("") ? Integer
							.parseInt(ibanStructure.getBankidpos()) : 0);

			ps.setInt(9,
					ibanStructure.getBankidlen() != null
							&& !ibanStructure.getBankidlen().equals("") ? Integer
							.parseInt(ibanStructure.getBankidlen()) : 0);

			ps.setInt(10,
					ibanStructure.getBranchidpos() != null
							&& !ibanStructure.getBranchidpos().equals("") ? Integer
							.parseInt(ibanStructure.getBranchidpos()) : 0);

			ps.setInt(11,
					ibanStructure.getBranchidlen() != null
							&& !ibanStructure.getBranchidlen().equals("") ? Integer
							.parseInt(ibanStructure.getBranchidlen()) : 0);

			ps.setInt(12,
					ibanStructure.getIbannatidlen() != null
							&& !ibanStructure.getIbannatidlen().equals("") ? Integer
							.parseInt(ibanStructure.getIbannatidlen()) : 0);

			ps.setInt(13,
					ibanStructure.getAccountpos() != null
							&& !ibanStructure.getAccountpos().equals("") ? Integer
							.parseInt(ibanStructure.getAccountpos()) : 0);

			ps.setInt(14,
					ibanStructure.getAccountlen() != null
							&& !ibanStructure.getAccountlen().equals("") ? Integer
							.parseInt(ibanStructure.getAccountlen()) : 0);

			ps.setInt(15,
					ibanStructure.getIbantotallen() != null
							&& !ibanStructure.getIbantotallen().equals("") ? Integer
							.parseInt(ibanStructure.getIbantotallen()) : 0);

			ps.setString(16, ibanStructure.getSepa());

			ps.setString(17, ibanStructure.getOptcommencedate());

			ps.setString(18, ibanStructure.getMancommencedate());

			ps.execute();

			generatedKeys = ps.getGeneratedKeys();
			if (generatedKeys.next()) {

				// The key is read as an int and then widened to long in keyNumber.
				keyNumber = generatedKeys.getInt(1);

			}

		} catch (SQLException sqe) {

			logger.debug("IbanStructureDA.insertToDB2 error()- "
					+ sqe.toString());

		} finally {

			// The statement, the key result set and the connection are each closed in their own
			// try, so a failure closing one does not stop the others from closing.
			try {
				if (ps != null) {
					if (ps != null)
						ps.close();
				}
			} catch (SQLException e) {
				logger.error("Error closing prepared statements : {}"
						+ e.getMessage());
			}

			if (generatedKeys != null) {
				try {
					generatedKeys.close();
				} catch (SQLException e) { /* ignored */
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) { /* ignored */
				}
			}

		}

		return new Long(keyNumber);

	}
	

	/**
	 * Clears the old backup, copies the destination into it, and empties the destination only when
	 * fullUpload is true. These steps must run in this order, because the copy depends on the
	 * clear before it and the wipe depends on the copy. Any exception is logged and reported as
	 * false.
	 */
	public boolean prepareForUpload(boolean fullUpload) {

		JdbcTemplate jt = this.getJdbcTemplate();

		try {
			jt.update(this.getCleanupSecSQL());

			jt.update(this.getBeginSQL());

			if (fullUpload) {
				jt.update(this.getCleanupDestSQL());
			}

			return true;

		} catch (Exception e) {
			logger.debug("beginTransaction(): exception encountered "
					+ e.getMessage());
		}

		return false;
	}

	/**
	 * Drops the backup rows and returns false, without logging, when the statement fails.
	 */
	public boolean cleanBackup() {
		boolean successful = false;

		JdbcTemplate jt = this.getJdbcTemplate();

		try {
			jt.execute(this.getCleanupSecSQL());
			successful = true;

		} catch (Exception e) {

		}

		return successful;
	}

	/**
	 * Called after a successful upload to discard the backup; any exception is swallowed and
	 * reported as false.
	 */
	public boolean endUpload() {
		boolean successful = false;

		JdbcTemplate jt = this.getJdbcTemplate();

		try {
			jt.update(this.getEndSQL());
			successful = true;
		} catch (Exception e) {

		}

		return successful;

	}

	/**
	 * Replaces the destination with the backup: it empties the destination, copies the backup rows
	 * back, then clears the backup. It returns true only when all three steps succeed.
	 */
	public boolean revertIncompleteUpload() {
		boolean successful = false;

		JdbcTemplate jt = this.getJdbcTemplate();

		logger.debug("Restoring Data.");

		try {

			jt.execute(this.getCleanupDestSQL());

			// SQL Server refuses explicit values in an identity column unless IDENTITY_INSERT is
			// on, and the rollback copy supplies ID values, so the setting is turned on around it
			// and off afterwards.
			if (this.getDatabaseVendor().equals("SqlServer")) {

				jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable()
						+ " ON");
				jt.execute(this.getRollbackSQL());
				jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable()
						+ " OFF");
			} else {
				jt.execute(this.getRollbackSQL());

			}

			jt.execute(this.getCleanupSecSQL());

			successful = true;

		} catch (Exception e) {

			// Turns the SQL Server identity-insert setting off after a failure; an exception
			// thrown here is not caught and leaves the method.
			jt.execute("SET IDENTITY_INSERT " + this.getDestinationTable()
					+ " OFF");

			logger.debug("Error reverting IBAN Structure.." + e.toString());
		}

		return successful;

	}

	/**
	 * Returns the number of rows in the backup table, for example 0 after endUpload or cleanBackup
	 * has succeeded.
	 */
	public int checkBackup() {
		int backupCount = 0;

		backupCount = JdbcTemplateUtils.queryForInt(this.getJdbcTemplate(),
				this.getCountBackupSQL());

		return backupCount;
	}

	/**
	 * Returns the template with its {COL:...} and {SEQ:...} markers untouched; unlike add(), no
	 * vendor translation is applied here.
	 */
	@Override
	public String getBatchInsertSQL() {
		return ADD_SQL;
	}

	@Override
	public String getBatchDeleteSQL() {
		return DELETE_SQL;
	}

	@Override
	public String getBatchUpdateSQL() {
		return UPDATE_SQL;
	}

	@Override
	public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(
			List<? extends DomainObject> updateList) {
		return null;
	}

	@Override
	public BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(
			List<? extends DomainObject> deleteList) {
		return null;
	}

	@Override
	public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(
			List<? extends DomainObject> updateList) {
		return null;
	}



}
