/*
 * Loads a single HostGroup row, either directly by group ID or as the group of a given host found
 * through HOSTSYSTEM. Both reads pass this object to Spring as a ResultSetExtractor. As a result,
 * extractData maps only the first row and returns null when nothing matches. The class only reads;
 * it writes nothing.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@Repository
public class HostGroupDA extends AbstractDataAccess implements ResultSetExtractor {

    public DomainObject read(QBEHostGroupByHostId qbe) {
        // The subquery resolves HOSTID to its HOSTGROUPID. For an unknown host the subquery is
        // empty, so no HOSTGROUP row matches and read returns null.
        String sql = "SELECT HOSTGROUPID, GROUPDESCRIPTION, CENTREID," +
                " ARCHIVECONTROL, ARCHIVETIME, ARCHIVEOFFSET," +
                " ARCHIVE, PRINTEODREPORTS, CONTROLLINGHOSTID" +
                " FROM HOSTGROUP WHERE HOSTGROUPID = (SELECT HOSTGROUPID FROM HOSTSYSTEM WHERE HOSTID=?)";
        DomainObject o= (DomainObject) getJdbcTemplate().query(sql, new Object[]{qbe.getHostId()}, this);
        return o;
    }
    public DomainObject read(QBEHostGroup qbe) {
        // Selects the same columns as the host-based read, keyed on qbe.getId() as HOSTGROUPID.
        String sql = "SELECT HOSTGROUPID, GROUPDESCRIPTION, CENTREID," +
                " ARCHIVECONTROL, ARCHIVETIME, ARCHIVEOFFSET," +
                " ARCHIVE, PRINTEODREPORTS, CONTROLLINGHOSTID" +
                " FROM HOSTGROUP WHERE HOSTGROUPID = ?";
        DomainObject o= (DomainObject) getJdbcTemplate().query(sql, new Object[]{qbe.getId()}, this);
        return o;
    }

    @Override
    public Object extractData(ResultSet jdbcResultSet)
          throws SQLException, DataAccessException {
        // next() moves onto the first row; any further rows are ignored.
        boolean dataPresent = jdbcResultSet.next();
        HostGroup domainObject = null;
        //  Returns null when there is no row
        if (dataPresent)
        {
            domainObject = new HostGroup();
            domainObject.setHostGroupId(jdbcResultSet.getInt("HOSTGROUPID"));
            // The generic ID is copied from HOSTGROUPID, so code working with DomainObject IDs
            // sees the group key.
            domainObject.setId(domainObject.getHostGroupId());
            domainObject.setGroupDescription(jdbcResultSet.getString("GROUPDESCRIPTION"));
            // Under JDBC rules getInt yields 0 and getBoolean yields false for SQL NULL, so NULL
            // columns become 0 or false on the HostGroup rather than null.
            domainObject.setCenterId(jdbcResultSet.getInt("CENTREID"));
            domainObject.setArchiveControl(jdbcResultSet.getInt("ARCHIVECONTROL"));
            domainObject.setArchiveTime(jdbcResultSet.getString("ARCHIVETIME"));
            domainObject.setArchiveOffSet(jdbcResultSet.getInt("ARCHIVEOFFSET"));
            domainObject.setArchive(jdbcResultSet.getBoolean("ARCHIVE"));
            domainObject.setPrintEODReports(jdbcResultSet.getBoolean("PRINTEODREPORTS"));
            domainObject.setControllingHostId(jdbcResultSet.getString("CONTROLLINGHOSTID"));
        }
        return domainObject;
    }


}
