/*
 * Drives the deployed FileAct transfer flow from end to end over JMS, with each test acting as the
 * SAG gateway and, for the file-processor tests, as the sender of file-processor commands. The
 * class setup makes the FileAct services and the SAG through the web screens. It then inserts
 * transfer profiles 2901 to 2915 and 2917 straight into the database and reloads the profile map.
 * A test sends a command, then calls sagReceives, sagPuts, sagDelivers or sagCompletes in the
 * order the worker emits its primitives, and every answer goes back through sagAnswers. Outcomes
 * are read from the FILEACTTRANSFERINSTANCE status, the MESSAGES table, files under the flow
 * folders, or commands put for the file processor.
 */
package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * FileAct through SAG: the FileAct worker of the test flow fileact.mpm.transfers runs the commands of
 * FILEACT.COMMANDS and sends its SAG primitives, each behind its request envelope, to FILEACT.SAG.REQUEST; the
 * test plays SAG, answering on FILEACT.SAG.REPLY (correlated to the request, behind a response envelope) and sending
 * its own requests (behind a request envelope) on FILEACT.SAG.SERVER. The
 * transfer's state is the one its FILEACTTRANSFERINSTANCE row records.
 */
public class FileActTransfersOnServer {

    /**
     * Queue the worker reads its commands from: the FAW file commands as well as the InitialiseSag
     * and TerminateSag session commands.
     */
    static final String COMMANDS = "FILEACT.COMMANDS";
    /**
     * Queue the worker puts its SAG primitives on; sagReceives reads from it, and the termination
     * test reads it directly where a missing message must not fail at once.
     */
    static final String SAG_REQUESTS = "FILEACT.SAG.REQUEST";
    /**
     * Folders of the file-processor profiles: DONE is where 2907 and 2910 place processed files,
     * ARCHIVE takes archived originals, OUTBOX is where 2908 and 2915 look for files to prepare,
     * and SENDING holds prepared or joined files before SAG is asked to put them.
     */
    static final File DONE = new File(FlowOnServer.BASE, "target/flows/fileact/done");
    static final File ARCHIVE = new File(FlowOnServer.BASE, "target/flows/fileact/archive");
    static final File OUTBOX = new File(FlowOnServer.BASE, "target/flows/fileact/outbox");
    static final File SENDING = new File(FlowOnServer.BASE, "target/flows/fileact/sending");
    /**
     * File-format configuration in the XML form of java.beans.XMLEncoder, used by 2909 and 2911:
     * delimited records with delimiterOnLast and includeDelimiter off. The join test shows the
     * effect, with two records joined as "J29-1,10.00\nJ29-2,20.00" and no newline after the last
     * one.
     */
    static final String RECORDS = "<java><object class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\">"
            + "<void property=\"formatType\"><string>delimited</string></void><void property=\"delimiter\"><string>\\n</string></void>"
            + "<void property=\"delimiterOnLast\"><string>False</string></void><void property=\"includeDelimiter\"><string>False</string>"
            + "</void></object></java>";

