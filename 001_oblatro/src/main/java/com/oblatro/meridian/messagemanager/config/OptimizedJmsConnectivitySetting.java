/*
 * Value key for an IBM MQ client connection: channel, host, port, transport type, queue manager
 * and an optional pool credential. Equal keys let the post-processor share factories and pools.
 * equals and hashCode therefore cover the same six fields, and changing one without the other
 * would break its HashMap lookups.
 */
package com.oblatro.meridian.messagemanager.config;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

class OptimizedJmsConnectivitySetting implements Comparable<OptimizedJmsConnectivitySetting> {

    private String channel;
    private String hostName;
    private int port;
    private int transportType;
    private String queueManager;
    /**
     * Null for factory-level keys and set for pool-level keys, so a factory key never equals a key
     * that carries a credential.
     */
    private OptimizedJmsCredentialSetting credential;
    
    public OptimizedJmsConnectivitySetting(String channel, String hostName, int port, int transportType, String queueManager) {
        this.channel = channel;
        this.hostName = hostName;
        this.port = port;
        this.transportType = transportType;
        this.queueManager = queueManager;
    }
    
    public void setCredential(OptimizedJmsCredentialSetting credential) {
        this.credential = credential;
    }
    
    public String getChannel() {
        return channel;
    }
    
    public String getHostName() {
        return hostName;
    }
    
    public int getPort() {
        return port;
    }

    public int getTransportType() {
        return transportType;
    }
    
    public String getQueueManager() {
        return queueManager;
    }

    /**
     * Compares all six fields null-safely through EqualsBuilder; credential equality rests on that
     * type's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OptimizedJmsConnectivitySetting)) return false;

        OptimizedJmsConnectivitySetting that = (OptimizedJmsConnectivitySetting) o;

        return new EqualsBuilder()
                .append(port, that.port)
                .append(transportType, that.transportType)
                .append(channel, that.channel)
                .append(hostName, that.hostName)
                .append(queueManager, that.queueManager)
                .append(credential, that.credential)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, as HashMap keys require.
        return new HashCodeBuilder(17, 37)
                .append(channel)
                .append(hostName)
                .append(port)
                .append(transportType)
                .append(queueManager)
                .append(credential)
                .toHashCode();
    }

    @Override
    public int compareTo(OptimizedJmsConnectivitySetting o) {
        // Orders by channel, then host, port, transport type, queue manager and credential.
        // CompareToBuilder casts a non-null credential to Comparable, so it throws
        // ClassCastException if that type is not Comparable.
        return new CompareToBuilder()
            .append(this.channel, o.channel)
            .append(this.hostName, o.hostName)
            .append(this.port, o.port)
            .append(this.transportType, o.transportType)
            .append(this.queueManager, o.queueManager)
            .append(this.credential, o.credential)
            .toComparison();
    }

    @Override
    public String toString() {
        // Short-prefix text form used in the refresh log, with the credential rendered through its
        // own toString.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("channel", channel)
                .append("hostName", hostName)
                .append("port", port)
                .append("transportType", transportType)
                .append("queueManager", queueManager)
                .append("credential", credential)
                .toString();
    }
}
