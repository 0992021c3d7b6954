package com.oblatro.meridian.messagemanager.config;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Key for grouping ActiveMQ factories and pools: broker URL, user and password. Factories with the
 * same key share one pool.
 */
class OptimizedActiveMQConnectivitySetting {

    private final String brokerURL;
    private final String userName;
    private final String password;
    /**
     * Set only for pool keys, as for the MQ settings, so pools with other credentials are kept apart.
     */
    private OptimizedJmsCredentialSetting credential;

    public OptimizedActiveMQConnectivitySetting(String brokerURL, String userName, String password) {
        this.brokerURL = brokerURL;
        this.userName = userName;
        this.password = password;
    }

    public void setCredential(OptimizedJmsCredentialSetting credential) {
        this.credential = credential;
    }

    public String getBrokerURL() {
        return brokerURL;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OptimizedActiveMQConnectivitySetting)) return false;
        OptimizedActiveMQConnectivitySetting that = (OptimizedActiveMQConnectivitySetting) o;
        return new EqualsBuilder().append(brokerURL, that.brokerURL).append(userName, that.userName)
                .append(password, that.password).append(credential, that.credential).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(brokerURL).append(userName).append(password).append(credential).toHashCode();
    }

    @Override
    public String toString() {
        // The password is left out, as settings are logged.
        return "brokerURL=" + brokerURL + ", userName=" + userName;
    }
}
