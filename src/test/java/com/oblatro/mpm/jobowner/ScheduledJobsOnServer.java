package com.oblatro.mpm.jobowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatro.StaticDataWebOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.scheduler.VMTimer;
import com.oblatro.meridian.messagemanager.scheduler.VMTimerServiceImpl;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;

import java.io.File;
import java.sql.Timestamp;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.camel.CamelContext;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Quartz jobs DefaultConfiguration schedules, run by the main context's scheduler against rows the test makes in
 * the database: the batch-file chunk cleanup, the job owner cleanup (scheduled only on HA nodes, so run once here
 * through the same scheduler) and the EMI volume publishing, whose licence client refuses on this machine; and the
 * SWIFT flow's background release of held covers (CoverHoldService).
 */
public class ScheduledJobsOnServer {

    private static final long DONE_BATCH = 2929001L;
    private static final long OPEN_BATCH = 2929002L;
    private static final String TARGET = "wt29:";
    private static final long MESSAGE_ID = 2929001L;
    private static final long HOST_GROUP_ID = 2929L;

    private final File chunkFolder = new File("wt29chunks").getAbsoluteFile();
    /** The end-of-day report of the test's query, written today. */
    private final File eodReport = new File("reports/eod-" + HOST_GROUP_ID + "-wt29eod-"
            + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".pdf");
    /** The security audit of customer 1 printed today (securityAuditReport.file). */
    private final File auditReport = new File("reports/securityAudit-1-"
            + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".pdf");
    /** The list options the offline reporting user needs for a query of category G (name, value). */
    private static final String[] ADMIN_OPTIONS = { "defaultHostGroupId", String.valueOf(HOST_GROUP_ID), "rowsPerPage", "20",
            "selectTop", "100", "columnsG", "messageId,transactionReference,queue", "columnWidthsG", "60,100,60",
            "headersG", "messageId,transactionReference,queue", "dateFormat", "dd/MM/yyyy", "dateEntryFormat", "dd/MM/yyyy" };
    private JdbcTemplate db;
    private Scheduler scheduler;
    /** The user of the static data screens the host groups are made on, made on the security screens when first needed. */
    private static WebUiOnServer.Browser tables;

    @Before
    public void connect() {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        scheduler = AppContextManager.getBean(Scheduler.class);
        removeTestRows();
    }

    @After
    public void removeTestRows() {
        db.update("DELETE FROM BATCHFILECHUNKS WHERE BATCHFILEID IN (?, ?)", DONE_BATCH, OPEN_BATCH);
        db.update("DELETE FROM JOB_OWNER WHERE TARGET LIKE ?", TARGET + "%");
        db.update("DELETE FROM JOB_OWNER_STATE WHERE OWNER IN ('wt29dead', 'wt29live')");
        db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", MESSAGE_ID);
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM ALERTDETAILS WHERE USERID = 'wt29alert'");
        db.update("DELETE FROM ALERTTYPES_LIVE WHERE ROLEID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM USERROLE_LIVE WHERE USERID = 'wt29alert'");
        db.update("DELETE FROM SECURITYTABLE_LIVE WHERE USERID = 'wt29alert'");
        db.update("DELETE FROM ROLETABLE_LIVE WHERE ROLEID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM USERS_LIVE WHERE USERID = 'wt29alert'");
        db.update("DELETE FROM HOSTGROUPARCHIVE WHERE HOSTGROUPID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM QUERYDEFINITIONS WHERE QUERYID = ?", HOST_GROUP_ID);
        // the options of the seed data, put aside while the test's are used, are given back
        if (db.queryForObject("SELECT COUNT(*) FROM USEROPTIONS WHERE USERNAME = 'wt29admin'", Long.class) > 0) {
            db.update("DELETE FROM USEROPTIONS WHERE USERNAME = 'admin'");
            db.update("UPDATE USEROPTIONS SET USERNAME = 'admin' WHERE USERNAME = 'wt29admin'");
        }
        FileUtils.deleteQuietly(chunkFolder);
        FileUtils.deleteQuietly(eodReport);
        FileUtils.deleteQuietly(auditReport);
        FileUtils.deleteQuietly(new File(auditReport + ".invalid"));
    }

