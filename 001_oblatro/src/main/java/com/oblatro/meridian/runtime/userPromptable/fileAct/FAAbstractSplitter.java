package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

/**
 * Utility methods for split implementations
 * 
 */
public abstract class FAAbstractSplitter implements FASplitter
{
	private Logger logger = Logger.getLogger(FAAbstractSplitter.class.getName());	
	
	protected static final int BUFFER_GROW_SIZE = 4096;

	/**
	 * FileAct configuration info
	 */
	protected Map configProps = null;

	/**
	 * Name of the repository where the Meridian JMS Queues are
	 */
	protected String repositoryName = null;

	/**
	 * Name of the Meridian Mq Connector that can communicate with mqseries
	 */
	protected String mqConnectorName = null;

	/**
	 * Name of the Meridian Queue to post messages to
	 */
	protected String queueName = null;

	/**
	 * Factory for Queue connections in JMS
	 */
	protected QueueConnectionFactory queueConnectionFactory = null;

	/**
	 * JNDI Context for obtaining JMS resources
	 */
	protected Context jndiContext = null;

	/**
	 * JMS Queue connection to execute this method's commands on
	 */
	protected QueueConnection queueConnection = null;

	/**
	 * JMS Queue session for this method's execution
	 */
	protected QueueSession queueSession = null;

	/**
	 * JMS Queue sender to push messages to
	 */
	protected QueueSender queueSender = null;

	/**
	 * Reads data in to work on
	 */
	protected BufferedReader in = null;

	/**
	 * Writes data we've processed to file
	 */
	protected BufferedWriter out = null;

	/**
	 * Number of bytes which have been read into the buffer to be processed
	 */
	protected int bytesInBuffer = 0;

	/**
	 * Character set to convert the the input string from.
	 */
	protected String charset = null;

	/**
	 * Lock flag, to serialise calls to split.
	 */
	protected boolean isLocked = false;
	
	/**
	 * Regular expression to use for matching nodes.
	 */
	protected RE nodeRE;
	
	/**
	 * Regular expression to use for matching sequence numbers.
	 */
	protected RE seqRE;
	
	/**
	 * Regular expression to use for matching datestamps.
	 */
	protected RE dateRE;
	
	/**
	 * FA% placeholders present in the filename regex?
	 */
	protected boolean nodeInit;
	protected boolean seqInit;
	protected boolean dateInit;
	
	protected FileFormatConfig ffc = null;
	
	/**
	 * The format of the date stamp to look for in the filename
	 */
	protected String dateFormat = "yyyyMMdd_HHmmssSSS";
	
	/**
	 * The configuration info is supplied here
	 * 
	 * @param props
	 */
	public void setProperties( Map props )
	{
		configProps = props;		
	}

	/**
	 * Initialise operation, including reading configuration properties.
	 */
	public void init()
	{		
		//Get Charset		
		logger.debug("init(): about to query value for Charset");		
		
		charset = ffc.getCharacterSet();		
		if( charset == null )
		{
			logger.debug("init(): charset value in configProps was null, defaulting to UTF8");
			charset = "UTF8";
		}
	}

