/*
 * Rewrites bean definitions before any bean is created. For each definition whose name contains
 * -jmsConfig, its connectionFactory reference is followed; when the target is a
 * JndiObjectFactoryBean, the reference is switched to the matching _cachingConnectionFactory name,
 * the same pattern JMSLookupContextImpl registers. Such a jmsConfig definition must carry
 * connectionFactory as a bean reference, and the factory must be a DefaultListableBeanFactory for
 * the rewrite to run.
 */
package com.oblatro.meridian.messagemanager.config;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Post processes the bean factory, replacing JNDI connection factory references of JMS configurations
 * with the caching connection factories.
 *
 */
public class JNDIReferenceContextPostProcessor implements BeanFactoryPostProcessor {

    public static final String JNDI_CONN_SUFFIX = "_jndiConnectionFactory";

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        for (String beanName : beanFactory.getBeanDefinitionNames()) {
            if (beanName.contains("-jmsConfig")) {
                BeanDefinition jmsConfigDefinition = beanFactory.getBeanDefinition(beanName);
                PropertyValue connFactory = jmsConfigDefinition.getPropertyValues().getPropertyValue("connectionFactory");

                Object value = connFactory.getValue();
                String jndiBeanName = ((RuntimeBeanReference) value).getBeanName();
                BeanDefinition referencedBeanDefinition = beanFactory.getBeanDefinition(jndiBeanName);

                if (StringUtils.equalsIgnoreCase(referencedBeanDefinition.getBeanClassName(),
                        "org.springframework.jndi.JndiObjectFactoryBean")) {
                    replaceFactoryBeans((DefaultListableBeanFactory) beanFactory, jmsConfigDefinition, jndiBeanName);
                }
            }
        }
    }

    private void replaceFactoryBeans(DefaultListableBeanFactory beanFactory, BeanDefinition jmsConfigDefinition,
            String jndiBeanName) {
        // orders_jndiConnectionFactory gives orders and so orders_cachingConnectionFactory; a name
        // without the suffix makes substring throw StringIndexOutOfBoundsException.
        String connFactoryName = jndiBeanName.substring(0, jndiBeanName.indexOf(JNDI_CONN_SUFFIX));
        String cachingFactoryBeanName = connFactoryName + "_cachingConnectionFactory";

        jmsConfigDefinition.getPropertyValues().removePropertyValue("connectionFactory");
        // The destinationResolver is dropped along with the old reference, so any resolver
        // configured on the jmsConfig definition no longer applies.
        jmsConfigDefinition.getPropertyValues().removePropertyValue("destinationResolver");

        jmsConfigDefinition.getPropertyValues().addPropertyValue(
                new PropertyValue("connectionFactory", new RuntimeBeanReference(cachingFactoryBeanName)));
        // Switched definitions are also marked transacted.
        jmsConfigDefinition.getPropertyValues().addPropertyValue(new PropertyValue("transacted", "true"));
        // The JNDI factory definition is removed so that no bean is created from it.
        beanFactory.removeBeanDefinition(jndiBeanName);

    }

}
