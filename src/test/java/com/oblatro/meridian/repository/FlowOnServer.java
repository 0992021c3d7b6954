package com.oblatro.meridian.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.MessageScreensOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * The test repository's flow in the main context: a file dropped into its input folder comes out mapped at the
 * other end and is kept in MESSAGES on the way. The main context must be started after {@link #deploy()}.
 */
public class FlowOnServer {

    /** The project folder (the main-context suite runs in target/classes). */
    public static final File BASE = projectFolder();
    static final File REPOSITORY = new File(BASE, "src/test/resources/flows/demo-repository.xml");
    static final File JAR = new File(BASE, "target/demo-repository/meridian-demo.mpm.generic.jar");
    /** The receptacles' folders, ../flows/in and ../flows/out from the server's folder target/classes. */
    static final File IN = new File(BASE, "target/flows/in");
    static final File OUT = new File(BASE, "target/flows/out");

    private static File projectFolder() {
        try {
            return new File(FlowOnServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Extracts the test repository with RepositoryExtractor's main, as a user would, and puts the jar's content on
     * the test class path (the class-path folder stands in for the jar on a server's class path).
     */
    static File deployRepository() throws Exception {
        return deployRepository(REPOSITORY, JAR);
    }

    private static File deployRepository(File repository, File repositoryJar) throws Exception {
        RepositoryExtractor.main(new String[] {repository.getPath()});
        File classes = new File(BASE, "target/test-classes");
        try (JarFile jar = new JarFile(repositoryJar)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                File target = new File(classes, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return classes;
    }

    /**
     * The database the settings name, for rows the server reads when it starts or caches when it first reads them:
     * they go in before the main context starts.
     */
    public static Connection settingsDatabase() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(new File(BASE, "target/classes/application.properties"))) {
            settings.load(in);
        }
        return DriverManager.getConnection("jdbc:derby://" + settings.getProperty("jdbc.server") + ":" + settings.getProperty("jdbc.port") + "/"
                + settings.getProperty("jdbc.databaseName"), settings.getProperty("jdbc.username"), settings.getProperty("jdbc.password"));
    }

    /**
     * Deploys the test repository flows/&lt;name&gt;-repository.xml (whose PackageName is packageName), its project's
     * namespace mapping flows/namespace/&lt;name&gt;_namespaceMapping.xml where there is one, and its flow's context
     * file flows/&lt;name&gt;-flow.xml as flows/&lt;name&gt;-context.xml, for the main context to start with the flow.
     *
     * @return the test class-path folder
     */
    public static File deployFlow(String name, String packageName) throws Exception {
        File classes = deployRepository(new File(BASE, "src/test/resources/flows/" + name + "-repository.xml"),
                new File(BASE, "target/" + name + "-repository/meridian-" + packageName + ".jar"));
        File mapping = new File(classes, "flows/namespace/" + name + "_namespaceMapping.xml");
        if (mapping.exists()) {
            Files.copy(mapping.toPath(), new File(classes, name + "_namespaceMapping.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File(classes, "flows/" + name + "-flow.xml").toPath(), new File(classes, "flows/" + name + "-context.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return classes;
    }

    /**
     * Deploys the test repository's flow (see deployFlow).
     */
    public static void deploy() throws Exception {
        deployFlow("demo", "demo.mpm.generic");
        // Nodes and promptables start running (not paused), as the management console would set them.
        System.setProperty("meridian.node.startup.mode", ":managedUnpaused");
        // The web services work on this flow too (they read the setting from the Spring environment).
        System.setProperty("mmWebService.repositoryName", "demo.mpm.generic");
        for (File folder : new File[] {IN, OUT}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
    }

    @Test
    public void fileDroppedInComesOutMappedAndIsKeptInMessages() throws Exception {
        JdbcTemplate messages = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        Files.write(new File(IN, "payment-1.txt").toPath(), "FLOW23-1,125.50,eur".getBytes(StandardCharsets.UTF_8));

        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = OUT.listFiles(File::isFile);
        }
        assertEquals(1, written.length);
        assertEquals("FLOW23-1        EUR      125.50", new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));

        try {
            assertEquals("EUR", messages.queryForObject("SELECT CURRENCYCODE FROM MESSAGES WHERE QUEUE = ? AND TRANSACTIONREFERENCE = ?",
                    String.class, "Store", "FLOW23-1"));
        } finally {
            for (Long id : messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", Long.class, "FLOW23-1")) {
                messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            messages.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", "FLOW23-1");
        }
    }

    /** A line node In cannot map ends once on its error node (Error), as a TechnicalError, and is not read again. */
    @Test
    public void unreadableLineEndsOnceOnTheErrorNode() throws Exception {
        JdbcTemplate messages = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        String errors = " FROM MESSAGES WHERE QUEUE = 'Error' AND MERIDIANMESSAGETYPE = 'TechnicalError'";
        File bad = new File(IN, "payment-bad.txt");
        Files.write(bad.toPath(), "X1,12O.00,usd".getBytes(StandardCharsets.UTF_8));
        try {
            for (int i = 0; i < 60 && bad.exists(); i++) {
                Thread.sleep(500);
            }
            assertFalse(bad.exists());
            Thread.sleep(5000);
            assertEquals(1, (int) messages.queryForObject("SELECT COUNT(*)" + errors, Integer.class));
            assertTrue((Boolean) ManagementFactory.getPlatformMBeanServer().getAttribute(
                    new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=demo.mpm.generic.In"), "Running"));
        } finally {
            bad.delete();
            messages.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID" + errors + ")");
            messages.update("DELETE" + errors);
        }
    }

    /**
     * A line node QueueIn (queue DEMO.PAYMENTS.IN) cannot map goes to its error node TechnicalErrors, which keeps it in
     * TECHNICALERROR with its customer: the technical-exceptions screen lists it, shows it with its labels, and its form resends it to the
     * queue of QueueIn, which fails it again under a new key.
     */
    @Test
    public void unreadableQueuedLineIsListedViewedAndResentOnTheTechnicalExceptionsScreen() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        String errors = "SELECT ERRORKEY FROM TECHNICALERROR WHERE GENERATORNODE = 'QueueIn'";
        MessageScreensOnServer.addRows();
        try {
            db.update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) "
                    + "VALUES (7005, 1, 1801, 'GTE', 'wt70 queue errors', 'generatorNode == \"QueueIn\"', 'wt18user')");
            SwiftOnServer.send("DEMO.PAYMENTS.IN", "X1,12O.00,usd");
            List<String> keys = Collections.emptyList();
            for (int i = 0; i < 60 && keys.isEmpty(); i++) {
                Thread.sleep(500);
                keys = db.queryForList(errors, String.class);
            }
            assertEquals(1, keys.size());
            // of the customer ContextImpl gives the error message (field CustomerId)
            assertEquals(1L, (long) db.queryForObject("SELECT CUSTOMERID FROM TECHNICALERROR WHERE ERRORKEY = ?", Long.class, keys.get(0)));
            WebUiOnServer.Browser browser = new WebUiOnServer.Browser();
            browser.logIn("wt18user");
            String page = browser.get("/query/messageList.do?queryId=7005&category=GTE");
            assertTrue(page, page.contains(">" + keys.get(0) + "<"));
            String link = "../technicalException/viewTechnicalException.do?errorKey=" + keys.get(0) + "&amp;category=GTE&amp;queryId=7005";
            assertTrue(page, page.contains("<a href=\"" + link));
            page = browser.get(link.substring(2).replace("&amp;", "&"));
            assertTrue(page, page.contains("<th>Generator node</th><td class=\"generatorNode\">QueueIn</td>"));
            page = browser.post("/technicalException/performTechnicalExceptionQueueAction.do", "errorKey", WebUiOnServer.Browser.hidden(page, "errorKey"),
                    "category", WebUiOnServer.Browser.hidden(page, "category"), "queryId", WebUiOnServer.Browser.hidden(page, "queryId"),
                    "pageNumber", WebUiOnServer.Browser.hidden(page, "pageNumber"), "queueAction", "Resend");
            assertTrue(page, page.contains("performed on <span class=\"errorKey\">" + keys.get(0)));
            List<String> again = keys;
            for (int i = 0; i < 60 && again.equals(keys); i++) {
                Thread.sleep(500);
                again = db.queryForList(errors, String.class);
            }
            assertTrue(again.toString(), again.size() == 1 && !again.equals(keys));
        } finally {
            db.update("DELETE FROM TECHNICALERROR WHERE GENERATORNODE = 'QueueIn'");
            MessageScreensOnServer.removeRows();
        }
    }

    @Test
    public void flowNodesAndPromptableAreManagedBeansAndANodeIsSuspendedAndResumed() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName in = new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=demo.mpm.generic.In");
        assertTrue(server.isRegistered(in));
        assertTrue(server.isRegistered(new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=demo.mpm.generic.Out")));
        assertTrue(server.isRegistered(new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=demo.mpm.generic.Heartbeat")));

        server.invoke(in, "suspend", null, null);
        assertFalse((Boolean) server.getAttribute(in, "Running"));
        server.invoke(in, "resume", null, null);
        boolean running = false;
        for (int i = 0; i < 20 && !running; i++) {
            Thread.sleep(250);
            running = (Boolean) server.getAttribute(in, "Running");
        }
        assertTrue(running);
    }
}
