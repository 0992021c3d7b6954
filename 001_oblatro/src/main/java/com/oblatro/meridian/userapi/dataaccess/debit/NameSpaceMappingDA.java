package com.oblatro.meridian.userapi.dataaccess.debit;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.debit.NameSpaceMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * this class is the persistence handler class for the NAME_SPACE_MAPPING data object
 */

@Repository
public class NameSpaceMappingDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

  private static final Logger logger = Logger.getLogger(NameSpaceMappingDA.class);

  private static final String BASIC_SQL = "SELECT" + " ID," + "MESSAGETYPE,"
      + "INTERNAL_NAMESPACE," + "EXTERNAL_NAMESPACE" + " FROM NAME_SPACE_MAPPING";

  /**
   * Parameter order is ID, MESSAGETYPE, EXTERNAL_NAMESPACE, then the INTERNAL_NAMESPACE key;
   * update() binds its arguments in the same order.
   */
  private static final String UPDATE_SQL;
  static {
    String buff = "UPDATE NAME_SPACE_MAPPING SET ";

    buff += " ID=?,";
    buff += " MESSAGETYPE=?,";
    buff += " EXTERNAL_NAMESPACE=?";
    // Rows are matched by INTERNAL_NAMESPACE, not by ID, so ID is one of the columns that can be
    // overwritten.
    buff += " WHERE INTERNAL_NAMESPACE=?";

    UPDATE_SQL = buff;
  }

  private static final String ADD_SQL = "INSERT INTO NAME_SPACE_MAPPING ("
      + "ID,MESSAGETYPE,{COL:INTERNAL_NAMESPACE},EXTERNAL_NAMESPACE"
      + ") VALUES (?,?,{SEQ:SEQ_NAME_SPACE_MAPPING},?)";

  private static final String DELETE_SQL = "DELETE FROM NAME_SPACE_MAPPING WHERE INTERNAL_NAMESPACE=?";

  /**
   * Finds all mappings for the message type of the example.
   * 
   * @param qbe the query example
   * @return a list of NAME_SPACE_MAPPING
   */
  public Collection<NameSpaceMapping> find(QBENameSpaceMapping qbe) {
    // Only the message type of the example is used as a criterion; its other fields are ignored.
    String query = BASIC_SQL + " WHERE MESSAGETYPE = ?";

    logger.debug("SQL is: " + query);

    Object[] args = {qbe.getMessageType()};

    // Passing this object as a RowMapper maps every row, and an empty result gives an empty list.
    Object oList = getJdbcTemplate().query(query, args, (RowMapper) this);

    return (Collection<NameSpaceMapping>) oList;
  }

  /**
   * Reads the first mapping for the message type of the example.
   * 
   * @param qbe the query example
   * @return a NAME_SPACE_MAPPING, or null if none exists
   */
  public DomainObject read(QBENameSpaceMapping qbe) {
    String query = BASIC_SQL + " WHERE MESSAGETYPE = ?";

    logger.debug("SQL is: " + query);

    Object[] args = {qbe.getMessageType()};

    // Passing this object as a ResultSetExtractor returns only the first row; any further matches
    // are ignored.
    return (DomainObject) getJdbcTemplate().query(query, args, (ResultSetExtractor) this);
  }

  /**
   * Maps the first row of the result set, if any.
   * 
   * @param jdbcResultSet the result set
   * @return a NAME_SPACE_MAPPING, or null if the result set is empty
   */
  @Override
  public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
    boolean dataPresent = jdbcResultSet.next();

    NameSpaceMapping domainObj = null;

    if (dataPresent) {
      domainObj = (NameSpaceMapping) mapResultSetToObject(jdbcResultSet);
    }
    return domainObj;
  }

  @Override
  public Object mapRow(ResultSet jdbcResultSet, int fetch) throws SQLException {
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    }
    return null;
  }

  private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
    NameSpaceMapping domainObj = new NameSpaceMapping();
    // mapping direct from table to object
    domainObj.setId(jdbcResultSet.getLong("ID"));
    domainObj.setMessagetype(jdbcResultSet.getString("MESSAGETYPE"));
    domainObj.setInternalNamespace(jdbcResultSet.getString("INTERNAL_NAMESPACE"));
    domainObj.setExternalNamespace(jdbcResultSet.getString("EXTERNAL_NAMESPACE"));

    return domainObj;
  }

  /**
   * Inserts a mapping; the internal namespace is taken from a sequence.
   * 
   * @param domainObject a NAME_SPACE_MAPPING
   * @return the generated key of the newly created object
   */
  @Override
  public long add(DomainObject domainObject) {
    // cast to 'actual' type for convenience
    NameSpaceMapping newDomainObject = (NameSpaceMapping) domainObject;
    JdbcTemplate jdbcTemplate = getJdbcTemplate();
    // Create array of object parameters (args)
    Object[] args = new Object[] {newDomainObject.getId(), newDomainObject.getMessagetype(),

    newDomainObject.getExternalNamespace()};

    // Create int array of sqlTypes (argTypes)
    int[] type = new int[args.length];
    // With TYPE_UNKNOWN for every parameter, the driver infers each SQL type from the Java value.
    Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);

    // The {SEQ:...} and {COL:...} placeholders must be translated for the configured database
    // vendor before the statement is prepared, so the internal namespace comes from the
    // SEQ_NAME_SPACE_MAPPING sequence rather than from a bound argument.
    String query = SqlSequence.translateSql(ADD_SQL, super.getDatabaseVendor());

    PreparedStatementCreatorFactory preparedStatementCreatorFactory =
        new PreparedStatementCreatorFactory(query, type);
    // The generated value has to be requested explicitly by column name, because it is filled in
    // by the database and not by a bound argument.
    preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
    preparedStatementCreatorFactory
        .setGeneratedKeysColumnNames(new String[] {"INTERNAL_NAMESPACE"});

    KeyHolder keyHolder = new GeneratedKeyHolder();

    jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args),
        keyHolder);

    // The key read here is the generated INTERNAL_NAMESPACE value; getKey expects exactly one key
    // column, so adding another generated column would make this call fail.
    long newId = keyHolder.getKey().longValue();

    // The generated value is written back into the passed object, so the caller's instance
    // reflects the inserted row.
    newDomainObject.setId(newId);

    return newId;
  }

  /**
   * Updates a mapping identified by its internal namespace.
   * 
   * @param domainObject a NAME_SPACE_MAPPING
   * @return always 0
   */
  @Override
  public int update(DomainObject domainObject) {
    // cast to 'actual' type for convenience
    NameSpaceMapping newDomainObject = (NameSpaceMapping) domainObject;

    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    // Create array of object parameters (args)
    Object[] args = new Object[] {newDomainObject.getId(),
    // fields added here:
        newDomainObject.getMessagetype(), newDomainObject.getExternalNamespace(),
        // where criteria added here
        newDomainObject.getInternalNamespace()};

    // Execute UPDATE_SQL
    jdbcTemplate.update(UPDATE_SQL, args);

    // The count of affected rows is not returned, so callers cannot tell whether any row matched.
    return 0;
  }

  /**
   * Deletes the mapping whose internal namespace matches the identifier.
   * 
   * @param identifier the identifier of the object
   * @return status
   */
  @Override
  public boolean delete(long identifier) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    // Execute DELETE_SQL
    jdbcTemplate.update(DELETE_SQL, new Object[] {(Long) identifier});

    // The result is always true, whatever number of rows was deleted.
    return true;
  }

  /**
   * Deletes the given mapping.
   * 
   * @param domainObject a NAME_SPACE_MAPPING
   * @return status
   */
  @Override
  public boolean delete(DomainObject domainObject) {
    JdbcTemplate jdbcTemplate = getJdbcTemplate();

    // where criteria added here
    Object[] args = new Object[] {(String) ((NameSpaceMapping) domainObject)
        .getInternalNamespace()};

    // Every row with this internal namespace is deleted.
    jdbcTemplate.update(DELETE_SQL, args);

    return true;
  }

}
