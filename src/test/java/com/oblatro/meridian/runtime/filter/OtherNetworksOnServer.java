package com.oblatro.meridian.runtime.filter;

import static com.oblatro.mpm.mapping.pacs01.EgachOnServer.awaitWritten;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Map;

import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;

/**
 * The other networks' test repository (src/test/resources/flows/networks-repository.xml) in the main context: node
 * SicPaymentIn takes a SIC_Generic payment whose network dependent format is FIN text, SICGenericFilter rewrites it
 * as SIC text, SICGenericToSICFilter reads that into a SIC_103 and SicOut writes it in SIC format (SICFormatter).
 * Node MultiCashStatementIn reads a SWIFT MT940 statement, MTToMultiCash converts it to an MTCASH_MT940 and node
 * MultiCash writes it in MultiCash format (MultiCashFormatter); MultiCashGenericIn's MTCASHGenericToMT reads such text
 * back into an MT940. Node Target2PaymentIn's RTGSFilter formats a EUR MT103
 * for TARGET2 (DefaultTarget2Detector, Target2MapperFactory, the TARGET2 directory table through MidasDirectoryEntryLookup)
 * and Target2Out writes it as FIN. The main context must be started after {@link #deploy()}.
 */
public class OtherNetworksOnServer {

    static final File SIC_IN = new File(FlowOnServer.BASE, "target/networks/sic/in");
    static final File SIC_OUT = new File(FlowOnServer.BASE, "target/networks/sic/out");
    static final File MULTICASH_IN = new File(FlowOnServer.BASE, "target/networks/multicash/in");
    static final File MULTICASH_OUT = new File(FlowOnServer.BASE, "target/networks/multicash/out");
    static final File MULTICASH_GENERIC = new File(FlowOnServer.BASE, "target/networks/multicash/generic");
    static final File MULTICASH_MT = new File(FlowOnServer.BASE, "target/networks/multicash/mt");
    static final File MULTICASH_942 = new File(FlowOnServer.BASE, "target/networks/multicash/mt942");
    /** The MultiCash statement made of the test MT940. */
    static final String MULTICASH_940 = "{1:F01DEUTDEFFAXXX9999999999}{2:I940BANKDEFFAXXXN}{4:\r\n:20:MC27-1\r\n:25:DE12345678/123456\r\n"
            + ":28C:1/1\r\n:60F:C261212EUR1000,00\r\n:61:2612131213C100,00NTRFNONREF\r\n"
            + ":86:INVOICE 4711 PAID BY MU\r\nSTER GMBH THANK YOU\r\n:62F:C261213EUR1100,00\r\n-}";
    static final File TARGET2_IN = new File(FlowOnServer.BASE, "target/networks/target2/in");
    static final File TARGET2_OUT = new File(FlowOnServer.BASE, "target/networks/target2/out");
    static final File TARGET2_MT202 = new File(FlowOnServer.BASE, "target/networks/target2/mt202");
    static final String TARGET2_HOST = "T2NET27";
    static final File CASH_IN = new File(FlowOnServer.BASE, "target/networks/cash/in");
    static final File CASH_OUT = new File(FlowOnServer.BASE, "target/networks/cash/out");
    static final File SWITI_IN = new File(FlowOnServer.BASE, "target/networks/switi/in");
    static final File SWITI_FEEDBACK = new File(FlowOnServer.BASE, "target/networks/switi/feedback");
    static final File SWITI_PRANG = new File(FlowOnServer.BASE, "target/networks/switi/prang");
    static final File SIMSOM_IN = new File(FlowOnServer.BASE, "target/networks/simsom/in");
    static final File UB_IN = new File(FlowOnServer.BASE, "target/networks/ub/in");
    static final File UB_FIXED = new File(FlowOnServer.BASE, "target/networks/ub/fixed");
    static final File UB_XML = new File(FlowOnServer.BASE, "target/networks/ub/xml");
    static final File TRADEWATCH_IN = new File(FlowOnServer.BASE, "target/networks/tradewatch/in");
    static final File TRADEWATCH_RESPONSE = new File(FlowOnServer.BASE, "target/networks/tradewatch/response");
    static final File KONDOR_IN = new File(FlowOnServer.BASE, "target/networks/kondor/in");
    static final File KONDOR_OUT = new File(FlowOnServer.BASE, "target/networks/kondor/out");
    static final File CASHPORTAL_IN = new File(FlowOnServer.BASE, "target/networks/cashportal/in");
    static final File CASHPORTAL_PAYMENTS = new File(FlowOnServer.BASE, "target/networks/cashportal/payments");
    static final File TRADEWATCH_PAYMENT = new File(FlowOnServer.BASE, "target/networks/tradewatch/payment");
    static final File TRADEWATCH_REQUEST = new File(FlowOnServer.BASE, "target/networks/tradewatch/request");
    static final File CASHPORTAL_CHECKING = new File(FlowOnServer.BASE, "target/networks/cashportal/checking");
    static final File CASHPORTAL_FEEDBACK = new File(FlowOnServer.BASE, "target/networks/cashportal/feedback");
    static final File CASHPORTAL_POSTING = new File(FlowOnServer.BASE, "target/networks/cashportal/posting");
    static final File CASHPORTAL_ACK = new File(FlowOnServer.BASE, "target/networks/cashportal/ack");

    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("networks", "networks.mpm.other");
        for (File folder : new File[] {SIC_IN, SIC_OUT, MULTICASH_IN, MULTICASH_OUT, MULTICASH_GENERIC, MULTICASH_MT, MULTICASH_942, TARGET2_IN, TARGET2_OUT, TARGET2_MT202, CASH_IN, CASH_OUT, SWITI_IN, SWITI_FEEDBACK, SWITI_PRANG, SIMSOM_IN, UB_IN, UB_FIXED, UB_XML, TRADEWATCH_IN, TRADEWATCH_RESPONSE, KONDOR_IN, KONDOR_OUT,
                CASHPORTAL_IN, CASHPORTAL_PAYMENTS, TRADEWATCH_PAYMENT, TRADEWATCH_REQUEST, CASHPORTAL_CHECKING, CASHPORTAL_FEEDBACK, CASHPORTAL_POSTING,
                CASHPORTAL_ACK}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
        switchOnTarget2();
    }

