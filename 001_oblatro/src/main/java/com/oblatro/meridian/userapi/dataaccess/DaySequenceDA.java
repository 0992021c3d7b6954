/*
 * Reads and writes per-day sequence counters in DAY_SEQUENCE, keyed by sequence name and date. The
 * update is guarded by VERSION, so a caller reads the row with findByNameAndDate, updates it with
 * the version it saw and checks the returned count. Named parameters are filled from DaySequence
 * bean properties.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DaySequence;

import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.stereotype.Repository;

@Repository
public class DaySequenceDA extends AbstractDataAccess {

    private static final String SELECT_SQL = "SELECT SEQ_NAME, SEQ_DATE, VERSION, VALUE FROM DAY_SEQUENCE "
            + "WHERE SEQ_NAME = ? AND SEQ_DATE = ?";

    private static final String INSERT_SQL = "INSERT INTO DAY_SEQUENCE (SEQ_NAME, SEQ_DATE, VERSION, VALUE) " +
            "VALUES (:sequenceName, :sequenceDate, :version, :value)";

    private static final String UPDATE_SQL = "UPDATE DAY_SEQUENCE SET VALUE = (:value + 1), VERSION = (:version + 1) "
            + "WHERE VERSION = :version AND SEQ_NAME = :sequenceName AND SEQ_DATE = :sequenceDate";

    /**
     * Maps at most the first row and returns null when no row matches.
     */
    public DaySequence findByNameAndDate(final String sequenceName, final Date sequenceDate) {
        List<DaySequence> dsList = getJdbcTemplate().query(SELECT_SQL, new Object[]{sequenceName, sequenceDate},
                (ResultSetExtractor<List<DaySequence>>) (ResultSet rs) -> {
                    final List<DaySequence> result = new ArrayList<>();

                    if (rs.next()) {
                        DaySequence ds = new DaySequence(rs.getString("SEQ_NAME"), rs.getDate("SEQ_DATE"),
                                rs.getInt("VERSION"), rs.getInt("VALUE"));
                        result.add(ds);
                    }
                    return result;
                });
        return dsList.isEmpty() ? null : dsList.get(0);
    }

    public int update(final DaySequence ds) {
        // Returns 1 when the stored version still equals ds's version, and 0 when another update
        // has changed it or the row is missing. For example, version 3 and value 10 become version
        // 4 and value 11. ds itself is not changed.
        return getNamedParmTemplate().update(UPDATE_SQL, new BeanPropertySqlParameterSource(ds));
    }

    public int insert(final DaySequence ds) {
        return getNamedParmTemplate().update(INSERT_SQL, new BeanPropertySqlParameterSource(ds));
    }

}
