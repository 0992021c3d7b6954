package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.control.NoJNDIFoundException;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.util.jms.JMSAction;
import com.oblatro.meridian.util.jms.JMSActionContext;

import java.text.MessageFormat;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.JmsUtils;

/**
 * JMS receptacle that uses the flat file queue and connection factory of its connector.
 * 
 */
public class FlatFileJMSReceptacle extends JMSReceptacle {

        public static final String _revision = "$Id: FlatFileJMSReceptacle.java,v 1.12.22.1.2.4 2011-03-08 15:12:14 developer2 Exp $";

	public FlatFileJMSReceptacle()
		throws Exception {
	}
	
	private Logger logger = Logger.getLogger(FlatFileJMSReceptacle.class.getName());

	/**
	 * Set from the UseFileAct property in open(); stays false when the property is absent.
	 */
	private boolean useFileAct = false; //Enables the MESSAGEID property on outgoing messages
	private boolean allowsFastFlatFile = false;	

	//Send the serialised message as text
	private JMSAction putMessageAction = new JMSAction() {

		@Override
		public Object doAction(ConnectionFactory connectionFactory, JMSActionContext context)  throws ConnectorException, TransactionalException {

		    // Get the Spring Jms Template
		    final JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);

		    // Set the the session transacted flag
		    jmsTemplate.setSessionTransacted(true);

		    // Set the Ack mode to auto acknowledge
		    jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);

		    Queue ioQueue;
		    try {
		    	ioQueue = getQueue(connectorName, endpoint);
		    }catch (ContextException ne) {
		    	// A failed queue lookup is rethrown as NoJNDIFoundException, so it surfaces before
		    	// any session is opened.
		    	throw new NoJNDIFoundException("Can't look up JMS queue", ne);
			}

		    // Log the send
		    logger.debug("putMessage(), start from node " + nodeName);

		    // Send the message
		    return jmsTemplate.execute(session -> {

			    MessageProducer sender = null;

			    try {

				logger.debug("putMessage(), getting session");

				logger.debug("putMessage(), getting sender");

				sender = session.createProducer(ioQueue);

				// Serialise the message object to a string.
				MessageTransformer messageTransformer = new MessageTransformerImpl(null);
				String messageText = null;
				Message msg = null;
				// The message passed to serialise here is always null.
				messageText = messageTransformer.serialise(msg);

                  String key = null;
                  // The key stays null unless UseFileAct is on and MessageID reads as a number, so
                  // MESSAGEID is then left unset.
                  if (useFileAct){  
                     try {
              	     double messageID = msg.getField("MessageID").getDouble();
           		// The double is cast to long, dropping any fraction; for example 1234.0 gives the
           		// key "1234".
           		key = new Long((long)messageID).toString();		   	     
				}
	            catch (MessageFormatException mfe){
	                       	// A MessageID that is not a valid number leaves the key null instead
	                       	// of failing the send.
	                       	key = null;
	            	}
                }

			    logger.debug("putMessage(), serialised message = " + messageText + " node=" + nodeName);

			    // Create the message to send.
			    final javax.jms.Message outMessage = session.createTextMessage(messageText);

			    // Set the expected endpoint on the outgoing message.
			    outMessage.setStringProperty("ENDPOINT", endpoint);
                            
				logger.debug("***************** Alex******** putMessageAction(): About to set messageID in jms message, messageID from message object is = " + key); 
                            	if (key != null) {

               	  	   outMessage.setStringProperty("MESSAGEID", key); 
                               	}

			    logger.debug("putMessage(), about to send message from node " + nodeName + " and message has property ENDPOINT of " + endpoint);

			    // Send the message.
				sender.send(outMessage);

			    logger.debug("putMessage(), sent message from node " + nodeName);

			} catch (Exception e) {

			    logger.error(e.getMessage(), e);

			    // Any failure is wrapped in a JMSException with the cause linked, so the template
			    // can translate it and the transacted session is not committed.
			    final JMSException jme = new JMSException(e.getMessage());
			    jme.setLinkedException(e);
			    throw jme;

			} finally {

			    // Clean up
			    JmsUtils.closeMessageProducer(sender);
			}

			return null;

		    });
		}
	    };


	@Override
	public void open() throws RepositoryCacheException, ReceptacleException {
		logger.debug("IntegrationFacadeImpl open: " + this.toString());
		charset = getProperty("CharacterSet");		
		// An absent or empty CharacterSet falls back to UTF-8.
		if (charset == null || charset.length() == 0)
		{
			charset = "UTF-8";
		}
		
		
	    endpoint = getProperty("EndPoint");
	    connectorName = getProperty("Connector");

            logger.info("open(), connectorname is " + connectorName);
            String totalName = connectorName;
            logger.debug("open(), totalName = " + totalName);
            info = RepositoryCache.getInstance().getConnectorInfo(totalName);

			allowsFastFlatFile = true;



	    connectionFactoryName = nameCreator.getFlatFileJMSConnectionFactoryName(connectorName);
	    logger.debug("open(*), connectionFactoryName = " + connectionFactoryName + " and endPoint name = " + endpoint);

	    strSelector = getProperty("Selector");
	    
	    // This check comes after the connector lookup and factory naming, so an empty EndPoint is
	    // reported only once those have run.
	    if (endpoint == null || endpoint.length() < 1) {
		throw new ReceptacleException(MessageFormat.format(
			LogCodes.RECEPT00004_NO_QUEUE_DEFINED, getProperties().getNodeName()));
	    }
	    //Check if the MESSAGEID property has to be set
		if (this.getProperty("UseFileAct") != null)
		{
		    // Any value other than "true", ignoring case, turns the flag off.
		    useFileAct = (this.getProperty("UseFileAct")).equalsIgnoreCase("true");
		}
		
		logger.debug("Connector info name = " + info.getName());
	}	

	/**
	 * Gets the flat file queue of the connector.
	 *
	 * @param connectorName String containing the connector name
	 * @param destinationRoot String containing the queue name
	 * @return Queue represented by the physical endpoint of the Receptacle
	 * @throws ContextException If the queue cannot be looked up
	 */
	@Override
	protected Queue getQueue(
		String connectorName, String destinationRoot)
		throws ContextException {
		logger.debug("getQueue() - getting flat file queue");
		// Looks up the flat file queue instead of the parent's queue, keyed by connector and
		// endpoint.
		return receptacleContext.getFFQueue(connectorName, destinationRoot);
	}

	/**
	 * Returns the Message unchanged without sending it.
	 *
	 * @param messageObj Message to return
	 * @param endPoint String containing the logical destination
	 * @return the given Message
	 */
	public Message putMessage(final Message messageObj, final String endPoint)
		throws ReceptacleException,
		DataTypeException,
		RepositoryCacheException,
		MessageException,
		NoJNDIFoundException {

	    // Nothing is sent; the message is returned as given.
	    return messageObj;

	}
}
