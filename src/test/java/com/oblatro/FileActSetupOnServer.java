/*
 * Drives the FileAct and batch-file administration pages of a running server through Browser
 * sessions, and checks both the HTML returned and the database rows behind it. The class setup
 * inserts SAG 1919 with a single receiving queue straight into the tables. It also builds the
 * shared "wt19 profile" through the batch-file wizard and keeps its id in a static field. The
 * transfer tests link their rows to that id, and the class teardown deletes by it. Each other test
 * creates its own user, SAG, service, profile or transfer rows and removes them in a finally
 * block, by name or by a fixed id. The wizard helpers post one step after another, each with
 * Browser.token of the page the previous post returned, so every post depends on the one before
 * it.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The FileAct set-up screens over HTTP, used by the first administrator: the SAG configuration, the FileAct transfer
 * profiles and the batch-file profiles, each over its code table; a SAG with one receiving queue is refused; a
 * batch-file profile changed by a user who maintains them; a transfer's attempts, primitives and refreshed status.
 */
public class FileActSetupOnServer {

    /**
     * Builds a new JdbcTemplate over the message-manager data source on every call; no template is
     * kept, so each statement in this class goes through a fresh one.
     */
    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** The batch-file profile wt19 profile, made through its wizard. */
    private static long profile;

    /**
     * Runs once before any test. SAG 1919 gets exactly one receiving queue row, which the refusal
     * test relies on. The shared profile is built by a temporary user whose rights cover system
     * tables and transfer profiles.
     */
    @BeforeClass
    public static void sagAndProfile() throws Exception {
        db().update("INSERT INTO SAGDEFINITION (SAGID, SAGNAME, CUSTOMERID, CLIENTREQUESTCONNECTION, CLIENTREQUESTQUEUE) "
                + "VALUES (1919, 'wt19 sag', 1, 'wt19Connection', 'WT19.REQUEST')");
        // This is the only queue row inserted for SAG 1919; with it alone, OK on the queue tab is
        // refused, and the second SAG test adds queues on top of it.
        db().update("INSERT INTO SAGMQCONFIGURATION (SAGID, QUEUEALIAS, QUEUECONNECTION, QUEUENAME) "
                + "VALUES (1919, 'wt19Alias', 'wt19Connection', 'WT19.RECEIVE')");
        try {
            // Every change names a field that some wizard step already sends, so nothing goes into
            // the helper's unsent list; the Browser returned for the screen-made user drives the
            // wizard, and the id lands in the static field.
            profile = batchFileProfileMadeOnItsWizard(WebUiOnServer.userMadeOnTheScreens("wt19setup", "login.appConfig",
                    "configuration.systemTables", "maintain.fileActTransferProfile"), "wt19 profile", "fileLocation", "wt19in",
                    "processedFilesLocation", "wt19/processed", "destinationLocation", "wt19/out", "archiveLocation", "wt19/archive",
                    "rejectionMessageQueue", "WT19.REJECTIONS", "rejectionMessageFolder", "wt19/rejected");
        } finally {
            // The user is removed even when the wizard fails; the profile itself is left for the
            // class teardown.
            WebUiOnServer.removeUserMadeOnTheScreens("wt19setup");
        }
    }

