package com.oblatro.fbpm.bacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidatorFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

/**
 * The BACS test repository's flow (src/test/resources/flows/bacs-repository.xml) in the main context: node BacsIn
 * reads a cleared Standard 18 file as BACS delivers it (BACSParser), SetBacsHeaderFilter marks it as an incoming BACS
 * message and TransformationMappingFilter maps it, by its TRANSFORMATION_MAPPING row, to the canonical payment kept by
 * node BacsCanonical; node BacsOut maps an outgoing canonical payment the same way to the submission file node
 * BacsSubmission writes (BACSFormatter). The main context must be started after {@link #deploy()}.
 */
public class BacsOnServer {

    /** The folder of node BacsIn, ../bacs/in from the server's folder target/classes. */
    static final File IN = new File(FlowOnServer.BASE, "target/bacs/in");
    /** The folders of node BacsOut (canonical payments for BACS) and node BacsSubmission (the files for BACS). */
    static final File PAYMENTS = new File(FlowOnServer.BASE, "target/bacs/payments");
    static final File OUT = new File(FlowOnServer.BASE, "target/bacs/out");
    /** The folder of node BacsReportIn: the advices and reports BACS sends in its XML form. */
    static final File REPORTS = new File(FlowOnServer.BASE, "target/bacs/reports");
    /** The folder of node BacsInputReportIn: the input reports BACS sends on submitted files. */
    static final File INPUT_REPORTS = new File(FlowOnServer.BASE, "target/bacs/inputreports");
    /** The folder of node BacsBatchOut (payments for the next BACS file), and the outgoing profile's processed folder. */
    static final File BATCH = new File(FlowOnServer.BASE, "target/bacs/batch");
    static final File BATCHED = new File(FlowOnServer.BASE, "target/bacs/batched");
    /** The folder of node BacsPostIn: incoming canonical payments to be posted to the back office. */
    static final File POST = new File(FlowOnServer.BASE, "target/bacs/post");
    /** The folder of node BacsDebitPostIn: incoming canonical direct debits to be posted to the back office. */
    static final File DEBIT_POST = new File(FlowOnServer.BASE, "target/bacs/debitpost");
    /** The processed folder of the test's BacsAdvice profile, where the advice file is written. */
    static final File ADVICES = new File(FlowOnServer.BASE, "target/bacs/advices");
    /** The folder of node BacsMandateDdisOut: the DDI files of the mandates initiated. */
    static final File DDIS = new File(FlowOnServer.BASE, "target/bacs/ddis");
    /** The test's outgoing BACS batch-file profile (FILEACTTRANSFERPROFILE). */
    private static final long PROFILE_ID = 27004;
    /** The test's outgoing BacsAdvice profile: the AWACS advices kept batchable on BacsAdvice. */
    private static final long ADVICE_PROFILE_ID = 27007;

    /** The test's own transformation mapping ids. */
    private static final long CREDIT_MAPPING_ID = 27001;
    private static final long SUBMISSION_MAPPING_ID = 27002;
    private static final long RETURN_MAPPING_ID = 27003;
    private static final long UNPAID_MAPPING_ID = 27005;
    private static final long DEBIT_MAPPING_ID = 27006;
    private static final long MANDATE_ADVICE_MAPPING_ID = 27010;
    /**
     * The bank's host that sends the outgoing payments (node BacsIn marks what it reads with it too), and its host group
     * (an alert goes to the host's group).
     */
    private static final String HOST = "BACS27";
    private static final long HOST_GROUP = 27001;

    private JdbcTemplate db;

    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("bacs", "bacs.mpm.canonical");
        for (File folder : new File[] {IN, PAYMENTS, OUT, REPORTS, INPUT_REPORTS, BATCH, BATCHED, POST, DEBIT_POST, ADVICES, DDIS}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
        // ADDACS advices of reason codes 1 and 2 (cancellations) and B (amendments) are mandates for the test host
        // (switchable features are cached when first read); postings (CORE000062) are generated for it.
        try (java.sql.Connection db = FlowOnServer.settingsDatabase(); java.sql.PreparedStatement delete = db.prepareStatement(
                "DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?"); java.sql.PreparedStatement insert = db.prepareStatement(
                "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1, OPTIONALPARAMETER2)"
                + " VALUES ('CORE000100', ?, 1, 'Y', '1, 2', 'B')")) {
            delete.setString(1, HOST);
            delete.executeUpdate();
            insert.setString(1, HOST);
            insert.executeUpdate();
            try (java.sql.PreparedStatement posting = db.prepareStatement("INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID,"
                    + " CUSTOMERID, CURRENTLYON) VALUES ('CORE000062', ?, 1, 'Y')")) {
                posting.setString(1, HOST);
                posting.executeUpdate();
            }
        }
    }

