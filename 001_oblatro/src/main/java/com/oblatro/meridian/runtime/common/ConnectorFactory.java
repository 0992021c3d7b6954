package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionFactory;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

/**
 * Hands out the connectors of the repository that flows run against: data sources, JMS and flat
 * file queues and legacy connection factories. A connector is found by the JNDI name its
 * repository definition gives it (see {@link JNDINameCreator}); data sources are then taken from
 * the {@link DatasourceContext}, JMS resources from the {@link JMSLookupContext} and the other
 * resources from the repository's Spring application context, which replace the JNDI tree.
 */
public class ConnectorFactory {

    private static Logger logger = Logger.getLogger(ConnectorFactory.class.getName());

    private final JNDINameCreator nameCreator = new JNDINameCreator();

    /**
     * The data source of a database connector.
     *
     * @param name the connector name
     * @throws RepositoryCacheException if the connector or its JNDI name is not defined
     * @throws ConnectorException if no data source is configured under that JNDI name
     */
    public DataSource getDataSourceConnector(String name) throws RepositoryCacheException, ConnectorException {
        String jndiName = nameCreator.getJDBCDataSourceName(RepositoryCache.getInstance().getPackageName(), name);
        logger.debug("getDataSourceConnector(): connector " + name + " has JNDI name " + jndiName);
        DataSource dataSource = AppContextManager.getBean(DatasourceContext.class).getDataSource(jndiName);
        if (dataSource == null) {
            throw new ConnectorException("No data source " + jndiName + " for connector " + name);
        }
        return dataSource;
    }

    /**
     * The data source defined as a bean of the repository's application context under the given
     * bean name (callers pass e.g. "&lt;connector&gt;-dataSource").
     */
    public DataSource getSpringDataSourceConnector(String name) throws RepositoryCacheException, ConnectorException {
        return (DataSource) getBean(name, name);
    }

    /**
     * The data source configured under the given data source (JNDI) name, e.g.
     * "jdbc/MessageManagerDB", wrapped so that its connections join the transaction that is
     * managed for the current thread.
     */
    public DataSource getManagedDataSourceConnector(String name) throws RepositoryCacheException, ConnectorException {
        DataSource dataSource = AppContextManager.getBean(DatasourceContext.class).getDataSource(name);
        if (dataSource == null) {
            throw new ConnectorException("No data source " + name);
        }
        return new TransactionAwareDataSourceProxy(dataSource);
    }

    /**
     * Whether the connector's data source can be obtained.
     */
    public boolean dataSourceExists(String dataSourceName) {
        try {
            getDataSourceConnector(dataSourceName);
            return true;
        } catch (Exception e) {
            logger.debug("dataSourceExists(): no data source for " + dataSourceName + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The queue of a JMS connector: the connector's connection factory and the queue's JNDI name
     * are resolved through the JMS lookup context.
     *
     * @param connectorName the JMS connector
     * @param queueName the queue (endpoint) of the connector
     */
    public Queue getJMSQueue(String connectorName, String queueName) throws RepositoryCacheException, ConnectorException {
        String repositoryName = RepositoryCache.getInstance().getPackageName();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(repositoryName, connectorName);
        String queueJndiName = nameCreator.getJMSQueueName(repositoryName, connectorName, queueName);
        JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);
        String physicalName = jmsContext.getQueueName(queueJndiName);
        if (physicalName == null) {
            throw new ConnectorException("No JMS queue configured for " + queueJndiName);
        }
        ConnectionFactory factory;
        try {
            factory = jmsContext.getQueueConnectionFactory(connectionFactoryName);
        } catch (IllegalArgumentException e) {
            throw new ConnectorException("No JMS connection factory configured for " + connectionFactoryName, e);
        }
        return createQueue(factory, physicalName);
    }

    /**
     * The flat file queue of a flat file connector's endpoint, on the connector's JMS connection
     * factory.
     *
     * @param connectorName the flat file connector
     * @param endpointName the name of the endpoint's queue
     */
    public Queue getFlatFileQueue(String connectorName, String endpointName) throws RepositoryCacheException, ConnectorException {
        String connectionFactoryName = nameCreator.getFlatFileJMSConnectionFactoryName(connectorName);
        ConnectionFactory factory = (ConnectionFactory) getBean(FlatFileHelper.getConnFactoryName(connectionFactoryName),
                connectorName);
        return createQueue(factory, endpointName);
    }

    /**
     * The connection factory of a legacy (JCA) connector, defined as a bean of the repository's
     * application context under the connector's JNDI name.
     */
    public LegacyConnectionFactory getLegacyConnector(String connectorName) throws RepositoryCacheException, ConnectorException {
        String jndiName = nameCreator.getJCAConnectionFactoryName(RepositoryCache.getInstance().getPackageName(), connectorName);
        Object factory = getBean(jndiName, connectorName);
        if (!(factory instanceof LegacyConnectionFactory)) {
            throw new ConnectorException("Connector " + connectorName + " is not a legacy connector");
        }
        return (LegacyConnectionFactory) factory;
    }

    private Object getBean(String beanName, String connectorName) throws ConnectorException {
        try {
            return RepositoryCache.getApplicationContext().getBean(beanName);
        } catch (BeansException e) {
            throw new ConnectorException("Unable to get " + beanName + " for connector " + connectorName, e);
        }
    }

    /**
     * A queue object is only a destination name of the provider, so the session it is made with
     * is closed again at once.
     */
    private Queue createQueue(ConnectionFactory factory, String queueName) throws ConnectorException {
        Connection connection = null;
        try {
            connection = factory.createConnection();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            return session.createQueue(queueName);
        } catch (JMSException e) {
            throw new ConnectorException("Unable to create JMS queue " + queueName, e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException e) {
                    logger.warn("Unable to close JMS connection", e);
                }
            }
        }
    }
}
