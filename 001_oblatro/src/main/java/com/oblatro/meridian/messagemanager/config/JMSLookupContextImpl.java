/*
 * Replaces JNDI lookups with Spring beans built from two YAML files. init first reads
 * jms.queueConnectionFactories.yml and, for each entry, registers an XA connection factory bean
 * for ActiveMQ or WebSphere MQ plus a PoolingConnectionFactoryBean referring to it, recording the
 * entry's jndi against the pooling bean's name. It then reads jms.queueConnections.yml into a
 * jndi-to-queue map. Lookups go from jndi to bean name to the bean held by AppContextManager, so
 * init must build both maps before getQueueConnectionFactory or getQueueName is called. Both maps
 * are unmodifiable once built.
 */
package com.oblatro.meridian.messagemanager.config;

import com.esotericsoftware.yamlbeans.YamlReader;
import com.ibm.mq.jms.MQXAQueueConnectionFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.boot.jta.bitronix.PoolingConnectionFactoryBean;

/**
 * To be used as a factory for {@link ConnectionFactory} and their underlying JMS queue.
 * The factories and queues were previously provided by a legacy JNDI.
 * Currently a {@link JMSLookupContext} implementation.
 *
 */
public class JMSLookupContextImpl implements JMSLookupContext {

    private static final Logger LOG = LoggerFactory.getLogger(JMSLookupContext.class);


    private static final String JMS_QCF_PROPERTIES_FILE = "jms.queueConnectionFactories.yml";
    private static final String JMS_QC_PROPERTIES_FILE = "jms.queueConnections.yml";
    private static final String ACTIVEMQ = "ActiveMQ";
    private static final String WEBSPHEREMQ = "WebsphereMQ";


    /**
     * The local JNDI name to jms queue map for enabling lookups based on the local JNDI name.
     */
    private Map<String, QueueConnectionConfig> queueConnectionConfigMap;

    /**
     * The local JNDI name to connection factory map for enabling lookups based on the local JNDI name.
     */
    private Map<String, String> connectionFactoryBeanNameMap;

    @Autowired
    private AppContextManager appContextManager;

    /**
     * Reads each YAML document in the file in turn until read returns null, mapping each one to a
     * config object; a file with no documents gives an empty list.
     */
    private static <T> List<T> readConfiguration(String propertyFile, Function<Map<String, String>, T> function)
            throws IOException {
        List<T> queueConnectionFactoryList = new ArrayList<>();
        File file = ResourceLocator.getFile(propertyFile);
        // When ResourceLocator returns null, the call fails here with IllegalArgumentException.
        Validate.notNull(file, "file should not be null.");
        YamlReader reader = new YamlReader(new FileReader(file));
        Map<String, String> entry;

        do {
            // Each document is taken as a flat map of string keys to string values.
            entry = (Map<String, String>) reader.read();
            if (entry != null) {
                queueConnectionFactoryList.add(function.apply(entry));
            }
        } while (entry != null);

        return queueConnectionFactoryList;
    }

    @PostConstruct
    public void init() throws IOException, JMSException {
        initQueueConnectionFactoryBeansMap();
        initQueueConnectionConfigMap();
    }

    private void initQueueConnectionConfigMap() throws IOException {
        List<QueueConnectionConfig> queueConnectionList = readConfiguration(JMS_QC_PROPERTIES_FILE, QueueConnectionConfig::new);
        Map<String, QueueConnectionConfig> tmpQueueConnectionConfigMap = new HashMap<>(queueConnectionList.size());
        for (QueueConnectionConfig qcConfig : queueConnectionList) {
            // Entries sharing a jndi overwrite each other, so the last one in the file wins.
            tmpQueueConnectionConfigMap.put(qcConfig.getJndi(), qcConfig);
        }
        queueConnectionConfigMap = Collections.unmodifiableMap(tmpQueueConnectionConfigMap);
    }

    private void initQueueConnectionFactoryBeansMap() throws IOException {
        List<QueueConnectionFactoryConfig> queueConnectionFactoryList =
                readConfiguration(JMS_QCF_PROPERTIES_FILE, QueueConnectionFactoryConfig::new);

        Map<String, String> tmpConnectionFactoryBeanNameMap = new HashMap<>(queueConnectionFactoryList.size());

        for (QueueConnectionFactoryConfig qcfConfig : queueConnectionFactoryList) {
            // Each jndi maps to the caching bean name, which several entries can share when their
            // names reduce to the same base.
            tmpConnectionFactoryBeanNameMap.put(qcfConfig.getJndi(), registerFactoriesBeanDefinitions(qcfConfig));
        }
        connectionFactoryBeanNameMap = Collections.unmodifiableMap(tmpConnectionFactoryBeanNameMap);
    }

    /**
     * Cuts the name at the first ConnectionFactory found after position zero:
     * ordersConnectionFactory becomes orders, while ordersQueue or ConnectionFactoryX is returned
     * as given.
     */
    private String getBeanBaseName(String beanName) {
        int cfIndex = beanName.indexOf("ConnectionFactory");
        if (cfIndex > 0) {
            beanName = beanName.substring(0, cfIndex);
        }
        return beanName;
    }

