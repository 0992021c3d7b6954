package com.oblatro.meridian.paymentmanager.webservices.client.sso;

/**
 * Request data for logout. The user locator holds the SSO token passed in by
 * SSOSecurityContext.logoutFromSSO.
 */
public class SSOLogoutServiceBean {

    private String userLocator;
    private String applicationID;

    /**
     * @return the userLocator
     */
    public String getUserLocator() {
        return userLocator;
    }

    /**
     * @param userLocator
     *            the userLocator to set
     */
    public void setUserLocator(String userLocator) {
        this.userLocator = userLocator;
    }

    /**
     * @return the applicationID
     */
    public String getApplicationID() {
        return applicationID;
    }

    /**
     * @param applicationID
     *            the applicationID to set
     */
    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }
}
