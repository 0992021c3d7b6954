package com.oblatro.meridian.userapi.dataaccess;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A set of utilities for retrieving data from a relational database using Spring
 * JdbcTemplate with simple data types.
 */
public class JdbcTemplateUtils {
  /**
   * This method executes a plain SQL query that should return a *long* value
   * and returns that value.
   *
   * @param template The JdbcTemplate to use.
   * @param sql the SQL query
   * @return the requested value, or 0 if the query returned null
   * @exception  DataAccessException if there is a problem running the statement or
   * processing the results.
   */
  public static long queryForLong(final JdbcTemplate template, final String sql) 
      throws DataAccessException {
    // queryForObject throws if the query does not yield exactly one row. Only a single row holding
    // SQL NULL reaches the null branch, which maps it to 0.
    Number number = template.queryForObject(sql, Long.class);
    return (number != null ? number.longValue() : 0);
  }

  /**
   * This method executes a plain SQL query that should return a *int* value
   * and returns that value.
   *
   * @param template The JdbcTemplate to use.
   * @param sql the SQL query
   * @return the requested value, or 0 if the query returned null
   * @exception  DataAccessException if there is a problem running the statement or
   * processing the results.
   */
  public static int queryForInt(final JdbcTemplate template, final String sql) 
      throws DataAccessException {
    // This behaves the same as queryForLong, but a value outside the int range fails during
    // conversion.
    Number number = template.queryForObject(sql, Integer.class);
    return (number != null ? number.intValue() : 0);
  }
}