	/**
	 * Copy each message from the buffer to a load queue
	 * 
	 * @param msgBuffer
	 *            The buffer holding data to be loaded
	 * @param headerFields 
	 *            String properties to set on the JMS message
	 * @throws FileActException
	 *             If a messaging or naming related exception is thrown.
	 */
	protected void putMessage( String msgBuffer, final Map headerFields ) throws FileActException
	{
		// Formats only the day, so CREATE_DATE has the form yyyyMMdd, for example 20240105.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		logger.debug("putMessage():\nrepositoryName = "+repositoryName+"\nmqConnectorName = "+mqConnectorName+"\nqueueName = "+queueName);
		logger.debug("putMessage(): msgBuffer = "+msgBuffer);
		
		try
		{
			/* The conn factory and the queue are picked up from the JMS lookup context. */
			JNDINameCreator nameCreator = new JNDINameCreator();
			// Both JNDI names are derived from the same repository and connector names, so those
			// two setters must be called before any message is put.
			String connectionFactoryJndiName = nameCreator.getJMSConnectionFactoryName(  repositoryName, mqConnectorName );
			String queueJndiName = nameCreator.getJMSQueueName( repositoryName, mqConnectorName, queueName );
			
			
			/* Locate the messaging queue connection factory */
			JMSLookupContext jmsContext = AppContextManager.getBean(JMSLookupContext.class);

			// A new template and factory lookup are made on every call, so each message is sent in
			// its own transacted session and committed on its own.
			JmsTemplate jmsTemplate = new JmsTemplate( jmsContext.getQueueConnectionFactory(connectionFactoryJndiName) );
			// Because the session is transacted, the send is committed only when doInJms returns
			// normally; an exception thrown from the callback rolls the send back.
			jmsTemplate.setSessionTransacted( true );
			jmsTemplate.setSessionAcknowledgeMode( Session.AUTO_ACKNOWLEDGE );
			jmsTemplate.execute( new SessionCallback() 
			{
				public Object doInJms( Session session ) throws JMSException 
				{
					MessageProducer sender = null;
					try
					{		
						//Look up the queue
						Queue ioQueue = session.createQueue(jmsContext.getQueueName(queueJndiName));
						logger.debug("putMessage(): created session");
						
				
						sender = session.createProducer( ioQueue );
						logger.debug("putMessage(): created sender");

						// Create a TextMessage and push data in
						TextMessage msg = session.createTextMessage(msgBuffer);
									
						// CREATE_DATE is set before the header fields, so a header entry with the
						// same name replaces it.
						msg.setStringProperty("CREATE_DATE", sdf.format(new Date()));
						if( headerFields != null && !headerFields.isEmpty() )
						{
							Iterator entryIterator = headerFields.entrySet().iterator();
							while( entryIterator.hasNext() )
							{
								Map.Entry nextEntry = (Map.Entry)entryIterator.next();
								logger.debug( "putMessage(): header field name = "+nextEntry.getKey()+" \nheader field value = "+nextEntry.getValue() );
								// Header keys and values must be Strings, or this cast throws,
								// which is rewrapped as a JMSException.
								msg.setStringProperty( (String)nextEntry.getKey(), (String)nextEntry.getValue() );
							}
						}
						logger.debug("putMessage(): jms message is '"+msg.getText()+"'");
						
						// Send the message
						sender.send(msg);
						logger.debug("putMessage(): finished write");
						
					}					
					catch( Exception e1 )
					{
						// Any failure inside the callback is turned
						// into a JMSException with the cause linked, so the template can handle it
						// and roll back.
						JMSException jme = new JMSException( e1.getMessage() );
						jme.setLinkedException( e1 );
						throw jme;
					}
					finally
					{
						// The producer is closed on success and on failure; closeMessageProducer
						// tolerates the null left when creation failed.
						JmsUtils.closeMessageProducer( sender );
					}
					return null;
				}
			} );
		}
		catch (Exception e)
		{
			// Failures from the callback reach here as JMSException and get the read-queue
			// message.
			if (e instanceof JMSException)
			{
				throw new FileActException("Unable to read fileAct work queue",
						e);
			}
			else if( e instanceof NamingException )
			{
				throw new FileActException("Unable to look up fileAct work queue", e );
			}
			else
			{
				throw new FileActException( "An unexpected exception was thrown trying to write a message to the JMS queue. ", e );
			}
		}
	}

	/**
	 * @see FASplitter#setMQConnectorName(java.lang.String)
	 */
	public void setMQConnectorName(String mqConnector)
	{
		this.mqConnectorName = mqConnector;
	}

	/**
	 * @see FASplitter#setQueueName(java.lang.String)
	 */
	public void setQueueName(String queueName)
	{
		this.queueName = queueName;
	}

	/**
	 * @see FASplitter#setRepositoryName(java.lang.String)
	 */
	public void setRepositoryName(String repositoryName)
	{
		this.repositoryName = repositoryName;
	}
	
	protected String getProperty(String propertyName)
	{
		return ( String )configProps.get(propertyName);
	}

	public void setFileFormatConfig(FileFormatConfig ffc)
	{
		this.ffc = ffc;
	}
}
