/*
 * Finds an enabled relationship record for a customer, issuer BIC, correspondent BIC, record type
 * and service, and returns its details as an RMAValidationInfo. read packs the query-by-example
 * fields into positional parameters, and buildSql picks the SQL text for the configured database
 * vendor. JdbcTemplate runs the query with this object as the ResultSetExtractor, so extractData
 * maps the first matching row, or yields null when no row matches.
 */
package com.oblatro.meridian.userapi.dataaccess.rma;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.rma.RMAValidationInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@SuppressWarnings({ "rawtypes" })
@Repository
public class RMAValidationInfoDA extends AbstractDataAccess implements ResultSetExtractor
{
    // A record passes if it has no permission rows at all, because the left join then leaves
    // RFP.ID null, or if one of its permission rows has type 'I', the given category, and either
    // the given message type or 'ALL'. The seven placeholders must stay in the order in which read
    // fills its argument array.
    private static String sqlServerSql = "SELECT "
            + "rfp.MESSAGETYPE, "
            + "rcr.TYPE, "
            + "rs.SERVICENAME, "
            + "rcr.ISSUERBIC, "
            + "rcr.CORRESPONDENTBIC, "
            + "rcr.RMASTATUS, "
            + "rcr.VALIDFROMDATE, "
            + "rcr.VALIDTILLDATE, "
            + "rc.CUSTOMERID "
            + "FROM RMACATALOGRECORD as rcr "
            + "LEFT OUTER JOIN RMAFINSERVICEPERMISSION as rfp on rcr.ID = rfp.RMACATALOGRECORDID "
            + "INNER JOIN RMACATALOG as rc on rcr.RMACATALOGID = rc.ID "
            + "INNER JOIN RMASERVICE as rs on rcr.RMASERVICEID = rs.ID "
            + "where rc.customerid=? "
            + "AND rcr.ISSUERBIC=? "
            + "AND rcr.CORRESPONDENTBIC=? "
            + "AND rcr.RMASTATUS='Enabled' "
            + "AND rcr.TYPE=? "
            + "AND RS.SERVICENAME=? "
            + "AND ( RFP.ID IS NULL "
            + "OR (RFP.CATEGORY = ? " + "AND ( RFP.MESSAGETYPE =?  " + "OR RFP.MESSAGETYPE = 'ALL') "
            + "AND RFP.PERMISSIONTYPE = 'I' ))";

    // This is the same query as the SQL Server text, except that the table aliases are written
    // without AS, which Oracle does not accept.
    private static String oracleSql = "SELECT "
            + "rfp.MESSAGETYPE, "
            + "rcr.TYPE, "
            + "rs.SERVICENAME, "
            + "rcr.ISSUERBIC, "
            + "rcr.CORRESPONDENTBIC, "
            + "rcr.RMASTATUS, "
            + "rcr.VALIDFROMDATE, "
            + "rcr.VALIDTILLDATE, "
            + "rc.CUSTOMERID "
            + "FROM RMACATALOGRECORD rcr "
            + "LEFT OUTER JOIN RMAFINSERVICEPERMISSION rfp on rcr.ID = rfp.RMACATALOGRECORDID "
            + "INNER JOIN RMACATALOG rc on rcr.RMACATALOGID = rc.ID "
            + "INNER JOIN RMASERVICE rs on rcr.RMASERVICEID = rs.ID "
            + "where rc.customerid=? "
            + "AND rcr.ISSUERBIC=? "
            + "AND rcr.CORRESPONDENTBIC=? "
            + "AND rcr.RMASTATUS='Enabled' "
            + "AND rcr.TYPE=? "
            + "AND RS.SERVICENAME=? "
            + "AND ( RFP.ID IS NULL "
            + "OR (RFP.CATEGORY = ? " + "AND ( RFP.MESSAGETYPE =?  " + "OR RFP.MESSAGETYPE = 'ALL') "
            + "AND RFP.PERMISSIONTYPE = 'I' ))";

    // DB2 is given the SQL Server string, so a change to sqlServerSql also changes the DB2 query.
    private static String db2Sql = sqlServerSql;

