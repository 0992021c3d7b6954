package com.oblatro.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;

/**
 * Account posting in the main context (flow pm.mpm.decisions, deployed by PaymentDecisionsOnServer.deploy): node
 * PostIn's AccountPostingFilter posts an incoming STEP2 payment through the account posting service (posting
 * generation CORE000062 is on for the test host) and the service's STEP2 router sends an unbooked payment to the back
 * office's posting queue and to PostingInProgress, and a payment already booked to PostingByPass.
 */
public class AccountPostingOnServer {

    static final File IN = new File(PaymentDecisionsOnServer.BASE, "target/flows/pm/post");

    static String payment(String reference, String bookingIndicator) {
        return "<Pm_Generic><MeridianMessageType>ISO20022_MPMPayment</MeridianMessageType><Network>STEP2</Network><CustomerID>1</CustomerID>"
                + "<HostID>" + PaymentDecisionsOnServer.HOST + "</HostID><Direction>I</Direction><TransactionReference>" + reference
                + "</TransactionReference><CurrencyCode>EUR</CurrencyCode><Amount>20.00</Amount><BookingIndicator>" + bookingIndicator
                + "</BookingIndicator></Pm_Generic>";
    }

    static String queueOf(JdbcTemplate db, String reference) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            String queue = db.queryForList("SELECT QUEUE FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class, reference).stream().findFirst()
                    .orElse(null);
            if (queue != null) {
                return queue;
            }
            Thread.sleep(500);
        }
        return null;
    }

    @Test
    public void anUnbookedPaymentGoesToTheBackOfficeAndABookedOneBypassesPosting() throws Exception {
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
            assertEquals("PostingInProgress", queueOf(db, "PM28-P1"));
            assertEquals("Generate Posting", db.queryForObject("SELECT BOOKINGACTION FROM MESSAGES WHERE TRANSACTIONREFERENCE = ?", String.class,
                    "PM28-P1"));

            Files.write(new File(IN, "PM28-P2.xml").toPath(), payment("PM28-P2", "Booked").getBytes(StandardCharsets.UTF_8));
            assertEquals("PostingByPass", queueOf(db, "PM28-P2"));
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
