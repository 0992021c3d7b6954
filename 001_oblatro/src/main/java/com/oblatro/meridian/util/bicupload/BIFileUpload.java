package com.oblatro.meridian.util.bicupload;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.util.bicupload.fileupload.AbstractFileUpload;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The purpose of this class to consolidate the settings that relate
 * to the BIC/IBAN upload table (table name, column mapping, primary key)
 * and to provide a means to upload the data.
 *
 * We keep a security table for each destination table which provide
 * a means to copy the current data into a staging table and then
 * clear the destination table and copy the locally maintained entries
 * back at the end of the update process.
 *
 */
public class BIFileUpload extends AbstractFileUpload {
    public static final String _revision = "$Id: BIFileUpload.java,v 1.1 2013-01-14 15:00:56 devuser Exp $";

    private static final Logger logger = Logger.getLogger(BIFileUpload.class.getName());

    /**
     * Constructor method
     *
     * @param dbVendor database vendor name
     */
    public BIFileUpload(String dbVendor) {
        databaseVendor = dbVendor;
    }

    /**
     * This method creates a HashMap that maps the input file column names to the Meridian schema
     *
     * @return HashMap
     */
    public HashMap getColumnMapping() {
        // Each value is "column,type,length,required" for the destination table; the keys are the
        // input file's column headings.
        HashMap hash = new HashMap();

        hash.put("TAG", "TAG,STRING,2,YES");
        hash.put("MODIFICATION FLAG", "FLAG,STRING,1,YES");
        hash.put("RECORD KEY", "RECORDKEY,STRING,8,YES");
        hash.put("INSTITUTION NAME", "INSTITUTION,STRING,105,YES");
        hash.put("CITY HEADING", "CITY,STRING,35,YES");
        hash.put("BRANCH INFORMATION", "BRANCH,STRING,70,NO");
        // BIC is populated from the merged BIC CODE and BRANCH CODE columns declared in
        // getMergeMapping.
        hash.put("BIC", "BIC,STRING,11,NO");
        hash.put("UNIQUE BIC", "UNIQUEBIC,STRING,11,NO");
        hash.put("IBAN BIC", "IBANBIC,STRING,11,NO");
        hash.put("ROUTING BIC", "ROUTINGBIC,STRING,11,NO");
        hash.put("PARENT BANK CODE", "PARENTBANK,STRING,4,NO");
        hash.put("COUNTRY CODE", "COUNTRY,STRING,2,NO");
        hash.put("NATIONAL ID", "NATID,STRING,15,NO");
        hash.put("UNIQUE NATIONAL ID", "NATUID,STRING,15,NO");
        hash.put("IBAN COUNTRY CODE", "IBANCOUNTRY,STRING,2,NO");
        hash.put("IBAN NATIONAL ID", "IBANNATID,STRING,15,NO");
        hash.put("UNIQUE IBAN NATIONAL ID", "IBANUID,STRING,15,NO");
        hash.put("OTHER NATIONAL ID 1", "OTHERNATID1,STRING,17,NO");
        hash.put("OTHER NATIONAL ID 2", "OTHERNATID2,STRING,17,NO");
        hash.put("CHIPS UID", "CHIPS,STRING,6,NO");
        hash.put("SUBTYPE INDICATOR", "SUBTYPE,STRING,4,NO");
        hash.put("SERVICE CODES", "SERVICES,STRING,60,NO");
        hash.put("BRANCH QUALIFIER", "QUALIFIER,STRING,35,NO");
        hash.put("SPECIAL CODE", "SPECCODE,STRING,6,NO");
        // ADDRESS holds the four physical address lines merged together, up to 140 characters.
        hash.put("ADDRESS", "ADDRESS,STRING,140,NO");
        hash.put("ZIP CODE", "ZIPCODE,STRING,15,NO");
        hash.put("LOCATION", "LOCATION,STRING,90,NO");
        hash.put("COUNTRY NAME", "COUNTRYNAME,STRING,70,NO");
        hash.put("POB NUMBER", "POBNUMBER,STRING,35,NO");
        hash.put("POB ZIP CODE", "POBZIP,STRING,15,NO");
        hash.put("POB LOCATION", "POBLOCATION,STRING,90,NO");
        hash.put("POB COUNTRY NAME", "POBCOUNTRY,STRING,70,NO");
        hash.put("NATIONAL ID EXPIRY DATE", "NATIDEXPDATE,DATE,8,NO");
        hash.put("UPDATE DATE", "UPDATEDATE,DATE,8,NO");

        return hash;
    }

