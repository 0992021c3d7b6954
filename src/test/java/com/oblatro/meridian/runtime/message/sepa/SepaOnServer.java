package com.oblatro.meridian.runtime.message.sepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.Session;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatcher;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FAStep2Splitter;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.FileSplitter;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.GenericSplitReceiver;
import com.oblatro.meridian.runtime.userapi.batchfile.splitter.MessageFileSplitterFactory;

/**
 * The SEPA test repository's flow (src/test/resources/flows/sepa-repository.xml) in the main context: a pacs.008
 * credit transfer dropped into the folder of node SepaIn is given its SEPA header fields and, through the
 * transformation mapping of its network and type, becomes the canonical MPM payment that node SepaCanonical keeps in
 * MESSAGES. The main context must be started after {@link #deploy()}.
 */
public class SepaOnServer {

    /** The project folder (the main-context suite runs in target/classes). */
    static final File BASE = FlowOnServer.BASE;
    static final File REPOSITORY = new File(BASE, "src/test/resources/flows/sepa-repository.xml");
    static final File JAR = new File(BASE, "target/sepa-repository/meridian-sepa.mpm.canonical.jar");
    /** The folders of nodes SepaIn, SepaReturnIn and SepaDebitIn, ../sepa/.. from the server's folder target/classes. */
    static final File IN = new File(BASE, "target/sepa/in");
    static final File RETURNS = new File(BASE, "target/sepa/returns");
    static final File DEBITS = new File(BASE, "target/sepa/debits");
    /** The folder of node SepaStatusIn: status reports of the clearing house's validation and settlement files. */
    static final File STATUS = new File(BASE, "target/sepa/status");
    /** Where the back office puts outgoing canonical payments (node Step2Outgoing), and where ICFs are written. */
    static final File OUTGOING = new File(BASE, "target/sepa/outgoing");
    /** Where the back office puts outgoing canonical direct debits (node Step2DebitOutgoing). */
    static final File OUTGOING_DEBITS = new File(BASE, "target/sepa/outgoing-debits");
    /** Where the back office puts its cancellations and reversals of outgoing payments (nodes Step2CancellationOutgoing, Step2ReversalOutgoing). */
    static final File OUTGOING_CANCELLATIONS = new File(BASE, "target/sepa/outgoing-cancellations");
    static final File OUTGOING_REVERSALS = new File(BASE, "target/sepa/outgoing-reversals");
    /** Where the back office puts its answers to received recalls (node Step2AnswerOutgoing). */
    static final File OUTGOING_ANSWERS = new File(BASE, "target/sepa/outgoing-answers");
    /** The folder of node SepaStatusRequestIn: payment status requests (pacs.028). */
    static final File STATUS_REQUESTS = new File(BASE, "target/sepa/status-requests");
    /** The folder of node Step2FvrIn: the clearing house's file validation reports. */
    static final File FVR = new File(BASE, "target/sepa/fvr");
    static final File ICF_FOLDER = new File(BASE, "target/sepa/step2");
    /** Where the clearing house's STEP2 files arrive (the incoming profile's file location), and where they go when read. */
    static final File STEP2_IN = new File(BASE, "target/sepa/step2-in");
    static final File STEP2_DONE = new File(BASE, "target/sepa/step2-done");
    /** The folder of node SctIn: MT103 SCTs (banking priority SCT) the back office sends. */
    static final File SCT = new File(BASE, "target/sepa/sct");
    /** The folder of node Step2CtOutgoing: credit transfers the back office sends to STEP2. */
    static final File CT = new File(BASE, "target/sepa/ct");
    /** The folder of node SctOutIn: MT103s the back office sends to go out as SEPA, and of node Step2CtIn: received credit transfers. */
    static final File SCT_OUT = new File(BASE, "target/sepa/sct-out");
    static final File CT_IN = new File(BASE, "target/sepa/ct-in");
    /** Where the back office puts its canonical returns of received payments (node Step2ReturnOutgoing). */
    static final File OUTGOING_RETURNS = new File(BASE, "target/sepa/outgoing-returns");
    /** The TempDir of the STEP2 batch-file promptable, where it keeps its daily file reference sequences. */
    static final File STEP2_TEMP = new File(BASE, "target/sepa/temp");

    /** Test rows: their own transformation mapping ids and message references. */
    private static final long PAYMENT_MAPPING_ID = 26001;
    private static final long RETURN_MAPPING_ID = 26002;
    private static final long DEBIT_MAPPING_ID = 26003;
    private static final long OUTGOING_MAPPING_ID = 26004;
    private static final long STATUS_MAPPING_ID = 26005;
    private static final long RECALL_MAPPING_ID = 26006;
    private static final long ANSWER_MAPPING_ID = 26007;
    private static final long RETURN_OUT_MAPPING_ID = 26008;
    private static final long DEBIT_OUT_MAPPING_ID = 26009;
    private static final long REVERSAL_MAPPING_ID = 26012;
    /** The STEP2 outgoing batch-file profile (FILEACTTRANSFERPROFILE). */
    private static final long STEP2_PROFILE_ID = 26001;
    /** The STEP2 incoming batch-file profile. */
    private static final long STEP2_IN_PROFILE_ID = 26002;
    /** An earlier batch file of that profile. */
    private static final Long EARLIER_BATCH_FILE_ID = 2600001L;
    /** The SEPA market centre (TARGET), whose working days bound an MT103 SCT's settlement date. */
    private static final long TARGET_CENTRE_ID = 26001;
    /** The host group of host SEPA26. */
    private static final long HOST_GROUP_ID = 26001;
    /** The CSM feedback extension of the test's CSMFEEDBACK row. */
    private static final String FEEDBACK_EXTENSION = "com.oblatro.meridian.runtime.filter.csm.feedback.CSMFeedbackExtensionsImpl";

    private JdbcTemplate db;

    /**
     * Extracts the repository with RepositoryExtractor's main, puts the jar's content, the project's namespace
     * mapping and the flow's context file on the test class path, and empties the input folder.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("sepa", "sepa.mpm.canonical");
        switchOnRejectionPosting();
        for (File folder : new File[] {IN, RETURNS, DEBITS, STATUS, OUTGOING, OUTGOING_DEBITS, OUTGOING_CANCELLATIONS, OUTGOING_REVERSALS, OUTGOING_ANSWERS, STATUS_REQUESTS, FVR, ICF_FOLDER, STEP2_IN, STEP2_DONE, SCT, CT, SCT_OUT, CT_IN, OUTGOING_RETURNS}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
    }

    @Before
    public void mapSepaMessagesToCanonicalMessages() throws Exception {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        removeTestRows();
        mapIncoming(PAYMENT_MAPPING_ID, "ISO20022_SEPAPayment", "ISO20022_MPMPayment", "com.oblatro.mpm.mapping.sepa.SEPAPaymentToMPMPaymentXml");
        mapIncoming(RETURN_MAPPING_ID, "ISO20022_SEPAReturn", "ISO20022_MPMStatus", "com.oblatro.mpm.mapping.sepa.SEPAReturnToMPMStatusXml");
        mapIncoming(DEBIT_MAPPING_ID, "ISO20022_SEPADebit", "ISO20022_MPMDebit", "com.oblatro.mpm.mapping.sepa.SEPADebitToMPMDebitXml");
        mapIncoming(STATUS_MAPPING_ID, "ISO20022_SEPAStatus", "ISO20022_MPMStatus", "com.oblatro.mpm.mapping.sepa.SEPAStatusToMPMStatusXml");
    }

    /** An enabled mapping of an incoming SEPA message type to a canonical type kept on node SepaCanonical. */
    private void mapIncoming(long id, String sourceType, String targetType, String transformationClass) throws Exception {
        mapOnTheScreen(id, 0, "SEPA", "I", sourceType, "MPM", targetType, "SepaCanonical", "true", transformationClass, "");
    }

    /** The test's static data user, made once on the security screens, logged in for this test. */
    private static boolean staticDataUserMade;
    private com.oblatro.WebUiOnServer.Browser staticData;
    /** The ids the transformation mapping screen gave the test's rows, by the test's name for them. */
    private final Map<Long, Long> mappingIds = new HashMap<>();
    private final List<Long> mappingsMade = new java.util.ArrayList<>();

    /** The static data user, logged in. */
    private com.oblatro.WebUiOnServer.Browser staticDataUser() throws Exception {
        if (staticData == null) {
            if (!staticDataUserMade) {
                com.oblatro.WebUiOnServer.userMadeOnTheScreens("s26t", "login.appConfig", "configuration.systemTables");
                staticDataUserMade = true;
            }
            staticData = new com.oblatro.WebUiOnServer.Browser();
            staticData.logIn("s26tuser");
        }
        return staticData;
    }

    /** An enabled transformation mapping added on the transformation mapping screen, its id kept under the test's name for it. */
    private void mapOnTheScreen(long name, long hostGroup, String network, String direction, String sourceType, String targetSystem,
            String targetType, String node, String discard, String transformationClass, String xsl) throws Exception {
        String page = com.oblatro.StaticDataWebOnServer.codeTableRowAdded(staticDataUser(), "transformationMapping", "hostGroupId",
                String.valueOf(hostGroup), "network", network, "direction", direction,
                "source_message_type", sourceType, "target_message_system", targetSystem, "target_message_type", targetType, "target_node", node,
                "transformation_class", transformationClass, "xsl_file_name", xsl, "discard_original_message", discard, "enabled", "true");
        Long id = db.queryForObject("SELECT MAX(ID) FROM TRANSFORMATION_MAPPING WHERE NETWORK = ? AND DIRECTION = ? AND SOURCE_MESSAGE_TYPE = ?"
                + " AND TARGET_NODE = ?", Long.class, network, direction, sourceType, node);
        assertNotNull(page, id);
        mappingIds.put(name, id);
        mappingsMade.add(id);
    }

    /** The id the screen gave the test's mapping of that name. */
    private long mapping(long name) {
        return mappingIds.get(name);
    }

    /** The host SEPA26 of host group SEPA26 (id HOST_GROUP_ID), added on the host group and host screens. */
    private void hostSepa26() throws Exception {
        String page = com.oblatro.StaticDataWebOnServer.codeTableRowAdded(staticDataUser(), "hostgroup", "groupDescription", "SEPA26",
                "hostGroupId", String.valueOf(HOST_GROUP_ID));
        assertEquals(page, 1, (int) db.queryForObject("SELECT COUNT(*) FROM HOSTGROUP WHERE HOSTGROUPID = ?", Integer.class, HOST_GROUP_ID));
        page = com.oblatro.StaticDataWebOnServer.codeTableRowAdded(staticDataUser(), "host", "hostId", "SEPA26", "hostType", "BANK",
                "hostGroupId", String.valueOf(HOST_GROUP_ID));
        assertEquals(page, 1, (int) db.queryForObject("SELECT COUNT(*) FROM HOSTSYSTEM WHERE HOSTID = ?", Integer.class, "SEPA26"));
    }

    /** The market centre TARGET (id TARGET_CENTRE_ID) of the working days, added on the market centre screen. */
    private void targetCentre(String workingDays) throws Exception {
        String page = com.oblatro.StaticDataWebOnServer.codeTableRowAdded(staticDataUser(), "marketCentre", "centreId",
                String.valueOf(TARGET_CENTRE_ID), "centreName", "TARGET", "timezone", "UTC", "workingDays", workingDays);
        assertEquals(page, 1, (int) db.queryForObject("SELECT COUNT(*) FROM MARKETCENTRE WHERE CENTREID = ?", Integer.class, TARGET_CENTRE_ID));
    }

    @org.junit.AfterClass
    public static void removeStaticDataUser() {
        if (staticDataUserMade) {
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens("s26t");
            new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", "s26tuser");
            staticDataUserMade = false;
        }
    }

