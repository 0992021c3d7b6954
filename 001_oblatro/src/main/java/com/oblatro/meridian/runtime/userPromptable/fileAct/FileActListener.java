/*
 * Polls the JMS queues named in a worker service's profiles, taking at most one message per queue
 * on each call to listen(), and hands each message text to a handler class chosen by reflection.
 * listen() collects distinct "connector#queue" keys from the profiles, resolves their JNDI names,
 * and runs an MqUtilCallbackImpl through MQUtil, which reads one message and turns it into text.
 * processIncomingMessage splits that text at its first '<', deserialises any fixed-length envelope
 * in front of it and the XML after it, and then has a SagMessage subclass chosen by message name
 * process both. The service passed to the constructor is the only state shared across these steps.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqAction;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.listener.SagMessage;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * This class polls the queues configured in the service profiles for incoming messages.
 *
 * It determines whether a request or response envelope is present, based on the
 * position of the XML start in the incoming message. It parses the incoming message into 2 different objects:
 * an envelope object, and a message object. It then creates, depending on the message name,
 * one of the Sag* objects (class name "Sag" followed by the message name) to process the message
 * and invokes its process() method.
 */
public class FileActListener
{
	  /** CVS revision information */
    public static final String _revision = "$Id: FileActListener.java,v 1.4 2013-11-26 11:05:53 devuser Exp $";

    /** log4j logger */
    public static final Logger logger = Logger.getLogger(FileActListener.class);

    /** FileAct Worker service */
    private FileActWorkerService service = null;

    /**
     * Constructor
     *
     * @param service
     */
    public FileActListener(FileActWorkerService service)
    {
    	// The service supplies profile data, the repository name and the two envelope lengths, and
    	// it is passed into every handler it builds.
    	this.service = service;
    }

