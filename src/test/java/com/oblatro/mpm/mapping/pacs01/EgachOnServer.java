package com.oblatro.mpm.mapping.pacs01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.ConsoleAndAdminReportsOnServer;
import com.oblatro.MessageScreensOnServer;
import com.oblatro.StaticDataWebOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

/**
 * The EGACH test repository's flow (src/test/resources/flows/egach-repository.xml) in the main context: node
 * EgachReturnIn reads a pacs.004.001.01 return as the batch file's unbatcher hands it on (header fields, then the
 * document) and maps it by its TRANSFORMATION_MAPPING row with Return01ToMPMStatusXML to the canonical status kept on
 * EgachCanonical; node EgachStatusOut maps a canonical status with MPMStatusToEGACHDocument to the pacs.004.001.01
 * (a return) or pacs.002.001.02 (any other status) written by EgachOut. The main context must be started after
 * {@link #deploy()}.
 */
public class EgachOnServer {

    static final File IN = new File(FlowOnServer.BASE, "target/egach/in");
    static final File STATUSES = new File(FlowOnServer.BASE, "target/egach/statuses");
    static final File OUT = new File(FlowOnServer.BASE, "target/egach/out");
    /** The folder of node EgachDebitIn: QATCH direct debits (pacs.003.001.01) as the unbatcher hands them on. */
    static final File DEBITS = new File(FlowOnServer.BASE, "target/egach/debits");
    /** Where the clearing house's EGACH batch files arrive (the incoming profile's file location), and where they go when read. */
    static final File FILES = new File(FlowOnServer.BASE, "target/egach/files");
    static final File FILES_DONE = new File(FlowOnServer.BASE, "target/egach/files-done");
    /** The folder of node EgachDebitOut (EGACH direct debits sent out), and the batch-file service's temp folder. */
    static final File OUTGOING = new File(FlowOnServer.BASE, "target/egach/outgoing");
    static final File TEMP = new File(FlowOnServer.BASE, "target/egach/temp");
    /** The folder of node EgachPostIn: canonical EGACH direct debits to be posted. */
    static final File POST = new File(FlowOnServer.BASE, "target/egach/post");
    /** The folder of node EgachStatusPostIn: canonical EGACH statuses to be posted. */
    static final File STATUS_POST = new File(FlowOnServer.BASE, "target/egach/statuspost");
    /** The folder of node EgachRejectOut: EGACH rejections sent out. */
    static final File REJECTS = new File(FlowOnServer.BASE, "target/egach/rejects");
    /** The folder of node EgachCancellationOut: EGACH cancellations (pacs.006.001.01) sent out. */
    static final File CANCELLATIONS = new File(FlowOnServer.BASE, "target/egach/cancellations");
    /** The folder of node EgachReturnOut: canonical EGACH returns sent out. */
    static final File RETURNS = new File(FlowOnServer.BASE, "target/egach/returns");
    /** The folder of node EgachDebitReceived: canonical EGACH direct debits received, their account checked. */
    static final File RECEIVED = new File(FlowOnServer.BASE, "target/egach/received");
    /** The host whose posting generation (CORE000062) is on. */
    private static final String HOST = "EG27HOST";
    /** The EGACH incoming and outgoing batch-file profiles (FILEACTTRANSFERPROFILE). */
    private static final long PROFILE_ID = 27201;
    private static final long OUT_PROFILE_ID = 27202;
    /** The outgoing and incoming QATCH batch-file profiles. */
    private static final long QATCH_PROFILE_ID = 27203;
    private static final long QATCH_IN_PROFILE_ID = 27204;
    /** The outgoing QATCH status-file profile. */
    private static final long QATCH_STATUS_PROFILE_ID = 27205;
    /** A direct debit (pacs.003.001.01), QATCH's as received. */
    private static final String DEBIT = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01\"><pacs.003.001.01><GrpHdr><MsgId>QA27-MSG-1</MsgId>"
            + "<CreDtTm>2026-12-12T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr>"
            + "<DrctDbtTxInf><PmtId><EndToEndId>QA27-E2E-1</EndToEndId><TxId>QA27-TX-1</TxId></PmtId>"
            + "<IntrBkSttlmAmt Ccy=\"QAR\">75.00</IntrBkSttlmAmt><ChrgBr>SLEV</ChrgBr><Cdtr><Nm>QA27 CREDITOR</Nm></Cdtr><CdtrAgt><FinInstnId><BIC>QATCQAQB</BIC></FinInstnId></CdtrAgt>"
            + "<Dbtr><Nm>QA27 DEBTOR</Nm></Dbtr><DbtrAgt><FinInstnId><BIC>QATCQAQA</BIC></FinInstnId></DbtrAgt></DrctDbtTxInf>"
            + "</pacs.003.001.01></Document>";
    /** The same debit in the canonical (MPM) schema. */
    private static final String MPM_DEBIT = DEBIT.replace("pacs.003.001.01\"", "pacs.003.001.01MPM\"");

