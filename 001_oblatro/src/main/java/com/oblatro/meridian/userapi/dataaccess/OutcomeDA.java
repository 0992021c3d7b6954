package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data Access for objects of type {@link Outcome}.
 * 
 */
@Repository
public class OutcomeDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper
{
    /**
     * Every read maps OUTCOMEID, OUTCOMENAME, OUTCOMEROUTING and OUTCOMEHEADER by column name, so
     * any column removed from this select list makes the mapping fail.
     */
    private static final String BASIC_SQL = "SELECT OUTCOMEID,OUTCOMENAME,OUTCOMEROUTING,OUTCOMEHEADER"
            + " FROM OUTCOME";

    /**
     * The {COL:...} and {SEQ:...} markers are rewritten for the database vendor by
     * SqlSequence.translateSql before the statement is run, so this text is never sent to the
     * database as it stands.
     */
    private static final String ADD_SQL = "INSERT INTO OUTCOME"
            + " ({COL:OUTCOMEID},OUTCOMENAME,OUTCOMEROUTING,OUTCOMEHEADER)"
            + " VALUES ({SEQ:SEQ_OUTCOME},?,?,?)";

    /**
     * Placeholder order is name, routing, header and then ID, which must match the argument array
     * built in update.
     */
    private static final String UPDATE_SQL = "UPDATE OUTCOME"
            + " SET OUTCOMENAME=?,OUTCOMEROUTING=?,OUTCOMEHEADER=?" + OutcomeDA.WHERE_OUTCOMEID;

    private static final String DELETE_SQL = "DELETE FROM OUTCOME" + OutcomeDA.WHERE_OUTCOMEID;

    /**
     * The clause constants are declared below the statements that use them; they are compile-time
     * constants, so the concatenations above still see their values.
     */
    private static final String WHERE_OUTCOMEID = " WHERE OUTCOMEID = ?";

    private static final String WHERE_OUTCOMENAME = " WHERE OUTCOMENAME = ?";

    private static final String ORDER_BY_OUTCOMENAME = " ORDER BY OUTCOMENAME";

    /**
     * One shared mapper serves every instance; it is configured once in the static block below and
     * is not changed after that.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static
    {
        // Map entries with a null value are left out of the stored header JSON. JSON already in
        // the column may carry fields that OutcomeHeader no longer has, and those are ignored on
        // read. A null in JSON for a primitive field gives that field its default value instead of
        // failing.
        OBJECT_MAPPER.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
        OBJECT_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        OBJECT_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
    }

    private Logger logger = LoggerFactory.getLogger(getClass());

    /** {@inheritDoc} */
    @Override
    public Object extractData(ResultSet rs) throws SQLException, DataAccessException
    {
        // Only the first row is mapped. For example, if a name matches two rows, only the first
        // one returned is used.
        boolean dataPresent = rs.next();

        Outcome domainObject = null;

        if (dataPresent)
        {
            domainObject = (Outcome) mapResultSetToObject(rs);
        }

        return domainObject;
    }

    /** {@inheritDoc} */
    @Override
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
    {
        Object domainObject = null;

        // A null result set maps to null and no exception is thrown.
        if (rs != null)
        {
            domainObject = mapResultSetToObject(rs);
        }

        return domainObject;
    }

