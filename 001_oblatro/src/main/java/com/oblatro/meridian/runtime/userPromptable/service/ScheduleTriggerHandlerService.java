/*
 * Reads a scheduler command as XML text and hands it, parsed into a SchedulerMessage, to the
 * BatchFileInitiatorService bean together with this service. Commands arrive either from the
 * configured JMS worker queue in doPrompt or directly through doManualPrompt, which first adds a
 * default package element when the XML has none. initialise fills the inherited connector, queue
 * and temp dir fields from ServiceConfigManager, and doPrompt calls it lazily on its first prompt.
 * While initialisationFailed is set, prompts return 106 without reading the queue. Otherwise
 * doPrompt returns 100 after running a command and 101 in every other case, and any exception is
 * reported to the error node as a message carrying its stack trace.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.initiator.BatchFileInitiatorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.service.message.SchedulerMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;

import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class initiates the Batch File related flows.
 */
@SuppressWarnings({"squid:S3776"})
public class ScheduleTriggerHandlerService extends FileProcessorService {

	// PACKAGE is the element name getProcessCommand searches for and adds, and
	// BATCH_FILE_CMD_PACKAGE is the text it puts in the added element.
	private static final String PACKAGE = "package";
    private static final String BATCH_FILE_CMD_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.batchfile.command";
	// These are the only two values doManualPrompt returns.
	private static final String STATUS_OK = "OK";
    private static final String STATUS_ERROR = "ERROR";

