package com.oblatro.meridian.control;

import javax.security.auth.Subject;

/**
 * Start-up state of the control module, shared statically by its prompters, recoverers and
 * controllers.
 */
public class ControlModuleBootStrap {

    /**
     * The profile the control module was started with; null until the adapter is given one.
     */
    public static String profileName = null;

    /**
     * The subject the control module logged in as; null when security is off.
     */
    public static Subject controlModuleSubject = null;

    /**
     * When set (system property startServicesFirst), user promptables start before nodes.
     */
    public static String startServicesFirst = System.getProperty("startServicesFirst");
}