    /**
     * Return a map to specify how to merge columns together
     * 
     */
    public HashMap getMergeMapping() {
        HashMap hash = new HashMap();

        // Keys list the source headings to combine, separated by commas; the value is the mapped
        // heading that receives the result.
        hash.put("BIC CODE,BRANCH CODE", "BIC");
        hash.put("UNIQUE BIC CODE,UNIQUE BRANCH CODE", "UNIQUE BIC");
        hash.put("IBAN BIC CODE,IBAN BRANCH CODE", "IBAN BIC");
        hash.put("ROUTING BIC CODE,ROUTING BRANCH CODE", "ROUTING BIC");
        // This key has spaces after the commas, unlike the others, so splitting it must tolerate
        // surrounding whitespace.
        hash.put("PHYSICAL ADDRESS 1, PHYSICAL ADDRESS 2, PHYSICAL ADDRESS 3, PHYSICAL ADDRESS 4", "ADDRESS");

        return hash;
    }

    /**
     * Returns the name of the table containing the BI data.
     *
     * @return String containing table name
     */
    public String getDestinationTableName() {
        return("BICPLUSIBAN");
    }

    /**
     * Returns the name of the securities table to hold a copy of the table contents.
     * Whenever a BI bulk upload occurs, we record all entries on the system to a
     * local table and then all entries with a CUSTOMERID value are copied back into
     * the destination table.
     *
     *
     * @return String containing table name
     */
    public String getSecurityTableName() {
        // Must have the same column layout as BICPLUSIBAN, because rows are copied between them
        // with SELECT *.
        return("BICPLUSIBANSEC");
    }

    /**
     * Returns the name(s) of the primary key column(s)
     *
     * @return String[] containing primary key column name(s)
     */
    public String[] getKeyField() {
        // Its length and order must match getColumnKeyField, which names the same key as it
        // appears in the file.
        String[] keyFields = {"RECORDKEY"};

        return(keyFields);
    }

    /**
     * Returns the name(s) of the primary key column(s) in the
     * data file (pattern will match the key into keyFields above
     *
     * @return String[] containing primary key column name(s)
     */
    public String[] getColumnKeyField() {
        String[] keyFields = {"RECORD KEY"};

        return(keyFields);
    }

    /**
     * This method is called when the import has successfully completed.  In this case, we update the UPDATEDATE column
     * to the date contained in the import file.  Then we copy the locally maintained records (those with a CUSTOMERID)
     * back from the security table into the destination table
     *
     * @param jt JdbcTemplate object
     */
    public void endTransaction(JdbcTemplate jt) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
        sql.append(getDestinationTableName());
        sql.append(" WHERE FLAG = 'K'");

        logger.debug("endTransaction(): " + sql.toString());
        // A count of zero means no 'K' marker row exists yet, so one is inserted; otherwise the
        // existing marker rows are updated in place.
        int lastUpdate = JdbcTemplateUtils.queryForInt(jt, sql.toString());

        // More than one 'K' row is tolerated here: the UPDATE rewrites all of them.
        if (lastUpdate <= 0) {
        sql = new StringBuilder("INSERT INTO ");
        sql.append(getDestinationTableName());
        sql.append(" (RECORDKEY, FLAG, UPDATEDATE) ");
        // RECORDKEY '-1' is the fixed key of the marker row that holds the last upload date;
        // getLastUploadDate reads it back by FLAG = 'K'.
        sql.append(" VALUES ('-1','K',?)");
        } else {
            sql = new StringBuilder("UPDATE ");
            sql.append(getDestinationTableName());
            sql.append(" SET UPDATEDATE = ?");
            sql.append(" WHERE FLAG = 'K'");
        }

