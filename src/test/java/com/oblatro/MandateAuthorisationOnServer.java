package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A mandate waiting on MandateAuthorise needs as many different authorisers as the action count of AuthoriseMandate
 * on that queue: a user who has authorised it already is refused, another user's authorisation goes on to the flow.
 * The test users hold the administrator's role, and view.message (made here if the schema lacks it). The mandate queues
 * are the nodes of the test repository mandate-repository.xml (flow mandate.mpm.authorise).
 */
public class MandateAuthorisationOnServer {

    private static final long MANDATE = 2020001L;

    /** view.message (the mandate details read the mandate queries under it), made here when the schema lacks it. */
    private static boolean viewMessageMade;

    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    /** The mandate queues of the test repository mandate-repository.xml, on the class path before the context starts. */
    public static void deploy() throws Exception {
        java.nio.file.Path classes = com.oblatro.meridian.repository.FlowOnServer.deployFlow("mandate", "mandate.mpm.authorise")
                .toPath();
        // the mandate receptacle reads its message definition in the flow's namespace, Systems/<project>/<model>/<system>
        java.nio.file.Path system = classes.resolve("Systems/MPM");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(system)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = classes.resolve("Systems/mandate/mpm/MPM").resolve(system.relativize(file).toString());
                if (java.nio.file.Files.isDirectory(file)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @BeforeClass
    public static void mandateWaitingForASecondAuthoriser() throws Exception {
        java.util.List<Long> viewMessage = db().queryForList("SELECT p.PERMISSIONID FROM PERMISSION p JOIN RESOURCES r ON "
                + "p.RESOURCEID = r.RESOURCEID WHERE p.ACTIVITYNAME = 'view' AND r.RESOURCENAME = 'message'", Long.class);
        viewMessageMade = viewMessage.isEmpty();
        if (viewMessageMade) {
            db().update("INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (2020001, 'message', 1, 1)");
            db().update("INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', 2020001, 2020001, 1, 1)");
        }
        long viewMessageId = viewMessageMade ? 2020001L : viewMessage.get(0);
        for (String user : new String[] { "wt20first", "wt20second" }) {
            for (String suffix : new String[] { "_LIVE", "_WORK" }) {
                db().update("INSERT INTO USERS" + suffix + " (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, ?, ?, 0, 'N')",
                        user, user);
                db().update("INSERT INTO USERROLE" + suffix + " (USERID, ROLEID) VALUES (?, 1)", user);
                db().update("INSERT INTO SECURITYTABLE" + suffix + " (ROLEID, USERID, PERMISSIONID) VALUES (NULL, ?, ?)", user, viewMessageId);
            }
            // the mandate columns the user chose to see
            db().update("INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGM', ?, ?)",
                    "mandate_ref_id,mandate_id,mandate_status,queue", user);
        }
        db().update("INSERT INTO REPOSITORYQUEUEACTION (ACTIONCOUNT, ACTIONNAME, APPLICATIONNAME, CUSTOMERID, QUEUENAME) "
                + "VALUES (2, 'AuthoriseMandate', ?, 1, 'MandateAuthorise')", AppConfig.getAppConfig().getProperty("webapp.applicationName"));
        db().update("INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, CONFIRMACTION, DISABLEBULKRELEASE, MESSAGENOTE) "
                + "VALUES ('AuthoriseMandate', 1, 1, 0, 0, 0)");
        db().update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (?, 'WT20 group', 1)", MANDATE);
        db().update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, QUEUE, "
                + "AUTHORISER_ID, HOSTGROUPID, HOST_ID, CURRENCY, MANDATE_GROUP_ID, COLLECTION_AMOUNT_INDICATOR, COLLECTION_AMOUNT, "
                + "COLLECTION_FREQUENCY_INDICATOR, COLLECTION_FREQUENCY, MIGRATION_STATUS, REQUEST_TYPE) VALUES (?, 'WT20-MANDATE', 'Debit', 'BACS', 'Inactive', 'MandateAuthorise', 'wt20first', 1, "
                + "'HOST1', 'GBP', ?, 'Fixed', 100, 'RCUR', 'MNTH', 'Live', 'MandateInitiation')", MANDATE, MANDATE);
        // the mandate initiation as it was received
        db().update("INSERT INTO MANDATE_EXCHANGE (ID, MANDATE_REF_ID, MANDATE_ID, HOSTGROUPID, HOSTID, MERIDIANMESSAGETYPE, DATAFIELDS) "
                + "VALUES (?, ?, 'WT20-MANDATE', 1, 'HOST1', 'ISO20022_MPMMandateInitiation', ?)", MANDATE, MANDATE,
                "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.009.001.04MPM\"><MndtInitnReq><GrpHdr><MsgId>WT20</MsgId>"
                + "<CreDtTm>2026-12-12T10:00:00</CreDtTm></GrpHdr></MndtInitnReq></Document>");
        // the queue actions are cached when the context starts
        AppConfig.getAppConfig().resetCache();
    }

    @AfterClass
    public static void removeRows() throws Exception {
        db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", MANDATE);
        db().update("DELETE FROM MANDATE_EXCHANGE WHERE MANDATE_REF_ID = ?", MANDATE);
        db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = ?", MANDATE);
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'AuthoriseMandate' AND QUEUENAME = 'MandateAuthorise'");
        db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'AuthoriseMandate'");
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            db().update("DELETE FROM USERROLE" + suffix + " WHERE USERID IN ('wt20first', 'wt20second')");
            db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID IN ('wt20first', 'wt20second')");
            db().update("DELETE FROM USERS" + suffix + " WHERE USERID IN ('wt20first', 'wt20second')");
        }
        db().update("DELETE FROM USEROPTIONS WHERE USERNAME IN ('wt20first', 'wt20second')");
        if (viewMessageMade) {
            db().update("DELETE FROM PERMISSION WHERE PERMISSIONID = 2020001");
            db().update("DELETE FROM RESOURCES WHERE RESOURCEID = 2020001");
        }
        AppConfig.getAppConfig().resetCache();
    }

    private static String authorise(String user) throws Exception {
        Browser browser = new Browser();
        browser.logIn(user);
        String page = browser.get("/mandate/mandateDetails.do?mandateId=" + MANDATE + "&category=GM");
        return browser.post("/mandate/performMandateQueueAction.do", "token", Browser.token(page), "queueAction",
                "AuthoriseMandate", "mandateId", String.valueOf(MANDATE), "category", "GM");
    }

    @Test
    public void theFirstAuthoriserIsRefusedASecondTimeAndAnotherUserGoesOn() throws Exception {
        String page = authorise("wt20first");
        assertTrue(page, page.contains("Current user has already authorised this mandate."));

        // the second authorisation is handed to the flow's MandateAuthorise node, which routes the mandate on once it
        // has its two authorisers
        page = authorise("wt20second");
        assertTrue(page, page.contains("result=OK"));
        java.util.Map<String, Object> mandate = db().queryForMap("SELECT QUEUE, AUTHORISER_ID FROM MANDATE WHERE MANDATE_REF_ID = ?",
                MANDATE);
        assertEquals("MandateAcceptDecision", mandate.get("QUEUE"));
        assertEquals("wt20first,wt20second", mandate.get("AUTHORISER_ID"));
    }
}
