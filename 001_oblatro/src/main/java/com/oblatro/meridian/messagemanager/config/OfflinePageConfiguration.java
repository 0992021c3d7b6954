/*
 * Passes a caller's context customizer and properties to the shared Tomcat factory builder.
 */
package com.oblatro.meridian.messagemanager.config;

import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OfflinePageConfiguration extends MPMConfiguration{

    /**
     * Only reorders the arguments before delegating.
     */
    EmbeddedServletContainerFactory getEmbeddedContainer(TomcatContextCustomizer customizer, EnvPropertiesLoader propLoader) {
        return getDefaultServletContainer(propLoader, customizer);
    }

}
