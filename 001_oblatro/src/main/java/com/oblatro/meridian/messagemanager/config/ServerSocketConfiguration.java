/*
 * Once its properties are injected, starts a background thread that listens on the shutdown port
 * for one client and reads a single line. It starts a ShutdownTask and replies to the client only
 * when that line equals the configured shutdown key. After that one connection the server socket
 * closes, and no further connection is accepted.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.control.management.ShutdownTask;
import com.oblatro.meridian.devtools.Text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Creates a server socket and waits for connection from a client
 * for performing the shutdown of the member component
 */
@Configuration
@PropertySource("classpath:application.properties")
public class ServerSocketConfiguration implements InitializingBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerSocketConfiguration.class);

    @Value("${shutdown.port}")
    private int shutdownPort;

    @Value("${shutdown.key}")
    private String shutdownKey;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs on its own thread because accept blocks until a client connects, which would
        // otherwise hold up bean initialization.
        Runnable runnable = () -> {
        	
        	try (ServerSocket serverSocket = new ServerSocket(shutdownPort); ) {
                LOGGER.info("Waiting for client to connect...");
                Socket SOCKET = serverSocket.accept();
                LOGGER.info("Connection accepted.");
                InputStreamReader inputStreamReader = new InputStreamReader(SOCKET.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String message = bufferedReader.readLine();
                LOGGER.info("Message received.");
                // A line that is blank or differs from the key ends the thread without starting a
                // shutdown.
                if (!Text.isBlank(message) && message.equals(shutdownKey)) {
                    Thread shutdownThread = new ShutdownTask();
                    shutdownThread.start();
                    PrintStream PS = new PrintStream(SOCKET.getOutputStream());
                    PS.println("Shutdown in progress...");
                }
            } catch (IOException e) {
                // Thrown on the listener thread, so it ends that thread and never reaches the
                // Spring context.
                throw new IllegalStateException("Error in reading through the server socket.");
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
