/*
 * Reads and writes JMS text messages on queues chosen by namespace, connector and queue name. Both
 * public methods get a connection factory through getQueueConnectionFactory. They build a JNDI
 * queue name from the namespace's package name, the connector and the queue, and map it through
 * JMSLookupContext to the physical queue name. They then work inside a Spring JmsTemplate session
 * callback. The consumer or producer is closed in a finally block. Lookup failures from
 * readMessage become FileActException, while any failure in writeMessage is logged and rethrown as
 * RepositoryCacheException.
 */
package com.oblatro.meridian.runtime.userPromptable.helpers;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.JmsUtils;
import org.springframework.stereotype.Component;

@Component
public class MQReaderWriter {

	private static final Logger LOGGER = LoggerFactory.getLogger(MQReaderWriter.class);

	/**
	 * Pick up the specified message from the MQs based on selector value.
	 * 
	 * @param namespaceBean
	 * @param queueName
	 * @param selector
	 * @param mqConnectorName
	 * @param waitingTimeInMillis
	 * @return
	 * @throws FileActException
	 */
	public TextMessage readMessage(NamespaceBean namespaceBean, String queueName, String selector, String mqConnectorName,
			long waitingTimeInMillis) throws FileActException {
		try {

			// The factory is resolved first, so a NamingException or RepositoryCacheException from
			// the lookup surfaces before any session exists and is caught by the handlers below.
			ConnectionFactory factory = getQueueConnectionFactory(namespaceBean, mqConnectorName);
			
			JNDINameCreator nameCreator = new JNDINameCreator();
			// The same three-part JNDI name scheme is used by writeMessage, so a reader and a
			// writer with equal namespace, connector and queue name address the same queue.
			final String queueJndiName = nameCreator.getJMSQueueName(namespaceBean.getPackageName(), mqConnectorName, queueName);
			JmsTemplate jmsTemplate = new JmsTemplate(factory);
			jmsTemplate.setSessionTransacted(true);
			jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
			
			return (TextMessage) jmsTemplate.execute(session -> {
				MessageConsumer receiver = null;
				try {

					// The logical JNDI name is translated to the real queue name inside the
					// callback, once per read.
					JMSLookupContext jmsLookupContext = AppContextManager.getBean(JMSLookupContext.class);
					final String actualQueueName = jmsLookupContext.getQueueName(queueJndiName);
					Queue ioQueue = session.createQueue(actualQueueName);

					LOGGER.debug("readJmsQueue(), created session");

					// A null or empty selector gives a plain consumer that takes the next
					// available message; any other text is passed to JMS as a message selector.
					if (selector != null && !"".equals(selector)) {
						LOGGER.debug("readJmsQueue(): creating receiver for queue: " + ioQueue + " and selector: " + selector);
						receiver = session.createConsumer(ioQueue, selector);
					} else {
						receiver = session.createConsumer(ioQueue);
					}
					// Under JMS, receive(timeout) returns null if nothing arrives in time, so the
					// caller may get null; a timeout of 0 blocks until a message arrives. A
					// non-text message fails the cast with a ClassCastException, which neither
					// catch block below handles.
					TextMessage msg = (TextMessage) receiver.receive(waitingTimeInMillis);
					LOGGER.debug("readJmsQueue(), finished read");
					return msg;

				} finally {
					// Runs on every exit from the callback; JmsUtils ignores a null consumer,
					// which covers a failure before createConsumer.
					JmsUtils.closeMessageConsumer(receiver);
				}
			});
		} catch (NamingException ne) {
			throw new FileActException(
					"A NamingException was thrown trying to look up fileAct work queue in jndi: queueName: " + queueName,
					ne);
		} catch (RepositoryCacheException rce) {
			throw new FileActException(
					"A RepositoryCacheException was thrown whilst trying to read a message off the queue: " + queueName,
					rce);
		}
	}

