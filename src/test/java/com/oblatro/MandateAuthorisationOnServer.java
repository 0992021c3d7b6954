package com.oblatro;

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
 * The test user is made on the security screens, with a role of the mandate permissions.
 */
public class MandateAuthorisationOnServer {

    private static final long MANDATE = 2020001L;

    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    @BeforeClass
    public static void mandateWaitingForASecondAuthoriser() throws Exception {
        // view.message: the mandate details read the mandate queries under it
        WebUiOnServer.userMadeOnTheScreensAs("wt20first", "wt20", "login.appConfig", "view.message", "view.hostGroup", "view.mandate",
                "create.mandate", "edit.mandate", "perform.customAction");
        // the mandate columns the user chose to see
        db().update("INSERT INTO USEROPTIONS (CUSTOMERID, OPTIONPARAMETER, OPTIONVALUE, USERNAME) VALUES (1, 'headersGM', ?, ?)",
                "mandate_ref_id,mandate_id,mandate_status,queue", "wt20first");
        db().update("INSERT INTO REPOSITORYQUEUEACTION (ACTIONCOUNT, ACTIONNAME, APPLICATIONNAME, CUSTOMERID, QUEUENAME) "
                + "VALUES (2, 'AuthoriseMandate', ?, 1, 'MandateAuthorise')", AppConfig.getAppConfig().getProperty("webapp.applicationName"));
        db().update("INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, CONFIRMACTION, DISABLEBULKRELEASE, MESSAGENOTE) "
                + "VALUES ('AuthoriseMandate', 1, 1, 0, 0, 0)");
        db().update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (?, 'WT20 group', 1)", MANDATE);
        // the host of the mandates saved from the screen, in its host group (the exchange of a new mandate names it)
        db().update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION) VALUES (?, 'WT20 mandates')", MANDATE);
        db().update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (?, 'WT20HOST')", MANDATE);
        db().update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, QUEUE, "
                + "AUTHORISER_ID, HOSTGROUPID, HOST_ID, CURRENCY, MANDATE_GROUP_ID, COLLECTION_AMOUNT_INDICATOR, COLLECTION_AMOUNT, "
                + "COLLECTION_FREQUENCY_INDICATOR, MIGRATION_STATUS) VALUES (?, 'WT20-MANDATE', 'Debit', 'BACS', 'Inactive', 'MandateAuthorise', 'wt20first', 1, "
                + "'HOST1', 'GBP', ?, 'Fixed', 100, 'RCUR', 'Live')", MANDATE, MANDATE);
        // the queue actions are cached when the context starts
        AppConfig.getAppConfig().resetCache();
    }

    @AfterClass
    public static void removeRows() throws Exception {
        db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", MANDATE);
        db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = ?", MANDATE);
        db().update("DELETE FROM HOSTSYSTEM WHERE HOSTID = 'WT20HOST'");
        db().update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", MANDATE);
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'AuthoriseMandate' AND QUEUENAME = 'MandateAuthorise'");
        db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'AuthoriseMandate'");
        WebUiOnServer.removeUserMadeOnTheScreens("wt20first", "wt20");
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
    public void theFirstAuthoriserIsRefusedASecondTime() throws Exception {
        // (a second user's authorisation, which the flow's MandateAuthorise node completes: MandateFlowOnServer)
        String page = authorise("wt20first");
        assertTrue(page, page.contains("Current user has already authorised this mandate."));
    }

    @Test
    public void theMandatesAuditIsListedAndOneVersionIsNotCompared() throws Exception {
        db().update("INSERT INTO MANDATE_AUDITS (ID, MANDATE_REF_ID, ACTION_DATE_TIME, USER_ID, AUDIT_NARRATIVE, QUEUE) VALUES (?, ?, "
                + "CURRENT_TIMESTAMP, 'wt20first', 'WT20 audited', 'MandateAuthorise')", MANDATE, MANDATE);
        try {
            Browser browser = new Browser();
            browser.logIn("wt20first");
            String page = browser.get("/mandate/mandateAudit.do?mandateId=" + MANDATE + "&category=GM");
            assertTrue(page, page.contains("AuditNarrative= WT20 audited"));
            // comparing it needs a second version
            page = browser.get("/mandate/viewMandateDiff.do?mandateId=" + MANDATE + "&category=GM&audit1=" + MANDATE);
            assertTrue(page, page.contains("You must select two mandate versions"));
        } finally {
            db().update("DELETE FROM MANDATE_AUDITS WHERE ID = ?", MANDATE);
        }
    }

    /** The mandate screen's form: the token of its page, the fields given and a BACS debit mandate's other fields. */
    private static String[] form(String page, String... fields) {
        java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList(fields));
        form.addAll(java.util.Arrays.asList("token", Browser.token(page), "hostGroupId", String.valueOf(MANDATE), "hostId", "WT20HOST", "mandateGroupId",
                String.valueOf(MANDATE), "mandateType", "Debit", "directDebitScheme", "BACS", "mandateStatus", "Inactive", "currency", "GBP",
                "collectionAmountIndicator", "Fixed", "collectionFrequencyIndicator", "RCUR", "collectionFrequency", "MNTH", "validFrom",
                "01/01/2099", "firstCollectionDate", "02/01/2099", "debtorName", "Debtor", "debtorAccount", "12345678", "debtorBankName",
                "Debtor bank", "debtorBankIdentifier", "200000", "creditorName", "Creditor", "creditorAccount", "87654321",
                "creditorBankName", "Creditor bank", "creditorBankIdentifier", "300000"));
        return form.toArray(new String[0]);
    }

    /** Saves a new mandate (WT20-SAVED) from the screen: its row. */
    private static java.util.Map<String, Object> saveNew(Browser browser) throws Exception {
        String page = browser.get("/mandate/forwardMandate.do?mode=add");
        page = browser.post("/mandate/saveNewMandate.do", form(page, "mode", "add", "mandateId", "WT20-SAVED", "collectionAmount", "10"));
        java.util.List<java.util.Map<String, Object>> saved = db().queryForList("SELECT MANDATE_REF_ID, QUEUE FROM MANDATE WHERE MANDATE_ID = 'WT20-SAVED'");
        assertTrue(page + saved, saved.size() == 1);
        return saved.get(0);
    }

    private static void removeSaved() {
        for (String table : new String[] { "MANDATE_AUDITS", "MANDATE_EXCHANGE", "MANDATE" }) {
            db().update("DELETE FROM " + table + " WHERE MANDATE_REF_ID IN (SELECT MANDATE_REF_ID FROM MANDATE WHERE MANDATE_ID = 'WT20-SAVED')");
        }
        db().update("DELETE FROM MANDATE_EXCHANGE WHERE MANDATE_ID = 'WT20-SAVED'");
    }

    /** A new mandate saved from the screen goes through node MandateUnbatch and waits on MandateAuthorise. */
    @Test
    public void aMandateSavedFromTheScreenWaitsForAuthorisation() throws Exception {
        try {
            Browser browser = new Browser();
            browser.logIn("wt20first");
            java.util.Map<String, Object> saved = saveNew(browser);
            assertTrue(saved.toString(), "MandateAuthorise".equals(saved.get("QUEUE")));
        } finally {
            removeSaved();
        }
    }

    /** Each edit of a saved mandate puts it back on its queue, audited with its image: the last two versions are compared. */
    @Test
    public void twoEditedVersionsOfAMandateAreCompared() throws Exception {
        try {
            Browser browser = new Browser();
            browser.logIn("wt20first");
            String refId = String.valueOf(saveNew(browser).get("MANDATE_REF_ID"));
            for (String amount : new String[] { "150", "175" }) {
                String page = browser.get("/mandate/prepareEditMandate.do?mandateRefId=" + refId);
                page = browser.post("/mandate/editMandate.do", form(page, "mode", "edit", "mandateRefId", refId, "mandateId", "WT20-SAVED",
                        "collectionAmount", amount));
                assertTrue(page, db().queryForObject("SELECT COLLECTION_AMOUNT FROM MANDATE WHERE MANDATE_REF_ID = ?", java.math.BigDecimal.class,
                        Long.valueOf(refId)).intValue() == Integer.parseInt(amount) * 100);
            }
            java.util.List<Long> audits = db().queryForList("SELECT ID FROM MANDATE_AUDITS WHERE MANDATE_REF_ID = ? AND MESSAGE_IMAGE IS NOT NULL "
                    + "ORDER BY ID DESC", Long.class, Long.valueOf(refId));
            String page = browser.get("/mandate/viewMandateDiff.do?mandateId=" + refId + "&category=GM&audit1=" + audits.get(1) + "&audit2="
                    + audits.get(0));
            assertTrue(audits + page, page.contains("Mandate differences") && !page.contains("change0Count\">0<") && page.contains("150")
                    && page.contains("175"));
        } finally {
            removeSaved();
        }
    }
}
