package com.oblatro.meridian.util.bicupload;

import com.oblatro.meridian.util.bicupload.fileupload.AbstractFileUpload;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The purpose of this class to consolidate the settings that relate
 * to the IBAN structure table (table name, column mapping, primary key)
 * and to provide a means to upload the data.
 *
 */
public class ISFileUpload extends AbstractFileUpload {
    public static final String _revision = "$Id: ISFileUpload.java,v 1.1 2013-01-14 15:00:56 devuser Exp $";

    private static final Logger logger = Logger.getLogger(ISFileUpload.class.getName());

    /**
     * Constructor method
     *
     * @param dbVendor database vendor name
     */
    public ISFileUpload(String dbVendor) {
        databaseVendor = dbVendor;
    }

    /**
     * This method creates a HashMap that maps the input file column names to the Meridian schema
     *
     * @return HashMap
     */
    public HashMap getColumnMapping() {
        // Each value is "column,type,length,required"; position and length fields are stored as
        // integers.
        HashMap hash = new HashMap();

        hash.put("TAG", "TAG,STRING,2,YES");
        hash.put("MODIFICATION FLAG", "FLAG,STRING,1,YES");
        // IBAN COUNTRY CODE is required because it is the primary key of this table.
        hash.put("IBAN COUNTRY CODE", "IBANCOUNTRY,STRING,2,YES");
        hash.put("IBAN COUNTRY CODE POSITION", "IBANCOUNTRYPOS,INT,2,YES");
        hash.put("IBAN COUNTRY CODE LENGTH", "IBANCOUNTRYLEN,INT,1,NO");
        hash.put("IBAN CHECK DIGITS POSITION", "IBANCHECKPOS,INT,2,YES");
        hash.put("IBAN CHECK DIGITS LENGTH", "IBANCHECKLEN,INT,2,YES");
        hash.put("BANK IDENTIFIER POSITION", "BANKIDPOS,INT,2,YES");
        hash.put("BANK IDENTIFIER LENGTH", "BANKIDLEN,INT,2,YES");
        hash.put("BRANCH IDENTIFIER POSITION", "BRANCHIDPOS,INT,2,NO");
        hash.put("BRANCH IDENTIFIER LENGTH", "BRANCHIDLEN,INT,2,YES");
        hash.put("IBAN NATIONAL ID LENGTH", "IBANNATIDLEN,INT,2,YES");
        hash.put("ACCOUNT NUMBER POSITION", "ACCOUNTPOS,INT,2,YES");
        hash.put("ACCOUNT NUMBER LENGTH", "ACCOUNTLEN,INT,2,YES");
        hash.put("IBAN TOTAL LENGTH", "IBANTOTALLEN,INT,2,YES");

        return hash;
    }

    /**
     * Returns the name of the table containing the IBAN data.
     *
     * @return String containing table name
     */
    public String getDestinationTableName() {
        return("IBANSTRUCTURE");
    }

    /**
     * Returns the name of the security table holding a copy of the IBAN data.
     *
     * @return String containing table name
     */
    public String getSecurityTableName() {
        // This class only names the table; unlike the BIC upload it defines no steps of its own
        // for copying rows to or from it.
        return("IBANSTRUCTURESEC");
    }

    /**
     * Return a map to specify how to merge columns together
     * Not applicable to the IBAN structure import
     *
     */
    public HashMap getMergeMapping() {
        // Returning null signals that no source columns are merged for this file.
        return null;
    }

    /**
     * Returns the name(s) of the primary key column(s)
     *
     * @return String[] containing primary key column name(s)
     */
    public String[] getKeyField() {
        // One row per IBAN country; its length and order must match getColumnKeyField.
        String[] keyFields = {"IBANCOUNTRY"};

        return(keyFields);
    }

    /**
     * Returns the name(s) of the primary key column(s) in the
     * data file (pattern will match the key into keyFields above
     *
     * @return String[] containing primary key column name(s)
     */
    public String[] getColumnKeyField() {
        // Must be a key of getColumnMapping, which maps it to the IBANCOUNTRY column.
        String[] keyFields = {"IBAN COUNTRY CODE"};

        return(keyFields);
    }
}
