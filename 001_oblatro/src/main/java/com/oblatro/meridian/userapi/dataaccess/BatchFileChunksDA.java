/*
 * Stores and queries BATCHFILECHUNKS rows, one per chunk of a batch file, each with a status and
 * phase. Statements are built from a shared SELECT prefix and WHERE fragments. They run either
 * positionally through getJdbcTemplate or with named parameters through getNamedParmTemplate.
 * Reads go through SingleMapper, which takes the first row or null, or ListMapper, which collects
 * every row; both delegate to mapObject. Status moves through strings such as PENDING, HOLD and
 * COMPLETED, written by updateState and resetChunksOnHold and read by the status queries.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * It contains all the access level methods for BATCHFILECHUNKS table
 */
@Repository
public class BatchFileChunksDA extends AbstractDataAccess {

	private static Logger LOGGER = LoggerFactory.getLogger(BatchFileChunksDA.class);

	/**
	 * Ends with a space so the WHERE fragments below can be concatenated directly.
	 */
	private static final String SELECT = "select CHUNKID, BATCHFILEID, MESSAGETYPE, INPUTFILE, BULKFILE, MESSAGECOUNT, PHASE, STATUS from BATCHFILECHUNKS ";

	private static final String UNIQUE = "where BATCHFILEID= ? and CHUNKID = ? ";
	// search all batch file chunks for a batch file id
	private static final String UNIQUE_BATCHFILE_ID = "where BATCHFILEID = ? ";
	private static final String BY_BATCHFILEID_STATUS = "where BATCHFILEID = ? and STATUS = ? ";

	/**
	 * CHUNKID comes from the SEQ_BATCHFILECHUNKID placeholder translated in createFileChunk, so
	 * only five columns are bound. STATUS and PHASE are not set by this statement.
	 */
	private static final String CREATE_RECORD = "insert into BATCHFILECHUNKS ({COL:CHUNKID}, BATCHFILEID, MESSAGETYPE," + " INPUTFILE, BULKFILE, MESSAGECOUNT)" + " values({SEQ:SEQ_BATCHFILECHUNKID}, ?, ?, ?, ?, ?)";

	private static final String SEARCH_CHUNKS_BY_STATUS = SELECT.concat(BY_BATCHFILEID_STATUS);

	/**
	 * The named-parameter template expands the messageType list into one placeholder per element;
	 * for example, two types become (?, ?).
	 */
	private static final String SUM_BY_STATUS_BY_TYPE = "select sum(MESSAGECOUNT) as MESSAGECOUNT" + " from BATCHFILECHUNKS"
			+ " where BATCHFILEID = :batchFileId and STATUS = :status and MESSAGETYPE in (:messageType)";

	/**
	 * Binds in order: status, phase, batch file id, chunk id.
	 */
	private static final String UPDATE_STATE = "update BATCHFILECHUNKS" + " set STATUS = ?, PHASE = ? ".concat(UNIQUE);

	/**
	 * Three parameters: the new status, the batch file id, and the status being replaced.
	 */
	private static final String RESET_ON_HOLD = "update BATCHFILECHUNKS" + " set STATUS = ? ".concat(BY_BATCHFILEID_STATUS);

	private static final String UPDATE_BULK_PATH = "update BATCHFILECHUNKS set BULKFILE = ? ".concat(UNIQUE);

	/**
	 * Removes every chunk of the batch file, whatever its status.
	 */
	private static final String DELETE_COMPLETED = "delete from BATCHFILECHUNKS ".concat(UNIQUE_BATCHFILE_ID);

	private static final String SEARCH_DISTINCT_BATCHID = "select distinct(BATCHFILEID)" + " from BATCHFILECHUNKS";

	private static final String SEARCH_UNIQUE = SELECT.concat(UNIQUE);
	
	private static final String SEARCH_UNIQUE_BATCHFILE = SELECT.concat(UNIQUE_BATCHFILE_ID);
	
	/**
	 * ROWNUM counts from 1 over the newest-first chunk list, and BETWEEN is inclusive. So
	 * fromRecord 1 and toRecord 10 return the ten highest CHUNKIDs.
	 */
	private static final String ORACLE_QUERY = "SELECT c.* FROM "
			+ "(SELECT c.*, ROWNUM as rnum "
			+ "FROM (SELECT * FROM BATCHFILECHUNKS WHERE BATCHFILEID = :batchFileId ORDER BY CHUNKID DESC) c) c "
			+ "WHERE c.rnum BETWEEN :fromRecord AND :toRecord";
	
