/*
 * Reads and writes rows of the EISCD_BACS table as EiscdBacs objects through the inherited JDBC
 * template. Reads go through BASIC_SQL: find maps every row with mapRow, while read filters by
 * record key and hands the result set to extractData, which keeps only the first row. Both read
 * paths build objects in mapResultSetToObject, which reads each column by name. Writes work on the
 * whole table: batchInsert adds one row per list entry in a single batch, and deleteAll empties
 * the table.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBacs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EiscdBacsDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

  private static final Logger logger = LoggerFactory.getLogger(EiscdBacsDA.class);


  /**
   * mapResultSetToObject reads these columns by name, so a column renamed here must also be
   * renamed there.
   */
  private final String BASIC_SQL =
      "SELECT RECORDKEY,STATUS,LASTCHANGEDATE,BACSCLEARINGCLOSEDDATE,REDIRECTIONFROMFLAG,"
          + "REDIRECTTOSORTCODE,SETTLEMENTBANK,SETTLEMENTSECTION,SETTLEMENTSUBSECTION,HANDLINGBANK,"
          + "HANDLINGBANKSTREAM,ACCOUNTSNUMBEREDFLAG,DDIVOUCHERFLAG,TRANSACTIONSDISALLOWEDDR,"
          + "TRANSACTIONSDISALLOWEDCR,TRANSACTIONSDISALLOWEDCU,TRANSACTIONSDISALLOWEDPR,"
          + "TRANSACTIONSDISALLOWEDBS,TRANSACTIONSDISALLOWEDDV,TRANSACTIONSDISALLOWEDAU"
          + " FROM EISCD_BACS";

  /**
   * The twenty placeholders are bound by position from the arrays built in batchInsert, so the
   * column order here and the value order there must stay in step.
   */
  private final String ADD_SQL = "INSERT INTO EISCD_BACS"
      + " (RECORDKEY,STATUS,LASTCHANGEDATE,BACSCLEARINGCLOSEDDATE,REDIRECTIONFROMFLAG,"
      + "REDIRECTTOSORTCODE,SETTLEMENTBANK,SETTLEMENTSECTION,SETTLEMENTSUBSECTION,HANDLINGBANK,"
      + "HANDLINGBANKSTREAM,ACCOUNTSNUMBEREDFLAG,DDIVOUCHERFLAG,TRANSACTIONSDISALLOWEDDR,"
      + "TRANSACTIONSDISALLOWEDCR,TRANSACTIONSDISALLOWEDCU,TRANSACTIONSDISALLOWEDPR,"
      + "TRANSACTIONSDISALLOWEDBS,TRANSACTIONSDISALLOWEDDV,TRANSACTIONSDISALLOWEDAU"
      + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


  /**
   * There is no WHERE clause, so this removes every row of the table.
   */
  public final String DELETE_ALL_SQL = "DELETE FROM EISCD_BACS";

  /**
   * Finds all entries; the example is not used as a criterion.
   * 
   * @param qbe the query example
   * @return a list of EISCD_BACS
   */
  public Collection<EiscdBacs> find(QBEEiscdBacs qbe) {
    String query = BASIC_SQL;

    logger.debug("SQL is: " + query);

    // The query has no criterion, so no arguments are bound and the example object passed in is
    // never read.
    Object[] args = null;

    Object oList = getJdbcTemplate().query(query, args, (RowMapper) this);

    return (Collection<EiscdBacs>) oList;
  }

  /**
   * Reads the entry with the record key of the example.
   * 
   * @param qbe the query example
   * @return a EISCD_BACS, or null if none exists
   */
  public DomainObject read(QBEEiscdBacs qbe) {
    // The record key is the only criterion, and other fields of the example are ignored. If
    // several rows share a key, extractData keeps only the first one in whatever order the
    // database returns.
    String query = BASIC_SQL + " WHERE RECORDKEY = ?";

    logger.debug("SQL is: " + query);

    Object[] args = {qbe.getRecordkey()};

    return (DomainObject) getJdbcTemplate().query(query, args, (ResultSetExtractor) this);
  }


  /**
   * Maps the first row of the result set, if any.
   * 
   * @param jdbcResultSet the result set
   * @return a EISCD_BACS, or null if the result set is empty
   */
  @Override
  public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
    // Moves the cursor to the first row. False means the result set is empty, so null is returned,
    // and rows after the first are never read.
    boolean dataPresent = jdbcResultSet.next();

    EiscdBacs domainObj = null;

    if (dataPresent) {
      domainObj = (EiscdBacs) mapResultSetToObject(jdbcResultSet);
    }
    return domainObj;
  }

  @Override
  public Object mapRow(ResultSet jdbcResultSet, int fetch) throws SQLException {
    // Spring calls this once per row with the cursor already on that row, so no next() call is
    // made here.
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }
    return null;
  }

  /**
   * Dates are read as java.sql.Date values through getDate. SQL NULL columns give null for strings
   * and dates, while getLong gives 0 for a null record key.
   */
  private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
    EiscdBacs domainObj = new EiscdBacs();
    // mapping direct from table to object
    domainObj.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
    domainObj.setStatus(jdbcResultSet.getString("STATUS"));
    domainObj.setLastChangeDate(jdbcResultSet.getDate("LASTCHANGEDATE"));
    domainObj.setBacsClearingClosedDate(jdbcResultSet.getDate("BACSCLEARINGCLOSEDDATE"));
    domainObj.setRedireotionFromFlag(jdbcResultSet.getString("REDIRECTIONFROMFLAG"));
    domainObj.setRedirectToSortCode(jdbcResultSet.getString("REDIRECTTOSORTCODE"));
    domainObj.setSettlementBank(jdbcResultSet.getString("SETTLEMENTBANK"));
    domainObj.setSettlementSection(jdbcResultSet.getString("SETTLEMENTSECTION"));
    domainObj.setSettlementSubSection(jdbcResultSet.getString("SETTLEMENTSUBSECTION"));
    domainObj.setHandlingBank(jdbcResultSet.getString("HANDLINGBANK"));
    domainObj.setHandlingBankStream(jdbcResultSet.getString("HANDLINGBANKSTREAM"));
    domainObj.setAccountsNumberedFlag(jdbcResultSet.getString("ACCOUNTSNUMBEREDFLAG"));
    domainObj.setDdiVoucherFlag(jdbcResultSet.getString("DDIVOUCHERFLAG"));
    domainObj.settransactionsDissallowedDR(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDDR"));
    domainObj.settransactionsDissallowedCR(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDCR"));
    domainObj.settransactionsDissallowedCU(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDCU"));
    domainObj.settransactionsDissallowedPR(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDPR"));
    domainObj.settransactionsDissallowedBS(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDBS"));
    domainObj.settransactionsDissallowedDV(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDDV"));
    domainObj.settransactionsDissallowedAU(jdbcResultSet.getString("TRANSACTIONSDISALLOWEDAU"));
    return domainObj;
  }



  public void batchInsert(List<EiscdBacs> inputList) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    // Prepare the list of object arrays to pass to batchUpdate
    List<Object[]> batch = new ArrayList<Object[]>();
    inputList.forEach((entry) -> {
      // Each array holds the 20 values in ADD_SQL column order, for example the status at index 1
      // for STATUS. The record key is wrapped with Double.valueOf before it is bound.
      Object[] values = new Object[] {Double.valueOf(entry.getRecordKey()), entry.getStatus(),
          entry.getLastChangeDate(), entry.getBacsClearingClosedDate(),
          entry.getRedireotionFromFlag(), entry.getRedirectToSortCode(), entry.getSettlementBank(),
          entry.getSettlementSection(), entry.getSettlementSubSection(), entry.getHandlingBank(),
          entry.getHandlingBankStream(), entry.getAccountsNumberedFlag(),
          entry.getDdiVoucherFlag(), entry.gettransactionsDissallowedDR(),
          entry.gettransactionsDissallowedCR(), entry.gettransactionsDissallowedCU(),
          entry.gettransactionsDissallowedPR(), entry.gettransactionsDissallowedBS(),
          entry.gettransactionsDissallowedDV(), entry.gettransactionsDissallowedAU()};
      batch.add(values);
    });

    // The SQL is translated for the configured database vendor first, and then the whole list is
    // sent as one JDBC batch of the same statement.
    String query = SqlSequence.translateSql(ADD_SQL, super.getDatabaseVendor());
    // Execute ADD_SQL for the list of objects to insert
    jdbcTemplate.batchUpdate(query, batch);
  }

  /**
   * Deletes all entries of EISCD_BACS.
   * 
   * @return status
   */
  public boolean deleteAll() {
    // The update count is not checked, so true is returned whenever the delete completes. A
    // failure instead shows up as an exception thrown by the template.
    Boolean status = true;
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    jdbcTemplate.update(DELETE_ALL_SQL);
    return status;
  }
}