    @Before
    public void mapBacsCreditsBothWays() {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        removeTestRows();
        // The host node BacsIn gives what it reads, its group in a market centre of the UK's time zone (the seed customer's,
        // whose users' queries of all host groups list its messages).
        db.update("INSERT INTO MARKETCENTRE (CENTREID, CENTRENAME, CUSTOMERID, TIMEZONE) VALUES (?, ?, 1, ?)", HOST_GROUP, "BACS27", "Europe/London");
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION, CENTREID) VALUES (?, ?, ?)", HOST_GROUP, "BACS27", HOST_GROUP);
        db.update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID, HOSTTYPE) VALUES (?, ?, ?)", HOST_GROUP, HOST, "BACS");
        // The payment system BACS (no bank directory validation) and the BACS validation chain for CSMValidationFilter
        // (both looked up by network, whatever ENABLED says).
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, DESCRIPTION, ENABLED, ENABLE_BANK_DIR_VALIDATION) VALUES (?, ?, 0, 0)",
                "BACS", "BACS27 test");
        db.update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES (?, ?, ?)", "BACS", "N",
                "com.oblatro.fbpm.bacs.validation.BacsValidator");
        map(CREDIT_MAPPING_ID, "I", "BACSCredit", "MPM", "ISO20022_MPMPayment", "BacsCanonical",
                "com.oblatro.fbpm.bacs.mapping.incoming.BACS_Credit_To_ISO20022_MPMPayment");
        map(RETURN_MAPPING_ID, "I", "BACSArucs", "MPM", "ISO20022_MPMStatus", "BacsCanonical",
                "com.oblatro.fbpm.bacs.mapping.incoming.BACS_ARUCS_To_ISO20022_Return");
        map(UNPAID_MAPPING_ID, "I", "BACSArudd", "MPM", "ISO20022_MPMStatus", "BacsCanonical",
                "com.oblatro.fbpm.bacs.mapping.incoming.BACS_ARUDD_To_ISO20022_Return");
        map(DEBIT_MAPPING_ID, "I", "BACSDebit", "MPM", "ISO20022_MPMDebit", "BacsCanonical",
                "com.oblatro.fbpm.bacs.mapping.incoming.BACS_Debit_To_ISO20022_MPMDebit");
        map(SUBMISSION_MAPPING_ID, "O", "MPMPayment", "BACS", "BACS_Submissions", "BacsSubmission",
                "com.oblatro.fbpm.bacs.mapping.outgoing.ISO20022_MPMPayment_To_BACS_Credit");
    }

    /** An enabled BACS mapping whose result goes to the target node and replaces the source message. */
    private void map(long id, String direction, String sourceType, String targetSystem, String targetType, String targetNode,
            String transformationClass) {
        db.update("INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, DIRECTION, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM,"
                + " TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, HOST_GROUP, "BACS", direction, sourceType, targetSystem, targetType, targetNode, "true", "true", transformationClass);
    }

    @After
    public void removeTestRows() {
        db.update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = ? AND ENABLED = ?", "BACS", "N");
        db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = ? AND DESCRIPTION = ?", "BACS", "BACS27 test");
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP);
        db.update("DELETE FROM MARKETCENTRE WHERE CENTREID = ?", HOST_GROUP);
        for (long profile : new long[] {PROFILE_ID, ADVICE_PROFILE_ID}) {
            db.update("DELETE FROM BATCHFILEAUDITS WHERE BATCHFILEID IN (SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?)", profile);
            db.update("DELETE FROM BATCHFILE WHERE PROFILEID = ?", profile);
            db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", profile);
        }
        db.update("DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE SERVICE_TYPE IN (?, ?)", "BACS", "BacsAdvice");
        db.update("DELETE FROM ISNOSNTRACKER WHERE LOGICALTERMINAL IN (?, ?)", "BACSADVICESSEQUENCENUMBER", "BACSADVICESENVELOPENUMBER");
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) OR TRNO LIKE ? OR MERIDIANMESSAGETYPE = ?", Long.class, "BacsCanonical", "BacsNotifications",
                "BacsReports", "BacsMandates", "BacsRepair", "BacsBatchable", "BacsBatched", "BacsAdvice", "BacsAdviceTransmitted", "BacsMandateAdvices",
                "BacsMandateDdis", "BACS27-PD-%", "ISO20022_MPMPaymentNotification")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID IN (?, ?, ?, ?, ?, ?)", CREDIT_MAPPING_ID, SUBMISSION_MAPPING_ID, RETURN_MAPPING_ID,
                UNPAID_MAPPING_ID, DEBIT_MAPPING_ID, MANDATE_ADVICE_MAPPING_ID);
        db.update("DELETE FROM MANDATE_EXCHANGE WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM MANDATEGROUP WHERE MANDATEGROUPNAME = ?", HOST);
        db.update("DELETE FROM MANDATE_AUDITS WHERE MANDATE_REF_ID IN (SELECT MANDATE_REF_ID FROM MANDATE WHERE MANDATE_ID LIKE ?)", "BACS27%");
        db.update("DELETE FROM MANDATE WHERE MANDATE_ID LIKE ?", "BACS27%");
    }

    private List<Map<String, Object>> awaitStored() throws InterruptedException {
        return awaitStored("BacsCanonical");
    }

    private List<Map<String, Object>> awaitStored(String queue) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", queue);
        }
        return rows;
    }

    /** A label or trailer record: its text padded to the 80 characters of a Standard 18 label. */
    private static String label(String text) {
        return String.format("%-80s", text);
    }

    /**
     * A cleared file as BACS delivers it, one record a line: labels, the data records (their 100 characters, then the
     * cleared file's own 20: originator id 123456, output reference, status), end-of-file labels and the trailer.
     */
    private static void clearedFile(String name, String... dataRecords) throws Exception {
        Files.write(new File(IN, name).toPath(), Arrays.asList(
                label("VOL1270001"),
                label("HDR1" + String.format("%-17s", "A123456S  123456") + "270001" + "0001" + "0001" + "0001" + "01" + " 26346" + " 26353"),
                label("HDR2"),
                label("UHL1" + " 26346" + "9999990101" + "00" + "000000" + "1 DAILY  " + "001"),
                String.join("\n", Arrays.stream(dataRecords).map(record -> record + " " + "123456" + "00000001" + " " + "    ").toArray(String[]::new)),
                label("EOF1"),
                label("EOF2"),
                label("UTL1" + "0000000000000" + "00" + dataRecords[0].substring(35, 46) + "0000000" + "0000001")),
                StandardCharsets.US_ASCII);
    }

    @Test
    public void clearedCreditFileBecomesCanonicalPayment() throws Exception {
        clearedFile("bacs27.txt", "200000" + "12345678" + "0" + "99" + "400000" + "87654321" + "0000" + "00000012550"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYER LTD", "BACS27REF001", "J SMITH"));

        // The payment as the BACS mappers fill it: message id from the processing date (day 346 of 2026), stream and
        // file section; amount in pounds from pence; transaction id from the originator's sorting code, date and reference.
        List<Map<String, Object>> rows = awaitStored();
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("BACS", row.get("NETWORK"));
        assertEquals("I", row.get("DIRECTION"));
        assertEquals("MPMPayment", row.get("EXTERNALMESSAGETYPE"));
        String payment = row.get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"<urn:MsgId>20261212010001<", "<urn:TtlIntrBkSttlmAmt Ccy=\"GBP\">125.50<",
                "<urn:IntrBkSttlmDt>2026-12-12<", "<urn:TxId>40000020261212BACS27REF001", "<urn:Nm>J SMITH<"}) {
            assertTrue(element, payment.contains(element));
        }
    }

    @Test
    public void canonicalPaymentBecomesSubmissionFile() throws Exception {
        Files.copy(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/payment.xml").toPath(), new File(PAYMENTS, "payment.xml").toPath());

        File[] written = awaitFiles(OUT, File::isFile);
        assertEquals(1, written.length);
        // Standard 18 records (labels of 80 characters, data records of 100): the credit, its contra record debiting the
        // originator's account (transaction code 17) and the trailer's totals in pence.
        List<String> records = Files.readAllLines(written[0].toPath(), StandardCharsets.US_ASCII);
        assertEquals(9, records.size());
        assertEquals("200000" + "12345678" + "0" + "99" + "400000" + "87654321" + "0000" + "00000012550"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYER LTD", "BACS27OUT001", "J SMITH"), records.get(4));
        assertTrue(records.get(5).startsWith("400000" + "87654321" + "0" + "17" + "400000" + "87654321"));
        assertTrue(records.get(8).startsWith("UTL1" + "0000000012550" + "0000000012550" + "0000001" + "0000001"));
        for (String label : new String[] {records.get(0), records.get(1), records.get(2), records.get(3), records.get(6), records.get(7), records.get(8)}) {
            assertEquals(label, 80, label.length());
        }
    }

    /**
     * An outgoing BACS file of batched payments: a canonical payment waits batchable (node BacsBatchOut to BacsBatchable);
     * on the scheduler's command on BACS.SCHEDULER for the outgoing BACS profile, BacsBatchFileBatcher maps it by the
     * outgoing row to its submission, BacsMessageBatchTemplate adds the contra record and totals, and BacsBatchFileWriter
     * writes the Standard 18 file, named by the batch message id with .txt, to the profile's processed folder; the payment
     * moves to BacsBatched.
     */
    @Test
    public void batchablePaymentIsWrittenToBacsBatchFile() throws Exception {
        outgoingProfile(PROFILE_ID, "BACS", "ISO20022_MPMPayment", "BacsBatchable", "BacsBatched", BATCHED);
        Files.copy(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/payment.xml").toPath(), new File(BATCH, "payment.xml").toPath());
        assertEquals("Batchable", awaitStored("BacsBatchable").get(0).get("BATCHMESSAGESTATUS"));

        File[] written = scheduleFile(PROFILE_ID, "BACS", BATCHED);
        assertEquals(1, written.length);
        List<String> records = Files.readAllLines(written[0].toPath(), StandardCharsets.US_ASCII);
        assertEquals(9, records.size());
        assertTrue(records.get(4), records.get(4).startsWith("200000" + "12345678" + "0" + "99" + "400000" + "87654321" + "0000" + "00000012550"));
        // The contra record debits the originator with the file's total.
        assertTrue(records.get(5), records.get(5).startsWith("400000" + "87654321" + "0" + "17" + "400000" + "87654321"));
        assertEquals("00000012550", records.get(5).substring(35, 46));
        assertTrue(records.get(8), records.get(8).startsWith("UTL1" + "0000000012550" + "0000000012550" + "0000001" + "0000001"));
        assertEquals(1, awaitStored("BacsBatched").size());
    }

    /**
     * An enabled outgoing batch-file profile of the service type (its SERVICETYPE_COMMAND_MAPPING row makes the type
     * known) for the batchable messages of the type on the source node, its files written to the folder.
     */
    private void outgoingProfile(long id, String serviceType, String messageType, String sourceNode, String batchedNode, File folder) {
        db.update("INSERT INTO SERVICETYPE_COMMAND_MAPPING (SERVICE_TYPE, INITIATOR_COMMAND) VALUES (?, ?)", serviceType, "BacsInitiatorCommand");
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, TRANSFERPROFILENAME, SERVICETYPE, HOSTGROUPID, ENABLED, FILEAPPLICATION,"
                + " MESSAGETYPE, MESSAGESOURCENODE, BATCHEDMESSAGEQUEUE, FILEFORMATCONFIG, PHYSICALFILENAME, MAXNOMESSAGES, FILELOCATION,"
                + " PROCESSEDFILESLOCATION, TEMPFILELOCATION, REJECTIONMESSAGEFOLDER, PURGEFILES) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, "BACS27 " + serviceType, serviceType, 0, "Y", "O", messageType, sourceNode, batchedNode,
                "<new class=\"com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig\"/>", "BACS27", 100, folder.getPath(),
                folder.getPath(), folder.getPath(), folder.getPath(), 30);
        AppContextManager.getBean(ServiceProfileMap.class).loadProfiles(db);
    }

    /** The scheduler's command (BACS.SCHEDULER) for the profile, then the .txt files written to its folder. */
    private static File[] scheduleFile(long profileId, String serviceType, File folder) throws Exception {
        SwiftOnServer.send("BACS.SCHEDULER", "<schedulerMessage><profileId>" + profileId + "</profileId><serviceType>" + serviceType
                + "</serviceType></schedulerMessage>");
        return awaitFiles(folder, file -> file.getName().endsWith(".txt"));
    }

    /** The files the folder holds, once it holds any (at most 30 seconds). */
    private static File[] awaitFiles(File folder, FileFilter accept) throws InterruptedException {
        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = folder.listFiles(accept);
        }
        return written;
    }

    /**
     * Posting of an incoming BACS credit: node BacsPosting (stored, then handed on) runs AccountPostingFilter, whose
     * BacsDirectCreditAccountPostingHandler posts it and BacsDirectCreditAccountPostingRouter puts the posting on the back
     * office's queue BACS.POSTING (node PostingToBackOffice) and the credit on PostingInProgress.
     */
    @Test
    public void incomingBacsCreditIsPostedToTheBackOffice() throws Exception {
        String credit = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/payment.xml").toPath()),
                StandardCharsets.UTF_8).replace("<Direction>O</Direction>", "<Direction>I</Direction><HostID>" + HOST
                + "</HostID><CustomerID>1</CustomerID><TRNO>BACS27-PD-1</TRNO><TransactionID>BACS27-PD-1</TransactionID>"
                + "<CurrencyCode>GBP</CurrencyCode><Amount>12550</Amount>");
        Files.write(new File(POST, "post27.xml").toPath(), credit.getBytes(StandardCharsets.UTF_8));
        javax.jms.TextMessage posting = SwiftOnServer.receive("BACS.POSTING");
        assertTrue("no posting for the back office", posting != null && posting.getText().contains("BACS27-PD-1"));
        List<String> queues = Collections.emptyList();
        for (int i = 0; i < 60 && !queues.contains("PostingInProgress"); i++) {
            Thread.sleep(500);
            queues = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, "BACS27-PD-1");
        }
        assertEquals(Arrays.asList("PostingInProgress"), queues);

        // The back office's answer (BACS.ANSWER): posted (V) to another creditor account, so the credit is posted and
        // BacsDirectCreditAccountPostingHandler.afterPost keeps an AWACS advice for BACS, batchable, on BacsAdvice.
        long id = db.queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ?", Long.class, "BACS27-PD-1");
        SwiftOnServer.send("BACS.ANSWER", credit.replace("<Direction>I</Direction>", "<MessageID>" + id + "</MessageID><Direction>I</Direction>"
                + "<ValidationStatus>V</ValidationStatus>").replace("<urn:Id>12345678</urn:Id>", "<urn:Id>12345679</urn:Id>"));
        List<Map<String, Object>> advices = awaitStored("BacsAdvice");
        assertEquals(1, advices.size());
        assertEquals("Batchable", advices.get(0).get("BATCHMESSAGESTATUS"));
        assertTrue(String.valueOf(advices.get(0).get("NETWORKDEPENDENTFORMAT")).contains("12345679"));
        assertEquals("PostingSuccessful", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, id));

        // The advice file: on the scheduler's command for the BacsAdvice profile, BacsAdviceBatchFileBatcher numbers the
        // batchable advices of BacsAdvice (BacsAdviceBatchTemplate, by the ISNOSNTRACKER rows of the advice sequence and
        // envelope numbers) and writes their advices document to <batch message id>.txt in the profile's processed folder;
        // the advice moves on, batched, to BacsAdviceTransmitted.
        db.update("INSERT INTO ISNOSNTRACKER (LOGICALTERMINAL, OSN) VALUES (?, 0), (?, 0)", "BACSADVICESSEQUENCENUMBER", "BACSADVICESENVELOPENUMBER");
        outgoingProfile(ADVICE_PROFILE_ID, "BacsAdvice", "BACS_Advices", "BacsAdvice", "BacsAdviceTransmitted", ADVICES);
        File[] written = scheduleFile(ADVICE_PROFILE_ID, "BacsAdvice", ADVICES);
        assertEquals(1, written.length);
        String file = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("payer-new-account-number=\"12345679\"") && file.contains("aosn=\"1\""));
        Map<String, Object> advice = db.queryForMap("SELECT QUEUE, BATCHMESSAGESTATUS, BATCHFILEID FROM MESSAGES WHERE MESSAGEID = ?",
                advices.get(0).get("MESSAGEID"));
        assertEquals("BacsAdviceTransmitted", advice.get("QUEUE"));
        assertEquals("Batched", advice.get("BATCHMESSAGESTATUS"));
        assertEquals(db.queryForObject("SELECT BATCHFILEID FROM BATCHFILE WHERE PROFILEID = ?", Long.class, ADVICE_PROFILE_ID).longValue(),
                ((Number) advice.get("BATCHFILEID")).longValue());
    }

    /**
     * Posting of an incoming BACS direct debit (node BacsDebitPostIn to BacsPosting, BacsDirectDebitAccountPostingHandler and
     * Router): the back office's answer (BACS.DEBIT.ANSWER, node BacsDebitPostingAnswer) posted it to another payer account,
     * so afterPost keeps the ADDACS advice of the payer's new account (BacsADDACSGenerator: report type 7001), batchable
     * for BACS, on BacsAdvice, and the debit goes on to PostingSuccessful.
     */
    @Test
    public void incomingBacsDebitPostedToAnotherPayerAccountGivesAnAddacsAdvice() throws Exception {
        String debit = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/debit.xml").toPath()),
                StandardCharsets.UTF_8);
        Files.write(new File(DEBIT_POST, "debit27.xml").toPath(), debit.getBytes(StandardCharsets.UTF_8));
        javax.jms.TextMessage posting = SwiftOnServer.receive("BACS.POSTING");
        assertTrue("no posting for the back office", posting != null && posting.getText().contains("BACS27-PD-2"));
        List<Long> ids = Collections.emptyList();
        for (int i = 0; i < 60 && ids.isEmpty(); i++) {
            Thread.sleep(500);
            ids = db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ? AND QUEUE = ?", Long.class, "BACS27-PD-2", "PostingInProgress");
        }
        long id = ids.get(0);

        SwiftOnServer.send("BACS.DEBIT.ANSWER", debit.replace("<Direction>I</Direction>", "<MessageID>" + id + "</MessageID><Direction>I"
                + "</Direction><ValidationStatus>V</ValidationStatus>").replace("<Id>87654321</Id>", "<Id>87654329</Id>"));
        List<Map<String, Object>> advices = awaitStored("BacsAdvice");
        assertEquals(1, advices.size());
        assertEquals("BACS", advices.get(0).get("NETWORK"));
        assertEquals("Batchable", advices.get(0).get("BATCHMESSAGESTATUS"));
        String advice = String.valueOf(advices.get(0).get("NETWORKDEPENDENTFORMAT"));
        assertTrue(advice, advice.contains("report-type=\"7001\"") && advice.contains("payer-new-account-number=\"87654329\""));
        assertEquals("PostingSuccessful", db.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, id));
    }

    /** A direct debit (transaction code 01) of the payer's account for the service user (the originator). */
    @Test
    public void clearedDirectDebitBecomesCanonicalDebit() throws Exception {
        clearedFile("debit27.txt", "400000" + "87654321" + "0" + "01" + "200000" + "12345678" + "0000" + "00000012550"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYEE LTD", "BACS27DD0002", "J SMITH"));

        List<Map<String, Object>> rows = awaitStored();
        assertEquals(1, rows.size());
        assertEquals("MPMDebit", rows.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("I", rows.get(0).get("DIRECTION"));
        String debit = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"<urn:IntrBkSttlmAmt Ccy=\"GBP\">125.50<", "<urn:MndtId>BACS27DD0002<", "<urn:Nm>J SMITH<",
                "<urn:EndToEndId>1234567887654321BACS27DD0002"}) {
            assertTrue(debit, debit.contains(element));
        }
    }

    /** An ARUCS return (transaction code RA) of a credit: reason code first in the reference, the debtor's name and id. */
    @Test
    public void arucsReturnBecomesCanonicalStatus() throws Exception {
        clearedFile("arucs27.txt", "400000" + "87654321" + "0" + "RA" + "200000" + "12345678" + "1000" + "00000012550"
                + String.format("%-18s%-18s%-18s", "BACS27 BANK", "BACS27OUT001", "BACS27 PAYER123456"));

        // A return status (group status RTRN) of the original credit, whose transaction id is the destination's sorting
        // code and account and the reference; reason 1 (the reference's first character), the amount returned.
        List<Map<String, Object>> rows = awaitStored();
        assertEquals(1, rows.size());
        assertEquals("MPMStatus", rows.get(0).get("EXTERNALMESSAGETYPE"));
        String status = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"<urn:GrpSts>RTRN<", "<urn:OrgnlTxId>40000087654321BACS27OUT001<", "<urn:Prtry>1<",
                "<urn:RtrdIntrBkSttlmAmt Ccy=\"GBP\">125.50<"}) {
            assertTrue(element, status.contains(element));
        }
    }

    /** An ARUDD return (transaction code U1) of an unpaid direct debit: the payee's side first, the payer's after. */
    @Test
    public void aruddReturnBecomesCanonicalStatus() throws Exception {
        clearedFile("arudd27.txt", "200000" + "12345678" + "0" + "U1" + "400000" + "87654321" + "1000" + "00000012550"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYER", "BACS27DD0001", "BACS27 PAYEE123456"));

        // A return status of the original debit (pacs.003), whose transaction id is the payee's sorting code and account
        // and the reference; reason 1, the amount returned.
        List<Map<String, Object>> rows = awaitStored();
        assertEquals(1, rows.size());
        assertEquals("MPMStatus", rows.get(0).get("EXTERNALMESSAGETYPE"));
        String status = rows.get(0).get("NETWORKDEPENDENTFORMAT").toString();
        for (String element : new String[] {"<urn:GrpSts>RTRN<", "<urn:OrgnlTxId>20000012345678BACS27DD0001<", "<urn:Prtry>1<",
                "<urn:RtrdIntrBkSttlmAmt Ccy=\"GBP\">125.50<", "<urn:OrgnlMsgNmId>pacs.003"}) {
            assertTrue(status, status.contains(element));
        }
    }

    /**
     * An AWACS advice (report type 7007: the payer's account moved) in BACS's XML form: BACSXmlParser names it by its
     * report type and BacsDecisionRouting sends it to the report node.
     */
    @Test
    public void awacsAdviceIsKeptAsReport() throws Exception {
        Files.write(new File(REPORTS, "awacs27.xml").toPath(), ("<BACS_Advices><BACSDocument xmlns=\"http://www.oblatro.com/Bacs/Advices\">"
                + "<Data><MessagingAdvices><MessagingHeader advice-type=\"AWACS\" report-type=\"7007\" user-number=\"123456\""
                + " user-name=\"BACS27 PAYER\" report-generation-date=\"2026-12-12\"/><MessagingAdvice user-number=\"123456\""
                + " record-type=\"W\" reference=\"BACS27AWACS1\" payer-name=\"J SMITH\" payer-sort-code=\"400000\""
                + " payer-account-number=\"87654321\" payer-new-sort-code=\"400001\" payer-new-account-number=\"12345678\"/>"
                + "</MessagingAdvices></Data></BACSDocument></BACS_Advices>").getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> rows = awaitStored("BacsReports");
        assertEquals(1, rows.size());
        assertEquals("AWACS", rows.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("BACS", rows.get(0).get("NETWORK"));
        assertTrue(rows.get(0).get("NETWORKDEPENDENTFORMAT").toString().contains("BACS27AWACS1"));
    }

    /**
     * An ADDACS advice (report type 7001) of a reason code the host lists for CORE000100 (cancellation codes 1, 2):
     * BacsDecisionRouting takes it as a mandate change and sends it to the mandate node, not the report node.
     */
    @Test
    public void addacsAdviceOfAListedReasonGoesToTheMandates() throws Exception {
        Files.write(new File(REPORTS, "addacs27.xml").toPath(), ("<BACS_Advices><BACSDocument xmlns=\"http://www.oblatro.com/Bacs/Advices\">"
                + "<Data><MessagingAdvices><MessagingHeader advice-type=\"ADDACS\" report-type=\"7001\" user-number=\"123456\""
                + " user-name=\"BACS27 PAYEE\" report-generation-date=\"2026-12-12\"/><MessagingAdvice user-number=\"123456\""
                + " record-type=\"A\" reference=\"BACS27ADDACS1\" payer-name=\"J SMITH\" payer-sort-code=\"400000\""
                + " payer-account-number=\"87654321\" reason-code=\"1\"/></MessagingAdvices></Data></BACSDocument></BACS_Advices>")
                .getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> rows = awaitStored("BacsMandates");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("NETWORKDEPENDENTFORMAT").toString().contains("BACS27ADDACS1"));
        assertEquals(0, db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", "BacsReports").size());
    }

    /**
     * The BACS validation (BacsValidator through CSMValidationFilter) of an outgoing payment: a debtor account of nine
     * digits exceeds BACS's eight, so the payment is blocked, not submitted, and waits on BacsRepair.
     */
    @Test
    public void invalidPaymentIsBlockedByBacsValidation() throws Exception {
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/payment.xml").toPath()),
                StandardCharsets.UTF_8).replace("<urn:Id>87654321</urn:Id>", "<urn:Id>876543210</urn:Id>")
                .replace("<Network>", "<HostID>" + HOST + "</HostID><Network>");
        int submissions = OUT.listFiles(File::isFile).length;
        Files.write(new File(PAYMENTS, "invalid27.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> rows = awaitStored("BacsRepair");
        assertEquals(1, rows.size());
        assertEquals("BACS", rows.get(0).get("NETWORK"));
        assertEquals(submissions, OUT.listFiles(File::isFile).length);
    }

    /**
     * The modulus check (BacsAccountNumberValidator, the BACS CSM's custom account number validator, by the VALACDOS rules
     * of valacdos.txt): creditor sorting code 270000 with account 12345678 fails the MOD11 weights of its range, so the
     * payment waits on BacsRepair.
     */
    @Test
    public void paymentFailingTheModulusCheckIsBlocked() throws Exception {
        db.update("UPDATE CLEARINGANDSETTLEMENTMECHANISM SET AC_NUMBER_PATTERN_MATCH_MODE = ?, CUSTOM_JAVA_AC_NO_VALIDATOR = ? WHERE NAME = ?"
                + " AND DESCRIPTION = ?", "CUSTOM_JAVA", "com.oblatro.fbpm.bacs.validation.BacsAccountNumberValidator", "BACS", "BACS27 test");
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/bacs/payment.xml").toPath()),
                StandardCharsets.UTF_8).replace("<urn:Id>200000</urn:Id>", "<urn:Id>270000</urn:Id>")
                .replace("<Network>", "<HostID>" + HOST + "</HostID><Network>");
        Files.write(new File(PAYMENTS, "modulus27.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> rows = awaitStored("BacsRepair");
        AccountNumberValidatorFactory.clearAccountNumberValidatorCache();
        assertEquals(1, rows.size());
        assertTrue(String.valueOf(rows.get(0).get("DATAFIELDS")), String.valueOf(rows.get(0).get("DATAFIELDS")).contains("hecksum"));
    }

    /**
     * A DDI (transaction code 0N: a new instruction the payer's bank lodged): BacsDecisionRouting sends it to node
     * BacsDdiMandates, whose mapping (BACS_DDI_To_ISO20022_MPMMandateInitiation) makes the mandate kept in MANDATE.
     */
    @Test
    public void ddiBecomesMandate() throws Exception {
        clearedFile("ddi27.txt", "400000" + "87654321" + "0" + "0N" + "200000" + "12345678" + "0000" + "00000000000"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYEE LTD", "BACS27DDI001", "J SMITH"));

        List<Map<String, Object>> rows = awaitMandate("BacsDdiMandates");
        assertEquals(1, rows.size());
        Map<String, Object> mandate = rows.get(0);
        assertEquals("BACS27DDI001", mandate.get("MANDATE_ID"));
        assertEquals("87654321", mandate.get("DEBTOR_ACCOUNT"));
        assertEquals("400000", mandate.get("DEBTOR_BANK_IDENTIFIER"));
        assertEquals("12345678", mandate.get("CREDITOR_ACCOUNT"));
        assertEquals("J SMITH", mandate.get("DEBTOR_NAME"));
        assertEquals("GBP", mandate.get("CURRENCY"));
    }

    private List<Map<String, Object>> awaitMandate(String queue) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MANDATE WHERE QUEUE = ?", queue);
        }
        return rows;
    }

    /**
     * An AUDDIS input report (report type REFT2013, work code AUDDIS) rejecting a lodged DDI: BacsDecisionRouting sends
     * it to node BacsMandate, whose mapping (Input_Report_To_ISO20022_MPMMandateAcceptance) makes a not-accepted
     * mandate acceptance; ProcessMandateAcceptFilter fails the mandate waiting on MandateAwaitingAccept, which
     * MandateAwaitingAcceptRouting moves to MandateDeleted; the rejection goes to the back office (node
     * BackOfficeEMandateValidation, a queue of the broker). Those mandate nodes are the mandate test flow's: the
     * server looks a node's flow up by the node's name alone, so no two flows may hold the same node.
     */
    @Test
    public void auddisInputReportRejectsWaitingMandate() throws Exception {
        clearedFile("ddi27b.txt", "400000" + "87654321" + "0" + "0N" + "200000" + "12345678" + "0000" + "00000000000"
                + String.format("%-18s%-18s%-18s", "BACS27 PAYEE LTD", "BACS27DDI002", "J SMITH"));
        long id = ((Number) awaitMandate("BacsDdiMandates").get(0).get("MANDATE_REF_ID")).longValue();
        String message = db.queryForObject("SELECT DATAFIELDS FROM MANDATE WHERE MANDATE_REF_ID = ?", String.class, id);
        db.update("UPDATE MANDATE SET QUEUE = 'MandateAwaitingAccept', DATAFIELDS = ? WHERE MANDATE_REF_ID = ?",
                message.replace(">BacsDdiMandates<", ">MandateAwaitingAccept<"), id);
        // The mandate's group (the DDI mapping's default, 1), which the acceptance's mandate search reads.
        if (db.queryForList("SELECT MANDATEGROUPID FROM MANDATEGROUP WHERE MANDATEGROUPID = 1").isEmpty()) {
            db.update("INSERT INTO MANDATEGROUP (MANDATEGROUPID, MANDATEGROUPNAME, HOSTGROUPID) VALUES (1, ?, ?)", HOST, HOST_GROUP);
        }

        Files.write(new File(INPUT_REPORTS, "auddis27.xml").toPath(), ("<BACS_Reports><BACSDocument xmlns=\"http://www.oblatro.com/Bacs/Reports\">"
                + "<Data><InputReport><Header reportType=\"REFT2013\"><ProcessingDate date=\"2026-12-14\"/></Header><Submission>"
                + "<SubmissionInformation volumeSerialNumber=\"270001\"/><UserFile><InputUserFile>"
                + "<UserFileInformation userFileNumber=\"001\" uhl1WorkCode=\"AUDDIS   \"/><Errors><Error>"
                + "<ErrorItem reference=\"BACS27DDI002\" transactionCode=\"0N\"/></Error></Errors>"
                + "</InputUserFile></UserFile></Submission></InputReport></Data></BACSDocument></BACS_Reports>").getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> rows = awaitMandate("MandateDeleted");
        assertEquals(1, rows.size());
        assertEquals(id, ((Number) rows.get(0).get("MANDATE_REF_ID")).longValue());
        String event;
        do {
            event = SwiftOnServer.receive("MANDATE.BACKOFFICE").getText();
        } while (!event.contains("BACS27DDI002"));
    }

    /**
     * A debit mandate's amendment goes out to BACS as its ADDACS advice: the amended BACS mandate as the mandate flow hands
     * it on (request type MandateAmendment), dropped into node BacsMandateOut's folder, is mapped by its row with
     * ISO20022_MPMMandateMessage_To_BACS_Format, which reads the amendment as exchanged (MANDATE_EXCHANGE, a pain.010)
     * and turns it by Pain_10_To_ADDACS.xsl into the ADDACS advice (report type 7001, reason E) of the original mandate,
     * kept on BacsMandateAdvices and written for BACS by BacsMandateAdvicesOut.
     */
    @Test
    public void debitMandateAmendmentGoesOutAsAddacsAdvice() throws Exception {
        Arrays.stream(ADVICES.listFiles(File::isFile)).forEach(File::delete);
        File flows = new File(FlowOnServer.BASE, "src/test/resources/flows/mandate");
        db.update("INSERT INTO MANDATE_EXCHANGE (ID, MANDATE_REF_ID, MANDATE_ID, DATAFIELDS, MERIDIANMESSAGETYPE, CSM_NAME, HOSTGROUPID, HOSTID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", 27010, 27010, "BACS27MNDT1", new String(Files.readAllBytes(new File(flows, "pain010.xml")
                .toPath()), StandardCharsets.UTF_8).replace("SEPA26-MNDT-1", "BACS27MNDT1"), "ISO20022_MPMMandateAmendment", "BACS", HOST_GROUP, HOST);
        mandateOut("MandateAmendment", "BACS_Advices", "BacsMandateAdvices");
        List<Map<String, Object>> rows = awaitStored("BacsMandateAdvices");
        assertEquals(1, rows.size());
        assertEquals("BACS_Advices", rows.get(0).get("EXTERNALMESSAGETYPE"));
        File[] written = awaitFiles(ADVICES, File::isFile);
        assertEquals(1, written.length);
        for (String advice : new String[] {rows.get(0).get("NETWORKDEPENDENTFORMAT").toString(), new String(Files.readAllBytes(written[0].toPath()),
                StandardCharsets.UTF_8)}) {
            assertTrue(advice, advice.contains("report-type=\"7001\"") && advice.contains("reference=\"BACS27MNDT1\"")
                    && advice.contains("reason-code=\"E\""));
        }
    }

    /**
     * The BACS debit mandate of the given request type, as the mandate flow hands it on, dropped into node BacsMandateOut's
     * folder; the row (BACS, O, MPMMandateInitiation) maps it with ISO20022_MPMMandateMessage_To_BACS_Format to the node given.
     */
    private void mandateOut(String requestType, String targetType, String targetNode) throws Exception {
        File mandates = new File(FlowOnServer.BASE, "target/bacs/mandates");
        mandates.mkdirs();
        map(MANDATE_ADVICE_MAPPING_ID, "O", "MPMMandateInitiation", "BACS", targetType, targetNode,
                "com.oblatro.fbpm.bacs.mapping.outgoing.ISO20022_MPMMandateMessage_To_BACS_Format");
        // its queue is the mandate flow's node, by whose definitions MandateUtil.getOriginalMessage reads the exchanged pain.010
        Files.write(new File(mandates, "mandate27.xml").toPath(), new String(Files.readAllBytes(new File(FlowOnServer.BASE,
                "src/test/resources/flows/mandate/pain009.xml").toPath()), StandardCharsets.UTF_8).replace("SEPA26-MNDT-1", "BACS27MNDT1")
                .replace("<IBAN>DE89370400440532013000</IBAN>", "<Othr><Id>87654321</Id></Othr>").replace("DEUTDEFF", "400000")
                .replace("<IBAN>FR1420041010050500013M02606</IBAN>", "<Othr><Id>12345678</Id></Othr>").replace("BNPAFRPP", "200000")
                .replace("<ISO20022_MPMMandateInitiation>", "<ISO20022_MPMMandateInitiation><MandateRefID>27010</MandateRefID><MandateID>BACS27MNDT1"
                + "</MandateID><HostID>" + HOST + "</HostID><MandateType>Debit</MandateType><DirectDebitScheme>BACS</DirectDebitScheme><RequestType>"
                + requestType + "</RequestType><ExternalMessageType>MPMMandateInitiation</ExternalMessageType><Queue>MandateAuthorise</Queue>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A debit mandate's initiation goes out to BACS as its DDI (transaction code 0N): ISO20022_MPMMandateMessage_To_BACS_Format
     * maps it by class (ISO20022_MPMMandate_To_BACS_DDI) to a BACS_Cleared file, kept on BacsMandateDdis and written for BACS
     * by BacsMandateDdisOut.
     */
    @Test
    public void debitMandateInitiationGoesOutAsDdi() throws Exception {
        mandateOut("MandateInitiation", "BACS_Cleared", "BacsMandateDdis");
        List<Map<String, Object>> rows = awaitStored("BacsMandateDdis");
        assertEquals(1, rows.size());
        assertEquals("BACS", rows.get(0).get("NETWORK"));
        File[] written = awaitFiles(DDIS, File::isFile);
        assertEquals(1, written.length);
        List<String> records = Files.readAllLines(written[0].toPath(), StandardCharsets.US_ASCII);
        assertTrue(records.toString(), records.get(2).startsWith("HDR2F"));
        assertTrue(records.toString(), records.get(4).contains("0N") && records.get(4).contains("BACS27MNDT1"));
    }

    /** An input report whose work code is not AUDDIS (BACS_Reports) is kept on BacsReports with the other reports. */
    @Test
    public void inputReportIsKeptAsReport() throws Exception {
        Files.write(new File(INPUT_REPORTS, "report27.xml").toPath(), ("<BACS_Reports><BACSDocument xmlns=\"http://www.oblatro.com/Bacs/Reports\">"
                + "<Data><InputReport><Header reportType=\"REFT2013\"><ProcessingDate date=\"2026-12-14\"/></Header><Submission>"
                + "<SubmissionInformation volumeSerialNumber=\"270001\"/><UserFile><InputUserFile><UserFileInformation userFileNumber=\"001\""
                + " uhl1WorkCode=\"1 DAILY  \"/></InputUserFile></UserFile></Submission></InputReport></Data></BACSDocument></BACS_Reports>")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("BACS_Reports", awaitStored("BacsReports").get(0).get("MERIDIANMESSAGETYPE"));
    }

    /**
     * The DDI file of a mandate initiation kept on BacsMandateDdis, and an input report (BACS_Reports, work code not AUDDIS)
     * kept on BacsReports, both of host BACS27, are listed by a query of that host a user made on the security screens
     * makes on the query page, and each opens from its row in the view.
     */
    @Test
    public void keptDdiAndInputReportOpenFromTheRowsOfAQuerysList() throws Exception {
        mandateOut("MandateInitiation", "BACS_Cleared", "BacsMandateDdis");
        Files.write(new File(INPUT_REPORTS, "report27.xml").toPath(), ("<BACS_Reports><BACSDocument xmlns=\"http://www.oblatro.com/Bacs/Reports\">"
                + "<Data><InputReport><Header reportType=\"REFT2013\"><ProcessingDate date=\"2026-12-14\"/></Header><Submission>"
                + "<SubmissionInformation volumeSerialNumber=\"270001\"/><UserFile><InputUserFile><UserFileInformation userFileNumber=\"001\""
                + " uhl1WorkCode=\"1 DAILY  \"/></InputUserFile></UserFile></Submission></InputReport></Data></BACSDocument></BACS_Reports>")
                .getBytes(StandardCharsets.UTF_8));
        List<Map<String, Object>> ddis = awaitStored("BacsMandateDdis");
        // the flow is done with the DDI once BacsMandateDdisOut wrote its file (which the next DDI test must not count)
        File[] written = awaitFiles(DDIS, File::isFile);
        String report = openFromTheRowsOfAHostsQuery("b95v", HOST, Arrays.asList(ddis.get(0), awaitStored("BacsReports").get(0))).get(1);
        Arrays.stream(written).forEach(File::delete);
        assertTrue(report, report.contains("volumeSerialNumber=&quot;270001&quot;"));
    }

    /**
     * A user made on the security screens (name given), who chose all host groups on the options page (a new user has the seed
     * group 1's) and logged in again, makes on the query page a query of the host's messages: each row given (MESSAGES) is
     * listed and opens from its link in the view, not on the error page: the pages viewed.
     */
    public static List<String> openFromTheRowsOfAHostsQuery(String name, String host, List<Map<String, Object>> rows) throws Exception {
        List<String> pages = new java.util.ArrayList<>();
        try {
            com.oblatro.WebUiOnServer.Browser user = com.oblatro.WebUiOnServer.userMadeOnTheScreens(name, "login.appConfig", "view.message",
                    "view.hostGroup", "maintain.messageQueryDefinition");
            String page = user.get("/user/userOptions.do");
            page = user.post("/user/userOptions.do", "token", com.oblatro.WebUiOnServer.Browser.token(page), "displayLanguage",
                    page.replaceAll("(?s).*name=\"displayLanguage\"><option value=\"([^\"]*)\".*", "$1"), "timezone", "UTC", "defaultHostGroupId", "0",
                    "dateFormat", "dd/MM/yyyy", "dateSeparator", "/", "dateEntryFormat", "dd/MM/yyyy", "dateEntrySeparator", "/", "amountSeparator",
                    "decimalDot", "selectTop", "100", "rowsPerPage", "20", "queryRefreshInterval", "0", "byteCountDisplay", "1", "save", "Save");
            assertTrue(page, page.contains("User preferences saved."));
            user = new com.oblatro.WebUiOnServer.Browser();
            user.logIn(name + "user");
            page = com.oblatro.ConsoleAndAdminReportsOnServer.follow(user, user.get("/user/listQuery.do?queryNavType=normal"), "/user/",
                    "\\.\\./query/query\\.do\\?action=newQuery&amp;queryCategory=G");
            page = com.oblatro.MessageScreensOnServer.postQuery(user, page, name + " host", "hostId", "equals", host, "addCondition");
            page = com.oblatro.MessageScreensOnServer.postQuery(user, page, name + " host", "", "", "", "saveQuery");
            String list = com.oblatro.MessageScreensOnServer.openQuery(user, user.get("/user/listQuery.do?queryNavType=normal"), name + " host", false);
            for (Map<String, Object> row : rows) {
                assertTrue(row.get("MERIDIANMESSAGETYPE") + " of host " + row.get("HOSTID") + " not listed: " + list,
                        list.contains("viewMessage.do?messageId=" + row.get("MESSAGEID")));
                pages.add(com.oblatro.MessageScreensOnServer.viewedFromItsRow(user, list, row.get("MESSAGEID"), ""));
            }
        } finally {
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens(name);
        }
        return pages;
    }

    /**
     * Payment notification: a cleared file whose first record is a contra (service user's reference BACS, right-aligned),
     * here the contra debiting the originator for the credit that follows it. The BACSDebit row's class
     * BACS_Cleared_To_MPMPaymentIdentifier takes the file as a notification and BACS_Cleared_To_ISO20022_MPMPaymentNotification
     * makes the camt.054 of the contra record (message and notification ids from the processing date, stream, section and
     * output reference; account, amount, debit; value date the UHL1 processing date), stored on the row's node BacsNotifications
     * and posted: AccountPostingFilter's BacsPaymentNotificationAccountPostingHandler puts it on the back office's queue
     * BACS.POSTING (node PostingToBackOffice), BACSPaymentNotificationAccountPostingRouter on PostingInProgress. The back
     * office's answer (BACS.NOTIFICATION.ANSWER, node BacsNotificationPostingAnswer, AccountAfterPostingFilter) posted it
     * (V): the handler's afterPost books it on PostingSuccessful.
     */
    @Test
    public void clearedContraBecomesPaymentNotification() throws Exception {
        db.update("UPDATE TRANSFORMATION_MAPPING SET TARGET_NODE = ?, TRANSFORMATION_CLASS = ? WHERE ID = ?", "BacsNotifications",
                "com.oblatro.fbpm.bacs.mapping.incoming.BACS_Cleared_To_MPMPaymentIdentifier", DEBIT_MAPPING_ID);
        clearedFile("contra27.txt", "400000" + "87654321" + "0" + "17" + "400000" + "87654321" + "0000" + "00000012550"
                + String.format("%-18s%18s%-18s", "BACS27 CONTRA", "BACS", "BACS27 PAYER LTD"), "200000" + "12345678" + "0" + "99"
                + "400000" + "87654321" + "0000" + "00000012550" + String.format("%-18s%-18s%-18s", "BACS27 PAYER LTD", "BACS27REF003", "J SMITH"));

        javax.jms.TextMessage posting = SwiftOnServer.receive("BACS.POSTING");
        assertTrue("no posting for the back office", posting != null);
        String notification = posting.getText();
        for (String element : new String[] {"<urn:MsgId>20261212010001<", "<urn:Id>2026121200000001<", "<urn:Id>87654321<",
                "<urn:Amt Ccy=\"GBP\">125.50<", "<urn:CdtDbtInd>DBIT<", "<urn:Dt>2026-12-12<", "<urn:Cd>ICDT<", "Generate Posting"}) {
            assertTrue(notification, notification.contains(element));
        }
        assertEquals(Arrays.asList("PostingInProgress"), notificationQueues("PostingInProgress"));

        assertTrue(notification, notification.contains("<MessageID>"));
        SwiftOnServer.send("BACS.NOTIFICATION.ANSWER", notification.replaceFirst("<MessageID>", "<ValidationStatus>V</ValidationStatus><MessageID>"));
        assertEquals(Arrays.asList("PostingSuccessful"), notificationQueues("PostingSuccessful"));
    }

    /** The queues of the kept payment notifications, waited for until one is on the queue awaited. */
    private List<String> notificationQueues(String awaited) throws InterruptedException {
        List<String> queues = Collections.emptyList();
        for (int i = 0; i < 60 && !queues.contains(awaited); i++) {
            Thread.sleep(500);
            queues = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE MERIDIANMESSAGETYPE = ?", String.class, "ISO20022_MPMPaymentNotification");
        }
        return queues;
    }
}
