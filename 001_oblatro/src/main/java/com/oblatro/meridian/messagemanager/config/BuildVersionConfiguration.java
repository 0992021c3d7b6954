/*
 * Adds build.properties and application.properties to the Spring environment and, once the three
 * @Value fields are injected, logs the build version, deployment mode and node id at startup.
 */
package com.oblatro.meridian.messagemanager.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource({ "classpath:build.properties", "classpath:application.properties" })
public class BuildVersionConfiguration implements InitializingBean {

	private static final Logger logger = LoggerFactory.getLogger(BuildVersionConfiguration.class);

	@Value("${version}")
	private String version;

	@Value("${deploymentmode}")
	private String deploymentMode;

	@Value("${node.id}")
	private String nodeId;

	@Override
	public void afterPropertiesSet() throws Exception {
		// afterPropertiesSet runs only after field injection has finished, so all three values are
		// already resolved here.
		logger.info("Version: {} ({}); Node: {}", version, deploymentMode, nodeId);
	}

}
