/*
 * Reads and writes rows of the APP_PROPERTY_CONFIG table as AppPropertyConfig objects through the
 * JdbcTemplate inherited from AbstractDataAccess. The inherited read and find look up a public
 * method of that name taking exactly the QBE's runtime class, so the overloads here are chosen by
 * QBE type. The class maps its own rows: as a ResultSetExtractor it yields only the first row or
 * null, and as a RowMapper it yields one object per row, both through one column-to-field mapping.
 * Inserts take the ID from a database sequence and write it back to the object, while updates and
 * deletes match rows by ID.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.AppPropertyConfig;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class AppPropertyConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
  private static final Logger logger = Logger.getLogger(AppPropertyConfigDA.class);

  /**
   * Column list shared by every SELECT here, and mapResultSetToObject reads these same column
   * names.
   */
  private static final String BASIC_SQL = "SELECT ID,PROPERTYNAME,PROPERTYVALUE,HOSTID FROM APP_PROPERTY_CONFIG";
  private static final String UPDATE_SQL;
  private static final String ADD_SQL;
  private static final String DELETE_SQL;

  static {
    // Placeholder order is name, value, host, then ID, which is the order update() must build its
    // args in.
    String sql = "UPDATE APP_PROPERTY_CONFIG SET ";
    sql += " PROPERTYNAME=?,";
    sql += " PROPERTYVALUE=?,";
    sql += " HOSTID=?";

    sql += " WHERE ID=?";
    UPDATE_SQL = sql;

    // Text for ADD
    sql = "INSERT INTO APP_PROPERTY_CONFIG ({COL:ID},PROPERTYNAME,PROPERTYVALUE,HOSTID) VALUES ({SEQ:SEQ_APP_PROPERTY_CONFIG},?,?,?)";
    // The braced placeholders are translated per database vendor in add() before the statement is
    // prepared, so this text is never sent as is.
    ADD_SQL = sql;

    // Text for DELETE
    sql = "DELETE FROM APP_PROPERTY_CONFIG WHERE ID=?";
    DELETE_SQL = sql;
  }

  // find methods

  public Collection<AppPropertyConfig> find(QBEAppPropertyConfig qbe) {
    String sql = BASIC_SQL;
    logger.debug("SQL is: " + sql);
    // BASIC_SQL has no placeholders, so no arguments are bound and every row in the table is
    // returned.
    Object[] args = null;

    Collection<AppPropertyConfig> oList = getJdbcTemplate().query(sql, args,
        (RowMapper) this);
    return oList;
  }


  public Collection<AppPropertyConfig> find(
      QBEAppPropertyConfigByPropertyName qbe) {
    String sql = BASIC_SQL+" WHERE PROPERTYNAME = ?";
    List<Object> argsList = new ArrayList<Object>();
    argsList.add(qbe.getPropertyName());

    // A blank host ID drops the host filter, so the query matches the property name on every host.
    if (!Text.isBlank(qbe.getHostid())) {
    	sql +=  " AND HOSTID = ?";
    	argsList.add(qbe.getHostid());
    }       
    logger.debug("SQL is: " + sql);
    Object[] args = argsList.toArray();

    Collection<AppPropertyConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
    return oList;
  }

  // read methods

  public DomainObject read(QBEAppPropertyConfigByPropertyName qbe) {
    // This overload filters by name only, and extractData keeps just the first row the database
    // returns, with no ORDER BY deciding which one.
    String sql = BASIC_SQL + " WHERE PROPERTYNAME = ?";
    logger.debug("SQL is: " + sql);

    Object[] args = new Object[] { qbe.getPropertyName(), };

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  public DomainObject read(QBEAppPropertyConfig qbe) {
    String sql = BASIC_SQL + " WHERE ID = ?";
    logger.debug("SQL is: " + sql);

    Object[] args = new Object[] { qbe.getId(), };

    return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
  }

  // ResultSetExtractor & RowMapper interface implementation
  public Object extractData(ResultSet jdbcResultSet) throws SQLException,
      DataAccessException {
    AppPropertyConfig domainObject = null;
    // next() moves the cursor onto the first row; only that row is mapped and any further rows are
    // ignored.
    boolean dataPresent = jdbcResultSet.next();
    if (dataPresent) {
      domainObject = (AppPropertyConfig) mapResultSetToObject(jdbcResultSet);
    }
    return domainObject;
  }

  public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
    if (jdbcResultSet == null) {
      return null;
    }
    return mapResultSetToObject(jdbcResultSet);
  }

  private Object mapResultSetToObject(ResultSet jdbcResultSet)
      throws SQLException {
    AppPropertyConfig domainObject = new AppPropertyConfig();
    domainObject.setId(jdbcResultSet.getLong("ID"));
    domainObject.setPropertyName(jdbcResultSet.getString("PROPERTYNAME"));
    domainObject.setPropertyValue(jdbcResultSet.getString("PROPERTYVALUE"));
    domainObject.setHostid(jdbcResultSet.getString("HOSTID"));

    return domainObject;
  }

  // Add method
  public long add(DomainObject domainObject) {
    AppPropertyConfig newDomainObject = (AppPropertyConfig) domainObject;

    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    Object[] args = new Object[] { newDomainObject.getPropertyName(),
        newDomainObject.getPropertyValue(), newDomainObject.getHostid() };

    // parameter types are left unknown
    int[] type = new int[args.length];
    // Integer.MIN_VALUE is Spring's unknown SQL type, so the driver infers the type of each bound
    // value.
    Arrays.fill(type, Integer.MIN_VALUE);

    String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
    PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
        sql, type);
    // The ID is filled by the sequence inside the SQL rather than by an argument, so it has to be
    // read back as a generated key named ID.
    preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
    preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });

    KeyHolder keyHolder = new GeneratedKeyHolder();

    jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);

    long newId = keyHolder.getKey().longValue();
    // Writes the new ID onto the caller's object so it can be updated or deleted afterwards.
    newDomainObject.setId(newId);

    return newId;
  }

  // Update method
  public int update(DomainObject domainObject) {
    AppPropertyConfig newDomainObject = (AppPropertyConfig) domainObject;

    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    Object[] args = new Object[] { newDomainObject.getPropertyName(),
        newDomainObject.getPropertyValue(), newDomainObject.getHostid(),
        newDomainObject.getId() };
    // Arguments follow UPDATE_SQL's placeholder order, with the ID last for the WHERE clause.
    jdbcTemplate.update(UPDATE_SQL, args);

    // Returns 0 whatever the number of rows the update touched.
    return 0;
  }

  // Delete methods

  public boolean delete(long identifier) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    jdbcTemplate.update(DELETE_SQL, new Object[] { identifier });
    // Returns true whether or not a row with that ID existed.
    return true;
  }

  public boolean delete(DomainObject domainObject) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    // Deletes by the object's ID alone, so the other fields are not compared.
    Object args[] = new Object[] { ((AppPropertyConfig) domainObject).getId(), };
    jdbcTemplate.update(DELETE_SQL, args);
    return true;
  }
}
