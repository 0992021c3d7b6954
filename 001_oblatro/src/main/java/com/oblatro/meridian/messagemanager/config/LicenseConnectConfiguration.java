/*
 * Extends the shared embedded Tomcat setup with a license check that runs while Tomcat prepares
 * its web context. checkLicense is passed in as the context customizer. When the check is enabled,
 * it calls EMIConnection.checkLicense with a JdbcTemplate over a freshly built Hikari pool, then
 * either adds an error welcome page or publishes a LicenseConnectEvent. The pool is configured
 * from the non-XA JDBC properties and the isolation setting.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.mpm.emi.EMIConnection;
import com.zaxxer.hikari.HikariDataSource;

import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.catalina.Context;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class LicenseConnectConfiguration extends OfflinePageConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseConnectConfiguration.class);

    @Autowired
    private Environment env;
    @Autowired
    private EnvPropertiesLoader propLoader;
    @Autowired
    private ConfigurableApplicationContext appContext;

    /**
     * A value such as READ_COMMITTED binds to the matching enum constant, while DEFAULT leaves the
     * pool's own isolation in place.
     */
    @Value("${jdbc.transactionIsolation:DEFAULT}")
    private JdbcTransactionIsolation isolation;

    private static final String JDBC_DATASOURCE_NONXA_NAME = "jdbc.datasourceNameNoXA";
    private static final String JDBC_DRIVER_NONXA = "jdbc.nonXADriverName";
    private static final String JDBC_MAX_POOL_SIZE = "jdbc.maxPoolSize";
    private static final String JDBC_MIN_POOL_SIZE = "jdbc.minPoolSize";
    private static final String JDBC_MAX_IDLE_TIME = "jdbc.maxIdleTime";

    @Bean
    public StandardPBEStringEncryptor getStandardPBEStringEncryptor() {
        return new StandardPBEStringEncryptor();
    }

    private void checkLicense(Context context) {
        boolean isLicenseCheckEnabled = isEMIEnabled();
        // When the check is disabled the outcome counts as LICENSE_FOUND, so the event is still
        // published.
        EMIConnection.EMILicenseState licenseState = isLicenseCheckEnabled ? EMIConnection.checkLicense(jdbcTemplate())
                : EMIConnection.EMILicenseState.LICENSE_FOUND;
        // Each failure state adds its own error JSP as a welcome file. Any other state leaves the
        // context unchanged.
        switch (licenseState) {
        case NOT_CONNECTED_TO_SERVER:
            context.addWelcomeFile("/errorServer.jsp");
            break;
        case LICENSE_NOT_FOUND:
            context.addWelcomeFile("/errorLicense.jsp");
            break;
        case LICENSE_FOUND:
            // The event's source is this configuration's Class object.
            appContext.publishEvent(new LicenseConnectEvent(getClass()));
            break;
        default:
            break;
        }
    }

    @Bean
    public EmbeddedServletContainerFactory servletContainer() {
        // The method reference acts as the TomcatContextCustomizer, so the check runs when the
        // container prepares its context.
        return getEmbeddedContainer(this::checkLicense, propLoader);
    }

    private JdbcTemplate jdbcTemplate() {
        return new JdbcTemplate(getDataSource());
    }

    private DataSource getDataSource() {
        String name = propLoader.getProperty(JDBC_DATASOURCE_NONXA_NAME);
        String driver = propLoader.getProperty(JDBC_DRIVER_NONXA);
        String uniqueName = ConfigNameHelper.getMinUniqueArtefactName(name);

        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setPoolName(uniqueName);
        dataSource.setDataSourceClassName(driver);
        // Pool sizes and idle time must be present and numeric. A missing or non-numeric value
        // throws NumberFormatException.
        dataSource.setMaximumPoolSize(Integer.valueOf(propLoader.getProperty(JDBC_MAX_POOL_SIZE)));
        dataSource.setMinimumIdle(Integer.valueOf(propLoader.getProperty(JDBC_MIN_POOL_SIZE)));
        // The idle time is given in seconds; for example, 600 becomes an idle timeout of 600000
        // ms.
        dataSource.setIdleTimeout(TimeUnit.SECONDS.toMillis(Long.valueOf(propLoader.getProperty(JDBC_MAX_IDLE_TIME))));

        if (isolation != JdbcTransactionIsolation.DEFAULT) {
            // Hikari expects the java.sql constant name; for example, SERIALIZABLE becomes
            // TRANSACTION_SERIALIZABLE.
            dataSource.setTransactionIsolation(isolation.getHikariDataSourceValue());
        }

        // The driver class name selects the entry that supplies the connection test query and the
        // data source properties.
        DatabaseDriverEnum driverEnum = DatabaseDriverEnum.valueOfByDriver(driver);
        dataSource.setConnectionTestQuery(driverEnum.getTestQuery());
        dataSource.setDataSourceProperties(driverEnum.createPoolingProperties(propLoader));

        return dataSource;
    }

    private boolean isEMIEnabled() {
        try {
            String property = propLoader.getProperty("emi.enabled");
            // A blank or unreadable emi.enabled keeps the check on. Otherwise only a value that
            // parses as true keeps it on, so "yes" turns it off.
            if (Text.isBlank(property)) {
                return true;
            }
            return Boolean.parseBoolean(property);
        } catch (Exception e) {
            LOGGER.debug("Cannot find property for emi enabled.");
            return true;
        }
    }

}
