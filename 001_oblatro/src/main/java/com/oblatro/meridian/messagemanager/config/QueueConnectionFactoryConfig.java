/*
 * Builds one immutable value from a map of string settings: the constructor reads every key once,
 * and the getters return those results unchanged. The connection type is checked, and the pool
 * size and port are parsed, in the constructor. Keys missing from the map leave the string fields
 * null and the numeric ones at their defaults. Nothing here checks that the ActiveMQ or WebSphere
 * MQ keys match the chosen connection type.
 */
package com.oblatro.meridian.messagemanager.config;

import java.util.Map;

/**
 * One connection factory of jms.queueConnectionFactories.yml. Keys: "jndi", "name",
 * "connectionType" ("ActiveMQ" or "WebsphereMQ"), "username", "password", "maxPoolSize"; for
 * ActiveMQ "brokerURL"; for WebSphere MQ "hostName", "port", "channel", "queueManager" and
 * "transportType" ("Client", "Binding" or "BindingThenClient").
 */
public class QueueConnectionFactoryConfig {

    /**
     * Taken when maxPoolSize is missing or blank; any other value is parsed as given.
     */
    private static final int DEFAULT_MAX_POOL_SIZE = 10;

    private final String jndi;
    private final String name;
    private final ConnectionTypeFields connectionType;
    private final String username;
    private final String password;
    private final int maxPoolSize;
    private final String brokerURL;
    private final String host;
    private final int port;
    private final String channel;
    private final String queueManager;
    private final String transportType;

    public QueueConnectionFactoryConfig(Map<String, String> entry) {
        this.jndi = entry.get("jndi");
        this.name = entry.get("name");
        // Resolved here, so a missing or unknown type makes the constructor throw
        // IllegalArgumentException and no half-read config is ever built.
        this.connectionType = toConnectionType(entry.get(ConnectionTypeFields.CONNECTIONTYPE.getName()));
        this.username = entry.get("username");
        this.password = entry.get("password");
        // Example: " 12 " gives 12, a missing or blank value gives 10, and "ten" throws
        // NumberFormatException.
        this.maxPoolSize = toInt(entry.get("maxPoolSize"), DEFAULT_MAX_POOL_SIZE);
        this.brokerURL = entry.get(ConnectionTypeFields.BROKERURL.getName());
        this.host = entry.get(ConnectionTypeFields.HOSTNAME.getName());
        // Falls back to 0 when the port key is missing or blank.
        this.port = toInt(entry.get(ConnectionTypeFields.PORT.getName()), 0);
        this.channel = entry.get(ConnectionTypeFields.CHANNEL.getName());
        this.queueManager = entry.get(ConnectionTypeFields.QUEUEMANAGER.getName());
        this.transportType = entry.get(ConnectionTypeFields.TRANSPORTTYPE.getName());
    }

    /**
     * "ActiveMQ" or "WebsphereMQ" (any case); anything else is refused.
     */
    private static ConnectionTypeFields toConnectionType(String value) {
        // equalsIgnoreCase is called on the constant's name, so a null value never matches and
        // falls through to the exception.
        if (ConnectionTypeFields.ACTIVEMQ.getName().equalsIgnoreCase(value)) {
            return ConnectionTypeFields.ACTIVEMQ;
        }
        if (ConnectionTypeFields.WEBSPHEREMQ.getName().equalsIgnoreCase(value)) {
            return ConnectionTypeFields.WEBSPHEREMQ;
        }
        throw new IllegalArgumentException("Unknown connectionType '" + value + "'");
    }

    /**
     * The value is trimmed before parsing, so surrounding spaces are accepted; a non-numeric value
     * throws NumberFormatException instead of taking the default.
     */
    private static int toInt(String value, int defaultValue) {
        return (value == null || value.trim().isEmpty()) ? defaultValue : Integer.parseInt(value.trim());
    }

    public String getJndi() { return jndi; }
    public String getName() { return name; }
    public ConnectionTypeFields getConnectionType() { return connectionType; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public int getMaxPoolSize() { return maxPoolSize; }
    public String getBrokerURL() { return brokerURL; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public String getChannel() { return channel; }
    public String getQueueManager() { return queueManager; }
    public String getTransportType() { return transportType; }
}