	/**
	 * Here fromRecord is the number of rows skipped and toRecord the number fetched, so 10 and 10
	 * return the 11th to 20th newest chunks.
	 */
	private static final String SQL_QUERY = "SELECT * FROM BATCHFILECHUNKS WHERE BATCHFILEID = :batchFileId "
			+ "ORDER BY CHUNKID DESC OFFSET :fromRecord ROWS FETCH NEXT :toRecord ROWS ONLY";
	
	/**
	 * ROW_NUMBER starts at 1 and BETWEEN is inclusive, giving the same range reading as the Oracle
	 * query.
	 */
	private static final String DB2_QUERY = "SELECT * FROM (SELECT ROW_NUMBER() OVER(ORDER BY CHUNKID DESC) AS rn, "
			+ "BATCHFILECHUNKS.* FROM BATCHFILECHUNKS WHERE BATCHFILEID= :batchFileId  ) "
			+ "WHERE rn BETWEEN :fromRecord AND :toRecord";

	public int createFileChunk(BatchFileChunk batchFileChunk) {
		// The chunk, chunk id, batch file id, message type and input file must be non-null,
		// otherwise IllegalArgumentException is thrown. Bulk file and message count are not
		// checked.
		Validate.notNull(batchFileChunk);
		Validate.notNull(batchFileChunk.getChunkId());
		Validate.notNull(batchFileChunk.getBatchFileId());
		Validate.notNull(batchFileChunk.getMessageType());
		Validate.notNull(batchFileChunk.getInputFile());

		// Returns the inserted row count; the generated CHUNKID is not read back onto the chunk.
		return getJdbcTemplate().update(SqlSequence.translateSql(CREATE_RECORD, getDatabaseVendor()), 
				new Object[] { 
						batchFileChunk.getBatchFileId(), 
						batchFileChunk.getMessageType(), 
						batchFileChunk.getInputFile(),
						batchFileChunk.getBulkFile(), 
						batchFileChunk.getMessageCount() 
					});
	}

	public int deleteChunks(long batchId) {
		Validate.notNull(batchId);
		return getJdbcTemplate().update(DELETE_COMPLETED, new Object[] { batchId });
	}

	public int updateState(long batchId, long chunkId, String chunkStatus, String chunkPhase) {
		Validate.notNull(batchId);
		Validate.notNull(chunkId);
		Validate.notNull(chunkStatus);

		// Phase may be null and is written as given. The result is the number of rows changed,
		// which is 0 when the batch and chunk pair does not exist.
		return getJdbcTemplate().update(UPDATE_STATE, 
				new Object[] { 
						chunkStatus, 
						chunkPhase, 
						batchId, 
						chunkId 
					});
	}

	/**
	 * Sums the message counts of the batch's chunks with the given status and message types; 0 if none.
	 */
	public int messageCountTotalByStatus(long batchId, String status, List<String> messageType) {

		MapSqlParameterSource parameters = new MapSqlParameterSource();

		parameters.addValue("batchFileId", batchId);
		parameters.addValue("status", status);
		parameters.addValue("messageType", messageType);

		// SUM over no matching rows yields SQL NULL, which arrives as null and becomes 0 below.
		Number number = (Number) getNamedParmTemplate().queryForObject(SUM_BY_STATUS_BY_TYPE, parameters, Integer.class);

		return number != null ? number.intValue() : 0;
	}

	public int updateBulkPath(long batchId, long chunkId, String bulkPath) {
		// Argument order follows UPDATE_BULK_PATH: the new path, then batch file id and chunk id.
		return getJdbcTemplate().update(UPDATE_BULK_PATH, new Object[] { bulkPath, batchId, chunkId });
	}

	public BatchFileChunk getTopPendingChunkRecord(long batchId) {
		// the status is hardcoded; nothing about chunk phase is guaranteed by this query
		
		JdbcTemplate jdbcTemplate = getJdbcTemplate();
		// SingleMapper reads only one row, so one row per fetch is requested.
		jdbcTemplate.setFetchSize(1);
	
		// Status is fixed to PENDING and there is no ORDER BY, so the returned chunk is whichever
		// matching row the database yields first. null is returned when none is pending.
		return (BatchFileChunk) jdbcTemplate.query(SEARCH_CHUNKS_BY_STATUS,	new Object[] { batchId, "PENDING" }, new SingleMapper());
	}

	
	public List<Long> getDistinctBatchFileIds() {
		return getJdbcTemplate().queryForList(SEARCH_DISTINCT_BATCHID, Long.class);
	}

