package com.oblatro.mpm.util;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Static helpers for two different data sources. getConnection uses the message manager data
 * source, while createJdbcTemplate uses the repository cache data source.
 */
public class JdbcUtil
{
  /**
   * Logger to use for this class.
   */
  private static Logger logger = Logger.getLogger(JdbcUtil.class);

  /**
   * Gets the message manager data source from the <code>DatasourceContext</code> class.
   * 
   * @return the connection that has been retrieved from the data source.
   * @throws SQLException if there is a problem getting the connection.
   */
  public static Connection getConnection() throws SQLException
  {
    // Use the Message Manager data source
    DataSource dataSource = DatasourceContext.getMessageManagerDataSource();
    // The caller owns the returned connection and must release it, for example through
    // closeConnection.
    Connection conn = dataSource.getConnection();
    return conn;
  }

  /**
   * Close the connection given if it is not null.
   * 
   * @param cnn
   *          the connection to close; may be null.
   */
  public static void closeConnection(Connection cnn)
  {
    // A null connection is accepted, so callers can pass a connection that was never opened.
    if (cnn != null)
    {
      try
      {
        cnn.close();
      }
      catch (SQLException e)
      {
        // Close failures are only logged, so cleanup code calling this never throws.
        logger.error("SQLException caught while closing connection", e);
      }
    }
  }

  /**
   * Creates a simple JdbcTemplate using the data source of the repository cache.
   * 
   * @return a Spring bean for the Spring class {@link JdbcTemplate}
   * @throws RepositoryCacheException if the repository cache cannot be obtained
   */
  public static JdbcTemplate createJdbcTemplate() throws RepositoryCacheException
  {
    // Each call builds a new JdbcTemplate over the shared cached data source.
    RepositoryCache repositoryCache = RepositoryCache.getInstance();
    DataSource dataSource = repositoryCache.getDataSource();
    return new JdbcTemplate(dataSource);
  }

}
