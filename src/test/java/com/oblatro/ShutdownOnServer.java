/*
 * Runs ShutdownCLI as a separate JVM whose working directory is the code-source directory of
 * DefaultServer. It then checks that the CLI's merged output announces the shutdown and polls the
 * HTTP port until connections fail.
 */
package com.oblatro;

import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * ShutdownCLI, run as the README says from the folder that holds the settings, stops the main
 * context through the shutdown socket. Runs last: the context is gone afterwards.
 */
public class ShutdownOnServer {

    @Test
    public void shutdownCliStopsTheMainContext() throws Exception {
        // The port is read before the CLI runs, because after the shutdown the context holding the
        // Environment is gone.
        String port = AppContextManager.getBean(Environment.class).getProperty("http.port");
        File home = new File(DefaultServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File output = File.createTempFile("shutdown", ".log");
        // Under surefire the test class path is in surefire.test.class.path. Elsewhere the JVM's
        // own java.class.path is used.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process cli = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath,
                ShutdownCLI.class.getName()).directory(home).redirectErrorStream(true).redirectOutput(output).start();
        cli.waitFor();
        String printed = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("Shutdown in progress..."));

        boolean stopped = false;
        // Up to 120 probes a second apart, about two minutes in all. Any HTTP answer, even an
        // error status, means the server still listens; only an IOException, such as a refused
        // connection, ends the loop.
        for (int i = 0; i < 120 && !stopped; i++) {
            try {
                ((HttpURLConnection) new URL("http://localhost:" + port + "/index.jsp").openConnection()).getResponseCode();
                Thread.sleep(1000);
            } catch (java.io.IOException e) {
                stopped = true;
            }
        }
        assertTrue(stopped);
    }
}
