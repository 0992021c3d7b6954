/*
 * Sends messages as serialised text over JMS to a queue and reads them back from a staging queue,
 * building on WebsphereMQReceptacle. One of the open overloads must run before putMessage or
 * getJMSMessage, because together they set the endpoint, charset, connector info, connection
 * factory name, selector and UseFileAct flag, which both methods read. putMessage wraps the
 * message and endpoint in an FFPutActionContext and runs putMessageAction through a
 * JMSActionsRunner representation of the connection factory. That action serialises the message,
 * copies its receptacle headers onto a text message with doSetReceptacleHeaders, adds ENDPOINT
 * and, optionally, MESSAGEID properties, and sends it. getJMSMessage instead runs a staging-queue
 * action bean taken from the application context.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.control.NoJNDIFoundException;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.receptacle.legacy.FlatFileHelper;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.UtilException;
import com.oblatro.meridian.util.jms.JMSAction;
import com.oblatro.meridian.util.jms.JMSActionContext;
import com.oblatro.meridian.util.jms.JMSActionsRunner;
import com.oblatro.meridian.util.jms.JmsTxAction;
import com.oblatro.meridian.util.jms.PutActionContext;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

/**
 * An instance of Receptacle that supports the sending of flat-file messages
 * over JMS. The message is serialised and put on the flat file queue; messages
 * are read back from the staging queue.
 */
public class AtomicFlatFileJMSReceptacle extends WebsphereMQReceptacle {


  /**
   * Version-control keyword string exposed as a public constant.
   */
  public static final String _revision = "$Id: FlatFileJMSReceptacle.java,v 1.13 2011/04/13 14:21:38 devuser Exp $";//$NON-NLS-1$


  /**
   * Construct the flat file jms receptacle
   * 
   * @throws Exception
   *           if construction fails
   */
  public AtomicFlatFileJMSReceptacle() throws Exception {
    // Java runs field initialisers such as jmsActionRunner and putMessageAction only after this
    // call returns, so superclass construction cannot see them.
    super();

  }

  /**
   * Static so that the static doSetReceptacleHeaders can log as well; every instance shares it.
   */
  private static Logger logger = //
      Logger.getLogger(AtomicFlatFileJMSReceptacle.class.getName());


  /**
   * Set from the UseFileAct property by both open overloads; when true, putMessageAction tries to
   * attach a MESSAGEID property taken from the message's MessageID field.
   */
  private boolean useFileAct = false;

  /**
   * Both open overloads set this to true.
   */
  private boolean allowsFastFlatFile = false;


  /**
   * Per-instance runner used by putMessage; getJMSMessage builds a fresh local runner on each call
   * instead.
   */
  protected JMSActionsRunner jmsActionRunner = new JMSActionsRunner();


