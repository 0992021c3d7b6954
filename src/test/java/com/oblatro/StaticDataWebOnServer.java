package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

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

    static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** A user of customer 1 granted these permissions ("activity.resource") directly. */
    static void addUser(String userId, String... permissions) {
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("INSERT INTO USERS" + suffix + " (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, ?, ?, 0, 'N')",
                    userId, userId);
            for (String permission : permissions) {
                String[] name = permission.split("\\.");
                Number permissionId = db().queryForList("SELECT P.PERMISSIONID FROM PERMISSION P, RESOURCES R "
                        + "WHERE P.RESOURCEID = R.RESOURCEID AND P.ACTIVITYNAME = ? AND R.RESOURCENAME = ? AND P.APPLICATIONID = 1",
                        Number.class, name[0], name[1]).get(0);
                db().update("INSERT INTO SECURITYTABLE" + suffix + " (ROLEID, USERID, PERMISSIONID) VALUES (NULL, ?, ?)",
                        userId, permissionId);
            }
        }
    }

    static void removeUser(String userId) {
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("DELETE FROM USERS" + suffix + " WHERE USERID = ?", userId);
            db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID = ?", userId);
            db().update("DELETE FROM USERROLE" + suffix + " WHERE USERID = ?", userId);
        }
        db().update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", userId);
    }

    static final String[] STATIC_DATA_PERMISSIONS = { "login.appConfig", "configuration.systemTables",
        "authorise.systemTables", "maintainStaticDataAuth.administration" };

    @Test
    public void aCodeTableChangeUnderAuthorisationWaitsForAnotherUserToAuthoriseIt() throws Exception {
        addUser("wt19maker", STATIC_DATA_PERMISSIONS);
        addUser("wt19checker", STATIC_DATA_PERMISSIONS);
        try {
            Browser maker = new Browser();
            maker.logIn("wt19maker");
            String page = maker.get("/customer/staticDataMaintenance.do?action=staticDataScreen");
            assertTrue(page, page.contains("value=\"systemControl\""));
            page = maker.post("/customer/staticDataMaintenance.do", "token", Browser.token(page), "action", "updateStaticData",
                    "staticDataTabNames", "systemControl");
            assertTrue(page, page.contains("Updated: true"));

            page = maker.get("/customer/codeTable.do?action=codeTableNav");
            assertTrue(page, page.contains("codeTableId=systemControl"));
            page = maker.get("/customer/codeTable.do?action=getCodeTable&codeTableId=systemControl");
            assertTrue(page, page.contains("Test Mode"));
            page = maker.post("/customer/codeTable.do", "token", Browser.token(page), "codeTableId", "systemControl",
                    "CONTROLNAME", "wt19 control", "CONTROLVALUE", "on", "CONTROLDESCRIPTION", "four eyes", "save", "Save");
            assertTrue(page, page.contains("The changes need to be authorised to take effect"));
            assertEquals(0, count("SELECT COUNT(*) FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'"));
            long workId = db().queryForObject("SELECT ID FROM STATICDATA_WORK WHERE CODETABID = 'systemControl' AND USERID = ?",
                    Long.class, "wt19maker");

            page = maker.get("/customer/staticDataAuthorisation.do?action=getPending&codeTableType=systemTable&codeTableId=systemControl");
            page = maker.post("/customer/staticDataAuthorisation.do", "token", Browser.token(page), "action", "authorise",
                    "codeTableId", "systemControl", "codeTableType", "systemTable", "workId", String.valueOf(workId));
            assertTrue(page, page.contains("<span class=\"successListSize\">0</span> done, <span class=\"errorListSize\">1</span> refused"));
            assertEquals(0, count("SELECT COUNT(*) FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'"));

            Browser checker = new Browser();
            checker.logIn("wt19checker");
            page = checker.get("/customer/staticDataAuthorisation.do?action=staticDataAuthorisationNav");
            assertTrue(page, page.contains("codeTableId=systemControl"));
            page = checker.get("/customer/staticDataAuthorisation.do?action=getPending&codeTableType=systemTable&codeTableId=systemControl");
            Matcher id = Pattern.compile("name=\"grid1_cb\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, id.find());
            page = checker.post("/customer/staticDataAuthorisation.do", "token", Browser.token(page), "action", "authorise",
                    "codeTableId", "systemControl", "codeTableType", "systemTable", "grid1_cb", id.group(1));
            assertTrue(page, page.contains("<span class=\"successListSize\">1</span> done"));
            assertEquals("on", db().queryForObject("SELECT CONTROLVALUE FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'",
                    String.class));
            assertEquals(0, count("SELECT COUNT(*) FROM STATICDATA_WORK WHERE USERID = 'wt19maker'"));
        } finally {
            db().update("DELETE FROM SYSTEMCONTROL WHERE CONTROLNAME = 'wt19 control'");
            db().update("DELETE FROM STATICDATA_WORK WHERE USERID = 'wt19maker'");
            db().update("UPDATE STATICTABS SET AUTHORISED = '0'");
            removeUser("wt19maker");
            removeUser("wt19checker");
        }
    }

    @Test
    public void aUserWithoutTheStaticDataPermissionIsRefusedTheCodeTable() throws Exception {
        addUser("wt19plain", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19plain");
            String page = browser.get("/customer/codeTable.do?action=getCodeTable&codeTableId=systemControl");
            assertTrue(page, page.contains("You do not have permission to view or change this static data."));
            assertFalse(page, page.contains("Test Mode"));
        } finally {
            removeUser("wt19plain");
        }
    }

    @Test
    public void actionsChosenForARepositoryQueueAreKeptForIt() throws Exception {
        addUser("wt19queues", "login.appConfig", "configuration.systemTables", "view.message");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19queues");
            String page = browser.get("/repository/queueActions.do");
            assertTrue(page, page.contains("queueName=Store\">Store</a>"));
            page = browser.post("/repository/queueActions.do", "token", Browser.token(page), "queueName", "Store",
                    "columnPickerHiddenField", "wt19Release,wt19Hold", "save", "Save");
            assertTrue(page, page.contains("<span class=\"queueName\">Store</span>"));
            assertTrue(page, page.contains("<li>wt19Release</li>") && page.contains("<li>wt19Hold</li>"));
            assertEquals(2, count("SELECT COUNT(*) FROM REPOSITORYQUEUEACTION WHERE QUEUENAME = 'Store' AND ACTIONNAME LIKE 'wt19%'"));
        } finally {
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME LIKE 'wt19%'");
            removeUser("wt19queues");
        }
    }

    @Test
    public void routingCriteriaAndOutcomeAreAddedForTheRules() throws Exception {
        addUser("wt19rules", "login.appConfig", "maintain.systemControlData");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19rules");
            String page = browser.get("/customer/criteria.do?action=newCriteria");
            page = browser.post("/customer/criteria.do", "token", Browser.token(page), "action", "addCriteria", "criteriaId", "",
                    "criteriaName", "wt19criteria", "criteriaDescription", "high value", "aggregate", "all",
                    "criteriaCustomRadio", "customClass", "criteriaClass", "com.example.HighValueCriteria");
            assertTrue(page, page.contains(">wt19criteria</a>"));
            assertEquals("com.example.HighValueCriteria", db().queryForObject(
                    "SELECT CRITERIACLASS FROM CRITERIA WHERE CRITERIANAME = 'wt19criteria'", String.class));
            page = browser.post("/customer/criteria.do", "token", Browser.token(page), "action", "addCriteria", "criteriaId", "",
                    "criteriaName", "wt19criteria", "aggregate", "all", "criteriaCustomRadio", "customClass", "criteriaClass",
                    "com.example.Other");
            assertTrue(page, page.contains("There is already a criteria with this name"));

            page = browser.get("/customer/outcome.do?action=newOutcome");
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

    @Test
    public void accountsAndHostIdsAreListedAndAnAccountWithoutItsNameIsRefused() throws Exception {
        addUser("wt19accounts", "login.appConfig");
        db().update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID, HOSTTYPE) VALUES (1, 'WT19HOST', 'LEDGER')");
        db().update("INSERT INTO SHADOWACCOUNTS (ID, HOLDERNAME, ACCOUNTNUMBER, HOLDINGBANKBIC, ACTUALBALANCE, SHADOWBALANCE, "
                + "LOWERTHRESHOLD, CURRENCY, HOSTID) VALUES (1919, 'wt19 holder', '19190001', 'WTNINEGB2L', 100, 100, 0, 'GBP', "
                + "'WT19HOST')");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19accounts");
            String page = browser.get("/account/manageAccount.do?action=listAccount");
            assertTrue(page, page.contains("wt19 holder") && page.contains("WT19HOST"));
            page = browser.post("/account/manageAccount.do", "action", "updateAccount", "accountNumber", "19190002",
                    "accountName", "", "accountHoldingBanksBIC", "WTNINEGB2L", "accountActualBalance", "1",
                    "accountShadowBalance", "1", "accountLowerThreshold", "0", "currency", "GBP");
            assertTrue(page, page.contains("Account name must be entered"));
            assertEquals(0, count("SELECT COUNT(*) FROM SHADOWACCOUNTS WHERE ACCOUNTNUMBER = '19190002'"));
        } finally {
            db().update("DELETE FROM SHADOWACCOUNTS WHERE ID = 1919");
            db().update("DELETE FROM HOSTSYSTEM WHERE HOSTID = 'WT19HOST'");
            removeUser("wt19accounts");
        }
    }

    /** A user's upload of one file, as a browser sends a form of enctype multipart/form-data, in the user's session. */
    static String upload(String user, String pagePath, String uploadPath, String field, String fileName, String content)
            throws Exception {
        String base = "http://localhost:" + AppContextManager.getBean(Environment.class).getProperty("http.port");
        String cookie = null;
        String page = null;
        for (String path : new String[] { "/index.jsp", "/user/login.do", pagePath }) {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (path.equals("/user/login.do")) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("_customerId=1&_username=" + user + "&_password=any").getBytes(StandardCharsets.UTF_8));
                }
            }
            page = read(connection);
            if (connection.getHeaderField("Set-Cookie") != null) {
                cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
            }
        }
        Matcher token = Pattern.compile("\\?token=(\\w+)").matcher(page);
        assertTrue(page, token.find());
        HttpURLConnection connection = (HttpURLConnection) new URL(base + uploadPath + "?token=" + token.group(1))
                .openConnection();
        connection.setRequestProperty("Cookie", cookie);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=wt19boundary");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--wt19boundary\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--wt19boundary--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** A line of the EISCD file: 96 fields separated by tabs, the first the sorting code, the second the BIC. */
    private static String eiscdLine(String sortingCode, String bic) {
        StringBuilder line = new StringBuilder(sortingCode).append('\t').append(bic);
        for (int i = 2; i < 96; i++) {
            line.append('\t');
        }
        return line.toString();
    }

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
        String file = "<Sw:RMAFile xmlns:Sw=\"urn:swift:snl:ns.Sw\"><Sw:RMAFileHdr><Sw:CrDtTm>2026-12-12T10:00:00Z</Sw:CrDtTm>"
                + "<Sw:FileDesc>wt19 rma</Sw:FileDesc><Sw:FileMaintncSts>Complete</Sw:FileMaintncSts>"
                + "<Sw:SvcLst><Sw:SvcNm>swift.fin</Sw:SvcNm></Sw:SvcLst><Sw:Bic8Lst><Sw:Bic8>WTNINEGB</Sw:Bic8></Sw:Bic8Lst>"
                + "<Sw:LAU><Sw:LAUAlgo>HMAC</Sw:LAUAlgo><Sw:LAUVal>00</Sw:LAUVal></Sw:LAU></Sw:RMAFileHdr>"
                + "<Sw:RMARecrd><Sw:SvcNm>swift.fin</Sw:SvcNm><Sw:Tp>Issued</Sw:Tp><Sw:RMASts>Enabled</Sw:RMASts>"
                + "<Sw:Issr>WTNINEGB</Sw:Issr><Sw:Crspdt>CRSPGB2L</Sw:Crspdt></Sw:RMARecrd></Sw:RMAFile>";
        try {
            String page = upload("wt19rma", "/rma/rmaFile.do", "/rma/rmaFileUpload.do", "theFile", "rma.xml", file);
            assertTrue(page, page.contains("The RMA data File has been successfully loaded to the server"));
            assertEquals("CRSPGB2L", db().queryForObject("SELECT CORRESPONDENTBIC FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB'",
                    String.class));
            page = upload("wt19rma", "/rma/rmaFile.do", "/rma/rmaFileUpload.do", "theFile", "other.xml", "<Other/>");
            assertTrue(page, page.contains("The file selected is not a valid RMA distribution file"));
        } finally {
            db().update("DELETE FROM RMAFINSERVICEPERMISSION WHERE RMACATALOGRECORDID IN "
                    + "(SELECT ID FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB')");
            db().update("DELETE FROM RMACATALOGRECORD WHERE ISSUERBIC = 'WTNINEGB'");
            db().update("DELETE FROM RMASERVICE WHERE RMACATALOGID IN (SELECT ID FROM RMACATALOG WHERE FILEDESC = 'wt19 rma')");
            db().update("DELETE FROM RMACATALOG WHERE FILEDESC = 'wt19 rma'");
            removeUser("wt19rma");
        }
    }

    @Test
    public void uploadedLocalBankCodesAreLoadedAndFound() throws Exception {
        addUser("wt19lbc", "login.appConfig", "configuration.systemTables", "view.message");
        try {
            String page = upload("wt19lbc", "/customer/lbcLoader.do?action=init", "/customer/lbcLoader.do", "theFile", "lbc.txt",
                    "SCHEMECODE\tBANKCODE\tBANKNAME\nWT19\t191919\twt19 bank\n");
            assertTrue(page, page.contains("The Local Bank Code data file has been loaded successfully."));
            assertEquals("wt19 bank", db().queryForObject("SELECT BANKNAME FROM LOCALBANKCODE WHERE BANKCODE = '191919'",
                    String.class));

            Browser browser = new Browser();
            browser.logIn("wt19lbc");
            page = browser.get("/customer/lbc.do?activity=all");
            page = browser.post("/customer/lbc.do", "token", Browser.token(page), "activity", "all", "bankCode", "191919",
                    "schemeCode", "*", "countryCode", "*", "bic", "*", "hostID", "*", "network", "*", "bankName", "*",
                    "branchName", "*", "regionalIndicator", "*");
            assertTrue(page, page.contains("<span class=\"lbcResultsSize\">1</span>") && page.contains("wt19 bank"));
        } finally {
            db().update("DELETE FROM LOCALBANKCODE WHERE SCHEMECODE = 'WT19'");
            removeUser("wt19lbc");
        }
    }

    static int count(String sql) {
        return db().queryForObject(sql, Integer.class);
    }
}
