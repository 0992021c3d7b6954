/*
 * Holds one endpoint's loaded properties, keeping the very object passed in.
 */
package com.oblatro.meridian.messagemanager.config;

import java.util.Properties;

class JMSEndpointHolder {

    private Properties properties;

    public JMSEndpointHolder(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }


}