    /**
     * Switches on TARGET2 routing of MT103s (CORE000044) and MT202s (CORE000045) for the test host, customer 1, and adds the directory entry of
     * DEUTDEFFXXX, a direct participant. The server caches the switchable features when it first reads them, so the
     * rows go in before the main context starts, through the database the settings name.
     */
    private static void switchOnTarget2() throws Exception {
        try (java.sql.Connection db = FlowOnServer.settingsDatabase()) {
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000044', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000045', ?, 1, 'Y')",
                    "DELETE FROM TARGET2 WHERE TGTBIC = ?",
                    "INSERT INTO TARGET2 (TGTBIC, TGTADR, TGTACH, TGTPAR, TGTVLF, TGTVLT) VALUES (?, 'DEUTDEFFXXX', 'DEUTDEFFXXX', '01', '20260101', '20271231')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, sql.contains("TARGET2") ? "DEUTDEFFXXX" : TARGET2_HOST);
                    statement.executeUpdate();
                }
            }
        }
    }

    @Test
    public void paymentGoesOutToSicInSicFormat() throws Exception {
        Files.write(new File(SIC_IN, "sic27.xml").toPath(), ("<SIC_Generic><Direction>O</Direction><TRNO>SIC27-1</TRNO>"
                + "<NetworkDependentFormat>{1:F01BANKCHZZAXXX0000000000}{2:I103SNBZCHZZXXXXN}{4:\n:20:SIC27-1\n"
                + ":32A:261214CHF100,00\n:50K:/CH9300762011623852957\nHANS MUSTER\n:59:/CH5604835012345678009\nANNA MEIER\n"
                + ":71A:SHA\n-}{5:{PDE:}}</NetworkDependentFormat></SIC_Generic>").getBytes(StandardCharsets.UTF_8));

        assertEquals(">103#PDE\n:20:SIC27-1\n:32A:261214CHF100,00\n:50K:/CH9300762011623852957\nHANS MUSTER\n"
                + ":59:/CH5604835012345678009\nANNA MEIER\n:71A:SHA\n$", awaitWritten(SIC_OUT));
    }

    /** Field 21 (NSTD, 2 lines, alternate length 27) lays field 86 out in a first line of 23 characters and a second one. */
    @Test
    public void mt940StatementBecomesMultiCashStatement() throws Exception {
        Files.write(new File(MULTICASH_IN, "mt940-27.fin").toPath(), ("{1:F01BANKDEFFAXXX0000000000}"
                + "{2:O9401200261213DEUTDEFFAXXX00000000002612131200N}{4:\r\n:20:MC27-1\r\n:21:NSTD/EUR/02/27/65\r\n"
                + ":25:DE12345678/123456\r\n:28C:1/1\r\n:60F:C261212EUR1000,00\r\n:61:2612131213C100,00NTRFNONREF\r\n"
                + ":86:INVOICE 4711 PAID BY MUSTER GMBH THANK YOU\r\n:62F:C261213EUR1100,00\r\n-}").getBytes(StandardCharsets.UTF_8));

        assertEquals(MULTICASH_940, awaitWritten(MULTICASH_OUT));
    }

    /**
     * A MultiCash statement kept as MTCASH_Generic: MTCASHGenericToMT reads its text (StandardMultiCash) back into an MT940,
     * which node MultiCashMtOut writes as FIN.
     */
    @Test
    public void multiCashGenericBecomesMt940() throws Exception {
        // written beside the node's folder and moved in whole, so that the node never reads it half written
        File file = Files.write(new File(MULTICASH_GENERIC.getParentFile(), "mtcash27.xml").toPath(), ("<MTCASH_Generic><NetworkDependentFormat>"
                + MULTICASH_940.replace("\r", "&#13;") + "</NetworkDependentFormat></MTCASH_Generic>").getBytes(StandardCharsets.UTF_8)).toFile();
        Files.move(file.toPath(), new File(MULTICASH_GENERIC, file.getName()).toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);

        String fin = awaitWritten(MULTICASH_MT);
        assertTrue(fin, fin.startsWith("{1:F01DEUTDEFFAXXX9999999999}{2:I940BANKDEFFAXXXN}{4:"));
        assertTrue(fin, fin.contains(":61:2612131213C100,00NTRFNONREF\r\n:86:INVOICE 4711 PAID BY MU\r\nSTER GMBH THANK YOU\r\n:62F:"));
    }

    /** Node MultiCashReportIn's MTToMultiCash converts an MT942 interim report to an MTCASH_MT942 (floor limit, date, entries). */
    @Test
    public void mt942ReportBecomesMultiCashReport() throws Exception {
        Files.write(new File(MULTICASH_942, "mt942-27.fin").toPath(), ("{1:F01BANKDEFFAXXX0000000000}"
                + "{2:O9421200261213DEUTDEFFAXXX00000000002612131200N}{4:\r\n:20:MC27-2\r\n:25:DE12345678/123456\r\n:28C:1/1\r\n"
                + ":34F:EURD0,\r\n:13D:2612131200+0100\r\n:61:2612131213D50,00NTRFNONREF\r\n:86:RENT DECEMBER\r\n"
                + ":90D:1EUR50,00\r\n:90C:0EUR0,\r\n-}").getBytes(StandardCharsets.UTF_8));

        String report = awaitWritten(MULTICASH_OUT);
        assertTrue(report, report.startsWith("{1:F01DEUTDEFFAXXX9999999999}{2:I942BANKDEFFAXXXN}{4:"));
        assertTrue(report, report.contains(":20:MC27-2\r\n:25:DE12345678/123456\r\n:28C:1/1\r\n:34F:EURD0,\r\n:13D:2612131200+0100\r\n"
                + ":61:2612131213D50,00NTRFNONREF\r\n:86:RENT DECEMBER\r\n:90D:1EUR50,00\r\n:90C:0EUR0,\r\n-}"));
    }

    private static void writeMt103(String name, String currency) throws Exception {
        Files.write(new File(TARGET2_IN, name).toPath(), ("<SWIFT_MT103><CustomerID>1</CustomerID><HostID>" + TARGET2_HOST
                + "</HostID><MeridianMessageType>SWIFT_MT103</MeridianMessageType><ExternalMessageType>MT103</ExternalMessageType>"
                + "<Direction>O</Direction><CurrencyCode>" + currency + "</CurrencyCode><SenderAddress>BANKDEFFAXXX</SenderAddress>"
                + "<DestinationAddress>MARKDEFFXXXX</DestinationAddress><Priority>N</Priority><TransactionReference>T2-27-1</TransactionReference>"
                + "<BankOperationCode>CRED</BankOperationCode><ValueDateCcyInterbankSettledAmt>261214" + currency + "250,00</ValueDateCcyInterbankSettledAmt>"
                + "<OrderingCustomer>HANS MUSTER</OrderingCustomer><AccountWithInstitutionA>DEUTDEFF</AccountWithInstitutionA>"
                + "<BeneficiaryCustomer>/DE44500105175407324931</BeneficiaryCustomer><DetailsOfCharges>SHA</DetailsOfCharges></SWIFT_MT103>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A EUR MT103 to DEUTDEFF (field 57A), a direct TARGET2 participant, goes out to its addressee with service TGT and
     * normal priority; 57A, the receiver itself, is dropped.
     */
    @Test
    public void eurMt103GoesOutFormattedForTarget2() throws Exception {
        writeMt103("mt103-27.xml", "EUR");

        String fin = awaitWritten(TARGET2_OUT);
        assertTrue(fin, fin.startsWith("{1:F01BANKDEFFAXXX9999999999}{2:I103DEUTDEFFXXXXN}{3:{103:TGT}{113:NNNN}}{4:"));
        assertTrue(fin, fin.contains(":20:T2-27-1") && fin.contains(":32A:261214EUR250,00"));
        assertFalse(fin, fin.contains(":57A:"));
    }

    /** DefaultTarget2Detector takes only EUR payments: a CHF MT103 goes out as it came, without TARGET2's service. */
    @Test
    public void nonEurMt103IsNotFormattedForTarget2() throws Exception {
        writeMt103("mt103-27-chf.xml", "CHF");

        String fin = awaitWritten(TARGET2_OUT);
        assertTrue(fin, fin.startsWith("{1:F01BANKDEFFAXXX9999999999}{2:I103MARKDEFFXXXXN}{4:"));
        assertTrue(fin, fin.contains(":57A:DEUTDEFF"));
    }

    /**
     * A EUR MT202 to DEUTDEFF (field 58A), a direct TARGET2 participant, goes out to it with service TGT and normal
     * priority (MT202Target2Mapper); its sender-to-receiver information is dropped.
     */
    @Test
    public void eurMt202GoesOutFormattedForTarget2() throws Exception {
        Files.write(new File(TARGET2_MT202, "mt202-27.xml").toPath(), ("<SWIFT_MT202><CustomerID>1</CustomerID><HostID>" + TARGET2_HOST
                + "</HostID><MeridianMessageType>SWIFT_MT202</MeridianMessageType><ExternalMessageType>MT202</ExternalMessageType>"
                + "<Direction>O</Direction><CurrencyCode>EUR</CurrencyCode><SenderAddress>BANKDEFFAXXX</SenderAddress>"
                + "<DestinationAddress>MARKDEFFXXXX</DestinationAddress><Priority>N</Priority><TransactionReference>T2-27-2</TransactionReference>"
                + "<RelatedReference>T2-27-REL</RelatedReference><ValueDateCcyAmount>261214EUR5000,00</ValueDateCcyAmount>"
                + "<BeneficiaryA>DEUTDEFF</BeneficiaryA><SenderToReceiverInfo>/BNF/ROLLOVER</SenderToReceiverInfo></SWIFT_MT202>")
                .getBytes(StandardCharsets.UTF_8));

        String fin = awaitWritten(TARGET2_OUT);
        assertTrue(fin, fin.startsWith("{1:F01BANKDEFFAXXX9999999999}{2:I202DEUTDEFFXXXXN}{3:{103:TGT}{113:NNNN}}{4:"));
        assertTrue(fin, fin.contains(":32A:261214EUR5000,00") && fin.contains(":58A:DEUTDEFF"));
        assertFalse(fin, fin.contains(":72:"));
    }

    /**
     * Node CashReportingIn's SetCashReportingHeaders gives a camt.003 account request (GetAccountV03) its headers from
     * the camt's MsgId: TRNO, transaction and host reference, direction out, the external type from the Meridian type.
     */
    @Test
    public void cashReportingRequestGetsItsHeadersFromItsMessageId() throws Exception {
        Files.write(new File(CASH_IN, "camt003-27.xml").toPath(), ("<GetAccountV03><HostID>CR27</HostID><MeridianMessageType>camt.003.001.03"
                + "</MeridianMessageType><Document><camt.003.001.03><MsgId><Id>CR27-1</Id></MsgId><AcctQryDef><QryTp>ALLL</QryTp></AcctQryDef>"
                + "</camt.003.001.03></Document></GetAccountV03>").getBytes(StandardCharsets.UTF_8));

        String xml = awaitWritten(CASH_OUT);
        for (String element : new String[] {"<TRNO>CR27-1<", "<TransactionReference>CR27-1<", "<HostReference>CR27CR27-1<", "<Direction>O<",
                "<ExternalMessageType>camt.003.001.03<", "<Id>CR27-1<"}) {
            assertTrue(element + " in " + xml, xml.contains(element));
        }
    }

    /**
     * A payment kept on SentToLocalClearing and the local clearing's answer (AcceptReject 01) to it: SWITIFeedback finds
     * the payment by the answer's original message id and sends it back through its node as Accepted, which moves it on.
     */
    @Test
    public void switiAcceptanceMovesTheSentPaymentOn() throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        try {
            Files.write(new File(SWITI_IN, "switi27.xml").toPath(), "<SWITI_Generic><TransactionReference>SW27-1</TransactionReference></SWITI_Generic>"
                    .getBytes(StandardCharsets.UTF_8));
            Map<String, Object> sent = SwiftOnServer.stored(messages, "SW27-1");
            assertEquals("SentToLocalClearing", sent.get("QUEUE"));

            Files.write(new File(SWITI_FEEDBACK, "feedback27.xml").toPath(), ("<SWITI_Feedback><AcceptReject>01</AcceptReject><OriginalMessageId>"
                    + sent.get("MESSAGEID") + "</OriginalMessageId></SWITI_Feedback>").getBytes(StandardCharsets.UTF_8));
            assertEquals("ClearingAccepted", awaitMovedFrom(messages, "SW27-1", "SentToLocalClearing"));
        } finally {
            SwiftOnServer.remove(messages, "SW27-1");
        }
    }

    /** ValidatePrangSWITIFilter routes a payment whose network dependent format parses as a SWIFT MT103. */
    @Test
    public void prangPaymentInFinIsRouted() throws Exception {
        assertEquals("ClearingAccepted", prangQueue("PR27-1", "{1:F01BANKCHZZAXXX0000000000}{2:I103SNBZCHZZXXXXN}{4:\n:20:PR27-1\n"
                + ":32A:261214CHF100,00\n-}"));
    }

    /** A payment whose network dependent format is no FIN message (here SIC text) is rejected. */
    @Test
    public void prangPaymentNotInFinIsRejected() throws Exception {
        assertEquals("ClearingRejected", prangQueue("PR27-2", ">103\n:20:PR27-2\n:32A:261214CHF100,00"));
    }

    /** The queue a SWITI payment with the given network dependent format is stored on after node PrangSwitiIn. */
    private static Object prangQueue(String reference, String fin) throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        try {
            Files.write(new File(SWITI_PRANG, reference + ".xml").toPath(), ("<SWITI_Generic><TransactionReference>" + reference
                    + "</TransactionReference><NetworkDependentFormat>" + fin.replace(">", "&gt;") + "</NetworkDependentFormat></SWITI_Generic>")
                    .getBytes(StandardCharsets.UTF_8));
            return SwiftOnServer.stored(messages, reference).get("QUEUE");
        } finally {
            SwiftOnServer.remove(messages, reference);
        }
    }

    /** The queue a stored message moves to from the given one, waited for. */
    private static Object awaitMovedFrom(JdbcTemplate messages, String reference, String queue) throws InterruptedException {
        Object now = queue;
        for (int i = 0; i < 60 && queue.equals(now); i++) {
            Thread.sleep(500);
            now = SwiftOnServer.stored(messages, reference).get("QUEUE");
        }
        return now;
    }

    /**
     * SWIFT's acknowledgement of a message sent through SIMSOM, whose JMS correlation id carries the message id (its ten
     * digits as hexadecimal text): SIMSOMFilter finds the message by it and sends it on from SimsomAwaitingAck as ACKED.
     */
    @Test
    public void simsomAcknowledgementMovesTheSentMessageOn() throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        try {
            Files.write(new File(SIMSOM_IN, "simsom27.xml").toPath(), "<SIMSOM_Generic><TransactionReference>SM27-1</TransactionReference></SIMSOM_Generic>"
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder correlationId = new StringBuilder("ID:");
            for (char digit : String.format("%010d", SwiftOnServer.stored(messages, "SM27-1").get("MESSAGEID")).toCharArray()) {
                correlationId.append(Integer.toHexString(digit));
            }
            javax.jms.Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
            try {
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                TextMessage ack = session.createTextMessage("{1:F21BANKDEFFAXXX1234123456}{4:{177:2612131200}{451:0}}");
                ack.setJMSCorrelationID(correlationId.toString());
                session.createProducer(session.createQueue("SIMSOM.ACK")).send(ack);
            } finally {
                connection.close();
            }
            assertEquals("SimsomAcked", awaitMovedFrom(messages, "SM27-1", "SimsomAwaitingAck"));
        } finally {
            SwiftOnServer.remove(messages, "SM27-1");
        }
    }

    /**
     * A posting for the back office written in its two UB forms: FixedUBFormatter pads each field to its length but
     * keeps an overlong reference whole, XMLUBFormatter writes each value in a CDATA section.
     */
    @Test
    public void postingIsWrittenInTheBackOfficesUbForms() throws Exception {
        Files.write(new File(UB_IN, "ub27.xml").toPath(), "<UB_Posting><Ref>UB27-1-POSTING-REF</Ref><Ccy>EUR</Ccy><Amt>125.50</Amt></UB_Posting>"
                .getBytes(StandardCharsets.UTF_8));

        assertEquals("UB27-1-POSTING-REFEUR      125.50", awaitWritten(UB_FIXED));
        String xml = awaitWritten(UB_XML);
        assertTrue(xml, xml.contains("<Ref><![CDATA[UB27-1-POSTING-REF]]></Ref>") && xml.contains("<Amt><![CDATA[125.50]]></Amt>"));
    }

    /**
     * The watch list's answer to a payment held on MPM_ComplianceHold: TradeWatchFilter finds the payment by the answer's
     * message id, keeps its reason as a note and sends it through MPM_ComplianceDecision as not hit (status Passed).
     */
    @Test
    public void watchListPassMovesTheHeldPaymentOn() throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        try {
            Files.write(new File(TRADEWATCH_IN, "tw27.xml").toPath(), "<TradeWatch_Generic><TransactionReference>TW27-1</TransactionReference></TradeWatch_Generic>"
                    .getBytes(StandardCharsets.UTF_8));
            Object messageId = SwiftOnServer.stored(messages, "TW27-1").get("MESSAGEID");

            Files.write(new File(TRADEWATCH_RESPONSE, "wl27.xml").toPath(), ("<WL_RESPONSE><MessageId>" + messageId
                    + "</MessageId><Status>Passed</Status><Reason1>NO MATCH</Reason1><Reason2></Reason2></WL_RESPONSE>").getBytes(StandardCharsets.UTF_8));
            assertEquals("WatchListPassed", awaitMovedFrom(messages, "TW27-1", "MPM_ComplianceHold"));
            assertEquals("NO MATCH", messages.queryForObject("SELECT NOTENARRATIVE FROM MESSAGENOTES WHERE MESSAGEID = ?", String.class, messageId));
        } finally {
            messages.update("DELETE FROM MESSAGENOTES WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", "TW27-1");
            SwiftOnServer.remove(messages, "TW27-1");
        }
    }

    /**
     * A deal for Summit on queue SUMMIT.DEALS: node SummitOut's CustomSummitReceptacle executes it in a Summit session
     * (the class its EndPoint names) and takes Summit's confirmation as the return message, which the request's
     * receptacle puts on node SummitConfirmations.
     */
    @Test
    public void summitConfirmationOfADealIsKept() throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        javax.jms.Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createQueue("SUMMIT.DEALS")).send(session.createTextMessage(
                    "<SUMMIT_Deal><TransactionReference>SUM27-1</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>1000.00</Amount></SUMMIT_Deal>"));
            assertEquals("SummitConfirmations", SwiftOnServer.stored(messages, "SUM27-1").get("QUEUE"));
        } finally {
            connection.close();
            SwiftOnServer.remove(messages, "SUM27-1");
        }
    }

    /** Node KondorDealIn reads a Kondor deal (KondorParser: the records of "TBL DEAL" up to EOT) into a TBL_DEAL. */
    @Test
    public void kondorDealIsReadIntoItsMessage() throws Exception {
        Files.write(new File(KONDOR_IN, "deal27.txt").toPath(), "TBL DEAL\nDealId KD27-1\nCurrency EUR\nAmount 1000.00\nCounterparty DEUTDEFF\nEOT\n"
                .getBytes(StandardCharsets.UTF_8));

        String xml = awaitWritten(KONDOR_OUT);
        assertTrue(xml, xml.contains("KD27-1</DealId>") && xml.contains("EUR</Currency>") && xml.contains("DEUTDEFF</Counterparty>"));
    }

    /**
     * A CashPortal US transfer of type 01 (local clearing) for node CashPortalPayments: CashPortalUStoISO20022_Payment_01 makes
     * it a canonical ISO20022_Payment_01 of host type MCPUS for LOCCLR, processed internally, whose pacs.008 carries the
     * portal's references, the USD amount, the charges its bearer code names and the bank's own BIC for both agents.
     */
    @Test
    public void cashPortalTransferBecomesCanonicalPayment() throws Exception {
        String xml = cashPortalPayment("01", "");
        for (String element : new String[] {"<TRNO>CP27-1<", "<Network>LOCCLR<", "<HostType>MCPUS<", "<InternalProcessing>Y<", "<ValueDate>20261214<",
                "<CurrencyCode>USD<", "EndToEndId>CP27-1<", "TxId>CP27-TNX-1<", "Ccy=\"USD\">125.50<", "ChrgBr>CRED<", "BIC>MISYGB2LXXX<", "InstrInf>PAY ON ARRIVAL<"}) {
            assertTrue(element + " in " + xml, xml.contains(element));
        }
    }

    /**
     * Any other type goes to FED: the agents come from the portal's banks, the instructing agent with the fixed clearing
     * member id, the instructed agent with the pay-through bank's and the creditor agent with the account-with bank's BIC.
     */
    @Test
    public void cashPortalTransferOfAnotherTypeGoesToFed() throws Exception {
        String xml = cashPortalPayment("03", "<issuing_bank><name>FIRST TEST BANK</name><address_line_1>1 WALL ST</address_line_1>"
                + "<address_line_2>FLOOR 1</address_line_2><dom>NEW YORK</dom><country>US</country></issuing_bank><pay_through_bank>"
                + "<branch_no>123456789</branch_no></pay_through_bank><account_with_bank><iso_code>TESTUS33XXX</iso_code><branch_no>987654321</branch_no>"
                + "<name>SECOND TEST BANK</name><address_line_1>2 STATE ST</address_line_1><address_line_2>FLOOR 2</address_line_2><dom>BOSTON</dom>"
                + "<country>US</country></account_with_bank>");
        for (String element : new String[] {"<Network>FED<", "Nm>FIRST TEST BANK<", "Id>001002003<", "Id>123456789<", "BIC>TESTUS33XXX<"}) {
            assertTrue(element + " in " + xml, xml.contains(element));
        }
        assertFalse(xml, xml.contains("MISYGB2LXXX"));
    }

    /** The payment node CashPortalPayments writes for a CashPortal US transfer CP27-1 of the given type with the given banks. */
    private static String cashPortalPayment(String type, String banks) throws Exception {
        Files.write(new File(CASHPORTAL_IN, "cp27-" + type + ".xml").toPath(), ("<CashPortalUS><ref_id>CP27-1</ref_id><tnx_id>CP27-TNX-1</tnx_id>"
                + "<ft_type>" + type + "</ft_type><open_chrg_brn_by_code>02</open_chrg_brn_by_code><iss_date>14/12/2026</iss_date><tnx_amt>125.50</tnx_amt>"
                + "<applicant_act_no>12345678</applicant_act_no><movements><mv_tnx_record><beneficiary_act_no>87654321</beneficiary_act_no>"
                + "<applicant_abbv_name>HANS MUSTER</applicant_abbv_name><applicant_address_line_1>1 MAIN ST</applicant_address_line_1>"
                + "<applicant_address_line_2>SUITE 2</applicant_address_line_2><applicant_dom>NEW YORK</applicant_dom><applicant_country>US</applicant_country>"
                + "<beneficiary_name>ANNA MEIER</beneficiary_name><beneficiary_address_line_1>2 PARK AVE</beneficiary_address_line_1>"
                + "<beneficiary_address_line_2>FLOOR 3</beneficiary_address_line_2><beneficiary_dom>BOSTON</beneficiary_dom><beneficiary_country>US</beneficiary_country>"
                + "<additional_instructions>PAY ON ARRIVAL</additional_instructions>" + banks + "</mv_tnx_record></movements></CashPortalUS>")
                .getBytes(StandardCharsets.UTF_8));
        return awaitWritten(CASHPORTAL_PAYMENTS);
    }

    /**
     * A CashPortal US transfer of type 01 waits on AccountCheckInProgressCSM as an internal payment (booking action Check
     * Account Contra) for the back office's account check; node AccountFeedbackIn's AccountFeedbackFilter takes the
     * back office's valid answer and sends the payment on through the node's AccountPostingRouting: its posting goes to
     * the back office, the payment to InternalPayments and, with action RL, to CashPortalUSOUT, whose mapping
     * ISO20022_Payment_01toCashPortalUSACK writes the portal's ACK.
     */
    @Test
    public void cashPortalTransferCheckedByTheBackOfficeGetsItsAckBackToThePortal() throws Exception {
        JdbcTemplate messages = SwiftOnServer.messages();
        String payment = "<ISO20022_Payment_01><CustomerID>1</CustomerID><MeridianMessageType>ISO20022_Payment_01</MeridianMessageType><HostID>MPM</HostID>"
                + "<TransactionReference>CP27-2</TransactionReference><TRNO>CP27-2</TRNO><Direction>O</Direction><InternalProcessing>Y</InternalProcessing>"
                + "<BookingAction>Check Account Contra</BookingAction><ExternalMessageType>Payment_01</ExternalMessageType>"
                + "<InternalMessageType>P</InternalMessageType><HostType>MCPUS</HostType><TransactionID>CP27-TNX-2</TransactionID><Network>LOCCLR</Network>"
                + "<ValueDate>20261214</ValueDate><CurrencyCode>USD</CurrencyCode><Amount>12550</Amount>"
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01\"><pacs.008.001.01><GrpHdr><MsgId>CP27-2</MsgId>"
                + "<CreDtTm>2026-12-13T12:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><EndToEndId>CP27-2</EndToEndId><TxId>CP27-TNX-2</TxId></PmtId><IntrBkSttlmAmt Ccy=\"USD\">125.50</IntrBkSttlmAmt>"
                + "<ChrgBr>CRED</ChrgBr><Dbtr><Nm>HANS MUSTER</Nm></Dbtr><DbtrAgt><FinInstnId><BIC>MISYGB2LXXX</BIC></FinInstnId></DbtrAgt>"
                + "<CdtrAgt><FinInstnId><BIC>MISYGB2LXXX</BIC></FinInstnId></CdtrAgt><Cdtr><Nm>ANNA MEIER</Nm></Cdtr></CdtTrfTxInf>"
                + "</pacs.008.001.01></Document></ISO20022_Payment_01>";
        try {
            Files.write(new File(CASHPORTAL_CHECKING, "cp27-2.xml").toPath(), payment.getBytes(StandardCharsets.UTF_8));
            assertEquals("AccountCheckInProgressCSM", SwiftOnServer.stored(messages, "CP27-2").get("QUEUE"));

            // the back office's answer: the payment, valid
            Files.write(new File(CASHPORTAL_FEEDBACK, "cp27-2.xml").toPath(), payment.replace("<Document", "<ValidationStatus>V</ValidationStatus><Document")
                    .getBytes(StandardCharsets.UTF_8));
            String ack = awaitWritten(CASHPORTAL_ACK);
            for (String element : new String[] {"<tnx_id>CP27-TNX-2<", "<tnx_stat_code>04<", "<product_code>FT<", "<prod_stat_code>05<", "<bo_comment>ACK<"}) {
                assertTrue(element + " in " + ack, ack.contains(element));
            }
            assertTrue(awaitWritten(CASHPORTAL_POSTING).contains("<BookingAction>Generate Posting<"));
            assertEquals("InternalPayments", awaitMovedFrom(messages, "CP27-2", "AccountCheckInProgressCSM"));
        } finally {
            SwiftOnServer.remove(messages, "CP27-2");
        }
    }

    /**
     * A canonical payment for screening: node TradeWatchRequest's mapping ISO20022_Payment_01toTradeWatchREQUEST makes it a
     * TradeWatch_REQUEST with the payment's message id, its header fields as named pairs (the amount out of minor units) and
     * a data block of text lines for each party its pacs.008 names.
     */
    @Test
    public void paymentForScreeningBecomesWatchListRequest() throws Exception {
        Files.write(new File(TRADEWATCH_PAYMENT, "pay27.xml").toPath(), ("<ISO20022_Payment_01><MessageID>2701</MessageID><HostID>MPM</HostID>"
                + "<HostType>MCPUS</HostType><TransactionReference>TWR27-1</TransactionReference><Direction>O</Direction><Network>FED</Network>"
                + "<ValueDate>20261214</ValueDate><CurrencyCode>USD</CurrencyCode><Amount>12550</Amount>"
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01\"><pacs.008.001.01><GrpHdr><MsgId>TWR27-1</MsgId>"
                + "<CreDtTm>2026-12-13T12:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><SttlmInf><SttlmMtd>CLRG</SttlmMtd></SttlmInf></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><EndToEndId>TWR27-E2E</EndToEndId><TxId>TWR27-TX</TxId></PmtId><IntrBkSttlmAmt Ccy=\"USD\">125.50</IntrBkSttlmAmt>"
                + "<ChrgBr>DEBT</ChrgBr><Dbtr><Nm>HANS MUSTER</Nm></Dbtr><DbtrAgt><FinInstnId><BIC>BANKUS33XXX</BIC></FinInstnId></DbtrAgt>"
                + "<CdtrAgt><FinInstnId><BIC>MARKUS44XXX</BIC></FinInstnId></CdtrAgt><Cdtr><Nm>ANNA MEIER</Nm></Cdtr>"
                + "<CdtrAcct><Id><PrtryAcct><Id>87654321</Id></PrtryAcct></Id></CdtrAcct></CdtTrfTxInf></pacs.008.001.01></Document></ISO20022_Payment_01>")
                .getBytes(StandardCharsets.UTF_8));

        String xml = awaitWritten(TRADEWATCH_REQUEST);
        for (String element : new String[] {"<MessageId>2701<", "<TransactionReference>TWR27-1<", "<DisplayName>Network</DisplayName><Data>FED<",
                "<DisplayName>Amount</DisplayName><Data>125.5<", "<DisplayName>Debitor Agent</DisplayName><Data>BANKUS33XXX",
                "<DisplayName>Creditor</DisplayName><Data>ANNA MEIER"}) {
            assertTrue(element + " in " + xml, xml.contains(element));
        }
    }
}
