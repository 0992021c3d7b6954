/*
 * Reads and updates rows of the SYSTEMCONTROL table, turning each row into a SystemControl holding
 * name, description and value. The class is its own RowMapper and ResultSetExtractor: find passes
 * it as a mapper to build one object per row, while read passes it as an extractor to keep only
 * the first row matched by control name. Both paths go through mapResultSetToObject, so a column
 * change there affects both. update writes the description and value of the row whose name
 * matches.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.SystemControl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 
 * <h2>SystemControlDA</h2>
 * 
 */
@Repository
public class SystemControlDA extends AbstractDataAccess  implements
		ResultSetExtractor, RowMapper {

        private static final Logger logger =
            Logger.getLogger(SystemControlDA.class);

        /**
         * Shared select for find and read; read appends its own WHERE clause to this string, so it
         * must not end with a clause of its own.
         */
        private static final String BASIC_SQL =
            "SELECT CONTROLNAME,CONTROLDESCRIPTION,CONTROLVALUE FROM SYSTEMCONTROL";


        /**
         * Placeholders run description, value, name; update builds its argument array in that same
         * order, so the two must change together.
         */
        private static final String UPDATE_SQL;

        static {
            String sql = "UPDATE SYSTEMCONTROL SET ";
            sql = sql + " CONTROLDESCRIPTION=?,";
            sql = sql + " CONTROLVALUE=?";

            sql = sql + " WHERE CONTROLNAME=?";

            UPDATE_SQL = sql;
        }


        @SuppressWarnings("unchecked")
        public Collection<SystemControl> find(
            QBESystemcontrol qbe) {

            String sql = BASIC_SQL;

            logger.debug("SQL is: " + sql);


            // A null argument array binds no parameters, and BASIC_SQL has no WHERE clause, so
            // every SYSTEMCONTROL row is returned.
            Object[] args = null;
            Collection<SystemControl> oList =
                (Collection<SystemControl>) getJdbcTemplate()
                    .query(sql, args, (RowMapper) this);
            return oList;


        }

        public DomainObject read(QBESystemcontrol qbe) {
            String sql =
                BASIC_SQL + " WHERE CONTROLNAME = ?";
            logger.debug("SQL is: " + sql);

            Object[] args =
                new Object[] {qbe.getControlname()};
            // The cast holds because extractData returns either a SystemControl or null when no
            // row has that control name.
            return (DomainObject) getJdbcTemplate().query(
                sql, args, (ResultSetExtractor) this);
        }


        /* (non-Javadoc)
         * @see org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.ResultSet)
         */
        public Object extractData(ResultSet jdbcResultSet)
                throws SQLException, DataAccessException {

            // Only the first row is mapped: the loop exits after one pass, so duplicate control
            // names yield whichever row the driver returns first.
            boolean dataPresent = jdbcResultSet.next();

            SystemControl domainObject = null;
            while (dataPresent) {
                domainObject = (SystemControl) mapResultSetToObject(jdbcResultSet);
                break;
            }

            return domainObject;
        }


        /* (non-Javadoc)
         * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
         */
        public Object mapRow(ResultSet jdbcResultSet, int index)
                throws SQLException {

            if (jdbcResultSet != null) {
                return mapResultSetToObject(jdbcResultSet);
            }

            return null;

        }

        /*
         * This method help to get domain objects
         */
        private Object mapResultSetToObject(ResultSet jdbcResultSet)
                throws SQLException {
            // Columns are read by name, so BASIC_SQL must select all three.
            SystemControl domainObject = new SystemControl();
            domainObject.setControlname(jdbcResultSet.getString("CONTROLNAME"));

            domainObject.setControldescription(jdbcResultSet.getString("CONTROLDESCRIPTION"));
            domainObject.setControlvalue(jdbcResultSet.getString("CONTROLVALUE"));

            return domainObject;
        }


        public int update(DomainObject domainObject) {

            SystemControl newDomainObject =
                (SystemControl) domainObject;

            JdbcTemplate jdbcTemplate = getJdbcTemplate();
            Object[] args =
                new Object[] {
                        newDomainObject.getControldescription(),
                        newDomainObject.getControlvalue(),
                        newDomainObject.getControlname()
                };
            jdbcTemplate.update(UPDATE_SQL, args);
            return 0;
        }

}