    @AfterClass
    public static void removeTablesUser() {
        if (tables != null) {
            tables = null;
            WebUiOnServer.removeUserMadeOnTheScreens("wt29t");
            new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?",
                    "wt29tuser");
        }
    }

    /** A row added on a code table of the static data page by the tables user. */
    private static void row(String codeTableId, String... values) throws Exception {
        if (tables == null) {
            tables = WebUiOnServer.userMadeOnTheScreens("wt29t", "login.appConfig", "configuration.systemTables");
        }
        StaticDataWebOnServer.codeTableRowAdded(tables, codeTableId, values);
    }

    /** Market centre HOST_GROUP_ID (UTC, every day a working day), added on the marketCentre code table. */
    private static void centre() throws Exception {
        row("marketCentre", "centreId", String.valueOf(HOST_GROUP_ID), "centreName", "wt29", "timezone", "UTC", "workingDays", "1,2,3,4,5,6,7");
    }

    /**
     * A host group archived on a schedule has its end of day and archive run by the message manager's timer at the
     * group's archive time (about a minute ahead in the centre's zone, past the saves of its static data), once the customer's data cache registers its task.
     */
    @Test
    public void scheduledArchiveOfAHostGroupRunsAtItsArchiveTime() throws Exception {
        centre();
        row("hostgroup", "groupDescription", "wt29 archive", "hostGroupId", String.valueOf(HOST_GROUP_ID), "centreId", String.valueOf(HOST_GROUP_ID),
                "archiveControl", "2", "archive", "1", "printEodReports", "0", "archiveTime",
                java.time.LocalTime.now(java.time.ZoneOffset.UTC).plusSeconds(75).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        row("host", "hostId", "WT29ARC", "hostGroupId", String.valueOf(HOST_GROUP_ID));
        com.oblatro.meridian.messagemanager.ejb.EjbConfig.getEjbConfig(1L).resetCache();
        long archived = 0;
        for (int i = 0; i < 100 && archived == 0; i++) {
            Thread.sleep(1000);
            archived = db.queryForObject("SELECT COUNT(*) FROM HOSTGROUPARCHIVE WHERE HOSTGROUPID = ? AND ARCHIVESUCCESS = 1",
                    Long.class, HOST_GROUP_ID);
        }
        assertEquals(1, archived);
    }

    /**
     * The controlling host of a host-triggered group (archive control 0, end-of-day reports on) asks for its end of day
     * with a pending HOSTGROUPARCHIVE row (ARCHIVESUCCESS 0): the timer's poll, every
     * scheduler.hostTriggeredEodArchiveDelay from the registration, prints the group's end-of-day query (as
     * offlineReporting.username, whose list options the test gives) to endOfDayReport.file as a tabulated PDF, records
     * its archive and marks the request done.
     */
    @Test
    public void hostTriggeredEndOfDayIsRunAndArchivedByThePoll() throws Exception {
        centre();
        // the host-triggered group stays SQL: the hostgroup screen refuses a new group of archive control 0 (validateHostgroup
        // looks the controlling host field, posted blank, up among the hosts of the group under the new row's key, blank)
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION, CENTREID, ARCHIVECONTROL, PRINTEODREPORTS, EODREPORTTYPE) "
                + "VALUES (?, 'wt29 host eod', ?, 0, 1, '1')", HOST_GROUP_ID, HOST_GROUP_ID);
        row("host", "hostId", "WT29ARC", "hostGroupId", String.valueOf(HOST_GROUP_ID));
        db.update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, CATEGORY, NAME, QUERYCRITERIA, USERNAME) "
                + "VALUES (?, 1, ?, 'GE', 'wt29eod', 'queue == \"wt29\"', 'admin')", HOST_GROUP_ID, HOST_GROUP_ID);
        db.update("UPDATE USEROPTIONS SET USERNAME = 'wt29admin' WHERE USERNAME = 'admin'");
        for (int i = 0; i < ADMIN_OPTIONS.length; i += 2) {
            db.update("INSERT INTO USEROPTIONS (CUSTOMERID, USERNAME, OPTIONPARAMETER, OPTIONVALUE) VALUES (1, 'admin', ?, ?)",
                    ADMIN_OPTIONS[i], ADMIN_OPTIONS[i + 1]);
        }
        db.update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, QUEUE, HOSTID, TRANSACTIONREFERENCE) "
                + "VALUES (?, 1, 1, 'wt29', 'WT29ARC', 'WT29-EOD')", MESSAGE_ID);
        EjbConfig.getEjbConfig(1L).resetCache();
        AppConfig.getAppConfig().resetCache();
        db.update("INSERT INTO HOSTGROUPARCHIVE (HOSTGROUPID, ARCHIVESUCCESS) VALUES (?, 0)", HOST_GROUP_ID);
        String pending = "SELECT COUNT(*) FROM HOSTGROUPARCHIVE WHERE HOSTGROUPID = ? AND ARCHIVESUCCESS = 0";
        for (int i = 0; i < 100 && db.queryForObject(pending, Long.class, HOST_GROUP_ID) > 0; i++) {
            Thread.sleep(1000);
        }
        assertEquals(2L, (long) db.queryForObject("SELECT COUNT(*) FROM HOSTGROUPARCHIVE WHERE HOSTGROUPID = ? AND ARCHIVESUCCESS = 1",
                Long.class, HOST_GROUP_ID));
        String pdf = FileUtils.readFileToString(eodReport, "ISO-8859-1");
        assertTrue(pdf.substring(0, Math.min(300, pdf.length())), pdf.startsWith("%PDF"));
    }

    /**
     * The security audit print (securityAuditReport.enabled) is the customer's daily timer task printSecurityAudits-1,
     * which EjbConfig registers for securityAuditReport.startTime. Registered again through the timer service as
     * EjbConfig does, to start in two seconds, the timer runs it: the audit is printed as offlineReporting.username to
     * securityAuditReport.file.
     */
    @Test
    public void securityAuditIsPrintedByItsDailyTimerTask() throws Exception {
        assertNotNull(VMTimer.taskMap.get("printSecurityAudits-1"));
        java.util.Map<String, String> parameters = new java.util.HashMap<>();
        parameters.put("customerId", "1");
        AppContextManager.getBean(VMTimerServiceImpl.class).register("printSecurityAudits-1",
                EjbConfig.getEjbConfig(1L).getProperty("jndi.messageManagerFacade"), "printSecurityAudits", parameters,
                86400000L, new java.util.Date(System.currentTimeMillis() + 2000), null);
        String pdf = "";
        for (int i = 0; i < 60 && !pdf.contains("%%EOF"); i++) {
            Thread.sleep(1000);
            pdf = auditReport.exists() ? FileUtils.readFileToString(auditReport, "ISO-8859-1") : "";
        }
        assertFalse(new File(auditReport + ".invalid").exists());
        assertTrue(pdf.substring(0, Math.min(300, pdf.length())), pdf.startsWith("%PDF") && pdf.contains("%%EOF"));
    }

    @Test
    public void chunkCleanupRemovesOnlyBatchesWhoseChunksAreAllCompleted() throws Exception {
        File done1 = addChunk(DONE_BATCH, 1, "COMPLETED");
        File done2 = addChunk(DONE_BATCH, 2, "COMPLETED");
        File open1 = addChunk(OPEN_BATCH, 1, "COMPLETED");
        File open2 = addChunk(OPEN_BATCH, 2, "RUNNING");

        assertTrue(scheduler.getTriggersOfJob(jobDetail("batchFileChunkCleanUpJobDetail").getKey()).size() == 1);
        assertNull(runNow(jobDetail("batchFileChunkCleanUpJobDetail")));

        assertEquals(0, chunkRows(DONE_BATCH));
        assertFalse(done1.exists() || done2.exists());
        assertEquals(2, chunkRows(OPEN_BATCH));
        assertTrue(open1.exists() && open2.exists());
    }

    @Test
    public void jobOwnerCleanupRemovesCompletedExpiredOwnershipAndFreesTheJob() throws Exception {
        long now = System.currentTimeMillis();
        addOwned("expired", "COMPLETED", now - 3600000L);
        addOwned("running", null, now - 3600000L);
        addOwned("later", "COMPLETED", now + 3600000L);
        JobOwnershipDelegate delegate = AppContextManager.getBean(JobOwnershipDelegate.class);
        JobKey expired = new JobKey(JobType.APPLICATION_SERVICE, TARGET + "expired");
        // A job another live node holds cannot be owned, even once completed, until its time is up.
        assertFalse(delegate.own(new JobKey(JobType.APPLICATION_SERVICE, TARGET + "later"), 60));

        // Without HA nodes the cleanup has no trigger of its own.
        assertFalse(scheduler.checkExists(jobDetail("jobOwnerCleanupJobDetail").getKey()));
        assertNull(runNow(jobDetail("jobOwnerCleanupJobDetail")));

        assertEquals(0, owned("expired"));
        assertEquals(1, owned("running"));
        assertEquals(1, owned("later"));
        assertTrue(delegate.own(expired, 60));
        assertEquals("node1", db.queryForObject("SELECT OWNER FROM JOB_OWNER WHERE TARGET = ?", String.class,
                TARGET + "expired"));

        // Without HA nodes the ownership service runs the work without asking the database.
        AtomicBoolean ran = new AtomicBoolean();
        assertTrue(AppContextManager.getBean(JobOwnershipService.class).own(expired, 60, () -> ran.set(true)));
        assertTrue(ran.get());
    }

    /**
     * HA heartbeats as one node keeps them (a second node is not here: its rows are the test's): this
     * node's row in JOB_OWNER_STATE goes STARTED, RUNNING, STOPPED; a job held by a node whose last
     * heartbeat is older than job.owner.heartbeat.expired.timeout (15 minutes) is taken over, one
     * held by a node with a fresh heartbeat is not.
     */
    @Test
    public void aNodeTakesOverTheJobOfANodeWhoseHeartbeatStopped() throws Exception {
        JobOwnershipDelegate delegate = AppContextManager.getBean(JobOwnershipDelegate.class);
        String state = "SELECT STATUS FROM JOB_OWNER_STATE WHERE OWNER = 'node1'";
        long now = System.currentTimeMillis();
        try {
            delegate.heartbeatStart();
            assertEquals("STARTED", db.queryForObject(state, String.class));
            delegate.heartbeat();
            assertEquals("RUNNING", db.queryForObject(state, String.class));

            db.update("INSERT INTO JOB_OWNER_STATE (OWNER, HEARTBEATTIME, STATUS) VALUES ('wt29dead', ?, 'RUNNING')", new Timestamp(now - 3600000L));
            db.update("INSERT INTO JOB_OWNER_STATE (OWNER, HEARTBEATTIME, STATUS) VALUES ('wt29live', ?, 'RUNNING')", new Timestamp(now));
            for (String owner : new String[] {"wt29dead", "wt29live"}) {
                db.update("INSERT INTO JOB_OWNER (JOB_TYPE, TARGET, OWNER) VALUES (?, ?, ?)", JobType.APPLICATION_SERVICE.name(), TARGET + owner, owner);
            }
            assertTrue(delegate.own(new JobKey(JobType.APPLICATION_SERVICE, TARGET + "wt29dead"), 60));
            assertEquals("node1", db.queryForObject("SELECT OWNER FROM JOB_OWNER WHERE TARGET = ?", String.class, TARGET + "wt29dead"));
            assertFalse(delegate.own(new JobKey(JobType.APPLICATION_SERVICE, TARGET + "wt29live"), 60));

            delegate.heartbeatStop();
            assertEquals("STOPPED", db.queryForObject(state, String.class));
        } finally {
            db.update("DELETE FROM JOB_OWNER_STATE WHERE OWNER = 'node1'");
        }
    }

    @Test
    public void emiPublishingOfAStep2VolumeIsRefusedWithoutTheLicenceServer() throws Exception {
        int history = db.queryForObject("SELECT COUNT(*) FROM PUBLISHHISTORY", Integer.class);
        // A user whose role takes the alert as a pop-up.
        db.update("INSERT INTO USERS_LIVE (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, 'wt29alert', 'wt29alert', 0, 'N')");
        db.update("INSERT INTO ROLETABLE_LIVE (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM, ALERTMETHOD) "
                + "VALUES (1, ?, 'wt29alerts', 1, 0, 'P')", HOST_GROUP_ID);
        db.update("INSERT INTO USERROLE_LIVE (ROLEID, USERID) VALUES (?, 'wt29alert')", HOST_GROUP_ID);
        db.update("INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES ('VolumePublishingFailure', ?)", HOST_GROUP_ID);
        db.update("INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID) SELECT 'wt29alert', P.PERMISSIONID "
                + "FROM PERMISSION P, RESOURCES R WHERE P.RESOURCEID = R.RESOURCEID AND P.ACTIVITYNAME = 'receive' "
                + "AND R.RESOURCENAME = 'alert' AND P.APPLICATIONID = 1");
        // A STEP2 payment that arrived inside the coverage window, which ends 30 minutes before the run.
        db.update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, NETWORK, EXTERNALMESSAGETYPE, QUEUE, SYSTEMARRIVALTIME) "
                + "VALUES (?, 1, 'STEP2', 'MPMPayment', 'wt29', ?)", MESSAGE_ID,
                new Timestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31)));

        assertTrue(scheduler.getTriggersOfJob(jobDetail("emiPublishJobDetail").getKey()).size() == 1);
        assertNull(runNow(jobDetail("emiPublishJobDetail")));

        // The licence client refuses the connection, so the volume is not recorded as published and the user is alerted.
        assertEquals(history, (int) db.queryForObject("SELECT COUNT(*) FROM PUBLISHHISTORY", Integer.class));
        String alert = db.queryForObject("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt29alert' "
                + "AND ALERTTYPE = 'VolumePublishingFailure'", String.class);
        assertTrue(alert, alert.contains("Volume publishing to the Entitlement Management Server has failed."));
    }

    /**
     * The licensed message volume counter (promptable LicensedMessageVolume, on its connection held from its first
     * run) adds the units of a message marked for counting (LICENSESTATUS I, LICENSEINFO category SEP, 2 units) to
     * the category's month in LICENSEDMESSAGEVOLUME and marks the message counted (C). This build has no encryption,
     * so the entry is kept as it is, and only a new entry can be written (a found one cannot be decrypted).
     */
    @Test
    public void licensedVolumeCounterAddsTheUnitsOfAMessageMarkedForCounting() throws Exception {
        db.update("DELETE FROM LICENSEDMESSAGEVOLUME");
        db.update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, QUEUE, SYSTEMARRIVALTIME, LICENSESTATUS, LICENSEINFO) "
                + "VALUES (?, 1, 'wt29', CURRENT_TIMESTAMP, 'I', 'SEP2')", MESSAGE_ID);
        assertEquals("OK", AppConfig.getAppConfig().manualPrompt("LicensedMessageVolume", ""));
        assertEquals("C", db.queryForObject("SELECT LICENSESTATUS FROM MESSAGES WHERE MESSAGEID = ?", String.class, MESSAGE_ID));
        assertEquals(new java.text.SimpleDateFormat("MM yyyy 2").format(new java.util.Date()), db.queryForObject("SELECT MONTH || ' ' "
                + "|| \"YEAR\" || ' ' || MESSAGECOUNT FROM LICENSEDMESSAGEVOLUME WHERE MESSAGECATEGORY = 'SEP'", String.class));
    }

    /**
     * The flat-file output node FlatOut, whose file endpoint the flow's Camel context has lost, is opened again by
     * the service RecoverFlatFileNodes (prompted once at start, then as here) with the flow's context.
     */
    @Test
    public void lostEndpointOfAFlatFileOutputNodeIsOpenedAgain() throws Exception {
        CamelContext camel = LookupUtil.getInstance().getManagedService("demo.mpm.generic").getService();
        String uri = "file://../flows/flatout";
        assertNotNull(camel.hasEndpoint(uri));
        camel.removeEndpoints(uri);
        assertNull(camel.hasEndpoint(uri));
        // Prompted as the flow prompts it: a delegate of the flow, on a thread of the flow's namespace.
        NamespaceBean demo = new NamespaceBean("demo.mpm.generic");
        GenericDelegate service = RepositoryCache.getInstance().getDelegateClassInstance(demo, "RecoverFlatFileNodes");
        service.setIntegrationFlow(demo.getIntegrationFlowName());
        NamespaceBean calling = NameSpaceMapper.getInstance().getMyCallingNamespace();
        NameSpaceMapper.getInstance().setMyCallingNamespace(demo);
        try {
            service.prompt("RecoverFlatFileNodes", "wt29");
        } finally {
            NameSpaceMapper.getInstance().setMyCallingNamespace(calling);
        }
        assertNotNull(camel.hasEndpoint(uri));
    }

    private JobDetail jobDetail(String beanName) {
        return AppContextManager.getBean(beanName, JobDetail.class);
    }

    /** Fires the job now through the context's scheduler and waits for Quartz to have run it; gives its failure. */
    private JobExecutionException runNow(JobDetail detail) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<JobExecutionException> failure = new AtomicReference<>();
        JobListenerSupport listener = new JobListenerSupport() {
            @Override
            public String getName() {
                return "wt29" + detail.getKey();
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException exception) {
                failure.set(exception);
                done.countDown();
            }
        };
        scheduler.getListenerManager().addJobListener(listener, KeyMatcher.keyEquals(detail.getKey()));
        try {
            if (scheduler.checkExists(detail.getKey())) {
                scheduler.triggerJob(detail.getKey());
            } else {
                scheduler.scheduleJob(detail, TriggerBuilder.newTrigger().startNow().build());
            }
            assertTrue(detail.getKey() + " did not run", done.await(60, TimeUnit.SECONDS));
        } finally {
            scheduler.getListenerManager().removeJobListener(listener.getName());
        }
        return failure.get();
    }

    /**
     * The cover hold of the SWIFT flow's sending process: the back office's MT202 covers (node BackOfficeCover) wait on
     * CoverHold; CoverHoldService (promptable CoverRelease) hands one to SwiftArrival, which sends it on to Sent, once an
     * MT103 of the same host type, host and transaction reference is kept (here in Sent), and leaves one whose MT103 is
     * not. The pm flow's
     * Cover promptable, which moves whatever waits on CoverHold to repair, is paused meanwhile.
     */
    @Test
    public void aHeldCoverIsReleasedOnceItsMt103IsKept() throws Exception {
        assertTrue(Management.getInstance().pauseUserPromptable("pm.mpm.Cover"));
        try {
            SwiftOnServer.send("BO.SWIFT.COVER", backOffice("SWIFT_MT202", "MT202", "WT29-COV1", "<RelatedReference>WT29-COV1</RelatedReference>"
                    + "<ValueDateCcyAmount>260101EUR1250,50</ValueDateCcyAmount><BeneficiaryA>BANKDEFFXXX</BeneficiaryA><B3Validation>COV</B3Validation>"));
            SwiftOnServer.send("BO.SWIFT.COVER", backOffice("SWIFT_MT202", "MT202", "WT29-COV2", "<RelatedReference>WT29-COV2</RelatedReference>"
                    + "<ValueDateCcyAmount>260101EUR99,00</ValueDateCcyAmount><BeneficiaryA>BANKDEFFXXX</BeneficiaryA><B3Validation>COV</B3Validation>"));
            assertEquals("CoverHold", coverQueue("WT29-COV2", "CoverHold"));
            SwiftOnServer.send("BO.SWIFT.COVER", backOffice("SWIFT_MT103", "MT103", "WT29-COV1", "<BankOperationCode>CRED</BankOperationCode>"
                    + "<ValueDateCcyInterbankSettledAmt>260101EUR1250,50</ValueDateCcyInterbankSettledAmt><OrderingCustomer>JOHN DOE</OrderingCustomer>"
                    + "<BeneficiaryCustomer>JANE ROE</BeneficiaryCustomer><DetailsOfCharges>SHA</DetailsOfCharges>"));
            assertEquals("Sent", coverQueue("WT29-COV1", "Sent"));
            assertEquals("CoverHold", coverQueue("WT29-COV2", "CoverHold"));
        } finally {
            SwiftOnServer.remove(db, "WT29-COV1");
            SwiftOnServer.remove(db, "WT29-COV2");
            Management.getInstance().resumeUserPromptable("pm.mpm.Cover");
        }
    }

    /** A SWIFT message of the back office, with the generic header the MESSAGES store keeps (HostType, HostID). */
    private static String backOffice(String name, String type, String reference, String fields) {
        return "<" + name + "><ExternalMessageType>" + type + "</ExternalMessageType><CustomerID>1</CustomerID><Direction>O</Direction>"
                + "<HostType>PAY</HostType><HostID>SWIFT24</HostID><SenderAddress>BANKGB2LAXXX</SenderAddress>"
                + "<DestinationAddress>BANKDEFFXXXX</DestinationAddress><TransactionReference>" + reference + "</TransactionReference>"
                + fields + "</" + name + ">";
    }

    /** The queue of the cover of a reference, waited for up to 30 seconds to be the given one. */
    private String coverQueue(String reference, String expected) throws InterruptedException {
        String queue = null;
        for (int i = 0; i < 60 && !expected.equals(queue); i++) {
            Thread.sleep(500);
            queue = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND MERIDIANMESSAGETYPE = 'SWIFT_MT202'",
                    String.class, reference).stream().findFirst().orElse(null);
        }
        return queue;
    }

    private File addChunk(long batchId, long chunkId, String status) throws Exception {
        File chunk = new File(chunkFolder, "chunk/" + batchId + "_00" + chunkId + ".xml");
        FileUtils.writeStringToFile(chunk, "<chunk/>", "UTF-8");
        db.update("INSERT INTO BATCHFILECHUNKS (BATCHFILEID, CHUNKID, INPUTFILE, MESSAGECOUNT, MESSAGETYPE, PHASE, STATUS) "
                + "VALUES (?, ?, ?, 1, 'pacs.008', 'Processing', ?)", batchId, chunkId, chunk.getPath(), status);
        return chunk;
    }

    private int chunkRows(long batchId) {
        return db.queryForObject("SELECT COUNT(*) FROM BATCHFILECHUNKS WHERE BATCHFILEID = ?", Integer.class, batchId);
    }

    private void addOwned(String target, String status, long expireTime) {
        db.update("INSERT INTO JOB_OWNER (JOB_TYPE, TARGET, OWNER, STATUS, EXPIRETIME) VALUES (?, ?, 'wt29node', ?, ?)",
                JobType.APPLICATION_SERVICE.name(), TARGET + target, status, new Timestamp(expireTime));
    }

    private int owned(String target) {
        return db.queryForObject("SELECT COUNT(*) FROM JOB_OWNER WHERE TARGET = ?", Integer.class, TARGET + target);
    }
}
