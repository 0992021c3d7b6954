package com.oblatro.meridian.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.WebUiOnServer;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * The SWIFT test repository's flow (src/test/resources/flows/swift-repository.xml) in the main context: SWIFT
 * Alliance Access puts a FIN message on the broker's queue SWIFT.FIN.IN; node SwiftIn parses it, validates it with
 * the SWIFT validation engine and keeps it in MESSAGES, in queue Received when valid and Repair when not. The main
 * context must be started after {@link #deploy()}.
 */
public class SwiftOnServer {

    static final File REPOSITORY = new File(FlowOnServer.BASE, "src/test/resources/flows/swift-repository.xml");
    static final File JAR = new File(FlowOnServer.BASE, "target/swift-repository/meridian-swift.mmm.fin.jar");

    /** An MT103 as SWIFT delivers it (output, block 2 "O"), with a UETR in block 3. */
    static String mt103(String reference) {
        return mt103("{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX12341234562601011200N}", reference);
    }

    /** An MT103 with the given blocks 1 and 2. */
    public static String mt103(String blocks1And2, String reference) {
        return blocks1And2 + "{3:{108:MUR24}{121:e2b5c3a4-1111-4222-8333-444455556666}}{4:\r\n"
                + ":20:" + reference + "\r\n:23B:CRED\r\n:32A:260101EUR1250,50\r\n:33B:EUR1250,50\r\n"
                + ":50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n-}";
    }

    /**
     * Extracts the SWIFT repository with RepositoryExtractor's main, puts the jar's content on the test class path
     * and its flow's context file beside it, for the main context to start with the flow.
     */
    public static void deploy() throws Exception {
        FlowOnServer.deployFlow("swift", "swift.mmm.fin");
        switchOnUetrGeneration();
    }

    /** The back office's host (SetHostIDFilter of node BackOfficeViaPdu). */
    static final String HOST = "SWIFT24";

    /** The host of node BackOfficeChecked, whose MT103s must name an account with institution (CSW045). */
    static final String CHECKED_HOST = "SWIFT24F";

    /**
     * Switches UETR generation (CORE000102) on for the back office's host, customer 1, and the validation's demand
     * for a UETR (CORE000103, bypass) off, as the UETR is made after it, on the way out, and the ISN validation of
     * its acknowledgements (CORE000049) and of received messages (OSN, CORE000050) on; the cover processing of received MT202s
     * (CORE000099, host SWIFT24C of node CoverIn, customer 1, which the stored messages get: correspondent process,
     * covers matched by message id) on; and the field 57 check (CSW045) of MT103s on for the host of node
     * BackOfficeChecked, customer 1 (Field57Filter looks the feature up by the message's CustomerID, which the test
     * data's SWIFT_MT103 defaults to 1). The server caches the
     * switchable features when it first reads them, so the row goes in before the main context starts, through
     * the database the settings name.
     */
    static void switchOnUetrGeneration() throws Exception {
        try (java.sql.Connection db = FlowOnServer.settingsDatabase()) {
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000102', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000103', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000049', ?, 1, 'Y')",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000050', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, HOST);
                    statement.executeUpdate();
                }
            }
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1) VALUES ('CSW045', ?, 1, 'Y', 'MT103')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, CHECKED_HOST);
                    statement.executeUpdate();
                }
            }
            // LAU signing and validation (CORE000079) for the host of the LAU nodes
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000079', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, LAU_HOST);
                    statement.executeUpdate();
                }
            }
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1, OPTIONALPARAMETER2)"
                            + " VALUES ('CORE000099', ?, 1, 'Y', 'C', 'com.oblatro.meridian.runtime.userapi.cover.MessageIdCoverMatcher')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24C");
                    statement.executeUpdate();
                }
            }
            // treasury matching (CORE000052) for the host of nodes TreasuryIn and ConfirmationIn, customer 0 (the
            // confirmation's CustomerID is unset)
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000052', ?, 0, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24T");
                    statement.executeUpdate();
                }
            }
            // multiple messages (CORE000019) for the host of node MultipleCandidateIn, customer 1
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000019', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24M");
                    statement.executeUpdate();
                }
            }
            // auto-transmit (CORE000049) for the host of node TransmitIn: MT103s of line of business PAY, customer 1
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1) VALUES ('CORE000049', ?, 1, 'Y', '@MT103,PAY')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24A");
                    statement.executeUpdate();
                }
            }
            // Midas multiples (CSW050) for the host of the messages of node MidasIn, customer 1
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CSW050', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24N");
                    statement.executeUpdate();
                }
            }
            // local bank code validation (CORE000069) for the host of node LbcIn, customer 1
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('CORE000069', ?, 1, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24V");
                    statement.executeUpdate();
                }
            }
            // the black/white list (UGB160) for the host of node BwIn: MT103s in black mode, keyed by their reference
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1, OPTIONALPARAMETER2, OPTIONALPARAMETER5)"
                            + " VALUES ('UGB160', ?, 1, 'Y', '@MT103,B', '@MT103,TransactionReference', 'STOP')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24B");
                    statement.executeUpdate();
                }
            }
            // ACK/NAKs withheld (UGB146) for the host of node AckNakIn, customer 0 (an ACK carries no CustomerID)
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON) VALUES ('UGB146', ?, 0, 'Y')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24K");
                    statement.executeUpdate();
                }
            }
            // suppression of messages (CORE000036) for the host of the deals of node DealIn: spot FX deals (type FX,
            // subtype SP) of branch LON confirmed by MT300
            for (String sql : new String[] {"DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?",
                    "INSERT INTO SWITCHABLEFEATURES (FEATUREREFERENCE, HOSTID, CUSTOMERID, CURRENTLYON, OPTIONALPARAMETER1, OPTIONALPARAMETER2, OPTIONALPARAMETER3)"
                            + " VALUES ('CORE000036', ?, 1, 'Y', 'FXSP', 'LON', 'MT300')"}) {
                try (PreparedStatement statement = db.prepareStatement(sql)) {
                    statement.setString(1, "SWIFT24S");
                    statement.executeUpdate();
                }
            }
        }
    }

    /**
     * Puts a text message on a queue of the broker embedded in the server, as the outside system does (an MQ
     * datagram, JMS_IBM_MsgType 8).
     */
    public static void send(String queue, String text) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createQueue(queue));
            TextMessage message = session.createTextMessage(text);
            message.setIntProperty("JMS_IBM_MsgType", 8);
            producer.send(message);
        } finally {
            connection.close();
        }
    }

    /** Takes the next text message off a queue of the broker, waiting up to 30 seconds. */
    public static TextMessage receive(String queue) throws Exception {
        return (TextMessage) take(queue);
    }

    /** Takes the next message off a queue of the broker, waiting up to 30 seconds. */
    static javax.jms.Message take(String queue) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
            return consumer.receive(30000);
        } finally {
            connection.close();
        }
    }

    public static JdbcTemplate messages() {
        return new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
    }

    /**
     * Saves a row of a code table (StaticDataWebOnServer.codeTableRowAdded) as a user made on the security screens with
     * the code tables' permission, who goes afterwards.
     */
    static void codeTableRow(String codeTableId, String... values) throws Exception {
        try {
            WebUiOnServer.Browser browser = WebUiOnServer.userMadeOnTheScreens("wt24ct", "login.appConfig", "configuration.systemTables");
            com.oblatro.StaticDataWebOnServer.codeTableRowAdded(browser, codeTableId, values);
        } finally {
            WebUiOnServer.removeUserMadeOnTheScreens("wt24ct");
            messages().update("DELETE FROM STATICDATAAUDIT WHERE USERID = ?", "wt24ctuser");
        }
    }

    /** Saves an enabled TRANSFORMATION_MAPPING row of network SWIFT on code table transformationMapping. */
    static void mappingRow(String direction, String hostGroupId, String sourceType, String targetSystem, String targetType, String targetNode,
            boolean discard, String transformationClass) throws Exception {
        codeTableRow("transformationMapping", "hostGroupId", hostGroupId, "network", "SWIFT", "direction", direction, "source_message_type",
                sourceType, "target_message_system", targetSystem, "target_message_type", targetType, "target_node", targetNode,
                "transformation_class", transformationClass, "discard_original_message", String.valueOf(discard), "enabled", "true");
    }

    /** Removes the TRANSFORMATION_MAPPING rows of a source message type to a node. */
    static void removeMapping(JdbcTemplate messages, String sourceType, String targetNode) {
        messages.update("DELETE FROM TRANSFORMATION_MAPPING WHERE SOURCE_MESSAGE_TYPE = ? AND TARGET_NODE = ?", sourceType, targetNode);
    }

    /** The MESSAGES row of a transaction reference, waited for. */
    public static Map<String, Object> stored(JdbcTemplate messages, String reference) throws InterruptedException {
        return stored(messages, "TRANSACTIONREFERENCE", reference);
    }

    /** The MESSAGES row whose column holds the value, waited for. */
    private static Map<String, Object> stored(JdbcTemplate messages, String column, String value) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            List<Map<String, Object>> rows = messages.queryForList("SELECT MESSAGEID, QUEUE, EXTERNALMESSAGETYPE, SENDERADDRESS, MESSAGESTATUS, CANCEL FROM MESSAGES WHERE " + column + " = ?", value);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no MESSAGES row for " + value);
    }

    /** A CLOB column of a stored message as text. */
    static String text(JdbcTemplate messages, String column, Object messageId) {
        return messages.queryForObject("SELECT " + column + " FROM MESSAGES WHERE MESSAGEID = ?", String.class, messageId);
    }

    public static void remove(JdbcTemplate messages, String reference) {
        for (Long id : messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", Long.class, reference)) {
            messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
            messages.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", id);
        }
        messages.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", reference);
        // the input sequence numbers the acknowledgements of the test's logical terminal recorded (ISNValidationInputFilter)
        messages.update("DELETE FROM ISNOSNTRACKER WHERE LOGICALTERMINAL = ?", "BANKGB2LAXXX");
    }

    /** Removes the rows of a queue and their audits. */
    static void removeQueue(JdbcTemplate messages, String queue) {
        for (Long messageId : messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = ?", Long.class, queue)) {
            messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", messageId);
            messages.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", messageId);
        }
    }

    @Test
    public void finMessageFromTheQueueIsValidatedAndKeptInReceived() throws Exception {
        JdbcTemplate messages = messages();
        send("SWIFT.FIN.IN", mt103("SWIFT24-1"));
        try {
            Map<String, Object> row = stored(messages, "SWIFT24-1");
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertEquals(fields, "Received", row.get("QUEUE"));
            assertEquals("MT103", row.get("EXTERNALMESSAGETYPE"));
            assertEquals("BANKGB2LAXXX", row.get("SENDERADDRESS"));
            assertTrue(fields.contains("<ValidationStatus>V</ValidationStatus>"));
        } finally {
            remove(messages, "SWIFT24-1");
        }
    }

    @Test
    public void finMessageTheValidationRejectsWaitsInRepair() throws Exception {
        JdbcTemplate messages = messages();
        // a reference may not start with "/" (T26)
        send("SWIFT.FIN.IN", mt103("/SWIFT24-2"));
        try {
            Map<String, Object> row = stored(messages, "/SWIFT24-2");
            assertEquals("Repair", row.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<ValidationStatus>I</ValidationStatus>"));
            assertTrue(fields, fields.contains("T26 :20:"));
        } finally {
            remove(messages, "/SWIFT24-2");
        }
    }

    /**
     * BIC+IBAN validation (validate.bicplusiban) of a received MT103 whose 59 names an IBAN of a country of
     * IBANREGISTRY: the IBAN of a bank of the directory (IBANSTRUCTURE, IBANPLUS, BANKDIRECTORYPLUS, in the group of
     * the receiver's BIC) is kept in Received; the same IBAN with a wrong check digit waits in Repair.
     */
    @Test
    public void mt103ToAnIbanWithAWrongCheckDigitWaitsInRepair() throws Exception {
        JdbcTemplate messages = messages();
        addBankDirectory(messages);
        try {
            send("SWIFT.FIN.IN", mt103("SWIFT24-I1").replace("/87654321", "/" + IBAN));
            send("SWIFT.FIN.IN", mt103("SWIFT24-I2").replace("/87654321", "/DE00370400440532013000"));
            Map<String, Object> valid = stored(messages, "SWIFT24-I1");
            assertEquals(text(messages, "DATAFIELDS", valid.get("MESSAGEID")), "Received", valid.get("QUEUE"));
            Map<String, Object> refused = stored(messages, "SWIFT24-I2");
            assertEquals("Repair", refused.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", refused.get("MESSAGEID"));
            assertTrue(fields, fields.contains("INVALID_IBAN_CHECK_DIGIT"));
        } finally {
            removeBankDirectory(messages);
            remove(messages, "SWIFT24-I1");
            remove(messages, "SWIFT24-I2");
        }
    }

    /** An IBAN of the bank BANKDEFFXXX of the test's BIC Plus directory. */
    static final String IBAN = "DE89370400440532013000";

    /**
     * The BIC Plus directory's rows of bank BANKDEFFXXX (group GP24): the IBAN registry's format of DE, the IBAN
     * structure (bank id at 5, 8 long) and the bank's IBANPLUS entry.
     */
    static void addBankDirectory(JdbcTemplate messages) {
        messages.update("INSERT INTO IBANREGISTRY (CODE, IBANREGEXP) VALUES (?, ?)", "DE", "^DE[0-9]{20}$");
        messages.update("INSERT INTO IBANSTRUCTURE (IBANCOUNTRY, BANKIDPOS, IBANNATIDLEN) VALUES (?, ?, ?)", "DE", "5", "8");
        messages.update("INSERT INTO IBANPLUS (RECORDKEY, IBANISOCNTRYCODE, IBANNATID) VALUES (?, ?, ?)", "IP24", "DE", "37040044");
        messages.update("INSERT INTO BANKDIRECTORYPLUS (BIC, IBANKEY, GROUPPARENTKEY) VALUES (?, ?, ?)", "BANKDEFFXXX", "IP24", "GP24");
    }

    static void removeBankDirectory(JdbcTemplate messages) {
        messages.update("DELETE FROM IBANREGISTRY WHERE CODE = ?", "DE");
        messages.update("DELETE FROM IBANSTRUCTURE WHERE IBANCOUNTRY = ?", "DE");
        messages.update("DELETE FROM IBANPLUS WHERE RECORDKEY = ?", "IP24");
        messages.update("DELETE FROM BANKDIRECTORYPLUS WHERE IBANKEY = ?", "IP24");
    }

    /** A SEPA credit transfer (pacs.008.001.01) between two accounts of IBAN, its creditor agent's BIC as given. */
    static String pacs008(String reference, String creditorAgent) {
        return "<pacs_008_001_01><CustomerID>1</CustomerID><Direction>I</Direction><TransactionReference>" + reference
                + "</TransactionReference><CdtTrfTxInf><DbtrAcct><Id><IBAN>" + IBAN + "</IBAN></Id></DbtrAcct>"
                + "<DbtrAgt><FinInstnId><BIC>BANKDEFFXXX</BIC></FinInstnId></DbtrAgt><CdtrAgt><FinInstnId><BIC>" + creditorAgent
                + "</BIC></FinInstnId></CdtrAgt><CdtrAcct><Id><IBAN>" + IBAN + "</IBAN></Id></CdtrAcct></CdtTrfTxInf></pacs_008_001_01>";
    }

    /**
     * SEPA BIC Plus validation: node SepaBicPlusIn's SEPABICPlusValidationFilter checks a pacs.008's IBANs (check
     * digit, registry format, bank id) and agents' BICs (in BANKDIRECTORYPLUS, of the IBAN's bank group): a credit
     * transfer between accounts of a bank of the directory goes on to SepaBicPlusValid; one to a creditor agent the
     * directory does not know waits in SepaBicPlusRepair with the error BIC_CHECK_INVALID.
     */
    @Test
    public void sepaCreditTransferToABicTheDirectoryDoesNotKnowWaitsInRepair() throws Exception {
        JdbcTemplate messages = messages();
        addBankDirectory(messages);
        try {
            send("SWIFT.SEPA.BICPLUS.IN", pacs008("SWIFT24-P1", "BANKDEFFXXX"));
            Map<String, Object> valid = stored(messages, "SWIFT24-P1");
            assertEquals(text(messages, "DATAFIELDS", valid.get("MESSAGEID")), "SepaBicPlusValid", valid.get("QUEUE"));
            send("SWIFT.SEPA.BICPLUS.IN", pacs008("SWIFT24-P2", "UNKNDEFFXXX"));
            Map<String, Object> refused = stored(messages, "SWIFT24-P2");
            String fields = text(messages, "DATAFIELDS", refused.get("MESSAGEID"));
            assertEquals(fields, "SepaBicPlusRepair", refused.get("QUEUE"));
            assertTrue(fields, fields.contains("<ValidationStatus>I</ValidationStatus>") && fields.contains("BIC_CHECK_INVALID"));
        } finally {
            removeBankDirectory(messages);
            remove(messages, "SWIFT24-P1");
            remove(messages, "SWIFT24-P2");
        }
    }

    /**
     * ACK/NAKs withheld (UGB146 on for host SWIFT24K): node AckNakIn gives SWIFT's ACK that host and its AckNakFilter
     * gives it the action DoNotSend, which keeps it in AckWithheld instead of Acks.
     */
    @Test
    public void ackOfAHostThatWithholdsAcksIsKeptInAckWithheld() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.ACKNAK.IN", "{1:F21BANKGB2LAXXX1234123456}{4:{177:2601011201}{451:0}}" + mt103("SWIFT24-K1"));
            // an ACK has no transaction reference of its own
            List<String> hosts = messages.queryForList("SELECT HOSTID FROM MESSAGES WHERE QUEUE = 'AckWithheld'", String.class);
            for (int i = 0; i < 60 && hosts.isEmpty(); i++) {
                Thread.sleep(500);
                hosts = messages.queryForList("SELECT HOSTID FROM MESSAGES WHERE QUEUE = 'AckWithheld'", String.class);
            }
            assertEquals("[SWIFT24K]", hosts.toString());
        } finally {
            removeQueue(messages, "AckWithheld");
        }
    }

    @Test
    public void backOfficeMessageIsKeptAndSentToSwiftWithItsJmsIdOnRecord() throws Exception {
        JdbcTemplate messages = messages();
        // the bank's own MT103 (input, block 2 "I") from the back office
        send("BO.SWIFT.OUT", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-3"));
        try {
            TextMessage sent = receive("SWIFT.FIN.OUT");
            assertTrue(sent != null);
            assertTrue(sent.getText(), sent.getText().startsWith("{1:F01BANKGB2LAXXX"));
            assertTrue(sent.getText(), sent.getText().contains("{2:I103BANKDEFFXXXXN}"));
            assertTrue(sent.getText(), sent.getText().contains(":20:SWIFT24-3"));

            Map<String, Object> row = stored(messages, "SWIFT24-3");
            assertEquals("ToSwift", row.get("QUEUE"));
            assertEquals(sent.getJMSMessageID(), messages.queryForObject(
                    "SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ? AND REFERENCETYPE = 'MessageIdForMQSA'",
                    String.class, row.get("MESSAGEID")));
        } finally {
            remove(messages, "SWIFT24-3");
        }
    }

    /**
     * Sends an MT103 from the back office and answers it as SWIFT Alliance Access does, with an acknowledgement of
     * the given block 4 that embeds the sent message, correlated by its JMS id; returns the queue the sent message
     * ends in once it has left ToSwift.
     */
    static String acknowledge(JdbcTemplate messages, String reference, String ackBlock4) throws Exception {
        return acknowledge(messages, reference, "{1:F21BANKGB2LAXXX1234123456}", ackBlock4);
    }

    /** As above, with the acknowledgement's block 1 (its session and sequence number, ISN). */
    static String acknowledge(JdbcTemplate messages, String reference, String ackBlock1, String ackBlock4) throws Exception {
        send("BO.SWIFT.OUT", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", reference));
        TextMessage sent = receive("SWIFT.FIN.OUT");
        assertTrue(sent != null);
        Long messageId = (Long) stored(messages, reference).get("MESSAGEID");

        return answer(messages, messageId, "SWIFT.FIN.ACK", sent.getJMSMessageID(), 8,
                ackBlock1 + "{4:" + ackBlock4 + "}" + sent.getText());
    }

    /**
     * Puts SWIFT's answer (MQ message type JMS_IBM_MsgType, and the report's JMS_IBM_Feedback if given) to a sent
     * message on the queue; returns the queue the sent message ends in once it has left ToSwift.
     */
    static String answer(JdbcTemplate messages, Long messageId, String queueName, String correlationId, int mqType,
            String text, int... feedback) throws Exception {
        Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage answer = session.createTextMessage(text);
            answer.setJMSCorrelationID(correlationId);
            answer.setIntProperty("JMS_IBM_MsgType", mqType);
            for (int value : feedback) {
                answer.setIntProperty("JMS_IBM_Feedback", value);
            }
            session.createProducer(session.createQueue(queueName)).send(answer);
        } finally {
            connection.close();
        }

        String queue = "ToSwift";
        for (int i = 0; i < 60 && "ToSwift".equals(queue); i++) {
            Thread.sleep(500);
            queue = messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, messageId);
        }
        return queue;
    }

    @Test
    public void swiftAcknowledgementMovesTheSentMessageToSent() throws Exception {
        JdbcTemplate messages = messages();
        try {
            assertEquals("Sent", acknowledge(messages, "SWIFT24-4", "{177:2601011201}{451:0}{108:MUR24}"));
            assertEquals(Integer.valueOf(1), messages.queryForObject(
                    "SELECT COUNT(*) FROM MESSAGES WHERE QUEUE = 'Acks' AND MERIDIANMESSAGETYPE = 'SWIFT_AckNak' AND TRANSACTIONREFERENCE = ?",
                    Integer.class, "SWIFT24-4"));
        } finally {
            remove(messages, "SWIFT24-4");
        }
    }

    @Test
    public void swiftNakSendsTheSentMessageToRepairWithTheErrorCode() throws Exception {
        JdbcTemplate messages = messages();
        try {
            // 451:1 rejects; 405 gives the error code H50 and line 003
            assertEquals("Repair", acknowledge(messages, "SWIFT24-5", "{177:2601011201}{451:1}{405:H50003}{108:MUR24}"));
            Long messageId = messages.queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'Repair' AND TRANSACTIONREFERENCE = ?",
                    Long.class, "SWIFT24-5");
            String fields = text(messages, "DATAFIELDS", messageId);
            assertTrue(fields, fields.contains("<SWIFTErrorCode>H50</SWIFTErrorCode>"));
        } finally {
            remove(messages, "SWIFT24-5");
        }
    }

    /**
     * SWIFT's delivery notification, an MT011 (175 input time, 106 MIR, 108 MUR, 175 output time, 107 MOR), moves the sent
     * message whose MUR it names to Delivered and is kept in Notifications with its MOR.
     */
    @Test
    public void deliveryNotificationMovesTheSentMessageToDelivered() throws Exception {
        JdbcTemplate messages = messages();
        try {
            assertEquals("Sent", acknowledge(messages, "SWIFT24-6", "{177:2601011201}{451:0}{108:MUR24}"));
            Long messageId = messages.queryForObject("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'Sent' AND TRANSACTIONREFERENCE = ?",
                    Long.class, "SWIFT24-6");
            // SWIFT's MT011: the message with the MUR of block 3 (108) was delivered
            send("SWIFT.FIN.ACK", "{1:F01BANKGB2LAXXX1234123457}{2:O0111202260101BANKGB2LAXXX12341234572601011202S}"
                    + "{4:{175:1200}{106:260101BANKGB2LAXXX1234123456}{108:MUR24}{175:1202}{107:260101BANKDEFFAXXX2222000001}}");
            String queue = "Sent";
            for (int i = 0; i < 60 && "Sent".equals(queue); i++) {
                Thread.sleep(500);
                queue = messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, messageId);
            }
            assertEquals("Delivered", queue);
            String notification = messages.queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'Notifications' AND TRANSACTIONREFERENCE = ?",
                    String.class, "SWIFT24-6");
            assertTrue(notification, notification.contains("<ExternalMessageType>MT011<") && notification.contains("<MOR>260101BANKDEFFAXXX2222000001<"));
        } finally {
            remove(messages, "SWIFT24-6");
        }
    }

    /**
     * MQ PAN/NAN reports on messages sent to SWIFT, correlated by the message id (its ten digits as hexadecimal text, as
     * SIMSOM's MQ id): node SwiftReportIn keeps each as a SWIFT_PanNan, whose SIMSOMFilter finds the sent message by it
     * and, by the report's JMS_IBM_Feedback, sends it from ToSwift to Delivered (PAN, 275) or to Repair with the
     * error code of a NAN (65536+3: 003).
     */
    @Test
    public void panReportDeliversTheSentMessageAndNanReportSendsItToRepairWithItsErrorCode() throws Exception {
        JdbcTemplate messages = messages();
        try {
            for (int feedback : new int[] {65539, 275}) {
                send("BO.SWIFT.OUT", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-P" + feedback));
                assertTrue(receive("SWIFT.FIN.OUT") != null);
                Long messageId = (Long) stored(messages, "SWIFT24-P" + feedback).get("MESSAGEID");
                // the report's data: the sent message's basic header
                String queue = answer(messages, messageId, "SWIFT.FIN.REPORT", simsomId(messageId), 4,
                        "{1:F01BANKGB2LAXXX0000000000}", feedback);
                assertEquals(feedback == 275 ? "Delivered" : "Repair", queue);
                assertEquals(feedback != 275, text(messages, "DATAFIELDS", messageId).contains("<SWIFTErrorCode>003</SWIFTErrorCode>"));
            }
        } finally {
            remove(messages, "SWIFT24-P65539");
            remove(messages, "SWIFT24-P275");
        }
    }

    /** The MQ id SIMSOM gives a sent message: ID: and the hexadecimal text of its message id's ten digits. */
    static String simsomId(Long messageId) {
        StringBuilder correlationId = new StringBuilder("ID:");
        for (char digit : String.format("%010d", messageId).toCharArray()) {
            correlationId.append(Integer.toHexString(digit));
        }
        return correlationId.toString();
    }

    /**
     * An MQ PAN report whose data is FIN text (the sent MT103 as SWIFT gives it back, block 2 O) on node
     * SwiftReportTextIn, which names a message by its text, is a SWIFT_MT103: SIMSOMFilter hands it to
     * PanNanSwiftFeedbackService.processPanNanReport, which makes the SWIFT_PanNan from the report's JMS_IBM_Feedback
     * and correlation id, and the sent message goes from ToSwift to Delivered.
     */
    @Test
    public void panReportCarryingFinTextDeliversTheSentMessage() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("BO.SWIFT.OUT", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-P1"));
            assertTrue(receive("SWIFT.FIN.OUT") != null);
            Long messageId = (Long) stored(messages, "SWIFT24-P1").get("MESSAGEID");
            assertEquals("Delivered", answer(messages, messageId, "SWIFT.FIN.REPORT.TEXT", simsomId(messageId), 4, mt103("SWIFT24-P1"), 275));
        } finally {
            remove(messages, "SWIFT24-P1");
        }
    }

    /**
     * The back office hands over an MT103 for SWIFT in a DataPDU (SWIFT Alliance's XML envelope, the block 4 in Body,
     * base64): node PduIn's DataPDUToSWIFTGenericFilter makes the generic message, with the FIN text rebuilt from
     * the envelope's header, kept in PduToSwift.
     */
    @Test
    public void backOfficeDataPduBecomesTheGenericMessageWithItsFinText() throws Exception {
        JdbcTemplate messages = messages();
        String block4 = "\r\n:20:SWIFT24-7\r\n:23B:CRED\r\n:32A:260101EUR1250,50\r\n:50K:/12345678\r\nJOHN DOE\r\n"
                + ":59:/87654321\r\nJANE ROE\r\n:71A:SHA\r\n";
        send("BO.SWIFT.PDU", "<DataPDU><Revision>2.0.6</Revision><Header><Message>"
                + "<SenderReference>SWIFT24-7</SenderReference><MessageIdentifier>fin.103</MessageIdentifier>"
                + "<Format>MT</Format><SubFormat>Input</SubFormat>"
                + "<Sender><DN>o=bankgb2l,o=swift</DN><BIC12>BANKGB2LAXXX</BIC12></Sender>"
                + "<Receiver><DN>o=bankdeff,o=swift</DN><BIC12>BANKDEFFXXXX</BIC12></Receiver>"
                + "<InterfaceInfo><UserReference>SWIFT24-7</UserReference></InterfaceInfo>"
                + "<NetworkInfo><Priority>Normal</Priority><IsPossibleDuplicate>false</IsPossibleDuplicate>"
                + "<Service>swift.fin</Service><FINNetworkInfo><UserPriority>0010</UserPriority></FINNetworkInfo></NetworkInfo>"
                + "</Message></Header><Body>" + java.util.Base64.getEncoder().encodeToString(block4.getBytes("UTF-8")) + "</Body></DataPDU>");
        try {
            Map<String, Object> row = stored(messages, "SWIFT24-7");
            assertEquals("PduToSwift", row.get("QUEUE"));
            assertEquals("MT103", row.get("EXTERNALMESSAGETYPE"));
            assertEquals("BANKGB2LAXXX", row.get("SENDERADDRESS"));
            String fin = text(messages, "NETWORKDEPENDENTFORMAT", row.get("MESSAGEID"));
            assertTrue(fin, fin.startsWith("{1:F01BANKGB2LAXXX"));
            assertTrue(fin, fin.contains("{2:I103BANKDEFFXXXXN}"));
            assertTrue(fin, fin.contains("{113:0010}"));
            assertTrue(fin, fin.contains("{4:\r\n:20:SWIFT24-7\r\n:23B:CRED"));
            assertTrue(fin, fin.endsWith("-}"));
        } finally {
            remove(messages, "SWIFT24-7");
        }
    }

    /**
     * A back-office MT103 that goes to SWIFT Alliance in a DataPDU: kept in ToSwiftPdu, whose AssignMURFilter gives it
     * its MUR, then SwiftPduOut's SWIFTMXTransmitFilter wraps it (header from the message's blocks 1 to 3, block 4
     * base64 in Body) and its MQHAFilter puts the MQHA header in front (prefix, length of the rest, signature).
     */
    @Test
    public void backOfficeMessageGoesToSwiftInADataPdu() throws Exception {
        JdbcTemplate messages = messages();
        send("BO.SWIFT.OUT.PDU", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-8"));
        try {
            TextMessage sent = receive("SWIFT.PDU.OUT");
            assertTrue(sent != null);
            String pdu = sent.getText();
            assertTrue(pdu, pdu.startsWith("\u001F" + String.format("%06d", pdu.length() - 7) + new String(new char[24])));
            Map<String, Object> row = stored(messages, "SWIFT24-8");
            assertEquals("ToSwiftPdu", row.get("QUEUE"));
            assertTrue(pdu, pdu.contains("<SenderReference>" + row.get("MESSAGEID") + "</SenderReference>"));
            assertTrue(pdu, pdu.contains("<MessageIdentifier>fin.103</MessageIdentifier><Format>MT</Format><SubFormat>Input</SubFormat>"));
            assertTrue(pdu, pdu.contains("<BIC12>BANKDEFFXXXX</BIC12><FullName><X1>BANKDEFFXXX</X1></FullName>"));
            // AssignMURFilter gives the message its id as MUR, the DataPDU's user reference
            assertTrue(pdu, pdu.contains("<UserReference>" + String.format("%016d", row.get("MESSAGEID")) + "</UserReference>"));
            String body = pdu.substring(pdu.indexOf("<Body>") + 6, pdu.indexOf("</Body>"));
            String block4 = new String(java.util.Base64.getDecoder().decode(body), "UTF-8");
            assertTrue(block4, block4.startsWith("\r\n:20:SWIFT24-8\r\n:23B:CRED"));
        } finally {
            remove(messages, "SWIFT24-8");
        }
    }

    /**
     * SWIFT Alliance delivers an MX (a pacs.008) in a DataPDU behind its MQHA header (prefix, length, signature):
     * node MxIn's SWIFTMXReceiveFilter makes the generic message of the MX type the repository names, kept in
     * MxReceived with the body as it came.
     */
    @Test
    public void mxMessageFromSwiftIsReceivedAsItsGenericMessage() throws Exception {
        JdbcTemplate messages = messages();
        String body = java.util.Base64.getEncoder().encodeToString(
                "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.08\"><FIToFICstmrCdtTrf/></Document>".getBytes("UTF-8"));
        String pdu = "<DataPDU><Revision>2.0.6</Revision><Header><Message>"
                + "<SenderReference>SWIFT24-9</SenderReference><MessageIdentifier>pacs.008.001.08</MessageIdentifier>"
                + "<Format>MX</Format><SubFormat>Output</SubFormat>"
                + "<Sender><DN>ou=xxx,o=bankdeff,o=swift</DN></Sender><Receiver><DN>ou=xxx,o=bankgb2l,o=swift</DN></Receiver>"
                + "<InterfaceInfo><UserReference>SWIFT24-9</UserReference></InterfaceInfo>"
                + "<NetworkInfo><Priority>Normal</Priority><IsPossibleDuplicate>false</IsPossibleDuplicate>"
                + "<Service>swift.finplus</Service></NetworkInfo></Message></Header><Body>" + body + "</Body></DataPDU>";
        StringBuilder signature = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            signature.append('\u0000');
        }
        send("SWIFT.MX.IN", "\u001F" + String.format("%06d", 24 + pdu.length()) + signature + pdu);
        try {
            Map<String, Object> row = stored(messages, "SWIFT24-9");
            assertEquals("MxReceived", row.get("QUEUE"));
            assertEquals("ISO20022_pacs008", row.get("EXTERNALMESSAGETYPE"));
            assertEquals("ou=xxx,o=bankdeff,o=swift", row.get("SENDERADDRESS"));
            assertEquals(body, text(messages, "NETWORKDEPENDENTFORMAT", row.get("MESSAGEID")));
        } finally {
            remove(messages, "SWIFT24-9");
        }
    }

    /**
     * RMA: where the catalogue says MT103 needs the correspondent's authorisation and the bank holds none from the
     * sender, node RmaIn's RMAMessageValidatorFilter puts the message in RmaRejected instead of Received.
     */
    @Test
    public void messageFromACorrespondentWithoutRmaAuthorisationIsRejected() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.RMA.IN", mt103("SWIFT24-10"));
            assertEquals("RmaRejected", stored(messages, "SWIFT24-10").get("QUEUE"));
        } finally {
            remove(messages, "SWIFT24-10");
        }
    }

    /**
     * Sends a back-office MT103 to SWIFT Alliance in a DataPDU (node BackOfficeViaPdu, kept in ToSwiftPdu) and
     * returns its message id once it is on SWIFT.PDU.OUT.
     */
    static Long sendViaPdu(JdbcTemplate messages, String reference) throws Exception {
        send("BO.SWIFT.OUT.PDU", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", reference));
        assertTrue(receive("SWIFT.PDU.OUT") != null);
        return (Long) stored(messages, reference).get("MESSAGEID");
    }

    /**
     * SWIFT Alliance's answer, a DataPDU with the given header element, on SWIFT.PDU.FEEDBACK (node PduFeedback,
     * SWIFTMQFeedbackFilter); returns the queue the sent message moves to from the given one.
     */
    static String answer(JdbcTemplate messages, Long messageId, String from, String header) throws Exception {
        send("SWIFT.PDU.FEEDBACK", "<DataPDU><Revision>2.0.6</Revision><Header>" + header + "</Header></DataPDU>");
        String queue = from;
        for (int i = 0; i < 60 && from.equals(queue); i++) {
            Thread.sleep(500);
            queue = messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, messageId);
        }
        return queue;
    }

    /** A TransmissionReport of SWIFT Alliance: the network's status and the ACK/NAK it got, as FIN text. */
    static String transmissionReport(Long messageId, String status, String ackBlock4) {
        return "<TransmissionReport><SenderReference>" + messageId + "</SenderReference>"
                + "<ReconciliationInfo>REC" + messageId + "</ReconciliationInfo><NetworkDeliveryStatus>" + status
                + "</NetworkDeliveryStatus><Interventions><Intervention><IntvCategory>TransmissionReport</IntvCategory>"
                + "<Contents>{1:F21BANKGB2LAXXX1234123456}{4:" + ackBlock4 + "}</Contents></Intervention></Interventions>"
                + "</TransmissionReport>";
    }

    /**
     * A message sent in a DataPDU moves on SWIFT Alliance's answers: its PAN (MessageStatus, IsSuccess true) to
     * AwaitingAck, then the network's ACK (TransmissionReport, NetworkAcked) to Sent, with the reconciliation
     * info on record for the delivery notification.
     */
    @Test
    public void pduPanThenNetworkAckMoveTheSentMessageToSent() throws Exception {
        JdbcTemplate messages = messages();
        try {
            Long messageId = sendViaPdu(messages, "SWIFT24-11");
            assertEquals("AwaitingAck", answer(messages, messageId, "ToSwiftPdu",
                    "<MessageStatus><SenderReference>" + messageId + "</SenderReference><IsSuccess>true</IsSuccess></MessageStatus>"));
            assertEquals("Sent", answer(messages, messageId, "AwaitingAck",
                    transmissionReport(messageId, "NetworkAcked", "{177:2601011201}{451:0}")));
            assertEquals("REC" + messageId, messages.queryForObject(
                    "SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ? AND REFERENCETYPE = 'InterActRecInfo'",
                    String.class, messageId));
        } finally {
            remove(messages, "SWIFT24-11");
        }
    }

    /**
     * With meridian.filter.discardTransmissionReport=false the network's ACK report passes SWIFTMQFeedbackFilter on to
     * DataPDUToSWIFTAckNakFilter, which keeps it as a SWIFT_AckNak (F21, the 451 of its contents) in PduAcks.
     */
    @Test
    public void pduNetworkAckReportIsKeptAsSwiftAckNak() throws Exception {
        JdbcTemplate messages = messages();
        try {
            Long messageId = sendViaPdu(messages, "SWIFT24-14");
            String report = transmissionReport(messageId, "NetworkAcked", "{177:2601011201}{451:0}").replace("</TransmissionReport>",
                    "<Message><MessageIdentifier>fin.103</MessageIdentifier><Format>MT</Format><Sender><BIC12>BANKGB2LAXXX</BIC12></Sender>"
                    + "<Receiver><BIC12>BANKDEFFXXXX</BIC12></Receiver><InterfaceInfo><UserReference>MUR2414</UserReference></InterfaceInfo></Message></TransmissionReport>");
            send("SWIFT.PDU.FEEDBACK", "<DataPDU><Revision>2.0.6</Revision><Header>" + report + "</Header><Body>"
                    + java.util.Base64.getEncoder().encodeToString("{4:\r\n:20:SWIFT24-14\r\n-}".getBytes()) + "</Body></DataPDU>");
            List<Map<String, Object>> rows = java.util.Collections.emptyList();
            for (int i = 0; i < 60 && rows.isEmpty(); i++) {
                Thread.sleep(500);
                rows = messages.queryForList("SELECT MESSAGEID, MERIDIANMESSAGETYPE, EXTERNALMESSAGETYPE FROM MESSAGES WHERE QUEUE = 'PduAcks'"
                        + " AND DATAFIELDS LIKE ?", "%<OriginalMessageID>" + messageId + ".0</OriginalMessageID>%");
            }
            assertEquals("SWIFT_AckNak", rows.get(0).get("MERIDIANMESSAGETYPE"));
            assertEquals("F21", rows.get(0).get("EXTERNALMESSAGETYPE"));
            assertTrue(text(messages, "DATAFIELDS", rows.get(0).get("MESSAGEID")).contains("<AcceptReject>0</AcceptReject>"));
            messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", rows.get(0).get("MESSAGEID"));
            messages.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", rows.get(0).get("MESSAGEID"));
        } finally {
            remove(messages, "SWIFT24-14");
        }
    }

    /**
     * SWIFT Alliance's NAN (IsSuccess false) and the network's NAK (TransmissionReport with 451:1) send the message
     * to Repair with the error code: the NAN's ErrorCode, the NAK's from its 405 (H50, line 003).
     */
    @Test
    public void pduNanAndNetworkNakSendTheSentMessageToRepairWithTheErrorCode() throws Exception {
        JdbcTemplate messages = messages();
        try {
            Long nanned = sendViaPdu(messages, "SWIFT24-12");
            assertEquals("Repair", answer(messages, nanned, "ToSwiftPdu", "<MessageStatus><SenderReference>" + nanned
                    + "</SenderReference><IsSuccess>false</IsSuccess><ErrorCode>DPU0001</ErrorCode><ErrorText>Unknown receiver</ErrorText></MessageStatus>"));
            assertTrue(text(messages, "DATAFIELDS", nanned).contains("<SWIFTErrorCode>DPU0001</SWIFTErrorCode>"));

            Long nacked = sendViaPdu(messages, "SWIFT24-13");
            assertEquals("Repair", answer(messages, nacked, "ToSwiftPdu",
                    transmissionReport(nacked, "NetworkNacked", "{177:2601011201}{451:1}{405:H50003}")));
            String fields = text(messages, "DATAFIELDS", nacked);
            assertTrue(fields, fields.contains("<SWIFTErrorCode>H50</SWIFTErrorCode>"));
            assertTrue(fields, fields.contains("<SWIFTErrorLine>003</SWIFTErrorLine>"));
        } finally {
            remove(messages, "SWIFT24-12");
            remove(messages, "SWIFT24-13");
        }
    }

    /**
     * UETR assignment: a back-office MT103 without a UETR (block 3, 121) for a host with UETR generation on gets one
     * from ToSwiftPdu's UetrGenerationFilter, a version 4 UUID, which goes out in the DataPDU's FIN user header.
     */
    @Test
    public void messageWithoutAUetrGetsOneBeforeItIsSent() throws Exception {
        JdbcTemplate messages = messages();
        send("BO.SWIFT.OUT.PDU", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-14")
                .replace("{121:e2b5c3a4-1111-4222-8333-444455556666}", ""));
        try {
            String pdu = receive("SWIFT.PDU.OUT").getText();
            stored(messages, "SWIFT24-14");
            assertTrue(pdu, pdu.matches("(?s).*<FINUserHeader>[^<]*\\{121:[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}\\}.*"));
        } finally {
            remove(messages, "SWIFT24-14");
        }
    }

    /**
     * Character set: ToSwiftPdu's CharacterSetFilter replaces the characters the conversion table of the network
     * and host (CHARACTERCONVERSION) names in the message's text fields before it goes to SWIFT.
     */
    @Test
    public void charactersOfTheConversionTableAreReplacedBeforeTheMessageIsSent() throws Exception {
        JdbcTemplate messages = messages();
        codeTableRow("characters", "fromCharacter", "_&", "toCharacter", "-+", "network", "SWIFT", "hostId", HOST);
        try {
            send("BO.SWIFT.OUT.PDU", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-15")
                    .replace(":71A:SHA", ":70:INV_24&1\r\n:71A:SHA"));
            String pdu = receive("SWIFT.PDU.OUT").getText();
            stored(messages, "SWIFT24-15");
            String block4 = new String(java.util.Base64.getDecoder().decode(
                    pdu.substring(pdu.indexOf("<Body>") + 6, pdu.indexOf("</Body>"))), "UTF-8");
            assertTrue(block4, block4.contains(":70:INV-24+1\r\n"));
        } finally {
            messages.update("DELETE FROM CHARACTERCONVERSION WHERE NETWORK = ? AND HOSTID = ?", "SWIFT", HOST);
            remove(messages, "SWIFT24-15");
        }
    }

    /** An MT538 (statement of intra-position advices) with the given sender's reference (20C). */
    static String mt538(String sendersReference) {
        return "{1:F01BANKGB2LAXXX0000000000}{2:O5381200260101BANKDEFFAXXX12341234562601011200N}{4:\r\n"
                + ":16R:GENL\r\n:28E:1/ONLY\r\n:20C::SEME//" + sendersReference + "\r\n:23G:NEWM\r\n:98A::STAT//20260101\r\n"
                + ":22F::SFRE//DAIL\r\n:22F::CODE//COMP\r\n:22H::STST//TRAN\r\n:97A::SAFE//123456\r\n:17B::ACTI//Y\r\n"
                + ":16S:GENL\r\n-}";
    }

    /**
     * Market practice: node SecuritiesIn's SwiftMarketPracticeValidationFilter applies the rules
     * MarketPractice.properties names for the message type; S116 refuses NOREF as the sender's reference, so that
     * MT538 waits in MarketPracticeRepair with the error, while one with a reference is received.
     */
    @Test
    public void messageBreakingAMarketPracticeRuleWaitsForRepair() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.SECURITIES.IN", mt538("NOREF2416"));
            send("SWIFT.FIN.SECURITIES.IN", mt538("REF2417"));
            Map<String, Object> refused = stored(messages, ":SEME//NOREF2416");
            assertEquals("MarketPracticeRepair", refused.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", refused.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<MarketPracticeStatus>I</MarketPracticeStatus>"));
            assertTrue(fields, fields.contains("S116 :20C:"));
            assertEquals("SecuritiesReceived", stored(messages, ":SEME//REF2417").get("QUEUE"));
        } finally {
            remove(messages, ":SEME//NOREF2416");
            remove(messages, ":SEME//REF2417");
        }
    }

    /**
     * ISN: SwiftAck's ISNValidationInputFilter (switchable feature CORE000049 of the back office's host) records the
     * input sequence number of each acknowledgement by logical terminal, session and date, and raises an alert when
     * one is missing: after ISN 000001 of session 2424, ISN 000003.
     */
    @Test
    public void acknowledgementOutOfInputSequenceRaisesAnAlert() throws Exception {
        JdbcTemplate messages = messages();
        String reason = "An out of sequence SWIFT input message was recorded. The expected ISN was 2 for the session number 2424 but the received ISN is 3";
        try {
            assertEquals("Sent", acknowledge(messages, "SWIFT24-18", "{1:F21BANKGB2LAXXX2424000001}", "{177:2601011201}{451:0}{108:MUR24}"));
            assertEquals(Integer.valueOf(0), messages.queryForObject("SELECT COUNT(*) FROM MERIDIANERRORS WHERE REASON = ?", Integer.class, reason));
            assertEquals("Sent", acknowledge(messages, "SWIFT24-19", "{1:F21BANKGB2LAXXX2424000003}", "{177:2601011201}{451:0}{108:MUR24}"));
            assertEquals(Integer.valueOf(1), messages.queryForObject("SELECT COUNT(*) FROM MERIDIANERRORS WHERE REASON = ?", Integer.class, reason));
            assertEquals(Long.valueOf(3), messages.queryForObject(
                    "SELECT ISN FROM ISNOSNTRACKER WHERE LOGICALTERMINAL = 'BANKGB2LAXXX' AND SESSIONNUMBER = 2424", Long.class));
        } finally {
            messages.update("DELETE FROM MERIDIANERRORS WHERE REASON = ?", reason);
            remove(messages, "SWIFT24-18");
            remove(messages, "SWIFT24-19");
        }
    }

    /**
     * Field 57 check: for a host whose switchable feature CSW045 names MT103, node BackOfficeChecked's Field57Filter
     * marks an MT103 without an account with institution (57A or 57D) Incomplete; one with 57A goes on.
     */
    @Test
    public void messageWithoutAccountWithInstitutionIsIncomplete() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("BO.SWIFT.OUT.CHECKED", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-20"));
            send("BO.SWIFT.OUT.CHECKED", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-21")
                    .replace(":59:", ":57A:BANKDEFFXXX\r\n:59:"));
            assertEquals("Incomplete", stored(messages, "SWIFT24-20").get("QUEUE"));
            assertEquals("Complete", stored(messages, "SWIFT24-21").get("QUEUE"));
        } finally {
            remove(messages, "SWIFT24-20");
            remove(messages, "SWIFT24-21");
        }
    }

    /**
     * OSN: SwiftIn's OSNValidationInputFilter (switchable feature CORE000050 of the host) records the output sequence
     * number of each received message's MIR by sending terminal, session and date, and raises an alert when one is
     * missing: after OSN 000001 of session 2424, OSN 000003.
     */
    @Test
    public void receivedMessageOutOfOutputSequenceRaisesAnAlert() throws Exception {
        JdbcTemplate messages = messages();
        String reason = "An out of sequence message was received. The expected OSN was 2 %but the received OSN is 3";
        try {
            send("SWIFT.FIN.IN", mt103("{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX24240000012601011200N}", "SWIFT24-22"));
            assertEquals("Received", stored(messages, "SWIFT24-22").get("QUEUE"));
            send("SWIFT.FIN.IN", mt103("{1:F01BANKDEFFAXXX0000000000}{2:O1031200260101BANKGB2LAXXX24240000032601011200N}", "SWIFT24-23"));
            assertEquals("Received", stored(messages, "SWIFT24-23").get("QUEUE"));
            assertEquals(Integer.valueOf(1), messages.queryForObject("SELECT COUNT(*) FROM MERIDIANERRORS WHERE REASON LIKE ?", Integer.class, reason));
            assertEquals(Long.valueOf(3), messages.queryForObject(
                    "SELECT OSN FROM ISNOSNTRACKER WHERE LOGICALTERMINAL = 'BANKGB2LAXXX' AND SESSIONNUMBER = 2424", Long.class));
        } finally {
            messages.update("DELETE FROM MERIDIANERRORS WHERE REASON LIKE ?", reason);
            remove(messages, "SWIFT24-22");
            remove(messages, "SWIFT24-23");
        }
    }

    /**
     * Maps FIN messages from SWIFT on SWIFT.FIN.PAYMENT.IN (node SwiftPaymentIn) by a TRANSFORMATION_MAPPING row of
     * their type (direction I) with the given mapping of mpm.mapping.swift.incoming; returns the DATAFIELDS of the
     * canonical messages of the target type kept on SwiftCanonical, in order. The row and the messages go afterwards.
     */
    static List<String> canonical(JdbcTemplate messages, String sourceType, String targetType, String mapping, String... fins) throws Exception {
        mappingRow("I", "0", sourceType, "SWIFTFIN", targetType, "SwiftCanonical", true, "com.oblatro.mpm.mapping.swift.incoming." + mapping);
        try {
            for (String fin : fins) {
                send("SWIFT.FIN.PAYMENT.IN", fin);
            }
            List<String> rows = java.util.Collections.emptyList();
            for (int i = 0; i < 60 && rows.size() < fins.length; i++) {
                Thread.sleep(500);
                rows = messages.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'SwiftCanonical' AND MERIDIANMESSAGETYPE = ?"
                        + " ORDER BY MESSAGEID", String.class, targetType);
            }
            assertEquals(fins.length, rows.size());
            return rows;
        } finally {
            removeMapping(messages, sourceType, "SwiftCanonical");
            removeQueue(messages, "SwiftCanonical");
        }
    }

    /**
     * SWIFT's abort notification of a sent message, an MT019 on SWIFT.FIN.PAYMENT.IN, is mapped by its row (MT019,
     * direction I) with SWIFT_MT019_To_ISO20022_MPMStatus to a rejected canonical status on SwiftCanonical: the aborted
     * message named by its MUR (108) and MIR (106), the abort reason (432) as the reason, SWIFT's address (102) as the
     * status's originator.
     */
    @Test
    public void swiftAbortNotificationBecomesARejectedCanonicalStatus() throws Exception {
        String status = canonical(messages(), "MT019", "ISO20022_MPMStatus", "SWIFT_MT019_To_ISO20022_MPMStatus",
                "{1:F01BANKGB2LAXXX1234123456}{2:O0191201261215SWIFTXXXXXXX00000000002612151201S}"
                + "{4:{175:1159}{106:261215BANKGB2LAXXX1234000077}{108:MURABORT24}{102:BANKDEFFXXXX}{432:11}}").get(0);
        assertTrue(status, status.contains("MURABORT24</urn:OrgnlMsgId>") && status.contains("RJCT</urn:GrpSts>"));
        assertTrue(status, status.contains("261215BANKGB2LAXXX1234000077</urn:OrgnlPmtInfId>"));
        assertTrue(status, status.contains("11</urn:AddtlStsRsnInf>") && status.contains("BANKDEFFXXXX</urn:BIC>"));
    }

    /**
     * The canonical status goes to SWIFT as the system message it answers: the back office's rejected status on
     * BO.SWIFT.STATUS (node StatusOut) is mapped by its row (MPMStatus, direction O) with ISO20022_MPMStatus_To_SWIFTMT,
     * which takes the MT from the original kept in CSM_ORIGINAL_MESSAGES under the status's message id (the block 1 of
     * an MT019, as SWIFT_MT019_To_ISO20022_MPMStatus gives it), to the MT019 that SwiftPaymentOut puts on
     * SWIFT.FIN.PAYMENT.OUT: 108 the original message id, 106 the original payment information id, the additional
     * reasons as 107 (the original has a MOR) and 432, 102 the status originator.
     */
    @Test
    public void canonicalStatusGoesToSwiftAsTheMt019ItAnswers() throws Exception {
        JdbcTemplate messages = messages();
        String id = "F01BANKGB2LAXXX1234123456";
        outgoingRow("O", "0", "MPMStatus", "SWIFT_MT019", true, "ISO20022_MPMStatus_To_SWIFTMT");
        messages.update("INSERT INTO CSM_ORIGINAL_MESSAGES (ID, NETWORK, TRANSACTION_ID, MESSAGE_NAME, DATAFIELDS) VALUES (?, ?, ?, ?, ?)", 24020,
                "SWIFT", id, "SWIFT_MT019", "<SWIFT_MT019><MUR>MURABORT24</MUR><MOR>261215BANKDEFFXXXX1234000088</MOR></SWIFT_MT019>");
        try {
            send("BO.SWIFT.STATUS", canonicalStatus("O", id, "RJCT", "<StsOrgtr><Id><OrgId><BIC>BANKDEFFXXXX</BIC></OrgId></Id></StsOrgtr>"
                    + "<AddtlStsRsnInf>261215BANKDEFFXXXX1234000088</AddtlStsRsnInf><AddtlStsRsnInf>11</AddtlStsRsnInf>"));
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(sent != null);
            String fin = sent.getText();
            assertTrue(fin, fin.contains("{2:I019BANKDEFFXXXXN}") && fin.contains("{175:1159}") && fin.contains("{108:MURABORT24}"));
            assertTrue(fin, fin.contains("{106:261215BANKGB2LAXXX1234000077}") && fin.contains("{102:BANKDEFFXXXX}"));
            assertTrue(fin, fin.contains("{107:261215BANKDEFFXXXX1234000088}") && fin.contains("{432:11}"));
        } finally {
            removeMapping(messages, "MPMStatus", "SwiftPaymentOut");
            messages.update("DELETE FROM CSM_ORIGINAL_MESSAGES WHERE TRANSACTION_ID = ?", id);
        }
    }

    /**
     * The back office's canonical status (direction, system message id as its message id, group status and status
     * reason information) of the MT103 MURABORT24 that SWIFT took at 11:59 (MIR 261215BANKGB2LAXXX1234000077).
     */
    static String canonicalStatus(String direction, String id, String groupStatus, String statusReason) {
        return "<ISO20022_MPMStatus><ExternalMessageType>MPMStatus</ExternalMessageType><Direction>" + direction + "</Direction>"
                + "<Network>SWIFT</Network><SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFXXXX</DestinationAddress>"
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM\"><pacs.002.001.02><GrpHdr><MsgId>" + id + "</MsgId>"
                + "<CreDtTm>2026-12-15T12:01:00</CreDtTm></GrpHdr><OrgnlGrpInfAndSts><OrgnlMsgId>MURABORT24</OrgnlMsgId>"
                + "<OrgnlMsgNmId>pacs.008.001.01MPM</OrgnlMsgNmId><OrgnlCreDtTm>2026-12-15T11:59:00</OrgnlCreDtTm><GrpSts>" + groupStatus + "</GrpSts>"
                + "<StsRsnInf>" + statusReason + "</StsRsnInf></OrgnlGrpInfAndSts><TxInfAndSts>"
                + "<OrgnlPmtInfId>261215BANKGB2LAXXX1234000077</OrgnlPmtInfId></TxInfAndSts></pacs.002.001.02></Document></ISO20022_MPMStatus>";
    }

    /**
     * A rejected status without additional reasons, of an original MT019 without MOR and VAS code, goes to SWIFT as
     * the MT019 with its references and originator but no 107, 432 or 619.
     */
    @Test
    public void canonicalStatusWithoutAdditionalReasonsGoesToSwiftAsTheMt019() throws Exception {
        JdbcTemplate messages = messages();
        String id = "F01BANKGB2LAXXX1234123457";
        outgoingRow("O", "0", "MPMStatus", "SWIFT_MT019", true, "ISO20022_MPMStatus_To_SWIFTMT");
        messages.update("INSERT INTO CSM_ORIGINAL_MESSAGES (ID, NETWORK, TRANSACTION_ID, MESSAGE_NAME, DATAFIELDS) VALUES (?, ?, ?, ?, ?)", 24021,
                "SWIFT", id, "SWIFT_MT019", "<SWIFT_MT019><MUR>MURABORT24</MUR></SWIFT_MT019>");
        try {
            send("BO.SWIFT.STATUS", canonicalStatus("O", id, "RJCT", "<StsOrgtr><Id><OrgId><BIC>BANKDEFFXXXX</BIC></OrgId></Id></StsOrgtr>"));
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(sent != null);
            String fin = sent.getText();
            assertTrue(fin, fin.contains("{2:I019BANKDEFFXXXXN}") && fin.contains("{108:MURABORT24}") && fin.contains("{102:BANKDEFFXXXX}"));
            assertTrue(fin, fin.contains("{106:261215BANKGB2LAXXX1234000077}") && !fin.contains("{107:") && !fin.contains("{432:"));
        } finally {
            removeMapping(messages, "MPMStatus", "SwiftPaymentOut");
            messages.update("DELETE FROM CSM_ORIGINAL_MESSAGES WHERE TRANSACTION_ID = ?", id);
        }
    }

    /**
     * A canonical status of SWIFT's negative acknowledgement (incoming, its message id the NAK's block 1, the rejection
     * reason proprietary, as SWIFT_ACKNAK_To_ISO20022_MPMStatus gives it) goes out as the NAK it answers: its row
     * (MPMStatus, direction I) with ISO20022_MPMStatus_To_SWIFTMT takes SWIFT_AckNak from the original kept in
     * CSM_ORIGINAL_MESSAGES, and SwiftPaymentOut puts on SWIFT.FIN.PAYMENT.OUT the F21 with block 1 from the message
     * id, 177 the original's creation time, 451 1, 405 the reason and 108 the original message id.
     */
    @Test
    public void canonicalStatusOfANakGoesToSwiftAsTheNak() throws Exception {
        JdbcTemplate messages = messages();
        String id = "F21BANKGB2LAXXX1234123458";
        outgoingRow("I", "0", "MPMStatus", "SWIFT_AckNak", true, "ISO20022_MPMStatus_To_SWIFTMT");
        messages.update("INSERT INTO CSM_ORIGINAL_MESSAGES (ID, NETWORK, TRANSACTION_ID, MESSAGE_NAME, DATAFIELDS) VALUES (?, ?, ?, ?, ?)", 24022,
                "SWIFT", id, "SWIFT_AckNak", "<SWIFT_AckNak><B1AppID>F</B1AppID><B1ServiceID>21</B1ServiceID><B1Session>1234</B1Session>"
                + "<B1Sequence>123458</B1Sequence><DateTime>2612151159</DateTime><AcceptReject>1</AcceptReject><RejectionReason>H25</RejectionReason>"
                + "<MUR>MURABORT24</MUR></SWIFT_AckNak>");
        try {
            send("BO.SWIFT.STATUS", canonicalStatus("I", id, "RJCT", "<StsRsn><Prtry>H25</Prtry></StsRsn>")
                    .replace("<DestinationAddress>BANKDEFFXXXX", "<DestinationAddress>BANKGB2LAXXX"));
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(sent != null);
            String fin = sent.getText();
            assertTrue(fin, fin.startsWith("{1:F21BANKGB2LAXXX1234123458}{4:") && fin.contains("{177:2612151159}"));
            assertTrue(fin, fin.contains("{451:1}") && fin.contains("{405:H25}") && fin.contains("{108:MURABORT24}"));
        } finally {
            removeMapping(messages, "MPMStatus", "SwiftPaymentOut");
            messages.update("DELETE FROM CSM_ORIGINAL_MESSAGES WHERE TRANSACTION_ID = ?", id);
        }
    }

    /**
     * Canonical statuses go to SWIFT as the MT010, MT011 and MT012 they answer (the original kept in
     * CSM_ORIGINAL_MESSAGES, with a MUR): the non-delivery warning with the status reason as 431 and the first
     * additional reason as the priority 104; the delivery notification with the original creation and acceptance times
     * as its two 175 and the first additional reason as 107 (the original has a MOR); the sender notification with the
     * only additional reason as the service code 103 and no 114.
     */
    @Test
    public void canonicalStatusesGoToSwiftAsTheMt010Mt011AndMt012TheyAnswer() throws Exception {
        JdbcTemplate messages = messages();
        outgoingRow("O", "0", "MPMStatus", "SWIFT_MT010", true, "ISO20022_MPMStatus_To_SWIFTMT");
        try {
            String fin = answered(messages, "F01BANKGB2LAXXX1234123460", "SWIFT_MT010", "<MUR>MURABORT24</MUR>", canonicalStatus("O",
                    "F01BANKGB2LAXXX1234123460", "PDNG", "<StsOrgtr><Id><OrgId><BIC>BANKDEFFXXXX</BIC></OrgId></Id></StsOrgtr>"
                    + "<StsRsn><Prtry>07</Prtry></StsRsn><AddtlStsRsnInf>N</AddtlStsRsnInf>"));
            assertTrue(fin, fin.contains("{2:I010BANKDEFFXXXXN}") && fin.contains("{4:{106:261215BANKGB2LAXXX1234000077}{108:MURABORT24}"));
            assertTrue(fin, fin.contains("{431:07}{102:BANKDEFFXXXX}{104:N}}"));
            fin = answered(messages, "F01BANKGB2LAXXX1234123461", "SWIFT_MT011", "<MUR>MURABORT24</MUR><MOR>261215BANKDEFFXXXX1234000088</MOR>", canonicalStatus("O",
                    "F01BANKGB2LAXXX1234123461", "ACSC", "<AddtlStsRsnInf>261215BANKDEFFXXXX1234000088</AddtlStsRsnInf>")
                    .replace("</OrgnlPmtInfId>", "</OrgnlPmtInfId><AccptncDtTm>2026-12-15T12:05:00</AccptncDtTm>"));
            assertTrue(fin, fin.contains("{2:I011BANKDEFFXXXXN}") && fin.contains("{4:{175:1159}{106:261215BANKGB2LAXXX1234000077}"));
            assertTrue(fin, fin.contains("{108:MURABORT24}{175:1205}{107:261215BANKDEFFXXXX1234000088}}"));
            fin = answered(messages, "F01BANKGB2LAXXX1234123462", "SWIFT_MT012", "<MUR>MURABORT24</MUR>", canonicalStatus("O",
                    "F01BANKGB2LAXXX1234123462", "ACSC", "<StsOrgtr><Id><OrgId><BIC>BANKDEFFXXXX</BIC></OrgId></Id></StsOrgtr>"
                    + "<AddtlStsRsnInf>TGT</AddtlStsRsnInf>"));
            assertTrue(fin, fin.contains("{2:I012BANKDEFFXXXXN}") && fin.contains("{4:{175:1159}{106:261215BANKGB2LAXXX1234000077}"));
            assertTrue(fin, fin.contains("{108:MURABORT24}{102:BANKDEFFXXXX}{103:TGT}}"));
        } finally {
            removeMapping(messages, "MPMStatus", "SwiftPaymentOut");
        }
    }

    /**
     * Keeps the original system message (its name and untagged fields) under the status's message id, as
     * CSMOriginalMessageInsertFilter does, sends the back office's status to BO.SWIFT.STATUS and returns the FIN text
     * SwiftPaymentOut puts on SWIFT.FIN.PAYMENT.OUT; the original goes afterwards.
     */
    static String answered(JdbcTemplate messages, String id, String original, String fields, String status) throws Exception {
        messages.update("INSERT INTO CSM_ORIGINAL_MESSAGES (ID, NETWORK, TRANSACTION_ID, MESSAGE_NAME, DATAFIELDS) VALUES (?, ?, ?, ?, ?)",
                Integer.parseInt(id.substring(id.length() - 5)), "SWIFT", id, original, "<" + original + ">" + fields + "</" + original + ">");
        try {
            send("BO.SWIFT.STATUS", status);
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(original, sent != null);
            return sent.getText();
        } finally {
            messages.update("DELETE FROM CSM_ORIGINAL_MESSAGES WHERE TRANSACTION_ID = ?", id);
        }
    }

    /**
     * SWIFT's status messages on SWIFT.FIN.PAYMENT.IN are mapped by their rows (direction I) to canonical statuses on
     * SwiftCanonical, the original named by the MUR (108) and MIR (106): the non-delivery warning (MT010) with its
     * message status (431) as the reason and its priority (104) as additional reason; the delivery notification
     * (MT011) with its input and output times (175) as the original's creation and the acceptance times and its MOR
     * (107) as additional reason; the sender notification (MT012) accepted and settled (ACSC) with its service code
     * (103) and payment release information (114) as additional reasons.
     */
    @Test
    public void swiftStatusMessagesBecomeCanonicalStatuses() throws Exception {
        String mt0 = "{1:F01BANKGB2LAXXX1234123456}{2:O0%s1201261215SWIFTXXXXXXX00000000002612151201S}{4:%s"
                + "{106:261215BANKGB2LAXXX1234000077}{108:MURSTATUS24}%s}";
        String status = canonical(messages(), "MT010", "ISO20022_MPMStatus", "SWIFT_MT010_To_ISO20022_MPMStatus",
                String.format(mt0, "10", "", "{431:07}{102:BANKDEFFXXXX}{104:N}")).get(0);
        assertTrue(status, status.contains("MURSTATUS24</urn:OrgnlMsgId>") && status.contains("261215BANKGB2LAXXX1234000077</urn:OrgnlPmtInfId>"));
        assertTrue(status, status.contains("07</urn:Prtry>") && status.contains("BANKDEFFXXXX</urn:BIC>") && status.contains("N</urn:AddtlStsRsnInf>"));
        status = canonical(messages(), "MT011", "ISO20022_MPMStatus", "SWIFT_MT011_To_ISO20022_MPMStatus",
                String.format(mt0, "11", "{175:1159}", "{175:1205}{107:261215BANKDEFFXXXX1234000088}")).get(0);
        assertTrue(status, status.matches("(?s).*<urn:OrgnlCreDtTm>[^<]*T11:59:.*<urn:AccptncDtTm>[^<]*T12:05:.*"));
        assertTrue(status, status.contains("MURSTATUS24</urn:OrgnlMsgId>") && status.contains("261215BANKDEFFXXXX1234000088</urn:AddtlStsRsnInf>"));
        status = canonical(messages(), "MT012", "ISO20022_MPMStatus", "SWIFT_MT012_To_ISO20022_MPMStatus",
                String.format(mt0, "12", "{175:1159}", "{102:BANKDEFFXXXX}{103:TGT}{114:123/KEY/CHECKSUM}")).get(0);
        assertTrue(status, status.contains("ACSC</urn:GrpSts>") && status.contains("TGT</urn:AddtlStsRsnInf>"));
        assertTrue(status, status.contains("123/KEY/CHECKSUM</urn:AddtlStsRsnInf>") && status.contains("BANKDEFFXXXX</urn:BIC>"));
    }

    /**
     * An MT103 from SWIFT on SWIFT.FIN.PAYMENT.IN (node SwiftPaymentIn) is mapped by its TRANSFORMATION_MAPPING row
     * (MT103, direction I) with SWIFT_MT103_To_ISO20022_MPMPayment to the canonical payment kept on SwiftCanonical.
     */
    @Test
    public void receivedMt103BecomesTheCanonicalPayment() throws Exception {
        String fields = canonical(messages(), "MT103", "ISO20022_MPMPayment", "SWIFT_MT103_To_ISO20022_MPMPayment", mt103("SWIFT24-P1")).get(0);
        assertTrue(fields, fields.contains("<SenderAddress>BANKGB2LAXXX</SenderAddress>"));
        // the parser gives FIN messages their network, by which the mapping row is found
        assertTrue(fields, fields.contains("<Network>SWIFT</Network>"));
        assertTrue(fields, fields.contains("<urn:MsgId>SWIFT24-P1</urn:MsgId>"));
        assertTrue(fields, fields.contains("<urn:IntrBkSttlmAmt Ccy=\"EUR\">1250.50</urn:IntrBkSttlmAmt>"));
        assertTrue(fields, fields.contains("<urn:Nm>JOHN DOE</urn:Nm>"));
    }

    /**
     * An MT103 on SWIFT.FIN.PACS.IN (node PacsMtIn) is mapped by the repository's mapping script with
     * SwiftMT103ToPacs008_001_01 to the pacs.008.001.01 (ISO20022_Payment_01 of system SWIFTMX) that node PacsOut puts on
     * SWIFT.MX.PACS.OUT, its agents the sender's and receiver's BICs; a pacs.008 on SWIFT.MX.PACS.IN (node PacsIn) is mapped
     * with Pacs008_001_01ToSwiftMT103 to the MT103 that node PacsMtOut puts on SWIFT.FIN.PACS.OUT. An MT202 is mapped with
     * SwiftMT202ToPacs008_001_01 (purpose BTR), and a pacs.008 of purpose BTR, chosen by the mapping selection script, with
     * Pacs008_001_01ToSwiftMT202 to an MT202.
     */
    @Test
    public void mt103IsMappedToPacs008AndPacs008ToMt103() throws Exception {
        send("SWIFT.FIN.PACS.IN", mt103("SWIFT24-X1"));
        String pacs = receive("SWIFT.MX.PACS.OUT").getText();
        String plain = pacs.replaceAll("<(/?)\\w+:", "<$1").replaceAll(">\\s+<", "><");
        for (String element : new String[] {"<MsgId>SWIFT24-X1<", "<EndToEndId>SWIFT24-X1<", "<IntrBkSttlmDt>2026-01-01", "Ccy=\"EUR\">1250.5",
                "<DbtrAgt><FinInstnId>((?!</DbtrAgt>).)*<BIC>BANKGB2LXXX<", "<CdtrAgt><FinInstnId>((?!</CdtrAgt>).)*<BIC>BANKDEFFXXX<"}) {
            assertTrue(element + " in " + pacs, java.util.regex.Pattern.compile(element).matcher(plain).find());
        }

        String mx = "<ISO20022_Payment_01><Direction>O</Direction><SenderAddress>BANKGB2LAXXX</SenderAddress>"
                + "<DestinationAddress>BANKDEFFXXXX</DestinationAddress><Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01\">"
                + "<pacs.008.001.01><GrpHdr><MsgId>SWIFT24-X2</MsgId><CreDtTm>2026-12-14T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>"
                + "<SttlmInf><SttlmMtd>INDA</SttlmMtd></SttlmInf></GrpHdr><CdtTrfTxInf><PmtId><InstrId>SWIFT24-X2</InstrId>"
                + "<EndToEndId>NOTPROVIDED</EndToEndId><TxId>SWIFT24-X2</TxId></PmtId><IntrBkSttlmAmt Ccy=\"EUR\">120.50</IntrBkSttlmAmt>"
                + "<IntrBkSttlmDt>2026-12-15</IntrBkSttlmDt><ChrgBr>SHAR</ChrgBr><Dbtr><Nm>JOHN DOE</Nm></Dbtr>"
                + "<DbtrAgt><FinInstnId><BIC>BANKGB2L</BIC></FinInstnId></DbtrAgt><CdtrAgt><FinInstnId><BIC>BANKDEFF</BIC></FinInstnId></CdtrAgt>"
                + "<Cdtr><Nm>JANE ROE</Nm></Cdtr></CdtTrfTxInf></pacs.008.001.01></Document></ISO20022_Payment_01>";
        send("SWIFT.MX.PACS.IN", mx);
        TextMessage sent = receive("SWIFT.FIN.PACS.OUT");
        assertTrue(sent != null);
        String fin = sent.getText();
        for (String field : new String[] {":20:SWIFT24-X2\r\n", ":32A:261215EUR120,50\r\n", ":52A:BANKGB2L\r\n", ":57A:BANKDEFF\r\n", ":71A:SHA\r\n"}) {
            assertTrue(field + " in " + fin, fin.contains(field));
        }

        // MT202 (bank transfer): purpose BTR, the beneficiary institution the creditor, and back by the purpose
        send("SWIFT.FIN.PACS.IN", mt202("", "SWIFT24-X3", "SWIFT24-R3").replace(":50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n", ""));
        pacs = receive("SWIFT.MX.PACS.OUT").getText();
        plain = pacs.replaceAll("<(/?)\\w+:", "<$1").replaceAll(">\\s+<", "><");
        for (String element : new String[] {"<MsgId>SWIFT24-X3<", "<EndToEndId>SWIFT24-R3<", "<IntrBkSttlmDt>2026-01-01", "Ccy=\"EUR\">1000",
                "<Purp><Cd>BTR<", "<Cdtr>((?!</Cdtr>).)*<BIC>BANKDEFF<"}) {
            assertTrue(element + " in " + pacs, java.util.regex.Pattern.compile(element).matcher(plain).find());
        }
        send("SWIFT.MX.PACS.IN", mx.replace("SWIFT24-X2", "SWIFT24-X4").replace("NOTPROVIDED", "SWIFT24-R4").replace("</SttlmInf>",
                "</SttlmInf><InstgAgt><FinInstnId><BIC>BANKGB2L</BIC></FinInstnId></InstgAgt><InstdAgt><FinInstnId><BIC>BANKDEFF</BIC></FinInstnId></InstdAgt>")
                .replace("<Cdtr><Nm>JANE ROE</Nm></Cdtr>", "<Cdtr><Id><OrgId><BIC>BANKDEFF</BIC></OrgId></Id></Cdtr><Purp><Cd>BTR</Cd></Purp>"));
        fin = receive("SWIFT.FIN.PACS.OUT").getText();
        for (String field : new String[] {":20:SWIFT24-X4\r\n", ":21:SWIFT24-R4\r\n", ":32A:261215EUR120,50\r\n", ":58A:BANKDEFF\r\n"}) {
            assertTrue(field + " in " + fin, fin.contains(field));
        }
    }

    /**
     * The back office's canonical payment on BO.SWIFT.CANONICAL (node CanonicalOut) is mapped by its
     * TRANSFORMATION_MAPPING row (MPMPayment, direction O) with ISO20022_MPMPayment_To_SWIFT_MT103 to the MT103 that
     * node SwiftPaymentOut puts on SWIFT.FIN.PAYMENT.OUT.
     */
    @Test
    public void canonicalPaymentGoesToSwiftAsMt103() throws Exception {
        JdbcTemplate messages = messages();
        outgoingRow("O", "0", "MPMPayment", "SWIFT_MT103", true, "ISO20022_MPMPayment_To_SWIFT_MT103");
        try {
            // a debtor with a name only
            send("BO.SWIFT.CANONICAL", customerTransfer("", "SWIFT24-P2").replace("<DbtrAcct><Id><Othr><Id>12345678</Id></Othr></Id></DbtrAcct>", "")
                    .replace("JOHN DOE", "ACME TRADING LTD"));
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(sent != null);
            String fin = sent.getText();
            assertTrue(fin, fin.startsWith("{1:F01BANKGB2LAXXX"));
            assertTrue(fin, fin.contains("{2:I103BANKDEFFXXXXN}"));
            assertTrue(fin, fin.contains(":20:SWIFT24-P2\r\n"));
            assertTrue(fin, fin.contains(":32A:261215EUR120,50\r\n"));
            assertTrue(fin, fin.contains(":59:JANE ROE\r\n"));
            assertTrue(fin, fin.contains(":50K:ACME TRADING LTD\r\n"));
        } finally {
            removeMapping(messages, "MPMPayment", "SwiftPaymentOut");
        }
    }

    /** Saves a TRANSFORMATION_MAPPING row of the direction and host group given to node SwiftPaymentOut with a mapping of mpm.mapping.swift.outgoing. */
    static void outgoingRow(String direction, String hostGroupId, String sourceType, String targetType, boolean discard, String mapping) throws Exception {
        mappingRow(direction, hostGroupId, sourceType, "SWIFTFIN", targetType, "SwiftPaymentOut", discard, "com.oblatro.mpm.mapping.swift.outgoing." + mapping);
    }

    /** The back office's canonical customer transfer (local instrument CTR) to SWIFT with the given extra header and reference. */
    static String customerTransfer(String header, String reference) {
        return "<ISO20022_MPMPayment><ExternalMessageType>MPMPayment</ExternalMessageType><Direction>O</Direction>"
                + "<Network>SWIFT</Network><SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFXXXX</DestinationAddress>"
                + "<Priority>N</Priority>" + header + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM\"><pacs.008.001.01><GrpHdr>"
                + "<MsgId>" + reference + "</MsgId><CreDtTm>2026-12-14T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>"
                + "<IntrBkSttlmDt>2026-12-15</IntrBkSttlmDt><SttlmInf><SttlmMtd>INDA</SttlmMtd></SttlmInf><PmtTpInf><LclInstrm><Prtry>CTR</Prtry></LclInstrm></PmtTpInf></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><InstrId>" + reference + "</InstrId><EndToEndId>NOTPROVIDED</EndToEndId><TxId>" + reference + "</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"EUR\">120.50</IntrBkSttlmAmt><ChrgBr>SHAR</ChrgBr>"
                + "<Dbtr><Nm>JOHN DOE</Nm></Dbtr><DbtrAcct><Id><Othr><Id>12345678</Id></Othr></Id></DbtrAcct>"
                + "<DbtrAgt><FinInstnId><BIC>BANKGB2L</BIC></FinInstnId></DbtrAgt><CdtrAgt><FinInstnId><BIC>BANKDEFF</BIC></FinInstnId></CdtrAgt>"
                + "<Cdtr><Nm>JANE ROE</Nm></Cdtr><CdtrAcct><Id><Othr><Id>87654321</Id></Othr></Id></CdtrAcct>"
                + "</CdtTrfTxInf></pacs.008.001.01></Document></ISO20022_MPMPayment>";
    }

    /** The back office's canonical bank transfer (local instrument BTR) with the given header, reference and transaction id. */
    static String bankTransfer(String header, String reference, String transactionId) {
        return "<ISO20022_MPMPayment><ExternalMessageType>MPMPayment</ExternalMessageType><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType>" + header
                + "<TransactionReference>" + reference + "</TransactionReference><TransactionID>" + transactionId + "</TransactionID><Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM\"><pacs.008.001.01><GrpHdr>"
                + "<MsgId>" + reference + "</MsgId><CreDtTm>2026-12-14T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs><IntrBkSttlmDt>2026-12-15</IntrBkSttlmDt>"
                + "<SttlmInf><SttlmMtd>INDA</SttlmMtd></SttlmInf><PmtTpInf><LclInstrm><Prtry>BTR</Prtry></LclInstrm></PmtTpInf></GrpHdr><CdtTrfTxInf>"
                + "<PmtId><InstrId>" + reference + "</InstrId><EndToEndId>REL24</EndToEndId><TxId>" + transactionId + "</TxId></PmtId>"
                + "<IntrBkSttlmAmt Ccy=\"EUR\">5000.00</IntrBkSttlmAmt><Dbtr><Nm>BANK GB</Nm></Dbtr><DbtrAgt><FinInstnId><BIC>BANKGB2L</BIC></FinInstnId></DbtrAgt>"
                + "<CdtrAgt><FinInstnId><BIC>BANKDEFF</BIC></FinInstnId></CdtrAgt><Cdtr><Nm>BANK DE</Nm><Id><OrgId><BIC>BANKDEFF</BIC></OrgId></Id></Cdtr>"
                + "</CdtTrfTxInf></pacs.008.001.01></Document></ISO20022_MPMPayment>";
    }

    /**
     * MT292: the back office's bank transfer (local instrument BTR) on BO.SWIFT.CANONICAL goes to SWIFT as an MT202 by
     * its row, which keeps it (node CanonicalSent, its generic header set by SetPaymentGenericHeader); its
     * cancellation on BO.SWIFT.CANCELLATION (node CancellationOut) is mapped by the row of MPMCancellation with
     * ISO20022_MPMCancellation_To_SWIFT_MTn92 to an MT292 that names the 202 (21, 11S) and copies its fields, the
     * SWIFT text the payment's row gives.
     */
    @Test
    public void cancellationOfASentTransferGoesToSwiftAsMt292() throws Exception {
        JdbcTemplate messages = messages();
        outgoingRow("O", "0", "MPMPayment", "SWIFT_MT202", false, "ISO20022_MPMPayment_To_SWIFT_MT202");
        outgoingRow("O", "0", "MPMCancellation", "SWIFT_MTn92", true, "ISO20022_MPMCancellation_To_SWIFT_MTn92");
        String header = "<Direction>O</Direction><Network>SWIFT</Network><SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFXXXX</DestinationAddress>";
        try {
            send("BO.SWIFT.CANONICAL", bankTransfer(header, "SWIFT24-P6", "SWIFT24-T6"));
            TextMessage mt202 = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(mt202 != null && mt202.getText().contains("{2:I202BANKDEFFXXXXN}"));
            assertEquals("CanonicalSent", stored(messages, "SWIFT24-P6").get("QUEUE"));

            send("BO.SWIFT.CANCELLATION", "<ISO20022_MPMCancellation><ExternalMessageType>MPMCancellation</ExternalMessageType>" + header
                    + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM\"><pacs.006.001.01><GrpHdr><MsgId>SWIFT24-X6</MsgId>"
                    + "<CreDtTm>2026-12-15T09:00:00</CreDtTm></GrpHdr><OrgnlGrpInf><OrgnlMsgId>SWIFT24-P6</OrgnlMsgId><OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId>"
                    + "<OrgnlCreDtTm>2026-12-14T10:00:00</OrgnlCreDtTm></OrgnlGrpInf><TxInf><CxlId>SWIFT24-X6</CxlId><OrgnlTxId>SWIFT24-T6</OrgnlTxId></TxInf>"
                    + "</pacs.006.001.01></Document></ISO20022_MPMCancellation>");
            TextMessage sent = receive("SWIFT.FIN.PAYMENT.OUT");
            assertTrue(sent != null);
            String fin = sent.getText();
            assertTrue(fin, fin.contains("{2:I292BANKDEFFXXXXN}"));
            assertTrue(fin, fin.contains(":20:SWIFT24-X6\r\n:21:SWIFT24-P6\r\n:11S:202") && fin.contains("261214"));
            assertTrue(fin, fin.contains(":20:SWIFT24-P6\r\n:21:REL24\r\n:32A:261215EUR5000,00\r\n"));
        } finally {
            removeMapping(messages, "MPMPayment", "SwiftPaymentOut");
            removeMapping(messages, "MPMCancellation", "SwiftPaymentOut");
            remove(messages, "SWIFT24-P6");
        }
    }

    /**
     * Multiples: an MT102 from SWIFT on SWIFT.FIN.MULTIPLE.IN is kept by node MultipleSplit, whose MultipleSplitterFilter
     * (MT102MultipleSplitter) makes one MT103 of each transaction (sequence B) with the multiple's sequences A and C,
     * marked with the multiple's id, for SplitReceived; the multiple goes on to Multiples.
     */
    @Test
    public void receivedMt102IsSplitIntoOneMt103PerTransaction() throws Exception {
        JdbcTemplate messages = messages();
        send("SWIFT.FIN.MULTIPLE.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1021200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:SWIFT24-M1\r\n:23:CREDIT\r\n:50K:/12345678\r\nJOHN DOE\r\n:71A:SHA\r\n:21:SWIFT24-M1A\r\n:32B:EUR100,00\r\n"
                + ":59:/87654321\r\nJANE ROE\r\n:21:SWIFT24-M1B\r\n:32B:EUR200,00\r\n:59:/11112222\r\nMAX MUSTER\r\n:32A:260101EUR300,00\r\n-}");
        try {
            Object multiple = stored(messages, "SWIFT24-M1").get("MESSAGEID");
            List<String> split = java.util.Collections.emptyList();
            for (int i = 0; i < 60 && split.size() < 2; i++) {
                Thread.sleep(500);
                split = messages.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'SplitReceived' AND DATAFIELDS LIKE ? ORDER BY MESSAGEID",
                        String.class, "%<MultipleMessageID>" + multiple + "%");
            }
            assertEquals(2, split.size());
            assertEquals("Multiples", stored(messages, "SWIFT24-M1").get("QUEUE"));
            assertTrue(split.get(0), split.get(0).contains("<SendersRef>SWIFT24-M1A</SendersRef>") && split.get(0).contains("260101EUR100,00")
                    && split.get(0).contains("<BankOperationCode>CRED</BankOperationCode>") && split.get(0).contains("JOHN DOE"));
            assertTrue(split.get(1), split.get(1).contains("<SendersRef>SWIFT24-M1B</SendersRef>") && split.get(1).contains("MAX MUSTER"));
        } finally {
            for (Long messageId : messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE QUEUE IN ('Multiples', 'SplitReceived')", Long.class)) {
                messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", messageId);
                messages.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", messageId);
            }
        }
    }

    /**
     * A cancellation kept as the SWIFT generic message: the row of MPMCancellation to SWIFTNet's SWIFT_Generic (node
     * CancellationGeneric) maps it with MPMCancellationToSWIFTGenericXml, whose XSL gives the cancellation's document
     * as the generic's NetworkDependentFormat (the nostro account passed as its parameter).
     */
    @Test
    public void cancellationIsKeptAsTheSwiftGenericWithItsDocument() throws Exception {
        JdbcTemplate messages = messages();
        mappingRow("O", "0", "MPMCancellation", "SWIFTNet", "SWIFT_Generic", "CancellationGeneric", true, "com.oblatro.mpm.mapping.MPMCancellationToSWIFTGenericXml");
        try {
            send("BO.SWIFT.CANCELLATION", "<ISO20022_MPMCancellation><ExternalMessageType>MPMCancellation</ExternalMessageType><Direction>O</Direction>"
                    + "<Network>SWIFT</Network><TransactionReference>SWIFT24-X8</TransactionReference><NostroAccount>12345678</NostroAccount>"
                    + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM\"><pacs.006.001.01><GrpHdr><MsgId>SWIFT24-X8</MsgId>"
                    + "<CreDtTm>2026-12-15T09:00:00</CreDtTm></GrpHdr><OrgnlGrpInf><OrgnlMsgId>SWIFT24-P8</OrgnlMsgId><OrgnlMsgNmId>pacs.008.001.01</OrgnlMsgNmId>"
                    + "</OrgnlGrpInf><TxInf><CxlId>SWIFT24-X8</CxlId><OrgnlTxId>SWIFT24-T8</OrgnlTxId></TxInf></pacs.006.001.01></Document></ISO20022_MPMCancellation>");
            List<String> kept = java.util.Collections.emptyList();
            for (int i = 0; i < 60 && kept.isEmpty(); i++) {
                Thread.sleep(500);
                kept = messages.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'CancellationGeneric' AND EXTERNALMESSAGETYPE = 'SWIFT_Generic'", String.class);
            }
            assertTrue(kept.toString(), !kept.isEmpty() && kept.get(0).contains("SWIFT24-T8"));
        } finally {
            removeMapping(messages, "MPMCancellation", "CancellationGeneric");
            removeQueue(messages, "CancellationGeneric");
        }
    }

    /** The queue of each MESSAGES row of a transaction reference, in the order they were stored. */
    static List<String> queues(JdbcTemplate messages, String reference, int count) throws InterruptedException {
        List<String> queues = java.util.Collections.emptyList();
        for (int i = 0; i < 60 && queues.size() < count; i++) {
            Thread.sleep(500);
            queues = messages.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? ORDER BY MESSAGEID", String.class, reference);
        }
        return queues;
    }

    static void removeWithDigests(JdbcTemplate messages, String reference) {
        messages.update("DELETE FROM DUPLICATECHECK WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", reference);
        remove(messages, reference);
    }

    /**
     * Duplicates: node DupCheck's DuplicateCheck keeps a digest of each received MT103's header and block 4
     * (DUPLICATECHECK); the same message received again is flagged PossibleDuplicate and routed apart.
     */
    @Test
    public void messageReceivedTwiceIsAPossibleDuplicate() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.DUP.IN", mt103("SWIFT24-D1"));
            assertEquals("DupReceived", stored(messages, "SWIFT24-D1").get("QUEUE"));
            send("SWIFT.FIN.DUP.IN", mt103("SWIFT24-D1"));
            assertEquals(java.util.Arrays.asList("DupReceived", "PossibleDuplicates"), queues(messages, "SWIFT24-D1", 2));
        } finally {
            removeWithDigests(messages, "SWIFT24-D1");
        }
    }

    /**
     * CSM duplicate check: node CsmDupIn's routing takes the reference, value date, currency and amount of the MT103;
     * CsmDupCheck's CSMDuplicateCheckFilter finds a stored message of that reference,
     * value date, currency, amount and type, so the second MT103 is a possible duplicate (ErrorDetails PossibleDuplicate).
     */
    @Test
    public void mt103OfAStoredReferenceAndAmountIsACsmPossibleDuplicate() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.CSMDUP.IN", mt103("SWIFT24-D4"));
            assertEquals("DupReceived", stored(messages, "SWIFT24-D4").get("QUEUE"));
            send("SWIFT.FIN.CSMDUP.IN", mt103("SWIFT24-D4"));
            assertEquals(java.util.Arrays.asList("DupReceived", "PossibleDuplicates"), queues(messages, "SWIFT24-D4", 2));
        } finally {
            remove(messages, "SWIFT24-D4");
        }
    }

    /**
     * PDE: a message SWIFT delivers again with a PDE trailer (block 5) passes SwiftPDECheckFilter, which finds the
     * original by sender and reference (DiscardMessage NO: action RouteDuplicate); one whose original never
     * arrived stays a possible duplicate.
     */
    @Test
    public void copyWithPdeTrailerIsADuplicateOfItsOriginal() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.DUP.IN", mt103("SWIFT24-D2"));
            assertEquals("DupReceived", stored(messages, "SWIFT24-D2").get("QUEUE"));
            send("SWIFT.FIN.DUP.IN", mt103("SWIFT24-D2") + "{5:{PDE:}}");
            send("SWIFT.FIN.DUP.IN", mt103("SWIFT24-D3") + "{5:{PDE:}}");
            assertEquals(java.util.Arrays.asList("DupReceived", "Duplicates"), queues(messages, "SWIFT24-D2", 2));
            assertEquals("PossibleDuplicates", stored(messages, "SWIFT24-D3").get("QUEUE"));
        } finally {
            removeWithDigests(messages, "SWIFT24-D2");
            removeWithDigests(messages, "SWIFT24-D3");
        }
    }

    /**
     * PDE check: node PdeCheckIn's PDECheckFilter stops the node's filters for a copy with a PDE trailer whose
     * original (same host and host reference, direction I, a status other than D: node PdeIn's routing gives S) is
     * kept, so its CharacterSetFilter leaves the copy's text as received; a PDE copy whose original was never kept goes
     * through it.
     */
    @Test
    public void pdeCopyOfAKeptMessageSkipsTheNodesLaterFilters() throws Exception {
        JdbcTemplate messages = messages();
        codeTableRow("characters", "fromCharacter", "_", "toCharacter", "-", "network", "SWIFT", "hostId", HOST);
        try {
            String original = mt103("SWIFT24-E1").replace(":71A:SHA", ":70:INV_24\r\n:71A:SHA");
            send("SWIFT.FIN.PDE.IN", original);
            stored(messages, "SWIFT24-E1");
            send("SWIFT.FIN.PDE.IN", original + "{5:{PDE:}}");
            send("SWIFT.FIN.PDE.IN", original.replace("SWIFT24-E1", "SWIFT24-E2") + "{5:{PDE:}}");
            queues(messages, "SWIFT24-E1", 2);
            List<String> fields = messages.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? ORDER BY MESSAGEID", String.class, "SWIFT24-E1");
            assertTrue(fields.get(0), fields.get(0).contains("INV-24"));
            assertTrue(fields.get(1), fields.get(1).contains("INV_24"));
            assertTrue(text(messages, "DATAFIELDS", stored(messages, "SWIFT24-E2").get("MESSAGEID")).contains("INV-24"));
        } finally {
            messages.update("DELETE FROM CHARACTERCONVERSION WHERE NETWORK = ? AND HOSTID = ?", "SWIFT", HOST);
            remove(messages, "SWIFT24-E1");
            remove(messages, "SWIFT24-E2");
        }
    }

    /**
     * An MT202 from SWIFT on SWIFT.FIN.PAYMENT.IN is mapped by its row (MT202, direction I) with
     * SWIFT_MT202_To_ISO20022_MPMPayment to the canonical payment: a bank transfer (BTR, SLEV), settled through
     * the sender's correspondent (53A: COVE).
     */
    @Test
    public void receivedMt202BecomesTheCanonicalPayment() throws Exception {
        String fields = canonical(messages(), "MT202", "ISO20022_MPMPayment", "SWIFT_MT202_To_ISO20022_MPMPayment",
                "{1:F01BANKDEFFAXXX0000000000}{2:O2021200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:SWIFT24-P3\r\n:21:REL24\r\n:32A:260101EUR5000,00\r\n:53A:BANKGB2L\r\n:58A:BANKDEFF\r\n-}").get(0);
        assertTrue(fields, fields.contains("<urn:MsgId>SWIFT24-P3</urn:MsgId>"));
        assertTrue(fields, fields.contains("<urn:IntrBkSttlmAmt Ccy=\"EUR\">5000"));
        assertTrue(fields, fields.contains("<urn:SttlmMtd>COVE</urn:SttlmMtd>"));
        assertTrue(fields, fields.contains("BTR"));
        assertTrue(fields, fields.contains("<urn:ChrgBr>SLEV</urn:ChrgBr>"));
    }

    /** An MT202 from SWIFT with the given block 3, reference, related reference and sequence B. */
    static String mt202(String block3, String reference, String related) {
        return "{1:F01BANKDEFFAXXX0000000000}{2:O2021200260101BANKGB2LAXXX12341234562601011200N}" + block3 + "{4:\r\n:20:" + reference
                + "\r\n:21:" + related + "\r\n:32A:260101EUR1000,00\r\n:58A:BANKDEFF\r\n:50K:/12345678\r\nJOHN DOE\r\n:59:/87654321\r\nJANE ROE\r\n-}";
    }

    /**
     * Incoming covers (CORE000099 on): an MT202COV (119:COV) is marked a cover (IdentifyCoverPaymentFilter) and
     * recorded in INCOMINGCOVERMESSAGES with its related reference, which then names its own message id
     * (IncomingCoverProcessingFilter); a plain MT202 relating to that id is matched to the cover by CheckCoverFilter
     * and becomes a cover with the cover's sequence B; one relating to no cover stays plain.
     */
    @Test
    public void transferRelatingToAReceivedCoverIsMatchedToIt() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.COVER.IN", mt202("{3:{119:COV}}", "SWIFT24-C1", "SWIFT24-P9"));
            Long cover = (Long) stored(messages, "SWIFT24-C1").get("MESSAGEID");
            assertEquals("Covers", stored(messages, "SWIFT24-C1").get("QUEUE"));
            assertEquals("SWIFT24-P9", messages.queryForObject("SELECT RELATEDREFERENCE FROM INCOMINGCOVERMESSAGES WHERE MESSAGEID = ?", String.class, cover));
            assertTrue(text(messages, "DATAFIELDS", cover).contains("<RelatedReference>" + cover));

            send("SWIFT.FIN.COVER.IN", mt202("", "SWIFT24-C2", String.valueOf(cover)).replace("JOHN DOE", "NOBODY"));
            send("SWIFT.FIN.COVER.IN", mt202("", "SWIFT24-C3", "999999999"));
            Map<String, Object> matched = stored(messages, "SWIFT24-C2");
            assertEquals("Covers", matched.get("QUEUE"));
            assertTrue(text(messages, "DATAFIELDS", matched.get("MESSAGEID")).contains("JOHN DOE"));
            assertEquals("CoverReceived", stored(messages, "SWIFT24-C3").get("QUEUE"));
        } finally {
            messages.update("DELETE FROM INCOMINGCOVERMESSAGES WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", "SWIFT24-C1");
            for (String reference : new String[] {"SWIFT24-C1", "SWIFT24-C2", "SWIFT24-C3"}) {
                remove(messages, reference);
            }
        }
    }

    /**
     * SWIFT's ACK and NAK of sent MT103s on SWIFT.FIN.PAYMENT.IN are mapped by their row (F21, direction I) with
     * SWIFT_ACKNAK_To_ISO20022_MPMStatus to canonical statuses on SwiftCanonical: the original named by its MUR
     * (108), accepted for 451:0, rejected with the NAK's 405 as the reason for 451:1.
     */
    @Test
    public void swiftAckAndNakBecomeCanonicalStatuses() throws Exception {
        String sent = mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-A1");
        List<String> statuses = canonical(messages(), "F21", "ISO20022_MPMStatus", "SWIFT_ACKNAK_To_ISO20022_MPMStatus",
                "{1:F21BANKGB2LAXXX1234123456}{4:{177:2601011201}{451:0}{108:MURACK24}}" + sent,
                "{1:F21BANKGB2LAXXX1234123457}{4:{177:2601011201}{451:1}{405:H50003}{108:MURNAK24}}" + sent);
        assertTrue(statuses.get(0), statuses.get(0).contains("MURACK24</urn:OrgnlMsgId>") && statuses.get(0).contains("ACCP</urn:GrpSts>"));
        assertTrue(statuses.get(1), statuses.get(1).contains("MURNAK24</urn:OrgnlMsgId>") && statuses.get(1).contains("RJCT</urn:GrpSts>"));
        assertTrue(statuses.get(1), statuses.get(1).contains("H50003"));
    }

    /**
     * SWIFT's ACK of a sent transfer is linked to it: the back office's transfer, kept in CanonicalSent by its row, goes
     * to SWIFT; the ACK, whose MUR (108) is the transfer's transaction id, is mapped by its row (F21) to the canonical
     * status kept on node SwiftStatuses, whose LinkOriginalMessageFilter finds the transfer by that id and records its
     * transaction id as the status's original.
     */
    @Test
    public void swiftAckIsLinkedToTheSentTransfer() throws Exception {
        JdbcTemplate messages = messages();
        outgoingRow("O", "0", "MPMPayment", "SWIFT_MT202", false, "ISO20022_MPMPayment_To_SWIFT_MT202");
        mappingRow("I", "0", "F21", "SWIFTFIN", "ISO20022_MPMStatus", "SwiftStatuses", true, "com.oblatro.mpm.mapping.swift.incoming.SWIFT_ACKNAK_To_ISO20022_MPMStatus");
        try {
            send("BO.SWIFT.CANONICAL", bankTransfer("<Direction>O</Direction><Network>SWIFT</Network><SenderAddress>BANKGB2LAXXX</SenderAddress>"
                    + "<DestinationAddress>BANKDEFFXXXX</DestinationAddress>", "SWIFT24-P8", "SWIFT24-T8"));
            TextMessage mt202 = receive("SWIFT.FIN.PAYMENT.OUT");
            assertEquals("CanonicalSent", stored(messages, "SWIFT24-P8").get("QUEUE"));
            send("SWIFT.FIN.PAYMENT.IN", "{1:F21BANKGB2LAXXX1234123456}{4:{177:2612141001}{451:0}{108:SWIFT24-T8}}" + mt202.getText());
            List<String> originals = java.util.Collections.emptyList();
            for (int i = 0; i < 60 && originals.isEmpty(); i++) {
                Thread.sleep(500);
                originals = messages.queryForList("SELECT ORIGINALTRANSACTIONID FROM MESSAGES WHERE QUEUE = 'SwiftStatuses'", String.class);
            }
            assertEquals("[SWIFT24-T8]", originals.toString());
        } finally {
            removeMapping(messages, "MPMPayment", "SwiftPaymentOut");
            removeMapping(messages, "F21", "SwiftStatuses");
            remove(messages, "SWIFT24-P8");
            removeQueue(messages, "SwiftStatuses");
        }
    }

    /**
     * Nostro reconciliation: node NostroIn (SWIFT.FIN.NOSTRO.IN) runs NostroReconFilter (useSenderAsDest TRUE) on the
     * correspondent's statement, an MT950, which is kept in NostroRecon addressed to its sender, the account servicer.
     */
    @Test
    public void nostroStatementIsAddressedToItsSender() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.NOSTRO.IN", "{1:F01BANKGB2LAXXX0000000000}{2:O9501200260101BANKDEFFAXXX24240000012601011200N}{4:\r\n:20:SWIFT24-N1\r\n"
                    + ":25:12345678\r\n:28C:1/1\r\n:60F:C260101EUR1000,\r\n:61:260101D250,NTRFNONREF\r\n:62F:C260101EUR750,\r\n-}");
            Map<String, Object> statement = stored(messages, "SWIFT24-N1");
            assertEquals("NostroRecon", statement.get("QUEUE"));
            assertEquals("BANKDEFFAXXX", messages.queryForObject("SELECT DESTINATIONADDRESS FROM MESSAGES WHERE MESSAGEID = ?", String.class, statement.get("MESSAGEID")));
        } finally {
            remove(messages, "SWIFT24-N1");
        }
    }

    /** The host of the LAU nodes (LauHost; received messages get it by their destination's HOSTSYSTEMROUTING row). */
    static final String LAU_HOST = "SWIFT24L";

    /** The LAU keys the test saves for its host: 16 characters each, with upper and lower case and digits. */
    static final String LAU_KEY1 = "Abcdef1234567890", LAU_KEY2 = "Zyxwvu0987654321";

    /** The LAU signature of a FIN text: HMAC-SHA256 keyed with both keys, its first 16 bytes in base64. */
    static String sign(String fin) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec((LAU_KEY1 + LAU_KEY2).getBytes(), "HmacSHA256"));
        return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(mac.doFinal(fin.getBytes()), 16));
    }

    /**
     * LAU (CORE000079 on for the host, keys in LAUKEYS): node BackOfficeLau's SetLAUFilter signs the back office's
     * MT103 in block S (MDG) on its way to SWIFT; node LauCheck's ValidateLAUFilter lets a received MT103 with a
     * good signature on to LauReceived and transmits one with a wrong signature, invalid, to Repair with LauCheck as
     * its return queue.
     */
    @Test
    public void lauSignsSentMessagesAndChecksReceivedOnes() throws Exception {
        JdbcTemplate messages = messages();
        messages.update("INSERT INTO HOSTSYSTEMROUTING (BIC, HOSTID) VALUES (?, ?)", "LAUBGB2LXXX", LAU_HOST);
        codeTableRow("laukeys", "laureference", "wt24lau", "hostid", LAU_HOST, "network", "SWIFT", "laukey1", LAU_KEY1, "laukey2", LAU_KEY2);
        try {
            send("BO.SWIFT.OUT.LAU", mt103("{1:F01LAUBGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-L1"));
            TextMessage sent = receive("SWIFT.FIN.LAU.OUT");
            assertTrue(sent != null);
            int block = sent.getText().indexOf("{S:");
            assertEquals(sent.getText(), "{S:{MDG:" + sign(sent.getText().substring(0, block)) + "}}", sent.getText().substring(block));

            String received = mt103("{1:F01LAUBGB2LAXXX0000000000}{2:O1031200260101BANKDEFFAXXX12341234562601011200N}", "SWIFT24-L2");
            send("SWIFT.FIN.LAU.IN", received + "{S:{MDG:" + sign(received) + "}}");
            Object queue = "";
            for (int i = 0; i < 60 && !"LauReceived".equals(queue); i++) {
                Thread.sleep(500);
                queue = stored(messages, "SWIFT24-L2").get("QUEUE");
            }
            assertEquals("LauReceived", queue);

            send("SWIFT.FIN.LAU.IN", received.replace("SWIFT24-L2", "SWIFT24-L3") + "{S:{MDG:" + sign(received) + "}}");
            Map<String, Object> rejected = stored(messages, "SWIFT24-L3");
            assertEquals("Repair", rejected.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", rejected.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<ErrorDetails>INVALID_LAU_SIGNATURE</ErrorDetails>") && fields.contains("<ReturnQueue>LauCheck</ReturnQueue>"));
        } finally {
            messages.update("DELETE FROM LAUKEYS WHERE HOSTID = ?", LAU_HOST);
            messages.update("DELETE FROM HOSTSYSTEMROUTING WHERE HOSTID = ?", LAU_HOST);
            for (String reference : new String[] {"SWIFT24-L1", "SWIFT24-L2", "SWIFT24-L3"}) {
                remove(messages, reference);
            }
        }
    }

    /**
     * FATF: node FatfIn's FATFCheck103 marks an MT103 whose ordering customer (50K) lacks the address invalid (FATF),
     * for SWIFT.FIN.FATF.INCOMPLETE, and lets the next one, with an account, a name and an address, through to
     * SWIFT.FIN.FATF.OK (each message gets a fresh filter, so no errors carry over).
     */
    @Test
    public void mt103WithoutTheOrderingCustomersAddressIsIncomplete() throws Exception {
        send("SWIFT.FIN.FATF.IN", mt103("SWIFT24-F2"));
        TextMessage incomplete = receive("SWIFT.FIN.FATF.INCOMPLETE");
        assertTrue(incomplete != null && incomplete.getText().contains(":20:SWIFT24-F2"));
        send("SWIFT.FIN.FATF.IN", mt103("SWIFT24-F1").replace("JOHN DOE\r\n", "JOHN DOE\r\nLONDON\r\n"));
        TextMessage passed = receive("SWIFT.FIN.FATF.OK");
        assertTrue(passed != null && passed.getText().contains(":20:SWIFT24-F1"));
    }

    /**
     * Black/white list (UGB160 on for host SWIFT24B): node BwIn's BlackWhiteListFilter withholds an MT103 whose
     * reference BWLIST blacklists, marked in its generic search field, to BwWithheld; one not listed goes to BwPassed.
     */
    @Test
    public void mt103OnTheBlackListIsWithheld() throws Exception {
        JdbcTemplate messages = messages();
        messages.update("INSERT INTO BWLIST (BWMTYP, BWKEY1, BWFLAG) VALUES (?, ?, ?)", "MT103", "SWIFT24-B1", "B");
        try {
            send("SWIFT.FIN.BW.IN", mt103("SWIFT24-B1"));
            send("SWIFT.FIN.BW.IN", mt103("SWIFT24-B2"));
            Map<String, Object> withheld = stored(messages, "SWIFT24-B1");
            assertEquals("BwWithheld", withheld.get("QUEUE"));
            assertTrue(text(messages, "DATAFIELDS", withheld.get("MESSAGEID")).contains("Withheld by black/white list"));
            assertEquals("BwPassed", stored(messages, "SWIFT24-B2").get("QUEUE"));
        } finally {
            messages.update("DELETE FROM BWLIST WHERE BWKEY1 = ?", "SWIFT24-B1");
            remove(messages, "SWIFT24-B1");
            remove(messages, "SWIFT24-B2");
        }
    }

    /**
     * An MT192 from SWIFT on SWIFT.FIN.PAYMENT.IN is mapped by the row of MTn92 (the type MT192 and MT292 are looked
     * up by), direction I, with SWIFT_MTn92_To_ISO20022_MPMCancellation to the canonical cancellation of the
     * message its 21 names, the original's date from 11S.
     */
    @Test
    public void receivedMt192BecomesTheCanonicalCancellation() throws Exception {
        String fields = canonical(messages(), "MTn92", "ISO20022_MPMCancellation", "SWIFT_MTn92_To_ISO20022_MPMCancellation",
                "{1:F01BANKDEFFAXXX0000000000}{2:O1921200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n"
                + ":20:SWIFT24-X1\r\n:21:SWIFT24-P9\r\n:11S:103\r\n260101\r\n:79:/DUPL/\r\n-}").get(0);
        assertTrue(fields, fields.contains("SWIFT24-X1") && fields.contains("SWIFT24-P9") && fields.contains("2026-01-01"));
    }

    /** The back office's MT202 paying out a deal. */
    static String dealPayment(String reference) {
        return "{1:F01BANKGB2LAXXX0000000000}{2:I202BANKDEFFXXXXN}{4:\r\n:20:" + reference + "\r\n:21:FX24\r\n"
                + ":32A:260103EUR1000000,\r\n:58A:BANKDEFF\r\n-}";
    }

    /** The counterparty's MT300 confirming the deal the payment of the given reference pays out (21). */
    static String mt300(String payment) {
        return "{1:F01BANKGB2LAXXX0000000000}{2:O3001200260101BANKDEFFAXXX12341234562601011200N}{4:\r\n"
                + ":15A:\r\n:20:CPTY24-1\r\n:21:" + payment + "\r\n:22A:NEWT\r\n:22C:BANKDE0011BANKGB\r\n:82A:BANKDEFF\r\n:87A:BANKGB2L\r\n"
                + ":15B:\r\n:30T:20260101\r\n:30V:20260103\r\n:36:1,1\r\n:32B:EUR1000000,\r\n:57A:BANKDEFF\r\n"
                + ":33B:USD1100000,\r\n:57A:BANKGB2L\r\n-}";
    }

    /** The queue of the MT202 of a reference, once it is kept. */
    static String paymentQueue(JdbcTemplate messages, String reference) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            List<String> queues = messages.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND EXTERNALMESSAGETYPE = 'MT202'", String.class, reference);
            if (!queues.isEmpty()) {
                return queues.get(0);
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no MT202 kept for " + reference);
    }

    /**
     * Treasury matching (CORE000052 on for host SWIFT24T): the back office's MT202 paying out a deal waits in
     * AwaitingMatch (AwaitingMatchFilter; the SWIFT system's MT202 is a payment, internal type P); the
     * counterparty's MT300 quoting the payment's reference in 21 (internal type C, counterparty status MATCHED by
     * its definition) gives the payment its status and, as the rule &lt;CP&gt; accepts MATCHED, releases it to Matched
     * (ConfirmationMatchFilter); the confirmation itself is not kept.
     */
    @Test
    public void counterpartysConfirmationReleasesTheDealsWaitingPayment() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("BO.SWIFT.TREASURY", dealPayment("SWIFT24-T1"));
            Long payment = (Long) stored(messages, "SWIFT24-T1").get("MESSAGEID");
            assertEquals("AwaitingMatch", stored(messages, "SWIFT24-T1").get("QUEUE"));
            send("SWIFT.FIN.CONFIRMATION.IN", mt300("SWIFT24-T1"));
            String queue = "AwaitingMatch";
            for (int i = 0; i < 60 && "AwaitingMatch".equals(queue); i++) {
                Thread.sleep(500);
                queue = messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, payment);
            }
            assertEquals("Matched", queue);
            assertEquals("P|MATCHED", messages.queryForObject(
                    "SELECT INTERNALMESSAGETYPE || '|' || COUNTERPARTYSTATUS FROM MESSAGES WHERE MESSAGEID = ?", String.class, payment));
            assertTrue(text(messages, "DATAFIELDS", payment).contains("<CounterpartyStatus>MATCHED</CounterpartyStatus>"));
        } finally {
            remove(messages, "SWIFT24-T1");
        }
    }

    /**
     * Multiples (CORE000019 on for host SWIFT24M): the back office's MT202s pass MultipleMessageCheckFilter (node
     * MultipleCheck), which makes each a candidate (status P) with the key of its sender, receiver, currency, value
     * date and correspondents; once two wait in MultiplePending (MaxComponentsMT203 2), the promptable
     * MultipleMessageService builds one MT203 of them in MultiplesOut (with the 57A of sequence A) and keeps the MT202s
     * as its components; a candidate for another receiver, which no other matches, waits in MultiplePending.
     */
    @Test
    public void twoMt202sToOneReceiverGoAsOneMt203() throws Exception {
        JdbcTemplate messages = messages();
        try {
            // the third goes to another receiver: a candidate no other matches
            for (String reference : new String[] {"SWIFT24-M3A", "SWIFT24-M3B", "SWIFT24-M3C"}) {
                send("BO.SWIFT.MULTIPLE", "{1:F01BANKGB2LAXXX0000000000}{2:I202" + (reference.endsWith("C") ? "BANKITMM" : "BANKDEFF") + "XXXXN}{4:\r\n:20:" + reference
                        + "\r\n:21:REL24\r\n:32A:990103EUR500,\r\n" + (reference.endsWith("A") ? ":57A:BANKBEBB\r\n" : "") + ":58A:BANKFRPP\r\n-}");
            }
            String multiple = multiple(messages, "MT203");
            assertTrue(multiple, multiple.contains("<TRN>SWIFT24-M3A</TRN>") && multiple.contains("<TRN>SWIFT24-M3B</TRN>")
                    && multiple.contains("<SumOfAmounts>1000,") && multiple.contains("<AccountWithInstitutionA>BANKBEBB</AccountWithInstitutionA>"));
            for (String reference : new String[] {"SWIFT24-M3A", "SWIFT24-M3B"}) {
                Map<String, Object> component = stored(messages, reference);
                assertEquals("SentAsMultiple", component.get("QUEUE"));
            }
            assertEquals("MultiplePending", stored(messages, "SWIFT24-M3C").get("QUEUE"));
        } finally {
            for (String reference : new String[] {"SWIFT24-M3A", "SWIFT24-M3B", "SWIFT24-M3C"}) {
                remove(messages, reference);
            }
            messages.update("DELETE FROM MESSAGES WHERE QUEUE = 'MultiplesOut'");
        }
    }

    /**
     * A multiple released at its currency's cutoff: with the cutoff of customer 1's CHF (CURRENCY, read at each
     * prompt) passed, MultipleMessageService's value-date step sends a candidate of a due value date alone (status I)
     * to MultiplesOut, though no other candidate matches it.
     */
    @Test
    public void multipleCandidatePastItsCurrencysCutoffGoesAlone() throws Exception {
        JdbcTemplate messages = messages();
        messages.update("INSERT INTO CURRENCY (CUSTOMERID, ISOCODE, CUTOFFTIME) VALUES (?, ?, ?)", 1, "CHF", "00:00:00");
        try {
            send("BO.SWIFT.MULTIPLE", "{1:F01BANKGB2LAXXX0000000000}{2:I202BANKDEFFXXXXN}{4:\r\n:20:SWIFT24-M6\r\n:21:REL24\r\n:32A:260101CHF500,\r\n:58A:BANKFRPP\r\n-}");
            String queue = null;
            for (int i = 0; i < 60 && !"MultiplesOut".equals(queue); i++) {
                Thread.sleep(500);
                List<String> queues = messages.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-M6");
                queue = queues.isEmpty() ? null : queues.get(0);
            }
            assertEquals("MultiplesOut", queue);
            assertEquals("I", messages.queryForObject("SELECT MULTIPLEMESSAGESTATUS FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-M6"));
        } finally {
            messages.update("DELETE FROM CURRENCY WHERE CUSTOMERID = ? AND ISOCODE = ?", 1, "CHF");
            remove(messages, "SWIFT24-M6");
        }
    }

    /**
     * A confirmation before its payment: node ConfirmationKeptIn keeps the counterparty's MT300 (internal type C) in
     * Confirmations; the back office's MT202 it quotes then finds it in AwaitingMatchFilter, takes its counterparty
     * status and, as the rule &lt;CP&gt; accepts MATCHED, goes straight to Matched instead of waiting.
     */
    @Test
    public void paymentWhoseConfirmationIsAlreadyKeptGoesToMatched() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.CONFIRMATION.KEPT", mt300("SWIFT24-T2"));
            assertEquals("Confirmations", stored(messages, "SWIFT24-T2").get("QUEUE"));
            send("BO.SWIFT.TREASURY", dealPayment("SWIFT24-T2"));
            assertEquals("Matched", paymentQueue(messages, "SWIFT24-T2"));
            assertEquals("MATCHED", messages.queryForObject("SELECT COUNTERPARTYSTATUS FROM MESSAGES WHERE TRANSACTIONREFERENCE = ? AND QUEUE = 'Matched'", String.class, "SWIFT24-T2"));
        } finally {
            remove(messages, "SWIFT24-T2");
        }
    }

    /**
     * A confirmation the rule refuses: node TreasuryBrokerIn's AwaitingMatchFilter accepts only the broker's status
     * (&lt;BP&gt;), which the kept MT300 lacks, so the payment waits in AwaitingMatch.
     */
    @Test
    public void paymentWhoseKeptConfirmationTheRuleRefusesWaits() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.CONFIRMATION.KEPT", mt300("SWIFT24-T3"));
            stored(messages, "SWIFT24-T3");
            send("BO.SWIFT.TREASURY.BROKER", dealPayment("SWIFT24-T3"));
            assertEquals("AwaitingMatch", paymentQueue(messages, "SWIFT24-T3"));
        } finally {
            remove(messages, "SWIFT24-T3");
        }
    }

    /**
     * Electronic broker: node BrokerConfirmationIn keeps the broker's MT300 (its sender the electronic broker id,
     * broker status MATCHED, counterparty status PENDING); the payment on node TreasuryElectronicBrokerIn, whose rule
     * &lt;BP&gt;AND&lt;CP&gt; the counterparty has not met, is released to Matched as its broker is one of the host's
     * electronic brokers (ELECTRONICBROKER, filter parameter ElectronicBrokerMatch).
     */
    @Test
    public void paymentConfirmedByAnElectronicBrokerGoesToMatched() throws Exception {
        JdbcTemplate messages = messages();
        messages.update("INSERT INTO ELECTRONICBROKER (BROKERID, HOSTID) VALUES (?, ?)", "EBRKGB2LAXXX", "SWIFT24T");
        try {
            send("SWIFT.FIN.CONFIRMATION.BROKER", mt300("SWIFT24-T4").replace("BANKDEFFAXXX1234", "EBRKGB2LAXXX1234"));
            stored(messages, "SWIFT24-T4");
            send("BO.SWIFT.TREASURY.EBROKER", dealPayment("SWIFT24-T4"));
            assertEquals("Matched", paymentQueue(messages, "SWIFT24-T4"));
        } finally {
            messages.update("DELETE FROM ELECTRONICBROKER WHERE BROKERID = ?", "EBRKGB2LAXXX");
            remove(messages, "SWIFT24-T4");
        }
    }

    /**
     * Multiple split by its size: the candidates of node MultipleSizeIn wait in MultipleSizePending for the promptable
     * MultipleSizeBuilder (MaxComponentsMT203 3, MaxSizeMT203 983 less 183 for the trailers); of three MT202s of one key
     * with six lines of 72 the third would make the MT203 too long, so two go as one MT203 and the third waits.
     */
    @Test
    public void mt202BeyondTheSizeLimitWaitsForTheNextMultiple() throws Exception {
        JdbcTemplate messages = messages();
        String[] references = {"SWIFT24-M5A", "SWIFT24-M5B", "SWIFT24-M5C"};
        String line = "\r\n//" + "X".repeat(33);
        try {
            for (String reference : references) {
                send("BO.SWIFT.MULTIPLE.SIZE", "{1:F01BANKGB2LAXXX0000000000}{2:I202BANKDEFFXXXXN}{4:\r\n:20:" + reference
                        + "\r\n:21:REL24\r\n:32A:990103EUR500,\r\n:58A:BANKFRPP\r\n:72:/BNF/" + "X".repeat(30) + line.repeat(5) + "\r\n-}");
            }
            String multiple = multiple(messages, "MT203");
            assertEquals(multiple, 2, multiple.split("<TRN>SWIFT24-M5").length - 1);
            List<String> queues = new java.util.ArrayList<>();
            for (String reference : references) {
                queues.add((String) stored(messages, reference).get("QUEUE"));
            }
            java.util.Collections.sort(queues);
            assertEquals("[MultipleSizePending, SentAsMultiple, SentAsMultiple]", queues.toString());
        } finally {
            for (String reference : references) {
                remove(messages, reference);
            }
            messages.update("DELETE FROM MESSAGES WHERE QUEUE = 'MultiplesOut'");
        }
    }

    /** The DATAFIELDS of the one multiple of a type MultipleMessageService builds in MultiplesOut, waited for. */
    static String multiple(JdbcTemplate messages, String type) throws InterruptedException {
        List<String> multiples = java.util.Collections.emptyList();
        for (int i = 0; i < 60 && multiples.isEmpty(); i++) {
            Thread.sleep(500);
            multiples = messages.queryForList("SELECT DATAFIELDS FROM MESSAGES WHERE QUEUE = 'MultiplesOut' AND EXTERNALMESSAGETYPE = ?", String.class, type);
        }
        assertEquals(1, multiples.size());
        return multiples.get(0);
    }

    /**
     * Multiples of the back office's customer transfers and notices to receive: two MT103s of one key go as one
     * MT102 (23 CREDIT for CRED, both references, 19 the sum of their 32Bs) and two MT210s of one account and value
     * date as one MT210 with both notices, each kept in SentAsMultiple.
     */
    @Test
    public void mt103sGoAsOneMt102AndMt210sAsOneMt210() throws Exception {
        JdbcTemplate messages = messages();
        String[] references = {"SWIFT24-M1A", "SWIFT24-M1B", "SWIFT24-M2A", "SWIFT24-M2B"};
        try {
            for (int i = 0; i < 2; i++) {
                send("BO.SWIFT.MULTIPLE", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", references[i]).replace(":32A:260101", ":32A:990103"));
                send("BO.SWIFT.MULTIPLE", "{1:F01BANKGB2LAXXX0000000000}{2:I210BANKDEFFXXXXN}{4:\r\n:20:" + references[2 + i]
                        + "\r\n:25:12345678\r\n:30:990103\r\n:21:REL24\r\n:32B:EUR250,\r\n:52A:BANKFRPP\r\n-}");
            }
            String mt102 = multiple(messages, "MT102");
            assertTrue(mt102, mt102.contains("<TRN>SWIFT24-M1A</TRN>") && mt102.contains("<TRN>SWIFT24-M1B</TRN>")
                    && mt102.contains("<BankOperationCode>CREDIT</BankOperationCode>") && mt102.contains("<SumOfAmounts>2501,"));
            String mt210 = multiple(messages, "MT210");
            assertTrue(mt210, mt210.contains("<RelatedReference>SWIFT24-M2A</RelatedReference>") && mt210.contains("<RelatedReference>SWIFT24-M2B</RelatedReference>"));
            for (String reference : references) {
                assertEquals("SentAsMultiple", stored(messages, reference).get("QUEUE"));
            }
        } finally {
            for (String reference : references) {
                remove(messages, reference);
            }
            messages.update("DELETE FROM MESSAGES WHERE QUEUE = 'MultiplesOut'");
        }
    }

    /**
     * Send FIN: node TransmitIn keeps the back office's payment as a SWIFT_Outgoing (MTToSWIFTOutgoing: its header
     * fields and FIN text); an MT103, which its host's auto-transmit criteria name (CORE000049, @MT103,PAY: type and
     * line of business), gets the action AutoRoute (AutoTransmitFilter) and goes through ToSwiftAuto to
     * SwiftTransmitOut, whose SWIFTGenericToMT rebuilds it for SWIFT and SWIFTTransmitFilter records its JMS id; an
     * MT202, which they do not name, waits in AwaitingTransmit.
     */
    @Test
    public void paymentTheAutoTransmitCriteriaNameGoesToSwiftWithItsJmsIdOnRecord() throws Exception {
        JdbcTemplate messages = messages();
        send("BO.SWIFT.TRANSMIT", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-A1").replace("MUR24", "SWIFT24-A1"));
        send("BO.SWIFT.TRANSMIT", "{1:F01BANKGB2LAXXX0000000000}{2:I202BANKDEFFXXXXN}{3:{108:SWIFT24-A2}}{4:\r\n:20:SWIFT24-A2"
                + "\r\n:21:REL24\r\n:32A:990103EUR500,\r\n:58A:BANKFRPP\r\n-}");
        try {
            TextMessage sent = receive("SWIFT.FIN.TRANSMIT.OUT");
            assertTrue(sent != null);
            assertTrue(sent.getText(), sent.getText().startsWith("{1:F01BANKGB2LAXXX") && sent.getText().contains(":20:SWIFT24-A1"));
            for (int i = 0; i < 60 && messages.queryForList("SELECT K.MESSAGEID FROM EXTERNALREFERENCEKEYS K, MESSAGES M"
                    + " WHERE K.MESSAGEID = M.MESSAGEID AND K.REFERENCETYPE = 'MessageIdForMQSA' AND M.TRNO = ?", "SWIFT24-A1").isEmpty(); i++) {
                Thread.sleep(500);
            }
            Map<String, Object> row = messages.queryForMap("SELECT MESSAGEID, QUEUE, MERIDIANMESSAGETYPE FROM MESSAGES WHERE TRNO = ?", "SWIFT24-A1");
            assertEquals("ToSwiftAuto", row.get("QUEUE"));
            assertEquals("SWIFT_Outgoing", row.get("MERIDIANMESSAGETYPE"));
            assertEquals(sent.getJMSMessageID(), messages.queryForObject(
                    "SELECT REFERENCEKEY FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ? AND REFERENCETYPE = 'MessageIdForMQSA'",
                    String.class, row.get("MESSAGEID")));
            for (int i = 0; i < 60 && messages.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", "SWIFT24-A2").isEmpty(); i++) {
                Thread.sleep(500);
            }
            assertEquals("AwaitingTransmit", messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE TRNO = ?", String.class, "SWIFT24-A2"));
        } finally {
            for (Long id : messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRNO LIKE 'SWIFT24-A_'", Long.class)) {
                messages.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
                messages.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", id);
                messages.update("DELETE FROM MESSAGES WHERE MESSAGEID = ?", id);
            }
        }
    }

    /**
     * Local bank codes: node LbcIn's LBCValidationFilter (CORE000069 of its host) looks the clearing code of a party
     * field (57D //SC...) up in LOCALBANKCODE; a code that is not there makes the message invalid (Repair).
     */
    @Test
    public void mt103WithAnUnknownLocalBankCodeWaitsInRepair() throws Exception {
        JdbcTemplate messages = messages();
        send("SWIFT.FIN.LBC.IN", mt103("SWIFT24-V1").replace(":59:", ":57D://SC999999\r\nBANK OF NOWHERE\r\n:59:"));
        try {
            Map<String, Object> row = stored(messages, "SWIFT24-V1");
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertEquals(fields, "Repair", row.get("QUEUE"));
            assertTrue(fields, fields.contains("<ValidationStatus>I</ValidationStatus>") && fields.contains(":57D:"));
        } finally {
            remove(messages, "SWIFT24-V1");
        }
    }

    /** A message type SWIFT has retired (MT100) gets the action RedundantMessage (RedundantMessageFilter) and is set aside. */
    @Test
    public void retiredMessageTypeIsSetAsideAsRedundant() throws Exception {
        JdbcTemplate messages = messages();
        send("SWIFT.FIN.REDUNDANT.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1001200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n:20:SWIFT24-R1"
                + "\r\n:32A:260101EUR100,\r\n:50:JOHN DOE\r\n:59:JANE ROE\r\n:71A:SHA\r\n-}");
        try {
            assertEquals("Redundant", stored(messages, "SWIFT24-R1").get("QUEUE"));
        } finally {
            remove(messages, "SWIFT24-R1");
        }
    }

    /**
     * An MX from the back office in InterAct's generic envelope: node InterActIn's InterActGenericToMX makes the MX
     * its MeridianMessageType names (pacs_008_001_08 of system InterAct) of the AppHdr and Document in its
     * NetworkDependentFormat, with the generic's header fields, and SetMXHeaderFieldsFilter gives it SWIFTNet's
     * header: addresses as distinguished names, service swift.eni!x, network SWIFT; it is kept in InterActMx.
     */
    @Test
    public void interActGenericBecomesItsMxWithTheSwiftNetHeader() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("BO.SWIFT.INTERACT", "<InterAct_Generic><MeridianMessageType>pacs_008_001_08</MeridianMessageType><Direction>O</Direction>"
                    + "<SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFXXXX</DestinationAddress><TransactionReference>SWIFT24-I1</TransactionReference>"
                    + "<NetworkDependentFormat><![CDATA[<Saa:Body><AppHdr><BizMsgIdr>SWIFT24-I1</BizMsgIdr><MsgDefIdr>pacs.008.001.08</MsgDefIdr></AppHdr>"
                    + "<Document/></Saa:Body>]]></NetworkDependentFormat></InterAct_Generic>");
            Map<String, Object> row = stored(messages, "SWIFT24-I1");
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertEquals(fields, "InterActMx", row.get("QUEUE"));
            assertEquals("o=BANKGB2L,o=swift", row.get("SENDERADDRESS"));
            assertTrue(fields, fields.contains("<BizMsgIdr>SWIFT24-I1</BizMsgIdr>") && fields.contains("<SWIFTNetService>swift.eni!x</SWIFTNetService>"));
        } finally {
            remove(messages, "SWIFT24-I1");
        }
    }

    /**
     * Midas multiples (CSW050 of the host): the back office's unsent MT210 multiple is kept in MidasMultiples, its
     * components in COMPONENTDETAILS; an MTn92 cancelling (CancellationAction C) one of its two components makes node
     * MidasIn's MultiplesCancellationFilter mark that component deleted in the multiple and drop the MTn92.
     */
    @Test
    public void midasCancellationOfAPartOfAnUnsentMt210MultipleDeletesThePart() throws Exception {
        JdbcTemplate messages = messages();
        String header = "<HostID>SWIFT24N</HostID><CustomerID>1</CustomerID><Direction>O</Direction>"
                + "<SenderAddress>BANKGB2LAXXX</SenderAddress><DestinationAddress>BANKDEFFXXXX</DestinationAddress>";
        try {
            send("BO.SWIFT.MIDAS", "<SWIFT_MT210><ExternalMessageType>MT210</ExternalMessageType>" + header
                    + "<TransactionReference>SWIFT24-N1</TransactionReference><TRNO>SWIFT24-N1</TRNO><TRN>SWIFT24-N1</TRN><AccountId>12345678</AccountId>"
                    + "<B4ValueDate>990103</B4ValueDate><MessageDetails><RelatedReference>SWIFT24-N1A</RelatedReference><CcyAmount>EUR250,</CcyAmount></MessageDetails>"
                    + "<MessageDetails><RelatedReference>SWIFT24-N1B</RelatedReference><CcyAmount>EUR250,</CcyAmount></MessageDetails></SWIFT_MT210>");
            Object messageId = stored(messages, "SWIFT24-N1").get("MESSAGEID");
            messages.update("INSERT INTO COMPONENTDETAILS (MESSAGEID, CUSTOMERID, HOSTID, COMPONENTTRN) VALUES (?, 1, ?, ?)", messageId, "SWIFT24N", "SWIFT24-N1B");
            send("BO.SWIFT.MIDAS", "<SWIFT_MTn92><ExternalMessageType>MT292</ExternalMessageType>" + header
                    + "<CancellationAction>C</CancellationAction><TRN>SWIFT24-N2</TRN><RelatedReference>SWIFT24-N1B</RelatedReference></SWIFT_MTn92>");
            String fields = "";
            for (int i = 0; i < 60 && !fields.contains("IsDeleted"); i++) {
                Thread.sleep(500);
                fields = text(messages, "DATAFIELDS", messageId);
            }
            assertTrue(fields, fields.matches("(?s).*<RelatedReference IsDeleted=\"true\">SWIFT24-N1B<.*") && !fields.contains("IsDeleted=\"true\">SWIFT24-N1A"));
        } finally {
            messages.update("DELETE FROM COMPONENTDETAILS WHERE HOSTID = ?", "SWIFT24N");
            remove(messages, "SWIFT24-N1");
        }
    }

    /**
     * The Midas back office's rate fixing (MT362, event FB) of a treasury deal whose MT362 went out (status S) for
     * another period: node MidasCancelIn's MidasCancellationFilter finds the kept MT362 of the deal's host, host
     * reference, value date and event date, and its CancellationStrategy (MT362CancellationStrategy) transmits its
     * cancellation (CAN- and its TRNO, codeword CANC, 21 its TRNO) from the cancellation node MidasCancelSent, whose
     * routing keeps it in MidasCancelOut; the new MT362 is kept.
     */
    @Test
    public void midasRateFixingOfADealCancelsItsMt362SentForAnotherPeriod() throws Exception {
        JdbcTemplate messages = messages();
        String mt362 = deal("MT362", "<HostReference>HREF24M</HostReference>") + "<Action>I</Action><ValueDate>261215</ValueDate>"
                + "<EventType>FB</EventType><EventDate>261215</EventDate><MT362NumberInChain>1</MT362NumberInChain>";
        try {
            send("BO.SWIFT.MIDASCANCEL", mt362 + "<EventEndDate>270315</EventEndDate>"
                    + "<MT362FirstInChain>SWIFT24-M1</MT362FirstInChain><TRNO>SWIFT24-M1</TRNO><TransactionReference>SWIFT24-M1</TransactionReference></SWIFT_MT362>");
            assertEquals("MidasCancelKept", stored(messages, "SWIFT24-M1").get("QUEUE"));
            send("BO.SWIFT.MIDASCANCEL", mt362 + "<EventEndDate>270615</EventEndDate>"
                    + "<MT362FirstInChain>SWIFT24-M2</MT362FirstInChain><TRNO>SWIFT24-M2</TRNO><TransactionReference>SWIFT24-M2</TransactionReference></SWIFT_MT362>");
            Map<String, Object> row = stored(messages, "CAN-SWIFT24-M1");
            assertEquals("MidasCancelOut", row.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<RelatedReference>SWIFT24-M1</RelatedReference>") && fields.contains("<TypeOfOperation>CANC</TypeOfOperation>"));
            assertEquals("MidasCancelKept", stored(messages, "SWIFT24-M2").get("QUEUE"));
            assertEquals(1, messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", "CAN-SWIFT24-M1").size());
        } finally {
            for (String reference : new String[] { "SWIFT24-M1", "SWIFT24-M2", "CAN-SWIFT24-M1" }) {
                remove(messages, reference);
            }
        }
    }

    /**
     * Suppression of messages (CORE000036 on for host SWIFT24S): node DealIn's DealTypeSubTypeSuppressionFilter marks
     * the back office's MT300 of a suppressed deal type and subtype (FXSP) and branch SUPPRESSED, which keeps it in
     * DealSuppressed; the MT300 of a forward deal (FXFW) goes on to DealConfirmations.
     */
    @Test
    public void confirmationOfASuppressedDealTypeIsKeptApart() throws Exception {
        JdbcTemplate messages = messages();
        String deal = "<SWIFT_MT300><ExternalMessageType>MT300</ExternalMessageType><HostID>SWIFT24S</HostID><CustomerID>1</CustomerID>"
                + "<Direction>O</Direction><BusinessEntity>LON</BusinessEntity><TransactionType>FX</TransactionType>";
        try {
            send("BO.SWIFT.DEAL", deal + "<TransactionSubType>SP</TransactionSubType><TransactionReference>SWIFT24-S1</TransactionReference></SWIFT_MT300>");
            send("BO.SWIFT.DEAL", deal + "<TransactionSubType>FW</TransactionSubType><TransactionReference>SWIFT24-S2</TransactionReference></SWIFT_MT300>");
            assertEquals("DealSuppressed", stored(messages, "SWIFT24-S1").get("QUEUE"));
            assertEquals("DealConfirmations", stored(messages, "SWIFT24-S2").get("QUEUE"));
        } finally {
            remove(messages, "SWIFT24-S1");
            remove(messages, "SWIFT24-S2");
        }
    }

    /**
     * Codewords: node CodewordsIn's CodewordsFilter gives the back office's new MT300 of a deal (internal type C,
     * action I) the codeword NEWT (22A) and hands it to CodewordMessages; an MT300 for another network is held back.
     */
    @Test
    public void newDealMessageGetsItsCodewordAndOneForAnotherNetworkIsHeldBack() throws Exception {
        JdbcTemplate messages = messages();
        String deal = "<SWIFT_MT300><ExternalMessageType>MT300</ExternalMessageType><Action>I</Action><CustomerID>1</CustomerID><Direction>O</Direction>";
        try {
            send("BO.SWIFT.CODEWORDS", deal + "<Network>MIDAS</Network><TransactionReference>SWIFT24-C1</TransactionReference></SWIFT_MT300>");
            send("BO.SWIFT.CODEWORDS", deal + "<Network>SWIFT</Network><TransactionReference>SWIFT24-C2</TransactionReference></SWIFT_MT300>");
            Map<String, Object> row = stored(messages, "SWIFT24-C2");
            assertEquals("CodewordMessages", row.get("QUEUE"));
            assertTrue(text(messages, "DATAFIELDS", row.get("MESSAGEID")).contains("NEWT"));
            assertEquals(0, messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", "SWIFT24-C1").size());
        } finally {
            remove(messages, "SWIFT24-C2");
        }
    }

    /**
     * The opening of the back office's message of an MT for a deal of host type FX of host SWIFT24, not cancelled,
     * named by the given reference (its HostReference or DealReference element).
     */
    private static String deal(String mt, String reference) {
        return "<SWIFT_" + mt + "><ExternalMessageType>" + mt + "</ExternalMessageType><CustomerID>1</CustomerID><Direction>O</Direction>"
                + "<Network>SWIFT</Network><HostType>FX</HostType><HostID>" + HOST + "</HostID>" + reference + "<Cancel>N</Cancel>";
    }

    /**
     * The back office's cancellation (CancellationAction C) of a deal whose messages went out: node
     * BoCancellationIn's CancellationFilter finds the kept messages of the cancel's host type, host and transaction
     * reference (status S, kept in BoCancellationOut); the deal's payment, an MT202, gets its cancellation, an MT292
     * (CAN- and its TRN, 21 its TRN) put back on the node and kept, and is marked cancelled; the deal's MT300 is left
     * as it is and the cancel goes out with the codeword CANC (22A).
     */
    @Test
    public void cancelOfADealSendsTheMt292OfItsPaymentAndGoesOutAsItsCancellation() throws Exception {
        JdbcTemplate messages = messages();
        String reference = "<TransactionReference>SWIFT24-H1</TransactionReference>";
        try {
            send("BO.SWIFT.BOCANCEL", deal("MT300", reference) + "<TRNO>SWIFT24-H2</TRNO></SWIFT_MT300>");
            stored(messages, "TRNO", "SWIFT24-H2");
            send("BO.SWIFT.BOCANCEL", deal("MT202", reference) + "<TRNO>SWIFT24-H3</TRNO><ValueDateCcyAmount>261231EUR1000,</ValueDateCcyAmount>"
                    + "<BeneficiaryA>BANKDEFFXXX</BeneficiaryA></SWIFT_MT202>");
            assertEquals("S", stored(messages, "TRNO", "SWIFT24-H3").get("MESSAGESTATUS"));
            send("BO.SWIFT.BOCANCEL", deal("MT300", reference) + "<TRNO>SWIFT24-H4</TRNO><CancellationAction>C</CancellationAction></SWIFT_MT300>");
            Map<String, Object> row = stored(messages, "CAN-SWIFT24-H3");
            assertEquals("MT292", row.get("EXTERNALMESSAGETYPE"));
            assertEquals("BoCancellationOut", row.get("QUEUE"));
            assertTrue(text(messages, "NETWORKDEPENDENTFORMAT", row.get("MESSAGEID")).contains(":21:SWIFT24-H3"));
            assertEquals("Y", stored(messages, "TRNO", "SWIFT24-H3").get("CANCEL"));
            assertEquals("N", stored(messages, "TRNO", "SWIFT24-H2").get("CANCEL"));
            String fields = text(messages, "DATAFIELDS", stored(messages, "TRNO", "SWIFT24-H4").get("MESSAGEID"));
            assertTrue(fields, fields.contains("<TypeOfOperation>CANC</TypeOfOperation>"));
        } finally {
            remove(messages, "SWIFT24-H1");
            remove(messages, "CAN-SWIFT24-H3");
        }
    }

    /**
     * The back office's amend (CancellationAction A) of a payment that went out: CancellationFilter compares it with
     * the kept payments of its host reference and internal type, in SWIFT text without block 3, 20 and 21; an amend
     * identical to the payment is dropped, a changed one cancels the payment (MT292, CANCEL Y) and goes out.
     */
    @Test
    public void amendOfAPaymentIdenticalToTheOneSentIsDroppedAndAChangedOneReplacesIt() throws Exception {
        JdbcTemplate messages = messages();
        String payment = deal("MT202", "<HostReference>HREF24H</HostReference>") + "<BeneficiaryA>BANKDEFFXXX</BeneficiaryA>";
        try {
            send("BO.SWIFT.BOCANCEL", payment + "<TransactionReference>SWIFT24-H5</TransactionReference><TRNO>SWIFT24-H5</TRNO>"
                    + "<ValueDateCcyAmount>261231EUR1000,</ValueDateCcyAmount></SWIFT_MT202>");
            stored(messages, "TRNO", "SWIFT24-H5");
            send("BO.SWIFT.BOCANCEL", payment + "<CancellationAction>A</CancellationAction><TransactionReference>SWIFT24-H6</TransactionReference>"
                    + "<TRNO>SWIFT24-H6</TRNO><ValueDateCcyAmount>261231EUR1000,</ValueDateCcyAmount></SWIFT_MT202>");
            send("BO.SWIFT.BOCANCEL", payment + "<CancellationAction>A</CancellationAction><TransactionReference>SWIFT24-H7</TransactionReference>"
                    + "<TRNO>SWIFT24-H7</TRNO><ValueDateCcyAmount>261231EUR2000,</ValueDateCcyAmount></SWIFT_MT202>");
            assertEquals("MT292", stored(messages, "CAN-SWIFT24-H5").get("EXTERNALMESSAGETYPE"));
            assertEquals("Y", stored(messages, "TRNO", "SWIFT24-H5").get("CANCEL"));
            assertEquals("S", stored(messages, "TRNO", "SWIFT24-H7").get("MESSAGESTATUS"));
            assertEquals(0, messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ?", "SWIFT24-H6").size());
        } finally {
            for (String reference : new String[] { "SWIFT24-H5", "SWIFT24-H6", "SWIFT24-H7", "CAN-SWIFT24-H5" }) {
                remove(messages, reference);
            }
        }
    }


    /**
     * The cancel of a deal whose codeword went out (status S): the back office's MT300 with action C names the deal by
     * host type, host and deal reference, which the store keeps in MESSAGES; CodewordsFilter finds the deal there and
     * hands the cancel on to CodewordMessages with the codeword CANC. The deal's payment that went out (an MT202, no
     * codeword message) gets its cancellation, an MT292 (CAN- and its reference), and is marked cancelled; its ISO 15022
     * MT541 (internal type I) gets its ISO cancellation (23G CANC, a LINK block with :PREV// its reference), which ends
     * the cancel; the deal's MT566 is reversed (23G REVR) by the next cancel.
     */
    @Test
    public void cancelOfADealWhoseCodewordWentOutGetsItsCancellation() throws Exception {
        JdbcTemplate messages = messages();
        String dealReference = "<DealReference>DEAL24</DealReference>";
        try {
            send("BO.SWIFT.CODEWORDS", deal("MT300", dealReference) + "<Action>I</Action><Status>S</Status><CreationServerDateTime>2026/12/14 09:30:00</CreationServerDateTime>"
                    + "<TransactionReference>SWIFT24-C3</TransactionReference></SWIFT_MT300>");
            send("BO.SWIFT.CODEWORDS", deal("MT202", dealReference) + "<Action>I</Action><Status>S</Status>"
                    + "<CreationServerDateTime>2026/12/14 09:31:00</CreationServerDateTime><TransactionReference>SWIFT24-C7</TransactionReference>"
                    + "<ValueDateCcyAmount>261215EUR1000,</ValueDateCcyAmount><BeneficiaryA>BANKDEFFXXX</BeneficiaryA></SWIFT_MT202>");
            for (String[] iso : new String[][] { { "MT541", "09:32", "SWIFT24-C8" }, { "MT566", "09:33", "SWIFT24-C11" } }) {
                send("BO.SWIFT.CODEWORDS", deal(iso[0], dealReference) + "<Action>I</Action><Status>S</Status><CreationServerDateTime>2026/12/14 " + iso[1]
                        + ":00</CreationServerDateTime><TransactionReference>" + iso[2] + "</TransactionReference><Start_of_Block_A>GENL</Start_of_Block_A>"
                        + "<Reference><Reference>:SEME//" + iso[2] + "</Reference></Reference><Message_Function>NEWM</Message_Function>"
                        + "<End_of_Block_A>GENL</End_of_Block_A></SWIFT_" + iso[0] + ">");
            }
            stored(messages, "SWIFT24-C3");
            stored(messages, "SWIFT24-C7");
            stored(messages, "SWIFT24-C8");
            stored(messages, "SWIFT24-C11");
            assertEquals(1, messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE HOSTTYPE = ? AND HOSTID = ? AND DEALREFERENCE = ?"
                    + " AND STATUS = ? AND CANCEL = ? AND EXTERNALMESSAGETYPE = ?", "FX", HOST, "DEAL24", "S", "N", "MT300").size());
            send("BO.SWIFT.CODEWORDS", deal("MT300", dealReference) + "<Action>C</Action><CreationHostDateTime>2026/12/14 09:40:00</CreationHostDateTime>"
                    + "<TransactionReference>SWIFT24-C4</TransactionReference></SWIFT_MT300>");
            Map<String, Object> row = stored(messages, "SWIFT24-C4");
            assertEquals("CodewordMessages", row.get("QUEUE"));
            assertTrue(text(messages, "DATAFIELDS", row.get("MESSAGEID")).contains("<TypeOfOperation>CANC</TypeOfOperation>"));
            row = stored(messages, "CAN-SWIFT24-C7");
            assertEquals("MT292", row.get("EXTERNALMESSAGETYPE"));
            assertTrue(text(messages, "NETWORKDEPENDENTFORMAT", row.get("MESSAGEID")).contains(":21:SWIFT24-C7"));
            assertEquals("Y", messages.queryForObject("SELECT CANCEL FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-C7"));
            String iso = text(messages, "NETWORKDEPENDENTFORMAT", stored(messages, "CAN-SWIFT24-C8").get("MESSAGEID"));
            assertTrue(iso, iso.contains(":20C::SEME//CAN-SWIFT24-C8") && iso.contains(":23G:CANC") && iso.contains(":20C::PREV//SWIFT24-C8"));
            assertEquals("Y", messages.queryForObject("SELECT CANCEL FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-C8"));
            // a cancel cancels one ISO 15022 message: the deal's MT566 is reversed (REVR) by the next one
            assertEquals("N", messages.queryForObject("SELECT CANCEL FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-C11"));
            send("BO.SWIFT.CODEWORDS", deal("MT300", dealReference) + "<Action>C</Action><CreationHostDateTime>2026/12/14 09:50:00</CreationHostDateTime>"
                    + "<TransactionReference>SWIFT24-C12</TransactionReference></SWIFT_MT300>");
            iso = text(messages, "NETWORKDEPENDENTFORMAT", stored(messages, "CAN-SWIFT24-C11").get("MESSAGEID"));
            assertTrue(iso, iso.contains(":23G:REVR") && iso.contains(":13A::LINK//566") && iso.contains(":20C::PREV//SWIFT24-C11"));
            assertEquals("Y", messages.queryForObject("SELECT CANCEL FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, "SWIFT24-C11"));
        } finally {
            for (String reference : new String[] { "SWIFT24-C3", "SWIFT24-C4", "SWIFT24-C7", "CAN-SWIFT24-C7", "SWIFT24-C8", "CAN-SWIFT24-C8",
                    "SWIFT24-C11", "CAN-SWIFT24-C11", "SWIFT24-C12" }) {
                remove(messages, reference);
            }
        }
    }

    /**
     * The back office's cancel (action D) of an MT103 it sent, named by host and host reference: node CancelIn's
     * CancellationFilterStrategy finds the kept outgoing MT103 and has its CancellationStrategy (MTn92CancellationStrategy)
     * send an MT192 from the cancellation node CancelSent, whose routing keeps it in CancelOut: 21 the MT103's TRNO, 11S its
     * type and exchange date, its block 4.
     */
    @Test
    public void cancelOfAKeptMt103SendsItsMt192ToTheCancellationNode() throws Exception {
        JdbcTemplate messages = messages();
        String mt103 = deal("MT103", "<HostReference>HREF24N</HostReference>");
        try {
            send("BO.SWIFT.CANCEL", mt103 + "<Action>I</Action><MessageStatus>U</MessageStatus><InternalMessageType>MT103</InternalMessageType>"
                    + "<TRNO>SWIFT24-N1</TRNO><SenderAddress>BANKDEFFAXXX</SenderAddress><DestinationAddress>BANKGB2LAXXX</DestinationAddress>"
                    + "<Priority>N</Priority><MessageExchangeTime>20261214093000</MessageExchangeTime><TransactionReference>SWIFT24-N1</TransactionReference>"
                    + "<BankOperationCode>CRED</BankOperationCode><ValueDateCcyInterbankSettledAmt>261215EUR1000,</ValueDateCcyInterbankSettledAmt>"
                    + "<OrderingCustomer>JOHN DOE</OrderingCustomer><BeneficiaryCustomer>JANE ROE</BeneficiaryCustomer><DetailsOfCharges>SHA</DetailsOfCharges></SWIFT_MT103>");
            assertEquals("CancelKept", stored(messages, "SWIFT24-N1").get("QUEUE"));
            send("BO.SWIFT.CANCEL", mt103 + "<Action>D</Action><TransactionReference>SWIFT24-N2</TransactionReference></SWIFT_MT103>");
            // the MT192 takes the MT103's reference; the MT103 stays kept
            assertEquals(java.util.Arrays.asList("CancelKept", "CancelOut"), queues(messages, "SWIFT24-N1", 2));
            Map<String, Object> row = messages.queryForMap("SELECT MESSAGEID, EXTERNALMESSAGETYPE FROM MESSAGES WHERE QUEUE = ?", "CancelOut");
            assertEquals("MT192", row.get("EXTERNALMESSAGETYPE"));
            String n92 = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(n92, n92.contains("<RelatedReference>SWIFT24-N1</RelatedReference>") && n92.contains("103\\n261214")
                    && n92.contains(":20:SWIFT24-N1"));
        } finally {
            remove(messages, "SWIFT24-N1");
            remove(messages, "SWIFT24-N2");
        }
    }

    /**
     * The back office's amend (action A) of a treasury confirmation it sent: node CancelIn's CancellationFilterStrategy
     * runs the MT300's UpdateStrategy (MT3nnUpdateStrategy), which gives the new confirmation the codeword NEWT and the
     * amend the codeword AMND (22A) and, as RelatedReference, the reference of the kept confirmation of its host reference;
     * both are kept in CancelKept. The filter's own look-up (CANCEL N) finds the kept confirmation too and reads it
     * without taking it, so the strategy can browse it.
     */
    @Test
    public void amendOfAKeptConfirmationGoesOutAsItsAmendment() throws Exception {
        JdbcTemplate messages = messages();
        String mt300 = "<SWIFT_MT300><ExternalMessageType>MT300</ExternalMessageType><CustomerID>1</CustomerID><Direction>O</Direction>"
                + "<Network>SWIFT</Network><HostType>FX</HostType><HostID>" + HOST + "</HostID><HostReference>HREF24U</HostReference><Cancel>N</Cancel>";
        try {
            send("BO.SWIFT.CANCEL", mt300 + "<Action>I</Action><Status>S</Status><CreationServerDateTime>2026/12/14 12:00:00</CreationServerDateTime>"
                    + "<TransactionReference>SWIFT24-U1</TransactionReference></SWIFT_MT300>");
            Map<String, Object> row = stored(messages, "SWIFT24-U1");
            assertTrue(text(messages, "DATAFIELDS", row.get("MESSAGEID")).contains("<TypeOfOperation>NEWT</TypeOfOperation>"));
            send("BO.SWIFT.CANCEL", mt300 + "<Action>A</Action><TransactionReference>SWIFT24-U2</TransactionReference></SWIFT_MT300>");
            row = stored(messages, "SWIFT24-U2");
            assertEquals("CancelKept", row.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<TypeOfOperation>AMND</TypeOfOperation>") && fields.contains("<RelatedReference>SWIFT24-U1<"));
        } finally {
            remove(messages, "SWIFT24-U1");
            remove(messages, "SWIFT24-U2");
        }
    }

    /**
     * The amend of a deal whose codeword went out: the back office's MT300 with action A names the deal by host type,
     * host and host reference; CodewordsFilter finds the deal's codeword message and hands the amend on to
     * CodewordMessages with the codeword AMND, referring to the deal's reference.
     */
    @Test
    public void amendOfADealWhoseCodewordWentOutGoesOutAsItsAmendment() throws Exception {
        JdbcTemplate messages = messages();
        String deal = deal("MT300", "<HostReference>HREF24A</HostReference>");
        try {
            send("BO.SWIFT.CODEWORDS", deal + "<Action>I</Action><Status>S</Status><CreationServerDateTime>2026/12/14 10:00:00</CreationServerDateTime>"
                    + "<TransactionReference>SWIFT24-C5</TransactionReference></SWIFT_MT300>");
            stored(messages, "SWIFT24-C5");
            send("BO.SWIFT.CODEWORDS", deal + "<Action>A</Action><TransactionReference>SWIFT24-C6</TransactionReference></SWIFT_MT300>");
            Map<String, Object> row = stored(messages, "SWIFT24-C6");
            assertEquals("CodewordMessages", row.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<TypeOfOperation>AMND</TypeOfOperation>") && fields.contains("<RelatedReference>SWIFT24-C5<"));
        } finally {
            remove(messages, "SWIFT24-C5");
            remove(messages, "SWIFT24-C6");
        }
    }

    /**
     * The zap of a deal: the back office's MT300 with action Z names the deal's host reference and a value date;
     * CodewordsFilter deletes its codeword messages not yet out (status C) of that value date or later (node DELETED)
     * and holds the zap back; one of an earlier value date stays.
     */
    @Test
    public void zapOfADealDeletesItsCodewordMessagesNotYetOutFromItsValueDate() throws Exception {
        JdbcTemplate messages = messages();
        String deal = deal("MT300", "<HostReference>HREF24Z</HostReference>");
        String notYetOut = "<Action>I</Action><Status>C</Status><CreationServerDateTime>2026/12/14 11:00:00</CreationServerDateTime>";
        try {
            send("BO.SWIFT.CODEWORDS", deal + notYetOut + "<TransactionReference>SWIFT24-C8</TransactionReference><ValueDate>20261220</ValueDate></SWIFT_MT300>");
            send("BO.SWIFT.CODEWORDS", deal + notYetOut + "<TransactionReference>SWIFT24-C9</TransactionReference><ValueDate>20261210</ValueDate></SWIFT_MT300>");
            stored(messages, "SWIFT24-C8");
            stored(messages, "SWIFT24-C9");
            send("BO.SWIFT.CODEWORDS", deal + "<Action>Z</Action><TransactionReference>SWIFT24-C10</TransactionReference><ValueDate>20261215</ValueDate></SWIFT_MT300>");
            String queue = null;
            for (int i = 0; i < 60 && !"DELETED".equals(queue); i++) {
                Thread.sleep(500);
                queue = (String) stored(messages, "SWIFT24-C8").get("QUEUE");
            }
            assertEquals("DELETED", queue);
            assertEquals("CodewordMessages", stored(messages, "SWIFT24-C9").get("QUEUE"));
            assertEquals(0, messages.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", "SWIFT24-C10").size());
        } finally {
            remove(messages, "SWIFT24-C8");
            remove(messages, "SWIFT24-C9");
        }
    }

    /**
     * The payment framework's SWIFT feedback: node MpmFeedbackIn keeps an MT103 in MpmSent; SWIFT's ACK whose MUR
     * (108) is its message id makes ProcessSWIFTFeedbackFilter send it back through MpmSent with the action
     * Acknowledged, which moves it to MpmAcknowledged.
     */
    @Test
    public void ackNamingTheSentMessageByItsMurMovesItToAcknowledged() throws Exception {
        JdbcTemplate messages = messages();
        try {
            send("SWIFT.FIN.MPM.FEEDBACK.IN", mt103("SWIFT24-F1"));
            Object messageId = stored(messages, "SWIFT24-F1").get("MESSAGEID");
            send("SWIFT.FIN.MPM.FEEDBACK.IN", "{1:F21BANKGB2LAXXX1234123456}{4:{177:2601011201}{451:0}{108:" + messageId + "}}" + mt103("SWIFT24-F1"));
            String queue = null;
            for (int i = 0; i < 60 && !"MpmAcknowledged".equals(queue); i++) {
                Thread.sleep(500);
                queue = messages.queryForObject("SELECT QUEUE FROM MESSAGES WHERE MESSAGEID = ?", String.class, messageId);
            }
            assertEquals("MpmAcknowledged", queue);
        } finally {
            remove(messages, "SWIFT24-F1");
        }
    }

    /**
     * A message header: node ByteyOut's HeaderFilter puts the header ByteTestHeader (system Bytey, format Fixed:
     * WriteAsBytes "true", CharSet "Cp037") on the back office's MT103, and the receptacle (UseHeader, CharacterSet
     * Cp037) writes it before the FIN text, all as Cp037 bytes.
     */
    @Test
    public void messageGoesOutWithItsHeaderBeforeItsBodyInCp037() throws Exception {
        send("BO.SWIFT.BYTEY", mt103("{1:F01BANKGB2LAXXX0000000000}{2:I103BANKDEFFXXXXN}", "SWIFT24-H1"));
        javax.jms.BytesMessage sent = (javax.jms.BytesMessage) take("SWIFT.FIN.BYTEY.OUT");
        byte[] bytes = new byte[(int) sent.getBodyLength()];
        sent.readBytes(bytes);
        String text = new String(bytes, "Cp037");
        assertTrue(text, text.startsWith("trueCp037{1:F01BANKGB2LAXXX") && text.contains(":20:SWIFT24-H1"));
    }

    /**
     * Purchase orders: nodes EasypoIn and EasypoOut read the back office's purchase order as the schema message of
     * their name (system Easypo, easypo.xsd); SchemaFilter sets the customer's address of an EasypoIn and the name of
     * an EasypoOut from its filter parameters, and the order goes on to EASYPO.SENT.
     */
    @Test
    public void purchaseOrderGoesOnWithTheConfiguredCustomerAddressOrName() throws Exception {
        String order = "<purchase-order xmlns=\"http://openuri.org/easypo\"><customer><name>JOHN DOE</name><address>2 OLD ROAD</address>"
                + "</customer></purchase-order>";
        send("BO.EASYPO.IN", order);
        String in = receive("EASYPO.SENT").getText();
        assertTrue(in, in.contains("JOHN DOE") && in.contains("1 EASY STREET") && !in.contains("2 OLD ROAD"));
        send("BO.EASYPO.OUT", order);
        String out = receive("EASYPO.SENT").getText();
        assertTrue(out, out.contains("EASY CUSTOMER") && out.contains("2 OLD ROAD") && !out.contains("JOHN DOE"));
    }

    /**
     * The CSM validation of SWIFT: the network's CSMIDENTIFIER row names SWIFTValidator, its CSM row (no bank
     * directory validation) and CSM_CURRENCY clear euro, and the back office's payment of host HOST (in the seed host group 1,
     * for the validation's alert; its bypass of the UETR demand, CORE000103, is on) goes to node
     * CanonicalChecked (BO.SWIFT.CANONICAL.CHECKED), whose CSMValidationFilter maps it to its MT103 by the
     * TRANSFORMATION_MAPPING row of its host's group and runs the SWIFT validation engine on it. Returns the outcome,
     * waited for while the rows are there.
     */
    static <T> T checkedBySwiftCsmValidation(JdbcTemplate messages, String reference, java.util.concurrent.Callable<T> outcome) throws Exception {
        messages.update("INSERT INTO CSMIDENTIFIER (NETWORK, ENABLED, VALIDATION_CLASS) VALUES (?, ?, ?)", "SWIFT", "N",
                "com.oblatro.meridian.runtime.filter.csm.validation.swift.SWIFTValidator");
        csmSaved("csmName", "SWIFT", "csmDescription", HOST, "marketCentreId", "1", "countryList", "GB", "currencyList", "EUR");
        outgoingRow("O", "1", "MPMPayment", "SWIFT_MT103", true, "ISO20022_MPMPayment_To_SWIFT_MT103");
        try {
            send("BO.SWIFT.CANONICAL.CHECKED", customerTransfer("<HostID>" + HOST + "</HostID><TransactionReference>" + reference + "</TransactionReference>", reference)
                    // the instructed amount gives 33B, which rule D49 demands between banks of the EU/EEA (GB, DE)
                    .replace("<ChrgBr>", "<InstdAmt Ccy=\"EUR\">120.50</InstdAmt><ChrgBr>"));
            return outcome.call();
        } finally {
            removeMapping(messages, "MPMPayment", "SwiftPaymentOut");
            messages.update("DELETE FROM CSM_CURRENCY WHERE CSM_NAME = ?", "SWIFT");
            messages.update("DELETE FROM CSM_COUNTRY WHERE CSM_NAME = ?", "SWIFT");
            messages.update("DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME = ? AND DESCRIPTION = ?", "SWIFT", HOST);
            messages.update("DELETE FROM CSMIDENTIFIER WHERE NETWORK = ? AND ENABLED = ?", "SWIFT", "N");
        }
    }

    /**
     * A payment system (CSM row, its countries and currencies) saved as the administrator does: the new-system link of the
     * payment-systems page, its form posted with the values given for fields it has (field, value, ...).
     */
    public static void csmSaved(String... values) throws Exception {
        WebUiOnServer.Browser admin = new WebUiOnServer.Browser();
        admin.logIn("admin");
        String page = com.oblatro.ConsoleAndAdminReportsOnServer.follow(admin, admin.get("/mpm/csmMenu.do"), "/mpm/", "forwardCSM\\.do\\?mode=new");
        for (int i = 0; i < values.length; i += 2) {
            assertTrue(values[i], page.contains("name=\"" + values[i] + "\""));
        }
        page = admin.post("/mpm/saveNewCSM.do", com.oblatro.MessageScreensOnServer.formOf(page, values));
        assertTrue(page, page.contains("The payment system was saved"));
    }

    /** A payment whose MT103 the SWIFT validation engine accepts passes the CSM validation and goes to SWIFT. */
    @Test
    public void paymentPassingTheSwiftCsmValidationGoesToSwift() throws Exception {
        TextMessage sent = checkedBySwiftCsmValidation(messages(), "SWIFT24-V1", () -> receive("SWIFT.FIN.PAYMENT.OUT"));
        assertTrue(sent != null);
        assertTrue(sent.getText(), sent.getText().contains(":20:SWIFT24-V1\r\n"));
    }

    /**
     * A payment whose reference starts with "/" gets an MT103 without field 20 (the engine reports
     * MANDATORY_FIELD_MISSING :20:): it is blocked by the CSM validation (action BlockedByValidator, alert
     * Validation_Failure in its ErrorDetails) and waits in CanonicalRepair.
     */
    @Test
    public void paymentTheSwiftCsmValidationRejectsWaitsInRepair() throws Exception {
        JdbcTemplate messages = messages();
        try {
            Map<String, Object> row = checkedBySwiftCsmValidation(messages, "/SWIFT24-V2", () -> stored(messages, "/SWIFT24-V2"));
            assertEquals("CanonicalRepair", row.get("QUEUE"));
            String fields = text(messages, "DATAFIELDS", row.get("MESSAGEID"));
            assertTrue(fields, fields.contains("<ErrorDetails>Validation_Failure</ErrorDetails>"));
        } finally {
            remove(messages, "/SWIFT24-V2");
        }
    }

    /**
     * The new-message pane of a queue of this flow given the Create action (Received) lists the SWIFT types offered for
     * input, though no node of the main repository is on system SWIFT; an MT103 is created on the queue with the form of
     * the page the pane opens, filled in as {@link #mt103(String)}, for the flow's host: the host the test settings name
     * (repository.createHostID) and the receiver's country (DE, read by the non-working-day check of its value date, today)
     * are rows schema.sql ships.
     */
    @Test
    public void newMessagePaneOfASwiftQueueListsItsTypesAndAnMt103IsCreatedFromIt() throws Exception {
        JdbcTemplate messages = messages();
        String user = "wt70user";
        for (String suffix : new String[] {"_LIVE", "_WORK"}) {
            messages.update("INSERT INTO USERS" + suffix + " (CUSTOMERID, USERID, NAME, SYSTEM, ENABLE2FA) VALUES (1, ?, ?, 0, 'N')", user, user);
            // login, the message screens' seed permissions (sendFrom.bicAddress among them) and originate.messageType
            messages.update("INSERT INTO SECURITYTABLE" + suffix + " (ROLEID, USERID, PERMISSIONID) SELECT CAST(NULL AS BIGINT), ?, PERMISSIONID "
                    + "FROM PERMISSION WHERE PERMISSIONID IN (1, 1701, 1908, 2006, 2007, 2009, 1824) OR PERMISSIONID BETWEEN 1801 AND 1823", user);
        }
        messages.update("INSERT INTO USEROPTIONS (CUSTOMERID, USERNAME, OPTIONPARAMETER, OPTIONVALUE) VALUES (1, ?, 'dateFormat', 'dd/MM/yyyy')", user);
        messages.update("INSERT INTO REPOSITORYQUEUEACTION (ACTIONCOUNT, ACTIONNAME, APPLICATIONNAME, AUTHENTICATEACTION, CUSTOMERID, QUEUENAME) "
                + "VALUES (0, 'Create', 'MPM', 0, 1, 'Received')");
        for (String bic : new String[] {"BANKGB2LXXX", "BANKDEFFXXX"}) {
            messages.update("INSERT INTO BANKDIRECTORYPLUS (BIC, INSTNAME, FIELDA) SELECT ?, 'wt70 bank', 'wt70' FROM SYSIBM.SYSDUMMY1 "
                    + "WHERE NOT EXISTS (SELECT 1 FROM BANKDIRECTORYPLUS WHERE BIC = ?)", bic, bic);
        }
        try {
            // the code tables and queue actions are cached: reload them, as a change of static data does
            EjbConfig.getEjbConfig(1L).resetCache();
            AppConfig.getAppConfig().resetCache();
            WebUiOnServer.Browser browser = new WebUiOnServer.Browser();
            browser.logIn(user);
            String page = browser.get("/message/inputRepair.do?action=createNavPane");
            page = browser.post("/message/inputRepair.do", "token", WebUiOnServer.Browser.token(page), "action", "changeQueueName",
                    "creationQueue", "Received");
            assertTrue(page, page.contains("name=\"creationQueue\" value=\"Received\"") && page.contains("<option value=\"MT103\">MT103</option>"));
            page = browser.get("/message/inputRepair.do?action=blankMessageDetail&creationQueue=Received&messageType=MT103");
            // the fields the page's form sends, as drawn, then filled in
            Map<String, String> form = new LinkedHashMap<>();
            Matcher field = Pattern.compile("<input type=\"(?:hidden|text)\" name=\"([^\"]*)\" value=\"([^\"]*)\"|<textarea name=\"([^\"]*)\"[^>]*>([^<]*)<")
                    .matcher(page);
            while (field.find()) {
                form.put(field.group(1) != null ? field.group(1) : field.group(3), field.group(1) != null ? field.group(2) : field.group(4));
            }
            String[] filled = {"SenderAddress", "BANKGB2LAXXX", "DestinationAddress", "BANKDEFFXXXX", "HostID", HOST, "Priority", "N",
                    "DeliveryMonitoring", "N", "B3End2EndTxnRef1", "e2b5c3a4",
                    "B3End2EndTxnRef2", "1111", "B3End2EndTxnRef3", "4222", "B3End2EndTxnRef4", "8333", "B3End2EndTxnRef5", "444455556666",
                    "MT103.TransactionReference", "WT70-NEW", "MT103.BankOperationCode", "CRED", "MT103.ValueDateCcyInterbankSettledAmt",
                    com.oblatro.MessageScreensOnServer.TODAY + "EUR1250,50", "MT103.CurrencyInstructedAmount", "EUR1250,50", "MT103.OrderingCustomer", "/12345678\r\nJOHN DOE",
                    "MT103.BeneficiaryCustomer", "/87654321\r\nJANE ROE", "MT103.DetailsOfCharges", "SHA", "create", "Create",
                    // the first (empty) rows of the optional repeat blocks the page offers: 13C and 71F
                    "MT103.Time[0].TimeIndication", "/SNDTIME/1200+0100", "MT103.Charges[0].SendersCharges", "EUR5,00"};
            for (int i = 0; i < filled.length; i += 2) {
                assertTrue(page, form.containsKey(filled[i]) || filled[i].equals("create"));
                form.put(filled[i], filled[i + 1]);
            }
            List<String> sent = new java.util.ArrayList<>();
            form.forEach((name, value) -> { sent.add(name); sent.add(value); });
            page = browser.post("/message/inputRepair.do", sent.toArray(new String[0]));
            assertTrue(page, page.contains("<h1>Message created</h1>"));
            assertEquals("Received", stored(messages, "WT70-NEW").get("QUEUE"));
            String fields = messages.queryForObject("SELECT DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = 'WT70-NEW'", String.class);
            assertTrue(fields, fields.contains("/SNDTIME/1200+0100") && fields.contains("EUR5,00"));
        } finally {
            remove(messages, "WT70-NEW");
            messages.update("DELETE FROM BANKDIRECTORYPLUS WHERE FIELDA = 'wt70'");
            messages.update("DELETE FROM REPOSITORYQUEUEACTION WHERE ACTIONNAME = 'Create' AND QUEUENAME = 'Received'");
            messages.update("DELETE FROM USEROPTIONS WHERE USERNAME = ?", user);
            for (String suffix : new String[] {"_LIVE", "_WORK"}) {
                messages.update("DELETE FROM SECURITYTABLE" + suffix + " WHERE USERID = ?", user);
                messages.update("DELETE FROM USERS" + suffix + " WHERE USERID = ?", user);
            }
            EjbConfig.getEjbConfig(1L).resetCache();
            AppConfig.getAppConfig().resetCache();
        }
    }

    /**
     * Messages the flow keeps without validating them for SWIFT (an MT100 set aside in Redundant, an MT950 in NostroRecon,
     * a pacs.008 in SepaBicPlusValid or SepaBicPlusRepair), of the flow's host SWIFT24, are listed by a query a user made on
     * the security screens makes on the query page, and each opens from its row in the view, not on the error page (their
     * definitions declare Network and the header fields the view sets and reads).
     */
    @Test
    public void keptMessagesOpenFromTheRowsOfAQuerysList() throws Exception {
        JdbcTemplate messages = messages();
        send("SWIFT.FIN.REDUNDANT.IN", "{1:F01BANKDEFFAXXX0000000000}{2:O1001200260101BANKGB2LAXXX12341234562601011200N}{4:\r\n:20:SWIFT24-V1"
                + "\r\n:32A:260101EUR100,\r\n:50:JOHN DOE\r\n:59:JANE ROE\r\n:71A:SHA\r\n-}");
        send("SWIFT.FIN.NOSTRO.IN", "{1:F01BANKGB2LAXXX0000000000}{2:O9501200260101BANKDEFFAXXX24240000012601011200N}{4:\r\n:20:SWIFT24-V2\r\n"
                + ":25:12345678\r\n:28C:1/1\r\n:60F:C260101EUR1000,\r\n:61:260101D250,NTRFNONREF\r\n:62F:C260101EUR750,\r\n-}");
        send("SWIFT.SEPA.BICPLUS.IN", pacs008("SWIFT24-V3", "BANKDEFFXXX"));
        String[] references = {"SWIFT24-V1", "SWIFT24-V2", "SWIFT24-V3"};
        try {
            Object[] ids = new Object[references.length];
            for (int i = 0; i < references.length; i++) {
                ids[i] = stored(messages, references[i]).get("MESSAGEID");
            }
            com.oblatro.WebUiOnServer.Browser user = com.oblatro.WebUiOnServer.userMadeOnTheScreens("wt97v", "login.appConfig", "view.message",
                    "view.hostGroup", "maintain.messageQueryDefinition");
            String list = com.oblatro.MessageScreensOnServer.openQuery(user, com.oblatro.MessageScreensOnServer.queriesWith(user, "wt97 kept",
                    "SWIFT24-V"), "wt97 kept", false);
            for (int i = 0; i < references.length; i++) {
                com.oblatro.MessageScreensOnServer.viewedFromItsRow(user, list, ids[i], references[i]);
            }
        } finally {
            com.oblatro.WebUiOnServer.removeUserMadeOnTheScreens("wt97v");
            for (String reference : references) {
                remove(messages, reference);
            }
        }
    }
}
