package com.oblatro.fbpm.ukfps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.StaticDataWebOnServer;
import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.FlowOnServer;

import ukfpsstandin.UkfpsServicesStandIn;

/**
 * The UK Faster Payments test repository's flow (src/test/resources/flows/ukfps-repository.xml) in the main context:
 * node FromCSM reads a pacs.008.001.05 as the scheme sends it; its raw TRANSFORMATION_MAPPING row maps it with
 * PaymentRequest_To_MPMCanonical to the canonical payment on IncomingImmediatePayments, whose
 * ImmediatePaymentsAutoResponseCreatorFilter asks the bank's services (a stand-in) about the beneficiary and answers
 * the scheme through PrepareForRelease: a pacs.002.001.06 written by SendToUKFPS. The main context must be started
 * after {@link #deploy()}.
 */
public class UkfpsOnServer {

    /** The folders of node FromCSM (payments from the scheme) and node SendToUKFPS (the answers). */
    static final File IN = new File(FlowOnServer.BASE, "target/ukfps/in");
    static final File OUT = new File(FlowOnServer.BASE, "target/ukfps/out");
    /** The folder of node ReversalFromCSM (reversals from the scheme). */
    static final File REVERSALS = new File(FlowOnServer.BASE, "target/ukfps/reversals");
    /** The folder of node Validation (outgoing canonical payments for the scheme). */
    static final File PAYMENTS = new File(FlowOnServer.BASE, "target/ukfps/payments");
    /** The folder of node FromSLCFPS (payments of another instant network, SLCFPS). */
    static final File SLCFPS = new File(FlowOnServer.BASE, "target/ukfps/slcfps");
    /** The bank's host that receives the payments (the flow sets it), and its host group. */
    private static final String HOST = "UKFPS27";
    private static final long HOST_GROUP = 27101;

