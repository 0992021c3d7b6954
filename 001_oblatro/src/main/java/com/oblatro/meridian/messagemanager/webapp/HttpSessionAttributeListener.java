package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.log4j.Logger;

/**
 * Tracks login by watching for the "user" session attribute and logs attribute changes at debug
 * level.
 */
public class HttpSessionAttributeListener
    implements javax.servlet.http.HttpSessionAttributeListener
{
    /**
     * Logs under HttpSessionListener's category, so its level controls this class's output.
     */
    private static Logger logger =
        Logger.getLogger(HttpSessionListener.class);

    public void attributeAdded(HttpSessionBindingEvent event)
    {
        // Read before the name check so the log shows the user even when the added attribute is
        // the user itself.
        User user = (User) event.getSession().getAttribute("user");

        // Do this before the isDebugEnabled check -
        // otherwise it's possible that activeUsers won't change when debug is off
        // and when turned on the activeUsers count will be 1 lower than it should be

        // When the "user" attribute is added to the
        // session - increment the "activeUser" count
        if ("user".equalsIgnoreCase(event.getName())) HttpSessionListener.addActiveUser(event.getSession());

        if (logger.isDebugEnabled()) logger.debug(
            "[userSession="
                + (user == null ? "(unknown)" : "'" + user.getUsername() + "'") + "] "
                + "Added attribute '"
                + event.getName() + "', value='" + event.getValue() + "'");
    }

    /**
     * Removing "user" does not decrement the active user count here.
     */
    public void attributeRemoved(HttpSessionBindingEvent event)
    {
        if (logger.isDebugEnabled())
        {
            User user = (User) event.getSession().getAttribute("user");
            logger.debug(
                "[userSession='"
                    + (user == null ? "unknown" : user.getUsername()) + "] "
                    + "Removed attribute '"
                    + event.getName() + "'");
        }
    }

    public void attributeReplaced(HttpSessionBindingEvent event)
    {
        if (logger.isDebugEnabled())
        {
            User user = (User) event.getSession().getAttribute("user");
            logger.debug(
                "[userSession='"
                    + (user == null ? "unknown" : user.getUsername()) + "] "
                    + "Replaced attribute '"
                    + event.getName() + "', value='" + event.getValue() + "'");
        }
    }
}
