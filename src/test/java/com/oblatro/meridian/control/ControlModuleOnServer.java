package com.oblatro.meridian.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.meridian.control.management.Control;
import com.oblatro.meridian.control.management.ControlAgent;
import com.oblatro.meridian.control.management.ControlRemote;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientException;
import com.oblatro.meridian.management.client.MeridianServerRepresentation;
import com.oblatro.meridian.management.console.ConsoleUnderXvfb;
import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.registry.LocateRegistry;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * The control module the server starts with its management, reached over RMI as the management
 * console reaches it: the registry lookup of Control's class name as ControlRemote, and the
 * console's own client classes (headless) logging on, listing the server, its repositories and
 * nodes and logging off; the console's calls list user promptables and pause and resume a node.
 */
public class ControlModuleOnServer {

    @Test
    public void consoleClientLogsOnListsAndPausesAndResumesANode() throws Exception {
        // the control module the server's start exported
        int port = Integer.parseInt(AppContextManager.getBean(Environment.class)
                .getProperty("meridian.controlModulePort", String.valueOf(ControlAgent.DEFAULT_RMI_PORT)));
        Client client = new Client(new Properties(), null);
        MeridianServerRepresentation server = new MeridianServerRepresentation(new ServerID("localhost", port), client);
        // what the console would show of the server: connected, lost, or an exception
        List<String> events = new CopyOnWriteArrayList<>();
        server.addMeridanServerListener(event -> events.add(event.getMessage()));
        try {
            ControlRemote control = (ControlRemote) LocateRegistry.getRegistry("localhost", port).lookup(Control.class.getName());
            assertTrue(control.connected());

            // admin holds use.management_console itself, so the console's isAllowed lets it pause
            assertTrue(server.connectToControlModule("admin", "secret"));
            assertEquals(1, client.getModel().getServers().size());

            Collection repositories = server.getAllRepositoryStates();
            assertFalse(repositories.isEmpty());
            String listener = Management.getInstance().getManagementFacade().listListenerNames().split(",")[0];
            // the flow (of those deployed) that holds the listener
            RepositoryInstanceInfo repository = null;
            NodeID nodeID = null;
            for (Object each : repositories) {
                repository = (RepositoryInstanceInfo) each;
                nodeID = ((Collection<?>) server.getNodeInfosForRepository(repository.getRepositoryInstanceID())).stream()
                        .map(node -> ((NodeInfo) node).getNodeID()).filter(id -> id.getFullyQualifiedNodeName().equals(listener))
                        .findFirst().orElse(null);
                if (nodeID != null) {
                    break;
                }
            }
            assertNotNull(nodeID);
            SessionKey key = control.logon("console", "secret");
            assertNotNull(control.getUserPromptableInfosForRepository(repository.getRepositoryInstanceID(), key));
            server.pauseNodeOnRepositoryInstance(nodeID);
            assertFalse(events.toString(), Management.getInstance().getManagementFacade().getManagementNode(listener).isRunning());
            server.resumeNodeOnRepositoryInstance(nodeID);
            for (int i = 0; i < 20 && !Management.getInstance().getManagementFacade().getManagementNode(listener).isRunning(); i++) {
                Thread.sleep(250);
            }
            assertTrue(Management.getInstance().getManagementFacade().getManagementNode(listener).isRunning());
            control.logoff(key);
            server.logoff();
            assertFalse(server.isConnected());
            assertFalse(events.toString(), events.stream().anyMatch(message -> message.startsWith("Exception")));
        } finally {
            server.closeConnection();
        }
        try {
            new MeridianServerRepresentation(new ServerID("localhost", port + 1), client).connectToControlModule("console", "secret");
            fail("a port where no control module listens cannot be reached");
        } catch (ClientException expected) {
            // "Unable to connect to server localhost:<port>."
        } finally {
            client.shutDown();
        }
    }

    /**
     * The Swing console itself, under Xvfb (.ci/run installs xvfb-run where it is missing):
     * started with the shipped settings folder (console/, beside the server's settings), it shows
     * its window, connects to this server's control module, is logged on as admin through its login
     * dialog, lists the server's repositories, pauses and resumes a listener from the node's popup
     * menu in its tree, handles the server's heartbeats and logs off with Disconnect on the server's
     * row (ConsoleUnderXvfb plays the user, in a process of its own; each time the node's row shows
     * the new state, the node's state on the server is checked here before the console goes on).
     */
    @Test
    public void swingConsoleUnderXvfbPausesAndResumesANodeShowsHeartbeatsAndLogsOff() throws Exception {
        String port = AppContextManager.getBean(Environment.class)
                .getProperty("meridian.controlModulePort", String.valueOf(ControlAgent.DEFAULT_RMI_PORT));
        String listener = Management.getInstance().getManagementFacade().listListenerNames().split(",")[0];
        Process console = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ConsoleUnderXvfb.class.getName(), new File("console").getAbsolutePath(),
                "localhost", port, "admin", "secret", listener).redirectErrorStream(true).start();
        CompletableFuture.delayedExecutor(3, TimeUnit.MINUTES).execute(console::destroyForcibly);
        StringBuilder printed = new StringBuilder();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(console.getInputStream(), "UTF-8"));
                Writer checked = new OutputStreamWriter(console.getOutputStream(), "UTF-8")) {
            for (String line; (line = lines.readLine()) != null;) {
                printed.append(line).append('\n');
                if (line.startsWith("Pause: ") || line.startsWith("Resume: ")) {
                    printed.append("On the server running: ")
                            .append(Management.getInstance().getManagementFacade().getManagementNode(listener).isRunning()).append('\n');
                    checked.write("\n");
                    checked.flush();
                }
            }
        } finally {
            console.destroyForcibly();
        }
        assertEquals(printed.toString(), 0, console.waitFor());
        assertTrue(printed.toString(), printed.toString().contains("Console window: Meridian Management Console"));
        assertTrue(printed.toString(), printed.toString().contains("Servers: 1, repositories: "));
        assertTrue(printed.toString(), printed.toString().contains(" (paused)\nOn the server running: false\n"));
        assertTrue(printed.toString(), printed.toString().contains(" (running)\nOn the server running: true\n"));
        assertTrue(printed.toString(), printed.toString().contains("Heartbeat: [Heartbeat from"));
        assertTrue(printed.toString(), printed.toString().contains("Connected: false"));
        assertFalse(printed.toString(), printed.toString().contains("Connection lost"));
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
    }
}
