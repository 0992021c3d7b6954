/*
 * Asks a running server to shut down over a plain socket. It reads the shutdown port and key from
 * application.properties in the current working directory, connects to that port on the local
 * host's address and sends the key as one line. It then prints the single line the server answers
 * with. main logs success once run returns without an IOException.
 */
package com.oblatro;

import com.oblatro.meridian.messagemanager.config.ApplicationProperties;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Shutdown client.
 * </p>
 */
public class ShutdownCLI
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ShutdownCLI.class);

    private static final String APPLICATION_PROPERTIES = "application.properties";

    /**
     * <p>
     * Main method to call the instance of shutdown client.
     * </p>
     *
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException
    {
        ShutdownCLI shutdownCLI = new ShutdownCLI();
        shutdownCLI.run();
        LOGGER.info("Shutdown process was successfully triggered.");
    }

    /**
     * <p>
     * Run the shutdown client using port and key parameter from application.properties
     * configurations.
     * </p>
     *
     * @throws IOException
     */
    public void run() throws IOException
    {
        Properties prop = new Properties();
        InputStream input = new FileInputStream(APPLICATION_PROPERTIES);
        prop.load(input);

        // Integer.parseInt throws NumberFormatException if the port property is absent or not a
        // decimal number, which ends the client before any connection is made.
        int shutdownPort = Integer.parseInt(prop.getProperty(ApplicationProperties.SHUTDOWN_PORT.getProperty()));
        String shutdownKey = prop.getProperty(ApplicationProperties.SHUTDOWN_KEY.getProperty());

        System.out.println("shutdown.port: " + shutdownPort);
        System.out.println("shutdown.key: " + shutdownKey);

        // InetAddress.getLocalHost() resolves the machine's host name, which need not be the
        // loopback address, so the server has to listen on that interface.
        Socket s = new Socket(InetAddress.getLocalHost(), shutdownPort);
        PrintStream printStream = new PrintStream(s.getOutputStream());
        printStream.println(shutdownKey);

        InputStreamReader inputStreamReader = new InputStreamReader(s.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        // Blocks until the server sends a line; if the server closes the connection first,
        // readLine returns null and "null" is printed.
        String message = bufferedReader.readLine();
        System.out.println(message);
    }
}
