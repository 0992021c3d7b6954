/*
 * Merges up to three classpath property files into one static Properties when the class is
 * initialised, then serves lookups through getProperty.
 */
package com.oblatro.meridian.messagemanager.ejb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads configuration settings from the properties files on the classpath.
 * @deprecated
 */
@Deprecated
public class GlobalConfig
{
    private static Properties properties = new Properties();

    public static final String[] PROPERTIES = new String[] {
    		"application.properties",
        "legacy.properties",
    		"application.local.properties"
    };

    static
    {
        loadProperties();
    }

    private static void loadProperties()
    {
        // Files load in array order and putAll overwrites existing keys, so a key in
        // application.local.properties beats the same key in the other two; a file that is not
        // found is skipped.
        for (String resource : PROPERTIES)
        {
            try
            {
                InputStream propStream = Thread.currentThread().getContextClassLoader()
                        .getResourceAsStream(resource);
                if (propStream != null)
                {
                    Properties props = new Properties();
                    props.load(propStream);
                    properties.putAll(props);
                }
            }
            catch (IOException e)
            {
                // Thrown from the static initializer, this surfaces as ExceptionInInitializerError
                // and leaves the class unusable.
                throw new IllegalStateException("Error while initializing app properties", e);
            }
        }
    }

    public static String getProperty(String name)
    {
        // Returns null for a key that none of the loaded files define.
        return properties.getProperty(name);
    }
}
