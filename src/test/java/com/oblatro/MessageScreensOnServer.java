package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.adapter.message.factory.MandateInitiationCreator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The query, message and technical exception screens, used over HTTP as a user does: a user made on the security screens
 * with these screens' permissions, its host group chosen on the options page, the host group and saved message queries
 * made on their screens, and messages of the test repository's queue "Store" (rows in the form its database receptacle
 * writes them), inserted here; all removed after.
 */
public class MessageScreensOnServer {

    static final String USER = "wt18user";
    static long QUERY;
    static final long MESSAGE_A = 1801001L;
    static final long MESSAGE_B = 1801002L;
    static final String HOST = "WT18HOST";
    static long HOLD_QUERY;
    static final long MESSAGE_HELD = 1801003L;
    static final long HELD_ARRIVAL = 1801003000L;
    static final long MESSAGE_SEPA = 1801004L;
    /** Today (yyMMdd, UTC), the value date of the MT103s the repair screen checks against non-working and prior dates. */
    public static final String TODAY = java.time.LocalDate.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"));

    /**
     * Extracts the resend test repository (flow resend.mpm.backoffice: node ResendIn reads the back office's queue
     * RESEND.BO.IN, node Resent keeps what it reads) and deploys it, for the main context to start with it.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("resend", "resend.mpm.backoffice");
    }

    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** A stored message of the test repository's Store node: the columns the list reads, the fields in DATAFIELDS. */
    static void addMessage(long id, String reference, String amount) {
        addMessage(id, "Store", "Vault_Generic", "I", reference, amount);
    }

