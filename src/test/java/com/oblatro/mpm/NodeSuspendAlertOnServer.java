package com.oblatro.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

/**
 * Alerts of the background in the main context. The technical exception alert: node NetIn of flow pm.mpm.decisions (SuspendOnErrorCount 1)
 * cannot read what is dropped into it, so NodeDelegate suspends it and raises the node suspension alert for the host
 * group of host MPM, which reaches as a pop-up a user whose role takes alert type NodeSuspend.
 * An unpaired incoming message: UnpairedIncomingCSM's SendUnpairedMessageAlertFilter, after the write.
 * The settlement cut-off monitor: the flow's promptable SettlementCutoff (SettlementCutoffService, every 2 seconds).
 * The flow's background services UnpairedRetry (UnpairedMessageRetryService) and Cover (CoverService) run as often.
 */
public class NodeSuspendAlertOnServer {

    static final long GROUP = 2802;
    /** The input folder of node UnpairedIn, whose statuses are kept unpaired on UnpairedIncomingCSM. */
    static final File UNPAIRED = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/unpaired");
    /** The input folder of node CoverIn, whose payments wait on CoverHold. */
    static final File COVER = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/cover");
    /** The input folder of node TradeIn, whose payments wait on FileActHold for the FileAct file they reference. */
    static final File TRADE = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/trade");
    /** The input folder of node SentIn, whose payments wait on Sent. */
    static final File SENT = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/sent");

    /** The user of the static data screens the set-ups are made on, made on the security screens when first needed. */
    private static com.oblatro.WebUiOnServer.Browser tables;

    /** A row added on a code table of the static data page by the tables user. */
    private static void row(String codeTableId, String... values) throws Exception {
        if (tables == null) {
            tables = com.oblatro.WebUiOnServer.userMadeOnTheScreens("wt28n", "login.appConfig", "configuration.systemTables");
        }
        com.oblatro.StaticDataWebOnServer.codeTableRowAdded(tables, codeTableId, values);
    }

    /**
     * Host group wt28 (id GROUP) with host PM28Q, in market centre wt28 (same id) of the time zone given, working every
     * day, added on the marketCentre, hostgroup and host code tables.
     */
    private static void hostInACentre(String timezone) throws Exception {
        row("marketCentre", "centreId", String.valueOf(GROUP), "centreName", "wt28", "timezone", timezone, "workingDays", "1,2,3,4,5,6,7");
        row("hostgroup", "groupDescription", "wt28", "hostGroupId", String.valueOf(GROUP), "centreId", String.valueOf(GROUP));
        row("host", "hostId", "PM28Q", "hostGroupId", String.valueOf(GROUP));
    }

