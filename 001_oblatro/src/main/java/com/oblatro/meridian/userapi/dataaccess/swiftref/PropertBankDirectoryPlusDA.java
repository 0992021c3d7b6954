/*
 * Maps bank directory rows between the database and BankDirectoryPlus objects using Spring's
 * JdbcTemplate. The class is its own RowMapper and ResultSetExtractor: list queries pass `this` so
 * mapRow converts every row, while read passes `this` as an extractor so only the first row is
 * converted. Single-row add, update and delete build argument arrays by hand, and the overridden
 * batch hooks return SQL strings paired with BatchPreparedStatementSetters that bind the same
 * fields at the same positions. The position of each value must match the column order in the SQL
 * it is bound to. addAll puts the inherited bulk insert between copying the live table into a
 * secondary table and emptying that secondary table.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractBatchDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Registered with Spring as a repository bean. The class declares no instance fields, so passing
 * the same instance as mapper or extractor to many queries shares no per-query data between them.
 */
@Repository
public class PropertBankDirectoryPlusDA extends AbstractBatchDataAccess implements ResultSetExtractor, RowMapper 
{
/**
 * Version-control keyword string; nothing in this class reads it.
 */
public static final String _revision = "$Id: PropertBankDirectoryPlusDA.java,v 1.3 2014-09-16 13:04:06 builder Exp $";


  
  /**
   * Debug output from this logger includes full SQL text, the search arguments in the exact
   * search, and the updated object's toString in update.
   */
  private static final Logger logger = Logger.getLogger(BankDirectoryPlusDA.class);
  
  /**
   * Base SELECT with no WHERE clause. read appends its own ID filter, the search methods hand it
   * to BankDirectoryQueryParams to extend, and the QBEBankDirectoryPlus find runs it as it stands.
   */
  private static final String BASIC_SQL = "SELECT ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID FROM BANK_DIRECTORY_PLUS";

  /**
   * Filled once by the static block below. It holds 45 placeholders: 44 SET values from FLAG to
   * IBANBIC, then the record key for the WHERE clause.
   */
  private static final String UPDATE_SQL;

  static {
    // Each appended fragment ends with a comma except the last assignment, because the WHERE
    // clause follows it directly.
    String sql = "UPDATE BANKDIRECTORYPLUS SET ";
    sql = sql + " FLAG=?,";
    sql = sql + " RECORDKEY=?,";
    sql = sql + " OFFICETYPE=?,";
    sql = sql + " PARENTOFFICEKEY=?,";
    sql = sql + " HEADOFFICEKEY=?,";
    sql = sql + " LEGALTYPE=?,";
    sql = sql + " LEGALPARENTKEY=?,";
    sql = sql + " GROUPTYPE=?,";
    sql = sql + " GROUPPARENTKEY=?,";
    sql = sql + " INSTSTATUS=?,";
    sql = sql + " COOPGROUPKEY=?,";
    sql = sql + " ISOLEICODE=?,";
    sql = sql + " BIC8=?,";
    sql = sql + " BRANCHBIC=?,";
    sql = sql + " BIC=?,";
    sql = sql + " CHIPSUID=?,";
    sql = sql + " NATIONALID=?,";
    sql = sql + " CONNECTEDBIC=?,";
    sql = sql + " INSTNAME=?,";
    sql = sql + " BRANCHINFO=?,";
    sql = sql + " POBNUMBER=?,";
    sql = sql + " STREETADDR1=?,";
    sql = sql + " STREETADDR2=?,";
    sql = sql + " STREETADDR3=?,";
    sql = sql + " STREETADDR4=?,";
    sql = sql + " CITY=?,";
    sql = sql + " CPS=?,";
    sql = sql + " ZIPCODE=?,";
    sql = sql + " COUNTRYNAME=?,";
    sql = sql + " ISOCOUNTRYCODE=?,";
    sql = sql + " TIMEZONE=?,";
    sql = sql + " SUBTYPEIND=?,";
    sql = sql + " NETWORKCONN=?,";
    sql = sql + " BRANCHQLF=?,";
    sql = sql + " SERVICECODES=?,";
    sql = sql + " SSIGRPKEY=?,";
    sql = sql + " IBANKEY=?,";
    sql = sql + " FIELDA=?,";
    sql = sql + " FIELDB=?,";
    sql = sql + " UPDATEDATE=?,";
    sql = sql + " CUSTOMERID=?,";
    sql = sql + " ADDRESS=?,";
    sql = sql + " IBANNATID=?,";
    // Any new column goes above this line with a trailing comma. Its value must also be added to
    // the update() argument array and to the batch update setter, before the final record-key
    // argument, so the WHERE value stays at the last position.
    sql = sql + " IBANBIC=?";
    // Rows are matched on RECORDKEY rather than ID, so every row sharing the key is rewritten with
    // the same values.
    sql = sql + " WHERE RECORDKEY=?";
    UPDATE_SQL = sql;
  }