    /**
     * Deletes dependent rows first: queue rows before their SAG definition, schedules before their
     * profile. If setup stopped before the profile id was assigned, the field is still 0 and the
     * last two deletes match id 0.
     */
    @AfterClass
    public static void removeRows() {
        db().update("DELETE FROM SAGMQCONFIGURATION WHERE SAGID = 1919");
        db().update("DELETE FROM SAGDEFINITION WHERE SAGID = 1919");
        db().update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID = ?", profile);
        db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profile);
    }

    /**
     * Lists the SAGs, opens 1919 on its queue tab and posts OK; with one stored queue the answer
     * is the two-queue message rather than a save.
     */
    @Test
    public void aSagIsListedAndOpenedAndOneWithASingleReceivingQueueIsRefused() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/fileAct/sagConfiguration.do?action=getConfig");
        assertTrue(page, page.contains("sagName=wt19 sag;"));
        page = browser.get("/fileAct/sagConfiguration.do?action=config&pageByValue=1919&tabId=sagMQConfiguration");
        assertTrue(page, page.contains("<span class=\"sagName\">wt19 sag</span>"));
        assertTrue(page, page.contains("<td>wt19Alias</td><td>wt19Connection</td><td>WT19.RECEIVE</td>"));
        // Only the tab identity, the OK button and the token of the queue tab just shown are
        // posted; no queue fields are sent.
        page = browser.post("/fileAct/sagConfiguration.do", "token", Browser.token(page), "tabType", "config", "tabId",
                "sagMQConfiguration", "ok", "OK");
        assertTrue(page, page.contains("At least two receiving queues are required"));
    }

    /**
     * An opened SAG's receiving queues: the SAG opened from the page that lists SAGs, its queue tab reached through the
     * tab button of its definition's form, which sends the definition's fields the action reads before it changes tab
     * (the server response, which SAG 1919 lacks, filled in), a queue added there and deleted from its row (the delete, unlike
     * the tab buttons, does not ask for two queues), another added, then the message partner tab reached.
     */
    @Test
    public void anOpenedSagsQueueTabIsReachedFromItsDefinitionAndAQueueAddedAndDeleted() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String sag = "/fileAct/sagConfiguration.do";
        String page = browser.get(sag + "?action=getConfig");
        // The definition tab is reached through the link on the SAG list, under the /fileAct/
        // prefix, with the SAG's id as pageByValue.
        page = WebUiOnServer.follow(browser, page, "/fileAct/", "sagConfiguration.do?action=config&tabId=sagDefinition&pageByValue=1919");
        // Cuts out the form holding the sagName input: from the last <form before that input up to
        // its first </form>. If the input is missing, indexOf gives -1, lastIndexOf then gives -1,
        // and substring throws before any assertion runs.
        String form = page.substring(page.lastIndexOf("<form", page.indexOf("name=\"sagName\"")));
        form = form.substring(0, form.indexOf("</form>"));
        // The stored name and request queue must be prefilled, and the tab button must post
        // nextId=sagMQConfiguration.
        assertTrue(form, form.contains("value=\"wt19 sag\"") && form.contains("value=\"WT19.REQUEST\"")
                && form.contains("<input type=\"submit\" name=\"nextId\" value=\"sagMQConfiguration\"/>"));
        // Name/value pairs as the definition form sends them. remoteFileHandler is empty, and
        // serverResponseQueue carries WT19.RESPONSE, which the inserted SAG does not have.
        String[] fields = { "token", Browser.token(page), "tabType", "config", "tabId", "sagDefinition", "sagName", "wt19 sag",
                "remoteFileHandler", "", "clientRequestConnection", "wt19Connection", "clientRequestQueue", "WT19.REQUEST",
                "serverResponseConnection", "wt19Connection", "serverResponseQueue", "WT19.RESPONSE", "nextId", "sagMQConfiguration" };
        // Stepping by two visits only the names, so each posted name must exist in the cut-out
        // form; a field the page stops rendering fails here instead of being sent anyway.
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(form, form.contains("name=\"" + fields[i] + "\""));
        }
        page = browser.post(sag, fields);
        assertTrue(page, page.contains("class=\"tabId\">sagMQConfiguration<"));
        // Both aliases reuse queue name WT85.RECEIVE. The queue count goes from 1 to 2 after
        // wt85Alias, back to 1 after its delete, and to 2 again after wt86Alias. That is what the
        // final nextId post needs.
        for (String alias : new String[] { "wt85Alias", "wt86Alias" }) {
            page = browser.post(sag, "token", Browser.token(page), "tabType", "config", "tabId", "sagMQConfiguration", "queueAlias",
                    alias, "queueConnection", "wt19Connection", "queueName", "WT85.RECEIVE", "addSagMQ", "Add");
            assertTrue(page, page.contains("Successfully added queue alias &#039;" + alias)
                    && page.contains("<td>wt19Alias</td><td>wt19Connection</td><td>WT19.RECEIVE</td>")
                    && page.contains("<td>" + alias + "</td><td>wt19Connection</td><td>WT85.RECEIVE</td>"));
            if (alias.equals("wt85Alias")) {
                // queueAliasHidden names the row to delete, the row's own fields travel with it,
                // and deleteSagMQ=true stands in place of a button.
                page = browser.post(sag, "token", Browser.token(page), "tabType", "config", "tabId", "sagMQConfiguration",
                        "queueAliasHidden", alias, "queueAlias", alias, "queueConnection", "wt19Connection", "queueName",
                        "WT85.RECEIVE", "deleteSagMQ", "true");
                // Besides the success text, the row must be gone and the two-queue message absent,
                // although only one queue is left at this point.
                assertTrue(page, page.contains("The queue alias &#039;wt85Alias&#039; has been successfully deleted")
                        && !page.contains("<td>wt85Alias</td>") && !page.contains("At least two receiving queues"));
            }
        }
        // This tab move comes after wt86Alias has brought the count back to two.
        page = browser.post(sag, "token", Browser.token(page), "tabType", "config", "tabId", "sagMQConfiguration", "nextId",
                "sagMessagePartner");
        assertTrue(page, page.contains("class=\"tabId\">sagMessagePartner<"));
    }

    /**
     * A FileAct service made on its code-table screen, a SAG made through its wizard (definition, two receiving queues, a
     * message partner, an SNL user), then a FileAct transfer profile of that service made through its wizard on that SAG,
     * by a user who maintains SAGs and transfer profiles.
     */
    @Test
    public void aSagIsMadeThroughItsWizardThenATransferProfileOnIt() throws Exception {
        // The rights cover code tables, SAGs and transfer profiles; the finally block removes the
        // user and every row made under the wt79 names and service 7979.
        StaticDataWebOnServer.addUser("wt79fileact", "login.appConfig", "configuration.systemTables", "maintain.sag",
                "maintain.fileActTransferProfile");
        try {
            Browser browser = new Browser();
            browser.logIn("wt79fileact");
            // Service 7979 is what the profile's details step later posts as serviceId, so this
            // row must exist before the transfer-profile wizard runs.
            StaticDataWebOnServer.codeTableRowAdded(browser, "fileActService", "serviceId", "7979", "serviceName", "wt79.fa", "direction",
                    "S", "requestType", "wt79.doc", "serviceMode", "R", "deliveryNotification", "N");
            // The SAG has an empty handler, two receiving queues and one partner given as name,
            // reply-to queue manager, client and server reply-to queues. It also gets one SNL user
            // with password secret79.
            long sagId = sagMadeOnItsWizard(browser, "wt79 sag", "", "wt79Connection", "WT79.REQUEST", "WT79.RESPONSE",
                    new String[][] { { "wt79IN", "WT79.IN" }, { "wt79OUT", "WT79.OUT" } },
                    new String[] { "wt79partner", "WT79QM", "WT79.CLIENT", "WT79.SERVER" }, "secret79", "wt79snl");
            assertEquals(2, db().queryForObject("SELECT COUNT(*) FROM SAGMQCONFIGURATION WHERE SAGID = ?", Integer.class, sagId).intValue());
            // queryForMap needs exactly one row, so this also checks for a single partner and a
            // single SNL user; their ids are compared with the saved profile below.
            Map<String, Object> parts = db().queryForMap("SELECT P.MESSAGEPARTNERID, U.SNLUSERID FROM SAGMESSAGEPARTNER P, SNLUSER U "
                    + "WHERE P.SAGID = ? AND U.SAGID = ?", sagId, sagId);

            String profile = "/fileAct/transferProfile.do";
            // The profiles list is loaded before the wizard; its page is replaced, unchecked, by
            // the wizard page.
            String page = browser.get(profile + "?action=getConfig&direction=S");
            page = browser.get(profile + "?action=getWizard&direction=S");
            // Details for a sending profile on service 7979, with backAction empty as the first
            // step and nextAction setupSags, which the next assertion expects to be shown.
            page = browser.post(profile, "token", Browser.token(page), "tabType", "wizard", "tabId", "profileDetails",
                    "transferProfileName", "wt79 transfer", "enabledGUI", "on", "hostGroupId", "1", "principleDn", "o=wt79,o=swift",
                    "serviceId", "7979", "serviceType", "DEFAULT", "sndgInst", "", "rcvgInst", "", "tstCode", "T", "backAction", "",
                    "nextAction", "setupSags", "next", "Next");
            assertTrue(page, page.contains("class=\"tabId\">setupSags<"));
            // the SAG posted, the step offers its SNL users and message partners to choose from
            page = browser.post(profile, "token", Browser.token(page), "tabType", "wizard", "tabId", "setupSags", "sagId",
                    String.valueOf(sagId), "serverRequestQueue", "wt79IN", "clientResponseQueue", "wt79OUT",
                    "ackInfo", "", "ackDescription", "", "backAction", "profileDetails", "nextAction", "sendingDetails", "next", "Next");
            // The first post stays on setupSags with the SNL user's mandatory-field error; the
            // selects parsed next are read from this error page.
            assertTrue(page, page.contains("class=\"tabId\">setupSags<") && page.contains("Snl user: Mandatory field missing"));
            // Option values are looked up by their visible text, so the test never needs the
            // generated ids in advance.
            String snlUser = offered(page, "snlUserId", "wt79snl");
            String partner = offered(page, "messagePartnerId", "wt79partner");
            // The rest of the page's form is resent as rendered, with the two chosen ids and Next
            // added after it.
            page = browser.post(profile, shownForm(page, "snlUserId", snlUser, "messagePartnerId", partner, "next", "Next"));
            assertTrue(page, page.contains("class=\"tabId\">sendingDetails<"));
            // Sets fileApplication O and zero for all three retries; the queue, pattern and
            // compression fields go empty.
            page = browser.post(profile, "token", Browser.token(page), "tabType", "wizard", "tabId", "sendingDetails",
                    "fileApplication", "O", "snfServerRequestQueue", "", "logicalFilePattern", "", "archiveLocation", "wt79/archive",
                    "tempFileLocation", "wt79/temp", "fileCompression", "", "firstRetry", "0", "secondRetry", "0", "thirdRetry", "0",
                    "backAction", "setupSags", "nextAction", "destinationDetails", "next", "Next");
            assertTrue(page, page.contains("class=\"tabId\">destinationDetails<"));
            // destinationDnHidden carries o=bank,o=swift, which is looked for again on the
            // reopened destination tab; destinationDnGUI stays empty.
            page = browser.post(profile, "token", Browser.token(page), "tabType", "wizard", "tabId", "destinationDetails",
                    "fileLocation", "wt79/out", "physicalFilePatternHidden", "", "destinationDnHidden", "o=bank,o=swift",
                    "destinationDnGUI", "", "fileSize", "", "sourceQueue", "", "targetQueue", "", "fileFormatHidden", "",
                    "messageFormat", "", "messageType", "", "batchSize", "", "characterEncoding", "", "selectedFileFormatHidden", "",
                    "backAction", "sendingDetails", "nextAction", "scheduleDetails", "next", "Next");
            assertTrue(page, page.contains("class=\"tabId\">scheduleDetails<"));
            // The schedule runs on working days by frequency, every one hour and zero minutes.
            // Finish, in place of Next, saves the whole wizard.
            page = browser.post(profile, "token", Browser.token(page), "tabType", "wizard", "tabId", "scheduleDetails",
                    "effectiveFromDateHidden", "20260101", "effectiveFromTimehidden", "08:00", "workingDaysOnly", "workingDaysOnly",
                    "time", "frequency", "effectiveHours", "1", "effectiveMinutes", "0", "backAction", "destinationDetails",
                    "nextAction", "", "finish", "Finish");
            assertTrue(page, page.contains("wt79 transfer saved successfully"));
            // The four columns selected here are kept in row and compared whole after the
            // unchanged resave.
            String saved = "SELECT SAGID, SNLUSERID, MESSAGEPARTNERID, DESTINATIONDN FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILENAME = 'wt79 transfer'";
            Map<String, Object> row = db().queryForMap(saved);
            // Each column comes back as whatever Number type the driver gives, so both sides are
            // widened to long before comparing.
            assertEquals(sagId, ((Number) row.get("SAGID")).longValue());
            assertEquals(((Number) parts.get("SNLUSERID")).longValue(), ((Number) row.get("SNLUSERID")).longValue());
            assertEquals(((Number) parts.get("MESSAGEPARTNERID")).longValue(), ((Number) row.get("MESSAGEPARTNERID")).longValue());

            // reopened from the profiles list, its tabs show what is stored and it is saved unchanged
            page = browser.get(profile + "?action=getConfig&direction=S");
            // The page is cut at the profile's row so the regex's first match is the Open link
            // that follows it. The lookahead keeps only the href text before ">Open</a>. A missing
            // row makes indexOf -1 and substring throw.
            page = ConsoleAndAdminReportsOnServer.follow(browser, page.substring(page.indexOf("<td>wt79 transfer</td>")), "/fileAct/",
                    "[^\"]*(?=\">Open</a>)");
            // Each tab move resends the rendered form through shownForm, so stored values shown in
            // selects and checked boxes go back as they were.
            page = browser.post(profile, shownForm(page, "nextId", "setupSags"));
            // The reopened SAG tab must preselect the same SNL user and partner ids that were
            // chosen earlier by their text.
            assertTrue(page, page.contains("<option value=\"" + snlUser + "\" selected=\"selected\">wt79snl</option>")
                    && page.contains("<option value=\"" + partner + "\" selected=\"selected\">wt79partner</option>"));
            page = browser.post(profile, shownForm(page, "nextId", "destinationDetails"));
            assertTrue(page, page.contains("name=\"destinationDnHidden\" value=\"o=bank,o=swift\""));
            // OK on the reopened profile saves it again; the next assertion requires all four
            // selected columns to be unchanged.
            page = browser.post(profile, shownForm(page, "ok", "OK"));
            assertTrue(page, page.contains("wt79 transfer saved successfully"));
            assertEquals(row, db().queryForMap(saved));
        } finally {
            // Cleanup runs whether the test passed or not; every delete finds its rows by the wt79
            // names, the user id or service 7979.
            StaticDataWebOnServer.removeUser("wt79fileact");
            // Schedules go before their profile, and the SAG's queue, partner and SNL user rows go
            // before its definition. Each is found through a subquery on the name, since no id is
            // in scope here.
            db().update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID IN (SELECT TRANSFERPROFILEID FROM FILEACTTRANSFERPROFILE "
                    + "WHERE TRANSFERPROFILENAME = 'wt79 transfer')");
            db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILENAME = 'wt79 transfer'");
            for (String table : new String[] { "SAGMQCONFIGURATION", "SAGMESSAGEPARTNER", "SNLUSER" }) {
                db().update("DELETE FROM " + table + " WHERE SAGID IN (SELECT SAGID FROM SAGDEFINITION WHERE SAGNAME = 'wt79 sag')");
            }
            db().update("DELETE FROM SAGDEFINITION WHERE SAGNAME = 'wt79 sag'");
            db().update("DELETE FROM FILEACTSERVICE WHERE SERVICEID = 7979");
            // STATICDATAAUDIT rows under the user id wt79fileact are deleted as well.
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt79fileact'");
        }
    }

    /**
     * A SAG made through its wizard, reached from the FileAct menu, by a user who maintains SAGs: its definition (name,
     * remote file handler, client request and server response queues on the connection), its receiving queues (alias,
     * queue name), a message partner (name, reply-to queue manager, client and server reply-to queues) and its SNL users
     * (of that password); its id.
     */
    static long sagMadeOnItsWizard(Browser browser, String name, String handler, String connection, String requestQueue,
            String responseQueue, String[][] queues, String[] partner, String password, String... users) throws Exception {
        String sag = "/fileAct/sagConfiguration.do";
        // Walks from the banner toolbar to the FileAct menu with category all, then to the SAG
        // list. Each hop follows a link on the page before it.
        String page = WebUiOnServer.follow(browser, WebUiOnServer.follow(browser, browser.get("/user/bannerToolbar.do"), "/user/",
                "../fileAct/fileAct.do?action=fileActNav&category=all"), "/fileAct/", "sagConfiguration.do?action=getConfig");
        page = WebUiOnServer.follow(browser, page, "/fileAct/", "sagConfiguration.do?action=getWizard");
        // The connection field must come with the queueConnections list before the definition is
        // posted.
        assertTrue(page, page.contains("name=\"clientRequestConnection\" list=\"queueConnections\""));
        // One connection serves client requests, server responses and, below, every receiving
        // queue.
        page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "sagDefinition", "sagName", name,
                "remoteFileHandler", handler, "clientRequestConnection", connection, "clientRequestQueue", requestQueue,
                "serverResponseConnection", connection, "serverResponseQueue", responseQueue, "backAction", "", "nextAction",
                "sagMQConfiguration", "next", "Next");
        // Queues are added one at a time on the same tab, each post using the token of the page
        // the previous add returned; an empty array adds none.
        for (String[] queue : queues) {
            page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "sagMQConfiguration", "queueAlias",
                    queue[0], "queueConnection", connection, "queueName", queue[1], "addSagMQ", "Add");
            assertTrue(page, page.contains("Successfully added queue alias &#039;" + queue[0]));
        }
        page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "sagMQConfiguration", "backAction",
                "sagDefinition", "nextAction", "sagMessagePartner", "next", "Next");
        // The partner is taken from the first four values in order; any beyond four are ignored,
        // and fewer throw ArrayIndexOutOfBoundsException.
        page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "sagMessagePartner", "messagePartnerName",
                partner[0], "replyToQueueManager", partner[1], "clientReplyToQueueName", partner[2], "serverReplyToQueueName",
                partner[3], "AddSagMessagePartner", "Add");
        page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "sagMessagePartner", "backAction",
                "sagMQConfiguration", "nextAction", "snlUser", "next", "Next");
        assertTrue(page, page.contains("class=\"tabId\">snlUser<"));
        // Each SNL user is added with the same password and sagUserGUI on; with no users given,
        // the loop posts nothing.
        for (String user : users) {
            page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "snlUser", "username", user,
                    "password", password, "sagUserGUI", "on", "AddSnlUser", "Add");
        }
        // Finish on the SNL user tab saves the wizard, with nextAction empty as the last step.
        page = browser.post(sag, "token", Browser.token(page), "tabType", "wizard", "tabId", "snlUser", "backAction",
                "sagMessagePartner", "nextAction", "", "finish", "Finish");
        assertTrue(page, page.contains(name + " saved successfully"));
        // The id is read back by name, so queryForObject needs exactly one SAG of that name and
        // throws on none or several.
        return db().queryForObject("SELECT SAGID FROM SAGDEFINITION WHERE SAGNAME = ?", Long.class, name);
    }

    /**
     * A sending batch-file profile of that name made through its wizard, reached from the batch-file menu, by a user who
     * maintains the profiles, step by step: the fields each step sends, with the changes given (name, value); those no
     * step sends (the file format's own fields) go with the destination details. Its id.
     */
    static long batchFileProfileMadeOnItsWizard(Browser browser, String name, String... changes) throws Exception {
        // Each row is one wizard tab: its id first, then name/value pairs in the order that tab
        // posts them. A change of the same name replaces a default, and the last tab's nextAction
        // is empty.
        String[][] steps = { { "profileDetails", "transferProfileName", name, "enabledGUI", "on", "hostGroupId", "1", "backAction", "",
                "nextAction", "sendingDetails" },
            { "sendingDetails", "fileApplication", "M", "fileLocation", "", "processedFilesLocation", "", "destinationLocation", "",
                "archiveLocation", "", "fileCompression", "", "purgeFiles", "0", "backOfficeBulkProcessedFolder", "",
                "backOfficeBulkHostId", "", "backOfficeBulkTempFolder", "", "backAction", "profileDetails", "nextAction",
                "destinationDetails" },
            { "destinationDetails", "serviceType", "BatchFile", "physicalFilePatternHidden", "", "maxNoMessages", "", "fileSize", "",
                "batchedMessageQueue", "Batched", "sourceQueue", "Batchable", "fileFormatHidden", "Delimited", "messageFormat", "X",
                "messageType", "", "pseudoMessageType", "", "batchSize", "", "characterEncoding", "", "selectedFileFormatHidden", "",
                "sndgInst", "", "rcvgInst", "", "tstCode", "", "backAction", "sendingDetails", "nextAction", "responseHandling" },
            { "responseHandling", "intervalStep", "", "intervalType", "", "maximumRetries", "", "responseQueue", "", "rejectionQueue",
                "Rejected", "rejectionMessageQueue", "", "rejectionMessageFolder", "", "backAction", "destinationDetails",
                "nextAction", "scheduleDetails" },
            { "scheduleDetails", "effectiveFromDateHidden", "20260101", "effectiveFromTimehidden", "08:00", "workingDaysOnly",
                "workingDaysOnly", "time", "frequency", "effectiveHours", "1", "effectiveMinutes", "0", "backAction", "responseHandling",
                "nextAction", "" } };
        String path = "/batchFile/batchFile.do";
        // Goes from the batch-file menu to the profile list, then to the sending wizard with
        // direction S.
        String page = WebUiOnServer.follow(browser, browser.get("/batchFile/viewBatchFile.do?action=fileActNav&category=all"),
                "/batchFile/", "batchFile.do?action=getConfig");
        page = WebUiOnServer.follow(browser, page, "/batchFile/", "batchFile.do?action=getWizard&direction=S");
        // Collects every change name, then drops each name a step sends. List.remove takes out one
        // occurrence per call, so a name given twice in changes but sent by one step stays in
        // unsent once. In every call shown, each change names a step field, and the list ends
        // empty.
        List<String> unsent = new ArrayList<>();
        for (int i = 0; i < changes.length; i += 2) {
            unsent.add(changes[i]);
        }
        for (String[] step : steps) {
            for (int i = 1; i < step.length; i += 2) {
                unsent.remove(step[i]);
            }
        }
        for (String[] step : steps) {
            // A step is posted only once its tab is shown, so a refused step stops the helper here
            // instead of posting into the wrong tab.
            assertTrue(page, page.contains("class=\"tabId\">" + step[0] + "<"));
            // Every post starts with the token of the page the previous post returned.
            List<String> form = new ArrayList<>(Arrays.asList("token", Browser.token(page), "tabType", "wizard", "tabId", step[0]));
            for (int i = 1; i < step.length; i += 2) {
                // All changes are scanned without a break, so a name given twice takes its later
                // value. For example, fileApplication O turns the sendingDetails default M into O.
                String value = step[i + 1];
                for (int c = 0; c < changes.length; c += 2) {
                    value = changes[c].equals(step[i]) ? changes[c + 1] : value;
                }
                form.addAll(Arrays.asList(step[i], value));
            }
            // The step test sits in the loop condition, so the loop runs only for
            // destinationDetails. A change such as (x, y), with x sent by no step, is appended
            // there after the tab's own fields and before Next.
            for (int c = 0; step[0].equals("destinationDetails") && c < changes.length; c += 2) {
                if (unsent.contains(changes[c])) {
                    form.addAll(Arrays.asList(changes[c], changes[c + 1]));
                }
            }
            // scheduleDetails, the last row, carries Finish; every other step carries Next.
            form.addAll(step[0].equals("scheduleDetails") ? Arrays.asList("finish", "Finish") : Arrays.asList("next", "Next"));
            page = browser.post(path, form.toArray(new String[0]));
        }
        assertTrue(page, page.contains(name + " saved successfully"));
        // The id comes back by name; a second profile with the same name makes queryForObject
        // throw.
        return db().queryForObject("SELECT TRANSFERPROFILEID FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILENAME = ?", Long.class, name);
    }

    /** The value of the option of the page's select of that name whose text is given. */
    private static String offered(String page, String select, String text) {
        // The lazy group skips the options before the one whose text matches. The select must
        // carry only its name attribute, and options may hold no nested tags. The text goes into
        // the pattern unquoted, so characters such as . or ( act as regex syntax.
        Matcher m = Pattern.compile("<select name=\"" + select + "\">(?:<option[^>]*>[^<]*</option>)*?<option value=\"([^\"]*)\"[^>]*>" + text + "</option>").matcher(page);
        // Fails, with the page as message, when no such option is found.
        assertTrue(page, m.find());
        return m.group(1);
    }

    /**
     * The page's form as a browser sends it (MessageScreensOnServer.formOf), each select with its selected or else its
     * first option, each checked box, then the changes given (name, value).
     */
    private static String[] shownForm(String page, String... changes) {
        List<String> form = new ArrayList<>();
        // Without DOTALL, . stops at line breaks, so only selects written on one line are picked
        // up; the lazy body ends at the first </select>.
        Matcher select = Pattern.compile("<select name=\"([^\"]*)\">(.*?)</select>").matcher(page);
        while (select.find()) {
            Matcher option = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(select.group(2));
            String value = "";
            // The first option's value is taken, then replaced by each option whose value is
            // directly followed by " selected", so the last such option wins. A select with no
            // options sends an empty value.
            for (boolean first = true; option.find(); first = false) {
                if (first || option.group(2) != null) {
                    value = option.group(1);
                }
            }
            form.addAll(Arrays.asList(select.group(1), value));
        }
        // Only boxes written as type, name, an optional value, then checked, in that order, are
        // matched; a box without a value sends on.
        Matcher box = Pattern.compile("<input type=\"checkbox\" name=\"([^\"]*)\"( value=\"([^\"]*)\")? checked").matcher(page);
        while (box.find()) {
            form.addAll(Arrays.asList(box.group(1), box.group(3) == null ? "on" : box.group(3)));
        }
        // The changes are appended after the parsed selects and boxes, and the page goes to formOf
        // together with them.
        form.addAll(Arrays.asList(changes));
        return MessageScreensOnServer.formOf(page, form.toArray(new String[0]));
    }

    /** A sending batch-file profile made through its wizard, step by step, by a user who maintains the profiles. */
    @Test
    public void aBatchFileProfileIsMadeThroughItsWizard() throws Exception {
        // The user maintains transfer profiles but is not given the SAG right.
        StaticDataWebOnServer.addUser("wt79batch", "login.appConfig", "configuration.systemTables", "maintain.fileActTransferProfile");
        try {
            Browser browser = new Browser();
            browser.logIn("wt79batch");
            // All seven changes name fields some step sends. physicalFilePatternHidden lands in
            // destinationDetails, and the rest land in sendingDetails and responseHandling.
            batchFileProfileMadeOnItsWizard(browser, "wt79 batch profile", "fileLocation", "wt79/files", "processedFilesLocation",
                    "wt79/processed", "destinationLocation", "wt79/out", "archiveLocation", "wt79/archive", "physicalFilePatternHidden",
                    "wt79.txt", "rejectionMessageQueue", "WT79.REJECTIONS", "rejectionMessageFolder", "wt79/rejected");
            // Only DESTINATIONLOCATION is checked, as the trace of a value passed through changes
            // into the sending step.
            assertEquals("wt79/out", db().queryForObject("SELECT DESTINATIONLOCATION FROM FILEACTTRANSFERPROFILE WHERE "
                    + "TRANSFERPROFILENAME = 'wt79 batch profile'", String.class));
        } finally {
            StaticDataWebOnServer.removeUser("wt79batch");
            // Schedules are removed before the profile row, both found by name since the id is not
            // kept.
            db().update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID IN (SELECT TRANSFERPROFILEID FROM FILEACTTRANSFERPROFILE "
                    + "WHERE TRANSFERPROFILENAME = 'wt79 batch profile')");
            db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILENAME = 'wt79 batch profile'");
        }
    }

    /** A batch-file profile made through its wizard, opened from the profiles list, renamed and kept. */
    @Test
    public void aBatchFileProfileIsOpenedRenamedAndKept() throws Exception {
        StaticDataWebOnServer.addUser("wt19profiles", "login.appConfig", "configuration.systemTables",
                "maintain.fileActTransferProfile");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19profiles");
            // fileApplication O replaces the step default M; the returned id is kept to find the
            // row after the rename.
            long id = batchFileProfileMadeOnItsWizard(browser, "wt19 edit profile", "fileApplication", "O", "processedFilesLocation",
                    "wt19/processed", "destinationLocation", "wt19/out", "archiveLocation", "wt19/archive", "physicalFilePatternHidden",
                    "wt19.txt", "rejectionMessageQueue", "WT19.REJECTIONS", "rejectionMessageFolder", "wt19/rejected");
            String page = WebUiOnServer.follow(browser, browser.get("/batchFile/viewBatchFile.do?action=fileActNav&category=all"),
                    "/batchFile/", "batchFile.do?action=getConfig");
            // The page is cut at the profile's row so the first Open link after it is the one
            // followed.
            page = ConsoleAndAdminReportsOnServer.follow(browser, page.substring(page.indexOf("<td>wt19 edit profile</td>")),
                    "/batchFile/", "[^\"]*(?=\">Open</a>)");
            assertTrue(page, page.contains("<p class=\"transferProfile\">wt19 edit profile</p>"));
            // This edit post sends action=config instead of tabType, with only the details fields
            // and OK.
            page = browser.post("/batchFile/batchFile.do", "token", Browser.token(page), "action", "config", "tabId",
                    "profileDetails", "transferProfileName", "wt19 renamed profile", "hostGroupId", "1", "enabledGUI", "on",
                    "ok", "OK");
            assertTrue(page, page.contains("wt19 renamed profile saved successfully"));
            // Reading by the kept id shows that the same row was renamed rather than a second one
            // saved.
            assertEquals("wt19 renamed profile", db().queryForObject(
                    "SELECT TRANSFERPROFILENAME FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", String.class, id));
        } finally {
            StaticDataWebOnServer.removeUser("wt19profiles");
            // The cleanup covers both names, since the test may stop before or after the rename.
            String named = " TRANSFERPROFILENAME IN ('wt19 edit profile', 'wt19 renamed profile')";
            db().update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID IN (SELECT TRANSFERPROFILEID FROM FILEACTTRANSFERPROFILE WHERE"
                    + named + ")");
            db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE" + named);
        }
    }

    /**
     * Transfer 1918 points at the shared profile and names instance 19180 as current; the page's
     * status is read from that instance, and DIRECTION S is expected to show as Outgoing.
     */
    @Test
    public void aTransferIsShownWithTheStatusOfItsCurrentAttempt() throws Exception {
        db().update("INSERT INTO FILEACTTRANSFER (TRANSFERID, TRANSFERPROFILEID, CUSTOMERID, HOSTGROUPID, DIRECTION, "
                + "CURRENTINSTANCEID, FILESIZE) VALUES (1918, ?, 1, 1, 'S', 19180, 2048)", profile);
        db().update("INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID, TRANSFERINSTANCEID, FILEACTTRANSFERREFERENCE, STATUS, "
                + "PERCENTCOMPLETE) VALUES (1918, 19180, 'wt19ref', 11, 100)");
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/fileAct/fileAct.do?action=viewFile&transferId=1918&category=OF&serviceType=DEFAULT");
            assertTrue(page, page.contains("status=Completed"));
            assertTrue(page, page.contains("direction=Outgoing"));
        } finally {
            // Instance rows are deleted before the transfer that names them.
            db().update("DELETE FROM FILEACTTRANSFERINSTANCE WHERE TRANSFERID = 1918");
            db().update("DELETE FROM FILEACTTRANSFER WHERE TRANSFERID = 1918");
        }
    }

    @Test
    public void aTransfersAttemptsAndPrimitivesAreListedItsStatusRefreshedAndItsFieldsLabelled() throws Exception {
        // Instance 19162 is current. The other attempt, 19161, has a different status and 40
        // percent, so the refreshed values can be told apart as coming from the current one.
        db().update("INSERT INTO FILEACTTRANSFER (TRANSFERID, TRANSFERPROFILEID, CUSTOMERID, HOSTGROUPID, DIRECTION, "
                + "CURRENTINSTANCEID, FILESIZE) VALUES (1916, ?, 1, 1, 'R', 19162, 4096)", profile);
        db().update("INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID, TRANSFERINSTANCEID, FILEACTTRANSFERREFERENCE, STATUS, "
                + "PERCENTCOMPLETE) VALUES (1916, 19161, 'wt19first', 15, 40), (1916, 19162, 'wt19second', 29, 100)");
        // The primitive hangs on instance 19162; PRIMITIVEID 1916 is what the cleanup deletes it
        // by.
        db().update("INSERT INTO SWIFTNETPRIMITIVE (TRANSFERINSTANCEID, PRIMITIVEID, SYSTEMARRIVALTIME, PRIMITIVETYPE, "
                + "PRIMITIVENAME, PRIMITIVEXML) VALUES (19162, 1916, CURRENT_TIMESTAMP, 'Request', 'wt19primitive', '<wt19/>')");
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/fileAct/fileAct.do?action=viewFile&transferId=1916&category=OF&serviceType=DEFAULT");
            String file = "&transferId=1916&category=OF";
            String view = "fileAct.do?action=changeDisplayType&displayType=";
            // The attempts and primitives views are reached through their display-type links, each
            // carrying the transfer id, category OF and serviceType DEFAULT.
            page = WebUiOnServer.follow(browser, page, "/fileAct/", view + "attempts" + file + "&serviceType=DEFAULT");
            assertTrue(page, page.contains("<th>Attempt</th><th>Transfer</th><th>Reference</th><th>Status</th>"));
            assertTrue(page, page.contains("<td>19161</td><td>1916</td><td>wt19first</td><td>Failed</td>"));
            assertTrue(page, page.contains("<td>wt19second</td><td>Receive delivered</td>"));
            page = WebUiOnServer.follow(browser, page, "/fileAct/", view + "primitives" + file + "&serviceType=DEFAULT");
            assertTrue(page, page.contains("primitiveName: wt19primitive"));
            // The refresh answer must hold the current attempt's status 29 and 100 percent, not
            // the first attempt's 40.
            page = WebUiOnServer.follow(browser, page, "/fileAct/", "fileAct.do?action=refreshStatus" + file);
            assertTrue(page, page.contains("file[&#039;status&#039;]=&#039;29&#039;") && page.contains("percentComplete&#039;]=100;"));
            // The column labels of category IF are read on their own page to check the label of
            // startTransferTime.
            page = browser.get("/query/setColumns.do?category=IF");
            assertTrue(page, page.contains("<td>startTransferTime</td><td>Transfer started</td>"));
        } finally {
            // Deletes the primitive first, then the instances, then the transfer.
            db().update("DELETE FROM SWIFTNETPRIMITIVE WHERE PRIMITIVEID = 1916");
            db().update("DELETE FROM FILEACTTRANSFERINSTANCE WHERE TRANSFERID = 1916");
            db().update("DELETE FROM FILEACTTRANSFER WHERE TRANSFERID = 1916");
        }
    }

    /**
     * This test relies on the class setup: the wizard-made "wt19 profile" must appear on the
     * sending transfer-profile list and on the batch-file list. The batch-file page must also list
     * the BatchFile service type.
     */
    @Test
    public void transferAndBatchFileProfilesAreListed() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/fileAct/transferProfile.do?action=getConfig&direction=S");
        assertTrue(page, page.contains("<td>wt19 profile</td>"));
        page = browser.get("/batchFile/batchFile.do?action=getConfig&direction=S");
        assertTrue(page, page.contains("<td>wt19 profile</td>"));
        assertTrue(page, page.contains("<li>BatchFile</li>"));
    }
}
