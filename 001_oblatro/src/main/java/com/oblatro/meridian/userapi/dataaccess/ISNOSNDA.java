package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data accessor for the ISNOSNTRACKER table. It serves as its own ResultSetExtractor for the read
 * methods and as a RowMapper mapping one row to an ISNOSN.
 */
@Repository
public class ISNOSNDA extends AbstractDataAccess implements
        ResultSetExtractor, RowMapper {

  /** The basic SQL query. */
  private static final String BASIC_SQL = "SELECT " + "ID, "
      + "ISN, " + "OSN, " + "SESSIONNUMBER, " + "LOGICALTERMINAL, "
      + "RECEIVERLT, " + "RECEIVERLTSESSION, " + "DISPATCHDATE"
      + " FROM ISNOSNTRACKER";

  /** The WHERE clause necessary for a read. */
  private static final String WHERE_FOR_READ = " WHERE "
      + "LOGICALTERMINAL = ?";

  /** SQL to update database values for this object. */
  private static final String UPDATE_SQL = "UPDATE ISNOSNTRACKER SET "
      + "ISN = ?, " + "OSN= ?, " + "SESSIONNUMBER = ?, "
      + "LOGICALTERMINAL = ?, " + "RECEIVERLT = ?, "
      + "RECEIVERLTSESSION = ?, " + "DISPATCHDATE = ? WHERE ID = ?";

  /** The update query string */
  private static final String UPDATE_OSN_BY_LOGICAL_TERMINAL = "UPDATE ISNOSNTRACKER SET OSN = ?"
      + " WHERE OSN = ? AND LOGICALTERMINAL = ?";

  /**
   * This method adds the ISN OSN table entry.
   *
   * @param domainObject The reference for the DomainObject New ISN OSN entry
   * @return 0
   */
  @Override
  public long add(DomainObject domainObject) {
    // The cast fails with ClassCastException unless the caller passes an ISNOSN.
    ISNOSN objISNOSN = (ISNOSN) domainObject;
    final JdbcTemplate jdbcTemplate = getJdbcTemplate();
    final String sql = "INSERT INTO ISNOSNTRACKER "
        + "(ID, ISN, OSN, SESSIONNUMBER, LOGICALTERMINAL, "
        + "RECEIVERLT, RECEIVERLTSESSION, DISPATCHDATE) VALUES(" + "?,?,?,?,?,?,?,?)";
    // The ID comes from getUniqueIdentifier rather than the caller's object, so any id already set
    // on the domain object is ignored on insert. The argument order must match the column list in
    // the INSERT above.
    Object[] args = { getUniqueIdentifier(), objISNOSN.getISN(), objISNOSN.getOSN(),
        objISNOSN.getSessionNumber(), objISNOSN.getLogicalTerminal(),
        objISNOSN.getReceiverLT(), objISNOSN.getReceiverLTSession(),
        objISNOSN.getSQLDispatchDate() };
    jdbcTemplate.update(sql, args);
    // The return value is always 0, whatever the generated ID or the row count, so callers cannot
    // learn the new key from it.
    return 0;
  }

  /**
   * ISN validation.
   *
   * @param qbeISN The reference for the QBEISN entry
   * @return A DomainObject representing the ISN OSN Tracker attached to the
   *         QBE
   */
  public DomainObject read(QBEISN qbeISN) {

    // The row is matched on logical terminal, session number and the SQL form of the dispatch
    // date. It is extracted by this class, so only the first matching row is used.
    final String ISN_VALIDATION_SQL = "SELECT * FROM ISNOSNTRACKER WHERE "
        + "LOGICALTERMINAL=? AND SESSIONNUMBER=? AND DISPATCHDATE=?";
    Object[] args = {
        qbeISN.getLogicalTerminal(),
        qbeISN.getSessionNumber(),
        qbeISN.getSQLDispatchDate()
    };

    DomainObject objISNOSN = (DomainObject) getJdbcTemplate().query(
            ISN_VALIDATION_SQL, args, (ResultSetExtractor) this);

    return objISNOSN;
  }

  /**
   * OSN validation.
   *
   * @param qbeOSN The reference for the QBEOSN entry
   * @return A DomainObject representing the ISN OSN Tracker attached to the
   *         QBE
   */
  public DomainObject read(QBEOSN qbeOSN) {

    final String OSN_VALIDATION_SQL = "SELECT * FROM ISNOSNTRACKER WHERE "
        + "LOGICALTERMINAL=? AND " + "SESSIONNUMBER= ? AND "
        + "RECEIVERLT=? AND " + "RECEIVERLTSESSION =? AND "
        + "DISPATCHDATE = ?";
    // This uses getDispatchDate, whereas the ISN lookup uses getSQLDispatchDate. The five values
    // must stay in the order of the placeholders in the query.
    Object[] args = {
        qbeOSN.getLogicalTerminal(),
        qbeOSN.getSessionNumber(),
        qbeOSN.getReceiverLT(),
        qbeOSN.getReceiverLTSession(),
        qbeOSN.getDispatchDate()
    };
    // When nothing matches, the result is an empty ISNOSN, never null, as set by extractData.
    DomainObject domainObject = (DomainObject) getJdbcTemplate().query(
            OSN_VALIDATION_SQL, args, (ResultSetExtractor) this);
    return domainObject;
  }

  /**
   * logical Terminal lookup.
   *
   * @param qbe the reference for the QBEISNOSNTrackerByLogicalTerminal object
   * @return A DomainObject representing the ISN OSN Tracker attached to the
   *         QBE
   */
  public DomainObject read(QBEISNOSNTrackerByLogicalTerminal qbe) {
    DomainObject domainObject;
    // The query has a single placeholder, LOGICALTERMINAL. If several rows share the terminal,
    // only the first row returned by the database is kept.
    StringBuilder sql = new StringBuilder(BASIC_SQL).append(WHERE_FOR_READ);
    Object[] args = { qbe.getLogicalTerminal() };
    domainObject = (DomainObject) getJdbcTemplate().query(
            sql.toString(), args, (ResultSetExtractor) this);

    return domainObject;

  }

  /**
   * This method is used to update the ISNOSN tracker table.
   *
   * @param domainObject The reference for Domain Object
   * @return the number of affected rows.
   */
  @Override
  public int update(DomainObject domainObject) {
    ISNOSN objISNOSN = (ISNOSN) domainObject;
    // The argument order follows UPDATE_SQL, with the id last for the WHERE clause. A row is
    // changed only if the object's id is already stored.
    Object[] args = { objISNOSN.getISN(), objISNOSN.getOSN(),
        objISNOSN.getSessionNumber(), objISNOSN.getLogicalTerminal(),
        objISNOSN.getReceiverLT(), objISNOSN.getReceiverLTSession(),
        objISNOSN.getDispatchDate(), objISNOSN.getId() };
    return getJdbcTemplate().update(UPDATE_SQL, args);
  }

  /**
   * This method is used to update the OSN by logical terminal in the ISNOSN tracker.
   * @param newSequence the new sequence
   * @param oldSequence the old sequence
   * @param logicalTerminal the logical terminal
   * @return the number of affected rows.
   */
  public int updateOSNByLogicalTerminal(final long newSequence, final long oldSequence,
      final String logicalTerminal) {
    // The WHERE clause also checks the old OSN, so the update applies only if the stored OSN still
    // equals oldSequence. A return of 0 means the terminal is absent or the OSN has since changed.
    return getJdbcTemplate().update(UPDATE_OSN_BY_LOGICAL_TERMINAL, new Object[]{
      newSequence, oldSequence, logicalTerminal
    });
  }

  /**
   * queries the hit list and returns the result as a domain object.
   *
   * @param jdbcResultSet ResultSet object
   * @throws SQLException When database access error occurs
   * @throws DataAccessException When database access error occurs
   * @return the ISNOSN of the first row, or an empty ISNOSN if there is no row
   */
  @Override
  public Object extractData(ResultSet jdbcResultSet) throws SQLException,
      DataAccessException {

    // Only the first row is read and any further rows are ignored.
    final boolean dataPresent = jdbcResultSet.next();

    // The object is created before the check so the caller always gets an instance. With no row,
    // every field keeps its ISNOSN default.
    ISNOSN domainObject = new ISNOSN();

    if (dataPresent) {

      final long id = jdbcResultSet.getLong("ID");
      final long isn = jdbcResultSet.getLong("ISN");
      final long osn = jdbcResultSet.getLong("OSN");
      final int sessionNumber = jdbcResultSet.getInt("SESSIONNUMBER");
      final String logicalTerminal = jdbcResultSet
          .getString("LOGICALTERMINAL");
      final String receivingLT = jdbcResultSet.getString("RECEIVERLT");
      final int receivingLTSession = jdbcResultSet
          .getInt("RECEIVERLTSESSION");
      final Date arrivalDate = jdbcResultSet
          .getDate("DISPATCHDATE");

      domainObject.setId(id);
      domainObject.setISN(isn);
      domainObject.setOSN(osn);
      domainObject.setSessionNumber(sessionNumber);
      domainObject.setLogicalTerminal(logicalTerminal);
      domainObject.setReceiverLT(receivingLT);
      domainObject.setReceiverLTSession(receivingLTSession);
      domainObject.setDispatchDate(arrivalDate);
    }
    return domainObject;
  }

  /**
   * This is the method which maps each row of a result set to a domain
   * object. It is an absolute prerequisite that the data being mapped
   * by this method is not passed the DataAccessException handler.
   *
   * @param jdbcResultSet The JDBC result set.
   * @param rowNum The row number.
   * @throws SQLException Thrown if the result set cannot be processed.
   * @return an Object (the query result mapped to a DomainObject)
   */
  @Override
  public Object mapRow(ResultSet jdbcResultSet, int rowNum)
      throws SQLException {
    // When the result set is null, null is returned instead of an empty object.
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }
    return null;
  }

  /**
   * This method takes a result set and maps it to a domain object. There is
   * an absolute prerequisite that the result set is not passed excecption
   * data as it doesn't process the results for additional errors.
   *
   * @param jdbcResultSet The JDBC result set
   * @throws SQLException Thrown if the result set cannot be processed.
   * @return A DomainObject representing the query result
   */
  private Object mapResultSetToObject(ResultSet jdbcResultSet)
      throws SQLException {
    final ISNOSN domainObject = new ISNOSN();
    domainObject.setId(jdbcResultSet.getLong("ID"));
    // ISN and OSN are read as int here but as long in extractData, so values beyond the int range
    // are handled differently by the two paths.
    domainObject.setISN(jdbcResultSet.getInt("ISN"));
    domainObject.setOSN(jdbcResultSet.getInt("OSN"));
    // Session fields are read as strings here but as int in extractData, so this path relies on
    // ISNOSN offering String setters.
    domainObject.setSessionNumber(jdbcResultSet.getString("SESSIONNUMBER"));
    domainObject.setLogicalTerminal(jdbcResultSet.getString("LOGICALTERMINAL"));
    domainObject.setReceiverLT(jdbcResultSet.getString("RECEIVERLT"));
    domainObject.setReceiverLTSession(jdbcResultSet
        .getString("RECEIVERLTSESSION"));
    domainObject.setDispatchDate(jdbcResultSet.getDate("DISPATCHDATE"));
    return domainObject;
  }
}
