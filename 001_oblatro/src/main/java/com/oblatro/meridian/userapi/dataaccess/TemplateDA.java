package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.security.User;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * <b>TemplateDA</b> provides access to the Template Manager's <code>Template</code> table
 */
@Repository @Scope(value = "prototype")
public class TemplateDA {

  public static final String _revision = "$Id: TemplateDA.java,v 1.23 2014-08-05 11:43:05 devuser Exp $";

  /** list of columns for this table */
  private static CamelCaser templateCamelCaser = new CamelCaser("templateId,customerId,meridianMessageType,roleName,templateName,defaultMessage,lockData,systemName,schemaLockData");

  /** Constructor */
  public TemplateDA() {
  }

  /**
   * Retrieves all Template records for a particular Customer
   * @param user <code>User</code> for whom we are retrieving <code>Template</code> records
   *     @return list of the <code>Templates</code> that are defined for the customer id in the template table.
   * @throws DataAccessException
   */
  public static List getTemplates(User user) throws DataAccessException {

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    // Results are scoped to the user's customer and sorted by name; each row is a column-name map
    // before renaming.
    List result = jdbcTemplate.queryForList(
        "SELECT "
        + "templateId, "
        + "roleName, "
        + "templateName, "
        + "meridianMessageType, "
        + "systemName "
        + " FROM template "
        + " WHERE customerId = ? ORDER BY templateName",
        new Object[]{new Long(user.getCustomerId())});

    /* simple on-the-fly rename of columns to JavaBeans compatible list */
    templateCamelCaser.renameList(result);

    return result;
  }

  /**
   * Returns a map containing the details from the Template table record.
   * @param user <code>User</code> for whom we are retrieving <code>Template</code> records
   *     @param templateId the templateId value of the Template record
   * @return a map of the values of a Template record
   * @throws DataAccessException
   */
  public static Map getTemplate(User user, long templateId) throws DataAccessException {

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    // ClobRowMapper is used so the CLOB columns defaultMessage, lockData and schemaLockData come
    // back as values in the row map.
    List templates = (List)jdbcTemplate.query(
        "SELECT "
        + "templateId, "
        + "roleName, "
        + "meridianMessageType, "
        + "templateName, "
        + "defaultMessage, "
        + "lockData, "
        + "systemName, "
        + "schemaLockData "
        + " FROM template "
        + " WHERE customerId = ? AND templateId = ?",
        new Object[]{
        new Long(user.getCustomerId()),
        new Long(templateId)},
        new RowMapperResultSetExtractor(
        new ClobRowMapper(jdbcTemplate)));



    // Throws when no row matches, and also when more than one does, so a templateId that belongs
    // to another customer fails here instead of returning null.
    Map template = (Map)DataAccessUtils.requiredUniqueResult(templates);

    /* simple on-the-fly rename of columns to JavaBeans compatible map */
    templateCamelCaser.renameMap(template);

    return template;

  }

