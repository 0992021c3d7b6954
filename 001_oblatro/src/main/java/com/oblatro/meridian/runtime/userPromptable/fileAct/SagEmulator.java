/*
 * Emulates the gateway end of a file-transfer message exchange over JMS, for testing. It answers
 * each client request with a fixed-content reply. main reads long command-line options and builds
 * a SagEmulator, then calls initialise before run. initialise derives the repository name that run
 * uses in every JNDI lookup, and it sets up the Meridian library and repository cache. run polls
 * the client request queue and splits each text message into a fixed-format envelope and an XML
 * body. It then builds a reply chosen by the message name and sends envelope plus XML to the
 * client response queue inside transacted sessions. SagTransfer holds the details taken from one
 * file exchange request, together with a generated transfer reference.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQPutMessageOptions;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.MeridianLibrary;
import com.oblatro.meridian.userapi.library.MeridianSystem;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformer;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformerProperties;
import com.oblatro.meridian.util.naming.JNDINameCreator;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Sag emulator.
 * <P>
 * Usage: run SagEmulator -help for help
 *
 */
public class SagEmulator
{
    /**
     * serverName and port are joined in run into the JNDI provider URL, as the iiop scheme, the
     * server name, a colon and the port. port is -1 only when main had no --port value, and main
     * exits before construction in that case.
     */
    private String serverName;
    private int port;
    
    /**
     * Set by initialise from the repository file name, for example "development" for
     * "meridian-development.jar". run passes it as the first argument to every JNDI name that
     * JNDINameCreator builds, and initialise passes it to the library and the cache.
     */
    private String repoName;
    /**
     * Each connector name selects a JMS connection factory through its JNDI name, and each queue
     * name selects a queue. In run, messages are received only from the client request queue and
     * sent only to the client response queue. The server request and response connections and
     * sessions are opened and closed alongside them.
     */
    private String clientRequestQueueConnector;
    private String clientRequestQueueName;
    private String clientResponseQueueConnector;
    private String clientResponseQueueName;
    private String serverRequestQueueConnector;
    private String serverRequestQueueName;
    private String serverResponseQueueConnector;
    private String serverResponseQueueName;
    /**
     * Passed to MeridianLibrary.init in initialise; main also uses it to locate
     * config/log4j.properties under this directory.
     */
    private String meridianHome;
    /**
     * Full path of the repository JAR. initialise passes both this path and the shorter repoName
     * derived from it to MeridianLibrary.getSystem and RepositoryCache.initializeInstance.
     */
    private String repository;
    /**
     * Handed unchanged to RepositoryCache.initializeInstance; main passes "default" unless
     * --profile supplies another value.
     */
    private String profile;
    /**
     * repCache and system are both assigned in initialise. run uses repCache to create empty
     * outgoing messages and system to obtain the XML and fixed-format transformers, so neither may
     * be used before initialise succeeds.
     */
    private RepositoryCache repCache;
    private MeridianSystem system;
    /**
     * Becomes true only as the last step of a successful initialise. An early return for a bad
     * repository name, or an exception, leaves it false, and run then refuses to start.
     */
    private boolean isInitialised = false;

    /** a log4j Logger. */
    private static Logger logger;

    /**
     * Create a SagEmulator
     * 
     * @param clientRequestQueueConnector Name of client request connector (client
     *                tells us to do something when it talks to this)
     * @param clientResponseQueueConnector Name of the client response connector (we
     *                respond to client requests on this)
     * @param serverRequestQueueConnector Name of the server request connector (we
     *                tell the server to do something when we talk to this)
     * @param serverResponseQueueConnector Name of the server response connector
     *                (the server responds to our requests on this)
     * @param clientRequestQueueName Name of the client request queue (client tells
     *                us to do something when it talks to this)
     * @param clientResponseQueueName Name of the client response queue (we respond
     *                to client requests on this)
     * @param serverRequestQueueName Name of the server request queue (we tell the
     *                server to do something when we talk to this)
     * @param serverResponseQueueName Name of the server response queue (the server
     *                responds to our requests on this)
     * @param meridianHome Meridian home directory
     * @param repository Repository JAR to use
     * @param profile Profile to use (or null for default)
     * @param serverName JNDI server
     * @param port JNDI port
     * @throws MQException 
     */
    public SagEmulator(String clientRequestQueueConnector,
            String clientRequestQueueName,
            String clientResponseQueueConnector,
            String clientResponseQueueName,
            String serverRequestQueueConnector,
            String serverRequestQueueName,
            String serverResponseQueueConnector,
            String serverResponseQueueName,
            String meridianHome,
            String repository,
            String profile,
            String serverName,
            int port) throws MQException
    {
        // The constructor only stores its arguments. No JNDI, JMS or library work happens until
        // initialise and run are called, in that order.
        this.clientRequestQueueConnector = clientRequestQueueConnector;
        this.clientRequestQueueName = clientRequestQueueName;
        this.clientResponseQueueConnector = clientResponseQueueConnector;
        this.clientResponseQueueName = clientResponseQueueName;
        this.serverRequestQueueConnector = serverRequestQueueConnector;
        this.serverRequestQueueName = serverRequestQueueName;
        this.serverResponseQueueConnector = serverResponseQueueConnector;
        this.serverResponseQueueName = serverResponseQueueName;
        this.meridianHome = meridianHome;
        this.repository = repository;
        this.profile = profile;
        this.serverName = serverName;
        this.port = port;
    }
    
    /**
     * Initialise the emulator.
     * @throws MeridianException 
     *
     */
    public void initialise() throws MeridianException
    {
        // Strips directories with either separator, then the "meridian-" prefix, then everything
        // from the first dot. Example: "/opt/x/meridian-development.jar" becomes
        // "meridian-development.jar" after the '/' step; the '\\' step leaves it unchanged; the
        // prefix step gives "development.jar" and the dot step gives "development".
        repoName = repository;
        if (repoName.indexOf('/') != -1)
            repoName = repoName.substring(repoName.lastIndexOf('/') + 1);
        if (repoName.indexOf('\\') != -1)
            repoName = repoName.substring(repoName.lastIndexOf('\\') + 1);
        // On a wrong prefix this only prints a message and returns. isInitialised stays false, so
        // a following run call throws IllegalStateException instead of working with a half-set-up
        // emulator.
        if (!repoName.startsWith("meridian-"))
        {
            System.out.println("repository name must begin with 'meridian-'; e.g. 'meridian-development.jar'; found '" + repoName + "'");
            return;
        }
        // 9 is the length of "meridian-". The name is then cut at the first dot, so
        // "meridian-dev.v2.jar" yields "dev". A name with no dot after the prefix makes indexOf
        // return -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
        repoName = repoName.substring(9);
        repoName = repoName.substring(0, repoName.indexOf('.'));
        // Set before MeridianLibrary and RepositoryCache load the repository, so that the loading
        // done by those calls sees the flag.
        RepositoryDocFileLoader.setIgnoreEncryption(true);
        // The library must be initialised with the home directory before getSystem is asked for
        // the system. The system name "SWIFTNet" is the same one run later passes to
        // getNewMessageSlashDelim.
        MeridianLibrary.init(meridianHome);
        system = MeridianLibrary.getSystem(repository, repoName, "SWIFTNet");
        // initializeInstance must run before getInstance, which returns the single cache instance
        // configured here with repoName, the JAR path and the profile.
        RepositoryCache.initializeInstance(repoName, repository, profile);
        repCache = RepositoryCache.getInstance();
        isInitialised = true;
    }

