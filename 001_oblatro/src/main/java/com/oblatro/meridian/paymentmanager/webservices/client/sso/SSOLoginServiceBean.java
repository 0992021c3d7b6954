package com.oblatro.meridian.paymentmanager.webservices.client.sso;

/**
 * Request data for SSO login: the operating-system user, the user name with its password or pass
 * code, and the calling application. SSOSecurityContext fills it and SSOLoginServiceClientImpl
 * sends the fields that are set.
 */
public class SSOLoginServiceBean {

    private String osUserID;
    private String userName;
    private String password;
    private String applicationID;
    private String passCode;

    /**
     * @return the osUserID
     */
    public String getOsUserID() {
        return osUserID;
    }

    /**
     * @param osUserID
     *            the osUserID to set
     */
    public void setOsUserID(String osUserID) {
        this.osUserID = osUserID;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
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

    /**
     * @return the passCode
     */
    public String getPassCode() {
        return passCode;
    }

    /**
     * @param passCode
     *            the passCode to set
     */
    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }
}
