/*
 * Stand-in for FedLine, the Federal Reserve's connection for FED admin requests: no FED host is had here.
 * It takes each request the server puts on its request queue (the internal FED form: the generic header of
 * headerLength characters, then the FED message) and answers on the reply queue as the FED would, with the
 * request's generic header carried onto the reply, so the server finds the reply by the request's TRNO.
 * An account balance request (FTIABAL) is answered with an account balance report (FTHBAL); others are left.
 */
package fedlinestandin;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class FedLineStandIn {

    private final Connection connection;
    private final Session session;

    public FedLineStandIn(ConnectionFactory factory, String requestQueue, String replyQueue, int headerLength)
            throws JMSException {
        connection = factory.createConnection();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer replies = session.createProducer(session.createQueue(replyQueue));
        session.createConsumer(session.createQueue(requestQueue)).setMessageListener(message -> {
            try {
                String request = ((TextMessage) message).getText();
                String body = request.substring(headerLength);
                if (body.startsWith("FTIABAL", 8)) {
                    replies.send(session.createTextMessage(request.substring(0, headerLength)
                            + "ABCDE01FMID00001XFTHBAL" + "URC00002FT123401S01001IC" + "1BALANCE 1,000,000.00"));
                }
            } catch (JMSException e) {
                throw new IllegalStateException(e);
            }
        });
        connection.start();
    }

    public void stop() throws JMSException {
        session.close();
        connection.close();
    }
}
