/*
 * Reads the RULES table into Rules objects, without the criteria join. Five read overloads each
 * pair one WHERE constant with matching arguments and use this class as a ResultSetExtractor, so
 * each returns the first matching row or null. The single find uses it as a RowMapper and returns
 * every rule of one type and status in priority order. All paths map columns through the shared
 * mapResultSetToObject.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.Rules;

import java.util.Collection;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * @interfaces RulesDA is a Request object for business logic to the database.
 */
@Repository
public class RulesDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    private static final String BASIC_SQL =
            "SELECT RULEID,TYPEID,CRITERIAID,RULESTATUS,RULEDESCRIPTION,RULEPRIORITY,OUTCOMEID FROM RULES";

    private static final String WHERE_CRITERIAID = " WHERE CRITERIAID = ?";

    private static final String WHERE_OUTCOMEID = " WHERE OUTCOMEID = ?";

    private static final String WHERE_RULEID = " WHERE RULEID = ?";

    /**
     * The placeholder order in each two-column clause must match the argument arrays below: type
     * id always comes first.
     */
    private static final String WHERE_TYPEID_AND_RULESTATUS = " WHERE TYPEID = ? AND RULESTATUS = ?";
    
    private static final String WHERE_TYPEID_AND_RULEPRIORITY = " WHERE TYPEID = ? AND RULEPRIORITY = ?";
    
    private static final String WHERE_TYPEID_AND_CRITERIAID = " WHERE TYPEID = ? AND CRITERIAID = ?";

    private static final String ORDER_BY_PRIORITY = " ORDER BY RULEPRIORITY";

    /**
     * Moves the cursor onto the first row before mapping it; an empty result gives null and extra
     * rows are skipped.
     */
    public Object extractData(java.sql.ResultSet rs)
            throws java.sql.SQLException, org.springframework.dao.DataAccessException {

        boolean dataPresent = rs.next();

        Rules domainObject = null;
        if (dataPresent) {
            domainObject = (Rules) mapResultSetToObject(rs);
        }
        return domainObject;

    }

    /**
     * Invoked by JdbcTemplate once per row with the cursor already on that row; rowNum is not
     * used.
     */
    public Object mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException {

        if (rs != null) {

            return mapResultSetToObject(rs);

        }
        return null;

    }

    private Object mapResultSetToObject(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException {

        Rules domainObject = new Rules();

        // getInt returns 0 for SQL NULL, so a missing id or priority is indistinguishable from
        // zero.
        domainObject.setRuleId(jdbcResultSet.getInt("RULEID"));
        domainObject.setTypeId(jdbcResultSet.getInt("TYPEID"));
        domainObject.setCriteriaId(jdbcResultSet.getInt("CRITERIAID"));
        domainObject.setRuleStatus(jdbcResultSet.getString("RULESTATUS"));
        domainObject.setRuleDescription(jdbcResultSet.getString("RULEDESCRIPTION"));
        domainObject.setRulePriority(jdbcResultSet.getInt("RULEPRIORITY"));
        domainObject.setOutcomeId(jdbcResultSet.getInt("OUTCOMEID"));

        return domainObject;

    }

    /**
     * A criteria id can be used by several rules; with no ORDER BY, which matching row comes first
     * is up to the database.
     */
    public DomainObject read(QBERulesByCriteriaId qbe) {
        String sql = BASIC_SQL + WHERE_CRITERIAID;

        Object[] args = new Object[]{qbe.getCriteriaId()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Like the criteria lookup, several rules may share an outcome, and only the first row the
     * database returns is mapped.
     */
    public DomainObject read(QBERulesByOutcomeId qbe) {
        String sql = BASIC_SQL + WHERE_OUTCOMEID;

        Object[] args = new Object[]{qbe.getOutcomeId()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Looks up a rule by its id and returns null when no row has that id.
     */
    public DomainObject read(QBERulesByRuleId qbe) {
        String sql = BASIC_SQL + WHERE_RULEID;

        Object[] args = new Object[]{qbe.getRuleId()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }
    
    /**
     * Finds the rule at one priority within a type; the type id fills the first placeholder and
     * the priority the second.
     */
    public DomainObject read(QBERulesByTypeIdAndPriority qbe) {
        String sql = BASIC_SQL + WHERE_TYPEID_AND_RULEPRIORITY;

        Object[] args = new Object[]{qbe.getTypeId(), qbe.getRulePriority()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }
    
    /**
     * Returns the first rule of the given type that uses the given criteria, or null.
     */
    public DomainObject read(QBERulesByTypeIdAndCriteriaId qbe) {
        String sql = BASIC_SQL + WHERE_TYPEID_AND_CRITERIAID;

        Object[] args = new Object[]{qbe.getTypeId(), qbe.getCriteriaId()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }


    /**
     * Unlike the read overloads, this maps every matching row, ordered by ascending RULEPRIORITY;
     * with no matches the collection is empty.
     */
    public Collection<Rules> find(QBERulesByTypeIdAndStatus qbe) {
        String sql = BASIC_SQL + WHERE_TYPEID_AND_RULESTATUS + ORDER_BY_PRIORITY;

        Object[] args = new Object[]{qbe.getTypeId(), qbe.getRuleStatus()};

        return (Collection<Rules>) getJdbcTemplate().query(sql, args, (RowMapper) this);
    }

}
