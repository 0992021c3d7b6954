package com.oblatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.WebUiOnServer.Browser;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.FlowOnServer;

import fedlinestandin.FedLineStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The FED test repository's flow (src/test/resources/flows/fed-repository.xml, system Fed): the admin requests of
 * the web screens go to node RequestsFromMPMFlow, which puts them in FED's internal form (generic header holding
 * the TRNO, then the FED message) on FED.REQUESTS; FedLine (the stand-in) answers on FED.REPLIES, where node
 * FedLineIn's RequestResponseReceptacle puts the reply onto node FedReplies (MESSAGES). Funds transfers: an FTR811 from
 * the FED (FED.IN, node FedIn) is mapped by its TRANSFORMATION_MAPPING row to the canonical payment on FedCanonical; a
 * canonical payment of the back office (FED.BO.PAYMENTS, node FedOut) to the FTI0811 node FedLineOut writes to FED.OUT.
 * The main context must be started after {@link #deploy()}.
 */
public class FedOnServer {

    private static final long PROPERTY = 2070201L;
    private static final long MAPPING = 2070202L;
    /** The host group of the test's host FED27, which node FedIn's header filter gives the FED messages. */
    private static final long HOST_GROUP = 2070203L;

    public static void deploy() throws Exception {
        File classes = FlowOnServer.deployFlow("fed", "fed.mpm.fedline");
        // The web actions take the Fed messages from the main repository's project (meridian.repositoryName, the demo
        // flow), which does not map system Fed: they read it under that project's namespaced path.
        Path system = new File(classes, "Systems/Fed").toPath();
        try (Stream<Path> files = Files.walk(system)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = new File(classes, "Systems/demo/mpm/Fed").toPath().resolve(system.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @Test
    public void balanceRequestIsAnsweredThroughFedLineAndTheReplyShown() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("INSERT INTO CSM_EXTENDED_PROPERTIES (CSM_EXT_PROP_ID, CLEARING_SYSTEM, PROPERTY_NAME, PROPERTY_VALUE, "
                + "ASSIGN_PROPERTY_NAME, ASSIGN_PROPERTY_VALUE) VALUES (?, 'FED', 'INQUIRYABA', 'DEFAULT', 'SELF', '121000248')", PROPERTY);
        FedLineStandIn fedLine = new FedLineStandIn(AppContextManager.getBean(JMSLookupContext.class)
                .getQueueConnectionFactory("jms/MeridianConnectionFactory"), "FED.REQUESTS", "FED.REPLIES", 12);
        String trno = null;
        try {
            Browser browser = new Browser();
            browser.logIn("admin");
            String page = browser.get("/requestResponse/balanceReport.do?action=create");
            page = browser.post("/requestResponse/balanceReport.do", "token", Browser.token(page), "action", "waitForResponse",
                    "balanceType", "S");
            trno = page.replaceAll("(?s).*class=\"sessionScope_requestTRNO\">([^<]*)<.*", "$1");
            for (int i = 0; i < 40 && !page.contains("sessionScope_responseStatus\">found<"); i++) {
                Thread.sleep(500);
                page = browser.post("/requestResponse/balanceReport.do", "token", Browser.token(page), "action", "stillWaiting",
                        "balanceType", "S");
            }
            // the reply, kept on FedReplies under the request's TRNO: its FED header (format FTHBAL) and its queue
            assertTrue(page, page.contains("sessionScope_responseStatus\">found<") && page.contains("XFTHBAL") && page.contains("FedReplies"));
        } finally {
            fedLine.stop();
            db.update("DELETE FROM CSM_EXTENDED_PROPERTIES WHERE CSM_EXT_PROP_ID = ?", PROPERTY);
            db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE TRNO = ?)", trno);
            db.update("DELETE FROM MESSAGES WHERE TRNO = ?", trno);
        }
    }

    @Before
    public void mapFedMessagesBothWays() {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        removeTestRows();
        db.update("INSERT INTO HOSTGROUP (HOSTGROUPID, GROUPDESCRIPTION) VALUES (?, 'FED27')", HOST_GROUP);
        db.update("INSERT INTO HOSTSYSTEM (HOSTGROUPID, HOSTID, HOSTTYPE) VALUES (?, 'FED27', 'FED')", HOST_GROUP);
        String insert = "INSERT INTO TRANSFORMATION_MAPPING (ID, HOSTGROUPID, NETWORK, DIRECTION, SOURCE_MESSAGE_TYPE, TARGET_MESSAGE_SYSTEM, "
                + "TARGET_MESSAGE_TYPE, TARGET_NODE, DISCARD_ORIGINAL_MESSAGE, ENABLED, TRANSFORMATION_CLASS) VALUES (?, ?, 'FED', ?, ?, ?, ?, ?, "
                + "'true', 'true', ?)";
        db.update(insert, MAPPING, HOST_GROUP, "I", "FTR811", "MPM", "ISO20022_MPMPayment", "FedCanonical",
                "com.oblatro.mpm.mapping.fed.ftm.incoming.FTR811_To_MPMCanonical");
        db.update(insert, MAPPING + 2, HOST_GROUP, "O", "MPMPayment", "Fed", "FTI0811", "FedLineOut",
                "com.oblatro.mpm.mapping.fed.ftm.outgoing.ISO20022_MPMPayment_To_FTI0811");
    }

    @After
    public void removeTestRows() {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        db.update("DELETE FROM TRANSFORMATION_MAPPING WHERE ID IN (?, ?)", MAPPING, MAPPING + 2);
        db.update("DELETE FROM HOSTSYSTEM WHERE HOSTID = 'FED27'");
        db.update("DELETE FROM HOSTGROUP WHERE HOSTGROUPID = ?", HOST_GROUP);
        db.update("DELETE FROM AUDITS WHERE MESSAGEID IN (SELECT MESSAGEID FROM MESSAGES WHERE QUEUE = 'FedCanonical')");
        db.update("DELETE FROM MESSAGES WHERE QUEUE = 'FedCanonical'");
    }

    @Test
    public void incomingFundsTransferBecomesACanonicalPayment() throws Exception {
        JdbcTemplate db = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
        Connection connection = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory")
                .createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            // a customer transfer (type 10, subtype 00) as the FED delivers it
            session.createProducer(session.createQueue("FED.IN")).send(session.createTextMessage("ABCDE01FMID00001XFTR811XFT811  "
                    + "{1120}20240305LTERM00100012303051201FT01{1510}1000{1520}20240305LTERM002000456{2000}000000012550"
                    + "{3100}121000248SENDER BANK*{3400}021000021RECEIVER BANK*{3600}CTR*{4200}D12345678*BENEFICIARY NAME*"
                    + "{5000}D87654321*ORIGINATOR NAME*"));
            List<Map<String, Object>> rows = Collections.emptyList();
            for (int i = 0; i < 40 && rows.isEmpty(); i++) {
                Thread.sleep(500);
                rows = db.queryForList("SELECT AMOUNT, DATAFIELDS FROM MESSAGES WHERE QUEUE = 'FedCanonical'");
            }
            assertEquals(1, rows.size());
            assertTrue(String.valueOf(rows.get(0)), String.valueOf(rows.get(0).get("DATAFIELDS")).contains("BENEFICIARY NAME"));
        } finally {
            session.close();
            connection.close();
        }
    }

    @Test
    public void outgoingCanonicalPaymentGoesToFedLineAsAFundsTransfer() throws Exception {
        Connection connection = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory")
                .createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            connection.start();
            session.createProducer(session.createQueue("FED.BO.PAYMENTS")).send(session.createTextMessage(new String(
                    Files.readAllBytes(new File(FlowOnServer.BASE, "src/test/resources/flows/fed/payment.xml").toPath()), "UTF-8")));
            TextMessage sent = (TextMessage) session.createConsumer(session.createQueue("FED.OUT")).receive(30000);
            assertTrue(sent == null ? "nothing sent" : sent.getText(), sent != null && sent.getText().startsWith("        FTI0811 XFT811  ")
                    && sent.getText().contains("{2000}000000012550") && sent.getText().contains("FED27 BENEFICIARY*"));
        } finally {
            session.close();
            connection.close();
        }
    }
}
