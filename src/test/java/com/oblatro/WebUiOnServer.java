/*
 * Drives the running web application over HTTP as a browser would, from JUnit tests, and checks
 * the HTML, PDF and database rows each screen leaves behind. The nested Browser holds one session
 * cookie, sends GETs and form POSTs, and pulls CSRF tokens and hidden fields out of the pages it
 * gets back. Security changes the seed administrator "admin" makes on the screens stay pending
 * until a second administrator authorises them on the audit page. That second administrator is
 * inserted directly by SQL (secondAdministrator) and posts the audit form (authoriseOrReject), and
 * userMadeOnTheScreens chains these steps into a logged-in user whose role holds the given
 * permissions. Tests that write users, roles, queries, messages or options remove them in a
 * finally block, through removeUser, removeUserMadeOnTheScreens or direct SQL on both the _LIVE
 * and _WORK copies of the security tables.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.trapedza.bankfusion.webservices.standin.RsaValidationStandIn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The frame, security administration, alert and diagnostic screens, used over HTTP as a user does: logged in as the
 * first administrator of the seed data.
 */
public class WebUiOnServer {

    /** One browser: keeps the session cookie between requests. */
    public static class Browser {
        /**
         * The port comes from the http.port property of the application's Spring Environment,
         * looked up through AppContextManager. Each Browser reads it when it is constructed, so
         * that context must be reachable before the first Browser is made.
         */
        private final String base = "http://localhost:"
                + AppContextManager.getBean(Environment.class).getProperty("http.port");
        /**
         * Holds only the name=value part of the last Set-Cookie answered, and sends it back on
         * every later request. It is null until the server sets one, so the first request of a
         * Browser goes out without a session.
         */
        private String cookie;
        /**
         * The response code of the last request. It is kept for error codes too, because send
         * reads the error stream for them instead of throwing.
         */
        int status;
        /** The Location header of the last answer (a redirect's target, when redirects are not followed). */
        String location;
        /** A request header sent with every request (name, value), or null. */
        String[] header;
        /** The body of the last answer as it came (a printed report's PDF). */
        byte[] body;

        /**
         * A null body makes send issue a GET.
         */
        public String get(String path) throws Exception {
            return send(path, null);
        }

        /**
         * Builds an application/x-www-form-urlencoded body from alternating name and value
         * arguments. Only the values are URL-encoded (as UTF-8); the names go in as written. For
         * example, ("a", "1 2", "b", "x&y") gives "a=1+2&b=x%26y". An odd number of arguments runs
         * past the array. No pairs at all gives an empty but non-null body, so send still posts.
         */
        public String post(String path, String... nameValues) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return send(path, body.toString());
        }

