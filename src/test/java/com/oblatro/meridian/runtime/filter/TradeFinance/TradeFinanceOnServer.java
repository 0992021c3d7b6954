package com.oblatro.meridian.runtime.filter.TradeFinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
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
import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * The trade-finance test repository's flow (src/test/resources/flows/tf-repository.xml) in the main context: an
 * MT700 documentary credit from SWIFT dropped into the folder of node SwiftTradeIn gets its internal reference from
 * its credit number, is looked up against held MT798 index and SwiftScore messages, and, through the
 * SwiftMT700ToSwiftScoreMT700 mapping, becomes the SwiftScore MT700 that node SwiftScoreMT7xx keeps in MESSAGES;
 * corporates' MT798 are unwrapped and go to the trade back office, the back office's messages go to the corporates
 * wrapped in MT798, held and released by series. The main context must be started after {@link #deploy()}.
 */
public class TradeFinanceOnServer {

    /** The project folder (the main-context suite runs in target/classes). */
    static final File BASE = FlowOnServer.BASE;
    /** The folder of node SwiftTradeIn, ../tf/in from the server's folder target/classes. */
    static final File IN = new File(BASE, "target/tf/in");
    /** The folder of node CorporateIn, where corporates' MT798 arrive. */
    static final File MT798_IN = new File(BASE, "target/tf/mt798");
    /** The folder of node TradeBackOfficeIn, where the trade back office puts its notifications. */
    static final File BACK_OFFICE_IN = new File(BASE, "target/tf/bo");
    /** The folder of node TradeBackOfficeGeneralIn, where the trade back office puts its general import messages. */
    static final File BACK_OFFICE_GENERAL = new File(BASE, "target/tf/bogen");
    /** The folder of node TradeBackOfficeMT, where the trade back office puts the SwiftScore MT7xx of a series. */
    static final File BACK_OFFICE_MT = new File(BASE, "target/tf/bomt");
    /** The folder of node TradeBackOfficeDetail, where the trade back office puts a SwiftScore detail message on its own. */
    static final File BACK_OFFICE_DETAIL = new File(BASE, "target/tf/bodetail");
    /** The folder of node TradeBackOfficeCopyIn, where the trade back office puts messages that carry a copy of a SWIFT message. */
    static final File BACK_OFFICE_COPY = new File(BASE, "target/tf/bocopy");
    /** The folder of node TradeBackOfficeSplitIn, where the trade back office puts notifications carrying a copy of the MT they issued. */
    static final File BACK_OFFICE_SPLIT = new File(BASE, "target/tf/bosplit");
    /** The folder of node TradeBackOfficeOut, the TF messages to the trade back office. */
    static final File BACK_OFFICE_OUT = new File(BASE, "target/tf/toti");
    /** The folder of the files the corporates send with their trade messages (FileAct). */
    static final File FILES = new File(BASE, "target/tf/files");
    /** The folder of node SwiftScoreBackOfficeIn, where the back office puts the SwiftScore MT7xx for SWIFT. */
    static final File BACK_OFFICE_SCORE = new File(BASE, "target/tf/boscore");
    /** The folder of node TradeBackOfficeAdviceIn, where the trade back office puts its advices of credits. */
    static final File BACK_OFFICE_ADVICE = new File(BASE, "target/tf/boadv");
    /** The folder of node TradeBackOfficeSettlementIn, where the trade back office puts its settlements of import credits. */
    static final File BACK_OFFICE_SETTLEMENT = new File(BASE, "target/tf/boset");
    /** The folder of node SwiftFinOut, the MT7xx to SWIFT. */
    static final File SWIFT_OUT = new File(BASE, "target/tf/swiftout");
    /** The folder of node CorporateOut, the MT798 to the corporates. */
    static final File MT798_OUT = new File(BASE, "target/tf/out");

    private JdbcTemplate db;

    /**
     * Extracts the repository with RepositoryExtractor's main, puts the jar's content and the flow's context file
     * on the test class path, and empties the input folder.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("tf", "tf.mpm.inbound");
        for (File folder : new File[] {IN, MT798_IN, BACK_OFFICE_IN, BACK_OFFICE_GENERAL, BACK_OFFICE_MT, BACK_OFFICE_DETAIL, BACK_OFFICE_COPY, BACK_OFFICE_SPLIT, BACK_OFFICE_OUT, FILES, BACK_OFFICE_SCORE, SWIFT_OUT, MT798_OUT, BACK_OFFICE_ADVICE,
                BACK_OFFICE_SETTLEMENT}) {
            folder.mkdirs();
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
    }

    @Before
    @After
    public void removeTestRows() {
        db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE INTERNALREFERENCE LIKE ?", Long.class, "TF25-%")) {
            db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
        }
        db.update("DELETE FROM MESSAGES WHERE INTERNALREFERENCE LIKE ?", "TF25-%");
        for (File folder : new File[] {MT798_OUT, BACK_OFFICE_OUT}) {
            for (File file : folder.listFiles(File::isFile)) {
                file.delete();
            }
        }
    }

    private File[] awaitWritten(int count) throws InterruptedException {
        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length < count; i++) {
            Thread.sleep(500);
            written = MT798_OUT.listFiles(File::isFile);
        }
        return written;
    }

    /** The texts of the MT798 written to the corporate, by their sub-message type (field 12). */
    private Map<String, String> writtenBySubMessageType(File[] written) throws Exception {
        Map<String, String> texts = new java.util.HashMap<>();
        for (File file : written) {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            texts.put(text.substring(text.indexOf(":12:") + 4, text.indexOf(":12:") + 7), text);
        }
        return texts;
    }

    private List<Map<String, Object>> awaitStored(String reference, String queue) throws InterruptedException {
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(500);
            rows = db.queryForList("SELECT * FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ?", reference, queue);
        }
        return rows;
    }

    private File[] awaitFiles(File folder) throws InterruptedException {
        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = folder.listFiles(File::isFile);
        }
        return written;
    }

    /**
     * A corporate's application for a documentary credit, a series of two MT798: the MT770 index becomes the back
     * office's TradeFinance_ImportApplication (SwiftScoreMT770ToTFImportApplication), held in TradeFinanceGenericHold;
     * the MT700 detail fills it in (ProcessSwiftMT7nnFilter) and, the series complete, it goes to the trade back office.
     */
    @Test
    public void corporateApplicationSeriesGoesToTheBackOfficeAsImportApplication() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-770-application.txt").toPath(), new File(MT798_IN, "mt798-770-11.txt").toPath());
        assertEquals(1, awaitStored("TF25-LC-11", "TradeFinanceGenericHold").size());
        assertEquals(0, BACK_OFFICE_OUT.listFiles(File::isFile).length);

        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-700-application.txt").toPath(), new File(MT798_IN, "mt798-700-11.txt").toPath());
        File[] written = awaitFiles(BACK_OFFICE_OUT);
        assertEquals(1, written.length);
        String application = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        for (String part : new String[] {"<Operation>TFILCAPP</Operation>", "<IssueBy>4</IssueBy>", "<IssuanceChgsFor>A</IssuanceChgsFor>",
                "<SwiftAddress>BANKDEFFXXX</SwiftAddress>", "<Customer>APPLICANT NV</Customer>", "<Amount>10000,</Amount>", "<Currency>EUR</Currency>",
                "<Max>10</Max>", "<Type>W</Type>", "<AvailableBy>N</AvailableBy>", "<ApplcableRules>U</ApplcableRules>", "<ExpiryDate>2027-03-12</ExpiryDate>",
                "<ShipmentDate>2027-02-28</ShipmentDate>", "<Incoterm>CIF</Incoterm>", "<PresentationDays>21</PresentationDays>",
                "<Documents>COMMERCIAL INVOICE</Documents>"}) {
            assertTrue(application, application.contains(part));
        }
        assertFalse(application, application.contains("<MessagesReceived>"));
    }

    /**
     * The application's detail MT700 before its index waits in SwiftScoreHold; the application the index becomes takes it
     * in (ProcessTradeFinanceXMLFilter on TradeFinanceArrival) and, complete, goes to the trade back office.
     */
    @Test
    public void detailBeforeItsIndexIsTakenIntoTheApplication() throws Exception {
        String detail = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt798-700-application.txt").toPath()), "UTF-8");
        Files.write(new File(MT798_IN, "mt798-700-15.txt").toPath(), detail.replace("TF25-LC-11", "TF25-LC-15").getBytes("UTF-8"));
        assertEquals(1, awaitStored("TF25-LC-15", "SwiftScoreHold").size());
        String index = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt798-770-application.txt").toPath()), "UTF-8");
        Files.write(new File(MT798_IN, "mt798-770-15.txt").toPath(), index.replace("TF25-LC-11", "TF25-LC-15").getBytes("UTF-8"));

        File[] written = awaitFiles(BACK_OFFICE_OUT);
        assertEquals(1, written.length);
        String application = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        assertTrue(application, application.contains("<Reference>TF25-LC-15</Reference>"));
        assertTrue(application, application.contains("<Customer>APPLICANT NV</Customer>"));
        assertEquals(0, (int) db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ?", Integer.class,
                "TF25-LC-15", "SwiftScoreHold"));
    }

    /** An application whose series is not complete (an MT700 of three messages) is filled in but stays held. */
    @Test
    public void incompleteApplicationSeriesStaysHeld() throws Exception {
        String index = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt798-770-application.txt").toPath()), "UTF-8");
        Files.write(new File(MT798_IN, "mt798-770-12.txt").toPath(), index.replace("TF25-LC-11", "TF25-LC-12").replace(":27A:1/2", ":27A:1/3").getBytes("UTF-8"));
        assertEquals(1, awaitStored("TF25-LC-12", "TradeFinanceGenericHold").size());
        String detail = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt798-700-application.txt").toPath()), "UTF-8");
        Files.write(new File(MT798_IN, "mt798-700-12.txt").toPath(), detail.replace("TF25-LC-11", "TF25-LC-12").replace(":27A:2/2", ":27A:2/3").getBytes("UTF-8"));

        List<Map<String, Object>> kept = Collections.emptyList();
        for (int i = 0; i < 60 && kept.isEmpty(); i++) {
            Thread.sleep(500);
            kept = db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE INTERNALREFERENCE = ? AND MERIDIANMESSAGETYPE = ?", "TF25-LC-12", "SWIFT_SCORE_MT700");
        }
        assertEquals(1, kept.size());
        String held = (String) awaitStored("TF25-LC-12", "TradeFinanceGenericHold").get(0).get("DATAFIELDS");
        assertTrue(held, held.contains("<MessagesReceived>2</MessagesReceived>"));
        assertTrue(held, held.contains("<Customer>APPLICANT NV</Customer>"));
        assertEquals(0, BACK_OFFICE_OUT.listFiles(File::isFile).length);
    }

    @Test
    public void incomingDocumentaryCreditIsKeptAsSwiftScoreMT700() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt700.txt").toPath(), new File(IN, "mt700.txt").toPath());

        List<Map<String, Object>> rows = awaitStored("TF25-LC-1", "SwiftScoreMT7xx");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("MT700", row.get("EXTERNALMESSAGETYPE"));
        assertEquals("I", row.get("DIRECTION"));
        assertEquals("BANKDEFFAXXX", row.get("SENDERADDRESS"));
        assertEquals("BANKBEBBAXXX", row.get("DESTINATIONADDRESS"));
        String stored = (String) row.get("DATAFIELDS");
        // No MT770 was stored for the credit, so its number is the advising bank's reference.
        assertTrue(stored, stored.contains("<AdvisingBankReferenceNumber>TF25-LC-1</AdvisingBankReferenceNumber>"));
        assertTrue(stored, stored.contains("<MessageIndexAndTotal>2/2</MessageIndexAndTotal>"));
        assertTrue(stored, stored.contains("<CurrencyAmount>EUR10000,</CurrencyAmount>"));
    }

    /**
     * When the corporate's MT770 (the index of this credit, already received as an MT798) is stored under the
     * credit's number, the mapping treats that number as the customer's reference (tag 21A) instead of the
     * advising bank's.
     */
    @Test
    public void creditAnnouncedByAnMT770KeepsItsNumberAsCustomerReference() throws Exception {
        db.update("INSERT INTO MESSAGES (MESSAGEID, QUEUE, INTERNALREFERENCE, EXTERNALMESSAGETYPE, MERIDIANMESSAGETYPE, DIRECTION)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 25000001L, "ReceivedSWIFTMT798", "TF25-LC-2", "MT770", "SWIFT_MTn98", "I");
        String mt700 = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt700.txt").toPath()), "UTF-8");
        Files.write(new File(IN, "mt700-2.txt").toPath(), mt700.replace(":20:TF25-LC-1", ":20:TF25-LC-2").getBytes("UTF-8"));

        List<Map<String, Object>> rows = awaitStored("TF25-LC-2", "SwiftScoreMT7xx");
        assertEquals(1, rows.size());
        String stored = (String) rows.get(0).get("DATAFIELDS");
        assertTrue(stored, stored.contains("<CustomerReferenceNumber>TF25-LC-2</CustomerReferenceNumber>"));
        assertFalse(stored, stored.contains("<AdvisingBankReferenceNumber>TF25-LC-2</AdvisingBankReferenceNumber>"));
    }

    /**
     * A corporate's MT798 wrapping an MT770 (the index of its credit application): the proprietary message of 77E is
     * unwrapped into the SwiftScore MT770, which waits for its series in SwiftScoreReceived, linked to the MT798 kept in ReceivedSWIFTMT798,
     * both under the customer's reference.
     */
    @Test
    public void corporateMT798IsUnwrappedAndKeptWithItsProprietaryMessage() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-770.txt").toPath(), new File(MT798_IN, "mt798-770.txt").toPath());

        List<Map<String, Object>> wrappers = awaitStored("TF25-LC-3", "ReceivedSWIFTMT798");
        assertEquals(1, wrappers.size());
        Map<String, Object> mt798 = wrappers.get(0);
        assertEquals("MT798", mt798.get("EXTERNALMESSAGETYPE"));
        assertEquals("MT770", mt798.get("LINEOFBUSINESS"));

        List<Map<String, Object>> unwrapped = awaitStored("TF25-LC-3", "SwiftScoreReceived");
        assertEquals(1, unwrapped.size());
        Map<String, Object> mt770 = unwrapped.get(0);
        assertEquals("SWIFT_MT770", mt770.get("MERIDIANMESSAGETYPE"));
        assertEquals("TF25-798-1", mt770.get("TRNO"));
        assertEquals(((Number) mt798.get("MESSAGEID")).longValue(), Double.valueOf(String.valueOf(mt770.get("CANONICALPAYMENTID"))).longValue());
        String stored = (String) mt770.get("DATAFIELDS");
        assertTrue(stored, stored.contains("<MessageIndexAndTotal>1/2</MessageIndexAndTotal>"));
    }

    /**
     * The trade back office's issue notification becomes the SwiftScore MT771 (kept in SwiftScoreSent), the index of
     * a series of two: the copy of the issued MT700 it sent first waits in DetailAndExtensionHold until the index's
     * MT798 awaits release; then both go on, each wrapped in an MT798, and the full series is released to the
     * corporate (kept in MT798Sent).
     */
    @Test
    public void issuedCreditHeldUntilItsIssueNotificationThenTheSeriesGoesToTheCorporate() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/issued-mt700.txt").toPath(), new File(BACK_OFFICE_MT, "issued-mt700.txt").toPath());
        List<Map<String, Object>> held = awaitStored("TF25-LC-4", "DetailAndExtensionHold");
        assertEquals(1, held.size());
        assertEquals("MT700", held.get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals(0, MT798_OUT.listFiles(File::isFile).length);

        Files.copy(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath(),
                new File(BACK_OFFICE_IN, "issue-notification.xml").toPath());

        File[] written = awaitWritten(2);
        assertEquals(2, written.length);
        Map<String, String> mt798 = writtenBySubMessageType(written);
        String index = mt798.get("771");
        assertTrue(index, index.contains("{2:I798CORPBEBB"));
        assertTrue(index, index.contains(":20:TF25-LC-4\r\n:12:771\r\n:77E:\r\n"));
        assertTrue(index, index.contains(":21A:APPREF-4"));
        String detail = mt798.get("700");
        assertTrue(detail, detail.contains(":77E:\r\n:27A:2/2\r\n:21A:APPREF-4"));

        assertEquals(2, awaitStored("TF25-LC-4", "SwiftScoreSent").size());
        assertEquals(2, awaitStored("TF25-LC-4", "MT798Sent").size());
        assertEquals(0, (int) db.queryForObject("SELECT COUNT(*) FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ?", Integer.class,
                "TF25-LC-4", "DetailAndExtensionHold"));
    }

    /**
     * When the index's MT798 already awaits release, the copy of the issued credit bypasses the hold
     * (SwiftMT7xxBypassHoldFilter) and completes the series, which goes to the corporate.
     */
    @Test
    public void issuedCreditAfterItsIssueNotificationBypassesTheHold() throws Exception {
        String notification = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath()), "UTF-8");
        Files.write(new File(BACK_OFFICE_IN, "issue-notification-6.xml").toPath(), notification.replace("TF25-LC-4", "TF25-LC-6").getBytes("UTF-8"));
        assertEquals(1, awaitStored("TF25-LC-6", "ReleaseSplitMessages").size());
        assertEquals(0, MT798_OUT.listFiles(File::isFile).length);

        String mt700 = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issued-mt700.txt").toPath()), "UTF-8");
        Files.write(new File(BACK_OFFICE_MT, "issued-mt700-6.txt").toPath(), mt700.replace(":20:TF25-LC-4", ":20:TF25-LC-6").getBytes("UTF-8"));

        assertEquals(2, awaitWritten(2).length);
        assertEquals(2, awaitStored("TF25-LC-6", "MT798Sent").size());
        assertEquals(0, (int) db.queryForObject("SELECT COUNT(*) FROM AUDITS A, MESSAGES M WHERE A.MESSAGEID = M.MESSAGEID AND M.INTERNALREFERENCE = ?"
                + " AND A.QUEUE = ?", Integer.class, "TF25-LC-6", "DetailAndExtensionHold"));
    }

    /**
     * A series whose held detail messages outnumber what its index allows (two copies of the MT700 for an MT771,
     * which takes one) is not released: both copies stay held and nothing goes to the corporate.
     */
    @Test
    public void tooManyHeldDetailMessagesAreNotReleased() throws Exception {
        String mt700 = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issued-mt700.txt").toPath()), "UTF-8")
                .replace(":20:TF25-LC-4", ":20:TF25-LC-5");
        Files.write(new File(BACK_OFFICE_MT, "issued-mt700-5a.txt").toPath(), mt700.getBytes("UTF-8"));
        Files.write(new File(BACK_OFFICE_MT, "issued-mt700-5b.txt").toPath(), mt700.getBytes("UTF-8"));
        List<Map<String, Object>> held = Collections.emptyList();
        for (int i = 0; i < 60 && held.size() < 2; i++) {
            Thread.sleep(500);
            held = db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ?", "TF25-LC-5", "DetailAndExtensionHold");
        }
        assertEquals(2, held.size());

        String notification = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath()), "UTF-8");
        Files.write(new File(BACK_OFFICE_IN, "issue-notification-5.xml").toPath(), notification.replace("TF25-LC-4", "TF25-LC-5").getBytes("UTF-8"));
        assertEquals(1, awaitStored("TF25-LC-5", "ReleaseSplitMessages").size());
        Thread.sleep(2000);
        assertEquals(2, db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ?", "TF25-LC-5", "DetailAndExtensionHold").size());
        assertEquals(0, MT798_OUT.listFiles(File::isFile).length);
    }

    /**
     * The back office's copy of an issued credit on its own (a SwiftScore MT700 detail): once it is stored,
     * GenerateSwiftScoreIndexMessageFilter sends it on and makes its index (an MT771, as the detail carries the
     * customer's reference); the series of two goes to the corporate.
     */
    @Test
    public void detailMessageAloneGetsItsIndexAndTheSeriesGoesToTheCorporate() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/issued-detail-mt700.xml").toPath(), new File(BACK_OFFICE_DETAIL, "issued-detail-mt700.xml").toPath());

        File[] written = awaitWritten(2);
        assertEquals(2, written.length);
        Map<String, String> mt798 = writtenBySubMessageType(written);
        String index = mt798.get("771");
        assertTrue(index, index.contains(":77E:\r\n:27A:1/2\r\n:21A:APPREF-13\r\n"));
        assertTrue(index, index.contains(":20:TF25-LC-13\r\n"));
        assertTrue(index, index.contains(":52A:BANKBEBBXXX\r\n"));
        assertTrue(mt798.get("700"), mt798.get("700").contains(":77E:\r\n:27A:2/2\r\n:21A:APPREF-13\r\n"));
        assertEquals(2, awaitStored("TF25-LC-13", "MT798Sent").size());
    }

    /**
     * The back office's general message (sub-type 789) gives the MT799 it carries only as tag fields: BuildSwiftMTWithinTI
     * builds the MT799 from them into its CopyOfMT799, and the message is kept with it. Before that its addresses are
     * set from the spaced BICs (SetTradeMessageHeaderFields) and its escaped line breaks made CR LF (UpdateFieldLineBreaks).
     */
    @Test
    public void backOfficeMessageGetsTheCopyOfItsSwiftMessage() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/general-message.xml").toPath(), new File(BACK_OFFICE_COPY, "general-message.xml").toPath());

        String kept = (String) awaitStored("TF25-GN-14", "TradeMessageCopies").get(0).get("DATAFIELDS");
        String copy = kept.substring(kept.indexOf("<CopyOfMT799>"));
        assertTrue(kept, copy.contains("{1:X01CORPBEBBXXXX"));
        assertTrue(kept, copy.contains("{2:O799"));
        assertTrue(kept, copy.contains(":20:TF25-GN-14"));
        assertTrue(kept, copy.contains(":79:PLEASE NOTE\r\nTHE NEW EXPIRY DATE"));
        assertTrue(kept, kept.contains("<SenderAddress>BANKBEBBXXX</SenderAddress>") && kept.contains("<DestinationAddress>CORPBEBBXXX</DestinationAddress>"));
    }

    /**
     * The back office's general import message (an extend-or-pay request) becomes the SwiftScore MT777, a series of
     * one: its MT798 is released to the corporate at once.
     */
    @Test
    public void backOfficeExtendOrPayRequestGoesToTheCorporateAsMT777InAnMT798() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/import-general.xml").toPath(), new File(BACK_OFFICE_GENERAL, "import-general.xml").toPath());

        File[] written = awaitWritten(1);
        assertEquals(1, written.length);
        String mt798 = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        assertTrue(mt798, mt798.contains(":20:TF25-GT-8\r\n:12:777\r\n:77E:\r\n:27A:1/1\r\n:21A:APPREF-8\r\n"));
        assertTrue(mt798, mt798.contains(":32B:EUR5000,"));
        assertEquals("MT777", awaitStored("TF25-GT-8", "SwiftScoreSent").get(0).get("EXTERNALMESSAGETYPE"));
        assertEquals(1, awaitStored("TF25-GT-8", "MT798Sent").size());
    }

    /** The bank's documentary credit in the SwiftScore form goes to the advising bank as a SWIFT MT700 (SwiftScoreMT700ToSwiftMT700). */
    @Test
    public void swiftScoreCreditGoesToSwiftAsMT700() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/swiftscore-mt700.xml").toPath(), new File(BACK_OFFICE_SCORE, "swiftscore-mt700.xml").toPath());

        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = SWIFT_OUT.listFiles(File::isFile);
        }
        assertEquals(1, written.length);
        String mt700 = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        assertTrue(mt700, mt700.contains("{2:I700BANKDEFF"));
        assertTrue(mt700, mt700.contains(":20:TF25-LC-10\r\n"));
        assertTrue(mt700, mt700.contains(":32B:EUR10000,\r\n"));
        assertTrue(mt700, mt700.contains(":43T:NOT ALLOWED\r\n"));
    }

    /**
     * A corporate's request to cancel (MT797 in an MT798, a message without detail) goes to the trade back office
     * as its TFCancellationRequest (SwiftScoreMT797ToTFCancellationRequest).
     */
    @Test
    public void corporateCancellationRequestGoesToTheBackOfficeAsTFCancellationRequest() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-797.txt").toPath(), new File(MT798_IN, "mt798-797.txt").toPath());

        File[] written = new File[0];
        for (int i = 0; i < 60 && written.length == 0; i++) {
            Thread.sleep(500);
            written = BACK_OFFICE_OUT.listFiles(File::isFile);
        }
        assertEquals(1, written.length);
        String request = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        assertTrue(request, request.contains("<LineOfBusiness>MT797</LineOfBusiness>"));
        assertTrue(request, request.contains("<Operation>TFCANREQ</Operation>"));
        assertTrue(request, request.contains("<OurReference>OURREF-7</OurReference>"));
        assertTrue(request, request.contains("<SwiftAddress>CORPBEBBXXX</SwiftAddress>"));
        assertTrue(request, request.contains("<Customer>CUST7</Customer>"));
        assertTrue(request, request.contains("<Reference>TF25-LC-7</Reference>"));
        assertTrue(request, request.contains("<MasterRef>BANKREF-7</MasterRef>"));
        assertTrue(request, request.contains("<CorporateToBankInformation>PLEASE CANCEL</CorporateToBankInformation>"));
        assertEquals(1, awaitStored("TF25-LC-7", "ReceivedSWIFTMT798").size());
    }

    /**
     * A corporate's MT798 whose message names a file (23X) waits in AwaitingFile; the file's path is recorded for it as
     * a FILEACT_FILE reference (as EmbedFileFilter records a file not yet there). Once the file exists, the promptable
     * TradeReleaseService transmits it on: it is unwrapped like any other.
     */
    @Test
    public void mt798NamingAFileWaitsUntilTheFileExists() throws Exception {
        File file = new File(FILES, "FILE9.pdf");
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-770-file.txt").toPath(), new File(MT798_IN, "mt798-770-file.txt").toPath());
        List<Map<String, Object>> waiting = awaitStored("TF25-LC-9", "AwaitingFile");
        assertEquals(1, waiting.size());
        Object messageId = waiting.get(0).get("MESSAGEID");
        db.update("INSERT INTO EXTERNALREFERENCEKEYS (MESSAGEID, REFERENCEKEY, REFERENCETYPE) VALUES (?, ?, ?)", messageId,
                file.getAbsolutePath(), "FILEACT_FILE");
        try {
            Thread.sleep(3000);
            assertEquals(1, db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE MESSAGEID = ? AND QUEUE = ?", messageId, "AwaitingFile").size());

            Files.write(file.toPath(), "%PDF-1.4".getBytes("UTF-8"));
            assertEquals(1, awaitStored("TF25-LC-9", "ReceivedSWIFTMT798").size());
            assertEquals(1, awaitStored("TF25-LC-9", "SwiftScoreReceived").size());
        } finally {
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", messageId);
            file.delete();
        }
    }

    /** An MT798 whose proprietary message is none of the flow's trade-finance messages is not unwrapped: it waits in MT798Repair. */
    @Test
    public void mt798WithAnUnknownProprietaryMessageWaitsForRepair() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-735.txt").toPath(), new File(MT798_IN, "mt798-735.txt").toPath());

        List<Map<String, Object>> rows = Collections.emptyList();
        try {
            for (int i = 0; i < 60 && rows.isEmpty(); i++) {
                Thread.sleep(500);
                rows = db.queryForList("SELECT MESSAGEID, LINEOFBUSINESS FROM MESSAGES WHERE QUEUE = 'MT798Repair' AND EXTERNALMESSAGETYPE = 'MT798'");
            }
            assertEquals(1, rows.size());
            assertEquals(null, rows.get(0).get("LINEOFBUSINESS"));
        } finally {
            for (Map<String, Object> row : rows) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", row.get("MESSAGEID"));
                db.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", row.get("MESSAGEID"));
            }
        }
    }

    /**
     * The back office's issue notification under the reference carries the copy of the MT it issued: its MT771 and the
     * parts SwiftMT7n0SplitterFilter makes of the copy, kept in SwiftScoreSent, by message type (the last of a type kept).
     */
    private Map<String, String> splitCopy(String reference, String copy, int count) throws Exception {
        String notification = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath()), "UTF-8")
                .replace("TF25-LC-4", reference).replace("BANKBEBBXXX</S", "BANK BE BB XXX</S").replace("CORPBEBBXXX", "CORP BE BB XXX")
                .replace("</TFIssueNotification>", "<CopyOfMT>" + copy.replace("\r", "&#13;") + "</CopyOfMT></TFIssueNotification>");
        Files.write(new File(BACK_OFFICE_SPLIT, "issue-notification-" + reference + ".xml").toPath(), notification.getBytes("UTF-8"));

        List<Map<String, Object>> sent = Collections.emptyList();
        for (int i = 0; i < 60 && sent.size() < count; i++) {
            Thread.sleep(500);
            sent = db.queryForList("SELECT * FROM MESSAGES WHERE INTERNALREFERENCE = ? AND QUEUE = ? ORDER BY MESSAGEID", reference, "SwiftScoreSent");
        }
        assertEquals(count, sent.size());
        Map<String, String> byType = new java.util.HashMap<>();
        for (Map<String, Object> row : sent) {
            byType.put((String) row.get("MERIDIANMESSAGETYPE"), (String) row.get("DATAFIELDS"));
        }
        return byType;
    }

    /**
     * The back office's issue notification carrying the copy of a long MT700 (150 lines of goods) is kept in
     * ReceivedTFGeneric and becomes the SwiftScore MT771, whose SwiftMT7n0SplitterFilter splits the copy (handler MT700)
     * into the MT700 with the first 100 lines and an MT701 with the rest: the series of three is kept in SwiftScoreSent.
     */
    @Test
    public void longIssuedCreditIsSplitIntoMT700AndMT701() throws Exception {
        StringBuilder goods = new StringBuilder("GOODS 1");
        for (int i = 2; i <= 150; i++) {
            goods.append("\r\nGOODS ").append(i);
        }
        String copy = "{1:F01BANKBEBBAXXX0000000000}{2:I700BANKDEFFXXXXN}{4:\r\n:27:1/1\r\n:40A:IRREVOCABLE\r\n:20:TF25-LC-16\r\n"
                + ":32B:EUR10000,\r\n:45A:" + goods + "\r\n:46A:COMMERCIAL INVOICE\r\n-}";
        Map<String, String> byType = splitCopy("TF25-LC-16", copy, 3);
        assertTrue(byType.toString(), byType.get("SWIFT_MT771").contains("<MessageIndexAndTotal>1/3</MessageIndexAndTotal>"));
        String mt700 = byType.get("SWIFT_SCORE_MT700");
        assertTrue(mt700, mt700.contains("<MessageIndexAndTotal>2/3</MessageIndexAndTotal>") && mt700.contains("<SequenceOfTotal>1/2</SequenceOfTotal>"));
        assertTrue(mt700, mt700.contains("GOODS 100") && !mt700.contains("GOODS 101"));
        String mt701 = byType.get("SWIFT_SCORE_MT701");
        assertTrue(mt701, mt701.contains("<MessageIndexAndTotal>3/3</MessageIndexAndTotal>") && mt701.contains("<SequenceOfTotal>2/2</SequenceOfTotal>"));
        assertTrue(mt701, mt701.contains("<DocCreditNo>TF25-LC-16</DocCreditNo>") && mt701.contains("GOODS 150") && !mt701.contains("GOODS 100\n"));
    }

    /**
     * A corporate's claim for payment under a guarantee (MT712 in an MT798, a message without detail) goes to the
     * trade back office as its TFClaimPayment (SwiftScoreMT712ToTFClaimPayment) for a demand guarantee.
     */
    @Test
    public void corporateClaimForPaymentGoesToTheBackOfficeAsTFClaimPayment() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-712.txt").toPath(), new File(MT798_IN, "mt798-712.txt").toPath());

        File[] written = awaitFiles(BACK_OFFICE_OUT);
        assertEquals(1, written.length);
        String claim = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        for (String part : new String[] {"<LineOfBusiness>MT712</LineOfBusiness>", "<Operation>TFEGTDPR</Operation>", "<TradeCode>EGT</TradeCode>",
                "<Reference>TF25-GT-17</Reference>", "<Customer>CUST17</Customer>", "<AmountClaimed>EUR5000,</AmountClaimed>",
                "<GuaranteeAndCreditNumber>BANKREF-17</GuaranteeAndCreditNumber>", "<ApplicantInstructions>PLEASE PAY</ApplicantInstructions>"}) {
            assertTrue(claim, claim.contains(part));
        }
    }

    /** A claim under a standby letter of credit (its number last sent to the corporate as an ESB) is asked as a standby drawing. */
    @Test
    public void claimUnderAStandbyIsAStandbyDrawing() throws Exception {
        db.update("INSERT INTO MESSAGES (MESSAGEID, QUEUE, INTERNALREFERENCE, TRNO, LINEOFBUSINESS) VALUES (?, ?, ?, ?, ?)", 25000018L,
                "MappedAsSWIFTn98", "TF25-GT-18", "BANKREF-18", "ESB");
        String claim = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/mt798-712.txt").toPath()), "UTF-8");
        Files.write(new File(MT798_IN, "mt798-712-18.txt").toPath(), claim.replace("-17", "-18").getBytes("UTF-8"));

        File[] written = awaitFiles(BACK_OFFICE_OUT);
        assertEquals(1, written.length);
        claim = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        written[0].delete();
        assertTrue(claim, claim.contains("<Operation>TFESBDPR</Operation>") && claim.contains("<TradeCode>ESB</TradeCode>"));
    }

    /**
     * The FileAct profile EmbedFileFilter reads for an MT771 to the corporate: the service and request type of SWIFT_MT771
     * and the corporate's DN (EXTENDED_PROPERTIES) select the profile with the file and archive folders.
     */
    private void fileActProfile(File archive) {
        for (String[] row : new String[][] {{"MSG_TYPE", "SWIFT_MT771", "SERVICE_NAME", "tf25.trade"}, {"MSG_TYPE", "SWIFT_MT771", "REQUEST_TYPE", "tf25.doc"},
                {"CORRESPONDENT_BIC", "CORPBEBBXXX", "CORRESPONDENT_DN", "tf25.o=corpbebb,o=swift"}}) {
            db.update("INSERT INTO EXTENDED_PROPERTIES (PROPERTY_NAME, PROPERTY_VALUE, RETURN_NAME, RETURN_VALUE) VALUES (?, ?, ?, ?)", (Object[]) row);
        }
        db.update("INSERT INTO FILEACTSERVICE (SERVICEID, SERVICENAME, REQUESTTYPE, DIRECTION) VALUES (?, ?, ?, ?)", 25019L, "tf25.trade", "tf25.doc", "S");
        db.update("INSERT INTO FILEACTTRANSFERPROFILE (TRANSFERPROFILEID, SERVICEID, DESTINATIONDN, SERVICETYPE, FILELOCATION, ARCHIVELOCATION)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 25019L, 25019L, "tf25.o=corpbebb,o=swift", "SAA", FILES.getAbsolutePath(), archive.getAbsolutePath());
    }

    private void removeFileActProfile() {
        db.update("DELETE FROM EXTENDED_PROPERTIES WHERE RETURN_VALUE LIKE ?", "tf25.%");
        db.update("DELETE FROM FILEACTSERVICE WHERE SERVICEID = ?", 25019L);
        db.update("DELETE FROM FILEACTTRANSFERPROFILE WHERE TRANSFERPROFILEID = ?", 25019L);
    }

    /**
     * The back office's notification names a FileAct file (23X FACT/...): EmbedFileFilter takes it from the folder of the
     * corporate's FileAct profile into the MT771 (Base64) and moves it to the profile's archive folder.
     */
    @Test
    public void fileNamedByTheNotificationIsEmbeddedFromItsFileActProfile() throws Exception {
        File archive = new File(BASE, "target/tf/archive");
        archive.mkdirs();
        Files.write(new File(FILES, "TF25-19.pdf").toPath(), "%PDF-1.4".getBytes("UTF-8"));
        fileActProfile(archive);
        try {
            String notification = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath()), "UTF-8");
            Files.write(new File(BACK_OFFICE_SPLIT, "issue-notification-19.xml").toPath(),
                    notification.replace("TF25-LC-4", "TF25-LC-19").replace("FILE4", "FACT/TF25-19.pdf").getBytes("UTF-8"));

            String stored = (String) awaitStored("TF25-LC-19", "SwiftScoreSent").get(0).get("DATAFIELDS");
            assertTrue(stored, stored.contains("<EmbeddedFile>JVBERi0xLjQ=</EmbeddedFile>") && stored.contains("<FileName>TF25-19.pdf</FileName>"));
            assertTrue(new File(archive, "TF25-19.pdf").exists());
            assertFalse(new File(FILES, "TF25-19.pdf").exists());
        } finally {
            removeFileActProfile();
        }
    }

    /** A file not (yet) in the profile's folder is recorded for the message (FILEACT_FILE) as the file it waits for. */
    @Test
    public void fileNotYetThereIsRecordedForTheMessage() throws Exception {
        fileActProfile(new File(BASE, "target/tf/archive"));
        Object messageId = null;
        try {
            String notification = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issue-notification.xml").toPath()), "UTF-8");
            Files.write(new File(BACK_OFFICE_SPLIT, "issue-notification-20.xml").toPath(),
                    notification.replace("TF25-LC-4", "TF25-LC-20").replace("FILE4", "FACT/TF25-20.pdf").getBytes("UTF-8"));

            Map<String, Object> row = awaitStored("TF25-LC-20", "SwiftScoreSent").get(0);
            messageId = row.get("MESSAGEID");
            assertEquals(new File(FILES, "TF25-20.pdf").getAbsolutePath(), db.queryForObject(
                    "SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ? AND REFERENCETYPE = ?", String.class, messageId, "FILEACT_FILE"));
        } finally {
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", messageId);
            removeFileActProfile();
        }
    }

    /**
     * A corporate's application for a standby letter of credit (an MT784 series of one, in an MT798) becomes the back
     * office's TradeFinance_ImportApplication (SwiftScoreMT784ToTFImportApplication), complete at once.
     */
    @Test
    public void corporateStandbyApplicationGoesToTheBackOfficeAsImportApplication() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/mt798-784.txt").toPath(), new File(MT798_IN, "mt798-784.txt").toPath());

        File[] written = awaitFiles(BACK_OFFICE_OUT);
        assertEquals(1, written.length);
        String application = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        for (String part : new String[] {"<Operation>TFISBAPP</Operation>", "<TradeCode>ISB</TradeCode>", "<eBankEvent>784</eBankEvent>",
                "<Customer>APPLICANT NV</Customer>", "<Reference>TF25-SB-21</Reference>", "<Contact>MR SMITH</Contact>", "<Currency>EUR</Currency>",
                "<Amount>25000,</Amount>", "<ExpiryDate>2027-06-30</ExpiryDate>", "<ApplicantInstructions>PLEASE ISSUE</ApplicantInstructions>"}) {
            assertTrue(application, application.contains(part));
        }
    }

    /**
     * A long MT710 (handler MT710) goes on in SWIFT_MT711 continuations, whose sequence field (27) is SequenceTotal and
     * whose field 21 (Documentary) takes the MT710's credit number (DocumentaryCreditNumber).
     */
    @Test
    public void longAdvisedCreditIsSplitIntoMT710AndMT711() throws Exception {
        StringBuilder goods = new StringBuilder("GOODS 1");
        for (int i = 2; i <= 101; i++) {
            goods.append("\r\nGOODS ").append(i);
        }
        Map<String, String> byType = splitCopy("TF25-LC-22", "{1:F01BANKBEBBAXXX0000000000}{2:I710BANKDEFFXXXXN}{4:\r\n:27:1/1\r\n:40B:IRREVOCABLE\r\n"
                + "WITHOUT OUR CONFIRMATION\r\n:20:TF25-LC-22\r\n:21:DC-22\r\n:32B:EUR10000,\r\n:45A:" + goods + "\r\n-}", 3);
        String mt710 = byType.get("SWIFT_MT710");
        assertTrue(mt710, mt710.contains("<SequenceOfTotal>1/2</SequenceOfTotal>") && mt710.contains("GOODS 100") && !mt710.contains("GOODS 101"));
        String mt711 = byType.get("SWIFT_MT711");
        assertTrue(mt711, mt711.contains("<MessageIndexAndTotal>3/3</MessageIndexAndTotal>") && mt711.contains("<SequenceTotal>2/2</SequenceTotal>"));
        assertTrue(mt711, mt711.contains("<SenderReference>TF25-LC-22</SenderReference>") && mt711.contains("<Documentary>DC-22</Documentary>"));
        assertTrue(mt711, mt711.contains("GOODS 101"));
    }

    /** Lines of 65 characters each, the prefix and the line number padded with dots. */
    private static String lines(String prefix, int count, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            String line = prefix + " " + i + " ";
            text.append(i > 1 ? separator : "").append(line).append(new String(new char[65 - line.length()]).replace('\0', '.'));
        }
        return text.toString();
    }

    /**
     * A guarantee (MT760) of more than 9800 characters is split by its handler by size into MT760s, each with its part of
     * the guarantee's terms (77C), numbered by the splitter (27).
     */
    @Test
    public void longGuaranteeIsSplitBySizeIntoMT760s() throws Exception {
        assertSplitBySizeInTwo("TF25-GT-23", "760", ":23:ISSUE\r\n:40C:URDG\r\n:77C:", "TERMS", "SWIFT_SCORE_MT760");
    }

    /** Sends the copy of an MT with 200 lines of 65 characters; its last part must read 2/2 and hold only the end. */
    private void assertSplitBySizeInTwo(String reference, String mt, String fields, String prefix, String type) throws Exception {
        Map<String, String> byType = splitCopy(reference, "{1:F01BANKBEBBAXXX0000000000}{2:I" + mt + "BANKDEFFXXXXN}{4:\r\n:20:" + reference
                + "\r\n" + fields + lines(prefix, 200, "\r\n") + "\r\n-}", 3);
        String last = byType.get(type);
        assertTrue(last, last.contains("<MessageIndexAndTotal>3/3</MessageIndexAndTotal>") && last.contains("<SequenceOfTotal>2/2</SequenceOfTotal>"));
        assertTrue(last, last.contains(prefix + " 200 ") && !last.contains(prefix + " 1 ") && last.contains("<TRN>" + reference + "</TRN>"));
    }

    /** An MT799 whose narrative (79) has more than 35 lines stays one message, its narrative in fields of 35 lines. */
    @Test
    public void longFreeFormatMessageGetsItsNarrativeIn35LineFields() throws Exception {
        Map<String, String> byType = splitCopy("TF25-GN-24", "{1:F01BANKBEBBAXXX0000000000}{2:I799BANKDEFFXXXXN}{4:\r\n:20:TF25-GN-24\r\n"
                + ":21:NONREF\r\n:79:" + lines("NOTE", 40, "\r\n") + "\r\n-}", 2);
        String mt799 = byType.get("SWIFT_MTn99");
        assertTrue(mt799, mt799.contains("<MessageIndexAndTotal>2/2</MessageIndexAndTotal>"));
        String[] narratives = mt799.split("<Narrative>NOTE");
        assertEquals(mt799, 3, narratives.length);
        assertTrue(mt799, narratives[1].contains("NOTE 35 ") && !narratives[1].contains("NOTE 36 ") && narratives[2].startsWith(" 36 "));
    }

    /**
     * A guarantee request (MT759) of more than 9800 characters is split by its handler by size into MT759s, each with its
     * part of the narrative in a 45D field, numbered by the splitter (27).
     */
    @Test
    public void longGuaranteeRequestIsSplitBySizeIntoMT759s() throws Exception {
        assertSplitBySizeInTwo("TF25-GT-25", "759", ":21:NONREF\r\n:23H:ISSUANCE\r\n:45D:", "UNDERTAKING", "SWIFT_MT759");
    }

    /**
     * The back office's advice of a credit becomes the SwiftScore MT774 (TFAdviceOfCreditToSwiftScoreMT774), the index of
     * a series of two: its MT798 awaits the advised MT700, then the series goes to the corporate.
     */
    @Test
    public void advisedCreditGoesToTheCorporateAsMT774WithItsMT700() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/advice-of-credit.xml").toPath(), new File(BACK_OFFICE_ADVICE, "advice-of-credit.xml").toPath());
        assertEquals(1, awaitStored("TF25-LC-26", "ReleaseSplitMessages").size());
        assertEquals(0, MT798_OUT.listFiles(File::isFile).length);
        String mt700 = new String(Files.readAllBytes(new File(BASE, "src/test/resources/flows/tf/issued-mt700.txt").toPath()), "UTF-8");
        Files.write(new File(BACK_OFFICE_MT, "issued-mt700-26.txt").toPath(), mt700.replace(":20:TF25-LC-4", ":20:TF25-LC-26").getBytes("UTF-8"));

        String index = writtenBySubMessageType(awaitWritten(2)).get("774");
        assertTrue(index, index.contains(":20:TF25-LC-26\r\n:12:774\r\n:77E:\r\n") && index.contains(":21A:BENREF-26\r\n"));
        assertTrue(index, index.contains(":20:DC-26\r\n") && index.contains(":31C:261212\r\n") && index.contains(":49:CONFIRM\r\n"));
        assertEquals(2, awaitStored("TF25-LC-26", "MT798Sent").size());
    }

    /**
     * The back office's settlement of an import credit becomes the SwiftScore MT757 (TFImportSettlementToSwiftScoreMT757),
     * a series of one: its MT798 goes to the corporate at once, the net amount with its value date (32A).
     */
    @Test
    public void importSettlementGoesToTheCorporateAsMT757() throws Exception {
        Files.copy(new File(BASE, "src/test/resources/flows/tf/import-settlement.xml").toPath(), new File(BACK_OFFICE_SETTLEMENT, "import-settlement.xml").toPath());

        File[] written = awaitWritten(1);
        assertEquals(1, written.length);
        String mt798 = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
        assertTrue(mt798, mt798.contains(":20:TF25-LC-27\r\n:12:757\r\n:77E:\r\n:27A:1/1\r\n:21A:APPREF-27\r\n"));
        for (String part : new String[] {":32B:EUR10000,00\r\n", ":33B:EUR4000,00\r\n", ":32A:261214EUR3950,00\r\n", ":25:/123456789\r\n", ":31P:261210\r\n"}) {
            assertTrue(mt798, mt798.contains(part));
        }
        assertEquals("MT757", awaitStored("TF25-LC-27", "SwiftScoreSent").get(0).get("EXTERNALMESSAGETYPE"));
    }
}
