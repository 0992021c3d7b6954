/*
 * Supplies per-vendor JDBC settings read from environment properties: a validation query, a
 * connection URL and pooling properties built from the jdbc.server, jdbc.port, jdbc.databaseName
 * and jdbc.schema keys. createPoolingProperties applies three steps in order: the vendor's
 * connection keys, then the decrypted user and password, then optional JSON overrides. Because the
 * overrides come last, they can replace any key set earlier. valueOfByDriver picks a constant by
 * searching a driver class name for each constant's segment strings.
 */
package com.oblatro.meridian.messagemanager.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DatabaseDriverEnum {
    MSSQL("SQLServer") {
        @Override
        public String getTestQuery() {
            return "SELECT 1";
        }

        @Override
        public String buildJdbcUrl(EnvPropertiesLoader props) {
            return "jdbc:sqlserver://;serverName=" + props.getProperty("jdbc.server")
                    + ";portNumber=" + props.getProperty("jdbc.port")
                    + ";databaseName=" + props.getProperty("jdbc.databaseName");
        }

        @Override
        protected void setPoolingProperties(Properties xaProps, EnvPropertiesLoader props) {
            xaProps.setProperty("serverName", props.getProperty("jdbc.server"));
            xaProps.setProperty("portNumber", props.getProperty("jdbc.port"));
            xaProps.setProperty("databaseName", props.getProperty("jdbc.databaseName"));
        }
    },
    DB2LUW("jcc.DB2") {
        @Override
        public String getTestQuery() {
            return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
        }

        @Override
        public String buildJdbcUrl(EnvPropertiesLoader props) {
            // Unlike the other vendors, the URL also carries the schema, and driverType=4 is fixed
            // in both the URL and the pooling properties.
            return "jdbc:db2://" + props.getProperty("jdbc.server")
                    + ":" + props.getProperty("jdbc.port")
                    + "/" + props.getProperty("jdbc.databaseName")
                    + ":currentSchema=" + props.getProperty("jdbc.schema")
                    + ";driverType=4";
        }

        @Override
        protected void setPoolingProperties(Properties xaProps, EnvPropertiesLoader props) {
            xaProps.setProperty("serverName", props.getProperty("jdbc.server"));
            xaProps.setProperty("portNumber", props.getProperty("jdbc.port"));
            xaProps.setProperty("databaseName", props.getProperty("jdbc.databaseName"));
            xaProps.setProperty("currentSchema", props.getProperty("jdbc.schema"));
            xaProps.setProperty("driverType", "4");
        }
    },
    ORACLE("Oracle") {
        @Override
        public String getTestQuery() {
            return "SELECT 1 FROM DUAL";
        }

        @Override
        public String buildJdbcUrl(EnvPropertiesLoader props) {
            return "jdbc:oracle:thin:@" + props.getProperty("jdbc.server") +
                    ":" + props.getProperty("jdbc.port") +
                    "/" + props.getProperty("jdbc.databaseName");
        }

        @Override
        protected void setPoolingProperties(Properties xaProps, EnvPropertiesLoader props) {
            // Oracle receives a single URL property built by buildJdbcUrl, not separate server,
            // port and database keys.
            xaProps.setProperty("URL", buildJdbcUrl(props));
        }
    },
    AS400("AS400") {
        @Override
        public String getTestQuery() {
            return "VALUES 1";
        }

        @Override
        public String buildJdbcUrl(EnvPropertiesLoader props) {
            // No port is included, and the database name is also passed as the libraries pooling
            // property.
            return "jdbc:as400://" + props.getProperty("jdbc.server")
                    + "/" + props.getProperty("jdbc.databaseName");
        }

        @Override
        protected void setPoolingProperties(Properties xaProps, EnvPropertiesLoader props) {
            xaProps.setProperty("serverName", props.getProperty("jdbc.server"));
            xaProps.setProperty("libraries", props.getProperty("jdbc.databaseName"));
        }
    };

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseDriverEnum.class);

    /**
     * Substrings searched for in a driver class name; each constant passes one.
     */
    private String[] driverNameSegments;

    DatabaseDriverEnum(String... driverNameSegments) {
        this.driverNameSegments = driverNameSegments;
    }

    public Properties createPoolingProperties(EnvPropertiesLoader props) {
        Properties driverProps = new Properties();
        setPoolingProperties(driverProps, props);
        setDatabaseCredential(driverProps, props);

        //Parse the additional jdbc properties in jdbc.<driver>.driver.properties
        parseDriverProperties(driverProps, props, "jdbc." + name().toLowerCase() + ".driver.properties");
        return driverProps;
    }

    /**
     * Returns a minimal statement in the vendor's own dialect, for example SELECT 1 FROM DUAL for
     * Oracle, which needs a FROM clause.
     */
    public abstract String getTestQuery();

    public abstract String buildJdbcUrl(EnvPropertiesLoader props);

    protected abstract void setPoolingProperties(Properties xaProps, EnvPropertiesLoader props);
    
    /**
     * Reads the same decrypted key that setDatabaseCredential puts into the pooling properties.
     */
    public String getUsername(EnvPropertiesLoader envProps) {
    	return  envProps.getDecryptedProperty("jdbc.username");
    }
    
    public String getPassword(EnvPropertiesLoader envProps) {
    	return	 envProps.getDecryptedProperty("jdbc.password");
    }

    private void setDatabaseCredential(Properties xaProps, EnvPropertiesLoader envProps) {
        xaProps.setProperty("user", envProps.getDecryptedProperty("jdbc.username"));
        xaProps.setProperty("password", envProps.getDecryptedProperty("jdbc.password"));
    }
    
    private void parseDriverProperties(Properties xaProps, EnvPropertiesLoader props, String propertyName) {
        String propertyValue = props.getProperty(propertyName);

        if (StringUtils.isNotEmpty(propertyValue)) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // The value must be a JSON object, such as {"loginTimeout":30}, whose parsed
                // values go into the Properties as objects, so 30 stays an Integer and not a
                // String.
                Map<String, Object> additionalProperties = mapper.readValue(propertyValue, new TypeReference<Map<String, Object>>() {
                });
                xaProps.putAll(additionalProperties);
                LOGGER.info("Additional jdbc driver properties: " + additionalProperties);
            } catch (IOException e) {
                // Any parse failure becomes an IllegalStateException that names the key and value,
                // and the parser's own message is dropped.
                throw new IllegalStateException("[" + propertyName + "] Invalid property value: " + propertyValue);
            }
        }
    }

    /**
     * Constants are tried in declaration order, and the match is case-sensitive:
     * com.ibm.db2.jcc.DB2Driver contains jcc.DB2 and yields DB2LUW. A null driver matches nothing,
     * because StringUtils.contains returns false, so it ends in the exception.
     */
    public static DatabaseDriverEnum valueOfByDriver(String driver) {
        for (DatabaseDriverEnum driverEnum: values()) {
            for (String segment: driverEnum.driverNameSegments) {
                if (StringUtils.contains(driver, segment)) {
                    return driverEnum;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported driver: " + driver);
    }
}
