/*
 * Checks a user name and password for JAAS by asking the daemon data model for that user's
 * principals, and on commit adds those principals to the Subject. The login context calls
 * initialize first, then login, then commit or abort; logout resets the module. The state field
 * moves from NOT_AUTHENTICATED to AUTHENTICATED in login and to AUTHENTICATE_COMMITTED in commit.
 * The principals field is shared by login, commit and abort.
 */
package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.management.datamodel.DataModel;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.DaemonDataModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

/**
 * LocalManagerLoginModule is a JAAS LoginModule for use with for a local Java
 * Management system.
 * 
 */

public class LocalManagerLoginModule implements LoginModule
{
    public static final String _revision ="$Id: LocalManagerLoginModule.java,v 1.12 2008-11-18 12:56:34 devthree Exp $";

    private Logger logger = Logger.getLogger(LocalManagerLoginModule.class.getName());

    /**
     * Fetched once per module instance; login asks it for principals.
     */
    private DataModel dataModel = DaemonDataModel.getInstance();
    
    // LoginModule states
    private static final int NOT_AUTHENTICATED = 0;
    /**
     * The states are 0, 1 and 2, and commit acts only in state 1.
     */
    private static final int AUTHENTICATED = NOT_AUTHENTICATED + 1;
    private static final int AUTHENTICATE_COMMITTED = AUTHENTICATED + 1;
    private int state;

    /**
     * Set by login from the data model; null means no successful login.
     */
    private Collection principals;
    private CallbackHandler callbackHandler;
    private Subject subject;

    public LocalManagerLoginModule() throws Exception
    {
    }

    /**
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    public boolean abort()
    {
        // Undoes what commit may have added; the null checks cover an abort that comes before
        // initialize or after a failed login.
        if (subject != null && principals != null)
        {
            subject.getPrincipals().removeAll(principals);
        }

        // Clearing these makes a later commit return false until login succeeds again.
        subject = null;
        principals = null;
        state = NOT_AUTHENTICATED;
        return true;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    public boolean commit()
    {
        // A failed or skipped login leaves the state at NOT_AUTHENTICATED, so commit returns false
        // and this module is ignored.
        if (state == AUTHENTICATED)
        {
            if (subject != null && principals != null)
            {
                subject.getPrincipals().addAll(principals);
                state = AUTHENTICATE_COMMITTED;
                return true;
            }
        }
        return false;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject,
     *      javax.security.auth.callback.CallbackHandler, java.util.Map,
     *      java.util.Map)
     */
    public void initialize(Subject subject, 
                           CallbackHandler callbackHandler, 
                           Map sharedState, 
                           Map options)
    {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // Reset so that a reused module does not carry an earlier login into commit.
        state = NOT_AUTHENTICATED;
        principals = null;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#login()
     */
    public boolean login() throws LoginException
    {
        // With no handler there is no way to ask for credentials, so this throws instead of
        // returning false.
        if (callbackHandler == null)
        {
            throw new LoginException("No CallbackHandler available");
        }

        // The order matters: index 0 is the name and index 1 is the password, and both are read
        // back by index below.
        Callback callbacks[] = new Callback[2];

        callbacks[0] = new NameCallback("username: ");
        callbacks[1] = new PasswordCallback("password: ", false);

        String username = null;
        String password = null;

        try
        {
            callbackHandler.handle(callbacks);

            username = ((NameCallback) callbacks[0]).getName();
            // getPassword returns a copy, so clearing the callback afterwards leaves passwordChars
            // intact.
            char[] passwordChars = ((PasswordCallback) callbacks[1]).getPassword();

            ((PasswordCallback) callbacks[1]).clearPassword();

            logger.error("login()  - username = " + username + " with" + " classloader "
                    + this.getClass().getClassLoader());

            // A missing or empty name returns false and the state stays NOT_AUTHENTICATED.
            if (username == null || username.length() == 0)
            {
                return false;
            }

            // If the handler gave no password, password stays null and the lookup gets null.
            if (passwordChars != null)
            {
                password = new String(passwordChars);
            }
        }
        catch (IOException ioe)
        {
            logger.error("unable to login ", ioe);
            throw new LoginException(ioe.toString());
        }
        catch (UnsupportedCallbackException uce)
        {
            logger.error("unable to login ", uce);
            throw new LoginException(uce.toString());
        }

        try
        {
            // A null result means the data model did not accept the credentials.
            principals = dataModel.getPrincipalsForUser(username, password);
            if (logger.isDebugEnabled()) {
            	logger.debug("login(), got principals for user " + username + " principals = " + principals);
            }
            
        }

        catch (DataModelException re)
        {
            // The error is logged and not rethrown; after initialize principals is still null, so
            // login returns false below.
            logger.error("unable to login ", re);
            re.printStackTrace();
        }

        if (principals == null)
        {
            return false;
        }

        state = AUTHENTICATED;
        
        return true;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    public boolean logout()
    {
        // Only this module's fields are reset; the Subject's principal set is not changed here.
        state = NOT_AUTHENTICATED;
        principals = null;
        subject = null;
        return true;
    }
}
