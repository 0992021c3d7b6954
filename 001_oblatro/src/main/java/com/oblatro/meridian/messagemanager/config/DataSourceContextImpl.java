/*
 * Builds and holds the application's JDBC data sources, keyed by configured name. At
 * @PostConstruct it registers an XA pool (Bitronix PoolingDataSource) and a non-XA pool
 * (HikariDataSource) from the main properties. It then registers the same pair through an archive
 * loader, and then from each database-*.properties resource found. A name that is already
 * registered is skipped, so the first registration wins. The main XA name becomes the default for
 * the no-argument getters. getDataSource returns a transaction-aware proxy, the getTx* getters
 * return the raw pool, and destroy closes both pool types at shutdown.
 */
package com.oblatro.meridian.messagemanager.config;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import com.oblatro.meridian.messagemanager.tx.TxAwareDataSourceWrapper;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

/**
 * This class is responsible for creating and holding the data sources of the application.
 * Supported operations are 
 * 
 * <br>
 * <br>
 * .Create XA and non-XA data sources for the main, archive and additional (database-*.properties) configurations 
 * <br>
 * .find the data source based on its name
 * <br>
 * .create a JDBC Templates for the data sources 
 * <br>
 * .To support transactional behavior for the returned data source 
 * <br>
 * .Close down the data sources on shutdown 
 */

