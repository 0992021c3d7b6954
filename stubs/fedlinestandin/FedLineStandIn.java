/*
 * Stand-in for FedLine, the Federal Reserve's connection for FED admin requests: no FED host is had here.
 * It takes each request the server puts on its request queue (the internal FED form: the generic header of
 * headerLength characters, then the FED message) and answers on the reply queue as the FED would, with the
 * request's generic header carried onto the reply, so the server finds the reply by the request's TRNO.
 * Each request is answered with its report (format id, then the report lines, the first ending with the request's values):
 * account balance (FTIABAL), endpoint grand totals (FTI0041), transfer summary (FTI0043), error code description
 * (FTI0091). Others (a retrieval, FTI0051, which FedLine answers by sending the transfers again) get no reply.
 */
package fedlinestandin;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class FedLineStandIn {

    /** Each report: its format id, then its lines (line type, then the text), split by '|'. */
    private static final Map<String, String> REPORTS = Map.of("FTIABAL", "FTHBAL1BAL TYPE:MASTER |3OPEN BAL   F    1,000,000.00|"
            + "4FNDS 10:30 250.00 100.00 1,000,150.00", "FTI0041", "FTR0411GRAND TOTALS", "FTI0043", "FTR0431SUMMARY", "FTI0091",
            "FTR0911ERROR CODE");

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
                String reply = REPORTS.get(body.substring(8, 16).trim());
                if (reply != null) {
                    // the report: FED header with its format id, MSG-CNTL-DATA (the request's URC, print lines of 40, the
                    // number of lines), then its lines; the first ends with the request's values
                    String[] lines = reply.substring(6).split("\\|");
                    StringBuilder text = new StringBuilder(request.substring(0, headerLength) + "ABCDE01FMID00001X"
                            + reply.substring(0, 6) + body.substring(17, 25) + String.format("FT123401S040%02dIC", lines.length));
                    for (int i = 0; i < lines.length; i++) {
                        text.append(lines[i].charAt(0)).append(String.format("%-40s", lines[i].substring(1)
                                + (i == 0 ? " " + body.substring(25).trim() : "")));
                    }
                    replies.send(session.createTextMessage(text.toString()));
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
