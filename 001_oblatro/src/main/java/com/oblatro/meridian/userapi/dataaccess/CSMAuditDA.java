package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.CSMAudit;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class CSMAuditDA extends AbstractDataAccess implements ResultSetExtractor {
  
  /** Reference to the logger for this class. */
  private static final Logger logger = Logger.getLogger(CSMAuditDA.class);
  
  /**
   * Plain column list without the AUDITS join; find and read both use BASIC_SQL_JOIN instead.
   */
  private static final String BASIC_SQL = "SELECT CSM_AUDITKEY,AUDITKEY,MESSAGEID,MESSAGEIMAGE"
      + " FROM CSM_AUDITS";
  
  /**
   * The inner join means a CSM_AUDITS row without a matching AUDITS row is never returned by find
   * or read. The joined ACTIONDATETIME and USERID columns are required by mapResultSetToObject.
   */
  private static final String BASIC_SQL_JOIN = "SELECT CSM_AUDITS.CSM_AUDITKEY,CSM_AUDITS.AUDITKEY,CSM_AUDITS.MESSAGEID,"
      + "CSM_AUDITS.MESSAGEIMAGE,AUDITS.ACTIONDATETIME,AUDITS.USERID" 
      + " FROM CSM_AUDITS INNER JOIN AUDITS ON AUDITS.AUDITKEY = CSM_AUDITS.AUDITKEY";

  /**
   * Placeholder order: AUDITKEY, MESSAGEID, MESSAGEIMAGE, then CSM_AUDITKEY; both update branches
   * bind in this order.
   */
  private static final String UPDATE_SQL;
  static {
    String sql = "UPDATE CSM_AUDITS SET ";
    
    sql += " AUDITKEY=?,";
    sql += " MESSAGEID=?,";
    sql += " MESSAGEIMAGE=?";
    sql += " WHERE CSM_AUDITKEY=?";
   
    
    UPDATE_SQL = sql;
  }

  /**
   * CSM_AUDITKEY comes from the sequence token that translateSql rewrites per vendor; the three
   * bound values are AUDITKEY, MESSAGEID and MESSAGEIMAGE.
   */
  private static final String ADD_SQL =
      "INSERT INTO CSM_AUDITS ({COL:CSM_AUDITKEY},AUDITKEY,MESSAGEID,MESSAGEIMAGE)"
          + " VALUES ({SEQ:SEQ_CSM_AUDITS},?,?,?)";

   private static final String DELETE_SQL = "DELETE FROM CSM_AUDITS WHERE CSM_AUDITKEY=?";

  /**
   * Default constructor.
   */
  public CSMAuditDA() {
    // Do nothing
  }

  /**
   * Finds objects according to a query-by-example definition.
   * 
   * @param qbe The query-by-example definition.
   * @return Collection of located objects. Maybe empty, never <B>null</B>.
   */
  public Collection<CSMAudit> find(final QBECSMAudit qbe) {
    // The example is not consulted; all joined rows are fetched.
    String sql = BASIC_SQL_JOIN;

    logger.debug("SQL is: " + sql);

    Object[] args = null;
    // The template is handed this instance as a RowMapper, so each row goes through mapRow.
    Collection<CSMAudit> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
    return oList;
  }

  /**
   * Reads the data for a single object using a query-by-example definition.
   * 
   * @param qbe The query-by-example definition.
   * @return The object or <B>null</B> if not found.
   */
  public DomainObject read(final QBECSMAudit qbe) {
    String sql = BASIC_SQL_JOIN + " WHERE CSM_AUDITS.CSM_AUDITKEY = ?";
    logger.debug("SQL is: " + sql);
    Object[] args = new Object[] { qbe.getId() };
    // At most the first matching row is mapped; no match gives null.
    return (DomainObject) getJdbcTemplate().query(sql, args, this);
  }

  /** {@inheritDoc} */
  public Object extractData(final ResultSet jdbcResultSet) throws SQLException,
      DataAccessException {
    boolean dataPresent = jdbcResultSet.next();
    CSMAudit domainObject = null;
    if (dataPresent) {
      domainObject = (CSMAudit) mapResultSetToObject(jdbcResultSet);
    }
    return domainObject;
  }

  public Object mapRow(final ResultSet jdbcResultSet, final int index)
      throws SQLException {
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }
    return null;
  }

  private Object mapResultSetToObject(final ResultSet jdbcResultSet)
      throws SQLException {
    CSMAudit domainObject = new CSMAudit();
    domainObject.setId(jdbcResultSet.getLong("CSM_AUDITKEY"));
    domainObject.setAuditKey(jdbcResultSet.getLong("AUDITKEY"));
    domainObject.setMessageId(jdbcResultSet.getLong("MESSAGEID"));
    // MESSAGEIMAGE is read through the LobHandler as a CLOB rather than with getString.
    LobHandler imageClobHandler = super.getLobHandler();
    String msgImage = imageClobHandler.getClobAsString(jdbcResultSet, "MESSAGEIMAGE");
    domainObject.setMessageImage(msgImage);
    // getDate keeps only the date part of ACTIONDATETIME.
    domainObject.setActionDateTime(jdbcResultSet.getDate("ACTIONDATETIME"));
    domainObject.setUserId(jdbcResultSet.getString("USERID"));
    return domainObject;
  }
  
  /**
   * Add an instance of a domain object to the database.
   * 
   * @param domainObject The domain object.
   * @return Always 0.
   */
  public long add(final DomainObject domainObject) {
    final CSMAudit newDomainObject = (CSMAudit) domainObject;
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    
    String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
    
    // On Oracle the CLOB is bound through the LobHandler's LobCreator; other vendors take the
    // image as a plain bound argument.
    if(getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString()))
    {
       PreparedStatementCreator preparedStatementCreator = 
                                                          new PreparedStatementCreator(){
        @Override
        public PreparedStatement createPreparedStatement(Connection jdbcConnection) 
                                                                            throws SQLException {
           // The statement is prepared inside the callback because it needs the connection the
           // template supplies; parameter indexes 1 to 3 follow ADD_SQL.
           final String sqlInner = sql;
           PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(sqlInner);
           jdbcPreparedStatement.setLong(1, newDomainObject.getAuditKey());
           jdbcPreparedStatement.setLong(2, newDomainObject.getMessageId());           
           //Get Lob handler
           LobHandler clobHandler = getLobHandler();
           //Pass clob obj to lob handler to set it
           clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 3, newDomainObject.getMessageImage()); 
           
           return jdbcPreparedStatement;
        } 
       };
       
       jdbcTemplate.update(preparedStatementCreator);
    }                                                      
    else
    {
        Object[] args = new Object[]{newDomainObject.getAuditKey(), newDomainObject.getMessageId(),
                newDomainObject.getMessageImage()};
        jdbcTemplate.update(sql, args);
    }    
    // The generated CSM_AUDITKEY is not read back; the caller gets 0 and the object's id is left
    // unchanged.
    return 0;
  }
  
  /**
   * Update the database to reflect the object that has changed.
   * 
   * @param domainObject The object that is to be updated.
   */
  public int update(final DomainObject domainObject) {
    final CSMAudit newDomainObject = (CSMAudit) domainObject;
    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    // Same vendor split as add, so the Oracle CLOB is bound through the LobCreator.
    if(getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) 
    {
       PreparedStatementCreator preparedStatementCreator = 
                                                          new PreparedStatementCreator(){
        @Override
        public PreparedStatement createPreparedStatement(Connection jdbcConnection) 
                                                                            throws SQLException {
           final String sqlInner = UPDATE_SQL;
           PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(sqlInner);
           jdbcPreparedStatement.setLong(1, newDomainObject.getAuditKey());
           jdbcPreparedStatement.setLong(2, newDomainObject.getMessageId());
           //Get Lob handler
           LobHandler clobHandler = getLobHandler();
           //Pass clob obj to lob handler to set it
           clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 3, newDomainObject.getMessageImage()); 
           // Index 4 is the WHERE CSM_AUDITKEY placeholder.
           jdbcPreparedStatement.setLong(4, newDomainObject.getId());
           return jdbcPreparedStatement;
        } 
       };
    jdbcTemplate.update(preparedStatementCreator);
    }
    else
    {
        Object[] args = new Object[]{newDomainObject.getAuditKey(), newDomainObject.getMessageId(),
                newDomainObject.getMessageImage(), newDomainObject.getId()};
        jdbcTemplate.update(UPDATE_SQL, args);
    }

    // Always returns 0, whatever number of rows changed.
    return 0;
  }

  /**
   * Deletes an object based on the given identifier.
   * 
   * @param identifier of the object to delete within the table.
   */
  public boolean delete(final long identifier) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    
    jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });
    
    // Returns true whether or not a row was removed.
    return true;
  }

  /**
   * Deletes an object based on the given domain object. 
   * The given object is cast to this subtype.
   * 
   * @param domainObject The domain object to be deleted.
   */
  public boolean delete(DomainObject domainObject) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    Object[] args = new Object[] { ((CSMAudit) domainObject).getId() };
    jdbcTemplate.update(DELETE_SQL, args);
    
    return true;
  }
}