    /**
     * Deploys the fileact.mpm.transfers flow from the fileact flow folder, which every test here
     * needs running on the server.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("fileact", "fileact.mpm.transfers");
    }

    /**
     * Runs once before the tests. The SAG must exist before its generated ids can be queried, and
     * the profile rows must exist before loadProfiles refills the profile map from the database.
     */
    @BeforeClass
    public static void sagAndProfile() throws Exception {
        JdbcTemplate db = StaticDataWebOnServer.db();
        try {
            // The screens user exists only for this setup. The finally removes it even when the
            // screens fail, and any failure is rethrown unchecked so that the whole class setup
            // fails.
            servicesAndSag(WebUiOnServer.userMadeOnTheScreens("wt29fa", "login.appConfig", "configuration.systemTables", "maintain.sag"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt29fa");
        }
        // queryForObject demands exactly one row, so a second SAG named 'wt29 sag' left by an
        // earlier run makes the setup fail here instead of picking either one; the same holds for
        // the partner query below.
        long sag = db.queryForObject("SELECT SAGID FROM SAGDEFINITION WHERE SAGNAME = 'wt29 sag'", Long.class);
        long partner = db.queryForObject("SELECT MESSAGEPARTNERID FROM SAGMESSAGEPARTNER WHERE SAGID = ?", Long.class, sag);
        // Each entry is the SQL text "sagId, partnerId, snlUserId", spliced into the VALUES lists
        // below to fill SAGID, MESSAGEPARTNERID and SNLUSERID, for example "7, 3, 12". Index 0
        // holds user29, 1 holds user29t and 2 holds user29p.
        String[] on = new String[3];
        for (int i = 0; i < on.length; i++) {
            on[i] = sag + ", " + partner + ", " + db.queryForObject("SELECT SNLUSERID FROM SNLUSER WHERE SAGID = ? AND USERNAME = ?",
                    Long.class, sag, new String[] { "user29", "user29t", "user29p" }[i]);
        }
        // Profile 2901 sends through service 2901, on the server29 and reply29 queues named in the
        // SAG wizard, with physical name wt29-all.txt, which the send-files test expects in the
        // request for each of its messages.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, FILELOCATION, PHYSICALFILENAME) "
                + "VALUES (2901, 'wt29 send', 'DEFAULT', 1, 'Y', 2901, " + on[0] + ", 'server29', 'reply29', 'wt29.txt', 'out', 'wt29-all.txt')");
        // Profile 2902 receives under logical name wt29in.txt with a size limit of 1000; the
        // receive test checks that logical name in the ExchangeFileRequest.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, MAXFILESIZE) "
                + "VALUES (2902, 'wt29 receive', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", 'server29', 'reply29', 'wt29in.txt', 1000)");
        // Profile 2903 asks for a file from the partner whose DN the request must carry as its
        // Responder. It reuses service 2902, since no service 2903 is made.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, MAXFILESIZE) "
                + "VALUES (2903, 'wt29 request', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", 'server29', 'reply29', 'wt29req.txt', 'o=bank29,o=swift', 1000)");
        // Three profiles in one statement: 2904 acquires the store-and-forward queue wt29snfq,
        // 2905 runs as user29p for files SAG pushes, and 2906 runs as user29t for the
        // session-termination test.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, FILELOCATION, SNFQUEUE) "
                + "VALUES (2904, 'wt29 snf', 'DEFAULT', 1, 'Y', 2904, " + on[0] + ", 'server29', 'reply29', 'in', 'wt29snfq'), "
                + "(2905, 'wt29 pushed', 'DEFAULT', 1, 'Y', 2905, " + on[2] + ", 'server29', 'reply29', 'in', NULL), "
                + "(2906, 'wt29 terminated', 'DEFAULT', 1, 'Y', 2901, " + on[1] + ", 'server29', 'reply29', 'out', NULL)");
        // Profiles 2907 and 2910 have no SAG queues and place processed files in DONE under the
        // given name. The name of 2910 holds the <SEQnnnn> placeholder that the sequence test
        // expects to become a four-digit number: 41 kept gives wt29seq0042.txt.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME, ARCHIVELOCATION) "
                + "VALUES (2907, 'wt29 processed', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", 'O', ?, 'wt29done.txt', ?), "
                + "(2910, 'wt29 sequenced', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", 'O', ?, 'wt29seq<SEQnnnn>.txt', ?)",
                DONE.getPath(), ARCHIVE.getPath(), DONE.getPath(), ARCHIVE.getPath());
        // Profile 2908 prepares files. The Java literal gives the physical name wt29prep\.txt,
        // with its dot escaped, and the prepare test's OUTBOX file of that name is moved to
        // SENDING, its temporary location, before the put and archived to ARCHIVE after
        // completion.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, "
                + "FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME, TEMPFILELOCATION, ARCHIVELOCATION) VALUES (2908, 'wt29 prepared', 'DEFAULT', 1, "
                + "'Y', 2901, " + on[0] + ", 'server29', 'reply29', 'wt29prep.txt', 'o=bank29,o=swift', 'O', ?, 'wt29prep\\.txt', ?, ?)",
                OUTBOX.getPath(), SENDING.getPath(), ARCHIVE.getPath());
        // Profile 2909 joins records for its destination into wt29join.txt under SENDING using the
        // RECORDS format. The split and populate tests also use it, with received records injected
        // as messages on the FileRecords node.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, "
                + "FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME, ARCHIVELOCATION, FILEFORMATCONFIG, MESSAGEFORMAT, MESSAGETARGETNODE, "
                + "MESSAGETYPE, PUTORTRANSMIT) VALUES (2909, 'wt29 records', 'DEFAULT', 1, 'Y', 2901, " + on[0] + ", 'server29', 'reply29', "
                + "'wt29join.txt', 'o=bank29,o=swift', 'M', ?, 'wt29join.txt', ?, ?, 'StandardDelimited', 'FileRecords', 'Record', 'P')",
                SENDING.getPath(), ARCHIVE.getPath(), RECORDS);
        // Profile 2911 sends the messages on its source node FileRecordsOut as wt29msgs.txt and
        // promotes them to FileRecordsSent. Profile 2912 has no SAG queues or file names and only
        // injects messages that arrive on FILEACT.FPS.IN into FileRecordsOut, which feeds 2911.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, "
                + "FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME, FILEFORMATCONFIG, MESSAGEFORMAT, MESSAGESOURCENODE, MESSAGETARGETNODE, "
                + "MESSAGETYPE, PUTORTRANSMIT) VALUES (2911, 'wt29 messages', 'DEFAULT', 1, 'Y', 2901, " + on[0] + ", 'server29', 'reply29', "
                + "'wt29msgs.txt', 'o=bank29m,o=swift', 'M', ?, 'wt29msgs.txt', ?, 'StandardDelimited', 'FileRecordsOut', 'FileRecordsSent', "
                + "'Record', 'P'), (2912, 'wt29 queued', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", NULL, NULL, NULL, NULL, 'M', NULL, NULL, "
                + "NULL, 'StandardDelimited', NULL, 'FileRecordsOut', 'Record', 'P')", SENDING.getPath(), RECORDS);
        // Profile 2913 has the STEP2 service type. Its external file format names FAStep2Joiner as
        // its file joiner class, and it sets sending and receiving institutions and test code 'T'.
        // Profile 2914 injects ISO20022_SEPACancellation messages into Step2Out, the source node
        // of 2913.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, "
                + "FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME, FILEFORMATCONFIG, MESSAGEFORMAT, MESSAGESOURCENODE, MESSAGETARGETNODE, "
                + "MESSAGETYPE, PUTORTRANSMIT, SNDGINST, RCVGINST, TSTCODE) VALUES (2913, 'wt29 step2', 'STEP2', 1, 'Y', 2901, " + on[0] + ", "
                + "'server29', 'reply29', 'wt29icf.xml', 'o=bank29s,o=swift', 'M', ?, 'wt29icf.xml', ?, 'StandardXML', 'Step2Out', "
                + "'FileRecordsSent', NULL, NULL, 'BANKDEFFXXX', 'BANKBEBBXXX', 'T'), (2914, 'wt29 step2 queued', 'DEFAULT', 1, 'Y', 2902, " + on[0] + ", "
                + "NULL, NULL, NULL, NULL, 'M', NULL, NULL, NULL, 'StandardXML', NULL, 'Step2Out', 'ISO20022_SEPACancellation', "
                + "'P', NULL, NULL, NULL)", SENDING.getPath(), "<java><object class=\"com.oblatro.meridian.runtime.userPromptable.fileAct."
                + "FileFormatConfig\"><void property=\"formatType\"><string>external</string></void><void property=\"fileJoinerClass\">"
                + "<string>com.oblatro.meridian.runtime.userPromptable.fileAct.FAStep2Joiner</string></void></object></java>");
        // Profile 2915 has the TSU service type. Its physical name is a pattern that the TSU
        // test's OUTBOX file wt29tsu_tsmt.019.xml matches, and that file is sent under request
        // type tsmt.019.
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, DESTINATIONDN, "
                + "FILEAPPLICATION, FILELOCATION, PHYSICALFILENAME) VALUES (2915, 'wt29 tsu', 'TSU', 1, 'Y', 2901, " + on[0] + ", 'server29', "
                + "'reply29', 'wt29tsu.xml', 'o=bank29t,o=swift', 'O', ?, 'wt29tsu_.*\\.xml')", OUTBOX.getPath());
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, "
                + "SERVICEID, SAGID, MESSAGEPARTNERID, SNLUSERID, SERVERREQUESTQUEUE, CLIENTRESPONSEQUEUE, LOGICALFILENAME, FILELOCATION) "
                + "VALUES (2917, 'wt29 batch files', 'DEFAULT', 1, 'Y', 2901, " + on[0] + ", 'server29', 'reply29', 'wt29batch.txt', ?)",
                // the batch-file profile's destination as its wizard saves it (a full path): the file processor links the two by it
                new File("../batch19/out").getCanonicalPath());
        // Refills the profile map held in the application context from the database, so that it
        // holds the rows inserted above.
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
    }

    /**
     * The FileAct services made on their code table, reached from the static data page, then the SAG made through its
     * wizard: its definition, two receiving queues, a message partner and three SNL users.
     */
    private static void servicesAndSag(Browser browser) throws Exception {
        // Each row gives serviceId, serviceName, direction, requestType and serviceMode. The ids
        // are the SERVICEID values the profiles refer to, and the request types reappear in what
        // SAG pushes, such as wt29.push in the push test and wt29.put in the delivery
        // notification.
        for (String[] service : new String[][] { { "2901", "swift.wt29", "S", "wt29.put", "R" }, { "2902", "swift.wt29", "R", "wt29.get", "R" },
                { "2904", "swift.wt29snf", "R", "wt29.snf", "S" }, { "2905", "swift.wt29", "R", "wt29.push", "R" } }) {
            StaticDataWebOnServer.codeTableRowAdded(browser, "fileActService", "serviceId", service[0], "serviceName", service[1],
                    "direction", service[2], "requestType", service[3], "serviceMode", service[4], "deliveryNotification", "N");
        }
        // The queue pairs give reply29 and server29, the names the profiles use for their reply
        // and server request queues. The partner wt29mp is the one the envelopes of sagPushes and
        // sagAnswers carry, and the three users are those the setup then looks up by name.
        FileActSetupOnServer.sagMadeOnItsWizard(browser, "wt29 sag", "wt29handler", "FileActMQ", "SagRequests", "SagRequests",
                new String[][] { { "reply29", "SagReplies" }, { "server29", "SagServerRequests" } },
                new String[] { "wt29mp", "SAG29", "FILEACT.SAG.REPLY", "FILEACT.SAG.REPLY" }, "pw2929", "user29", "user29t", "user29p");
    }

    /**
     * One outgoing file from start to end: the worker puts it, polls its status under the
     * reference SAG gave, and on Completed records state 11 and tells the file processor to
     * archive the file.
     */
    @Test
    public void aFileSentThroughSagEndsCompletedOnceSagReportsItsTransferCompleted() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-1.txt"));
        TextMessage request = sagPuts("SAG29-1");
        // The UserDN is the one sagReceives gave when it answered the worker's
        // CreateContextRequest.
        assertTrue(request.getText(), request.getText().contains("<PhysicalName>out/wt29-1.txt</PhysicalName>")
                && request.getText().contains("<UserDN>cn=user29,o=wt29,o=swift</UserDN>"));
        TextMessage statusRequest = sagReceives("GetFileStatusRequest");
        // SAG29-1 is the reference sagPuts answered with, so the poll shows the worker kept it.
        assertTrue(statusRequest.getText(), statusRequest.getText().contains("<TransferRef>SAG29-1</TransferRef>"));
        sagAnswers(statusRequest, "SUCCESS", fileStatus("SAG29-1", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-1") == 11);
        // fileProcessorCommand reads FILEACT.FPS.COMMANDS until it meets the archive command for
        // this file, dropping any other command before it.
        assertNotNull(fileProcessorCommand("<archiveFile>out/wt29-1.txt</archiveFile>"));
    }

    /**
     * A file sent through SAG is listed from the FileAct pane, which the toolbar links: a user given the FileAct query
     * permissions on the security screens makes a query of the sent files (OF) from the pane's list of FileAct queries,
     * opens its list from there and the file's page from the list.
     */
    @Test
    public void aSentFileIsListedFromTheFileActPaneAndItsPageOpened() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-7.txt"));
        sagPuts("SAG29-7");
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-7", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-7") == 11);
        // The file page's link carries this id, so the last link below is picked by it.
        long transferId = StaticDataWebOnServer.db().queryForObject(
                "SELECT TRANSFERID FROM FILEACTTRANSFERINSTANCE WHERE FILEACTTRANSFERREFERENCE = 'SAG29-7'", Long.class);
        try {
            Browser user = WebUiOnServer.userMadeOnTheScreens("wt2985", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition", "view.fileActTransferQueryDef", "maintain.fileActTransferQueryDef");
            String page = fileActQueries(user);
            page = WebUiOnServer.follow(user, page, "/user/", "../query/query.do?action=newQuery&queryCategory=OF");
            // The query's only condition is status equals 11, the state the completed transfers
            // here wait for; the page then shows it as status=Completed.
            page = MessageScreensOnServer.postQuery(user, page, "wt2985 sent", "status", "equals", "11", "addCondition");
            page = MessageScreensOnServer.postQuery(user, page, "wt2985 sent", "", "", "", "saveQuery");
            assertTrue(page, page.contains("The query has been created."));
            page = fileActQueries(user);
            // The lookahead picks the messageList link whose text is the query's name, wt2985
            // sent, not just the first OF query on the list.
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/user/",
                    "\\.\\./query/messageList\\.do\\?queryId=\\d+&amp;category=OF(?=\">wt2985 sent</a>)");
            page = ConsoleAndAdminReportsOnServer.follow(user, page, "/query/",
                    "\\.\\./fileAct/fileAct\\.do\\?action=viewFile&amp;transferId=" + transferId + "&amp;category=OF[^\"]*");
            assertTrue(page, page.contains("status=Completed") && page.contains("direction=Outgoing"));
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt2985");
        }
    }

    /** The list of FileAct queries, reached from the toolbar's FileAct pane. */
    private static String fileActQueries(Browser user) throws Exception {
        String page = WebUiOnServer.follow(user, user.get("/user/bannerToolbar.do"), "/user/",
                "../fileAct/fileAct.do?action=fileActNav&category=all");
        return WebUiOnServer.follow(user, page, "/fileAct/", "../user/listQuery.do?queryNavType=fileAct");
    }

    @Test
    public void aFileReceivedThroughSagIsHandedOnOnceItsDigestMatches() throws Exception {
        // The receive command takes an absolute location under the flow folders.
        String file = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29in.txt").getPath();
        SwiftOnServer.send(COMMANDS, "<FAWReceiveFile><profileId>2902</profileId><fileLocation>" + file + "</fileLocation></FAWReceiveFile>");
        TextMessage request = sagReceives("ExchangeFileRequest");
        assertTrue(request.getText(), request.getText().contains("<LogicalName>wt29in.txt</LogicalName>"));
        // sagDelivers announces digest D29 and then reports D29 for the received file, so the
        // digests match, the worker records state 9, and the file's physical name reaches the file
        // processor.
        String physicalName = sagDelivers(request, "SAG29-IN", "D29");
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-IN") == 9);
        assertNotNull(fileProcessorCommand("<fileLocation>" + physicalName + "</fileLocation>"));
    }

    @Test
    public void aReceivedFileWhoseDigestDiffersIsNotHandedOn() throws Exception {
        SwiftOnServer.send(COMMANDS, "<FAWReceiveFile><profileId>2902</profileId><fileLocation>in/wt29bad.txt</fileLocation></FAWReceiveFile>");
        // Same exchange, but the received file's digest D30 differs from the announced D29, so the
        // transfer ends in state 10.
        sagDelivers(sagReceives("ExchangeFileRequest"), "SAG29-BAD", "D30");
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-BAD") == 10);
    }

    @Test
    public void aFileRequestedFromTheProfilesPartnerIsFetchedThroughSag() throws Exception {
        // 2903's DESTINATIONDN must appear as the Responder, and its logical name as the
        // LogicalName.
        SwiftOnServer.send(COMMANDS, "<FAWRequestFile><profileId>2903</profileId><fileName>in/wt29req.txt</fileName></FAWRequestFile>");
        TextMessage request = sagReceives("ExchangeFileRequest");
        assertTrue(request.getText(), request.getText().contains("<Responder>o=bank29,o=swift</Responder>")
                && request.getText().contains("<LogicalName>wt29req.txt</LogicalName>"));
        sagDelivers(request, "SAG29-REQ", "D29");
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-REQ") == 9);
    }

    @Test
    public void eachMessageOfASendFilesCommandIsSentAsAFileOfItsOwn() throws Exception {
        // Two message ids give two separate puts, SAG29-M1 and SAG29-M2, each with the profile's
        // physical name out/wt29-all.txt.
        SwiftOnServer.send(COMMANDS, "<FAWSendFiles><profileId>2901</profileId><messageIds>291,292</messageIds></FAWSendFiles>");
        for (String transferRef : new String[] {"SAG29-M1", "SAG29-M2"}) {
            TextMessage request = sagPuts(transferRef);
            assertTrue(request.getText(), request.getText().contains("<PhysicalName>out/wt29-all.txt</PhysicalName>"));
        }
        // The two status polls may come in either order, so each answer uses the reference read
        // from its own request instead of assuming M1 then M2.
        for (int i = 0; i < 2; i++) {
            TextMessage statusRequest = sagReceives("GetFileStatusRequest");
            Matcher transferRef = Pattern.compile("<TransferRef>([^<]*)<").matcher(statusRequest.getText());
            assertTrue(statusRequest.getText(), transferRef.find());
            sagAnswers(statusRequest, "SUCCESS", fileStatus(transferRef.group(1), "Outgoing", "Completed", 42));
        }
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-M1") == 11 && state("SAG29-M2") == 11);
    }

    @Test
    public void anOngoingTransferIsAskedAboutAgainUntilSagReportsItsEnd() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-3.txt"));
        sagPuts("SAG29-3");
        // Ongoing with a current size of 21 out of 42 leads to a second poll, and the row then
        // holds PERCENTCOMPLETE 21 * 100 / 42 = 50.
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-3", "Outgoing", "Ongoing", 21));
        TextMessage again = sagReceives("GetFileStatusRequest");
        assertEquals(50, StaticDataWebOnServer.db().queryForObject(
                "SELECT PERCENTCOMPLETE FROM FILEACTTRANSFERINSTANCE WHERE FILEACTTRANSFERREFERENCE = 'SAG29-3'", Integer.class).intValue());
        // Rejected ends the transfer in state 12.
        sagAnswers(again, "SUCCESS", fileStatus("SAG29-3", "Outgoing", "Rejected", 21));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-3") == 12);
    }

    @Test
    public void aFileSagRefusesEndsFailed() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-2.txt"));
        // sagRefuses answers FAILURE with a fatal FileNotFound status and waits for state 15.
        sagRefuses("SAG29-2");
    }

    @Test
    public void aRefusedFileSentAgainAsARetryCompletesInANewInstance() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-4.txt"));
        sagRefuses("SAG29-4");
        // The refused instance's TRANSFERID is the one the retry command names.
        long transferId = StaticDataWebOnServer.db().queryForObject(
                "SELECT TRANSFERID FROM FILEACTTRANSFERINSTANCE WHERE FILEACTTRANSFERREFERENCE = 'SAG29-4'", Long.class);
        // transferRetry with that transferId sends the same transfer again, and SAG accepts it
        // this time under SAG29-5.
        SwiftOnServer.send(COMMANDS, "<FAWSendFile><profileId>2901</profileId><transferId>" + transferId + "</transferId>"
                + "<transferRetry>true</transferRetry></FAWSendFile>");
        sagPuts("SAG29-5");
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-5", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-5") == 11);
        // The refused and completed instances share the TRANSFERID, so the retry added a second
        // row and did not reuse the first.
        assertEquals(2, StaticDataWebOnServer.db().queryForObject("SELECT COUNT(*) FROM FILEACTTRANSFERINSTANCE WHERE TRANSFERID = ?",
                Integer.class, transferId).intValue());
    }

    @Test
    public void aFileInTheStoreAndForwardQueueIsPulledFetchedAndAcknowledgedOnTheNextPull() throws Exception {
        // Profile 2904 has SNFQUEUE wt29snfq, which the ExchangeSnFRequest that acquires the queue
        // must name.
        SwiftOnServer.send(COMMANDS, "<FAWAcquireSnFQueue><profileId>2904</profileId></FAWAcquireSnFQueue>");
        TextMessage acquire = sagReceives("ExchangeSnFRequest");
        assertTrue(acquire.getText(), acquire.getText().contains("<Queue>wt29snfq</Queue>"));
        // Accepting the acquisition gives the session id S29 that the following pull must carry.
        sagAnswers(acquire, "SUCCESS", "<ExchangeSnFResponse><SnFResponseHandle><SnFOpResponseHandle><AcquireSnFResponseHandle>"
                + "<AcquiredStatus>Accepted</AcquiredStatus><SnFSessionId>S29</SnFSessionId></AcquireSnFResponseHandle>"
                + "</SnFOpResponseHandle></SnFResponseHandle></ExchangeSnFResponse>");
        TextMessage pull = sagReceives("PullSnFRequest");
        assertTrue(pull.getText(), pull.getText().contains("<SnFSessionId>S29</SnFSessionId>"));
        // The pull answer notifies one file, SAG29-SNF, with announced digest D29, which the
        // worker then fetches.
        sagAnswers(pull, "SUCCESS", "<PullSnFResponse><FileRequestHandle><FileOpRequestHandle><NotifyFileRequestHandle>"
                + "<TransferRef>SAG29-SNF</TransferRef><LogicalName>wt29snf.txt</LogicalName><FileInfo>SwCompression=None</FileInfo>"
                + "<Digest><DigestAlgorithm>SHA-256</DigestAlgorithm><DigestValue>D29</DigestValue></Digest>"
                + "</NotifyFileRequestHandle></FileOpRequestHandle></FileRequestHandle></PullSnFResponse>");
        TextMessage fetch = sagReceives("FetchFileRequest");
        assertTrue(fetch.getText(), fetch.getText().contains("<TransferRef>SAG29-SNF</TransferRef>"));
        sagAnswers(fetch, "SUCCESS", "<FetchFileResponse><TransferRef>SAG29-SNF</TransferRef></FetchFileResponse>");
        // sagCompletes answers the status poll with Completed and the digest request with D29,
        // which matches the announcement.
        sagCompletes(fetch, "SAG29-SNF", "D29");
        // The acknowledgement travels on the next pull, which names the fetched file as SnFRef
        // with AcceptStatus Accepted.
        TextMessage next = sagReceives("PullSnFRequest");
        assertTrue(next.getText(), next.getText().contains("<SnFRef>SAG29-SNF</SnFRef>")
                && next.getText().contains("<AcceptStatus>Accepted</AcceptStatus>"));
        // Read without waiting, after the next pull has already arrived.
        assertEquals(11, state("SAG29-SNF"));
    }

    @Test
    public void aDeliveryNotificationFromSagCompletesTheSentFileAndIsAcknowledged() throws Exception {
        SwiftOnServer.send(COMMANDS, sendFile("out/wt29-6.txt"));
        sagPuts("SAG29-DN");
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-DN", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-DN") == 11);
        // SAG's acceptance of the completed transfer, in an AckFileRequestHandle, is pushed as
        // SAG's own request on the server queue, not as an answer.
        sagPushes("<HandleFileRequest><FileRequestHandle><FileRequestHeader><Responder>o=bank29,o=swift</Responder><Service>swift.wt29"
                + "</Service><RequestType>wt29.put</RequestType></FileRequestHeader><FileOpRequestHandle><AckFileRequestHandle>"
                + "<TransferRef>SAG29-DN</TransferRef><Accepted>True</Accepted></AckFileRequestHandle></FileOpRequestHandle>"
                + "</FileRequestHandle></HandleFileRequest>");
        // HandleFileResponse is the worker's reply to that push, and it carries the
        // acknowledgement text.
        TextMessage ack = sagReceives("HandleFileResponse");
        assertTrue(ack.getText(), ack.getText().contains("<AckDescription>Successfully received delivery notification</AckDescription>"));
        // Once the notification is taken, the state moves on from 11 to 18.
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-DN") == 18);
    }

    @Test
    public void aTerminatedSagSessionStopsItsServerAndDestroysItsUsersContext() throws Exception {
        // Opens the session of 2906. Waiting for the reply queue to empty shows the worker has
        // taken every answer given during initialisation before terminating starts.
        startSession(2906);
        BatchFileAdminOnServer.waitFor(() -> drained("FILEACT.SAG.REPLY"));
        // the worker leaves a session that has not yet taken SAG's answer unchanged: the command is sent again until SAG gets it
        TextMessage stop = null;
        // The loop sends at most five times; SwiftOnServer.receive gives null when nothing
        // arrives, which keeps it going.
        for (int attempt = 0; stop == null && attempt < 5; attempt++) {
            SwiftOnServer.send(COMMANDS, "<TerminateSag><profileId>2906</profileId></TerminateSag>");
            stop = SwiftOnServer.receive(SAG_REQUESTS);
        }
        assertNotNull("SAG got no StopServer", stop);
        assertTrue(stop.getText(), stop.getText().contains("<PrimitiveName>StopServer</PrimitiveName>"));
        // SAG answers StopServer with a HandleTermRequest; the worker then asks to destroy its
        // user's context.
        sagAnswers(stop, "SUCCESS", "<HandleTermRequest/>");
        TextMessage destroy = sagReceives("DestroyContextRequest");
        assertTrue(destroy.getText(), destroy.getText().contains("<UserDN>cn=user29,o=wt29,o=swift</UserDN>"));
        sagAnswers(destroy, "SUCCESS", "<DestroyContextResponse/>");
        // the worker's HandleTermResponse: it sets no element, so the XML formatter writes only the declaration
        TextMessage termResponse = SwiftOnServer.receive(SAG_REQUESTS);
        assertNotNull("SAG got no HandleTermResponse", termResponse);
        sagAnswers(termResponse, "SUCCESS", "<PrimitiveResponse><PrimitiveName>StopServer</PrimitiveName></PrimitiveResponse>");
    }

    @Test
    public void aFileSagPutsForItsPartnerIsAcceptedFetchedAndHandedOn() throws Exception {
        // 2905's user is user29p, and its session is started first so that the worker serves SAG's
        // pushes.
        startSession(2905);
        sagPushes("<HandleFileRequest><FileRequestHandle><FileRequestHeader><Responder>o=bank29,o=swift</Responder><Service>swift.wt29"
                + "</Service><RequestType>wt29.push</RequestType></FileRequestHeader><FileOpRequestHandle><PutFileRequestHandle>"
                + "<TransferRef>SAG29-PUSH</TransferRef><LogicalName>wt29push.txt</LogicalName><FileInfo>SwCompression=None</FileInfo>"
                + "<Size>13</Size><Digest><DigestAlgorithm>SHA-256</DigestAlgorithm><DigestValue>D29</DigestValue></Digest>"
                + "<AckIndicator>FALSE</AckIndicator></PutFileRequestHandle></FileOpRequestHandle></FileRequestHandle></HandleFileRequest>");
        TextMessage response = sagReceives("HandleFileResponse");
        // The worker accepts the put in its HandleFileResponse, which also carries the
        // PhysicalName that sagCompletes reads.
        assertTrue(response.getText(), response.getText().contains("<TransferAnswer>Accepted</TransferAnswer>"));
        String physicalName = sagCompletes(response, "SAG29-PUSH", "D29");
        // With D29 both announced and reported, the digests match and the state becomes 9.
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-PUSH") == 9);
        assertNotNull(fileProcessorCommand("<fileLocation>" + physicalName + "</fileLocation>"));
    }

    @Test
    public void aReceivedFileTheFileProcessorIsToldToProcessIsMovedToItsProfilesLocationAndName() throws Exception {
        // The file-processor tests put commands straight on FILEACT.FPS.WORK, standing in for the
        // worker that sends them in the flow.
        File received = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29proc.txt");
        File done = new File(DONE, "wt29done.txt");
        received.getParentFile().mkdirs();
        DONE.mkdirs();
        // Deleting a DONE file left by an earlier run keeps the wait below from passing on old
        // output.
        Files.deleteIfExists(done.toPath());
        Files.write(received.toPath(), "wt29 payments".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSProcessFile><profileId>2907</profileId><transferId>29</transferId><fileLocation>"
                + received.getPath() + "</fileLocation><fileCompression>None</fileCompression></FPSProcessFile>");
        BatchFileAdminOnServer.waitFor(done::exists);
        assertEquals("wt29 payments", new String(Files.readAllBytes(done.toPath()), StandardCharsets.UTF_8));
        // The received file is gone, so it was moved and not copied.
        assertTrue(!received.exists());
    }

    @Test
    public void aProcessedFileIsNamedWithTheNextNumberOfItsProfilesSequenceFileWhichKeepsIt() throws Exception {
        File sequences = new File(FlowOnServer.BASE, "target/flows/fileact/tmp/fpsSequences.properties");
        File received = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29seq.txt");
        File done = new File(DONE, "wt29seq0042.txt");
        sequences.getParentFile().mkdirs();
        received.getParentFile().mkdirs();
        DONE.mkdirs();
        Files.deleteIfExists(done.toPath());
        // The sequence file keeps 41 under the key 2910sequence. The next name takes 41 + 1 = 42,
        // written with four digits as wt29seq0042.txt, and 42 is written back.
        Files.write(sequences.toPath(), "2910sequence=41\n".getBytes(StandardCharsets.UTF_8));
        Files.write(received.toPath(), "wt29 sequenced".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSProcessFile><profileId>2910</profileId><transferId>29</transferId><fileLocation>"
                + received.getPath() + "</fileLocation><fileCompression>None</fileCompression></FPSProcessFile>");
        BatchFileAdminOnServer.waitFor(done::exists);
        Properties kept = new Properties();
        try (InputStream in = Files.newInputStream(sequences.toPath())) {
            kept.load(in);
        }
        assertEquals("42", kept.getProperty("2910sequence"));
    }

    @Test
    public void aFileTheFileProcessorIsToldToArchiveIsMovedToItsProfilesArchiveLocation() throws Exception {
        File sent = new File(DONE, "wt29arch.txt");
        File archived = new File(ARCHIVE, "wt29arch.txt");
        DONE.mkdirs();
        ARCHIVE.mkdirs();
        // A leftover archived file would make the wait below pass at once.
        Files.deleteIfExists(archived.toPath());
        Files.write(sent.toPath(), "wt29 sent".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSArchiveFile><profileId>2907</profileId><archiveFile>" + sent.getPath()
                + "</archiveFile></FPSArchiveFile>");
        BatchFileAdminOnServer.waitFor(archived::exists);
        // The sent file is gone from DONE, so it was moved.
        assertTrue(!sent.exists());
    }

    @Test
    public void aFileTheFileProcessorIsToldToPrepareIsArchivedAndSentThroughSag() throws Exception {
        File outgoing = new File(OUTBOX, "wt29prep.txt");
        OUTBOX.mkdirs();
        SENDING.mkdirs();
        ARCHIVE.mkdirs();
        // a file of that name left by an earlier run would not be overwritten
        Files.deleteIfExists(new File(SENDING, "wt29prep.txt").toPath());
        Files.deleteIfExists(new File(ARCHIVE, "wt29prep.txt").toPath());
        // The prepare command names only the profile; the file is found in OUTBOX by the name of
        // 2908.
        Files.write(outgoing.toPath(), "wt29 prepared".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSPrepareFile><profileId>2908</profileId></FPSPrepareFile>");
        TextMessage request = sagPuts("SAG29-PREP");
        // The put names the copy under SENDING, the profile's temporary location, not the outbox
        // file.
        assertTrue(request.getText(), request.getText().contains("<PhysicalName>" + new File(SENDING, "wt29prep.txt").getPath() + "</PhysicalName>"));
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-PREP", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-PREP") == 11);
        // After completion the file sits in ARCHIVE and no longer in OUTBOX.
        assertTrue(new File(ARCHIVE, "wt29prep.txt").exists() && !outgoing.exists());
    }

    @Test
    public void messagesForOnePartnerAreJoinedIntoAFileSentThroughSag() throws Exception {
        File joined = new File(SENDING, "wt29join.txt");
        // A joined file left over from before would make the content check below read old data.
        Files.deleteIfExists(joined.toPath());
        new File(FlowOnServer.BASE, "target/flows/fileact/tmp").mkdirs();
        // Each record goes to FILEACT.FPS.OUT with a destinationDN property, and FPSJoin gathers
        // the records of that DN.
        for (String record : new String[] {"J29-1,10.00", "J29-2,20.00"}) {
            sendWith("FILEACT.FPS.OUT", record, "destinationDN", "o=bank29,o=swift");
        }
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSJoin><profileId>2909</profileId><destinationDN>o=bank29,o=swift</destinationDN></FPSJoin>");
        TextMessage request = sagPuts("SAG29-JOIN");
        assertTrue(request.getText(), request.getText().contains("<PhysicalName>" + joined.getPath() + "</PhysicalName>"));
        // The two records are joined with a newline and no delimiter after the last one, as
        // RECORDS sets.
        assertEquals("J29-1,10.00\nJ29-2,20.00", new String(Files.readAllBytes(joined.toPath()), StandardCharsets.UTF_8));
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-JOIN", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-JOIN") == 11);
    }

    @Test
    public void aReceivedFileOfMessagesIsSplitArchivedAndItsRecordsInjectedIntoTheProfilesNode() throws Exception {
        File received = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29split.txt");
        received.getParentFile().mkdirs();
        ARCHIVE.mkdirs();
        Files.write(received.toPath(), "S29-1,10.00\nS29-2,20.00".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSProcessFile><profileId>2909</profileId><transferId>29</transferId><fileLocation>"
                + received.getPath() + "</fileLocation><fileCompression>None</fileCompression></FPSProcessFile>");
        // Each record becomes a message on FileRecords whose TRANSACTIONREFERENCE is its first
        // field.
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecords' "
                + "AND TRANSACTIONREFERENCE IN ('S29-1', 'S29-2')") == 2);
        // The second field becomes AMOUNT, so "20.00" is stored as 20.
        assertEquals(1, StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecords' AND TRANSACTIONREFERENCE = 'S29-2' AND AMOUNT = 20"));
        // The received file is archived and removed from the in folder.
        assertTrue(new File(ARCHIVE, "wt29split.txt").exists() && !received.exists());
    }

    @Test
    public void aGzipFileTheFileProcessorIsToldToDecompressIsUnpackedBesideItAndTheOriginalArchived() throws Exception {
        File compressed = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29gz.txt.gz");
        File archived = new File(ARCHIVE, compressed.getName());
        compressed.getParentFile().mkdirs();
        ARCHIVE.mkdirs();
        Files.deleteIfExists(archived.toPath());
        // Closing the GZIPOutputStream writes the gzip trailer, so the file is complete before the
        // command is sent.
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(compressed.toPath()))) {
            out.write("wt29 unpacked".getBytes(StandardCharsets.UTF_8));
        }
        // fileCompression G together with decompress true has the processor unpack the file beside
        // the original, as wt29gz.txt without the .gz.
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSProcessFile><profileId>2907</profileId><transferId>29</transferId><fileLocation>"
                + compressed.getPath() + "</fileLocation><fileCompression>G</fileCompression><decompress>true</decompress></FPSProcessFile>");
        BatchFileAdminOnServer.waitFor(archived::exists);
        // The unpacked file is read only after the original has reached the archive.
        assertEquals("wt29 unpacked", new String(Files.readAllBytes(new File(compressed.getParentFile(), "wt29gz.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aTransferIdTheFileProcessorIsToldToPopulateIsRecordedOnThePendingMessages() throws Exception {
        // The profileId property ties the record to 2909, whose FPSInjectMessages puts it on
        // FileRecords.
        sendWith("FILEACT.FPS.IN", "P29-1,30.00", "profileId", "2909");
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSInjectMessages><profileId>2909</profileId></FPSInjectMessages>");
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecords' "
                + "AND TRANSACTIONREFERENCE = 'P29-1'") == 1);
        Map<String, Object> row = StaticDataWebOnServer.db().queryForMap("SELECT MESSAGEID, MESSAGESEQUENCEID FROM MESSAGES "
                + "WHERE QUEUE = 'FileRecords' AND TRANSACTIONREFERENCE = 'P29-1'");
        // messageIdList holds messageId|messageSequenceId in brackets, such as [123|1], built from
        // the injected row.
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSPopulateTransferId><transferId>2929</transferId><messageIdList>[" + row.get("MESSAGEID")
                + "|" + row.get("MESSAGESEQUENCEID") + "]</messageIdList><pendingNode>FileRecords</pendingNode></FPSPopulateTransferId>");
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecords' "
                + "AND TRANSACTIONREFERENCE = 'P29-1' AND TRANSFERID = 2929") == 1);
    }

    @Test
    public void messagesOfAProfilesSourceNodeAreSentAsAFileAndPromotedToItsTargetNodeOnceSagCompletesIt() throws Exception {
        File joined = new File(SENDING, "wt29msgs.txt");
        Files.deleteIfExists(joined.toPath());
        // The record enters through 2912, which injects into FileRecordsOut, the source node of
        // 2911.
        sendWith("FILEACT.FPS.IN", "G29-1,40.00", "profileId", "2912");
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSInjectMessages><profileId>2912</profileId></FPSInjectMessages>");
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecordsOut' "
                + "AND TRANSACTIONREFERENCE = 'G29-1'") == 1);
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSPrepareFile><profileId>2911</profileId></FPSPrepareFile>");
        TextMessage request = sagPuts("SAG29-MSGS");
        assertTrue(request.getText(), request.getText().contains("<PhysicalName>" + joined.getPath() + "</PhysicalName>"));
        // The record is written back as "G29-1,40.0,", with the amount 40.00 as 40.0 and more
        // fields after it, so only that prefix is checked.
        assertTrue(new String(Files.readAllBytes(joined.toPath()), StandardCharsets.UTF_8).startsWith("G29-1,40.0,"));
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-MSGS", "Outgoing", "Completed", 42));
        // The worker's promote command for 2911 is taken from FILEACT.FPS.COMMANDS and passed on
        // to FILEACT.FPS.WORK.
        SwiftOnServer.send("FILEACT.FPS.WORK", fileProcessorCommand("<profileId>2911</profileId></FPSPromoteMessagesToSent>"));
        // Promoted messages carry the TRANSFERID of the transfer SAG completed.
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecordsSent' "
                + "AND TRANSACTIONREFERENCE = 'G29-1' AND TRANSFERID = (SELECT TRANSFERID FROM FILEACTTRANSFERINSTANCE "
                + "WHERE FILEACTTRANSFERREFERENCE = 'SAG29-MSGS')") == 1);
    }

    @Test
    public void aStep2ProfilesMessagesAreSentAsAnIcfFileAndPromotedUnderTheirBulkIdOnceSagCompletesIt() throws Exception {
        File icf = new File(SENDING, "wt29icf.xml");
        Files.deleteIfExists(icf.toPath());
        // One cancellation for 2914, with reference C29-1 and original transaction T29-1.
        sendWith("FILEACT.FPS.IN", "<ISO20022_SEPACancellation><TransactionReference>C29-1</TransactionReference><ValueDate>20261214"
                + "</ValueDate><TxInf><CxlId>C29-1</CxlId><OrgnlTxId>T29-1</OrgnlTxId></TxInf></ISO20022_SEPACancellation>", "profileId", "2914");
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSInjectMessages><profileId>2914</profileId></FPSInjectMessages>");
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'Step2Out' "
                + "AND TRANSACTIONREFERENCE = 'C29-1'") == 1);
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSPrepareFile><profileId>2913</profileId></FPSPrepareFile>");
        TextMessage request = sagPuts("SAG29-ICF");
        assertTrue(request.getText(), request.getText().contains("<PhysicalName>" + icf.getPath() + "</PhysicalName>")
                && request.getText().contains("<TtlNbOfTxs>1</TtlNbOfTxs>"));
        String file = new String(Files.readAllBytes(icf.toPath()), StandardCharsets.UTF_8);
        // The file holds one ICF block with the original transaction id taken from the message.
        assertTrue(file, file.contains("<S2SCTIcf:NumPCRBlk>1</S2SCTIcf:NumPCRBlk>") && file.contains("<OrgnlTxId>T29-1</OrgnlTxId>"));
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-ICF", "Outgoing", "Completed", 42));
        SwiftOnServer.send("FILEACT.FPS.WORK", fileProcessorCommand("<profileId>2913</profileId></FPSPromoteMessagesToSent>"));
        // After promotion the message's TRANSACTIONREFERENCE is the bulk id kept in SEPABULKIDS
        // for this transfer, no longer C29-1.
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.count("SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'FileRecordsSent' "
                + "AND TRANSACTIONREFERENCE = (SELECT BULKID FROM SEPABULKIDS WHERE TRANSFERID = (SELECT TRANSFERID FROM "
                + "FILEACTTRANSFERINSTANCE WHERE FILEACTTRANSFERREFERENCE = 'SAG29-ICF'))") == 1);
    }

    @Test
    public void aTsuFileIsSentThroughSagUnderTheRequestTypeItsNameEndsWith() throws Exception {
        OUTBOX.mkdirs();
        // The part of the name between "wt29tsu_" and ".xml", tsmt.019, becomes the request type.
        Files.write(new File(OUTBOX, "wt29tsu_tsmt.019.xml").toPath(), "<Document/>".getBytes(StandardCharsets.UTF_8));
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSPrepareFile><profileId>2915</profileId></FPSPrepareFile>");
        TextMessage request = sagPuts("SAG29-TSU");
        assertTrue(request.getText(), request.getText().contains("<RequestType>tsmt.019</RequestType>"));
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-TSU", "Outgoing", "Completed", 42));
        BatchFileAdminOnServer.waitFor(() -> state("SAG29-TSU") == 11);
    }

    /**
     * A batch file sent through FileAct: a batch-file profile waiting for responses transmits to the folder a FileAct
     * profile sends from (2917); once SAG completes the file's transfer, the file processor's archive command answers the
     * batch file instead (FAWSendBatchFileResponseNotification), on the batch-file profile's RESPONSEQUEUE node
     * BatchFileResponses, whose BatchFileResponseFilter has the batch-file service accept and archive the file.
     */
    @Test
    public void aBatchFileSentThroughSagIsAcceptedOnceSagCompletesItsTransfer() throws Exception {
        // A batch file of batch-file profile 2916, waiting for its response, at the location that
        // profile 2917 sends from.
        File file = BatchFileAdminOnServer.batchFile(2916, "O", "WaitingResponse", "out/wt29batch.txt", 0);
        try {
            // Switches response checking on for the FileAct row of the batch-file profile, then
            // reloads the map so the change is in it.
            StaticDataWebOnServer.db().update("UPDATE FILEACTTRANSFERPROFILE SET CHECKFORRESPONSE = 'Y', RESPONSEQUEUE = 'BatchFileResponses' "
                    + "WHERE TRANSFERPROFILEID = ?", BatchFileAdminOnServer.profile(2916));
            AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(StaticDataWebOnServer.db());
            SwiftOnServer.send(COMMANDS, "<FAWSendFile><profileId>2917</profileId><fileLocation>" + file.getPath() + "</fileLocation></FAWSendFile>");
            sagPuts("SAG29-BF");
            sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus("SAG29-BF", "Outgoing", "Completed", 42));
            // The archive command the worker made for the file is passed on to the file processor.
            SwiftOnServer.send("FILEACT.FPS.WORK", fileProcessorCommand("<archiveFile>" + file.getPath() + "</archiveFile>"));
            // Done once the batch file reads Accepted and the file sits in the batch folder's
            // archive.
            BatchFileAdminOnServer.waitFor(() -> "Accepted".equals(BatchFileAdminOnServer.status(2916))
                    && new File("../batch19/archive/wt29batch.txt").exists());
        } finally {
            // The batch files are removed even when the test fails.
            BatchFileAdminOnServer.removeBatchFiles(2916);
        }
    }

    @Test
    public void aProcessCommandWithoutItsTransferIsRejectedWithAnErrorReportAndLeavesTheFile() throws Exception {
        File received = new File(FlowOnServer.BASE, "target/flows/fileact/in/wt29rej.txt");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), "wt29 rejected".getBytes(StandardCharsets.UTF_8));
        // The command has no transferId element.
        SwiftOnServer.send("FILEACT.FPS.WORK", "<FPSProcessFile><profileId>2907</profileId><fileLocation>" + received.getPath()
                + "</fileLocation></FPSProcessFile>");
        // Every message on the Error queue is searched for the report, whatever else the queue
        // holds.
        BatchFileAdminOnServer.waitFor(() -> StaticDataWebOnServer.db().queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'Error'",
                String.class).stream().anyMatch(report -> report.contains("Missing mandatory argument: transferId")));
        // The rejected command leaves the file where it was.
        assertTrue(received.exists());
    }

    /** Puts this text on the queue with these string properties (name, value, ...). */
    static void sendWith(String queue, String text, String... properties) throws Exception {
        // create=false joins the broker already running in this JVM instead of starting a new
        // embedded one.
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage message = session.createTextMessage(text);
            // Properties come as name, value pairs, so their count must be even.
            for (int i = 0; i < properties.length; i += 2) {
                message.setStringProperty(properties[i], properties[i + 1]);
            }
            session.createProducer(session.createQueue(queue)).send(message);
        } finally {
            // Closing the connection also closes its session and producer.
            connection.close();
        }
    }

    /** Starts the SAG session of this profile's user, playing SAG through the end of its initialisation. */
    static void startSession(long profileId) throws Exception {
        SwiftOnServer.send(COMMANDS, "<InitialiseSag><profileId>" + profileId + "</profileId></InitialiseSag>");
        // sagReceives answers the StartServer, context and initialisation primitives as they
        // arrive, then returns the HandleInitResponse, which is answered as StartServer.
        sagAnswers(sagReceives("HandleInitResponse"), "SUCCESS", "<PrimitiveResponse><PrimitiveName>StartServer</PrimitiveName></PrimitiveResponse>");
    }

    /** SAG's own request to the worker: the XML behind a request envelope, on the profiles' server request queue. */
    static void sagPushes(String xml) throws Exception {
        // The request envelope pads seven fields to 2, 30, 100, 30, 512, 30 and 71 characters, 775
        // in all, so the XML starts at offset 775, the same offset sagReceives reads the worker's
        // requests from.
        SwiftOnServer.send("FILEACT.SAG.SERVER", String.format("%-2s%-30s%-100s%-30s%-512s%-30s%-71s", "01", "wt29mp", "ctx29",
                "Sag:SNL", "", "", "") + xml);
    }

    /** Whether the worker has taken every message off this queue. */
    static boolean drained(String queue) {
        try {
            Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
            try {
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                // A QueueBrowser looks at messages without consuming them, so checking leaves the
                // queue as it was.
                return !session.createBrowser(session.createQueue(queue)).getEnumeration().hasMoreElements();
            } finally {
                connection.close();
            }
        } catch (JMSException e) {
            // JMS failures are rethrown unchecked, so drained needs no throws clause and can be
            // called inside a wait condition.
            throw new IllegalStateException(e);
        }
    }

    /** The next command for the file processor that holds this text (null when none comes). */
    static String fileProcessorCommand(String part) throws Exception {
        // Each command read is consumed: those without the text are dropped, and the loop ends
        // when receive gives null.
        for (TextMessage command; (command = SwiftOnServer.receive("FILEACT.FPS.COMMANDS")) != null;) {
            if (command.getText().contains(part)) {
                return command.getText();
            }
        }
        return null;
    }

    /** A FAWSendFile command of the sending profile for this file. */
    static String sendFile(String location) {
        return "<FAWSendFile><profileId>2901</profileId><fileLocation>" + location + "</fileLocation></FAWSendFile>";
    }

    /** Plays SAG taking the next file put to it under this transfer reference; returns the ExchangeFileRequest. */
    static TextMessage sagPuts(String transferRef) throws Exception {
        TextMessage request = sagReceives("ExchangeFileRequest");
        // The PutFileResponseHandle hands the worker this reference, which its status polls must
        // carry, and size 42, the same size fileStatus reports.
        sagAnswers(request, "SUCCESS", "<ExchangeFileResponse><FileResponseHandle><FileOpResponseHandle><PutFileResponseHandle>"
                + "<TransferRef>" + transferRef + "</TransferRef><Size>42</Size></PutFileResponseHandle></FileOpResponseHandle>"
                + "</FileResponseHandle></ExchangeFileResponse>");
        return request;
    }

    /** Plays SAG refusing the next file put to it (not found), under this transfer reference, which ends failed. */
    static void sagRefuses(String transferRef) throws Exception {
        // FAILURE status with Fatal severity and code Sw.FA.FileNotFound; the reference sits at
        // the top level so the instance is recorded under it.
        sagAnswers(sagReceives("ExchangeFileRequest"), "FAILURE", "<ExchangeFileResponse><TransferRef>" + transferRef + "</TransferRef>"
                + "<Status><StatusAttributes><Severity>Fatal</Severity><Code>Sw.FA.FileNotFound</Code><Text>File not found</Text>"
                + "<Details><Code>Sw.FA.Path</Code><Text>out</Text></Details></StatusAttributes></Status></ExchangeFileResponse>");
        // Waits until the refused transfer is recorded in state 15.
        BatchFileAdminOnServer.waitFor(() -> state(transferRef) == 15);
    }

    /**
     * Plays SAG delivering the file this ExchangeFileRequest gets under this transfer reference, announced with digest
     * D29, then giving this digest of the file received; returns the file's physical name.
     */
    static String sagDelivers(TextMessage request, String transferRef, String digest) throws Exception {
        // The GetFileResponseHandle always announces D29; the digest passed on decides the
        // outcome, as D29 and D30 show in the receive tests.
        sagAnswers(request, "SUCCESS", "<ExchangeFileResponse><FileResponseHandle><FileOpResponseHandle><GetFileResponseHandle>"
                + "<TransferRef>" + transferRef + "</TransferRef><Size>13</Size><FileInfo>SwCompression=None</FileInfo>"
                + "<AckIndicator>FALSE</AckIndicator><Digest><DigestAlgorithm>SHA-256</DigestAlgorithm><DigestValue>D29</DigestValue>"
                + "</Digest></GetFileResponseHandle></FileOpResponseHandle></FileResponseHandle></ExchangeFileResponse>");
        return sagCompletes(request, transferRef, digest);
    }

    /**
     * Plays SAG reporting complete the incoming transfer of the file this request names, then giving this digest of
     * the file received; returns the file's physical name.
     */
    static String sagCompletes(TextMessage request, String transferRef, String digest) throws Exception {
        // The PhysicalName comes from this request, and the digest request must name the same
        // file.
        Matcher physicalName = Pattern.compile("<PhysicalName>([^<]*)</PhysicalName>").matcher(request.getText());
        assertTrue(request.getText(), physicalName.find());
        // The status answer is Completed in the incoming direction with size 42.
        sagAnswers(sagReceives("GetFileStatusRequest"), "SUCCESS", fileStatus(transferRef, "Incoming", "Completed", 42));
        TextMessage digestRequest = sagReceives("GetFileDigestRequest");
        assertTrue(digestRequest.getText(), digestRequest.getText().contains("<PhysicalName>" + physicalName.group(1) + "</PhysicalName>"));
        sagAnswers(digestRequest, "SUCCESS", "<GetFileDigestResponse><Digest><DigestAlgorithm>SHA-256</DigestAlgorithm>"
                + "<DigestValue>" + digest + "</DigestValue></Digest></GetFileDigestResponse>");
        return physicalName.group(1);
    }

    /** A GetFileStatusResponse of one transfer. */
    static String fileStatus(String transferRef, String direction, String status, int currentSize) {
        // LogicalName is fixed to wt29.txt and Size to 42; currentSize lets callers report
        // progress, 21 being half of it.
        return "<GetFileStatusResponse><FileStatus><TransferRef>" + transferRef + "</TransferRef><TransferDirection>" + direction
                + "</TransferDirection><TransferStatus>" + status + "</TransferStatus><LogicalName>wt29.txt</LogicalName><CurrentSize>"
                + currentSize + "</CurrentSize><Size>42</Size></FileStatus></GetFileStatusResponse>";
    }

    /** The state recorded for the transfer SAG knows by this reference (-2 while there is none). */
    static long state(String transferRef) {
        // queryForList is used instead of queryForObject, so a missing row gives -2 rather than an
        // exception, and with several rows the first one is taken.
        return StaticDataWebOnServer.db().queryForList("SELECT STATUS FROM FILEACTTRANSFERINSTANCE WHERE FILEACTTRANSFERREFERENCE = ?",
                Long.class, transferRef).stream().findFirst().orElse(-2L);
    }

    /**
     * Plays SAG until the named primitive arrives, and returns it: the primitives that open the worker's SAG session
     * (StartServer, the user's context, the end of the initialisation) are answered as SAG answers them.
     */
    static TextMessage sagReceives(String primitive) throws Exception {
        // Loops until the named primitive arrives, answering every other request on the way so the
        // worker keeps going.
        while (true) {
            TextMessage request = SwiftOnServer.receive(SAG_REQUESTS);
            // A null from receive means nothing came, and the test fails with the name of the
            // awaited primitive.
            assertNotNull("SAG got no " + primitive, request);
            // Captures the first tag name and drops any namespace prefix, so
            // "<ns:ExchangeFileRequest" gives ExchangeFileRequest.
            Matcher name = Pattern.compile("<(?:\\w+:)?(\\w+)").matcher(request.getText());
            // find(775) starts past the 775-character request envelope, so envelope text is never
            // taken for a tag.
            assertTrue(request.getText(), name.find(775));
            if (name.group(1).equals(primitive)) {
                return request;
            } else if (name.group(1).equals("PrimitiveRequest")) {
                // A PrimitiveRequest gets a HandleInitRequest and a CreateContextRequest gets
                // user29's DN.
                sagAnswers(request, "SUCCESS", "<HandleInitRequest><Environment>wt29</Environment></HandleInitRequest>");
            } else if (name.group(1).equals("CreateContextRequest")) {
                sagAnswers(request, "SUCCESS", "<CreateContextResponse><SecurityContext><UserDN>cn=user29,o=wt29,o=swift</UserDN>"
                        + "</SecurityContext></CreateContextResponse>");
            } else {
                // Any other primitive that is not the awaited one, StartServer among them, is
                // answered with a StartServer PrimitiveResponse.
                sagAnswers(request, "SUCCESS", "<PrimitiveResponse><PrimitiveName>StartServer</PrimitiveName></PrimitiveResponse>");
            }
        }
    }

    /** SAG's answer to a request: the XML behind a response envelope of that application status. */
    static void sagAnswers(TextMessage request, String applicationStatus, String xml) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The response envelope adds a one-character field "F" after "01": 2 + 1 + 30 + 100 +
            // 30 + 512 + 30 + 71 = 776 characters, with the application status in the 30-character
            // field before the last.
            TextMessage answer = session.createTextMessage(String.format("%-2s%-1s%-30s%-100s%-30s%-512s%-30s%-71s", "01", "F",
                    "wt29mp", "ctx29", "Sag:SNL", "", applicationStatus, "") + xml);
            // The answer is correlated by the request's JMS message id, which ties each answer to
            // its request.
            answer.setJMSCorrelationID(request.getJMSMessageID());
            // Every answer, success or failure, goes to FILEACT.SAG.REPLY.
            session.createProducer(session.createQueue("FILEACT.SAG.REPLY")).send(answer);
        } finally {
            connection.close();
        }
    }
}
