/*
 * Wraps a Spring JmsTemplate around one queue so that tools can read and write it through a single
 * session per call. Construction finds the queue name and connection factory, either from JNDI
 * names through the JMSLookupContext bean or from a node's connector configuration. initialize()
 * then points the template at that queue with transacted sessions and a 10 ms receive timeout.
 * execute() opens a session, asks the subclass for an MqAction bound to it and passes that to the
 * caller's callback, and both static factories return a WasMQUtil.
 */
package com.oblatro.meridian.devtools.jms;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.NamingException;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;

public abstract class MQUtil extends JmsTemplate {
	public static Logger logger = LoggerFactory.getLogger(MQUtil.class);

	/**
	 * WasMQUtil actions check this: true takes their native MQ branch, false their JMS branch.
	 */
	protected boolean isMQ = false;

    protected ConnectionFactory queueConnectionFactory;
    protected String queueName;
    protected String jmsReceptacle = "com.oblatro.meridian.runtime.receptacle.JMSReceptacle";

	/** The vendor is ignored; a WebSphere implementation is always returned. */
	public static MQUtil getMQUtil(String MQvendor, String queueConnectionFactoryJndiName, String queueJndiName) throws JMSException, NamingException {
			return new WasMQUtil(queueConnectionFactoryJndiName, queueJndiName);
	}

	public static MQUtil getMQUtil(String MQvendor, Node node) throws JMSException, NamingException {
			return new WasMQUtil(node);
	}

	public MQUtil(String queueConnectionFactoryJndiName, String queueJndiName) throws JMSException, NamingException {
		super();
		// Any exception from the lookup or from initialize() is logged and not rethrown, so the
		// caller still gets an instance even when the queue was not resolved.
		try {
			isMQ = false;
			logger.debug(" Constructor: queueConnectionFactoryJndiName = {}; queueJndiName = {}", queueConnectionFactoryJndiName, queueJndiName);

			JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);
			queueName = jmsContext.getQueueName(queueJndiName);
			queueConnectionFactory = jmsContext.getQueueConnectionFactory(queueConnectionFactoryJndiName);
			initialize();
		} catch (Exception e) {
			logger.error("Failed to initialise for queue " + queueName + " and connection " + queueConnectionFactoryJndiName, e);
		}
	}

	public MQUtil(Node node) {
		super();
		String queue;
		String connectionFactoryName = null;
		try {
			// Validate failures throw IllegalArgumentException, which the catch below does not
			// handle; only RepositoryCacheException is logged.
			Validate.notNull(node);
			final String mqConnectorName = (String) node.getNodeConfig().getReceptacleProperties().getConnector();
			final String endPoint = (String) node.getNodeConfig().getReceptacleProperties().getEndPoint();

			Validate.notEmpty(mqConnectorName);
			Validate.notEmpty(endPoint);

			final Collection info = node.getMyRepCache().getConnectorInfo(mqConnectorName).getPropertySetsByName(endPoint);
			Validate.notEmpty(info);

			// FlatFile connectors build the queue name from project and endpoint, so project P and
			// endpoint Orders give P.Orders_FF.Q; other connectors use the queue name of the first
			// property set for the endpoint.
			if (mqConnectorName.contains("FlatFile")) {
				queue = node.getNodeConfig().getProjectName() + "." + endPoint + "_FF.Q";
			} else {
				queue = ((PropertySet) ((ArrayList) info).get(0)).getQueueName();
			}
			Validate.notEmpty(queue);

			JNDINameCreator nameCreator = new JNDINameCreator();
			connectionFactoryName = nameCreator.getJMSConnectionFactoryName(mqConnectorName);

			JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);

			this.queueName = queue;
			this.queueConnectionFactory = jmsContext.getQueueConnectionFactory(connectionFactoryName);

			initialize();
		} catch (RepositoryCacheException e) {
			logger.error("Failed to initialise for queue " + queueName + " and connection " + connectionFactoryName, e);
		}

	}

	private void initialize() {
		Validate.notNull(queueConnectionFactory);
		Validate.notNull(queueName);
		setConnectionFactory(queueConnectionFactory);
		setSessionTransacted(true); // All activity is in the context of a transaction
		setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
		// Use the same queue for input and output
		setDefaultDestinationName(queueName);
		// Each receive waits at most 10 ms, so a read loop ends as soon as the queue is briefly
		// empty.
		setReceiveTimeout(10L);
	}

	/** Override for MQ-specific implementations */
	protected abstract MqAction createMqAction(Session session);

	public <T> T execute(MqUtilCallback<T> callback) {
		// The true argument makes JmsTemplate start the connection, which consumers need in order
		// to receive. Checked exceptions from the callback become a JMSException with the original
		// linked, and JmsTemplate then converts that to its own unchecked exception.
		return execute(session -> {
			MqAction action = createMqAction(session);
			try {
				return callback.doAction(action);
			} catch (IOException | RepositoryCacheException e) {
				JMSException jme = new JMSException(e.getMessage());
				jme.setLinkedException(e);
				throw jme;
			}
		}, true);
	}
}
