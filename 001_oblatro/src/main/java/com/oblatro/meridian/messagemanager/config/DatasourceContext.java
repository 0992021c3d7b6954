package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.config.CustomerConfigMap;
import com.oblatro.meridian.messagemanager.tx.TxAwareDataSource;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

public interface DatasourceContext {

    /**
     * One shared proxy built when the interface loads, so every caller sees the same
     * transaction-aware wrapper.
     */
    DataSource MAIN_DATA_SOURCE = new TransactionAwareDataSourceProxy(TxAwareDataSource.INSTANCE);

    /**
     * Get the MessageManager data source.
     * @return  data source
     */
    static DataSource getMessageManagerDataSource(){
        return MAIN_DATA_SOURCE;
    }

    /**
     * Get the MessageManager JdbcTemplate
     * @return JdbcTemplate for mmda
     */
    static JdbcTemplate getMessageManagerJdbcTemplate(){
        // A new template is built per call, all over the same shared data source.
        return new JdbcTemplate(MAIN_DATA_SOURCE);
    }

    /**
     * Get the database vendor off the datasource
     * @return see DatabaseVendor
     */
    static DatabaseVendor getPaymentManagerDatabaseVendor(){
    	// Needs the application context to be running; the vendor comes from the txLGlobal data
    	// source, not from MAIN_DATA_SOURCE.
    	DataSource dataSource = AppContextManager.getBean(DatasourceContext.class).getTxLGlobalDataSource();
        return DatabaseVendor.getDatabaseVendor(dataSource);
    }

    /**
     * Returns the datasources names for pool specialization
     * @param ejbConfigs
     * @param prop  the datasource property
     * @return the configured name, or the property's default value if it cannot be read
     */
    static String getDataSourceName(CustomerConfigMap ejbConfigs, ApplicationProperties prop) {
        String dataSourceName = null;
        try {
            // A null global value would throw NullPointerException here, which is not caught and
            // does not fall back to the default.
            dataSourceName = ejbConfigs.getGlobal(prop.getProperty()).toString();
        } catch (RepositoryCacheException e) {
            // Only a cache read failure falls back to the property's default name.
            dataSourceName = prop.getDefaultvalue();
        }
        return dataSourceName;
    }
	
    /**
     * Get JdbcTemplate using name
     */
    JdbcTemplate getJdbcTemplate(String dataSourceName);

    /**
     * Get DataSource using name
     */
    DataSource getDataSource(String dataSourceName);
    
    /**
     * Get the default JdbcTemplate
     */
    JdbcTemplate getJdbcTemplate();

    /**
     * Get the default datasource
     */
    DataSource getDataSource();

    /**
     * Get the txLGlobal datasource.
     *
     * @return txLGlobal datasource
     */
    DataSource getTxLGlobalDataSource();

    /**
     * Get the txLLocal datasource.
     *
     * @return txLLocal datasource
     */
    DataSource getTxLocalDataSource();

    /**
     * Get the txLGlobalArch datasource.
     *
     * @return txLGlobalArch datasource
     */
    DataSource getTxGlobalArchiveDataSource();

    /**
     * Get the txLLocalArch datasource.
     *
     * @return txLLocalArch datasource
     */
    DataSource getTxLocalArchiveDataSource();

    default DatabaseVendor getDatabaseVendor(){
        // Same source as the static vendor lookup, but through this instance rather than the
        // context bean.
        return DatabaseVendor.getDatabaseVendor(getTxLGlobalDataSource());
	}

    /**
     * Changes the name that the no-argument accessors resolve against.
     */
    void setDatasourceName(String datasourceName);
}
