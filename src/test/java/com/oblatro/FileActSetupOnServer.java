package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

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

    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    @BeforeClass
    public static void sagAndProfile() {
        db().update("INSERT INTO SAGDEFINITION (SAGID, SAGNAME, CUSTOMERID, CLIENTREQUESTCONNECTION, CLIENTREQUESTQUEUE) "
                + "VALUES (1919, 'wt19 sag', 1, 'wt19Connection', 'WT19.REQUEST')");
        db().update("INSERT INTO SAGMQCONFIGURATION (SAGID, QUEUEALIAS, QUEUECONNECTION, QUEUENAME) "
                + "VALUES (1919, 'wt19Alias', 'wt19Connection', 'WT19.RECEIVE')");
        db().update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, "
                + "ENABLED, FILELOCATION) VALUES (1919, 'wt19 profile', 'BatchFile', 1, 'Y', 'wt19in')");
    }

    @AfterClass
    public static void removeRows() {
        db().update("DELETE FROM SAGMQCONFIGURATION WHERE SAGID = 1919");
        db().update("DELETE FROM SAGDEFINITION WHERE SAGID = 1919");
        db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = 1919");
    }

    @Test
    public void aSagIsListedAndOpenedAndOneWithASingleReceivingQueueIsRefused() throws Exception {
        Browser browser = new Browser();
        browser.logIn("admin");
        String page = browser.get("/fileAct/sagConfiguration.do?action=getConfig");
        assertTrue(page, page.contains("sagName=wt19 sag;"));
        page = browser.get("/fileAct/sagConfiguration.do?action=config&pageByValue=1919&tabId=sagDetails");
        assertTrue(page, page.contains("<span class=\"sagName\">wt19 sag</span>"));
        assertTrue(page, page.contains("<td>wt19Alias</td><td>wt19Connection</td><td>WT19.RECEIVE</td>"));
        page = browser.post("/fileAct/sagConfiguration.do", "token", Browser.token(page), "action", "config", "tabId",
                "sagDetails", "sagName", "wt19 sag", "ok", "OK");
        assertTrue(page, page.contains("At least two receiving queues are required"));
    }

    @Test
    public void aBatchFileProfileIsOpenedRenamedAndKept() throws Exception {
        db().update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, "
                + "ENABLED, PURGEFILES, PHYSICALFILENAME, FILEAPPLICATION) VALUES (1917, 'wt19 edit profile', 'BatchFile', 1, "
                + "'Y', 0, 'wt19.txt', 'O')");
        db().update("INSERT INTO SCHEDULE (SCHEDULEID, TRANSFERPROFILEID, PAUSE) VALUES (1917, 1917, 'unPaused')");
        StaticDataWebOnServer.addUser("wt19profiles", "login.appConfig", "configuration.systemTables",
                "maintain.fileActTransferProfile");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19profiles");
            String page = browser.get("/batchFile/batchFile.do?action=config&pageByValue=1917&tabId=profileDetails");
            assertTrue(page, page.contains("<p class=\"transferProfile\">wt19 edit profile</p>"));
            page = browser.post("/batchFile/batchFile.do", "token", Browser.token(page), "action", "config", "tabId",
                    "profileDetails", "transferProfileName", "wt19 renamed profile", "hostGroupId", "1", "enabledGUI", "on",
                    "ok", "OK");
            assertTrue(page, page.contains("wt19 renamed profile saved successfully"));
            assertEquals("wt19 renamed profile", db().queryForObject(
                    "SELECT TRANSFERPROFILENAME FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = 1917", String.class));
        } finally {
            StaticDataWebOnServer.removeUser("wt19profiles");
            db().update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID = 1917");
            db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = 1917");
        }
    }

    @Test
    public void aTransferIsShownWithTheStatusOfItsCurrentAttempt() throws Exception {
        db().update("INSERT INTO FILEACTTRANSFER (TRANSFERID, TRANSFERPROFILEID, CUSTOMERID, HOSTGROUPID, DIRECTION, "
                + "CURRENTINSTANCEID, FILESIZE) VALUES (1918, 1919, 1, 1, 'S', 19180, 2048)");
        db().update("INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID, TRANSFERINSTANCEID, FILEACTTRANSFERREFERENCE, STATUS, "
                + "PERCENTCOMPLETE) VALUES (1918, 19180, 'wt19ref', 11, 100)");
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/fileAct/fileAct.do?action=viewFile&transferId=1918&category=OF&serviceType=DEFAULT");
            assertTrue(page, page.contains("status=Completed"));
            assertTrue(page, page.contains("direction=Outgoing"));
        } finally {
            db().update("DELETE FROM FILEACTTRANSFERINSTANCE WHERE TRANSFERID = 1918");
            db().update("DELETE FROM FILEACTTRANSFER WHERE TRANSFERID = 1918");
        }
    }

    @Test
    public void aTransfersAttemptsAndPrimitivesAreListedItsStatusRefreshedAndItsFieldsLabelled() throws Exception {
        db().update("INSERT INTO FILEACTTRANSFER (TRANSFERID, TRANSFERPROFILEID, CUSTOMERID, HOSTGROUPID, DIRECTION, "
                + "CURRENTINSTANCEID, FILESIZE) VALUES (1916, 1919, 1, 1, 'R', 19162, 4096)");
        db().update("INSERT INTO FILEACTTRANSFERINSTANCE (TRANSFERID, TRANSFERINSTANCEID, FILEACTTRANSFERREFERENCE, STATUS, "
                + "PERCENTCOMPLETE) VALUES (1916, 19161, 'wt19first', 15, 40), (1916, 19162, 'wt19second', 29, 100)");
        db().update("INSERT INTO SWIFTNETPRIMITIVE (TRANSFERINSTANCEID, PRIMITIVEID, SYSTEMARRIVALTIME, PRIMITIVETYPE, "
                + "PRIMITIVENAME, PRIMITIVEXML) VALUES (19162, 1916, CURRENT_TIMESTAMP, 'Request', 'wt19primitive', '<wt19/>')");
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String file = "/fileAct/fileAct.do?transferId=1916&category=OF&serviceType=DEFAULT&action=";
            String page = browser.get(file + "changeDisplayType&displayType=attempts");
            assertTrue(page, page.contains("fileActTransferReference: wt19first") && page.contains("status: Failed"));
            assertTrue(page, page.contains("fileActTransferReference: wt19second") && page.contains("status: Receive delivered"));
            page = browser.get(file + "changeDisplayType&displayType=primitives");
            assertTrue(page, page.contains("primitiveName: wt19primitive"));
            page = browser.get(file + "refreshStatus");
            assertTrue(page, page.contains("file[&#039;status&#039;]=&#039;29&#039;") && page.contains("percentComplete&#039;]=100;"));
            page = browser.get("/query/setColumns.do?category=IF");
            assertTrue(page, page.contains("<td>startTransferTime</td><td>Transfer started</td>"));
        } finally {
            db().update("DELETE FROM SWIFTNETPRIMITIVE WHERE PRIMITIVEID = 1916");
            db().update("DELETE FROM FILEACTTRANSFERINSTANCE WHERE TRANSFERID = 1916");
            db().update("DELETE FROM FILEACTTRANSFER WHERE TRANSFERID = 1916");
        }
    }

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
