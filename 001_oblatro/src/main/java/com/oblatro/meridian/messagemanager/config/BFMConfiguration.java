/*
 * Sets up an embedded Derby database and migrates it with Liquibase when the Spring context
 * starts. bfmDB builds a non-pooling data source whose URL points at a directory taken from the
 * Derby-home property, with a fixed local path as fallback. springLiquibase runs the change log
 * against that same data source under the BFM schema.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.Text;

import java.io.File;

import javax.sql.DataSource;

import liquibase.integration.spring.SpringLiquibase;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

@Configuration
public class BFMConfiguration
{

    private static final String BFMSCRIPTS_LOCATION = "classpath:database-scripts/bfm/bfm-main.xml";

    private static final String DEFAULT_DBLOCATION = "C:\\BFMeridian\\BFM_Database_Home";
    private static final String DEFAULT_SCHEMA = "BFM";
    private static final String DBNAME = "BFM_Derby_DB";

    @Autowired
    private Environment env;

    @Bean
    public DataSource bfmDB() {

        final SimpleDriverDataSource simpleDriverDataSource = new SimpleDriverDataSource();
        simpleDriverDataSource.setDriverClass(EmbeddedDriver.class);

        // env.getProperty gives null when the key is absent, and Text.isBlank decides whether the
        // fallback path is used.
        String dbLocation = env.getProperty(ApplicationProperties.MERIDIAN_DERBY_HOME.getProperty());
        if (Text.isBlank(dbLocation)) {
            dbLocation = DEFAULT_DBLOCATION;
        }

        // For a location of /data/db on a Unix host this gives
        // jdbc:derby:/data/db/BFM_Derby_DB;create=true; create=true makes Derby create the
        // database on first connection if it does not exist.
        simpleDriverDataSource.setUrl("jdbc:derby:" + dbLocation + File.separator +
                DBNAME +
                ";create=true");
        return simpleDriverDataSource;
    }

    @Bean
    public SpringLiquibase springLiquibase() {
        final SpringLiquibase springLiquibase = new SpringLiquibase();
        // Inside a @Configuration class this call goes through Spring's proxy, so Liquibase
        // receives the singleton bfmDB bean rather than a second instance.
        springLiquibase.setDataSource(this.bfmDB());
        springLiquibase.setChangeLog(BFMSCRIPTS_LOCATION);
        springLiquibase.setDefaultSchema(DEFAULT_SCHEMA);
        return springLiquibase;
    }

}
