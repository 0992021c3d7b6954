package com.oblatro.meridian.messagemanager.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;

/**
 * Properties shared by the license context and the main context: the placeholders of @Value
 * fields, resolved from the Environment, and the loader that the other configurations autowire to
 * read application.properties, with application.local.properties as override and the Environment
 * as fallback.
 */
@Configuration
public class PropertiesConfiguration {

    @Autowired
    private Environment env;

    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    public EnvPropertiesLoader envPropertiesLoader() {
        return new EnvPropertiesLoader(env, "application.properties", "application.local.properties");
    }

}