  /**
   * The {COL:ID} and {SEQ:...} markers are rewritten by SqlSequence.translateSql for the current
   * database vendor before any use. Because ID is supplied by the sequence and not by a
   * placeholder, the 44 question marks map to FLAG through IBANBIC, in that order.
   */
  private static final String ADD_SQL = "INSERT INTO BANKDIRECTORYPLUS ({COL:ID},FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) VALUES ({SEQ:SEQ_BANK_DIRECTORY_PLUS},?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";




    /**
     * Used by delete(long); removes by the numeric ID.
     */
    private static final String DELETE_SQL = "DELETE FROM BANKDIRECTORYPLUS WHERE ID=?";
    private static final String DELETE_LIVE = "DELETE FROM BANKDIRECTORYPLUS";
    /**
     * INSERT ... SELECT copies every live row, original ID included, into BANKDIRECTORYPLUSSEC.
     * Both column lists must keep the same order, because values are matched by position, not by
     * name.
     */
    private static final String TAKE_BACKUP = "INSERT INTO BANKDIRECTORYPLUSSEC (ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC) SELECT ID,FLAG,RECORDKEY,OFFICETYPE,PARENTOFFICEKEY,HEADOFFICEKEY,LEGALTYPE,LEGALPARENTKEY,GROUPTYPE,GROUPPARENTKEY,INSTSTATUS,COOPGROUPKEY,ISOLEICODE,BIC8,BRANCHBIC,BIC,CHIPSUID,NATIONALID,CONNECTEDBIC,INSTNAME,BRANCHINFO,POBNUMBER,STREETADDR1,STREETADDR2,STREETADDR3,STREETADDR4,CITY,CPS,ZIPCODE,COUNTRYNAME,ISOCOUNTRYCODE,TIMEZONE,SUBTYPEIND,NETWORKCONN,BRANCHQLF,SERVICECODES,SSIGRPKEY,IBANKEY,FIELDA,FIELDB,UPDATEDATE,CUSTOMERID,ADDRESS,IBANNATID,IBANBIC FROM BANKDIRECTORYPLUS";
    /**
     * No WHERE clause: empties the secondary table completely.
     */
    private static final String DELETE_BACKUP = "DELETE FROM BANKDIRECTORYPLUSSEC";
    /**
     * Shared by delete(DomainObject) and the batch delete. A single statement removes every row
     * with the given record key.
     */
    private static final String DELETE_SQL_BY_RECORD_KEY = "DELETE FROM BANKDIRECTORYPLUS WHERE RECORDKEY=?";

