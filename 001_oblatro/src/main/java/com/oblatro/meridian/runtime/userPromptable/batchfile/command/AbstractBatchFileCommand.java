package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.batching.CommandMediatorFactory;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileAuditCommand;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.Command;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userPromptable.mandate.command.MandateCommandMediator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFile;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * This abstract Command class will load the service profile from the cache.
 * and also will do the basic parameter validation.
 */
public abstract class AbstractBatchFileCommand implements Command {
	
	private static final Logger logger = Logger.getLogger(AbstractBatchFileCommand.class);

	/* Parameters for instantiating the command. */
	protected Map params;

	/* FileProcessor associated with this Command. */
	protected FileProcessorService batchFileProcessorService;

	/* Unique identifier for the profile this command uses. */
	protected long profileId;
	
	/** Unique identifier for the BatchFile this command uses. */
	protected long batchFileId;

	/** String that stores the user responsible for issuing the command. */
	protected String user;
	
	protected BatchFileCommandMediator commandMediator;
	
	protected ServiceProfileMap.ServiceProfile objServiceProfile;
	
	protected ServiceProfileMap batchProfileDataMap = null;
	
	/**
	 * SimpleDateFormat is not thread-safe, and this one instance is shared by every command
	 * through a static field.
	 */
	protected static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	protected static final String MESSAGE_SYSTEM = "SWIFT";
	protected static final String MESSAGE_MERIDIAN_SYSTEM = "Meridian";
	protected static final String BATCH_FILE_PATH_NAME = "batchFilePathName";
	protected static final String USER = "user";
	protected static final String DEFAULT_USER = "SYSTEM";
	protected static final String BATCH_FILE_ID_MSG_FIELD = "BatchFileID";
	protected static final String CUSTOM_AUDIT_LOG_NARRATIVE = "customAuditLogNarrative";
	protected static final String XML_SCHEMA_NAME = "XMLSchemaName";
	
	/** 
	 *  default maximum number of messages in a canonical XML file
	 */
	protected static final int DEFAULT_MAX_NO_MESSAGE = 300;
	
	/**
	 * xml prolog...
	 */
	protected static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * This is the batch file key used to store the processing batch file path name
	 */
	public static final String TEMP_BATCH_FILE_PATH_NAME = "tempBatchFilePathName";
	
	public static final String BATCH_FILE_ID = "batchFileId";
	public static final String CHUNK_ID_KEY = "chunkIdKey";
	/**
	 * Added a profile id to be used as a constant
	 */
	public static final String PROFILE_ID = "profileId";
	
	/**
	 * Key name for Error Code
	 */
	public static final String ERROR_CODE = "ErrorCode";
	
	/**
	 * Key name for Error Reason
	 */
	public static final String ERROR_REASON = "ErrorReason";
	
	/**
	 * constant to check if MM created the file
	 */
	public static final String MM_CREATES_BATCH_FILE = "O";
	
	/**
	 * constants to hold the back-office batch file path
	 */
	public static final String BO_FILE_PATH_NAME = "backOfficeFilePathName";
	public static final String BO_FILE_TEMP_PATH_NAME = "backOfficeFileTempPathName";
	public static final String BATCH_FILE_PROCESSING_STAGE = "fileBatchProcessingStage";
	public static final String RETRY_KEY = "retry";
	public static final String REJECTION_FOLDER = "rejectionFolder";
	public static final String CONNECTION_FACTORY = "connectionFactory";
	public static final String QUEUE_JNDI_NAME = "queueJndiName";
	

