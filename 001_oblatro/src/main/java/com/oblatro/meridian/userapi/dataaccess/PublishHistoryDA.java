package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.PublishHistory;
import com.oblatro.mpm.emi.EMILicenseType;
import com.oblatro.mpm.emi.LicenseParameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data access for {@link com.oblatro.meridian.userapi.domainobjects.PublishHistory} objects.
 * 
 */
@Repository
public class PublishHistoryDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
    /**
     * This reads the date from the row with the highest PUBLISHID for the license type, which is
     * taken to be the latest entry. Gaps in the sequence do not matter here.
     */
    private static final String SELECT_LAST_PUBLISHED_DATE_SQL = "SELECT "
            + "LASTPUBLISHEDMESSAGEDATE FROM PUBLISHHISTORY "
            + "WHERE PUBLISHID = (SELECT MAX(PUBLISHID) FROM PUBLISHHISTORY "
            + "WHERE LICENSETYPE = ?)";

    /**
     * The {@code INSERT} statement used to register a publish history entry with the database.
     */
    private static final String ADD_SQL = "INSERT INTO PUBLISHHISTORY "
            + "({COL:PUBLISHID},LICENSETYPE,VOLUMECOUNT,LASTPUBLISHEDMESSAGEDATE) "
            + "VALUES ({SEQ:SEQ_PUBLISHHISTORY},?,?,?)";

    /** {@inheritDoc} */
    @Override
    public long add(DomainObject domainObject)
    {
        // Cast the domain object to the appropriate type for this DAO
        PublishHistory newDomainObject = (PublishHistory) domainObject;

        // The argument order must match the ?, ?, ? placeholders in ADD_SQL.
        Object[] args = new Object[]
        { newDomainObject.getLicenseType(), newDomainObject.getVolumeCount(),
                newDomainObject.getLastPublishedMessageDate() };

        final int[] type = new int[args.length];

        // Parameter types are left unknown
        Arrays.fill(type, Integer.MIN_VALUE);

        // The sequence markers are translated for the vendor before the statement is prepared.
        final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

        // Create a factory.
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
                sql, type);

        // Make it give us a key.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);

        // Say what the column name is that we want.
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]
        { "PUBLISHID" });

        // Now make an instance and add the data.
        return getJdbcTemplate().update(
                preparedStatementCreatorFactory.newPreparedStatementCreator(args));
    }

    /**
     * Retrieve the last time a message of the given license type was published. If no messages of the given type have been
     * published null will be returned.
     * 
     * @param licenseType
     *            the license type to match.
     * @return last time a message of the given license type was published, or null if no matches are found.
     */
    public Date findLastPublishedMessageDate(EMILicenseType licenseType)
    {
        // When there is no history for the type, MAX returns NULL, so queryForObject may give null
        // or throw EmptyResultDataAccessException. Both cases end as null.
        try
        {
            // The query matches on the license description text stored in LICENSETYPE.
            return (Date) getJdbcTemplate().queryForObject(SELECT_LAST_PUBLISHED_DATE_SQL,
                    new Object[]
                    { licenseType.getDescription() }, Date.class);

        }
        catch (EmptyResultDataAccessException e)
        {
            return null;
        }

    }

    /**
     * Retrieve the last time a message of the given license type was published. If no messages of the given type have been
     * published null will be returned.
     * 
     * @param license
     *            the license type to match.
     * @return last time a message of the given license type was published, or null if no matches are found.
     */
    public Date findLastPublishedMessageDate(LicenseParameter license)
    {
        try
        {
            // This shares the query with the EMILicenseType overload and also matches on the
            // description.
            return (Date) getJdbcTemplate().queryForObject(SELECT_LAST_PUBLISHED_DATE_SQL,
                    new Object[]
                    { license.getDescription() }, Date.class);
        }
        catch (EmptyResultDataAccessException e)
        {
            return null;
        }
    }

    /**
     * Utility routine to map a {@link java.sql.ResultSet} to an
     * {@link com.oblatro.meridian.userapi.domainobjects.PublishHistory} object.
     * 
     * @param jdbcResultSet
     *            Result set to be mapped.
     * @return Mapped object.
     * @throws SQLException
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
    {
        // LASTPUBLISHEDMESSAGEDATE is not mapped, so objects read through this path have no date
        // set.
        PublishHistory domainObject = new PublishHistory();

        domainObject.setPublishId(jdbcResultSet.getLong("PUBLISHID"));
        domainObject.setLicenseType(jdbcResultSet.getString("LICENSETYPE"));
        domainObject.setVolumeCount(jdbcResultSet.getLong("VOLUMECOUNT"));

        return domainObject;
    }

    /** {@inheritDoc} */
    @Override
    public Object extractData(ResultSet rs) throws SQLException, DataAccessException
    {
        PublishHistory domainObject = null;

        // Only the first row is mapped, and an empty result gives null.
        boolean dataPresent = rs.next();

        if (dataPresent)
        {
            domainObject = (PublishHistory) mapResultSetToObject(rs);
        }

        return domainObject;
    }

    /** {@inheritDoc} */
    @Override
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        Object domainObject = null;

        // A null result set maps to null.
        if (rs != null)
        {
            domainObject = mapResultSetToObject(rs);
        }

        return domainObject;
    }
}