    /**
     * Examine MQ queues to determine which listeners to configure (i.e. which queues to poll).
     */
    public void listen()
    {
        // The transfer map is read only so it can appear in the debug log below.
        Map transferMap  = service.getTransferData();

        // Determine which queues need to be polled
        logger.debug("Determining active queues... transferMap = " + transferMap.toString());
        // The set removes duplicate keys, so two profiles that share a connection factory and
        // queue name cause only one poll of that queue per call.
        Set queueSet = new HashSet();
        Iterator profileIterator = service.getProfileData().values().iterator();
        while (profileIterator.hasNext())
        {
            ServiceProfileMap.ServiceProfile profile = (ServiceProfileMap.ServiceProfile) profileIterator.next();

            // Profiles for FileAct over SAA need no polling
            if (profile.getServiceType() != null && profile.getServiceType().equals("SAA"))
            {
                // A null service type does not match here, so such a profile goes on to the
                // queue-name checks.
                logger.debug("FileAct over SAA, no need to poll queues");
                continue;
            }

            // Handle profiles which are incorrectly configured
            if (
                Text.isBlank(profile.getClientReplyQueueCF()) ||
                Text.isBlank(profile.getClientReplyQueueName()) ||
                Text.isBlank(profile.getServerRequestQueueCF()) ||
                Text.isBlank(profile.getServerRequestQueueName())
            )
            {
                // If any of the four factory or queue names is blank, the profile is skipped
                // entirely and none of its queues are polled.
                logger.warn("Warning: transfer profile '" + profile.getTransferProfileName() + "' has incorrectly configured queue names; polling disabled");
                continue;
            }

            // Add the queues to our list
            if (profile.getDirection().equals("S"))
            {
                // Directions "S" and "R" add the same two keys. For example, factory "CF1" with
                // queue "Q.IN" gives "CF1#Q.IN", which is split apart again below.
                queueSet.add(profile.getClientReplyQueueCF()     + "#" + profile.getClientReplyQueueName());
                queueSet.add(profile.getServerRequestQueueCF()   + "#" + profile.getServerRequestQueueName());
            }
            else if (profile.getDirection().equals("R"))
            {
                queueSet.add(profile.getClientReplyQueueCF()     + "#" + profile.getClientReplyQueueName());
                queueSet.add(profile.getServerRequestQueueCF()   + "#" + profile.getServerRequestQueueName());
            }
            else
            {
                // Any direction other than "S" or "R" only logs a warning, and the profile adds no
                // queues.
                logger.warn("Warning: service '" + profile.getServiceName() + "' has illegal direction '" + profile.getDirection() + "'");
            }
        }

        // Iterate over all queues discovered
        logger.debug("Active listener queues: " + queueSet.toString());
        // HashSet iteration order is unspecified, so the order in which queues are polled can vary
        // between calls.
        Iterator queueIterator = queueSet.iterator();
        while (queueIterator.hasNext())
        {
            // Determine the details of the queue to be polled: queue name and MQ connector name
            String mqClientQueue = (String)queueIterator.next();
            // The key is split at its first '#'. For example, "CF1#Q#2" gives connector "CF1" and
            // queue name "Q#2".
            if (mqClientQueue.indexOf("#") == -1) throw new IllegalStateException("Missing '#' from queue name");
            String mqConnectorName = mqClientQueue.substring(0, mqClientQueue.indexOf("#"));
            String mqQueueName     = mqClientQueue.substring(mqClientQueue.indexOf("#") + 1);

            // Create JNDI names for connection factory and queue
            JNDINameCreator nameCreator = new JNDINameCreator();
            // Both names stay empty if the repository lookup throws; the error is logged and
            // execution continues to the MQUtil call below.
            String connectionFactoryName = "";
            String queueJndiName = "";
            try
            {
                // The factory name depends only on the repository and connector, while the queue
                // name also needs the MQ queue name.
                connectionFactoryName = nameCreator.getJMSConnectionFactoryName( service.getRepositoryName(),
                                                                                 mqConnectorName );
                queueJndiName = nameCreator.getJMSQueueName( service.getRepositoryName(),
                                                             mqConnectorName,
                                                             mqQueueName );
            }
            catch ( RepositoryCacheException rce )
            {
                logger.error("Error determining queue location for connectionFactoryName='" + connectionFactoryName +
                             "', queueName='" + mqQueueName + "'", rce);
            }

            // Read and process a message from the queue
            MQUtil mqUtil = null;
            try
            {
                // The installation's MQ vendor selects the MQUtil implementation, and execute()
                // runs the callback against the queue. Any exception is caught per queue, so the
                // loop still moves on to the remaining queues.
                mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), connectionFactoryName, queueJndiName);
                mqUtil.execute(new MqUtilCallbackImpl(mqConnectorName, mqQueueName, connectionFactoryName, queueJndiName));
            }
            catch (Exception e)
            {
                logger.error("Could not read depth for queue manager='" + mqConnectorName + "', name='" + mqQueueName + "'", e);
            }


        }

    }


    /**
     * Callback to process one message received from a queue
     */
    private class MqUtilCallbackImpl implements MqUtilCallback<Void>
    {
        /**
         * These hold the queue identity captured in listen(), so doAction can log it and pass the
         * connector and queue names on to the handler.
         */
        private String mqConnectorName = null;
        private String mqQueueName = null;
        private String connectionFactoryName = null;
        private String queueJndiName = null;


        public MqUtilCallbackImpl(String mqConnectorName, String mqQueueName, String connectionFactoryName, String queueJndiName)
        {
            this.mqConnectorName = mqConnectorName;
            this.mqQueueName     = mqQueueName;
            this.connectionFactoryName = connectionFactoryName;
            this.queueJndiName   = queueJndiName;
        }

        /**
         * Asks for at most one message; the meaning of the false flag lies inside MqAction. An
         * empty list means nothing is done for this queue in this call.
         */
        public Void doAction(MqAction mqAction) throws IOException, JMSException, RepositoryCacheException
        {
            logger.debug("Checking connector='" + mqConnectorName + "', queue='" + mqQueueName + "', connectionFactoryName='" + connectionFactoryName + "', queueJndiName='" + queueJndiName + "'");

            // Attempt to get one message from the queue
            List messages = mqAction.getMessages(1, false);
            if (messages.size() > 0)
            {
                javax.jms.Message message = (javax.jms.Message)messages.get(0);
                // The JMS correlation and message IDs are read from the message header and later
                // become handler constructor arguments.
                String correlationId = message.getJMSCorrelationID();
                String messageId = message.getJMSMessageID();

                // Messages may arrive as javax.jms.TextMessage or javax.jms.BytesMessage
                String messageText;
                if (message instanceof TextMessage)
                {
                     // messages.get(0) is the same object already held in message; it is cast here
                     // to read its text.
                     TextMessage txtMessage = (TextMessage)messages.get(0);
                     messageText = txtMessage.getText();
                }
                else if (message instanceof BytesMessage)
                {
                     BytesMessage bytesMessage = (BytesMessage)messages.get(0);
                     // The bytes body is drained in chunks and converted into a String.
                     messageText = decodeBytesMessage(bytesMessage);
                }
                else
                {
                    // Any other JMS message type throws out of doAction; what MQUtil.execute then
                    // does with the exception depends on MQUtil.
                    throw new IllegalStateException("Unexpected class '" + message.getClass().getName() + "' found on queue; expected javax.jms.TextMessage or javax.jms.BytesMessage");
                }

                // Process the message
                processIncomingMessage(messageText, correlationId, messageId, mqConnectorName, mqQueueName);
            }
            // The callback's type is Void, so null is the only possible result.
            return null;
        }

    }

    /**
     * Process incoming message
     *
     * @param messageText
     * @param correlationId
     * @param messageId
     * @param connectorName
     * @param queueName
     */
    private void processIncomingMessage ( String messageText, String correlationId, String messageId, String connectorName, String queueName)
    throws RepositoryCacheException
    {
        // Create a message transformer for the request or response envelope
        MessageTransformerProperties messageProps  = new MessageTransformerProperties();
        MessageTransformerProperties envelopeProps = new MessageTransformerProperties();
        MessageTransformer msgTransformer = null;
        MessageTransformer envTransformer = null;
        Message envelope = null;

        // xmlStart is the number of characters before the first '<'. For example, with a request
        // envelope length of 200 and 200 header characters, xmlStart is 200 and the request branch
        // is taken. If both lengths are equal, the request branch always wins. Text with no '<'
        // gives -1, which throws below unless an envelope length happens to equal -1.
        int xmlStart = messageText.indexOf("<");
        String envelopeType = null;
        // With no prefix, the envelope remains null, and the handler is given a null envelope.
        if (xmlStart == 0)
        {
            // No envelope is present
        }
        else if (xmlStart == service.getRequestEnvelopeLength())
        {
            // Request Envelope
            envelopeType = "RequestEnvelope";
        }
        else if (xmlStart == service.getResponseEnvelopeLength())
        {
            // Response Envelope
            envelopeType = "ResponseEnvelope";
        }
        else
        {
            // The exception includes the whole message text and propagates out of doAction to
            // MQUtil.
            throw new IllegalStateException("Unknown envelope length '" + xmlStart + "' found; expected " + service.getRequestEnvelopeLength() + " or " + service.getResponseEnvelopeLength() + ": === start message ===\n" + messageText + "=== end message ===");
        }

        // Set up the transformer to deserialise the envelope
        if (envelopeType != null)
        {
            // The node, system and fixed format are constant; only the message name differs,
            // selecting the request or response envelope layout.
            envelopeProps.setNodeName(  "SWIFTNetNode");
            envelopeProps.setSystemName("SWIFTNet");
            envelopeProps.setMessageFormatName("StandardFixed");
            envelopeProps.setMessageName(envelopeType);
            envTransformer = new com.oblatro.meridian.runtime.message.MessageTransformerImpl(envelopeProps);

            // Deserialise the envelope
            try
            {
                // Only the prefix before the XML is deserialised as the envelope.
                envelope = envTransformer.deserialise(messageText.substring(0, xmlStart));
            }
            catch (Exception e)
            {
                // If envelope parsing fails, only the XML part is logged and the method returns
                // without building a handler.
                logger.error("Could not process SNL client reply message:\n=== start message ===\n" + messageText.substring(xmlStart) + "=== end message ===", e);
                return;
            }
        }

        // Set up the transformer to deserialise the message
        messageProps.setNodeName(  "SWIFTNetNode");
        messageProps.setSystemName("SWIFTNet");
        messageProps.setMessageFormatName("StandardXML");
        // Unlike the envelope transformer, no message name is set here; the name is read from the
        // deserialised result and used to choose the handler.
        msgTransformer = new MessageTransformerImpl(messageProps);

        // Deserialise the message
        Message message;
        try
        {
        	// Namespace declarations are added to the root element before parsing, so prefixed
        	// names can resolve even when the sender left them out.
        	String xmlMessage = addNameSpaceDeclaration(messageText.substring(xmlStart));
            logger.debug("About to deserialise message " + xmlMessage);
            message = msgTransformer.deserialise(xmlMessage);
        }
        catch (Exception e)
        {
            logger.error("Could not process SNL client reply message:\n=== start message ===\n" + messageText.substring(xmlStart) + "=== end message ===", e);
            return;
        }

        // Now we have the envelope and the message, so we handle them appropriately
        String messageName = message.getMessageName();
        logger.debug("Processing message '" + messageName + "' messageId=" + messageId + " correlationId=" + correlationId);
        SagMessage sagMessage = null;
        try
        {
            // The handler class is found by name. For example, message name "Foo" loads the class
            // listener.SagFoo. It needs a public constructor taking exactly these eight parameter
            // types, in this order.
            String className = "com.oblatro.meridian.runtime.userPromptable.fileAct.listener.Sag" + messageName;
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor( new Class[] { FileActWorkerService.class,
                                                                          String.class,
                                                                          String.class,
                                                                          String.class,
                                                                          Message.class,
                                                                          Message.class,
                                                                          String.class,
                                                                          String.class } );
            // The arguments match the parameter list position by position. The full original text,
            // including any envelope prefix, is passed as the third string.
            sagMessage = (SagMessage) constructor.newInstance( new Object[] { service,
                                                                              messageId,
                                                                              correlationId,
                                                                              messageText,
                                                                              envelope,
                                                                              message,
                                                                              connectorName,
                                                                              queueName } );
        }
        catch (Exception e)
        {
            // Any reflection failure is wrapped with its cause and propagates out of doAction.
            // This covers a missing class, a missing constructor, an exception thrown by the
            // constructor, or a class that is not a SagMessage.
            throw (IllegalArgumentException) new IllegalArgumentException("Cannot create SagMessage class for messageName='" + messageName + "'").initCause(e);
        }

        // Now we have a message of the correct type, process it
        try
        {
            // Only MessageException and FileActException are caught and logged here; any other
            // exception from process() propagates.
            sagMessage.process();
        }
        catch (MessageException me)
        {
        	logger.error("FileAct processing failed [messageName=" + message.getMessageName() + "]", me);
        }
        catch (FileActException fawe)
        {
        	logger.error("FileAct processing failed [messageName=" + message.getMessageName() + "]", fawe);
        }
    }


    /**
     * Add the namespace declaration
     *
     * @param xmlMessage
     * @return strMessage
     */
	private String addNameSpaceDeclaration(String xmlMessage)
	{
		// If the text has no '<' or no closing '>' after the root name, it is returned unchanged.
		String strMessage = xmlMessage;
		// This is the index just after the first '<'. When there is no '<', indexOf returns -1, so
		// the value becomes 0 and the guard below fails.
		int startSearchPos = xmlMessage.indexOf("<") + 1;
		// find the start of the root element, skipping processing instructions and declarations
		if ( startSearchPos >= 1 )
		{

			// Skips markup starting "<?" or "<!". For example, in "<?xml version=\"1.0\"?><Doc>"
			// the first '<' is at 0, the next '<' is at 21, and the scan stops at 22, on 'D'.
			while ( xmlMessage.substring(startSearchPos,startSearchPos+1).equals("?") ||
					xmlMessage.substring(startSearchPos,startSearchPos+1).equals("!") )
			{
			   startSearchPos = xmlMessage.indexOf("<",startSearchPos) + 1;
			}

			// Isolate the root element
			int rootElementLength = xmlMessage.indexOf(">", startSearchPos);
			// Despite its name, rootElementLength holds the index of the '>' that closes the root
			// start tag, not a length.
			if (rootElementLength > 0)
			{
				// For a self-closing root such as "<Doc/>", the '>' is at 5; stepping back to 4
				// makes the root text "Doc" and places the insertion before the '/'.
				if ( xmlMessage.substring(rootElementLength-1,rootElementLength).equals("/") )
					rootElementLength--;

				// This is the root tag name together with its attributes, without the '<', '/' or
				// '>'.
				String rootElement = xmlMessage.substring(startSearchPos, rootElementLength);
				// is the required namespace present?
				String namespaceList = identifyMissingNamespaces(rootElement);

				// The missing declarations are spliced in just before the '>' or '/', so "<Doc>"
				// becomes "<Doc" plus the list plus ">".
				strMessage = xmlMessage.substring(0, rootElementLength) + namespaceList + xmlMessage.substring(rootElementLength);
			}

		}
		return strMessage;
	}

	/**
	 * Checks five fixed prefix declarations and returns the absent ones joined together, each with
	 * a leading space, or an empty string when all are present. A declaration only counts as
	 * present when this exact text appears, including the leading space and double quotes; other
	 * spacing or quoting is not recognised.
	 */
	private String identifyMissingNamespaces(String rootElement)
	{
		String nsList = "";

		if (rootElement.indexOf(" xmlns:Sw=\"urn:swift:snl:ns.Sw\"") < 0)
			nsList = " xmlns:Sw=\"urn:swift:snl:ns.Sw\"";

		if (rootElement.indexOf(" xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"") < 0)
			nsList = nsList + " xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";

		if (rootElement.indexOf(" xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"") < 0)
			nsList = nsList + " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"";

		if (rootElement.indexOf(" xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"") < 0)
			nsList = nsList + " xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"";

		if (rootElement.indexOf(" xmlns:Sag=\"urn:swift:sag:ns_Sag\"") < 0)
			nsList = nsList + " xmlns:Sag=\"urn:swift:sag:ns_Sag\"";

		return nsList;
	}

	private String decodeBytesMessage(BytesMessage bytesMessage)
	throws JMSException
	{
		// The body is copied into this stream in 4096-byte chunks until readBytes returns -1,
		// which JMS uses to signal the end of the body.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		int numBytes = -1;
		byte[] byteArrayBuf = new byte[4096];
		boolean endOfInput = false;

		while ( !endOfInput )
		{
		  // Reading continues from the body's current position, so any bytes already read by an
		  // earlier caller are not included.
		  numBytes = bytesMessage.readBytes(byteArrayBuf);
		  if ( numBytes != -1 ) // while we have more input
		  {
		    byteStream.write(byteArrayBuf, 0, numBytes);
		  }
		  else
		  {
			  endOfInput = true;
		  }
		}

		// The bytes are decoded with the platform's default charset, because no charset is given.
		String msgText = new String(byteStream.toByteArray());
		return msgText;
	}

}
