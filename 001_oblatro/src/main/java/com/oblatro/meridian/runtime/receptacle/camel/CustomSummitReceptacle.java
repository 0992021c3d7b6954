/*
 * Sends messages through a session object whose class is named by the EndPoint property, creating
 * one session per transaction context and reusing it for later calls on that context. open() reads
 * the endpoint and character set and clamps the thread count. putMessage() picks the
 * processMessage overload that matches the message type, and each overload fetches the session
 * through getSummitSession(). The session writes a reply into a buffer, and the overload drops the
 * session from the context when execute reports false. A reply is parsed back into a Message and
 * handed to setTransactionContext together with the original, which putMessage returns.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;

import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class CustomSummitReceptacle extends CamelReceptacle {

	private static Logger logger = Logger.getLogger(CustomSummitReceptacle.class.getName());

	   public String toString() {
	           return "\n CustomSummitReceptacle\n Endpoint : " + endpoint
	                           + "\n No of threads " + numberOfThreads;
	   }

	public CustomSummitReceptacle() throws Exception {
	}

	public void init(NamespaceBean namespace, NodeConfig nodeConfig)
			throws CommunicationException, FatalCommunicationException,
			RepositoryCacheException {
		super.init(namespace, nodeConfig);
	}

	@Override
	public void open() throws RepositoryCacheException, ReceptacleException {
		try {
			logger.debug("---- Opening Custom Summit Receptacle ...");

			// setup() stores the endpoint that getSummitSession() later loads as a class name, so
			// it must have run before any putMessage call; an exception from it is logged and
			// open() carries on.
			setup();

		} catch (Exception e) {
			logger.error("Unable to open Custom Summit receptacle: " + e);
		}

		if (logger.isDebugEnabled())
			logger.debug("---- Custom Summit Receptacle open() - " + toString());

		charset = getProperty("CharacterSet");

		// Any count below 1, such as 0 or -2, is replaced with 1, so the receptacle has at least
		// one thread.
		if (numberOfThreads < 1) {
			logger
					.error("Error: Listener property - ThreadsPerNode could not be parsed to an int, setting default no of threads to 1, threadsPerNode is - '"
							+ numberOfThreads + "'");
			numberOfThreads = 1;

		}

	}

	protected void setup() throws ContextException,
			RepositoryCacheException, NamingException {

		endpoint = getProperty("EndPoint");

		if (logger.isDebugEnabled())
			logger.debug("setup():  endpoint is " + endpoint
					+ ", reopsitory name " + repositoryName);

	}

	/**
	 * synchronized, so concurrent calls on one receptacle instance are handled one message at a
	 * time.
	 */
	public synchronized Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {

		// A new transformer is built from msgTransformerProps on every call; it serialises the
		// message only for debug logging and parses the reply text.
		MessageTransformer messageTransformer = new MessageTransformerImpl(
				msgTransformerProps);

		if (logger.isDebugEnabled())
			logger
					.debug("---- Custom Summit Receptacle putMessage() using endpoint: "
							+ endpoint
							+ " message = "
							+ messageTransformer.serialise(msg));

		StringBuffer responseOutXML = null;

		try {
			// The cast requires msg to be a MessageImpl; a ClassCastException here, like any other
			// exception in this block, reaches the caller wrapped in a RuntimeException.
			TransactionContext transactionContext = ((MessageImpl) msg).getTransactionContext();

			// Overloads are chosen by declared type, so without this test an XmlMessageImpl would
			// go to the Message overload; the cast routes it to the XmlMessage overload instead.
			if (msg instanceof XmlMessageImpl) {
				responseOutXML = processMessage((XmlMessageImpl) msg, transactionContext);
			} else {
				responseOutXML = processMessage(msg, transactionContext);
			}

            if (responseOutXML != null) {
    			String returnMsgStr = responseOutXML.toString();

    			if (logger.isDebugEnabled())
    				logger.debug("---- Custom Summit Receptacle putMessage() - returned message = "
    						+ returnMsgStr);
    			Message returnMsg = messageTransformer
    					.deserialise(returnMsgStr);
    			// The parsed reply is not returned: it is passed here with the original message
    			// and 1L, and putMessage still returns msg.
    			setTransactionContext(msg, returnMsg, 1L);
            }
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return msg;
	}

	protected StringBuffer processMessage(XmlMessage xmlMsg, TransactionContext transactionContext) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		SummitSession summitSession = getSummitSession(transactionContext);

		StringBuffer responseOutXML = new StringBuffer();

		// execute fills responseOutXML and returns whether the session is still usable; on false
		// the context loses its session, so the next getSummitSession() call builds a new one.
		boolean valid = summitSession.execute(xmlMsg, responseOutXML);
		if (!valid) {
			transactionContext.setSummitSession(null);
		}
		return responseOutXML;
	}

	protected StringBuffer processMessage(Message msg, TransactionContext transactionContext) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		SummitSession summitSession = getSummitSession(transactionContext);

		StringBuffer responseOutXML = new StringBuffer();

		// Same rule as the XmlMessage overload, with the plain Message passed to execute.
		boolean valid = summitSession.execute(msg, responseOutXML);
		if (!valid) {
			transactionContext.setSummitSession(null);
		}
		return responseOutXML;
	}

	protected StringBuffer processMessage(String msgText, TransactionContext transactionContext) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		SummitSession summitSession = getSummitSession(transactionContext);

		StringBuffer responseOutXML = new StringBuffer();

		boolean valid = summitSession.execute(msgText, responseOutXML);
		if (!valid) {
			transactionContext.setSummitSession(null);
		}
		return responseOutXML;
	}

	protected void setReceptacleProperties(ReceptacleProperties props) {
		properties = props;
	}

	protected SummitSession getSummitSession( TransactionContext transactionContext) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
	    // The session is cached on the transaction context, so calls that share a context reuse
	    // one instance until a false execute result clears it.
	    SummitSession summitSession = transactionContext.getSummitSession();
        if (summitSession == null) {
		    // endpoint must hold the fully qualified name of a SummitSession class with an
		    // accessible no-argument constructor; otherwise one of the reflective exceptions
		    // declared here is thrown.
		    summitSession = (SummitSession) Class.forName(endpoint).newInstance();

    		// setting receptacle properties is required for the summit session
            ReceptacleProperties props = getProperties();
            // When debug is on, each receptacle property key and value is logged before the
            // session is configured.
            if (logger.isDebugEnabled()) {
                logger.debug("getSummitSession(), receptacle props = " + props);
                if (props != null) {
                    Map map = props.getProperties();
                    if (map != null) {
                        for (Iterator iterator = map.entrySet().iterator(); iterator
                                .hasNext();) {
                            Map.Entry mentry = (Map.Entry)iterator.next();
                            logger.debug("getSummitSession(), entry, key=" + mentry.getKey() + " value=" + mentry.getValue());
                        }
                    }
                }
            }
            // The property map is set before the session is stored on the context, so a cached
            // session always has its properties.
            summitSession.setProperties(props.getProperties());
            transactionContext.setSummitSession(summitSession);
            logger.debug("getSummitSession(), set the properties on summitSession and set summitSession on transaction");
        }
        return summitSession;
	}


}
