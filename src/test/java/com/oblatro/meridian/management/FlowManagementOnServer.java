/*
 * Drives management of the running flow through three client paths, a JMX proxy on the platform
 * MBean server, plain HTTP GETs on the REST endpoints and a JAX-WS port built from the published
 * WSDL, and checks that they agree. Node and promptable names are read from the facade at test
 * time and split at the last dot into flow and node parts. Each pause or suspend of live flow
 * state is paired with a resume. The server must run in the same JVM, because baseUrl reads the
 * port from the application context and the MBean server is the local platform one.
 */
package com.oblatro.meridian.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatro.meridian.control.management.MBeanNaming;
import com.oblatro.meridian.management.bfi.ManagementFacadeMBean;
import com.oblatro.meridian.management.bfi.ManagedNodeMBean;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.webservices.SEI.mpm.ManagementWebService;
import com.oblatro.meridian.webservices.common.mpm.ManagementWebServiceException;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * Managing the running flow (the test repository's demo.mpm.generic) as its callers do: a JMX
 * client on the platform MBean server, an HTTP client on the REST controller and a JAX-WS client
 * built from ManagementWebService's published WSDL.
 */
public class FlowManagementOnServer {

    /**
     * The HTTP port is the "http.port" property of the running application context's Spring
     * Environment.
     */
    private static String baseUrl() {
        return "http://localhost:" + AppContextManager.getBean(Environment.class).getProperty("http.port");
    }

    private static ManagementFacadeMBean facade() throws Exception {
        MBeanServerConnection connection = ManagementFactory.getPlatformMBeanServer();
        // The last argument true makes the proxy a NotificationEmitter; a new proxy is built on
        // each call.
        return JMX.newMBeanProxy(connection, MBeanNaming.makeManagementFacadeMBeanName(), ManagementFacadeMBean.class, true);
    }

    private static String firstListener() throws Exception {
        // The names come back as one comma-separated string; the first entry becomes the test's
        // listener.
        String listeners = facade().listListenerNames();
        assertFalse("the running flow has a listener node", listeners.isEmpty());
        return listeners.split(",")[0];
    }

    @Test
    public void jmxSuspendsAndResumesAListenerNodeAndNotifies() throws Exception {
        MBeanServerConnection connection = ManagementFactory.getPlatformMBeanServer();
        String listener = firstListener();
        // The short node name is the part after the last dot of the fully qualified name.
        String nodeName = listener.substring(listener.lastIndexOf('.') + 1);
        // The node's MBean is the first whose name key ends in "." plus the short name; get()
        // throws if none matches.
        ObjectName nodeMBean = connection.queryNames(new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,*"), null)
                .stream().filter(name -> name.getKeyProperty("name").endsWith("." + nodeName)).findFirst().get();
        ManagedNodeMBean node = JMX.newMBeanProxy(connection, nodeMBean, ManagedNodeMBean.class);
        List<Notification> notifications = new CopyOnWriteArrayList<>();
        NotificationListener collector = (notification, handback) -> notifications.add(notification);
        // The collector is registered before the suspend so that both state changes are caught,
        // and it is removed in finally so that it does not outlive the test.
        connection.addNotificationListener(MBeanNaming.makeManagementFacadeMBeanName(), collector, null, null);
        try {
            assertTrue(facade().suspendNode(listener));
            // Suspension is expected at once, while the resume below is polled for up to 5 seconds
            // (20 × 250 ms).
            assertFalse(node.isRunning());
            assertTrue(facade().resumeNode(listener));
            for (int i = 0; i < 20 && !node.isRunning(); i++) {
                Thread.sleep(250);
            }
            assertTrue(node.isRunning());
            // Suspend and resume give one notification each, two in all, the first of type
            // NodeStateNotification.
            assertEquals(2, notifications.size());
            assertEquals("NodeStateNotification", notifications.get(0).getType());
        } finally {
            connection.removeNotificationListener(MBeanNaming.makeManagementFacadeMBeanName(), collector);
        }
        // An unknown name makes suspendNode return false rather than throw.
        assertFalse("an unknown node is refused", facade().suspendNode("demo.mpm.generic.NoSuchNode"));
    }

    @Test
    public void jmxPausesAndResumesAUserPromptableAndReportsTheFlows() throws Exception {
        ManagementFacadeMBean facade = facade();
        String promptables = facade.listUserPromptableNames();
        assertFalse("the running flow has a user promptable", promptables.isEmpty());
        String promptable = promptables.split(",")[0];
        assertTrue(facade.pauseUserPromptable(promptable));
        // The state text is kept while paused, to compare with the text after resume.
        String paused = facade.getPromptableState(promptable);
        assertTrue(facade.resumeUserPromptable(promptable));
        assertNotEquals(paused, facade.getPromptableState(promptable));
        assertFalse("an unknown promptable is refused", facade.pauseUserPromptable("demo.mpm.generic.NoSuchPromptable"));

        String listener = firstListener();
        assertTrue(facade.getNodeDepth(listener) >= 0);
        assertFalse(facade.getNodeState(listener).contains("Exception"));
        assertTrue(facade.getNumberOfProjects() >= 1);
        assertTrue(facade.listProjects(), facade.listProjects().contains("demo"));

        // the project's and the promptable's MBeans, as the README names them
        MBeanServerConnection connection = ManagementFactory.getPlatformMBeanServer();
        // The project MBean lives in the com.oblatro.bfi domain, apart from the node MBeans
        // queried below.
        assertEquals("demo", connection.getAttribute(new ObjectName("com.oblatro.bfi:type=projects,name=demo"), "ProjectName"));
        String promptableName = promptable.substring(promptable.lastIndexOf('.') + 1);
        ObjectName promptableMBean = connection.queryNames(new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,*"), null)
                .stream().filter(name -> name.getKeyProperty("name").endsWith("." + promptableName)).findFirst().get();
        String name = (String) connection.getAttribute(promptableMBean, "Name");
        assertTrue(name, name.endsWith(promptableName));
    }

    @Test
    public void restListsTheRunningFlowsListenerAndPromptableNames() throws Exception {
        // The REST endpoint returns the same comma-separated text as the facade's
        // listListenerNames.
        String listeners = read(baseUrl() + "/api/listListenerNodeNames");
        assertEquals(facade().listListenerNames(), listeners);
        assertTrue(listeners, listeners.contains(firstListener()));
        assertNotEquals("a,b,c,d", listeners);
        assertEquals(facade().listUserPromptableNames(), read(baseUrl() + "/api/listUserPromptableNames"));
    }

    @Test
    public void soapManagementLogsOnPausesAndResumesANode() throws Exception {
        // The QName must match the service's target namespace and name in the WSDL, or JAX-WS
        // refuses to create the service.
        Service service = Service.create(new URL(baseUrl() + "/PaymentManagerWebService/ManagementWebService?wsdl"),
                new QName("http://www.oblatro.management.com/wsdl", "ManagementWebService"));
        ManagementWebService management = service.getPort(ManagementWebService.class);
        String listener = firstListener();
        int dot = listener.lastIndexOf('.');
        // The flow is everything before the last dot and the node the rest, the two arguments
        // pauseNode and resumeNode take.
        String flow = listener.substring(0, dot);
        String nodeName = listener.substring(dot + 1);

        // logon returns a session token, which each later call passes as its last argument.
        String token = management.logon("flowadmin", "secret");
        assertTrue(management.pauseNode(flow, nodeName, token));
        assertTrue(management.resumeNode(flow, nodeName, token));
        try {
            // An unknown token makes the call fail with ManagementWebServiceException rather than
            // return false.
            management.pauseNode(flow, nodeName, "not-a-token");
            fail("an invalid session token is refused");
        } catch (ManagementWebServiceException expected) {
            // the fault the service declares
        }
    }

    private static String read(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is decoded as UTF-8.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