	public BatchFileChunk searchUnique(long batchId, long chunkId) {
		Validate.notNull(batchId);
		Validate.notNull(chunkId);

		// null when no row matches the batch and chunk pair.
		return (BatchFileChunk) getJdbcTemplate().query(SEARCH_UNIQUE, new Object[] { batchId, chunkId }, new SingleMapper());
	}

	public List<BatchFileChunk> getAllChunksForBatch(long batchId) {
		Validate.notNull(batchId);

		// An empty list, never null, when the batch has no chunks.
		return (List<BatchFileChunk>) getJdbcTemplate().query(SEARCH_UNIQUE_BATCHFILE, new Object[] { batchId }, new ListMapper());
	}
	
	public int getNotCompletedChunkCountForBatch(long batchId) {
		// Counts chunks whose status is anything but COMPLETED. 0 means every chunk of the batch
		// has completed or the batch has none.
		return getJdbcTemplate().queryForObject("select COUNT(1) from BATCHFILECHUNKS "
										+ "WHERE STATUS <> ? and BATCHFILEID = ?", 
										new Object[] {"COMPLETED", batchId }, 
										Integer.class);
	}

	public int resetChunksOnHold(long batchId) {
		// Moves every HOLD chunk of the batch back to PENDING and returns how many rows changed.
		return getJdbcTemplate().update(RESET_ON_HOLD,
				new Object[] { "PENDING", batchId, "HOLD" });
	}
	
	/**
	 * Returns a page of the batch file's chunks using the vendor specific query, or null for an unsupported vendor.
	 */
	public List<BatchFileChunk> searchUniqueBatchFileIdPaginated(MapSqlParameterSource mapSqlParameterSource,
			String databaseVendor, int id) {
		Validate.notNull(mapSqlParameterSource);
		Validate.notEmpty(databaseVendor);
		// Adds batchFileId to the caller's parameter source, which must already hold fromRecord
		// and toRecord.
		mapSqlParameterSource.addValue("batchFileId", id);

		// Vendor names are compared to the DatabaseVendor constants ignoring case; DB2 and DB2_LUW
		// share one query.
		if (databaseVendor.equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {
			return (List<BatchFileChunk>) getNamedParmTemplate().query(ORACLE_QUERY, mapSqlParameterSource, new ListMapper());
		} else if (databaseVendor.equalsIgnoreCase(DatabaseVendor.DB2.toString())
				|| databaseVendor.equalsIgnoreCase(DatabaseVendor.DB2_LUW.toString())) {
			return (List<BatchFileChunk>) getNamedParmTemplate().query(DB2_QUERY, mapSqlParameterSource, new ListMapper());
		} else if (databaseVendor.equalsIgnoreCase(DatabaseVendor.MSSQLSERVER.toString())) {
			return (List<BatchFileChunk>) getNamedParmTemplate().query(SQL_QUERY, mapSqlParameterSource, new ListMapper());
		}
		return null;
	}
	
	private class SingleMapper implements ResultSetExtractor {
		@Override
		public BatchFileChunk extractData(ResultSet rs) throws SQLException, DataAccessException {

			if (rs.next()) {
				return mapObject(rs);
			} else {
				LOGGER.debug("No data extracted from result set. Returning null");
				return null;
			}
		}
	}

	private class ListMapper implements ResultSetExtractor {

		@Override
		public List<BatchFileChunk> extractData(ResultSet rs) throws SQLException, DataAccessException {
			List<BatchFileChunk> batchFileChunkList = new ArrayList<BatchFileChunk>();

			while (rs.next()) {
				BatchFileChunk batchFileChunk = mapObject(rs);
				batchFileChunkList.add(batchFileChunk);
			}
			return batchFileChunkList;
		}
	}

	/**
	 * getInt yields 0 when MESSAGECOUNT is SQL NULL.
	 */
	private BatchFileChunk mapObject(ResultSet rs) throws SQLException {
		BatchFileChunk batchFileChunk = new BatchFileChunk();

		batchFileChunk.setBatchFileId(rs.getLong("BATCHFILEID"));
		batchFileChunk.setChunkId(rs.getLong("CHUNKID"));
		batchFileChunk.setMessageType(rs.getString("MESSAGETYPE"));
		batchFileChunk.setInputFile(rs.getString("INPUTFILE"));
		batchFileChunk.setBulkFile(rs.getString("BULKFILE"));
		batchFileChunk.setMessageCount(rs.getInt("MESSAGECOUNT"));
		batchFileChunk.setChunkPhase(rs.getString("PHASE"));
		batchFileChunk.setChunkStatus(rs.getString("STATUS"));

		return batchFileChunk;
	}

}