  /**
   * @param user <code>User</code> for whom we are retrieving <code>Template</code> records
   *     @param template a map with all the values for the new Template.
   */
  public static void insertTemplate(User user, Map template) throws ValidationException, DataAccessException {

    /* EJB configuration */
    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

    /* Database vendor */
    String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

    //first do a lookup to see if the template already exists
    long existingCount = ((Long)jdbcTemplate.queryForObject(
        "SELECT COUNT(*) FROM template WHERE templateName = ?",
        new Object[]{template.get("templateName")},
        Long.class)).longValue();

    // The duplicate check is by name across all customers, not only the caller's, and it runs as a
    // separate query before the insert, so two concurrent inserts with the same name can both pass
    // it.
    if (existingCount > 0) {
      //throw a duplicate key exception if the template already exists
      throw new ValidationException("templateName", "Duplicate template", "The template name that you have entered is already in use", 2);
    } else {
      // The vendor string decides the path: on SQL Server templateId is generated by the table
      // itself, so that column is left out of the insert.
      if (vendor.equals("SqlServer")) {
        //SQL Server table has autoincrement in templateId
        String sql = "INSERT INTO template ("
            + "customerId, "
            + "meridianMessageType, "
            + "roleName, "
            + "templateName, "
            + "defaultMessage, "
            + "lockData, "
            + "systemName, "
            + "schemaLockData) "
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        // Called even though this statement has no sequence placeholder, so both branches
        // translate their SQL in the same way.
        sql = SqlSequence.translateSql(sql, vendor);
        // On this path the LOB columns are bound as plain VARCHAR strings, not through the LOB
        // handler.
        jdbcTemplate.update(
            sql,
            new Object[]{
            new Long(user.getCustomerId()),
            template.get("meridianMessageType"),
            template.get("roleName"),
            template.get("templateName"),
            template.get("defaultMessage"),
            template.get("lockData"),
            template.get("systemName"),
            template.get("schemaLockData")},
            new int[]{
            Types.NUMERIC,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR});
      } else {
        /* LobHandler used for accessing all LOBs */
        LobHandler lobHandler = ejbConfig.getLobHandler();

        /* add the record to the template table - templateId will be added from the specified sequence table */
        String sql = "INSERT INTO template ("
            + "templateId, "
            + "customerId, "
            + "meridianMessageType, "
            + "roleName, "
            + "templateName, "
            + "defaultMessage, "
            + "lockData, "
            + "systemName, "
            + "schemaLockData) "
            + " VALUES ( {SEQ:seq_template}, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Translates the {SEQ:seq_template} placeholder into the vendor's sequence syntax before
        // execution; without it the literal token would reach the database.
        sql = SqlSequence.translateSql(sql, vendor);
        // Eight bind values for eight placeholders; templateId comes from the sequence and is not
        // bound.
        jdbcTemplate.update(sql,new Object[]{new Long(user.getCustomerId()),
          template.get("meridianMessageType"),
          template.get("roleName"),
          template.get("templateName"),
          new SqlLobValue((String)template.get("defaultMessage"), lobHandler),
          new SqlLobValue((String)template.get("lockData"), lobHandler),
          template.get("systemName"),
          new SqlLobValue((String)template.get("schemaLockData"), lobHandler)},
          new int[]{Types.NUMERIC,
          Types.VARCHAR,
          Types.VARCHAR,
          Types.VARCHAR,
          Types.CLOB,
          Types.CLOB,
          Types.VARCHAR,
          Types.CLOB});
      }
    }
  }

  /**
   * @param user <code>User</code> for whom we are retrieving <code>Template</code> records
   *     @param templateId an existing templateId
   *     @param template a map with all the values for the existing Template.
   */
  public static void updateTemplate(User user, long templateId, Map template) throws DataAccessException {

    /* EJB configuration */
    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();

    /* LobHandler used for accessing all LOBs */
    LobHandler lobHandler = ejbConfig.getLobHandler();

    // Matches on templateId only, without customerId; systemName and customerId are never changed
    // by this update.
    jdbcTemplate.update(
        "UPDATE template SET "
        + "meridianMessageType = ?, "
        + "roleName = ?, "
        + "templateName = ?, "
        + "defaultMessage = ?, "
        + "lockData = ?, "
        + "schemaLockData = ? "
        + " WHERE templateId = ?",
        new Object[]{template.get("meridianMessageType"),
        template.get("roleName"),
        template.get("templateName"),
        new SqlLobValue((String)template.get("defaultMessage"), lobHandler),
        new SqlLobValue((String)template.get("lockData"), lobHandler),
        new SqlLobValue((String)template.get("schemaLockData"), lobHandler),
        new Long(templateId)},
        new int[]{Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.CLOB,
        Types.CLOB,
        Types.CLOB,
        Types.NUMERIC});
  }

  /**
   * @param user <code>User</code> for whom we are retrieving <code>Template</code> records
   *     @param templateId an existing templateId for delete
   */
  public static void deleteTemplate(User user, long templateId) throws DataAccessException {

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    /* delete the record from the template table */
    jdbcTemplate.update(
        "DELETE FROM template WHERE templateId = ?",
        new Object[]{new Long(templateId)});
  }

  /**
   * Delete a template's audit entries.
   *     @param user <code>User</code> for whom we are processing
   *     @param templateName name of the <code>Template</code> for which we are deleting audits
   * @throws DataAccessException
   */
  public static void deleteTemplateAudits(User user, String templateName) throws DataAccessException {

    /* JDBCTemplate for accessing database */
    JdbcTemplate jdbcTemplate = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    /* remove the audits for this Template */
    jdbcTemplate.update(
        "DELETE FROM staticdataaudit WHERE TABLENAME='TEMPLATE' AND STATICDATAID = ?",
        new Object[]{templateName});
  }
}
