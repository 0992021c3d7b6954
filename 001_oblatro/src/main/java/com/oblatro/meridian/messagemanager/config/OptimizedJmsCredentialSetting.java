package com.oblatro.meridian.messagemanager.config;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The user and password a pooled connection is opened with; part of the pool keys, so equals,
 * hashCode and compareTo use both fields. toString leaves the password out, as it is logged.
 */
class OptimizedJmsCredentialSetting implements Comparable<OptimizedJmsCredentialSetting> {

    private final String user;
    private final String password;

    public OptimizedJmsCredentialSetting(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OptimizedJmsCredentialSetting)) return false;
        OptimizedJmsCredentialSetting that = (OptimizedJmsCredentialSetting) o;
        return new EqualsBuilder().append(user, that.user).append(password, that.password).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(user).append(password).toHashCode();
    }

    @Override
    public int compareTo(OptimizedJmsCredentialSetting o) {
        return new CompareToBuilder().append(this.user, o.user).append(this.password, o.password).toComparison();
    }

    @Override
    public String toString() {
        return "user=" + user;
    }
}