    private JdbcTemplate db;

    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("egach", "egach.mpm.pacs01");
        for (File folder : new File[] {IN, STATUSES, OUT, DEBITS, FILES, FILES_DONE, OUTGOING, TEMP, POST, STATUS_POST, REJECTS, RETURNS, RECEIVED, CANCELLATIONS}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
        // the EGACH and QATCH network identifiers (EGP, QAR), registered when the main context starts, and posting
        // generation for the test host (switchable features are cached when first read)
        try (java.sql.Connection db = FlowOnServer.settingsDatabase(); java.sql.Statement statement = db.createStatement()) {
            statement.executeUpdate("DELETE FROM CSMIDENTIFIER WHERE NETWORK IN ('EGACH', 'QATCH') AND ENABLED = 'Y'");
            statement.executeUpdate("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED) VALUES ('EGACH', 'Y'), ('QATCH', 'Y')");
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000062', ?, 1, 'Y')"}) {
                try (java.sql.PreparedStatement update = db.prepareStatement(sql)) {
                    update.setString(1, HOST);
                    update.executeUpdate();
                }
            }
        }
    }

    /** The user of the static data screens the set-ups are made on, made on the security screens when first needed. */
    private static WebUiOnServer.Browser tables;

    @Before
    public void mapEgachBothWays() throws Exception {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        removeTestRows();
        map(0, "I", "Return_01", "EGMPM", "ISO20022_MPMStatus", "EgachCanonical", "com.oblatro.mpm.mapping.pacs01.Return01ToMPMStatusXML");
        map(0, "O", "Return", "EGACH", "ISO20022_Return_01", "EgachOut", "com.oblatro.mpm.mapping.pacs01.MPMStatusToEGACHDocument");
        map(0, "O", "MPMStatus", "EGACH", "ISO20022_Status_02", "EgachOut", "com.oblatro.mpm.mapping.pacs01.MPMStatusToEGACHDocument");
    }

    /** A row added on a code table of the static data page by the tables user. */
    private static void row(String codeTableId, String... values) throws Exception {
        if (tables == null) {
            // view.message: the autoRejectReturn screen reads the error's CSM mappings through the message manager
            tables = WebUiOnServer.userMadeOnTheScreens("eg27t", "login.appConfig", "configuration.systemTables", "view.message");
        }
        StaticDataWebOnServer.codeTableRowAdded(tables, codeTableId, values);
    }

    /** An enabled EGACH transformation mapping of the host group, added on the transformationMapping code table. */
    private void map(long hostGroup, String direction, String sourceType, String targetSystem, String targetType, String targetNode,
            String transformationClass) throws Exception {
        row("transformationMapping", "hostGroupId", String.valueOf(hostGroup), "network", "EGACH", "direction", direction, "source_message_type",
                sourceType, "target_message_system", targetSystem, "target_message_type", targetType, "target_node", targetNode,
                "discard_original_message", "true", "enabled", "true", "transformation_class", transformationClass);
    }

    /** Host group EG27 (id PROFILE_ID) of the market centre given (none: "") and its host, added on the hostgroup and host code tables. */
    private static void host(String centreId, String hostId, String hostType) throws Exception {
        row("hostgroup", "groupDescription", "EG27", "hostGroupId", String.valueOf(PROFILE_ID), "centreId", centreId);
        row("host", "hostId", hostId, "hostType", hostType, "hostGroupId", String.valueOf(PROFILE_ID));
    }

    @org.junit.AfterClass
    public static void removeTablesUser() {
        if (tables != null) {
            tables = null;
            WebUiOnServer.removeUserMadeOnTheScreens("eg27t");
            new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?",
                    "eg27tuser");
        }
    }

    @After
    public void removeTestRows() {
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE NETWORK = ? AND TARGET_NODE IN (?, ?)", "EGACH", "EgachCanonical", "EgachOut");
        db.update("DELETE FROM AUTO_REJECT_RETURN WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM CSMERRORCODE_MAPPING WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = 'EGACH'");
        db.update("DELETE FROM CSM_SUPPORTED_MESSAGE_TYPES WHERE CSM_NAME = 'EGACH'");
        db.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = 'EGACH'");
        db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = 'EGACH'");
        db.update("DELETE FROM CSM_SUPPORTED_SCHEMES WHERE CSM_NAME = 'EGACH'");
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE IN (?, ?, ?, ?, ?, ?)", Long.class, "EgachCanonical", "ValidateCSM",
                "EgachUnbatched", "EgachBatchable", "EgachBatched", "QatchUnbatched")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
        for (String table : new String[] {"AUDITS", "EXTERNALREFERENCEKEYS"}) {
            db.update("DELETE FROM " + table + " WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRNO LIKE 'EG27-%' OR TRNO LIKE 'QA27-%')");
        }
        db.update("DELETE FROM MESSAGES WHERE TRNO LIKE 'EG27-%' OR TRNO LIKE 'QA27-%'");
        // the posting ran on a debit not yet stored, so its after-post key carries message id 0
        db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = 0 AND REFERENCETYPE = 'PostingClass' AND REFERENCEKEY IN (?, ?)",
                "com.oblatro.fbpm.egach.accountposting.handler.EgachDirectDebitAccountPostingHandler",
                "com.oblatro.fbpm.qatch.accountposting.handler.QatchDirectDebitAccountPostingHandler");
        db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID IN (?, ?, ?, ?, ?))", PROFILE_ID,
                OUT_PROFILE_ID, QATCH_PROFILE_ID, QATCH_IN_PROFILE_ID, QATCH_STATUS_PROFILE_ID);
        db.update("DELETE FROM BATCHFILE WHERE PROFILEID IN (?, ?, ?, ?, ?)", PROFILE_ID, OUT_PROFILE_ID, QATCH_PROFILE_ID, QATCH_IN_PROFILE_ID,
                QATCH_STATUS_PROFILE_ID);
        db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID IN (?, ?, ?, ?, ?)", PROFILE_ID, OUT_PROFILE_ID, QATCH_PROFILE_ID,
                QATCH_IN_PROFILE_ID, QATCH_STATUS_PROFILE_ID);
        db.update("DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE SERVICE_TYPE IN (?, ?)", "EGACH", "QATCH");
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", PROFILE_ID);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", PROFILE_ID);
        db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", PROFILE_ID);
    }

    private static void write(File folder, String name, String message, String headers, String document) throws Exception {
        Files.write(new File(folder, name).toPath(), ("<" + message + ">" + headers + document + "</" + message + ">")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The messages of the TRNO waiting batchable, waited for up to 30 seconds. */
    private List<Map<String, Object>> awaitBatchable(String trno) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ? AND BATCHMESSAGESTATUS = ?", trno, "Batchable");
        }
        return rows;
    }

    public static String awaitWritten(File folder) throws Exception {
        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = folder.listFiles(File::isFile);
        }
        assertEquals(1, written.length);
        String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        written[0].delete();
        return text;
    }

    @Test
    public void incomingReturnBecomesCanonicalReturnStatus() throws Exception {
        write(IN, "return27.xml", "ISO20022_Return_01", "<Network>EGACH</Network><Direction>I</Direction><ExternalMessageType>Return_01</ExternalMessageType>",
                "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01\"><pacs.004.001.01><GrpHdr><MsgId>EG27-RTR-1</MsgId>"
                + "<CreDtTm>2026-12-12T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr>"
                + "<OrgnlGrpInf><OrgnlMsgId>EG27-MSG-1</OrgnlMsgId><OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId></OrgnlGrpInf>"
                + "<TxInf><RtrId>EG27-RTR-TX1</RtrId><OrgnlTxId>EG27-TX-1</OrgnlTxId><RtrdIntrBkSttlmAmt Ccy=\"EGP\">100.00</RtrdIntrBkSttlmAmt>"
                + "</TxInf></pacs.004.001.01></Document>");

        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", "EgachCanonical");
        }
        assertEquals(1, rows.size());
        String status = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"GrpSts>RTRN<", "TxSts>RTN<", "StsId>EG27-RTR-TX1<", "OrgnlTxId>EG27-TX-1<",
                "RtrdIntrBkSttlmAmt Ccy=\"EGP\">100.00<"}) {
            assertTrue(element + " in " + status, status.contains(element));
        }
    }

    /** A canonical return goes out as a pacs.004.001.01, a rejection as a pacs.002.001.02. */
    @Test
    public void canonicalStatusesBecomeReturnAndStatusReport() throws Exception {
        String headers = "<MeridianMessageType>ISO20022_MPMStatus</MeridianMessageType><Network>EGACH</Network><Direction>O</Direction><ExternalMessageType>MPMStatus</ExternalMessageType>";
        String status = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02><GrpHdr><MsgId>EG27-STS-1</MsgId>"
                + "<CreDtTm>2026-12-12T10:00:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>EG27-MSG-2</OrgnlMsgId>"
                + "<OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId><GrpSts>%1$s</GrpSts></OrgnlGrpInfAndSts><TxInfAndSts><StsId>EG27-STS-TX1</StsId>"
                + "<OrgnlTxId>EG27-TX-2</OrgnlTxId><RtrdIntrBkSttlmAmt Ccy=\"EGP\">40.00</RtrdIntrBkSttlmAmt><TxSts>%2$s</TxSts>"
                + "</TxInfAndSts></pacs.002.001.02></Document>";
        write(STATUSES, "return27.xml", "ISO20022_MPMStatus", headers, String.format(status, "RTRN", "RTN"));
        String written = awaitWritten(OUT);
        for (String element : new String[] {"pacs.004.001.01", "RtrId>EG27-STS-TX1<", "OrgnlTxId>EG27-TX-2<", "NbOfTxs>1<", "SttlmMtd>CLRG<"}) {
            assertTrue(element + " in " + written, written.contains(element));
        }

        write(STATUSES, "reject27.xml", "ISO20022_MPMStatus", headers, String.format(status, "RJCT", "RJCT"));
        written = awaitWritten(OUT);
        for (String element : new String[] {"pacs.002.001.02\"", "GrpSts>RJCT<", "OrgnlTxId>EG27-TX-2<"}) {
            assertTrue(element + " in " + written, written.contains(element));
        }
    }

    /**
     * A received QATCH direct debit (Debit_01): GeneratePositiveAcknowledgementFilter puts its positive acknowledgement,
     * a pacs.002.001.02 naming the debit's transaction, on the put-and-transmit node ValidateCSM, which sends it on to
     * EgachBatchable to wait batchable for the outgoing QATCH file.
     */
    @Test
    public void receivedDebitIsAcknowledged() throws Exception {
        write(DEBITS, "debit27.xml", "ISO20022_Debit_01", "<Network>QATCH</Network><Direction>I</Direction><ExternalMessageType>Debit_01"
                + "</ExternalMessageType><TRNO>QA27-1</TRNO><TransactionID>QA27-TX-1</TransactionID><BatchMsgID>QA27-MSG-1</BatchMsgID>"
                + "<CurrencyCode>QAR</CurrencyCode><Amount>7500</Amount>", DEBIT);

        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? AND TRNO = ?", "EgachBatchable", "QA27-1-ACSP");
        }
        assertEquals(1, rows.size());
        assertEquals("Batchable", rows.get(0).get("BATCHMESSAGESTATUS"));
        assertEquals("QA27-TX-1", rows.get(0).get("ORIGINALTRANSACTIONID"));
        String ack = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        assertTrue(ack, ack.contains("OrgnlMsgId>QA27-MSG-1<") && ack.contains("OrgnlTxId>QA27-TX-1<"));
    }

    /** A batch-file profile (FILEACTTRANSFERPROFILE) of the EGACH or QATCH batch-file service, its initiator command mapped. */
    private void profile(String serviceType, String initiatorCommand, long id, String application, String messageType, String sourceNode,
            String batchedQueue, String fileName, File files, File done) {
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES (?, ?)", serviceType, initiatorCommand);
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, FILEAPPLICATION,"
                + " MESSAGETYPE, MESSAGESOURCENODE, BATCHEDMESSAGEQUEUE, FILEFORMATCONFIG, PHYSICALFILENAME, MAXNOMESSAGES, FILELOCATION,"
                + " PROCESSEDFILESLOCATION, TEMPFILELOCATION, REJECTIONMESSAGEFOLDER, PURGEFILES) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, "EG27 " + id, serviceType, 0, "Y", application, messageType, sourceNode, batchedQueue,
                "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\"/>", fileName, 100,
                files.getPath(), done.getPath(), done.getPath(), done.getPath(), 30);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
    }

    /**
     * An incoming EGACH batch file of returns (pacs.004.001.01), picked up on the scheduler's command on EGACH.SCHEDULER
     * for the incoming EGACH profile: the EGACH trigger handler splits it with the EGACH unbatch templates into one
     * return per transaction, each put on node EgachUnbatched with the batch file's id and the EGACH currency EGP, where
     * SetPacsMessageGenericHeader gives it its direction and external type, SetCSMNetworkFilter its network (the EGACH
     * identifier) and its mapping makes it the canonical return status kept on EgachCanonical; the batch file is
     * Batched and moved to the processed folder.
     */
    @Test
    public void incomingReturnFileIsSplitIntoItsReturns() throws Exception {
        profile("EGACH", "EgACHInitiatorCommand", PROFILE_ID, "I", "ISO20022_Return_01", null, "EgachUnbatched", "E27RTN.*\\.xml", FILES, FILES_DONE);
        // returns of no payment known here are the host SYSTEM's, whose host group has the mapping to canonical
        host("", "SYSTEM", "SYSTEM");
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE NETWORK = ? AND SOURCE_MESSAGE_TYPE = ?", "EGACH", "Return_01");
        map(PROFILE_ID, "I", "Return_01", "EGMPM", "ISO20022_MPMStatus", "EgachCanonical", "com.oblatro.mpm.mapping.pacs01.Return01ToMPMStatusXML");
        String tx = "<TxInf><RtrId>EG27-RTR-%1$s</RtrId><OrgnlTxId>EG27-TX-%1$s</OrgnlTxId><RtrdIntrBkSttlmAmt Ccy=\"EGP\">10.00</RtrdIntrBkSttlmAmt></TxInf>";
        Files.write(new File(FILES, "E27RTN000001.xml").toPath(), ("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.004.001.01\"><pacs.004.001.01>"
                + "<GrpHdr><MsgId>EG27-RTF-1</MsgId><CreDtTm>2026-12-12T10:00:00</CreDtTm><NbOfTxs>2</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd>"
                + "</SttlmInf></GrpHdr><OrgnlGrpInf><OrgnlMsgId>EG27-MSG-3</OrgnlMsgId><OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId></OrgnlGrpInf>"
                + String.format(tx, "A") + String.format(tx, "B") + "</pacs.004.001.01></Document>").getBytes(StandardCharsets.UTF_8));

        schedule(PROFILE_ID, "EGACH");
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.size() < 2; i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? ORDER BY MESSAGEID", "EgachCanonical");
        }
        assertEquals(2, rows.size());
        Map<String, Object> batchFile = db.queryForMap("SELECT * FROM BATCHFILE WHERE PROFILEID = ?", PROFILE_ID);
        assertEquals("Batched", batchFile.get("STATUS"));
        for (int i = 0; i < 2; i++) {
            assertEquals("EGACH", rows.get(i).get("NETWORK"));
            assertEquals("I", rows.get(i).get("DIRECTION"));
        }
        String both = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString() + rows.get(1).get("NETWORKDEPENDENTFORMAT");
        assertTrue(both, both.contains("GrpSts>RTRN<") && both.contains("OrgnlTxId>EG27-TX-A<") && both.contains("OrgnlTxId>EG27-TX-B<"));
        assertTrue(new File(FILES_DONE, "E27RTN000001.xml").isFile());
    }

    private static void schedule(long profileId, String serviceType) throws Exception {
        SwiftOnServer.send("EGACH.SCHEDULER", "<schedulerMessage><profileId>" + profileId + "</profileId><serviceType>" + serviceType
                + "</serviceType></schedulerMessage>");
    }

    /**
     * Outgoing EGACH direct debits: a debit sent out (node EgachDebitOut) waits batchable on EgachBatchable; on the
     * scheduler's command for the outgoing EGACH profile the EGACH commands batch the batchable debits of each sender
     * with the EGACH templates into one pacs.003.001.01 file, written in the batch-file service's temp folder; the
     * debit moves to the profile's batched queue (EgachBatched) with the batch file's id.
     */
    @Test
    public void outgoingDebitsAreBatchedIntoAFile() throws Exception {
        profile("EGACH", "EgACHInitiatorCommand", OUT_PROFILE_ID, "O", "ISO20022_Debit_01", "EgachBatchable", "EgachBatched", "E27DD000001.xml", TEMP, TEMP);
        write(OUTGOING, "debit27.xml", "ISO20022_Debit_01", "<MeridianMessageType>ISO20022_Debit_01</MeridianMessageType><Network>EGACH</Network>"
                + "<Direction>O</Direction><ExternalMessageType>Debit_01</ExternalMessageType><TRNO>EG27-DD-1</TRNO><SenderAddress>EG27BANKXXX"
                + "</SenderAddress><CurrencyCode>EGP</CurrencyCode><Amount>7500</Amount>", DEBIT.replace("QAR", "EGP"));
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", "EG27-DD-1");
        }
        assertEquals("Batchable", rows.get(0).get("BATCHMESSAGESTATUS"));

        schedule(OUT_PROFILE_ID, "EGACH");
        File file = new File(TEMP, "E27DD000001.xml");
        for (int i = 0; i < 60 && !file.isFile(); i++) {
            Thread.sleep(500);
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("pacs.003.001.01") && content.contains("EndToEndId>QA27-E2E-1<") && content.contains("Ccy=\"EGP\""));
        for (int i = 0; i < 60 && !"EgachBatched".equals(rows.get(0).get("QUEUE")); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", "EG27-DD-1");
        }
        assertEquals("EgachBatched", rows.get(0).get("QUEUE"));
        assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, OUT_PROFILE_ID).longValue(),
                ((Number) rows.get(0).get("BATCHFILEID")).longValue());
    }

    /**
     * Outgoing QATCH direct debits: on the scheduler's command for the outgoing QATCH profile the QATCH commands batch the
     * batchable debits with the QATCH templates into one pacs.003.001.01 file in QAR cleared by QTR; the debit moves to
     * the batched queue.
     */
    @Test
    public void outgoingQatchDebitsAreBatchedIntoAFile() throws Exception {
        profile("QATCH", "QatchInitiatorCommand", QATCH_PROFILE_ID, "O", "ISO20022_Debit_01", "EgachBatchable", "EgachBatched", "Q27DD000001.xml",
                TEMP, TEMP);
        write(OUTGOING, "qdebit27.xml", "ISO20022_Debit_01", "<MeridianMessageType>ISO20022_Debit_01</MeridianMessageType><Network>QATCH</Network>"
                + "<Direction>O</Direction><ExternalMessageType>Debit_01</ExternalMessageType><TRNO>QA27-DD-1</TRNO><SenderAddress>QA27BANKXXX"
                + "</SenderAddress><CurrencyCode>QAR</CurrencyCode><Amount>7500</Amount>", DEBIT);
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", "QA27-DD-1");
        }
        assertEquals("Batchable", rows.get(0).get("BATCHMESSAGESTATUS"));

        schedule(QATCH_PROFILE_ID, "QATCH");
        File file = new File(TEMP, "Q27DD000001.xml");
        for (int i = 0; i < 60 && !file.isFile(); i++) {
            Thread.sleep(500);
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (String element : new String[] {"pacs.003.001.01", "Prtry>QTR<", "EndToEndId>QA27-E2E-1<", "Ccy=\"QAR\""}) {
            assertTrue(element + " in " + content, content.contains(element));
        }
        for (int i = 0; i < 60 && !"EgachBatched".equals(rows.get(0).get("QUEUE")); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", "QA27-DD-1");
        }
        assertEquals("EgachBatched", rows.get(0).get("QUEUE"));
    }

    /**
     * An incoming QATCH batch file of direct debits (pacs.003.001.01), on the scheduler's command for the incoming QATCH
     * profile: the QATCH trigger handler splits it with the QATCH unbatch templates into one debit per transaction, each
     * put on node QatchUnbatched in QAR with the batch file's id, where SetPacsMessageGenericHeader sets its header and
     * GeneratePositiveAcknowledgementFilter puts its positive acknowledgement on ValidateCSM, which sends it on to
     * EgachBatchable; the batch file is Batched. On the scheduler's command for the outgoing QATCH status profile the
     * acknowledgements of the file (grouped by its message id) go out in one pacs.002.001.02 file and move to EgachBatched.
     */
    @Test
    public void incomingQatchDebitFileIsSplitIntoItsDebitsAndAcknowledgedInAStatusFile() throws Exception {
        profile("QATCH", "QatchInitiatorCommand", QATCH_IN_PROFILE_ID, "I", "ISO20022_Debit_01", null, "QatchUnbatched", "Q27IN.*\\.xml", FILES,
                FILES_DONE);
        // debits of no host known here are the host SYSTEM's, whose HOSTSYSTEM row SetPacsMessageGenericHeader reads
        host("", "SYSTEM", "SYSTEM");
        String tx = DEBIT.substring(DEBIT.indexOf("<DrctDbtTxInf>"), DEBIT.indexOf("</pacs.003"));
        Files.write(new File(FILES, "Q27IN000001.xml").toPath(), DEBIT.replace("NbOfTxs>1<", "NbOfTxs>2<")
                .replace(tx, tx + tx.replace("QA27-TX-1", "QA27-TX-2").replace("QA27-E2E-1", "QA27-E2E-2")).getBytes(StandardCharsets.UTF_8));

        schedule(QATCH_IN_PROFILE_ID, "QATCH");
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.size() < 2; i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? ORDER BY MESSAGEID", "QatchUnbatched");
        }
        assertEquals(2, rows.size());
        Map<String, Object> batchFile = db.queryForMap("SELECT * FROM BATCHFILE WHERE PROFILEID = ?", QATCH_IN_PROFILE_ID);
        assertEquals("Batched", batchFile.get("STATUS"));
        for (int i = 0; i < 2; i++) {
            assertEquals("QAR", rows.get(i).get("CURRENCYCODE"));
            assertEquals(((Number) batchFile.get("BATCHFILEID")).longValue(), ((Number) rows.get(i).get("BATCHFILEID")).longValue());
        }
        String both = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString() + rows.get(1).get("NETWORKDEPENDENTFORMAT");
        assertTrue(both, both.contains("TxId>QA27-TX-1<") && both.contains("TxId>QA27-TX-2<"));
        List<Map<String, Object>> acks = Collections.emptyList();
        for (int i = 0; i < 60 && acks.size() < 2; i++) {
            Thread.sleep(500);
            acks = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? AND TRNO LIKE '%-ACSP' ORDER BY ORIGINALTRANSACTIONID", "EgachBatchable");
        }
        assertEquals(2, acks.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("QA27-TX-" + (i + 1), acks.get(i).get("ORIGINALTRANSACTIONID"));
            assertTrue(acks.get(i).get("TRNO").toString().endsWith("-ACSP"));
        }

        profile("QATCH", "QatchInitiatorCommand", QATCH_STATUS_PROFILE_ID, "O", "ISO20022_Status_02", "EgachBatchable", "EgachBatched",
                "Q27ST000001.xml", TEMP, TEMP);
        schedule(QATCH_STATUS_PROFILE_ID, "QATCH");
        File file = new File(TEMP, "Q27ST000001.xml");
        for (int i = 0; i < 60 && !file.isFile(); i++) {
            Thread.sleep(500);
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (String element : new String[] {"pacs.002.001.02", "OrgnlTxId>QA27-TX-1<", "OrgnlTxId>QA27-TX-2<"}) {
            assertTrue(element + " in " + content, content.contains(element));
        }
        for (int i = 0; i < 60 && acks.size() > 0; i++) {
            Thread.sleep(500);
            acks = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? AND TRNO LIKE '%-ACSP'", "EgachBatchable");
        }
        assertEquals(2, db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ? AND TRNO LIKE '%-ACSP'", "EgachBatched").size());
    }

    /**
     * An EGACH return of a booked outgoing debit (node EgachStatusPostIn, a canonical status of group status RTRN):
     * AccountPostingFilter's EGACH status handler hands it to EgachReturnAccountPostingHandler, which finds the debit
     * (kept on PostingByPass, booked) by the return's original transaction id and sends it to the back office's queue
     * EGACH.POSTING to reverse its booking; the EGACH status router puts the return on PostingInProgress.
     */
    @Test
    public void incomingEgachReturnOfABookedDebitReversesItsPosting() throws Exception {
        postStatusOfABookedDebit("EGACH", "EG27-RD-1", "EG27-RR-1", "RTRN", "RTN");
    }

    /**
     * A QATCH rejection (RJCT) of a booked outgoing debit: the QATCH status handler and router take the default
     * reject ones, which send the debit to EGACH.POSTING to reverse its booking and the rejection on PostingInProgress.
     */
    @Test
    public void qatchRejectionOfABookedDebitReversesItsPosting() throws Exception {
        postStatusOfABookedDebit("QATCH", "QA27-RD-1", "QA27-RR-1", "RJCT", "RJCT");
    }

    /** Posts a booked debit of the network (kept on PostingByPass), then a status of it, whose reversal it awaits. */
    private void postStatusOfABookedDebit(String network, String debit, String status, String groupStatus, String txStatus) throws Exception {
        String fields = "<Network>" + network + "</Network><CustomerID>1</CustomerID><HostID>" + HOST + "</HostID><CurrencyCode>EGP</CurrencyCode>"
                + "<Amount>3000</Amount>";
        Files.write(new File(POST, "booked27.xml").toPath(), ("<ISO20022_MPMDebit><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<ExternalMessageType>MPMDebit</ExternalMessageType>" + fields + "<Direction>O</Direction><TRNO>" + debit + "</TRNO>"
                + "<TransactionID>" + debit + "</TransactionID><BookingIndicator>Booked</BookingIndicator>"
                + MPM_DEBIT.replace("QA27-TX-1", debit) + "</ISO20022_MPMDebit>")
                .getBytes(StandardCharsets.UTF_8));
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", debit, "PostingByPass");
        }
        assertEquals(1, rows.size());
        Files.write(new File(STATUS_POST, "status27.xml").toPath(), statusToPost(network, status, debit, groupStatus, txStatus, "")
                .getBytes(StandardCharsets.UTF_8));
        javax.jms.TextMessage posting = SwiftOnServer.receive("EGACH.POSTING");
        assertTrue("no reverse posting for the back office", posting != null && posting.getText().contains(debit)
                && posting.getText().contains("<ReversalIndicator>Reverse</ReversalIndicator>"));
        rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", status, "PostingInProgress");
        }
        assertEquals(1, rows.size());
    }

    /** A canonical status of the network for node EgachStatusPostIn, of one transaction, with the given extra header fields. */
    private static String statusToPost(String network, String status, String originalTx, String groupStatus, String txStatus, String headers) {
        return "<ISO20022_MPMStatus><MeridianMessageType>ISO20022_MPMStatus</MeridianMessageType><ExternalMessageType>MPMStatus</ExternalMessageType>"
                + "<Network>" + network + "</Network><CustomerID>1</CustomerID><HostID>" + HOST + "</HostID><Direction>I</Direction><TRNO>" + status
                + "</TRNO><OriginalTransactionID>" + originalTx + "</OriginalTransactionID>" + headers
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02><GrpHdr><MsgId>" + status + "</MsgId>"
                + "<CreDtTm>2026-12-12T10:00:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>QA27-MSG-1</OrgnlMsgId><OrgnlMsgNmId>pacs.003.001.01"
                + "</OrgnlMsgNmId><GrpSts>" + groupStatus + "</GrpSts></OrgnlGrpInfAndSts><TxInfAndSts><StsId>" + status + "</StsId><OrgnlTxId>"
                + originalTx + "</OrgnlTxId><TxSts>" + txStatus + "</TxSts></TxInfAndSts></pacs.002.001.02></Document></ISO20022_MPMStatus>";
    }

    /**
     * The clearing's partial acceptance (PART) of an EGACH batch sent (node EgachStatusPostIn): the EGACH status handler's
     * partial handler sends the debits of the status's original batch it does not name on from their queue as Accepted
     * (EgachBatchable routes them to EgachAccepted), and the EGACH status router puts the status on PostingByPass.
     */
    @Test
    public void egachPartialAcceptanceOfABatchSendsTheDebitsItDoesNotRejectOn() throws Exception {
        postStatusOfABatch("EG27-AS-1", "EG27-AD-2", "PART", "RJCT");
        assertEquals("EgachAccepted", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, "EG27-AD-1"));
        assertEquals("EgachBatchable", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, "EG27-AD-2"));
    }

    /**
     * The clearing's acceptance (ACTC) of an EGACH batch sent, whose original transaction id is the batch's message id:
     * the EGACH status handler's accept handler sends every debit of the batch on from its queue as Accepted.
     */
    @Test
    public void egachAcceptanceOfABatchSendsItsDebitsOnAsAccepted() throws Exception {
        postStatusOfABatch("EG27-AS-2", "EG27-BATCH-1", "ACTC", "ACSC");
        assertEquals(2, db.queryForList("SELECT * FROM MESSAGES WHERE BATCHMSGID = ? AND QUEUE = ?", "EG27-BATCH-1", "EgachAccepted").size());
    }

    /** Sends two EGACH debits of batch EG27-BATCH-1 out (kept on EgachBatchable), then posts a status of it, awaited on PostingByPass. */
    private void postStatusOfABatch(String status, String originalTx, String groupStatus, String txStatus) throws Exception {
        for (String debit : new String[] {"EG27-AD-1", "EG27-AD-2"}) {
            write(OUTGOING, debit + ".xml", "ISO20022_Debit_01", "<MeridianMessageType>ISO20022_Debit_01</MeridianMessageType><Network>EGACH"
                    + "</Network><Direction>O</Direction><ExternalMessageType>Debit_01</ExternalMessageType><TRNO>" + debit + "</TRNO><TransactionID>"
                    + debit + "</TransactionID><BatchMsgID>EG27-BATCH-1</BatchMsgID><CurrencyCode>EGP</CurrencyCode><Amount>7500</Amount>",
                    DEBIT.replace("QAR", "EGP"));
        }
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.size() < 2; i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE BATCHMSGID = ?", "EG27-BATCH-1");
        }
        assertEquals(2, rows.size());
        Files.write(new File(STATUS_POST, "status27.xml").toPath(), statusToPost("EGACH", status, originalTx, groupStatus, txStatus,
                "<OriginalBatchMsgID>EG27-BATCH-1</OriginalBatchMsgID>").getBytes(StandardCharsets.UTF_8));
        rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", status, "PostingByPass");
        }
        assertEquals(1, rows.size());
    }

    /**
     * Outgoing EGACH rejections (pacs.002.001.02 of TRNO -RJT, node EgachRejectOut) wait batchable on EgachBatchable;
     * on the scheduler's command for the outgoing EGACH profile of statuses of pseudo type Reject,
     * the EGACH batching batches the rejections of each original batch with the EGACH status template into one
     * pacs.002.001.02 file (group status PART) and moves them to EgachBatched.
     */
    @Test
    public void outgoingEgachRejectionsAreBatchedIntoARejectFile() throws Exception {
        profile("EGACH", "EgACHInitiatorCommand", OUT_PROFILE_ID, "O", "ISO20022_Status_02", "EgachBatchable", "EgachBatched", "E27RJ000001.xml",
                TEMP, TEMP);
        db.update("UPDATE FILEACTTRANSFERPROFILE SET PSEUDOMESSAGETYPE = ? WHERE TRANSFERPROFILEID = ?", "Reject", OUT_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        write(REJECTS, "reject27.xml", "ISO20022_Status_02", "<MeridianMessageType>ISO20022_Status_02</MeridianMessageType><Network>EGACH</Network>"
                + "<Direction>O</Direction><ExternalMessageType>Status_02</ExternalMessageType><TRNO>EG27-1-RJT</TRNO>"
                + "<OriginalBatchMsgID>EG27-MSG-R</OriginalBatchMsgID>", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02\">"
                + "<pacs.002.001.02><GrpHdr><MsgId>EG27-RJ-1</MsgId><CreDtTm>2026-12-12T10:00:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>"
                + "EG27-MSG-R</OrgnlMsgId><OrgnlMsgNmId>pacs.003.001.01</OrgnlMsgNmId></OrgnlGrpInfAndSts><TxInfAndSts><StsId>EG27-RJ-1</StsId>"
                + "<OrgnlTxId>EG27-TX-R</OrgnlTxId><TxSts>RJCT</TxSts></TxInfAndSts></pacs.002.001.02></Document>");
        assertEquals(1, awaitBatchable("EG27-1-RJT").size());
        schedule(OUT_PROFILE_ID, "EGACH");
        String content = batchFile("E27RJ000001.xml", "EG27-1-RJT", "EgachBatched");
        for (String element : new String[] {"pacs.002.001.02", "GrpSts>PART<", "OrgnlTxId>EG27-TX-R<", "TxSts>RJCT<"}) {
            assertTrue(element + " in " + content, content.contains(element));
        }
    }

    /**
     * Outgoing EGACH cancellations (pacs.006.001.01, node EgachCancellationOut) wait batchable on EgachBatchable; on the
     * scheduler's command for the outgoing EGACH profile of cancellations, the EGACH batching batches those of each
     * original batch with the EGACH cancellation template into one pacs.006.001.01 file and moves them to EgachBatched.
     */
    @Test
    public void outgoingEgachCancellationIsBatchedIntoACancellationFile() throws Exception {
        profile("EGACH", "EgACHInitiatorCommand", OUT_PROFILE_ID, "O", "ISO20022_Cancellation_01", "EgachBatchable", "EgachBatched",
                "E27CX000001.xml", TEMP, TEMP);
        write(CANCELLATIONS, "cancel27.xml", "ISO20022_Cancellation_01", "<MeridianMessageType>ISO20022_Cancellation_01</MeridianMessageType>"
                + "<Network>EGACH</Network><Direction>O</Direction><ExternalMessageType>Cancellation_01</ExternalMessageType><TRNO>EG27-CX-1</TRNO>"
                + "<OriginalBatchMsgID>EG27-MSG-C</OriginalBatchMsgID>", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01\">"
                + "<pacs.006.001.01><GrpHdr><MsgId>EG27-CX-1</MsgId><CreDtTm>2026-12-12T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs></GrpHdr><OrgnlGrpInf>"
                + "<OrgnlMsgId>EG27-MSG-C</OrgnlMsgId><OrgnlMsgNmId>pacs.003.001.01</OrgnlMsgNmId></OrgnlGrpInf><TxInf><CxlId>EG27-CX-1</CxlId>"
                + "<OrgnlTxId>EG27-TX-C</OrgnlTxId><CxlRsnInf><CxlRsn><Prtry>DUPL</Prtry></CxlRsn></CxlRsnInf><OrgnlTxRef><IntrBkSttlmAmt Ccy=\"EGP\">"
                + "20.00</IntrBkSttlmAmt></OrgnlTxRef></TxInf></pacs.006.001.01></Document>");
        assertEquals(1, awaitBatchable("EG27-CX-1").size());
        schedule(OUT_PROFILE_ID, "EGACH");
        String content = batchFile("E27CX000001.xml", "EG27-CX-1", "EgachBatched");
        for (String element : new String[] {"pacs.006.001.01", "NbOfTxs>1<", "OrgnlMsgId>EG27-MSG-C<", "OrgnlTxId>EG27-TX-C<", "Prtry>DUPL<"}) {
            assertTrue(element + " in " + content, content.contains(element));
        }
    }

    /**
     * An outgoing EGACH return, a canonical return status of TRNO -RTN (node EgachReturnOut), waits batchable on
     * EgachReturnBatchable; on the scheduler's command for the outgoing EGACH profile of canonical statuses of pseudo type
     * Return, the EGACH batching maps the returns of each original batch with their transformation mapping
     * (MPMStatusToEGACHDocument) to pacs.004.001.01 and batches them with the EGACH return template into one return file;
     * the return moves to EgachReturnBatched.
     */
    @Test
    public void outgoingEgachReturnIsWrittenIntoAReturnFile() throws Exception {
        profile("EGACH", "EgACHInitiatorCommand", OUT_PROFILE_ID, "O", "ISO20022_MPMStatus", "EgachReturnBatchable", "EgachReturnBatched",
                "E27RT000001.xml", TEMP, TEMP);
        db.update("UPDATE FILEACTTRANSFERPROFILE SET PSEUDOMESSAGETYPE = ? WHERE TRANSFERPROFILEID = ?", "Return", OUT_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        Files.write(new File(RETURNS, "return27.xml").toPath(), statusToPost("EGACH", "EG27-3-RTN", "EG27-TX-3", "RTRN", "RTN",
                "<OriginalBatchMsgID>QA27-MSG-1</OriginalBatchMsgID>").replace("<HostID>" + HOST + "</HostID><Direction>I", "<Direction>O")
                .replace("<TxSts>", "<RtrdIntrBkSttlmAmt Ccy=\"EGP\">30.00</RtrdIntrBkSttlmAmt><TxSts>").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, awaitBatchable("EG27-3-RTN").size());
        schedule(OUT_PROFILE_ID, "EGACH");
        String content = batchFile("E27RT000001.xml", "EG27-3-RTN", "EgachReturnBatched");
        for (String element : new String[] {"pacs.004.001.01", "NbOfTxs>1<", "OrgnlMsgId>QA27-MSG-1<", "OrgnlTxId>EG27-TX-3<",
                "RtrdIntrBkSttlmAmt Ccy=\"EGP\">30.00<"}) {
            assertTrue(element + " in " + content, content.contains(element));
        }
    }

    /**
     * An incoming EGACH direct debit whose account check failed (error MPM_AC_001, mapped for EGACH returns in
     * AUTO_REJECT_RETURN and CSMERRORCODE_MAPPING, EGACH supporting returns): node EgachDebitChecked's
     * AutoRejectReturnFilter makes its return, a canonical status of TRNO -RTN and status RTN, and puts it on
     * EgachReturnBatchable to wait batchable for the return file; the debit goes to ManualIntervention_InCSM.
     */
    @Test
    public void incomingDebitFailingItsAccountCheckIsReturned() throws Exception {
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, ENABLED) VALUES (?, ?)", "EGACH", 1);
        db.update("INSERT INTO CSM_SUPPORTED_MESSAGE_TYPES (ID, CSM_NAME, MESSAGETYPE) VALUES (?, ?, ?)", 27201, "EGACH", "Return");
        // the host's market centre keeps the server's time zone, in which the return window's value date is written
        row("marketCentre", "centreId", String.valueOf(PROFILE_ID), "centreName", "EG27", "timezone", java.util.TimeZone.getDefault().getID());
        host(String.valueOf(PROFILE_ID), HOST, "EGACH");
        // the return rule's screen asks for the error's CSM mapping first
        row("csmErrorCodeMapping", "csmErrorCode", "AC01", "mpmErrorCode", "MPM_AC_001", "hostId", HOST, "network", "EGACH");
        row("autoRejectReturn", "hostId", HOST, "network", "EGACH", "messageType", "MPMDebit", "direction", "I", "mpmErrorCode", "MPM_AC_001",
                "generate_reject", "1");
        Files.write(new File(RECEIVED, "debit27.xml").toPath(), ("<ISO20022_MPMDebit><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<ExternalMessageType>MPMDebit</ExternalMessageType><Network>EGACH</Network><CustomerID>1</CustomerID><HostID>" + HOST
                + "</HostID><Direction>I</Direction><TRNO>EG27-AR-1</TRNO><TransactionID>QA27-TX-1</TransactionID><BatchMsgID>QA27-MSG-1</BatchMsgID>"
                + "<CurrencyCode>EGP</CurrencyCode><Amount>7500</Amount><ValueDate>" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                + "</ValueDate><SenderAddress>NBEGEGCXXXX</SenderAddress><DestinationAddress>CIBEEGCXXXX</DestinationAddress><ErrorDetails>MPM_AC_001"
                + "</ErrorDetails>" + MPM_DEBIT.replace("QAR", "EGP") + "</ISO20022_MPMDebit>").getBytes(StandardCharsets.UTF_8));
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", "EG27-AR-1-RTN", "EgachReturnBatchable");
        }
        assertEquals(1, rows.size());
        assertEquals("Batchable", rows.get(0).get("BATCHMESSAGESTATUS"));
        assertEquals("QA27-MSG-1", rows.get(0).get("ORIGINALBATCHMSGID"));
        String status = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"TxSts>RTN<", "OrgnlTxId>QA27-TX-1<", "OrgnlMsgId>QA27-MSG-1<", "Prtry>AC01<", "RtrdIntrBkSttlmAmt Ccy=\"EGP\">75"}) {
            assertTrue(element + " in " + status, status.contains(element));
        }
        assertEquals("ManualIntervention_InCSM", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, "EG27-AR-1"));
    }

    /**
     * Manual reject and return of incoming EGACH direct debits: a debit whose account check failed (MPM_AC_001, mapped to a
     * CSM code for host MPM on the code-table screens) and whose automatic return is not made (no CSM row lists one) waits
     * on ManualIntervention_InCSM, the test settings' repository.csmIncomingManualInterventionNode. Listed by a query made
     * on the query page and opened from its row, its view offers a holder of reject.CTorDD the reject (EGACH has no reject
     * window) and a holder of return.CTorDD only the return; each page offers the shipped EGACH reasons, and the message
     * made is kept on its repository.manual*CreationNode, the debit naming it.
     */
    @Test
    public void debitWaitingForManualInterventionIsRejectedOrReturnedFromItsView() throws Exception {
        try {
            WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreens("wt95j", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition", "configuration.systemTables", "reject.CTorDD");
            StaticDataWebOnServer.codeTableRowAdded(browser, "csmErrorCodeMapping", "csmErrorCode", "AC95", "mpmErrorCode", "MPM_AC_001",
                    "hostId", "MPM", "network", "EGACH");
            StaticDataWebOnServer.codeTableRowAdded(browser, "autoRejectReturn", "hostId", "MPM", "network", "EGACH", "messageType", "MPMDebit",
                    "direction", "I", "mpmErrorCode", "MPM_AC_001", "generate_reject", "1");
            manualMessageMade(browser, "EG95-1", "ctOrDdReject", "REJECT", "rejectedReasons", "SepaRejectMessageID");
            manualMessageMade(WebUiOnServer.userMadeOnTheScreens("wt95t", "login.appConfig", "view.message", "view.hostGroup",
                    "maintain.messageQueryDefinition", "return.CTorDD"), "EG95-2", "ctOrDdReturn", "RETURN", "returnReasons", "SepaReturnMessageID");
        } finally {
            for (String table : new String[] {"AUDITS", "EXTERNALREFERENCEKEYS", "MESSAGELOCK"}) {
                db.update("DELETE FROM " + table + " WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRNO LIKE 'EG95-%')");
            }
            db.update("DELETE FROM MESSAGES WHERE TRNO LIKE 'EG95-%'");
            db.update("DELETE FROM AUTO_REJECT_RETURN WHERE HOSTID = ? AND NETWORK = ?", "MPM", "EGACH");
            db.update("DELETE FROM CSMERRORCODE_MAPPING WHERE HOSTID = ? AND NETWORK = ?", "MPM", "EGACH");
            db.update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", "wt95juser");
            WebUiOnServer.removeUserMadeOnTheScreens("wt95j");
            WebUiOnServer.removeUserMadeOnTheScreens("wt95t");
        }
    }

    /**
     * The debit of the TRNO received on EgachDebitReceived and kept on ManualIntervention_InCSM, opened from the list of a
     * query the user makes, its view's control followed and its page's form posted with reason AC01: the message made is
     * kept on ResendReturns with the reason, the debit naming it in the field given.
     */
    private void manualMessageMade(WebUiOnServer.Browser browser, String trno, String control, String kind, String reasons, String link)
            throws Exception {
        Files.write(new File(RECEIVED, trno + ".xml").toPath(), ("<ISO20022_MPMDebit><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<ExternalMessageType>MPMDebit</ExternalMessageType><Network>EGACH</Network><CustomerID>1</CustomerID><HostID>MPM</HostID>"
                + "<Direction>I</Direction><TRNO>" + trno + "</TRNO><TransactionID>" + trno + "-TX</TransactionID><BatchMsgID>" + trno + "-MSG</BatchMsgID>"
                + "<CurrencyCode>EGP</CurrencyCode><SenderAddress>NBEGEGCXXXX</SenderAddress><DestinationAddress>CIBEEGCXXXX</DestinationAddress>"
                + "<Amount>7500</Amount><ValueDate>" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "</ValueDate>"
                + "<ErrorDetails>MPM_AC_001</ErrorDetails>" + MPM_DEBIT.replace("QAR", "EGP").replace("QA27-TX-1", trno + "-TX")
                + "</ISO20022_MPMDebit>").getBytes(StandardCharsets.UTF_8));
        List<Long> debit = Collections.emptyList();
        for (int i = 0; i < 60 && debit.isEmpty(); i++) {
            Thread.sleep(500);
            debit = db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", Long.class, trno, "ManualIntervention_InCSM");
        }
        assertEquals(1, debit.size());
        String page = ConsoleAndAdminReportsOnServer.follow(browser, browser.get("/user/listQuery.do?queryNavType=normal"), "/user/",
                "\\.\\./query/query\\.do\\?action=newQuery&amp;queryCategory=G");
        MessageScreensOnServer.postQuery(browser, MessageScreensOnServer.postQuery(browser, page, "wt95 egach", "queue", "startsWith",
                "ManualIntervention_InCSM", "addCondition"), "wt95 egach", "", "", "", "saveQuery");
        page = MessageScreensOnServer.openQuery(browser, browser.get("/user/listQuery.do?queryNavType=normal"), "wt95 egach", false);
        page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + debit.get(0) + "[^\"]*");
        page = ConsoleAndAdminReportsOnServer.follow(browser, page, "/message/", control + "\\.do\\?[^\"]*MANUAL_DIRECT_DEBIT_" + kind + "_CREATED");
        assertTrue(page, page.contains("<option value=\"AC01\">"));
        page = browser.post("/message/" + control + ".do", MessageScreensOnServer.formOf(page, reasons, "AC01"));
        List<Map<String, Object>> made = db.queryForList("SELECT MESSAGEID, DATAFIELDS FROM MESSAGES WHERE QUEUE = ? AND TRNO LIKE ?", "ResendReturns",
                trno + "-%");
        assertTrue(page + made, made.size() == 1 && String.valueOf(made.get(0).get("DATAFIELDS")).contains("AC01"));
        String fields = db.queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, debit.get(0));
        assertTrue(fields, fields.contains("<" + link + ">" + made.get(0).get("MESSAGEID")));
    }

    /** Awaits the batch file written in the temp folder and the message of the TRNO on the batched queue; returns the file's content. */
    private String batchFile(String fileName, String trno, String batchedQueue) throws Exception {
        File file = new File(TEMP, fileName);
        for (int i = 0; i < 60 && !file.isFile(); i++) {
            Thread.sleep(500);
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<String> queues = Collections.emptyList();
        for (int i = 0; i < 60 && !queues.equals(Collections.singletonList(batchedQueue)); i++) {
            Thread.sleep(500);
            queues = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, trno);
        }
        assertEquals(Collections.singletonList(batchedQueue), queues);
        return content;
    }

    /**
     * Posting of an incoming EGACH direct debit (node EgachPostIn): AccountPostingFilter posts it with the EGACH direct
     * debit handler (posting generation on for the host) and the routing, the EGACH direct debit router, puts the
     * posting on the back office's queue EGACH.POSTING and the debit on PostingInProgress, BookingAction Generate Posting.
     */
    @Test
    public void incomingEgachDebitIsPostedToTheBackOffice() throws Exception {
        Files.write(new File(POST, "post27.xml").toPath(), ("<ISO20022_MPMDebit><MeridianMessageType>ISO20022_MPMDebit</MeridianMessageType>"
                + "<Network>EGACH</Network><CustomerID>1</CustomerID><HostID>" + HOST + "</HostID><Direction>I</Direction><TRNO>EG27-PD-1</TRNO>"
                + "<TransactionID>EG27-PD-1</TransactionID><CurrencyCode>EGP</CurrencyCode><Amount>3000</Amount>" + MPM_DEBIT + "</ISO20022_MPMDebit>")
                .getBytes(StandardCharsets.UTF_8));
        javax.jms.TextMessage posting = SwiftOnServer.receive("EGACH.POSTING");
        assertTrue("no posting for the back office", posting != null && posting.getText().contains("EG27-PD-1"));
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", "EG27-PD-1");
        }
        assertEquals("PostingInProgress", rows.get(0).get("QUEUE"));
        String fields = String.valueOf(rows.get(0).get("DATAFIELDS"));
        assertTrue(fields, fields.contains("<BookingAction>Generate Posting</BookingAction>"));
    }
}