	/**
	 * Write the supplied message buffer to the given queue.
	 * 
	 * @param connectorName
	 *            the connector name.
	 * @param queueName
	 *            the name of the queue.
	 * @param msgBuf
	 *            the message that is to be written.
	 * @param headerFields
	 *            a Map<String name, String value> containing the header fields
	 *            to be set as string properties on the JMS message
	 */
	public void writeMessage(String connectorName, String queueName, final String msgBuf, Map headerFields, NamespaceBean namespaceBean)
			throws RepositoryCacheException {

		// Only the header count is logged, with "<NULL>" when no map is given, so the debug line
		// cannot fail on a null map.
		final String headerFieldsContent = headerFields != null ? Integer.toString(headerFields.size()) : "<NULL>";
		LOGGER.debug("writeMessage(): connectorName = " + connectorName + "\nqueueName = " + queueName + "\nmsgBuf = "
				+ msgBuf + "\nheaderFields.size = " + headerFieldsContent);

		// Date pattern for the CREATE_DATE property: four-digit year, two-digit month, two-digit
		// day, no separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			try {
				String repositoryName = namespaceBean.getPackageName();
				ConnectionFactory factory = getQueueConnectionFactory(namespaceBean, connectorName);

				JNDINameCreator nameCreator = new JNDINameCreator();

				final String queueJndiName = nameCreator.getJMSQueueName(repositoryName, connectorName, queueName);
				JmsTemplate jmsTemplate = new JmsTemplate(factory);
				jmsTemplate.setSessionTransacted(true);
				jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
				LOGGER.debug("writeJmsQueue(), started connection");


				// The physical queue name is resolved before the session is opened, so a lookup
				// failure stops the write before any JMS work.
				JMSLookupContext jmsLookupContext = AppContextManager.getBean(JMSLookupContext.class);
				final String actualQueueName = jmsLookupContext.getQueueName(queueJndiName);

				jmsTemplate.execute(session -> {
						MessageProducer sender = null;
						try {

							Queue ioQueue = session.createQueue(actualQueueName);
							LOGGER.debug("writeJmsQueue(), created session");

							sender = session.createProducer(ioQueue);
							LOGGER.debug("writeJmsQueue(), created sender");

							TextMessage msg = session.createTextMessage(msgBuf);
							// CREATE_DATE is set before the header fields, so a header entry with
							// that key replaces the generated date.
							msg.setStringProperty("CREATE_DATE", sdf.format(new Date()));

							if (headerFields != null && !headerFields.isEmpty()) {
								final Iterator iter = headerFields.entrySet().iterator();
								while (iter.hasNext()) {
									// Keys and values are cast to String; an entry of another type
									// raises ClassCastException, which reaches the outer catch and
									// is wrapped like any other failure.
									final Map.Entry nextEntry = (Map.Entry) iter.next();
									LOGGER.debug("writeMessage(): header field: name = " + nextEntry.getKey() + "  - value = "
											+ nextEntry.getValue());
									// throws a JMSException if there's an undetected
									// problem.
									msg.setStringProperty((String) nextEntry.getKey(), (String) nextEntry.getValue());
									LOGGER.debug("writeJMSQueue(): successfully set string property on msg.");
								}
							}

							sender.send(msg); // throws JMSException on problems
												// writing message
							return null;

						} catch (Exception e1) {
							JMSException jme = new JMSException(e1.getMessage());
							jme.setLinkedException(e1);
							throw e1;
						} finally {
							// The producer is closed whether or not the send succeeded; a null
							// producer is ignored.
							JmsUtils.closeMessageProducer(sender);
						}
					});
				LOGGER.debug("writeJmsQueue(): finished write");

			} catch (Exception e) {
				// Every exception type is caught here and wrapped, and its class name goes into
				// the message. For example, a ClassCastException from a header value reads "A
				// java.lang.ClassCastException was thrown trying to write a message to the queue:
				// …".
				LOGGER.error("writeMessage(): An exception was thrown trying to write a message to a queue", e);
				throw new RepositoryCacheException("A " + e.getClass().getName() + " was thrown "
						+ "trying to write a message to the queue: " + queueName, e);
			}
		// Reached only when the write succeeded, since every failure leaves through the throw
		// above.
		LOGGER.debug("writeMessage(): leaving, message is " + msgBuf);
	}

	/**
	 * The factory JNDI name comes from the namespace's package name plus the connector name, and
	 * is resolved through the JMSLookupContext bean.
	 */
	private ConnectionFactory getQueueConnectionFactory(NamespaceBean namespaceBean, String connectorName)
			throws RepositoryCacheException, NamingException {
		JNDINameCreator nameCreator = new JNDINameCreator();
		String repositoryName = namespaceBean.getPackageName();
		String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(repositoryName, connectorName);
		JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);
		return jmsContext.getQueueConnectionFactory(connectionFactoryName);
	}
}
