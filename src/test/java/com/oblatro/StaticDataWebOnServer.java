package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Static data screens over HTTP: a change to a code table under static data authorisation waits until another user
 * authorises it (four eyes).
 */
public class StaticDataWebOnServer {

    static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** A user of customer 1 granted the permissions with these ids directly (1 = login.appConfig). */
    static void addUser(String userId, int... permissionIds) {
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("INSERT INTO USERS" + suffix + " (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, ?, ?, 0, 'N')",
                    userId, userId);
            for (int permissionId : permissionIds) {
                db().update("INSERT INTO SECURITYTABLE" + suffix + " (ROLEID, USERID, PERMISSIONID) VALUES (NULL, ?, ?)",
                        userId, permissionId);
            }
        }
    }

    static void removeUser(String userId) {
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("DELETE FROM USERS" + suffix + " WHERE USERID = ?", userId);
            db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID = ?", userId);
        }
        db().update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", userId);
    }

    /** login.appConfig, configuration.systemTables, authorise.systemTables, maintainStaticDataAuth.administration */
    static final int[] STATIC_DATA_PERMISSIONS = { 1, 1901, 1903, 1906 };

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
        addUser("wt19plain", 1);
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

    static int count(String sql) {
        return db().queryForObject(sql, Integer.class);
    }
}