    private String registerFactoriesBeanDefinitions(QueueConnectionFactoryConfig qcfConfig) {

        String baseName = getBeanBaseName(qcfConfig.getName());
        // The suffix matches JMSLookupContext.getConnectionFactoryName for the non-XA case and the
        // name that JNDIReferenceContextPostProcessor wires jmsConfig beans to.
        String cachingConnFactoryName = baseName + "_cachingConnectionFactory";

        // An existing bean with this name, whether registered by an earlier entry or elsewhere, is
        // reused, and neither bean is registered again for this entry.
        if (appContextManager.containsBean(cachingConnFactoryName)) {
            LOG.info("Bean with name '{}' already exists.", cachingConnFactoryName);
            return cachingConnFactoryName;
        }

        String connFactoryName = baseName + "_connectionFactory";
        // The pooling bean refers to the XA factory by name, for example orders_connectionFactory;
        // both names start with orders before the '_', which is the key base
        // ExternalizePropertiesPostProcessor uses to override their settings.
        registerConnectionFactoryBean(qcfConfig, connFactoryName);
        registerCachingConnectionFactoryBean(qcfConfig, cachingConnFactoryName, connFactoryName);

        return cachingConnFactoryName;
    }

    private void registerCachingConnectionFactoryBean(QueueConnectionFactoryConfig qcfConfig, String beanName, String connFactoryName) {

        BeanDefinitionBuilder builder = BeanDefinitionBuilder
                .genericBeanDefinition(PoolingConnectionFactoryBean.class)
                .addPropertyValue("maxPoolSize", qcfConfig.getMaxPoolSize())
                .addPropertyReference("connectionFactory", connFactoryName);

        // Credentials go into the definition only when the username is non-empty and the password
        // is non-null; otherwise the pool is defined without them and only a warning is logged.
        if (StringUtils.isNotEmpty(qcfConfig.getUsername()) && (qcfConfig.getPassword() != null)) {
            builder.addPropertyValue("user", qcfConfig.getUsername());
            builder.addPropertyValue("password", qcfConfig.getPassword());
        } else {
            LOG.warn("No username and password for: " + qcfConfig.getJndi());
        }

        BeanDefinition beanDef = builder.getBeanDefinition();
        appContextManager.registerBeanDefinition(new BeanDefinitionHolder(beanDef, beanName));

        LOG.debug("Found a legacy JNDI reference for bean {}." +
                " Registered for Caching Connection factory: {}->{}", beanName, beanDef);
    }

    private void registerConnectionFactoryBean(QueueConnectionFactoryConfig qcfConfig, String beanName) {
        AbstractBeanDefinition beanDef = null;

        // Matching is exact and case-sensitive, so only ActiveMQ and WebsphereMQ are accepted; any
        // other value throws before anything is registered for this factory.
        switch (qcfConfig.getConnectionType()){
            case ACTIVEMQ:
                beanDef = BeanDefinitionBuilder.genericBeanDefinition(ActiveMQXAConnectionFactory.class)
                        .addPropertyValue(ConnectionTypeFields.BROKERURL.getName(), qcfConfig.getBrokerURL())
                        .getBeanDefinition();
                break;
            case WEBSPHEREMQ:
                beanDef = BeanDefinitionBuilder.genericBeanDefinition(MQXAQueueConnectionFactory.class)
                        .addPropertyValue(ConnectionTypeFields.HOSTNAME.getName(), qcfConfig.getHost())
                        .addPropertyValue(ConnectionTypeFields.CHANNEL.getName(), qcfConfig.getChannel())
                        .addPropertyValue(ConnectionTypeFields.QUEUEMANAGER.getName(), qcfConfig.getQueueManager())
                        .addPropertyValue(ConnectionTypeFields.PORT.getName(), qcfConfig.getPort())
                        .addPropertyValue(ConnectionTypeFields.TRANSPORTTYPE.getName(),
                            getTypeFromTransport(qcfConfig.getTransportType()))
                        .getBeanDefinition();
                break;
            default:
                throw new RuntimeException("Incorrect Connection Type");

        }

        appContextManager.registerBeanDefinition(new BeanDefinitionHolder(beanDef, beanName));

        LOG.debug("Registered for connection factory: {}->{}", beanName, beanDef);
    }

    // Maps the configured transport name to the WebSphere MQ transport type value
    private int getTypeFromTransport(String transportType) {
        // Client gives 1 and Binding gives 0; BindingThenClient and any other non-null text give
        // 8, while null fails with IllegalArgumentException.
        Validate.notNull(transportType, "TransportType cannot be null.");
        switch (transportType) {
            case "Client":
                return 1;
            case "Binding":
                return 0;
            case "BindingThenClient":
            default:
                return 8;
        }
    }

    @Override
    public ConnectionFactory getQueueConnectionFactory(String jndi) {
        // An unknown jndi fails with an IllegalArgumentException naming it; the bean is fetched by
        // name at call time rather than cached here.
        Validate.isTrue(connectionFactoryBeanNameMap.containsKey(jndi), "jndi not found: " + jndi);
        return appContextManager.getBeanByNameAndType(connectionFactoryBeanNameMap.get(jndi), ConnectionFactory.class);
    }

    @Override
    public String getQueueName(String queueJndiName) {
        // Unlike the factory lookup, an unknown queue jndi yields null rather than an exception.
        if (!queueConnectionConfigMap.containsKey(queueJndiName)) {
            return null;
        }
        return queueConnectionConfigMap.get(queueJndiName).getQueueName();
    }

}
