package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.mpm.NodeSuspendAlertOnServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * The batch-file administration REST service on /api (the apiContext servlet): the report of batch files and of a
 * file's chunks, and the retry of a chunk, whose command goes to the JMS queue the file's retry settings name; the
 * batch-file screens: a file's details, audit trail and rejection message, and their commands (transmit, accept,
 * reject, delete, resubmit, pause) performed by the test repository's BFProcessorService, which runs the commands
 * they lead to from its queue DEMO.BATCHFILE.COMMANDS, as it runs an incoming file's from the scheduler's command.
 */
public class BatchFileAdminOnServer {

    @Test
    public void chunkOfABatchFileIsReportedAndItsRetryCommandGoesToTheQueue() throws Exception {
        StaticDataWebOnServer.db().update("INSERT INTO BATCHFILE (BATCHFILEID, STATUS, PROFILENAME, DATETIMERECEIVED, RETRYPARAMS, "
                + "RETRYJMSPARAMS) VALUES (1919, 'Rejected', 'wt19profile', '12/12/2026 10:00:00', ?, ?)", "{command=retryChunk, fileBatchProcessingStage=Pending}",
                "{connectionFactory=jms/MeridianConnectionFactory, queueJndiName=jms/MeridianQueue}");
        StaticDataWebOnServer.db().update("INSERT INTO BATCHFILECHUNKS (BATCHFILEID, CHUNKID, MESSAGECOUNT, PHASE, STATUS) "
                + "VALUES (1919, 1, 3, 'Validation', 'Failed')");
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://localhost?create=false");
        Connection connection = factory.createConnection();
        try {
            Browser browser = new Browser();
            String report = browser.get("/api/batchfile/report?pageSize=1000&page=1");
            assertEquals(report, 200, browser.status);
            assertTrue(report, report.contains("wt19profile"));
            String chunks = browser.get("/api/batchfile/1919/chunk/report");
            assertTrue(chunks, chunks.contains("Validation"));

            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue("MERIDIAN.QUEUE"));
            String answer = browser.post("/api/batchfile/1919/chunk/1/retry");
            assertEquals("Retry request processed succesfully.", answer);
            TextMessage command = (TextMessage) consumer.receive(10000);
            assertTrue(String.valueOf(command), command != null && command.getText().startsWith("<retryChunk>")
                    && command.getText().contains("<fileBatchProcessingStage>Pending</fileBatchProcessingStage>"));
            assertEquals("PENDING", StaticDataWebOnServer.db().queryForObject(
                    "SELECT STATUS FROM BATCHFILECHUNKS WHERE BATCHFILEID = 1919 AND CHUNKID = 1", String.class));
            assertEquals("Pending", StaticDataWebOnServer.db().queryForObject(
                    "SELECT STATUS FROM BATCHFILE WHERE BATCHFILEID = 1919", String.class));
        } finally {
            connection.close();
            StaticDataWebOnServer.db().update("DELETE FROM BATCHFILECHUNKS WHERE BATCHFILEID = 1919");
            StaticDataWebOnServer.db().update("DELETE FROM BATCHFILE WHERE BATCHFILEID = 1919");
        }
    }

    @Test
    public void batchFileAndFileActMonitoringPagesAnswer() throws Exception {
        StaticDataWebOnServer.addUser("wt19monitor", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19monitor");
            String page = browser.get("/batchFile/viewBatchFile.do?action=fileActNav&category=all");
            assertTrue(page, page.contains("<h1>Batch files</h1>"));
            page = browser.get("/fileAct/fileAct.do?action=fileActNav&category=all");
            assertTrue(page, page.contains("<h1>FileAct</h1>"));
        } finally {
            StaticDataWebOnServer.removeUser("wt19monitor");
        }
    }

    @Test
    public void rejectedBatchFileIsShownWithItsAuditTrailAndRejectionMessage() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        long profileId = profileMadeOnItsWizard("wt19 batch profile");
        db.update("INSERT INTO BATCHFILE (BATCHFILEID, FILEPATHNAME, HOSTGROUPID, PROFILEID, STATUS, PROFILENAME) "
                + "VALUES (1918, 'wt19in/wt19batch.txt', 1, ?, 'Rejected', 'wt19 batch profile')", profileId);
        db.update("INSERT INTO BATCHFILEAUDITS (AUDITKEY, BATCHFILEID, AUDITDATETIME, NARRATIVE, STATUS, USERNAME) "
                + "VALUES (1918, 1918, CURRENT_TIMESTAMP, 'wt19 trailer count wrong', 'Rejected', 'system')");
        db.update("INSERT INTO BATCHFILE_REJECT_MESSAGE (ID, FILE_ID, FILE_NAME, ERROR_CODE, ERROR_REASON) "
                + "VALUES (1918, 1918, 'wt19batch.txt', 'W19', 'wt19 totals do not match')");
        StaticDataWebOnServer.addUser("wt19batch", "login.appConfig", "view.message");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19batch");
            String page = browser.get("/batchFile/viewBatchFile.do?action=viewBatchFile&batchFileId=1918&category=all");
            String view = "viewBatchFile.do?action=changeDisplayType&displayType=";
            String file = "&batchFileId=1918&category=all&queryId=";
            page = WebUiOnServer.follow(browser, page, "/batchFile/", view + "audit" + file);
            assertTrue(page, page.contains("status=Rejected") && page.contains("profileName=wt19 batch profile"));
            assertTrue(page, page.contains("<td>narrative: wt19 trailer count wrong</td>"));
            page = WebUiOnServer.follow(browser, page, "/batchFile/", view + "rejectionMessage" + file);
            assertTrue(page, page.contains("ErrorReason= wt19 totals do not match"));
        } finally {
            StaticDataWebOnServer.removeUser("wt19batch");
            db.update("DELETE FROM BATCHFILE_REJECT_MESSAGE WHERE ID = 1918");
            db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID = 1918");
            db.update("DELETE FROM BATCHFILE WHERE BATCHFILEID = 1918");
            db.update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID = ?", profileId);
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profileId);
        }
    }

    /**
     * An unexpected error of the batch-file screen (no action named) is mailed by the Struts exception handler as an
     * alarm (devtools.Alarm) to alarm.to through alarm.smtp.host (port 25), here the test's mail server.
     */
    @Test
    public void unexpectedErrorOfTheBatchFileScreenIsMailedAsAnAlarm() throws Exception {
        java.lang.reflect.Field global = com.oblatro.meridian.messagemanager.ejb.GlobalConfig.class.getDeclaredField("properties");
        global.setAccessible(true);
        java.util.Properties settings = (java.util.Properties) global.get(null);
        settings.setProperty("alarm.to", "wt29alarm@localhost");
        settings.setProperty("alarm.smtp.host", "localhost");
        GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            assertTrue(browser.get("/batchFile/viewBatchFile.do").contains("An unexpected error has occured"));
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            String body = (String) mail.getReceivedMessages()[0].getContent();
            assertTrue(body, body.contains("Missing parameter 'action'") && body.contains("/batchFile/viewBatchFile.do"));
        } finally {
            settings.remove("alarm.to");
            settings.remove("alarm.smtp.host");
            mail.stop();
        }
    }

    @Test
    public void pauseFromTheBatchFileScreenPausesTheProfilesSchedulerThroughTheBatchFileService() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        long profileId = profileMadeOnItsWizard("wt19 paused profile");
        ServiceProfileMap profiles = AppContextManager.getBean(ServiceProfileMap.class);
        profiles.loadProfiles(db);
        StaticDataWebOnServer.addUser("wt19pause", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19pause");
            String answer = browser.get("/batchFile/viewBatchFile.do?executeCommand=pause&profileId=" + profileId + "&batchFileId=1917");
            assertTrue(answer, answer.contains("paused"));
            assertEquals("paused", db.queryForObject("SELECT PAUSE FROM SCHEDULE WHERE TRANSFERPROFILEID = ?", String.class, profileId));
        } finally {
            StaticDataWebOnServer.removeUser("wt19pause");
            db.update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID = ?", profileId);
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profileId);
            profiles.loadProfiles(db);
        }
    }

    @Test
    public void retryOfAnUnknownBatchFileAnswersNotFound() throws Exception {
        assertEquals("Not Found", new Browser().post("/api/batchfile/919191/retry"));
    }
    @Test
    public void batchedFileIsTransmittedAndThenAcceptedAndArchivedFromTheScreen() throws Exception {
        File file = batchFile(1916, "O", "Batched", "processed/wt19transmit.txt", 0);
        try {
            Browser browser = commandUser();
            browser.get("/batchFile/viewBatchFile.do?executeCommand=transmit&profileId=" + profile(1916) + "&batchFileId=1916");
            waitFor(new File(FOLDER, "out/wt19transmit.txt")::exists);
            assertFalse(file.exists());
            assertEquals("Transmitted", status(1916));
            browser.get("/batchFile/viewBatchFile.do?executeCommand=accept&profileId=" + profile(1916) + "&batchFileId=1916");
            waitFor(new File(FOLDER, "archive/wt19transmit.txt")::exists);
            assertEquals("Accepted", status(1916));
            // the audit row is written after the status, when the command's state is fired
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILEAUDITS WHERE BATCHFILEID = 1916 "
                    + "AND NARRATIVE = 'The Batch file manually accepted by wt19commands'") == 1);
        } finally {
            removeBatchFiles(1916);
        }
    }

    @Test
    public void batchedFileRejectedFromTheScreenKeepsItsRejectionMessageUntilItIsDeleted() throws Exception {
        batchFile(1915, "O", "Batched", "processed/wt19reject.txt", 0);
        try {
            Browser browser = commandUser();
            browser.get("/batchFile/viewBatchFile.do?executeCommand=reject&profileId=" + profile(1915) + "&batchFileId=1915");
            File rejected = new File(FOLDER, "rejected/wt19reject.txt");
            waitFor(() -> rejected.exists() && rejected(1915, "BF008", 1));
            browser.get("/batchFile/viewBatchFile.do?executeCommand=delete&profileId=" + profile(1915) + "&batchFileId=1915");
            waitFor(() -> "Deleted".equals(status(1915)));
            assertFalse(rejected.exists());
            assertEquals(0, StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILE_REJECT_MESSAGE WHERE FILE_ID = 1915"));
        } finally {
            removeBatchFiles(1915);
        }
    }

    @Test
    public void rejectedIncomingFileResubmittedFromTheScreenIsReceivedAgainAndCheckedForItsSize() throws Exception {
        File file = batchFile(1914, "M", "Rejected", "rejected/wt19resubmit.txt", 0);
        Files.write(file.toPath(), new byte[2048]);
        try {
            commandUser().get("/batchFile/viewBatchFile.do?executeCommand=resubmit&profileId=" + profile(1914) + "&batchFileId=1914");
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILE_REJECT_MESSAGE WHERE FILE_ID = "
                    + "(SELECT BATCHFILEID FROM BATCHFILE WHERE PREVIOUSBATCHFILEID = 1914) AND ERROR_CODE = 'BF007'") == 1);
            assertEquals("ReSubmitted", status(1914));
            assertTrue(file.exists());
        } finally {
            removeBatchFiles(1914);
        }
    }

    @Test
    public void incomingFileNamedLikeOneReceivedWithinThePurgeDaysIsRejectedAndAnOlderFileIsPurged() throws Exception {
        File old = batchFile(1913, "M", "Accepted", "archive/wt19old.txt", 3);
        batchFile(19130, profile(1913), "Accepted", "../batch19/archive/wt19in.txt", 0);
        Files.write(new File(FOLDER, "in/wt19in.txt").toPath(), "wt19 again".getBytes());
        try {
            initiate(profile(1913));
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILE B JOIN BATCHFILE_REJECT_MESSAGE R ON "
                    + "R.FILE_ID = B.BATCHFILEID WHERE B.PROFILEID = " + profile(1913) + " AND B.STATUS = 'Rejected' AND R.ERROR_CODE = 'BF004'") == 1
                    && "Deleted".equals(status(1913)));
            assertTrue(new File(FOLDER, "rejected/wt19in.txt").exists());
            assertFalse(old.exists());
        } finally {
            removeBatchFiles(1913);
        }
    }

    @Test
    public void incomingFileIsSplitIntoItsMessagesWhichAreKeptOnTheBatchedQueue() throws Exception {
        batchFile(1912, "M", "Accepted", "archive/wt19old.txt", 3);
        JdbcTemplate db = StaticDataWebOnServer.db();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET MESSAGEFORMAT = 'StandardXML', MESSAGETYPE = 'Vault_Generic', "
                + "BATCHEDMESSAGEQUEUE = 'Store', FILEFORMATCONFIG = ? WHERE TRANSFERPROFILEID = ?", "<new class=\"com.oblatro."
                + "meridian.runtime.userPromptable.fileAct.FileFormatConfig\"><void property=\"formatType\"><string>delimited</string>"
                + "</void><void property=\"delimiter\"><string>\\n</string></void><void property=\"delimiterOnLast\"><string>True"
                + "</string></void></new>", profile(1912));
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        String line = "<Vault_Generic><TransactionReference>WT19-GEN-%d</TransactionReference><CurrencyCode>EUR</CurrencyCode>"
                + "<Amount>1%d00</Amount></Vault_Generic>\n";
        Files.write(new File(FOLDER, "in/wt19in-gen.txt").toPath(), (String.format(line, 1, 1) + String.format(line, 2, 2)).getBytes());
        String stored = "SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'Store' AND TRANSACTIONREFERENCE LIKE 'WT19-GEN-%' AND BATCHFILEID = "
                + "(SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = " + profile(1912) + " AND STATUS = 'Batched')";
        try {
            initiate(profile(1912));
            waitFor(() -> StaticDataWebOnServer.count(stored) == 2);
            assertTrue(new File(FOLDER, "processed/wt19in-gen.txt").exists());
            assertEquals(0, StaticDataWebOnServer.count("SELECT COUNT(*) FROM SPLITMESSAGEHOLDER WHERE BATCHFILEID IN "
                    + "(SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = " + profile(1912) + ")"));
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT19-GEN-%')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT19-GEN-%'");
            removeBatchFiles(1912);
        }
    }

    /**
     * The batch-file service (promptable DemoBatchFiles, a BatchFileProcessorService) runs the command put on its queue
     * through the profile's trigger handler: an incoming file over the profile's size is rejected (BF007) into the
     * rejected folder, and the rejection alert goes to its users (host group of host MPM).
     */
    @Test
    public void commandOnTheBatchFileServicesQueueRejectsAnIncomingFileOverItsSize() throws Exception {
        File file = serviceFile(1911, "in/wt19in-big.txt");
        Files.write(file.toPath(), new byte[2048]);
        NodeSuspendAlertOnServer.addAlertUser(StaticDataWebOnServer.db(), "BatchFileRejectAlert");
        try {
            send("DEMO.BATCHFILE.SERVICE", serviceCommand(1911, file, "<package>com.oblatro.meridian.runtime.userPromptable."
                    + "batchfile.command</package>"));
            waitFor(() -> rejected(1911, "BF007", 1));
            assertTrue(new File(FOLDER, "rejected/wt19in-big.txt").exists());
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM ALERTDETAILS WHERE USERID = 'wt28alert'") == 1);
            String alert = StaticDataWebOnServer.db().queryForObject("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert'",
                    String.class);
            assertTrue(alert, alert.contains("BatchFileRejectAlert") && alert.contains("Batch file: 1911") && alert.contains("BF007"));
        } finally {
            NodeSuspendAlertOnServer.removeAlertUser(StaticDataWebOnServer.db());
            removeBatchFiles(1911);
        }
    }

    /** A file the service rejected, retried (/batchfile/{id}/retry), is put back and run again by the service: rejected again. */
    @Test
    public void fileTheBatchFileServiceRejectedIsRetriedAndRunAgain() throws Exception {
        File file = serviceFile(1904, "in/wt19in-retry.txt");
        Files.write(file.toPath(), new byte[2048]);
        try {
            send("DEMO.BATCHFILE.SERVICE", serviceCommand(1904, file, ""));
            waitFor(() -> rejected(1904, "BF007", 1));
            assertEquals("Retry request processed succesfully.", new Browser().post("/api/batchfile/1904/retry"));
            waitFor(() -> rejected(1904, "BF007", 2));
            assertTrue(new File(FOLDER, "rejected/wt19in-retry.txt").exists());
        } finally {
            removeBatchFiles(1904);
        }
    }

    /** A manual prompt of the batch-file service runs a command without its package: a file named like one of the day (BF004). */
    @Test
    public void manualPromptOfTheBatchFileServiceRejectsAFileNamedLikeOneReceivedWithinThePurgeDays() throws Exception {
        File file = serviceFile(1910, "in/wt19in-dup.txt");
        batchFile(19100, profile(1910), "Accepted", "../batch19/archive/wt19in-dup.txt", 0);
        try {
            assertEquals("OK", AppConfig.getAppConfig().manualPrompt("DemoBatchFiles", serviceCommand(1910, file, "")));
            assertTrue(rejected(1910, "BF004", 1));
        } finally {
            removeBatchFiles(1910);
        }
    }

    /**
     * A profile that waits for the destination's response transmits synchronously: the screen's transmit moves the
     * file to out and checks for the response, and with no retry intervals left rejects it for no response (BF009).
     */
    @Test
    public void fileOfAProfileAwaitingResponsesIsTransmittedAndRejectedWhenNoResponseComes() throws Exception {
        batchFile(1909, "O", "Batched", "processed/wt19sync.txt", 0);
        awaitResponses(1909);
        try {
            commandUser().get("/batchFile/viewBatchFile.do?executeCommand=transmit&profileId=" + profile(1909) + "&batchFileId=1909");
            waitFor(() -> rejected(1909, "BF009", 1));
            assertTrue(new File(FOLDER, "rejected/wt19sync.txt").exists());
            assertEquals(1, StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILE WHERE BATCHFILEID = 1909 AND "
                    + "DATETIMETRANSMITTED IS NOT NULL"));
        } finally {
            removeBatchFiles(1909);
        }
    }

    /** The profile's retry interval (RETRYAFTER, in ms) delays the next response check: the file waits for its response until then. */
    @Test
    public void nextResponseCheckWaitsForTheProfilesRetryInterval() throws Exception {
        batchFile(1903, "O", "Batched", "processed/wt19delayed.txt", 0);
        StaticDataWebOnServer.db().update("UPDATE FILEACTTRANSFERPROFILE SET RETRYAFTER = '4000' WHERE TRANSFERPROFILEID = ?",
                profile(1903));
        awaitResponses(1903);
        try {
            commandUser().get("/batchFile/viewBatchFile.do?executeCommand=transmit&profileId=" + profile(1903) + "&batchFileId=1903");
            waitFor(() -> "WaitingResponse".equals(status(1903)));
            Thread.sleep(2000);
            assertEquals("WaitingResponse", status(1903));
            waitFor(() -> rejected(1903, "BF009", 1));
        } finally {
            removeBatchFiles(1903);
        }
    }

    /** The destination's response naming a file that waits for it (node BatchResponse) accepts the file: it is archived. */
    @Test
    public void responseOfTheDestinationAcceptsTheFileWaitingForIt() throws Exception {
        File file = batchFile(1908, "O", "WaitingResponse", "out/wt19answered.txt", 0);
        awaitResponses(1908);
        try {
            respond(file, "TRUE");
            waitFor(() -> new File(FOLDER, "archive/wt19answered.txt").exists());
            assertEquals("Accepted", status(1908));
        } finally {
            removeBatchFiles(1908);
        }
    }

    /** A response refusing the file rejects it (BF010). */
    @Test
    public void responseRefusingTheFileRejectsIt() throws Exception {
        File file = batchFile(1907, "O", "WaitingResponse", "out/wt19refused.txt", 0);
        awaitResponses(1907);
        try {
            respond(file, "FALSE");
            waitFor(() -> rejected(1907, "BF010", 1));
        } finally {
            removeBatchFiles(1907);
        }
    }

    private static void awaitResponses(long id) {
        StaticDataWebOnServer.db().update("UPDATE FILEACTTRANSFERPROFILE SET CHECKFORRESPONSE = 'Y' WHERE TRANSFERPROFILEID = ?",
                profile(id));
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(StaticDataWebOnServer.db());
    }

    /** The destination's response file (the transmitted file's path and its status) in the folder of node BatchResponse. */
    private static void respond(File file, String status) throws Exception {
        File folder = new File("../flows/batchresponse");
        folder.mkdirs();
        Files.write(new File(folder, file.getName()).toPath(), (file.getPath() + "," + status).getBytes());
    }

    /**
     * The red-button command on the batch-file service's queue moves each batchable outgoing message on
     * ReadyForReleaseCSM that an active red-button rule matches (host, queue, any type, reference WT29-RB-1) to
     * RedButtonHold_OutCSM, keeping the queue it is to return to; the other message stays batchable.
     */
    @Test
    public void redButtonCommandHoldsTheBatchableOutgoingMessagesAnActiveRuleMatches() throws Exception {
        redButton(2901, "", "", false, () -> true);
    }

    /**
     * The scheduler's command for an outgoing STEP2 profile (promptable BatchFileScheduler) runs the STEP2 initiator,
     * whose red-button checker holds the matched message before the profile's batching.
     */
    @Test
    public void scheduledStep2BatchHoldsTheBatchableOutgoingMessagesAnActiveRuleMatchesFirst() throws Exception {
        StaticDataWebOnServer.db().update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES ('STEP2', "
                + "'wt19')");
        redButton(2905, "SERVICETYPE = 'STEP2'", "", true, () -> true);
    }

    /**
     * For a Canonical profile the red button then fires the canonical MessageProcessCommand, whose payment message
     * process command (one per sender of the profile's batchable payments, network CANONICAL) takes the payment left
     * batchable into a new batch file of the profile.
     */
    @Test
    public void redButtonCommandOfACanonicalProfileHoldsTheMatchedPaymentAndBatchesTheOther() throws Exception {
        redButton(2902, "SERVICETYPE = 'Canonical', MESSAGETYPE = 'ISO20022_MPMPayment', MESSAGESOURCENODE = 'ReadyForReleaseCSM'",
                "<Network>CANONICAL</Network><SenderAddress>WT29BANKXXX</SenderAddress>", false, () -> StaticDataWebOnServer.count(
                "SELECT COUNT(*) FROM BATCHFILE WHERE PROFILEID = " + profile(2902) + " AND BATCHFILEID <> 2902") == 1);
    }

    /**
     * Two batchable messages (with the given fields) on ReadyForReleaseCSM and a rule matching WT29-RB-1; the red-button
     * command of the profile (with the given settings), or the scheduler's, holds that one, the other stays batchable, then
     * the check holds.
     */
    private static void redButton(long profileId, String settings, String fields, boolean scheduled, BooleanSupplier then)
            throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        batchFile(profileId, "O", "Batched", "processed/wt29red.txt", 0);
        if (!settings.isEmpty()) {
            db.update("UPDATE FILEACTTRANSFERPROFILE SET " + settings + " WHERE TRANSFERPROFILEID = ?", profile(profileId));
            AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        }
        db.update("INSERT INTO ROUTINGRULECRITERIA (REDBUTTONENTRY, RULECRITERIAID, RULENAME) VALUES ('1', '2901', 'wt29')");
        db.update("INSERT INTO ROUTINGRULE (RULEID, RULENAME, RULESTATUS, REDBUTTONENTRY, RULECRITERIAID, HOSTID, QUEUE, MESSAGETYPE, "
                + "TRN) VALUES (2901, 'wt29', 'Y', '1', '2901', 'WT29HOST', 'ReadyForReleaseCSM', 'All', 'WT29-RB-1')");
        File folder = new File("../flows/csmout");
        folder.mkdirs();
        String batchable = "SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'ReadyForReleaseCSM' AND BATCHMESSAGESTATUS = 'Batchable' "
                + "AND TRANSACTIONREFERENCE LIKE 'WT29-RB-%'";
        String held = "SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'RedButtonHold_OutCSM' AND TRANSACTIONREFERENCE = 'WT29-RB-1'";
        try {
            for (int i = 1; i <= 2; i++) {
                Files.write(new File(folder, "WT29-RB-" + i + ".xml").toPath(), ("<Vault_Generic><HostID>WT29HOST</HostID><TRNO>WT29-RB-"
                        + i + "</TRNO><TransactionReference>WT29-RB-" + i + "</TransactionReference><CurrencyCode>EUR</CurrencyCode>"
                        + "<Amount>1000</Amount>" + fields + "</Vault_Generic>").getBytes());
            }
            waitFor(() -> StaticDataWebOnServer.count(batchable) == 2);
            // The store names the message Vault_Generic; the canonical profile batches the type it names.
            db.update("UPDATE MESSAGES SET MERIDIANMESSAGETYPE = 'ISO20022_MPMPayment' WHERE TRANSACTIONREFERENCE = 'WT29-RB-2' "
                    + "AND NETWORK = 'CANONICAL'");
            if (scheduled) {
                send("DEMO.BATCHFILE.SCHEDULER", "<schedulerMessage><profileId>" + profile(profileId) + "</profileId><serviceType>STEP2"
                        + "</serviceType></schedulerMessage>");
            } else {
                send("DEMO.BATCHFILE.COMMANDS", "<RedButtonMessageProcessCommand><package>com.oblatro.meridian.runtime.userPromptable."
                        + "batchfile.command</package><profileId>" + profile(profileId) + "</profileId></RedButtonMessageProcessCommand>");
            }
            waitFor(() -> StaticDataWebOnServer.count(batchable) == 1 && db.queryForList(held, String.class).size() == 1);
            String fieldsHeld = db.queryForObject(held, String.class);
            assertTrue(fieldsHeld, fieldsHeld.contains("<ReturnQueue>ReadyForReleaseCSM</ReturnQueue>"));
            waitFor(then);
        } finally {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT29-RB-%')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'WT29-RB-%'");
            db.update("DELETE FROM ROUTINGRULE WHERE RULEID = 2901");
            db.update("DELETE FROM ROUTINGRULECRITERIA WHERE RULECRITERIAID = '2901'");
            removeBatchFiles(profileId);
        }
    }

    /**
     * The batch-file scheduler (promptable BFProcessingSchedulerService, publish interval 60 minutes) puts the initiator
     * command of each enabled BatchFile profile of a schedule of the customer, once an interval, on the queue of the
     * BatchFile service type (promptable ScheduledBatchFiles), which BFProcessorService reads: it takes in the profile's file.
     */
    @Test
    public void scheduledBatchFileProfileHasItsIncomingFileTakenIn() throws Exception {
        batchFile(2903, "M", "Accepted", "archive/wt29old.txt", 3);
        Files.write(new File(FOLDER, "in/wt19in-sched.txt").toPath(), "wt29 scheduled".getBytes());
        StaticDataWebOnServer.db().update("INSERT INTO SCHEDULE (SCHEDULEID, TRANSFERPROFILEID, CUSTOMERID) VALUES (2903, ?, 1)",
                profile(2903));
        try {
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILE WHERE PROFILEID = " + profile(2903) + " AND FILEPATHNAME LIKE "
                    + "'%wt19in-sched.txt'") == 1);
        } finally {
            StaticDataWebOnServer.db().update("DELETE FROM SCHEDULE WHERE SCHEDULEID = 2903");
            removeBatchFiles(2903);
        }
    }

    /**
     * The transmit scheduler (promptable BFTransmitSchedulerService, keeping its own last runs) puts the transmit
     * initiator command of each scheduled BatchFile profile on the same queue: the profile's batched file is transmitted.
     */
    @Test
    public void scheduledBatchFileProfileHasItsBatchedFileTransmitted() throws Exception {
        batchFile(2904, "O", "Batched", "processed/wt29transmit.txt", 0);
        StaticDataWebOnServer.db().update("INSERT INTO SCHEDULE (SCHEDULEID, TRANSFERPROFILEID, CUSTOMERID) VALUES (2904, ?, 1)",
                profile(2904));
        try {
            waitFor(() -> new File(FOLDER, "out/wt29transmit.txt").exists() && "Transmitted".equals(status(2904)));
        } finally {
            StaticDataWebOnServer.db().update("DELETE FROM SCHEDULE WHERE SCHEDULEID = 2904");
            removeBatchFiles(2904);
        }
    }

    /**
     * A sending batch-file profile (file application O) made through its wizard, by a user made on the security screens,
     * over the demo flow's node ReadyForReleaseCSM; the schedulers' first runs find nothing to batch. A Vault_Generic file
     * dropped in the flow's csmout folder is kept there batchable; on the scheduler's command it is batched into a file of
     * the profile in its processed folder, and moved to the profile's batched-message node. The user's batch-file query
     * lists the file, whose page transmits it, rejects it and resubmits it: the file resubmitted is listed and transmitted
     * from its own page.
     */
    @Test
    public void batchFileOfAProfileMadeThroughItsWizardIsMadeFromTheFlowsBatchableMessageListedTransmittedAndResubmitted()
            throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        long profileId = 0;
        // the screens refuse relative paths out of the web application's folders
        String folder = FOLDER.getCanonicalPath();
        try {
            Browser browser = WebUiOnServer.userMadeOnTheScreens("wt79", "login.appConfig", "configuration.systemTables",
                    "maintain.fileActTransferProfile", "view.message", "maintain.messageQueryDefinition",
                    "view.batchFileQueryDefinition", "maintain.batchFileQueryDefinition");
            // purge days 1: with 0 the initiator's purge deletes the file it has just batched
            profileId = FileActSetupOnServer.batchFileProfileMadeOnItsWizard(browser, "wt79 csm profile", "fileApplication", "O",
                    "processedFilesLocation", folder + "/processed", "destinationLocation", folder + "/out", "archiveLocation",
                    folder + "/archive", "purgeFiles", "1", "physicalFilePatternHidden", "wt79csm.txt", "batchedMessageQueue", "Archive",
                    "sourceQueue", "ReadyForReleaseCSM", "messageFormat", "StandardXML", "messageType", "Vault_Generic",
                    "selectedFileFormatHidden", "delimited", "delimiter", "\\n", "blkLength", "", "delimitedPadCharacter", "",
                    "rejectionQueue", "Store", "rejectionMessageQueue", "WT79.REJECTIONS", "rejectionMessageFolder", folder + "/rejected");
            // the schedulers' first runs for the new schedule, with nothing batchable yet; the next come an hour later
            Thread.sleep(3000);
            for (String name : new String[] { "processed", "out", "archive", "rejected", "../flows/csmout" }) {
                new File(FOLDER, name).mkdirs();
            }
            Files.write(new File(FOLDER, "../flows/csmout/WT79-CSM-1.xml").toPath(), ("<Vault_Generic><TRNO>WT79-CSM-1</TRNO>"
                    + "<TransactionReference>WT79-CSM-1</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>7900</Amount>"
                    + "</Vault_Generic>").getBytes());
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'ReadyForReleaseCSM' AND "
                    + "BATCHMESSAGESTATUS = 'Batchable' AND TRANSACTIONREFERENCE = 'WT79-CSM-1'") == 1);
            // the batch-file service reads the profiles anew once they expire (serviceProfiles.expiryTimeInSeconds)
            AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
            initiate(profileId);
            File batched = new File(FOLDER, "processed/wt79csm.txt");
            String batchFiles = "SELECT COUNT(*) FROM BATCHFILE WHERE STATUS = 'Batched' AND PROFILEID = " + profileId;
            waitFor(() -> StaticDataWebOnServer.count(batchFiles) == 1 && batched.exists());
            assertEquals(1, StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'Archive' AND "
                    + "TRANSACTIONREFERENCE = 'WT79-CSM-1' AND BATCHFILEID IS NOT NULL"));

            String page = browser.get("/query/query.do?action=newQuery&queryCategory=GB");
            page = MessageScreensOnServer.postQuery(browser, page, "wt79 files", "profileName", "equals", "wt79 csm profile", "addCondition");
            assertTrue(page, MessageScreensOnServer.postQuery(browser, page, "wt79 files", "", "", "", "saveQuery")
                    .contains("The query has been created."));
            long query = db.queryForObject("SELECT QUERYID FROM QUERYDEFINITIONS WHERE NAME = ?", Long.class, "wt79 files");
            long fileId = db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, profileId);
            File out = new File(FOLDER, "out/wt79csm.txt");
            openAndCommand(browser, query, fileId, profileId, "Batched", "transmit");
            waitFor(() -> out.exists() && "Transmitted".equals(status(fileId)));
            openAndCommand(browser, query, fileId, profileId, "Transmitted", "reject");
            waitFor(() -> rejected(fileId, "BF008", 1) && new File(FOLDER, "rejected/wt79csm.txt").exists());
            openAndCommand(browser, query, fileId, profileId, "Rejected", "resubmit");
            String resubmitted = "SELECT BATCHFILEID FROM BATCHFILE WHERE STATUS = 'Batched' AND PREVIOUSBATCHFILEID = ?";
            waitFor(() -> db.queryForList(resubmitted, Long.class, fileId).size() == 1 && batched.exists()
                    && "ReSubmitted".equals(status(fileId)));
            long againId = db.queryForObject(resubmitted, Long.class, fileId);
            openAndCommand(browser, query, againId, profileId, "Batched", "transmit");
            waitFor(() -> out.exists() && "Transmitted".equals(status(againId)));
            assertEquals(1, StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'Archive' AND "
                    + "TRANSACTIONREFERENCE = 'WT79-CSM-1' AND BATCHFILEID = " + againId));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt79");
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT79-CSM-1')");
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT79-CSM-1'");
            db.update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID IN (SELECT TRANSFERPROFILEID FROM FILEACTTRANSFERPROFILE "
                    + "WHERE TRANSFERPROFILENAME = 'wt79 csm profile')");
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILENAME = 'wt79 csm profile'");
            removeBatchFiles(profileId);
        }
    }

    /**
     * The batch-file query's list links the file to its page, which shows it in the status given and links the command
     * given, here followed.
     */
    private static void openAndCommand(Browser browser, long query, long fileId, long profileId, String status, String command)
            throws Exception {
        String page = browser.get("/query/messageList.do?queryId=" + query + "&category=GB");
        assertTrue(page, page.contains("href=\"" + detail(fileId, query).replace("/batchFile", "../batchFile").replace("&", "&amp;")));
        page = browser.get(detail(fileId, query));
        String link = "viewBatchFile.do?executeCommand=" + command + "&profileId=" + profileId + "&batchFileId=" + fileId;
        assertTrue(page, page.contains("status=" + status) && page.contains("href=\"" + link.replace("&", "&amp;") + "\""));
        browser.get("/batchFile/" + link);
    }

    private static String detail(long fileId, long query) {
        return "/batchFile/viewBatchFile.do?action=viewBatchFile&batchFileId=" + fileId + "&category=GB&queryId=" + query;
    }

    /**
     * The chunk hold release (promptable ChunkHoldRelease, for profiles of service type WT19SEPA) holds a pending
     * file's held chunk until every payment of its completed chunks is kept, then requeues it by the file's retry.
     */
    @Test
    public void heldChunkOfAPendingFileIsRequeuedOnceThePaymentsOfItsCompletedChunksAreKept() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        batchFile(1905, "M", "Pending", "in/wt19chunked.xml", 0);
        db.update("UPDATE FILEACTTRANSFERPROFILE SET SERVICETYPE = 'WT19SEPA' WHERE TRANSFERPROFILEID = ?", profile(1905));
        db.update("UPDATE BATCHFILE SET RETRYPARAMS = ?, RETRYJMSPARAMS = ? WHERE BATCHFILEID = 1905", "{command=retryChunk, "
                + "fileBatchProcessingStage=Pending}", "{connectionFactory=jms/MeridianConnectionFactory, queueJndiName=jms/MeridianQueue}");
        String chunk = "INSERT INTO BATCHFILECHUNKS (BATCHFILEID, CHUNKID, MESSAGECOUNT, MESSAGETYPE, PHASE, STATUS) VALUES (1905, ?, 1, "
                + "'FIToFICstmrCdtTrf', ?, ?)";
        db.update(chunk, 1, "", "COMPLETED");
        db.update(chunk, 2, "Workflow", "HOLD");
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue("MERIDIAN.QUEUE"));
            Thread.sleep(3000);
            assertEquals("HOLD", db.queryForObject("SELECT STATUS FROM BATCHFILECHUNKS WHERE BATCHFILEID = 1905 AND CHUNKID = 2", String.class));
            db.update("INSERT INTO MESSAGES (MESSAGEID, QUEUE, EXTERNALMESSAGETYPE, BATCHFILEID) VALUES (19050, 'Store', 'MPMPayment', 1905)");
            TextMessage command = (TextMessage) consumer.receive(30000);
            assertTrue(String.valueOf(command), command != null && command.getText().startsWith("<retryChunk>")
                    && command.getText().contains("<retry>true</retry>"));
            assertEquals("PENDING", db.queryForObject("SELECT STATUS FROM BATCHFILECHUNKS WHERE BATCHFILEID = 1905 AND CHUNKID = 2", String.class));
        } finally {
            connection.close();
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = 19050");
            db.update("DELETE FROM BATCHFILECHUNKS WHERE BATCHFILEID = 1905");
            removeBatchFiles(1905);
        }
    }

    /** A chunk whose payment has no settlement currency fails: the chunk alert goes to its users (host group of host MPM). */
    @Test
    public void chunkThatFailsIsAlerted() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        step2Profile("");
        // after the profile's wizard: its user's making and removal on the security screens rewrite the live security tables
        NodeSuspendAlertOnServer.addAlertUser(db, "BatchFileChunkRejectAlert");
        step2Sent(scf().replace("<IntrBkSttlmAmt Ccy=\"EUR\">99.00", "<IntrBkSttlmAmt>99.00"));
        try {
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM ALERTDETAILS WHERE USERID = 'wt28alert'") == 1);
            String alert = db.queryForObject("SELECT ALERTTEXT FROM ALERTDETAILS WHERE USERID = 'wt28alert'", String.class);
            assertTrue(alert, alert.contains("BatchFileChunkRejectAlert") && alert.contains("Chunk: ") && alert.contains(" failed."));
        } finally {
            NodeSuspendAlertOnServer.removeAlertUser(db);
            removeStep2File();
        }
    }

    /**
     * A STEP2 settled credit file taken in by the chunking batch-file service (promptable Step2ChunkedFiles of the sepa
     * flow, one transaction a chunk) is split into a chunk per bulk; each chunk's payment is put on the queue of the
     * batched-message node Step2Chunked, where it becomes the canonical payment kept on SepaCanonical; once both chunks
     * are completed the file is Batched and moved to the processed folder.
     */
    @Test
    public void step2FileIsSplitIntoChunksWhosePaymentsAreKeptAndTheFileBatched() throws Exception {
        step2File("", scf());
        try {
            awaitStep2Batched();
            assertEquals(2, StaticDataWebOnServer.count("SELECT COUNT(*) FROM BATCHFILECHUNKS WHERE STATUS = 'COMPLETED' AND MESSAGECOUNT = 1 "
                    + "AND BATCHFILEID IN (SELECT BATCHFILEID" + step2Batched() + ")"));
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'SepaCanonical' AND MERIDIANMESSAGETYPE = "
                    + "'ISO20022_MPMPayment' AND TRNO IN ('SEPA26-SCF-TX-1', 'SEPA26-SCF-TX-2') AND BATCHFILEID IN (SELECT BATCHFILEID"
                    + step2Batched() + ")") == 2);
            assertTrue(new File(FOLDER, "processed/wt19in-scf.xml").exists());
        } finally {
            removeStep2File();
        }
    }

    /**
     * With back-office bulking on (the back office's host PM28HOST has posting generation CORE000062 on:
     * PaymentDecisionsOnServer.switchOnFeatures), each chunk's payment becomes a canonical payment in the chunk's bulk
     * file, and the chunks' bulk files are joined into the file's back-office file.
     */
    @Test
    public void step2FilesChunksAreJoinedIntoTheBackOfficeFile() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION) VALUES (1906, 'wt19')");
        db.update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (1906, 'PM28HOST')");
        db.update("INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, DIRECTION, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM, "
                + "TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) VALUES (1903, 1906, 'STEP2', 'I', "
                + "'SEPAPayment', 'MPM', 'ISO20022_MPMPayment', 'SepaCanonical', 'true', 'true', 'com.oblatro.mpm.mapping.sepa.SEPAPaymentToMPMPaymentXml')");
        step2File(", BACKOFFICEBULKING = 'Y', BACKOFFICEBULKHOSTID = 'PM28HOST', BACKOFFICEBULKTEMPFOLDER = '../batch19/', "
                + "BACKOFFICEBULKPROCESSEDFOLDER = '../batch19/out'", scf());
        try {
            awaitStep2Batched();
            String joined = new String(Files.readAllBytes(new File(FOLDER, "out/CT_wt19in-scf.xml").toPath()));
            assertEquals(joined, 2, joined.split("</(\\w+:)?pacs\\.008\\.001\\.01>", -1).length - 1);
        } finally {
            db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID = 1903");
            removeStep2File();
        }
    }

    /**
     * A STEP2 file's chunk whose settlement has to wait (with back-office bulking on, a return whose original payment is
     * not kept) is held in its settlement-file phase, and its file waits Pending with the retry settings the chunk hold
     * release requeues the chunk by, saved before the chunk is held.
     */
    @Test
    public void chunkOfAReturnWhoseOriginalIsNotKeptIsHeldOnlyOnceItsFileHasItsRetrySettings() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION) VALUES (1906, 'wt19')");
        db.update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID) VALUES (1906, 'PM28HOST')");
        String pacs004 = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/sepa/pacs004.xml").toPath()));
        step2File(", BACKOFFICEBULKING = 'Y', BACKOFFICEBULKHOSTID = 'PM28HOST', BACKOFFICEBULKTEMPFOLDER = '../batch19/', "
                + "BACKOFFICEBULKPROCESSEDFOLDER = '../batch19/out'", pacs004.replace("<Document xmlns=", "<S2SCTScf:SCTScfBlkCredTrf "
                + "xmlns:S2SCTScf=\"urn:S2SCTScf:xsd:$SCTScfBlkCredTrf\" xmlns=").replace("</Document>", "</S2SCTScf:SCTScfBlkCredTrf>")
                .replace("PmtRtr>", "S2SCTScf:PmtRtr>"));
        String file = " FROM BATCHFILE WHERE PROFILEID = " + profile(1902) + " AND BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILECHUNKS WHERE STATUS = "
                + "'HOLD' AND PHASE = 'SETTLEMENTFILE')";
        try {
            // Looked at as soon as the chunk is held: its file has its retry settings by then.
            for (int i = 0; i < 3000 && StaticDataWebOnServer.count("SELECT COUNT(*)" + file) == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(1, StaticDataWebOnServer.count("SELECT COUNT(*)" + file + " AND RETRYPARAMS LIKE '%batchFileInitiatorMessage%'"));
            waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*)" + file + " AND STATUS = 'Pending'") == 1);
        } finally {
            removeStep2File();
        }
    }

    private static String step2Batched() {
        return " FROM BATCHFILE WHERE PROFILEID = " + profile(1902) + " AND STATUS = 'Batched'";
    }

    private static void awaitStep2Batched() throws InterruptedException {
        waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*)" + step2Batched()) == 1);
    }

    private static String scf() throws Exception {
        return new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/sepa/scf.xml").toPath()));
    }

    /** A STEP2 file 1902 of a profile (with the given further profile settings and content) for the chunking service, which the scheduler's command starts. */
    private static void step2File(String settings, String content) throws Exception {
        step2Profile(settings);
        step2Sent(content);
    }

    /** The STEP2 file 1902's profile (with the given further profile settings) and the rows its chunking service maps by. */
    private static void step2Profile(String settings) throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        batchFile(1902, "M", "Accepted", "archive/wt19old.xml", 3);
        db.update("UPDATE FILEACTTRANSFERPROFILE SET SERVICETYPE = 'STEP2', MAXFILESIZE = 10, MESSAGETYPE = 'ISO20022_SEPAPayment', "
                + "BATCHEDMESSAGEQUEUE = 'Step2Chunked', FILEFORMATCONFIG = ?" + settings + " WHERE TRANSFERPROFILEID = ?",
                "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\"/>", profile(1902));
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES ('STEP2', 'Step2InitiatorCommand')");
        db.update("INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, DIRECTION, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM, "
                + "TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) VALUES (1902, 0, 'SEPA', 'I', "
                + "'ISO20022_SEPAPayment', 'MPM', 'ISO20022_MPMPayment', 'SepaCanonical', 'true', 'true', "
                + "'com.oblatro.mpm.mapping.sepa.SEPAPaymentToMPMPaymentXml')");
    }

    /** The STEP2 file of that content put in its profile's folder and the scheduler's command sent. */
    private static void step2Sent(String content) throws Exception {
        Files.write(new File(FOLDER, "in/wt19in-scf.xml").toPath(), content.getBytes());
        send("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + profile(1902) + "</profileId><serviceType>STEP2CHUNK</serviceType></schedulerMessage>");
    }

    private static void removeStep2File() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        String files = " IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = " + profile(1902) + ")";
        db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE BATCHFILEID" + files + ")");
        db.update("DELETE FROM MESSAGES WHERE BATCHFILEID" + files);
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID = 1902");
        db.update("DELETE FROM BATCHFILECHUNKS WHERE BATCHFILEID" + files);
        db.update("DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE SERVICE_TYPE = 'STEP2'");
        removeBatchFiles(1902);
    }

    /** A received incoming file of a CoreMandate profile (a service type the batch-file service has a handler for). */
    private static File serviceFile(long id, String name) throws Exception {
        File file = batchFile(id, "M", "Received", name, 0);
        JdbcTemplate db = StaticDataWebOnServer.db();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET SERVICETYPE = 'CoreMandate' WHERE TRANSFERPROFILEID = ?", profile(id));
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES ('CoreMandate', 'wt19')");
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        return file;
    }

    private static String serviceCommand(long id, File file, String more) {
        return "<batchFileInitiatorMessage><profileId>" + profile(id) + "</profileId><batchFileId>" + id + "</batchFileId><user>wt19"
                + "</user><batchFilePathName>" + file.getPath() + "</batchFilePathName><tempBatchFilePathName>" + file.getPath()
                + "</tempBatchFilePathName>" + more + "</batchFileInitiatorMessage>";
    }

    /** The scheduler's command to take in the profile's incoming files, on the batch-file service's queue. */
    private static void initiate(long profileId) throws Exception {
        send("DEMO.BATCHFILE.COMMANDS", "<BatchFileInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable."
                + "batchfile.command</package><profileId>" + profileId + "</profileId></BatchFileInitiatorCommand>");
    }

    private static void send(String queue, String command) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createQueue(queue)).send(session.createTextMessage(command));
        } finally {
            connection.close();
        }
    }

    /**
     * A sending batch-file profile of that name made through its wizard (FileActSetupOnServer.batchFileProfileMadeOnItsWizard),
     * with the changes given (name, value) to its fields, by a user who maintains the profiles; its id.
     */
    static long profileMadeOnItsWizard(String name, String... changes) throws Exception {
        try {
            Browser browser = WebUiOnServer.userMadeOnTheScreens("wt19wizard", "login.appConfig", "configuration.systemTables",
                    "maintain.fileActTransferProfile");
            String[] wt19 = { "fileLocation", "wt19/files",
                    "processedFilesLocation", "wt19/processed", "destinationLocation", "wt19/out", "archiveLocation", "wt19/archive",
                    "physicalFilePatternHidden", "wt19.txt", "rejectionMessageQueue", "WT19.REJECTIONS", "rejectionMessageFolder",
                    "wt19/rejected" };
            return FileActSetupOnServer.batchFileProfileMadeOnItsWizard(browser, name, Stream.concat(Stream.of(wt19), Stream.of(changes)).toArray(String[]::new));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt19wizard");
        }
    }

    private static final File FOLDER = new File("../batch19");

    /** The ids of the profiles batchFile made, by the id of their batch file. */
    private static final Map<Long, Long> PROFILES = new HashMap<>();

    /** The id of the profile batchFile made for the batch file of this id. */
    static long profile(long id) {
        return PROFILES.get(id);
    }

    /**
     * A batch-file profile made through its wizard (file application O or M, folders under ../batch19, names wt19in*, files
     * up to 1 KB, purged after a day) and a batch file of the given id in the given status and folder, received the given
     * days ago; the file is written once the schedulers' first runs for the profile's new schedule are over.
     */
    static File batchFile(long id, String application, String status, String name, int daysAgo) throws Exception {
        for (String folder : new String[] {"processed", "out", "archive", "rejected", "in"}) {
            new File(FOLDER, folder).mkdirs();
        }
        // the screens refuse relative paths out of the web application's folders
        String folder = FOLDER.getCanonicalPath();
        long profileId = profileMadeOnItsWizard("wt19 profile " + id, "fileApplication", application, "fileLocation", folder + "/in",
                "processedFilesLocation", folder + "/processed", "destinationLocation", folder + "/out", "archiveLocation",
                folder + "/archive", "purgeFiles", "1", "physicalFilePatternHidden", "wt19in.*", "fileSize", "1",
                "rejectionMessageFolder", folder + "/rejected");
        PROFILES.put(id, profileId);
        // the schedulers' first runs for the new schedule, with no file yet; the next come an hour later
        Thread.sleep(3000);
        File file = new File(FOLDER, name);
        Files.write(file.toPath(), "wt19 batch".getBytes());
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(StaticDataWebOnServer.db());
        batchFile(id, profileId, status, file.getPath(), daysAgo);
        return file;
    }

    private static void batchFile(long id, long profileId, String status, String path, int daysAgo) {
        StaticDataWebOnServer.db().update("INSERT INTO BATCHFILE (BATCHFILEID, FILEPATHNAME, HOSTGROUPID, PROFILEID, STATUS, "
                + "PROFILENAME, DATETIMERECEIVED) VALUES (?, ?, 1, ?, ?, 'wt19 profile', ?)", id, path, profileId, status,
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
    }

    /**
     * The command user's session, ended before the user is removed: the alarm polling checks the permissions of each user of
     * a live session, and once a security authorisation has emptied the permission cache, a removed user's would be cached
     * empty, keeping the next test's user of that name from logging in.
     */
    private static Browser commandSession;

    private static Browser commandUser() throws Exception {
        StaticDataWebOnServer.addUser("wt19commands", "login.appConfig");
        commandSession = new Browser();
        commandSession.logIn("wt19commands");
        return commandSession;
    }

    static void removeBatchFiles(long id) throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        long profileId = PROFILES.getOrDefault(id, id);
        if (commandSession != null) {
            commandSession.get("/user/logout.do");
            commandSession = null;
        }
        StaticDataWebOnServer.removeUser("wt19commands");
        String files = " IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)";
        db.update("DELETE FROM BATCHFILE_REJECT_MESSAGE WHERE FILE_ID" + files, profileId);
        db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID" + files, profileId);
        db.update("DELETE FROM BATCHFILE WHERE PROFILEID = ?", profileId);
        db.update("DELETE FROM SCHEDULE WHERE TRANSFERPROFILEID = ?", profileId);
        db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profileId);
        db.update("DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE INITIATOR_COMMAND = 'wt19'");
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = 1906");
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = 1906");
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        FileSystemUtils.deleteRecursively(FOLDER);
    }

    static String status(long id) {
        return StaticDataWebOnServer.db().queryForObject("SELECT STATUS FROM BATCHFILE WHERE BATCHFILEID = ?", String.class, id);
    }

    /** Whether the batch file is rejected with the given number of rejection messages of the given error code. */
    private static boolean rejected(long id, String errorCode, int messages) {
        return "Rejected".equals(status(id)) && StaticDataWebOnServer.db().queryForObject("SELECT COUNT(*) FROM "
                + "BATCHFILE_REJECT_MESSAGE WHERE FILE_ID = ? AND ERROR_CODE = ?", Integer.class, id, errorCode) == messages;
    }

    /** Waits up to 30 seconds for the batch-file service's queued commands to have done their work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the batch-file commands did not finish", done.getAsBoolean());
    }
}
