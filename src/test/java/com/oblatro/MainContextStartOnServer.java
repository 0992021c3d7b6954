/*
 * Checks that the shared main context came up fully. The embedded Tomcat must answer an HTTP
 * request on the port from http.port, the Struts ActionServlet and the CXF servlet must be
 * registered in the servlet context, and the management MBeans must be in the platform MBean
 * server.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.management.ObjectName;
import javax.servlet.ServletContext;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.apache.struts.action.ActionServlet;
import org.junit.Test;
import org.springframework.core.env.Environment;

/**
 * The main context is up behind the licence gate: its embedded Tomcat answers on the configured
 * HTTP port, the Struts and CXF servlets are registered and the management MBeans are in the
 * platform MBean server.
 */
public class MainContextStartOnServer {

    @Test
    public void tomcatServletsAndManagementBeansAreUp() throws Exception {
        // Takes the port from the running context's Environment, so the test follows whatever port
        // the configuration chose.
        String port = AppContextManager.getBean(Environment.class).getProperty("http.port");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/index.jsp").openConnection();
        // A 200 from /index.jsp shows the server is accepting requests, not just that the context
        // has been built.
        assertEquals(200, connection.getResponseCode());

        ServletContext servletContext = AppContextManager.getBean(ServletContext.class);
        // Looks for the servlets by class name among all registrations, because the registration
        // names are not fixed here.
        assertTrue(servletContext.getServletRegistrations().values().stream()
                .anyMatch(servlet -> ActionServlet.class.getName().equals(servlet.getClassName())));
        assertTrue(servletContext.getServletRegistrations().values().stream()
                .anyMatch(servlet -> CXFServlet.class.getName().equals(servlet.getClassName())));

        // This MBean is looked up by its exact ObjectName.
        assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("com.oblatro.bfi:type=Application")));
        // This query uses the wildcard pattern type=ManagedService,*, and at least one MBean has
        // to match it.
        assertFalse(ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService,*"), null).isEmpty());
    }
}
