package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The administration reports (the licensed message volume among them, offered outside MPM mode) and the web console,
 * used over HTTP by the first administrator of the seed data. Their action mappings are in struts-customer.xml.
 */
public class ConsoleAndAdminReportsOnServer {

    private static Browser loggedIn() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        return browser;
    }

    @Test
    public void messageVolumeReportIsOfferedQueriedAndPrintedAsPdf() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/customer/adminReport.do?action=adminReportNav");
        assertTrue(page, page.contains("reportId=messageLicenseQuery"));
        page = browser.get("/customer/adminReport.do?action=getReport&reportId=messageLicenseQuery");
        assertTrue(page, page.contains("FIN messages"));
        page = browser.get("/customer/adminReport.do?action=getReport&reportId=messageLicenseReport&categoryVal=FIN"
                + "&timeframeVal=0&output=pdf");
        assertTrue(page.length() > 0 ? page.substring(0, Math.min(200, page.length())) : page, page.startsWith("%PDF"));
    }

    /**
     * A query saved on the query page by a user made on the security screens is listed by its category, name and user in the
     * query-definitions report the administrator's report menu links.
     */
    @Test
    public void queryDefinitionsOpenFromTheAdministrationReportMenuListAQuerySavedOnTheQueryPage() throws Exception {
        try {
            Browser user = WebUiOnServer.userMadeOnTheScreens("wt84", "login.appConfig", "view.message", "maintain.messageQueryDefinition");
            String page = user.get("/query/query.do?action=newQuery&queryCategory=G");
            page = MessageScreensOnServer.postQuery(user, page, "wt84 definitions", "transactionReference", "startsWith", "WT84-", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt84 definitions", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            Browser browser = loggedIn();
            page = browser.get("/customer/adminReport.do?action=adminReportNav");
            page = follow(browser, page, "adminReport\\.do\\?[^\"]*reportId=queryDefinitions[^\"]*");
            assertTrue(page, page.matches("(?s).*<span class=\"reportDate\">[^<]+</span>.*")
                    && page.contains("<tr><td>G</td><td>wt84 definitions</td><td>wt84user</td>"));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt84");
        }
    }

    private static String follow(Browser browser, String page, String href) throws Exception {
        return follow(browser, page, "/customer/", href);
    }

    /** Follows the page's (first) link whose address matches the pattern; the page's addresses are relative to folder. */
    public static String follow(Browser browser, String page, String folder, String href) throws Exception {
        Matcher link = Pattern.compile("href=\"(" + href + ")\"").matcher(page);
        assertTrue(href + " in " + page, link.find());
        return browser.get(folder + link.group(1).replace("&amp;", "&"));
    }

    /** A report group made on the code-table screen, a user report added in it on the report screen, then run from its list. */
    @Test
    public void aUserReportAddedInAGroupMadeOnTheCodeTableScreenRuns() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        try {
            Browser browser = loggedIn();
            String page = browser.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(page, page.contains("codeTableId=reportgroup"));
            page = browser.get("/customer/codeTable.do?action=getCodeTable&codeTableId=reportgroup");
            page = browser.post("/customer/codeTable.do", "token", Browser.token(page), "codeTableId", "reportgroup", "bundleName", "codeTable",
                    "pageByValue", "", "primaryKey", "", "reportGroupId", "", "reportgroupname", "wt78 group", "description", "wt78 reports",
                    "hostGroupId", "1", "save", "Save");
            assertTrue(page, page.contains("<td>wt78 group</td>"));
            String groupId = String.valueOf(db.queryForObject("SELECT REPORTGROUPID FROM REPORTGROUP WHERE REPORTGROUPNAME = 'wt78 group'",
                    Long.class));

            page = browser.get("/report/report.do");
            Matcher add = Pattern.compile("href=\"(forwardReport\\.do[^\"]*)\">Add report<").matcher(page);
            assertTrue(page, add.find());
            page = browser.get("/report/" + add.group(1).replace("&amp;", "&"));
            // the form's empty parameter field is not posted (its script leaves it out)
            page = browser.post("/report/addReport.do", "token", Browser.token(page), "reportName", "wt78 daily", "description", "daily",
                    "path", "/reports/daily.jasper", "format", "pdf", "resourceName", "Message", "reportGroupId", groupId,
                    "hostGroupId", "1", "extendedDateType", "");
            assertFalse(page, page.contains("class=\"error"));
            db.update("INSERT INTO MESSAGES (MESSAGEID, CUSTOMERID, HOSTID, SYSTEMARRIVALTIME, DIRECTION, QUEUE, CURRENCYCODE, "
                    + "AMOUNT, TRANSACTIONREFERENCE) VALUES (7878001, 1, 'HOST1', CURRENT_TIMESTAMP, 'I', 'Store', 'GBP', 78, 'WT78REPORT')");

            page = browser.get("/report/report.do");
            Matcher run = Pattern.compile("<td>wt78 group</td><td>[^\\n]*?href=\"(prepareExecuteReport\\.do\\?reportId=\\d+)\">wt78 daily<").matcher(page);
            assertTrue(page, run.find());
            page = browser.get("/report/" + run.group(1));
            page = browser.post("/report/executeReport.do", "token", Browser.token(page), "reportId", Browser.hidden(page, "reportId"),
                    "format", "pdf");
            assertTrue(page.substring(0, Math.min(200, page.length())), page.startsWith("%PDF"));
        } finally {
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = 7878001");
            db.update("DELETE FROM REPORT WHERE REPORTNAME = 'wt78 daily'");
            db.update("DELETE FROM REPORTGROUP WHERE REPORTGROUPNAME = 'wt78 group'");
        }
    }

    @Test
    public void consoleRefusesAControlModuleNobodyListensFor() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/customer/console.do?action=consoleNav");
        assertTrue(page, page.contains("name=\"host\""));
        page = browser.post("/customer/console.do", "token", Browser.token(page), "action", "addControlModule", "host",
                "localhost", "port", "1", "username", "u", "password", "p", "reposPort", "1", "reposUsername", "u",
                "reposPassword", "p");
        assertTrue(page, page.contains("Unable to connect to control module"));
    }

    /**
     * This server's control module added on the console's page, and each branch driven from the links and forms its pages
     * offer: the detail, the refresh interval (one that is not a number too), the status, the workflow, node In of the demo
     * flow paused and unpaused, then the whole flow, the messages Store keeps (a line dropped in the flow's folder) listed
     * and one viewed (as the tree of its fields and as text), the server deleted.
     */
    @Test
    public void consoleShowsThisServersControlModuleAtItsIntervalPausesAndUnpausesANodeUntilDeleted() throws Exception {
        String port = AppContextManager.getBean(Environment.class).getProperty("meridian.controlModulePort");
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        java.io.File base = com.oblatro.meridian.repository.FlowOnServer.BASE;
        Browser browser = loggedIn();
        String page = browser.get("/customer/console.do?action=consoleNav");
        page = browser.post("/customer/console.do", "token", Browser.token(page), "action", "addControlModule", "host", "localhost",
                "port", port, "username", "console", "password", "secret", "reposPort", port, "reposUsername", "console",
                "reposPassword", "secret");
        assertTrue(page, !page.contains("severity2") && page.contains("action=deleteServer"));
        String server = page.replaceAll("(?s).*action=deleteServer&amp;server=([^\"]*)\".*", "$1");
        String nav = page;
        page = follow(browser, page, "console\\.do\\?action=getDetail");
        assertTrue(page, page.contains("FedReplies") && page.contains("<option value=\"60\">every minute</option>"));
        // an interval that is not a number, as the interval form may send it, is kept; the detail page still shows it (with
        // no refresh), opened again from its Detail link too
        page = browser.post("/customer/console.do", "token", Browser.token(page), "action", "setConsoleRefreshInterval",
                "consoleRefreshInterval", "abc");
        page = follow(browser, page, "console\\.do\\?action=getDetail");
        assertTrue(page, page.contains("consoleRefreshInterval\">abc<") && page.contains("FedReplies") && !page.contains("setInterval("));
        page = browser.post("/customer/console.do", "token", Browser.token(page), "action", "setConsoleRefreshInterval",
                "consoleRefreshInterval", "60");
        assertTrue(page, page.contains("<option value=\"60\" selected=\"selected\">") && page.contains("consoleRefreshInterval\">60<"));
        String status = follow(browser, page, "console\\.do\\?action=refreshStatus");
        assertTrue(status, status.contains("setIcon(&#039;" + server + "&#039;, &#039;demo.mpm.generic&#039;, &#039;In&#039;, &#039;"));
        follow(browser, page, "console\\.do\\?action=getWorkflow");
        assertEquals("PNG", new String(browser.body, 1, 3, "US-ASCII"));
        // the generator node In of the demo flow, paused and unpaused from its links
        Node in = Management.getInstance().getManagementFacade().getManagementNode("demo.mpm.In");
        String node = Pattern.quote("node-" + server + ".demo.mpm.generic.In=on");
        page = follow(browser, page, "console\\.do\\?action=pause&amp;" + node);
        assertTrue(page, page.contains("Paused node") && !page.contains("severity2"));
        assertFalse(in.isRunning());
        page = follow(browser, page, "console\\.do\\?action=unpause&amp;" + node);
        assertTrue(page, page.contains("Unpaused node"));
        awaitRunning(in);
        // the whole demo repository (every node of the flow other tests use), paused and unpaused the same way
        String repository = Pattern.quote("repository-" + server + ".demo.mpm.generic=on");
        try {
            page = follow(browser, page, "console\\.do\\?action=pause&amp;" + repository);
            assertTrue(page, page.contains("Paused repository") && !page.contains("severity2"));
            assertFalse(in.isRunning());
        } finally {
            page = follow(browser, page, "console\\.do\\?action=unpause&amp;" + repository);
        }
        assertTrue(page, page.contains("Unpaused repository"));
        awaitRunning(in);
        // a line read by In and kept by Store: Store's messages listed, one viewed as a tree and as text
        java.nio.file.Files.write(new java.io.File(base, "target/flows/in/wt84-console.txt").toPath(),
                "WT84-CONSOLE,1.00,gbp".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try {
            for (int i = 0; i < 60 && db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT84-CONSOLE'",
                    Integer.class) == 0; i++) {
                Thread.sleep(500);
            }
            page = follow(browser, page, "console\\.do\\?action=getNodeMessages&amp;server=" + Pattern.quote(server)
                    + "&amp;repository=demo\\.mpm\\.generic&amp;node=Store");
            assertTrue(page, page.contains("<span class=\"node\">Store</span>") && page.contains("<th>Key</th>"));
            String messages = page;
            page = follow(browser, messages, "console\\.do\\?action=viewMessage&amp;[^\"]*&amp;msgDisplayType=tree");
            assertTrue(page, page.matches("(?s).*<span class=\"messageId\">[^<]+</span> tree <span class=\"messageName\">[^<]+</span>.*"));
            // drawn as the message view draws a message: its fields with their values
            assertTrue(page, page.contains("<div class=\"messageTree\">") && page.contains("class=\"messageTreeValue\">WT84-CONSOLE</td>"));
            page = follow(browser, messages, "console\\.do\\?action=viewMessage&amp;[^\"]*&amp;msgDisplayType=text");
            assertTrue(page, page.matches("(?s).*<span class=\"messageId\">[^<]+</span> text .*<pre class=\"text\">[^<]+</pre>.*"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT84-CONSOLE')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT84-CONSOLE'");
            for (java.io.File file : new java.io.File(base, "target/flows/out").listFiles(java.io.File::isFile)) {
                if (new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("WT84-CONSOLE")) {
                    file.delete();
                }
            }
        }
        page = follow(browser, nav, "console\\.do\\?action=deleteServer&amp;server=" + Pattern.quote(server));
        assertTrue(page, !page.contains("action=deleteServer"));
    }

    private static void awaitRunning(Node node) throws Exception {
        for (int i = 0; i < 20 && !node.isRunning(); i++) {
            Thread.sleep(250);
        }
        assertTrue(node.isRunning());
    }

    /** Content management of this server (group 1, server 1: the local controller) connects it and lists its running flows. */
    @Test
    public void contentManagementConnectsThisServerAndListsItsRunningFlows() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("INSERT INTO MC_GROUPSERVERS (SERVERID, GROUPID, HOST, PORT, USERNAME) VALUES (1, 1, 'localhost', 8080, 'admin')");
        try {
            Browser browser = loggedIn();
            assertEquals("connected", browser.get("/mc/cm/server.do?action=ajaxConnect&serverId=1").trim());
            String flows = browser.get("/mc/cm/server.do?action=ajaxRepositoryList&serverId=1");
            assertTrue(flows, Arrays.asList(flows.trim().split(",")).contains("demo.mpm.generic"));
        } finally {
            db.update("DELETE FROM MC_GROUPSERVERS WHERE SERVERID = 1");
        }
    }

    /** A user report on the messages of the day, run by a user who may execute reports (not the administrator's role). */
    @Test
    public void aUserReportOnTheMessagesOfTheDayRunsAsPdfAndByDefaultAsHtml() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // execute.report, made here when the schema lacks it
        boolean made = db.queryForObject("SELECT COUNT(*) FROM PERMISSION WHERE ACTIVITYNAME = 'execute' AND RESOURCEID = 2005",
                Integer.class) == 0;
        if (made) {
            db.update("INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) "
                    + "VALUES ('execute', 2020016, 2005, 1, 1)");
        }
        StaticDataWebOnServer.addUser("wt20reports", "login.appConfig", "view.report", "execute.report", "view.message");
        db.update("INSERT INTO REPORTGROUP (REPORTGROUPID, REPORTGROUPNAME, HOSTGROUPID) VALUES (2020019, 'wt20 group', 1)");
        db.update("INSERT INTO REPORT (REPORTID, REPORTNAME, DESCRIPTION, PATH, FORMAT, HOSTGROUPID, REPORTGROUPID, CUSTOMERID, "
                + "USEDEFAULTS, SAVEREPORT, ARCHIVEREPORT, RESOURCENAME) VALUES (2020019, 'wt20 daily', 'daily messages', "
                + "'/reports/daily.jasper', 'pdf', 1, 2020019, 1, 0, 0, 0, 'Message')");
        try {
            Browser browser = new Browser();
            browser.logIn("wt20reports");
            db.update("INSERT INTO MESSAGES (MESSAGEID, CUSTOMERID, HOSTID, SYSTEMARRIVALTIME, DIRECTION, QUEUE, CURRENCYCODE, "
                    + "AMOUNT, TRANSACTIONREFERENCE) VALUES (2020019, 1, 'HOST1', CURRENT_TIMESTAMP, 'I', 'Store', 'GBP', 19, 'WT20REPORT')");
            String page = browser.get("/report/prepareExecuteReport.do?reportId=2020019");
            assertTrue(page, page.contains("<span class=\"reportDetailBean_reportName\">wt20 daily</span>"));
            page = browser.post("/report/executeReport.do", "token", Browser.token(page), "reportId", "2020019", "format", "pdf");
            assertTrue(page.substring(0, Math.min(200, page.length())), page.startsWith("%PDF"));
            // run with its own settings (the default run), here as HTML
            db.update("UPDATE REPORT SET FORMAT = 'html' WHERE REPORTID = 2020019");
            page = browser.get("/report/executeDefaultReport.do?reportId=2020019");
            assertTrue(page, page.contains("WT20REPORT"));
        } finally {
            db.update("DELETE FROM REPORT WHERE REPORTID = 2020019");
            db.update("DELETE FROM REPORTGROUP WHERE REPORTGROUPID = 2020019");
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = 2020019");
            StaticDataWebOnServer.removeUser("wt20reports");
            if (made) {
                db.update("DELETE FROM PERMISSION WHERE PERMISSIONID = 2020016");
            }
        }
    }
}
