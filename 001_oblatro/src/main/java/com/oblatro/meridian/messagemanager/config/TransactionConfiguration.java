/*
 * Builds the transaction setup in dependency order. The global Bitronix configuration is filled
 * from Environment properties, the Bitronix transaction manager is then obtained, and a JTA
 * PlatformTransactionManager wraps it for global transactions and for four Camel propagation
 * policies. Two local DataSource transaction managers share the single TxAwareDataSource and
 * differ only by TxAwareType. Annotation-driven transactions default to the local manager, not the
 * JTA one.
 */
package com.oblatro.meridian.messagemanager.config;

import bitronix.tm.BitronixTransactionManager;
import bitronix.tm.TransactionManagerServices;

import com.oblatro.meridian.messagemanager.tx.TxAwareDataSource;
import com.oblatro.meridian.messagemanager.tx.TxAwareDataSourceTransactionManagerImpl;
import com.oblatro.meridian.messagemanager.tx.TxAwareDataSourceWrapper;
import com.oblatro.meridian.messagemanager.tx.TxAwareDataSourceWrapperImpl;
import com.oblatro.meridian.messagemanager.tx.TxAwareExecutor;
import com.oblatro.meridian.messagemanager.tx.TxAwareExecutorImpl;
import com.oblatro.meridian.messagemanager.tx.TxAwareJtaTransactionManagerImpl;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplateImpl;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.messagemanager.tx.TxAwareUtils;
import com.oblatro.meridian.messagemanager.tx.logging.SlowStatementMonitor;
import com.oblatro.meridian.messagemanager.tx.logging.SlowStatementMonitorImpl;

import org.apache.camel.spi.TransactedPolicy;
import org.apache.camel.spring.spi.SpringTransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.TransactionManagementConfigurer;
import org.springframework.transaction.jta.JtaTransactionManager;

/**
 * Transaction configuration: the Bitronix JTA transaction manager, the local
 * data source transaction managers and the Camel transaction policies.
 */