    @org.junit.AfterClass
    public static void removeTablesUser() {
        if (tables != null) {
            tables = null;
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens("wt28n");
            new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?",
                    "wt28nuser");
        }
    }

    /** User wt28alert, whose role takes the alert type as a pop-up and who may receive alerts. */
    public static void addAlertUser(JdbcTemplate db, String alertType) {
        db.update("INSERT INTO USERS_LIVE (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, 'wt28alert', 'wt28alert', 0, 'N')");
        db.update("INSERT INTO ROLETABLE_LIVE (CUSTOMERID, ROLEID, ROLENAME, APPLICATIONID, SYSTEM, ALERTMETHOD) "
                + "VALUES (1, ?, 'wt28alerts', 1, 0, 'P')", GROUP);
        db.update("INSERT INTO USERROLE_LIVE (ROLEID, USERID) VALUES (?, 'wt28alert')", GROUP);
        db.update("INSERT INTO ALERTTYPES_LIVE (ALERTTYPE, ROLEID) VALUES (?, ?)", alertType, GROUP);
        db.update("INSERT INTO SECURITYTABLE_LIVE (USERID, PERMISSIONID) SELECT 'wt28alert', P.PERMISSIONID "
                + "FROM PERMISSION P, RESOURCES R WHERE P.RESOURCEID = R.RESOURCEID AND P.ACTIVITYNAME = 'receive' "
                + "AND R.RESOURCENAME = 'alert' AND P.APPLICATIONID = 1");
    }

    public static void removeAlertUser(JdbcTemplate db) {
        db.update("DELETE FROM ALERTDETAILS WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM ALERTTYPES_LIVE WHERE ROLEID = ?", GROUP);
        db.update("DELETE FROM USERROLE_LIVE WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM SECURITYTABLE_LIVE WHERE USERID = 'wt28alert'");
        db.update("DELETE FROM ROLETABLE_LIVE WHERE ROLEID = ?", GROUP);
        db.update("DELETE FROM USERS_LIVE WHERE USERID = 'wt28alert'");
    }

    @Test
    public void aNodeSuspendedOnUnreadableInputAlertsTheUsersOfTheAlertType() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName netIn = new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=pm.mpm.decisions.NetIn");
        File unreadable = new File(PaymentDecisionsOnServer.NET, "PM28-S1.xml");
        try {
            List<String> alerts = hostGroupAlerts(db, "MPM", "NodeSuspend", () -> {
                Files.write(unreadable.toPath(), "not a payment".getBytes(StandardCharsets.UTF_8));
                for (int i = 0; i < 60 && (Boolean) server.getAttribute(netIn, "Running"); i++) {
                    Thread.sleep(500);
                }
                return null;
            });
            assertFalse((Boolean) server.getAttribute(netIn, "Running"));
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Node: NetIn"));
        } finally {
            unreadable.delete();
            server.invoke(netIn, "resume", null, null);
        }
    }

    /**
     * An incoming status left unpaired alerts the users of UnpairedMessageAlert, here by pop-up and e-mail; the
     * UnpairedMessageRetryService hands it to IncomingStandardXML to be paired again.
     */
    @Test
    public void anUnpairedStatusAlertsTheUsersOfTheAlertTypeByPopupAndEmail() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        addAlertUser(db, "UnpairedMessageAlert");
        db.update("UPDATE ROLETABLE_LIVE SET ALERTMETHOD = 'A' WHERE ROLEID = ?", GROUP);
        db.update("UPDATE USERS_LIVE SET EMAILADDRESS = 'wt28alert@localhost' WHERE USERID = 'wt28alert'");
        GreenMail mail = new GreenMail(new ServerSetup(4226, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", "4226");
        try {
            Files.write(new File(UNPAIRED, "PM28-U1.xml").toPath(), ("<ISO20022_MPMStatus><CustomerID>1</CustomerID><ExternalMessageType>MPMStatus"
                    + "</ExternalMessageType><HostID>PM28HOST</HostID><TransactionReference>PM28-U1</TransactionReference><OriginalTransactionID>"
                    + "PM28-ORIG</OriginalTransactionID><Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02>"
                    + "<TxInfAndSts><StsId>PM28-STS</StsId></TxInfAndSts></pacs.002.001.02></Document></ISO20022_MPMStatus>").getBytes(StandardCharsets.UTF_8));
            assertTrue(mail.waitForIncomingEmail(30000, 1));
            String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
            assertTrue(body, body.contains("Reference: PM28-STS") && body.contains("Original transaction: PM28-ORIG"));
            assertEquals("IncomingStandardXML", queueLeaving(db, "PM28-U1", "UnpairedIncomingCSM"));
            assertEquals(1, db.queryForList("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = 'UnpairedMessageAlert'").size());
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            mail.stop();
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-U1')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-U1'");
            removeAlertUser(db);
        }
    }

    /**
     * A saved query with an alert count, whose alert time has passed on a working day of its host group's market
     * centre and which finds that many messages of the group's hosts, alerts the users of QueryNotification.
     */
    @Test
    public void aSavedAlertQueryFindingItsCountOfMessagesOnAWorkingDayAlertsItsUsers() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        hostInACentre("UTC");
        db.update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, HOSTID, QUEUE) VALUES (2802001, 1, 1, 'PM28Q', 'Pending')");
        addAlertUser(db, "QueryNotification");
        // The monitor keeps the centres' working days it read; it reads them again after an hour.
        com.oblatro.meridian.util.payment.WorkingDayInformation.setupWorkingDays(db.getDataSource());
        // Its alert time a minute ago (UTC), the first of one reminder every 15 minutes.
        db.update("INSERT INTO QUERYDEFINITIONS (QUERYID, CUSTOMERID, GROUPID, NAME, CATEGORY, ALERTCOUNT, ALERTMINTIME, QUERYCRITERIA) "
                + "VALUES (2802, 1, ?, 'wt28 pending', 'M', 1, ?, 'queue == \"Pending\"')", GROUP,
                java.sql.Time.valueOf(java.time.LocalTime.now(java.time.ZoneOffset.UTC).minusMinutes(1)));
        try {
            List<String> alerts = null;
            for (int i = 0; i < 40 && (alerts == null || alerts.isEmpty()); i++) {
                Thread.sleep(500);
                alerts = db.queryForList("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = 'QueryNotification'",
                        String.class);
            }
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Query: wt28 pending"));
        } finally {
            db.update("DELETE FROM QUERYDEFINITIONS WHERE QUERYID = 2802");
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = 2802001");
            removeAlertUser(db);
            db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", GROUP);
        }
    }

    /**
     * A payment release entry without an amount (every amount) whose cut-off is 5 minutes away, its one alert due 15
     * minutes before it, alerts the users of SettlementCutOffProximity of an outgoing payment of its group for today.
     */
    @Test
    public void aCutOffWithoutAnAmountAlertsItsUsersOfAnyPaymentForToday() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        java.time.LocalDateTime now = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC);
        // The centre's zone puts it at noon of today's UTC date, so its cut-off 5 minutes ahead never passes midnight.
        int offset = 12 - now.getHour();
        hostInACentre(String.format("GMT%+03d:00", offset));
        db.update("INSERT INTO MESSAGES (MESSAGEID, MESSAGESEQUENCEID, CUSTOMERID, HOSTID, DIRECTION, VALUEDATE) VALUES "
                + "(2802002, 1, 1, 'PM28Q', 'O', ?)", now.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        addAlertUser(db, "SettlementCutOffProximity");
        com.oblatro.meridian.util.payment.WorkingDayInformation.setupWorkingDays(db.getDataSource());
        row("paymentrelease", "id", String.valueOf(GROUP), "hostGroupId", String.valueOf(GROUP), "cutOffTime",
                now.plusHours(offset).plusMinutes(5).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")), "alertIntervalTime", "15",
                "numberOfAlerts", "1");
        try {
            List<String> alerts = null;
            for (int i = 0; i < 40 && (alerts == null || alerts.isEmpty()); i++) {
                Thread.sleep(500);
                alerts = db.queryForList("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert' AND ALERTTYPE = "
                        + "'SettlementCutOffProximity'", String.class);
            }
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Query: Static Data Id " + GROUP)
                    && alerts.get(0).contains("Messages: 1"));
        } finally {
            db.update("DELETE FROM PAYMENTRELEASE WHERE ID = ?", GROUP);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = 2802002");
            removeAlertUser(db);
            db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", GROUP);
        }
    }

    /**
     * A payment stored on AlertReceived and moved on to InvalidAccount (demo flow, input filter PaymentAlertFilter) whose
     * InternalReference is an account of alert type E (ACCOUNTDETAILS) is mailed to each of the account's addresses through
     * communications.smtp.host (localhost, port 25), its amount with its currency's decimals (none for JPY); the filter
     * audits the sending on the payment.
     */
    @Test
    public void aPaymentOnInvalidAccountIsMailedToTheAddressesOfItsAccount() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        db.update("INSERT INTO ACCOUNTDETAILS (ACCOUNTID, CUSTOMERID, ACCOUNTNAME, ACCOUNTNUMBER, EMAILADDRESSLIST, ALERTTYPE) "
                + "VALUES (2901, 1, 'wt29', 'WT29ACC', 'wt29a@localhost;wt29b@localhost', 'E')");
        GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        File in = new File("../flows/alertin");
        in.mkdirs();
        try {
            String[][] payments = { { "WT29-PA1", "CHF", "77725", "CHF 777,25" }, { "WT29-PA2", "JPY", "125000", "JPY 125000" } };
            for (String[] payment : payments) {
                Files.write(new File(in, payment[0] + ".xml").toPath(), ("<Vault_Generic><CustomerID>1</CustomerID><TRNO>" + payment[0]
                        + "</TRNO><TransactionReference>" + payment[0] + "</TransactionReference><InternalReference>WT29ACC</InternalReference>"
                        + "<ValueDate>20261214</ValueDate><CurrencyCode>" + payment[1] + "</CurrencyCode><Amount>" + payment[2]
                        + "</Amount></Vault_Generic>").getBytes(StandardCharsets.UTF_8));
                javax.mail.internet.MimeMessage sent = null;
                for (int i = 0; i < 60 && sent == null; i++) {
                    Thread.sleep(500);
                    sent = java.util.Arrays.stream(mail.getReceivedMessages())
                            .filter(m -> GreenMailUtil.getBody(m).contains("Reference '" + payment[0] + "'")).findFirst().orElse(null);
                }
                String body = (String) sent.getContent();
                assertEquals(2, sent.getAllRecipients().length);
                assertEquals("Payment received for invalid account", sent.getSubject());
                assertTrue(body, body.contains("Reference '" + payment[0] + "'") && body.contains("A/C number 'WT29ACC'")
                        && body.contains("Currency Amount '" + payment[3] + "'"));
                assertEquals("InvalidAccount", queueLeaving(db, payment[0], "AlertReceived"));
                assertEquals(1, db.queryForList("SELECT A.AUDITKEY FROM AUDITS A, MESSAGES M WHERE A.MESSAGEID = M.MESSAGEID AND "
                        + "M.TRANSACTIONREFERENCE = ? AND A.AUDITNARRATIVE LIKE '%Send email successful'", payment[0]).size());
            }
        } finally {
            mail.stop();
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT29-PA_')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT29-PA_'");
            db.update("DELETE FROM ACCOUNTDETAILS WHERE ACCOUNTID = 2901");
        }
    }

    /**
     * A scheduler command without its profile fails the demo flow's BatchFileScheduler, which puts a Meridian Error
     * on node Error, whose ErrorMessageAlertFilter alerts the users of alert type Error of host MPM's group.
     */
    @Test
    public void anErrorOfTheDemoFlowAlertsTheUsersOfTheAlertTypeError() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        List<String> alerts = hostGroupAlerts(db, "MPM", "Error", () -> {
            com.oblatro.meridian.repository.SwiftOnServer.send("DEMO.BATCHFILE.SCHEDULER", "<schedulerMessage><serviceType>WT29"
                    + "</serviceType></schedulerMessage>");
            return null;
        });
        assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).startsWith("Payments server alert: Error"));
    }

    /** The message's queue once it has left the given one. */
    static String queueLeaving(JdbcTemplate db, String reference, String queue) throws InterruptedException {
        String now = queue;
        for (int i = 0; i < 40 && queue.equals(now); i++) {
            Thread.sleep(500);
            now = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, reference).stream().findFirst().orElse(queue);
        }
        return now;
    }

    /** CoverService moves a payment held on CoverHold for its prescribed time (here 0 minutes) to MMM_SWIFTRepair. */
    @Test
    public void aPaymentHeldForCoverItsPrescribedTimeGoesToRepair() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        try {
            Files.write(new File(COVER, "PM28-V1.xml").toPath(), PaymentDecisionsOnServer.document("PM28-V1", "", "").getBytes(StandardCharsets.UTF_8));
            assertEquals("MMM_SWIFTRepair", queueLeaving(db, "PM28-V1", "CoverHold"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-V1')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-V1'");
        }
    }

    /**
     * CoverHold's NodeAlertFilter asks for its alert type asynchronously (a request on the broker's queue); the
     * promptable AlertRequests (TaskProcessor with ProcessAlertTask) reads it as the SWIFT system's message of its type
     * (its MeridianMessageType; the flow's namespace mapping puts SWIFT on PmDoc) and alerts the users of the host's group.
     */
    @Test
    public void aPaymentHeldForCoverAlertsTheUsersOfItsHostGroupThroughTheAlertQueue() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        try {
            List<String> alerts = hostGroupAlerts(db, PaymentDecisionsOnServer.HOST, "MessageInPendingNodeAlert",
                    () -> Files.write(new File(COVER, "PM28-V2.xml").toPath(),
                            PaymentDecisionsOnServer.document("PM28-V2", TYPE, "").getBytes(StandardCharsets.UTF_8)));
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Reference: PM28-V2") && alerts.get(0).contains("Currency: EUR"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-V2')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-V2'");
        }
    }

    /** The payment's type, which the alert request names. */
    static final String TYPE = "<MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType>";

    /**
     * With the host in the alert user's group, runs the step and returns the user's alerts once there are any.
     */
    private static List<String> hostGroupAlerts(JdbcTemplate db, String host, String alertType, java.util.concurrent.Callable<?> step) throws Exception {
        // The alert service reads the host's group from HostSystemDAOImpl, which loads all hosts once: a reload.
        java.lang.reflect.Field hosts = com.oblatro.meridian.mpm.framework.dao.impl.HostSystemDAOImpl.class.getDeclaredField("hostSystemCache");
        hosts.setAccessible(true);
        // Host MPM is in the host group of the seed rows.
        if (!"MPM".equals(host)) {
            row("hostgroup", "groupDescription", "wt28", "hostGroupId", String.valueOf(GROUP));
            row("host", "hostId", host, "hostGroupId", String.valueOf(GROUP));
        }
        addAlertUser(db, alertType);
        hosts.set(null, null);
        try {
            step.call();
            List<String> alerts = null;
            for (int i = 0; i < 40 && (alerts == null || alerts.isEmpty()); i++) {
                Thread.sleep(500);
                alerts = db.queryForList("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert'", String.class);
            }
            return alerts;
        } finally {
            removeAlertUser(db);
            db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", GROUP);
            db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", GROUP);
            hosts.set(null, null);
        }
    }

    /**
     * The promptable AgedMessages (TaskProcessor with GenerateAgedMessageAlertTask) alerts SWIFTACKNotReceived, through
     * the alert queue, for a SWIFT payment still on Sent at the check after the one that first saw it there.
     */
    @Test
    public void aSwiftPaymentStillSentAtTheNextCheckAlertsTheUsersOfItsHostGroup() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        // The task checks every 5 minutes (a fixed interval): the test clears its last run time for each of two checks.
        java.lang.reflect.Field lastRun = com.oblatro.meridian.mpm.framework.task.impl.GenerateAgedMessageAlertTask.class.getDeclaredField("lastRunTime");
        lastRun.setAccessible(true);
        try {
            List<String> alerts = hostGroupAlerts(db, PaymentDecisionsOnServer.HOST, "SWIFTACKNotReceived", () -> {
                Files.write(new File(SENT, "PM28-A1.xml").toPath(), PaymentDecisionsOnServer.document("PM28-A1", TYPE, "")
                        .replace(PaymentDecisionsOnServer.NETWORK, "SWIFT").getBytes(StandardCharsets.UTF_8));
                assertEquals("Sent", PaymentDecisionsOnServer.stored(db, "PM28-A1").get("QUEUE"));
                for (int check = 0; check < 2; check++) {
                    lastRun.setLong(null, 0);
                    for (int i = 0; i < 20 && lastRun.getLong(null) == 0; i++) {
                        Thread.sleep(500);
                    }
                }
                return null;
            });
            assertTrue(String.valueOf(alerts), alerts.size() == 1 && alerts.get(0).contains("Reference: PM28-A1") && alerts.get(0).contains("Network: SWIFT"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-A1')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-A1'");
        }
    }

    /**
     * TradeReleaseService (promptable TradeRelease, holding queue FileActHold) sends on a held payment once the file
     * its FILEACT_FILE reference names (as EmbedFileFilter records it) exists; until then it stays held.
     */
    @Test
    public void aPaymentHeldForItsFileActFileGoesOnOnceTheFileIsThere() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        File file = new File(TRADE.getParentFile(), "fileact/PM28-T1.pdf");
        try {
            Files.write(new File(TRADE, "PM28-T1.xml").toPath(), PaymentDecisionsOnServer.document("PM28-T1", "", "").getBytes(StandardCharsets.UTF_8));
            assertEquals("FileActHold", PaymentDecisionsOnServer.stored(db, "PM28-T1").get("QUEUE"));
            long id = db.queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-T1'", Long.class);
            db.update("INSERT INTO EXTERNALREFERENCEKEYS (MESSAGEID, REFERENCEKEY, REFERENCETYPE) VALUES (?, ?, 'FILEACT_FILE')", id, file.getPath());
            Thread.sleep(4000);
            assertEquals("FileActHold", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, id));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
            assertEquals("FileReleased", queueLeaving(db, "PM28-T1", "FileActHold"));
        } finally {
            file.delete();
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE REFERENCEKEY = ?", file.getPath());
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-T1')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'PM28-T1'");
        }
    }
}
