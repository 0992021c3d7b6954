package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.Command;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FileProcessorService extends FileActService {
	private Logger logger = LoggerFactory.getLogger(FileProcessorService.class.getName());

	/**
	 * Both flags are plain fields with no synchronisation. Concurrent first prompts may each run
	 * initialise, which reloads profiles and rebuilds the transfer map each time.
	 */
	protected boolean initialised = false;
	protected boolean initialisationFailed = false;
	private String saaRetryNodeName = null;
	public static final String SNIFF_CONFIGURATION_FILE_PATH = "SniffConfigurationFilePath";
	public static final String CT_JOIN_CONFIGURATION_FILE_PATH = "CreditJoinConfigFilePath";
	public static final String DD_JOIN_CONFIGURATION_FILE_PATH = "DebitJoinConfigFilePath";
	public static final String MAX_PER_CHUNK = "MaxPerChunk";
	private static final int DEFAULT_MAX_PER_CHUNK = 1000;
	private String sniffConfigurationFilePath;
	private int maxPerChunk;
	private String creditJoinConfigFilePath;
	private String debitJoinConfigFilePath;

	/**
	 * Reads all service properties, loads profiles and builds the transfer map. It sets
	 * initialised to true even when mandatory parameters are missing; in that case
	 * initialisationFailed stays true and every later prompt returns 106 without retrying setup.
	 */
	public void initialise() {
		logger.debug("Initialise(): Initialising FileProcessorService");

		mqConnectorName = getProperty("Connector");
		workerQueue = getProperty("Queue");
		incomingQueue = getProperty("InQueue");
		outgoingQueue = getProperty("OutQueue");

		fawConnector = getProperty("FAWConnector");
		fawQueue = getProperty("FAWQueue");

		tempDirName = getProperty("TempDir");

		sniffConfigurationFilePath = getProperty(SNIFF_CONFIGURATION_FILE_PATH);
		creditJoinConfigFilePath = getProperty(CT_JOIN_CONFIGURATION_FILE_PATH);
		debitJoinConfigFilePath = getProperty(DD_JOIN_CONFIGURATION_FILE_PATH);

		try {
			// A missing property gives null, and Integer.valueOf(null) throws
			// NumberFormatException. An absent or non-numeric MaxPerChunk therefore both fall back
			// to 1000. Zero and negative values are accepted as given.
			maxPerChunk = Integer.valueOf(getProperty(MAX_PER_CHUNK));
		} catch (NumberFormatException nfe) {
			maxPerChunk = DEFAULT_MAX_PER_CHUNK;
		}

		logger.debug("Service parameters: "
				+ "[Connector={}, Queue={}, InQueue={}, OutQueue={}, FAWConnector={}, FAWQueue={}, TempDir={}, BatchFile Sniff Configuration Path={}, Max Message per chunk={}]",
				new Object[] { mqConnectorName, workerQueue, incomingQueue, outgoingQueue, fawConnector, fawQueue,
						tempDirName, sniffConfigurationFilePath, maxPerChunk });

		// Profiles are loaded before the mandatory-parameter check, so the repository lookup
		// happens even for a service that will then be disabled.
		loadProfileData();

		// disable JCA transactions if Batch File Processing is enabled
		if (!Text.isBlank(sniffConfigurationFilePath)) {
			// batch file processing required - disable JCA transactions
			setTransact(false);
		}

		// obtain a flag specifying the type of DBMS
		try {
			// On failure databaseVendor keeps its previous value and the TransferMap below is
			// still built with it. Only the error is logged.
			databaseVendor = getDatabaseVendor();
		} catch (RepositoryCacheException rce) {
			logger.error("Failed to retrieve database vendor", rce);
		}

		// create a map for holding information about ongoing transfers
		transferInstanceData = new TransferMap(getMessageManagerDBJdbcTemplate(), databaseVendor);

		// The sniff, join config and chunk properties are optional and are not part of this check.
		// Only queue, connector and temp directory settings disable the service.
		if ((workerQueue == null) || (mqConnectorName == null) || (incomingQueue == null) || (outgoingQueue == null)
				|| (fawConnector == null) || (fawQueue == null) || (tempDirName == null)) {
			logger.error("FileProcessorService not initialised correctly "
					+ "due to missing or illegal parameters. Service is disabled.");
			initialisationFailed = true;
		}

		// The repository name is read only after the check, so it is set even for a disabled
		// service and shows in the doPrompt debug log.
		repositoryName = getRepositoryName();

		initialised = true;
	}

	public void loadProfileData() {
		// load profile data
		profileData = RepositoryCache.getApplicationContext().getBean(ServiceProfileMap.class);
		profileData.loadProfiles(getMessageManagerDBJdbcTemplate());
	}

	/**
	 * Linear scan that returns the first transfer id whose record holds value under key. The scan
	 * order is whatever the map's entry set gives, so with duplicate values the id returned is not
	 * defined here. It returns null when nothing matches. A null value throws NullPointerException
	 * unless the map is empty.
	 */
	@Override
	public Long getTransferInstanceData(String key, String value) {
		Iterator iter = transferInstanceData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Long thisKey = (Long) entry.getKey();
			Map thisTransferRecord = (Map) entry.getValue();

			if (value.equals(thisTransferRecord.get(key))) {
				return thisKey;
			}
		}
		return null;
	}

	@Override
	public String doManualPrompt(String serviceName, String messageId) {
		return null;
	}

	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException {
		logger.debug("doPrompt: repository = {} : Is initialised? {}", repositoryName, initialised);

		Command command = null;

		// Setup runs on the first prompt only; a disabled service is not re-read until the object
		// is recreated.
		if (!initialised) {
			initialise();
		}

		if (initialisationFailed) {
			logger.error("Failed initialisation, returned SERIOUS_ERROR");
			return 106;
		}

		try {
			// need to get the first message from the queue
			TextMessage jmsMessage = readMessage(workerQueue, null);

			if (jmsMessage == null) {
				logger.debug("prompt(): no commands on work queue");
			} else {
				String nextCommand = jmsMessage.getText();

				// A blank message is consumed and dropped without a command or an error report,
				// and the call falls through to return 101.
				if (!Text.isBlank(nextCommand)) {
					// generate instance of worker class based on
					// mediator value from queue
					command = CommandFactory.newInstance(this, nextCommand);
					logger.debug("Prompt BatchFileProcessor retrieving from {} using mediator {}", workerQueue, command);

					try {
						// Returning 100 only on success asks the scheduler for another prompt
						// right away, so a backlog on the worker queue drains one command per
						// call.
						command.perform();
						return 100;
					} catch (Exception e) {
						// Wraps the failure so that the class of the command shows in the message.
						// This exception is caught by the outer handler just below and does not
						// leave the method.
						throw new RemoteException("A " + e.getClass().getName()
								+ " exception was thrown trying to perform command: " + command.getClass().getName(),
								e);
					}
				}
			}
		} catch (Exception e) {
			logger.error("prompt(): Exception thrown whilst executing FileProcessorService command: {}",
					command != null ? command.getClass().getName() : "is null", e);
			// Reporting is best effort. A failure here is only logged so the method can still
			// return 101.
			try {
				Message errorMessage = RepositoryCache.getInstance().getNewMessageSlashDelim("Meridian", "Error");
				// The trace is limited by the arguments passed here, and the same text is sent as
				// the reason field and as the separate reason argument.
				String reasonText = ExceptionUtils.getStackTraceWithRevisions(e, FileProcessorService.class
						.getClassLoader(), 1, "com.oblatro");
				errorMessage.setField("Reason", reasonText);
				sendMessageToErrorNode(errorMessage, reasonText);
			} catch (Exception e2) {
				logger.error("prompt(): Could not log error message", e2);
			}
		}

		logger.debug("prompt(): Exiting by returning PROMPT_AFTER_INTERVAL");
		return 101;
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		return 100;
	}

	/**
	 * Write a command to the service's worker queue to retrieve messages from
	 * the FileAct node specified by destDN and write them to a batch file
	 * 
	 * @param profileId the profile id of the batch file, the node of which to
	 *        retrieve messages is configured in the profile
	 * @param destDN destination BIC
	 * @param maxMessageCount maximum number of messages to retrieve
	 * @param messageTotal
	 */
	public void writeGetMessagesCommand(long profileId, String destDN, int maxMessageCount, int messageTotal) {

		// Values are concatenated without XML escaping. A destDN or queue name containing markup
		// characters such as < or & would produce a malformed command.
		String commandXml = "<FPSGetMessages>" + "<profileId>" + profileId + "</profileId>" + "<destinationDN>"
				+ destDN + "</destinationDN>" + "<queue>" + outgoingQueue + "</queue>" + "<maxMessageCount>"
				+ maxMessageCount + "</maxMessageCount>" + "<messageTotal>" + messageTotal + "</messageTotal>"
				+ "</FPSGetMessages>";

		writeCommand(commandXml, workerQueue);
	}

	public void writePopulateBulkId(long transferId, String bulkId, String valueDate, String messageType) {

		String commandXml = "<FPSPopulateBulkId>" + "<transferId>" + transferId + "</transferId>" + "<bulkId>" + bulkId
				+ "</bulkId>" + "<valueDate>" + valueDate + "</valueDate>" + "<messageType>" + messageType
				+ "</messageType>" + "</FPSPopulateBulkId>";

		writeCommand(commandXml, workerQueue);

	}

	/**
	 * Write a command to the FAW queue to send the specified file
	 * to the node specified by destinationDN
	 * 
	 * @param profileId
	 * @param fileName the batch file to send
	 * @param destinationDN
	 * @param transferId the transfer id for future reference
	 * @param transactionCount the number of transactions in the batch
	 */
	public void writeSendFileCommand(long profileId, String fileName, String destinationDN, long transferId,
			int transactionCount) {

		// Origin is always 2 for commands written by this service. The text is built by
		// concatenation, so a file name containing markup characters would break the command.
		String commandXml = "<FAWSendFile>" + "<profileId>" + profileId + "</profileId>" + "<fileLocation>" + fileName
				+ "</fileLocation>" + "<destinationDN>" + destinationDN + "</destinationDN>" + "<transferId>"
				+ transferId + "</transferId>" + "<origin>" + 2 + "</origin>"
				+ "<transactionCount>" + transactionCount + "</transactionCount>" + "</FAWSendFile>";

		writeCommand(commandXml, fawQueue);
	}

	/**
	 * Overload without a transaction count. A negative transferId acts as "no transfer": it writes
	 * an empty transferId element, for example -1 gives <transferId/>, while 0 and above are
	 * written as numbers.
	 */
	public void writeSendFileCommand(long profileId, String matchedFileName, String destinationDN, long transferId) {

		String transferIdElement;

		if (transferId < 0) {
			transferIdElement = "<transferId/>";
		} else {
			transferIdElement = "<transferId>" + transferId + "</transferId>";
		}

		String commandXml = "<FAWSendFile>" + "<profileId>" + profileId + "</profileId>" + "<fileLocation>"
				+ matchedFileName + "</fileLocation>" + "<destinationDN>" + destinationDN + "</destinationDN>"
				+ transferIdElement + "<origin>" + 2 + "</origin>" + "</FAWSendFile>";

		writeCommand(commandXml, fawQueue);
	}

	/**
	 * Write a command to the service's worker queue to retrieve STEP2 messages
	 * for the specified value dates and write them to a batch file
	 * 
	 * @param profileId
	 * @param distinctValueDates the value dates to select, or null for none
	 * @param maxMessageCount
	 * @param messageTotal
	 * @param numOfCT
	 * @param numOfPCR
	 * @param numOfRFR
	 * @param numOfROI
	 */

	public void writeGetStep2MessagesCommand(long profileId, Set distinctValueDates, int maxMessageCount,
			int messageTotal, int numOfCT, int numOfPCR, int numOfRFR, int numOfROI) {
		logger.debug("writeGetStep2MessagesCommand(): about to write command for {}", profileId);
		String commandXml = null;
		// With null dates the valueDateList element is omitted entirely. An empty set still writes
		// the element with "[]".
		if (distinctValueDates == null) {
			commandXml = "<FPSGetStep2Messages>" + "<profileId>" + profileId + "</profileId>" + "<maxMessageCount>"
					+ maxMessageCount + "</maxMessageCount>" + "<messageTotal>" + messageTotal + "</messageTotal>"
					+ "<numOfCT>" + numOfCT + "</numOfCT>" + "<numOfPCR>" + numOfPCR + "</numOfPCR>" + "<numOfRFR>"
					+ numOfRFR + "</numOfRFR>" + "<numOfROI>" + numOfROI + "</numOfROI>" + "</FPSGetStep2Messages>";
		} else {
			// The date list is written in List.toString form, for example "[d1, d2]". The set's
			// iteration order decides the order in that list, and the reader has to parse that
			// bracketed form.
			List distinctValueDatesList = new ArrayList(distinctValueDates);
			commandXml = "<FPSGetStep2Messages>" + "<profileId>" + profileId + "</profileId>" + "<valueDateList>"
					+ distinctValueDatesList.toString() + "</valueDateList>" + "<maxMessageCount>" + maxMessageCount
					+ "</maxMessageCount>" + "<messageTotal>" + messageTotal + "</messageTotal>" + "<numOfCT>" + numOfCT
					+ "</numOfCT>" + "<numOfPCR>" + numOfPCR + "</numOfPCR>" + "<numOfRFR>" + numOfRFR + "</numOfRFR>"
					+ "<numOfROI>" + numOfROI + "</numOfROI>" + "</FPSGetStep2Messages>";
		}
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Write a STEP2 join command for the specified value dates to the
	 * service's worker queue.
	 * 
	 * @param profileId
	 * @param distinctValueDates
	 * @param numOfCT
	 * @param numOfPCR
	 * @param numOfRFR
	 * @param numOfROI
	 */

	public void writeJoinStep2Command(long profileId, Set distinctValueDates, int numOfCT, int numOfPCR, int numOfRFR,
			int numOfROI) {
		logger.debug("writeSTEP2JoinCommand(): about to write FPSJoin command for {}", profileId);
		// Unlike the STEP2 get-messages command, null dates are not allowed here: new
		// ArrayList(null) throws NullPointerException.
		List distinctValueDatesList = new ArrayList(distinctValueDates);
		String commandXml = "<FPSStep2Join>" + "<profileId>" + profileId + "</profileId>" + "<valueDateList>"
				+ distinctValueDatesList.toString() + "</valueDateList>" + "<numOfCT>" + numOfCT + "</numOfCT>"
				+ "<numOfPCR>" + numOfPCR + "</numOfPCR>" + "<numOfRFR>" + numOfRFR + "</numOfRFR>" + "<numOfROI>"
				+ numOfROI + "</numOfROI>" + "</FPSStep2Join>";
		writeCommand(commandXml, workerQueue);
	}

	public void writeJoinCommand(long profileId, Set destinationDNs) {
		logger.debug("{} and for multiple destinationDNs: {}", profileId, destinationDNs);
		// Writes one separate FPSJoin command per destination. An empty set writes nothing, and a
		// non-String element throws ClassCastException part-way through, after earlier commands
		// have already been queued.
		Iterator destDNs = destinationDNs.iterator();
		while (destDNs.hasNext()) {
			writeJoinCommand(profileId, (String) destDNs.next());
		}
	}

	public void writeJoinCommand(long profileId, String destinationDN) {
		logger.debug("{} for a single destinationDN: {}", profileId, destinationDN);
		String commandXml = "<FPSJoin>" + "<profileId>" + profileId + "</profileId>" + "<destinationDN>"
				+ destinationDN + "</destinationDN>" + "</FPSJoin>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Writes a command to the service's worker queue to populate the transfer
	 * id of the listed messages.
	 */
	public void writePopulateTransferIdCommand(long transferId, List messageIdList, String pendingNode,
			int maxMessageCount) {
		logger.debug("writeJoinCommand(): about to write FPSPopulateTransferId {}", transferId);
		// The message ids are written in List.toString form, for example "[1, 2, 3]", so ids
		// containing ", " or "]" could not be read back unambiguously.
		String commandXml = "<FPSPopulateTransferId>" + "<transferId>" + transferId + "</transferId>"
				+ "<messageIdList>" + messageIdList.toString() + "</messageIdList>" + "<pendingNode>" + pendingNode
				+ "</pendingNode>" + "<maxMessageCount>" + maxMessageCount + "</maxMessageCount>"
				+ "</FPSPopulateTransferId>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Write a command to the service's worker queue to split the specified
	 * file.
	 * 
	 * @param profileId
	 * @param transferId
	 * @param fileName
	 */
	public void writeSplitFileCommand(long profileId, long transferId, String fileName) {
		logger.debug("writeSplitCommand(): about to write FPSSplitFileCommand for profileId {} transferId {}",
				profileId, transferId);
		String commandXml = "<FPSSplit>" + "<profileId>" + profileId + "</profileId>" + "<transferId>" + transferId
				+ "</transferId>" + "<fileName>" + fileName + "</fileName>" + "</FPSSplit>";
		writeCommand(commandXml, workerQueue);

	}

	/**
	 * Write a command to the service's worker queue to inject messages from the
	 * specified queue into the FileAct engine.
	 * 
	 * @param profileId
	 * @param queue
	 * @param maxMessageCount
	 */

	public void writeInjectMessagesCommand(long profileId, String queue, int maxMessageCount) {
		// The XML comment is part of the queued message text itself, not a source comment. The
		// queue element is still written and sent.
		String commandXml = "<FPSInjectMessages>" + "<profileId>" + profileId + "</profileId>"
				+ "<!--Don't really need a queue parameter at this stage as" + "the queue will default to be the FPS "
				+ "incoming queue. However, in the future may want to be able " + "to pass in an additional parameter-->"
				+ "<queue>" + queue + "</queue>" + "<maxMessageCount>" + maxMessageCount + "</maxMessageCount>"
				+ "</FPSInjectMessages>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Writes a command to the service's worker queue to archive the completed
	 * batch file
	 * 
	 * @param profileId
	 * @param archiveFileNameAndPath
	 */
	public void writeArchiveFileCommand(long profileId, String archiveFileNameAndPath) {
		String commandXml = "<FPSArchiveFile>" + "<profileId>" + profileId + "</profileId>" + "<archiveFile>"
				+ archiveFileNameAndPath + "</archiveFile>" + "</FPSArchiveFile>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Writes a command to the service's worker queue to promote messages for
	 * the specified transfer to "Sent" state
	 * 
	 * @param profileId
	 * @param transferId
	 * @param maxMessageCount
	 */
	public void writePromoteMessagesToSentCommand(long profileId, long transferId, int maxMessageCount) {
		String commandXml = "<FPSPromoteMessagesToSent>" + "<profileId>" + profileId + "</profileId>" + "<transferId>"
				+ transferId + "</transferId>" + "<maxMessageCount>" + maxMessageCount + "</maxMessageCount>"
				+ "</FPSPromoteMessagesToSent>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Write a command to the service's worker queue to prepare the TSU file
	 * for the profile
	 * 
	 * @param profileId
	 */
	public void writePrepareTSUFileCommand(long profileId) {
		String commandXml = "<FPSPrepareTSUFile>" + "<profileId>" + profileId + "</profileId>" + "</FPSPrepareTSUFile>";
		writeCommand(commandXml, workerQueue);
	}

	public void writePrepareFileCommand(long profileId) {
		String commandXml = "<FPSPrepareFile>" + "<profileId>" + profileId + "</profileId>" + "</FPSPrepareFile>";
		writeCommand(commandXml, workerQueue);
	}

	public void writePrepareFileCommand(long profileId, String testMode) {
		String commandXml = "<FPSPrepareFile>" + "<profileId>" + profileId + "</profileId>" + "<testMode>" + testMode + "</testMode>" + "</FPSPrepareFile>";
		writeCommand(commandXml, workerQueue);
	}

	/**
	 * Write a command to the service's worker queue to prepare the STEP2 file
	 * for the profile
	 * 
	 * @param profileId
	 */
	public void writePrepareSTEP2FileCommand(long profileId) {
		String commandXml = "<FPSPrepareSTEP2File>" + "<profileId>" + profileId + "</profileId>"
				+ "</FPSPrepareSTEP2File>";
		writeCommand(commandXml, workerQueue);
	}

	public void writeSendTSUFileCommand(long profileId, String matchedFileName, String destinationDN,
			String requestType) {

		String commandXml = "<FAWSendTSUFile>" + "<profileId>" + profileId + "</profileId>" + "<fileLocation>"
				+ matchedFileName + "</fileLocation>" + "<destinationDN>" + destinationDN + "</destinationDN>"
				+ "<requestType>" + requestType + "</requestType>" + "<origin>" + 2 + "</origin>"

				+ "</FAWSendTSUFile>";

		writeCommand(commandXml, fawQueue);
	}

	/**
	 * Writes a batch file response notification command to the FAW queue
	 * 
	 * @param profileId the id of the service profile
	 * @param filePathName the full path and filename of the file
	 * @param transmissionStatus
	 */
	public void writeFAWBatchFileResponseCommand(long profileId, String filePathName, String transmissionStatus) {
		// The tag names are built from separate string pieces but give the same result as literal
		// tags: FilepathName and TransmissionStatus.
		String commandXml = "<FAWSendBatchFileResponseNotification>" + "<profileId>" + profileId + "</profileId>"
				+ "<" + "FilepathName" + ">" + filePathName + "</"
				+ "FilepathName" + ">" + "<" + "TransmissionStatus" + ">"
				+ transmissionStatus + "</" + "TransmissionStatus" + ">"
				+ "</FAWSendBatchFileResponseNotification>";
		writeCommand(commandXml, fawQueue);
	}

	/**
	 * Writes the specified command to the specified queue; failures are logged
	 * 
	 * @param commandXml
	 * @param queue
	 */
	public void writeCommand(String commandXml, String queue) {
		try {
			writeMessage(mqConnectorName, queue, commandXml, null);
		} catch (Exception e) {
			logger.error("writeCommand(): An exception was thrown trying to write command {} to queue {}", new Object[]{commandXml, queue, e});
		}
	}

	/**
	 * Utility method for writing a message to the outgoing queue
	 * 
	 * @param messageBuffer
	 * @param headerFieldsMap
	 * @throws FileActException
	 */
	public void writeMessage(String messageBuffer, Map headerFieldsMap) throws RepositoryCacheException,
			ConnectorException, FileActException {
		writeMessage(mqConnectorName, outgoingQueue, messageBuffer, headerFieldsMap);
	}

	/**
	 * Returns the temporary directory name - used when an outgoing file is
	 * created
	 * 
	 * @return the temporary directory name
	 */
	public String getTempDirName() {
		return this.tempDirName;
	}

	/**
	 * Builds and initialises the splitter from the profile's file format. The fixed-length and
	 * embedded-length branches leave the splitter null, so the first setter call throws
	 * NullPointerException. The same happens when an external class cannot be loaded, because that
	 * error is only logged.
	 */
	public FASplitter initSplitter(long profileId, long transferId) {
		FASplitter splitter = null;

		ServiceProfileMap.ServiceProfile profileMap = getProfileData(profileId);

		// Extract File Format Configuration properties
		String fileFormatXml = profileMap.getFileFormatConfig();
		FileFormatConfig ffc = parseXml(fileFormatXml);

		// Extract target node name from profileMap
		String messageFormat = profileMap.getMessageFormat();
		String messageType = profileMap.getMessageType();
		String messageTargetNode = profileMap.getMessageTargetNode();

		// The message shown lists a property only when it is null. A property that is an empty
		// string triggers the exception without being named in it.
		if ((messageFormat == null) || "".equals(messageFormat) || (messageTargetNode == null)
				|| "".equals(messageTargetNode)) {
			throw new IllegalArgumentException("Missing mandatory properties not found " + "in profile map: "
					+ (messageFormat == null ? "\nmessageFormat" : "")
					+ (messageTargetNode == null ? "\nmessageTargetNode" : ""));
		}

		Map configProps = new HashMap();
		configProps.put("profileId", Long.toString(profileId));
		configProps.put("transferId", Long.toString(transferId));
		configProps.put("messageFormat", messageFormat);
		configProps.put("messageType", messageType);
		configProps.put("messageTargetNode", messageTargetNode);

		// Instantiate and configure a splitter based on the configuration for
		// this profile
		String fileFormat = ffc.getFormatType();
		// Format names are compared through FileFormatConfig constants here, whereas initJoiner
		// compares them against literals. Both places have to agree with the configured values.
		if (fileFormat.equals(FileFormatConfig.FORMAT_DELIMITED)) {
			splitter = new FADelimitedSplitter();
		} else if (fileFormat.equals(FileFormatConfig.FORMAT_FIXEDLENGTH)) {
			// TODO instantiate FixedLength splitter
		} else if (fileFormat.equals(FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {
			// TODO instantiate EmbeddedLength splitter
		} else if (fileFormat.equals(FileFormatConfig.FORMAT_EXTERNAL)) {
			// instantiate external splitter
			String externalSplitter = ffc.getFileSplitterClass();
			try {
				splitter = (FASplitter) Class.forName(externalSplitter).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				logger.error("initSplitter(): Error trying to initialise external splitter, {}", externalSplitter, e);
			}
		}

		splitter.setMQConnectorName(mqConnectorName);
		splitter.setQueueName(incomingQueue);
		splitter.setRepositoryName(repositoryName);
		splitter.setFileFormatConfig(ffc);
		splitter.setProperties(configProps);

		// call splitter init method, which takes care of anything that needs to
		// be done post-configuration
		splitter.init();

		return splitter;
	}

	public FAJoiner initJoiner(long profileId, String destinationDN) {
		// Passes a fresh map each time, because the three-argument form writes its keys into the
		// map it is given.
		return initJoiner(profileId, destinationDN, new HashMap());
	}

	/**
	 * The caller's configProps is changed in place, and its profileId, destinationDN, compression
	 * and maxFileSize entries overwrite any existing ones. A null destinationDN falls back to the
	 * profile's destination.
	 */
	public FAJoiner initJoiner(long profileId, String destinationDN, Map configProps) {
		logger.debug("{} and destinationDN: {}", profileId, destinationDN);
		FAJoiner joiner = null;

		ServiceProfileMap.ServiceProfile profileMap = getProfileData(profileId);

		// Extract File Format Configuration properties
		String fileFormatXml = profileMap.getFileFormatConfig();
		FileFormatConfig ffc = parseXml(fileFormatXml);

		// Only logged: ffc.getFormatType() below will throw NullPointerException when no format
		// config could be parsed.
		if (ffc == null) {
			logger.debug("initJoiner(): fileFormatConfig is null");
		}

		String fileLocation = profileMap.getFileLocation();
		String physicalFileName = profileMap.getPhysicalFilename();
		String logicalFileName = profileMap.getLogicalFilename();

		logger.debug("initJoiner(): fileLocaton = {}", fileLocation);
		logger.debug("initJoiner(): physicalFileName = {}", physicalFileName);
		logger.debug("initJoiner(): logicalFileName = {}", logicalFileName);

		if ((fileLocation == null) || "".equals(fileLocation) || (physicalFileName == null)
				|| "".equals(physicalFileName)) {
			// The text contains a literal "{}" placeholder that is logged and thrown unformatted.
			// As in initSplitter, empty values are not named in it.
			String errText = "initJoiner(): Missing mandatory properties not found " + "in profile map: {}"
					+ (fileLocation == null ? "\nfileLocation" : "")
					+ (physicalFileName == null ? "\nphysicalFileName" : "");
			logger.error(errText);
			throw new IllegalArgumentException(errText);
		}

		Long mfs = profileMap.getMaxFilesize();
		// A missing maximum size is passed to the joiner as "0".
		long maxFileSize = (mfs != null) ? mfs.longValue() : 0;

		boolean compressFiles = false;
		String compressionType = profileMap.getFileCompression();
		// Compression is switched on whenever a type is configured. The type string itself goes to
		// the joiner unchanged, and it may be null.
		if ((compressionType != null) && !"".equals(compressionType)) {
			compressFiles = true;
		}

		if (destinationDN == null) {
			destinationDN = profileMap.getDestinationDn();
		}

		logger.debug("initJoiner(): About to populate configProps");
		// Now get the required property values
		configProps.put("profileId", Long.toString(profileId));
		configProps.put("destinationDN", destinationDN);
		configProps.put("compressFiles", Boolean.toString(compressFiles));
		configProps.put("compressionType", compressionType);
		configProps.put("maxFileSize", Long.toString(maxFileSize));

		logger.debug("initJoiner(): Successfully populated configProps");

		// Instantiate and configure a joiner based on the configuration for
		// this profile
		String fileFormat = ffc.getFormatType();

		// Only logged; the following equals call throws NullPointerException for a null format.
		if (fileFormat == null) {
			logger.debug("initJoiner(): fileFormat = {}", fileFormat);
		}

		// Unsupported formats and failed external loads leave the joiner null, so the first setter
		// below throws NullPointerException.
		if (fileFormat.equals("delimited")) {
			joiner = new FADelimitedJoiner();
		} else if (fileFormat.equals("fixed")) {
			// TODO instantiate fixed length joiner
		} else if (fileFormat.equals("embedded")) {
			// TODO instantiate embedded length joiner
		} else if (fileFormat.equals("external")) {
			// instantiate external joiner
			String externalJoiner = ffc.getFileJoinerClass();

			logger.debug("initJoiner(): ExternalJoiner class = {}", externalJoiner);

			try {
				joiner = (FAJoiner) Class.forName(externalJoiner).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				logger.warn("initJoiner(): InstantiationException was thrown trying to "
						+ "initialise external joiner, {}", externalJoiner, e);
			}

		}

		// configure the joiner
		joiner.setFileProcessorService(this);
		joiner.setRepositoryName(repositoryName);
		joiner.setMQConnectorName(mqConnectorName);
		joiner.setQueueName(outgoingQueue);
		joiner.setTempDirName(tempDirName);
		joiner.setFileFormatConfig(ffc);
		joiner.setProperties(configProps);

		joiner.setFileLocation(fileLocation);
		joiner.setPhysicalFileName(physicalFileName);
		joiner.setLogicalFileName(logicalFileName);

		logger.debug("initJoiner(): Have set all properties on the joiner. About to call init method");
		// call joiner init method, which takes care of anything that needs to
		// be done post-configuration
		try {
			// A failing init is only logged. The joiner is still returned, and the success message
			// below is still logged.
			joiner.init();
		} catch (FileActException fae) {
			logger.warn("A FileActException was thrown trying to initialise the joiner", fae);
		}

		logger.debug("initJoiner(): Successfully initialised joiner!");

		return joiner;
	}

	/**
	 * Creates a new FileActConnection object
	 * 
	 * @return the new connection
	 * @throws RepositoryCacheException
	 */
	public FileActConnection getFileActConnection() throws RepositoryCacheException {
		FileActConnection faCnn = new FileActConnection();
		return faCnn;
	}

	/**
	 * Reloads the profile data and checks whether a batch file profile exists
	 * for the specified FileAct profile.
	 * 
	 * @param profileId the FileAct service profile id
	 * @return true if there is a batch file profile that is linked (in the
	 *         service profile map) to the specified the FileAct profile
	 */
	public boolean isBatchFileLinkedFileActProfile(long profileId) {
		// refresh profile data
		profileData.loadProfiles(getMessageManagerDBJdbcTemplate());

		return profileData.isBatchFileProfileExistsForAFileActProfile(profileId);
	}

	/**
	 * Writes a command to the batch file processor queue to process the incoming
	 * file.
	 * 
	 * @param profileId the id of the service profile that will be used for the processing
	 *        of the file
	 * @param physicalFileName the input file to be sniffed
	 * @param fileCompression how the file should be decompressed, null if not
	 *        compressed
	 * @param transferId the id of the incoming transfer
	 */
	public void writeProcessFileCommand(long profileId, String physicalFileName, String fileCompression,
			long transferId) {
		// A null fileCompression is written as the text "null", and decompress is always true. The
		// command reader has to treat "null" as meaning no compression.
		String commandXml = "<FPSProcessFile>" + "<profileId>" + profileId + "</profileId>" + "<transferId>"
				+ transferId + "</transferId>" + "<fileLocation>" + physicalFileName + "</fileLocation>"
				+ "<fileCompression>" + fileCompression + "</fileCompression>" + "<decompress>" + "true"
				+ "</decompress>" + "</FPSProcessFile>";
		writeCommand(commandXml, this.workerQueue);
	}

	/**
	 * Writes a command to the batch file processor queue to process the incoming
	 * acknowledgement file.
	 * 
	 * @param profileId the id of the service profile that will be used for the processing
	 *        of the file
	 * @param physicalFileName the input file to be sniffed
	 * @param fileCompression how the file should be decompressed, null if not
	 *        compressed
	 * @param transferId the id of the incoming transfer
	 */
	public void writeProcessFileCommandSAA(long profileId, String physicalFileName, String fileCompression,
			long transferId) {
		String commandXml = "<FPSProcessFileSAA>" + "<profileId>" + profileId + "</profileId>" + "<transferId>"
				+ transferId + "</transferId>" + "<fileLocation>" + physicalFileName + "</fileLocation>"
				+ "<fileCompression>" + fileCompression + "</fileCompression>" + "<decompress>" + "true"
				+ "</decompress>" + "</FPSProcessFileSAA>";
		writeCommand(commandXml, this.workerQueue);
	}

	/**
	 * Writes a send file or a send file SAA command on serviceType
	 * 
	 * @param profileId
	 * @param matchedFileName the batch file to send
	 * @param destinationDN
	 * @param transferId the transfer id for future reference
	 * @param serviceType
	 * @param testMode
	 */
	public void writeSendFileCommand(long profileId, String matchedFileName, String destinationDN, long transferId,
			String serviceType, String testMode) {
		// Only the exact value "SAA" selects the SAA route; any other type uses the FAW path. A
		// null serviceType throws NullPointerException. In the FAW route testMode is not used.
		if (!serviceType.equals("SAA")) {
			writeSendFileCommand(profileId, matchedFileName, destinationDN, transferId);
		} else {
			writeSendSAAFileCommand(profileId, matchedFileName, destinationDN, transferId, testMode);
		}
	}

	/**
	 * Write a command to the service's worker queue to send the specified file
	 * via SAA to the node specified by destinationDN
	 * 
	 * @param profileId
	 * @param matchedFileName the batch file to send
	 * @param destinationDN
	 * @param transferId the transfer id for future reference
	 * @param testMode
	 */
	public void writeSendSAAFileCommand(long profileId, String matchedFileName, String destinationDN, long transferId,
			String testMode) {
		// Same negative-id rule as writeSendFileCommand, but this command goes to the worker queue
		// instead of the FAW queue.
		String transferIdElement;

		if (transferId < 0) {
			transferIdElement = "<transferId/>";
		} else {
			transferIdElement = "<transferId>" + transferId + "</transferId>";
		}

		String commandXml = "<FPSSendSAA>" + "<profileId>" + profileId + "</profileId>" + "<fileLocation>"
				+ matchedFileName + "</fileLocation>" + "<destinationDN>" + destinationDN + "</destinationDN>"
				+ transferIdElement + "<origin>" + 2 + "</origin>" + "<testMode>" + testMode + "</testMode>"
				+ "</FPSSendSAA>";

		writeCommand(commandXml, this.workerQueue);
	}

	/**
	 * Writes a FPSReceiveSAA command to workerQueue
	 * 
	 * @param profileId
	 * @param retryCount
	 */
	public void writeReceiveSAACommand(long profileId, long retryCount) {
		String commandXml = "<FPSReceiveSAA>" + "<profileId>" + profileId + "</profileId>" + "<retryCount>"
				+ retryCount + "</retryCount>" + "</FPSReceiveSAA>";

		writeCommand(commandXml, this.workerQueue);
	}

	/**
	 * Returns the SAA retry node name
	 * 
	 * @return the name of the retry node configured for SAA retry
	 */
	public String getSAARetryNodeName() {
		// The name is read lazily and cached. A blank result is looked up again on every call
		// until a non-blank value is found.
		if (Text.isBlank(saaRetryNodeName)) {
			saaRetryNodeName = getProperty("SAARetryNode");
		}
		return saaRetryNodeName;
	}

	public String getSniffConfigurationFilePath() {

		return sniffConfigurationFilePath;
	}

	public String getCreditJoinConfigurationFilePath() {
		return creditJoinConfigFilePath;
	}

	public String getDebitJoinConfigurationFilePath() {
		return debitJoinConfigFilePath;
	}

	public int getMaxPerChunk() {
		return maxPerChunk;
	}
}
