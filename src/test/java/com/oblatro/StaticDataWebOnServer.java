/*
 * Drives the web application over HTTP as real users and checks both the pages it answers and the
 * rows it leaves in the message manager database. The tests cover static data: four-eyes
 * authorisation of code table changes, code table rows, accounts, routing rules and file uploads
 * of reference directories. Each test creates its users and seed rows, runs its steps inside try,
 * and deletes what it made in finally, so the database ends as it began even when an assertion
 * fails. Page work goes through Browser, except uploads, which codeTableForm cannot express:
 * upload logs in with raw HttpURLConnection requests and posts multipart bodies. The session
 * cookie of the last upload is kept in a static field that getInUploadSession reads, so that call
 * only works after an upload.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.mpm.NodeSuspendAlertOnServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Static data screens over HTTP: a change to a code table under static data authorisation waits until another user
 * authorises it (four eyes).
 */
public class StaticDataWebOnServer {

    /**
     * Builds a new JdbcTemplate on every call rather than keeping one, so each statement of the
     * tests runs through whatever connection the message manager data source hands out.
     */
    static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** A user of customer 1 made on the security screens, in a role of these permissions ("activity.resource"). */
    static void addUser(String userId, String... permissions) throws Exception {
        // Passes the one id as both of the first two arguments; removeUser passes the same pair,
        // so the two must be called with the same id to undo each other.
        WebUiOnServer.userMadeOnTheScreensAs(userId, userId, permissions);
    }

    /**
     * Undoes addUser: first the screens helper with the same id pair, then the user's USEROPTIONS
     * rows, so a rerun with the same id starts without options saved by an earlier run.
     */
    static void removeUser(String userId) {
        WebUiOnServer.removeUserMadeOnTheScreens(userId, userId);
        db().update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", userId);
    }

    /**
     * Login to appConfig, configure and authorise system tables, and maintain static data
     * authorisation. The four-eyes test gives both maker and checker this same set, so what lets
     * the checker authorise is being another user, not holding more rights.
     */
    static final String[] STATIC_DATA_PERMISSIONS = { "login.appConfig", "configuration.systemTables",
        "authorise.systemTables", "maintainStaticDataAuth.administration" };

    /**
     * The maker puts systemControl under authorisation, saves a row, fails to authorise it
     * himself, and a second user with the same rights authorises it; the audit then shows both
     * steps.
     */
    @Test
    public void aCodeTableChangeUnderAuthorisationWaitsForAnotherUserToAuthoriseIt() throws Exception {
        // Both users get identical permissions, so the refusal at the maker's authorise step can
        // only come from the four-eyes rule.
        addUser("wt19maker", STATIC_DATA_PERMISSIONS);
        addUser("wt19checker", STATIC_DATA_PERMISSIONS);
        try {
            Browser maker = new Browser();
            maker.logIn("wt19maker");
            // The static data screen offers each table as a checkbox value; systemControl must be
            // among them before it can be put under authorisation.
            String page = maker.get("/customer/staticDataMaintenance.do?action=staticDataScreen");
            assertTrue(page, page.contains("value=\"systemControl\""));
            // Posting updateStaticData with systemControl marks that table as needing
            // authorisation in STATICTABS; the finally block sets AUTHORISED back to '0' for every
            // row of that table.
            page = maker.post("/customer/staticDataMaintenance.do", "token", Browser.token(page), "action", "updateStaticData",
                    "staticDataTabNames", "systemControl");
            assertTrue(page, page.contains("Updated: true"));

            page = maker.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(page, page.contains("codeTableId=systemControl"));
            // Test Mode is text the systemControl table page shows, so finding it proves the maker
            // may see the table's rows.
            page = maker.get("/customer/codeTable.do?action=getCodeTable&codeTableId=systemControl");
            assertTrue(page, page.contains("Test Mode"));
            // A new row is saved with its three columns; because the table is under authorisation
            // the page asks for authorisation and SYSTEMCONTROL stays without the row.
            page = maker.post("/customer/codeTable.do", "token", Browser.token(page), "codeTableId", "systemControl",
                    "CONTROLNAME", "wt19 control", "CONTROLVALUE", "on", "CONTROLDESCRIPTION", "four eyes", "save", "Save");
            assertTrue(page, page.contains("The changes need to be authorised to take effect"));
            assertEquals(0, count("SELECT COUNT(*) FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'"));
            // queryForObject throws when the query returns no row or more than one, so this also
            // checks that exactly one pending work row of the maker exists for systemControl.
            long workId = db().queryForObject("SELECT ID FROM STATICDATA_WORK WHERE CODETABID = 'systemControl' AND USERID = ?",
                    Long.class, "wt19maker");

            // The pending page is fetched only for its token, which the authorise post needs.
            page = maker.get("/customer/staticDataAuthorisation.do?action=getPending&codeTableType=systemTable&codeTableId=systemControl");
            // The maker posts his own change by its workId; the answer counts 0 done and 1 refused
            // and lists the refused change with its userId column.
            page = maker.post("/customer/staticDataAuthorisation.do", "token", Browser.token(page), "action", "authorise",
                    "codeTableId", "systemControl", "codeTableType", "systemTable", "workId", String.valueOf(workId));
            assertTrue(page, page.contains("<span class=\"successListSize\">0</span> done, <span class=\"errorListSize\">1</span> refused"));
            assertTrue(page, page.contains("<th>userId</th>") && page.contains("<td class=\"userId\">wt19maker</td>"));
            // The refused authorisation leaves SYSTEMCONTROL unchanged.
            assertEquals(0, count("SELECT COUNT(*) FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'"));
            // the results page leads back to the table's pending changes, where the refused change still waits
            page = ConsoleAndAdminReportsOnServer.follow(maker, page, "/customer/",
                    "staticDataAuthorisation\\.do\\?action=getPending[^\"]*(?=\">Pending changes)");
            // The pending change still shows as a grid1_cb checkbox holding the same workId, so
            // the refusal did not remove it from STATICDATA_WORK.
            assertTrue(page, page.contains("name=\"grid1_cb\" value=\"" + workId + "\""));

            Browser checker = new Browser();
            checker.logIn("wt19checker");
            // The checker's authorisation menu lists systemControl, because it has a change
            // pending.
            page = checker.get("/customer/staticDataAuthorisation.do?action=staticDataAuthorisationNav");
            assertTrue(page, page.contains("codeTableId=systemControl"));
            // The diff page shows the pending record as XML escaped into HTML, hence the &lt; and
            // &gt; in the expected text.
            page = checker.get("/customer/staticDataDiff.do?codetableName=systemControl&codeTableType=systemTable&staticDataId="
                    + workId);
            assertTrue(page, page.contains("PENDING RECORD") && page.contains("&lt;CONTROLVALUE&gt;on&lt;/CONTROLVALUE&gt;"));
            page = checker.get("/customer/staticDataAuthorisation.do?action=getPending&codeTableType=systemTable&codeTableId=systemControl");
            // The checker takes the change's id from the pending grid, as a user ticking the box
            // would, instead of reusing workId, and posts it under the checkbox name grid1_cb.
            Matcher id = Pattern.compile("name=\"grid1_cb\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, id.find());
            page = checker.post("/customer/staticDataAuthorisation.do", "token", Browser.token(page), "action", "authorise",
                    "codeTableId", "systemControl", "codeTableType", "systemTable", "grid1_cb", id.group(1));
            // Once authorised by another user, the row reaches SYSTEMCONTROL with the saved value
            // and the maker's work row is gone.
            assertTrue(page, page.contains("<span class=\"successListSize\">1</span> done"));
            assertEquals("on", db().queryForObject("SELECT CONTROLVALUE FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'",
                    String.class));
            assertEquals(0, count("SELECT COUNT(*) FROM STATICDATA_WORK WHERE USERID = 'wt19maker'"));

            // the audit trail holds the change and its authorisation, which compare as the same row
            page = checker.get("/customer/staticDataAudit.do?tableName=systemControl&staticDataId=wt19%20control");
            assertTrue(page, page.contains("CREATE : AWAITING AUTHORISATION</td><td class=\"userId\">wt19maker</td>"));
            assertTrue(page, page.contains("CREATE : AUTHORISED</td><td class=\"userId\">wt19checker</td>"));
            // The audit page lists one staticdataaudit1 radio value per audit row; the first two
            // matches are taken in page order and compared on the audit diff page.
            Matcher audit = Pattern.compile("name=\"staticdataaudit1\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, audit.find());
            String first = audit.group(1);
            assertTrue(page, audit.find());
            page = checker.get("/customer/staticDataAuditDiff.do?tableName=systemControl&staticDataId=wt19%20control"
                    + "&staticdataaudit1=" + first + "&staticdataaudit2=" + audit.group(1));
            // The diff marks rows equal on both sides with class same; the pending value appears
            // there, so the change and its authorisation carry the same record.
            assertTrue(page, page.contains("<tr class=\"same\"><td>&lt;CONTROLVALUE&gt;on&lt;/CONTROLVALUE&gt;</td>"));
        } finally {
            // Audit rows go first, then the authorised row, then any work row left if the test
            // stopped early, then the authorisation flags, then the users.
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID IN ('wt19maker', 'wt19checker')");
            db().update("DELETE FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'");
            db().update("DELETE FROM STATICDATA_WORK WHERE USERID = 'wt19maker'");
            db().update("UPDATE STATICTABS SET AUTHORISED = '0'");
            removeUser("wt19maker");
            removeUser("wt19checker");
        }
    }

    /**
     * A change awaiting authorisation alerts the users whose role takes StaticDataAuthorisationRequired as a pop-up: the
     * pop-up page shows it and, once checked for (as the frame's polling does), acknowledges it.
     */
    @Test
    public void aCodeTableChangeAwaitingAuthorisationIsShownAsAPopUpAndAcknowledged() throws Exception {
        // made first: authorising its security model on the screens makes the live security tables the work ones
        addUser("wt19popup", STATIC_DATA_PERMISSIONS);
        // Sets up the user that receives StaticDataAuthorisationRequired; the test logs in below
        // as wt28alert, reads its ALERTDETAILS row and removes it with removeAlertUser in finally.
        NodeSuspendAlertOnServer.addAlertUser(db(), "StaticDataAuthorisationRequired");
        // who may log in too
        db().update("INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID) SELECT 'wt28alert', P.PERMISSIONID FROM PERMISSION P, "
                + "RESOURCES R WHERE P.RESOURCEID = R.RESOURCEID AND P.ACTIVITYNAME = 'login' AND R.RESOURCENAME = 'appConfig' "
                + "AND P.APPLICATIONID = 1");
        // Made before try so that finally can log this session out even when a step fails.
        Browser alerted = new Browser();
        try {
            Browser maker = new Browser();
            maker.logIn("wt19popup");
            String page = maker.get("/customer/staticDataMaintenance.do?action=staticDataScreen");
            // The answer is not checked here; the save below asserts the authorisation message,
            // which shows the table was put under authorisation.
            maker.post("/customer/staticDataMaintenance.do", "token", Browser.token(page), "action", "updateStaticData",
                    "staticDataTabNames", "systemControl");
            page = maker.get("/customer/codeTable.do?action=getCodeTable&codeTableId=systemControl");
            page = maker.post("/customer/codeTable.do", "token", Browser.token(page), "codeTableId", "systemControl",
                    "CONTROLNAME", "wt19 popup", "CONTROLVALUE", "on", "CONTROLDESCRIPTION", "popup", "save", "Save");
            assertTrue(page, page.contains("The changes need to be authorised to take effect"));

            alerted.logIn("wt28alert");
            // The pop-up page names the alert and the user who made the change.
            page = alerted.get("/mpm/popupAlert.do?action=displayPopupAlert");
            assertTrue(page, page.contains("Static Data Authorisation Alert: A change to a static data table needs authorisation.</h4>")
                    && page.contains("Changed by: wt19popup"));
            // Collects every popupAlert.do link of the page keyed by its link text, so Check for
            // new alerts, Acknowledge and Show are found by name rather than by position.
            Matcher link = Pattern.compile("href=\"(popupAlert\\.do\\?action=\\w+)\">([^<]*)<").matcher(page);
            java.util.Map<String, String> links = new java.util.HashMap<>();
            while (link.find()) {
                // The hrefs are relative to the pop-up page, so the /mpm/ path is put in front of
                // each one.
                links.put(link.group(2), "/mpm/" + link.group(1));
            }
            // The check answer is a script call beginning setPopupData(true, true, rather than a
            // page; only that beginning is asserted.
            assertTrue(alerted.get(links.get("Check for new alerts")).startsWith("setPopupData(true, true, "));
            page = alerted.get(links.get("Acknowledge"));
            // After the acknowledge link, the alert user's ALERTDETAILS row holds Y in
            // ALERTRAISED.
            assertEquals("Y", db().queryForObject("SELECT ALERTRAISED FROM ALERTDETAILS WHERE USERID = 'wt28alert'", String.class));
            page = alerted.get(links.get("Show"));
            // Once acknowledged, showing the pop-up again no longer contains the alert.
            assertFalse(page, page.contains("Static Data Authorisation Alert"));
        } finally {
            // the alert user's session ends before the user is removed (the alarm polling checks the users of live sessions)
            alerted.get("/user/logout.do");
            // The maker's audit and work rows are removed before the maker, and the authorisation
            // flags of all static tables go back to '0'.
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19popup'");
            db().update("DELETE FROM STATICDATA_WORK WHERE USERID = 'wt19popup'");
            db().update("UPDATE STATICTABS SET AUTHORISED = '0'");
            NodeSuspendAlertOnServer.removeAlertUser(db());
            db().update("DELETE FROM USEROPTIONS WHERE USERNAME = 'wt28alert'");
            removeUser("wt19popup");
        }
    }

    /**
     * A user with only the login permission asks for a code table directly by URL.
     */
    @Test
    public void aUserWithoutTheStaticDataPermissionIsRefusedTheCodeTable() throws Exception {
        addUser("wt19plain", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19plain");
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&codeTableId=systemControl");
            // The page answers with the refusal text and, as the next line checks, none of the
            // table's content.
            assertTrue(page, page.contains("You do not have permission to view or change this static data."));
            assertFalse(page, page.contains("Test Mode"));
        } finally {
            removeUser("wt19plain");
        }
    }

    /**
     * A mechanism row is seeded with SUPPORTSBATCHING 1; a name with no row must be answered as
     * not batching rather than as an error.
     */
    @Test
    public void aPaymentSystemThatBatchesIsAnsweredAsSuchAndAnUnknownOneIsNot() throws Exception {
        db().update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, SUPPORTSBATCHING, ENABLED) VALUES ('WT19CSM', 1, 1)");
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            // The admin user answers the check for the seeded name with supportsBatching: true.
            assertTrue(browser.get("/customer/csmCheck.do?csmName=WT19CSM").contains("supportsBatching: true"));
            assertTrue(browser.get("/customer/csmCheck.do?csmName=WT19NONE").contains("supportsBatching: false"));
        } finally {
            db().update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'WT19CSM'");
        }
    }