        /**
         * Opens a fresh connection for each request. A null body means GET and any non-null body,
         * even an empty one, means POST. The cookie and the optional extra header are set before
         * the body is written, because request properties can no longer be set once output has
         * started.
         */
        private String send(String path, String body) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // Only one extra header is supported. While the field is set, it goes out on every
            // request of this Browser.
            if (header != null) {
                connection.setRequestProperty(header[0], header[1]);
            }
            // setDoOutput must come before getOutputStream. Closing the stream with
            // try-with-resources finishes the body before getResponseCode sends the request.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it is not yet sent and waits for the answer.
            // status and location are overwritten on every call, so they describe only the last
            // request.
            status = connection.getResponseCode();
            location = connection.getHeaderField("Location");
            // When a header repeats, HttpURLConnection returns its last value. The cookie is
            // replaced, not merged. Splitting on ";" drops the attributes, so "JSESSIONID=abc;
            // Path=/; HttpOnly" becomes "JSESSIONID=abc".
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookie = setCookie.split(";")[0];
            }
            // getInputStream throws for codes of 400 and above, so those answers are read from the
            // error stream. A refused page's body can then still be checked by the caller.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // The raw bytes are kept in the body field for binary answers, such as a PDF
                // parsed later. The returned text is always decoded as UTF-8, whatever charset the
                // answer declares.
                this.body = in.readAllBytes();
                return new String(this.body, StandardCharsets.UTF_8);
            }
        }

        /**
         * Opening index.jsp first gets a session cookie issued before the login form is posted.
         * Customer 1 and the password "any" are the same for every login in these tests. The value
         * returned is the page answered to the login post: the frame on success, or the refusal or
         * passcode prompt otherwise.
         */
        public String logIn(String username) throws Exception {
            get("/index.jsp");
            return post("/user/login.do", "_customerId", "1", "_username", username, "_password", "any");
        }

        /** The page's CSRF token, which the guarded modules want with each POST. */
        public static String token(String page) {
            return hidden(page, "token");
        }

        /** The value of the page's (first) hidden field of that name, as its form sends it. */
        public static String hidden(String page, String name) {
            // Matches only markup whose name attribute is followed by exactly one space and then
            // the value attribute, so a page that writes those attributes in another order fails
            // here. The name is put into the pattern as it stands. A missing field fails the
            // assertion with the whole page as its message, and only the first match is returned.
            Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
            assertTrue(page, m.find());
            return m.group(1);
        }
    }

    @Test
    public void administratorLogsInSeesTheFrameAndLogsOut() throws Exception {
        Browser browser = new Browser();
        // Without a session, the application's entry address answers the login form.
        String page = browser.get("/PaymentManager");
        assertTrue(page, page.contains("name=\"_username\""));

        page = browser.logIn("admin");
        assertTrue(page, page.contains("Logged in as <span class=\"username\">admin</span>"));
        page = browser.get("/user/bannerToolbar.do");
        // The banner toolbar's alert counter only appears for a logged-in session.
        assertTrue(page, page.contains("class=\"alertHighCount\""));

        browser.get("/user/logout.do");
        // After logout, the same cookie reaches a protected page only as far as the login form,
        // which shows the session has ended.
        page = browser.get("/audit/installationAudit.do");
        assertTrue(page, page.contains("name=\"_username\""));
    }

    /**
     * The frame is answered at the login's address, /user/login.do: each link of its menu, resolved there as a browser does,
     * opens its screen for the seed administrator, the screens no toolbar flag names included (on the address their action
     * opens on), but for those his roles and permissions refuse on the error page: Resources (developers only), Message
     * locks and the FileAct and batch-file archive queries, which a user given their permissions on the security screens
     * opens from his own frame; without raiseAlerts.administration his Create alert is refused with its text.
     */
    @Test
    public void everyLinkOfTheFrameOpensItsScreenFromTheLoginAddress() throws Exception {
        Browser browser = new Browser();
        Map<String, String> pages = new LinkedHashMap<>();
        // Every menu item of the frame answered to the login is captured: group 1 is the href and
        // group 2 the link text. The LinkedHashMap keeps menu order, and a repeated link text
        // keeps only its last page.
        Matcher link = Pattern.compile("<li><a href=\"([^\"]*)\">([^<]*)</a></li>").matcher(browser.logIn("admin"));
        while (link.find()) {
            // The hrefs are relative and HTML-escaped. They are unescaped first and then resolved
            // against /user/login.do as a browser resolves them. For example,
            // "../audit/x.do?a=1&amp;b=2" becomes "/audit/x.do?a=1&b=2".
            pages.put(link.group(2), browser.get(URI.create("/user/login.do").resolve(link.group(1).replace("&amp;", "&")).toString()));
            // Every link must answer 200, including the refused ones, because the error page comes
            // back with that status; the next loop tells them apart by content.
            assertEquals(link.group(1), 200, browser.status);
        }
        for (Map.Entry<String, String> page : pages.entrySet()) {
            // Comparing two booleans makes both cases fail: the error text on any screen outside
            // the four refused, and one of those four opening.
            assertEquals(page.getKey() + ": " + page.getValue(), page.getKey().matches("Resources|Message locks|(FileAct|Batch-file) archive queries"),
                    page.getValue().contains("An unexpected error has occured"));
        }
        // Pairs of a link text and a text its page must contain. The "Log out" link's page must
        // show the login form again.
        String[] marks = { "Toolbar", "class=\"alertHighCount\"", "Archive queries", "<h1>Queries</h1>", "SWIFTRef upload",
                "<h1>SWIFTRef directories</h1>", "Routing criteria", "<h1>Routing criteria</h1>", "Batch files", "<h1>Batch files</h1>",
                "Log out", "name=\"_username\"" };
        for (int i = 0; i < marks.length; i += 2) {
            assertTrue(marks[i] + ": " + pages.get(marks[i]), pages.get(marks[i]).contains(marks[i + 1]));
        }
        try {
            // The user is given the permissions of the screens the administrator was refused, so
            // that the next steps can open them from this user's own frame.
            userMadeOnTheScreens("wt90f", "login.appConfig", "view.message", "view.hostGroup", "maintain.messageLocks",
                    "view.archiveFileActTransferQueryDef", "view.archiveBatchFileQueryDefinition");
            Browser user = new Browser();
            String frame = user.logIn("wt90fuser");
            // The helper is handed a pattern: it matches the href value just before the link text
            // through a lookahead. The folder is empty here.
            String page = ConsoleAndAdminReportsOnServer.follow(user, frame, "", "[^\"]*(?=\">Message locks<)");
            assertTrue(page, page.contains("<h1>Message locks</h1>") && page.contains("<th>Locked at</th>"));
            page = ConsoleAndAdminReportsOnServer.follow(user, frame, "", "[^\"]*(?=\">FileAct archive queries<)");
            assertTrue(page, page.contains("<h2 class=\"category\">OFR</h2>"));
            page = ConsoleAndAdminReportsOnServer.follow(user, frame, "", "[^\"]*(?=\">Batch-file archive queries<)");
            assertTrue(page, page.contains("<h2 class=\"category\">GBR</h2>"));
            page = ConsoleAndAdminReportsOnServer.follow(user, frame, "", "[^\"]*(?=\">Create alert<)");
            // Create alert is still refused for this user, who lacks raiseAlerts.administration.
            // The refusal is an ordinary 200 page carrying the not-authorised message.
            assertTrue(page, user.status == 200 && page.contains("<p class=\"message\">You are not authorized to perform this action."));
        } finally {
            // Runs even when an assertion fails, removing the user, the role, the second
            // administrator, their audits and their queries.
            removeUserMadeOnTheScreens("wt90f");
        }
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        String page = new Browser().logIn("nobodyWt17");
        // The unknown user gets the refusal text and no frame.
        assertTrue(page, page.contains("does not have permission to use this application"));
        assertFalse(page, page.contains("Logged in as"));
    }

    static JdbcTemplate db() {
        // A new template over the message manager data source on each call. Statements run against
        // the application's database directly, outside the screens.
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /**
     * A user of customer 1 with the login permission only (no role), or with 2-factor login on: made on the user page (its
     * two-factor form when enable2fa is Y), given login.appConfig on its permissions page, authorised by a second administrator.
     */
    static void addUser(String userId, String enable2fa) throws Exception {
        // The user is made by the seed administrator's session.
        Browser admin = new Browser();
        admin.logIn("admin");
        // The second administrator, named userId + "admin", is made before anything is changed,
        // because only it can authorise the changes. It is removed in the finally, while the new
        // user stays for the caller to remove.
        Browser second = secondAdministrator(userId + "admin");
        try {
            String page = admin.get("/security/user.do");
            // With two-factor login, the user is posted through the two-factor form. The lazy (?s)
            // pattern crosses line breaks and takes the first enable2FA field after the
            // updateUserWith2Fa button. The action name and the checkbox value are both posted as
            // the page gives them.
            if ("Y".equals(enable2fa)) {
                Matcher twoFactor = Pattern.compile("(?s)value=\"(updateUserWith2Fa)\"/>.*?name=\"enable2FA\" value=\"([^\"]*)\"")
                        .matcher(page);
                assertTrue(page, twoFactor.find());
                admin.post("/security/user.do", "token", Browser.token(page), "action", twoFactor.group(1), "userId", userId, "userName",
                        userId, "enable2FA", twoFactor.group(2));
            } else {
                // Any value other than "Y" takes the plain addUser form, with no e-mail and no
                // user to copy.
                admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", userId, "userName", userId,
                        "email", "", "userToCopy", "");
            }
            // The user list is loaded again and the new user's permission link is followed. The
            // link is given as a pattern with an escaped "?", and its folder is /security/.
            page = ConsoleAndAdminReportsOnServer.follow(admin, admin.get("/security/user.do"), "/security/",
                    "user.do\\?mode=permission&amp;currentUser=" + userId);
            // The token is taken from the permission page just opened, not from the earlier user
            // page.
            admin.post("/security/user.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission", "currentUser",
                    userId, "currentPermission", "login.appConfig");
            // The user and its permission are only pending until authorised. Without this step the
            // user could not log in.
            assertTrue(authoriseOrReject(second, "authorise").contains("Security model authorised"));
        } finally {
            removeUser(userId + "admin");
        }
    }

    /**
     * Deletes the user from both the live and the work copies of the users, security and user-role
     * tables, then its options and the audits naming it. Deleting rows that are not there just
     * updates nothing, so this can be called whether or not the user was made.
     */
    static void removeUser(String userId) {
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("DELETE FROM USERS" + suffix + " WHERE USERID = ?", userId);
            db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID = ?", userId);
            db().update("DELETE FROM USERROLE" + suffix + " WHERE USERID = ?", userId);
        }
        db().update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", userId);
        // The LIKE matches any audit description containing the id, so removing "wt57admin" also
        // removes audits that only mention it.
        db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE ? OR AUTHORISERID = ?", "%" + userId + "%", userId);
    }

    @Test
    public void passcodeIsAskedForWhenTwoFactorLoginIsOnAndTheSecurityServiceChecksIt() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed at the end of the try, so
        // the RSA validation service can bind that port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String endpoint = "http://localhost:" + port + "/services/RSAValidation";
        // The service is handed the single pair wt17dfa and 123456. The test expects 654321 to be
        // refused and 123456 to pass.
        RsaValidationStandIn service = new RsaValidationStandIn(Collections.singletonMap("wt17dfa", "123456"));
        service.start(endpoint);
        // Made after the service is listening, with its two-factor flag set.
        addUser("wt17dfa", "Y");
        // The switchable-feature row and the web-service row are written under the same name,
        // wt17rsa, and the second carries the service's endpoint. The finally removes both by that
        // name.
        db().update("INSERT INTO SWITCHABLEFEATURES (CURRENTLYON, CUSTOMERID, FEATUREREFERENCE, HOSTID, OPTIONALPARAMETER1) "
                + "VALUES ('Y', 1, 'CORE000081', 'SYSTEM', ?)", "wt17rsa");
        db().update("INSERT INTO WEBSERVICES_CONFIG (WSID, WSNAME, WSENDPOINT, WSUSERNAME, WSPASSWORD, WSAUTHPREFIX, WSRSAPREFIX, WSURI) "
                + "VALUES (1717, ?, ?, 'wt17', 'wt17', 'authentication', 'validatePasscode', 'urn:wt17')", "wt17rsa", endpoint);
        try {
            Browser browser = new Browser();
            String page = browser.logIn("wt17dfa");
            // With two-factor login on, the login answers a passcode prompt instead of the frame.
            assertTrue(page, page.contains("Please enter passcode:") && page.contains("name=\"_passcode\""));
            // The passcode is posted together with the full credentials, as the prompt's form
            // sends them.
            page = browser.post("/user/login.do", "_customerId", "1", "_username", "wt17dfa", "_password", "any", "_passcode", "654321");
            assertTrue(page, page.contains("Invalid Passcode"));
            // After the wrong passcode, the session is not logged in: the toolbar answers the
            // login form.
            assertTrue(browser.get("/user/bannerToolbar.do").contains("name=\"_username\""));

            // A new login brings the prompt back before the right passcode is posted. After it,
            // the toolbar shows the alert counter of a logged-in session.
            browser.logIn("wt17dfa");
            browser.post("/user/login.do", "_customerId", "1", "_username", "wt17dfa", "_password", "any", "_passcode", "123456");
            assertTrue(browser.get("/user/bannerToolbar.do").contains("class=\"alertHighCount\""));
            Browser admin = new Browser();
            admin.logIn("admin");
            String users = admin.get("/security/user.do");
            // The user list offers a Select form for each user. The selected user's page is then
            // read for its two-factor checkbox.
            assertTrue(users, users.contains("name=\"currentUser\" value=\"wt17dfa\"/><input type=\"submit\" value=\"Select\""));
            users = admin.post("/security/user.do", "token", Browser.token(users), "action", "selectUser", "currentUser", "wt17dfa");
            // Only a checked enable2FA box matches, so this also checks that the flag is shown as
            // set.
            Matcher twoFactor = Pattern.compile("name=\"enable2FA\" value=\"([^\"]*)\" checked=\"checked\"").matcher(users);
            assertTrue(users, twoFactor.find());
            // The user is renamed with the checkbox posted back as checked. The work table must
            // still hold Y afterwards.
            admin.post("/security/user.do", "token", Browser.token(users), "action", "updateUser", "currentUser", "wt17dfa", "userName",
                    "wt17 renamed", "email", "", "enable2FA", twoFactor.group(1));
            assertEquals("Y", db().queryForObject("SELECT ENABLE2FA FROM USERS_WORK WHERE USERID = ?", String.class, "wt17dfa"));
        } finally {
            // The service is stopped first, then the feature and web-service rows and the user are
            // removed.
            service.stop();
            db().update("DELETE FROM SWITCHABLEFEATURES WHERE FEATUREREFERENCE = 'CORE000081' AND OPTIONALPARAMETER1 = ?", "wt17rsa");
            db().update("DELETE FROM WEBSERVICES_CONFIG WHERE WSNAME = ?", "wt17rsa");
            removeUser("wt17dfa");
        }
    }

    @Test
    public void securityAdministratorAddsAUserAndTheAuditTrailShowsIt() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        try {
            String page = browser.get("/security/user.do");
            assertTrue(page, page.contains("admin"));
            // Unlike the other user forms, this post sends no userToCopy field.
            page = browser.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt17user",
                    "userName", "Web test user", "email", "wt17@localhost");
            // The answer must carry no error markup and must list the new user.
            assertFalse(page, page.contains("class=\"error\""));
            assertTrue(page, page.contains("wt17user"));

            // auditFilter=all lists every audit, so the pending addition is shown.
            page = browser.get("/security/audit.do?auditFilter=all");
            assertTrue(page, page.contains("wt17user"));
            // The report must come back as a PDF.
            assertTrue(browser.get("/security/getSecurityAuditReport.do").startsWith("%PDF"));
            // the page FOP renders, passed through as it is (securityAuditReport.dateFormat unset): dated yyyyMMdd
            page = browser.get("/security/getSecurityAuditReport.do?stream=true");
            assertTrue(page, page.contains(" " + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + " "));
        } finally {
            removeUser("wt17user");
            // Also deletes audits whose USERID is the new user, which removeUser's own audit
            // delete does not match.
            db().update("DELETE FROM SECURITYAUDITS WHERE USERID = ? OR AUDITDESCRIPTION LIKE ?", "wt17user", "%wt17user%");
        }
    }

    /**
     * A role made on the role page (its own id, not the Security Administrator's) and given a user and a permission there
     * goes live when a second administrator authorises the changes on the audit page: its user then logs in with it and
     * holds no security role. A change rejected there is put back.
     */
    @Test
    public void roleMadeOnTheScreensGoesLiveWhenASecondAdministratorAuthorisesIt() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        // Made before any change, so that it can authorise the changes later.
        Browser second = secondAdministrator("wt57admin");
        try {
            String page = admin.get("/security/user.do");
            admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt57user", "userName", "wt57 user",
                    "email", "", "userToCopy", "");
            page = admin.get("/security/role.do");
            // isNewRole is posted back as the role page's hidden field gives it.
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt57role", "roleDesc", "wt57 role");
            assertTrue(page, page.contains("<span class=\"currentRole\">wt57role</span>"));
            // The token is taken from the page answered to addRole.
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addUsers", "currentRole", "wt57role", "users", "wt57user");
            // The permission page of the role must offer login.appConfig before it is added.
            page = admin.get("/security/role.do?mode=permission&currentRole=wt57role");
            assertTrue(page, page.contains("<option value=\"login.appConfig\">"));
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission",
                    "currentRole", "wt57role", "currentPermission", "login.appConfig");
            // While the changes are only pending, the new user cannot log in.
            assertFalse(new Browser().logIn("wt57user").contains("Logged in as"));

            // Authorisation puts the user, the role and its permission live.
            page = authoriseOrReject(second, "authorise");
            assertTrue(page, page.contains("Security model authorised"));
            Browser user = new Browser();
            assertTrue(user.logIn("wt57user").contains("Logged in as"));
            // The role holds login.appConfig only, so the security pages stay closed to its user.
            assertTrue(user.get("/security/user.do").contains("You do not have permission to view this page."));

            // A second role is added and rejected, to show that a rejected change is put back.
            page = admin.get("/security/role.do");
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt57gone", "roleDesc", "");
            page = authoriseOrReject(second, "reject");
            assertTrue(page, page.contains("Security model reverted"));
            page = admin.get("/security/role.do");
            // The authorised role remains and the rejected one is gone.
            assertTrue(page, page.contains("wt57role") && !page.contains("wt57gone"));
        } finally {
            removeUser("wt57user");
            removeUser("wt57admin");
            // The security rows are deleted before the roles, because their subquery finds the
            // role ids through ROLETABLE. 'wt57%' covers both wt57role and wt57gone.
            for (String suffix : new String[] { "_LIVE", "_WORK" }) {
                db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + suffix
                        + " WHERE ROLENAME LIKE 'wt57%')");
                db().update("DELETE FROM ROLETABLE" + suffix + " WHERE ROLENAME LIKE 'wt57%'");
            }
            // Audits naming either role, and those made or authorised by the second administrator,
            // are removed.
            db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE '%wt57%' OR USERID = 'wt57admin' OR AUTHORISERID = 'wt57admin'");
        }
    }

    /**
     * The role page lists the roles under the columns RoleAction hands (roleGrid) and offers on each role's row what the
     * action does to it: its users and its permissions, each with its removal, its alert types, added and removed, and
     * its alert method, and the role's removal.
     */
    @Test
    public void roleLosesItsUserAndPermissionAndIsRemovedFromItsRowOnTheRolePage() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        try {
            String page = admin.get("/security/user.do");
            admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt84user", "userName", "wt84 user",
                    "email", "", "userToCopy", "");
            page = admin.get("/security/role.do");
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt84role", "roleDesc", "wt84 role");
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addUsers", "currentRole", "wt84role", "users", "wt84user");
            page = admin.get("/security/role.do?mode=permission&currentRole=wt84role");
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission",
                    "currentRole", "wt84role", "currentPermission", "login.appConfig");

            page = admin.get("/security/role.do");
            // The role grid's headers and the new role's row must both appear.
            assertTrue(page, page.contains("<th>Role</th><th>Description</th>") && page.contains("<td>wt84role</td><td>wt84 role</td>"));
            // The local follow takes a literal link and checks it in the page with its ampersands
            // escaped.
            page = follow(admin, page, "/security/", "role.do?mode=permission&currentRole=wt84role");
            // The permission is removed through the row's own form, checked by its hidden fields
            // before it is posted.
            page = postHidden(admin, page, "/security/role.do", "action", "removePermission", "mode", "permission", "currentRole", "wt84role",
                    "currentPermission", "login.appConfig");
            page = follow(admin, page, "/security/", "role.do?currentRole=wt84role");
            page = postHidden(admin, page, "/security/role.do", "action", "removeUsers", "currentRole", "wt84role", "users", "wt84user");
            // With the user's removal posted, no user-role work row is left for the user.
            assertEquals(0, count("SELECT COUNT(*) FROM USERROLE_WORK WHERE USERID = 'wt84user'"));
            // strict authorisation is off: the role's alert types and alert method go to the work tables
            String ofTheRole = " AND ROLEID = (SELECT ROLEID FROM ROLETABLE_WORK WHERE ROLENAME = 'wt84role')";
            page = follow(admin, page, "/security/", "role.do?mode=alertTypes&currentRole=wt84role");
            assertTrue(page, page.contains("<option value=\"NodeSuspend\">") && page.contains("<input type=\"hidden\" name=\"action\" value=\"addAlerts\"/>"));
            // Unlike the postHidden steps, this form is posted directly, after checking that its
            // hidden action field is addAlerts.
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addAlerts", "mode", "alertTypes", "currentRole", "wt84role",
                    "alerts", "NodeSuspend");
            assertEquals(1, count("SELECT COUNT(*) FROM ALERTTYPES_WORK WHERE ALERTTYPE = 'NodeSuspend'" + ofTheRole));
            // The page answered to addAlerts must now carry the removal form for NodeSuspend.
            page = postHidden(admin, page, "/security/role.do", "action", "removeAlerts", "mode", "alertTypes", "currentRole", "wt84role",
                    "alerts", "NodeSuspend");
            assertEquals(0, count("SELECT COUNT(*) FROM ALERTTYPES_WORK WHERE ALERTTYPE = 'NodeSuspend'" + ofTheRole));
            page = follow(admin, page, "/security/", "role.do?mode=data&currentRole=wt84role");
            assertTrue(page, page.contains("<option value=\"P\">Pop-up</option>") && page.contains("<input type=\"hidden\" name=\"action\" value=\"updateRoleData\"/>"));
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "updateRoleData", "mode", "data", "currentRole", "wt84role",
                    "alertMethod", "P");
            assertEquals(1, count("SELECT COUNT(*) FROM ROLETABLE_WORK WHERE ALERTMETHOD = 'P'" + ofTheRole));
            assertTrue(page, page.contains("<option value=\"P\" selected=\"selected\">Pop-up</option>"));
            // After the role's removal, the page no longer names it and its work row is gone.
            page = postHidden(admin, page, "/security/role.do", "action", "removeRole", "currentRole", "wt84role");
            assertFalse(page, page.contains("wt84role"));
            assertEquals(0, count("SELECT COUNT(*) FROM ROLETABLE_WORK WHERE ROLENAME = 'wt84role'"));
        } finally {
            // Removes whatever the steps left if an assertion stopped them early.
            removeUserMadeOnTheScreens("wt84");
        }
    }

    /**
     * The user page lists the users under the columns UserAction hands (userGrid) and offers on each user's row what the
     * action does to it: its roles, an available one added there, and the user's removal.
     */
    @Test
    public void userIsGivenARoleAndRemovedFromItsRowOnTheUserPage() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        try {
            String page = admin.get("/security/role.do");
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt85role", "roleDesc", "");
            page = admin.get("/security/user.do");
            page = admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt85user", "userName", "wt85 user",
                    "email", "wt85@localhost", "userToCopy", "");
            // The user grid's headers and the new user's row, with its e-mail, must both appear.
            assertTrue(page, page.contains("<th>User id</th><th>Name</th><th>E-mail address</th>")
                    && page.contains("<td>wt85user</td><td>wt85 user</td><td>wt85@localhost</td>"));
            page = follow(admin, page, "/security/", "user.do?currentUser=wt85user");
            // the action reads the roles by their ids
            String role = String.valueOf(db().queryForObject("SELECT ROLEID FROM ROLETABLE_WORK WHERE ROLENAME = 'wt85role'", Long.class));
            page = postHidden(admin, page, "/security/user.do", "action", "addRoles", "currentUser", "wt85user", "roles", role);
            assertEquals(1, count("SELECT COUNT(*) FROM USERROLE_WORK WHERE USERID = 'wt85user'"));
            // The answer lists the role with its removal form.
            assertTrue(page, page.contains("<ul class=\"roles\"><li>wt85role<form"));
            // Removing the user deletes its work row.
            page = postHidden(admin, page, "/security/user.do", "action", "removeUser", "currentUser", "wt85user");
            assertFalse(page, page.contains("wt85user"));
            assertEquals(0, count("SELECT COUNT(*) FROM USERS_WORK WHERE USERID = 'wt85user'"));
        } finally {
            removeUserMadeOnTheScreens("wt85");
        }
    }

    /**
     * A user id or a role name that exists already (the seed's admin, Security Administrator), given on the user or role
     * page's form, is refused there as a duplicate.
     */
    @Test
    public void userIdOrRoleNameThatExistsIsRefusedAsADuplicateOnItsPage() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        String page = admin.get("/security/user.do");
        page = admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "admin", "userName", "wt92 admin",
                "email", "", "userToCopy", "");
        // The refusal is shown on the form's page with the quotes HTML-escaped as &#039;.
        assertTrue(page, page.contains("<li class=\"error\">Duplicate user: The user &#039;admin&#039; already exists</li>"));
        // Exactly one admin row remains, so no duplicate was written. Since nothing is written,
        // this test removes nothing.
        assertEquals(1, count("SELECT COUNT(*) FROM USERS_WORK WHERE USERID = 'admin'"));
        page = admin.get("/security/role.do");
        page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                Browser.hidden(page, "isNewRole"), "roleName", "Security Administrator", "roleDesc", "wt96 role");
        // The same duplicate check, this time for the seed role name on the role page.
        assertTrue(page, page.contains("<li class=\"error\">Duplicate role: The role &#039;Security Administrator&#039; already exists</li>"));
        assertEquals(1, count("SELECT COUNT(*) FROM ROLETABLE_WORK WHERE ROLENAME = 'Security Administrator'"));
    }

    /** Follows the page's link given (as it is written before its ampersands are escaped), under the folder given. */
    static String follow(Browser browser, String page, String folder, String link) throws Exception {
        // Only checks that the page carries the link, with & written as &amp; as HTML writes it,
        // and then GETs the folder plus the unescaped link. For example, the folder "/security/"
        // and "role.do?mode=permission&currentRole=x" are checked as
        // href="role.do?mode=permission&amp;currentRole=x" and opened as
        // /security/role.do?mode=permission&currentRole=x.
        assertTrue(page, page.contains("href=\"" + link.replace("&", "&amp;") + "\""));
        return browser.get(folder + link);
    }

    /** Posts the page's form whose hidden fields, after its token, are those given (name, value, ...). */
    static String postHidden(Browser browser, String page, String path, String... nameValues) throws Exception {
        // Builds the exact markup of consecutive hidden inputs. The page must contain them
        // adjacent, in this order and with this attribute format, and the values are compared
        // unescaped.
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.append("<input type=\"hidden\" name=\"" + nameValues[i] + "\" value=\"" + nameValues[i + 1] + "\"/>");
        }
        assertTrue(page, page.contains(fields));
        // The post becomes the token pair followed by the given pairs. For example, ("action",
        // "removeRole", "currentRole", "r") is posted as token, <token>, action, removeRole,
        // currentRole, r.
        String[] form = new String[nameValues.length + 2];
        form[0] = "token";
        // The token sent is the first token field on the page, because Browser.hidden returns the
        // first match.
        form[1] = Browser.token(page);
        System.arraycopy(nameValues, 0, form, 2, nameValues.length);
        return browser.post(path, form);
    }

    static int count(String sql) {
        // COUNT(*) always returns one row, so this reads a single integer.
        return db().queryForObject(sql, Integer.class);
    }

    /**
     * A user made on the user screen and put on the role page in a role given view.message, a permission beyond the six
     * that had a text, is listed there as the role's user; authorised by a second administrator, he logs in with the
     * options of the template user newuser (his time zone preselected on the options page), makes and runs a query, which
     * the Queries page lists, and views a message it lists.
     */
    @Test
    public void userMadeOnTheScreensRunsAQueryAndViewsAMessage() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        Browser second = secondAdministrator("wt69admin");
        // Added before the try, and removed in the finally by removeMessages' id range.
        addMessage(6969100L, "Store", "WT69-A");
        try {
            String page = admin.get("/security/user.do");
            admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt69user", "userName", "wt69 user",
                    "email", "", "userToCopy", "");
            page = admin.get("/security/role.do");
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt69role", "roleDesc", "wt69 role");
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addUsers", "currentRole", "wt69role", "users", "wt69user");
            // The role page answered to addUsers lists the new user with its removal form.
            assertTrue(page, page.contains("<ul class=\"users\"><li>wt69user<form"));
            page = admin.get("/security/role.do?mode=permission&currentRole=wt69role");
            assertTrue(page, page.contains("<option value=\"view.message\">View messages</option>"));
            // The same token, read once from the permission page, is posted for all four
            // permissions. These posts rely on the server accepting a token more than once in a
            // session.
            for (String permission : new String[] { "login.appConfig", "view.message", "maintain.messageQueryDefinition", "view.hostGroup" }) {
                admin.post("/security/role.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission",
                        "currentRole", "wt69role", "currentPermission", permission);
            }
            page = authoriseOrReject(second, "authorise");
            assertTrue(page, page.contains("Security model authorised"));

            Browser user = new Browser();
            assertTrue(user.logIn("wt69user").contains("Logged in as"));
            // The user's options page preselects UTC.
            assertTrue(user.get("/user/userOptions.do").contains("<option value=\"UTC\" selected=\"selected\">"));
            page = user.get("/query/query.do?action=newQuery&queryCategory=G");
            // A condition is added first and the query saved by a second post, with empty
            // condition fields.
            page = MessageScreensOnServer.postQuery(user, page, "wt69 query", "transactionReference", "startsWith", "WT69-", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt69 query", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            // queryForObject needs exactly one row, so the user must own exactly one query at this
            // point.
            Long query = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE USERNAME = 'wt69user'", Long.class);
            page = user.get("/user/listQuery.do?queryNavType=normal");
            assertTrue(page, page.contains("wt69 query"));
            page = user.get("/query/messageList.do?queryId=" + query + "&category=G");
            // The list finds exactly the one message added, by its reference prefix.
            assertTrue(page, page.contains("<span class=\"rowsFound\">1</span>") && page.contains("WT69-A"));
            page = user.get("/message/viewMessage.do?messageId=6969100&category=G&queryId=" + query);
            assertTrue(page, page.contains("<span class=\"messageId\">6969100</span>"));
        } finally {
            // The query definitions and messages are deleted along with the user, the second
            // administrator, the role and the audits.
            removeUser("wt69user");
            removeUser("wt69admin");
            for (String suffix : new String[] { "_LIVE", "_WORK" }) {
                db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + suffix
                        + " WHERE ROLENAME = 'wt69role')");
                db().update("DELETE FROM ROLETABLE" + suffix + " WHERE ROLENAME = 'wt69role'");
            }
            db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE '%wt69%' OR USERID = 'wt69admin' OR AUTHORISERID = 'wt69admin'");
            db().update("DELETE FROM QUERYDEFINITIONS WHERE USERNAME = 'wt69user'");
            removeMessages();
        }
    }

    /**
     * The Queries page lists a saved query by its name under its category, linked to its list, which lists its message,
     * and, as its user may maintain it (queryOp maintain), to its definition, which opens in the query editor. The list's
     * message, once its history was opened, shows its fields again from the view's Fields link.
     */
    @Test
    public void savedQueryIsOpenedFromTheQueriesPageWithItsDefinition() throws Exception {
        addMessage(6969184L, "Store", "WT84-A");
        try {
            // The helper makes, authorises and logs in wt84user, whose role holds these four
            // permissions.
            Browser user = userMadeOnTheScreens("wt84", "login.appConfig", "view.message", "maintain.messageQueryDefinition", "view.hostGroup");
            String page = user.get("/query/query.do?action=newQuery&queryCategory=G");
            page = MessageScreensOnServer.postQuery(user, page, "wt84 query", "transactionReference", "startsWith", "WT84-", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt84 query", "", "", "", "saveQuery");
            page = user.get("/user/listQuery.do?queryNavType=normal");
            // The list must put the query under the heading of category G, with its message-list
            // link followed by its definition link. The leading ".." of each href is left out of
            // the captured groups, so they are opened as paths from the root.
            Matcher links = Pattern.compile("<h2 class=\"category\">G</h2>\n<ul class=\"queries\">[^\n]*<li><a href=\"\\.\\.(/query/messageList\\.do\\?queryId=\\d+&amp;category=G)\">"
                    + "wt84 query</a> <a class=\"definition\" href=\"\\.\\.(/query/query\\.do\\?action=getQuery&amp;queryId=\\d+)\">").matcher(page);
            assertTrue(page, links.find());
            // The captured hrefs are HTML-escaped, so &amp; is turned back into & before the GET.
            page = user.get(links.group(1).replace("&amp;", "&"));
            assertTrue(page, page.contains("<span class=\"queryName\">wt84 query</span>: <span class=\"rowsFound\">1</span>") && page.contains("WT84-A"));
            // Opens the listed message's view by a pattern matching its href.
            String view = ConsoleAndAdminReportsOnServer.follow(user, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=6969184[^\"]*");
            // Opening History shows an empty headers table.
            view = ConsoleAndAdminReportsOnServer.follow(user, view, "/message/", "viewMessage\\.do\\?[^\"]*(?=\">History<)");
            assertTrue(view, view.contains("<table class=\"headers\"></table>"));
            // The Fields link brings back the headers table and its fields.
            view = ConsoleAndAdminReportsOnServer.follow(user, view, "/message/", "viewMessage\\.do\\?[^\"]*(?=\">Fields<)");
            assertTrue(view, view.contains("<table class=\"headers\"><tr><th>") && view.contains("WT84-A"));
            // The definition opens in the query editor with the query's name and condition filled
            // in.
            page = user.get(links.group(2).replace("&amp;", "&"));
            assertTrue(page, page.contains("name=\"queryName\" value=\"wt84 query\"") && page.contains("WT84-"));
        } finally {
            removeUserMadeOnTheScreens("wt84");
            removeMessages();
        }
    }

    /**
     * A role given on the role page the technical-exception and batch-file query permissions, maintain.technicalExceptionQueryDefinition
     * among them (no seed row offered it), lets its user, once authorised, make a technical-exception query on the query page and
     * open its list with the options newuser passed on, and open a batch-file query's list with the columns and widths he set
     * on the columns page.
     */
    @Test
    public void technicalExceptionAndBatchFileListsOpenForARoleGivenTheirQueryPermissions() throws Exception {
        Browser admin = new Browser();
        admin.logIn("admin");
        Browser second = secondAdministrator("wt74admin");
        try {
            String page = admin.get("/security/user.do");
            admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt74user", "userName", "wt74 user",
                    "email", "", "userToCopy", "");
            page = admin.get("/security/role.do");
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                    Browser.hidden(page, "isNewRole"), "roleName", "wt74role", "roleDesc", "wt74 role");
            page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addUsers", "currentRole", "wt74role", "users", "wt74user");
            page = admin.get("/security/role.do?mode=permission&currentRole=wt74role");
            // The role's permission page must offer this permission with its label before it is
            // added.
            assertTrue(page, page.contains("<option value=\"maintain.technicalExceptionQueryDefinition\">Maintain technical exception queries</option>"));
            // The same token, read once from the permission page, is reused for each of the seven
            // posts.
            for (String permission : new String[] { "login.appConfig", "view.message", "maintain.messageQueryDefinition",
                    "view.technicalExceptionQueryDefinition", "maintain.technicalExceptionQueryDefinition", "view.batchFileQueryDefinition",
                    "maintain.batchFileQueryDefinition" }) {
                admin.post("/security/role.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission",
                        "currentRole", "wt74role", "currentPermission", permission);
            }
            page = authoriseOrReject(second, "authorise");
            assertTrue(page, page.contains("Security model authorised"));

            Browser user = new Browser();
            assertTrue(user.logIn("wt74user").contains("Logged in as"));
            page = user.get("/query/query.do?action=newQuery&queryCategory=GTE");
            page = MessageScreensOnServer.postQuery(user, page, "wt74 errors", "errorKey", "startsWith", "WT74-", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt74 errors", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            // The query is found by its name, which this test alone gives.
            Long query = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt74 errors'", Long.class);
            page = user.get("/query/messageList.do?queryId=" + query + "&category=GTE");
            // No technical exception matches, so the list opens empty.
            assertTrue(page, page.contains("<span class=\"queryName\">wt74 errors</span>: <span class=\"rowsFound\">0</span>"));

            page = user.get("/query/query.do?action=newQuery&queryCategory=GB");
            page = MessageScreensOnServer.postQuery(user, page, "wt74 files", "bankReference", "equals", "WT74", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt74 files", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            query = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = 'wt74 files'", Long.class);
            page = user.get("/query/setColumns.do?category=GB");
            // The default widths of the batch-file columns before anything is set.
            assertEquals(page, "60,200,60,60,60,100", Browser.hidden(page, "columnWidths"));
            // Two columns with widths 70 and 90 are posted. The headers field is posted back as
            // the page gives it.
            page = user.post("/query/setColumns.do", "token", Browser.token(page), "category", "GB", "columns", "batchFileId,status",
                    "columnWidths", "70,90", "headers", Browser.hidden(page, "headers"));
            assertTrue(page, page.contains("The column settings have been saved.") && page.contains("name=\"columnWidths\" value=\"70,90\""));
            page = user.get("/query/messageList.do?queryId=" + query + "&category=GB");
            // The list then writes each chosen column's width into its col element.
            assertTrue(page, page.contains("<col id=\"col_batchFileId\" width=\"70\" />") && page.contains("<col id=\"col_status\" width=\"90\" />"));
        } finally {
            removeUser("wt74user");
            removeUser("wt74admin");
            // Security rows are deleted before the role they refer to, in both the live and the
            // work tables.
            for (String suffix : new String[] { "_LIVE", "_WORK" }) {
                db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + suffix
                        + " WHERE ROLENAME = 'wt74role')");
                db().update("DELETE FROM ROLETABLE" + suffix + " WHERE ROLENAME = 'wt74role'");
            }
            db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE '%wt74%' OR USERID = 'wt74admin' OR AUTHORISERID = 'wt74admin'");
            // The test's two queries are deleted by their owner.
            db().update("DELETE FROM QUERYDEFINITIONS WHERE USERNAME = 'wt74user'");
        }
    }

    /**
     * The README's example line, dropped in the demo flow's folder, is kept by Store from host MPM of the seed host group
     * in minor units: a user made on the screens lists it with its amount and currency as the line gave them, and prints
     * it so; node Out's file keeps the line's amount.
     */
    @Test
    public void exampleFlowLineIsListedAndPrintedWithItsAmountForAUserMadeOnTheScreens() throws Exception {
        // The base folder of the demo flow's in and out folders.
        java.io.File base = com.oblatro.meridian.repository.FlowOnServer.BASE;
        // Dropping the line in the flow's input folder starts its processing, so the message
        // appears later rather than at once.
        java.nio.file.Files.write(new java.io.File(base, "target/flows/in/r4-demo-1.txt").toPath(), "R4-DEMO-1,345.67,gbp".getBytes(StandardCharsets.UTF_8));
        try {
            Browser user = userMadeOnTheScreens("wt77", "login.appConfig", "view.message", "maintain.messageQueryDefinition");
            String page = user.get("/query/query.do?action=newQuery&queryCategory=G");
            page = MessageScreensOnServer.postQuery(user, page, "wt77 query", "transactionReference", "startsWith", "R4-DEMO", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt77 query", "", "", "", "saveQuery");
            Long query = db().queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE USERNAME = 'wt77user'", Long.class);
            // Polls the list up to 60 times, 500 ms apart (about 30 seconds), and stops as soon as
            // the reference appears. If it never does, the assertion below fails with the last
            // page.
            for (int i = 0; i < 60 && !page.contains("R4-DEMO-1"); i++) {
                Thread.sleep(500);
                page = user.get("/query/messageList.do?queryId=" + query + "&category=G");
            }
            assertTrue(page, page.contains("<span class=\"rowsFound\">1</span>") && page.contains("R4-DEMO-1") && page.contains("345.67")
                    && page.contains("GBP"));
            // The report's text is decoded as UTF-8 only to check its %PDF start. Its raw bytes in
            // user.body are what gets parsed.
            String pdf = user.get("/query/getReport.do?queryId=" + query + "&oldQueryIdReport=" + query
                    + "&category=G&reportName=tabulatedReport&queryName=wt77");
            // Reads the text of the report's first page with the lowagie PDF parser.
            String printed = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(user.body)).getTextFromPage(1);
            assertTrue(printed, pdf.startsWith("%PDF") && printed.contains("R4-DEMO-1 345.67 GBP"));
            // The contents of every file in the output folder are joined before the fixed-width
            // line is searched for.
            String out = "";
            for (java.io.File file : new java.io.File(base, "target/flows/out").listFiles(java.io.File::isFile)) {
                out += new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            assertTrue(out, out.contains("R4-DEMO-1       GBP      345.67"));
        } finally {
            removeUserMadeOnTheScreens("wt77");
            // Audits are deleted before the messages they refer to, and only the messages with
            // this reference.
            db().update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'R4-DEMO-1')");
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'R4-DEMO-1'");
            // Only the output files that contain this reference are deleted. Other files in the
            // folder stay.
            for (java.io.File file : new java.io.File(base, "target/flows/out").listFiles(java.io.File::isFile)) {
                if (new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("R4-DEMO-1")) {
                    file.delete();
                }
            }
        }
    }

    /** A message of the queue from host MPM, of the seed host group, which the lists of its queries show. */
    private static void addMessage(long id, String queue, String reference) {
        // The message is added through the message screens' helper, then moved to host MPM so that
        // the lists of these queries show it.
        MessageScreensOnServer.addMessage(id, queue, "Vault_Generic", "I", reference, "100");
        db().update("UPDATE MESSAGES SET HOSTID = 'MPM' WHERE MESSAGEID = ?", id);
    }

    /** The messages added here, with what viewing them leaves. */
    private static void removeMessages() {
        // The id range covers every message this file adds: 6969001 to 6969011, 6969100 and
        // 6969184. Locks and audits are deleted before the messages they refer to.
        for (String table : new String[] { "MESSAGELOCK", "AUDITS", "MESSAGES" }) {
            db().update("DELETE FROM " + table + " WHERE MESSAGEID BETWEEN 6969000 AND 6969999");
        }
    }

    /**
     * Rows per page and default host group, chosen on the options page among the choices it is handed, take effect:
     * the next list shows ten rows a page, and the next login starts in the host group chosen.
     */
    @Test
    public void optionsSavedOnTheOptionsPageTakeEffectAtTheNextPage() throws Exception {
        // Saves the administrator's options before they are changed. The finally deletes them all
        // and puts these rows back.
        List<Map<String, Object>> options = db().queryForList("SELECT OPTIONPARAMETER, OPTIONVALUE FROM USEROPTIONS WHERE USERNAME = 'admin'");
        // The query is inserted directly by SQL under id 6969 and selects the queue WT69 that the
        // loop below fills.
        db().update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) "
                + "VALUES (6969, 1, 1, 'G', 'wt69 list', 'queue == \"WT69\"', 'admin')");
        // Inclusive bounds give 11 messages.
        for (long id = 6969001; id <= 6969011; id++) {
            addMessage(id, "WT69", "WT69-" + id);
        }
        try {
            Browser admin = new Browser();
            admin.logIn("admin");
            // Before the change, all 11 rows fit on one page.
            assertTrue(admin.get("/query/messageList.do?queryId=6969&category=G").contains("<span class=\"rowsFound\">11</span> found, page 1 of 1"));
            String page = admin.get("/user/userOptions.do");
            assertTrue(page, page.contains("<option value=\"1\" selected=\"selected\">MPM</option>"));
            // The first display language offered is taken, whatever it is, so that the post keeps
            // a valid choice.
            Matcher language = Pattern.compile("name=\"displayLanguage\"><option value=\"([^\"]*)\"").matcher(page);
            assertTrue(page, language.find());
            // The whole options form is posted with 10 rows a page and host group 0.
            page = admin.post("/user/userOptions.do", "token", Browser.token(page), "displayLanguage", language.group(1), "timezone", "UTC",
                    "defaultHostGroupId", "0", "dateFormat", "dd/MM/yyyy", "dateSeparator", "/", "dateEntryFormat", "dd/MM/yyyy",
                    "dateEntrySeparator", "/", "amountSeparator", "decimalDot", "selectTop", "100", "rowsPerPage", "10",
                    "queryRefreshInterval", "0", "byteCountDisplay", "1", "save", "Save");
            assertTrue(page, page.contains("User preferences saved."));
            // 11 rows at 10 a page make ceil(11/10) = 2 pages.
            assertTrue(admin.get("/query/messageList.do?queryId=6969&category=G").contains("page 1 of 2"));
            // A new Browser makes a new session, so the host group chosen is shown at the start of
            // a new login.
            Browser next = new Browser();
            next.logIn("admin");
            page = next.get("/user/userOptions.do");
            assertTrue(page, page.contains("<option value=\"0\" selected=\"selected\">(all hostgroups)</option>"));
        } finally {
            db().update("DELETE FROM USEROPTIONS WHERE USERNAME = 'admin'");
            for (Map<String, Object> option : options) {
                // The options are put back under customer 1 for every row, whatever customer they
                // were read with.
                db().update("INSERT INTO USEROPTIONS (CUSTOMERID, USERNAME, OPTIONPARAMETER, OPTIONVALUE) VALUES (1, 'admin', ?, ?)",
                        option.get("OPTIONPARAMETER"), option.get("OPTIONVALUE"));
            }
            db().update("DELETE FROM QUERYDEFINITIONS WHERE QUERYID = 6969");
            removeMessages();
        }
    }

    /**
     * A second security administrator (a user of the seed role Security Administrator, id 1), logged in. Made by SQL: it is
     * the bootstrap that authorises what the administrator makes on the screens (no one else could authorise it).
     */
    static Browser secondAdministrator(String userId) throws Exception {
        // Rows go into both the live and the work tables, so the user exists as already authorised
        // without passing through the screens. It gets role 1 and a security row with no role and
        // permission 1.
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("INSERT INTO USERS" + suffix + " (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, ?, ?, 0, 'N')",
                    userId, userId);
            db().update("INSERT INTO SECURITYTABLE" + suffix + " (ROLEID, USERID, PERMISSIONID) VALUES (NULL, ?, 1)", userId);
            db().update("INSERT INTO USERROLE" + suffix + " (USERID, ROLEID) VALUES (?, 1)", userId);
        }
        Browser second = new Browser();
        // Logged in at once, so the returned session is ready to post the audit page.
        second.logIn(userId);
        return second;
    }

    /**
     * User name + "user", made on the user page and given on the role page a role, name + "role", of the permissions given,
     * authorised on the audit page by a second administrator, name + "admin": logged in.
     */
    public static Browser userMadeOnTheScreens(String name, String... permissions) throws Exception {
        return userMadeOnTheScreensAs(name + "user", name, permissions);
    }

    /** User userId made as {@link #userMadeOnTheScreens(String, String...)} makes one, its role and administrator named by name. */
    static Browser userMadeOnTheScreensAs(String userId, String name, String... permissions) throws Exception {
        // There is no finally here. Callers call removeUserMadeOnTheScreens in their own finally,
        // which also removes the second administrator, kept here after authorising.
        Browser admin = new Browser();
        admin.logIn("admin");
        Browser second = secondAdministrator(name + "admin");
        String page = admin.get("/security/user.do");
        admin.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", userId, "userName", name + " user",
                "email", "", "userToCopy", "");
        page = admin.get("/security/role.do");
        page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addRole", "isNewRole",
                Browser.hidden(page, "isNewRole"), "roleName", name + "role", "roleDesc", name + " role");
        // The user is added to the role on the page answered to addRole, with its token.
        page = admin.post("/security/role.do", "token", Browser.token(page), "action", "addUsers", "currentRole", name + "role", "users",
                userId);
        page = admin.get("/security/role.do?mode=permission&currentRole=" + name + "role");
        // The token of the permission page is reused for every permission. With no permissions
        // given, the role is authorised with none.
        for (String permission : permissions) {
            admin.post("/security/role.do", "token", Browser.token(page), "action", "addPermission", "mode", "permission",
                    "currentRole", name + "role", "currentPermission", permission);
        }
        // A single authorisation puts the user, the role and all the permissions live together.
        assertTrue(authoriseOrReject(second, "authorise").contains("Security model authorised"));
        Browser user = new Browser();
        assertTrue(user.logIn(userId).contains("Logged in as"));
        return user;
    }

    /** Removes what userMadeOnTheScreens made, with the security audits naming them and the user's queries. */
    public static void removeUserMadeOnTheScreens(String name) {
        // The user id is name + "user", as userMadeOnTheScreens makes it.
        removeUserMadeOnTheScreens(name + "user", name);
    }

    static void removeUserMadeOnTheScreens(String userId, String name) {
        // removeUser removes each user's own rows, including its user-role rows.
        removeUser(userId);
        removeUser(name + "admin");
        // The role's security rows are deleted before the role, because the subquery finds the
        // role's id through ROLETABLE.
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE ROLEID IN (SELECT ROLEID FROM ROLETABLE" + suffix
                    + " WHERE ROLENAME = ?)", name + "role");
            db().update("DELETE FROM ROLETABLE" + suffix + " WHERE ROLENAME = ?", name + "role");
        }
        // %name% matches every audit mentioning the name, including those of the user and the
        // role. For example, "wt84" matches both wt84user and wt84role.
        db().update("DELETE FROM SECURITYAUDITS WHERE AUDITDESCRIPTION LIKE ? OR USERID = ? OR AUTHORISERID = ?", "%" + name + "%",
                name + "admin", name + "admin");
        db().update("DELETE FROM QUERYDEFINITIONS WHERE USERNAME = ?", userId);
    }

    /** The audit page's form of pending security changes, posted with the button given (authorise or reject). */
    static String authoriseOrReject(Browser browser, String button) throws Exception {
        // The audit page's token and timestamp field are posted back as the page gives them,
        // together with the chosen button's action.
        String page = browser.get("/security/audit.do");
        return browser.post("/security/audit.do", "token", Browser.token(page), "timestamp", Browser.hidden(page, "timestamp"),
                "action", button);
    }

    @Test
    public void aUserWithoutItsNameIsRefusedWithTheMandatoryFieldMessage() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/security/user.do");
        // The post sends no e-mail or user-to-copy field and leaves the name empty.
        page = browser.post("/security/user.do", "token", Browser.token(page), "action", "addUser", "userId", "wt17noname",
                "userName", "");
        assertTrue(page, page.contains("User name must be entered"));
        // The refused user leaves no work row.
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM USERS_WORK WHERE USERID = ?", Integer.class, "wt17noname"));
    }

    @Test
    public void userWithoutTheSecurityRolesOrAPermissionIsKeptOut() throws Exception {
        // Login permission only, with no role.
        addUser("wt17plain", "N");
        try {
            Browser browser = new Browser();
            String page = browser.logIn("wt17plain");
            assertTrue(page, page.contains("Logged in as"));
            page = browser.get("/security/user.do");
            // Login succeeds, but the user page answers the no-permission message.
            assertTrue(page, page.contains("You do not have permission to view this page."));
        } finally {
            removeUser("wt17plain");
        }
    }

    @Test
    public void raisedAlertIsListedCountedAndAcknowledged() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        try {
            String page = browser.get("/customer/createAlert.do");
            // Raises an alert through the create-alert form, with the given text.
            page = browser.post("/customer/createAlert.do", "token", Browser.token(page), "createAlert", "true",
                    "alertMessage", "wt17 alert");
            assertTrue(page, page.contains("Alert generated"));

            page = browser.get("/user/getAlertGrid.do");
            // Searching only after the alert's text makes the first clear= link found the one on
            // this alert's row.
            Matcher key = Pattern.compile("clear=([^\"]*)\"").matcher(page.substring(page.indexOf("wt17 alert")));
            assertTrue(page, key.find());
            page = browser.get("/user/getAlerts.do?refreshErrorAlerts=true");
            // The medium count must be a positive integer: [1-9]\d* excludes 0 and leading zeros.
            assertTrue(page, page.matches("(?s).*setAlertCount\\(\"medium\", [1-9]\\d*\\);.*"));

            // Acknowledging with the captured key removes the alert from the grid.
            page = browser.get("/user/getAlertGrid.do?clear=" + key.group(1));
            assertFalse(page, page.contains("wt17 alert"));
        } finally {
            // Alerts are stored in MERIDIANERRORS by their text, so they are removed by it.
            db().update("DELETE FROM MERIDIANERRORS WHERE REASON = ?", "wt17 alert");
        }
    }

    /** The short alert list (the frame's alert view) shows the alert under the general bundle's column labels and acknowledges it. */
    @Test
    public void raisedAlertIsAcknowledgedFromTheShortAlertList() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        try {
            String page = browser.get("/customer/createAlert.do");
            page = browser.post("/customer/createAlert.do", "token", Browser.token(page), "createAlert", "true",
                    "alertMessage", "wt17 short alert");
            assertTrue(page, page.contains("Alert generated"));

            page = browser.get("/user/getAlerts.do");
            // The short list labels its column Message and shows the alert's text.
            assertTrue(page, page.contains("<th>Message</th>") && page.contains("<td class=\"message\">wt17 short alert</td>"));
            // Searching only after the alert's text makes the Acknowledge link followed the one on
            // this alert's row.
            ConsoleAndAdminReportsOnServer.follow(browser, page.substring(page.indexOf("wt17 short alert")), "/user/",
                    "getAlerts\\.do\\?clear=[^\"]*(?=\">Acknowledge)");
            // listed again through the page's form (no dates)
            page = browser.get("/user/getAlerts.do?startDate=&endDate=");
            assertFalse(page, page.contains("wt17 short alert"));
        } finally {
            db().update("DELETE FROM MERIDIANERRORS WHERE REASON = ?", "wt17 short alert");
        }
    }

    @Test
    public void alertWithoutItsTextIsRefused() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/customer/createAlert.do");
        page = browser.post("/customer/createAlert.do", "token", Browser.token(page), "createAlert", "true", "alertMessage", "");
        // An empty alert text is refused with the mandatory-field message.
        assertTrue(page, page.contains("Message must be entered"));
    }

    @Test
    public void auditAndDiagnosticPagesAnswer() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        assertTrue(browser.get("/audit/installationAudit.do").contains("<h1>Installation</h1>"));
        assertTrue(browser.get("/audit/currencyAudit.do").contains("<h1>Currencies</h1>"));
        assertTrue(browser.get("/audit/databaseAudit.do").contains("class=\"count\""));
        // The thread dump must name the main thread.
        assertTrue(browser.get("/misc/threadDump.do").contains("main"));
        assertTrue(browser.get("/misc/help.do?helpContext=security/user").contains("security/user"));
        // A help context that does not exist answers the error page.
        String page = browser.get("/misc/help.do?helpContext=nowhere");
        assertTrue(page, page.contains("An unexpected error has occured"));
    }

    /** The database page lists a connection's tables, each linked to its columns and row count, as DatabaseAuditAction reads. */
    @Test
    public void databasePageShowsTheColumnsAndRowCountOfATableItLists() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        // An empty tableName lists the connection's tables, each with its own link.
        String page = browser.get("/audit/databaseAudit.do?connection=MessageManager&tableName=");
        page = follow(browser, page, "/audit/", "databaseAudit.do?connection=MessageManager&tableName=CURRENCY");
        // The row count shown must equal a COUNT(*) read by SQL at the same moment.
        assertTrue(page, page.contains("<span class=\"count\">" + count("SELECT COUNT(*) FROM CURRENCY") + "</span>"));
        // The column's name and type must be shown.
        assertTrue(page, page.contains("<tr><td>ISOCODE</td><td>VARCHAR(3)</td>"));
    }

    /** Two repositories uploaded on the compare page: the message only the second one defines is listed as added. */
    @Test
    public void comparedRepositoriesListTheMessageOnlyTheSecondDefines() throws Exception {
        // A template for both uploads: %s is filled with each repository's Message elements.
        String repository = "<!-- wt17 --><MeridianRepository><Systems><System Name=\"SWIFT\"><Messages>%s</Messages></System></Systems>"
                + "</MeridianRepository>";
        // The first repository defines MT103, and the second defines MT103 and MT202.
        String page = StaticDataWebOnServer.upload("admin", "/misc/compareRepositories.do?action=mainPage", "/misc/compareRepositories.do",
                new String[] { "action", null, "sendFiles" },
                new String[] { "repository1", "one.xrp", String.format(repository, "<Message Name=\"MT103\"/>") },
                new String[] { "repository2", "two.xrp", String.format(repository, "<Message Name=\"MT103\"/><Message Name=\"MT202\"/>") });
        assertTrue(page, page.contains("Comparison complete"));
        // The one difference is MT202, listed as added.
        assertTrue(page, page.contains("<td class=\"description\">Rep.MT202 has been added (missing from repository 1)</td>"));
    }

    @Test
    public void webSphereDataSourceScreenRefusesAnUnknownDatabaseVendor() throws Exception {
        // a known vendor goes on to WebSphere's wsadmin, which is not here
        Browser browser = new Browser();
        browser.logIn("admin");
        // Sybase is not a vendor the screen accepts, so it answers its message.
        String page = browser.get("/misc/websphereDataSource.do?databaseVendor=Sybase");
        assertTrue(page, page.contains("You must select either an oracle, DB2 or SqlServer database type"));
    }

    @Test
    public void onlyADeveloperAuditsTheResourceBundles() throws Exception {
        // A user with the login permission only, whom the resource audit refuses at first.
        addUser("wt17dev", "N");
        try {
            Browser browser = new Browser();
            browser.logIn("wt17dev");
            // Without the Developer role, the audit answers the error page.
            assertTrue(browser.get("/audit/resourceAudit.do").contains("An unexpected error has occured"));
            // The Developer role is inserted by SQL under id 1717 in both tables and given to the
            // user. The same session, without logging in again, then opens the audit.
            for (String suffix : new String[] { "_LIVE", "_WORK" }) {
                db().update("INSERT INTO ROLETABLE" + suffix + " (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM) "
                        + "VALUES (1, 1717, 'Developer', 1, 0)");
                db().update("INSERT INTO USERROLE" + suffix + " (USERID, ROLEID) VALUES (?, 1717)", "wt17dev");
            }
            String page = browser.get("/audit/resourceAudit.do");
            // The audit lists the en_GB locale.
            assertTrue(page, page.contains("<li>en_GB</li>"));
            // the bundles the application reads (i18n/general.properties ...) are audited: English is their reference
            assertTrue(page, page.contains("i18n/general={") && page.contains("={en_GB=OK}"));
        } finally {
            // removeUser removes the user-role rows. The role rows are then deleted by their id
            // from both tables.
            removeUser("wt17dev");
            db().update("DELETE FROM ROLETABLE_LIVE WHERE ROLEID = 1717");
            db().update("DELETE FROM ROLETABLE_WORK WHERE ROLEID = 1717");
        }
    }

    /**
     * The toolbar links each pane its action lets the user open: a user made on the security screens with the panes'
     * permissions follows each link to its pane and is offered the back office and the dashboard; the
     * administrator of the seed data, without the template permissions, is offered no template pane.
     */
    @Test
    public void toolbarLinksThePanesTheUserMayOpen() throws Exception {
        try {
            // The user's role holds the permissions of the panes, of the back office and of the
            // dashboard.
            Browser user = userMadeOnTheScreens("wt90tb", "login.appConfig", "configuration.systemTables",
                    "maintain.systemControlData", "authorise.systemTables", "maintain.messageTemplate", "sendRequests.FedReporting",
                    "launch.backOffice", "view.OblatroDashboard");
            String toolbar = user.get("/user/bannerToolbar.do");
            // the back office and the dashboard, whose addresses no APP_PROPERTY_CONFIG row gives here
            assertTrue(toolbar, toolbar.contains("<a href=\"\">Back-Office</a>") && toolbar.split("<a href=\"\">", -1).length == 3);
            // Each pair holds a toolbar href, as written there, and a pattern its pane must match.
            // Input accepts either its heading or the create-action text.
            String[][] panes = {
                    { "../message/inputRepair.do?action=createNavPane", "<h1>Input</h1>|assigned the create action" },
                    { "../message/template.do?action=templateNavPane", "<h1>Templates</h1>" },
                    { "../customer/codeTable.do?action=codeTableNav", "codeTableId=reportgroup" },
                    { "../customer/codeTable.do?action=systemControlDataNav&bundleName=systemControlData", "codeTableId=testMode" },
                    { "../customer/staticDataAuthorisation.do?action=staticDataAuthorisationNav", "<h1>Static data authorisation</h1>" },
                    { "../requestResponse/requestResponse.do", "<span class=\"sendRequestsPermission\">true" },
                    { "../customer/adminReport.do?action=adminReportNav", "<h1>Administration reports</h1>" },
                    { "../customer/console.do?action=consoleNav", "name=\"host\"" } };
            for (String[] pane : panes) {
                // follow checks the href in the toolbar with its ampersands escaped, then opens it
                // under /user/.
                String page = follow(user, toolbar, "/user/", pane[0]);
                assertTrue(pane[0] + ": " + page, user.status == 200 && Pattern.compile(pane[1]).matcher(page).find());
            }
        } finally {
            removeUserMadeOnTheScreens("wt90tb");
        }
        // After cleanup, the seed administrator's toolbar is checked to carry no template link.
        Browser admin = new Browser();
        admin.logIn("admin");
        String toolbar = admin.get("/user/bannerToolbar.do");
        assertTrue(toolbar, toolbar.contains("class=\"alertHighCount\"") && !toolbar.contains("template.do"));
    }
}
