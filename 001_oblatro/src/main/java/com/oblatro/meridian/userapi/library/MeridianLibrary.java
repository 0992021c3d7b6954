package com.oblatro.meridian.userapi.library;

import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides an entry point to the Meridian User API when using the USerAPI as a
 * library, that is used separately from Meridian and from MeridianClient.
 * <p/>
 * It provides a method to initialise the provider, and a method to get a
 * MeridianSystem object that handles validation and message construction.
 * <p/>
 */
public class MeridianLibrary {
    public static final String _revision = "$Id: MeridianLibrary.java,v 1.1 2012-04-24 13:07:42 devuser2 Exp $";

    /**
     * Static and shared by every caller in the JVM. It is set once init succeeds and is never
     * reset, so a later init call only replaces the fallback map and registers the provider again.
     */
    private static boolean initialised = false;

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Initialise the Meridian provider and set the meridian.home property correctly
     * for the application it resides in.
     *
     * The meridian.home value passed in to this method is registered with SystemUtil
     * as a fallback value for Meridian to use.
     * @param meridianHome The Meridian.home value for this implementation
     * @throws MeridianException Propagates any error thrown whilst registering the Meridian
     * security provider
     */
    public static void init(String meridianHome) throws MeridianException {
        // A fresh map is built on every call, so a repeated init swaps the whole fallback map
        // rather than merging into the previous one.
        Map<String, String> systemUtilFallbackMap = new HashMap<String, String>();
        systemUtilFallbackMap.put("meridian.home", meridianHome);

        // The fallback map is registered before the provider, so meridian.home can already be
        // resolved while registerProvider runs.
        SystemUtil.setFallbackMap(systemUtilFallbackMap);
        Crypto.registerProvider();
        // The flag is set last. If registerProvider throws, the library stays uninitialised and
        // every getSystem call still fails.
        initialised = true;
    }

    /**
     * Gets the Meridian System that contains the information necessary to load
     * static data, validate, construct and parse messages.
     * This loads the schema from the classpath.
     * 
     * @param repositoryFile				the name of the repository file containing the schema for loading
     * @param packageName					the name of the repository package containing the schema for loading
     * @param systemName					the name of the repository system containing the schema for loading
     * @return the Meridian system defined by the schema descriptors
     * @exception MeridianException thrown when the system cannot be loaded
     */
    public static MeridianSystem getSystemFromClasspath(String repositoryFile,
            String packageName,
            String systemName)
            throws MeridianException {
        // Empty strings, not nulls, are passed for release and variant text, so the same defaults
        // apply as with the two-argument filesystem overload.
        return checkInitialisedAndGetSystem(repositoryFile, packageName, systemName, "", "", true);
    }

    /**
     * Gets the Meridian System that contains the information necessary to load
     * static data, validate, construct and parse messages based on the head
     * schemas defined in the **.properties file.
     * This loads the schema from the filesystem where the properties file was loaded.
     * 
     * @param repositoryFile				the name of the repository file containing the schema for loading
     * @param packageName					the name of the repository package containing the schema for loading
     * @param systemName					the name of the repository system containing the schema for loading
     * @return the Meridian system defined by the schema descriptors
     * @exception MeridianException thrown when the system cannot be loaded
     */
    public static MeridianSystem getSystem(String repositoryFile,
            String packageName,
            String systemName)
            throws MeridianException {
        // Loads from the filesystem, next to repositoryFile, with empty release and variant text.
        return checkInitialisedAndGetSystem(repositoryFile, packageName, systemName, "", "", false);
    }

    /**
     * Gets the Meridian System that contains the information necessary to load
     * static data, validate, construct and parse messages based on the schemas
     * defined in the parameters.
     * This loads the schema from the filesystem where the properties file was loaded.
     * 
     * @param repositoryFile				the name of the repository file containing the schema for loading
     * @param packageName					the name of the repository package containing the schema for loading
     * @param systemName					the name of the repository system containing the schema for loading
     * @param release						the repository release version to use
     * @param variantText					the variant text to use
     * @return the Meridian system defined by the schema descriptors
     * @exception MeridianException thrown when the system cannot be loaded
     */
    public static MeridianSystem getSystem(String repositoryFile,
            String packageName,
            String systemName,
            String release,
            String variantText)
            throws MeridianException {
        return checkInitialisedAndGetSystem(repositoryFile, packageName, systemName, release, variantText, false);
    }

    /**
     * Checks that the Meridian provider has been initialised, then gets the Meridian System that contains 
     * the information necessary to load static data, validate, construct and parse messages based on the head
     * schemas defined in the **.properties file.
     * 
     * @param repositoryFile				the name of the repository file containing the schema for loading
     * @param packageName					the name of the repository package containing the schema for loading
     * @param systemName					the name of the repository system containing the schema for loading
     * @param release						the repository release version to use
     * @param variantText					the variant text to use
	 * @param fromClasspath					true if the classpath contains the repositories to load, false if the filesystem does
     * @return the Meridian system defined by the schema descriptors
     * @exception MeridianException thrown when the system cannot be loaded
     */
    private static MeridianSystem checkInitialisedAndGetSystem(String repositoryFile,
            String packageName,
            String systemName,
            String release,
            String variantText,
            boolean fromClasspath)
            throws MeridianException {
        // Fails with an unchecked IllegalStateException rather than a MeridianException, so
        // callers that catch only MeridianException will not see this error.
        if (!initialised) {
            throw new IllegalStateException("MeridianLibrary has not been initialised; please call MeridianLibrary.init() first");
        }
        // A new MeridianSystem is built on each call; nothing is cached here, so each call reloads
        // properties and replaces the shared repository cache instance.
        return new MeridianSystem(repositoryFile,
                packageName,
                systemName,
                release,
                variantText,
                fromClasspath);
    }
}
