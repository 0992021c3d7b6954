/*
 * Integration tests that drive the mandate, FED request, payment-system, report,
 * content-management, rule-manager link and mandate-agent search screens over HTTP, each through a
 * freshly logged-in Browser session. Most tests read the HTML a request returns, take the form
 * token from it for the next post, and check that the page or the message-manager database shows
 * the expected result. Tests that write rows use a JdbcTemplate on the message-manager data source
 * and delete what they made in a finally block, so a failed assertion still leaves the seed data
 * as it was. Shared helpers on the other test classes follow links on a page and rebuild a form
 * from it.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientImpl;
import com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

import ub_r_cb_acc_searchaccount_srvws.bfub.UBRCBACCSearchAccountSRVWSPortType;
import ub_r_cb_prt_customersearch_srvws.bfub.UBRCBPRTCustomerSearchSRVWSPortType;

/**
 * The mandate, FED request, payment-system setup, report and content management screens, used over HTTP by the first
 * administrator of the seed data.
 */
public class SetupScreensOnServer {

    /**
     * Each call opens a new session as "admin", so every test, and each loggedIn() call within one
     * test, starts from a clean login with no state left by another.
     */
    private static Browser loggedIn() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        return browser;
    }

    @Test
    public void mandatesAreListedByHostGroup() throws Exception {
        String page = loggedIn().get("/mandate/findMandates.do");
        // Passing the page as the assertion message prints the whole HTML when the check fails,
        // which is the only clue to what the server showed; the same pattern is used by every page
        // check below.
        assertTrue(page, page.contains("<h1>Mandates</h1>") && page.contains("GME"));
    }

    @Test
    public void aMandateWithoutItsIdIsRefused() throws Exception {
        Browser browser = loggedIn();
        // The new-mandate form is fetched first because its token is needed for the post; the
        // presence of the mandateId field shows the right form came back.
        String page = browser.get("/mandate/forwardMandate.do");
        assertTrue(page, page.contains("name=\"mandateId\""));
        // Every field but mandateId is filled with an acceptable value, so the refusal can only
        // come from the empty id.
        page = browser.post("/mandate/saveNewMandate.do", "token", Browser.token(page), "mandateId", "", "mandateType", "Debit",
                "directDebitScheme", "BACS", "hostId", "HOST1", "mandateGroupId", "1", "mandateStatus", "Active",
                "collectionAmountIndicator", "Fixed", "collectionAmount", "10", "currency", "GBP");
        assertTrue(page, page.contains("Mandate id is mandatory"));
    }

    @Test
    public void fedRequestMenuShowsTheUsersRequestPermissions() throws Exception {
        // The permission span and the create link together show the menu rendered the request
        // options for this user.
        String page = loggedIn().get("/requestResponse/requestResponse.do");
        assertTrue(page, page.contains("<span class=\"sendRequestsPermission\">"));
        assertTrue(page, page.contains("endpointGrandTotals.do?action=create"));
    }

    @Test
    public void fedRequestIsNotSentWithoutAConfiguredEndpointId() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/requestResponse/endpointGrandTotals.do?action=create");
        assertTrue(page, page.contains("Response message will be displayed here."));
        page = browser.post("/requestResponse/endpointGrandTotals.do", "token", Browser.token(page), "action", "waitForResponse");
        // The apostrophes around Endpoint ID arrive HTML-escaped as &#039;, so the expected text
        // has to match the escaped form.
        assertTrue(page, page.contains("The &#039;Endpoint ID&#039; is mandatory."));
    }

    @Test
    public void paymentSystemMenuAndAPaymentSystemWithoutNameIsRefused() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/mpm/csmMenu.do");
        assertTrue(page, page.contains("class=\"csmList\""));
        page = browser.get("/mpm/forwardCSM.do?mode=new");
        // The token comes from the new-CSM form fetched just before; an empty csmName with a
        // description is the only thing the save can object to.
        page = browser.post("/mpm/saveNewCSM.do", "token", Browser.token(page), "mode", "new", "csmName", "",
                "csmDescription", "Test system");
        assertTrue(page, page.contains("The payment system name is mandatory"));
    }

    @Test
    public void aNewPaymentSystemIsSavedOnceOnlyThenChangedAndViewed() throws Exception {
        // The database is read directly to confirm what the save wrote, since the confirmation
        // message alone does not show the country and currency rows.
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        Browser browser = loggedIn();
        try {
            String page = browser.get("/mpm/forwardCSM.do?mode=new");
            // The form is a flat key/value array, so index 1 holds the token value; keeping it in
            // a variable lets the same fields be posted twice.
            String[] form = { "token", Browser.token(page), "mode", "new", "csmName", "WT20NET", "csmDescription", "Test system",
                "countryList", "GB", "currencyList", "GBP", "marketCentreId", "1", "settlementChannel", "RTGS" };
            page = browser.post("/mpm/saveNewCSM.do", form);
            assertTrue(page, page.contains("The payment system was saved"));
            // The country chosen on the form is stored as its own row keyed by the payment
            // system's name.
            assertEquals("GB", db.queryForObject("SELECT COUNTRY_ISOCODE FROM CSM_COUNTRY WHERE CSM_NAME = 'WT20NET'", String.class));
            // Each response carries a new token, so the second post must use the one from the
            // success page; reusing the old token would be refused for a different reason than the
            // duplicate name.
            form[1] = Browser.token(page);
            page = browser.post("/mpm/saveNewCSM.do", form);
            assertTrue(page, page.contains("A payment system with this name already exists"));
            // reopened from the list, it shows what it holds and is saved again unchanged, then changed
            page = browser.get("/mpm/csmMenu.do");
            // the list's first entry, a selection's placeholder, links no payment system
            assertTrue(page, page.contains("<li>(please select)</li>") && !page.contains("csmName=\""));
            // The view link for WT20NET is found on the menu page by pattern and fetched under
            // /mpm/; the view then shows the stored country and currency as field values.
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/mpm/", "prepareCSMView\\.do\\?csmName=WT20NET");
            assertTrue(page, page.contains("name=\"countryList\" value=\"GB\"") && page.contains("name=\"currencyList\" value=\"GBP\""));
            page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/mpm/", "prepareCSMEdit\\.do\\?csmName=WT20NET");
            // formOf rebuilds the edit form from its own values, so this save changes nothing and
            // checks that an unchanged edit is accepted and keeps the currency row.
            page = browser.post("/mpm/editCSM.do", MessageScreensOnServer.formOf(page));
            assertTrue(page, page.contains("The payment system was changed"));
            assertEquals("GBP", db.queryForObject("SELECT CURRENCY_ISOCODE FROM CSM_CURRENCY WHERE CSM_NAME = 'WT20NET'", String.class));
            // Only csmDescription is overridden; the fresh view reached from the menu afterwards
            // proves the new description was stored, not just echoed.
            page = browser.post("/mpm/editCSM.do", MessageScreensOnServer.formOf(page, "csmDescription", "Changed system"));
            assertTrue(page, page.contains("The payment system was changed"));
            page = ConsoleAndAdminReportsOnServer.follow(browser, browser.get("/mpm/csmMenu.do"), "/mpm/", "prepareCSMView\\.do\\?csmName=WT20NET");
            assertTrue(page, page.contains("csmDetailBean_csmDescription\">Changed system<"));
        } finally {
            // Rows keyed by CSM_NAME are removed before the mechanism row itself, and all three
            // run even if an assertion above failed.
            db.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = 'WT20NET'");
            db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = 'WT20NET'");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'WT20NET'");
        }
    }

    @Test
    public void reportsAreListedAndANewReportFormIsOffered() throws Exception {
        Browser browser = loggedIn();
        String page = browser.get("/report/report.do");
        assertTrue(page, page.contains("class=\"reportMap\""));
        page = browser.get("/report/forwardReport.do?hostGroupId=1");
        assertTrue(page, page.contains("name=\"reportName\""));
    }

    @Test
    public void aNewReportIsAddedToItsGroup() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // The report group is inserted directly so the added report has a group to belong to; the
        // same id is used for the report lookup and the cleanup.
        db.update("INSERT INTO REPORTGROUP (REPORTGROUPID, REPORTGROUPNAME, HOSTGROUPID) VALUES (2020020, 'wt20 added', 1)");
        try {
            Browser browser = loggedIn();
            browser.get("/report/forwardReport.do?hostGroupId=1");
            // Unlike the other forms this post sends no token, and its response is not checked;
            // success is judged only by the row count below.
            browser.post("/report/addReport.do", "hostGroupId", "1", "reportGroupId", "2020020", "reportName", "wt20 added",
                    "path", "/reports/daily.jasper", "format", "pdf", "resourceName", "Message");
            // Exactly one matching row is expected, so a duplicate insert would fail the test as
            // well as a missing one.
            assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM REPORT WHERE REPORTGROUPID = 2020020 AND REPORTNAME = 'wt20 added'",
                    Integer.class).intValue());
        } finally {
            db.update("DELETE FROM REPORT WHERE REPORTGROUPID = 2020020");
            db.update("DELETE FROM REPORTGROUP WHERE REPORTGROUPID = 2020020");
        }
    }

    @Test
    public void aReportIsEditedThenDeleted() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("INSERT INTO REPORTGROUP (REPORTGROUPID, REPORTGROUPNAME, HOSTGROUPID) VALUES (2020021, 'wt20 edited', 1)");
        // The report is inserted directly with the name 'wt20 before' so the edit page can be
        // checked for that value before it is changed.
        db.update("INSERT INTO REPORT (REPORTID, REPORTNAME, DESCRIPTION, PATH, FORMAT, HOSTGROUPID, REPORTGROUPID, CUSTOMERID, USEDEFAULTS, "
                + "SAVEREPORT, ARCHIVEREPORT, RESOURCENAME) VALUES (2020021, 'wt20 before', 'd', '/reports/daily.jasper', 'pdf', 1, 2020021, 1, "
                + "0, 0, 0, 'Message')");
        try {
            Browser browser = loggedIn();
            String page = browser.get("/report/editReport.do?reportId=2020021&hostGroupId=1");
            assertTrue(page, page.contains("value=\"wt20 before\""));
            // The edit keeps every field but reportName, so the only difference the database can
            // show is the new name.
            browser.post("/report/saveEditReport.do", "token", Browser.token(page), "reportId", "2020021", "reportName", "wt20 after",
                    "description", "d", "path", "/reports/daily.jasper", "format", "pdf", "resourceName", "Message", "reportGroupId",
                    "2020021", "hostGroupId", "1");
            assertEquals("wt20 after", db.queryForObject("SELECT REPORTNAME FROM REPORT WHERE REPORTID = 2020021", String.class));
            // Deletion is a plain GET with the report id; the count of zero afterwards shows the
            // row is gone.
            browser.get("/report/deleteReport.do?reportId=2020021");
            assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM REPORT WHERE REPORTID = 2020021", Integer.class).intValue());
        } finally {
            db.update("DELETE FROM REPORT WHERE REPORTID = 2020021");
            db.update("DELETE FROM REPORTGROUP WHERE REPORTGROUPID = 2020021");
        }
    }

    @Test
    public void aReportWithoutItsNameIsRefused() throws Exception {
        Browser browser = loggedIn();
        browser.get("/report/forwardReport.do?hostGroupId=1");
        // The group id 1 is an existing seed group, so only the empty reportName can cause the
        // refusal.
        String page = browser.post("/report/addReport.do", "hostGroupId", "1", "reportGroupId", "1", "reportName", "",
                "path", "/reports/daily.jasper", "format", "pdf");
        assertTrue(page, page.contains("The report name is mandatory"));
    }

    @Test
    public void contentManagementListOpens() throws Exception {
        String page = loggedIn().get("/mc/cm/cmList.do");
        assertTrue(page, page.contains("<h1>Content management</h1>"));
        // The error class is checked to be absent because the list page can render its heading
        // even when loading the groups failed.
        assertFalse(page, page.contains("class=\"error\""));
    }

    @Test
    public void aContentManagementGroupIsSavedOnceOnly() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        Browser browser = loggedIn();
        try {
            String page = browser.get("/mc/cm/group.do?action=blankGroup");
            // An empty groupId with action saveGroup asks for a new group; index 1 again holds the
            // token so the same form can be posted twice.
            String[] form = { "token", Browser.token(page), "action", "saveGroup", "groupId", "", "groupName", "WT20GROUP", "refreshRate", "10" };
            page = browser.post("/mc/cm/group.do", form);
            // The saved group's name in the group_groupName element and no error class together
            // show the save went through.
            assertTrue(page, page.contains("group_groupName\">WT20GROUP<") && !page.contains("class=\"error\""));
            assertEquals(10, db.queryForObject("SELECT REFRESHRATE FROM MC_GROUP WHERE GROUPNAME = 'WT20GROUP'", Integer.class).intValue());
            form[1] = Browser.token(page);
            // The second post with the same group name must come back with an error, showing a
            // name is saved once only.
            page = browser.post("/mc/cm/group.do", form);
            assertTrue(page, page.contains("class=\"error\""));
        } finally {
            db.update("DELETE FROM MC_GROUP WHERE GROUPNAME = 'WT20GROUP'");
        }
    }

    /** A server added to a content-management group on the server page its group page links to; a bad refresh rate refused. */
    @Test
    public void aServerIsAddedToAContentManagementGroupAndABadRefreshRateIsRefused() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        Browser browser = loggedIn();
        try {
            String page = browser.get("/mc/cm/group.do?action=blankGroup");
            // A non-numeric refresh rate is refused first; the page with the error supplies the
            // token for the retry that follows.
            page = browser.post("/mc/cm/group.do", "token", Browser.token(page), "action", "saveGroup", "groupId", "",
                    "groupName", "WT79GROUP", "refreshRate", "abc");
            assertTrue(page, page.contains("Refresh rate must be a number"));
            page = browser.post("/mc/cm/group.do", "token", Browser.token(page), "action", "saveGroup", "groupId", "",
                    "groupName", "WT79GROUP", "refreshRate", "10");
            // The saved group's page must offer the blankServer link, which is the way the server
            // form is reached from a group.
            assertTrue(page, page.contains("group_groupName\">WT79GROUP<") && page.contains("server.do?action=blankServer"));
            page = browser.get("/mc/cm/server.do?action=blankServer");
            assertTrue(page, page.contains("name=\"serverName\""));
            page = browser.post("/mc/cm/server.do", "token", Browser.token(page), "action", "saveServer", "groupId",
                    Browser.hidden(page, "groupId"), "serverId", "", "serverName", "wt79host", "port", "8079", "userName", "admin",
                    "password", "secret");
            assertTrue(page, page.contains("server_serverName\">wt79host<") && !page.contains("class=\"error\""));
            // The port is read through a join on the group name, so it proves the server row
            // belongs to WT79GROUP and not just that it exists.
            assertEquals(8079, db.queryForObject("SELECT S.PORT FROM MC_GROUPSERVERS S, MC_GROUP G WHERE S.GROUPID = G.GROUPID "
                    + "AND G.GROUPNAME = 'WT79GROUP' AND S.HOST = 'wt79host'", Integer.class).intValue());
            // listed under its group on the list, and opened from there
            page = browser.get("/mc/cm/cmList.do");
            // indexOf gives -1 when the group is not followed by its server list, so the check
            // below requires the marker to be found.
            int group = page.indexOf(">WT79GROUP</a><ul class=\"servers\">");
            assertTrue(page, group > 0);
            // Only the text between the group's marker and the next closing ul is searched, so the
            // selected-server link followed is one under WT79GROUP and not another group's.
            page = ConsoleAndAdminReportsOnServer.follow(browser, page.substring(group, page.indexOf("</ul>", group)), "/mc/cm/", "server\\.do\\?[^\"]*setSelected=1");
            assertTrue(page, page.contains("server_serverName\">wt79host<") && page.contains("name=\"port\" value=\"8079\""));
        } finally {
            db.update("DELETE FROM MC_GROUPSERVERS WHERE HOST = 'wt79host'");
            db.update("DELETE FROM MC_GROUP WHERE GROUPNAME = 'WT79GROUP'");
        }
    }

    /** Each group's link on the list opens that group, whichever the session opened last, and its server is added to it. */
    @Test
    public void eachContentManagementGroupOpensFromItsLinkAndGetsTheServerAddedThere() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        Browser browser = loggedIn();
        // Two groups are made so that the last one opened is not always the one whose server is
        // being added.
        String[] groups = { "WT92GROUPA", "WT92GROUPB" };
        try {
            for (String group : groups) {
                String page = browser.get("/mc/cm/group.do?action=blankGroup");
                // formOf fills the blank group form with its own fields plus the name and refresh
                // rate given, including the current token.
                browser.post("/mc/cm/group.do", MessageScreensOnServer.formOf(page, "groupName", group, "refreshRate", "10"));
            }
            for (String group : groups) {
                // The lookahead matches the href of the link whose text is exactly this group's
                // name, and [^"]* stops the match at the end of the attribute.
                String page = ConsoleAndAdminReportsOnServer.follow(browser, browser.get("/mc/cm/cmList.do"), "/mc/cm/",
                        "group\\.do\\?[^\"]*(?=\">" + group + "<)");
                assertTrue(page, page.contains("group_groupName\">" + group + "<"));
                // The blankServer link is followed from the group page just opened, so the server
                // form belongs to that group.
                page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/mc/cm/", "server\\.do\\?action=blankServer");
                browser.post("/mc/cm/server.do", MessageScreensOnServer.formOf(page, "serverName", group.toLowerCase(), "port", "8092",
                        "userName", "admin", "password", "secret"));
                // Each server's host is its group's name in lower case, so looking up the group by
                // host shows which group the server actually went to.
                assertEquals(group, db.queryForObject("SELECT G.GROUPNAME FROM MC_GROUPSERVERS S, MC_GROUP G WHERE S.GROUPID = G.GROUPID "
                        + "AND S.HOST = ?", String.class, group.toLowerCase()));
            }
        } finally {
            // Both groups and both servers are removed together, whichever iteration the test
            // stopped in.
            db.update("DELETE FROM MC_GROUPSERVERS WHERE HOST IN ('wt92groupa', 'wt92groupb')");
            db.update("DELETE FROM MC_GROUP WHERE GROUPNAME IN ('WT92GROUPA', 'WT92GROUPB')");
        }
    }

    /**
     * A holder of use.management_console (made on the security screens) opens content management from the toolbar, makes a
     * group on the form its list links, adds to it this server's control module and connects it, and opens a flow's
     * repository page from the server's page; the group, server and repository pages list the groups.
     */
    @Test
    public void contentManagementOpensFromTheToolbarAndEachOfItsPagesFromTheOneBefore() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        try {
            // The user gets only the login and management-console permissions, so reaching content
            // management proves the console permission is enough.
            WebUiOnServer.userMadeOnTheScreens("wt96cm", "login.appConfig", "use.management_console");
            Browser user = new Browser();
            // The Toolbar link is taken from the page the login returns; the toolbar page is kept
            // so content management can be reopened from it later.
            String toolbar = ConsoleAndAdminReportsOnServer.follow(user, user.logIn("wt96cmuser"), "", "[^\"]*(?=\">Toolbar<)");
            // The list link on the toolbar is relative (../mc/cm/), so it is matched as written
            // and resolved under /user/.
            String page = ConsoleAndAdminReportsOnServer.follow(user, toolbar, "/user/", "\\.\\./mc/cm/cmList\\.do");
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/mc/cm/", "group\\.do\\?action=blankGroup");
            page = user.post("/mc/cm/group.do", MessageScreensOnServer.formOf(page, "groupName", "WT96GROUP", "refreshRate", "10"));
            assertTrue(page, page.contains(">WT96GROUP</a>"));
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/mc/cm/", "server\\.do\\?action=blankServer");
            // The port of the control module this server runs is read from the
            // meridian.controlModulePort setting, so the connect step reaches a real module.
            page = user.post("/mc/cm/server.do", MessageScreensOnServer.formOf(page, "serverName", "localhost", "port",
                    AppContextManager.getBean(Environment.class).getProperty("meridian.controlModulePort"), "userName", "admin", "password", "secret"));
            assertTrue(page, page.contains(">WT96GROUP</a>"));
            // The connect link's response is not checked; what matters is that the repository page
            // opened later works once the server is connected.
            ConsoleAndAdminReportsOnServer.follow(user, page, "/mc/cm/", "server\\.do\\?[^\"]*action=connectServer");
            page = ConsoleAndAdminReportsOnServer.follow(user, toolbar, "/user/", "\\.\\./mc/cm/cmList\\.do");
            // Cutting the page at the group's link makes the first server link found the one
            // listed under WT96GROUP.
            page = ConsoleAndAdminReportsOnServer.follow(user, page.substring(page.indexOf(">WT96GROUP</a>")), "/mc/cm/", "server\\.do\\?[^\"]*");
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/mc/cm/", "repository\\.do\\?[^\"]*repo=demo\\.mpm\\.generic[^\"]*");
            assertTrue(page, page.contains("<h1>Repository</h1>") && page.contains(">WT96GROUP</a>") && !page.contains("class=\"error\""));
        } finally {
            // The server host is localhost, which other rows may also use, so its rows are found
            // through the group name instead.
            db.update("DELETE FROM MC_GROUPSERVERS WHERE GROUPID IN (SELECT GROUPID FROM MC_GROUP WHERE GROUPNAME = 'WT96GROUP')");
            db.update("DELETE FROM MC_GROUP WHERE GROUPNAME = 'WT96GROUP'");
            WebUiOnServer.removeUserMadeOnTheScreens("wt96cm");
        }
    }

    /** The Rule Manager link redirects to the URL the settings give (rulemanager.url), with the session's single sign-on id. */
    @Test
    public void ruleManagerLinkRedirectsToTheConfiguredUrl() throws Exception {
        Browser browser = loggedIn();
        // setFollowRedirects is a JVM-wide setting, so it is turned off just for this request and
        // turned back on in finally for every other test; the status and Location checked below
        // need the redirect left unfollowed.
        java.net.HttpURLConnection.setFollowRedirects(false);
        try {
            browser.get("/mpm/ruleManagerRedirect.do");
        } finally {
            java.net.HttpURLConnection.setFollowRedirects(true);
        }
        // Only the start of the Location is fixed, since the uuid that follows comes from the
        // session and differs on each run.
        assertTrue(browser.status + " " + browser.location, browser.status == 302
                && browser.location.startsWith("http://localhost/RuleManager/index.jsp?singlesignon=true&uuid="));
    }

    /** The mandate screen's agent search: the direct debit (SDD) banks of the payment system's directory whose BIC starts as entered. */
    @Test
    public void agentSearchFindsTheDirectDebitBanksByTheStartOfTheirBic() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        // The payment system names the directory search class, which is what makes the mandate
        // search look in SEPA_BANK_DIRECTORY.
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, ENABLED, BANK_DIRECTORY_SEARCH_CLASS) VALUES ('WT20SEPA', 1, ?)",
                com.oblatro.meridian.userapi.csm.sepa.SepaBankDirectorySearch.class.getName());
        db.update("INSERT INTO SEPA_BANK_DIRECTORY (ID, BIC, SCHEME, INSTITUTION_NAME) VALUES (2020031, 'WT20BANKXXX', 'SDD', 'WT20 AGENT BANK')");
        // A second bank with the same WT20 prefix but scheme SCT is inserted so the count of one
        // shows the search keeps only SDD banks.
        db.update("INSERT INTO SEPA_BANK_DIRECTORY (ID, BIC, SCHEME, INSTITUTION_NAME) VALUES (2020032, 'WT20CTBKXXX', 'SCT', 'WT20 CT BANK')");
        try {
            // agentBankIdentifier=WT20 is the entered BIC start; both inserted BICs begin with it,
            // so the scheme is what tells them apart.
            String page = loggedIn().get("/mandate/searchMandateAgentDetails.do?action=lookupBIC&mandateType=Debit&mandateSchema=WT20SEPA"
                    + "&hostId=HOST1&agentBankIdentifier=WT20");
            assertTrue(page, page.contains("bicResults_size\">1<") && page.contains("WT20 AGENT BANK"));
        } finally {
            db.update("DELETE FROM SEPA_BANK_DIRECTORY WHERE ID IN (2020031, 2020032)");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'WT20SEPA'");
        }
    }

    /**
     * The mandate screen's agent lookup by web service: the host's debtor lookup asks the core-banking account search
     * (its stand-in) for the accounts of the customers named as entered, each shown with its bank's name from the
     * payment system's directory; the creditor lookup, which the host does not map, is not available.
     */
    @Test
    public void agentLookupFindsTheCoreBankingAccountsOfTheCustomerNamed() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        String base;
        // A server socket on port 0 gets a free port from the system; it is closed at the end of
        // this block so the core-banking service can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            base = "http://localhost:" + socket.getLocalPort() + "/services";
        }
        // The one account, A2020, belongs to customer C20 and carries BIC WT20BANKXXX, which
        // matches the directory row inserted below and so gives the bank name shown.
        CoreBankingStandIn coreBanking = new CoreBankingStandIn(Collections.singletonMap("wt20ws", "secret"),
                Collections.singletonList(new CoreBankingStandIn.Customer("C20", "WT20 Trading")),
                Collections.singletonList(new CoreBankingStandIn.Account("A2020", "WT20 Operating", "WT20BANKXXX", "C20")));
        // The service is started before its configuration rows are written and is stopped in the
        // finally block below.
        coreBanking.start(base);
        // Each row holds the alias mapped to the host, the service name, the port name and the
        // namespace, in that order.
        String[][] services = { { "DEBTOR_LOOKUP", CoreBankingStandIn.ACCOUNT_SEARCH_SERVICE, CoreBankingStandIn.ACCOUNT_SEARCH_PORT,
                UBRCBACCSearchAccountSRVWSPortType.NAMESPACE }, { "CUSTOMER_LOOKUP", CoreBankingStandIn.CUSTOMER_SEARCH_SERVICE,
                CoreBankingStandIn.CUSTOMER_SEARCH_PORT, UBRCBPRTCustomerSearchSRVWSPortType.NAMESPACE } };
        // Ids 2020041 + i give 2020041 and 2020042, the same two the cleanup deletes; each config
        // row is paired with a mapping for host WT20AGENT under the same id.
        for (int i = 0; i < services.length; i++) {
            // The WSDL URL is the service's name under the chosen base, the namespace goes to
            // WSPORTLOCALPART and the port name to WSPORTNAME, with the credentials the service
            // was started with.
            db.update("INSERT INTO WEBSERVICES_CONFIG (WSID, WSNAME, WSURL, WSPORTLOCALPART, WSPORTNAME, WSUSERNAME, WSPASSWORD) "
                    + "VALUES (?, ?, ?, ?, ?, 'wt20ws', 'secret')", 2020041 + i, services[i][1], base + "/" + services[i][1] + "?wsdl",
                    services[i][3], services[i][2]);
            db.update("INSERT INTO WEBSERVICE_CLIENT_MAPPING (WEBSERVICE_CLIENT_MAPPING_ID, HOSTGROUPID, HOSTID, WEBSERVICE_ALIAS_NAME, "
                    + "WEBSERVICE_NAME, WEBSERVICE_CLIENT_CLASS) VALUES (?, 0, 'WT20AGENT', ?, ?, ?)", 2020041 + i, services[i][0],
                    services[i][1], WebServiceClientImpl.class.getName());
        }
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, ENABLED, BANK_DIRECTORY_SEARCH_CLASS) VALUES ('WT20SEPA', 1, ?)",
                com.oblatro.meridian.userapi.csm.sepa.SepaBankDirectorySearch.class.getName());
        // Only the SDD directory row is needed here, to name the bank of the account the service
        // returns.
        db.update("INSERT INTO SEPA_BANK_DIRECTORY (ID, BIC, SCHEME, INSTITUTION_NAME) VALUES (2020033, 'WT20BANKXXX', 'SDD', 'WT20 AGENT BANK')");
        try {
            // The lookup differs from the earlier search in its action, host and agentName; the
            // mandate type is added per request so the same lookup runs for both sides.
            String lookup = "/mandate/searchMandateAgentDetails.do?action=lookupAgent&mandateSchema=WT20SEPA&hostId=WT20AGENT&agentName=wt20";
            String page = loggedIn().get(lookup + "&mandateType=Debit");
            // One result whose links carry the account id and the directory's bank name shows the
            // service's account was joined with the directory.
            assertTrue(page, page.contains("agentResults_size\">1<") && page.contains("agentAccount=A2020")
                    && page.contains("agentBankName=WT20 AGENT BANK"));
            // Only DEBTOR_LOOKUP and CUSTOMER_LOOKUP are mapped for WT20AGENT, so a Credit lookup
            // finds no service to call.
            page = loggedIn().get(lookup + "&mandateType=Credit");
            assertTrue(page, page.contains("The agent lookup service is not available"));
        } finally {
            // The service is stopped first, then the mapping, config, directory and payment-system
            // rows are removed, whether or not the checks above passed.
            coreBanking.stop();
            db.update("DELETE FROM WEBSERVICE_CLIENT_MAPPING WHERE HOSTID = 'WT20AGENT'");
            db.update("DELETE FROM WEBSERVICES_CONFIG WHERE WSID IN (2020041, 2020042)");
            db.update("DELETE FROM SEPA_BANK_DIRECTORY WHERE ID = 2020033");
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'WT20SEPA'");
        }
    }
}
