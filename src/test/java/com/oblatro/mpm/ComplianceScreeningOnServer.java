/*
 * Drives two payments through compliance screening on a running server, with the test standing in
 * for the watch-list system over JMS and reading each outcome from the MESSAGES table. screen
 * writes the payment file, waits for the request on WLC.REQUEST, checks the hold, answers on
 * WLC.RESPONSE with the request's message id, then polls queueOf until the payment leaves
 * ComplianceHold. The test runs screen with PASS and then FAIL on one shared session, and
 * afterwards deletes every PM28-W payment with its audits and notes, plus the host's
 * switchable-feature rows.
 */
package com.oblatro.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;

/**
 * Compliance screening in the main context (flow pm.mpm.decisions, deployed by PaymentDecisionsOnServer.deploy):
 * a payment dropped into node WlcIn is watched when watch-list checking (CORE000083) is on for its host, so
 * MPMWLCRouting holds it on ComplianceHold and sends the MPM_Payment_to_MPMWLC_Request mapping to the watch-list
 * system's queue. The test plays that system: it reads the request and answers on the response queue, where
 * ComplianceResponseDecisionFilter releases the held payment through WLCComplianceDecisionRouting.
 */
public class ComplianceScreeningOnServer {

    static final File IN = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/wlc");
    static final String HOST = PaymentDecisionsOnServer.HOST;

    static String payment(String reference) {
        return "<Pm_Generic><ExternalMessageType>ISO20022_MPMPayment</ExternalMessageType><CustomerID>1</CustomerID><HostID>" + HOST
                + "</HostID><Direction>O</Direction><TransactionReference>" + reference
                + "</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>7500</Amount></Pm_Generic>";
    }

    /** Drops the payment in, plays the watch-list system's answer and gives the queue the payment ends on. */
    static String screen(JdbcTemplate db, Session session, String reference, String status) throws Exception {
        MessageConsumer requests = session.createConsumer(session.createQueue("WLC.REQUEST"));
        Files.write(new File(IN, reference + ".xml").toPath(), payment(reference).getBytes(StandardCharsets.UTF_8));
        // Waits up to 30 seconds; on timeout request is null and the assertNotNull below fails the
        // test.
        TextMessage request = (TextMessage) requests.receive(30000);
        requests.close();
        assertNotNull("no watch-list request for " + reference, request);
        assertTrue(request.getText(), request.getText().contains(reference));
        // A single read with no waiting, so the payment must already be on hold once its request
        // has arrived.
        assertEquals("ComplianceHold", queueOf(db, reference));
        // Keeps only the digits of MessageID and drops any trailing ".0…" fraction, so
        // "<MessageID>42.0</MessageID>" gives "42"; if the tag is absent, replaceAll matches
        // nothing and id is the whole request text.
        String id = request.getText().replaceAll("(?s).*<MessageID>([0-9]+)(\\.0*)?</MessageID>.*", "$1");

        MessageProducer answers = session.createProducer(session.createQueue("WLC.RESPONSE"));
        answers.send(session.createTextMessage("<MPMWLC_Response><MessageID>" + id + "</MessageID><Status>" + status
                + "</Status><Notes>screened " + reference + "</Notes></MPMWLC_Response>"));
        answers.close();
        // Rechecks every 500 ms, up to 60 times (about 30 seconds); a payment still held after
        // that is returned as ComplianceHold and fails the caller's assertion.
        for (int i = 0; i < 60 && "ComplianceHold".equals(queueOf(db, reference)); i++) {
            Thread.sleep(500);
        }
        return queueOf(db, reference);
    }

    /**
     * Returns the queue of the first matching row, or null when the payment is not stored yet;
     * unlike the polling queueOf in AccountPostingOnServer, it never waits.
     */
    static String queueOf(JdbcTemplate db, String reference) {
        return db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, reference).stream().findFirst().orElse(null);
    }

    @Test
    public void aCleanAnswerReleasesTheHeldPaymentAndAHitFailsIt() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        ConnectionFactory factory = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory");
        Connection connection = factory.createConnection();
        Session session = null;
        try {
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            assertEquals("Released", screen(db, session, "PM28-W1", "PASS"));
            assertEquals("ComplianceFailed", screen(db, session, "PM28-W2", "FAIL"));
            // The Notes text sent in the FAIL answer is expected as the payment's note; the
            // subquery needs exactly one stored PM28-W2 row.
            assertEquals("screened PM28-W2", db.queryForObject("SELECT NOTENARRATIVE FROM MESSAGENOTES WHERE MESSAGEID = "
                    + "(SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?)", String.class, "PM28-W2"));
        } finally {
            // session stays null if connection.start or createSession threw.
            if (session != null) {
                session.close();
            }
            connection.close();
            // Audit and note rows are removed per message id before the MESSAGES rows they refer
            // to.
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-W%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
                db.update("DELETE FROM MESSAGENOTES WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-W%'");
            db.update("DELETE FROM SWITCHABLEFEATURES WHERE HOSTID = ?", HOST);
        }
    }
}
