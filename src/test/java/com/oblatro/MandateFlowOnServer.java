package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.adapter.message.factory.MandateInitiationCreator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * The mandate test repository's flow (src/test/resources/flows/mandate-repository.xml): a new mandate waits on node
 * MandateAuthorise (kept in MANDATE by MandateReaderWriter); the AuthoriseMandate queue action on it needs two
 * users. The first authorisation goes back to MandateAuthorise with that user as authoriser, a second user's
 * completes it: MandateAuthoriseRouting sends it on to MandateAcceptDecision, which sends it to MandateAwaitingAccept
 * when it asks to wait for acceptance, else to MandatePending. The main context must be started
 * after {@link #deploy()}.
 */
public class MandateFlowOnServer {

    private static final long MANDATE = 2070001L;
    private static final String[] USERS = { "wt20mandate1", "wt20mandate2" };
    /** The host whose mandates get the KYC check (CORE000093) and whose collections the incoming mandate check (CORE000089). */
    private static final String HOST = "WT20HOST";
    private static final String[] KYC_FAILED_ACTIONS = { "Release", "Retry" };
    /** The actions of KYC_FAILED_ACTIONS that the schema lacked, made here. */
    private static final List<String> actionsMade = new java.util.ArrayList<>();

    /** view.message (the mandate details read the mandate queries under it), made here when the schema lacks it. */
    private static boolean viewMessageMade;

    /** The user who sets up the test's code-table rows on the static data page (made on the security screens). */
    private static Browser setUp;

    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("mandate", "mandate.mpm.authorise");
        // The web application resolves systems through the namespace mapping of its own project (meridian.repositoryName,
        // the demo flow), which does not map this project's system: it reads it under its namespaced path.
        Path system = new File(classes, "Systems/Mandate").toPath();
        Path namespaced = new File(classes, "Systems/mandate/mpm/Mandate").toPath();
        try (Stream<Path> files = Files.walk(system)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = namespaced.resolve(system.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // the server reads the switchable features when it starts: the row goes in before, through the database the settings name
        try (java.sql.Connection connection = FlowOnServer.settingsDatabase()) {
            JdbcTemplate db = new JdbcTemplate(new SingleConnectionDataSource(connection, true));
            db.update("DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?", HOST);
            for (String feature : new String[] { "CORE000093", "CORE000089" }) {
                db.update("INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES (?, ?, 1, 'Y')", feature, HOST);
            }
        }
    }

    private static JdbcTemplate db() {
        return new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
    }

    @BeforeClass
    public static void mandateWaitingForAuthorisation() throws Exception {
        removeRows();
        setUp = WebUiOnServer.userMadeOnTheScreens("wt26s", "login.appConfig", "configuration.systemTables");
        java.util.List<Long> viewMessage = db().queryForList("SELECT p.PERMISSIONID FROM PERMISSION p JOIN RESOURCES r ON "
                + "p.RESOURCEID = r.RESOURCEID WHERE p.ACTIVITYNAME = 'view' AND r.RESOURCENAME = 'message'", Long.class);
        viewMessageMade = viewMessage.isEmpty();
        if (viewMessageMade) {
            db().update("INSERT INTO RESOURCES (RESOURCEID, RESOURCENAME, CUSTOMERID, APPLICATIONID) VALUES (?, 'message', 1, 1)", MANDATE);
            db().update("INSERT INTO PERMISSION (ACTIVITYNAME, PERMISSIONID, RESOURCEID, CUSTOMERID, APPLICATIONID) VALUES ('view', ?, ?, 1, 1)",
                    MANDATE, MANDATE);
        }
        long viewMessageId = viewMessageMade ? MANDATE : viewMessage.get(0);
        for (String user : USERS) {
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
        twoAuthorisationsRequired();
        // the user's release and retry of a KYC-failed mandate
        for (String action : KYC_FAILED_ACTIONS) {
            db().update("INSERT INTO REPOSITORYQUEUEACTION (ACTIONCOUNT, ACTIONNAME, APPLICATIONNAME, CUSTOMERID, QUEUENAME) "
                    + "VALUES (1, ?, ?, 1, 'KYCFailed')", action, AppConfig.getAppConfig().getProperty("webapp.applicationName"));
            if (db().queryForList("SELECT ACTIONNAME FROM REPOSITORYACTION WHERE ACTIONNAME = ?", action).isEmpty()) {
                db().update("INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, CONFIRMACTION, DISABLEBULKRELEASE, MESSAGENOTE) "
                        + "VALUES (?, 0, 1, 0, 0, 0)", action);
                actionsMade.add(action);
            }
        }
        db().update("INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, CONFIRMACTION, DISABLEBULKRELEASE, MESSAGENOTE) "
                + "VALUES ('AuthoriseMandate', 1, 1, 0, 0, 0)");
        db().update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (?, 'WT20 flow group', 1)", MANDATE);
        db().update("INSERT INTO MANDATE (MANDATE_REF_ID, MANDATE_ID, MANDATE_TYPE, DIRECT_DEBIT_SCHEME, MANDATE_STATUS, QUEUE, "
                + "HOSTGROUPID, HOST_ID, CURRENCY, MANDATE_GROUP_ID, COLLECTION_AMOUNT_INDICATOR, COLLECTION_AMOUNT, "
                + "COLLECTION_FREQUENCY_INDICATOR, COLLECTION_FREQUENCY, VALID_FROM, DEBTOR_NAME, DEBTOR_ACCOUNT, DEBTOR_BANK_IDENTIFIER, "
                + "CREDITOR_NAME, CREDITOR_ACCOUNT, CREDITOR_BANK_IDENTIFIER, MIGRATION_STATUS, REQUEST_TYPE) VALUES (?, 'WT20-FLOW-MANDATE', 'Debit', "
                + "'BACS', 'Inactive', 'MandateAuthorise', 1, 'HOST1', 'GBP', ?, 'Fixed', 100, 'RCUR', 'MNTH', '2099-01-01 00:00:00', 'Debtor', "
                + "'12345678', '200000', 'Creditor', '87654321', '300000', 'Live', 'MandateInitiation')", MANDATE, MANDATE);
        // the original mandate message, as exchanged: the routing reads it (MandateUtil.getOriginalMessage)
        QBEMandate qbe = new QBEMandate();
        qbe.setMandateRefId(MANDATE);
        Message original = new MandateInitiationCreator("MandateAuthorise", NodeRegistry.getInstance().getNamespaceBean("MandateAuthorise"))
                .createMandateInitiation(Mandate.read(qbe));
        MessageTransformerProperties properties = new MessageTransformerProperties();
        properties.setMessageFormatName("StandardXML");
        properties.setSystemName(original.getSystemName());
        properties.setNodeName("MandateAuthorise");
        db().update("INSERT INTO MANDATE_EXCHANGE (ID, MANDATE_REF_ID, MANDATE_ID, DATAFIELDS, MERIDIANMESSAGETYPE, CSM_NAME, HOSTGROUPID, "
                + "HOSTID) VALUES (?, ?, 'WT20-FLOW-MANDATE', ?, 'ISO20022_MPMMandateInitiation', 'BACS', 1, 'HOST1')", MANDATE, MANDATE,
                new MessageTransformerImpl(properties).serialise(original));
        // the queue actions are cached when the context starts
        AppConfig.getAppConfig().resetCache();
    }

    /**
     * Mandates on MandateAuthorise wait for two authorisations (MandateAuthoriseDecisionFilter reads the count), set by a
     * user on the queue-actions page: the queue's actions and the one of them with a count of 2.
     */
    private static void twoAuthorisationsRequired() throws Exception {
        Browser browser = new Browser();
        browser.logIn(USERS[0]);
        String page = browser.get("/repository/queueActions.do?action=getQueue&queueName=MandateAuthorise");
        page = browser.post("/repository/queueActions.do", "token", Browser.token(page), "queueName", "MandateAuthorise",
                "columnPickerHiddenField", "AuthoriseMandate", "actionCountAction", "AuthoriseMandate", "actionCountValue", "2",
                "authenticatedAction", "", "authenticatedActionValue", "", "save", "Save");
        assertTrue(page, page.contains("<li>AuthoriseMandate</li>") && page.contains("name=\"actionCountValue\" value=\"2\""));
    }

    @AfterClass
    public static void removeRows() throws Exception {
        db().update("DELETE FROM MANDATE_AUDITS WHERE MANDATE_REF_ID = ?", MANDATE);
        db().update("DELETE FROM MANDATE_EXCHANGE WHERE ID = ?", MANDATE);
        db().update("DELETE FROM MANDATE WHERE MANDATE_REF_ID = ?", MANDATE);
        db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = ?", MANDATE);
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'AuthoriseMandate' AND QUEUENAME = 'MandateAuthorise'");
        db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = 'AuthoriseMandate'");
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE QUEUENAME = 'KYCFailed'");
        for (String action : actionsMade) {
            db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = ?", action);
        }
        for (String suffix : new String[] { "_LIVE", "_WORK" }) {
            for (String user : USERS) {
                db().update("DELETE FROM USERROLE" + suffix + " WHERE USERID = ?", user);
                db().update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID = ?", user);
                db().update("DELETE FROM USERS" + suffix + " WHERE USERID = ?", user);
            }
        }
        for (String user : USERS) {
            db().update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", user);
            db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", user);
        }
        WebUiOnServer.removeUserMadeOnTheScreens("wt26s");
        db().update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", "wt26suser");
        if (viewMessageMade) {
            db().update("DELETE FROM PERMISSION WHERE PERMISSIONID = ?", MANDATE);
            db().update("DELETE FROM RESOURCES WHERE RESOURCEID = ?", MANDATE);
        }
        AppConfig.getAppConfig().resetCache();
    }

    private static void authorise(String user) throws Exception {
        queueAction(user, MANDATE, "AuthoriseMandate");
    }

    /** The user's queue action on the mandate, from its details page. */
    private static void queueAction(String user, long mandate, String action) throws Exception {
        Browser browser = new Browser();
        browser.logIn(user);
        String page = browser.get("/mandate/mandateDetails.do?mandateId=" + mandate + "&category=GM");
        browser.post("/mandate/performMandateQueueAction.do", "token", Browser.token(page), "queueAction", action,
                "mandateId", String.valueOf(mandate), "category", "GM");
    }

    private static Map<String, Object> mandate() {
        return db().queryForMap("SELECT QUEUE, AUTHORISER_ID FROM MANDATE WHERE MANDATE_REF_ID = ?", MANDATE);
    }

    @Test
    public void aSecondUsersAuthorisationCompletesTheMandate() throws Exception {
        authorise(USERS[0]);
        Map<String, Object> row = mandate();
        assertEquals(row.toString(), "MandateAuthorise", row.get("QUEUE"));
        assertEquals(row.toString(), USERS[0], row.get("AUTHORISER_ID"));

        authorise(USERS[1]);
        row = mandate();
        // MandateAcceptDecision: not asked to wait for acceptance, it goes on to MandatePending
        assertEquals(row.toString(), "MandatePending", row.get("QUEUE"));
        assertEquals(row.toString(), USERS[0] + "," + USERS[1], row.get("AUTHORISER_ID"));
    }

    /**
     * A mandate query's list links each row to the mandate's details: the flow's mandate, listed by a query a user made on
     * the security screens makes on the mandate query page the mandate Queries page links, opens from its row.
     */
    @Test
    public void mandateOpensFromTheRowOfAMandateQuerysList() throws Exception {
        try {
            Browser user = WebUiOnServer.userMadeOnTheScreens("wt95m", "login.appConfig", "view.message", "view.mandate", "view.hostGroup",
                    "maintain.messageQueryDefinition", "maintain.mandateQueryDefinition");
            String page = ConsoleAndAdminReportsOnServer.follow(user, user.get("/user/listQuery.do?queryNavType=mandate"), "/user/",
                    "\\.\\./query/query\\.do\\?action=newQuery&amp;queryCategory=GM");
            page = MessageScreensOnServer.postQuery(user, MessageScreensOnServer.postQuery(user, page, "wt95 mandates", "mandate_id", "equals",
                    "WT20-FLOW-MANDATE", "addCondition"), "wt95 mandates", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            page = ConsoleAndAdminReportsOnServer.follow(user, user.get("/user/listQuery.do?queryNavType=mandate"), "/user/",
                    "\\.\\./query/messageList\\.do\\?queryId=\\d+&amp;category=GM(?=\">wt95 mandates</a>)");
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/query/", "\\.\\./mandate/mandateDetails\\.do\\?mandateId=" + MANDATE + "[^\"]*");
            assertTrue(page, page.contains("<span class=\"mandate_mandateId\">WT20-FLOW-MANDATE</span>"));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt95m");
        }
    }

    /**
     * Mandate creation: a pain.009 mandate initiation the back office drops into node MandateIn's folder is given its
     * request type and mandate header fields, is validated and waits as a new mandate on MandateAuthorise (MANDATE).
     */
    @Test
    public void mandateInitiationBecomesAMandateWaitingForAuthorisation() throws Exception {
        try {
            Map<String, Object> mandate = initiate();
            assertEquals(mandate.toString(), "MandateAuthorise", mandate.get("QUEUE"));
            assertEquals("EUR", mandate.get("CURRENCY"));
            assertEquals("DE89370400440532013000", mandate.get("DEBTOR_ACCOUNT"));
            assertEquals("BNPAFRPP", mandate.get("CREDITOR_BANK_IDENTIFIER"));
            assertEquals(2601L, ((Number) mandate.get("HOSTGROUPID")).longValue());
        } finally {
            removeInitiated();
        }
    }

    /**
     * Mandate cancellation: a pain.011 for a live mandate, dropped into node MandateCancellationIn's folder, is turned
     * by MandateTranslationFilter into the cancelled copy of the live mandate (its parent), which waits for
     * authorisation on MandateAuthorise with the cancellation's reason.
     */
    @Test
    public void mandateCancellationBecomesTheCancelledMandateWaitingForAuthorisation() throws Exception {
        try {
            Map<String, Object> cancellation = changeOfTheLiveMandate("cancel", "pain011.xml");
            assertEquals("MandateCancellation", cancellation.get("REQUEST_TYPE"));
            assertEquals("Cancelled", cancellation.get("MANDATE_STATUS"));
            assertEquals("DE89370400440532013000", cancellation.get("DEBTOR_ACCOUNT"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * Mandate amendment: a pain.010 changing the debtor's account of a live mandate, dropped into node
     * MandateAmendmentIn's folder, becomes the amended copy of the live mandate (its parent), waiting for authorisation.
     */
    @Test
    public void mandateAmendmentBecomesTheAmendedMandateWaitingForAuthorisation() throws Exception {
        try {
            Map<String, Object> amendment = changeOfTheLiveMandate("amend", "pain010.xml");
            assertEquals("MandateAmendment", amendment.get("REQUEST_TYPE"));
            assertEquals("DE02120300000000202051", amendment.get("DEBTOR_ACCOUNT"));
            assertEquals("FR1420041010050500013M02606", amendment.get("CREDITOR_ACCOUNT"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * The pain.009's mandate made live, then the test file dropped into the folder: the changed copy of the live
     * mandate (its parent), waiting for authorisation.
     */
    private static Map<String, Object> changeOfTheLiveMandate(String folder, String file) throws Exception {
        long live = ((Number) initiate().get("MANDATE_REF_ID")).longValue();
        db().update("UPDATE MANDATE SET QUEUE = 'MandateLive', MANDATE_STATUS = 'Active' WHERE MANDATE_REF_ID = ?", live);
        Map<String, Object> change = drop(folder, file, "SELECT * FROM MANDATE WHERE MANDATE_ID = 'SEPA26-MNDT-1' AND MANDATE_REF_ID <> " + live);
        assertEquals(change.toString(), "MandateAuthorise", change.get("QUEUE"));
        assertEquals(live, ((Number) change.get("PARENT_MANDATE_REF_ID")).longValue());
        return change;
    }

    /**
     * The amendment goes out as a pain.010: KYCDecision's TransformationMappingFilter finds the mandates' mapping
     * (TRANSFORMATION_MAPPING, class ISO_MPMMandate_To_Pain_Doc), whose amendment XSL rebuilds the amended mandate as a
     * pain.010 naming the live mandate as original, put on MandateToCsm (queue MANDATE.CSM).
     */
    @Test
    public void mandateAmendmentGoesOutToTheCsmAsPain010() throws Exception {
        try {
            // with a maximum amount: the mapping hands the XSL the currencies of both amounts
            long live = ((Number) initiate("</ColltnAmt>", "</ColltnAmt><MaxAmt Ccy=\"EUR\">100.00</MaxAmt>").get("MANDATE_REF_ID")).longValue();
            db().update("UPDATE MANDATE SET QUEUE = 'MandateLive', MANDATE_STATUS = 'Active' WHERE MANDATE_REF_ID = ?", live);
            db().update("INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM, "
                    + "TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) SELECT 2601, 2601, "
                    + "DIRECT_DEBIT_SCHEME, 'MPMMandateInitiation', 'Mandate', 'ISO20022_MPMMandateAmendment', 'MandateToCsm', 'false', "
                    + "'true', 'com.oblatro.mpm.mapping.ISO_MPMMandate_To_Pain_Doc' FROM MANDATE WHERE MANDATE_REF_ID = ?", live);
            drop("amend", "pain010.xml", "SELECT * FROM MANDATE WHERE MANDATE_ID = 'SEPA26-MNDT-1' AND MANDATE_REF_ID <> " + live);
            String pain010 = SwiftOnServer.receive("MANDATE.CSM").getText();
            assertTrue(pain010, pain010.contains("MndtAmdmntReq>") && pain010.contains("OrgnlMndtId>SEPA26-MNDT-1<"));
        } finally {
            db().update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID = 2601");
            removeInitiated();
        }
    }

    /**
     * Mandate acceptance: a pain.012 accepting a mandate that waits for acceptance on MandateAwaitingAccept, dropped into
     * node MandateAcceptanceIn's folder, is applied by ProcessMandateAcceptFilter: the mandate moves on to MandatePending.
     * Valid from an earlier day, it is released there by the promptable MandateActivation and goes live.
     */
    @Test
    public void acceptedMandateGoesFromPendingToLive() throws Exception {
        try {
            Map<String, Object> live = live();
            assertEquals(live.toString(), "Active", live.get("MANDATE_STATUS"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * A return report (a pain.012 of report type Return) for the live mandate: ProcessMandateAcceptFilter sends the
     * returned mandate to the back office (node BackOfficeEMandateValidation, its queue) and on to MandateReturned.
     */
    @Test
    public void returnReportReturnsTheLiveMandate() throws Exception {
        try {
            long live = ((Number) live().get("MANDATE_REF_ID")).longValue();
            Map<String, Object> returned = drop("accept", "pain012.xml", "SELECT * FROM MANDATE WHERE QUEUE = 'MandateReturned' AND MANDATE_REF_ID = "
                    + live, "</OrgnlMndt>", "</OrgnlMndt><UsrDfndFlds><UsrDfndFld><Name>ReportType</Name><Value>Return</Value></UsrDfndFld></UsrDfndFlds>");
            assertEquals(returned.toString(), "Returned", returned.get("MANDATE_STATUS"));
            String backOffice = SwiftOnServer.receive("MANDATE.BACKOFFICE").getText();
            assertTrue(backOffice, backOffice.contains("SEPA26-MNDT-1"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * MandateActivationService beyond the release: a pain.010 amending the live mandate, not to be authorised, waits on
     * MandatePending; the promptable sends it on with action Amended, ActivateMandateFilter applies it to the live
     * mandate and MandatePendingRouting takes it to MandateDeleted.
     */
    @Test
    public void pendingAmendmentIsAppliedToTheLiveMandate() throws Exception {
        try {
            Map<String, Object> amended = changeApplied("amend", "pain010.xml");
            assertEquals(amended.toString(), "MandateLive", amended.get("QUEUE"));
            assertEquals("DE02120300000000202051", amended.get("DEBTOR_ACCOUNT"));
        } finally {
            removeInitiated();
        }
    }

    /** A pending cancellation of the live mandate, sent on with action Cancel: ActivateMandateFilter cancels the live mandate. */
    @Test
    public void pendingCancellationCancelsTheLiveMandate() throws Exception {
        try {
            Map<String, Object> cancelled = changeApplied("cancel", "pain011.xml");
            assertEquals(cancelled.toString(), "Cancelled", cancelled.get("MANDATE_STATUS"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * A pending amendment of a live mandate cancelled in the meantime: MandateActivationService sends it on with action
     * Cancel, ActivateMandateFilter passes it unapplied to MandateDeleted and the cancelled mandate keeps its account.
     */
    @Test
    public void pendingAmendmentOfACancelledMandateIsNotApplied() throws Exception {
        try {
            long live = ((Number) live().get("MANDATE_REF_ID")).longValue();
            db().update("UPDATE MANDATE SET MANDATE_STATUS = 'Cancelled' WHERE MANDATE_REF_ID = ?", live);
            Map<String, Object> cancelled = changeApplied(live, "amend", "pain010.xml");
            assertEquals(cancelled.toString(), "Cancelled", cancelled.get("MANDATE_STATUS"));
            assertEquals("DE89370400440532013000", cancelled.get("DEBTOR_ACCOUNT"));
        } finally {
            removeInitiated();
        }
    }

    /** The live mandate after the test file (with the replacements) changing it, not to be authorised, has been activated. */
    private static Map<String, Object> changeApplied(String folder, String file, String... replacements) throws Exception {
        return changeApplied(((Number) live().get("MANDATE_REF_ID")).longValue(), folder, file, replacements);
    }

    private static Map<String, Object> changeApplied(long live, String folder, String file, String... replacements) throws Exception {
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'AuthoriseMandate' AND QUEUENAME = 'MandateAuthorise'");
        try {
            drop(folder, file, "SELECT * FROM MANDATE WHERE QUEUE = 'MandateDeleted' AND PARENT_MANDATE_REF_ID = " + live, replacements);
        } finally {
            twoAuthorisationsRequired();
        }
        return db().queryForMap("SELECT * FROM MANDATE WHERE MANDATE_REF_ID = ?", live);
    }

    /**
     * Collection hold and release: a collection (pacs.003) telling of its mandate's amendment (AmdmntInd), dropped into
     * node CollectionIn's folder, is held on EntryCheckHold (CollectionHoldFilter, EntryCheckDecisionRouting). The
     * activated amendment naming it (CollectionMsgId) reaches MandateDeleted, whose MandateCollectionReleaseFilter
     * releases it (the incoming mandate check, CORE000089, is on for its host) on to CollectionChecked.
     */
    @Test
    public void appliedAmendmentReleasesTheHeldCollection() throws Exception {
        try {
            Object held = drop("collect", "pacs003.xml", "SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'EntryCheckHold' AND TRANSACTIONREFERENCE = 'WT20-COLL-1'")
                    .get("MESSAGEID");
            changeApplied("amend", "pain010.xml", "</UsrDfndFlds>", "<UsrDfndFld><Name>CollectionMsgId</Name><Value>" + held + "</Value></UsrDfndFld></UsrDfndFlds>");
            await("SELECT * FROM MESSAGES WHERE QUEUE = 'CollectionChecked' AND MESSAGEID = " + held);
        } finally {
            removeInitiated();
            db().update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT20-COLL-1')");
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT20-COLL-1'");
        }
    }

    /**
     * Mandate check of a collection: a pacs.003 of a host with the incoming mandate check on (CORE000089) and no mandate,
     * dropped into node DirectDebitIn's folder: MandateCheck's MandateValidationFilter finds no mandate and
     * MandateValidationRouting sends it to MandateCheckFailed, its error details MPM_MND_001.
     */
    @Test
    public void collectionWithoutMandateFailsTheMandateCheck() throws Exception {
        try {
            Map<String, Object> failed = drop("debit", "pacs003.xml", "SELECT * FROM MESSAGES WHERE QUEUE = 'MandateCheckFailed' "
                    + "AND TRANSACTIONREFERENCE = 'WT26K-DD-1'", "WT20-COLL-1", "WT26K-DD-1");
            assertTrue(failed.toString(), String.valueOf(failed.get("DATAFIELDS")).contains("MPM_MND_001"));
        } finally {
            db().update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT26K-DD-1')");
            db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT26K-DD-1'");
        }
    }

    /**
     * Mandate check of a valid collection: the pain.009's mandate, live for the host with the incoming mandate check on,
     * and a pacs.003 collecting under it dropped into DirectDebitIn's folder: MandateMatchManager finds the mandate, its
     * validation passes and MandateValidationRouting sends the collection on to CollectionChecked with the mandate's reference.
     */
    @Test
    public void collectionUnderALiveMandatePassesTheMandateCheck() throws Exception {
        try {
            long live = liveForTheCheckedHost();
            Map<String, Object> checked = drop("debit", "pacs003.xml", "SELECT * FROM MESSAGES WHERE QUEUE = 'CollectionChecked' "
                    + "AND TRANSACTIONREFERENCE = 'WT26K-DD-2'", "WT20-COLL-1", "WT26K-DD-2");
            assertTrue(checked.toString(), String.valueOf(checked.get("DATAFIELDS")).contains("<MandateRefID>" + (double) live + "</MandateRefID>"));
            assertEquals("true", db().queryForObject("SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ? "
                    + "AND REFERENCETYPE = 'MANDATE_VALIDATION_STATUS'", String.class, checked.get("MESSAGEID")));
        } finally {
            removeInitiated();
            removeCollection("WT26K-DD-2");
        }
    }

    /**
     * A collection under a blocked mandate: MandateValidationFilter finds the mandate, its StatusValidator fails the
     * collection (MPM_MND_002, MandateStatusFailure), the mandate is suspended and the collection goes to MandateCheckFailed.
     */
    @Test
    public void collectionUnderABlockedMandateFailsTheMandateCheck() throws Exception {
        try {
            long blocked = liveForTheCheckedHost();
            db().update("UPDATE MANDATE SET MANDATE_STATUS = 'Blocked' WHERE MANDATE_REF_ID = ?", blocked);
            Map<String, Object> failed = drop("debit", "pacs003.xml", "SELECT * FROM MESSAGES WHERE QUEUE = 'MandateCheckFailed' "
                    + "AND TRANSACTIONREFERENCE = 'WT26K-DD-4'", "WT20-COLL-1", "WT26K-DD-4");
            assertTrue(failed.toString(), String.valueOf(failed.get("DATAFIELDS")).contains("MPM_MND_002,MandateStatusFailure"));
            assertEquals("Suspended", db().queryForObject("SELECT MANDATE_STATUS FROM MANDATE WHERE MANDATE_REF_ID = ?", String.class, blocked));
        } finally {
            removeInitiated();
            removeCollection("WT26K-DD-4");
        }
    }

    /** The pain.009's mandate made live, then moved to the host with the incoming mandate check on (CORE000089). */
    private static long liveForTheCheckedHost() throws Exception {
        long live = ((Number) live().get("MANDATE_REF_ID")).longValue();
        StaticDataWebOnServer.codeTableRowAdded(setUp, "host", "hostId", HOST, "hostGroupId", "2601");
        db().update("UPDATE MANDATE SET HOST_ID = ? WHERE MANDATE_REF_ID = ?", HOST, live);
        return live;
    }

    /** Removes the collection with the reference, its audits and its mandate validation status. */
    private static void removeCollection(String reference) {
        for (String table : new String[] { "EXTERNALREFERENCEKEYS", "AUDITS" }) {
            db().update("DELETE FROM " + table + " WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", reference);
        }
        db().update("DELETE FROM MANDATE_COLLECTION_HISTORY WHERE MESSAGE_ID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", reference);
        db().update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", reference);
    }

    /**
     * Collection dates: the live mandate, monthly from its first collection on the value date, and a pacs.003.001.01
     * (ISO20022_Debit_01) collecting under it dropped into node Debit01In's folder: Debit01Check's MandateValidationFilter
     * finds the mandate, MandateNextCollectionDateFilter records the value date as its last collection and, no collection
     * having succeeded yet, its first collection date as the next.
     */
    @Test
    public void checkedDebit01RecordsTheMandatesCollectionDates() throws Exception {
        try {
            long live = liveForTheCheckedHost();
            db().update("UPDATE MANDATE SET COLLECTION_FREQUENCY = 'MNTH', FIRST_COLLECTION_DATE = ? WHERE MANDATE_REF_ID = ?",
                    java.sql.Timestamp.valueOf("2026-12-15 00:00:00"), live);
            drop("debit01", "pacs003.xml", "SELECT * FROM MESSAGES WHERE QUEUE = 'Debit01Checked' AND TRANSACTIONREFERENCE = 'WT26K-DD-3'",
                    "WT20-COLL-1", "WT26K-DD-3", "ISO20022_MPMDebit", "ISO20022_Debit_01", "MPMDebit", "Debit_01", "pacs.003.001.01MPM",
                    "pacs.003.001.01", "<DtOfSgntr>2026-12-01</DtOfSgntr><AmdmntInd>true</AmdmntInd>", "");
            Map<String, Object> mandate = db().queryForMap("SELECT * FROM MANDATE WHERE MANDATE_REF_ID = ?", live);
            assertEquals(mandate.toString(), mandate.get("FIRST_COLLECTION_DATE"), mandate.get("NEXT_COLLECTION_DATE"));
            assertTrue(mandate.toString(), mandate.get("LAST_COLLECTION_DATE") != null);
        } finally {
            removeInitiated();
            removeCollection("WT26K-DD-3");
        }
    }

    /**
     * Next collection date after a successful collection: a booked pacs.003.001.01 under the live monthly mandate,
     * dropped into Debit01In's folder. Debit01Check's MandateCollectionHistoryFilter records it as a successful
     * collection of the mandate (MANDATE_COLLECTION_HISTORY), so MandateNextCollectionDateFilter moves the next collection
     * date one month on from the first (no currency or CSM calendar rows: every day is a working day).
     */
    @Test
    public void bookedDebit01MovesTheNextCollectionDateOnByTheMandatesFrequency() throws Exception {
        try {
            long live = liveForTheCheckedHost();
            db().update("UPDATE MANDATE SET COLLECTION_FREQUENCY = 'MNTH', FIRST_COLLECTION_DATE = ? WHERE MANDATE_REF_ID = ?",
                    java.sql.Timestamp.valueOf("2026-12-15 00:00:00"), live);
            drop("debit01", "pacs003.xml", "SELECT * FROM MESSAGES WHERE QUEUE = 'Debit01Checked' AND TRANSACTIONREFERENCE = 'WT26K-DD-5'",
                    "WT20-COLL-1", "WT26K-DD-5", "ISO20022_MPMDebit", "ISO20022_Debit_01", "MPMDebit", "Debit_01", "pacs.003.001.01MPM",
                    "pacs.003.001.01", "<DtOfSgntr>2026-12-01</DtOfSgntr><AmdmntInd>true</AmdmntInd>", "", "</Amount>",
                    "</Amount><BookingIndicator>Booked</BookingIndicator>");
            assertEquals("SUCCESS", db().queryForObject("SELECT STATUS FROM MANDATE_COLLECTION_HISTORY WHERE MANDATE_REF_ID = ?", String.class, live));
            assertEquals(java.sql.Timestamp.valueOf("2027-01-15 00:00:00"),
                    db().queryForObject("SELECT NEXT_COLLECTION_DATE FROM MANDATE WHERE MANDATE_REF_ID = ?", java.sql.Timestamp.class, live));
        } finally {
            removeInitiated();
            removeCollection("WT26K-DD-5");
        }
    }

    /**
     * KYC check: the pain.010 amending the live mandate of a host with KYC checking on passes KYCDecision
     * (KYCCheckFilter, KYCDecisionRouting): it waits on KYCHold and its KYC request goes to the KYC system's queue. The
     * answer PASS on the response queue (KYCResponseDecisionFilter) takes it through KYCPassed on to MandateAuthorise.
     */
    @Test
    public void kycPassTakesTheHeldAmendmentOnToAuthorisation() throws Exception {
        try {
            long held = heldForKyc();
            String request = SwiftOnServer.receive("KYC.REQUEST").getText();
            assertTrue(request, request.contains("SEPA26-MNDT-1"));
            SwiftOnServer.send("KYC.RESPONSE", "<MPM_KYCResponse><MessageID>" + held + "</MessageID><Status>PASS</Status></MPM_KYCResponse>");
            await("SELECT * FROM MANDATE WHERE QUEUE = 'MandateAuthorise' AND MANDATE_REF_ID = " + held);
        } finally {
            removeInitiated();
        }
    }

    /** A KYC answer other than PASS, with notes: the held amendment goes to KYCFailed, the notes its reason. */
    @Test
    public void kycFailSendsTheHeldAmendmentToKycFailed() throws Exception {
        try {
            long held = heldForKyc();
            SwiftOnServer.receive("KYC.REQUEST");
            SwiftOnServer.send("KYC.RESPONSE", "<MPM_KYCResponse><MessageID>" + held + "</MessageID><Status>FAIL</Status><Notes>wt20 no match</Notes></MPM_KYCResponse>");
            Map<String, Object> failed = await("SELECT * FROM MANDATE WHERE QUEUE = 'KYCFailed' AND MANDATE_REF_ID = " + held);
            assertTrue(failed.toString(), String.valueOf(failed.get("REASON_FOR_STATUS")).endsWith("wt20 no match"));
        } finally {
            removeInitiated();
        }
    }

    /** A KYC-failed amendment released by a user (KYCFailRouting, action Release) goes through KYCPassed on to MandateAuthorise. */
    @Test
    public void releasedKycFailedAmendmentGoesOnToAuthorisation() throws Exception {
        try {
            long failed = kycFailed();
            queueAction(USERS[0], failed, "Release");
            await("SELECT * FROM MANDATE WHERE QUEUE = 'MandateAuthorise' AND MANDATE_REF_ID = " + failed);
        } finally {
            removeInitiated();
        }
    }

    /** A KYC-failed amendment retried by a user (action Retry) waits on KYCHold again: a new PASS answer takes it on. */
    @Test
    public void retriedKycFailedAmendmentWaitsForANewKycAnswer() throws Exception {
        try {
            long failed = kycFailed();
            queueAction(USERS[0], failed, "Retry");
            await("SELECT * FROM MANDATE WHERE QUEUE = 'KYCHold' AND MANDATE_REF_ID = " + failed);
            SwiftOnServer.send("KYC.RESPONSE", "<MPM_KYCResponse><MessageID>" + failed + "</MessageID><Status>PASS</Status></MPM_KYCResponse>");
            await("SELECT * FROM MANDATE WHERE QUEUE = 'MandateAuthorise' AND MANDATE_REF_ID = " + failed);
        } finally {
            removeInitiated();
        }
    }

    /** The amendment held for KYC, failed by the KYC answer: on KYCFailed. */
    private static long kycFailed() throws Exception {
        long held = heldForKyc();
        SwiftOnServer.receive("KYC.REQUEST");
        SwiftOnServer.send("KYC.RESPONSE", "<MPM_KYCResponse><MessageID>" + held + "</MessageID><Status>FAIL</Status></MPM_KYCResponse>");
        await("SELECT * FROM MANDATE WHERE QUEUE = 'KYCFailed' AND MANDATE_REF_ID = " + held);
        return held;
    }

    /** The pain.009's mandate made live for the KYC host, then its amendment: held on KYCHold. */
    private static long heldForKyc() throws Exception {
        long live = ((Number) initiate().get("MANDATE_REF_ID")).longValue();
        StaticDataWebOnServer.codeTableRowAdded(setUp, "host", "hostId", HOST, "hostGroupId", "2601");
        db().update("UPDATE MANDATE SET QUEUE = 'MandateLive', MANDATE_STATUS = 'Active', HOST_ID = ? WHERE MANDATE_REF_ID = ?", HOST, live);
        return ((Number) drop("amend", "pain010.xml", "SELECT * FROM MANDATE WHERE QUEUE = 'KYCHold' AND PARENT_MANDATE_REF_ID = " + live,
                "WT26HOST", HOST).get("MANDATE_REF_ID")).longValue();
    }

    /** The pain.009's mandate, valid from an earlier day, accepted and released: live. */
    private static Map<String, Object> live() throws Exception {
        long waiting = awaitingAcceptance("<FrDt>2026-12-15</FrDt>", "<FrDt>2026-12-01</FrDt>");
        drop("accept", "pain012.xml", "SELECT * FROM MANDATE WHERE QUEUE IN ('MandatePending', 'MandateLive') AND MANDATE_REF_ID = " + waiting);
        return await("SELECT * FROM MANDATE WHERE QUEUE = 'MandateLive' AND MANDATE_REF_ID = " + waiting);
    }

    /** Acceptance refused: the waiting mandate goes to MandateDeleted with the refusal's reason. */
    @Test
    public void refusedAcceptanceDeletesTheWaitingMandate() throws Exception {
        try {
            long waiting = awaitingAcceptance();
            Map<String, Object> deleted = drop("accept", "pain012.xml", "SELECT * FROM MANDATE WHERE QUEUE = 'MandateDeleted' AND MANDATE_REF_ID = "
                    + waiting, "<Accptd>true</Accptd>", "<Accptd>false</Accptd><RjctRsn><Cd>MS02</Cd></RjctRsn>");
            assertEquals(deleted.toString(), "MS02", deleted.get("REASON_FOR_STATUS"));
        } finally {
            removeInitiated();
        }
    }

    /**
     * A pain.009 asking to wait for acceptance, with no authorisation required (no AuthoriseMandate queue action):
     * MandateAuthoriseDecisionFilter sends it straight on, MandateAcceptDecision to MandateAwaitingAccept.
     */
    private static long awaitingAcceptance(String... replacements) throws Exception {
        db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'AuthoriseMandate' AND QUEUENAME = 'MandateAuthorise'");
        try {
            String[] waiting = Arrays.copyOf(replacements, replacements.length + 2);
            waiting[replacements.length] = "<UsrDfndFlds>";
            waiting[replacements.length + 1] = "<UsrDfndFlds><UsrDfndFld><Name>WaitForAcceptance</Name><Value>true</Value></UsrDfndFld>";
            initiate(waiting);
            return ((Number) await("SELECT * FROM MANDATE WHERE MANDATE_ID = 'SEPA26-MNDT-1' AND QUEUE = 'MandateAwaitingAccept'")
                    .get("MANDATE_REF_ID")).longValue();
        } finally {
            twoAuthorisationsRequired();
        }
    }

    /**
     * The test's host group and mandate group, and the pain.009 dropped into MandateIn's folder: the mandate made. Its
     * currency is known (CURRENCY) while ValidateMandateFilter checks it, not after: a currency there without a market
     * centre fails the collection checks' calendar (MandateCurrencyNWDCheck).
     */
    private static Map<String, Object> initiate(String... replacements) throws Exception {
        hostGroup();
        StaticDataWebOnServer.codeTableRowAdded(setUp, "currencies", "isoCode", "EUR", "description", "wt26 mandate currency", "numDecimal", "2");
        try {
            return drop("in", "pain009.xml", "SELECT * FROM MANDATE WHERE MANDATE_ID = 'SEPA26-MNDT-1'", replacements);
        } finally {
            db().update("DELETE FROM CURRENCY WHERE DESCRIPTION = ?", "wt26 mandate currency");
        }
    }

    /**
     * The test's host group, with a market centre, and its host, added on the static data page; its mandate group (the
     * pain.009 names group 2601, and the mandate group table's screen numbers a group by its sequence).
     */
    private static void hostGroup() throws Exception {
        // the host's time zone (its group's market centre): amendments and cancellations date the new mandate by it
        StaticDataWebOnServer.codeTableRowAdded(setUp, "marketCentre", "centreId", "2601", "centreName", "wt26", "isoCurrencyCode", "EUR",
                "timezone", "Europe/Berlin");
        StaticDataWebOnServer.codeTableRowAdded(setUp, "hostgroup", "groupDescription", "wt26 mandates", "hostGroupId", "2601", "centreId", "2601");
        StaticDataWebOnServer.codeTableRowAdded(setUp, "host", "hostId", "WT26HOST", "hostGroupId", "2601");
        db().update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (2601, 'wt26 mandates', 2601)");
    }

    /**
     * Drops a test file (with the replacements: text, its replacement, ...) into the folder target/mandate/&lt;folder&gt;
     * and waits for the one row the query finds.
     */
    private static Map<String, Object> drop(String folder, String file, String query, String... replacements) throws Exception {
        File in = new File(FlowOnServer.BASE, "target/mandate/" + folder);
        in.mkdirs();
        String content = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/mandate/" + file).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            content = content.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(in, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        return await(query);
    }

    /** Waits for the one row the query (with its parameters) finds. */
    private static Map<String, Object> await(String query, Object... parameters) throws Exception {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db().queryForList(query, parameters);
        }
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static void removeInitiated() {
        for (String table : new String[] { "MANDATE_AUDITS", "MANDATE_EXCHANGE", "MANDATE" }) {
            db().update("DELETE FROM " + table + " WHERE MANDATE_REF_ID IN (SELECT MANDATE_REF_ID FROM MANDATE WHERE MANDATE_ID = 'SEPA26-MNDT-1')");
        }
        // the exchanged pain.009 (MandateExchangeInsertFilter) is linked to its mandate only when it leaves MandateAuthorise
        db().update("DELETE FROM MANDATE_EXCHANGE WHERE MANDATE_ID = 'SEPA26-MNDT-1'");
        db().update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPID = 2601");
        db().update("DELETE FROM HOSTSYSTEM WHERE HOSTID IN ('WT26HOST', ?)", HOST);
        db().update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = 2601");
        db().update("DELETE FROM MARKETCENTRE WHERE CENTREID = 2601");
    }

    /**
     * The STEP2 scheme's own mandate checks: a SEPA pain.009 of the scheme STEP2 (user-defined field Network, its
     * DirectDebitScheme) passes ValidateMandateFilter's checks of the scheme's VALIDATE_MANDATE_CONFIG row
     * (MandateInitiationValidation: local instrument, creditor scheme id, IBANs of SEPA countries in the IBAN registry)
     * and waits on MandateAuthorise as before.
     */
    @Test
    public void sepaMandateInitiationPassesTheStep2SchemesChecks() throws Exception {
        try {
            Map<String, Object> mandate = initiateUnderStep2Checks();
            assertEquals(mandate.toString(), "MandateAuthorise", mandate.get("QUEUE"));
            assertEquals("STEP2", mandate.get("DIRECT_DEBIT_SCHEME"));
            assertTrue(String.valueOf(mandate.get("DATAFIELDS")), !String.valueOf(mandate.get("DATAFIELDS")).contains("InvalidMandate"));
        } finally {
            removeSchemeChecks();
        }
    }

    /**
     * A pain.009 whose debtor IBAN has wrong check digits fails the STEP2 IBAN check (SEPAPainValidateIBAN):
     * ValidateMandateFilter fails the validation (action MandateValidationFailed, alert InvalidMandate), the mandate
     * carries the check's error and MandateIn's EMandateValidationRouting sends it to its exception node MandateRepair.
     */
    @Test
    public void step2IbanCheckSendsAMandateWithAWrongDebtorIbanCheckDigitToRepair() throws Exception {
        try {
            Map<String, Object> mandate = initiateUnderStep2Checks("DE89370400440532013000", "DE00370400440532013000");
            assertEquals(mandate.toString(), "MandateRepair", mandate.get("QUEUE"));
            String fields = String.valueOf(mandate.get("DATAFIELDS"));
            assertTrue(fields, fields.contains("InvalidDebtorAccountNumberByChecksum"));
            assertTrue(fields, fields.contains("InvalidMandate"));
        } finally {
            removeSchemeChecks();
        }
    }

    /** The STEP2 checks configured and the SEPA countries of its IBANs known: its mandate made under scheme STEP2. */
    private static Map<String, Object> initiateUnderStep2Checks(String... replacements) throws Exception {
        String checks = "com.oblatro.meridian.userapi.csm.mandate.step2.";
        db().update("INSERT INTO VALIDATE_MANDATE_CONFIG (ID, CSM_NAME, INITIATION_CLASS, AMENDMENT_CLASS, CANCELLATION_CLASS) "
                + "VALUES (?, ?, ?, ?, ?)", 2601, "STEP2", checks + "MandateInitiationValidation", checks + "MandateAmendmentValidation",
                checks + "MandateCancellationValidation");
        for (String[] country : new String[][] { { "DE", "^DE[0-9]{20}$" }, { "FR", "^FR[0-9]{12}[0-9A-Z]{11}[0-9]{2}$" } }) {
            db().update("INSERT INTO IBANREGISTRY (CODE, IBANREGEXP, NAME) VALUES (?, ?, ?)", country[0], country[1], "wt26");
        }
        return initiateUnder("STEP2", replacements);
    }

    /** The pain.009 (with the replacements) under the given scheme, its user-defined field Network: its mandate made. */
    private static Map<String, Object> initiateUnder(String scheme, String... replacements) throws Exception {
        String[] network = Arrays.copyOf(replacements, replacements.length + 2);
        network[replacements.length] = "<UsrDfndFlds>";
        network[replacements.length + 1] = "<UsrDfndFlds><UsrDfndFld><Name>Network</Name><Value>" + scheme + "</Value></UsrDfndFld>";
        return initiate(network);
    }

    private static void removeSchemeChecks() {
        removeInitiated();
        db().update("DELETE FROM VALIDATE_MANDATE_CONFIG WHERE ID = ?", 2601);
        db().update("DELETE FROM IBANREGISTRY WHERE NAME = ?", "wt26");
        db().update("DELETE FROM CURRENCY WHERE DESCRIPTION = ?", "wt26 currency");
    }

    /** The incoming batch-file profile of service type CoreMandate, whose commands promptable MandateBatchFiles runs (MANDATE.COMMANDS). */
    private static final long MANDATE_PROFILE = 2602L;

    /**
     * A mandate file received through a batch-file profile of service type CoreMandate (file application I): on the
     * MandateInitiatorCommand put on MANDATE.COMMANDS, the MandateCommandMediator's UnbatchMandateFileCommand splits
     * the pain.009 document into its mandates and UnbatchedMandateValidatorCommand puts each on the profile's batched
     * queue, node MandateUnbatch, which makes it a mandate waiting on MandateAuthorise; the file is Batched.
     */
    @Test
    public void mandateFileOfACoreMandateProfileBecomesAMandateWaitingForAuthorisation() throws Exception {
        File files = new File(FlowOnServer.BASE, "target/mandate/files");
        for (File folder : new File[] { new File(files, "done"), new File(FlowOnServer.BASE, "target/mandate/temp") }) {
            folder.mkdirs();
        }
        try {
            hostGroup();
            db().update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                    + "FILEAPPLICATION, MESSAGETYPE, BATCHEDMESSAGEQUEUE, FILEFORMATCONFIG, PHYSICALFILENAME, FILELOCATION, "
                    + "PROCESSEDFILESLOCATION, TEMPFILELOCATION, REJECTIONMESSAGEFOLDER, PURGEFILES, MAXFILESIZE) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", MANDATE_PROFILE, "wt26 mandate files", "CoreMandate", 0, "Y", "I",
                    "ISO20022_MPMMandateInitiation", "MandateUnbatch",
                    "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\"/>", "L26M.*\\.xml", files.getPath(),
                    files.getPath() + "/done", files.getPath() + "/done", files.getPath() + "/done", 30, 0);
            AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db());
            String pain009 = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/mandate/pain009.xml").toPath()),
                    StandardCharsets.UTF_8);
            String document = pain009.substring(pain009.indexOf("<Document"), pain009.indexOf("</Document>") + "</Document>".length());
            Files.write(new File(files, "L26M000001.xml").toPath(), document.getBytes(StandardCharsets.UTF_8));
            SwiftOnServer.send("MANDATE.COMMANDS", "<MandateInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable.mandate.command"
                    + "</package><profileId>" + MANDATE_PROFILE + "</profileId></MandateInitiatorCommand>");
            Map<String, Object> mandate = await("SELECT * FROM MANDATE WHERE MANDATE_ID = ?", "SEPA26-MNDT-1");
            assertEquals(mandate.toString(), "MandateAuthorise", mandate.get("QUEUE"));
            assertEquals("Batched", await("SELECT STATUS FROM BATCHFILE WHERE PROFILEID = ? AND STATUS = ?", MANDATE_PROFILE, "Batched").get("STATUS"));
        } finally {
            removeInitiated();
            db().update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)", MANDATE_PROFILE);
            db().update("DELETE FROM BATCHFILE WHERE PROFILEID = ?", MANDATE_PROFILE);
            db().update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", MANDATE_PROFILE);
        }
    }

    /**
     * The BACS scheme's own mandate checks: a BACS mandate (user-defined field Network BACS, its DirectDebitScheme; accounts
     * and sorting codes, no amount, in GBP) passes ValidateMandateFilter's checks of the scheme's VALIDATE_MANDATE_CONFIG row,
     * BacsMandateValidator (modulus check of both accounts by valacdos.txt, zero amount, service user name and reference,
     * payer's name), and waits on MandateAuthorise.
     */
    @Test
    public void bacsMandateInitiationPassesTheBacsSchemesChecks() throws Exception {
        try {
            Map<String, Object> mandate = initiateUnderBacsChecks();
            assertEquals(mandate.toString(), "MandateAuthorise", mandate.get("QUEUE"));
            assertEquals("BACS", mandate.get("DIRECT_DEBIT_SCHEME"));
            assertTrue(String.valueOf(mandate.get("DATAFIELDS")), !String.valueOf(mandate.get("DATAFIELDS")).contains("InvalidMandate"));
        } finally {
            removeSchemeChecks();
        }
    }

    /**
     * A BACS mandate whose service user name (the creditor's) is longer than BACS's 18 characters fails the BACS checks:
     * ValidateMandateFilter fails the validation (alert InvalidMandate), the mandate carries the error CreditorName.
     */
    @Test
    public void bacsChecksRejectAMandateWhoseServiceUserNameIsTooLong() throws Exception {
        try {
            Map<String, Object> mandate = initiateUnderBacsChecks("Louis Martin Energie", "BACS26 PAYEE LIMITED LONDON");
            assertEquals(mandate.toString(), "MandateRepair", mandate.get("QUEUE"));
            String fields = String.valueOf(mandate.get("DATAFIELDS"));
            assertTrue(fields, fields.contains(">CreditorName,InvalidMandate<"));
        } finally {
            removeSchemeChecks();
        }
    }

    /**
     * Mandate events: a BACS credit mandate waiting on MandateAuthorise, rejected by a user (queue action RejectMandate),
     * goes to MandateDeleted, whose MandateEventUpdateFilter asks its event generator (BacsMandateInitiationEventGenerator):
     * the mandate, carrying the event of EVENT_CONFIG MANDATE_INITIATION_DELETED, goes to the back office.
     */
    @Test
    public void rejectedBacsCreditMandateSendsItsDeletionEventToTheBackOffice() throws Exception {
        String application = AppConfig.getAppConfig().getProperty("webapp.applicationName");
        boolean actionMade = db().queryForList("SELECT ACTIONNAME FROM REPOSITORYACTION WHERE ACTIONNAME = ?", "RejectMandate").isEmpty();
        try {
            db().update("INSERT INTO EVENT_CONFIG (EVENT_ID, CODE, NARRATIVE) VALUES (?, ?, ?)", "MANDATE_INITIATION_DELETED", "WT26DEL", "wt26 deleted");
            db().update("INSERT INTO REPOSITORYQUEUEACTION (ACTIONCOUNT, ACTIONNAME, APPLICATIONNAME, CUSTOMERID, QUEUENAME) "
                    + "VALUES (1, ?, ?, 1, ?)", "RejectMandate", application, "MandateAuthorise");
            if (actionMade) {
                db().update("INSERT INTO REPOSITORYACTION (ACTIONNAME, CUSTOMACTION, CUSTOMERID, CONFIRMACTION, DISABLEBULKRELEASE, MESSAGENOTE) "
                        + "VALUES (?, 0, 1, 0, 0, 0)", "RejectMandate");
            }
            AppConfig.getAppConfig().resetCache();
            long credit = ((Number) initiateUnderBacsChecks("<UsrDfndFlds>",
                    "<UsrDfndFlds><UsrDfndFld><Name>MandateType</Name><Value>Credit</Value></UsrDfndFld>").get("MANDATE_REF_ID")).longValue();
            queueAction(USERS[0], credit, "RejectMandate");
            await("SELECT * FROM MANDATE WHERE QUEUE = ? AND MANDATE_REF_ID = ?", "MandateDeleted", credit);
            String backOffice = SwiftOnServer.receive("MANDATE.BACKOFFICE").getText();
            assertTrue(backOffice, backOffice.contains("WT26DEL"));
        } finally {
            removeSchemeChecks();
            db().update("DELETE FROM EVENT_CONFIG WHERE CODE = ?", "WT26DEL");
            db().update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = ? AND QUEUENAME = ?", "RejectMandate", "MandateAuthorise");
            if (actionMade) {
                db().update("DELETE FROM REPOSITORYACTION WHERE ACTIONNAME = ?", "RejectMandate");
            }
            AppConfig.getAppConfig().resetCache();
        }
    }

    /** The BACS checks configured for initiations and GBP known: the pain.009 as a BACS mandate made under scheme BACS. */
    private static Map<String, Object> initiateUnderBacsChecks(String... replacements) throws Exception {
        db().update("INSERT INTO VALIDATE_MANDATE_CONFIG (ID, CSM_NAME, INITIATION_CLASS) VALUES (?, ?, ?)", 2601, "BACS",
                "com.oblatro.fbpm.bacs.mandate.BacsMandateValidator");
        StaticDataWebOnServer.codeTableRowAdded(setUp, "currencies", "isoCode", "GBP", "description", "wt26 currency", "numDecimal", "2");
        String[] bacs = Stream.concat(Arrays.stream(replacements), Stream.of("<IBAN>DE89370400440532013000</IBAN>", "<Othr><Id>87654321</Id></Othr>",
                "DEUTDEFF", "400000", "<IBAN>FR1420041010050500013M02606</IBAN>", "<Othr><Id>12345678</Id></Othr>", "BNPAFRPP", "200000",
                "Ccy=\"EUR\">42.10", "Ccy=\"GBP\">0", "Louis Martin Energie", "BACS26 PAYEE LTD")).toArray(String[]::new);
        return initiateUnder("BACS", bacs);
    }
}
