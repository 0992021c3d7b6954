/*
 * Adjusts JMS connection factory beans just before Spring initializes them, based on a
 * repository.config.externalized flag looked up in application.local.properties, then
 * application.properties, then the Environment. When the flag is true, credentials and connection
 * settings come from a second loader over meridianRepositoryConfig.properties, keyed by the part
 * of the bean name before the first '_' or '-'. When it is false, the bean's own username and
 * password are used. In both modes a non-blank username causes the password to be replaced by the
 * output of Decryptor.decrypt. Any failure is rethrown as IllegalStateException naming the bean.
 */
package com.oblatro.meridian.messagemanager.config;

import com.ibm.mq.jms.MQXAQueueConnectionFactory;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.jta.bitronix.PoolingConnectionFactoryBean;
import org.springframework.core.env.Environment;
import org.springframework.jms.connection.UserCredentialsConnectionFactoryAdapter;

public class ExternalizePropertiesPostProcessor implements BeanPostProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalizePropertiesPostProcessor.class);
    /**
     * These are bean property names written through a BeanWrapper on MQXAQueueConnectionFactory;
     * each one is read from the key made of the base name, a dot and the name, such as
     * orders.port.
     */
    private static final String[] MQ_CONNECTION_FACTORY_PROPERTIES = {"channel",
            "hostName", "port", "transportType", "queueManager"};
    /**
     * This is the single property overridden on ActiveMQXAConnectionFactory, read from a key such
     * as orders.brokerURL.
     */
    private static final String[] AQ_CONNECTION_FACTORY_PROPERTIES = {"brokerURL"};

    @Autowired
    private Environment env;

    /**
     * Created lazily by initConfigLoader for the first bean that needs it and then shared by all
     * later beans, unlike the flag loader, which is built anew for every bean.
     */
    private EnvPropertiesLoader configLoader;

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        try {
            // A fresh loader is built for each bean passing through, so the flag is re-read every
            // time; the override file wins over application.properties, which wins over the
            // Environment.
            EnvPropertiesLoader loader = new EnvPropertiesLoader(env, "application.properties", "application.local.properties");
            boolean isRepoConfigExternalized = StringUtils.equalsIgnoreCase(loader.getProperty("repository.config.externalized"), "true");

            if (bean instanceof UserCredentialsConnectionFactoryAdapter) {
                externalizedAndDecryptPasswords((UserCredentialsConnectionFactoryAdapter) bean, beanName, isRepoConfigExternalized);

            } else if (bean instanceof PoolingConnectionFactoryBean) {
                externalizedAndDecryptPasswords((PoolingConnectionFactoryBean) bean, beanName, isRepoConfigExternalized);
            } else if (bean instanceof MQXAQueueConnectionFactory && isRepoConfigExternalized) {
                externalizedMQConnectionFactory((MQXAQueueConnectionFactory) bean, beanName);
            } else if (bean instanceof ActiveMQXAConnectionFactory && isRepoConfigExternalized) {
                externalizedMQConnectionFactory((ActiveMQXAConnectionFactory) bean, beanName);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to properly set the properties for bean: " + beanName, e);
        }
        return bean;
    }

    private void externalizedAndDecryptPasswords(PoolingConnectionFactoryBean factoryBean,
                                                 String beanName, boolean isRepoConfigExternalized)
            throws IllegalAccessException {
        String username;
        String password;
        if (isRepoConfigExternalized) {
            initConfigLoader();
            // A bean name such as orders_cachingConnectionFactory or orders-pool gives the base
            // orders, so the keys read are orders.username and orders.password.
            String basename = beanName.split("[_\\-]")[0];
            username = configLoader.getProperty(basename.concat(".username"));
            password = configLoader.getProperty(basename.concat(".password"));
            // A blank externalized username leaves the bean's user untouched, and the password
            // step below is then skipped too.
            if (StringUtils.isNotBlank(username)) {
                factoryBean.setUser(username);
            }
        } else {
            username = factoryBean.getUser();
            password = factoryBean.getPassword();
        }
        if (StringUtils.isNotBlank(username)) {
            // A null password becomes the empty string; otherwise the value, whether externalized
            // or taken from the bean, is passed through Decryptor.decrypt before being set.
            factoryBean.setPassword((password == null) ? "" : Decryptor.decrypt(password));
        }
    }

    private void externalizedAndDecryptPasswords(UserCredentialsConnectionFactoryAdapter userCredentials,
                                                 String beanName, boolean isRepoConfigExternalized)
            throws IllegalAccessException {
        String username;
        String password;

        if (isRepoConfigExternalized) {
            initConfigLoader();
            String basename = beanName.split("[_\\-]")[0];
            username = configLoader.getProperty(basename.concat(".username"));
            password = configLoader.getProperty(basename.concat(".password"));
            if (StringUtils.isNotBlank(username)) {
                userCredentials.setUsername(username);
            }
        } else {
            // The adapter's credentials are read reflectively from its declared username and
            // password fields, with access forced.
            username = (String) FieldUtils.readDeclaredField(userCredentials, "username", true);
            password = (String) FieldUtils.readDeclaredField(userCredentials, "password", true);
        }
        if (StringUtils.isNotBlank(username)) {
            userCredentials.setPassword((password == null) ? "" : Decryptor.decrypt(password));
        }
    }

    private void externalizedMQConnectionFactory(MQXAQueueConnectionFactory bean, String beanName)
            throws JMSException {
        // The wrapper converts string values from the properties file to each property's type,
        // such as the integer port.
        BeanWrapperImpl impl = new BeanWrapperImpl(bean);
        initConfigLoader();
        String baseName = beanName.split("[_\\-]")[0];
        for (String property : MQ_CONNECTION_FACTORY_PROPERTIES) {
            externalizeProperty(impl, baseName, beanName, property);
        }
    }

    private void externalizedMQConnectionFactory(ActiveMQXAConnectionFactory bean, String beanName)
            throws JMSException {
        BeanWrapperImpl impl = new BeanWrapperImpl(bean);
        initConfigLoader();
        String baseName = beanName.split("[_\\-]")[0];
        for (String property : AQ_CONNECTION_FACTORY_PROPERTIES) {
            externalizeProperty(impl, baseName, beanName, property);
        }
    }

    /**
     * If the key (for example orders.hostName) is missing, a warning shows the bean's current
     * value and the bean keeps it; otherwise the string replaces that value.
     */
    private void externalizeProperty(BeanWrapper beanWrapper, String baseName, String beanName,
                                     String property) {
        String externalizePropertyName = baseName.concat(".").concat(property);
        String externalizedValue = configLoader.getProperty(externalizePropertyName);
        if (externalizedValue == null) {
            LOGGER.warn(String.format("Bean '%s' unable to find externalized property '%s', will use bean property value '%s'.", beanName,
                    externalizePropertyName, beanWrapper.getPropertyValue(property)));
        } else {
            beanWrapper.setPropertyValue(property, externalizedValue);
        }
    }

    /**
     * Builds the repository loader once: meridianRepositoryConfig.properties is the main file, and
     * application.local.properties still overrides it.
     */
    private void initConfigLoader() {
        if (configLoader == null) {
            configLoader = new EnvPropertiesLoader(env, "meridianRepositoryConfig.properties", "application.local.properties");
        }
    }

    /**
     * There is no work after initialization; the bean is returned unchanged.
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

}