        logger.debug("endTransaction(): " + sql.toString());
        // Both statement shapes take exactly one parameter, the file date, so the same argument
        // array serves either branch.
        jt.update(sql.toString(), new Object[] {getFileDate()});

        // Restore the locally maintained entries in the destination table
        sql = new StringBuilder("INSERT INTO ");
        sql.append(getDestinationTableName());
        // SELECT * relies on the security table having the same columns in the same order as the
        // destination table.
        sql.append(" SELECT * FROM ");
        sql.append(getSecurityTableName());
        sql.append(" WHERE CUSTOMERID IS NOT NULL");

        logger.debug("endTransaction(): " + sql.toString());
        // This runs after the marker row is written; a failure here propagates to the caller and
        // leaves the marker date already updated.
        jt.execute(sql.toString());
    }

    /**
     * Returns the date of the last upload, read from the 'K' flag record,
     * or null if it is not available.
     */
    public Date getLastUploadDate(JdbcTemplate jt) {
        String uploadDateStr = null;
        Date date = null;
        try {
            StringBuilder sql = new StringBuilder("SELECT UPDATEDATE FROM ");
            sql.append(getDestinationTableName());
            sql.append(" WHERE FLAG = 'K'");
            // queryForMap expects exactly one row; none or several throw, and the catch below
            // turns that into a null date.
            Map result = jt.queryForMap(sql.toString());
            uploadDateStr = (String)result.get("UPDATEDATE");
            // A blank stored value yields null rather than a parse error.
            if(!Text.isBlank(uploadDateStr)) {
                // The stored date is an 8-character yyyyMMdd string, matching the DATE,8 columns
                // in the mapping, e.g. "20130114" parses to 14 January 2013.
                DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                date = (Date)formatter.parse(uploadDateStr);
            }
        } catch(ParseException e) {
            logger.error("lastUploadDate(): error parsing date " + e.getMessage());
        } catch(Exception e) {
        }
        return date;
    }

    /**
     * This method is called before the data import begins.
     * The security table is cleared.
     * Then the destination table is copied up into a backup table
     * We then optionally delete the table - in the case of a full import.
     * For every upload, locally maintained entries (with a CUSTOMERID) are
     * removed from the destination table; endTransaction copies them back.
     *
     * @param jt JdbcTemplate object
     * @param fullUpload whether the destination table is cleared first
     * @return boolean return status
     */
    public boolean beginTransaction(JdbcTemplate jt, boolean fullUpload) {
        boolean success = false;

        try {
            // The security table is emptied first so the copy below holds only the current
            // destination contents.
            StringBuilder sql = new StringBuilder("DELETE FROM ");
            sql.append(getSecurityTableName());

            logger.debug("beginTransaction(): " + sql.toString());
            jt.update(sql.toString());

            // BICPLUSIBANSEC
            sql = new StringBuilder("INSERT INTO ");
            sql.append(getSecurityTableName());
            sql.append(" SELECT * FROM ");
            sql.append(getDestinationTableName());

            logger.debug("beginTransaction(): " + sql.toString());
            jt.update(sql.toString());

            // A full upload clears every row, including the 'K' marker; endTransaction then
            // inserts a new marker because the count is zero.
            if (fullUpload) {
                // BICPLUSIBAN
                sql = new StringBuilder("DELETE FROM ");
                sql.append(getDestinationTableName());

                logger.debug("beginTransaction(): " + sql.toString());
                jt.update(sql.toString());
            }

            // BICPLUSIBAN
            sql = new StringBuilder("DELETE FROM ");
            sql.append(getDestinationTableName());
            sql.append(" WHERE CUSTOMERID IS NOT NULL");

            logger.debug("beginTransaction(): " + sql.toString());
            jt.update(sql.toString());

            success = true;
        } catch (Exception e) {
            logger.error("beginTransaction(): exception encountered " + e.getMessage());
            success = false;
        }

        return(success);
    }
}