    /**
     * Connect via JNDI and answer client requests in an endless polling loop.
     *
     * @throws MeridianException 
     * @throws MQException 
     * @throws JMSException
     * @throws NamingException
     *  
     * @throws IOException
     */
    public void run() throws MeridianException, MQException, IOException, JMSException, NamingException
    {
        // Guards against run being called without a successful initialise, since repoName, system
        // and repCache would otherwise be unset.
        if (!isInitialised)
            throw new IllegalStateException("SagEmulator must be initialised");
        System.out.println("Connecting...");
        // For example, server "jndihost" and port 2809 give the iiop scheme followed by
        // jndihost:2809. The string is used as is, so a port of -1 would appear literally.
        String serverUrl = "iiop://"+serverName+":"+port;
        Hashtable properties = new Hashtable();
        // Only the provider URL is set here. The initial context factory class must therefore come
        // from system properties or a jndi.properties resource, as JNDI normally resolves it.
        properties.put("java.naming.provider.url", serverUrl);
        Context ctx = new InitialContext(properties);

        JNDINameCreator nameCreator = new JNDINameCreator();
        
        nameCreator.getJMSConnectionFactoryName(repoName, clientRequestQueueConnector);
        nameCreator.getJMSConnectionFactoryName(repoName, clientResponseQueueConnector);
        nameCreator.getJMSConnectionFactoryName(repoName, serverRequestQueueConnector);
        nameCreator.getJMSConnectionFactoryName(repoName, serverResponseQueueConnector);

        // Each connection factory is looked up under a name built from repoName and one connector
        // name. A name that is not bound makes lookup throw NamingException, which leaves run
        // before any connection is created.
        QueueConnectionFactory clientRequestFactory = (QueueConnectionFactory)ctx.lookup(nameCreator.getJMSConnectionFactoryName(repoName, clientRequestQueueConnector));
        QueueConnectionFactory clientResponseFactory = (QueueConnectionFactory)ctx.lookup(nameCreator.getJMSConnectionFactoryName(repoName, clientResponseQueueConnector));
        QueueConnectionFactory serverRequestFactory = (QueueConnectionFactory)ctx.lookup(nameCreator.getJMSConnectionFactoryName(repoName, serverRequestQueueConnector));
        QueueConnectionFactory serverResponseFactory = (QueueConnectionFactory)ctx.lookup(nameCreator.getJMSConnectionFactoryName(repoName, serverResponseQueueConnector));

        // One connection is opened per connector. JMS delivers nothing to a receiver until its
        // connection is started, which is why all four are started before polling begins.
        QueueConnection clientRequestConnection = clientRequestFactory.createQueueConnection();
        QueueConnection clientResponseConnection = clientResponseFactory.createQueueConnection();
        QueueConnection serverRequestConnection = serverRequestFactory.createQueueConnection();
        QueueConnection serverResponseConnection = serverResponseFactory.createQueueConnection();
        
        clientRequestConnection.start();
        clientResponseConnection.start();
        serverRequestConnection.start();
        serverResponseConnection.start();

        // Each queue is looked up under a JNDI name built from repoName, a connector name and the
        // queue name. A queue missing from JNDI throws NamingException here.
        Queue clientRequestQueue = (Queue)ctx.lookup(nameCreator.getJMSQueueName(repoName, serverResponseQueueConnector, clientRequestQueueName));
        Queue clientResponseQueue = (Queue)ctx.lookup(nameCreator.getJMSQueueName(repoName, serverResponseQueueConnector, clientResponseQueueName));
        Queue serverRequestQueue = (Queue)ctx.lookup(nameCreator.getJMSQueueName(repoName, serverResponseQueueConnector, serverRequestQueueName));
        Queue serverResponseQueue = (Queue)ctx.lookup(nameCreator.getJMSQueueName(repoName, serverResponseQueueConnector, serverResponseQueueName));
        
        // All sessions are transacted, so the acknowledge mode argument is ignored by JMS. The
        // receive on the request session and the send on the response session only take effect
        // when each session commits, after the reply has been sent.
        QueueSession clientRequestSession = clientRequestConnection.createQueueSession(true,  Session.AUTO_ACKNOWLEDGE);
        QueueSession clientResponseSession = clientResponseConnection.createQueueSession(true,  Session.AUTO_ACKNOWLEDGE);
        QueueSession serverRequestSession = serverRequestConnection.createQueueSession(true,  Session.AUTO_ACKNOWLEDGE);
        QueueSession serverResponseSession = serverResponseConnection.createQueueSession(true,  Session.AUTO_ACKNOWLEDGE);
        
        // This is the only receiver in run; requests are read solely from the client request
        // queue.
        QueueReceiver queueReceiver = clientRequestSession.createReceiver(clientRequestQueue);

        SimpleDateFormat sdfSwiftTime = new SimpleDateFormat("yyMMddhhmm");
        
        // This single XML transformer both parses every incoming XML body and serialises every
        // reply body, so the two share the StandardXML format and UTF-8.
        SimpleMessageTransformerProperties inputTransProps = new SimpleMessageTransformerProperties();
        inputTransProps.setFormatName("StandardXML");
        inputTransProps.setCharsetName("UTF-8");
        SimpleMessageTransformer inputTransformer = system.getMessageTransformer(inputTransProps);
        // envTransProps is reused across messages. Its message name is reset before each
        // getMessageTransformer call, first to the incoming envelope type and then to the outgoing
        // one.
        SimpleMessageTransformerProperties envTransProps = new SimpleMessageTransformerProperties();
        envTransProps.setFormatName("StandardFixed");
        
        try
        {
            MQGetMessageOptions getOptions = new MQGetMessageOptions();
            getOptions.options = 0;
            MQPutMessageOptions putOptions = new MQPutMessageOptions();
            putOptions.options = 0;
            
            //
            // The XML parser 
            //
            SwiftNetParser parser = new SwiftNetParser();
            
            // The outer loop never ends on its own. It drains every waiting message in the inner
            // loop, then sleeps and polls again, so run only leaves through an exception.
            while (true)
            {
                System.out.println("Polling...");
                // receive(1) waits at most one millisecond and returns null when the queue holds
                // no message. A null ends the inner loop and leads to the two-second sleep. The
                // cast assumes the client sends TextMessage instances.
                TextMessage textMessage = (TextMessage) queueReceiver.receive(1); // timeout in milliseconds
                while (textMessage != null)
                {
                    Message envelopeOut = null;
                    String envText = null;
                    String envelopeOutType = null;
                    
                    System.out.println();
                    // The reply-to destination is only printed. The reply is always sent to
                    // clientResponseQueue, whatever destination the client named.
                    Destination replyToUri = textMessage.getJMSReplyTo();
                    System.out.println("replyToUri is " + replyToUri.getClass() + "; " + replyToUri.toString());
                    
                    String msgText = textMessage.getText();
                    System.out.println("=== start input message");
                    System.out.println(msgText);
                    System.out.println("=== end input message");
                    //
                    // Find start of XML document
                    //
                    int pos = msgText.indexOf("<");
                    Message envelopeIn = null;
                    // The index of the first '<' is taken as the envelope length and chooses the
                    // envelope layout. Example: a 775-character envelope puts '<' at index 775, so
                    // it is parsed as RequestEnvelope and answered with ResponseEnvelope. At 776
                    // the roles are swapped. Any other index, including -1 when there is no '<',
                    // throws. A '<' inside the envelope text would also shift the index.
                    if (pos == 775)   // pos indicates length of envelope text
                    {
                        // parse out the envelope
                        envText = msgText.substring(0, pos);
                        // After this split msgText holds only the XML document, which is what
                        // inputTransformer expects.
                        msgText = msgText.substring(pos);   // now we just have xml document
                        // envelopeOutType records the opposite envelope type, so the reply
                        // envelope mirrors the request direction.
                        envTransProps.setMessageName("RequestEnvelope");
                        envelopeOutType = "ResponseEnvelope";
                    }
                    else if (pos == 776)
                    {
                        // parse out the envelope
                        envText = msgText.substring(0, pos);
                        msgText = msgText.substring(pos);   // now we just have xml document
                        envTransProps.setMessageName("ResponseEnvelope");
                        envelopeOutType = "RequestEnvelope";
                    }
                    else
                    {
                        // This exception leaves the loop before any commit. The finally block
                        // closes the sessions, and closing a transacted session rolls back its
                        // uncommitted receive, so the request is not consumed. main then prints
                        // the trace and exits with status 1.
                        throw new IllegalStateException("Invalid envelope length '" + pos + "'");
                    }
                    // Deserialises the XML body; messageIn.getMessageName below decides which
                    // reply is built.
                    Message messageIn = inputTransformer.deserialise(msgText);
                    Message messageOut = null;
                    if (envText != null)
                    {
                        // The envelope transformer is obtained only after envTransProps has been
                        // given the incoming envelope name. envelopeOut is created empty, of the
                        // opposite type, from the SWIFTNet repository entries.
                        SimpleMessageTransformer envTransformer = system.getMessageTransformer(envTransProps);
                        envelopeIn = envTransformer.deserialise(envText);
                        envelopeOut = repCache.getNewMessageSlashDelim("SWIFTNet", envelopeOutType);
                    }
                    // Dispatches on the message name. Each recognised name builds one reply
                    // message, and any other name throws IllegalArgumentException, which ends run
                    // the same way as an invalid envelope length.
                    String messageName = messageIn.getMessageName();
                    // Handle primitiveRequest
                    if (messageName.equals("PrimitiveRequest"))
                    {
                        // A PrimitiveRequest is answered with a HandleInitRequest message whose
                        // Environment field is a fixed Base64 string.
                        messageOut = repCache.getNewMessageSlashDelim("SWIFTNet", "HandleInitRequest");
                        String base64="TU1NQ2xpZW50c1NlcnZlcg==";
                        messageOut.setField("Environment", base64);
                    }
                    // Handle createContext
                    else if (messageName.equals("CreateContextRequest"))
                    {
                        // The user name is read from the FileName field. Both it and the password
                        // must equal the same fixed literal; otherwise
                        // UnsupportedOperationException ends run. A missing field would make
                        // equals fail with NullPointerException.
                        String username = messageIn.getString("FileName");
                        String password = messageIn.getString("Password");
                        String sign = messageIn.getString("Sign");
                        String decrypt = messageIn.getString("Decrypt");
                        String authorisation = messageIn.getString("Authorisation");
                        if (!username.equals("user1") || !password.equals("user1"))
                            throw new UnsupportedOperationException("username/password failure not implemented");
                        // The reply reports success with a fixed user DN, fixed status text and a
                        // PKI warning detail, whatever the request carried apart from the
                        // credentials.
                        messageOut = repCache.getNewMessageSlashDelim("SWIFTNet", "CreateContextResponse");
                        // Each nested group is made by adding an element to the named repeat block
                        // of its parent. The new element is then filled through setField, so the
                        // reply is built top-down as a tree.
                        Message securityContext = messageOut.getRepeatBlock("SecurityContext").addElement();
                        securityContext.setField("UserDN", "cn=user1,o=develop,o=test,o=swift");
                        Message status = messageOut.getRepeatBlock("Status").addElement();
                        Message statusAttributes = status.getRepeatBlock("StatusAttributes").addElement();
                        statusAttributes.setField("Severity", "Success");
                        statusAttributes.setField("Parameter", "Session=31535 :LocalError=-20102 :FuncID=110 Security kernel initialization resulted in a warning. Login may turn offline if SPK_PROCEED_IF_OFFLINE=TRUE .  [(-3979) Could not connect to public directory.]");
                        statusAttributes.setField("Text", "Operation Successful");
                        statusAttributes.setField("Action", "");
                        statusAttributes.setField("Code", "Sw.Gbl.Ok");
                        Message details = statusAttributes.getRepeatBlock("Details").addElement();
                        details.setField("Code", "Sw.Sec.PKIWarning");
                        details.setField("Text", "The Secure API Operation resulted in a warning, Session=31535 :LocalError=-20102 :FuncID=110 Security kernel initialization resulted in a warning. Login may turn offline if SPK_PROCEED_IF_OFFLINE=TRUE .  [(-3979) Could not connect to public directory.]");
                        details.setField("Action", "Check the status detail more information");
                    }
                    // Handle initRequest
                    else if (messageName.equals("InitRequest"))
                    {
                        // InitRequest always receives a success status with fixed text values;
                        // nothing from the request is read.
                        messageOut = repCache.getNewMessageSlashDelim("SWIFTNet", "InitResponse");
                        Message status = messageOut.getRepeatBlock("Status").addElement();
                        Message statusAttributes = status.getRepeatBlock("StatusAttributes").addElement();
                        statusAttributes.setField("Severity", "Success");
                        statusAttributes.setField("Code","who knows");
                        statusAttributes.setField("Parameter", "something");
                        statusAttributes.setField("Text", "successful request");
                        statusAttributes.setField("Action", "no action necessary");
                    }
                    // Handle exchangeFileRequest
                    else if (messageName.equals("ExchangeFileRequest"))
                    {
                        // Process ExchangeFileRequest
                        SagTransfer sagTransfer = new SagTransfer();
                        // Only the first element is examined at each level: FileRequest, then
                        // FileOpRequest, then one of PutFileRequest, GetFileRequest or
                        // AckFileRequest. Each empty level only logs a warning and falls through
                        // to building the response.
                        RepeatBlock block = messageIn.getRepeatBlock("FileRequest");
                        if (block.size() == 0)
                        {
                            logger.warn("No FileRequest block found in ExchangeFileRequest");
                        }
                        else
                        {
                            // block now refers to the FileOpRequest repeat block inside the first
                            // FileRequest element; the branch checks below all look at its element
                            // 0.
                            block = block.getElement(0).getRepeatBlock("FileOpRequest");
                            if (block.size() == 0)
                            {
                                logger.warn("No FileOpRequest block found in ExchangeFileRequest");
                            }
                            else
                            {
                                // PutFileRequest is tested first and must be non-null and
                                // non-empty. GetFileRequest and AckFileRequest are only tested for
                                // null, so an empty but present Get block still selects the Get
                                // branch.
                                if (block.getElement(0).getRepeatBlock("PutFileRequest") != null && block.getElement(0).getRepeatBlock("PutFileRequest").size() > 0)
                                {
                                    Message request = block.getElement(0).getRepeatBlock("PutFileRequest").getElement(0);
                                    // The request fields are copied into sagTransfer, but the
                                    // response below reads only its type and generated
                                    // transferRef.
                                    sagTransfer.setType(SagEmulator.TYPE_CLIENT_PUT);
                                    sagTransfer.setTransferDescription(request.getString("TransferDescription"));
                                    sagTransfer.setTransferInfo(request.getString("TransferInfo"));
                                    sagTransfer.setPossibleDuplicate(request.getString("PossibleDuplicate"));
                                    sagTransfer.setOrigTransferRef(request.getString("OrigTransferRef"));
                                    sagTransfer.setAckIndicator(request.getString("AckIndicator"));
                                    sagTransfer.setPhysicalName(request.getString("PhysicalName"));
                                    sagTransfer.setLogicalName(request.getString("LogicalName"));
                                    sagTransfer.setFileDescription(request.getString("FileDescription"));
                                    sagTransfer.setFileInfo(request.getString("FileInfo"));
                                    sagTransfer.setSize(request.getString("Size"));
                                }
                                else if (block.getElement(0).getRepeatBlock("GetFileRequest") != null)
                                {
                                    // For Get and Ack only the type is recorded; no request fields
                                    // are read.
                                    sagTransfer.setType(SagEmulator.TYPE_CLIENT_GET);
                                    logger.warn("ExchangeFileRequest/GetFileRequest not implemented");
                                }
                                else if (block.getElement(0).getRepeatBlock("AckFileRequest") != null)
                                {
                                    sagTransfer.setType(SagEmulator.TYPE_CLIENT_ACK);
                                    logger.warn("ExchangeFileRequest/AckFileRequest not implemented");
                                }
                                else
                                {
                                    // When no branch matches, setType is never called, so the type
                                    // keeps its default 0, which equals TYPE_CLIENT_PUT.
                                    logger.warn("No PutFileRequest/GetFileRequest/AckFileRequest block found in ExchangeFileRequest");
                                }
                            }
                        }
                        // The ExchangeFileResponse is filled with fixed text values, apart from
                        // the TransferRef fields, which take the reference generated when
                        // sagTransfer was constructed.
                        messageOut = repCache.getNewMessageSlashDelim("SWIFTNet", "ExchangeFileResponse");
                        Message fileResponseHandle = messageOut.getRepeatBlock("FileResponseHandle").addElement();
                        
                        Message fileRequestDescriptor = fileResponseHandle.getRepeatBlock("FileRequestDescriptor").addElement();
                        Message rBAC = fileRequestDescriptor.getRepeatBlock("RBAC").addElement();
                        Message roles = rBAC.getRepeatBlock("Roles").addElement();
                        roles.setField("RoleName", "field 2");
                        Message qualifier = roles.getRepeatBlock("Qualifier").addElement();
                        qualifier.setField("QualifierName", "field 3");
                        qualifier.setField("Value", "field 4");
                        fileRequestDescriptor.setField("SwiftTime", "field 5");
                        Message nonRep = fileRequestDescriptor.getRepeatBlock("NonRep").addElement();
                        nonRep.setField("NRType", "field 6");
                        nonRep.setField("NRWarning", "field 7");
                        Message mRRResult = fileRequestDescriptor.getRepeatBlock("MRRResult").addElement();
                        mRRResult.setField("SNLId", "field 8");
                        mRRResult.setField("SNLEP", "field 9");
                        Message snFInputInfo = fileRequestDescriptor.getRepeatBlock("SnFInputInfo").addElement();
                        snFInputInfo.setField("SnFInputTime", "field 10");
                        Message snFOutputInfo = fileRequestDescriptor.getRepeatBlock("SnFOutputInfo").addElement();
                        snFOutputInfo.setField("SnFSessionId", "field 11");
                        snFOutputInfo.setField("SnFOutputSeq", "field 12");
                        Message snFPDMHistory = snFOutputInfo.getRepeatBlock("SnFPDMHistory").addElement();
                        Message snFDeliveryInfo = snFPDMHistory.getRepeatBlock("SnFDeliveryInfo").addElement();
                        snFDeliveryInfo.setField("SwiftTime", "field 13");
                        snFDeliveryInfo.setField("UserDN", "field 14");
                        snFDeliveryInfo.setField("SnFSessionId", "field 15");
                        snFDeliveryInfo.setField("SNLId", "field 16");
                        Message retryReason = snFDeliveryInfo.getRepeatBlock("RetryReason").addElement();
                        Message statusAttributes = retryReason.getRepeatBlock("StatusAttributes").addElement();
                        statusAttributes.setField("Severity", "field 17");
                        statusAttributes.setField("Parameter", "field 18");
                        statusAttributes.setField("Text", "field 19");
                        statusAttributes.setField("Action", "field 20");
                        statusAttributes.setField("Code", "field 21");
                        Message details = statusAttributes.getRepeatBlock("Details").addElement();
                        details.setField("Code", "field 22");
                        details.setField("Text", "field 23");
                        details.setField("Action", "field 24");
                        snFOutputInfo.setField("DeliveryTime", "field 25");
                        fileRequestDescriptor.setField("SecSecuredData", "field 26");
                        Message fileResponseDescriptor = fileResponseHandle.getRepeatBlock("FileResponseDescriptor").addElement();
                        Message nonRep2 = fileResponseDescriptor.getRepeatBlock("NonRep").addElement();
                        nonRep2.setField("NRType", "field 27");
                        nonRep2.setField("NRWarning", "field 28");
                        fileResponseDescriptor.setField("SecSecuredData", "field 29");
                        Message fileResponseE2EControl = fileResponseHandle.getRepeatBlock("FileResponseE2EControl").addElement();
                        fileResponseE2EControl.setField("MsgId", "field 30");
                        fileResponseE2EControl.setField("CreationTime", "field 31");
                        Message pDIndication = fileResponseE2EControl.getRepeatBlock("PDIndication").addElement();
                        Message emissionList = pDIndication.getRepeatBlock("EmissionList").addElement();
                        emissionList.setField("EmissionTime", "field 32");
                        Message fileResponseHeader = fileResponseHandle.getRepeatBlock("FileResponseHeader").addElement();
                        fileResponseHeader.setField("Responder", "field 33");
                        fileResponseHeader.setField("ResponseRef", "field 34");
                        Message fileOpResponseHandle = fileResponseHandle.getRepeatBlock("FileOpResponseHandle").addElement();
                        // Exactly one of the three type checks matches, because type is always 0,
                        // 1 or 2 here. Example: a request with no FileRequest block leaves type 0
                        // and still receives a PutFileResponseHandle.
                        if (sagTransfer.getType() == SagEmulator.TYPE_CLIENT_PUT)
                        {
                            Message putFileResponseHandle = fileOpResponseHandle.getRepeatBlock("PutFileResponseHandle").addElement();
                            // The TransferRef here is the random reference from the SagTransfer
                            // constructor, for example "54321457".
                            putFileResponseHandle.setField("TransferRef", sagTransfer.getTransferRef());
                            putFileResponseHandle.setField("TransferAnswer", "field 36");
                            putFileResponseHandle.setField("RejectInfo", "field 37");
                            putFileResponseHandle.setField("RejectDescription", "field 38");
                            putFileResponseHandle.setField("Size", "field 39");
                            Message digest = putFileResponseHandle.getRepeatBlock("Digest").addElement();
                            digest.setField("DigestAlgorithm", "field 40");
                            digest.setField("DigestValue", "field 41");
                        }
                        if (sagTransfer.getType() == SagEmulator.TYPE_CLIENT_GET)
                        {
                            Message getFileResponseHandle = fileOpResponseHandle.getRepeatBlock("GetFileResponseHandle").addElement();
                            getFileResponseHandle.setField("TransferRef", sagTransfer.getTransferRef());
                            getFileResponseHandle.setField("TransferAnswer", "field 43");
                            getFileResponseHandle.setField("RejectDescription", "field 44");
                            getFileResponseHandle.setField("RejectInfo", "field 45");
                            getFileResponseHandle.setField("Size", "field 46");
                            Message digest2 = getFileResponseHandle.getRepeatBlock("Digest").addElement();
                            digest2.setField("DigestAlgorithm", "field 47");
                            digest2.setField("DigestValue", "field 48");
                            getFileResponseHandle.setField("FileDescription", "field 49");
                            getFileResponseHandle.setField("FileInfo", "field 50");
                            getFileResponseHandle.setField("AckIndicator", "field 51");
                            Message ackServerInfo = getFileResponseHandle.getRepeatBlock("AckServerInfo").addElement();
                            ackServerInfo.setField("Responder", "field 52");
                            ackServerInfo.setField("RequestType", "field 53");
                        }
                        if (sagTransfer.getType() == SagEmulator.TYPE_CLIENT_ACK)
                        {
                            Message ackFileResponseHandle = fileOpResponseHandle.getRepeatBlock("AckFileResponseHandle").addElement();
                            ackFileResponseHandle.setField("AckDescription", "field 54");
                            ackFileResponseHandle.setField("AckInfo", "field 55");
                        }
                        // The same generated reference is also set at the top level of the
                        // response, so both places carry one value.
                        messageOut.setField("TransferRef", sagTransfer.getTransferRef());
                        Message status = messageOut.getRepeatBlock("Status").addElement();
                        Message statusAttributes2 = status.getRepeatBlock("StatusAttributes").addElement();
                        statusAttributes2.setField("Severity", "field 57");
                        statusAttributes2.setField("Parameter", "field 58");
                        statusAttributes2.setField("Text", "field 59");
                        statusAttributes2.setField("Action", "field 60");
                        statusAttributes2.setField("Code", "field 61");
                        Message details2 = statusAttributes2.getRepeatBlock("Details").addElement();
                        details2.setField("Code", "field 62");
                        details2.setField("Text", "field 63");
                        details2.setField("Action", "field 64");
                    }
                    // Handle getFileStatus
                    else if (messageName.equals("GetFileStatusRequest"))
                    {
                        // The status reply echoes the requested TransferRef; the remaining fields
                        // are fixed text values.
                        String transferRef = messageIn.getString("TransferRef");
                        SagTransfer sagTransfer = getSagTransferByTransferRef(transferRef);
                        // When the request has no TransferRef, only an error is logged and
                        // messageOut stays null before serialisation.
                        if (transferRef == null)
                            logger.error("Cannot find transfer with transferRef '" + transferRef + "'");
                        else
                        {
                            // Built only when a TransferRef was supplied. The looked-up
                            // sagTransfer is not read while the response is filled.
                            messageOut = repCache.getNewMessageSlashDelim("SWIFTNet", "GetFileStatusResponse");
                            Message fileStatus = messageOut.getRepeatBlock("FileStatus").addElement();
                            fileStatus.setField("TransferRef", transferRef);
                            fileStatus.setField("LocalRef", "field 3");
                            Message fileRequestHeader = fileStatus.getRepeatBlock("FileRequestHeader").addElement();
                            fileRequestHeader.setField("Requestor", "field 4");
                            fileRequestHeader.setField("Responder", "field 5");
                            fileRequestHeader.setField("Service", "field 6");
                            fileRequestHeader.setField("RequestType", "field 7");
                            fileRequestHeader.setField("Priority", "field 8");
                            fileRequestHeader.setField("RequestRef", "field 9");
                            Message fileResponseHeader = fileStatus.getRepeatBlock("FileResponseHeader").addElement();
                            fileResponseHeader.setField("Responder", "field 10");
                            fileResponseHeader.setField("ResponseRef", "field 11");
                            fileStatus.setField("TransferSide", "field 12");
                            fileStatus.setField("TransferType", "field 13");
                            fileStatus.setField("TransferDirection", "field 14");
                            fileStatus.setField("DeliveryMode", "field 15");
                            fileStatus.setField("StoredTransferRef", "field 16");
                            Message snFInputInfo = fileStatus.getRepeatBlock("SnFInputInfo").addElement();
                            snFInputInfo.setField("SnFInputTime", "field 17");
                            fileStatus.setField("MsgId", "field 18");
                            fileStatus.setField("TransferStatus", "field 19");
                            Message stopReason = fileStatus.getRepeatBlock("StopReason").addElement();
                            Message statusAttributes = stopReason.getRepeatBlock("StatusAttributes").addElement();
                            statusAttributes.setField("Severity", "field 20");
                            statusAttributes.setField("Parameter", "field 21");
                            statusAttributes.setField("Text", "field 22");
                            statusAttributes.setField("Action", "field 23");
                            statusAttributes.setField("Code", "field 24");
                            Message details = statusAttributes.getRepeatBlock("Details").addElement();
                            details.setField("Code", "field 25");
                            details.setField("Text", "field 26");
                            details.setField("Action", "field 27");
                            fileStatus.setField("AckIndicator", "field 28");
                            fileStatus.setField("LogicalName", "field 29");
                            fileStatus.setField("PhysicalName", "field 30");
                            fileStatus.setField("CurrentSize", "field 31");
                            fileStatus.setField("Size", "field 32");
                            fileStatus.setField("StartTime", "field 33");
                            fileStatus.setField("StateTime", "field 34");
                            Message fileStatusDetails = fileStatus.getRepeatBlock("FileStatusDetails").addElement();
                            fileStatusDetails.setField("SwiftTime", "field 35");
                            fileStatusDetails.setField("UserDN", "field 36");
                            fileStatusDetails.setField("TransferDescription", "field 37");
                            fileStatusDetails.setField("TransferInfo", "field 38");
                            fileStatusDetails.setField("FileDescription", "field 39");
                            fileStatusDetails.setField("FileInfo", "field 40");
                            Message digest = fileStatusDetails.getRepeatBlock("Digest").addElement();
                            digest.setField("DigestAlgorithm", "field 41");
                            digest.setField("DigestValue", "field 42");
                            fileStatusDetails.setField("PossibleDuplicate", "field 43");
                            fileStatusDetails.setField("OrigTransferRef", "field 44");
                            Message snFOutputInfo = fileStatusDetails.getRepeatBlock("SnFOutputInfo").addElement();
                            snFOutputInfo.setField("SnFSessionId", "field 45");
                            snFOutputInfo.setField("SnFOutputSeq", "field 46");
                            Message snFPDMHistory = snFOutputInfo.getRepeatBlock("SnFPDMHistory").addElement();
                            Message snFDeliveryInfo = snFPDMHistory.getRepeatBlock("SnFDeliveryInfo").addElement();
                            snFDeliveryInfo.setField("SwiftTime", "field 47");
                            snFDeliveryInfo.setField("UserDN", "field 48");
                            snFDeliveryInfo.setField("SnFSessionId", "field 49");
                            snFDeliveryInfo.setField("SNLId", "field 50");
                            Message retryReason = snFDeliveryInfo.getRepeatBlock("RetryReason").addElement();
                            Message statusAttributes2 = retryReason.getRepeatBlock("StatusAttributes").addElement();
                            statusAttributes2.setField("Severity", "field 51");
                            statusAttributes2.setField("Parameter", "field 52");
                            statusAttributes2.setField("Text", "field 53");
                            statusAttributes2.setField("Action", "field 54");
                            statusAttributes2.setField("Code", "field 55");
                            Message details2 = statusAttributes2.getRepeatBlock("Details").addElement();
                            details2.setField("Code", "field 56");
                            details2.setField("Text", "field 57");
                            details2.setField("Action", "field 58");
                            snFOutputInfo.setField("DeliveryTime", "field 59");
                            fileStatusDetails.setField("SignIndicator", "field 60");
                            fileStatusDetails.setField("SignDN", "field 61");
                            fileStatusDetails.setField("NRIndicator", "field 62");
                            Message nonRep = fileStatusDetails.getRepeatBlock("NonRep").addElement();
                            nonRep.setField("NRType", "field 63");
                            nonRep.setField("NRWarning", "field 64");
                            Message ackServerInfo = fileStatusDetails.getRepeatBlock("AckServerInfo").addElement();
                            ackServerInfo.setField("Responder", "field 65");
                            ackServerInfo.setField("RequestType", "field 66");
                            fileStatusDetails.setField("NotifQueue", "field 67");
                            fileStatusDetails.setField("DeliveryStatus", "field 68");
                            fileStatusDetails.setField("DeliveryTime", "field 69");
                            fileStatusDetails.setField("AckDescription", "field 70");
                            fileStatusDetails.setField("AckInfo", "field 71");
                            Message status = messageOut.getRepeatBlock("Status").addElement();
                            Message statusAttributes3 = status.getRepeatBlock("StatusAttributes").addElement();
                            statusAttributes3.setField("Severity", "field 72");
                            statusAttributes3.setField("Parameter", "field 73");
                            statusAttributes3.setField("Text", "field 74");
                            statusAttributes3.setField("Action", "field 75");
                            statusAttributes3.setField("Code", "field 76");
                            Message details3 = statusAttributes3.getRepeatBlock("Details").addElement();
                            details3.setField("Code", "field 77");
                            details3.setField("Text", "field 78");
                            details3.setField("Action", "field 79");
                        }
                    }
                    // Throw exception for unexpected message names
                    else
                        throw new IllegalArgumentException("Unexpected messageName '" + messageName + "'");

                    // Add envelope according to what we received
                    if (envelopeOut != null)
                    {
                        // The shared envTransProps is switched to the outgoing envelope type
                        // before a transformer is obtained. Example: a request with a
                        // RequestEnvelope gets a reply whose text starts with a serialised
                        // ResponseEnvelope. When no envelope was built, envText becomes empty and
                        // the reply is XML only.
                        envTransProps.setMessageName(envelopeOutType);
                        SimpleMessageTransformer envTransformer = system.getMessageTransformer(envTransProps);
                        envText = envTransformer.serialise(envelopeOut);
                        System.out.println("=== start output envelope");
                        System.out.println(envText);
                        System.out.println("=== end output envelope");
                    }
                    else
                        envText = "";
                    
                    // The reply body uses the same StandardXML transformer that parsed the
                    // request, and the envelope text is placed in front of it below.
                    msgText = inputTransformer.serialise(messageOut);
                    System.out.println("=== start output message");
                    System.out.println(msgText);
                    System.out.println("=== end output message");

                    // A sender is created for each reply and closed after sending, so no sender
                    // outlives a single message.
                    QueueSender clientResponseSender = clientResponseSession.createSender(clientResponseQueue);
                    TextMessage msg = clientResponseSession.createTextMessage(envText + msgText);
                    // The request's JMS message ID becomes the reply's correlation ID, which lets
                    // the client match each reply to its request.
                    msg.setJMSCorrelationID(textMessage.getJMSMessageID());
                    clientResponseSender.send(msg);
                    
                    // The JMS provider assigns the message ID during send, so it is read after the
                    // send call.
                    String messageId = msg.getJMSMessageID();
                    logger.debug("Sent message with messageId='" + messageId + "' and correlationId='" + msg.getJMSCorrelationID() + "'");
                    clientResponseSender.close();
                    
                    // The request session is committed first, acknowledging the received request,
                    // and then the response session, releasing the reply to the queue. Without
                    // these commits the request would be redelivered and the reply would never
                    // arrive.
                    clientRequestSession.commit();
                    clientResponseSession.commit();
                    
                    System.out.println("Wrote msg ID '" + messageId + "'");

                    // get next message
                    textMessage = (TextMessage) queueReceiver.receive(1); // timeout in milliseconds
                }
                // wait before polling again
                try
                {
                    // Waits two seconds between polls once the queue is drained. An interrupt is
                    // ignored and polling simply resumes.
                    Thread.sleep(2000);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        finally
        {
            // Close sessions and connections
            if (clientRequestSession != null)
                clientRequestSession.close();
            // These closes run only when an exception leaves the polling loop, since it has no
            // other exit. Each session is closed before its connection, and uncommitted work in a
            // closed transacted session is rolled back.
            if (clientRequestConnection != null)
                clientRequestConnection.close();
            if (clientResponseSession != null)
                clientResponseSession.close();
            if (clientResponseConnection != null)
                clientResponseConnection.close();
            if (serverRequestSession != null)
                serverRequestSession.close();
            if (serverRequestConnection != null)
                serverRequestConnection.close();
            if (serverResponseSession != null)
                serverResponseSession.close();
            if (serverResponseConnection != null)
                serverResponseConnection.close();
        }
    }

    /**
     * Disconnect; currently does nothing.
     */
    public void disconnect() throws MQException
    {
    }
    
    /**
     * Main entry point for SagEmulator.
     *
     * @param argv command line arguments
     */
    public static void main(String argv[])
    {
        // Every option starts as null, and all of them except profile are mandatory. The check
        // after parsing reports any still null.
        String clientRequestQueueConnector = null;
        String clientRequestQueueName = null;
        String clientResponseQueueConnector = null;
        String clientResponseQueueName = null;
        String serverRequestQueueConnector = null;
        String serverRequestQueueName = null;
        String serverResponseQueueConnector = null;
        String serverResponseQueueName = null;
        String meridianHome = null;
        String repository = null;
        String serverName = null;
        String portString = null;
        int port = -1;
        // Used when --profile is not given; it is passed on to RepositoryCache.initializeInstance
        // unchanged.
        String profile = "default";

        // Each long option returns its own character from getopt, which the switch below maps to a
        // variable. Because the arguments are declared optional, GNU getopt only takes a value
        // written with '=' (for example --port=2809). A separate word leaves getOptarg null.
        LongOpt[] longOpts = new LongOpt[14];
        longOpts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
        longOpts[1] = new LongOpt("clientRequestQueueConnector", LongOpt.OPTIONAL_ARGUMENT, null, '2');
        longOpts[2] = new LongOpt("clientResponseQueueConnector", LongOpt.OPTIONAL_ARGUMENT, null, '3');
        longOpts[3] = new LongOpt("serverRequestQueueConnector", LongOpt.OPTIONAL_ARGUMENT, null, '4');
        longOpts[4] = new LongOpt("serverResponseQueueConnector", LongOpt.OPTIONAL_ARGUMENT, null, '5');
        longOpts[5] = new LongOpt("clientRequestQueueName", LongOpt.OPTIONAL_ARGUMENT, null, '6');
        longOpts[6] = new LongOpt("clientResponseQueueName", LongOpt.OPTIONAL_ARGUMENT, null, '7');
        longOpts[7] = new LongOpt("serverRequestQueueName", LongOpt.OPTIONAL_ARGUMENT, null, '8');
        longOpts[8] = new LongOpt("serverResponseQueueName", LongOpt.OPTIONAL_ARGUMENT, null, '9');
        longOpts[9] = new LongOpt("meridianHome", LongOpt.OPTIONAL_ARGUMENT, null, 'm');
        longOpts[10] = new LongOpt("repository", LongOpt.OPTIONAL_ARGUMENT, null, 'r');
        longOpts[11] = new LongOpt("profile", LongOpt.OPTIONAL_ARGUMENT, null, 'p');
        longOpts[12] = new LongOpt("server", LongOpt.OPTIONAL_ARGUMENT, null, 's');
        longOpts[13] = new LongOpt("port", LongOpt.OPTIONAL_ARGUMENT, null, 't');

        // The short-option string is empty, so only the long forms are recognised; single-dash
        // forms come back as unrecognised options.
        Getopt g = new Getopt("SagEmulator", argv, "", longOpts);

        // Suppresses getopt's own error output. Unrecognised options are returned as '?' and reach
        // the default case instead.
        g.setOpterr(false);

        int c; 
        while ((c = g.getopt()) != -1)
        {
            switch (c)
            {
                case 'h':
                    // Help prints usage and exits at once with status 0, before any other option
                    // is checked.
                    usage();
                    System.exit(0);
                    break;

                case 'm':
                    meridianHome = g.getOptarg();
                    break;

                case 'p':
                    profile = g.getOptarg();
                    break;

                case 'r':
                    repository = g.getOptarg();
                    break;
                    
                case 's':
                    serverName = g.getOptarg();
                    break;
                    
                case 't':
                    portString = g.getOptarg();
                    break;
                    
                case '2':
                    clientRequestQueueConnector = g.getOptarg();
                    break;

                case '3':
                    clientResponseQueueConnector = g.getOptarg();
                    break;

                case '4':
                    serverRequestQueueConnector = g.getOptarg();
                    break;

                case '5':
                    serverResponseQueueConnector = g.getOptarg();
                    break;

                case '6':
                    clientRequestQueueName = g.getOptarg();
                    break;

                case '7':
                    clientResponseQueueName = g.getOptarg();
                    break;

                case '8':
                    serverRequestQueueName = g.getOptarg();
                    break;

                case '9':
                    serverResponseQueueName = g.getOptarg();
                    break;

                default:
                    // Options without a case only produce this message, and parsing continues with
                    // the next argument.
                    System.out.println("Unhandled option: '" + g.getOptarg() + "'");
            }
        }
        
        // a missing port is reported by the mandatory parameter check below
        port = portString == null ? -1 : Integer.parseInt(portString);

        // A non-numeric --port value has already thrown NumberFormatException from parseInt by
        // this point. That happens outside any try, so main ends before this echo of the settings.
        System.out.println("Server/port:                          '" + serverName + ":" + portString + "'");
        System.out.println("Client request queue Connector/Name:  '" + clientRequestQueueConnector + "'/'" + clientRequestQueueName + "'");
        System.out.println("Client response queue Connector/Name: '" + clientResponseQueueConnector + "'/'" + clientResponseQueueName + "'");
        System.out.println("Server request queue Connector/Name:  '" + serverRequestQueueConnector + "'/'" + serverRequestQueueName + "'");
        System.out.println("Server response queue Connector/Name: '" + serverResponseQueueConnector + "'/'" + serverResponseQueueName + "'");
        System.out.println("Meridian home:         '" + meridianHome + "'");
        System.out.println("Repository:            '" + repository + "'");
        // A blank profile is shown as "(default)"; any other value is printed as given.
        System.out.println("Profile:               '" + (Text.isBlank(profile) ? "(default)" : profile + "'"));

        // Check mandatory parameters
        if (clientRequestQueueConnector == null || clientRequestQueueName == null
                || clientResponseQueueConnector == null || clientResponseQueueName == null
                || serverRequestQueueConnector == null || serverRequestQueueName == null
                || serverResponseQueueConnector == null || serverResponseQueueName == null
                || meridianHome == null || repository == null || serverName == null || portString == null)
        {
            // Any missing mandatory option prints usage and exits with status 1. This check must
            // come before log4j configuration, because that step builds its path from
            // meridianHome.
            System.err.println("Missing arguments");
            usage();
            System.exit(1);
        }

        // Configure log4j
        try
        {
            // Builds a file URL for the properties file. Example: meridianHome "/opt/meridian"
            // gives the path "/opt/meridian/config/log4j.properties" on host localhost.
            URL url = new URL("file", "localhost", meridianHome + "/config/log4j.properties");

            if (url != null)
            {
                PropertyConfigurator.configure(url);
            }
            else
            {
                System.out.println("Warning: '" + meridianHome + "/config/log4j.properties' not found");
            }
            // The static logger is assigned only on this path; if URL construction throws, it is
            // never set before run starts.
            logger = Logger.getLogger(SagEmulator.class);
        } 
        catch (MalformedURLException murle)
        {
            System.out.println("Malformed URL - log4j will probably break quite soon");
            murle.printStackTrace();
        }

        try
        {
            // Constructs, initialises and runs in that order, which run's isInitialised check
            // requires. Any Throwable, including those from an invalid envelope or an unexpected
            // message, prints its stack trace and exits with status 1.
            SagEmulator sagEmulator = new SagEmulator(clientRequestQueueConnector, clientRequestQueueName,
                    clientResponseQueueConnector, clientResponseQueueName, 
                    serverRequestQueueConnector, serverRequestQueueName, 
                    serverResponseQueueConnector, serverResponseQueueName, 
                    meridianHome, repository, profile, serverName, port);
            sagEmulator.initialise();
            sagEmulator.run();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    private static void usage()
    {
        // Writes the option help to standard output. main calls it for --help and when a mandatory
        // option is missing.
        System.out.println("Usage: " + SagEmulator.class.getName() + " [options]");
        System.out.println("");
        System.out.println("where [options] are:");
        System.out.println("-h --help                  display this usage text");
        System.out.println("-1 --queueManager=xxx         queueManager name");
        System.out.println("-2 --clientRequestQueueConnector=xxx   name of the client request connector (for receiving messages from a client MP)");
        System.out.println("-3 --clientResponseQueueConnector=xxx  name of the client response connector (for responding to messages from a client MP)");
        System.out.println("-4 --serverRequestQueueConnector=xxx   name of the server request connector (for initiating messages to a server MP)");
        System.out.println("-5 --serverResponseQueueConnector=xxx  name of the server response connector (for receiving responses from a server MP)");
        System.out.println("-6 --clientRequestQueueName=xxx        name of the server response queue");
        System.out.println("-7 --clientResponseQueueName=xxx       name of the server response queue");
        System.out.println("-8 --serverRequestQueueName=xxx        name of the server response queue");
        System.out.println("-9 --serverResponseQueueName=xxx       name of the server response queue");
        System.out.println("-m --meridianHome=xxx         meridian home directory");
        System.out.println("-r --repository=xxx           path to repository JAR (meridian-xxxxx.jar)");
        System.out.println("-p --profile=xxx              profile to use (or null for default)");
        System.out.println("-s --server=xxx                        JNDI server");
        System.out.println("-t --port=xxx                          JNDI port");
        System.out.println();
        System.out.println("For more information, run 'javadoc " + SagEmulator.class.getName() + "'");
    }

    /**
     * Returns two uppercase hex digits per byte, in array order; an empty array gives an empty
     * string.
     */
    private static String toHex(byte s[])
    {
        String hex = "";
        for (int ii = 0; ii < s.length; ii++)
        {
            // Masking with 0x00FF turns the signed byte into 0..255, so -1 becomes 255 and prints
            // as "FF". Values below 16 get a leading zero, so 10 prints as "0A".
            char b = (char) (s[ii] & 0x00FF);
            if (b < 0x10)
                hex += "0";
            hex += Integer.toHexString(b).toUpperCase();
        }
        return hex;
    }
    
    /**
     * Holds the details of one file exchange. The reference is generated at construction, and the
     * other values are copied from a PutFileRequest when run parses one.
     */
    public static class SagTransfer
    {
        private String transferRef;
        /**
         * Holds one of the TYPE_ constants. It defaults to 0, which equals TYPE_CLIENT_PUT, when
         * setType is never called.
         */
        private int type;
        private String transferDescription;
        private String transferInfo;
        private String possibleDuplicate;
        private String origTransferRef;
        private String ackIndicator;
        private String physicalName;
        private String logicalName;
        private String fileDescription;
        private String fileInfo;
        private String size;
        public String getTransferRef()
        {
            return transferRef;
        }
        public int getType()
        {
            return type;
        }
        public String getTransferDescription()
        {
            return transferDescription;
        }
        public String getTransferInfo()
        {
            return transferInfo;
        }
        public String getPossibleDuplicate()
        {
            return possibleDuplicate;
        }
        /**
         * Returns the value stored by setOrigTransferRef.
         */
        public String getOrigferTransRef()
        {
            return origTransferRef;
        }
        public String getAckIndicator()
        {
            return ackIndicator;
        }
        public String getPhysicalName()
        {
            return physicalName;
        }
        public String getLogicalName()
        {
            return logicalName;
        }
        public String getFileDescription()
        {
            return fileDescription;
        }
        public String getFileInfo()
        {
            return fileInfo;
        }
        public String getSize()
        {
            return size;
        }
        public void setTransferRef(String transferRef)
        {
            this.transferRef = transferRef;
        }
        public void setType(int type)
        {
            this.type = type;
        }
        public void setTransferDescription(String TransferDescription)
        {
            this.transferDescription = TransferDescription;
        }
        public void setTransferInfo(String TransferInfo)
        {
            this.transferInfo = TransferInfo;
        }
        public void setPossibleDuplicate(String PossibleDuplicate)
        {
            this.possibleDuplicate = PossibleDuplicate;
        }
        public void setOrigTransferRef(String OrigTransRef)
        {
            this.origTransferRef = OrigTransRef;
        }
        public void setAckIndicator(String AckIndicator)
        {
            this.ackIndicator = AckIndicator;
        }
        public void setPhysicalName(String PhysicalName)
        {
            this.physicalName = PhysicalName;
        }
        public void setLogicalName(String LogicalName)
        {
            this.logicalName = LogicalName;
        }
        public void setFileDescription(String FileDescription)
        {
            this.fileDescription = FileDescription;
        }
        public void setFileInfo(String FileInfo)
        {
            this.fileInfo = FileInfo;
        }
        public void setSize(String Size)
        {
            this.size = Size;
        }
        public SagTransfer()
        {
            // Math.random() is in [0, 1), so the reference lies between 54321000 and 54322000
            // inclusive. Example: 0.4567 times 1000 is 456.7, which rounds to 457, giving
            // "54321457". Two transfers can receive the same reference.
            long randomId = 54321000 + Math.round(Math.random() * 1000);
            transferRef = String.valueOf(randomId);
        }
    }

    /**
     * Values stored in SagTransfer.type. The three client values are the ones run sets and
     * compares when building an ExchangeFileResponse.
     */
    public static final int TYPE_CLIENT_PUT = 0;
    public static final int TYPE_CLIENT_GET = 1;
    public static final int TYPE_CLIENT_ACK = 2;
    public static final int TYPE_SERVER_PUT = 3;
    public static final int TYPE_SERVER_GET = 4;
    public static final int TYPE_SERVER_ACK = 5;
    // transferRef, sagTransfer
    private Map sagTransfers = new HashMap();
    /**
     * Scans the values of sagTransfers in iteration order and returns the first whose reference
     * equals transferRef, or null when none matches. A null transferRef throws
     * NullPointerException as soon as the map holds an entry.
     */
    public SagTransfer getSagTransferByTransferRef(String transferRef)
    {
        Iterator i = sagTransfers.values().iterator();
        while (i.hasNext())
        {
            SagTransfer st = (SagTransfer)i.next();
            if (transferRef.equals(st.getTransferRef()))
                return st;
        }
        return null;
    }

}