    /**
     * Utility routine to map a {@link java.sql.ResultSet} to an
     * {@link com.oblatro.meridian.userapi.domainobjects.Outcome} object.
     * 
     * @param jdbcResultSet
     *            Result set to be mapped.
     * @return Mapped object.
     * @throws SQLException
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException
    {
        Outcome domainObject = new Outcome();

        domainObject.setOutcomeId(jdbcResultSet.getInt("OUTCOMEID"));
        domainObject.setOutcomeName(jdbcResultSet.getString("OUTCOMENAME"));
        domainObject.setOutcomeRouting(jdbcResultSet.getString("OUTCOMEROUTING"));

        // A blank or null header column still yields an empty OutcomeHeader, so callers never
        // receive an Outcome with a null header from this mapping.
        String outcomeHeader = jdbcResultSet.getString("OUTCOMEHEADER");
        if (!Text.isBlank(outcomeHeader))
        {
            domainObject.setOutcomeHeader(convertOutcomeHeaderJsonToString(outcomeHeader));
        }
        else
        {
            OutcomeHeader outcomeHeaderObj = new OutcomeHeader();
            domainObject.setOutcomeHeader(outcomeHeaderObj);
        }

        return domainObject;
    }

    /**
     * Converts of the form JSON string to outcome header.
     * 
     * @param outcomeHeaderInJson
     *            The JSON string form.
     * @return The {@code OutcomeHeader} object.
     * @throws SQLException
     *             the sQL exception
     */
    private OutcomeHeader convertOutcomeHeaderJsonToString(String outcomeHeaderInJson)
            throws SQLException
    {
        // Despite the method name, this parses JSON into an OutcomeHeader. Malformed JSON is
        // rethrown as an unchecked IllegalStateException, not as an SQLException.
        OutcomeHeader outcomeHeader = null;
        try
        {
            outcomeHeader = OBJECT_MAPPER.readValue(outcomeHeaderInJson, OutcomeHeader.class);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Unable to convert JSON String "
                    + outcomeHeaderInJson, e);
        }
        return outcomeHeader;
    }

    /**
     * Returns the outcome with a matching ID.
     * 
     * @param qbe
     *            Query by example containing the outcome's ID.
     * @return Outcome with a matching ID or <code>null</code> if no matching outcome was
     *         found.
     */
    @SuppressWarnings("unchecked")
    public DomainObject read(QBEOutcomeById qbe)
    {
        String sql = BASIC_SQL + WHERE_OUTCOMEID;
        Object[] args = new Object[]
        { qbe.getOutcomeId() };

        // This uses the single-row extractor path, so it returns null when no ID matches.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Returns the outcome with a matching name.
     * 
     * @param qbe
     *            Query by example containing the outcome's name.
     * @return Outcome with a matching name or <code>null</code> if no matching
     *         outcome was found.
     */

    @SuppressWarnings("unchecked")
    public DomainObject read(QBEOutcomeByName qbe)
    {
        String sql = BASIC_SQL + WHERE_OUTCOMENAME;
        Object[] args = new Object[]
        { qbe.getOutcomeName() };

        // When a name matches several rows, only the first row the database returns is used.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Return all outcome ordered by name.
     * 
     * @return all outcome.
     */
    public Collection<Outcome> selectAll()
    {
        String sql = BASIC_SQL + ORDER_BY_OUTCOMENAME;
        Object[] args = new Object[]
        {};

        // The row-mapper path maps every row, ordered by OUTCOMENAME.
        @SuppressWarnings("unchecked")
        Collection<Outcome> list = getJdbcTemplate().query(sql, args, (RowMapper) this);

        return list;
    }

    /** {@inheritDoc} */
    @Override
    public long add(DomainObject domainObject)
    {
        // Cast the domain object to the appropriate type for this DAO
        Outcome newDomainObject = (Outcome) domainObject;
        // Fetch the JSON form of the outcome header
        String outcomeHeaderInJson = convertOutcomeHeaderStringToJson(newDomainObject);

        Object[] args = new Object[]
        { newDomainObject.getOutcomeName(), newDomainObject.getOutcomeRouting(),
                outcomeHeaderInJson };

        // Parameter types are left unknown
        int[] type = new int[args.length];
        // Integer.MIN_VALUE is Spring's unknown SQL type marker, so the driver infers each
        // parameter's type.
        Arrays.fill(type, Integer.MIN_VALUE);

        // The sequence and column markers must be translated before the factory is built, because
        // the factory parses this SQL.
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

        // Create a factory.
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
                sql, type);
        // Make it give us a key.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        // Say what the column name is that we want.
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]
        { "OUTCOMEID" });
        // Now make an instance and add the data.
        getJdbcTemplate().update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));

        // The generated OUTCOMEID is requested but never read, and 0 is always returned.
        return 0;
    }

    /**
     * Convert outcome header string to json.
     * 
     * @param newDomainObject
     *            the new domain object
     * @return the string
     */
    private String convertOutcomeHeaderStringToJson(Outcome newDomainObject)
    {
        String outcomeHeaderInJson = null;

        // A null header is stored as a null column. When read back, that null column becomes an
        // empty OutcomeHeader.
        if (null == newDomainObject.getOutcomeHeader())
        {
            return null;
        }

        OutcomeHeader outcomeHeader = newDomainObject.getOutcomeHeader();

        try
        {
            outcomeHeaderInJson = OBJECT_MAPPER.writeValueAsString(outcomeHeader);
        }
        catch (JsonGenerationException | JsonMappingException e)
        {
            // Serialization failures are logged and the header is stored as null, so the insert or
            // update still goes ahead.
            logger.error("Unable to convert outcome header to JSON format", e);
            outcomeHeaderInJson = null;
        }
        catch (IOException e)
        {
            logger.error("Unable to convert outcome header to JSON format", e);
            outcomeHeaderInJson = null;
        }
        return outcomeHeaderInJson;
    }

    /** {@inheritDoc} */
    @Override
    public int update(DomainObject domainObject)
    {
        // Cast the domain object to the appropriate type for this DAO
        Outcome newDomainObject = (Outcome) domainObject;

        // Fetch the JSON form of the outcome header
        String outcomeHeaderInJson = convertOutcomeHeaderStringToJson(newDomainObject);

        Object[] args = new Object[]
        { newDomainObject.getOutcomeName(), newDomainObject.getOutcomeRouting(),
                outcomeHeaderInJson, newDomainObject.getOutcomeId() };
        // The return value is always 0, whatever the number of rows updated.
        getJdbcTemplate().update(UPDATE_SQL, args);

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean delete(DomainObject domainObject)
    {
        // Cast the domain object to the appropriate type for this DAO
        Outcome newDomainObject = (Outcome) domainObject;
        Object[] args = new Object[]
        { newDomainObject.getOutcomeId() };
        // The return value is always true, even when no row had the given ID.
        getJdbcTemplate().update(DELETE_SQL, args);

        return true;
    }
}
