/*
 * Reads and writes CRITERIA table rows as Criteria objects through the Spring JDBC templates
 * inherited from AbstractDataAccess. The class is its own ResultSetExtractor for single-row reads
 * and its own RowMapper for list queries, and both routes build the object in
 * mapResultSetToObject, so every query must select the five columns it reads. Lookups go by id, by
 * name, by a list of ids or over the whole table. Inserts pass their SQL through
 * SqlSequence.translateSql with the database vendor first, while update and delete run their SQL
 * as written.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.Criteria;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * Criteria Data Access class.
 * 
 */
@Repository
public class CriteriaDA  extends AbstractDataAccess implements ResultSetExtractor,
    RowMapper {

    /**
     * Base query for both read methods and selectAll, which append a WHERE or ORDER BY fragment;
     * each fragment starts with a space so the joined SQL stays valid.
     */
    private final static String BASIC_SQL =
        "SELECT CRITERIAID,CRITERIANAME,CRITERIADESCRIPTION,CRITERIADETAILS,CRITERIACLASS"
            + " FROM CRITERIA";

    /**
     * The brace tokens are not plain SQL: add runs this text through SqlSequence.translateSql with
     * the current vendor before preparing it. The four ? markers take name, description, details
     * and class, in that order.
     */
    private final static String ADD_SQL =
        "INSERT INTO CRITERIA ({COL:CRITERIAID},CRITERIANAME,CRITERIADESCRIPTION,CRITERIADETAILS,"
            + "CRITERIACLASS) VALUES ({SEQ:SEQ_CRITERIA},?,?,?,?)";

    /**
     * The id is the fifth and last parameter, so update must place it after the four column
     * values.
     */
    private final static String UPDATE_SQL =
        "UPDATE CRITERIA SET CRITERIANAME=?,CRITERIADESCRIPTION=?,CRITERIADETAILS=?,"
            + "CRITERIACLASS=? WHERE CRITERIAID = ?";

    private final static String DELETE_SQL =
        "DELETE FROM CRITERIA WHERE CRITERIAID = ?";

    /**
     * The LEFT JOIN keeps criteria that have no rule row, and rows are ordered by rule priority; a
     * criterion linked to several rules comes back once per matching rule.
     * NamedParameterJdbcTemplate expands :IDS into one placeholder for each element of the bound
     * collection, so the list needs at least one id.
     */
    private static final String MULTIPLE_IDS_SQL =
        "SELECT CRITERIA.CRITERIAID,CRITERIANAME,CRITERIADESCRIPTION,CRITERIADETAILS,CRITERIACLASS"
            + " FROM CRITERIA LEFT JOIN RULES ON CRITERIA.CRITERIAID=RULES.CRITERIAID"
            + " WHERE CRITERIA.CRITERIAID IN ( :IDS ) ORDER BY RULES.RULEPRIORITY";
        
    private final static String WHERE_CRITERIAID = " WHERE CRITERIAID = ?";

    private final static String WHERE_CRITERIANAME = " WHERE CRITERIANAME = ?";

    private final static String ORDER_BY_CRITERIANAME = " ORDER BY CRITERIANAME";

    /**
     * @see org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.ResultSet)
     * 
     */
    @Override
    public Object extractData(final ResultSet rs) throws SQLException,
        DataAccessException {
        // Only the first row is mapped. With no rows the result is null, and any further rows,
        // such as several criteria sharing one name, are ignored.
        boolean dataPresent = rs.next();
        Criteria domainObject = null;
        if (dataPresent) {
            domainObject = (Criteria) mapResultSetToObject(rs);
        }
        return domainObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object mapRow(final ResultSet rs, final int rowNum)
        throws SQLException {
        // Spring has already moved the cursor to the current row before calling this, so the row
        // is mapped as it stands, without calling next.
        if (rs != null) {
            return mapResultSetToObject(rs);
        } else {
            return null;
        }

    }

    /**
     * Maps a row to the object.
     */
    private Object mapResultSetToObject(final ResultSet jdbcResultSet)
        throws SQLException {
        // Column labels must match the select lists above; getInt turns a null CRITERIAID into 0.
        Criteria domainObject = new Criteria();
        domainObject.setCriteriaId(jdbcResultSet.getInt("CRITERIAID"));
        domainObject.setCriteriaName(jdbcResultSet.getString("CRITERIANAME"));
        domainObject.setCriteriaDescription(jdbcResultSet
            .getString("CRITERIADESCRIPTION"));
        domainObject.setCriteriaDetails(jdbcResultSet
            .getString("CRITERIADETAILS"));
        domainObject.setCriteriaClass(jdbcResultSet.getString("CRITERIACLASS"));
        return domainObject;
    }

    /**
     * This method is used to take the database snapshot against CriteriaId.
     * 
     * @param qbe
     *            QBECriteriaById
     */
    public DomainObject read(final QBECriteriaById qbe) {
        final String sql = BASIC_SQL + WHERE_CRITERIAID;
        final Object[] args = { qbe.getCriteriaId() };
        // The cast to ResultSetExtractor selects the query overload that passes the whole result
        // set to extractData, so the call returns one Criteria or null, not a list.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * This method is used to take the database snapshot against criteria name.
     * 
     * @param qbe
     *            QBECriteriaByName
     */
    public DomainObject read(final QBECriteriaByName qbe) {
        final String sql = BASIC_SQL + WHERE_CRITERIANAME;
        final Object[] args = { qbe.getCriteriaName() };
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * This method is used to take the database snapshot for multiple criteria
     * IDs.
     * 
     * @param qbe
     *            QBECriteriaByMultipleIds
     */
    public Collection<Criteria> find(final QBECriteriaByMultipleIds qbe) {
        final String sql = MULTIPLE_IDS_SQL;

        final MapSqlParameterSource parameters =
            new MapSqlParameterSource();
        // The id list is bound whole under the name IDS; with ids 3 and 7 the clause runs as IN (
        // ?, ? ).
        parameters.addValue("IDS", qbe.getCriteriaIdList());
        return getNamedParmTemplate().query(sql, (SqlParameterSource) parameters, (RowMapper) this);
    }

    /**
     * This method is used to take database snapshot of all Criteria.
     * 
     */
    public Collection<Criteria> selectAll() {
        return getJdbcTemplate().query(BASIC_SQL
            + ORDER_BY_CRITERIANAME, new Object[] {}, (RowMapper) this );
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#add(com.oblatro
     * .meridian.userapi.domainobjects.DomainObject)
     */
    @Override
    public long add(final DomainObject domainObject) {
        final Criteria newDomainObject = (Criteria) domainObject;

        final Object[] args =
            {newDomainObject.getCriteriaName(),
                newDomainObject.getCriteriaDescription(),
                newDomainObject.getCriteriaDetails(),
                newDomainObject.getCriteriaClass()
            };

        // Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so each parameter is bound with
        // its SQL type taken from its value.
        int[] type = new int[args.length];
        Arrays.fill(type, Integer.MIN_VALUE);

        final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
            sql, type);
        // The statement is prepared with generated keys requested for CRITERIAID, because that
        // column's value comes from the sequence token and not from args.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"CRITERIAID"});
        final PreparedStatementCreator msPreparedStatement = preparedStatementCreatorFactory
            .newPreparedStatementCreator(args);
        getJdbcTemplate().update(msPreparedStatement);
        // Returns 0 in every case; callers get no new id from this method.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#update(com.oblatro
     * .meridian.userapi.domainobjects.DomainObject)
     */
    @Override
    public int update(final DomainObject domainObject) {
        final Criteria newDomainObject = (Criteria) domainObject;
        final Object[] args =
            {newDomainObject.getCriteriaName(),
                newDomainObject.getCriteriaDescription(),
                newDomainObject.getCriteriaDetails(),
                newDomainObject.getCriteriaClass(),
                newDomainObject.getCriteriaId()};

        // Args follow UPDATE_SQL: four new column values, then the id for the WHERE clause. The
        // row count is not used, and 0 is returned.
        getJdbcTemplate().update(UPDATE_SQL, args);
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#delete(com.oblatro
     * .meridian.userapi.domainobjects.DomainObject)
     */
    @Override
    public boolean delete(final DomainObject domainObject) {
        final Criteria newDomainObject = (Criteria) domainObject;
        // Only the id is read from the object; true is returned whether or not a row matched.
        final Object[] args = {newDomainObject.getCriteriaId()};
        getJdbcTemplate().update(DELETE_SQL, args);
        return true;
    }

}
