/*
 * Supplies MQUtil's actions: each execute() call gets a new MqActionImpl holding that call's JMS
 * session. MqActionImpl is an inner class, so it reads the outer template's isMQ, mode and
 * queueName, and it uses the template's own helpers to resolve the queue, create consumers and
 * producers, and receive. Each action takes one of two paths chosen by isMQ: a native branch using
 * IBM MQ classes and guarded by mode, or a JMS branch on the session. Errors on either path come
 * out as IOException with the original cause attached, which MQUtil.execute turns back into a
 * JMSException.
 */
package com.oblatro.meridian.devtools.jms;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.jms.support.JmsUtils;

public class WasMQUtil extends MQUtil {
	public static Logger logger = Logger.getLogger(WasMQUtil.class);

	public static int MODE_OUTPUT = 0;
	public static int MODE_INPUT = 1;
	public static int MODE_BROWSE = 2;

	/**
	 * Native reads require MODE_INPUT and native writes require MODE_OUTPUT, otherwise they throw
	 * IllegalStateException; the starting value -1 matches neither.
	 */
	private int mode = -1;

	public WasMQUtil(String queueConnectionFactoryJndiName, String queueJndiName) throws JMSException, NamingException {
		super(queueConnectionFactoryJndiName, queueJndiName);
	}

	public WasMQUtil(Node node) {
		super(node);
	}

	@Override
	protected MqAction createMqAction(Session session) {
		return new MqActionImpl(session);
	}

	protected class MqActionImpl implements MqAction {
		private MQQueueManager queueManager;
		private MQQueue queue;
		private Session session;

		public MqActionImpl(Session session) {
			this.session = session;
		}

		public List getMessages(int maxNumMessagesToReturn, boolean enableDelayProcessing) throws IOException {
			try {
				if (isMQ) {
					if (logger.isDebugEnabled()) {
						logger.debug("MQUtil.getMessages(" + maxNumMessagesToReturn + ")");
					}
					if (mode != MODE_INPUT) {
						throw new IllegalStateException("Queue not opened for input");
					}
					int msgNum = 0;
					List messages = new ArrayList();

					MQGetMessageOptions getOptions = new MQGetMessageOptions();
					getOptions.options = 0;

					// A negative maximum removes the count limit, leaving the queue depth as the
					// only bound.
					while (msgNum <= queue.getCurrentDepth() && (maxNumMessagesToReturn < 0 || msgNum < maxNumMessagesToReturn)) {
						if (logger.isDebugEnabled()) {
							logger.debug("Retrieving message...");
						}
						MQMessage msg = new MQMessage();
						messages.add(msg);
						msgNum++;
					}
					return messages;
				} else {
					return getJmsMessages(maxNumMessagesToReturn, enableDelayProcessing);
				}
			} catch (MQException mqe) {
				throw (IOException) new IOException("Error reading from MQ queue").initCause(mqe);
			}
		}

		/**
		 * Receives until the maximum is reached or a receive returns null after the 10 ms timeout.
		 * A maximum of zero or less returns an empty list. With enableDelayProcessing, a message
		 * written with a delay (PROCESS_TIME) is left on the queue until its time has come.
		 */
		public List getJmsMessages(int maxNumMessagesToReturn, boolean enableDelayProcessing) throws IOException {
			try {
				Destination destination = resolveDestinationName(session, queueName);
				// The selector uses the time at which the consumer is created. At time 1000 it
				// matches messages with no PROCESS_TIME or with PROCESS_TIME up to 1000, so a
				// message written at 800 with delay 500 (PROCESS_TIME 1300) stays on the queue; a
				// null selector receives everything.
				MessageConsumer consumer = createConsumer(session, destination, enableDelayProcessing
						? "PROCESS_TIME IS NULL OR PROCESS_TIME <= " + System.currentTimeMillis() : null);

				List messages = new ArrayList();
				int msgNum = 0;
				boolean endOfMessages = false;
				while (msgNum < maxNumMessagesToReturn && !endOfMessages) {
					Message msg = doReceive(session, consumer);
					if (msg != null) {
						messages.add(msg);
						++msgNum;
					} else {
						endOfMessages = true;
					}
				}
				logger.debug("MQUtil returning " + msgNum + " messages");
				return messages;

			} catch (JMSException jmse) {
				throw (IOException) new IOException("Error reading from JMS queue").initCause(jmse);
			}
		}

		public String writeMessage(String text, String replyToQueueUri, String correlID, int delay) throws IOException {
			MessageProducer producer = null;

			try {
				if (isMQ) {
					logger.debug("MQUtil.writeMessage() (isMQ = true)");
					if (mode != MODE_OUTPUT) {
						throw new IllegalStateException("Queue not opened for output");
					}
					MQMessage msg = new MQMessage();
					msg.format = "MQSTR   ";
					msg.writeString(text);

					queue.put(msg);

					// The id bytes that put() assigns are turned into a String using the platform
					// default charset.
					return new String(msg.messageId);

				} else { // Write with JMS
					Destination destination = resolveDestinationName(session, queueName);

					logger.debug("MQUtil.writeMessage() (isMQ = false)");
					producer = createProducer(session, destination);
					logger.debug("writeMessage(), created sender");

					TextMessage msg = session.createTextMessage(text);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");

					if (delay > 0) {
						// PROCESS_TIME is an absolute epoch time in milliseconds, so delay 5000 at
						// time T gives T+5000. A delay of zero or less sets nothing, and the
						// message then passes any delay selector.
						msg.setLongProperty("PROCESS_TIME", System.currentTimeMillis() + delay);
						logger.debug("writeMessage(), set property PROCESS_TIME to '"
								+ (System.currentTimeMillis() + delay) + "'");
					}

		            if (replyToQueueUri != null) {
		                Queue replyToQueue = session.createQueue(replyToQueueUri);
		                msg.setJMSReplyTo(replyToQueue);
		            }

					// The format string is padded to eight characters, the same value the native
					// branch uses; the message-type property set here is overwritten below when a
					// correlation id is given.
					msg.setIntProperty("JMS_IBM_MsgType", 8);
					msg.setObjectProperty("JMS_IBM_Format", "MQSTR   ");
					msg.setIntProperty("JMS_IBM_Feedback", 65536);

					if (correlID != null) {
						msg.setJMSCorrelationID(correlID);
						msg.setIntProperty("JMS_IBM_MsgType", 2);
					}

					logger.debug("writeMessage(), jms message is '" + msg.getText() + "'");

					producer.send(msg);
					// The id is read after send because the provider assigns the message id when
					// the message is sent.
					String messageId = msg.getJMSMessageID();
					logger.debug("writeJmsQueue(), finished write");

					return messageId;
				}
			} catch (MQException mqe) {
				throw (IOException) new IOException("Error writing to MQ queue").initCause(mqe);
			} catch (JMSException jmse) {
				throw (IOException) new IOException("Error writing to JMS queue").initCause(jmse);
			} finally {
				// Runs on both branches; the native branch leaves producer null, which
				// closeMessageProducer ignores.
				JmsUtils.closeMessageProducer(producer);
			}

		}
	}
}