	public AbstractBatchFileCommand(GenericDelegate batchProcessorService, Map params){
		if (params != null && !params.isEmpty() ) {
			try {
				// getInstance is called before getApplicationContext so that the cache is set up
				// first; if it fails, only an error is logged and batchProfileDataMap stays null
				// until initialize fills it.
				RepositoryCache.getInstance();
				ApplicationContext appContext = RepositoryCache.getApplicationContext();
				batchProfileDataMap = (ServiceProfileMap) appContext.getBean(ServiceProfileMap.class);
			} catch (RepositoryCacheException e) {
				logger.error("Problem occurred when getting RepositoryCache.");
			}
			// The service is cast to BatchFileProcessor, so any other GenericDelegate makes the
			// constructor throw ClassCastException.
			this.batchFileProcessorService = (BatchFileProcessor) batchProcessorService;
			this.params = params;
			String profileIdStr = (String) params.get(PROFILE_ID);
			if (profileIdStr == null) {
				throw new IllegalArgumentException(
					"Missing mandatory argument: profileId");
			}
			// The profile id is trimmed before parsing; a non-numeric value throws
			// NumberFormatException from the constructor.
			this.profileId = Long.parseLong(profileIdStr.trim());

			Object batchFileIdObj = params.get(BATCH_FILE_ID);
			String batchFileIdStr = null;
			// A non-String batch file id (for example a Long stored by setBatchFileId) is turned
			// into text, so both forms are accepted here.
			if (batchFileIdObj != null && !(batchFileIdObj instanceof String)) {
				batchFileIdStr = batchFileIdObj.toString();
			} else if (batchFileIdObj != null) {
				batchFileIdStr = (String) batchFileIdObj;
			}
			
			// A missing or blank batch file id leaves batchFileId at 0, which getBatchFileId later
			// treats as "not set yet".
			if (batchFileIdStr != null && batchFileIdStr.trim().length() > 0) {
				// Unlike profileId this value is not trimmed, so surrounding spaces make parseLong
				// throw NumberFormatException.
				this.batchFileId = Long.parseLong(batchFileIdStr); 
			}
		} else {
			// A null or empty parameter map is rejected outright; every command needs at least
			// profileId.
			throw new IllegalArgumentException("Missing paramater for Duplicate File check command.");
		}
	}

	/**
	 * @throws CommandException 
	 * @throws PromptableFatalException 
	 * @throws ConnectorException 
	 * @see com.oblatro.meridian.runtime.userPromptable.fileAct.command.Command#perform()
	 */
	@Override
	public abstract void perform() throws ConnectorException, PromptableFatalException, CommandException;
	
	/**
	 * A common batch() method that uses the forward and reverse batching behaviors 
	 * may not have to be implemented individually 
	 * @throws CommandException 
	 * @throws PromptableFatalException 
	 * @throws ConnectorException 
	 */
	public void batch() throws ConnectorException, PromptableFatalException, CommandException {
		// The mediator is resolved again from the current profile instead of using the field set
		// in initialize, so initialize must have run first to load objServiceProfile.
		final BatchFileCommandMediator commandMediator = 
			(BatchFileCommandMediator) getCommandMediator(batchFileProcessorService);
		
		final String fileApplication = objServiceProfile.getFileApplication();
		// Nothing to batch when the profile has no file application
		if (fileApplication == null) { return; }
		
		// The direction comes only from the profile's file application; every value other than
		// OUTGOING takes the default branch.
		final Direction direction = Direction.fromFileApplication(fileApplication);
		
		switch (direction) {
		case OUTGOING:
			/**
			 * Outgoing pacs batching fires a red button message process command,
			 * outgoing mandate batching fires a message process command.
			 * Both then purge the batch file.
			 */
			if (commandMediator instanceof PacsCommandMediator) {
				commandMediator.fireRedButtonMessageProcessCommand(params);
			} else if (commandMediator instanceof MandateCommandMediator) {
				((MandateCommandMediator)commandMediator)
					.fireMessageProcessCommand(params);
			}
			// The purge is fired after the process command on both branches, so it always comes
			// after any processing that was fired.
			commandMediator.fireBatchFilePurge(params);
			break;
				
		default:
			commandMediator.fireBatchFileProcessCommand(params);
			commandMediator.fireBatchFilePurge(params);
			break;
		}
		
	}
	
	public FileProcessorService getBatchFileProcessorService()
	{
		return batchFileProcessorService;
	}

	public Map getParams()
	{
		return params;
	}

	public long getProfileId()
	{
		return profileId;
	}

	public void setFileProcessorService(BatchFileProcessor service)
	{
		batchFileProcessorService = service;

	}

	public void setParams(Map map)
	{
		params = map;
	}

	public void setProfileId(long profileId)
	{
		this.profileId = profileId;
	}
	
