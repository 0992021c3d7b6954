/*
 * Finds the fully qualified name of the reader-writer class for a connector. The two mandate
 * connector types map to one fixed class name. Any other type is resolved through
 * DatabaseVendorUtil, from a DataSource or from a Connection. Every failure shown here is logged
 * and gives null instead of an exception.
 */
package com.oblatro.meridian.userapi.mmda;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendorUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class MmdaReaderWriterUtil {

    private static final String MMDA_MANDATE_CONNECTOR_TYPE                         = "MmdaMandate";
    private static final String MMDA_MANDATE_CONNECTOR_TYPE_FULL_PATH              = "MandateDefinitions.MandateDefinitions.MmdaMandate";
    private static final String MANDATE_READER_WRITER                               = "com.oblatro.meridian.runtime.receptacle.mmda.MandateReaderWriter";
    
    /**
     * Matching here is exact and case-sensitive, so only these two spellings take the fixed
     * mandate path; any other casing goes to the database lookup.
     */
    public static final Collection<String>    IDENTIFYING_CONNECTOR_TYPES           = ImmutableList.of(MMDA_MANDATE_CONNECTOR_TYPE, MMDA_MANDATE_CONNECTOR_TYPE_FULL_PATH);

    private static final Logger logger = Logger.getLogger(MmdaReaderWriterUtil.class);

    private MmdaReaderWriterUtil() { };
    
    public static String getReaderWriterClassName(DataSource ds, String connectorType) {
        String readerWriterClassName = null;
        
        try {
            if (IDENTIFYING_CONNECTOR_TYPES.contains(connectorType)) {
                readerWriterClassName = getReaderWriterClassName(connectorType);
            }
            else {
                // The vendor is first looked up from the DataSource alone. A new connection is
                // opened only when that vendor reports no reader-writer.
                readerWriterClassName = DatabaseVendorUtil.getDatabaseVendor(ds).getReaderWriter();
                if (readerWriterClassName == null) {
                    Connection conn = ds.getConnection();
                    readerWriterClassName = getReaderWriterClassName(conn);
                    conn.close();
                }
            }
        } catch (SQLException e) {
            // An SQLException from either lookup is logged, and the method returns whatever name
            // was set before the failure, which is null here.
            logger.error("Problem getting database metadata", e);
        }
        return readerWriterClassName;
    }

    /**
     * Does the same dispatch on a connection the caller supplies. No close call is made on it
     * here, unlike the DataSource overload, which closes the connection it opens.
     */
    public static String getReaderWriterClassName(Connection conn, String connectorType) {
        if (IDENTIFYING_CONNECTOR_TYPES.contains(connectorType)) {
            return getReaderWriterClassName(connectorType);
        }
        else {
            return getReaderWriterClassName(conn);
        }
    }
    
    private static String getReaderWriterClassName(String connectorType) {
        // The two constants are compared ignoring case, so "mmdamandate" also gives
        // MANDATE_READER_WRITER. Any other value goes through logError, which logs and returns
        // null.
        return (MMDA_MANDATE_CONNECTOR_TYPE.equalsIgnoreCase(connectorType) || MMDA_MANDATE_CONNECTOR_TYPE_FULL_PATH.equalsIgnoreCase(connectorType)) ? MANDATE_READER_WRITER : logError(connectorType);
    }
    
    private static String logError(String connectorType)
    {
        logger.error("Failed to identify reader writer class from connectorType " + connectorType);
        return null;
    }

    private static String getReaderWriterClassName(Connection cnn)
    {
        String readerWriterClassName = null;
        
        try
        {
            // An SQLException is logged and null is returned instead of being thrown.
            readerWriterClassName = DatabaseVendorUtil.getDatabaseVendor(cnn).getReaderWriter();
            logger.debug("ReaderWriter Class Name From DB = " + readerWriterClassName);
        } 
        catch (SQLException e)
        {
            logger.error("Problem getting database metadata", e);
        }

        return readerWriterClassName;
    }
}
