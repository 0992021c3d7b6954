/*
 * Runs batch file commands for a promptable service. initialise reads the connector, command
 * queue, temp directory, sniff and join config paths and chunk size once. doPrompt then takes at
 * most one text command from the worker queue per call, turns it into a BatchFileInitiatorMessage
 * and passes it, with this service, to the BatchFileTriggerHandlerService. doManualPrompt takes
 * command XML directly, adds a package element if none exists, and runs it the same way. The
 * service also builds output file names by replacing date, sequence and batch-file-ID patterns,
 * and reads and writes the worker queue through MQUtil inside a local TxAwareTemplate transaction.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.BatchFileTriggerHandlerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.service.message.BatchFileInitiatorMessage;
import com.oblatro.meridian.runtime.userPromptable.service.message.ServiceMessageHandler;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.List;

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

public class BatchFileProcessorService extends FileProcessorService 
{
	/**
	 * Tag name that getProcessCommand searches for and, when absent, adds to the command XML.
	 */
	private static final String PACKAGE = "package";
	/**
	 * Text placed inside the package element that getProcessCommand adds.
	 */
	private static final String BATCH_FILE_CMD_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.batchfile.command";
    /**
     * Property keys read by initialise; all three must resolve to non-null values or the service
     * disables itself.
     */
    private static final String PROP_COMMAND_QUEUE = "BFCommandQ";
    private static final String PROP_CONNECTOR= "Connector";
    private static final String PROP_TEMP_DIR= "TempDir";
    
    /**
     * Public property keys; their values are exposed through the getters at the end of the class.
     */
    public static final String SNIFF_CONFIGURATION_FILE_PATH = "SniffConfigurationFilePath";
    
    public static final String CT_JOIN_CONFIGURATION_FILE_PATH = "CreditJoinConfigFilePath";
    public static final String DD_JOIN_CONFIGURATION_FILE_PATH = "DebitJoinConfigFilePath";
    public static final String MAX_PER_CHUNK = "MaxPerChunk";
    /**
     * Fallback used when MaxPerChunk is absent or not an integer: Integer.valueOf throws
     * NumberFormatException for both null and text such as "abc".
     */
    private static final int DEFAULT_MAX_PER_CHUNK = 1000;
    
    /**
     * A non-blank value also switches the service to non-transactional in initialise.
     */
    private String sniffConfigurationFilePath;
    
    private int maxPerChunk;
    
    private String creditJoinConfigFilePath;
    private String debitJoinConfigFilePath;
    
    
    private static final String STATUS_OK = "OK";
    private static final String STATUS_ERROR = "ERROR";
    
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger LOGGER = LoggerFactory.getLogger(getClass().getName());
	
	@Override
	public void initialise() 
	{
		LOGGER.debug("Initialise(): Initialising BatchFileInitiatorService");
		
		mqConnectorName = getProperty(PROP_CONNECTOR);
		workerQueue = getProperty(PROP_COMMAND_QUEUE);
		tempDirName = getProperty(PROP_TEMP_DIR); 
		 
		
		sniffConfigurationFilePath = getProperty(SNIFF_CONFIGURATION_FILE_PATH);
		
		creditJoinConfigFilePath = getProperty(CT_JOIN_CONFIGURATION_FILE_PATH);
		debitJoinConfigFilePath = getProperty(DD_JOIN_CONFIGURATION_FILE_PATH);
		
		try{
			// For example, "250" gives 250, while a missing value or "abc" gives 1000. A parsed
			// zero or negative number is kept as is.
			maxPerChunk = Integer.valueOf(getProperty(MAX_PER_CHUNK));
		}catch(NumberFormatException nfe){
			maxPerChunk = DEFAULT_MAX_PER_CHUNK;
		}
		
		LOGGER.info("Batch File Service parameters: " +
				"\nBatchFile MQ Connector = " + mqConnectorName +
				"\nBatchFile Command Queue = " + workerQueue +
				"\nBatchFile TempDir = " + tempDirName +
				"\nBatchFile SniffConfigurationFilePath = " + sniffConfigurationFilePath +
				"\nBatchFile CreditJoinConfigFilePath = " + creditJoinConfigFilePath +
				"\nBatchFile DebitJoinConfigFilePath = " + debitJoinConfigFilePath +
				"\nBatchFile MaxPerChunk = " + maxPerChunk);
		
		profileData = (ServiceProfileMap) RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
		
		// If the File Sniffer is the mechanism by which the BatchFile processing is initiated,
		// the service should not be transactional.
		if(!Text.isBlank(sniffConfigurationFilePath))
		{
			setTransact(false);
		}
		
		try 
		{
			// A failure here is only logged; initialisation carries on and databaseVendor is not
			// assigned.
			databaseVendor = getDatabaseVendor();
		} 
		catch (RepositoryCacheException rce)
		{
			LOGGER.error("Failed to retrieve database vendor", rce);
		}
		
		// Only these three settings are mandatory. The method does not return here: the flag makes
		// every later doPrompt return 106, and the remaining steps still run.
		if( (workerQueue == null) || (mqConnectorName == null) || (tempDirName == null) )
		{
			String msg = "BatchFileProcessor not initialised correctly due to missing or illegal parameters. Service is disabled.";
			msg = msg + "\n Batch File Service Config parameters: " +
			"\nBatchFile MQ Connector = " + mqConnectorName +
			"\nBatchFile Command Queue = " + workerQueue +
			"\nBatchFile TempDir = " + tempDirName ;
			LOGGER.error(msg);
			initialisationFailed = true;
		}
		
        repositoryName = myNamespace.getPackageName();
        
        // Create the TempDir if it does not exist yet
        FileActConnection fileActConnection = null;
        try
        {
        	// The connection is used only to test whether the directory exists; if it is missing,
        	// it is created with java.io.File on the local file system.
        	fileActConnection = getFileActConnection();
        	if (!fileActConnection.fileExists(tempDirName)) 
        	{
        		new File(tempDirName).mkdirs();
        	}
        } 
        catch (RepositoryCacheException e)
        {
			LOGGER.error("Exception occured while trying to find if a following file/location exists "+tempDirName, e);
        }
        finally
        {
        	// The connection is closed in finally, so it is released even when the existence check
        	// throws.
        	if(fileActConnection != null)
        	{
        		fileActConnection.close();
        	}
        }
        
        // Mark initialisation complete
        initialised = true;
	}

	/**
	 * Return codes: 106 when initialisation failed, 100 after one command has run, and 101 when
	 * the queue gave no message, the text was blank, or anything threw. Only one message is
	 * consumed per prompt.
	 */
	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException 
	{
		
		if(!initialised)
		{
			initialise();
		}
		if(initialisationFailed)
		{
			LOGGER.error("Failed initialisation, returned SERIOUS_ERROR");
			return 106;
		}
		
		try 
		{
			// A Parsed Command will be received in the form of TextMessage (JMS Message)
			TextMessage jmsMessage = readMessage(workerQueue, null);
			if (jmsMessage != null) 
			{
				String nextCommand = jmsMessage.getText();
				// If we have a command to process
				if (!Text.isBlank(nextCommand)) 
				{
					run(nextCommand);
					return 100;
				}
			} 
		} 
		catch (Exception e) 
		{
			// Every exception, including those from running the command, goes to the error node,
			// and control then falls through to return 101.
			sendToErrorNode(e);
		} 

		LOGGER.debug("prompt(): Exiting by returning PROMPT_AFTER_INTERVAL");
		return 101;
	
	}
	

    /**
     * Returns "OK" once the command has reached run, even if run throws, because those errors are
     * only logged. Returns "ERROR" for a null or whitespace-only command, XML that cannot be
     * parsed or rewritten, or an empty rewritten result.
     */
    @Override
    public String doManualPrompt(String serviceName, String cmd)
    {
        String invocationStatus = STATUS_ERROR;
        // The commands run with the service's settings: read them first, as a prompt does
        if(!initialised)
        {
            initialise();
        }
        String processCmd = "";
        // Make sure cmd is not null and is not an empty string
        if(cmd != null && cmd.trim().length() > 0)
        {
        	try
        	{
        		// Adds the 'package' field to the command XML if it is missing
        		processCmd = getProcessCommand(cmd);        		
        		// continue processing only if we successfully get a process command
        		if(processCmd.trim().length() <= 0)
        		{
                    return invocationStatus;
        		}
        
        	}
        	catch(Exception e)
        	{
        		LOGGER.error("Exception occured while parsing the XML Command in manualPrompt method. The command parsed is \n"+cmd, e);
        		return invocationStatus;
        	}
        	
        	try
        	{
        		// run the Parsed Command
        		run(processCmd);
        	}
        	catch(Exception e)
        	{
        		LOGGER.error("Exception occured while processing the command XML \n "+cmd, e);
        	}
        	return STATUS_OK;
        	
        }
        LOGGER.error("Null or Empty command received for processing in manualPrompt.Cannot process null or emtpy command");
        return invocationStatus;
    }
	
	/**
	 * Method parses the incoming command and instantiates the triggerHandler Service
	 * @param command
	 * @throws ConnectorException
	 * @throws PromptableFatalException
	 * @throws FileActException
	 * @throws BatchFileActionException
	 */
	private void run(String command) throws ConnectorException, PromptableFatalException, FileActException, BatchFileActionException
	{
		LOGGER.debug("Processing command:{}", command);		
		
		// Converts the command XML into the message object; this conversion is the step that needs
		// the package element getProcessCommand adds.
		BatchFileInitiatorMessage serviceMessage = (BatchFileInitiatorMessage)ServiceMessageHandler.stringToMessage(command,BatchFileInitiatorMessage.class);

		// The handler is fetched from the application context on every command rather than being
		// held in a field.
		BatchFileTriggerHandlerService triggerHandlerService = AppContextManager.getBean(BatchFileTriggerHandlerService.class);
		
		// Passes this service itself together with properties built from the parsed message.
		triggerHandlerService.process(this, 
				new ActionProperties(serviceMessage)); 
	}
	
	/**
	 * Command XML is parsed to ensure it has 'package' field because FileProcessor doesn't use a 'package' field
	 * After getting parsed, the command XML is modified to have a 'package' field
	 * @param cmd XML Command containig Batch File Information
	 * @return A String with a Modified XML Command Message
	 */
	private String getProcessCommand(String cmd) throws ParserConfigurationException, TransformerException, IOException, SAXException
	{
		// For example, "<cmd><a/></cmd>" has no package element, so "<package>" followed by
		// BATCH_FILE_CMD_PACKAGE is appended inside <cmd>. getElementsByTagName searches the whole
		// document, so a package element nested at any depth counts as present.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Reject DTDs so no external entities get resolved
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document document = documentBuilder.parse(new InputSource(new StringReader(cmd)));
		NodeList packageNodeList = document.getElementsByTagName(PACKAGE);
		// If there is no package Node, dynamically add it to provide compatibility with FileProcessor
		// This information is not really used apart from conversion from XML to Object.
		if(packageNodeList == null || packageNodeList.getLength() <= 0)
		{
			Element packageElement = document.createElement(PACKAGE);					
			Node packageValueTxtNode = document.createTextNode(BATCH_FILE_CMD_PACKAGE);		
			packageElement.appendChild(packageValueTxtNode);
			// The new element is appended as the last child of the document's first child node,
			// which is the root element for plain command XML.
			Node rootNode = document.getFirstChild();
			rootNode.appendChild(packageElement);
		}
		// A transformer created without a stylesheet copies the DOM unchanged, so this step only
		// serialises the modified document back to text.
		Transformer transformer = getTransformer();
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document),
		new StreamResult(writer));	
		String xmlCommandStr = writer.getBuffer().toString();
		return xmlCommandStr;
	}
	
	/**
	 * Creates and returns a Java XML Transformer object 
	 * @return A javax.xml.transform.Transformer object
	 * @throws TransformerConfigurationException
	 */
	private Transformer getTransformer() throws TransformerConfigurationException
	{
		// The system property is set only when nothing has set it yet. It is JVM-wide, so every
		// later TransformerFactory.newInstance in the process resolves to the same implementation.
		String sysPropName = "javax.xml.transform.TransformerFactory";		
		String factoryClassName = System.getProperty(sysPropName);
		if (factoryClassName == null)
	    {
	        System.setProperty(sysPropName,"org.apache.xalan.processor.TransformerFactoryImpl");
	    }
		TransformerFactory transformerFactory = TransformerFactory.newInstance();		
		return transformerFactory.newTransformer();
	}
	
	/**
	 * Builds a Meridian/Error message whose Reason field holds the stack trace, and sends it. Any
	 * failure along the way is only logged, so the caller's return code is unaffected.
	 */
	private void sendToErrorNode(Exception e)
	{
		try 
		{
			Message errorMessage = RepositoryCache.getInstance().getNewMessageSlashDelim("Meridian", "Error");
			String reasonText = ExceptionUtils.getStackTraceWithRevisions(e, 
					FileProcessorService.class.getClassLoader(), 1, "com.oblatro");
			errorMessage.setField("Reason", reasonText);
			sendMessageToErrorNode(errorMessage, reasonText);
		} 
		catch (Exception e2) 
		{
			LOGGER.error("prompt(): Could not log error message", e2);
		}
	}
	
    /**
     * buildRegExpr runs before any pattern use because the substitutions below match against the
     * batchFileRE and seqRE instances it prepares. Date substitution happens first, then sequence
     * substitution.
     */
    public String getFileName(long profileId, String fileNameRegEx)
    {
        buildRegExpr();
        String fileName = substituteDate(fileNameRegEx);
        fileName = substituteSeq(fileName, profileId);
        return fileName;
    }
    
    /**
     * getFileName - also substitutes the batch file ID into the file name
     */
    public String getFileName(long profileId, String fileNameRegEx, long batchFileId)
    {
        buildRegExpr();
        String fileName = substituteDate(fileNameRegEx);
        fileName = substituteSeq(fileName, profileId);
        fileName = substituteBatchFileID(fileName, profileId, batchFileId);
        return fileName;
    }

    /**
     * If the file name matches the batch file ID pattern, replaces the matched part with the given batch file ID.
     */
    protected String substituteBatchFileID(String fileName, long profileId, long batchFileId)
    {
        LOGGER.debug("substituteBatchFileID(): Entering with profileId: " + profileId + " and fileName = " + fileName);
        boolean matched = batchFileRE.match(fileName);
        if (matched)
        {
            LOGGER.debug("substituteBatchFileID(): fileName = " + fileName + "\nbatchFileRE.getParentStart(1) = "
            		+ batchFileRE.getParenStart(1) +"\nbatchFileRE.getParenEnd(1) = " + batchFileRE.getParenEnd(1) + "fileName.length() = " + fileName.length() );
            return fileName.substring(0, batchFileRE.getParenStart(1)) + Long.toString(batchFileId) + fileName.substring(batchFileRE.getParenEnd(1));
        }
        return (fileName);
    }
    
    /**
     * getFileNameforStep2 - resolves the file name using the given connection; returns null on an IOException.
     */
    public String getFileNameforStep2( long profileId,  String fileNameRegEx ,FileActConnection fileActConnection)
    {
    	String fileName = null;
		try {
			fileName = getFileName(profileId, fileNameRegEx, fileActConnection);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LOGGER.debug("getFileNameforStep2() - Returning FileName: " + fileName );
		return fileName;
    }
    
    /**
     * Replaces each sequence pattern in the file name with a zero-padded sequence number from the SequencePool.
     */
    protected String substituteSeq(String fileName, long profileId)
    {
        String newName = fileName;

        boolean matched = seqRE.match(fileName);
        while( matched )
        {
        		String profileIdString = Long.toString(profileId) ;
        	int seqNumFromPool = (int) SequencePool.getInstance().getNextSequence(profileId);
        	// seqInit, seqWidth, seqLow, seqHi and seqNum are instance state, so the width and
        	// bounds are read only from the first name this instance processes and are reused by
        	// every later call.
        	if (!seqInit)
            {
                if (seqRE.getParenLength(2) != 0)
                {
                    seqWidth = newName.substring(seqRE.getParenStart(2), seqRE.getParenEnd(2)).length();
                    seqWidth = seqRE.getParenLength(2);
                }
                if (seqRE.getParenLength(3) != 0)
                {
                    seqLow = Integer.parseInt(seqRE.getParen(3));
                }
                // When group 4 gives an upper bound, seqNum is not taken from the pool on this
                // first pass. Otherwise it takes the pool value, or seqLow when the pool returned
                // zero or less.
                if (seqRE.getParenLength(4) != 0)
                {
                    seqHi = Integer.parseInt(seqRE.getParen(4));
                }
                else if( seqNumFromPool > 0 )
                {
                	seqNum = seqNumFromPool;
                }
                else
                {
                	seqNum = seqLow;
                }
                seqInit = true;
            }
            else
            {
            	seqNum = seqNumFromPool;
            }
            // Clamping: a value below seqLow is raised to it, and a value above a non-zero seqHi
            // wraps back to seqLow. For example, with seqLow 1 and seqHi 999, a pool value of 1000
            // becomes 1.
            if (seqNum < seqLow)
			{
                seqNum = seqLow;
			}
 
            if (seqHi != 0 && seqNum > seqHi)
			{
				seqNum = seqLow;
			}
			
            String sn = Integer.toString(seqNum);
            String seq = sn;
            // Left-pads with zeros up to seqWidth; for example, width 4 and value 42 give "0042".
            // A number longer than the width is kept whole, not truncated.
            for (int k = 1; k <= seqWidth - sn.length(); k++)
			{
				seq = "0" + seq;
			}
            newName = newName.substring(0, seqRE.getParenStart(1)) + seq + newName.substring(seqRE.getParenEnd(5));
            
            matched = seqRE.match(newName);
        }
        return newName;
    }
    
    /**
     * Writes the text to the worker queue with the given delay; returns null if writing fails.
     */
	public String writeJmsQueue(String text, int delay) 
			throws RepositoryCacheException, ConnectorException 
	{
		JNDINameCreator nameCreator = new JNDINameCreator();
        String repositoryName = myNamespace.getPackageName();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(repositoryName, mqConnectorName);
        String queueJndiName = nameCreator.getJMSQueueName(repositoryName, mqConnectorName, workerQueue);
        try
        {
            TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
            return txAwareTemplate.execute(TxAwareType.LOCAL, () -> {
            	MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), connectionFactoryName, queueJndiName); 
            	return mqUtil.execute((MqUtilCallback<String>) mqAction -> mqAction.writeMessage(text, null, delay));
            });
        }
        catch(Exception e)
        {
            LOGGER.error( "Exception caught when writing message using MQUtil; rolling back", e);
        }
        return null;
	}
    
    /**
     * Reads from workerQueue whatever queueName says, and the selector is not used. Failures while
     * reading inside the transaction are logged and give null. Failures outside it, such as
     * building the JNDI names, become a FileActException.
     */
    @Override
    public TextMessage readMessage( String queueName, String selector ) throws FileActException
    {
    	
    	LOGGER.debug("In readMessage with integrationFlowName = " + myNamespace.getIntegrationFlowName() +
    			"; modelName = " + myNamespace.getModelName() +
    			"; packageName = " + myNamespace.getPackageName() +
    			"; projectName = " + myNamespace.getProjectName() +
    			"; profileName = " + myNamespace.getProfileName());
        try
        {
        	JNDINameCreator nameCreator = new JNDINameCreator();
	        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(myNamespace.getPackageName(),
	        		mqConnectorName);
	        String queueJndiName = nameCreator.getJMSQueueName(myNamespace.getPackageName(),
	        		mqConnectorName,
	        		workerQueue);
	        
	        LOGGER.debug("connectionFactoryName = {}; queueJndiName = {}", connectionFactoryName, queueJndiName);
	
	        try 
	        {
	        	MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), connectionFactoryName, queueJndiName); 
	            TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
	            return txAwareTemplate.execute(TxAwareType.LOCAL, () -> mqUtil.execute((MqUtilCallback<TextMessage>) mqAction -> {
	                // At most one message is requested, and only the first element of the list is
	                // returned.
	                List messagesList = mqAction.getMessages(1, true);
	                if(messagesList != null && messagesList.size() > 0)
	                {
	                    // debug receives no format arguments here, so the text is logged without
	                    // passing through String.format.
	                    debug("Returning " + messagesList.size() + " messages.");
	                    return (TextMessage) messagesList.get(0);
	                }
	                debug("No messages returned.");
	                return null;
	            }));
	        } 
	        catch (Exception e) 
	        {
	            LOGGER.error("Exception caught when reading message using MQUtil; rolling back", e);
	            return null;
	        }
        }
        catch(Exception e)
        {
        	throw new FileActException("A JMSException was thrown trying to read the queue: " + queueName, e);
        }
    }
	
	/**
	 * Prefixes the class name and does nothing unless debug logging is on. String.format is
	 * applied only when arguments are given, so a bare message containing "%" is still logged
	 * intact.
	 */
	private void debug(String s, Object ...vals) {
        if(LOGGER.isDebugEnabled()) {
            if(vals != null && vals.length>0) {
                LOGGER.debug(getClass().getName()+"; "+String.format(s, vals));
            } else {
                LOGGER.debug(getClass().getName()+"; "+s);
            }
        }
    }
	/**
	 * @return the sniffConfigurationFilePath
	 */
	@Override
	public String getSniffConfigurationFilePath() {
		return sniffConfigurationFilePath;
	}
    /**
     * Returns null when the matching property was not set.
     */
    @Override
    public String getCreditJoinConfigurationFilePath() {
        return creditJoinConfigFilePath;
    }

    @Override
    public String getDebitJoinConfigurationFilePath() {
        return debitJoinConfigFilePath;
    }
	/**
	 * Holds the MaxPerChunk property value, or 1000 when that value could not be parsed.
	 */
	@Override
	public int getMaxPerChunk() {
		return maxPerChunk;
	}
}