@Configuration
@EnableTransactionManagement
public class TransactionConfiguration implements TransactionManagementConfigurer {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionConfiguration.class);

    /**
     * Supplies node.id, tx.log1, tx.log2 and transaction.timeout to the Bitronix configuration.
     */
    @Autowired
    private Environment env;

    /**
     * DependsOn makes appContextManager exist before this context is created.
     */
    @Bean
    @DependsOn("appContextManager")
    public DatasourceContext datasourceContext() {
        return new DataSourceContextImpl();
    }

    @Bean
    public SlowStatementMonitor slowStatementMonitor() {
        return new SlowStatementMonitorImpl();
    }

    /**
     * Exposes the shared INSTANCE as a bean, so injected references and the transaction managers
     * below all use the same data source object.
     */
    @Bean
    public TxAwareDataSource txAwareDataSource() {
        return TxAwareDataSource.INSTANCE;
    }

    @Bean
    public TxAwareUtils txAwareUtils() {
        return TxAwareUtils.INSTANCE;
    }

    @Bean
    public TxAwareDataSourceWrapper txAwareDataSourceWrapper() {
        return new TxAwareDataSourceWrapperImpl();
    }

    @Bean
    public TxAwareExecutor txAwareExecutor() {
        return new TxAwareExecutorImpl();
    }

    @Bean
    public TxAwareTemplate txAwareTemplate() {
        return new TxAwareTemplateImpl();
    }

    @Bean(name = "btmConfig")
    public bitronix.tm.Configuration getConfiguration() {
        // These settings must be applied before the transaction manager is first obtained, and the
        // DependsOn("btmConfig") on bitronixTransactionManager makes this bean run first.
        bitronix.tm.Configuration config = TransactionManagerServices.getConfiguration();
        // For example, node.id 3 gives the server id server-tx-bitronix-3, which keeps ids
        // distinct per node.
        config.setServerId("server-tx-bitronix-" + env.getProperty("node.id"));
        config.setLogPart1Filename(env.getProperty("tx.log1"));
        config.setLogPart2Filename(env.getProperty("tx.log2"));
        // Integer.parseInt throws NumberFormatException if transaction.timeout is missing or not
        // an integer, and that stops this bean from being created.
        config.setDefaultTransactionTimeout(Integer.parseInt(env.getProperty("transaction.timeout")));
        //No warning for transactions without enlisted resources
        config.setWarnAboutZeroResourceTransaction(false);
        return config;
    }

    /**
     * The destroyMethod shuts the Bitronix manager down when the context closes.
     */
    @Bean(name = "bitronixTransactionManager", destroyMethod = "shutdown")
    @DependsOn("btmConfig")
    public BitronixTransactionManager getBitronixTransactionManager() {
        return TransactionManagerServices.getTransactionManager();
    }

    /**
     * Global JTA transaction manager backed by the Bitronix Transaction Manager
     */
    @Bean(name = { "txManager", "txGlobal" })
    public PlatformTransactionManager globalTransaction() {
        // Both calls go through the configuration class proxy, so they return the single
        // bitronixTransactionManager bean rather than new instances. BitronixTransactionManager
        // serves as both the TransactionManager and the UserTransaction.
        JtaTransactionManager jta = new TxAwareJtaTransactionManagerImpl();
        jta.setTransactionManager(getBitronixTransactionManager());
        jta.setUserTransaction(getBitronixTransactionManager());
        return jta;
    }

    /**
     * Each call to globalTransaction() in these methods goes through the configuration proxy and
     * returns the singleton txManager bean, so all four policies share one JTA manager.
     */
    @Bean(name = "PROPAGATION_REQUIRED")
    public TransactedPolicy getPropagationRequiredPolicy() {
        // All four Camel policies wrap the global JTA manager and differ only in propagation. The
        // bean names match the propagation names so routes can refer to them by that name.
        SpringTransactionPolicy policy = new SpringTransactionPolicy(globalTransaction());
        policy.setPropagationBehaviorName("PROPAGATION_REQUIRED");
        return policy;
    }

    @Bean(name = "PROPAGATION_REQUIRES_NEW")
    public TransactedPolicy getPropagationRequiresNewPolicy() {
        SpringTransactionPolicy policy = new SpringTransactionPolicy(globalTransaction());
        policy.setPropagationBehaviorName("PROPAGATION_REQUIRES_NEW");
        return policy;
    }

    /**
     * NOT_SUPPORTED suspends any active transaction while the route runs.
     */
    @Bean(name = "PROPAGATION_NOT_SUPPORTED")
    public TransactedPolicy getPropagationNotSupportedPolicy() {
        SpringTransactionPolicy policy = new SpringTransactionPolicy(globalTransaction());
        policy.setPropagationBehaviorName("PROPAGATION_NOT_SUPPORTED");
        return policy;
    }

    /**
     * NEVER makes the route fail if a transaction is already active.
     */
    @Bean(name = "PROPAGATION_NEVER")
    public TransactedPolicy getPropagationNeverPolicy() {
        SpringTransactionPolicy policy = new SpringTransactionPolicy(globalTransaction());
        policy.setPropagationBehaviorName("PROPAGATION_NEVER");
        return policy;
    }

    @Bean(name = { "txLocal" })
    public PlatformTransactionManager localTransaction() {
        // TxAwareType.LOCAL separates this manager from txLocalArchive, which uses the same data
        // source bean with LOCAL_ARCHIVE.
        DataSourceTransactionManager pm = new TxAwareDataSourceTransactionManagerImpl(TxAwareType.LOCAL);
        pm.setDataSource(txAwareDataSource());
        return pm;
    }

    @Override
    public PlatformTransactionManager annotationDrivenTransactionManager() {
        return localTransaction();
    }

    @Bean(name = { "txLocalArchive" })
    public PlatformTransactionManager localArchiveTransaction() {
        DataSourceTransactionManager pm = new TxAwareDataSourceTransactionManagerImpl(TxAwareType.LOCAL_ARCHIVE);
        pm.setDataSource(txAwareDataSource());
        return pm;
    }
}
