package com.oblatro;

import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The FileAct set-up screens over HTTP, used by the first administrator: the SAG configuration, the FileAct transfer
 * profiles and the batch-file profiles, each over its code table; a SAG with one receiving queue is refused.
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
