/*
 * Loads active rule definitions together with their criteria by joining RULES to CRITERIA, so each
 * RuleEngine object carries both the rule fields and the criteria's name, description, details and
 * class. find returns the rules for one type and status in priority order, using this class as the
 * RowMapper. extractData is the single-row form, returning the first row or null. Both paths share
 * mapResultSetToObject.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.RuleEngine;

import java.util.Collection;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * @interfaces RuleEngineDA is a Request object for business logic to the database.
 */
@Repository
public class RuleEngineDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    /**
     * CRITERIAID is qualified with RULES because both joined tables have that column; left bare,
     * the select list would be ambiguous. The inner join drops any rule whose criteria row is
     * missing.
     */
    private static final String BASIC_SQL =
            "SELECT RULEID,TYPEID,RULES.CRITERIAID,RULESTATUS,RULEDESCRIPTION,RULEPRIORITY,OUTCOMEID,CRITERIANAME,CRITERIADESCRIPTION,CRITERIADETAILS,CRITERIACLASS FROM RULES JOIN CRITERIA ON RULES.CRITERIAID=CRITERIA.CRITERIAID";

    /**
     * Type id is bound first and status second, matching the argument array built in find.
     */
    private static final String WHERE_TYPEID_AND_RULESTATUS = " WHERE TYPEID = ? AND RULESTATUS = ?";

    private static final String ORDER_BY_RULEPRIORITY = " ORDER BY RULEPRIORITY";

    /**
     * Advances to the first row and maps it, returning null when the query matched nothing; later
     * rows are ignored.
     */
    public Object extractData(java.sql.ResultSet rs)
            throws java.sql.SQLException, org.springframework.dao.DataAccessException {

        boolean dataPresent = rs.next();

        RuleEngine domainObject = null;
        if (dataPresent) {
            domainObject = (RuleEngine) mapResultSetToObject(rs);
        }
        return domainObject;

    }

    /**
     * Called by JdbcTemplate once per row with the cursor already positioned.
     */
    public Object mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException {

        if (rs != null) {

            return mapResultSetToObject(rs);

        }
        return null;

    }

    private Object mapResultSetToObject(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException {

        RuleEngine domainObject = new RuleEngine();

        domainObject.setRuleId(jdbcResultSet.getInt("RULEID"));
        domainObject.setTypeId(jdbcResultSet.getInt("TYPEID"));
        // The result label is the bare CRITERIAID, so the qualified select entry is read by this
        // unqualified name. Integer columns read as 0 when SQL NULL.
        domainObject.setCriteriaId(jdbcResultSet.getInt("CRITERIAID"));
        domainObject.setRuleStatus(jdbcResultSet.getString("RULESTATUS"));
        domainObject.setRuleDescription(jdbcResultSet.getString("RULEDESCRIPTION"));
        domainObject.setRulePriority(jdbcResultSet.getInt("RULEPRIORITY"));
        domainObject.setOutcomeId(jdbcResultSet.getInt("OUTCOMEID"));

        // CRITERIA
        domainObject.setCriteriaName(jdbcResultSet.getString("CRITERIANAME"));
        domainObject.setCriteriaDescription(jdbcResultSet.getString("CRITERIADESCRIPTION"));
        domainObject.setCriteriaDetails(jdbcResultSet.getString("CRITERIADETAILS"));
        domainObject.setCriteriaClass(jdbcResultSet.getString("CRITERIACLASS"));

        return domainObject;

    }

    /**
     * ORDER BY defaults to ascending, so lower RULEPRIORITY values come first in the returned
     * collection.
     */
    public Collection<RuleEngine> find(QBERuleEngineByTypeIdAndStatus qbe) {
        String sql = BASIC_SQL + WHERE_TYPEID_AND_RULESTATUS + ORDER_BY_RULEPRIORITY;

        Object[] args = new Object[]{qbe.getTypeId(), qbe.getRuleStatus()};

        return (Collection<RuleEngine>) getJdbcTemplate().query(sql, args, (RowMapper) this);
    }

}