    private JdbcTemplate db;
    private UkfpsServicesStandIn services;
    /** The user of the static data screens the set-ups are made on, made on the security screens when first needed. */
    private static WebUiOnServer.Browser tables;

    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("ukfps", "ImmediatePayments.ImmediatePayments.IntegrationFlow");
        // The namespace mapping is named after the flow's project, which the auto-response's flow name fixes.
        Files.copy(new File(classes, "flows/namespace/ImmediatePayments_namespaceMapping.xml").toPath(),
                new File(classes, "ImmediatePayments_namespaceMapping.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        for (File folder : new File[] {IN, OUT, REVERSALS, PAYMENTS, SLCFPS}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
        resendAfterTwoSecondsOnce();
    }

    /**
     * The UKFPS resend settings (CSM extended properties RESENDPAYMENTREQUEST/TIMEOUT: FREQUENCY in seconds, MAXCOUNT):
     * UkfpsResendTimeoutService reads them when the main context starts, so they go in before, through the database
     * the settings name.
     */
    private static void resendAfterTwoSecondsOnce() throws Exception {
        try (java.sql.Connection db = FlowOnServer.settingsDatabase();
                PreparedStatement remove = db.prepareStatement("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID IN (27101, 27102)");
                PreparedStatement insert = db.prepareStatement("INSERT INTO CSM_EXTENDED_PROPERTIES (CSM_EXT_PROP_ID, CLEARING_SYSTEM,"
                        + " PROPERTY_NAME, PROPERTY_VALUE, ASSIGN_PROPERTY_NAME, ASSIGN_PROPERTY_VALUE) VALUES (?, ?, ?, ?, ?, ?)")) {
            remove.executeUpdate();
            String[][] properties = { { "FREQUENCY", "2" }, { "MAXCOUNT", "1" } };
            for (int i = 0; i < properties.length; i++) {
                insert.setLong(1, 27101 + i);
                insert.setString(2, "UKFPS");
                insert.setString(3, "RESENDPAYMENTREQUEST");
                insert.setString(4, "TIMEOUT");
                insert.setString(5, properties[i][0]);
                insert.setString(6, properties[i][1]);
                insert.executeUpdate();
            }
        }
    }

    /** The mappings both ways, and the bank's login and beneficiary services (a stand-in that knows account 55667788). */
    @Before
    public void mapPaymentsAndStartServices() throws Exception {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        removeTestRows();
        row("hostgroup", "groupDescription", HOST, "hostGroupId", String.valueOf(HOST_GROUP));
        row("host", "hostId", HOST, "hostType", "UKFPS", "hostGroupId", String.valueOf(HOST_GROUP));
        map("UKFPS", "I", "Payment_05", "FPS", "ISO20022_MPMPayment", "IncomingImmediatePayments", "true",
                "com.oblatro.fbpm.ukfps.mapping.incoming.PaymentRequest_To_MPMCanonical");
        map("UKFPS", "I", "Reversal_05", "FPS", "ISO20022_MPMReversal", "IncomingReversals", "true",
                "com.oblatro.fbpm.ukfps.mapping.incoming.ReversalRequest_To_MPMCanonical");
        map("UKFPS", "O", "MPMStatus", "UKFPS", "UKFPS_Status", "SendToUKFPS", "false",
                "com.oblatro.fbpm.ukfps.mapping.ISO20022_MPMStatus_To_ISO20022_Status_06");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        services = new UkfpsServicesStandIn(port, Collections.singleton("55667788"));
        services.start();
        String[][] aliases = { { "SECURITY_LOGIN", "login", "SecurityLoginServiceImpl" },
                { "BENEFICIARY_LOOKUP", "beneficiary", "UKFPSWebserviceClientImpl" } };
        for (int i = 0; i < aliases.length; i++) {
            db.update("INSERT INTO WEBSERVICES_CONFIG (WSID, WSNAME, WSURL, WSUSERNAME, WSPASSWORD, WSCONNECTIONTIMEOUT, WSREADTIMEOUT)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", 27101 + i, "ukfps27" + aliases[i][1],
                    "http://localhost:" + port + "/fps/" + aliases[i][1], "fps27", "fps27", "5000", "5000");
            db.update("INSERT INTO WEBSERVICE_CLIENT_MAPPING (WEBSERVICE_CLIENT_MAPPING_ID, HOSTGROUPID, HOSTID, WEBSERVICE_ALIAS_NAME,"
                    + " WEBSERVICE_NAME, WEBSERVICE_CLIENT_CLASS) VALUES (?, ?, ?, ?, ?, ?)", 27101 + i, HOST_GROUP, HOST, aliases[i][0],
                    "ukfps27" + aliases[i][1], "com.oblatro.fbpm.ukfps.webservices." + aliases[i][2]);
        }
    }

    /** A row added on a code table of the static data page by the tables user. */
    private static void row(String codeTableId, String... values) throws Exception {
        if (tables == null) {
            tables = WebUiOnServer.userMadeOnTheScreens("fps27t", "login.appConfig", "configuration.systemTables");
        }
        StaticDataWebOnServer.codeTableRowAdded(tables, codeTableId, values);
    }

    /** An enabled transformation mapping of the host group, added on the transformationMapping code table (its id by sequence). */
    private void map(String network, String direction, String sourceType, String targetSystem, String targetType, String targetNode,
            String discard, String transformationClass) throws Exception {
        row("transformationMapping", "hostGroupId", String.valueOf(HOST_GROUP), "network", network, "direction", direction, "source_message_type",
                sourceType, "target_message_system", targetSystem, "target_message_type", targetType, "target_node", targetNode,
                "discard_original_message", discard, "enabled", "true", "transformation_class", transformationClass);
    }

    @AfterClass
    public static void removeTablesUser() {
        if (tables != null) {
            tables = null;
            WebUiOnServer.removeUserMadeOnTheScreens("fps27t");
            new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource()).update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?",
                    "fps27tuser");
        }
    }

    @After
    public void removeTestRows() {
        if (services != null) {
            services.stop();
        }
        db.update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = ? AND ENABLED = ?", "UKFPS", "N");
        for (String table : new String[] {"EISCD_GENERAL", "EISCD_FASTER_PAYMENTS", "EISCD_OTHER_INFO"}) {
            db.update("DELETE FROM " + table + " WHERE RECORDKEY = ?", 27015);
        }
        db.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = ? AND DESCRIPTION = ?", "UKFPS", "UKFPS27 test");
        db.update("DELETE FROM WEBSERVICE_CLIENT_MAPPING WHERE HOSTID = ?", HOST);
        db.update("DELETE FROM WEBSERVICES_CONFIG WHERE WSID IN (27101, 27102)");
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE HOSTGROUPID = ?", HOST_GROUP);
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTGROUPID = ?", HOST_GROUP);
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP);
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE NETWORK IN (?, ?)", Long.class, "UKFPS", "SLCFPS")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
    }

    private List<Map<String, Object>> awaitStored(String queue) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", queue);
        }
        return rows;
    }

    private String awaitAnswer() throws Exception {
        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = OUT.listFiles(File::isFile);
        }
        assertEquals(1, written.length);
        String answer = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        written[0].delete();
        return answer;
    }

    @Test
    public void incomingPaymentIsAcceptedAndAnswered() throws Exception {
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml").toPath()),
                StandardCharsets.UTF_8).replace("75.25", "19.99");
        Files.write(new File(IN, "pacs008.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> payments = awaitStored("WLC_Decision");
        assertEquals(1, payments.size());
        assertEquals("ACSP-UKFPS27-TX-1", payments.get(0).get("FEEDBACKTRANSACTIONID"));
        // GBP 19.99 in minor units
        assertEquals(1999, ((Number) payments.get(0).get("AMOUNT")).doubleValue(), 0);
        assertEquals("MPMPayment", payments.get(0).get("EXTERNALMESSAGETYPE"));
        // The answer the scheme gets: accepted (ACSP, reason 0000) for the original transaction, with the clearing
        // system reference (settlement date and 000).
        String answer = awaitAnswer();
        for (String element : new String[] {"<TxSts>ACSP<", "<OrgnlTxId>UKFPS27-TX-1<", "<Prtry>0000<", "<ClrSysRef>2026-12-12000<",
                "<IntrBkSttlmAmt Ccy=\"GBP\">19.99<"}) {
            assertTrue(element + " in " + answer, answer.contains(element));
        }
        List<Map<String, Object>> statuses = awaitStored("IP_TransmittedToCSM");
        assertEquals(1, statuses.size());
        assertEquals("UKFPS27-TX-1", statuses.get(0).get("ORIGINALTRANSACTIONID"));
    }

    /**
     * A payment of another instant network (SLCFPS, node FromSLCFPS), which has no status generator of its own: the
     * auto-response accepts it with SimpleStatusGenerator's status (group header, original group information and
     * status), mapped for the scheme as the UKFPS answers are.
     */
    @Test
    public void paymentOfANetworkWithoutItsOwnGeneratorIsAccepted() throws Exception {
        map("SLCFPS", "I", "Payment_05", "FPS", "ISO20022_MPMPayment", "IncomingImmediatePayments", "true",
                "com.oblatro.fbpm.ukfps.mapping.incoming.PaymentRequest_To_MPMCanonical");
        map("SLCFPS", "O", "MPMStatus", "UKFPS", "UKFPS_Status", "SendToUKFPS", "false",
                "com.oblatro.fbpm.ukfps.mapping.ISO20022_MPMStatus_To_ISO20022_Status_06");
        Files.copy(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml").toPath(), new File(SLCFPS, "slcfps27.xml").toPath());

        List<Map<String, Object>> payments = awaitStored("WLC_Decision");
        assertEquals(1, payments.size());
        assertEquals("SLCFPS", payments.get(0).get("NETWORK"));
        assertEquals("ACSP-UKFPS27-TX-1", payments.get(0).get("FEEDBACKTRANSACTIONID"));
        String answer = awaitAnswer();
        assertTrue(answer, answer.contains("<GrpSts>ACSP<") && answer.contains("<OrgnlMsgId>UKFPS27-MSG-1<"));
        assertEquals("UKFPS27-TX-1", awaitStored("IP_TransmittedToCSM").get(0).get("ORIGINALTRANSACTIONID"));
    }

    /** A payment to an account the bank does not know: the bank's service answers E, the scheme gets a rejection. */
    @Test
    public void paymentToUnknownAccountIsRejected() throws Exception {
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml").toPath()),
                StandardCharsets.UTF_8).replace("55667788", "99999999");
        Files.write(new File(IN, "unknown27.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> payments = awaitStored("RejectedIncomingCSM");
        assertEquals(1, payments.size());
        assertEquals("RJCT-UKFPS27-TX-1", payments.get(0).get("FEEDBACKTRANSACTIONID"));
        String answer = awaitAnswer();
        assertTrue(answer, answer.contains("<TxSts>RJCT<") && answer.contains("<Prtry>1111<"));
    }

    /**
     * A reversal whose original payment is not known here: the auto-response accepts it for the host the rules give
     * (none here: System) and the scheme gets the acceptance of the reversed transaction.
     */
    @Test
    public void reversalIsAcceptedAndAnswered() throws Exception {
        row("host", "hostId", "System", "hostType", "UKFPS", "hostGroupId", String.valueOf(HOST_GROUP));
        Files.write(new File(REVERSALS, "reversal27.xml").toPath(), ("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.007.001.05\">"
                + "<FIToFIPmtRvsl><GrpHdr><MsgId>UKFPS27-RVSL-1</MsgId><CreDtTm>2026-12-12T11:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>"
                + "<SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr><OrgnlGrpInf><OrgnlMsgId>UKFPS27-MSG-9</OrgnlMsgId>"
                + "<OrgnlMsgNmId>pacs.008.001.05</OrgnlMsgNmId></OrgnlGrpInf><TxInf><RvslId>UKFPS27-RVSL-TX1</RvslId>"
                + "<OrgnlTxId>UKFPS27-TX-9</OrgnlTxId><RvsdIntrBkSttlmAmt Ccy=\"GBP\">75.25</RvsdIntrBkSttlmAmt>"
                + "<IntrBkSttlmDt>2026-12-12</IntrBkSttlmDt><RvslRsnInf><Rsn><Prtry>RETN</Prtry></Rsn></RvslRsnInf></TxInf>"
                + "</FIToFIPmtRvsl></Document>").getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> reversals = awaitStored("WLC_Decision");
        assertEquals(1, reversals.size());
        assertEquals("MPMReversal", reversals.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("UKFPS27-TX-9", reversals.get(0).get("ORIGINALTRANSACTIONID"));
        String answer = awaitAnswer();
        assertTrue(answer, answer.contains("<TxSts>ACSP<") && answer.contains("<OrgnlMsgId>UKFPS27-RVSL-1<"));
    }

    /** The bank's services do not answer: the payment waits on IP_AwaitingWSResp and the scheme gets no answer yet. */
    @Test
    public void paymentIsHeldWhenTheBankDoesNotAnswer() throws Exception {
        services.stop();
        services = null;
        Files.copy(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml").toPath(), new File(IN, "held27.xml").toPath());

        assertEquals(1, awaitStored("IP_AwaitingWSResp").size());
        assertEquals(0, OUT.listFiles(File::isFile).length);
    }

    /**
     * The same payment again (IncomingDuplicateCheckFilter with UkfpsIncomingDuplicateChecker): it waits on
     * IP_Duplicate, the bank is not asked again and the scheme gets the first answer once more.
     */
    @Test
    public void repeatedPaymentIsHeldAsDuplicateAndAnsweredAgain() throws Exception {
        File payment = new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml");
        Files.copy(payment.toPath(), new File(IN, "first27.xml").toPath());
        assertEquals(1, awaitStored("WLC_Decision").size());
        assertTrue(awaitAnswer().contains("<TxSts>ACSP<"));
        Files.copy(payment.toPath(), new File(IN, "again27.xml").toPath());

        List<Map<String, Object>> duplicates = awaitStored("IP_Duplicate");
        assertEquals(1, duplicates.size());
        assertEquals("UKFPS27-TX-1", duplicates.get(0).get("TRANSACTIONID"));
        String answer = awaitAnswer();
        assertTrue(answer, answer.contains("<TxSts>ACSP<") && answer.contains("<OrgnlTxId>UKFPS27-TX-1<"));
        assertEquals(1, awaitStored("WLC_Decision").size());
    }

    /**
     * An outgoing payment through node Validation (CSMValidationFilter): the UKFPS validation chain of the network's
     * CSMIDENTIFIER row (UkfpsValidator), the modulus check of its CSM row (UkfpsAccountNumberValidator, rules of
     * validation/valacdos.txt) and its bank directory (UKFPSBankDirectoryValidation: the creditor's sort code a member
     * in the EISCD Faster Payments data, which knows 270015); ValidationAndDuplicateCheckRouting sends a valid one on
     * to ToUKFPS, a blocked one to IP_ManualIntervention.
     */
    private List<Map<String, Object>> validate(String sortCode, String creditorAccount, String queue) throws Exception {
        db.update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES (?, ?, ?)", "UKFPS", "N",
                "com.oblatro.fbpm.ukfps.validation.UkfpsValidator");
        db.update("INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME, DESCRIPTION, ENABLED, ENABLE_BANK_DIR_VALIDATION, BANK_DIRECTORY_SEARCH_CLASS,"
                + " AC_NUMBER_PATTERN_MATCH_MODE, CUSTOM_JAVA_AC_NO_VALIDATOR) VALUES (?, ?, 0, 1, ?, ?, ?)", "UKFPS", "UKFPS27 test",
                "com.oblatro.fbpm.ukfps.bankdirectory.UKFPSBankDirectorySearch", "CUSTOM_JAVA",
                "com.oblatro.fbpm.ukfps.validation.UkfpsAccountNumberValidator");
        db.update("INSERT INTO EISCD_GENERAL (RECORDKEY, SORTINGCODE, OWNINGBANKFULLNAME1) VALUES (?, ?, ?)", 27015, "270015", "UKFPS27 BANK");
        db.update("INSERT INTO EISCD_FASTER_PAYMENTS (RECORDKEY, STATUS) VALUES (?, ?)", 27015, "M");
        db.update("INSERT INTO EISCD_OTHER_INFO (RECORDKEY, TOWN) VALUES (?, ?)", 27015, "LONDON");
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/payment.xml").toPath()),
                StandardCharsets.UTF_8).replace("270015", sortCode).replace("12345679", creditorAccount);
        Files.write(new File(PAYMENTS, sortCode + creditorAccount + ".xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));
        return awaitStored(queue);
    }

    @Test
    public void outgoingPaymentPassesValidation() throws Exception {
        List<Map<String, Object>> payments = validate("270015", "12345679", "ToUKFPS");
        assertEquals(1, payments.size());
        assertEquals("MPMPayment", payments.get(0).get("EXTERNALMESSAGETYPE"));
    }

    /** The creditor's account fails the sort code's modulus 11 rule: the payment waits for an operator. */
    @Test
    public void paymentFailingModulusCheckIsHeld() throws Exception {
        assertEquals(1, validate("270015", "12345678", "IP_ManualIntervention").size());
        assertEquals(0, db.queryForList("SELECT * FROM MESSAGES WHERE QUEUE = ?", "ToUKFPS").size());
    }

    /** A creditor's sort code the bank directory does not know: the payment waits for an operator. */
    @Test
    public void paymentToUnknownSortCodeIsHeld() throws Exception {
        assertEquals(1, validate("270016", "12345679", "IP_ManualIntervention").size());
    }

    /**
     * A payment carrying a return reference (a remittance line "/RETN/<originator>/ORGNFPID/<original FPID>"):
     * PaymentRequest_To_MPMCanonical makes it a return (UkfpsReturnGenerator: a canonical status RTRN of the original
     * payment, here an outgoing one kept on ToUKFPS); the auto-response answers it with the acceptance of the original
     * under the return's transaction id, and the return moves on to WLC_Decision.
     */
    @Test
    public void paymentCarryingAReturnReferenceGivesAReturn() throws Exception {
        validate("270015", "12345679", "ToUKFPS");
        String payment = new String(Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/ukfps/pacs008.xml").toPath()),
                StandardCharsets.UTF_8).replace("<Ustrd>INVOICE 27</Ustrd>",
                        "<Ustrd>INVOICE 27</Ustrd><Ustrd>RETURNED</Ustrd><Ustrd>/RETN/UKFPS027/ORGNFPID/UKFPS27-OUT-000001</Ustrd>");
        Files.write(new File(IN, "return27.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> returns = awaitStored("WLC_Decision");
        assertEquals(1, returns.size());
        assertEquals("MPMStatus", returns.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals("UKFPS27-OUT-000001", returns.get(0).get("ORIGINALTRANSACTIONID"));
        String answer = awaitAnswer();
        assertTrue(answer, answer.contains("<TxSts>ACSP<") && answer.contains("<OrgnlTxId>UKFPS27-OUT-000001<"));
        assertEquals(1, db.queryForList("SELECT * FROM MESSAGES WHERE TRANSACTIONID = ?", "ACSP-UKFPS27-TX-1").size());
    }

    /**
     * UK FPS resend on timeout: a payment sent to the scheme (kept on IP_TransmittedToCSM) without an answer for the
     * resend timeout is found by promptable FasterPaymentsResendScheduler, handed over the broker's queue to promptable
     * FasterPaymentsResendProcessor and sent again through PrepareForRelease, its resend count raised; the count then
     * reaches the maximum, so it is not sent a third time.
     */
    @Test
    public void unansweredPaymentIsSentAgainOnce() throws Exception {
        long id = ((Number) validate("270015", "12345679", "ToUKFPS").get(0).get("MESSAGEID")).longValue();
        // The payment as sent to the scheme (the flow has no outgoing pacs.008 mapping to send it with).
        String payment = db.queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE MESSAGEID = ?", String.class, id);
        db.update("UPDATE MESSAGES SET QUEUE = ?, DATAFIELDS = ?, LASTMODIFIED = CURRENT_TIMESTAMP WHERE MESSAGEID = ?", "IP_TransmittedToCSM",
                payment.replace(">ToUKFPS<", ">IP_TransmittedToCSM<"), id);

        Map<String, Object> row = Collections.emptyMap();
        for (int i = 0; i < 60 && row.get("RESENDCOUNT") == null; i++) {
            Thread.sleep(500);
            row = db.queryForMap("SELECT * FROM MESSAGES WHERE MESSAGEID = ?", id);
        }
        assertEquals(1, ((Number) row.get("RESENDCOUNT")).intValue());
        assertEquals("IP_TransmittedToCSM", row.get("QUEUE"));
        Thread.sleep(5000);
        assertEquals(1, db.queryForObject("SELECT RESENDCOUNT FROM MESSAGES WHERE MESSAGEID = ?", Integer.class, id).intValue());
    }
}