public class DataSourceContextImpl implements
    DatasourceContext {
  /**
   * Logs under the interface's category, not this class's.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(DatasourceContext.class);
  /**
   * Classpath pattern handed to ResourceLocator.findResources; every match adds its own pair of
   * pools.
   */
  private static final String ADDITIONAL_DATABASE_PROPERTIES = "database-*.properties";
  private static final String JDBC_DATASOURCE_NAME = "jdbc.datasourceName";
  private static final String JDBC_DATASOURCE_NONXA_NAME = "jdbc.datasourceNameNoXA";

  private static final String JDBC_DATASOURCE_NONXA_ARCHIVE_NAME = "jdbc.datasourceNameNoXA.archive";
  private static final String JDBC_DATASOURCE_ARCHIVE_NAME = "jdbc.datasourceName.archive";

  private static final String JDBC_DRIVER = "jdbc.driverName";
  private static final String JDBC_DRIVER_NONXA = "jdbc.nonXADriverName";

  @Autowired
  private Environment env;

  @Autowired
  private EnvPropertiesLoader propertiesLoader;

  @Autowired
  private TxAwareDataSourceWrapper txAwareDataSourceWrapper;

  /**
   * Defaults to true when the property is absent, and is used only by the XA pools.
   */
  @Value("${jdbc.shareTransactionConnections:true}")
  private boolean shareTransactionConnections;

  /**
   * These pool settings are shared by every registered pool, main, archive and additional alike.
   */
  @Value("${jdbc.maxPoolSize}")
  private int maxPoolSize;

  @Value("${jdbc.minPoolSize}")
  private int minPoolSize;

  @Value("${jdbc.acquisitionInterval}")
  private int acquisitionInterval;

  @Value("${jdbc.acquisitionTimeout}")
  private int acquisitionTimeout;

  @Value("${jdbc.ignoreRecoveryFailures}")
  private boolean ignoreRecoveryFailures;

  /**
   * Interpreted as seconds: Hikari receives TimeUnit.SECONDS.toMillis of it, so 60 becomes 60000,
   * while the Bitronix pool receives the value unchanged.
   */
  @Value("${jdbc.maxIdleTime}")
  private int maxIdleTime;

  /**
   * Spring converts the property text to the enum constant by name; DEFAULT leaves each driver's
   * own isolation level untouched.
   */
  @Value("${jdbc.transactionIsolation:DEFAULT}")
  private JdbcTransactionIsolation isolation;

  /**
   * Holds the unwrapped pools, keyed by the datasource name read from properties; it is filled
   * during init and only read afterwards, except by destroy.
   */
  private Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();

  /**
   * Stays null until registerMainDatasources sets it, and until then both no-argument getters
   * throw IllegalStateException.
   */
  private String datasourceName;

  @Override
  public void setDatasourceName(final String name) {
    this.datasourceName = name;
  }

  /**
   * Returns the Jdbc Template for the datasource name given
   * 
   * @param name
   *          The datasource name
   * @return the Jdbc Template for the datasource name given
   */
  @Override
  public JdbcTemplate getJdbcTemplate(final String name) {
    // Goes through getDataSource, so the template works on the transaction-aware proxy, and an
    // unknown name yields null instead of an exception.
    final DataSource ds = getDataSource(name);

    if (ds == null) {
      DataSourceContextImpl.LOGGER.error("Looking up for DataSource {} but not found!", name);
      return null;
    }
    // A new template is built on each call; none is cached.
    return new JdbcTemplate(ds);
  }

  @PostConstruct
  public void init() throws IOException {
    // The main and archive pools must be registered first so that, if an additional properties
    // file reuses one of their names, the main definition is kept and the duplicate is ignored
    // with a warning.
    registerMainDatasources();
    registerAdditionalDatasources();

  }

  @PreDestroy
  public void destroy() throws SQLException {
    // Each close sits in its own try block so that one failing pool does not stop the rest from
    // closing; a DataSource of any other type is left as it is.
    for (final Map.Entry<String, DataSource> entry : dataSources.entrySet()) {
      final DataSource dataSource = entry.getValue();
      try {
        if (PoolingDataSource.class.isInstance(dataSource)) {
          ((PoolingDataSource) dataSource).close();
        } else if (HikariDataSource.class.isInstance(dataSource)) {
          ((HikariDataSource) dataSource).close();
        }
      } catch (final Exception e) {
        DataSourceContextImpl.LOGGER.error("Unable to close data source with name: " + entry.getKey(), e);
      }
    }
  }

  private void registerMainDatasources() throws IOException {
    createDataSources(propertiesLoader);
    // createDataSources reads the same key names through this loader to produce the archive XA and
    // non-XA pair.
    final EnvPropertiesLoader archiveLoader = propertiesLoader.cloneWithPostfix(".archive");
    createDataSources(archiveLoader);
    // The default name comes from the main loader's XA key even if registration of that pool was
    // skipped for an empty name or driver.
    setDatasourceName(propertiesLoader.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NAME));
  }

  /**
   * Finds the data source registered under the given name, wrapped so that it takes part in the current transaction.
   * 
   * @param name
   *          The datasource name (or its JNDI name)
   * @return {@link DataSource} the DataSource found, or null if none is registered under that name
   */
  @Override
  public DataSource getDataSource(final String name) {
    // Returns null, rather than throwing, for names that were never registered or were skipped.
    final DataSource dataSource = dataSources.get(name);
    if (dataSource == null) {
      return null;
    }
    // The pool is first passed through the transaction wrapper and then placed in Spring's
    // TransactionAwareDataSourceProxy, so connections follow the current Spring-managed
    // transaction; a new proxy is created on every call.
    return new TransactionAwareDataSourceProxy(txAwareDataSourceWrapper.wrap(dataSource));
  }

  /**
   * Finds the default data source, wrapped so that it takes part in the current transaction.
   * 
   * @return {@link DataSource} the default DataSource
   */
  @Override
  public DataSource getDataSource() {
    // Guards against calls made before init has run registerMainDatasources.
    if (datasourceName == null) {
      throw new IllegalStateException("Attempt to get the default datasources when they do not seem to have been setup");
    }
    return getDataSource(datasourceName);
  }

  /**
   * returns the txlglobal data source based on properties file
   * 
   * @return {@link DataSource} data source
   */
  @Override
  public DataSource getTxLGlobalDataSource() {
    // Unlike getDataSource, this returns the registered pool without any proxy, looking up its
    // name from the main properties on each call; the result is null if no pool is registered
    // under that name.
    return dataSources.get(propertiesLoader.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NAME));
  }

  /**
   * returns the txlocal data source based on properties file
   * 
   * @return {@link DataSource} data source
   */
  @Override
  public DataSource getTxLocalDataSource() {
    return dataSources.get(propertiesLoader.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NONXA_NAME));
  }

  @Override
  public DataSource getTxGlobalArchiveDataSource() {
    return dataSources.get(propertiesLoader.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_ARCHIVE_NAME));
  }

  @Override
  public DataSource getTxLocalArchiveDataSource() {
    return dataSources.get(propertiesLoader.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NONXA_ARCHIVE_NAME));
  }

  protected void registerDatasource(final String name, final String driver, final EnvPropertiesLoader propLoader) {
    // An empty name or driver means the configuration has no XA pool; the method logs a warning
    // and registers nothing, so a file may define only the non-XA pair.
    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(driver)) {
      DataSourceContextImpl.LOGGER.warn("Either name or driver of the datasource are empty: {}, {}", name, driver);
      return;
    }
    try {
      if (!dataSources.keySet().contains(name)) {
        final DataSource dataSource = createDatasource(driver, propLoader, name);
        dataSources.put(name, dataSource);
        LOGGER.info("Successfully registered datasources. {};", name);
      } else {
        DataSourceContextImpl.LOGGER.warn("Datasource {} already created. Ignoring", name);
      }
    } catch (final Throwable e) {
      DataSourceContextImpl.LOGGER.error("Unable to create datasource", e);
      throw new IllegalStateException("Error intializing the datasource from database.propLoader", e);
    }
  }

  /**
   * Mirrors registerDatasource, but builds a Hikari pool through createNonXADatasource.
   */
  protected void registerDatasourceNonXA(final String name, final String driver, final EnvPropertiesLoader propLoader) {
    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(driver)) {
      DataSourceContextImpl.LOGGER.warn("Either name or driver of the datasource are empty: {}, {}", name, driver);
      return;
    }
    try {
      if (!dataSources.keySet().contains(name)) {
        final DataSource dataSource = createNonXADatasource(driver, propLoader, name);
        dataSources.put(name, dataSource);
        LOGGER.info("Successfully registered datasources. {};", name);
      } else {
        DataSourceContextImpl.LOGGER.warn("Datasource {} already created. Ignoring", name);
      }
    } catch (final Throwable e) {
      DataSourceContextImpl.LOGGER.error("Unable to create datasource", e);
      throw new IllegalStateException("Error intializing the datasource from database.propLoader", e);
    }
  }

  /**
   * Returns the Jdbc Template for the default datasource
   * 
   * @return the Jdbc Template for the default datasource
   */
  @Override
  public JdbcTemplate getJdbcTemplate() {
    if (datasourceName == null) {
      throw new IllegalStateException("Attempt to get the default datasources when they do not seem to have been setup");
    }
    return getJdbcTemplate(datasourceName);
  }

  private void registerAdditionalDatasources() throws IOException {
    final Resource[] mappingLocations = ResourceLocator.findResources(DataSourceContextImpl.ADDITIONAL_DATABASE_PROPERTIES).toArray(new Resource[0]);
    LOGGER.info("Found {} additional database properties files for {} pattern", mappingLocations.length, DataSourceContextImpl.ADDITIONAL_DATABASE_PROPERTIES);
    for (final Resource resource : mappingLocations) {
      // Each matching file gets its own loader, built from the environment and the resource's file
      // name.
      final EnvPropertiesLoader props = new EnvPropertiesLoader(env, resource.getFilename(), null);
      createDataSources(props);
    }
  }

  private void createDataSources(final EnvPropertiesLoader props) {
    // The XA pool is registered before the non-XA one; a failure in the first prevents the second
    // from being created.
    registerDatasource(props.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NAME), props.getProperty(DataSourceContextImpl.JDBC_DRIVER), props);
    registerDatasourceNonXA(props.getProperty(DataSourceContextImpl.JDBC_DATASOURCE_NONXA_NAME), props.getProperty(DataSourceContextImpl.JDBC_DRIVER_NONXA), props);
  }

  private DataSource createNonXADatasource(final String driver, final EnvPropertiesLoader props, final String name) throws SQLException, ClassNotFoundException {
    // The pool name drops everything up to the first '.', so Meridian.signalingEAI.jms1 becomes
    // signalingEAI.jms1, while jdbc/MessageManagerDB has no '.' and is kept unchanged.
    final String uniqueName = ConfigNameHelper.getMinUniqueArtefactName(name);
    final HikariDataSource dataSource = new HikariDataSource();
    dataSource.setPoolName(uniqueName);
    // The configured driver value is used as a DataSource class name, which Hikari instantiates
    // directly rather than going through a JDBC URL.
    dataSource.setDataSourceClassName(driver);
    dataSource.setMaximumPoolSize(maxPoolSize);
    dataSource.setMinimumIdle(minPoolSize);
    dataSource.setIdleTimeout(TimeUnit.SECONDS.toMillis(maxIdleTime));
    // Isolation is set only when explicitly configured, so DEFAULT keeps the driver's own level.
    if (isolation != JdbcTransactionIsolation.DEFAULT) {
      dataSource.setTransactionIsolation(isolation.getHikariDataSourceValue());
    }

    // The driver string selects the enum entry that supplies both the connection test query and
    // the driver-specific properties built from this loader.
    final DatabaseDriverEnum driverEnum = DatabaseDriverEnum.valueOfByDriver(driver);
    dataSource.setConnectionTestQuery(driverEnum.getTestQuery());
    dataSource.setDataSourceProperties(driverEnum.createPoolingProperties(props));
    return dataSource;
  }

  private DataSource createDatasource(final String driver, final EnvPropertiesLoader props, final String name) throws SQLException, ClassNotFoundException {
    final String uniqueName = ConfigNameHelper.getMinUniqueArtefactName(name);
    final PoolingDataSource dataSource = new PoolingDataSource();
    dataSource.setClassName(driver);
    dataSource.setUniqueName(uniqueName);
    dataSource.setMaxPoolSize(maxPoolSize);
    dataSource.setMinPoolSize(minPoolSize);
    dataSource.setAcquisitionInterval(acquisitionInterval);
    dataSource.setAcquisitionTimeout(acquisitionTimeout);
    dataSource.setIgnoreRecoveryFailures(ignoreRecoveryFailures);
    dataSource.setMaxIdleTime(maxIdleTime);
    dataSource.setShareTransactionConnections(shareTransactionConnections);
    // Validation uses the JDBC4 isValid check, and local transactions are disallowed, so Bitronix
    // refuses to let a connection from this pool run work outside a global transaction.
    dataSource.setEnableJdbc4ConnectionTest(true);
    dataSource.setAllowLocalTransactions(false);
    if (isolation != JdbcTransactionIsolation.DEFAULT) {
      dataSource.setIsolationLevel(isolation.getPoolingDataSourceTransactionIsolation());
    }

    final DatabaseDriverEnum driverEnum = DatabaseDriverEnum.valueOfByDriver(driver);
    // Uses the same driver-keyed test query and properties as the non-XA pool, so both pools from
    // one configuration connect to the database in the same way.
    dataSource.setTestQuery(driverEnum.getTestQuery());
    dataSource.setDriverProperties(driverEnum.createPoolingProperties(props));
    return dataSource;
  }
}
