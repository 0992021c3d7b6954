package com.oblatro.meridian.messagemanager.config;

import javax.jms.ConnectionFactory;

/**
 * To be used for lookup of JMS resources and replacement for JNDI.
 *
 */
public interface JMSLookupContext {


    /**
     * Retrieves the JMS queue {@link ConnectionFactory} with the given local JNDI name.
     *
     * @param jndiName JMS the local JNDI name
     * @return the retrieved queue {@link ConnectionFactory}
     */
    ConnectionFactory getQueueConnectionFactory(String jndiName);

    /**
     * Retrieves the JMS queue name for the given local JNDI name.
     *
     * @param queueJndiName JMS the local JNDI name
     * @return the retrieved queue name
     */
    String getQueueName(String queueJndiName);


    /**
     * For example "orders" gives "orders-XAconnector" or "orders-connector".
     */
    public static String getJmsComponentName(String baseConnectorName, boolean XA) {
        if(XA) return baseConnectorName + "-XAconnector";
        return baseConnectorName + "-connector";
    }


    /**
     * These names match the caching connection factory beans that JMSLookupContextImpl registers.
     */
    public static String getConnectionFactoryName(String baseConnectorName, boolean XA) {
        if(XA) return baseConnectorName + "_XAcachingConnectionFactory";
        return baseConnectorName + "_cachingConnectionFactory";
    }


    /**
     * "orders-connector-1" gives "orders-XAconnector" because everything from "-connector" on is
     * dropped; a name without "-connector" makes substring throw.
     */
    public static String makeConnectorNameXA(String nonXAName) {
        String connector = "-connector";
        int indexOfConnector = nonXAName.indexOf(connector);
        return nonXAName.substring(0, indexOfConnector) + "-XAconnector";
    }

}
