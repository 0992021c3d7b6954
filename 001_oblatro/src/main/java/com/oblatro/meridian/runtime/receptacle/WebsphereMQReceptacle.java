package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.message.MeridianExchange;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;

/**
 * JMS receptacle for a WebSphere MQ queue. Each configured thread polls the queue from its own
 * timer route (see WebsphereMQReceptacleClosure4) and hands every message it reads to the node
 * in a new transaction. It also reads raw JMS messages into Meridian messages for the flat file
 * receptacles built on it.
 */
public class WebsphereMQReceptacle extends ActiveMQReceptacle {

    static Logger logger = Logger.getLogger(WebsphereMQReceptacle.class.getName());

    /**
     * Period in milliseconds of each thread's polling timer.
     */
    private static final int POLL_PERIOD = 20;

    public WebsphereMQReceptacle() throws Exception {
        super();
    }

    /**
     * Adds one timer route per configured thread; each tick reads at most one message.
     */
    @Override
    public void listenAndConsume() throws Exception {
        for (int threadNumber = 1; threadNumber <= numberOfThreads; ++threadNumber) {
            String threadRouteId = routeId + ".threadNumber-" + threadNumber;
            String timerUri = "timer://" + threadRouteId + "?fixedRate=true&period=" + POLL_PERIOD;
            camelContext.addRoutes(new WebsphereMQReceptacleClosure4(this, threadRouteId, timerUri));
            if (logger.isDebugEnabled()) {
                logger.debug("WebsphereMQReceptacle: added route " + threadRouteId + " for node " + nodeName);
            }
        }
    }

    /*
     * WebsphereMQReceptacleClosure4 reaches these through the receptacle; the protected members
     * of the superclasses in other packages are not visible to it.
     */
    @Override
    protected void setProjectOnThread(NamespaceBean namespace) {
        super.setProjectOnThread(namespace);
    }

    @Override
    protected void clearProjectOnThread() {
        super.clearProjectOnThread();
    }

    /**
     * @return the text of a text message, or the bytes of a bytes message decoded with the
     *         receptacle's character set (read from the start, so it can be read again)
     */
    public String getJmsMessageText(javax.jms.Message jmsMessage) throws ReceptacleException {
        try {
            if (jmsMessage instanceof TextMessage) {
                return ((TextMessage) jmsMessage).getText();
            }
            if (jmsMessage instanceof BytesMessage) {
                BytesMessage bytesMessage = (BytesMessage) jmsMessage;
                bytesMessage.reset();
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int numBytes;
                while ((numBytes = bytesMessage.readBytes(buffer)) != -1) {
                    byteStream.write(buffer, 0, numBytes);
                }
                return new String(byteStream.toByteArray(), charset);
            }
            throw new ReceptacleException("Unsupported JMS message type " + jmsMessage.getClass().getName());
        } catch (UnsupportedEncodingException e) {
            throw new ReceptacleException("Encoding " + charset + " not supported.", e);
        } catch (JMSException e) {
            throw new ReceptacleException("Cannot get message from JMS", e);
        }
    }

    /**
     * Deserialises the JMS message's text into a Meridian message keyed by its JMS message id, with
     * the JMS header fields in the "JMSHeader" receptacle header and the message properties in the
     * "JMSProperties" one.
     */
    public Message parseJMSMessage(javax.jms.Message jmsMessage) throws Exception {
        MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
        MessageImpl message = (MessageImpl) messageTransformer.deserialise(getJmsMessageText(jmsMessage));

        ReceptacleHeaderCollectionImpl hdrs = new ReceptacleHeaderCollectionImpl();
        ReceptacleHeaderImpl jmsHdr = new ReceptacleHeaderImpl();
        jmsHdr.setHeaderType("JMSHeader");
        if (jmsMessage.getJMSCorrelationID() != null) {
            jmsHdr.putHeaderField("JMSCorrelationID", jmsMessage.getJMSCorrelationID());
        }
        jmsHdr.putHeaderField("JMSDeliveryMode", Integer.valueOf(jmsMessage.getJMSDeliveryMode()));
        jmsHdr.putHeaderField("JMSExpiration", Long.valueOf(jmsMessage.getJMSExpiration()));
        jmsHdr.putHeaderField("JMSPriority", Integer.valueOf(jmsMessage.getJMSPriority()));
        jmsHdr.putHeaderField("JMSRedelivered", Boolean.valueOf(jmsMessage.getJMSRedelivered()));
        jmsHdr.putHeaderField("JMSTimestamp", Long.valueOf(jmsMessage.getJMSTimestamp()));
        if (jmsMessage.getJMSType() != null) {
            jmsHdr.putHeaderField("JMSType", jmsMessage.getJMSType());
        }
        if (jmsMessage.getJMSMessageID() != null) {
            jmsHdr.putHeaderField("JMSMessageID", jmsMessage.getJMSMessageID());
            message.setKey(jmsMessage.getJMSMessageID());
        }
        hdrs.putReceptacleHeader("JMSHeader", jmsHdr);

        ReceptacleHeaderImpl propertiesHdr = new ReceptacleHeaderImpl();
        propertiesHdr.setHeaderType("JMSProperties");
        Enumeration names = jmsMessage.getPropertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            propertiesHdr.putHeaderField(name, jmsMessage.getObjectProperty(name));
        }
        hdrs.putReceptacleHeader("JMSProperties", propertiesHdr);
        message.setReceptacleHeaders(hdrs);

        if (message.getTimestamp() == null) {
            message.setTimestamp(jmsMessage.getJMSTimestamp() > 0 ? new Date(jmsMessage.getJMSTimestamp()) : new Date());
        }
        return message;
    }

    /**
     * Copies the message's receptacle headers onto the outgoing JMS message; the flat file JMS
     * receptacle holds the copying rules.
     */
    public static void setReceptacleHeaders(Message meridianMessage, javax.jms.Message jmsMessage, Session session,
            boolean stagingQueue) throws UtilException, ReceptacleException {
        AtomicFlatFileJMSReceptacle.doSetReceptacleHeaders(meridianMessage, jmsMessage, session, stagingQueue);
    }

    /**
     * Reads one message from the queue, if there is one, and prompts the node with it.
     */
    class ConsumerProcessor implements Processor {

        public void process(Exchange exchange) throws Exception {
            Message message = getMessage();
            if (message != null) {
                MeridianExchange meridianExchange = new MeridianExchange(message, exchange);
                meridianExchange.getExchange().setProperty("nodeName", nodeName);
                nodeImpl.nodePrompt(meridianExchange);
            }
        }
    }
}
