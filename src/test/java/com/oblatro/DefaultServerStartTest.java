/*
 * Launches DefaultServer as a separate JVM whose working directory is the folder its classes were
 * loaded from, then polls port 8080 until a page answers, the process exits or the attempts run
 * out. The captured console output is the message of each assertion, and the child process is
 * destroyed whatever the outcome.
 */
package com.oblatro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the server as a user does, in its own process from the folder that holds its settings:
 * the licence server refuses, so the licence context serves the refusal page and the main
 * context does not start.
 */
public class DefaultServerStartTest {

    @Test
    public void licenceRefusedServesErrorPageAndMainContextStaysDown() throws Exception {
        // The code source location of DefaultServer becomes the child's working directory, so the
        // settings there are the ones it reads; application.pid is looked for in the same folder.
        File home = new File(DefaultServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File log = File.createTempFile("server", ".log");
        // Surefire publishes the test classpath in surefire.test.class.path; otherwise this JVM's
        // own classpath is reused.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", classpath,
                DefaultServer.class.getName()).directory(home).redirectErrorStream(true).redirectOutput(log).start();
        try {
            String page = null;
            // At most 120 attempts one second apart, ending early once the child has exited, since
            // it could then never answer.
            for (int i = 0; i < 120 && page == null && server.isAlive(); i++) {
                page = get("http://localhost:8080/");
                if (page == null) {
                    Thread.sleep(1000);
                }
            }
            String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(output, page != null && page.contains("Licence server not reachable"));
            assertFalse(output, output.contains("Starting application..."));
            assertFalse(new File(home, "application.pid").exists());
        } finally {
            server.destroy();
            // destroy only requests termination; the bounded wait lets the process end before the
            // next test starts.
            server.waitFor(30, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns the whole body of a 200 response, or null for any other status or any failure such
     * as a refused connection; the \A delimiter makes the Scanner yield the entire stream as one
     * token.
     */
    private static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
