package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The batch-file administration REST service on /api (the apiContext servlet): the report of batch files and of a
 * file's chunks, and the retry of a chunk, whose command goes to the JMS queue the file's retry settings name; the
 * batch-file screens: a file's details, audit trail and rejection message.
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
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, "
                + "ENABLED, PURGEFILES) VALUES (1918, 'wt19 batch profile', 'BatchFile', 1, 'Y', 0)");
        db.update("INSERT INTO SCHEDULE (SCHEDULEID, TRANSFERPROFILEID, PAUSE) VALUES (1918, 1918, 'unPaused')");
        db.update("INSERT INTO BATCHFILE (BATCHFILEID, FILEPATHNAME, HOSTGROUPID, PROFILEID, STATUS, PROFILENAME) "
                + "VALUES (1918, 'wt19in/wt19batch.txt', 1, 1918, 'Rejected', 'wt19 batch profile')");
        db.update("INSERT INTO BATCHFILEAUDITS (AUDITKEY, BATCHFILEID, AUDITDATETIME, NARRATIVE, STATUS, USERNAME) "
                + "VALUES (1918, 1918, CURRENT_TIMESTAMP, 'wt19 trailer count wrong', 'Rejected', 'system')");
        db.update("INSERT INTO BATCHFILE_REJECT_MESSAGE (ID, FILE_ID, FILE_NAME, ERROR_CODE, ERROR_REASON) "
                + "VALUES (1918, 1918, 'wt19batch.txt', 'W19', 'wt19 totals do not match')");
        StaticDataWebOnServer.addUser("wt19batch", "login.appConfig", "view.message");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19batch");
            String page = browser.get("/batchFile/viewBatchFile.do?action=viewBatchFile&batchFileId=1918&category=all"
                    + "&displayType=audit");
            assertTrue(page, page.contains("status=Rejected") && page.contains("profileName=wt19 batch profile"));
            assertTrue(page, page.contains("<td>narrative: wt19 trailer count wrong</td>"));
            page = browser.get("/batchFile/viewBatchFile.do?action=viewBatchFile&batchFileId=1918&category=all"
                    + "&displayType=rejectionMessage");
            assertTrue(page, page.contains("ErrorReason= wt19 totals do not match"));
        } finally {
            StaticDataWebOnServer.removeUser("wt19batch");
            db.update("DELETE FROM BATCHFILE_REJECT_MESSAGE WHERE ID = 1918");
            db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID = 1918");
            db.update("DELETE FROM BATCHFILE WHERE BATCHFILEID = 1918");
            db.update("DELETE FROM SCHEDULE WHERE SCHEDULEID = 1918");
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = 1918");
        }
    }

    @Test
    public void pauseFromTheBatchFileScreenPausesTheProfilesSchedulerThroughTheBatchFileService() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, "
                + "ENABLED, PURGEFILES) VALUES (1917, 'wt19 paused profile', 'BatchFile', 1, 'Y', 0)");
        db.update("INSERT INTO SCHEDULE (SCHEDULEID, TRANSFERPROFILEID, PAUSE) VALUES (1917, 1917, 'unPaused')");
        ServiceProfileMap profiles = AppContextManager.getBean(ServiceProfileMap.class);
        profiles.loadProfiles(db);
        StaticDataWebOnServer.addUser("wt19pause", "login.appConfig");
        try {
            Browser browser = new Browser();
            browser.logIn("wt19pause");
            String answer = browser.get("/batchFile/viewBatchFile.do?executeCommand=pause&profileId=1917&batchFileId=1917");
            assertTrue(answer, answer.contains("paused"));
            assertEquals("paused", db.queryForObject("SELECT PAUSE FROM SCHEDULE WHERE SCHEDULEID = 1917", String.class));
        } finally {
            StaticDataWebOnServer.removeUser("wt19pause");
            db.update("DELETE FROM SCHEDULE WHERE SCHEDULEID = 1917");
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = 1917");
            profiles.loadProfiles(db);
        }
    }

    @Test
    public void retryOfAnUnknownBatchFileAnswersNotFound() throws Exception {
        assertEquals("Not Found", new Browser().post("/api/batchfile/919191/retry"));
    }
}
