package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.fileact.DataPduHandler;
import com.oblatro.meridian.runtime.common.fileact.DataPduWrapper;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

/**
 * FPSReceiveSAA is an SAA command class of FileProcessorService for
 * receiving file messages (DataPDU(s)) from one of perhaps many remote systems.
 */
public class FPSReceiveSAA extends CommandSAA {

	public static String _revision = "$Id: FPSReceiveSAA.java,v 1.2 2013-11-26 11:07:00 devuser Exp $";

	// Logs
	private Logger logger = Logger.getLogger(getClass().getName());

	// The instance of FileProcessorService which this class belongs to.
	private final FileProcessorService fps;

	// profile ID is the ID of the file transfer 'profile'.
	public long profileId;

	// retryCount is the number of times we've re-read from the node.
	public long retryCount = 0;

	// Message id field name and mandatory delivery notification fields
	private final String MESSAGEID_FIELD_NAME = "MessageId";
	private final String REPROCESSING_FIELD_NAME = "Reprocessing";

	// Attempts at re-processing Delivery Notifications
	private String REPROCESS_ATTEMPT_1 = "ReprocessAttempt1";
	private String REPROCESS_ATTEMPT_2 = "ReprocessAttempt2";
	private String REPROCESS_ATTEMPT_3 = "ReprocessAttempt3";
	private String REPROCESS_ATTEMPT_4 = "ReprocessAttempt4";
	private String REPROCESS_ATTEMPT_5 = "ReprocessAttempt5";
	private String DO_NOT_REPROCESS = "DoNotReprocess";

	// Constructor

	/**
	 * Constructor which is passed the details of the file transfer. This class
	 * is used to move a file from the client location to the file processor
	 * system temporary storage directory.
	 * 
	 * <p>
	 * Parsing of the parameters map is done here; invalid parameters raise an
	 * IllegalArgumentException.
	 */
	public FPSReceiveSAA(GenericDelegate service, Map parameters) {

		String profileIdString = (String) parameters.get("profileId");
		String retryCountString = (String) parameters.get("retryCount");

		fps = (FileProcessorService) service;

		if (profileIdString == null) {
			throw new IllegalArgumentException("Missing profileId argument");
		}

		try {
			profileId = Long.parseLong(profileIdString);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("profileId must be numeric");
		}

		try {
			if (retryCountString != null) {
				retryCount = Long.parseLong(retryCountString);
			}
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("retryCount must be numeric");
		}
	}

	// Helper methods

	/**
	 * Move a file from the source folder (or its Attachments subfolder) to the
	 * destination folder under the logical file name, appending a compression
	 * extension if the file is compressed. Returns the new file name, or null
	 * if the file name does not resolve to a location inside the source folder.
	 * 
	 */
	private String moveFile(String fileName, String sourceFolder, String destinationFolder, 
			String logicalFileName, boolean addAttachmentsFolder)
					throws RepositoryCacheException {
		boolean moveFileSuccess = false;
		String attachmentsFolder = "Attachments";

		FileActConnection faCnn = fps
				.getFileActConnection();

		try {
			String fileSeparator = faCnn.getFileSeparator();

			String currentFileName = sourceFolder;
			if (addAttachmentsFolder) {
				currentFileName += fileSeparator + attachmentsFolder;
				
			}
			// The containment check runs against the folder actually searched, which includes the
			// Attachments subfolder when one is added.
			String baseFolder = currentFileName;
			currentFileName += fileSeparator + fileName;
			
			// Rejects names such as "../x" whose canonical path escapes the base folder; the
			// caller then skips the move, the completion and the process-file command.
			if (!isInsideFolder(baseFolder, currentFileName)) {
				logger.error("File name '" + fileName
						+ "' does not resolve to a location inside " + baseFolder);
				return null;
			}
			
			String newFileName = destinationFolder + fileSeparator
					+ logicalFileName;
			
			File compressedFile = new File(currentFileName);
			boolean isGzip = faCnn.isGzipped(compressedFile);
			boolean isZipped = faCnn.isZipped(compressedFile);

			// Check to see if the file is compressed
			// Append the extension if it doesn't already have one
			int dotPosGZipped = newFileName.indexOf(".gz");
			int dotPosZipped = newFileName.indexOf(".zip");
			
			// A file that is both gzip and zip only gets ".gz", because the zip test is in the
			// else branch.
			if (isGzip && dotPosGZipped < 0) {
				newFileName += ".gz";
			}
			else if (isZipped && dotPosZipped < 0) {
				newFileName += ".zip";
			}
			
			logger.debug("Moving SAA file from " + currentFileName
					+ " to Location : " + newFileName);
			
			moveFileSuccess = faCnn.moveFile(currentFileName, newFileName, true);
			
			logger.info((moveFileSuccess ? "Successfully moved" : "Failed to move") 
					+ " SAA file from " + currentFileName
					+ " to Location : " + newFileName);
			
			return newFileName;
		} finally {
			if (faCnn != null) {
				logger.debug("moveFile(): Leaving by closing the faCnn object");
				faCnn.close();
				faCnn = null;
			}
		}
	}

