package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.Correspondent;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Reads a single correspondent; the class acts as its own result set extractor, so read maps at
 * most one row.
 */
@Repository
public class CorrespondentDA extends AbstractDataAccess implements ResultSetExtractor {

    @Override
    public DomainObject read(QueryByExample qbe) {
        // Callers must pass a QBECorrespondent; any other QueryByExample fails here with a
        // ClassCastException.
        final QBECorrespondent qbeCorrespondent = (QBECorrespondent) qbe;
        final String sql = "SELECT SHORTNAME, FULLNAME, CORRESPONDENTID, CENTREID, NOSTROACCOUNT, HOSTGROUPID FROM CORRESPONDENTS WHERE CORRESPONDENTID=? AND HOSTGROUPID=?";
        // Arguments bind in placeholder order, correspondent id then host group id, and the host
        // group id is boxed to Long for the second placeholder.
        final DomainObject o = (DomainObject) getJdbcTemplate().query(sql, new Object[] { qbeCorrespondent.getCorrespondentId(), Long.valueOf(qbeCorrespondent.getHostGroupId()) }, this);
        return o;
    }

    /**
     * Extract the single element object from the result set passed by the JDBC
     * template into the callback program
     * 
     * @param jdbcResultSet
     *            The result set passed by the JDBC template
     * @throws SQLException
     *             Thrown if the JDBC data retrieval goes wrong
     */
    @Override
    public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // Only the first row is mapped and any further rows are ignored; an empty result returns
        // null.
        final boolean dataPresent = jdbcResultSet.next();
        Correspondent domainObject = null;
        if (dataPresent) {
            // The 'if' above just checks that there is at least one element
            // returned
            domainObject = new Correspondent();
            domainObject.setShortName(jdbcResultSet.getString("SHORTNAME"));
            domainObject.setName(jdbcResultSet.getString("FULLNAME"));
            domainObject.setCorrespondentId(jdbcResultSet.getString("CORRESPONDENTID"));
            // getInt returns 0 for a SQL NULL, so a missing centre or host group id reads back as
            // 0.
            domainObject.setCenterId(jdbcResultSet.getInt("CENTREID"));
            domainObject.setNostroAccount(jdbcResultSet.getString("NOSTROACCOUNT"));
            domainObject.setHostGroupId(jdbcResultSet.getInt("HOSTGROUPID"));
        }
        return domainObject;
    }
}
