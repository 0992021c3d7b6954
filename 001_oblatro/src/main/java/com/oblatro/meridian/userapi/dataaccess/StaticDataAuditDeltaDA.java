/*
 * Inserts and looks up field-level audit deltas in STATICDATAAUDITDELTA, each tied to a parent
 * audit record by STATICDATAAUDITID. add picks an insert statement for the database vendor, and
 * find returns all deltas of one audit record, each mapped by this class's mapRow.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAuditDelta;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class StaticDataAuditDeltaDA extends AbstractDataAccess implements RowMapper {

  /* (non-Javadoc)
   * @see com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#add(com.oblatro.meridian.userapi.domainobjects.DomainObject)
   */
  public long add(DomainObject domainObject) {
		final String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();	
    StaticDataAuditDelta objStaticDataAuditDelta = (StaticDataAuditDelta)domainObject;
    String insertSql = null;
    // There are three dialects: the SqlServer statement leaves ID out of the column list, DB2
    // takes the ID from the sequence with NEXT VALUE FOR, and any other vendor uses the sequence's
    // NEXTVAL pseudo-column.
    if(vendor.equals("SqlServer")){
    	insertSql =
            "INSERT INTO STATICDATAAUDITDELTA " +
            "(STATICDATAAUDITID, FIELD, OLDVALUE, NEWVALUE) " +
            "VALUES " +
            "  (?, ?, ?, ?)";
    }
    else if (vendor.equals("DB2")){
        insertSql =
            "INSERT INTO STATICDATAAUDITDELTA " +
            "(ID, STATICDATAAUDITID, FIELD, OLDVALUE, NEWVALUE) " +
            "VALUES " +
            "  (NEXT VALUE FOR SEQ_STATICDATAAUDITDELTA, ?, ?, ?, ?)";
    }
    else{
        insertSql =
            "INSERT INTO STATICDATAAUDITDELTA " +
            "(ID, STATICDATAAUDITID, FIELD, OLDVALUE, NEWVALUE) " +
            "VALUES " +
            "  (SEQ_STATICDATAAUDITDELTA.NEXTVAL, ?, ?, ?, ?)";
    }

    // The argument order must match the four placeholders, which follow any ID expression.
    Object[] args =
      new Object[] {objStaticDataAuditDelta.getStaticDataAuditId(), objStaticDataAuditDelta.getFieldName(),
       objStaticDataAuditDelta.getOldValue(), objStaticDataAuditDelta.getNewValue()};
    // The returned value is the JdbcTemplate update count, normally 1, not the generated ID of the
    // delta.
    return getJdbcTemplate().update(insertSql, args);
  }


  public Collection<? extends DomainObject> find(QBEStaticDataAuditDelta qbe) {

    final String SQL = "SELECT ID, STATICDATAAUDITID, OLDVALUE, NEWVALUE " + "FROM STATICDATAAUDITDELTA " + "WHERE STATICDATAAUDITID=?";

    Object[] args = new Object[] {qbe.getStaticDataAuditId()};
    // No ORDER BY is given, so rows come back in whatever order the database yields.
    return getJdbcTemplate().query(SQL, args, this);

  }

  /**
   * {@inheritDoc}
   */
  public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException
  {
    if (jdbcResultSet != null)
    {
      StaticDataAuditDelta domainObject = new StaticDataAuditDelta();
      domainObject.setId(jdbcResultSet.getLong("ID"));
      domainObject.setStaticDataAuditId(jdbcResultSet.getLong("STATICDATAAUDITID"));
      domainObject.setOldValue(jdbcResultSet.getString("OLDVALUE"));
      domainObject.setNewValue(jdbcResultSet.getString("NEWVALUE"));
      return domainObject;
    }
    return null;
  }

}
