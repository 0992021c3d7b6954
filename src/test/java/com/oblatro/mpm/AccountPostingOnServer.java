package com.oblatro.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.jms.Connection;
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
 * Account posting in the main context (flow pm.mpm.decisions, deployed by PaymentDecisionsOnServer.deploy): node
 * PostIn's AccountPostingFilter posts an incoming STEP2 payment (an ISO20022_MPMPayment, the message type the posting
 * services know it by once it is stored) through the account posting service (posting
 * generation CORE000062 is on for the test host) and the service's STEP2 router sends an unbooked payment to the back
 * office's posting queue and to PostingInProgress, and a payment already booked to PostingByPass. The test plays the
 * back office: its answer on BACKOFFICE.ANSWER (the posting's transaction id and a validation status) is read by node
 * PostingAnswer, whose AccountAfterPostingFilter moves the waiting payment on, through PostingInProgress's routing, to
 * PostingSuccessful (booked) or PostingFailed (with the back office's error codes).
 */
public class AccountPostingOnServer {

    static final File IN = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/post");

    static String payment(String reference, String bookingIndicator) {
        return "<ISO20022_MPMPayment><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType><Network>STEP2</Network><CustomerID>1</CustomerID>"
                + "<HostID>" + PaymentDecisionsOnServer.HOST + "</HostID><Direction>I</Direction><TransactionReference>" + reference
                + "</TransactionReference><TransactionID>" + reference + "</TransactionID><CurrencyCode>EUR</CurrencyCode><Amount>2000</Amount><BookingIndicator>" + bookingIndicator
                + "</BookingIndicator></ISO20022_MPMPayment>";
    }

    /** The back office's answer to the posting of a payment: V (posted) or I with its error codes. */
    static String answer(String transactionId, String validationStatus, String errorDetails) {
        return "<ISO20022_MPMPayment><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType><Network>STEP2</Network><CustomerID>1</CustomerID>"
                + "<HostID>" + PaymentDecisionsOnServer.HOST + "</HostID><Direction>I</Direction><TransactionID>" + transactionId
                + "</TransactionID><BookingAction>Generate Posting</BookingAction><ValidationStatus>" + validationStatus
                + "</ValidationStatus><ErrorDetails>" + errorDetails + "</ErrorDetails></ISO20022_MPMPayment>";
    }

    /** The payment's queue once it is other than the given one (null: once it is stored). */
    static String queueOf(JdbcTemplate db, String reference, String leaving) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            String queue = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, reference).stream().findFirst()
                    .orElse(null);
            if (queue != null && !queue.equals(leaving)) {
                return queue;
            }
            Thread.sleep(500);
        }
        return null;
    }

    @Test
    public void anUnbookedPaymentGoesToTheBackOfficeWhoseAnswerBooksOrFailsItAndABookedOneBypassesPosting() throws Exception {
        JdbcTemplate db = new JdbcTemplate(AppContextManager.getBean(DatasourceContext.class).getDataSource());
        Connection connection = AppContextManager.getBean(JMSLookupContext.class).getQueueConnectionFactory("jms/MeridianConnectionFactory")
                .createConnection();
        Session session = null;
        try {
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer postings = session.createConsumer(session.createQueue("BACKOFFICE.POSTING"));
            Files.write(new File(IN, "PM28-P1.xml").toPath(), payment("PM28-P1", "").getBytes(StandardCharsets.UTF_8));
            TextMessage posting = (TextMessage) postings.receive(30000);
            assertNotNull("no posting for the back office", posting);
            assertTrue(posting.getText(), posting.getText().contains("PM28-P1"));
            assertEquals("PostingInProgress", queueOf(db, "PM28-P1", null));
            assertEquals("Generate Posting", db.queryForObject("SELECT BOOKINGACTION FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class,
                    "PM28-P1"));

            MessageProducer answers = session.createProducer(session.createQueue("BACKOFFICE.ANSWER"));
            answers.send(session.createTextMessage(answer("PM28-P1", "V", "")));
            assertEquals("PostingSuccessful", queueOf(db, "PM28-P1", "PostingInProgress"));
            assertEquals("Booked", db.queryForObject("SELECT BOOKINGINDICATOR FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class,
                    "PM28-P1"));

            Files.write(new File(IN, "PM28-P2.xml").toPath(), payment("PM28-P2", "Booked").getBytes(StandardCharsets.UTF_8));
            assertEquals("PostingByPass", queueOf(db, "PM28-P2", null));

            Files.write(new File(IN, "PM28-P3.xml").toPath(), payment("PM28-P3", "").getBytes(StandardCharsets.UTF_8));
            assertNotNull("no posting for the back office", postings.receive(30000));
            assertEquals("PostingInProgress", queueOf(db, "PM28-P3", null));
            answers.send(session.createTextMessage(answer("PM28-P3", "I", "BO_AC04")));
            assertEquals("PostingFailed", queueOf(db, "PM28-P3", "PostingInProgress"));
            Map<String, Object> failed = db.queryForMap("SELECT BOOKINGINDICATOR, DATAFIELDS FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?",
                    "PM28-P3");
            assertEquals("Posting Failed", failed.get("BOOKINGINDICATOR"));
            assertTrue(String.valueOf(failed.get("DATAFIELDS")), String.valueOf(failed.get("DATAFIELDS")).contains("<ErrorDetails>BO_AC04</ErrorDetails>"));
        } finally {
            if (session != null) {
                session.close();
            }
            connection.close();
            for (Long id : db.queryForList("SELECT MESSAGEID FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-P%'", Long.class)) {
                db.update("DELETE FROM AUDITS WHERE MESSAGEID = ?", id);
                db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = ?", id);
            }
            db.update("DELETE FROM MESSAGES WHERE TRANSACTIONREFERENCE LIKE 'PM28-P%'");
            // The posting ran on a payment not yet stored, so its after-post key carries message id 0.
            db.update("DELETE FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = 0 AND REFERENCETYPE = 'PostingClass' AND REFERENCEKEY = ?",
                    "com.oblatro.fbpm.step2.accountposting.handler.Step2CreditTransferAccountPostingHandler");
        }
    }
}
