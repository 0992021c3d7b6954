package com.oblatro.fbpm.ukfps.webservices;

/**
 * JSON body of the login call that obtains the user locator sent with each beneficiary inquiry.
 */
public class SecurityLogin {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
