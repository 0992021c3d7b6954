package com.oblatro.meridian.devtools.spring;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Extends the ClobRowMapper to ensure that audit data will be retrieved
 * from a database with the correct precision.
 *
 */
public class AuditRowMapper extends ClobRowMapper {

    //------------------------------------------------------------------------
    //                              METHODS
    //------------------------------------------------------------------------

    /**
     * Create a new RowMapper for reading result objects from audit tables.
     *
     * @param jt the JdbcTemplate to use for querying LOB values
     */
    public AuditRowMapper(final JdbcTemplate jt) {
        super(jt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object mapRow(final ResultSet rs,
                         final int rowNum) throws SQLException {
        // The parent mapper returns one Map per row, keyed by column name.
        Map<String, Object> row = (Map) super.mapRow(rs, rowNum);

        Iterator<Map.Entry<String, Object>> it = row.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Object> col = it.next();
            // java.sql.Date values have no time of day, so they are read again with getTimestamp
            // to keep hours, minutes and seconds. Changing values during entry iteration is
            // allowed, because no keys are added or removed.
            if (col.getValue() instanceof Date) {
                col.setValue(rs.getTimestamp(col.getKey()));
            }
        }

        return row;
    }
}