    /**
     * Two invented action names are saved on queue Store through the column picker and read back
     * from the page and from REPOSITORYQUEUEACTION.
     */
    @Test
    public void actionsChosenForARepositoryQueueAreKeptForIt() throws Exception {
        addUser("wt19queues", "login.appConfig", "configuration.systemTables", "view.message");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19queues");
            String page = browser.get("/repository/queueActions.do");
            assertTrue(page, page.contains("queueName=Store\">Store</a>"));
            // columnPickerHiddenField carries the chosen actions as one comma-separated string;
            // here two names, so two rows are expected.
            page = browser.post("/repository/queueActions.do", "token", Browser.token(page), "queueName", "Store",
                    "columnPickerHiddenField", "wt19Release,wt19Hold", "save", "Save");
            assertTrue(page, page.contains("<span class=\"queueName\">Store</span>"));
            assertTrue(page, page.contains("<li>wt19Release</li>") && page.contains("<li>wt19Hold</li>"));
            // The LIKE on the wt19 prefix counts only the rows the post made, not the actions
            // Store held before.
            assertEquals(2, count("SELECT COUNT(*) FROM REPOSITORYQUEUEACTION WHERE QUEUENAME = 'Store' AND ACTIONNAME LIKE 'wt19%'"));
        } finally {
            // Deletes every action row named with the prefix on any queue, then the audit rows the
            // save wrote under the user.
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME LIKE 'wt19%'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19queues'");
            removeUser("wt19queues");
        }
    }

    /**
     * Adds a row on a code table as its user does: opens the static data page from the toolbar's link, follows the
     * table's link and saves its form with the values given (column, value, ...); the page tells it inserted.
     */
    public static String codeTableRowAdded(Browser user, String codeTableId, String... values) throws Exception {
        // The toolbar's link is relative, ../customer/, so it is followed from the /user/ path the
        // toolbar page came from.
        String page = ConsoleAndAdminReportsOnServer.follow(user, user.get("/user/bannerToolbar.do"), "/user/",
                "\\.\\./customer/codeTable\\.do\\?action=codeTableNav");
        // The link is matched in the HTML, where its ampersands are written as &amp;; the table id
        // goes into the pattern as given, so it must hold no regex characters.
        page = ConsoleAndAdminReportsOnServer.follow(user, page, "/customer/",
                "codeTable\\.do\\?action=getCodeTable&amp;bundleName=codeTable&amp;codeTableId=" + codeTableId);
        // An empty primaryKey asks for a new row; the edit tests pass the row's key instead to
        // update it.
        page = user.post("/customer/codeTable.do", codeTableForm(page, codeTableId, "", values));
        // Throws AssertionError with the page as its message when the insert is not confirmed, so
        // callers get the page back only on success.
        assertTrue(page, page.contains("Item inserted"));
        return page;
    }

    /** The fields the code table's form posts (its columns), with the values given for some of them. */
    public static String[] codeTableForm(String page, String codeTableId, String primaryKey, String... values) {
        // The fixed fields come first in this order, so index 7 always holds the value of
        // pageByValue, an empty string here; the custom action test overwrites form[7] with its
        // set name.
        java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("token", Browser.token(page), "codeTableId",
                codeTableId, "bundleName", "codeTable", "pageByValue", "", "primaryKey", primaryKey));
        // Matches a text input written right after a one-token label inside its own paragraph and
        // closed with /></p>; group 1 is the field name, group 2 its current value. Inputs written
        // any other way are not posted.
        Matcher column = Pattern.compile("<p>\\S+ <input type=\"text\" name=\"([^\"]+)\" value=\"([^\"]*)\"/></p>").matcher(page);
        while (column.find()) {
            // Each field starts from the value the page shows, so a row opened for editing keeps
            // every column not named in values.
            String value = column.group(2);
            // values is read as name, value pairs. For values {"centreName", "wt78 changed"} on a
            // page showing centreName as wt78 centre, the field is posted as wt78 changed and
            // every other field as shown.
            for (int i = 0; i < values.length; i += 2) {
                // The loop does not stop at a match, so a name given twice takes its last value; a
                // name matching no input is left out of the form.
                if (values[i].equals(column.group(1))) {
                    value = values[i + 1];
                }
            }
            form.add(column.group(1));
            form.add(value);
        }
        // The save button's name and value go last, as the form's submit would post them.
        form.add("save");
        form.add("Save");
        // Returned as one flat array of alternating names and values, the form Browser.post takes.
        return form.toArray(new String[0]);
    }

    /**
     * A repository action and a mandate group are added on the code-table screens the static data menu lists, and a
     * mandate is saved in that group on the new-mandate page; the seeded system action Create, given to queue Store on
     * the queue actions screen, opens Store on the new-message pane.
     */
    @Test
    public void repositoryActionAndMandateGroupAreAddedFromTheMenuAndTheCreateActionOpensItsQueueForInput() throws Exception {
        // The user has rights to view messages and mandates and to originate message types besides
        // the system tables, since the test ends on the mandate and new-message pages.
        addUser("wt78tables", "login.appConfig", "configuration.systemTables", "view.message", "originate.messageType", "view.mandate");
        try {
            Browser browser = new Browser();
            browser.logIn("wt78tables");
            String menu = browser.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(menu, menu.contains("codeTableId=repositoryAction\">") && menu.contains("codeTableId=mandateGroup\">"));
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=repositoryAction");
            // The seeded actions Create, Repair and Delete are listed before anything is added.
            assertTrue(page, page.contains("<td>Create</td>") && page.contains("<td>Repair</td>") && page.contains("<td>Delete</td>"));
            // The flags are posted as 0; the new action must be stored for customer 1 with its
            // description.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "repositoryAction", "", "actionName", "WT78Send",
                    "filterDescription", "Send on", "customAction", "0", "messageNote", "0", "confirmAction", "0", "disableBulkRelease", "0"));
            assertTrue(page, page.contains("Item inserted"));
            assertEquals(1, count("SELECT COUNT(*) FROM REPOSITORYACTION WHERE ACTIONNAME = 'WT78Send' AND CUSTOMERID = 1 "
                    + "AND FILTERDESCRIPTION = 'Send on'"));
            // a system action is kept
            page = browser.post("/customer/codeTable.do", "token", Browser.token(page), "codeTableId", "repositoryAction", "bundleName",
                    "codeTable", "primaryKey", "Create", "delete", "Delete");
            assertTrue(page, page.contains("The repository action &#039;Create&#039; is a system action and cannot be deleted"));
            assertEquals(1, count("SELECT COUNT(*) FROM REPOSITORYACTION WHERE ACTIONNAME = 'Create'"));

            page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=mandateGroup");
            // hostGroupId 1 puts the group in the host group the later mandate uses; the count
            // below also checks that a MANDATEGROUPID was assigned.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "mandateGroup", "", "mandategroupname", "wt78 group",
                    "description", "wt78 mandates", "hostGroupId", "1"));
            assertTrue(page, page.contains("Item inserted") && page.contains("<td>wt78 group</td>"));
            assertEquals(1, count("SELECT COUNT(*) FROM MANDATEGROUP WHERE MANDATEGROUPNAME = 'wt78 group' AND HOSTGROUPID = 1 "
                    + "AND MANDATEGROUPID IS NOT NULL"));
            // a mandate saved in that group, from the group list of the new-mandate page
            page = browser.get("/mandate/forwardMandate.do?mode=add");
            // Stays null unless the new-mandate page lists the new group, which the assertNotNull
            // then reports with the page.
            String groupId = null;
            // Each group is listed as an item holding braces; the braces' text is searched for the
            // group's name and its numeric mandateGroupId.
            for (Matcher group = Pattern.compile("<li>\\{([^}]*)\\}</li>").matcher(page); group.find();) {
                Matcher id = Pattern.compile("mandateGroupId=(\\d+)").matcher(group.group(1));
                // The id is taken only from the item naming wt78 group; if several items name it,
                // the last one wins.
                if (group.group(1).contains("mandateGroupName=wt78 group") && id.find()) {
                    groupId = id.group(1);
                }
            }
            assertNotNull(page, groupId);
            // Every field of the new-mandate form is posted, most of them empty, with the group id
            // found above; the answer must show the mandate in wt78 group.
            page = browser.post("/mandate/saveNewMandate.do", "token", Browser.token(page), "mode", "add", "mandateRefId", "",
                    "mandateId", "WT78-MANDATE", "hostGroupId", "1", "hostId", "MPM", "mandateType", "Debit", "directDebitScheme", "BACS",
                    "mandateName", "", "mandateStatus", "Inactive", "reasonForStatus", "", "currency", "GBP", "collectionAmountIndicator",
                    "Fixed", "collectionFrequencyIndicator", "RCUR", "collectionFrequency", "MNTH", "collectionAmount", "10",
                    "maximumAmount", "", "firstPaymentAmount", "", "finalPaymentAmount", "", "firstCollectionDate", "02/01/2099",
                    "finalCollectionDate", "", "lastCollectionDate", "", "nextCollectionDate", "", "relatedDate", "", "validFrom",
                    "01/01/2099", "validTo", "", "debtorName", "Debtor", "debtorAccount", "12345678", "debtorAccountName", "",
                    "debtorBankName", "Debtor bank", "debtorBankIdentifier", "200000", "creditorName", "Creditor", "creditorAccount",
                    "87654321", "creditorAccountName", "", "creditorBankName", "Creditor bank", "creditorBankIdentifier", "300000",
                    "localInstrumentType", "", "mandateGroupId", groupId, "collectionLeniency", "");
            assertTrue(page, page.contains("<span class=\"mandate_mandateGroupName\">wt78 group</span>"));
            // The join checks that the stored mandate points at the new group by its id, not just
            // that both rows exist.
            assertEquals(1, count("SELECT COUNT(*) FROM MANDATE M JOIN MANDATEGROUP G ON M.MANDATE_GROUP_ID = G.MANDATEGROUPID "
                    + "WHERE M.MANDATE_ID = 'WT78-MANDATE' AND G.MANDATEGROUPNAME = 'wt78 group'"));

            // The queue's action picker offers both the new action and Create.
            page = browser.get("/repository/queueActions.do?action=getQueue&queueName=Store");
            assertTrue(page, page.contains("WT78Send") && page.contains("Create"));
            // Create and the new action are given to Store together, as one comma-separated
            // choice.
            page = browser.post("/repository/queueActions.do", "token", Browser.token(page), "queueName", "Store",
                    "columnPickerHiddenField", "Create,WT78Send", "save", "Save");
            assertTrue(page, page.contains("<li>Create</li>") && page.contains("<li>WT78Send</li>"));
            // Once Store holds the Create action it is offered on the new-message pane, and the
            // message for no queue with that action is absent.
            page = browser.get("/message/inputRepair.do?action=createNavPane");
            assertTrue(page, page.contains("<option>Store</option>"));
            assertFalse(page, page.contains("No queue of the repository is assigned the create action"));
        } finally {
            // Only the two queue action rows the test made are deleted, then the new action
            // itself.
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE QUEUENAME = 'Store' AND ACTIONNAME IN ('Create', 'WT78Send')");
            db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'WT78Send'");
            // The mandate's dependent rows are deleted before the mandate, each through a subquery
            // on MANDATE, so MANDATE must come last in the array or the later subqueries would
            // find nothing.
            for (String table : new String[] { "MANDATE_AUDITS", "MANDATE_EXCHANGE", "MANDATE" }) {
                db().update("DELETE FROM " + table + " WHERE MANDATE_REF_ID IN (SELECT MANDATE_REF_ID FROM MANDATE WHERE MANDATE_ID = 'WT78-MANDATE')");
            }
            // Catches exchange rows tied to the mandate by its id rather than by a ref id.
            db().update("DELETE FROM MANDATE_EXCHANGE WHERE MANDATE_ID = 'WT78-MANDATE'");
            db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPNAME = 'wt78 group'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt78tables'");
            removeUser("wt78tables");
            // Resets the cache held by AppConfig once the rows the test made are deleted.
            com.oblatro.meridian.messagemanager.webapp.AppConfig.getAppConfig().resetCache();
        }
    }

    /** A row is opened from the code table's list, changed and saved; a row without its key is refused. */
    @Test
    public void aRowOpenedFromTheListIsChangedAndARowWithoutItsKeyIsRefused() throws Exception {
        // The user needs only login and system tables for the marketCentre code table.
        addUser("wt78edit", "login.appConfig", "configuration.systemTables");
        try {
            Browser browser = new Browser();
            browser.logIn("wt78edit");
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=marketCentre");
            // A row with key 7801 is inserted with all its columns given.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "marketCentre", "", "centreId", "7801", "centreName",
                    "wt78 centre", "isoCurrencyCode", "EUR", "timezone", "UTC", "workingDays", "1,2,3"));
            assertTrue(page, page.contains("Item inserted"));
            // Finds the list's edit link carrying primaryKey=7801 among the links of the page.
            Matcher edit = Pattern.compile("href=\"(codeTable\\.do\\?[^\"]*primaryKey=7801[^\"]*)\"").matcher(page);
            assertTrue(page, edit.find());
            // The href is HTML-escaped, so &amp; is turned back into & before it is requested.
            page = browser.get("/customer/" + edit.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("name=\"primaryKey\" value=\"7801\"") && page.contains("value=\"wt78 centre\""));
            // Posted with the key 7801 and only centreName given, every other column keeps what
            // the opened row shows, and the answer reports an update, not an insert.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "marketCentre", "7801", "centreName", "wt78 changed"));
            assertTrue(page, page.contains("Code &#039;7801&#039; updated"));
            assertEquals("wt78 changed", db().queryForObject("SELECT CENTRENAME FROM MARKETCENTRE WHERE CENTREID = 7801", String.class));
            // The row count of 7801 stays at one, so the save updated the row rather than adding
            // another.
            assertEquals(1, count("SELECT COUNT(*) FROM MARKETCENTRE WHERE CENTREID = 7801"));

            // An empty centreId and an empty primaryKey make a new row without its key, which is
            // refused as a mandatory field.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "marketCentre", "", "centreId", "", "centreName",
                    "wt78 keyless"));
            assertTrue(page, page.contains("Mandatory field: centreId must be entered"));
            assertFalse(page, page.contains("Item inserted"));
            assertEquals(0, count("SELECT COUNT(*) FROM MARKETCENTRE WHERE CENTRENAME = 'wt78 keyless'"));
        } finally {
            db().update("DELETE FROM MARKETCENTRE WHERE CENTREID = 7801");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt78edit'");
            removeUser("wt78edit");
        }
    }

    /**
     * The checks of the code tables answer a refused row on the page with their text: a mandate group or a report group
     * named as one of its host group already is, a payment-release row with an amount and no currency.
     */
    @Test
    public void aDuplicateMandateGroupOrReportGroupAndAPaymentReleaseAmountWithoutItsCurrencyAreRefusedWithTheirText()
            throws Exception {
        try {
            // userMadeOnTheScreens returns a Browser logged in as the new user; finally removes
            // the user through the screens helper under the same name.
            Browser browser = WebUiOnServer.userMadeOnTheScreens("wt83codes", "login.appConfig", "configuration.systemTables",
                    "view.mandate", "view.report");
            String menu = browser.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(menu, menu.contains("codeTableId=mandateGroup\">") && menu.contains("codeTableId=reportgroup\">")
                    && menu.contains("codeTableId=paymentrelease\">"));
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=mandateGroup");
            // The same group is posted twice; the first post inserts it and the second is refused,
            // so the page kept is the refusal's.
            for (int i = 0; i < 2; i++) {
                page = browser.post("/customer/codeTable.do", codeTableForm(page, "mandateGroup", "", "mandategroupname", "wt83 group",
                        "hostGroupId", "1"));
            }
            assertTrue(page, page.contains("Duplicate mandate group: A mandate group named wt83 group already exists in this host group"));
            // One row under the name shows the second post was not stored.
            assertEquals(1, count("SELECT COUNT(*) FROM MANDATEGROUP WHERE MANDATEGROUPNAME = 'wt83 group'"));

            page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=reportgroup");
            // The same double post for a report group, with its own duplicate message.
            for (int i = 0; i < 2; i++) {
                page = browser.post("/customer/codeTable.do", codeTableForm(page, "reportgroup", "", "reportgroupname", "wt83 reports",
                        "hostGroupId", "1"));
            }
            assertTrue(page, page.contains("Report group: A report group with this name already exists in this host group"));
            assertEquals(1, count("SELECT COUNT(*) FROM REPORTGROUP WHERE REPORTGROUPNAME = 'wt83 reports'"));

            page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=paymentrelease");
            // An amount of 100 with no currency must be refused with the currency message and
            // leave no row 8301.
            page = browser.post("/customer/codeTable.do", codeTableForm(page, "paymentrelease", "", "id", "8301", "hostGroupId", "1",
                    "amount", "100"));
            assertTrue(page, page.contains("Currency: A currency must be given with an amount"));
            assertFalse(page, page.contains("Item inserted"));
            assertEquals(0, count("SELECT COUNT(*) FROM PAYMENTRELEASE WHERE ID = 8301"));
        } finally {
            // Each delete is keyed by the names and id the posts used, so it removes rows even if
            // a check failed halfway.
            db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPNAME = 'wt83 group'");
            db().update("DELETE FROM REPORTGROUP WHERE REPORTGROUPNAME = 'wt83 reports'");
            db().update("DELETE FROM PAYMENTRELEASE WHERE ID = 8301");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt83codesuser'");
            WebUiOnServer.removeUserMadeOnTheScreens("wt83codes");
        }
    }

    /**
     * A custom action is added on code table customAction from the menu in a set named on its set chooser, listed
     * under that set, opened from the list, changed and deleted with the page's delete form.
     */
    @Test
    public void aCustomActionIsAddedInANewSetListedAndOpened() throws Exception {
        // Only login and system tables are needed for the customAction code table.
        addUser("wt78custom", "login.appConfig", "configuration.systemTables");
        try {
            Browser browser = new Browser();
            browser.logIn("wt78custom");
            String menu = browser.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(menu, menu.contains("codeTableId=customAction\">"));
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=customAction");
            // The set chooser offers a choice to create a new set besides the existing sets.
            assertTrue(page, page.contains("<option value=\"(Create New Set Name)\">"));
            // Choosing that option answers with a free text field for the set name in place of the
            // chooser.
            page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=customAction"
                    + "&pageByValue=%28Create+New+Set+Name%29");
            assertTrue(page, page.contains("<input type=\"text\" name=\"pageByValue\"/>"));
            // Asking for the table with a set name not yet stored shows the page for that set,
            // with the name as its pageByValue.
            page = browser.get("/customer/codeTable.do?action=getCodeTable&bundleName=codeTable&codeTableId=customAction"
                    + "&pageByValue=WT78SET");
            assertTrue(page, page.contains("name=\"pageByValue\" value=\"WT78SET\""));
            String[] form = codeTableForm(page, "customAction", "", "setNameDescription", "wt78 set", "customAction", "WT78Approve",
                    "customActionDescription", "Approve it", "noActionNarrative", "No action applies");
            // codeTableForm writes an empty pageByValue at index 7, so the set name is put there
            // by hand; without it the row would not be saved in WT78SET.
            form[7] = "WT78SET";
            page = browser.post("/customer/codeTable.do", form);
            assertTrue(page, page.contains("Item inserted") && page.contains("<td>WT78Approve</td>"));
            assertEquals(1, count("SELECT COUNT(*) FROM REPOSITORYCUSTOMQUEUEACTION WHERE SETNAME = 'WT78SET' AND "
                    + "CUSTOMACTION = 'WT78Approve' AND CUSTOMACTIONID IS NOT NULL AND NOACTIONNARRATIVE = 'No action applies'"));
            // After the insert the chooser has WT78SET selected, so the new set now exists.
            assertTrue(page, page.contains("<option value=\"WT78SET\" selected=\"selected\">"));

            // Finds the edit link of the row in WT78SET; group 1 is the whole href and group 2 the
            // numeric key the table gave the row.
            Matcher edit = Pattern.compile("href=\"(codeTable\\.do\\?[^\"]*pageByValue=WT78SET[^\"]*primaryKey=(\\d+)[^\"]*)\"")
                    .matcher(page);
            assertTrue(page, edit.find());
            page = browser.get("/customer/" + edit.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("value=\"WT78Approve\"") && page.contains("value=\"Approve it\""));
            // The key from the link is posted as primaryKey and only the description is changed,
            // so the save updates the row; index 7 again takes the set name.
            form = codeTableForm(page, "customAction", edit.group(2), "customActionDescription", "Approve now");
            form[7] = "WT78SET";
            page = browser.post("/customer/codeTable.do", form);
            assertTrue(page, page.contains("Code &#039;" + edit.group(2) + "&#039; updated"));
            assertEquals("Approve now", db().queryForObject("SELECT CUSTOMACTIONDESCRIPTION FROM REPOSITORYCUSTOMQUEUEACTION "
                    + "WHERE SETNAME = 'WT78SET' AND CUSTOMACTION = 'WT78Approve'", String.class));

            // the delete form posts the set the page shows, which the delete of a paged table needs
            String deleteForm = page.substring(page.lastIndexOf("<form"));
            page = browser.post("/customer/codeTable.do", "token", Browser.token(deleteForm), "codeTableId", "customAction",
                    "bundleName", Browser.hidden(deleteForm, "bundleName"), "pageByValue", Browser.hidden(deleteForm, "pageByValue"),
                    "primaryKey", edit.group(2), "delete", "Delete");
            // The answer names the deleted key, and no row is left in the set.
            assertTrue(page, page.contains("Code &#039;" + edit.group(2) + "&#039; deleted"));
            assertEquals(0, count("SELECT COUNT(*) FROM REPOSITORYCUSTOMQUEUEACTION WHERE SETNAME = 'WT78SET'"));
        } finally {
            db().update("DELETE FROM REPOSITORYCUSTOMQUEUEACTION WHERE SETNAME = 'WT78SET'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt78custom'");
            removeUser("wt78custom");
        }
    }

    /**
     * Adds a routing criteria with a custom class, checks that a second with the same name is
     * refused, then adds an outcome routed to Store.
     */
    @Test
    public void routingCriteriaAndOutcomeAreAddedForTheRules() throws Exception {
        // maintain.systemControlData is the right these rule screens need besides login.
        addUser("wt19rules", "login.appConfig", "maintain.systemControlData");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19rules");
            String page = browser.get("/customer/criteria.do?action=newCriteria");
            // The criteria is posted with a custom class chosen by criteriaCustomRadio; the class
            // name is stored as given.
            page = browser.post("/customer/criteria.do", "token", Browser.token(page), "action", "addCriteria", "criteriaId", "",
                    "criteriaName", "wt19criteria", "criteriaDescription", "high value", "aggregate", "all",
                    "criteriaCustomRadio", "customClass", "criteriaClass", "com.example.HighValueCriteria");
            assertTrue(page, page.contains(">wt19criteria</a>"));
            assertEquals("com.example.HighValueCriteria", db().queryForObject(
                    "SELECT CRITERIACLASS FROM CRITERIA WHERE CRITERIANAME = 'wt19criteria'", String.class));
            // A second criteria under the same name, with another class, is refused with its
            // message.
            page = browser.post("/customer/criteria.do", "token", Browser.token(page), "action", "addCriteria", "criteriaId", "",
                    "criteriaName", "wt19criteria", "aggregate", "all", "criteriaCustomRadio", "customClass", "criteriaClass",
                    "com.example.Other");
            assertTrue(page, page.contains("There is already a criteria with this name"));

            page = browser.get("/customer/outcome.do?action=newOutcome");
            // The outcome routes to queue Store, which OUTCOMEROUTING must then hold.
            page = browser.post("/customer/outcome.do", "token", Browser.token(page), "action", "addOutcome", "outcomeId", "",
                    "outcomeName", "wt19outcome", "outcomeRouting", "Store");
            assertTrue(page, page.contains(">wt19outcome</a>"));
            assertEquals("Store", db().queryForObject("SELECT OUTCOMEROUTING FROM OUTCOME WHERE OUTCOMENAME = 'wt19outcome'",
                    String.class));
        } finally {
            db().update("DELETE FROM CRITERIA WHERE CRITERIANAME = 'wt19criteria'");
            db().update("DELETE FROM OUTCOME WHERE OUTCOMENAME = 'wt19outcome'");
            removeUser("wt19rules");
        }
    }

    /**
     * A criteria with an empty name is refused and no row with its class is stored.
     */
    @Test
    public void criteriaWithoutItsNameIsRefusedWithTheMandatoryFieldMessage() throws Exception {
        addUser("wt19rules2", "login.appConfig", "maintain.systemControlData");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19rules2");
            String page = browser.get("/customer/criteria.do?action=newCriteria");
            page = browser.post("/customer/criteria.do", "token", Browser.token(page), "action", "addCriteria", "criteriaId", "",
                    "criteriaName", "", "criteriaCustomRadio", "customClass", "criteriaClass", "com.example.Unnamed");
            assertTrue(page, page.contains("Criteria name is mandatory"));
            assertEquals(0, count("SELECT COUNT(*) FROM CRITERIA WHERE CRITERIACLASS = 'com.example.Unnamed'"));
        } finally {
            removeUser("wt19rules2");
        }
    }

    /**
     * A ledger host, an account on it and a currency are seeded, then one account is refused for
     * lacking its name and another is added on the host.
     */
    @Test
    public void accountsAndHostIdsAreListedAnAccountIsAddedAndOneWithoutItsNameIsRefused() throws Exception {
        addUser("wt19accounts", "login.appConfig");
        db().update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID, HOSTTYPE) VALUES (1, 'WT19HOST', 'LEDGER')");
        // The seeded account has id 1919 so finally can delete it by id, apart from the account
        // the screen adds.
        db().update("INSERT INTO SHADOWACCOUNTS (ID, HOLDERNAME, ACCOUNTNUMBER, HOLDINGBANKBIC, ACTUALBALANCE, SHADOWBALANCE, "
                + "LOWERTHRESHOLD, CURRENCY, HOSTID) VALUES (1919, 'wt19 holder', '19190001', 'WTNINEGB2L', 100, 100, 0, 'GBP', "
                + "'WT19HOST')");
        db().update("INSERT INTO CURRENCY (ISOCODE, CUSTOMERID, DESCRIPTION) VALUES ('W19', 1, 'wt19 currency')");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19accounts");
            String page = browser.get("/account/manageAccount.do?action=listAccount");
            assertTrue(page, page.contains("wt19 holder") && page.contains("WT19HOST"));
            // The currency is listed as its code followed by its description.
            assertTrue(page, page.contains("<li>W19 wt19 currency</li>"));
            // The account form is posted without a token, unlike the code table forms.
            page = browser.post("/account/manageAccount.do", "action", "updateAccount", "accountNumber", "19190002",
                    "accountName", "", "accountHoldingBanksBIC", "WTNINEGB2L", "accountActualBalance", "1",
                    "accountShadowBalance", "1", "accountLowerThreshold", "0", "currency", "GBP");
            // Refused for the empty name, with no account stored under its number.
            assertTrue(page, page.contains("Account name must be entered"));
            assertEquals(0, count("SELECT COUNT(*) FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = '19190002'"));

            // a new account is kept with the query of its messages
            page = browser.post("/account/manageAccount.do", "action", "updateAccount", "accountNumber", "19190002",
                    "accountName", "wt19 second", "accountHoldingBanksBIC", "WTNINEGB2L", "accountActualBalance", "1",
                    "accountShadowBalance", "1", "accountLowerThreshold", "0", "currency", "GBP", "accountHostId", "WT19HOST");
            assertEquals("WT19HOST", db().queryForObject("SELECT HOSTID FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = '19190002'",
                    String.class));
            // The query definition is named after the account name with Messages and selects by
            // the bank's identifier as destination and the account number as nostro.
            assertEquals("all(prompt(destinationAddress == \"WTNINEGB2L\"), prompt(nostroAccount == \"19190002\"))",
                    db().queryForObject("SELECT QUERYCRITERIA FROM QUERYDEFINITIONS WHERE NAME = 'wt19 second Messages'",
                            String.class));
        } finally {
            // The query definition goes first, then both accounts, then the host and currency they
            // used.
            db().update("DELETE FROM QUERYDEFINITIONS WHERE NAME = 'wt19 second Messages'");
            db().update("DELETE FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = '19190002'");
            db().update("DELETE FROM SHADOWACCOUNTS WHERE ID = 1919");
            db().update("DELETE FROM HOSTSYSTEM WHERE HOSTID = 'WT19HOST'");
            db().update("DELETE FROM CURRENCY WHERE ISOCODE = 'W19'");
            removeUser("wt19accounts");
        }
    }

    /**
     * An account added on the screen is found in the list by its holder and opened on its view
     * page.
     */
    @Test
    public void anAccountAddedOnTheScreenIsViewedWithItsDetails() throws Exception {
        addUser("wt78accounts", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt78accounts");
            String page = browser.get("/account/manageAccount.do?action=listAccount");
            // accountId is empty to ask for a new account; the answer of the post is not checked,
            // since the list below must show it.
            page = browser.post("/account/manageAccount.do", "action", "updateAccount", "accountId", "", "accountName", "wt78 holder",
                    "accountNumber", "78780001", "accountHoldingBanksBIC", "WTSEVNGB2L", "currency", "GBP", "accountHostId", "",
                    "accountActualBalance", "78", "accountShadowBalance", "77", "accountLowerThreshold", "1");
            page = browser.get("/account/manageAccount.do?action=listAccount");
            // Matches the view link whose id cell is followed by the holder's cell; group 1 is the
            // escaped href.
            Matcher view = Pattern.compile("href=\"(manageAccount\\.do\\?action=viewAccountResults&amp;accountId=\\d+)\">\\d+</a></td><td>wt78 holder<")
                    .matcher(page);
            assertTrue(page, view.find());
            page = browser.get("/account/" + view.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("name=\"accountName\" value=\"wt78 holder\"")
                    && page.contains("name=\"accountNumber\" value=\"78780001\"")
                    && page.contains("name=\"accountHoldingBanksBIC\" value=\"WTSEVNGB2L\""));
        } finally {
            // The save also makes a query definition named after the holder, which is deleted with
            // the account.
            db().update("DELETE FROM QUERYDEFINITIONS WHERE NAME = 'wt78 holder Messages'");
            db().update("DELETE FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = '78780001'");
            removeUser("wt78accounts");
        }
    }

    /** A user's upload of one file, as a browser sends a form of enctype multipart/form-data, in the user's session. */
    static String upload(String user, String pagePath, String uploadPath, String field, String fileName, String content)
            throws Exception {
        // Wraps the one file as a single field, file name and content triple.
        return upload(user, pagePath, uploadPath, new String[] { field, fileName, content });
    }

    /** The same with several files of one form: each a field, a file name and the file's content (a field of the form's own
     *  with a null file name). */
    static String upload(String user, String pagePath, String uploadPath, String[]... files) throws Exception {
        // The base URL takes its port from the http.port property of the Spring Environment bean.
        String base = "http://localhost:" + AppContextManager.getBean(Environment.class).getProperty("http.port");
        String cookie = null;
        String page = null;
        // Three requests in order: the index page to get a session, the login, then the page
        // holding the upload form, each sending the cookie the earlier ones set.
        for (String path : new String[] { "/index.jsp", "/user/login.do", pagePath }) {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // Only the login request writes a form body, and setDoOutput makes it a POST; the user
            // logs in as customer 1.
            if (path.equals("/user/login.do")) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("_customerId=1&_username=" + user + "&_password=any").getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the answer makes the request happen, and it must happen before the
            // Set-Cookie header is read.
            page = read(connection);
            if (connection.getHeaderField("Set-Cookie") != null) {
                // Keeps only the name=value part before the first semicolon; a later Set-Cookie
                // replaces an earlier one, so the cookie last set before the upload is used.
                cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
            }
        }
        // The upload needs the token of the form page, taken from the first ?token= followed by
        // word characters; without one the assertion fails with the page.
        Matcher token = Pattern.compile("\\?token=(\\w+)").matcher(page);
        assertTrue(page, token.find());
        HttpURLConnection connection = (HttpURLConnection) new URL(base + uploadPath + "?token=" + token.group(1))
                .openConnection();
        connection.setRequestProperty("Cookie", cookie);
        // The boundary is fixed, so no content may hold a line with --wt19boundary.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=wt19boundary");
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (String[] file : files) {
            // For the triple {uploadFile, EISCD.txt, x} the part is --wt19boundary, then
            // Content-Disposition: form-data; name="uploadFile"; filename="EISCD.txt", then
            // Content-Type: text/plain, an empty line, x, each line ended by CRLF.
            body.append("--wt19boundary\r\nContent-Disposition: form-data; name=\"").append(file[0]).append("\"");
            // A null file name makes the part a plain form field, with no filename and no
            // Content-Type.
            if (file[1] != null) {
                body.append("; filename=\"").append(file[1]).append("\"\r\nContent-Type: text/plain");
            }
            body.append("\r\n\r\n").append(file[2]).append("\r\n");
        }
        try (OutputStream out = connection.getOutputStream()) {
            // The closing boundary ends with two dashes and CRLF after the last part; the body is
            // sent as UTF-8.
            out.write((body + "--wt19boundary--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Kept in a static field for getInUploadSession, so each upload replaces the session of
        // the one before and the field is shared by every test of the class.
        uploadSession = cookie;
        return read(connection);
    }

    /** The session cookie of the last upload, to follow a link of its answer. */
    private static String uploadSession;

    /** A page of the last upload's session. */
    static String getInUploadSession(String path) throws Exception {
        // Asks for the path on the same port, in the session of the last upload, so a link from an
        // upload's answer runs as that user.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + AppContextManager.getBean(Environment.class).getProperty("http.port") + path).openConnection();
        connection.setRequestProperty("Cookie", uploadSession);
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Asking for the status code performs the request; an error status does not throw here.
        int status = connection.getResponseCode();
        // Statuses of 400 and above are read from the error stream, so an error page comes back as
        // text and shows up in the assertion messages.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body answers an empty
            // string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** A line of the EISCD file: 96 fields separated by tabs, the first the sorting code, the second the BIC. */
    private static String eiscdLine(String sortingCode, String bic) {
        // The sorting code and the BIC take the first two fields, as given.
        StringBuilder line = new StringBuilder(sortingCode).append('\t').append(bic);
        // Appends 94 more tabs, from 2 to 95; with the one after the sorting code that makes 95
        // tabs, so 96 fields, the last 94 of them empty.
        for (int i = 2; i < 96; i++) {
            line.append('\t');
        }
        return line.toString();
    }

    /**
     * A full-width line is uploaded and its second field must be stored against its sorting code.
     */
    @Test
    public void uploadedExtendedSortCodeDirectoryIsLoaded() throws Exception {
        addUser("wt19eiscd", "login.appConfig", "upload.eiscd");
        // the directory is written by a holder of one of the security roles
        db().update("INSERT INTO USERROLE_LIVE (USERID, ROLEID) SELECT 'wt19eiscd', ROLEID FROM ROLETABLE_LIVE "
                + "WHERE ROLENAME = 'Security Administrator'");
        try {
            String page = upload("wt19eiscd", "/customer/extendedISCD.do?action=init", "/customer/extendedISCD.do", "uploadFile",
                    "EISCD.txt", eiscdLine("401919", "WTNINEGB2L") + "\n");
            assertTrue(page, page.contains("The EISCD file has been loaded"));
            assertEquals("WTNINEGB2L", db().queryForObject("SELECT BIC FROM EISCD_GENERAL WHERE SORTINGCODE = '401919'",
                    String.class));
        } finally {
            // Deletes every row of the six tables, not just the uploaded sorting code, with the
            // general table last.
            for (String table : new String[] { "BACS", "CHAPS_STERLING", "CHEQUE_AND_CREDIT", "FASTER_PAYMENTS", "OTHER_INFO",
                    "GENERAL" }) {
                db().update("DELETE FROM EISCD_" + table);
            }
            removeUser("wt19eiscd");
        }
    }

    @Test
    public void extendedSortCodeLineWithoutAllItsFieldsIsRefused() throws Exception {
        addUser("wt19eiscd2", "login.appConfig", "upload.eiscd");
        try {
            // A line of only two fields must be refused with the 96-field message and store
            // nothing.
            String page = upload("wt19eiscd2", "/customer/extendedISCD.do?action=init", "/customer/extendedISCD.do", "uploadFile",
                    "EISCD.txt", "401919\tWTNINEGB2L\n");
            assertTrue(page, page.contains("Each line of the EISCD file must hold 96 fields separated by tabs"));
            assertEquals(0, count("SELECT COUNT(*) FROM EISCD_GENERAL WHERE SORTINGCODE = '401919'"));
        } finally {
            removeUser("wt19eiscd2");
        }
    }

    @Test
    public void uploadedRmaDistributionFileIsLoadedAndAnotherDocumentIsRefused() throws Exception {
        addUser("wt19rma", "login.appConfig", "upload.rma");
        // A distribution file with a header and one issued record for a correspondent; the
        // record's issuer and correspondent are what the checks read back.
        String file = "<Sw:RMAFile xmlns:Sw=\"urn:swift:snl:ns.Sw\"><Sw:RMAFileHdr><Sw:CrDtTm>2026-12-12T10:00:00Z</Sw:CrDtTm>"
                + "<Sw:FileDesc>wt19 rma</Sw:FileDesc><Sw:FileMaintncSts>Complete</Sw:FileMaintncSts>"
                + "<Sw:SvcLst><Sw:SvcNm>swift.fin</Sw:SvcNm></Sw:SvcLst><Sw:Bic8Lst><Sw:Bic8>WTNINEGB</Sw:Bic8></Sw:Bic8Lst>"
                + "<Sw:LAU><Sw:LAUAlgo>HMAC</Sw:LAUAlgo><Sw:LAUVal>00</Sw:LAUVal></Sw:LAU></Sw:RMAFileHdr>"
                + "<Sw:RMARecrd><Sw:SvcNm>swift.fin</Sw:SvcNm><Sw:Tp>Issued</Sw:Tp><Sw:RMASts>Enabled</Sw:RMASts>"
                + "<Sw:Issr>WTNINEGB</Sw:Issr><Sw:Crspdt>CRSPGB2L</Sw:Crspdt></Sw:RMARecrd></Sw:RMAFile>";
        try {
            String page = upload("wt19rma", "/rma/rmaFile.do", "/rma/rmaFileUpload.do", "theFile", "rma.xml", file);
            assertTrue(page, page.contains("The RMA data File has been successfully loaded to the server"));
            // The record is stored with its correspondent under its issuer.
            assertEquals("CRSPGB2L", db().queryForObject("SELECT CORRESPONDENTBIC FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB'",
                    String.class));
            // the record points at its catalog, and the RMA check of the SWIFT test flow's node RmaIn (MT103 needs
            // authorisation) receives the correspondent's MT103 and rejects another sender's
            assertEquals(db().queryForObject("SELECT ID FROM RMACATALOG WHERE FILEDESC = 'wt19 rma'", Long.class),
                    db().queryForObject("SELECT RMACATALOGID FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB'", Long.class));
            // The same header blocks are used for both messages; the second has the correspondent
            // replaced by a code with no record, so only the first has a matching relation.
            String blocks = "{1:F01WTNINEGBAXXX0000000000}{2:O1031200260101CRSPGB2LAXXX12341234562601011200N}";
            SwiftOnServer.send("SWIFT.FIN.RMA.IN", SwiftOnServer.mt103(blocks, "WT19-RMA-1"));
            SwiftOnServer.send("SWIFT.FIN.RMA.IN", SwiftOnServer.mt103(blocks.replace("CRSPGB2L", "OTHRGB2L"), "WT19-RMA-2"));
            // SwiftOnServer.stored is looked up by each message's reference, and the queues tell
            // the accepted message from the rejected one.
            assertEquals("Received", SwiftOnServer.stored(db(), "WT19-RMA-1").get("QUEUE"));
            assertEquals("RmaRejected", SwiftOnServer.stored(db(), "WT19-RMA-2").get("QUEUE"));
            // A well-formed XML document of another kind must be refused as not a distribution
            // file.
            page = upload("wt19rma", "/rma/rmaFile.do", "/rma/rmaFileUpload.do", "theFile", "other.xml", "<Other/>");
            assertTrue(page, page.contains("The file selected is not a valid RMA distribution file"));
        } finally {
            // The two messages go first, then the service permission rows by their record ids,
            // before the records, then the services, before the catalog they belong to.
            SwiftOnServer.remove(db(), "WT19-RMA-1");
            SwiftOnServer.remove(db(), "WT19-RMA-2");
            db().update("DELETE FROM RMAFINSERVICEPERMISSION WHERE RMACATALOGRECORDID IN "
                    + "(SELECT ID FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB')");
            db().update("DELETE FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB'");
            db().update("DELETE FROM RMASERVICE WHERE RMACATALOGID IN (SELECT ID FROM RMACATALOG WHERE FILEDESC = 'wt19 rma')");
            db().update("DELETE FROM RMACATALOG WHERE FILEDESC = 'wt19 rma'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19rma'");
            removeUser("wt19rma");
        }
    }

    @Test
    public void uploadedLocalBankCodesAreLoadedAndFound() throws Exception {
        addUser("wt19lbc", "login.appConfig", "configuration.systemTables", "view.message");
        try {
            // The file is a tab-separated header line and one bank row, ended by a newline.
            String page = upload("wt19lbc", "/customer/lbcLoader.do?action=init", "/customer/lbcLoader.do", "theFile", "lbc.txt",
                    "SCHEMECODE\tBANKCODE\tBANKNAME\nWT19\t191919\twt19 bank\n");
            assertTrue(page, page.contains("The Local Bank Code data file has been loaded successfully."));
            assertEquals("wt19 bank", db().queryForObject("SELECT BANKNAME FROM LOCALBANKCODE WHERE BANKCODE = '191919'",
                    String.class));

            Browser browser = new Browser();
            browser.logIn("wt19lbc");
            page = browser.get("/customer/lbc.do?activity=all");
            // The search asks for the bank code with * in every other field.
            page = browser.post("/customer/lbc.do", "token", Browser.token(page), "activity", "all", "bankCode", "191919",
                    "schemeCode", "*", "countryCode", "*", "bic", "*", "hostID", "*", "network", "*", "bankName", "*",
                    "branchName", "*", "regionalIndicator", "*");
            // The search finds exactly one result, the uploaded bank.
            assertTrue(page, page.contains("<span class=\"lbcResultsSize\">1</span>") && page.contains("wt19 bank"));
        } finally {
            db().update("DELETE FROM LOCALBANKCODE WHERE SCHEMECODE = 'WT19'");
            removeUser("wt19lbc");
        }
    }

    @Test
    public void uploadedBicPlusIbanDeltaFilesAreAddedAndAFileWithoutItsHeaderIsRefused() throws Exception {
        addUser("wt19bic", "login.appConfig", "configuration.systemTables");
        // the row that keeps the date of the last upload
        java.util.List<String> lastUpload = db().queryForList("SELECT UPDATEDATE FROM BICPLUSIBAN WHERE FLAG = 'K'", String.class);
        // The IBAN structure delta has a header of 13 columns and one row for country W9 with
        // total length 16.
        String is = "TAG\tMODIFICATION FLAG\tIBAN COUNTRY CODE\tIBAN COUNTRY CODE POSITION\tIBAN CHECK DIGITS POSITION\t"
                + "IBAN CHECK DIGITS LENGTH\tBANK IDENTIFIER POSITION\tBANK IDENTIFIER LENGTH\tBRANCH IDENTIFIER LENGTH\t"
                + "IBAN NATIONAL ID LENGTH\tACCOUNT NUMBER POSITION\tACCOUNT NUMBER LENGTH\tIBAN TOTAL LENGTH\n"
                + "IS\tA\tW9\t1\t3\t2\t5\t4\t0\t4\t9\t8\t16\n";
        try {
            // Both delta files are sent in one form, as the two fields bicFile and isFile.
            String page = upload("wt19bic", "/customer/bic.do?action=init", "/customer/bic.do", new String[] { "bicFile",
                "BIDELTA_20261212.txt", "TAG\tMODIFICATION FLAG\tRECORD KEY\tINSTITUTION NAME\tCITY HEADING\tBIC CODE\tBRANCH CODE\n"
                    + "BI\tA\tWT19REC1\twt19 institution\tLONDON\tWTNINEGB\t2LX\n" },
                    new String[] { "isFile", "ISDELTA_20261212.txt", is });
            assertTrue(page, page.contains("The Bic+ IBAN File has been successfully loaded to the server"));
            // the page shows the date of the upload, the file's date
            assertTrue(page, Pattern.compile("<span class=\"lastUploadDate\">[^<]*12[^<]*2026</span>").matcher(page).find());
            // The stored BIC joins the BIC code and branch code columns of the row.
            assertEquals("WTNINEGB2LX", db().queryForObject("SELECT BIC FROM BICPLUSIBAN WHERE RECORDKEY = 'WT19REC1'",
                    String.class));
            assertEquals("16", db().queryForObject("SELECT IBANTOTALLEN FROM IBANSTRUCTURE WHERE IBANCOUNTRY = 'W9'", String.class));

            // A bank file without its header line is sent with a valid structure file for W8.
            page = upload("wt19bic", "/customer/bic.do?action=init", "/customer/bic.do", new String[] { "bicFile",
                "BIDELTA_20261213.txt", "RECORD KEY\tINSTITUTION NAME\nWT19REC2\twt19 other\n" },
                    new String[] { "isFile", "ISDELTA_20261213.txt", is.replace("W9", "W8") });
            // The refusal names the file in capitals with two spaces before does not.
            assertTrue(page, page.contains("BIDELTA_20261213.TXT  does not contain a valid header."));
            // No W8 row is stored, so the refusal of one file keeps the other file of the same
            // form out too.
            assertEquals(0, count("SELECT COUNT(*) FROM IBANSTRUCTURE WHERE IBANCOUNTRY = 'W8'"));
        } finally {
            db().update("DELETE FROM BICPLUSIBAN WHERE RECORDKEY LIKE 'WT19REC%'");
            db().update("DELETE FROM IBANSTRUCTURE WHERE IBANCOUNTRY IN ('W9', 'W8')");
            // When no K row existed before, the one the uploads made is deleted; otherwise its
            // earlier date is put back.
            if (lastUpload.isEmpty()) {
                db().update("DELETE FROM BICPLUSIBAN WHERE FLAG = 'K'");
            } else {
                db().update("UPDATE BICPLUSIBAN SET UPDATEDATE = ? WHERE FLAG = 'K'", lastUpload.get(0));
            }
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19bic'");
            removeUser("wt19bic");
        }
    }

    @Test
    public void uploadedSwiftRefDirectoriesAreAddedAndAnotherFileIsRefused() throws Exception {
        // upload.SWIFTRef, made here when the schema lacks it
        boolean made = count("SELECT COUNT(*) FROM RESOURCES WHERE RESOURCENAME = 'SWIFTRef'") == 0;
        // The resource and its upload permission are inserted with id 1919 only when missing, and
        // finally deletes them only when made here.
        if (made) {
            db().update("INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (1919, 'SWIFTRef', 1, 1)");
            db().update("INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) "
                    + "VALUES ('upload', 1919, 1919, 1, 1)");
        }
        addUser("wt19swiftref", "login.appConfig", "upload.SWIFTRef");
        try {
            // A bank directory delta of one added row; the page reports one record inserted and
            // the file loaded, in its name's capitals.
            String page = upload("wt19swiftref", "/customer/swiftRef.do?action=init", "/customer/swiftRef.do", "uploadFile",
                    "BANKDIRECTORYPLUS_DELTA_20261212.txt", "MODIFICATION FLAG\tRECORD KEY\tOFFICE TYPE\tPARENT OFFICE KEY\t"
                    + "HEAD OFFICE KEY\tLEGAL TYPE\tLEGAL PARENT KEY\tINSTITUTION NAME\tCOUNTRY NAME\tISO COUNTRY CODE\tBIC\n"
                    + "A\tWT19BD000001\tBR\tWT19BD000001\tWT19BD000001\tB\tWT19BD000001\twt19 directory bank\tUNITED KINGDOM\tGB\t"
                    + "WTNINEGB2LX\n");
            assertTrue(page, page.contains("Bank Directory Plus Delta Insert done: : 1 Records"));
            assertTrue(page, page.contains("The SWIFTRef BANKDIRECTORYPLUS_DELTA_20261212.TXT File has been successfully loaded"));
            assertEquals("WTNINEGB2LX", db().queryForObject("SELECT BIC FROM BANKDIRECTORYPLUS WHERE RECORDKEY = 'WT19BD000001'",
                    String.class));
            // The page shows the digits of the file name as the bank directory's version.
            assertTrue(page, page.contains("<span class=\"bdplus\">20261212</span>"));

            // An IBAN delta of one row, whose national id column must be stored.
            page = upload("wt19swiftref", "/customer/swiftRef.do?action=init", "/customer/swiftRef.do", "uploadFile",
                    "IBANPLUS_DELTA_20261212.txt", "MODIFICATION FLAG\tRECORD KEY\tINSTITUTION NAME\tCOUNTRY NAME\t"
                    + "ISO COUNTRY CODE\tIBAN ISO COUNTRY CODE\tIBAN BIC\tROUTING BIC\tIBAN NATIONAL ID\n"
                    + "A\tWT19IP000001\twt19 iban bank\tUNITED KINGDOM\tGB\tGB\tWTNINEGB2LX\tWTNINEGB2LX\t191919\n");
            assertTrue(page, page.contains("The SWIFTRef IBANPLUS_DELTA_20261212.TXT File has been successfully loaded"));
            assertEquals("191919", db().queryForObject("SELECT IBANNATID FROM IBANPLUS WHERE RECORDKEY = 'WT19IP000001'",
                    String.class));

            // A file whose name matches no known directory is refused.
            page = upload("wt19swiftref", "/customer/swiftRef.do?action=init", "/customer/swiftRef.do", "uploadFile",
                    "wt19directory.txt", "MODIFICATION FLAG\tRECORD KEY\n");
            assertTrue(page, page.contains("The File is not a SWIFTRef File"));
        } finally {
            db().update("DELETE FROM BANKDIRECTORYPLUS WHERE RECORDKEY = 'WT19BD000001'");
            db().update("DELETE FROM IBANPLUS WHERE RECORDKEY = 'WT19IP000001'");
            // The version rows the uploads wrote under the user are deleted with the uploaded
            // rows.
            db().update("DELETE FROM SWIFTREFDATAVERSION WHERE USERNAME = 'wt19swiftref'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19swiftref'");
            removeUser("wt19swiftref");
            if (made) {
                db().update("DELETE FROM PERMISSION WHERE PERMISSIONID = 1919");
                db().update("DELETE FROM RESOURCES WHERE RESOURCEID = 1919");
            }
        }
    }

    @Test
    public void uploadedIbanStructureReplacesTheTableAndTheFormerTableIsRestoredOnRequest() throws Exception {
        addUser("wt19structure", "login.appConfig", "upload.SWIFTRef");
        // Seeds W6 as the table's row before the upload, so the restore can be told apart from the
        // upload.
        db().update("INSERT INTO IBANSTRUCTURE (ID, TAG, FLAG, IBANCOUNTRY, IBANTOTALLEN) VALUES (1919, 'IS', 'A', 'W6', '20')");
        // The full structure file has the delta's columns plus SEPA, 14 in all.
        String header = "TAG\tMODIFICATION FLAG\tIBAN COUNTRY CODE\tIBAN COUNTRY CODE POSITION\tIBAN CHECK DIGITS POSITION\t"
                + "IBAN CHECK DIGITS LENGTH\tBANK IDENTIFIER POSITION\tBANK IDENTIFIER LENGTH\tBRANCH IDENTIFIER LENGTH\t"
                + "IBAN NATIONAL ID LENGTH\tACCOUNT NUMBER POSITION\tACCOUNT NUMBER LENGTH\tIBAN TOTAL LENGTH\tSEPA\n";
        try {
            // Two rows: W7 with numbers in every numeric column, and W5 with one, a word, in its
            // second numeric column.
            String page = upload("wt19structure", "/customer/swiftRef.do?action=init", "/customer/swiftRef.do", "uploadFile",
                    "IBANSTRUCTURE_20261212.txt", header + "IS\tA\tW7\t1\t3\t2\t5\t4\t0\t4\t9\t8\t16\tY\n"
                    + "IS\tA\tW5\tone\t3\t2\t5\t4\t0\t4\t9\t8\t16\tY\n");
            assertTrue(page, page.contains("IBAN Structure Full Upload Insert done: : 1 Records"));
            assertTrue(page, page.contains("Line no. 3 contains invalid data: Where identifier=W5"));
            assertTrue(page, page.contains("<span class=\"is\">20261212</span>"));
            // Only W7 is left among W rows, so the full upload replaced the table, seeded W6
            // included.
            assertEquals("[W7]", db().queryForList("SELECT IBANCOUNTRY FROM IBANSTRUCTURE WHERE IBANCOUNTRY LIKE 'W%'",
                    String.class).toString());

            // the user keeps the former table instead of a file with errors
            Matcher restore = Pattern.compile("href=\"(swiftRef\\.do\\?commit=NO[^\"]*)\"").matcher(page);
            assertTrue(page, restore.find());
            // The link is followed in the upload's own session through getInUploadSession, with
            // its escaped ampersands restored.
            page = getInUploadSession("/customer/" + restore.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("The SWIFTRef File has been aborted due to error invalid contents"));
            // After the abort W6 is back, W7 is gone and no version row was written for the user.
            assertEquals("[W6]", db().queryForList("SELECT IBANCOUNTRY FROM IBANSTRUCTURE WHERE IBANCOUNTRY LIKE 'W%'",
                    String.class).toString());
            assertEquals(0, count("SELECT COUNT(*) FROM SWIFTREFDATAVERSION WHERE USERNAME = 'wt19structure'"));
        } finally {
            db().update("DELETE FROM IBANSTRUCTURE WHERE IBANCOUNTRY IN ('W5', 'W6', 'W7')");
            db().update("DELETE FROM SWIFTREFDATAVERSION WHERE USERNAME = 'wt19structure'");
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = 'wt19structure'");
            removeUser("wt19structure");
        }
    }

    static int count(String sql) {
        // COUNT(*) always returns one row, so queryForObject answers it without throwing; the
        // Integer is unboxed to the int returned.
        return db().queryForObject(sql, Integer.class);
    }
}
