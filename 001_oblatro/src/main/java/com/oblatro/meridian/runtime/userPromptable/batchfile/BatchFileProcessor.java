/*
 * Accepts XML commands, builds batch file names from name patterns, and sends and receives
 * messages on a JMS queue. initialise reads the connector, command queue, temp directory and
 * mediator properties into inherited state, flags an incomplete configuration and makes sure the
 * temp directory exists. doManualPrompt calls initialise when needed, then normalises the command
 * XML and passes it to CommandFactory. The getFileName methods run buildRegExpr and then rewrite a
 * pattern in a fixed order: date, sequence numbers, then batch file ID. writeJmsQueue and
 * readMessage both reach the configured worker queue through JNDI names built from the package
 * name and connector.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile;

import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

@Deprecated
public class BatchFileProcessor extends FileProcessorService {

    // Constants
    private static final String PACKAGE = "package";
    /**
     * Default package added to a command that has no package element; it is the same package the
     * transmit scheduler writes into its commands.
     */
    private static final String BATCH_FILE_CMD_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.batchfile.command";
    // Property name constants
    private static final String PROP_COMMAND_QUEUE = "BFCommandQ";
    private static final String PROP_CONNECTOR = "Connector";
    private static final String PROP_TEMP_DIR = "TempDir";
    private static final String PROP_MEDIATOR = "CommandMediator";
    // Constants for return status codes
    private static final String STATUS_OK = "OK";
    private static final String STATUS_ERROR = "ERROR";
    /**
     * Instance logger named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    // Properties for this service
    private String commandMediatorClass;

    public BatchFileProcessor() {
        super();
    }

    /**
     * Initialise BatchFile processing service instance with required parameters
     */
    @Override
    public void initialise() {

        /*
        * Retrieve configuration parameters
        */
        logger.debug("Initialise(): Initialising BatchFileInitiatorService");

        // Each of these is null when its property is unset; the check below flags that case but
        // does not stop initialisation.
        mqConnectorName = getProperty(PROP_CONNECTOR);
        workerQueue = getProperty(PROP_COMMAND_QUEUE);
        tempDirName = getProperty(PROP_TEMP_DIR);
        commandMediatorClass = getProperty(PROP_MEDIATOR);

        logger.info("Batch File Service parameters: \nBatchFile MQ Connector = " + mqConnectorName
                + "\nBatchFile Command Queue = " + workerQueue + "\nBatchFile TempDir = " + tempDirName);
        // Profile data comes from the shared application context held by RepositoryCache, not from
        // the service properties.
        profileData = (ServiceProfileMap) RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
        // Get the database vendor
        try {
            // A failed lookup is only logged, which leaves databaseVendor unchanged, and
            // initialisation carries on.
            databaseVendor = getDatabaseVendor();
        } catch (RepositoryCacheException rce) {
            logger.error("Failed to retrieve database vendor", rce);
        }

        // The mediator class is not part of this check. A missing value sets initialisationFailed
        // without returning, so the later steps still run and initialised is still set at the end.
        if (workerQueue == null || mqConnectorName == null || tempDirName == null) {
            String msg = "BatchFileProcessor not initialised correctly due to missing or illegal parameters. Service is disabled.";

            msg += "\n Batch File Service Config parameters: \nBatchFile MQ Connector = " + mqConnectorName
                    + "\nBatchFile Command Queue = " + workerQueue + "\nBatchFile TempDir = " + tempDirName;

            logger.error(msg);

            initialisationFailed = true;
        }

        // Get repository name
        repositoryName = myNamespace.getPackageName();

        // check directories for existence
        FileActConnection fileActConnection = null;
        try {
            // Existence is checked through a FileActConnection, but the folder is created with
            // java.io.File on the local file system; mkdirs also creates any missing parent
            // folders.
            fileActConnection = getFileActConnection();
            if (!fileActConnection.fileExists(tempDirName)) {
                new File(tempDirName).mkdirs();
            }
        } catch (RepositoryCacheException e) {
            logger.error("Exception occured while trying to find if a following file/location exists " + tempDirName, e);
        } finally {
            // Closing in finally releases the connection whether or not the check succeeded.
            if (fileActConnection != null) {
                fileActConnection.close();
            }
        }
        // This is set even after a configuration failure, so doManualPrompt will not call
        // initialise again; only initialisationFailed records the failure.
        initialised = true;
    }

    /**
     * Process_Command processing type 
     *
     * @param serviceName
     *            Service name string
     * @param cmd
     *            command to process
     *  @return String returns 'OK' if the processing was 
     *             ok else 'ERROR'
     */
    @Override
    public String doManualPrompt(String serviceName, String cmd) {
        // The status stays ERROR unless the command is parsed, rebuilt and performed without an
        // exception.
        String invocationStatus = STATUS_ERROR;
        // The commands write to the service's queue: read its settings first, as a prompt does
        if (!initialised) {
            // The command depends on the connector, queue and temp directory fields that
            // initialise fills, so they must be loaded before it is built.
            initialise();
        }
        //Check for valid command
        if (cmd == null || cmd.trim().length() <= 0) {
            logger.error("Null or Empty command received for processing in manualPrompt.Cannot process null or emtpy command");
        } else {
            //Parse the XML Command for a specific manualPrompt request to process
            String processCmd = null;
            //Prepare the process command xml
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations to prevent external entity resolution
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                // Any parse failure, including a command that declares a DOCTYPE, goes to the
                // catch below and returns ERROR at once.
                org.w3c.dom.Document document = documentBuilder.parse(new InputSource(new StringReader(cmd)));
                org.w3c.dom.NodeList packageNodeList = document.getElementsByTagName(PACKAGE);
                // A package element is added only when none exists anywhere in the document; an
                // existing one at any depth is kept as given. Example:
                // <Cmd><profileId>5</profileId></Cmd> gets
                // <package>com.oblatro.meridian.runtime.userPromptable.batchfile.command</package>
                // appended inside Cmd.
                if (packageNodeList == null || packageNodeList.getLength() <= 0) {
                    //create package element and add the node into the document 
                    org.w3c.dom.Element packageElement = document.createElement(PACKAGE);
                    org.w3c.dom.Node packageValueTxtNode = document.createTextNode(BATCH_FILE_CMD_PACKAGE);
                    packageElement.appendChild(packageValueTxtNode);
                    // The new element goes under the document's first child, which is the root
                    // element when nothing comes before it.
                    org.w3c.dom.Node rootNode = document.getFirstChild();
                    rootNode.appendChild(packageElement);
                }
                // Setting this JVM-wide system property makes Xalan the TransformerFactory for
                // every later newInstance call in the process, not only this one; a value that is
                // already set is left alone.
                String sysPropName = "javax.xml.transform.TransformerFactory";
                String factoryClassName = System.getProperty(sysPropName);
                if (factoryClassName == null) {
                    System.setProperty(sysPropName, "org.apache.xalan.processor.TransformerFactoryImpl");
                }
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                // A transformer created without a stylesheet copies the DOM unchanged, which turns
                // the edited document back into a string.
                Transformer transformer = transformerFactory.newTransformer();
                StringWriter writer = new StringWriter();
                transformer.transform(new DOMSource(document), new StreamResult(writer));
                processCmd = writer.getBuffer().toString();
            } catch (Exception e) {
                logger.error("Exception occured while parsing the XML Command in manualPrompt method. The command parsed is \n" + cmd, e);
                return STATUS_ERROR;
            }
            //Process the Command
            if (processCmd != null && processCmd.trim().length() > 0) {
                try {
                    // CommandFactory builds the command from the rebuilt XML, with this service as
                    // its context, and perform runs it; any exception is logged and leaves the
                    // status at ERROR.
                    CommandFactory.newInstance(this, processCmd).perform();
                    invocationStatus = STATUS_OK;
                } catch (Exception ex) {
                    logger.error("Exception occured while processing the command XML \n " + cmd, ex);
                }
            } else {
                logger.error("Unable to process the command XML. Possible cause could be preprocessing of the Command XML was not successful.");
            }
        }
        return invocationStatus;
    }

    /*   Methods needed to determine filenames	  */
    public String getFileName(long profileId, String fileNameRegEx) {
        // buildRegExpr runs on every call, before any substitution uses the inherited seqRE and
        // batchFileRE.
        buildRegExpr();

        // Order matters: the date is filled in first, then the sequence numbers, and each step
        // works on the output of the step before.
        String fileName = substituteDate(fileNameRegEx);
        fileName = substituteSeq(fileName, profileId);
        return fileName;
    }

    /**
     * Same as the two-argument form, with a final batch file ID substitution after the date and
     * sequence steps.
     */
    public String getFileName(long profileId, String fileNameRegEx, long batchFileId) {
        buildRegExpr();

        String fileName = substituteDate(fileNameRegEx);
        fileName = substituteSeq(fileName, profileId);
        fileName = substituteBatchFileID(fileName, profileId, batchFileId);

        return fileName;
    }

    protected String substituteBatchFileID(String fileName, long profileId, long batchFileId) {
        logger.debug("substituteBatchFileID(): Entering with profileId: " + profileId + " and fileName = " + fileName);
        // Only the first match is replaced, and group 1 marks the span swapped for the ID.
        // Example: if group 1 spans positions 2 to 5 of ABCDEFGH and batchFileId is 42, the result
        // is AB42FGH.
        boolean matched = batchFileRE.match(fileName);
        if (matched) {
            logger.debug("substituteBatchFileID(): fileName = " + fileName + "\nbatchFileRE.getParentStart(1) = "
                    + batchFileRE.getParenStart(1) + "\nbatchFileRE.getParenEnd(1) = " + batchFileRE.getParenEnd(1)
                    + "fileName.length() = " + fileName.length());

            return fileName.substring(0, batchFileRE.getParenStart(1)) + Long.toString(batchFileId)
                    + fileName.substring(batchFileRE.getParenEnd(1));
        } else
            return fileName;
    }

    /**
     * Calls the getFileName(..) method
     * @param profileId
     * @param fileNameRegEx
     * @param fileActConnection
     * @return String returns File name
     */
    public String getFileNameforStep2(long profileId, String fileNameRegEx, FileActConnection fileActConnection) {
        String fileName = null;

        try {
            // Delegates to the inherited getFileName overload that takes a connection; on
            // IOException the stack trace is printed and null is returned.
            fileName = getFileName(profileId, fileNameRegEx, fileActConnection);
        } catch (IOException e) {
            e.printStackTrace();
        }

        logger.debug("getFileNameforStep2() - Returning FileName: " + fileName);
        return fileName;
    }

    /**
     * Substitute sequence number 
     * @param fileName
     * @param profileId
     * @return
     */
    protected String substituteSeq(String fileName, long profileId) {
        String newName = fileName;

        // The loop runs until seqRE no longer matches and replaces one sequence token per pass, so
        // a name with two tokens takes two numbers from the pool.
        boolean matched = seqRE.match(fileName);
        while (matched) {
            String profileIdStr = Long.toString(profileId);
            // The pool returns a long, and the cast to int wraps values outside the int range.
            int seqNumFromPool = (int) SequencePool.getInstance().getNextSequence(profileId);
            // seqInit is inherited state, so width and range are read only from the first token
            // matched and are reused for later tokens and later calls on this instance.
            if (!seqInit) {
                if (seqRE.getParenLength(2) != 0) {
                    // check whether need leading zeros
                    seqWidth = (newName.substring(seqRE.getParenStart(2), seqRE.getParenEnd(2))).length();
                    seqWidth = seqRE.getParenLength(2);
                }
                if (seqRE.getParenLength(3) != 0) {
                    // check whether sequence changes only between ranges
                    seqLow = Integer.parseInt(seqRE.getParen(3));
                }
                if (seqRE.getParenLength(4) != 0) {
                    // check whether sequence changes only between ranges
                    seqHi = Integer.parseInt(seqRE.getParen(4));
                } else {
                    // On the first token, when no upper bound is given, a pool value of zero or
                    // less falls back to the lower bound.
                    if (seqNumFromPool > 0)
                        seqNum = seqNumFromPool;
                    else
                        seqNum = seqLow;
                }
                seqInit = true;
            } else {
                seqNum = seqNumFromPool;
            }

            // The number is kept in range: anything below seqLow becomes seqLow, and when seqHi is
            // nonzero anything above it wraps to seqLow. Example with low 1 and high 99: a pool
            // value of 100 gives 1, and 0 gives 1.
            if (seqNum < seqLow)
                seqNum = seqLow;

            if (seqHi != 0)
                if (seqNum > seqHi)
                    seqNum = seqLow;

            // Pads with leading zeros up to seqWidth; width 4 and number 7 give 0007, and a number
            // as wide as seqWidth or wider is not cut.
            String sn = Integer.toString(seqNum);
            String seq = sn;
            for (int k = 1; k <= seqWidth - sn.length(); k++)
                seq = "0" + seq;
            // Replaces the whole token, from the start of group 1 to the end of group 5, then
            // matches again on the new name.
            newName = newName.substring(0, seqRE.getParenStart(1)) + seq + newName.substring(seqRE.getParenEnd(5));
            matched = seqRE.match(newName);
        }

        return newName;
    }

    /**
     * Writes a message to a jms queue
     * @param text
     * @param delayDispatchInMilliSeconds 
     * @return
     * @throws RepositoryCacheException 
     * @throws ConnectorException 
     */
    public String writeJmsQueue(String text, int delayDispatchInMilliSeconds) throws RepositoryCacheException,
            ConnectorException {
        // Create the JNDI names
        JNDINameCreator nameCreator = new JNDINameCreator();
        // The package name is read from myNamespace on each call rather than from the
        // repositoryName field, but mqConnectorName and workerQueue still come from initialise.
        String repositoryName = myNamespace.getPackageName();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(repositoryName, mqConnectorName);
        String queueJndiName = nameCreator.getJMSQueueName(repositoryName, mqConnectorName, workerQueue);

        MQUtil mqUtil = null;

        try {

            // The MQ vendor from the installation properties selects the MQUtil implementation
            // used for these JNDI names.
            mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), connectionFactoryName,
                    queueJndiName);

            // The callback writes the text with the given dispatch delay, and its String result is
            // returned; any exception from the lookup or the write is logged and turned into null,
            // so callers get null rather than the declared exceptions.
            return mqUtil.execute((MqUtilCallback<String>) mqAction -> mqAction.writeMessage(text, null,
                    delayDispatchInMilliSeconds));
        } catch (Exception e) {
            logger.error("Exception caught when writing message using MQUtil; rolling back", e);
            return null;
        }

    }

    /**
     * The queueName argument appears only in the error message; the queue read is always the
     * configured worker queue.
     */
    @Override
    public TextMessage readMessage(String queueName, String selector) throws FileActException {

        debug("In readMessage with integrationFlowName = " + myNamespace.getIntegrationFlowName() + "; modelName = "
                + myNamespace.getModelName() + "; packageName = " + myNamespace.getPackageName() + "; projectName = "
                + myNamespace.getProjectName() + "; profileName = " + myNamespace.getProfileName());

        MQUtil mqUtil = null;

        try {      
            
             // Create the JNDI names
             JNDINameCreator nameCreator = new JNDINameCreator();
             String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(myNamespace.getPackageName(), mqConnectorName);
             String queueJndiName = nameCreator.getJMSQueueName(myNamespace.getPackageName(), mqConnectorName,
                     workerQueue);
             debug("connectionFactoryName = %s; queueJndiName = %s", connectionFactoryName, queueJndiName);
             
             try {
                 mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(),
                                 connectionFactoryName, queueJndiName);

                 // Requests messages with a count of 1 and returns only the first list element,
                 // cast to TextMessage, or null when the list is null or empty.
                 return mqUtil.execute((MqUtilCallback<TextMessage>) mqAction -> {
                         final List messagesList = mqAction.getMessages(1, true);
                         if (messagesList != null && messagesList.size() > 0) {
                         debug("Returning " + messagesList.size() + " messages.");
                         return (TextMessage) messagesList.get(0);
                         } else {
                             debug("No messages returned.");
                             return null;
                         }

                 });

             } catch (Exception e) {
                 // Failures while getting MQUtil or reading the queue become null here, so the
                 // outer catch only sees exceptions thrown while building the JNDI names.
                 logger.error("Exception caught when reading message using MQUtil; rolling back", e);
                 return null;
             }
         
         } catch (Exception e) {
             throw new FileActException("A JMSException was thrown trying to read the queue: " + queueName, e);
         }
    }
    
    /**
     * Holds the CommandMediator property value read in initialise; the setter can replace it.
     */
    public String getCommandMediatorClass() {
        return commandMediatorClass;
    }

    public void setCommandMediatorClass(String commandMediatorClass) {
        this.commandMediatorClass = commandMediatorClass;
    }
    
    /**
     * String.format runs only when arguments are passed, so a message with a literal percent sign
     * and no arguments is logged unchanged; nothing is logged when debug is off.
     */
    private void debug(String s, Object... vals) {
        if (logger.isDebugEnabled()) {
            if (vals != null && vals.length > 0) {
                logger.debug( this.getClass().getName() + "; " + String.format(s, vals));
            } else {
                logger.debug( this.getClass().getName() + "; " + s);
             }
        }
    }  

}