    public String buildSql()
    {
        String sql = null;

        // A null or empty vendor falls back to the SQL Server text, as any unrecognised value
        // does. The comparisons are case-sensitive, so a value such as 'oracle' also falls back.
        if (getDatabaseVendor() == null || getDatabaseVendor().equals(""))
        {
            sql = sqlServerSql;

        }
        else if (getDatabaseVendor().equals("SqlServer"))
        {
            sql = sqlServerSql;

        }
        else if (getDatabaseVendor().equals("Oracle"))
        {
            sql = oracleSql;
        }
        else if (getDatabaseVendor().equals("DB2"))
        {
            sql = db2Sql;
        }
        else
        {
            sql = sqlServerSql;
        }

        return sql;
    }

    /**
     * Retrieves data from the database.
     * 
     * @param qbe
     *            QueryByExample
     * 
     * @return DomainObject
     */
    public DomainObject read(QueryByExample qbe)
    {
        QBERMAValidationInfo qbeRMAValidationInfo = (QBERMAValidationInfo) qbe;

        Object[] args = new Object[7];
        // The long customer id and category are boxed and then bound as Types.INTEGER. Indices 0
        // to 6 line up with the placeholders, from customerid through message type.
        args[0] = new Long(qbeRMAValidationInfo.getCustomerId());
        args[1] = qbeRMAValidationInfo.getIssuerBic();
        args[2] = qbeRMAValidationInfo.getCorrespondentBic();
        args[3] = qbeRMAValidationInfo.getRmaRecordType();
        args[4] = qbeRMAValidationInfo.getServiceName();
        args[5] = new Long(qbeRMAValidationInfo.getCategory());
        args[6] = qbeRMAValidationInfo.getFinMessageType();

        int[] argTypes = new int[7];
        argTypes[0] = Types.INTEGER;
        argTypes[1] = Types.VARCHAR;
        argTypes[2] = Types.VARCHAR;
        argTypes[3] = Types.VARCHAR;
        argTypes[4] = Types.VARCHAR;
        argTypes[5] = Types.INTEGER;
        argTypes[6] = Types.VARCHAR;

        DomainObject domainObject = (DomainObject) getJdbcTemplate().query(buildSql(), args, argTypes, this);

        return domainObject;
    }

    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException
    {
        // Only the first row is read. If several permission rows match, for example one for the
        // exact message type and one for 'ALL', the row returned depends on the database's row
        // order, since the query has no ORDER BY.
        boolean dataPresent = jdbcResultSet.next();
        RMAValidationInfo domainObject = null;
        // If we found a value then read all the fields and construct
        // a domain object
        if (dataPresent == true)
        {
            domainObject = new RMAValidationInfo();

            // Columns are read by position, so this mapping depends on the order of the SELECT
            // list. messageType is null when the record matched because it has no permission rows.
            String messageType = jdbcResultSet.getString(1);
            String rmaRecordType = jdbcResultSet.getString(2);
            String serviceName = jdbcResultSet.getString(3);
            String issuerBic = jdbcResultSet.getString(4);
            String correspondetBic = jdbcResultSet.getString(5);
            String rmaStatus = jdbcResultSet.getString(6);
            // getDate yields a java.sql.Date, which is a subclass of java.util.Date, so it is
            // assigned directly. A NULL date column gives null.
            Date validFromDate = jdbcResultSet.getDate(7);
            Date validToDate = jdbcResultSet.getDate(8);
            long customerId = jdbcResultSet.getLong(9);

            domainObject.setMessageType(messageType);
            domainObject.setRmaRecordType(rmaRecordType);
            domainObject.setServiceName(serviceName);
            domainObject.setIsssuerBic(issuerBic);
            domainObject.setCorrespondentBic(correspondetBic);
            domainObject.setRmaStatus(rmaStatus);
            domainObject.setValidFromDate(validFromDate);
            domainObject.setValidToDate(validToDate);
            domainObject.setCustomerId(customerId);
        }

        // Return the Domain Object
        return domainObject;
    }
}
