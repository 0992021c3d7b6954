package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;

import java.util.Iterator;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * The JMS queue that a splitter writes the messages of a flat file endpoint to. Each message
 * carries the endpoint (ENDPOINT) and the mutex handover it was written under (MUTEX_ID).
 */
public class FlatFileQueue {

	private static final Logger logger = Logger.getLogger(FlatFileQueue.class.getName());

	private static final String ENDPOINT = "ENDPOINT";

	private static final String MUTEX_ID = "MUTEX_ID";

	private final String connectorName;

	private final String endpoint;

	private final boolean xa;

	private final String queueName;

	private final ApplicationContext applicationContext;

	private Connection connection;

	/**
	 * @param connectorName the flat file connector
	 * @param endpoint the endpoint whose queue this is
	 * @param xa whether the connector's XA connection factory is used
	 * @param managedService the service running the endpoint
	 * @param applicationContext the context holding the connection factory beans
	 */
	public FlatFileQueue(String connectorName, String endpoint, boolean xa, ManagedService managedService,
			ApplicationContext applicationContext) {
		this.connectorName = connectorName;
		this.endpoint = endpoint;
		this.xa = xa;
		this.queueName = FlatFileHelper.getFlatFileQueueName(managedService, endpoint);
		this.applicationContext = applicationContext;
	}

	/**
	 * Connects to the connector's connection factory.
	 *
	 * @throws org.springframework.beans.factory.NoSuchBeanDefinitionException if the connector has
	 *             no connection factory
	 */
	public void open() throws ConnectorException {
		ConnectionFactory factory = applicationContext.getBean(JMSLookupContext.getConnectionFactoryName(connectorName, xa),
				ConnectionFactory.class);
		try {
			connection = factory.createConnection();
			connection.start();
		} catch (JMSException e) {
			throw new ConnectorException("Unable to connect to flat file queue " + queueName, e);
		}
		logger.debug("open(), connected to flat file queue " + queueName + " of connector " + connectorName);
	}

	public Session startSession(boolean transacted) throws ConnectorException {
		try {
			return connection.createSession(transacted, transacted ? Session.SESSION_TRANSACTED : Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			throw new ConnectorException("Unable to start a session on flat file queue " + queueName, e);
		}
	}

	/**
	 * Closing is best effort: a failure is logged.
	 */
	public void closeSession(Session session) {
		try {
			session.close();
		} catch (JMSException e) {
			logger.warn("Unable to close session of flat file queue " + queueName, e);
		}
	}

	public void putMessage(String message, Session session, long mutexCount) throws ConnectorException {
		MessageProducer producer = null;
		try {
			producer = session.createProducer(session.createQueue(queueName));
			send(producer, session, message, mutexCount);
		} catch (JMSException e) {
			throw new ConnectorException("Unable to put message on flat file queue " + queueName, e);
		} finally {
			close(producer);
		}
	}

	/**
	 * Puts each message of the list, in order.
	 */
	public void putMessage(List<String> messages, Session session, long mutexCount) throws ConnectorException {
		MessageProducer producer = null;
		try {
			producer = session.createProducer(session.createQueue(queueName));
			for (Iterator<String> iter = messages.iterator(); iter.hasNext();) {
				send(producer, session, iter.next(), mutexCount);
			}
		} catch (JMSException e) {
			throw new ConnectorException("Unable to put messages on flat file queue " + queueName, e);
		} finally {
			close(producer);
		}
	}

	/**
	 * Removes the messages of this endpoint left on the queue, e.g. by an earlier run that did not
	 * finish, and returns how many were removed.
	 */
	public int clearQueueOfMessages() throws ConnectorException {
		int count = 0;
		Session session = startSession(false);
		try {
			MessageConsumer consumer = session.createConsumer(session.createQueue(queueName),
					ENDPOINT + " = '" + endpoint + "'");
			while (consumer.receiveNoWait() != null) {
				count++;
			}
			consumer.close();
		} catch (JMSException e) {
			throw new ConnectorException("Unable to clear flat file queue " + queueName, e);
		} finally {
			closeSession(session);
		}
		logger.debug("clearQueueOfMessages(), removed " + count + " messages from " + queueName);
		return count;
	}

	private void send(MessageProducer producer, Session session, String text, long mutexCount) throws JMSException {
		TextMessage msg = session.createTextMessage(text);
		msg.setStringProperty(ENDPOINT, endpoint);
		msg.setLongProperty(MUTEX_ID, mutexCount);
		producer.send(msg);
	}

	private void close(MessageProducer producer) {
		if (producer != null) {
			try {
				producer.close();
			} catch (JMSException e) {
				logger.warn("Unable to close producer of flat file queue " + queueName, e);
			}
		}
	}
}
