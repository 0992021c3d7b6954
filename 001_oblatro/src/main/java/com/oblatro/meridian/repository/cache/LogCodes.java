/*
 * Holds log message texts for the repository cache and for the context, each text beginning with
 * its event id code.
 */
package com.oblatro.meridian.repository.cache;

/**
 * Definition and storage of event ids.
 */
public class LogCodes {

    public final static String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:53 user3 Exp $";

    /**
     * Each text starts with the same code its field name begins with, so a log line can be traced
     * back to its field by searching for the code.
     */
    public static String REPCACHE00001_CACHE_NOT_INITIALIZED = "REPCACHE00001 - The RepositoryCache has not been initialized. Or the Repository is not deployed.";

    public static String REPCACHE00002_LOADING_PROPERTIES_FROM_FILE = "REPCACHE00002 - The Repository Properties file is being loaded from a file rather than via the classloader.";

    // NOTE: Prefix used for MeridianContext logging codes.
    public static String CONTEXT00001_CONTEXT_NOT_INITIALIZED = "CONTEXT00001 - The MeridianContext has not been initialized.";

}
