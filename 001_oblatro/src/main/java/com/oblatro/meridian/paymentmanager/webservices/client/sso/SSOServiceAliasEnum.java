/*
 * Names the four SSO web services that SSOSecurityContext calls. Callers pass a constant's
 * toString(), which yields the constant's name, as the alias for the client-mapping lookup.
 * getDescription gives readable text for each constant. The outer class also holds an alias field
 * and a description field that are not linked to each other.
 */
package com.oblatro.meridian.paymentmanager.webservices.client.sso;

/**
 * @version $Id: Exp $
 */
public class SSOServiceAliasEnum {
    public static final String _revision = "$Id: Exp $";

    public enum WEB_SERVICE_ALIAS {

        /**
         * The name, not the description, is what the client mapping is looked up by, so renaming a
         * constant changes the alias sent.
         */
        SESSION_AVAILABILITY {
            @Override
            public String getDescription() {
                return "Session Availability Web Service Alias";
            }
        },

        ADD_SESSION {
            @Override
            public String getDescription() {
                return "Add SSO Session";
            }

        },

        SSO_LOGIN_SERVICE {
            @Override
            public String getDescription() {
                return "Login WebService request";
            }

        },

        SSO_LOGOUT_SERVICE {
            @Override
            public String getDescription() {
                return "Logout WebService request";
            }

        };

        /**
         * @return the description
         */
        public abstract String getDescription();

    }

    /**
     * This field is set through setCode rather than a setter named after the field.
     */
    private WEB_SERVICE_ALIAS alias;
    private String description;

    public WEB_SERVICE_ALIAS getAlias() {
        return alias;
    }

    public void setCode(WEB_SERVICE_ALIAS alias) {
        this.alias = alias;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // Returns the stored field, not the alias constant's getDescription text.
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