	/**
	 * Returns true if the file name resolves to a location inside the folder.
	 */
	private boolean isInsideFolder(String folder, String fileName) {
		try {
			// Canonical paths resolve "..", "." and symbolic links on both sides before comparing,
			// so the check sees where the file really is.
			String basePath = new File(folder).getCanonicalPath();
			String filePath = new File(fileName).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/AttachmentsOld/f" from
			// matching the base "/data/Attachments" by plain prefix.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			logger.error("Unable to resolve file name " + fileName, e);
			return false;
		}
	}

	/**
	 * Returns the size of the file that was written. This value is used by
	 * complete processing.
	 */
	private long getFileSize(String currentFileName) {
		File currentFile = new File(currentFileName);
		return currentFile.length();
	}

	/**
	 * Read a message waiting on the node named by clientResponseQueue of the
	 * service profile.
	 * 
	 * <p>
	 * Only messages with the root element DataPDU are processed. After a
	 * message has been read, another FPSReceiveSAA command is written to pick
	 * up any further messages on the node.
	 * 
	 * <p>
	 * If no message is found and retryCount is below 5, the command waits
	 * briefly and schedules a re-read of the clientResponseQueue.
	 * 
	 */
	@Override
	public void perform() throws PromptableFatalException,
			RepositoryCacheException, ConnectorException {
		logger.debug("Receiving file using profile '" + profileId + "'");

		ServiceProfileMap.ServiceProfile profile = fps
				.getProfileData(profileId);
		if (profile == null) {
			throw new PromptableFatalException("Unknown profileId '"
					+ profileId + "'");
		}

		logger.debug("Retrieved profileId data " + profile.toString());
		String nodeName = profile.getClientResponseQueue();
		String retryNodeName = fps.getSAARetryNodeName();
		
		if (nodeName != null) {
			try {
				String id = Long.toString(Thread.currentThread().getId());
				logger.debug("Trying to get a message from node " + nodeName);

				Message msg = fps.getMessage(nodeName);
				if (msg != null) {
					String msgName = msg.getMessageName();
					String rootElementName = msgName;
					if (msg instanceof XmlMessage) {
						// Attempt to retrieve the message root element
						// Only DataPDU files will have an XMLDocument with root element 'DataPDU'
						rootElementName = DataPduHandler.getRootElementName((XmlMessage) msg);
					}
					logger.debug("Got a message from node " + nodeName);

					// Any message whose root element is not DataPDU is logged and consumed, and
					// the re-read command is still written.
					if (rootElementName.equals("DataPDU")) {
						// Handle DataPDUMessage messages as slash-delimited flat 
						Message DataPDU = this.getNewMessageSlashDelim(
								nodeName, "DataPDUMessage");
						// The received XML is attached to a new slash-delimited DataPDUMessage
						// from the node's system, which is what processMessage reads.
						DataPDU.setXmlMessage(msgName, (XmlMessage) msg);
						this.processMessage(DataPDU, profile, nodeName, retryNodeName);
					} else {
						logger.error("Invalid message type found "
								+ msgName + "; only valid root element is DataPDU");
					}

					// Add another command to pick up further messages, then
					// drop out.
					logger.debug("Processing of message completed - add another command to pick up any further messages");
					// A message was found, so the retry count restarts at zero and the next
					// command reads again at once.
					retryCount = 0;
					fps.writeReceiveSAACommand(profileId, retryCount);

				} else {
					logger.debug("No messages found on node " + nodeName);
					// An empty node is re-read at most 5 times, each after a 500 ms pause; after
					// that no further receive command is written for this profile.
					if (retryCount < 5) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException ie) {
							// Do nothing
						}
						retryCount++;
						fps.writeReceiveSAACommand(profileId, retryCount);
					}
				}
			} catch (RemoteException e) {
				logger.error("Failed to get message from node " + nodeName, e);
			} catch (TransactionalException e) {
				logger.error("Failed to get message from node " + nodeName, e);
			} catch (FileActException e1) {
				logger.error("Failed to process DataPDU", e1);
			} catch (MeridianException e) {
				logger.error("Failed to get message from node " + nodeName, e);
			} catch (CreateException e) {
				logger.error("Failed to get message from node " + nodeName, e);
			} catch (RemoveException e) {
				logger.error("Failed to get message from node " + nodeName, e);
			}
		}
	}

	
	/**
	 * Handles individual messages.
	 * 
	 * <p>
	 * Steps to process are based on the type.
	 * 
	 * <p>
	 * For a message of type 'Message' the body content is the name of the
	 * file to be processed. The file is moved from the ServerRequestQueue
	 * location (or the connector folder) to the TempFileLocation of the
	 * profile and a process file command is written.
	 * 
	 * <p>
	 * A DeliveryNotification that cannot be handled is parked on the retry
	 * node; a TransmissionReport triggers reprocessing of parked messages.
	 * Returns false if the message was parked for reprocessing.
	 * 
	 */
	private boolean processMessage(Message msg,
			ServiceProfileMap.ServiceProfile profile, String nodeName, String retryNodeName)
			throws RemoteException, MeridianException, CreateException, RemoveException {

		boolean messageProcessingComplete = true;
		TransferMap transfers = fps.getTransferData();

		// Output XML message if trace on
		try {
			if (logger.isDebugEnabled()) {
				if ( (msg.getXmlMessage() != null ) && (msg.getXmlMessage().getXmlDocument() != null) ) {
					String xmlText = msg.getXmlMessage().getXmlDocument().xmlText();
					logger.debug(xmlText);
				}
			}
		}
		catch (Exception e) {
			logger.error("Failed to output xml text of message", e);
		}

		DataPduHandler dataPduHandler = DataPduHandler.newInstance(
				(XmlMessageImpl) msg.getXmlMessage(), transfers, profile, fps);
		DataPduWrapper wrapper = dataPduHandler.handle();

		if (wrapper.isMessageType()) {
			ServiceProfileMap.ServiceProfile matchingProfile = wrapper
					.getProfile();
			if (matchingProfile != null) {
				logger.debug("Matching profile found with profileId ='"
						+ matchingProfile.getTransferProfileId()
						+ "' (initial profile was '"
						+ profile.getTransferProfileId() + "')");
				// From here on the matched profile and its id are used, so the process-file
				// command and the later re-read command are written for that profile rather than
				// the one this command started with.
				profile = matchingProfile;
				profileId = profile.getTransferProfileId();
			}
			logger.debug("Retrieved a message of type 'Message'");
			HashMap<String, String> mapOfProps = getConnectorParameters(nodeName);

			if (mapOfProps != null) {

				String logicalFileName = profile.getLogicalFilename();
				String fileName = wrapper.getBodyContent();
				String sourceFolder = mapOfProps.get("FolderPath");
				String attachmentsFolder = profile.getServerRequestQueue();
				String destinationFolder = profile.getTempFileLocation();
				boolean addAttachmentsFolder = true;

				// A ServerRequestQueue on the profile replaces the connector FolderPath and
				// suppresses the Attachments subfolder; otherwise files are read from FolderPath
				// plus Attachments.
				if (!Text.isBlank(attachmentsFolder)) {
					sourceFolder = attachmentsFolder;
					addAttachmentsFolder = false;
				}
				String newFileName = moveFile(fileName, sourceFolder, destinationFolder, logicalFileName, addAttachmentsFolder);
				// A null name means the path check failed; nothing is completed and no
				// process-file command is written.
				if (newFileName != null) {
					long fileSize = getFileSize(newFileName);

					logger.debug("Completing file transfer");
					dataPduHandler.complete(fileSize);

					fps.writeProcessFileCommandSAA(profileId, newFileName,
							wrapper.getCompressionType(),
							wrapper.getTransferId());
				}

			}
			// For ordinary messages the result is whatever the handler reports, even when the
			// connector parameters were missing and no file was moved.
			messageProcessingComplete = wrapper.hasBeenHandled();
		} else if (!wrapper.hasBeenHandled()
				&& wrapper.isDeliveryNotification()) {
			logger.debug("Unable to process DeliveryNotification");

			// Retry if retry node defined
			if (!Text.isBlank(retryNodeName) ) {
				// Fill in a message id if it is blank on the delivery notification message
				if (msg.fieldExists(MESSAGEID_FIELD_NAME)) {
					String msgId = msg.getString(MESSAGEID_FIELD_NAME);
					if (Text.isBlank(msgId)) {
						// A blank MessageId is filled with the transfer reference so the message
						// can be recognised when it comes round again on the retry node.
						msg.setField(MESSAGEID_FIELD_NAME, wrapper.getTransferReference());
					}
				}
				
				// Parking returns false when the message was put on the retry node, which
				// reprocessMessages uses to detect its loop end.
				messageProcessingComplete = parkDeliveryNotificationForReprocessing(msg, retryNodeName);
			}

		} else if (wrapper.isTransmissionReport()) {
			// Re-process mandatory Delivery Notifications
			reprocessMessages(profile, nodeName, retryNodeName);
			messageProcessingComplete = wrapper.hasBeenHandled();
		}
		return messageProcessingComplete;
	}

	/**
	 * Re-process the Delivery Notifications parked on the retry node when a
	 * Transmission Report is received.
	 * 
	 */
	private void reprocessMessages(ServiceProfileMap.ServiceProfile profile, 
			String nodeName, String retryNodeName) {
		
		try {
			logger.debug("Checking for DeliveryNotification messages on node " + retryNodeName);
			String id = Long.toString(Thread.currentThread().getId());
			
			Message msg = fps.getMessage(retryNodeName);
			String firstMsgId = null;
			boolean processedAllMessages = false;	

			// Each message is taken off the retry node and either handled or parked again at the
			// back; the loop ends when the node is empty or the first re-parked message comes
			// round.
			while (msg != null) {
				
				String msgId = null;
				if (msg.fieldExists(MESSAGEID_FIELD_NAME)) {
					msgId = msg.getString(MESSAGEID_FIELD_NAME);
				}
						
				logger.debug("Got a DeliveryNotification message from node " + retryNodeName + " with ID " + msgId);
				
				// If the message is the first one parked again in this run then
				// all messages have been seen; put it back before exiting
				if ( firstMsgId != null && firstMsgId.equals(msgId) ) {
					fps.putMessage(retryNodeName, (MessageImpl) msg);
					processedAllMessages = true;
					logger.debug("Processed all DeliveryNotification messages on node " + retryNodeName);
					break;
				}
										
				// Process the message
				boolean processed = processMessage(msg, profile, nodeName, retryNodeName);
				
				// Set loop control on the first message that was parked again
				if (! processed && firstMsgId == null) {
					firstMsgId = msgId;
					logger.debug("First parked DeliveryNotification message has ID " + firstMsgId);
				}
				
				// Move to next message
				msg = fps.getMessage(retryNodeName);
			}
			
			logger.debug("Reprocessing complete for DeliveryNotification messages on node " + retryNodeName);
		
		} catch (CreateException ce) {
			logger.error("Failed to get DeliveryNotification message from node " + retryNodeName, ce);
		} catch (RemoveException e) {
			logger.error("Failed to get DeliveryNotification message from node " + retryNodeName, e);
		} catch (RemoteException e) {
			logger.error("Failed to get DeliveryNotification message from node " + retryNodeName, e);
		} catch (TransactionalException e) {
			logger.error("Failed to get DeliveryNotification message from node " + retryNodeName, e);
		} catch (FileActException e) {
			logger.error("Failed to process DeliveryNotification DataPDU", e);
		} catch (MeridianException e) {
			logger.error("Failed to get DeliveryNotification message from node " + retryNodeName, e);
		}
	}
	
	/**
	 * Handle mandatory Delivery Notifications by moving them to a holding node
	 * when a Delivery Notification cannot be handled, counting the attempts.
	 * Returns true if the message was not parked.
	 * 
	 */
	private boolean parkDeliveryNotificationForReprocessing (Message msg, String retryNodeName) 
		throws RemoteException, MeridianException, CreateException, RemoveException {

		boolean reprocessingFailed = true;
		
		// Process mandatory fields designed to control reprocessing 
		if (msg.fieldExists(REPROCESSING_FIELD_NAME)) {
			
			// Increment the count of processing attempts for the message in question 
			String reprocessing = msg.getString(REPROCESSING_FIELD_NAME);		
			// The Reprocessing field steps from blank through ReprocessAttempt1 to
			// ReprocessAttempt5 and then to DoNotReprocess; an unrecognised value is left as it is
			// and the message is still parked.
			if (Text.isBlank(reprocessing)) {
				msg.setField(REPROCESSING_FIELD_NAME,
						REPROCESS_ATTEMPT_1);
			} else if (reprocessing.equals(REPROCESS_ATTEMPT_1)) {
				msg.setField(REPROCESSING_FIELD_NAME,
						REPROCESS_ATTEMPT_2);
			} else if (reprocessing.equals(REPROCESS_ATTEMPT_2)) {
				msg.setField(REPROCESSING_FIELD_NAME,
						REPROCESS_ATTEMPT_3);
			} else if (reprocessing.equals(REPROCESS_ATTEMPT_3)) {
				msg.setField(REPROCESSING_FIELD_NAME,
						REPROCESS_ATTEMPT_4);
			} else if (reprocessing.equals(REPROCESS_ATTEMPT_4)) {
				msg.setField(REPROCESSING_FIELD_NAME,
						REPROCESS_ATTEMPT_5);
			} else if (reprocessing.equals(REPROCESS_ATTEMPT_5)) {			
				msg.setField(REPROCESSING_FIELD_NAME,
						DO_NOT_REPROCESS);
			}
			
			// Check for over using the retry count on reprocessing
			reprocessing = msg.getString(REPROCESSING_FIELD_NAME);
			// Once the field reaches DoNotReprocess the message is not put back, so it is dropped
			// after the fifth attempt value.
			if (! reprocessing.equals(DO_NOT_REPROCESS) ) {
				
				// Make sure the message has an ID so that reprocessing can be
				// stopped when the same message is seen twice. 
				if (msg.fieldExists(MESSAGEID_FIELD_NAME)) {
					String msgId = msg.getString(MESSAGEID_FIELD_NAME);
					if (Text.isBlank(msgId)) {
						// The key is used as a fallback id so the reprocessing loop always has a
						// value to compare.
						msg.setField(MESSAGEID_FIELD_NAME, msg.getKey());
					}
					
					logger.debug("Updating reprocessing field to '" + reprocessing + 
							"' and putting message on node " + retryNodeName);
						
					fps.putMessage(retryNodeName, (MessageImpl) msg);
					logger.debug("DeliveryNotification message put on the node " + retryNodeName);
					reprocessingFailed = false;
					
				}
				else {
					logger.warn("Unable to setup DeliveryNotification reprocessing, "
							+ "field '" + MESSAGEID_FIELD_NAME + "' does not exist");
				}

			}
			else {
				logger.error("Failed to process DeliveryNotification message after 5 attempts");
			}
		}
		else {
			logger.warn("Unable to setup DeliveryNotification reprocessing, "
					+ "field '" + REPROCESSING_FIELD_NAME + "' does not exist");
		}
		
		return reprocessingFailed;
	}
	
	
	
	/**
	 * Creates a new slash-delimited message of the given type for the system
	 * of the named node.
	 */
	private Message getNewMessageSlashDelim(String nodeName, String messageName) throws RepositoryCacheException, NoMessageDefinitionException {
		RepositoryCache repCache = RepositoryCache.getInstance();
		logger.debug("Node name: " + nodeName + "; messageType " + messageName);
		String systemName = repCache.getNodeConfig(nodeName).getSystem();
		logger.debug("System: " + systemName);
		logger.debug("About to call repCache.getNewMessageSlashDelim with " + systemName+ " and " + messageName);
		
		return repCache.getNewMessageSlashDelim(systemName, messageName) ;
	}
}
