/*
 * Writes a logged-in user's state into the HTTP session. setAttributes resolves the user's locale,
 * falling back to the application defaults, and stores the user, both configs, the client address,
 * the application name and the test-mode flag as session attributes. It then tags the logging
 * context with the username and calls provideSecurityAccess, which builds role and permission
 * lookup maps from the security context. UserLoginManager creates this class and calls
 * setAttributes only after the user is both authenticated and authorized.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.MDC;

/**
 * {@link UserSessionManager} implementation that takes an HttpSession and the user config and writes out session
 * attributes.
 */
class UserSessionManagerImpl implements UserSessionManager {

    /**
     * Set once in the constructor; setAttributes changes userConfig and stores references to all
     * three in the session.
     */
    private HttpSession session;
    private AppConfig appConfig;
    private UserConfig userConfig;

    /**
     * Constructor.
     * 
     * @param session
     *            the session to write to
     * @param appConfig
     *            the application configuration object
     * @param userConfig
     *            the user configuration object
     */
    UserSessionManagerImpl(HttpSession session, AppConfig appConfig, UserConfig userConfig) {
        this.session = session;
        this.appConfig = appConfig;
        this.userConfig = userConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAttributes(HttpServletRequest request, User user) {
        // Starts the session on the user's default host group by copying it into the current host
        // group key.
        userConfig.put("currentHostGroupId", userConfig.get("defaultHostGroupId"));

        String localeVariant = (String) userConfig.get("variant");
        String localeCountry = (String) userConfig.get("country");
        String localeLanguage = (String) userConfig.get("language");
        // The fallback runs only when no language is configured for the user, and then country is
        // also taken from the application defaults, so language and country come from one source;
        // a user variant, if present, is still applied.
        if (localeLanguage == null) {
            localeLanguage = (String) appConfig.get("defaultLocale.language");
            localeCountry = (String) appConfig.get("defaultLocale.country");
        }

        Locale locale;
        // Example: language "en", country "GB" and no variant give new Locale("en", "GB"); adding
        // variant "X" uses the three-argument form instead.
        if (localeVariant != null) {
            locale = new Locale(localeLanguage, localeCountry, localeVariant);
        } else {
            locale = new Locale(localeLanguage, localeCountry);
        }
        // Replaces the locale that the login step set from the application defaults alone.
        user.setLocale(locale);

        String clientHost = request.getRemoteHost();
        String clientIp = request.getRemoteAddr();

        session.setAttribute("user", user);
        session.setAttribute("userConfig", userConfig);
        session.setAttribute("appConfig", appConfig);
        // Stored in the form "host (ip)" for display, combining the resolved host name with the
        // raw address.
        session.setAttribute("requestIp", clientHost + " (" + clientIp + ")");
        session.setAttribute("applicationName", AppConfig.getApplicationName());
        session.setAttribute("AutomatedTestMode", appConfig.getProperty("AutomatedTestMode"));

        // The value in userConfig is the HTML-encoded username put there by the login step, so log
        // lines carry the encoded form.
        MDC.put("username", (String) userConfig.get("username"));

        provideSecurityAccess(user);

    }

    /**
     * Populates the HttpSession with all the appropriate configuration based on the user that has just logged in.
     * 
     * @param user
     *            user representation that has been authorized
     */
    private void provideSecurityAccess(User user) {
        SecurityContext securityContext = appConfig.getSecurityContext();
        // Maps activity to a map of resource to true; only true values are ever stored, so a
        // missing entry means no grant.
        Map<String, HashMap<String, Boolean>> permissions = new HashMap<String, HashMap<String, Boolean>>();
        Map<String, Boolean> roles = new HashMap<String, Boolean>();

        try {
            // Each role is recorded, and its permissions are merged, so two roles granting the
            // same activity and resource leave a single entry.
            for (Object o : securityContext.getRolesForUser(user.getUsername())) {
                String role = (String) o;
                roles.put(role, true);

                List rolePerms = securityContext.getRolePermissions(role);
                for (Object rolePerm : rolePerms) {
                    Permission perm = (Permission) rolePerm;
                    // Creates the inner resource map the first time an activity is seen, before
                    // adding the resource.
                    if (!permissions.containsKey(perm.getActivity())) {
                        permissions.put(perm.getActivity(), new HashMap<String, Boolean>());
                    }
                    permissions.get(perm.getActivity()).put(perm.getResource(), true);
                }
            }

            // check for explicit permission overwritten at user level
            for (Object o : securityContext.getUserPermissions(user)) {
                // User-level permissions merge into the same map and can only add grants, since
                // every value written is true.
                Permission perm = (Permission) o;
                if (!permissions.containsKey(perm.getActivity())) {
                    permissions.put(perm.getActivity(), new HashMap<String, Boolean>());
                }

                permissions.get(perm.getActivity()).put(perm.getResource(), true);
            }
        } catch (IOException ioe) {
            // Turns the checked failure into an unchecked one; attributes already written earlier
            // in setAttributes stay in the session, but the two security attributes are not set.
            throw new RuntimeException("IO exception reading user security data", ioe);
        }

        // Published under "security" and "securityRoles" for later permission and role checks.
        session.setAttribute("security", permissions);
        session.setAttribute("securityRoles", roles);

    }
}