	public long getBatchFileId() {
		/**
		 * The batchFileId from the params is overwritten only if batch File id 
		 * was not set before. Multiple calls may set the batchFileId 
		 */
		if (this.batchFileId == 0) {
			// This cast expects a Long in params, as put there by setBatchFileId; a String id, or
			// no id at all while batchFileId is 0, fails here with ClassCastException or
			// NullPointerException on unboxing.
			Long batchFileIdObj = (Long)this.params.get(BATCH_FILE_ID);
			this.batchFileId = batchFileIdObj;
		}
		return this.batchFileId;
	}
	
	public String getBatchFilePathName() {
		return getBatchFilePathName((String) params.get(BATCH_FILE_PATH_NAME));
	}
	
	public String getTempBatchFilePathName() {
		return getBatchFilePathName((String) params.get(TEMP_BATCH_FILE_PATH_NAME));
	}
	
	public static String getBatchFilePathName(Map params) {
		return getBatchFilePathName((String) params.get(BATCH_FILE_PATH_NAME));
	}
	
	public static String getBatchFilePathName(String batchFilePathName) {
		String strBatchFilePathName = batchFilePathName;
		// Null, empty or blank path names become the placeholder "UnKnown", so error messages
		// always have a value to show.
		if (strBatchFilePathName == null || strBatchFilePathName.trim().length() <= 0) {
			strBatchFilePathName = "UnKnown";
		}
		return strBatchFilePathName;
	}
	
	public void setBatchFileId(long batchFileId) {
		this.batchFileId = batchFileId;
		// The id is written back into params as a Long, so later commands built from the same map,
		// and getBatchFileId, see the new value.
		this.params.put(BATCH_FILE_ID, new Long(batchFileId));
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}
	
	/**
	 * This method is used to get the fileName from the full path of the file name.
	 * @param filePathName - The full path of the file name.
	 * @return The file name.
	 */
	public String getFileName(String filePathName, FileActConnection fileActConnection){
		// When no separator is found, lastIndexOf returns -1 and the whole path is returned as the
		// file name; for example "a/b/c.xml" with "/" gives "c.xml".
		int indexOfLastFileSeparator = filePathName.lastIndexOf(fileActConnection.getFileSeparator());
		String fileName = filePathName.substring(indexOfLastFileSeparator+1);
		
		return fileName;
	}
	
	
	public BatchFileErrorCode getBatchFileErrorCode(String batchFileErrorKey){
		// Arguments {0} and {1} of the error description are the path name and the batch file id.
		Object[] args = {getBatchFilePathName(), new Long(getBatchFileId())};
		return getBatchFileErrorCode(batchFileErrorKey, args);
	}

	public BatchFileErrorCode getBatchFileErrorCode(String batchFileErrorKey, Object[] errorParams){
		// Integer and Long arguments are turned into strings first so that MessageFormat does not
		// group their digits; for example 12345 prints as "12345", not "12,345".
		errorParams = covertParamsToString(errorParams);
		BatchFileErrorCode objBatchFileErrorCode = BatchFileErrorCode.getBatchFileErrorCode(batchFileErrorKey); 
		String formattedMessage = MessageFormat.format(objBatchFileErrorCode.getErrorDescription(), errorParams);
		objBatchFileErrorCode.setFormattedErrorDescription(formattedMessage);	
		return objBatchFileErrorCode;
	}
	
	public void initialize(GenericDelegate fileProcessorService){
		//initialize the service profile data..
		if(batchProfileDataMap == null || batchProfileDataMap.isEmpty() ){
			ApplicationContext appContext = RepositoryCache.getApplicationContext();
			batchProfileDataMap = (ServiceProfileMap)appContext.getBean(ServiceProfileMap.class);
		}
		
		// Get the user out of the parameters if possible.
		user = (String)params.get(USER);
		// A missing or blank user falls back to DEFAULT_USER.
		if (user == null || user.trim().length() <= 0) {
			// Default user if it is not found from batch file profile..
			user = DEFAULT_USER;  
		}
		// Profiles are keyed by the decimal string of the profile id; an unknown id leaves
		// objServiceProfile null, and later profile lookups then throw NullPointerException.
		objServiceProfile = (ServiceProfileMap.ServiceProfile) batchProfileDataMap.get((new Long(getProfileId())).toString());
		commandMediator = (BatchFileCommandMediator) getCommandMediator(batchFileProcessorService);
	}	

