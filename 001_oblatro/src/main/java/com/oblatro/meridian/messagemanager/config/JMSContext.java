/*
 * Collects JMS endpoint settings at startup. Every resource matching jms-*.properties is loaded
 * into a Properties object and stored under its jms.endpointName value in a concurrent map. Files
 * without that key, or with an empty value, are skipped. When two files share a name, the first
 * one loaded is kept and the later one is only logged as an error.
 */
package com.oblatro.meridian.messagemanager.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class JMSContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(JMSContext.class);

    private static final String JMS_ENDPOINT_NAME = "jms.endpointName";
    public static final String JMS_PROPERTIES_LOCATIONS = "jms-*.properties";

    /**
     * Keyed by endpoint name, and filled only during init.
     */
    private Map<String, JMSEndpointHolder> dataSources = new ConcurrentHashMap<>();

    @PostConstruct
    public void init() throws IOException {
        registerJMSEndpoints();
        LOGGER.debug("Created {} datasources.", dataSources);
    }

    private void registerJMSEndpoints() throws IOException {
        // The search for matching resources is delegated to ResourceLocator; the order it returns
        // decides which of two same-named files is kept.
        Resource[] mappingLocations = ResourceLocator.findResources(JMS_PROPERTIES_LOCATIONS).toArray(new Resource[0]);
        LOGGER.info("Found {} additional database properties files", mappingLocations.length);
        if (mappingLocations.length > 0 ) {
            for (Resource resource : mappingLocations) {
                LOGGER.info(resource.getFilename());
                Properties props = new Properties();
                props.load(resource.getInputStream());
                String endpointname = props.getProperty(JMS_ENDPOINT_NAME);
                registerJMSEndpoint(endpointname, props);
                LOGGER.info("Registered JMS endpoint " + endpointname);
            }
        }
    }

    private void registerJMSEndpoint(String name, Properties props) {
        // A null name, from a file lacking jms.endpointName, ends here as well as an empty one.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        try {
            if (!dataSources.keySet().contains(name)) {
                dataSources.put(name, new JMSEndpointHolder(props));
                LOGGER.info("Datasource {}  created successfully and registered.", name);
            } else {
                LOGGER.error("Datasource {} already created. Ignoring", name);
            }
        } catch (Throwable e) {
            // Anything thrown while storing the holder stops startup as an IllegalStateException.
            throw new IllegalStateException("Error intializing the datasource from database.properties", e);
        }

    }

}