    @After
    public void removeTestRows() throws Exception {
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE ?", Long.class, "SEPA26-%")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
        }
        db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE ?", "SEPA26-%");
        for (Long id : mappingsMade) {
            db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID = ?", id);
        }
        mappingsMade.clear();
        // The canonical answer to a recall carries no reference: it is known by its batch file.
        db.update("DELETE FROM MESSAGES WHERE MERIDIANMESSAGETYPE = ? AND BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)",
                "ISO20022_MPMResolution", STEP2_IN_PROFILE_ID);
        db.update("DELETE FROM MESSAGES WHERE QUEUE = ?", "SepaStatusRequests");
        db.update("DELETE FROM MESSAGES WHERE QUEUE = ?", "Step2ReturnsOut");
        db.update("DELETE FROM MESSAGES WHERE QUEUE = ?", "SepaReturnsOut");
        for (long profile : new long[] {STEP2_PROFILE_ID, STEP2_IN_PROFILE_ID}) {
            removeProfile(profile);
        }
        db.update("DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE SERVICE_TYPE = ?", "STEP2");
        db.update("DELETE FROM CSMFEEDBACK WHERE CLASSNAME = ?", FEEDBACK_EXTENSION);
        db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", TARGET_CENTRE_ID);
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", HOST_GROUP_ID);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP_ID);
        for (File file : ICF_FOLDER.listFiles(File::isFile)) {
            file.delete();
        }
    }

    private List<Map<String, Object>> awaitStored(String reference) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", reference);
        }
        return rows;
    }

    @Test
    public void incomingCreditTransferIsKeptAsCanonicalPayment() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs008.xml").toPath(), new File(IN, "pacs008.xml").toPath());

        List<Map<String, Object>> rows = awaitStored("SEPA26-MSG-1");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("SepaCanonical", row.get("QUEUE"));
        assertEquals("ISO20022_MPMPayment", row.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-TX-1", row.get("TRNO"));
        assertEquals("EUR", row.get("CURRENCYCODE"));
        assertEquals("20261211", row.get("VALUEDATE"));
        assertEquals("DEUTDEFFXXX", row.get("SENDERADDRESS"));
        assertEquals("BNPAFRPPXXX", row.get("DESTINATIONADDRESS"));
        assertEquals("SEPA", row.get("NETWORK"));
        assertEquals("I", row.get("DIRECTION"));
        // The mapping keeps the amount in minor units of the currency.
        assertEquals(0, new BigDecimal("25075").compareTo((BigDecimal) row.get("AMOUNT")));
        String stored = (String) row.get("DATAFIELDS");
        assertTrue(stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM"));
        assertTrue(stored.contains("<EndToEndId>SEPA26-E2E-1</EndToEndId>"));
    }

    @Test
    public void incomingReturnIsKeptAsCanonicalReturnStatus() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs004.xml").toPath(), new File(RETURNS, "pacs004.xml").toPath());

        List<Map<String, Object>> rows = awaitStored("SEPA26-RTN-1");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("SepaCanonical", row.get("QUEUE"));
        assertEquals("ISO20022_MPMStatus", row.get("MERIDIANMESSAGETYPE"));
        assertEquals("Return", row.get("EXTERNALMESSAGETYPE"));
        assertEquals("SEPA26-RTNID-1", row.get("TRNO"));
        String stored = (String) row.get("DATAFIELDS");
        assertTrue(stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"));
        assertTrue(stored.contains("<OrgnlTxId>SEPA26-TX-1</OrgnlTxId>"));
        assertTrue(stored.contains("<TxSts>RTN</TxSts>"));
        assertTrue(stored.contains("<Prtry>AC04</Prtry>"));
    }

    @Test
    public void incomingDirectDebitIsKeptAsCanonicalDebitWithItsMandate() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs003.xml").toPath(), new File(DEBITS, "pacs003.xml").toPath());

        List<Map<String, Object>> rows = awaitStored("SEPA26-DD-1");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("ISO20022_MPMDebit", row.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-DD-TX-1", row.get("TRNO"));
        assertEquals("20261215", row.get("VALUEDATE"));
        assertEquals("BNPAFRPPXXX", row.get("SENDERADDRESS"));
        assertEquals(0, new BigDecimal("4210").compareTo((BigDecimal) row.get("AMOUNT")));
        String stored = (String) row.get("DATAFIELDS");
        assertTrue(stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM"));
        assertTrue(stored.contains("<MndtId>SEPA26-MANDATE-1</MndtId>"));
    }

    /**
     * A transaction the clearing house rejects in its validation file comes as a pacs.002 status report: it is kept as
     * the canonical status, rejected with its reason, naming the original message and transaction.
     */
    @Test
    public void rejectionInAStatusReportIsKeptAsCanonicalStatus() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs002.xml").toPath(), new File(STATUS, "pacs002.xml").toPath());

        List<Map<String, Object>> rows = awaitStored("SEPA26-STS-1");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("ISO20022_MPMStatus", row.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-STS-TX-1", row.get("TRNO"));
        String stored = (String) row.get("DATAFIELDS");
        assertTrue(stored, stored.contains("<OrgnlMsgId>SEPA26-OUT-1</OrgnlMsgId>"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-OUT-TX-1</OrgnlTxId>"));
        assertTrue(stored, stored.contains("<TxSts>RJCT</TxSts>"));
        assertTrue(stored, stored.contains("<Cd>AC01</Cd>"));
    }

    /**
     * A STEP2 input credit file is split into its bulks as the batch file splitter command splits it (STEP2 format:
     * /STEP2.xsl); each bulk, put where node SepaIn reads, becomes a canonical payment.
     */
    @Test
    public void step2CreditFileIsSplitIntoCanonicalPayments() throws Exception {
        FileFormatConfig step2 = new FileFormatConfig();
        step2.setFormatType(FileFormatConfig.FORMAT_STEP2);
        step2.setCharacterSet("UTF-8");
        FileSplitter splitter = MessageFileSplitterFactory.getMessageFileSplitter(new FileActConnection(), step2);
        GenericSplitReceiver receiver = new GenericSplitReceiver();
        splitter.initialize();
        splitter.addReceiver(receiver);
        splitter.split(new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/icf.xml").toPath()), StandardCharsets.UTF_8));
        splitter.destroy();

        List<?> bulks = receiver.getSplits();
        assertEquals(2, bulks.size());
        for (int i = 0; i < bulks.size(); i++) {
            Files.write(new File(IN, "icf-bulk-" + i + ".xml").toPath(), bulks.get(i).toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("SEPA26-ICF-TX-1", awaitStored("SEPA26-ICF-B1").get(0).get("TRNO"));
        List<Map<String, Object>> second = awaitStored("SEPA26-ICF-B2");
        assertEquals("SEPA26-ICF-TX-2", second.get(0).get("TRNO"));
        assertEquals(0, new BigDecimal("9900").compareTo((BigDecimal) second.get(0).get("AMOUNT")));
    }

    /**
     * A document the node's message definition does not describe (here a return dropped where credit transfers
     * come in) is not parsed: after SuspendOnErrorCount failures the node is suspended and the file stays.
     */
    @Test
    public void documentOfAnotherTypeSuspendsTheNode() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName sepaIn = new ObjectName("com.oblatro.meridian.management.bfi:type=ManagedService.Node,name=sepa.mpm.canonical.SepaIn");
        File misplaced = new File(IN, "misplaced.xml");
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs004.xml").toPath(), misplaced.toPath());
        try {
            boolean running = true;
            for (int i = 0; i < 40 && running; i++) {
                Thread.sleep(500);
                running = (Boolean) server.getAttribute(sepaIn, "Running");
            }
            assertFalse(running);
            assertTrue(misplaced.isFile());
        } finally {
            misplaced.delete();
            server.invoke(sepaIn, "resume", null, null);
        }
    }

    /** The outgoing mapping of a canonical payment to the SEPA form (TRANSFORMATION_MAPPING, network STEP2, direction O). */
    private void mapOutgoingToSepa() throws Exception {
        mapOnTheScreen(OUTGOING_MAPPING_ID, 0, "STEP2", "O", "MPMPayment", "SEPA", "ISO20022_SEPAPayment", "SepaIn", "false",
                "", "xsl/sepa/ISO20022_MPMPayment_To_ISO20022_SEPAPayment.xsl");
    }

    /** The file format of the STEP2 outgoing profile, a FileFormatConfig as XMLDecoder reads it: the sending and receiving institutions and the test code. */
    private static final String STEP2_FORMAT = "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\">"
            + "<void property=\"sndgInst\"><string>BNPAFRPP</string></void><void property=\"rcvgInst\"><string>EBAPFRPP</string></void>"
            + "<void property=\"tstCode\"><string>T</string></void></new>";

    /** STEP2 among the service types, and the STEP2 outgoing batch-file profile of sending institution BNPAFRPP. */
    private void step2Profile() {
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES (?, ?)", "STEP2", "Step2InitiatorCommand");
        String folder = ICF_FOLDER.getPath();
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, FILEAPPLICATION,"
                + " MESSAGETYPE, MESSAGESOURCENODE, BATCHEDMESSAGEQUEUE, FILEFORMATCONFIG, PHYSICALFILENAME, MAXNOMESSAGES, SENDREMAININGMSGS,"
                + " FILELOCATION, PROCESSEDFILESLOCATION, DESTINATIONLOCATION, TEMPFILELOCATION, REJECTIONMESSAGEFOLDER)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                STEP2_PROFILE_ID, "SEPA26 STEP2 ICF", "STEP2", 0, "Y", "O", "ISO20022_MPMPayment", "Step2Batchable", "Step2Batched",
                STEP2_FORMAT, "S26ICF000001.xml", 100, "Y", folder, folder, folder, folder, folder);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
    }

    /**
     * Outgoing STEP2 credit file: a canonical payment the back office sends (node Step2Outgoing) waits batchable on
     * Step2Batchable; the scheduler's command on STEP2.SCHEDULER makes the STEP2 outgoing initiator (promptable
     * Step2Scheduler) pick the profile's batchable payments and write the batch command to STEP2.COMMANDS, where the
     * batch-file promptable maps each to the SEPA form (TRANSFORMATION_MAPPING, direction O) and bulks them into one
     * ICF in the profile's processed folder, one bulk per settlement date; the payments move to Step2Batched with the
     * batch file's id. A payment of another sending institution is not the profile's and stays batchable.
     */
    @Test
    public void outgoingPaymentIsBulkedIntoAStep2CreditFile() throws Exception {
        mapOutgoingToSepa();
        step2Profile();

        // The profile's file takes only payments of its sending institution: a second one from another bank stays.
        String payment = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(OUTGOING, "mpm-outgoing.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(OUTGOING, "mpm-outgoing-other.xml").toPath(), payment.replace("SEPA26-OUT-1", "SEPA26-OUT-2")
                .replace("<SenderAddress>BNPAFRPPXXX", "<SenderAddress>DEUTDEFFXXX").getBytes(StandardCharsets.UTF_8));
        // Credit transfers are bulked per settlement date: one for the next day makes a second bulk.
        Files.write(new File(OUTGOING, "mpm-outgoing-next-day.xml").toPath(), payment.replace("SEPA26-OUT-1", "SEPA26-OUT-3")
                .replace("20261215", "20261216").replace("2026-12-15", "2026-12-16").getBytes(StandardCharsets.UTF_8));
        Map<String, Object> batchable = awaitStored("SEPA26-OUT-1").get(0);
        assertEquals("Step2Batchable", batchable.get("QUEUE"));
        assertEquals("Batchable", batchable.get("BATCHMESSAGESTATUS"));
        assertEquals("Batchable", awaitStored("SEPA26-OUT-2").get(0).get("BATCHMESSAGESTATUS"));
        assertEquals("Batchable", awaitStored("SEPA26-OUT-3").get(0).get("BATCHMESSAGESTATUS"));

        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        File icf = new File(ICF_FOLDER, "S26ICF000001.xml");
        for (int i = 0; i < 60 && !icf.isFile(); i++) {
            Thread.sleep(500);
        }
        assertTrue(icf.isFile());
        String content = new String(Files.readAllBytes(icf.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("<FType>ICF</FType>"));
        assertTrue(content, content.contains("<NumCTBlk>2</NumCTBlk>"));
        assertTrue(content, content.contains("<SndgInst>BNPAFRPP</SndgInst>"));
        assertTrue(content, content.contains("<EndToEndId>SEPA26-OUT-E2E-1</EndToEndId>"));
        Map<String, Object> batched = batchable;
        for (int i = 0; i < 60 && "Step2Batchable".equals(batched.get("QUEUE")); i++) {
            Thread.sleep(500);
            batched = awaitStored("SEPA26-OUT-1").get(0);
        }
        assertEquals("Step2Batched", batched.get("QUEUE"));
        assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_PROFILE_ID).longValue(),
                ((Number) batched.get("BATCHFILEID")).longValue());
        assertEquals("Step2Batched", awaitStored("SEPA26-OUT-3").get(0).get("QUEUE"));
        Map<String, Object> other = awaitStored("SEPA26-OUT-2").get(0);
        assertEquals("Step2Batchable", other.get("QUEUE"));
        assertEquals("Batchable", other.get("BATCHMESSAGESTATUS"));
    }

    /**
     * Outgoing STEP2 direct debit file: a canonical direct debit the back office sends (node Step2DebitOutgoing) waits
     * batchable; on the scheduler's command the profile of direct debits (message type ISO20022_MPMDebit) is bulked by
     * the IDF batcher, each debit mapped to the SEPA form (xsl/sepa/ISO20022_MPMDebit_To_ISO20022_SEPADebit.xsl), into
     * one IDF (a step2 format profile: its name and reference get the service, COR for the CORE debit); the debit
     * moves to Step2Batched with the batch file's id. The IDF's reference is ISSSyyMMdd and the DD daily sequence, which
     * the processor keeps in its TempDir; an ICF of the profile the same day takes its own sequence, not that one.
     */
    @Test
    public void outgoingDirectDebitIsBulkedIntoAStep2DebitFile() throws Exception {
        Map<String, Object> batched = batchedDebit();
        File idf = new File(ICF_FOLDER, "S26ICOR000001.xml");
        assertTrue(idf.isFile());
        String content = new String(Files.readAllBytes(idf.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("<FType>IDF</FType>"));
        assertTrue(content, content.contains("<MndtId>SEPA26-MANDATE-1</MndtId>"));
        String sequence = ddSequence();
        assertTrue(content, content.contains("<FileRef>ICOR" + new SimpleDateFormat("yyMMdd").format(new Date())
                + String.format("%06d", Integer.parseInt(sequence)) + "</FileRef>"));
        assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_PROFILE_ID).longValue(),
                ((Number) batched.get("BATCHFILEID")).longValue());

        mapOutgoingToSepa();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET MESSAGETYPE = ? WHERE TRANSFERPROFILEID = ?", "ISO20022_MPMPayment", STEP2_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath(), new File(OUTGOING, "mpm-outgoing.xml").toPath());
        assertEquals("Batchable", awaitStored("SEPA26-OUT-1").get(0).get("BATCHMESSAGESTATUS"));
        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        awaitOnQueue("SEPA26-OUT-1", "Step2Batched");
        assertEquals(sequence, ddSequence());
    }

    /** The DD daily sequence of the STEP2 profile, as the processor's TempDir holds it. */
    private String ddSequence() throws Exception {
        Properties sequences = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(STEP2_TEMP, "step2DDFileRefSequences.properties").toPath())) {
            sequences.load(reader);
        }
        return sequences.getProperty(STEP2_PROFILE_ID + "sequence");
    }

    /** The outgoing direct debit (its dates moved to today) bulked into an IDF: sent, on Step2Batched. */
    private Map<String, Object> batchedDebit() throws Exception {
        mapOnTheScreen(DEBIT_OUT_MAPPING_ID, 0, "STEP2", "O", "MPMDebit", "SEPA", "ISO20022_SEPADebit", "SepaDebitIn", "false",
                "", "xsl/sepa/ISO20022_MPMDebit_To_ISO20022_SEPADebit.xsl");
        step2Profile();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET MESSAGETYPE = ?, FILEFORMATCONFIG = ?, PHYSICALFILENAME = ? WHERE TRANSFERPROFILEID = ?",
                "ISO20022_MPMDebit", STEP2_FORMAT.replace("</new>", "<void property=\"formatType\"><string>step2</string></void></new>"),
                "S26ISSS000001.xml", STEP2_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        String debit = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing-debit.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(OUTGOING_DEBITS, "mpm-outgoing-debit.xml").toPath(), movedToToday(debit).getBytes(StandardCharsets.UTF_8));
        assertEquals("Batchable", awaitStored("SEPA26-OUTDD-1").get(0).get("BATCHMESSAGESTATUS"));
        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        return awaitOnQueue("SEPA26-OUTDD-1", "Step2Batched");
    }

    /**
     * A batch that fails (here: no outgoing mapping of the payments to the SEPA form) writes no file: its batch-file row
     * is removed and the payments are released, to wait batchable for the next batch. The failed batch is then rejected,
     * which purges the profile's batch files past its purge period: an earlier ICF is marked deleted.
     */
    @Test
    public void failedOutgoingBatchIsRejectedAndLeavesThePaymentsBatchable() throws Exception {
        step2Profile();
        db.update("INSERT INTO BATCHFILE (BATCHFILEID, FILEPATHNAME, HOSTGROUPID, PROFILEID, STATUS, DATETIMERECEIVED, PROFILENAME, FILELOCATION)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", EARLIER_BATCH_FILE_ID, new File(ICF_FOLDER, "S26ICF000000.xml").getPath(), 0,
                STEP2_PROFILE_ID, "Batched", "11/12/2026 10:00:00", "SEPA26 STEP2 ICF", ICF_FOLDER.getPath());
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath(), new File(OUTGOING, "mpm-outgoing.xml").toPath());
        assertEquals("Batchable", awaitStored("SEPA26-OUT-1").get(0).get("BATCHMESSAGESTATUS"));

        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        String earlier = "Batched";
        for (int i = 0; i < 60 && "Batched".equals(earlier); i++) {
            Thread.sleep(500);
            earlier = db.queryForObject("SELECT STATUS FROM BATCHFILE WHERE BATCHFILEID = ?", String.class, EARLIER_BATCH_FILE_ID);
        }
        assertEquals("Deleted", earlier);
        assertEquals(Collections.singletonList(EARLIER_BATCH_FILE_ID),
                db.queryForList("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_PROFILE_ID));
        assertFalse(new File(ICF_FOLDER, "S26ICF000001.xml").isFile());
        Map<String, Object> payment = awaitStored("SEPA26-OUT-1").get(0);
        assertEquals("Step2Batchable", payment.get("QUEUE"));
        assertEquals("Batchable", payment.get("BATCHMESSAGESTATUS"));
        assertNull(payment.get("INTRANSIT"));
    }

    /**
     * A canonical payment and a direct debit the back office sends, waiting on Step2Batchable, are listed by a query a
     * user made on the security screens makes on the query page, and each opens from its row in the view, not on the
     * error page (the MPM definitions declare the header fields the view sets and reads).
     */
    @Test
    public void batchablePaymentAndDebitOpenFromTheRowsOfAQuerysList() throws Exception {
        sentByHostMpm("mpm-outgoing.xml", OUTGOING);
        sentByHostMpm("mpm-outgoing-debit.xml", OUTGOING_DEBITS);
        List<Map<String, Object>> rows = Arrays.asList(awaitStored("SEPA26-OUT-1").get(0), awaitStored("SEPA26-OUTDD-1").get(0));
        try {
            com.oblatro.WebUiOnServer.Browser user = com.oblatro.WebUiOnServer.userMadeOnTheScreens("s95v", "login.appConfig", "view.message",
                    "view.hostGroup", "maintain.messageQueryDefinition");
            String list = com.oblatro.MessageScreensOnServer.openQuery(user, com.oblatro.MessageScreensOnServer.queriesWith(user, "s95 batchable",
                    "SEPA26-OUT"), "s95 batchable", false);
            for (Map<String, Object> row : rows) {
                assertEquals("Step2Batchable", row.get("QUEUE"));
                com.oblatro.MessageScreensOnServer.viewedFromItsRow(user, list, row.get("MESSAGEID"), (String) row.get("TRANSACTIONREFERENCE"));
            }
        } finally {
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens("s95v");
        }
    }

    /**
     * Manual cancellation of a payment not yet sent: waiting on Step2Batchable (STEP2's shipped CSM_CANCELLATION_NODES row),
     * listed by a query and opened from its row, its view offers a holder of cancel.CTorDD the cancellation (CancellationReturnContext
     * reads the payment's DateToRelease and Priority, which the MPM definitions declare); its page offers the shipped STEP2
     * reasons and its form, sent with DUPL, puts the cancellation, under the payment's TRNO and without user actions, on
     * repository.manualCancellationCreationNode's node (the web-services flow's MPM_Entry, which hands a STEP2 one to the
     * back-office canceller's folder) and stores the payment where it rests with the action "Cancellation created"; the
     * canceller (Step2CancellationOutgoing) then cancels the unsent payment, which ends on Step2Cancelled.
     */
    @Test
    public void unsentPaymentIsCancelledFromItsViewWithTheReasonChosen() throws Exception {
        sentByHostMpm("mpm-outgoing.xml", OUTGOING);
        Map<String, Object> payment = awaitOnQueue("SEPA26-OUT-1", "Step2Batchable");
        Object id = payment.get("MESSAGEID");
        try {
            com.oblatro.WebUiOnServer.Browser user = com.oblatro.WebUiOnServer.userMadeOnTheScreens("s95c", "login.appConfig", "view.message",
                    "view.hostGroup", "maintain.messageQueryDefinition", "cancel.CTorDD");
            String page = com.oblatro.MessageScreensOnServer.openQuery(user, com.oblatro.MessageScreensOnServer.queriesWith(user, "s95 cancel",
                    "SEPA26-OUT"), "s95 cancel", false);
            page = com.oblatro.ConsoleAndAdminReportsOnServer.follow(user, page, "/query/", "\\.\\./message/viewMessage\\.do\\?messageId=" + id + "[^\"]*");
            page = com.oblatro.ConsoleAndAdminReportsOnServer.follow(user, page, "/message/",
                    "ctOrDdCancellation\\.do\\?[^\"]*MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED");
            assertTrue(page, page.contains("<option value=\"DUPL\">"));
            page = user.post("/message/ctOrDdCancellation.do", com.oblatro.MessageScreensOnServer.formOf(page, "cancellationReasons", "DUPL",
                    "returnAmount", ""));
            assertTrue(page, page.contains("<h1>Manual cancellation</h1>") && page.contains(id + " has not been sent yet: it is cancelled."));
            assertTrue(db.queryForObject("SELECT COUNT(*) FROM AUDITS WHERE MESSAGEID = ? AND QUEUE = ? AND AUDITNARRATIVE = ?",
                    Integer.class, id, "Step2Batchable", "Message routed on action Cancellation created") > 0);
            String cancelled = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Cancelled").get("DATAFIELDS");
            assertTrue(cancelled, cancelled.contains("<Cancel>Y</Cancel>"));
        } finally {
            com.oblatro.MessageScreensOnServer.remove("TRNO = ? AND MERIDIANMESSAGETYPE = ?", payment.get("TRNO"), "ISO20022_MPMCancellation");
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens("s95c");
        }
    }

    /**
     * The clearing house's feedback on an outgoing STEP2 payment: a pacs.002 rejecting a transaction of the ICF is kept
     * as the canonical status on node Step2Feedback, whose CSMFeedbackFilter finds the batched payment by the bulk's
     * message id and the transaction id, links the status to it and moves it, rejected with the reason, to Step2Rejected.
     */
    @Test
    public void step2RejectionIsLinkedToTheBatchedPayment() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        Map<String, Object> batched = batched();
        String bulkId = (String) batched.get("BATCHMSGID");
        String transactionId = (String) batched.get("TRANSACTIONID");
        assertNotNull(bulkId);
        assertNotNull(transactionId);

        String report = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/pacs002.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(STATUS, "pacs002-feedback.xml").toPath(), report.replace("<OrgnlMsgId>SEPA26-OUT-1<", "<OrgnlMsgId>" + bulkId + "<")
                .replace("<OrgnlTxId>SEPA26-OUT-TX-1<", "<OrgnlTxId>" + transactionId + "<").getBytes(StandardCharsets.UTF_8));
        Map<String, Object> rejected = awaitOnQueue("SEPA26-OUT-1", "Step2Rejected");
        String payment = (String) rejected.get("DATAFIELDS");
        assertTrue(payment, payment.contains("<CSMStatus>RJCT</CSMStatus>"));
        assertTrue(payment, payment.contains("AC01"));
        Map<String, Object> feedback = awaitStored("SEPA26-STS-1").get(0);
        assertEquals("Step2Feedback", feedback.get("QUEUE"));
        assertEquals(transactionId, feedback.get("ORIGINALTRANSACTIONID"));
    }

    /**
     * The clearing house confirms the settlement of a sent payment (group and transaction status ACSC, no reason): the
     * canonical status on Step2Feedback is linked to the batched payment, which records ACSC as its CSM status and stays
     * where it is (CSMFeedbackFilter gives a settlement no action).
     */
    @Test
    public void step2SettlementConfirmationIsRecordedOnTheSentPayment() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        Map<String, Object> batched = batched();
        String report = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/pacs002.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(STATUS, "pacs002-settled.xml").toPath(), report.replace("SEPA26-OUT-1<", batched.get("BATCHMSGID") + "<")
                .replace("SEPA26-OUT-TX-1<", batched.get("TRANSACTIONID") + "<").replace("RJCT", "ACSC")
                .replaceAll("(?s)<StsRsnInf>.*</StsRsnInf>", "").getBytes(StandardCharsets.UTF_8));
        assertEquals(batched.get("TRANSACTIONID"), awaitOnQueue("SEPA26-STS-1", "Step2Feedback").get("ORIGINALTRANSACTIONID"));
        Map<String, Object> settled = awaitStored("SEPA26-OUT-1").get(0);
        assertEquals("Step2Batched", settled.get("QUEUE"));
        assertTrue((String) settled.get("DATAFIELDS"), ((String) settled.get("DATAFIELDS")).contains("<CSMStatus>ACSC</CSMStatus>"));
    }

    /** The outgoing payment (with the replacements: text, its replacement, ...; its dates moved to today) bulked into an ICF: sent, on Step2Batched. */
    private Map<String, Object> batched(String... replacements) throws Exception {
        mapOutgoingToSepa();
        step2Profile();
        String payment = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            payment = payment.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(OUTGOING, "mpm-outgoing.xml").toPath(), movedToToday(payment).getBytes(StandardCharsets.UTF_8));
        assertEquals("Batchable", awaitStored("SEPA26-OUT-1").get(0).get("BATCHMESSAGESTATUS"));
        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        return awaitOnQueue("SEPA26-OUT-1", "Step2Batched");
    }

    /** The back office's message of the sepa test folder, its dates moved to today, of the seed host MPM (whose host group a user's queries list), written to the folder. */
    private static void sentByHostMpm(String name, File folder) throws Exception {
        String message = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + name).toPath()), StandardCharsets.UTF_8);
        Files.write(new File(folder, name).toPath(), movedToToday(message).replace("<Direction>", "<HostID>MPM</HostID><Direction>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text's dates of December 2026 moved by the days from 2026-12-15 to today in the zone of the payment's
     * destination (FR), which the release window of a cancellation takes as today.
     */
    private static String movedToToday(String text) {
        long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 15), LocalDate.now(ZoneId.of("Europe/Paris")));
        Matcher date = Pattern.compile("(?<![0-9])2026(-?)12\\1([0-9]{2})(?![0-9])").matcher(text);
        StringBuilder moved = new StringBuilder();
        while (date.find()) {
            date.appendReplacement(moved, LocalDate.of(2026, 12, Integer.parseInt(date.group(2))).plusDays(days)
                    .format(DateTimeFormatter.ofPattern(date.group(1).isEmpty() ? "yyyyMMdd" : "yyyy-MM-dd")));
        }
        return date.appendTail(moved).toString();
    }

    /**
     * A file validation report rejecting a sent payment: ProcessSTEP2FVR (node Step2FvrIn) finds the outgoing payment on
     * Step2Batched by the report's TRNO and sends it on with action Status, to Step2Rejected; the report is dropped.
     */
    @Test
    public void fileValidationReportRejectsTheSentPayment() throws Exception {
        batched();
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/fvr.xml").toPath(), new File(FVR, "fvr.xml").toPath());

        awaitOnQueue("SEPA26-OUT-1", "Step2Rejected");
    }

    /**
     * Back-office cancellation of a payment not yet sent: BackOfficeCancellationFilter (node Step2CancellationOutgoing)
     * has the Canceller find the batchable payment by the cancellation's TRNO; the payment, marked cancelled, is sent on
     * with action Cancel from Step2Batchable to Step2Cancelled, and the cancellation is dropped.
     */
    @Test
    public void backOfficeCancellationCancelsTheUnsentPayment() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath(), new File(OUTGOING, "mpm-outgoing.xml").toPath());
        assertEquals("Batchable", awaitStored("SEPA26-OUT-1").get(0).get("BATCHMESSAGESTATUS"));
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-cancellation.xml").toPath(), new File(OUTGOING_CANCELLATIONS, "mpm-cancellation.xml").toPath());

        String payment = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Cancelled").get("DATAFIELDS");
        assertTrue(payment, payment.contains("<Cancel>Y</Cancel>"));
        assertEquals(0, db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", "SEPA26-CXL-1").size());
    }

    /**
     * Back-office cancellation of a payment already sent in an ICF, its cancellation window open: the Canceller gives the
     * cancellation the payment's transaction and the action QueueForBatching, which BackOfficeCancellationRouting (node
     * Step2CancellationOutgoing) takes to Step2Cancellations, where it waits batchable as the recall for STEP2; the
     * payment is marked cancelled where it rests. On the scheduler's command the recalls' profile (source node
     * Step2Cancellations) maps it to the camt.056 (MPMCancellationToSEPACancellationXml) and bulks it into an ICF.
     */
    @Test
    public void backOfficeCancellationOfASentPaymentIsWrittenAsItsRecallIntoAStep2File() throws Exception {
        String transactionId = (String) batched().get("TRANSACTIONID");
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-cancellation.xml").toPath(), new File(OUTGOING_CANCELLATIONS, "mpm-cancellation.xml").toPath());

        Map<String, Object> recall = awaitStored("SEPA26-CXL-1").get(0);
        assertEquals("Step2Cancellations", recall.get("QUEUE"));
        assertEquals("Batchable", recall.get("BATCHMESSAGESTATUS"));
        assertEquals(transactionId, recall.get("ORIGINALTRANSACTIONID"));
        String payment = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Batched").get("DATAFIELDS");
        assertTrue(payment, payment.contains("<Cancel>Y</Cancel>"));

        mapRecallsOut();
        String file = batchedFrom("Step2Cancellations", "SEPA26-CXL-1", null, "S26PCR000001.xml");
        assertTrue(file, file.contains("<NumPCRBlk>1</NumPCRBlk>"));
        assertTrue(file, file.contains("<OrgnlTxId>" + transactionId + "</OrgnlTxId>"));
    }

    /** The outgoing mapping of a recall (MPMCancellation, the host group of host SEPA26) through MPMCancellationToSEPACancellationXml. */
    private void mapRecallsOut() throws Exception {
        mapOnTheScreen(RECALL_MAPPING_ID, HOST_GROUP_ID, "STEP2", "O", "MPMCancellation", "SEPA", "ISO20022_SEPACancellation", "SepaIn", "false",
                "com.oblatro.mpm.mapping.sepa.MPMCancellationToSEPACancellationXml", "");
    }

    /**
     * The message of the reference, batchable on the source node, bulked on the scheduler's command by the STEP2
     * profile given that source node, the message type and the file name (a step2 format profile's SSS becomes COR),
     * mapped by its outgoing TRANSFORMATION_MAPPING row of the host group of its host SEPA26, which the mapping lookup
     * takes: the file written, the message on Step2Batched.
     */
    private String batchedFrom(String node, String reference, String messageType, String fileName) throws Exception {
        hostSepa26();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET MESSAGETYPE = ?, MESSAGESOURCENODE = ?, PHYSICALFILENAME = ? WHERE TRANSFERPROFILEID = ?",
                messageType, node, fileName, STEP2_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
        awaitOnQueue(reference, "Step2Batched");
        return new String(Files.readAllBytes(new File(ICF_FOLDER, fileName.replace("SSS", "COR")).toPath()), StandardCharsets.UTF_8);
    }

    /** A second cancellation of a sent payment already marked cancelled is no recall: it goes to Step2CancellationFailed. */
    @Test
    public void secondCancellationOfASentPaymentFails() throws Exception {
        batched();
        String cancellation = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-cancellation.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(OUTGOING_CANCELLATIONS, "mpm-cancellation.xml").toPath(), cancellation.getBytes(StandardCharsets.UTF_8));
        awaitOnQueue("SEPA26-CXL-1", "Step2Cancellations");
        Files.write(new File(OUTGOING_CANCELLATIONS, "mpm-cancellation-2.xml").toPath(), cancellation.replace("SEPA26-CXL-1", "SEPA26-CXL-2").getBytes(StandardCharsets.UTF_8));

        assertEquals("Step2CancellationFailed", awaitStored("SEPA26-CXL-2").get(0).get("QUEUE"));
    }

    /**
     * Back-office reversal (pacs.007) of a payment already sent in an ICF and settled: BackOfficeReversalFilter (node
     * Step2ReversalOutgoing) has the Reverser find it by the reversal's TRNO; the payment is marked cancelled where it
     * rests, and the reversal, kept on Step2Reversals, names the payment's transaction.
     */
    @Test
    public void backOfficeReversalMarksTheSentPaymentCancelled() throws Exception {
        String transactionId = (String) batched("20261215", "20261211", "2026-12-15", "2026-12-11").get("TRANSACTIONID");
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-reversal.xml").toPath(), new File(OUTGOING_REVERSALS, "mpm-reversal.xml").toPath());

        Map<String, Object> reversal = awaitStored("SEPA26-RVS-1").get(0);
        assertEquals("Step2Reversals", reversal.get("QUEUE"));
        assertEquals(transactionId, reversal.get("ORIGINALTRANSACTIONID"));
        Map<String, Object> payment = awaitStored("SEPA26-OUT-1").get(0);
        assertEquals("Step2Batched", payment.get("QUEUE"));
        assertTrue((String) payment.get("DATAFIELDS"), ((String) payment.get("DATAFIELDS")).contains("<Cancel>Y</Cancel>"));
    }

    /**
     * Incoming STEP2 settled credit file: an SCF the clearing house puts in the incoming profile's folder is picked up on the
     * scheduler's command, unbatched by the STEP2 incoming handler into its bulks, each put on the profile's batched
     * queue (node Step2Unbatched) with the batch file's id, where it becomes the canonical payment; the file is moved
     * to the processed folder and its batch-file row is Batched.
     */
    @Test
    public void incomingStep2SettledCreditFileBecomesCanonicalPayments() throws Exception {
        receiveStep2File("scf.xml");
        assertEquals("SEPA26-SCF-TX-2", awaitStored("SEPA26-SCF-B2").get(0).get("TRNO"));
        Map<String, Object> first = awaitStored("SEPA26-SCF-B1").get(0);
        assertEquals("SepaCanonical", first.get("QUEUE"));
        assertEquals("ISO20022_MPMPayment", first.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-SCF-TX-1", first.get("TRNO"));
        Map<String, Object> batchFile = db.queryForMap("SELECT * FROM BATCHFILE WHERE PROFILEID = ?", STEP2_IN_PROFILE_ID);
        assertEquals(((Number) batchFile.get("BATCHFILEID")).longValue(), ((Number) first.get("BATCHFILEID")).longValue());
        assertEquals("Batched", batchFile.get("STATUS"));
        assertTrue(new File(STEP2_DONE, "S26SCF000001.xml").isFile());
    }

    /** Incoming STEP2 debit notification file: each direct debit of a DNF becomes the canonical debit of the file. */
    @Test
    public void incomingStep2DebitNotificationFileBecomesCanonicalDebits() throws Exception {
        receiveStep2File("dnf.xml");
        Map<String, Object> debit = awaitStored("SEPA26-DNF-1").get(0);
        assertEquals("ISO20022_MPMDebit", debit.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-DNF-TX-1", debit.get("TRNO"));
        assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_IN_PROFILE_ID).longValue(),
                ((Number) debit.get("BATCHFILEID")).longValue());
    }

    /**
     * Incoming STEP2 credit confirmation file: each STEP2 status report (pacs.002.001.03S2) of a CCF becomes the
     * canonical status of the file (SEPAStatusToMPMStatusXml), naming the confirmed transaction and its status; kept on
     * Step2Feedback, whose CSMFeedbackFilter links it to the sent payment and sets that payment's CSM status.
     */
    @Test
    public void incomingStep2CreditConfirmationFileBecomesCanonicalStatuses() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        Map<String, Object> batched = batched();
        String transactionId = (String) batched.get("TRANSACTIONID");
        receiveStep2File("ccf.xml", "<OrgnlMsgId>SEPA26-OUT-1<", "<OrgnlMsgId>" + batched.get("BATCHMSGID") + "<",
                "<OrgnlTxId>SEPA26-OUT-TX-1<", "<OrgnlTxId>" + transactionId + "<");
        Map<String, Object> status = awaitStored("SEPA26-CCF-1").get(0);
        assertEquals("ISO20022_MPMStatus", status.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-CCF-TX-1", status.get("TRNO"));
        String stored = (String) status.get("DATAFIELDS");
        assertTrue(stored, stored.contains("<OrgnlTxId>" + transactionId + "</OrgnlTxId>"));
        assertTrue(stored, stored.contains("<TxSts>ACSC</TxSts>"));
        assertEquals(transactionId, status.get("ORIGINALTRANSACTIONID"));
        String payment = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Batched").get("DATAFIELDS");
        assertTrue(payment, payment.contains("<CSMStatus>ACSC</CSMStatus>"));
    }

    /**
     * STEP2 daily validation file (DVF) on a sent bulk: SEPADVFDocumentAdapter splits it into its STEP2 status reports
     * (pacs.002.001.03S2), each the canonical status on Step2Feedback, whose CSMFeedbackFilter links it to the sent
     * payment, sets the payment's CSM status and moves it, rejected with the reason, to Step2Rejected.
     */
    @Test
    public void step2DailyValidationFileRejectsTheSentPayment() throws Exception {
        Map<String, Object> batched = batched();
        receiveStatusFile("dvf.xml", batched);
        Map<String, Object> status = awaitStored("SEPA26-DVF-1").get(0);
        assertEquals("SEPA26-DVF-TX-1", status.get("TRNO"));
        assertEquals(batched.get("TRANSACTIONID"), status.get("ORIGINALTRANSACTIONID"));
        String rejected = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Rejected").get("DATAFIELDS");
        assertTrue(rejected, rejected.contains("<CSMStatus>RJCT</CSMStatus>") && rejected.contains("AC01"));
    }

    /**
     * The DVF on a sent direct debit (IDF): CSMFeedbackFilter links its status to the debit and sets the debit's CSM
     * status RJCT with the reason; the debit, not settlement-rejected, is kept on Step2Batched.
     */
    @Test
    public void step2DailyValidationFileRejectsTheSentDirectDebit() throws Exception {
        Map<String, Object> batched = batchedDebit();
        receiveStatusFile("dvf.xml", batched);
        assertEquals(batched.get("TRANSACTIONID"), awaitStored("SEPA26-DVF-1").get(0).get("ORIGINALTRANSACTIONID"));
        String debit = (String) awaitOnQueue("SEPA26-OUTDD-1", "Step2Batched").get("DATAFIELDS");
        assertTrue(debit, debit.contains("<CSMStatus>RJCT</CSMStatus>") && debit.contains("AC01"));
    }

    /**
     * STEP2 PCF on a sent bulk (group PART with the proprietary reason PCR, the payment RJCT with reason CANC):
     * SEPAPCFDocumentAdapter splits it into its STEP2 status reports, each the canonical status on Step2Feedback, whose
     * CSMFeedbackFilter takes the payment it names as not accepted: the payment is neither given a CSM status nor moved.
     */
    @Test
    public void step2PcfGivesItsStatusToStep2Feedback() throws Exception {
        receiveStatusFile("pcf.xml", batched());
        assertEquals("Step2Feedback", awaitStored("SEPA26-PCF-1").get(0).get("QUEUE"));
        String payment = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Batched").get("DATAFIELDS");
        assertFalse(payment, payment.contains("<CSMStatus>"));
    }

    /** A PCF whose group gives no status reason fails its unbatched checks (SEPAStatusDocumentAdapter.split): the file is rejected. */
    @Test
    public void step2PcfWithoutItsGroupReasonIsRejected() throws Exception {
        receiveStep2File("pcf-no-reason.xml");
        assertEquals(Collections.singletonList("Rejected"), awaitProfileFile(STEP2_IN_PROFILE_ID, "Rejected"));
    }

    /** The STEP2 status file (DVF, PCF) naming the sent bulk (its message id and transaction id), its status kept on Step2Feedback. */
    private void receiveStatusFile(String file, Map<String, Object> batched) throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        receiveStep2File(file, "<OrgnlMsgId>SEPA26-OUT-1<", "<OrgnlMsgId>" + batched.get("BATCHMSGID") + "<",
                "<OrgnlTxId>SEPA26-OUT-TX-1<", "<OrgnlTxId>" + batched.get("TRANSACTIONID") + "<");
    }

    /**
     * STEP2 status RCVD on a sent bulk (no transaction; the window id as the group's status reason), kept as the
     * canonical status on Step2Feedback: after CSMFeedbackFilter, CSMFeedbackExtensionsFilter runs the extension that
     * CSMFEEDBACK names for the feedback's CSM (its network, SEPA as SetSEPAHeaderFieldsFilter gives it) and status,
     * CSMFeedbackExtensionsImpl, which writes the window id onto each sent payment of the bulk.
     */
    @Test
    public void step2ReceivedStatusWritesItsWindowOntoTheSentPayments() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        db.update("INSERT INTO CSMFEEDBACK (CSM, CSMSTATUS, CLASSNAME) VALUES (?, ?, ?)", "SEPA", "RCVD", FEEDBACK_EXTENSION);
        String bulkId = (String) batched().get("BATCHMSGID");
        String report = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/pacs002-rcvd.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(STATUS, "pacs002-rcvd.xml").toPath(), report.replace("SEPA26-OUT-1", bulkId).getBytes(StandardCharsets.UTF_8));
        assertEquals("Step2Feedback", awaitStored("SEPA26-RCVD-1").get(0).get("QUEUE"));
        String payment = (String) awaitStored("SEPA26-OUT-1").get(0).get("DATAFIELDS");
        assertTrue(payment, payment.contains("<WindowID>W26121501</WindowID>"));
    }

    /**
     * The incoming STEP2 profile (files S26SCF*.xml of STEP2_IN, unbatched onto node Step2Unbatched) and a file of the
     * clearing house, picked up on the scheduler's command.
     */
    private void receiveStep2File(String file, String... replacements) throws Exception {
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES (?, ?)", "STEP2", "Step2InitiatorCommand");
        insertIncomingProfile(STEP2_IN_PROFILE_ID, "SEPA26 STEP2 SCF in", "STEP2", "S26SCF.*\\.xml");
        String content = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            content = content.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(STEP2_IN, "S26SCF000001.xml").toPath(), content.getBytes(StandardCharsets.UTF_8));

        sendToQueue("STEP2.SCHEDULER", "<schedulerMessage><profileId>" + STEP2_IN_PROFILE_ID + "</profileId><serviceType>STEP2</serviceType></schedulerMessage>");
    }

    /**
     * Recall: a camt.056 in the clearing house's settled credit file is kept as the canonical cancellation
     * (SEPACancellationToMPMCancellationXml), with the original message and transaction it recalls and its reason.
     */
    @Test
    public void incomingRecallIsKeptAsCanonicalCancellation() throws Exception {
        mapIncoming(RECALL_MAPPING_ID, "ISO20022_SEPACancellation", "ISO20022_MPMCancellation", "com.oblatro.mpm.mapping.sepa.SEPACancellationToMPMCancellationXml");
        receiveStep2File("scf-recall.xml");

        Map<String, Object> recall = awaitStored("SEPA26-RCL-1").get(0);
        assertEquals("ISO20022_MPMCancellation", recall.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-RCL-TX-1", recall.get("TRNO"));
        assertEquals("DEUTDEFFXXX", recall.get("SENDERADDRESS"));
        assertEquals("20261211", recall.get("VALUEDATE"));
        assertEquals(0, new BigDecimal("25075").compareTo((BigDecimal) recall.get("AMOUNT")));
        String stored = (String) recall.get("DATAFIELDS");
        assertTrue(stored, stored.contains("<OrgnlMsgId>SEPA26-SCF-B1</OrgnlMsgId>"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-SCF-TX-1</OrgnlTxId>"));
        assertTrue(stored, stored.contains("<Prtry>DUPL</Prtry>"));
    }

    /**
     * Recall linked to its original: the canonical cancellation on node SepaRecall is given its original
     * transaction id (SetPacsMessageGenericHeader); IncomingCancellationFilter finds the received payment by it, marks
     * it with the recall's reason and sends it, not booked, on for cancellation (SepaCanonical to SepaRecalled); the
     * recall rests on SepaRecallLinked.
     */
    @Test
    public void incomingRecallIsLinkedToItsOriginalPayment() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs008.xml").toPath(), new File(IN, "pacs008.xml").toPath());
        assertEquals(1, awaitStored("SEPA26-MSG-1").size());
        mapIncoming(RECALL_MAPPING_ID, "ISO20022_SEPACancellation", "ISO20022_MPMCancellation", "com.oblatro.mpm.mapping.sepa.SEPACancellationToMPMCancellationXml");
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "SepaRecall", mapping(RECALL_MAPPING_ID));
        receiveStep2File("scf-recall.xml", "<OrgnlTxId>SEPA26-SCF-TX-1<", "<OrgnlTxId>SEPA26-TX-1<");

        Map<String, Object> original = awaitOnQueue("SEPA26-MSG-1", "SepaRecalled");
        String payment = (String) original.get("DATAFIELDS");
        assertTrue(payment, payment.contains("DUPL"));
        Map<String, Object> recall = awaitOnQueue("SEPA26-RCL-1", "SepaRecallLinked");
        assertEquals("SEPA26-TX-1", recall.get("ORIGINALTRANSACTIONID"));
    }

    /**
     * The bank's answer to a received recall: its refusal (a canonical camt.029 the back office sends, node
     * Step2AnswerOutgoing) names the payment by its batch message id (set by SetPaymentGenericHeader on SepaReceived)
     * and is linked by CSMOriginalMessageLinkingFilter to the recall, which takes the answer's reason; the recalled
     * payment is resubmitted (SepaRecalled to SepaCanonical) and the answer kept on Step2Answers.
     */
    @Test
    public void outgoingAnswerIsLinkedToTheReceivedRecall() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ? WHERE ID = ?", "SepaReceived", mapping(PAYMENT_MAPPING_ID));
        incomingRecallIsLinkedToItsOriginalPayment();
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-answer.xml").toPath(), new File(OUTGOING_ANSWERS, "mpm-answer.xml").toPath());

        assertEquals("Step2Answers", awaitStored("SEPA26-ANS-1").get(0).get("QUEUE"));
        awaitOnQueue("SEPA26-MSG-1", "SepaCanonical");
        String recall = (String) awaitStored("SEPA26-RCL-1").get(0).get("DATAFIELDS");
        assertTrue(recall, recall.contains("<ErrorDetails>NOAS</ErrorDetails>"));
    }

    /**
     * A payment status request (pacs.028, which no mapping makes canonical): SetCSMGenericHeader (node
     * SepaStatusRequestIn) finds the message it names by its original transaction id and gives the request that
     * message's host and currency; the request is kept on SepaStatusRequests.
     */
    @Test
    public void statusRequestTakesHostAndCurrencyOfTheMessageItNames() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs008.xml").toPath(), new File(IN, "pacs008.xml").toPath());
        Map<String, Object> payment = awaitStored("SEPA26-MSG-1").get(0);
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/pacs028.xml").toPath(), new File(STATUS_REQUESTS, "pacs028.xml").toPath());

        List<Map<String, Object>> requests = awaitQueued("SepaStatusRequests");
        assertEquals("SEPAPaymentStatusRequest", requests.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("EUR", requests.get(0).get("CURRENCYCODE"));
        assertEquals(payment.get("HOSTID"), requests.get(0).get("HOSTID"));
    }

    /**
     * Answer to a recall: a camt.029 in the settled credit file is kept as the canonical resolution
     * (SEPAResolutionToMPMResolutionXml) with the recall's status and reason.
     */
    @Test
    public void incomingAnswerToARecallIsKeptAsCanonicalResolution() throws Exception {
        mapIncoming(ANSWER_MAPPING_ID, "ISO20022_SEPAResolution", "ISO20022_MPMResolution", "com.oblatro.mpm.mapping.sepa.SEPAResolutionToMPMResolutionXml");
        receiveStep2File("scf-answer.xml");

        List<String> answers = Collections.emptyList();
        for (int i = 0; i < 60 && answers.isEmpty(); i++) {
            Thread.sleep(500);
            answers = db.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE MERIDIANMESSAGETYPE = ? AND BATCHFILEID IN"
                    + " (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)", String.class, "ISO20022_MPMResolution", STEP2_IN_PROFILE_ID);
        }
        assertEquals(1, answers.size());
        String stored = answers.get(0);
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:camt.029.001.03MPM"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-OUT-TX-1</OrgnlTxId>"));
        assertTrue(stored, stored.contains("<TxCxlSts>RJCR</TxCxlSts>"));
        assertTrue(stored, stored.contains("<Cd>NOAS</Cd>"));
    }

    /**
     * A batch that fails before its batch-file row is made (here: no file connection) has no row to remove: it releases
     * its payments and fails with its cause, which makes the handler reject the batch.
     */
    @Test
    public void batchFailingBeforeItsRowIsMadeFailsWithItsCause() throws Exception {
        step2Profile();
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/mpm-outgoing.xml").toPath(), new File(OUTGOING, "mpm-outgoing.xml").toPath());
        Map<String, Object> payment = awaitStored("SEPA26-OUT-1").get(0);
        ActionProperties properties = new ActionProperties();
        properties.setProfileId(STEP2_PROFILE_ID);
        properties.setBatchableMessageIds(payment.get("MESSAGEID") + "|" + payment.get("MESSAGESEQUENCEID"));
        FileProcessorService noConnection = new FileProcessorService() {
            @Override
            public FileActConnection getFileActConnection() throws RepositoryCacheException {
                throw new RepositoryCacheException("no connection");
            }
        };
        try {
            AppContextManager.getBean("step2IcfBatchFileBatcher", BatchFileBatcher.class).batch(null, noConnection, properties);
            fail();
        } catch (BatchFileActionException e) {
            assertTrue(e.getCause() instanceof RepositoryCacheException);
        }
    }

    /**
     * An MT103 SCT the back office sends (block 3 banking priority SCT) settling on the date, in the market centre
     * TARGET open Monday to Friday: node SctIn gives it the currency of 32A, and SEPAValidationFilter on SctCheck
     * finds it valid, settling today (SctValid), or not, settling past the third working day (SctInvalid).
     */
    private Map<String, Object> sctChecked(File folder, Calendar settlement, String queue) throws Exception {
        targetCentre("23456");
        String mt103 = "{1:F01BNPAFRPPAXXX0000000000}{2:I103DEUTDEFFXXXXN}{3:{113:SCT}}{4:\r\n:20:SEPA26-SCT-1\r\n:23B:CRED\r\n:32A:"
                + new SimpleDateFormat("yyMMdd").format(settlement.getTime()) + "EUR250,75\r\n:50K:/FR7630006000011234567890189\r\nJEAN DUPONT\r\n"
                + ":57A:DEUTDEFF\r\n:59:/DE89370400440532013000\r\nHANS MUELLER\r\n:71A:SHA\r\n-}";
        Files.write(new File(folder, "mt103.txt").toPath(), mt103.getBytes(StandardCharsets.US_ASCII));
        Map<String, Object> row = awaitOnQueue("SEPA26-SCT-1", queue);
        assertEquals("EUR", row.get("CURRENCYCODE"));
        return row;
    }

    @Test
    public void mt103SctSettlingTodayPassesTheSepaChecks() throws Exception {
        String stored = (String) sctChecked(SCT, Calendar.getInstance(), "SctValid").get("DATAFIELDS");
        assertFalse(stored, stored.contains("ErrorDetails"));
    }

    /** The settlement date must be within three working days of TARGET: a month ahead it is not. */
    @Test
    public void mt103SctSettlingAMonthAheadIsSepaInvalid() throws Exception {
        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        String stored = (String) sctChecked(SCT, monthAhead, "SctInvalid").get("DATAFIELDS");
        assertTrue(stored, stored.contains("<ErrorDetails>SEPA_INVALID_DATE</ErrorDetails>"));
    }

    /**
     * The clearing house's feedback on a payment the back office sent as an MT103 SCT: the MT103 checked (SctValid) went
     * out as a credit transfer naming it (Step2CtSent). A STEP2 file naming the credit transfer (its message id in
     * OrgnlTxId) is split by FAStep2Splitter (/xsl/STEP2.xsl) into its messages of the type, put on the queue.
     */
    private void step2FeedbackOnASentCreditTransfer(String file, String queue, String type) throws Exception {
        long mt103Id = ((Number) sctChecked(SCT, Calendar.getInstance(), "SctValid").get("MESSAGEID")).longValue();
        String creditTransfer = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/credit-transfer.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(CT, "credit-transfer.xml").toPath(), creditTransfer.replace("SEPA26-MT103-MESSAGEID", String.valueOf(mt103Id)).getBytes(StandardCharsets.UTF_8));
        long creditTransferId = ((Number) awaitOnQueue("SEPA26-CT-1", "Step2CtSent").get("MESSAGEID")).longValue();
        File step2File = new File(STEP2_IN, "S26" + file);
        String content = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8);
        Files.write(step2File.toPath(), content.replace("SEPA26-CT-MESSAGEID", String.valueOf(creditTransferId)).getBytes(StandardCharsets.UTF_8));
        splitStep2File(step2File, queue, type);
    }

    /** FAStep2Splitter puts the messages of the type in the STEP2 file on the queue. */
    private void splitStep2File(File step2File, String queue, String type) throws Exception {
        FileFormatConfig format = new FileFormatConfig();
        format.setCharacterSet("UTF-8");
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("profileId", "0");
        properties.put("transferId", "0");
        properties.put("messageFormat", "StandardXML");
        properties.put("messageType", type);
        FAStep2Splitter splitter = new FAStep2Splitter();
        splitter.setRepositoryName("sepa.mpm");
        splitter.setMQConnectorName("Step2MQ");
        splitter.setQueueName(queue);
        splitter.setFileFormatConfig(format);
        splitter.setProperties(properties);
        splitter.init();
        splitter.split(new FileActConnection(), step2File.getPath());
    }

    /** Waits for the MT103 given back with the TRNO and returns its field 72 once it rests on the queue. */
    private String awaitMT103Back(String trno, String queue) throws InterruptedException {
        List<Map<String, Object>> mt103 = Collections.emptyList();
        for (int i = 0; i < 60 && mt103.isEmpty(); i++) {
            Thread.sleep(500);
            mt103 = db.queryForList("SELECT * FROM MESSAGES WHERE TRNO = ?", trno);
        }
        assertEquals(1, mt103.size());
        assertEquals(queue, mt103.get(0).get("QUEUE"));
        return (String) mt103.get(0).get("DATAFIELDS");
    }

    /**
     * A STEP2 validation file (CVF) rejecting the credit transfer: its status, put on STEP2.FEEDBACK (node
     * Step2StatusIn), is linked by SEPAFeedbackFilter (node Step2Status) to the credit transfer, which goes, rejected
     * with the reason, to Step2CtRejected; RejectToMT103Filter gives the MT103 back, a copy of the original with the
     * rejection in 72 (SctRejected).
     */
    @Test
    public void step2RejectionOfACreditTransferGivesItsMT103Back() throws Exception {
        step2FeedbackOnASentCreditTransfer("cvf.xml", "Step2Feedback", "Status");

        Map<String, Object> rejected = awaitOnQueue("SEPA26-CT-1", "Step2CtRejected");
        assertTrue((String) rejected.get("DATAFIELDS"), ((String) rejected.get("DATAFIELDS")).contains("<ErrorDetails>AC01</ErrorDetails>"));
        String back = awaitMT103Back("RJT-SEPA26-SCT-1", "SctRejected");
        assertTrue(back, back.contains("/REJT/") && back.contains("/AC01/") && back.contains("/MREF/SEPA26-SCT-1"));
    }

    /**
     * A STEP2 settlement file returning the credit transfer (pacs.004): its return, put on STEP2.RETURN.FEEDBACK (node
     * Step2ReturnIn), is linked by SEPAFeedbackFilter (node Step2Return) to the credit transfer, which goes with action
     * SEPA_RETURN and the reason to Step2CtReturned; ReturnToMT103Filter gives the MT103 back as a return (RTN-, /RETN/
     * in 72, SctReturned).
     */
    @Test
    public void step2ReturnOfACreditTransferGivesItsMT103BackAsAReturn() throws Exception {
        step2FeedbackOnASentCreditTransfer("rsf.xml", "Step2ReturnFeedback", "Return");

        Map<String, Object> returned = awaitOnQueue("SEPA26-CT-1", "Step2CtReturned");
        assertTrue((String) returned.get("DATAFIELDS"), ((String) returned.get("DATAFIELDS")).contains("<ErrorDetails>AC04</ErrorDetails>"));
        String back = awaitMT103Back("RTN-SEPA26-SCT-1", "SctReturned");
        assertTrue(back, back.contains("/RETN/") && back.contains("/AC04/") && back.contains("/MREF/SEPA26-SCT-1"));
    }

    /**
     * An MT103 the back office sends to go out as SEPA (node SctOutIn): SEPASettlementDateValidationFilter on SctOut
     * finds an MT103 SCT settling past the third working day of TARGET invalid (SctInvalid).
     */
    @Test
    public void mt103SctSettlingAMonthAheadFailsTheSettlementDateCheck() throws Exception {
        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        sctChecked(SCT_OUT, monthAhead, "SctInvalid");
    }

    /**
     * The back office returns a payment received as a SEPA credit transfer (Step2CtReceived) and given to it as the
     * MT103 SEPA26-SCT-1 (linked to the credit transfer by SEPAPAYMENTMESSAGEID): its MT103 with /RETN/, the reason and
     * /MREF/ that reference in 72 passes the settlement date check on SctOut unchecked, and MT103ToSEPAReturnFilter
     * makes it the credit transfer's SEPA return (pacs.004), on Step2ReturnsOut.
     */
    @Test
    public void mt103ReturnOfAReceivedCreditTransferBecomesItsSepaReturn() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/credit-transfer-in.xml").toPath(), new File(CT_IN, "credit-transfer-in.xml").toPath());
        long creditTransferId = ((Number) awaitOnQueue("SEPA26-CTIN-1", "Step2CtReceived").get("MESSAGEID")).longValue();
        long mt103Id = ((Number) sctChecked(SCT, Calendar.getInstance(), "SctValid").get("MESSAGEID")).longValue();
        db.update("UPDATE MESSAGES SET SEPAPAYMENTMESSAGEID = ? WHERE MESSAGEID = ?", creditTransferId, mt103Id);
        String mt103Return = "{1:F01BNPAFRPPAXXX0000000000}{2:I103DEUTDEFFXXXXN}{3:{113:SCT}}{4:\r\n:20:SEPA26-SCTR-1\r\n:23B:CRED\r\n:32A:261211EUR250,75\r\n"
                + ":50K:/FR7630006000011234567890189\r\nJEAN DUPONT\r\n:59:/DE89370400440532013000\r\nHANS MUELLER\r\n:71A:SHA\r\n:72:/RETN/\\n/AC04/\\n/MREF/SEPA26-SCT-1\r\n-}";
        Files.write(new File(SCT_OUT, "mt103-return.txt").toPath(), mt103Return.getBytes(StandardCharsets.US_ASCII));

        List<Map<String, Object>> returns = awaitQueued("Step2ReturnsOut");
        assertEquals(creditTransferId, ((Number) returns.get(0).get("SEPAPAYMENTMESSAGEID")).longValue());
        String stored = (String) returns.get(0).get("DATAFIELDS");
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-CTIN-TX-1</OrgnlTxId>") && stored.contains("<Cd>AC04</Cd>"));
    }

    /**
     * A STEP2 recall (camt.056) of a received credit transfer: put on STEP2.RECALL.FEEDBACK (node Step2RecallIn), it is
     * linked by SEPAFeedbackFilter (node Step2Recall) to the credit transfer its original message id, transaction id and
     * assigner name, which records the recall in SEPACANCELLATIONMESSAGEID.
     */
    @Test
    public void step2RecallIsLinkedToTheReceivedCreditTransfer() throws Exception {
        long creditTransferId = recallOfAReceivedCreditTransfer();

        Map<String, Object> recall = awaitOnQueue("SEPA26-RCLF-1", "Step2Recalls");
        assertEquals(creditTransferId, ((Number) recall.get("SEPAPAYMENTMESSAGEID")).longValue());
        assertEquals(((Number) recall.get("MESSAGEID")).longValue(),
                (long) db.queryForObject("SELECT SEPACANCELLATIONMESSAGEID FROM MESSAGES WHERE MESSAGEID = ?", Long.class, creditTransferId));
    }

    /** A received credit transfer (Step2CtReceived) and a STEP2 recall of it (Step2RecallFeedback); gives its id. */
    private long recallOfAReceivedCreditTransfer() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/credit-transfer-in.xml").toPath(), new File(CT_IN, "credit-transfer-in.xml").toPath());
        long creditTransferId = ((Number) awaitOnQueue("SEPA26-CTIN-1", "Step2CtReceived").get("MESSAGEID")).longValue();
        File rcf = new File(STEP2_IN, "S26rcf.xml");
        Files.copy(new File(BASE, "src/test/resources/flows/sepa/rcf.xml").toPath(), rcf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        splitStep2File(rcf, "Step2RecallFeedback", "Recall");
        return creditTransferId;
    }

    /**
     * A STEP2 file's return with reason FOCR is the positive answer to a recall (/xsl/STEP2.xsl): put on
     * STEP2.ANSWER.FEEDBACK (node Step2AnswerIn), SEPAFeedbackFilter (node Step2Answer) links it to the recall of the
     * credit transfer its OrgnlTxId names and sends the credit transfer on with action SEPA_RETURN, from
     * Step2CtReceived to Step2CtReturned.
     */
    @Test
    public void step2PositiveAnswerToARecallReturnsTheCreditTransfer() throws Exception {
        answeredRecall("paf.xml", "Step2AnswerFeedback", "PositiveAnswer", "SEPA26-PANS-1");
        awaitOnQueue("SEPA26-CTIN-1", "Step2CtReturned");
    }

    /** A negative answer (camt.029, node Step2NegativeAnswerIn) is linked to the recall; the credit transfer stays. */
    @Test
    public void step2NegativeAnswerToARecallLeavesTheCreditTransfer() throws Exception {
        answeredRecall("naf.xml", "Step2NegativeAnswerFeedback", "NegativeAnswer", "SEPA26-NANS-1");
        assertEquals("Step2CtReceived", awaitStored("SEPA26-CTIN-1").get(0).get("QUEUE"));
    }

    /**
     * The STEP2 file answering the recall of a received credit transfer (its id in OrgnlTxId), split onto the queue:
     * the answer rests on Step2RecallAnswers naming the recall (SepaCancellationMessageID), which names the answer in
     * SEPARETURNMESSAGEID, in its row and its data fields.
     */
    private void answeredRecall(String file, String queue, String type, String reference) throws Exception {
        long creditTransferId = recallOfAReceivedCreditTransfer();
        long recallId = ((Number) awaitOnQueue("SEPA26-RCLF-1", "Step2Recalls").get("MESSAGEID")).longValue();
        File answerFile = new File(STEP2_IN, "S26" + file);
        String content = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8);
        Files.write(answerFile.toPath(), content.replace("SEPA26-CT-MESSAGEID", String.valueOf(creditTransferId)).getBytes(StandardCharsets.UTF_8));
        splitStep2File(answerFile, queue, type);

        Map<String, Object> answer = awaitOnQueue(reference, "Step2RecallAnswers");
        long answerId = ((Number) answer.get("MESSAGEID")).longValue();
        assertTrue((String) answer.get("DATAFIELDS"), ((String) answer.get("DATAFIELDS")).contains("<SepaCancellationMessageID>" + recallId));
        assertEquals(recallId, ((Number) answer.get("SEPACANCELLATIONMESSAGEID")).longValue());
        Map<String, Object> recall = db.queryForMap("SELECT * FROM MESSAGES WHERE MESSAGEID = ?", recallId);
        assertEquals(answerId, ((Number) recall.get("SEPARETURNMESSAGEID")).longValue());
        assertTrue((String) recall.get("DATAFIELDS"), ((String) recall.get("DATAFIELDS")).contains("<SepaReturnMessageID>" + answerId));
    }

    /** Waits for the one message on the queue (its rows). */
    private List<Map<String, Object>> awaitQueued(String queue) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", queue);
        }
        assertEquals(1, rows.size());
        return rows;
    }

    /**
     * The canonical status the back office sends to node Step2ReturnOutgoing (the file, with the replacements: text,
     * its replacement, ...), mapped out by its TRANSFORMATION_MAPPING row (network STEP2, direction O, the source type:
     * Return for a return, MPMStatus for any other status type STEP2StatusTypeIdentifier gives it) through
     * MPMStatusToSEPADocumentXml, which picks the SEPA message and its stylesheet: the SEPA message kept on SepaReturnsOut.
     */
    private Map<String, Object> statusOut(String sourceType, String file, String... replacements) throws Exception {
        mapOnTheScreen(RETURN_OUT_MAPPING_ID, 0, "STEP2", "O", sourceType, "SEPA", "ISO20022_SEPAReturn", "SepaReturnsOut", "true",
                "com.oblatro.mpm.mapping.sepa.MPMStatusToSEPADocumentXml", "");
        return statusSent(file, replacements);
    }

    /** The canonical status (the file, with the replacements) sent to Step2ReturnOutgoing: its SEPA message on SepaReturnsOut. */
    private Map<String, Object> statusSent(String file, String... replacements) throws Exception {
        String status = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            status = status.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(OUTGOING_RETURNS, file).toPath(), status.getBytes(StandardCharsets.UTF_8));
        return awaitQueued("SepaReturnsOut").get(0);
    }

    /**
     * The bank returns a received SEPA credit transfer: its canonical return (no group status, reason AC01) goes out as
     * the SEPA return (pacs.004.001.02) naming the original transaction, its return id the status id.
     */
    @Test
    public void returnOfAReceivedCreditTransferGoesOutAsSepaReturn() throws Exception {
        Map<String, Object> sepaReturn = statusOut("Return", "mpm-return.xml");
        assertEquals("ISO20022_SEPAReturn", sepaReturn.get("MERIDIANMESSAGETYPE"));
        assertEquals("O", sepaReturn.get("DIRECTION"));
        String stored = (String) sepaReturn.get("DATAFIELDS");
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02") && stored.contains("<RtrId>SEPA26-RTO-TX-1</RtrId>"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-CTIN-TX-1</OrgnlTxId>") && stored.contains("<Cd>AC01</Cd>"));
    }

    /**
     * The bank returns a received SEPA direct debit (its original a pacs.003): the same mapping row gives the direct
     * debit return (pacs.004.001.02S2DD), reason AM04.
     */
    @Test
    public void returnOfAReceivedDirectDebitGoesOutAsSepaDirectDebitReturn() throws Exception {
        Map<String, Object> ddReturn = statusOut("Return", "mpm-return.xml", "pacs.008.001.02", "pacs.003.001.02", "AC01", "AM04");
        assertEquals("ISO20022_SEPADDReturn", ddReturn.get("MERIDIANMESSAGETYPE"));
        String stored = (String) ddReturn.get("DATAFIELDS");
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02S2DD") && stored.contains("<Cd>AM04</Cd>"));
        assertTrue(stored, stored.contains("<OrgnlMsgNmId>pacs.003.001.02</OrgnlMsgNmId>"));
    }

    /**
     * The bank accepts a recall of a received SEPA credit transfer: its canonical status (no group status, reason FOCR),
     * mapped by the row of the other statuses, goes out as the positive answer (pacs.004.001.02 with reason FOCR).
     */
    @Test
    public void positiveAnswerToARecallGoesOutAsSepaPositiveAnswer() throws Exception {
        Map<String, Object> answer = statusOut("MPMStatus", "mpm-return.xml", "AC01", "FOCR");
        assertEquals("ISO20022_SEPAPositiveAnswer", answer.get("MERIDIANMESSAGETYPE"));
        String stored = (String) answer.get("DATAFIELDS");
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02\"") && stored.contains("<Cd>FOCR</Cd>"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-CTIN-TX-1</OrgnlTxId>"));
    }

    /**
     * The bank rejects a received SEPA direct debit: its canonical status (original pacs.003, group and transaction
     * status RJCT) goes out as the direct debit reject (pacs.002.001.03S2DDR). Its acceptance (group status ACCP), by
     * the same row, goes out through the status stylesheet as the direct debit status report (pacs.002.001.03S2DD).
     */
    @Test
    public void rejectOfAReceivedDirectDebitGoesOutAsSepaDirectDebitReject() throws Exception {
        Map<String, Object> reject = statusOut("MPMStatus", "mpm-return.xml", "pacs.008.001.02", "pacs.003.001.02",
                "</OrgnlGrpInfAndSts>", "<GrpSts>RJCT</GrpSts></OrgnlGrpInfAndSts>", "<StsRsnInf>", "<TxSts>RJCT</TxSts><StsRsnInf>");
        assertEquals("ISO20022_SEPADDReject", reject.get("MERIDIANMESSAGETYPE"));
        String stored = (String) reject.get("DATAFIELDS");
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DDR") && stored.contains("<GrpSts>RJCT</GrpSts>"));
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-CTIN-TX-1</OrgnlTxId>") && stored.contains("<TxSts>RJCT</TxSts>"));

        db.update("DELETE FROM MESSAGES WHERE QUEUE = ?", "SepaReturnsOut");
        Map<String, Object> status = statusSent("mpm-return.xml", "pacs.008.001.02", "pacs.003.001.02",
                "</OrgnlGrpInfAndSts>", "<GrpSts>ACCP</GrpSts></OrgnlGrpInfAndSts>", "<StsRsn><Cd>AC01</Cd></StsRsn>", "");
        assertEquals("ISO20022_SEPADDStatus", status.get("MERIDIANMESSAGETYPE"));
        stored = (String) status.get("DATAFIELDS");
        assertTrue(stored, stored.contains("urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DD\"") && stored.contains("<FIToFIPmtStsRptS2>"));
        assertTrue(stored, stored.contains("<GrpSts>ACCP</GrpSts>") && stored.contains("<OrgnlTxId>SEPA26-CTIN-TX-1</OrgnlTxId>"));
    }

    /**
     * A SEPA direct debit reversal (pacs.007.001.02S2DD) in a STEP2 debit notification file, unbatched onto
     * Step2Unbatched: its TRANSFORMATION_MAPPING row runs SEPAReversalToMPMReversalXml
     * (xsl/sepa/ISO20022_SEPAReversal_To_ISO20022_MPMReversal.xsl), and the canonical reversal, its reversal id as TRNO,
     * names the reversed debit and the reason.
     */
    @Test
    public void incomingSepaReversalOfADirectDebitIsKeptAsCanonicalReversal() throws Exception {
        mapIncoming(REVERSAL_MAPPING_ID, "ISO20022_SEPAReversal", "ISO20022_MPMReversal", "com.oblatro.mpm.mapping.sepa.SEPAReversalToMPMReversalXml");
        receiveStep2File("dnf-reversal.xml");

        Map<String, Object> reversal = awaitStored("SEPA26-DNFR-1").get(0);
        assertEquals("ISO20022_MPMReversal", reversal.get("MERIDIANMESSAGETYPE"));
        assertEquals("SEPA26-DNFR-RVS-1", reversal.get("TRNO"));
        String stored = (String) reversal.get("DATAFIELDS");
        assertTrue(stored, stored.contains("<OrgnlTxId>SEPA26-DNF-TX-1</OrgnlTxId>") && stored.contains("<Cd>MS02</Cd>"));
    }

    /**
     * Back-office cancellation of a direct debit already sent in an IDF, its window open: the cancellation (of the
     * debit's local instrument, its original a pacs.003) names the debit's transaction and waits batchable on
     * Step2Cancellations. The IDF profile of the recalls maps it through MPMCancellationToSEPACancellationXml, which
     * for a debit takes xsl/sepa/ISO20022_MPMCancellation_To_ISO20022_SEPADDCancellation.xsl, to the camt.056 for SDD,
     * bulked into the IDF as its recall block.
     */
    @Test
    public void backOfficeCancellationOfASentDirectDebitIsWrittenAsItsRecallIntoAStep2DebitFile() throws Exception {
        String transactionId = (String) batchedDebit().get("TRANSACTIONID");
        String cancellation = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-cancellation.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(OUTGOING_CANCELLATIONS, "mpm-cancellation.xml").toPath(), cancellation.replace("SEPA26-OUT-TX-1", "SEPA26-OUTDD-TX-1")
                .replace("pacs.008.001.01", "pacs.003.001.01").replace("</Network>", "</Network><LocalInstrumentType>CORE</LocalInstrumentType>")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(transactionId, awaitOnQueue("SEPA26-CXL-1", "Step2Cancellations").get("ORIGINALTRANSACTIONID"));

        mapRecallsOut();
        String file = batchedFrom("Step2Cancellations", "SEPA26-CXL-1", "ISO20022_MPMDebit", "S26PSSS000001.xml");
        assertTrue(file, file.contains("<NumPCRBlk>1</NumPCRBlk>") && file.contains("<OrgnlTxId>" + transactionId + "</OrgnlTxId>"));
        assertTrue(file, file.contains("<OrgnlMsgNmId>pacs.003.001.01</OrgnlMsgNmId>") && file.contains("<Cd>DUPL</Cd>"));
    }

    /**
     * Back-office reversal of a settled direct debit sent in an IDF: the Reverser names the debit's transaction in the
     * reversal (of the debit's local instrument), which waits batchable on Step2Reversals. The IDF profile of the
     * reversals maps it by its outgoing row (MPMReversal, xsl/sepa/ISO20022_MPMReversal_To_ISO20022_SEPAReversal.xsl)
     * to the SEPA reversal (pacs.007), which SEPAReversalTemplate bulks into the IDF as its reversal block.
     */
    @Test
    public void backOfficeReversalOfASettledDirectDebitIsWrittenAsItsSepaReversalIntoAStep2DebitFile() throws Exception {
        String transactionId = (String) batchedDebit().get("TRANSACTIONID");
        String reversal = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/mpm-reversal.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(OUTGOING_REVERSALS, "mpm-reversal.xml").toPath(), reversal.replace("SEPA26-OUT-TX-1", "SEPA26-OUTDD-TX-1")
                .replace("pacs.008.001.01", "pacs.003.001.01").replace("</Network>", "</Network><LocalInstrumentType>CORE</LocalInstrumentType>")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(transactionId, awaitOnQueue("SEPA26-RVS-1", "Step2Reversals").get("ORIGINALTRANSACTIONID"));

        mapOnTheScreen(REVERSAL_MAPPING_ID, HOST_GROUP_ID, "STEP2", "O", "MPMReversal", "SEPA", "ISO20022_SEPAReversal", "SepaIn", "false",
                "", "xsl/sepa/ISO20022_MPMReversal_To_ISO20022_SEPAReversal.xsl");
        String file = batchedFrom("Step2Reversals", "SEPA26-RVS-1", "ISO20022_MPMDebit", "S26RSSS000001.xml");
        assertTrue(file, file.contains("<NumRVSBlk>1</NumRVSBlk>") && file.contains("<OrgnlTxId>" + transactionId + "</OrgnlTxId>"));
        assertTrue(file, file.contains("<OrgnlMsgNmId>pacs.003.001.01</OrgnlMsgNmId>") && file.contains("<Cd>AM05</Cd>"));
    }

    /**
     * STEP2 result of settlement file (RSF) on a sent direct debit: SEPARSFDocumentAdapter splits it into its status
     * reports, each the canonical status (SEPADDStatusToMPMStatusXml) on Step2Feedback, whose CSMFeedbackFilter links it
     * to the debit and sets the debit's CSM status RJCT.
     */
    @Test
    public void step2ResultOfSettlementFileRejectsTheSentDirectDebit() throws Exception {
        Map<String, Object> batched = batchedDebit();
        db.update("UPDATE TRANSFORMATION_MAPPING SET SOURCE_MESSAGE_TYPE = ?, TRANSFORMATION_CLASS = ?, TARGET_NODE = ? WHERE ID = ?",
                "ISO20022_SEPADDStatus", "com.oblatro.mpm.mapping.sepa.SEPADDStatusToMPMStatusXml", "Step2Feedback", mapping(STATUS_MAPPING_ID));
        receiveStep2File("dvf.xml", "Dvf", "Rsf", "DVF", "RSF", "<GrpSts>RJCT</GrpSts>", "<GrpSts>RJCT</GrpSts><StsRsnInf><Rsn><Cd>AC01</Cd></Rsn></StsRsnInf>",
                "<OrgnlMsgId>SEPA26-OUT-1<", "<OrgnlMsgId>" + batched.get("BATCHMSGID") + "<", "<OrgnlTxId>SEPA26-OUT-TX-1<",
                "<OrgnlTxId>" + batched.get("TRANSACTIONID") + "<");
        assertEquals(batched.get("TRANSACTIONID"), awaitStored("SEPA26-RSF-1").get(0).get("ORIGINALTRANSACTIONID"));
        String debit = (String) awaitOnQueue("SEPA26-OUTDD-1", "Step2Batched").get("DATAFIELDS");
        assertTrue(debit, debit.contains("<CSMStatus>RJCT</CSMStatus>"));
    }

    /** Waits until the message of the reference rests on the queue. */
    private Map<String, Object> awaitOnQueue(String reference, String queue) throws InterruptedException {
        Map<String, Object> row = awaitStored(reference).get(0);
        for (int i = 0; i < 60 && !queue.equals(row.get("QUEUE")); i++) {
            Thread.sleep(500);
            row = awaitStored(reference).get(0);
        }
        assertEquals(queue, row.get("QUEUE"));
        return row;
    }

    /** Sends a text message to a queue of the embedded broker, as an outside system or the scheduler does. */
    static void sendToQueue(String queue, String text) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createQueue(queue)).send(session.createTextMessage(text));
        } finally {
            connection.close();
        }
    }

    /** The folder of node SctStep2In: MT103 SCTs the back office sends to STEP2; and where node SctStep2File writes the STEP2 file. */
    static final File SCT_STEP2 = new File(BASE, "target/sepa/sct-step2");
    static final File STEP2_FILES = new File(BASE, "target/sepa/step2-files");

    /**
     * An MT103 SCT the back office sends to STEP2 (node SctStep2In) goes to node SctStep2File, whose joiner thread hands
     * it to STEP2Joiner: the STEP2 file's header names the sender and the destination of STEP2.properties, the total of
     * the file and its one message, block 4 of the MT103 follows, then the trailer.
     */
    @Test
    public void mt103SctIsJoinedIntoAStep2File() throws Exception {
        File step2File = new File(STEP2_FILES, "sct-step2.txt");
        step2File.delete();
        SCT_STEP2.mkdirs();
        String mt103 = "{1:F01BNPAFRPPAXXX0000000000}{2:I103DEUTDEFFXXXXN}{3:{113:SCT}}{4:\r\n:20:SEPA26-STEP2-1\r\n:23B:CRED\r\n:32A:261215EUR250,75\r\n"
                + ":50K:/FR7630006000011234567890189\r\nJEAN DUPONT\r\n:59:/DE89370400440532013000\r\nHANS MUELLER\r\n:71A:SHA\r\n-}";
        Files.write(new File(SCT_STEP2, "mt103.txt").toPath(), mt103.getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 60 && !step2File.exists(); i++) {
            Thread.sleep(500);
        }
        String content = new String(Files.readAllBytes(step2File.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content, content.matches("(?s)HIPFXCTIPFBNPAFRPPFile\\d{24}PEBAPFRPP00000000000250,7500000001"
                + "\\{4:\\s*:20:SEPA26-STEP2-1\\s.*:32A:261215EUR250,75\\s.*-\\}TIPF"));
    }

    /** The incoming batch-file profile of service type SEPA, whose commands promptable SepaBatchFiles runs (SEPA.COMMANDS). */
    private static final long SEPA_IN_PROFILE_ID = 26003;

    /**
     * A pacs.008 bulk received through a batch-file profile of service type SEPA (file application I): on the
     * SepaInitiatorCommand its schedule puts on SEPA.COMMANDS, the batchfile.BatchFileProcessor SepaBatchFiles moves
     * the file to its temp folder and records it (BATCHFILE); the SepaCommandMediator's SEPAUnbatchPacsFileCommand
     * splits it and SEPAUnbatchedPacsValidatorCommand checks each transaction (its id, one settlement currency) and puts
     * it on the profile's batched queue (node Step2Unbatched) with the file's id, where it becomes the canonical payment;
     * the file moves to the processed folder and is Batched.
     */
    @Test
    public void pacs008BulkReceivedThroughASepaProfileBecomesCanonicalPayments() throws Exception {
        try {
            receiveThroughSepaProfile(new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/pacs008.xml").toPath()), StandardCharsets.UTF_8));
            Map<String, Object> payment = awaitStored("SEPA26-MSG-1").get(0);
            assertEquals("SepaCanonical", payment.get("QUEUE"));
            assertEquals("SEPA26-TX-1", payment.get("TRNO"));
            assertEquals(Collections.singletonList("Batched"), awaitProfileFile(SEPA_IN_PROFILE_ID, "Batched"));
            assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, SEPA_IN_PROFILE_ID).longValue(),
                    ((Number) payment.get("BATCHFILEID")).longValue());
            assertTrue(new File(STEP2_DONE, "S26SEPA000001.xml").isFile());
        } finally {
            removeSepaProfile();
        }
    }

    /**
     * A SEPA credit transfer settles in euro (the STEP2 schema's S2SCTCurrencyCode): the settlement currency
     * SEPAUnbatchedPacsValidatorCommand checks on each transaction of a bulk in another currency cannot be read, and
     * the whole file is rejected, none of its payments kept.
     */
    @Test
    public void bulkNotInEuroRejectsTheWholeFileOfTheSepaProfile() throws Exception {
        try {
            receiveThroughSepaProfile(new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/scf.xml").toPath()), StandardCharsets.UTF_8)
                    .replace("Ccy=\"EUR\">99.00", "Ccy=\"CHF\">99.00"));
            assertEquals(Collections.singletonList("Rejected"), awaitProfileFile(SEPA_IN_PROFILE_ID, "Rejected"));
            assertEquals(0, db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE ?", "SEPA26-SCF-%").size());
        } finally {
            removeSepaProfile();
        }
    }

    /** The profile of service type SEPA, the file (its content) in its folder and the SepaInitiatorCommand its schedule puts on SEPA.COMMANDS. */
    private void receiveThroughSepaProfile(String content) throws Exception {
        insertIncomingProfile(SEPA_IN_PROFILE_ID, "SEPA26 SEPA in", "SEPA", "S26SEPA.*\\.xml");
        Files.write(new File(STEP2_IN, "S26SEPA000001.xml").toPath(), content.getBytes(StandardCharsets.UTF_8));
        sendToQueue("SEPA.COMMANDS", "<SepaInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable.sepa.command</package>"
                + "<profileId>" + SEPA_IN_PROFILE_ID + "</profileId></SepaInitiatorCommand>");
    }

    /** An incoming batch-file profile of the service type (its files in STEP2_IN, unbatched onto node Step2Unbatched), loaded. */
    private void insertIncomingProfile(long profile, String name, String serviceType, String filePattern) {
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, FILEAPPLICATION,"
                + " MESSAGETYPE, BATCHEDMESSAGEQUEUE, FILEFORMATCONFIG, PHYSICALFILENAME, FILELOCATION, PROCESSEDFILESLOCATION, TEMPFILELOCATION,"
                + " REJECTIONMESSAGEFOLDER, PURGEFILES) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                profile, name, serviceType, 0, "Y", "I", "ISO20022_SEPAPayment", "Step2Unbatched",
                "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\"/>", filePattern,
                STEP2_IN.getPath(), STEP2_DONE.getPath(), STEP2_DONE.getPath(), STEP2_DONE.getPath(), 30);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
    }

    /** Waits for the status of the profile's batch files. */
    private List<String> awaitProfileFile(long profile, String status) throws InterruptedException {
        List<String> statuses = Collections.emptyList();
        for (int i = 0; i < 60 && !statuses.contains(status); i++) {
            Thread.sleep(500);
            statuses = db.queryForList("SELECT STATUS FROM BATCHFILE WHERE PROFILEID = ?", String.class, profile);
        }
        return statuses;
    }

    /** The profile, its batch files and their audits. */
    private void removeProfile(long profile) {
        db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)", profile);
        db.update("DELETE FROM BATCHFILE WHERE PROFILEID = ?", profile);
        db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profile);
    }

    private void removeSepaProfile() {
        removeProfile(SEPA_IN_PROFILE_ID);
        new File(STEP2_DONE, "S26SEPA000001.xml").delete();
    }

    /** The folder of node Step2Validation: outgoing canonical payments the STEP2 network's CSM validation checks. */
    static final File OUTGOING_VALIDATION = new File(BASE, "target/sepa/outgoing-validation");
    private static final String SEPA_VALIDATOR = "com.oblatro.meridian.runtime.filter.csm.validation.sepa.SEPAValidator";
    /** The outgoing mapping of host SEPA26's payments, the STEP2 directory's bank and the CSM currency of the validation. */
    private static final long VALIDATION_ROW_ID = 26010;

    /**
     * An outgoing canonical payment of host SEPA26 (mpm-outgoing.xml to the creditor's bank DEUTDEFFXXX, with the
     * replacements) through node Step2Validation: CSMValidationFilter runs the validation class of the STEP2
     * CSMIDENTIFIER row, SEPAValidator, whose payment chain maps it by its TRANSFORMATION_MAPPING row to the SEPA form
     * (the transformation and its schema checked), checks its amount and that its destination BIC is reachable in the
     * STEP2 directory (SEPA_BANK_DIRECTORY, through the CSM's search class SepaBankDirectorySearch); then the CSM's bank
     * directory and currency checks. Its row once on the queue. A direct debit (mpm-outgoing-debit.xml, by its own
     * mapping row) runs the debit chain, whose agents the directory reaches directly for SDD CORE, whose IBANs' countries
     * the IBAN registry knows and whose dates are working days of the CSM's centre (TARGET) and of the country DE.
     */
    private Map<String, Object> validated(String file, String queue, String... replacements) throws Exception {
        return validated(file, queue, () -> { }, replacements);
    }

    /**
     * {@link #validated(String, String, String...)}, with what the test sets up once the STEP2 payment system is saved
     * (its batch-file profiles: the page refuses a new system a profile's service type already uses, "In use").
     */
    private Map<String, Object> validated(String file, String queue, Runnable afterTheCsm, String... replacements) throws Exception {
        hostSepa26();
        mapOnTheScreen(VALIDATION_ROW_ID, HOST_GROUP_ID, "STEP2", "O", "MPMPayment", "SEPA", "ISO20022_SEPAPayment", "SepaIn", "false",
                "", "xsl/sepa/ISO20022_MPMPayment_To_ISO20022_SEPAPayment.xsl");
        mapOnTheScreen(VALIDATION_ROW_ID + 1, HOST_GROUP_ID, "STEP2", "O", "MPMDebit", "SEPA", "ISO20022_SEPADebit", "SepaDebitIn", "false",
                "", "xsl/sepa/ISO20022_MPMDebit_To_ISO20022_SEPADebit.xsl");
        // The STEP2 identifier read first by network (PaymentDecisionsOnServer enables one) names the validator while the test runs.
        db.update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES (?, ?, ?)", "STEP2", "N", SEPA_VALIDATOR);
        db.update("UPDATE CSMIDENTIFIER SET VALIDATION_CLASS = ? WHERE NETWORK = ? AND VALIDATION_CLASS IS NULL", SEPA_VALIDATOR, "STEP2");
        // A debit's settlement and collection dates: working days of the CSM's centre TARGET and of the destination's country.
        targetCentre("2,3,4,5,6");
        com.oblatro.meridian.util.payment.WorkingDayInformation.setupWorkingDays(db.getDataSource());
        // The STEP2 CSM, clearing euro with its bank directory validation, saved on the payment-system page.
        com.oblatro.meridian.repository.SwiftOnServer.csmSaved("csmName", "STEP2", "csmDescription", "SEPA26 test", "marketCentreId",
                String.valueOf(TARGET_CENTRE_ID), "countryList", "DE", "currencyList", "EUR", "bankDirectorySearchClass",
                "com.oblatro.meridian.userapi.csm.sepa.SepaBankDirectorySearch", "bankDirectoryValidationEnabled", "true");
        afterTheCsm.run();
        db.update("INSERT INTO SEPA_BANK_DIRECTORY (ID, BIC, SCHEME, INSTITUTION_NAME, ISO_COUNTRY_CODE, REACHABILITY, START_DATE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                VALIDATION_ROW_ID, "DEUTDEFFXXX", "SCT", "SEPA26 BANK", "DE", "Direct", "2026-01-01");
        for (String bic : new String[] {"DEUTDEFFXXX", "BNPAFRPPXXX"}) {
            db.update("INSERT INTO SEPA_BANK_DIRECTORY (ID, BIC, SCHEME, INSTITUTION_NAME, ISO_COUNTRY_CODE, REACHABILITY, START_DATE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    VALIDATION_ROW_ID, bic, "SDD CORE", "SEPA26 BANK", bic.substring(4, 6), "D", "2026-01-01");
        }
        for (String[] country : new String[][] {{"DE", "^DE[0-9]{20}$"}, {"FR", "^FR[0-9]{12}[0-9A-Z]{11}[0-9]{2}$"}}) {
            db.update("INSERT INTO IBANREGISTRY (CODE, IBANREGEXP, NAME) VALUES (?, ?, ?)", country[0], country[1], "SEPA26");
        }
        try {
            String payment = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8)
                    .replace("SEPA26-OUT-1", "SEPA26-VAL-1").replace("SEPA26-OUTDD-1", "SEPA26-VAL-1").replace("<Network>", "<HostID>SEPA26</HostID><Network>")
                    .replace("<DestinationAddress>EBAPFRPPXXX", "<DestinationAddress>DEUTDEFFXXX");
            for (int i = 0; i < replacements.length; i += 2) {
                payment = payment.replace(replacements[i], replacements[i + 1]);
            }
            OUTGOING_VALIDATION.mkdirs();
            Files.write(new File(OUTGOING_VALIDATION, "mpm-validation.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));
            return awaitOnQueue("SEPA26-VAL-1", queue);
        } finally {
            db.update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = ? AND ENABLED = ?", "STEP2", "N");
            db.update("UPDATE CSMIDENTIFIER SET VALIDATION_CLASS = NULL WHERE NETWORK = ? AND VALIDATION_CLASS = ?", "STEP2", SEPA_VALIDATOR);
            db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = ? AND DESCRIPTION = ?", "STEP2", "SEPA26 test");
            db.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = ?", "STEP2");
            db.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = ?", "STEP2");
            db.update("DELETE FROM SEPA_BANK_DIRECTORY WHERE ID = ?", VALIDATION_ROW_ID);
            db.update("DELETE FROM IBANREGISTRY WHERE NAME = ?", "SEPA26");
        }
    }

    /** A SEPA credit transfer to a bank the STEP2 directory reaches passes the CSM validation and waits batchable. */
    @Test
    public void sepaCreditTransferPassingTheCsmValidationWaitsBatchable() throws Exception {
        Map<String, Object> payment = validated("mpm-outgoing.xml", "Step2Batchable");
        assertEquals("Batchable", payment.get("BATCHMESSAGESTATUS"));
    }

    /**
     * A SEPA credit transfer to a bank the STEP2 directory does not know (COBADEFFXXX) fails SEPAValidator's BIC
     * reachability check: blocked (UnReachableBIC in its error details), it waits on ManualIntervention_OutCSM.
     */
    @Test
    public void sepaCreditTransferToAnUnreachableBankIsBlockedByTheCsmValidation() throws Exception {
        Map<String, Object> payment = validated("mpm-outgoing.xml", "ManualIntervention_OutCSM", "DEUTDEFFXXX", "COBADEFFXXX");
        assertTrue((String) payment.get("DATAFIELDS"), ((String) payment.get("DATAFIELDS")).contains("<ErrorDetails>UnReachableBIC</ErrorDetails>"));
    }

    /**
     * An outgoing SEPA direct debit (CORE) through node Step2Validation: SEPAValidator's debit chain (transformation,
     * schema, amount, reachability, agents, mandate, IBANs, creditor, scheme id, settlement and requested collection
     * dates, service level and local instrument) passes; it waits batchable. Settled and collected on the next working
     * day in the zone of its destination (Europe/Berlin), the debit's dates computed, not written down.
     */
    @Test
    public void sepaDirectDebitPassingTheCsmValidationWaitsBatchable() throws Exception {
        Map<String, Object> debit = validated("mpm-outgoing-debit.xml", "Step2Batchable", collectedOn(0));
        assertEquals("Batchable", debit.get("BATCHMESSAGESTATUS"));
    }

    /**
     * A direct debit whose requested collection date (a week later) is not its settlement date fails the debit-only
     * check ValidateRequestedCollectionDate: blocked, it waits on ManualIntervention_OutCSM.
     */
    @Test
    public void sepaDirectDebitCollectedOnAnotherDayThanItSettlesIsBlockedByTheCsmValidation() throws Exception {
        Map<String, Object> debit = validated("mpm-outgoing-debit.xml", "ManualIntervention_OutCSM", collectedOn(7));
        assertTrue((String) debit.get("DATAFIELDS"), ((String) debit.get("DATAFIELDS")).contains("<ErrorDetails>RequestedCollectionDateValidationFailure</ErrorDetails>"));
    }

    /** The debit template's replacements: settled on the next working day (Europe/Berlin), collected the given days later. */
    private static String[] collectedOn(int daysLater) {
        LocalDate day = LocalDate.now(ZoneId.of("Europe/Berlin"));
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        return new String[] {"<ReqdColltnDt>2026-12-15", "<ReqdColltnDt>" + day.plusDays(daysLater), "2026-12-15", day.toString(),
                "20261215", day.toString().replace("-", "")};
    }

    /** The folder of node Step2StatusPostIn: canonical STEP2 statuses to post; the host whose postings are generated. */
    static final File STATUS_POST = new File(BASE, "target/sepa/statuspost");
    private static final String POSTING_HOST = "S26POST";

    /** Posting generation (CORE000062) for the posting host: the switchable features are cached, so before the start. */
    private static void switchOnRejectionPosting() throws Exception {
        try (java.sql.Connection connection = FlowOnServer.settingsDatabase()) {
            JdbcTemplate settings = new JdbcTemplate(new SingleConnectionDataSource(connection, true));
            settings.update("DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?", POSTING_HOST);
            settings.update("INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES (?, ?, ?, ?)",
                    "CORE000062", POSTING_HOST, 1, "Y");
        }
    }

    /**
     * STEP2 rejects a booked payment it was sent: the canonical rejection (group status RJCT) on node Step2StatusPostIn is
     * posted by the STEP2 reject handler (SepaRejectPostingFactory: SepaRejectPaymentPosting), which sends the payment to
     * the back office (STEP2.POSTING) to reverse its booking; the rejection waits on PostingInProgress. The back office's
     * valid answer on STEP2.POSTING.ANSWER (DefaultRejectAfterPostService) sends the payment, its booking reversed, on
     * from Step2Batched as Rejected (to Step2Rejected) and the rejection to PostingSuccessful.
     */
    @Test
    public void step2RejectionOfABookedPaymentReversesItsBooking() throws Exception {
        STATUS_POST.mkdirs();
        Map<String, Object> batched = batched("<Network>STEP2</Network>", "<Network>STEP2</Network><BookingIndicator>Booked</BookingIndicator>");
        Object paymentId = batched.get("MESSAGEID");
        String transactionId = (String) batched.get("TRANSACTIONID");
        try {
            Files.write(new File(STATUS_POST, "rejection.xml").toPath(), ("<ISO20022_MPMStatus><MeridianMessageType>ISO20022_MPMStatus</MeridianMessageType>"
                    + "<ExternalMessageType>MPMStatus</ExternalMessageType><Network>STEP2</Network><CustomerID>1</CustomerID><HostID>" + POSTING_HOST
                    + "</HostID><Direction>I</Direction><TransactionReference>SEPA26-RJ-1</TransactionReference><TRNO>SEPA26-RJ-1</TRNO>"
                    + "<OriginalTransactionID>" + transactionId + "</OriginalTransactionID>"
                    + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02><GrpHdr><MsgId>SEPA26-RJ-1</MsgId>"
                    + "<CreDtTm>2026-12-15T10:00:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>" + batched.get("BATCHMSGID") + "</OrgnlMsgId>"
                    + "<OrgnlMsgNmId>pacs.008.001.02</OrgnlMsgNmId><GrpSts>RJCT</GrpSts></OrgnlGrpInfAndSts><TxInfAndSts><StsId>SEPA26-RJ-1</StsId>"
                    + "<OrgnlTxId>" + transactionId + "</OrgnlTxId><TxSts>RJCT</TxSts><StsRsnInf><StsRsn><Cd>AC01</Cd></StsRsn></StsRsnInf>"
                    + "</TxInfAndSts></pacs.002.001.02></Document></ISO20022_MPMStatus>").getBytes(StandardCharsets.UTF_8));
            javax.jms.TextMessage posting = com.oblatro.meridian.repository.SwiftOnServer.receive("STEP2.POSTING");
            assertNotNull("no reverse posting for the back office", posting);
            assertTrue(posting.getText(), posting.getText().contains(transactionId) && posting.getText().contains("<ReversalIndicator>Reverse</ReversalIndicator>"));
            awaitOnQueue("SEPA26-RJ-1", "PostingInProgress");

            // The back office answers with the posting, valid (V).
            sendToQueue("STEP2.POSTING.ANSWER", posting.getText().replaceAll("<ValidationStatus>[^<]*</ValidationStatus>|<ValidationStatus/>", "")
                    .replaceFirst("<Document", "<ValidationStatus>V</ValidationStatus><Document"));
            String rejected = (String) awaitOnQueue("SEPA26-OUT-1", "Step2Rejected").get("DATAFIELDS");
            assertTrue(rejected, rejected.contains("<BookingIndicator>Booking Reversed</BookingIndicator>"));
            awaitOnQueue("SEPA26-RJ-1", "PostingSuccessful");
        } finally {
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", paymentId);
        }
    }

    /**
     * An outgoing SEPA credit transfer the back office sends without its addresses and instigating agent: on node
     * Step2Validation, MessageEnrichmentFilter runs the STEP2 enrichment (SepaEnrichmentFactory:
     * SEPAPaymentMessageEnrichment), which takes the sending and receiving institutions of the STEP2 outgoing profile of
     * its type and mode (its FileFormatConfig as the profile screen saves it, the system live: P) and gives the group
     * header the sender's BIC as instigating agent; with that destination the CSM validation passes.
     */
    @Test
    public void outgoingCreditTransferWithoutAddressesIsEnrichedFromTheStep2Profile() throws Exception {
        Map<String, Object> payment = validated("mpm-outgoing.xml", "Step2Batchable", () -> {
            step2Profile();
            db.update("UPDATE FILEACTTRANSFERPROFILE SET FILEFORMATCONFIG = ? WHERE TRANSFERPROFILEID = ?", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + STEP2_FORMAT.replace("EBAPFRPP", "DEUTDEFF").replace(">T<", ">P<"), STEP2_PROFILE_ID);
            AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        }, "<SenderAddress>BNPAFRPPXXX</SenderAddress>", "",
                "<DestinationAddress>DEUTDEFFXXX</DestinationAddress>", "", "<InstgAgt><FinInstnId><BIC>BNPAFRPPXXX</BIC></FinInstnId></InstgAgt>", "");
        assertEquals("BNPAFRPP", payment.get("SENDERADDRESS"));
        assertEquals("DEUTDEFF", payment.get("DESTINATIONADDRESS"));
        String document = ((String) payment.get("DATAFIELDS")).replaceAll(">\\s+<", "><");
        assertTrue(document, document.contains("<InstgAgt><FinInstnId><BIC>BNPAFRPP</BIC></FinInstnId></InstgAgt>"));
    }

    /**
     * Outgoing STEP2 credit file through a batch-file profile of service type SEPA (file application O): on the
     * SepaInitiatorCommand on SEPA.COMMANDS, SepaBatchFiles fires the red-button command, whose MessageProcessCommand
     * picks the profile's batchable STEP2 payments of its sending and receiving institutions and fires
     * SepaICFBatchProcessCommand: both payments, mapped to the SEPA form, go into one bulk of the ICF (its group header
     * counts two transactions and their total) and move to Step2Batched with the file's id; SEPABatchFilePostBulkValidator
     * finds the file valid.
     */
    @Test
    public void twoPaymentsGoOutInOneStep2CreditFileOfASepaProfile() throws Exception {
        sepaProfileFile("ISO20022_MPMPayment", OUTGOING, "mpm-outgoing.xml");
        String file = profileFile();
        assertTrue(file, file.contains("<FType>ICF</FType>") && file.contains("<NumCTBlk>1</NumCTBlk>") && file.contains("<NbOfTxs>2</NbOfTxs>"));
        assertTrue(file, file.matches("(?s).*<TtlIntrBkSttlmAmt Ccy=\"EUR\">200(\\.0*)?</TtlIntrBkSttlmAmt>.*"));
        long batchFileId = db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_PROFILE_ID);
        for (String reference : new String[] {"SEPA26-OUT-1", "SEPA26-OUT-2"}) {
            assertEquals(batchFileId, ((Number) awaitOnQueue(reference, "Step2Batched").get("BATCHFILEID")).longValue());
        }
    }

    /**
     * Payments in Swiss francs bulked into the ICF of the SEPA profile: the ICF's STEP2 schema (SEPA_ICF) settles only in
     * euro, so SEPABatchFilePostBulkValidator rejects the file: it moves to the profile's rejection folder, its row is
     * Rejected and the payments bulked into it go from Step2Batched to the profile's rejection queue.
     */
    @Test
    public void step2CreditFileNotInEuroIsRejectedByTheBulkValidator() throws Exception {
        try {
            sepaProfileFile("ISO20022_MPMPayment", OUTGOING, "mpm-outgoing.xml", "EUR", "CHF");
            assertEquals(Collections.singletonList("Rejected"), awaitProfileFile(STEP2_PROFILE_ID, "Rejected"));
            assertTrue(new File(STEP2_DONE, "S26ICF000001.xml").isFile());
            awaitOnQueue("SEPA26-OUT-2", "Step2Rejected");
        } finally {
            new File(STEP2_DONE, "S26ICF000001.xml").delete();
        }
    }

    /**
     * Outgoing STEP2 direct debit file through the SEPA profile of message type ISO20022_MPMDebit: the red-button
     * command's MessageProcessCommand picks the profile's batchable CORE debits and fires SepaIDFBatchProcessCommand
     * (SepaCommandMediator): both debits, mapped to the SEPA form, go into one bulk of the IDF (its group header counts
     * two transactions and their total) and move to Step2Batched with the file's id.
     */
    @Test
    public void twoDirectDebitsGoOutInOneStep2DebitFileOfASepaProfile() throws Exception {
        mapOnTheScreen(DEBIT_OUT_MAPPING_ID, 0, "STEP2", "O", "MPMDebit", "SEPA", "ISO20022_SEPADebit", "SepaDebitIn", "false",
                "", "xsl/sepa/ISO20022_MPMDebit_To_ISO20022_SEPADebit.xsl");
        sepaProfileFile("ISO20022_MPMDebit", OUTGOING_DEBITS, "mpm-outgoing-debit.xml");
        String file = profileFile();
        assertTrue(file, file.contains("<FType>IDF</FType>") && file.contains("<NbOfTxs>2</NbOfTxs>"));
        assertTrue(file, file.matches("(?s).*<TtlIntrBkSttlmAmt Ccy=\"EUR\">121\\.60*</TtlIntrBkSttlmAmt>.*"));
        long batchFileId = db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, STEP2_PROFILE_ID);
        for (String reference : new String[] {"SEPA26-OUTDD-1", "SEPA26-OUTDD-2"}) {
            assertEquals(batchFileId, ((Number) awaitOnQueue(reference, "Step2Batched").get("BATCHFILEID")).longValue());
        }
    }

    /**
     * The SEPA outgoing profile of the message type (service type SEPA; rejected files to STEP2_DONE, their messages to
     * Step2Rejected), two messages of the test file (with the replacements; the second numbered 2, of 79.50) put into
     * the folder, waiting batchable, and the SepaInitiatorCommand on SEPA.COMMANDS.
     */
    private void sepaProfileFile(String messageType, File folder, String file, String... replacements) throws Exception {
        mapOutgoingToSepa();
        step2Profile();
        db.update("UPDATE FILEACTTRANSFERPROFILE SET SERVICETYPE = ?, MESSAGETYPE = ?, REJECTIONMESSAGEFOLDER = ?, REJECTIONQUEUE = ? WHERE TRANSFERPROFILEID = ?",
                "SEPA", messageType, STEP2_DONE.getPath(), "Step2Rejected", STEP2_PROFILE_ID);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
        String message = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/sepa/" + file).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        String reference = message.replaceAll("(?s).*<TransactionReference>(.*)1</TransactionReference>.*", "$1");
        Files.write(new File(folder, file).toPath(), message.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "2-" + file).toPath(), message.replace("-1<", "-2<").replaceAll(">\\d+\\.\\d\\d<", ">79.50<")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("Batchable", awaitStored(reference + 1).get(0).get("BATCHMESSAGESTATUS"));
        assertEquals("Batchable", awaitStored(reference + 2).get(0).get("BATCHMESSAGESTATUS"));
        sendToQueue("SEPA.COMMANDS", "<SepaInitiatorCommand><package>com.oblatro.meridian.runtime.userPromptable.sepa.command</package>"
                + "<profileId>" + STEP2_PROFILE_ID + "</profileId></SepaInitiatorCommand>");
    }

    /** The file the SEPA profile wrote (its physical file name), once written. */
    private String profileFile() throws Exception {
        File written = new File(ICF_FOLDER, "S26ICF000001.xml");
        for (int i = 0; i < 60 && !written.isFile(); i++) {
            Thread.sleep(500);
        }
        return new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
    }
}