	public CommandMediator getCommandMediator(FileProcessorService batchFileProcessorService){
		return CommandMediatorFactory.getCommandMediator(batchFileProcessorService,objServiceProfile);
	}
	
	/**
	 * Method to update the status of the batch file for the service.
	 */
	protected void updateBatchFileStatus(BatchFileStatus batchFileStatus){
		// A copy of params is sent so that the processing stage key does not stay in this
		// command's own map.
		final Map newCommandParams = new HashMap(this.params);
		newCommandParams.put(BATCH_FILE_PROCESSING_STAGE,batchFileStatus);
		this.commandMediator.fireBatchFileState(newCommandParams);
	}

	/**
	 * This will return BatchFile corresponding to this Batch File Id.
	 */
	protected BatchFile getBatchFile()
	{
		return getBatchFile(getBatchFileId());
	}
	
	/**
	 * This will return BatchFile corresponding to given batch File Id
	 * @param argBatchFileId Batch file id
	 */
	protected BatchFile getBatchFile(long argBatchFileId) {
		QBEBatchFile qbe = new QBEBatchFile();
		qbe.setBatchFileId(argBatchFileId);
		BatchFile objBatchFile = BatchFile.read(qbe);
		return objBatchFile;
	}

	/**
	 * Method to set the batch file id on the message
	 * 
	 * @param message The message to be updated
	 * @throws MessageException If any problem occurs
	 */
	protected void setBatchFileIdField(Message message) throws MessageException {
		final Field batchFileIdMsgField = message.getField(BATCH_FILE_ID_MSG_FIELD);
		// The message field is set as a double, so the long id is widened before it is stored.
		batchFileIdMsgField.set((new Double(getBatchFileId())).doubleValue());
	}
	
	/**
	 * This method is called to convert any params of Type int or long to type String.
	 * @param errorParams - The params to be converted.
	 * @return The converted param.
	 */
	private Object[] covertParamsToString(Object[] errorParams){
		if(errorParams != null && errorParams.length>0){
			for (int i=0; i<errorParams.length; i++) {
				Object param = errorParams[i];
				if(param instanceof Integer || param instanceof Long){
					errorParams[i] = param.toString();
				} 
			}
		}
		return errorParams;
	}

	public void setCommandMediator(BatchFileCommandMediator commandMediator) {
		this.commandMediator = commandMediator;
	}

	public void setObjServiceProfile(ServiceProfileMap.ServiceProfile objServiceProfile) {
		this.objServiceProfile = objServiceProfile;
	}
	
	/**
	 * This method take the errorCode and fire batch file rejection
	 * @param errorCode
	 * @param args
	 */
	public void invokeBatchFileRejection(String errorCode, Object[] args ){
		BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode(errorCode, args);
		// The error code and reason are written into the shared params map, so they stay there for
		// any later command that uses it.
		params.put(ERROR_CODE, batchFileErrorCode.getErrorCode());
		params.put(ERROR_REASON, batchFileErrorCode.getFormattedErrorDescription());
		commandMediator.fireBatchFileRejection(params);
	}
	
	/**
	 * return the BatchFileProcessor instance of this command.
	 * @return
	 */
	public BatchFileProcessor getBatchFileProcessor(){
		return (BatchFileProcessor) batchFileProcessorService;
	}
	
