/*
 * Persists and reads static data audit records in the STATICDATAAUDIT table through Spring's
 * JdbcTemplate. The class itself serves as the single-row extractor for read and as the per-row
 * mapper for find. Inserting obtains the new row's key in a vendor-specific way. Only for UPDATE
 * operations does it then store the attached deltas under that key. Both read paths map columns
 * through mapResultSetToObject, which loads the IMAGE CLOB with the LobHandler from EjbConfig 1,
 * and then attach each record's deltas with one delta query per record.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAuditDelta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class StaticDataAuditDA extends AbstractDataAccess implements ResultSetExtractor,RowMapper {

  public static final String _revision = "$Id: StaticDataAuditDA.java,v 1.5 2014-08-05 11:43:06 devuser Exp $";
  private static final Logger logger = Logger.getLogger(StaticDataAuditDA.class);

  /* (non-Javadoc)
   * @see com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#add(com.oblatro.meridian.userapi.domainobjects.DomainObject)
   */
  public long add(DomainObject domainObject) {

    logger.debug("StaticDataAudit object received from the domainObject " + domainObject);
    logger.debug("StaticDataAudit object staticdataId " + domainObject.getId());

    // Get reference to EjbConfig object. 
    EjbConfig ejbConfig = EjbConfig.getEjbConfig(1L);

    final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

    final StaticDataAudit objStaticDataAudit = (StaticDataAudit)domainObject;

    final StringBuilder insertSql = new StringBuilder();
    // translateSql rewrites the {COL:ID} and {SEQ:SEQ_STATICDATAAUDIT} markers for the current
    // vendor, so the ID comes from the sequence rather than from a bound parameter; the six ?
    // placeholders are bound in the creator in column order.
    String sql = SqlSequence.translateSql("INSERT INTO STATICDATAAUDIT ({COL:ID}, STATICDATAID, STATICDATACOMPOSITEID," + 
        " TABLENAME, USERID, OPERATION, IMAGE) " + 
        "VALUES ({SEQ:SEQ_STATICDATAAUDIT}, ?, ?, ?, ?, ?, ?)", vendor);
    
    insertSql.append(sql);

    // JdbcTemplate calls this with its own connection, and the statement must be prepared to
    // return generated keys so the new ID can be read after the insert.
    PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
      public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
        if (logger.isDebugEnabled()) {
          logger.debug(this.getClass().getName() + ".add: about to create PreparedStatement with the following SQL: " + insertSql);
        }

        PreparedStatement jdbcPreparedStatement;
        // DB2 asks the driver for generated keys in general, while other vendors name the ID
        // column whose value should come back.
        if (vendor.equals("DB2")) {
          jdbcPreparedStatement = con.prepareStatement(insertSql.toString(), Statement.RETURN_GENERATED_KEYS);
        } else {
          jdbcPreparedStatement = con.prepareStatement(insertSql.toString(),new String[] {"ID"});
        }

        final LobHandler imageClobHandler;
        // A null staticDataId is written as an empty string rather than as SQL NULL.
        if (objStaticDataAudit.getStaticDataId() == null) {
          jdbcPreparedStatement.setString(1, "");
        } else {
          jdbcPreparedStatement.setString(1, objStaticDataAudit.getStaticDataId().toString());
        }
        // The composite id is cast to String, so it must be a String or null; the operation must
        // be non-null because toString is called on it.
        jdbcPreparedStatement.setString(2, (String)objStaticDataAudit.getStaticDataCompositeId());
        jdbcPreparedStatement.setString(3, objStaticDataAudit.getTableName());
        jdbcPreparedStatement.setString(4, objStaticDataAudit.getUserId());
        jdbcPreparedStatement.setString(5, objStaticDataAudit.getOperation().toString());

        // IMAGE is bound as a CLOB through the LobHandler's LobCreator instead of with setString.
        imageClobHandler = ejbConfig.getLobHandler();
        imageClobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 6, objStaticDataAudit.getImage());
        return jdbcPreparedStatement;
      }
    };

    long id = 0L;
    List<Map<String,Object>> keyList = new ArrayList<Map<String,Object>>();
    Map<String,Object> myMap = new HashMap<String,Object>();
    myMap.put("ID", new Object());
    KeyHolder keyHolder = new GeneratedKeyHolder(keyList);
    // The insert runs first, and only afterwards can the key be read, either from the key holder
    // or with the DB2 query.
    getJdbcTemplate().update(preparedStatementCreator, keyHolder);

    // On DB2 the generated key is read with IDENTITY_VAL_LOCAL() instead of from the key holder.
    if (vendor.equals("DB2")) {
      id = JdbcTemplateUtils.queryForLong(this.getJdbcTemplate(), "SELECT IDENTITY_VAL_LOCAL() FROM SYSIBM.SYSDUMMY1");
    } else {
      if (keyHolder != null && keyHolder.getKey() != null) {
        id = keyHolder.getKey().longValue();
      } else {
        // The key of the inserted row could not be obtained; fall back to zero
        id = 0L;
        logger.error(this.getClass().getName() + ".add: KeyHolder.getKey returned null, but DB is not DB2.  Setting id field to zero.");
      }
    }

    // If the record is updated we also capturing the delta changes
    if (objStaticDataAudit.getOperation() == StaticDataAudit.StaticDataOperation.UPDATE) {
      // Deltas are stored only after the id is known because each one is stamped with it; if the
      // id fell back to zero, the deltas are stored under zero too.
      addStaticDataDelta(id, objStaticDataAudit);    
    }

    return id;
  }

  /* (non-Javadoc)
   * @see com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#read(com.oblatro.meridian.userapi.domainobjects.QueryByExample)
   */
  public DomainObject read(QueryByExample qbe) {
    // Looks up one record by primary key; extractData maps at most the first row and returns null
    // when nothing matches.
    final String SQL = "SELECT ID, STATICDATAID, STATICDATACOMPOSITEID, TABLENAME, USERID, OPERATION, " +
    "OPERATIONDATETIME, IMAGE  " +
    "FROM STATICDATAAUDIT " +
    "WHERE ID=?";

    QBEStaticDataAudit objQBEStaticDataAudit = (QBEStaticDataAudit)qbe;
    Object[] args = new Object[] {objQBEStaticDataAudit.getStaticDataAuditId()};
    DomainObject o = (DomainObject)getJdbcTemplate().query(SQL, args, (ResultSetExtractor)this);
    // The single result is wrapped in a list so the shared delta loader can attach its deltas;
    // when nothing was found, the empty list makes that step do nothing.
    List<DomainObject> oList = new ArrayList<DomainObject>();
    if (o != null) {
      oList.add(o);
    }
    populateStaticDataAuditDelta(oList);
    logger.debug("read method returned " + o);
    return o;
  }

  /**
   * Each non-null field of the example adds one condition, joined with AND, and its value is
   * appended to argList in the same order as its placeholder; the results are ordered by
   * OPERATIONDATETIME. For example, operation UPDATE and tableName CUSTOMER give " WHERE OPERATION
   * = ? AND TABLENAME = ?" with args [UPDATE, CUSTOMER]. A null example adds no WHERE clause, so
   * every row is returned.
   */
  public Collection<? extends DomainObject> find(QBEStaticDataAudit objQBEStaticDataAudit){

    final String SQL = "SELECT ID, STATICDATAID, STATICDATACOMPOSITEID, TABLENAME, USERID, OPERATION, " +
    "OPERATIONDATETIME, IMAGE " +
    "FROM STATICDATAAUDIT ";
    final String orderByClause = " ORDER BY OPERATIONDATETIME ";

    logger.debug("QBEStaticDataAudit object passed contains \n " + objQBEStaticDataAudit);

    StringBuilder whereClauseBuilder = new StringBuilder();
    boolean appendAnd = false;

    List<Object> argList = new LinkedList<Object>();

    if (objQBEStaticDataAudit != null) {
      whereClauseBuilder.append(" WHERE ");
      if ( objQBEStaticDataAudit.getOperation() != null ) {
        whereClauseBuilder.append("OPERATION = ?");
        argList.add(objQBEStaticDataAudit.getOperation());
        appendAnd = true;
      }

      if ( objQBEStaticDataAudit.getStaticDataId() != null ) {
        if ( appendAnd ) {
          whereClauseBuilder.append(" AND ");
        }
        // staticDataId is matched as a prefix: the value 12 becomes the pattern 12%, which also
        // matches 120 or 12A.
        whereClauseBuilder.append("STATICDATAID LIKE ?");
        argList.add(objQBEStaticDataAudit.getStaticDataId() + "%");
        appendAnd = true;
      }

      if ( objQBEStaticDataAudit.getStaticDataCompositeId() != null ) {
        if ( appendAnd ) {
          whereClauseBuilder.append(" AND ");
        }
        whereClauseBuilder.append("STATICDATACOMPOSITEID = ?");
        argList.add(objQBEStaticDataAudit.getStaticDataCompositeId());
        appendAnd = true;
      }

      if ( objQBEStaticDataAudit.getTableName() != null ) {
        if ( appendAnd ) {
          whereClauseBuilder.append(" AND ");
        }
        whereClauseBuilder.append("TABLENAME = ?");
        argList.add(objQBEStaticDataAudit.getTableName());
        appendAnd = true;
      }
      if ( objQBEStaticDataAudit.getUserId() != null ) {
        if ( appendAnd ) {
          whereClauseBuilder.append(" AND ");
        }
        whereClauseBuilder.append("USERID = ?");
        argList.add(objQBEStaticDataAudit.getUserId());
        appendAnd = true;
      }
      if (objQBEStaticDataAudit.getOperationDateTime() != null) {
        if ( appendAnd ) {
          whereClauseBuilder.append(" AND ");
        }
        // The date is a lower bound, so records at or after that moment are returned.
        whereClauseBuilder.append("OPERATIONDATETIME >= ?");
        argList.add(objQBEStaticDataAudit.getOperationDateTime());
        appendAnd = true;
      }
    }

    String sqlWithWhereClause = SQL + whereClauseBuilder.toString() + orderByClause;
    Object[] args = argList.toArray(); 

    logger.debug("The argument passed to obtain the Static Data Audit is "+argList);

    // Each row goes through mapRow, so the list holds StaticDataAudit objects before their delta
    // lists are attached.
    List<? extends DomainObject> oList = (List<? extends DomainObject>) getJdbcTemplate().query(sqlWithWhereClause, args, (RowMapper)this);
    populateStaticDataAuditDelta(oList);
    logger.debug("find method returned " + oList);
    return oList;
  }

  /**
   * {@inheritDoc}
   */
  public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }    
    return null;
  }


  /**
   * {@inheritDoc}
   */
  public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
    // Only the first row is consumed, so any further rows are ignored, and an empty result gives
    // null.
    boolean dataPresent = jdbcResultSet.next();
    StaticDataAudit domainObject = null;
    if (dataPresent) {
      domainObject = (StaticDataAudit)mapResultSetToObject(jdbcResultSet);
    }
    return domainObject;
  }  

  private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
    StaticDataAudit domainObject = new StaticDataAudit();
    domainObject.setStaticDataAuditId(jdbcResultSet.getLong("ID"));
    domainObject.setTableName(jdbcResultSet.getString("TABLENAME"));
    // Both ids are read with getObject, so their Java type is whatever the driver returns for
    // those columns.
    domainObject.setStaticDataId(jdbcResultSet.getObject("STATICDATAID"));
    domainObject.setStaticDataCompositeId(jdbcResultSet.getObject("STATICDATACOMPOSITEID"));
    domainObject.setUserId(jdbcResultSet.getString("USERID"));
    domainObject.setOperationDateTime(jdbcResultSet.getTimestamp("OPERATIONDATETIME"));
    // The stored operation text is turned back into the enum with StaticDataOperation.get, the
    // reverse of the toString used in add.
    domainObject.setOperation(StaticDataAudit.StaticDataOperation.get(jdbcResultSet.getString("OPERATION")));

    // The CLOB is read through the same EjbConfig 1 LobHandler that add uses to write it.
    LobHandler imageClobHandler = EjbConfig.getEjbConfig(1L).getLobHandler();
    String image = imageClobHandler.getClobAsString(jdbcResultSet, "IMAGE");
    domainObject.setImage(image);
    return domainObject;
  }


  /** This method stores the StaticDataAuditDelta objects of the given
   * audit record, linked to its id
   * 
   * @param id
   * @param objStaticDataAudit
   */
  private void addStaticDataDelta(long id, StaticDataAudit objStaticDataAudit){
    // A null or empty delta list stores nothing; otherwise every delta is linked to the new audit
    // id and inserted through its own add.
    List<StaticDataAuditDelta> staticDataAuditDeltaList = objStaticDataAudit.getStaticDataAuditDeltaList();
    if ( staticDataAuditDeltaList != null && !staticDataAuditDeltaList.isEmpty()) {
      for ( StaticDataAuditDelta delta : staticDataAuditDeltaList) {
        delta.setStaticDataAuditId(id);
        delta.add();
      }
    }
  }

  /**
   * For each record, runs one StaticDataAuditDelta.find keyed by the record's getId() and replaces
   * its delta list with the result, so n records cost n extra queries; every element must be a
   * StaticDataAudit.
   */
  private void populateStaticDataAuditDelta(List<? extends DomainObject> staticDataAuditList) {
    if ( staticDataAuditList != null && !staticDataAuditList.isEmpty()) {
      for ( DomainObject o : staticDataAuditList) {
        long staticDataAuditId = o.getId();
        QBEStaticDataAuditDelta qbe = new QBEStaticDataAuditDelta();
        qbe.setStaticDataAuditId(staticDataAuditId);
        List<StaticDataAuditDelta> staticDataAuditDeltaList = (List<StaticDataAuditDelta>) StaticDataAuditDelta.find(qbe);
        StaticDataAudit staticDataAudit = (StaticDataAudit)o;
        staticDataAudit.setStaticDataAuditDeltaList(staticDataAuditDeltaList);
      }
    }
  }

}