    /** A stored message of a queue whose system's generic message (the MESSAGES columns as fields) is the given one. */
    static String addMessage(long id, String queue, String type, String direction, String reference, String amount) {
        String fields = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + type + "><MessageID>" + id + "</MessageID><CustomerID>1</CustomerID>"
                + "<MeridianMessageType>" + type + "</MeridianMessageType><Queue>" + queue + "</Queue><MessageStatus>U</MessageStatus>"
                + "<HostID>" + HOST + "</HostID><ExternalMessageType>" + type + "</ExternalMessageType><Network>BOOK</Network>"
                + "<Direction>" + direction + "</Direction><TransactionReference>" + reference + "</TransactionReference>"
                + "<CurrencyCode>EUR</CurrencyCode><Amount>" + amount + "</Amount></" + type + ">";
        db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, "
                + "EXTERNALMESSAGETYPE, NETWORK, DIRECTION, TRANSACTIONREFERENCE, AMOUNT, CURRENCYCODE, DATAFIELDS) "
                + "VALUES (?, 1, 1, ?, ?, ?, ?, 'BOOK', ?, ?, ?, 'EUR', ?)",
                id, queue, HOST, type, type, direction, reference, new java.math.BigDecimal(amount), fields);
        return fields;
    }

    @BeforeClass
    public static void addRows() throws Exception {
        removeRows();
        // the static data on its screens, by a user made on the security screens: market centre, host group and host,
        // the repository actions and the actions of the queues
        WebUiOnServer.Browser tables = WebUiOnServer.userMadeOnTheScreens("wt18t", "login.appConfig", "configuration.systemTables", "view.message");
        StaticDataWebOnServer.codeTableRowAdded(tables, "marketCentre", "centreId", "1801", "centreName", "wt18 centre", "isoCurrencyCode", "EUR",
                "timezone", "Europe/London", "workingDays", "2,3,4,5,6");
        StaticDataWebOnServer.codeTableRowAdded(tables, "hostgroup", "groupDescription", "wt18 hosts", "hostGroupId", "1801", "centreId", "1801",
                "archive", "0");
        StaticDataWebOnServer.codeTableRowAdded(tables, "host", "hostId", HOST, "hostType", "BANK", "hostGroupId", "1801");
        queueGivenActions(tables, "Store", "Delete");
        actionGiven(tables, "Out", "Hold", "Hold");
        actionGiven(tables, "TechnicalError", "Resend", "Resend");
        actionGiven(tables, "ComplianceHold", "WLCFAIL", "Fail the screening");
        db().update("INSERT INTO TECHNICALERROR (CUSTOMERID, ERRORKEY, EVENTDATE, EVENTTIME, GENERATORNODE, PREVIOUSNODE, MESSAGETEXT, "
                + "MESSAGETYPE, REASON, RETRYCOUNT, SYSTEMNAME, APP) VALUES (1, 'wt18-error-1', '20261212', '101500', 'In', 'In', "
                + "'WT18-T,3.00,eur', 'Payment', 'wt18 mapping failed', 0, 'Bank', 'demo.mpm.generic')");
        addMessage(MESSAGE_A, "WT18-A", "1250");
        addMessage(MESSAGE_B, "WT18-B", "725");
        // a payment of the payment manager's test flow held for compliance, going out
        String held = addMessage(MESSAGE_HELD, "ComplianceHold", "Pm_Generic", "O", "WT18-H", "3000");
        // its version as the flow kept it on arrival
        db().update("INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, "
                + "MESSAGEIMAGE) VALUES (?, ?, 1, CURRENT_TIMESTAMP, 'SYSTEM', 'Held for compliance', 'ComplianceHold', 'Pm_Generic', ?)",
                HELD_ARRIVAL, MESSAGE_HELD, held);
        // the host groups and queue actions are cached: reload them, as a change of static data does
        EjbConfig.getEjbConfig(1L).resetCache();
        AppConfig.getAppConfig().resetCache();
        // the user, made on the security screens with the permissions of these screens, chooses the host group on the options page
        WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreensAs(USER, "wt18", "login.appConfig", "view.alert", "view.message",
                "perform.customAction", "view.hostGroup", "view.mandate", "view.messageQueryDefinition", "maintain.messageQueryDefinition",
                "repair.message", "modify.message", "batchAndTransmit.message", "maintain.messageTemplate", "readonly.messageTemplate",
                "create.commonMTn95", "create.commonMTn96", "create.commonMTn99", "createSepaReturn.administration", "view.technicalException",
                "view.technicalExceptionQueryDefinition", "maintain.messageLocks", "sendFrom.bicAddress", "view.audit", "view.auditQueryDefinition",
                "maintain.auditQueryDefinition", "view.fileActTransferQueryDef", "maintain.fileActTransferQueryDef",
                "view.batchFileQueryDefinition", "maintain.batchFileQueryDefinition", "view.mandateQueryDefinition",
                "maintain.mandateQueryDefinition");
        String page = browser.get("/user/userOptions.do");
        page = browser.post("/user/userOptions.do", "token", WebUiOnServer.Browser.token(page), "displayLanguage",
                page.replaceAll("(?s).*name=\"displayLanguage\"><option value=\"([^\"]*)\".*", "$1"), "timezone", "UTC", "defaultHostGroupId",
                "1801", "dateFormat", "dd/MM/yyyy", "dateSeparator", "/", "dateEntryFormat", "dd/MM/yyyy", "dateEntrySeparator", "/",
                "amountSeparator", "decimalDot", "selectTop", "100", "rowsPerPage", "20", "queryRefreshInterval", "0", "byteCountDisplay", "1",
                "save", "Save");
        assertTrue(page, page.contains("User preferences saved."));
        // the user's queries, saved on the query page
        browser = loggedIn();
        QUERY = querySaved(browser, "G", "wt18 stored messages", "queue", "equals", "Store");
        HOLD_QUERY = querySaved(browser, "G", "wt18 held payments", "queue", "equals", "ComplianceHold");
    }

    @AfterClass
    public static void removeRows() throws Exception {
        WebUiOnServer.removeUserMadeOnTheScreens(USER, "wt18");
        db().update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = 1801");
        db().update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = 1801");
        db().update("DELETE FROM MARKETCENTRE WHERE CENTREID = 1801");
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME IN ('Delete', 'Hold', 'Resend', 'WLCFAIL')");
        db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME IN ('Hold', 'Resend', 'WLCFAIL')");
        db().update("DELETE FROM TECHNICALERROR WHERE ERRORKEY LIKE 'wt18-%'");
        db().update("DELETE FROM CSM_AUDITS WHERE MESSAGEID BETWEEN 1801000 AND 1801999");
        db().update("DELETE FROM AUDITS WHERE MESSAGEID BETWEEN 1801000 AND 1801999");
        db().update("DELETE FROM MESSAGENOTES WHERE MESSAGEID BETWEEN 1801000 AND 1801999");
        db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID BETWEEN 1801000 AND 1801999");
        db().update("DELETE FROM MESSAGES WHERE MESSAGEID BETWEEN 1801000 AND 1801999");
        db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt18tuser'");
        WebUiOnServer.removeUserMadeOnTheScreens("wt18t");
    }

    /** The user made in addRows who keeps the static data on its screens, logged in. */
    private static WebUiOnServer.Browser staticDataUser() throws Exception {
        WebUiOnServer.Browser browser = new WebUiOnServer.Browser();
        browser.logIn("wt18tuser");
        return browser;
    }

    private static WebUiOnServer.Browser loggedIn() throws Exception {
        WebUiOnServer.Browser browser = new WebUiOnServer.Browser();
        String page = browser.logIn(USER);
        assertTrue(page, page.contains("Logged in as"));
        return browser;
    }

    @Test
    public void searchListsTheMessagesOfTheSavedQuery() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/messageList.do?queryId=" + QUERY + "&category=G");
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("<span class=\"queryName\">wt18 stored messages</span>"));
        assertTrue(page, page.contains("<span class=\"rowsFound\">2</span>"));
        assertTrue(page, page.contains("WT18-A") && page.contains("WT18-B"));
    }

    /** Runs the saved query, as the list page does before anything is done with its results. */
    private static String list(WebUiOnServer.Browser browser) throws Exception {
        return browser.get("/query/messageList.do?queryId=" + QUERY + "&category=G");
    }

    @Test
    public void resultListIsPrintedAsAPdfReport() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        list(browser);
        for (String report : new String[] { "tabulatedReport", "detailedReport", "SWIFTReport" }) {
            String pdf = browser.get("/query/getReport.do?queryId=" + QUERY + "&oldQueryIdReport=" + QUERY
                    + "&category=G&reportName=" + report + "&queryName=wt18");
            assertEquals(report, 200, browser.status);
            assertTrue(report + ": " + pdf.substring(0, Math.min(pdf.length(), 300)), pdf.startsWith("%PDF"));
        }
    }

    @Test
    public void messageIsViewedWithItsFields() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        list(browser);
        String page = browser.get("/message/viewMessage.do?messageId=" + MESSAGE_A + "&category=G&queryId=" + QUERY);
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("<span class=\"messageId\">" + MESSAGE_A + "</span>"));
        assertTrue(page, page.contains("WT18-A"));
    }

    @Test
    public void bankOfTheSendersBicIsShownWithTheMessage() throws Exception {
        // the bank directory is read joined with IBANPLUS, which has a BIC column too
        db().update("UPDATE MESSAGES SET SENDERADDRESS = 'WT18GB2LXXX' WHERE MESSAGEID = ?", MESSAGE_B);
        db().update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) VALUES ('WT18GB2LXXX', 'wt18 bank', 'wt18')");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            // the view shows the headers the user chose as the list's details on the columns page the list links
            String page = ConsoleAndAdminReportsOnServer.follow(browser, list(browser), "/query/", "setColumns\\.do\\?category=G");
            page = browser.post("/query/setColumns.do", formOf(page, "headers", "messageId,transactionReference,amount,currencyCode,queue,hostId,"
                    + "senderAddress"));
            assertTrue(page, page.contains("The column settings have been saved."));
            list(browser);
            page = browser.get("/message/viewMessage.do?messageId=" + MESSAGE_B + "&category=G&queryId=" + QUERY);
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("wt18&amp;nbsp;bank"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
        }
    }

    @Test
    public void messageOfTheSepaNetworkIsViewed() throws Exception {
        // the view tells SEPA's own messages apart by the message names of the sepa.*.name settings
        String fields = addMessage(1801006L, "Store", "Vault_Generic", "O", "WT18-SEPA", "900");
        db().update("UPDATE MESSAGES SET NETWORK = 'SEPA', DATAFIELDS = ? WHERE MESSAGEID = 1801006", fields.replace("BOOK", "SEPA"));
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801006&category=G");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("WT18-SEPA"));
        } finally {
            db().update("DELETE FROM MESSAGES WHERE MESSAGEID = 1801006");
        }
    }

    @Test
    public void queueActionNotAllowedOnTheMessagesQueueIsRefused() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = list(browser);
        page = browser.post("/message/performQueueAction.do", "token", WebUiOnServer.Browser.token(page), "queueAction", "Hold",
                "messageIds", String.valueOf(MESSAGE_A), "queryId", String.valueOf(QUERY), "oldQueryId", String.valueOf(QUERY),
                "category", "G");
        assertTrue(page, page.contains("<p class=\"invalid\">Action <span class=\"queueAction\">Hold</span>"));
        assertTrue(page, page.contains("<li>" + MESSAGE_A + " (Store)</li>"));
    }

    @Test
    public void technicalExceptionIsViewedWithTheActionsOfItsQueue() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/technicalException/viewTechnicalException.do?errorKey=wt18-error-1&category=GTE");
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("<td class=\"reason\">wt18 mapping failed</td>"));
        assertTrue(page, page.contains("<td class=\"generatorNode\">In</td>"));
        assertTrue(page, page.contains("value=\"Resend\"") && !page.contains("value=\"Hold\""));
    }

    @Test
    public void technicalExceptionActionIsRefusedOutsideItsQueueAndCancelledForAnUnknownError() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.post("/technicalException/performTechnicalExceptionQueueAction.do", "errorKey", "wt18-error-1",
                "queueAction", "Hold", "category", "GTE");
        assertTrue(page, page.contains("<span class=\"queueAction\">Hold</span> cannot be performed"));
        assertTrue(page, page.contains("<li class=\"errorKey\">wt18-error-1</li>"));
        page = browser.post("/technicalException/performTechnicalExceptionQueueAction.do", "errorKey", "wt18-error-none",
                "queueAction", "Resend", "category", "GTE");
        assertTrue(page, page.contains("<h1>Technical exception</h1>") && !page.contains("performed on <span class=\"errorKey\">wt18"));
        assertEquals(1, (int) db().queryForObject("SELECT COUNT(*) FROM TECHNICALERROR WHERE ERRORKEY = 'wt18-error-1'", Integer.class));
    }

    @Test
    public void newQueryWithoutAConditionIsRefused() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
        assertEquals(page, 200, browser.status);
        page = postQuery(browser, page, "wt18 empty", "", "", "", "saveQuery");
        assertTrue(page, page.contains("You must have at least one condition specified in the query"));
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM QUERYDEFINITIONS WHERE NAME = 'wt18 empty'", Integer.class));
    }

    /** A query made on its page, its conditions' aggregate chosen there, is saved and its list shows what it selects. */
    @Test
    public void queryMadeOnItsPageIsSavedAndRun() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
        assertTrue(page, page.contains("<select name=\"aggregate\"><option>all</option>"));
        page = postQuery(browser, page, "wt18 saved", "transactionReference", "startsWith", "WT18-A", "addCondition");
        page = postQuery(browser, page, "wt18 saved", "", "", "", "saveQuery");
        assertTrue(page, page.contains("The query has been created."));
        Long saved = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt18 saved' AND USERNAME = ?", Long.class, USER);
        page = browser.get("/query/messageList.do?queryId=" + saved + "&category=G");
        assertTrue(page, page.contains("WT18-A") && !page.contains("WT18-B"));
    }

    /** An amount condition, its operator and currency chosen from the page's lists, is saved from the page and its list selects by amount. */
    @Test
    public void amountConditionInACurrencyIsSavedFromThePageAndRun() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
        assertTrue(page, page.contains("<option value=\"greaterThan\">is greater than</option>") && page.contains("<option value=\"EUR\">"));
        page = browser.post("/query/query.do", "token", WebUiOnServer.Browser.token(page), "action", "edit", "queryId", "", "saveRequired", "",
                "queryName", "wt18 amount", "aggregate", "all", "fieldName", "amount", "operator", "greaterThan", "valueOne", "10",
                "valueTwo", "", "currency", "EUR", "addCondition", "Add condition");
        page = postQuery(browser, page, "wt18 amount", "", "", "", "saveQuery");
        assertTrue(page, page.contains("The query has been created."));
        Map<String, Object> saved = db().queryForMap("SELECT QUERYID, QUERYCRITERIA FROM QUERYDEFINITIONS WHERE NAME = 'wt18 amount' "
                + "AND USERNAME = ?", USER);
        assertEquals("all(amount > moneyValue(\"EUR\", 1000))", saved.get("QUERYCRITERIA"));
        page = browser.get("/query/messageList.do?queryId=" + saved.get("QUERYID") + "&category=G");
        assertTrue(page, page.contains("WT18-A") && !page.contains("WT18-B"));
    }

    /**
     * A condition "arrival time is today" on the page's first market centre, the host group's, is saved from the page and
     * its list shows a payment of the host that the demo flow kept today (node AlertIn, which sets its arrival time, for an
     * account wanting no alert).
     */
    @Test
    public void arrivalTimeTodayOnTheDefaultMarketCentreListsTodaysMessages() throws Exception {
        db().update("INSERT INTO ACCOUNTDETAILS (ACCOUNTID, CUSTOMERID, ACCOUNTNAME, ACCOUNTNUMBER, EMAILADDRESSLIST, ALERTTYPE) "
                + "VALUES (7601, 1, 'wt76', 'WT76ACC', 'wt76@localhost', 'N')");
        java.io.File in = new java.io.File(FlowOnServer.BASE, "target/flows/alertin");
        in.mkdirs();
        java.nio.file.Files.write(new java.io.File(in, "wt76-today.xml").toPath(), ("<Vault_Generic><CustomerID>1</CustomerID><HostID>" + HOST
                + "</HostID><TransactionReference>WT76-TODAY</TransactionReference><InternalReference>WT76ACC</InternalReference>"
                + "<CurrencyCode>EUR</CurrencyCode><Amount>12.50</Amount></Vault_Generic>").getBytes("UTF-8"));
        try {
            keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT76-TODAY' AND QUEUE = 'InvalidAccount'");
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
            assertTrue(page, page.contains("<select name=\"marketCentreIdOne\"><option value=\"-2\">"));
            page = browser.post("/query/query.do", "token", WebUiOnServer.Browser.token(page), "action", "edit", "queryId", "", "saveRequired", "",
                    "queryName", "wt76 today", "aggregate", "all", "fieldName", "systemArrivalTime", "operator", "equals", "valueOne", "",
                    "valueTwo", "", "currency", "", "dateTypeOne", "today", "dateOne", "", "hourOne", "", "minuteOne", "", "secondOne", "",
                    "marketCentreIdOne", "-2", "dateTypeTwo", "", "dateTwo", "", "hourTwo", "", "minuteTwo", "", "secondTwo", "",
                    "marketCentreIdTwo", "-2", "addCondition", "Add condition");
            page = postQuery(browser, page, "wt76 today", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            Long saved = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt76 today' AND USERNAME = ?", Long.class, USER);
            page = browser.get("/query/messageList.do?queryId=" + saved + "&category=G");
            assertTrue(page, page.contains("WT76-TODAY"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT76-TODAY'");
            db().update("DELETE FROM ACCOUNTDETAILS WHERE ACCOUNTID = 7601");
        }
    }

    /** Saves on the query page, opened from the Queries page's link, a query of the category and condition given: its id. */
    static long querySaved(WebUiOnServer.Browser browser, String category, String name, String field, String operator, String value)
            throws Exception {
        return querySaved(browser, browser.get("/user/listQuery.do?queryNavType=normal"), category, name, field, operator, value);
    }

    /**
     * Saves on the query page, opened from the New query link of the category's menu on the Queries page given (the page of
     * its kind: messages and audits, mandates, FileAct transfers, batch files), a query of the condition given: its id.
     */
    static long querySaved(WebUiOnServer.Browser browser, String queries, String category, String name, String field, String operator,
            String value) throws Exception {
        String page = ConsoleAndAdminReportsOnServer.follow(browser, queries, "/user/",
                "\\.\\./query/query\\.do\\?action=newQuery&amp;queryCategory=" + category);
        page = postQuery(browser, postQuery(browser, page, name, field, operator, value, "addCondition"), name, "", "", "", "saveQuery");
        assertTrue(page, page.contains("The query has been created."));
        return db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = ?", Long.class, name);
    }

    /** The query page's form as its button posts it: the page's hidden fields, the name, its first aggregate and the condition. */
    public static String postQuery(WebUiOnServer.Browser browser, String page, String name, String field, String operator, String value,
            String button) throws Exception {
        return browser.post("/query/query.do", "token", WebUiOnServer.Browser.token(page), "action", "edit", "queryId",
                WebUiOnServer.Browser.hidden(page, "queryId"), "saveRequired", WebUiOnServer.Browser.hidden(page, "saveRequired"),
                "queryName", name, "aggregate", "all", "fieldName", field, "operator", operator, "valueOne", value, button,
                "saveQuery".equals(button) ? "Save query" : "Add condition");
    }

    @Test
    public void repairAsksForThePasswordAgainAndNewMessagesNeedAQueueWithTheCreateAction() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        // in the default authentication mode every password of a logged-in user passes the check
        String page = browser.get("/message/verifyInputRepairUser.do?passworToVerify=any");
        assertTrue(page, page.contains("<p class=\"isValid\">true</p>"));
        page = browser.get("/message/inputRepair.do?action=createNavPane");
        assertTrue(page, page.contains("No queue of the repository is assigned the create action."));
    }

    /** Puts a text message on a queue of the broker embedded in the server, as an outside system does. */
    static void send(String queue, String text) throws Exception {
        javax.jms.Connection connection = new org.apache.activemq.ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            javax.jms.Session session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createQueue(queue)).send(session.createTextMessage(text));
        } finally {
            connection.close();
        }
    }

    @Test
    public void storedMessageIsOpenedForRepairAndLocked() throws Exception {
        // the back office's payment that the resend test flow keeps in its queue Resent
        send("RESEND.BO.IN", "<Resend_Generic><CustomerID>1</CustomerID>"
                + "<HostID>" + HOST + "</HostID><ExternalMessageType>Resend_Generic</ExternalMessageType><TransactionReference>WT18-REPAIR"
                + "</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>2000</Amount></Resend_Generic>");
        Long id = null;
        try {
            for (int i = 0; i < 60 && id == null; i++) {
                Thread.sleep(500);
                id = db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-REPAIR' AND QUEUE = 'Resent'",
                        Long.class).stream().findFirst().orElse(null);
            }
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("<span class=\"messageId\">" + id + "</span> type <span class=\"messageType\">Resend_Generic</span> queue Resent"));
            assertEquals(1, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGELOCK WHERE MESSAGEID = ?", Integer.class, id));
        } finally {
            for (Long stored : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-REPAIR'", Long.class)) {
                db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID = ?", stored);
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", stored);
            }
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-REPAIR'");
        }
    }

    /**
     * A payment the resend test flow keeps (node Resent), listed by a query made on the query page, is viewed from the list's link:
     * its amount (minor units) shows in the currency's units in the view's header as in the list.
     */
    @Test
    public void resendFlowMessageIsViewedFromTheList() throws Exception {
        send("RESEND.BO.IN", "<Resend_Generic><CustomerID>1</CustomerID><HostID>" + HOST + "</HostID><Network>BOOK</Network><ExternalMessageType>Resend_Generic"
                + "</ExternalMessageType><TransactionReference>WT77-RESEND</TransactionReference><CurrencyCode>EUR</CurrencyCode>"
                + "<Amount>250075</Amount></Resend_Generic>");
        try {
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT77-RESEND' AND QUEUE = 'Resent'");
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
            page = postQuery(browser, page, "wt77 resend", "transactionReference", "startsWith", "WT77-RESEND", "addCondition");
            postQuery(browser, page, "wt77 resend", "", "", "", "saveQuery");
            Long saved = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt77 resend' AND USERNAME = ?", Long.class, USER);
            page = browser.get("/query/messageList.do?queryId=" + saved + "&category=G");
            assertTrue(page, page.contains("2,500.75"));
            // the list's link to the message (by its key, id|sequence), sent as the page writes it
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + id + "[^\"]*");
            assertTrue(page, browser.status == 200 && page.contains("<span class=\"messageId\">" + id + "</span>") && page.contains("WT77-RESEND"));
            assertTrue(page, page.contains("<tr><th>amount</th><td>2,500.75</td></tr>"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT77-RESEND'");
        }
    }

    /**
     * An MT103 SWIFT delivers is kept in Received (host SWIFT24 of the seed host group 1) with the currency and amount (minor
     * units) of its 32A and its arrival time: in that host group, chosen as the toolbar does, a query made on the query page
     * of an amount in its currency and of "arrival time is today" lists it.
     */
    @Test
    public void swiftPaymentIsFoundByAnAmountConditionAndByItsArrivalToday() throws Exception {
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}"
                + "{3:{121:e2b5c3a4-1111-4222-8333-444455557777}}{4:\r\n:20:WT77-SW\r\n:23B:CRED\r\n:32A:260101EUR1250,50\r\n"
                + ":33B:EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n-}");
        try {
            assertTrue(keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT77-SW' AND QUEUE = 'Received'") != null);
            WebUiOnServer.Browser browser = loggedIn();
            browser.get("/user/listQuery.do?queryNavType=normal&hostGroupId=1");
            String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
            page = browser.post("/query/query.do", "token", WebUiOnServer.Browser.token(page), "action", "edit", "queryId", "", "saveRequired", "",
                    "queryName", "wt77 swift", "aggregate", "all", "fieldName", "amount", "operator", "greaterThan", "valueOne", "1000",
                    "valueTwo", "", "currency", "EUR", "addCondition", "Add condition");
            page = browser.post("/query/query.do", "token", WebUiOnServer.Browser.token(page), "action", "edit", "queryId",
                    WebUiOnServer.Browser.hidden(page, "queryId"), "saveRequired", WebUiOnServer.Browser.hidden(page, "saveRequired"),
                    "queryName", "wt77 swift", "aggregate", "all", "fieldName", "systemArrivalTime", "operator", "equals", "valueOne", "",
                    "valueTwo", "", "currency", "", "dateTypeOne", "today", "dateOne", "", "hourOne", "", "minuteOne", "", "secondOne", "",
                    "marketCentreIdOne", "-2", "dateTypeTwo", "", "dateTwo", "", "hourTwo", "", "minuteTwo", "", "secondTwo", "",
                    "marketCentreIdTwo", "-2", "addCondition", "Add condition");
            page = postQuery(browser, page, "wt77 swift", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            Long saved = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt77 swift' AND USERNAME = ?", Long.class, USER);
            page = browser.get("/query/messageList.do?queryId=" + saved + "&category=G");
            assertTrue(page, page.contains("WT77-SW") && page.matches("(?s).*1,?250\\.50.*") && page.contains("EUR"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT77-SW'");
        }
    }

    @Test
    public void newMessageIsOpenedForInputOnTheQueueWithTheCreateAction() throws Exception {
        try {
            queueGivenActions(staticDataUser(), "Store", "Delete,Create");
            queueGivenActions(staticDataUser(), "Repair", "Create");
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=blankMessageDetail&creationQueue=Store&messageType=Vault_Generic");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("type <span class=\"messageType\">Vault_Generic</span> queue Store")
                    && page.contains("name=\"Vault_Generic.TransactionReference\""));
            // the demo flow's payment, created from its fields and the headers a user gives, is kept by Store
            addBanks();
            String created = browser.post("/message/inputRepair.do", formOf(page, "SenderAddress", "BANKGB2LXXX", "DestinationAddress", "BANKDEFFXXX",
                    "HostID", HOST, "Vault_Generic.TransactionReference", "WT70-NEW", "Vault_Generic.CurrencyCode", "EUR", "create", "Create"));
            assertTrue(created, created.contains("<h1>Message created</h1>"));
            assertEquals(created, 1, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT70-NEW' AND QUEUE = 'Store'",
                    Integer.class));
            // a SWIFT message on a queue of the SWIFT test flow, built from the SWIFT system's definition
            page = browser.get("/message/inputRepair.do?action=blankMessageDetail&creationQueue=Repair&messageType=MT103");
            assertTrue(page, page.contains("type <span class=\"messageType\">MT103</span> queue Repair"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT70-NEW'");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Create' AND QUEUENAME IN ('Store', 'Repair')");
            AppConfig.getAppConfig().resetCache();
        }
    }

    @Test
    public void templateIsStartedFromAMessageTypeOfTheRepository() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/message/template.do?action=changeMessageType&systemName=Vault&messageType=Vault_Generic"
                + "&templateName=wt18%20template&roleName=");
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("System Vault Type <span class=\"messageType\">Vault_Generic</span>"));
    }

    /**
     * A template of the demo flow's Vault_Generic made on the template screens by a user of a role given
     * createFrom.messageTemplate on the role page: its system and type chosen, default values given on the Default tab,
     * a field locked on the Restrict tab and saved; it is then listed, opened with its values and deleted.
     */
    @Test
    public void templateIsMadeWithDefaultValuesAndALockedFieldListedOpenedAndDeleted() throws Exception {
        try {
            WebUiOnServer.Browser browser = loggedIn();
            long id = templateMadeOnTheScreens(browser);
            String page = browser.get("/message/template.do?action=templateNavPane");
            assertTrue(page, page.contains("<a href=\"template.do?action=showTemplate&amp;templateId=" + id + "\">wt75 template</a>"));
            page = browser.get("/message/template.do?action=showTemplate&templateId=" + id);
            assertTrue(page, page.contains("name=\"templateName\" value=\"wt75 template\"") && page.contains("name=\"HostID\" value=\"" + HOST + "\"")
                    && page.contains("name=\"Vault_Generic.InternalReference\" rows=\"1\" cols=\"60\">WT75-INTERNAL</textarea>"));
            page = browser.post("/message/template.do", "token", WebUiOnServer.Browser.token(page), "templateId", String.valueOf(id), "action", "delete");
            assertTrue(page, page.contains("Template deleted."));
            assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM TEMPLATE WHERE TEMPLATEID = ?", Integer.class, id));
        } finally {
            removeTemplateRows();
        }
    }

    /**
     * The template's role wt75role (its user USER, permission createFrom.messageTemplate) made on the role page and
     * authorised by a second administrator, and the Create action on Store (the queue the template screen deserialises
     * on); then the template made on the screens: returns its id.
     */
    private static long templateMadeOnTheScreens(WebUiOnServer.Browser browser) throws Exception {
        WebUiOnServer.Browser admin = new WebUiOnServer.Browser();
        admin.logIn("admin");
        // the seeded system action Create given to Store (which keeps its Delete) on the queue actions screen
        queueGivenActions(admin, "Store", "Delete,Create");
        String page = admin.get("/security/role.do");
        page = admin.post("/security/role.do", "token", WebUiOnServer.Browser.token(page), "action", "addRole", "isNewRole",
                WebUiOnServer.Browser.hidden(page, "isNewRole"), "roleName", "wt75role", "roleDesc", "wt75 role");
        admin.post("/security/role.do", "token", WebUiOnServer.Browser.token(page), "action", "addUsers", "currentRole", "wt75role", "users", USER);
        page = admin.get("/security/role.do?mode=permission&currentRole=wt75role");
        admin.post("/security/role.do", "token", WebUiOnServer.Browser.token(page), "action", "addPermission", "mode", "permission",
                "currentRole", "wt75role", "currentPermission", "createFrom.messageTemplate");
        page = WebUiOnServer.authoriseOrReject(WebUiOnServer.secondAdministrator("wt75admin"), "authorise");
        assertTrue(page, page.contains("Security model authorised"));

        page = browser.get("/message/template.do?action=templateNavPane");
        page = browser.get("/message/template.do?action=newTemplate");
        page = browser.post("/message/template.do", formOf(page, "systemName", "Vault", "action", "changeSystemName"));
        assertTrue(page, page.contains("<option value=\"Vault_Generic\">"));
        page = browser.post("/message/template.do", formOf(page, "systemName", "Vault", "messageType", "Vault_Generic", "action", "changeMessageType"));
        assertTrue(page, page.contains("<option>wt75role</option>") && page.contains("name=\"Vault_Generic.InternalReference\""));
        // the Default tab's values (the sender address locked, Must), then the Restrict tab
        page = browser.post("/message/template.do", formOf(page.substring(page.indexOf("class=\"default\"")), "templateName", "wt75 template",
                "roleName", "wt75role", "SenderAddress", "BANKGB2LXXX", "SenderAddress-lock", "2", "DestinationAddress", "BANKDEFFXXX", "HostID", HOST,
                "Vault_Generic.CurrencyCode", "EUR", "Vault_Generic.InternalReference", "WT75-INTERNAL", "displayType", "restrict"));
        assertTrue(page, page.contains("<select name=\"Vault_Generic.InternalReference\"><option value=\"0\">Must not</option><option value=\"1\" "
                + "selected=\"selected\">May</option>"));
        // InternalReference locked to its value, and saved
        page = browser.post("/message/template.do", "token", WebUiOnServer.Browser.token(page), "action", "fromRestrictTab", "templateId", "",
                "systemName", "Vault", "messageType", "Vault_Generic", "roleName", "wt75role", "templateName", "wt75 template",
                "Vault_Generic.InternalReference", "3", "saveTemplate", "Save");
        assertTrue(page, page.contains("Template created."));
        return db().queryForObject("SELECT TEMPLATEID FROM TEMPLATE WHERE TEMPLATENAME = 'wt75 template'", Long.class);
    }

    private static void removeTemplateRows() throws Exception {
        db().update("DELETE FROM TEMPLATE WHERE TEMPLATENAME LIKE 'wt75%'");
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Create' AND QUEUENAME = 'Store'");
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            for (String table : new String[] { "SECURITYTABLE", "USERROLE" }) {
                db().update("DELETE FROM " + table + suffix + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + suffix + " WHERE ROLENAME = 'wt75role')");
            }
            db().update("DELETE FROM ROLETABLE" + suffix + " WHERE ROLENAME = 'wt75role'");
        }
        WebUiOnServer.removeUser("wt75admin");
        db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE '%wt75%' OR USERID = 'wt75admin' OR AUTHORISERID = 'wt75admin'");
        AppConfig.getAppConfig().resetCache();
        AppConfig.getAppConfig().resetSecurityContexts();
    }

    /**
     * The new-message pane of Store offers the templates of its system; the one chosen opens as a new message with the
     * template's values, the field the template locks to its value shown as that text with no box and the header it
     * locks (the sender address) in a read-only box, which, given its reference and another currency, is created on
     * Store keeping the locked values.
     */
    @Test
    public void messageIsCreatedOnStoreFromATemplateOnTheNewMessagePane() throws Exception {
        try {
            WebUiOnServer.Browser browser = loggedIn();
            long id = templateMadeOnTheScreens(browser);
            String page = browser.get("/message/inputRepair.do?action=createNavPane");
            page = browser.post("/message/inputRepair.do", "token", WebUiOnServer.Browser.token(page), "action", "changeQueueName", "creationQueue", "Store");
            assertTrue(page, page.contains("<option value=\"" + id + "\">wt75 template</option>"));
            page = browser.get("/message/inputRepair.do?action=blankTemplateDetail&creationQueue=Store&templateId=" + id);
            assertTrue(page, page.contains("type <span class=\"messageType\">Vault_Generic</span> queue Store")
                    && page.contains("<td>WT75-INTERNAL</td>") && !page.contains("name=\"Vault_Generic.InternalReference\"")
                    && page.contains("name=\"Vault_Generic.CurrencyCode\" rows=\"1\" cols=\"60\">EUR</textarea>")
                    && page.contains("name=\"SenderAddress\" value=\"BANKGB2LXXX\" readonly=\"readonly\"/>")
                    && page.contains("name=\"DestinationAddress\" value=\"BANKDEFFXXX\"/>"));
            addBanks();
            page = browser.post("/message/inputRepair.do", formOf(page, "Vault_Generic.TransactionReference", "WT75-TPL", "Vault_Generic.CurrencyCode", "USD",
                    "create", "Create"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // (its HostID is the one the pane's host list offers the user, who may create for no other host)
            Map<String, Object> created = db().queryForMap("SELECT SENDERADDRESS, CURRENCYCODE, DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT75-TPL' "
                    + "AND QUEUE = 'Store'");
            assertTrue(String.valueOf(created), "BANKGB2LXXX".equals(created.get("SENDERADDRESS")) && "USD".equals(created.get("CURRENCYCODE"))
                    && String.valueOf(created.get("DATAFIELDS")).contains("<InternalReference>WT75-INTERNAL</InternalReference>"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT75-TPL'");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            removeTemplateRows();
        }
    }

    /** A note typed in the note box of the message view is saved and listed there. */
    @Test
    public void noteIsAddedOnTheViewAndListed() throws Exception {
        addMessage(1801521L, "WT75-N", "5.00");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801521&category=G&displayType=notes");
            assertTrue(page, page.contains("<textarea name=\"noteNarrative\""));
            page = browser.post("/message/viewMessage.do", formOf(page, "noteNarrative", "wt75 note", "saveNote", "Save note"));
            assertTrue(page, page.contains("The note has been saved") && page.contains("<span class=\"note\">wt75 note</span>"));
        } finally {
            db().update("DELETE FROM MESSAGENOTES WHERE MESSAGEID = ?", 1801521L);
            remove("MESSAGEID = ?", 1801521L);
        }
    }

    /** Two versions of a message, as its flow kept them, chosen on the view's history are compared. */
    @Test
    public void twoVersionsChosenInTheHistoryAreCompared() throws Exception {
        String fields = addMessage(1801522L, "Store", "Vault_Generic", "I", "WT75-D", "7.25");
        db().update("INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, "
                + "MESSAGEIMAGE) VALUES (?, ?, 1, CURRENT_TIMESTAMP, 'SYSTEM', 'Received', 'Store', 'Vault_Generic', ?), "
                + "(?, ?, 1, CURRENT_TIMESTAMP, 'SYSTEM', 'Amended', 'Store', 'Vault_Generic', ?)", 1801522001L, 1801522L, fields,
                1801522002L, 1801522L, fields.replace("<Amount>7.25</Amount>", "<Amount>7.75</Amount>"));
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801522&category=G&displayType=audit");
            assertTrue(page, page.contains("<input type=\"radio\" name=\"audit1\" value=\"1801522001\"/>")
                    && page.contains("<input type=\"radio\" name=\"audit2\" value=\"1801522002\"/>"));
            page = browser.get("/message/viewMessageDiff.do?messageId=1801522&category=G&queryId=&oldQueryId=&audit1=1801522001&audit2=1801522002");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("7.75") && !page.contains("<span class=\"changeCount\">0/0</span>"));
        } finally {
            remove("MESSAGEID = ?", 1801522L);
        }
    }

    /** The blank page's texts that the new-message screen hands it come from the general bundle it reads. */
    @Test
    public void blankPageTextsOfTheNewMessageScreenAreInTheBundleItReads() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/message/inputRepair.do?action=blankMessageDetail");
        assertTrue(page, page.contains("No queue accepts new messages") && !page.contains("???"));
    }

    /** A list of more than a page (rows per page 20) links its pages; the second is opened from the first. */
    @Test
    public void secondPageOfAListIsOpenedFromTheList() throws Exception {
        for (long id = 1801501L; id <= 1801520L; id++) {
            addMessage(id, "WT75-P" + id, "1.00");
        }
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/query/messageList.do?queryId=" + QUERY + "&category=G");
            assertTrue(page, page.contains("page 1 of 2") && page.contains("<span class=\"thisPage\">1</span>"));
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"(messageList\\.do\\?[^\"]*pageNumber=2[^\"]*)\">2</a>").matcher(page);
            assertTrue(page, link.find());
            page = browser.get("/query/" + link.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("page 2 of 2") && page.contains("<span class=\"thisPage\">2</span>"));
        } finally {
            remove("MESSAGEID BETWEEN 1801501 AND 1801520");
        }
    }

    @Test
    public void queryComposedOnTheScreenIsSentAsAnMT195() throws Exception {
        // the sender's and receiver's BICs, which the form looks up in the bank directory
        db().update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) VALUES ('WT18GB2LXXX', 'wt18 bank', 'wt18'), "
                + "('WT18DEFFXXX', 'wt18 bank', 'wt18')");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/mt95.do?flavour=question/ComposeMessage");
            String[] form = { "token", WebUiOnServer.Browser.token(page), "flavour", "question/ComposeMessage", "senderAddress", "WT18GB2LAXXX",
                    "destinationAddress", "WT18DEFFAXXX", "sendersReference", "WT18-Q", "relatedReference", "WT18-A", "messageType", "195",
                    "priority", "N", "questions", "q1", "originalMT", "103" };
            // a destination must name a branch whose ninth character is X
            page = browser.post("/message/mt95.do", form);
            assertTrue(page, page.contains("The 9th character in Destination address must be"));
            form[7] = "WT18DEFFXXXX";
            form[1] = WebUiOnServer.Browser.token(page);
            page = browser.post("/message/mt95.do", form);
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // transmitted from repository.commonGroupNode's node, which passes it on
            String fields = null;
            for (int i = 0; i < 60 && fields == null; i++) {
                Thread.sleep(500);
                fields = db().queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-Q' AND QUEUE = 'WsSwiftQueries'",
                        String.class).stream().findFirst().orElse(null);
            }
            // no date of the original given: no field 11 naming its type and date
            assertTrue(fields, fields.contains("<Queries>/1/</Queries>") && fields.contains("<RelatedReference>WT18-A</RelatedReference>")
                    && !fields.contains("MT_Date_OriginalMsgS"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            for (Long id : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-Q'", Long.class)) {
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-Q'");
        }
    }

    /** An MT195 received from BANKGB2L, kept on the web-services test flow's SWIFT node, and its banks in the bank directory. */
    static void addQueryReceived() {
        String query = "<SWIFT_MTn95><MessageID>1801018</MessageID><CustomerID>1</CustomerID><MeridianMessageType>SWIFT_MTn95</MeridianMessageType>"
                + "<ExternalMessageType>MT195</ExternalMessageType><Queue>WsSwiftQueries</Queue><MessageStatus>S</MessageStatus><HostID>" + HOST
                + "</HostID><Direction>I</Direction><Network>SWIFT</Network><TRNO>WT18-95</TRNO><TransactionReference>WT18-95</TransactionReference>"
                + "<SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFAXXX</DestinationAddress><TRN>WT18-95</TRN>"
                + "<RelatedReference>WT18-A</RelatedReference><Queries>/1/</Queries></SWIFT_MTn95>";
        db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, NETWORK, "
                + "DIRECTION, TRNO, TRANSACTIONREFERENCE, MESSAGESTATUS, DATAFIELDS) VALUES (1801018, 1, 1, 'WsSwiftQueries', ?, 'SWIFT_MTn95', "
                + "'MT195', 'SWIFT', 'I', 'WT18-95', 'WT18-95', 'S', ?)", HOST, query);
        db().update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) VALUES ('BANKGB2LXXX', 'wt18 bank', 'wt18'), ('BANKDEFFXXX', 'wt18 bank', 'wt18')");
    }

    /** The view of a SWIFT message offers an MTn95 query about it (mt95.do, flavour question, the message's id), sent as an MT195. */
    @Test
    public void queryAboutAViewedSwiftMessageIsSentAsAnMT195() throws Exception {
        addQueryReceived();
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801018&category=G");
            // the query about the message viewed: an MT195 about its reference and type, to its bank's main branch
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/message/", "mt95\\.do\\?flavour=question[^\"]*");
            assertTrue(page, page.contains("<h1>MT95</h1>") && page.contains("name=\"destinationAddress\" value=\"BANKDEFFXXXX\"")
                    && page.contains("value=\"WT18-95\"") && page.contains("name=\"originalMT\" value=\"195\"")
                    && page.contains("Message types MT195 MT295 MT395"));
            page = browser.post("/message/mt95.do", formOf(page, "senderAddress", "BANKGB2LAXXX", "sendersReference", "WT18-95Q",
                    "messageType", "195", "priority", "N", "questions", "q1"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // passed on by repository.commonGroupNode's node with the viewed message's fields
            String fields = null;
            for (int i = 0; i < 60 && fields == null; i++) {
                Thread.sleep(500);
                fields = db().queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-95Q' AND QUEUE = 'WsSwiftQueries'",
                        String.class).stream().findFirst().orElse(null);
            }
            assertTrue(fields, fields.contains("<Queries>/1/</Queries>") && fields.contains(":20:WT18-95"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            for (Long stored : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('WT18-95', 'WT18-95Q')", Long.class)) {
                db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID = ?", stored);
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", stored);
            }
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('WT18-95', 'WT18-95Q')");
        }
    }

    @Test
    public void answerToAViewedQueryIsSentAsAnMT196() throws Exception {
        addQueryReceived();
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801018&category=G");
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/message/", "mt95\\.do\\?flavour=answer[^\"]*");
            assertTrue(page, page.contains("<h1>MT96</h1>") && page.contains("MT196"));
            page = browser.post("/message/mt95.do", formOf(page, "senderAddress", "BANKGB2LAXXX", "sendersReference", "WT18-96A",
                    "messageType", "196", "priority", "N", "questions", "q3"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            String fields = null;
            for (int i = 0; i < 60 && fields == null; i++) {
                Thread.sleep(500);
                fields = db().queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-96A' AND QUEUE = 'WsSwiftQueries'",
                        String.class).stream().findFirst().orElse(null);
            }
            assertTrue(fields, fields.contains("<Answers>/3/</Answers>") && fields.contains(":20:WT18-95"));
            // the MT196 (host SWIFT24, repository.createHostID) opens in the view from its row of a query's list
            browser = WebUiOnServer.userMadeOnTheScreens("wt95a", "login.appConfig", "view.message", "view.hostGroup", "maintain.messageQueryDefinition");
            page = openQuery(browser, queriesWith(browser, "wt95 answer", "WT18-96A"), "wt95 answer", false);
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=\\d+[^\"]*");
            assertTrue(page, page.contains("<span class=\"messageId\">") && page.contains("WT18-96A") && !page.contains("An unexpected error has occured"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            for (Long stored : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('WT18-95', 'WT18-96A')", Long.class)) {
                db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID = ?", stored);
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", stored);
            }
            WebUiOnServer.removeUserMadeOnTheScreens("wt95a");
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE IN ('WT18-95', 'WT18-96A')");
        }
    }

    @Test
    public void freeFormatMessageComposedOnTheScreenIsSentAsAnMT199() throws Exception {
        db().update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) VALUES ('WT18GB2LXXX', 'wt18 bank', 'wt18'), "
                + "('WT18DEFFXXX', 'wt18 bank', 'wt18')");
        try {
            String[] pages = createFromScreen(loggedIn(), "mt95", "flavour=free/ComposeMessage", "senderAddress", "WT18GB2LAXXX", "destinationAddress",
                    "WT18DEFFXXXX", "sendersReference", "WT18-99", "relatedReference", "WT18-A", "messageType", "199", "priority", "N",
                    "narrativeOriginal", "WT18 FREE TEXT");
            assertTrue(pages[0], pages[0].contains("<h1>MT99</h1>") && pages[0].contains("MT199"));
            // the free text is typed under "Narrative", the field the form reads
            assertTrue(pages[0], pages[0].contains("<p>Narrative <textarea name=\"narrativeOriginal\">") && !pages[0].contains("Original message narrative"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            // the free text, as the narrative of the MT199 passed on by repository.commonGroupNode's node
            String fields = null;
            for (int i = 0; i < 60 && fields == null; i++) {
                Thread.sleep(500);
                fields = db().queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-99' AND QUEUE = 'WsSwiftQueries'",
                        String.class).stream().findFirst().orElse(null);
            }
            assertTrue(fields, fields.contains("<Narrative>WT18 FREE TEXT</Narrative>") && fields.contains("<ExternalMessageType>MT199<"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            for (Long id : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-99'", Long.class)) {
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-99'");
        }
    }

    @Test
    public void messageLockIsListedAndReleased() throws Exception {
        db().update("INSERT INTO MESSAGELOCK (LOCKDATETIME, MESSAGEID, SESSIONID, USERID) VALUES (CURRENT_TIMESTAMP, ?, 'wt18-session', 'someone')",
                MESSAGE_A);
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/message/messageLock.do");
        assertTrue(page, page.contains("someone") && page.contains("Release " + MESSAGE_A));
        // opened for repair meanwhile, it is refused with the lock's holder
        String locked = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + MESSAGE_A);
        assertTrue(locked, locked.contains("Message " + MESSAGE_A + " is locked by user someone."));
        page = browser.get("/message/messageLock.do?messageId=" + MESSAGE_A + "&userId=someone");
        assertTrue(page, page.contains("Lock for message " + MESSAGE_A + " released"));
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGELOCK WHERE MESSAGEID = ?", Integer.class, MESSAGE_A));
    }

    /**
     * A lock the class's user takes by opening a message for repair is shown on the customer lock page, under the columns
     * the action labels, to a user given maintain.messageLocks on the security screens, who releases it with its form.
     */
    @Test
    public void lockTakenOnTheRepairPageIsReleasedFromTheLockPage() throws Exception {
        try {
            String page = loggedIn().get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + MESSAGE_B);
            assertTrue(page, page.contains("<span class=\"messageId\">" + MESSAGE_B + "</span>"));
            WebUiOnServer.Browser admin = WebUiOnServer.userMadeOnTheScreens("wt84l", "login.appConfig", "maintain.messageLocks");
            page = admin.get("/customer/messageLock.do");
            assertTrue(page, page.contains("<tr><th>Message</th><th>User</th><th>Session</th><th>Locked at</th><th></th></tr>")
                    && page.contains("<td class=\"messageId\">" + MESSAGE_B + "</td><td class=\"userId\">" + USER + "</td>"));
            page = admin.post("/customer/messageLock.do", "token", WebUiOnServer.Browser.token(page), "messageId", String.valueOf(MESSAGE_B),
                    "userId", USER);
            assertTrue(page, page.contains("Lock for message " + MESSAGE_B + " released") && !page.contains("<td class=\"messageId\">" + MESSAGE_B + "<"));
            assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGELOCK WHERE MESSAGEID = ?", Integer.class, MESSAGE_B));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt84l");
            db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID = ?", MESSAGE_B);
        }
    }

    @Test
    public void queueActionMovesTheMessageToTheQueueItsRoutingChoosesAndTheVersionsAreCompared() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/messageList.do?queryId=" + HOLD_QUERY + "&category=G");
        assertTrue(page, page.contains("WT18-H"));
        page = browser.post("/message/performQueueAction.do", "token", WebUiOnServer.Browser.token(page), "queueAction", "WLCFAIL",
                "messageIds", String.valueOf(MESSAGE_HELD), "queryId", String.valueOf(HOLD_QUERY), "oldQueryId",
                String.valueOf(HOLD_QUERY), "category", "G");
        assertTrue(page, page.contains("<td class=\"result\">OK</td>"));
        assertEquals("ComplianceFailed", db().queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, MESSAGE_HELD));

        Long moved = db().queryForObject("SELECT MAX(AUDITKEY) FROM AUDITS WHERE MESSAGEID = ? AND QUEUE = 'ComplianceFailed'", Long.class,
                MESSAGE_HELD);
        page = browser.get("/message/viewMessageDiff.do?messageId=" + MESSAGE_HELD + "&category=G&queryId=" + HOLD_QUERY
                + "&audit1=" + HELD_ARRIVAL + "&audit2=" + moved);
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("ComplianceFailed"));
    }

    @Test
    public void technicalExceptionIsResentToItsGeneratorNodesQueueAndDeleted() throws Exception {
        // a payment the back office sent to node ResendIn of the resend test flow, which the flow failed to take
        db().update("INSERT INTO TECHNICALERROR (CUSTOMERID, ERRORKEY, EVENTDATE, EVENTTIME, GENERATORNODE, PREVIOUSNODE, MESSAGETEXT, "
                + "MESSAGETYPE, REASON, RETRYCOUNT, SYSTEMNAME, APP) VALUES (1, 'wt18-error-2', '20261212', '101600', 'ResendIn', 'ResendIn', "
                + "?, 'Resend_Generic', 'wt18 store failed', 0, 'Resend', 'resend.mpm.backoffice')", "<Resend_Generic><CustomerID>1</CustomerID>"
                + "<HostID>" + HOST + "</HostID><TransactionReference>WT18-RESENT</TransactionReference><CurrencyCode>EUR</CurrencyCode>"
                + "<Amount>1250</Amount></Resend_Generic>");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.post("/technicalException/performTechnicalExceptionQueueAction.do", "errorKey", "wt18-error-2",
                    "queueAction", "Resend", "category", "GTE");
            assertTrue(page, page.contains("performed on <span class=\"errorKey\">wt18-error-2"));
            assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM TECHNICALERROR WHERE ERRORKEY = 'wt18-error-2'", Integer.class));
            String queue = null;
            for (int i = 0; i < 60 && queue == null; i++) {
                Thread.sleep(500);
                queue = db().queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-RESENT'", String.class).stream()
                        .findFirst().orElse(null);
            }
            assertEquals("Resent", queue);
        } finally {
            for (Long id : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-RESENT'", Long.class)) {
                db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            }
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-RESENT'");
        }
    }

    @Test
    public void sepaMessageAndSchemaDocumentAreShownAsXml() throws Exception {
        addMessage(MESSAGE_SEPA, "Store", "Vault_Generic", "I", "WT18-S", "500");
        db().update("UPDATE MESSAGES SET NETWORKDEPENDENTFORMAT = ? WHERE MESSAGEID = ?", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:"
                + "pacs.008.001.02\"><FIToFICstmrCdtTrf><GrpHdr><MsgId>WT18-S</MsgId></GrpHdr></FIToFICstmrCdtTrf></Document>", MESSAGE_SEPA);
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/message/viewSepaXML.do?messageId=" + MESSAGE_SEPA + "&category=G");
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("&lt;MsgId&gt;WT18-S&lt;/MsgId&gt;"));
        assertTrue(page, page.contains("class=\"messageTreeValue\">WT18-S</td>"));
        page = browser.get("/message/viewSchemaXml.do?xml=" + java.net.URLEncoder.encode("<Document>wt18</Document>", "UTF-8"));
        assertTrue(page, page.contains("&lt;Document&gt;wt18&lt;/Document&gt;"));
    }

    @Test
    public void versionsOfAMessageAsTheClearingSawThemAreComparedAndTwoVersionsAreNeeded() throws Exception {
        String[] images = { ":20:WT18-A\n:32A:261212EUR12,50", ":20:WT18-A\n:32A:261212EUR13,50" };
        for (int i = 0; i < images.length; i++) {
            long key = 1801001001L + i;
            db().update("INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, "
                    + "MERIDIANMESSAGETYPE) VALUES (?, ?, 1, CURRENT_TIMESTAMP, 'SYSTEM', 'Sent to the clearing', 'Store', 'Vault_Generic')",
                    key, MESSAGE_A);
            db().update("INSERT INTO CSM_AUDITS (CSM_AUDITKEY, AUDITKEY, MESSAGEID, MESSAGEIMAGE) VALUES (?, ?, ?, ?)", key, key, MESSAGE_A,
                    images[i]);
        }
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/message/viewCsmMessageDiff.do?messageId=" + MESSAGE_A + "&category=G&audit1=1801001001&audit2=1801001002");
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("<span class=\"sameCount\">1</span>") && page.contains("<span class=\"changeCount\">1/1</span>"));
        assertTrue(page, page.contains("261212EUR13,50"));
        page = browser.get("/message/viewCsmMessageDiff.do?messageId=" + MESSAGE_A + "&category=G&audit1=1801001001");
        assertTrue(page, page.contains("You must select two message versions"));
    }
    /**
     * The repair screen's form of an MT103 from BANKGB2L to BANKDEFF as its page sends it (the page's hidden fields, the
     * header fields, the message's fields named MT103.field) with the reference and the button given.
     */
    private static String[] mt103Form(String page, String messageId, String actionsPerformed, String reference, String... button) {
        java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("action", "fromCreateMessage", "token",
                WebUiOnServer.Browser.token(page), "messageId", messageId, "messageType", "MT103", "queue", "Repair", "actionsPerformed",
                actionsPerformed, "SenderAddress", "BANKGB2LAXXX", "DestinationAddress", "BANKDEFFXXXX", "HostID", HOST, "HostReference", "", "BusinessEntity", "",
                "LineOfBusiness", "", "Priority", "N", "DeliveryMonitoring", "N", "B3ServiceId", "", "B3BankingPriority", "", "B3MUR", "",
                "B3Validation", "", "B3AddresseeInfo", "", "B3ServiceTypeId", "", "B3End2EndTxnRef1", "e2b5c3a4", "B3End2EndTxnRef2", "1111", "B3End2EndTxnRef3", "4222", "B3End2EndTxnRef4", "8333",
                "B3End2EndTxnRef5", "444455556666", "MT103.TransactionReference", reference, "MT103.BankOperationCode", "CRED",
                "MT103.ValueDateCcyInterbankSettledAmt", TODAY + "EUR1250,50", "MT103.CurrencyInstructedAmount", "EUR1250,50",
                "MT103.OrderingCustomer", "/12345678\r\nJOHN DOE", "MT103.BeneficiaryCustomer", "/87654321\r\nJANE ROE",
                "MT103.DetailsOfCharges", "SHA"));
        form.addAll(java.util.Arrays.asList(button));
        return form.toArray(new String[0]);
    }

    /** The sender's and receiver's BICs, which the repair screen looks up in the bank directory. */
    private static void addBanks() {
        for (String bic : new String[] { "BANKGB2LXXX", "BANKDEFFXXX" }) {
            db().update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) SELECT ?, 'wt18 bank', 'wt18' FROM SYSIBM.SYSDUMMY1 "
                    + "WHERE NOT EXISTS (SELECT 1 FROM BANKDIRECTORYPLUS WHERE BIC = ?)", bic, bic);
        }
    }

    /** An MT103 kept in Repair with a value date in the past opens on the repair screen with the warning that it is past. */
    @Test
    public void pastValueDateIsWarnedOfOnTheRepairScreen() throws Exception {
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:/WT81-SW\r\n:23B:CRED\r\n:32A:260101EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n-}");
        try {
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = '/WT81-SW' AND QUEUE = 'Repair'");
            String page = loggedIn().get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertTrue(page, page.contains("queue Repair") && page.contains("The value date is in the past."));
        } finally {
            remove("TRANSACTIONREFERENCE = '/WT81-SW'");
        }
    }

    /**
     * An MT103 waiting in Repair shows its fields on the repair screen; corrected there it is validated by the SWIFT rules
     * and, sent on with a queue action of Repair, routed to Received.
     */
    @Test
    public void swiftMessageInRepairIsCorrectedAndValidatedByTheSwiftRules() throws Exception {
        // SWIFT delivers an MT103 whose reference starts with "/" (T26): the SWIFT test flow keeps it in Repair
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:/WT18-SW\r\n:23B:CRED\r\n:32A:" + TODAY + "EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n"
                + ":71A:SHA\r\n-}");
        try {
            actionGiven(staticDataUser(), "Repair", "WT18Send", "Send on");
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = '/WT18-SW' AND QUEUE = 'Repair'");
            addBanks();
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertTrue(page, page.contains("type <span class=\"messageType\">MT103</span> queue Repair") && page.contains("T26"));
            // its fields, header values and the queue's action to send it on with
            assertTrue(page, page.contains("name=\"MT103.TransactionReference\" rows=\"1\" cols=\"60\">/WT18-SW</textarea>")
                    && page.contains("name=\"SenderAddress\" value=\"BANKGB2LAXXX\"") && page.contains("<option>WT18Send</option>")
                    && page.contains("name=\"updateAction\""));
            // the SWIFT validation engine still refuses the reference: the message stays as it was
            page = browser.post("/message/inputRepair.do", mt103Form(page, String.valueOf(id), "R", "/WT18-SW", "update", "Update"));
            assertTrue(page, page.contains("T26") && page.contains("queue Repair"));
            assertEquals("/WT18-SW", db().queryForObject("SELECT TRANSACTIONREFERENCE FROM MESSAGES WHERE MESSAGEID = ?", String.class, id));

            page = browser.post("/message/inputRepair.do", mt103Form(page, String.valueOf(id), "R", "WT18-SW", "customAction", "WT18Send",
                    "updateAction", "Update and go"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // routed on by node Repair, as SwiftIn routes a received message the validation passed
            assertEquals(id, keptId("SELECT MESSAGEID FROM MESSAGES WHERE MESSAGEID = ? AND QUEUE = 'Received'", id));
            assertEquals("WT18-SW", db().queryForObject("SELECT TRANSACTIONREFERENCE FROM MESSAGES WHERE MESSAGEID = ?", String.class, id));
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, id);
            assertTrue(fields, fields.contains("<ValidationStatus>V</ValidationStatus>"));
            // compared field by field to the version it arrived in (the first of its audit trail)
            page = browser.get("/message/viewMessage.do?messageId=" + id + "&category=G&displayType=ctoTab");
            assertTrue(page, page.contains("<td class=\"modified\">/WT18-SW</td>") && page.contains("<td class=\"modified\">WT18-SW</td>"));
        } finally {
            remove("TRANSACTIONREFERENCE IN ('/WT18-SW', 'WT18-SW')");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'WT18Send'");
            db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'WT18Send'");
            AppConfig.getAppConfig().resetCache();
        }
    }

    /**
     * An MT103 in Repair with a time indication (13C) and the sender's charges (71F), fields of repeat blocks, shows them
     * on the repair screen; repaired and sent on from the page's own form, it keeps them.
     */
    @Test
    public void swiftMessageRepairedOnTheScreenKeepsTheFieldsOfItsRepeatBlocks() throws Exception {
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:/WT70-SW\r\n:13C:/SNDTIME/1200+0100\r\n:23B:CRED\r\n:32A:" + TODAY + "EUR1250,50\r\n:33B:EUR1255,50\r\n:50K:/12345678\r\nJOHN DOE\r\n"
                + ":59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n:71F:EUR5,00\r\n-}");
        try {
            actionGiven(staticDataUser(), "Repair", "WT70Send", "Send on");
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = '/WT70-SW' AND QUEUE = 'Repair'");
            addBanks();
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertTrue(page, page.contains("name=\"MT103.Time[0].TimeIndication\" rows=\"1\" cols=\"60\">/SNDTIME/1200+0100</textarea>")
                    && page.contains("name=\"MT103.Charges[0].SendersCharges\" rows=\"1\" cols=\"60\">EUR5,00</textarea>"));
            // the user corrects the reference, gives the UETR (121) the flow asks for and his own host (the page offers SYSTEM
            // for a host outside his host groups, and the non-working-day check needs the host's group)
            page = browser.post("/message/inputRepair.do", formOf(page, "HostID", HOST, "MT103.TransactionReference", "WT70-SW", "B3End2EndTxnRef1", "e2b5c3a4",
                    "B3End2EndTxnRef2", "1111", "B3End2EndTxnRef3", "4222", "B3End2EndTxnRef4", "8333", "B3End2EndTxnRef5", "444455557070",
                    "customAction", "WT70Send", "updateAction", "Update and go"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            assertEquals(id, keptId("SELECT MESSAGEID FROM MESSAGES WHERE MESSAGEID = ? AND QUEUE = 'Received'", id));
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, id);
            assertTrue(fields, fields.contains("/SNDTIME/1200+0100") && fields.contains("EUR5,00") && fields.contains("WT70-SW"));
        } finally {
            remove("TRANSACTIONREFERENCE IN ('/WT70-SW', 'WT70-SW')");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'WT70Send'");
            db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'WT70Send'");
            AppConfig.getAppConfig().resetCache();
        }
    }

    /**
     * An MT103 in Repair, value date today, whose ordering customer (50K) has two lines and beneficiary (59) three shows
     * them on the repair screen (the non-working-day check finds the receiver's country DE among the shipped COUNTRY
     * rows); updated from the page's own form it keeps every line.
     */
    @Test
    public void swiftMessageUpdatedOnTheRepairScreenKeepsTheLinesOfItsFields() throws Exception {
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:/WT76-ML\r\n:23B:CRED\r\n:32A:" + TODAY + "EUR1250,50\r\n:33B:EUR1250,50\r\n:50K:/12345678\r\nR4B PAYER TWO\r\n"
                + ":59:/87654321\r\nJANE ROE\r\nBERLIN\r\n:71A:SHA\r\n-}");
        try {
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = '/WT76-ML' AND QUEUE = 'Repair'");
            addBanks();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertTrue(page, page.contains("name=\"MT103.OrderingCustomer\" rows=\"1\" cols=\"60\">/12345678&#10;R4B PAYER TWO</textarea>")
                    && page.contains("name=\"MT103.BeneficiaryCustomer\" rows=\"1\" cols=\"60\">/87654321&#10;JANE ROE&#10;BERLIN</textarea>"));
            page = browser.post("/message/inputRepair.do", formOf(page, "HostID", HOST, "MT103.TransactionReference", "WT76-ML", "B3End2EndTxnRef1", "e2b5c3a4",
                    "B3End2EndTxnRef2", "1111", "B3End2EndTxnRef3", "4222", "B3End2EndTxnRef4", "8333", "B3End2EndTxnRef5", "444455557676",
                    "update", "Update"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, id);
            assertTrue(fields, fields.contains("/12345678\r\nR4B PAYER TWO") && fields.contains("/87654321\r\nJANE ROE\r\nBERLIN"));
        } finally {
            remove("TRANSACTIONREFERENCE IN ('/WT76-ML', 'WT76-ML')");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
        }
    }

    /**
     * A new MT103 on Repair given no UETR (121 of block 3) on the new-message screen is refused with the text of the code
     * the SWIFT validation raises for it (MISSING_UETR, one of the project's own codes), not as an unknown error.
     */
    @Test
    public void newMt103WithoutAUetrIsRefusedWithTheTextOfItsCode() throws Exception {
        WebUiOnServer.Browser admin = new WebUiOnServer.Browser();
        admin.logIn("admin");
        queueGivenActions(admin, "Repair", "Create");
        try {
            addBanks();
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/inputRepair.do?action=blankMessageDetail&creationQueue=Repair&messageType=MT103");
            page = browser.post("/message/inputRepair.do", formOf(page, "SenderAddress", "BANKGB2LAXXX", "DestinationAddress", "BANKDEFFXXXX",
                    "HostID", HOST, "MT103.TransactionReference", "WT92-NOUETR", "MT103.BankOperationCode", "CRED",
                    "MT103.ValueDateCcyInterbankSettledAmt", TODAY + "EUR1250,50", "MT103.CurrencyInstructedAmount", "EUR1250,50",
                    "MT103.OrderingCustomer", "/12345678\r\nJOHN DOE", "MT103.BeneficiaryCustomer", "/87654321\r\nJANE ROE",
                    "MT103.DetailsOfCharges", "SHA", "create", "Create"));
            assertTrue(page, page.contains("The UETR (unique end-to-end transaction reference, 121 in block 3) is missing; the message type "
                    + "demands one.") && !page.contains("unknown error"));
            assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT92-NOUETR'", Integer.class));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT92-NOUETR'");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Create' AND QUEUENAME = 'Repair'");
            AppConfig.getAppConfig().resetCache();
        }
    }

    /**
     * The page's form as a browser sends it: its hidden and text inputs and textareas with the values the page shows, its
     * selects' first (empty) option, then the changes given (name, value) and the button pressed.
     */
    public static String[] formOf(String page, String... changes) {
        Map<String, String> form = new java.util.LinkedHashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<input type=\"(?:hidden|text)\" name=\"([^\"]*)\" value=\"([^\"]*)\""
                + "|<textarea name=\"([^\"]*)\"[^>]*>([^<]*)</textarea>|<select name=\"([^\"]*)\">").matcher(page);
        while (m.find()) {
            form.put(unescape(m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3) : m.group(5)),
                    m.group(1) != null ? unescape(m.group(2)) : m.group(3) != null ? unescape(m.group(4)) : "");
        }
        for (int i = 0; i < changes.length; i += 2) {
            form.put(changes[i], changes[i + 1]);
        }
        return form.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
    }

    private static String unescape(String html) {
        // a textarea's line break is sent as CR LF
        return html.replace("&#10;", "\r\n").replace("&lt;", "<").replace("&gt;", ">").replace("&#034;", "\"").replace("&#039;", "'")
                .replace("&amp;", "&");
    }

    /**
     * originate.messageType, a seed permission, is granted to the user on the security screen; the user then opens the
     * new-message pane of Store, a queue with the Create action, and creates an MT103 on Repair, given the action too.
     */
    @Test
    public void messageIsCreatedOnAQueueWithTheCreateActionByAUserGrantedThePermission() throws Exception {
        try {
            queueGivenActions(staticDataUser(), "Store", "Delete,Create");
            addBanks();
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser admin = new WebUiOnServer.Browser();
            admin.logIn("admin");
            String page = admin.get("/security/user.do?currentUser=" + USER + "&mode=permission");
            assertTrue(page, page.contains("<option value=\"originate.messageType\">") && page.contains("<option value=\"createFrom.messageTemplate\">"));
            page = admin.post("/security/user.do", "token", WebUiOnServer.Browser.token(page), "action", "addPermission", "mode", "permission",
                    "currentUser", USER, "currentPermission", "originate.messageType");
            assertTrue(page, page.contains("name=\"currentPermission\" value=\"originate.messageType\"/><input type=\"submit\" value=\"Remove permission\"/>"));
            // the grant is kept in the staging tables until a second administrator authorises it on the audit page
            page = WebUiOnServer.authoriseOrReject(WebUiOnServer.secondAdministrator("wt58admin"), "authorise");
            assertTrue(page, page.contains("Security model authorised"));

            WebUiOnServer.Browser browser = loggedIn();
            page = browser.get("/message/inputRepair.do?action=createNavPane");
            assertTrue(page, page.contains("<option>Store</option>"));
            queueGivenActions(staticDataUser(), "Repair", "Create");
            AppConfig.getAppConfig().resetCache();
            page = browser.get("/message/inputRepair.do?action=blankMessageDetail&creationQueue=Repair&messageType=MT103");
            page = browser.post("/message/inputRepair.do", mt103Form(page, "", "C", "WT18-NEW", "create", "Create"));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            assertEquals(1, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-NEW' AND QUEUE = 'Repair'",
                    Integer.class));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT18-NEW'");
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt18'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Create' AND QUEUENAME IN ('Store', 'Repair')");
            WebUiOnServer.removeUser("wt58admin");
            db().update("DELETE FROM SECURITYAUDITS WHERE USERID = 'wt58admin' OR AUTHORISERID = 'wt58admin'");
            AppConfig.getAppConfig().resetCache();
            AppConfig.getAppConfig().resetSecurityContexts();
        }
    }

    /** A payment of the README's example flow (a file dropped in node In's folder, kept by Store) is viewed and opened for repair. */
    @Test
    public void messageOfTheExampleFlowIsViewedAndOpenedForRepair() throws Exception {
        java.nio.file.Files.write(new java.io.File(FlowOnServer.BASE, "target/flows/in/wt18-demo.txt").toPath(), "WT18-DEMO,12.50,eur".getBytes("UTF-8"));
        try {
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT18-DEMO' AND QUEUE = 'Store'");
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=" + id + "&category=G");
            assertTrue(page, browser.status == 200 && page.contains("<span class=\"messageId\">" + id + "</span>") && page.contains("WT18-DEMO"));
            page = browser.get("/message/inputRepair.do?action=getMessageDetail&repairOnly=true&messageId=" + id);
            assertTrue(page, page.contains("type <span class=\"messageType\">Vault_Generic</span> queue Store") && page.contains("name=\"update\"")
                    && page.contains("name=\"Vault_Generic.TransactionReference\" rows=\"1\" cols=\"60\">WT18-DEMO</textarea>"));
        } finally {
            remove("TRANSACTIONREFERENCE = 'WT18-DEMO'");
            // the flow's other output, node Out's file
            for (java.io.File out : new java.io.File(FlowOnServer.BASE, "target/flows/out").listFiles()) {
                if (new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").contains("WT18-DEMO")) {
                    out.delete();
                }
            }
        }
    }

    @Test
    public void nettingIsOffAsShippedAndTheNettAmountServletTakesNoMessageOffTheNettingQueue() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        // development.enableNetting=false: the query editor offers no netting category
        String page = browser.get("/query/query.do?action=newQuery&queryCategory=G");
        assertTrue(page, page.contains("<span class=\"category\">G</span>") && !page.contains("<span class=\"category\">N</span>"));
        // a netting query kept from before still runs; the servlet that sums the selected messages refuses one off the netting queue
        db().update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) "
                + "VALUES (1803, 1, 1801, 'N', 'wt18 netting', 'queue == \"Store\"', ?)", USER);
        page = browser.get("/query/messageList.do?queryId=1803&category=N");
        assertTrue(page, page.contains("WT18-A"));
        page = browser.get("/query/NettAmountServlet?messageId=" + MESSAGE_A + "&queryId=1803&pageNumber=1");
        assertTrue(page, page.contains("<messagesMovedFromNode><id>" + MESSAGE_A + "</id></messagesMovedFromNode>"));
    }
    @Test
    public void messageIsMadeBatchableAgain() throws Exception {
        db().update("UPDATE MESSAGES SET BATCHMESSAGESTATUS = 'Unbatchable' WHERE MESSAGEID = ?", MESSAGE_B);
        WebUiOnServer.Browser browser = loggedIn();
        browser.get("/message/changeStatusToBatchable.do?messageId=" + MESSAGE_B);
        assertEquals(200, browser.status);
        assertEquals(com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus.BATCHABLE.toString(),
                db().queryForObject("SELECT BATCHMESSAGESTATUS FROM MESSAGES WHERE MESSAGEID = ?", String.class, MESSAGE_B));
    }
    /**
     * SEPA return from the screen: a SEPA credit transfer the SEPA test flow receives (node SepaCtIn, system SWIFT, from
     * whose definitions the SEPA screens build, kept on SepaCtReceived), listed by a query made on the query page and
     * opened from its row, is returned with a reason through the view's control; the return, built from SWIFT's
     * sepa.return.name, is kept on sepa.return.message.node's node naming the credit transfer, which names it back.
     */
    @Test
    public void sepaCreditTransferIsReturnedFromTheScreenWithTheReasonChosen() throws Exception {
        String[] made = sepaMessageMadeOnTheScreen("250.75", new String[] {"sepaReturn", "Return", "returnReason", "AC04"});
        assertTrue(made[1], made[1].contains("<OrgnlTxId>WT18HOST-CTIN-TX-1</OrgnlTxId>") && made[1].contains("<Cd>AC04</Cd>")
                && made[1].contains("<SepaPaymentMessageID>" + made[2].replaceFirst("(?s).*?<MessageID>(\\d+).*", "$1")));
        assertTrue(made[2], made[2].contains("<SepaReturnMessageID>" + made[0]));
        // the return viewed shows its page with the credit transfer's transaction id and the reason
        assertTrue(made[4], made[4].contains("WT18HOST-CTIN-TX-1") && made[4].contains("AC04"));
    }

    /**
     * SEPA recall from the screen: the credit transfer, sent, recalled with a reason through its view's control gives a
     * Recall (sepa.recall.name) on sepa.recall.message.node's node, its originator the credit transfer's instructing agent;
     * the credit transfer names it.
     */
    @Test
    public void sepaCreditTransferIsRecalledFromTheScreenWithTheReasonChosen() throws Exception {
        String[] made = sepaMessageMadeOnTheScreen("250.75", RECALL);
        assertTrue(made[1], made[1].contains("<OrgnlTxId>WT18HOST-CTIN-TX-1</OrgnlTxId>") && made[1].contains("<Cd>DUPL</Cd>")
                && made[1].contains("<BICOrBEI>DEUTDEFFXXX</BICOrBEI>"));
        assertTrue(made[2], made[2].contains("<SepaCancellationMessageID>" + made[0]));
    }

    /**
     * SEPA positive answer from the screen: the recall made above, viewed and answered with a reason, gives a PositiveAnswer
     * (sepa.positive.answer.name) on sepa.positive.answer.message.node's node, returning the amount to the recall's assignee
     * and naming the recall, which names it back.
     */
    @Test
    public void sepaRecallIsAnsweredPositivelyFromTheScreenWithTheReasonChosen() throws Exception {
        String[] made = sepaMessageMadeOnTheScreen("250.75", RECALL, new String[] {"sepaPositiveAnswer", "PositiveAnswer", "posAnsReason", "FOCR",
                "returnAmount", "250.75"});
        assertTrue(made[1], made[1].contains("<OrgnlTxId>WT18HOST-CTIN-TX-1</OrgnlTxId>") && made[1].contains("<Cd>FOCR</Cd>")
                && made[1].contains("<BIC>BNPAFRPPXXX</BIC>") && made[1].contains("<SepaCancellationMessageID>"));
        assertTrue(made[2], made[2].contains("<SepaReturnMessageID>" + made[0]));
        assertEquals("SepaRecallAnswered", made[3]);
        assertTrue(made[4], made[4].contains("WT18HOST-CTIN-TX-1") && made[4].contains("FOCR") && made[4].contains("BNPAFRPPXXX"));
    }

    /**
     * SEPA negative answer from the screen: the recall answered negatively (its own action and reasons) gives a NegativeAnswer
     * (sepa.negative.answer.name) on sepa.negative.answer.message.node's node refusing the recall with the reason, naming it.
     */
    @Test
    public void sepaRecallIsAnsweredNegativelyFromTheScreenWithTheReasonChosen() throws Exception {
        String[] made = sepaMessageMadeOnTheScreen(null, RECALL, new String[] {"sepaNegativeAnswer", "NegativeAnswer", "negAnswerReason", "CUST"});
        assertTrue(made[1], made[1].contains("<OrgnlTxId>WT18HOST-CTIN-TX-1</OrgnlTxId>") && made[1].contains("<TxCxlSts>RJCR</TxCxlSts>")
                && made[1].contains("<Cd>CUST</Cd>") && made[1].contains("<SepaCancellationMessageID>"));
        assertTrue(made[2], made[2].contains("<SepaReturnMessageID>" + made[0]));
    }

    /**
     * The network rejects a SEPA answer made on the screen: its STEP2 status (OrgnlTxId the answer's id), read by node
     * SepaAnswerStatusIn, is linked by SEPAFeedbackFilter (node SepaAnswerStatus) to the answer, which goes rejected to SepaAnswerRejected, and the
     * recall it answered, its link to the answer cleared, goes back with MOVE_TO_PENDINGANSWER to SepaRecallPendingAnswer.
     */
    @Test
    public void sepaAnswerRejectedByTheNetworkPutsTheRecallBackToBeAnsweredAgain() throws Exception {
        try {
            sepaMessageMadeOnTheScreen("250.75", () -> {
                Object answer = db().queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'SepaAnswers' AND HOSTID = ?", Long.class, HOST);
                java.io.File folder = new java.io.File(FlowOnServer.BASE, "target/sepa/answer-status");
                folder.mkdirs();
                java.nio.file.Files.write(new java.io.File(folder, "wt18.xml").toPath(), ("<Status><pacs_002_001_03><FIToFIPmtStsRptS2>"
                        + "<GrpHdr><MsgId>WT18-CVF-1</MsgId></GrpHdr><TxInfAndSts><StsId>WT18-CVF-TX-1</StsId><OrgnlTxId>" + answer + "</OrgnlTxId><TxSts>RJCT</TxSts><StsRsnInf><Rsn><Prtry>AC01</Prtry>"
                        + "</Rsn></StsRsnInf></TxInfAndSts></FIToFIPmtStsRptS2></pacs_002_001_03></Status>").getBytes("UTF-8"));
                Map<String, Object> recall = null;
                for (int i = 0; i < 60 && (recall == null || !"SepaRecallPendingAnswer".equals(recall.get("QUEUE"))); i++) {
                    Thread.sleep(500);
                    recall = db().queryForMap("SELECT QUEUE, SEPARETURNMESSAGEID, DATAFIELDS FROM MESSAGES WHERE EXTERNALMESSAGETYPE = 'Recall' "
                            + "AND HOSTID = ? AND QUEUE IN " + MADE_ON, HOST);
                }
                assertEquals("SepaRecallPendingAnswer", recall.get("QUEUE"));
                assertTrue(String.valueOf(recall), recall.get("SEPARETURNMESSAGEID") == null
                        || ((Number) recall.get("SEPARETURNMESSAGEID")).longValue() == 0);
                assertTrue((String) recall.get("DATAFIELDS"), !((String) recall.get("DATAFIELDS")).contains("<SepaReturnMessageID>" + answer));
                assertEquals("SepaAnswerRejected", db().queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, answer));
                return null;
            }, RECALL, new String[] {"sepaPositiveAnswer", "PositiveAnswer", "posAnsReason", "FOCR", "returnAmount", "250.75"});
        } finally {
            remove("TRNO = 'WT18-CVF-TX-1'");
        }
    }

    /** A STEP2 message viewed: a credit transfer the STEP2 flow received (node Step2CtIn, kept on Step2CtReceived) shows its page. */
    @Test
    public void step2CreditTransferReceivedIsViewedWithItsReferenceAndAmount() throws Exception {
        try {
            long id = creditTransferReceived("ct-in", "Step2CtReceived");
            String page = loggedIn().get("/message/viewMessage.do?messageId=" + id + "&category=G");
            assertTrue(page, page.contains("<span class=\"messageId\">" + id + "</span>") && page.contains(HOST + "-CTIN-1")
                    && page.contains("250.75"));
        } finally {
            remove("TRANSACTIONREFERENCE = ?", HOST + "-CTIN-1");
        }
    }

    /**
     * A STEP2 status viewed: the network's status of a received credit transfer (its MESSAGEID in OrgnlTxId, reason RCLL),
     * read by node SepaAnswerStatusIn and linked to it by SEPAFeedbackFilter, rests on Step2Statuses and shows its page
     * with its reference, its id and the credit transfer it names.
     */
    @Test
    public void step2StatusReceivedIsViewedWithItsFields() throws Exception {
        try {
            long creditTransfer = creditTransferReceived("ct-in", "Step2CtReceived");
            java.nio.file.Files.write(new java.io.File(FlowOnServer.BASE, "target/sepa/answer-status/wt18-status.xml").toPath(), ("<Status>"
                    + "<pacs_002_001_03><FIToFIPmtStsRptS2><GrpHdr><MsgId>WT18-STS-1</MsgId></GrpHdr><TxInfAndSts><StsId>WT18-STS-TX-1</StsId>"
                    + "<OrgnlTxId>" + creditTransfer + "</OrgnlTxId><TxSts>RJCT</TxSts><StsRsnInf><Rsn><Prtry>RCLL</Prtry></Rsn></StsRsnInf>"
                    + "</TxInfAndSts></FIToFIPmtStsRptS2></pacs_002_001_03></Status>").getBytes("UTF-8"));
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", "WT18-STS-TX-1", "Step2Statuses");
            String page = loggedIn().get("/message/viewMessage.do?messageId=" + id + "&category=G");
            assertTrue(page, page.contains("<span class=\"messageId\">" + id + "</span>") && page.contains("WT18-STS-1")
                    && page.contains("WT18-STS-TX-1") && page.contains("RCLL") && page.contains(String.valueOf(creditTransfer)));
        } finally {
            remove("TRANSACTIONREFERENCE = ? OR TRNO = ?", HOST + "-CTIN-1", "WT18-STS-TX-1");
        }
    }

    /**
     * A credit transfer the SEPA test flow receives (credit-transfer-in.xml put in the folder of node Step2CtIn, ct-in, system
     * STEP2, or of node SepaCtIn, sepa-ct-in, system SWIFT) kept on the node given (Step2CtReceived, SepaCtReceived): its id.
     */
    private static long creditTransferReceived(String folder, String queue) throws Exception {
        String creditTransfer = new String(java.nio.file.Files.readAllBytes(new java.io.File(FlowOnServer.BASE,
                "src/test/resources/flows/sepa/credit-transfer-in.xml").toPath()), "UTF-8").replace("SEPA26", HOST);
        java.io.File in = new java.io.File(FlowOnServer.BASE, "target/sepa/" + folder);
        in.mkdirs();
        java.nio.file.Files.write(new java.io.File(in, "wt18.xml").toPath(), creditTransfer.getBytes("UTF-8"));
        return keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND QUEUE = ?", HOST + "-CTIN-1", queue);
    }

    /** The id of the message the query selects once the flow has kept it (waiting up to 30 seconds), null if it never comes. */
    private static Long keptId(String query, Object... values) throws InterruptedException {
        Long id = null;
        for (int i = 0; i < 60 && id == null; i++) {
            Thread.sleep(500);
            id = db().queryForList(query, Long.class, values).stream().findFirst().orElse(null);
        }
        return id;
    }

    static final String[] RECALL = {"sepaRecall", "Recall", "recallReason", "DUPL"};

    /** The nodes the SEPA screens keep what they make on (sepa.*.message.node) and the node an answered recall goes to. */
    static final String MADE_ON = "('AwaitingTransmit', 'SepaRecallPendingAnswer', 'SepaRecallAnswered', 'SepaAnswers', 'SepaAnswerRejected')";

    /**
     * A SEPA credit transfer: to be returned, received by the SEPA test flow (node SepaCtIn) and viewed, by a user made on
     * the security screens, from the row of a list of a query made on the query page; to be recalled, kept as sent (no test flow keeps a sent CreditTransfer of
     * system SWIFT, which the view offers a recall on). Per step (screen, type made, the fields posted) it views the last
     * message (its page showing its id), follows the view's control to the screen and posts the screen's form, showing
     * the text given (if any), with the fields given; gives the id
     * and DATAFIELDS of the last message made (of the type), the DATAFIELDS and queue of the message it was made from and
     * the page of the last message made, viewed after the checks given (if any) made on them where they rest, removing them all.
     */
    private static String[] sepaMessageMadeOnTheScreen(String shown, String[]... steps) throws Exception {
        return sepaMessageMadeOnTheScreen(shown, null, steps);
    }

    private static String[] sepaMessageMadeOnTheScreen(String shown, java.util.concurrent.Callable<?> then, String[]... steps) throws Exception {
        boolean received = steps[0][0].equals("sepaReturn");
        if (!received) {
            String creditTransfer = new String(java.nio.file.Files.readAllBytes(new java.io.File(FlowOnServer.BASE,
                    "src/test/resources/flows/sepa/credit-transfer-in.xml").toPath()), "UTF-8").replace("SEPA26", HOST).replace("<HostID>",
                    "<MessageID>1801021</MessageID><CustomerID>1</CustomerID><Queue>Received</Queue><MessageStatus>U</MessageStatus>"
                            + "<MeridianMessageType>CreditTransfer</MeridianMessageType><Direction>O</Direction><HostID>")
                    .replace("<InstdAgt>", "<InstgAgt><FinInstnId><BIC>DEUTDEFFXXX</BIC></FinInstnId></InstgAgt><InstdAgt>");
            db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, "
                    + "NETWORK, DIRECTION, TRNO, AMOUNT, CURRENCYCODE, MESSAGESTATUS, DATAFIELDS) VALUES (1801021, 1, 1, 'Received', ?, "
                    + "'CreditTransfer', 'CreditTransfer', 'SEPA', 'O', 'WT18HOST-CTIN-TX-1', 250.75, 'EUR', 'U', ?)", HOST, creditTransfer);
        }
        try {
            WebUiOnServer.Browser browser = received ? WebUiOnServer.userMadeOnTheScreens("wt91s", "login.appConfig", "view.message",
                    "view.hostGroup", "maintain.messageQueryDefinition", "createSepaReturn.administration") : loggedIn();
            String[] made = {received ? String.valueOf(creditTransferReceived("sepa-ct-in", "SepaCtReceived")) : "1801021"};
            String page = null;
            if (received) {
                // in the host group of the credit transfer's host, chosen as the toolbar does
                browser.get("/user/listQuery.do?queryNavType=normal&hostGroupId=1801");
                page = openQuery(browser, queriesWith(browser, "wt91 sepa", HOST + "-CTIN"), "wt91 sepa", false);
                page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + made[0] + "[^\"]*");
            }
            for (String[] step : steps) {
                String viewed = made[0];
                page = page != null ? page : browser.get("/message/viewMessage.do?messageId=" + viewed + "&category=G");
                assertTrue(page, browser.status == 200 && page.contains("<span class=\"messageId\">" + viewed + "</span>"));
                page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/message/", step[0] + "\\.do\\?[^\"]*");
                String[] pages = {page, browser.post("/message/" + step[0] + ".do", formOf(page, java.util.Arrays.copyOfRange(step, 2, step.length)))};
                assertTrue(pages[0], (shown == null || pages[0].contains(shown)) && pages[0].contains("<option value=\"" + step[3] + "\">"));
                // an answer page offers the form of its own action only
                assertFalse(pages[0], pages[0].contains(step[0].equals("sepaNegativeAnswer") ? "sepaPositiveAnswer.do" : "sepaNegativeAnswer.do"));
                assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
                Map<String, Object> created = db().queryForMap("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE QUEUE IN " + MADE_ON
                        + " AND EXTERNALMESSAGETYPE = ? AND HOSTID = ?", step[1], HOST);
                Map<String, Object> source = db().queryForMap("SELECT DATAFIELDS, QUEUE FROM MESSAGES WHERE MESSAGEID = ?", Long.valueOf(viewed));
                made = new String[] {String.valueOf(created.get("MESSAGEID")), String.valueOf(created.get("DATAFIELDS")),
                        String.valueOf(source.get("DATAFIELDS")), String.valueOf(source.get("QUEUE")), null};
                // the message answered is offered that control no more (a returned credit transfer no second return)
                page = browser.get("/message/viewMessage.do?messageId=" + viewed + "&category=G");
                assertFalse(page, page.contains(step[0] + ".do"));
                page = null;
            }
            if (then != null) {
                then.call();
            }
            made[4] = browser.get("/message/viewMessage.do?messageId=" + made[0] + "&category=G");
            assertTrue(made[4], browser.status == 200 && made[4].contains("<span class=\"messageId\">" + made[0] + "</span>"));
            return made;
        } finally {
            remove("MESSAGEID = 1801021 OR TRANSACTIONREFERENCE = ? OR (HOSTID = ? AND QUEUE IN " + MADE_ON + ")", HOST + "-CTIN-1", HOST);
            if (received) {
                WebUiOnServer.removeUserMadeOnTheScreens("wt91s");
            }
        }
    }

    /** Removes the messages the condition selects, with their audits, reference keys and locks. */
    public static void remove(String condition, Object... values) {
        for (Long id : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE " + condition, Long.class, values)) {
            db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db().update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", id);
            db().update("DELETE FROM MESSAGELOCK WHERE MESSAGEID = ?", id);
            db().update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
    }

    /**
     * Opens, in the browser's session, the screen creating an answer to a message (the action, with the message's parameters)
     * and posts its form with the fields given, then those parameters (a field given first wins, e.g. a save's action): the
     * form page and the page after.
     */
    private static String[] createFromScreen(WebUiOnServer.Browser browser, String action, String parameters, String... posted) throws Exception {
        String form = browser.get("/message/" + action + ".do?" + parameters);
        assertEquals(form, 200, browser.status);
        java.util.List<String> fields = new java.util.ArrayList<>(java.util.Arrays.asList("token", WebUiOnServer.Browser.token(form)));
        fields.addAll(java.util.Arrays.asList(posted));
        for (String parameter : parameters.split("&")) {
            fields.addAll(java.util.Arrays.asList(parameter.split("=", 2)));
        }
        return new String[] { form, browser.post("/message/" + action + ".do", fields.toArray(new String[0])) };
    }

    /** A canonical credit transfer (pacs.008) received and kept on a node of the test flow (ResendPayments: sent on, ResendUnsent: not yet). */
    static void addPayment(long id, String trno, String queue, String status) {
        String fields = "<ISO20022_MPMPayment><MessageID>" + id + "</MessageID><CustomerID>1</CustomerID><Queue>" + queue + "</Queue>"
                + "<MessageStatus>" + status + "</MessageStatus><HostID>" + HOST + "</HostID><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType>"
                + "<ExternalMessageType>MPMPayment</ExternalMessageType><Direction>I</Direction><Network>WT18NET</Network><TRNO>" + trno
                + "</TRNO><TransactionID>" + trno + "-TX</TransactionID><ValueDate>20261211</ValueDate><CurrencyCode>EUR</CurrencyCode>"
                + "<Amount>40.00</Amount><SenderAddress>WT18GB2LXXX</SenderAddress><DestinationAddress>WT18DEFFXXX</DestinationAddress>"
                + "<urn:Document xmlns:urn=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM\"><urn:pacs.008.001.01><urn:GrpHdr>"
                + "<urn:MsgId>" + trno + "</urn:MsgId><urn:CreDtTm>2026-12-11T10:00:00.000Z</urn:CreDtTm><urn:NbOfTxs>1</urn:NbOfTxs>"
                + "<urn:TtlIntrBkSttlmAmt Ccy=\"EUR\">40.00</urn:TtlIntrBkSttlmAmt><urn:IntrBkSttlmDt>2026-12-11</urn:IntrBkSttlmDt>"
                + "<urn:SttlmInf><urn:SttlmMtd>CLRG</urn:SttlmMtd></urn:SttlmInf></urn:GrpHdr><urn:CdtTrfTxInf><urn:PmtId>"
                + "<urn:EndToEndId>" + trno + "-E2E</urn:EndToEndId><urn:TxId>" + trno + "-TX</urn:TxId></urn:PmtId>"
                + "<urn:IntrBkSttlmAmt Ccy=\"EUR\">40.00</urn:IntrBkSttlmAmt><urn:ChrgBr>SLEV</urn:ChrgBr><urn:Dbtr><urn:Nm>WT18 PAYER</urn:Nm></urn:Dbtr>"
                + "<urn:DbtrAcct><urn:Id><urn:PrtryAcct><urn:Id>87654321</urn:Id></urn:PrtryAcct></urn:Id></urn:DbtrAcct>"
                + "<urn:DbtrAgt><urn:FinInstnId><urn:BIC>WT18GB2LXXX</urn:BIC></urn:FinInstnId></urn:DbtrAgt>"
                + "<urn:CdtrAgt><urn:FinInstnId><urn:BIC>WT18DEFFXXX</urn:BIC></urn:FinInstnId></urn:CdtrAgt><urn:Cdtr><urn:Nm>WT18 PAYEE</urn:Nm></urn:Cdtr>"
                + "<urn:CdtrAcct><urn:Id><urn:PrtryAcct><urn:Id>12345678</urn:Id></urn:PrtryAcct></urn:Id></urn:CdtrAcct>"
                + "</urn:CdtTrfTxInf></urn:pacs.008.001.01></urn:Document></ISO20022_MPMPayment>";
        db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, "
                + "NETWORK, DIRECTION, TRNO, TRANSACTIONID, AMOUNT, CURRENCYCODE, VALUEDATE, MESSAGESTATUS, DATAFIELDS) VALUES (?, 1, 1, "
                + "?, ?, 'ISO20022_MPMPayment', 'MPMPayment', 'WT18NET', 'I', ?, ?, 40, 'EUR', '20261211', ?, ?)",
                id, queue, HOST, trno, trno + "-TX", status, fields);
    }

    @Test
    public void returnOfAReceivedPaymentIsCreatedWithTheReasonChosen() throws Exception {
        addPayment(1801005L, "WT18-PAY", "ResendPayments", "S");
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1801, 'AC04', 'ClosedAccount', 'Account closed', 'WT18NET', 'Return', 'ISO20022_MPMPayment'), "
                + "(1802, 'MS02', 'NotSpecified', 'Reason not specified', 'WT18NET', 'Return', 'ISO20022_MPMPayment')");
        try {
            String[] pages = createFromScreen(loggedIn(), "ctOrDdReturn", "messageId=1801005&category=G&mpmEventId=MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED",
                    "returned", "true", "returnReasons", "AC04");
            // the form posts the return's flag and the reasons chosen among the network's
            assertTrue(pages[0], pages[0].contains("name=\"returned\" value=\"true\"") && pages[0].contains("<select name=\"returnReasons\"")
                    && pages[0].contains("<option value=\"AC04\">"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            // kept on the test flow's return node (repository.manualReturnCreationNode), the payment linked to it
            Map<String, Object> created = db().queryForMap("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-PAY-RTN' AND QUEUE = 'ResendReturns'");
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("AC04"));
            assertEquals(((Number) created.get("MESSAGEID")).longValue(), db().queryForObject(
                    "SELECT SEPARETURNMESSAGEID FROM MESSAGES WHERE MESSAGEID = 1801005", Long.class).longValue());
        } finally {
            db().update("DELETE FROM ERRORCODES WHERE ID IN (1801, 1802)");
            remove("TRNO LIKE ?", "WT18-PAY%");
        }
    }

    @Test
    public void returnOfAReceivedFedPaymentIsCreated() throws Exception {
        // a customer transfer received from FED, its FED tags as user-defined fields
        addPayment(1801013L, "WT18-FR", "ResendPayments", "S");
        db().update("UPDATE MESSAGES SET NETWORK = 'FED', DATAFIELDS = ? WHERE MESSAGEID = 1801013", db().queryForObject("SELECT DATAFIELDS "
                + "FROM MESSAGES WHERE MESSAGEID = 1801013", String.class).replace("WT18NET", "FED")
                .replace("<ValueDate>", "<LocalInstrumentType>CTR</LocalInstrumentType><ValueDate>").replace("</urn:CdtTrfTxInf>",
                "<urn:UsrDfndFlds><urn:UsrDfndFld><urn:Name>LocalInstrumentCode</urn:Name><urn:Value>CTR</urn:Value></urn:UsrDfndFld>"
                        + "</urn:UsrDfndFlds></urn:CdtTrfTxInf>"));
        try {
            String page = createFromScreen(loggedIn(), "ctOrDdReturn", "messageId=1801013&category=G&mpmEventId=MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED",
                    "returned", "true")[1];
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // a FED status returning the payment, kept on repository.manualReturnCreationNode's node
            String created = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-FR-RTN' AND QUEUE = 'ResendReturns'", String.class);
            assertTrue(created, created.contains("RTRN"));
        } finally {
            remove("TRNO LIKE ?", "WT18-FR%");
        }
    }

    @Test
    public void cancellationOfAnUnsentPaymentIsCreatedWithTheReasonChosen() throws Exception {
        addPayment(1801007L, "WT18-CAN", "ResendUnsent", "U");
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1803, 'DUPL', 'Duplicate', 'Duplicate payment', 'WT18NET', 'MPMCancellation', 'ISO20022_MPMPayment')");
        try {
            String[] pages = createFromScreen(loggedIn(), "ctOrDdCancellation", "messageId=1801007&category=G&mpmEventId=MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED",
                    "cancelled", "true", "cancellationReasons", "DUPL");
            assertTrue(pages[0], pages[0].contains("name=\"cancelled\" value=\"true\"") && pages[0].contains("<option value=\"DUPL\">"));
            assertTrue(pages[1], pages[1].contains("<h1>Manual cancellation</h1>") && pages[1].contains("1801007 has not been sent yet: it is cancelled."));
            // put on repository.manualCancellationCreationNode's node (the web-services flow's MPM_Entry), which passes it on, under the payment's TRNO
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-CAN' AND QUEUE = 'MPM_SWIFT' "
                    + "AND MERIDIANMESSAGETYPE = 'ISO20022_MPMCancellation'", String.class);
            assertTrue(fields, fields.contains("<OriginalTransactionID>WT18-CAN-TX</OriginalTransactionID>") && fields.contains("DUPL"));
        } finally {
            db().update("DELETE FROM ERRORCODES WHERE ID = 1803");
            remove("TRNO LIKE ?", "WT18-CAN%");
        }
    }

    @Test
    public void cancellationOfASentPaymentIsCreatedAndThePaymentMarkedCancelled() throws Exception {
        addPayment(1801011L, "WT18-SC", "ResendPayments", "S");
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1805, 'DUPL', 'Duplicate', 'Duplicate payment', 'WT18NET', 'MPMCancellation', 'ISO20022_MPMPayment')");
        try {
            // the payment viewed first (the view reads the header fields AuthoriserID and Workflow of its definition)
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801011&category=G");
            assertTrue(page, browser.status == 200 && page.contains("<span class=\"messageId\">1801011</span>"));
            String[] pages = createFromScreen(browser, "ctOrDdCancellation", "messageId=1801011&category=G&mpmEventId=MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED",
                    "cancelled", "true", "cancellationReasons", "DUPL");
            assertTrue(pages[0], pages[0].contains("<h1>Cancellation</h1>"));
            // created though its window is closed, the created cancellation's XML shown once escaped
            page = pages[1];
            assertTrue(page, page.contains("<h1>Message created</h1>") && page.contains("the cancellation was created all the same.")
                    && page.contains("<pre class=\"text\">&lt;?xml"));
            // sent on by the creation node under the payment's TRNO and -CANC, with the payment's amount; the payment marked cancelled
            Map<String, Object> created = db().queryForMap("SELECT AMOUNT, DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-SC-CANC' AND QUEUE = 'MPM_SWIFT'");
            assertEquals(0, new java.math.BigDecimal("40").compareTo((java.math.BigDecimal) created.get("AMOUNT")));
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("DUPL"));
            assertTrue(db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = 1801011", String.class).contains("<Cancel>Y</Cancel>"));
        } finally {
            db().update("DELETE FROM ERRORCODES WHERE ID = 1805");
            remove("TRNO LIKE ?", "WT18-SC%");
        }
    }

    @Test
    public void reversalOfASentDirectDebitIsCreatedWithTheReasonChosen() throws Exception {
        addDebit(1801012L, "WT18-DR", "WT18NET", "O");
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1806, 'MD01', 'NoMandate', 'No mandate', 'WT18NET', 'MPMReversal', 'ISO20022_MPMDebit')");
        try {
            String[] pages = createFromScreen(loggedIn(), "ddReversal", "messageId=1801012&category=G&collection=true&mpmEventId=MANUAL_DIRECT_DEBIT_REVERSAL_CREATED",
                    "reversed", "true", "reversalReasons", "MD01");
            assertTrue(pages[0], pages[0].contains("name=\"reversed\" value=\"true\"") && pages[0].contains("<option value=\"MD01\">"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            // put on MPM_Entry, which sends it on with the debit's amount; the debit marked cancelled
            Map<String, Object> created = db().queryForMap("SELECT AMOUNT, DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-DR-RVS' AND QUEUE = 'MPM_SWIFT'");
            assertEquals(0, new java.math.BigDecimal("60").compareTo((java.math.BigDecimal) created.get("AMOUNT")));
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("MD01"));
            assertTrue(db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = 1801012", String.class).contains("<Cancel>Y</Cancel>"));
        } finally {
            db().update("DELETE FROM ERRORCODES WHERE ID = 1806");
            remove("TRNO LIKE ?", "WT18-DR%");
        }
    }

    /** A direct debit (pacs.003) kept on the test flow's node ResendPayments, sent (received when incoming). */
    static void addDebit(long id, String trno, String network, String direction) {
        String debit = "<ISO20022_MPMDebit><MessageID>" + id + "</MessageID><CustomerID>1</CustomerID><Queue>ResendPayments</Queue>"
                + "<MessageStatus>S</MessageStatus><HostID>" + HOST + "</HostID><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<ExternalMessageType>MPMDebit</ExternalMessageType><Direction>" + direction + "</Direction><Network>" + network + "</Network><TRNO>" + trno + "</TRNO>"
                + "<TransactionID>WT18-DD-TX</TransactionID><ValueDate>20261211</ValueDate><CurrencyCode>USD</CurrencyCode><Amount>60.00</Amount>"
                + "<SenderAddress>WT18USNYXXX</SenderAddress><DestinationAddress>WT18USCAXXX</DestinationAddress>"
                + "<urn:Document xmlns:urn=\"urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM\"><urn:pacs.003.001.01><urn:GrpHdr>"
                + "<urn:MsgId>WT18-DD</urn:MsgId><urn:CreDtTm>2026-12-11T10:00:00.000Z</urn:CreDtTm><urn:NbOfTxs>1</urn:NbOfTxs>"
                + "<urn:TtlIntrBkSttlmAmt Ccy=\"USD\">60.00</urn:TtlIntrBkSttlmAmt><urn:IntrBkSttlmDt>2026-12-11</urn:IntrBkSttlmDt>"
                + "<urn:SttlmInf><urn:SttlmMtd>CLRG</urn:SttlmMtd></urn:SttlmInf></urn:GrpHdr><urn:DrctDbtTxInf><urn:PmtId>"
                + "<urn:EndToEndId>WT18-DD-E2E</urn:EndToEndId><urn:TxId>WT18-DD-TX</urn:TxId></urn:PmtId>"
                + "<urn:IntrBkSttlmAmt Ccy=\"USD\">60.00</urn:IntrBkSttlmAmt><urn:ChrgBr>SLEV</urn:ChrgBr><urn:Cdtr><urn:Nm>WT18 CREDITOR</urn:Nm></urn:Cdtr>"
                + "<urn:CdtrAcct><urn:Id><urn:PrtryAcct><urn:Id>12345678</urn:Id></urn:PrtryAcct></urn:Id></urn:CdtrAcct>"
                + "<urn:CdtrAgt><urn:FinInstnId><urn:BIC>WT18USNYXXX</urn:BIC></urn:FinInstnId></urn:CdtrAgt><urn:Dbtr><urn:Nm>WT18 DEBTOR</urn:Nm></urn:Dbtr>"
                + "<urn:DbtrAcct><urn:Id><urn:PrtryAcct><urn:Id>87654321</urn:Id></urn:PrtryAcct></urn:Id></urn:DbtrAcct>"
                + "<urn:DbtrAgt><urn:FinInstnId><urn:BIC>WT18USCAXXX</urn:BIC></urn:FinInstnId></urn:DbtrAgt><urn:UsrDfndFlds><urn:UsrDfndFld>"
                + "<urn:Name>LocalInstrumentCode</urn:Name><urn:Value>DRW</urn:Value></urn:UsrDfndFld></urn:UsrDfndFlds>"
                + "</urn:DrctDbtTxInf></urn:pacs.003.001.01></urn:Document></ISO20022_MPMDebit>";
        db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, "
                + "NETWORK, DIRECTION, TRNO, TRANSACTIONID, AMOUNT, CURRENCYCODE, VALUEDATE, MESSAGESTATUS, DATAFIELDS) VALUES (?, 1, 1, "
                + "'ResendPayments', ?, 'ISO20022_MPMDebit', 'MPMDebit', ?, ?, ?, 'WT18-DD-TX', 60, 'USD', '20261211', 'S', ?)", id, HOST, network,
                direction, trno, debit);
    }

    /** A cancellation (pacs.006) received of the payment original, kept on the test flow's node. */
    static void addCancellation(long id, String trno, String original) {
        String cancellation = "<ISO20022_MPMCancellation><MessageID>" + id + "</MessageID><CustomerID>1</CustomerID><Queue>ResendPayments</Queue>"
                + "<MessageStatus>S</MessageStatus><HostID>" + HOST + "</HostID><MeridianMessageType>ISO20022_MPMCancellation</MeridianMessageType>"
                + "<ExternalMessageType>MPMCancellation</ExternalMessageType><Direction>I</Direction><Network>WT18NET</Network><TRNO>" + trno + "</TRNO>"
                + "<TransactionID>" + trno + "-TX</TransactionID><OriginalTransactionID>" + original + "</OriginalTransactionID><ValueDate>20261211</ValueDate>"
                + "<CurrencyCode>EUR</CurrencyCode><Amount>40.00</Amount><urn:Document xmlns:urn=\"urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM\">"
                + "<urn:pacs.006.001.01><urn:GrpHdr><urn:MsgId>" + trno + "</urn:MsgId><urn:CreDtTm>2026-12-11T10:00:00.000Z</urn:CreDtTm></urn:GrpHdr>"
                + "<urn:OrgnlGrpInf><urn:OrgnlMsgId>" + original + "</urn:OrgnlMsgId><urn:OrgnlMsgNmId>pacs.008.001.01</urn:OrgnlMsgNmId></urn:OrgnlGrpInf>"
                + "<urn:TxInf><urn:OrgnlEndToEndId>" + original + "-E2E</urn:OrgnlEndToEndId><urn:OrgnlTxId>" + original + "</urn:OrgnlTxId>"
                + "<urn:CxlRsnInf><urn:CxlOrgtr><urn:Nm>WT18 PAYER</urn:Nm></urn:CxlOrgtr></urn:CxlRsnInf></urn:TxInf></urn:pacs.006.001.01></urn:Document></ISO20022_MPMCancellation>";
        db().update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE, "
                + "NETWORK, DIRECTION, TRNO, TRANSACTIONID, AMOUNT, CURRENCYCODE, VALUEDATE, MESSAGESTATUS, DATAFIELDS) VALUES (?, 1, 1, "
                + "'ResendPayments', ?, 'ISO20022_MPMCancellation', 'MPMCancellation', 'WT18NET', 'I', ?, ?, 40, 'EUR', '20261211', "
                + "'S', ?)", id, HOST, trno, trno + "-TX", cancellation);
    }

    @Test
    public void positiveResolutionOfAReceivedCancellationIsCreatedAndThePaymentMarkedCancelled() throws Exception {
        // a payment sent, and the cancellation of it received, both kept on the test flow's node
        addPayment(1801015L, "WT18-RSP", "ResendPayments", "S");
        addCancellation(1801014L, "WT18-RS", "WT18-RSP-TX");
        try {
            String page = createFromScreen(loggedIn(), "cancPositiveResolution", "messageId=1801014&category=G&mpmEventId=CREDIT_TRANSFER_POSITIVE_RESOLUTION_CREATED",
                    "resolved", "true")[1];
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // a status returning the payment, kept on repository.manualReturnCreationNode's node; the payment marked cancelled and linked to it
            Long created = db().queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = 'WT18-RS-RTN' AND QUEUE = 'ResendReturns'", Long.class);
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = 1801015", String.class);
            assertTrue(fields, fields.contains("<Cancel>Y</Cancel>") && fields.contains("<SepaReturnMessageID>" + created));
        } finally {
            remove("TRNO LIKE ?", "WT18-RS%");
        }
    }

    @Test
    public void negativeResolutionOfAReceivedCancellationIsCreated() throws Exception {
        // the payment's TRNO and transaction id are the cancellation's original transaction id: the resolution reads it by both
        addPayment(1801017L, "WT18-RNP", "ResendPayments", "S");
        db().update("UPDATE MESSAGES SET TRANSACTIONID = 'WT18-RNP', DATAFIELDS = ? WHERE MESSAGEID = 1801017", db().queryForObject(
                "SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = 1801017", String.class).replace("WT18-RNP-TX", "WT18-RNP"));
        addCancellation(1801016L, "WT18-RN", "WT18-RNP");
        try {
            String page = createFromScreen(loggedIn(), "cancNegativeResolution", "messageId=1801016&category=G&mpmEventId=CREDIT_TRANSFER_NEGATIVE_RESOLUTION_CREATED",
                    "resolved", "true", "returnReasons", "CUST")[1];
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            // a camt.029 rejecting the cancellation with the reason chosen, kept on repository.manualReturnCreationNode's node
            String created = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE EXTERNALMESSAGETYPE = 'MPMResolution' AND QUEUE = 'ResendReturns'", String.class);
            assertTrue(created, created.contains("RJCR") && created.contains("CUST"));
        } finally {
            db().update("DELETE FROM MESSAGES WHERE EXTERNALMESSAGETYPE = 'MPMResolution' AND QUEUE = 'ResendReturns'");
            remove("TRNO LIKE ?", "WT18-RN%");
        }
    }

    @Test
    public void positiveResponseToAReceivedFedDirectDebitIsCreated() throws Exception {
        // a FED direct debit received and kept on the test flow's node
        addDebit(1801010L, "WT18-DD", "FED", "I");
        try {
            String[] pages = createFromScreen(loggedIn(), "ddPositiveResponse", "messageId=1801010&category=G&collection=true&mpmEventId=MANUAL_DIRECT_DEBIT_POSITIVE_RESPONSE_CREATED",
                    "returned", "true");
            assertTrue(pages[0], pages[0].contains("<h1>Positive response</h1>"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            // kept on repository.manualResponseCreationNode's node, accepting the debit, the debit linked to it
            Map<String, Object> created = db().queryForMap("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-DD-POS' AND QUEUE = 'ResendReturns'");
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("ACSC"));
            assertEquals(((Number) created.get("MESSAGEID")).longValue(), db().queryForObject(
                    "SELECT SEPARETURNMESSAGEID FROM MESSAGES WHERE MESSAGEID = 1801010", Long.class).longValue());
        } finally {
            remove("TRNO LIKE ?", "WT18-DD%");
        }
    }

    @Test
    public void rejectOfAReceivedPaymentIsCreatedWithTheReasonChosen() throws Exception {
        addPayment(1801008L, "WT18-RJ", "ResendPayments", "S");
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1804, 'AC01', 'IncorrectAccountNumber', 'Account number incorrect', 'WT18NET', 'Reject', 'ISO20022_MPMPayment')");
        try {
            String[] pages = createFromScreen(loggedIn(), "ctOrDdReject", "messageId=1801008&category=G&mpmEventId=MANUAL_CREDIT_TRANSFER_REJECT_CREATED",
                    "rejected", "true", "rejectedReasons", "AC01");
            assertTrue(pages[0], pages[0].contains("name=\"rejected\" value=\"true\"") && pages[0].contains("<option value=\"AC01\">"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            // kept on repository.manualRejectedCreationNode's node, the payment pointing to it
            Map<String, Object> created = db().queryForMap("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE TRNO = 'WT18-RJ-RJT' AND QUEUE = 'ResendReturns'");
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("AC01"));
            assertTrue(db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = 1801008", String.class)
                    .contains("<SepaRejectMessageID>" + created.get("MESSAGEID")));
        } finally {
            db().update("DELETE FROM ERRORCODES WHERE ID = 1804");
            remove("TRNO LIKE ?", "WT18-RJ%");
        }
    }

    @Test
    public void paymentRetriedFromTheScreenIsSentOnWithTheActionRetry() throws Exception {
        addPayment(1801019L, "WT18-RTY", "ResendPayments", "S");
        try {
            // agent and account left empty: retried unchanged
            String page = createFromScreen(loggedIn(), "ctOrDdRetry", "messageId=1801019&category=G&isDd=false", "agentId", "", "accountId", "")[1];
            assertTrue(page, page.contains("<h1>Retry</h1>"));
            // the node's ComplianceFailedInCSMRouting takes the action Retry to its retry node ResendUnsent
            assertEquals("ResendUnsent", db().queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = 1801019", String.class));
        } finally {
            remove("TRNO LIKE ?", "WT18-RTY%");
        }
    }

    /**
     * Query alert: the logged-in user's saved query finds more messages (the two on Store) than its alert count, so the
     * alarm polling (every scheduler.alarmPollDelay) raises its alert, shown among the user's alerts.
     */
    @Test
    public void savedQueryOverItsAlertCountRaisesAnAlertForTheLoggedInUser() throws Exception {
        db().update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME, ALERTCOUNT) "
                + "VALUES (1803, 1, 1801, 'G', 'wt18 stored messages alert', 'all(queue == \"Store\")', ?, 1)", USER);
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = "";
            for (int i = 0; i < 90 && !page.contains("has exceeded 1 records"); i++) {
                Thread.sleep(500);
                page = browser.get("/user/getAlerts.do");
            }
            assertTrue(page, page.contains("wt18 stored messages alert") && page.contains("has exceeded 1 records"));
        } finally {
            db().update("DELETE FROM QUERYDEFINITIONS WHERE QUERYID = 1803");
        }
    }

    /** A live BACS mandate of the test host, its initiation kept on the mandate test flow's MandateLive. */
    private static void addMandate() throws Exception {
        db().update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (1801020, 'wt18 mandates', 1801)");
        db().update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, QUEUE, HOSTGROUPID, "
                + "HOST_ID, CURRENCY, MANDATE_GROUP_ID, COLLECTION_AMOUNT_INDICATOR, COLLECTION_AMOUNT, COLLECTION_FREQUENCY_INDICATOR, "
                + "MIGRATION_STATUS, REQUEST_TYPE, COLLECTION_FREQUENCY, VALID_FROM, DEBTOR_NAME, DEBTOR_ACCOUNT, DEBTOR_BANK_IDENTIFIER, "
                + "CREDITOR_NAME, CREDITOR_ACCOUNT, CREDITOR_BANK_IDENTIFIER) VALUES (1801020, 'WT18-MNDT', 'Debit', 'BACS', 'Active', "
                + "'MandateLive', 1801, ?, 'GBP', 1801020, 'Fixed', 100, 'RCUR', 'Live', 'MandateInitiation', 'MNTH', '2026-01-01 00:00:00', "
                + "'Debtor', '12345678', '200000', 'Creditor', '87654321', '300000')", HOST);
        QBEMandate qbe = new QBEMandate();
        qbe.setMandateRefId(1801020L);
        Message initiation = new MandateInitiationCreator("MandateLive", NodeRegistry.getInstance().getNamespaceBean("MandateLive"))
                .createMandateInitiation(Mandate.read(qbe));
        MessageTransformerProperties properties = new MessageTransformerProperties();
        properties.setMessageFormatName("StandardXML");
        properties.setSystemName(initiation.getSystemName());
        properties.setNodeName("MandateLive");
        db().update("UPDATE MANDATE SET DATAFIELDS = ? WHERE MANDATE_REF_ID = 1801020", new MessageTransformerImpl(properties).serialise(initiation));
    }

    /**
     * Mandate return from the screen, with a BACS reason chosen: the return (an acceptance refusing the mandate) is put on
     * the mandate test flow's MandateUnbatch, whose MandateReturnFilter moves the initiation to MandateReturned, status
     * Returned, and sends the return on to the BACS flow (node ToBacsFlow, queue MANDATE.TOBACS).
     */
    @Test
    public void mandateReturnedFromTheScreenIsReturnedAndItsReturnGoesOnToBacs() throws Exception {
        db().update("INSERT INTO ERRORCODES (ID, ERRORCODE, SHORTNAME, ERRORNARRATIVE, NETWORK, MESSAGETYPE, TRANSACTIONTYPE) VALUES "
                + "(1805, 'WT18R', 'Refused', 'Refused by payer', 'BACS', 'MPMMandateAcceptance', 'ISO20022_MPMMandateAcceptance')");
        try {
            addMandate();
            String page = createFromScreen(loggedIn(), "mandateReturn", "mandateId=1801020&category=GM", "returned", "true", "returnReasons", "WT18R")[1];
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            Map<String, Object> mandate = db().queryForMap("SELECT QUEUE, MANDATE_STATUS FROM MANDATE WHERE MANDATE_REF_ID = 1801020");
            assertEquals(mandate.toString(), "MandateReturned", mandate.get("QUEUE"));
            assertEquals("Returned", mandate.get("MANDATE_STATUS"));
            assertEquals("Processed", db().queryForObject("SELECT EXCHANGESTATUS FROM MANDATE_EXCHANGE WHERE MANDATE_ID = 'WT18-MNDT' "
                    + "AND MERIDIANMESSAGETYPE = 'ISO20022_MPMMandateAcceptance'", String.class));
            String sent = SwiftOnServer.receive("MANDATE.TOBACS").getText();
            assertTrue(sent, sent.contains("WT18-MNDT") && sent.contains("WT18R"));
        } finally {
            db().update("DELETE FROM MANDATE_EXCHANGE WHERE MANDATE_ID = 'WT18-MNDT'");
            db().update("DELETE FROM ERRORCODES WHERE ID = 1805");
            db().update("DELETE FROM MANDATE_AUDITS WHERE MANDATE_REF_ID = 1801020");
            db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = 1801020");
            db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = 1801020");
        }
    }

    @Test
    public void mandateReturnIsNotOfferedWithoutReturnReasonsForTheMandatesNetwork() throws Exception {
        // no return reasons (ERRORCODES of type MPMMandateAcceptance) for BACS
        try {
            addMandate();
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/mandateReturn.do?mandateId=1801020&category=GM");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("No return reason codes are set up for this clearing house.") && !page.contains("value=\"Return\""));
        } finally {
            db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = 1801020");
            db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = 1801020");
        }
    }

    /**
     * Netting from the screen: two payments (Cashflow) to the same counterparty in the same currency and value date, waiting
     * on netting.queueName's node (amounts in minor units, as the screens read them), are selected in a netting query's
     * list (the servlet totals them), then netted with the ours and theirs settlement instructions: one MT202 of their
     * net amount goes with netting.netDecision to its node, the two move with netting.netted to theirs, naming it.
     */
    @Test
    public void paymentsOnTheNettingQueueAreNettedFromTheScreenIntoOneMt202() throws Exception {
        addNettingRows();
        try {
            addCashflow(1801041L, "CASHFLOWP", "1250");
            addCashflow(1801042L, "CASHFLOWP", "725");
            Map<String, Object> net = netFromTheScreen(1801041L, 1801042L, "1975",
                    "<formattedAmount>19.75</formattedAmount>", "<nettType>PAYABLE</nettType>", "<noOfPayments>2</noOfPayments>");
            assertEquals("MT202", net.get("EXTERNALMESSAGETYPE"));
            assertTrue(String.valueOf(net.get("DATAFIELDS")), String.valueOf(net.get("DATAFIELDS")).contains("261215EUR19,75"));
        } finally {
            removeNettingRows();
        }
    }

    /**
     * Netting receipts from the screen: a receipt (CASHFLOWR) larger than a payment of the same counterparty, currency and
     * value date nets to a receivable, for which one MT210 (notice to receive, to ours' sender correspondent) of the net
     * amount goes with netting.netDecision to its node; both messages move with netting.netted to theirs, naming it.
     */
    @Test
    public void aReceiptLargerThanThePaymentsIsNettedFromTheScreenIntoOneMt210() throws Exception {
        addNettingRows();
        try {
            addCashflow(1801043L, "CASHFLOWR", "1250");
            addCashflow(1801044L, "CASHFLOWP", "725");
            Map<String, Object> net = netFromTheScreen(1801043L, 1801044L, "-525",
                    "<formattedAmount>5.25</formattedAmount>", "<nettType>RECEIVABLE</nettType>");
            assertEquals("MT210", net.get("EXTERNALMESSAGETYPE"));
            String fields = String.valueOf(net.get("DATAFIELDS"));
            assertTrue(fields, fields.contains(">EUR5,25<") && fields.contains(">261215<") && fields.contains(">WT18COGBXXX<")
                    && String.valueOf(net.get("TRNO")).startsWith("NET"));
        } finally {
            removeNettingRows();
        }
    }

    /**
     * Netting to a customer from the screen: when theirs names a beneficiary who is no financial institution, the payments
     * net into one MT103 (customer transfer, 20 a NET reference, 32A the value date, currency and net amount) that goes with
     * netting.netDecision to its node, kept under its reference; the payments move with netting.netted to theirs, naming it.
     */
    @Test
    public void paymentsToACustomerAreNettedFromTheScreenIntoOneMt103() throws Exception {
        addNettingRows();
        try {
            db().update("UPDATE PARTIES SET ISFINANCIALINSTITUTION = ? WHERE PARTYID = ?", "N", 1801101);
            db().update("UPDATE COUNTERPARTYSSI SET BENEFICIARY = ? WHERE SSIREF = ?", 1801101, 1801202);
            addCashflow(1801045L, "CASHFLOWP", "1250");
            addCashflow(1801046L, "CASHFLOWP", "725");
            Map<String, Object> net = netFromTheScreen(1801045L, 1801046L, "1975");
            assertEquals("MT103", net.get("EXTERNALMESSAGETYPE"));
            String fields = String.valueOf(net.get("DATAFIELDS"));
            assertTrue(fields, fields.contains(">261215EUR19,75<") && fields.contains(">" + net.get("TRNO") + "<")
                    && String.valueOf(net.get("TRNO")).startsWith("NET"));
        } finally {
            removeNettingRows();
        }
    }

    /**
     * Payments and receipts that cancel out net to zero, a payable: the MT202 of amount 0 goes with netting.netDecision to
     * its node marked for deletion (its CancellationAction netting.deleted); the cashflows move to Netted, naming it.
     */
    @Test
    public void paymentsAndReceiptsThatCancelOutAreNettedIntoAnMt202ToBeDeleted() throws Exception {
        addNettingRows();
        try {
            addCashflow(1801047L, "CASHFLOWR", "1250");
            addCashflow(1801048L, "CASHFLOWP", "1250");
            Map<String, Object> net = netFromTheScreen(1801047L, 1801048L, "0", "<nettType>PAYABLE</nettType>");
            String fields = String.valueOf(net.get("DATAFIELDS"));
            assertTrue(fields, "MT202".equals(net.get("EXTERNALMESSAGETYPE")) && fields.contains(">261215EUR0,<")
                    && fields.contains("<CancellationAction>Delete</CancellationAction>"));
        } finally {
            removeNettingRows();
        }
    }

    /**
     * A receivable of a counterparty that wants no SWIFT receipts (ours' RECEIVEREQUIRED N): the MT210 goes with
     * netting.notTransmited, its CancellationAction too, to that action's node; the cashflows move to Netted, naming it.
     */
    @Test
    public void aReceivableOfACounterpartyThatWantsNoReceiptsIsNettedIntoAnMt210NotTransmitted() throws Exception {
        addNettingRows();
        try {
            db().update("UPDATE COUNTERPARTYSSI SET RECEIVEREQUIRED = ? WHERE SSIREF = ?", "N", 1801201);
            addCashflow(1801049L, "CASHFLOWR", "1250");
            addCashflow(1801050L, "CASHFLOWP", "725");
            Map<String, Object> net = netFromTheScreen("NotTransmitted", 1801049L, 1801050L, "-525");
            String fields = String.valueOf(net.get("DATAFIELDS"));
            assertTrue(fields, "MT210".equals(net.get("EXTERNALMESSAGETYPE")) && fields.contains(">EUR5,25<")
                    && fields.contains("<CancellationAction>NotTransmitted</CancellationAction>"));
        } finally {
            removeNettingRows();
        }
    }

    /**
     * Two cashflows of the netting query netted from the screen for the amount: listed, totalled by the servlet (its answer
     * holding each of total), netted by netting.do; the net message kept on NetDecision, which the result page names and
     * both cashflows on Netted name.
     */
    private static Map<String, Object> netFromTheScreen(long first, long second, String amount, String... total) throws Exception {
        return netFromTheScreen("NetDecision", first, second, amount, total);
    }

    /** netFromTheScreen, the net message kept on the given node. */
    private static Map<String, Object> netFromTheScreen(String node, long first, long second, String amount, String... total) throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/messageList.do?queryId=1804&category=N");
        assertTrue(page, page.contains("WT18-NET-" + second));
        browser.get("/query/NettAmountServlet?messageId=" + first + "&queryId=1804&pageNumber=1");
        String totalled = browser.get("/query/NettAmountServlet?messageId=" + second + "&queryId=1804&pageNumber=1");
        for (String part : total) {
            assertTrue(totalled, totalled.contains(part));
        }
        String done = browser.post("/message/netting.do", "token", WebUiOnServer.Browser.token(page), "nettingMessageID", first + "," + second,
                "counterpartyId", "1801101", "ours", "1801201", "theirs", "1801202", "currency", "EUR", "valueDate", "20261215",
                "amount", amount);
        Map<String, Object> net = db().queryForMap("SELECT MESSAGEID, EXTERNALMESSAGETYPE, TRNO, DATAFIELDS FROM MESSAGES WHERE QUEUE = ? "
                + "AND HOSTID = ?", node, HOST);
        assertTrue(done, done.contains("<span class=\"nettedMessageId\">" + net.get("MESSAGEID") + "</span>"));
        assertEquals(2, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE MESSAGEID IN (?, ?) AND QUEUE = ? "
                + "AND NETMESSAGEID = ?", Integer.class, first, second, "Netted", net.get("MESSAGEID")));
        return net;
    }

    /** The parties, settlement instructions (ours with its sender correspondent, theirs), currency and netting query of netting. */
    private static void addNettingRows() {
        db().update("INSERT INTO PARTIES (PARTYID, BIC, PARTYSHORTNAME, ISFINANCIALINSTITUTION) VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
                1801101, "WT18CPGBXXX", "WT18 CPTY", "Y", 1801102, "WT18OUGBXXX", "WT18 US", "Y", 1801103, "WT18COGBXXX", "WT18 CORR", "Y");
        db().update("INSERT INTO COUNTERPARTYSSI (SSIREF, COUNTERPARTYID, SENDERCORRESPONDENT, METHOD) VALUES (?, ?, ?, ?), (?, ?, NULL, ?)",
                1801201, 1801102, 1801103, "SWIFT", 1801202, 1801101, "SWIFT");
        db().update("INSERT INTO CURRENCY (CUSTOMERID, ISOCODE, NUMDECIMAL, DESCRIPTION) VALUES (?, ?, ?, ?)", 1, "EUR", 2, "wt18 netting");
        db().update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) VALUES (?, ?, ?, ?, ?, ?, ?)",
                1804, 1, 1801, "N", "wt18 to net", "queue == \"NettingQueue\"", USER);
    }

    /** Removes the rows of addNettingRows and the net payments the netting made. */
    private static void removeNettingRows() {
        for (Long id : db().queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE IN (?, ?) AND HOSTID = ?", Long.class, "NetDecision", "NotTransmitted", HOST)) {
            db().update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db().update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
        db().update("DELETE FROM PARTIES WHERE PARTYID BETWEEN ? AND ?", 1801101, 1801103);
        db().update("DELETE FROM COUNTERPARTYSSI WHERE SSIREF IN (?, ?)", 1801201, 1801202);
        db().update("DELETE FROM CURRENCY WHERE DESCRIPTION = ?", "wt18 netting");
        db().update("DELETE FROM QUERYDEFINITIONS WHERE QUERYID = ?", 1804);
    }

    /** A payment (CASHFLOWP) or receipt (CASHFLOWR) of the counterparty WT18 CPTY waiting on the netting node, valued 15 December 2026. */
    private static void addCashflow(long id, String type, String amount) {
        String fields = addMessage(id, "NettingQueue", "Cashflow", "O", "WT18-NET-" + id, amount)
                .replace("<ExternalMessageType>Cashflow<", "<ExternalMessageType>" + type + "<");
        db().update("UPDATE MESSAGES SET EXTERNALMESSAGETYPE = ?, VALUEDATE = ?, COUNTERPARTYSHORTNAME = ?, DATAFIELDS = ? WHERE MESSAGEID = ?",
                type, "20261215", "WT18 CPTY", fields, id);
    }

    /** The columns screen picks the list's columns and the details' fields in list pickers of the message fields. */
    @Test
    public void columnsAndDetailsArePickedFromTheFields() throws Exception {
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/setColumns.do?category=G");
        assertTrue(page, page.contains("<select size=\"6\" id=\"columnsPicker_lstLeft\"") && page.contains("id=\"headersPicker_lstRight\""));
        assertTrue(page, page.contains("Columns of the list") && page.contains("<td>Shown</td>") && page.contains("onclick=\"columnsPicker.moveRight()\""));
        assertTrue(page, page.contains("'transactionReference'") && page.contains("'Transaction reference'"));
    }

    /**
     * A kept query opens in the editor under the tab of its category (the other categories of its kind offered as new
     * queries), its condition told as a sentence; its count comes with the explanation's markup; a blank name marks the
     * name's label.
     */
    @Test
    public void keptQueryIsOpenedUnderItsCategoryTabAndCounted() throws Exception {
        // kept as the editor keeps a query: its conditions as arguments of an aggregate
        WebUiOnServer.Browser browser = loggedIn();
        String page = browser.get("/query/query.do?action=getQuery&queryId=" + querySaved(browser, "G", "wt18 kept", "queue", "equals", "Store"));
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("<span class=\"selecttab\"><span class=\"category\">G</span></span>")
                && page.contains("href=\"query.do?action=newQuery&amp;queryCategory=O\"><span class=\"category\">O</span></a>"));
        assertTrue(page, page.contains("<li>Queue equals ") && page.contains("<span class=\"inputLabel\" id=\"queryNameLabel\">Query name</span>"));
        String count = browser.get("/query/query.do?action=getCount");
        assertTrue(count, count.contains(" rows <a href=\"#\" id=\"showSqlHref\"") && count.contains("<tr><th>Function:</th>"));
        // the action escapes the explanation's values, the page prints them as they come
        assertTrue(count, count.contains("<td>all(queue == &quot;Store&quot;)</td>"));
        page = postQuery(browser, page, "", "", "", "", "saveQuery");
        assertTrue(page, page.contains("<span class=\"inputLabelError\" id=\"queryNameLabel\">Query name</span>"));
    }

    /**
     * Queries of the other kinds (audit, FileAct, batch file, mandate), saved on the query page from the New query link of
     * their menu on the Queries page of their kind, open in the editor from its Definition link, their conditions told as
     * sentences. Audit queries are of all host groups: the Queries page offers them once its host group is all.
     */
    @Test
    public void keptQueriesOfTheOtherKindsOpenWithTheirConditionsToldAsSentences() throws Exception {
        String[][] queries = { { "A", "userId", "wt18user", "User equals wt18user" }, { "GF", "direction", "S", "Direction equals S" },
                { "GB", "bankReference", "WT18", "Bank reference equals WT18" }, { "GM", "mandate_id", "WT18-MNDT", "Mandate ID equals WT18-MNDT" } };
        WebUiOnServer.Browser browser = loggedIn();
        ConsoleAndAdminReportsOnServer.follow(browser, queriesOf(browser, "A"), "/user/", "listQuery\\.do\\?queryNavType=normal&amp;hostGroupId=0");
        for (String[] query : queries) {
            querySaved(browser, queriesOf(browser, query[0]), query[0], "wt18 " + query[0], query[1], "equals", query[2]);
            String page = ConsoleAndAdminReportsOnServer.follow(browser, queriesOf(browser, query[0]), "/user/", "(?<=>wt18 " + query[0]
                    + "</a> <a class=\"definition\" href=\")\\.\\./query/query\\.do\\?action=getQuery&amp;queryId=\\d+");
            assertTrue(page, page.contains("<li>" + query[3] + " ") && page.contains("<span class=\"category\">" + query[0] + "</span>"));
        }
    }

    /**
     * The Queries page whose menus hold the category: of FileAct transfers, reached from the toolbar's FileAct pane; of batch
     * files, mandates, or messages and audits, from the links of the frame.
     */
    private static String queriesOf(WebUiOnServer.Browser browser, String category) throws Exception {
        if ("GF".equals(category)) {
            String page = ConsoleAndAdminReportsOnServer.follow(browser, browser.get("/user/bannerToolbar.do"), "/user/",
                    "\\.\\./fileAct/fileAct\\.do\\?action=fileActNav&amp;category=all");
            return ConsoleAndAdminReportsOnServer.follow(browser, page, "/fileAct/", "\\.\\./user/listQuery\\.do\\?queryNavType=fileAct");
        }
        return browser.get("/user/listQuery.do?queryNavType=" + ("GB".equals(category) ? "batchFile" : "GM".equals(category) ? "mandate" : "normal"));
    }

    /**
     * Negative response from the screen: a FED direct debit received is refused with ddNegativeResponse, whose status
     * (made by FEDMessageCreator, group status RJCT) is kept under the debit's TRNO and -NEG on
     * repository.manualResponseCreationNode's node, the debit linked to it.
     */
    @Test
    public void negativeResponseToAReceivedFedDirectDebitIsCreatedRefusingIt() throws Exception {
        addDebit(1801022L, "WT18-DN", "FED", "I");
        try {
            String[] pages = createFromScreen(loggedIn(), "ddNegativeResponse", "messageId=1801022&category=G&collection=true"
                    + "&mpmEventId=MANUAL_DIRECT_DEBIT_NEGATIVE_RESPONSE_CREATED", "returned", "true");
            assertTrue(pages[0], pages[0].contains("<h1>Negative response</h1>"));
            assertTrue(pages[1], pages[1].contains("<h1>Message created</h1>"));
            Map<String, Object> created = db().queryForMap("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?",
                    "WT18-DN-NEG", "ResendReturns");
            assertTrue(String.valueOf(created.get("DATAFIELDS")), String.valueOf(created.get("DATAFIELDS")).contains("RJCT"));
            assertEquals(((Number) created.get("MESSAGEID")).longValue(), db().queryForObject(
                    "SELECT SEPARETURNMESSAGEID FROM MESSAGES WHERE MESSAGEID = ?", Long.class, 1801022L).longValue());
        } finally {
            remove("TRNO LIKE ?", "WT18-DN%");
        }
    }

    /**
     * Cancellation of a payment sent to SWIFT from the screen: SWIFTMessageCreator makes it from node MPM_SWIFT's
     * ISO20022_MPMCancellation naming the payment's transaction; it is sent on under the payment's TRNO and -CANC.
     */
    @Test
    public void cancellationOfAPaymentSentToSwiftIsMadeNamingItsTransaction() throws Exception {
        addPayment(1801023L, "WT18-SWC", "ResendPayments", "S");
        db().update("UPDATE MESSAGES SET NETWORK = ?, DATAFIELDS = ? WHERE MESSAGEID = ?", "SWIFT", db().queryForObject(
                "SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, 1801023L).replace("WT18NET", "SWIFT"), 1801023L);
        try {
            String page = createFromScreen(loggedIn(), "ctOrDdCancellation", "messageId=1801023&category=G"
                    + "&mpmEventId=MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED", "cancelled", "true")[1];
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            String fields = db().queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE TRNO = ? AND QUEUE = ? AND MERIDIANMESSAGETYPE = ?",
                    String.class, "WT18-SWC-CANC", "MPM_SWIFT", "ISO20022_MPMCancellation");
            assertTrue(fields, fields.contains("WT18-SWC-TX") && fields.contains("<Network>SWIFT</Network>"));
        } finally {
            remove("TRNO LIKE ?", "WT18-SWC%");
        }
    }

    /**
     * A mandate query's result list (category GM, permission view.mandate) lists the mandates of the user's host group;
     * a condition is added to the kept query (maintain.mandateQueryDefinition) and told as a sentence.
     */
    @Test
    public void mandateQueryListsItsMandatesAndTakesANewCondition() throws Exception {
        db().update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, MANDATE_STATUS, MANDATE_TYPE, HOSTGROUPID, HOST_ID, QUEUE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", 1801024L, "WT18-MNDT", "Active", "Debit", 1801, HOST, "MandateLive");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            long query = querySaved(browser, queriesOf(browser, "GM"), "GM", "wt18 mandates", "mandate_id", "equals", "WT18-MNDT");
            String page = ConsoleAndAdminReportsOnServer.follow(browser, queriesOf(browser, "GM"), "/user/",
                    "\\.\\./query/messageList\\.do\\?queryId=" + query + "&amp;category=GM");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("<span class=\"rowsFound\">1</span>") && page.contains("WT18-MNDT"));
            page = ConsoleAndAdminReportsOnServer.follow(browser, queriesOf(browser, "GM"), "/user/",
                    "\\.\\./query/query\\.do\\?action=getQuery&amp;queryId=" + query);
            page = postQuery(browser, page, "wt18 mandates", "mandate_status", "equals", "Active", "addCondition");
            assertTrue(page, page.contains("<li>Mandate ID equals WT18-MNDT ") && page.contains("<li>Mandate status equals Active "));
        } finally {
            db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", 1801024L);
        }
    }

    /**
     * A canonical payment to SWIFT is viewed with the SWIFT rules its MT103 breaks (SWIFTValidator, named by the network's
     * CSMIDENTIFIER row; the MT103 made by the TRANSFORMATION_MAPPING row of its host's group): a reference starting with
     * "/" leaves field 20 out, which the view shows with the rule's text against the payment's MsgId (SWIFTMT103Mapping).
     */
    @Test
    public void swiftPaymentIsViewedWithTheSwiftRulesItsMt103Breaks() throws Exception {
        addPayment(1801025L, "/WT18-SV", "CanonicalRepair", "U");
        db().update("UPDATE MESSAGES SET NETWORK = ?, DIRECTION = ?, DATAFIELDS = ? WHERE MESSAGEID = ?", "SWIFT", "O", db().queryForObject(
                "SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, 1801025L).replace("WT18NET", "SWIFT")
                .replace("<Direction>I</Direction>", "<Direction>O</Direction>").replace("WT18GB2L", "BANKGB2L").replace("WT18DEFF", "BANKDEFF"), 1801025L);
        db().update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES (?, ?, ?)", "SWIFT", "N",
                "com.oblatro.meridian.runtime.filter.csm.validation.swift.SWIFTValidator");
        db().update("INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, DIRECTION, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM,"
                + " TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                1801, 1801, "SWIFT", "O", "MPMPayment", "SWIFTFIN", "SWIFT_MT103", "SwiftPaymentOut", "true", "true",
                "com.oblatro.mpm.mapping.swift.outgoing.ISO20022_MPMPayment_To_SWIFT_MT103");
        try {
            WebUiOnServer.Browser browser = loggedIn();
            String page = browser.get("/message/viewMessage.do?messageId=1801025&category=G");
            assertEquals(page, 200, browser.status);
            assertTrue(page, page.contains("<li class=\"error\">MsgId Mandatory field missing (Field ")
                    && page.contains("A field the message type demands is missing."));
        } finally {
            db().update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID = ?", 1801);
            db().update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = ? AND ENABLED = ?", "SWIFT", "N");
            remove("MESSAGEID = ?", 1801025L);
        }
    }

    /**
     * Saves a query of category G, transaction reference starting with the one given, on the query page the Queries page links,
     * and opens the Queries page again, which lists it.
     */
    public static String queriesWith(WebUiOnServer.Browser browser, String name, String reference) throws Exception {
        String page = browser.get("/user/listQuery.do?queryNavType=normal");
        page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/user/", "\\.\\./query/query\\.do\\?action=newQuery&amp;queryCategory=G");
        page = postQuery(browser, page, name, "transactionReference", "startsWith", reference, "addCondition");
        page = postQuery(browser, page, name, "", "", "", "saveQuery");
        assertTrue(page, page.contains("The query has been created."));
        return browser.get("/user/listQuery.do?queryNavType=normal");
    }

    /** Follows the Queries page's link to the list of the query named, or (definition) to its definition. */
    public static String openQuery(WebUiOnServer.Browser browser, String queries, String name, boolean definition) throws Exception {
        return ConsoleAndAdminReportsOnServer.follow(browser, queries, "/user/", definition
                ? "(?<=>" + name + "</a> <a class=\"definition\" href=\")\\.\\./query/query\\.do\\?action=getQuery&amp;queryId=\\d+"
                : "\\.\\./query/messageList\\.do\\?queryId=\\d+&amp;category=G(?=\">" + name + "</a>)");
    }

    /**
     * Follows the list's row link to the message's view, as the browser does: the view shows the message's id and reference,
     * not the error page.
     */
    public static String viewedFromItsRow(WebUiOnServer.Browser browser, String list, Object messageId, String reference) throws Exception {
        String page = ConsoleAndAdminReportsOnServer.follow(browser, list, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + messageId
                + "[^\"]*");
        assertTrue(page, page.contains("<span class=\"messageId\">" + messageId + "</span>") && page.contains(reference)
                && !page.contains("An unexpected error has occured"));
        return page;
    }

    /** A repository action added on its code table and given to the queue (its only action) on the queue actions screen. */
    private static void actionGiven(WebUiOnServer.Browser browser, String queue, String action, String description) throws Exception {
        StaticDataWebOnServer.codeTableRowAdded(browser, "repositoryAction", "actionName", action, "filterDescription", description,
                "customAction", "0", "messageNote", "0", "confirmAction", "0", "disableBulkRelease", "0");
        queueGivenActions(browser, queue, action);
    }

    /** Gives the queue the actions named (comma-separated) on the queue actions screen, opened at the queue's link. */
    static void queueGivenActions(WebUiOnServer.Browser browser, String queue, String actions) throws Exception {
        String page = ConsoleAndAdminReportsOnServer.follow(browser, browser.get("/repository/queueActions.do"), "/repository/",
                "queueActions\\.do\\?action=getQueue&amp;queueName=" + queue + "(?=\")");
        page = browser.post("/repository/queueActions.do", formOf(page, "columnPickerHiddenField", actions, "save", "Save"));
        assertTrue(page, page.contains("<li>" + actions.substring(actions.lastIndexOf(',') + 1) + "</li>"));
    }

    /** Posts the page's form of that action as a browser sends it (its hidden and text inputs). */
    private static String postForm(WebUiOnServer.Browser browser, String page, String folder, String action) throws Exception {
        String form = page.substring(page.indexOf("<form method=\"post\" action=\"" + action + "\">"));
        return browser.post(folder + action, formOf(form.substring(0, form.indexOf("</form>"))));
    }

    /**
     * An MT103 kept in Repair (its reference breaks T26), its queue given the action Repair on the queue actions screen, is
     * listed by a query made on the query page, opened from the list's row and opened for repair from the view's Repair link:
     * the repair page shows it and locks it.
     */
    @Test
    public void repairPageIsOpenedFromTheViewOfAListedMessage() throws Exception {
        send("SWIFT.FIN.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:/WT91-RP\r\n:23B:CRED\r\n:32A:" + TODAY + "EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n"
                + ":71A:SHA\r\n-}");
        try {
            Long id = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = '/WT91-RP' AND QUEUE = 'Repair'");
            WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreens("wt91r", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition", "perform.customAction", "repair.message", "sendFrom.bicAddress", "configuration.systemTables");
            queueGivenActions(browser, "Repair", "Repair");
            String page = openQuery(browser, queriesWith(browser, "wt91 repair", "/WT91-RP"), "wt91 repair", false);
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + id + "[^\"]*");
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/message/", "inputRepair\\.do\\?[^\"]*(?=\">Repair</a>)");
            assertTrue(page, page.contains("<span class=\"messageId\">" + id + "</span> type <span class=\"messageType\">MT103</span> queue Repair"));
            assertEquals(1, (int) db().queryForObject("SELECT COUNT(*) FROM MESSAGELOCK WHERE MESSAGEID = ?", Integer.class, id));
        } finally {
            remove("TRANSACTIONREFERENCE = '/WT91-RP'");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Repair' AND QUEUENAME = 'Repair'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt91ruser'");
            WebUiOnServer.removeUserMadeOnTheScreens("wt91r");
            AppConfig.getAppConfig().resetCache();
        }
    }

    /**
     * An MT103 SWIFT delivers again with a PDE trailer: the SWIFT test flow's node DupIn keeps the original (DupReceived) and
     * flags the copy PossibleDuplicate (kept on Duplicates). Listed by a query made on the query page by a user made on the
     * security screens and opened from its row, the copy's view links its possible duplicates: the list of the seed
     * system query message.possibleDuplicateQueryName names, asked for the copy's reference, which lists both.
     */
    @Test
    public void possibleDuplicateOpenedFromTheListLinksTheListOfItsReference() throws Exception {
        String mt103 = com.oblatro.meridian.repository.SwiftOnServer.mt103("{1:F01BANKDEFFAXXX0000000000}"
                + "{2:O1031200260101BANKGB2LAXXX12341234562601011200N}", "WT92-PDE");
        try {
            send("SWIFT.FIN.DUP.IN", mt103);
            Long original = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND QUEUE = ?", "WT92-PDE", "DupReceived");
            send("SWIFT.FIN.DUP.IN", mt103 + "{5:{PDE:}}");
            Long copy = keptId("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND QUEUE = ?", "WT92-PDE", "Duplicates");
            WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreens("wt92p", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition");
            String page = openQuery(browser, queriesWith(browser, "wt92 pde", "WT92-PDE"), "wt92 pde", false);
            page = ConsoleAndAdminReportsOnServer.follow(browser, viewedFromItsRow(browser, page, copy, "WT92-PDE"), "/message/",
                    "\\.\\./query/messageList\\.do\\?[^\"]*promptable0=WT92-PDE[^\"]*(?=\">Possible duplicates</a>)");
            assertTrue(page, page.contains("<span class=\"queryName\">System Query for Possible Duplicates</span>")
                    && page.contains("<span class=\"rowsFound\">2</span>"));
            assertTrue(page, page.contains("messageId=" + original + "%7c") && page.contains("messageId=" + copy + "%7c"));
        } finally {
            db().update("DELETE FROM DUPLICATECHECK WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", "WT92-PDE");
            remove("TRANSACTIONREFERENCE = ?", "WT92-PDE");
            WebUiOnServer.removeUserMadeOnTheScreens("wt92p");
        }
    }

    /**
     * A query made on the query page: its list, opened from the Queries page, links its columns page, where the list's
     * columns are changed; its definition copies it (as "Copy of" its name) and the copy's definition deletes the copy.
     */
    @Test
    public void queryColumnsAreChangedFromItsListAndTheQueryCopiedAndDeletedFromItsDefinition() throws Exception {
        try {
            WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreens("wt91q", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition");
            String queries = queriesWith(browser, "wt91 query", "WT91-");
            String page = openQuery(browser, queries, "wt91 query", false);
            assertTrue(page, page.matches("(?s).*<col id=\"col_messageId\" width=\"\\d+\" />\n<col id=\"col_transactionReference\" width=\"\\d+\" />.*"));
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "setColumns\\.do\\?category=G");
            page = browser.post("/query/setColumns.do", formOf(page, "columns", "messageId,direction", "columnWidths", "60,40"));
            assertTrue(page, page.contains("The column settings have been saved."));
            page = openQuery(browser, queries, "wt91 query", false);
            assertTrue(page, page.matches("(?s).*<col id=\"col_messageId\" width=\"\\d+\" />\n<col id=\"col_direction\" width=\"\\d+\" />.*"));

            page = postForm(browser, openQuery(browser, queries, "wt91 query", true), "/query/", "createNewCopy.do");
            assertTrue(page, page.contains("The query has been saved."));
            queries = browser.get("/user/listQuery.do?queryNavType=normal");
            page = postForm(browser, openQuery(browser, queries, "Copy of wt91 query", true), "/query/", "deleteQuery.do");
            assertTrue(page, page.contains("The query has been deleted."));
            queries = browser.get("/user/listQuery.do?queryNavType=normal");
            assertTrue(queries, queries.contains(">wt91 query</a>") && !queries.contains("Copy of wt91 query"));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt91q");
        }
    }

}