  /**
   * This method copies the ReceptacleHeaderCollection from the message to the
   * JMS Object. The MUTEX_ID and ENDPOINT placeholder headers are ignored.
   * 
   * @param meridianMessage
   * @param jmsMessage
   * @param session
   * @param stagingQueue
   */
  protected static void doSetReceptacleHeaders(Message meridianMessage,
      javax.jms.Message jmsMessage, Session session, boolean stagingQueue)
      throws UtilException, ReceptacleException {
    // The headers come from the message itself; each header holds named fields, and each field is
    // mapped by name to a JMS header or provider property.
    ReceptacleHeaderCollection jmsHeaders =
      meridianMessage.getReceptacleHeaders();

    // The staging-queue MsgType step further down also sits inside this null check, so a message
    // with no header collection gets no properties at all, not even the staging override.
    if (jmsHeaders != null) {
      // Raw iterators: header and field names are cast to String, so any other element type throws
      // ClassCastException.
      Iterator headers = jmsHeaders.getReceptacleHeaderNames();

      while (headers.hasNext()) {
        String headerName = (String) headers.next();

        if (logger.isDebugEnabled()) {
          logger.debug("JMSReceptacle:setReceptacleHeaders:HeaderName = "
              + headerName);
        }

        ReceptacleHeader header = jmsHeaders.getReceptacleHeader(headerName);
        Iterator iterHeaderFieldNames = header.getHeaderFieldNames();

        if (logger.isDebugEnabled()) {
          logger.debug("JMSReceptacle:setReceptacleHeaders:FieldNames = "
              + iterHeaderFieldNames.toString());
        }

        while (iterHeaderFieldNames.hasNext()) {
          String headerFieldName = (String) iterHeaderFieldNames.next();
          Object headerField = header.getHeaderField(headerFieldName);
          int headerFieldVal = 0;

          // ENDPOINT is skipped here because putMessageAction sets that property itself, after
          // this copy, from the endpoint passed to putMessage.
          if (headerFieldName.equals("MUTEX_ID")
              || headerFieldName.equals("ENDPOINT")) {
            //ignore these header fields - placeholders only
          } else {
            // getIntIfThere turns the field name into an int code, and the switch below picks the
            // JMS setter by that code alone.
            headerFieldVal = ReceptacleHeaderImpl.jmsConsts
              .getIntIfThere(headerFieldName);

            // A -1000 result is logged here and then still enters the switch, where no case
            // matches it, so it ends in the default branch and the field is skipped.
            if (headerFieldVal == -1000) {
              logger.info("JMSReceptacle(), setReceptacleHeaders, "
                  + "cannot set value " + headerFieldName
                  + " as it is invalid, so ignoring it");
            }

            if (logger.isDebugEnabled()) {
              logger.debug("JMSReceptacle.setReceptacleHeaders():"
                  + " FieldName = " + headerFieldName + "; FieldValue = "
                  + headerField);
            }

            // Each case catches its own JMSException and only logs it, so one field that fails
            // does not stop the rest. Exceptions from parseInt, parseLong or a failed cast are not
            // caught and leave the method.
            switch (headerFieldVal) {
            // The correlation ID must arrive as a String (or null); any other type fails the cast.
            case 69141: {
              try {
                jmsMessage.setJMSCorrelationID((String) headerField);

                if (logger.isDebugEnabled()) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the correlation id as a string."
                        + "  value = " + (String) headerField);
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set correlation ID", ex);
              }

              break;
            }
            case 69146: {
              try {
                // Object-property cases pass the value with its own type. Under JMS,
                // setObjectProperty accepts only primitive wrappers and String, and rejects other
                // types with MessageFormatException, which is a JMSException and so is logged
                // here.
                jmsMessage.setObjectProperty("JMSXGroupSeq", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69145: {
              try {
                jmsMessage.setObjectProperty("JMSXGroupID", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69155: {
              try {
                int ibmMsgType = 0;

                // A String is parsed and an Integer is unboxed, so "8" and Integer 8 both set 8.
                // Other types are only logged and no property is set.
                if (headerField instanceof String) {
                  ibmMsgType = Integer.parseInt((String) headerField);
                  jmsMessage.setIntProperty("JMS_IBM_MsgType", ibmMsgType);
                } else if (headerField instanceof Integer) {
                  ibmMsgType = ((Integer) headerField).intValue();
                  jmsMessage.setIntProperty("JMS_IBM_MsgType", ibmMsgType);
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for"
                        + " JMS_IBM_MsgType that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }
              break;
            }
            case 6037: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_Exception",
                  headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 6038: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_Expiration",
                  headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69149: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_COA", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69150: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_COD", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69151: {
              try {
                int ibmReportPAN = 0;

                // Same String/Integer handling as the message type case, applied to
                // JMS_IBM_Report_PAN.
                if (headerField instanceof String) {
                  ibmReportPAN = Integer.parseInt((String) headerField);
                  jmsMessage.setIntProperty("JMS_IBM_Report_PAN", ibmReportPAN);
                } else if (headerField instanceof Integer) {
                  ibmReportPAN = ((Integer) headerField).intValue();
                  jmsMessage.setIntProperty("JMS_IBM_Report_PAN", ibmReportPAN);
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for"
                        + " JMS_IBM_REPORT_PAN that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }
              break;
            }
            case 69152: {
              try {
                int ibmReportNAN = 0;

                // Same String/Integer handling again, applied to JMS_IBM_Report_NAN.
                if (headerField instanceof String) {
                  ibmReportNAN = Integer.parseInt((String) headerField);
                  jmsMessage.setIntProperty("JMS_IBM_Report_NAN", ibmReportNAN);
                } else if (headerField instanceof Integer) {
                  ibmReportNAN = ((Integer) headerField).intValue();
                  jmsMessage.setIntProperty("JMS_IBM_Report_NAN", ibmReportNAN);
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for"
                        + " JMS_IBM_REPORT_NAN that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }
              break;
            }
            case 69153: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_Pass_Msg_ID",
                  headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69154: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Report_Pass_Correl_ID",
                  headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }
              break;
            }
            case 69157: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Format", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69156: {
              try {
                int ibmFeedback = 0;

                // Same String/Integer handling again, applied to JMS_IBM_Feedback.
                if (headerField instanceof String) {
                  ibmFeedback = Integer.parseInt((String) headerField);
                  jmsMessage.setIntProperty("JMS_IBM_Feedback", ibmFeedback);
                } else if (headerField instanceof Integer) {
                  ibmFeedback = ((Integer) headerField).intValue();
                  jmsMessage.setIntProperty("JMS_IBM_Feedback", ibmFeedback);
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for"
                        + " JMS_IBM_Feedback that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }
              break;
            }
            case 69158: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_PutApplType", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69160: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_PutTime", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69161: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_PutDate", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69163: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Encoding", headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69164: {
              try {
                jmsMessage.setObjectProperty("JMS_IBM_Character_Set",
                  headerField);
              } catch (JMSException ex) {
                logger.warn("Failed to set property", ex);
              }

              break;
            }
            case 69136: {
              try {
                int deliveryMode = 0;
                // The flag keeps the debug line below from reporting a value when the type was not
                // recognised.
                boolean set = false;

                // Delivery mode accepts a numeric String or an Integer; for example, "2" becomes 2
                // before it is passed to setJMSDeliveryMode.
                if (headerField instanceof String) {
                  deliveryMode = Integer.parseInt((String) headerField);
                  jmsMessage.setJMSDeliveryMode(deliveryMode);
                  set = true;
                } else if (headerField instanceof Integer) {
                  deliveryMode = ((Integer) headerField).intValue();
                  jmsMessage.setJMSDeliveryMode(deliveryMode);
                  set = true;
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for"
                        + " JMS_Delivery Mode that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }

                if (logger.isDebugEnabled() && set) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the JMS Delivery Mode as an integer."
                        + "  value = " + deliveryMode);
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set delivery mode", ex);
              }

              break;
            }
            case 69137: {
              try {
                long expiration = 0;
                boolean set = false;

                // Unlike the int cases, the final branch does not log: any value that is neither a
                // String nor an Integer is cast to Long. For example, Integer 5000 widens to
                // 5000L, while a Double throws ClassCastException.
                if (headerField instanceof String) {
                  expiration = Long.parseLong((String) headerField);
                  jmsMessage.setJMSExpiration(expiration);
                  set = true;
                } else if (headerField instanceof Integer) {
                  expiration = ((Integer) headerField).longValue();
                  jmsMessage.setJMSExpiration(expiration);
                  set = true;
                } else {
                  expiration = ((Long) headerField).longValue();
                  jmsMessage.setJMSExpiration(expiration);
                  set = true;
                }

                if (logger.isDebugEnabled() && set) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the JMS Expiration as a long."
                        + "  value = " + expiration);
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set JMS Expiration", ex);
              }

              break;
            }
            case 69165: {
              // Reply-to is applied only when not writing to the staging queue. A value that is
              // not a String is turned into a queue name with toString, and the Queue object is
              // created from the current session.
              if (!stagingQueue) {
                try {
                  String newHeaderField;
                  if (headerField instanceof String) {
                    newHeaderField = (String) headerField;
                  } else {
                    newHeaderField = headerField.toString();
                  }
                  
                  Queue replyToQ = session.createQueue(newHeaderField);
                  jmsMessage.setJMSReplyTo(replyToQ);
                } catch (JMSException ex) {
                  logger.warn("Failed to set JMSReplyTo", ex);
                }
              }
              break;
            }
            case 69138: {
              try {
                // Priority follows the same rules as delivery mode: a numeric String is parsed, an
                // Integer is unboxed, and other types are only logged.
                int priority = 0;
                boolean set = false;

                if (headerField instanceof String) {
                  priority = Integer.parseInt((String) headerField);
                  jmsMessage.setJMSPriority(priority);
                  set = true;
                } else if (headerField instanceof Integer) {
                  priority = ((Integer) headerField).intValue();
                  jmsMessage.setJMSPriority(priority);
                  set = true;
                } else {
                  logger
                    .info("setReceptacleHeaders(): received a value for "
                        + "JMS_PRIORITY that cannot be parsed."
                        + "  Object is a " + headerField.getClass().getName());
                }

                if (logger.isDebugEnabled() && set) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the JMS Priority as an integer."
                        + "  value = " + priority);
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set JMS Priority", ex);
              }

              break;
            }
            case 69166: {
              try {
                // The value must be a byte array. The debug output below decodes it with the
                // platform default charset, so it is for reading only.
                jmsMessage.setJMSCorrelationIDAsBytes((byte[]) headerField);

                if (logger.isDebugEnabled()) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the correlation id as bytes. \n"
                        + "value of new String((byte[]) headerField) = "
                        + new String((byte[]) headerField)
                        + "\njmsMessage.getCorrelationIdAsBytes  = "
                        + new String(jmsMessage.getJMSCorrelationIDAsBytes())
                        + "\njmsMessage.getCorrelationId = "
                        + jmsMessage.getJMSCorrelationID());
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set correlation ID as bytes", ex);
              }

              break;
            }
            case 69167: {
              try {
                // The JMS type must be a String; the value is passed through unchanged.
                jmsMessage.setJMSType((String) headerField);

                if (logger.isDebugEnabled()) {
                  logger
                    .debug("setReceptacleHeaders():"
                        + " Have just set the JMS Type as a string."
                        + "  value = " + (String) headerField);
                }
              } catch (JMSException ex) {
                logger.warn("Failed to set JMS Type", ex);
              }

              break;

            }
            // Covers codes that no case handles, including the -1000 unknown-name result; these
            // are only logged at debug level.
            default: {
              if (logger.isDebugEnabled()) {
                logger
                  .debug("Warning JMSReceptacle.setAdapterHeaders() attempt to set non-existent adapter header field"
                      + " with key: "
                      + headerFieldName
                      + " and value: "
                      + headerField);
              }
            }
            }
          }
        }
      }

      /**
       * 
       * If we are writing to the staging queue set the MsgType so no reply to is set.
       */
      if (stagingQueue) {
        // Runs after the header loop, so it overrides any JMS_IBM_MsgType copied from the
        // message's own headers whenever staging is true.
        logger.debug("Writing to staging queue so we set JMS_IBM_MsgType to 8 (no reply required)");
        try {
          //Request message with no reply requested - MQMT_DATAGRAM 0x8
          jmsMessage.setIntProperty("JMS_IBM_MsgType", 8);
        } catch (JMSException ex) {
          logger.warn("Failed to set property - JMS_IBM_MsgType to 8", ex);
        }
      
      }
    }
  }


  /**
   * Method for putting a message on a flatFile queue using JMS.
   */
  private JMSAction putMessageAction = new JMSAction() {
    // Runs once per putMessage call, with the factory supplied by the runner's connector
    // representation and the FFPutActionContext passed to putMessage.
    public Object doAction(ConnectionFactory connectionFactory,
        JMSActionContext context) throws ConnectorException,
      TransactionalException {
      // A new template is built for each send; it opens transacted sessions, and under JMS the
      // acknowledge mode has no effect for transacted sessions.
      JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
      // set transaction support
      jmsTemplate.setSessionTransacted(true);
      jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);

      logger.debug("putMessage(), start from node " + nodeName);
      logger.debug("putMessage(), getting session");

      // The callback returns null, and putMessage ignores the result of doJMSAction in any case.
      return jmsTemplate.execute(new SessionCallback() {
        public Object doInJms(Session session) throws JMSException {
          MessageProducer sender = null;
          try {
            ManagedService ms = managedService;
            // The target queue comes from the endpoint field set by open or
            // setConnectionProperties, not from the endpoint argument of putMessage.
            String queueName =endpoint;
           
            Queue ioQueue = session.createQueue(queueName);
            logger.debug("putMessage(), getting sender");
            sender = session.createProducer(ioQueue);
            String messageText = null;

            // The cast holds because putMessage always passes an FFPutActionContext; any other
            // context type would throw ClassCastException, which the catch below wraps.
            FFPutActionContext putContext = (FFPutActionContext) context;
            Message msg = putContext.getMessage();
            // A new transformer, built from msgTransformerProps, serialises each message into the
            // text body.
            MessageTransformer messageTransformer =
              new MessageTransformerImpl(msgTransformerProps);
            messageText = messageTransformer.serialise(msg);

            String key = null;
            if (useFileAct) {
              try {
                // MessageID is read as a double and truncated to a long; for example, 12345.0
                // gives the key "12345". If the field cannot be read as a number, key stays null
                // and no MESSAGEID property is set.
                key =
                  new Long((long) msg.getField("MessageID").getDouble()).toString();
              } catch (MessageFormatException mfe) {
                key = null;
              }
            }

            logger.debug("putMessage(), serialised message = " + messageText
                + " node=" + nodeName);
            javax.jms.Message outMessage =
              session.createTextMessage(messageText);

            // This local variable hides the field: the field chose the queue above, while this
            // value, taken from putMessage's argument, goes only into the ENDPOINT property.
            String endpoint = putContext.getEndPoint();
            // Headers are copied before ENDPOINT is set, so the explicit property below is the
            // only ENDPOINT value the message carries. Passing false enables reply-to and skips
            // the staging MsgType override.
            doSetReceptacleHeaders(msg, outMessage, session, false);

            outMessage
              .setStringProperty("ENDPOINT",
                endpoint);

            logger
              .debug("***************** Morgan******** putMessageAction(): About to set messageID in jms message, messageID from message object is = "
                  + key);
            if (key != null) {
              outMessage.setStringProperty("MESSAGEID",
                key);
            }

            logger.debug("putMessage(), about to send message from node "
                + nodeName + " and message has property "
                + "ENDPOINT" + " of " + endpoint);
            sender.send(outMessage);
            logger.debug("putMessage(), sent message from node " + nodeName);
          } catch (Exception e) {
            logger.error(e.getMessage(), e);
            JMSException jme = new JMSException(e.getMessage());
            jme.setLinkedException(e);
            throw jme;
          } finally {
            // Runs on both success and failure; JmsUtils ignores a null producer, which is what
            // remains if queue or producer creation failed.
            JmsUtils.closeMessageProducer(sender);
          }
          return null;
        }
      });
    }
  };


  /**
   * Work out which queue to open.
   */
  protected String workOutQueueName() {
    String destinationName = null;
    // Passes the current endpoint field to FlatFileHelper, so in open() the helper sees whatever
    // value the field held before open reassigns it.
    destinationName =
      FlatFileHelper
        .getFlatFileQueueName(managedService, endpoint);

    return destinationName;
  }


  /**
   * Node open
   * 
   * @throws RepositoryCacheException
   * @throws ReceptacleException
   */
  public void open() throws RepositoryCacheException, ReceptacleException {
    logger.debug("Node open: " + this.toString());


    // A missing or empty CharacterSet property falls back to UTF-8 just below.
    charset = this.getProperty("CharacterSet");

    // The queue name is resolved first, but it is only validated further down, after the
    // repository and connection-factory lookups have already run.
    endpoint = workOutQueueName();

    if ((charset == null) || (charset.length() == 0)) {
      charset = "UTF-8"; //$NON-NLS-1$
    }

    nameCreator = new JNDINameCreator();

    connectorName =
      this.getProperty("Connector");
    logger.info("open(), connectorname is " + connectorName);

    String totalName = connectorName;
    logger.debug("open(), totalName = " + totalName);
    // Connector info is fetched by the connector name alone from the RepositoryCache singleton.
    info = RepositoryCache.getInstance().getConnectorInfo(totalName);

    allowsFastFlatFile = true;
    // Both sending and receiving use this JNDI name to reach the connection factory through
    // JMSActionsRunner.
    connectionFactoryName =
      nameCreator.getFlatFileJMSConnectionFactoryName(connectorName);
    logger.debug("open(*), connectionFactoryName = " + connectionFactoryName
        + " and endPoint name = " + endpoint);

    strSelector =
      this
        .getProperty("Selector");

    // A null or empty queue name fails the open with a ReceptacleException that carries the node
    // name.
    if ((endpoint == null) || (endpoint.length() < 1)) {
      throw new ReceptacleException(MessageFormat.format(
        LogCodes.RECEPT00004_NO_QUEUE_DEFINED,
        this.getProperties().getNodeName()));
    }

    if (this.getProperty("UseFileAct") != null) {
      // The comparison ignores case, so "TRUE" enables the flag and any other present value
      // disables it; if the property is absent, the flag keeps its previous value.
      useFileAct =
        (this.getProperty("UseFileAct").equalsIgnoreCase("true") ? true
          : false);
    }

    logger.debug("Connector info name = " + info.getName());
  }


  protected Queue getQueue(final String connectorName, final String queueName)
      throws ContextException {
    logger.debug("getQueue() - getting flat file queue");
    // The queue is looked up through receptacleContext's flat-file lookup and cast to a JMS Queue.
    return (Queue) receptacleContext.getFFQueue(connectorName, queueName);
  }


  /**
   * Get a message from the staging queue - if one is available, null if not.
   * 
   * @param selector
   *          not used; the receptacle's configured selector is applied
   * @return jms.Message available
   * @exception ReceptacleException
   *              if failure to receive message
   * @exception NoJNDIFoundException
   *              if there is a problem with the JMS JNDI attributes
   */
  public javax.jms.Message getJMSMessage(String selector)
      throws ReceptacleException, NoJNDIFoundException {
    javax.jms.Message msg = null;
    try {
      // A fresh runner is built on each call rather than using the shared jmsActionRunner field.
      JMSActionsRunner localJmsActionRunner = new JMSActionsRunner();
      JMSActionsRunner.ConnectionFactoryRepresentation rep =
        localJmsActionRunner.getConnectorRepresentation(connectionFactoryName);

      // The action bean is fetched on every call and set up with this receptacle's connector,
      // endpoint and configured selector; the selector argument of this method is not passed on.
      JmsTxAction getJMSMessageAction =
        (JmsTxAction) RepositoryCache.getApplicationContext().getBean("getJMSStagingQueueAction");
      getJMSMessageAction.setup(connectorName, endpoint, strSelector, this);

      JMSActionContext jmsaCtx = new JMSActionContext();
      jmsaCtx.setManagedService(managedService);
      // The returned object is cast to a JMS message; per the method's contract it is null when no
      // message is waiting.
      Object o = rep.doJMSAction(getJMSMessageAction, jmsaCtx);
      if (logger.isDebugEnabled()) {
        logger.debug("getJMSMessage(), received " + o);
      }

      msg = (javax.jms.Message) o;

      return msg;
    } catch (ConnectorException ce) {
      throw new ReceptacleException("Error getting JMSMessage", ce);
    } catch (ReceptacleException re) {
      throw re;
    } catch (NoJNDIFoundException noj) {
      throw noj;
    } catch (MeridianException me) {
      throw new ReceptacleException(me);
    }
  }


  /**
   * Put a message on the flat file queue using JMS. Generate a message ctx and
   * then pass to JMS layer for processing.
   * 
   * @param msg
   *          input message
   * @param endpoint
   *          endpoint set as a property on the JMS message
   * @return Message to be returned out on success.
   * @exception ReceptacleException
   *              if the message has a problem being sent
   * @exception DataTypeException
   * @exception RepositoryCacheException
   * @exception MessageException
   *              a non-fatal exception due to message format
   * @exception NoJNDIFoundException
   */
  public Message putMessage(Message msg, String endpoint)
      throws ReceptacleException, DataTypeException, RepositoryCacheException,
      MessageException, NoJNDIFoundException {
    // The context carries both the message and the endpoint that putMessageAction writes into the
    // ENDPOINT property.
    FFPutActionContext context = new FFPutActionContext(msg, endpoint);
    try {

      JMSActionsRunner.ConnectionFactoryRepresentation rep =
        jmsActionRunner.getConnectorRepresentation(connectionFactoryName);

      // The message is returned as it was passed in; nothing about the send is written back into
      // it.
      rep.doJMSAction(putMessageAction, context);
      return msg;
    } catch (ReceptacleException re) {
      throw re;
    } catch (DataTypeException dte) {
      throw dte;
    } catch (RepositoryCacheException rce) {
      throw rce;
    } catch (MessageException me) {
      throw me;
    } catch (NoJNDIFoundException nj) {
      throw nj;
    } catch (ConnectorException ce) {
      // Checked exception types the method declares are re-thrown as they are; a
      // ConnectorException or any other MeridianException is wrapped in ReceptacleException.
      throw new ReceptacleException(ce);
    } catch (MeridianException me) {
      throw new ReceptacleException(me);
    }
  }


  /**
   * Inner context class that adds the endpoint for the ENDPOINT property to the message held by
   * PutActionContext; putMessageAction casts its context to this type.
   */
  class FFPutActionContext extends PutActionContext {

    private String endpoint = null;


    public FFPutActionContext(Message msg, String endPoint) {
      super(msg);
      this.endpoint = endPoint;
    }


    public String getEndPoint() {
      return this.endpoint;
    }
  }
  
  /**
   * Same steps as open(), except that the connector and endpoint come from the arguments instead
   * of the Connector property and FlatFileHelper, so the staging queue can be opened directly.
   */
  public void open(String stagingQueueConnector, String stagingQueueEndpoint) throws ReceptacleException, RepositoryCacheException {
    logger.debug("Node open: " + this.toString());

    charset = this.getProperty("CharacterSet");

    if ((charset == null) || (charset.length() == 0)) {
      charset = "UTF-8"; //$NON-NLS-1$
    }

    nameCreator = new JNDINameCreator();

    // Taken as given: it is not passed through workOutQueueName, and it is validated below only
    // for null or empty.
    this.endpoint = stagingQueueEndpoint;
    connectorName = stagingQueueConnector;
    logger.info("open(), connectorname is " + connectorName);

    String totalName = connectorName;
    logger.debug("open(), totalName = " + totalName);
    info = RepositoryCache.getInstance().getConnectorInfo(totalName);

    allowsFastFlatFile = true;
    connectionFactoryName =
      nameCreator.getFlatFileJMSConnectionFactoryName(connectorName);
    logger.debug("open(*), connectionFactoryName = " + connectionFactoryName
        + " and endPoint name = " + endpoint);

    strSelector =
      this
        .getProperty("Selector");

    if ((endpoint == null) || (endpoint.length() < 1)) {
      throw new ReceptacleException(MessageFormat.format(
        LogCodes.RECEPT00004_NO_QUEUE_DEFINED,
        this.getProperties().getNodeName()));
    }

    if (this.getProperty("UseFileAct") != null) {
      useFileAct =
        (this.getProperty("UseFileAct").equalsIgnoreCase("true") ? true
          : false);
    }

    logger.debug("Connector info name = " + info.getName());  
  }
  
  
  /**
   * Points an already opened receptacle at another connector and endpoint without reloading
   * connector info or the selector. nameCreator must already have been set by an open overload.
   */
  public void setConnectionProperties(String stagingQueueConnector, String stagingQueueEndpoint) {
    this.connectorName = stagingQueueConnector;
    this.endpoint = stagingQueueEndpoint;
    
    try {
      connectionFactoryName =
        nameCreator.getFlatFileJMSConnectionFactoryName(connectorName);
    } catch (RepositoryCacheException e) {
      // If the lookup fails, the error is only printed and connectionFactoryName keeps its
      // previous value, while connectorName and endpoint have already changed.
      e.printStackTrace();
    }
  }
}
