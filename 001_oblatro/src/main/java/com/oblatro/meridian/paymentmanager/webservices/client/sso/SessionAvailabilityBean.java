package com.oblatro.meridian.paymentmanager.webservices.client.sso;

import java.util.Arrays;
import java.util.List;

/**
 * Result of the session-availability lookup, and also the request that carries the OS user name to
 * the stub.
 */
public class SessionAvailabilityBean {

    /**
     * The field is named isSessionPresent, so the bean accessors are isSessionPresent and
     * setSessionPresent.
     */
    private boolean isSessionPresent;
    private String osUserName;
    private String[] userNames;
    private List<SessionDetailBean> sessionDetails;

    /**
     * @return the osUserName
     */
    public String getOsUserName() {
        return osUserName;
    }

    /**
     * @param osUserName
     *            the osUserName to set
     */
    public void setOsUserName(String osUserName) {
        this.osUserName = osUserName;
    }

    /**
     * @return the userNames
     */
    public String[] getUserNames() {
        return userNames;
    }

    /**
     * @param userNames
     *            the userNames to set
     */
    public void setUserNames(String[] userNames) {
        this.userNames = userNames;
    }

    /**
     * @return the sessionDetails
     */
    public List<SessionDetailBean> getSessionDetails() {
        // This may be null even when isSessionPresent is true. SSOSecurityContext reads it without
        // a null check whenever a session is present.
        return sessionDetails;
    }

    /**
     * @param sessionDetails
     *            the sessionDetails to set
     */
    public void setSessionDetailBean(List<SessionDetailBean> sessionDetails) {
        // The setter is named setSessionDetailBean, not setSessionDetails, so the bean property
        // names for reading and writing differ.
        this.sessionDetails = sessionDetails;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SessionAvailabilityBean [osUserName=" + osUserName + ", sessionDetails="
                + sessionDetails + ", userNames=" + Arrays.toString(userNames) + "]";
    }

    /**
     * @return the isSessionPresent
     */
    public boolean isSessionPresent() {
        return isSessionPresent;
    }

    /**
     * @param isSessionPresent the isSessionPresent to set
     */
    public void setSessionPresent(boolean isSessionPresent) {
        this.isSessionPresent = isSessionPresent;
    }

}