  /**
   * Returns every row of the base query mapped through mapRow. The query object is not consulted,
   * so no filter is applied; an empty table yields an empty collection.
   */
  public Collection<BankDirectoryPlus> find(QBEBankDirectoryPlus qbe) {
    String sql = BASIC_SQL;
    logger.debug("SQL is: " + sql);
    // A null argument array makes JdbcTemplate bind no parameters.
    Object[] args = null;
    @SuppressWarnings("unchecked")
    Collection<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, args, (RowMapper)this);
    return oList;
  }

  /**
   * Looks up by qbe.getId() and goes through extractData. The result is null when no row has that
   * ID, and only the first row is mapped if several match.
   */
  public DomainObject read(QBEBankDirectoryPlus qbe) {
    String sql = BASIC_SQL;
    sql = sql + " WHERE ID = ?";
    logger.debug("SQL is: " + sql);
    Object[] args = { qbe.getId() };
    return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor)this);
  }

  @Override
  public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
    boolean dataPresent = jdbcResultSet.next();
    
    BankDirectoryPlus domainObject = null;

    if (dataPresent)
      domainObject = (BankDirectoryPlus)mapResultSetToObject(jdbcResultSet);

    return domainObject;
  }

  @Override
  public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
    if (jdbcResultSet != null) {
      return mapResultSetToObject(jdbcResultSet);
    } else {
      return null;
    }
  }
  
  /**
   * Builds a new object from the row under the cursor, reading each column by label. ID is read
   * with getLong, which gives 0 for SQL NULL under JDBC. Every other column is read as a String,
   * so null columns become null fields.
   */
  private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
    BankDirectoryPlus domainObject = new BankDirectoryPlus();
    domainObject.setId(jdbcResultSet.getLong("ID"));
    domainObject.setFlag(jdbcResultSet.getString("FLAG"));
    domainObject.setRecordkey(jdbcResultSet.getString("RECORDKEY"));
    domainObject.setOfficetype(jdbcResultSet.getString("OFFICETYPE"));
    domainObject.setParentofficekey(jdbcResultSet.getString("PARENTOFFICEKEY"));
    domainObject.setHeadofficekey(jdbcResultSet.getString("HEADOFFICEKEY"));
    domainObject.setLegaltype(jdbcResultSet.getString("LEGALTYPE"));
    domainObject.setLegalparentkey(jdbcResultSet.getString("LEGALPARENTKEY"));
    domainObject.setGrouptype(jdbcResultSet.getString("GROUPTYPE"));
    domainObject.setGroupparentkey(jdbcResultSet.getString("GROUPPARENTKEY"));
    domainObject.setInststatus(jdbcResultSet.getString("INSTSTATUS"));
    domainObject.setCoopgroupkey(jdbcResultSet.getString("COOPGROUPKEY"));
    domainObject.setIsoleicode(jdbcResultSet.getString("ISOLEICODE"));
    domainObject.setBic8(jdbcResultSet.getString("BIC8"));
    domainObject.setBranchbic(jdbcResultSet.getString("BRANCHBIC"));
    domainObject.setBic(jdbcResultSet.getString("BIC"));
    domainObject.setChipsuid(jdbcResultSet.getString("CHIPSUID"));
    domainObject.setNationalid(jdbcResultSet.getString("NATIONALID"));
    domainObject.setConnectedbic(jdbcResultSet.getString("CONNECTEDBIC"));
    domainObject.setInstname(jdbcResultSet.getString("INSTNAME"));
    domainObject.setBranchinfo(jdbcResultSet.getString("BRANCHINFO"));
    domainObject.setPobnumber(jdbcResultSet.getString("POBNUMBER"));
    domainObject.setStreetaddr1(jdbcResultSet.getString("STREETADDR1"));
    domainObject.setStreetaddr2(jdbcResultSet.getString("STREETADDR2"));
    domainObject.setStreetaddr3(jdbcResultSet.getString("STREETADDR3"));
    domainObject.setStreetaddr4(jdbcResultSet.getString("STREETADDR4"));
    domainObject.setCity(jdbcResultSet.getString("CITY"));
    domainObject.setCps(jdbcResultSet.getString("CPS"));
    domainObject.setZipcode(jdbcResultSet.getString("ZIPCODE"));
    domainObject.setCountryname(jdbcResultSet.getString("COUNTRYNAME"));
    domainObject.setIsocountrycode(jdbcResultSet.getString("ISOCOUNTRYCODE"));
    domainObject.setTimezone(jdbcResultSet.getString("TIMEZONE"));
    domainObject.setSubtypeind(jdbcResultSet.getString("SUBTYPEIND"));
    domainObject.setNetworkconn(jdbcResultSet.getString("NETWORKCONN"));
    domainObject.setBranchqlf(jdbcResultSet.getString("BRANCHQLF"));
    domainObject.setServicecodes(jdbcResultSet.getString("SERVICECODES"));
    domainObject.setSsigrpkey(jdbcResultSet.getString("SSIGRPKEY"));
    domainObject.setIbankey(jdbcResultSet.getString("IBANKEY"));
    domainObject.setFielda(jdbcResultSet.getString("FIELDA"));
    domainObject.setFieldb(jdbcResultSet.getString("FIELDB"));
    domainObject.setUpdatedate(jdbcResultSet.getString("UPDATEDATE"));
    domainObject.setCustomerid(jdbcResultSet.getString("CUSTOMERID"));
    domainObject.setAddress(jdbcResultSet.getString("ADDRESS"));
    domainObject.setIbannatid(jdbcResultSet.getString("IBANNATID"));
    domainObject.setIbanbic(jdbcResultSet.getString("IBANBIC"));
    return (Object)domainObject;
  }

  
  @Override
  @SuppressWarnings("unchecked")
  public long add(DomainObject domainObject) {
    DomainObject dom = (BankDirectoryPlus)domainObject;
    BankDirectoryPlus newDomainObject = (BankDirectoryPlus)dom;
    Object[] args = { newDomainObject.getFlag(),newDomainObject.getRecordkey(),newDomainObject.getOfficetype(),newDomainObject.getParentofficekey(),newDomainObject.getHeadofficekey(),newDomainObject.getLegaltype(),newDomainObject.getLegalparentkey(),newDomainObject.getGrouptype(),newDomainObject.getGroupparentkey(),newDomainObject.getInststatus(),newDomainObject.getCoopgroupkey(),newDomainObject.getIsoleicode(),newDomainObject.getBic8(),newDomainObject.getBranchbic(),newDomainObject.getBic(),newDomainObject.getChipsuid(),newDomainObject.getNationalid(),newDomainObject.getConnectedbic(),newDomainObject.getInstname(),newDomainObject.getBranchinfo(),newDomainObject.getPobnumber(),newDomainObject.getStreetaddr1(),newDomainObject.getStreetaddr2(),newDomainObject.getStreetaddr3(),newDomainObject.getStreetaddr4(),newDomainObject.getCity(),newDomainObject.getCps(),newDomainObject.getZipcode(),newDomainObject.getCountryname(),newDomainObject.getIsocountrycode(),newDomainObject.getTimezone(),newDomainObject.getSubtypeind(),newDomainObject.getNetworkconn(),newDomainObject.getBranchqlf(),newDomainObject.getServicecodes(),newDomainObject.getSsigrpkey(),newDomainObject.getIbankey(),newDomainObject.getFielda(),newDomainObject.getFieldb(),newDomainObject.getUpdatedate(),newDomainObject.getCustomerid(),newDomainObject.getAddress(),newDomainObject.getIbannatid(),newDomainObject.getIbanbic() };
    int[] type = new int[args.length];
    // Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so each parameter's SQL type is
    // inferred from its value. The array needs one entry per argument, 44 here, because the
    // factory declares one parameter per entry.
    Arrays.fill(type, Integer.MIN_VALUE);
    String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
    KeyHolder keyHolder = null;
    try {
      @SuppressWarnings("rawtypes")
      PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
      // ID is produced by the sequence in the SQL, so the driver is asked to return it as a
      // generated key from the ID column.
      preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
      preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
      keyHolder = new GeneratedKeyHolder();
      getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
    } catch (Exception e) {
      logger.warn("JdbcTemplate Error is: " + e.toString());
    }

    // The single key in the holder is converted to a long and stored on the object. A later update
    // or delete(long) can then address this row.
    long newId = keyHolder.getKey().longValue();
    newDomainObject.setId(newId);
  
    return newId;
  }
  

  @Override
  public int update(DomainObject domainObject) {
    DomainObject dom = (BankDirectoryPlus)domainObject;
    BankDirectoryPlus newDomainObject = (BankDirectoryPlus)dom;

    int retVal = 0;

    // The record key appears twice: at position 2 as the new RECORDKEY value and at position 45 as
    // the WHERE match. Both come from the same getter, so the key itself is rewritten with its
    // existing value.
    Object[] args = { newDomainObject.getFlag(),newDomainObject.getRecordkey(),newDomainObject.getOfficetype(),newDomainObject.getParentofficekey(),newDomainObject.getHeadofficekey(),newDomainObject.getLegaltype(),newDomainObject.getLegalparentkey(),newDomainObject.getGrouptype(),newDomainObject.getGroupparentkey(),newDomainObject.getInststatus(),newDomainObject.getCoopgroupkey(),newDomainObject.getIsoleicode(),newDomainObject.getBic8(),newDomainObject.getBranchbic(),newDomainObject.getBic(),newDomainObject.getChipsuid(),newDomainObject.getNationalid(),newDomainObject.getConnectedbic(),newDomainObject.getInstname(),newDomainObject.getBranchinfo(),newDomainObject.getPobnumber(),newDomainObject.getStreetaddr1(),newDomainObject.getStreetaddr2(),newDomainObject.getStreetaddr3(),newDomainObject.getStreetaddr4(),newDomainObject.getCity(),newDomainObject.getCps(),newDomainObject.getZipcode(),newDomainObject.getCountryname(),newDomainObject.getIsocountrycode(),newDomainObject.getTimezone(),newDomainObject.getSubtypeind(),newDomainObject.getNetworkconn(),newDomainObject.getBranchqlf(),newDomainObject.getServicecodes(),newDomainObject.getSsigrpkey(),newDomainObject.getIbankey(),newDomainObject.getFielda(),newDomainObject.getFieldb(),newDomainObject.getUpdatedate(),newDomainObject.getCustomerid(),newDomainObject.getAddress(),newDomainObject.getIbannatid(),newDomainObject.getIbanbic(),newDomainObject.getRecordkey() };
    try {
      retVal = getJdbcTemplate().update(UPDATE_SQL, args);
      logger.debug("Object: " + newDomainObject.toString());
    } catch (Exception e) {
      logger.debug("Error updating BankDirectoryPlus: " + e.toString());
    }

    return retVal;
  }

  @Override
  public boolean delete(long identifier) {
    getJdbcTemplate().update(DELETE_SQL, new Object[] { Long.valueOf(identifier) });
    return true;
  }

  @Override
  public boolean delete(DomainObject domainObject) {
    Object[] args = { ((BankDirectoryPlus)domainObject).getRecordkey() };
    getJdbcTemplate().update(DELETE_SQL_BY_RECORD_KEY, args);
    return true;
  }

  @Override
  public String getBatchInsertSQL() {
    return SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
  }

  @Override
  public String getBatchDeleteSQL() {
    return DELETE_SQL_BY_RECORD_KEY;
  }

  @Override
  public String getBatchUpdateSQL() {
    return UPDATE_SQL;
  }

  @Override
  public BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
     BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {
      @Override
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        final BankDirectoryPlus bankDirectoryPlus = (BankDirectoryPlus) domainObjectSet.get(i);
      ps.setString(1, bankDirectoryPlus.getFlag());
      ps.setString(2, bankDirectoryPlus.getRecordkey());
      ps.setString(3, bankDirectoryPlus.getOfficetype());
      ps.setString(4, bankDirectoryPlus.getParentofficekey());
      ps.setString(5, bankDirectoryPlus.getHeadofficekey());
      ps.setString(6, bankDirectoryPlus.getLegaltype());
      ps.setString(7, bankDirectoryPlus.getLegalparentkey());
      ps.setString(8, bankDirectoryPlus.getGrouptype());
      ps.setString(9, bankDirectoryPlus.getGroupparentkey());
      ps.setString(10, bankDirectoryPlus.getInststatus());
      ps.setString(11, bankDirectoryPlus.getCoopgroupkey());
      ps.setString(12, bankDirectoryPlus.getIsoleicode());
      ps.setString(13, bankDirectoryPlus.getBic8());
      ps.setString(14, bankDirectoryPlus.getBranchbic());
      ps.setString(15, bankDirectoryPlus.getBic());
      ps.setString(16, bankDirectoryPlus.getChipsuid());
      ps.setString(17, bankDirectoryPlus.getNationalid());
      ps.setString(18, bankDirectoryPlus.getConnectedbic());
      ps.setString(19, bankDirectoryPlus.getInstname());
      ps.setString(20, bankDirectoryPlus.getBranchinfo());
      ps.setString(21, bankDirectoryPlus.getPobnumber());
      ps.setString(22, bankDirectoryPlus.getStreetaddr1());
      ps.setString(23, bankDirectoryPlus.getStreetaddr2());
      ps.setString(24, bankDirectoryPlus.getStreetaddr3());
      ps.setString(25, bankDirectoryPlus.getStreetaddr4());
      ps.setString(26, bankDirectoryPlus.getCity());
      ps.setString(27, bankDirectoryPlus.getCps());
      ps.setString(28, bankDirectoryPlus.getZipcode());
      ps.setString(29, bankDirectoryPlus.getCountryname());
      ps.setString(30, bankDirectoryPlus.getIsocountrycode());
      ps.setString(31, bankDirectoryPlus.getTimezone());
      ps.setString(32, bankDirectoryPlus.getSubtypeind());
      ps.setString(33, bankDirectoryPlus.getNetworkconn());
      ps.setString(34, bankDirectoryPlus.getBranchqlf());
      ps.setString(35, bankDirectoryPlus.getServicecodes());
      ps.setString(36, bankDirectoryPlus.getSsigrpkey());
      ps.setString(37, bankDirectoryPlus.getIbankey());
      ps.setString(38, bankDirectoryPlus.getFielda());
      ps.setString(39, bankDirectoryPlus.getFieldb());
      ps.setString(40, bankDirectoryPlus.getUpdatedate());
      ps.setString(41, bankDirectoryPlus.getCustomerid());
      ps.setString(42, bankDirectoryPlus.getAddress());
      ps.setString(43, bankDirectoryPlus.getIbannatid());
      ps.setString(44, bankDirectoryPlus.getIbanbic());

      }

      @Override
      public int getBatchSize() {
        return domainObjectSet.size();
      }
    };

    return batchPreparedStatementSetter;
  }

  @Override
  public BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
     BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {
      @Override
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        final BankDirectoryPlus bankDirectoryPlus = (BankDirectoryPlus) domainObjectSet.get(i);
        ps.setString(1, bankDirectoryPlus.getRecordkey());
      }

      @Override
      public int getBatchSize() {
        return domainObjectSet.size();
      }
    };

    return batchPreparedStatementSetter;
  }

  @Override
  public BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(final List<? extends DomainObject> domainObjectSet) {
     BatchPreparedStatementSetter batchPreparedStatementSetter = new BatchPreparedStatementSetter() {
      @Override
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        final BankDirectoryPlus bankDirectoryPlus = (BankDirectoryPlus) domainObjectSet.get(i);
      ps.setString(1, bankDirectoryPlus.getFlag());
      ps.setString(2, bankDirectoryPlus.getRecordkey());
      ps.setString(3, bankDirectoryPlus.getOfficetype());
      ps.setString(4, bankDirectoryPlus.getParentofficekey());
      ps.setString(5, bankDirectoryPlus.getHeadofficekey());
      ps.setString(6, bankDirectoryPlus.getLegaltype());
      ps.setString(7, bankDirectoryPlus.getLegalparentkey());
      ps.setString(8, bankDirectoryPlus.getGrouptype());
      ps.setString(9, bankDirectoryPlus.getGroupparentkey());
      ps.setString(10, bankDirectoryPlus.getInststatus());
      ps.setString(11, bankDirectoryPlus.getCoopgroupkey());
      ps.setString(12, bankDirectoryPlus.getIsoleicode());
      ps.setString(13, bankDirectoryPlus.getBic8());
      ps.setString(14, bankDirectoryPlus.getBranchbic());
      ps.setString(15, bankDirectoryPlus.getBic());
      ps.setString(16, bankDirectoryPlus.getChipsuid());
      ps.setString(17, bankDirectoryPlus.getNationalid());
      ps.setString(18, bankDirectoryPlus.getConnectedbic());
      ps.setString(19, bankDirectoryPlus.getInstname());
      ps.setString(20, bankDirectoryPlus.getBranchinfo());
      ps.setString(21, bankDirectoryPlus.getPobnumber());
      ps.setString(22, bankDirectoryPlus.getStreetaddr1());
      ps.setString(23, bankDirectoryPlus.getStreetaddr2());
      ps.setString(24, bankDirectoryPlus.getStreetaddr3());
      ps.setString(25, bankDirectoryPlus.getStreetaddr4());
      ps.setString(26, bankDirectoryPlus.getCity());
      ps.setString(27, bankDirectoryPlus.getCps());
      ps.setString(28, bankDirectoryPlus.getZipcode());
      ps.setString(29, bankDirectoryPlus.getCountryname());
      ps.setString(30, bankDirectoryPlus.getIsocountrycode());
      ps.setString(31, bankDirectoryPlus.getTimezone());
      ps.setString(32, bankDirectoryPlus.getSubtypeind());
      ps.setString(33, bankDirectoryPlus.getNetworkconn());
      ps.setString(34, bankDirectoryPlus.getBranchqlf());
      ps.setString(35, bankDirectoryPlus.getServicecodes());
      ps.setString(36, bankDirectoryPlus.getSsigrpkey());
      ps.setString(37, bankDirectoryPlus.getIbankey());
      ps.setString(38, bankDirectoryPlus.getFielda());
      ps.setString(39, bankDirectoryPlus.getFieldb());
      ps.setString(40, bankDirectoryPlus.getUpdatedate());
      ps.setString(41, bankDirectoryPlus.getCustomerid());
      ps.setString(42, bankDirectoryPlus.getAddress());
      ps.setString(43, bankDirectoryPlus.getIbannatid());
      ps.setString(44, bankDirectoryPlus.getIbanbic());
        ps.setString(45, bankDirectoryPlus.getRecordkey());
      }

      @Override
      public int getBatchSize() {
        return domainObjectSet.size();
      }
    };

    return batchPreparedStatementSetter;
  }
  
  /**
   * BankDirectoryQueryParams extends the base SELECT with conditions and arguments taken from the
   * query object; false is passed where the wildcard search passes true. The finished SQL and its
   * arguments are logged, then run through query(sql, args).
   */
  public List<BankDirectoryPlus> find(QBEBankDirectoryPlusExactSearch qbe) {

    String sql = BASIC_SQL;

    QueryParams sqlParams = new BankDirectoryQueryParams(qbe, sql, false);
    
    logger.debug("findExact() SQL is: " + sqlParams.getSql() + ", args is : " + Codec.structuredListToString("",sqlParams.getArgs()));

    List<BankDirectoryPlus> oList = query(sqlParams.getSql(),sqlParams.getArgs().toArray());
    return oList;

  }
  

  /**
   * Same path as the exact search, but passes true and CSMNetwork.SWIFT to
   * BankDirectoryQueryParams. Only the SQL text is logged, not the arguments.
   */
  public List<BankDirectoryPlus> find(QBEBankDirectoryPlusWildcardSearch qbe) {

    String sql = BASIC_SQL;

    QueryParams sqlParams = new BankDirectoryQueryParams(qbe, sql, true, CSMNetwork.SWIFT);
    
    logger.debug("SQL is: " + sqlParams.getSql());
    
    List<BankDirectoryPlus> oList = query(sqlParams.getSql(), sqlParams.getArgs().toArray());
    return oList;
    
  }
  
  /**
   * Runs any caller-supplied SQL with positional arguments and maps each row through mapRow. The
   * SQL must return the columns that mapResultSetToObject reads by name; the raw list from
   * JdbcTemplate is cast to the typed list unchecked.
   */
  public List<BankDirectoryPlus> query(String sql, Object[] objects) {
    return (List<BankDirectoryPlus>)getJdbcTemplate().query(sql, objects, (RowMapper)this);
  }
  
  /**
   * Same as the two-argument form, but binds no parameters.
   */
  public List<BankDirectoryPlus> query(String sql) {
    return (List<BankDirectoryPlus>)getJdbcTemplate().query(sql, (RowMapper)this);
  }
  
  // Copies the live table into the backup table before replacing its rows; the backup is cleared once the load is done.
   @Override
  public int[] addAll(Set<? extends DomainObject> domainObjectSet)
  {
    // Runs first, so the rows present before the reload already sit in the secondary table when
    // the live rows are removed.
    takeBackup();
    // The inherited deleteAll receives the same set that is about to be inserted.
    deleteAll(domainObjectSet);
    // The inherited bulk insert runs here; its result array is returned unchanged.
    int[] result = super.addAll(domainObjectSet);
    // Runs only if every earlier step returned normally. An exception from the backup, delete or
    // insert step skips this line and leaves the copied rows in the secondary table.
    deleteBackup();
    return result;
  }
  
  /**
   * Single INSERT ... SELECT. It adds to whatever the secondary table already holds and does not
   * replace it.
   */
  private void takeBackup()
  {
    getJdbcTemplate().update(TAKE_BACKUP);
  }
  
  /**
   * Empties the secondary table with one unfiltered DELETE.
   */
  private void deleteBackup()
  {
    getJdbcTemplate().update(DELETE_BACKUP);
  }
}
