package com.oblatro.meridian.messagemanager.data;

import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.SingleSignOnDA;

import java.io.Serializable;

/**
 * A single sign-on registration (table SINGLESIGNON): the session UUID with the user it was
 * registered for. add and delete write the registration through SingleSignOnDA.
 */
public class SingleSignOn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String userName;
    private String password;
    private boolean externalAccess;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public boolean isExternalAccess() {
        return externalAccess;
    }

    public void setExternalAccess(boolean externalAccess) {
        this.externalAccess = externalAccess;
    }

    /**
     * Registers the UUID for the user.
     */
    public long add(String uuid, User user) {
        return new SingleSignOnDA().add(uuid, user);
    }

    /**
     * Removes the registration of the UUID.
     */
    public void delete(String uuid, User user) {
        new SingleSignOnDA().delete(uuid, user);
    }
}
