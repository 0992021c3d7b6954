/*
 * Rewires every Camel JmsConfiguration bean before it is initialized, so that its consumers use
 * the shared custom container factory and a configurable receive timeout. Other beans pass through
 * both callbacks unchanged.
 */
package com.oblatro.meridian.messagemanager.config;

import java.util.concurrent.TimeUnit;

import org.apache.camel.component.jms.ConsumerType;
import org.apache.camel.component.jms.JmsConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class JmsConfigurationBeanPostProcessor implements BeanPostProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmsConfigurationBeanPostProcessor.class);

    /**
     * Seconds, defaulting to 120, which is converted below to a receive timeout of 120000 ms.
     */
    @Value("${jms.config.receive.timeout:120}")
    private int receiveTimeoutInSeconds;

    @Autowired
    private JmsMessageListenerContainerFactoryImpl containerFactory;

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        if (JmsConfiguration.class.isInstance(bean)) {
            JmsConfiguration jmsConfiguration = (JmsConfiguration) bean;
            jmsConfiguration.setReceiveTimeout(TimeUnit.SECONDS.toMillis(receiveTimeoutInSeconds));
            LOGGER.info("Container factory: " + containerFactory);
            // The Custom consumer type makes Camel take its listener containers from the factory
            // set on the next line, which is how the factory's stop() reaches these consumers.
            jmsConfiguration.setConsumerType(ConsumerType.Custom);
            jmsConfiguration.setMessageListenerContainerFactory(containerFactory);
        }

        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

}
