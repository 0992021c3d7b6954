/*
 * Checks the console's shipped resources on the test class path and runs ConsoleConfig.main
 * against a settings file in a temporary home folder. The second test points the user.home system
 * property at that folder and restores it in finally, so main reads and rewrites the temporary
 * file, and later tests see the original home.
 */
package com.oblatro.meridian.management.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.help.HelpSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's files: the shipped console.properties, the text bundles and the help set load, and
 * ConsoleConfig.main reads the user's settings file and writes it back.
 */
public class ConsoleConfigTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void shippedSettingsBundlesAndHelpSetLoad() throws Exception {
        // ConsoleConfig is given the folder that holds console.properties, found as a class-path
        // resource.
        ConsoleConfig config = new ConsoleConfig(new File(getClass().getResource("/console/console.properties").toURI()).getParent());
        config.loadProperties();
        // The test expects the shipped server entry back as "host:port" and a timeout of 30
        // minutes.
        assertEquals(Collections.singletonList("localhost:19673"), config.getMeridianServers());
        assertEquals(30, config.getSessionTimoutInMinutes());

        // These bundles use the English text itself as the key, so key and value are equal.
        assertEquals("Cannot load {0}", ResourceBundle.getBundle("consoleText").getString("Cannot load {0}"));
        assertEquals("Connected to server {0}.", ResourceBundle.getBundle("clientText").getString("Connected to server {0}."));

        ClassLoader loader = getClass().getClassLoader();
        // The help set is found through the class loader by the name "jhelpset", and its home ID
        // must map to a URL.
        URL helpSetURL = HelpSet.findHelpSet(loader, "jhelpset");
        HelpSet helpSet = new HelpSet(loader, helpSetURL);
        assertNotNull(helpSet.getCombinedMap().getURLFromID(helpSet.getHomeID()));
    }

    @Test
    public void mainRoundTripsTheSettingsFile() throws Exception {
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
        try {
            File settings = new File(home.newFolder(".meridian"), "console.properties");
            // Written as ISO-8859-1, the encoding Properties uses for byte streams;
            // "localhost@19673" has an empty value.
            Files.write(settings.toPath(), "localhost@19673=\nsession.timeout.minutes=30\n".getBytes("ISO-8859-1"));

            ConsoleConfig.main(new String[0]);

            String written = new String(Files.readAllBytes(settings.toPath()), "ISO-8859-1");
            // main writes a header comment and exactly the two entries back, with their values
            // unchanged.
            assertTrue(written, written.startsWith("#Meridian Management Console configuration"));
            Properties properties = new Properties();
            properties.load(new java.io.StringReader(written));
            assertEquals("", properties.getProperty("localhost@19673"));
            assertEquals("30", properties.getProperty("session.timeout.minutes"));
            assertEquals(2, properties.size());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