	// Named after the runtime class, so a subclass logs under its own name.
	private Logger LOGGER = LoggerFactory.getLogger(this.getClass().getName());

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService#initialise()
	 */
	@Override
	public void initialise() {
		// Reads connector, queue and temp dir from the cached config of this promptable's own queue;
		// the debug text still names the batch file initiator.
		LOGGER.debug("Initialise(): Initialising BatchFileInitiatorService");

		// The key is this promptable's Queue property; when that is blank, ServiceConfigManager
		// returns the first config cached for this class instead.
		ServiceConfig serviceConfig = ServiceConfigManager.getInstance(myNamespace).getServiceConfig(ScheduleTriggerHandlerService.class, getProperty(ServiceConfig.PROP_QUEUE));
		mqConnectorName = serviceConfig.getConnector();
		workerQueue = serviceConfig.getQueue();
		tempDirName = serviceConfig.getTempDir();
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Batch File Service parameters: \nBatchFile MQ Connector = " + mqConnectorName
					+ "\nBatchFile Command Queue = " + workerQueue + "\nBatchFile TempDir = " + tempDirName);
		}

		profileData = RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
		try {
			// A failure here is only logged, so initialisation goes on and databaseVendor is not
			// assigned.
			databaseVendor = getDatabaseVendor();
		} catch (RepositoryCacheException rce) {
			LOGGER.error("Failed to retrieve database vendor", rce);
		}

		// Only null counts as missing, so an empty string passes this check; the method still runs
		// to the end and sets initialised.
		if (workerQueue == null || mqConnectorName == null || tempDirName == null) {
			String msg = "BatchFileProcessor not initialised correctly due to missing or illegal parameters. Service is disabled.";
			msg = msg 	+ "\n Batch File Service Config parameters: \nBatchFile MQ Connector = " 
			+ mqConnectorName + "\nBatchFile Command Queue = " + workerQueue + "\nBatchFile TempDir = " + tempDirName;

			LOGGER.error(msg);
			initialisationFailed = true;
		}
		
		repositoryName = myNamespace.getPackageName();

		FileActConnection fileActConnection = null;

		try {
			// The connection is opened only for the existence check and is closed in the finally
			// block whenever it was obtained.
			fileActConnection = getFileActConnection();
			// If tempDirName does not exist, then attempt to create it.
			if (!fileActConnection.fileExists(tempDirName)) {
				new File(tempDirName).mkdirs();
			}
		} catch (RepositoryCacheException e) {
			LOGGER.error("Exception occured while trying to find if a following file/location exists " + tempDirName, e);
		} finally {
			if (null != fileActConnection) {
				fileActConnection.close();
			}
		}

		// Set even when initialisationFailed is true, so doPrompt does not call initialise again
		// and the failure flag alone decides its result.
		initialised = true;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService#doPrompt(java.lang.String, java.lang.String)
	 */
	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException {
		// Lazy start: the first prompt does the set-up before anything is read from the queue.
		if (!initialised) {
			initialise();
		}

		if (initialisationFailed) {
			LOGGER.error("Failed initialisation, returned SERIOUS_ERROR");
			// SERIOUS_ERROR
			return 106;
		}

		try {
			// Any exception from the read, from getText or from run is caught below, so a failing
			// command still ends with 101 rather than 106.
			TextMessage jmsMessage = readMessage(workerQueue, null);

			if (null != jmsMessage) {
				String nextCommand = jmsMessage.getText();
				// A missing message or blank text falls through to 101, so the scheduler waits an
				// interval instead of prompting again at once.
				if (!Text.isBlank(nextCommand)) {
					run(nextCommand);
					// PROMPT_IMMEDIATELY
					return 100;
				}
			}
		} catch (Exception e) {
			// After reporting, control falls through to the 101 return.
			sendToErrorNode(e);
		}

		LOGGER.debug("prompt(): Exiting by returning PROMPT_AFTER_INTERVAL");
		// PROMPT_AFTER_INTERVAL
		return 101;
    }

    @Override
    public String doManualPrompt(String serviceName, String cmd) {
        String invocationStatus = STATUS_ERROR;
        if (null != cmd && cmd.trim().length() > 0) {
            String processCmd = null;
            try {
                processCmd = getProcessCommand(cmd);
                // Example: "   " is already caught above, while a valid document always serialises
                // to non-empty text, so this branch returns ERROR only for an empty transform
                // result.
                if (!(processCmd.trim().length() > 0)) {
                    return invocationStatus;
                }
            } catch (Exception e) {
                LOGGER.error("Exception occured while parsing the XML Command in manualPrompt method. The command parsed is \n" + cmd, e);
                return invocationStatus;
            }
            try {
                run(processCmd);
            } catch (Exception e) {
                LOGGER.error("Exception occured while processing the command XML \n " + cmd, e);
            }
            invocationStatus = STATUS_OK;
        } else {
            LOGGER.error(
                    "Null or Empty command received for processing in manualPrompt.Cannot process null or emtpy command");
        }

        return invocationStatus;
    }

    private void run(String command) throws ConnectorException, PromptableFatalException, FileActException, BatchFileActionException {

        // The command text is converted into a SchedulerMessage, and the initiator bean is looked
        // up again on every call before this service and the message's ActionProperties are passed
        // to it.
        SchedulerMessage serviceMessage = (SchedulerMessage)ServiceMessageHandler.stringToMessage(command, SchedulerMessage.class);
        BatchFileInitiatorService initiatorService = AppContextManager.getBean(BatchFileInitiatorService.class);
        initiatorService.initiate(this, new ActionProperties(serviceMessage));
    }

    // Adds a package element naming the batch file command package when the command has none, then
    // serialises the document back to a string. For example, <cmd/> becomes
    // <cmd><package>com.oblatro...command</package></cmd>.
    private String getProcessCommand(String cmd) throws ParserConfigurationException, TransformerException, IOException, SAXException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs from the command XML
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.parse(new InputSource(new StringReader(cmd)));
        // getElementsByTagName searches the whole tree, so a package element at any depth, such as
        // <cmd><a><package>x</package></a></cmd>, stops the default from being added.
        NodeList packageNodeList = document.getElementsByTagName(PACKAGE);
        if (packageNodeList == null || packageNodeList.getLength() <= 0) {
            Element packageElement = document.createElement(PACKAGE);

            Node packageValueTxtNode = document.createTextNode(BATCH_FILE_CMD_PACKAGE);
            packageElement.appendChild(packageValueTxtNode);
            // The new element goes under the document's first child, which is the root element
            // when nothing comes before it in the XML.
            Node rootNode = document.getFirstChild();
            rootNode.appendChild(packageElement);
        }
        Transformer transformer = getTransformer();
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.getBuffer().toString();
    }

    // Builds an identity transformer, so the document is written out unchanged apart from
    // serialisation.
    private Transformer getTransformer() throws TransformerConfigurationException {
        String sysPropName = "javax.xml.transform.TransformerFactory";
        String factoryClassName = System.getProperty(sysPropName);
        if (factoryClassName == null) {
            // This sets a JVM-wide system property, so every later TransformerFactory.newInstance
            // in the process uses this implementation whenever no other value was already present.
            System.setProperty(sysPropName,"org.apache.xalan.processor.TransformerFactoryImpl");
        }
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        return transformerFactory.newTransformer();

    }

    /**
     * Sends the stack trace of the given exception to the error node.
     */
    private void sendToErrorNode(Exception e) {
        try {
            // Any failure while building or sending the error message is only logged, so doPrompt
            // still returns normally.
            Message errorMessage = RepositoryCache.getInstance().getNewMessageSlashDelim("Meridian", "Error");
            // The reason is the stack trace resolved against the FileProcessorService class loader
            // and limited to com.oblatro frames with revisions.
            String reasonText = ExceptionUtils.getStackTraceWithRevisions(e, FileProcessorService.class.getClassLoader(), 1, "com.oblatro");
            errorMessage.setField("Reason", reasonText);
            sendMessageToErrorNode(errorMessage, reasonText);
        } catch (Exception e2) {
            LOGGER.error("prompt(): Could not log error message", e2);
        }
    }
}