	/**
	 * checks the file path existence
	 * @param filePathName
	 * @return
	 */
	public boolean isFileInPathExist(String filePathName){
		if (Text.isBlank(filePathName)) {
			return false;
		} else {
			File filePath = new File(filePathName);
			if (filePath.exists()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public void setBackOfficeFilePathName(String backOfficeFilePathNamr){
		this.params.put(BO_FILE_PATH_NAME, backOfficeFilePathNamr);
	}

	/**
	 * This will check if backoffice batch is enabled or not.
	 * First check the backoffice flag in profile and then options flags
	 * 
	 * @return True if back Office Bulk Enabled else false.
	 * @throws MeridianException
	 */
	public boolean isBackOfficeBatchFileEnabled() throws MeridianException {
		boolean backOfficeBulkingEnabled = false;
		if (objServiceProfile.getBackOfficeBulking() != null
				&& objServiceProfile.getBackOfficeBulking().equalsIgnoreCase(
						"Y")) {
			backOfficeBulkingEnabled = true;
		} else {
			backOfficeBulkingEnabled = false;
		}
		// Both conditions must hold: the profile flag is "Y" (any case), and the posting switch is
		// on for the profile's bulk host id.
		return backOfficeBulkingEnabled && isBackOfficePostingEnabled();
	}
	
	public boolean isBackOfficePostingEnabled() throws MeridianException {
		String hostId = objServiceProfile.getBackOfficeBulkHostId();
		boolean isBackOfficePostingEnabled = SwitchableFeatures.isOn(
				Feature.GENERATE_POSTING_SWITCH.getCode(),
				hostId, Long
						.valueOf(1L));
		return isBackOfficePostingEnabled;
	}

	/**
	 * This will move the file from the tmp location to processed location with same original name
	 * 
	 * @param currentBatchfilePathName
	 * @return new Batch file name in processed location
	 * @throws RepositoryCacheException
	 */
	protected String moveBatchFileToProcessedFolder(String currentBatchfilePathName) throws RepositoryCacheException {
		String newBatchFilePathName = null;
		FileActConnection fileActConnection = this.batchFileProcessorService.getFileActConnection();
		boolean isRenamed = false;
		try {
			if (!Text.isBlank(objServiceProfile.getProcessedFilesLocation())) {
				// A separator is added only when the folder does not already end in one, so the
				// path never gets a doubled separator.
				if (objServiceProfile.getProcessedFilesLocation().endsWith(fileActConnection.getFileSeparator())) {
					newBatchFilePathName = objServiceProfile.getProcessedFilesLocation()
							+ getFileName(currentBatchfilePathName, fileActConnection);
				} else {
					newBatchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator()
							+ getFileName(currentBatchfilePathName, fileActConnection);
				}
				isRenamed = fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
			} else {
				// Not setting proper configuration on batch file profile. Better log message to user.
				logger.error("Processed file location not set on batch file configuration. Failed to move batch file to processed folder from "
						+ currentBatchfilePathName);
			}
		} finally {
			// The connection is closed even when building the path or moving the file throws; the
			// result is checked only after that.
			if (fileActConnection != null) {
				fileActConnection.close();
			}
		}

		// A null return means the file was not moved, either because no processed location is
		// configured or because moveFile failed.
		if (!isRenamed) {
			logger.error("Failed to move batch file to processed folder from "
					+ currentBatchfilePathName);
			return null;
		}

		return newBatchFilePathName;
	}
	
	protected String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName) throws RepositoryCacheException {
		String newBatchFilePathName = null;
		boolean isRenamed = false;
		// A null path returns null without opening a connection.
		if (currentBatchfilePathName == null){
			return null;
		}
		FileActConnection fileActConnection = this.batchFileProcessorService.getFileActConnection();
		try{
			if(!Text.isBlank(this.objServiceProfile.getBackOfficeBulkProcessedFolder() ) ) {
				// This builds the target path the same way as moveBatchFileToProcessedFolder, but
				// uses the back-office bulk processed folder.
				if (this.objServiceProfile.getBackOfficeBulkProcessedFolder().endsWith( fileActConnection.getFileSeparator())){
					newBatchFilePathName = 
						objServiceProfile.getBackOfficeBulkProcessedFolder()
						+ getFileName(currentBatchfilePathName, fileActConnection);
				} else {
					newBatchFilePathName = 
						objServiceProfile.getBackOfficeBulkProcessedFolder() 
						+ fileActConnection.getFileSeparator() 
						+ getFileName(currentBatchfilePathName, fileActConnection);
				}
				isRenamed = fileActConnection.moveFile(currentBatchfilePathName, newBatchFilePathName);
			} else {
				// Not setting proper configuration on batch file profile. Better log message to user.
				logger.error("Back-office bulk Processed file location not set on batch file configuration. Failed to move back-office batch file to processed folder from "
						+ currentBatchfilePathName);
			}
		}finally{
			if(fileActConnection != null){
				fileActConnection.close();
			}
		}
	
		if( !isRenamed ){
			logger.error("Failed to move back-office batch file to processed folder from " + currentBatchfilePathName);
			return null;
		}
		return newBatchFilePathName;
	}
	
	/**
	 * Updating the status of the batch file to indicate successful batching and its final state
	 */
	public void updateBatchFileStatus() throws RepositoryCacheException {
		BatchFileStateCommand.updatePreparingStatus(
				this, BatchFileStatus.BATCHED, getBatchFile());
	}

	public void deleteBatchFile() throws RepositoryCacheException {
		// Note that getBatchFile is called twice here, so the batch file is read twice.
		logger.debug("Deleting batch file entry with id "+getBatchFile());
		BatchFileStateCommand.deleteBatchFile(getBatchFile());

	}
	
	/** Updating to preparing batch file status and generating a new BatchFile id
	 * for every new batch file 
	 * @throws CommandException 
	 * @throws ConnectorException 
	 * @throws PromptableFatalException 
	 * 
	 * @see BatchFileStateCommand
	 */
	public void preparingBatchFileStatus() throws PromptableFatalException, ConnectorException, CommandException {
		// A new id comes back from the preparing-status step; setBatchFileId then stores it both
		// in the field and in params.
		final Long newBatchFileId = BatchFileStateCommand.preparingStatus(
				this, BatchFileStatus.PREPARINGBATCH);
		final long batchFileId = newBatchFileId.longValue();
		
		setBatchFileId(batchFileId);
	}
	
	public void writeBatchFileAudit() throws PromptableFatalException, ConnectorException, CommandException{
		final BatchFileAuditCommand auditCommand = new BatchFileAuditCommand(
				getBatchFileProcessor(),params);
		
		auditCommand.perform();
	}
	
	/**
	 * To generate canonical batch file audit
	 * @param batchFilePathName
	 * @throws PromptableFatalException
	 * @throws ConnectorException
	 * @throws CommandException
	 */
	public void writeCanonicalBatchFileAudit(String batchFilePathName) throws PromptableFatalException, ConnectorException, CommandException{
		// The path is put into the shared params before the audit command is built, so that
		// command and any later user of the map see it.
		params.put(BATCH_FILE_PATH_NAME, batchFilePathName);
		CanonicalBatchFileAuditCommand cannonicalBatchFileAuditCommand = new CanonicalBatchFileAuditCommand(
				getBatchFileProcessor(),params);
		
		cannonicalBatchFileAuditCommand.perform();
		}
	
	/**
	 * To write canonical batch file
	 * @param fileActConnection
	 * @param pacsMessages
	 * @param batchFilePathName
	 * @param parentBatchCurrency
	 * @param parentBatchFileId
	 * @param useTemp
	 * @return The canonical batch file name
	 * @throws Exception Any errors
	 * @see CanonicalBatchFileUtil#writeCanonicalBatchFile
	 */
	public String writeCanonicalBatchFile(
			FileActConnection fileActConnection,
			List<Message> pacsMessages,
			String batchFilePathName,
			String parentBatchCurrency,
			long parentBatchFileId,
			boolean useTemp) 
		throws Exception	{
		return CanonicalBatchFileUtil.writeCanonicalBatchFile(
				objServiceProfile,
				fileActConnection,
				pacsMessages,
				batchFilePathName,
				parentBatchCurrency,
				parentBatchFileId,
				useTemp);
	}
	
	/**
	 * Utility method to remove the namespace prefix from xml file message...
	 * @param xmlMsg
	 * @return string removed of namespace prefix
	 */
	protected String removeNamespacePrefix(String xmlMsg) {
		// removed namespace prefix
		xmlMsg = xmlMsg.replace("</urn:", "</");
		// The closing-tag prefix is removed first; otherwise the "<urn:" replacement would also
		// match inside "</urn:" and leave "</".
		xmlMsg = xmlMsg.replace("<urn:", "<");
		// The longer "xmlns:urn:" pattern must be replaced before "xmlns:urn", or a colon would be
		// left behind.
		xmlMsg = xmlMsg.replace("xmlns:urn:", "xmlns");
		xmlMsg = xmlMsg.replace("xmlns:urn", "xmlns");

		return xmlMsg;
	}
	/**
	 * To get new batch file name
	 */
	public String getNewBatchFileName() {
		String fileNameRegEx = objServiceProfile.getPhysicalFilename();
		// The new name is built from the profile id and the physical file name pattern set on the
		// profile.
		String batchFileName = getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
		return batchFileName;
	}
}
